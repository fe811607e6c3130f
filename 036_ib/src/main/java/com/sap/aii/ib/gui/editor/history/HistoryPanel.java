/*
 * Builds the content of the history dialog and fills it with an object's versions. Outside
 * developer mode it is one group box holding the history table. In developer mode the same table
 * sits in a versions tab next to a custom-attributes tab from CustomMetaDataHistoryTab. setXiLink
 * fetches the predecessor list, reverses it into a vector, wraps it in a sortable model and, in
 * developer mode, also passes the reference to the attributes tab. initGUI runs in the
 * constructor, so historyTable exists before setXiLink uses it.
 */
package com.sap.aii.ib.gui.editor.history;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.client.versioning.history.VersionHistoryHandler;
import com.sap.aii.ib.core.sysinfo.InternalInfo;
import com.sap.aii.ib.core.versioning.history.HistoryReference;
import com.sap.aii.ib.core.versioning.history.VersionHistoryException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTable;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.framework.tables.SortableObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class HistoryPanel extends JPanel {

    private static final String RB =
        "com.sap.aii.ib.gui.editor.history.rb_history.";

    private HistoryDialog owner = null;
    private ObjectTable historyTable = null;
    private HistoryTableModel historyTM = null;
    private IExecutionContext context = null;
    /**
     * The logger is named after the runtime class, so a subclass logs under its own name.
     */
    Logger myLogger = Logger.getLogger(this.getClass().getName());
    private JTabbedPane tabbedPane;
    private CustomMetaDataHistoryTab metaDataHistoryTab = null;

    public HistoryPanel(HistoryDialog owner, IExecutionContext context) {
        super();
        this.context = context;
        this.owner = owner;
        // The tab object is created in both modes, but its panel is built and added only in
        // developer mode.
        metaDataHistoryTab = new CustomMetaDataHistoryTab();

        initGUI();
    }

    public void initGUI() {
        if (!InternalInfo.isDeveloperMode()) { // the Custom Attributes tab is only shown in developer mode
            setLayout(new BorderLayout());
            setBorder(Guitilities.createEmptyBorder());

            JPanel mainPanel =
                GroupBoxFactory.getGroupBox(BabelMessage.createString(RB + "TABLE_HISTORY", new Object[0]));
            // The table gets the owning dialog so that opening a version can close it.
            historyTable = new HistoryObjectTable(owner);
            historyTable.setExecutionContext(context);
            mainPanel.add(historyTable, BorderLayout.CENTER);
            add(mainPanel, BorderLayout.CENTER);

        } else {

            tabbedPane = Guitilities.createTabbedPane();

            JPanel panel = Guitilities.createPanel();
            panel.setLayout(new java.awt.BorderLayout());
            panel.setBorder(Guitilities.createEmptyBorder());

            JPanel mainPanel =
                GroupBoxFactory.getGroupBox(BabelMessage.createString(RB + "TABLE_HISTORY", new Object[0]));
            historyTable = new HistoryObjectTable(owner);
            historyTable.setExecutionContext(context);
            mainPanel.add(historyTable, BorderLayout.CENTER);
            panel.add(mainPanel, BorderLayout.CENTER);

            tabbedPane.add(BabelMessage.createString(RB + "TAB_VERSIONS", new Object[0]), panel);

            tabbedPane.add(BabelMessage.createString(RB + "TAB_CUSTOMATR", new Object[0]),
                           metaDataHistoryTab.createPanel());

            add(tabbedPane, BorderLayout.CENTER);
        }
    }

    protected void setXiLink(XiReference link) throws ResourceException,
                                                      VersionHistoryException {

        // A new handler is created for each call.
        VersionHistoryHandler vhh = VersionHistoryHandler.newInstance();
        HistoryReference[] links = null;

        try {
            // If the normal lookup throws anything, a warning is logged and the list for a deleted
            // version is requested instead; an exception from that second call reaches the caller.
            links = vhh.getPredecessorsList(link);

        } catch (Throwable th) {
            myLogger.warning("", th);
            links =
vhh.getPredecessorsListForDeletedVersion(link);
        }

        Vector v = new Vector();

        // For example, links [A, B, C] become the vector [C, B, A] because each element is
        // inserted at index 0.
        for (int i = 0; i < links.length; i++) {
            v.add(0,
                  links[i]); //add version links to vector, starting with the last version and ending with the first version.
        }

        historyTM = new HistoryTableModel(v);
        // The date and time columns (2 and 3) are not offered for sorting.
        historyTable.setModel((ObjectTableModel) new SortableObjectTableModel(historyTM,
                                                           new int[] { 0, 1, 4 } /* sort on rev, creator, action */));
        ((HistoryObjectTable) historyTable).showSelectionColumn(true);

        // This repeats the mode check from initGUI, because the attributes tab holds content only
        // in developer mode.
        if (InternalInfo.isDeveloperMode()) {
            metaDataHistoryTab.setXiLink(link);
        }
    }
}
