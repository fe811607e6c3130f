/*
 * Shows the pipeline steps of a channel as a Swing table, one step per row, with four columns:
 * position, module name, module type and module namespace key. Rows come from the channel document
 * in the constructor, or from a list passed to setTable. Each row added through addRow gets a
 * non-empty key: either its own, or the smallest free number taken from usedNS by getNewNS. Edits
 * go through setValueAt, which writes into the step and marks the document modified, and getSteps
 * renumbers positions by row order. setupTable must be called on the PolyTable to install the
 * agents and the column editors.
 */
package com.sap.aii.ib.gui.cpa;

import com.sap.aii.ib.bom.cpa.ChannelDocIface;
import com.sap.aii.utilxi.cpa.generic.PipelineConfigStep;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationSupport;
import com.sap.aii.utilxi.swing.toolkit.TextFieldAdapter;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyPasteTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.GroupHeaderAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.HtmlDetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ModificationsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectSelectionAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SubObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ToolTipTableModelAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class PipelineTableModel extends AbstractObjectTableModel<PipelineConfigStep>
{
    private static final long serialVersionUID = 1L;
    /**
     * Prefix for keys in this package's resource bundle; each label is built as RB plus the key
     * name.
     */
    private static final String RB = "com.sap.aii.ib.gui.cpa.rb_all.";
    /**
     * Document told about edits through setModified. It is null after the no-argument constructor,
     * so edits then mark nothing.
     */
    private Document cdoc;

    /**
     * Maps a one-letter type code (R, L, C) to the text shown in column 2 and offered in the type
     * combo box.
     */
    protected static Map<String, String> moduleTypeMap = new HashMap<String, String>();
    /**
     * Reverse lookup from display text to type code, used by setValueAt. It is filled from the
     * rb_adapter bundle, so a lookup finds a code only when that text equals the one in
     * moduleTypeMap.
     */
    protected static Map<String, String> moduleTypeMapInv = new HashMap<String, String>();

    // contains all the module namespaces already in use
    private final Set<String> usedNS = new HashSet<String>();

    static
    {
        moduleTypeMap.put("R", BabelMessage.createString(RB + "MODULE_TYPE_REMOTE"));
        moduleTypeMap.put("L", BabelMessage.createString(RB + "MODULE_TYPE_LOCAL"));
        moduleTypeMap.put("C", BabelMessage.createString(RB + "MODULE_TYPE_DIRECT"));

        moduleTypeMapInv.put(BabelMessage.createString("com.sap.aii.ib.bom.cpa.rb_adapter.MODULE_TYPE_REMOTE" ), "R");
        moduleTypeMapInv.put(BabelMessage.createString("com.sap.aii.ib.bom.cpa.rb_adapter.MODULE_TYPE_LOCAL"  ), "L");
        moduleTypeMapInv.put(BabelMessage.createString("com.sap.aii.ib.bom.cpa.rb_adapter.MODULE_TYPE_DIRECT" ), "C");
    }

    public PipelineTableModel()
    {
        super(4);
        setColumnNames(new String[] { BabelMessage.createString(RB + "TAB_POSITION"), BabelMessage.createString(RB + "TAB_MODULENAME"), BabelMessage.createString(RB + "TAB_MODULETYPE"), BabelMessage.createString(RB + "TAB_MODULEKEY") });
    }

    /**
     * The document must implement ChannelDocIface. Its own step objects are added, not clones, so
     * table edits change the document's steps directly.
     */
    public PipelineTableModel(Document cdoc)
    {
        this();
        this.cdoc = cdoc;
        PipelineConfigStep pcs = null;

        for (final Iterator iter = (((ChannelDocIface) cdoc).getPipelineConfigSteps()).iterator(); iter.hasNext();)
        {
            pcs = (PipelineConfigStep) iter.next();

            if (pcs.getModuleNs() != null && !"".equals(pcs.getModuleNs()))
            {
                usedNS.add(pcs.getModuleNs());
            }
            else
            {
                pcs.setModuleNs(getNewNS());
            }
            
            addRow(pcs, false);
        }
    }

    public void setTable(List thePipelineConfigSteps)
    {
        setTable(thePipelineConfigSteps, false);
    }
    
    /**
     * Adds a clone of each given step, not the step itself. usedNS is not cleared first, so with
     * renameNS true the keys of the old contents still count. For example, if the table held "0"
     * and "1" and the new list has a step with "0", that step is renamed to "2".
     */
    public void setTable(List thePipelineConfigSteps, boolean renameNS)
    {
        removeAllRows();
        PipelineConfigStep pcs = null;

        for (final Iterator iter = thePipelineConfigSteps.iterator(); iter.hasNext();)
        {
            pcs = (PipelineConfigStep) ((PipelineConfigStep) iter.next()).clone();
            addRow(pcs, renameNS);

            if (pcs.getModuleNs() != null && !"".equals(pcs.getModuleNs()))
            {
                usedNS.add(pcs.getModuleNs());
            }
        }

        for (final Iterator iter = this.getRows().iterator(); iter.hasNext();)
        {
            pcs = (PipelineConfigStep) iter.next();

            if (pcs.getModuleNs() == null || "".equals(pcs.getModuleNs()))
            {
                pcs.setModuleNs(getNewNS());
            }
        }
        
        // One change notification for the whole reload rather than one per row.
        fireTableDataChanged();
    }

    public void addRow(PipelineConfigStep pcs)
    {
        addRow(pcs, false);
    }
    
    /**
     * Objects that are not PipelineConfigStep are dropped silently. A step with a null or empty
     * key, or with renameNS true and a key already taken, gets a fresh key; otherwise its own key
     * is reserved.
     */
    public void addRow(Object row, boolean renameNS)
    {
        if (!PipelineConfigStep.class.isInstance(row))
        {
            return;
        }
        
        PipelineConfigStep pcs = (PipelineConfigStep) row;
        if (pcs.getModuleNs() == null || "".equals(pcs.getModuleNs()) || (renameNS && usedNS.contains(pcs.getModuleNs())))
        {
            pcs.setModuleNs(getNewNS());
        }
        else
        {
            usedNS.add(pcs.getModuleNs());
        }
        
        super.addRow(pcs);
    }
    
    /**
     * New blank rows get the next free key, so a new row never starts with an empty namespace.
     */
    @Override
    public PipelineConfigStep createRowObject()
    {
        return new PipelineConfigStep(getNewNS());
    }
    
    public void setupTable(PolyTable table)
    {
        ITableAgent[] agents =
        { new PopupMenuAgent(), new ModificationsAgent(new ModificationSupport()), new EditableTableModelAgent(), new CellRendererAgent(), new CopyTextCellAgent(), new ToolTipTableModelAgent(), new ObjectTableModelAgent(), new CopyPasteTableModelAgent(), new GroupHeaderAgent(), new SubObjectTableModelAgent(), new ObjectSelectionAgent(), new DetailTableModelAgent(), new HtmlDetailTableModelAgent(),new SortableTableModelAgent(), new AdjustColumnsAgent()};

        for (ITableAgent agent : agents)
        {
            table.addTableAgent(agent, true);
        }

        // Combo entries are the HashMap's values, so their order is not tied to R, L, C.
        Vector<String> v = new Vector<String>(getModuleTypeStrings());
        JComboBox typesCB = new JComboBox(v);
        table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(typesCB));
        JTextField tf1 = Guitilities.createLimitedTextField(256);
        // Marks the document modified as the user types in the name cell; textUpdated does
        // nothing.
        new TextFieldAdapter(tf1)
        {
            public void textUpdated()
            {
            }

            public void textInput()
            {
                if (cdoc != null)
                {
                    cdoc.setModified();
                }
            }
        };
        table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(tf1));

        JTextField tf2 = Guitilities.createLimitedTextField(60);
        new TextFieldAdapter(tf2)
        {
            public void textUpdated()
            {
            }

            public void textInput()
            {
                if (cdoc != null)
                {
                    cdoc.setModified();
                }
            }
        };

        // Column 0 only holds the row number, so its width is capped at 60.
        table.getColumnModel().getColumn(0).setMaxWidth(60);
    }

    /**
     * Column 0 is the one-based row index, not the stored position. Column 2 turns the char code
     * into a one-letter string and looks up its label, giving null for an unknown code. Any other
     * column gives "".
     */
    public Object getValueAt(int row, int column)
    {
        PipelineConfigStep pcs = getRow(row);
        Object result = "";

        switch (column)
        {
            case 0:
                result = String.valueOf(row + 1);
                break;

            case 1:
                result = pcs.getModuleName();
                break;

            case 2:
                String tmp = new String(new char[]
                { pcs.getModuleType() });
                result = moduleTypeMap.get(tmp);
                break;

            case 3:
                result = pcs.getModuleNs();
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Writes a zero-based position from the current row order into each step. For example, the row
     * showing "1" gets position 0.
     */
    public ArrayList<PipelineConfigStep> getSteps()
    {
        ArrayList<PipelineConfigStep> result = new ArrayList<PipelineConfigStep>();
        PipelineConfigStep pcs = null;
        for (int i = 0; i < getRowCount(); i++)
        {
            pcs = getRow(i);
            pcs.setPosition(i);
            result.add(pcs);
        }

        return result;
    }

    /**
     * The position column is never editable; the other columns are editable only while the model
     * is editable.
     */
    public boolean isCellEditable(int row, int col)
    {
        return (isEditable() && col > 0) ? true : false;
    }

    /**
     * The new value is compared with the displayed value, so an unchanged cell returns early and
     * leaves the document unmodified.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        PipelineConfigStep pcs = getRow(rowIndex);
        Object oldValue = getValueAt(rowIndex, columnIndex);
        if (aValue == null)
        {
            if (oldValue == null)
            {
                return;
            }
        }
        else
        {
            if (aValue.equals(oldValue))
            {
                return;
            }
        }

        // now we must update the step of this row
        switch (columnIndex)
        {
            case 1:
                pcs.setModuleName((String) aValue);
                break;

            case 2:
                // aValue is the label picked in the combo. An unknown label leaves the type as it
                // was, but the document is still marked modified.
                String val = moduleTypeMapInv.get(aValue);

                if (val != null)
                {
                    pcs.setModuleType((val.length() > 0) ? val.charAt(0) : ' ');
                }

                break;

            case 3:
                pcs.setModuleNs((String) aValue);
                break;

            default:
                break;
        }

        if (cdoc != null)
        {
            cdoc.setModified();
        }
    }

    public Collection<String> getModuleTypeStrings()
    {
        return moduleTypeMap.values();
    }

    /**
     * Linear search in row order that returns the first step with that key, or null.
     */
    public PipelineConfigStep getPCSWith(String ns)
    {
        PipelineConfigStep pcs = null;

        for (int i = 0; i < data.size(); i++)
        {
            pcs = data.get(i);

            if (pcs.getModuleNs().equals(ns))
            {
                return pcs;
            }
        }

        return null;
    }

    /**
     * Returns the smallest non-negative number not yet in usedNS, as a decimal string, and
     * reserves it. For example, with "0", "1" and "3" in use it returns "2", and the next call
     * returns "4". Non-numeric keys never block a number.
     */
    private String getNewNS()
    {
        int counter = 0;
        while (usedNS.contains("" + counter))
        {
            counter++;
        }

        usedNS.add("" + counter);
        return "" + counter;
    }
}
