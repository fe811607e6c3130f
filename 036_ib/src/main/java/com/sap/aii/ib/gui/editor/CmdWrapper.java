/*
 * Adapts a Command to a Swing Action. The constructor copies the command's accelerator, icon,
 * short description and title into the action's properties through setters that also write the
 * values back to the command; the getters for these values read the command. Enablement combines
 * the action's own flag with the command's current isEnabled, and triggering the action runs the
 * command through its execution context.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Wraps a <code>Command</code> (including its keystroke, icon,
 * title and description) as a Swing action.
 */
public class CmdWrapper extends AbstractAction
{
    /** serialoffset suppresses compiler warning (= arbitrary constant) */       
    private static final long serialVersionUID = 42L;

    Command cmd;
    
    /***** Constructors *****/
    public CmdWrapper(Command c)
    {
	cmd=c;

        Object o=cmd.getAcceleratorKey();
        // A String accelerator is parsed with KeyStroke.getKeyStroke, which yields null for text
        // it cannot parse; any type other than String or KeyStroke is ignored.
        if(o instanceof String)
            setAccelerator(KeyStroke.getKeyStroke((String)o));
        else if(o instanceof KeyStroke)
            setAccelerator((KeyStroke)o);

	SAPIcon sicon=cmd.getIcon();
	if(sicon!=null)
            setIcon(sicon.getImageIcon());

	setShortDescription(cmd.getShortDescription());

        setName(cmd.getTitle());
        // Starts disabled; because setEnabled ANDs the request with cmd.isEnabled, the action
        // turns on only after setEnabled(true) is called while the command allows it.
        setEnabled(false);
    }

    /***** Overrides *****/
    
    public void actionPerformed(ActionEvent e)
    {
        IExecutionContext ctx=cmd.getContext();
	// Without a context, the event is dropped and the command does not run.
	if(ctx!=null)
            ctx.executeSafe(cmd);
    }

    public void setEnabled(boolean b)
    {
        // The inherited flag stores the AND of the request and the command's state, and it is
        // copied to the command's own action if there is one.
        super.setEnabled(b && cmd.isEnabled());

        Action cmdAction=cmd.getAction();
        if(cmdAction!=null)
            cmdAction.setEnabled(enabled);
    }

    public boolean isEnabled()
    {
        // Rechecks the command each time, so a command that is later disabled reads as disabled
        // even while the stored flag is still true.
        return (cmd.getContext()==null ? false : (cmd.isEnabled() && enabled));
    }

    /***** Access Methods *****/

    public Command getCommand()
    {
        return cmd;
    }

    public void setName(String name)
    {
        putValue("Name", name);
        // A null name clears the action property but leaves the command's title unchanged.
        if(name!=null)
            cmd.setTitle(name);
    }

    public String getName()
    {
        return cmd.getTitle();
    }

    public void setActionCmdKey(String cmdKey)
    {
        putValue(ACTION_COMMAND_KEY, cmdKey);
    }

    public String getActionCmdKey()
    {
        return (String)getValue(ACTION_COMMAND_KEY);
    }

    public void setIcon(Icon icon)
    {
        putValue(Action.SMALL_ICON, icon);
	if(icon instanceof SAPIcon)
            cmd.setIcon((SAPIcon)icon);
    }

    public Icon getIcon()
    {
        return cmd.getIcon();
    }

    public void setAccelerator(KeyStroke ks)
    {
        putValue(Action.ACCELERATOR_KEY, ks);
        cmd.setAcceleratorKey(ks);
    }

    public KeyStroke getAccelerator()
    {
        Object key = cmd.getAcceleratorKey();
        KeyStroke keyStroke = null;
        if(key instanceof String) {
            keyStroke = KeyStroke.getKeyStroke((String)key);
        } else {
            // A null key stays null; any other object that is not a KeyStroke would fail this
            // cast.
            keyStroke = (KeyStroke)key;
        }
        return keyStroke; 
    }

    public void setMnemonic(char m)
    {
        putValue(Action.MNEMONIC_KEY, new Integer(m));
    }

    public char getMnemonic()
    {
        // Needs an earlier setMnemonic call: without one, getValue returns null and the unboxing
        // fails.
        Integer i=(Integer)getValue(Action.MNEMONIC_KEY);
        return (char)i.intValue();
    }

    public void setShortDescription(String description)
    {
        putValue(Action.SHORT_DESCRIPTION, description);
	cmd.setShortDescription(description);
    }

    public String getShortDescription()
    {
        return cmd.getShortDescription();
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
