/*
 * Describes one synchronous message record as three free-text fields (an ID, a direction and a
 * link) plus the four descriptive strings shared by these composite types. It is the element type
 * of the SyncMessages array in SAP_ITSAMXIAEMessagingDetails.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

public class SAP_ITSAMXIAESynchronousMessage implements java.io.Serializable {

    private String     MessageID = null;
    /**
     * Plain text with no check on its value; any string or null is accepted.
     */
    private String     Direction = null;
    private String     Link      = null;

    private String     MethodParametersId = null;

    private String     Caption            = null;

    private String     Description        = null;

    private String     ElementName        = null;

    public SAP_ITSAMXIAESynchronousMessage() {
        super();
    }

    /**
     * Leaves the three message fields null; they must be filled in through their setters.
     */
    public SAP_ITSAMXIAESynchronousMessage(String MethodParametersId, String Caption, String Description, String ElementName) {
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
