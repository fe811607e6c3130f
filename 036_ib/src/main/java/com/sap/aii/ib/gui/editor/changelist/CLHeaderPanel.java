/*
 * Builds the header form of a changelist document: an editable name and short description, an
 * optional read-only status row, and a read-only software component row when the application id is
 * "REPOSITORY". Each edit in the name or description field is passed straight to the
 * UpdateListener. refresh pushes values back into the fields, and beforeSave sends the focused
 * field's text once more before saving.
 */
package com.sap.aii.ib.gui.editor.changelist;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.TextFieldAdapter;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout2;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The panel containing the common properties of a changelist document.
 */
public class CLHeaderPanel extends JPanel {

  /**
   * Resource bundle prefix; each label key is appended to it.
   */
  private static final String RB_XIDOC = "com.sap.aii.ib.gui.editor.rb_XiDocument.";

  public interface UpdateListener {
    public void setCLName(String newName);

    public void setShortDesc(String newDesc);
  }

  /**
   * Used by both text adapters and by beforeSave without a null check, so it must be non-null
   * before the user edits or saves.
   */
  protected UpdateListener listener;

  private JTextField swcvField;
  protected JTextField nameField;
  protected JTextField shortDescField;
  /**
   * statusField and statusLabel stay null unless hasStatusField is true; swcvField stays null
   * outside the "REPOSITORY" application.
   */
  private JTextField statusField;
  private JLabel statusLabel;

  public CLHeaderPanel(boolean hasStatusField, UpdateListener listener) {
    this.listener = listener;

    // Four columns: label, name field (350 wide), status label, status field (100 wide).
    setLayout(new TableLayout2(new int[] { 0, 350, 0, 100, }));

    nameField = Guitilities.createLimitedTextField(240);
    new TextFieldAdapter(nameField, false) {
      @Override
      public void textUpdated() {
        CLHeaderPanel.this.listener.setCLName(nameField.getText());
      }

      @Override
      public void textInput() {
        textUpdated();
      }
    };

    JLabel nameLabel = null;
    int row = 0;

    // The name label is shown as mandatory only when there is no status field.
    if (hasStatusField) {
      nameLabel = Guitilities.createLabel(BabelMessage.createString(RB_XIDOC + "LABEL_OBJECT_NAME"));
    } else {
      nameLabel = Guitilities.createMandatoryLabel(BabelMessage.createString(RB_XIDOC
          + "LABEL_OBJECT_NAME"));
    }

    add(nameLabel, "0," + row);
    add(nameField, "1," + row);
    nameLabel.setLabelFor(nameField);

    if (hasStatusField) {
      statusField = Guitilities.createTextField();
      statusField.setEditable(false);
      statusLabel = Guitilities.createLabel(BabelMessage.createString(RB_XIDOC
          + "LABEL_OBJECT_STATUS"));

      add(statusLabel, "2," + row);
      add(statusField, "3," + row);
      statusLabel.setLabelFor(statusField);
    }

    // Description lands on row 1, or on row 2 when the software component row is added first.
    row++;

    if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {
      swcvField = Guitilities.createTextField();
      JLabel swcvLabel = Guitilities.createLabel(BabelMessage.createString(RB_XIDOC
          + "LABEL_FIELD_SOFTWARECOMPONENT"));
      swcvField.setEditable(false);
      add(swcvLabel, "0," + row);
      add(swcvField, "1," + row);
      swcvLabel.setLabelFor(swcvField);
      row++;
    }

    shortDescField = Guitilities.createLimitedTextField(240);
    JLabel shortDescLabel = Guitilities.createLabel(BabelMessage.createString(RB_XIDOC
        + "LABEL_FIELD_DESCRIPTION"));
    add(shortDescLabel, "0," + row);
    new TextFieldAdapter(shortDescField, false) {
      @Override
      public void textUpdated() {
        CLHeaderPanel.this.listener.setShortDesc(shortDescField.getText());
      }

      @Override
      public void textInput() {
        textUpdated();
      }
    };

    add(shortDescField, "1," + row);
    shortDescLabel.setLabelFor(shortDescField);
  }

  public void refresh(boolean isEditable, String name, String swcv, String shortDesc,
      String statusDescription) {
    // The null checks skip the optional fields that this panel instance never created.
    if (swcvField != null) {
      swcvField.setText(swcv);
    }

    nameField.setText(name);
    // Only name and description follow isEditable; status and software component are always
    // read-only.
    nameField.setEditable(isEditable);
    shortDescField.setText(shortDesc);
    shortDescField.setEditable(isEditable);

    if (statusField != null) {
      statusField.setText(statusDescription);
    }
  }

  /**
   * Sends nothing unless focus is on the name or description field.
   */
  public void beforeSave() {
    Component c = SwingUtilities.findFocusOwner(this);
    if (c == nameField) {
      listener.setCLName(nameField.getText());
    }
    if (c == shortDescField) {
      listener.setShortDesc(shortDescField.getText());
    }
  }

  /**
   * Returns null when the panel was built without a status field.
   */
  public JTextField getStatusField() {
    return statusField;
  }

  public JLabel getStatusLabel() {
    return statusLabel;
  }
}
