/*
 * Holds one serializable snapshot of messaging state: a server node label and four arrays of
 * message records, split into synchronous, asynchronous, waiting and EOIO groups. Callers build it
 * with a constructor and then fill in the node and the arrays through the setters. Nothing is
 * computed, and every getter returns the stored reference unchanged.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

public class SAP_ITSAMXIAEMessagingDetails implements java.io.Serializable {

    // server node as string
    private String     ServerNode     = null;                                                                        

    /**
     * This field is null until setSyncMessages runs. Like the three arrays below it, it is kept by
     * reference, so later edits to the passed array by its owner show up here and in any later
     * serialized form.
     */
    private SAP_ITSAMXIAESynchronousMessage SyncMessages[];

    private SAP_ITSAMXIAEAsynchronousMessage AsyncMessages[];

    private SAP_ITSAMXIAEWaitMessage WaitMessages[];

    private SAP_ITSAMXIAEEOIOMessage EOIOMessages[];

    private String     MethodParametersId = null;

    private String     Caption            = null;

    private String     Description        = null;

    private String     ElementName        = null;

    public SAP_ITSAMXIAEMessagingDetails() {
        super();
    }

    /**
     * This constructor is the only place the four descriptive strings get values, since they have
     * no setters. The no-argument constructor leaves all four null.
     */
    public SAP_ITSAMXIAEMessagingDetails(String MethodParametersId, String Caption, String Description, String ElementName) {
        super();

        this.MethodParametersId = MethodParametersId;
        this.Caption            = Caption;
        this.Description        = Description;
        this.ElementName        = ElementName;
    }

    public String getServerNode() {
        return ServerNode;
    }

    /**
     * The node is stored as a String here, whereas the provider interface's lookup methods take
     * serverNode as a long.
     */
    public void setServerNode(String ServerNode) {
        this.ServerNode = ServerNode;
    }

    public SAP_ITSAMXIAESynchronousMessage[] getSyncMessages() {
        return SyncMessages;
    }

    public void setSyncMessages(SAP_ITSAMXIAESynchronousMessage[] SyncMessages) {
        this.SyncMessages = SyncMessages;
    }

    public SAP_ITSAMXIAEAsynchronousMessage[] getAsyncMessages() {
        return AsyncMessages;
    }

    public void setAsyncMessages(SAP_ITSAMXIAEAsynchronousMessage[] AsyncMessages) {
        this.AsyncMessages = AsyncMessages;
    }

    public SAP_ITSAMXIAEWaitMessage[] getWaitMessages() {
        return WaitMessages;
    }

    public void setWaitMessages(SAP_ITSAMXIAEWaitMessage[] WaitMessages) {
        this.WaitMessages = WaitMessages;
    }

    public SAP_ITSAMXIAEEOIOMessage[] getEOIOMessages() {
        return EOIOMessages;
    }

    public void setEOIOMessages(SAP_ITSAMXIAEEOIOMessage[] EOIOMessages) {
        this.EOIOMessages = EOIOMessages;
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
