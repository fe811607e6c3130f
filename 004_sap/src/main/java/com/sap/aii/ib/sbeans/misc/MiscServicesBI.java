package com.sap.aii.ib.sbeans.misc;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.WsdlGenerationSettings;
import com.sap.aii.ib.bom.ifr.XsdGenerationControl;
import com.sap.aii.ib.bom.ifr.XsdParam;
import com.sap.aii.ib.bom.landscape.SLDElement;
import com.sap.aii.ib.bom.landscape.SLDElementNotFoundException;
import com.sap.aii.ib.bom.landscape.SoftwareComponent;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.check.IComponentCheckInfo;
import com.sap.aii.ib.core.check.IComponentCheckResult;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.xsd.XsdGlobalKeySetWithSchemas;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.xml.api.XPathMap;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface a client accesses the application server through.
 *
 */

public interface MiscServicesBI extends GeneralBusinessInterface
{
	/**
	 * Returns the version of the specified business system
	 * @param businessSystem business system as <product>::<e2e id>. Wildcards with "*::<e2e id>" is supported
	 * Wildcards are not supported for <product>. Valid examples include 
	 * "<product>::<e2e id>"
	 * @exception SLDElementNotFoundException If the SLD is not reachable, a 
	 * SLDElementNotFoundException will always be thrown.
	 */
	public int
	getAdapterEngineVersion(String businessSystem) throws
		SLDElementNotFoundException, RemoteException;
	

    /**
     * Retrieves the OA link part info for all configured Slot value packages.
     * @return Map containing the link part Info for all configured Slot value packages.
     * @throws RemoteException
     */

    Map
    getDocuBases() throws ResourceException,
        RemoteException;

    /**
     * Returns this client's software component.
     */

    SLDElement
    whoAmI() throws ResourceException,
        RemoteException;

    /**
     * direct access to the information of the IntegrationDirectory handle the server is currently
     * connected to.
     */

    SLDElement
    getMyIntegrationDirectory() throws
        ResourceException, RemoteException;

    /**
     * direct access to the information of the IntegrationRepository handle the server is currently
     * connected to.
     */

    SLDElement
    getMyIntegrationRepository() throws
        ResourceException, RemoteException;

    /**
     * direct access to the information of the IntegrationServer handle the server is currently
     * connected to.
     */

    SLDElement
    getMyIntegrationServer() throws
        ResourceException, RemoteException;

    /**
     * direct access to the information of the RuntimeManagementServer handle the server is currently
     * connected to.
     */

    SLDElement
    getMyRuntimeManagementServer() throws
        ResourceException, RemoteException;


    /*
     * information on objects contained in IFR
     */

    /**
     * Collects objectinformation on all objects attached to the root object
     *
     * @param root
     * @return XPathMap with all object information
     * @exception ResourceException
     * @exception UserAuthorizationException
     *
     */

    XPathMap
    getContextObjectInformation(XiReference root) throws
        ResourceException, UserAuthorizationException, RemoteException;

/*
 * information on schema of object
 */

    /**
     * Produces schema for the objects with the specified XiSelfId and the SwcContext. This list
     * is not supposed to contain more than one element in current implementation, since only
     * objects belonging to one component can be accessed for now.
     * <br><br>
     * If no element is found in the SWC specified by SwcContext an exception is thrown.
     *
     * @param root contains id and type of the object for which the schema should be created
     * @param languageSetting settings used for documentation
     * @param parameters some options for XSD generation
     * @return wrapper for the generated schema and their imports.
     * @throws Any matching resource exceptions and {@link UserAuthorizationException}.
     * @throws NotFoundException
     */

    XsdGlobalKeyWithSchemas
    getSchemas(XiReference root, LanguageSettings languageSetting, Set parameters) throws
        ResourceException, UserAuthorizationException, NotFoundException, RemoteException;

    /**
     * Produces schema for the objects with the specified XiSelfId under the specified contexts,
     * which point to repository roots. If you create AdapterSchemas using this method you have
     * to set the TargetNamespace afterwards!
     * <br><br>
     * If nothing is found in the contexts present in the SwcContext, an exception is thrown.<br>
     * If the objects of interest are VisibilityReferenceBases their UserEnumerations are included.
     * For FilterGroups FilterDefinitionIds are included.
     * <br><br>
     * The root contains name and namespace of the element on top level. If ambiguous IDs are
     * contained within the contexts, only the first found object will be cast onto XSD. The name
     * and namespace serves to include a data type in the XSD, which is merely used to help
     * regenerate the corresponding object.
     *
     * @param root contains name and namespace of the element on top level
     * @param swcContext list of software component versions to search in, first version
     * where the object appears is used
     * @param additionalParams additional options for XSD generation
     * @param languageSetting settings used for documentation
     * @return schema files in an XsdGlobalKeyWithSchemas wrapper
     * @throws any matching resource exceptions and {@link UserAuthorizationException}.
     * @throws NotFoundException
     */

    XsdGlobalKeyWithSchemas
    getSchemas(XName root, SwcContext swcContext, XsdParam[] additionalParams,
        LanguageSettings languageSetting) throws
        ResourceException, UserAuthorizationException, NotFoundException, RemoteException;

