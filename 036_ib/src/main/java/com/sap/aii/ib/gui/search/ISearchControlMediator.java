/*
 * Callback told when the user picks a different object type to search.
 */
package com.sap.aii.ib.gui.search;

import com.sap.aii.ib.bom.gen.XiTypeId;

public interface ISearchControlMediator
{

  public void objectTypeChanged( XiTypeId type );

}
