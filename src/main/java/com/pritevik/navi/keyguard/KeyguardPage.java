/*
 * Full-screen lock page that inflates kg_page and holds the info zone, the missed call and SMS
 * count zone, and a wallpaper container placed just below the status bar. It runs in one of two
 * modes kept in keyguardActive. NavilSettings sets the mode at construction and
 * onKeyguardStateChanged switches it. In widget mode a KWDragLayer fills the wallpaper container
 * and comment updates go to the KWWorkspace. Otherwise a title TextView and an inflated comment
 * layout are added, and this view consumes all touches. Missed counts live in the number views'
 * tags and in two flags, updateBottomMargin keeps the comment above the count zone, and onSlide
 * tilts the comment as the page is dragged.
 */
package com.pritevik.navi.keyguard;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import com.pritevik.http.model.WallpaperData;
import com.pritevik.navi.R;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;

/**
 * 满屏幕的锁屏界面.包含infozone和comment.
 */
public class KeyguardPage extends LinearLayout {
    
    private final static String logTag = "KeyguardPage";
    
    /**
     * 信息显示区.
     */
    private KeyguardInfoZone infoZone = null;
    
    /**
     * 是否有未读短消息.
     */
    private boolean hasMissedSms = false;
    /**
     * 未读电话.
     */
    private boolean hasMissedCalls = false;
    /**
     * Its tag holds the last missed call count as an Integer; initUI3 sets it to 0 so showInfoZone
     * can unbox it before any count arrives. The SMS number view's tag works the same way.
     */
    private TextView missedCallNumber;
    private ImageView missedCallIcon;
    private View missedCallContainer = null;
    private TextView missedSmsNumber;
    private ImageView missedSmsIcon;
    private View missedSmsContainer = null;
    
    /**
     * 未接电话和短信数量区域
     */
    private View missedCountZone;
    /**
     * 锁屏widget的容器
     */
    private KWDragLayer dragLayer = null;
    
    /**
     * 信息区显示的动画.
     */
    private Animation showAnimation = null;
    /**
     * 信息区隐藏的动画.
     */
    private Animation hideAnimation = null;
    
    /**
     * 评论文字的容器。
     */
    private LinearLayout commentLayout;
    /**
     * Shared by addCommentView and updateBottomMargin; the latter changes its bottomMargin and
     * sets it back on the comment layout.
     */
    private RelativeLayout.LayoutParams commentLayoutParams;
    private TextView titleView;
    /**
     * 壁纸背景容器
     */
    private RelativeLayout wallpaperBgLayout;
    /**
     * Last data passed to setWallpaperData, kept so onKeyguardStateChanged can reapply it after
     * swapping the views of the two modes.
     */
    private WallpaperData wallpaperData;
    /**
     * Cached by checkCommentVisible; onSlide only rotates the comment while this is true.
     */
    private boolean commentShown = false;
    
    /**
     * True in widget mode; decides which child views exist and whether this view consumes touches.
     */
    private boolean keyguardActive = false;
    
    public KeyguardPage(Context context) {
        super(context);
        // Built in code without XML attributes, so the page asks its parent to fill the whole
        // screen.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initUI3(context);
    }