    /**
     * Produces schema for specified object including all dependent referenceable items. The objects itself does
     * not need to be referenceable by itself, that is it is possible to export a non-referenceable object
     * together with all objects it is hang on. The parameter for including dependencies is ignored for other kind
     * of objects than DataTypes.
     *
     * @param typeId id of the object for which schema is wanted separated from specific instance
     * @param includeDependencies whether dependant objects listed in the object should also be included
     * @param settings specifies what is to be regarded as a compulsory type and which specific extension
     * has to be assigned to which main type during schema generation.
     * @param options options for XSD generation
     * 
     * @return xsd schema files in an XsdGlobalKeyWithSchemas wrapper
     * @throws any matching resource exceptions and UserAuthorizationException.
     * @throws NotFoundException
     */

    XsdGlobalKeyWithSchemas
    getSchemas(XiReference typeId, boolean includeDependencies, XsdGenerationControl settings, Set options) throws
        ResourceException, UserAuthorizationException, NotFoundException, RemoteException;

    /**
     * Same as in {@link #getSchemas(XiReference, LanguageSettings, Set)} but takes additional
     * XsdGenerationControl.
     * 
     * @param root
     * @param settings
     * @throws ResourceException
     * @throws UserAuthorizationException
     * @throws NotFoundException
     */
    
    XsdGlobalKeyWithSchemas
    getSchemas(XiReference root, XsdGenerationControl settings, Set options) throws
        ResourceException, UserAuthorizationException, NotFoundException, RemoteException;
    
    /**
     * Same as {@link #getSchemas(XiReference, XsdGenerationControl, Set)} for
     * an array of objects.
     *
     * @param roots all objects that are to be included<br>
     * parameter passed to corresponding java method.
     * @return xsd schema files in an XsdGlobalKeyWithSchemas wrapper containing all necessary schema
     * files and the information which file belongs to which object
     * @throws any matching resource exceptions and UserAuthorizationException.
     * @throws NotFoundException
     */
    
    XsdGlobalKeySetWithSchemas
    getSchemas(XiReference[] roots, XsdGenerationControl settings, Set options) throws
        ResourceException, UserAuthorizationException, NotFoundException, RemoteException;
    

    /*
     * Metadata on adapter meta objects
     */

    /**
     * Works on internal format, so there is no need to import the external format to an XS* object.
     *
     * @param root
     * @return XiObject valid external format for IBSAdapterFramework
     */

    XiObject
    getAdapterMetadata(XiReference root) throws
        ResourceException, RemoteException;

    /**
     * Clears the metadata for a resource adapter from the cache.
     * @param root Resource Adapter Semantic Meta Object.
     */
    void clearAdapterMetadata(XiReference root) throws RemoteException;

    /**
     * Gets the dynamic configurations for all the resource adapters.
     *
     * @return set of dynamic configurations for all the resource adapters
     * @exception ResourceException
     */
    List getDynamicAdapterAttributes() throws ResourceException, RemoteException;

    /**
     * Produces a WSDL Definition in an XS WSDL for an interface.
     * The Factory that generates the WSDL makes sure, that the produced WSDL
     * is saved to an actual file, so it is not necessary to store it as this
     * could lead to very large files.
     *
     * @param id xisid and type of the interface.
     * @param settings changes the way the wsdl is generated by specification
     * of the message types for overloading use.
     * @return XS WSDL
     * @exception ResourceException
     */

    
    Wsdl
    getWsdl(XiReference id, WsdlGenerationSettings settings, Set parameters) throws
        ResourceException, RemoteException, UserAuthorizationException, NotFoundException;

    /**
     * Clears all cache entries associated with the SLD
     * An existing SLD session will become invalid as a result of this call. Once
     * the cache entries are cleared for a monitoring system provider, the corresponding
     * SLD session can be used again only after a new SLD session is generated for
     * that monitoring system provider.
     */
    void clearSLDCache() throws RemoteException,
        ResourceException;

    /**
     * Adds a lock to for an interface, mapping or extension bean to the XI System.
     * Locks on namespace - interfacename tuples prevent overwriting from other repository locations.
     * Locks for a given request are retained until an explicit unlock on that key or session expiration.
     * Multiple locks for a given request are collapsed into a one lock on that request.
     * Different repository objects with identical namespace - name tuples will be locked simultaneously.
     *
     * @param repKey Key of the Repository object which is to be locked.
     * @exception LockingException
     */

    void
    addLock(XiKey repKey, IGUID requestId, String sessionID) throws
        RemoteException, LockingException;

    /**
     * Removes a lock of an interface, mapping or extension bean from the XI System.
     *
     * @param repKey Key of the Repository  object which is to be locked.
     * @throws LockingException
     */

    void
    removeLock(XiKey repKey, IGUID requestId, String sessionID) throws
        RemoteException, LockingException;
    

    /**
     * Runs the given component checks on the given components.
     */
    public List<IComponentCheckResult> executeComponentChecks(
    		List<Link> componentCheckRequestInfos
    		, List<IComponentCheckInfo> checkTypeInfos) 
    throws ResourceException, RemoteException;
    
    /**
     * Returns all available component checks.
     */
    public List<IComponentCheckInfo> getAllComponentChecks() 
    throws RemoteException;
    
    /**
     * Returns the SoftwareComponent with a specified id from SLD on the remote server. It is useful
     * in case when a fully readied SoftwareComponent including their SoftwareProduct and SoftwareType
     * are needed at client-side.
     * 
     * @param swComponentId
     * @throws RemoteException
     */
    public SoftwareComponent 
    getSoftwareComponentFromSLD(IGUID swComponentId) 
    	throws RemoteException, SLDElementNotFoundException;
}
