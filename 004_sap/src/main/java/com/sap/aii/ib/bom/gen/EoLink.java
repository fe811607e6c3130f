package com.sap.aii.ib.bom.gen;

import com.sap.guid.IGUID;

import java.util.Map;

/**
 * <p>
 * A <code>Link</code> from one persistent BO instance to another, possible external, persistent object.<br>
 * </p>
 * 
 * <br>
 */


public class EoLink implements Link {

    /**
     * this object is serializable.
     */
    private static final long serialVersionUID = 420L;

    private XiKey targetKey = null;
    private VersionContext targetContext = null;
    
    /** this is a generic map for technical purpose only. It must not be mapped onto DB */
    private Map additionalAttributes = null;
	
    /**
     * Creates an empty link; instances are created via <code>createLink</code>.
     */
    protected EoLink() {
    }

    static Link createLink(XiKey targetKey) {
    	EoLink eoLink = new EoLink();
    	eoLink.targetKey = targetKey;
    	return eoLink;
    }
    
    static Link createLink(XiKey targetKey, Map additionalAttributes) {
    	EoLink eoLink = new EoLink();
    	eoLink.targetKey = targetKey;
    	eoLink.additionalAttributes = additionalAttributes;
    	return eoLink;
    }

    /**
     * @see com.sap.aii.ib.bom.gen.Link#getKey()
     */
    public XiKey getKey() {
        return targetKey;
    }

	/**
	 * @see com.sap.aii.ib.bom.gen.Link#getTypeId()
	 */
	public XiTypeId getTypeId() {
		if (this.targetKey == null)
			return null;
		return this.targetKey.getTypeId();
	}

    /**
     * Returns whether this external link has a SWC.
     * 
     * @return true if this link has a SWC.
     */
    public boolean hasSwc() {
       // Only an 'S' context with a non-null SWC guid counts as having an SWC; the cast relies on
       // that type code.
       if ((this.targetContext != null) && ('S' == this.targetContext.getVcType()) && (((SwcContext)this.targetContext).getSwcGuid() != null)) {
           return true;
       } else {
           return false;
       }
    }
    
    /**
     * Returns the SWC of this external link.
     * 
     * @return SWC
     */
    public IGUID getSwc() {
       if (!hasSwc()) {
            return null; //If there is no SWC, one can return always null AND INDEPENDENT OF THE SWC CONTEXTS OF THE Link!
       } else {
           return ((SwcContext)this.targetContext).getSwcGuid();
       }
    }

    /**
     * Returns the support package number of this external link.
     *
     * @return support package number of the external link.
     */
    public int getSP() {
        if (!hasSwc()) {
        	// Without an SWC there is no support package to return.
        	throw new UnsupportedOperationException("The methode getSP() is not supported for links to external objects.");
        }
        return ((SwcContext)this.targetContext).getSupportPackage();
    }
    

    /**
     * for debugging purpose only
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        if (targetKey != null)
            buf.append("<Target Key:" + this.targetKey.toString() + ">");
        else    
            buf.append( "<Target Key:null>"); 
        return buf.toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object) {
        if ((object == null) || !(object instanceof EoLink))
            return false;
        EoLink link = (EoLink)object;
        
        // Only the argument's SWC is checked, so equals is not symmetric when just this link has
        // an SWC.
        if (link.getSwc() != null) {
            return false; //SwcGuid != null matches (in that special case) no non SwcLink
        }
        
        if (this.getKey() == null) {
            if (link.getKey() == null) {
                return true;
            } else {
                return false;
            }
        }
        
        // Apart from that case, equality and hashCode depend only on the target key; the context
        // and additional attributes are ignored.
        return this.getKey().equals(link.getKey());
    }
        
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        XiKey key = this.getKey();
        if (key == null) {
            return 0;
        }
        return key.hashCode();
    }

    /**
     * @return the additionalAttributes
     */
    public Map getAdditionalAttributes() {
        return additionalAttributes;
    }

    /**
     * @param map the additionalAttributes to set
     */
    public void setAdditionalAttributes(Map map) {
        additionalAttributes = map;
    }
}
