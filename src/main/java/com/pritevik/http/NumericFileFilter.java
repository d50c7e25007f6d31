/*
 * Accepts only entries whose whole name parses as a Java int, such as day folders named yyyyMMdd.
 */
package com.pritevik.http;

import java.io.File;
import java.io.FileFilter;

final class NumericFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        try {
            Integer.parseInt(pathname.getName());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
