package com.sap.aii.util.xml.api;

import com.sap.aii.util.blob.api.AIIBlob;

import java.io.Serializable;

/**
 * XMLMemory is an specialisation of the XML class.<br>
 * These instances are guaranteed to hold
 * their XML representation in memory.<br>
 * In opposite to the interface of XML this class
 * provides the guarantee that the data is hold in memory.
 */
public abstract class XMLMemory
    extends XML
    implements Serializable
{
  //~ Static fields/initializers ---------------------------------------------

  private static final long serialVersionUID = 42L;

  //~ Methods ----------------------------------------------------------------

  /**
   * Returns the (in memory) blob of this XML.
   * @return the blob.
   */
  @Override
  public abstract AIIBlob getBlob();

}
