package com.sap.aii.repclient.api.obj;

/**
 * An operation of an interface in the ABAP Service Repository.
 */
public class Operation extends RepObject {

	/**
	 * Set while the object is built through setSynchronous; it defaults to false.
	 */
	private boolean isSynchronous;

	/**
	 * Create an Operation instance.
	 *
	 */
	Operation(){
		
	}

    /**
     * The attribute telling whether the operation is synchronous or not.
     */
	public static final String IS_SYNCHRONOUS = "IS_SYNCHRONOUS";

    /**
     * Return the IntegrationInterface type string.
     * see also {@link com.sap.aii.repclient.api.obj.RepObject#getType()}.
     * 
     * @return IntegrationInterface type string
     */
    public static String getType(){
		return "ifmoper";
	}
	
    /**
     * Return the result attributes of the operation. See full detail at  {@link com.sap.aii.repclient.api.obj.RepObject}.
     * 
     * @return result attributes
     */
	static String[] getResultAttributes(){
		String[] lsuperAttr = RepObject.getResultAttributes();
		// IS_SYNCHRONOUS must be requested so that setSynchronous can be filled.
		String[] lownAttr = new String[] { IS_SYNCHRONOUS };
		return ApiUtil.addResultAttributes(lsuperAttr, lownAttr);
	}

    /**
     * Gets a information whether the operation is synchronous or not.
     * 
     * @return true if operation is synchronous or false otherwise.
     * @exception com.sap.aii.repclient.api.obj.RepNotAvailableException  Repository is currently not available.
     * @exception com.sap.aii.repclient.api.obj.QueryServiceException The query service in the Repository can not be executed or contains errors.
     * 
     */
	public boolean isSynchronous() throws RepNotAvailableException, QueryServiceException{
		// Returns the cached value without calling the repository.
		return this.isSynchronous;
	}

    /**
     * Set the synchronous attribute of the operation.
     * @param isSynchronous telling whether the operation is synchronous
     * 
     */
	void setSynchronous(boolean isSynchronous){
		this.isSynchronous = isSynchronous;
	}
	

}
