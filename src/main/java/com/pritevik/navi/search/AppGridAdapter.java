/*
 * Adapts the owning search view's apps list into grid cells, each showing an app's icon and title.
 * The icon is the shortcut's own bitmap when it has one, otherwise AppIconCache.loadIcon, which
 * falls back to a default icon. Cells are recycled, so every getView call sets both icon and text
 * again.
 */
package com.pritevik.navi.search;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritevik.navi.R;
import com.pritevik.navi.ShortcutInfo;

class AppGridAdapter extends BaseAdapter {
    final DesktopSearchView owner;

    AppGridAdapter(DesktopSearchView searchView) {
        owner = searchView;
    }

    public int getCount() {
        // Reads owner.apps live, so the grid shows list changes only after the adapter is
        // notified.
        return owner.apps.size();
    }

    public Object getItem(int i) {
        return owner.apps.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with an app when the list changes.
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        View itemView = view;
        // Inflate only when no recycled cell is passed in; a recycled cell is rebound below.
        if (itemView == null)
            itemView = owner.inflater.inflate(R.layout.zzzz_search_gridview_item,
                    null);
        ShortcutInfo shortcutinfo = (ShortcutInfo) owner.apps.get(i);
        ImageView imageview = (ImageView) itemView
                .findViewById(R.id.search_gridview_imgicon);
        ComponentName componentname = new ComponentName(shortcutinfo.getPackageName(),
                shortcutinfo.getClassName());
        Bitmap bitmap = null;
        bitmap = shortcutinfo.getIconBitmap();
        if (bitmap == null)
            imageview.setImageBitmap(AppIconCache.loadIcon(componentname,
                    shortcutinfo.getResolveInfo(), owner.context));
        else
            imageview.setImageBitmap(bitmap);
        ((TextView) itemView.findViewById(R.id.search_gridview_appname))
                .setText(shortcutinfo.getTitle().toString());
        // Logs whether the shortcut lacked its own bitmap; bitmap still holds that value, not the
        // fallback icon.
        Log.v("live_icon", (new StringBuilder()).append("Title=")
                .append(shortcutinfo.getTitle().toString()).append("; bitmap=null ")
                .append(bitmap == null).toString());
        return itemView;
    }
}
