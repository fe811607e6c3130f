/*
 * Table action that opens the transport in the selected result row in a new window. isEnabled
 * derives its state from the current selection on each call. actionPerformed checks it again,
 * wraps the row's TpInformation in a TransportListLink and runs an OpenCommand through the table's
 * execution context. Both methods read the inherited table and model fields, which must hold a
 * PolyTable and a ResultTableModel, or the casts fail.
 */
package com.sap.aii.ib.gui.transport.search;

import com.sap.aii.ib.bom.gen.TransportListLink;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

/**
 * Action to open the transport selected in the result table in a new window.
 */
public class OpenTransportAction extends TableAction {

    private static final long serialVersionUID = 42L;
    protected static final String RB = "com.sap.aii.ib.gui.transport.rb_transport.";
    /**
     * Refreshed from the table on every actionPerformed; while it is null, nothing is opened.
     */
    protected IExecutionContext ectx;

    /**
     * Initializing constructor
     * @param owner Is the SearchTransportTableAgent this action belongs to.
     */
    public OpenTransportAction(SearchTransportTableAgent owner) {
        super(ToolkitIcons.OPEN, BabelMessage.createString(RB +"LABEL_OPEN"), BabelMessage
            .createString(RB + "TOOLTIP_OPEN"));
        setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
        // Starts disabled, but isEnabled below computes the state from the table rather than from
        // this stored flag.
        setEnabled(false);
        setOwner(owner);
    }

    /* (non-Javadoc)
     * @see javax.swing.AbstractAction#isEnabled()
     */
	public boolean isEnabled() {
		// Enabled only when the model has rows, at least one row is selected, and the first
		// selected row is a TpInformation with a non-null transport id. With several rows
		// selected, only the first one counts.
		ResultTableModel resultModel = (ResultTableModel)tableModel;
        if (tableModel.getRowCount() < 1) {
            return false;
        }
        int rowIndices[] = polyTable.getSelectedRows();
        boolean rvalue = false;
        if (polyTable.getSelectedRowCount() >= 1) {
            Object obj = resultModel.getRow(rowIndices[0]);
            if (obj == null || !(obj instanceof TpInformation)) {
                rvalue = false;
            }
            else {
            	TpInformation tpi = (TpInformation)obj;
                rvalue = (tpi.getTransportId() != null);
            }
        }

        return rvalue;
	}

	/* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
		ResultTableModel resultModel = (ResultTableModel)tableModel;
		// Taken from the table at each call, so the command runs in whatever context the table
		// currently has.
		setExecutionContext(polyTable.getExecutionContext());
		if (isEnabled() && ectx != null) {
            // Ends any running cell edit before the selected row is read.
            polyTable.stopEditing();
            int rowIndices[] = polyTable.getSelectedRows();
            Object value = resultModel.getRow(rowIndices[0]);
            // The cast holds because isEnabled just returned true, which requires the first
            // selected row to be a TpInformation.
            TransportListLink link = new TransportListLink((TpInformation)value);
            OpenCommand ocmd = new OpenCommand(new Object[] { link }, /* bNewWindow = */true);
            getExecutionContext().executeSafe(ocmd);
        }
    }

	/* (non-Javadoc)
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction#setTable(com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable)
	 */
	@Override
	public void setTable(PolyTable table) {
		super.setTable(table);
	}

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction#setTableModel(javax.swing.table.TableModel)
     */
    @Override
    public void setTableModel(TableModel model) {
		super.setTableModel(model);
	}

	/**
	 * @return the execution context
	 */
	public IExecutionContext getExecutionContext() {
		return ectx;
	}

	/**
	 * Set the execution context
	 * @param ectx is the execution context to set.
	 */
	public void setExecutionContext(IExecutionContext ectx) {
		this.ectx = ectx;
	}
}
