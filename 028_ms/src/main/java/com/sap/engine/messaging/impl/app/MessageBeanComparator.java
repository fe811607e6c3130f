package com.sap.engine.messaging.impl.app;

import com.sap.engine.interfaces.messaging.api.exception.ConfigException;

import java.util.Comparator;

/**
 * Orders MessageBean objects in memory by one field, chosen through the int constants below. Each
 * field has a DESC constant (odd) and an ASC constant one higher (even), running from 1 to 50. A
 * new field needs both constants, a name branch in getSortOrder(String) and a pair of branches in
 * compare.
 */
public class MessageBeanComparator implements Comparator {

  // For sorting messages in memory - suffix DESC means descending order,
  // ASC means ascending
  public final static int MSGID_DESC = 1;
  public final static int MSGID_ASC = 2;
  public final static int SCHED_TIME_DESC = 3;
  public final static int SCHED_TIME_ASC = 4;
  public final static int SENT_RECV_DESC = 5; // default
  public final static int SENT_RECV_ASC = 6;
  public final static int TRANS_DELV_DESC = 7;
  public final static int TRANS_DELV_ASC = 8;
  public final static int TIMES_FAILED_DESC = 9;
  public final static int TIMES_FAILED_ASC = 10;
  public final static int FROM_PARTY_DESC = 11;
  public final static int FROM_PARTY_ASC = 12;
  public final static int TO_PARTY_DESC = 13;
  public final static int TO_PARTY_ASC = 14;
  public final static int FROM_SERVICE_DESC = 15;
  public final static int FROM_SERVICE_ASC = 16;
  public final static int TO_SERVICE_DESC = 17;
  public final static int TO_SERVICE_ASC = 18;
  public final static int ACTION_DESC = 19;
  public final static int ACTION_ASC = 20;
  public final static int REFTO_MSGID_DESC = 21;
  public final static int REFTO_MSGID_ASC = 22;
  public final static int CONV_ID_DESC = 23;
  public final static int CONV_ID_ASC = 24;
  public final static int CONN_NAME_DESC = 25;
  public final static int CONN_NAME_ASC = 26;
  public final static int STATUS_DESC = 27;
  public final static int STATUS_ASC = 28;
  public final static int PROFILE_DESC = 29;
  public final static int PROFILE_ASC = 30;
  public final static int TRANSPORT_DESC = 31;
  public final static int TRANSPORT_ASC = 32;
  public final static int DLV_SEM_DESC = 33;
  public final static int DLV_SEM_ASC = 34;
  public final static int RETRIES_DESC = 35;
  public final static int RETRIES_ASC = 36;
  public final static int PERSIST_UNTIL_DESC = 37;
  public final static int PERSIST_UNTIL_ASC = 38;
  public final static int VALID_UNTIL_DESC = 39;
  public final static int VALID_UNTIL_ASC = 40;
  public final static int NODEID_DESC = 41;
  public final static int NODEID_ASC = 42;
  public final static int MSGTYPE_DESC = 43;
  public final static int MSGTYPE_ASC = 44;
  public final static int ERRCAT_DESC = 45;
  public final static int ERRCAT_ASC = 46;
  public final static int ERRCODE_DESC = 47;
  public final static int ERRCODE_ASC = 48;
  public final static int SER_CONTEXT_DESC = 49;
  public final static int SER_CONTEXT_ASC = 50;

  // stores sort order
  private int field = SENT_RECV_DESC;

  /**
   * Any int is accepted here without a check against the constants. A value outside 1 to 50 is
   * stored as is and makes compare treat all messages as equal. getSortOrder(String) turns a
   * configured name into one of the known values.
   */
  public MessageBeanComparator(int field) {
      this.field = field;
  }

  /**
   * Returns the raw constant given to the constructor, and equals() reads it from the other
   * comparator.
   */
  public int getSortOrder() {
     return field;
  }

