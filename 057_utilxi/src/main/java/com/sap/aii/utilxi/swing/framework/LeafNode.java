package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.icons.SAPIcon;

import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.KeyStroke;

/** An internal class representing leaf menu items which bundle a number
 *  of things together in an elegant package.
 *
 */
class LeafNode extends Node
{
  private final Command command;
  private CommandAction action;
  private final KeyStroke ks;

  /**
   * Minimal construction method.
   */
  LeafNode(String pIdentifier, Command pCommand)
  {
    super(Type.LEAF);
    command = pCommand;
    // Accelerators other than String or KeyStroke give null, so no key binding is made.
    ks = calculateAcceleratorKey(command.getAcceleratorKey());
    setIdentifier(pIdentifier);
    setTitle(command.getTitle());
    SAPIcon icon = command.getIcon();
    if (icon != null)
      setIcon(icon.getImageIcon());

    // A LateCommand is matched by its target class name, so it can be disabled without being
    // loaded.
    String className="";
    if(command instanceof LateCommand){
      className = ((LateCommand)command).get_commandClassName();
    }
    else{
      className = command.getClass().getName();
    }
    ArrayList<String> cmdList = Application.getInstance().getDisabledCommandList();
    // A null list means nothing is disabled.
    if(cmdList != null){
      if(!cmdList.isEmpty() && cmdList.contains(className)){
        // Disabling is decided once, when the node is built; later changes to the list do not
        // affect existing nodes.
        enabled = false;
      }
    }
  }


  /** Accessor for the key stroke. Return null if there was no accelerator key
      defined or one had to resort to a default value. Translate a traditional accelerator
      key to a key input event.
   */
  private static KeyStroke calculateAcceleratorKey(Object acceleratorKey)
  {
    if (acceleratorKey instanceof String)
    {
      // An unparseable string gives null from KeyStroke.getKeyStroke, so no accelerator is set.
      return KeyStroke.getKeyStroke((String) acceleratorKey);
    }
    else if (acceleratorKey instanceof KeyStroke)
    {
      return (KeyStroke) acceleratorKey;
    }
    return null;
  }

  /** Accessor for the command
   */
  Command getCommand()
  {
    return command;
  }

  /** Accessor for the accelerator key
   */
  KeyStroke getAcceleratorKey()
  {
    return ks;
  }

  /** A leaf node can only build a menu item _not_ a menu.
  @return a menu item for the menu bar or popup menu
   */
  @Override
  Object buildMenuBar(boolean doCreatePopup)
  {
    // The action is created once and reused, so later title or icon changes on the node are not
    // picked up.
    if (action == null)
      action = new CommandAction(getTitle(), getIcon(), getCommand());
    if (getAcceleratorKey() != null)
      action.putValue(Action.ACCELERATOR_KEY, getAcceleratorKey());
    if(getShortDescription() != null)
      action.putValue(Action.SHORT_DESCRIPTION, getShortDescription());
    return action;
  }
}
