package com.sap.aii.af.service.persistence.impl;

import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.aii.af.service.persistence.condition.Condition;

/**
 * Prepares SQL statements.
 *
 */
public class StatementBuilder {

	private StatementBuilder() {
	}
	
	/**
	 * Creates an insert statement for a new object in the data base.
	 * 
	 * @param obj   data base object inserted in the data base.
	 * @return      insert statement including placeholders
	 */
	public static String buildInsertStatement(Persistable obj) {
		Attribute[] attribs = obj.getDeclaredAttributes();
		StringBuffer statement = new StringBuffer();

		statement.append("INSERT INTO ")
			.append(obj.getTableName())
			.append('(');
		for (int ii = 0; ii < attribs.length; ii++) {
			if (ii > 0) {
				statement.append(',');
			}
			statement.append(attribs[ii].getName());
		}

		statement.append(") VALUES (");
		for (int ii = 0; ii < attribs.length; ii++) {
			if (ii > 0) {
				statement.append(',');
			}
			statement.append('?');
		}
		statement.append(')');

		return statement.toString();
	}

	/** 
	 * Creates an update statement for a modified object.
	 * 
	 * @param obj  data base object modified in the data base.
	 * @return     updated statement including placeholders
	 */
	public static String buildUpdateStatement(Persistable obj) {
		Attribute[] attribs = obj.getDeclaredAttributes();
		Object[] values = obj.getAttributeValues();
		StringBuffer statement = new StringBuffer();

		statement.append("UPDATE ")
			.append(obj.getTableName())
			.append(" SET ");		
		
		int jj = 0;
		for (int ii = 0; ii < attribs.length; ii++) {
			if (!(attribs[ii] instanceof KeyAttribute)) {
				if (jj > 0) {
					statement.append(',');
				}	
				statement
					.append(attribs[ii].getName())
					.append(" = ?");
				jj++;
			}
		}

		statement.append(" WHERE ");
		int whereCount = 0;
		for (int ii = 0; ii < attribs.length; ii++) {
			if (attribs[ii] instanceof KeyAttribute) {
				if (whereCount > 0) {
					statement.append(" AND ");
				}
				statement.append(attribs[ii].getName());
				// values is indexed like attribs; a null key becomes IS NULL because "= ?" with a
				// null value never matches a row in SQL.
				if (values[ii] == null) {
					statement.append(" IS NULL");
				} else {
					statement.append(" = ?");					
				}
				whereCount++;
			}
		}

		return statement.toString();
	}

	/**
	 * Creates a delete statement for an object removed from the data base.
	 * 
	 * @param tableName   name of the table the statement will be applied
	 * @param attribs     list of attributes holding the primary key
	 * @param values      attribute values of the object being deleted.
	 * @return            delete statement.
	 */
	public static String buildDeleteStatement(String tableName, Attribute[] attribs, Object[] values) {
		StringBuffer statement = new StringBuffer();

		statement.append("DELETE FROM ")
			.append(tableName)
			.append(" WHERE ");
		
		int jj = 0;
		for (int ii = 0; ii < attribs.length; ii++) {
			if (attribs[ii] instanceof KeyAttribute) {
				if (jj > 0) {
					statement.append(" AND ");
				}
				statement.append(attribs[ii].getName());
				if (values[ii] == null) {
					statement.append(" IS NULL");
				} else {
					statement.append(" = ?");					
				}
				jj++;
			}
		}

		return statement.toString();
	}

	/** 
	 * Creates a select statement for all objects.
	 * 
	 * @param typeInfo  type information, meta data.
	 * @return          select all statement.
	 */
	public static String buildSelectAllStatement(TypeInfo typeInfo) {
		Attribute[] attribs = typeInfo.getAttributes();
		StringBuffer statement = new StringBuffer();
		
		statement.append("SELECT ");
		for (int ii = 0; ii < attribs.length; ii++) {
			if (ii > 0) {
				statement.append(',');
			}
			statement.append(attribs[ii].getName());
		}
		statement.append(" FROM ")
			.append(typeInfo.getTableName());

		return statement.toString();
	}

