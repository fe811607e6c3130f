package com.sap.aii.ib.gui.editor.history;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.versioning.history.VersionHistoryHandler;
import com.sap.aii.ib.core.versioning.history.HistoryReference;
import com.sap.aii.ib.core.versioning.history.VersionHistoryException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SelectionColumnAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The history tab for custom metadata
 * 
 * 
 */
public class CustomMetaDataHistoryTab {

  /**
   * Logs the start and end of panel setup and any failure to load the history.
   */
  private static Logger log = Logger.getLogger(CustomMetaDataHistoryTab.class.getName());

  private static final String RB = "com.sap.aii.ib.gui.editor.history.rb_history.";

  /**
   * Never assigned here, so both tables get a null execution context.
   */
  private IExecutionContext context = null;

  /** Table containing all versions of the custom metadata */
  private PolyTable versionTable = null;

  /** Table containing all the custom metadata attribute and values of a version */
  private PolyTable contentTable = null;

  /** Table model for the version table */
  private CustomMetaDataVersionTableModel versionTableModel = null;

  /** Table model for the content table */
  private CustomMetaDataContentTableModel contentTableModel = null;

  /**
   * Creates and returns the panel for the CA history tab.
   * 
   * @return the panel
   */
  public JPanel createPanel() {

    log.debug("init:begin");

    JPanel panel = Guitilities.createPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(Guitilities.createEmptyBorder());

    // table containing all the custom metadata versions with version data
    versionTableModel = new CustomMetaDataVersionTableModel();
    // This is the polyTable containing all the versions of a custom metadata
    versionTable = new PolyTable(versionTableModel);
    // Each table shows five rows before it scrolls.
    versionTable.setVisibleRowCount(5);
    versionTable.setExecutionContext(context);
    versionTable.addTableAgent(new SortableTableModelAgent(), true);
    versionTable.addTableAgent(new SelectionColumnAgent(), true);
    // Define the version selection listener.
    ListSelectionListener listSelectionListener = new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        // Yields -1 when the selection has been cleared, so the content table then keeps its old
        // rows.
        int selectedRow = versionTable.getSelectedRow();

        // look up the corresponding row object
        if (selectedRow > -1) {
          // The row index is used on the model directly; a sorted view could make it differ from
          // the model order.
          Object rowObject = ((CustomMetaDataVersionTableModel) versionTable.getModel()).getRow(selectedRow);
          // now check if this is a history reference
          if (rowObject instanceof HistoryReference) {
            Map<String, Set<String>> customAttributeValues = ((HistoryReference) rowObject).getCustomAttributeValues();
            // empty the content table.
            contentTableModel.removeAllRows();
            if (customAttributeValues != null) {
              for (Map.Entry<String, Set<String>> entry : customAttributeValues.entrySet()) {
                String value = "";
                // A value set with one entry is shown as it is; an empty set yields an empty
                // string.
                if (entry.getValue().size() == 1) {
                  value = entry.getValue().iterator().next();
                } else {
                  // if multiple values get all of them, separate them using a ";"
                  Iterator<String> iter = entry.getValue().iterator();
                  while (iter.hasNext()) {
                    // Several values are joined with " ; ", for example {a, b} gives "a ; b";
                    // their order is the order of the set.
                    value += iter.next();
                    if (iter.hasNext()) {
                      value += " ; ";
                    }
                  }
                }

                // The key stays the unique id; the content model turns it into a readable name
                // when it displays it.
                contentTableModel.addRow(new Object[]{entry.getKey(), value});
              }
            }

          }
        }
      }
    };

    // The listener uses contentTableModel, which is created further down; this works because
    // selections can only happen after createPanel returns.
    versionTable.getSelectionModel().addListSelectionListener(listSelectionListener);

    // create the version table panel for application
    PolyTablePanel tablePanelForCustomMetadata = new PolyTablePanel(versionTable, BabelMessage.createString(RB
      + "TABLE_CUSTOMATR_VERSIONS"));
    tablePanelForCustomMetadata.showToolBar(false);
    panel.add(tablePanelForCustomMetadata);

    // table containing all the custom metadata content of the selected version
    contentTableModel = new CustomMetaDataContentTableModel();
    // This is the polyTable containing the custom metadata content of the selected version
    contentTable = new PolyTable(contentTableModel);
    contentTable.setVisibleRowCount(5);
    contentTable.setExecutionContext(context);
    contentTable.addTableAgent(new SortableTableModelAgent(), true);
    // create the table panel for application
    PolyTablePanel tablePanelForContent = new PolyTablePanel(contentTable, BabelMessage.createString(RB
      + "TABLE_CUSTOMATR_CONTENT"));
    tablePanelForContent.showToolBar(false);
    panel.add(tablePanelForContent);

    log.debug("init:end");

    return panel;
  }

  /**
   * Sets the communication link to the corresponding custom attributes.
   * 
   * @param parentObjectReference
   *          parent object reference
   */
  public void setXiLink(XiReference parentObjectReference) {
    // get all the history references and add them to the history table
    VersionHistoryHandler vhh = VersionHistoryHandler.newInstance();
    // Initialize the array to null
    HistoryReference[] linksForCA = null;
    // Can return null if the key could not be built; then no history is fetched and the table is
    // simply cleared.
    XiReference linkForCA = getXiReferenceForCA(parentObjectReference);
    if (linkForCA != null) {
      try {
        // Predecessors of the CA, i.e. its earlier versions.
        linksForCA = vhh.getPredecessorsList(linkForCA);
      } catch (VersionHistoryException e) {
        // On failure linksForCA stays null and this falls through; the table is cleared below, so
        // no versions of the previous object stay visible.
        log.error("Exception while fetching the historic version for " + linkForCA.toLogString() + " Error Message: "
          + e.getMessage());
        // TODO Handle this exception hence an error dialog has to be opened here.
      }
    }
    // assign versions to the version table model
    versionTableModel.removeAllRows();
    if (linksForCA != null) {
      for (int i = 0; i < linksForCA.length; i++) {
        // Each row is inserted at position 0, so the table ends up in the reverse of the list
        // order.
        versionTableModel.addRow(0, linksForCA[i]);
      }
    }
  }

  /**
   * Returns the {@link XiReference} for the CA.
   * 
   * @param parentReference
   *          {@link XiReference} for the parent object
   * @return The {@link XiReference} for the CA
   */
  private XiReference getXiReferenceForCA(XiReference parentReference) {
    XiKey tmpKey = null;
    XiReference reference = null;
    try {
      // The CA key is made from the parent's object id in hex and its type id, in that order,
      // under the MME_CA type.
      tmpKey = XiKey.getInstance(XiTypeId.MME_CA, new String[]{parentReference.getKey().getObjectId().toHexString(),
        parentReference.getKey().getTypeId().toString()});
      // The CA reference uses the parent's context.
      reference = XiReference.Factory.getInstance(tmpKey, parentReference.getContext());
    } catch (XiKeyException e) {
      // This is not expected to happen at all
      log.error("Could not get the key of the CA for the object " + parentReference.toLogString());
    }
    // Null if building the key failed.
    return reference;
  }
}
