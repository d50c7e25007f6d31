/*
 * A SearchView that hides its magnifier icon: the constructors look up the icon's view id by name
 * in a system resource package, and each measure, layout and draw pass sets that view to GONE
 * before the superclass runs.
 */
package com.pritevik.navi.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SearchView;

/**
 * 隐藏放大镜图标的SearchView
 */
public class NoIconSearchView extends SearchView {

	private int iconId;

	public NoIconSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		resolveIconId(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Hiding before every pass undoes any visibility the superclass restored since the last
		// one.
		findViewById(iconId).setVisibility(GONE);
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		findViewById(iconId).setVisibility(GONE);
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		findViewById(iconId).setVisibility(GONE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public NoIconSearchView(Context context) {
		super(context);
		resolveIconId(context);
	}

	/**
	 * 查找系统 amigo 资源中放大镜图标的id
	 */
	void resolveIconId(Context context) {
		iconId = Resources.getSystem().getIdentifier("amigo_search_mag_icon",
				"id", "amigo");
	}

}
