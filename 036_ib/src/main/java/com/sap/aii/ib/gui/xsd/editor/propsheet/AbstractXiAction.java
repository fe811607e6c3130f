/*
 * Gives typed getters and setters over the standard Swing Action property keys, so subclasses
 * configure name, command key, icon, accelerator, mnemonic and descriptions without raw key
 * lookups. Each setter stores through putValue and each getter casts the stored value back.
 */
package com.sap.aii.ib.gui.xsd.editor.propsheet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public abstract class AbstractXiAction extends AbstractAction
{
    public void setName(String name)
    {
        // AbstractAction.putValue also fires a property change, so bound buttons pick up the new
        // name.
        putValue(Action.NAME, name);
    }


    public String getName()
    {
        // Returns null if no name was set; a non-String value under this key would fail the cast.
        return (String)getValue(Action.NAME);
    }


    public void setActionCmdKey(String cmdKey)
    {
        putValue(Action.ACTION_COMMAND_KEY, cmdKey);
    }


    public String getActionCmdKey()
    {
        return (String)getValue(Action.ACTION_COMMAND_KEY);
    }


    public void setIcon(Icon icon)
    {
        putValue(Action.SMALL_ICON, icon);
    }


    public Icon getIcon()
    {
        return (Icon)getValue(Action.SMALL_ICON);
    }


    public void setAccelerator(KeyStroke ks)
    {
        putValue(Action.ACCELERATOR_KEY, ks);
    }


    public KeyStroke getAccelerator()
    {
        return (KeyStroke) getValue(Action.ACCELERATOR_KEY);
    }


    public void setMnemonic(char m)
    {
        // The char is stored as its integer code, for example 'S' as 83, which is the form Swing
        // reads for MNEMONIC_KEY.
        putValue(Action.MNEMONIC_KEY, new Integer(m));
    }


    public char getMnemonic()
    {
        // Requires a prior setMnemonic; with none, the value is null and unboxing it throws.
        Integer i = (Integer)getValue(Action.MNEMONIC_KEY);

        return (char)i.intValue();
    }


    public void setShortDescription(String description)
    {
        putValue(Action.SHORT_DESCRIPTION, description);
    }


    public String getShortDescription()
    {
        return (String)getValue(Action.SHORT_DESCRIPTION);
    }


    public void setLongDescription(String description)
    {
        putValue(Action.LONG_DESCRIPTION, description);
    }


    public String getLongDescription()
    {
        return (String)getValue(Action.LONG_DESCRIPTION);
    }
}
