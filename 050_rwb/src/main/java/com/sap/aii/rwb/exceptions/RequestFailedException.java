/*
 * Builds exceptions for failed calls to other components, each carrying a localized message from
 * the communication resource bundle. The static factories choose the message key and its arguments
 * for the common cases: an HTTP error code, a refused connection, an unexpected exception or a
 * missing authorization. Constructors that receive an exception pass it on as the root cause, so
 * the nested messages stay reachable through the base class.
 */
package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.net.ConnectException;

/**
 * A request to another component, for example over HTTP or JCo, failed.
 */
public class RequestFailedException extends OperationFailedException {

    /** Load the localized messages from this resource bundle */
    protected final static String resourceId = "com.sap.aii.rwb.exceptions.rb_CommunicationException.";

    /** Message key for a failed HTTP request */
    protected final static String HTTP_REQUEST_FAILED = "HttpReqFailed";

    /** Message key for a failed request */
    protected final static String REQUEST_FAILED = "ReqFailed";

    /** Message key for a refused connection */
    protected final static String CONNECTION_REFUSED = "connectionRefused";

    /** Message key for a missing authorization */
    protected final static String NOT_AUTHORIZED = "notAuthorized";

    public RequestFailedException() {
        // The resourceId used here hides the inherited field, so keys are looked up in the
        // communication bundle and not in the parent's bundle; this key gets no arguments.
        super(new BabelMessage(resourceId + REQUEST_FAILED, new Object[0]));
    }

    public RequestFailedException(Exception e) {
        // The same key as the no-argument constructor, filled with the exception's class name and
        // message; e must not be null, because getClass is called on it, and it is kept as the
        // root cause.
        super(new BabelMessage(resourceId + REQUEST_FAILED, new Object[] { e.getClass().getName(),
                e.getMessage() }), e);
    }

    public RequestFailedException(BabelMessage msg, Exception e) {
        super(msg, e);
    }

    public RequestFailedException(BabelMessage msg) {
        super(msg);
    }

    public RequestFailedException(int errorCode, String errorMsg) {
        // The code is turned into text for the first argument, so 404 and "Not Found" give the
        // arguments "404" and "Not Found".
        super(new BabelMessage(resourceId + HTTP_REQUEST_FAILED, new Object[] { new Integer(errorCode).toString(),
                errorMsg }));
    }

    public static RequestFailedException forHttpErrorCode(int errorCode, String errorMsg) {
        return new RequestFailedException(errorCode, errorMsg);
    }

    public static RequestFailedException forUnexpectedException(Exception e) {
        return new RequestFailedException(e);
    }

    public static RequestFailedException forUnexpectedException(String urlString, Exception e) {
        // Reuses the connection-refused key with only the URL as argument; the exception is kept
        // as root cause for the nested messages.
        BabelMessage msg = new BabelMessage(resourceId + CONNECTION_REFUSED, new Object[] { urlString });
        return new RequestFailedException(msg, e);
    }

    public static RequestFailedException forConnectException(String urlString, java.net.ConnectException e) {
        // The second message argument is the exception's class name, for example
        // java.net.ConnectException.
        BabelMessage msg = new BabelMessage(resourceId + CONNECTION_REFUSED, new Object[] { urlString,
                e.getClass().getName() });
        return new RequestFailedException(msg, e);
    }

    public static RequestFailedException notAuthorized(String urlString, String userName) {
        BabelMessage msg = new BabelMessage(resourceId + NOT_AUTHORIZED, new Object[] { urlString, userName });
        return new RequestFailedException(msg);
    }

}
