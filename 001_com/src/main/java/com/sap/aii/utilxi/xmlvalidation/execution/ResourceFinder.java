/*
 * Finds a schema stream for validation, first in the given software component version and then in
 * its base versions. readResource normalizes the file name, and getInputStream asks the
 * SchemaReader with full interface context. On a miss it walks the list from
 * SwcvDependencyReader.getBasesOf using the simpler, interface-free lookup. If nothing is found it
 * rethrows the reader's SchemaNotFoundException or builds one listing the versions searched.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.api.SchemaReader;
import com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader;
import com.sap.guid.IGUID;

import java.io.InputStream;
import java.util.List;

final class ResourceFinder {

	private static final Logger LOG = Logger.getLogger(ResourceFinder.class.getName());

	private final SchemaReader schemaReader;
	private final SwcvDependencyReader swcvReader;

	ResourceFinder(final SchemaReader schemaReader, final SwcvDependencyReader swcvReader) {
		// A null reader fails at construction rather than at the first lookup.
		if (schemaReader == null) {
			throw new InvalidArgumentException("mappingReader", schemaReader);
		}
		if (swcvReader == null) {
			throw new InvalidArgumentException("swcvReader", swcvReader);
		}
		this.schemaReader = schemaReader;
		this.swcvReader = swcvReader;
	}

	public InputStream readResource(
		final String interfaceNamespace,
		final String interfaceName,
		final String namespace,
		String fileName,
		final IGUID swcv,
		final Messenger messenger)
		throws ResourceException,
			SchemaNotFoundException {
		// Normalizing first means "\\Schema.XSD" is looked up as "Schema.xsd".
		fileName = NameUnification.getNormelizedFileName(fileName);
		// The support package is passed as -1 and only appears in log lines and in a built
		// exception.
		return getInputStream(interfaceNamespace, interfaceName, namespace, fileName, swcv, -1, messenger);
	}

	public String getResourceName(
		final String namespace,
		final String namespaceURI) {

		return schemaReader.getSchemaName(namespace, namespaceURI);

	}

	private InputStream getInputStream(
		final String interfaceNamespace,
		final String interfaceName,
		final String namespace,
		final String name,
		final IGUID swcv,
		final int sp,
		final Messenger messenger)
		throws ResourceException,
			SchemaNotFoundException {

		LOG.debug("load " + swcv + ", " + namespace + ", " + sp + ", " + name);

		// A null or blank name fails before any reader is asked.
		if (name == null || name.trim().equals("")) {

			throw new InvalidArgumentException("name", name);
		}
		SchemaNotFoundException tobeThrown = null;
		//		get resource from origin software Component version in the given support package
		InputStream resourceStream = null;
		try {
			// The reader may throw or return null on a miss; a thrown exception is kept so the
			// base-version search still runs and this first failure is reported if that search
			// also fails.
			resourceStream = schemaReader.getSchema(interfaceNamespace, interfaceName, name, namespace, swcv, messenger, swcvReader);
		} catch (SchemaNotFoundException snfe) {
			tobeThrown = snfe;
			LOG.log(Level.DEBUG, "Schema " + name + " not found.", snfe);
		}

		// if not found: get all base swcvs

		if (resourceStream == null) {
			LOG.debug("found nothing in " + swcv + ", " + sp + ", " + namespace + ", " + name + ".");
			LOG.debug("search in underlaying swcvs of " + swcv + ". ");
			List swcvs = swcvReader.getBasesOf(swcv, messenger);
			final int size = swcvs.size();
			LOG.debug("get " + size + " underlaying swcvs.");

			// first List item is the origin swcv. We already know, that it doesn't have to be checked...
			for (int i = 1; i < size; i++) {
				IGUID currentSwcv = (IGUID) swcvs.get(i);
				resourceStream = schemaReader.getSchema(name, namespace, currentSwcv, messenger);
				if (resourceStream != null) {
					LOG.debug("found resource " + name + ", " + currentSwcv + ", " + sp + ", " + namespace + ".");
					break;
				} else {
					LOG.debug("found nothing in " + currentSwcv + ", " + namespace + ".");
				}
			}
			// The origin reader may have returned null without throwing.
			if (resourceStream == null && tobeThrown == null) {
				// The built exception lists every version, origin included, with the namespace as
				// its path.
				tobeThrown = new SchemaNotFoundException(swcvs, sp, namespace, name, schemaReader.getDetails());
			}
		} else {
			LOG.debug("found resource " + name + ", " + swcv + ", " + sp + ", " + namespace + ".");
		}

		if (resourceStream == null) {
			// Reached only with tobeThrown set: either the origin lookup threw or the block above
			// built an exception.
			throw tobeThrown;
		}
		return resourceStream;
	}
}
