/*
 * Registers itself as the hierarchy-change listener on a root view group and, unless children are
 * skipped, on every nested view group. Afterwards it keeps that registration in step as children
 * are added or removed. attachToRoot must come first, because the add and remove callbacks act
 * only while the attached flag is set. Detaching walks the same tree and gives each group back
 * either itself as listener, when it implements the interface, or no listener at all.
 */
package com.pritevik.navi;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

public class HierarchyChangeTracker implements ViewGroup.OnHierarchyChangeListener {
	boolean skipChildren;
	private HashMap<View, Integer> viewIds = new HashMap<View, Integer>();
	boolean attached = false;

	/**
	 * With skipChildren true, only the root is registered, because shouldRecurse then refuses
	 * every child.
	 */
	public void attachToRoot(View root, boolean skipChildren) {
		this.skipChildren = skipChildren;
		attachRecursive(root);
		attached = true;
	}

	private void attachRecursive(View v) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			vg.setOnHierarchyChangeListener(this);
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				if (shouldRecurse(child)) {
					attachRecursive(child);
				}
			}
		}
	}

	public void detachFromRoot(View v) {
		if (attached) {
			detachRecursive(v);
		}
		// The flag is cleared even when nothing was attached, so a second detach skips the walk.
		attached = false;
	}

	private void detachRecursive(View v) {
		viewIds.remove(v);
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			if (vg instanceof ViewGroup.OnHierarchyChangeListener) {
				// A group that is its own hierarchy listener gets itself restored instead of being
				// left with none.
				vg.setOnHierarchyChangeListener((ViewGroup.OnHierarchyChangeListener) vg);
			} else {
				vg.setOnHierarchyChangeListener(null);
			}
			for (int i = 0; i < vg.getChildCount(); i++) {
				View child = vg.getChildAt(i);
				if (shouldRecurse(child)) {
					detachRecursive(child);
				}
			}
		}
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		if (attached) {
			if (shouldRecurse(child)) {
				// A newly added subtree is registered on arrival, so groups inserted after
				// attaching are also tracked.
				attachRecursive(child);
			}
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		if (attached) {
			if (shouldRecurse(child)) {
				detachRecursive(child);
			}
		}
	}

	/**
	 * The answer depends only on skipChildren, so every child gets the same result.
	 */
	private boolean shouldRecurse(View child) {
		boolean recurse = !skipChildren;
		return recurse;
	}

	private boolean hasAncestorOfType(View v, Class type) {
		return v != null && (v.getClass().equals(type) || v.getParent() instanceof ViewGroup && hasAncestorOfType((ViewGroup) v.getParent(), type));
	}

}
