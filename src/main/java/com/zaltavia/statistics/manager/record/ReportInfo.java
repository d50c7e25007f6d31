package com.zaltavia.statistics.manager.record;

/**
 * What ReportBuilder puts together: the app, its channel, the session and a time with extra
 * values.
 */
public class ReportInfo {
    /**
     * There are no getters. Every field stays null or zero until its setter is called.
     */
    private String appId;
    private String channelId;
    private long timestamp;
    private String extras;
    private String sessionId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
