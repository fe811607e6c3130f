package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import java.io.Serializable;

/**
 * This interface provides the ability to copy/paste cell contents to a table
 * model and from a table model to another table model.
 */
public interface ICopyPasteTableModel {
	
	/**
	 * Determines if the provided selected cells (<code>tableSelection</code>) can be copied.
	 * The <code>tableSelection</code> can contain one or more cells.
	 * @param tableSelection Defines the selected cells
	 * @return <code>true</code> when <code>tableSelection</code> can be copied
	 */
	public boolean canCopy(TableSelection tableSelection);
	
	/**
	 * Determines if the provided selected cells can be cut.
	 * @param tableSelection Defines the selected cells
	 * @return <code>true</code> when <code>tableSelection</code> can be cut
	 */
	public boolean canCut(TableSelection tableSelection);
	
	/**
	 * Determines if content of type <code>sourceTypeName</code> can be pasted/inserted 
	 * at the specified <code>targetPasteLocation</code>.
	 * @param targetPasteLocation The location to paste to
	 * @param sourceTypeName The type name of the content to paste
	 * @param targetTypeName The type name of the paste target
	 * @return <code>true</code> if the content can be pasted
	 */
	public boolean canPaste(IPasteLocation targetPasteLocation, String sourceTypeName, String targetTypeName);
	
	/**
	 * Can be used to freeze certain table model states, ... until canPaste() and paste() calls
	 * are performed.  
	 */
	public void pasteStarts();
	
	/**
	 * Can be used to free any frozen table model states.
	 */
	public void pasteEnded();
	
	/**
	 * Copy the specified table selection.
	 * @param selectedCells
	 * @return the copied data
	 */
	public ICcpData[] copy(TableSelection selectedCells);
	
	/**
	 * Cut the specified table selection out of the table model. After the 
	 * cut the table model is consistent. 
	 * @param selectedCells
	 * @return the cut data
	 */
	public ICcpData[] cut(TableSelection selectedCells);
	
	/**
	 * Paste <code>pasteData</code> into the table model.
	 * @param pasteLocation
	 * @param pasteData
	 */
	public void paste(IPasteLocation pasteLocation, Serializable pasteData); 

	
	
	/*---------------------------------------------------------------------------------*/
	/**
	 * Factory for IPasteLocation data types
	 */
	public class Factory {

		/**
		 * Only way to create an IPasteLocation from outside the implementing classes.
		 */
		static public IPasteLocation createPasteLocation(TableSelection selectedCells, int rowLocation, int columnLocation) {
			return new PasteLocationImpl(selectedCells, rowLocation, columnLocation);
		}
	}
	
	
	/*---------------------------------------------------------------------------------*/
	/**
	 * The interface to pass copy and paste data objects.
	 */
	public interface ICcpData {
		
		/**
		 * Retrieve the table data object
		 * @return the paste data object
		 */
		public Serializable getData();

		/**
		 * Retrieves the type name of <code>getData()</code>.
		 * @return the type of <code>getData()</code>
		 */
		public String getTypeName();

		/**
		 * Retrieve a string representation of <code>getData()</code>.
		 * @return a string representation of <code>getData()</code>
		 */
		public String getStringRepresentation();


	}

	/*---------------------------------------------------------------------------------*/
	/**
	 * The location in the table where data should be pasted.
	 */
	public interface IPasteLocation {
		
		
		/**
		 * Retrieve the table selection range in which the paste should have happened
		 * @return the interested table selection range
		 */
		public TableSelection getTableSelection();

		/**
		 * Retrieve the row where the paste should have happened
		 * @return the row 
		 */
		public int getRowLocation();

		/**
		 * Retrieve the column where the paste should have happened
		 * @return the column
		 */
		public int getColumnLocation();

	}
	
}
