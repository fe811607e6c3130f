/*
 * Finds schema documents for a validator by sending lookups to a ResourceFinder. The interface
 * namespace, interface name and swcv always come from the scope fixed at construction, and the
 * messenger can be swapped for each request.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.api.ResourceResolver;

import java.io.InputStream;

final class ValidationResourceResolver implements ResourceResolver {
    private final ResourceFinder finder;
    /**
     * resolveResource calls this messenger directly, so a lookup is valid only while a messenger
     * is set, between checkout and check-in.
     */
    private ProgramMessenger messenger;
    private ValidatorScope scope;

    ValidationResourceResolver(ResourceFinder finder, ValidatorScope scope) {
        this.finder = finder;
        this.scope = scope;
        // A pooled validator replaces the messenger on every checkout (see setMessenger), so
        // lookups report to the request that is currently using it.
        messenger = scope.getMessenger();
    }

    void setMessenger(ProgramMessenger messenger) {
        this.messenger = messenger;
    }

    /**
     * For imported or included schemas, only namespaceURI and systemId come from the call, while
     * type, publicId and baseURI are not used.
     */
    public InputStream resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) throws ResourceException, SchemaNotFoundException {
        return finder.readResource(scope.getInterfaceNamespace(), scope.getInterfaceName(), namespaceURI, systemId, scope.getSwcv(), messenger.getMessenger());
    }

    /**
     * The no-argument form loads the main schema from the root namespace and name stored in the
     * scope.
     */
    public InputStream resolveResource() throws ResourceException, SchemaNotFoundException {
        return finder.readResource(scope.getInterfaceNamespace(), scope.getInterfaceName(), scope.getNamespace(), scope.getName(), scope.getSwcv(), messenger.getMessenger());
    }

    public String resolveResourceName(String namespace, String namespaceURI) {
        return finder.getResourceName(namespace, namespaceURI);
    }

}
