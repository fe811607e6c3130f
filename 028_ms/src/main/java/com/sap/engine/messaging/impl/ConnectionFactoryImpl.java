package com.sap.engine.messaging.impl;

import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.ServerConnection;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class implements a <i>ConnectionFactory</i> that produces
 * connections to the PI messaging system for different message profiles.
 *
 * @see         com.sap.engine.interfaces.messaging.api.Connection
 * @see         com.sap.engine.interfaces.messaging.api.MessageFactory
 */
public class ConnectionFactoryImpl
       implements ConnectionFactory, Serializable {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/ConnectionFactoryImpl.java#1 $";
    private static final Trace TRACE
        = new Trace(VERSION_ID);

    /**
     * The instance and both caches are static, so there is one factory per class loader. destroy
     * clears all three together, and the next getInstance starts again with empty caches.
     */
    private static ConnectionFactoryImpl singleton;
    private static Hashtable connections;
    private static Hashtable serverConnections;

    /**
     * Default Constructor.
     */
    private ConnectionFactoryImpl() {
        // Only getInstance calls this. Running it replaces both static caches, so any connection
        // cached before can no longer be found.
        final String SIGNATURE = "ConnectionFactoryImpl()";
        TRACE.entering(SIGNATURE);
        // create the local connections store
        connections = new Hashtable();
        serverConnections = new Hashtable();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Get the single instance of this class.
     * @return A ConnectionFactoryImpl object.
     */
    public synchronized static ConnectionFactoryImpl getInstance() {
        final String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);
        // The class lock held by this synchronized static method guards the null check, so
        // concurrent first calls all receive the same instance.
        if ( singleton == null ) {
            // create new connection factory
            singleton = new ConnectionFactoryImpl();
        } // end if
        TRACE.exiting(SIGNATURE, singleton);
        return singleton;
    }

    /**
     * Destroy this factory instance and drop the local connection caches.
     */
    public synchronized static void destroy() {
        final String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);
        // set all members null
        singleton           = null;
        connections         = null;
        serverConnections           = null;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Create message factory for the given profile.
     * @param profile The profile (<i>"XI"</i> for example).
     * @return A MessageFactory for this profile.
     * @exception com.sap.engine.interfaces.messaging.api.exception.MessagingException
     *            Something went wrong while creating the factory.
     */
    public MessageFactory createMessageFactory(String profile)
            throws MessagingException {
        // Nothing is cached. Every call builds a new MessageFactoryImpl, which looks up its
        // profile again.
        final String SIGNATURE = "createMessageFactory(String)";
        TRACE.entering(SIGNATURE, new Object[] {profile });
        // create new message factory for the given profile
        // If the profile is not recognized InvalidParamExcpetion is thrown.
        MessageFactory mf = new MessageFactoryImpl(this, profile);
        TRACE.exiting(SIGNATURE, mf);
        return mf;
    }

    /**
     * Create a receiver connection. The method returns a connection for a
     * receiver with name <i>name</i>. If a such a connection has alreaday been created
     * the already existing object is returned. If no connection for the specified name
     * is found a new connection is created and returned.
     * @param name The name of the receiver.
     * @return A connection for the given receiver name.
     * @exception com.sap.engine.interfaces.messaging.api.exception.MessagingException
     *            Connection object couldn't be created for some reason.
     */
    public Connection createConnection(String name)
            throws MessagingException {
        final String SIGNATURE = "createConnection(String)";
        TRACE.entering(SIGNATURE, new Object[] {name });
        // Passes a time stamp of 0, which only matters if no connection for name is cached yet.
        Connection conn = createConnection(name,0L);
        TRACE.exiting(SIGNATURE, conn);
        return conn;
    }

    /**
     * Create a receiver connection. The method returns a connection for a
     * receiver with name <i>name</i>. If a such a connection has alreaday been created
     * the already existing object is returned. If no connection for the specified name
     * is found a new connection is created and returned.
     * @param name The name of the receiver.
     * @param timeStamp Time stamp passed to a newly created connection.
     * @return A connection for the given receiver name.
     * @exception com.sap.engine.interfaces.messaging.api.exception.MessagingException
     *            Connection object couldn't be created for some reason.
     */
    public synchronized Connection createConnection(String name, long timeStamp)
            throws MessagingException {
        // Synchronized on the factory, so the lookup and the put form one step. Two threads asking
        // for the same name receive the same ConnectionImpl.
        final String SIGNATURE = "createConnection(String, long)";
        // name must not be null, because Hashtable rejects null keys with a NullPointerException.
        // That exception is raised before the try, so it reaches the caller unwrapped. The time
        // stamp only reaches a new connection: a call with ("A", 5) followed by ("A", 9) returns
        // the connection built with 5.
        TRACE.entering(SIGNATURE, new Object[] {name,new Long(timeStamp) });
        // try to retrieve the connection
        Connection conn
            = (Connection)connections.get(name);
        if ( conn == null ) {
            // If no valid connection could be retrieved, create a new one.
            try {
                // create new connection
                conn = new ConnectionImpl(name, this, timeStamp);
                // add connection to local cache
                connections.put(name, conn);
                TRACE.debugT(SIGNATURE, "Created new connection for name {0}. IsStarted={1}",
                    new Object[] {name, new Boolean(((ConnectionImpl)conn).isStarted())});
            } catch ( Exception ex) {
                // On failure nothing is cached, so a later call with the same name tries to create
                // the connection again. The original exception is kept as the cause.
                TRACE.catching(SIGNATURE, ex);
                // something went wrong while creating the connection
                String error = "Could not create connection for " + name
                    + ". Reason: " + ex;
                TRACE.errorT(SIGNATURE, error);
                throw new MessagingException(error, ex);
            } // end try-catch
        } else {
            // The cast holds because only createConnection(String, long) puts entries, and it
            // always puts a ConnectionImpl.
            TRACE.debugT(SIGNATURE, "Returning cached connection for name {0}. IsStarted={1}",
                new Object[] {name, new Boolean(((ConnectionImpl)conn).isStarted())});
        } // end if
        TRACE.exiting(SIGNATURE, conn);
        return conn;
    }

    /**
     * Create a server connection. The method returns a server connection for a
     * receiver with name <i>name</i>. If a such a server connection has already been created
     * the already existing object is returned. If no server connection for the specified name
     * is found a new server connection is created and returned.
     * @param name The name of the receiver.
     * @return A server connection for the given receiver name.
     * @throws MessagingException Thrown if the server connection could not be created.
     */
    public ServerConnection createServerConnection(String name)
            throws MessagingException {
        final String SIGNATURE = "createServerConnection(String)";
        TRACE.entering(SIGNATURE, new Object[] {name });
        // Passes a time stamp of 0, which only matters if no server connection for name is cached
        // yet.
        ServerConnection sconn = createServerConnection(name, 0L);
        TRACE.exiting(SIGNATURE, sconn);
        return sconn;
    }

    /**
     * Create a server connection. The method returns a server connection for a
     * receiver with name <i>name</i>. If a such a server connection has already been created
     * the already existing object is returned. If no server connection for the specified name
     * is found a new server connection is created and returned.
     * @param name The name of the receiver.
     * @param timeStamp Time stamp passed to a newly created server connection.
     * @return A server connection for the given receiver name.
     * @throws MessagingException  Thrown if the server connection could not be created.
     */
    public synchronized ServerConnection createServerConnection(String name, long timeStamp)
            throws MessagingException {
        // Same lookup-or-create pattern as createConnection(String, long), but over the separate
        // server cache. One name can map to a client connection and a server connection at the
        // same time. timeStamp only reaches a newly created server connection.
        final String SIGNATURE = "createServerConnection(String, long)";
        TRACE.entering(SIGNATURE, new Object[] {name,new Long(timeStamp) });
        // try to retrieve the connection
        ServerConnection sconn	= (ServerConnection)serverConnections.get(name);
        if ( sconn == null ) {
            // If no valid connection could be retrieved, create a new one.
            try {
                // create new connection
                sconn = new ServerConnectionImpl(name, this, timeStamp);
                // add connection to local cache
                serverConnections.put(name, sconn);
                TRACE.debugT(SIGNATURE, "Created new ServerConnection for name {0}. IsStarted={1}",
                    new Object[] {name, new Boolean(sconn.isStarted())});
            } catch ( Exception ex) {
                // On failure nothing is cached, so a later call with the same name tries again.
                // The cause is kept.
                TRACE.catching(SIGNATURE, ex);
                // something went wrong while creating the server connection
                String error = "Could not create server connection for " + name
                    + ". Reason: " + ex;
                TRACE.errorT(SIGNATURE, error);
                throw new MessagingException(error, ex);
            } // end try-catch
        } else {
            TRACE.debugT(SIGNATURE, "Returning cached ServerConnection for name {0}. IsStarted={1}",
                new Object[] {name, new Boolean(sconn.isStarted())});
        } // end if
        TRACE.exiting(SIGNATURE, sconn);
        return sconn;
    }


    /**
     * Return an already existing ServerConnection.
     * 
     * @param name  Name of ServerConnection.
     * @return ServerConnection or null if it does not exist.
     */    
    public ServerConnection getServerConnection(String name) {
		// Lookup only: returns null when the name is absent and never creates a server connection.
		final String SIGNATURE = "getServerConnection(String)";
		TRACE.entering(SIGNATURE, new Object[] { name });

		// try to retrieve the connection
		ServerConnection sconn = (ServerConnection) serverConnections.get(name);

		TRACE.exiting(SIGNATURE, sconn);
		return sconn;
	}
    
    
    
    
    /**
     * Return an already existing Connection.
     * 
     * @param name  Name of Connection.
     * @return Connection  or null if it does not exist.
     */
	public Connection getConnection(String name) {
		// Lookup only: returns null when the name is absent and never creates a connection.
		final String SIGNATURE = "getConnection(String)";
		TRACE.entering(SIGNATURE, new Object[] { name });

		// try to retrieve the connection
		Connection conn = (Connection) connections.get(name);

		TRACE.exiting(SIGNATURE, conn);
		return conn;
	}
	
	    
}
