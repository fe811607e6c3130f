package com.sap.aii.ib.bom.gen;

import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * This class is only a wrapper to access an object.
 * It represents a reference from one object to another.
 * XiKey and XiContext are immutable, so XiReference is it, too.
 */
public interface XiReference extends Serializable, Link {

	/**
	 *
	 * @return XiKey the key, never null
	 */
	public XiKey getKey();

	/**
	 * get key of target
	 * @return the type id stored in the key, never null
	 */
	public XiTypeId getTypeId();

	/**
	 *
	 * @return XiContext the context, may be null
	 */
	public VersionContext getContext();

	/**
	 * Version specifier of the key context. Null if not known (relative to current
	 * changelist). If no specifier is returned, the object with the current VC is
	 * assumed
	 */
	public VersionSpecifier getVersionSpecifier();

    /**
     * Extract the key and context by creating a new XiReference.
     * If the VersionSpecifier is set the returned reference does not contain this info.
     */
    public XiReference getKeyAndContext();

	/**
	 * Equality test that just considers key and context, no version specifier
	*/
	public boolean equalsKeyAndContext(XiReference ref2);

	/**
	 * Short form for logs; the implementation also shows the version specifier when present.
	 */
	public String toLogString();

    /**
     * Determines whether also an equal reference is stored in the sync layer at the same time.
     * Example: target reference of a link or reference of a ChangeList object version.
     * Depends on the version specifier type; without a version specifier, all references
     * except those with SwcContext with non-zero support package id.
     * 
     * @return true if this reference is storable in sync layer at the same time
     */
    public boolean isStorableInSyncLayer();
	
    /**
     * Be aware that the method {@link #hashCode()} is implemented conform with this method.
     */
    public boolean equals(Object obj);
    
    /**
     * Be aware that the method {@link #equals(Object)} is implemented conform with this method.
     */
    public int hashCode();

	/**
	 * Package-private factory; every method builds an XiReferenceImpl, whose constructor rejects a
	 * null key.
	 */
	static class Factory {

		/**
		 * Creates a reference without context
		 *
		 * @param key
		 * @return a XiReference
		 */
		public static XiReference getInstance(XiKey key) {
			// Both context and version specifier are null, so isStorableInSyncLayer is true unless
			// the upgrade app is running.
			return new XiReferenceImpl(key, null, null);
		}

		/**
		 *
		 * @param key
		 * @param context
		 * @return a XiReference
		 */
		public static XiReference getInstance(XiKey key, VersionContext context) {
			return new XiReferenceImpl(key, context, null);
		}

		public static XiReference getInstance(XiKey key, VersionContext context, VersionSpecifier vs) {
			return new XiReferenceImpl(key, context, vs);
		}

        /**
         * Wraps the SWC id in a version context from VersionContext.Factory; no version specifier
         * is set.
         */
        public static XiReference getInstance(XiKey key, IGUID swcvID) {
            return new XiReferenceImpl(key, VersionContext.Factory.getSwcInstance(swcvID), null);
        }
	}
}
