/*
 * Registry from each JFrame to the UniFrame made for it; the three methods synchronize on the
 * class, and UniFrame.dispose calls forget.
 */
package com.sap.aii.utilxi.swing.toolkit.uniframe;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JFrame;

/** Creates the uni frame of a JFrame and finds it again. */
public final class UniFrameFactory {
    private static final Map<JFrame, UniFrame> FRAMES = new WeakHashMap<JFrame, UniFrame>();

    private UniFrameFactory() {
    }

    public static synchronized UniFrame createUniFrame(JFrame frame) {
        UniFrame u = new UniFrame(frame);
        // A second call for the same frame replaces the map entry, while the earlier wrapper keeps
        // its window listener on the frame.
        FRAMES.put(frame, u);
        return u;
    }

    public static synchronized UniFrame findUniFrame(JFrame frame) {
        return FRAMES.get(frame);
    }

    static synchronized void forget(JFrame frame) {
        FRAMES.remove(frame);
    }
}
