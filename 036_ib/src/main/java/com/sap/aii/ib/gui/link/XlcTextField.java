package com.sap.aii.ib.gui.link;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Item for a text field as a part of the <code>LinkControl</code> representation.
 * The value of the text field is a <code>String</code>.
 */
public class XlcTextField extends JTextField implements XlcInputComponent
{
  private static final long serialVersionUID = 42L;

  private String propertyName;
  private boolean activated = true;
  private boolean hidden = false;

  private LinkControl lctrl;

  public XlcTextField(LinkControl lctrl, String propertyName, String text)
  {
    super(text);
    this.lctrl = lctrl;
    this.propertyName = propertyName;
    setBorder(BorderFactory.createLineBorder(Color.gray, 1));
    // Every document edit is reported to the link control through the modification handler.
    getDocument().addDocumentListener(new XlcTfModificationHandler(this.lctrl));
  }

  /**
   * Sets the value (<code>String</code>) of the link.
   * The value must be a <code>String</code>, otherwise a <code>ClassCastException</code>
   * occures.
   */
  public void setValue(Object value)
  {
    // A non String value throws ClassCastException; null clears the text.
    setText((String) value);
  }

  /**
   * Returns the value (<code>String</code>) of the link.
   */
  public Object getValue()
  {
    return getText();
  }

  public void setActivated(boolean activated)
  {
    this.activated = activated;
  }

  public boolean isActivated()
  {
    return activated;
  }

  public void setHidden(boolean hidden)
  {
    this.hidden = hidden;
  }

  public boolean isHidden()
  {
    return hidden;
  }

  public void setEditable( boolean editable )
  {
    super.setEditable(editable);
    if (editable) {
      setBackground(UIManager.getColor("TextField.background"));
    } else {
      // A read only field takes its parent's background so it blends in; before it has a parent
      // the look and feel's inactive colour is used.
      if (getParent() == null) {
        setBackground(UIManager.getColor("TextField.inactiveBackground"));
      } else {
        setBackground(getParent().getBackground());
      }
    }
  }

  public String getPropertyName()
  {
    return propertyName;
  }

  public JComponent getInputComponent()
  {
    return this;
  }

  public JTextField getInputTextField()
  {
    return this;
  }
}
