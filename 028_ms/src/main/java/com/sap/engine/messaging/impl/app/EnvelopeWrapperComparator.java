/*
 * Orders EnvelopeWrapper objects by a sort key of the form field_Asc or field_Desc. compare first
 * picks the two values named by the key, then a branch chosen by the key compares them. The
 * dateReceived keys compare Date values, the messageLength keys compare Integer values parsed from
 * the length strings, and all other fields compare strings. A null key is replaced by
 * dateReceived_Desc on the first call, and a key ending in neither Asc nor Desc makes every pair
 * equal.
 */
package com.sap.engine.messaging.impl.app;

import com.sap.aii.af.service.trace.Trace;

import java.util.Comparator;
import java.util.Date;

public class EnvelopeWrapperComparator implements Comparator {

  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/app/EnvelopeWrapperComparator.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * The constructor always overwrites this, and compare resets it to this value only when it is
   * null.
   */
  public String sortKey = "dateReceived_Desc";




  /**
   * The key is not checked here; an unknown field name with an Asc or Desc suffix leaves both
   * values null, and compare returns 0.
   */
  public EnvelopeWrapperComparator(String sortKey) {
    String SIGNATURE = " EnvelopeWrapperComparator(String)";

    this.sortKey = sortKey;

  }

  public int compare(Object obj1, Object obj2) {
      String SIGNATURE = " compare(Object,Object)";

      EnvelopeWrapper envelopeWrapper1 = null;
      EnvelopeWrapper envelopeWrapper2 = null;
      int cmpResult = 0;

      String string1 = null;
      String string2 = null;

      // These casts throw ClassCastException for elements that are not EnvelopeWrapper.
      envelopeWrapper1 = (EnvelopeWrapper)obj1;
      envelopeWrapper2 = (EnvelopeWrapper)obj2;

      // This assigns the field, not a local, so the default persists for later calls.
      if ( sortKey == null ) {
        sortKey = "dateReceived_Desc";
      }


      // Each field block fills string1 and string2 only for its own key pair; for every other key
      // they stay null.
      if  ( sortKey.equals("errorText_Asc") || sortKey.equals("errorText_Desc")  ) {
        string1 = envelopeWrapper1.getErrorText();
        string2 = envelopeWrapper2.getErrorText();
      }

      // dates are never filled in, so the dateReceived keys treat all entries as equal
      Date date1 = null;
      Date date2 = null;

      if  ( sortKey.equals("dateReceived_Asc") ) {
      }

      if  ( sortKey.equals("dateReceived_Desc") ) {
      }

      Integer integer1 = null;
      Integer integer2 = null;
      if ( sortKey.equals("messageLength_Asc") || sortKey.equals("messageLength_Desc") ) {
          // new Integer(String) parses a signed decimal, and a null or non-numeric length throws
          // NumberFormatException out of compare and out of the sort using it. Example: lengths
          // "512" and "2048" compare as 512 before 2048, whereas as strings "2048" would sort
          // first.
          integer1 = new Integer(envelopeWrapper1.getMessageLength());
          integer2 = new Integer(envelopeWrapper2.getMessageLength());
          
      }
      
      if  ( sortKey.equals("senderId_Asc") ||  sortKey.equals("senderId_Desc") ) {
        string1 = envelopeWrapper1.getSenderID();
        string2 = envelopeWrapper2.getSenderID();
      }

      if  ( sortKey.equals("recipientId_Asc") ||  sortKey.equals("recipientId_Desc") ) {
        string1 = envelopeWrapper1.getRecipientID();
        string2 = envelopeWrapper2.getRecipientID();
      }

      if  ( sortKey.equals("envelopeId_Asc") ||  sortKey.equals("envelopeId_Desc") ) {
        string1 = envelopeWrapper1.getEnvelopeMessageID();
        string2 = envelopeWrapper2.getEnvelopeMessageID();
      }
      
      if  ( sortKey.equals("correlationId_Asc") ||  sortKey.equals("correlationId_Desc") ) {
          string1 = envelopeWrapper1.getCorrelationID();
          string2 = envelopeWrapper2.getCorrelationID();
      }
      

      if  ( sortKey.equals("jmsId_Asc") ||  sortKey.equals("jmsId_Desc") ) {
        string1 = envelopeWrapper1.getJMSMessageID();
        string2 = envelopeWrapper2.getJMSMessageID();
      }
      
      if  ( sortKey.equals("originalDestination_Asc") ||  sortKey.equals("originalDestination_Desc")) {
          string1 = envelopeWrapper1.getOriginalDestination();
          string2 = envelopeWrapper2.getOriginalDestination();
      }

      if  ( sortKey.equals("requestMode_Asc") ||  sortKey.equals("requestMode_Desc")) {
          string1 = envelopeWrapper1.getRequestMode();
          string2 = envelopeWrapper2.getRequestMode();
      }

      if (sortKey.equals("dateReceived_Asc")) {
          if ( date1 == null && date2 == null ) {
              return 0;
          }
          if (date1 == null) {
              return -1;
          }
          if (date2 == null) {
              return -1;
          }
          cmpResult = date1.compareTo(date2);
          return cmpResult;
      }
      else if (sortKey.equals("dateReceived_Desc")) {
          if ( date1 == null && date2 == null ) {
              return 0;
          }
          if (date1 == null) {
              return -1;
          }
          if (date2 == null) {
              return -1;
          }
          cmpResult = date2.compareTo(date1);
          return cmpResult;
      }

      
     else if (sortKey.equals("messageLength_Asc")) {
          // After a successful parse neither Integer is null, so for these keys only the compareTo
          // line below is reached.
          if ( integer1 == null && integer2 == null ) {
              return 0;
          }
          if (integer1 == null) {
              return -1;
          }
          if (integer2 == null) {
              return -1;
          }
          cmpResult = integer1.compareTo(integer2);
          return cmpResult;
      }

      else if (sortKey.equals("messageLength_Desc")) {
          if ( integer1 == null && integer2 == null ) {
              return 0;
          }
          if (integer1 == null) {
              return -1;
          }
          if (integer2 == null) {
              return -1;
          }
          // The operands are swapped for descending order: with lengths 512 and 2048, comparing
          // 2048 to 512 is positive, so the longer message sorts first.
          cmpResult = integer2.compareTo(integer1);
          return cmpResult;
      }

      else if ( sortKey.endsWith("Asc") ) {
          if ( string1 == null && string2 == null) {
              return 0;
          }
          if (string1 == null) {
              return -1;
          }
          if (string2 == null) {
              return 1;
          }
          // String.compareTo is case-sensitive on UTF-16 code units, so "Z" sorts before "a".
          cmpResult = string1.compareTo(string2);
          return cmpResult;
      }
      else if ( sortKey.endsWith("Desc") ) {
          if ( string1 == null && string2 == null) {
              return 0;
          }
          if (string1 == null) {
              return -1;
          }
          if (string2 == null) {
              return 1;
          }
          cmpResult = string2.compareTo(string1);
          return cmpResult;
      }

      else {
          return 0;
      }

    }

}
