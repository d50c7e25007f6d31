package com.pritevik.navi.load.loadtask;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.pritevik.navi.DensityHelper;
import com.pritevik.navi.ItemInfo;
import com.pritevik.navi.LauncherApplication;
import com.pritevik.navi.ShortcutInfo;
import com.pritevik.navi.db.DataModel;
import com.pritevik.navi.load.LoadDataModel;
import com.pritevik.navi.load.bind.AppViewBinder;
import com.pritevik.navi.load.bind.ViewBinder;
import com.pritevik.navi.load.process.HideInfoProcessor;
import com.pritevik.navi.load.process.HideWorkspaceInfoProcessor;
import com.pritevik.navi.load.process.NewInfoProcessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes the task that loads one kind of items: a loader finds them, a consumer places them (the
 * stored places of the desktop, the hotseat and the folders are kept as they are) and a binder
 * makes their views for the launcher.
 */
public class LoadTaskFactory {

    public enum LoadTaskType {
        HOTSEAT, DESKTOP, FOLDER, HIDEAPPS, HIDEFOLDER, HIDEWORKSPACE, NEWAPPS
    }

    /** Screen 20 of the desktop holds the hidden apps. */
    private static final int HIDDEN_SCREEN = 20;

    private interface Loader {
        List<ItemInfo> load();
    }

    public static Runnable createTask(Context context, LoadListener listener, LoadDataModel model,
                                      LoadTaskType type) {
        // Container -1 and no screens suffice for HOTSEAT, HIDEAPPS and NEWAPPS, which use neither
        // argument.
        return createTask(context, listener, model, type, -1, null);
    }

    /**
     * The container is the desktop (-1), the hidden desktop (-102) or a folder's id; the screens
     * are the desktop pages to load, or for a folder the pages of the folder.
     */
    public static Runnable createTask(Context context, LoadListener listener, LoadDataModel model,
                                      LoadTaskType type, int container, int[] screens) {
        switch (type) {
            case HOTSEAT:
                // The hotseat is container -101, and all of its items are loaded (no screens).
                return task(stored(context, -101, null), null, new ViewBinder(context, listener), type);
            case DESKTOP:
                return task(stored(context, -1, screens), null, new ViewBinder(context, listener), type);
            // A folder and a hidden folder load and bind alike, through AppViewBinder.
            case FOLDER:
            case HIDEFOLDER:
                return task(stored(context, container, screens), null,
                        new AppViewBinder(context, listener), type);
            // Unlike HIDEAPPS, this one takes its container and screens from the caller.
            case HIDEWORKSPACE:
                return task(stored(context, container, screens),
                        new HideWorkspaceInfoProcessor(context, model), new ViewBinder(context, listener), type);
            case HIDEAPPS:
                // The hidden apps are desktop items stored on HIDDEN_SCREEN.
                return task(stored(context, -1, new int[] {HIDDEN_SCREEN}),
                        new HideInfoProcessor(context, model), new ViewBinder(context, listener), type);
            case NEWAPPS:
            // Any type without its own case loads new apps, so a new enum constant needs a case
            // here.
            default:
                return task(newApps(context, model), new NewInfoProcessor(context, model),
                        new ViewBinder(context, listener), type);
        }
    }

    private static Runnable task(final Loader loader, final InfoConsumer consumer,
                                 final FinishCallback binder, final LoadTaskType type) {
        return new Runnable() {
            @Override
            public void run() {
                List<ItemInfo> infos = loader.load();
                // With nothing loaded, neither the consumer nor the binder runs, so the listener
                // hears nothing for this type.
                if (infos.isEmpty()) {
                    return;
                }
                // The consumer may drop or add items before the binder sees the list.
                if (consumer != null) {
                    consumer.consume(infos);
                }
                binder.onFinish(infos, type);
            }
        };
    }

    private static Loader stored(final Context context, final int container, final int[] screens) {
        return new Loader() {
            @Override
            public List<ItemInfo> load() {
                // Runs on whatever thread runs the task.
                return DataModel.getInstance(context).loadItems(container, screens);
            }
        };
    }

    /**
     * The launchable apps that no item holds yet, as new items; the items of apps that are no
     * longer installed become the model's extra items, to be deleted.
     */
    private static Loader newApps(final Context context, final LoadDataModel model) {
        return new Loader() {
            @Override
            public List<ItemInfo> load() {
                PackageManager packageManager = context.getPackageManager();
                // Keys are "package@@class", the same form for stored items and resolved
                // activities.
                Set<String> stored = new HashSet<String>();
                for (ShortcutInfo app : DataModel.getInstance(context).getAppItems()) {
                    stored.add(app.getPackageName() + "@@" + app.getClassName());
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed; such items go to the model's extra items.
                    try {
                        packageManager.getPackageInfo(app.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        model.addExtraItem(app);
                    }
                }
                LauncherApplication app = (LauncherApplication) context.getApplicationContext();
                List<ItemInfo> found = new ArrayList<ItemInfo>();
                for (ResolveInfo info : model.getResolveInfos()) {
                    String packageName = info.activityInfo.packageName;
                    String className = info.activityInfo.name;
                    // add returns false for a key already present, which skips activities an item
                    // holds and repeats within the resolve list.
                    if (!stored.add(packageName + "@@" + className)
                            || DensityHelper.isLauncherPackage(packageName, className)) {
                        continue;
                    }
                    ShortcutInfo item = new ShortcutInfo(packageManager, info,
                            LauncherApplication.iconCache, null);
                    // Every new item starts in the desktop container; the consumer,
                    // NewInfoProcessor, places it.
                    item.setContainer(-1);
                    // The id comes from the provider before the item is stored.
                    item.setId(app.getLauncherProvider().generateNewId());
                    found.add(item);
                }
                return found;
            }
        };
    }
}
