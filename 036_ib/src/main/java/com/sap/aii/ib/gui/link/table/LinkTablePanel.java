/*
 * Wraps a LinkTable in a bordered panel, with a toolbar above and a scroll pane in the centre.
 * Each constructor first gets the table, either building it from a type id, data or model or
 * taking one that is passed in, and then calls initialize, which fills the toolbar from the
 * table's own actions. Nearly every other public method forwards to the table, so listeners, rows,
 * editability and execution context all live in the table, not in the panel.
 */
package com.sap.aii.ib.gui.link.table;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

/**
 *  PANEL for link or reference tables with toolbar containing Insert,Delete,Move Up an Move Down
 * - buttons for facilitating manipulation of multiline tables.
 */
public class LinkTablePanel  extends JPanel {

  private static final long serialVersionUID = 42L;
  private BorderLayout mainLayout = new BorderLayout();
  private JToolBar buttonBar = Guitilities.createToolBar();
  private JScrollPane tableScrollPane = new JScrollPane();
  /**
   * Each constructor assigns this before initialize runs, because initialize reads the table's
   * actions.
   */
  private LinkTable linkTable;

  /**
   *  Constructor
   */
  public LinkTablePanel(XiTypeId typeId) {
    // Delegates with move actions enabled, so the toolbar shows all four buttons.
    this(typeId,false);
  }
 
  /**
   *  Constructor
   */
  public LinkTablePanel(XiTypeId typeId,Vector data) {
    this(typeId,data,false);
  }

  /**
   *  Constructor
   */
  public LinkTablePanel(LinkTableModel model) {
    this(model,false);
  }
  
  /**
   *  Constructor
   */
  public LinkTablePanel(LinkTable table) {
    this(table,false);
  }

  /**
   *  Constructor
   */
  public LinkTablePanel(XiTypeId typeId,boolean disableMoveActions) {
    linkTable = new LinkTable(typeId);
    initialize(disableMoveActions);
  }

  /**
   *  Constructor
   */
  public LinkTablePanel(XiTypeId typeId,Vector data,boolean disableMoveActions) {
    linkTable = new LinkTable(typeId,data);
    initialize(disableMoveActions);
  }
  
  /**
   *  Constructor
   */
  public LinkTablePanel(LinkTableModel model,boolean disableMoveActions) {
    linkTable = new LinkTable(model);
    initialize(disableMoveActions);
  }
  
  /**
   *  Constructor
   */
  public LinkTablePanel(LinkTable table, boolean disableMoveActions) {
    // The given table is used as it is, and its own model and actions drive the toolbar.
    linkTable = table;
    initialize(disableMoveActions);
  }

