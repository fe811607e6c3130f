package com.sap.aii.ib.core.auth.fba;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

/**
 * Constants used by the folder-based authorization.
 */
public class FbaConstants {
  
  /**
   * Every FBA folder kind maps onto one of these three XI type IDs, and FbaFolderRef.getTypeId
   * returns only these.
   */
  public static interface FolderTypeIds
  {
    public static final XiTypeId Workspace = XiTypeId.WORKSPACE;
    public static final XiTypeId Namespace = XiTypeId.NAMESPACE;
    public static final XiTypeId Folder    = XiTypeId.FOLDER;
  }

  
  public static final class PropertyNames
  {
    /** This property is set to the name of the application. */
    public static final String Application         = "APPLICATION";          
    public static final String PermissionDomain    = "PERMISSION_DOMAIN";
    public static final String Type                = "TYPE";
    public static final String Workspace           = "SWCV";
    public static final String Namespace           = "NAMESPACE";
    public static final String Folder              = "FOLDER";
   
    public static final String Action              = "ACTION";

  }
  
  
  public static final class PermissionDomainIds
  {
    /** Permission data are based on folder hierachy. */
    public static final String FolderBased = "FOLDER_BASED";
    /** Permission data are based on keys. */
    public static final String KeyBased    = "KEY_BASED";
    
  }
   
   
  public interface SpecialValues
  {
	 /** Workspace ID in hex form used when no workspace exists. */
	 public static final String NoWorkspaceAsString = "ed9179e2ce9611d8b19de5890a126355";

	 /** Workspace GUID used when no workspace exists. */
	 public static final IGUID NoWorkspaceAsGuid    = HelperFunctions.createGuidFromHexString(NoWorkspaceAsString);
	 
     /** The namespace is replaced with this value in case no namespace exists. */
     public static final String NoNamespace         = "UNDEFINED_" + NoWorkspaceAsString;
	 /** The folder OID is replaced with this value in case no folder ID exists. */
     public static final String NoFolder            = "UNDEFINED_" + NoWorkspaceAsString;

     /** Workspace ID of the virtual root entity. */
     public static final String VirtualRootAsString = "8ad2dd90d10f11d9ac11defd0a126355";

     /** Workspace GUID of the virtual root entity. */
     public static final IGUID VirtualRootAsGuid    = HelperFunctions.createGuidFromHexString(VirtualRootAsString);
     
  }

}
