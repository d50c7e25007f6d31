/*
 * Builds a launcher or lock-screen info zone from one inflated layout: a missed-info panel, a
 * flipper for new-message widgets, a fixed panel holding the weather widget, a search bar and a
 * message list. Other apps reach it through postMessage, which checks the package against the list
 * for the current DisplayMode and appends a MessageInfo with widget id -1 to the list it shares
 * with MessageAdapter. The adapter then allocates, binds and shows the widget. The fold flag is
 * kept here, and the adapter reads and toggles it. onResume, onPause and cleanUp dispatch to a
 * per-mode handler; cleanUp deletes the widget ids, stops the host and drops its references, so it
 * comes last.
 */
package com.pritevik.navi.infozone;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.shortcut.ScreenMetricsCache;
import com.pritevik.navi.weather.widget.Widget41Controller;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NavilInfoZoneView extends LinearLayout {
	private static final String SHOW_MMS_INFO_KEY = "show_mms_info_navil_lock_screeen";
	public static final String ACTION_NEW_EVENT = "gionee.infozone.action.NEW_EVENT";
	public static final String ACTION_DEL_EVENT = "gionee.infozone.action.DEl_EVENT";
	public static final String ACTION_SET_VISIBLE = "gionee.infozone.action.SET_VISIBLE";
	public static final String PACKAGE_KEY = "package";
	public static final String WIDGET_CLASS_KEY = "wgt_cls";
	public static final String MSG_ID_KEY = "msg_id";
	public static final String APP_WIDGET_ID_KEY = "app_widget_id";
	public static final String IS_VISIBLE_KEY = "isVisible";

	public static final int WIDGET_REQUEST_CODE = 1001;
	private static final String TAG = "NavilInfoZone-->NavilInfoZoneView";
	private final String WEATHER_PACKAGE = "com.coolwind.weather";
	private final String WEATHER_WIDGET_CLASS = "com.coolwind.weather.widget.NewEffectWidget41";
	private final String GN_WIDGET_INTERFACE = "IAmigoWidget";
	private final String SHOW_TIME_METHOD = "showTimeInfo";
	private Widget41Controller weatherWidget;
	private final String SHOW_CONDITION_METHOD = "showWeatherCondition";
	/**
	 * Picks the allowed-package list and the lifecycle handler; it is LOCK_SCREEN until setMode is
	 * called.
	 */
	private DisplayMode mode = DisplayMode.LOCK_SCREEN;
	private Context context;
	private int missedSmsCount = 0;
	/**
	 * Packages allowed to post in each mode, matched by exact package name only.
	 */
	private final String[] lockScreenAllowedPackages = { "com.android.mms" };
	private final String[] launcherAllowedPackages = { "com.gionee.reactor" };
	private final String[] missedInfoPackages = {"com.android.mms"};
	View missedInfoPanel;
	private final boolean DEFAULT_FLAG = false;
	private static final int ON_VALUE = 1;
	private static final String INCOMING_INDICATOR_KEY = "incoming_indicator_on_lockscreen";
	private static final int MODE_NONE = 0;
	private static final int MODE_ACTIVE = 1;
	ViewFlipper newMsgPanel;
	private ViewGroup fixedPanel;
	private AppWidgetHost appWidgetHost;
	private AppWidgetManager appWidgetManager;
	private List<MessageInfo> messages;
	private MessageAdapter messageAdapter;
	private NavilInfoZoneMessageView messageView;
	/**
	 * Runs on the looper of the constructing thread. What 1 flips the flipper past a current
	 * widget; what 2 only logs.
	 */
	private Handler uiHandler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {
			DebugLog.d(TAG, "handle  message==  " + msg.what);
			switch (msg.what) {
			case 1:
				View newView = newMsgPanel.getCurrentView();
				if (newView instanceof AppWidgetHostView) {
					newMsgPanel.showNext();
					int childCount = newMsgPanel.getChildCount();
					// When there is more than one child, the widget at index 0 is hidden after the
					// flip.
					if (childCount > 1) {
						View view = newMsgPanel.getChildAt(0);
						if (view instanceof AppWidgetHostView) {
							((AppWidgetHostView) view).setVisibility(View.GONE);
						}
					}

				}
				break;

			case 2:
				DebugLog.d(TAG, "insert view to message view.");
				break;
			default:
				break;
			}
		}
	};
	NavilLauncherActivity.SearchViewCallback callback;

	private View weatherView;
	private View searchView;
	private ImageView searchImageView;
	private EditText searchEditText;
	/**
	 * Starts folded; the adapter reads it through isFolded and changes it through toggleFoldState.
	 */
	private boolean folded = true;

	public NavilInfoZoneView(Context context) {
		this(context, null);
	}

	public NavilInfoZoneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavilInfoZoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View v = inflater.inflate(R.layout.ami_launcher_layout_infozone, this,
				true);
		missedInfoPanel = v
				.findViewById(R.id.zzzzz_gn_navil_missed_info_panel);
		newMsgPanel = (ViewFlipper) v
				.findViewById(R.id.zzzzz_gn_navil_new_msg_panel);
		fixedPanel = (ViewGroup) findViewById(R.id.zzzzz_gn_navil_fixed_panel);
		appWidgetHost = new InfoZoneAppWidgetHost(this.context, 1024);
		// The host starts listening right away, so widget updates arrive before the view is
		// attached; cleanUp deletes the ids and stops listening.
		appWidgetHost.startListening();
		appWidgetManager = AppWidgetManager.getInstance(this.context);
		// Uses handler and clickListener, which field initializers have already set before this
		// constructor body runs.
		setupSearchView(v);
		initWeatherWidget();
	}

	private void setupSearchView(View v){
		// One LayoutParams object, full width with the cached search-bar height, is shared by the
		// search view and the message view.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, ScreenMetricsCache.getSearchViewHeight());
		params.setMargins(0, 0, 0, 0);
		searchView = v.findViewById(R.id.zzzz_search_desktop_view);
		searchView.setLayoutParams(params);
		searchEditText = (EditText)searchView.findViewById(R.id.zzzz_search_desktop_edittext);
		searchImageView = (ImageView) searchView.findViewById(R.id.zzzz_search_desktop_imageview);
		searchEditText.setOnClickListener(clickListener);
		searchImageView.setOnClickListener(clickListener);
		messageView = (NavilInfoZoneMessageView) v
				.findViewById(R.id.zzzzz_gn_navil_info_zone_message_view);
		messageView.setLayoutParams(params);
		messages = new ArrayList<MessageInfo>();
		// The adapter holds this same list, so addWidget only has to append and notify.
		messageAdapter = new MessageAdapter(context, messages, this.handler,
				this, appWidgetHost, appWidgetManager);
		messageView.setAdapter(messageAdapter);
		
	}
	
	/**
	 * Replaces only this view's host; the adapter keeps the host it was built with.
	 */
	public void setAppWidgetHost(AppWidgetHost appWidgetHost) {
		this.appWidgetHost = appWidgetHost;
	}

	public void setAppWidgetManager(AppWidgetManager appWidgetManager) {
		this.appWidgetManager = appWidgetManager;
	}

	/**
	 * Called from the constructor. Each call adds another weather body to the fixed panel and
	 * replaces weatherWidget, and the weather starts hidden.
	 */
	public void initWeatherWidget(){

		View widget41Body = LayoutInflater.from(context).inflate(R.layout.w_widget41_body, null);
		weatherWidget = new Widget41Controller(context, widget41Body);
		fixedPanel.addView(widget41Body);
		weatherWidget.setWeatherVisible(false);
	}
	/**
	 * Affects later showMessage and lifecycle calls; nothing is redrawn now.
	 */
	public void setMode(DisplayMode mode) {
		this.mode = mode;
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {

		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children that appear slide on translationY to 0, over the default appearing duration.
		LayoutTransition transition = new LayoutTransition();
		// The null target is filled in per child by LayoutTransition when the animation runs.
		Animator transAnimator = ObjectAnimator.ofFloat(null, "translationY",
				new float[] { 0 });
		transAnimator.setDuration(transition.getDuration(LayoutTransition.APPEARING));
		transition.setAnimator(LayoutTransition.APPEARING, transAnimator);
		setLayoutTransition(transition);
	}

	/**
	 * Both settings default to 1 when unset, and the result is true only when both equal 1.
	 */
	private boolean isMmsInfoEnabled() {
		boolean rc = DEFAULT_FLAG;
		ContentResolver cr = context.getContentResolver();
		boolean indicatorOnLockscreen = Settings.System.getInt(cr,
				INCOMING_INDICATOR_KEY, ON_VALUE) == ON_VALUE;
		if (indicatorOnLockscreen) {
			boolean showMmsInfo = Settings.System.getInt(cr, SHOW_MMS_INFO_KEY,
					ON_VALUE) == ON_VALUE;
			rc = showMmsInfo ? true : false;
		}
		return rc;
	}

	private boolean isIncomingIndicatorOn() {
		ContentResolver cr = context.getContentResolver();
		return Settings.System.getInt(cr, INCOMING_INDICATOR_KEY, ON_VALUE) == ON_VALUE;
	}

	private void updateMissedInfo(String pkg, String cls) {
		boolean matchMissedInfo = isMissedInfoApp(pkg);
		// The panel becomes INVISIBLE when the package is listed and the count is at most 1, and
		// VISIBLE otherwise; for example, a listed package with a count of 0 hides it.
		boolean visibility = matchMissedInfo && missedSmsCount <= 1;
		DebugLog.d(TAG, "isMissedInfoApp : " + matchMissedInfo
                + " missed sms: " + missedSmsCount);
		missedInfoPanel.setVisibility(visibility ? View.INVISIBLE : View.VISIBLE);
	}

	private boolean isMissedInfoApp(String pkg) {
		for (String p : missedInfoPackages) {
            if (p.equals(pkg)) {
            	return true;
            }
        }
		return false;
	}

	/**
	 * Any mode other than LOCK_SCREEN uses the launcher list.
	 */
	private boolean isAllowedPackage(String pkg, String cls) {
		String[] allowedPackages;
		if (mode == DisplayMode.LOCK_SCREEN) {
			allowedPackages = lockScreenAllowedPackages;
		} else {
			allowedPackages = launcherAllowedPackages;
		}

		for (String p : allowedPackages) {
			if (p.equals(pkg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only while the flipper is not GONE does this compare the shown widget's provider class name
	 * with cls, ignoring the package; every other case returns false.
	 */
	private boolean isCurrentWidget(String pkg, String cls) {
		boolean empty = newMsgPanel.getVisibility() != View.GONE;
		if (empty) {
			View view = newMsgPanel.getCurrentView();
			if (view instanceof AppWidgetHostView) {
				final AppWidgetHostView aw = (AppWidgetHostView) view;
				final AppWidgetProviderInfo info = aw.getAppWidgetInfo();
				String curCls = info.provider.getClassName();
				DebugLog.d(TAG, "cur cls: " + curCls
	                    + " new cls: " + cls);
				return curCls.equals(cls);
			}
		}
		return false;
	}

	/**
	 * delete all old views except new added view.
	 * 
	 * @param newView
	 */
	private void addWidgetView(View newView) {
		// While the flipper is not GONE, the new view is added and shown, then each other widget
		// child has its host id deleted and is removed.
		boolean empty = newMsgPanel.getVisibility() != View.GONE;
		if (empty) {
			newMsgPanel.addView(newView);
			newMsgPanel.showNext();
			int c = newMsgPanel.getChildCount();
			for (int i = 0; i < c; i++) {
				View bg = newMsgPanel.getChildAt(i);
				if (bg != newView && bg instanceof AppWidgetHostView) {
					AppWidgetHostView awv = (AppWidgetHostView) bg;
					int appWidgetId = awv.getAppWidgetId();
					DebugLog.d(TAG, "delete id " + appWidgetId + " for "
	                        + awv.getAppWidgetInfo().provider.getClassName());
					appWidgetHost.deleteAppWidgetId(appWidgetId);
					newMsgPanel.removeView(bg);
				}
			}
		} else {
			// When the flipper is GONE, the new view is added, child 0 is displayed, and message 1
			// makes uiHandler flip to the next child later.
			newMsgPanel.addView(newView);
			newMsgPanel.setDisplayedChild(0);
			newView.invalidate();
			Message msg = uiHandler.obtainMessage(1);
			msg.sendToTarget();
		}
	}

	/**
	 * Inner class, so each instance holds this view. A widgetId of -1 means no host id yet, and
	 * MessageAdapter replaces it with the allocated id.
	 */
	class MessageInfo {
		private String pkgName;
		private String clsName;
		private String messageId;
		private Integer widgetId;

		public MessageInfo() {
		}

		public MessageInfo(String pkgName, String clsName) {
			super();
			this.pkgName = pkgName;
			this.clsName = clsName;
		}

		public MessageInfo(String pkgName, String clsName, String msgId,
				Integer appWidgetId) {
			super();
			this.pkgName = pkgName;
			this.clsName = clsName;
			this.messageId = msgId;
			this.widgetId = appWidgetId;
		}

		public String getMessageId() {
			return messageId;
		}

		public void setMessageId(String messageId) {
			this.messageId = messageId;
		}

		public String getPkgName() {
			return pkgName;
		}

		public void setPkgName(String pkgName) {
			this.pkgName = pkgName;
		}

		public String getClsName() {
			return clsName;
		}

		public void setClsName(String clsName) {
			this.clsName = clsName;
		}

		public Integer getWidgetId() {
			return widgetId;
		}

		public void setWidgetId(Integer widgetId) {
			this.widgetId = widgetId;
		}

		@Override
		public String toString() {
			return "messageId: " + messageId + ", pkgName: " + pkgName
					+ ", clsName: " + clsName + ", widgetId: " + widgetId;
		}

	}



	/**
	 * 以动态的效果展开新信息面板，使其更平滑的显示出来。
	 */
	public void animateExpand() {
		// A GONE flipper has no height to reveal.
		int visibility = newMsgPanel.getVisibility();
		if (visibility == View.GONE) {
			return;
		}
		// Animates this view's top from its current value by the flipper's measured height, over
		// the default CHANGING duration; for example, top 100 and height 80 runs from 100 to 180.
		int start = getTop();
		int delt = newMsgPanel.getMeasuredHeight();
		LayoutTransition transition = new LayoutTransition();
		long duration = transition.getDuration(LayoutTransition.CHANGING);
		ValueAnimator anim = ValueAnimator.ofInt(start, start + delt);
		anim.setDuration(duration);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				if (value == 0) {
					layout(getLeft(), value, getRight(), getBottom() + value);
				} else {
					// Each frame lays this view out directly at the new top, with the bottom
					// unchanged.
					layout(getLeft(), value, getRight(), getBottom());
				}
			}
		});
		anim.start();
	}

	/**
	 * Deletes the host id of each direct widget child, then removes every child. It uses
	 * appWidgetHost, so it must run before cleanUp sets that to null; a null panel is ignored.
	 */
	void clearWidgets(ViewGroup panel) {
		if (panel != null) {
			int c = panel.getChildCount();
			AppWidgetHost host;
			for (int i = 0; i < c; i++) {
				View aw = panel.getChildAt(i);
				if (aw instanceof AppWidgetHostView) {
					int appWidgetId = ((AppWidgetHostView) aw).getAppWidgetId();
					host = appWidgetHost;
					host.deleteAppWidgetId(appWidgetId);
				}
			}
			panel.removeAllViews();
		}

	}

	public boolean isNewMsgPanelVisible() {
		return newMsgPanel.getVisibility() == View.VISIBLE;
	}

	public View getPlaceholderView() {
		return null;
	}

	public void onResume() {
		if (mode == DisplayMode.LOCK_SCREEN) {
			handleLockScreenLifecycle(LifecycleEvent.RESUME);
		} else if (mode == DisplayMode.LAUNCHER) {
			handleLauncherLifecycle(LifecycleEvent.RESUME);
		}
	}

	/**
	 * Lock screen: resume shows the missed-info panel only if the incoming-indicator setting is 1
	 * or unset; pause runs animateExpand; destroy clears the flipper, then the fixed panel.
	 */
	private void handleLockScreenLifecycle(LifecycleEvent event) {
		switch (event) {
		case RESUME:
			boolean visible;
			visible = isIncomingIndicatorOn();
			missedInfoPanel.setVisibility(visible ? View.VISIBLE
                    : View.INVISIBLE);
			break;
		case PAUSE:
			animateExpand();
			break;
		case DESTROY:
			clearWidgets(newMsgPanel);
			clearWidgets(fixedPanel);
			break;
		default:
			break;
		}
	}

	/**
	 * Launcher: resume takes the missed-info panel out of layout; pause does nothing; destroy
	 * clears the fixed panel, then the flipper.
	 */
	private void handleLauncherLifecycle(LifecycleEvent event) {
		switch (event) {
		case RESUME:
			if (missedInfoPanel.getVisibility() != View.GONE) {
				missedInfoPanel.setVisibility(View.GONE);
			}
			break;
		case PAUSE:
			break;
		case DESTROY:
			clearWidgets(fixedPanel);
			clearWidgets(newMsgPanel);
			break;
		default:
			break;

		}
	}

	public enum DisplayMode {
		LOCK_SCREEN, LAUNCHER
	}

	private enum LifecycleEvent {
		RESUME, PAUSE, DESTROY
	}

	/**
	 * Calls a public one-boolean method by reflection. A null target does nothing, and any lookup
	 * or call failure is logged, not thrown.
	 */
	private void invokeBooleanMethod(Object target, String methodName,
			boolean boo) {
		if (target == null) {
			return;
		}
		try {
			Method setVisible = target.getClass().getMethod(methodName,
					boolean.class);
			setVisible.invoke(target, boo);
		} catch (Exception e) {
			DebugLog.d(TAG, "GnWidgetReflector " + methodName
                    + " error ob=" + target, e);
		}
	}

	/**
	 * 提供无参数的invoke方法。
	 * 
	 * @param ob
	 * @param methodName
	 */
	private void invokeNoArgMethod(Object ob, String methodName) {
		DebugLog.d(TAG, "invokeObjMethod start 2");
		if (ob != null) {
			try {
				// getMethod finds public methods only, inherited ones included; failures are
				// logged and swallowed.
				Method method = ob.getClass().getMethod(methodName);
				method.invoke(ob);
			} catch (Exception e) {
				DebugLog.d(TAG, "invokeObjMethod", e);
				DebugLog.e(TAG, "failed to invoke method: " + methodName);
			}
		}
		DebugLog.d(TAG, "invokeObjMethod end");
	}

	/**
	 * args must fit an (int, ComponentName, Bundle) method, or invoke throws and the stack trace
	 * is printed.
	 */
	private void invokeWidgetMethod(Object ob, String methodName, Object... args) {
		if (ob == null) {
			return;
		}
		try {
			Method method = ob.getClass().getMethod(methodName, int.class,
					ComponentName.class, Bundle.class);
			method.invoke(ob, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches depth first along first children only: it returns v if v matches, otherwise checks
	 * the first child and then recurses into it. A leaf or empty group yields null.
	 */
	private View findWidgetView(View v) {
		View rc = null;
		if (isGnWidget(v)) {
			rc = v;
		} else {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				if (0 < vg.getChildCount()) {
					View first = vg.getChildAt(0);
					if (isGnWidget(first)) {
						rc = first;
					} else {
						first = findWidgetView(first);
						rc = first;
					}
				}
			}
		}
		return rc;
	}

	private boolean isGnWidget(View v) {
		boolean rc = false;
		// getInterfaces lists only interfaces the class itself declares, so one implemented by a
		// superclass is missed, and matching is by simple name.
		Class[] interfaces = v.getClass().getInterfaces();
		for (Class i : interfaces) {
			DebugLog.d(TAG, "interface name : " + i.getSimpleName());
			if (GN_WIDGET_INTERFACE.equals(i.getSimpleName())) {
				DebugLog.d(TAG, "gn widget founded,its name: "
                        + v.getClass().getName());
				rc = true;
				break;
			}
		}
		return rc;
	}

	/**
	 * Order matters: widget ids are deleted through appWidgetHost before the host stops listening
	 * and is set to null.
	 */
	public void cleanUp() {
		DebugLog.d(TAG, "cleanUp");
		if (mode == DisplayMode.LOCK_SCREEN) {
			handleLockScreenLifecycle(LifecycleEvent.DESTROY);
		} else if (mode == DisplayMode.LAUNCHER) {
			handleLauncherLifecycle(LifecycleEvent.DESTROY);
		}
		setLayoutTransition(null);
		if (appWidgetHost != null) {
			appWidgetHost.stopListening();
		}
		appWidgetHost = null;
        appWidgetManager = null;
		weatherView = null;
		weatherWidget.releaseResources();
		
	}

	public void onPause() {
		if (mode == DisplayMode.LOCK_SCREEN) {
			handleLockScreenLifecycle(LifecycleEvent.PAUSE);
		} else if (mode == DisplayMode.LAUNCHER) {
			handleLauncherLifecycle(LifecycleEvent.PAUSE);
		}
	}

	/**
	 * Only logs when the object is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		DebugLog.d(TAG, "finalize");
	}

	public int getFixedPanelTop() {
		// Returns the top of the fixed panel's visible part, in global coordinates.
		View view = findViewById(R.id.zzzzz_gn_navil_fixed_panel);
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		DebugLog.d(TAG, "r.top="+r.top+",r.bottom="+r.bottom+",r.left="+r.left+",r.right="+r.right);
		return r.top;
	}

	/**
	 * Calls showAllWeatherCondition on weatherView by reflection; a null weatherView does nothing.
	 */
	public void showWeatherCondition() {
		DebugLog.d(TAG, "showWeather");
		invokeNoArgMethod(weatherView, "showAllWeatherCondition");
	}

	public void showTimeInfo() {
		DebugLog.d(TAG, "showWeather");
		invokeNoArgMethod(weatherView, "showAllTimeInfo");
	}
	
	/**
	 * Post a message from another APP
	 * @param pkg
	 * @param cls
	 * @param msgId
	 */
	public void postMessage(String pkg, String cls, String msgId) {
		DebugLog.d(TAG, "postMessage, package is " + pkg
                + ", class is " + cls + ", msgId: " + msgId);
		// TextUtils.isEmpty also covers null, so a message lacking a package or class is dropped.
		if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(cls)) {
			return;
		}

		showMessage(true, pkg, cls, msgId);
	}

	/**
	 * Delete a message from another APP
	 * @param pkg
	 * @param cls
	 * @param appWidgetId
	 */
	public void deleteMessage(String pkg, String cls, String appWidgetId) {
		DebugLog.d(TAG, "delMessage, package is " + pkg
                + ", class is " + cls + ", appWidgetId: " + appWidgetId);
		// Only appWidgetId reaches the message view; pkg and cls are only logged.
		if (messageView != null) {
			messageView.removeMessage(appWidgetId);
		}
	}

	/**
	 * Show message from another APP if its package is allowed in the current mode
	 * @param isAlert
	 * @param pkgName
	 * @param clsName
	 * @param msgId
	 */
	public void showMessage(boolean isAlert, String pkgName, String clsName, String msgId) {
		DebugLog.d(TAG, "showMessage.");
		// Apart from the log, a package that is not allowed is dropped silently.
		boolean allowed = isAllowedPackage(pkgName, clsName);
		DebugLog.d(TAG, "pkg: " + pkgName + ", cls: "
                + clsName + ", allowed:" + allowed + ", in mode: "
                + mode.name());
		if (allowed) {
			addWidget(true, pkgName, clsName, msgId);
		}
	}

	
	private void addWidget(boolean isAdd, String pkgName, String clsName, String msgId) {
        DebugLog.d(TAG, "addWidget, pkg: " + pkgName + ", cls: "
                + clsName + ", msgId: " + msgId);
        // -1 tells MessageAdapter to allocate and bind a widget on the row's first bind; because
        // the adapter reverses the order, this message shows first.
        messages.add(new MessageInfo(pkgName, clsName, msgId, -1));
        messageAdapter.notifyDataSetChanged();
    }

	/**
	 * A field initializer, so it exists before the constructor calls setupSearchView. callback
	 * starts null, so setCallback has to come before any click.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		
		public void onClick(View v) {
			callback.onClickForSearchView(v);
		}
	};
	
	/**
	 * Passed to MessageAdapter; it is bound to the constructing thread's looper, and what 1 does
	 * nothing.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				break;

			default:
				break;
			}
		};
	};
	
	public void toggleFoldState(){
		DebugLog.d(TAG, "change infozone state.");
		// Flips the shared flag, then passes 1 to the message view when folded and View.INVISIBLE
		// otherwise.
		folded = !folded;
		if(folded){
			messageView.setFoldState(1);
		}else{
			messageView.setFoldState(View.INVISIBLE);
		}
		DebugLog.d(TAG, "current state is fold: "+folded);
	}
	
	public boolean isFolded(){
		return folded;
	}
	
	public Widget41Controller getWeatherWidget(){
		return weatherWidget;
	}
	
	/**
	 * Sets the visibility only when it differs.
	 */
	public void showSearchView() {
		if(searchView.getVisibility() != View.VISIBLE){
			searchView.setVisibility(VISIBLE);
		}
	}

	public void hideSearchView() {
		if(searchView.getVisibility() != View.INVISIBLE){
			searchView.setVisibility(INVISIBLE);
		}
	}
	
	public void setCallback(NavilLauncherActivity.SearchViewCallback cb){
		callback = cb;
	}
	
	public View getSearchView(){
		return searchView;
	}
}
