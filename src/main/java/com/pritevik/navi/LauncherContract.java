package com.pritevik.navi;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table names, column names and URIs for the launcher provider.
 */
public class LauncherContract {

	/**
	 * Columns for the search analysis table and for the app category table.
	 */
	public static final class SearchAnalysisColumns {

		public static final String TABLE_SEARCH_ANALYSIS = "search_analysis";

		/**
		 * The unique ID for a row.
		 */
		public static final String COLUMN_ID = "_id";

		/**
		 * The package name
		 */
		public static final String COLUMN_PACKAGE_NAME = "package_name";
		/**
		 * The class name
		 */
		public static final String COLUMN_CLASS_NAME = "class_name";

		/**
		 * The name
		 */
		public static final String COLUMN_NAME_CH = "name_ch";

		/**
		 * The name
		 */
		public static final String COLUMN_NAME_EN = "name_en";

		/**
		 * The type
		 */
		public static final String COLUMN_TYPE = "type";

		/**
		 * the m_id
		 */
		public static final String COLUMN_M_ID = "m_id";

		/**
		 * the sub_id
		 */
		public static final String COLUMN_SUB_ID = "sub_id";

		public static final String COLUMN_KEY_WORDS = "key_words";

		/**
		 * pinyin
		 */
		public static final String COLUMN_PINYIN = "pinyin";

		/**
		 * short pinyin
		 */
		public static final String COLUMN_SHORT_PINYIN = "short_pinyin";

		/**
		 * 热搜否
		 */
		public static final String COLUMN_HOT = "hot";

		/**
		 * 图标URL
		 */
		public static final String COLUMN_ICON_URL = "icon_url";

		/**
		 * 下载量
		 */
		public static final String COLUMN_DOWNLOAD_COUNT = "download_count";

		/**
		 * 来源类型
		 */
		public static final String COLUMN_APP_FROM_TYPE = "app_from_type";

		/**
		 * 应用类别id列表
		 */
		public static final String COLUMN_APP_CATEGORY_LIST = "app_category_list";

		/**
		 * index
		 */
		public static final String INDEX_SEARCH_ANALYSIS = "search_analysis_index";

		/**
		 * A separate table that lives alongside the search analysis columns.
		 */
		public static final String TABLE_APP_CATEGORY = "app_category";

		/**
		 * The unique ID for a row.
		 */
		public static final String CATEGORY_COLUMN_ID = "_id";
		public static final String COLUMN_CATEGORY_TYPE = "category_type";
		public static final String COLUMN_CATEGORY_ALIAS = "category_alias";
		public static final String COLUMN_CATEGORY_NAME = "category_name";
		public static final String COLUMN_CATEGORY_PID = "category_pid";
		public static final String COLUMN_CATEGORY_ID = "category_id";

	}

	/**
	 * Columns related to a Favorite that points to an Intent.
	 */
	public static final class Favorites implements FavoritesColumns {

		/**
		 * Item type values are stored in this column; they must stay stable because they are
		 * persisted.
		 */
		public static final String COLUMN_ITEM_TYPE = "itemType";
		/**
		 * The item type for a shortcut.
		 */
		public static final int ITEM_TYPE_SHORTCUT = 0;

		/**
		 * The item type for a user folder.
		 */
		public static final int ITEM_TYPE_FOLDER = 2;

		/**
		 * The item type of an application
		 */
		public static final int ITEM_TYPE_APPLICATION = 1;

		/**
		 * The item type for an application widget.
		 */
		public static final int ITEM_TYPE_APPWIDGET = 4;

		/**
		 * Value 3 sits between application (1) and widget (4), so new types must not reuse it.
		 */
		static final int ITEM_TYPE_LIVE_FOLDER = 3;

		public static final String COLUMN_APP_WIDGET_ID = "appWidgetId";

		/**
		 * If the item is a shortcut or a folder, this tells whether there is an
		 * associated Intent or not.
		 */
		static final String COLUMN_IS_SHORTCUT = "isShortcut";

