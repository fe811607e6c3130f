package com.sap.aii.af.service.persistence;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.persistence.condition.Condition;
import com.sap.aii.af.service.persistence.impl.ForeignKey;
import com.sap.aii.af.service.persistence.impl.StatementBuilder;
import com.sap.aii.af.service.persistence.impl.StatementHelper;
import com.sap.aii.af.service.persistence.impl.TypeInfo;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
* Generic persistence implementation that can be used to easily store objects in database tables.
*/
public class GenericPersistence
{
	private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/persistence/GenericPersistence.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
		* Singleton instance of this class.
		*/
	private static final GenericPersistence INSTANCE = new GenericPersistence();

	/**
		* Singleton instance that is used outside of the EJB container.
		*/
	private static final StandAlonePersistence OOC_INSTANCE = new StandAlonePersistence();
	
	/**
	 * Read on every getInstance call. Changing it later redirects only callers that fetch the
	 * instance after the change; references already held keep the old instance.
	 */
	private static boolean outOfContainer_ = false;
	
	/**
		* Persistence statement cache for insert statements.
		*/
	protected Map<Class, String> insertStatementCache_ = new WeakHashMap<Class, String>();

	/**
		* Persistence statement cache for update statements.
		*/
	protected Map<Class, String> updateStatementCache_ = new WeakHashMap<Class, String>();
	
	/**
		* Map that holds registered persistable object type information.
		*/
	protected Map<Class, TypeInfo> typeRegistry_ = new HashMap<Class, TypeInfo>();
	
	/**
		* Standard constructor.
		*/
	protected GenericPersistence()
	{
	}
	
	/**
		* Returns the <code>StandAlonePersistence</code> singleton instance that is supposed to be
		* used outside of the EJB container. In other cases this method returns the 
		* <code>GenericPersistence</code> singleton instance.
		*
		* @return the <code>StandAlonePersistence</code> singleton instance or the <code>GenericPersistence</code>
		*		singleton instance
		*/
	public static GenericPersistence getInstance()
	{
		if (outOfContainer_)
		{
			return OOC_INSTANCE;
		}
		else
		{
			return INSTANCE;
		}
	}
	
	/**
		* Sets the "out of container" status. If set to <code>true</code> method <code>getInstance</code>
		* will return a <code>StandAlonePersistence</code> instance that can be used outside of the EJB
		* container. Otherwise the <code>GenericPersistence</code> singleton instance is returned by
		* <code>getInstance</code>.
		*
		* @param outOfContainer	the out of container status
		*/
	public static void setOutOfContainer(boolean outOfContainer)
	{
		outOfContainer_ = outOfContainer;	
	}
		
