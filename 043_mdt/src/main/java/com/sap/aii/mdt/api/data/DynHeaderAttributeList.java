package com.sap.aii.mdt.api.data;

/**
 * List of DynHeaderAttribute
 */
public class DynHeaderAttributeList extends AttributeListImpl<DynHeaderAttribute>{
  
	private static final long serialVersionUID = 2510964063336180142L;

	/**
	 * Returns the dynamic header attribute at the given index of this list.
	 * @param i the index, starting from 0.
	 * @return the dynamic header attribute.
	 *
	 */
	public DynHeaderAttribute getDynHeaderAttribute(int i){
		// Throws for an index out of range, according to the superclass.
		return super.getAttribute(i);
	}
	
	/**
	 * Returns all list items as array.
	 *
	 * @return attributes
	 */
	public DynHeaderAttribute[] getDynHeaderAttributes(){
		// The cast holds only if the superclass returns a real DynHeaderAttribute array; otherwise
		// it throws ClassCastException.
		return (DynHeaderAttribute[]) super.getAttributes();
	}
	

	/**
	 * Adds the given DynHeaderAttribute to this list.<br>
	 * DynHeaderAttribute will be the last entry in the list.<br>
	 * @param value DynHeaderAttribute.
	 */
	public void addDynHeaderAttribute(DynHeaderAttribute value){
		// Appends at the end of the list.
		super.addAttribute(value);
	}
}
