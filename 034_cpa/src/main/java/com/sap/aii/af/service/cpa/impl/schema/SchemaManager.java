package com.sap.aii.af.service.cpa.impl.schema;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AttributeExtendedCPAObject;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPASchemaException;
import com.sap.aii.af.service.cpa.impl.util.SQLUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class SchemaManager {
	    
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/schema/SchemaManager.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/** Singleton reference of this instance */
	private static SchemaManager singleton = null;
	
	/** 
	 * Map to store available SchemaHandlers.
	 * SchemaHandlers exists per available adapter type,adapter namespace and adapter software/release.
	 * Key: String (adaptertype, adapterSWCV, adapterNamespace combined as in 
	 *                         {@link SQLUtil#getAdapterTypeSchemaKey})
	 * Value: SchemaHandler 
	 */	
	private HashMap<String,SchemaHandler> schemaHandlers;
	
	
	/**
	 * Constructor.
	 */
	private SchemaManager() throws CPAException {
		final String SIGNATURE="SchemaManager()";
	 	TRACE.entering(SIGNATURE);
	 	schemaHandlers = new HashMap<String,SchemaHandler>();
	 	// All stored schemas are parsed while the instance is being built, so a database or parse
	 	// error means getInstance never publishes a singleton.
	 	parseAvailableSchemas();
	 	TRACE.exiting(SIGNATURE); 
	}
	 
	
	/**
	 * Returns the singleton of SchemaManager.
	 *
	 * @return  SchemaManager instance 
	 */
	public static synchronized SchemaManager getInstance() throws CPASchemaException {
		final String SIGNATURE="getInstance()";
        TRACE.entering(SIGNATURE);

	    // Lazy creation is guarded by the class lock, which getInstance and destroy share. After a
	    // failed attempt, singleton stays null and the next call tries again.
	    if (singleton == null) {
		    try {
		    	singleton = new SchemaManager();
		    }
		    catch (CPAException cdbe) {
		    	TRACE.catching(SIGNATURE, cdbe);
		    	String error = "Could not initialize SchemaManager. Reason: " + cdbe;
		    	CPASchemaException  cpaException = new CPASchemaException(error, cdbe);
		    	TRACE.throwing(SIGNATURE, cpaException);
		    	throw cpaException;
		    }
	    }


        TRACE.exiting(SIGNATURE, singleton);
	    return singleton;
	}


	/**
	 * Destroys the singleton of SchemaManager. 
	 */
	public static synchronized void destroy() {
		final String SIGNATURE="destroy()";
		TRACE.entering(SIGNATURE);
 	    // Only the reference is dropped; callers still holding the old instance keep using its
 	    // handlers. The next getInstance re-reads every schema from the database.
 	    singleton=null;
		TRACE.exiting(SIGNATURE);
	}


	/**
	 * Clears all data within this SchemaManager
	 */
	public synchronized void clear() {
		final String SIGNATURE="clear()";
        TRACE.entering(SIGNATURE);
		// After clear, every lookup fails until schemas are parsed again; the singleton itself
		// stays in place.
		schemaHandlers.clear();
		TRACE.exiting(SIGNATURE);
	}


	/**
	 * Parses the schema for a particular AdapterTypeMetaData and stores the
	 * created SchemaHandler within this SchemaManager.
	 * If a SchemaHandler for a particular adapterType etc. already exists, it spawns
	 * a new one and overwrites the old one.
	 *
	 * @param adapterMetaData AdapterTypeMetaData of new schema to be parsed for
	 * @throws CPAException
	 *
	 */
	public synchronized void parseSchema(AdapterTypeMetaData adapterMetaData) throws CPAException {
		final String SIGNATURE="parseSchema(AdapterTypeMetaData)";
        TRACE.entering(SIGNATURE, new Object[] { adapterMetaData } );
        String adapterTypeSchemaKey     = SQLUtil.getAdapterTypeSchemaKey(adapterMetaData.getAdapterType(), adapterMetaData.getAdapterSWCV(), adapterMetaData.getAdapterNamespace());
		String adapterSchema = adapterMetaData.getAdapterSchema();

		try { 
			// A metadata entry without a schema is skipped silently. No handler is stored, and any
			// existing handler for the key is left in place.
			if (adapterSchema!=null) {
				// The new handler is built before the map is touched, so a parse failure leaves
				// the previous handler for this key unchanged.
				SchemaHandler schemaHandler = new SchemaHandler(adapterSchema);
				if (schemaHandlers.containsKey(adapterTypeSchemaKey))
					TRACE.debugT(SIGNATURE,"SchemaHandler for {0} exists already. Will be overwritten.",new Object[] {adapterTypeSchemaKey});

				// The last parse wins; re-parsing the same adapter type, SWCV and namespace
				// replaces the earlier handler.
				schemaHandlers.put(adapterTypeSchemaKey,schemaHandler);		
				TRACE.debugT(SIGNATURE,"Schema for {0} successfully parsed.",new Object[] {adapterTypeSchemaKey});				
			}
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
	    	String error = "Could not parse Schema for " + adapterTypeSchemaKey + ". Reason: " + ex;
	        TRACE.errorT(SIGNATURE,error);
			CPASchemaException schemaEx = new CPASchemaException(error, ex);
			throw schemaEx;
		}

		TRACE.exiting(SIGNATURE);
	 }




	/**
	 * Parses all schemas for AdapterTypeMetaData stored in the database.
 	 *
 	 * @throws CPAException
	 */
	public synchronized void parseAvailableSchemas() throws CPAException {
		final String SIGNATURE="parseAvailableSchemas()";
        TRACE.entering(SIGNATURE);

		LinkedList adapterTypeMDObjects = DBAccess.getAllCPAObjectsFromDB(InternalCPAObjectType.ADAPTERTYPE_METADATA);
		TRACE.debugT(SIGNATURE,"{0} Schemas available.",new Object[] {new Integer(adapterTypeMDObjects.size())});
		int i=0;

		Iterator iter = adapterTypeMDObjects.iterator();
		while (iter.hasNext()) {
			TRACE.debugT(SIGNATURE,"Parsing Schema {0}",new Object[] {new Integer(i)});
			// One failing schema throws out of the loop. Schemas parsed before it stay registered,
			// and those after it are never parsed.
			parseSchema((AdapterTypeMetaData)iter.next());
			i++;
		}
		
		TRACE.exiting(SIGNATURE);
	 }




	/**
	 * Returns the SchemaDefinition for a given AttributeExtendedCPAObject.
	 *
	 * @param cpaObject cpaObject to retrieve Schemadefinition for.
	 *
	 * @return list of Schemadefinition for a given AttributeExtendedCPAObject.
	 * @throws CPASchemaException 
	 *
	 */
    public synchronized LinkedList getSchemaDefinition(AttributeExtendedCPAObject cpaObject) throws CPASchemaException {
        	final String SIGNATURE="getSchemaDefinition(AttributeExtendedCPAObject)";
            TRACE.entering(SIGNATURE, new Object[] { cpaObject } );
        	// The object name must match a CPAObjectType constant, otherwise valueOf throws
        	// IllegalArgumentException rather than CPASchemaException.
        	LinkedList list = getSchemaDefinition(CPAObjectType.valueOf(cpaObject.getObjectName()), cpaObject.getAdapterType(), cpaObject.getAdapterSWCV(), cpaObject.getAdapterNamespace(), cpaObject.getDirection());
            TRACE.exiting(SIGNATURE, list);
        	return list;
	 }


	/**
	 * Returns the SchemaDefinition for a given ObjectType, AdapterType, AdapterNamespace, AdapterSoftwareVersion.
	 * The schema will be provided as a clone, so the calling instance 
	 * may do anything with the contents of the result list.
	 *
	 * @param objectType object type to retrieve Schemadefinition for.
	 * @param adapterType Type of the adapter
	 * @param adapterSWCV Version of the adapter
	 * @param adapterNamespace Namespace of the adapter
	 * @param direction Direction this schemadefinition relates to	 
	 *
	 * @return list of Schemadefinition for a given parameter set.
	 * @throws CPASchemaException 
	 *
	 */
    public synchronized LinkedList<CPAObjectValue> getSchemaDefinition(
    CPAObjectType objectType, String adapterType, String adapterSWCV, 
    String adapterNamespace, Direction direction)
    throws CPASchemaException {
        	final String SIGNATURE="getSchemaDefinition(CPAObjectType, String, String, String, Direction)";
        	TRACE.entering(SIGNATURE, new Object[] { objectType, adapterType, adapterSWCV, adapterNamespace, direction   } );
        	LinkedList valueDefinitions= null;

        	String adapterTypeSchemaKey = SQLUtil.getAdapterTypeSchemaKey(adapterType, adapterSWCV, adapterNamespace);
    		// An unknown adapter type is an error here, unlike getDynamicAttributeNames, which
    		// returns an empty array for the same case.
    		if (!schemaHandlers.containsKey(adapterTypeSchemaKey)) {
    	        String error = "No SchemaDefinitions available for AdapterType: " + adapterTypeSchemaKey;
    			throw new CPASchemaException(error);
    		}
    		
   			SchemaHandler schemaHandler = schemaHandlers.get(adapterTypeSchemaKey);
   			valueDefinitions = schemaHandler.getValueDefinitions(objectType,direction);

   			// The handler exists but has no definition for this object type and direction
   			// combination; this is reported as its own failure.
   			if (valueDefinitions==null) {
    	        String error = "Could not get SchemaDefinition for AdapterType: " + adapterTypeSchemaKey + ", Direction: " + direction + ", ObjectType: " + objectType.toString() ;
    			throw new CPASchemaException(error);				
   			}

   			// Return a clone. This can be manipulated later on (values added)
			LinkedList<CPAObjectValue> clonedList = new LinkedList<CPAObjectValue>();
			Iterator iter = valueDefinitions.iterator();
			
			while (iter.hasNext()) {
				CPAObjectValue entry = (CPAObjectValue) iter.next();
				try {
					clonedList.add((CPAObjectValue)entry.clone());
				}
				catch (Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					String error = "Could not clone SchemaDefinition. Reason:: " + ex;
					throw new CPASchemaException(error);
				}
			}

            TRACE.exiting(SIGNATURE, clonedList);
        	return clonedList;
	 }




	/**
	 * Removes the Schema for a particular AdapterTypeMetaData from within this SchemaManager.
	 *
	 * @param adapterMetaData AdapterTypeMetaData of the schema to be removed
	 * @return null if the schema was not referenced, otherwise the referencing Channels and Bindings
	 *         (the schema is then not removed)
	 * @throws CPAException
	 */
	public synchronized Object[] removeSchema(AdapterTypeMetaData adapterMetaData) throws CPAException {
		final String SIGNATURE="removeSchema(AdapterTypeMetaData)";
        TRACE.entering(SIGNATURE, new Object[] { adapterMetaData } );
        // The reference check must come first: a schema that any Channel or Binding still points
        // to is kept, and the referencing objects are returned instead of being removed.
        Object[] ret = getSchemaReferences(adapterMetaData);
        
        // Cannot delete this schema, because it is referenced
        if (ret!=null) {
			TRACE.exiting(SIGNATURE, ret);
			return ret;
        }

        String adapterTypeSchemaKey     = SQLUtil.getAdapterTypeSchemaKey(adapterMetaData.getAdapterType(), adapterMetaData.getAdapterSWCV(), adapterMetaData.getAdapterNamespace());

		try { 
			// Removing a key that is not present is only traced, not treated as an error.
			if (!schemaHandlers.containsKey(adapterTypeSchemaKey)) {
				TRACE.debugT(SIGNATURE,"SchemaHandler for {0} does not exist and cannot be removed.",new Object[] {adapterTypeSchemaKey});
			}
			else {
				schemaHandlers.remove(adapterTypeSchemaKey);		
				TRACE.debugT(SIGNATURE,"Schema for {0} successfully removed.",new Object[] {adapterTypeSchemaKey});				
			}
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
	    	String error = "Could not remove Schema for " + adapterTypeSchemaKey + ". Reason: " + ex;
	        TRACE.errorT(SIGNATURE,error);
			CPASchemaException schemaEx = new CPASchemaException(error, ex);
			throw schemaEx;
		}

		// ret is always null at this point, because the referenced case returned earlier.
		TRACE.exiting(SIGNATURE,ret);
		return ret;
	 }




	/**
	 * Returns an array with all dynamic attribute names used in a particular AdapterTypeMetaData schema.
 	 *
	 * @param adapterMetaData	AdapterTypeMetaData schema to check dynamic attributes for.
	 *                          If there is no SchemaHandler for this instance,
	 *                          a zero length array will be returned.
	 *
	 * @throws CPAException
	 */
	public synchronized String[] getDynamicAttributeNames(AdapterTypeMetaData adapterMetaData) throws CPAException {
		final String SIGNATURE="getDynamicAttributeNames(AdapterTypeMetaData)";
        TRACE.entering(SIGNATURE, new Object[] { adapterMetaData} );
        // Defaults to an empty array, never null, for both a missing handler and a handler without
        // dynamic attributes.
        String[] dynAttributeNames= new String[0];

        String adapterTypeSchemaKey = SQLUtil.getAdapterTypeSchemaKey(adapterMetaData.getAdapterType(), adapterMetaData.getAdapterSWCV(), adapterMetaData.getAdapterNamespace());
		try { 
    		if (!schemaHandlers.containsKey(adapterTypeSchemaKey)) {
    	        TRACE.debugT(SIGNATURE,"SchemaHandler for {0} does not exist. Cannot check for dynamic attributes.",new Object[] {adapterTypeSchemaKey});
    		}
        	else {			
    			SchemaHandler handler = schemaHandlers.get(adapterTypeSchemaKey);
    			LinkedList attrNames = handler.getDynamicAttributeNames();
    			
    			// The handler may return null or an empty list; both end up as the zero-length
    			// default.
    			if ((attrNames!=null) && (attrNames.size()>0)) {
    				dynAttributeNames = new String[attrNames.size()];
    				attrNames.toArray(dynAttributeNames);
    			}
    			else
    				TRACE.debugT(SIGNATURE,"No dynamic attribute names found for Schema: " + adapterTypeSchemaKey);
			}
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
	    	String error = "Could not check for dynamic attributes for Schema " + adapterTypeSchemaKey + ". Reason: " + ex;
	        TRACE.errorT(SIGNATURE,error);
			CPASchemaException schemaEx = new CPASchemaException(error, ex);
			throw schemaEx;
		}


		TRACE.exiting(SIGNATURE,dynAttributeNames);
		return dynAttributeNames;
	 }




	/**
	 * Returns a list of Channels and Bindings, which do have references to a Schema.
	 * These references have to be cleaned up, before a schema can be delete
 	 *
	 * @param adapterMetaData	AdapterTypeMetaData schema to check for references.
	 *
	 * @throws CPAException	
	 */
	public Object[] getSchemaReferences(AdapterTypeMetaData adapterMetaData) throws CPAException {
        String SIGNATURE = "getSchemaReferences(AdapterTypeMetaData)";
        TRACE.entering(SIGNATURE, new Object[] { adapterMetaData });
        Object[] ret = null;
        // The computed key is discarded; the reference search below matches on adapter type,
        // namespace and SWCV directly through LookupManager.
        SQLUtil.getAdapterTypeSchemaKey(adapterMetaData.getAdapterType(), adapterMetaData.getAdapterSWCV(), adapterMetaData.getAdapterNamespace());
        LinkedList<Channel> refChannels = new LinkedList<Channel>();
        LinkedList<Binding> refBindings = new LinkedList<Binding>();

        // Check all Channels
        Collection channels = LookupManager.getInstance().getCPAObjectsByPartialKey(CPAObjectType.CHANNEL,adapterMetaData.getAdapterType(),adapterMetaData.getAdapterNamespace(),adapterMetaData.getAdapterSWCV());
        refChannels.addAll(channels);

        // Check all Bindings
        Collection bindings = LookupManager.getInstance().getCPAObjectsByPartialKey(CPAObjectType.BINDING, adapterMetaData.getAdapterType(),adapterMetaData.getAdapterNamespace(),adapterMetaData.getAdapterSWCV());
        refBindings.addAll(bindings);

        // Build return value
        if ((refChannels.size()>0) || (refBindings.size()>0)) {
        	// Fixed layout of the result: index 0 holds the referencing Channels, index 1 the
        	// referencing Bindings. Either list may be empty, but not both, because null is
        	// returned when nothing references the schema.
        	ret      = new Object[2];
        	ret[0]   = refChannels;
        	ret[1]   = refBindings;
        }

        TRACE.exiting(SIGNATURE, ret);
        return ret;
    }
}
