package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ICompoundTableEntry;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/**
 * The CompoundEntry provides the model for a multicolumn TableEntry to
 * be used in a table. A CompoundEntry is simply a container for multiple
 * TableEntries that can be displayed in the table.
 */
public class CompoundEntry implements ICompoundTableEntry {
    
    /**
     * Prefix for building message keys, for example RB + "MESS_INVALID_PARAMETER".
     */
    protected static final String RB = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_all.";
	
    /**
	 * Vector containing the entries that this compound entry holds.
	 */
	protected Vector<ITableEntry> entries = new Vector<ITableEntry>();

	/**
	 * Name of the role of this entry.
	 */
	protected String roleName;

	/**
	 * Constructor
	 */
	public CompoundEntry() {
	}

	/**
	 * Constructor
	 */
	public CompoundEntry(ITableEntry[] tableEntries) {
	    if (tableEntries == null) {
	    	throw new InvalidArgumentException(
	        		new BabelMessage(RB + "MESS_INVALID_PARAMETER", new Object[]{"tableEntries","null"}));
	    }
		// The array's contents are copied into a new Vector, so later writes to the array do not
		// affect this entry. Null elements are not rejected.
		entries = new Vector<ITableEntry>(Arrays.asList(tableEntries));
	}
	
	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#getColumnCount()
	 */
	public int getColumnCount() {
		// The sum of the child column counts. For example, children with 2 and 3 columns give 5.
		int columnCount = 0;
		Iterator iter = entries.iterator();
		
		while(iter.hasNext()) {
			columnCount += ((ITableEntry)iter.next()).getColumnCount();
		}
		
		return columnCount;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#getColumnNames()
	 */	
	public String[] getColumnNames() {
		// Names are concatenated in entry order, so index i matches the combined column index used
		// by getValueAt and setValueAt.
		Vector<String> names = new Vector<String>(); 
		Iterator iter = entries.iterator();
		
		while(iter.hasNext()) {
			String[] cnames = ((ITableEntry)iter.next()).getColumnNames();
			names.addAll(Arrays.asList(cnames));
		}
		
		return names.toArray(new String[names.size()]);
	}

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#getColumnIdentifiers()
	 */	
	public String[] getColumnIdentifiers() {
		Vector<String> ids = new Vector<String>(); 
		Iterator iter = entries.iterator();
		
		while(iter.hasNext()) {
			String[] cids = ((ITableEntry)iter.next()).getColumnIdentifiers();
			ids.addAll(Arrays.asList(cids));
		}
		
		return ids.toArray(new String[ids.size()]);
	}

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#getColumnClasses()
	 */	
	public Class[] getColumnClasses() {
		Vector<Class> cls = new Vector<Class>(); 
		Iterator iter = entries.iterator();
		
		while(iter.hasNext()) {
			Class[] cids = ((ITableEntry)iter.next()).getColumnClasses();
			cls.addAll(Arrays.asList(cids));
		}
		
		return cls.toArray(new Class[cls.size()]);
	}

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#setValueAt(java.lang.Object,int)
	 */
	public boolean setValueAt(Object value, int column) {
		int cc = 0;
		ITableEntry current = null;
		Iterator iter = entries.iterator();
		
		while(iter.hasNext()) {
			current = (ITableEntry)iter.next();
			int columnCount = current.getColumnCount();
			// The combined index is translated to a child-local index. With children of 2 and 3
			// columns, column 3 goes to the second child as column 1.
			if((column >= cc) && (column < (cc + columnCount))) {
				return current.setValueAt(value, column-cc);
			}
			cc += columnCount;
		}
		// A column outside every child's range is not written and reports false.
		return false;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry#getValueAt(int)
	 */
	public Object getValueAt(int column) {
		int cc = 0;
		int columnCount = 0;
		ITableEntry current = null;
		Iterator iter = entries.iterator();
		
		while(iter.hasNext()) {
			current = (ITableEntry)iter.next();
			columnCount = current.getColumnCount();
			if((column >= cc) && (column < (cc + columnCount))) {
				break; // current holds the ITableEntry for this column
			}
			cc += columnCount;
		}
		
		// If no child covers the column, current is the last entry and column-cc lies outside its
		// range. With no entries, current is null.
		return current.getValueAt(column-cc);
	}

    /**
     * Returns the ITableEntry for which the given column is
     * responsible. Note that the index of the column is the combined
     * index of all The ITableEntries that are contained by the CompoundEntry.
     * 
     * @param 	column	The index of the column.
     * @return 	Returns the ITableEntry for the requested column or null if the
     * 			column index is out of bounds.
     */
    public ITableEntry getEntry(int column) {
        ITableEntry rvalue = null;
        int cc = 0;
        Iterator iter = entries.iterator();
        while(iter.hasNext()) {
            ITableEntry current = (ITableEntry)iter.next();
            // Child ranges are consecutive and disjoint, so at most one entry matches even without
            // a break.
            if(column >= cc && column < cc + current.getColumnCount()) {
                rvalue = current;
            }
            
            cc += current.getColumnCount();
        }
        
        return rvalue;
    }


	/**
	 * Appends the given entry to the end of the list for this
	 * compound entry. 
	 * 
	 * @param entry ITableEntry object
	 */
	public void addEntry(ITableEntry entry) {
	    if (entry == null) {
	        throw new InvalidArgumentException(new BabelMessage(
	                        RB + "MESS_INVALID_PARAMETER", new Object[] { "entry", "null" }));
	    }
	    entries.add(entry);
	}

	/**
	 * Removes the given entry from the list for this
	 * compound entry. 
	 * 
	 * @param entry ITableEntry object
	 * @return true if entry was in compound entry, otherwise false.
	 */
	public boolean removeEntry(ITableEntry entry) {
	    // A null entry returns false without searching. Matching uses equals.
	    return (entry == null ? false : entries.remove(entry));
	}
	
	/**
	 * Returns an array containing the entries that this
	 * compound entry holds.
	 */
	public ITableEntry[] getEntries() {
	    return entries.toArray(new ITableEntry[entries.size()]);
	}
	
    /**
     * Returns the role name of the table row entry. The role name is an additional
     * description that gives insight in the role the entry has. This is for example used
     * to define an entry that represents columns in a table as a mapping between these
     * two.
     */
	public String getRoleName() {
		return roleName;
	}

    /**
     * Sets the role name of the table row entry. The role name is an additional
     * description that gives insight in the role the entry has. This is for example used
     * to define an entry that represents columns in a table as a mapping between these
     * two.
     */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	
    /**
     * Return the real data of the table row entry
     */
	public Object getData() {
	    // One element per child, in entry order. setData expects the same shape.
	    Object[] data = new Object[entries.size()];
	    for (int i=0; i<entries.size(); i++)
	        data[i] = entries.get(i).getData();
	    return data;
	}

    /**
     * Set the data of the table row entry
     */
	public void setData(Object data) {
	    if (data instanceof Object[]) {
	        Object[] d = (Object[])data;
	        // Only the overlap is written. Extra array elements are ignored, and children beyond
	        // the array keep their data.
	        for (int i=0; i<entries.size() && i<d.length; i++)
	            entries.get(i).setData(d[i]);
	        return;
	    }
	    
        // Anything other than Object[] is rejected. A null argument reaches data.getClass() and
        // throws NullPointerException.
        throw new InvalidArgumentException(    
                new BabelMessage(RB + "MESS_INVALID_PARAMETER",new Object[]{"data", data.getClass().getName()}));
	}

	@Override
	public boolean isEmpty() {
		// This is always false, even when the compound holds no entries.
		return false;
	}
}
