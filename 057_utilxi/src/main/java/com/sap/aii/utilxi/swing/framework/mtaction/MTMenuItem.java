/*
 * Builds menu items bound to Actions: toggle actions get a check-box item, all others an
 * MTMenuItem, and both go through init. init copies name, accelerator, mnemonic, font and icons
 * from the action, and registers a listener that forwards later changes of long description,
 * enabled state, small icon and toggle state to the item. A disabled icon is kept on the action
 * under "di", and setEnabled swaps between it and the normal icon.
 */
package com.sap.aii.utilxi.swing.framework.mtaction;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class MTMenuItem extends JMenuItem
{

  private static final String TOGGLED_UI = new JCheckBoxMenuItem().getUIClassID();

  private static final String NORMAL_UI = new JMenuItem().getUIClassID();

  public static JMenuItem getMenuItem(Action _action)
  {
    if (_action instanceof MTToggleAction)
    {
      JMenuItem item = new JCheckBoxMenuItem(_action)
      {
        public void setEnabled(boolean _enabled)
        {
          super.setEnabled(_enabled);
          // The icon follows the action's enabled state, not the argument; when the chosen key
          // holds no icon, the current icon stays.
          Icon nicon =
            (Icon) getAction().getValue(
              getAction().isEnabled() ? Action.SMALL_ICON : "di");
          if (nicon != null)
          {
            setIcon(nicon);
          }
        }
      };
      init(item,_action);
      return item;
    }
    return new MTMenuItem(_action);
  }

  private static void init(JMenuItem _item, Action _action)
  {
    _item.setAction(_action);
    // The action's NAME becomes both the component name and the visible text.
    _item.setName((String) _action.getValue(MTAction.NAME));
    _item.setText(_item.getName());
    
    _item.setAlignmentX(0);
    Icon defaulticon = (Icon) _action.getValue(MTAction.SMALL_ICON);
    Icon disicon = (Icon) _action.getValue("di");
    // The icon is null when the action is disabled and no "di" icon exists yet, which triggers the
    // derivation below.
    Icon icon = _action.isEnabled() ? defaulticon : disicon;
    KeyStroke ks = (KeyStroke) _action.getValue(MTAction.ACCELERATOR_KEY);
    if (ks != null)
    {
      _item.setAccelerator(ks);
    }
    Object chr = _action.getValue(MTAction.MNEMONIC_KEY);
    if (chr != null)
    {
      if (chr instanceof Character)
      {
        _item.setMnemonic(((Character) chr).charValue());
      }
      if (chr instanceof Integer)
      {
        _item.setMnemonic(((Integer) chr).intValue());
      }
    }
    // When no disabled icon is stored yet, one is derived from an ImageIcon normal icon and cached
    // under "di" on the action, so later items reuse it. Other Icon types get no derived icon.
    if (icon == null && defaulticon instanceof ImageIcon)
    {
      disicon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon) defaulticon).getImage()));
      _action.putValue("di",disicon);
      icon = _action.isEnabled() ? defaulticon : disicon;
      _item.setDisabledIcon(disicon);
      _item.setIcon(icon);
    }

    Font font = UIManager.getFont("Button.font");

    _item.setFont(font);

    _action.addPropertyChangeListener(new ActionPropertyChangeListener(_item));
    
   
    // Goes through the overriding setEnabled, so the icon matching the enabled state is set now.
    _item.setEnabled(_action.isEnabled());
   
    if (_action instanceof MTToggleAction)
    {
      _item.setSelected(((MTToggleAction) _item.getAction()).isToggled());
    }
    // The tooltip stays empty until the action fires a LONG_DESCRIPTION change.
    _item.setToolTipText(null);

    _item.setFocusable(true);
    _item.setRequestFocusEnabled(true);
  }

  private MTMenuItem(Action _action)
  {
    init(this,_action);
  }

  public void setEnabled(boolean _enabled)
  {
    super.setEnabled(_enabled);
    Icon nicon =
      (Icon) getAction().getValue(getAction().isEnabled() ? Action.SMALL_ICON : "di");
    if (nicon != null)
    {
      setIcon(nicon);
    }
  }

  private static class ActionPropertyChangeListener
    implements PropertyChangeListener
  {
    private JMenuItem item;

    public ActionPropertyChangeListener(JMenuItem _item)
    {
      item = _item;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
      String name = evt.getPropertyName();
      if (Action.LONG_DESCRIPTION.equals(name))
      {
        String newValue = (String) evt.getNewValue();
        // A null or empty description falls back to the action's toString().
        item.setToolTipText(newValue != null && !"".equals(newValue) ? newValue : item.getAction().toString());
      }
      else if ("enabled".equals(name))
      {
        // Reads the action's state rather than the event value; the item's setEnabled then picks
        // the matching icon.
        item.setEnabled(item.getAction().isEnabled());
      }
      else if (Action.SMALL_ICON.equals(name))
      {
        // The new icon is set as given, whatever the enabled state.
        Icon newicon = (Icon) evt.getNewValue();
        item.setIcon(newicon);
        item.repaint();
      }
      else if (MTToggleAction.TOGGLE_STATE.equals(name))
      {
        item.setSelected(((MTToggleAction) item.getAction()).isToggled());
        item.repaint();

      }
    }
  }
}
