/*
 * Gives a sort order for ShortcutInfo items that puts lower screens first and settles ties with
 * the row and column tests in compare.
 */
package com.pritevik.navi;

import java.util.Comparator;

/**
 * Compares items by screen, then by cell row, then by cell column.
 */
class WidgetOrderComparator implements Comparator<ShortcutInfo>{
	
	final LauncherProvider.DatabaseHelper provider;
	
	WidgetOrderComparator(LauncherProvider.DatabaseHelper helprv){
		provider = helprv;
	}

	@Override
	public int compare(ShortcutInfo lhs, ShortcutInfo rhs) {
		// Within a screen the larger cellY sorts first, e.g. row 2 before row 0; within a row the
		// smaller cellX sorts first.
		int result_value = 1;
		if(rhs.screen >= lhs.screen){
    		if(rhs.screen > lhs.screen){
    			result_value = -1;
    		}else{
    			if(rhs.cellY <= lhs.cellY){
    				if(rhs.cellY < lhs.cellY){
    					result_value = -1;
    				}else{
    					if(rhs.cellX >= lhs.cellX){
    						result_value = -1;
    					}
    				}
    			}
    		}
    	}
		return result_value;
	}

}
