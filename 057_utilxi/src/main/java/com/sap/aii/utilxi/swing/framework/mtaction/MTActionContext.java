package com.sap.aii.utilxi.swing.framework.mtaction;

import javax.swing.JComponent;

/**
 * MTActionContext contains context specific information for an Action execution
 * This means, an action context is only valid during an action's execution, not like
 * the MTAction itself.
 */
public class MTActionContext
{
    private int modifiers;
    private JComponent component;

    /**
     * No component is set, so getComponent returns null.
     */
    public MTActionContext()
    {
    }

    public MTActionContext(JComponent comp)
    {
        setComponent(comp);
    }

    /**
     * Returns the associated component or <code>null</code>, if there is none.
     */
    public JComponent getComponent()
    {
        return component;
    }

    /**
     * Rejects null; a component can only be removed by using the no-argument constructor.
     */
    public void setComponent(JComponent _component)
    {
        if (_component == null)
        {
            throw new NullPointerException("Component shouldn't be null");
        }

        component = _component;
    }

    public int getModifiers()
    {
        return modifiers;
    }

    public void setModifiers(int _modifiers)
    {
        this.modifiers = _modifiers;
    }
}
