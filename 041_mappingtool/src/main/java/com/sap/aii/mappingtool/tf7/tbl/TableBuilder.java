package com.sap.aii.mappingtool.tf7.tbl;

import com.sap.aii.mappingtool.tf7.ValueListener;
import com.sap.aii.utilxi.core.collections.ComplexMap;

import java.util.Iterator;
import java.util.List;

/**
 * Routes parsed values into registered XMLTables by exact path, and signals key, value and record
 * ends when the matching root element closes.
 */
public class TableBuilder implements ValueListener {
	
	private static class Pair {
		private Object first;
		private Object second;
		public Pair(Object o1, Object o2) { super(); first=o1; second=o2; }
	}
	
	private ComplexMap
		keys=new ComplexMap(), // maps base path (varys) to pairs (XMLTable, key index (const))
		values=new ComplexMap(); // maps base path (varys) to pairs (XMLTable, value index (const))
	private ComplexMap
		recordRoots = new ComplexMap(), // maps base path (varys) to XMLTable (const)
		keyRoots = new ComplexMap(), // maps base path (varys) to XMLTable (const)
		valueRoots = new ComplexMap(); // maps base path (varys) to XMLTable (const)
	
	/**
	 * registers table that would be predefined (and will contain fixed amount of columns)
	 */
	public void registerTable (XMLTable table) {
	    XMLTableDefinition def = table.getDefinition(); // extract definition
	    String[] k = def.getKeys(); // get array of key XPaths
	    // Each root begins at the first key path and shrinks to the common ancestor of all paths;
	    // the record root spans both keys and values. With keys "/r/e/k1" and "/r/e/k2" and value
	    // "/r/e/v/x", keyRoot is "/r/e", valueRoot is "/r/e/v/x" and recordRoot is "/r/e". The
	    // definition must have at least one key and one value.
	    String keyRoot = k[0], recordRoot = k[0]; // initialize roots
	    for (int i = 0; i < k.length; i++) {
	     	String key = k[i];
	     	recordRoot = PathHelper.firstCommonAncestor (recordRoot, key);
	     	keyRoot = PathHelper.firstCommonAncestor (keyRoot, key);
	     	registerKey(key, table, i); // registers key under *key*-specific XPath, key index is i
	 	}
	    keyRoots.add(keyRoot, table); // adds keyRoot for that table
	    String[] v = def.getValues(); // get array of value XPaths
	    String valueRoot = v[0]; // initialize value root
	    for (int i = 0; i < v.length; i++) {
	     	String value = v[i];
	     	recordRoot = PathHelper.firstCommonAncestor (recordRoot, value);
	     	valueRoot = PathHelper.firstCommonAncestor (valueRoot, value);
	     	registerValue(value, table, i); // registers value under *value*-specific XPath, value index is i
	 	}
	    valueRoots.add(valueRoot, table); // adds valueRoot for that table
		recordRoots.add(recordRoot, table); // adds recordRoot for that table	
	}
	
	private void registerKey(String path, XMLTable table, int index) {
		// The int index is autoboxed to Integer, which addValue unboxes again.
		keys.add(path, new Pair(table, index));
	}
	
	private void registerValue (String path, XMLTable table, int index) {
		values.add(path, new Pair(table, index));
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.ValueListener#addValue(java.lang.String,
	 *      java.lang.Object)
	 */
	public void addValue(String _fullName, Object _value) {
		// Values that are not Strings are ignored.
		if (!(_value instanceof String)) return;
		String value = (String) _value;
		// Only exact path matches reach a table; the same path can feed several tables or columns.
		Iterator k = keys.getObjects(_fullName); // get iterator to "entries" for the Key XPath
		if (k != null) { // if there are any
		    while (k.hasNext()) { // traverse them
		     	Pair pair = (Pair)(k.next());
		    	XMLTable table = (XMLTable) pair.first;
		    	int idx = ((Integer) pair.second).intValue ();    	
		    	table.addKey(idx, value); // add the key to the table under *idx* index
		    }
		}
		Iterator v = values.getObjects(_fullName);
		if (v != null) {
			while (v.hasNext()) {
				Pair pair = (Pair)(v.next());
	    		XMLTable table = (XMLTable) pair.first;
	    		int idx = ((Integer) pair.second).intValue ();
	    		table.addValue(idx, value);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.ValueListener#addContext(java.lang.String)
	 */
	public void addContext(String xpathContext) {
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.ValueListener#elementClosed(java.lang.String)
	 */
	public void elementClosed(String name) {
		// Order matters: key and value ends push rows before recordEnd clears the buffers, which
		// is relevant when several roots are the same path.
		Iterator k = keyRoots.getObjects(name);
		if (k != null) {
		    while (k.hasNext()) {
				XMLTable table = (XMLTable) k.next();
	 	    	table.keyEnd();
			}
		}
		Iterator v = valueRoots.getObjects(name);
		if (v != null) {
			while (v.hasNext()) {
				XMLTable table = (XMLTable) v.next();
	 	    	table.valueEnd();
			}
		}
		Iterator r = recordRoots.getObjects(name);
		if (r != null) {
	    	while (r.hasNext()) {
			 	XMLTable table = (XMLTable) r.next();
			 	table.recordEnd();
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.mappingtool.tf7.ValueListener#getAsXmlPaths()
	 */
	public List<String> getAsXmlPaths() {
		return null;
	}
}
