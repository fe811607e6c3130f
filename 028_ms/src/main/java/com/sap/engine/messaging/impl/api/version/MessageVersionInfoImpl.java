/*
 * Holds the metadata for one message version, set by one of two constructors and read back through
 * getters. Every constructor and getter except getStage records entry and exit through the shared
 * trace object before it returns. The seven-argument constructor sets every field. The
 * five-argument one leaves status and source null, so getMessageStatus, getCreationSource and
 * getStage then return null. getStage and getCreationSource read the same field, so they always
 * return the same value.
 */
package com.sap.engine.messaging.impl.api.version;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.version.CreationType;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.engine.messaging.impl.util.Trace;

import java.util.Date;

/**
 * Metadata of one stored message version: key, status, version number, and the creation date,
 * user, type and source. Only the creation date can change after construction.
 */
public class MessageVersionInfoImpl implements MessageVersionInfo 
{
  /**
   * Its only use is as the argument to the Trace constructor on the next declaration.
   */
  private static final String VERSION_ID=
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/api/version/MessageVersionInfoImpl.java#1 $";
  /**
   * Static, so all instances share one trace object.
   */
  private static final Trace TRACE=new Trace(VERSION_ID);
  
  private MessageKey msgKey;
  /**
   * Null when the object was built with the five-argument constructor.
   */
  private MessageStatus msgStatus;
  private int versionNumber;
  private Date creationDate;
  private String creationUser;
  private CreationType creationType;
  /**
   * Read by both getCreationSource and getStage, so it holds the value this class reports as the
   * stage.
   */
  private String creationSource;
  

  public MessageVersionInfoImpl(MessageKey msgKey,MessageStatus status,
                                int versionNumber,
                                Date creationDate,String creationUser,
                                CreationType creationType,
                                String creationSource) {
    final String SIGNATURE=
      "MessageVersionInfoImpl(MessageKey, MessageStatus, int, Date, String, " +
      "CreationType, String)";
        // The trace arguments form an Object array, so the int version number is boxed into an
        // Integer before it is passed.
        TRACE.entering(SIGNATURE,new Object[]{msgKey,status,new Integer(versionNumber),
                creationDate,creationUser,creationType,creationSource});
    
    // Each argument is stored as given, with no null check and no copy, so a null key or date
    // passes straight through to the getters.
    this.msgKey=msgKey;
    this.msgStatus=status;
    this.versionNumber=versionNumber;
    this.creationDate=creationDate;
    this.creationUser=creationUser;
    this.creationType=creationType;
    this.creationSource=creationSource;
    
        TRACE.exiting(SIGNATURE);
  }
  
  
  /**
   * Status and creation source stay null with this constructor. versionNumber is stored without
   * any range check.
   */
  public MessageVersionInfoImpl(MessageKey msgKey,int versionNumber,
                                Date creationDate,String creationUser,
                                CreationType creationType) {
    final String SIGNATURE=
      "MessageVersionInfoImpl(MessageKey, int, Date, String, CreationType)";
        TRACE.entering(SIGNATURE,new Object[]{msgKey,new Integer(versionNumber),
                creationDate,creationUser,creationType});
    
    // msgStatus and creationSource are left unassigned here, so as object fields they keep their
    // default of null.
    this.msgKey=msgKey;
    this.versionNumber=versionNumber;
    this.creationDate=creationDate;
    this.creationUser=creationUser;
    this.creationType=creationType;
    
        TRACE.exiting(SIGNATURE);
  }

  
  public MessageKey getMessageKey() {
    final String SIGNATURE=
      "getMessageKey()";
        TRACE.entering(SIGNATURE);
    
        TRACE.exiting(SIGNATURE,msgKey);
    
    return msgKey;
  }

  
  public MessageStatus getMessageStatus() {
    final String SIGNATURE=
      "getMessageStatus()";
        TRACE.entering(SIGNATURE);
    
        TRACE.exiting(SIGNATURE,msgStatus);
    
    return msgStatus;
  }

  
  public int getVersionNumber() {
    final String SIGNATURE=
      "getVersionNumber()";
        TRACE.entering(SIGNATURE);
    
        // Boxed for the same reason as in the constructor trace call, because exiting takes an
        // Object value.
        TRACE.exiting(SIGNATURE,new Integer(versionNumber));

    return versionNumber;
  }

  
  /**
   * Returns the stored Date itself, so a caller that changes it changes this object's creation
   * date.
   */
  public Date getCreationDate() {
    final String SIGNATURE=
      "getCreationDate()";
        TRACE.entering(SIGNATURE);
    
        TRACE.exiting(SIGNATURE,creationDate);

    return creationDate;
  }

  
  public String getCreationUser() {
    final String SIGNATURE=
      "getCreationUser()";
        TRACE.entering(SIGNATURE);
    
        TRACE.exiting(SIGNATURE,creationUser);

    return creationUser;
  }

  
  public CreationType getCreationType() {
    final String SIGNATURE=
      "getCreationType()";
        TRACE.entering(SIGNATURE);
    
        TRACE.exiting(SIGNATURE,creationType);

    return creationType;
  }

  
  public String getCreationSource() {
    final String SIGNATURE=
      "getCreationSource()";
        TRACE.entering(SIGNATURE);
    
        TRACE.exiting(SIGNATURE,creationSource);

    return creationSource;
  }

  /** the stage of a version is the point of processing that created it */
  public String getStage() {
    // Returns the field directly and writes no trace entries, unlike getCreationSource, which
    // returns the same value.
    return creationSource;
  }

  
  /**
   * Stores the given Date reference, not a copy, so later changes to that Date object show up
   * here.
   */
  public void setCreationDate(Date creationDate) {
    final String SIGNATURE=
      "setCreationDate(Date)";
	    TRACE.entering(SIGNATURE,new Object[]{creationDate});
    
	    // A null argument is accepted and makes getCreationDate return null from then on.
	    this.creationDate=creationDate;
    
        TRACE.exiting(SIGNATURE);
  }

}
