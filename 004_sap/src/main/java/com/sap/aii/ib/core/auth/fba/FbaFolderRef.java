package com.sap.aii.ib.core.auth.fba;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.misc.api.Tuple;
import com.sap.guid.IGUID;

/**
 * This class is a tuple that uniquely identifies a folder entry in the
 * Folder-Based-Authorization (FBA) storage. 
 */
public final class FbaFolderRef extends Tuple 
{
  private static final long serialVersionUID = 420;
  // <<< Constants


  private static final int sNumberOfKeyElements = 3;
  private static final int sNumberOfDataElements = 1;
  
  // >>>
  // <<< KeyElementIds
  

  public static abstract class KeyElementIds
  {   
    /**
     * Workspace GUID as IGUID.
     */
    public static final int WorkspaceId  = 0;   
    /**
     * Namespace as String.
     */
    public static final int Namespace    = 1;
    /**
     * ObjectId as String.
     */
    public static final int Oid          = 2;

  }
  
  
  // <<< DataElementIds
  
  
  public static abstract class DataElementIds
  {
    public static final int FolderXiRef      = 0;
    
  }
  
  // >>>

  // <<< Access

  public IGUID getWorkspaceId() {
    return (IGUID) key[KeyElementIds.WorkspaceId];
  }

  public String getNamespace() {
    return (String) key[KeyElementIds.Namespace];
  }

  public String getOid() {
    return (String) key[KeyElementIds.Oid];
  }

  public XiReference getFolderXiRef() {
    return (XiReference)data[0];
  }

  public void setFolderXiRef(XiReference aFolderXiRef) {
    data[0] = aFolderXiRef;
  }
  
  // >>>
  
  // <<< Properties
  
  // REFERENCE TO VIRTUAL ROOT?
  public boolean isVirtualRootRef() {
    // The virtual root is a workspace ref whose workspace GUID equals the reserved
    // VirtualRootAsGuid.
    return isWorkspaceRef() && FbaConstants.SpecialValues.VirtualRootAsGuid.equals(getWorkspaceId());
  }

  // REFERENCE TO WORKSPACE? (Including VirtualRootRef.)
  public boolean isWorkspaceRef() {
      // The kind of reference is derived purely from which key parts are null; a namespace-less
      // ref with an OID still counts as a folder ref.
      return getNamespace() == null && getOid() == null;
    }
  
  // REFERENCE TO NAMESPACE?
  public boolean isNamespaceRef() {
    return getNamespace() != null && getOid() == null;
  }

  // REFERENCE TO FOLDER?
  public boolean isFolderRef() {
    return getOid() != null;
  }
  

  /**
   * Returns the type ID of the folder associated with this object.
   * <p>
   * </p>
   */
  public XiTypeId getTypeId() 
  {
	  // Folder is tested first, so any ref with an OID is a folder whether or not a namespace is
	  // set.
	  return (isFolderRef()) ? FbaConstants.FolderTypeIds.Folder
	      : ((isNamespaceRef()) ?  FbaConstants.FolderTypeIds.Namespace
			  :	FbaConstants.FolderTypeIds.Workspace);
  }
  

  // >>>
 
  // <<< Construction/Init Methods
  private FbaFolderRef(
    IGUID aWorkspaceId,
    String aNamespace,
    String aOid
  )
  {
    // The key order (workspace, namespace, OID) fixes the sort order of folder refs; reordering it
    // changes comparisons and equality.
    super( (Comparable[])  // This is important because otherwise parameter key would be Object[]
            new Comparable[] {
              aWorkspaceId,
              aNamespace,
              aOid
            }, 
            new Object[sNumberOfDataElements]
            );
    
    // check
    if (aWorkspaceId == null) throw new IllegalArgumentException("aWorkspaceId == null");
    // aNamespace == null means no namespace exists.
    // aOid == null means no Oid exists.
    
  }


  // Factory Methods ////////////////////////////////////////////////
  
