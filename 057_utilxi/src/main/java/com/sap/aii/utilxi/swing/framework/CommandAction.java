package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Logger;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;

/**
 * This class provides an AbstractAction for commands.
 * The class supports toggling.
 */
class CommandAction extends AbstractAction
{

  //~ Static fields/initializers -----------------------------------------------

  /**
   * Logging
   */
  private static final Logger log = Logger.getLogger(CommandAction.class.getName());

  //~ Member/initializers ------------------------------------------------------

  /**
   * Command we are associated with
   */
  private final Command command;

  /**
   * indicates toggle state
   */
  private boolean toggleState;

  /**
   * toggle button (if present)
   */
  private JToggleButton toggleButton;

  /**
   * menu item (if present)
   */
  private JMenuItem   item = null;

  /**
   * ID of the action
   */
  private String      actionID;

  //~ Constructors -------------------------------------------------------------

  CommandAction(String name, Icon icon, Command command)
  {
    // Swing action bound to one command. When given a command, it links itself to that command in
    // the constructor.
    super(name, icon);

    if (command != null)
    {
      this.putValue(Action.SHORT_DESCRIPTION, command.getShortDescription());

      this.command = command;
      // setAction calls back into setEnabled on this object while it is still being constructed,
      // so the command field has to be assigned first.
      this.command.setAction(this);

      // sets the default action ID of the command
      this.command.setActionID();
    }
    else
    {
      this.command = null;
    }

  }

  //~ Methods ------------------------------------------------------------------

  /**
   * Disables the action if its command class is in the application's
   * list of disabled commands.
   */
  @Override
  public void setEnabled(boolean newValue)
  {
      // A command whose class name is in the application's disabled list stays disabled whatever
      // value is passed. For a LateCommand, the class name it reports is checked instead of its
      // own class. A null command makes this throw a NullPointerException.
      String className = "";

      if (this.command instanceof LateCommand)
      {
        className = ((LateCommand) command).get_commandClassName();
      }
      else
      {
        className = command.getClass().getName();
      }

      ArrayList<String> cmdList =  Application.getInstance()
              .getDisabledCommandList();

      if ((cmdList != null && !cmdList.isEmpty()) && cmdList.contains(className) )
          {

              super.setEnabled(false);
          } else {
        super.setEnabled(newValue);
    }
   }

  public void setActionID(String p_actionID)
  {
    this.actionID = p_actionID;
  }

  public String getActionID()
  {
    return actionID;
  }

  /**
   * Gets the command we are associated with.
   */
  Command getCommand()
  {
    return command;
  }

  /**
   * Sets the toggle button used with this action
   */
  public void setToggleButton(JToggleButton toggleButton)
  {
    // A null button throws here, because it is used at once to copy the current toggle state.
    this.toggleButton = toggleButton;

    // Set the state of this button to be consistent with
    // the action/command's toggle state
    this.toggleButton.setSelected(toggleState);
  }

  /**
   * Sets the menu item used with this action
   */
  public void setMenuItem(JMenuItem item)
  {
    this.item = item;

    // Set the state of this button to be consistent with
    // the action/command's toggle state
    if ((item != null) && (item instanceof javax.swing.JCheckBoxMenuItem))
    {
      ((JCheckBoxMenuItem) this.item).setSelected(toggleState);
    }
  }

  /**
   * Controls the toggle state of the command. This is only useful for
   * commands that support toggling.
   */
  public void setToggleState(boolean state)
  {
    this.toggleState = state;

    if (toggleButton != null)
    {
      toggleButton.setSelected(toggleState);
    }

    if ((item != null) && (item instanceof javax.swing.JCheckBoxMenuItem))
    {
      ((JCheckBoxMenuItem) this.item).setSelected(toggleState);
    }
  }

  /**
   * Gets the toggle state of the command; for non-toggle
   * commands this is not useful.
   */
  public boolean getToggleState()
  {
    return toggleState;
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    if (command != null)
    {
      IExecutionContext ctx = command.getContext();

      if (ctx != null)
      {
        // Execution always goes through the context's executeSafe. With no context, the click is
        // only logged and the command does not run.
        ctx.executeSafe(command);
      }
      else
      {
        log.warning("Context of command (" + command.getClass().getName() +
                         ") is null!");
      }
    }
  }
}
