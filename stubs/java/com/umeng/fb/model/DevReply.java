/*
 * Stand-in (stubs/) for Umeng's feedback reply from the developer. With no feedback server there
 * are none.
 */
package com.umeng.fb.model;

import java.util.Date;

public class DevReply extends Reply {

    public DevReply(String content, Date datetime) {
        super(content, datetime);
    }
}
