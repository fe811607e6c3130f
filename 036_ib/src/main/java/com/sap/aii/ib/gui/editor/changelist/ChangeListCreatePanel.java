package com.sap.aii.ib.gui.editor.changelist;

import com.sap.aii.ib.bom.gen.VoLink;
import com.sap.aii.ib.bom.gen.XiKeyImpl;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.DefaultCreateContext;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ICopyContext;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.swing.framework.AbstractCreatePanel;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.DummyCopyContext;
import com.sap.aii.utilxi.swing.framework.ICreateAction;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.StandardCreateAction;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Creation panel for changelist documents. <br>
 * Collects the name and the description of the new changelist.
 * 
 * @see Document
 */
public class ChangeListCreatePanel extends AbstractCreatePanel {

  private static final String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";

  private JTextField nameField;
  private JTextField descField;

  private DocumentClassInfo info;
  private JPanel panel;
  private PropertyChangeSupport pcs;

  protected boolean completeness = false;

  protected IExecutionContext context;
  public static final int hgap = UILayoutSettings.getHGapRelatedComps();
  public static final int vgap = UILayoutSettings.getVGapRelatedComps();
  public static final int marginX = UILayoutSettings.getTableLayoutMarginX();
  public static final int marginY = UILayoutSettings.getTableLayoutMarginY();
  public static final int rowHeight = UILayoutSettings.getTableLayoutRowHeight();

  public ChangeListCreatePanel() {
    this.pcs = new PropertyChangeSupport(this);
  }

  @Override
  public ICreateAction getAction() {
    return new StandardCreateAction(true);
  }

  /**
   * Returns the name of the object to be created.
   * 
   * @return user defined name for the new object
   */
  public String getName() {
    return nameField.getText().trim();
  }

  /**
   * Returns the description of the object to be created.
   * 
   * @return user defined description for the new object
   */
  public String getDesc() {
    return descField.getText().trim();
  }

  public DocumentClassInfo getDocumentClassInfo() {
    return info;
  }

  /**
   * Stores the given document class info.
   */
  @Override
  public void setDocumentClassInfo(DocumentClassInfo info) {
    this.info = info;
  }

  /**
   * Checks that the mandatory name field is filled.
   * 
   * @return false, if creation is not allowed.
   */
  public boolean checkCompleteness() {
    // The name is trimmed, so a name of only spaces counts as empty and blocks creation.
    String name = getName();
    return name.length() > 0;
  }

  /**
   * Returns the key of the new changelist built from its name.
   * 
   * @return the key of the future object suitable to query the server
   */
  public Object getDocumentKey() {
    // The key is built from the trimmed name, matching what checkCompleteness validated.
    return (new VoLink(XiKeyImpl.getInstance(XiTypeId.CHANGELIST,
        new String[] { getName() })));
  }

  /**
   * No key validation is done here.
   * 
   * @return always null
   */
  public ICheckResult getKeyMsg() {
    return null;
  }

  /**
   * Returns the panel with the name and description fields, creating it on first use.
   * @return the input panel
   */
  public Component getSpecificComponent() {

    // the inner panel
    if (panel == null) {

      panel = Guitilities.createPanel();
      panel.setLayout(new TableLayout(new int[] { -150, 350 }, rowHeight, hgap, vgap, 0, marginY));
      //------------- name
      nameField = Guitilities.createLimitedTextField(240);
      // Completeness is rechecked only on key release in the name field; text set in code, such as
      // by setHints, does not update it.
      nameField.addKeyListener(new KeyAdapter() { public void keyReleased(KeyEvent e) { onModification(); } });

      int row = 0;
      JLabel nameLabel;

      nameLabel = Guitilities.createMandatoryLabel(BabelMessage.createString(RB
          + "LABEL_OBJECT_NAME"));
      panel.add(nameLabel, new TableLayoutConstraints(0, row));
      panel.add(nameField, new TableLayoutConstraints(1, row));

      //------------- short description
      row++;
      descField = Guitilities.createLimitedTextField(240);

      JLabel descLabel = Guitilities.createLabel(BabelMessage.createString(RB
          + "LABEL_FIELD_DESCRIPTION"));
      panel.add(descLabel, new TableLayoutConstraints(0, row));
      panel.add(descField, new TableLayoutConstraints(1, row));
      row++;

      // Subclasses can append rows starting at the row after the description.
      addFields(panel, row);
    }
    return panel;
  }

  /**
   * Hook for subclasses to add more rows; returns the next free row, unchanged here.
   */
  protected int addFields(JPanel panel, int row) {
    return row;
  }

  public void onSelect() {
    if (nameField != null) {
      nameField.requestFocus();
    }
  }

  public void postCreate(Document doc) {

  }

  /**
   * Called before a new document is created at server. <br>
   * Passes the entered description to the changelist document.
   * 
   * @return context of the creation process
   */
  public ICreateContext preCreate(Document doc) {
    DefaultCreateContext ctx = new DefaultCreateContext();
    // The document passed in must be a ChangeListDocument, or the cast throws.
    ChangeListDocument clDoc = (ChangeListDocument) doc;

    // The description is handed to the document before creation, since the key only carries the
    // name.
    clDoc.setHintsBeforeCreate(getDesc());
    return ctx;
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    pcs.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    pcs.removePropertyChangeListener(l);
  }

  /**
   * Indicates, that some field has been modified. Informs interested parties if the completeness
   * status of this panel changed.
   */
  protected void onModification() {
    // The event fires only when completeness flips, e.g. typing the first non-blank character
    // turns false into true, and further typing fires nothing.
    boolean oldV = completeness;
    completeness = checkCompleteness();

    if (completeness != oldV) {
      pcs.firePropertyChange("Completeness", oldV, completeness);
    }
  }

  public void setEditable(boolean editable) {

  }

  public void setExecutionContext(IExecutionContext context) {
    this.context = context;
  }

  /**
   * The hint object is ignored; both fields are simply cleared.
   */
  public void setHints(Object obj) {
    nameField.setText("");
    descField.setText("");
  }

  public void setCopyMode() {
    
  }

 

  public ICopyContext getCopyContext() {
    return new DummyCopyContext();
  }
}
