package com.pritevik.navi;

import android.content.ContentValues;

import com.pritevik.navi.LauncherContract.Favorites;

/**
 * An item of the launcher (an app, a shortcut, a folder or a widget) and where it stands: in a
 * container (the desktop, the hotseat, the hidden area or a folder's id), on a screen, at a cell.
 */
public class ItemInfo {

    /**
     * Which columns the values writer fills: DEFAULT all of them, LOCATION only where the item
     * stands, WITHOUTICON all but the icon.
     */
    public enum AddMode {
        DEFAULT, LOCATION, WITHOUTICON
    }

    /**
     * -1 until an id is set.
     */
    public long id = -1;

    public int itemType;

    /**
     * The launcher reads -1 as the desktop and -101 as the hotseat.
     */
    public long container = -1;

    public int screen = -1;

    public int cellX = -1;

    public int cellY = -1;

    public int spanX = 1;

    public int spanY = 1;

    public CharSequence title;

    /**
     * The intelligent folders' category; -10002345 until one is assigned.
     */
    public long categoryId = -10002345;

    public long folderType = -22L;

    public int unreadCount;

    /**
     * How often the item is used, kept in the appScore column and decayed over time.
     */
    private float score = 2f;

    public ItemInfo() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getContainer() {
        return container;
    }

    public void setContainer(long container) {
        this.container = container;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public int getCellX() {
        return cellX;
    }

    public void setCellX(int cellX) {
        this.cellX = cellX;
    }

    public int getCellY() {
        return cellY;
    }

    public void setCellY(int cellY) {
        this.cellY = cellY;
    }

    public int getSpanX() {
        return spanX;
    }

    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    /**
     * The smallest spans the item can be shrunk to; 0 means it can't.
     */
    public int getMinSpanX() {
        return 0;
    }

    public int getMinSpanY() {
        return 0;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    /**
     * The item's order in its container: by screen, then row, then column.
     */
    public int getRank() {
        // Two decimal digits each for row and column: screen 1, cellY 2 and cellX 3 give 10203. A
        // cell of 100 or more would run into the next field.
        return (screen * 100 + cellY) * 100 + cellX;
    }

    /**
     * Prepares what the item's view needs, off the main thread; a plain item needs nothing.
     */
    public void init() {
    }

    /**
     * The columns that the mode asks for; subclasses add their own.
     */
    public void onAddToDatabase(ContentValues values, AddMode mode) {
        values.put(Favorites.COLUMN_CONTAINER, container);
        values.put(Favorites.COLUMN_SCREEN, screen);
        values.put(Favorites.COLUMN_CELL_X, cellX);
        values.put(Favorites.COLUMN_CELL_Y, cellY);
        values.put(Favorites.COLUMN_SPAN_X, spanX);
        values.put(Favorites.COLUMN_SPAN_Y, spanY);
        // LOCATION stops here with the six placement columns; DEFAULT and WITHOUTICON write the
        // same columns at this level.
        if (mode != AddMode.LOCATION) {
            values.put(Favorites.COLUMN_ITEM_TYPE, itemType);
            // A null title is stored as SQL NULL, not as the text "null".
            values.put(Favorites.COLUMN_TITLE, title == null ? null : title.toString());
            values.put(Favorites.COLUMN_APP_SCORE, score);
        }
    }

    /**
     * The values of a new row: its id and the columns of the mode.
     */
    public void fillValues(ContentValues values, AddMode mode) {
        // Only a new row carries _id.
        values.put(Favorites._ID, id);
        onAddToDatabase(values, mode);
    }

    /**
     * The values that update the item's row.
     */
    public void fillUpdateValues(ContentValues values, AddMode mode) {
        // No _id here, so an update never changes the row's key.
        onAddToDatabase(values, mode);
    }

    /**
     * Drops what the item holds for a view that is gone.
     */
    public void onRecycle() {
    }

    public void unbind() {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(id=" + id + " type=" + itemType + " container="
                + container + " screen=" + screen + " cell=" + cellX + "," + cellY + " span="
                + spanX + "," + spanY + " title=" + title + ")";
    }
}
