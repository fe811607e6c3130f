package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.SchemaComputationService;
import com.sap.aii.ib.bom.ifr.SchemaComputationServiceProvider;
import com.sap.aii.ib.bom.ifr.XsdGenerationControl;
import com.sap.aii.ib.bom.ifr.XsdParam;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.xsd.XsdGlobalKeySetWithSchemas;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.core.xsd.model.XsdReader;
import com.sap.aii.ib.core.xsd.table.XsTCellDescriptor;
import com.sap.aii.ib.core.xsd.table.XsTCellDescriptorProvider;
import com.sap.aii.ib.core.xsd.table.XsTModel;
import com.sap.aii.ib.core.xsd.table.XsTNode;
import com.sap.aii.ib.gui.misc.ReferenceUtil;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.ib.gui.xsd.tree.XsdTree;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.thread.ThreadListener;
import com.sap.aii.utilxi.swing.toolkit.ExceptionDialog;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CustomizeColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SearchTableTextAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SelectionColumnAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ToolTipTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.columns.ColumnConfiguration;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModelAdapter;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModificationAgent;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.tree.TreePath;

/**
 * Tree table that displays the structure of XSD schemas.
 */
public class XsdTreeTable extends TreeTable {
    private static final long serialVersionUID = 42L;
    
    // constants
    protected static final String RB_XSDTREETABLE =
        "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";

    //members
    protected List cells = XsTCellDescriptorProvider.getStandardCells();
    
    protected XsdLoaderThread loaderThread;
    
    protected XsdReader xsdReader;
    
    /**
     * The namespace of the target schema.
     */
    public String targetNamespace;
    
    /**
    * command: expand, collapse node(s)
    * this flag is true if the expansion state of at least one node changes
    * this value is reset to false if the change is finished
    */    
    protected boolean changingExpansionState = false;
    
    /**
     * action and data for the property sheet
     */
    protected XsdPropertySheetAgent xsdPropertySheetAgent;
    
    /*
     * c-tors
     */

    public XsdTreeTable(TreeTableModelAdapter ttmAdapter) {
        // The adapter's model is checked for XsdTree; otherwise the field keeps the standard cell
        // list.
        super(ttmAdapter);

        // do some initializations            
        TreeTableModel ttm = ttmAdapter.getTreeTableModel();

        if (ttm instanceof XsdTree) {
            this.cells = ((XsdTree)ttm).getXstModel().getCellDescriptors(); 
        }
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
    }

    /**
     * In the terminology of a treetable the tree is the left side and the table the right one. The table is always based
     * on a tree.
     */
    public XsdTreeTable(TreeTableModel model, TreeTableCellRenderer r) {
        super(createTreeTableModelAdapter(model, r));
        
        // do some initializations            
        TreeTableModel ttm = this.getTreeTableModel();
        // The model must be an XsdTree here; any other model fails the cast.
        this.cells = ((XsdTree)ttm).getXstModel().getCellDescriptors(); 
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(false);
    }

    public XsdTreeTable(TreeTableModel model, TreeTableCellRenderer r, String targetNamespace) {
        this(model, r);
        this.targetNamespace = targetNamespace;
    }

    /**
     * Creates the table with the default cell descriptors.
     */
    public XsdTreeTable() {
        // The model is built from the default cells, but the cells field keeps the standard list
        // it was initialised with.
        super(createTreeTableModelAdapter(XsTCellDescriptorProvider.getDefaultCells(), null));
    }

    public XsdTreeTable(XsTCellDescriptor[] pCells) {
        super(createTreeTableModelAdapter(pCells, null));
        // A null array gives an empty, modifiable list. Otherwise the list is fixed-size and
        // backed by the caller's array.
        this.cells = (pCells != null ? Arrays.asList(pCells) : new ArrayList());
    }

    public XsdTreeTable(XsTCellDescriptor[] pCells, TreeTableCellRenderer r) {
        super(createTreeTableModelAdapter(pCells, r));
        this.cells = (pCells != null ? Arrays.asList(pCells) : new ArrayList());
    }

