package com.sap.aii.ib.core.transport.api.transportInfo;

import com.sap.guid.IGUID;

/**
 * Provides final methods for manipulating parts of the TransportInfo that
 * cannot be set from outside the package.
 * 
 */
public class TpInfoManipulator {

  /**
   * Sets the versionsetCaption; a null caption is stored as an empty string.
   * 
   * @param tpContentInfo
   *          The content information of a TransportInfo object.
   * @param versionsetCaption
   *          The versionset caption.
   */
  public final static void setVersionsetCaption(
      final TpContentInfo tpContentInfo, String versionsetCaption) {

    // Stores an empty string in place of null, so a caption set through here is never null.
    if (versionsetCaption == null) {
      versionsetCaption = "";
    }

    // Calls the package-private setter, which callers outside this package can reach only through
    // this class.
    tpContentInfo.setVersionsetCaption(versionsetCaption);
  }


  /**
   * Sets the ContainedVsIds.
   * 
   * @param tpContentInfo
   *          The content information of a TransportInfo object.
   * @param containedVsIds
   *          The ids of the contained version sets.
   */
  public final static void setContainedVsIds(
      final TpContentInfo tpContentInfo, final IGUID[] containedVsIds) {

    tpContentInfo.setContainedVsIds(containedVsIds);
  }

}
