package com.pritevik.navi.keyguard.kwdata;

import android.content.ContentValues;

/**
 * Represents an item in the launcher.
 */
public class ItemInfo {
    /**
     * -1 marks an unset id or container, as it marks unset screen and cell values.
     */
    public static final int NO_ID = -1;

    /**
     * A unique ID.
     */
    public long id = NO_ID;

    /**
     * Type of the item.
     */
    public int itemType;

    /**
     * The id of the container that holds this item.
     */
    public long container = NO_ID;

    /**
     * Indicates the screen in which the container this item is stored in.
     */
    public int screen = -1;

    /**
     * Indicates the position of the item in the screen's cell layout.
     */
    public int cellX = -1;

    public int cellY = -1;

    /**
     * Not written by writeToValues; it stays in memory only.
     */
    public int[] positions = null;

    /**
     * Indicates the X span of the item.
     */
    public int spanX = 1;

    /**
     * Indicates the Y span of the item.
     */
    public int spanY = 1;

    /**
     * Indicates the maximum X span of the item.
     */
    public int maxSpanX = 1;

    /**
     * Indicates the maximum Y span of the item.
     */
    public int maxSpanY = 1;

    /** The least spans a widget takes when resized or dropped; -1 when it has none. */
    public int minSpanX = -1;
    public int minSpanY = -1;

    /** Where a dragged widget was let go, in the drag layer. */
    public int[] dropPos = null;

    /**
     * Indicates if this item can be removed from the Launcher.
     */
    public boolean removable = false;

    /**
     * Title of the item.
     */
    public CharSequence title;

    public ItemInfo() {
    }

    /**
     * Write the fields of this item to the given values
     * 
     */
    public void writeToValues(ContentValues values) {
        // Only placement fields go into the values. Id, title, max spans and removable are left to
        // callers or subclasses.
        values.put("itemType", itemType);
        values.put("container", container);
        values.put("screen", screen);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
    }

    /**
     * Does nothing here; subclasses override it to drop their references and must call this first.
     */
    public void release() {

    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getContainer() {
        return this.container;
    }

    public void setContainer(long container) {
        this.container = container;
    }

    public int getScreen() {
        return this.screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public int getCellX() {
        return this.cellX;
    }

    public void setCellX(int cellX) {
        this.cellX = cellX;
    }

    public int getCellY() {
        return this.cellY;
    }

    public void setCellY(int cellY) {
        this.cellY = cellY;
    }

    public int getSpanX() {
        return this.spanX;
    }

    public void setSpanX(int spanX) {
        this.spanX = spanX;
    }

    public int getSpanY() {
        return this.spanY;
    }

    public void setSpanY(int spanY) {
        this.spanY = spanY;
    }

    public int getMaxSpanX() {
        return this.maxSpanX;
    }

    public void setMaxSpanX(int maxSpanX) {
        this.maxSpanX = maxSpanX;
    }

    public int getMaxSpanY() {
        return this.maxSpanY;
    }

    public void setMaxSpanY(int maxSpanY) {
        this.maxSpanY = maxSpanY;
    }

    public boolean isRemovable() {
        return this.removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public CharSequence getTitle() {
        return this.title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public int[] getPositions() {
        return this.positions;
    }

    public void setPositions(int[] positions) {
        this.positions = positions;
    }

    /**
     * The same -1 used for the unset screen and cell defaults.
     */
    public static int getUnset() {
        return -1;
    }
    
}
