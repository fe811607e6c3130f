package com.sap.aii.proxy.framework.core;

/**
 * A namespace with the prefix it is written under while a proxy type renders its XML. Both are
 * null until set; a prefix without namespace stands for a namespace declared before.
 */
class PrefixedNamespace {

    private String prefix;
    private String namespace;

    String getPrefix() {
        return prefix;
    }

    /**
     * There is no validation: any string, null included, is stored as given.
     */
    void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    String getNamespace() {
        return namespace;
    }

    void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
