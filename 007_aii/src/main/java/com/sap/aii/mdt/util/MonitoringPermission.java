package com.sap.aii.mdt.util;

import com.sap.aii.af.lib.trace.Trace;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This class is used to protect access to messages in the MDT message monitoring. An instance of this class represents access rights to 
 * messages in the MDT monitoring. Objects of this class are used to check if the current user has the required permission to perform the 
 * operation requested.
 * 
 * A MonitoringPermission consists of a message filter and an action string. A typical MonitoringPermission would be created as:
 * {@code MonitoringPermission("partyName=SAMPLEPARTY,service=transaction,interfaceNamespace=urn:sample*,interfaceName=POSTING","cancel")}.
 * 
 * The meaning of such a permission is that the user has the right to perform the actions specified in the action string, on messages that 
 * correspond to the filter specified in the name string. The name "*" grants access to all messages.
 * 
 * A filter consists of comma separated attribute names, each followed by a relation and a non-empty string value. For relations, the 
 * characters "<", ">", and "=" are allowed, also combined as "<>" or "><" (not equal), "<=" and ">=". If a value ends with a "*", 
 * only the part before the "*" is compared. The comparison is case-sensitive.
 * 
 * Following is the list of allowed attribute names:
 * <ul>
 * <li>partyName: the party</li>
 * <li>partyAgency: the party agency</li>
 * <li>partySchema: the party schema</li>
 * <li>service: the service name</li> 
 * <li>interfaceNamespace: Namespace of the interface.</li>
 * <li>interfaceName: Name of the interface.</li>
 * </ul>
 * 
 * The following actions can be specified in the action string:
 * <ul>
 * <li>execute: The triggering of the message selected by the name string in the same permission object.</li>
 * <li>cancel: The cancellation of the message selected by the name string in the same permission object.</li>
 * <li>display: The display of the message selected by the name string in the same permission object.</li>
 * <li>payload: Access to the payload of messages which is not displayed by default.</li> 
 * <li>edit_header: Editing of the message header.</li>
 * <li>edit_payload: Editing of the message payload.</li>
 * </ul>
 */
public class MonitoringPermission extends Permission implements Serializable {
  
  private static final long serialVersionUID = -5650712427323018136L;
  
  /**
   * Only feeds the trace constructor below.
   */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW731EXT_08_REL/src/_security_library/plib/api/com/sap/aii/mdt/util/MonitoringPermission.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  public final static String EXECUTE_ACTION = "execute";
  public final static String DISPLAY_ACTION = "display";
  public final static String CANCEL_ACTION = "cancel";
  public final static String PAYLOAD_ACTION = "payload";
  public final static String EDIT_HEADER_ACTION = "edit_header";
  public final static String EDIT_PAYLOAD_ACTION = "edit_payload";
  /** "deny_" before an action names its deny counterpart, e.g. "deny_payload" */
  public final static String DENY_PREFIX = "deny_";
  
  public final static String PARTY_NAME = "partyName";
  public final static String PARTY_AGENCY = "partyAgency";
  public final static String PARTY_SCHEMA = "partySchema";
  public final static String SERVICE = "service";
  public final static String INTERFACE_NAME = "interfaceName";
  public final static String INTERFACE_NAMESPACE = "interfaceNamespace";

  
  /**
   * Each action is one bit, so a mask can hold any mix of actions. ALL below works out to 0x3F,
   * the six bits together.
   */
  private final static int EXECUTE = 0x0000001;
  private final static int DISPLAY = 0x0000002;
  private final static int CANCEL = 0x0000004;
  private final static int PAYLOAD = 0x0000008;
  private final static int EDIT_HEADER = 0x00000010;
  private final static int EDIT_PAYLOAD = 0x00000020;
  private final static int ALL = EXECUTE | DISPLAY | CANCEL | PAYLOAD | EDIT_HEADER | EDIT_PAYLOAD;
  private final static int NONE = 0x0000000;
  /** a deny action's bit is its action's bit shifted by this */
  private final static int DENY_SHIFT = 6;
  
  /**
   * the actions String
   * 
   * @serial
   */
  private String actions;

  /**
   * the actions mask
   */
  protected transient int mask;

  /**
   * has wildcard value
   */
  protected transient boolean wildcard;
  
