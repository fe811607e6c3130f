package com.sap.aii.ib.bom.gen;

/**
 * Denotes the design time version (directory level).
 * <br>
 */
public class DirContext extends VersionContextImpl {

    private static final long serialVersionUID = 42l;

    /* package private */
    DirContext(CLContext clContext)
    {
        super(clContext);
    }


    /**
     * @see BomObject#equals(Object)
     */
    public boolean equalsContent(VersionContext other) {

        // Any 'D' context equals any other; only the type counts.
        if (other == null || other.getVcType() != 'D')
            return false;

        return true; // no further information than class match
    }

    /**
     * Override hashCode to produce a hash code which matches the
     * equals.
     *
     * @return hashCode for this object
     */
    public int hashContent() {
        // A constant hash fits with equality by type alone.
        return DirContext.class.hashCode();
    }

	/**
	 * @see VersionContext#toLogString()
	 */
	public String toLogString() {
	    return "DirContext";
	}

}
