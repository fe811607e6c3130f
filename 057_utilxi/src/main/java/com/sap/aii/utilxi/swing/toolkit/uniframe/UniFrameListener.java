package com.sap.aii.utilxi.swing.toolkit.uniframe;

import java.util.EventListener;

/** Hears what happens to a uni frame. The user's attempt to close it is only reported. */
public interface UniFrameListener extends EventListener {
    void uniFrameCloseTriggered(UniFrameEvent e);

    void uniFrameActivated(UniFrameEvent e);

    void uniFrameDeactivated(UniFrameEvent e);

    void uniFrameIconified(UniFrameEvent e);

    void uniFrameDeiconified(UniFrameEvent e);

    void uniFrameDisposed(UniFrameEvent e);
}
