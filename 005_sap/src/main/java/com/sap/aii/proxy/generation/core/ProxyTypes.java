/*
 * A type-safe set of generated class kinds: five shared instances with a private constructor,
 * compared by identity in SimpleClassGenerator.initClass.
 */
package com.sap.aii.proxy.generation.core;

final class ProxyTypes {

    static final ProxyTypes INBOUND_PROXY = new ProxyTypes("inbound");
    static final ProxyTypes OUTBOUND_PROXY = new ProxyTypes("outbound");
    static final ProxyTypes GLOBAL_ITEM = new ProxyTypes("global_item");
    static final ProxyTypes LOCAL_ITEM = new ProxyTypes("local_item");
    static final ProxyTypes EXCEPTION = new ProxyTypes("exception");

    private final String type;

    private ProxyTypes(String type) {
        this.type = type;
    }
} //ProxyTypes
