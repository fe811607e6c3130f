package com.sap.aii.utilxi.swing.toolkit.uniframe;

import java.util.EventObject;

/** Something happened to a uni frame: activated, closing, iconified and so on. */
public class UniFrameEvent extends EventObject {
    private static final long serialVersionUID = 42L;

    /**
     * getUniFrame casts the source back, so the source has to be a UniFrame; only this constructor
     * sets it.
     */
    public UniFrameEvent(UniFrame source) {
        super(source);
    }

    public UniFrame getUniFrame() {
        return (UniFrame) getSource();
    }
}
