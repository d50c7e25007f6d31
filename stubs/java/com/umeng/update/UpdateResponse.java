/*
 * Stand-in (stubs/) for Umeng's update answer. The stand-in update service never offers an update,
 * so it carries nothing.
 */
package com.umeng.update;

public class UpdateResponse {
}
