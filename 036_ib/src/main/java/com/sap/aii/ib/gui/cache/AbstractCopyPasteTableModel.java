package com.sap.aii.ib.gui.cache;

import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ICopyPasteTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCell;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;

import java.io.Serializable;

/**
 * Abstract implementation of a <code>ICopyPasteTableModel</code>.
 */
public abstract class AbstractCopyPasteTableModel
   extends AbstractObjectTableModel
   implements ICopyPasteTableModel
{
   /**
    * Constructor.
    *
    * @param expectedColumnCount the number of columns to display
    */
   public AbstractCopyPasteTableModel(int expectedColumnCount)
   {
      // Subclasses fix the column count here; the copy logic below relies on getValueAt()
      // accepting any selected row and column.
      super(expectedColumnCount);
   }

   /**
    * Check whether it is allowed to perform "cut" operations for the selected table cells.
    *
    * @param selectedCells the current table selection to be checked for cut operation
    * @return <i>false </i> to prevent ICopyPasteTableModel to process "cut" operations for the selected cells.
    * @see #cut(com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection)
    */
   @Override
   public boolean canCut(TableSelection selectedCells)
   {
      // cut not allowed
      return false;
   }

   /**
    * Check whether it is allowed to perform "copy" operations for the selected table cells.
    *
    * @param selectedCells the current table selection to be checked for copy operation
    * @return <i>true </i> to allow  ICopyPasteTableModel to process "copy" operations for the selected cells.
    * @see #copy(com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection)
    */
   @Override
   public boolean canCopy(TableSelection selectedCells)
   {
      // copy allowed
      return true;
   }

   /**
    * Check whether it is allowed to perform "paste" operations of the passed cells at the indicated location.
    *
    * @param location the current paste location
    * @param tableNameFromWhichToPaste not evaluated
    * @param dataFlavor not evaluated
    * @return <i>false </i> to prevent ICopyPasteTableModel to process "paste" operations at the indicated location.
    * @see #pasteStarts()
    * @see #paste(ICopyPasteTableModel.IPasteLocation, java.io.Serializable)
    * @see #pasteEnded()
    */
   @Override
   public boolean canPaste(IPasteLocation location, String tableNameFromWhichToPaste, String dataFlavor)
   {
      // no paste operation allowed
      return false;
   }

   /**
    * Perform "cut" operations for the selected cells.
    *
    * @param selectedCells the current selected cells to cut
    * @return <i>null </i> to prevent ICopyPasteTableModel to process "cut" operations for the selected cells.
    * @see #canCut(com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection)
    */
   @Override
   public ICcpData[] cut(TableSelection selectedCells)
   {
      // nothing to cut
      return null;
   }

   /**
    * Wraps the contents of the selected cells as clipboard data.
    *
    * @param selectedCells the current selected cells to copy
    * @return array of ICcpData created
    * @see #canCopy(com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection)
    */
   @Override
   public ICcpData[] copy(TableSelection selectedCells)
   {
      // The copy has exactly one entry per selected cell, in the order returned by getCells(); an
      // empty selection yields an empty array, not null.
      TableCell[] cells = selectedCells.getCells();
      int numberOfCells = cells.length;
      ICcpData[] clipboardData = new ICcpData[numberOfCells];

      // Any cell value that is not a String makes the cast throw ClassCastException, aborting the
      // whole copy; a null value is copied as an empty string.
      for (int i = 0; i < numberOfCells; i++) {
         TableCell currentCell = cells[i];

         // cell values are expected to be strings
         String value = (String) getValueAt(currentCell.getRow(), currentCell.getColumn());
         clipboardData[i] = new CcpData(value == null ? "" : value);
      }

      return clipboardData;
   }

   /**
    * Called before the <code>paste()</code> operation starts.
    *
    * @see #paste(ICopyPasteTableModel.IPasteLocation, java.io.Serializable)
    */
   @Override
   public void pasteStarts()
   {
   }

   /**
    * Paste the passed cells at the indicated location.
    *
    * @param location the current paste location
    * @param objectToPaste data to paste
    * @see #pasteStarts()
    * @see #canPaste(ICopyPasteTableModel.IPasteLocation, java.lang.String, java.lang.String)
    * @see #pasteEnded()
    */
   @Override
   public void paste(IPasteLocation location, Serializable objectToPaste)
   {
   }

   /**
    * Called after the <code>paste()</code> operation ends.
    *
    * @see #paste(ICopyPasteTableModel.IPasteLocation, java.io.Serializable)
    */
   @Override
   public void pasteEnded()
   {
   }

   /**
    * Implementation of {@link ICopyPasteTableModel.ICcpData} that retains the Java class name and the "text" representation of the data cut or copied to the clipboard.
    */
   private static class CcpData
      implements ICcpData
   {
      private Serializable serializableObject;

      CcpData(Serializable xmlTCE)
      {
         serializableObject = xmlTCE;
      }

      /**
       * Returns the transported <code>java.io.Serializable</code> object.
       */
      @Override
      public Serializable getData()
      {
         return serializableObject;
      }

      /**
       * The type name comes from the runtime class of the wrapped value, so for cells copied by
       * this model it is always java.lang.String.
       */
      @Override
      public String getTypeName()
      {
         return serializableObject.getClass().getName();
      }

      /**
       * Returns a String representation of the data being transported.
       */
      @Override
      public String getStringRepresentation()
      {
         return serializableObject.toString();
      }
   }
}
