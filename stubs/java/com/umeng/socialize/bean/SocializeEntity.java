/*
 * Stand-in (stubs/) for Umeng's social share SDK: the entity a share was posted for.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
