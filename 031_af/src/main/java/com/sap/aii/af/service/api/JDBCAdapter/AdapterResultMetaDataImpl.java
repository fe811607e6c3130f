package com.sap.aii.af.service.api.JDBCAdapter;

import java.io.Serializable;
import java.sql.ResultSetMetaData;
import java.util.HashMap;

/**
 * implementation of the metadata objects for adapter results.<br>
 */
public class AdapterResultMetaDataImpl implements  AdapterResultMetaData,
		Serializable {
	static final public String VERSION = "7.1.1517";

	private static final long serialVersionUID = -3156976595817559692L;

	/**
	index to the correct element of an array by passing the column name
	**/
	HashMap columnIndex;

	// column name, class name, label, schema name, table name, catalog name, type name
	String[] columnNames, classNames, columnLabels, schemaNames, tableNames, 
			 catalogNames, columnTypeNames;    
	
	// column type (java.sql.Types), precision, scale 
	int[] columnTypes, precision, scale;	
	
	// column display size
	int[] columnDisplaySize;

	// autoIncrement, searchable, caseSensitive, currency, isSigned, 
	// isReadOnly, isWritable, isDefinitelyWritable
	boolean[] isAutoInc, isSearchable, isCaseSens, isCurrency, isSigned,
			  isReadOnly, isWritable, isDefWritable;

	// column nullable attribute 
	int[] isNullable;

	/**
	 * creates the metadata arrays and 'columnIndex' and fills them
	 * with metadata from the ResultSet
	 * 
	 * @param rsmd
	 *          metadata object
	 */
	AdapterResultMetaDataImpl(ResultSetMetaData rsmd) {

		try {

			// A null rsmd gives zero-length arrays, so every column lookup then fails with
			// IllegalArgumentException.
			int size = 0;
			if (rsmd != null)
				size = rsmd.getColumnCount();

			// Maps column name to its zero-based array index; JDBC columns are 1-based, hence the
			// i + 1 in every call below.
			columnIndex = new HashMap(size);

			columnNames = new String[size];
			classNames = new String[size];
			columnLabels = new String[size];
			schemaNames = new String[size];
			tableNames = new String[size];
			catalogNames = new String[size];
			columnTypeNames = new String[size];

			columnTypes = new int[size];
			precision = new int[size];
			scale = new int[size];

			columnDisplaySize = new int[size];

			isAutoInc = new boolean[size];
			isSearchable = new boolean[size];
			isCaseSens = new boolean[size];
			isCurrency = new boolean[size];
			isNullable = new int[size];
			isSigned = new boolean[size];
			isReadOnly = new boolean[size];
			isWritable = new boolean[size];
			isDefWritable = new boolean[size];

			// All arrays share one index per column; a value added here must be added to every
			// array with the same i.
			for (int i = 0; i < size; i++) {

				columnNames[i] = rsmd.getColumnName(i + 1);
				// With duplicate column names the later index overwrites the earlier one, so
				// lookups by name reach only the last such column.
				columnIndex.put(columnNames[i], new Integer(i));
				classNames[i] = rsmd.getColumnClassName(i + 1);
				columnTypes[i] = rsmd.getColumnType(i + 1);
				columnLabels[i] = rsmd.getColumnLabel(i + 1);
				schemaNames[i] = rsmd.getSchemaName(i + 1);
				tableNames[i] = rsmd.getTableName(i + 1);
				catalogNames[i] = rsmd.getCatalogName(i + 1);
				columnTypeNames[i] = rsmd.getColumnTypeName(i + 1);
				isAutoInc[i] = rsmd.isAutoIncrement(i + 1);
				isSearchable[i] = rsmd.isSearchable(i + 1);
				isCaseSens[i] = rsmd.isCaseSensitive(i + 1);
				isCurrency[i] = rsmd.isCurrency(i + 1);
				isNullable[i] = rsmd.isNullable(i + 1);
				isSigned[i] = rsmd.isSigned(i + 1);
				isReadOnly[i] = rsmd.isReadOnly(i + 1);
				isWritable[i] = rsmd.isWritable(i + 1);
				isDefWritable[i] = rsmd.isDefinitelyWritable(i + 1);

				precision[i] = rsmd.getPrecision(i + 1);
				scale[i] = rsmd.getScale(i + 1);
				columnDisplaySize[i] = rsmd.getColumnDisplaySize(i + 1);
			}

		}

		catch (Exception e) {
		}

	}

	/*
	 * 
	 * 
	 * AdapterResultMetaData IMPLEMENTATION
	 *  
	 */

	/*
	 * Get all column names.
	 */
	public String[] getColumnNames() {
		// The internal array itself is returned, so changes by a caller affect this object.
		return columnNames;
	}

	/*
	 * get classname of a column.
	 */
	public String getColumnClassName(String columnName) {
		return classNames[retrieveIndex(columnName)];
	}

	/*
	 * get the column type
	 */
	public int getColumnType(String columnName) {
		return columnTypes[retrieveIndex(columnName)];
	}

	/*
	 * returns if a column is automatically numbered
	 */
	public boolean isAutoIncrement(String columnName) {
		return isAutoInc[retrieveIndex(columnName)];
	}

	/*
	 * returns if the contents of a column is case sensitive
	 */
	public boolean isCaseSensitive(String columnName) {
		return isCaseSens[retrieveIndex(columnName)];
	}

	/*
	 * returns whether you can use search on a column
	 */
	public boolean isSearchable(String columnName) {
		return isSearchable[retrieveIndex(columnName)];
	}

	/*
	 * returns if a column represents a cash value
	 */
	public boolean isCurrency(String columnName) {
		return isCurrency[retrieveIndex(columnName)];
	}

	/*
	 * returns the nullability of a column
	 */
	public int isNullable(String columnName) {
		return isNullable[retrieveIndex(columnName)];
	}

	/*
	 * check if an attribute is signed
	 */
	public boolean isSigned(String columnName) {
		return isSigned[retrieveIndex(columnName)];
	}

	/*
	 * get the column display size
	 */
	public int getColumnDisplaySize(String columnName) {
		return columnDisplaySize[retrieveIndex(columnName)];
	}

	/*
	 * get the columnlabel
	 */
	public String getColumnLabel(String columnName) {
		return columnLabels[retrieveIndex(columnName)];
	}

	/*
	 * get schema name
	 */
	public String getSchemaName(String columnName) {
		return schemaNames[retrieveIndex(columnName)];
	}

	/*
	 * get precission
	 */
	public int getPrecision(String columnName) {
		return precision[retrieveIndex(columnName)];
	}

	/*
	 * get the column scale
	 */
	public int getScale(String columnName) {
		return scale[retrieveIndex(columnName)];
	}

	/*
	 * get table name
	 */
	public String getTableName(String columnName) {
		return tableNames[retrieveIndex(columnName)];
	}

	/*
	 * get catalog name
	 */
	public String getCatalogName(String columnName) {
		return catalogNames[retrieveIndex(columnName)];
	}

	/*
	 * get columntype name
	 */
	public String getColumnTypeName(String columnName) {
		return columnTypeNames[retrieveIndex(columnName)];
	}

	/*
	 * checks if a column is read only.
	 */ 
	public boolean isReadOnly(String columnName) {
		return isReadOnly[retrieveIndex(columnName)];
	}

	/*
	 * checks if a column is writable.
	 */ 
	public boolean isWritable(String columnName) {
		return isWritable[retrieveIndex(columnName)];
	}

	/*
	 * returns if a column is definitely writable
	 */
	public boolean isDefinitelyWritable(String columnName) {
		return isDefWritable[retrieveIndex(columnName)];
	}
	
	/**
	 * retrieve the array index for an attribute
	 * @param columnName
	 * @return index
	 * @throws IllegalArgumentException if wrong column name
	 */
	private int retrieveIndex(String columnName) throws IllegalArgumentException
	{
		// Lookup is by exact name as reported by the driver, so case and spelling must match
		// getColumnNames.
		Integer key = (Integer)columnIndex.get(columnName);
		if (key == null)
			throw new IllegalArgumentException(
				"Unknown column name " + columnName);
		else
			return key.intValue();
	}
}
