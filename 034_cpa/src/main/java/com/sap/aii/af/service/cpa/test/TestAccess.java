/*
 * Lets tests change the CPA configuration cache at runtime: upload cache update XML, delete cached
 * objects, export cached objects back to XML, and request a full refresh. The upload and remove
 * paths follow one sequence. They prepare the XML, take the cluster lock "CU", fire update
 * callback 1, pass the UTF-8 bytes to the CacheManager, then fire callback 2 and release the lock
 * in a finally block. Every outcome (exception, parse error info or success) is recorded through
 * writeHistoryEntry before the method returns or throws. Object IDs travel as "type[id]" strings,
 * which parseObjectIdsFromCacheUpdateXML builds from XML and removeTestConfiguration splits apart
 * again.
 */
package com.sap.aii.af.service.cpa.test;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.cache.directory.DirectoryDataParseErrorInfo;
import com.sap.aii.af.service.cpa.impl.cache.history.History;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallbackManager;
import com.sap.aii.af.service.cpa.impl.cluster.ClusterController;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.io.ByteArrayInputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * API for testing with CPA tools at runtime. This is for testing only.
 */
public class TestAccess
{

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/test/TestAccess.java#1 $";
    /**
     * One static Trace instance, built from the version ID, serves every method; each method
     * traces entering and exiting under its own local SIGNATURE.
     */
    private static final Trace TRACE = new Trace(
            VERSION_ID);

    /**
     * Constructor is private.
     */
    private TestAccess()
    {
        //nop
    }

