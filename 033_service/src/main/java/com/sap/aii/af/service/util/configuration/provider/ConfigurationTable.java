package com.sap.aii.af.service.util.configuration.provider;

/**
 * Interface that provides methods for accessing a two-dimensional table
 * of configuration strings. All operations on this two dimensional table
 * consider it as being contructed from key values associated with table
 * rows. Operations requesting table data also use the keys on the rows.
 */
public interface ConfigurationTable {
	/**
	 * Retrieve the name of the table
	 * @return the table name
	 */
	public String getName();

	/**
	 * Gets the names of the columns in the table
	 * @return an array of column names
	 */
	public String[] getColumnNames();

	/**
	 * Gets the value associated with a given key and valueColumnName 
	 * @param keyColumnName the name of the key column as retrieved via getColumnNames()
	 * @param key the key which must be present in the keyColumnName
	 * @param valueColumnName the name of the column from which the value must be returned
	 * @return the value associated with key in column keyColumnName and the valueColumnName 
	 */
	public String getString(String keyColumnName, String key, String valueColumnName);

	/**
	 * Gets the number of table rows
	 * @return the number of rows in the table
	 */
	public int getRowCount();

	/**
	 * Get then specific row from the table. You can iterate over all rows
	 * from 0 to getRowCount()-1 and work on each row.
	 * @param index the row number to retrieve, the first row is row number 0
	 * @return a ConfigurationTableRow representing the given table row
	 * @throws IndexOutofBoundsException if the row number is beyond the table
	 */
	public ConfigurationTableRow getRow(int index);

}
