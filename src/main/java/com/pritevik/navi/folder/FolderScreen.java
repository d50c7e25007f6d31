/*
 * Holds the state of a folder's cell layout: drag, scroll, open, close and editing flags; cached
 * views, positions and scrollers; and links to the launcher, the drag controller, the folder icon
 * and the content pager. The constructor only sets up the inflater and the icon cache, gives the
 * layout an empty 0 by 0 grid and changes how touches are dispatched. Every other field keeps its
 * declared or default value until other code sets it.
 */
package com.pritevik.navi.folder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pritevik.navi.AnimatedLayout;
import com.pritevik.navi.CellLayout;
import com.pritevik.navi.DragController;
import com.pritevik.navi.FolderEditText;
import com.pritevik.navi.FolderIcon;
import com.pritevik.navi.FolderInfo;
import com.pritevik.navi.IconCache;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.NavilLauncherActivity;
import com.pritevik.navi.ShortcutInfo;

import java.util.ArrayList;

public class FolderScreen extends CellLayout {

    private final IconCache model;
    private final LayoutInflater inflater;
    protected FolderInfo workspace;
    FolderEditText titleEditor;
    
    private Context context;
    private Drawable dropIndicator;
    
    private int dropTargetIndex = -1;
    private boolean isEditing = false;
    private ArrayList<View> views = new ArrayList<View>();
    
    private final static int ANIMATION_DURATION = 800;
    private final static int ANIMATION_ALPHA = 230;
    
    boolean isDragging = false;  // 拖动中
    boolean isScrolling = false; // 滑动中
    
    private View dragView;
    private ShortcutInfo dragController;
    private int[] scrollLocation = new int[2];
    private int[] dragLocation = new int[2];
    private int[] cellPosition = new int[2];
    private AnimatedLayout leftScroller = new AnimatedLayout();
    private AnimatedLayout rightScroller = new AnimatedLayout();
    private int lastX ;
    private int lastY ;
    private float lastMotionX;
    private float lastMotionY;
    private Rect hitRect = new Rect();
    private boolean isDraggable  = false;
    private boolean isReordering = false;
    private boolean isClosing = false;
    private boolean isOpening = false;
    private boolean isInitialized = false;
    private boolean isAnimating;
    private static String sCachedTag;
    private static String sCachedName;
    private FolderIcon folderIcon;
    protected NavilLauncherActivity launcher;
    private InputMethodManager inputMethodManager;
    private ObjectAnimator openCloseAnimator;
    private FolderContentPagerView contentPager;

    protected DragController screenController;
    private int pendingIndex;
    private int currentPage;
    private int scrollState;
    
    /**
     * These are distinct codes from -1 to 2. scrollState is an int field that defaults to 0, which
     * equals STATE_NORMAL.
     */
    static final int STATE_INVALID   = -1;
    static final int STATE_NORMAL    = 0;
    static final int STATE_SCROLLING = 1;
    static final int STATE_DRAGGING  = 2;

    public FolderScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The cache is read once from the static LauncherApplication field. Because model is
        // final, later changes to that field are not seen here.
        model = LauncherApplication.iconCache;
        setGridSize(0, 0);
        // This is turned off so that touch events from several pointers are not split across
        // different child views.
        setMotionEventSplittingEnabled(false);
    }
    
   
}
