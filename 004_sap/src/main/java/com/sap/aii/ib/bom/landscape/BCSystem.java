package com.sap.aii.ib.bom.landscape;

import java.util.Collection;
import java.util.HashMap;

/**
 * Defines the interface of BCSystem<br>
 * now holds also multiple application server
 */

public final class BCSystem extends LandscapeElement{

    private static final long                     serialVersionUID     = 420L;

    private HashMap<String, ApplicationServer>    applicationServer    = new HashMap<String, ApplicationServer>();

    private MessageServer                         messageServer        = new MessageServer();                                                       

    /**
     * constructor for BCSystem
     */
    public BCSystem(){
        super();
    }

    /**
     * @param aSystemName String representing the BCSystem
     */
    public BCSystem(String aSystemName){
        super(aSystemName);
    }

    /**
     * so far Name is the key here
     * @return SAP system name
     */
    public String getSystemName(){
        return name;
    }

    /**
     * Return the applicationserver
     * @return ApplicationServer any registered application server, a new empty one if none is registered
     */
    public ApplicationServer getSystemApplicationServer(){
        // When empty, a new unregistered server is returned on each call, so changes to it are
        // lost.
        return applicationServer.isEmpty() ? new ApplicationServer() : applicationServer.values().iterator().next();
    }

    /**
     * return all applicationserver
     * @return Collection(ApplicationServer)
     */
    public Collection<ApplicationServer> getApplicationServers(){
        // A live view of the map values; order is not fixed.
        return applicationServer.values();
    }

    /**
     * Message Server of the System
     * @return the MessageServer
     */
    public MessageServer getMessageServer(){
        return messageServer;
    }

    /**
     * Set the message server, null is ignored
     * @param aMessageServer - message server 
     */
    public void setMessageServer(MessageServer aMessageServer){
        messageServer = (aMessageServer == null ? messageServer : aMessageServer);
    }

    /**
     * @param anApplicationServer  anApplicationServer
     */
    public void addApplicationServer(ApplicationServer anApplicationServer){
        // add only not null
        if (anApplicationServer != null) {
            // a server with the same host name replaces the previous one
            applicationServer.put(anApplicationServer.getHostName(), anApplicationServer);
        }
    }

    public String toString(){
        StringBuilder bcSystemString = new StringBuilder();
        bcSystemString.append("(").append(name).append(", ").append(description).append(", ").append(
                applicationServer.toString()).append(", ").append(messageServer).append(")");
        return bcSystemString.toString();
    }

}
