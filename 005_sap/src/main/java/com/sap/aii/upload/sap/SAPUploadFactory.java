package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.ConnectionException;
import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadException;
import com.sap.aii.upload.sap.akhUpload.SAPUploadAKH;
import com.sap.aii.upload.sap.akhUpload.SAPUploadAKHNodeImpl;
import com.sap.aii.upload.sap.akhUpload.SAPUploadAKHPop;
import com.sap.aii.upload.sap.api.SAPUploadAKHNode;
import com.sap.aii.util.log.api.Logger;
import com.sap.mdi.AKHNode;
import com.sap.mdi.AKHNodes;
import com.sap.mdi.MetaDataAccessException;
import com.sap.mdi.ObjectFactory;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class SAPUploadFactory {
    private static final Logger log = Logger.getLogger(SAPUploadFactory.class
            .getName());

    private static final int maxDepth = 3;

    public static final String OTHERS_NODE = "Others";

    private ObjectFactory bof;

    SAPUploadFactory(ObjectFactory bof) {
        this.bof = bof;
    }

    /**
     * Get the akh structure.
     * 
     * @return the root of AKH with proper number of levels.
     */
    public SAPUploadAKH getAKH() throws InvalidAKHException {
        HashMap map = new HashMap(); // node ID -> reduced node
        SAPUploadAKH sapUploadAKH = null;
        AKHNode akhRoot = null;
        SAPUploadAKHNode rootNode = null;

        try {
            sapUploadAKH = new SAPUploadAKH(map, bof.getConnection()
                    .getSystemID(), bof.getConnection().getClient(), bof
                    .getSapRelease(), "");
            akhRoot = bof.getAKHRoot();
            rootNode = createSAPUploadAKHNode(null, akhRoot);
            sapUploadAKH.setRootNode(rootNode);
            map.put(rootNode.getID(), rootNode);
        } catch (MetaDataAccessException e) {
            // If building the SAPUploadAKH itself failed, sapUploadAKH is still null here.
            if (sapUploadAKH != null)
                sapUploadAKH.setRootNode(null);
            log.error("IBF.aiiprx.003157", "Can't create root node of akh.", e);
            throw new InvalidAKHException(InvalidAKHException
                    .createMsg_CAN_NOT_BUILD_AKH());
        }

        try {
            log.debug("Creating akh.");
            addChildren(akhRoot.getChildren(), rootNode, 1, map);

            // in the end: add a bucket node "other".
            SAPUploadAKHNode othersNode = new SAPUploadAKHNodeImpl(rootNode,
                    OTHERS_NODE, OTHERS_NODE, OTHERS_NODE, OTHERS_NODE);
            rootNode.addChild(othersNode);
            map.put(othersNode.getID(), othersNode);

            return sapUploadAKH;

        } catch (MetaDataAccessException e) {
            sapUploadAKH.setRootNode(null);
            log.error("IBF.aiiprx.003158", "MetaDataAccessException", e);
            throw new InvalidAKHException(InvalidAKHException
                    .createMsg_CAN_NOT_BUILD_AKH());
        }
    }

    /**
     * Gets the map containing all EOKs.
     * 
     * @return a map which has an SimpleUploadKey as key (EOK) and the
     *         corresponding properties as value
     * @throws ConnectionException
     *             there is a connection error
     * @throws UploadException
     *             fails to upload
     */
    public Map getAKHEoks() throws ConnectionException, UploadException {
        Map objectInfos = (new SAPUploadFunction(bof)).getObjectInfos("rfc");
        SAPUploadIDoc idoc = new SAPUploadIDoc(bof);
        // Later putAll entries replace earlier ones, so an idoc key equal to an rfc key wins.
        objectInfos.putAll(idoc.getObjectInfos("idoc"));
        return objectInfos;
    }

    /**
     * Creates the AKHPop. The algorithm consists of several stages: (1)
     * filtering of the enriched set (2) sorting of non second-level documents
     * into AKHNodes (3) create small map with all documents the AKHNodes of the
     * filtered set.
     * 
     * @param akh
     *            AKH which should be used
     * @param eoks
     *            non-enriched keyset
     * @param nameFilter
     *            string, which can contain * additionally
     * @param propertyFilter
     *            Java.utilproperties object
     * @return the AKHPop sorted into a tree
     */
    public static SAPUploadAKHPop createAKHPop(SAPUploadAKH akh, Map eoks,
            String nameFilter, Properties propertyFilter)
            throws ConnectionException, InvalidAKHException {

        // Check parameters
        if (akh == null) {
            throw new InvalidAKHException(InvalidAKHException
                    .createMsg_NULL_VALUE_FOR_AKH());
        }
        if (eoks == null) {
            throw new InvalidAKHException(InvalidAKHException
                    .createMsg_CAN_NOT_BUILD_AKH_POP());
        }
        // an empty property filter means no property filtering
        if (propertyFilter != null) {
            // An empty Properties object is treated like no property filter at all.
            if (propertyFilter.isEmpty())
                propertyFilter = null;
        }
        if (nameFilter == null) {
            nameFilter = "*";
        }

        Map akhNodeID2eoks = new HashMap();
        // 1.step: filtering the eok keyset into one restricted set
        log.debug("Filtering AKHEoks");
        Map filteredObjectInfos = filterObjectKeySet(eoks, nameFilter,
                propertyFilter);
        // 2.step: add all enriched documents to the correct AKH nodes
        log.debug("Creating AKHPop from AKHEoks");
        akhNodeID2eoks.putAll(createAKHPopMapping(filteredObjectInfos));
        // 3.step: create AKHPop on top of specified AKH
        return new SAPUploadAKHPop(akh, akhNodeID2eoks, akh
                .getSystemID(), akh.getClient(), akh.getSapRelease(), "");
    }

    /**
     * @param eoks
     *            set of eoks the objects were <i>NOT </i> enriched with
     *            complexKey values!
     * @return map of maps - first level contains the akhNodeID as key and a map
     *         value. The second level contains in key the enriched SAPUploadKey
     *         and the object properties as value
     */
    private static Map createAKHPopMapping(Map eoks) {
        long startTime = System.currentTimeMillis();
        log.finest("Creating AKHPopMapping; timer started");
        // Initialize newAkhNodeID2eok map (main map)
        Map newAkhNodeID2eoks = new HashMap();
        // iterate through entire map, create new main entries
        Iterator iter = eoks.keySet().iterator();
        while (iter.hasNext()) {
            Object objectKey = iter.next();
            Properties objectProperties = (Properties) eoks.get(objectKey);
            // Properties without an "akhNode" entry, or with an empty one, go to the OTHERS_NODE
            // bucket.
            String akhNodeID = objectProperties.getProperty("akhNode");

            // add begin with object into the main map
            if (akhNodeID == null) {
                // if akhNode is null -> add to "others" node
                addMapToMap(newAkhNodeID2eoks, OTHERS_NODE, objectKey,
                        objectProperties);
            } else if (akhNodeID.length() < 1) {
                // if akhNode is empty -> add to "others"
                addMapToMap(newAkhNodeID2eoks, OTHERS_NODE, objectKey,
                        objectProperties);
            } else {
                // if akhNode is valid -> add enriched eok
                addMapToMap(newAkhNodeID2eoks, akhNodeID, objectKey,
                        objectProperties);
            }
        }
        log.finest("Creating of AKHPopMapping took "
                + (System.currentTimeMillis() - startTime) + " ms.");
        return newAkhNodeID2eoks;
    }

    /**
     * @param mainMap
     *            the main map sub-maps will be added to
     * @param mainKey
     *            key of main level
     * @param subMapKey
     *            key of sub-level map
     * @param subMapValue
     *            value of sub-level map
     */
    private static void addMapToMap(Map mainMap, String mainKey,
            Object subMapKey, Object subMapValue) {
        // Invalid arguments are logged and ignored rather than thrown; a null value would
        // otherwise hide the object in the bucket.
        if (mainMap == null || mainKey == null || subMapKey == null
                || subMapValue == null) {
            // Parameters invalid
            log.warning("addMapToMap was called with invalid parameters: ("
                    + mainMap + ", " + mainKey + ", " + subMapKey + ", "
                    + subMapValue + ") -> call will be ignored");
        } else {
            // Creates the inner map on the first key for a node; later keys for the same node
            // share it, and a duplicate key replaces the earlier value.
            if (!(mainMap.containsKey(mainKey))) {
                HashMap newMapping = new HashMap();
                newMapping.put(subMapKey, subMapValue);
                mainMap.put(mainKey, newMapping);
            } else {
                ((Map) (mainMap.get(mainKey))).put(subMapKey, subMapValue);
            }
        }
    }

    /**
     * Filters the object infos by name and by property values.
     * 
     * @param eoks
     *            akh objectinfos (SimpleUploadKeys)
     * @return akh filtered objectinfos
     */
    public static Map filterObjectKeySet(Map eoks, String nameFilter,
            Properties propertyFilter) {
        // no object infos -> nothing to filter
        if (eoks == null)
            return null;

        long startTime = System.currentTimeMillis();
        log.debug("Starting filtering Set");
        Map filteredEOKS = new HashMap();
        Iterator iter = eoks.keySet().iterator();
        // Check name property of each element
        while (iter.hasNext()) {
            SimpleUploadKey nextObjectKey = (SimpleUploadKey) iter.next();
            String objectName = nextObjectKey.getName();
            // A name filter matches everything when null or "*", an exact name, or a prefix when
            // it ends in "*": "BAPI*" matches "BAPI_X". A "*" elsewhere is matched literally.
            if ((nameFilter == null) || (nameFilter.equals("*"))
                    || (nameFilter.equals(objectName))
                    || ((nameFilter.endsWith("*") && objectName
                            .startsWith((nameFilter.substring(0, nameFilter
                                    .length() - 1)))))) {
                // Check properties of each element (if propertyFilter is not
                // null)
                if (propertyFilter == null) {
                    // add object if no propFilter set
                    filteredEOKS.put(nextObjectKey, eoks.get(nextObjectKey));
                } else {
                    boolean addObject = true;
                    Properties objectProperties = (Properties) eoks
                            .get(nextObjectKey);
                    Enumeration filterNames = propertyFilter.propertyNames();
                    while ((filterNames.hasMoreElements())) {
                        String nextFilterName = (String) filterNames
                                .nextElement();
                        String filterValue = propertyFilter
                                .getProperty(nextFilterName);
                        // if filtername is * or null -> null filter
                        if ((filterValue == null) || (filterValue.equals("*"))) {
                            log.debug("Filter was null");
                        } else {
                            String eoksValue = objectProperties
                                    .getProperty(nextFilterName);
                            // All non-wildcard filters must match, by equality or by trailing-"*"
                            // prefix; a missing property always rejects the object.
                            if (eoksValue == null) {
                                // non-existent attributes will result in
                                // dismissing the object
                                addObject = false;
                            } else if ((!filterValue.equals(eoksValue))
                                    && (!(filterValue.endsWith("*"))
                                            || !(eoksValue
                                                    .startsWith((filterValue
                                                            .substring(0,
                                                                    filterValue
                                                                            .length()
                                                                            - 1)))))) {
                                // if ANY attribute does not match -> dismiss
                                addObject = false;
                            }
                        }
                    }
                    if (addObject) {
                        filteredEOKS
                                .put(nextObjectKey, eoks.get(nextObjectKey));
                    }
                }
            }
        }
        log.debug("Size of filtered enriched ObjectKeySet: "
                + filteredEOKS.keySet().size());
        log.debug("Finished filtering of enriched Set within "
                + (System.currentTimeMillis() - startTime) + " ms.");
        return filteredEOKS;
    }

    private static SAPUploadAKHNode createSAPUploadAKHNode(
            SAPUploadAKHNode parent, AKHNode akhNode) {
        return new SAPUploadAKHNodeImpl(parent, akhNode.getId(), akhNode
                .getDescription(), akhNode.getName(), akhNode.getFullName());
    }

    // nodes deeper than maxDepth are collapsed into their nearest kept ancestor
    private static void addChildren(AKHNodes children,
            SAPUploadAKHNode parentNode, int depth, HashMap nodeID2ReducedNode)
            throws MetaDataAccessException {
        for (AKHNode child = children.getFirstChild(); child != null; child = children
                .getNextChild()) {
            // Levels 1 to maxDepth (3) become real nodes. For example, a node at depth 4 and all
            // nodes below it are merged into their depth-3 ancestor.
            if (depth <= maxDepth) {
                SAPUploadAKHNode sapUploadChild = createSAPUploadAKHNode(
                        parentNode, child);
                // Children are built before the node is registered and attached; the map gets
                // every id, kept or collapsed.
                addChildren(child.getChildren(), sapUploadChild, depth + 1,
                        nodeID2ReducedNode);
                nodeID2ReducedNode.put(sapUploadChild.getID(), sapUploadChild);
                parentNode.addChild(sapUploadChild);
            } else {

                addChildren(child.getChildren(), parentNode, depth + 1,
                        nodeID2ReducedNode);
                // A collapsed node's id maps to the kept ancestor, so objects assigned to it are
                // found under that ancestor.
                nodeID2ReducedNode.put(child.getId(), parentNode);
            }
        }
    }
}
