/*
 * Turns a repository query result, an array of attribute maps with one map per row, into
 * client-side repository objects. The constructor does all the work. For a generic read, each row
 * becomes a plain RepObject carrying attribute and attribute-info maps. Otherwise each row's
 * RA_XILINK key type selects a handler that builds a typed object, fills the shared fields through
 * handleRepObj and stores it. Software component versions and namespaces go into their own sets
 * and everything else into repObjects, which the getters copy into arrays afterwards.
 */
package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.util.misc.api.UnreachableException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*
 * This class creates from the result which is a sql resultset array, the corresponding objects, as long  as it is not a generic read query.
 */

class QueryResult2ResultObjects {
    /**
     * Results are kept in hash sets, so row order is not preserved and rows that produce objects
     * comparing equal are kept once.
     */
    private Set<SoftwareCompVersion> swcvs = new HashSet<SoftwareCompVersion>();
    private Set<RepNamespace> namespace = new HashSet<RepNamespace>();
    private Set<RepObject> repObjects = new HashSet<RepObject>();
    /**
     * Repository handed to every created object so that it can load further data later; also
     * queried for its level when service interfaces are built.
     */
    private IServiceRepositoryInternal rep;
    /**
     * Helper used to create software component version and namespace instances and to set their
     * caption and repository.
     */
    private RepObjectManipulator om = RepObjectManipulator.getInstance(this);
    public static final String NULL_GUID = "00000000000000000000000000000000";

    /**
     * Builds all objects eagerly, so the getters only copy what was collected here; the declared
     * exceptions come from the repository-level lookup in handleServiceInterface.
     */
    QueryResult2ResultObjects(QueryResult result, IServiceRepositoryInternal rep)
        throws RepNotAvailableException, UserNotAuthorizedException {
        this.rep = rep;
        // generic read?
        if (result.isGenericRead()) {
            // yes => create generic objects
            createObjectFromGenRead(result);
            return;
        }

        // no generic read => create strong typed objects
        Map[] lqueryResult = result.getQueryResult();
        // An empty result array leaves all three sets empty, and the getters then return empty
        // arrays.
        int lresultlength = lqueryResult.length;
        // iterate through the lines of the query result (arrya of maps) and create strong typed objects corresponding
        for (int i = 0; i < lresultlength; i++) {
            // Every row must carry its key under RA_XILINK, because the key's type string alone
            // decides which handler builds the row.
            RepObjectKey lkey = (RepObjectKey)lqueryResult[i].get("RA_XILINK");
            // Both the current and the 3.0 type strings of a software component version are routed
            // to the same handler.
            if (lkey.getType().equals(SoftwareCompVersion.getType()) ||
                lkey.getType().equals(SoftwareCompVersion.getType3_0()))
                // current object is a swcv => create swcv
                handleSwcv(lqueryResult[i]);
            else if (lkey.getType().equals(RepNamespace.getType()))
                // current object is a ns => create ns
                handleNs(lqueryResult[i]);
            else if (lkey.getType().equals(DataType.getType()))
                handleDataType(lqueryResult[i]);
            else if (lkey.getType().equals(DTEnhancement.getType()))
                handleDTEnhancement(lqueryResult[i]);
            else if (lkey.getType().equals(MessageType.getType()))
                handleMessageType(lqueryResult[i]);
            else if (lkey.getType().equals(FaultMessageType.getType()))
                handleFaultMessageType(lqueryResult[i]);
            else if (lkey.getType().equals(ServiceInterface.getType()))
                handleServiceInterface(lqueryResult[i]);
            else if (lkey.getType().equals(Operation.getType()))
                handleOperation(lqueryResult[i]);
            else if (lkey.getType().equals(Classification.getType()))
                handleClassification(lqueryResult[i]);
            else if (lkey.getType().equals(BusinessObject.getType()))
                handleBusinessObject(lqueryResult[i]);
            else if (lkey.getType().equals(BusinessObjectNode.getType()))
                handleBusinessObjectNode(lqueryResult[i]);
            else if (lkey.getType().equals(BusinessObjectEnhancement.getType()))
                handleBusinessObjectEnhancement(lqueryResult[i]);
            else if (lkey.getType().equals(UITexts.getType()))
                handleUITexts(lqueryResult[i]);
            else if (lkey.getType().equals(Agent.getType()))
                handleAgent(lqueryResult[i]);
            else if (lkey.getType().equals(ArisModel.getType()))
                handleArisModel(lqueryResult[i]);
            else if (lkey.getType().equals(Folder.getType()))
                handleFolder(lqueryResult[i]);
            else if (lkey.getType().equals(RFC.getType()))
                handleRFC(lqueryResult[i]);
            else if (lkey.getType().equals(IDOC.getType()))
                handleIDOC(lqueryResult[i]);
            else if(lkey.getType().equals(ExternalDefinition.getType()) )
            	handleExternalDefinition(lqueryResult[i]);
            else if(lkey.getType().equals(AdapterMetadata.getType()))
            	handleAdapterMetadata(lqueryResult[i]);
            else {
                // object is of type for which there is no special method for creating the strong typed objects
                // => create this object with generic method (like createObjectFromGenRead)
                handleObjectsGenerically(lqueryResult[i]);
            }
        }
    }

