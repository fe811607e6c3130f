package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.swing.toolkit.JLabelExt;

/**
 * Label of a field of the <code>LinkControl</code> representation; it knows the name of the
 * property it labels. The value is the label's text.
 */
public class XlcLabel extends JLabelExt implements XlcComponent
{
  private static final long serialVersionUID = 42L;

  private final String propertyName;
  private boolean hidden = false;

  public XlcLabel(String propertyName, String text)
  {
    this(propertyName, text, false);
  }

  public XlcLabel(String propertyName, String text, boolean mandatory)
  {
    super(text);
    this.propertyName = propertyName;
    setMandatory(mandatory);
  }

  public void setValue(Object value)
  {
    // Takes only a String or null; any other value throws ClassCastException.
    setText((String) value);
  }

  public Object getValue()
  {
    return getText();
  }

  public void setHidden(boolean flag)
  {
    // Only the flag is stored; the label's visibility is not changed here.
    hidden = flag;
  }

  public boolean isHidden()
  {
    return hidden;
  }

  public String getPropertyName()
  {
    return propertyName;
  }
}