    /**
     * overwritten method to deal only with the default model with more functionality
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        boolean editable = false;
        Class c = this.getModel().getColumnClass(this.convertColumnIndexToModel(column));
                
                editable = this.isEditable();

        if (c == TreeTableModel.class) {
            editable = true;
        }

        // The tree column is treated as editable even when the table is not, so the tree can still
        // react to clicks on it. The model still has the final say.
        return(editable && this.getModel().isCellEditable(row, this.convertColumnIndexToModel(column)));
    }

    //methods
    protected static TreeTableModelAdapter createTreeTableModelAdapter(TreeTableModel treeTableModel, 
                                                                       JTree aTreeRenderer) {
        TreeTableModelAdapter ttmAdapter = null;
        JTree aTree;
        // With no renderer given, a new XsdTreeTableCellRenderer over the same model is used as
        // the tree.
        aTree = ( aTreeRenderer != null)
                    ? aTreeRenderer
                    : new XsdTreeTableCellRenderer(treeTableModel, null);
        ttmAdapter = new  XsdTreeTableModelAdapter(treeTableModel, aTree);
        return ttmAdapter;
    }

    protected static TreeTableModelAdapter createTreeTableModelAdapter(XsTCellDescriptor[] cellDescs, 
                                                                       TreeTableCellRenderer aRenderer) {
        TreeTableModelAdapter ttmAdapter = null;
		// Builds an empty model with no context or schemas, containing only the given columns.
		XsTModel xstModel = XsTModel.getInstance(null, 
		                              cellDescs, 
		                              new NamespaceMapping());
        XsdTree treeTableModel = XsdTree.getInstance(xstModel);
                                                      
                                                                           
        JTree aTree = ( aRenderer != null)
                    ? aRenderer
                    : new XsdTreeTableCellRenderer(treeTableModel, null);
        ttmAdapter = new  XsdTreeTableModelAdapter(treeTableModel, aTree);
        return ttmAdapter;
    }

    /**
     * called by the c-tors
     */
    protected void installEditors() {}
    
    /**
     * calls super method before customization
     */
    @Override
    protected void configureTable() {
        super.configureTable();
        setRowHeight(19); // hard coded default
        setSurrendersFocusOnKeystroke(true);
        // Only one contiguous block of rows can be selected at a time.
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    }

    /* 
     * Properties
     */
    
     /**
      * calls the same method of the model which delegates to the model of the treetabletree 
      */
    @Override
    public void setEditable(boolean isEditable) {      
        // get the model of the TreeTable-Tree and set it's editable state too.
        XsTModel xstModel = ((XsdTree)this.getTreeTableModel()).getXstModel();
        
        // The structure model is updated first, so the tree and the table agree on the editable
        // state.
        xstModel.setIsStructureEditable(isEditable);
        super.setEditable(isEditable);
    }
    
    /**
     * The model which also needs to handle the tree must be handled first. The same rules must be hold over this layer.
     */
    public void setModel(XsTModel newXsTModel) {
        // verify that the new model has the same columns like the old
        TreeTableModelAdapter modelAdapter = ((TreeTableModelAdapter)getModel());
        TreeTableModel oldModel = modelAdapter.getTreeTableModel();
        XsTModel oldXsTModel = ((XsdTree)oldModel).getXstModel();
        // Nothing happens when the same model is passed again.
        if (oldXsTModel != newXsTModel) {
            // With matching columns the existing XsdTree is kept and a full table change is fired.
            // Otherwise a new XsdTree replaces the table model.
            if (hasSameStructure(oldXsTModel, newXsTModel)) {
                // set only the new model
                ((XsdTree)oldModel).setXsTModel(newXsTModel);
                fireTableModelChanged(new TableModelEvent(modelAdapter));
            } else {
                setModel(XsdTree.getInstance(newXsTModel)); // create a new instance of a XsdTree
            }                    
        }
    }
        
