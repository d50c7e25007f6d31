package com.pritevik.navi.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.pritevik.navi.R;

/**
 * Opens the app store at the root tools, which installing the features needs.
 */
class DownloadRootToolListener implements View.OnClickListener {
    final XposedFeaturesActivity activity;

    DownloadRootToolListener(XposedFeaturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A store search for "root".
        openStore(activity, "market://search?q=root");
    }

    /** Shows the store's page; without a store the user is told the app is missing. */
    static void openStore(Context context, String uri) {
        try {
            // Both listeners pass their activity, so no NEW_TASK flag is added.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
