/*
 * Drives a home-screen clock and weather widget: it finds views under a supplied root view, fills
 * the time, date, lunar and weather texts, and switches between a time layer and a weather layer
 * with a two-stage 3D flip. Broadcast receivers and a settings observer keep the texts current.
 * The minute-tick and weather-update receivers are registered from initViews, dropped while the
 * screen is off and restored when it comes back on, with screenReceiverRegistered recording their
 * state. The time layer holds a CN layout and a US layout, and the locale's country code decides
 * which one is visible. The owner must call releaseResources to undo the registrations made in the
 * constructor and initViews.
 */
package com.pritevik.navi.weather.widget;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.weather.FlipAnimation;
import com.pritevik.navi.weather.bean.WidgetForecastData;
import com.pritevik.navi.weather.utils.Lunar;
import com.pritevik.navi.weather.utils.ResourceManager;
import com.pritevik.navi.weather.utils.WeatherStatusUtil;
import com.pritevik.navi.weather.utils.WeatherUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Widget41Controller implements View.OnClickListener {
	ResourceManager resourceManager;
	TextView dateView; // 日期
	TextView temperatureView; // 天气温度
	TextView tempScaleView; // 温度范围
	TextView cityView; // 城市
	private TextView timeFormatFlagView; // 上午下午
	private ImageView lineView; // 第一行后的横分割线
	TextView weekdayView; // 星期
	TextView lunarView; // 阴历信息
	TextView infoView; // 天气信息

	private TextView hourView; // 小时
	private TextView minuteView; // 分钟
	private LinearLayout timeClickLayout; // 时间的点击区域
	FrameLayout timeLayout; // 时间层
	LinearLayout weatherLayout; // 天气层
	private LinearLayout infoTempLayout; // 天气信息层
	private LinearLayout dateInfoLayout; // 日期信息层
	private LinearLayout dateLayout; // 日期层
	private FrameLayout rootLayout; // 根层
	private LinearLayout weatherBlockLayout; // 点击layout

	RelativeLayout iconLayout;
	private ImageView iconView;
	private LinearLayout weatherInfoLayout;

	private TextView hourUsView; // 小时
	private TextView minuteUsView; // 分钟
	private TextView flagUsView; // 上午下午
	private TextView dateUsView; // 日期
	private TextView weekdayUsView; // 星期

	private LinearLayout showtimeCnLayout; // 中文显示时间
	private LinearLayout showtimeUsLayout; // 美国地区显示时间

	CityDialog cityDialog = null;

	private View rootView;
	public static final String WEATHER_UPDATE_ACTION = "com.coolwind.weather.update";
	private static final String SCREEN_ON_ACTION = "android.intent.action.SCREEN_ON";
	private static final String SCREEN_OFF_ACTION = "android.intent.action.SCREEN_OFF";
	/**
	 * True while timeChangeReceiver and weatherUpdateReceiver are registered; every register and
	 * unregister of that pair checks and flips it, so neither is registered twice or unregistered
	 * while absent.
	 */
	private boolean screenReceiverRegistered = false;
	/**
	 * Same value as Calendar.DAY_OF_WEEK, so Calendar.get returns 1 for Sunday through 7 for
	 * Saturday.
	 */
	private static final int DAY_OF_WEEK_FIELD = 7;
	public static final String CITY_JUMP_KEY = "new_widget_city_jump";
	private static final String WEATHER_PACKAGE = "com.gionee.amiweather";
	private static final String SPLASH_ACTIVITY = "com.gionee.amiweather.business.activities.SplashActivity_InLauncher";

	String cityName;
	String logTag = "Weather_NewWidget41";
	private int timeFormatState = -1;
	private int iconResId;
	private static final String WIDGET_CHANGE_CITY_ACTION = "com.gionee.amiweather.widget_change_city";

	/**
	 * Length in milliseconds of each half of a flip, so a whole switch between layers takes about
	 * 1000 ms.
	 */
	private static final int ANIMATION_DURATION = 500;

	
	/**
	 * Shared clock reading; updateCurrentTime, updateTimeDisplay and updateTimeFormat each reset
	 * it to now, and the weekday, date, lunar and AM/PM texts are read from it afterwards.
	 */
	Time time = null;
	/**
	 * Bound to the looper of the thread that builds the controller; receiver tasks and
	 * TimeFormatObserver callbacks run there.
	 */
	private Handler handler = new Handler();
	private long timeTickTime;
	private IntentFilter timeTickFilter;
	private TimeChangeReceiver timeChangeReceiver;
	private WeatherUpdateReceiver weatherUpdateReceiver;
	private IntentFilter weatherFilter;
	private boolean isWindowHidden = false;
	private Runnable pendingRunnable = null;
	WeatherStatusUtil weatherStatusUtil = null;
	Context context;
	Typeface thinTypeface;
	private Typeface lightTypeface;
	private ScreenReceiver screenReceiver;
	private IntentFilter screenFilter;
	private TimeFormatObserver timeFormatObserver;
	private LocaleObserver localeObserver;
	/**
	 * Static, so every controller instance shares it; it is true only between the start and end
	 * callbacks of a hide half.
	 */
	private static boolean isAnimating = false;
	private boolean locked;
	private String lunarText;
	private ConfigChangeReceiver configReceiver;
	/**
	 * Both typefaces are loaded and time is created before initViews, because updateTimeDisplay
	 * applies the typefaces while the views are being bound. The screen receiver, configuration
	 * receiver and 12/24 hour observer registered here stay active until releaseResources.
	 */
	public Widget41Controller(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;
		time = new Time();
		lightTypeface = FontCache.getTypeface("font/Roboto-Regular.ttf", context);
		thinTypeface = FontCache.getTypeface("font/Roboto-Thin.ttf", context);

		screenReceiver = new ScreenReceiver();

		screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(screenReceiver, screenFilter);
		DebugLog.v(logTag, "(" + context.hashCode() + ") Register screen off/on Receiver");

		timeFormatObserver = new TimeFormatObserver(context, handler);
		registerTimeFormatObserver();
		localeObserver = new LocaleObserver(new Handler());
		configReceiver = new ConfigChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		context.registerReceiver(configReceiver, intentFilter);
		DebugLog.v(logTag, "(" + context.hashCode() + ") Register Language Receiver");
		weatherStatusUtil = new WeatherStatusUtil(context);

		initViews();
	}

	private class ConfigChangeReceiver extends BroadcastReceiver {

		/**
		 * Reapplies the CN or US time layout on a configuration change, using the country code of
		 * the controller's context and not the receiving context. The null check covers a
		 * broadcast arriving before initViews has found the layouts, because this receiver is
		 * registered before initViews runs.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(Widget41Controller.this.context.getResources().getConfiguration().locale.getCountry().equals("CN")) {
				if(showtimeCnLayout!=null&&showtimeUsLayout!=null) {
					showtimeCnLayout.setAlpha(1);
					showtimeUsLayout.setAlpha(0);
				}

				
			} else {
				if(showtimeCnLayout!=null&&showtimeUsLayout!=null) {
					showtimeCnLayout.setAlpha(0);
					showtimeUsLayout.setAlpha(1);
					
				}
			}
		}
	}


	// home加时间、天气插件
	protected void initViews() {
		// Runs first so that time and lunarText hold current values before the date, weekday and
		// lunar views below are filled from them.
		updateCurrentTime();
		resourceManager = new ResourceManager(context);
		dateView = (TextView) rootView.findViewById(R.id.newwidget41_weatherdate);
		// With allDay true, format3339 yields only the date part in year-month-day form, without
		// the time.
		dateView.setText(time.format3339(true));
		temperatureView = (TextView) rootView.findViewById(R.id.newwidget41_weathertemperature);
		
		tempScaleView = (TextView) rootView.findViewById(R.id.newwidget41_weathertemperaturescale);
		cityView = (TextView) rootView.findViewById(R.id.newwidget41_weathercity);
		timeFormatFlagView = (TextView) rootView.findViewById(R.id.newwidget41_weathertime_format_flag);
		lineView = (ImageView) rootView.findViewById(R.id.newwidget41_weather_line);
		weekdayView = (TextView) rootView.findViewById(R.id.newwidget41_weatherweekday);
		String weekName = WeatherUtils.getWeekdayName(context, time.weekDay);
		weekdayView.setText(weekName);

		lunarView = (TextView) rootView.findViewById(R.id.newwidget41_lunar);
		lunarView.setText(lunarText);

		infoView = (TextView) rootView.findViewById(R.id.newwidget41_weatherinfo);
		hourView = (TextView) rootView.findViewById(R.id.newwidget41_weathertime_hour);
		minuteView = (TextView) rootView.findViewById(R.id.newwidget41_weathertime_min);
		timeClickLayout = (LinearLayout) rootView.findViewById(R.id.newwidget41_weathertime);
		timeClickLayout.setOnClickListener(this);
		infoTempLayout = (LinearLayout) rootView.findViewById(R.id.newwidget41_weatherinfoandtemperaturescale);
		dateInfoLayout = (LinearLayout) rootView.findViewById(R.id.weather_dateinfo);
		dateLayout = (LinearLayout) rootView.findViewById(R.id.newwidget41_weather_date);
		dateLayout.setOnClickListener(this);
		rootLayout = (FrameLayout) rootView.findViewById(R.id.newwidget_41_layout);
		weatherBlockLayout = (LinearLayout) rootView.findViewById(R.id.newwidget41_weather_block);
		weatherBlockLayout.setOnClickListener(this);
		weatherLayout = (LinearLayout) rootView.findViewById(R.id.newwidget41_showweather);
		// The weather layer and the time layer both start fully transparent, and a later
		// setWeatherVisible or setTimeVisible call decides which one becomes opaque.
		weatherLayout.setAlpha(0);
		weatherInfoLayout = (LinearLayout) rootView.findViewById(R.id.newwidget41_weather_info);
		weatherInfoLayout.setOnClickListener(this);
		timeLayout = (FrameLayout) rootView.findViewById(R.id.newwidget41_showtime);
		timeLayout.setOnClickListener(this);
		timeLayout.setAlpha(0);
		iconLayout = (RelativeLayout) rootView.findViewById(R.id.newwidget41_img_layout);

		hourUsView = (TextView) rootView.findViewById(R.id.newwidget41_weathertime_hour_us);
		minuteUsView = (TextView) rootView.findViewById(R.id.newwidget41_weathertime_min_us);
		flagUsView = (TextView) rootView.findViewById(R.id.newwidget41_weathertime_format_flag_us);
		dateUsView = (TextView) rootView.findViewById(R.id.newwidget41_weatherdate_us);
		weekdayUsView = (TextView) rootView.findViewById(R.id.newwidget41_weatherweekday_us);
		showtimeCnLayout = (LinearLayout) rootView.findViewById(R.id.newwidget41_showtime_cn);
		showtimeUsLayout = (LinearLayout) rootView.findViewById(R.id.newwidget41_showtime_us);
		// Neither regional time layout shows until setViewStates or ConfigChangeReceiver picks one
		// by country code.
		showtimeCnLayout.setAlpha(0);
		showtimeUsLayout.setAlpha(0);

		// Needs the hour, minute and US views found above; updateTimeFormat then shows or hides
		// the AM/PM flag for the current 12/24 hour setting.
		updateTimeDisplay(context, new Date());
		updateTimeFormat(context);
	
		registerTimeReceivers();
		refreshWeatherView();
	}

	private void refreshWeatherView() {
		bindWeatherData();
	}

	/**
	 * Keeps the filters and receivers in fields so that ScreenReceiver can later unregister and
	 * re-register the same instances. Registration happens only while screenReceiverRegistered is
	 * false.
	 */
	private void registerTimeReceivers() {
		timeTickFilter = new IntentFilter();
		timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
		timeTickFilter.addAction(Intent.ACTION_TIME_CHANGED);
		timeTickFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		timeChangeReceiver = new TimeChangeReceiver();
		weatherFilter = new IntentFilter();
		weatherFilter.addAction("com.pritevik.navi.weather.widget.update");
		weatherUpdateReceiver = new WeatherUpdateReceiver();
		
		// 如果时间注册过就不需要注册
		if (!screenReceiverRegistered) {
			screenReceiverRegistered = true;
			context.registerReceiver(timeChangeReceiver, timeTickFilter);
			context.registerReceiver(weatherUpdateReceiver, weatherFilter);
		}
		
	}


	/**
	 * Creates time lazily, sets it to now and recomputes lunarText from it, so lunarText matches
	 * time at this moment.
	 */
	private void updateCurrentTime() {
		if (time == null) {
			time = new Time();
		}
		time.setToNow();
		lunarText = getLunarDate(context);
	}

	/**
	 * Converts the current value of time, not the live clock, so callers must refresh time first.
	 * A null result from Lunar is returned as an empty string.
	 */
	String getLunarDate(Context context) {
		Lunar lunar = new Lunar(context);
		lunar.setTime(time);
		String lunarDate = lunar.getLunarDateString();
		if(lunarDate==null) {
			lunarDate = "";
		}
		return lunarDate;
	}

	/** While the lock screen's page is locked, a tap on the widget starts nothing. */
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Taps are ignored while locked. Only the weather info and weather block areas start the
	 * weather service, passing the current time in milliseconds; the time and date areas also
	 * route here but match no case, so a tap on them does nothing.
	 */
	@Override
	public void onClick(View view) {
		if (locked) {
			return;
		}
		WeatherUtils.isCallActive(context);
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.newwidget41_weather_info:
			Log.d("DEBUG_WEATHER", "controller.onClick newwidget41_weather_info");
			WeatherUtils.startWeatherService(context, System.currentTimeMillis());
			break;
		case R.id.newwidget41_weather_block:
			Log.d("DEBUG_WEATHER", "controller.onClick newwidget41_weather_block");
			WeatherUtils.startWeatherService(context, System.currentTimeMillis());
			break;
		}

	}

	/**
	 * Toggles the city dialog: a dialog that is showing is cancelled, otherwise a new one is built
	 * with an AnimationEndCallback on this controller. Any exception thrown by show is caught, and
	 * the dialog stays unshown.
	 */
	private void showCityDialog() {
		if (null != cityDialog && cityDialog.isShowing()) {
			cityDialog.cancel();
		} else {
			cityDialog = new CityDialog(context);
			cityDialog.setCanceledOnTouchOutside(true);
			cityDialog.setCallback(new AnimationEndCallback(this));
			try {
				cityDialog.show();
			} catch (Exception e) {

			}
		}
	}
	// 打开天气 app 下载地址
	final void openWeatherDownload() {
		// Opens the address from a string resource with ACTION_VIEW through the controller's
		// context; an ActivityNotFoundException from startActivity is not caught here.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(context.getResources().getString(R.string.weatherapk_download_url));
		intent.setData(uri);
		context.startActivity(intent);
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK, starts the intent through the launcher held by the application
	 * object, and returns false instead of throwing when no activity matches or a
	 * SecurityException is raised.
	 */
	boolean startIntentSafely(Intent intent) {
		boolean rst = true;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			((LauncherApplication) context.getApplicationContext()).launcher.startActivity(intent);

		} catch (ActivityNotFoundException e) {
			rst = false;
		} catch (SecurityException e) {
			rst = false;

		}
		return rst;
	}

	// 告诉Widget的方法 - 天气和时间的显示以及点击事件的状态
	public void setWeatherVisible(boolean weatherVisible) {
		// Stops any flip running on either layer before changing states. When the window is not
		// VISIBLE and isWindowHidden is false, the layers switch at once without animation and a
		// HideAfterFadeTask is kept in pendingRunnable. Otherwise the time layer is made opaque
		// and flipped out from 0 to 90 degrees, and AnimationEndListener(false) then brings the
		// weather layer in.
		DebugLog.d(logTag, "showWeatherCondition()-" + weatherVisible);
		timeLayout.clearAnimation();
		weatherLayout.clearAnimation();
		if (weatherVisible) {
			if (!isWindowHidden && rootView.getWindowVisibility() != View.VISIBLE) {
				pendingRunnable = new HideAfterFadeTask(this);
				setViewStates(true, View.VISIBLE, View.GONE);
			} else if(weatherLayout.getAlpha() == 0){
				setViewStates(false, View.GONE, View.VISIBLE);
				startFlipAnimation(false, 0, 90);
			} else {
				setViewStates(false, View.GONE, View.VISIBLE);
				startFlipAnimation(false, 0, 90);
			}
		} else {
			setViewStates(true, View.VISIBLE, View.GONE);
		}
	}

	/**
	 * When the window is not VISIBLE and isWindowHidden is false, the time layer is made opaque at
	 * once and a ShowAfterFadeTask is kept in pendingRunnable. Otherwise the flip runs only if the
	 * time layer is still transparent: the weather layer is made opaque and flipped out, and
	 * AnimationEndListener(true) brings the time layer in. A time layer that is already opaque is
	 * left as it is.
	 */
	public void setTimeVisible(boolean timeVisible) {
		timeLayout.clearAnimation();
		weatherLayout.clearAnimation();
		if (timeVisible) {
			// Holds true when the root view's window is not VISIBLE.
			boolean isVisible = (rootView.getWindowVisibility() != View.VISIBLE);
			if (!isWindowHidden && isVisible) {
				pendingRunnable = new ShowAfterFadeTask(this);
				setViewStates(false, View.GONE, View.VISIBLE);
			} else if(timeLayout.getAlpha() == 0){
				setViewStates(true, View.VISIBLE, View.GONE);
				startFlipAnimation(true, 0, 90);
			}
		} else {
			setViewStates(false, View.GONE, View.VISIBLE);
		}
	}

	/**
	 * 设置天气图标
	 * 
	 * @param layout
	 *            图标所在的布局
	 * @param iconType
	 *            图标资源 id
	 * @param isStored
	 *            是否使用已保存的图标资源
	 */
	void setIcon(ViewGroup layout, int iconType, boolean isStored) {
		// 若已经存储了图标，直接加载图标即可
		if (isStored) {
			iconResId = iconType;
			// 如果为空，则需要创建并添加img
			if (iconView == null) {
				// The ImageView is created and added only on the first call; later calls reuse it
				// and do not move it, even if a different layout is passed.
				iconView = new ImageView(context);
				layout.addView(iconView);
			}
			iconView.setBackgroundResource(iconResId);
		} else {
			iconResId = iconType;
			// 如果为空，则需要创建并添加img
			if (iconView == null) {
				iconView = new ImageView(context);
				layout.addView(iconView);
			}

			iconView.setBackgroundResource(iconType);
		}
		// New wrap-content RelativeLayout parameters replace the old ones on each call, so the
		// icon takes the drawable's own size with no positioning rules.
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconView.setLayoutParams(imgParams);

	}

	/**
	 * Starts the hide half of a flip: the outgoing layer turns from fromAngle to toAngle,
	 * accelerating, around the centre of rootLayout measured at the time of the call. For a 480 by
	 * 200 root the pivot is (240, 100); before layout the size is 0 and the pivot falls at (0, 0).
	 * showing true hides the weather layer and false hides the time layer.
	 */
	void startFlipAnimation(final boolean showing, float fromAngle, float toAngle) {
		DebugLog.d(logTag, "showFlag = " + showing);
		final float centerX = rootLayout.getWidth() / 2.0f;
		final float centerY = rootLayout.getHeight() / 2.0f;
		FlipAnimation hideAnimation = new FlipAnimation(fromAngle, toAngle, centerX, centerY, 0.0f, true);
		hideAnimation.setDuration(ANIMATION_DURATION);
		hideAnimation.setInterpolator(new AccelerateInterpolator());
		hideAnimation.setAnimationListener(new AnimationEndListener(showing));

		if (showing) {
			weatherLayout.startAnimation(hideAnimation);
		} else {
			timeLayout.startAnimation(hideAnimation);
		}
	}

	/**
	 * Second half of a flip: the incoming layer turns from 270 to 360 degrees, decelerating, so it
	 * enters edge-on just as the 0 to 90 hide half left the other layer edge-on. flag true brings
	 * in the time layer, and false brings in the weather layer.
	 */
	private final class ShowAnimationRunnable implements Runnable {
		private final boolean flag;

		public ShowAnimationRunnable(boolean showFlag) {
			this.flag = showFlag;
		}

		@Override
		public void run() {
			final float centerX = rootLayout.getWidth() / 2.0f;
			final float centerY = rootLayout.getHeight() / 2.0f;
			FlipAnimation showAnimation = new FlipAnimation(270, 360, centerX, centerY, 0.0f, false);
			showAnimation.setDuration(ANIMATION_DURATION);
			showAnimation.setInterpolator(new DecelerateInterpolator());
			if (flag) {
				timeLayout.startAnimation(showAnimation);
			} else {
				weatherLayout.startAnimation(showAnimation);
			}
		}
	}

	/**
	 * Ends the hide half and starts the show half; showing has the same meaning as in
	 * startFlipAnimation.
	 */
	private final class AnimationEndListener implements Animation.AnimationListener {
		private final boolean showing;

		private AnimationEndListener(boolean showing) {
			this.showing = showing;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			isAnimating = true;
		}

		/**
		 * Swaps the layer states before the show half starts, so the incoming layer is already
		 * opaque and clickable while it turns in. The runnable runs directly inside this callback
		 * and is not posted.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			isAnimating = false;
			// if disappear is finished, immediately show the new weather
			// widget.
			if (showing) {
				setViewStates(false, View.GONE, View.VISIBLE);
				new ShowAnimationRunnable(showing).run();
			} else {
				setViewStates(true, View.VISIBLE, View.GONE);
				new ShowAnimationRunnable(showing).run();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Sets layer opacity and tap targets together. alphaWeather and alphaTime are only compared
	 * with View.VISIBLE, so any other value, such as View.GONE, gives alpha 0. Clickability
	 * follows showWeather alone: the weather areas take showWeather and the time and date views
	 * below take its negation, whatever the alpha arguments are.
	 */
	void setViewStates(boolean showWeather, int alphaWeather, int alphaTime) {

		if (alphaWeather == View.VISIBLE) {
			weatherLayout.setAlpha(1);
		} else {
			weatherLayout.setAlpha(0);
		}
		
		weatherLayout.setClickable(showWeather);
		weatherInfoLayout.setClickable(showWeather);
		weatherBlockLayout.setClickable(showWeather);
		if (alphaTime == View.VISIBLE) {
			timeLayout.setAlpha(1);
			// An opaque time layer shows only one regional layout: the CN layout for country code
			// CN, and the US layout for any other country.
			if (context.getResources().getConfiguration().locale.getCountry().equals("CN")) {
				showtimeCnLayout.setAlpha(1);
				showtimeUsLayout.setAlpha(0);
			} else {
				showtimeCnLayout.setAlpha(0);
				showtimeUsLayout.setAlpha(1);
			}
			
		} else {
			timeLayout.setAlpha(0);
			showtimeCnLayout.setAlpha(0);
			showtimeUsLayout.setAlpha(0);
		}
		timeLayout.setClickable(!showWeather);
		timeFormatFlagView.setClickable(!showWeather);
		timeClickLayout.setClickable(!showWeather);
		hourView.setClickable(!showWeather);
		minuteView.setClickable(!showWeather);
		dateLayout.setClickable(!showWeather);
		dateInfoLayout.setClickable(!showWeather);
		dateView.setClickable(!showWeather);
		weekdayView.setClickable(!showWeather);
		lunarView.setClickable(!showWeather);

		showtimeUsLayout.setClickable(!showWeather);
		flagUsView.setClickable(!showWeather);
		hourUsView.setClickable(!showWeather);
		minuteUsView.setClickable(!showWeather);
		dateUsView.setClickable(!showWeather);
		weekdayUsView.setClickable(!showWeather);

	}

	/**
	 * 绑定天气信息到 UI
	 */
	private void bindWeatherData() {
		// Reads the forecast saved in preferences; null means nothing is stored, and the fields
		// switch to their no-data texts and icon.
		WidgetForecastData forecastData = WeatherUtils.loadForecastFromPrefs(context);
		boolean hasData = (forecastData != null);
		if (hasData) {
			// Only the country code decides which language the city and weather texts use.
			boolean isCN = context.getResources().getConfiguration().locale.getCountry().equals("CN");
			// 温度
			temperatureView.setText(forecastData.getTemperature());
			temperatureView.setTypeface(thinTypeface);
			if (isCN) {
				cityView.setText(forecastData.getCityName());
				infoView.setText(truncateCity(forecastData.getWeatherChange()));
			} else {
				String cityName = forecastData.getCityNameEn();
				String weatherName = forecastData.getWeatherForecastedEn();
				// If either English text is empty, both are replaced by the native city and
				// weather texts, so the pair never mixes languages.
				if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(weatherName)) {
					cityName = forecastData.getCityName();
					weatherName = forecastData.getWeatherChange();
				}
				cityView.setText(cityName);
				infoView.setText(truncateCity(weatherName));
			}
			// 温度范围
			if (tempScaleView.getVisibility() == View.GONE) {
				tempScaleView.setVisibility(View.VISIBLE);
			}
			tempScaleView.setText(forecastData.getTempChange());
			// ICON
			int iconId = weatherStatusUtil.getWeatherStatus(forecastData.getWeather());
			setIcon(iconLayout, resourceManager.getIconForCurrentPhase(iconId), true);
		} else {
			// 显示无数据状态
			setIcon(iconLayout, R.drawable.widget41_icon_nodata, true);
			temperatureView.setText(R.string.new_widget41_not_applicable);
			// The no-data path also refreshes the clock texts.
			updateTimeDisplay(context, new Date());
			temperatureView.setTypeface(thinTypeface);
			cityView.setText(context.getString(R.string.message_unknow));
			infoView.setText(context.getString(R.string.new_widget41_nodata));
			tempScaleView.setVisibility(View.GONE);
		}
	}

	private void clearPending() {

	}

	/**
	 * Posts a TimeChangedTask that carries the intent to the controller's handler, rather than
	 * updating views inside onReceive.
	 */
	class TimeChangeReceiver extends BroadcastReceiver {
		// 供 TimeChangedTask 访问外部控制器
		final Widget41Controller controller = Widget41Controller.this;

		@Override
		public void onReceive(Context context, final Intent intent) {
			handler.post(new TimeChangedTask(this, intent));
		}
	}

	/**
	 * Keeps at most the first 7 characters and is used for weather text as well as city names. For
	 * example, "Thunderstorm" becomes "Thunder", and a string of 7 or fewer characters comes back
	 * unchanged; null input throws NullPointerException.
	 */
	String truncateCity(String cityName) {
		if (cityName.length() >= 7) {
			cityName = cityName.substring(0, 7);
		}
		return cityName;
	}

	/**
	 * Posts a WeatherUpdateTask with the intent to the handler, so the refresh runs outside
	 * onReceive.
	 */
	class WeatherUpdateReceiver extends BroadcastReceiver {
		// 供 WeatherUpdateTask 访问外部控制器
		final Widget41Controller outer = Widget41Controller.this;

		@Override
		public void onReceive(Context context, final Intent intent) {
			DebugLog.e(logTag, "==========WeatherUpdateReceiver=======onReceive====");
			handler.post(new WeatherUpdateTask(this, intent));
		}

	}

	public void refresh() {
	}

	/**
	 * The hour text carries the colon and the minutes are set separately: at 14:05 the 24 hour
	 * views read "14:" and "05", and the 12 hour views read "2:" and "05". The US hour always uses
	 * the 12 hour pattern because it has its own AM/PM flag. All patterns use the default locale.
	 */
	final void updateTimeDisplay(Context context, Date curDate) {
		boolean format24 = DateFormat.is24HourFormat(context);
		DebugLog.d(logTag, "is24HourFormat-----" + format24 + ",hash=" + context.hashCode() + ",date " + curDate);
		SimpleDateFormat sdfs = new SimpleDateFormat("h:");
		if (format24) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:");
			String curTime = sdf.format(curDate);
			hourView.setText(curTime);
			DebugLog.d(logTag, "24 : current hour is " + curTime);
		} else {
			String curTime = sdfs.format(curDate);
			hourView.setText(curTime);
			DebugLog.d(logTag, "12 : current hour is " + curTime);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("mm");
		minuteView.setText(sdf.format(curDate));
		hourView.setTypeface(lightTypeface);
		minuteView.setTypeface(thinTypeface);

		// 设置美国区域下的时间，日期显示
		// 设置小时，分钟
		hourUsView.setText(sdfs.format(curDate));
		minuteUsView.setText(sdf.format(curDate));
		hourUsView.setTypeface(lightTypeface);
		minuteUsView.setTypeface(thinTypeface);
		// 设置上午还是下午
		if (time == null) {
			time = new Time();
		}
		// Refreshing time here also serves ScreenReceiver, which reads the weekday and date from
		// it afterwards.
		time.setToNow();
		// Joins the month name, looked up from the zero-based Date month, directly with the day of
		// the month.
		dateUsView.setText(
				WeatherUtils.getMonthName(context, Calendar.getInstance().getTime().getMonth()) + Calendar
						.getInstance().get(Calendar.DATE));
		weekdayUsView.setText(WeatherUtils.getUsWeekdayName(context, Calendar.getInstance().get(DAY_OF_WEEK_FIELD)));
		// Hours 0 to 11 give AM, and hours 12 to 23 give PM.
		if ((time.hour) >= 0 && time.hour < 12) {
			flagUsView.setText(context.getString(R.string.time_unit_am));
		} else {
			flagUsView.setText(context.getString(R.string.time_unit_pm));
		}
		flagUsView.setTypeface(thinTypeface);
	}

	/**
	 * In 24 hour mode the AM/PM flag is hidden and the hour view gets a left margin taken from an
	 * integer resource and used as pixels. In 12 hour mode the flag shows the current half of the
	 * day and the margin drops to 0. The margin is changed on the existing layout params object.
	 */
	void updateTimeFormat(Context context) {
		boolean format24 = DateFormat.is24HourFormat(context);
		ViewGroup.MarginLayoutParams hourLP = (ViewGroup.MarginLayoutParams) hourView.getLayoutParams();
		if (format24) {
			timeFormatFlagView.setVisibility(View.GONE);
			hourLP.setMargins(context.getResources().getInteger(R.integer.weathertime_hour_marginleft), 0, 0, 0);
		} else {
			timeFormatFlagView.setVisibility(View.VISIBLE);
			if (time == null) {
				time = new Time();
			}
			time.setToNow();
			if (time.hour >= 0 && time.hour < 12) {
				timeFormatFlagView.setText(context.getString(R.string.new_widget41_time_am));
			} else {
				timeFormatFlagView.setText(context.getString(R.string.new_widget41_time_pm));
			}
			hourLP.setMargins(0, 0, 0, 0);
		}
	}

	/**
	 * Watches only the exact 12/24 hour setting URI, not its descendants; changes arrive through
	 * TimeFormatObserver on the handler's thread.
	 */
	private void registerTimeFormatObserver() {
		Uri uri = Settings.System.getUriFor(Settings.System.TIME_12_24);
		context.getContentResolver().registerContentObserver(uri, false, timeFormatObserver);
	}

	/**
	 * Call once, when the widget goes away: unregisterReceiver throws IllegalArgumentException for
	 * a receiver that is not registered, so a second call fails on the first line. The tick and
	 * weather pair is unregistered only if the flag shows it is registered.
	 */
	public void releaseResources() {
		context.unregisterReceiver(screenReceiver);
		context.unregisterReceiver(configReceiver);
		context.getContentResolver().unregisterContentObserver(timeFormatObserver);
		if (screenReceiverRegistered) {
			screenReceiverRegistered = false;
			context.unregisterReceiver(timeChangeReceiver);
			context.unregisterReceiver(weatherUpdateReceiver);
		}
	}

	/**
	 * Stops minute ticks and weather updates while the screen is off and restores them when it
	 * comes back on.
	 */
	private class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// On screen on, re-registers the pair if needed and refreshes the weather and clock,
			// because ticks that fell while the screen was off were not received. The weekday,
			// lunar and date lines read time, which updateTimeDisplay has just set to now.
			if (intent.getAction().equals(SCREEN_ON_ACTION)) {
				if (!screenReceiverRegistered) {
					Log.d("DEBUG_WEATHER", "ScreenRecevier register");
					screenReceiverRegistered = true;
					Widget41Controller.this.context.registerReceiver(timeChangeReceiver, timeTickFilter);
					Widget41Controller.this.context.registerReceiver(weatherUpdateReceiver, weatherFilter);
				}
				refreshWeatherView();
				Log.d("DEBUG_WEATHER", "ScreenRecevier refresh time");
				updateTimeDisplay(Widget41Controller.this.context, new Date());
				updateTimeFormat(Widget41Controller.this.context);

				String weekName = WeatherUtils.getWeekdayName(Widget41Controller.this.context, time.weekDay);
				weekdayView.setText(weekName);
				lunarView.setText(getLunarDate(Widget41Controller.this.context));
				dateView.setText(time.format3339(true));
			} else if (intent.getAction().equals(SCREEN_OFF_ACTION)) {
				if (screenReceiverRegistered) {
					Log.d("DEBUG_WEATHER", "ScreenRecevier unregister");
					Widget41Controller.this.context.unregisterReceiver(timeChangeReceiver);
					Widget41Controller.this.context.unregisterReceiver(weatherUpdateReceiver);
					screenReceiverRegistered = false;
				}
			}
		}
	}

	/**
	 * Runs on the handler's looper when the 12/24 hour setting changes and redraws the hour text
	 * and AM/PM flag for the new mode.
	 */
	private class TimeFormatObserver extends ContentObserver {
		private Context context;

		public TimeFormatObserver(Context context, Handler handler) {
			super(handler);
			this.context = context;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			updateTimeDisplay(context, new Date());
			updateTimeFormat(context);
		}

	}

	private class LocaleObserver extends ContentObserver {

		public LocaleObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Calls refresh only when WeatherUtils.isCallActive returns true for the controller's
			// context.
			if (WeatherUtils.isCallActive(context)) {
				refresh();
			}
		}

	}

	/**
	 * Reports the static flag set by AnimationEndListener; it is true while any controller's hide
	 * half is running.
	 */
	public static boolean isAnimating() {
		return isAnimating;
	}

}
