/*
 * Column names and code constants for the favorites_widget table. WidgetDatabase builds its CREATE
 * TABLE statement and its queries from these names, and Favorites inherits _ID and the icon
 * columns from the nested interface.
 */
package com.pritevik.navi.keyguard.kwdata.db;

import android.provider.BaseColumns;

public class FavoritesContract
{
	/**
	 * Extending BaseColumns supplies _ID, which the table uses as its primary key.
	 */
	interface FavoritesColumns extends BaseColumns
	{
		String TABLE_NAME = "favorites_widget";

		String TITLE = "title";
		String INTENT = "intent";

		String ICON_TYPE = "iconType";
		/**
		 * Values stored in the iconType column.
		 */
		int ICON_TYPE_RESOURCE = 0;
		int ICON_TYPE_BITMAP = 1;

		String ICON_PACKAGE = "iconPackage";
		String ICON_RESOURCE = "iconResource";
		String ICON = "icon";

	}

	public static final class Favorites implements FavoritesColumns
	{


		public static final String PACKAGE_NAME = "packageName";
		public static final String CLASS_NAME = "className";
		public static final String APP_SCORE = "appScore";
		public static final String LAST_USE_TIME = "lastUseTime";
		public static final String FOLDER_PAGE_INDEX = "folderPageIndex";
		public static final String SCREEN = "screen";
		public static final String CELL_X = "cellX";
		public static final String CELL_Y = "cellY";
		public static final String SPAN_X = "spanX";
		public static final String SPAN_Y = "spanY";


		public static final String ITEM_TYPE = "itemType";
		/**
		 * Values stored in the itemType column, which the table declares NOT NULL.
		 */
		public static final int ITEM_TYPE_SHORTCUT = 0;
		public static final int ITEM_TYPE_APPLICATION = 1;
		public static final int ITEM_TYPE_FOLDER = 2;
		static final int ITEM_TYPE_RESERVED_3 = 3;
		static final int ITEM_TYPE_RESERVED_4 = 4;

		static final int REQUEST_LOAD = 1000;
		static final int REQUEST_UPDATE = 1001;
		static final int REQUEST_DELETE = 1002;

		public static final String CONTAINER = "container";
		/**
		 * Values for the container column; -1 matches both the column default in the table and the
		 * value loadItems assigns to every loaded widget.
		 */
		public static final int CONTAINER_HOTSEAT = -101;
		public static final int CONTAINER_DEFAULT = -1;


		/**
		 * widget支持 APP_WIDGET_ID,IS_SHORTCUT
		 */
		public static final String APP_WIDGET_ID = "appWidgetId";
		static final String IS_SHORTCUT = "isShortcut";
		static final String URI = "uri";
		static final String DISPLAY_MODE = "displayMode";

	}
}