  /**
   * Maps a configured name to its constant, ignoring case, so "msgid_asc" gives MSGID_ASC (2).
   * Each accepted name is spelled exactly like the constant it returns. A new constant needs its
   * own branch here, or its name is rejected. A null argument raises NullPointerException at the
   * first test.
   */
  public static int getSortOrder(String s) throws ConfigException {
      if (s.equalsIgnoreCase("MSGID_DESC")) {
         return MSGID_DESC;
      } else if (s.equalsIgnoreCase("MSGID_ASC")) {
         return MSGID_ASC;
      } else if (s.equalsIgnoreCase("SCHED_TIME_DESC")) {
         return SCHED_TIME_DESC;
      } else if (s.equalsIgnoreCase("SCHED_TIME_ASC")) {
         return SCHED_TIME_ASC;
      } else if (s.equalsIgnoreCase("SENT_RECV_DESC")) {
         return SENT_RECV_DESC;
      } else if (s.equalsIgnoreCase("SENT_RECV_ASC")) {
         return SENT_RECV_ASC;
      } else if (s.equalsIgnoreCase("TRANS_DELV_DESC")) {
         return TRANS_DELV_DESC;
      } else if (s.equalsIgnoreCase("TRANS_DELV_ASC")) {
         return TRANS_DELV_ASC;
      } else if (s.equalsIgnoreCase("TIMES_FAILED_DESC")) {
         return TIMES_FAILED_DESC;
      } else if (s.equalsIgnoreCase("TIMES_FAILED_ASC")) {
         return TIMES_FAILED_ASC;
      } else if (s.equalsIgnoreCase("FROM_PARTY_DESC")) {
         return FROM_PARTY_DESC;
      } else if (s.equalsIgnoreCase("FROM_PARTY_ASC")) {
         return FROM_PARTY_ASC;
      } else if (s.equalsIgnoreCase("TO_PARTY_DESC")) {
         return TO_PARTY_DESC;
      } else if (s.equalsIgnoreCase("TO_PARTY_ASC")) {
         return TO_PARTY_ASC;
      } else if (s.equalsIgnoreCase("FROM_SERVICE_DESC")) {
         return FROM_SERVICE_DESC;
      } else if (s.equalsIgnoreCase("FROM_SERVICE_ASC")) {
         return FROM_SERVICE_ASC;
      } else if (s.equalsIgnoreCase("TO_SERVICE_DESC")) {
         return TO_SERVICE_DESC;
      } else if (s.equalsIgnoreCase("TO_SERVICE_ASC")) {
         return TO_SERVICE_ASC;
      } else if (s.equalsIgnoreCase("ACTION_DESC")) {
         return ACTION_DESC;
      } else if (s.equalsIgnoreCase("ACTION_ASC")) {
         return ACTION_ASC;
      } else if (s.equalsIgnoreCase("REFTO_MSGID_DESC")) {
         return REFTO_MSGID_DESC;
      } else if (s.equalsIgnoreCase("REFTO_MSGID_ASC")) {
         return REFTO_MSGID_ASC;
      } else if (s.equalsIgnoreCase("CONV_ID_DESC")) {
         return CONV_ID_DESC;
      } else if (s.equalsIgnoreCase("CONV_ID_ASC")) {
         return CONV_ID_ASC;
      } else if (s.equalsIgnoreCase("CONN_NAME_DESC")) {
         return CONN_NAME_DESC;
      } else if (s.equalsIgnoreCase("CONN_NAME_ASC")) {
         return CONN_NAME_ASC;
      } else if (s.equalsIgnoreCase("STATUS_DESC")) {
         return STATUS_DESC;
      } else if (s.equalsIgnoreCase("STATUS_ASC")) {
         return STATUS_ASC;
      } else if (s.equalsIgnoreCase("PROFILE_DESC")) {
         return PROFILE_DESC;
      } else if (s.equalsIgnoreCase("PROFILE_ASC")) {
         return PROFILE_ASC;
      } else if (s.equalsIgnoreCase("TRANSPORT_DESC")) {
         return TRANSPORT_DESC;
      } else if (s.equalsIgnoreCase("TRANSPORT_ASC")) {
         return TRANSPORT_ASC;
      } else if (s.equalsIgnoreCase("DLV_SEM_DESC")) {
         return DLV_SEM_DESC;
      } else if (s.equalsIgnoreCase("DLV_SEM_ASC")) {
         return DLV_SEM_ASC;
      } else if (s.equalsIgnoreCase("RETRIES_DESC")) {
         return RETRIES_DESC;
      } else if (s.equalsIgnoreCase("RETRIES_ASC")) {
         return RETRIES_ASC;
      } else if (s.equalsIgnoreCase("PERSIST_UNTIL_DESC")) {
         return PERSIST_UNTIL_DESC;
      } else if (s.equalsIgnoreCase("PERSIST_UNTIL_ASC")) {
         return PERSIST_UNTIL_ASC;
      } else if (s.equalsIgnoreCase("VALID_UNTIL_DESC")) {
         return VALID_UNTIL_DESC;
      } else if (s.equalsIgnoreCase("VALID_UNTIL_ASC")) {
         return VALID_UNTIL_ASC;
      } else if (s.equalsIgnoreCase("NODEID_DESC")) {
         return NODEID_DESC;
      } else if (s.equalsIgnoreCase("NODEID_ASC")) {
         return NODEID_ASC;
      } else if (s.equalsIgnoreCase("MSGTYPE_DESC")) {
         return MSGTYPE_DESC;
      } else if (s.equalsIgnoreCase("MSGTYPE_ASC")) {
         return MSGTYPE_ASC;
      } else if (s.equalsIgnoreCase("ERRCAT_DESC")) {
         return ERRCAT_DESC;
      } else if (s.equalsIgnoreCase("ERRCAT_ASC")) {
         return ERRCAT_ASC;
      } else if (s.equalsIgnoreCase("ERRCODE_DESC")) {
         return ERRCODE_DESC;
      } else if (s.equalsIgnoreCase("ERRCODE_ASC")) {
         return ERRCODE_ASC;
      } else if (s.equalsIgnoreCase("SER_CONTEXT_DESC")) {
         return SER_CONTEXT_DESC;
      } else if (s.equalsIgnoreCase("SER_CONTEXT_ASC")) {
         return SER_CONTEXT_ASC;
      } else {
         // Any other text is rejected, including an empty string or a valid name with surrounding
         // spaces, since no trimming is done. The message carries the given text so the bad
         // setting can be traced.
         throw new ConfigException("Not a valid sort order: " + s);
      }
  }

