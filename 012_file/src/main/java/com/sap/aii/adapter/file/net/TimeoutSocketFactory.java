package com.sap.aii.adapter.file.net;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.security.lib.net.SocketFactory;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * This class is a factory for sockets that will time out if a connection cannot
 * be established within a given time period.
 * <p>
 * Only the initial socket connection is subject to the connect time out; once
 * connected, the same value is used as the socket read time out.
 * 
 * @version 1719
 */
public class TimeoutSocketFactory extends SocketFactory implements Runnable {

    private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/net/TimeoutSocketFactory.java#1 $";
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

    // The version of this class
    private static final String VERSION = "1719";

    // The time out time in milliseconds
    private int timeout_;

    // The wrapped socket factory
    private SocketFactory sf_;
    // The created socket
    private Socket socket_;
    // The exception while creating the socket
    private IOException e_;
    // Whether the socket creation has timed out
    private boolean hasTimedOut_;
    // The worker thread of the current call; only it may store its result
    private Thread worker_;
    // Guards the results shared between the caller and the worker thread
    private final Object lock_ = new Object();

    // The host name
    private String host_;
    // The host address
    private InetAddress address_;
    // The host port
    private int port_;
    // The local address
    private InetAddress localAddress_;
    // The local port
    private int localPort_;

    /**
     * Prevents the instantiation of <code>TimeoutSocketFactory</code> objects
     * from other classes.
     */
    protected TimeoutSocketFactory(int timeout, SocketFactory sf) {
        // Protected so that instances are made through getInstance or a subclass.
        final String SIGNATURE = "TimeoutSocketFactory(int, SocketFactory)";
        TRACE.entering(SIGNATURE, new Object[] {
            new Integer(timeout), sf
        });

        timeout_ = timeout;
        sf_ = sf;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * run() is invoked by the daemon thread to connect to the end point. Timing
     * out is handled through the <code>Thread.join</code> in the
     * <code>createSocketInternal</code> method.
     */
    @Override
    public void run() {
        final String SIGNATURE = "run()";
        TRACE.entering(SIGNATURE);

        Socket socket = null;
        IOException error = null;
        try {
            // Every createSocket overload sets exactly one of host_ and address_, and that choice
            // picks the name-based or the address-based call below.
            if (host_ != null) {
                // A null localAddress_ picks the overload without a local binding; localPort_ is
                // then ignored.
                if (localAddress_ != null) {
                    socket = sf_.createSocket(host_, port_, localAddress_,
                        localPort_);
                } else {
                    socket = sf_.createSocket(host_, port_);
                }
            } else {
                if (localAddress_ != null) {
                    socket = sf_.createSocket(address_, port_, localAddress_,
                        localPort_);
                } else {
                    socket = sf_.createSocket(address_, port_);
                }
            }
        } catch (IOException e) {
            TRACE.catching(SIGNATURE, "SOA.apt_file.0259", e);
            // The error is kept so that the waiting caller thread can rethrow it from
            // createSocketInternal.
            error = e;
            // exception while trying to create socket
        }

        // Only the worker of the current call stores its result, and only if the caller still waits
        synchronized (lock_) {
            if (worker_ == Thread.currentThread() && !hasTimedOut_) {
                socket_ = socket;
                e_ = error;
                socket = null;
            }
        }

        // Close the socket if the waiting caller has already timed out or moved on
        if (socket != null) {
            // The caller has already thrown ConnectException and returned, so nobody will use this
            // socket; closing it here keeps it from staying open.
            try {
                socket.close();
            } catch (IOException e) {
                // don't report close connection errors
                TRACE.catching(SIGNATURE, "SOA.apt_file.0260", e);
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Creates a new socket based on the host name and port number.
     * 
     * @param host the host name
     * @param port the port number
     * @return the newly create socket; should not be <code>null</code>
     * @throws IOException if no socket could be created
     */
    @Override
    public synchronized Socket createSocket(String host, int port)
        throws IOException {
        final String SIGNATURE = "createSocket(String, int)";
        TRACE.entering(SIGNATURE, new Object[] {
            host, new Integer(port)
        });

        // All createSocket methods are synchronized, so the shared fields set here are not
        // overwritten by another call before createSocketInternal returns.
        host_ = host;
        port_ = port;

        // Set the other host values to null
        address_ = null;
        localAddress_ = null;
        localPort_ = 0;

        Socket result = createSocketInternal();
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Creates a new socket based on the host address and port number.
     * 
     * @param address the host address
     * @param port the port number
     * @return the newly create socket; should not be <code>null</code>
     * @throws IOException if no socket could be created
     */
    @Override
    public synchronized Socket createSocket(InetAddress address, int port)
        throws IOException {
        final String SIGNATURE = "createSocket(InetAddress, int)";
        TRACE.entering(SIGNATURE, new Object[] {
            address, new Integer(port)
        });

        // With host_ null, address_ must be non-null, because createSocketInternal and run both
        // use it.
        host_ = null;
        port_ = port;

        // Set the address and reset the local values
        address_ = address;
        localAddress_ = null;
        localPort_ = 0;

        Socket result = createSocketInternal();
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Creates a new socket based on the host name and port number. The socket
     * will be bound to the given local address and local port.
     * 
     * @param host the host name
     * @param port the port number
     * @param localAddress the local address to which the socket will be bound
     * @param localPort the local port to which the socket will be bound
     * @return the newly create socket; should not be <code>null</code>
     * @throws IOException if no socket could be created
     */
    @Override
    public synchronized Socket createSocket(String host, int port,
        InetAddress localAddress, int localPort) throws IOException {
        final String SIGNATURE = "createSocket(String, int, InetAddress, int)";
        TRACE.entering(SIGNATURE, new Object[] {
            host, new Integer(port), localAddress, new Integer(localPort)
        });

        host_ = host;
        port_ = port;

        // Set the host address to null
        address_ = null;
        localAddress_ = localAddress;
        localPort_ = localPort;

        Socket result = createSocketInternal();
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Creates a new socket based on the address and port number. The socket
     * will be bound to the given local address and local port.
     * 
     * @param address the host address
     * @param port the port number
     * @param localAddress the local address to which the socket will be bound
     * @param localPort the local port to which the socket will be bound
     * @return the newly create socket; should not be <code>null</code>
     * @throws IOException if no socket could be created
     */
    @Override
    public synchronized Socket createSocket(InetAddress address, int port,
        InetAddress localAddress, int localPort) throws IOException {
        final String SIGNATURE = "createSocket(InetAddress, int, InetAddress, int)";
        TRACE.entering(SIGNATURE, new Object[] {
            address, new Integer(port), localAddress, new Integer(localPort)
        });

        host_ = null;
        port_ = port;

        address_ = address;
        localAddress_ = localAddress;
        localPort_ = localPort;

        Socket result = createSocketInternal();
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Creates a new socket based on previously set parameters.
     * 
     * @return the newly create socket
     * @throws IOException if no socket could be created
     */
    protected synchronized Socket createSocketInternal() throws IOException {
        final String SIGNATURE = "createSocketInternal()";
        TRACE.entering(SIGNATURE);

        String host;
        // Use the host name if given, otherwise the textual host address
        if (host_ != null) {
            host = host_;
        } else {
            host = address_.getHostAddress();
        }

        // The results of the previous call are reset; otherwise a stale socket or error could be
        // returned.
        synchronized (lock_) {
            socket_ = null;
            e_ = null;
            hasTimedOut_ = false;
            worker_ = null;
        }

        // The connect runs on its own thread so that this thread can stop waiting after timeout_
        // without the connect call itself having to support a time limit.
        Thread t = new Thread(this, "TimeoutSocketFactory [" + host + ":"
            + port_ + "]");
        synchronized (lock_) {
            worker_ = t;
        }
        // A daemon thread, so a connect that hangs does not keep the JVM from shutting down.
        t.setDaemon(true);
        t.start();
        try {
            // With timeout_ at 0, join waits without limit, so there is no connect time out and
            // setSoTimeout is skipped. With 5000, the wait ends after at most 5 s, and 5000 ms
            // then also becomes the read time out.
            t.join(timeout_);
        } catch (InterruptedException e) {
            // After an interrupt the method goes on to the checks below; if the worker has not
            // finished, this is reported as a time out.
            TRACE.catching(SIGNATURE, "SOA.apt_file.0261", e);
            // Clean up the thread in case the exception was thrown
            t.interrupt();
        }

        // The worker's exception is checked before the null socket, because a failed connect also
        // leaves socket_ null and must not be reported as a time out.
        synchronized (lock_) {
            if (e_ != null) {
                // The connection throws an exception
                throw e_;
            } else if (socket_ == null) {
                // The connection timed out
                hasTimedOut_ = true;
                // hasTimedOut_ is set before this throw so that a worker finishing late closes its
                // socket instead of leaving it open.
                throw new ConnectException("Socket connection timed out: " + host
                    + ":" + port_);
            } else {
                // The connection is successful
                if (timeout_ > 0) {
                    // The connect time out is reused as the read time out; a negative value is also
                    // skipped here.
                    socket_.setSoTimeout(timeout_);
                }
            }
        }

        TRACE.exiting(SIGNATURE, socket_);
        return socket_;
    }

    /**
     * Returns the wrapped socket factory.
     * 
     * @return the wrapped socket factory
     */
    public SocketFactory getFactory() {
        final String SIGNATURE = "getFactory()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE, sf_);
        return sf_;
    }

    /**
     * Returns an instance to a <code>SocketFactory</code> that has the time
     * out feature.
     * 
     * @param timeout time out time in milliseconds; if it is zero, then the
     *        <code>setSoTimeout</code> function is not called
     * @param sf a socket factory
     * @return a socket factory with timeout functionality
     */
    public static SocketFactory getInstance(int timeout, SocketFactory sf) {
        final String SIGNATURE = "getInstance(int, SocketFactory)";
        TRACE.entering(SIGNATURE, new Object[] {
            new Integer(timeout), sf
        });

        // Each call returns a new instance; calls on one instance run one after another because
        // its createSocket methods are synchronized.
        SocketFactory instance = new TimeoutSocketFactory(timeout, sf);

        TRACE.exiting(SIGNATURE, instance);
        return instance;
    }

}
