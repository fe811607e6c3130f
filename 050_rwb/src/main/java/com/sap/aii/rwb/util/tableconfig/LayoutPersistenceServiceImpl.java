package com.sap.aii.rwb.util.tableconfig;

import com.sap.aii.rwb.exceptions.DatabaseAccessException;
import com.sap.aii.rwb.exceptions.JndiLookupException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Each public operation opens and closes its own connection from the data source. Writes run
 * inside a TxManager level and commit locally only when no global transaction is active.
 */
public class LayoutPersistenceServiceImpl extends LayoutPersistenceService {

  /** 
   * Logger for recording this class behavior. 
   */
  private final static com.sap.aii.utilxi.log.api.Logger logger = com.sap.aii.utilxi.log.api.Logger.getLogger(LayoutPersistenceServiceImpl.class.getName());

 
  //-----------------------------------------------------------------------
  // Name of the tables in the database
  //-----------------------------------------------------------------------

  /**
   * The database table XI_RWB_LAYOUT_HDR contains the layout headers.
   *
   * This table has the following columns:
   * LAYOUT_ID   A unique identifier 
   * LAYOUT_NAME The name for the layout
   * TABLE_NAME  The name of the table this layout is for.
   * CREATE_USER The user that has created this layout.
   * GLOBAL_ACCESS 1 for a global layout, 0 for a user specific one.
   * COMMENT     A descriptive comment for the layout.
   * CHANGE_USER An optional filled user name of the last change to the layout.
   * CHANGE_TIMESTAMP  An optional filled database timestamp of the last change 
   *                   of the layout.
   */
  private static final String DATABASE_TABLE_XI_RWB_LAYOUT_HDR = "XI_RWB_LAYOUT_HDR";

  private static final String XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_ID         = "LAYOUT_ID";
  private static final String XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_NAME       = "LAYOUT_NAME";
  private static final String XI_RWB_LAYOUT_HDR_COLUMN_TABLE_NAME        = "TABLE_NAME";
  private static final String XI_RWB_LAYOUT_HDR_COLUMN_CREATE_USER       = "CREATE_USER";
  private static final String XI_RWB_LAYOUT_HDR_COLUMN_GLOBAL_ACCESS	 = "GLOBAL_ACCESS";
  private static final String XI_RWB_LAYOUT_HDR_COLUMN_COMMENT           = "COMMENT";
  private static final String XI_RWB_LAYOUT_HDR_COLUMN_CHANGE_USER       = "CHANGE_USER";
  private static final String XI_RWB_LAYOUT_HDR_COLUMN_CHANGE_TIMESTAMP  = "CHANGE_TIMESTAMP";


  /**
   * The database table XI_RWB_LAYOUT_BODY contains the layout details 
   * for the layout headers in the database table XI_RWB_LAYOUT_HDR.
   *
   * This table has the following columns:
   * LAYOUT_ID 		A unique identifier 
   * ATTRIBUTE_NAME     For table layouts this is the column name. 
   * ATTRIBUTE_VALUE    For table layouts this is the column visibility.
   * ORIGINAL_TYPE 		The string representation of the Java class of the 
   *                    attribute value. For table layouts this is currently 
   *                    always "class java.lang.Boolean"
   */
   private static final String DATABASE_TABLE_XI_RWB_LAYOUT_BODY  = "XI_RWB_LAYOUT_BODY";
  
   private static final String XI_RWB_LAYOUT_BODY_COLUMN_LAYOUT_ID        = "LAYOUT_ID";
   private static final String XI_RWB_LAYOUT_BODY_COLUMN_ATTRIBUTE_NAME   = "ATTRIBUTE_NAME";
   private static final String XI_RWB_LAYOUT_BODY_COLUMN_ATTRIBUTE_VALUE  = "ATTRIBUTE_VALUE";
   private static final String XI_RWB_LAYOUT_BODY_COLUMN_ORIGINAL_TYPE    = "ORIGINAL_TYPE";


  /**
   * The database table XI_RWB_LAYOUT_DEFA contains the user specific 
   * default layouts for a tables. 
   *
   * There can be only one default per user and table.
   *  
   * This table has the following columns:
   * LAYOUT_ID   A unique identifier of the default layout.
   * USER_NAME   The name (unique identifier) of the user.
   */
  private static final String DATABASE_TABLE_XI_RWB_LAYOUT_DEFA  = "XI_RWB_LAYOUT_DEFA";

  private static final String XI_RWB_LAYOUT_DEFA_COLUMN_LAYOUT_ID  = "LAYOUT_ID";
  private static final String XI_RWB_LAYOUT_DEFA_COLUMN_USER_NAME  = "USER_NAME";
  
  //-----------------------------------------------------------------------
  // JNDI lookup name
  //-----------------------------------------------------------------------
  private static final String JNDI_LOOKUP_NAME_DATABASE_CONNECTION = "jdbc/SAP/BC_XI_AF";
  
  /**
   * Set once in the constructor and never null afterwards, because the constructor throws instead
   * of leaving it unset.
   */
  private DataSource dataSource = null;
  
  //-----------------------------------------------------------------------
  // Transaction Manager
  //-----------------------------------------------------------------------
  private boolean isGlobalTransaction = false;  

  
  //-----------------------------------------------------------------------
  // Constructors
  //-----------------------------------------------------------------------

  /**
   * Looks up the data source via JNDI and assigns it for further usage.
   * Determines whether a global transaction is active.
   *
   * @throws JndiLookupException if lookup of the data source fails.
   * @throws DatabaseAccessException if the transaction state cannot
   *           be determined.
   */
  protected LayoutPersistenceServiceImpl()
    throws JndiLookupException, DatabaseAccessException {

    String method = com.sap.aii.utilxi.log.api.LogUtil.currentMethod();
    logger.entering(method);

    try {
      //--------------------------------------------------------------
      // Look up the data source
      //--------------------------------------------------------------
      javax.naming.InitialContext initialContext = new javax.naming.InitialContext();
      // The cast fails with ClassCastException when the JNDI entry is not a DataSource. That case
      // is reported as JndiLookupException like a naming failure.
      dataSource = (DataSource) initialContext.lookup(JNDI_LOOKUP_NAME_DATABASE_CONNECTION);
      // A null lookup result is rejected here, so every method can call dataSource.getConnection()
      // without a null check.
      if (dataSource == null) {
        logger.error("Error looking up " + DataSource.class.getName() +
          ": " + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + ". " +
          "The data source is <null>.");
        throw new JndiLookupException("Error looking up " + DataSource.class.getName() +
          ": " + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + ". " +
          "The data source is <null>.");  
      } else {
        logger.debug(method + ". Instantiated a DataSource object.");
      }

    } catch(NamingException ne) {
      logger.error("A naming exception is encountered, couldn't " +
        "instantiate the " + DataSource.class.getName() + ": " + 
        JNDI_LOOKUP_NAME_DATABASE_CONNECTION + ". " +
        "Cause: " + ne.toString(), ne);
      throw new JndiLookupException("A naming exception is encountered, couldn't " +
        "instantiate the " + DataSource.class.getName() + ": " + 
        JNDI_LOOKUP_NAME_DATABASE_CONNECTION + ".", ne);  

    } catch(ClassCastException cce) {
      logger.error("ClassCastException while looking up " + DataSource.class.getName() + 
        ":" + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + ". " +
        "Cause: " + cce.toString(), cce);
      throw new JndiLookupException("ClassCastException while looking up " + 
        DataSource.class.getName() + ": " + 
        JNDI_LOOKUP_NAME_DATABASE_CONNECTION + ".", cce);  

    } catch(Exception e) {
      logger.error("Exception while looking up " + DataSource.class.getName() + 
        ":" + JNDI_LOOKUP_NAME_DATABASE_CONNECTION + ". " +
        "Cause: " + e.toString(), e);
      throw new JndiLookupException("Exception while looking up " + 
        DataSource.class.getName() + ": " + 
        JNDI_LOOKUP_NAME_DATABASE_CONNECTION + ".", e);  
    }

    try {
      //--------------------------------------------------------------
      // Set the transaction manager
      //--------------------------------------------------------------
      isGlobalTransaction = com.sap.transaction.TxManager.isTxActive();
      
      logger.debug("Transaction runs under: Global-Transaction: " +
        new Boolean(isGlobalTransaction).toString() + ".");
    
    } catch (com.sap.transaction.TxRollbackException tre) {
      logger.error("A TxRollbackException is encountered, couldn't " +
        "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
        "Cause: " + tre.toString(), tre);
      throw new DatabaseAccessException("A TxRollbackException is encountered, couldn't " +
        "instantiate the " + com.sap.transaction.TxManager.class.getName() + ".", tre);  

    } catch (com.sap.transaction.TxException te) {
      logger.error("A TxException is encountered, couldn't " +
        "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
        "Cause: " + te.toString(), te);
      throw new DatabaseAccessException("A TxException is encountered, couldn't " +
        "instantiate the " + com.sap.transaction.TxManager.class.getName() + ".", te);  
    }

      logger.exiting(method);
  }

  
  //-----------------------------------------------------------------------
  // Helper methods
  //-----------------------------------------------------------------------