    /**
     * add a generic object to the repObjects
     */
    private void handleObjectsGenerically(Map objectAtributes) {
        // Unlike handleObjectGeneric, this path also sets key, description and modify data through
        // handleRepObj, but it sets no attribute info.
        RepObject repObject = new RepObject();
        handleRepObj(objectAtributes, repObject);
        // Every entry is copied as is, including RA_XILINK, and nested query results are not
        // converted to RepObjects here.
        Iterator lattributeIds = objectAtributes.keySet().iterator();
        Map<String,Object> lattributes = new HashMap<String,Object>();
        while (lattributeIds.hasNext()) {
            String lcurrentAttributeId = (String)lattributeIds.next();
            Object lcurrentAttributeValue = objectAtributes.get(lcurrentAttributeId);
            lattributes.put(lcurrentAttributeId, lcurrentAttributeValue);
        }
        repObject.setAttributes(lattributes);
        addToRepObjects(repObject);

    }

    private void addToSwcvs(SoftwareCompVersion swcv) {
        swcvs.add(swcv);
    }

    private void addToNamespaces(RepNamespace ns) {
        namespace.add(ns);
    }

    private void addToRepObjects(RepObject repObj) {
        repObjects.add(repObj);
    }

    /**
     * create a swcv with attributes from swcvAttributes and add to swcv attribute
     */
    private void handleSwcv(Map swcvAttributes) {
        // Built from the row without going through handleRepObj, so it gets neither a description
        // nor modify data from the row.
        SoftwareCompVersion lretInstance; // swcv to generate

        // if a work space id is given, the swcv is created with that id,
        // otherwise from the key
        boolean isLocal = false;
        String lwkId = (String)swcvAttributes.get("RA_WORKSPACE_ID");
        // A workspace id takes precedence; the key from RA_XILINK is only used to create the
        // instance when no workspace id is present.
        if (lwkId != null) {
            lretInstance = new SoftwareCompVersion();
            lretInstance.setId(lwkId);
        } else {
            RepObjectKey lkey = (RepObjectKey)swcvAttributes.get("RA_XILINK");
            lretInstance = om.createSwcvInstance(lkey);
        }
        // a workspace of type "L" is a local swcv; its workspace name
        // will be taken as name
        String lwsType = (String)swcvAttributes.get("WS_TYPE");
        // Only the exact value "L" marks the version as local; any other or missing WS_TYPE leaves
        // it non-local.
        if (lwsType != null && lwsType.equals("L")) {
            lretInstance.setLocal(true);
            isLocal = true;
        }
        // caption
        String lcaption = (String)swcvAttributes.get("CAPTION");
        // CAPTION wins; RA_SWC_CAPTION is the fallback, and a null caption is passed on when both
        // are missing.
        if (lcaption == null)
            lcaption = (String)swcvAttributes.get("RA_SWC_CAPTION");
        om.setCaption(lretInstance, lcaption);
        // vendor
        String lvendor = (String)swcvAttributes.get("VENDOR");
        if (lvendor != null)
            lretInstance.setVendor(lvendor);
        // version
        String lversion = (String)swcvAttributes.get("VERSION");
        if (lversion != null)
            lretInstance.setVersion(lversion);
        // name
        String lname = (String)swcvAttributes.get("NAME");
        if (lname != null)
            lretInstance.setName(lname);
        // workspace name
        String lwsName = (String)swcvAttributes.get("WS_NAME");
        // Order matters: NAME is set first and then overwritten by WS_NAME for local versions, so
        // WS_TYPE "L", NAME "A" and WS_NAME "B" yield the name "B".
        if (lwsName != null && isLocal) {
            // if local swcv use work space name
            lretInstance.setName(lwsName);
        }
        String lorigLangIso =(String)swcvAttributes.get("ORIGINAL_LANGUAGE");
        if (lorigLangIso != null) {
        	lretInstance.setOriginalLanguage(lorigLangIso);
        }
        // is swcv editable?
        boolean editable = false;
        // A missing EDITABLE entry counts as false, and the same holds for ORIGINAL below.
        if (swcvAttributes.get("EDITABLE") != null)
            editable = ((Boolean)swcvAttributes.get("EDITABLE")).booleanValue();
        lretInstance.setEditable(editable);
        // is swcv original?
        boolean original = false;
        if (((Boolean)swcvAttributes.get("ORIGINAL")) != null)
            original = ((Boolean)swcvAttributes.get("ORIGINAL")).booleanValue();
        lretInstance.setOriginal(original);
        // backend  compatibility
        String backendCompatibilityMode = (String)swcvAttributes.get("BACKENDCOMPMODE");
        if (backendCompatibilityMode != null)
            lretInstance.setBackEndCompatibilityMode(backendCompatibilityMode);
        // swcv has always the repository set
        om.setRepository(lretInstance, rep);
        addToSwcvs(lretInstance);
    }