    /**
     * Compares the structure of two models.
     * @return boolean true if the structure is the same, otherwise false
     */
    protected boolean hasSameStructure(XsTModel oldModel, 
                                       XsTModel newModel) {
        boolean rvalue = true;
        // check the columns at first, order is also checked
        if (oldModel.getColumnCount() == newModel.getColumnCount()) {
            List oldCellDescriptors = oldModel.getCellDescriptors();
            List newCellDescriptors = newModel.getCellDescriptors();
            for (int i = 0; i < oldCellDescriptors.size(); ++i) {

		XsTCellDescriptor oldDescriptor = (XsTCellDescriptor)oldCellDescriptors.get(i);
		
		if( !oldDescriptor.getClass().isAssignableFrom(newCellDescriptors.get(i).getClass())){
		     rvalue = false;
		    break;
        }
	}
	return rvalue;
    }
        rvalue = false;
		    return rvalue;            
    }

    /** 
     *
     * Creates the agents of the table and the coordinator that wires the selection column,
     * the popup menu and the property sheet.
     *
     */
    protected void createTableAgents() {
        // the map for the column configurations
        Map<Integer, ColumnConfiguration> ccs = new HashMap<Integer, ColumnConfiguration>();
        
        DefaultCoordinatorAgent coordAgent = new DefaultCoordinatorAgent() {
            @Override
            public void orchestrateAgents() {
                super.orchestrateAgents();
                ITableAgent[] selColAgents = getTableAgent(SelectionColumnAgent.class);
                // Without a selection column agent there is no drag-and-drop or popup wiring, and
                // the property sheet is not refreshed either.
                if (selColAgents.length <= 0) {
                    return;
                }
                
                SelectionColumnAgent sca = (SelectionColumnAgent) selColAgents[0];
                       
                HierarchyChangerDataProvider hcdp = new HierarchyChangerDataProvider(XsdTreeTable.this);
                HierarchyChangerDataTarget hcdt = new HierarchyChangerDataTarget(XsdTreeTable.this);
                if (sca.isSetup()) {
                    sca.getSelectionColumn().setDnDDataProvider(hcdp);
                    sca.getSelectionColumn().setDnDDataTarget(hcdt);
                    sca.getSelectionColumn().registerDndDataProvider();
                    sca.getSelectionColumn().registerDndDataTarget();
                    
                    // The popup agent is always in the agent array below, so index 0 exists.
                    PopupMenuAgent popupAgent = (PopupMenuAgent) getTableAgent(PopupMenuAgent.class)[0];
                    if(popupAgent.isSetup()) {
                        sca.getSelectionColumn().setPopupMenuInvoker(popupAgent);
                    }
                                        
                }
                
                // show the property sheet again if it is currently showing
                if (xsdPropertySheetAgent.isPropertySheetShowing()) {
                    xsdPropertySheetAgent.showPropertySheet();
                }
            }
                        
        };
        
        // Initialize PropertySheetAgent data if not already done
        if (xsdPropertySheetAgent == null) {
            // The property sheet agent is created once and then reused. On later calls only its
            // actions are rebuilt, so its showing state survives.
            xsdPropertySheetAgent = new XsdPropertySheetAgent();              
        }
        else {
            xsdPropertySheetAgent.createActions();              
        }

        ITableAgent[] agents = {new PopupMenuAgent(false), 
                                new TreeTableModificationAgent(modSupport),
                                new EditableTableModelAgent(),
                                new CellRendererAgent(),
                                new CopyTextCellAgent(),
                                new XsdTreeTableAgent(),
                                new DetailTableModelAgent(),
                                new ToolTipTableModelAgent(),
                                new SearchTableTextAgent(true),
                                new SelectionColumnAgent(true, 2),
                                new AdjustColumnsAgent(),
                                xsdPropertySheetAgent,
                                new CustomizeColumnsAgent(ccs)};

        coordAgent.setAgents(agents);
        // The coordinator wires the agents when orchestrateAgents runs, after setAgents.
        this.topLevelCoordinator = coordAgent;
    }
    
    /**
     * Expand the tree structure. 
     * There are two expansion modes:
     * <pre>  
     * expandReferencedTypes = true  -> All non-recursive nodes are expanded 
     * expandReferencedTypes = false -> Only nodes with directly reachable children are expanded
     * </pre>
     * Afterwards the first row is selected.
     * @param expandReferencedTypes true to expand all nodes, otherwise false
     */
    
