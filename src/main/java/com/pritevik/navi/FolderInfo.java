package com.pritevik.navi;

import android.view.View;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.settings.NavilSettings;

import java.util.ArrayList;
import java.util.List;

public class FolderInfo extends ItemInfo {
    private static final String TAG = "FolderInfo";
    public List<ItemInfo> contents;
    public boolean opened;
    ArrayList<FolderListener> listeners;
    /** The folder's icon on the home screen and the folder it opens, while they show it. */
    FolderIcon folderIcon;
    Folder folder;

    public FolderInfo() {
        opened = false;
        contents = new ArrayList<ItemInfo>();
        listeners = new ArrayList<FolderListener>();
        itemType = 2;
    }

    /**
     * Does not check isFull; callers must do that before adding. Each listener gets onItemAdded
     * first, then onFolderChanged through notifyChanged.
     */
    public void addItem(ShortcutInfo shortcutinfo) {
        contents.add(shortcutinfo);
        for(int i = 0; i < listeners.size(); i++) {
            ((FolderListener)listeners.get(i)).onItemAdded(shortcutinfo);
        }
        notifyChanged();
    }

    /**
     * All of list is appended to contents, and listeners receive both lists exactly as passed.
     */
    public void addItems(List<ItemInfo> list, List<View> list1) {
        contents.addAll(list);
        for(int i = 0; i < listeners.size(); i++) {
            ((FolderListener)listeners.get(i)).onItemsChanged(list, list1);
        }
        notifyChanged();
    }

    /**
     * Empties the folder, to be filled again; listeners get onFolderChanged.
     */
    public void clearContents() {
        contents.clear();
        notifyChanged();
    }

    public void removeItem(ShortcutInfo shortcutinfo) {
        contents.remove(shortcutinfo);
        for(int i = 0; i < listeners.size(); i++) {
            ((FolderListener)listeners.get(i)).onItemRemoved(shortcutinfo);
        }
        notifyChanged();
    }

    /**
     * Only setTitle is sent here; notifyChanged is not called.
     */
    @Override
    public void setTitle(CharSequence charsequence) {
        title = charsequence;
        for(int i = 0; i < listeners.size(); i++) {
            ((FolderListener)listeners.get(i)).setTitle(charsequence);
        }
    }

    /**
     * Duplicates are ignored, so each listener receives each event once.
     */
    public void addListener(FolderListener folderlistener) {
        if(!listeners.contains(folderlistener)) {
            listeners.add(folderlistener);
            DebugLog.d("FolderInfo", (new StringBuilder()).append("addListener,size:").append(listeners.size()).toString());
        }
    }

    /**
     * Does nothing when the listener is not registered.
     */
    public void removeListener(FolderListener folderlistener) {
        if(listeners.contains(folderlistener)) {
            listeners.remove(folderlistener);
            DebugLog.d("FolderInfo", (new StringBuilder()).append("removeListener,size:").append(listeners.size()).toString());
        }
    }

    public void notifyChanged() {
        for(int i = 0; i < listeners.size(); i++) {
            ((FolderListener)listeners.get(i)).onFolderChanged();
        }
    }

    /**
     * Every listener is dropped on recycle, so any view still attached must register again.
     */
    @Override
    public void onRecycle() {
        super.onRecycle();
        listeners.clear();
    }

    public void notifyOpened() {
        for(int i = 0; i < listeners.size(); i++) {
            ((FolderListener)listeners.get(i)).onOpened();
        }
    }

    public void notifyClosed() {
        for(int i = 0; i < listeners.size(); i++) {
            ((FolderListener)listeners.get(i)).onRecycle();
        }
    }

    /**
     * True once contents reaches NavilSettings.maxScreenItems, the items a folder's pages hold;
     * with a limit of 12, the folder holds 12 items and reports full.
     */
    public boolean isFull() {
		if(contents.size() >= NavilSettings.maxScreenItems)
			 return true;
		 else
			 return false;
    }

    public void setFolderIcon(FolderIcon folderIcon) {
        this.folderIcon = folderIcon;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public static interface FolderListener {

        void onItemAdded(ShortcutInfo shortcutinfo);
		
		void onItemsChanged(List<ItemInfo> list, List<View> list1);

		void onItemRemoved(ShortcutInfo shortcutinfo);

		void onRecycle();

		void setTitle(CharSequence charsequence);

		void onOpened();

		void onFolderChanged();
    }
}
