/*
 * Holds three independent flags with plain getters and setters; the class enforces no order
 * between them, and reset returns all three to false at once.
 */
package ru.pelraro.android.adman.core.utils;

/**
 * State of an Adman scenario: ready once loaded, started while a section runs, paused between
 * pause and resume. All three start false.
 */
public class AdmanStatus {

    private boolean ready;
    private boolean started;
    private boolean paused;

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void reset() {
        ready = false;
        started = false;
        paused = false;
    }
}