    public void expandTree(boolean expandReferencedTypes) {
        if (expandReferencedTypes) {
            expandAll();
        } 
        else {
            expandTypeStructure();
        }
        // Row 0 is selected only when the tree has rows.
        if (this.getRowCount() > 0) {          
            this.setRowSelectionInterval(0, 0);
        } 
    }
    
    /**
     * expand all
     */
    public void expandAll() {
        // Traverse tree from root and expand prior to now expanded nodes
        JTree tree = getTree();
        int row = 0;
        // The flag stays true for the whole walk so listeners can treat the many expansion events
        // as one change. It is reset afterwards.
        changingExpansionState = true;
        // The row count is read again on each pass, so rows that become visible through expandRow
        // are visited in the same loop. Recursive nodes are never expanded, which keeps the walk
        // finite.
        while(row < tree.getRowCount()){
            TreePath treePath = tree.getPathForRow(row);   
            // node is expanded if no recursion
            XsTNode lastNode = (XsTNode) treePath.getLastPathComponent();
            if (!lastNode.isRecursive()) {                
                tree.expandRow(row);
            }           
            row++;
        }           
        changingExpansionState = false;
    }
    
    /**
     * expand only ALL nodes that have at least one directly reachable child node.
     * This is the structure tree expansion state.
     */
    public void expandTypeStructure() {      
        JTree tree = getTree();
        int row = 0;
        changingExpansionState = true;
        // The row count is read again on each pass, so children revealed by an expansion are
        // checked in the same walk.
        while(row < tree.getRowCount()) {
            XsTNode node = (XsTNode) this.getNodeForRow(row);
            // check: only node with directly reachable children is expanded
            if (node.hasDirectlyReachableChildren()) {
                tree.expandRow(row);
            }
            row++;
        }
        changingExpansionState = false;
    }

    /**
     * The "Collapse all" command collapses ALL rows in the tree structure.
     * The rows are always collapsed from the bottom to the top.
     */
    public void collapseAll() {
        JTree typeTree = getTree();
        // Rows are collapsed from the last to the first. Collapsing a row only removes rows below
        // it, so the indexes still to be visited stay valid.
        int row = typeTree.getRowCount() - 1;
        changingExpansionState = true;
        while (0 <= row) { 
            typeTree.collapseRow(row);
            row--;
        }
        changingExpansionState = false;
    }    

    /**
     * expands a row and show information that a row containing recursive element will be ignored
     */
    public void expandRow(int row, boolean expandRefs, boolean interactiveMode) {
        // The expandRefs argument is not used; expansion always follows expand(row,
        // interactiveMode).
        changingExpansionState = true;
        expand(row, interactiveMode);
        changingExpansionState = false; 
    }

