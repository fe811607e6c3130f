package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * Status for messages in EO/IO queue with parameters according to data model (Message data presented for this EOIO blocking/blocked message pair)
 *  MessageID - message ID,
 *  Direction - direction (sender, receiver),
 *  Status - message status,
 *  SerializationContext - context for serialization, which identifies corresponding queue
 *  SequentialNumber - current message number in the queue, according to EO/IO delivery policy
 *  ServerNode - node number, to which the message is assigned
 *  NumberOfMessages - number of messages in queue
 *  Blocking Message Data...:
 *   BlockingMessageID - same for Blocking Message data
 *   Direction
 *   Status
 *   SerializationContext
 *   SequentialNumber
 *   ServerNode
 * MethodParametersId - method need dto be invoked with parameters, to get this documents list
 * Caption - Sets the caption of the parameter
 * Description - Sets the description of the parameter
 * ElementName - Sets the display name of the parameter
 */
public class SAP_ITSAMXIAEEOIOMessage implements java.io.Serializable {
    /**
     * All message fields are Strings, including SequentialNumber, ServerNode and NumberOfMessages,
     * so no numeric parsing or range checks happen here.
     */
    private String MessageID = null;
    private String Direction = null;
    /**
     * Link has a getter and setter but no counterpart among the Blocking fields.
     */
    private String Link = null;
    private String Status = null;
    private String SerializationContext = null;
    private String SequentialNumber = null;
    private String ServerNode = null;
    private String NumberOfMessages = null;
    /**
     * The Blocking fields describe the second message of the pair and are set independently, so
     * they may be partly filled or all null.
     */
    private String BlockingMessageID = null;
    private String BlockingDirection = null;
    private String BlockingStatus = null;
    private String BlockingSerializationContext = null;
    private String BlockingSequentialNumber = null;
    private String BlockingServerNode = null;
    /**
     * These four fields are fixed by the four-argument constructor and have no setters.
     */
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName  = null;

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAEEOIOMessage() {
    }

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAEEOIOMessage(String MethodParametersId, String Caption, String Description, String ElementName) {
        // Arguments are stored unchecked; null is accepted.
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /**
     * Returns the MessageID field
     */
    public String getMessageID() {
        return this.MessageID;
    }

    /**
     * Set the MessageID field
     */
    public void setMessageID(String MessageID) {
        this.MessageID = MessageID;
    }

    /**
     * Returns the Direction field
     */
    public String getDirection() {
        return this.Direction;
    }

    /**
     * Set the Direction field
     */
    public void setDirection(String Direction) {
        this.Direction = Direction;
    }

    /**
     * Returns the Link field
     */
    public String getLink() {
        return this.Link;
    }

    /**
     * Set the Link field
     */
    public void setLink(String Link) {
        this.Link = Link;
    }

    /**
     * Returns the Status field
     */
    public String getStatus() {
        return this.Status;
    }

    /**
     * Set the Status field
     */
    public void setStatus(String Status) {
        this.Status = Status;
    }

    /**
     * Returns the SerializationContext field
     */
    public String getSerializationContext() {
        return this.SerializationContext;
    }

    /**
     * Set the SerializationContext field
     */
    public void setSerializationContext(String SerializationContext) {
        this.SerializationContext = SerializationContext;
    }

    /**
     * Returns the SequentialNumber field
     */
    public String getSequentialNumber() {
        return this.SequentialNumber;
    }

    /**
     * Set the SequentialNumber field
     */
    public void setSequentialNumber(String SequentialNumber) {
        this.SequentialNumber = SequentialNumber;
    }

 /**
  * Returns the ServerNode field
  */
 public String getServerNode() {
		return this.ServerNode;
 }

  /**
   * Set the ServerNode field
   */
  public void setServerNode(String ServerNode) {
        this.ServerNode = ServerNode;
  }

   /**
    * Returns the NumberOfMessages field
    */
 public String getNumberOfMessages() {
		return this.NumberOfMessages;
 }

  /**
   * set the NumberOfMessages field
   */
  public void setNumberOfMessages(String NumberOfMessages) {
        this.NumberOfMessages = NumberOfMessages;
  }

   /**
    * Returns the BlockingMessageID field
    */
 public String getBlockingMessageID() {
		return this.BlockingMessageID;
 }

  /**
   * Set the BlockingMessageID field
   */
  public void setBlockingMessageID(String BlockingMessageID) {
        this.BlockingMessageID = BlockingMessageID;
  }

   /**
    * Returns the BlockingDirection field
    */
 public String getBlockingDirection() {
		return this.BlockingDirection;
 }

  /**
   * Set the BlockingDirection field
   */
  public void setBlockingDirection(String BlockingDirection) {
        this.BlockingDirection = BlockingDirection;
  }

   /**
    * Returns the BlockingStatus field
    */
 public String getBlockingStatus() {
		return this.BlockingStatus;
 }

  /**
   * Set the BlockingStatus field
   */
  public void setBlockingStatus(String BlockingStatus) {
        this.BlockingStatus = BlockingStatus;
  }

   /**
    * Returns the BlockingSerializationContext field
    */
 public String getBlockingSerializationContext() {
		return this.BlockingSerializationContext;
 }

  /**
   * set the BlockingSerializationContext field
   */
  public void setBlockingSerializationContext(String BlockingSerializationContext) {
        this.BlockingSerializationContext = BlockingSerializationContext;
  }

   /**
    * Returns the BlockingSequentialNumber field
    */
 public String getBlockingSequentialNumber() {
		return this.BlockingSequentialNumber;
 }

  /**
   * Set the BlockingSequentialNumber field
   */
  public void setBlockingSequentialNumber(String BlockingSequentialNumber) {
        this.BlockingSequentialNumber = BlockingSequentialNumber;
  }

   /**
    * Returns the BlockingServerNode field
    */
 public String getBlockingServerNode() {
		return this.BlockingServerNode;
 }

  /**
   * Set the BlockingServerNode field
   */
  public void setBlockingServerNode(String BlockingServerNode) {
        this.BlockingServerNode = BlockingServerNode;
  }

     /**
      * Returns the MethodParametersId field
      */
  public String getMethodParametersId() {
          return this.MethodParametersId;
  }

     /**
      * Returns the Caption field
      */
  public String getCaption() {
          return Caption;
  }

     /**
      * Returns the Description field
      */
  public String getDescription() {
          return Description;
  }

     /**
      * Returns the ElementName field
      */
  public String getElementName() {
          return ElementName;
  }
}
