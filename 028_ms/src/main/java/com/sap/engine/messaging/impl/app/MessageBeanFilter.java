package com.sap.engine.messaging.impl.app;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.store.SQLHelper;
import com.sap.engine.messaging.impl.util.StringUtil;
import com.sap.engine.messaging.impl.util.Trace;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Message filter class. This class represents the filter criteria
 * for getting a list of message infos or messages from the Message
 * Store database. This class is to be instantiated and used to pass
 * values to the API calls.
 *
 */
public class MessageBeanFilter implements Serializable, com.sap.engine.interfaces.messaging.api.message.MessageDataFilter {

  // static fields

  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/app/MessageBeanFilter.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  // date types

  /**
   * Constant indicating sent/receive date type.
   */
  public static final int SENT_RECV_DATE = 1;

  /**
   * Constant indicating trans/deliv date type.
   */
  public static final int TRANS_DELIV_DATE = 2;

  /**
   * Constant indicating schedule date type.
   */
  public static final int SCHEDULE_DATE = 3;

  /**
   * Constant indicating valid until date type.
   */
  public static final int VALID_UNTIL_DATE = 4;

  /**
   * Constant indicating persisted until type.
   */
  public static final int PERSIST_UNTIL_DATE = 5;
    
  // direction types

  /**
   * Constant indicating an inbound direction type.
   */
  public static final int INBOUND = 1;

  /**
   * Constant indicating an inbound synchronous direction type.
   */
  public static final int INBOUND_SYNC = 2;

  /**
   * Constant indicating an inbound asynchronous direction type.
   */
  public static final int INBOUND_ASYNC = 3;

  /**
   * Constant indicating an outbound direction type.
   */
  public static final int OUTBOUND = 4;

  /**
   * Constant indicating an outbound synchronous direction type.
   */
  public static final int OUTBOUND_SYNC = 5;

  /**
   * Constant indicating an outbound asynchronous direction type.
   */
  public static final int OUTBOUND_ASYNC = 6;

  /**
   * Constant indicating an exception direction type.
   */
  public static final int EXCEPTION = 7;

  /**
   * Constant indicating all direction types.
   */
  public static final int ALL = 8;
    
  // instance fields
  
  private int direction;
  /**
   * String criteria below count as unset when null or empty. List criteria count as unset only
   * when null; a non-null empty list matches no message in filter().
   */
  private String messageId;
  private String refToMsgId;
  private String conversationId;
  private LinkedList connection;
  private LinkedList status;
  private LinkedList deliverySemantics;
  private LinkedList profile;
  private LinkedList transport;
  /**
   * Null means any node. Otherwise the message node id must equal this value exactly; no wildcard
   * applies.
   */
  private Integer nodeId;
  private Party fromParty = null;
  private Party toParty = null;
  private Service fromService = null;
  private Service toService = null;
  private Action action = null;
  /**
   * Holds the value after clamping by SQLHelper.checkSmallDateTimeBoundaries. startDateString is
   * either null or this value formatted, and the constructors and setStartDate keep the two in
   * step.
   */
  private Date startDate;
  private Date endDate;
  private String startDateString;
  private String endDateString;
  private int dateType;
  /**
   * Non-negative when set through the constructor. setStartRow and setNumRows store any value
   * unchanged.
   */
  private int startRow;
  private int numRows;
  private int sortOrder;
  private boolean returnMessageCount = false;
  private boolean editedOnly = false;
  private String errorCategory;
  private String errorCode;
  private String serializationContext;
  /**
   * A Hashtable rejects null keys and null values, so setProperty with either one null throws
   * NullPointerException.
   */
  private Hashtable properties = new Hashtable();
    
 /* 
  *   Constructor
  */
  