    /**
     * expands the row and all its non-recursive descendants
     */
    private void expand(int row, boolean interactiveMode) {
        // May be null when the table is not inside a Frame. The dialog then has no owner frame.
        Frame applFrame = findFrame();
        Cursor oldCursor = this.getCursor();
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // try to find the path for the row, if such a path does not exist then 
			// the row might be a row of a detail table
			JTree tree = ((TreeTableModelAdapter)getModel()).getTree();
			// Returns null when the row is outside the tree, for example a detail-table row or an
			// index past the end.
			TreePath startPath = tree.getPathForRow(row);

			// check if row exists
			if (startPath == null) return;

			// Within one call the recursion message is shown at most once, however many recursive
			// descendants are met.
			boolean showMoreMessages = true;
			TreePath path = startPath;
			// This walks rows downward from the start row. Expanding a path inserts its children
			// directly below it, so ++row reaches them next. The loop ends at the first row that
			// is not under the start path. Past the last row getPathForRow gives null, and
			// isDescendant(null) is false.
			while (startPath.isDescendant(path)) {
			    // node is expanded if no recursion		
				XsTNode node = (XsTNode)path.getLastPathComponent();
				if (!node.isRecursive()) {
					tree.expandPath(path);
				} 
				else if (interactiveMode) {
					if (showMoreMessages) {
						showMoreMessages = false;
						Object[] params = new Object[0];
						OptionPaneWrapper.showMessageDialog(applFrame,
								BabelMessage.createString(RB_XSDTREETABLE
										+ "RECURSIVE_EXPANSION_MSG",
										params),
										BabelMessage.createString(RB_XSDTREETABLE
												+ "EXPANSION_TITLE",
												new Object[0]),
												JOptionPane.PLAIN_MESSAGE);
					}
				}
				// Row indexes come from the JTree, so they count only the visible tree rows.
				path = tree.getPathForRow(++row); // next row
			}
		} 
        catch (Exception e) {
			// Any failure is only logged. The finally block still restores the cursor.
			Logger.getLogger(this.getClass()).error("IBF.clntlib.002428", "Problem in expanding row for XsdTreeTable", e);
		} 
        finally {
			setCursor(oldCursor);
		}

	}


    /**
     * The "Collapse" command collapses the row. 
     */
    public void collapseRow(int row) {
        // The flag is set for the duration of the collapse and cleared afterwards, including after
        // an early return inside collapse.
        changingExpansionState = true;
        collapse(row);
        changingExpansionState = false;
    }
       
    /**
     *  collapse the ROW
     */
    private void collapse(int row) {
        Cursor oldCursor = this.getCursor();
        try {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            int startRow;
            int nextRow;
        
            // try to find the path for the row, if such a path does not exist then 
            // the row might be a row of a detail table
            JTree tree = ((TreeTableModelAdapter)getModel()).getTree();
            TreePath startPath = tree.getPathForRow(row);
        
            // check if row exists
            if (startPath == null) {
                return;
            }

            // For a path taken from getPathForRow, this is the same index as row.
            startRow = tree.getRowForPath(startPath);
            nextRow = startRow;
        
            // find first row after row which is not a descendant of row
            TreePath path = startPath;
            // This finds the last visible descendant of the start row. Example: start row 3 with
            // descendants on rows 4 and 5. nextRow stops at 6, the first row that is not a
            // descendant, and the decrement leaves 5.
            while (startPath.isDescendant(path)) {
                nextRow ++;
                path = tree.getPathForRow(nextRow);
            }
            nextRow --; // decrease for the last row

            // Collapse goes bottom-up, deepest visible rows first, so the indexes between startRow
            // and nextRow do not shift during the loop. The start row itself is collapsed last.
            for (int i=nextRow; i>=startRow; i--) {
                tree.collapseRow(i);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            setCursor(oldCursor);
        }
    }
    
    private Frame findFrame() {
        Frame applFrame = null;
        // Returns null when the table has no Frame ancestor.
        Container c = SwingUtilities.getAncestorOfClass(Frame.class, this);
        if (c instanceof Frame) {
            applFrame = (Frame) c;
        }
        return applFrame;
    }

    /**
     * overwritten method to return an instance of this class
     */
    protected void createDefaultMementoHandler() {
        this.mementoHandler = new XsdTreeTableMementoHandler(this);
    }

    /**
     * Show an exception dialog for this frame.
     */
    public void showException(Throwable e,
                              String title) {
        ExceptionDialog exD = new ExceptionDialog(e, ectx.getDialogOwner(), title);
        exD.showIt();
    }

    /* 
     * public services
     */

    /**
     * Sets the cell descriptors used when new models are created.
     */
    public void setXsTCellDescriptors(XsTCellDescriptor[] cells) {
        // The list is fixed-size and backed by the given array. A null array throws.
        this.cells = Arrays.asList(cells);
    }
    
    public void setXsTCellDescriptors(List cells) {
        this.cells = cells;
    }
    
    public List getXsTCellDescriptors() {
        return this.cells;
    }
    
    /**
     * sets the XsdReader instance
     */    
    public void setXsdReader(XsdReader xsdReader) {
        this.xsdReader = xsdReader;
    }
    
    public XsdReader getXsdReader() {
        return this.xsdReader;
    }
    
    /**
     * get the row for a XsTNode if the node is available in the current column and expanded state. The function
     * uses the TreePath to find the row.
     * @return int the row number if successful, otherwise -1
     */
    public int getRowForNode(XsTNode node) {
		// The node's path from the root is used to locate the row.
		Object[] path = node.getPath();
		TreePath treePath = new TreePath(path);

		// the path of the node is selected too
		getTree().setSelectionPath(treePath);

		// Returns -1 if the node is not visible under the current expansion state.
		return getTree().getRowForPath(treePath);
    }

    /**
     * scroll to any row
     */
    @Override
    public void scrollToRow(int rowIndex) {
        // The result may be null for an index with no node; scrollToNode then does nothing.
        XsTNode node = (XsTNode) getNodeForRow(rowIndex);
        scrollToNode(node);
    }

    /**
     * scroll to the row of the node
     */
    public void scrollToNode(XsTNode node) {
        if (node != null) {
            int newRowIndex = getRowForNode(node);
            // When the row is -1, JTable returns an empty rectangle here.
            Rectangle rectangle = getCellRect(newRowIndex, 0, true);
            scrollRectToVisible(rectangle);
        }
    }
    
    /**
     * Set an empty interface structure.
     */
    public void setEmpty(List pCells) {
        // The wait cursor goes on the enclosing frame when there is one, otherwise on the table
        // itself.
        Component c = SwingUtilities.getAncestorOfClass(Frame.class, this);
        c = (c != null ? c : this);
        Cursor oldCursor = c.getCursor();
        c.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        try {
            // handle a new cell arrangement
            XsTCellDescriptor[] descCells = (XsTCellDescriptor[]) pCells.toArray(new XsTCellDescriptor[pCells.size()]);
            XsTModel xstModel = XsTModel.getInstance(null, 
                                     descCells, 
                                     new NamespaceMapping());
            
            ((XsdTree)this.getTreeTableModel()).setXsTModel(xstModel);
        } 
        catch (Exception e) {
			Logger.getLogger(this.getClass()).error("IBF.clntlib.002429", "Unexpected problem in creating a empty XsTModel", e);
        } 
        finally {
            // The old cursor is restored even when building the model fails.
            c.setCursor(oldCursor);
        }
    }

    /**
     * interface to application to set up the table with an empty interface
     */
    public void setEmpty() {
        setEmpty(this.cells);
    }

    /**
     * Loads the reference in a separate thread, so that the calling application does not block.
     * Any previous (still active) loading thread is stopped first, before the new thread is started.
     */
    private void setReferenceAsync(XiReference ref,
    							   LanguageSettings ls,
    							   Set objects,
							       ThreadListener listener,
						           IThreadExecutable threadExecutable) {
        // Only one loader runs at a time. A loader still running is told to stop before its field
        // is replaced.
        if (loaderThread != null) {
            loaderThread.stopLoading();
        }
        loaderThread = new XsdLoaderThread(this, ref, ls, objects, threadExecutable);
        // A null listener is allowed; nothing is registered then.
        if (listener != null) {
            loaderThread.addThreadListener(listener);
        }
        loaderThread.start();
    }

    private void setReferenceAsync(XiReference aReference,
                                   ThreadListener listener) {
        // This uses the login language and no extra objects.
        setReferenceAsync(aReference, LanguageSettings.getLoginLanguage(), Collections.EMPTY_SET, listener, null);    	
    }

    private void setReferenceAsync(XiReference ref,
    			                   LanguageSettings ls,
    			                   Set objects,
                                   ThreadListener listener) {
        setReferenceAsync(ref, ls, objects, listener, null);    	
    }



    /**
     * Reads the schemas of the reference and sets them as the model of the table.
     */
    private void setReference(XiReference aReference,
                              LanguageSettings ls,
                              Set objects) {
        // The wait cursor goes on the enclosing frame when there is one, otherwise on the table.
        Component c = SwingUtilities.getAncestorOfClass(Frame.class, this);
        c = (c != null ? c : this);
        Cursor oldCursor = c.getCursor();
        c.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        try {
            // create model
            XsdGlobalKeyWithSchemas schemas =
                readXsdGlobalKeyWithSchemas(aReference, ls, objects);
            
            // set model
            setSchemas( aReference, schemas);
            
            
        } catch (Exception e) {
            // A failure leaves the current model in place. It is logged and then shown to the user
            // in an exception dialog.
            Logger.getLogger(this.getClass()).log(Level.ERROR, (Category)null,
			      "IBF.clntlib.002430", "Unexpected problem in creating a XsTModel for the reference : \"{0}\"", e, new Object [] {aReference});

            // show exception and its stack trace
            showException(e,
                          BabelMessage.createString(RB_XSDTREETABLE + "ERR_GET_XSD_SCHEMA",
                                                    new Object [] {}));
        } finally {
            c.setCursor(oldCursor);
        }
    }
    
        /**
         * All references are read and set together as one model. Any failure is logged with every
         * reference listed, then shown in a dialog.
         */
        public void setReference(XiReference[] refs, LanguageSettings ls, Set objects) {
        Component c = SwingUtilities.getAncestorOfClass(Frame.class, this);
        c = (c != null ? c : this);
        Cursor oldCursor = c.getCursor();
        c.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    
        try {
            // create model
            XsdGlobalKeySetWithSchemas schemas =
                readXsdGlobalKeySetWithSchemas(refs, ls, objects);
            
            // set model
            setSchemas( refs, schemas);
            
            } catch (Exception e) {
            Logger.getLogger(this.getClass()).log(Level.ERROR, (Category)null,
    		      "IBF.clntlib.002430", "Unexpected problem in creating a XsTModel for the reference : \"{0}\"", e, new Object [] {getRefsAsString(refs)});
        
            // show exception and its stack trace
            showException(e,
                          BabelMessage.createString(RB_XSDTREETABLE + "ERR_GET_XSD_SCHEMA",
                                                    new Object [] {}));
        } finally {
            c.setCursor(oldCursor);
        }
    }
    
    /**
     * Null entries are skipped. Example: two references a and b give "[a, \nb]". A null or empty
     * array gives "[]".
     */
    private String getRefsAsString(XiReference[] refs) {
        StringBuffer buff = new StringBuffer();
        buff.append("[");
        if (refs != null && refs.length > 0) {
            for (int i = 0; i < refs.length; i++) {
                XiReference xiReference = refs[i];
                if (xiReference != null) {
                    buff.append(xiReference.toLogString());
                    if ((i + 1) < refs.length) {
                        buff.append(", \n");
                    }
                }
            }
        }
        buff.append("]");
        return buff.toString();
    }
    
    private void setReference(XiReference aReference, LanguageSettings ls) {
        setReference( aReference, ls, Collections.EMPTY_SET);
    }
    
    /**
     * Default: the language settings used are the login language settings and the empty set for the objects
     */
    private void setReference(XiReference aReference) {
        setReference( aReference, LanguageSettings.getLoginLanguage(), Collections.EMPTY_SET);
    }
    
    /* 
     * To get the schemas of a reference, we use the schema computation service
     */
    public XsdGlobalKeyWithSchemas readXsdGlobalKeyWithSchemas(XiReference ref, 
															   LanguageSettings ls,
															   Set objects)
		throws NotFoundException, ResourceException, UserAuthorizationException {

		XsdGlobalKeyWithSchemas result = new XsdGlobalKeyWithSchemas();
		// A null or incomplete reference yields an empty result without calling the computation
		// service.
		if (ref == null) {
			return result;
		}
		if ( (ReferenceUtil.isReferenceComplete(ref)) == false ) {
			return result;
		}
		
		SchemaComputationService scs = SchemaComputationServiceProvider.getSchemaComputationService();
		
		result = scs.getSchemas(ref, ls, objects);
		return result;
	}

    public XsdGlobalKeySetWithSchemas readXsdGlobalKeySetWithSchemas(XiReference[] ref, 
                                                                  LanguageSettings ls,
                                                                  Set objects)
        throws NotFoundException, ResourceException, UserAuthorizationException {

        XsdGlobalKeySetWithSchemas result = new XsdGlobalKeySetWithSchemas();
        // If any one reference is incomplete, the whole set yields an empty result and none are
        // computed. A null array also gives an empty result.
        if (ref == null) {
            return result;
        }
        for (int i = 0; i < ref.length; i++) {
            if ( (ReferenceUtil.isReferenceComplete(ref[i])) == false ) {
                return result;
            }
        }
        
        SchemaComputationService scs = SchemaComputationServiceProvider.getSchemaComputationService();
        
        // Unlike the single-reference variant, the language settings are passed inside an
        // XsdGenerationControl.
        XsdGenerationControl control = new XsdGenerationControl(ls);
        result = scs.getSchemas(ref, control, objects);
        return result;
    }
    
    /**
     * Default: the language settings used are the login language settings and the empty set for the objects
     */
    public XsdGlobalKeyWithSchemas readXsdGlobalKeyWithSchemas(XiReference ref) 
			throws NotFoundException, ResourceException, UserAuthorizationException {

		return readXsdGlobalKeyWithSchemas(ref, LanguageSettings.getLoginLanguage());
	}

	/**
	 * Default: the empty set for the objects
	 */    
    public XsdGlobalKeyWithSchemas readXsdGlobalKeyWithSchemas(XiReference ref, LanguageSettings ls)
			throws NotFoundException, ResourceException, UserAuthorizationException {

		return readXsdGlobalKeyWithSchemas(ref, ls, Collections.EMPTY_SET);
	}
	
	/**
	 * Reads the schemas for a root element and the given messages.
	 */    
    public XsdGlobalKeyWithSchemas readXsdGlobalKeyWithSchemas(
			XName root,
			SwcContext context,
			XsdParam[] messages,
			LanguageSettings ls) throws NotFoundException, ResourceException, UserAuthorizationException {

		XsdGlobalKeyWithSchemas result = new XsdGlobalKeyWithSchemas();
		
		// No completeness check is done here; the root and messages go to the service unchanged.
		SchemaComputationService scs = SchemaComputationServiceProvider.getSchemaComputationService();
		
		result = scs.getSchemas(root, context, messages, ls);
		return result;
	}
    
    /**
     * sets a new model built from the schemas with the current cell descriptors
     */
    public void setSchemas(XiReference ref, XsdGlobalKeyWithSchemas schemas) {
        // The model uses the table's current cell descriptors. Their order decides the columns.
        XsTCellDescriptor[] descCells = (XsTCellDescriptor[]) this.cells.toArray(new XsTCellDescriptor[cells.size()]);
        // The reference must not be null, and its context must be an SwcContext, or the cast
        // fails.
        XsTModel xstModel = XsTModel.getInstance((SwcContext)ref.getContext(), 
                                      schemas, 
                                      descCells,
                                      new NamespaceMapping());
                                                                            
      			// The reader is registered before the model is installed, so the model already has
      			// it when the tree receives it. The reader may be null if none was set.
      			xstModel.registerXsdReader(getXsdReader());
      						
        ((XsdTree)this.getTreeTableModel()).setXsTModel(xstModel);
       
    }
    
    /**
     * sets a new model built from the schemas with the given cell descriptors
     */
    public void setSchemas(XiReference ref, XsdGlobalKeyWithSchemas schemas, XsTCellDescriptor[] descriptorCells) {
        XsTModel xstModel = XsTModel.getInstance((SwcContext)ref.getContext(), schemas, 
					                             descriptorCells, new NamespaceMapping());

      	xstModel.registerXsdReader(getXsdReader());

        ((XsdTree)this.getTreeTableModel()).setXsTModel(xstModel);
       
    }

    
    public void setSchemas(XiReference[] ref, XsdGlobalKeySetWithSchemas schemas) {
        // The context of the first reference is used for the whole set, so an empty array throws.
        // The standard instance is built with null in place of cell descriptors, and this.cells is
        // not used.
        XsTModel xstModel = XsTModel.getStandardInstance((SwcContext)ref[0].getContext(), 
                                      schemas, 
                                      null,
                                      new NamespaceMapping());
                                                                            
        xstModel.registerXsdReader(getXsdReader());
                                                                            
        ((XsdTree)this.getTreeTableModel()).setXsTModel(xstModel);

    }
    
    public String getTypeName(XiTypeId typeId) {
        XiItemService itemService = XiItemServiceProvider.getXiItemService();
        // An empty item is created only to read the caption of its type presentation.
        XiItem item = itemService.createEmptyXiItem(typeId); 
        return item.getTypePresentationSet().getCaption();
    }

}
