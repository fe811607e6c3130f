/*
 * Serves schema bytes to a validator for one scope. Both resolveResource methods go through get,
 * which asks the finder once for each namespace and name pair, passing the scope's interface,
 * software component version and messenger. get keeps the bytes in a map, so a repeated request
 * gets a fresh stream over the kept bytes instead of a second read.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.api.ResourceResolver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Resource resolver of a validator that is not pooled: finds the schemas of
 * its scope through the finder and keeps what it read, so a schema referenced
 * several times is read once.
 */
final class CacheResourceResolver implements ResourceResolver {

    private final ResourceFinder finder;
    private final ValidatorScope scope;
    /**
     * Keyed by namespace and name joined with '|'. Entries are never removed, so they live as long
     * as the resolver.
     */
    private final Map<String, byte[]> read = new HashMap<String, byte[]>();

    CacheResourceResolver(ResourceFinder finder, ValidatorScope scope) {
        this.finder = finder;
        this.scope = scope;
    }

    /**
     * Only namespaceURI and systemId choose the schema, and systemId is used as the schema name;
     * type, publicId and baseURI have no effect.
     */
    public InputStream resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI)
        throws ResourceException, SchemaNotFoundException {
        return get(namespaceURI, systemId);
    }

    /**
     * The scope's own namespace and name pick the root schema, and it is cached like a referenced
     * one.
     */
    public InputStream resolveResource() throws ResourceException, SchemaNotFoundException {
        return get(scope.getNamespace(), scope.getName());
    }

    public String resolveResourceName(String namespace, String namespaceURI) {
        return finder.getResourceName(namespace, namespaceURI);
    }

    private InputStream get(String namespace, String name) throws ResourceException, SchemaNotFoundException {
        String key = namespace + "|" + name;
        byte[] bytes = read.get(key);
        if (bytes == null) {
            InputStream in = finder.readResource(scope.getInterfaceNamespace(), scope.getInterfaceName(), namespace,
                                                 name, scope.getSwcv(), scope.getMessenger().getMessenger());
            try {
                // If reading fails, nothing is put into the map, so the next call for the same key
                // asks the finder again.
                bytes = IOUtil.read(in);
            } catch (IOException e) {
                throw new ResourceException(e);
            }
            read.put(key, bytes);
        }
        // A new stream each time, so two readers of the same schema each start at the first byte.
        return new ByteArrayInputStream(bytes);
    }
}
