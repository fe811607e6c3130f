/*
 * Listener interface; ModificationSupport.fireValueModified calls valueModified on every
 * registered listener.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.util.EventListener;

public interface ModificationListener 
    extends EventListener
{
    public void valueModified( ModificationEvent evt );
}
