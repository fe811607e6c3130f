/*
 * System faults of the proxy runtime, paired with a set of static helpers that only build message
 * text. A caller picks a createMsg method, passes the resulting string to a constructor, and
 * throws the exception; the helpers keep no state and can be called in any order. The class and
 * all of its constructors are package-private, so only code in this package can create these
 * faults. Each constructor passes its arguments unchanged to the SystemFaultException constructor
 * with the same parameters.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * System faults of the XML proxy runtime are represented by objects of this
 * class.<br>
 * The static methods provide the appropriate message text depending on the
 * faulted objects. The text can be passed to a constructor of this class,
 * which hands it on to the super-constructor of SystemFaultException.
 */

class XmlProxyException extends SystemFaultException {
    /**
     * Fixed serialization id; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3014102003L;

    XmlProxyException() {
        super();
    }

    /**
     * Takes only a cause; the message text is left to SystemFaultException.
     */
    XmlProxyException(Throwable rootCause) {
        super(rootCause);
    }

    XmlProxyException(String msg) {
        super(msg);
    }

    XmlProxyException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }

    /**
     * The BabelMessage variants pass a structured message object instead of a plain string built
     * by the helpers below.
     */
    XmlProxyException(BabelMessage babelMessage) {
        super(babelMessage);
    }

    XmlProxyException(BabelMessage babelMessage, Throwable rootCause) {
        super(babelMessage, rootCause);
    }

    /**
     * Arguments are joined by string concatenation, so a null name appears as the text "null"
     * rather than causing an exception; the same holds for every helper here.
     */
    static String createMsg_NOT_SUPPORTED(String name) {
        return "On J2SE, messaging through asynchronous interfaces such as "
                + name + " is not supported";
    }

    static String createMsg_NO_DIRECTION() {
        return "No message direction specified";
    }

    static String createMsg_NO_FAULT_NAME_MSG() {
        return "Fault direction detected, but no faultName message received";
    }

    static String createMsg_NO_REQ_RCV_SERVICE() {
        return "No receiver service for request found";
    }

    static String createMsg_NO_RES_SND_SERVICE() {
        return "No sender service for response found";
    }

    static String createMsg_MULTIPLE_REQ_RCV_SERVICES() {
        return "Multiple receiver service entries for request detected";
    }

    /**
     * Argument order matters: expected comes first, found second. For example, ("A", "B") yields
     * "Expected receiver instance 'A', but found 'B'", and swapping the arguments reverses the
     * meaning.
     */
    static String createMsg_WRONG_REQ_RCV_SERVICE_NAME(String expected, String found) {
        return "Expected receiver instance '" + expected
                + "', but found '" + found + "'";
    }

    static String createMsg_NO_SERVICE() {
        return "No service found";
    }

    /**
     * Same expected-then-found order as above, but the wording refers to a message class rather
     * than a receiver instance.
     */
    static String createMsg_WRONG_DIRECTION(String expected, String found) {
        return "Expected message class '" + expected
                + "', but found '" + found + "'";
    }

    static String createMsg_INTERFACE_NOT_FOUND(String interfaceName) {
        return "Error while looking up interface " + interfaceName;
    }

    static String createMsg_INTERFACE_NOT_REGISTERED(String interfaceName) {
        return "Interface " + interfaceName + " not registered";
    }

    static String createMsg_NO_CLASS_NAME_REGISTERED(String interfaceName) {
        return "No class name registered for interface " + interfaceName;
    }

    static String createMsg_NO_METHOD_NAME_REGISTERED(String interfaceName) {
        return "No method name registered for interface " + interfaceName;
    }

    static String createMsg_UNKNOWN_BEAN(String beanName) {
        return "Cannot locate proxy bean " + beanName;
    }

    static String createMsg_CANNOT_CREATE_INITIAL_CONTEXT() {
        return "Cannot create InitialContext";
    }

    static String createMsg_CANNOT_CREATE_BEAN(String beanName, String msg) {
        return "Error creating proxy bean " + beanName + ": " + msg;
    }

    /**
     * Differs from the next method only in the words "proxy class" versus "proxy bean", so pick
     * the one that matches the kind of target being looked up.
     */
    static String createMsg_NO_SUCH_CLASS_METHOD(String methodName, String beanName) {
        return "No such method " + methodName + " in proxy class " + beanName;
    }

    static String createMsg_NO_SUCH_BEAN_METHOD(String methodName, String beanName) {
        return "No such method " + methodName + " in proxy bean " + beanName;
    }

    /**
     * Bean variant of the request-type message; the class variant follows and differs only in its
     * last words.
     */
    static String createMsg_NO_SUCH_BEAN_REQUEST_TYPE(String methodName, String beanName) {
        return "Request type not found for method " + methodName
                + " of proxy bean " + beanName;
    }

    static String createMsg_NO_SUCH_REQUEST_TYPE(String methodName, String beanName) {
        return "Request type not found for method " + methodName
                + " of proxy class " + beanName;
    }

    /**
     * The msg argument is appended after a colon, usually the text of the underlying exception;
     * ("run", "B", "boom") gives "Error invoking method run of proxy bean B: boom".
     */
    static String createMsg_INVOKING_BEAN_METHOD(String methodName, String beanName, String msg) {
        return "Error invoking method " + methodName + " of proxy bean "
                + beanName + ": " + msg;
    }

    static String createMsg_NO_ERROR_HEADER() {
        return "No error header found in response message";
    }

    static String createMsg_UNKNOWN_METHOD(String methodName) {
        return "Method " + methodName + " unknown";
    }

    static String createMsg_APPL_FAULT(String msg) {
        return "Application fault: " + msg;
    }

    static String createMsg_INSTANTIATION(String name, String msg) {
        return "InstantiationException occurred for class " + name + ": "
                + msg;
    }

    static String createMsg_ILLEGAL_ARGUMENT(String name, String msg) {
        return "IllegalArgumentException occurred for class " + name + ": "
                + msg;
    }

    /**
     * The type argument is inserted as given before the name, so ("method", "m", "x") yields
     * "IllegalAccessException occurred for method m: x".
     */
    static String createMsg_ILLEGAL_ACCESS(String type, String name, String msg) {
        return "IllegalAccessException occurred for " + type + " " + name
                + ": " + msg;
    }

    static String createMsg_CLASS_NOT_FOUND(String name, String msg) {
        return "ClassNotFoundException occurred for class " + name + ": "
                + msg;
    }

    static String createMsg_NO_SUCH_FIELD(String field, String name, String msg) {
        return "NoSuchFieldException occurred for field " + field
                + " in class " + name + ": " + msg;
    }

    static String createMsg_NO_SUCH_METHOD(String name, String msg) {
        return "NoSuchMethodException occurred for method " + name + ": "
                + msg;
    }

    /**
     * The one-argument overload leaves out the location; the three-argument version below adds
     * className.methodName.
     */
    static String createMsg_INVOCATION_TARGET(String msg) {
        return "InvocationTargetException occurred: " + msg;
    }

    /**
     * ("C", "m", "x") produces "InvocationTargetException occurred in method C.m: x".
     */
    static String createMsg_INVOCATION_TARGET(String className, String methodName, String msg) {
        return "InvocationTargetException occurred in method " + className
                + "." + methodName + ": " + msg;
    }

    static String createMsg_FAULT_NO_FAULT_NAME() {
        return "Fault processing: No faultName provided";
    }

    static String createMsg_FAULT_NO_EXCEPTION_CLASS(String faultName) {
        return "Fault processing: No exception class found for faultName "
                + faultName;
    }

    static String createMsg_FAULT_NO_FAULT_CLASS(String faultName) {
        return "Fault processing: No fault class found for faultName "
                + faultName;
    }

    /**
     * Prefixes the given text so it reads as a runtime failure during XML parsing.
     */
    static String createMsg_XML_PARSER_EXCEPTION(String msg) {
        return "Runtime exception during XML parsing: " + msg;
    }

    static String createMsg_REMOTE_BEAN_ERROR(String msg) {
        return "Error in remote inbound proxy bean: " + msg;
    }

    /**
     * Like the other remote-bean helpers, it embeds the method name, the bean name and the cause
     * text in that order.
     */
    static String createMsg_REMOTE_BEAN_ERROR_METHOD_NAME(String methodName, String beanName, String msg) {
        return "Error checking method name " + methodName
                + " of remote inbound proxy bean " + beanName + ": " + msg;
    }

    static String createMsg_REMOTE_BEAN_ERROR_REQUEST_TYPE(String methodName, String beanName, String msg) {
        return "Error getting request type for method " + methodName
                + " of proxy bean " + beanName + ": " + msg;
    }

    static String createMsg_PROXY_CLASS_ERROR(String className, String msg) {
        return "System fault occurred in proxy class " + className
                + ". Exception: " + msg;
    }

}
