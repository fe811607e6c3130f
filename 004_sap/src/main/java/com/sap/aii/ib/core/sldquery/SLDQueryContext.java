package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.core.query.QueryContext;

/**
 * SLDQueryContext objects carry the bypass cache option of an SLD query.
 * All other QueryContext methods are unsupported and throw IllegalArgumentException.
 */

public class SLDQueryContext
implements QueryContext
{

	private static final long serialVersionUID = 420L;

	public boolean isSLDCacheBypassed()
	{
		return(bypassCache);
	}
	
/**
 * Setter of the bypassCache boolean option.
 */
	public void setIsSLDCacheBypassed(boolean b)
	{
		bypassCache=b;
	}
	
	/**
	 * The cache is used unless a caller explicitly calls setIsSLDCacheBypassed(true).
	 */
	private boolean bypassCache=false;
	
	/**
	 * Every method below throws IllegalArgumentException, so this context must only be given to
	 * code that reads the cache bypass flag.
	 */
	public boolean considerOnlyChangelists() {throw new IllegalArgumentException();}

	public CLContext getCLContext() {throw new IllegalArgumentException();}

	public char getDeleteMode() {throw new IllegalArgumentException();}

	public char getQCType() {throw new IllegalArgumentException();}

	public char usedTables() {throw new IllegalArgumentException();}

	public boolean useSyncTables() {throw new IllegalArgumentException();}

	/**
	 * clone also throws, so this context cannot be copied through the QueryContext interface.
	 */
	public Object clone() {throw new IllegalArgumentException();}




}
