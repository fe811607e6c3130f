package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;

import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Input item component for the <code>LinkControl</code> to show a string input field.
 * Derived from <code>TfInputBox</code>. The key binding of <i>F4</i> is replaced
 * by the link control's own F4 action when the standard search help is disabled.
 */
public class XlcInputBox extends TfInputBox implements XlcInputComponent {
  private static final long serialVersionUID = 42L;

  protected String propertyName;
  private boolean activated = true;
  private boolean hidden = false;
  private boolean mandatory = true;
  protected LinkControl lctrl;
  private LcF4Action lcF4Action;
  private String oldF4Name;

  /**
   * Returns a new <code>XlcInputBox</code>
   *
   * @param lctrl link control to which the new input field will belong to
   * @param propertyName name of the input field
   * @param initialValue initial value to be used for new newly created input field
   */
  public XlcInputBox(LinkControl lctrl, String propertyName, Object initialValue) {
    this.lctrl = lctrl;
    setValue(initialValue);

    this.propertyName = propertyName;
    lcF4Action = new LcF4Action(lctrl);
    // Disabling search help at construction installs the link control's own F4 binding in place of
    // the standard one.
    setSearchHelpEnabled(false);

    addModificationListener(new XlcTfModificationHandler(lctrl));
    PropertyObserver po = new PropertyObserver();
    this.addPropertyChangeListener(po);
    this.addVetoableChangeListener(po);
  }

  public void setActivated(boolean activated) {
    this.activated = activated;
  }

  public boolean isActivated() {
    return activated;
  }

  public void setHidden(boolean hidden) {
    this.hidden = hidden;
  }

  public boolean isHidden() {
    return hidden;
  }

  /**
   * Returns if the item is mandatory.
   */
  public boolean isMandatory() {
    return mandatory;
  }

  /**
   * Sets this item mandatory.
   */
  public void setMandatory(boolean b) {
    mandatory = b;
  }

  public String getPropertyName() {
    return propertyName;
  }

  public JComponent getInputComponent() {
    return super.getInputTextField();
  }

  public void addMouseListener(MouseListener l) {
    // Registered on both the box and its text field so clicks inside the field reach the listener
    // too.
    super.addMouseListener(l);
    getInputComponent().addMouseListener(l);
  }

  /**{@inheritDoc}*/
  public void setToolTipText(String toolTip) {
    super.setToolTipText(toolTip);
    getInputComponent().setToolTipText(toolTip);
  }

  /**
   * Enables the standard search help or, when disabled, binds the F4 key
   * stroke to the link control's own F4 action. When enabled again, the
   * previous key binding is restored.
   *
   * @param enabled Flag whether F4 shall open the standard help.
   */
  public void setSearchHelpEnabled(boolean enabled) {
    super.setSearchHelpEnabled(enabled);
    if (enabled) {
      // Removes the link control's F4 binding, if installed, and restores the binding that was
      // saved when it was replaced.
      InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      ActionMap actionMap = getActionMap();
      String name = (String) lcF4Action.getValue(Action.NAME);

      if (actionMap.get(name) != null) {
        inputMap.remove((KeyStroke) lcF4Action.getValue(Action.ACCELERATOR_KEY));
        actionMap.remove(name);
      }

      if (oldF4Name != null) {
        inputMap.put((KeyStroke) lcF4Action.getValue(Action.ACCELERATOR_KEY), oldF4Name);
      }
    }
    else {
      // only add lcF4Action if the link control offers search help
      if (!lctrl.isSearchHelpEnabled()) {
        // Without search help on the link control the F4 key keeps its current binding and nothing
        // is saved.
        return;
      }

      InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      ActionMap actionMap = getActionMap();
      // Saved before being overwritten so that enabling search help again can restore it.
      oldF4Name = (String) inputMap.get( (KeyStroke) lcF4Action.getValue(Action.ACCELERATOR_KEY) );
      String name = (String) lcF4Action.getValue(Action.NAME);
      KeyStroke ks = (KeyStroke) lcF4Action.getValue(Action.ACCELERATOR_KEY);
      inputMap.put(ks, name);
      actionMap.put(name,lcF4Action);
    }
  }

  /**
   * Sets the value of the link and fires a property change
   * for the property name of this item.
   */
  public void setValue(Object newValue) {
    Object oldValue = getValue();
    super.setValue(newValue);
    // Fired under this item's property name, using the value read before the change.
    boundSupport.firePropertyChange(getPropertyName(), oldValue, newValue);
  }

  /**
   * Listeners for the given F4 name come first, then any listener on this box, then the link
   * control's listeners; returns false when no listener is registered or vlSupport is null.
   */
  public boolean propagateValueListEvent(String f4Name) {
    if (vlSupport != null) {
      ValueListRequestEvent event = null;

      if (vlSupport.hasListeners(f4Name)) {
        event = new ValueListRequestEvent(this, getPropertyName(), lctrl, f4Name);
        return vlSupport.fireValueListRequested(event);

      } else if (vlSupport.hasListeners()) {
        event = new ValueListRequestEvent(this, getPropertyName(), lctrl, f4Name);
        return vlSupport.fireValueListRequested(event);

      } else if (lctrl.vlSupport.hasListeners()) {
        event = new ValueListRequestEvent(this, getPropertyName(), lctrl, f4Name);
        return lctrl.vlSupport.fireValueListRequested(event);
      }
    }
    return false;
  }

  /**
   * Forwards popup visibility always, and value changes only while the link control asks for field
   * events, renamed to this item's property name.
   */
  private class PropertyObserver implements PropertyChangeListener, VetoableChangeListener {

    public void propertyChange(PropertyChangeEvent event) {
      if (event.getPropertyName().equals("popUpVisibility")) {
        lctrl.boundSupport.firePropertyChange(event);
        return;
      }

      if (lctrl.fireFieldChangeEvent && event.getPropertyName().equals("value")) {
        PropertyChangeEvent newEvent = new PropertyChangeEvent(event.getSource(), getPropertyName(),
                                                           event.getOldValue(), event.getNewValue());
        lctrl.boundSupport.firePropertyChange(newEvent);
        return;
      }
    }

    public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
      if (lctrl.fireFieldChangeEvent && event.getPropertyName().equals("value")) {
        PropertyChangeEvent newEvent = new PropertyChangeEvent(event.getSource(), getPropertyName(),
                                                           event.getOldValue(), event.getNewValue());
        lctrl.constrainedSupport.fireVetoableChange(newEvent);
        return;
      }
    }
  }

  /**
   * Bound to the query action's accelerator so the same key opens the link control's search help.
   */
  private static class LcF4Action extends AbstractAction {
    private static final long serialVersionUID = 42L;

    private LinkControl lc;

    LcF4Action(LinkControl lc) {
      this.lc = lc;
      putValue(Action.NAME, "lcf4");
      putValue(Action.ACCELERATOR_KEY, lc.queryAction.getAccelerator());
    }

    public void actionPerformed(ActionEvent e) {
      if (!lc.isSearchHelpEnabled()) {
        return;
      }

      Action anAction = null;
      int iDflt = lc.f4ActionGroup.getDefaultAction();

      // Picks the default F4 action, falls back to the query action when the group is empty, else
      // the query button's popup; with no button nothing runs.
      if (iDflt >= 0) {
        anAction = lc.f4ActionGroup.getAction(iDflt);
      }
      else if (lc.f4ActionGroup.getActions().length == 0) {
        anAction = lc.queryAction;
      }
      else {
        if (lc.queryButton == null) {
          return;
        }
        anAction = lc.queryButton.getPopupAction();
      }
      anAction.actionPerformed(e);
    }
  }
}
