package com.sap.aii.adapter.xi.validator;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.api.SchemaReader;
import com.sap.aii.utilxi.xmlvalidation.api.SwcvDependencyReader;
import com.sap.aii.utilxi.xmlvalidation.execution.Messenger;
import com.sap.aii.utilxi.xmlvalidation.execution.SchemaNotFoundException;
import com.sap.aii.utilxi.xmlvalidation.impl.LRUCache;
import com.sap.guid.IGUID;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * SchemaReader that finds and reads a schema from the native file system.
 *
 */
public class FileSystemSchemaReader implements SchemaReader {

	/** Version. */
	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/FileSystemSchemaReader.java#1 $";
	/** Trace. */
	private static final Trace TRACE = new Trace(VERSION_ID);

	//the assumed location of the schemas; assumes that this code will be running
	//in a process space at this level
	//all lookups are relative to this
	/** Schema base location. */
	static final String schemaBaseLocation = "./validation/schema";

	//default number of schemas to cache at one instance of FileSystemSchemaReader
	/** Cache size. */
	static final int cacheSize = 50;

	//cache of resolved file names for already checked schemas
	/** File stream cache. */
	private LRUCache fileStreamCache;

	/**
	 * Set up the schema reader with a file stream cache.
	 */
	public FileSystemSchemaReader() {

		// Holds at most 50 file names; LRUCache decides which entry to evict when it is full.
		fileStreamCache = new LRUCache(cacheSize);
	}

	/**
	 * Get a locally saved schema from file system.
	 * @param schemaName the name of the schema (e.g. MI_Client_Info_SI)
	 * @param namespaceURI the namespace of the requested schema
	 * 
	 * @return the input stream where the schema is to be read from
	 */
	public InputStream getSchema(String schemaName, String namespaceURI, IGUID swcv, Messenger messenger) {
		String SIGNATURE = "getSchema(schemaName, namespaceURI)";
		TRACE.debugT(SIGNATURE, "Schema Name: " + schemaName + ", Namespace URI: " + namespaceURI);
		InputStream retval = null;
		
		// The namespace and name are joined with no separator, so different pairs that spell the
		// same text share one cache entry.
		String hashKey = namespaceURI + schemaName;
		
		// A cached entry is the file name resolved before; each caller gets its own new stream.
		if (fileStreamCache.containsKey(hashKey)){
			try{
				retval = new FileInputStream((String)fileStreamCache.get(hashKey));
			} catch (FileNotFoundException e){
				//return null if this file cannot be found
				TRACE.errorT(SIGNATURE, e.getMessage());
			}
		} else {
			try{
				//check for local file, named after the schema reference
				String fname = this.getSchemaName(schemaName, namespaceURI); 
				// The path leaves out the namespace, so schemas that share a name in different
				// namespaces resolve to the same file.
				retval = new FileInputStream(fname);
				fileStreamCache.put(hashKey, fname);
			} catch (FileNotFoundException e){
				//return null if this file cannot be found
				TRACE.errorT(SIGNATURE, e.getMessage());
			}

		}

		return retval;
	}

	/** 
	 * Delegates to the getSchema method taking schema name, namespace, software component version and messenger.
	 */
    public InputStream getSchema(final String interfaceNamespace, final String interfaceName, final String schemaName, final String namespaceURI, final IGUID swcv, final Messenger messenger, final SwcvDependencyReader swcvReader) throws ResourceException, SchemaNotFoundException {
    	// The interface name, namespace and dependency reader are ignored; only the schema name
    	// and namespace choose the file.
    	return getSchema(schemaName, namespaceURI, swcv, messenger);
    }

	/**
	 * Resolve schema name to path in file system.
	 * @param schemaName name of the schema
	 * @param namespaceURI namespace of the schema
	 * 
	 * @return the relative path to a locally saved schema
	 */
	public String getSchemaName(String schemaName, String namespaceURI){
		// The path is relative to the process working directory. For example, "MI_A" gives
		// "./validation/schema/MI_A.xsd".
		return schemaBaseLocation + '/' + schemaName + ".xsd";
	}
	
	/**
	 * Returns a string of the substance details of this instance of
	 * SchemaReader.
	 * 
	 * @return the schema base location
	 */
	public String getDetails() {
		return schemaBaseLocation;
	}
}