  /**
   * hash map of the message type attributes with their respective values
   */
  protected transient HashMap messageType;
  
  /**
   *  Represents an AttributeValue object. 
   */
  protected class AttributeValue {
    /**
     *  The attribute value. 
     */
    private String value;

    /**
     *  The relation used for this attribute value. 
     */
    private char relation;

    /**
     *  The "=" character represents an equals relation. 
     */
    public static final char EQUALS = '=';

    /**
     *  The "#" character represents a not equals relation. 
     */
    public static final char NOT_EQUALS = '#';

    /**
     *  The ">" character represents a greater than relation.
     */
    public static final char GREATER = '>';

    /**
     *  The "<" character represents a less than relation. 
     */
    public static final char LESS = '<';

    /**
     *  The "l" character represents a less than or equal relation. 
     */
    public static final char LESS_OR_EQUAL = 'l';

    /**
     *  The "g" character represents a greater than or equal relation. 
     */
    public static final char GREATER_OR_EQUAL = 'g';
    
    /**
     * Constructs a newly allocated {@code AttributeValue} 
     * representing the specified {@code String} value.
     *
     * @param    value   the value.
     * @param    relation the relation char.
     */
    public AttributeValue(String value, char relation) {
      this.value = value;
      this.relation = relation; 
    }

    /**
     *  Returns the attribute value represented by this AttributeValue object. 
     *  Used by the {@link MonitoringPermission#implies(Permission) <code>implies</code>}
     *  method. 
     */
    public String getValue() {
        return value;
    }

    /**
     *  Returns the relation char represented by this AttributeValue object. 
     *  Used by the {@link MonitoringPermission#implies(Permission) <code>implies</code>}
     *  method. 
     */
    public char getRelation() {
        return relation;
    }
    
    /**
     * Two AttributeValue objects are equal if both value and relation are 
     * equal.
     *
     * @param obj the object being compared for equality with this object.
     *
     * @return  true if the objects are equal; false, otherwise.
     */
    public boolean equals(Object obj) {
      if (obj == null) return false;
      if (this == obj) return true;
      if (! (obj instanceof AttributeValue)) return false;
      
      AttributeValue aValue = (AttributeValue) obj;
      
      // The value must be non-null here. Both parsing and the list checks only build
      // AttributeValues from non-empty trimmed tokens.
      return value.equals(aValue.value) && relation == aValue.relation; 
      
    } // public boolean equals(Object)
    
    /**
     * Returns a hashcode for this attribute value.
     */
    public int hashCode() {
        // Only the value is hashed. That still agrees with equals, because equal objects always
        // have equal values.
        return value.hashCode();
    } // public int hashCode()

    /**
     *  Converts the AttributeValue object to a <code>String</code> representation. 
     */
    public String toString() {
        return String.valueOf(relation) + value;
    } // public String toString()
  } // protected class AttributeValue

  /**
   * Parses the name into the message type attributes.
   * 
   * The name "*" sets the wildcard, granting access to any message.
   * Otherwise each comma separated entry (e.g. service=SAMPLE) is stored
   * in the hash map under its attribute name.
   */  
  private void init(String name, int mask) {
    this.mask=mask;
    
    if (name==null)
      throw new NullPointerException("name can't be null");

    int len=name.length();
    
    if (len==0)
      throw new IllegalArgumentException("name can't be empty");

    char last=name.charAt(len-1);
  
    // overall wildcard permission?
    if (last=='*' && (len == 1)) {
      wildcard=true;
    } else {
      messageType=new HashMap();
      StringTokenizer keyValueTokens = new StringTokenizer(name, ",");
      StringTokenizer attributeTokens = null;
      String keyValuePair = null;
      String attributeName = null;
      String attributeValue = null;
      StringBuffer relation = null;      
      String token = null;
      while(keyValueTokens.hasMoreTokens()){
        keyValuePair = keyValueTokens.nextToken();
        // The delimiters come back as single-char tokens. For example "service>=ABC" yields
        // "service", ">", "=", "ABC", and the relation becomes ">=", stored as 'g'.
        attributeTokens = new StringTokenizer(keyValuePair, "=<>", true);
        
        // One comma entry may hold more than one pair, such as "service=A partyName=B"? No: once
        // the value is taken, any remaining token is read as the next attribute name and has to
        // pass the attribute check.
        while (attributeTokens.hasMoreTokens()) {
          attributeName = (attributeTokens.nextToken()).trim();
          if (!isInAttributeSet(attributeName)) {
            throw new IllegalArgumentException("name has invalid attribute");
          }
          relation = new StringBuffer(2);
          /*
           * collecting relation elements into relation StringBuffer
           */
          while( attributeTokens.hasMoreTokens() && isTokenInRelation(token = attributeTokens.nextToken()) ){
            relation.append(token.charAt(0));
            token = null;
          }
          /*
           * checking for attribute value
           */
          if( token !=null && (attributeValue = token.trim()).length() != 0 ){
              // A repeated attribute name overwrites the earlier entry, so only the last condition
              // for an attribute is kept.
              addAttributeValue(attributeName,  new AttributeValue(attributeValue, convertRelation(relation)));  
          }else{
            throw new IllegalArgumentException("name has missing attribute value");
          }
        } // while (attributeTokens ...
      } // while (keyValuePairs ...
    }
  } // init(String name, int mask)

