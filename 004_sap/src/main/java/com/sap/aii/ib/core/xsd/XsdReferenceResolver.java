/*
 * Resolves schema locations through an optional wrapped resolver and finds global schema nodes.
 * The instance methods return null at the end of the chain and otherwise delegate to the wrapped
 * resolver. getNode first looks in the container for a location of the requested key. If none is
 * listed, it asks the resolver for a location and resolves that to either a stream, which it
 * parses, or an already parsed schema. When a container is given, the schema and its includes and
 * imports are added to it before the node is looked up. Parse failures are logged and rethrown as
 * ResourceException.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;

public class XsdReferenceResolver {

	/**
	 * Shared empty iterator, used when getNode has no container to search.
	 */
	static final Iterator EMPTY = Collections.EMPTY_LIST.iterator();

	/**
	 * One parser instance shared by every getNode call.
	 */
	private static final XsdHandler xsdHandler = new XsdHandler();
	
	private final XsdReferenceResolver resolver;

	private static final Logger logger = Logger.getLogger(XsdReferenceResolver.class);
	
	protected XsdReferenceResolver() {
		this.resolver = null;
	}

	protected XsdReferenceResolver(XsdReferenceResolver resolver) {
		this.resolver = resolver;
	}

	public Object resolveLocation(String loc, String uri) throws ResourceException {
		if (resolver == null) {
			return null;
		} else {
			return resolver.resolveLocation(loc, uri);
		}
	}

	public String getLocation(XsdGlobalKey referer, XsdGlobalKey key) {
		if (resolver == null) {
			return null;
		} else {
			return resolver.getLocation(referer, key);
		}
	}

	/**
	 * Returns null when no location is found or the location resolves to null. res must be
	 * non-null whenever the container lists no location for the key, and always when cont is null.
	 */
	public static XsdNode getNode(SchemaContainer cont, XsdReferenceResolver res, String name,
			String nsp, int category) throws ResourceException {
		final XsdGlobalKey key = new XsdGlobalKey(nsp, name, category);
		final Iterator it = (cont == null) ? EMPTY : cont.getLocations(key).iterator();
		final XsdSchema main;
		if (it.hasNext()) {
			main = cont.getSchema((String) it.next());
		} else {
			// No referring key is passed here; only the requested key is given.
			final String loc = res.getLocation(null, key);
			if (loc == null) {
				return null;
			}else{	// deploy the schema to the container ONLY if location found for it
				final Object o = res.resolveLocation(null, loc);
				if (o == null) {
					return null;
				} 
				// The resolver may return raw content or a parsed schema; any other type fails the
				// cast below.
				if (o instanceof InputStream) {
					final InputStream is = (InputStream) o;
					try {
						main = xsdHandler.parseSchema(is);
					} catch (XDOMException xde) {
						logger.error("IBF.corelib.002406","Error in parsing xml schema payload.",xde);	
						throw new ResourceException(xde);
					} catch (XsdException xse) {
						logger.error("IBF.corelib.002406","Error in parsing xml schema payload.",xse);
						throw new ResourceException(xse);
					}
				} else {
					main = (XsdSchema) o;
				}
				// Without a container, the parsed schema serves only this lookup and is not
				// stored.
				if (cont != null) {
					loadSchemaInContainer(main, res, cont, loc);
				}				
			}
		}
		return SchemaCollectServices.getGlobalNode(key, main, true);
	}

	private static void loadSchemaInContainer(XsdSchema schema, XsdReferenceResolver ref,
			SchemaContainer cont, String loc) throws ResourceException {
			// The location returned by addSchema replaces loc and is the one used when collecting
			// includes and imports.
			loc = cont.addSchema(loc, schema);
			// A new default handler is used, so misses while loading includes and imports get its
			// default answers rather than any caller's handler.
			SchemaCollectServices.addIncludesAndImports(loc, schema, ref, new XsdMissHandler(), cont);
		}
}
