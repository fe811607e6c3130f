/*
 * Describes one waiting message record as six text fields, adding a next entry, a connection and a
 * message type to the ID, direction and link that synchronous records carry. It fills the
 * WaitMessages array of SAP_ITSAMXIAEMessagingDetails. Like its sibling types, it takes the four
 * descriptive strings only through the constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

public class SAP_ITSAMXIAEWaitMessage implements java.io.Serializable {

    private String    MessageID  = null;
    private String    Direction  = null;
    private String    Link       = null;
    /**
     * These three fields are stored as raw strings with no parsing, so any format they follow is
     * left to the code that writes and reads them.
     */
    private String    NextEntry  = null;
    private String    Connection = null;
    private String    MessageType= null;

    private String    MethodParametersId = null;

    private String    Caption            = null;

    private String    Description        = null;

    private String    ElementName        = null;

    /**
     * Leaves all ten fields null; serialization then writes those nulls as they are.
     */
    public SAP_ITSAMXIAEWaitMessage() {
        super();
    }

    public SAP_ITSAMXIAEWaitMessage(String MethodParametersId, String Caption, String Description, String ElementName) {
        super();

        this.MethodParametersId = MethodParametersId;
        this.Caption            = Caption;
        this.Description        = Description;
        this.ElementName        = ElementName;
    }

    public String getMessageID() {
        return MessageID;
    }

    public void setMessageID(String MessageID) {
        this.MessageID = MessageID;
    }

    public String getDirection() {
        return Direction;
    }

    public void setDirection(String Direction) {
        this.Direction = Direction;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public String getNextEntry() {
        return NextEntry;
    }

    public void setNextEntry(String NextEntry) {
        this.NextEntry = NextEntry;
    }

    public String getConnection() {
        return Connection;
    }

    public void setConnection(String Connection) {
        this.Connection = Connection;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String MessageType) {
        this.MessageType = MessageType;
    }

    public String getMethodParametersId() {
        return MethodParametersId;
    }

    public String getCaption() {
        return Caption;
    }

    public String getDescription() {
        return Description;
    }

    public String getElementName() {
        return ElementName;
    }

}
