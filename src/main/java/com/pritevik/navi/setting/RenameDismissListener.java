package com.pritevik.navi.setting;

import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * On dismiss, a non-empty folderName becomes the folder title and is saved, then reset to empty
 * so a later dismiss does not apply it again.
 */
class RenameDismissListener implements android.content.DialogInterface.OnDismissListener {
    final RenameDialog dialog;
    
    RenameDismissListener(RenameDialog dialog) {
        this.dialog = dialog;
    }
    
    public void onDismiss(DialogInterface dialog) {
        if (!TextUtils.isEmpty(this.dialog.folderName)) {
            this.dialog.mFolder.getFolderInfo().setTitle(this.dialog.folderName);
            this.dialog.folderName = "";
            this.dialog.mFolder.commitRename(true);
        }
    }
}