    public KeyguardPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI3(context);
    }

    private void initUI3(Context context) {
        DebugLog.d(logTag, "initUI()");
        // Attaches kg_page directly under this LinearLayout; every findViewById below depends on
        // ids in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.kg_page, this);
        
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.kw_infozone_and_misscountzone_appear);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.kw_infozone_and_misscountzone_disappear);
        
        missedCountZone = findViewById(R.id.kg_missed_count_zone);
        missedCallContainer = missedCountZone.findViewById(R.id.kg_missed_call_count);
        missedSmsContainer = missedCountZone.findViewById(R.id.kg_missed_sms_count);
        // Both count containers start hidden until setCallCount or setSmsCount reports a count
        // above zero.
        missedCallContainer.setVisibility(View.GONE);
        missedSmsContainer.setVisibility(View.GONE);
        
        missedCallIcon = (ImageView) missedCallContainer
                .findViewById(R.id.zzzzz_gn_navil_missed_info_icon);
        missedCallNumber = (TextView) missedCallContainer
                .findViewById(R.id.zzzzz_gn_navil_missed_info_num);
        missedCallNumber.setTag(0);
        missedCallIcon.setBackgroundResource(R.drawable.keyguard_call_icon);
        
        missedSmsIcon = (ImageView) missedSmsContainer
                .findViewById(R.id.zzzzz_gn_navil_missed_info_icon);
        missedSmsNumber = (TextView) missedSmsContainer
                .findViewById(R.id.zzzzz_gn_navil_missed_info_num);
        missedSmsNumber.setTag(0);
        missedSmsIcon.setBackgroundResource(R.drawable.keyguard_msg_icon);
        
        infoZone = (KeyguardInfoZone) findViewById(R.id.kg_info_zone);
        
        wallpaperBgLayout = (RelativeLayout) findViewById(R.id.kg_wallpaper_bg);
        // The cast requires the wallpaper container's parent in kg_page to be a LinearLayout.
        LinearLayout.LayoutParams bglp = (LinearLayout.LayoutParams)
        		wallpaperBgLayout.getLayoutParams();
        // The platform's status_bar_height dimension becomes the top margin, so the wallpaper area
        // starts below the status bar.
        int identifier = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = Resources.getSystem().getDimensionPixelSize(identifier);
        bglp.topMargin = statusHeight;
        wallpaperBgLayout.setLayoutParams(bglp);
        
        // The stored setting picks the starting mode, and only that mode's children are created
        // here.
        keyguardActive = NavilSettings.isKeyguardWidget(context);
        if(keyguardActive) {
        	addDragLayer();
        } else {
        	addTitleView();
            addCommentView();
        }        
    }

    private void addDragLayer() {
    	// The same drag layer instance is reused across mode switches; it is taken off the
    	// container first because adding a view that already has a parent throws
    	// IllegalStateException.
    	if(dragLayer != null) {
        	if(wallpaperBgLayout.indexOfChild(dragLayer) != -1) {
        		wallpaperBgLayout.removeView(dragLayer);
        	}
        }
        
        if (null == dragLayer) {
            dragLayer = (KWDragLayer) LayoutInflater.from(getContext())
                    .inflate(R.layout.kg_draglayer, null);
        }
        
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        		LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Index 0 puts the drag layer first among the container's children, so it is drawn beneath
        // the rest.
        wallpaperBgLayout.addView(dragLayer, 0, p);
    }
    
    private void addTitleView() {
    	if(titleView != null) {
    		if(wallpaperBgLayout.indexOfChild(titleView) != -1) {
        		wallpaperBgLayout.removeView(titleView);
        	}
    		titleView = null;
    	}
        // A fresh TextView is built on each call, so text and colour set earlier by
        // applyTitleStyle are not carried over.
        titleView = new TextView(getContext());
        titleView.setShadowLayer(5, 0, 1, getResources().getColor(R.color.folder_name_shadow_color));
        titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(-2, -2);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 30 is raw pixels, not scaled by screen density.
        titleLp.topMargin = 30;
        wallpaperBgLayout.addView(titleView, titleLp);
    }
    
    private void addCommentView() {
    	if(commentLayout != null) {
    		if(wallpaperBgLayout.indexOfChild(commentLayout) != -1) {
        		wallpaperBgLayout.removeView(commentLayout);
        	}
    		commentLayout = null;
    	}
		commentLayout = (LinearLayout) LayoutInflater.from(getContext())
    			.inflate(R.layout.ll_comment_layout, null);
        commentLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        commentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        int infoMargin = getResources().getDimensionPixelSize(R.dimen.time_widget_info_zone_height);
        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.wallpaper_text_bottom_margin);
        // The comment sits above the info zone plus a gap; for example a 100 px info zone height
        // and a 20 px gap give a 120 px bottom margin.
        commentLayoutParams.bottomMargin = infoMargin + bottomMargin;
        
        wallpaperBgLayout.addView(commentLayout, commentLayoutParams);
		// Starts flat, since onSlide may have left an earlier comment rotated.
		commentLayout.setRotationX(0);  
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside widget mode this returns true, so the page consumes every touch and
        // onInterceptTouchEvent keeps touches from its children. In widget mode both return false
        // and touches reach the drag layer.
        return !keyguardActive;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !keyguardActive;
    }

    public LinearLayout getCommentLayout() {
        return commentLayout;
    }

    /**
     * Only replaces the reference; the view is not added to or removed from the container, yet
     * later removeView calls and margin updates act on it.
     */
    public void setCommentLayout(LinearLayout commentLayout) {
        this.commentLayout = commentLayout;
    }
    
    public void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    public void updateCommentLayout() {
        checkCommentVisible();
        updateCommentPivot();
    }
    
    /**
     * Unlike updateCommentLayout, the pivot is only reset when the comment is currently visible.
     */
    public void resumeCommentLayout() {
        checkCommentVisible();
        if(commentLayout!=null && commentShown)
        updateCommentPivot();
    }
    
    private void updateCommentPivot() {
    	if(commentLayout != null) {
	        // The pivot sits at the bottom centre of the measured size, so rotationX tips the
	        // comment around its lower edge; before the first measure both sizes are 0.
	        commentLayout.setPivotY(commentLayout.getMeasuredHeight());
	        commentLayout.setPivotX(commentLayout.getMeasuredWidth() / 2);
    	}
    }
    
    public void checkCommentVisible() {
    	commentShown = false;
        if(commentLayout != null && commentLayout.getVisibility() == View.VISIBLE) {
        	commentShown = true;
        }
    }
    
    /**
     * While offset is at most unitHeight, the angle is offset divided by otherUnitHeight, for
     * example offset 300 and otherUnitHeight 10 give 30 degrees. Past unitHeight the angle is held
     * at 90 degrees, edge-on to the viewer.
     */
    public void onSlide(int offset, float unitHeight, float otherUnitHeight) {
        if (commentShown && commentLayout != null) {
            if (offset <= unitHeight) {
                float degress = offset / otherUnitHeight;
                commentLayout.setRotationX(degress);
            } else {
                commentLayout.setRotationX(90f);
            }
        }
    }
    
    public void applyTitleStyle(BatteryStatus statuData) {
    	// Text and colour both come from the battery status; titleView is only created outside
    	// widget mode.
    	titleView.setText(statuData.getStatusText(getContext()));
    	titleView.setTextColor(statuData.getStatusColor());
	}
    
    public void setTitleVisibility(int visibility) {
    	titleView.setVisibility(visibility);
	}
    
    /**
     * When widget mode turns on, the title and comment are removed, the widget host is initialised
     * before the drag layer is added, and the page listener is bound after it. When it turns off,
     * the title and comment are rebuilt and the drag controller is released if one exists.
     */
    public void onKeyguardStateChanged(boolean keyguardActive) {
    	this.keyguardActive = keyguardActive;
    	DebugLog.v(logTag, keyguardActive ? "Keyguard Widget on" : "Keyguard Widget off");
		if(keyguardActive) {
	    	wallpaperBgLayout.removeView(titleView);
	    	wallpaperBgLayout.removeView(commentLayout);
	    	KeyguardViewManager kvm = KeyguardViewManager.getInstance(getContext().getApplicationContext());
	    	kvm.initWidgetHost(); 	    	
	    	addDragLayer();
	    	kvm.bindPageListener();
    	} else {
        	if(dragLayer != null) {
            	if(wallpaperBgLayout.indexOfChild(dragLayer) != -1) {
            		wallpaperBgLayout.removeView(dragLayer);
            	}
            }
    		addTitleView();
	    	addCommentView();
	    	KWDragController dc = KWDragController.getInstance();
	    	if(dc != null) {
	    		dc.release();
	    	}
    	}      
    	
    	// Both branches end by refreshing the comment margin and reapplying the stored wallpaper
    	// data, so the day's comment appears wherever the new mode shows it.
    	updateBottomMargin();
    	setWallpaperData(wallpaperData);
    }
    
    public boolean isKeyguardActive() {
        return keyguardActive;
    }
    
    public void setKeyguardActive(boolean active) {
    	keyguardActive = active;
    }
    
    public View getWallpaperBg() {
        return wallpaperBgLayout;
    }
    
    public KeyguardInfoZone getInfoZone() {
        DebugLog.d(logTag, "getmInfoZone()");
        return this.infoZone;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    
    /**
     * 设置数据
     * 
     * @param WallpaperData
     */
    void applyComment(WallpaperData WallpaperData) { 
    	
        // Only "zh" and "en" locales are handled; in any other language the comment layout keeps
        // its previous state. Chinese needs comment1 and shows both lines, while English shows
        // comment_city_en in the second line and hides the first. The layout's Boolean tag records
        // whether the comment is shown, and commentLayout must not be null here.
        TextView tv1 = (TextView) commentLayout.findViewById(R.id.tv_comment1);
        TextView tv2 = (TextView) commentLayout.findViewById(R.id.tv_comment2);
        Locale curLocale = this.getResources().getConfiguration().locale;
        String language = curLocale.getLanguage();
        //获取当前系统语言
        DebugLog.e("ddd", "=======languagelanguage=======" + language);
        // 判断当前系统语言是否是中文的
        if (language.equals("zh")) {
        	 // 判断是否存在数据
            if (WallpaperData == null
                    || TextUtils.isEmpty(WallpaperData.comment1)) {
                commentLayout.setVisibility(View.GONE);
                commentLayout.setTag(false);
    		} else {
                commentLayout.setVisibility(View.VISIBLE);
                // The first line is made visible again because the English branch hides it.
                tv1.setVisibility(View.VISIBLE);
                commentLayout.setTag(true);
                tv1.setText(WallpaperData.comment1);
                tv2.setText(WallpaperData.comment2);
    		}
		} 
         // 判断当前系统语言是否是英文的
        else if (language.equals("en")) {
        	if (WallpaperData != null)
			{
				DebugLog.e("ddd", "=======data.comment_city_en=======" + WallpaperData.comment_city_en);
			}
        	
        	 // 判断是否存在数据
			if(WallpaperData != null && !TextUtils.isEmpty(WallpaperData.comment_city_en)){
                commentLayout.setVisibility(View.VISIBLE);
                commentLayout.setTag(true);
                tv1.setVisibility(View.GONE);
                tv2.setText(WallpaperData.comment_city_en);
			}else{
                commentLayout.setVisibility(View.GONE);
                commentLayout.setTag(false);
			}
		}
        
		// Each call resets rotation and re-pivots at the bottom centre, matching addCommentView
		// and updateCommentPivot.
		commentLayout.setRotationX(0);
		commentLayout.setPivotY(commentLayout.getMeasuredHeight());
		commentLayout.setPivotX(commentLayout.getMeasuredWidth() / 2);
    }
   
    /** The day's comment shows on the widget page when it is on, else under the title. */
    public void setWallpaperData(WallpaperData WallpaperData) {
		// The data is stored before either branch so a later mode switch can reapply it. Outside
		// widget mode, or when the workspace is not found, the comment is applied through a posted
		// WallpaperDataTask, which runs after the current work on the UI thread.
		this.wallpaperData = WallpaperData;
		KWWorkspace kw = (KWWorkspace) findViewById(R.id.kw_workspace);
		if (keyguardActive && kw != null) {
			kw.updateComment(WallpaperData);
		} else if (commentLayout != null) {
			this.post(new WallpaperDataTask(this, WallpaperData));
		}
	}

    public void postCommentUpdate() {
    	// The current comment layout is captured at call time, so the posted HideLayoutTask acts
    	// on this instance even if addCommentView replaces the field before it runs.
    	final LinearLayout commentLayout = this.commentLayout;
		KWWorkspace kw = (KWWorkspace) findViewById(R.id.kw_workspace);
		if (keyguardActive && kw != null) {
			kw.postDayPictureUpdate();
		} else if (commentLayout != null) {
			post(new HideLayoutTask(this, commentLayout));
		}
    }

	private String formatCount(int num) {
		// Counts up to 99 show as digits, so 7 gives "7"; 100 or more gives a fixed short text
		// instead of the number.
		return num <= 99 ? String.valueOf(num) : " n";
	}
    
    /**
     * 设置短信提醒数
     * 
     * @param num 短信数量
     *  
     */
    public void setSmsCount(int num) {
        // The count is kept in the tag even while the info zone is hidden, so showInfoZone can
        // later restore the right containers.
        missedSmsNumber.setTag(num);
        if (num > 0) {
            // While the info zone is hidden, only the text and the flag change; visibility is left
            // for showInfoZone.
            if(!infoZoneHidden){
            	missedCountZone.setVisibility(View.VISIBLE);
            	missedSmsContainer.setVisibility(View.VISIBLE);
            	// Alpha is reset to fully opaque in case the zone was left partly faded.
            	if(missedCountZone.getAlpha() != 1.0f)
            		missedCountZone.setAlpha(1.0f);
            }
            missedSmsNumber.setText(formatCount(num));
            hasMissedSms = true;
        } else {
            // 隐藏短信提醒
            hasMissedSms = false;
            missedSmsContainer.setVisibility(View.GONE);
            // The shared zone is hidden only when no missed calls remain either.
            if(!hasMissedCalls)
            	missedCountZone.setVisibility(View.GONE);
        }
        // The flags set above decide the comment's bottom margin.
        updateBottomMargin();
    }
    
    /**
     * 设置电话提醒数
     * 
     * @param num 电话数量
     */
    public void setCallCount(int num) {
    	// Mirrors setSmsCount for missed calls; the shared zone is hidden only when no missed SMS
    	// remains.
    	missedCallNumber.setTag(num);
        if (num > 0) {
        	if(!infoZoneHidden){
        		missedCountZone.setVisibility(View.VISIBLE);
        		Log.d("qqq", " " + missedCountZone.getAlpha());
        		if(missedCountZone.getAlpha() != 1.0f)
            		missedCountZone.setAlpha(1.0f);
        		missedCallContainer.setVisibility(View.VISIBLE);
        	}
            missedCallNumber.setText(formatCount(num));
            hasMissedCalls = true;
        } else {
            // 隐藏电话提醒
        	hasMissedCalls = false;
        	missedCallContainer.setVisibility(View.GONE);
        	if(!hasMissedSms)
            	missedCountZone.setVisibility(View.GONE);
        }
        updateBottomMargin();
    }

    public void runOnDragLayer(KeyguardViewManager.DragLayerReadyTask task) {
    	// The task runs at once only in widget mode with a drag layer present; otherwise it is
    	// dropped, not queued.
    	if(dragLayer != null && keyguardActive) {
    		task.setDragLayer(dragLayer);
    		task.run();
    	}
    }
    
    /**
     * Set by showInfoZone and hideInfoZone; while true, setSmsCount and setCallCount do not make
     * the count views visible.
     */
    boolean infoZoneHidden = false;
    public void showInfoZone() {
    	infoZoneHidden = false;
        infoZone.setVisibility(VISIBLE);
        // The count zone is shown even when both counts are zero. Only containers whose stored
        // count is positive become visible, so the zone can be empty.
        missedCountZone.setVisibility(View.VISIBLE);
        infoZone.startAnimation(showAnimation);
        missedCountZone.startAnimation(showAnimation);        
        int callNum = (Integer) missedCallNumber.getTag();
        int smsNum = (Integer) missedSmsNumber.getTag();
        if(callNum > 0) {
        	missedCallContainer.setVisibility(VISIBLE);
        }
        if(smsNum > 0) {
        	missedSmsContainer.setVisibility(VISIBLE);
        }
    }
    
    public void hideInfoZone() {
    	infoZoneHidden = true;
        // Only views that are currently visible are hidden and animated, so a repeated call does
        // not replay the animation.
        if(infoZone.getVisibility() == VISIBLE) {
        	infoZone.setVisibility(GONE);
        	infoZone.startAnimation(hideAnimation);
        }
        if(missedCountZone.getVisibility() == VISIBLE) {
        	missedCountZone.setVisibility(GONE);
            missedCountZone.startAnimation(hideAnimation);
        }
    }
    
    /**
     * 从新布局commentLayout的mrgin.
     */
    private void updateBottomMargin() {
    	// In widget mode the workspace is only told whether any missed item exists; the margin is
    	// computed only for the comment layout of the other mode.
    	if(keyguardActive) {
    		KWWorkspace kw = (KWWorkspace) findViewById(R.id.kw_workspace);
    		if(kw != null) {
    			kw.setMissInfoVisible(hasMissedCalls || hasMissedSms);
    		}
    	} else if (commentLayout != null) {
    		if (!hasMissedCalls && !hasMissedSms) {
    	         int infoMargin = getResources().getDimensionPixelSize(R.dimen.time_widget_info_zone_height);
    	         int bottomMargin = getResources().getDimensionPixelSize(R.dimen.wallpaper_text_bottom_margin);
    	         commentLayoutParams.bottomMargin = infoMargin + bottomMargin;
    	     } else {
    	         int infoMargin = getResources().getDimensionPixelSize(R.dimen.time_widget_info_zone_height);
    	         int bottomMargin = getResources().getDimensionPixelSize(R.dimen.wallpaper_text_bottom_margin);
    	         int missedCountZoneMargin = getResources().getDimensionPixelSize(R.dimen.kg_missed_count_zone_height);
    	         // With missed items the count zone height is added, so 100 + 20 + 40 gives 160
    	         // px; without them the margin is 120 px.
    	         commentLayoutParams.bottomMargin = infoMargin + bottomMargin + missedCountZoneMargin;
    	     }       
    	     // Setting the params again and requesting layout makes the container apply the new
    	     // margin.
    	     commentLayout.setLayoutParams(commentLayoutParams);
    	     wallpaperBgLayout.invalidate();
    	     wallpaperBgLayout.requestLayout();
    	}
    }

	public View getMissedCountZone() {
		return missedCountZone;
	}
}
