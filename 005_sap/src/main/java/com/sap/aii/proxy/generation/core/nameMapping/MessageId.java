/*
 * Defines the fixed set of message ids that proxy name mapping code in this package passes to
 * ProxyGenerationException. Each constant wraps one id string, and every instance reports the same
 * resource bundle name through getResourceBundleName. The private constructor means the constants
 * declared here are the only instances. There is no other state and no required call order.
 */
package com.sap.aii.proxy.generation.core.nameMapping;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;

/**
*  This class implements MessageIds in the proxy generation namespace.
*/
final class MessageId extends ProxyGenerationException.MessageId {

    /**
     * Private, so code outside this class cannot create ids beyond the constants below.
     */
    private MessageId(String id) {
        super(id);
    }

    /**
     * Overrides the superclass hook so that every id of this class is tied to the single bundle
     * named by RB.
     */
    protected String getResourceBundleName() {
        return RB;
    }

    /**
     * RB is a compile-time constant string, so it is usable before the constants below are built,
     * even though it is declared after the constructor and the method that read it.
     */
    private final static String RB =
        "com.sap.aii.proxy.generation.core.nameMapping.rb_proxyNaming";

    /**
     * Each constant is built once when the class initializes and is package-visible only. The
     * string passed in is its id; names starting DOUBLE_ and NO_ differ only in that id.
     */
    static final MessageId NO_GLOBAL_GROUP =
        new MessageId("xmsg_NO_GLOBAL_GROUP");
    static final MessageId NO_LOCAL_ATTRIBUTE =
        new MessageId("xmsg_NO_LOCAL_ATTRIBUTE");
    static final MessageId DOUBLE_GLOBAL_ELEMENT =
        new MessageId("xmsg_DOUBLE_GLOBAL_ELEMENT");
    static final MessageId DOUBLE_PACKAGEANAME =
        new MessageId("xmsg_DOUBLE_PACKAGEANAME");
    static final MessageId DOUBLE_TYPE = new MessageId("xmsg_DOUBLE_TYPE");
    static final MessageId NO_GLOBAL_ELEMENT =
        new MessageId("xmsg_NO_GLOBAL_ELEMENT");
    static final MessageId DOUBLE_GLOBAL_GROUP =
        new MessageId("xmsg_DOUBLE_GLOBAL_GROUP");
    static final MessageId DOUBLE_GLOBAL_TYPE =
        new MessageId("xmsg_DOUBLE_GLOBAL_TYPE");
    static final MessageId NO_NAMESPACE = new MessageId("xmsg_NO_NAMESPACE");
    static final MessageId WRONG_PACKAGENAME =
        new MessageId("xmsg_WRONG_PACKAGENAME");
    static final MessageId DOUBLE_GLOBAL_ATTRIBUTE =
        new MessageId("xmsg_DOUBLE_GLOBAL_ATTRIBUTE");
    static final MessageId LOCAL_TYPE_EQUALS_OUTER =
        new MessageId("xmsg_LOCAL_TYPE_EQUALS_OUTER");
    static final MessageId DOUBLE_GLOBAL_MESSAGE =
        new MessageId("xmsg_DOUBLE_GLOBAL_MESSAGE");
    static final MessageId UNKNOWN_XSD_TYPE =
        new MessageId("xmsg_UNKNOWN_XSD_TYPE");
    static final MessageId NO_GLOBAL_MESSAGE =
        new MessageId("xmsg_NO_GLOBAL_MESSAGE");
    static final MessageId DOUBLE_LOCAL_ELEMENT_ATTRI =
        new MessageId("xmsg_DOUBLE_LOCAL_ELEMENT_ATTRI");
    static final MessageId DOUBLE_GLOBAL_PORTTYPE =
        new MessageId("xmsg_DOUBLE_GLOBAL_PORTTYPE");
    static final MessageId INTERNAL_ERROR_CONVERT =
        new MessageId("xmsg_INTERNAL_ERROR_CONVERT");
    static final MessageId NO_GLOBAL_TYPE =
        new MessageId("xmsg_NO_GLOBAL_TYPE");
    static final MessageId NO_LOCAL_ELEMENT =
        new MessageId("xmsg_NO_LOCAL_ELEMENT");
    static final MessageId NO_OPERATION =
        new MessageId("xmsg_NO_OPERATION");
    static final MessageId NO_GLOBAL_ATTRIBUTE =
        new MessageId("xmsg_NO_GLOBAL_ATTRIBUTE");
    static final MessageId DOUBLE_LOCAL_ATTRIBUTE =
        new MessageId("xmsg_DOUBLE_LOCAL_ATTRIBUTE");
    static final MessageId NO_GLOBAL_PORTTYPE =
        new MessageId("xmsg_NO_GLOBAL_PORTTYPE");
    static final MessageId NO_GLOBAL_ATTRIBUTE_GROUP =
        new MessageId("xmsg_NO_GLOBAL_ATTRIBUTE_GROUP");
    static final MessageId DOUBLE_LOCAL_ELEMENT =
        new MessageId("xmsg_DOUBLE_LOCAL_ELEMENT");
    static final MessageId DOUBLE_GLOBAL_ATTRIBUTE_GR =
        new MessageId("xmsg_DOUBLE_GLOBAL_ATTRIBUTE_GR");
}
