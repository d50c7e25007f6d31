package com.pritevik.navi.search;

/**
 * An app of the catalogue that is not installed, as the search lists it: its catalogue id, the
 * package (key, also the suffix of its cached icon's file), the name shown (label), its icon's
 * URL and the store page that a tap on the row opens (target).
 */
public class SearchTag {
	final int id;
	final String key;
	final String label;
	final String target;
	private final String iconUrl;

	SearchTag(int id, String packageName, String label, String iconUrl) {
		this.id = id;
		this.key = packageName;
		this.label = label;
		this.iconUrl = iconUrl;
		this.target = "market://details?id=" + packageName;
	}

	/** The icon's URL, which its image is loaded and cached by. */
	public String getKey() {
		// Returns iconUrl, not the key field.
		return iconUrl;
	}

	/** The statistics event of a download tap: the package asked for. */
	public String getEventId() {
		return key;
	}

	/** The catalogue id that the server's download URL is asked by. */
	public int getKeyword() {
		// The catalogue id, as read from the table's id column.
		return id;
	}

	public String getTitle() {
		return label;
	}
}
