/*
 * Supplies the two-column tree-table model behind the property sheet. Column 0 holds the tree and
 * column 1 the value, and both cells read as the IPropertyLine held by each PropertyNode. Children
 * are read from the PropertyNode itself, except that the root's child count is the length of the
 * nodes array when one was given. setValueAt stores an edit on the node and reports it to the
 * registered IPropertyListener, either as a new entry of a multiline property or as a plain value
 * change. getValueAt gives each line agent a ComboListener, through which the agent asks the same
 * listener for values, validity and errors by key and multiline index.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.toolkit.treetable.AbstractTreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;

import java.util.Vector;

import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

/**
 * PropertyTreeModel implements the TreeTableModel for PropertySheetPanel .
 * This defines the structure of Tree and actions on Tree.
 * Constructor with single or root node,which belongs to the tree..
 *
 */
public class PropertyTreeModel extends AbstractTreeTableModel {
	
    private static final String RB = "com.sap.aii.utilxi.swing.framework.propertysheet.rb_alltexts.";
    private final IPropNode myRoot;
    /**
     * When non-null, its length replaces the root node's own child count in getChildCount, while
     * getChild still reads children from the root node, so the two are read independently.
     */
    private Object myNodes[];
 
     //True / False value of whether the table is editable or or not
    private boolean editable = true;
     //Reference to the TreeTable
    private TreeTable modeltbl = null;
     // PropertyListener Object for triggering the property Events
    private IPropertyListener lstn = null;
    
    /**
     * Null selects the localized default header, as resolved in getColumnName.
     */
    private String ColumnOneName; 
    
    private String ColumnTwoName;

    
    /**
     * Without a nodes array, the root's child count comes from the root node itself.
     */
    public PropertyTreeModel(IPropNode node) {
        myRoot = node;
    }

    public PropertyTreeModel(IPropNode parent, Object[] nodes) {
        myRoot = parent;
        myNodes = nodes;
        
    }

    public Object getRoot() {
        return myRoot;
    }

    public boolean isLeaf(Object node) {
        return (getChildCount(node) == 0);
    }
    
    public void setPropertyListener(IPropertyListener l){
    	lstn = l;
    }
    
    public IPropertyListener getPropertyListener(){
    	return lstn;
    }
    
    public void setHostingTable(TreeTable tbl){
    	modeltbl = tbl;
    }

