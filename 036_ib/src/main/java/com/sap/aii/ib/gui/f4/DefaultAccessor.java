package com.sap.aii.ib.gui.f4;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Collections;
import java.util.List;

/** 
 * Accessor without conditions and with a single "OBJECT"
 * attribute, which renders the data objects as they are.
 * The data is set from outside.
 */
public final class DefaultAccessor extends AbstractAccessor {

  /**
   * With no conditions and the single attribute OBJECT, the data objects themselves are shown.
   */
  public DefaultAccessor() {
    super(new ISearchCondition[0],
        new IAttribute[] { new Attribute(
            "OBJECT",
            BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.COL_OBJECT",
                new Object[0])) });
  }

  public List getData() {
    return this.data;
  }

  public void setData(List callback) {
    this.data = callback;
  }

  /**
   * Starts out as the shared immutable empty list, so getData never returns null unless setData
   * passes null.
   */
  private List data = Collections.EMPTY_LIST;

  public Object getRenderingValue(String attributeId, Object obj) {
    return obj;
  }

}
