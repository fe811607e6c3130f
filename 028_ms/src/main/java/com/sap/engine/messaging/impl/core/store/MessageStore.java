package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.aii.af.service.util.CacheMap;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class MessageStore
{

  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $";

  private static final Trace TRACE =
    new Trace(VERSION_ID);

   // Singleton
  private static MessageStore singleton;

   // message cache keyed by MessageKey
  private Map messageCache;

  private Map strongMessageMap;

  private Map /*profile->List with EventHandlerUnavailableEntries*/
    eventHandlerUnavailableMap;

  private LinkedList finalSyncMessageList = null;
  private int maxSyncMessageCount = 1000;
  private boolean removeBody = true;
  private boolean traceSeqNo = false;

   // enabled by the property system.statusLog
  private boolean statusLog = false;
  private boolean useBlob = false;
  private boolean lazyRead = false;
  private int bulkCommitThreshold = 100;


/*****************************  CONSTRUCTOR & SINGLETON ***************************/

  private MessageStore()
  {
    final String SIGNATURE = "MessageStore()";
    TRACE.entering(SIGNATURE);

    messageCache =
      Collections.synchronizedMap(new CacheMap());

    strongMessageMap = Collections.synchronizedMap(new HashMap());

    eventHandlerUnavailableMap = Collections.synchronizedMap(new HashMap());

    finalSyncMessageList = new LinkedList();

    String prop = MessagingSystem.getProperty("syncMessageRemover.messageCount",
      "" + maxSyncMessageCount);
    // A value that does not parse keeps the default of 1000.
    try { maxSyncMessageCount = Integer.parseInt(prop); } 
    catch (Exception exc) {
      TRACE.warningT(SIGNATURE, "Invalid property value for syncMessageRemover.messageCount"+
                  ": {0}. Using internal default.",
                  new Object[] { prop });
    }
    TRACE.debugT(SIGNATURE, "Property syncMessageRemover.messageCount: {0}",
                new Object[]{new Integer(maxSyncMessageCount)});

    prop = MessagingSystem.getProperty("syncMessageRemover.removeBody",
      "" + removeBody);
    // Any value other than "true", ignoring case, turns body removal off.
    try { removeBody = new Boolean(prop).booleanValue(); } 
    catch (Exception exc) {
      TRACE.warningT(SIGNATURE, "Invalid property value for syncMessageRemover.removeBody"+
                  ": {0}. Using internal default.",
                  new Object[] { prop });
    }
    TRACE.debugT(SIGNATURE, "Property syncMessageRemover.removeBody: {0}",
                new Object[]{new Boolean(removeBody)});

    String debug = MessagingSystem.getProperty("debug");
    if (debug != null)
      traceSeqNo = debug.indexOf("SeqNo") >= 0;
    TRACE.debugT(SIGNATURE, "Trace EOIO sequence numbers: {0}", new Object[]{new Boolean(traceSeqNo)});

    try {
      String tmp = MessagingSystem.getProperty("bulkCommit.threshold", ""+bulkCommitThreshold);
      // A value that does not parse keeps the default of 100.
      bulkCommitThreshold = Integer.parseInt(tmp);
    } catch (Exception ex) {
       TRACE.warningT(SIGNATURE, "Failed to parse MS property 'messaging.bulkCommit.threshold'. Using default.");
    }
    TRACE.infoT(SIGNATURE, "messaging.bulkCommit.threshold: ", new Object[]{new Integer(bulkCommitThreshold)});

    String blobTemp =
      MessagingSystem.getProperty("jdbc.useBlob", "false");
    useBlob = Boolean.valueOf(blobTemp).booleanValue();

    lazyRead =
      Boolean.valueOf(MessagingSystem.getProperty("system.message.lazyRead",
        "false")).booleanValue();

    prop = MessagingSystem.getProperty("system.statusLog", "disabled");
    // Any non-empty value other than "disabled" turns the status log on, ignoring case, e.g.
    // "enabled" or "on".
    statusLog = prop.length()>0 && !prop.equalsIgnoreCase("disabled");
    TRACE.debugT(SIGNATURE, "Property system.statusLog: {0}",
                new Object[]{new Boolean(statusLog)});

    TRACE.exiting(SIGNATURE);
  }


  /**
   * The store is created on the first call. Because the method is synchronized, concurrent first
   * calls share one instance.
   */
  public static synchronized MessageStore getInstance()
  {
    final String SIGNATURE = "MessageStore()";
    TRACE.entering(SIGNATURE);

    if (singleton == null)
    {
      singleton = new MessageStore();
    }

    TRACE.exiting(SIGNATURE, singleton);
    return singleton;
  }


   /**
    * After this, the next getInstance call builds a new store that rereads all properties and
    * starts with empty maps.
    */
   public static synchronized void destroy()
  {
    final String SIGNATURE = "destroy()";
    TRACE.entering(SIGNATURE);

    if(singleton != null) singleton = null;

    TRACE.exiting(SIGNATURE);
  }


   public boolean removeMsgFromCache(MessageKey msgKey)
   {
      final String SIGNATURE = "removeMsgFromCache(MessageKey)";
      // Returns true only if the key was in the cache.
      boolean removed = messageCache.remove(msgKey) != null;
      return removed;
   }


  public void addToEventHandlerUnavailableMap(String profile,
        EventHandlerUnavailableEntry eventHandlerUnavailableEntry)
  {
    final String SIGNATURE =
      "addToEventHandlerUnavailableList(String, EventHandlerUnavailableEntry)";
    TRACE.entering(SIGNATURE,
      new Object[] { profile, eventHandlerUnavailableEntry });

    LinkedList listForProfile;

    // Entries for a profile are appended in arrival order, and the list is created with the first
    // entry.
    if (eventHandlerUnavailableMap.containsKey(profile))
    {
      // add to existing list
      listForProfile =
        (LinkedList) eventHandlerUnavailableMap.get(profile);
      listForProfile.add(eventHandlerUnavailableEntry);
    } else
    {
      // create new entry in Map with one element in list
      listForProfile = new LinkedList();
      listForProfile.add(eventHandlerUnavailableEntry);
      eventHandlerUnavailableMap.put(profile, listForProfile);
    }

    TRACE.exiting(SIGNATURE);

    return;
  }


  /**
   * Removes and returns all entries for the profile at once. Returns null when the profile has
   * none.
   */
  public LinkedList removeFromEventHandlerUnavailableMap(String profile)
  {
    final String SIGNATURE =
      "removeFromEventHandlerUnavailableMap(String)";
    TRACE.entering(SIGNATURE, new Object[] { profile });

    LinkedList listForProfile =
      (LinkedList) eventHandlerUnavailableMap.remove(profile);

    if (listForProfile == null)
    {
      TRACE.debugT(SIGNATURE,
        "No entries in the list for profile {0}", new Object[] { profile });
    }

    TRACE.exiting(SIGNATURE, listForProfile);

    return listForProfile;
  }


   /**
    * Assigns the next free EOIO sequence number to the given queue message
    * and puts the message into the store.
    * 
    * @param messageController  The controller referring to the QueueMessage.
    * @param updateMsg  The queue message to fill with the new sequence number.
    * @return  The new sequence number.
    * @throws DeliveryException  Thrown if a database access error occurred.
    */
   public int assignSequenceNumber(MessageController messageController,
         QueueMessage updateMsg) throws DeliveryException
   {
      final String SIGNATURE =
         "assignSequenceNumber(MessageController, QueueMessage)";

      TRACE.entering(SIGNATURE, new Object[]
      {
         messageController,
         updateMsg
      });

      TransportableMessage tmsg = updateMsg.getTransportableMessage();
      Connection connection = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      try
      {
         connection = MessagingSystem.getResources().getDBConnection();
         stmt = SQLHelper.getMaxSequenceNumber(connection, tmsg);
         rs = stmt.executeQuery();
         int topSeqNo = 0;
         // No row from the query leaves 0, so the first message of a serialization context gets
         // number 1. Otherwise it gets the stored maximum plus one, e.g. 41 becomes 42.
         if(rs.next()) {
            topSeqNo = rs.getInt(1);
         }
         topSeqNo = topSeqNo + 1;
         if(traceSeqNo)
         {
            String info =
               "Next free EOIO sequence number for SC ("+ tmsg.getSerializationContext() +
               "): " + topSeqNo;
            TRACE.errorT(SIGNATURE, info);
         }
         // The number is set on the message before it is stored, so the stored row already carries
         // it.
         tmsg.setSequenceNumber(topSeqNo);
         messageController.putMessageInStore(updateMsg);

      } catch (DuplicateMessageException dmex)
      {
         throw dmex;
      }
      catch (Exception ex)
      {
         TRACE.catching(SIGNATURE, ex);

         String error =
            "Could not assign next free EOIO sequence number for SC: "
               + tmsg.getSerializationContext()
               + ". Reason: "
               + ex.getMessage();
         TRACE.errorT(SIGNATURE, error);
         DeliveryException de = new DeliveryException(error);
         de.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
         TRACE.throwing(SIGNATURE, de);
         throw de;
      }
      finally
      {
         // Connection, statement and result set are released on the success path and on both
         // failure paths.
         finalizeDB(connection, stmt, rs);
      }

      // The value returned is read back from the message, so it is the number that was stored with
      // it.
      TRACE.exiting(SIGNATURE, new Integer(tmsg.getSequenceNumber()));

      return tmsg.getSequenceNumber();
   }


}