  /**
   * Compares message by the ordering field.
   *
   * @return < 0, 0, > 0 depending on whether the MessageBean (first argument) is
   * less than (earlier), equal to or greater than (later)
   * the MessageBean specified by the second argument depending on the
   * sort order specified.
   */
  public int compare(Object o1, Object o2) {
      // Both arguments are cast unconditionally, so anything other than a MessageBean raises
      // ClassCastException. A null argument raises NullPointerException in any branch that reads
      // from it.
      MessageBean msg1 = (MessageBean) o1;
      MessageBean msg2 = (MessageBean) o2;

      // Every ordering below follows one pattern. In an ASC branch, nulls sort first and two nulls
      // tie. The matching DESC branch reverses both the null placement and the operands, so nulls
      // sort last and DESC is the exact mirror of ASC. Each null branch answers the swapped call
      // with the opposite sign, so compare(a, b) and compare(b, a) always have opposite signs, as
      // the Comparator contract requires.
      if (field == MSGID_ASC) {
         if (msg1.getMessageID() == null && msg2.getMessageID() == null) {
            return 0;
         } else if (msg1.getMessageID() == null) {
            return -1;  //null msgID sorts before non-null msgID, so -1
         } else if (msg2.getMessageID() == null) {
            return 1;  //non-null msgID sorts after null msgID, so +1
         } else {
            // Both IDs are upper-cased before comparing, so the order ignores case: "abc" against
            // "ABD" compares "ABC" with "ABD" and is negative. IDs that differ only in case
            // compare as 0, so a sorted set or map built on this comparator keeps only one of
            // them. toUpperCase() uses the default locale, so the result can depend on it.
            return msg1.getMessageID().toUpperCase().compareTo(msg2.getMessageID().toUpperCase());
         }
      } else if (field == MSGID_DESC) {
         if (msg1.getMessageID() == null && msg2.getMessageID() == null) {
            return 0;
         } else if (msg1.getMessageID() == null) {
            return 1;  //null msgID following non-null msgID, null msgID has lower priority, so +1
         } else if (msg2.getMessageID() == null) {
            return -1;  //non-null msgID following null msgID, non-null msgID > null msgID, so -1
         } else {
            // Descending order swaps the operands instead of negating the ascending result.
            // compareTo may return any int, and negating Integer.MIN_VALUE overflows back to
            // itself, so swapping keeps the sign right. Every DESC branch below does the same.
            return msg2.getMessageID().toUpperCase().compareTo(msg1.getMessageID().toUpperCase());
         }
      } else if (field == SCHED_TIME_ASC) {
            // Same null-first rule as for message IDs. Non-null values compare by their own
            // compareTo with no case folding, in the natural order of their type.
            if (msg1.getNextDeliveryTime() == null && msg2.getNextDeliveryTime() == null) {
              return 0;
             } else if (msg1.getNextDeliveryTime() == null) {
              return -1;  //null schedtime sorts before non-null schedtime, so -1
             } else if (msg2.getNextDeliveryTime() == null) {
              return 1;  //non-null schedtime sorts after null schedtime, so +1
             } else {
            return msg1.getNextDeliveryTime().compareTo(msg2.getNextDeliveryTime());
         }
      } else if (field == SCHED_TIME_DESC) {
            if (msg1.getNextDeliveryTime() == null && msg2.getNextDeliveryTime() == null) {
           return 0;
          } else if (msg1.getNextDeliveryTime() == null) {
           return 1;  //null schedtime following non-null schedtime, null schedtime has lower priority, so +1
          } else if (msg2.getNextDeliveryTime() == null) {
           return -1;  //non-null schedtime following null schedtime, non-null schedtime has higher priority, so -1
          } else {
            return msg2.getNextDeliveryTime().compareTo(msg1.getNextDeliveryTime());
         }
      } else if (field == SENT_RECV_ASC) {
            if (msg1.getSentReceiveTime() == null && msg2.getSentReceiveTime() == null) {
           return 0;
          } else if (msg1.getSentReceiveTime() == null) {
           return -1;  //null sentrecvtime sorts before non-null sentrecvtime, so -1
          } else if (msg2.getSentReceiveTime() == null) {
           return 1;  //non-null sentrecvtime sorts after null sentrecvtime, so 1
          } else {
            return msg1.getSentReceiveTime().compareTo(msg2.getSentReceiveTime());
         }
      } else if (field == SENT_RECV_DESC) {
            if (msg1.getSentReceiveTime() == null && msg2.getSentReceiveTime() == null) {
           return 0;
          } else if (msg1.getSentReceiveTime() == null) {
           return 1;  //null sentrecvtime following non-null sentrecvtime, null sentrecvtime is of lower priority, so 1
          } else if (msg2.getSentReceiveTime() == null) {
           return -1;  //non-null sentrecvtime following null sentrecvtime, non-null sentrecvtime is of higher priority, so -1
          } else {
            return msg2.getSentReceiveTime().compareTo(msg1.getSentReceiveTime());
         }
      } else if (field == TRANS_DELV_ASC) {
            if (msg1.getTransmitDeliverTime() == null && msg2.getTransmitDeliverTime() == null) {
           return 0;
          } else if (msg1.getTransmitDeliverTime() == null) {
           return -1;  //null transDelvTime sorts before non-null transDelvTime, so -1
          } else if (msg2.getTransmitDeliverTime() == null) {
           return 1;  //non-null transDelvTime sorts after null transDelvTime, so 1
          } else {
            return msg1.getTransmitDeliverTime().compareTo(msg2.getTransmitDeliverTime());
         }
      } else if (field == TRANS_DELV_DESC) {
            if (msg1.getTransmitDeliverTime() == null && msg2.getTransmitDeliverTime() == null) {
           return 0;
          } else if (msg1.getTransmitDeliverTime() == null) {
           return 1;  //null transdelvtime following non-null transdelvtime, null transdelvtime is of lower priority, so 1
          } else if (msg2.getTransmitDeliverTime() == null) {
           return -1;  //non-null transdelvtime following null transdelvtime, non-null transdelvtime has higher priority, so -1
          } else {
            return msg2.getTransmitDeliverTime().compareTo(msg1.getTransmitDeliverTime());
         }
      } else if (field == TIMES_FAILED_ASC) {
         // Unlike most branches, this one makes no null check. The getTimesFailed() value of the
         // first argument (second, when descending) must be non-null, or calling compareTo on it
         // raises NullPointerException.
         return msg1.getTimesFailed().compareTo(msg2.getTimesFailed());
      } else if (field == TIMES_FAILED_DESC) {
         return msg2.getTimesFailed().compareTo(msg1.getTimesFailed());
      } else if (field == FROM_PARTY_ASC) {
            if (msg1.getFromParty() == null && msg2.getFromParty() == null) {
              return 0;
             } else if (msg1.getFromParty() == null) {
              return -1;  //null fromparty sorts before non-null fromparty, so -1
             } else if (msg2.getFromParty() == null) {
              return 1;  //non-null fromparty sorts after null fromparty, so 1
             } else {
            // Only the party itself is null-checked, and its name is then dereferenced. A non-null
            // party is therefore expected to carry a non-null name. Names compare without regard
            // to case, as message IDs do.
            return msg1.getFromParty().getName().toUpperCase()
                .compareTo(msg2.getFromParty().getName().toUpperCase());
         }
      } else if (field == FROM_PARTY_DESC) {
            if (msg1.getFromParty() == null && msg2.getFromParty() == null) {
             return 0;
            } else if (msg1.getFromParty() == null) {
             return 1;  //null fromparty following non-null fromparty, null fromparty is of lower priority, so 1
            } else if (msg2.getFromParty() == null) {
             return -1;  //non-null fromparty following null fromparty, non-null fromparty has higher priority, so -1
            } else {
            return msg2.getFromParty().getName().toUpperCase()
                .compareTo(msg1.getFromParty().getName().toUpperCase());
         }
      } else if (field == TO_PARTY_ASC) {
            if (msg1.getToParty() == null && msg2.getToParty() == null) {
              return 0;
             } else if (msg1.getToParty() == null) {
              return -1;  //null toparty sorts before non-null toparty, so -1
             } else if (msg2.getToParty() == null) {
              return 1;  //non-null toparty sorts after null toparty, so 1
             } else {
            // Same rule as the from party: a null party sorts first, and non-null parties compare
            // by upper-cased name.
            return msg1.getToParty().getName().toUpperCase().compareTo(msg2.getToParty().getName().toUpperCase());
         }
      } else if (field == TO_PARTY_DESC) {
            if (msg1.getToParty() == null && msg2.getToParty() == null) {
             return 0;
            } else if (msg1.getToParty() == null) {
             return 1;  //null toparty following non-null toparty, null toparty is of lower priority, so 1
            } else if (msg2.getToParty() == null) {
             return -1;  //non-null toparty following null toparty, non-null toparty has higher priority, so -1
            } else {
            return msg2.getToParty().getName().toUpperCase().compareTo(msg1.getToParty().getName().toUpperCase());
         }
      } else if (field == FROM_SERVICE_ASC) {
            if (msg1.getFromService() == null && msg2.getFromService() == null) {
              return 0;
             } else if (msg1.getFromService() == null) {
              return -1;  //null fromservice sorts before non-null fromservice, so -1
             } else if (msg2.getFromService() == null) {
              return 1;  //non-null fromservice sorts after null fromservice, so 1
             } else {
            // Services follow the party rule: null-checked as objects, then compared by
            // upper-cased name.
            return msg1.getFromService().getName().toUpperCase().compareTo(msg2.getFromService().getName().toUpperCase());
         }
      } else if (field == FROM_SERVICE_DESC) {
            if (msg1.getFromService() == null && msg2.getFromService() == null) {
             return 0;
            } else if (msg1.getFromService() == null) {
             return 1;  //null fromservice following non-null fromservice, null fromservice is of lower priority, so 1
            } else if (msg2.getFromService() == null) {
             return -1;  //non-null fromservice following null fromservice, non-null fromservice has higher priority, so -1
            } else {
            return msg2.getFromService().getName().toUpperCase().compareTo(msg1.getFromService().getName().toUpperCase());
         }
      } else if (field == TO_SERVICE_ASC) {
            if (msg1.getToService() == null && msg2.getToService() == null) {
              return 0;
             } else if (msg1.getToService() == null) {
              return -1;  //null toservice sorts before non-null toservice, so -1
             } else if (msg2.getToService() == null) {
              return 1;  //non-null toservice sorts after null toservice, so 1
             } else {
            return msg1.getToService().getName().toUpperCase().compareTo(msg2.getToService().getName().toUpperCase());
         }
      } else if (field == TO_SERVICE_DESC) {
            if (msg1.getToService() == null && msg2.getToService() == null) {
             return 0;
            } else if (msg1.getToService() == null) {
             return 1;  //null toservice following non-null toservice, null toservice is of lower priority, so 1
            } else if (msg2.getToService() == null) {
             return -1;  //non-null toservice following null toservice, non-null toservice has higher priority, so -1
            } else {
            return msg2.getToService().getName().toUpperCase().compareTo(msg1.getToService().getName().toUpperCase());
         }
      } else if (field == ACTION_ASC) {
            if (msg1.getAction() == null && msg2.getAction() == null) {
              return 0;
             } else if (msg1.getAction() == null) {
              return -1;  //null action sorts before non-null action, so -1
             } else if (msg2.getAction() == null) {
              return 1;  //non-null action sorts after null action, so 1
             } else {
            // Actions follow the party rule: null-checked as objects, then compared by upper-cased
            // name.
            return msg1.getAction().getName().toUpperCase().compareTo(msg2.getAction().getName().toUpperCase());
         }
      } else if (field == ACTION_DESC) {
            if (msg1.getAction() == null && msg2.getAction() == null) {
             return 0;
            } else if (msg1.getAction() == null) {
             return 1;  //null action following non-null action, null action is of lower priority, so 1
            } else if (msg2.getAction() == null) {
             return -1;  //non-null action following null action, non-null action has higher priority, so -1
            } else {
            return msg2.getAction().getName().toUpperCase().compareTo(msg1.getAction().getName().toUpperCase());
         }
      } else if (field == REFTO_MSGID_ASC) {
        if (msg1.getRefToMsgID() == null && msg2.getRefToMsgID() == null) {
          return 0;
         } else if (msg1.getRefToMsgID() == null) {
          return -1;  //null reftomsgid sorts before non-null reftomsgid, so -1
         } else if (msg2.getRefToMsgID() == null) {
          return 1;  //non-null reftomsgid sorts after null reftomsgid, so 1
         } else {
        // Referenced message IDs follow the message ID rule: nulls first in ascending order, then
        // upper-cased comparison.
        return msg1.getRefToMsgID().toUpperCase().compareTo(msg2.getRefToMsgID().toUpperCase());
         }
      } else if (field == REFTO_MSGID_DESC) {
            if (msg1.getRefToMsgID() == null && msg2.getRefToMsgID() == null) {
             return 0;
            } else if (msg1.getRefToMsgID() == null) {
             return 1;  //null reftomsgid following non-null reftomsgid, null reftomsgid is of lower priority
            } else if (msg2.getRefToMsgID() == null) {
             return -1;  //non-null reftomsgid following null reftomsgid, non-null reftomsgid has higher priority
            } else {
        return msg2.getRefToMsgID().toUpperCase().compareTo(msg1.getRefToMsgID().toUpperCase());
            }
      } else if (field == CONV_ID_ASC) {
            if (msg1.getConversationID() == null && msg2.getConversationID() == null) {
              return 0;
             } else if (msg1.getConversationID() == null) {
              return -1;  //null convid sorts before non-null convid, so -1
             } else if (msg2.getConversationID() == null) {
              return 1;  //non-null convid sorts after null convid, so 1
             } else {
            return msg1.getConversationID().toUpperCase().compareTo(msg2.getConversationID().toUpperCase());
         }
      } else if (field == CONV_ID_DESC) {
            if (msg1.getConversationID() == null && msg2.getConversationID() == null) {
             return 0;
            } else if (msg1.getConversationID() == null) {
             return 1;  //null convid following non-null convid, null convid is of lower priority, so 1
            } else if (msg2.getConversationID() == null) {
             return -1;  //non-null convid following null convid, non-null convid has higher priority, so -1
            } else {
            return msg2.getConversationID().toUpperCase().compareTo(msg1.getConversationID().toUpperCase());
         }
      } else if (field == CONN_NAME_ASC) {
            if (msg1.getConnectionName() == null && msg2.getConnectionName() == null) {
              return 0;
             } else if (msg1.getConnectionName() == null) {
              return -1;  //null connname sorts before non-null connname, so -1
             } else if (msg2.getConnectionName() == null) {
              return 1;  //non-null connname sorts after null connname, so 1
             } else {
            return msg1.getConnectionName().toUpperCase().compareTo(msg2.getConnectionName().toUpperCase());
         }
      } else if (field == CONN_NAME_DESC) {
            if (msg1.getConnectionName() == null && msg2.getConnectionName() == null) {
             return 0;
            } else if (msg1.getConnectionName() == null) {
             return 1;  //null connname following non-null connname, null connname is of lower priority, so 1
            } else if (msg2.getConnectionName() == null) {
             return -1;  //non-null connname following null connname, non-null connname has higher priority, so -1
            } else {
            return msg2.getConnectionName().toUpperCase().compareTo(msg1.getConnectionName().toUpperCase());
         }
      } else if (field == STATUS_ASC) {
            if (msg1.getStatus() == null && msg2.getStatus() == null) {
              return 0;
             } else if (msg1.getStatus() == null) {
              return -1;  //null status sorts before non-null status, so -1
             } else if (msg2.getStatus() == null) {
              return 1;  //non-null status sorts after null status, so 1
             } else {
            // Status values are ordered by the upper-cased text of toString(), not by any declared
            // order of their type. The resulting sequence is alphabetical by that text.
            return msg1.getStatus().toString().toUpperCase().compareTo(msg2.getStatus().toString().toUpperCase());
         }
      } else if (field == STATUS_DESC) {
            if (msg1.getStatus() == null && msg2.getStatus() == null) {
             return 0;
            } else if (msg1.getStatus() == null) {
             return 1;  //null status following non-null status, null status is of lower priority, so 1
            } else if (msg2.getStatus() == null) {
             return -1;  //non-null status following null status, non-null status has higher priority, so -1
            } else {
            return msg2.getStatus().toString().toUpperCase().compareTo(msg1.getStatus().toString().toUpperCase());
         }
      } else if (field == PROFILE_ASC) {
            if (msg1.getProfile() == null && msg2.getProfile() == null) {
              return 0;
             } else if (msg1.getProfile() == null) {
              return -1;  //null profileid sorts before non-null profileid, so -1
             } else if (msg2.getProfile() == null) {
              return 1;  //non-null profileid sorts after null profileid, so 1
             } else {
            return msg1.getProfile().toUpperCase().compareTo(msg2.getProfile().toUpperCase());
         }
      } else if (field == PROFILE_DESC) {
            if (msg1.getProfile() == null && msg2.getProfile() == null) {
             return 0;
            } else if (msg1.getProfile() == null) {
             return 1;  //null profileid following non-null profileid, null profileid is of lower priority, so 1
            } else if (msg2.getProfile() == null) {
             return -1;  //non-null profileid following null profileid, non-null profileid has higher priority, so -1
            } else {
            return msg2.getProfile().toUpperCase().compareTo(msg1.getProfile().toUpperCase());
         }
      } else if (field == TRANSPORT_ASC) {
            if (msg1.getTransport() == null && msg2.getTransport() == null) {
              return 0;
             } else if (msg1.getTransport() == null) {
              return -1;  //null transport sorts before non-null transport, so -1
             } else if (msg2.getTransport() == null) {
              return 1;  //non-null transport sorts after null transport, so 1
             } else {
            // Transport values, like status, sort alphabetically by their upper-cased toString()
            // text.
            return msg1.getTransport().toString().toUpperCase().compareTo(msg2.getTransport().toString().toUpperCase());
         }
      } else if (field == TRANSPORT_DESC) {
            if (msg1.getTransport() == null && msg2.getTransport() == null) {
             return 0;
            } else if (msg1.getTransport() == null) {
             return 1;  //null transport following non-null transport, null transport is of lower priority, so 1
            } else if (msg2.getTransport() == null) {
             return -1;  //non-null transport following null transport, non-null transport has higher priority, so -1
            } else {
            return msg2.getTransport().toString().toUpperCase().compareTo(msg1.getTransport().toString().toUpperCase());
         }
      } else if (field == DLV_SEM_ASC) {
            if (msg1.getDeliverySemantics() == null && msg2.getDeliverySemantics() == null) {
              return 0;
             } else if (msg1.getDeliverySemantics() == null) {
              return -1;  //null deliverysemantics sorts before non-null deliverysemantics, so -1
             } else if (msg2.getDeliverySemantics() == null) {
              return 1;  //non-null deliverysemantics sorts after null deliverysemantics, so 1
             } else {
            // Delivery semantics sort alphabetically by their upper-cased toString() text, not by
            // any ordering of their own type.
            return msg1.getDeliverySemantics().toString().toUpperCase().compareTo(msg2.getDeliverySemantics().toString().toUpperCase());
         }
      } else if (field == DLV_SEM_DESC) {
            if (msg1.getDeliverySemantics() == null && msg2.getDeliverySemantics() == null) {
             return 0;
            } else if (msg1.getDeliverySemantics() == null) {
             return 1;  //null deliverysemantics following non-null deliverysemantics, null deliverysemantics is of lower priority, so 1
            } else if (msg2.getDeliverySemantics() == null) {
             return -1;  //non-null deliverysemantics following null deliverysemantics, non-null deliverysemantics has higher priority, so -1
            } else {
            return msg2.getDeliverySemantics().toString().toUpperCase().compareTo(msg1.getDeliverySemantics().toString().toUpperCase());
         }
      } else if (field == RETRIES_ASC) {
         // As with times failed, retries get no null check. The value compareTo is called on must
         // be non-null.
         return msg1.getRetries().compareTo(msg2.getRetries());
      } else if (field == RETRIES_DESC) {
         return msg2.getRetries().compareTo(msg1.getRetries());
      } else if (field == PERSIST_UNTIL_ASC) {
         // Both values are wrapped in Long so that compareTo does the numeric comparison.
         // Subtracting them and narrowing the difference to int could overflow and flip the sign.
         // With 5 and 9 the result is negative, so the smaller value comes first in ascending
         // order.
         return new Long(msg1.getPersistUntil()).compareTo(new Long(msg2.getPersistUntil()));
      } else if (field == PERSIST_UNTIL_DESC) {
         return new Long(msg2.getPersistUntil()).compareTo(new Long(msg1.getPersistUntil()));
      } else if (field == VALID_UNTIL_ASC) {
         return new Long(msg1.getValidUntil()).compareTo(new Long(msg2.getValidUntil()));
      } else if (field == VALID_UNTIL_DESC) {
         return new Long(msg2.getValidUntil()).compareTo(new Long(msg1.getValidUntil()));
      } else if (field == NODEID_ASC) {
         // Node IDs are wrapped in Integer for the same reason: compareTo avoids the overflow that
         // subtraction could cause. With 3 and 7 the ascending result is negative.
         return new Integer(msg1.getNodeId()).compareTo(new Integer(msg2.getNodeId()));
      } else if (field == NODEID_DESC) {
         return new Integer(msg2.getNodeId()).compareTo(new Integer(msg1.getNodeId()));
      } else if (field == MSGTYPE_ASC) {
            if (msg1.getType() == null && msg2.getType() == null) {
              return 0;
             } else if (msg1.getType() == null) {
              return -1;  //null msgtype sorts before non-null msgtype, so -1
             } else if (msg2.getType() == null) {
              return 1;  //non-null msgtype sorts after null msgtype, so 1
             } else {
            // The message type sorts alphabetically by its upper-cased toString() text.
            return msg1.getType().toString().toUpperCase().compareTo(msg2.getType().toString().toUpperCase());
         }
      } else if (field == MSGTYPE_DESC) {
            if (msg1.getType() == null && msg2.getType() == null) {
             return 0;
            } else if (msg1.getType() == null) {
             return 1;  //null msgtype following non-null msgtype, null msgtype is of lower priority, so 1
            } else if (msg2.getType() == null) {
             return -1;  //non-null msgtype following null msgtype, non-null msgtype has higher priority, so -1
            } else {
            return msg2.getType().toString().toUpperCase().compareTo(msg1.getType().toString().toUpperCase());
         }
      } else if (field == ERRCAT_ASC) {
            if (msg1.getErrorCategory() == null && msg2.getErrorCategory() == null) {
              return 0;
             } else if (msg1.getErrorCategory() == null) {
              return -1;  //null errorcat sorts before non-null errorcat, so -1
             } else if (msg2.getErrorCategory() == null) {
              return 1;  //non-null errorcat sorts after null errorcat, so 1
             } else {
            // Error category and code, like the other plain string fields, compare after
            // upper-casing. Values that differ only in case therefore tie.
            return msg1.getErrorCategory().toUpperCase().compareTo(msg2.getErrorCategory().toUpperCase());
         }
      } else if (field == ERRCAT_DESC) {
            if (msg1.getErrorCategory() == null && msg2.getErrorCategory() == null) {
             return 0;
            } else if (msg1.getErrorCategory() == null) {
             return 1;  //null errorcat following non-null errorcat, null errorcat is of lower priority, so 1
            } else if (msg2.getErrorCategory() == null) {
             return -1;  //non-null errorcat following null errorcat, non-null errorcat has higher priority, so -1
            } else {
            return msg2.getErrorCategory().toUpperCase().compareTo(msg1.getErrorCategory().toUpperCase());
         }
      } else if (field == ERRCODE_ASC) {
            if (msg1.getErrorCode() == null && msg2.getErrorCode() == null) {
              return 0;
             } else if (msg1.getErrorCode() == null) {
              return -1;  //null errorcode sorts before non-null errorcode, so -1
             } else if (msg2.getErrorCode() == null) {
              return 1;  //non-null errorcode sorts after null errorcode, so 1
             } else {
            return msg1.getErrorCode().toUpperCase().compareTo(msg2.getErrorCode().toUpperCase());
         }
      } else if (field == ERRCODE_DESC) {
            if (msg1.getErrorCode() == null && msg2.getErrorCode() == null) {
             return 0;
            } else if (msg1.getErrorCode() == null) {
             return 1;  //null errorcode following non-null errorcode, null errorcode is of lower priority, so 1
            } else if (msg2.getErrorCode() == null) {
             return -1;  //non-null errorcode following null errorcode, non-null errorcode has higher priority, so -1
            } else {
            return msg2.getErrorCode().toUpperCase().compareTo(msg1.getErrorCode().toUpperCase());
         }
      } else if (field == SER_CONTEXT_ASC) {
            if (msg1.getSerializationContext() == null && msg2.getSerializationContext() == null) {
              return 0;
             } else if (msg1.getSerializationContext() == null) {
              return -1;  //null sercont sorts before non-null sercont, so -1
             } else if (msg2.getSerializationContext() == null) {
              return 1;  //non-null sercont sorts after null sercont, so 1
             } else {
            return msg1.getSerializationContext().toUpperCase().compareTo(msg2.getSerializationContext().toUpperCase());
         }
      } else if (field == SER_CONTEXT_DESC) {
            if (msg1.getSerializationContext() == null && msg2.getSerializationContext() == null) {
             return 0;
            } else if (msg1.getSerializationContext() == null) {
             return 1;  //null sercont following non-null sercont, null sercont is of lower priority, so 1
            } else if (msg2.getSerializationContext() == null) {
             return -1;  //non-null sercont following null sercont, non-null sercont has higher priority, so -1
            } else {
            return msg2.getSerializationContext().toUpperCase().compareTo(msg1.getSerializationContext().toUpperCase());
         }
      }

      // This is reached only when field matches none of the constants, which the constructor
      // permits. Every pair then compares as 0, so a stable sort leaves the input order unchanged
      // and a sorted set keeps only the first message added.
      return 0;
  }

  /**
   * Two comparators are equal exactly when they hold the same sort order, since that int is their
   * only state. Comparators built from the same constant thus count as interchangeable.
   */
  public boolean equals(Object obj) {
      if ((obj == null) || !(obj instanceof MessageBeanComparator)) {
         return false;
      }

      if (((MessageBeanComparator)obj).getSortOrder() == this.field) {
         return true;
      } else {
         return false;
      }

  }

  /**
   * Returns the sort order itself, so comparators that equals() treats as equal always hash alike.
   */
  public int hashCode() {
      return this.field;
  }

}