  /**
   * Adds a new message type attribute with its value to the hash map
   * @param attributeName name of attribute
   * @param value attribute value
   */
  protected void addAttributeValue(String attributeName, AttributeValue value) {
    messageType.put(attributeName, value);
  }

  /**
   * Returns whether an attribute name is in the set of allowed names 
   * @param attributeName name of attribute
   * @return true if it is in the set, otherwise false
   */
  protected boolean isInAttributeSet(String attributeName) {
    
    if (attributeName == null) return false;

    /* 
     * Testing references against each other should work since the
     * constants are used. 
     */
    if ( attributeName == PARTY_NAME || attributeName == PARTY_AGENCY
          || attributeName == PARTY_SCHEMA || attributeName == SERVICE
          || attributeName == INTERFACE_NAME 
          || attributeName == INTERFACE_NAMESPACE
    ) {
        return true;
    }
    
    if (attributeName.equals(PARTY_NAME) || attributeName.equals(PARTY_AGENCY)
        || attributeName.equals(PARTY_SCHEMA) || attributeName.equals(SERVICE)
        || attributeName.equals(INTERFACE_NAME)
        || attributeName.equals(INTERFACE_NAMESPACE)
    ) {
        return true;
    }

    return false;
  }
  
  private boolean isTokenInRelation(String token){
    
    // The tokenizer hands back each delimiter as its own one-char token. Anything longer must be a
    // name or value, so it is rejected here.
    if (token.length() > 1) return false;
    if (token.charAt(0) == AttributeValue.LESS) return true;
    if (token.charAt(0) == AttributeValue.GREATER) return true;
    if (token.charAt(0) == AttributeValue.EQUALS) return true;
    return false;
  }

  /**
   * Converts the collected relation characters into a relation char.
   * For the not equals relation the character order is irrelevant.
   * @param relation the relation characters
   * @return the relation char as defined in AttributeValue
   */
  public char convertRelation(StringBuffer relation) throws IllegalArgumentException {

    // Collected relations like "==", "<<" or "=>" fall through every case below and throw. More
    // than two chars throw at once.
    if (relation.length() > 2) throw new IllegalArgumentException();
    if (relation.length() == 1 && relation.charAt(0) == AttributeValue.LESS)
      return AttributeValue.LESS;
    if (relation.length() == 1 && relation.charAt(0) == AttributeValue.GREATER)
      return AttributeValue.GREATER;
    if (relation.length() == 1 && relation.charAt(0) == AttributeValue.EQUALS)
      return AttributeValue.EQUALS;
    if (relation.length() == 2 && relation.charAt(0) == AttributeValue.LESS
     && relation.charAt(1) == AttributeValue.GREATER) return AttributeValue.NOT_EQUALS;
    if (relation.length() == 2 && relation.charAt(0) == AttributeValue.GREATER
     && relation.charAt(1) == AttributeValue.LESS) return AttributeValue.NOT_EQUALS;
    if (relation.length() == 2 && relation.charAt(0) == AttributeValue.GREATER
     && relation.charAt(1) == AttributeValue.EQUALS) return AttributeValue.GREATER_OR_EQUAL;
    if (relation.length() == 2 && relation.charAt(0) == AttributeValue.LESS
     && relation.charAt(1) == AttributeValue.EQUALS) return AttributeValue.LESS_OR_EQUAL;
    throw new IllegalArgumentException("name has illegal relation");
  }

