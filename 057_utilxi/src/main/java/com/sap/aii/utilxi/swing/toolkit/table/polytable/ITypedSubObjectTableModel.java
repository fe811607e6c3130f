package com.sap.aii.utilxi.swing.toolkit.table.polytable;

/**
 * Typed sub object table model.
 */
public interface ITypedSubObjectTableModel extends ISubObjectTableModel {

	/**
	 * Retrieves the meta data for <code>column</code>.
	 * If <code>null</code> is returned no additional meta data is supported.
	 * @param column the column of which the meta data is requested
	 * @return the meta data for <code>column</code>, if available, <code>null</code> otherwise
	 */
	public MetaData getMetaData(int column);
	
	/**
	 * Retrieves the meta data for the cell at <code>row, column</code>.
	 * If <code>null</code> is returned no additional meta data is supported.
	 * @param row the row of which the meta data is requested
	 * @param column the column of which the meta data is requested
	 * @return the meta data for cell at  <code>row, column</code>, if available, <code>null</code> otherwise
	 */
	public MetaData getMetaData(int row, int column);
	
	/**
	 * Retrieves the meta data for <code>group</code>.
	 * If <code>null</code> is returned no additional meta data is supported.
	 * @param group the sub object group of which the meta data is requested
	 * @return the meta data for <code>group</code>, if available, <code>null</code> otherwise
	 */
	public MetaData getMetaData(ISubObjectGroup group);
	
	/**
	 * Retrieves the meta data for <code>group</code> at <code>row</code>.
	 * If <code>null</code> is returned no additional meta data is supported.
	 * @param row the row of which the meta data is requested
	 * @param group the sub object group of which the meta data is requested
	 * @return the meta data for <code>group</code> at <code>row</code>, if available, <code>null</code> otherwise
	 */
	public MetaData getMetaData(int row, ISubObjectGroup group);
	
	
	
	/*---------------------------------------------------------------------------------*/
	/**
	 * Meta data of a column or cell.
	 */
	public interface MetaData {
		
		/**
		 * Determine if the column and its cells can be navigated to.
		 * @return true when the cells of this column can be navigated to, false otherwise
		 */
		public boolean isNavigable();
		
		/**
		 * Determine if the column shall show an add icon
		 * @return true when the cells of this column may be created, false otherwise
		 */
		public boolean isCreateable();
		
		/**
		 * Determine if the column has a search help
		 * @return true when the cells of this column have a search help assigned
		 */
		public boolean hasSearchHelp();
	
		/**
		 * Retrieve the search help configurations (search help paths)
		 * @return the search help configurations
		 */
		public Object[] getSearchHelpConfigurations();
		
		/**
		 * Retrieve the search help key, e.g. for places that implement multiple versions of the same search help
		 * @return the search help key
		 */
		public Object getSearchHelpKey();

		/**
		 * Retrieve the search help filter
		 * @return the search help filter
		 */
		public Object getSearchHelpFilter();

		/**
		 * Retrieve the query context
		 * @return the query context
		 */
		public Object getQueryContext();

		/**
		 * Determine if the column has a value list assigned
		 * @return true when the cells of this column have a value list assigned
		 */
		public boolean hasValueList();
		
		/**
		 * Retrieve the value list entries
		 * @return all available value list entries
		 */
		public Object[] getValueListContent();

		/**
		 * Determine if this list of values can also contain values other then the elements provided in the value list
		 * @return true, when additional values can be entered by cell modification, false otherwise
		 */
		public boolean additionalValuesAllowed();
		
	}
		
}