		/**
		 * If the item is a live folder, this tells the URI of the content to
		 * which the folder is attached.
		 */
		static final String COLUMN_URI = "uri";

		/**
		 * If the item is a live folder, this tells how the contents of the
		 * folder are to be displayed.
		 */
		static final String COLUMN_DISPLAY_MODE = "displayMode";

		/**
		 * Special ids
		 */
		static final int SPECIAL_ID_BASE = 1000;
		static final int SPECIAL_ID_HOTSEAT = SPECIAL_ID_BASE + 1;
		static final int SPECIAL_ID_SEARCH = SPECIAL_ID_BASE + 2;

		public static final String COLUMN_CONTAINER = "container";

		/**
		 * Negative container values mark special containers and stay apart from real item ids and
		 * from INVALID_ID (-1).
		 */
		public static final int CONTAINER_SPECIAL_101 = -101;
		public static final int CONTAINER_SPECIAL_102 = -102;

		public static final int INVALID_ID = -1;

		public static final String COLUMN_PACKAGE_NAME = "packageName";
		public static final String COLUMN_CLASS_NAME = "className";
		public static final String COLUMN_APP_SCORE = "appScore";
		public static final String COLUMN_LAST_USE_TIME = "lastUseTime";
		public static final String COLUMN_FOLDER_PAGE_INDEX = "folderPageIndex";

		public static final String COLUMN_SEARCH_COUNT = "search_count";

		/**
		 * The screen holding the favorite.
		 */
		public static final String COLUMN_SCREEN = "screen";

		/**
		 * The X coordinate of the cell holding the favorite.
		 */
		public static final String COLUMN_CELL_X = "cellX";

		/**
		 * The Y coordinate of the cell holding the favorite.
		 */
		public static final String COLUMN_CELL_Y = "cellY";

		/**
		 * The X span of the cell holding the favorite.
		 */
		public static final String COLUMN_SPAN_X = "spanX";

		/**
		 * The Y span of the cell holding the favorite.
		 */
		public static final String COLUMN_SPAN_Y = "spanY";

		/**
		 * The URI to load favorites.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://com.pritevik.navi.provider/favorites?notify=true");

		/**
		 * The content:// style URL for this table. When this Uri is used, no
		 * notification is sent if the content changes.
		 */
		public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.pritevik.navi.provider/favorites?notify=false");

		/**
		 * Creates a content:// style URI for the specified favorite.
		 * 
		 * @param favoriteId
		 *            The id of the favorite
		 * @param notify
		 *            True to send a notification is the content changes.
		 * 
		 * @return The unique content URL for the specified favorite.
		 */
		public static Uri getItemUri(long favoriteId, boolean notify) {
			return Uri.parse("content://com.pritevik.navi.provider/favorites/" + favoriteId + "?notify=" + notify);
		}
	}

	/**
	 * Common fields for items in the favorites table
	 * 
	 */
	interface FavoritesColumns extends BaseColumns {

		static final String TABLE_FAVORITES = "favorites";

		/**
		 * The title of the favorite.
		 */
		public static final String COLUMN_TITLE = "title";

		/**
		 * The icon type.
		 */
		public static final String COLUMN_ICON_TYPE = "iconType";

		/**
		 * The icon that's displayed in favorites.
		 */
		public static final String COLUMN_ICON = "icon";

		/**
		 * The Intent URL of the favorite.
		 */
		public static final String COLUMN_INTENT = "intent";

		/**
		 * The package for the icon, for icons of type ICON_TYPE_RESOURCE.
		 */
		public static final String COLUMN_ICON_PACKAGE = "iconPackage";

		/**
		 * The resource for the icon, for icons of type ICON_TYPE_RESOURCE.
		 */
		public static final String COLUMN_ICON_RESOURCE = "iconResource";

		/**
		 * The icon is a resource identified by a package name and an integer
		 * id.
		 */
		public static final int ICON_TYPE_RESOURCE = 0;
		/**
		 * The icon is a bitmap.
		 */
		public static final int ICON_TYPE_BITMAP = 1;
	}
}
