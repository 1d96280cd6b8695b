/*
 * Single shared holder of upload state, IDLE until set; volatile makes a value set on one thread
 * visible to getState on another.
 */
package com.galnetra.analytics.report;

/**
 * 上报状态
 */
public class ReportState {
    private static final ReportState INSTANCE = new ReportState();
    private volatile State state = State.IDLE;

    public enum State {
        IDLE, UPLOADING, UPLOAD_FINISHED
    }

    public static ReportState getInstance() {
        return INSTANCE;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
