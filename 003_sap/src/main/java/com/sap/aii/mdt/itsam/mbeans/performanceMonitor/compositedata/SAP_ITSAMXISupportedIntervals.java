package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.compositedata;

/**
 * Aggregation Intervals valid for specific Time Intervals.
 */
public class SAP_ITSAMXISupportedIntervals implements java.io.Serializable {
    //-----------------------------------------------------------------------------------
    // external methods
    //-----------------------------------------------------------------------------------
    
    /**
     * Constructor required for constructing an instance of this class with data item 
     * values being set later on.
     */
    public SAP_ITSAMXISupportedIntervals()
    {
    }

    /**
     * Constructor containing composite data item information
     */
    public SAP_ITSAMXISupportedIntervals( 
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

    /**
     * Get Aggregation Intervals valid for specific Time Interval.
     */
    public SAP_ITSAMXITimeToAggrIntr[] getIntervals() {
		// May be null when no intervals were set, which is different from an empty array.
		return Intervals;
	}

    /**
     * Set the Aggregation Intervals.
     */
	public void setIntervals(SAP_ITSAMXITimeToAggrIntr[] Intervals) {
		// The caller's array is stored as it is, not copied, so later changes to its elements show
		// through this object.
		this.Intervals = Intervals;
	}

	/**
     * Operation result for the method
     */
    public SAP_ITSAMXIOpStatus getOpResult() {
		// May be null when no operation result has been set.
		return OpResult;
	}

    /**
     * Sets the operation result for the method
     */
	public void setOpResult(SAP_ITSAMXIOpStatus OpResult) {
		this.OpResult = OpResult;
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
    
    //-----------------------------------------------------------------------------------
    // local attributes
    //-----------------------------------------------------------------------------------

    private SAP_ITSAMXITimeToAggrIntr[] Intervals;
    /**
     * Operation result for the method
     */
    private SAP_ITSAMXIOpStatus OpResult;
   
    /**
     * Alternate parameter for calling the method in JConsole-like tools is specified via CompositeDataSupport object  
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
}
