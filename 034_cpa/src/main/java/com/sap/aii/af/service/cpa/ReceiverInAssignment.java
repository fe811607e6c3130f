package com.sap.aii.af.service.cpa;

/**
 * The receiver determination is used to represent the passed receiver -
 * receiver assignment pairs passed to a receiver determination
 */
public interface ReceiverInAssignment extends CPAObject {

	/**
	 * Returns the AllInOne object id of this entry
	 * @return AllInOneObjectID of this entry
	 */
	public String getAllInOneObjectId();

    /**
     * Returns the id of the assignment
     * @return  AllInOneObjectID of the assignment to which the receiver belongs
     */
    public String getReceiverAssignmentId();


	/**
	 * Returns the id of the receiver
	 * @return   id of the receiver
	 */
	public String getReceiverId();

}
