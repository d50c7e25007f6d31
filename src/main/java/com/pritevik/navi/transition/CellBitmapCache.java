/*
 * Fills value with a bitmap of one multi-cell view via BitmapRenderer.render, holding the view and
 * its page container weakly; a static map lets every slice of that view share one cache.
 */
package com.pritevik.navi.transition;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class CellBitmapCache<T> extends BaseCache<T> {

	/**
	 * Keyed by the cell view's hashCode and filled by ViewGroup3D.bind, so later binds of the same
	 * view reuse its cache.
	 */
	final static Map<Integer, CellBitmapCache<Bitmap>> cache = new HashMap<Integer, CellBitmapCache<Bitmap>>();

	int cellIndex;
	WeakReference<PageContainer> providerRef;
	WeakReference<View> viewRef;

	public CellBitmapCache(PageContainer provider, View view, int index) {
		viewRef = new WeakReference<View>(view);
		providerRef = new WeakReference<PageContainer>(provider);
		cellIndex = index;
	}
	@Override
	public void load() {

		if (viewRef.get() != null) {
			value = (T) BitmapRenderer.render(providerRef.get(), viewRef.get(),
					cellIndex);
		}
	}
}
