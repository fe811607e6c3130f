/*
 * Decides whether dragged data may land on the XsdTreeTable and applies it when dropped.
 * acceptData takes String transfers at once; for XiReference transfers it finds the cell under the
 * drop point and requires an editable table and cell, a search help on the cell, and a drop name
 * matching the search help's type id. setData hands strings to an active InputBox editor, while
 * references go through a workspace check and a query built by checkObjectAgainstCondition before
 * their key is stored in the cell. Failures are logged or shown as messages and are not thrown to
 * the caller.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.query.Query;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.ib.core.xsd.table.XsTModel;
import com.sap.aii.ib.core.xsd.table.XsTSearchHelpDescription;
import com.sap.aii.ib.gui.misc.WorkspaceHelper;
import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.xsd.tree.XsdTree;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;
import com.sap.guid.IGUID;

import java.awt.Component;
import java.awt.Point;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Handles drops onto the XsdTreeTable.
 * <p>
 * 
 */
public class XsdTreeTableDropTargetHandler extends AbstractDataTarget {

    /**
     * rb key prefix for xsdtreetable
     */
    protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    /**
     * the xsd tree table
     */
    protected XsdTreeTable xsdTreeTable;

    /**
     * a WorkspaceHelper
     */
    protected WorkspaceHelper wrksHelper;

    // ----------------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------------
    /**
     * Creates an instance of this class for a XsdTreeTable.
     * 
     * @param xsdTreeTable
     *            - a XsdTreeTable object.
     */
    public XsdTreeTableDropTargetHandler(XsdTreeTable xsdTreeTable) {
        // The table is used for coordinate conversion, cell lookup, writing values and showing
        // messages; the WorkspaceHelper is created later, on the first drop.
        this.xsdTreeTable = xsdTreeTable;
    }

    // ----------------------------------------------------------------------------
    // Public Methods
    // ----------------------------------------------------------------------------
    /**
     * accepts data
     * 
     * @param context
     * @param className
     * @param name
     * @return boolean
     */
    public boolean acceptData(DataContext context, String className, String name) {
        boolean acceptable = false;

        // A Class.forName failure here is caught below while acceptable is still false, so an
        // unknown class name is rejected.
        try {
            // Strings are accepted wherever they are dropped, without looking at the target cell;
            // setData only uses them when an InputBox editor is active.
            Class transferableClass = Class.forName(className);
            acceptable = String.class.isAssignableFrom(transferableClass);

            if (acceptable) {
                return true;
            }

            else {
                transferableClass = Class.forName(className);
                acceptable = XiReference.class.isAssignableFrom(transferableClass);

                // Anything that is neither a String nor an XiReference is rejected here.
                if (!acceptable) {
                    return false;
                }

                // get cell over which drop happens
                Point location = context.getLoc();

                // The drop point arrives in the coordinates of the reporting component and must be
                // converted before rowAtPoint and columnAtPoint can find the cell.
                location = SwingUtilities.convertPoint(context.getComp(), location.x, location.y,
                        xsdTreeTable);

                int row = xsdTreeTable.rowAtPoint(location);

                int column = xsdTreeTable.columnAtPoint(location);

                XsTCell aCell = (XsTCell) xsdTreeTable.getValueAt(row, column);
                XsTSearchHelpDescription shDescription = aCell.getSearchHelp();
                boolean cellEditable = aCell.isEditable();

                // table is not editable -> no drop
                if (!xsdTreeTable.isEditable()) {
                    return false;
                }

                // cell is not editable -> no drop
                if (!cellEditable) {
                    return false;
                }

                // cell does not have a search help -> no drop
                if (shDescription == null) {
                    return false;
                }

                // check id
                XiTypeId allowedTypeId = shDescription.getTypeId();

                // The comparison ignores case and uses the type id's string form; a mismatch turns
                // the true from the XiReference check into false, a match keeps it.
                if (!name.equalsIgnoreCase(allowedTypeId.toString())) {
                    acceptable = false;
                }
            }
        }

        catch (Exception e) {
            // Only logged; the method returns whatever acceptable held when the exception
            // happened.
            Logger.getLogger(this.getClass()).warning("accept", e);
        }

        return acceptable;
    }

