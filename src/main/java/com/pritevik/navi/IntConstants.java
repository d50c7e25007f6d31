package com.pritevik.navi;

/**
 * Class for holding int constants
 */
public class IntConstants {
    /**
     * Constant for no value (0)
     */
    public static final int valueNone = 0;
    
    /**
     * Constant for limit value (99)
     */
    public static final int valueLimit = 99;
}
