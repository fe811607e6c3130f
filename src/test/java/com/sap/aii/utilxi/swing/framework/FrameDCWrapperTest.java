/*
 * Checks that disposing a FrameDCWrapper built on an empty DocumentContainer makes its frame
 * undisplayable and removes it from UniFrameFactory's lookup.
 */
package com.sap.aii.utilxi.swing.framework;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrameFactory;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** A document container window is released when its wrapper is disposed. */
class FrameDCWrapperTest {

    @Test
    void disposedWindowIsReleased() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "the wrapper opens a frame, which needs a display");
        FrameDCWrapper wrapper = new FrameDCWrapper(new DocumentContainer(null), null);
        JFrame frame = wrapper.getUniFrame().getFrame();
        // Makes the frame displayable without showing it, so the false result after dispose shows
        // that dispose released it.
        frame.addNotify();

        wrapper.dispose();

        assertFalse(frame.isDisplayable());
        assertNull(UniFrameFactory.findUniFrame(frame));
    }
}
