/*
 * Callbacks from a split layout that report closing, docking, focus, maximizing and its reversal
 * by int location, plus event delivery and focus-target lookup.
 */
package com.sap.aii.utilxi.swing.framework.tile;

import java.awt.AWTEvent;
import java.awt.Component;

public interface ISplitListener {

    public void locationClosed(int location);

    public void locationDocked(int location);

    public void deliverEvent(AWTEvent aevent);
    
    public void gotFocus(int location);

    public void lostFocus(int location);
    
    public Component getFocusableComponent(int location);
    
    public void locationMaximized(int location);
    public void locationMaxReverted(int location);
}
