package com.sap.aii.ib.core.abapcache;

/** 
 * Supported change list types.
 *
 * R - Repository
 * D - Directory
 *
 */
public interface IChangeListTypes {
	
	// Directory solution types

	/**
	 * Directory general solution type
	 */
	public static final String Directory = "D";
	
	/**
	 * Directory object type
	 */
	public static final String DirectoryObject = "DO";
	
	/**
	 * Directory object type to XSD objects
	 */
	public static final String DirectoryObjectXSD = "DX";

	
	/**
	 * Directory IFlow ChangelList
	 */
	public static final String DirectoryIFlowCL = "DI";
	
	/**
	 * Pattern for directory cache areas
	 */
	public static final String DirPattern = "D*";
	
	
	
	// Repository solution types

	/**
	 * Repository general solution type
	 */
	public static final String Repository = "R";
	
	/**
	 * Pattern for repository cache areas
	 */
	public static final String Rep_Pattern = "R*";
		
	/**
	 * internal type to signalize full refresh (no changelist)
	 */
	public static final String FullRefresh = "F";
	
	
	/**
	 * Repository with Sync token
	 */
	public static final String RepositoryCL = "RC";
}
