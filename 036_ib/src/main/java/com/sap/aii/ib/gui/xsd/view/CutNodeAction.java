package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * action for cutting a node
 */
public class CutNodeAction extends TableAction {

    public final static String CUT_NODES_ACTION = "CutNodesAction"; //id used by toolbar and menu methods to identify this action

    private static final long serialVersionUID = 42L;

    protected static final String RB_XSDTREETABLE =
        "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    /**
     * Holds a copy made at cut time, not the live table node; null means nothing is cut.
     */
    protected XsTNode cutNode; // copy of node

    protected long when = -1; // when cut was done

    public CutNodeAction(ITableAgent owner) {
        super(
        		ToolkitIcons.CUT,
            BabelMessage.createString(RB_XSDTREETABLE + "CUT_NODES_NAME"),
            BabelMessage.createString(
                RB_XSDTREETABLE + "CUT_NODES_QUICKINFO"));
        setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
        setEnabled(true);
        setOwner(owner);
        setActionId(CUT_NODES_ACTION);
		// reset configuration flag 64
		TableActionFlags flags = getConfigurationFlags();
		// Configuration flag 64 is cleared for this action; what the flag controls is left to
		// TableActionFlags.
		flags.resetFlags(new int[] {64});

    }

    /**
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isEnabled() {

        // Cut works on exactly one row; zero or several selected rows disable it.
        boolean rvalue = false;
        // exactly 1 node selected ?
        if (polyTable.getSelectedRowCount() != 1)
            return rvalue;

        // node may be removed ?
        int selectedRow = polyTable.getSelectedRow();
        XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
        XsTNode sourceNode = (XsTNode) xsdTable.getNodeForRow(selectedRow);
        rvalue = sourceNode.mayBeRemoved();
		return rvalue;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        polyTable.stopEditing();
        int selectedRow = polyTable.getSelectedRow();
        XsdTreeTable xsdTable = (XsdTreeTable) polyTable;
        // copy, to be able to restore
        cutNode = (XsTNode)xsdTable.getNodeForRow(selectedRow);
        
        XsTNode tmpNode = (XsTNode)xsdTable.getNodeForRow(selectedRow);
        // The table node is replaced by a copy so the cut node survives the removal below and can
        // be pasted or restored later; the assignment just above is overwritten here.
        cutNode = tmpNode.copy();

        // Timestamp of the cut; stays -1 while nothing is cut, and resetCut puts it back to -1.
        when = System.currentTimeMillis();

        // remove node
        tmpNode.remove();
        // The owner is told only after the removal, so it sees the model without the cut node.
        owner.actionPerformed(e); //let the table know that the table model has changed		
        // Selection moves to the row above the removed one, e.g. cutting row 5 selects row 4;
        // cutting row 0 leaves no selection.
        int r = selectedRow - 1;
        if (r >= 0){
        	xsdTable.scrollToRow(r);
        	xsdTable.setRowSelectionInterval(r,r);
        }  
    }

    /**
     * tells whether a node was cut
     * @return <code>true<code> if a node was cut and not restored
     */
    public boolean isNodeCut() {
        // True from actionPerformed until resetCut, whatever the value of when.
        return cutNode != null;
    }

    /**
     * returns the cut node
     * @return the cut node
     */
    public XsTNode getCutNode() {
        return cutNode;
    }

    /**
     * resets cut action
     */
    public void resetCut() {
        cutNode = null;
        when = -1;
    }


    /**
     * returns the time cut was done
     * @return the time cut was done
     */
    public long getWhen() {
        return when;
    }

    /**
     * sets the time cut was done
     * @param when time, cut was done
     */
    public void setWhen(long when) {
        this.when = when;
    }

}
