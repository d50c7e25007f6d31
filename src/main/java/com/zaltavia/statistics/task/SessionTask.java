package com.zaltavia.statistics.task;

import com.zaltavia.statistics.ZaltaViaAgent;
import com.zaltavia.statistics.exception.DataNotFoundException;
import com.zaltavia.statistics.helper.SessionUtils;

/**
 * Starts a new session unless the app comes back within SESSION_CONTINUE_MILLIS of leaving the
 * last one, which then goes on.
 */
public class SessionTask implements Runnable {
    static final long SESSION_CONTINUE_MILLIS = 30 * 1000L;

    private final long time;

    public SessionTask(long time) {
        this.time = time;
    }

    @Override
    public void run() {
        try {
            long lastQuitTime = SessionUtils.getLastSession().getLastQuitTime();
            // A lastQuitTime of 0 always starts a new session. Example: quit at 100000 and back at
            // 120000 is 20 s, so the session goes on.
            if (lastQuitTime != 0 && time - lastQuitTime < SESSION_CONTINUE_MILLIS) {
                return;
            }
        } catch (DataNotFoundException e) {
            // the first session
        }
        // Also reached when no session was stored yet.
        SessionUtils.saveSession(SessionUtils.createSession(ZaltaViaAgent.getContext(), time,
                SessionUtils.getSessionFlag()));
    }
}
