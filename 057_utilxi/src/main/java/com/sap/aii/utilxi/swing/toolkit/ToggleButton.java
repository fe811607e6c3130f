/*
 * Two-state button that flips a boolean on every click, shows the icon and tooltip stored for the
 * new state, and notifies ModificationListeners. init starts it in the true state, so it first
 * shows the DISPLAY icon and the display-mode tooltip. Listeners get only a change notice and read
 * the new value through getState.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.event.EventListenerList;

public class ToggleButton extends JButton
{
    private Icon falseIcon = ToolkitIcons.CHANGE;
    private Icon trueIcon = ToolkitIcons.DISPLAY;
    
    private String falseToolTip = "Switch to edit mode.";
    private String trueToolTip = "Switch to display mode.";
    
    private boolean state = false;
    
    protected EventListenerList listenerList = new EventListenerList();
    protected transient ModificationEvent modificationEvent     = null;
    
    public ToggleButton()
    {
        init(true);
    }
    
    /**
     * Creates a toggle button with the specified Action.
     */
    public ToggleButton(Action action)
    {
        // An action may set its own icon and tooltip, but init replaces them with those of the
        // true state.
        super(action);
        init(true);
    }
    
    /**
     * Only stores the icon; the visible one changes on the next setState, so setState(getState())
     * shows a new icon for the current state at once.
     */
    public void setStateIcon(boolean state, Icon icon)
    {
        if (state)
        {
            trueIcon = icon;
        }
        else
        {
            falseIcon = icon;
        }
    }
    
    /**
     * Like setStateIcon, the visible tooltip changes only on the next setState.
     */
    public void setStateToolTip(boolean state, String tooltip)
    {
        if (state)
        {
            trueToolTip = tooltip;
        }
        else
        {
            falseToolTip = tooltip;
        }
    }
    
    public Icon getStateIcon(boolean state)
    {
        if (state)
        {
            return trueIcon;
        }
        else
        {
            return falseIcon;
        }
    }
    
    /**
     * Sets the state and shows the matching icon and tooltip without notifying listeners; only a
     * click fires an event.
     */
    public void setState(boolean state)
    {
        this.state = state;
        setIcon(state ? trueIcon : falseIcon);
        setToolTipText(state ? trueToolTip : falseToolTip);
    }
    
    public boolean getState()
    {
        return state;
    }
    
    public void addModificationListener(ModificationListener l)
    {
        listenerList.add(ModificationListener.class, l);
    }
    
    public void removeModificationListener(ModificationListener l)
    {
        listenerList.remove(ModificationListener.class, l);
    }

    /**
     * The listener list holds class and listener in pairs, so the loop steps by two from the last
     * pair; one event object is made on first use and reused for every later notification.
     */
    protected void fireValueModified()
    {
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i]==ModificationListener.class)
            {
                //lazily create the event
                if (modificationEvent == null)
                    modificationEvent = new ModificationEvent(this);
                
                ((ModificationListener)listeners[i+1]).valueModified(modificationEvent);
            }
        }
    }
    
    private void init(boolean initialState)
    {
        setState(initialState);
        setBorderPainted(false);
        setOpaque(false);
        addActionListener(new ActionListener()
        {
            /**
             * Action control method - toggles mode
             * 
             * @param e event
             */
            public void actionPerformed(ActionEvent e)
            {
                // The state is flipped before listeners run, so getState inside a listener returns
                // the new value.
                ToggleButton.this.setState(!ToggleButton.this.getState());
                ToggleButton.this.fireValueModified();
            }
        });
    }
}
