/*
 * Builds the SQL text and JDBC prepared statements that read and write rows of the XI_AF_MSG
 * message table, and checks message fields against column lengths before a row is written. Query
 * builders return either a string or a PreparedStatement with its parameters already bound, which
 * the caller executes and later releases, for example through finalizeDB. Serialization-context
 * methods work in pairs: createWhereClauseFromSC writes one placeholder per context entry and
 * prepareWhereClauseFromSC binds the entry values in the same order. escapeEmptyString and
 * getResultString turn empty strings into a single blank and back when jdbc.substituteEmptyString
 * is set. The monitor query is split the same way, with createMonitorQuery writing placeholders
 * and fillMonitorQuery binding them, so both have to walk the filter in one order, and JDBC
 * configuration properties are read lazily into static caches of which only the Unicode prefix can
 * be reset.
 */
package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.messaging.impl.app.MessageBeanComparator;
import com.sap.engine.messaging.impl.app.MessageBeanFilter;
import com.sap.engine.messaging.impl.core.archiving.ArchRuleWhereClause;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJobController;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import com.sap.engine.interfaces.messaging.spi.SerializationContextEntry;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * Helper class for database access functions related to SQL queries and result sets.
 */
public class SQLHelper 
{
   /**
    * Passed to the Trace instance below as its identifier, so every trace entry written by this
    * class is tagged with this string.
    */
   public static final String VERSION_ID =
      "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/SQLHelper.java#1 $";
   
   /**
    * Written in place of an empty string when jdbc.substituteEmptyString is true;
    * escapeEmptyString produces it on write and getResultString turns it back into an empty string
    * on read.
    */
   public static final String SINGLE_BLANK_SPACE = " ";
    
   /**
    * Returned by the private party, service and action accessors when no object is given; in the
    * monitor query an asterisk inside a filter value switches the comparison to LIKE and is
    * replaced by the SQL percent sign.
    */
   public static final String WILDCARD = "*";
   
   private static final Trace TRACE = new Trace(VERSION_ID);

   /**
    * Lazily filled caches for the two boolean JDBC properties; null means the property has not
    * been read yet, and once set the value is kept because nothing in this class resets these two
    * fields.
    */
   private static Boolean substituteEmptyString = null;
   private static Boolean supportsScrollableResultSet = null;

   /**
    * Cached jdbc.dbProductName value, read on the first getDBVendor call and reused afterwards.
    */
   private static String dbVendor = null;
   private static final String UNICODE_PREFIX_DEFAULT = "";
   /**
    * Cached jdbc.unicodePrefix value; unlike the other caches, clearUnicodePrefix can set it back
    * to null, which makes the next getUnicodePrefix call read the property again.
    */
   private static String UNICODE_PREFIX = null;

   /**
    * Lower and upper clamping bounds written in the yyyy-MM-dd HH:mm:ss pattern that
    * checkSmallDateTimeBoundaries parses with the JVM default time zone.
    */
   public static final String SMALL_DATE_TIME_MIN = "1900-01-01 00:00:00";
   public static final String SMALL_DATE_TIME_MAX = "2079-06-05 23:59:59";
   public static final Date   MIN_DATE            = new Date(-2208992400000L);
   public static final Date   MAX_DATE            = new Date(3453227999000L); 

   /**
    * Used instead of READ_MESSAGE_NO_BYTES when createMonitorQuery builds a count, so one filter
    * can both count and list matching rows.
    */
   private static final String GET_MESSAGE_COUNT = 
		      "SELECT COUNT(*) AS MSG_COUNT FROM XI_AF_MSG";
	   
   /**
    * Column list for the monitor query; it equals READ_MESSAGE except that MSG_BYTES and
    * DSR_PASSPORT are left out, so monitor rows carry no payload. createMonitorQuery appends a
    * WHERE clause directly after the table name.
    */
   private static final String READ_MESSAGE_NO_BYTES =
         "SELECT MSG_ID, DIRECTION, REF_TO_MSG_ID, CONVERSATION_ID, " +
         "SEQUENCE_NBR, CONN_NAME, MSG_TYPE, STATUS, TO_PARTY_NAME, TO_PARTY_TYPE, " +
         "FROM_PARTY_NAME, FROM_PARTY_TYPE, TO_SERVICE_NAME, TO_SERVICE_TYPE, FROM_SERVICE_NAME, " +
         "FROM_SERVICE_TYPE, ACTION_NAME, ACTION_TYPE, DELIVERY_SEMANTICS, SENT_RECV_TIME, TRAN_DELV_TIME, " +
         "SCHEDULE_TIME, PERSIST_UNTIL, TIMES_FAILED, RETRIES, RETRY_INTERVAL, " +
         "MSG_PROFILE, TRANSPORT, ADDRESS, CREDENTIAL, TRAN_HEADER, " +
         "VALID_UNTIL, NODE, ERROR_CODE, ERROR_CATEGORY, PP_USER, PP_HASH, VERS_NBR, VERS_WAS_EDITED FROM XI_AF_MSG";
   
   /**
    * TIMES_FAILED is written as the literal 0, so the statement has 35 placeholders for 36 columns
    * and from index 4 on each placeholder sits one position before its column: index 3 is
    * MSG_BYTES, index 4 is SENT_RECV_TIME and index 35 is DSR_PASSPORT. A new column has to be
    * added at the same position in both lists.
    */
   public static final String INSERT_MSG = "INSERT INTO XI_AF_MSG " +
         "(MSG_ID, DIRECTION, MSG_BYTES, TIMES_FAILED, " +
         "SENT_RECV_TIME, STATUS, CONN_NAME, MSG_TYPE, REF_TO_MSG_ID, " +
         "ADDRESS, TRANSPORT, CREDENTIAL, TRAN_HEADER, MSG_PROFILE, " +
         "CONVERSATION_ID, SCHEDULE_TIME, PERSIST_UNTIL, " +
         "FROM_PARTY_NAME, FROM_PARTY_TYPE, TO_PARTY_NAME, TO_PARTY_TYPE, " +
         "FROM_SERVICE_NAME, FROM_SERVICE_TYPE, TO_SERVICE_NAME, TO_SERVICE_TYPE, " + 
         "ACTION_NAME, ACTION_TYPE, SEQUENCE_NBR, DELIVERY_SEMANTICS, " +
         "VALID_UNTIL, NODE, RETRIES, RETRY_INTERVAL, PP_USER, PP_HASH, DSR_PASSPORT) " +
         "VALUES " +
         "(?, ?, ?, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
         "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

   /**
    * Full-row read including MSG_BYTES and DSR_PASSPORT; it has no WHERE clause, so the caller
    * appends its own condition.
    */
   public static final String READ_MESSAGE =
         "SELECT MSG_ID, DIRECTION, MSG_BYTES, REF_TO_MSG_ID, CONVERSATION_ID, " +
         "SEQUENCE_NBR, CONN_NAME, MSG_TYPE, STATUS, TO_PARTY_NAME, TO_PARTY_TYPE, " +
         "FROM_PARTY_NAME, FROM_PARTY_TYPE, TO_SERVICE_NAME, TO_SERVICE_TYPE, FROM_SERVICE_NAME, " +
         "FROM_SERVICE_TYPE, ACTION_NAME, ACTION_TYPE, DELIVERY_SEMANTICS, SENT_RECV_TIME, TRAN_DELV_TIME, " +
         "SCHEDULE_TIME, PERSIST_UNTIL, TIMES_FAILED, RETRIES, RETRY_INTERVAL, " +
         "MSG_PROFILE, TRANSPORT, ADDRESS, CREDENTIAL, TRAN_HEADER, " +
         "VALID_UNTIL, NODE, ERROR_CODE, ERROR_CATEGORY, PP_USER, PP_HASH, DSR_PASSPORT, " +
         "VERS_NBR, VERS_WAS_EDITED FROM XI_AF_MSG";

   /**
    * The node id and the WAITING status are concatenated when the class is initialised, so the
    * node id is fixed at that moment; the one placeholder is an exclusive lower bound on
    * SCHEDULE_TIME.
    */
   public static final String LOAD_SCHEDULER =
         "SELECT MSG_ID, DIRECTION, TO_PARTY_NAME, TO_SERVICE_NAME, " +
         "FROM_PARTY_NAME, FROM_SERVICE_NAME, ACTION_NAME, ACTION_TYPE, " +
         "TRAN_DELV_TIME, SENT_RECV_TIME, DELIVERY_SEMANTICS, SCHEDULE_TIME, " +
         "CONN_NAME, MSG_TYPE " +
         "FROM XI_AF_MSG WHERE NODE=" + MessagingSystem.getNodeId() + " " + 
         "AND STATUS='" + MessageStatus.WAITING + "' " +
         "AND SCHEDULE_TIME > ?";

      /**
       * Counts this node's NON_DELIVERED messages per error category and code, skipping rows where
       * either is null; as in LOAD_SCHEDULER the node id is fixed at class initialisation and the
       * statement takes no parameters.
       */
      public static final String READ_MESSAGE_ERROR_INFO =
            "SELECT ERROR_CATEGORY, ERROR_CODE, COUNT(*) AS ERROR_COUNT " +
            "FROM XI_AF_MSG " +
            "WHERE ERROR_CATEGORY " +
            "IS NOT NULL AND ERROR_CODE IS NOT NULL " +
            "AND NODE=" + MessagingSystem.getNodeId() + " " +
            "AND STATUS='" + MessageStatus.NON_DELIVERED + "' " +
            "GROUP BY ERROR_CATEGORY, ERROR_CODE";

   /**
    * Takes two parameters, the new PERSIST_UNTIL value and a SENT_RECV_TIME cutoff; only rows
    * already DELIVERED or FAILED and sent or received before the cutoff are changed.
    */
   public static final String REORG_PERDUR =
         "UPDATE XI_AF_MSG " +
         "SET PERSIST_UNTIL = ? " +
         "WHERE SENT_RECV_TIME < ? " +
         "AND (STATUS='" + MessageStatus.DELIVERED + "' " +
            "OR STATUS='" + MessageStatus.FAILED + "')";

   // Queries for messages that need to be re-assigned to other nodes
   
   public static final String SELECT_MSGS_TO_REASSIGN_FROM_ONE_NODE =
      "SELECT MSG_ID, DIRECTION, STATUS, MSG_TYPE, TO_PARTY_NAME, TO_SERVICE_NAME, FROM_PARTY_NAME, FROM_SERVICE_NAME, " +
      "ACTION_NAME, ACTION_TYPE, TRAN_DELV_TIME, " +
      "DELIVERY_SEMANTICS, SENT_RECV_TIME, CONN_NAME " +
      "FROM XI_AF_MSG " +
      "WHERE NODE=? " +
      "AND ( STATUS='" + MessageStatus.TO_BE_DELIVERED + "' OR " +
            "STATUS='" + MessageStatus.DELIVERING + "' OR " +
            "STATUS='" + MessageStatus.NON_DELIVERED + "' OR " +
            "STATUS='" + MessageStatus.WAITING + "' OR " +
            "STATUS='" + MessageStatus.HOLDING + "')";
   