    /**
     * sets data
     * 
     * @param context
     * @param obj
     * @param id
     */
    public void setData(DataContext context, Object obj, String id) {

        if (wrksHelper == null) {
            wrksHelper = new WorkspaceHelper();
        }

        try {

            // A String is written only into an active InputBox editor; it is then dropped by the
            // XiReference check below.
            if (obj instanceof String) {
                Component edcomp = xsdTreeTable.getEditorComponent();

                if (edcomp instanceof InputBox) {
                    ((InputBox) edcomp).setValue(obj);
                }

            }

            if (!(obj instanceof XiReference)) {
                return;
            }

            Point location = context.getLoc();
            location = SwingUtilities.convertPoint(context.getComp(), location.x, location.y,
                    xsdTreeTable);

            int row = xsdTreeTable.rowAtPoint(location);
            int column = xsdTreeTable.columnAtPoint(location);

            // Editing is ended only when it is on the very cell receiving the drop; editing of
            // another cell keeps running.
            if (xsdTreeTable.isEditing()) {
                int edRow = xsdTreeTable.getEditingRow();
                int edCol = xsdTreeTable.getEditingColumn();

                if ((row == edRow) && (column == edCol)) {
                    xsdTreeTable.stopEditing();
                }

            }

            XsTCell aCell = (XsTCell) xsdTreeTable.getValueAt(row, column);
            XiReference ref = (XiReference) obj;

            // check swc dependencies
            if (ref.hasSwc()) {
                // The workspace check runs only when the reference names a SWC and the model has a
                // version context; otherwise it goes straight to the search-help query.
                IGUID dropGuid = ref.getSwc();

                TreeTableModelAdapter modelAdapter = (TreeTableModelAdapter) xsdTreeTable
                        .getModel();
                XsdTree xsdTreeModel = (XsdTree) modelAdapter.getTreeTableModel();
                XsTModel xstModel = xsdTreeModel.getXstModel();

                SwcContext swcContext = xstModel.getVersionContext();

                if (swcContext != null) {
                    IGUID modelGuid = swcContext.getSwcGuid();

                    // If the model's workspace is neither the reference's own nor one underlying
                    // it, a message naming the key and both SWC display names is shown and the
                    // cell is left unchanged.
                    if (!wrksHelper.isSameOrUnderlyingWorkspace((WorkspaceContext) swcContext,
                            (WorkspaceContext) ref.getContext())) {
                        SwcInformationProvider swcService = SwcInformationProvider.getInstance();
                        String title = new BabelMessage(RB_XSDTREETABLE + "DROP_REF_MSG_TITLE")
                                .toString();

                        Message mess = new BabelMessage(RB_XSDTREETABLE + "DROP_REF_DIFFSWCV_MSG",
                                new Object[] { ref.getKey(), swcService.getDisplayName(dropGuid),
                                        swcService.getDisplayName(modelGuid), });
                        IExecutionContext ectx = xsdTreeTable.getExecutionContext();
                        ectx.putMessage(mess, title);

                        return;
                    }

                }

            }

            XsTSearchHelpDescription shDescription = aCell.getSearchHelp();

            // On success the key goes into the cell, the cell is written back through setValueAt
            // and its row becomes selected; on failure a message names the rejected key.
            if (checkObjectAgainstCondition(ref, shDescription)) {
                XiKey key = ref.getKey();
                aCell.setReference(key);
                xsdTreeTable.setValueAt(aCell, row, column);
                xsdTreeTable.setRowSelectionInterval(row, row);
            } else {
                String title = new BabelMessage(RB_XSDTREETABLE + "DROP_REF_MSG_TITLE").toString();
                IExecutionContext ectx = xsdTreeTable.getExecutionContext();

                Message mess = new BabelMessage(RB_XSDTREETABLE + "DROP_REF_NOT_ALLOWED",
                        new Object[] { ref.getKey(), });
                ectx.putMessage(mess, title);
            }

        }
        catch (Exception e) {
            // Any exception, including one from the query check or the casts, is only logged.
            Logger.getLogger(this.getClass()).warning("set data", e);
        }

    }

    /**
     * checks an object against condition
     * 
     * @param aReference
     * @param shDescription
     * @return boolean
     */
    public boolean checkObjectAgainstCondition(XiReference aReference,
            XsTSearchHelpDescription shDescription) {
        // A null search help, or one with no query contexts, throws an exception that is not
        // caught here; setData's catch logs it.
        boolean acceptable = false;

        try {

            QueryContext[] qctxs = shDescription.getContexts();

            QueryCondition[] qConditions = shDescription.getConditions();

            Query query = Query.getInstance();

            // Materializing object:
            SingleValueCondition objectCondition = new SingleValueCondition("QA_KEY_RESTRICTION",
                    aReference.getKey());

            ComplexQueryCondition cqc = new ComplexQueryCondition(
                    new QueryCondition[] { objectCondition });

            // A condition is added once for each of its keys other than QA_KEY_RESTRICTION: keys
            // [QA_KEY_RESTRICTION, X] add it once, [X, Y] twice, and [QA_KEY_RESTRICTION] alone
            // not at all.
            for (QueryCondition qc : qConditions) {
                List keys = qc.getKeys();
                Iterator i = keys.iterator();

                while (i.hasNext()) {
                    String s = (String) i.next();

                    if ("QA_KEY_RESTRICTION".equals(s)) {
                        continue;
                    }

                    cqc.addQueryCondition(qc);
                }

            }

            // Asks whether any object of the reference's type exists under the first query context
            // that meets the key restriction together with the added conditions.
            acceptable = query.resultObjectExists(new XiTypeId[] { aReference.getTypeId() },
                    qctxs[0], cqc);

        }

        // acceptable remains false
        catch (QueryServiceException e) {
            // Each of the three handled exception types is shown with the same title and leaves
            // the result false.
            xsdTreeTable.showException(
                    e,
                    com.sap.aii.utilxi.misc.api.BabelMessage
                            .createString(RB_XSDTREETABLE + "CHECK_DROP_MSG_TITLE"));
        }

        // acceptable remains false
        catch (ResourceException e) {
            xsdTreeTable.showException(
                    e,
                    com.sap.aii.utilxi.misc.api.BabelMessage
                            .createString(RB_XSDTREETABLE + "CHECK_DROP_MSG_TITLE"));
        }

        // acceptable remains false
        catch (UserAuthorizationException e) {
            xsdTreeTable.showException(
                    e,
                    com.sap.aii.utilxi.misc.api.BabelMessage
                            .createString(RB_XSDTREETABLE + "CHECK_DROP_MSG_TITLE"));
        }

        return acceptable;
    }

}
