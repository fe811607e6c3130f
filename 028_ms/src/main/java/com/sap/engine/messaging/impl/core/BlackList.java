/*
 * Keeps a database-backed blacklist of messages in table BC_MSG_BLIST, where each entry is a
 * message id paired with a direction. Public static methods add, check, remove and list entries.
 * Each one delegates to a private *Db method that gets its own connection, runs one of the SQL
 * constants and hands its resources to SQLHelper.finalizeDB. The public methods turn an
 * SQLException into an audit-log entry, an error trace or, for single add, a RuntimeException. The
 * collection add and remove loop over the single-key path, while addAll and removeAll reuse one
 * statement for every key.
 */
package com.sap.engine.messaging.impl.core;

import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.messaging.impl.core.store.SQLHelper;
import com.sap.engine.messaging.runtime.ConfigHandler;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Final with a private constructor, so it is used only through its static methods and holds no
 * state beyond constants.
 */
public final class BlackList {
  public static final String VERSION_ID ="//tc/xi/702_SP_COR/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/BlackList.java#1 $";
	
  //** SQL statements **
  private final static String selectAllBlackListSQL = "SELECT * FROM BC_MSG_BLIST";
  /**
   * Matches on both columns, so the same id with another direction is a separate entry.
   */
  private final static String selectBlackListSQL    = selectAllBlackListSQL + " WHERE (MSG_ID = ?) AND (DIRECTION = ?)";
  private final static String insertBlackListSQL    = "INSERT INTO BC_MSG_BLIST (MSG_ID, DIRECTION) VALUES (?, ?)";
  private final static String removeBlackListSQL    = "DELETE FROM BC_MSG_BLIST WHERE (MSG_ID = ?) AND (DIRECTION = ?)";
	
  //** tracing **
  private final static Trace TRACE = new Trace (VERSION_ID);
	
  /** Private default constructor */
  private BlackList () { 
    // Nothing to do
  }	
	
	/** Returns whether the Blacklist is enabled or disabled */
  public static boolean isEnabled () {
	  final String SIGNATURE = "isEnabled()";	  
	  TRACE.entering(SIGNATURE);
	  // No method of this class calls isEnabled, so callers decide whether to honour the flag
	  // before calling add or contains.
	  final boolean isEnabled = ConfigHandler.getPropertyAsBoolean("blacklisting.enabled", false);
	  TRACE.exiting(SIGNATURE, isEnabled+"");
	  return isEnabled; 
	}
	
