package com.sap.aii.ib.gui.xmleditor.doc.api;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import javax.swing.JComponent;

/**
 *  User interface context descriptor. 
 *  This context is used to provide application window context to lookup.
 */
public class UIContext
{
    /**
     * Never null, which the constructor enforces.
     */
    private JComponent component;

    /**
     * @param component
     *            component
     * @exception NullPointerException
     *                if component is <code>null</code>
     */
    public UIContext(JComponent component)
    {
        // The context must always wrap a real component.
        if(component == null)
            throw new NullPointerException("the component shouln't be null");
        this.component = component;
    }
    

    public JComponent getComponent()
    {
        // Returns null while the component is not inside a frame or dialog, for example before it
        // is shown in a window.
        if(Guitilities.findParentFrameOrDialog(component) == null)
            return null;
        return component;
    }
}
