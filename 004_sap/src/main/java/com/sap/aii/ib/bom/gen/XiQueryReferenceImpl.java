/*
 * Holds one query result: a reference plus flags that describe the referenced object relative to a
 * change list. Key, context and version specifier come from the parent reference. isInChangelist
 * and isDeleted are read from the version specifier on each call. The modified flag, the
 * underlying flag and the underlying context are stored here. equals and hashCode are inherited,
 * so these flags and the underlying context take no part in equality.
 */
package com.sap.aii.ib.bom.gen;

/**
 * @see com.sap.aii.ib.bom.gen.XiQueryReference
 */
public class XiQueryReferenceImpl extends XiReferenceImpl implements XiQueryReference {

    private static final long serialVersionUID = 42L;

    private boolean isModified = false;

    private boolean isInUnderlying = false;

    private VersionContext underlyingContext = null;

    /**
     * Creates a query reference without underlying context.
     * 
     * @param key
     * @param context
     * @param vs
     * @param isModified
     * @param isInUnderlying
     */
    public XiQueryReferenceImpl(XiKey key, VersionContext context, VersionSpecifier vs, boolean isModified, boolean isInUnderlying) {
        // Delegates with a null underlying context, so getUnderlyingContext returns null for
        // references built this way.
        this(key, context, vs, isModified, isInUnderlying, null);
    }

    public XiQueryReferenceImpl(XiKey key, VersionContext context, VersionSpecifier vs, boolean isModified, boolean isInUnderlying, VersionContext underlyingContext) {
        super(key, context, vs);
        this.isModified = isModified;
        this.isInUnderlying = isInUnderlying;
        this.underlyingContext = underlyingContext;
    }

    /**
     * @return true if the version specifier is of type 1, false if there is none
     */
    public boolean isInChangelist() {
        VersionSpecifier vc = getVersionSpecifier();
        if (vc == null) {
            return false;
        }
        // A specifier of any other type makes this false, even though the specifier is present.
        return (vc.getType() == 1);
    }

    public boolean isDeleted() {
        VersionSpecifier vc = getVersionSpecifier();
        if (vc == null) {
            return false;
        }
        // Without a version specifier the reference is reported as not deleted.
        return vc.isDeleted();
    }

    public boolean isModified() {
        return isModified;
    }

    public boolean isInUnderlying() {
        return isInUnderlying;
    }

    /**
     * The only mutator. Because equality ignores this flag, changing it does not alter how the
     * reference compares or hashes.
     */
    public void setIsModified(boolean isModified) {
        this.isModified = isModified;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("XiReference:" + super.toString());
        buf.append(" isModified:" + isModified);
        buf.append(" isInUnderlying:" + isInUnderlying);
        buf.append(" isDeleted:" + isDeleted());
        buf.append(" isInChangelist:" + isInChangelist());
        // A missing context prints as "underlyingContext: null", because the literal " null"
        // carries its own leading space.
        buf.append(" underlyingContext:" + (underlyingContext != null ? underlyingContext.toString() : " null"));
        return buf.toString();
    }

    /**
     * @return the underlying context, may be null
     */
    public VersionContext getUnderlyingContext() {
        return underlyingContext;
    }
}
