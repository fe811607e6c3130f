/*
 * Base class for actions in this framework. On top of AbstractAction it adds a hidden flag, a
 * read-only flag, a stack of saved enabled states and an MTActionContext slot that a button fills
 * while the action runs. Text keys are stored as strings, so a Message or other object given as
 * name, tooltip, short text or long description is converted with toString. Changes go through
 * putValue, which fires property changes that IBToolButton turns into button updates; the hidden
 * flag travels under the "action_hide" key.
 */
package com.sap.aii.utilxi.swing.framework.mtaction;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.misc.api.Message;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class MTAction extends AbstractAction
{
    /**
     * property request constant
     */
    public static final String SHORT_TEXT = "st";

    public static final String DISABLED_ICON = "di";

    /**
     * property NoBorder
     */
    public static final String NO_BORDER = "no_border";

    public static final String ID = "id";

    public static final String LAST_RESULT = "lr";

    public static final String HIDE_ACTION = "action_hide";

    public static final String SMALL = "SmallButton";

    public static final String BORDER = "border";

    /**
     * Keys whose non-null values putValue stores as strings.
     */
    private static final Set TO_STRING_MAP = new HashSet();

    static {
        TO_STRING_MAP.add(Action.NAME);
        TO_STRING_MAP.add(Action.SHORT_DESCRIPTION);
        TO_STRING_MAP.add(MTAction.SHORT_TEXT);
        TO_STRING_MAP.add(Action.LONG_DESCRIPTION);        
    }
        
    private MTActionContext context;
    private boolean hidden = false;
    private boolean readOnly = false;
    /**
     * Enabled states saved by pushEnabled, with the most recent on top.
     */
    private Stack enstack = new Stack();

    /**
     * A shared action with an empty name that does nothing when performed.
     */
    public static MTAction DUMMY_ACTION =
            new MTAction("")
            {
                public void actionPerformed(ActionEvent e)
                {
                }
            };

    public MTAction()
    {
    }

    public MTAction(String name)
    {
        super(name);
    }

    public MTAction(String name, Icon icon)
    {
        super(name, icon);
    }

    public final KeyStroke getAccelerator()
    {
        return (KeyStroke) getValue(Action.ACCELERATOR_KEY);
    }

    public MTActionContext getActionContext()
    {
        return context;
    }

    public final Icon getIcon()
    {
        return (Icon)getValue(Action.SMALL_ICON);
    }

    public final String getName()
    {
        return (String) getValue(Action.NAME);
    }

    public String getToolTip()
    {
        return (String) getValue(Action.SHORT_DESCRIPTION);
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    /**
     * Restores the state saved by the matching pushEnabled, and enables the action when the stack
     * is empty. For example, starting enabled and calling pushEnabled(false) twice leaves the
     * stack as [true, false]; two pops restore false and then true, and a third pop enables the
     * action.
     */
    public void popEnabled()
    {
        if (enstack.empty())
        {
            setEnabled(true);
        }
        else
        {
            setEnabled(((Boolean) enstack.pop()).booleanValue());
        }
    }

    public void pushEnabled(boolean _enabled)
    {
        enstack.push((isEnabled()) ? Boolean.TRUE : Boolean.FALSE);
        setEnabled(_enabled);
    }

    /**
     * Null values skip the conversion, so a listed key can still be cleared.
     */
    public void putValue(String key, Object newValue)
    {
        if (TO_STRING_MAP.contains(key) && newValue != null)
        {
            super.putValue(key, newValue.toString());
        }
        else
        {
            super.putValue(key, newValue);
        }
    }
    
    public final void setAccelerator(KeyStroke keyStroke)
    {
        putValue(Action.ACCELERATOR_KEY, keyStroke);
    }

    public void setActionContext(MTActionContext pContext)
    {
        context = pContext;
    }

    /**
     * An unchanged value returns early without firing a property change; otherwise the new flag
     * goes out under HIDE_ACTION.
     */
    public void setHidden(boolean _hidden)
    {
        if(hidden == _hidden)
        {
            return;
        }

        hidden = _hidden;
        putValue(HIDE_ACTION, (_hidden ? Boolean.TRUE : Boolean.FALSE));
    }

    /**
     * An SAPIcon is stored as its ImageIcon.
     */
    public void setIcon(Icon icon)
    {
        Icon imgIcon = icon;
        if (icon instanceof SAPIcon)
        {
            imgIcon = ((SAPIcon) icon).getImageIcon();
        }

        putValue(Action.SMALL_ICON, imgIcon);
    }

    public final void setName(Message message)
    {
        setName(message.toString());
    }

    /**
     * Setting the same name again fires no property change.
     */
    public final void setName(String name)
    {
        if (getName() != null && getName().equals(name))
        {
            return;
        }

        putValue(Action.NAME, name);
    }

    /**
     * The update hook runs only when the flag actually changes.
     */
    public void setReadOnly(boolean _readOnly)
    {
        if (readOnly == _readOnly)
        {
            return;
        }

        readOnly = _readOnly;
        update();
    }

    public final void setToolTip(Object _toolTip)
    {
        putValue(Action.SHORT_DESCRIPTION, (_toolTip == null) ? null : _toolTip.toString());
    }

    public void update()
    {
    }

    /**
     * Lists both flags, then every key with a non-null value; each key is cast to String.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("MTAction{").append("hidden=").append(hidden);
        sb.append(", readOnly=").append(readOnly);

        Object[] keys = getKeys();

        if (keys != null)
        {
            for (int i = 0; i < keys.length; i++)
            {
                String key = (String) keys[i];
                Object value = getValue(key);

                if (value != null)
                {
                    sb.append(", ").append(key).append('=').append(value.toString());
                }
            }
        }

        sb.append('}');

        return sb.toString();
    }
}