    /**
     * create a namespace with attributes of nsAttributes and add to namespace attribute
     */
    private void handleNs(Map nsAttributes) {
        // Namespaces are built only from the key: the name and the underlying flag come from
        // RA_XILINK, and no other row attribute is read.
        RepObjectKey lkey = (RepObjectKey)nsAttributes.get("RA_XILINK");
        RepNamespace lretInstance = om.createNsInstance(lkey.getName());
        // ns has always repository set
        om.setRepository(lretInstance, rep);
        lretInstance.setUnderlying(lkey.isUnderlying());
        addToNamespaces(lretInstance);
    }

    /**
     * sets the general attributes (like key or description)
     */
    private void handleRepObj(Map repObjAttributes, RepObject obj) {
        // key
        RepObjectKey lkey = (RepObjectKey)repObjAttributes.get("RA_XILINK");
        // Shared by every typed handler and by handleObjectsGenerically; it reads RA_XILINK again,
        // so the key must be present in each row.
        obj.setKey(lkey);
        // description
        String ldescr = (String)repObjAttributes.get("TEXT");
        obj.setDescription(ldescr);
        // modify date
        Timestamp lmodifDate = (Timestamp)repObjAttributes.get("MODIFYDATE");
        obj.setModifyDate(lmodifDate);
        // modify user
        String lmodifyUser = (String)repObjAttributes.get("MODIFYUSER");
        String lfolderObjId = (String)repObjAttributes.get("FOLDERREF");
        obj.setModifyUser(lmodifyUser);
        // The version id is taken from the key rather than from a separate row attribute.
        obj.setVersionID(lkey.getVersionID());
        // A folder reference equal to NULL_GUID is stored as null, and any other value, including
        // null, is stored unchanged.
        obj.setFolderObjectId(NULL_GUID.equals(lfolderObjId) ? null : lfolderObjId);
        obj.setRepository(rep);
    }