  /**
   * Constructs the panel.
   */
  private void initialize(boolean disableMoveActions) {
    setLayout(mainLayout);
    // This is a raised etched border with a white highlight and a grey shadow. The empty inner
    // border adds no inset.
    setBorder(BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(148,145,140)),
    BorderFactory.createEmptyBorder(0,0,0,0)));
    buttonBar.setToolTipText("button bar tooltip");
    // Sets a client property for the toolbar's look, which this class never reads back.
    buttonBar.putClientProperty("toolbarType",new Integer(3));
    buttonBar.setFloatable(false);
    add(buttonBar, BorderLayout.NORTH);

    // Creates an image (icon) button with the default apllication toolbar
    // config (look and feel) defined by putClientProperty
    // Adds buttons to the toolbar.
        JButton b;
    // Buttons are built from the table's actions, so their enabled state and behaviour follow
    // those actions. The text is cleared so the button shows no label.
    Action action = linkTable.getInsertAfterAction();
    b = Guitilities.createToolbarButton(action);
    b.setText("");
    b.putClientProperty("buttontype","AppToolbar");
    buttonBar.add(b);
    action = linkTable.getDeleteRowsAction();
    b = Guitilities.createToolbarButton(action);
    b.setText("");
    b.putClientProperty("buttontype","AppToolbar");
    buttonBar.add(b);
        // With move actions disabled, the separator and the Move Up and Move Down buttons are left
        // out, which leaves only Insert After and Delete.
        if (!disableMoveActions) {
            buttonBar.addSeparator();
            action = linkTable.getMoveUpAction();
            b = Guitilities.createToolbarButton(action);
            b.setText("");
            b.putClientProperty("buttontype","AppToolbar");
            buttonBar.add(b);
            action = linkTable.getMoveDownAction();
            b = Guitilities.createToolbarButton(action);
            b.setText("");
            b.putClientProperty("buttontype","AppToolbar");
            buttonBar.add(b);
    }

    add(tableScrollPane, BorderLayout.CENTER);
    // The table becomes the viewport's view, so the scroll pane scrolls it.
    tableScrollPane.getViewport().add(linkTable, null);

        linkTable.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
            }
        });
  }


    /**
     * Sets the IExecutionContext of the link table.
     */
    public void setExecutionContext(IExecutionContext ec) {
        // The context is stored only in the table; the panel keeps no copy, so getExecutionContext
        // returns whatever the table holds.
        linkTable.setExecutionContext(ec);
    }

    /**
     * Returns the current IExecutionContext.
     */
    public IExecutionContext getExecutionContext() {
        return linkTable.getExecutionContext();
    }
    
   /**
   * Makes the AWT Table header visible when set <code>true</code>
   */
  public void showTableHeader(boolean showHeader) {
    linkTable.showTableHeader(showHeader);
  }

    /**
     * Allows the LinkTable to change from editable or read-only representation.
     */
    public void setEditable(boolean editable){
      linkTable.setEditable(editable);
    }
    
    public boolean isEditable() {
        return linkTable.isEditable();
    }

    /**
     * Sets the backgroundcolor.
     */
    public void setBackground(Color bg) {
        super.setBackground(bg);
        // The null check is needed because JPanel's constructor installs look-and-feel colours
        // through setBackground before this class's fields, including linkTable, are assigned.
        if (linkTable!=null)
            linkTable.setBackground(bg);
    }
    
    /**
     * Allows the LinkTable to invoke actionPerformed() when an Action takes place.
     */
    public void addActionListener(ActionListener al) {
        // Listeners are registered on the table, not on the panel, so removing one must go through
        // removeActionListener here or on the table itself.
        linkTable.addActionListener(al);
    }
  
    /**
     *  Removes ActionListener
     */
    public void removeActionListener(ActionListener al) {
        linkTable.removeActionListener(al);
    }
  
    public void addValueListListener(ValueListListener vlController) {
        linkTable.addValueListListener(vlController);
    }
  
    public void removeValueListListener(ValueListListener vlController) {
        linkTable.removeValueListListener(vlController);
    }
    
    /**
     * Adds a listener to the List that is notified every time the model value changes.
     */
   
  public void addModificationListener(ModificationListener ml) {
    linkTable.addModificationListener(ml);
  }

  /**
   * Removes a modified panel listener
   */
  public void removeModificationListener(ModificationListener ml) {
    linkTable.removeModificationListener(ml);
  }

  /**
     *  bound property listener-methods
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // These overrides send every registration to the table, so listeners added through the
        // panel hear the table's bound properties rather than the panel's.
        linkTable.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        linkTable.removePropertyChangeListener(listener);
    }
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        linkTable.addPropertyChangeListener(propertyName, listener);
    }
    public void removePropertyChangeListener(
    String propertyName,PropertyChangeListener listener) {
        linkTable.removePropertyChangeListener(propertyName, listener);
    }

    /**
     *  Constrained property listener-methods
     */
    public void addVetoableChangeListener(VetoableChangeListener listener) {
        // Vetoable listeners likewise go to the table, so they can veto only the table's
        // constrained properties.
        linkTable.addVetoableChangeListener(listener);
    }
    public void removeVetoableChangeListener(VetoableChangeListener listener) {
        linkTable.removeVetoableChangeListener(listener);
    }
    public void addVetoableChangeListener(
    String propertyName, VetoableChangeListener listener) {
        linkTable.addVetoableChangeListener(propertyName, listener);
    }
    public void removeVetoableChangeListener(
    String propertyName, VetoableChangeListener listener) {
        linkTable.removeVetoableChangeListener(propertyName, listener);
    }

    public void showToolBar(boolean visible) {
        // Hides only the toolbar; the table and its rows are unaffected.
        buttonBar.setVisible(visible);
    }

    public Collection getRows() {
        // Row access passes straight through to the table, and the panel holds no rows of its own.
        return linkTable.getRows();
    }

    public void addRows(Collection links) {
        linkTable.addRows(links);
    }

    public Collection removeAllRows() {
        return linkTable.removeAllRows();
    }
    
    public LinkTable getLinkTable() {
        // Gives direct access to the wrapped table for calls this panel does not forward.
        return linkTable;
    }
}
