package com.sap.aii.ibtransportclient;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * This Class represents a Versionset and contains all information that is needed
 * for Transport in IB. <br>
 * Class is used for internal purpose only and must be public.
 */
public class XiCmsVersionset implements Serializable {
  
  /**
   * Fixed value so that serialized instances stay compatible across builds of this class.
   */
  private static final long serialVersionUID = 42;

  private String id;

  private String caption;

  private Timestamp closeTimestamp;

  private String owner;

  /**
   * Constructor to create a Versionset object. All Informations that are stored
   * in the Versionset are become parameter of this Constructor. <br>
   * The passed Values are stored in the Versionset object.
   */
  public XiCmsVersionset(String id, String caption, Timestamp closeTimestamp,
      String owner) {
    this.caption = caption;
    this.id = id;
    this.closeTimestamp = closeTimestamp;
    this.owner = owner;
  }

  /**
   * @return user of versionset instance
   */
  public String getOwner() {
    // Sent last among the four values per versionset in CmsParameterSerializer.
    return owner;
  }

  /**
   * <p>
   * Returns the internal id of the versionset. This id will used by the
   * transport methods to identify the versionset. <br>
   * </p>
   * 
   * @return Returns the id that identifies this Versionset
   */
  public String getId() {
    // Sent first among the four values per versionset. The transport methods use this id, not the
    // caption, to identify the versionset.
    return id;
  }

  /**
   * <p>
   * Returns the "Versionset ID" that is used by the user to identify this
   * versionset. <br>
   * </p>
   * 
   * @return Returns the Caption of this Versionset.
   */
  public String getCaption() {
    return caption;
  }

  /**
   * <p>
   * Returns the "versionset close timestamp" that is used by the user to show
   * the time this _versionset_ was closed.<br>
   * </p>
   * 
   * @return Returns the date the changelist was closed
   */
  public Timestamp getCloseTimestamp() {
    // May be null here. After a round trip through CmsParameterSerializer, a null becomes new
    // Timestamp(0).
    return closeTimestamp;
  }

  /**
   * Debug representation of this versionset.
   * 
   */
  public String toString() {
    // Null fields are printed as "null".
    return new StringBuffer("XiCmsVersionset: id = ").append(getId()).append(
        ", caption = ").append(getCaption()).append(", close time: ").append(
        closeTimestamp).append(", owner: ").append(owner).toString();
  }

}
