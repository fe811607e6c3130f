/*
 * Collects commands in a WeakHashSet through registerCommand, and updateEnabling copies each
 * command's current state onto its CommandAction. It then notifies framework listeners with
 * UPDATE_MENU_ITEM so menus can refresh.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.core.collections.WeakHashSet;

import java.util.Set;

import javax.swing.Icon;

public class CommandGroup
{ 
  //~ Member/initializers ------------------------------------------------------
  private final Set<Command> commands = new WeakHashSet();

  /*
   * update enabling of commands  
   * This method enables/disables all commands in this group.  
   */
    public void updateEnabling()
    {
        // update all enablings
        for (Command cmd : commands)
        {

            // Entries read back from the set may be null, so they are skipped rather than
            // dereferenced.
            if (cmd == null)
            {
                continue;
            }

            CommandAction action = cmd.getAction();

            if (action != null)
            {
                boolean oldEnabling = action.isEnabled();
                boolean newEnabling = cmd.isEnabled();

                // setEnabled is called only when the value changes. CommandAction.setEnabled still
                // forces false for a command on the application's disabled list.
                if (oldEnabling != newEnabling)
                {
                    action.setEnabled(newEnabling);
                }

                // update toggle state
                if (cmd instanceof ToggleCommand)
                {
                    boolean newToggleState = ((ToggleCommand) cmd).getToggleState();

                    action.setToggleState(newToggleState);
                }

                String shortDescription = cmd.getShortDescription();

                // A null description, icon or title leaves the action's previous value in place
                // instead of clearing it.
                if (shortDescription != null)
                {
                    action.putValue(action.SHORT_DESCRIPTION, shortDescription);
                }

                Icon icon = (Icon) cmd.getIcon();

                if (icon != null)
                {
                    action.putValue(action.SMALL_ICON, icon);
                }

                String name = cmd.getTitle();

                if (name != null)
                {
                    action.putValue(action.NAME, name);
                }
            }
        }
        // This runs once per call, even when the group is empty or no action changed.
        Application.getInstance().notifyFrameworkListeners("UPDATE_MENU_ITEM", null);
    }

    public void registerCommand(Command cmd)
    {
        commands.add(cmd);
    }
}
