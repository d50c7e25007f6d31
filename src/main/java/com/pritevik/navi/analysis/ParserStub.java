/*
 * Declares an empty public class ParserStub with no members at all.
 */
package com.pritevik.navi.analysis;

public class ParserStub {
}
