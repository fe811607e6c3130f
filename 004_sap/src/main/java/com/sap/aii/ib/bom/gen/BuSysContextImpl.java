package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.query.WorkspaceQueryContext;

/**
 * Denotes an implementation for the BuSysContext-Interface.
 * <p>
 * <strong>Note:</strong> 
 * <br>
 * A BuSysContext can carry a logical WorkspaceQueryContext expressing which kind of objects
 * have to be queried or cursored when using the BuSysContext to create a user session.<br> 
 * Via the <code> setWorkspaceQueryContext</code> and <code> getWorkspaceQueryContext</code>,
 *  the internal WorkspaceQueryContext can be set or retrieved.<br>
 * When using the BuSysContext to create a user session, the internal 
 * WorkspaceQueryContext represents a <strong> default </strong> context for all cursor statements.
 * <br>
 * <strong> 
 * The WorkspaceQueryContext can be overruled by providing a WorkspaceQueryContext as 
 * parameter when calling a query/cursor method on the ses object or by operating on objects loaded from such.
 * 
 * </strong>
 * <br>
 */
public class BuSysContextImpl extends VersionContextImpl implements BuSysContext {

    private static final long serialVersionUID = 42l;

    private String businessSystemName;

    private WorkspaceQueryContext wkQueryContext = null;
    
    /**
     * Constructs a BuSysContext.
     * @param businessSystemName name of the business system to which this object has a reference relationship
     */
    BuSysContextImpl(String businessSystemName, CLContext clContext) {
        super(clContext);
        this.businessSystemName = businessSystemName;
    }

    /**
     * Get the name of the business system
     * @return name of the business system
     */
    public String getBusinessSystemName() {
        return businessSystemName;
    }

    /**
     * Returns the WorkspaceQueryContext carried by this BuSysContext.
     * @return Returns the Workspace Query Context.
     */
    public WorkspaceQueryContext getWorkspaceQueryContext() {
        return wkQueryContext;
    }

    /**
     * Sets the internal WorkspaceQueryContext for this BuSysContext.
     * @param wkQueryContext 
     */
    public void setWorkspaceQueryContext(WorkspaceQueryContext wkQueryContext) {
        this.wkQueryContext = wkQueryContext;
    }
    
    /**
    * @see BomObject#equals(Object)
    */
    public boolean equalsContent(VersionContext other) {

        // Only context type 'B' can match. The cast assumes every 'B' context is a
        // BuSysContextImpl.
        if (other == null || other.getVcType() != 'B')
            return false;

        BuSysContextImpl bs = (BuSysContextImpl)other;
        // Throws NullPointerException when this business system name is null. hashContent uses 42
        // for the null case.
        if (!businessSystemName.equals(bs.getBusinessSystemName()))
            return false;
        // The workspace query context is ignored, so contexts that differ only in it compare
        // equal.
        return true;
    }

    /**
     * Override hashCode to produce a hash code which matches the
     * equals.
     *
     * @return hashCode for this object
     */
    public int hashContent() {
        return businessSystemName != null? businessSystemName.hashCode() : 42;
    }

    /**
     * Creates a shallow copy of this object.
     * 
     * @return clone of this object
     *
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        BuSysContextImpl impl = new BuSysContextImpl(businessSystemName, getCLContext());
        // cloneFrom copies only the superclass state and the name. The workspace query context is
        // not copied and stays null in the clone.
        impl.cloneFrom(this);
        return impl;
    }

    /**
     * Clones the content of <code>ref</code> reference into this object.
     * @param ref reference instance
     */
    protected void cloneFrom(BuSysContextImpl ref) {
        super.cloneFrom(ref);
        this.businessSystemName = ref.businessSystemName;
    }

	/**
	 * @see VersionContext#toLogString()
	 */
	public String toLogString() {
		
		return "BuSysContext \"" + getBusinessSystemName() + "\"";
	}

}