    private void handleDataType(Map dataTypeAttributes) {
        DataType lretInstance = new DataType();
        handleRepObj(dataTypeAttributes, lretInstance);
        addToRepObjects(lretInstance);
    }

    private void handleDTEnhancement(Map DTenhAttributes) {
        DTEnhancement lretInstance = new DTEnhancement();
        handleRepObj(DTenhAttributes, lretInstance);
        String lxmlNs = (String)DTenhAttributes.get("XMLPAYLOADNS");
        lretInstance.setXmlNamespace(lxmlNs);
        // Only one key is taken from the link set, namely the first one its iterator returns; a
        // missing set leaves the link unset.
        Set llinks = (Set)DTenhAttributes.get("ENH_TYPE");
        if (llinks != null) {
            RepObjectKey ldtLink = (RepObjectKey)llinks.iterator().next();
            lretInstance.setLink("ENH_TYPE", ldtLink);
        }
        addToRepObjects(lretInstance);
    }

    private void handleMessageType(Map MessageTypeAttributes) {
        MessageType lretInstance = new MessageType();
        handleRepObj(MessageTypeAttributes, lretInstance);
        String lxmlNs = (String)MessageTypeAttributes.get("XMLPAYLOADNS");
        lretInstance.setXmlNamespace(lxmlNs);
        // Same pattern as for data type enhancements, but the link lives under TYPE.
        Set llinks = (Set)MessageTypeAttributes.get("TYPE");
        if (llinks != null) {
            RepObjectKey ldtLink = (RepObjectKey)llinks.iterator().next();
            lretInstance.setLink("TYPE", ldtLink);
        }
        addToRepObjects(lretInstance);
    }

    private void handleFaultMessageType(Map FaultMessageTypeAttributes) {
        FaultMessageType lretInstance = new FaultMessageType();
        handleRepObj(FaultMessageTypeAttributes, lretInstance);
        String lxmlNs = (String)FaultMessageTypeAttributes.get("XMLPAYLOADNS");
        lretInstance.setXmlNamespace(lxmlNs);
        // Fault message types keep their link under ADD_TYPE instead of TYPE.
        Set llinks = (Set)FaultMessageTypeAttributes.get("ADD_TYPE");
        if (llinks != null) {
            RepObjectKey ldtLink = (RepObjectKey)llinks.iterator().next();
            lretInstance.setLink("ADD_TYPE", ldtLink);
        }
        addToRepObjects(lretInstance);
    }

    private void handleServiceInterface(Map ServiceInterfaceAttributes) throws RepNotAvailableException, UserNotAuthorizedException {
        ServiceInterface lretInstance = new ServiceInterface();
        handleRepObj(ServiceInterfaceAttributes, lretInstance);
        String lcategory = (String)ServiceInterfaceAttributes.get("CATEGORY");
        lretInstance.setCategory(lcategory);
        // This call goes to the repository and can throw the exceptions the method declares, which
        // the constructor passes on to its caller.
        if (rep.getRepositoryLevel().equals(ApplCompLevel.Constants.XI_30_N)) {
            // on an XI 3.0 repository exactly one operation is built
            // from the attributes of the service interface itself
        	Operation lop = new Operation();
        	// The operation receives the service interface's own description, modify data and
        	// folder before its key is replaced below.
        	handleRepObj(ServiceInterfaceAttributes, lop);
        	//Operation key differs to ServiceInterface key
			RepObjectKey lopKey = RepObjectKey.getNameInstance(
					Operation.getType(), lop.getKey().getSwcvGuid(),
					lop.getKey().getName(), lop.getKey().getNamespace());
			lop.setKey(lopKey);
        	Boolean isSynchronous = (Boolean)ServiceInterfaceAttributes.get("IS_SYNCHRONOUS");
			lop.setSynchronous(isSynchronous);
			ArrayList<Operation> loperations = new ArrayList<Operation>();
			loperations.add(lop);
			lretInstance.setOperations(loperations);
        } else {
        	// the operations are referenced by the _inner links
            Set lopLinks = (Set)ServiceInterfaceAttributes.get("_inner");
            lretInstance.setLink("_inner", lopLinks);
        }
        addToRepObjects(lretInstance);
    }

