/*
 * Builder-style wrapper around an AlertDialog that collects a title, either a message with an
 * optional red warning or a custom content view, and up to two buttons. Setters only store values
 * and return this, so calls can be chained in any order before show(). show() creates a fresh
 * AlertDialog, shows it, and only then inflates the custom layout into its window, anchored to the
 * bottom at full width. Both buttons share one click listener built with this object.
 */
package com.pritevik.navi.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritevik.navi.R;

public class AmigoAlertDialog{

    private String title;
    private String message;
    private String redWarningMessage;
    private String positiveText;
    private String negativeText;
    private View contentView;
    /**
     * Button fields are assigned only when buildView finds text for them; a button without text
     * stays null here.
     */
    Button negativeButton;
    Button positiveButton;
    OnClickListener positiveListener;
    OnClickListener negativeListener;
    AlertDialog dialog;
    /**
     * Shared by both buttons; it is given this instance, and the positive and negative listeners
     * are stored separately.
     */
    OnClickListener buttonClickListener = new AmigoAlertDialogClickListener(this);

    private Context context;
    public AmigoAlertDialog(Context context){
        super();
        this.context = context;
    }
    
    public AmigoAlertDialog setMessage(String message){
        this.message = message;
        return this;
    }
    public AmigoAlertDialog setMessage(int messageResId){
    	// getText returns a CharSequence, and this cast holds only for resources without styling
    	// markup, which come back as a plain String; the same applies to every resource-id setter
    	// below.
    	this.message = (String) context.getText(messageResId);
    	return this;
    }
    public AmigoAlertDialog setRedWarningMessage(String message){
        this.redWarningMessage = message;
        return this;
    }

    public AmigoAlertDialog setRedWarningMessage(int messageResId){
    	this.redWarningMessage = (String) context.getText(messageResId);
    	return this;
    }
    public AmigoAlertDialog setTitle(int titleResId) {
    	this.title = (String) context.getText(titleResId);
    	return this;
        
    }
    public AmigoAlertDialog setTitle(String title) {
    	this.title = title;
    	return this;
    }

    public AmigoAlertDialog setContentView(View contentView) { 
        this.contentView = contentView;
        return this;
    }

    public AmigoAlertDialog setPositiveButton(int buttonTextResId, OnClickListener listener) {
        this.positiveText = (String) context.getText(buttonTextResId);
        this.positiveListener = listener;
        return this;
    }

    public AmigoAlertDialog setPositiveButton(String text, OnClickListener listener) {
       this.positiveText = text;
       this.positiveListener = listener;
       return this;
    }

    public AmigoAlertDialog setNegativeButton(int buttonTextResId, OnClickListener listener) {
        this.negativeText = (String) context.getText(buttonTextResId);
        this.negativeListener = listener;
        return this;
    }

    public AmigoAlertDialog setNegativeButton(String text, OnClickListener listener) {
       this.negativeText = text;
       this.negativeListener = listener;
       return this;
    }
    /**
     * Inflates the dialog layout and fills it from the stored fields. The title is always set,
     * even when null. Each button is shown with the shared listener when it has text, and hidden
     * with GONE otherwise.
     */
    private View buildView() {
        LayoutInflater inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View mDialog = inflater.inflate(R.layout.amigo_alart_dialog, null);
        TextView mTitle = (TextView) mDialog.findViewById(R.id.title);
        mTitle.setText(title);
        if (positiveText != null) {
            positiveButton = (Button) mDialog.findViewById(R.id.positiveButton);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(buttonClickListener);
        }else {
        	mDialog.findViewById(R.id.positiveButton).setVisibility(View.GONE);
        }
        if (negativeText != null) {
        	negativeButton = (Button) mDialog.findViewById(R.id.negativeButton);
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(buttonClickListener);
        }else {
        	mDialog.findViewById(R.id.negativeButton).setVisibility(View.GONE);
        }
        // A content view takes the place of the message area. Its children are removed first, so
        // the message and red warning are ignored in this case.
        if (contentView != null) {
            ((LinearLayout)mDialog.findViewById(R.id.content)).removeAllViews();
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so a content view reused from an earlier show is detached first.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            ((LinearLayout)mDialog.findViewById(R.id.content)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }else {
        	// Without a content view, the message and the red warning are applied independently.
        	// The warning view is made visible only when warning text exists.
        	if (message != null) {
        		TextView messageView = (TextView) mDialog.findViewById(R.id.message);
                messageView.setText(message);
            }
            if (redWarningMessage != null) {
            	TextView redWarningView = (TextView) mDialog.findViewById(R.id.red_warning_message);
            	redWarningView.setVisibility(View.VISIBLE);
            	redWarningView.setText(redWarningMessage);
            }
		}
        return mDialog;
    }
    /**
     * Each call builds a new AlertDialog and replaces the reference in dialog.
     */
    public void show() {
        dialog = new AlertDialog.Builder(context).create();
		try {
			// The dialog is shown before its content is set. AlertDialog installs its own layout
			// when it is first shown, so setting the content afterwards replaces that layout.
			dialog.show();
			setupDialogWindow();
		} catch (Exception e) {
		}
    }
    /**
     * Only valid after show(), because dialog is null until then.
     */
    public void dismiss(){
    	dialog.dismiss();
    }
    /**
     * Puts the built view into the dialog window, sets the enter and exit animation style, pins
     * the window to the bottom of the screen and stretches it to match the parent width.
     */
    private void setupDialogWindow() {
    	 View mDialog = buildView();
         dialog.setContentView(mDialog);
         Window window = dialog.getWindow();
         window.setWindowAnimations(R.style.SettingDialogAnim);
         window.setGravity(Gravity.BOTTOM);
         WindowManager.LayoutParams lp = window.getAttributes();
         lp.width = WindowManager.LayoutParams.MATCH_PARENT;
         window.setAttributes(lp); 
    }
}