  /**
   * Constructor. Initializes the direction to the type specified and the date type to
   * the date type specified.
   *
   * @param messageId The message id.
   * @param refToMsgId The referenced message id.
   * @param conversationId The conversation id.
   * @param connection A list of connection names to filter on.
   * @param direction The direction type.
   * @param status A list of status strings to filter on.
   * @param deliverySemantics A list of delivery semantics strings to filter on.
   * @param profile A list of profiles to filter on.
   * @param transport A list of transports to filter on.
   * @param nodeId The node id to filter on.
   * @param errorCategory The error category string to filter on.
   * @param errorCode The error code string to filter on.
   * @param serializationContext The serialization context string to filter on.
   * @param dateType The date type that indicates which date the start and end dates refer to.
   * @param startDate The start date to filter on.
   * @param endDate The end date to filter on.
   * @param startRow The start row to include in the results.
   * @param numRows The maximum number of rows to include in the results.
   * @param sortOrder The fields to sort the results on.
   * @see MessageBean
   */
  public MessageBeanFilter(String messageId, 
                           String refToMsgId, 
                           String conversationId, 
                           LinkedList connection, 
                           int direction, 
                           LinkedList status, 
                           LinkedList deliverySemantics, 
                           LinkedList profile, 
                           LinkedList transport, 
                           Integer nodeId, 
                           String errorCategory,
                           String errorCode,
                           String serializationContext,
                           int dateType, 
                           Date startDate, 
                           Date endDate, 
                           int startRow, 
                           int numRows, 
                           int sortOrder) {

    // The lists are stored by reference, not copied, so later changes to a caller's list change
    // this filter as well.
    final String SIGNATURE = "MessageBeanFilter(String, String, String, LinkedList, int, LinkedList, LinkedList, LinkedList, LinkedList, Integer, String, String, String, int, Date, Date, int, int, int)";

    TRACE.entering(SIGNATURE, new Object[] {messageId, 
                                            refToMsgId, 
                                            conversationId, 
                                            connection, 
                                            new Integer(direction), 
                                            status, 
                                            deliverySemantics, 
                                            profile, 
                                            transport, 
                                            nodeId,
                                            errorCategory,
                                            errorCode,
                                            serializationContext,
                                            new Integer(dateType),
                                            startDate, 
                                            endDate, 
                                            new Integer(startRow),
                                            new Integer(numRows),
                                            new Integer(sortOrder)});
    
    this.messageId = messageId;
    this.refToMsgId = refToMsgId;
    this.conversationId = conversationId;
    this.connection = connection;
    this.status = status;
    this.deliverySemantics = deliverySemantics;
    this.profile = profile;
    this.transport = transport;
    this.direction = direction;
    this.nodeId = nodeId;
    this.errorCategory = errorCategory;
    this.errorCode = errorCode;
    this.serializationContext = serializationContext;
    this.dateType = dateType;
    this.startDate = startDate;
    this.endDate = endDate;

    // The pattern stops at seconds, so milliseconds are dropped: a time of 09.850 seconds is
    // written as ":09". The formatter is local because SimpleDateFormat is not thread-safe.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // Bring the dates into the range accepted by the database before formatting them.

    if (startDate != null) {
      // Clamp before formatting so the Date that filter() compares and the string form describe
      // the same instant.
      this.startDate = SQLHelper.checkSmallDateTimeBoundaries(startDate);
      this.startDateString = formatter.format(this.startDate);
    } else {
      this.startDateString = null;
    }

    if (endDate != null) {
      this.endDate = SQLHelper.checkSmallDateTimeBoundaries(endDate);
      this.endDateString = formatter.format(this.endDate);
    } else {
      this.endDateString = null;
    }

    this.startRow = startRow;
    this.numRows = numRows;
      
    // Negative paging values are raised to 0 with a warning rather than rejected.
    if (this.startRow < 0) {
      ((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Value startRow is negative. Setting to 0.");

      this.startRow = 0;
    }
    
    if (this.numRows < 0) {
      ((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Value numRows is negative. Setting to 0.");

      this.numRows = 0;
    }  
      
    this.sortOrder = sortOrder;
    
    TRACE.exiting(SIGNATURE);  
  }
    
  /**
   * Constructor. Makes a shallow copy of the passed in filter.
   *
   * @param mbf The filter to copy.
   */
  public MessageBeanFilter(MessageBeanFilter mbf) {
    // Shallow copy: the lists and the properties table are shared with mbf, so adding to one
    // filter's status list changes the other's too.
    final String SIGNATURE = "MessageBeanFilter(MessageBeanFilter)";

    TRACE.entering(SIGNATURE, new Object[] {mbf});

    // fromParty, toParty, fromService, toService and action are not assigned here, so the copy
    // starts with no header criteria.
    this.messageId = mbf.messageId;
    this.refToMsgId = mbf.refToMsgId;
    this.conversationId = mbf.conversationId;
    this.connection = mbf.connection;
    this.status = mbf.status;
    this.deliverySemantics = mbf.deliverySemantics;
    this.profile = mbf.profile;
    this.transport = mbf.transport;
    this.direction = mbf.direction;
    this.nodeId = mbf.nodeId;
    this.errorCategory = mbf.errorCategory;
    this.errorCode = mbf.errorCode;
    this.serializationContext = mbf.serializationContext;
    this.dateType = mbf.dateType;
    this.startDate = mbf.startDate;
    this.endDate = mbf.endDate;
    this.startDate = mbf.startDate;
    this.startDateString = mbf.startDateString;
    this.endDate = mbf.endDate;
    this.endDateString = mbf.endDateString;
    this.startRow = mbf.startRow;
    this.numRows = mbf.numRows;
    this.sortOrder = mbf.sortOrder;
    this.returnMessageCount = mbf.returnMessageCount;
    this.editedOnly = mbf.editedOnly;
    // Same Hashtable instance: setProperty on either filter is seen by both.
    this.properties = mbf.properties;

    TRACE.exiting(SIGNATURE);
  }
    
  /**
   * Apply filter to the message business data object and return whether
   * the message passes through the filter (i.e. meets the specified filter
   * criteria).
   * 
   * @param msgBean The message bean to apply the filter on.
   * @return Whether the message individually passes through the filter.   
   */  
  public boolean filter(MessageBean msgBean) {
    
    // Every set criterion must hold. The first failing one returns false, so the order only
    // decides which message getters run.
    final String SIGNATURE = "filter(MessageBean)";

    // Filter on each database field based on whether the value in the filter
    // field is non-null and non-empty.  If the value in the filter field
    // is non-null and non-empty, then the message passes the filter only if
    // the value in the message field equals the value in the filter field. 	
    // For the LinkedList fields, the message field only needs to exist in the
    // list specified by the filter field.
    
    if (messageId != null && messageId.length() > 0) {
      // Only '*' switches to pattern matching. A value containing just '?' is compared literally
      // with equals().
      if (containsWildcard(messageId)) {
        boolean match = matchesWildcardPattern(msgBean.getMessageID(), messageId);
        if (!match) {
          return false;
        }
      } else if (!messageId.equals(msgBean.getMessageID())) {
        return false;
      }
    }
    
    if (refToMsgId != null && refToMsgId.length() > 0) {
      if (containsWildcard(refToMsgId)) {
        boolean match = matchesWildcardPattern(msgBean.getRefToMsgID(), refToMsgId);
        if (!match) {
          return false;
        }
      } else if (!refToMsgId.equals(msgBean.getRefToMsgID())) {
        return false;
      }
    }
    
    if (conversationId != null && conversationId.length() > 0) {
      if (containsWildcard(conversationId)) {
        boolean match = matchesWildcardPattern(msgBean.getConversationID(), conversationId);
        if (!match) {
          return false;
        }
      } else if (!conversationId.equals(msgBean.getConversationID())) {
        return false;
      }
    }
      
    if (connection != null) {
      // The pattern path is taken only for a one-element list whose element contains '*'. In a
      // longer list '*' is an ordinary character: ["A*"] matches "AB", but ["A*", "C"] matches
      // only "A*" or "C".
      if (connection.size() == 1 && containsWildcard((String) connection.get(0))) { // asterisk wildcard case
        boolean match = matchesWildcardPattern(msgBean.getConnectionName(), (String) connection.get(0));
        if (!match) {
          return false;
        }
      } else if (!connection.contains(msgBean.getConnectionName())) {
        return false;
      }
    }
      
    if (deliverySemantics != null) {
      if (deliverySemantics.size() == 1 && containsWildcard((String) deliverySemantics.get(0))) { // asterisk wildcard case
        // Compared on toString() of the message value, so the list entries must use that string
        // form.
        boolean match = matchesWildcardPattern(msgBean.getDeliverySemantics().toString(), (String) deliverySemantics.get(0));
        if (!match) {
          return false;
        }
      } else if (!deliverySemantics.contains(msgBean.getDeliverySemantics().toString())) {
        return false;
      }
    }
      
    if (transport != null) {
      if (transport.size() == 1 && containsWildcard((String) transport.get(0))) { // asterisk wildcard case
        boolean match = matchesWildcardPattern(msgBean.getTransport().toString(), (String) transport.get(0));
        if (!match) {
          return false;
        }
      } else if (!transport.contains(msgBean.getTransport().toString())) {
        return false;
      }
    }
    
    // Null nodeId skips the check; otherwise exact int equality.
    if (nodeId != null && nodeId.intValue() != msgBean.getNodeId()) {
      return false;
    }
  
    // Initialize the filter party and service values if they exist.
    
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
    
    // Name and type of each header object are checked separately. An unset or empty part is
    // skipped, so a party that carries only a type filters on type alone.
    if (fromParty != null) {
      fpname = fromParty.getName();
      fptype = fromParty.getType();
    }
    
    if (fromService != null) {
      fsname = fromService.getName();
      fstype = fromService.getType();
    }
    
    if (toParty != null) {
      tpname = toParty.getName();
      tptype = toParty.getType();
    }
    
    if (toService != null) {
      tsname = toService.getName();
      tstype = toService.getType();
    }
    
    if (action != null) {
      aname = action.getName();
      atype = action.getType();
    }
    
    // Filter based on whether the from party exists and is non-null and
    // non-empty. If the from party exists and is non-null and non-empty,
    // then the message passes the filter only if the value of the from party
    // field of the message equals the value of the filter from party field.
    
    if (fpname != null && fpname.length() > 0) {
      // The initial true is always overwritten by one of the two branches below.
      boolean match = true;
      if (containsWildcard(fpname)) {
        match = matchesWildcardPattern(msgBean.getFromParty().getName(), fpname);
      } else {
        match = fpname.equals(msgBean.getFromParty().getName());
      }
      if (!match) {
        return false;
      }
    }
    
    // Filter based on whether the from party type exists and is non-null and 
    // non-empty. If the from party type exists and is non-null and non-empty,
    // then the message passes the filter only if the value of the from party
    // type field of the message equals the value of the filter from party type
    //field.
    
    if (fptype != null && fptype.length() > 0) {
      boolean match = true;
      if (containsWildcard(fptype)) {
        match = matchesWildcardPattern(msgBean.getFromParty().getType(), fptype);
      } else {
        match = fptype.equals(msgBean.getFromParty().getType());
      }
      if (!match) {
        return false;
      }
    }
    
    // Filter based on whether the from service exists and is non-null and
    // non-empty. If the from service exists and is non-null and non-empty,
    // then the message passes the filter only if the value of the from service
    // field of the message equals the value of the filter from service field.
    
    if (fsname != null && fsname.length() > 0) {
      boolean match = true;
      if (containsWildcard(fsname)) {
        match = matchesWildcardPattern(msgBean.getFromService().getName(), fsname);
      } else {
        match = fsname.equals(msgBean.getFromService().getName());
      }
      if (!match) {
        return false;
      }
    }
    
    // Filter based on whether the from service type exists and is non-null and 
    // non-empty. If the from service type exists and is non-null and non-empty,
    // then the message passes the filter only if the value of the from service 
    // type field of the message equals the value of the filter from service type
    // field.
    
    if (fstype != null && fstype.length() > 0) {
      boolean match = true;
      if (containsWildcard(fstype)) {
        match = matchesWildcardPattern(msgBean.getFromService().getType(), fstype);
      } else {
        match = fstype.equals(msgBean.getFromService().getType());
      }
      if (!match) {
        return false;
      }
    }
    
    // Filter based on whether the to party exists and is non-null and
    // non-empty. If the to party exists and is non-null and non-empty,
    // then the message passes the filter only if the value of the to party 
    // field of the message equals the value of the filter to party field.
    
    if (tpname != null && tpname.length() > 0) {
      boolean match = true;
      if (containsWildcard(tpname)) {
        match = matchesWildcardPattern(msgBean.getToParty().getName(), tpname);
      } else {
        match = tpname.equals(msgBean.getToParty().getName());
      }
      if (!match) {
        return false;
      }
    }
    
    // Filter based on whether the to party type exists and is non-null and 
    // non-empty. If the to party type exists and is non-null and non-empty,
    // then the message passes the filter only if the value of the to party 
    // type field of the message equals the value of the filter to party type
    // field.
    
    if (tptype != null && tptype.length() > 0) {
      boolean match = true;
      if (containsWildcard(tptype)) {
        match = matchesWildcardPattern(msgBean.getToParty().getType(), tptype);
      } else {
        match = tptype.equals(msgBean.getToParty().getType());
      }  
      if (!match) {
        return false;
      }
    }
    
    // Filter based on whether the to service exists and is non-null and
    // non-empty. If the to service exists and is non-null and non-empty,
    // then the message passes the filter only if the value of the to service
    // field of the message equals the value of the filter to service field.
    
    if (tsname != null && tsname.length() > 0) {
      boolean match = true;
      if (containsWildcard(tsname)) {
        match = matchesWildcardPattern(msgBean.getToService().getName(), tsname);
      } else {
        match = tsname.equals(msgBean.getToService().getName());
      }
      if (!match) {
        return false;
      }
    }
    
    // Filter based on whether the to service type exists and is non-null and 
    // non-empty. If the to service type exists and is non-null and non-empty,
    // then the message passes the filter only if the value of the to service 
    // type field of the message equals the value of the filter to service type
    // field.
    
    if (tstype != null && tstype.length() > 0) {
      boolean match = true;
      if (containsWildcard(tstype)) {
        match = matchesWildcardPattern(msgBean.getToService().getType(), tstype);
      } else {
        match = tstype.equals(msgBean.getToService().getType());
      }
      if (!match) {
        return false;
      }
    }
    
    // Filter based on whether the action exists and is non-null and non-empty. 
    // If the action exists and is non-null and non-empty, then the message 
    // passes the filter only if the value of the action field of the message 
    // equals the value of the filter action field.    
    
    if (aname != null && aname.length() > 0) {
      boolean match = true;
      if (containsWildcard(aname)) {
        match = matchesWildcardPattern(msgBean.getAction().getName(), aname);
      } else {
        match = aname.equals(msgBean.getAction().getName());
      }
      if (!match) {
        return false;
      }
    }
    
    // Filter based on whether the action type exists and is non-null and 
    // non-empty. If the action type exists and is non-null and non-empty,
    // then the message passes the filter only if the value of the action type
    //field of the message equals the value of the filter action type field.
    
    if (atype != null && atype.length() > 0) {
      boolean match = true;
      if (containsWildcard(atype)) {
        match = matchesWildcardPattern(msgBean.getAction().getType(), atype);
      } else {
        match = atype.equals(msgBean.getAction().getType());
      }
      if (!match) {
        return false;
      }
    }
    
    // Filter based on date (whether the filter date type is equal to SENT_RECV_DATE, 
    // TRANS_DELIV_DATE, SCHEDULE_DATE, VALID_UNTIL_DATE or PERSIST_UNTIL_DATE).
    // If the filter start date is null, then 
    // the only filter applied is if the filter end date is non-null. In this case,
    // the message passes the filter only if the value of the date field corresponding 
    // to the filter date type is less than the filter end date. If the filter end 
    // date is null, then the only filter applied is if the filter start date is 
    // non-null. In this case, the message passes the filter only if the value of 
    // the date field corresponding to the filter date type is greater than the 
    // filter start date. If both the filter start date and filter end date are
    // non-null, then the message passes the filter if the value of the date field 
    // corresponding to the filter date type is greater than the filter start date 
    // and less than the filter end date.
    
    if (dateType == SENT_RECV_DATE) {
      // A message with no sent/receive time is never rejected here. A dateType outside 1..5
      // applies no date check at all.
      if (msgBean.getSentReceiveTime() != null) {
    	  
        // With both bounds set, both are exclusive. For start 1000 ms and end 2000 ms, times 1000
        // and 2000 are rejected and 1500 passes.
        if ( (startDate != null || endDate != null) &&
           (startDate != null || msgBean.getSentReceiveTime().getTime() >= endDate.getTime()) &&
           (endDate != null || msgBean.getSentReceiveTime().getTime() <= startDate.getTime()) &&
           (startDate == null || msgBean.getSentReceiveTime().getTime() <= startDate.getTime() || msgBean.getSentReceiveTime().getTime() >= endDate.getTime()) ) {
          return false;
        } 
      }
    } else if (dateType == TRANS_DELIV_DATE) {
      // A message with no transmit/deliver time skips the date check.
      if (msgBean.getTransmitDeliverTime() != null) {
    	  
        if ( (startDate != null || endDate != null) &&
           (startDate != null || msgBean.getTransmitDeliverTime().getTime() >= endDate.getTime()) &&
           (endDate != null || msgBean.getTransmitDeliverTime().getTime() <= startDate.getTime()) &&
           (startDate == null || msgBean.getTransmitDeliverTime().getTime() <= startDate.getTime() || msgBean.getTransmitDeliverTime().getTime() >= endDate.getTime()) ) {
          return false;
        }
      }
    } else if (dateType == SCHEDULE_DATE) {
      // A message with no next delivery time skips the date check.
      if (msgBean.getNextDeliveryTime() != null) {
    	  
        if ( (startDate != null || endDate != null) &&
           (startDate != null || msgBean.getNextDeliveryTime().getTime() >= endDate.getTime()) &&
           (endDate != null || msgBean.getNextDeliveryTime().getTime() <= startDate.getTime()) &&
           (startDate == null || msgBean.getNextDeliveryTime().getTime() <= startDate.getTime() || msgBean.getNextDeliveryTime().getTime() >= endDate.getTime()) ) {
          return false;
        }
      }
    } else if (dateType == VALID_UNTIL_DATE) {
      // -1 marks a message without a valid-until time, and such a message skips the date check.
      if (msgBean.getValidUntil() != (-1)) {
    	  
        // Same exclusive bounds as above, compared on the raw long value.
        if ( (startDate != null || endDate != null) &&
           (startDate != null || msgBean.getValidUntil() >= endDate.getTime()) &&
           (endDate != null || msgBean.getValidUntil() <= startDate.getTime()) &&
           (startDate == null || msgBean.getValidUntil() <= startDate.getTime() || msgBean.getValidUntil() >= endDate.getTime()) ) {
          return false;
        }
      }
    } else if (dateType == PERSIST_UNTIL_DATE) {
      // -1 marks a message without a persist-until time, and such a message skips the date check.
      if (msgBean.getPersistUntil() != (-1)) {
    	  
        if ( (startDate != null || endDate != null) &&
           (startDate != null || msgBean.getPersistUntil() >= endDate.getTime()) &&
           (endDate != null || msgBean.getPersistUntil() <= startDate.getTime()) &&
           (startDate == null || msgBean.getPersistUntil() <= startDate.getTime() || msgBean.getPersistUntil() >= endDate.getTime()) ) {
          return false;
        }
      }
    }
    
    // Apply the remaining filters only if the message matches the filter direction.
    
    if (direction == ALL
       || (direction == INBOUND
           && (msgBean.getType() == MessageType.RECEIVE
               || msgBean.getType() == MessageType.REQUEST
               || msgBean.getType() == MessageType.RETURN)
           && !msgBean.getProfile().equalsIgnoreCase("Exception"))
       || (direction == INBOUND_ASYNC
           && msgBean.getType() == MessageType.RECEIVE
           && !msgBean.getProfile().equalsIgnoreCase("Exception"))
       || (direction == INBOUND_SYNC
           && (msgBean.getType() == MessageType.REQUEST
               || msgBean.getType() == MessageType.RETURN)
           && !msgBean.getProfile().equalsIgnoreCase("Exception"))
       || (direction == OUTBOUND
           && (msgBean.getType() == MessageType.SEND
               || msgBean.getType() == MessageType.CALL
               || msgBean.getType() == MessageType.RESPONSE)
           && !msgBean.getProfile().equalsIgnoreCase("Exception"))
       || (direction == OUTBOUND_ASYNC
           && msgBean.getType() == MessageType.SEND
           && !msgBean.getProfile().equalsIgnoreCase("Exception"))
       || (direction == OUTBOUND_SYNC
           && (msgBean.getType() == MessageType.CALL
               || msgBean.getType() == MessageType.RESPONSE)
           && !msgBean.getProfile().equalsIgnoreCase("Exception"))
       || (direction == EXCEPTION
           && msgBean.getProfile().equalsIgnoreCase("Exception")) ) {
         
         // Filter based on whether the status string list exists.  If the
         // status string list is not null, then the message passes the filter
         // if and only if the value of the status string field of the message 
         // is contained in the list of status strings.
            
         if (status != null) {
            // Reached only when the direction matched. ALL accepts every message. The other
            // directions exclude messages whose profile equals "Exception" ignoring case, and
            // EXCEPTION takes only those. A direction value outside 1..8 rejects every message.
            if (status.size() == 1 && containsWildcard((String) status.get(0))) {
              // Status is compared on its toString() form, with the same one-element '*' rule as
              // the other lists.
              boolean match = matchesWildcardPattern(msgBean.getStatus().toString(), (String) status.get(0));
              if (!match) {
                return false;
              }
            } else if (!status.contains(msgBean.getStatus().toString())) {
              return false;
            }
         }
       
         // Filter based on whether the profile list exists.  If the profile
         // list is not null, then the message passes the filter if the value
         // of the profile field of the message is contained in the list of
         // profiles.
            
         if (direction != EXCEPTION && profile != null) {
            // Skipped for EXCEPTION, since every message that gets here then already has the
            // profile "Exception".
            if (profile.size() == 1 && containsWildcard((String) profile.get(0))) {
              boolean match = matchesWildcardPattern(msgBean.getProfile(), (String) profile.get(0));
              if (!match) {
                return false;
              }
            } else if (!profile.contains(msgBean.getProfile())) {
              return false;
            }
         }
         
         // The error and serialization criteria are checked only for messages that passed the
         // direction test.
         if (errorCategory != null && errorCategory.length() > 0) {
        	
            if (containsWildcard(errorCategory)) {
              boolean match = matchesWildcardPattern(msgBean.getErrorCategory(), errorCategory);
              if (!match) {
                return false;
              }
            } else if (!errorCategory.equals(msgBean.getErrorCategory())) {
              return false;
            }
         }
            
         if (errorCode != null && errorCode.length() > 0) {
            if (containsWildcard(errorCode)) {
              boolean match = matchesWildcardPattern(msgBean.getErrorCode(), errorCode);
              if (!match) {
                return false;
              }
            } else if (!errorCode.equals(msgBean.getErrorCode())) {
              return false;
            }      
         }
            
         if (serializationContext != null && serializationContext.length() > 0) {
            if (containsWildcard(serializationContext)) {
              boolean match = matchesWildcardPattern(msgBean.getSerializationContext(), serializationContext);
              if (!match) {
                return false;
              }
            } else if (!serializationContext.equals(msgBean.getSerializationContext())) {
              return false;
            }
         }  
      } else {
        // Direction did not match: the message is rejected whatever the other criteria say.
        return false;
      }
    
    // If the message passes through all the filter criteria, return true.
    
    return true;    
  }

 /*
  *   Get and Set Methods 
  */

  /**
   * Gets the from party.
   *
   * @return The from party.
   * @see Party
   */
  public Party getFromParty() {
    return fromParty;
  }

  /**
   * Sets the from party.
   *
   * @param fromParty The from party.
   * @see Party
   */
  public void setFromParty(Party fromParty) {
    this.fromParty = fromParty;
  }

  /**
   * Helper method. Sets the from party, from service, to party, to service
   * and action.
   *
   * @param fromParty The from party.
   * @param fromService The from service.
   * @param toParty The to party.
   * @param toService The to service.
   * @param action The action.
   * @see Party
   * @see Service
   * @see Action
   */
  public void setHeaderFields(Party fromParty,
                              Service fromService,
                              Party toParty,
                              Service toService,
                              Action action) {

    // Each setter simply stores its argument, so passing null clears that header criterion.
    setFromParty(fromParty);
    setFromService(fromService);
    setToParty(toParty);
    setToService(toService);
    setAction(action);
  }   

  /**
   * Gets the to party.
   *
   * @return The to party.
   * @see Party
   */
  public Party getToParty() {
    return toParty;
  }

  /**
   * Sets the to party.
   *
   * @param toParty The to party.
   * @see Party
   */
  public void setToParty(Party toParty) {
    this.toParty = toParty;
  }

  /**
   * Gets the from service.
   *
   * @return The from service.
   * @see Service
   */
  public Service getFromService() {
    return fromService;
  }

  /**
   * Sets the from service.
   *
   * @param fromService The from service.
   * @see Service
   */
  public void setFromService(Service fromService) {
    this.fromService = fromService;
  }

  /**
   * Gets the to service.
   *
   * @return The to service.
   * @see Service
   */
  public Service getToService() {
    return toService;
  }

  /**
   * Sets the to service.
   *
   * @param toService The to service.
   * @see Service
   */
  public void setToService(Service toService) {
    this.toService = toService;
  }

  /**
   * Gets the action.
   *
   * @return The action.
   * @see Action
   */
  public Action getAction() {
    return action;
  }

  /**
   * Sets the action.
   *
   * @param action The action.
   * @see Action
   */
  public void setAction(Action action) {
    this.action = action;
  }

  /**
   * Gets the message id filter string.
   *
   * @return The message id filter string.
   */
  public String getMessageId() {
    return messageId;
  }

  /**
   * Sets the message id filter string.
   *
   * @param messageId The message id filter string.
   */
  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }

  /**
   * Gets the referenced message id filter string.
   *
   * @return the referenced message id filter string.
   */
  public String getRefToMsgId() {
    return refToMsgId;
  }

  /**
   * Sets the referenced message id filter string.
   *
   * @param refToMsgId the referenced message id filter string.
   */
  public void setRefToMsgId(String refToMsgId) {
    this.refToMsgId = refToMsgId;
  }

  /**
   * Gets the conversation id filter string.
   *
   * @return the conversation id filter string.
   */
  public String getConversationId() {
    return conversationId;
  }

  /**
   * Sets the conversation id filter string.
   *
   * @param conversationId the conversation id filter string.
   */
  public void setConversationId(String conversationId) {
    this.conversationId = conversationId;
  }

  /**
   * Gets the list of connection names to filter on.
   *
   * @return the connection names list.
   */
  public LinkedList getConnection() {
    return connection;
  }

  /**
   * Sets the list of connection names to filter on.
   *
   * @param connection the connection names list.
   */
  public void setConnection(LinkedList connection) {
    this.connection = connection;
  }

  /**
   * Gets the status string list to filter on.
   *
   * @return the list of status strings to filter on.
   */
  public LinkedList getStatus() {
    return status;
  }

  /**
   * Sets the status string list to filter on.
   *
   * @param status the list of status strings to filter on.
   */
  public void setStatus(LinkedList status) {
    this.status = status;
  }

  /**
   * Gets the delivery semantics string list to filter on.
   *
   * @return the list of delivery semantics strings to filter on.
   */
  public LinkedList getDeliverySemantics() {
    return deliverySemantics;
  }

  /**
   * Sets the delivery semantics string list to filter on.
   *
   * @param deliverySemantics the list of delivery semantics strings to filter on.
   */
  public void setDeliverySemantics(LinkedList deliverySemantics) {
    this.deliverySemantics = deliverySemantics;
  }

  /**
   * Gets the list of profiles to filter on.
   *
   * @return the list of profiles to filter on.
   */
  public LinkedList getProfile() {
    return profile;
  }

  /**
   * Sets the list of profiles to filter on.
   *
   * @param profile the list of profiles to filter on.
   */
  public void setProfile(LinkedList profile) {
    this.profile = profile;
  }

  /**
   * Gets the list of transports to filter on.
   *
   * @return the list of transports to filter on.
   */
  public LinkedList getTransport() {
    return transport;
  }

  /**
   * Sets the list of transports to filter on.
   *
   * @param transport the list of transports to filter on.
   */
  public void setTransport(LinkedList transport) {
    this.transport = transport;
  }
    
  /**
   * Gets the direction type.
   *
   * @return The direction type.
   */
  public int getDirection() {
    return direction;
  }

  /**
   * Sets the direction type. The direction types are defined as static constants in this class.
   *
   * @param direction The direction type.
   */
  public void setDirection(int direction) {
    this.direction = direction;
  }
    
  /**
   * Gets the node id to filter on.
   *
   * @return the node id to filter on.
   */
  public Integer getNodeId() {
    return nodeId;
  }

  /**
   * Sets the node id to filter on.
   *
   * @param nodeId the node id to filter on.
   */
  public void setNodeId(Integer nodeId) {
    this.nodeId = nodeId;
  }

  /**
   * Gets the start date filter.
   *
   * @return the start date.
   */
  public Date getStartDate() {
    return startDate;
  }

  /**
   * Sets the start date filter.
   *
   * @param startDate the start date.
   */
  public void setStartDate(Date startDate) {
    // The raw date is stored first and then replaced by the clamped value, so the field never
    // keeps an out-of-range date after this call.
    this.startDate = startDate;

    if (this.startDate != null) {
      // Clamp before formatting so getStartDate and getStartDateString describe the same instant.
      this.startDate = SQLHelper.checkSmallDateTimeBoundaries(startDate);
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      this.startDateString = formatter.format(this.startDate);
    } else {
      // Clearing the date clears its string too, so neither keeps a stale bound.
      this.startDateString = null;
    }
  }

  /**
   * Gets the end date filter.
   *
   * @return the end date.
   */
  public Date getEndDate() {
    return endDate;
  }

  /**
   * Sets the end date filter.
   *
   * @param endDate the end date.
   */
  public void setEndDate(Date endDate) {
    this.endDate = endDate;

    if (this.endDate != null) {
      // Clamp before formatting so getEndDate and getEndDateString describe the same instant.
      this.endDate = SQLHelper.checkSmallDateTimeBoundaries(endDate);
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      this.endDateString = formatter.format(this.endDate);
    } else {
      // Clearing the date clears its string too, so neither keeps a stale bound.
      this.endDateString = null;
    }
  }

  /**
   * Gets the start date filter string.
   * 
   * @return The start date string.
   */
  public String getStartDateString() {
    return this.startDateString;
  }

  /**
   * Gets the end date filter string.
   * 
   * @return The end date string.
   */
  public String getEndDateString() {
    return this.endDateString;
  }

  /**
   * Gets the date type. The date types are defined as static constants in this class.
   *
   * @return the date type.
   */
  public int getDateType() {
    return dateType;
  }

  /**
   * Sets the date type. The date types are defined as static constants in this class.
   *
   * @param dateType the date type.
   */
  public void setDateType(int dateType) {
    // Only the values 1..5 select a date field in filter(); any other value turns the date check
    // off.
    this.dateType = dateType;
  }

  /**
   * Gets the start row.
   *
   * @return the start row.
   */
  public int getStartRow() {
    return startRow;
  }

  /**
   * Sets the start row.
   *
   * @param startRow the start row.
   */
  public void setStartRow(int startRow) {
    // Unlike the constructor, this does not raise a negative value to 0.
    this.startRow = startRow;
  }
    
  /**
   * Gets the number of rows to retrieve.
   *
   * @return the number of rows to retrieve.
   */
  public int getNumRows() {
    return numRows;
  }

  /**
   * Sets the number of rows to retrieve.
   *
   * @param numRows the number of rows to retrieve.
   */
  /** Sets the number of rows to retrieve; null: all rows. */
  public void setNumRows(Integer numRows) {
    setNumRows(numRows == null ? Integer.MAX_VALUE / 2 : numRows.intValue());
  }

  /** Sets the start date of the search (the API's form). */
  public void setStartDate(java.sql.Timestamp startDate) {
    setStartDate((Date) startDate);
  }

  /** Sets the end date of the search (the API's form). */
  public void setEndDate(java.sql.Timestamp endDate) {
    setEndDate((Date) endDate);
  }

  public void setNumRows(int numRows) {
    // Unlike the constructor, this does not raise a negative value to 0.
    this.numRows = numRows;
  }
  
  /**
   * Gets the sort order of the query result.
   *
   * @return the sort order of the query result.
   */
  public int getSortOrder() {
    return sortOrder;
  }

  /**
   * Sets the sort order of the query result.
   *
   * @param sortOrder the sort order of the query result.
   */
  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

  /**
   * Gets the error category string.
   *
   * @return The error category string.
   */
  public String getErrorCategory() {
    return this.errorCategory;
  }

  /**
   * Gets the error code string.
   *
   * @return The error code string.
   */
  public String getErrorCode() {
    return this.errorCode;
  }

  /**
   * Sets the error category string.
   *
   * @param category The error category string.
   */
  public void setErrorCategory(String category) {
    this.errorCategory = category;
  }
    
  /**
   * Sets the error code string.
   *
   * @param code The error code string.
   */
  public void setErrorCode(String code) {
    this.errorCode = code;
  }

  /**
   * Gets the serialization context string.
   *
   * @return The serialization context string.
   */
  public String getSerializationContext() {
    return this.serializationContext;
  }

  /**
   * Sets the serialization context string.
   *
   * @param context The serialization context string.
   */
  public void setSerializationContext(String context) {
    this.serializationContext = context;
  }

  /**
   * Gets whether the message count should be returned in the query result.
   *
   * @return whether the message count should be returned in the query result.
   */
  public boolean returnMessageCount() {
    return this.returnMessageCount;
  }

  /**
   * Sets whether the message count should be returned in the query result.
   *
   * @param retMessageCount whether the message count should be returned in the query result.
   */
  public void setReturnMessageCount(boolean retMessageCount) {
    this.returnMessageCount = retMessageCount;
  }

  /**
   * Get the value of the given property.
   * 
   * @param propName The name of the property to get the value of.
   * @return The value of the property.
   */
  public Object getProperty(String propName) {
    return this.properties.get(propName);
  }
  /**
   * Set the the given property name and value.
   * 
   * @param propName The name of the property.
   * @param value The value of the property.
   */
  public void setProperty(String propName, Object value) {
    // Throws NullPointerException if propName or value is null, because Hashtable allows neither.
    this.properties.put(propName, value);
  }

  /**
   * Gets whether the query should return only the edited objects.
   * 
   * @return <code>true</code> if the query should return only the edited objects
   *         <code>false</code> otherwise
   */
  public boolean editedOnly() {
    return this.editedOnly;
  }

  /**
   * Sets whether the query should return only the edited objects.
   * 
   * @param editedOnlyFlag <code>true</code> if the query should return only the edited objects
   *         <code>false</code> otherwise
   */
  public void setEditedOnly(boolean editedOnlyFlag) {
    this.editedOnly = editedOnlyFlag;
  }
    
 /* 
  *   Private Methods
  */

  /**
   * Helper method. Checks whether the given string str contains a * character.
   * 
   * @return true if str contains a * character. Otherwise, it returns false.
   */
  private boolean containsWildcard(String str) {

    // Only '*' makes a value a pattern; '?' alone does not.
    return (str.indexOf('*') >= 0);
  }

  /**
   * Helper method. Checks whether the given message field matches the pattern
   * from the filter field.
   * 
   * @return true if messageField matches the pattern from filterField. Otherwise, it returns false.
   */
  private boolean matchesWildcardPattern(String messageField, String filterField) {
    String tmpFilterField = filterField;
    // Each '?' is prefixed with '#' before matching: "A?B*" is passed to equalsPattern as "A#?B*".
    // A filter without '?' is passed unchanged.
    if (filterField.indexOf('?') >= 0) {
      tmpFilterField = StringUtil.replaceRegions(filterField, "?", "#?");
    }  
    return StringUtil.equalsPattern(messageField, tmpFilterField);
  }
}