   /**
    * Ends inside an open parenthesis after the first NODE placeholder, so before preparing it the
    * caller has to append any further node conditions and the closing parenthesis; the status list
    * is the same five states as in the one-node query above.
    */
   public static final String SELECT_MSGS_TO_REASSIGN_FROM_NODES =
      "SELECT MSG_ID, DIRECTION FROM XI_AF_MSG " +
      "WHERE ( STATUS='" + MessageStatus.TO_BE_DELIVERED + "' OR " +
            "STATUS='" + MessageStatus.DELIVERING + "' OR " +
            "STATUS='" + MessageStatus.NON_DELIVERED + "' OR " +
            "STATUS='" + MessageStatus.WAITING + "' OR " +
            "STATUS='" + MessageStatus.HOLDING + "') " +
      "AND (NODE=?";
    
   
   // Max lenghts of the relevant columns of the corresponding tables
   private static final int MAX_LENGTH                    = 4;
   /**
    * Column limits enforced by the check methods below; a longer value makes them throw a
    * DeliveryException instead of letting the database reject the write. The reference id,
    * address, credential and conversation id share MAX_LENGTH_IDS.
    */
   private static final int MAX_LENGTH_MSG_ID             = 119;
   private static final int MAX_LENGTH_DIRECTION          = 8;
   private static final int MAX_LENGTH_PARTY_NAME         = 60;
   private static final int MAX_LENGTH_PARTY_TYPE         = 120;
   private static final int MAX_LENGTH_SERVICE_NAME       = 60;
   private static final int MAX_LENGTH_SERVICE_TYPE       = 80;
   private static final int MAX_LENGTH_ACTION_NAME        = 120;
   private static final int MAX_LENGTH_ACTION_TYPE        = 60;
   private static final int MAX_LENGTH_TYPE1              = 1;
   private static final int MAX_LENGTH_IDS                = 254;
   private static final int MAX_LENGTH_CONNECTION_NAME    = 80;
   private static final int MAX_LENGTH_PP_USERNAME        = 128;

   /**
    * Checks the lengths of the fields of msg. In case of a violation no writing to the database
    * is possible, because the field can not accept that many data.
    * In all of the above cases a DeliveryException is thrown.
    * @param qmsg A QueueMesage.
    */
   public static void checkDataLengths(QueueMessage qmsg) throws MessagingException 
   {
      final String SIGNATURE = "checkDataLengths(QueueMessage)";
      TRACE.entering(SIGNATURE);
      // These three values record one violation, and each later failing check overwrites them, so
      // when several fields are too long only the last one in check order is reported. For example
      // a 130-character message id together with a 300-character conversation id reports
      // Conversation Id with 300 and 254.
      String elementInError = null;
      int elementLength = 0;
      int allowedLength = 0;
      
      // Check message id
      String element = qmsg.getMessageKey().getMessageId();
      if (element != null) {
         if (element.length() > MAX_LENGTH_MSG_ID) {
            elementInError = "Message Id";
            elementLength = element.length();
            allowedLength = MAX_LENGTH_MSG_ID;
         }
      }

      // Check connection name
      element = qmsg.getConnectionName();
      if (element != null) {
        if(element.length() > MAX_LENGTH_CONNECTION_NAME) {
          elementInError = "Connection Name";
          elementLength = element.length();
          allowedLength = MAX_LENGTH_CONNECTION_NAME;
        }
      }
      
      // Check refTomsgId
      element = ((Message)qmsg.getTransportableMessage()).getRefToMessageId();
      if (element != null) {
        if(element.length() > MAX_LENGTH_IDS){
          elementInError = "RefToMessageId";
          elementLength = element.length();
          allowedLength = MAX_LENGTH_IDS;
        }
      }
      
      // Check address
      element = qmsg.getTransportableMessage().getEndpoint().getAddress();
      if (element != null) {
        if(element.length() > MAX_LENGTH_IDS){
          elementInError = "Address";
          elementLength = element.length();
          allowedLength = MAX_LENGTH_IDS;
        }
      }
      
      // Check credential
      Credential cred = qmsg.getTransportableMessage().getCredential();
      // A missing credential is skipped; when present, its string form is what is measured against
      // MAX_LENGTH_IDS.
      if (cred != null) {
        element = cred.getCredentialAsString();
        if (element != null) {
          if(element.length() > MAX_LENGTH_IDS){
            elementInError = "Credential";
            elementLength = element.length();
            allowedLength = MAX_LENGTH_IDS;
          }
        }
      }
      
      // Check conversationId
      element = ((Message)qmsg.getTransportableMessage()).getConversationId();
      if (element != null) {
        if(element.length() > MAX_LENGTH_IDS){
          elementInError = "Conversation Id";
          elementLength = element.length();
          allowedLength = MAX_LENGTH_IDS;
        }
      }
      
      // Check principalPropagationUserName
      element = qmsg.getTransportableMessage().getPrincipalPropagationUserName();
      if (element != null) {
        if(element.length() > MAX_LENGTH_PP_USERNAME){
          elementInError = "Principal Propagation UserName";
          elementLength = element.length();
          allowedLength = MAX_LENGTH_PP_USERNAME;
        }
      }

      
      // The exception is thrown once, after every field has been examined, and carries the
      // DB_FIELD_LENGTH_CHECK error code that the party, service and action checks also set.
      if (elementInError != null){
         TRACE.errorT(SIGNATURE, "Cannot write to database: {0} too long: {1} characters, and only {2} allowed", 
               new Object[] {elementInError, new Integer(elementLength), new Integer(allowedLength)});
         DeliveryException de =
            new DeliveryException(qmsg.getMessageKey(), "Cannot write to database: " + elementInError + " too long");
         de.setErrorCode("DB_FIELD_LENGTH_CHECK");
         TRACE.throwing(SIGNATURE, de);
         throw de;
      }
   }
   
   /**
    * Rejects a party whose name is longer than 60 or whose type is longer than 120 characters by
    * throwing a DeliveryException for mid with code DB_FIELD_LENGTH_CHECK. Both strings must be
    * non-null because length() is called on them. The type is examined only when the name fits, so
    * a 70-character name with a 200-character type reports Party Name, 70 and 60.
    */
   public static void checkPartyLengths(MessageKey mid, String name, String type) throws DeliveryException 
   {
      final String SIGNATURE = "checkPartyLengths(String, String, String)";
      TRACE.entering(SIGNATURE, new Object[] {mid, name, type});
      String elementInError = null;
      int elementLength = 0;
      int allowedLength = 0;
      
      // Check the length of the party name
      if (name.length() > MAX_LENGTH_PARTY_NAME) {
         elementInError = "Party Name";
         elementLength = name.length();
         allowedLength = MAX_LENGTH_PARTY_NAME;

         // Check the length of the party type 
      } else if (type.length() > MAX_LENGTH_PARTY_TYPE) {
         elementInError = "Party Type";
         elementLength = type.length();
         allowedLength = MAX_LENGTH_PARTY_TYPE;
      }
      
      if (elementInError != null){
         TRACE.errorT(SIGNATURE, "Cannot write to database: {0} too long: {1} characters, and only {2} allowed", 
               new Object[] {elementInError, new Integer(elementLength), new Integer(allowedLength)});
         DeliveryException de =
            new DeliveryException(mid, "Cannot write to database: " + elementInError + " too long");
         de.setErrorCode("DB_FIELD_LENGTH_CHECK");
         TRACE.throwing(SIGNATURE, de);
         throw de;
      }
   }
     
   /**
    * Same rule as checkPartyLengths with limits of 60 for the service name and 80 for the service
    * type; the type is looked at only when the name is within its limit, and both arguments must
    * be non-null.
    */
   public static void checkServiceLengths(MessageKey mid, String name, String type) throws DeliveryException 
   {
      final String SIGNATURE = "checkServiceLengths(String, String, String)";
      TRACE.entering(SIGNATURE, new Object[] {mid, name, type});
      String elementInError = null;
      int elementLength = 0;
      int allowedLength = 0;
      
      // Check the length of the service name
      if (name.length() > MAX_LENGTH_SERVICE_NAME) {
         elementInError = "Service Name";
         elementLength = name.length();
         allowedLength = MAX_LENGTH_SERVICE_NAME;

         // Check the length of the service type 
      } else if (type.length() > MAX_LENGTH_SERVICE_TYPE) {
         elementInError = "Service Type";
         elementLength = type.length();
         allowedLength = MAX_LENGTH_SERVICE_TYPE;
      }
      
      if (elementInError != null){
         TRACE.errorT(SIGNATURE, "Cannot write to database: {0} too long: {1} characters, and only {2} allowed", 
               new Object[] {elementInError, new Integer(elementLength), new Integer(allowedLength)});
         DeliveryException de =
            new DeliveryException(mid, "Cannot write to database: " + elementInError + " too long");
         de.setErrorCode("DB_FIELD_LENGTH_CHECK");
         TRACE.throwing(SIGNATURE, de);
         throw de;
      }
   }
    
   /**
    * Same rule as checkPartyLengths with limits of 120 for the action name and 60 for the action
    * type; only the first violation in that order is reported and both arguments must be non-null.
    */
   public static void checkActionLengths(MessageKey mid, String name, String type) throws DeliveryException 
   {
      final String SIGNATURE = "checkActionLengths(String, String, String)";
      TRACE.entering(SIGNATURE, new Object[] {mid, name, type});
      String elementInError = null;
      int elementLength = 0;
      int allowedLength = 0;
        
      // Check the length of the action name
      if (name.length() > MAX_LENGTH_ACTION_NAME) {
         elementInError = "Action Name";
         elementLength = name.length();
         allowedLength = MAX_LENGTH_ACTION_NAME;
           
         // Check the length of the action type 
      } else if (type.length() > MAX_LENGTH_ACTION_TYPE) {
         elementInError = "Action Type";
         elementLength = type.length();
         allowedLength = MAX_LENGTH_ACTION_TYPE;
      }
        
      if (elementInError != null){
         TRACE.errorT(SIGNATURE, "Cannot write to database: {0} too long: {1} characters, and only {2} allowed", 
               new Object[] {elementInError, new Integer(elementLength), new Integer(allowedLength)});
         DeliveryException de =
            new DeliveryException(mid, "Cannot write to database: " + elementInError + " too long");
         de.setErrorCode("DB_FIELD_LENGTH_CHECK");
         TRACE.throwing(SIGNATURE, de);
         throw de;
      }
   }
   
