package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.CLContext;

/**
 * Query context for DIR queries.
 */
public class DirQueryContextImpl extends QueryContextImpl implements DirQueryContext {

	private static final long serialVersionUID = 42;

	public DirQueryContextImpl() {

	}

	/**
	 * Constructor with all fields
	 * @param clContext
	 * @param deleteMode
	 * @param useSyncTables
	 * @param considerChangelistsOnly
	 */
	public DirQueryContextImpl(CLContext clContext, char deleteMode, boolean useSyncTables,
			boolean considerChangelistsOnly) {
		super(clContext, deleteMode, useSyncTables, considerChangelistsOnly);
	}

	/**
	 * The annotation stands before the Javadoc, so tools do not link that text to this method.
	 */
	@Override
	/**
	 * clone the context
	 */
	public Object clone() {
		// The copy carries all inherited fields, so it compares equal to this context.
		return new DirQueryContextImpl(this.clContext, this.deleteMode, this.useSyncTables, this.considerChangelistsOnly);
	}

	@Override
	/**
	 * equals
	 */
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		// No state is added, so equality and hash are those of the base class, restricted to DIR
		// contexts.
		if (!(o instanceof DirQueryContext))
			return false;
		return true;
	}

	@Override
	/**
	 * hashcode
	 */
	public int hashCode() {
		return super.hashCode();
	}
}
