package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.api.IValidationSchema;
import com.sap.aii.utilxi.xmlvalidation.api.IValidationSchemaContent;
import com.sap.aii.utilxi.xmlvalidation.api.SchemaReader;
import com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader;
import com.sap.guid.IGUID;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the schemas from the validation schema cache of this runtime: the
 * schemas ({@link IValidationSchema}) put into the cache for an interface,
 * its software component version and root element. A schema missing in the
 * cache is reported as {@link ResourceException} caused by a
 * {@link SchemaNotFoundInCacheException}, so a caller can fall back to
 * another reader.
 */
final class CacheSchemaReader implements SchemaReader {

    /** The cached schemas by interface, software component version and root element. */
    private static final Map<String, IValidationSchema> CACHE = new ConcurrentHashMap<String, IValidationSchema>();

    /**
     * Puts a schema into the cache, replacing one of the same interface,
     * software component version and root element.
     * @param schema the schema
     */
    static void putSchema(IValidationSchema schema) {
        // Same field order as key(): interface namespace, interface name, version, root namespace,
        // root name.
        CACHE.put(key(schema.getInterfaceNamespace(), schema.getInterfaceName(), schema.getInterfaceSwcvGuid(),
                      schema.getRootNamespace(), schema.getRootName()), schema);
    }

    /**
     * Removes all schemas from the cache.
     */
    static void clearCache() {
        CACHE.clear();
    }

    private static String key(String ifNamespace, String ifName, IGUID swcv, String rootNamespace, String rootName) {
        // A null version becomes an empty segment and so never meets a real one, e.g.
        // "urn:i|Order||urn:r|Root".
        return ifNamespace + "|" + ifName + "|" + (swcv == null ? "" : swcv.toHexString()) + "|" + rootNamespace + "|" + rootName;
    }

    public InputStream getSchema(String schemaName, String namespaceURI, IGUID swcv, Messenger messenger)
        throws ResourceException {
        // a referenced schema: any cached schema of the version holding a document of that namespace
        for (Iterator<IValidationSchema> it = CACHE.values().iterator(); it.hasNext();) {
            IValidationSchema schema = it.next();
            // A null version matches schemas of every version. The first match in map iteration
            // order wins, and ConcurrentHashMap fixes no order.
            if (swcv != null && !swcv.equals(schema.getInterfaceSwcvGuid())) {
                continue;
            }
            InputStream in = findContent(schema, namespaceURI);
            if (in != null) {
                return in;
            }
        }
        // A missing referenced schema gives null here, not an exception.
        return null;
    }

    public InputStream getSchema(String interfaceNamespace, String interfaceName, String schemaName, String namespaceURI,
                                 IGUID swcv, Messenger messenger, SwcvDependencyReader swcvReader)
        throws ResourceException, SchemaNotFoundException {
        // The schema name and namespace are looked up as the root name and root namespace of a
        // cached entry.
        IValidationSchema schema = CACHE.get(key(interfaceNamespace, interfaceName, swcv, namespaceURI, schemaName));
        if (schema != null) {
            List<? extends IValidationSchemaContent> contents = schema.getSchemaContents();
            if (contents != null && !contents.isEmpty()) {
                // Here only the first content is returned; other contents are reached by namespace
                // below.
                return contents.get(0).getSchemaAsStream();
            }
        }
        // a schema referenced by the interface's schema
        List<IValidationSchema> ofInterface = new ArrayList<IValidationSchema>();
        // Entries of the same interface, where a null version again matches any version.
        for (Iterator<IValidationSchema> it = CACHE.values().iterator(); it.hasNext();) {
            IValidationSchema s = it.next();
            if (eq(interfaceNamespace, s.getInterfaceNamespace()) && eq(interfaceName, s.getInterfaceName())
                && (swcv == null || swcv.equals(s.getInterfaceSwcvGuid()))) {
                ofInterface.add(s);
            }
        }
        for (Iterator<IValidationSchema> it = ofInterface.iterator(); it.hasNext();) {
            InputStream in = findContent(it.next(), namespaceURI);
            if (in != null) {
                return in;
            }
        }
        // Wrapped in ResourceException, so callers recognise a cache miss by its cause and can try
        // another reader.
        throw new ResourceException(new SchemaNotFoundInCacheException(interfaceName, interfaceNamespace, swcv,
                                                                        schemaName, namespaceURI));
    }

    private static boolean eq(String a, String b) {
        // Null-safe; two nulls are equal.
        return a == null ? b == null : a.equals(b);
    }

    private static InputStream findContent(IValidationSchema schema, String namespaceURI) throws ResourceException {
        List<? extends IValidationSchemaContent> contents = schema.getSchemaContents();
        if (contents == null) {
            return null;
        }
        for (Iterator<? extends IValidationSchemaContent> it = contents.iterator(); it.hasNext();) {
            IValidationSchemaContent c = it.next();
            // The first content whose reference namespace equals the one asked for; a null
            // namespace matches only content with a null one.
            if (eq(namespaceURI, c.getReferenceNamespace())) {
                return c.getSchemaAsStream();
            }
        }
        return null;
    }

    public String getSchemaName(String schemaName, String namespaceURI) {
        // The name is returned as given.
        return schemaName;
    }

    public String getDetails() {
        return "validation schema cache";
    }
}
