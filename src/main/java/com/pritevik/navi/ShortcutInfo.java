package com.pritevik.navi;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pritevik.navi.LauncherContract.Favorites;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * An app (or a shortcut into one) on the desktop, in the hotseat or in a folder: what it starts,
 * its icon and how it has been used.
 */
public class ShortcutInfo extends ItemInfo {
    public static final int ICON_SOURCE_DEFAULT = 0;
    public static final int ICON_SOURCE_PACKAGE = 1;
    public static final int ICON_SOURCE_ASSET = 2;
    public static final int ICON_SOURCE_OVERRIDE = 3;

    /** The type a new item gets: an application. */
    public static final int DEFAULT_ITEM_TYPE = Favorites.ITEM_TYPE_APPLICATION;

    public Intent intent;
    public String packageName;
    public String className;
    public ComponentName componentName;
    public ResolveInfo resolveInfo;
    public Bitmap iconBitmap;

    /** The page of the folder that holds it. */
    public int page;

    public int badgeCount;

    private int iconSource = ICON_SOURCE_DEFAULT;
    private boolean iconLoaded;
    private boolean usingFallbackIcon;
    private boolean customIcon;
    /**
     * True until a resolved activity shows a system app, so items built without one count as
     * removable.
     */
    private boolean userApp = true;
    private long lastUseTime;
    private int searchCount;
    private ShortcutListener listener;
    private BubbleTextView bubbleTextView;
    private Binding binding;

    public ShortcutInfo() {
        // The other constructors call this() first, so every item starts with this type.
        itemType = DEFAULT_ITEM_TYPE;
    }

    /**
     * The app that the resolved activity belongs to, started as from the app list.
     */
    public ShortcutInfo(PackageManager packageManager, ResolveInfo info) {
        this();
        setComponentName(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        resolveInfo = info;
        // A clear FLAG_SYSTEM means the app wasn't installed with the system.
        userApp = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        title = info.loadLabel(packageManager);
    }

    /**
     * As above, with the icon and title from the icon cache.
     */
    public ShortcutInfo(PackageManager packageManager, ResolveInfo info, IconCache iconCache,
                        HashMap<Object, CharSequence> labelCache) {
        this(packageManager, info);
        // Runs after the label was loaded, so whatever the cache sets replaces it.
        iconCache.applyIconAndTitle(this, info, labelCache);
    }

    /**
     * The PNG bytes kept in the icon column; null when the bitmap can't be written.
     */
    public static byte[] flattenBitmap(Bitmap bitmap) {
        // The buffer is sized for raw pixels at 4 bytes each: a 96 by 96 icon reserves 36,864
        // bytes. PNG is lossless, so the quality 100 is ignored.
        ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
        return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? out.toByteArray() : null;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    /**
     * Also the package, the class and the launch intent of the component.
     */
    public void setComponentName(ComponentName componentName) {
        this.componentName = componentName;
        packageName = componentName.getPackageName();
        className = componentName.getClassName();
        // Replaces any intent set before. The app starts in its own task, reset if needed, as from
        // the app list.
        intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public int getFolderPageIndex() {
        return page;
    }

    public void setFolderPageIndex(int page) {
        this.page = page;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    /** How often the search has started it. */
    public int getLaunchCount() {
        return searchCount;
    }

    /** The search lists the apps it started most often first, */
    public int getPriority() {
        return searchCount;
    }

    /** then the apps used most. */
    public float getWeight() {
        return getScore();
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /**
     * The icon, looked up in the cache the first time it is asked for.
     */
    public Bitmap getIcon(IconCache iconCache) {
        // Looked up only while null, so a cache that returns null makes the next call look again.
        if (iconBitmap == null) {
            iconBitmap = iconCache.getShortcutIcon(this);
        }
        return iconBitmap;
    }

    public void setIcon(Bitmap icon) {
        iconBitmap = icon;
    }

    public void setIcon(Drawable icon) {
        // A bitmap drawable's bitmap is kept as it is, not copied.
        if (icon instanceof BitmapDrawable) {
            iconBitmap = ((BitmapDrawable) icon).getBitmap();
            return;
        }
        // A drawable with no intrinsic size reports -1. At least 1 pixel each way keeps
        // createBitmap from throwing.
        iconBitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconBitmap);
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
    }

    public int getIconSource() {
        return iconSource;
    }

    public void setIconSource(int iconSource) {
        this.iconSource = iconSource;
    }

    public void setIconLoaded(boolean iconLoaded) {
        this.iconLoaded = iconLoaded;
    }

    public void setUsingFallbackIcon(boolean usingFallbackIcon) {
        this.usingFallbackIcon = usingFallbackIcon;
    }

    /**
     * The icon was chosen for the item rather than taken from its package.
     */
    public void setCustomIcon(boolean customIcon) {
        this.customIcon = customIcon;
    }

    /**
     * The icon was changed: the view that shows it draws it again.
     */
    public void markIconChanged() {
        // Nothing happens when no view listens.
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Not a system app, so it can be uninstalled.
     */
    public boolean isUserApp() {
        return userApp;
    }

    /**
     * Whether edit mode offers to remove it: a system app can't be uninstalled.
     */
    public boolean isRemovable() {
        return isUserApp();
    }

    /**
     * Whether the package is installed and not part of the system.
     */
    public boolean canUninstall(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // An app installed with the system can't be uninstalled.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that isn't installed can't be uninstalled either.
            return false;
        }
    }

    public void setListener(ShortcutListener listener) {
        this.listener = listener;
    }

    public void setBubbleTextView(BubbleTextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
    }

    public void setBinding(Binding binding) {
        this.binding = binding;
    }

    /**
     * An app in a folder stands on the folder's page as well as its cell.
     */
    @Override
    public void onAddToDatabase(ContentValues values, AddMode mode) {
        super.onAddToDatabase(values, mode);
        // The folder page is written in every mode, LOCATION included.
        values.put(Favorites.COLUMN_FOLDER_PAGE_INDEX, page);
        // LOCATION writes only where the item stands, not what it starts.
        if (mode == AddMode.LOCATION) {
            return;
        }
        values.put(Favorites.COLUMN_PACKAGE_NAME, packageName);
        values.put(Favorites.COLUMN_CLASS_NAME, className);
        values.put(Favorites.COLUMN_INTENT, intent == null ? null : intent.toUri(0));
        // Written as the decimal string of the value.
        values.put(Favorites.COLUMN_LAST_USE_TIME, String.valueOf(lastUseTime));
        values.put(Favorites.COLUMN_SEARCH_COUNT, searchCount);
        // Only DEFAULT writes the icon, and only when there is one. A failed PNG write stores
        // null.
        if (mode == AddMode.DEFAULT && iconBitmap != null) {
            values.put(Favorites.COLUMN_ICON, flattenBitmap(iconBitmap));
        }
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        listener = null;
        bubbleTextView = null;
        binding = null;
    }

    /**
     * What the item tells the view that shows it.
     */
    public interface ShortcutListener {
        void onRefresh();

        Bitmap getBitmap();

        void onDisplay();

        void onPress();
    }

    /**
     * What binds an item to the view made for it.
     */
    public static class Binding {
    }
}
