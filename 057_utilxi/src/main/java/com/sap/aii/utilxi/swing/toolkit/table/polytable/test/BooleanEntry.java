/*
 * Table entry that holds one boolean in a single column titled Selected, with identifier selected
 * and class Boolean. The column value and the entry's data are both this boolean, returned as a
 * new Boolean on each read. setData accepts only a Boolean and throws InvalidArgumentException for
 * any other type.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableEntry;

public class BooleanEntry implements ITableEntry
{

   private boolean value = false;

   public BooleanEntry()
   {
   }

   public BooleanEntry(Boolean value)
   {
      // Unboxing a null Boolean throws NullPointerException.
      this.value = value;
   }

   @Override
   public int getColumnCount()
   {
      return 1;
   }

   @Override
   public String[] getColumnNames()
   {
      return new String[] {"Selected"};
   }

   @Override
   public String[] getColumnIdentifiers()
   {
      return new String[] {"selected"};
   }

   @Override
   public Class[] getColumnClasses()
   {
      return new Class[] {Boolean.class};
   }

   @Override
   public boolean setValueAt(Object value, int column)
   {
      // The column index is ignored, because there is only one value. A non-Boolean argument
      // throws ClassCastException, and success always returns true.
      this.value = (Boolean) value;
      return true;
   }

   @Override
   public Object getValueAt(int column)
   {
      return new Boolean(value);
   }

   public Boolean getValue()
   {
      return new Boolean(value);
   }

   public void setValue(Object obj)
   {
      this.value = (Boolean) obj;
   }

   @Override
   public Object getData()
   {
      return getValue();
   }

   @Override
   public void setData(Object data)
   {
      if (data instanceof Boolean)
      {
         setValue(data);
      }
      else
      {
         // The message parameters are the argument name and the class name of the rejected object.
         throw new InvalidArgumentException(new BabelMessage("MESS_INVALID_PARAMETER",
                                                             new Object[] {"data", data.getClass().getName()}));
      }
   }
}
