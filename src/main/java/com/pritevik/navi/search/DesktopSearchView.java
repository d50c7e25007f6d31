/*
 * A search panel view: text typed into the edit box is normalized and passed to SearchController,
 * whose app and desktop results come back through onAppResults and onDesktopResults, while
 * contacts are looked up directly and delivered through ResultsHandler. Each result list is
 * resized to its row count, and its title row is shown or hidden to match. Views and listeners are
 * wired in onFinishInflate, so the view must come from layout inflation (create does this) before
 * onShow, reset or any search call. onShow loads AppIconCache, shows up to four recent apps and
 * focuses the input, raising the keyboard after a short delay. hideKeyboardWithResult hides the
 * keyboard and leaves launching the chosen grid or list entry to SoftPadResultReceiver.
 */
package com.pritevik.navi.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.R;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.icon.AsyncImageLoader;
import com.pritevik.navi.icon.DataStatistics;
import com.pritevik.navi.settings.NavilSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and touch listener for child views and as the SearchController result
 * listener, so all result lists and their display state live in this one object.
 */
public class DesktopSearchView extends LinearLayout implements View.OnClickListener, View.OnTouchListener,
		SearchController.SearchResultListener {
	private static final String TAG = "DesktopSearchView";
	static final String BAIDU_SEARCH_URL = "http://www.baidu.com/s?ie=utf-8&wd=";
	static final String BAIDU_SEARCH_ACTION = "com.baidu.searchbox.action.SEARCH";
	private static final String APP_URL_TEST = "http://t-nav.vendor.example/nav/getAppUrl.do?v=";
	private static final String APP_URL = "http://nav.vendor.example/nav/getAppUrl.do?v=";
	private static final int FIRST_MESSAGE = 0x0064;
	private static final int SECOND_MESSAGE = 0x0065;
	private static final int THIRD_MESSAGE = 0x0066;
	private static final int FOURTH_MESSAGE = 0x0067;
	private static final int MSG_SHOW_SOFT_INPUT = 0x0032;
	private static final int SOFT_INPUT_DELAY = 0x0064;

	/**
	 * One Toast is kept and reused, so repeated messages replace the text of the one on screen
	 * instead of queueing new ones.
	 */
	private Toast toast;

	/**
	 * 图标内边距相对图标宽度的比例
	 */
	private static final float ICON_PADDING_RATIO = 0.15f;

	/**
	 * Static, so it is shared by every instance in the process; startInitThread only reads it.
	 */
	static boolean initialized = false;

	LayoutInflater inflater;
	private ImageView closeButton;

	private ImageView storeButton;
	private GridView appGridView;
	private ListView resultListView;
	private LinearLayout appTitleLayout;
	private DesktopSearchView rootView;

	private TextView baiduEngineText;

	private TextView appTitleText;
	private View lineView;
	private SearchController searchController;
	/**
	 * 软键盘消失接收
	 */
	private SoftPadResultReceiver softPadReceiver;

	private BaseAdapter appAdapter;
	private BaseAdapter resultAdapter;
	SearchCallback searchCallback;

	private Handler contactHandler;
	private ScrollView scrollView;

	private ListView contactListView;
	private ContactResultAdapter contactAdapter;
	private LinearLayout contactTitleLayout;

	int iconPadding;

	EditText searchEditText;

	private LinearLayout otherEngineLayout;

	private LinearLayout baiduEngineLayout;

	private ImageView baiduEngineIcon;

	private ImageView otherEngineIcon;

	private TextView otherEngineText;

	/**
	 * 是否拥有百度搜索的功能
	 */
	private boolean hasBaidu = false;

	/**
	 * Type keys passed to hideKeyboardWithResult; SoftPadResultReceiver compares against them to
	 * pick the apps list (grid) or the tags list (list).
	 */
	private final String gridType = "gridview";
	private final String listType = "listview";

	/**
	 * Cleared by searchOnline just before an app-URL request is issued; nothing in this class sets
	 * it back.
	 */
	boolean readyToRequest = true;

	/**
	 * apps and tags are replaced by reference when SearchController results arrive, so later clear
	 * calls empty the list objects that the controller handed over.
	 */
	List<ShortcutInfo> apps = new ArrayList<ShortcutInfo>();
	List<SearchTag> tags = new ArrayList<SearchTag>();
	ArrayList<SearchResult> contacts = new ArrayList<SearchResult>();
	Handler mainHandler = new DesktopSearchHandler(this, Looper.getMainLooper());

	OnClickListener resultClickListener = new ResultClickListener(this);
	Context context;

	/**
	 * Adapters, the app-URL callback and the contact handler are built here because
	 * onFinishInflate, which runs after construction, binds them to the views.
	 */
	public DesktopSearchView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		appAdapter = new AppGridAdapter(this);
		resultAdapter = new DesktopResultAdapter(this);
		searchCallback = new AppUrlCallback(this);
		contactHandler = new ResultsHandler(this);
		context = paramContext;
		inflater = LayoutInflater.from(paramContext);
	}

	public static DesktopSearchView create(Context paramContext) {
		// Inflates with no parent; the layout's root must be this class or the cast fails.
		return (DesktopSearchView) LayoutInflater.from(paramContext).inflate(R.layout.zzzz_search_view, null);
	}

	void showToast(String msg) {
		if (toast == null) {
			// 1 is Toast.LENGTH_LONG.
			toast = Toast.makeText(context, msg, 1);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		// The receiver's Handler is bound to the looper of the thread finishing inflation, so
		// soft-input results are handled on that thread.
		softPadReceiver = new SoftPadResultReceiver(new Handler());
		searchController = new SearchController(context, this);
	}

	private void initViews() {
		// Must run first: it sets rootView, which the line, engine and contact steps use to find
		// their views.
		initScrollView();
		initSearchBar();
		initGridView();
		initListView();
		initLineView();
		initSearchEngine();
		initContactList();
		initIconPadding();
	}

	private void initScrollView() {
		rootView = this;
		scrollView = (ScrollView) rootView.findViewById(R.id.search_scroller);
		scrollView.setOnTouchListener(this);
	}

	private void initLineView() {
		lineView = rootView.findViewById(R.id.search_view_line);
	}

	private void initSearchEngine() {
		baiduEngineLayout = (LinearLayout) rootView.findViewById(R.id.search_engine_baidu);
		baiduEngineIcon = (ImageView) baiduEngineLayout.findViewById(R.id.search_engine_icon);
		baiduEngineIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_ic_view_baidu));
		baiduEngineText = (TextView) baiduEngineLayout.findViewById(R.id.search_engine_text);
		baiduEngineText.setText(getResources().getString(R.string.search_view_engine_text));
		baiduEngineLayout.setOnClickListener(this);
		baiduEngineLayout.setOnTouchListener(this);
	}

	private void initSearchBar() {
		View localView = findViewById(R.id.search_container);
		closeButton = ((ImageView) localView.findViewById(R.id.search_close_btn));
		// 4 is View.INVISIBLE; the button appears only once updateCloseButton sees text.
		closeButton.setVisibility(4);
		closeButton.setOnClickListener(this);
		appTitleLayout = ((LinearLayout) findViewById(R.id.search_title_application));
		appTitleText = ((TextView) this.findViewById(R.id.search_apptitle_text));
		storeButton = ((ImageView) localView.findViewById(R.id.search_instore_btn));
		storeButton.setOnClickListener(this);
		searchEditText = ((EditText) localView.findViewById(R.id.search_src_text));
		searchEditText.addTextChangedListener(new SearchTextWatcher2(this));
	}

	/**
	 * 快捷方式
	 */
	private void initGridView() {
		appGridView = ((GridView) this.findViewById(R.id.search_gridview));
		appGridView.setOnTouchListener(this);
		appGridView.setAdapter(this.appAdapter);
		// A transparent selector removes the pressed highlight from grid items; the list views
		// below use the same.
		appGridView.setSelector(new ColorDrawable(0));
		appGridView.setOnItemClickListener(new GridItemClickListener(this));
	}

	private void initListView() {
		resultListView = ((ListView) this.findViewById(R.id.search_listview));
		resultListView.setOnTouchListener(this);
		resultListView.setAdapter(this.resultAdapter);
		resultListView.setSelector(new ColorDrawable(0));
		resultListView.setOnItemClickListener(new ListItemClickListener(this));
	}

	private void initContactList() {
		contactTitleLayout = (LinearLayout) findViewById(R.id.search_title_contacts);
		// Created with no items; refreshContacts supplies the list later.
		contactAdapter = new ContactResultAdapter(context, null);
		contactListView = (ListView) rootView.findViewById(R.id.search_listview_contacts);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0);
		contactListView.setLayoutParams(layoutParams);
		contactListView.setAdapter(contactAdapter);
		contactListView.setSelector(new ColorDrawable(0));
		contactListView.setOnTouchListener(this);
		contactListView.setOnItemClickListener(new UriOpenListener(this));
	}

	public void onShow() {
		// Runs first so AppIconCache is loaded and hasBaidu is set before the recent apps are read
		// from the cache.
		loadAppCache();
		startInitThread();
		loadRecentApps();
		showInput();
	}

	/**
	 * 把前四个放入本地集合
	 */
	private void loadRecentApps() {
		ArrayList<ShortcutInfo> list = AppIconCache.getInstance().getApps(context);
		// Only the first four cached entries are examined and rejected ones are not replaced: with
		// launch counts 3, 0, 5, 2 the grid gets three apps.
		int minCount = Math.min(4, list.size());

		apps.clear();

		for (int i = 0; i < minCount; ++i) {
			ShortcutInfo app = list.get(i);

			// Null entries, never-launched apps and apps in container -102 are skipped.
			if (app == null || app.getLaunchCount() <= 0 || app.getContainer() == -102) {
				continue;
			}

			if (app.getContainer() > 0) {
				FolderInfo folder = DataModel.getInstance(context).getFolderById(app.getContainer());
				if (folder != null && folder.getContainer() == -102) {
					// skip apps whose folder is in container -102
					continue;
				}
			}

			apps.add(app);
		}

		// When nothing qualifies, the title row and adapter are left as they were.
		if (apps.size() > 0) {
			appTitleText.setText(context.getString(R.string.search_view_appname_first_in_title));

			appTitleLayout.setVisibility(View.VISIBLE);
			appAdapter.notifyDataSetChanged();
		}
	}

	private void startInitThread() {
		// Starts DelayedInitRunnable only while the static flag is false; this method does not set
		// the flag, so each onShow starts another thread until something else does.
		if (!initialized) {
			new Thread(new DelayedInitRunnable(this)).start();

		}
	}

	private void loadAppCache() {
		AppIconCache cache = AppIconCache.getInstance();
		cache.loadApps(context);
		hasBaidu = cache.hasBaiduSearch();
	}

	private void showInput() {
		requestEditFocus();
		// Focus is taken at once, while MSG_SHOW_SOFT_INPUT is posted to mainHandler with a 100 ms
		// delay for raising the keyboard.
		mainHandler.sendEmptyMessageDelayed(MSG_SHOW_SOFT_INPUT, SOFT_INPUT_DELAY);
	}

	private void requestEditFocus() {
		searchEditText.setFocusable(true);
		searchEditText.setFocusableInTouchMode(true);
		searchEditText.requestFocus();
	}

	private void hideCloseButton() {
		closeButton.setVisibility(View.INVISIBLE);
	}

	private void showCloseButton() {
		closeButton.setVisibility(View.VISIBLE);
	}

	void updateCloseButton(String text) {
		if (TextUtils.isEmpty((CharSequence) text)) {
			hideCloseButton();
		} else {
			showCloseButton();
		}
	}

	/**
	 * 拼接获取APK下载地址的接口URL
	 */
	String getAppUrl(int paramInt) {
		// Appends defaultEffect and the id, so id 42 ends the query with "&id=42"; the test base
		// replaces the regular one when SearchHelper.useTestServer() is true.
		String str = APP_URL + NavilSettings.defaultEffect + "&id=" + paramInt;

		if (SearchHelper.useTestServer()) {
			str = APP_URL_TEST + NavilSettings.defaultEffect + "&id=" + paramInt;
		}

		return str;
	}

	/**
	 * 处理输入事件
	 */
	void handleInputKey(String key) {
		try {
			// Input is normalized first; an empty result, including input that normalizes to
			// nothing, clears all three lists and cancels pending searches.
			String t = SearchHelper.normalizeInput(key);

			if (t.length() == 0) {
				clearTags();
				clearApps();
				clearContacts();
				searchController.cancelAll();
			} else {
				// App and desktop results arrive later through the listener callbacks, while
				// contacts are looked up right away on this thread.
				searchController.search(t);
				queryContacts(t);
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "handleInputKey---+nospecialkey=" + key + "-----" + e.toString());
		}
	}

	private void initIconPadding() {
		// 15% of the list icon width, truncated to an int: a 48 px width gives 7 px.
		iconPadding = (int) (getResources().getDimensionPixelSize(R.dimen.search_listview_img_width)
				* ICON_PADDING_RATIO);
	}

	void bindAppItem(int position, ViewHolder viewHolder) {
		SearchTag searchTag = (SearchTag) this.tags.get(position);
		viewHolder.iconView.setTag(searchTag.getKey());
		viewHolder.titleView.setText(searchTag.label);
		// The action view carries its SearchTag so the shared resultClickListener can tell which
		// result was clicked.
		viewHolder.actionView.setTag(searchTag);
		viewHolder.actionView.setOnClickListener(this.resultClickListener);
		loadIcon(searchTag, viewHolder.iconView);
	}

	private void loadIcon(SearchTag tag, ImageView imageView) {
		Bitmap bitmap = AppIconCache.getInstance().getCachedIcon(tag.getKey());

		// A cached bitmap is used only if it has not been recycled; otherwise AsyncImageLoader
		// fetches the icon and IconLoadCallback receives it for this ImageView.
		if (bitmap != null && !bitmap.isRecycled()) {

			imageView.setImageBitmap(bitmap);

		} else {
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

			asyncImageLoader.loadIcon(tag.getKey(), tag.key, new IconLoadCallback(this, imageView));
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Touches on the scroller, the result list, the grid, the contact list or the engine row
		// dismiss the keyboard.
		if ((view.getId() == R.id.search_scroller) || (view.getId() == R.id.search_gridview)
				|| (view.getId() == R.id.search_listview)
				|| (view.getId() == R.id.search_listview_contacts)
				|| (view.getId() == R.id.search_engine_baidu)) {
			hideKeyboard(view);
		}

		// Passes on to LinearLayout's onTouchEvent, not the override below.
		return super.onTouchEvent(motionEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Keeps every touch that reaches this view instead of leaving it unhandled for the parent.
		return true;
	}

	/**
	 * 点击事件的响应
	 */
	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		default:
			break;
		case R.id.search_engine_baidu:
			// The event is recorded with trimmed input, while the search is logged with the raw
			// text.
			DataStatistics.getInstance().recordEvent(context, getInputText());
			SearchHelper.logBaiduSearch(context, hasBaidu, searchEditText.getText().toString());
			break;
		case R.id.search_close_btn:
			searchEditText.setText("");
			closeButton.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * 隐藏键盘，键盘隐藏后由 SoftPadResultReceiver 打开所选的项。
	 *
	 * @return true if the soft input was hidden, otherwise false.
	 */
	final boolean hideKeyboardWithResult(int position, View view, String type) {
		// Type and position are stored on the single shared receiver before hiding; a second call
		// before the result arrives overwrites them.
		softPadReceiver.setType(type);
		softPadReceiver.setPosition(position);
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With HIDE_NOT_ALWAYS a keyboard shown with SHOW_FORCED stays up; the boolean is handed
		// back to the caller.
		return imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS, softPadReceiver);
	}

	/**
	 * 软键盘消失的接收
	 */
	class SoftPadResultReceiver
			extends ResultReceiver {
		/**
		 * 位置存储
		 */
		private int position;

		private String type;

		public SoftPadResultReceiver(Handler handler) {
			super(handler);
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setType(String type) {
			this.type = type;
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// The result code is ignored: any report launches apps.get(position) for the grid type
			// or opens the target of tags.get(position) for the list type, using the lists as they
			// are at that moment; any other type does nothing.
			if (this.type.equals(gridType)) {
				SearchHelper.launchApp(apps.get(this.position), context);
			} else if (this.type.equals(listType)) {
				SearchHelper.openResult(tags.get(this.position).target, context);
			}
		}
	}

	/**
	 * Row views that bindAppItem fills for one tag.
	 */
	static class ViewHolder {
		public ImageView actionView;
		public ImageView iconView;
		public TextView titleView;

	}

	private void setBaiduVisibility(int value) {
		baiduEngineLayout.setVisibility(value);
	}

	void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 联网请求应用下载地址
	 */
	final void searchOnline(String tag) {

		// Without a network only a toast is shown, and readyToRequest stays unchanged.
		if (!SearchHelper.isNetworkConnected(context)) {
			showToast(getResources().getString(R.string.net_error_tip));
			return;
		} else {
			// readyToRequest is cleared before the request; its outcome goes to searchCallback,
			// the AppUrlCallback built in the constructor.
			readyToRequest = false;
			SearchHelper.requestAppUrl(context, tag, searchCallback);
		}
	}

	final String parseApkUrl(String responseBody) {
		// Returns an empty string when the body is not a JSON object or has no "url" key, since
		// getString throws JSONException for a missing key.
		String url = "";

		try {
			JSONObject obj = new JSONObject(responseBody);
			url = obj.getString("url");
		} catch (JSONException e) {
			DebugLog.e(TAG, "getApkUrlFromJson---" + e.toString());
		}
		return url;
	}

	final void openUrl(String url) {
		final Intent e = new Intent();
		e.setAction(Intent.ACTION_VIEW);
		e.setData(Uri.parse(url));
		e.addCategory(Intent.CATEGORY_BROWSABLE);
		// NEW_TASK is needed because context may not be an Activity.
		e.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Any start failure, such as no app handling the URI, shows a toast instead of
		// propagating.
		try {
			context.startActivity(e);
		} catch (Exception excp) {
			showToast(getResources().getString(R.string.no_browsable_found));
			excp.printStackTrace();
			Log.v(TAG, "No Activity found to handle Intent { act=android.intent.action.VIEW " + "cat=[android.intent.category.BROWSABLE]");
		}
	}

	public void reset() {
		clearInput();
		hideKeyboard(searchEditText);

		// Clears the shared icon cache and pending searches; hasBaidu stays false until the next
		// onShow reloads it.
		AppIconCache.getInstance().reset();
		searchController.cancelAll();
		hasBaidu = false;
	}

	private void clearInput() {
		searchEditText.setText("");
		closeButton.setVisibility(View.INVISIBLE);
	}

	private void clearTags() {
		if (apps != null) {
			tags.clear();
			refreshTags();
		}
	}

	private void clearApps() {
		if (tags != null) {
			apps.clear();
			refreshApps();
		}
	}

	private void refreshApps() {
		updateAppTitle();

		// The divider line follows the adapter's count and is shown only when the grid has items.
		if (appAdapter.getCount() > 0) {
			setLineVisibility(View.VISIBLE);
		} else {
			setLineVisibility(View.INVISIBLE);
		}
		appAdapter.notifyDataSetChanged();
	}

	private void refreshTags() {
		updateAppTitle();
		updateResultListHeight();
		resultAdapter.notifyDataSetChanged();
		updateBaiduVisibility();
	}

	private void updateBaiduVisibility() {
		// Uses the raw text length rather than the normalized form to decide whether the engine
		// row shows.
		int length = searchEditText.getText().toString().length();

		if (length <= 0) {
			setBaiduVisibility(View.GONE);
		} else {
			setBaiduVisibility(View.VISIBLE);
		}
	}

	private void updateResultListHeight() {

		android.widget.LinearLayout.LayoutParams layoutParams5 = (android.widget.LinearLayout.LayoutParams) resultListView.getLayoutParams();
		// Height is (divider + row container) times the tag count, so the list holds every row at
		// once: with 1 px and 60 px, three tags give 183 px and no tags give 0.
		layoutParams5.height = (getResources().getDimensionPixelSize(R.dimen.search_line_view_height) + getResources().getDimensionPixelSize(R.dimen.search_listview_item_container_height))
				* tags.size();
		resultListView.setLayoutParams(layoutParams5);
	}

	private void setLineVisibility(int visibility) {
		lineView.setVisibility(visibility);
	}

	private void updateAppTitle() {
		// Shown with the general title when either list has entries; loadRecentApps sets a
		// different title for the recent-app view.
		if (apps != null && apps.size() > 0 || tags != null && tags.size() > 0) {
			appTitleText.setText(context.getString(R.string.search_view_appname_title));
			appTitleLayout.setVisibility(View.VISIBLE);
		}

		else {
			appTitleLayout.setVisibility(View.GONE);
		}
	}

	public void searchDesktop() {
		// Empty text starts nothing.
		if (searchEditText.getText().length() == 0) {

		} else {
			String text = SearchHelper.normalizeInput(searchEditText
					.getText().toString());
			searchController.startDesktopSearch(text);
			return;
		}
	}

	public void searchApps() {

		// The cache's loaded flag is cleared even when the text is empty and no search starts.
		AppIconCache.getInstance().setLoaded(false);
		if (searchEditText.getText().length() == 0) {

		} else {
			String text = SearchHelper.normalizeInput(searchEditText.getText().toString());
			searchController.startAppSearch(text);
			return;
		}
	}

	@Override
	public void onAppResults(ArrayList<ShortcutInfo> appList) {
		// The list object is adopted, not copied.
		apps = appList;
		refreshApps();
	}

	@Override
	public void onDesktopResults(ArrayList<SearchTag> keyList) {
		tags = keyList;
		refreshTags();
	}

	/**
	 * Outcome of the app-URL request started by searchOnline: a transport failure, a response
	 * body, or a parse failure.
	 */
	public interface SearchCallback {

		void onFailure(final Exception exception);

		void onSuccess(final String responseBody);

		void onParseError(final Exception exception);
	}

	private void clearContacts() {
		if (contacts != null) {
			contacts.clear();
		}
		// Clears the list, then resizes and redraws the contact section through refreshContacts.
		refreshContacts();
	}

	/**
	 * The Message carries the contact list in obj for ResultsHandler.
	 */
	private void queryContacts(String text) {
		try {
			// Runs the contact search on the calling thread; the list goes to ResultsHandler as
			// msg.obj, with what left at 0.
			ArrayList<SearchResult> cached = SearchHelper.searchContacts(context, text);
			Message msg = new Message();
			msg.obj = cached;
			contactHandler.sendMessage(msg);
		} catch (Exception exception) {
			// On failure the error is logged and no message is sent, so the contact section keeps
			// its previous content.
			DebugLog.e(TAG, exception.toString());
		}
	}

	final void refreshContacts() {
		// Title, height and items are updated in this order, then the adapter is notified so the
		// list redraws at its new size.
		updateContactTitle();
		updateContactListHeight();
		contactAdapter.setItems(contacts);
		contactAdapter.notifyDataSetChanged();
	}

	private void updateContactTitle() {
		if (contacts != null && contacts.size() > 0) {
			contactTitleLayout.setVisibility(View.VISIBLE);
		} else {
			contactTitleLayout.setVisibility(View.GONE);
		}
	}

	private void updateContactListHeight() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contactListView
				.getLayoutParams();
		// Same sizing as the result list: (divider + row container) times the contact count, 0
		// when there are no contacts.
		layoutParams.height = (getResources().getDimensionPixelSize(
				R.dimen.search_line_view_height) + getResources()
				.getDimensionPixelSize(
						R.dimen.search_listview_item_container_height))
				* contacts.size();
		contactListView.setLayoutParams(layoutParams);
	}

	final String getInputText() {
		return searchEditText.getText().toString().trim();
	}
}
