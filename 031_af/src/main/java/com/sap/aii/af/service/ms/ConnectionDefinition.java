package com.sap.aii.af.service.ms;

import com.sap.aii.af.lib.trace.Trace;

import java.util.Locale;

/**
 * The instances of this class represent the definition of one connection
 * and can be used for sorting, comparing, obtaining a String that follows
 * the registration syntax, etc. 
 */
public class ConnectionDefinition implements Comparable {

    /***********************************************************/
    /*      Built-in Variables - Version Information (CVS)     */

	/**
	 * CVS version information
	 */
    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/ms/ConnectionDefinition.java#1 $";

    /***********************************************************/

    private static final Trace TRACE = new Trace(VERSION_ID);

    //When calculated, in hashCode(), this variable will
    //hold the hash code. However, it's possible that the hash
    //code is zero. So we initialize the variable with -1 and
    //if it's not "-1", then we'll return it as the hash code.
    private int     hashCode = -1;

    //General part of the connection definition
    private String  name;
    /**
     * Listener names left null are omitted from the registration string built below.
     */
    private String  msgListenerName;
    private String  excpListenerName;

    //Optional parts of the registration string.
    private String  ackListenerName;
    /**
     * The retry and consumer fields are never set to the DEFAULT_ constants here. They stay 0
     * until a setter is called.
     */
    private long    listenerFinderRetryInterval;
    private int     listenerFinderRetries;
    private int     maxConsumersSend;
    private int     maxConsumersCall;
    private int     maxConsumersReceive;
    private int     maxConsumersRequest;

    /**
     * Default name of both, message listener & exception listener for
     * a connection.
     */
    public final static String DEFAULT_LISTENER_NAME = "AFWListener";

    /**
     * Default retry interval between two consecutive listener lookup attempts
     * for the AFW.
     */
    public final static long DEFAULT_RETRY_INTERVAL = 60000;

    /**
     * Default number of retries for a listener before giving up.
     */
    public final static int DEFAULT_RETRIES = 60;

    /**
     * Default maximum asynchronous (send) consumers
     */
    public final static int DEFAULT_MAX_SEND = 10;

    /**
     * Default maximum asynchronous (receive) consumers
     */
    public final static int DEFAULT_MAX_RECEIVE = 10;

    /**
     * Default maximum synchronous (Call) consumers
     */
    public final static int DEFAULT_MAX_CALL = 10;

    /**
     * Default maximum synchronous (Request) consumers
     */
    public final static int DEFAULT_MAX_REQUEST = 10;

