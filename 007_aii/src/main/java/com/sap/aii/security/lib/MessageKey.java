/*
 * Validates and holds a message ID paired with a message direction. The constructor checks its
 * arguments in a fixed order and throws the library's own IllegalArgumentException, with key
 * IllArgResourceAccessor_0100, on the first failure. Fields are set only after every check passes,
 * so no instance holds invalid values; no method changes them afterwards.
 */
package com.sap.aii.security.lib;

import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.mo.MessageID;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.util.Locale;

/**
 * The Class MessageKey.
 */
public class MessageKey implements Serializable {
    /**
     * Static, so the logger is not part of the serialized state.
     */
    private final static Location LOCATION = Location.getLocation(MessageKey.class);
    static final Category CATEGORY = Categories.SECURITY_ROOT;
    /**
     * Only the constructor assigns these; direction is stored upper-cased, so it is always INBOUND
     * or OUTBOUND.
     */
    private String direction = null;
    private String messageID = null;

    /**
     * Instantiates a new message key.
     *
     * @param messageID the message id
     * @param direction the direction
     * @throws IllegalArgumentException the illegal argument exception
     */
    public MessageKey(String messageID, String direction)
    throws IllegalArgumentException {
      String METHOD = "MessageKey( String, String )";
      // Null is tested before empty and length, so a null ID reports NULL instead of failing in
      // the later length() call.
      if (messageID == null)
        throw new IllegalArgumentException(LOCATION,
        "IllArgResourceAccessor_0100", 
        new Object[] { 
          "IllegalArgumentException", 
          "MessageKey( String, String )", "NULL", "Message-ID" }, 
        null);
      if ("".equals(messageID))
        throw new IllegalArgumentException(LOCATION,
          "IllArgResourceAccessor_0100", 
          new Object[] { 
            "IllegalArgumentException", 
            "MessageKey( String, String )", "\"\"", "Message-ID" }, 
          null);
      // Length is counted in chars against MessageID.MAX_MESSAGE_ID_LENGTH; an ID of exactly that
      // length is accepted.
      if (messageID.length() > MessageID.MAX_MESSAGE_ID_LENGTH)
        throw new IllegalArgumentException(LOCATION,
          "IllArgResourceAccessor_0100", 
          new Object[] { 
            "IllegalArgumentException", 
            "MessageKey( String, String )", 
            "'The length of the Message-ID exeeds 127'", 
            "Message-ID" }, null);
      if (direction == null)
        throw new IllegalArgumentException(LOCATION,
          "IllArgResourceAccessor_0100", 
          new Object[] { 
            "IllegalArgumentException", 
            "MessageKey( String, String )", "NULL", 
            "Message-Direction" }, 
          null);
      // Locale.ENGLISH makes the case mapping independent of the default locale, so "inbound"
      // always becomes INBOUND.
      String upperCaseDirection = direction.toUpperCase(Locale.ENGLISH);
      // The check is case-insensitive: "Outbound" passes as OUTBOUND, while "IN" or "" fail with
      // the upper-cased value in the message.
      if ((!("INBOUND".equals(upperCaseDirection))) && (!("OUTBOUND".equals(upperCaseDirection)))) {
        throw new IllegalArgumentException(LOCATION,
          "IllArgResourceAccessor_0100", 
          new Object[] { 
            "IllegalArgumentException", 
            "MessageKey( String, String )", 
            "'The Message-Direction-Value is eather INBOUND nor OUTBOUND instead: " + 
            upperCaseDirection + "'", 
            "Message-Direction" }, null);
      }
      // The guard avoids building the argument array unless debug tracing is on; the log shows the
      // direction as passed, before upper-casing.
      if (LOCATION.beDebug()) {
        LOCATION.debugT(CATEGORY, "MessageKey MessageKey( String, String )", 
          "Message-ID: {0}; Direction: {1}.", 
          new Object[] { messageID, direction });
      }
      
      this.messageID = messageID;
      this.direction = upperCaseDirection;
}

    /**
     * Gets the message id.
     *
     * @return the message id
     */
    public String getMessageID() {
        return this.messageID; }
 
      /**
       * Gets the message direction.
       *
       * @return the message direction
       */
      public String getMessageDirection() {
        return this.direction; }
 
      /**
       * Returns the message id and the direction, separated by a colon.
       *
       * @return the message key as string
       */
      @Override
      public String toString() {
        // For ID abc and direction inbound this yields abc:INBOUND; the ID is used unchanged, with
        // no trimming.
        return this.messageID.concat(":").concat(this.direction); }
}
