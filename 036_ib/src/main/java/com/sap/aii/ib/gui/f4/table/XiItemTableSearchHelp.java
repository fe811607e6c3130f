package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Generic implementation of <code>ISearchHelp</code> for xi item types like "INTERFACE", "CHANNEL",
 * etc.
 */
public final class XiItemTableSearchHelp extends AbstractTableSearchHelp
{

  /**
   * Constructs a search help for the <code>typeId</code> specified by <code>typeInfo</code>.
   * <br><br>
   * <code>ITableAccessor</code> instances will be derived based on parameter <code>typeInfo</code>.
   * <br><br>
   * @param typeInfo meta data for the business object type.
   */
  public XiItemTableSearchHelp(XiTypeInformation typeInfo)
  {
    // The accessor derives its conditions, attributes and defaults entirely from typeInfo.
    super(new TableSelectionControl(new XiItemTableAccessor(typeInfo)));
    // The title is a localized message with the type label as its single argument.
    setTitle(BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.F4_TITLE", new Object[] { typeInfo.getLabel().toString()}));
  }

}
