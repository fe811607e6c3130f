/*
 * Handler that never touches the model and ignores chosen values; its renderer handler is a new
 * instance of the same class.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.combo;

public class DefaultComboCellHandler implements IComboCellHandler
{

   public IComboCellHandler createRendererHandler()
   {
      return new DefaultComboCellHandler();
   }

   public void prepare(Object _cellValue, AbstractComboboxModel _model)
   {

   }

   public void release(AbstractComboboxModel _model)
   {

   }

   public void setValue(Object _value)
   {

   }

}
