package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.guid.IGUID;

/**
 * This class is used to extend the QueryContext with version set specifics.
 * In addition it implements equals and hashCode methods to allow using 
 * queries as keys in hash maps.
 * 
 *
 */
public class TechQueryContextImpl extends QueryContextImpl implements TechQueryContext {
	private static final long serialVersionUID = 42L;

	//* Members
	//*****************************************************************************
	IGUID versionSetID = null;

	
	
	///////////////////////////////// CONTRUCTORS  //////////////////////////////////
	/**
	 * createTechQueryContextImpl
	 */
	public TechQueryContextImpl(IGUID versionSetID, CLContext clContext, char deleteMode, boolean useSyncTables){
		// The fourth argument is fixed to false, and clone relies on this constructor.
		super(clContext, deleteMode, useSyncTables, false);
		this.versionSetID = versionSetID;
	}

	
	/**
	 * createTechQueryContextImpl
	 */
	public TechQueryContextImpl(IGUID versionSetID, CLContext clContext, char deleteMode){
		super(clContext, deleteMode);
		this.versionSetID = versionSetID;
	}

	
	/**
	 * createTechQueryContextImpl
	 * Only the version set id is set; the remaining context keeps its defaults.
	 */
	public TechQueryContextImpl(IGUID versionSetID){
		// Relies on the superclass no-argument constructor for every other context field.
		this.versionSetID = versionSetID;
	}
	

	///////////////////////////////////////PUBLIC METHODS  ///////////////////////////////////////////
	/**
	 * getVersionSetID
	 */
	public IGUID getVersionSetID(){
		return versionSetID;
	}
	

	/**
	 * clone
	 */
	public Object clone(){
		// considerChangelistsOnly is always false here, as the constructors set it.
		return new TechQueryContextImpl(versionSetID, clContext, deleteMode, useSyncTables);
	}

	/**
	 * equals
	 * Implementing this requires implementing hashCode() as well!
	 */
	public boolean equals(Object o){
		
		// Superclass equality is checked first, so both objects must match on the base context
		// before the version set id is compared.
		if(!super.equals(o)){
			return false;
		}	
		
		if(!(o instanceof TechQueryContext)){
			return false;
		}
			
		TechQueryContext ctx = (TechQueryContext)o;
		
		// Two null version set ids compare as equal; a null id and a non-null id compare as
		// unequal.
		if(ctx.getVersionSetID() == null){
			return (getVersionSetID() == null);
		} else {
			return ctx.getVersionSetID().equals(getVersionSetID());
		}
		
	}
	

	/**
	 * hashCode
	 * Implementing this requires implementing equals as well!
	 */
	public int hashCode(){
		
		int res = super.hashCode();	
		if (getVersionSetID() != null){
			// Without a version set id the hash equals the superclass hash, which stays consistent
			// with equals treating null ids as equal.
			res = super.hashCode() ^ getVersionSetID().hashCode();
		}	
		return res;
	}
	   	
}
