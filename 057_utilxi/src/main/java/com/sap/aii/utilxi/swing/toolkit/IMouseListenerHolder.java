package com.sap.aii.utilxi.swing.toolkit;

import java.awt.event.MouseListener;

/** Something that tells mouse listeners of mouse events. */
public interface IMouseListenerHolder {
    /**
     * These match Component's signatures, so any component already implements them.
     */
    void addMouseListener(MouseListener l);

    void removeMouseListener(MouseListener l);
}