  /**
   * Reads the database ID of the layout whose LAYOUT_NAME and TABLE_NAME
   * match the given values from the database table XI_RWB_LAYOUT_HDR.
   * 
   * @param layoutName The value of column LAYOUT_NAME in XI_RWB_LAYOUT_HDR. 
   *                   Must not be <code>null</code>.
   * @param tableName  The value of column TABLE_NAME in XI_RWB_LAYOUT_HDR.
   *                   Must not be <code>null</code>.
   * @return The database ID of the layout according to the <code>layoutName</code>
   *         and <code>tableName</code> argument. 
   * @throws NullPointerException         If one of the arguments is <code>null</code>. 
   * @throws LayoutNotFoundException      If no layout is found with the given 
   *                                      values of <code>layoutName</code> and 
   *                                      <code>tableName</code> argument.
   * @throws DatabaseAccessException      If there are any problems while accessing 
   *                                      the database.
   */
  private int getLayoutID(String layoutName, String tableName)
   throws LayoutNotFoundException, NullPointerException, DatabaseAccessException {
    
    String method = "LayoutPersistenceServiceImpl.getLayoutID(String layoutName, String tableName)";
    logger.entering(method);
    logger.debug(method + " Entered with layoutName: " + layoutName +
      ", tableName: " + tableName + ".");

    //-----------------------------------------------------------------
    // Precondition
    //-----------------------------------------------------------------
    if (layoutName == null) {
      logger.debug("Illegal Argument: layoutName is <null>");
      throw new NullPointerException("layoutName");
    }
    if (tableName == null) {
      logger.debug("Illegal Argument: tableName is <null>");
      throw new NullPointerException("tableName");
    }
    
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet queryResult = null;
    int layoutID = -1;
    
    try {
      
      connection = dataSource.getConnection();
      if (connection == null) {
        logger.error("The Connection is null. Couldn't get database connection.");
        throw new DatabaseAccessException("The Connection is null. Couldn't " +
          "get database connection.");
      }
          
      //-------------------------------------------------------------
      // Load the given layout header information 
      // from the database table XI_RWB_LAYOUT_HDR.
      //-------------------------------------------------------------
      String query = "SELECT " + XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_ID + 
        " FROM " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR + 
        " WHERE " + XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_NAME + " = ?" + 
        " AND " + XI_RWB_LAYOUT_HDR_COLUMN_TABLE_NAME + " = ?";
  
      preparedStatement = connection.prepareStatement(query);
      preparedStatement.setString(1, layoutName);
      preparedStatement.setString(2, tableName);
      queryResult = preparedStatement.executeQuery();

      // Only the first matching header row is used. If name and table match several rows, which ID
      // is returned depends on the database's row order.
      if (queryResult.next()) {
        layoutID = queryResult.getInt(
          XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_ID);
        logger.debug("Layout with LayoutName=" + layoutName +
          " and TableName=" + tableName +
          " found. Layout ID is: " + layoutID);

      } else {
        logger.info("No layout found with LayoutName=" + layoutName +
          " and TableName=" + tableName + ".");
        throw new LayoutNotFoundException("No layout found with LayoutName=" + layoutName +
          " and TableName=" + tableName + ".");
      }

    } catch(SQLException sqle) {
      logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
        "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
        "Cause: " + sqle.toString(), sqle);
      throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
        "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
    
    } finally {
      // close the corresponding database connection ressources
      try {
		if (queryResult != null) queryResult.close();
		if (preparedStatement != null) preparedStatement.close();
    	if (connection != null) connection.close();

      } catch(SQLException sqle) {
        logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
          "Cause: " + sqle.toString(), sqle);
        throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
      }
    }

    // An empty result has already thrown above, so this only rejects a stored LAYOUT_ID of -1,
    // which is treated as not found.
    if (layoutID == -1) {
      logger.info("Invalid layout ID.");
      throw new LayoutNotFoundException("Invalid layout ID.");
    }

    logger.exiting(method);
    return layoutID;
  }

  
  //-----------------------------------------------------------------------
  // Implementation of abstract methods in LayoutPersistenceService
  //-----------------------------------------------------------------------

  /**
   * Deletes the table layout whose LAYOUT_NAME and TABLE_NAME
   * match the given values from the database tables 
   * XI_RWB_LAYOUT_HDR, XI_RWB_LAYOUT_BODY and XI_RWB_LAYOUT_DEFA.
   * 
   * @param layoutName The value of column LAYOUT_NAME in XI_RWB_LAYOUT_HDR. 
   *                   Must not be <code>null</code>.
   * @param tableName  The value of column TABLE_NAME in XI_RWB_LAYOUT_HDR.
   *                   Must not be <code>null</code>.
   * @throws NullPointerException         If one of the arguments is <code>null</code>. 
   * @throws DatabaseAccessException      If there are any problems while accessing 
   *                                      the database.
   * @throws LayoutNotFoundException      If no layout is found with the given 
   *                                      values of <code>layoutName</code> and 
   *                                      <code>tableName</code> argument.
   */
  public void deleteLayout(String layoutName, String tableName)
   throws NullPointerException, DatabaseAccessException, LayoutNotFoundException {

    String method = "LayoutPersistenceServiceImpl.deleteLayout(String layoutName, String tableName)";
    logger.entering(method);
    logger.debug(method + " Entered with layoutName: " + layoutName +
      ", tableName: " + tableName + ".");

    //-----------------------------------------------------------------
    // Precondition
    //-----------------------------------------------------------------
    if (layoutName == null) {
      logger.debug("Illegal Argument: layoutName is <null>");
      throw new NullPointerException("layoutName");
    }
    if (tableName == null) {
      logger.debug("Illegal Argument: tableName is <null>");
      throw new NullPointerException("tableName");
    }

    com.sap.transaction.TransactionTicket ticket = null;
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    
    try {

      // enter a transaction level for the delete operations
      ticket = com.sap.transaction.TxManager.required(); 
          
      try {
        
        // get the layout id if any
        int id = getLayoutID(layoutName, tableName);

        // set transaction manager flag
        isGlobalTransaction = com.sap.transaction.TxManager.isTxActive();

        connection = dataSource.getConnection();
        if (connection == null) {
          logger.error("The Connection is null. Couldn't get database connection.");
          throw new DatabaseAccessException("The Connection is null. Couldn't " +
            "get database connection.");
        }

        // disable auto commit if necessary
        if (!isGlobalTransaction) {
          connection.setAutoCommit(false);
        }
        
        // Rows are deleted in the order defaults, body, header, so no default or body row is left
        // pointing at a header that is already gone. All three deletes use the ID resolved by name
        // and table.
        String query = "DELETE FROM " + DATABASE_TABLE_XI_RWB_LAYOUT_DEFA +  
          " WHERE " + XI_RWB_LAYOUT_DEFA_COLUMN_LAYOUT_ID + " = ?";
  
        preparedStatement = connection.prepareStatement(query);
        preparedStatement.setInt(1, id);
        
        preparedStatement.executeUpdate();
        // Each statement is closed and nulled straight away, so the finally block only closes one
        // that an exception left open.
        preparedStatement.close();
        preparedStatement = null;

		query = "DELETE FROM " + DATABASE_TABLE_XI_RWB_LAYOUT_BODY +  
		  " WHERE " + XI_RWB_LAYOUT_BODY_COLUMN_LAYOUT_ID + " = ?";
		preparedStatement = connection.prepareStatement(query);
		preparedStatement.setInt(1, id);
		preparedStatement.executeUpdate();
		preparedStatement.close();
		preparedStatement = null;
		
		query = "DELETE FROM " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR +  
		  " WHERE " + XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_ID + " = ?";
		preparedStatement = connection.prepareStatement(query);
		preparedStatement.setInt(1, id);
		preparedStatement.executeUpdate();
		preparedStatement.close();
		preparedStatement = null;
		
        // commit if necessary
        if (!isGlobalTransaction) {
        	connection.commit();
        }

      } catch (LayoutNotFoundException lnfe) {
        logger.debug("No Layout with LayoutName=" + layoutName +
          " and Tablename=" + tableName + " found. Nothing deleted.");
        throw lnfe;
      }

      // commit the transaction
      com.sap.transaction.TxManager.commitLevel(ticket);

    } catch(com.sap.transaction.TxRollbackException tre) {
      // A failure to mark rollback-only is reported in place of the original TxRollbackException.
      try {
        com.sap.transaction.TxManager.setRollbackOnly();
      } catch(Exception e) {
        logger.error("Error occured while rolling back transaction. " +
          "Cause: " + e.toString(), e);
        throw new DatabaseAccessException("Error occured while rolling back transaction. " +
          "Cause: " + e.toString(), e);
      }

      logger.error("A TxRollbackException was encountered. Couldn't " +
        "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
        "Cause: " + tre.toString(), tre);
      throw new DatabaseAccessException("A TxRollbackException was encountered. Couldn't " +
        "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
        "Cause: " + tre.toString(), tre);  
      
    } catch(com.sap.transaction.TxException te) {
      try {
        com.sap.transaction.TxManager.setRollbackOnly();
      } catch(Exception e) {
        logger.error("Error occured while rolling back transaction. " +
          "Cause: " + e.toString(), e);
        throw new DatabaseAccessException("Error occured while rolling back transaction. " +
          "Cause: " + e.toString(), e);
      }

      logger.error("A TxException was encountered. Couldn't " +
        "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
        "Cause: " + te.toString(), te);
      throw new DatabaseAccessException("A TxException was encountered. Couldn't " +
        "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
        "Cause: " + te.toString(), te);  

    } catch(DatabaseAccessException dbae) {
      // The original DatabaseAccessException is rethrown unchanged once the transaction is marked
      // rollback-only.
      try {
        com.sap.transaction.TxManager.setRollbackOnly();
      } catch(Exception e) {
        logger.error("Error occured while rolling back transaction. " +
          "Cause: " + e.toString(), e);
        throw new DatabaseAccessException("Error occured while rolling back transaction. " +
          "Cause: " + e.toString(), e);
      }

      throw dbae;

    } catch(Exception e) {
      try {
        com.sap.transaction.TxManager.setRollbackOnly();
      } catch(Exception e1) {
        logger.error("Error occured while rolling back transaction. " +
            "Cause: " + e1.toString(), e1);
          throw new DatabaseAccessException("Error occured while rolling back transaction. " +
            "Cause: " + e1.toString(), e1);
      }

      // LayoutNotFoundException is caught here because it is a checked Exception. It is rethrown
      // as it is, so callers can tell "not found" from a database failure, even though the
      // transaction is still marked rollback-only.
      if (e instanceof LayoutNotFoundException) {
        throw (LayoutNotFoundException) e;
      }

      logger.error("An Exception occured while accessing the database. " +
        "Cause: " + e.toString(), e);
      throw new DatabaseAccessException("An Exception occured while accessing the database. " +
        "Cause: " + e.toString(), e);      

    } finally {
      // close the corresponding database and transaction ressources
      try {
    	if (preparedStatement != null) preparedStatement.close();
    	if (connection != null) connection.close();

      } catch(SQLException sqle) {

        // The ticket is null only if required() itself failed, and then there is no level to mark.
        if (ticket != null) {
          try {
            com.sap.transaction.TxManager.setRollbackOnly();
          } catch(Exception e) {
            logger.error("Error occured while rolling back transaction. " +
              "Cause: " + e.toString(), e);
            throw new DatabaseAccessException("Error occured while rolling back transaction. " +
              "Cause: " + e.toString(), e);
          }
        }

        logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
          "Cause: " + sqle.toString(), sqle);
        throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
      }

      // leave the transaction level
      if (ticket != null) {
        try {
          com.sap.transaction.TxManager.leaveLevel(ticket);
        } catch (Exception e) {
          logger.error("Error occured while commiting transaction. " +
            "Cause: " + e.toString(), e);
          throw new DatabaseAccessException("Error occured while commiting transaction. " +
            "Cause: " + e.toString(), e);
        }
      }
    }
    logger.exiting(method);
  }
  
  /**
   * Reads all layout names for the given table of the given specific type. 
   * Determines whether layouts of a certain type will be read or not.
   *
   * The LayoutType argument can be one of the 3 values
   * LayoutType.USER_SPECIFIC, LayoutType.GLOBAL, LayoutType.ALL:
   * <ul>
   * <li> LayoutType.USER_SPECIFIC:
   *      Will result in a Set with user specific(private) 
   *      layout names for the given table.
   * <li> LayoutType.GLOBAL:
   *      Will result in a Set with global layout names for the given table.
   * <li> LayoutType.ALL:
   *      Will result in a Set with all layout names for the given table.
   * </ul>
   * <br>
   * 
   * @param type The type of layout. Must not be <code>null</code>
   *        and must be one of the three values LayoutType.USER_SPECIFIC,
   *        LayoutType.GLOBAL, or LayoutType.ALL. 
   * @param tableName  Only layouts for this table will be considered.
   *        Must not be <code>null</code>.
   * @param user The name of the user. Must not be <code>null</code>.
   * @return A Set of <code>java.lang.String</code> corresponding to 
   *         the layout names found in the table for the given user, 
   *         table and specific criteria. The set will be empty if no
   *         matching entry is found in the table.
   * @throws NullPointerException     If one of the arguments is <code>null</code>. 
   * @throws DatabaseAccessException  If there are any problems while accessing 
   *                                  the database.
   */
  public Set<String> getLayoutNames(String tableName, LayoutType type, String user)
  throws NullPointerException, DatabaseAccessException {
    
    String method = "LayoutPersistenceServiceImpl.getLayoutNames(String tableName, LayoutType type, String user)";
    logger.entering(method);
    // type.toString() runs before the checks, so a null type throws NullPointerException here.
    logger.debug(method + " Entered with tableName: " + tableName + 
      ", type: " + type.toString() + ", user: " + user + ".");

    //-----------------------------------------------------------------
    // Precondition
    //-----------------------------------------------------------------
    if (tableName == null) {
      logger.debug("Illegal Argument: tableName is <null>");
      throw new NullPointerException("tableName");
    }
    if (user == null) {
      logger.debug("Illegal Argument: user is <null>");
      throw new NullPointerException("user");
    }
          
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet queryResult = null;
    Set<String> layoutNames = null;
    
    try {

      connection = dataSource.getConnection();
      if (connection == null) {
        logger.error("The Connection is null. Couldn't get database connection.");
        throw new DatabaseAccessException("The Connection is null. Couldn't " +
          "get database connection.");
      }

      //-------------------------------------------------------------
      // Load the layout names matching the given type
      // from the database table XI_RWB_LAYOUT_HDR.
      //-------------------------------------------------------------
		
      String query = "SELECT " + XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_NAME +
        " FROM " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR;

	  // GLOBAL returns only shared layouts, whoever created them. USER_SPECIFIC returns only the
	  // given user's private layouts. ALL returns both of these, and never other users' private
	  // layouts.
	  if (type == LayoutType.GLOBAL){
	  	query = query + " WHERE " +
	  		XI_RWB_LAYOUT_HDR_COLUMN_TABLE_NAME + " = ?" + " AND " +
	  		XI_RWB_LAYOUT_HDR_COLUMN_GLOBAL_ACCESS + " = 1";

			// The parameter order must follow the placeholders: tableName first, then user where
			// the query has a second placeholder.
			preparedStatement = connection.prepareStatement(query);
			// set statement values
			preparedStatement.setString(1, tableName);
      
	  } else if (type == LayoutType.USER_SPECIFIC) {
		query = query + " WHERE " +
	  		XI_RWB_LAYOUT_HDR_COLUMN_TABLE_NAME + " = ?" + " AND " +
	  		XI_RWB_LAYOUT_HDR_COLUMN_GLOBAL_ACCESS + " = 0" + " AND " +
	  		XI_RWB_LAYOUT_HDR_COLUMN_CREATE_USER + " = ?";

			preparedStatement = connection.prepareStatement(query);
			// set statement values
			preparedStatement.setString(1, tableName);
			preparedStatement.setString(2, user);
      
	  } else if (type == LayoutType.ALL) {
		query = query + " WHERE " +
	  		XI_RWB_LAYOUT_HDR_COLUMN_TABLE_NAME + " = ?" + " AND " +
			"(" +
	  		XI_RWB_LAYOUT_HDR_COLUMN_GLOBAL_ACCESS + " = 1" + " OR " +
			"(" +
	  		XI_RWB_LAYOUT_HDR_COLUMN_GLOBAL_ACCESS + " = 0" + " AND " +
	  		XI_RWB_LAYOUT_HDR_COLUMN_CREATE_USER + " = ?" +
			")" +
			")";

			preparedStatement = connection.prepareStatement(query);
			// set statement values
			preparedStatement.setString(1, tableName);
			preparedStatement.setString(2, user);
      
      }

      queryResult = preparedStatement.executeQuery();
      // A set is used, so a name that appears both as a global layout and as the user's private
      // one is returned once. No matching rows give an empty set, not null.
      layoutNames = new HashSet<String>();

      while(queryResult.next()) {
          String currentName = queryResult.getString(XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_NAME);
          layoutNames.add(currentName);
      }

      logger.debug("Layouts found: " + layoutNames.toString());
      

    } catch(SQLException sqle) {
      logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
        "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
        "Cause: " + sqle.toString(), sqle);
      throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
        "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
    
    } finally {
      // close the corresponding database connection ressources
      try {
        if (queryResult != null) queryResult.close();
        if (preparedStatement != null) preparedStatement.close();
        if (connection != null) connection.close();

      } catch(SQLException sqle) {
        logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
          "Cause: " + sqle.toString(), sqle);
        throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
      }
    }

    logger.exiting(method);
    return layoutNames;
  } 
  
  /**
   * Reads the layout with the given ID from the database tables
   * XI_RWB_LAYOUT_HDR and XI_RWB_LAYOUT_BODY.
   * 
   * @param layoutID The value of column LAYOUT_ID in XI_RWB_LAYOUT_HDR. 
   * @return The layout according to the <code>layoutID</code> argument. 
   * @throws LayoutNotFoundException      If no layout header is found for
   *                                      the given ID.
   * @throws DatabaseAccessException      If there are any problems while accessing 
   *                                      the database.
   */
  private TableLayout loadLayout(int layoutID)
    throws LayoutNotFoundException, DatabaseAccessException {
      
    String method = "LayoutPersistenceServiceImpl.loadLayout(int layoutID)";
    logger.entering(method);
    logger.debug(method + " Entered with layoutID: " + layoutID + ".");

    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet queryResult = null;
    TableLayout tableLayout = null;
    
    try {

      connection = dataSource.getConnection();
      if (connection == null) {
        logger.error("The Connection is null. Couldn't get database connection.");
        throw new DatabaseAccessException("The Connection is null. Couldn't " +
          "get database connection.");
      }
          
      //-------------------------------------------------------------
      // Load the given layout header information 
      // from the database table XI_RWB_LAYOUT_HDR.
      //-------------------------------------------------------------
      String query = "SELECT * FROM " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR + 
        " WHERE " + XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_ID + " = ?";

      preparedStatement = connection.prepareStatement(query);
      preparedStatement.setInt(1, layoutID);
      queryResult = preparedStatement.executeQuery();

      TableLayoutHeader layoutHeader = null;
        
      // Any GLOBAL_ACCESS value other than 1 is read as a user specific layout.
      if (queryResult.next()) {
        layoutHeader = new TableLayoutHeader(
           queryResult.getString(XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_NAME),
           queryResult.getString(XI_RWB_LAYOUT_HDR_COLUMN_TABLE_NAME),
           queryResult.getString(XI_RWB_LAYOUT_HDR_COLUMN_CREATE_USER),
           queryResult.getInt(XI_RWB_LAYOUT_HDR_COLUMN_GLOBAL_ACCESS) == 1,
           queryResult.getString(XI_RWB_LAYOUT_HDR_COLUMN_COMMENT),
           queryResult.getString(XI_RWB_LAYOUT_HDR_COLUMN_CHANGE_USER),
           queryResult.getTimestamp(XI_RWB_LAYOUT_HDR_COLUMN_CHANGE_TIMESTAMP));
      }

      // The header statement is closed before the body query so it can be reused. Nulling the
      // references keeps the finally block from closing them twice.
      queryResult.close();
      queryResult = null;
      preparedStatement.close();
      preparedStatement = null;

      // A missing header ends the load, even if body rows exist for this ID.
      if (layoutHeader == null) {
        logger.info("No header information for table layout with " +
          "layoutID=" + layoutID + " found.");
        throw new LayoutNotFoundException("No header information for table " +
          "layout with layoutID=" +  layoutID + " found.");
        
      } 

      query = "SELECT " + XI_RWB_LAYOUT_BODY_COLUMN_ATTRIBUTE_NAME + 
        ", " + XI_RWB_LAYOUT_BODY_COLUMN_ATTRIBUTE_VALUE +
        " FROM " + DATABASE_TABLE_XI_RWB_LAYOUT_BODY +
        " WHERE " + XI_RWB_LAYOUT_BODY_COLUMN_LAYOUT_ID + " = ?";
  
      preparedStatement = connection.prepareStatement(query);
      preparedStatement.setInt(1, layoutID);
      queryResult = preparedStatement.executeQuery();
  
      // Keyed by column name, so if the body holds duplicate attribute names, the last row read
      // wins.
      HashMap<String, Boolean> tableColumnConfiguration = new HashMap<String, Boolean>();  
      
      while (queryResult.next()) {
        String columnName = queryResult.getString(XI_RWB_LAYOUT_BODY_COLUMN_ATTRIBUTE_NAME);
        // Any stored text other than "true", in any letter case, becomes false, so unknown values
        // show the column as hidden.
        Boolean columnIsVisible = Boolean.valueOf(
          queryResult.getString(XI_RWB_LAYOUT_BODY_COLUMN_ATTRIBUTE_VALUE));

        //  set the isVisible info about the current one column together
        //  with its name into the hash map
        tableColumnConfiguration.put(columnName, columnIsVisible);
      }
  
      // The body result set is still open here and is closed by the finally block.
      preparedStatement.close();
      preparedStatement = null;
        
      tableLayout = new TableLayout(layoutHeader, tableColumnConfiguration);

    } catch(SQLException sqle) {
      logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
        "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
        "Cause: " + sqle.toString(), sqle);
      throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
        "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
    
    } finally {
      // close the corresponding database connection ressources
      try {
		if (queryResult != null) queryResult.close();
		if (preparedStatement != null) preparedStatement.close();
    	if (connection != null) connection.close();

      } catch(SQLException sqle) {
        logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
          "Cause: " + sqle.toString(), sqle);
        throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
      }
    }
    logger.exiting(method);
    return tableLayout;
  }

  /**
   * Reads the layout whose LAYOUT_NAME and TABLE_NAME
   * match the given values from the database tables 
   * XI_RWB_LAYOUT_HDR and XI_RWB_LAYOUT_BODY.
   * It just uses the layoutID to call the other implementotion of the method loadLayout.
   * 
   * @param layoutName The value of column LAYOUT_NAME in XI_RWB_LAYOUT_HDR. 
   *                   Must not be <code>null</code>.
   * @param tableName  The value of column TABLE_NAME in XI_RWB_LAYOUT_HDR.
   *                   Must not be <code>null</code>.
   * @return The <code>TableLayout</code> according to the <code>tableName</code> 
   *         and the <code>layoutName</code> arguments.
   * @throws NullPointerException         If one of the arguments is <code>null</code>. 
   * @throws DatabaseAccessException      If there are any problems while accessing 
   *                                      the database.
   * @throws LayoutNotFoundException      If no layout is found with the value of
   *                                      the <code>layoutName</code> and
   *                                      <code>tableName</code> argument.
   */
  public TableLayout loadLayout(String layoutName, String tableName)
    throws NullPointerException, DatabaseAccessException, LayoutNotFoundException {
    
    // The method name logged here reads "String tableName, String tableName".
    String method = "LayoutPersistenceServiceImpl.loadLayout(String tableName, String tableName)";
    logger.entering(method);
    logger.debug(method + " Entered with layoutName: " + layoutName +
      ", tableName: " + tableName + ".");

    //-----------------------------------------------------------------
    // Precondition
    //-----------------------------------------------------------------
    if (layoutName == null) {
      logger.debug("Illegal Argument: layoutName is <null>");
      throw new NullPointerException("layoutName");
    }
    if (tableName == null) {
      logger.debug("Illegal Argument: tableName is <null>");
      throw new NullPointerException("tableName");
    }
          
    TableLayout tableLayout = null;
    
    try {

      //just get layoutID and call the other implementation
      int layoutID = getLayoutID(layoutName, tableName);

      //now call real loadLayout
      tableLayout = loadLayout(layoutID);

    } catch(LayoutNotFoundException lnfe){
      // The layout could not be loaded because
      // no such layout was found in the database.
      throw lnfe;
    }
    
    logger.exiting(method);
    return tableLayout;
  } 
  
  /**
   * Reads the maximum layout ID from the database table XI_RWB_LAYOUT_HDR.
   * 
   * @return Maximum layout ID.
   * @throws DatabaseAccessException  If there are any problems while accessing 
   *                                  the database.
   */
  private int getMaxLayoutID() throws DatabaseAccessException {
    
    String method = "LayoutPersistenceServiceImpl.getMaxLayoutID()";
    logger.entering(method);

    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet queryResult = null;
    int maxLayoutID = -1;

    try {

       connection = dataSource.getConnection();
       if (connection == null) {
         logger.error("The Connection is null. Couldn't get database connection.");
         throw new DatabaseAccessException("The Connection is null. Couldn't " +
           "get database connection.");
       }
       
       String query = "SELECT MAX(" + XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_ID + 
         ") FROM " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR;
       
       preparedStatement = connection.prepareStatement(query);
       queryResult = preparedStatement.executeQuery();
       
       // MAX always returns one row, so the else branch is a guard for drivers that return none.
       // In both cases an empty table gives 0.
       if (queryResult.next()) {
         maxLayoutID = queryResult.getInt(1);
         logger.debug("Maximum Layout ID: " + maxLayoutID + ".");
       } else {
         maxLayoutID = 0;
         logger.debug("Table empty. Using maximum Layout ID: " + maxLayoutID + ".");
       }

    } catch (SQLException sqle) {
      logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
        "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
        "Cause: " + sqle.toString(), sqle);
      throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
        "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
    
    } finally { 
      try {
        if (queryResult != null) queryResult.close();
        if (preparedStatement != null) preparedStatement.close();
        if (connection != null) connection.close();

      } catch(SQLException sqle) {
        logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
          "Cause: " + sqle.toString(), sqle);
        throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
      }
    }
    
    // Only the initial value can trigger this, because both branches above assign a value. A
    // stored maximum of -1 would also end up here.
    if (maxLayoutID == -1) {
      throw new DatabaseAccessException("Unable to find maximum Layout ID from " + 
        "table " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR + ".");
    }

    logger.exiting(method);
    return maxLayoutID;
  }
  
  /**
   * Saves the given <code>TableLayout</code> object
   * into the database.
   * Writes the layout data, consisting of the layout header information
   * (TableLayoutHeader object) and the layout detail information
   * (HashMap object with visibility settings of the table columns)
   * to the corresponding database tables.
   *
   * @param layout The <code>TableLayout</code> to be saved. Must not be <code>null</code>. 
   * @throws DatabaseAccessException  If there are any problems while accessing 
   *                                  the database.
   * @throws DuplicatedLayoutException If a layout with this tableName and layoutName
   *                                   already exists.                                 
   */
  public void saveLayout(TableLayout layout)
    throws DatabaseAccessException, DuplicatedLayoutException {
    
    String method = "LayoutPersistenceServiceImpl.saveLayout(TableLayout layout)";
    logger.entering(method);
    logger.debug(method + " Entered with layout: " + layout);

    // Dereferencing layout here means a null layout throws NullPointerException before the
    // precondition checks run.
    TableLayoutHeader headerInfo = layout.getHeader();
    HashMap<String, Boolean> columnVisibilityInfo = layout.getColumnConfiguration(); 

    //-----------------------------------------------------------------
    // Precondition
    //-----------------------------------------------------------------
    if (headerInfo == null) {
      logger.debug("Illegal Argument: layout.getHeader() is <null>");
      throw new NullPointerException("Header");
    }
    if (headerInfo.getLayoutName() == null) {
      logger.debug("Illegal Argument: headerInfo.getLayoutName() is <null>");
      throw new NullPointerException("LayoutName");
    }
    if (headerInfo.getCreateUser() == null) {
      logger.debug("Illegal Argument: headerInfo.getCreateUser() is <null>");
      // The message text "CreateUse" is what callers see for a missing create user.
      throw new NullPointerException("CreateUse");
    }
    if (headerInfo.getTableName() == null) {
      logger.debug("Illegal Argument: headerInfo.getTableName() is <null>");
      throw new NullPointerException("TableName");
    }
    if (columnVisibilityInfo == null) {
      logger.debug("Illegal Argument: layout.getColumnConfiguration() is <null>");
      throw new NullPointerException("ColumnConfiguration");
    }
    
    // The existence check runs before any transaction level is entered. Finding the layout is the
    // failure case: DuplicatedLayoutException is not caught by the handlers below and leaves the
    // method. Only LayoutNotFoundException leads to the insert.
    try {
      //check wheter the layout does already exist
      getLayoutID(headerInfo.getLayoutName(), headerInfo.getTableName());
      throw new DuplicatedLayoutException("Layout with tableName=" + 
        headerInfo.getTableName() + " and layoutName=" + 
        headerInfo.getLayoutName() + " already existing.");

    } catch(LayoutNotFoundException lnfe){
      
      // This is what must happen. Go on to write the table layout
      // to the database.
      logger.debug("Layout with tableName=" + 
        headerInfo.getTableName() + " and layoutName=" + 
        headerInfo.getLayoutName() + " not found. " +
        "Can save a new layout with these values.");
        
      // These locals live inside the catch block, because the whole write path runs only when the
      // layout was not found.
      com.sap.transaction.TransactionTicket ticket = null;
      Connection connection = null;
      PreparedStatement preparedStatement = null;
      String query = null;
      try {
        // The new ID is one above the highest LAYOUT_ID in the header table. MAX over an empty
        // table yields a single row holding SQL NULL, which getInt reads as 0, so the first layout
        // gets ID 1. With a maximum of 41 the new layout gets 42. The ID is read before the
        // transaction level below is entered.
        int newLayoutID = getMaxLayoutID() + 1;

        // enter a transaction level for the insert operations
        ticket = com.sap.transaction.TxManager.required(); 
        // Read after required() so the flag reflects the level just entered. When a global
        // transaction is active, commit is left to TxManager. Otherwise this connection commits on
        // its own.
        isGlobalTransaction = com.sap.transaction.TxManager.isTxActive();
        
        connection = dataSource.getConnection();
        if (connection == null) {
          logger.error("The Connection is null. Couldn't get database connection.");
          throw new DatabaseAccessException("The Connection is null. Couldn't " +
            "get database connection.");
        }
        
        // disable auto commit if necessary
        if (!isGlobalTransaction) {
            connection.setAutoCommit(false);
        }
        
        query = "INSERT INTO " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR + " (" +
          XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_ID + ", " +
          XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_NAME + ", " +
          XI_RWB_LAYOUT_HDR_COLUMN_TABLE_NAME + ", " +
          XI_RWB_LAYOUT_HDR_COLUMN_CREATE_USER + ", " +
          XI_RWB_LAYOUT_HDR_COLUMN_GLOBAL_ACCESS + ", " +
          XI_RWB_LAYOUT_HDR_COLUMN_COMMENT + ", " +
          XI_RWB_LAYOUT_HDR_COLUMN_CHANGE_USER + ", " +
          XI_RWB_LAYOUT_HDR_COLUMN_CHANGE_TIMESTAMP +
          ")" + 
          "VALUES ( ?" +
          ", ?" +
          ", ?" +
          ", ?" +
          ", ?" +
          ", ?" +
          ", ?" +
          ", ?" +
          ")";
          
        preparedStatement = connection.prepareStatement(query);
        preparedStatement.setInt(1, newLayoutID);
        preparedStatement.setString(2, headerInfo.getLayoutName());
        preparedStatement.setString(3, headerInfo.getTableName());
        preparedStatement.setString(4, headerInfo.getCreateUser());
        preparedStatement.setInt(5, (headerInfo.getGlobalAccess() ? 1 : 0));
        
        String comment = headerInfo.getComment();
        // A null or empty comment is stored as a single space, so the column never receives null
        // or an empty string from this method.
        if ((comment == null) || (comment.length() == 0))
          comment =" "; 
        preparedStatement.setString(6, comment);
        
        // A missing change user is stored as an empty string rather than null.
        preparedStatement.setString(7, (headerInfo.getChangeUser() != null
          ? headerInfo.getChangeUser() : ""));
        // The change timestamp is always the current time of saving. Any timestamp held in the
        // header object is not written.
        preparedStatement.setTimestamp(8, new java.sql.Timestamp(System.currentTimeMillis()));
        
        preparedStatement.executeUpdate();
        preparedStatement.close();
        preparedStatement = null;

        query = "INSERT INTO " + DATABASE_TABLE_XI_RWB_LAYOUT_BODY + " (" +
          XI_RWB_LAYOUT_BODY_COLUMN_LAYOUT_ID + ", " +
          XI_RWB_LAYOUT_BODY_COLUMN_ATTRIBUTE_NAME + ", " +
          XI_RWB_LAYOUT_BODY_COLUMN_ATTRIBUTE_VALUE + ", " +
          XI_RWB_LAYOUT_BODY_COLUMN_ORIGINAL_TYPE + 
          ")" + 
          "VALUES ( ?" +
          ", ?" +
          ", ?" +
          ", ? )";

        // Body rows are written only after the header row exists, and all of them carry the same
        // newLayoutID. A new statement is prepared for each entry and closed at once, so after the
        // loop preparedStatement is null.
        Iterator<Map.Entry<String,Boolean>> iter = columnVisibilityInfo.entrySet().iterator();
        while (iter.hasNext()) {
           Map.Entry<String, Boolean> currentEntry = iter.next();
           String columnName = currentEntry.getKey();
           Boolean isVisible = currentEntry.getValue();
           
           // Entries with a null or empty column name or a null visibility are skipped without an
           // error. Such a column is simply absent from the stored layout, and loadLayout will not
           // return it.
           if ((columnName != null) && (columnName.length() != 0) && (isVisible != null)) {
             preparedStatement = connection.prepareStatement(query);
             preparedStatement.setInt(1, newLayoutID);
             preparedStatement.setString(2, columnName);
             // The value is stored as the text "true" or "false". loadLayout reads it back with
             // Boolean.valueOf, which gives true only for "true" in any letter case and false for
             // anything else.
             preparedStatement.setString(3, isVisible.toString());
             // Boolean.class.toString() yields "class java.lang.Boolean", the ORIGINAL_TYPE text
             // described for table layouts.
             preparedStatement.setString(4, Boolean.class.toString());
             
             preparedStatement.executeUpdate();
             preparedStatement.close();
             preparedStatement = null;
           }
        }

        // commit if necessary
        if (!isGlobalTransaction) {
            connection.commit();
        }

        com.sap.transaction.TxManager.commitLevel(ticket);

      } catch(com.sap.transaction.TxRollbackException tre) {
        try {
          com.sap.transaction.TxManager.setRollbackOnly();
        } catch(Exception e) {
          logger.error("Error occured while rolling back transaction. " +
            "Cause: " + e.toString(), e);
          throw new DatabaseAccessException("Error occured while rolling back transaction. " +
            "Cause: " + e.toString(), e);
        }
    
        logger.error("A TxRollbackException was encountered. Couldn't " +
          "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
          "Cause: " + tre.toString(), tre);
        throw new DatabaseAccessException("A TxRollbackException was encountered. Couldn't " +
          "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
          "Cause: " + tre.toString(), tre);  
        
      } catch(com.sap.transaction.TxException te) {
        try {
          com.sap.transaction.TxManager.setRollbackOnly();
        } catch(Exception e) {
          logger.error("Error occured while rolling back transaction. " +
            "Cause: " + e.toString(), e);
          throw new DatabaseAccessException("Error occured while rolling back transaction. " +
            "Cause: " + e.toString(), e);
        }

        logger.error("A TxException was encountered. Couldn't " +
          "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
          "Cause: " + te.toString(), te);
        throw new DatabaseAccessException("A TxException was encountered. Couldn't " +
          "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
          "Cause: " + te.toString(), te);  

      } catch(DatabaseAccessException dbae) {
        // The ticket is null when the failure came from getMaxLayoutID, before any level was
        // entered. In that case there is no transaction to mark.
        if (ticket != null) {
          try {
            com.sap.transaction.TxManager.setRollbackOnly();
          } catch(Exception e) {
            logger.error("Error occured while rolling back transaction. " +
              "Cause: " + e.toString(), e);
            throw new DatabaseAccessException("Error occured while rolling back transaction. " +
              "Cause: " + e.toString(), e);
          }
        }

        throw dbae;

      } catch(Exception e) {

        if (ticket != null) {
          try {
            com.sap.transaction.TxManager.setRollbackOnly();
          } catch(Exception e1) {
            logger.error("Error occured while rolling back transaction. " +
              "Cause: " + e1.toString(), e1);
            throw new DatabaseAccessException("Error occured while rolling back transaction. " +
              "Cause: " + e1.toString(), e1);
          }
        }

        logger.error("An Exception occured while accessing the database. " +
          "Cause: " + e.toString(), e);
        throw new DatabaseAccessException("An Exception occured while accessing the database. " +
          "Cause: " + e.toString(), e);      

      } finally {
        // close the corresponding database and transaction ressources
        try {
          if (preparedStatement != null) preparedStatement.close();
          if (connection != null) connection.close();

        } catch(SQLException sqle) {

          if (ticket != null) {
            try {
              com.sap.transaction.TxManager.setRollbackOnly();
            } catch(Exception e) {
              logger.error("Error occured while rolling back transaction. " +
                "Cause: " + e.toString(), e);
              throw new DatabaseAccessException("Error occured while rolling back transaction. " +
                "Cause: " + e.toString(), e);
            }
          }
            
          logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
            "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
            "Cause: " + sqle.toString(), sqle);
          throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
            "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
        }

        // leave the transaction level
        if (ticket != null) {
          try {
            com.sap.transaction.TxManager.leaveLevel(ticket);
          } catch (Exception e) {
            logger.error("Error occured while commiting transaction. " +
              "Cause: " + e.toString(), e);
            throw new DatabaseAccessException("Error occured while commiting transaction. " +
              "Cause: " + e.toString(), e);
          }
        }
      }
    } catch(NullPointerException npe){
        throw npe;
    }
    logger.exiting(method);
  }
  
   /**
   * Reads the layout ID from the table XI_RWB_LAYOUT_HDR based on the default
   * layout by that user, for the given table.
   * 
   * @param user The name of the user. Must not be <code>null</code>.
   * @param tableName The name of the table. Must not be <code>null</code>.
   * 
   * @throws NullPointerException  If one of the arguments is <code>null</code>.
   * @throws DatabaseAccessException  If there are any problems while accessing 
   *                                  the database.
   * @throws LayoutNotFoundException If no default layout is found for the
   *                                 given user and table.
   */
  private int getDefaultLayoutID(String tableName, String user)
  throws NullPointerException, DatabaseAccessException, LayoutNotFoundException {
    
    // The method name logged here reads getDefaultLayout, so log entries for this helper and for
    // the public getDefaultLayout look alike.
    String method = "LayoutPersistenceServiceImpl.getDefaultLayout(String tableName, String user)";
    logger.entering(method);
    logger.debug(method + " Entered with tableName: " + tableName +
     ", user: " + user + ".");

    //-----------------------------------------------------------------
    // Precondition
    //-----------------------------------------------------------------
    if (tableName == null) {
      logger.debug("Illegal Argument: tableName is <null>");
      throw new NullPointerException("tableName");
    }
    if (user == null) {
      logger.debug("Illegal Argument: user is <null>");
      throw new NullPointerException("user");
    }
          
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet queryResult = null;
    int layoutID = -1;
    
    try {
      
      connection = dataSource.getConnection();
      if (connection == null) {
        logger.error("The Connection is null. Couldn't get database connection.");
        throw new DatabaseAccessException("The Connection is null. Couldn't " +
         "get database connection.");
      }
          
      //-------------------------------------------------------------
      // Load the layout id from the table XI_RWB_LAYOUT_HDR
      // based on the default layout by that user.
      //-------------------------------------------------------------
      String query = "SELECT " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR + "." +
          XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_ID + 
        " FROM " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR + ", " + 
        DATABASE_TABLE_XI_RWB_LAYOUT_DEFA + 
        " WHERE " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR + "." + 
          XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_ID +
        " = " + DATABASE_TABLE_XI_RWB_LAYOUT_DEFA + "." + 
          XI_RWB_LAYOUT_DEFA_COLUMN_LAYOUT_ID +
        "   AND " + DATABASE_TABLE_XI_RWB_LAYOUT_DEFA + "." +
          XI_RWB_LAYOUT_DEFA_COLUMN_USER_NAME + " = ?" +
        "   AND " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR + "." +
          XI_RWB_LAYOUT_HDR_COLUMN_TABLE_NAME + " = ?" ;
  
      preparedStatement = connection.prepareStatement(query);
      preparedStatement.setString(1, user);
      preparedStatement.setString(2, tableName);
      queryResult = preparedStatement.executeQuery();

      // just get the first matching
      if (queryResult.next()) {
		 layoutID = queryResult.getInt(1);
         logger.debug("Default layout for user=" + 
           user + " and tableName=" + tableName +
          " found. Layout ID is: " + layoutID);

      } else {
        logger.info("No default layout found for user=" + user +
          " and tableName=" + tableName + ".");
        throw new LayoutNotFoundException("No default layout found for user=" + user +
          " and tableName=" + tableName + ".");
      }
      
    } catch(SQLException sqle) {
      logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
        "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
        "Cause: " + sqle.toString(), sqle);
      throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
        "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
    
    } finally {
      // close the corresponding database connection ressources
      try {
        if (queryResult != null) queryResult.close();
        if (preparedStatement != null) preparedStatement.close();
        if (connection != null) connection.close();

      } catch(SQLException sqle) {
        logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
          "Cause: " + sqle.toString(), sqle);
        throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
      }
    }

    // Reached only when a row holds the ID -1, because an empty result already threw above. Such
    // an ID is reported as "not found".
    if (layoutID == -1) {
      logger.info("LayoutID still not set. No default layout found for user=" + user +
        " and tableName=" + tableName + ".");
      throw new LayoutNotFoundException("No default layout found for user=" + user +
        " and tableName=" + tableName + ".");
    }

    logger.exiting(method);
    return layoutID;
  }

  /**
   * Sets the layout with the given name as the default layout
   * of the given user for the given table, replacing the user's
   * previous default layout for that table.
   * <br>
   * 
   * @param layoutName The name of the layout. Must not be <code>null</code>.
   * @param tableName The name of the table. Must not be <code>null</code>.
   * @param user The name of the user. Must not be <code>null</code>.
   * 
   * @throws NullPointerException  If one of the arguments is <code>null</code>.
   * @throws DatabaseAccessException  If there are any problems while accessing 
   *                                  the database.
   * @throws LayoutNotFoundException If no layout is found with the given
   *                                 layout name and table name.
   */
  public void setDefaultLayout(String layoutName, String tableName, String user)
  throws NullPointerException, DatabaseAccessException, LayoutNotFoundException {
    
    String method = "LayoutPersistenceServiceImpl.setDefaultLayout(String layoutName, String tableName, String user)";
    logger.entering(method);
    logger.debug(method + " Entered with layoutName: " + layoutName +
      ", tableName: " + tableName + ", user: " + user);

    //-----------------------------------------------------------------
    // Precondition
    //-----------------------------------------------------------------
    if (layoutName == null) {
      logger.debug("Illegal Argument: layoutName is <null>");
      throw new NullPointerException("layoutName");
    }
    if (tableName == null) {
      logger.debug("Illegal Argument: tableName is <null>");
      throw new NullPointerException("tableName");
    }
    if (user == null) {
      logger.debug("Illegal Argument: user is <null>");
      throw new NullPointerException("user");
    }
    
    com.sap.transaction.TransactionTicket ticket = null;
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    
    try {

      // enter a transaction level for the delete and insert operations
      ticket = com.sap.transaction.TxManager.required(); 
      // Read after required(), so it reflects the level this method entered. It decides whether
      // this connection commits itself.
      isGlobalTransaction = com.sap.transaction.TxManager.isTxActive();

      connection = dataSource.getConnection();
      if (connection == null) {
        logger.error("The Connection is null. Couldn't get database connection.");
        throw new DatabaseAccessException("The Connection is null. Couldn't " +
          "get database connection.");
      }

      // disable auto commit if necessary
      if (!isGlobalTransaction) {
        connection.setAutoCommit(false);
      }
        
      try {
         // delete the user's old default layout first
         int oldDefaultLayoutID = getDefaultLayoutID(tableName, user);
         // getDefaultLayoutID never returns a negative ID. It throws instead, so this test passes
         // whenever a default was found.
         if (oldDefaultLayoutID >= 0) {
            String query = "DELETE FROM " + DATABASE_TABLE_XI_RWB_LAYOUT_DEFA +  
              " WHERE " + XI_RWB_LAYOUT_DEFA_COLUMN_LAYOUT_ID + " = ?" +
              " AND " + XI_RWB_LAYOUT_DEFA_COLUMN_USER_NAME + " = ?";
  
            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setInt(1, oldDefaultLayoutID);
            preparedStatement.setString(2, user);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            preparedStatement = null;
         }
        
      } catch (LayoutNotFoundException lnfe) {
        logger.debug("LayoutPersistenceServiceImpl.setDefaultLayout(String layoutName, " +
          "String tableName, String user): Layout " + layoutName + " not found. Nothing deleted", lnfe);
      }

      // now get the new layout and insert it as new default
      try{
        
        // just get the layout id
        int id = getLayoutID(layoutName, tableName);

        String query = "INSERT INTO " + DATABASE_TABLE_XI_RWB_LAYOUT_DEFA + " (" +
          XI_RWB_LAYOUT_DEFA_COLUMN_LAYOUT_ID + ", " +
          XI_RWB_LAYOUT_DEFA_COLUMN_USER_NAME + ")" +
          "VALUES ( ?" +
          ", ? )";

        preparedStatement = connection.prepareStatement(query);
        preparedStatement.setInt(1, id);
        preparedStatement.setString(2, user);
        preparedStatement.executeUpdate();
        preparedStatement.close();
        preparedStatement = null;
        
        // commit if necessary
        if (!isGlobalTransaction) {
            connection.commit();
        }
      } catch (LayoutNotFoundException lnfe) {
        logger.debug("No Layout with LayoutName=" + layoutName +
          " and Tablename=" + tableName + " found. Nothing deleted.");
        throw lnfe;
      }

      // commit the transaction
      com.sap.transaction.TxManager.commitLevel(ticket);

    } catch(com.sap.transaction.TxRollbackException tre) {
      try {
        com.sap.transaction.TxManager.setRollbackOnly();
      } catch(Exception e) {
        logger.error("Error occured while rolling back transaction. " +
          "Cause: " + e.toString(), e);
        throw new DatabaseAccessException("Error occured while rolling back transaction. " +
          "Cause: " + e.toString(), e);
      }

      logger.error("A TxRollbackException was encountered. Couldn't " +
        "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
        "Cause: " + tre.toString(), tre);
      throw new DatabaseAccessException("A TxRollbackException was encountered. Couldn't " +
        "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
        "Cause: " + tre.toString(), tre);  
      
    } catch(com.sap.transaction.TxException te) {
      try {
        com.sap.transaction.TxManager.setRollbackOnly();
      } catch(Exception e) {
        logger.error("Error occured while rolling back transaction. " +
          "Cause: " + e.toString(), e);
        throw new DatabaseAccessException("Error occured while rolling back transaction. " +
          "Cause: " + e.toString(), e);
      }

      logger.error("A TxException was encountered. Couldn't " +
        "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
        "Cause: " + te.toString(), te);
      throw new DatabaseAccessException("A TxException was encountered. Couldn't " +
        "instantiate the " + com.sap.transaction.TxManager.class.getName() + ". " +
        "Cause: " + te.toString(), te);  

    } catch(DatabaseAccessException dbae) {
      try {
        com.sap.transaction.TxManager.setRollbackOnly();
      } catch(Exception e) {
        logger.error("Error occured while rolling back transaction. " +
          "Cause: " + e.toString(), e);
        throw new DatabaseAccessException("Error occured while rolling back transaction. " +
          "Cause: " + e.toString(), e);
      }

      throw dbae;

    } catch(Exception e) {
      try {
        com.sap.transaction.TxManager.setRollbackOnly();
      } catch(Exception e1) {
        logger.error("Error occured while rolling back transaction. " +
            "Cause: " + e1.toString(), e1);
          throw new DatabaseAccessException("Error occured while rolling back transaction. " +
            "Cause: " + e1.toString(), e1);
      }

      // Callers get LayoutNotFoundException, not a wrapped DatabaseAccessException, when the
      // layout to become the default does not exist.
      if (e instanceof LayoutNotFoundException) {
        throw (LayoutNotFoundException) e;
      }

      logger.error("An Exception occured while accessing the database. " +
        "Cause: " + e.toString(), e);
      throw new DatabaseAccessException("An Exception occured while accessing the database. " +
        "Cause: " + e.toString(), e);      

    } finally {
      // close the corresponding database and transaction ressources
      try {
    	if (preparedStatement != null) preparedStatement.close();
    	if (connection != null) connection.close();

      } catch(SQLException sqle) {

        // Rollback-only is marked only when a level was entered.
        if (ticket != null) {
          try {
            com.sap.transaction.TxManager.setRollbackOnly();
          } catch(Exception e) {
            logger.error("Error occured while rolling back transaction. " +
              "Cause: " + e.toString(), e);
            throw new DatabaseAccessException("Error occured while rolling back transaction. " +
              "Cause: " + e.toString(), e);
          }
        }
        logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
          "Cause: " + sqle.toString(), sqle);
        throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
      }

      // leave the transaction level
      if (ticket != null) {
        try {
          com.sap.transaction.TxManager.leaveLevel(ticket);
        } catch (Exception e) {
          logger.error("Error occured while commiting transaction. " +
            "Cause: " + e.toString(), e);
          throw new DatabaseAccessException("Error occured while commiting transaction. " +
            "Cause: " + e.toString(), e);
        }
      }
    }

    logger.exiting(method);
  }

  /**
   * Gets the default layout for a given user and a given table. 
   * If there is no such default layout <code>null</code> will be returned.
   * <br>
   * <br>
   * Eg. in the following situation for table <code>Products</code>
   * and user <code>Joe</code> null will be returned:
   * <br>
   * There is a default layout <code>Ptab1</code> for table <code>Products</code>
   * which has been set by user <code>Marc</code>, default layout <code>Ptab2</code> 
   * for table <code>Partners</code> set by user <code>Marc</code> and default layout
   * <code>Ptab3</code>for table <code>Partnes</code> set by user <code>Mike</code> 
   * (but NOT by user <code>Joe</code>.)
   * Deleting one of these entries with user <code>Marc</code> will be 
   * considered safely because the entries for <code>Products</code> set by 
   * <code>Mike</code> or <code>Partners</code> set by <code>Mike</code> will
   * remain!
   * 
   * @param tableName The name of the table. Must not be <code>null</code>.
   * @param user The name of the user. Must not be <code>null</code>.
   * @return The default layout for a given user and a given table. 
   *          If there is no such default layout <code>null</code> will be returned.
   * @throws NullPointerException  If one of the arguments is <code>null</code>.
   * @throws DatabaseAccessException  If there are any problems while accessing 
   *                                  the database.
   */
  public TableLayout getDefaultLayout(String tableName, String user)
    throws NullPointerException, DatabaseAccessException{

    String method = "LayoutPersistenceServiceImpl.getDefaultLayout(String tableName, String user)";
    logger.entering(method);
    logger.debug(method + " Entered with tableName: " + tableName +
     ", user: " + user + ".");

    //-----------------------------------------------------------------
    // Precondition
    //-----------------------------------------------------------------
    if (tableName == null) {
      logger.debug("Illegal Argument: tableName is <null>");
      throw new NullPointerException("tableName");
    }
    if (user == null) {
      logger.debug("Illegal Argument: user is <null>");
      throw new NullPointerException("user");
    }
          
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet queryResult = null;
    TableLayout tableLayout  = null;
    
    try {
      
      connection = dataSource.getConnection();
      if (connection == null) {
        logger.error("The Connection is null. Couldn't get database connection.");
        throw new DatabaseAccessException("The Connection is null. Couldn't " +
         "get database connection.");
      }

      //-------------------------------------------------------------
      // Load the layout id from the table XI_RWB_LAYOUT_HDR
      // based on the default layout by that user.
      //-------------------------------------------------------------
      String query = "SELECT " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR + "." +
          XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_ID + 
        " FROM " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR + ", " + 
        DATABASE_TABLE_XI_RWB_LAYOUT_DEFA + 
        " WHERE " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR + "." + 
          XI_RWB_LAYOUT_HDR_COLUMN_LAYOUT_ID +
        " = " + DATABASE_TABLE_XI_RWB_LAYOUT_DEFA + "." + 
          XI_RWB_LAYOUT_DEFA_COLUMN_LAYOUT_ID +
        "   AND " + DATABASE_TABLE_XI_RWB_LAYOUT_DEFA + "." +
          XI_RWB_LAYOUT_DEFA_COLUMN_USER_NAME + " = ?" +
        "   AND " + DATABASE_TABLE_XI_RWB_LAYOUT_HDR + "." +
          XI_RWB_LAYOUT_HDR_COLUMN_TABLE_NAME + " = ?" ;
  
      preparedStatement = connection.prepareStatement(query);
      preparedStatement.setString(1, user);
      preparedStatement.setString(2, tableName);
      queryResult = preparedStatement.executeQuery();

      // just get the first matching
      int layoutID = -1;		
      // Only the first matching row is used. The join limits results to defaults of this user
      // whose header belongs to the given table.
      if (queryResult.next()) {
		// got it
		layoutID = queryResult.getInt(1);
        logger.debug("Default layout for user=" + 
          user + " and tableName=" + tableName +
          " found. Layout ID is: " + layoutID);
		// This connection is released, and the fields are nulled, before loadLayout opens its own
		// connection. That way two connections are not held at once, and the finally block does
		// not close them a second time.
		queryResult.close();
		queryResult = null;
		preparedStatement.close();
		preparedStatement = null;
		connection.close();
		connection = null;
		// A default entry whose header row has vanished is treated like having no default, and
		// null is returned instead of an exception.
		try {
			tableLayout = loadLayout(layoutID);
		} catch (LayoutNotFoundException e) {
        logger.info("No default layout found for user=" + user +
          " and tableName=" + tableName + ".");
		  tableLayout = null;
		}

      } else {
        // Result set was empty, so no personal default layout found.
        logger.info("No default layout found for user=" + user +
          " and tableName=" + tableName + ".");
        logger.info("No default layout found for user=" + user +
          " and tableName=" + tableName + ".");
        // null, not an exception, signals "no default"; the caller has to check for it.
        tableLayout = null;
      }
      
    } catch(SQLException sqle) {
      logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
        "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
        "Cause: " + sqle.toString(), sqle);
      throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
        "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
    
    } finally {
      // close the corresponding database connection ressources
      try {
        if (queryResult != null) queryResult.close();
        if (preparedStatement != null) preparedStatement.close();
        if (connection != null) connection.close();

      } catch(SQLException sqle) {
        logger.error("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()) + " " +
          "Cause: " + sqle.toString(), sqle);
        throw new DatabaseAccessException("SQL Exception occured. SQL-State: " + sqle.getSQLState() + ". " +
          "Error-Code: " + Integer.toString(sqle.getErrorCode()), sqle);
      }
    }

    logger.exiting(method);
    return tableLayout;
  }

}
