package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.mapping.Direction;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.ib.core.xsd.XsdGlobalKeySetWithSchemas;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.ib.core.xsd.sif.SchemaResultContainer;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.wsdl.api.Wsdl;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.Map;
import java.util.Set;

/**
 *         Used to call schema computation only for IFR internal use.<br>
 *         <br>
 */
public abstract class InternalSchemaComputationService implements InternalService {

    /**
     * Gets the schemas for the given object as wildcard for elements and types in one schema (either an operation, a data type, a message type, a
     * message mapping or an interface mapping)
     * 
     * @param ctx Context object
     * @param ls Language settings
     * @param messages Message types which shall be considered
     * @throws ResourceException problem in accessing the Repository
     * @throws UserAuthorizationException problem in querying
     * @return the result container of the schema generation
     */
    protected abstract XsdGlobalKeyWithSchemas getSchemas(XiReference ctx, LanguageSettings ls, Set messages)
            throws ResourceException, UserAuthorizationException, NotFoundException;

    /**
     * Gets schemas for the given object for either one schema (operation, data type, message type, message mapping or interface mapping) or a set of
     * object (operation, data type, message type, message mapping, interface mapping or mapping template)
     * 
     * @param ctx context object
     * @param isMultiSchema true is for multiple schemas
     * @param genCtrl generation control object
     * @param additionalAttributes set of either all message type attribute types or an empty set
     * @throws ResourceException problem in accessing the Repository
     * @throws UserAuthorizationException problem in querying
     * @return the result container of the schema generation
     */
    protected abstract XsdGlobalKeyWithSchemas getSchemas(XiReference ctx, boolean isMultiSchema,
            XsdGenerationControl genCtrl, Set additionalAttributes) throws ResourceException, UserAuthorizationException,
            NotFoundException;
    