  /**
   * Creates a new MonitoringPermission with the specified name and all actions. 
   * 
   * @param name filter name (for example partyName=SAMPLEPARTY,service=transaction).
   */
  public MonitoringPermission(String name) {
    super(name);
    init(name,ALL);
  }

  /**
   * Creates a new MonitoringPermission object with the specified filter and actions.
   *
   * @param name name of the permission.
   * @param actions actions (for example execute,display,cancel).
   * @throws NullPointerException if name is null
   * @throws IllegalArgumentException if name is empty.
   */
  public MonitoringPermission(String name, String actions) {
    super(name);
    init(name,getMask(actions));
  }
  
  /**
   * Returns the hash code value for this object. The hash code used is the
   * hash code of the message type attributes, or 0 for the wildcard permission.
   * 
   * @return a hash code value for this object.
   */
  public int hashCode() {
    // Returns 0 for the wildcard, where messageType is null. This matches equals, which compares
    // wildcard and the map.
    if (wildcard){
        return 0;
    }
    return messageType.hashCode();  
  }
  
  /**
   * Checks two MonitoringPermission objects for equality. Two
   * {@code MonitoringPermission} objects are considered equal if
   * their actions are the same as well as the filter. 
   *
   * @param obj the object to test for equality with this object.
   * @return true if objects are equal, false otherwise.
   */
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (this == obj) return true;
    if (!(obj instanceof MonitoringPermission)) return false;
    
    MonitoringPermission permission = (MonitoringPermission) obj;

