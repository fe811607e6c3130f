/*
 * Shows error and warning counts in a horizontal strip, each as a label beside a read-only field,
 * with both groups pushed to the right edge. ProtocolArea.setMessage fills the fields through
 * setError and setWarning, using counts taken from the message tree.
 */
package com.sap.aii.utilxi.swing.toolkit.protocol;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * A status bar showing the number of errors and warnings in a protocol.
 */
public class StatusBar extends JPanel
{
  /**
   * The label texts are looked up as this prefix plus TITLE_ERROR or TITLE_WARNING.
   */
  private static final String RB = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";

  private JLabel errorLabel;
  private JLabel warningLabel;
  private JTextField errorField;
  private JTextField warningField;

  public StatusBar()
  {
    setBackground(ColorFactory.getColor(0));
    setBorder(new EtchedBorder(EtchedBorder.LOWERED));
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    errorField = Guitilities.createTextField();
    // Maximum and preferred size are both 50 by 20, so BoxLayout does not stretch the field and
    // the glue absorbs the spare width.
    errorField.setMaximumSize(new Dimension(50, 20));
    errorField.setPreferredSize(new Dimension(50, 20));
    errorField.setEditable(false);

    errorLabel = Guitilities.createLabel(BabelMessage.createString(RB + "TITLE_ERROR", new Object[0]));
    // Linking the label to the field lets accessibility tools announce the read-only field by the
    // label's text.
    errorLabel.setLabelFor(errorField);

    warningField = Guitilities.createTextField();
    warningField.setPreferredSize(new Dimension(50, 20));
    warningField.setMaximumSize(new Dimension(50, 20));
    warningField.setEditable(false);

    warningLabel = Guitilities.createLabel(BabelMessage.createString(RB + "TITLE_WARNING", new Object[0]));
    warningLabel.setLabelFor(warningField);

    // The leading glue right-aligns the row. The struts leave 5 pixels between each label and its
    // field, and 10 pixels between the error and warning groups.
    add(Box.createHorizontalGlue());
    add(errorLabel);
    add(Box.createHorizontalStrut(5));
    add(errorField);
    add(Box.createHorizontalStrut(10));
    add(warningLabel);
    add(Box.createHorizontalStrut(5));
    add(warningField);
  }

  public void setError(int value)
  {
    // Shows the plain decimal count, so an input of 3 is displayed as "3".
    errorField.setText(Integer.toString(value));
  }

  public void setWarning(int value)
  {
    warningField.setText(Integer.toString(value));
  }
}