  /**
   * Creates a folder ref that refers to a folder with the given
   * workspace GUID (<code>aWorkspaceId</code>), namespace (<code>aNamespace</code>),
   * and object ID (<code>aOid</code>).
   * <p>
   * </p>
   * 
   * @param aWorkspaceId must NOT be null.
   * @param aNamespace can be null which means no namespace exists.
   * @param aOid can be null which means no object ID exists.
   */
  public static FbaFolderRef createInstance
  (
    IGUID  aWorkspaceId,   // must not be null.
    String aNamespace,     // can be null.
    String aOid   
  )
  {
    return new FbaFolderRef(aWorkspaceId, aNamespace, aOid);
  }
  

  /**
   * Creates a folder ref with this ref's workspace and namespace and the
   * object ID of the given folder reference.
   * <p>
   * </p>
   * @param aFolderXiRef reference to a folder; must not be null.
   */
  public FbaFolderRef createFolderRef( XiReference aFolderXiRef )
  {
    // check
    if (aFolderXiRef == null) throw new IllegalArgumentException("aFolderXiRef == null");
    if (!XiTypeId.FOLDER.equals(aFolderXiRef.getTypeId())) throw new IllegalArgumentException("!XiTypeId.FOLDER.equals(aFolderXiRef.getTypeId()");

    // calculation
    // check that this is realy a valid object
    if (!(this.isWorkspaceRef() || this.isNamespaceRef())) 
    {
    	throw new UnsupportedOperationException(
      			"FbaFolderRef " + this + " is neither a \"workspace ref\" nor a \"namespace ref\" ==> " +
      			"createInstance(XiReference aFolderXiRef) is not supported!");
    }

    // get OID from reference
    String lOid = aFolderXiRef.getKey().getKeyElement(0);
    
    FbaFolderRef lFolderRef = new FbaFolderRef(this.getWorkspaceId(), this.getNamespace(), lOid);
    // The XI reference is stored as data, not key, so it does not affect comparison or equality of
    // folder refs.
    lFolderRef.setFolderXiRef(aFolderXiRef);
    return lFolderRef;
    
  }
  
  
  // >>>


  // <<< Helpers

  /**
   * Returns a single-line string that represents this FBA folder reference.
   * <p>
   * Format:<br>
   * &lt;FOLDER:swcvXXXX,NS,oid&gt;,<br>
   * &lt;NAMESPACE:swcvXXXX,NS&gt;,<br>    
   * &lt;WORKSPACE:swcvXXXX&gt;,<br>
   * &lt;VIRTUAL ROOT&gt;
   * </p>
   */
  public String toLogString()
  {
    StringBuffer lResult = new StringBuffer("<");
    if (this.isFolderRef())
    {
      lResult.append(FbaConstants.PropertyNames.Folder).append(':')
        .append(getWorkspaceId().toHexString())
        .append(',').append(getNamespace())
        .append(',').append(getOid());
    }
    else if (this.isNamespaceRef())
    {
      lResult.append(FbaConstants.PropertyNames.Namespace).append(':')
        .append(getWorkspaceId().toHexString())
        .append(',').append(getNamespace());
    }
    else if (this.isWorkspaceRef() && !FbaConstants.SpecialValues.VirtualRootAsGuid.equals(getWorkspaceId()))
    {
      // Workspace refs print the literal WORKSPACE because PropertyNames.Workspace holds SWCV.
      lResult.append("WORKSPACE").append(':')
        .append(getWorkspaceId().toHexString());
    }
    else if (this.isWorkspaceRef() && FbaConstants.SpecialValues.VirtualRootAsGuid.equals(getWorkspaceId()))
    {
      lResult.append("VIRTUAL ROOT");
    }
    else
    {
      // should not happen
      lResult.append("ILLEGAL STATE FOLDER REF (").append(this).append(")!");
    }
    lResult.append('>');
    
    return lResult.toString();

  }
  
  // >>>
  
}
