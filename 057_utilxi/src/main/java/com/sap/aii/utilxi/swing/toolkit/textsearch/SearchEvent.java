package com.sap.aii.utilxi.swing.toolkit.textsearch;

import java.util.EventObject;

/** A step of a text search: its state ("searching", "found", "finished") and the hits so far. */
public class SearchEvent extends EventObject {
    private static final long serialVersionUID = 42L;

    private final String state;
    private final int hitCount;

    public SearchEvent(Object source, String state, int hitCount) {
        super(source);
        this.state = state;
        this.hitCount = hitCount;
    }

    public SearchEvent(Object source, String state) {
        // -1 stands for no hit count.
        this(source, state, -1);
    }

    public String getState() {
        return state;
    }

    public int getHitCount() {
        return hitCount;
    }
}