    private void handleOperation(Map operationAttributes) {
        Operation lretInstance = new Operation();
        handleRepObj(operationAttributes, lretInstance);
        // The flag stays a Boolean object, so a row without IS_SYNCHRONOUS passes null through.
        Boolean isSynchronous = (Boolean)operationAttributes.get("IS_SYNCHRONOUS");
        lretInstance.setSynchronous(isSynchronous);
        addToRepObjects(lretInstance);
    }

    private void handleClassification(Map<String,String> classificationAttributes) {
        Classification lretInstance = new Classification();
        handleRepObj(classificationAttributes, lretInstance);
        // The map is typed to String values here, so these four entries are read without casts.
        lretInstance.setClassificationName(classificationAttributes.get("CSNAME"));
        lretInstance.setClassificationNamespace(classificationAttributes.get("CSNAMESPACE"));
        lretInstance.setClassificationValue(classificationAttributes.get("CSVALUE"));
        lretInstance.setClassificationUddiKey(classificationAttributes.get("UDDIKEY"));
        addToRepObjects(lretInstance);
    }

    private void handleBusinessObject(Map boAttributes) {
        BusinessObject lretInstance = new BusinessObject();
        handleRepObj(boAttributes, lretInstance);
        // The category comes from IS_PROJECTION and the object type from KIND.
        lretInstance.setCategory((String)boAttributes.get("IS_PROJECTION"));
        lretInstance.setObjectType((String)boAttributes.get("KIND"));
        addToRepObjects(lretInstance);
    }

    private void handleBusinessObjectNode(Map boNodeAttributes) {
        BusinessObjectNode lretInstance = new BusinessObjectNode();
        handleRepObj(boNodeAttributes, lretInstance);
        addToRepObjects(lretInstance);
    }

    private void handleBusinessObjectEnhancement(Map boEnhAttributes) {
        BusinessObjectEnhancement lretInstance = new BusinessObjectEnhancement();
        handleRepObj(boEnhAttributes, lretInstance);
        addToRepObjects(lretInstance);
    }

    private void handleUITexts(Map UITextsAttributes) {
        // strong typed
        UITexts lretInstance = new UITexts();
        handleRepObj(UITextsAttributes, lretInstance);
        String lcategory = (String)UITextsAttributes.get("CATEGORY");
        lretInstance.setCategory(lcategory);
        
        // weak typed
        UITextsContent lcurrentTextContent;        
        // The category letter selects the content class: B, C, F, L and T map to button, caption,
        // field, listbox and tabstrip, and any other letter throws UnreachableException.
        if(lcategory.equals("B")) {
        	lcurrentTextContent = new UITextsContentButton(Language.EN);
        } else if (lcategory.equals("C")) {
        	lcurrentTextContent = new UITextsContentCaption(Language.EN);
        } else if (lcategory.equals("F")) {
        	lcurrentTextContent = new UITextsContentField(Language.EN);
        } else if (lcategory.equals("L")) {
        	lcurrentTextContent = new UITextsContentListbox(Language.EN);
        } else if (lcategory.equals("T")) {
        	lcurrentTextContent = new UITextsContentTabstrip(Language.EN);
        } else {
        	throw new UnreachableException();
        }
        // The row's content object only supplies the texts; they are moved into the fresh,
        // category-specific content built above.
        UITextsContent lprovidedTextContent = (UITextsContent) UITextsAttributes.get("TEXT_CONTENT_ATTR");        
        lcurrentTextContent.setTexts(lprovidedTextContent.getTexts());
        
        // get rid of provided content for the null language
        lcurrentTextContent.removeLabel("");
        lretInstance.setTextContent(lcurrentTextContent);
        addToRepObjects(lretInstance);
    }

