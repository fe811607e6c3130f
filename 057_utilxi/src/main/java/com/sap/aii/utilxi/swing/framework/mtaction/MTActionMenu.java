/*
 * Shows an action group as a submenu whose items exist only while it is open. The constructor
 * copies the group's name, icon, enabled state, accelerator and mnemonic once; opening clears the
 * menu, lets the group refresh and expands it into items, and closing or cancelling removes them.
 */
package com.sap.aii.utilxi.swing.framework.mtaction;

import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class MTActionMenu extends JMenu
{
  private boolean boldDefault;
  private MTActionGroup group;

  public MTActionMenu(MTActionGroup _action)
  {
    group = _action;
    setText((String) _action.getValue(MTAction.NAME));
    setIcon((Icon) _action.getValue(MTAction.SMALL_ICON));
    setAlignmentX(0);
    setEnabled(_action.isEnabled());

    KeyStroke ks = (KeyStroke) _action.getValue(MTAction.ACCELERATOR_KEY);
    if (ks != null)
    {
      setAccelerator(ks);
    }
    Object chr = _action.getValue(MTAction.MNEMONIC_KEY);
    // A mnemonic stored as a Character or an Integer is accepted; any other type is ignored.
    if (chr != null)
    {
      if (chr instanceof Character)
      {
        setMnemonic(((Character) chr).charValue());
      }
      if (chr instanceof Integer)
      {
        setMnemonic(((Integer) chr).intValue());
      }
    }

    boldDefault = false;

    addMenuListener(new MenuListener()
    {
      public void menuCanceled(MenuEvent e)
      {
        removeAll();
      }

      public void menuDeselected(MenuEvent e)
      {
        MTActionMenu.this.removeAll();
      }

      public void menuSelected(MenuEvent e)
      {
        // selected() may change the group's content, so it runs before update() refreshes states
        // and before the group is expanded.
        removeAll();
        group.selected();
        group.update();
        ActionUtils.expandMenuGroup(MTActionMenu.this, group, boldDefault);
      }
    });
  }

  public MTActionGroup getActionGroup()
  {
    return group;
  }

}
