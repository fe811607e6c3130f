package com.sap.aii.ib.core.xiitem;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Provides visual information about the implementing object - e.g. icon urls
 * and name
 * 
 */
public interface IVisual {

  /**
   * Retrieves the default caption of this entity.
   * 
   * @return BabelMessage
   */
  public BabelMessage getDefaultCaption();

  /**
   * Retrieves this entity's default icon domain. Is meant to be the url of the
   * parent icondirectory.
   * 
   * @return String
   */
  public String getIconDomain();

  /**
   * Retrieves this entity's default icon. Just the name/path of the file
   * without the domain.
   * 
   * Correcponding enumeration classes are found within
   * <code>com.sap.aii.ib.core.xiitem.IconEnums</code>.
   * 
   * @return String
   */
  public String getDefaultIcon();

  /**
   * Retrieves this entity's expanded icon. Just the name/path of the file
   * without the domain.
   * 
   * Correcponding enumeration classes are found within
   * <code>com.sap.aii.ib.core.xiitem.IconEnums</code>.
   * 
   * @return String
   */
  public String getExpandedIcon();

}
