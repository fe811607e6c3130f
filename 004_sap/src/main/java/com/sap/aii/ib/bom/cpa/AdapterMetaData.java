package com.sap.aii.ib.bom.cpa;

import com.sap.aii.ib.bom.cpa.generic.MetaDataParser;
import com.sap.aii.ib.bom.cpa.generic.WrongMetadataException;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XML;

import java.io.Serializable;

/**
 * Class to represent a single set of metadata for one adapter (type) 
 */
public final class AdapterMetaData extends XiObject implements Serializable {
  private static final long serialVersionUID = 1L;
  // software component element type id
  private String swcElementTypeId;
  // software component name
  private String swcName;
  // software component vendor
  private String swcVendor;
  // software component version
  private String swcVersion;
  
  private XML metaDescription;

  private String adapterType;

  /**
   * Transient, so after deserialization the parser is null and is rebuilt lazily from the
   * serialized metaDescription.
   */
  private transient MetaDataParser parser;
  
  // ------------------------------------------------------------------------------------------------------------------
  // constructor
  // ------------------------------------------------------------------------------------------------------------------

  /**
   * @param key Usual xi Key
   * 
   */
  public AdapterMetaData(XiKey key) {
    super(key);
    // The adapter type is the first key element, so the key passed in must hold at least one
    // element.
    adapterType = key.getKeyElement(0);
  }

  // ------------------------------------------------------------------------------------------------------------------
  // public methods
  // ------------------------------------------------------------------------------------------------------------------

    /**
     * @return Type of the Adapter the Metadata corresponds to
     */
    public String getAdapterType() {
        return this.adapterType;
    }

  /**
   * Set software component element type id
   * 
   * @param elTpId
   *          Software component element type id
   */
  public void setSwcElementTypeId(String elTpId) {
    this.swcElementTypeId = elTpId;
  }

  /**
   * Set software component name
   * 
   * @param name
   *          Software component name
   */
  public void setSwcName(String name) {
    this.swcName = name;
  }

  /**
   * Set software component vendor
   * 
   * @param vendor
   *          Software component vendor
   */
  public void setSwcVendor(String vendor) {
    this.swcVendor = vendor;
  }

  /**
   * Set software component version
   * 
   * @param version
   *          Software component version
   */
  public void setSwcVersion(String version) {
    this.swcVersion = version;
  }

  /**
   * Set XML part of metadata
   * @param md  must be properly prepared
   */
  public void setMetaDescription(XML md) {
    metaDescription = md;
    // Dropping the cached parser forces getParser to rebuild it from the new XML instead of
    // returning one built from the old description.
    parser = null;
  }

  /**
   * Get software component element type id
   * 
   * @return Software component element type id
   */
  public String getSwcElementTypeId() {
    return this.swcElementTypeId;
  }

  /**
   * Get name of the software component
   * 
   * @return Name of the software component
   */
  public String getSwcName() {
    return this.swcName;
  }

  /**
   * Get vendor of the software component
   * 
   * @return Vendor of the software component
   */
  public String getSwcVendor() {
    return this.swcVendor;
  }

  /**
   * Get version of the software component
   * 
   * @return Version of the software component
   */
  public String getSwcVersion() {
    return this.swcVersion;
  }

    /**
     * get the XML part of metadata
     * @return the XML data if set, {@code null} otherwise
     */
    public XML getMetaDescription() {
        return metaDescription;
    }


  /**
   * Get the parser, creating it on first use.
   * 
   * @return A parser
   * @throws WrongMetadataException
   *           Metadata is not wellformed
   * @throws ResourceException
   *           if the parser cannot be created
   */
  public MetaDataParser getParser() throws WrongMetadataException, ResourceException {
    // Lazy creation; a null metaDescription is passed straight to the parser constructor, so any
    // failure surfaces here rather than in the setter.
    if (parser == null) {
    	// Not synchronized; two threads may each build a parser on first use, and the last
    	// assignment wins.
    	parser = new MetaDataParser(this.getObjectReference(), metaDescription);
    }
    return parser;
  }
}