        // The name string is not compared directly. Two names that parse to the same attribute
        // map, such as entries in a different order, compare equal.
        return ( mask == permission.mask &&
            wildcard == permission.wildcard &&
            (messageType == null ? permission.messageType == null : messageType.equals(permission.messageType)) );
  }

  /**
   * Returns the actions in canonical string form.
   * 
   * @return the actions as a string
   */
  public String getActions() {
    // Computed lazily and cached. The canonical order is always display, execute, cancel, payload,
    // edit_header, edit_payload, whatever order the input used.
    if (actions == null ) {
      actions = getActions(mask);
    }
    return actions;
  }

  /**
   * Returns the actions in canonical string form. 
   * 
   * @param mask the mask containing the actions.
   * @return A string representing the actions.
   */
  private static String getActions(int mask) {

    // Example: mask 0x05 gives "execute,cancel", and mask 0 gives an empty string.
    StringBuffer sb = new StringBuffer();
    boolean comma = false;

    if ((mask & DISPLAY) == DISPLAY) {
      comma = true;
      sb.append(DISPLAY_ACTION);
    }

    if ((mask & EXECUTE) == EXECUTE) {
      if (comma) sb.append(',');
      else comma = true;
      sb.append(EXECUTE_ACTION);
    }

    if ((mask & CANCEL) == CANCEL) {
      if (comma) sb.append(',');
      else comma = true;
      sb.append(CANCEL_ACTION);
    }

    if ((mask & PAYLOAD) == PAYLOAD) {
      if (comma) sb.append(',');
      else comma = true;
      sb.append(PAYLOAD_ACTION);
    }

    if ((mask & EDIT_HEADER) == EDIT_HEADER) {
      if (comma) sb.append(',');
      else comma = true;
      sb.append(EDIT_HEADER_ACTION);
    }

    if ((mask & EDIT_PAYLOAD) == EDIT_PAYLOAD) {
      if (comma) sb.append(',');
      else comma = true;
      sb.append(EDIT_PAYLOAD_ACTION);
    }

    if ((mask >> DENY_SHIFT) != 0) {
      if (comma) sb.append(',');
      sb.append(DENY_PREFIX).append(getActions(mask >> DENY_SHIFT).replace(",", "," + DENY_PREFIX));
    }
    return sb.toString();
  }

  /**
   * Checks whether this permission implies the specified permission.
   * 
   * @param p the permission checked.
   * @return true it the permission is implied, false otherwise.
   * @throws IllegalArgumentException if name is invalid
   */
  public boolean implies(Permission p) throws IllegalArgumentException {
    
    /*
     * Permission p is in fact a MonitoringPermission?
     */
    if (!(p instanceof MonitoringPermission)) return false;
    
    MonitoringPermission that = (MonitoringPermission) p;
    /*
     * Permission p has a wildcard?
     */
    if ( that.wildcard == true ) throw new IllegalArgumentException("Permission " + "must not contain wildcards.");

    // Every action bit asked for must be granted. Example: a mask of display|cancel (0x06) implies
    // display (0x02), but not display|payload (0x0A).
    return (((this.mask & that.mask) == that.mask) && impliesIgnoreMask(that));
  } // implies(Permission p) throws IllegalArgumentException

  /**
   * Checks whether this permission implies the specified permission.
   * ignore mask - the mask of permission (that) must not be checked!
   * 
   * This method is called by implies. 
   * It also can be called by derived classes.
   * 
   * @param that the permission checked.
   * @return true it the permission is implied, false otherwise.
   * @throws IllegalArgumentException if name is invalid
   */
  protected boolean impliesIgnoreMask(MonitoringPermission that) throws IllegalArgumentException {

    final String SIGNATURE = "impliesIgnoreMask(MonitoringPermission)";
    TRACE.entering(SIGNATURE);

    /*
     * wildcard => the following elaboration can be skipped (p = *)!
     */
    if (wildcard) return true;

    /* now we have for both permissions to elaborate (not wildcard) */
    /*
     * that (permission p) is of type MonitoringPermissionExt?
     * Each attribute must be implied by the sender or the receiver values.
     */
    if (that instanceof MonitoringPermissionExt) {
      // For each attribute, this permission's condition must hold for all sender values or for all
      // receiver values. An attribute this permission does not restrict passes; an absent list asks
      // for any value on its side and does not pass a restricted one.
      ArrayList thatValueList;
      
      AttributeValue thisValue = (AttributeValue) messageType.get(PARTY_NAME); 
      thatValueList = (ArrayList) that.messageType.get("senderPartyName");
      if (!impliesAttributeList(thisValue, thatValueList)){
        thatValueList = (ArrayList) that.messageType.get("receiverPartyName");
        if (!impliesAttributeList(thisValue, thatValueList)) return false; 
      }

      thisValue = (AttributeValue) messageType.get(PARTY_AGENCY); 
      thatValueList = (ArrayList) that.messageType.get("senderPartyAgency");
      if (!impliesAttributeList(thisValue, thatValueList)){
        thatValueList = (ArrayList) that.messageType.get("receiverPartyAgency");
        if (!impliesAttributeList(thisValue, thatValueList)) return false; 
      }

      thisValue = (AttributeValue) messageType.get(PARTY_SCHEMA); 
      thatValueList = (ArrayList) that.messageType.get("senderPartySchema");
      if (!impliesAttributeList(thisValue, thatValueList)){
        thatValueList = (ArrayList) that.messageType.get("receiverPartySchema");
        if (!impliesAttributeList(thisValue, thatValueList)) return false; 
      }

      thisValue = (AttributeValue) messageType.get(SERVICE); 
      thatValueList = (ArrayList) that.messageType.get("senderService");
      if (!impliesAttributeList(thisValue, thatValueList)){
        thatValueList = (ArrayList) that.messageType.get("receiverService");
        if (!impliesAttributeList(thisValue, thatValueList)) return false; 
      }

      thisValue = (AttributeValue) messageType.get(INTERFACE_NAMESPACE); 
      thatValueList = (ArrayList) that.messageType.get("senderInterfaceNamespace");
      if (!impliesAttributeList(thisValue, thatValueList)){
        thatValueList = (ArrayList) that.messageType.get("receiverInterfaceNamespace");
        if (!impliesAttributeList(thisValue, thatValueList)) return false; 
      }

      thisValue = (AttributeValue) messageType.get(INTERFACE_NAME); 
      thatValueList = (ArrayList) that.messageType.get("senderInterfaceName");
      if (!impliesAttributeList(thisValue, thatValueList)){
        thatValueList = (ArrayList) that.messageType.get("receiverInterfaceName");
        if (!impliesAttributeList(thisValue, thatValueList)) return false; 
      }

      TRACE.exiting(SIGNATURE);
      return true;
    } // if (that instanceof MonitoringPermissionExt)

    /*
     * permission p not of type MonitoringPermissionExt
     * (case not considered ...)
     */
    TRACE.warningT(SIGNATURE, "Class combination of permission objects " + "unexpected: this.class = " +
      this.getClass().getName()+ "; that.class = " +that.getClass().getName());
    // Only MonitoringPermissionExt targets are compared by filter. Any other non-wildcard pair is
    // denied and traced.
    return false;
  } // impliesIgnoreMask(MonitoringPermission mp)

  /**
   * Checks whether thisValue implies every value of the list.
   * A missing value is tolerated; a missing list asks for any value and is not implied.
   * 
   * @param thisValue the attribute value of this permission
   * @param thatValueList the attribute values of the checked permission
   * @return true, if all values are implied, else false.
   * @throws IllegalArgumentException if a value of the list is invalid
   */
  private static boolean impliesAttributeList(AttributeValue thisValue, ArrayList thatValueList) throws IllegalArgumentException{

    // No condition on this attribute means any value matches. A missing list asks for any value,
    // which a condition does not imply, so an absent sender list leaves the receivers to decide.
    if (thisValue == null) return true;

    if (thatValueList == null) return false;

    Iterator iter = thatValueList.iterator();
    
    while(iter.hasNext()){
      AttributeValue  thatValue= (AttributeValue) iter.next();
      if ( !impliesAttribute( thisValue, thatValue) ) return false;
    }
    return true;
  } // private static boolean impliesAttributeList(AttributeValue thisValue, ArrayList thatValueList)
  
  /**
   * Checks, for two AttributeValue items, if one implies another, whereby It is
   * assumed that, for that = {a, R, b}: a != "*", R = "=".
   *   Otherwise this function throws an IllegalArgumentException.
   *   This is the precondition for this method. 
   * 
   * @param thisValue the attribute value of this permission
   * @param thatValue the attribute value of the checked permission
   * @return true, if this implies that, else false.
   * @throws IllegalArgumentException, if that = {"*", ...} or R != "=" .
   */
  protected static boolean impliesAttribute(AttributeValue thisValue, AttributeValue thatValue) throws IllegalArgumentException{
    /*
     * null items are tolerated ...
     */
    if ( thisValue == null) return true;
    
    if ( thatValue == null) return true;

    String thisName = thisValue.getValue();
    char   thisRelation = thisValue.getRelation();
    String thatName = thatValue.getValue();
    char   thatRelation = thatValue.getRelation();

    /*
     * "that" represents elementary information! No wildcards allowed!
     */
    if (thatName.indexOf('*') != -1) {
      throw new IllegalArgumentException("Permisson must not contain wildcards.");
    }
    /*
      * "that" must represent { service: a } with a exactly defined string !
      */
    if (thatRelation != AttributeValue.EQUALS) {
      throw new IllegalArgumentException("Permisson must not contain relations other than \"=\".");
    }
    int thisLen = thisName.length();
    // thisName is never empty, because parsing rejects empty values, so charAt(thisLen-1) is in
    // range.
    char thisLast =  thisName.charAt(thisLen-1);

    String name = null;
    /*
     * if this.value ends with a *, remove the *
     * and correspondingly truncate that.value to its length.
     */
    if (thisLast =='*') {
      /*
       * is there a "*" without any chars?
       */
      if (thisLen == 1) {
        /*
         * thisName == {*}
         */
        if ( thisRelation == AttributeValue.EQUALS ||
             thisRelation == AttributeValue.GREATER_OR_EQUAL ||
             thisRelation == AttributeValue.LESS_OR_EQUAL
        ) {
          return true;
        } else {
          return false;
        }
      } // if (thisLen == 1)
      /*
       * truncating the trailing "*"
       */
      thisName = thisName.substring(0,thisLen-1);
      if (thatName.length() > thisLen-1) {
        thatName = thatName.substring(0,thisLen-1);
      }
    } // if (thisLast =='*')

    if (thisRelation == AttributeValue.EQUALS) {
      return  thisName.equals(thatName);
    } 
    if (thisRelation == AttributeValue.NOT_EQUALS) {
      return  !(thisName.equals(thatName));
    } else if (thisRelation == AttributeValue.GREATER) {
      return  thisName.compareTo(thatName) < 0;
    } else if (thisRelation == AttributeValue.GREATER_OR_EQUAL) {
      return  thisName.compareTo(thatName) <= 0;
    } else if (thisRelation == AttributeValue.LESS) {
      return  thisName.compareTo(thatName) > 0;
    } else if (thisRelation == AttributeValue.LESS_OR_EQUAL) {
      return  thisName.compareTo(thatName) >= 0;
    } else {
      return false;
    }
  } // protected static boolean impliesAttribute(AttributeValue thisValue, AttributeValue thatValue)
  
  
  /**
   * Convert an actions String to an integer mask.
   * 
   * @param actions a String naming the actions.
   * @return an integer mask.
   */
  private static int getMask(String actions) {

    char[] chars;
    int mask = NONE;
    int i;
    int matchlen;
    int bit;

    /*
     * Fast path for equality tests.
     */
    if (actions == null) return mask;
    if (actions == DISPLAY_ACTION) return DISPLAY;
    if (actions == CANCEL_ACTION) return CANCEL;
    if (actions == EXECUTE_ACTION) return EXECUTE;
    if (actions == PAYLOAD_ACTION) return PAYLOAD;
    if (actions == EDIT_HEADER_ACTION) return EDIT_HEADER;
    if (actions == EDIT_PAYLOAD_ACTION) return EDIT_PAYLOAD;
    
    /*
     * Fast check to filter out empty strings
     */
    chars = actions.toCharArray();
    i = chars.length - 1;
    // An empty action string also gives NONE, without any error.
    if (i < 0) return (mask);

    // the string is scanned from its end towards its start
    while (i != -1) {
      char c;

      // If only whitespace is left, i ends at -1. None of the words match then, so a leading or
      // trailing comma such as ",display" throws.
      do {
        /* Skip whitespace */
        if ((c = chars[i]) != ' ' && c != '\r' && c != '\n' && c != '\f' && c != '\t') break;
        i--;
      } while (i != -1);
      
      
      if (i >= 6 && (chars[i - 6] == 'd' || chars[i - 6] == 'D') && (chars[i - 5] == 'i' || chars[i - 5] == 'I')
        && (chars[i - 4] == 's' || chars[i - 4] == 'S') && (chars[i - 3] == 'p' || chars[i - 3] == 'P')
        && (chars[i - 2] == 'l' || chars[i - 2] == 'L') && (chars[i - 1] == 'a' || chars[i - 1] == 'A')
        && (chars[i] == 'y' || chars[i] == 'Y')) {
        matchlen = 7;
        bit = DISPLAY;

      } else if (i >= 5 && (chars[i - 5] == 'c' || chars[i - 5] == 'C') && (chars[i - 4] == 'a' || chars[i - 4] == 'A')
        && (chars[i - 3] == 'n' || chars[i - 3] == 'N') && (chars[i - 2] == 'c' || chars[i - 2] == 'C')
        && (chars[i - 1] == 'e' || chars[i - 1] == 'E') && (chars[i] == 'l' || chars[i] == 'L')) {
        matchlen = 6;
        bit = CANCEL;

      } else if (i >= 6 && (chars[i - 6] == 'e' || chars[i - 6] == 'E') && (chars[i - 5] == 'x' || chars[i - 5] == 'X')
        && (chars[i - 4] == 'e' || chars[i - 4] == 'E') && (chars[i - 3] == 'c' || chars[i - 3] == 'C')
        && (chars[i - 2] == 'u' || chars[i - 2] == 'U') && (chars[i - 1] == 't' || chars[i - 1] == 'T')
        && (chars[i] == 'e' || chars[i] == 'E')) {
        matchlen = 7;
        bit = EXECUTE;

      } else if (i >= 6 && !(i >= 11 && actions.regionMatches(true, i - 11, EDIT_PAYLOAD_ACTION, 0, 12))
        && (chars[i - 6] == 'p' || chars[i - 6] == 'P') && (chars[i - 5] == 'a' || chars[i - 5] == 'A')
        && (chars[i - 4] == 'y' || chars[i - 4] == 'Y') && (chars[i - 3] == 'l' || chars[i - 3] == 'L')
        && (chars[i - 2] == 'o' || chars[i - 2] == 'O') && (chars[i - 1] == 'a' || chars[i - 1] == 'A')
        && (chars[i] == 'd' || chars[i] == 'D')) {
        matchlen = 7;
        bit = PAYLOAD;
        
      } else if (i >= 10 && (chars[i - 10] == 'e' || chars[i - 10] == 'E') && (chars[i - 9] == 'd' || chars[i - 9] == 'D')
          && (chars[i - 8] == 'i' || chars[i - 8] == 'I') && (chars[i - 7] == 't' || chars[i - 7] == 'T')
          && chars[i - 6] == '_' && (chars[i - 5] == 'h' || chars[i - 5] == 'H')
          && (chars[i - 4] == 'e' || chars[i - 4] == 'E') && (chars[i - 3] == 'a' || chars[i - 3] == 'A')
          && (chars[i - 2] == 'd' || chars[i - 2] == 'D') && (chars[i - 1] == 'e' || chars[i - 1] == 'E')
          && (chars[i] == 'r' || chars[i] == 'R')) {
        matchlen = 11;
        bit = EDIT_HEADER;
        
      } else if (i >= 11 && (chars[i - 11] == 'e' || chars[i - 11] == 'E') && (chars[i - 10] == 'd' || chars[i - 10] == 'D')
          && (chars[i - 9] == 'i' || chars[i - 9] == 'I') && (chars[i - 8] == 't' || chars[i - 8] == 'T')
          && (chars[i - 7] == '_' ) && (chars[i - 6] == 'p' || chars[i - 6] == 'P')
          && (chars[i - 5] == 'a' || chars[i - 5] == 'A') && (chars[i - 4] == 'y' || chars[i - 4] == 'Y')
          && (chars[i - 3] == 'l' || chars[i - 3] == 'L') && (chars[i - 2] == 'o' || chars[i - 2] == 'O')
          && (chars[i - 1] == 'a' || chars[i - 1] == 'A') && (chars[i] == 'd' || chars[i] == 'D')) {
        matchlen = 12;
        bit = EDIT_PAYLOAD;
          
      } else {
        // parse error
        throw new IllegalArgumentException("invalid permission: " + actions);
      }
      
      if (i - matchlen >= 4 && actions.regionMatches(true, i - matchlen - 4, DENY_PREFIX, 0, 5)) {
        bit <<= DENY_SHIFT;
        matchlen += 5;
      }
      mask |= bit;

      // make sure we didn't just match the tail of a word.
      // Also, skip to the comma.
      boolean seencomma = false;
      // Looks at the chars just before the matched word. Only whitespace, then at most one comma,
      // is allowed there. This rejects tails of longer words, such as "xdisplay", and missing
      // commas, such as "display cancel".
      while (i >= matchlen && !seencomma) {
        switch (chars[i - matchlen]) {
        case ',':
          seencomma = true;
          /*FALLTHROUGH*/
        case ' ':
        case '\r':
        case '\n':
        case '\f':
        case '\t':
          break;
        default:
          throw new IllegalArgumentException("invalid permission: " + actions);
        }
        i--;
      }

      // point i at the location of the comma minus one (or -1).
      i -= matchlen;
    }

    return mask;
  }

  /**
   * Restores the state of this object from the stream.
   * 
   * @param s the ObjectInputStream from which data is read
   * @throws IOException if an loading exception occurs
   * @throws ClassNotFoundException if the class of a serialized object cannot be found.
   * 
   */
  private void readObject(ObjectInputStream s)
  throws IOException, ClassNotFoundException {
    
    /*
     * Reads the persistent fields from the stream 
     */
    s.defaultReadObject();
    
    // Rebuilds the transient mask, wildcard and filter map. A stream whose name or actions no
    // longer parse throws here, and the object is never completed.
    init(getName(), getMask(actions));
  }
  
  /**
   * Saves the state of this object to the stream.
   * 
   * @param s the ObjectOutputStream to which data is written
   * @throws IOException if an save exception occurs
   */
  private void writeObject(ObjectOutputStream s) throws IOException {
    /*
     * Obtain the actions string as target of the persistent field "actions"
     * if it not exists yet.
     */
    if (this.actions == null)  getActions();
    
    /*
     * Writes the persistent fields to the stream 
     */
    s.defaultWriteObject();
  }
}
