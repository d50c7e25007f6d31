/*
 * Bottom-anchored, full-width dialog for renaming a folder. setFolder supplies the folder and its
 * current title, which refills the edit field, fully selected, whenever the window gains focus.
 * Confirming keeps the trimmed, non-empty input in folderName before dismissing, and either
 * button's dismissal runs RenameDismissListener, which is given this dialog.
 */
package com.pritevik.navi.setting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.pritevik.navi.Folder;
import com.pritevik.navi.R;

public class RenameDialog extends Dialog implements View.OnClickListener{
    private EditText contentEdit;
    private Button cancelButton;
    private Button sureButton;
    private CharSequence oldText;
	Folder mFolder;
	/**
	 * Stays empty when the dialog is cancelled or the confirmed text is blank after trimming.
	 */
	String folderName="";
    public RenameDialog(Context context) {
        super(context, R.style.SettingDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_rename_dialog);

        setupWindow();
        bindViews();
        setOnDismissListener(new RenameDismissListener(this));
    }

    private void setupWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.SettingDialogAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void bindViews() {
    	cancelButton = (Button) this.findViewById(R.id.weather_popwindow_down_cancel);
    	sureButton = (Button) this.findViewById(R.id.weather_popwindow_down_sure);
    	contentEdit = (EditText) findViewById(R.id.dialog_content);
    	// Input is capped at 36 characters.
    	InputFilter[] inputFilters={new InputFilter.LengthFilter(36)};
		
    	contentEdit.setFilters(inputFilters);
    	contentEdit.setHorizontallyScrolling(true);
    	
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
    }
    
    @Override
    public void onWindowFocusChanged (boolean hasFocus){
        // Runs on every focus gain, not only the first, so the field goes back to the old title
        // whenever the window regains focus.
        if(hasFocus){
            contentEdit.setText(oldText);
            contentEdit.selectAll();
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.weather_popwindow_down_cancel:
			dismiss();
			break;

		case R.id.weather_popwindow_down_sure:
			String newName = contentEdit.getText().toString().trim();
			// Whitespace-only input leaves folderName unchanged.
			if (newName.length() > 0) {
				folderName = newName;
			}
			dismiss();
			break;
		}
	}
	
	public String getInputText() {
		// Returns the raw, untrimmed field text, unlike folderName.
		return contentEdit.getText().toString();
	}

	public Folder getFolder() {
		return mFolder;
	}
	
	public void setFolder(Folder folder) {
		mFolder = folder;
		// Must run before the dialog gets focus, since this title is what fills the field.
		oldText=folder.getFolderInfo().getTitle();
	}
}
