/*
 * Contract by which ComboCellEditor fills and empties combo models, passes on chosen values and
 * gets a rendering handler.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.combo;

public interface IComboCellHandler
{

   public void prepare(Object cellValue, AbstractComboboxModel model);

   public void release(AbstractComboboxModel model);

   public void setValue(Object value);

   public IComboCellHandler createRendererHandler();
}
