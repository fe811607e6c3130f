/*
 * Base class for proxies that holds a descriptor, a message specifier and JCo runtime metadata,
 * and sends requests through JcoProxy when the descriptor reports a JCo connection. A subclass
 * supplies the descriptor through a constructor and may set the message specifier before calling
 * send$. send$ throws BaseProxyException when the descriptor is missing, when the connection is
 * not JCo, or when JcoProxy throws a JcoProxyException. The create...$ helpers only build
 * ApplicationFaultException objects and leave throwing them to the caller, and readObject rebuilds
 * the transient metadata after deserialization.
 */
package com.sap.aii.proxy.framework.core;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

@SuppressWarnings({"deprecation", "unused"})
public abstract class AbstractProxy implements AbstractProxyInbound, Serializable {

    // Fixed stream version; changing it makes previously serialized proxies fail to deserialize.
    private static final long serialVersionUID = 2009092002L;

    // Selectors for runtime$, which accepts only DO_NOTHING, so passing either of the other two
    // throws IllegalArgumentException.
    public static final int DO_NOTHING = 0;
	public static final int GET_OWN_BUSINESS_SYSTEM_NAME = 1;
	public static final int GET_R3_RFC_DESTINATION_FOR_BS = 2;

    protected BaseProxyDescriptor baseProxyDescriptor = null;
    // Final, so the public messageSpecifier field always refers to this object;
    // setMessageSpecifier$ copies values into it instead of replacing it.
    protected final MessageSpecifierImpl messageSpecifierImpl = new MessageSpecifierImpl();
    // Transient and bound to this proxy instance, so readObject creates a fresh one for each
    // deserialized copy.
    protected transient JcoRuntimeMetaDataImpl jcoRuntimeMetaDataImpl = new JcoRuntimeMetaDataImpl(this);

    public final Descriptor descriptor = (Descriptor)baseProxyDescriptor;
    public final MessageSpecifier messageSpecifier = messageSpecifierImpl;
    public transient JcoRuntimeMetaData jcoRuntimeMetaData = jcoRuntimeMetaDataImpl;
    public GenerationInfo generationInfo = null;

    protected AbstractProxy() {
    }

    protected AbstractProxy(final BaseProxyDescriptor baseProxyDescriptor) {
        this.baseProxyDescriptor = baseProxyDescriptor;
    }

    protected AbstractProxy(final BaseProxyDescriptor baseProxyDescriptor, final int connectionType) {
        this.baseProxyDescriptor = baseProxyDescriptor;
    }

    protected AbstractProxy(final BaseProxyDescriptor baseProxyDescriptor, final GenerationInfo generationInfo) {
        this(baseProxyDescriptor);
        this.generationInfo = generationInfo;
    }

    protected AbstractProxy(final BaseProxyDescriptor baseProxyDescriptor, final GenerationInfo generationInfo, final int connectionType) {
        this(baseProxyDescriptor, generationInfo);
    }

    public final void setMessageSpecifier$(final MessageSpecifier messageSpecifier) {
        // The argument must be a MessageSpecifierImpl, otherwise the cast throws
        // ClassCastException.
        messageSpecifierImpl.copy((MessageSpecifierImpl)messageSpecifier);
    }

    // Selector 0 returns null; any other value, for example 2, throws IllegalArgumentException
    // with the message "Unknown selector 2"; args is never read.
    public final Object runtime$(final int selector, @SuppressWarnings({"unused"}) final Object[] args) {
        switch (selector) {
            case DO_NOTHING: {
                return null;
            }
            default: {
                throw new IllegalArgumentException("Unknown selector " + Integer.toString(selector));
            }
        }
    }

    protected final BaseType send$(final BaseType request,
                                  final String msgIdLogical,
                                  final String msgIdImpl,
                                  final String toPartyID,
                                  final BaseType response) throws SystemFaultException, ApplicationFaultException {
        // Without a descriptor the connection type is unknown; the error names the request's WSDL
        // type, or null when the request or its descriptor is missing.
        if (baseProxyDescriptor == null) {
            final Descriptor descriptor = request == null ? null   : request.descriptor();
            final QName wsdlName        = descriptor == null ? null : descriptor.getWsdlName();
            final String requestTypeInfo = wsdlName == null ? null : wsdlName.toString();
            throw new BaseProxyException(BaseProxyException.createMsg_NO_DESCRIPTOR(requestTypeInfo));
        }

        try {
            // Only a JCo connection is dispatched; any other descriptor ends in the
            // NO_CONNECTION_TYPE error.
            if (baseProxyDescriptor.isJco()) {
                return JcoProxyHelper.send(this, request, msgIdLogical, msgIdImpl, toPartyID, response);
            }
            throw new BaseProxyException(BaseProxyException.createMsg_NO_CONNECTION_TYPE());
        }
        catch (JcoProxyException jcoProxyException) {
            throw new BaseProxyException(jcoProxyException.getMessage(), jcoProxyException);
        }
    }

    protected final ApplicationFaultException createNewApplicationFaultException$(final String msg, final Throwable cause) {
        // A null cause selects the message-only constructor.
        return cause == null ? new ApplicationFaultException(msg) : new ApplicationFaultException(msg, cause);
    }

    protected final ApplicationFaultException createExceptionWrongExceptionType$(final ApplicationFaultException cause) {
        return createNewApplicationFaultException$("Wrong exception type", cause);
    }

    protected final ApplicationFaultException createExceptionWrongType$(final BaseType foundType) {
        // foundType must not be null, because its runtime class name is appended after "found: "
        // in the message.
        final String msg = "Wrong result type (found: " + foundType.getClass().getName() + ")";
        return createNewApplicationFaultException$(msg, null);
    }

    // ============ Inner Class =================================================

    private static class JcoProxyHelper {

        /**
         * Forwards every argument unchanged to JcoProxy.send and returns its result.
         */
        static BaseType send(final AbstractProxy baseProxy,
                             final BaseType request,
                             final String msgIdLogical,
                             final String msgIdImpl,
                             final String toPartyID,
                             final BaseType response) throws JcoProxyException, ApplicationFaultException {
            return JcoProxy.send(baseProxy, request, msgIdLogical, msgIdImpl, toPartyID, response);
        }
    }

    // ============ Java Serialization Special Methods ==========================

    private void readObject(final ObjectInputStream ois) throws IOException, ClassNotFoundException {
        // Non-transient fields are restored first, and then the metadata is rebuilt against this
        // instance, with both references reset to the same object as after construction.
        ois.defaultReadObject();
        jcoRuntimeMetaDataImpl = new JcoRuntimeMetaDataImpl(this);
        jcoRuntimeMetaData = jcoRuntimeMetaDataImpl;
    }
}