    public int getIndexOfChild(Object parent, Object child) {
        for (int i = 0; i < getChildCount(parent); i++) {
            // Scans indexes up to getChildCount, so for the root the scan covers myNodes.length
            // entries; returns -1 when no child is equal.
            if (getChild(parent, i).equals(child)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Column 0 is reported editable before the sheet-wide flag is checked; in column 1 a null
     * node, or a node without a line, also counts as editable.
     */
    public boolean isCellEditable(Object node, int column) {
        if(column == 0)
        	return true;
        //If editable flag is false,no cell can be editable,even the group row.
        if (! editable )
        	return false;
        // The cell is not editable,if the propertyline,which node holds,it self not editable.
        PropertyNode propnode = (PropertyNode) node;
        if(propnode != null && propnode.getObject() != null)
        	return !propnode.getObject().isReadOnly();
         
        return true;
    }

    public void setValueAt(Object value, Object node, int column) {

    	String colName = this.getColumnName(column); 
        PropertyNode propnode = (PropertyNode) node;
        // Read before the node is updated; in both multiline cases below it is replaced by an
        // Integer index.
        Object oldvalue = ((IPropertyLine)getValueAt(node,column)).getValue();
        // The value column is matched by its index, so a custom second column name set by
        // setColumnTwoName still stores the value into the node.
        if(column == 1)
        {
        	propnode.setValue(value);
        }
        Object key = propnode.getObject().getKey();
        boolean addval = false;
        IMultilinePropertyLine obj = null;
        IPropertyLineAgent lineagent = null;
		// The node is either the multiline line itself (old index 0, adding only if it is
		// non-static, the value is non-empty and it holds no values yet) or a child row keyed by
		// its Integer index. A child adds a value when its index equals the current count, e.g.
		// with 2 values, typing "x" into the row keyed 2 sets addval.
		if(propnode.getObject() instanceof IMultilinePropertyLine){
			 oldvalue =  new Integer(0);
			obj = (IMultilinePropertyLine)propnode.getObject();
			if(!obj.isStatic() && value != null && ! value.equals("") && ((IMultilinePropertyLine)propnode.getObject()).getCurrentValueCount() == 0)
				addval = true;
		}else if (propnode.getObject().getParent() instanceof IMultilinePropertyLine){
			IMultilinePropertyLine prnt = (IMultilinePropertyLine) propnode.getObject().getParent();
			obj = prnt;  
			key = prnt.getKey() ;
			oldvalue = propnode.getObject().getKey();
			if (! prnt.isStatic() && ((Integer)oldvalue).intValue() == prnt.getCurrentValueCount() && value != null && ! value.equals(""))
				addval = true;
		}
		if (addval){
			if ( lstn != null ){
					// The agent is requested for the next index, e.g. 3 after editing the row
					// keyed 2. obj.addValue is called only when that index is non-zero or the node
					// now holds a non-empty value; the listener then gets addValue with the
					// pre-edit index as the old value.
					lineagent = lstn.getMultilineAgent(key, new Integer(((Integer)oldvalue).intValue() + 1) );
					if ( ((Integer)oldvalue).intValue() != 0 ||(( propnode.getValue() != null && ! propnode.getValue().equals( "" ) ) ))
							obj.addValue(null,lineagent);
					lstn.addValue(key,oldvalue, propnode.getValue() );
			} else 
				obj.addValue(null);
		}
		else{
			// Edits that add no entry are reported as valueChanged, using the key and old value
			// chosen above, which is the parent's key and the row index for multiline children.
			if ( lstn != null )
				lstn.valueChanged(key,oldvalue,propnode.getValue() );
		}
    }

    public Object getChild(Object parent, int index) {
    	  PropertyNode nd = (PropertyNode)parent;
          return nd.getChildAt(index);
    }
    public int getChildCount(Object parent) {
    	// For Root Object getChildCount has to return Length of Nodes array
    	if ( parent == myRoot && myNodes != null )
        	return myNodes.length;
    	PropertyNode nd = (PropertyNode)parent;
    	return nd.getChildCount();
    }

    public int getColumnCount() {
        return 2;
    }

    public Class getColumnClass(int column) {
          if ( column == 0)
        	  return TreeTableModel.class;
          else
        	  return Object.class;
     }

    /**
     * Column 0 uses ColumnOneName and any other index uses ColumnTwoName; a null name falls back
     * to the PROPERTY or VALUE text looked up under the RB prefix.
     */
    public String getColumnName(int column) {
    	if (column == 0 && ColumnOneName == null){
    		return BabelMessage.createString(RB + "PROPERTY", new Object[0]);
    	}
    	else if (column == 0 && ColumnOneName != null){
    		return ColumnOneName;
    	}
    	else if (ColumnTwoName == null){    		
    		return BabelMessage.createString(RB + "VALUE", new Object[0]);
    	}
    	else
    		return ColumnTwoName;
    }    
     

    /**
     * Returns the line itself for every column, not its value. An agent gets a ComboListener only
     * when it has none, so a listener already set is never replaced.
     */
    public Object getValueAt(Object node, int column) {
    	PropertyNode propnode = (PropertyNode) node;
    	IPropertyLineAgent agent = propnode.getObject().getAgentObject();
    	if ( agent != null && agent.getAgentListener() == null )
    		agent.setAgentListener(new ComboListener(propnode.getObject(),agent));
    	return propnode.getObject();
    }

    public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Replaces only the array that sets the root's child count; no model event is fired here.
	 */
	public void setValues(Object[] values) {
		myNodes = values;
	}

	public void valueForPathChanged(TreePath path, Object par) {
	}
	/**
	 * Forwards an agent's queries to the model's current listener, keyed by the line's key, or by
	 * the parent's key plus this row's index for a child of a multiline line. hasErrors,
	 * isMandatory and isValidValue return false, false and true when no listener is set.
	 */
	class ComboListener implements IAgentListener { 
		
		private Object lstkey = null;
		private IPropertyLineAgent agent = null;
		private IPropertyLine line = null;
		public ComboListener(IPropertyLine key,IPropertyLineAgent lage){
			line = key;
			if ( line.getParent() instanceof IMultilinePropertyLine ){
				IMultilinePropertyLine prnt = (IMultilinePropertyLine) line.getParent(); 
				lstkey = prnt.getKey();
			}else{
				lstkey = line.getKey();
			}
			agent = lage;	
		}
		public Vector getValues(){
			return lstn.getValues(lstkey);
	        	}
		/**
		 * Stops the editor installed on column 1 of the hosting table; it does nothing until
		 * setHostingTable has been called.
		 */
		public void stopCellEditing() {
			if ( modeltbl != null ){
				TableColumn col = modeltbl.getColumnModel().getColumn( 1 );
				col.getCellEditor().stopCellEditing();
			}
		}
		 
		public boolean isValidValue(Object value){
			boolean retval = true;
			if ( lstn != null )
				retval = lstn.isValidValue(lstkey,new Integer(getMultiLineIndex()),value);	
			return retval;
		}
		 
		public IPropertyLineAgent getAgent(){
			return lstn.getMultilineAgent(lstkey,new Integer( getMultiLineIndex() ));
		}
		
		public boolean hasErrors(){
			if ( lstn == null)
				return false;
			return lstn.hasErrors( lstkey,new Integer (getMultiLineIndex()));
		}
		
		public boolean isMandatory(){
			if ( lstn == null )
				return false;
			return lstn.isMandatory( lstkey,new Integer (getMultiLineIndex()) );
		}
		
		public boolean isInitial(){
			return lstn.isInitial( lstkey,new Integer (getMultiLineIndex()) );
		}
		/**
		 * Gives 0 for the multiline line itself, the Integer key for a row under a multiline line
		 * (a row keyed 2 yields 2), and -1 for any other line.
		 */
		private int getMultiLineIndex(){
			int index = -1;
			if ( line instanceof IMultilinePropertyLine )
				index = 0;
			else if ( line.getParent() instanceof IMultilinePropertyLine )
				index = ((Integer)line.getKey() ).intValue();
			else
				index = -1;
			return index;
		}
		
		public ICheckResult getCheckResult(Object context){
			return lstn.getCheckResult( lstkey,new Integer (getMultiLineIndex() ),context );
		}
	}

	public void setColumnOneName(String columnOneName) {
		ColumnOneName = columnOneName;
	}

	public void setColumnTwoName(String columnTwoName) {
		ColumnTwoName = columnTwoName;
	}
}