    private void handleAgent(Map agentAttributes) {
        Agent lretInstance = new Agent();
        handleRepObj(agentAttributes, lretInstance);
        String lcategory = (String)agentAttributes.get("CATEGORY");
        lretInstance.setCategory(lcategory);
        addToRepObjects(lretInstance);
    }

    private void handleArisModel(Map modelAttributes) {
        ArisModel lretInstance = new ArisModel();
        handleRepObj(modelAttributes, lretInstance);
        // These attributes are looked up under ArisModel's own key constants instead of literal
        // column names.
        Integer ltypeNum = (Integer)modelAttributes.get(ArisModel.MODEL_TYPE_NUMBER);
        lretInstance.setModelType(ltypeNum);
        String lmodelName = (String)modelAttributes.get(ArisModel.NAME);
        lretInstance.setName(lmodelName);
        UITextsContent ltextContent = (UITextsContent)modelAttributes.get("TEXT_CONTENT_ATTR");
        lretInstance.setTextContent(ltextContent);
        addToRepObjects(lretInstance);
    }

    private void handleFolder(Map folderAttributes) {
        Folder lretInstance = new Folder();
        handleRepObj(folderAttributes, lretInstance);
        // The folder name and namespace come from their own row entries, FOLDERNAME and NAMESPACE.
        String lfolderName = (String)folderAttributes.get("FOLDERNAME");
        lretInstance.setName(lfolderName);
        String lfolderNs = (String)folderAttributes.get("NAMESPACE");
        lretInstance.setNamespace(lfolderNs);
        addToRepObjects(lretInstance);
    }

    private void handleRFC(Map rfcAttributes) {
        RFC lretInstance = new RFC();
        // RFCs, IDocs, adapter metadata and external definitions carry only the shared fields from
        // handleRepObj.
        handleRepObj(rfcAttributes, lretInstance);
        addToRepObjects(lretInstance);
    }
    
    private void handleAdapterMetadata(Map adapterMetadataAttributes) {
    	AdapterMetadata lretInstance = new AdapterMetadata();
        handleRepObj(adapterMetadataAttributes, lretInstance);
        addToRepObjects(lretInstance);
    }

    private void handleIDOC(Map idocAttributes) {
        IDOC lretInstance = new IDOC();
        handleRepObj(idocAttributes, lretInstance);
        addToRepObjects(lretInstance);
    }

    private void handleExternalDefinition(Map externalDefinitionAttributes) {
    	ExternalDefinition lretInstance = new ExternalDefinition();
        handleRepObj(externalDefinitionAttributes, lretInstance);
        addToRepObjects(lretInstance);
    }
    
