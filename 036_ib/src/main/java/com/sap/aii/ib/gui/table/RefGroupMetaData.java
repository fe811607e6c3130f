/*
 * A reference metadata variant whose F4 list holds a single GroupValueListAction, built from the
 * search help key, filter and query context, in place of the default entries.
 */
package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.shelp.Filter;

public class RefGroupMetaData extends RefMetaData {

  public RefGroupMetaData(XiReference ref, Object shKey, QueryContext qctx, Filter filter) {
    super(ref, shKey, qctx, filter);
    initF4Actions();
  }

  @Override
  protected void initF4Actions() {
    removeAllF4Helps();
    oldF4Action = new GroupValueListAction(searchHelpKey, filter, qctx);
    addF4Action(oldF4Action);
  }
}