    /**
     * Instantiates a new object that holds the connection definition for one connection. 
     * 
     * @param name Name of the connection
     * @param msgListenerName Name of the message listener
     * @param excpListenerName Name of the exception listener
     */
    public ConnectionDefinition(String name, String msgListenerName, String excpListenerName) {
        final String SIGNATURE = "ConnectionDefinition(String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] {name, msgListenerName, excpListenerName});

        this.name = name;
        this.msgListenerName = msgListenerName;
        this.excpListenerName = excpListenerName;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Instantiates a new object that holds the connection definition for one connection. 
     * 
     * @param name Name of the connection
     * @param msgListenerName Name of the message listener
     * @param excpListenerName Name of the exception listener
     * @param ackListenerName Name of the acknowledgement (ack) listener.
     */
    public ConnectionDefinition(String name, String msgListenerName, String excpListenerName, String ackListenerName) {
        this(name, msgListenerName, excpListenerName);
        final String SIGNATURE = "ConnectionDefinition(String, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] {ackListenerName});

        this.ackListenerName = ackListenerName;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Compares this object with the specified object for order.
     * Returns a negative integer, zero, or a positive integer as this
     * object is less than, equal to, or greater than the specified object.
     * <p>
     * Returns <code>-1</code> if the specified object is <code>null</code>
     * or has no name.
     * 
     * @param obj the Object to be compared
     * @return as specified in '<code>java.lang.Comparable</code>' interface
     * @see Comparable#compareTo(Object)
     */
    public int compareTo(Object obj) {
        final String SIGNATURE = "compareTo(Object)";
        TRACE.entering(SIGNATURE, new Object[] {obj});
        // A non-ConnectionDefinition argument throws ClassCastException here. A null argument
        // sorts this object before it, returning -1.
        ConnectionDefinition ci = (ConnectionDefinition) obj;
        if (ci == null || ci.getName() == null) {
            return -1;
        } else {
            // !!!!!!!!!!!!!!!!!
            // We should consider using a Collator instead of doing it this way.
            // !!!!!!!!!!!!!!!!!
            return getName().toUpperCase(Locale.ENGLISH).compareTo(ci.getName().toUpperCase(Locale.ENGLISH));
        }
    }

    /**
     * Indicates whether some other object is &quot;equal to&quot; this one, 
     * by comparing the names of the connections.
     * <p>
     * Returns <code>false</code> if the specified object is not an instance of 
     * <code>ConnectionDefinition</code> or <code>null</code>.
     * 
     * @param obj the reference object with which to compare.
     * @return  <code>true</code> if the two <code>Connection's</code> names are the same; 
     *          <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        final String SIGNATURE = "equals(Object)";
        TRACE.entering(SIGNATURE, new Object[] {obj});
        boolean equal = false;

        if (obj == this) {
            equal = true;
        } else if (obj == null || !(obj instanceof ConnectionDefinition)) {
            equal = false;
        } else {
            ConnectionDefinition ci = (ConnectionDefinition) obj;
            // Equality rests on the name alone and throws NullPointerException if this object's
            // name is null.
            equal = name.equals(ci.getName());
        }

        TRACE.exiting(SIGNATURE, new Boolean(equal));
        return equal;
    }

    /**
     * @return The hash code of this object.
     * @see Object#hashCode()
     */
    public int hashCode() {
        final String SIGNATURE = "hashCode()";
        TRACE.entering(SIGNATURE);

        // The hash is cached after the first call. If name.hashCode() happens to be -1, it is
        // recomputed every time, which gives the same result. Changing the name after hashing is
        // impossible since there is no setter.
        if (hashCode == -1) {
            //If we have already computed the "hashCode", we'll
            //return it, otherwise - we'll compute it now and
            //store it.
            hashCode = name.hashCode();
        }

        TRACE.exiting(SIGNATURE, new Integer(hashCode));
        return hashCode;
    }

    /**
     * @return The name of this connection.
     */
    public String getName() {
        return name;
    }

    /**
     * @return The name of the message listener for this connection definition.
     */
    public String getMsgListenerName() {
        return msgListenerName;
    }

    /**
     * @return The name of the exception listener for this connection definition.
     */
    public String getExcpListenerName() {
        return excpListenerName;
    }

    /**
     * @return Returns the name of the ack listener. 
     */
    public String getAckListenerName() {
        return ackListenerName;
    }

    /**
     * @return the number of listener retries.
     */
    public int getListenerFinderRetries() {
        return listenerFinderRetries;
    }

    /**
     * @return the specified retry interval.
     */
    public long getListenerFinderRetryInterval() {
        return listenerFinderRetryInterval;
    }

    /**
     * @return the maximum number of synchronous (Call) consumers.
     */
    public int getMaxConsumersCall() {
        return maxConsumersCall;
    }

    /**
     * @return the maximum number of asynchronous (Receive) consumers.
     */
    public int getMaxConsumersReceive() {
        return maxConsumersReceive;
    }

    /**
     * @return the maximum number of synchronous (Request) consumers.
     */
    public int getMaxConsumersRequest() {
        return maxConsumersRequest;
    }

    /**
     * @return the maximum number of asynchronous (Send) consumers.
     */
    public int getMaxConsumersSend() {
        return maxConsumersSend;
    }

    /**
     * @param string the name of the ack listener to set. 
     */
    public void setAckListenerName(String string) {
        ackListenerName = string;
    }

    /**
     * @param i the listener retries to set.
     */
    public void setListenerFinderRetries(int i) {
        this.listenerFinderRetries = i;
    }

    /**
     * @param l the listener retry interval to set.
     */
    public void setListenerFinderRetryInterval(long l) {
        this.listenerFinderRetryInterval = l;
    }

    /**
     * @param i the maximum number of synchronous (Call) consumers to set.
     */
    public void setMaxConsumersCall(int i) {
        this.maxConsumersCall = i;
    }

    /**
     * @param i the maximum number of asynchronous (Receive) consumers to set.
     */
    public void setMaxConsumersReceive(int i) {
        this.maxConsumersReceive = i;
    }

    /**
     * @param i the maximum number of synchronous (Request) consumers to set.
     */
    public void setMaxConsumersRequest(int i) {
        this.maxConsumersRequest = i;
    }

    /**
     * @param i the maximum number of asynchronous (Send) consumers to set.
     */
    public void setMaxConsumersSend(int i) {
        this.maxConsumersSend = i;
    }

    /**
     * Returns a string built based on all the available information in the
     * instance. The string can be used as is to be registered through the
     * <code>com.sap.engine.interfaces.messaging.spi.SPIAccess#registerConnection(String)</code>
     * method.
     * 
     * @param name optional name for the connection.
     * 
     * @return A string that contains all the registration information for
     *         the connection.
     */
    public String getConnectionDefinitionString(String name) {

        StringBuffer connectionDef = new StringBuffer("");
        // A non-null argument overrides the stored name. For example, name "X_ns" with message and
        // exception listeners "L" and everything else unset gives "(name=X_ns, messageListener=L,
        // exceptionListener=L, pollInterval=0, pollAttempts=0, Send.maxConsumers=0,
        // Recv.maxConsumers=0, Call.maxConsumers=0, Rqst.maxConsumers=0)".
        connectionDef.append("(name=" + (name != null ? name : getName()));

        if (getMsgListenerName() != null) {
            connectionDef.append(", messageListener=" + getMsgListenerName());
        }

        if (getExcpListenerName() != null) {
            connectionDef.append(", exceptionListener=" + getExcpListenerName());
        }

        if (getAckListenerName() != null) {
            connectionDef.append(", ackListener=" + getAckListenerName());
        }

        // All the numeric settings below are written only when an exception listener name is
        // present. Without one, they are omitted entirely.
        if (getExcpListenerName() != null) {
            connectionDef.append(", pollInterval=" + getListenerFinderRetryInterval());
        }

        if (getExcpListenerName() != null) {
            connectionDef.append(", pollAttempts=" + getListenerFinderRetries());
        }

        if (getExcpListenerName() != null) {
            connectionDef.append(", Send.maxConsumers=" + getMaxConsumersSend());
        }

        if (getExcpListenerName() != null) {
            connectionDef.append(", Recv.maxConsumers=" + getMaxConsumersReceive());
        }

        if (getExcpListenerName() != null) {
            connectionDef.append(", Call.maxConsumers=" + getMaxConsumersCall());
        }

        if (getExcpListenerName() != null) {
            connectionDef.append(", Rqst.maxConsumers=" + getMaxConsumersRequest());
        }

        connectionDef.append(")");

        return connectionDef.toString();
    }

}
