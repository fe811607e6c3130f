/*
 * Represents a software component line as a Link and VirtualObject keyed by type SWCLINE, name and
 * vendor. The caption is only stored and returned by getCaption and plays no part in the key,
 * equality or hash code, so two lines that differ only in caption are equal. The line is tied to
 * no software component: hasSwc returns false, getSwc returns null and getSP returns -1.
 */
package com.sap.aii.ib.core.virtualobjects;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VirtualObject;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.guid.IGUID;

/**
 * The <Software Component Line> virtual object.
 */
public class SoftwareCompLine 
	implements VirtualObject, Link{

	private static final long serialVersionUID = 420 ;

	private XiKey myKey ;

	private String myName ;
    
    private String myVendor;
    
    private String myCaption;

	public SoftwareCompLine(String name, String vendor , String caption) {
		myKey = XiKey.getInstance(getTypeId(), name, vendor) ;
		myName = name;
        myVendor = vendor;
        myCaption = caption;
	}


	public String getName() {
		return myName;
	}

	public String getVendor() {
		return myVendor;
	}
	public String getCaption() {
		return myCaption;
	}

	public XiTypeId getTypeId() {
		return XiTypeId.SWCLINE;
	}

	public XiKey getKey() {
		return myKey ;
	}

    
    public boolean hasSwc() {
        return false;
    }
    

    
    public IGUID getSwc() {
     
        return null;
    }
    
    
    public int getSP() {
        return -1 ;
    }


   /**
    * equality for xilinks
    * @see java.lang.Object#equals(java.lang.Object)
    */
	public boolean equals(Object obj) {
		if(obj instanceof SoftwareCompLine)
			return myKey.equals(((SoftwareCompLine)obj).myKey);
		return false ;
	}

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return myKey.hashCode() ;
    }

	/**
	 * Display human readable key string
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Joins name and vendor with no separator, so "AB"+"C" and "A"+"BC" both print "ABC"
		// although their keys differ.
		return myName + myVendor ;
	}
}
