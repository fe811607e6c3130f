/*
 * Immutable holder for an identifier's context, agency and scheme, created through
 * InternalXIVMService.newIdentifier. The three strings are stored as given, null included, and it
 * is serializable with a fixed serialVersionUID.
 */
package com.sap.aii.mapping.value.internal;

import com.sap.aii.mapping.value.api.IFIdentifier;

import java.io.Serializable;

final class Identifier implements IFIdentifier, Serializable {

    private static final long serialVersionUID = 420L;

    private final String context;
    private final String agency;
    private final String scheme;

    Identifier(String context, String agency, String scheme) {
        this.context = context;
        this.agency = agency;
        this.scheme = scheme;
    }

    public String getContext() {
        return context;
    }

    public String getAgency() {
        return agency;
    }

    public String getScheme() {
        return scheme;
    }
}