    /**
     * Upload the given cache update XML for test purpose.
     * After success, the objects are immediately available
     * for runtime data lookups.
     * WARNING: This function blocks the whole cluster during the update.
     * @param cacheUpdateXML the cache update XML
     * @return the object IDs of the stored objects in the format "objectType[ObjectID]"
     * @throws TestAccessException if the upload failed
     */
    public static String[] uploadTestConfiguration(String cacheUpdateXML) throws TestAccessException
    {
        //Constants-----------------------------------------
        final String SIGNATURE = "uploadTestConfiguration(String)";
        //--------------------------------------------------

        TRACE.entering(SIGNATURE, new Object[] {
                "cacheUpdateXMLDummy" //dummy
        });

        // The cleaned string is used both for the ID scan and for the cache update, so both see
        // the same XML.
        cacheUpdateXML = removeLeadingGarbage(cacheUpdateXML);
        // IDs are collected from the input before the update runs; this list is the return value,
        // reduced later by any IDs that appear in the parse error XML.
        List<String> objectIds = parseObjectIdsFromCacheUpdateXML(cacheUpdateXML);

        CacheManager cacheManager = CacheManager.getInstance();
        DirectoryDataParseErrorInfo parseErrorInfo = null;
        ClusterController cc = StartupManager.getClusterController();
        //Block the whole cluster for testing
        try
        {
            // The lock is taken inside the try, so the finally block calls releaseLock("CU") even
            // when blockAndSetLock or anything after it throws.
            cc.blockAndSetLock("CU", 30000000);
            // Callback 1 is sent before the update and callback 2 in the finally block, so
            // listeners get the closing event whether the update succeeds or throws.
            UpdateCallbackManager.getInstance().performCallback(1, true);
            // A null result is treated as full success below, a non-null one as an update that ran
            // but reported problems, and an exception goes to the catch block.
            parseErrorInfo = cacheManager.updateCacheWithDirectoryData(new ByteArrayInputStream(cacheUpdateXML
                    .getBytes("UTF-8")), false);
        }
        catch (Exception ex)
        {
            // The cause is wrapped, traced, and recorded in history with status "E" before being
            // rethrown; the finally block still runs before the exception leaves the method.
            TRACE.catching(SIGNATURE, ex);
            String error = "The test configuration upload failed. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            TestAccessException taex = new TestAccessException(error, ex);
            writeHistoryEntry(cacheUpdateXML, null, taex);
            throw taex;
        }
        finally
        {
            // A failing callback 2 is only traced, so it can neither hide the exception from the
            // catch block nor skip the lock release that follows.
            try
            {
                UpdateCallbackManager.getInstance().performCallback(2, true);
                TRACE.infoT(SIGNATURE, "Update event was successfuly send.");
            }
            catch (Exception ex)
            {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "Unable to send update event. Reason: " + ex);
            }
            // This call sits outside the inner try, so the lock is released even when sending
            // callback 2 fails.
            cc.releaseLock("CU");
        }
        if (parseErrorInfo != null)
        {
            // The error XML is scanned with the same parser as the input, so its IDs have the same
            // "type[id]" form and removeAll can match them exactly.
            String errorXML = parseErrorInfo.renderToXML();
            List<String> errorObjectIds = parseObjectIdsFromCacheUpdateXML(errorXML);
            // Example: if the input yields X[a] and X[b] and the error XML yields X[a], the
            // exception carries only X[b], the objects that did get stored.
            objectIds.removeAll(errorObjectIds); //remove the error objects
            String error = "The test configuration upload failed. Details can be found in the Exception params and cache update history.";
            TRACE.errorT(SIGNATURE, error);
            // An empty list produces a zero-length array rather than null, so callers can always
            // iterate the result.
            String[] objectIDArray = new String[objectIds.size()];
            if (objectIds.size() > 0)
            {
                objectIds.toArray(objectIDArray);
            }
            // The caller gets both the error XML and the IDs that were stored, even though the
            // call ends with an exception.
            TestAccessException taex = new TestAccessException(error, errorXML, objectIDArray);
            // Passing the error info makes the history status "W", or "E" if the info reports a
            // global error; the error XML becomes the confirmation text.
            writeHistoryEntry(cacheUpdateXML, parseErrorInfo, null);
            throw taex;
        }
        // Status "S" with no confirmation text; the XML itself is stored only when the
        // trackCacheUpdateXML property is "true".
        writeHistoryEntry(cacheUpdateXML, null, null);
        String[] objectIDArray = new String[objectIds.size()];
        if (objectIds.size() > 0)
        {
            objectIds.toArray(objectIDArray);
        }
        TRACE.exiting(SIGNATURE, objectIDArray);
        // IDs are returned in the order their elements appear in the XML, duplicates included.
        return objectIDArray;
    }

    /**
     * Variant of {@link #uploadTestConfiguration(String)} that updates the cache
     * via the test update of the cache manager.
     * @param cacheUpdateXML the cache update XML
     * @return the object IDs of the stored objects in the format "objectType[ObjectID]"
     * @throws TestAccessException if the upload failed
     */
    public static String[] uploadTestConfigurationTest(String cacheUpdateXML) throws TestAccessException
    {
        //Constants-----------------------------------------
        final String SIGNATURE = "uploadTestConfiguration(String)";
        //--------------------------------------------------

        TRACE.entering(SIGNATURE, new Object[] {
                "cacheUpdateXMLDummy" //dummy
        });

        // Same cleaning and ID scan as uploadTestConfiguration; only the CacheManager entry point
        // differs.
        cacheUpdateXML = removeLeadingGarbage(cacheUpdateXML);
        List<String> objectIds = parseObjectIdsFromCacheUpdateXML(cacheUpdateXML);

        CacheManager cacheManager = CacheManager.getInstance();
        DirectoryDataParseErrorInfo parseErrorInfo = null;
        ClusterController cc = StartupManager.getClusterController();
        //Block the whole cluster for testing
        try
        {
            // Same lock and callback pairing as uploadTestConfiguration, with the release
            // guaranteed by the finally block.
            cc.blockAndSetLock("CU", 30000000);
            UpdateCallbackManager.getInstance().performCallback(1, true);
            // updateCacheWithDirectoryDataTest is used here instead of
            // updateCacheWithDirectoryData; the result is handled exactly as in
            // uploadTestConfiguration.
            parseErrorInfo = cacheManager.updateCacheWithDirectoryDataTest(new ByteArrayInputStream(cacheUpdateXML
                    .getBytes("UTF-8")), false);
        }
        catch (Exception ex)
        {
            TRACE.catching(SIGNATURE, ex);
            String error = "The test configuration upload failed. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            TestAccessException taex = new TestAccessException(error, ex);
            writeHistoryEntry(cacheUpdateXML, null, taex);
            throw taex;
        }
        finally
        {
            try
            {
                UpdateCallbackManager.getInstance().performCallback(2, true);
                TRACE.warningT(SIGNATURE, "Update event was successfuly send.");
            }
            catch (Exception ex)
            {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "Unable to send update event. Reason: " + ex);
            }
            cc.releaseLock("CU");
        }
        // Partial failure handling matches uploadTestConfiguration: the IDs named in the error XML
        // are removed from the list carried by the exception.
        if (parseErrorInfo != null)
        {
            String errorXML = parseErrorInfo.renderToXML();
            List<String> errorObjectIds = parseObjectIdsFromCacheUpdateXML(errorXML);
            objectIds.removeAll(errorObjectIds); //remove the error objects
            String error = "The test configuration upload failed. Details can be found in the Exception params and cache update history.";
            TRACE.errorT(SIGNATURE, error);
            String[] objectIDArray = new String[objectIds.size()];
            if (objectIds.size() > 0)
            {
                objectIds.toArray(objectIDArray);
            }
            TestAccessException taex = new TestAccessException(error, errorXML, objectIDArray);
            writeHistoryEntry(cacheUpdateXML, parseErrorInfo, null);
            throw taex;
        }
        writeHistoryEntry(cacheUpdateXML, null, null);
        String[] objectIDArray = new String[objectIds.size()];
        if (objectIds.size() > 0)
        {
            objectIds.toArray(objectIDArray);
        }
        TRACE.exiting(SIGNATURE, objectIDArray);
        return objectIDArray;
    }

    /**
     * Removes everything in front of the first '<' of the cache update XML.
     * @param xml the complete cache update XML
     * @return the complete cache update XML without leading garbage.
     */
    private static String removeLeadingGarbage(String xml)
    {
        // A null input comes back as null; input with no '<', or starting with '<' (pos 0), comes
        // back unchanged.
        String ret = xml;
        if (xml != null)
        {
            int pos = xml.indexOf("<");
            if (pos > 0)
            {
                // Example: "abc<Root/>" has its first '<' at position 3, so the result is
                // "<Root/>".
                ret = xml.substring(pos);
            }
        }
        return ret;
    }

    /**
     * Remove the given objects for test purpose.
     * After success, the objects are no longer available
     * for runtime data lookups.
     * WARNING: This function blocks the whole cluster during the update.
     * @param objectIDs the IDs of the objects to remove in the format "objectType[ObjectID]"
     * @throws TestAccessException if the removal failed
     */
    public static void removeTestConfiguration(String[] objectIDs) throws TestAccessException
    {
        //Constants-----------------------------------------
        final String SIGNATURE = "removeTestConfiguration(String[])";
        //--------------------------------------------------
        TRACE.entering(SIGNATURE, new Object[] {
                objectIDs
        });
        //If the first objectID is an asterisk, create a String array with the ObjectIDs
        //of all cached metadata, channels, services, parties and bindings.
        if ((objectIDs != null) && (objectIDs.length > 0) && (objectIDs[0].equals("*")))
        {
            // Only the first element is checked; when it is "*", the whole array, including any
            // further entries, is replaced by keys for the cached objects.
            try
            {
                // All cached objects are read, but only the five listed types are kept.
                List<CPAObject> allObjects = LookupManager.getInstance().getAllCachedCPAObjects();
                List<String> deleteKeys = new LinkedList<String>();
                for (CPAObject obj : allObjects)
                {
                    if ((obj.getObjectType() == InternalCPAObjectType.ADAPTERTYPE_METADATA)
                        || (obj.getObjectType() == CPAObjectType.PARTY)
                        || (obj.getObjectType() == CPAObjectType.SERVICE)
                        || (obj.getObjectType() == CPAObjectType.CHANNEL) || (obj.getObjectType() == CPAObjectType.BINDING))
                    {
                        // The key is built from the object's name and ID in the bracket form that
                        // the validation loop below splits at the first '['.
                        deleteKeys.add(obj.getObjectName() + "[" + obj.getObjectId() + "]");
                    }
                }
                // If no cached object matches, the array is empty and the delete XML carries no
                // keys at all.
                objectIDs = new String[deleteKeys.size()];
                if (deleteKeys.size() > 0)
                {
                    deleteKeys.toArray(objectIDs);
                }
            }
            catch (Exception ex)
            {
                // A lookup failure is thrown before any lock is taken, and no history entry is
                // written.
                String error = "Failed to read all cached CPA objects.";
                TRACE.errorT(SIGNATURE, error);
                TestAccessException taex = new TestAccessException(error, ex);
                throw taex;
            }
        }
        StringBuffer deleteXML = new StringBuffer(XMLUtil.XML_PROLOG);
        deleteXML.append("<CacheRefresh><DELETED_OBJECTS>");
        // Every ID is checked and turned into XML before the lock is taken, so one malformed entry
        // stops the call before the cache is touched.
        for (int i = 0; i < objectIDs.length; i++)
        {
            String objId = objectIDs[i];
            int seperatorPos = objId.indexOf("[");
            // Example: "X[42]" has its '[' at 1 and ends with ']', giving type "X" and ID "42";
            // "X42" or "X[42" is rejected.
            if ((seperatorPos == -1) || (!objId.endsWith("]")))
            {
                String error = "Invalid ObjectId format: " + objId + " Must be \"ObjectType[ObjectId]\".";
                TRACE.errorT(SIGNATURE, error);
                TestAccessException taex = new TestAccessException(error);
                // No XML exists yet at this point, so the history entry stores a fixed text with
                // status "E".
                writeHistoryEntry("Could not create the delete cache update XML.", null, taex);
                throw taex;
            }
            String objType = objId.substring(0, seperatorPos);
            // Both metadata spellings map to "MetaData", the same name
            // parseObjectIdsFromCacheUpdateXML produces, so IDs returned by an upload can be
            // passed here unchanged.
            if ((objType.equals("AdapterMetaData")) || (objType.equals("AdapterTypeMetaData")))
            {
                objType = "MetaData";
            }
            // The ID runs from the first '[' to the last character, so "A[b[c]" gives type "A" and
            // ID "b[c".
            String objIdentifier = objId.substring(seperatorPos + 1, objId.length() - 1);

            // Binding types match on the substring "Binding" and are written unchanged; any other
            // type is skipped with a warning rather than failing the call.
            if ((objType.equals(CPAObjectType.PARTY.toString()))
                || (objType.equals(CPAObjectType.SERVICE.toString()))
                || (objType.equals(CPAObjectType.CHANNEL.toString())) || (objType.equals("MetaData"))
                || (objType.indexOf("Binding") != -1))
            {
                deleteXML.append("<SAPXI_OBJECT_KEY><OBJECT_TYPE>" + objType + "</OBJECT_TYPE><OBJECT_ID>"
                    + objIdentifier + "</OBJECT_ID></SAPXI_OBJECT_KEY>");
            }
            else
            {
                TRACE.warningT(SIGNATURE, "Ignoring unsupported object type: {0}", new Object[] {
                    objType
                });
            }

        }
        deleteXML.append("</DELETED_OBJECTS></CacheRefresh>");
        String deleteUpdateXML = deleteXML.toString();

        // The delete XML goes through the same lock, callback and CacheManager sequence as an
        // upload.
        CacheManager cacheManager = CacheManager.getInstance();
        DirectoryDataParseErrorInfo parseErrorInfo = null;
        ClusterController cc = StartupManager.getClusterController();
        //Block the whole cluster for testing
        try
        {
            cc.blockAndSetLock("CU", 30000000);
            UpdateCallbackManager.getInstance().performCallback(1, true);
            parseErrorInfo = cacheManager.updateCacheWithDirectoryData(new ByteArrayInputStream(deleteUpdateXML
                    .getBytes("UTF-8")), false);
        }
        catch (Exception ex)
        {
            TRACE.catching(SIGNATURE, ex);
            String error = "Removing test configuration failed. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            TestAccessException taex = new TestAccessException(error, ex);
            writeHistoryEntry(deleteUpdateXML, null, taex);
            throw taex;
        }
        finally
        {
            try
            {
                UpdateCallbackManager.getInstance().performCallback(2, true);
                TRACE.warningT(SIGNATURE, "Update event was successfuly send.");
            }
            catch (Exception ex)
            {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "Unable to send update event. Reason: " + ex);
            }
            cc.releaseLock("CU");
        }
        if (parseErrorInfo != null)
        {
            // The exception carries the error XML with null IDs, because a deletion adds no
            // objects.
            String errorXML = parseErrorInfo.renderToXML();
            String error = "The test configuration deletion failed. Details can be found in the Exception params and cache update history.";
            TRACE.errorT(SIGNATURE, error);
            TestAccessException taex = new TestAccessException(error, errorXML, null);
            writeHistoryEntry(deleteUpdateXML, parseErrorInfo, null);
            throw taex;
        }
        // Success is recorded with status "S"; the delete XML is stored only when tracking is
        // switched on.
        writeHistoryEntry(deleteUpdateXML, null, null);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Export the given objects as cache update XML.
     * @param objects the confiuration objects to export as cache update XML
     * @return the cache update XML for the given configuration objects
     * @throws TestAccessException if the export failed
     */
    public static String exportTestConfiguration(CPAObject[] objects) throws TestAccessException
    {
        //Constants-----------------------------------------
        final String SIGNATURE = "exportTestConfiguration(CPAObject[])";
        //--------------------------------------------------
        TRACE.entering(SIGNATURE, new Object[] {
                objects
        });
        StringBuffer exportXML = new StringBuffer(XMLUtil.XML_PROLOG);
        exportXML.append("<CacheRefresh>");
        // An empty array returns a CacheRefresh element with no content and writes no history
        // entry.
        if (objects.length == 0)
        {
            TRACE.debugT(SIGNATURE, "No CPAObjects to export.");
            TRACE.exiting(SIGNATURE);
            return exportXML.append("</CacheRefresh>").toString();
        }
        List<CPAObject> objList = new LinkedList<CPAObject>();
        List<CPAObject> nonMetaDataList = new LinkedList<CPAObject>();
        // Metadata objects go to the front and party, service, channel and binding objects follow,
        // each group in input order; objects of any other type are left out of the export.
        for (int i = 0; i < objects.length; i++)
        {
            CPAObject currentObj = objects[i];
            if (currentObj.getObjectType() == InternalCPAObjectType.ADAPTERTYPE_METADATA)
            {
                objList.add(currentObj); //First export metadata!
            }
            else if ((currentObj.getObjectType() == CPAObjectType.PARTY)
                || (currentObj.getObjectType() == CPAObjectType.SERVICE)
                || (currentObj.getObjectType() == CPAObjectType.CHANNEL)
                || (currentObj.getObjectType() == CPAObjectType.BINDING))
            {
                nonMetaDataList.add(currentObj);
            }
        }
        objList.addAll(nonMetaDataList);
        String exportString = "";
        try
        {
            // The duration in the history message covers only the rendering loop and the final
            // toString.
            long startMillis = System.currentTimeMillis();
            Iterator<CPAObject> iter = objList.iterator();
            while (iter.hasNext())
            {
                CPAObject currentObj = iter.next();
                exportXML.append(CPAObjectAccessor.renderToCacheUpdateXML(currentObj));
            }
            exportXML.append("</CacheRefresh>");
            exportString = exportXML.toString();
            long duration = System.currentTimeMillis() - startMillis;
            // Unlike writeHistoryEntry, this entry always stores the exported XML, whatever the
            // trackCacheUpdateXML property says.
            History history = new History(new Date(), "T", exportString, "S",
                "Configuration successfully exported as cache update XML in " + duration + " milliseconds.");
            // If this DB write throws, control goes to the catch block below, so the call fails
            // and the XML already built is not returned.
            DBAccess.writeToDB(history);
            TRACE.debugT(SIGNATURE, "Update history entry successfully written to DB.");
        }
        catch (Exception ex)
        {
            TRACE.catching(SIGNATURE, ex);
            String error = "Exporting test configuration failed. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            TestAccessException taex = new TestAccessException(error, ex);
            // With a null XML and an exception, writeHistoryEntry records status "E" and the
            // exception text.
            writeHistoryEntry(null, null, taex);
            throw taex;
        }
        // A placeholder is traced instead of the possibly large export XML.
        TRACE.exiting(SIGNATURE, "ExportDummyString");
        return exportString;
    }
    /**
     * Export all configuration from the cache as cache update XML.
     * @return the cache update XML for all cached configuration objects
     * @throws TestAccessException if the export failed
     */
    public static String exportAllConfiguration() throws TestAccessException
    {
    	//Constants-----------------------------------------
        final String SIGNATURE = "exportTestConfiguration()";
        //--------------------------------------------------
        TRACE.entering(SIGNATURE);
        List<CPAObject> list=new LinkedList<CPAObject>();
        try {
            // A lookup failure is rethrown with only its text as the message, without the cause
            // and without a history entry.
            list=LookupManager.getInstance().getAllCachedCPAObjects();
        } catch (Exception ex){TRACE.catching(SIGNATURE,ex); throw new TestAccessException(ex.toString()); }
        CPAObject[] objects=new CPAObject[list.size()];
        if (list.size()>0)
        	list.toArray(objects);
        // Filtering by type, metadata-first ordering and the history entry are all left to
        // exportTestConfiguration.
        String exportXML=exportTestConfiguration(objects);
        TRACE.exiting(SIGNATURE, "ExportDummyString");
       return exportXML;
    }

    /**
     * Parse all CPAObject IDs from the given cache update XML.
     * The object type is taken from the name of the element ending with "ObjectId",
     * without namespace prefix; only metadata, binding, channel, party and service
     * objects are returned.
     * @param cacheUpdateXML the cache update XML
     * @return List containing a String for each object in the format "objectType[ObjectID]"
     */
    private static List<String> parseObjectIdsFromCacheUpdateXML(String cacheUpdateXML)
    {
        //Constants-----------------------------------------
        final String SIGNATURE = "parseObjectIdsFromCacheUpdateXML(String)";
        //--------------------------------------------------
        TRACE.entering(SIGNATURE, new Object[] {
                "cacheUpdateXMLDummy"
        });
        List<String> objectIds = new LinkedList<String>();
        int startPos = 0;
        int endPos = 0;
        //Find all positions of the string "ObjectId>"
        while (startPos != -1)
        {
            // The search also finds closing tags, but the end of the loop skips past each closing
            // tag, so each element is read only once.
            startPos = cacheUpdateXML.indexOf("ObjectId>", startPos);
            if (startPos == -1)
            {
                break;
            }
            // The value ends at the next "</", so an ID element must hold plain text with no
            // nested elements.
            endPos = cacheUpdateXML.indexOf("</", startPos + 1);
            if (endPos == -1)
            {
                startPos = -1;
                break;
            }
            // The '<' found by lastIndexOf is not part of objectType, so types with and without a
            // namespace prefix are both matched against the accepted types.
            int tagStartPos = cacheUpdateXML.lastIndexOf("<", startPos);
            if (tagStartPos == -1)
            {
                startPos = -1;
                break;
            }
            // Example: for "<ChannelObjectId>abc</ChannelObjectId>", startPos is 8, tagStartPos is
            // 0 and endPos is 20, giving ID "abc" and type "Channel".
            String objectId = cacheUpdateXML.substring(startPos + "ObjectId>".length(), endPos);
            String objectType = cacheUpdateXML.substring(tagStartPos + 1, startPos);
            int nsSeperatorPos = objectType.indexOf(":");
            //if object type has a namespace, remove it
            if (nsSeperatorPos != -1)
            {
                // Example: "ns:ChannelObjectId" yields the type "ns:Channel", which becomes
                // "Channel" here.
                objectType = objectType.substring(nsSeperatorPos + 1, objectType.length());
            }
            if (objectType.equals("AdapterMetaData"))
            {
                objectType = "MetaData";
            }
            // Any type containing "Binding" collapses to "BINDING", so the name of the specific
            // binding element is not kept in the ID.
            if (objectType.indexOf("Binding") != -1)
            {
                objectType = "BINDING";
            }
            // equalsIgnoreCase accepts the "BINDING" set just above; channel, party and service
            // types must equal their CPAObjectType strings exactly, and all other types are
            // dropped.
            if ((objectType.equals("MetaData"))||(objectType.equalsIgnoreCase("Binding")) ||(objectType.equals(CPAObjectType.CHANNEL.toString())) || (objectType.equals(CPAObjectType.PARTY.toString()))
                || (objectType.equals(CPAObjectType.SERVICE.toString())))
            {
                // Duplicate IDs are kept, so a list can hold the same ID more than once.
                objectIds.add(objectType + "[" + objectId + "]");
            }
            // Moving to the '>' that ends the closing tag keeps that tag's own "ObjectId>" from
            // being matched as a new element.
            endPos = cacheUpdateXML.indexOf(">", endPos + 1);
            if (endPos == -1)
            {
                startPos = -1;
                break;
            }
            // If any search fails, the loop ends quietly and the IDs found so far are returned.
            startPos = endPos + 1;
        }
        TRACE.exiting(SIGNATURE, objectIds);
        return objectIds;
    }

    /**
     * Write history entry about test access to DB.
     * @param cacheUpdateXML the uploadet cache update XML
     * @param parseErrorInfo the DirectoryDataParseErrorInfo
     * @param taex the exception in case of errors
     */
    private static void writeHistoryEntry(String cacheUpdateXML, DirectoryDataParseErrorInfo parseErrorInfo,
        TestAccessException taex)
    {
        //Constants-----------------------------------------
        final String SIGNATURE = "writeHistoryEntry(String, DirectoryDataParseErrorInfo, Exception)";
        //--------------------------------------------------
        TRACE.entering(SIGNATURE, new Object[] {
                "cacheUpdateXMLDummy", parseErrorInfo, taex
        });
        try
        {
            // The property is read on every call; new Boolean(String) is true only for "true" in
            // any letter case, so the default "false" keeps the XML out of the history entry.
            boolean trackCacheUpdateXML = (new Boolean(StartupManager.getProperty("trackCacheUpdateXML", "false"))).booleanValue();
            String status = null; //possible values: S,E,W
            String confirmationString = null;
            // Error info takes priority: when both error info and an exception are passed, the
            // status comes from the error info and the exception is ignored.
            if (parseErrorInfo == null)
            {
                if (taex != null)
                {
                    status = "E";
                    confirmationString = taex.toString();
                } else {
                	// A plain success leaves the confirmation text null.
                	status = "S";
                }
            }
            else
            {
                confirmationString = parseErrorInfo.renderToXML();
                // A global error in the info turns the result into "E"; errors only on single
                // objects give "W".
                if (parseErrorInfo.hasGlobalError())
                {
                    status = "E";
                }
                else
                {
                    status = "W";
                }
            }
            History history = new History(new Date(), "T", trackCacheUpdateXML ? cacheUpdateXML : null, status,
                confirmationString);
            DBAccess.writeToDB(history);
            TRACE.debugT(SIGNATURE, "Update history entry successfully written to DB.");
        }
        catch (Exception ex)
        {
            TRACE.catching(SIGNATURE, ex);
            TRACE.errorT(SIGNATURE, "Writing update history entry to DB failed.");
        }
        TRACE.exiting(SIGNATURE);
    }

   /**
     * Requests a full refresh of the cache.
     * @return the DirectoryDataParseErrorInfo for tracking error. Can be <code>null</code>.
     */
    public static DirectoryDataParseErrorInfo requestFullRefresh()
    {
        //Constants-------------------------------
        final String SIGNATURE = "requestFullRefresh";
        //----------------------------------------

        TRACE.entering(SIGNATURE);

        DirectoryDataParseErrorInfo parseErrorInfo = null;
        CacheManager cacheManager = CacheManager.getInstance();
        try
        {
            // Unlike the upload path, no cluster lock is taken and no update callbacks are sent
            // here.
            parseErrorInfo = cacheManager.performCacheUpdate(true, false);
        }
        catch (CPAException e)
        {
            TRACE.errorT(SIGNATURE, "The request for full refresh failed.", e);
            // Because parseErrorInfo is still null here, the history entry gets status "E" with
            // the wrapped exception's text.
            writeHistoryEntry("", parseErrorInfo,
                new TestAccessException("The request for full refresh failed.", e));
        }
        TRACE.exiting(SIGNATURE);
        // A null return can mean either a refresh with no errors or a failed request; only the
        // trace and the history entry tell the two apart.
        return parseErrorInfo;
    }
}
