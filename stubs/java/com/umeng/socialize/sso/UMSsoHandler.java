/*
 * Stand-in (stubs/) for Umeng's social share SDK: a platform's single sign-on, which the stand-in
 * never performs.
 */
package com.umeng.socialize.sso;

public class UMSsoHandler {
}