	/** 
	 * Creates a statement to select for a primary key.
	 * 
	 * @param typeInfo    type information, meta data.
	 * @param keyValues   primary key of the requested object.
	 * @return            select key statement.
	 */
	public static String buildSelectStatement(TypeInfo typeInfo, Object[] keyValues) {
		Attribute[] attribs = typeInfo.getAttributes();
		StringBuffer statement = new StringBuffer();
	
		statement.append("SELECT ");
		for (int ii = 0; ii < attribs.length; ii++) {
			if (ii > 0) {
				statement.append(",");
			}
			statement.append(attribs[ii].getName());			
		}
		statement.append(" FROM ")
			.append(typeInfo.getTableName())
			.append(" WHERE ");

		int jj = 0;
		for (int ii = 0; ii < attribs.length; ii++) {
			if (attribs[ii] instanceof KeyAttribute
				&& jj < keyValues.length) {
				if (jj > 0) {
					statement.append(" AND ");
				}
				statement.append(attribs[ii].getName());
				// A null value yields IS NULL and takes no placeholder, so callers must skip nulls
				// when binding.
				if (keyValues[jj] == null) {
					statement.append(" IS NULL");
				} else {
					statement.append(" = ?");					
				}
				jj++;
			}
		}
	
		return statement.toString();
	}

	/** 
	 * Creates a select statement using a given SQL condition.
	 * 
	 * @param typeInfo    type information, meta data.
	 * @param condition   SQL condition.
	 * @return            select statement;
	 */
	public static String buildSelectStatement(TypeInfo typeInfo, Condition condition) {
		Attribute[] attribs = typeInfo.getAttributes();
		StringBuffer statement = new StringBuffer();
		
		statement.append("SELECT ");
		for (int ii = 0; ii < attribs.length; ii++) {
			if (ii > 0) {
				statement.append(',');		
			}
			statement.append(attribs[ii].getName());			
		}
		statement.append(" FROM ")
				 .append(typeInfo.getTableName());

		StringBuffer whereClause = new StringBuffer();
		condition.renderSQLCondition(whereClause);
		if (whereClause.length() > 0) {
			statement.append(" WHERE ");
			statement.append(whereClause);
		}
		
		return statement.toString();
	}

	/**
	 *  Creates a select statement for a few attributes
	 * 
	 *      
	 * SELECT SELECT_ATTRIBUTES
	 * FROM TABLE
	 * WHERE KEY_ATTRIB_1 = ?
	 * and  KEY_ATTRIB_2 = ?
	 * and  KEY_ATTRIB_3 = ? ...
 
	 * @param tableName        tableName
	 * @param selectAttribs    list of attributes for project
	 * @param allAttribs       list of all attributes (needs for searching by a primary key only)
	 * @param keyValues        primary key
	 * @return                 statement
	 */
	
	public static String buildSelectFewAttributesStatement(String tableName, Attribute[] selectAttribs,Attribute[] allAttribs, Object[] keyValues) {
		StringBuffer statement = new StringBuffer();
		statement.append("SELECT ");				
		for (int ii = 0; ii < selectAttribs.length; ii++) {
			if (ii > 0) {
				statement.append(",");
			}
			statement.append(selectAttribs[ii].getName());			
		}
		statement.append(" FROM ")
			.append(tableName)
			.append(" WHERE ");

		int jj = 0;
		for (int ii = 0; ii < allAttribs.length; ii++) {
			if (allAttribs[ii] instanceof KeyAttribute && jj < keyValues.length) {
				if (jj > 0) {
					statement.append(" AND ");
				}
				statement.append(allAttribs[ii].getName());
				if (keyValues[jj] == null) {
					statement.append(" IS NULL");
				} else {
					statement.append(" = ?");					
				}
				jj++;
			}
		}
	
		return statement.toString();
		
	}


	/**
	 * Creates a delete statement for all objects
	 *
	 * @param typeInfo    type information, meta data.
	 * @return            delete all statement
	 */
	
	public static String buildDeleteAllStatement(TypeInfo typeInfo) {
		StringBuffer statement = new StringBuffer();
		statement.append("DELETE FROM ").append(typeInfo.getTableName());
		return statement.toString();
	}
}
