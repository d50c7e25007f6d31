/*
 * Collects app id, channel id, timestamp and extras. build turns them into a ReportInfo with both
 * ids truncated to 32, extras as a JSON string and the last session's id.
 */
package com.zaltavia.statistics.manager.record;

import com.zaltavia.statistics.exception.DataNotFoundException;
import com.zaltavia.statistics.helper.CommonUtils;
import com.zaltavia.statistics.helper.SessionUtils;

import java.util.Map;

public class ReportBuilder {

    private long timestamp;
    private String appId = "";
    private String channelId = "";
    private Map<String, Object> extras = null;

    public ReportInfo build() {
        ReportInfo r = new ReportInfo();
        r.setAppId(CommonUtils.truncate(appId, 32));
        r.setChannelId(CommonUtils.truncate(channelId, 32));
        r.setTimestamp(timestamp);
        r.setExtras(CommonUtils.toJsonString(extras));
        // When there is no last session, DataNotFoundException is caught and the id stays "".
        String sessionId = "";
        try {
            sessionId = SessionUtils.getLastSession().getSessionId();
        } catch (DataNotFoundException e) {
            e.printStackTrace();
        }
        r.setSessionId(sessionId);
        return r;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Null is ignored so truncate always receives at least "".
     */
    public void setAppId(String appId) {
        if (appId != null) this.appId = appId;
    }

    public void setChannelId(String channelId) {
        if (channelId != null) this.channelId = channelId;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
