/*
 * Serves as the pool key for validators: two scopes match when their message type, root name and
 * namespace, interface name and namespace, and swcv all match. The messenger travels with the
 * scope but is not part of the key.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.pool.PoolScope;
import com.sap.guid.IGUID;

final class ValidatorScope extends PoolScope {
    private static final String CLASS_NAME = "ValidatorScope";
    /**
     * Equality and the hash code leave this field out, so scopes from different requests can find
     * the same pooled validator.
     */
    private final ProgramMessenger messenger;
    private final String messageType;
    private final String name;
    private final String namespace;
    private final String interfaceName;
    private final String interfaceNamespace;
    private final IGUID swcv;

    ValidatorScope(String messageType, String interfaceNamespace, String interfaceName, String namespace, String name, IGUID swcv, ProgramMessenger messenger) {
        this.messageType = messageType;
        this.name = name;
        this.namespace = namespace;
        this.swcv = swcv;
        this.interfaceName = interfaceName;
        this.interfaceNamespace = interfaceNamespace;
        this.messenger = messenger;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public IGUID getSwcv() {
        return swcv;
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (!(o instanceof ValidatorScope)) {
            return false;
        }
        ValidatorScope scope = (ValidatorScope) o;
        return same(interfaceName, scope.getInterfaceName()) && same(interfaceNamespace, scope.getInterfaceNamespace()) && same(messageType, scope.getMessageType())
                && same(name, scope.getName()) && same(namespace, scope.getNamespace()) && same(swcv, scope.getSwcv());
    }

    /**
     * Two nulls count as the same, while a null and a non-null value do not; otherwise equals on
     * the first value decides.
     */
    private static boolean same(Object o1, Object o2) {
        if (o1 == o2) {
            return true;
        }
        if (o1 == null) {
            return false;
        }
        return o1.equals(o2);
    }

    /**
     * The hash is taken from all six key fields joined as strings, with a null field written as
     * "null". For example, interface name "A", namespace "urn:x", null swcv, name "R", namespace
     * "urn:r" and message type "" join to "Aurn:xnullRurn:r", so equal scopes give equal hashes.
     */
    public int hashCode() {
        return (interfaceName + interfaceNamespace + swcv + name + namespace + messageType).hashCode();
    }

    ProgramMessenger getMessenger() {
        return this.messenger;
    }

    public String getInterfaceName() {
        return this.interfaceName;
    }

    public String getInterfaceNamespace() {
        return this.interfaceNamespace;
    }

    /**
     * Only the root namespace and swcv appear in this text.
     */
    public String toString() {
        StringBuffer txt = new StringBuffer();
        txt.append(CLASS_NAME).append(": ").append(getNamespace());
        txt.append(", ").append(getSwcv()).append(", ");
        return txt.toString();
    }
}
