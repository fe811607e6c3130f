package com.sap.aii.ib.core.versioning.history;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.versioning.VersionData;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Predecessor or successor reference on another object
 */
public class HistoryReference implements Serializable
{
  static final private long serialVersionUID = 42L;

  /**
   * reference to another object in the version history
   */
  private final XiReference reference;

  /**
   * data about versioning related to the referenced object
   */
  private final VersionData versionData;
  
  /**
   * Custom attributes values for the referenced object - can be null
   */
  private Map<String, Set<String>> customAttributeValues;

  /**
   * Constructor
   */
  public HistoryReference( XiReference reference, VersionData versionData )
  {
    // Assertions only run when enabled with -ea; otherwise a null reference or version data is
    // stored and surfaces later in callers of the getters.
    assert( reference != null ) : "Missing XiReference";
    assert( versionData != null ) : "Missing VersionData";
    this.reference = reference;
    this.versionData = versionData;
  }
  
  /**
   * Constructor
   */
  public HistoryReference( XiReference reference, VersionData versionData, Map
      <String, Set<String>> customAttributeValues )
  {
    assert( reference != null ) : "Missing XiReference";
    assert( versionData != null ) : "Missing VersionData";
    this.reference = reference;
    this.versionData = versionData;
    // The map is stored as passed, not copied, so later changes by the caller are visible through
    // the getter.
    this.customAttributeValues = customAttributeValues;
  }

  /**
   * Gets the reference to another object in the version history
   */
  public XiReference getReference()
  {
    return this.reference;
  }

  /**
   * Gets the data about versioning related to the referenced object
   */
  public VersionData getVersionData()
  {
    return this.versionData;
  }
  
  /**
   * Gets the custom attributes values for the referenced object
   */
  public Map<String, Set<String>> getCustomAttributeValues()
  {
    return this.customAttributeValues;
  }

}
