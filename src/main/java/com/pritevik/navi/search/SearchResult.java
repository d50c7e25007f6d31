package com.pritevik.navi.search;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A search result: an id, a title, an icon and the uri it opens.
 */
public class SearchResult {
	/**
	 * A plain holder. Every field stays null until it is set.
	 */
	private Long id;
	private String title;
	private Bitmap icon;
	private Uri uri;
	
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}
}
