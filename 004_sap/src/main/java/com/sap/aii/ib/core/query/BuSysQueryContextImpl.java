package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.CLContext;

import java.util.Objects;

/**
 * BuSysQueryContext is used for queries on "deployed" data instead of design data. It extends the query context by the
 * name of the business system, as the uuids of the version differ between the design objects and the deployed objects.
 * Please note as in some cases it is necessary to map between the design objects and the deployed objects it is commonly
 * needed also to get a DirQueryContext.
 */
public class BuSysQueryContextImpl extends QueryContextImpl implements BuSysQueryContext {

	private static final long serialVersionUID = 42;

	private String bsName = null;

	/**
	 * Constructor with the name of the business system
	 * @param businessSystemName the name of the business system
	 */
	public BuSysQueryContextImpl(String businessSystemName) {
		// This constructor leaves every inherited field at the base class default.
		bsName = businessSystemName;
	}

	/**
	 * Constructor with all fields
	 * @param businessSystemName
	 * @param clContext
	 * @param deleteMode
	 * @param useSyncTables
	 * @param considerChangelistsOnly
	 */
	public BuSysQueryContextImpl(String businessSystemName, CLContext clContext, char deleteMode,
			boolean useSyncTables, boolean considerChangelistsOnly) {
		super(clContext, deleteMode, useSyncTables, considerChangelistsOnly);
		bsName = businessSystemName;
	}

	/**
	 * gets the business system name
	 */
	public String getBusinessSystemName() {
		return bsName;
	}

	/**
	 * clone the context
	 */
	@Override
	public Object clone() {
		// The copy carries the business system name and the inherited fields, so it compares equal
		// to this context; a subclass that adds state must override this again.
		return new BuSysQueryContextImpl(this.bsName,this.clContext,this.deleteMode,this.useSyncTables,this.considerChangelistsOnly);
	}

	/**
	 * equals
	 */
	@Override
	public boolean equals(Object o) {
		if (!super.equals(o))
			return false;
		if (!(o instanceof BuSysQueryContext))
			return false;
		BuSysQueryContext ctx = (BuSysQueryContext) o;

		// Two contexts with no business system name are equal here; the name is compared only
		// after the base fields already match.
		return Objects.equals(ctx.getBusinessSystemName(), this.getBusinessSystemName());
	}

	/**
	 * hashcode
	 */
	@Override
	public int hashCode() {
		int ret = super.hashCode();
		// Without a name the hash is the base hash, which keeps it consistent with equals for null
		// names.
		if(this.getBusinessSystemName()!=null)
			return ret ^ this.getBusinessSystemName().hashCode();
		else
			return ret;
	}
}
