/*
 * Read-only scope for createXiServerItems: changelist context, changelist-only flag and
 * delete-mode character.
 */
package com.sap.aii.ib.core.xiitem;

import com.sap.aii.ib.bom.gen.CLContext;

public interface IItemQueryContext {

  public CLContext getClContext();

  public boolean isConsiderChangelistsOnly();

  public char getDeleteMode();

}
