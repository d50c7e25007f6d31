package com.pritevik.navi;

/**
 * Something that holds an icon's image, or null once the image is gone.
 */
public interface IconHolder {
    /**
     * May return null; check before using the image.
     */
    Object getIcon();
}
