package com.sap.aii.ib.core.extobjects;

import com.sap.aii.ib.bom.gen.ExtObject;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.service.Service;

import java.util.Map;

/**
 *
 * Service interface for external objects accessors. This interface need to be 
 * implemented by all EOA services.
 *
 */
public interface EOAService extends Service {
    /**
     *  Performs the listExtObjects functionality. Returns the list of all available XI object instances.
     * 
     * @param xiTypeId the id of the XI object type for which to return list of objects
     * @param params additional parameters as map of parameter names and its corresponding values     
     * @return array of the available external objects
     * @throws ExternalOasAccessException if problems occur during XI object access
     * @throws ExternalOasProcessException if problems occur during XI object processing
     * @throws ExternalOasServiceException if problems occur during service processing
     *
     */
    ExtObject[] getExtObjects(XiTypeId xiTypeId, Map params) throws ExternalOasAccessException,
            ExternalOasProcessException, ExternalOasServiceException;
    /**
     *  Performs the setupExtObjects functionality. Returns the list of links with all available 
     * XI object instances, but only setup informations (not the objects themself).
     * 
     * @param xiTypeId the id of the XI object type for which to return list of objects
     * @param params additional parameters as param name/value pairs   
     * @return array of links with link names related to a unique XI object instance name
     * @throws ExternalOasAccessException if problems occur during XI object access
     * @throws ExternalOasProcessException if problems occur during XI object processing
     * @throws ExternalOasServiceException if problems occur during service processing
     *
     */
    Link[] getEoLinks(XiTypeId xiTypeId, Map params) throws ExternalOasAccessException,
            ExternalOasProcessException, ExternalOasServiceException;
    
    /**
     * Performs the importXiObject functionality. Reads content from XI object instance source and persists it 
     * (imports it to XI) with the link name as the object instance name.  
     * @param link the link representing the XI object
     * @param params additional parameters as map of parameter names and its corresponding values
     * @return the result of the import
     * @throws ExternalOasAccessException if problems occur during XI object access
     * @throws ExternalOasProcessException if problems occur during XI object processing
     * @throws ExternalOasServiceException if problems occur during service processing
     */
    Object importExtObject(Link link, Map params) throws ExternalOasAccessException,
            ExternalOasProcessException, ExternalOasServiceException;
    
    /**
     * Performs the exportXiObject functionality. Reads content from XI object persistence (selected by provided 
     * link ) and exports it to XI object destination with the object instance name same as link name. 
     * Each implementing accessor performs export according to its specific XI object instance export. 
     * @param links array of links representing the affected XI objects 
     * @param xiTypeId xi type id representing the type of the XI object 
     * @param params additional parameters as map of parameter names and its corresponding values       
     * @return the result of the export
     * @throws ExternalOasAccessException if problems occur during XI object access
     * @throws ExternalOasProcessException if problems occur during XI object processing
     * @throws ExternalOasServiceException if problems occur during service processing
     */
    Object exportExtObjects(Link[] links, XiTypeId xiTypeId, Map params) throws ExternalOasAccessException,
            ExternalOasProcessException, ExternalOasServiceException;
    
    /**
     * Performs the getXiObject functionality. Delivers the XI object selected by the link.
     * @param link the link representing the XI object on XI side
     * @param params additional parameters as map of parameter names and its corresponding values     
     * @return the <code>ExtObject</code> representing the XI object content
     * @throws ExternalOasAccessException if problems occur during XI object access
     * @throws ExternalOasProcessException if problems occur during XI object processing
     * @throws ExternalOasServiceException if problems occur during service processing
     */
    ExtObject getExtObject(Link link, Map params) throws ExternalOasAccessException,
            ExternalOasProcessException, ExternalOasServiceException;
    /**
     * Performs the existsXiObject functionality. Checks if XI object instance with the same name as provided link name 
     * (link's name attribute) already exists in the XI object volume on the XI side. 
     * @param link the link representing the XI object
     * @return true if the XI object already exists, false otherwise   
     * @throws ExternalOasAccessException if problems occur during XI object access
     * @throws ExternalOasProcessException if problems occur during XI object processing
     * @throws ExternalOasServiceException if problems occur during service processing*/
    boolean existsExtObject(Link link) throws ExternalOasAccessException, ExternalOasProcessException,
            ExternalOasServiceException;
    /**
     * Performs the saveXiObject functionality. Persists content provided as a <code>ExtObject</code> on XI side. 
     * @param object the ExtObject representation of the XI object  
     * @param xiTypeId type id of the XI object being saved
     * @throws ExternalOasAccessException if problems occur during XI object access
     * @throws ExternalOasProcessException if problems occur during XI object processing
     * @throws ExternalOasServiceException if problems occur during service processing
     */
    void save(ExtObject object, XiTypeId xiTypeId) throws ExternalOasAccessException, ExternalOasProcessException,
    ExternalOasServiceException;

}
