/*
 * Tracks which supported share apps are installed or chosen, and turns them into the labels
 * offered in the share menu. init loads the localized labels and maps each known package name to a
 * label, with both Weibo packages sharing one. It then selects the installed known packages.
 * Select and unselect calls change the package list and rebuild the label set. getShareTargets
 * reads that set to build the menu, and getTargetType maps a menu label back to a target constant.
 */
package com.pritevik.navi.keyguard.shared;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pritevik.navi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareTargets {

    public static final int TARGET_NONE = 0;
    public static final int TARGET_WECHAT_MOMENTS = 1;
    public static final int TARGET_SINA_WEIBO = 2;
    public static final int TARGET_QQ_ZONE = 3;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String WEIBO_G3_PACKAGE = "com.sina.weibog3";

    /**
     * Maps package name to label. It is filled only by init, and its keys decide which packages
     * count as known.
     */
    private static HashMap<String, String> packageLabels = new HashMap<String, String>();

    /**
     * Built-in default labels, which init replaces with the string resources.
     */
    private static String wallpaperLabel = "分享锁屏壁纸到";
    private static String qqZoneLabel = "QQ空间";
    private static String sinaWeiboLabel = "新浪微博";
    private static String momentsLabel = "朋友圈";

    /**
     * Selected package names in insertion order; selectedLabels holds their labels and is rebuilt
     * from this list after each change.
     */
    private static ArrayList<String> selectedPackages = new ArrayList<String>();
    private static Set<String> selectedLabels = new HashSet<String>();

    public static int getTargetType(String target) {
        int type = TARGET_NONE;
        if (target != null) {
            // Matches against the current label strings, so the text should come from the same
            // labels, such as an entry of getShareTargets. Null or unmatched text gives
            // TARGET_NONE.
            if (target.equals(qqZoneLabel)) {
                type = TARGET_QQ_ZONE;
            } else if (target.equals(sinaWeiboLabel)) {
                type = TARGET_SINA_WEIBO;
            } else if (target.equals(momentsLabel)) {
                type = TARGET_WECHAT_MOMENTS;
            }
        }
        return type;
    }

    public static boolean isWallpaperLabel(String label) {
        return wallpaperLabel.equals(label);
    }

    public static ArrayList<String> getShareTargets() {
        ArrayList<String> labels = new ArrayList<String>();
        // The wallpaper label always comes first, followed by Weibo, QQ Zone and Moments in that
        // fixed order, whatever order they were selected in. With nothing selected, the list holds
        // only the wallpaper label.
        labels.add(0, wallpaperLabel);
        int index = 1;

        if (selectedLabels.contains(sinaWeiboLabel)) {
            labels.add(index++, sinaWeiboLabel);
        }
        if (selectedLabels.contains(qqZoneLabel)) {
            labels.add(index++, qqZoneLabel);
        }
        if (selectedLabels.contains(momentsLabel)) {
            labels.add(index++, momentsLabel);
        }
        return labels;
    }

    private static void refreshLabels() {
        selectedLabels.clear();
        for (String name : selectedPackages) {
            String label = packageLabels.get(name);
            // Both Weibo packages map to one label, and the set keeps it once, so selecting both
            // still gives a single Weibo entry.
            if (!selectedLabels.contains(label)) {
                selectedLabels.add(label);
            }
        }
    }

    public static void unselectPackage(String name) {
        if (selectedPackages.contains(name)) {
            // After the rebuild, the Weibo label stays as long as the other Weibo package is still
            // selected.
            selectedPackages.remove(name);
            refreshLabels();
        }
    }

    public static void selectPackage(String name) {
        // Unknown names and names already selected are ignored, and the labels stay unchanged.
        if (isKnownPackage(name) && !selectedPackages.contains(name)) {
            selectedPackages.add(name);
            refreshLabels();
        }
    }

    public static void init(Context context, PackageManager packageManager) {
        wallpaperLabel = context.getString(R.string.share_wallpaper);
        qqZoneLabel = context.getString(R.string.share_qq_zone);
        momentsLabel = context.getString(R.string.share_moments_of_wechat);
        sinaWeiboLabel = context.getString(R.string.share_sina_weibo);

        // The labels are loaded above before this map is filled, so each package points at the
        // resource text.
        packageLabels.clear();
        packageLabels.put(QQ_PACKAGE, qqZoneLabel);
        packageLabels.put(WECHAT_PACKAGE, momentsLabel);
        packageLabels.put(WEIBO_PACKAGE, sinaWeiboLabel);
        packageLabels.put(WEIBO_G3_PACKAGE, sinaWeiboLabel);

        // Flag 0 requests basic package info; only the package names are read here.
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        if (packageInfos != null) {
            for (PackageInfo packageInfo : packageInfos) {
                String name = packageInfo.packageName;
                if (isKnownPackage(name)) {
                    selectedPackages.add(name);
                }
            }
            // Labels are rebuilt once after the whole scan, not once per package.
            refreshLabels();
        }
    }

    public static void selectPackages(String[] pkgs) {
        if (pkgs != null) {
            for (String pkg : pkgs) {
                // Unknown names are skipped, and a null array changes nothing.
                if (isKnownPackage(pkg)) {
                    selectedPackages.add(pkg);
                }
            }
            refreshLabels();
        }
    }

    public static void unselectPackages(String[] pkgs) {
        if (pkgs != null) {
            for (String pkg : pkgs) {
                if (isKnownPackage(pkg)) {
                    selectedPackages.remove(pkg);
                }
            }
            refreshLabels();
        }
    }

    private static boolean isKnownPackage(String name) {
        // The map is empty until init runs, so before then no package is known and selectPackage
        // does nothing.
        return packageLabels.containsKey(name);
    }
}
