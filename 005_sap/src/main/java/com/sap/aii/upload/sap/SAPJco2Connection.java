/*
 * Wraps a JCo client as an SAPConnection, either building and logging on a new client from
 * connection and login data, or adopting a given client. The closeClient flag records whether this
 * object opened the connection, and close and finalize disconnect only in that case, so an adopted
 * client that was already open stays open for its owner. JCo logon errors are turned into
 * LoginException, SAPLoginException or SAPConnectionException types according to their error group
 * and message text. The remaining methods reset the client, read its system ID or build an MDI
 * ObjectFactory on it.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.LoginException;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.mdi.ObjectFactory;
import com.sap.mdi.ObjectFactoryException;
import com.sap.mw.jco.JCO;

/**<P>
     Der Verbindungsaufbau zu einem SAP-System geschieht ueber
     ein JCO.Client - Objekt.</P>
    <P>
     Man kann entweder einen existierenden JCO.Client uebergeben
    (ist er nicht verbunden, wird connect aufgerufen).</p>
    <p>
     Oder man uebergibt alle Parameter, um den JCO.Client zu
    erzeugen, dann wird die Verbindung über ein connect aufgebaut.
    </p>
    <p>
     Es kann in beiden Faellen zu SAP Logon Fehlern kommen.
    </p>
 */
public class SAPJco2Connection implements SAPConnection{

	private static final Logger log = Logger.getLogger(SAPJco2Connection.class.getName());
	
	private com.sap.aii.utilxi.misc.r3Connect.SAPConnectionData connectData;
	private com.sap.aii.utilxi.misc.r3Connect.SAPLoginData loginData;
	/**
	 * Null until connect() creates it, and null again after disconnect().
	 */
	JCO.Client jcoClient;
	/**
	 * True only when this object opened the connection itself, which is the case in which close()
	 * may disconnect it.
	 */
	private boolean closeClient;

	
	/**
	 * constructor if no JCo client has been created yet
	 * @param connect
	 * @param login
	 * @throws ConnectionException
	 */
	public SAPJco2Connection( com.sap.aii.utilxi.misc.r3Connect.SAPConnectionData connect,com.sap.aii.utilxi.misc.r3Connect.SAPLoginData login) throws ConnectionException {
		connectData = connect;
		loginData = login;
		jcoClient= null;
		// Since jcoClient was just set to null, connect() creates and logs on a new client.
		connect();
	}

	public SAPJco2Connection(JCO.Client client) throws ConnectionException
    {
        // A dead client is connected and then owned by this object. A JCO.Exception thrown here
        // propagates as is, without the mapping done in connect().
        if (!client.isAlive()) {
            log.debug("starting with dead client - calling connect()");
            client.connect();
            closeClient = true;
        } else {
            log.debug("starting with open client");
            closeClient = false;
        }
		JCO.Attributes attr=client.getAttributes();
		connectData = new com.sap.aii.utilxi.misc.r3Connect.SAPConnectionData(
            attr.getPartnerHost(),
            attr.getSystemNumber(),
            attr.getClient());
		// The user is taken from the client's attributes, and the two-argument constructor sets
		// the language to EN.
		loginData = new com.sap.aii.utilxi.misc.r3Connect.SAPLoginData(attr.getUser(),"***");

        jcoClient = client;
        
	}
    private void connect() throws ConnectionException {
        // Does nothing once a client exists, so it never replaces a client that was adopted or
        // already created.
        if ( jcoClient == null )
        {
            // With load balancing, the server value is passed as the message host along with the
            // R/3 name and group. Otherwise it is passed as the application host along with the
            // system number.
            if(connectData.useLoadBalancing())
            {
                log.info( "connecting to system " + connectData.getConnectionName() + " via JCo");
                jcoClient = JCO.createClient(
                    connectData.getClient(),
                    loginData.getUser(),
                    loginData.getPassword(),
                    loginData.getLanguage().toString(),
                    connectData.getServer(), //mshost
                    connectData.getR3Name(), //r3name
                    connectData.getGroup()); //group
            }
            else
            {
                log.info( "connecting to system " + connectData.getConnectionName() + " via JCo");
                jcoClient = JCO.createClient(
                    connectData.getClient(),
                    loginData.getUser(),
                    loginData.getPassword(),
                    loginData.getLanguage().toString(),
                    connectData.getServer(),    //ashost
                    connectData.getSystemNr()); //sysnr
            }
        
            try {
            	jcoClient.connect();
            } catch (JCO.Exception e) {
            	int group = e.getGroup();
            	String key = e.getKey();
            	log.log(Level.ERROR, (Category) null, "IBF.uplslib.003152",
                            "JCO-Exception during login to R/3 system (group=\"{0}\", key=\"{1}\")",
                            (Throwable) null, new Object[] {group, key});
            	// Logon failures are told apart by message prefix. For example, "User is
            	// locked..." leads to UserLocked carrying the user name, and any unmatched text
            	// leads to LoginFailed with the full message.
            	if (group == JCO.JCO_ERROR_LOGON_FAILURE) {
            		String msg = e.getMessage();
            		if (msg.startsWith("Name or password is incorrect")){
            			throw new LoginException.WrongPassword();
            		} else {
            			if (msg.startsWith("User is locked")){
            				throw new SAPLoginException.UserLocked(loginData.getUser());
            			} else { 
                    		if (msg.startsWith("User not authorized")) {
                    			throw new LoginException.UserAuth();
                    		} else {    
                        		throw new LoginException.LoginFailed(e.getMessage());
                    		}
            			}
            		}
            	} else if(group == JCO.JCO_ERROR_COMMUNICATION) {
	            	// Communication errors become ConnectFailed, naming the connection and
	            	// wrapping the cause.
	            	throw new SAPConnectionException.ConnectFailed(connectData.getConnectionName(), e);
            	} else {
            		// Any other group is rethrown unchanged.
            		throw e;
            	}
            }
            // Reached only after a successful logon, so close() disconnects only clients this
            // object logged on.
            closeClient = true;
        }
    }

	/**
	 * Will disconnect from the system (closes TCP socket).
	 */
	private synchronized void disconnect() {
		// The null check and the reset to null make repeated calls no-ops.
		if ( jcoClient != null )
		{
            log.info( "disconnecting from system " + connectData.getConnectionName() );
			jcoClient.disconnect();
		jcoClient = null;
		}
	}
	

	public synchronized void close() {
        if (closeClient)
            disconnect();
	}//public synchronized void close()


	/**
	 * ends the JCoConnection
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Releases an owned connection if the object is collected without an explicit close().
		close();
	}

	public synchronized void reset() {
		jcoClient.reset();
	}
	
	/**
	 * gets the JCO client
	 * @return JCO client
	 */
	private synchronized JCO.Client getJCoClient() {
		return jcoClient;
	}

	public com.sap.aii.utilxi.misc.r3Connect.SAPConnectionData getConnectionData(){
		return connectData;
	}
	
	public String getSystemID() {
		return getJCoClient().getAttributes().getSystemID();
	}

	public ObjectFactory createObjectFactory() throws SAPConnectionException {
        try {
			// The factory works on this same client. Its ObjectFactoryException is wrapped as
			// MDIError.
			return new ObjectFactory ( getJCoClient ()) ;
		} catch (ObjectFactoryException e) { 
			throw new SAPConnectionException.MDIError (e) ;
		} 
	}
}//public class SAPJco2Connection implements SAPConnection