	/**
		* Registers an object type for persistence. Objects cannot be persisted if their type hasn't been
		* registered via this method prior to persisting them.
		*
		* @param clazz the type of object to register
		* @param tableName the name of the table that the registered objects belong to
		* @param attributes the representation of the individual attributes that constitute the registered object
		*		type
		* @throws IllegalArgumentException in case the registered class does not implement the 
		*		<code>Persistable</code> interface
		*/
	public void registerObjectType(Class<? extends Persistable> clazz, String tableName, Attribute[] attributes)
	{
		final String SIGNATURE = "registerObjectType(Class<? extends Persistable>, String, Attribute[])";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { clazz, tableName, attributes });
		}
		
		// Each class in the superclass chain is checked for Persistable among its directly
		// declared interfaces only. An interface that merely extends Persistable does not count.
		boolean implementsPersistable = false;
		
		Class curClass = clazz;
		
		while (curClass != null)
		{
			Class[] interfaces = curClass.getInterfaces();
			
			for (int ii = 0; ii < interfaces.length; ii++)
			{
				if (Persistable.class.equals(interfaces[ii]))
				{
					implementsPersistable = true;
					break;
				}
			}
			
			curClass = curClass.getSuperclass();
		}
		
		if (!implementsPersistable)
		{
			IllegalArgumentException e = new IllegalArgumentException("The given class " + clazz.getName() + " needs to implement the " + Persistable.class.getName() + " interface");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		
		// Validation happens before the lock, so a rejected class never reaches the registry.
		synchronized (this.typeRegistry_)
		{
			this.typeRegistry_.put(clazz, new TypeInfo(tableName, attributes));
		}
	}
	
	/**
		* Persists a <code>Persistable</code> object to the underlying database. If an object with the corresponding
		* key attributes exists it will be updated, otherwise it will be inserted into the database.
		*
		* @param obj the object to persist
		* @throws PersistenceException in case a problem occurs while persisting objects to the database
		*/
	public void persistObject(Persistable obj) throws PersistenceException
	{
		persistObject(obj, true);
	}
	
	/**
		* Persists a <code>Persistable</code> object to the underlying database. If an object with the corresponding
		* key attributes exists it will be updated, otherwise it will be inserted into the database.
		*
		* @param obj the object to persist
		* @param transactional <code>true</code> if a transactional connection should be used while persisting the object
		* @throws PersistenceException in case a problem occurs while persisting objects to the database
		*/
	public void persistObject(Persistable obj, boolean transactional) throws PersistenceException
	{
		// Wraps the object in a one-element array so single and batch persists share one path.
		persistObjects(new Persistable[] { obj }, transactional);	
	}

	/**
		* Persists a set of <code>Persistable</code> objects to the underlying database. If objects with the 
		* corresponding key attributes exist they will be updated, otherwise they will be inserted into 
		* the database.
		*
		* @param objs array with the objects to persist
		* @throws PersistenceException in case a problem occurs while persisting objects to the database
		*/
	public void persistObjects(Persistable[] objs) throws PersistenceException
	{
		persistObjects(objs, true);
	}
	
	/**
		* Persists a set of <code>Persistable</code> objects to the underlying database. If objects with the 
		* corresponding key attributes exist they will be updated, otherwise they will be inserted into 
		* the database.
		*
		* @param objs list of the objects to persist
		* @throws PersistenceException in case a problem occurs while persisting objects to the database
		*/	
	public void persistObjects(List<? extends Persistable> objs) throws PersistenceException
	{
		persistObjects(objs, true);	
	}
	
	/**
		* Persists a set of <code>Persistable</code> objects to the underlying database. If objects with the 
		* corresponding key attributes exist they will be updated, otherwise they will be inserted into 
		* the database.
		*
		* @param objs list of the objects to persist
		* @param transactional <code>true</code> if a transactional connection should be used while persisting the objects
		* @throws PersistenceException in case a problem occurs while persisting objects to the database
		*/	
	public void persistObjects(List<? extends Persistable> objs, boolean transactional) throws PersistenceException
	{
		// An empty list becomes an empty array. The batch then opens and commits a transaction
		// without touching any row.
		persistObjects(objs.toArray(new Persistable[objs.size()]), transactional);
	}
	
	/**
		* Persists a set of <code>Persistable</code> objects to the underlying database. If objects with the 
		* corresponding key attributes exist they will be updated, otherwise they will be inserted into 
		* the database.
		*
		* @param objs array with the objects to persist
		* @param transactional <code>true</code> if a transactional connection should be used while persisting the objects
		* @throws PersistenceException in case a problem occurs while persisting objects to the database
		*/	
	public void persistObjects(Persistable[] objs, boolean transactional) throws PersistenceException
	{
		// Upsert in one transaction: every object first tries an UPDATE by key and falls back to
		// INSERT. Objects without key attributes, or with keys only, always go straight to INSERT.
		final String SIGNATURE = "persistObjects(Persistable[])";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { objs });
		}
		
		PreparedStatement insertStmt = null;
		PreparedStatement updateStmt = null;
		Class insertStmtClass = null;
		Connection connection = null;
		
		// Returns null when a transaction is already active. Commit and rollback below are then
		// no-ops and the enclosing transaction decides the outcome.
		TxTicket ticket = beginTransaction();
		
		try
		{
			connection = getConnection(transactional);
			
			for (int ii = 0; ii < objs.length; ii++)
			{
				Attribute[] attribs = objs[ii].getDeclaredAttributes();
				Object[] values = objs[ii].getAttributeValues();
				
				// Stays false unless the UPDATE touched at least one row. That covers the insert
				// fallback for new rows and for update failures alike.
				boolean success = false;
				
				if (hasKeyAttribs(attribs))
				{
					try
					{
						if (hasNonKeyAttribs(attribs))
						{
							String sqlStatement;
							
							// With a null key the builder produces a statement that differs from
							// the usual one, so it is built fresh and not cached under the class.
							if (hasNullKeys(attribs, values))
							{
								sqlStatement = StatementBuilder.buildUpdateStatement(objs[ii]);
							}
							else
							{
								synchronized (this.updateStatementCache_)
								{
									sqlStatement = this.updateStatementCache_.get(objs[ii].getClass());
									
									if (sqlStatement == null)
									{
										sqlStatement = StatementBuilder.buildUpdateStatement(objs[ii]);
										
										this.updateStatementCache_.put(objs[ii].getClass(), sqlStatement);
									}
								}
							}
							
							// Closes the statement left from the previous object before preparing
							// a new one, so at most one update and one insert statement are open
							// at a time.
							finalizeDB(new Statement[] { updateStmt, insertStmt });
							
							updateStmt = connection.prepareStatement(sqlStatement);
							
							// Clearing the insert statement forces a fresh INSERT to be prepared
							// if this object falls back to inserting.
							insertStmt = null;
							
							// Non-key values are bound first, from parameter 1. The returned index
							// is where the key parameters of the WHERE part begin; for example,
							// with two non-key attributes the keys start at 3.
							int idx = setAttributes(updateStmt, objs[ii].getTableName(), attribs, values, false);
	
							// Null keys are skipped here, matching the statement built for null
							// keys above, so placeholder count and bound values line up.
							setKeys(updateStmt, objs[ii].getTableName(), attribs, values, idx, false, true);
							
							if (updateStmt.executeUpdate() > 0) 
							{
								success = true;
							}
						}
					}
					catch (SQLException e)
					{
						// An update failure is not fatal. Both statements are closed and nulled,
						// and the same object is retried as an INSERT below.
						TRACE.catching(SIGNATURE, e);
						
						finalizeDB(new Statement[] { updateStmt, insertStmt });
						
						updateStmt = null;
						
						insertStmt = null;
					}
				}
				
				if (!success)
				{
					// A prepared INSERT is reused for consecutive objects of the same class until
					// an update path closes it. Binding overwrites the previous parameters.
					if (insertStmt == null || !objs[ii].getClass().equals(insertStmtClass))
					{
						String sqlStatement;
						
						synchronized (this.insertStatementCache_)
						{
							sqlStatement = this.insertStatementCache_.get(objs[ii].getClass());
							
							if (sqlStatement == null)
							{
								sqlStatement = StatementBuilder.buildInsertStatement(objs[ii]);
								
								this.insertStatementCache_.put(objs[ii].getClass(), sqlStatement);
							}
						}
						
						finalizeDB(new Statement[] { insertStmt });
						
						insertStmt = connection.prepareStatement(sqlStatement);
						
						insertStmtClass = objs[ii].getClass();
					}
					
					// INSERT binds every attribute, keys included, and writes SQL NULL for null
					// values because skipNull is false here.
					setAttributes(insertStmt, objs[ii].getTableName(), attribs, values, true);
					
					insertStmt.execute();
				}
			}	
		}
		catch (SQLException e)
		{
			TRACE.catching(SIGNATURE, e);
			
			// Rolls back only when this method began the transaction. The original cause is then
			// wrapped, unless rollback itself throws and replaces it.
			rollbackTransaction(ticket);
			
			PersistenceException pe = new PersistenceException("An error occurred while persisting objects", e);
			TRACE.throwing(SIGNATURE, pe);
			throw pe;
		}
		catch (PersistenceException e)
		{
			TRACE.catching(SIGNATURE, e);

			rollbackTransaction(ticket);
			
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		finally
		{
			// Statements and connection are closed before the commit below. The commit goes
			// through the transaction manager, not this connection.
			finalizeDB(connection, new Statement[] { insertStmt, updateStmt });
		}
		
		commitTransaction(ticket);
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE);
		}	
	}
	
	/**
		* Deletes a <code>Persistable</code> object from the underlying database.
		*
		* @param obj object to delete from the database
		* @return <code>true<code> if the object was successfully deleted, otherwise <code>false</code>
		* @throws PersistenceException in case a problem occurs while deleting objects from the database
		*/
	public boolean deleteObject(Persistable obj) throws PersistenceException
	{
		// True when any row was removed, including rows of referenced objects deleted in cascade,
		// even if the object's own row no longer existed.
		return (deleteObjects(new Persistable[] { obj }) > 0);
	}
	
	/**
		* Deletes persistable objects from the underlying database.
		*
		* @param objs the objects to delete
		* @return the number of objects that were deleted
		* @throws PersistenceException in case a problem occurs while deleting objects from the database
		*/
	public int deleteObjects(Persistable[] objs) throws PersistenceException
	{
		// Deletes each object and its referenced objects in one transaction. The returned count
		// includes cascaded rows.
		final String SIGNATURE = "deleteObjects(Persistable[])";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { objs });
		}
		
		Connection connection = null;
		
		TxTicket ticket = beginTransaction();
		
		int result = 0;
		
		try
		{
			connection = getConnection(true);
			
			for (int ii = 0; ii < objs.length; ii++)
			{
				Attribute[] attribs = objs[ii].getDeclaredAttributes();
				Object[] values = objs[ii].getAttributeValues();
				
				// Here values are the full attribute values of the object, so referenced objects
				// are taken directly from the values array.
				result += deleteObject(connection, objs[ii].getTableName(), attribs, values, false);
			}	
		}
		catch (SQLException e)
		{
			TRACE.catching(SIGNATURE, e);
			
			rollbackTransaction(ticket);
			
			PersistenceException pe = new PersistenceException("An error occurred during object deletion", e);
			TRACE.throwing(SIGNATURE, pe);
			throw pe;
		}
		catch (PersistenceException e)
		{
			TRACE.catching(SIGNATURE, e);
			
			rollbackTransaction(ticket);
			
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		finally
		{
			finalizeDB(connection, null);
		}
		
		commitTransaction(ticket);
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE, new Integer(result));
		}	
		
		return result;	
	}
	
	/**
		* Deletes a persistable object from the underlying database by specifying the key attribute values of
		* the object.
		*
		* @param clazz the type of object to delete
		* @param keys values of the key attributes of the object to delete
		* @return <code>true<code> if the object was successfully deleted, otherwise <code>false</code>
		* @throws PersistenceException in case a problem occurs while deleting objects from the database
		*/
	public boolean deleteObject(Class<? extends Persistable> clazz, Object... keys) throws PersistenceException
	{
		// Deletes by key values alone. The keys must be given in the order of the key attributes
		// in the registered attribute list.
		final String SIGNATURE = "deleteObjects(Class<? extends Persistable>, Object...)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { clazz, keys });
		}
			
		// Throws IllegalStateException for unregistered classes, before any transaction is opened.
		TypeInfo typeInfo = getTypeInfo(clazz);
		
		Connection connection = null;
		
		TxTicket ticket = beginTransaction();
		
		boolean result = false;
		
		try
		{
			connection = getConnection(true);
			
			result = (deleteObject(connection, typeInfo.getTableName(), typeInfo.getAttributes(), keys, true) > 0);
		}
		catch (SQLException e)
		{
			TRACE.catching(SIGNATURE, e);
			
			rollbackTransaction(ticket);
			
			PersistenceException pe = new PersistenceException("An error occurred during object deletion", e);
			TRACE.throwing(SIGNATURE, pe);
			throw pe;
		}
		catch (PersistenceException e)
		{
			TRACE.catching(SIGNATURE, e);
			
			rollbackTransaction(ticket);
			
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		finally
		{
			finalizeDB(connection, null);
		}
		
		commitTransaction(ticket);
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE, new Boolean(result));
		}	
		
		return result;
	}
	
	/**
		* Deletes an object from the database.
		*
		* @param connection the connection to use to communicate with the database
		* @param tableName the name of the table where the object is stored
		* @param attribs the attributes belonging to the object
		* @param values attribute values
		* @param valuesAreKeys if <code>true<code> then attrib and values arrays simply contain key attribute values,
		*		otherwise they constitute the entire object
		* @return number of deleted objects
		* @throws PersistenceException in case a problem occurs while deleting the object
		* @throws SQLException in case a problem occurs with the database operation
		*/
	private int deleteObject(Connection connection, String tableName, Attribute[] attribs, Object[] values, boolean valuesAreKeys)
		throws PersistenceException, SQLException
	{
		// Deletes referenced objects first, recursively, then the row itself. All of it runs on
		// the caller's connection and transaction, and the sum of all affected rows is returned.
		final String SIGNATURE = "deleteObject(Connection, String, Attribute[], Object[], boolean)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { connection, tableName, attribs, values, new Boolean(valuesAreKeys) });	
		}
		
		int result = 0;
		PreparedStatement deleteStmt = null;
		
		try
		{
			// With only keys known, the stored references must be read back from the row before it
			// is deleted. Otherwise the values array already holds the referenced Persistable
			// objects.
			if (valuesAreKeys)
			{
				Map<Attribute, ForeignKey> fkAttribs = new HashMap<Attribute, ForeignKey>();
				List<Attribute> fks = new LinkedList<Attribute>();
				
				for (int ii = 0; ii < attribs.length; ii++)
				{
					if (attribs[ii].getSqlType() == 4242)
					{
						fks.add(attribs[ii]);
					}
				}
				
				PreparedStatement foreignKeysStmt = null;
				ResultSet rs = null;
				
				try
				{
					// Without reference attributes the lookup query is skipped and only the row
					// itself is deleted.
					if (fks.size() > 0)
					{
						foreignKeysStmt = connection.prepareStatement(StatementBuilder.buildSelectFewAttributesStatement(tableName, fks.toArray(new Attribute[0]), attribs, values));
					
						// valuesAreKeys is true in this branch, so the values are consumed in
						// sequence for each key attribute.
						setKeys(foreignKeysStmt, tableName, attribs, values, 1, valuesAreKeys, true);
					
						rs = foreignKeysStmt.executeQuery();	
					
						// Only the first matching row is read. If no row matches, no referenced
						// objects are deleted.
						if (rs.next())
						{
							Iterator<Attribute> ii = fks.iterator();
							
							while (ii.hasNext())
							{
								Attribute attrib = ii.next();
							
								ForeignKey fk = foreignKeyFromStream(rs.getBinaryStream(attrib.getName()));
							
								fkAttribs.put(attrib, fk);
							}
						}
					}
				}
				catch (IOException e)
				{
					TRACE.catching(SIGNATURE, e);
					PersistenceException pe = new PersistenceException("Unable to delete foreign objects referenced by to be deleted object", e);
					TRACE.throwing(SIGNATURE, pe);
					throw pe;
				}
				catch (ClassNotFoundException e)
				{
					TRACE.catching(SIGNATURE, e);
					PersistenceException pe = new PersistenceException("Unable to delete foreign objects referenced by to be deleted object", e);
					TRACE.throwing(SIGNATURE, pe);
					throw pe;
				}
				finally
				{
					// Closes the lookup resources but not the connection, which the caller still
					// uses.
					finalizeDB(null, new Statement[] { foreignKeysStmt }, rs);
				}
					
				Iterator<Attribute> ii = fkAttribs.keySet().iterator();
					
				while (ii.hasNext())
				{
					Attribute attrib = ii.next();
					ForeignKey fk = fkAttribs.get(attrib);
						
					TypeInfo typeInfo = getTypeInfo(fk.getClazz());
						
					// Recurses with the referenced class's table and key values. References nested
					// deeper are removed the same way.
					result += deleteObject(connection, typeInfo.getTableName(), typeInfo.getAttributes(), fk.getKeyValues(), true);
				}
			}
			else
			{
				for (int ii = 0; ii < attribs.length; ii++)
				{
					if (attribs[ii].getSqlType() == 4242)
					{
						// A null value at a reference attribute has no guard here; the cast passes
						// but the call on it throws NullPointerException.
						Persistable obj = (Persistable)values[ii];
						result += deleteObject(connection, obj.getTableName(), obj.getDeclaredAttributes(), obj.getAttributeValues(), false);
					}
				}
			}
			
			// The DELETE is built after the referenced rows are gone, so none of them is left
			// pointing at a deleted parent.
			deleteStmt = connection.prepareStatement(StatementBuilder.buildDeleteStatement(tableName, attribs, values));
			
			setKeys(deleteStmt, tableName, attribs, values, 1, valuesAreKeys, true);

			result += deleteStmt.executeUpdate();
		}
		finally
		{
			// Only the statement is closed; the connection belongs to the caller.
			finalizeDB(null, new Statement[] { deleteStmt });	
		}
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE, new Integer(result));
		}
		
		return result;
	}
	
	/**
		* Deletes all persistable objects of a certain type.
		*
		* @param clazz type of objects to be deleted
		* @throws PersistenceException in case a problem occurs while deleting the objects
		*/
	public void deleteAllObjects(Class<? extends Persistable> clazz) throws PersistenceException
	{
		// Unlike the other write methods, this opens no transaction of its own. The DELETE runs on
		// a transactional connection, within whatever transaction is active.
		final String SIGNATURE = "deleteAllObjects(Class<? extends Persistable>)";
		TRACE.entering(SIGNATURE, new Object[] { clazz });

		TypeInfo typeInfo = getTypeInfo(clazz);

		Connection connection = null;
		PreparedStatement deleteStmt = null;
		
		try
		{
			connection = getConnection(true);
			
			deleteStmt = connection.prepareStatement(StatementBuilder.buildDeleteAllStatement(typeInfo));
			
			// Referenced objects of the deleted rows are not removed; only this class's table is
			// cleared.
			deleteStmt.execute();
		}
		catch (SQLException e)
		{
			TRACE.catching(SIGNATURE, e);
			PersistenceException pe = new PersistenceException("An error occurred while deleting objects from the database", e);
			TRACE.throwing(SIGNATURE, pe);
			throw pe;
		}
		finally
		{
			finalizeDB(connection, new Statement[] { deleteStmt });
		}
		
		TRACE.exiting(SIGNATURE);		
	}

	/**
		* Retrieves all persistable objects of a certain type. 
		*
		* @param clazz the type of the objects to be retrieved
		* @return the list of objects that were retrieved
		* @throws PersistenceException in case a problem occurs while retrieving objects from the database
		*/
	public <T extends Persistable> T[] retrieveAllObjects(Class<T> clazz) throws PersistenceException
	{
		// Builds one object per row via the class constructor whose parameters match the attribute
		// types in order. An empty table gives a zero-length array.
		final String SIGNATURE = "retrieveAllObjects(Class<T>)";
		TRACE.entering(SIGNATURE, new Object[] { clazz });
		
		TypeInfo typeInfo = getTypeInfo(clazz);

		Connection connection = null;
		PreparedStatement selectStmt = null;
		ResultSet rs = null;
		
		List<Object> result = new LinkedList<Object>();
		
		try
		{
			connection = getConnection(true);
			
			selectStmt = connection.prepareStatement(StatementBuilder.buildSelectAllStatement(typeInfo));
			
			rs = selectStmt.executeQuery();
			
			while (rs.next())
			{
				result.add(createObjectFromResultSet(clazz, typeInfo, rs));
			}
		}
		catch (SQLException e)
		{
			TRACE.catching(SIGNATURE, e);
			PersistenceException pe = new PersistenceException("An error occurred while retrieving objects from the database", e);
			TRACE.throwing(SIGNATURE, pe);
			throw pe;
		}
		finally
		{
			finalizeDB(connection, new Statement[] { selectStmt }, rs);
		}		
		
		// Array.newInstance makes the array's runtime type the requested class, so the unchecked
		// cast holds.
		T[] resultArray = result.toArray((T[])Array.newInstance(clazz, result.size()));
		
		TRACE.exiting(SIGNATURE, resultArray);
		
		return resultArray;
	}
	
	/**
		* Retrieves a persistable object from the database.
		*
		* @param clazz the type of object to retrieve
		* @param keyValues values of the key attributes that identify the object to retrieve
		* @return the object that was retrieved
		* @throws PersistenceException in case a problem occurs while retrieving objects from the database
		*/
	public <T extends Persistable> T retrieveObject(Class<T> clazz, Object... keyValues) throws PersistenceException
	{
		// Returns the first matching row, or null when none matches.
		final String SIGNATURE = "retrieveObject(Class<T>, Object...)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { clazz, keyValues });
		}
		
		TypeInfo typeInfo = getTypeInfo(clazz);

		Connection connection = null;
		PreparedStatement selectStmt = null;
		ResultSet rs = null;
		
		T result = null;
		
		try
		{
			connection = getConnection(true);
			
			selectStmt = connection.prepareStatement(StatementBuilder.buildSelectStatement(typeInfo, keyValues));
			
			// Null key values are skipped during binding. This works only if buildSelectStatement
			// omitted the same keys, since both receive the same keyValues.
			setKeys(selectStmt, typeInfo.getTableName(), typeInfo.getAttributes(), keyValues, 1, true, true);
			
			rs = selectStmt.executeQuery();
			
			if (rs.next())
			{
				result = createObjectFromResultSet(clazz, typeInfo, rs);
			}
		}
		catch (SQLException e)
		{
			TRACE.catching(SIGNATURE, e);
			PersistenceException pe = new PersistenceException("An error occurred while retrieving an object from the database", e);
			TRACE.throwing(SIGNATURE, pe);
			throw pe;
		}
		finally
		{
			finalizeDB(connection, new Statement[] { selectStmt }, rs);
		}			
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{		
			TRACE.exiting(SIGNATURE, result);
		}
		
		return result;
	}
	
	/**
		* Retrieves persistable objects from the database.
		*
		* @param clazz the type of objects to retrieve
		* @param keyValues values of the key attributes that identify the objects to retrieve
		* @return the objects that were retrieved
		* @throws PersistenceException in case a problem occurs while retrieving objects from the database
		*/
	public <T extends Persistable> T[] retrieveObjects(Class<T> clazz, Object... keyValues) throws PersistenceException
	{
		// Same lookup as retrieveObject but returns every matching row. Passing fewer keys than
		// key attributes can match several rows.
		final String SIGNATURE = "retrieveObjects(Class<T>, Object...)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { clazz, keyValues });
		}
			
		TypeInfo typeInfo = getTypeInfo(clazz);

		Connection connection = null;
		PreparedStatement selectStmt = null;
		ResultSet rs = null;
		
		List<T> resultList = new LinkedList<T>();
		
		try
		{
			connection = getConnection(true);
			
			selectStmt = connection.prepareStatement(StatementBuilder.buildSelectStatement(typeInfo, keyValues));
			
			setKeys(selectStmt, typeInfo.getTableName(), typeInfo.getAttributes(), keyValues, 1, true, true);
			
			rs = selectStmt.executeQuery();
			
			while (rs.next())
			{
				resultList.add(createObjectFromResultSet(clazz, typeInfo, rs));
			}
		}
		catch (SQLException e)
		{
			TRACE.catching(SIGNATURE, e);
			PersistenceException pe = new PersistenceException("An error occurred while retrieving objects from the database", e);
			TRACE.throwing(SIGNATURE, pe);
			throw pe;
		}
		finally
		{
			finalizeDB(connection, new Statement[] { selectStmt }, rs);
		}		
		
		T[] result = resultList.toArray((T[])Array.newInstance(clazz, resultList.size()));
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE, result);
		}
		
		return result;		
	}
	
	/**
		* Retrieves persistable objects from the database.
		*
		* @param clazz the type of objects to retrieve
		* @param condition retrieval criteria
		* @return the objects that were retrieved
		* @throws PersistenceException in case a problem occurs while retrieving objects from the database
		*/
	public <T extends Persistable> T[] retrieveObjects(Class<T> clazz, Condition condition) throws PersistenceException
	{
		final String SIGNATURE = "retrieveObjects(Class<T>, Condition)";
		TRACE.entering(SIGNATURE, new Object[] { clazz, condition });
		
		TypeInfo typeInfo = getTypeInfo(clazz);

		Connection connection = null;
		PreparedStatement selectStmt = null;
		ResultSet rs = null;
		
		List<T> resultList = new LinkedList<T>();
		
		try
		{
			connection = getConnection(true);
			
			selectStmt = connection.prepareStatement(StatementBuilder.buildSelectStatement(typeInfo, condition));
			
			// The condition binds its own parameters starting at 1, and it fixes how many
			// placeholders the built statement has.
			condition.applyParameters(selectStmt, 1);
			
			rs = selectStmt.executeQuery();
			
			while (rs.next())
			{
				resultList.add(createObjectFromResultSet(clazz, typeInfo, rs));
			}
		}
		catch (SQLException e)
		{
			TRACE.catching(SIGNATURE, e);
			PersistenceException pe = new PersistenceException("An error occurred while retrieving objects from the database", e);
			TRACE.throwing(SIGNATURE, pe);
			throw pe;
		}
		finally
		{
			finalizeDB(connection, new Statement[] { selectStmt }, rs);
		}		
		
		T[] result = resultList.toArray((T[])Array.newInstance(clazz, resultList.size()));
		
		TRACE.exiting(SIGNATURE, result);
		
		return result;				
	}
	
	/**
		* Constructs a persistable object from a result set row.
		*
		* @param clazz the type of object to construct
		* @param typeInfo information about the type of object to construct
		* @param rs result set containing the object data
		* @return the constructed object
		* @throws PersistenceException in case a problem occurs while constructing an object
		*/
	private <T extends Persistable> T createObjectFromResultSet(Class<T> clazz, TypeInfo typeInfo, ResultSet rs) throws PersistenceException
	{
		// Each attribute adds one constructor parameter in declaration order. The class therefore
		// needs a public constructor whose parameter types follow that order exactly, with
		// primitives for BOOLEAN and INTEGER and java.util.Date for both date types.
		final String SIGNATURE = "createObjectFromResultSet(Class<T>, TypeInfo, ResultSet)";
		TRACE.entering(SIGNATURE, new Object[] { clazz, typeInfo, rs });
		
		Attribute[] attribs = typeInfo.getAttributes();
		
		Class[] paramTypes = new Class[attribs.length];
		Object[] params = new Object[attribs.length];
		
		for (int ii = 0; ii < attribs.length; ii++)
		{
			try
			{
				switch (attribs[ii].getSqlType())
				{
					case Types.VARCHAR:
					case Types.CHAR:
						paramTypes[ii] = (Class)attribs[ii].getType();
						
						params[ii] = StatementHelper.decodeString(attribs[ii], rs.getString(attribs[ii].getName()));
						
						// GUIDs are stored as hex strings and parsed back here. A null column
						// stays null rather than being parsed.
						if (params[ii] != null && IGUID.class.isAssignableFrom(attribs[ii].getType()))
						{
							params[ii] = GUIDFactory.getInstance().parseHexGUID((String)params[ii]);
						}
						break;
					case Types.TIMESTAMP:
						paramTypes[ii] = Date.class;
						
						// A java.sql.Timestamp is a java.util.Date, so it fits the Date parameter
						// declared above.
						params[ii] = rs.getTimestamp(attribs[ii].getName());
						break;
					case Types.JAVA_OBJECT:
						paramTypes[ii] = (Class)attribs[ii].getType();
						
						params[ii] = byteArrayToObject(rs.getBytes(attribs[ii].getName()));
						break;
					case Types.ARRAY:
						paramTypes[ii] = (Class)attribs[ii].getType();
						
						// The column holds the line format written by arrayToByteArray; see that
						// method.
						InputStream arrayStream = rs.getBinaryStream(attribs[ii].getName());
						
						params[ii] = (arrayStream == null ? null : arrayFromStream(arrayStream));
						break;
					// custom type code for references to other persistable objects
					case 4242:
					{
						paramTypes[ii] = (Class)attribs[ii].getType();
						
						InputStream binaryStream = rs.getBinaryStream(attribs[ii].getName());
						
						// A reference column may not be null: the referenced object is loaded
						// eagerly, and a missing reference fails the whole row.
						if (binaryStream == null)
						{
							throw new IOException(new StringBuffer("Found <null> for object attribute ").append(attribs[ii].getName()).append(" of type ").append(attribs[ii].getType()).toString());
						}
						
						// Runs a separate retrieveObject on its own connection for every row with
						// a reference, so loading a list makes one more query per reference.
						params[ii] = deserializePersistable(binaryStream);
						break;
					}
					case Types.BLOB:
						paramTypes[ii] = byte[].class;
						
						params[ii] = rs.getBytes(attribs[ii].getName());
						break;
					case Types.CLOB:
						paramTypes[ii] = String.class;
						
						params[ii] = rs.getString(attribs[ii].getName());
						break;
					case Types.BOOLEAN:
						paramTypes[ii] = boolean.class;
						
						// Booleans are stored as small integers. Zero reads as false; any other
						// value, including a NULL column that reads as 0 ... reads accordingly:
						// NULL gives false.
						params[ii] = (rs.getShort(attribs[ii].getName()) == 0?Boolean.FALSE:Boolean.TRUE);
						break;
					case Types.DATE:
						paramTypes[ii] = Date.class;
						
						params[ii] = rs.getDate(attribs[ii].getName());
						break;
					case Types.INTEGER:
						paramTypes[ii] = int.class;
						
						// A NULL column reads as 0 here, since getInt cannot return null.
						params[ii] = new Integer(rs.getInt(attribs[ii].getName()));
						break;
					default:
						throw new PersistenceException("The JDBC data type " + attribs[ii].getSqlType() + " used by the attribute \"" + attribs[ii].getName() + "\" is not supported");
				}
			}
			catch (SQLException e)
			{
				// The handler always throws, so the loop stops at the first attribute that fails.
				handleAttributeRetrievalException(clazz, SIGNATURE, attribs[ii], e);
			}
			catch (IOException e)
			{
				handleAttributeRetrievalException(clazz, SIGNATURE, attribs[ii], e);
			}
			catch (ClassNotFoundException e)
			{
				handleAttributeRetrievalException(clazz, SIGNATURE, attribs[ii], e);
			}
			catch (GUIDFormatException e)
			{
				handleAttributeRetrievalException(clazz, SIGNATURE, attribs[ii], e);	
			}
		}
		
		T result = null;
		
		try
		{
			// getConstructor finds public constructors only; a missing match ends in
			// NoSuchMethodException, which is wrapped.
			Constructor<T> ctor = clazz.getConstructor(paramTypes);
			
			result = ctor.newInstance(params);
		}
		catch (SecurityException e)
		{
			handleReflectionException(SIGNATURE, clazz, e);
		}
		catch (NoSuchMethodException e)
		{
			handleReflectionException(SIGNATURE, clazz, e);
		}
		catch (IllegalArgumentException e)
		{
			handleReflectionException(SIGNATURE, clazz, e);
		}
		catch (InstantiationException e)
		{
			handleReflectionException(SIGNATURE, clazz, e);
		}
		catch (IllegalAccessException e)
		{
			handleReflectionException(SIGNATURE, clazz, e);
		}
		catch (InvocationTargetException e)
		{
			// The handler unwraps this exception, so the constructor's own exception becomes the
			// cause.
			handleReflectionException(SIGNATURE, clazz, e);
		}
		
		TRACE.exiting(SIGNATURE, result);
		
		return result;
	}
	
	/**
		* Creates an object array from an <code>InputStream</code>.
		* 
		* @param inStream stream with the serialized form of an object array
		* @return object array that was read from the input stream
		* @throws ClassNotFoundException in case the object array can't be constructed
		* @throws IOException in case a problem occurs while reading from the stream
		* @throws SQLException in case the array element type is not supported
		*/
	private Object[] arrayFromStream(InputStream inStream) throws ClassNotFoundException, IOException, SQLException
	{
		// Reads the array format: the first line is the element class name, and each following
		// line is one element with CR/LF unescaped. For example the lines "java.lang.Integer",
		// "1", "23" give Integer[]{1, 23}.
		final String SIGNATURE = "arrayFromStream(InputStream)";
		TRACE.entering(SIGNATURE, new Object[] { inStream });
		
		List<Object> result = new LinkedList<Object>();
		
		LineNumberReader in = new LineNumberReader(new InputStreamReader(inStream, "UTF-8"));
		
		Object[] resultArray = null;
		
		try
		{
			// Loads the element class named in the stream. Only String and Integer are then
			// accepted, and any other class fails with SQLException at its first element.
			Class clazz = Class.forName(in.readLine());
			
			String value;
			
			while ((value = in.readLine()) != null)
			{
				value = StringUtil.unescapeCRLF(value);
				
				if (String.class.equals(clazz))
				{
					result.add(value);
				}
				else if (Integer.class.equals(clazz))
				{
					result.add(Integer.valueOf(value));
				}
				else
				{
					throw new SQLException("Unsupported array data type: " + clazz.getName());
				}
			}
			
			// With no element lines this yields a zero-length array of the named class, not null.
			resultArray = result.toArray((Object[])Array.newInstance(clazz, result.size()));
		}
		finally
		{
			in.close();
		}
		
		TRACE.exiting(SIGNATURE, resultArray);
		
		return resultArray;
	}
	
	/**
		* Writes an object array to a byte array.
		*
		* @param array the array to write
		* @return byte array with the serialized object array
		* @throws UnsupportedEncodingException in case an unsupported encoding was used
		* @throws SQLException in case there was an unknown array element type
		*/
	private byte[] arrayToByteArray(Object[] array) throws UnsupportedEncodingException, SQLException 
	{
		// Writes the format read by arrayFromStream. CR and LF inside elements are escaped so each
		// element stays on one line.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(new OutputStreamWriter(baos, "UTF-8"));

		Class clazz = array.getClass().getComponentType();

		// Checked before writing, so unsupported arrays never produce partial output.
		if (!String.class.equals(clazz) && !Integer.class.equals(clazz))
		{
			throw new SQLException("Unsupported array data type: " + clazz.getName());
		}
		
		try
		{
			// println uses the platform line separator. readLine on the reading side accepts both
			// LF and CRLF.
			out.println(clazz.getName());
			
			for (int ii = 0; ii < array.length; ii++)
			{
				out.println(StringUtil.escapeCRLF(array[ii].toString()));
			}

			out.flush();
		}
		finally
		{
			out.close();
		}

		return baos.toByteArray();
	}
	
	/**
		* Deletes the existing foreign object, persists the new one and writes its foreign key to a byte array.
		* 
		* @param tableName name of the table that is to be queried
		* @param parentAttribs parent object attributes
		* @param parentValues parent object attribute value
		* @param attrib the foreign object attribute definition
		* @param obj object to serialize
		* @return byte array with the representation of the object
		* @throws PersistenceException 
		* @throws IOException
		* @throws ClassNotFoundException
		* @throws SQLException
		*/
	private byte[] serializePersistable(String tableName, Attribute[] parentAttribs, Object[] parentValues,
		Attribute attrib, Persistable obj) throws PersistenceException, IOException, ClassNotFoundException, SQLException 
	{
		// Has side effects beyond serializing: it deletes the object currently referenced by the
		// parent row, persists the new object, and then writes the new object's key.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter out = new PrintWriter(new OutputStreamWriter(baos, "UTF-8"));

		try 
		{
			// Selects only the reference column of the parent row, matched by the parent's key
			// values.
			String statement = StatementBuilder.buildSelectFewAttributesStatement(tableName, new Attribute[]{attrib}, parentAttribs, parentValues);

			Connection connection = null;
			PreparedStatement ps = null;
			ResultSet rs = null;

			try
			{
				connection = getConnection(true);
				ps = connection.prepareStatement(statement);

				// valuesAreKeys is false here, so the key values are taken at their own positions
				// in the parent's full value array.
				setKeys(ps, tableName, parentAttribs, parentValues, 1, false, true);

				rs = ps.executeQuery();

				// No existing row means the parent is being inserted, so there is no earlier
				// reference to remove.
				if (rs.next()) 
				{
					// delete existing foreign object
					ForeignKey foreignKey = foreignKeyFromStream(rs.getBinaryStream(attrib.getName()));

					TypeInfo typeInfo = getTypeInfo(foreignKey.getClazz());

					deleteObject(connection, typeInfo.getTableName(), typeInfo.getAttributes(), foreignKey.getKeyValues(), true);
				}
			}
			finally
			{
				// Closes its own connection before persisting. persistObject opens another one and
				// joins the active transaction rather than starting a new one.
				finalizeDB(connection, new Statement[] { ps }, rs);
			}
			// persist new foreign object
			persistObject(obj);

			// Output format: the referenced class name, then for each key attribute a type-name
			// line and a value line. For example a String key "k1" adds the lines
			// "java.lang.String" and "k1".
			out.println(obj.getClass().getName());

			Attribute[] attribs = obj.getDeclaredAttributes();
			Object[] values = obj.getAttributeValues();

			for (int ii = 0; ii < attribs.length; ii++)
			{
				if (attribs[ii] instanceof KeyAttribute)
				{
					// A key value of null fails here with NullPointerException, so referenced
					// objects need all keys set.
					if (IGUID.class.isAssignableFrom(values[ii].getClass()))
					{
						// The interface name is written, not the concrete GUID class, so the
						// reader can pick the parser from the type name.
						out.println(IGUID.class.getName());

						out.println(StringUtil.escapeCRLF(((IGUID)values[ii]).toHexString()));
					}
					else if (String.class.equals(values[ii].getClass()) || Integer.class.equals(values[ii].getClass()))
					{
						out.println(values[ii].getClass().getName());

						out.println(StringUtil.escapeCRLF(values[ii].toString()));
					}
					else
					{
						throw new SQLException("Unsupported foreign key data type: " + values[ii].getClass().getName());
					}
				}
			}

			out.flush();
		}
		finally
		{
			out.close();
		}

		return baos.toByteArray();
	}
	
	/**
		* De-serializes a persistable object associated with an object.
		*
		* @param inStream the stream with the serialized object
		* @return the de-serialized object
		* @throws IOException in case a problem occurs while accessing the stream
		* @throws SQLException in case the foreign key data type is not supported
		* @throws ClassNotFoundException in case the class of the foreign object cannot be found
		* @throws PersistenceException in case the object could not be retrieved
		*/
	private Object deserializePersistable(InputStream inStream) throws IOException, SQLException, ClassNotFoundException, PersistenceException
	{
		// Loads the referenced object by its stored keys. A stale reference with no matching row
		// yields null.
		ForeignKey foreignKey = foreignKeyFromStream(inStream);

		return retrieveObject(foreignKey.getClazz(), foreignKey.getKeyValues());
	}
	
	/**
		* Creates a foreign key instance from an <code>InputStream</code>.
		*
		* @param inStream stream with the serialized form of a foreign key
		* @return foreign key that was constructed
		* @throws IOException in case a problem occurs while reading from the stream
		* @throws ClassNotFoundException in case the class of the foreign key object cannot be found
		* @throws SQLException in case the foreign key object cannot be de-serialized
		*/
	private ForeignKey foreignKeyFromStream(InputStream inStream) throws IOException, ClassNotFoundException, SQLException
	{
		// Reads the format written by serializePersistable: the class name line, then type-name
		// and value lines in pairs until the end of the stream.
		final String SIGNATURE = "foreignKeyFromStream(InputStream)";

		LineNumberReader in = new LineNumberReader(new InputStreamReader(inStream, "UTF-8"));

		List<Object> keyValues = new LinkedList<Object>();

		String clazzName = in.readLine();

		// The cast is unchecked. A class name that is not a Persistable fails only later, when the
		// type registry is consulted.
		Class<? extends Persistable> clazz = (Class<? extends Persistable>)Class.forName(clazzName);

		String keyClazzName;
		
		while ((keyClazzName = in.readLine()) != null)
		{
			String keyValueStr = StringUtil.unescapeCRLF(in.readLine());

			Object keyValue = null;
			
			if (String.class.getName().equals(keyClazzName))
			{
				keyValue = keyValueStr;
			}
			else if (Integer.class.getName().equals(keyClazzName))
			{
				keyValue = Integer.valueOf(keyValueStr);
			}
			else if (IGUID.class.getName().equals(keyClazzName))
			{
				try
				{
					keyValue = GUIDFactory.getInstance().parseHexGUID(keyValueStr);
				}
				catch (GUIDFormatException e)
				{
					TRACE.catching(SIGNATURE, e);
					// Rewrapped as ClassNotFoundException so callers that already catch it also
					// cover malformed GUIDs.
					throw new ClassNotFoundException("Unable to parse IGUID", e);
				}
			} 
			else
			{
				throw new SQLException("Unsupported foreign key data type: " + keyClazzName);
			}

			// Key values keep stream order, which is the declaration order of the key attributes,
			// as retrieveObject and deleteObject expect.
			keyValues.add(keyValue);
		}

		return new ForeignKey(clazz, keyValues.toArray());
	}
	
	/**
		* Sets object attributes in a prepared statement.
		*
		* @param stmt the prepared statement in which to set the attributes
		* @param tableName name of the table that is to be queried
		* @param attribs attributes to set
		* @param values attribute values
		* @param setKeys if <code>true</code> then key attributes should be set
		* @return index of the next parameter to set
		* @throws PersistenceException in case there was a problem processing an attribute
		* @throws SQLException in case a problem occurs when accessing the underlying database
		*/
	private int setAttributes(PreparedStatement stmt, String tableName, Attribute[] attribs, Object[] values, boolean setKeys) 
		throws PersistenceException, SQLException 
	{
		// Binds attributes from parameter 1. Keys are included only when setKeys is true, and
		// nulls become SQL NULL instead of being skipped.
		return setParams(stmt, tableName, attribs, values, 1, setKeys, true, false, false);	
	}
	
	/**
		* Sets key attributes in a prepared statement.
		*
		* @param stmt the prepared statement in which to set the attributes
		* @param tableName name of the table that is to be queried
		* @param attribs attributes to set
		* @param values key attribute values
		* @param offset index of the first parameter to set
		* @param valuesAreKeys if <code>true<code> then the attrib and values parameters constitute key attributes only,
		*		otherwise they denote the entire object
		* @return index of the next parameter to set
		* @param skipNull indicates whether or not to skip <code>null</code> values
		* @throws PersistenceException in case there was a problem processing an attribute
		* @throws SQLException in case a problem occurs when accessing the underlying database
		*/
	private int setKeys(PreparedStatement stmt, String tableName, Attribute[] attribs, Object[] values, int offset, boolean valuesAreKeys, boolean skipNull) 
		throws PersistenceException, SQLException 
	{
		// Binds key attributes only, starting at offset. With skipNull true, null keys take up no
		// placeholder.
		return setParams(stmt, tableName, attribs, values, offset, true, false, valuesAreKeys, skipNull);
	}
	
	/**
		* Sets object attributes and/or key attributes in a prepared statement.
		*
		* @param stmt the prepared statement in which to set the attributes
		* @param tableName name of the table that is to be queried
		* @param attribs attributes to set
		* @param values attribute values
		* @param offset index of the first parameter to set
		* @param setKeys if <code>true<code> then the method sets key attributes
		* @param setAttributes if <code>true</code> then the method sets other attributes
		* @param valuesAreKeys if <code>true</code> then the values parameter only holds the 
		*		key attribute values of an object, otherwise it holds the values of the entire object
		* @param skipNull indicates whether or not to skip <code>null</code> values
		* @return index of the next parameter to set
		* @throws PersistenceException in case there was a problem processing an attribute
		* @throws SQLException in case a problem occurs when accessing the underlying database
		*/
	private int setParams(PreparedStatement stmt, String tableName, Attribute[] attribs, Object[] values, int offset, boolean setKeys, boolean setAttributes, boolean valuesAreKeys, boolean skipNull) 
		throws PersistenceException, SQLException 
	{
		// Walks the attributes in declaration order and binds the selected ones, returning the
		// next free index. The statement's placeholders must follow the same order and the same
		// null skipping.
		final String SIGNATURE = "setParams(PreparedStatement, String, Persistable, int, boolean, boolean, boolean)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { stmt, tableName, attribs, values, new Integer(offset), new Boolean(setKeys), new Boolean(setAttributes), new Boolean(valuesAreKeys), new Boolean(skipNull) });
		}
		
		int idx = offset;
		int jj = 0;
		
		for (int ii = 0; ii < attribs.length; ii++)
		{
			try
			{
				if ((attribs[ii] instanceof KeyAttribute && setKeys) || (setAttributes && !(attribs[ii] instanceof KeyAttribute)))
				{
					int valueIdx;
					
					// In key-only mode the values array is dense: the n-th selected attribute uses
					// values[n]. Otherwise values are parallel to attribs.
					if (valuesAreKeys)
					{
						valueIdx = jj++;
					}
					else
					{
						valueIdx = ii;
					}
					
					// Attributes with no value left are silently skipped. For example, retrieving
					// with one key value on a two-key class binds only the first key.
					if (valueIdx < values.length)
					{
						if (values[valueIdx] == null)
						{
							if (!skipNull)
							{
								// Any skipped null leaves idx unchanged, so later parameters shift
								// down by one.
								stmt.setNull(idx++, attribs[ii].getSqlType());
							}
						}
						else
						{
							switch (attribs[ii].getSqlType())
							{
								case Types.VARCHAR:
								case Types.CHAR:
								case Types.BOOLEAN:
								case Types.INTEGER:
								case Types.TIMESTAMP:
								case Types.DATE:
								{
									// Takes and returns the index rather than incrementing it
									// here, leaving the helper free to decide how many parameters
									// one value uses.
									idx = StatementHelper.setBasicType(stmt, attribs[ii], values[valueIdx], idx);
									break;
								}
								case Types.JAVA_OBJECT:
								{
									stmt.setBytes(idx++, objectToByteArray(values[valueIdx]));
									break;
								}
								// custom type code for references to other persistable objects
								case 4242:
								{
									// Serializing a reference deletes and persists rows itself, so
									// binding this parameter already writes to the database.
									stmt.setBytes(idx++, serializePersistable(tableName, attribs, values, attribs[ii], (Persistable)values[valueIdx]));
									break;
								}
								case Types.ARRAY:
								{
									stmt.setBytes(idx++, arrayToByteArray((Object[])values[valueIdx]));
									break;
								}
								case Types.BLOB:
								{
									stmt.setBytes(idx++, (byte[])values[valueIdx]);
									break;
								}
								case Types.CLOB:
								{
									stmt.setString(idx++, (String)values[valueIdx]);
									break;
								}
								default:
								{
									throw new PersistenceException("The JDBC data type " + attribs[ii].getSqlType() + " used by the attribute \"" + attribs[ii].getName() + "\" is not supported");
								}
							}	
						}
					}
				}
			}
			catch (UnsupportedEncodingException e)
			{
				// All failures for one attribute are rewrapped with its name. PersistenceException
				// is wrapped again as well, not passed through.
				handleSetParamsException(attribs[ii], SIGNATURE, e);
			}
			catch (PersistenceException e)
			{
				handleSetParamsException(attribs[ii], SIGNATURE, e);
			}
			catch (SQLException e)
			{
				handleSetParamsException(attribs[ii], SIGNATURE, e);
			}
			catch (IOException e)
			{
				handleSetParamsException(attribs[ii], SIGNATURE, e);
			}
			catch (ClassNotFoundException e)
			{
				handleSetParamsException(attribs[ii], SIGNATURE, e);
			}
		}
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE, new Integer(idx));
		}
		
		return idx;
	}
	
	/**
		* Finalizes database environment.
		*
		* @param conn the connection to close 
		* @param statements the statements to close
		* @param rs the result set to close
		*/
	public void finalizeDB(Connection conn, Statement[] statements, ResultSet rs)
	{
		// Closes in dependency order: result set, then statements, then connection. Each failure
		// is only logged, so one failing close does not stop the rest and nothing is thrown.
		final String SIGNATURE = "finalizeDB(Connection, Statement[], ResultSet)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { conn, statements, rs });
		}
		
		try
		{
			if (rs != null)
			{
				rs.close();
			}
		}
		catch (SQLException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Could not close result set. Reason: " + e);
		}
		
		// Null arrays and null entries are allowed, so callers can pass statements that were never
		// prepared.
		if (statements != null)
		{
			for (int ii = 0; ii < statements.length; ii++)
			{
				try
				{
					if (statements[ii] != null)
					{
						statements[ii].close();
					}
				}
				catch (SQLException e)
				{
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "Could not close statement. Reason: " + e);
				}	
			}
		}
		
		try
		{
			if (conn != null)
			{
				conn.close();
			}
		}
		catch (SQLException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Could not close connection. Reason: " + e);
		}
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE);
		}
	}
	
	/**
		* Finalizes database environment.
		*
		* @param conn the connection to close
		* @param statements statements to close
		*/
	public void finalizeDB(Connection conn, Statement[] statements)
	{
		final String SIGNATURE = "finalizeDB(Connection, Statement)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { conn, statements });
		}
		
		finalizeDB(conn, statements, null);
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
		* Finalizes database environment.
		*
		* @param statements statements to close
		*/
	public void finalizeDB(Statement[] statements)
	{
		final String SIGNATURE = "finalizeDB(Statement[])";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { statements });
		}
		
		finalizeDB(null, statements, null);
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE);
		}
	}
	
	/**
		* Serializes an <code>Object</code> to a <code>byte[]</code>.
		*
		* @param obj Object to serialize.
		* @return the byte[] result of the serialization
		* @throws PersistenceException in case there was an exception while serializing
		*/
	private byte[] objectToByteArray(Object obj) throws PersistenceException
	{
		final String SIGNATURE = "objectToByteArray(Object)";
		TRACE.entering(SIGNATURE, new Object[] { obj });
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		try 
		{
			// Standard Java serialization; the value must be Serializable, or the IOException is
			// wrapped.
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			oos.flush();
			oos.close();
		}
		catch (IOException e)
		{
			TRACE.catching(SIGNATURE, e);
			
			PersistenceException pe = new PersistenceException("Unable to serialize object of type " + obj.getClass().getName() + " into byte array", e);
			TRACE.throwing(SIGNATURE, pe);
			throw pe;
		}
		
		TRACE.exiting(SIGNATURE);
		
		return baos.toByteArray();
	}
	
	/**
		* Returns the type information of a certain class.
		*
		* @param clazz the type of which to return the type information
		* @return type information
		* @throws IllegalStateException in case the given class hasn't been registered
		*/
	private TypeInfo getTypeInfo(Class<? extends Persistable> clazz)
	{
		// Looks up the registry; on a miss it loads the class once and looks again before failing.
		final String SIGNATURE = "getTypeInfo(Class<? extends Persistable>)";
		TRACE.entering(SIGNATURE, new Object[] { clazz });
		
		TypeInfo typeInfo;
		
		synchronized (this.typeRegistry_)
		{
			typeInfo = this.typeRegistry_.get(clazz);
		}
		
		if (typeInfo == null)
		{
			// loading the class may trigger its registration
			try
			{
				// Loading the class by name runs its static initializer, which may call
				// registerObjectType. The class is resolved through this class's loader, so a
				// class visible only to another loader ends up in the IllegalStateException below.
				Class.forName(clazz.getName());
			}
			catch (ClassNotFoundException e)
			{
				TRACE.catching(SIGNATURE, e);
			}
		
			synchronized (this.typeRegistry_)
			{
				typeInfo = this.typeRegistry_.get(clazz);
			}
			
			if (typeInfo == null)
			{
				IllegalStateException e = new IllegalStateException("The class " + clazz.getName() + " needs to be registered via " + GenericPersistence.class.getName() + ".registerObjectType before invoking this method");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
		}
		
		TRACE.exiting(SIGNATURE, typeInfo);
		
		return typeInfo;
	}
	
	/**
		* De-serializes an <code>Object</code> from a <code>byte[]</code>.
		*
		* @param bytes The byte stream representing the serialized Object.
		* @return the result of the de-serialization
		* @throws PersistenceException in case there was an exception while de-serializing
		*/
	private Object byteArrayToObject(byte[] bytes) throws PersistenceException
	{
		// A null byte array fails in the stream constructor; any failure, including a missing
		// class, becomes a PersistenceException.
		final String SIGNATURE = "byteArrayToObject(byte[])";
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { bytes });
		}
		
		Object obj = null;
		
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			
			ObjectInputStream ois = new ObjectInputStream(bais);
			
			obj = ois.readObject();
			
			ois.close();
		} 
		catch (Exception e)
		{
			TRACE.catching(SIGNATURE, e);
			
			PersistenceException pe = new PersistenceException("Unable to de-serialize object from byte array", e);
			TRACE.throwing(SIGNATURE, pe);
			throw pe;
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE, obj);
		}
		
		return obj;
	}
	
	/**
		* Returns <code>true</code> if the given attribute array specifies any key attributes with
		* a corresponding <code>null</code> value.
		*
		* @param attribs array with the attributes
		* @param values array with the corresponding attribute values
		* @return <code>true</code> if any given object attribute of the given type is a key attribute with a
		*		value of <code>null</code>
		*/
	private boolean hasNullKeys(Attribute[] attribs, Object[] values)
	{
		// Assumes values are parallel to attribs, the full-object layout.
		for (int ii = 0; ii < attribs.length; ii++)
		{
			if ((attribs[ii] instanceof KeyAttribute) && values[ii] == null)
			{
				return true;
			}
		}
		
		return false;
	}

	/**
		* Returns <code>true</code> if the given attribute array specifies any non-key attributes.
		*
		* @param attribs array with the attributes
		* @return <code>true</code> if any given object attribute of the given type is a non-key attribute
		*/
	private boolean hasNonKeyAttribs(Attribute[] attribs)
	{
		for (int ii = 0; ii < attribs.length; ii++)
		{
			if (!(attribs[ii] instanceof KeyAttribute))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
		* Returns <code>true</code> if the given attribute array specifies any key attributes.
		*
		* @param attribs array with the attributes
		* @return <code>true</code> if any given object attribute of the given type is a key attribute
		*/
	private boolean hasKeyAttribs(Attribute[] attribs)
	{
		for (int ii = 0; ii < attribs.length; ii++)
		{
			if (attribs[ii] instanceof KeyAttribute)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
		* Handles an attribute retrieval exception.
		*
		* @param clazz class of the object of which an attribute couldn't be retrieved
		* @param signature the signature identifying the method from which this method was invoked
		* @param attrib the attribute that could not be retrieved
		* @param e the caught exception
		* @throws PersistenceException to signal that a problem occurred while retrieving the attribute
		*/
	private void handleAttributeRetrievalException(Class clazz, String signature, Attribute attrib, Exception e) throws PersistenceException
	{
		// Always throws. The callers' loops and code that follow never run after a failure.
		TRACE.catching(signature, e);
		
		PersistenceException pe = new PersistenceException("An exception occurred while trying to retrieve the attribute " + attrib.getName() + " when constructing " + clazz.getName(), e);
		TRACE.throwing(signature, pe);
		throw pe;
	}
	
	/**
		* Handles a reflection exception.
		*
		* @param signature the signature identifying the method from which this method was invoked
		* @param clazz the class for which the reflexive invocation was made
		* @param e the caught exception
		* @throws PersistenceException to signal that a problem occurred while performing the reflexive operation
		*/
	private void handleReflectionException(String signature, Class clazz, Exception e) throws PersistenceException
	{
		TRACE.catching(signature, e);
		
		Throwable cause;
		
		// Reports the constructor's own exception instead of the reflection wrapper.
		if (e instanceof InvocationTargetException)
		{
			cause = ((InvocationTargetException)e).getCause();
		}
		else
		{
			cause = e;
		}
			
		PersistenceException pe = new PersistenceException("An exception was caught while trying to instantiate an object of type " + clazz.getName(), cause);
		TRACE.throwing(signature, pe);
		throw pe;	
	}
	
	/**
		* Handles an exception that occurred while setting a parameter.
		*
		* @param attrib attribute for which the exception occurred
		* @param SIGNATURE the signature identifying the method from which this method was invoked
		* @param e the caught exception
		* @throws PersistenceException to signal that a problem occurred while setting a parameter of a statement
		*/
	private void handleSetParamsException(Attribute attrib, String SIGNATURE, Exception e) throws PersistenceException
	{
		TRACE.catching(SIGNATURE, e);
		PersistenceException pe = new PersistenceException("An exception was caught while setting the attribute \"" + attrib.getName() + "\"", e);
		TRACE.throwing(SIGNATURE, pe);
		throw pe;
	}

	/**
		* Returns a database connection.
		*
		* @param transactional indicates whether or not to return a "transactional" connection
		* @return a database connection
		* @throws SQLException in case there was an exception while obtaining the database connection
		*/
	private Connection getConnection(boolean transactional) throws SQLException
	{
		// Transactional connections take part in the transaction managed below; the other kind
		// does not, so its writes are not undone by rollbackTransaction.
		if (transactional)
		{
			return ConnectionManager.getInstance().getDBConnection();
		}
		else
		{
			 return ConnectionManager.getInstance().getNoTXDBConnection();	
		}
	}
	
	/**
		* Begins a new transaction unless one is already active.
		*
		* @return a transaction ticket, or <code>null</code> if a transaction was already active
		* @throws PersistenceException in case the transaction cannot be started
		*/
	protected TxTicket beginTransaction() throws PersistenceException
	{
		final String SIGNATURE = "beginTransaction()";
		TRACE.entering(SIGNATURE);
		
		TxTicket ticket = null;
		
		try
		{	
			// Joins an existing transaction rather than nesting. Only the method that starts the
			// transaction gets a ticket and ends it.
			if (!TxManagerFactory.getInstance().getTxManager().isTransactionActive())
			{
				ticket = TxManagerFactory.getInstance().getTxManager().beginTransaction();
			}	
		}
		catch (TxManagerException e)
		{
			TRACE.catching(SIGNATURE, e);
			PersistenceException pe = new PersistenceException("Unable begin transaction", e);
			TRACE.throwing(SIGNATURE, pe);
			throw pe;
		}
		
		TRACE.exiting(SIGNATURE, ticket);
		
		return ticket;
	}
	
	/**
		* Commits the transaction associated with the given transaction ticket.
		*
		* @param ticket the ticket for which to commit the transaction
		* @throws PersistenceException in case the transaction cannot be committed
		*/
	protected void commitTransaction(TxTicket ticket) throws PersistenceException
	{
		final String SIGNATURE = "commitTransaction(TxTicket)";
		TRACE.entering(SIGNATURE, new Object[] { ticket });
		
		// A null ticket means an outer caller owns the transaction, so nothing is committed here.
		if (ticket != null)
		{
			try
			{
				TxManagerFactory.getInstance().getTxManager().commit(ticket);	
			}
			catch (TxManagerException e)
			{
				TRACE.catching(SIGNATURE, e);
				PersistenceException pe = new PersistenceException("Unable to commit transaction", e);
				TRACE.throwing(SIGNATURE, pe);
				throw pe;
			}
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
		* Rolls back the transaction that is associated with the given transaction ticket.
		*
		* @param ticket the ticket for which to roll back the transaction
		* @throws PersistenceException in case the transaction cannot be rolled back
		*/
	protected void rollbackTransaction(TxTicket ticket) throws PersistenceException
	{
		final String SIGNATURE = "rollbackTransaction(TxTicket)";
		TRACE.entering(SIGNATURE, new Object[] { ticket });
		
		// A null ticket means an outer caller owns the transaction, so nothing is rolled back
		// here; the caller still sees the rethrown exception.
		if (ticket != null)
		{
			try
			{
				TxManagerFactory.getInstance().getTxManager().rollback(ticket);
			}
			catch (TxManagerException e)
			{
				TRACE.catching(SIGNATURE, e);
				
				PersistenceException pe = new PersistenceException("Unable to roll back transaction", e);
				TRACE.throwing(SIGNATURE, pe);
				throw pe;
			}
		}
		
		TRACE.exiting(SIGNATURE);
	}
}