    /**
     * Indicates whether property jdbc.supportsScrollableResultSet is set.
     * Allowed values in the property are
     *     "true"
     *     "false" (anything else)
     */
    public static boolean supportsScrollableResultSet()
    {
    	final String SIGNATURE = "supportsScrollableResultSet()";
    	TRACE.entering(SIGNATURE);
   
    	// The property is read only on the first call; new Boolean(String) gives true only for the
    	// text true in any letter case, so any other value or the default false turns the feature
    	// off.
    	if(supportsScrollableResultSet == null) {
    		supportsScrollableResultSet = new Boolean(MessagingSystem.getProperty("jdbc.supportsScrollableResultSet", "false"));
    	}
   
    	TRACE.exiting(SIGNATURE, supportsScrollableResultSet);
    	return supportsScrollableResultSet.booleanValue();
    }

   /**
    * Indicates whether property jdbc.substituteEmptyString is set.
    * Allowed values in the property are
    *     "true"  (enforces replacement of empty strings)
    *     "false" (anything else)
    */
   public static boolean substituteEmptyString()
   {
      final String SIGNATURE = "substituteEmptyString()";
      TRACE.entering(SIGNATURE);

      // The first call fixes the answer, so later changes to jdbc.substituteEmptyString do not
      // reach escapeEmptyString or getResultString.
      if(substituteEmptyString == null) {
         substituteEmptyString = new Boolean(MessagingSystem.getProperty("jdbc.substituteEmptyString", "false"));
      }

      TRACE.exiting(SIGNATURE, substituteEmptyString);
      return substituteEmptyString.booleanValue();
   }

   /**
    * Returns the property jdbc.dbProductName
    */
   public static String getDBVendor()
   {
      final String SIGNATURE = "getDBVendor()";
      TRACE.entering(SIGNATURE);

      // Falls back to unknown when the property is absent; the value is cached and this class
      // never resets it.
      if(dbVendor == null) {
         dbVendor = MessagingSystem.getProperty("jdbc.dbProductName", "unknown");
      }

      TRACE.exiting(SIGNATURE, dbVendor);
      return dbVendor;
   }

   /**
    * Returns the property jdbc.unicodePrefix
    */
   public static String getUnicodePrefix()
   {
      final String SIGNATURE = "getUnicodePrefix()";
      TRACE.entering(SIGNATURE);

      // A null from the single-argument getProperty is replaced with UNICODE_PREFIX_DEFAULT, so
      // callers receive a non-null string; the field stays set until clearUnicodePrefix nulls it.
      if(UNICODE_PREFIX == null) {
         UNICODE_PREFIX = MessagingSystem.getProperty("jdbc.unicodePrefix");
         if(UNICODE_PREFIX == null) {
            UNICODE_PREFIX = UNICODE_PREFIX_DEFAULT;
         }
      }

      TRACE.exiting(SIGNATURE, UNICODE_PREFIX);
      return UNICODE_PREFIX;
   }

   /**
    * Checks if a string is of length zero and whether to substitute
    * it for a single space.
    */
   public static String escapeEmptyString(String sql)
   {
      final String SIGNATURE = "escapeEmptyString(String)";
      TRACE.entering(SIGNATURE, new Object[] {sql});

      // Null passes through unchanged. Only a zero-length string is replaced, and only while
      // substitution is on, giving SINGLE_BLANK_SPACE; since getResultString undoes this on read,
      // a stored single blank comes back as an empty string whether it was substituted or a real
      // blank.
      if (sql != null) {
         if (sql.length() == 0 && substituteEmptyString()) {
            sql = SINGLE_BLANK_SPACE;
         }
      }
      TRACE.exiting(SIGNATURE, sql);
      return sql;
   }

   /**
    * Clamps a date to the small date time boundaries
    */
   public static Date checkSmallDateTimeBoundaries(Date date)
   {
      final String SIGNATURE = "checkSmallDateTimeBoundaries(Date)";
      TRACE.entering(SIGNATURE, new Object[] {date});
     
      // Both bounds are parsed anew on every call with the default time zone, so the instants they
      // denote depend on that zone. date must be non-null because before() is called on it. An
      // earlier date returns the parsed minimum, a later one the parsed maximum, and a date in
      // range or a ParseException returns the argument unchanged.
      try {
         SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         Date min = dateFormatter.parse(SMALL_DATE_TIME_MIN);
         Date max = dateFormatter.parse(SMALL_DATE_TIME_MAX);
         
         if (date.before(min)) {
            return min;
         } else if (date.after(max)) {
            return max;
         }
      } catch (ParseException ex) {
         TRACE.catching(SIGNATURE, ex);
      }
      
      TRACE.exiting(SIGNATURE, date);
      return date;
   }

   /**
    * Returns the query string selecting the unfinished best effort messages of this node
    */
   public static String createSelectSyncMessagesToFailQuery()
   {
      final String SIGNATURE = "createSelectSyncMessagesToFailQuery()";
      TRACE.entering(SIGNATURE);
      
      // Selects the keys of this node's BestEffort messages that are neither FAILED nor DELIVERED,
      // with the same conditions as createFailSyncMessagesQuery, so running it first lists the
      // rows that update will mark FAILED if nothing changes in between; the node id is read on
      // each call.
      String sql = "SELECT MSG_ID, DIRECTION FROM XI_AF_MSG " +
           "WHERE NOT (STATUS='" + MessageStatus.FAILED + "') " +
           "AND NOT (STATUS='" + MessageStatus.DELIVERED + "') " +
           "AND NODE=" + MessagingSystem.getNodeId() + " " +
           "AND DELIVERY_SEMANTICS='" + DeliverySemantics.BestEffort + "'";

      TRACE.exiting(SIGNATURE, sql);
      return sql;
   }

   /**
    * Returns the query string for setting the non finished sync messages of this node to failed.
    */
   public static String createFailSyncMessagesQuery()
   {
      final String SIGNATURE = "createFailSyncMessagesStmt()";
      TRACE.entering(SIGNATURE);
      
      // Marks as FAILED each BestEffort message of this node that is not yet FAILED or DELIVERED;
      // the node id is read when the method runs, not at class initialisation.
      String sql = "UPDATE XI_AF_MSG SET STATUS='" + MessageStatus.FAILED + "'" +
         " WHERE NODE=" + MessagingSystem.getNodeId() +
         " AND NOT (STATUS='" + MessageStatus.FAILED + "')" +
         " AND NOT (STATUS='" + MessageStatus.DELIVERED + "')" +
         " AND DELIVERY_SEMANTICS='" + DeliverySemantics.BestEffort + "'";

      TRACE.exiting(SIGNATURE, sql);
      return sql;
   }

