package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

/**
 * Base class for XSD readers
 */
public abstract class XsdReader {

	/**
	 * a not reader that returns always <code>null</code>
	 */
	static final XsdReader NOT = new XsdReader(){};

	/**
	 * Returns the schema described by the given reference
	 * @param reference
	 * @param ls
	 * @return XsdSchema
	 */
	protected XsdSchema readSchema(XiReference reference, LanguageSettings ls) {
		// The base implementation finds nothing; subclasses override it to supply a schema.
		return null;
	}


	/**
	 * Method to read an XSD schema
	 * @param read XsdRead
	 * @return SchemaContainer
	 * @throws ResourceException
	 * @throws ObjectAccessException
	 * @throws NotFoundException
	 */
	protected SchemaContainer read(XsdRead read) throws ResourceException, ObjectAccessException, NotFoundException{
		// The default returns null, which is also what the NOT reader gives for every read.
		return null;
	}
}
