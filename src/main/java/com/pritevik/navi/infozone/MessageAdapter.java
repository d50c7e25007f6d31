/*
 * Feeds the info zone's message list: each row shows one posted message's app widget, the total
 * message count and a fold button, with the newest message first. A row keeps its views in a
 * ViewHolder stored as its tag; createView builds the holder and bindHolder fills it. On its first
 * bind, a message whose widget id is -1 gets a host id that is allocated, bound and cached in
 * widgetViews; later binds reuse the cached view. Removal deletes the host id, drops the message
 * from the list it shares with the parent and refreshes. The fold state lives in the parent view,
 * which the fold button toggles.
 */
package com.pritevik.navi.infozone;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
	private NavilInfoZoneView parentView;
	private LayoutInflater inflater;
	private AppWidgetHost widgetHost;
	private AppWidgetManager widgetManager;
	private Context context;
	private static final String TAG_LOG = "NavilInfoZone-->NavilInfoZoneMessageAdapter";
	private static final String BIND_WIDGET_ACTION = "com.gionee.navil.intent.action.BIND_APP_WIDGET";
	private static final String RESPONSE_CODE_KEY = "response_code";
	private static final String RESPONSE_MSG_ID_KEY = "response_msg_id";
	private static final String RESPONSE_WIDGET_ID_KEY = "response_app_widget_id";
	private static final Integer CODE_OK = 100;
	private static final Integer CODE_FAIL = 101;
	/**
	 * This is the parent view's own list, so messages it appends show up after
	 * notifyDataSetChanged.
	 */
	private List<NavilInfoZoneView.MessageInfo> messages;
	/**
	 * Widget views keyed by host id; one view moves between rows, so it has to leave one row
	 * before it is added to another.
	 */
	private Map<Integer, AppWidgetHostView> widgetViews;
	Handler handler;
	
	
	public MessageAdapter(Context context, List<NavilInfoZoneView.MessageInfo> messages, Handler handler, NavilInfoZoneView parentView, AppWidgetHost appWidgetHost, AppWidgetManager appWidgetManager){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.messages = messages;
		this.widgetHost = appWidgetHost;
		this.widgetManager = appWidgetManager;
		widgetViews = new HashMap<Integer, AppWidgetHostView>();
		this.handler = handler;
		this.parentView = parentView;
	}
	
	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	
	@Override
	public Object getItem(int position) {
		return position;
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DebugLog.d(TAG_LOG, "getView.");
		View v = null; 
		if(convertView == null){
			DebugLog.d(TAG_LOG, "convertView == null.");
			convertView = v = createView(parent);
		}else{
			v = convertView;
		}
		
		ViewHolder holder = (ViewHolder)v.getTag();
		// newest message first
		int pos = messages.size() - position - 1;
		bindHolder(holder, messages.get(pos));
		
		return v;
	}
	
	/**
	 * Row views are looked up once in createView; msgId records which message the row shows, for
	 * removeView.
	 */
	static final class ViewHolder{
		String msgId;
		LinearLayout widgetPanel;
		TextView countText;
		ImageView foldButton;
	}
	
	private void bindHolder(ViewHolder holder, NavilInfoZoneView.MessageInfo msg){
		DebugLog.d(TAG_LOG, "createHolder, msg info: "+msg.toString());
		holder.msgId = msg.getMessageId();
		Integer widgetId = msg.getWidgetId();
		DebugLog.d(TAG_LOG, "widgetId: "+widgetId);
		AppWidgetHostView widget = null;
		// The Integer unboxes here; -1 marks a message with no host id yet, which createWidgetView
		// allocates and stores on the message.
		if(widgetId == -1){
			widget = createWidgetView(msg);
		}else{
			widget = widgetViews.get(widgetId);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Adding a view that still has a parent throws, so this panel is emptied first, and
		// recycleView empties panels of rows leaving the list.
		holder.widgetPanel.removeAllViews();
		holder.widgetPanel.addView(widget, params);
		
		// Every row shows the total message count, visible only with two or more messages.
		holder.countText.setText(getCount()+"");
		if(getCount() > 1){
			holder.countText.setVisibility(View.VISIBLE);
		}else{
			holder.countText.setVisibility(View.INVISIBLE);
		}
		boolean folded = parentView.isFolded();
		DebugLog.d(TAG_LOG, "isFold is: "+folded);
		updateFoldButton(holder, folded);
		// The listener keeps the fold state read at bind time and flips its own copy on each
		// click.
		holder.foldButton.setOnClickListener(new Chan(holder, folded));
	}
	
	/**
	 * On click, shows the panel if folded or hides it if not, toggles the parent's shared fold
	 * flag, then flips its copy and the button icon to match.
	 */
	class Chan implements View.OnClickListener{

		ViewHolder holder;
		boolean folded;
		Chan(ViewHolder holder, boolean folded){
			this.folded = folded;
			this.holder = holder;
		}
		
		@Override
		public void onClick(View v) {
			if(folded){
				holder.widgetPanel.setVisibility(View.VISIBLE);
			}else{
				holder.widgetPanel.setVisibility(View.GONE);
			}
			MessageAdapter.this.parentView.toggleFoldState();
			folded = !folded;
			updateFoldButton(holder, folded);
		}
	}
	
	/**
	 * true shows the unfold icon, false the fold icon.
	 */
	private void updateFoldButton(ViewHolder holder, boolean foldButton){
		if(foldButton){
			holder.foldButton.setImageResource(R.drawable.gn_infozone_btn_unfold);
		}else{
			holder.foldButton.setImageResource(R.drawable.gn_infozone_btn_fold);
		}
	}
	
	public View createView(ViewGroup parent) {
		DebugLog.d(TAG_LOG, "createView.");
		// attachToRoot is false because the list attaches the row itself.
		View v = inflater.inflate(R.layout.zzzzzz_gn_navil_infozone_message_item_layout, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.widgetPanel = (LinearLayout)v.findViewById(R.id.widget_panel);
		holder.countText = (TextView)v.findViewById(R.id.text_num);
		holder.foldButton = (ImageView)v.findViewById(R.id.image_btn);
		v.setTag(holder);
		return v;
	}
	
	/**
	 * Empties the row's panel so its widget view is free to be added to another row.
	 */
	public void recycleView(View view){
		DebugLog.d(TAG_LOG, "recycleView.");
		ViewHolder holder = (ViewHolder)view.getTag();
		holder.widgetPanel.removeAllViews();
	}

	/**
	 * Finds the message by the msgId that bindHolder stored in the row's holder; the list is
	 * refreshed even when nothing matches.
	 */
	public void removeView(View view){
		DebugLog.d(TAG_LOG, "removeView.");
		ViewHolder holder = (ViewHolder)view.getTag();
		for(NavilInfoZoneView.MessageInfo info : messages){
			if(info.getMessageId().equals(holder.msgId)){
				int widgetId = info.getWidgetId();
				widgetHost.deleteAppWidgetId(widgetId);
				holder.widgetPanel.removeAllViews();
				// Breaks right after removing, since continuing a for-each over the changed list
				// would throw ConcurrentModificationException.
				messages.remove(info);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Like removeView, but the message is found by its id and there is no row panel to empty.
	 */
	public void removeViewByMsgId(String msgId){
		DebugLog.d(TAG_LOG, "removeViewByMsgId, msgId: "+msgId);
		for(NavilInfoZoneView.MessageInfo info : messages){
			if(info.getMessageId().equals(msgId)){
				int widgetId = info.getWidgetId();
				widgetHost.deleteAppWidgetId(widgetId);
				messages.remove(info);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Binds the posting app's widget to a new id of the host and makes its view. The app hears
	 * back whether the bind was allowed and the id, which its DEl_EVENT names.
	 */
	public AppWidgetHostView createWidgetView(NavilInfoZoneView.MessageInfo info){
		// A new id is allocated on each call, even when binding then fails.
		int widgetId = widgetHost.allocateAppWidgetId();
		boolean bound;
		try {
			bound = widgetManager.bindAppWidgetIdIfAllowed(widgetId,
					new ComponentName(info.getPkgName(), info.getClsName()));
		} catch (IllegalArgumentException e) {
			// The class is no widget provider.
			bound = false;
		}
		// Only the posting package receives the result: code 100 if bound, 101 if not, plus the
		// message id and the widget id.
		context.sendBroadcast(new Intent(BIND_WIDGET_ACTION).setPackage(info.getPkgName())
				.putExtra(RESPONSE_CODE_KEY, (int) (bound ? CODE_OK : CODE_FAIL))
				.putExtra(RESPONSE_MSG_ID_KEY, info.getMessageId())
				.putExtra(RESPONSE_WIDGET_ID_KEY, widgetId));
		// The view is created even when the bind failed; getAppWidgetInfo then returns null.
		AppWidgetHostView widget = widgetHost.createView(context, widgetId,
				widgetManager.getAppWidgetInfo(widgetId));
		info.setWidgetId(widgetId);
		widgetViews.put(widgetId, widget);
		return widget;
	}

	/** Folds or unfolds one message's widget panel, its fold button showing which. */
	void toggleFoldState(ViewHolder holder, boolean animate) {
		// A visible panel counts as unfolded: it is hidden and the button shows the unfold icon,
		// while a hidden panel is shown again.
		boolean folded = holder.widgetPanel.getVisibility() == View.VISIBLE;
		holder.widgetPanel.setVisibility(folded ? View.GONE : View.VISIBLE);
		updateFoldButton(holder, folded);
	}
}
