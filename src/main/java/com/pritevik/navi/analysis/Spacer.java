package com.pritevik.navi.analysis;

/**
 * This class has no fields or methods, so it carries no state or behavior.
 */
public class Spacer {
}