    /**
     * Get schemas for the xi context object
     * @param ctx the objects for which the schema is to be generated
     * @param genCtrl the generation control
     * @param additionalAttributes set containing the attributes to be fetched by schema generation. This set can not
     *        contain two or more <any>-statements with the same source attribute type for a complex type, since a
     *        merge with this set and the set given to the schema generation service has an undefined behaviour. The
     *        set can be empty.
     * @throws ResourceException ResourceException problem in accessing the Repository
     * @throws UserAuthorizationException UserAuthorizationException problem in querying
     * @throws NotFoundException the object is not found
     * @return the result container of the schema generation
     */
    protected XsdGlobalKeyWithSchemas getSchemas(XiReference ctx, XsdGenerationControl genCtrl, Set additionalAttributes)
        throws ResourceException, UserAuthorizationException, NotFoundException
    {
      // Subclasses must override this; the base version always fails with an
      // InternalErrorException.
      throw new InternalErrorException(new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.NOT_IMPLEMENTED", new Object[0]));
    }

    /**
     * Gets schemas for the xi context objects
     * @param refs context objects
     * @param genCtrl generation control object
     * @param additionalAttributes set of either all message type attribute types or an empty set
     * @throws ResourceException problem in accessing the Repository
     * @throws UserAuthorizationException problem in querying
     * @throws NotFoundException the object is not found
     * @return the result container of the schema generation
     */
    protected XsdGlobalKeySetWithSchemas getSchemas(XiReference[] refs, XsdGenerationControl genCtrl, Set additionalAttributes)
        throws ResourceException, UserAuthorizationException, NotFoundException     
    {
      // This always throws unless a subclass overrides it.
      throw new InternalErrorException(new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.NOT_IMPLEMENTED", new Object[0]));
    }

    /**
     * This method yields the schemas for the given parameters. The transient objects are those objects that are not yet saved in the repository and
     * contains already saved data TransientMessage objects. It is required to fill all required fields of the TransientMessage objects such that the XSDs
     * can be generated.
     * 
     * @param xname the root name
     * @param rootCtx reference is only used for retrieving the WS See {@link com.sap.aii.ib.bom.gen.SwcContext} meta object, all other objects needed are
     *            given by the <code>params</code>. The supported cases of parameter combinations are: <ul> <li> root context of an operation, 2 message types (+
     *            optional direction)</li> <li> root context of an interface mapping, 4 message types (+ optional direction)</li> <li> root context of a
     *            message mapping, 2 message types (+ optional direction)</li> </ul>
     * @param params the body of the parameters for the schema generation These parameters trigger the context objects according to their ordering in given
     *            TransientParam instance.
     * @param ls Language settings
     * @return the result container of the schema generation
     */

    protected XsdGlobalKeyWithSchemas getSchemas(XName xname, SwcContext rootCtx, XsdParam[] params, LanguageSettings ls)
            throws ResourceException, UserAuthorizationException, NotFoundException {
        // This always throws unless a subclass overrides it. rootCtx is used only to find the SWC
        // meta object, and params supply everything else in their given order.
        throw new InternalErrorException(new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.NOT_IMPLEMENTED", new Object[0]));
    }

    /**
     * Gets WSDL Interface protocol representation for the given object. The object is either a Service Interface or an Operation. The generation settings
     * can be set (e.g. limiting databinding extensions only for support components).
     * 
     * @param ref the reference to consider.
     * @param settings for the generation of the WSDL Interface
     * @param additionalAttributes set of either all message type attribute types or an empty set
     * @throws ResourceException problem in accessing the Repository
     * @throws UserAuthorizationException problem in querying
     * @throws NotFoundException the object is not found
     * @return the result container of the WSDL generation
     */
    protected Wsdl getWsdl(XiReference ref, WsdlGenerationSettings settings, Set additionalAttributes)
        throws ResourceException, UserAuthorizationException, NotFoundException
    {
      // This always throws unless a subclass overrides it; the reference must be a service
      // interface or an operation.
      throw new InternalErrorException(new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.NOT_IMPLEMENTED", new Object[0]));
    }
    
    /**
     * Provide XSD schemas for validation purposes for Operations, Message Types, Message Mappings, and Interface Mappings. For
     * Message Types the behaviour is package based. For all other types aggregate schemas are generated.
     * Propagation on dependent objects interfaces stops at the context object.
     * @param ref context object
     * @param genCtrl generation control object
     * @param additionalAttributes set of either all message type attribute types or an empty set
     * @throws ResourceException problem in accessing the Repository
     * @throws UserAuthorizationException problem in querying
     * @throws NotFoundException the object is not found
     * @return the result container of the schema generation
     */
    protected SchemaResultContainer getSchemasForValidation(XiReference ref, XsdGenerationControl genCtrl, Set additionalAttributes)
        throws ResourceException, UserAuthorizationException, NotFoundException
    {
      // This always throws unless a subclass overrides it. Message types are handled per package,
      // and all other types get aggregate schemas.
      throw new InternalErrorException(new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.NOT_IMPLEMENTED", new Object[0]));
    }
    
    /**
     * Variant of getSchemasForValidation with a List of Direction.
     * @param ref the operation reference
     * @param dirs list of direction which shall be considered by the schema generation
     * @param genCtrl generation control object
     * @param additionalAttributes set of either all message type attribute types or an empty set
     * @throws ResourceException problem in accessing the Repository
     * @throws UserAuthorizationException problem in querying
     * @throws NotFoundException the object is not found
     * @return the result container of the schema generation
     */
    protected Map<XiReference, SchemaResultContainer> getSchemasForValidation(XiReference ref, Direction[] dirs, XsdGenerationControl genCtrl, Set additionalAttributes)
        throws ResourceException, UserAuthorizationException, NotFoundException
    {
      // This always throws unless a subclass overrides it; only the given directions are
      // considered.
      throw new InternalErrorException(new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.NOT_IMPLEMENTED", new Object[0]));
    }
    
    /**
     * Variante of getSchemasForValidation with a Set of context objects
     * @param refs array of context objects
     * @param genCtrl generation control object
     * @param additionalAttributes set of either all message type attribute types or an empty set
     * @throws ResourceException problem in accessing the Repository
     * @throws UserAuthorizationException problem in querying
     * @throws NotFoundException the object is not found
     * @return the result container of the schema generation
     */
    protected Map<XiReference, SchemaResultContainer> getSchemasForValidation(XiReference[] refs, XsdGenerationControl genCtrl, Set additionalAttributes)
        throws ResourceException, UserAuthorizationException, NotFoundException
    {
      // This always throws unless a subclass overrides it; the result map is keyed by each input
      // reference.
      throw new InternalErrorException(new BabelMessage("com.sap.aii.ib.bom.ifr.rb_all.NOT_IMPLEMENTED", new Object[0]));
    }
    
}