   /**
    * Creates the query string for reading the loadable keys of a queue
    */
   public static PreparedStatement createQueueLoadableKeysQuery(Connection connection, long timeStamp, Queue queue)
      throws SQLException
   {
      final String SIGNATURE = "createQueueLoadableKeysQuery(Connection, long, Queue)";
      TRACE.entering(SIGNATURE, new Object[] {connection, new Long(timeStamp), queue});

      // Parameters in order are connection name, queue type string, upper SCHEDULE_TIME bound and
      // node id. Only TO_BE_DELIVERED, DELIVERING and WAITING rows qualify, ordered by the status
      // text and then by schedule time ascending.
      String sql = "SELECT MSG_ID, DIRECTION, STATUS, SCHEDULE_TIME, TO_PARTY_NAME, " +
         "TO_SERVICE_NAME, FROM_PARTY_NAME, FROM_SERVICE_NAME, " +
         "ACTION_NAME, ACTION_TYPE, TRAN_DELV_TIME, " +
         "DELIVERY_SEMANTICS, SENT_RECV_TIME " +
         "FROM XI_AF_MSG " +
         "WHERE (STATUS='" + MessageStatus.TO_BE_DELIVERED + "'" +
         " OR STATUS='" + MessageStatus.DELIVERING + "'" +
         " OR STATUS='" + MessageStatus.WAITING + "')" +
         " AND CONN_NAME=? AND MSG_TYPE=? AND SCHEDULE_TIME <= ?" +
         " AND NODE=?" + " ORDER BY STATUS, SCHEDULE_TIME ASC";
      
      PreparedStatement stmt = connection.prepareStatement(sql);
      stmt.setString(1, queue.getConnectionName());
      stmt.setString(2, queue.getType().toString());
      // A timestamp of zero or below means no bound was given and the current time is used
      // instead, so timeStamp 0 selects everything scheduled up to now; the debug trace still logs
      // the original argument, not the substituted time.
      if (timeStamp > 0) {
         stmt.setTimestamp(3, new Timestamp(timeStamp));
      } else {
         stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
      }
      stmt.setInt(4, MessagingSystem.getNodeId());

      // The trace level is tested first so the parameter array for the debug line is built only
      // when that level is enabled.
      if (TRACE.beLogged(100)) {
         TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] {sql});
         TRACE.debugT(SIGNATURE, "params: {0}; {1}; {2}; {3}",
               new Object[] {queue.getConnectionName(), queue.getType().toString(),
                     new Long(timeStamp), new Integer(MessagingSystem.getNodeId())});
      }
      
      TRACE.exiting(SIGNATURE, stmt);
      // The statement is returned open and unexecuted.
      return stmt;
   }

   /**
    * Creates the query string for reading all the loadable keys
    */
   public static PreparedStatement createQueueLoadableKeysQuery(Connection connection, long timeStamp)
      throws SQLException
   {
      final String SIGNATURE = "createQueueLoadableKeysQuery(Connection, long)";
      TRACE.entering(SIGNATURE, new Object[] {connection, new Long(timeStamp)});
    
      // Same selection as the queue-specific variant but over all queues of this node, which is
      // why CONN_NAME and MSG_TYPE are read back as columns instead of bound; parameter 1 is the
      // schedule bound and parameter 2 the node id.
      String sql = "SELECT MSG_ID, DIRECTION, CONN_NAME, MSG_TYPE, STATUS, TO_PARTY_NAME, " +
         "TO_SERVICE_NAME, FROM_PARTY_NAME, FROM_SERVICE_NAME, " +
         "ACTION_NAME, ACTION_TYPE, TRAN_DELV_TIME, " +
         "DELIVERY_SEMANTICS, SENT_RECV_TIME, SCHEDULE_TIME " +
         "FROM XI_AF_MSG " +
         "WHERE (STATUS='" + MessageStatus.TO_BE_DELIVERED + "'" +
           " OR STATUS='" + MessageStatus.DELIVERING + "'" +
           " OR STATUS='" + MessageStatus.WAITING + "')" +
           " AND SCHEDULE_TIME <= ?" +
           " AND NODE=?" + " ORDER BY STATUS, SCHEDULE_TIME ASC";
      
      PreparedStatement stmt = connection.prepareStatement(sql);
      // Zero or a negative value again stands for the current time.
      if (timeStamp > 0) {
         stmt.setTimestamp(1, new Timestamp(timeStamp));
      } else {
         stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
      }
      stmt.setInt(2, MessagingSystem.getNodeId());

      if (TRACE.beLogged(100)) {
         TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] {sql});
         TRACE.debugT(SIGNATURE, "params: {0}; {1};",
               new Object[] {new Long(timeStamp), new Integer(MessagingSystem.getNodeId())});
      }

      TRACE.exiting(SIGNATURE, stmt);
      return stmt;
   }

   /**
    * Prepares SELECT MAX(SEQUENCE_NBR) over the rows whose serialization-context columns equal the
    * values in the message's context definition. The caller executes and closes the statement;
    * when no row matches, SQL returns a single row whose maximum is NULL.
    */
   public static PreparedStatement getMaxSequenceNumber(
         Connection connection, TransportableMessage tmsg) throws SQLException
   {
      final String SIGNATURE = "getMaxSequenceNumber(Connection, TransportableMessage)";
      TRACE.entering(SIGNATURE, new Object[] {connection, tmsg});
      
      SerializationContext sc = tmsg.getSerializationContextDefinition();
      String readSql = "SELECT MAX(SEQUENCE_NBR) FROM XI_AF_MSG WHERE ";

      // Create Where clause
      readSql += SQLHelper.createWhereClauseFromSC(sc);

      PreparedStatement stmt = connection.prepareStatement(readSql);
      // Binding starts at index 1 because the context conditions are the only placeholders in this
      // statement.
      SQLHelper.prepareWhereClauseFromSC(stmt, sc, 1);
      
      if (TRACE.beLogged(100)) {
         TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] {readSql});
         TRACE.debugT(SIGNATURE, "params: {0}", new Object[] {((Message)tmsg).getSerializationContext()});
      }
      
      TRACE.exiting(SIGNATURE, stmt);
      return stmt;
   }

   /**
    * Prepares an update that sets SEQUENCE_NBR to seqNo on the row identified by the message id
    * and the direction's string form, both read by casting tmsg to Message; nothing is executed
    * here.
    */
   public static PreparedStatement assignSequenceNumber(
         Connection connection, TransportableMessage tmsg, int seqNo) throws SQLException
   {
      final String SIGNATURE = "assignSequenceNumber(Connection, TransportableMessage, int)";
      TRACE.entering(SIGNATURE, new Object[] {tmsg, new Integer(seqNo)});
      String writeSql = "UPDATE XI_AF_MSG SET SEQUENCE_NBR=? WHERE MSG_ID=? AND DIRECTION=?";
      PreparedStatement stmt = connection.prepareStatement(writeSql);
      stmt.setInt(1, seqNo);
      stmt.setString(2, ((Message)tmsg).getMessageId());
      stmt.setString(3, ((Message)tmsg).getMessageDirection().toString());
      
      if (TRACE.beLogged(100)) {
         TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] {writeSql});
         TRACE.debugT(SIGNATURE, "params: {0}; {1}",
               new Object[] {new Integer(seqNo), ((Message)tmsg).getMessageId(), ((Message)tmsg).getMessageDirection()});
      }
      
      TRACE.exiting(SIGNATURE, stmt);
      return stmt;
   }

   /** 
    * Creates the query for selecting the state information belonging to a message key
    */
   public static PreparedStatement createQueueInserDataForKey(Connection connection, MessageKey msgKey)
      throws SQLException
   {
      final String SIGNATURE = "createQueueInserDataForKey(Connection, MessageKey)";
      TRACE.entering(SIGNATURE, new Object[] {connection, msgKey});
      
      // A null key produces no statement and null is returned, so callers must check before
      // executing; otherwise the two parameters are the message id and the direction string, which
      // together select one row.
      PreparedStatement stmt = null;
      if (msgKey != null) {
         String sql = "SELECT CONN_NAME, MSG_TYPE, TO_PARTY_NAME, TO_SERVICE_NAME, " +
              "ACTION_NAME, ACTION_TYPE FROM XI_AF_MSG " +
              "WHERE MSG_ID=? AND DIRECTION=?";
         stmt = connection.prepareStatement(sql);
         stmt.setString(1, msgKey.getMessageId());
         stmt.setString(2, msgKey.getDirection().toString());

         if (TRACE.beLogged(100)) {
            TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] {sql});
            TRACE.debugT(SIGNATURE, "params: {0}; {1}",
                  new Object[] {msgKey.getMessageId(), msgKey.getDirection()});
         }
      }

      TRACE.exiting(SIGNATURE, stmt);
      return stmt;
   }

   /**
    * Prepares a read of NODE, MSG_TYPE and STATUS for the row with the key's id and direction. As
    * in createQueueInserDataForKey, a null key yields null instead of a statement, and a non-null
    * result has to be closed by the caller.
    */
   public static PreparedStatement createMessageRetryInfoForKey(Connection connection, MessageKey msgKey)
      throws SQLException
    {
       final String SIGNATURE = "createMessageRetryInfoForKey(Connection, MessageKey)";
       TRACE.entering(SIGNATURE, new Object[] {connection, msgKey});

       PreparedStatement stmt = null;
       if (msgKey != null) {
          String sql = "SELECT NODE, MSG_TYPE, STATUS FROM XI_AF_MSG WHERE MSG_ID=? AND DIRECTION=?";
          stmt = connection.prepareStatement(sql);
          stmt.setString(1, msgKey.getMessageId());
          stmt.setString(2, msgKey.getDirection().toString());

          if (TRACE.beLogged(100)) {
             TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] {sql});
             TRACE.debugT(SIGNATURE, "params: {0}; {1}",
                   new Object[] {msgKey.getMessageId(), msgKey.getDirection()});
          }
       }

       TRACE.exiting(SIGNATURE, stmt);
       return stmt;
    }
 
   /**
    * Prepares a selection of keys, node and type for messages in the given status, optionally
    * narrowed by an archiving rule clause; a null status returns null. The clause text is appended
    * directly after the status placeholder, so it must bring its own leading separator for the SQL
    * to be valid.
    */
   public static PreparedStatement createMessageRetryInfoForStatus(Connection connection, 
           MessageStatus msgStatus, ArchRuleWhereClause whereClause)
      throws Exception
    {
       final String SIGNATURE = "createMessageRetryInfoForStatus(Connection, MessageStatus, ArchRuleWhereClause)";
       TRACE.entering(SIGNATURE, new Object[] {connection, msgStatus, whereClause});

       PreparedStatement stmt = null;
       if (msgStatus != null) {
          String sql = "SELECT MSG_ID, DIRECTION, NODE, MSG_TYPE FROM XI_AF_MSG WHERE STATUS=?";
          if(whereClause != null) {
              sql = sql + whereClause.getSQL();
          }
          stmt = connection.prepareStatement(sql);
          stmt.setString(1, msgStatus.toString());          
          
          // The clause parameters are bound through the archiving job controller after
          // prepareStatement, starting at index 2 because index 1 already holds the status.
          if (whereClause != null) {
             ArchivingJobController archJobController = MessagingSystem.getArchivingJobController();
             archJobController.fillPreparedStatement(stmt, 2, whereClause);
          }

          if (TRACE.beLogged(100)) {
             TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] {sql});
             TRACE.debugT(SIGNATURE, "params: {0}; {1}",
                   new Object[] {msgStatus.toString(), (whereClause ==  null ? null : whereClause.getParamsAsString())});
          }
          
       }

       TRACE.exiting(SIGNATURE, stmt);
       return stmt;
    }

   /**
    * Creates the sql statement for reading the message retry information from the corresponding table.
    */
   public static PreparedStatement createMessageRetryInfoForEOIOContext(Connection connection,
        EOIOContext eoioContext) throws Exception
   {
	  final String SIGNATURE = "createMessageRetryInfoForEOIOContext(Connection, EOIOContext";
	  TRACE.entering(SIGNATURE, new Object[] {connection, eoioContext});

	  PreparedStatement stmt = null;
	  // A null context returns null. Otherwise parameter 1 is the sequence number and the
	  // context's field values follow from index 2 in the order createWhereClauseFromSC wrote
	  // their conditions, so a two-entry context gives three parameters.
	  if (eoioContext != null) {
		String sql = "SELECT MSG_ID, DIRECTION, NODE, MSG_TYPE, STATUS FROM XI_AF_MSG WHERE SEQUENCE_NBR=? AND ";
		sql += SQLHelper.createWhereClauseFromSC(eoioContext.getSerializatonContext());
		stmt = connection.prepareStatement(sql);
		stmt.setInt(1, eoioContext.getSequenceNumber());
		SQLHelper.prepareWhereClauseFromSC(stmt, eoioContext.getSerializatonContext(), 2);

		if (TRACE.beLogged(100)) {
         TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] {sql});
         TRACE.debugT(SIGNATURE, "params: {0}; {1}",
               new Object[] {new Integer(eoioContext.getSequenceNumber()), eoioContext});
		}
	  }

	  TRACE.exiting(SIGNATURE, stmt);
	  return stmt;
   }

   /**
    * Creates the query for reading the held messages of a protocol on this node.
    */
   public static String createSequencerLoadableEntriesSQL(String protocol) throws MessagingException
   {
      final String SIGNATURE = "createSequencerLoadableEntriesSQL(String)";
      TRACE.entering(SIGNATURE, new Object[] {protocol});
      
      // Starts from fixed columns; the loop adds each context column and the checks after it add
      // party, service, action, connection and message type columns that are still missing.
      String sql = "SELECT MSG_ID, DIRECTION, SEQUENCE_NBR, TRAN_DELV_TIME, SENT_RECV_TIME";
      
      // The protocol must have a registered handler, since its context definition is dereferenced
      // without a check.
      EventHandler handler = MessagingSystem.lookup(protocol);
      SerializationContext serializationCtx = handler.getSerializationContextDefinition();
      
      SerializationContextEntry[] serializationCtxEntries = serializationCtx.getContextEntries();

      // Add the SC values to result
      for (int i = 0; i < serializationCtxEntries.length ; i++) {
        SerializationContextEntry entry = serializationCtxEntries[i];
        String dbColumnName = entry.getDBColumnName();
        // Presence is tested with indexOf on the whole SQL text, so a column counts as present
        // when its name occurs anywhere in it; this keeps a context column from being listed
        // twice.
        if(sql.indexOf(dbColumnName) == -1)
           sql = sql + ", " + dbColumnName;
      }
      
      // These are added only when the context did not already contribute them, so a context that
      // includes ACTION_NAME still ends with a single ACTION_NAME in the select list.
      if (sql.indexOf("TO_PARTY_NAME") == -1) {
    	  sql = sql + ", TO_PARTY_NAME"; 
      }
      if (sql.indexOf("TO_SERVICE_NAME") == -1) {
    	  sql = sql + ", TO_SERVICE_NAME"; 
      }
      if (sql.indexOf("FROM_PARTY_NAME") == -1) {
    	  sql = sql + ", FROM_PARTY_NAME"; 
      }
      if (sql.indexOf("FROM_SERVICE_NAME") == -1) {
    	  sql = sql + ", FROM_SERVICE_NAME"; 
      }
      if (sql.indexOf("ACTION_NAME") == -1) {
    	  sql = sql + ", ACTION_NAME"; 
      }
      if (sql.indexOf("ACTION_TYPE") == -1) {
    	  sql = sql + ", ACTION_TYPE"; 
      }
      if (sql.indexOf("CONN_NAME") == -1) {
    	  sql = sql + ", CONN_NAME"; 
      }
      if (sql.indexOf("MSG_TYPE") == -1) {
    	  sql = sql + ", MSG_TYPE"; 
      }
      // Restricts to HOLDING messages of this protocol on the current node; the protocol and node
      // go into the text as literals, so the resulting query takes no parameters.
      sql = sql + " FROM XI_AF_MSG WHERE STATUS='" + MessageStatus.HOLDING + "' " +
            "AND MSG_PROFILE='" + protocol + "' AND NODE=" + MessagingSystem.getNodeId();
      
      TRACE.exiting(SIGNATURE, sql);
      return sql;
   }

    /**
     * Creates a string which can be used in the "WHERE" part of a SQL statement.
     */
    public static String createWhereClauseFromSC(SerializationContext sc)
    {
       final String SIGNATURE = "createWhereClauseFromSC(SerializationContext)";
       TRACE.entering(SIGNATURE, new Object[] {sc});
    
       // Joins one COL=? condition per entry with AND in entry order, so entries on columns A and
       // B give A=? AND B=?; prepareWhereClauseFromSC relies on this placeholder order.
       String sql = "";
       SerializationContextEntry[] scEntries = sc.getContextEntries();
       for (int i = 0; i < scEntries.length; i++) {
          SerializationContextEntry entry = scEntries[i];
          if(i > 0) {
             sql = sql + " AND ";
          }
          sql = sql + entry.getDBColumnName() + "=?";
       }
    
       TRACE.exiting(SIGNATURE, sql);
       return sql;
    }

    /**
     * Prepares the values of a SerializationContext for a prepared statement.
     */
    public static void prepareWhereClauseFromSC(PreparedStatement stmt,
          SerializationContext sc, int pos)
       throws SQLException
    {
       final String SIGNATURE = "prepareWhereClauseFromSC(PreparedStatement, SerializationContext, pos)";
       TRACE.entering(SIGNATURE, new Object[] {stmt, sc, new Integer(pos)});
    
       SerializationContextEntry[] scEntries = sc.getContextEntries();
       // Binds the entries in the order createWhereClauseFromSC wrote them, starting at pos, with
       // empty values passed through escapeEmptyString so they match rows stored with the blank
       // substitute. pos advances only locally, so a caller binding more parameters has to add the
       // entry count itself: pos 2 with three entries leaves index 5 free.
       for (int i = 0; i < scEntries.length; i++) {
          SerializationContextEntry entry = scEntries[i];
          stmt.setString(pos++, SQLHelper.escapeEmptyString(entry.getFieldValue()));
       }
    
       TRACE.exiting(SIGNATURE);
    }

    /**
     * Reads the SC values from result of a select 
     */
    public static void readSCValuesFromResultSet(SerializationContext sc, ResultSet rs)
    	throws SQLException
    {
       final String SIGNATURE = "readSCValuesFromResultSet(SerializationContext, ResultSet)";
       TRACE.entering(SIGNATURE, new Object[] {sc, rs});
      
       SerializationContextEntry[] scEntries = sc.getContextEntries();
       // Values are read by column name from the current row, so the cursor must already be on a
       // row and the select must include every context column; each entry of sc is overwritten,
       // and a stored single blank becomes an empty string while substitution is on.
       for (int i = 0; i < scEntries.length; i++) {
          SerializationContextEntry entry = scEntries[i];
          entry.setFieldValue(SQLHelper.getResultString(rs, entry.getDBColumnName()));
       }
      
       TRACE.exiting(SIGNATURE);
    }

    /**
     * Creates the query for selecting the first held message belonging to a protocol
     */
    public static String createSelectFirstHeldMsgSQL(String protocol, EventHandler handler)
    {
       final String SIGNATURE = "createSelectFirstHeldMsgSQL(String, EventHandler)";
       TRACE.entering(SIGNATURE, new Object[] {protocol, handler});

       // Produces one row per distinct combination of context values holding the lowest sequence
       // number among HOLDING messages of the protocol; for entries A and B the text ends with
       // GROUP BY A, B. Unlike createSequencerLoadableEntriesSQL there is no NODE condition, so
       // messages of all nodes are grouped together.
       String sql = "SELECT MIN(SEQUENCE_NBR) AS MIN_SEQ_NBR";
       String groupBySQL = "GROUP BY ";
    
       SerializationContext serializationCtx = handler.getSerializationContextDefinition();
    
       SerializationContextEntry[] serializationCtxEntries = serializationCtx.getContextEntries();
       for (int i = 0; i < serializationCtxEntries.length ; i++) {
    	   SerializationContextEntry entry = serializationCtxEntries[i];
    	   String dbColumnName = entry.getDBColumnName();
    	   sql = sql + ", " + dbColumnName;
    	   // A comma precedes each column after the first, keeping the GROUP BY list in the same
    	   // order as the select list.
    	   if(i > 0)
    		   groupBySQL = groupBySQL + ", ";
    	   groupBySQL = groupBySQL + dbColumnName;
       }
    
       sql += " FROM XI_AF_MSG WHERE STATUS='" + MessageStatus.HOLDING + "' " +
    		  "AND MSG_PROFILE='" + protocol + "' ";
    
       // Group by the SC fields
       sql = sql + groupBySQL;
    
       TRACE.exiting(SIGNATURE, sql);
       return sql;
    }

   /**
	 * Creates the query for selecting Admin Action information for the message
	 */
	public static PreparedStatement createAdminActionInfoForKey(
			Connection connection, MessageKey msgKey) throws SQLException {
		final String SIGNATURE = "createQueueInserDataForKey(Connection, MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { connection, msgKey });

		// A null key returns null; otherwise the statement reads the profile, queue, status,
		// routing and time fields of one message, keyed by id and direction.
		PreparedStatement stmt = null;
		if (msgKey != null) {
			String sql = "SELECT MSG_PROFILE, CONN_NAME, MSG_TYPE, STATUS, DELIVERY_SEMANTICS, SEQUENCE_NBR, "
                            + "FROM_PARTY_NAME, TO_PARTY_NAME, FROM_SERVICE_NAME, TO_SERVICE_NAME, ACTION_NAME, "
                            + "ACTION_TYPE, SENT_RECV_TIME, TRAN_DELV_TIME FROM XI_AF_MSG WHERE MSG_ID=? AND DIRECTION=?";
			stmt = connection.prepareStatement(sql);
			stmt.setString(1, msgKey.getMessageId());
			stmt.setString(2, msgKey.getDirection().toString());

			if (TRACE.beLogged(100)) {
				TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
				TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[] {
						msgKey.getMessageId(), msgKey.getDirection() });
			}
		}

		TRACE.exiting(SIGNATURE, stmt);
		return stmt;
	}
	
    /**
     * Creates the query for selecting the SC for the Message Key
     */
	public static PreparedStatement createSelectSCForMsgKey(
			Connection connection, SerializationContext sc, MessageKey msgKey)
			throws SQLException {
		final String SIGNATURE = "createSelectSCForMsgKey(Connection, SerializationContext, MessageKey)";
		TRACE.entering(SIGNATURE, new Object[] { connection, sc, msgKey });
				
		// Selects only the context columns, in entry order, for one message; msgKey must be
		// non-null here because its id and direction are bound without a check. The row can be
		// copied into a context with readSCValuesFromResultSet, which looks columns up by name.
		String sql = "SELECT ";
		SerializationContextEntry[] serializationCtxEntries = sc.getContextEntries();
		
		for (int i = 0; i < serializationCtxEntries.length; i++) {
			SerializationContextEntry entry = serializationCtxEntries[i];
			String dbColumnName = entry.getDBColumnName();
			if (i > 0) {
				sql = sql + ", ";
			}
			sql = sql + dbColumnName;
		}
		sql = sql + " FROM XI_AF_MSG WHERE MSG_ID = ? AND DIRECTION = ?";
		
		PreparedStatement stmt = null;
		stmt = connection.prepareStatement(sql);
		stmt.setString(1, msgKey.getMessageId());
		stmt.setString(2, msgKey.getDirection().toString());
		
		if (TRACE.beLogged(100)) {
			TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
			TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[] {
					msgKey.getMessageId(), msgKey.getDirection() });
		}
		TRACE.exiting(SIGNATURE, stmt);
		return stmt;
	}
    /**
     * Returns a string of the specified field in the result set.
     * If the property jdbc.substituteEmptyString is set, a single space
     * is assumed to indicate an empty string and is substituted by the
     * empty string.
     */
    public static String getResultString(ResultSet rs, String colName) throws SQLException
    {
       final String SIGNATURE = "getResultString(ResultSet, String)";
       TRACE.entering(SIGNATURE, new Object[] {rs, colName});
    
       // rs.getString returns null for SQL NULL, and that null is passed through unchanged.
       String resultString = rs.getString(colName);
    
       // Reverses escapeEmptyString: a stored single blank is returned as an empty string, but
       // only while jdbc.substituteEmptyString is true.
       if (SQLHelper.substituteEmptyString() && resultString != null &&
             resultString.equals(SQLHelper.SINGLE_BLANK_SPACE)) {
          resultString = "";
       }
    
       // For any column whose name contains credential in any letter case the trace shows
       // asterisks instead of the value; the returned value itself is not altered.
       if(colName.toLowerCase().indexOf("credential") >= 0){
          // don't trace the credential!
          TRACE.exiting(SIGNATURE, "********");
       } else {
          TRACE.exiting(SIGNATURE, resultString);
       }
       return resultString;
    }
    
    /**
     * Helper method for creating the query string for the message monitor functionality
     */
    private static String checkForWildCard(String value) {
    	
    	// Chooses the comparison for one monitor filter value: a value with an asterisk anywhere
    	// gets LIKE and any other value equality, so abc* gives MSG_ID LIKE ?. value must be
    	// non-null, and fillMonitorQuery binds the same string through replaceWildCard.
    	String ret = " = ? ";
    	if (value.indexOf('*') >= 0) {
    		ret = " LIKE ? ";
    	}
    	return ret;
    }

    /**
     * Translates the * wildcard into the SQL % wildcard.
     * @param value The value to search for
     * @return String The value to search for containing a % instead of a * (where applicable)
     */
    private static String replaceWildCard(String value) {
    	
    	// Replaces every asterisk with the SQL percent sign, so abc*def* becomes abc%def%. Other
    	// characters are kept, so in a value that also contains an asterisk any % or _ already
    	// present acts as a LIKE wildcard too.
    	String ret = value;
    	if (value.indexOf('*') >= 0) {
            ret = value.replace('*', '%');
        }
        return ret;
    }

    /**
     * Returns the query string for the mesage monitoring
     */
    public static String createMonitorQuery(MessageBeanFilter filter)
    {
       // Delegates with countQuery false, giving the row query with an ORDER BY clause.
       return createMonitorQuery(filter, false);
    }

    /**
     * Returns the query string for the mesage monitoring
     */
    public static String createMonitorQuery(MessageBeanFilter filter, boolean countQuery)
    {
	// Only the comparator's getSortOrder result is used, to pick the ORDER BY column at the end.
	MessageBeanComparator comparator = new MessageBeanComparator(filter.getSortOrder());
        int direction = filter.getDirection();
        // Every condition below is appended to this text in a fixed sequence, and that sequence of
        // placeholders is the order fillMonitorQuery has to bind in.
        String sql = (countQuery?GET_MESSAGE_COUNT:
             READ_MESSAGE_NO_BYTES) + " WHERE";
        LinkedList profile = filter.getProfile();

        // The first condition is either an OR group over the profile list or MSG_ID IS NOT NULL,
        // so each following condition can begin with AND. Direction 7 leaves out the profile list
        // because it adds its own MSG_PROFILE condition further down.
        if (profile != null && direction != 7) {
        	sql = sql + " (";
        	for (int i = 0; i != profile.size(); i++) {
                 if (i >= 1) {
                	 sql = sql + " OR";
                 }
                 sql = sql + " MSG_PROFILE" + SQLHelper.checkForWildCard((String)profile.get(i));
             }
             sql = sql + ") ";
        } else {
             sql = sql + " MSG_ID IS NOT NULL ";
        }
        // Null and empty values add no condition; fillMonitorQuery applies the same test to stay
        // aligned.
        String messageId = filter.getMessageId();
        if (messageId != null && !messageId.equals("")) {
        	sql = sql + " AND MSG_ID" + SQLHelper.checkForWildCard(messageId);
        }
        // This condition uses a literal and no placeholder, so fillMonitorQuery has nothing to
        // bind for it.
        if (filter.editedOnly()) {
            sql = sql + " AND VERS_WAS_EDITED = 'Y'";
        }
        
        String refToMsgId = filter.getRefToMsgId();
        if (refToMsgId != null && !refToMsgId.equals("")) {
        	sql = sql + " AND REF_TO_MSG_ID" + SQLHelper.checkForWildCard(refToMsgId);
        }
        String conversationId = filter.getConversationId();
        if (conversationId != null && !conversationId.equals("")) {
        	sql = sql + " AND CONVERSATION_ID" + SQLHelper.checkForWildCard(conversationId);
        }
        // A null list adds nothing; otherwise each element becomes one comparison joined by OR
        // inside one parenthesised group, so two names give AND ( CONN_NAME = ? OR CONN_NAME = ?).
        LinkedList connection = filter.getConnection();
        if (connection != null) {
        	sql = sql + " AND (";
        	for (int i = 0; i != connection.size(); i++) {
                 if (i >= 1){
                	 sql = sql + " OR";
                 }
                 sql = sql + " CONN_NAME" + SQLHelper.checkForWildCard((String)connection.get(i));
             }
             sql = sql + ") ";
        }
        LinkedList deliverySemantics = filter.getDeliverySemantics();
        if (deliverySemantics != null) {
        	sql = sql + " AND (";
        	for (int i = 0; i != deliverySemantics.size(); i++) {
                 if (i >= 1){
                	 sql = sql + " OR";
                 }
                 sql = sql + " DELIVERY_SEMANTICS" + SQLHelper.checkForWildCard((String)deliverySemantics.get(i));
             }
             sql = sql + ") ";
        }
        LinkedList transport = filter.getTransport();
        if (transport != null) {
        	sql = sql + " AND (";
        	for (int i = 0; i != transport.size(); i++) {
        		if (i >= 1){
        			sql = sql + " OR";
        		}
        		sql = sql + " TRANSPORT" + SQLHelper.checkForWildCard((String)transport.get(i));
        	}
        	sql = sql + ") ";
        }
        // Only whether a node id is set matters here; its value is bound by fillMonitorQuery.
        Integer nodeId = filter.getNodeId();
        if (nodeId != null) {
        	sql = sql + " AND NODE=? ";
        }
        // Error category and code follow the message id rule: null or empty adds nothing, and an
        // asterisk switches to LIKE.
        String errorCategory = filter.getErrorCategory();
        if (errorCategory != null && !errorCategory.equals("")) {
        	sql = sql + " AND ERROR_CATEGORY" + SQLHelper.checkForWildCard(errorCategory);
        }
        String errorCode = filter.getErrorCode();
        if (errorCode != null && !errorCode.equals("")) {
        	sql = sql + " AND ERROR_CODE" + SQLHelper.checkForWildCard(errorCode);
        }
        
        // Each routing field stays null when its party, service or action object is missing, and
        // then adds no condition.
        String fpname = null;
        String fptype = null;
        String fsname = null;
        String fstype = null;
        String tpname = null;
        String tptype = null;
        String tsname = null;
        String tstype = null;
        String aname = null;
        String atype = null;
        Party fp = filter.getFromParty();
        Party tp = filter.getToParty();
        Service fs = filter.getFromService();
        Service ts = filter.getToService();
        Action action = filter.getAction();
        
        if (fp != null) {
        	fpname = fp.getName();
        	fptype = fp.getType();
        }
        if (fs != null) {
        	fsname = fs.getName();
        	fstype = fs.getType();
        }
        if (tp != null) {
        	tpname = tp.getName();
        	tptype = tp.getType();
        }
        if (ts != null) {
        	tsname = ts.getName();
        	tstype = ts.getType();
        }
        if (action != null) {
        	aname = action.getName();
        	atype = action.getType();
        }

        // Each routing field has three cases: null or empty adds nothing, the value $$empty$$
        // matches a column that is NULL or a single blank, which covers values stored with the
        // substitute, and any other value adds an equality or LIKE comparison. Only the last case
        // uses a parameter, matching the test in fillMonitorQuery.
        if (fpname != null) {
        	if (fpname.equals("$$empty$$")) {
        	   sql = sql + " AND ((FROM_PARTY_NAME IS NULL) OR (FROM_PARTY_NAME = ' ')) ";
        	} else if (!fpname.equals("")) {
               sql = sql + " AND FROM_PARTY_NAME" + SQLHelper.checkForWildCard(fpname);
            }
        }
        if (fptype != null) {
           if (fptype.equals("$$empty$$")) {
              sql = sql + " AND ((FROM_PARTY_TYPE IS NULL) OR (FROM_PARTY_TYPE = ' ')) ";
           } else if (!fptype.equals("")) {
              sql = sql + " AND FROM_PARTY_TYPE" + SQLHelper.checkForWildCard(fptype);
            }
        }
        if (tpname != null) {
           if (tpname.equals("$$empty$$")) {
              sql = sql + " AND ((TO_PARTY_NAME IS NULL) OR (TO_PARTY_NAME = ' ')) ";
           } else if (!tpname.equals("")) {
              sql = sql + " AND TO_PARTY_NAME" + SQLHelper.checkForWildCard(tpname);
            }
        }
        if (tptype != null) {
           if (tptype.equals("$$empty$$")) {
              sql = sql + " AND ((TO_PARTY_TYPE IS NULL) OR (TO_PARTY_TYPE = ' ')) ";
           } else if (!tptype.equals("")) {
              sql = sql + " AND TO_PARTY_TYPE" + SQLHelper.checkForWildCard(tptype);
           }
        }
        // Services come after both parties and before the action, and fillMonitorQuery binds them
        // in this same order after the to-party values.
        if (fsname != null) {
	       if (fsname.equals("$$empty$$")) {
	              sql = sql + " AND ((FROM_SERVICE_NAME IS NULL) OR (FROM_SERVICE_NAME = ' ')) ";
	        } else if (!fsname.equals("")) {
	               sql = sql + " AND FROM_SERVICE_NAME" + SQLHelper.checkForWildCard(fsname);
	        }
        }
        if (fstype != null) {
           if (fstype.equals("$$empty$$")) {
              sql = sql + " AND ((FROM_SERVICE_TYPE IS NULL) OR (FROM_SERVICE_TYPE = ' ')) ";
           } else if (!fstype.equals("")) {
              sql = sql + " AND FROM_SERVICE_TYPE" + SQLHelper.checkForWildCard(fstype);
           }
        }
        if (tsname != null) {
           if (tsname.equals("$$empty$$")) {
              sql = sql + " AND ((TO_SERVICE_NAME IS NULL) OR (TO_SERVICE_NAME = ' ')) ";
           } else if (!tsname.equals("")) {
              sql = sql + " AND TO_SERVICE_NAME" + SQLHelper.checkForWildCard(tsname);
           }
        }
        if (tstype != null) {
           if (tstype.equals("$$empty$$")) {
              sql = sql + " AND ((TO_SERVICE_TYPE IS NULL) OR (TO_SERVICE_TYPE = ' ')) ";
           } else if (!tstype.equals("")) {
              sql = sql + " AND TO_SERVICE_TYPE" + SQLHelper.checkForWildCard(tstype);
           }
        }
        if (aname != null) {
           if (aname.equals("$$empty$$")) {
              sql = sql + " AND ((ACTION_NAME IS NULL) OR (ACTION_NAME = ' ')) ";
           } else if (!aname.equals("")) {
              sql = sql + " AND ACTION_NAME" + SQLHelper.checkForWildCard(aname);
            }
        }
        if (atype != null) {
           if (atype.equals("$$empty$$")) {
              sql = sql + " AND ((ACTION_TYPE IS NULL) OR (ACTION_TYPE = ' ')) ";
           } else if (!atype.equals("")) {
               sql = sql + " AND ACTION_TYPE" + SQLHelper.checkForWildCard(atype);
            }
        }
       
        // Direction codes choose the qualifying message types: 1 and 4 allow three, 2 and 5 two, 3
        // and 6 one, and each also excludes one profile through NOT MSG_PROFILE=?. The type
        // strings and the excluded profile are bound in fillMonitorQuery, so direction 3 binds
        // Recv and Exception. Direction 7 instead requires MSG_PROFILE=?, and any other code adds
        // no condition.
        if (direction == 1) {
           sql = sql + " AND (MSG_TYPE=? ";
           sql = sql + " OR MSG_TYPE=? ";
           sql = sql + " OR MSG_TYPE=?) ";
           sql = sql + " AND NOT MSG_PROFILE=? ";
        } else if (direction == 3) {
           sql = sql + " AND MSG_TYPE=? ";
           sql = sql + " AND NOT MSG_PROFILE=? ";
        } else if (direction == 2) {
           sql = sql + " AND (MSG_TYPE=? ";
           sql = sql + " OR MSG_TYPE=?) ";
           sql = sql + " AND NOT MSG_PROFILE=? ";
        } else if (direction == 4) {
           sql = sql + " AND (MSG_TYPE=? ";
           sql = sql + " OR MSG_TYPE=? ";
           sql = sql + " OR MSG_TYPE=?) ";
           sql = sql + " AND NOT MSG_PROFILE=? ";
        } else if (direction == 6) {
           sql = sql + " AND MSG_TYPE=? ";
           sql = sql + " AND NOT MSG_PROFILE=? ";
        } else if (direction == 5) {
           sql = sql + " AND (MSG_TYPE=? ";
           sql = sql + " OR MSG_TYPE=?) ";
           sql = sql + " AND NOT MSG_PROFILE=? ";
        } else if (direction == 7) {
           sql = sql + " AND MSG_PROFILE=? ";
        }
        // Status values form one OR group like the other list filters, and each accepts the
        // asterisk wildcard.
        LinkedList status = filter.getStatus();
        if (status != null) {
           sql = sql + " AND (";
           for (int i = 0; i != status.size(); i++) {
              if (i >= 1){
                 sql = sql + " OR";
              }
              sql = sql + " STATUS" + SQLHelper.checkForWildCard((String)status.get(i));
           }
           sql = sql + ") ";
        }
        
        String start = filter.getStartDateString();
        String end = filter.getEndDateString();
        int dateType = filter.getDateType();
        
        // dateType picks the column for the start and end bounds: 1 SENT_RECV_TIME, 2
        // TRAN_DELV_TIME, 3 SCHEDULE_TIME, 4 VALID_UNTIL, 5 PERSIST_UNTIL, and other values add no
        // date condition. Both bounds are inclusive and a missing one leaves that side open.
        if (dateType == 1) {
           if (start != null) {
              sql = sql + " AND SENT_RECV_TIME >= ?";
           }
           if (end != null) {
              sql = sql + " AND SENT_RECV_TIME <= ?";
           }
        } else if (dateType == 2) {
           if (start != null) {
              sql = sql + " AND TRAN_DELV_TIME  >= ?";
           }
           if (end != null) {
              sql = sql + " AND TRAN_DELV_TIME  <= ?";
           }
        } else if (dateType == 3) {
           if (start != null) {
              sql = sql + " AND SCHEDULE_TIME  >= ?";
           }
           if (end != null) {
              sql = sql + " AND SCHEDULE_TIME  <= ?";
           }
        } else if (dateType == 5) {
           if (start != null) {
              sql = sql + " AND PERSIST_UNTIL  >= ?";
           }
           if (end != null) {
              sql = sql + " AND PERSIST_UNTIL  <= ?";
           }
        } else if (dateType == 4) {
           if (start != null) {
              sql = sql + " AND VALID_UNTIL  >= ?";
           }
           if (end != null) {
              sql = sql + " AND VALID_UNTIL  <= ?";
           }
        }
    	// A count query gets no ORDER BY. Otherwise odd sort codes sort descending and even codes
    	// ascending on the chosen column, so 5 gives SENT_RECV_TIME DESC, and any code outside 1
    	// to 44 falls back to SENT_RECV_TIME ascending.
    	if(!countQuery) {
    		int sortOrder = comparator.getSortOrder();
    		switch (sortOrder) {
    		case 1:
    			sql = sql + " ORDER BY MSG_ID DESC ";
    			break;
    		case 2:
    			sql = sql + " ORDER BY MSG_ID ASC ";
    			break;
    		case 3:
    			sql = sql + " ORDER BY SCHEDULE_TIME DESC ";
    			break;
    		case 4:
    			sql = sql + " ORDER BY SCHEDULE_TIME ASC ";
    			break;
    		case 5:
    			sql = sql + " ORDER BY SENT_RECV_TIME DESC ";
    			break;
    		case 6:
    			sql = sql + " ORDER BY SENT_RECV_TIME ASC ";
    			break;
    		case 7:
    			sql = sql + " ORDER BY TRAN_DELV_TIME DESC ";
    			break;
    		case 8:
    			sql = sql + " ORDER BY TRAN_DELV_TIME ASC ";
    			break;
    		case 9:
    			sql = sql + " ORDER BY TIMES_FAILED DESC ";
    			break;
    		case 10:
    			sql = sql + " ORDER BY TIMES_FAILED ASC ";
    			break;
    		case 11:
    			sql = sql + " ORDER BY FROM_PARTY_NAME DESC ";
    			break;
    		case 12:
    			sql = sql + " ORDER BY FROM_PARTY_NAME ASC ";
    			break;
    		case 13:
    			sql = sql + " ORDER BY TO_PARTY_NAME DESC ";
    			break;
    		case 14:
    			sql = sql + " ORDER BY TO_PARTY_NAME ASC ";
    			break;
    		case 15:
    			sql = sql + " ORDER BY FROM_SERVICE_NAME DESC ";
    			break;
    		case 16:
    			sql = sql + " ORDER BY FROM_SERVICE_NAME ASC ";
    			break;
    		case 17:
    			sql = sql + " ORDER BY TO_SERVICE_NAME DESC ";
    			break;
    		case 18:
    			sql = sql + " ORDER BY TO_SERVICE_NAME ASC ";
    			break;
    		case 19:
    			sql = sql + " ORDER BY ACTION_NAME DESC ";
    			break;
    		case 20:
    			sql = sql + " ORDER BY ACTION_NAME ASC ";
    			break;
    		case 21:
    			sql = sql + " ORDER BY REF_TO_MSG_ID DESC ";
    			break;
    		case 22:
    			sql = sql + " ORDER BY REF_TO_MSG_ID ASC ";
    			break;
    		case 23:
    			sql = sql + " ORDER BY CONVERSATION_ID DESC ";
    			break;
    		case 24:
    			sql = sql + " ORDER BY CONVERSATION_ID ASC ";
    			break;
    		case 25:
    			sql = sql + " ORDER BY CONN_NAME DESC ";
    			break;
    		case 26:
    			sql = sql + " ORDER BY CONN_NAME ASC ";
    			break;
    		case 27:
    			sql = sql + " ORDER BY STATUS DESC ";
    			break;
    		case 28:
    			sql = sql + " ORDER BY STATUS ASC ";
    			break;
    		case 29:
    			sql = sql + " ORDER BY MSG_PROFILE DESC ";
    			break;
    		case 30:
    			sql = sql + " ORDER BY MSG_PROFILE ASC ";
    			break;
    		case 31:
    			sql = sql + " ORDER BY TRANSPORT DESC ";
    			break;
    		case 32:
    			sql = sql + " ORDER BY TRANSPORT ASC ";
    			break;
    		case 33:
    			sql = sql + " ORDER BY DELIVERY_SEMANTICS DESC ";
    			break;
    		case 34:
    			sql = sql + " ORDER BY DELIVERY_SEMANTICS ASC ";
    			break;
    		case 35:
    			sql = sql + " ORDER BY RETRIES DESC ";
    			break;
    		case 36:
    			sql = sql + " ORDER BY RETRIES ASC ";
    			break;
    		case 37:
    			sql = sql + " ORDER BY PERSIST_UNTIL DESC ";
    			break;
    		case 38:
    			sql = sql + " ORDER BY PERSIST_UNTIL ASC ";
    			break;
    		case 39:
    			sql = sql + " ORDER BY VALID_UNTIL DESC ";
    			break;
    		case 40:
    			sql = sql + " ORDER BY VALID_UNTIL ASC ";
    			break;
    		case 41:
    			sql = sql + " ORDER BY NODE DESC ";
    			break;
    		case 42:
    			sql = sql + " ORDER BY NODE ASC ";
    			break;
    		case 43:
    			sql = sql + " ORDER BY MSG_TYPE DESC ";
    			break;
    		case 44:
    			sql = sql + " ORDER BY MSG_TYPE ASC ";
    			break;
    		default:
    			sql = sql + " ORDER BY SENT_RECV_TIME ASC ";
    		}
    	}
    	return sql;
    }

    /**
     * Fill the prepared statement for the monitor query
     * Warning: this method must be kept in sync with createMonitorQuery
     * whenever the query is changed.
     */
    public static void fillMonitorQuery(PreparedStatement stmt, MessageBeanFilter filter) throws SQLException
    {
       // Binds parameters in the order createMonitorQuery writes placeholders, with insertPos as
       // the running one-based JDBC index. A filter with two profiles, message id A*, direction 3
       // and nothing else binds the profiles at 1 and 2, A% at 3, Recv at 4 and Exception at 5.
       // Adding a condition to one method but not the other shifts every later index.
       final int direction = filter.getDirection();
       final MessageBeanComparator comparator = new MessageBeanComparator(filter.getSortOrder());
       int insertPos = 1;

       LinkedList profile = filter.getProfile();
       // Direction 7 left the profile group out of the query, so its profiles are not bound here
       // either.
       if (profile != null && direction != 7) {
          for (int i = 0; i != profile.size(); i++) {
             stmt.setString(insertPos++, SQLHelper.replaceWildCard((String)profile.get(i)));
          }
       }
       String messageId = filter.getMessageId();
       if (messageId != null && !messageId.equals("")) {
          stmt.setString(insertPos++, SQLHelper.replaceWildCard(messageId));
       }
       String refToMsgId = filter.getRefToMsgId();
       if (refToMsgId != null && !refToMsgId.equals("")) {
          stmt.setString(insertPos++, SQLHelper.replaceWildCard(refToMsgId));
       }
       String conversationId = filter.getConversationId();
       if (conversationId != null && !conversationId.equals("")) {
          stmt.setString(insertPos++, SQLHelper.replaceWildCard(conversationId));
       }
       LinkedList connection = filter.getConnection();
       if (connection != null) {
          for (int i = 0; i != connection.size(); i++) {
             stmt.setString(insertPos++, SQLHelper.replaceWildCard((String)connection.get(i)));
          }
       }
       LinkedList deliverySemantics = filter.getDeliverySemantics();
       if (deliverySemantics != null) {
          for (int i = 0; i != deliverySemantics.size(); i++) {
             stmt.setString(insertPos++, SQLHelper.replaceWildCard((String)deliverySemantics.get(i)));
          }
       }
       LinkedList transport = filter.getTransport();
       if (transport != null) {
          for (int i = 0; i != transport.size(); i++) {
             stmt.setString(insertPos++, SQLHelper.replaceWildCard((String)transport.get(i)));
          }
       }
       Integer nodeId = filter.getNodeId();
       if (nodeId != null) {
          // The Integer is unboxed for setInt; the query added NODE=? only for a non-null id.
          stmt.setInt(insertPos++, nodeId);
       }
       String errorCategory = filter.getErrorCategory();
       if (errorCategory != null && !errorCategory.equals("")) {
          stmt.setString(insertPos++, SQLHelper.replaceWildCard(errorCategory));
       }
       String errorCode = filter.getErrorCode();
       if (errorCode != null && !errorCode.equals("")) {
          stmt.setString(insertPos++, SQLHelper.replaceWildCard(errorCode));
       }

       String fpname = null;
       String fptype = null;
       String fsname = null;
       String fstype = null;
       String tpname = null;
       String tptype = null;
       String tsname = null;
       String tstype = null;
       String aname = null;
       String atype = null;
       Party fp = filter.getFromParty();
       Party tp = filter.getToParty();
       Service fs = filter.getFromService();
       Service ts = filter.getToService();
       Action action = filter.getAction();

       if (fp != null) {
       	   fpname = fp.getName();
       	   fptype = fp.getType();
       }
       if (fs != null) {
       	   fsname = fs.getName();
	   fstype = fs.getType();
       }
       if (tp != null) {
       	   tpname = tp.getName();
       	   tptype = tp.getType();
       }
       if (ts != null) {
       	   tsname = ts.getName();
       	   tstype = ts.getType();
       }
       if (action != null) {
       	   aname = action.getName();
       	   atype = action.getType();
       }

        // Skips null, empty and $$empty$$ values, the three cases for which the query wrote no
        // placeholder.
        if (fpname != null && !fpname.equals("") && !fpname.equals("$$empty$$")) {
	   stmt.setString(insertPos++, SQLHelper.replaceWildCard(fpname));
        }
        if (fptype != null && !fptype.equals("") && !fptype.equals("$$empty$$")) {
		stmt.setString(insertPos++, SQLHelper.replaceWildCard(fptype));
     	}
        if (tpname != null && !tpname.equals("") && !tpname.equals("$$empty$$")) {
		stmt.setString(insertPos++, SQLHelper.replaceWildCard(tpname));
      	}
        if (tptype != null && !tptype.equals("") && !tptype.equals("$$empty$$")) {
		stmt.setString(insertPos++, SQLHelper.replaceWildCard(tptype));
      	}
        if (fsname != null && !fsname.equals("") && !fsname.equals("$$empty$$")) {
		stmt.setString(insertPos++, SQLHelper.replaceWildCard(fsname));
      	}
        if (fstype != null && !fstype.equals("") && !fstype.equals("$$empty$$")) {
		stmt.setString(insertPos++, SQLHelper.replaceWildCard(fstype));
      	}
        if (tsname != null && !tsname.equals("") && !tsname.equals("$$empty$$")) {
		stmt.setString(insertPos++, SQLHelper.replaceWildCard(tsname));
      	}
        if (tstype != null && !tstype.equals("") && !tstype.equals("$$empty$$")) {
		stmt.setString(insertPos++, SQLHelper.replaceWildCard(tstype));
      	}
        if (aname != null && !aname.equals("") && !aname.equals("$$empty$$")) {
		stmt.setString(insertPos++, SQLHelper.replaceWildCard(aname));
      	}
        if (atype != null && !atype.equals("") && !atype.equals("$$empty$$")) {
		stmt.setString(insertPos++, SQLHelper.replaceWildCard(atype));
      	}

        // For each direction the bound strings fill the MSG_TYPE placeholders in order, and the
        // last one, Exception, fills the NOT MSG_PROFILE placeholder; for direction 7 it fills the
        // MSG_PROFILE placeholder instead.
        if (direction == 1) {
           stmt.setString(insertPos++, "Recv");
           stmt.setString(insertPos++, "Rqst");
           stmt.setString(insertPos++, "Rtrn");
           stmt.setString(insertPos++, "Exception");
        } else if (direction == 3) {
           stmt.setString(insertPos++, "Recv");
           stmt.setString(insertPos++, "Exception");
        } else if (direction == 2) {
           stmt.setString(insertPos++, "Rqst");
           stmt.setString(insertPos++, "Rtrn");
           stmt.setString(insertPos++, "Exception");
        } else if (direction == 4) {
           stmt.setString(insertPos++, "Send");
           stmt.setString(insertPos++, "Call");
           stmt.setString(insertPos++, "Resp");
           stmt.setString(insertPos++, "Exception");
        } else if (direction == 6) {
           stmt.setString(insertPos++, "Send");
           stmt.setString(insertPos++, "Exception");
        } else if (direction == 5) {
           stmt.setString(insertPos++, "Call");
           stmt.setString(insertPos++, "Resp");
           stmt.setString(insertPos++, "Exception");
        } else if (direction == 7) {
           stmt.setString(insertPos++, "Exception");
        }

        LinkedList status = filter.getStatus();
        if (status != null) {
           for (int i = 0; i != status.size(); i++) {
              stmt.setString(insertPos++, SQLHelper.replaceWildCard((String)status.get(i)));
           }
        }

        // Start is bound before end, each only when its Date is non-null; the query side decided
        // on these placeholders from the date strings and dateType, so the counts line up only
        // when those describe the same bounds.
        Date startDate = filter.getStartDate();
        Date endDate = filter.getEndDate();

        if (startDate != null) {
           stmt.setTimestamp(insertPos++, new Timestamp(startDate.getTime()));
        }
        if (endDate != null) {
           stmt.setTimestamp(insertPos++, new Timestamp(endDate.getTime()));
        }
    }
    
    /** 
     * Clears the cached unicode prefix from static memory.
     */
    public static void clearUnicodePrefix()
    {
       final String SIGNATURE = "clear()";
       TRACE.entering(SIGNATURE);
    
       // Only the prefix cache is cleared; the boolean and vendor caches keep their values.
       UNICODE_PREFIX = null;
    
       TRACE.exiting(SIGNATURE);
    }
    
    /**
      * Returns the party type string of a party. If there is no given party, the string '*'
      * is returned, because the operator '=' working with empty values would not work
      * otherwise.
      */
    private static String getPartyType(Party party)
    {
    	final String SIGNATURE = "getPartyType(Party)";
    	TRACE.entering(SIGNATURE, new Object[]{party});
    	String type;
    	// The type is taken only when the party has a non-null name; a missing party or one
    	// without a name yields the asterisk, which checkForWildCard and replaceWildCard would
    	// turn into LIKE with a lone percent sign.
    	if ((party != null) && (party.getName() != null)) {
    		type = party.getType();
    	} else {
    		type = WILDCARD;
    	}

    	TRACE.exiting(SIGNATURE, type);
    	return type;
    }

    /**
      * Returns the party name string of a party. If there is no given party, the string '*'
      * is returned, because the operator '=' working with empty values would not work
      * otherwise.
      */
    private static String getPartyName(Party party)
    {
    	final String SIGNATURE = "getPartyName(Party)";
    	TRACE.entering(SIGNATURE, new Object[]{party});
    	String name;
    	// Unlike getPartyType, only a null party yields the asterisk; a party whose name is null
    	// returns null.
    	if (party == null) {
    		name = WILDCARD;
    	} else {
    		name = party.getName();
    	}

    	TRACE.exiting(SIGNATURE, name);
    	return name;
    }

    /**
      * Returns the service name string of a service. If there is no given service, the string '*'
      * is returned, because the operator '=' working with empty values would not work
      * otherwise.
      */
    private static String getServiceName(Service service)
    {
    	final String SIGNATURE = "getServiceName(Service)";
    	TRACE.entering(SIGNATURE, new Object[]{service});
    	String name;
    	// A null service yields the asterisk; otherwise the service's name is returned as it is,
    	// null included.
    	if (service == null) {
    		name = WILDCARD;
    	} else {
    		name = service.getName();
    	}

    	TRACE.exiting(SIGNATURE, name);
    	return name;
    }

    /**
      * Returns the service type string of a service. If there is no given service, the string '*'
      * is returned, because the operator '=' working with empty values would not work
      * otherwise.
      */
    private static String getServiceType(Service service)
    {
    	final String SIGNATURE = "getServiceType(Service)";
    	TRACE.entering(SIGNATURE, new Object[]{service});
    	String type;
    	// The type is returned without looking at the name, unlike getPartyType.
    	if (service == null) {
    		type = WILDCARD;
    	} else {
    		type = service.getType();
    	}

    	TRACE.exiting(SIGNATURE, type);
    	return type;
    }

    /**
      * Returns the action name string of an action. If there is no given action, the string '*'
      * is returned, because the operator '=' working with empty values would not work
      * otherwise.
      */
    private static String getActionName(Action action)
    {
    	final String SIGNATURE = "getActionName(Action)";
    	TRACE.entering(SIGNATURE, new Object[]{action});
    	String name;
    	// A null action yields the asterisk; otherwise its name is returned unchanged, null
    	// included.
    	if (action == null) {
    		name = WILDCARD;
    	} else {
    		name = action.getName();
    	}

    	TRACE.exiting(SIGNATURE, name);
    	return name;
    }

    /**
      * Returns the action type string of an action. If there is no given action, the string '*'
      * is returned, because the operator '=' working with empty values would not work
      * otherwise.
      */
    private static String getActionType(Action action)
    {
    	final String SIGNATURE = "getActionType(Action)";
    	TRACE.entering(SIGNATURE, new Object[]{action});
    	String type;
        // Mirrors getPartyType: a null action or one with a null name yields the asterisk instead
        // of its type.
        if ((action != null) && (action.getName() != null)) {
            type = action.getType();
        } else {
            type = WILDCARD;
        }

    	TRACE.exiting(SIGNATURE, type);
    	return type;
    }

    /**
     * Converts the specified DB TimeStamp into long. Accepts null as values and returns 0 in such cases, to supress possible NPE.
     */
    static long getResultLong(Timestamp time) {
    	final String SIGNATURE = "getResultLong(Timestamp)";
    	TRACE.entering(SIGNATURE);
    	// A null timestamp, such as a NULL column read with getTimestamp, becomes 0 instead of
    	// raising a NullPointerException, so callers cannot tell NULL from the epoch instant.
    	if (time != null) {
    		TRACE.exiting(SIGNATURE, new Long(time.getTime()));
    		return time.getTime();
    	}
    	TRACE.exiting(SIGNATURE, new Long(0));
    	return 0;
    }

	/**
	 * Closes the result set and then passes the statement and connection to the two-argument
	 * overload, so resources are released in reverse order of creation. Any argument may be null,
	 * and exceptions are traced rather than rethrown.
	 */
	public static void finalizeDB(Connection connection, Statement statement, ResultSet resultSet) {
        final String SIGNATURE = "finalizeDB(Connection, Statement, ResultSet)";
        TRACE.entering(SIGNATURE, new Object[] {connection, statement, resultSet});

        try {
			if (resultSet != null) {
				resultSet.close();
			}
            finalizeDB(connection, statement);
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }
	}

	/**
	 * Closes the statement before the connection, skipping null arguments, and traces instead of
	 * rethrowing any exception raised while closing.
	 */
	public static void finalizeDB(Connection connection, Statement statement) {
        final String SIGNATURE = "finalizeDB(Connection, Statement)";
        TRACE.entering(SIGNATURE, new Object[] {connection, statement});
          try {
	          if (statement != null) {
		          statement.close();
	          }
	          if(connection != null) {
		          connection.close();
	          }
          } catch (Exception e) {
		          TRACE.catching(SIGNATURE, e);
          }
	   }
}