    /**
     * fills a RepObject with the given attributes; if no object is passed a new one
     * is created and added to repObjects
     */
    private RepObject handleObjectGeneric(RepObject object, Map objectAttributes, boolean setKey) {
        // Works in two modes: with a null object it creates one and adds it to repObjects, and
        // with a given object it only fills that object, which is how nested objects stay out of
        // the top-level set.
        RepObject lretObject = null;
        // create a new object if no one is passed
        boolean lcreateNewObject = false;
        if (object == null) {
            lcreateNewObject = true;
            lretObject = new RepObject(); // object to generate
        } else {
            lretObject = object;
        }

        // the attributes will be stored in a map
        Map<String,Object> lattributes = new HashMap<String,Object>();
        Map<String,AttributeInfo> lattributesInfo = new HashMap<String,AttributeInfo>();

        Iterator lattributeIds = objectAttributes.keySet().iterator();

        // iterate through the attribute ids and write the corresponding info and value of the attribute 
        while (lattributeIds.hasNext()) {
            // Key entries and entries whose id ends with _$INFO$ are skipped; the key is set
            // separately, and info entries are attached to their base attribute below.
            String lcurrentAttributeId = (String)lattributeIds.next();

            // the attribute ra xilink contains the key => not to be included in attributes list
            if (lcurrentAttributeId.equals("RA_XILINK"))
                continue;

            // the tags containing the info are not be included
            if (lcurrentAttributeId.endsWith("_$INFO$")) {
                continue;
            }
            // Nested query results are converted recursively, so attribute values can be arrays of
            // RepObjects at any depth.
            Object lcurrentAttributeValue =
                transformAttribute(objectAttributes.get(lcurrentAttributeId));

            lattributes.put(lcurrentAttributeId, lcurrentAttributeValue);
            // get info
            AttributeInfo lcurrentAttributeInfo =
                (AttributeInfo)objectAttributes.get(QueryResult.getAttributeIdForInfo(lcurrentAttributeId));
            lattributesInfo.put(lcurrentAttributeId, lcurrentAttributeInfo);
        }
        lretObject.setAttributes(lattributes);
        lretObject.setAttributesInfo(lattributesInfo);
        // Both callers shown here pass true, so the key is always taken from RA_XILINK on these
        // paths.
        if (setKey) {
            RepObjectKey lkey = (RepObjectKey)objectAttributes.get("RA_XILINK");
            lretObject.setKey(lkey);
        }
        lretObject.setRepository(rep);
        // Only an object created here is registered; objects passed in by transformAttribute are
        // returned to become part of an attribute value.
        if (lcreateNewObject) {
            addToRepObjects(lretObject);
        }
        return lretObject;
    }

    /**
     * converts referred objects (query results) into an array of RepObjects; other values are returned unchanged
     */
    private Object transformAttribute(Object attributeValue) {
        // Values that are not query results are returned unchanged; for example, a String stays a
        // String.
        if (attributeValue instanceof QueryResult) { // referred objects are query results
            Map[] lreferredObjects = ((QueryResult)attributeValue).getQueryResult();
            // A nested result with 3 rows yields an array of at most 3 RepObjects, fewer if two
            // rows build objects that compare equal in the set.
            Set<RepObject> repObjectSet = new HashSet<RepObject>(lreferredObjects.length);
            //save objects in repobject properties list
            for (int i = 0; i < lreferredObjects.length; i++) {
                // A non-null object is passed on purpose, so handleObjectGeneric fills it without
                // adding it to repObjects.
                RepObject lcurrentObj = new RepObject(); // create new ref object
                lcurrentObj = handleObjectGeneric(lcurrentObj, lreferredObjects[i], true);

                repObjectSet.add(lcurrentObj);
            }
            RepObject[] repObjectArray = new RepObject[repObjectSet.size()];
            repObjectSet.toArray(repObjectArray);
            return repObjectArray;
        } else {
            return attributeValue;
        }
    }

    /*
     * result is a query result (array of maps). for each row (each is a map) a object "RepObject" will be created and copy the attributes
     */
    private void createObjectFromGenRead(QueryResult result) {
        // iterate through the objects
        Map[] lobjects = result.getQueryResult();
        // Every row of a generic read becomes a new top-level RepObject; no typed handler is used
        // on this path.
        for (int i = 0; i < lobjects.length; i++) {
            handleObjectGeneric(null, lobjects[i], true);
        }
    }

    /**
     * Each call returns a new array copied from the set, so changing the array does not change the
     * collected results; element order is not defined.
     */
    public SoftwareCompVersion[] getSoftwareCompVersions() {
        return swcvs.toArray(new SoftwareCompVersion[swcvs.size()]);
    }

    public RepNamespace[] getRepNamespaces() {
        return namespace.toArray(new RepNamespace[namespace.size()]);
    }

    public RepObject[] getRepObjects() {
        return repObjects.toArray(new RepObject[repObjects.size()]);
    }

}
