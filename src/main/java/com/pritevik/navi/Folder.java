/*
 * Shows an open launcher folder as a paged grid of shortcut icons. bindFolderInfo turns the
 * FolderInfo contents into icon views on the content pager. animateOpen grows the folder out of
 * its FolderIcon, and animateClose shrinks it back and then calls close(). The FolderInfo listener
 * callbacks keep the grid in step with adds, removes and changes, and persistItemLocations saves
 * each icon's cell. A dirty flag decides when the cached item view list is rebuilt, and the flags
 * dropPending, reopenPending and resumeDrop hold off auto-closing while a drop is in progress.
 * onFinishInflate must run before the other methods, because they use the pager and title views it
 * looks up.
 */
package com.pritevik.navi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritevik.navi.icon.AppNewTagHelper;
import com.pritevik.navi.icon.ViewUtil;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.folder.FolderContentPagerView;
import com.pritevik.navi.widget.PagerIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Folder extends LinearLayout implements View.OnClickListener,
		TextView.OnEditorActionListener, DropTarget, FolderInfo.FolderListener, DropHandler {

	private static final String LOG_TAG = "Launcher.Folder";
	/**
	 * Duration, in milliseconds, passed to animateChildToPosition for each icon that
	 * shiftCellsToward slides.
	 */
	private static final int PREVIEW_DURATION = 230;
	/**
	 * Delay passed to closeTimer when a drag leaves the folder without succeeding; onDrop checks
	 * whether that timer is still pending.
	 */
	private static final int CLOSE_DELAY = 800;

	/**
	 * Values for animState. animState starts at NO_INDEX, prepareOpenAnimation sets it to
	 * STATE_IDLE, and the animator listeners switch it to OPEN or CLOSING.
	 */
	static final int STATE_IDLE = 0;
	static final int STATE_OPEN = 1;
	static final int STATE_CLOSING = 2;

	private Drawable background;
	private ShortcutInfo dragItem;
	private View dragView;
	/**
	 * Static, so the first Folder loads it from resources and later instances reuse it;
	 * bindFolderInfo only overrides the title text when the folder's title differs from it.
	 */
	private static String folderName;
	/**
	 * Hint put back on the title by commitRename once renaming ends.
	 */
	private static String folderHintText;

	/**
	 * Used as timers. hoverTimer restarts for 150 ms each time the drag enters a new cell;
	 * closeTimer is started by an unsuccessful drag exit.
	 */
	AnimatedLayout hoverTimer = new AnimatedLayout();
	AnimatedLayout closeTimer = new AnimatedLayout();
	/**
	 * Natural title height, measured once in onFinishInflate; it is used by measuring, by
	 * layoutForOpen and by the background bounds.
	 */
	private int titleHeight;
	private int indicatorHeight;

	/**
	 * Pivot mapped onto the folder icon's measured size by layoutForOpen and exposed through the
	 * getters below.
	 */
	private float animPivotX;
	private float animPivotY;

	/**
	 * Replaced on every animateOpen or animateClose, so only the latest animation can be reached
	 * from here.
	 */
	ObjectAnimator animator;

	/**
	 * dispatchDraw paints layerBackground only while this is true; open and close both clear it,
	 * and only setDrawBackground sets it.
	 */
	private boolean drawBackground;
	/**
	 * Start values computed by prepareOpenAnimation; animateClose animates back to them, so the
	 * folder closes onto its icon.
	 */
	private float translationOriginX;
	private float translationOriginY;
	private float scaleStartX;
	private float scaleStartY;

	FolderContentPagerView contentPager;
	public PagerIndicator pageIndicator;
	TextView titleView;
	public FolderIcon folderIcon;
	/**
	 * Set when the auto-close started by scheduleAutoClose has finished.
	 */
	boolean dismissPending;

	private int pendingFlags;
	static final int NO_INDEX = -1;

	/**
	 * Stays NO_INDEX until the first prepareOpenAnimation. removeItem checks it for STATE_OPEN to
	 * decide whether to defer the relayout.
	 */
	int animState = NO_INDEX;

	private InputMethodManager inputMethodManager;
	protected NavilLauncherActivity launcher;
	private int animDuration;
	/**
	 * Set when an item is removed while the folder is open or the drag state is reset; close()
	 * consumes it by redoing the layout params.
	 */
	public boolean needsRelayout = false;
	protected DragController dragInfo;
	protected FolderInfo folderInfo;
	/**
	 * Icon source passed to applyFromShortcutInfo for every icon view.
	 */
	private final IconCache dataModel;
	/**
	 * Cached result of collectItemViews; it is valid only while dirty is false.
	 */
	private ArrayList<View> itemViews = new ArrayList<View>();
	private final LayoutInflater inflater;
	/**
	 * Any change to the pages must set this so that the next getItemViews call rebuilds the cached
	 * list.
	 */
	boolean dirty = false;
	/**
	 * Set when onDrop(DragObject) has already put the dragged view back, so onItemAdded does not
	 * add a second view for it; both onDrop variants and resetDragState clear it.
	 */
	boolean dropHandled = false;
	/**
	 * Cell under the drag centre on page 0, and the last such cell, which onDragMove compares to
	 * detect a move to a new cell.
	 */
	private int[] hoverCell = new int[2];
	private int[] lastHoverCell = new int[2];
	/**
	 * Cell where onDrop(DragObject) puts the dragged view back.
	 */
	private int[] dragOffset = new int[2];
	/**
	 * Scratch rect filled by layoutForOpen with the folder icon's bounds.
	 */
	private Rect tempRect = new Rect();
	/**
	 * While true, close() and removeItem do not auto-close a folder with one item or none; close()
	 * marks reopenPending instead.
	 */
	private boolean dropPending = false;
	/**
	 * While true, it stops the delayed closeFolder that close() posts.
	 */
	private boolean reopenPending = false;
	private boolean closePending = false;
	/**
	 * Set by flagDeferredClose, but only while a drop is pending; onDrop clears it.
	 */
	public boolean resumeDrop = false;
	private boolean renaming = false;
	private int unreadMarginRight = 0;
	/**
	 * Run once by the next close() and then cleared.
	 */
	private List<FolderCloseCallback> closeCallbacks = new ArrayList<FolderCloseCallback>();
	/**
	 * Once the auto-close completion sets this, further scheduleAutoClose calls do nothing.
	 */
	boolean isClosed = false;

	int touchX;
	int touchY;
	/**
	 * Drawn behind the children, inset by backgroundMargin on both sides, and ending titleHeight
	 * above the bottom.
	 */
	private Drawable layerBackground;
	private int backgroundMargin;
	Context context;

	private SkinPackageChangedNotifier skinNotifier;

	public Folder(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setAlwaysDrawnWithCacheEnabled(false);
		inflater = LayoutInflater.from(context);
		dataModel = LauncherApplication.iconCache;

		Resources resources = getResources();
		inputMethodManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		animDuration = resources.getInteger(R.integer.config_folderAnimDuration);

		if (folderName == null) {
			folderName = resources.getString(R.string.folder_name);
		}
		if (folderHintText == null) {
			folderHintText = resources.getString(R.string.folder_hint_text);
		}
		unreadMarginRight = (int) context.getResources().getDimension(
				R.dimen.folder_unread_margin_right);
		// The context must be a NavilLauncherActivity; any other context makes this cast throw
		// ClassCastException.
		launcher = (NavilLauncherActivity) context;

		// In touch mode a view only takes focus from requestFocus if it is focusable in touch
		// mode; commitRename relies on that to pull focus off the title.
		setFocusableInTouchMode(true);
        layerBackground = resources.getDrawable(R.drawable.gn_folder_layer_background);
        backgroundMargin = (int) resources.getDimension(R.dimen.folder_background_margin);

		// The manager holds its listeners weakly, so the folder keeps its own for as long as it lives.
		((LauncherApplication) context.getApplicationContext()).getSkinManager().addListener(skinNotifier = new SkinPackageChangedNotifier() {
			@Override
			public void onChanged() {
				refresh();
				refreshContent();
			}
		});


	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		contentPager = (FolderContentPagerView) findViewById(R.id.folder_content_pageview);
		// 文件夹标题文字
		titleView = (TextView) findViewById(R.id.folder_name);
		// Title taps act only while folderInfo.opened. Outside edit mode a tap starts renaming; in
		// any edit mode it finishes renaming.
		titleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getFolderInfo().opened) {
					if (NavilLauncherActivity.getEditMode() == NavilLauncherActivity.EditMode.NONE_EDIT_MODEL) {
						if (isEditEnabled()) {
							startRenaming();
						}
					} else {
						finishRenaming();
					}
				}
			}
		});
		// A spec of 0 means UNSPECIFIED with size 0, so titleHeight is the title's natural height.
		titleView.measure(0, 0);
		titleHeight = titleView.getMeasuredHeight();

		pageIndicator = (PagerIndicator) findViewById(R.id.paged_view_indicator);
		// Read from the layout params, so this is a pixel height only when the layout gives a
		// fixed size; MATCH_PARENT or WRAP_CONTENT would give -1 or -2.
		indicatorHeight = pageIndicator.getLayoutParams().height;

		titleView.setCustomSelectionActionModeCallback(selectionCallback);

		titleView.setOnEditorActionListener(this);
		// Selecting all of the text on focus makes typing replace the whole old name.
		titleView.setSelectAllOnFocus(true);
		// Adds the no-suggestion and capitalise-words flags to the title's existing input type
		// instead of replacing it.
		titleView.setInputType(titleView.getInputType()
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
				| InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	}

	@Override
	public void onClick(View v) {
		// Icons only launch outside edit mode, and views whose tag is not a ShortcutInfo are
		// ignored.
		if (NavilLauncherActivity.getEditMode() == NavilLauncherActivity.EditMode.NONE_EDIT_MODEL) {
			Object tag = v.getTag();
			if (tag instanceof ShortcutInfo) {
				ShortcutInfo info = (ShortcutInfo) tag;
				final int[] posVec = new int[2];
				v.getLocationOnScreen(posVec);
				// The source bounds are the view's rectangle in screen coordinates: its on-screen
				// top-left corner plus its width and height.
				final Rect sourceBounds = new Rect(posVec[0], posVec[1],
						posVec[0] + v.getWidth(), posVec[1] + v.getHeight());
				info.intent.setSourceBounds(sourceBounds);
				AppNewTagHelper.updateNewTag(info, v);
				// markLaunchedView runs only when the launch succeeded and the view is a
				// BubbleTextView.
				if(launcher.startActivitySafely(v, info.intent, info)
						&& v instanceof BubbleTextView) {
					launcher.markLaunchedView(v, tag);
				}
			}
		}
	}

	private boolean isEditEnabled() {
		boolean result = false;
		if (checkEditEnabled()) {
			result = true;
		}
		return result;
	}

	private boolean checkEditEnabled() {
		return true;
	}

	public void setDropPending(boolean pending) {
		dropPending = pending;
	}

	public boolean isRenaming() {
		return renaming;
	}

	public void startRenaming() {
		launcher.onFolderRenameStart(this);
		// Clearing the hint means an emptied field shows no placeholder while the user edits it.
		titleView.setHint("");
		renaming = true;
	}

	/**
	 * Tells the launcher the rename is over, hides the soft keyboard, and then commits with an
	 * accessibility announcement.
	 */
	public void finishRenaming() {
		launcher.onFolderRenameEnd();
		inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
		commitRename(true);
	}
	
	public void commitRename(boolean updatedb) {
		titleView.setHint(folderHintText);
		// The folder record is written whatever updatedb says; the flag only decides whether the
		// rename is announced.
		DataModel.getInstance(context).updateItem(folderInfo, ItemInfo.AddMode.WITHOUTICON);
		if (updatedb) {
			announce(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, String.format(getContext().getString(
					R.string.folder_renamed), folderInfo.title));
		}
		// Moving focus to the folder and collapsing the selection to 0 leaves the title with no
		// highlighted text.
		requestFocus();
		Selection.setSelection((Spannable) titleView.getText(), 0, 0);
		renaming = false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Done action ends renaming; other actions return false and keep their default
		// handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			finishRenaming();
			return true;
		}
		return false;
	}

	public View getTitleView() {
		return titleView;
	}
	
	public Drawable getFolderBackground() {
		return background;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child consumes reach the folder itself; such a touch closes the folder
		// and is consumed.
		launcher.closeFolder();
		return true;
	}

	public void setDragInfo(DragController dragInfo) {
		this.dragInfo = dragInfo;
		// The controller is forwarded only once the pager exists, so calling this before
		// onFinishInflate leaves the pager without it.
		if (contentPager != null) {
			contentPager.setDragController(dragInfo);
		}
	}

	void setFolderIcon(FolderIcon icon) {
		this.folderIcon = icon;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		// Returning true marks the event as populated without adding the children's text to it.
		return true;
	}

	public FolderInfo getFolderInfo() {
		return folderInfo;
	}

	/**
	 * Every item must be a ShortcutInfo, or the cast throws. Items are bucketed by getScreen; the
	 * HashMap gives no order between buckets, and each bucket is handled on its own.
	 */
	private Map<Integer, ArrayList<ShortcutInfo>> groupByScreen(List<ItemInfo> items) {
		Map<Integer, ArrayList<ShortcutInfo>> result = new HashMap<Integer, ArrayList<ShortcutInfo>>();
		// 按照屏幕号进行分组
		for (ItemInfo temp : items) {
			ShortcutInfo item = (ShortcutInfo) temp;
			int screen = item.getScreen();
			if (!result.containsKey(screen)) {
				result.put(screen, new ArrayList<ShortcutInfo>());
			}
			result.get(screen).add(item);
		}
		return result;
	}

	/**
	 * Sorts in descending order of cellY*columns + (cols - cellX), so higher rows come first and,
	 * within a row, lower columns come first. With 4 max columns, columns is 5 and cols is 3: cell
	 * (0,2) gives 13, cell (1,2) gives 12 and cell (0,1) gives 8.
	 */
	private class CellOrderComparator implements Comparator<ShortcutInfo> {
		int columns;
		int cols;

		public CellOrderComparator(int columns) {
			this.columns = columns;
			this.cols = contentPager.getMaxColumns() - 1;
		}

		@Override
		public int compare(ShortcutInfo lhs, ShortcutInfo rhs) {
			int leftOrder = lhs.cellY * this.columns + (cols - lhs.cellX);
			int rightOrder = rhs.cellY * this.columns + (cols - rhs.cellX);
			return rightOrder - leftOrder;
		}
	}

	/**
	 * Renumbers the sorted items row by row from the bottom row. With 4 columns and 3 rows, item 0
	 * goes to (0,2), item 3 to (3,2) and item 4 to (0,1).
	 */
	private void assignCells(ArrayList<ShortcutInfo> items) {
		int count = items.size();
		Collections.sort(items, new CellOrderComparator(contentPager.getMaxColumns() + 1));

		int row;
		int col;
		int columns = contentPager.getMaxColumns();
		for (int i = 0; i < count; i++) {
			col = i % columns;
			row = contentPager.getMaxRows() - 1 - i / columns;

			ShortcutInfo item = items.get(i);
			item.cellX = col;
			item.cellY = row;
		}
	}

	void bindFolderInfo(FolderInfo info) {
		folderInfo = info;
		List<ItemInfo> items = info.contents;
		ArrayList<ShortcutInfo> unSupportItems = new ArrayList<ShortcutInfo>();

		// Makes sure DragLayer layout params exist before any views are added.
		ensureLayoutParams(items.size());

		Map<Integer, ArrayList<ShortcutInfo>> itemsMap = groupByScreen(items);
		for (ArrayList<ShortcutInfo> item : itemsMap.values()) {
			assignCells(item);
		}
		int index = 0;
		for (int j = 0; j < items.size(); j++) {
			ShortcutInfo temp = (ShortcutInfo) items.get(j);
			// Rejected items are only collected here and removed from folderInfo after the loop,
			// so the list being iterated does not change during it.
			if(!addItemView(temp)) {
				unSupportItems.add(temp);
			} else {
				index ++;
			}
		}
		ensureLayoutParams(index);
		// 无法放入文件夹的图标从文件夹中移除，数据库中的记录保留
		for(ShortcutInfo item: unSupportItems){
			folderInfo.removeItem(item);
		}
		// Marking the cache dirty makes persistItemLocations below save the cells just assigned.
		dirty = true;
		updateFocusLinks();

		folderInfo.addListener(this);

		// 更新文件夹名称文字
		if (folderInfo.title != null && !folderName.contentEquals(folderInfo.title)) {
			titleView.setText(folderInfo.title);
		}
		persistItemLocations();
	}

	static Folder inflate2(Context context) {
		// Inflated without a parent; the open and close animations only run after the caller
		// attaches it to a DragLayer.
		Folder folder = (Folder) LayoutInflater.from(context).inflate(R.layout.user_folder, null);
		return folder;
	}

	private void prepareOpenAnimation() {
		// Only runs when attached to a DragLayer; otherwise the start values from an earlier call
		// stay in place.
		if (getParent() instanceof DragLayer) {
			DragLayer dragLayer = (DragLayer) launcher.findViewById(R.id.drag_layer);
			int currentPage = launcher.getWorkspace().getCurrentPage();
			launcher.getWorkspace().preparePage(currentPage);
			CellLayout cl = (CellLayout) launcher.getWorkspace().getChildAt(currentPage);

			Rect rect = new Rect();
			dragLayer.getDescendantRectRelativeToSelf(cl, rect);

			View previewContainer = folderIcon.findViewById(R.id.preview_background);
			// 起始缩放取文件夹图标预览区域的80%宽、60%高
			scaleStartX = 0.8f * previewContainer.getWidth() / rect.width();
			scaleStartY = 0.6f * previewContainer.getHeight() / rect.height();

			Rect r2 = new Rect();
			dragLayer.getDescendantRectRelativeToSelf(previewContainer, r2);

			// Offset from the page centre to the icon centre. For example, an icon at x=200 with
			// width 100 on a 1000-wide page gives 250 - 500 = -250.
			translationOriginX = -(rect.width() / 2.0f)
					+ (folderIcon.getX() + (folderIcon.getWidth() / 2.0f));
			// Vertical offset from the preview's centre to the centre of the page-plus-title
			// block, measured from the page top.
			translationOriginY = (r2.top + ((r2.bottom - r2.top) / 2)) - cl.getTop()
					- (cl.getHeight() + titleHeight) / 2;

			setTranslationX(translationOriginX);
			setTranslationY(translationOriginY);
			setScaleX(scaleStartX);
			setScaleY(scaleStartY);
			// Starting fully transparent keeps the shrunken folder invisible until the animator
			// runs.
			setAlpha(0f);
			animState = STATE_IDLE;
		}
	}

	public void animateOpen() {
		drawBackground = false;
		titleView.setText(folderInfo.title);
		prepareOpenAnimation();
		if (getParent() instanceof DragLayer) {
			// layoutForOpen sets lp.y, which is read just below as the y target.
			layoutForOpen();

			PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f);
			PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
			PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", 1.0f);

			float x = 0;
			float y = ((DragLayer.LayoutParams) getLayoutParams()).y;

			PropertyValuesHolder px = PropertyValuesHolder.ofFloat("x", x);
			PropertyValuesHolder py = PropertyValuesHolder.ofFloat("y", y);

			animator = AnimatorFactory.ofPropertyValuesHolder(this,
					new PropertyValuesHolder[]{alpha, sx, sy, px, py});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					animState = STATE_OPEN;
				}
			});
			animator.setDuration(animDuration);
			// A hardware layer is built before the start is posted, so the first animated frame
			// draws from the ready layer after layout has applied.
			setLayerType(LAYER_TYPE_HARDWARE, null);
			buildLayer();
			post(new Runnable() {
				@Override
				public void run() {
					animator.start();
				}
			});
		}
	}

	public void onEditModeChanged(NavilLauncherActivity.EditMode editMode) {
		final boolean isEdit = editMode != NavilLauncherActivity.EditMode.NONE_EDIT_MODEL;
		// Entering edit mode shows the indicator; leaving edit mode does not hide it here.
		if (isEdit) {
			pageIndicator.setVisibility(View.VISIBLE);
		}
		for (int k = 0; k < contentPager.getChildCount(); k++) {
			CellLayout child = (CellLayout) contentPager.getChildAt(k);
			int count = child.getChildCount();
			for (int i = 0; i < count; i++) {
				if (isEdit) {
					child.getChildAt(i).startAnimation(
							DensityHelper.getWobbleAnimation());
					// An extra page is offered only when the last page has items. When this leaves
					// exactly two pages, the indicator is set to page 0 of 2.
					if (((CellLayout) contentPager.getChildAt(contentPager
							.getChildCount() - 1)).getChildCount() != 0) {

						contentPager.addPageIfPossible();
						if (contentPager.getChildCount() == 2) {
							pageIndicator.setPage(contentPager.getChildCount() - 2,
									contentPager.getChildCount());
						}
					}
					contentPager.dropping = false;
				} else {
					child.getChildAt(i).clearAnimation();
				}
				ItemInfo info = (ItemInfo) child.getChildAt(i)
						.getTag();
				// itemType 1 或 0 的图标
				boolean isAppshortCutinfo = info.itemType == 1
						|| info.itemType == 0;
				if (isAppshortCutinfo && ((ShortcutInfo) info).isRemovable()) {
					BubbleTextView icon = (BubbleTextView) (child.getChildAt(i));
					icon.updateRemoveIcon();
				}
			}
		}
	}

	/**
	 * Every child of every page must be a BubbleTextView, or the cast throws.
	 */
	public void resetBadges() {
		for (int k = 0; k < contentPager.getChildCount(); k++) {
			CellLayout child = (CellLayout) contentPager.getChildAt(k);
			int count = child.getChildCount();
			for (int i = 0; i < count; i++) {
				BubbleTextView icon = (BubbleTextView) (BubbleTextView) child
						.getChildAt(i);
				icon.setBadgeCount(-1);
				if (icon.getBadgeCount() > 0) {
					icon.setBadgeCount(-1);
				}
			}
		}
	}

	private void announce(int type, String string) {
		AccessibilityManager accessibilityManager = (AccessibilityManager) getContext()
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// Nothing is sent when accessibility is off. Otherwise the event is filled from this view
		// first, and the text is added after that.
		if (accessibilityManager.isEnabled()) {
			AccessibilityEvent event = AccessibilityEvent.obtain(type);
			this.onInitializeAccessibilityEvent(event);
			event.getText().add(string);
			accessibilityManager.sendAccessibilityEvent(event);
		}
	}

	// Focuses the first item of the first page.
	final void focusFirstItem() {
		final CellLayout page = (CellLayout) contentPager.getChildAt(0);
		// When cell (0,0) of page 0 is empty, no view takes focus.
		final View child = page.getChildAt(0, 0);
		if (child != null) {
			child.requestFocus();
		}
	}

	public void animateClose() {
		if (getParent() instanceof DragLayer) {
			drawBackground = false;
			// Returns to page 0 before shrinking back onto the icon.
			contentPager.setCurrentPage(0);

			DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
			DragLayer dragLayer = (DragLayer) launcher.findViewById(R.id.drag_layer);
			Rect rect = new Rect();
			dragLayer.getDescendantRectRelativeToSelf(folderIcon, rect);

			PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0f);
			// Targets are the values prepareOpenAnimation saved, so a close only lands on the icon
			// after an open has computed them; the y target is lp.y plus the saved vertical
			// offset.
			PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", scaleStartX);
			PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", scaleStartY);

			PropertyValuesHolder px = PropertyValuesHolder.ofFloat("x", translationOriginX);
			PropertyValuesHolder py = PropertyValuesHolder.ofFloat("y", lp.y
					+ translationOriginY);

			animator = AnimatorFactory.ofPropertyValuesHolder(this,
					new PropertyValuesHolder[]{alpha, sx, sy, px, py});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					animState = STATE_CLOSING;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					animState = STATE_IDLE;
					// close() detaches the view first, and only then is the hardware layer
					// released.
					close();
					setLayerType(LAYER_TYPE_NONE, null);
				}
			});
			animator.setDuration(animDuration);
			setLayerType(LAYER_TYPE_HARDWARE, null);
			buildLayer();
			post(new Runnable() {
				@Override
				public void run() {
					animator.start();
				}
			});
		}
	}

	void refresh() {
		// Rebinds the whole folderInfo; the skin change listener calls this.
		bindFolderInfo(folderInfo);
	}

	@Override
	public boolean canAcceptDrop() {
		return true;
	}

	@Override
	public boolean previewDrop(DragObject d) {
		// dragInfo must be an ItemInfo; only types 1 and 0 are accepted, and only while the pages
		// still have room.
		final int itemType = ((ItemInfo) d.dragInfo).itemType;

		boolean acceptable = itemType == 1
				|| itemType == 0;

		acceptable = acceptable && !isPagesFull();

		return acceptable;
	}

	@Override
	public void onDragEnter(DragObject d) {
	}

	protected boolean findSpaceFor(ShortcutInfo item) {
		boolean found = false;
		int[] vacant = new int[2];

		// 依次在各页查找能放下该图标的空位
		int pageCount = contentPager.getChildCount();
		int page;
		for (page = 0; page < pageCount; page++) {
			CellLayout cellLayout = (CellLayout) contentPager.getChildAt(page);
			if (cellLayout.findCellForSpan(vacant, item.spanX, item.spanY)) {
				item.page = page;
				item.cellX = vacant[0];
				item.cellY = vacant[1];
				found = true;
				break;
			}
		}
		// 没有空位时放到新的一页，最多9页
		if (!found) {
			int MAX_NUM_PAGES = 9;
			if (pageCount < MAX_NUM_PAGES) {
				item.page = pageCount;
				item.cellX = 0;
				item.cellY = contentPager.getMaxRows() - 1;
				found = true;
			}
		}

		return found;
	}

	protected boolean addItemView(ShortcutInfo item) {
		boolean status = true;

		// The view is built and configured before the position check, so a rejected item still
		// creates a view that is never attached.
		BubbleTextView textView = (BubbleTextView) launcher.createShortcut(R.layout.application, null, item);

		textView.applyFromShortcutInfo(item, dataModel);
		textView.setUnreadMarginRight(unreadMarginRight);
		textView.setBadgeCount(item.badgeCount);

		textView.setOnClickListener(this);
		textView.setLauncher(launcher);

		// 检查页号和行列是否越界
		if (item.page >= 9 || item.cellX < 0 || item.cellY < 0
				|| item.cellX >= contentPager.getMaxColumns()
				|| item.cellY >= contentPager.getMaxRows()) {
			DebugLog.e(LOG_TAG, "Folder order not properly persisted during bind");
			if (!findSpaceFor(item)) {
				return false;
			}
		}

		textView.setOnKeyListener(new FolderKeyListener());

		if (!contentPager
				.addItemAt(textView, item.page, item.cellX, item.cellY, item.spanX, item.spanY, false)) {
			// Status turns false when the pager refuses the item, so callers see that failure too.
			status = false;
		}

		return status;
	}

	/**
	 * True when cellXY1 has the greater row, or the same row and the greater column. For example,
	 * (2,1) against (3,0) is true because row 1 is greater than row 0.
	 */
	boolean isCellBefore(int[] cellXY1, int[] cellXY2) {
		return cellXY1[1] > cellXY2[1] || (cellXY1[1] == cellXY2[1] && cellXY1[0] > cellXY2[0]);
	}

	// 将 currentCell 与 targetCell 之间的图标依次向空位移动一格
	private void shiftCellsToward(int[] currentCell, int[] targetCell) {
		// Each successful move uses the current delay and then adds a shrinking step; the int cast
		// gives delays of 0, 30, 57 and 81 ms for the first four moves.
		int startDelay = 0;
		float delayAmount = 30;

		// currentCell is the empty cell, and it follows each icon that moves into it, so the next
		// icon fills the cell just left. This works on page 0 only.
		if (isCellBefore(targetCell, currentCell)) {
			// When the target is later, the walk goes forward from the cell after currentCell,
			// wrapping to the next row when currentCell is in the last column.
			boolean wrapAroundToNextRow = currentCell[0] >= contentPager.getMaxColumns() - 1;
			int row = wrapAroundToNextRow ? currentCell[1] + 1 : currentCell[1];
			for (; row <= targetCell[1]; row++) {
				int col = row == currentCell[1] ? currentCell[0] + 1 : 0;
				// Rows before the target row run to the last column, and the target row stops at
				// the target column.
				int endCol = row < targetCell[1] ? contentPager.getMaxColumns() - 1 : targetCell[0];
				for (; col <= endCol; col++) {
					View view = ((CellLayout) contentPager.getChildAt(0)).getChildAt(col, row);
					if (((CellLayout) contentPager.getChildAt(0)).animateChildToPosition(view,
							currentCell[0], currentCell[1], PREVIEW_DURATION, startDelay, true, true)) {
						currentCell[0] = col;
						currentCell[1] = row;
						startDelay += delayAmount;
						delayAmount *= 0.9;
					}
				}
			}
		} else {
			// Otherwise the walk goes backward from the cell before currentCell, wrapping to the
			// previous row when currentCell is in column 0.
			boolean wrapAroundToPrevRow = currentCell[0] == 0;
			for (int row = wrapAroundToPrevRow ? currentCell[1] - 1 : currentCell[1]; row >= targetCell[1]; row--) {
				int col = row == currentCell[1] ? currentCell[0] - 1 : contentPager.getMaxColumns() - 1;
				int endCol = row > targetCell[1] ? 0 : targetCell[0];
				for (; col >= endCol; col--) {
					View ref = ((CellLayout) contentPager.getChildAt(0)).getChildAt(col, row);
					if (((CellLayout) contentPager.getChildAt(0)).animateChildToPosition(ref,
							currentCell[0], currentCell[1], PREVIEW_DURATION, startDelay, true, true)) {
						currentCell[0] = col;
						currentCell[1] = row;
						startDelay += delayAmount;
						delayAmount *= 0.9;
					}
				}
			}
		}
	}

	@Override
	public void onDragMove(DragObject d) {
		// Hover tracking uses the centre of the drag view's region and looks only at page 0.
		float[] r = computeDragPosition(d.x, d.y, d.xOffset, d.yOffset, d.dragView, null);
		hoverCell = ((CellLayout) contentPager.getChildAt(0)).findNearestArea((int) r[0],
				(int) r[1], 1, 1, hoverCell);
		// 移动到新的单元格时重置计时器
		if (hoverCell[0] != lastHoverCell[0] || hoverCell[1] != lastHoverCell[1]) {
			hoverTimer.cancel();
			hoverTimer.start(150L);
			lastHoverCell[0] = hoverCell[0];
			lastHoverCell[1] = hoverCell[1];
		}
	}

	private float[] computeDragPosition(int x, int y, int xOffset, int yOffset, DragBounds db,
			float[] r) {
		if (r == null) {
			r = new float[2];
		}
		// Example: x=300 with xOffset=40 and a region 80 wide gives 260 + 40 = 300; the half width
		// is taken by integer division. A supplied r is filled and returned instead of a new
		// array.
		int left = x - xOffset;
		int top = y - yOffset;
		r[0] = left + db.getDragRegion().width() / 2;
		r[1] = top + db.getDragRegion().height() / 2;
		return r;
	}

	public void onDragStart() {
	}

	@Override
	public void onDragEnd() {
	}

	public void resetDragState() {
		// Closes the folder and forgets the dragged item; needsRelayout makes the next close()
		// recompute the layout params.
		launcher.closeFolder();
		dragItem = null;
		dragView = null;
		dropHandled = false;
		needsRelayout = true;
	}

	@Override
	public void onDragExit(DragObject d) {
		// Only an unsuccessful drag starts the close countdown, but the hover countdown is
		// cancelled in every case.
		if (!d.success) {
			closeTimer.start(CLOSE_DELAY);
		}
		hoverTimer.cancel();
	}

	@Override
	public void onDrop(View view, DragObject dragObject, boolean supportsDropAnimation,
			boolean insertAtFirst) {
		// With insertAtFirst, a folder holding one item or none starts auto-closing. Otherwise the
		// folder icon takes the drop, and a running close countdown is recorded in closePending.
		if (insertAtFirst) {
			if (contentPager.countItems() <= 1) {
				scheduleAutoClose();
			}
		} else {
			folderIcon.acceptDrop(dragObject);
			if (closeTimer.isPending()) {
				closePending = true;
			}
		}
		// A drop onto another view while the close countdown runs cancels it and resets the drag
		// state.
		if (view != this && closeTimer.isPending()) {
			closeTimer.cancel();
			resetDragState();
		}
		// Every drop clears the drop flags and references, so the next drag starts clean, and then
		// saves the icon cells.
		reopenPending = false;
		dropPending = false;
		resumeDrop = false;
		dragItem = null;
		dragView = null;
		dropHandled = false;
		persistItemLocations();
	}

	private void persistItemLocations() {
		// Saves the cells of the current views, on every page, as collectItemViews finds them.
		ArrayList<View> views = getItemViews();
		List<ItemInfo> items = new ArrayList<ItemInfo>();
		ItemInfo info;
		for (int i = 0; i < views.size(); i++) {
			info = (ItemInfo) views.get(i).getTag();
			items.add(info);
		}
		// Saves asynchronously in LOCATION mode, in the page, row and column order of the views.
		DataModel
				.getInstance(context).saveItemsAsync(items, ItemInfo.AddMode.LOCATION);
	}

	@Override
	public void onDragDelta(DragObject dragObject, int xOffset, int yOffset, PointF dragVec) {
	}

	public void onFlingToDeleteCompleted() {
	}

	public void flagDeferredClose() {
		// Has an effect only while a drop is pending.
		if (dropPending) {
			resumeDrop = true;
		}

	}

	@Override
	public boolean isDropEnabled() {
		return true;
	}

	@Override
	public DropTarget getDropTargetAt(DragObject d) {
		return null;
	}

	private void refreshItemViews(int count) {
		// Refreshes only the cached list, and only when it is dirty.
		getItemViews();
	}

	public boolean isPagesFull() {
		// Reports false before the pager has been inflated.
		return contentPager != null ? contentPager.isFull() : false;
	}

	/**
	 * Sizes the folder to the current workspace page plus the title and places it at the page's
	 * top-left corner. preparePage and restorePage bracket the measurement.
	 */
	private void layoutForOpen() {
		DragLayer.LayoutParams lp = (DragLayer.LayoutParams) getLayoutParams();
		int contentAreaWidth = getPaddingLeft() + getPaddingRight();
		int contentAreaHeight = getPaddingTop() + getPaddingBottom() + titleHeight
				+ indicatorHeight;

		DragLayer dragLayer = (DragLayer) launcher.findViewById(R.id.drag_layer);
		// The returned scale is the icon's scale relative to the drag layer, and it is applied to
		// the icon size when finding the centre.
		float scale = dragLayer.getDescendantRectRelativeToSelf(this.folderIcon, tempRect);

		// 文件夹图标的中心坐标
		int centerX = (int) (tempRect.left + tempRect.width() * scale / 2);
		int centerY = (int) (tempRect.top + scale * tempRect.height() / 2);

		int folderLeft = centerX - contentAreaWidth / 2;
		int folderTop = centerY - contentAreaHeight / 2;

		int currentPage = launcher.getWorkspace().getCurrentPage();
		launcher.getWorkspace().preparePage(currentPage);
		CellLayout cl = (CellLayout) launcher.getWorkspace().getChildAt(currentPage);

		Rect rect = new Rect();
		dragLayer.getDescendantRectRelativeToSelf(cl, rect);
		launcher.getWorkspace().restorePage(currentPage);

		float right = rect.left + rect.width();
		float left = rect.left;
		float top = rect.top;
		float bottom = rect.top + rect.height();

		// 以下边界调整的结果未被使用，文件夹始终铺满当前页
		left = Math.max(left, folderLeft);
		left = Math.min(left, right - contentAreaWidth);
		top = Math.max(top, folderTop);
		top = Math.min(top, bottom - contentAreaHeight);

		if (contentAreaWidth >= rect.width()) {
			left = rect.left + (rect.width() - contentAreaWidth) / 2;
		}
		if (contentAreaHeight >= rect.height()) {
			top = rect.top + (rect.height() - contentAreaHeight) / 2;
		}

		// 文件夹宽度，我们用全宽
		lp.width = rect.width();
		// 文件夹高度为内容区高度加标题高度
		lp.height = (int) rect.height() + titleHeight;
		lp.x = (int) rect.left;
		lp.y = (int) rect.top;

		int width = lp.width;
		int height = lp.height;

		int cX = width / 2;
		int cY = height / 2;
		setPivotX(cX);
		setPivotY(cY);
		// The centre is mapped onto the icon via contentAreaWidth. For example, a width of 1000
		// gives cX=500; with 40 px of padding and a 120 px icon, this gives (500/40)*120 = 1500.
		animPivotX = (int) ((cX * 1.0f / contentAreaWidth) * folderIcon.getMeasuredWidth());
		animPivotY = (int) ((cY * 1.0f / contentAreaHeight) * folderIcon.getMeasuredHeight());

	}

	float getAnimPivotX() {
		return animPivotX;
	}

	float getAnimPivotY() {
		return animPivotY;
	}

	/**
	 * Callback invoked after the folder has been closed.
	 */
	public interface FolderCloseCallback {
		abstract void onClosed();
	}

	/**
	 * Creates zero-size DragLayer params with customPosition set, so the x, y, width and height
	 * that layoutForOpen writes are used. Existing params are kept as they are.
	 */
	private void ensureLayoutParams(int count) {
		refreshItemViews(count);
		if ((DragLayer.LayoutParams) getLayoutParams() == null) {
			DragLayer.LayoutParams lp = new DragLayer.LayoutParams(0, 0);
			lp.customPosition = true;
			setLayoutParams(lp);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The pager is measured exactly to the space left after padding, title and indicator.
		int contentWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
				- getPaddingRight());
		int contentHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
				- getPaddingBottom() - titleHeight - indicatorHeight);
		contentPager.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));

		// Adds back what was subtracted. For example, an exact height of 1600 with 40 px of
		// padding, a 60 px title and a 20 px indicator gives a 1480 px pager and a total of 1600
		// again.
		int width = getPaddingLeft() + getPaddingRight() + contentPager.getMeasuredWidth();
		int height = getPaddingTop() + getPaddingBottom() + contentPager.getMeasuredHeight()
				+ titleHeight + indicatorHeight;

		// The title is measured with an unspecified width and exactly titleHeight in height.
		titleView.measure(0, MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
		// The indicator takes the pager's width minus its own padding.
		int indicatorWidth = contentPager.getMeasuredWidth() - pageIndicator.getPaddingLeft()
				- pageIndicator.getPaddingRight();
		pageIndicator.measure(MeasureSpec.makeMeasureSpec(indicatorWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	public int getCellCount() {
		// Counts only the views on page 0, while getItemCount counts across every page.
		return ((CellLayout) contentPager.getChildAt(0)).getChildCount();
	}

	public int getItemCount() {
		return contentPager.countItems();
	}

	public View getItemView(int index) {
		// Indexes page 0's children; out-of-range indexes yield null.
		View result = ((CellLayout) contentPager.getChildAt(0)).getChildAt(index);
		return result;
	}

	final void close() {
		// Detaches itself and notifies the pager, then hands drop target, scrolling and move
		// handling back to the workspace, and finally gives focus to the folder icon.
		DragLayer parent = (DragLayer) getParent();
		if (parent != null) {
			parent.removeView(this);
		}

		contentPager.onFolderClosed();

		dragInfo.removeDropTarget((DropTarget) contentPager);
		dragInfo.setDragScroller((DragScrollTarget) launcher.getWorkspace());
		dragInfo.setScrollView((View) launcher.getWorkspace());
		dragInfo.setMoveTarget((View) launcher.getWorkspace());
		clearFocus();
		folderIcon.requestFocus();
		if (needsRelayout) {
			ensureLayoutParams(getCellCount());
			needsRelayout = false;
		}
		// A folder left with one item or none auto-closes, unless a drop is pending; in that case
		// reopenPending is set instead.
		if (getItemCount() <= 1) {
			if (!dropPending) {
				scheduleAutoClose();
			} else if (dropPending) {
				reopenPending = true;
			}
		}
		closePending = false;
		folderIcon.refreshUnreadCount();
		// After 200 ms the launcher's closeFolder runs, unless a reopen or a drop is still
		// pending.
		postDelayed(new Runnable() {
			public void run() {
				if (!(reopenPending || dropPending)) {
					launcher.closeFolder();
				}
			}
		}, 200);

		// Each callback runs once, and the list is then emptied.
		if (!closeCallbacks.isEmpty()) {
			for (FolderCloseCallback callback : closeCallbacks) {
				callback.onClosed();
			}
			closeCallbacks.clear();
		}
	}

	public void scheduleAutoClose() {
		if (!isClosed) {
			// When the preview animation ends, the folder is marked closed and its dismissal
			// pending, and a posted step closes it and hides the folder icon.
			Runnable onComplete = new Runnable() {
				@Override
				public void run() {
					isClosed = true;
					dismissPending = true;
					post(new Runnable() {
						@Override
						public void run() {
							launcher.closeFolder();
							close();
							folderIcon.setVisibility(View.GONE);
							folderIcon.refreshUnreadCount();

						}
					});
				}
			};
			View firstItem = contentPager.findFirstItemView();
			// When the pager has no item view, nothing is animated and isClosed stays false.
			if (firstItem != null) {
				folderIcon.animatePreviewFrom(firstItem, onComplete);
			}
		}
	}

	boolean isDismissPending() {
		return dismissPending;
	}

	// 标题的四个方向焦点都指向最后一个图标
	final void updateFocusLinks() {
		// When page 0 is empty the index is -1, getItemView returns null, and the links are left
		// unchanged.
		final View last = getItemView(getCellCount() - 1);
		final View first = getItemView(getCellCount() - 1);

		if (last != null) {
			titleView.setNextFocusDownId(last.getId());
			titleView.setNextFocusRightId(last.getId());
			titleView.setNextFocusLeftId(last.getId());
			titleView.setNextFocusUpId(last.getId());
		}
	}

	@Override
	public void onDrop(DragObject d) {
		ShortcutInfo item = (ShortcutInfo) d.dragInfo;
		// Only the item this folder is dragging itself gets its view put back, at dragOffset on
		// the item's page.
		if (item == dragItem) {
			final ShortcutInfo info = (ShortcutInfo) dragView.getTag();
			final CellLayout cellLayout = (CellLayout) contentPager.getChildAt(item.page);
			final CellLayout.LayoutParams lp = (CellLayout.LayoutParams) dragView.getLayoutParams();
			info.cellX = lp.cellX = dragOffset[0];
			info.cellY = lp.cellY = dragOffset[1];
			cellLayout.addViewToCellLayout(dragView, -1, (int) item.id, lp, true);
			// A drag view that has drawn animates into place; otherwise the real view is shown at
			// once and the drag is told not to delete it.
			if (d.dragView.hasDrawn()) {
				launcher.getDragLayer().animateViewIntoPosition(d.dragView, dragView);
			} else {
				d.deleteOnDrop = false;
				dragView.setVisibility(View.VISIBLE);
			}
			dirty = true;
			refreshItemViews(getCellCount());
			// Setting dropHandled keeps onItemAdded from adding a second view for this item if it
			// runs for it.
			dropHandled = true;
		}
		// Every dropped item is added to folderInfo, whether or not it was this folder's own drag.
		folderInfo.addItem(item);
	}

	@Override
	public void onItemAdded(ShortcutInfo item) {
		dirty = true;
		// findSpaceFor always picks a new position, even for an item that already has one, before
		// the view is added.
		if (!dropHandled && findSpaceFor(item) && addItemView(item)) {
			// 编辑模式下打开的文件夹，新图标启动抖动动画
			if (getFolderInfo().opened
					&& NavilLauncherActivity.getEditMode() != NavilLauncherActivity.EditMode.NONE_EDIT_MODEL) {
				Animation shakeAnimation = DensityHelper.getWobbleAnimation();
				final CellLayout cellLayout = (CellLayout) contentPager.getChildAt(item.page);
				cellLayout.getChildAt(item.cellX, item.cellY).startAnimation(
						shakeAnimation);
			}
			// Saves the position with the folder's id as container and screen 0.
			ViewUtil.updateItem(launcher, item, folderInfo.id, 0, item.cellX, item.cellY);
		}
	}

	@Override
	public void onItemsChanged(List<ItemInfo> items, List<View> list) {
		if (list != null) {
			for (View v : list) {
				// Only BubbleTextView entries are rebound; any other view is skipped.
				if (v instanceof BubbleTextView) {
					dirty = true;
					bindItemView((BubbleTextView) v);
				}
			}
		}
	}

	private void bindItemView(BubbleTextView textView) {
		ShortcutInfo item = (ShortcutInfo) textView.getTag();
		if (item != null) {
			textView.setUnreadMarginRight(unreadMarginRight);
			textView.setBadgeCount(item.badgeCount);

			textView.setOnClickListener(this);
			textView.setLauncher(launcher);

			// 页号或行列越界时只记录日志
			if (item.page >= 9 || item.cellX < 0 || item.cellY < 0
					|| item.cellX >= contentPager.getMaxColumns()
					|| item.cellY >= contentPager.getMaxRows()) {
				DebugLog.e(LOG_TAG, "Folder order not properly persisted during bind");
			}
			textView.setOnKeyListener(new FolderKeyListener());
			contentPager.addItemAt(textView, item.page, item.cellX, item.cellY,
					item.spanX, item.spanY, false);
			folderIcon.invalidate();
			folderIcon.requestLayout();
		}
	}

	@Override
	public void onItemRemoved(final ShortcutInfo item) {
		// Calls from other threads are posted, so the view changes run on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				@Override
				public void run() {
					removeItem(item);
				}
			});
		} else {
			removeItem(item);
		}
	}

	private void removeItem(ShortcutInfo item) {
		dirty = true;
		// The item being dragged is skipped here.
		if (item != dragItem) {
			contentPager.removeItem(item);
			DebugLog.e(LOG_TAG, "removeItemAndResetView -- getTotleCount()==" + getItemCount());
			// Pages are compacted only outside edit mode.
			if (NavilLauncherActivity.getEditMode() == NavilLauncherActivity.EditMode.NONE_EDIT_MODEL) {
				contentPager.refreshPages(true);
			}
			// While the folder is open, the relayout waits for close(); otherwise it happens at
			// once.
			if (animState == STATE_OPEN) {
				needsRelayout = true;
			} else {
				ensureLayoutParams(getCellCount());
			}
			// 文件夹只剩一个图标时关闭
			if (getItemCount() <= 1) {
				if (!dropPending) {
					// An open folder is closed through the launcher; a closed one starts the
					// preview auto-close.
					if (folderInfo.opened) {
						launcher.closeFolder();
					} else {
						scheduleAutoClose();
					}
				}
			}
		}
	}

	@Override
	public void onFolderChanged() {
		// Posted, so the pages are refreshed on the UI thread after the current work.
		post(new Runnable() {
			@Override
			public void run() {
				refreshContent();
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	@Override
	public void onOpened() {
		focusFirstItem();
	}

	/**
	 * The folder closed; its views stay bound to the info for the next opening.
	 */
	@Override
	public void onRecycle() {
	}

	void addShortcut(ShortcutInfo item) {
		// Only updates folderInfo; no view is created here.
		folderInfo.addItem(item);
	}

	public ArrayList<View> getItemViews() {
			return collectItemViews(true);
	}

	public ArrayList<View> collectItemViews(boolean order) {
		// The list is rebuilt only when dirty. It walks every page in turn, each row by row, from
		// top to bottom.
		if (dirty) {
			itemViews.clear();
			for (int page = 0; page < contentPager.getChildCount(); page++) {
				CellLayout cellLayout = (CellLayout) contentPager.getChildAt(page);
				for (int y = 0; y < cellLayout.getCountY(); y++) {
					for (int x = 0; x < cellLayout.getCountX(); x++) {
						View item = cellLayout.getChildAt(x, y);
						if (item != null) {
							ShortcutInfo info = (ShortcutInfo) item.getTag();
							itemViews.add(item);
						}
					}
				}
			}
			// Stays clean until markDirty or another write to dirty, so page changes made
			// elsewhere must mark the cache dirty.
			dirty = false;
		}

		return itemViews;
	}

	@Override
	public void onLayoutChanged(int[] cells) {
		// Forwards the cells that changed to the drag layer.
		launcher.getDragLayer().onFolderLayoutChanged(this, cells);
	}

	public void markDirty() {
		dirty = true;
	}

	public void refreshContent() {
		contentPager.refreshPages(true);
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (drawBackground) {
			// Example: a 720x1300 folder with a 16 px margin and a 60 px title gives bounds (16,
			// 0, 704, 1240). Painting it before the children keeps the icons on top.
			layerBackground.setBounds(backgroundMargin, 0, getRight() - getLeft() - backgroundMargin, getBottom() - getTop() - titleHeight);
			layerBackground.draw(canvas);
		}
		super.dispatchDraw(canvas);
	}

	public void addCloseCallback(FolderCloseCallback callback) {
		// Runs only on the next close(), which clears the list.
		this.closeCallbacks.add(callback);
	}

	/**
	 * Set on the title in onFinishInflate. Returning false from onCreateActionMode stops the
	 * selection action mode, so no cut or copy bar appears while renaming.
	 */
	private ActionMode.Callback selectionCallback = new ActionMode.Callback() {
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}
	};
}
