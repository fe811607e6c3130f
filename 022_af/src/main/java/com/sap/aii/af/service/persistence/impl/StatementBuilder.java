/*
 * Builds parameterized SQL strings for insert, update, delete and select from attribute metadata,
 * writing '?' wherever a value must be bound. An attribute counts as a key column when it is a
 * KeyAttribute. A key column whose value is null is written as IS NULL and gets no placeholder. A
 * caller binding parameters must therefore follow placeholder order and skip null key values. In
 * the two select builders, key values are matched to key attributes by position among the keys
 * only, not among all attributes.
 */
package com.sap.aii.af.service.persistence.impl;

import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;

/**
 * A class that helps construct SQL statements.
 */
public class StatementBuilder
{
	private StatementBuilder()
	{
		super();
	}

	/**
	 * Writes every declared attribute, key or not, followed by one '?' per attribute, so values
	 * bind in getDeclaredAttributes order; for example, attributes A and B give INSERT INTO T(A,B)
	 * VALUES (?,?).
	 */
	public static String buildInsertStatement( Persistable obj )
	{
		Attribute[] attribs = obj.getDeclaredAttributes();

		StringBuffer statement = new StringBuffer();
		statement.append( "INSERT INTO " ).append( obj.getTableName() ).append( '(' );

		for ( int ii = 0; ii < attribs.length; ii++ )
		{
			if ( ii > 0 )
			{
				statement.append( ',' );
			}

			statement.append( attribs[ii].getName() );
		}

		statement.append( ") VALUES (" );

		for ( int ii = 0; ii < attribs.length; ii++ )
		{
			if ( ii > 0 )
			{
				statement.append( ',' );
			}

			statement.append( '?' );
		}

		statement.append( ')' );

		return statement.toString();
	}

	/**
	 * SET lists the non-key attributes and WHERE lists the key attributes, each in declared order;
	 * values[ii] is read only for key attributes, so values must line up with attribs by index.
	 * For example, key K holding null plus attributes A and B give UPDATE T SET A = ?,B = ? WHERE
	 * K IS NULL.
	 */
	public static String buildUpdateStatement( Persistable obj )
	{
		Attribute[] attribs = obj.getDeclaredAttributes();
		Object[] values = obj.getAttributeValues();

		StringBuffer statement = new StringBuffer();
		statement.append( "UPDATE " ).append( obj.getTableName() ).append( " SET " );

		for ( int ii = 0, jj = 0; ii < attribs.length; ii++ )
		{
			if ( !( attribs[ii] instanceof KeyAttribute ) )
			{
				if ( jj > 0 )
				{
					statement.append( ',' );
				}

				statement.append( attribs[ii].getName() ).append( " = ?" );
				jj++;
			}
		}

		statement.append( " WHERE " );

		for ( int ii = 0, kk = 0; ii < attribs.length; ii++ )
		{
			if ( attribs[ii] instanceof KeyAttribute )
			{
				if ( kk > 0 )
				{
					statement.append( " AND " );
				}

				statement.append( attribs[ii].getName() );

				if ( values[ii] == null )
				{
					statement.append( " IS NULL" );
				}
				else
				{
					statement.append( " = ?" );
				}

				kk++;
			}
		}

		return statement.toString();
	}

	/**
	 * Uses the same WHERE logic as the update builder, but takes the table, attributes and values
	 * as parameters; for example, keys K1=5 and K2=null give DELETE FROM T WHERE K1 = ? AND K2 IS
	 * NULL, with one bound parameter.
	 */
	public static String buildDeleteStatement( String tableName, Attribute[] attribs, Object[] values )
	{
		StringBuffer statement = new StringBuffer();
		statement.append( "DELETE FROM " ).append( tableName ).append( " WHERE " );

		for ( int ii = 0, jj = 0; ii < attribs.length; ii++ )
		{
			if ( attribs[ii] instanceof KeyAttribute )
			{
				if ( jj > 0 )
				{
					statement.append( " AND " );
				}

				statement.append( attribs[ii].getName() );

				if ( values[ii] == null )
				{
					statement.append( " IS NULL" );
				}
				else
				{
					statement.append( " = ?" );
				}

				jj++;
			}
		}

		return statement.toString();
	}

	/**
	 * Has no WHERE clause, so result columns follow getAttributes order.
	 */
	public static String buildSelectAllStatement( TypeInfo typeInfo )
	{
		Attribute[] attribs = typeInfo.getAttributes();

		StringBuffer statement = new StringBuffer();
		statement.append( "SELECT " );

		for ( int ii = 0; ii < attribs.length; ii++ )
		{
			if ( ii > 0 )
			{
				statement.append( ',' );
			}

			statement.append( attribs[ii].getName() );
		}

		statement.append( " FROM " ).append( typeInfo.getTableName() );

		return statement.toString();

	}

	public static String buildSelectStatement( TypeInfo typeInfo, Object[] keyValues )
	{
		Attribute[] attribs = typeInfo.getAttributes();

		StringBuffer statement = new StringBuffer();
		statement.append( "SELECT " );

		for ( int ii = 0; ii < attribs.length; ii++ )
		{
			if ( ii > 0 )
			{
				statement.append( ',' );
			}

			statement.append( attribs[ii].getName() );
		}

		statement.append( " FROM " ).append( typeInfo.getTableName() );

		statement.append( " WHERE " );

		for ( int ii = 0, jj = 0; ii < attribs.length; ii++ )
		{
			// jj counts the keys used so far and indexes keyValues; the length check lets a
			// shorter array restrict only the leading keys, so keys K1, K2, K3 with keyValues {7}
			// give WHERE K1 = ?.
			if ( attribs[ii] instanceof KeyAttribute &&	jj < keyValues.length )
			{
				if ( jj > 0 )
				{
					statement.append( " AND " );
				}

				statement.append( attribs[ii].getName() );

				if ( keyValues[jj] == null )
				{
					statement.append( " IS NULL" );
				}
				else
				{
					statement.append( " = ?" );
				}

				jj++;
			}
		}

		return statement.toString();
	}


	/**
	 * Only selectAttribs become result columns, while allAttribs supplies the key order for
	 * matching keyValues in the WHERE clause.
	 */
	public static String buildSelectFewAttributesStatement( String tableName, Attribute[] selectAttribs, Attribute[] allAttribs, Object[] keyValues )
	{
		StringBuffer statement = new StringBuffer();
		statement.append( "SELECT " );

		for ( int ii = 0; ii < selectAttribs.length; ii++ )
		{
			if ( ii > 0 )
			{
				statement.append( ',' );
			}

			statement.append( selectAttribs[ii].getName() );
		}

		statement.append( " FROM " ).append( tableName ).append( " WHERE " );

		for ( int ii = 0, jj = 0; ii < allAttribs.length; ii++ )
		{
			if ( allAttribs[ii] instanceof KeyAttribute && jj < keyValues.length )
			{
				if ( jj > 0 )
				{
					statement.append( " AND " );
				}

				statement.append( allAttribs[ii].getName() );

				if ( keyValues[jj] == null )
				{
					statement.append( " IS NULL" );
				}
				else
				{
					statement.append( " = ?" );
				}

				jj++;
			}
		}

		return statement.toString();
	}

}
