package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

import java.util.Arrays;

/**
 * Returns the Retaining Interval Configuration for a Server Node.
 */
public class SAP_ITSAMXIPerfRetIntSrvNode implements java.io.Serializable
{
    //-----------------------------------------------------------------------------------
    // external methods
    //-----------------------------------------------------------------------------------
    @Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
        	
		// ServerNode is a primitive int, so it is always printed and shows 0 when no node was ever
		// set.
		sb.append ( "ServerNode=" + ServerNode );
        
		// IsActive is a nullable Boolean, so null means the state was never set and is printed as
		// "<null>" rather than as false.
		sb.append ( " ; IsActive="   + ((IsActive != null)? IsActive: "<null>") );
        
        // A null array leaves the RetIntConf entry out of the text entirely, while an empty array
        // prints as "[]", so the two cases can be told apart in the output.
        if ( RetIntConfArray != null )
		{        	
			sb.append ( " ; RetIntConf=" + Arrays.toString( RetIntConfArray) );	
        }
        
		// OpResult is printed through its own toString whenever it has been set.
		sb.append ( " ; OpResult="   + ((OpResult != null)? OpResult: "<null>") );
       
        // The fully qualified class name is put in front so that log lines from different
        // composite types can be told apart.
        return this.getClass().getName() + ": " + sb.toString();
    }
    
    /**
     * No-argument constructor for callers that fill in the data items through the setters
     * afterwards.
     */
    public SAP_ITSAMXIPerfRetIntSrvNode()
    {
    }

    /**
     * Constructor containing composite data item information
     */
    public SAP_ITSAMXIPerfRetIntSrvNode( 
        String MethodParametersId,
        String Caption,
        String Description,
        String ElementName)
    {
        // These four values can only be set here, because none of them has a setter.
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    public String getMethodParametersId()
    {
        return MethodParametersId;
    }
    
    public String getCaption()
    {
        return Caption;
    }

    public String getDescription()
    {
        return Description;
    }

    public String getElementName()
    {
        return ElementName;
    }    
    
    /**
     * Returns the node of the Server/J2EE cluster for which the configuration 
     * values are returned.
     */
    public int getServerNode()
    {
        return ServerNode;
    }
    /**
     * Sets the node of the Server/J2EE cluster for which the configuration 
     * values are returned.
     * @param serverNode The Server node
     */
    public void setServerNode( int serverNode )
    {
        this.ServerNode = serverNode;
    }
    
    /**
     * Returns whether the Retaining function is active/inactive.
     */
    public Boolean getIsActive()
    {
        return IsActive;
    }
    /**
     * Sets activation state of the Retaining function.
     * @param isActive
     */
    public void setIsActive( Boolean isActive )
    {
        this.IsActive = isActive;
    }

    /**
     * Operation result for the method
     */
    public SAP_ITSAMXIOpStatus getOpResult()
    {
        return OpResult;
    }  
    /**
     * Sets the operation result for the method
     */
    public void setOpResult( SAP_ITSAMXIOpStatus operationResult )
    {
        this.OpResult = operationResult;
    }
    
    //-----------------------------------------------------------------------------------
    // local attributes
    //-----------------------------------------------------------------------------------
    
    /**
     * Returns the node of the Server/J2EE cluster for which the configuration 
     * values are returned.
     */
    private int ServerNode = 0;

    /**
     * Returns whether the Retaining function is active/inactive.
     */
    private Boolean IsActive = null;
    
    /**
     * Retaining interval configuration for a server node 
     */
    private SAP_ITSAMXIPerfRetIntConf[] RetIntConfArray;
    
    /**
     * Operation result for the method
     */
    private SAP_ITSAMXIOpStatus OpResult;
    
    /**
     * Alternate parameter for caliing the method in JConsole-like tools is specified via CompositeDataSupport object  
     */
    private String MethodParametersId = null;

    /**
     * Alternate parameter for caliing the method in JConsole-like tools is specified via CompositeDataSupport object  
     */
    private String Caption = null;

    /**
     * Alternate parameter for caliing the method in JConsole-like tools is specified via CompositeDataSupport object  
     */
    private String Description = null;

    /**
     * Alternate parameter for caliing the method in JConsole-like tools is specified via CompositeDataSupport object  
     */
    private String ElementName = null;

    
    /**
     * Retaining interval configuration for the server node
     * @see SAP_ITSAMXIPerfRetIntConf
     */
    public SAP_ITSAMXIPerfRetIntConf[] getRetIntConfArray() {
    	return RetIntConfArray;
    }

    /**
     * Sets (@link #getRetIntConfArray)
     */
    public void setRetIntConfArray(SAP_ITSAMXIPerfRetIntConf[] retIntConfArray) {
    	// The caller's array is stored as it is, not copied, so later changes to its elements show
    	// through this object.
    	RetIntConfArray = retIntConfArray;
    }
}
