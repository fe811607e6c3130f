package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.LoginException;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.mw.jco.JCO;

/**
 * <code>SAPConnection</code> is responsible for connecting to an R/3 system.
 * <br>
 * There are two possibilities to transmit relevant data in an object of the class:
 * <li> via the constructor SAPConnection(SAPConnectionData cData, SAPLoginData lData) 
 * <li> via a JCo client object (JCO.Client).
 * <br>
 * In <b>first case</b> JCO.createClient() is called to create a JCo client object for the R/3 system.  
 * In <b>second case</b> the R/3 connection data is taken from the attributes of the supplied client object. 
 */

public class SAPConnection {
    
    private static final Logger log = Logger.getLogger(SAPConnection.class.getName());
    
    
    // SAP connection data and login data are associated with instances of this class 
    private SAPConnectionData connectData;
    private SAPLoginData      loginData;

    // JCo client 
    JCO.Client jcoClient;
    // closeClient is true if this class opens the client connection, i.e. we need to close it when this instance finalizes
    private boolean closeClient;

     
    // ********************************************************************************
    // constructor(s) 
  
    /**
     * Constructor for the class <code>SAPConnection</code> 
     * @param cData Object with connection data of type <code>SAPConnectionData</code>
     * @param lData Object with login data of type <code>SAPLoginData</code>
     */
    public SAPConnection(SAPConnectionData cData, SAPLoginData lData) throws ConnectionException  {
        
        // store the parameters
        connectData = cData;
        loginData   = lData;
        
        jcoClient = null;

        // establish the connection to the R/3 system
        connect();
    }
    
    
    
    /**
     * Alternate constructor where the caller supplies the JCO Client object
     * @param   client          JCO client
     */
    public SAPConnection(JCO.Client client)
        throws ConnectionException
    {
        // Connect if necessary
        if (!client.isAlive())
        {
            log.debug("starting with dead client - calling connect()");
            client.connect();
            // This instance opened the connection, so close() and finalize() will disconnect it; a
            // client that arrived open is left to its owner.
            closeClient = true;
        }
        else
        {
            log.debug("starting with open client");
            closeClient = false;
        }
        
        // Extract connection data from client attributes
        JCO.Attributes attr = client.getAttributes();
        // Only host, system number and client are taken from the attributes, so load balancing is
        // never set on connection data built this way.
        connectData = new SAPConnectionData(attr.getPartnerHost(), attr.getSystemNumber(), attr.getClient());
        // The password cannot be read back from the client, so a placeholder fills the slot; this
        // login data is for display and the user name only, never for a new logon.
        loginData = new SAPLoginData(attr.getUser(), "***");
        
        // Keep client for late use
        jcoClient = client;
    }

    // ********************************************************************************
    
    
    /**
     * Method to establish a connection to an R/3 system
     * @throws ConnectionException  when the connection to the R/3 system cannot be established
     */
    private void connect() throws ConnectionException {
        
    	// Guard so a second call never replaces a client that already exists.
    	if(jcoClient == null) {
            // check if we have to use the rfc with load balancing feature 
            if (connectData.useLoadBalancing()) {
            	
            	// Load-balanced logon goes through a message server, so group and R/3 name replace
            	// the system number.
            	log.info("connecting to system " + connectData.getConnectionName() + " via JCo");
                
            	// if we have load balancing we have to use the other variant of the JCO.createClient() method
                jcoClient = JCO.createClient(connectData.getClient(),
                                             loginData.getUser(),
                                             loginData.getPassword(),
                                             loginData.getLanguage().toString(),
                                             connectData.getServer(),
                                             connectData.getR3Name(),
                                             connectData.getGroup());
            }      

            else {
            	
            	log.info("connecting to system " + connectData.getConnectionName() + " via JCo");
                
                // this is the regular rfc SAP connection, without load balancing
                jcoClient = JCO.createClient(connectData.getClient(),
                                             loginData.getUser(),
                                             loginData.getPassword(),
                                             loginData.getLanguage().toString(),
                                             connectData.getServer(),
                                             connectData.getSystemNr());
            }
         
            // connect
            try {
                jcoClient.connect();
            } catch(JCO.Exception e) {

                // JCo groups the exception kind by number; only 103 and 102 are mapped to upload
                // exceptions, all others are rethrown unchanged.
                int group = e.getGroup();
                String key = e.getKey();
                
                log.log(Level.ERROR, "IBF.aiiprx.003156", "JCO-Exception (group=\"{0}\", key=\"{1}\")", null, new Integer(group), key);
                
                // logon errors are told apart by their message text
                if (group == 103) 
                {
                    // Logon failures share one group, so the message prefix decides which
                    // exception is thrown; a changed message text falls through to LoginFailed.
                    String msg = e.getMessage();
                    if (msg.startsWith("Name or password is incorrect")) {
                    	throw new LoginException.WrongPassword();
                    }
                    if (msg.startsWith("User is locked")) {
                    	throw new SAPLoginException.UserLocked(loginData.getUser());
                    }
                    if (msg.startsWith("User not authorized")) {
                    	throw new LoginException.UserAuth();
                    }
                    throw new LoginException.LoginFailed(e);
                }
                
                if (group == 102)
                {
                    // Group 102 is reported with the printable connection name so the user sees
                    // which system failed.
                    throw new SAPConnectionException.ConnectFailed(connectData.getConnectionName(), e);
                }
                
                // Rethrowing keeps the JCo exception; closeClient stays false because no
                // connection was made.
                throw e;
            }
            
            // we created the connection - we also have to destroy it
            closeClient = true;
    	}
    }

    
    
    /**
     * Drop the JCO connection there is one and it is open
     */
    private synchronized void disconnect() {
    	if(jcoClient != null) {
            log.info("disconnecting from system " + connectData.getConnectionName());
            jcoClient.disconnect();
            // Clearing the field makes a second close() or disconnect() do nothing.
            jcoClient = null;
	    }
    }


    
    /**
     * If it is our connection ..
     * close the connection to the R/3 system
     */
    public synchronized void close() {
        // A client passed in already open belongs to the caller and is not disconnected here.
        if (closeClient) disconnect();
    }

    
    
    /**
     * Close any client connection opened by us during finalize()
     * @throws Throwable
     */
    @Override
	public void finalize() throws Throwable
    {
        super.finalize();
        // finalize() may run after an explicit close(); disconnect() then finds a null client and
        // does nothing.
        close();
    }

    
    
    /**
     * Wrapper for JCO.Client.reset() method
     */
    public void reset() {
        // Throws NullPointerException after the connection has been closed, because disconnect()
        // clears the client.
        jcoClient.reset();
    }

    
    
    /**
     * Getter method for the <code>JCO.Client</code>object of the <code>SAPConnection</code> object
     * @return <code>JCO.Client</code> object
     */
    public JCO.Client getJCoClient() {
        // Returns null after close() when this instance owned the connection.
        return jcoClient;
    }


    
    /**
     * Getter method for the <code>SAPConnectionData</code>object of the <code>SAPConnection</code> object
     * @return <code>SAPConnectionData</code> object
     */
    public SAPConnectionData getConnectionData() {
        return connectData;
    }
}
