package com.sap.aii.ib.gui.link;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps, for each operation of a <code>LinkControl</code>, the elements
 * for which the operation is supported.
 * 
 */
public class ElementOperations {
	/** 
	 * The <code>LinkControl</code> for whose usage this class is implemented. 
	 */
	protected LinkControl lctrl;

	/** 
	 * Keeps the op->(element->state) mappings. Here:
	 * <ul>
	 * <li>key: operation id (<code>Integer</code>)</li>
	 * <li>value: <code>Map</code></li>
	 * </ul>
	 **/
	protected HashMap operations;

	/** 
	 * Creates an <code>ElementOperations</code> object.
	 * By default, all operations are supported for all elements. 
	 * @param lctrl The <code>LinkControl</code> that uses this object.
	 */
	public ElementOperations(LinkControl lctrl) {
		this.lctrl = lctrl;
		operations = new HashMap();
		initialize(true);
	}

	/** 
	 * Initializes this object: sets the values in the operation->element mapping.
	 * @param supported <code>true</code>, if a new operation is enabled by default, 
	 * <code>false</code> otherwise.
	 */
	protected void initialize(boolean supported) {
		operations.clear();
		for (int i = 0; i < LinkControl.Operations.ALL.length; i++) {
			// The input box names are read from lctrl, so they must be available when this
			// constructor runs.
			String[] elementNames = lctrl.getInputBoxNames();
			HashMap elements = new HashMap();
			// Besides the input boxes, every operation holds an entry under the key "LinkControl"
			// for the control as a whole.
			elements.put("LinkControl", supported ? Boolean.TRUE : Boolean.FALSE);
			for (int j = 0; j < elementNames.length; j++) {
				elements.put(elementNames[j], supported ? Boolean.TRUE : Boolean.FALSE);
			}
			operations.put(new Integer(LinkControl.Operations.ALL[i]), elements);
		}
	}

	/**
	 * Enables or disables the specified operation for elements.
	 * If <code>elementNames</code> is <code>null</code>, all known elements
	 * are set to the value of <code>supported</code>. Otherwise the listed
	 * elements are set to <code>supported</code> and all other ones to the
	 * opposite value.
	 * @param operationId The id of the operation under consideration.
	 * @param elementNames A list of the element names to be denoted.
	 * @param supported Shows, whether they are enabled or disabled.
	 */
	public void setOperationEnabling(int operationId, String[] elementNames, boolean supported) {
		if (elementNames == null) {
			Integer key = new Integer(operationId);
			Map elements = (Map) operations.get(key);
			Map changed = new HashMap();
			// Only names already known for the operation are reset; an operation id that was never
			// initialized has no map and causes a NullPointerException here.
			Iterator iter = elements.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				changed.put(name, supported ? Boolean.TRUE : Boolean.FALSE);
			}
			// A fresh map replaces the old one, so maps handed out earlier are not changed.
			operations.put(key, changed);
		}else {
			Integer key = new Integer(operationId);
			Map elements = (Map) operations.get(key);
			Map changed = new HashMap();
			// All known elements first get the opposite value, then the listed ones are
			// overwritten, e.g. supported=true with {"A"} gives A=true and all others false.
			Iterator iter = elements.keySet().iterator();
			while (iter.hasNext()) {
				String name = (String) iter.next();
				changed.put(name, supported ? Boolean.FALSE : Boolean.TRUE);
			}
			for (int i = 0; i < elementNames.length; i++) {
				// Listed names that were not known before are added as new entries.
				changed.put(elementNames[i], supported ? Boolean.TRUE : Boolean.FALSE);
			}
			operations.put(key, changed);
		}
	}

	/** 
	 * Checks, whether the specified operation is enabled for the specified
	 * element. 
	 * @param operationId The id of the operation under consideration.
	 * @param elementName The element that will be considered.
	 * @return <code>True</code> if the operation (not the operation 
	 * capability) is allowed for the element under consideration, <code>false</code>
	 * otherwise.
	 */
	public boolean isSupported(int operationId, String elementName) {
		Map elements = (Map) operations.get(new Integer(operationId));
		// Unknown operation ids count as supported for every element.
		if (elements == null)
			return true; //by default, if not initialized, all operations are enabled
		Boolean supported = (Boolean) elements.get(elementName);
		// An element that is not in the map of a known operation counts as not supported.
		return supported != null ? supported.booleanValue() : false;
	}

	/** 
	 * Returns the elements of the specified operation that have the given
	 * support state.
	 * @param operationId The id of the operation under consideration.
	 * @param supported The support state of the elements to be returned.
	 * @return An element array for the specified operation.
	 */
	public String[] getSupportedElements(int operationId, boolean supported) {
		Vector v = new Vector();
		Map elements = (Map) operations.get(new Integer(operationId));
		// An unknown operation id has no map and causes a NullPointerException here.
		Iterator iter = elements.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String name = (String) entry.getKey();
			Boolean b = (Boolean) entry.getValue();
			if (b != null && b.booleanValue() == supported)
				v.add(name);
		}
		// The order of the returned names follows the HashMap and is not fixed.
		return (String[]) v.toArray(new String[0]);
	}
}
