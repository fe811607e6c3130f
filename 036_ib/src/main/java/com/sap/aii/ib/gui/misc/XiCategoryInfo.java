/*
 * Category info keyed by an XiTypeId whose string form becomes the base key; clone builds a fresh
 * instance from the type id plus the title and position of the cloned copy.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.swing.framework.CategoryInfo;

public class XiCategoryInfo extends CategoryInfo {

  private final XiTypeId xiTypeId;

  public XiCategoryInfo( final XiTypeId xiTypeId, final String text, final double constraint ) {
    super( xiTypeId.toString(), text, constraint );

    this.xiTypeId = xiTypeId;
  }

  public XiTypeId getXiTypeId() {
    return this.xiTypeId;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    CategoryInfo info = (CategoryInfo) super.clone();
    return new XiCategoryInfo( getXiTypeId(), info.getTitle(), info.getPosition() );
  }


}