  public static void add (MessageKey msgKey) {
	  final String SIGNATURE = "add(final MessageKey msgKey)";
	  try {
	    // contains reports false when its own query fails, so a failed check still leads to an
	    // insert attempt.
	    if (contains(msgKey) == false) { // Add entry only if not added already
		    insertDb(msgKey);	
		    // A successful add writes two audit entries: insertDb logs a WARNING first, then this
		    // line logs an ERROR.
		    addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "Message added to Blacklist");
	    }
	  } catch (SQLException e) {
	    addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "Could not add message to Blacklist: " + e.getMessage());
		  // Unlike the other public methods, a failure here reaches the caller as an unchecked
		  // exception carrying only the message id; the SQL cause survives only in the audit text.
		  throw new RuntimeException("Could not add message " + msgKey.getMessageId() + " to blacklist");
	  }		
	}	
	
	public static void add (Collection msgKeys) {
	  //  Add each MessageKey in DB
    for (Iterator iterator = msgKeys.iterator(); iterator.hasNext();) {
			final MessageKey msgKey = (MessageKey) iterator.next();
			// Because add(MessageKey) throws on failure, the first failing key ends the loop and
			// later keys are not added.
			add(msgKey);
		}
  }

  public static void addAll (Collection msgKeys) {
    final String SIGNATURE = "addAll(Collection<MessageKey>)";
    TRACE.entering(SIGNATURE, new Object[]{msgKeys});
    // Bulk insert
    try {
      // No contains check is made per key, unlike add, and an SQLException is only traced, so
      // callers cannot tell whether some, all or none of the keys were stored.
      insertAllDb(msgKeys);
    } catch (SQLException e) {
      TRACE.catching(SIGNATURE, e);  
      TRACE.errorT(SIGNATURE, "Could not add entries to blacklist");
    }
    TRACE.exiting(SIGNATURE);
  }
  
  /** 
   * Returns whether a message is recorded in the blacklist or not.
   * 
   * @param msgKey the message key of the message to check
   * @return true if the message is stored in the blacklist, false otherwise
   */ 
  public static boolean contains (MessageKey msgKey) {
    final String SIGNATURE = "contains(MessageKey)";	  
	  TRACE.entering(SIGNATURE, new Object[]{msgKey});
	  boolean isMsgInList = false;      
		try {
		  // On an SQLException the error is audited and the method still returns false, so "not
		  // listed" and "lookup failed" look the same to callers.
		  isMsgInList = containsDb(msgKey);
		} catch (SQLException e) {
		  TRACE.catching(SIGNATURE, e);			
		  addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "Could not check if Message is in BlackList: " + e.getMessage());
		}
		TRACE.exiting(SIGNATURE, isMsgInList+"");
	  return isMsgInList;
  }
	
	public static void remove (MessageKey msgKey) {
		final String SIGNATURE = "remove(MessageKey)";
		TRACE.entering(SIGNATURE, new Object[]{msgKey});
		try {
		  removeDb(msgKey);
		} catch (SQLException e) {
		  TRACE.catching(SIGNATURE, e);
		  addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "Could not remove message from BlackList: " + e.getMessage());
		}
		TRACE.exiting(SIGNATURE);			
	}
	
	public static void remove (Collection msgKeys) {
	  for (Iterator iterator = msgKeys.iterator(); iterator.hasNext();) {
			MessageKey msgKey = (MessageKey) iterator.next();
			// remove(MessageKey) catches its own SQLException, so a failing key is audited and the
			// loop goes on to the next one.
			remove(msgKey);
		}
	}
	
  public static void removeAll (Collection msgKeys) {
    final String SIGNATURE = "removeAll(Collection<MessageKey>)";	  
    TRACE.entering(SIGNATURE, new Object[]{msgKeys});	  
    try {
      // Bulk remove
      removeAllDb(msgKeys);
	  } catch (SQLException e) {
        // An exception from removeAllDb ends its loop, so the remaining keys are neither deleted
        // nor audited; here it is only traced.
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "Could not remove entries from blacklist");
	  }
      TRACE.exiting(SIGNATURE);   
  }
	
	public static Collection getAll () {
	  final String SIGNATURE = "getAll()";
	  TRACE.entering(SIGNATURE);	  
	  Collection blacklistedMsgs = null;
	  try {
	    // If the query fails, blacklistedMsgs stays null, so callers must handle null as well as
	    // an empty collection.
	    blacklistedMsgs = selectAllDb();
	  } catch (SQLException e) {
		TRACE.catching(SIGNATURE, e);
		TRACE.errorT(SIGNATURE, "Could not get blacklist entries");
	  }		
	  TRACE.exiting(SIGNATURE, blacklistedMsgs);
	  return blacklistedMsgs;	  	  
	}
	
	private static boolean containsDb (MessageKey msgKey) throws SQLException {
	  final String SIGNATURE = "containsDb(MessageKey)";	  
	  TRACE.entering(SIGNATURE, new Object[]{msgKey});
	  Connection       connection = null;
	  PreparedStatement stmt = null;	
	  ResultSet            rs = null;
	  
	  try {
		connection = MessagingSystem.getResources().getDBConnection();	
		stmt = connection.prepareStatement(selectBlackListSQL);
	    
		String msgId           = msgKey.getMessageId();
		// The direction is stored as its toString text; getMessageKey later turns that text back
		// with MessageDirection.valueOf.
		String msgDirectionStr = msgKey.getDirection().toString();
	        
		stmt.setString(1, msgId);
		stmt.setString(2, msgDirectionStr);

		rs = stmt.executeQuery();
		 
		// Only the existence of a row matters, so no column of the result is read.
		final boolean hasNext = rs.next();
	  
		TRACE.exiting(SIGNATURE, hasNext+"");	        
		return hasNext;
	  } finally {
		// Runs on success and on exception, so the connection, statement and result set reach
		// finalizeDB either way.
		SQLHelper.finalizeDB(connection, stmt, rs);	        	        
	  }
	}
	
	private static void insertDb (MessageKey msgKey) throws SQLException {
	    final String SIGNATURE = "insertDb(MessageKey)";
	    TRACE.entering(SIGNATURE, new Object[]{msgKey});
	    Connection       connection = null;
	    PreparedStatement stmt = null;		    
	    
		try {
		  connection = MessagingSystem.getResources().getDBConnection();
		  stmt = connection.prepareStatement(insertBlackListSQL);
		       
		  String msgId = msgKey.getMessageId();
		  String msgDirectionStr = msgKey.getDirection().toString();
		   	  
		  stmt.setString(1, msgId);
		  stmt.setString(2, msgDirectionStr);
     
		  stmt.executeUpdate();
		  // Written only after executeUpdate returns, so a failed insert produces no WARNING entry
		  // here.
		  addAuditLogEntry(msgKey, AuditLogStatus.WARNING, "Message Added to BlackList");		  
	      TRACE.exiting(SIGNATURE);
	    } finally {
		  SQLHelper.finalizeDB(connection, stmt);
	    }
	}
	
	private static void insertAllDb (Collection msgKeys) throws SQLException {
	    final String SIGNATURE = "insertAllDb(Collection)";
	    TRACE.entering(SIGNATURE, new Object[]{msgKeys});
	    Connection       connection = null;
	    PreparedStatement stmt = null;		    
	    
		try {
		  connection = MessagingSystem.getResources().getDBConnection();
		  // The statement is prepared once and rebound for each key, so all keys share one
		  // connection. An SQLException on any key skips the remaining keys and their audit
		  // entries.
		  stmt = connection.prepareStatement(insertBlackListSQL);
		  
		  // Insert each MessageKey with the same statement 
		  for (Iterator iterator = msgKeys.iterator(); iterator.hasNext();) {
		    final MessageKey msgKey = (MessageKey) iterator.next();
		    
		    String msgId = msgKey.getMessageId();
		    String msgDirectionStr = msgKey.getDirection().toString();	
		    
		    stmt.setString(1, msgId);
		    stmt.setString(2, msgDirectionStr);
		    stmt.executeUpdate();
		    
		    addAuditLogEntry(msgKey, AuditLogStatus.WARNING, "Message Added to BlackList");			    
		  }		     
		  
	    } finally {
		  SQLHelper.finalizeDB(connection, stmt);
	    }
		
	    // Placed after the finally block, so the exit is traced only when every insert succeeded.
	    TRACE.exiting(SIGNATURE);
	}
		
	private static void removeDb (MessageKey msgKey) throws SQLException {
        final String SIGNATURE = "removeDb(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[]{msgKey});

	    Connection       connection = null;
	    PreparedStatement stmt = null;		    
	    
		try {
		  connection = MessagingSystem.getResources().getDBConnection();
		  stmt = connection.prepareStatement(removeBlackListSQL);
		          
		  stmt.setString(1, msgKey.getMessageId());
		  stmt.setString(2, msgKey.getDirection().toString());
			  
		  stmt.executeUpdate();
		  // The update count is ignored, so this entry is written even when no row matched the id
		  // and direction.
		  addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "Message Removed from BlackList");
		} finally {
 		  SQLHelper.finalizeDB(connection, stmt);	        	        
		}
		TRACE.exiting(SIGNATURE);
	}
	
    private static void removeAllDb (Collection msgKeys) throws SQLException {
		final String SIGNATURE = "removeAllDb(Collection<MessageKey>)";
		TRACE.entering(SIGNATURE, new Object[]{msgKeys});
		
	    Connection       connection = null;
	    PreparedStatement stmt = null;		    
	    
	    try {
		  connection = MessagingSystem.getResources().getDBConnection();
		  stmt = connection.prepareStatement(removeBlackListSQL);
		  
		  // Delete each MessageKey with the same statement 
		  for (Iterator iterator = msgKeys.iterator(); iterator.hasNext();) {
		    final MessageKey msgKey = (MessageKey) iterator.next();
		    
		    stmt.setString(1, msgKey.getMessageId());
		    stmt.setString(2, msgKey.getDirection().toString());
		    // Each key gets its own executeUpdate on the shared statement. As in removeDb, a key
		    // with no matching row still gets an audit entry.
		    stmt.executeUpdate();
		    
		    addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "Message Removed from BlackList");		    
		  }	
		  
		} finally {
		  SQLHelper.finalizeDB(connection, stmt);
		}
	    TRACE.exiting(SIGNATURE);
	}	
		
	private static Collection  selectAllDb () throws SQLException {
	  final String SIGNATURE = "selectAllDb()";    
	  TRACE.entering(SIGNATURE);	  
	  
	  final List msgs = new ArrayList();
	  
	  Connection       connection = null;
	  PreparedStatement stmt = null;	
	  ResultSet            rs = null;
	  
		try {
			connection = MessagingSystem.getResources().getDBConnection();	 
			stmt = connection.prepareStatement(selectAllBlackListSQL);
			rs = stmt.executeQuery();
	    
			while (rs.next()) {
				final String msgId = rs.getString("MSG_ID");
				final String msgDirectionStr = rs.getString("DIRECTION");
				// Each row is turned back into a MessageKey, so the result holds keys in the order
				// the query returns them.
				final MessageKey msgKey = getMessageKey(msgId, msgDirectionStr);
				msgs.add(msgKey);
			}
			// Inside the try, so the exit is traced only when every row was read.
			TRACE.exiting(SIGNATURE, msgs);   
		} finally {
			SQLHelper.finalizeDB(connection, stmt, rs);	        	        
		}
		return msgs;
	}
		
	private static MessageKey getMessageKey (String msgId, String msgDirectionStr) {
	  final String SIGNATURE="getMessageKey(String, String)";	  
	  TRACE.entering(SIGNATURE, new Object[]{msgId, msgDirectionStr});
	  // Expects the same text that getDirection().toString() produced when the row was inserted.
	  final MessageDirection msgDirection = MessageDirection.valueOf(msgDirectionStr);
	  final MessageKey msgKey = new MessageKey(msgId, msgDirection);
	  TRACE.exiting(SIGNATURE, msgKey);
	  return msgKey;
	}

	protected static void addAuditLogEntry (MessageKey msgKey, AuditLogStatus status, String text) {
	  // Every audit call in this class goes through here, so each blacklist event lands in the
	  // audit log of that message's key.
	  AuditMessageKey auditKey = new AuditMessageKey(msgKey);
	  Audit.addAuditLogEntry(auditKey, status, text);
	}	
}
