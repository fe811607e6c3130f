package com.sap.aii.af.service.cpa.impl.cache.directory.helper;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.ConfigurationProperty;
import com.sap.aii.af.service.cpa.ConfigurationScope;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.object.ConfigurationPropertyImpl;
import com.sap.aii.af.service.cpa.impl.object.ConfigurationScopeImpl;

import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.xml.sax.SAXException;

/**
 * This class combines and handles the requests 
 * for pipeline configurations.
 */
public class PipelineConfigurationHandler {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/helper/PipelineConfigurationHandler.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * Searches if a config prop exists and updates it.
     * Otherwise creates a new config prop and a config scope.
     * 
     * @param objectId The object id.
     * @param propertyName The configuration property name.
     * @param propertyValue The configuration value name.
     * @param actionName The action name.
     * @param actionNamespace The action namespace.
     * @param connection The connection.
     * @param transactionalCacheUpdateObjects To keep track of changes to enable rollback.
     * @return prop existed --> true, otherwise false
     * @throws Exception Thrown for various reasons.
     */
    public static boolean createOrUpdateInterfaceBasedPipelineConfigurationProperty(
            String objectId, 
            String propertyName, 
            String propertyValue, 
            String actionName, 
            String actionNamespace, 
            Connection connection, 
            LinkedList<CPAObject> transactionalCacheUpdateObjects) 
    throws Exception {
               
        final String SIGNATURE = "createOrUpdateInterfaceBasedPipelineConfigurationProperty(String, String, String, String, String, Connection, LinkedList<CPAObject>)";
        
        // The argument array is built only when path tracing is enabled.
        if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] {objectId, propertyName, propertyValue, actionName, actionNamespace, connection, transactionalCacheUpdateObjects});
        }
        
        boolean updated = false;
        
        // create new ConfigurationProperty
        try {
            ConfigurationProperty configProp = new ConfigurationPropertyImpl(objectId, propertyName, propertyValue);
            // The property joins the rollback list before the DB write, so it is tracked even if
            // the write throws.
            transactionalCacheUpdateObjects.add(configProp);
            
            updated = DBAccess.modifyOrWriteDB(configProp, connection);
            
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, 
                        "ConfigProperty created for Interface {0}/{1}. Already existed: {2}",
                        new Object[] { actionName, actionNamespace, Boolean.valueOf(updated) });
            }
            
        } catch (CPAException cpae) {
            TRACE.catching(SIGNATURE, cpae);
            // Only CPAException is converted to SAXException here; any other exception from the
            // write propagates unchanged.
            throw new SAXException("Exception while creating ConfigurationPropertyImpl", cpae);
        }
        
        // A scope is written only when modifyOrWriteDB reported a fresh insert (false). An updated
        // property gets no new scope.
        if(!updated) {
            try {
                // create config scope only if cfg property has been inserted into DB

                ConfigurationScope configScope = 
                    new ConfigurationScopeImpl(
                        objectId, 
                        ConfigurationScope.ConfigurationScopeType.INTERFACE, 
                        actionNamespace,
                        actionName);
                    
                // The scope is registered for rollback before the write, for the same reason as
                // the property.
                transactionalCacheUpdateObjects.add(configScope);
                DBAccess.writeToDB(configScope, connection);
            } catch(Exception cpae) {
                TRACE.catching(SIGNATURE, cpae);
                throw new SAXException("Exception while creating ConfigurationScopeImpl", cpae);
            } 
        }

        if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
            // The result is true when the property already existed and was updated, and false when
            // it was inserted.
            return TRACE.exiting(SIGNATURE, Boolean.valueOf(updated)).booleanValue();
        }
        
        return updated;
    }
        
    /**
     * Removes a services object id related
     * configuration from database and cache.
     * 
     * @param objectId object id of the service/pipelinestep
     * @param lookupManager 
     * @param cacheManager 
     * @param connection
     * @param transactionalCacheDeleteObjects
     * @throws Exception
     */
    public static void removePipelineConfiguration(
            String objectId, 
            LookupManager lookupManager, 
            CacheManager cacheManager, 
            Connection connection, 
            LinkedList<CPAObject> transactionalCacheDeleteObjects) 
    throws Exception {

        final String SIGNATURE = "removePipelineConfiguration(String, LookupManager, CacheManager, Connection, LinkedList<CPAObject>)";
        
        if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] {objectId, lookupManager, cacheManager, connection, transactionalCacheDeleteObjects});
        }

        // 1. find ConfigurationScope objects 
        try {
            // The partial key lookup returns every scope stored for this objectId; an empty result
            // skips the loop.
            Collection<ConfigurationScope> configScopes = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.CONFIGURATION_SCOPE, objectId);
            Iterator<ConfigurationScope> cit = configScopes.iterator();
            ConfigurationScope configScope;
            while (cit.hasNext()) {
                configScope = cit.next();
                
                if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                    TRACE.debugT(SIGNATURE, 
                        "Removing ConfigScope of type {0} with id {1}", 
                        new Object[] {configScope.getConfigurationScopeType(), configScope.getConfigurationRuleId()});
                }
                
                // Delete from DB
                DBAccess.deleteFromDB(configScope, connection);
    
                // if available in cache and cache will be modified: register for transaction
                if(cacheManager.cacheItemExists(configScope)) {
                    transactionalCacheDeleteObjects.add(configScope);
                }
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }

        // 2. find ConfigurationProperty objects 
        try {
            Collection<ConfigurationProperty> configProperties = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.CONFIGURATION_PROPERTY, objectId);
            Iterator<ConfigurationProperty> cit = configProperties.iterator();
            ConfigurationProperty configProperty;
            while (cit.hasNext()) {
                configProperty = cit.next();
                
                if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                    TRACE.debugT(SIGNATURE, 
                            "Removing ConfigProperty {0}={1} with id {2}", 
                            new Object[] {configProperty.getConfigurationPropertyName(), configProperty.getConfigurationPropertyValue(), configProperty.getObjectId()});
                }
                
                // Delete from DB
                DBAccess.deleteFromDB(configProperty, connection);
    
                // if available in cache and cache will be modified: register for transaction
                if(cacheManager.cacheItemExists(configProperty)) {
                    transactionalCacheDeleteObjects.add(configProperty);
                }
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }
        
        if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }
      
}
