package com.sap.aii.af.service.cpa.impl.cache.directory;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.LocalDocumentContext;
import com.sap.aii.af.service.cpa.A1ObjectProperties;
import com.sap.aii.af.service.cpa.AlertConsumer;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.ConditionFragment;
import com.sap.aii.af.service.cpa.Extractor;
import com.sap.aii.af.service.cpa.Interface;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.MappingRecvDetermination;
import com.sap.aii.af.service.cpa.NamespaceMapping;
import com.sap.aii.af.service.cpa.ParamMappingCPAObject;
import com.sap.aii.af.service.cpa.ReceiverAssignment;
import com.sap.aii.af.service.cpa.ReceiverConfiguration;
import com.sap.aii.af.service.cpa.ReceiverInAssignment;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.cache.directory.helper.PipelineConfigurationHandler;
import com.sap.aii.af.service.cpa.impl.callback.CallbackManager;
import com.sap.aii.af.service.cpa.impl.cluster.ClusterController;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.db.CacheDBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAClusterException;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.object.ParamMappingCPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.af.service.cpa.impl.util.ParamMappingHelper;
import com.sap.aii.af.service.cpa.impl.util.StringEncoder;

import java.sql.Connection;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the directory cache update XML. It collects the parsed
 * changes and puts them into the cache, the database and the cluster.
 */
public class DirectoryDataSAXHandler extends DefaultHandler {

  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/DirectoryDataSAXHandler.java#1 $");

  private StringBuilder currentSAXString = null;

  private LocalDocumentContext context = null;

  private boolean tagOpen;

  private boolean inAttributes;

  private boolean inMetaData;

  private boolean inHeaderMapping;

  private StringBuilder attributesXMLBuffer = null;

  private StringBuilder headerMappingXML = null;

  private Stack<String> attributesStack;

  private String lExtractor;

  private String rExtractor;

  private List<ParamMappingHelper> tempParamObjs = null;

  private CacheManager cacheManager;

  private CallbackManager callbackManager;

  private LookupManager lookupManager;

  private Connection connection = null;

  private LinkedList<CPAObject> transactionalCacheUpdateObjects = null;

  private LinkedList<CPAObject> transactionalCacheDeleteObjects = null;

  private LinkedList<CPAObject> transactionalCallbackObjects = null;

  private LinkedList<CPAObject> transactionalCallbackObjectsDel = null;

  private LinkedList<Integer> transactionalCallbackMethodTypes = null;

  /**
   * Removes all linked ojects (i.e. extractors) in case the root object (i.e.
   * interface-determination) is removed from the cache.
   *
   * The objects are removed in the following order: receiver configurations
   * (with their extractors), parameter mappings, interface determinations,
   * interfaces, bindings, condition fragments (with their extractors),
   * namespace mappings, receiver in-assignments, receiver assignments,
   * mapping receiver determinations, A1 object properties and finally the
   * pipeline configuration.
   */
  private void removeAllInOne(String objectId) throws Exception {
    final String SIGNATURE = "removeAllInOne()";
    TRACE.entering(SIGNATURE);

    // Receiver configurations and parameter mappings share this try block. An exception while
    // walking the receiver configurations therefore also skips the parameter mappings, while each
    // later object type has its own block and still runs.
    try {
      // removing from recvr config
      Collection<ReceiverConfiguration> recvConfigs = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.RECEIVER_CONFIGURATION, objectId);
      for (ReceiverConfiguration recvConfig : recvConfigs) {
        // The extractor ids are read before the configuration itself is deleted, and the
        // extractors are removed first.
        String partyExtractorId = recvConfig.getPartyExtractorId();
        String partyAgencyExtractorId = recvConfig.getPartyAgencyExtractorId();
        String partySchemaExtractorId = recvConfig.getPartySchemaExtractorId();
        String serviceExtractorId = recvConfig.getServiceExtractorId();
        if (partyExtractorId != null) {
          removeExtractor(partyExtractorId);
        }

        if (partyAgencyExtractorId != null) {
          removeExtractor(partyAgencyExtractorId);
        }

        if (partySchemaExtractorId != null) {
          removeExtractor(partySchemaExtractorId);
        }

        if (serviceExtractorId != null) {
          removeExtractor(serviceExtractorId);
        }

        // The database row is deleted at once on the shared connection. The cache removal is only
        // queued and is applied later by putParsedObjsIntoCacheAndBroadcast. Only objects that are
        // currently cached are queued, so the delete list never holds items the cache lacks.
        DBAccess.deleteFromDB(recvConfig, connection);
        if (cacheManager.cacheItemExists(recvConfig)) {
          transactionalCacheDeleteObjects.add(recvConfig);
        }
      }

      // removing the parameter mappings
      Collection<ParamMappingCPAObject> paramMappingObjs = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.PARAMETERMAPPING, objectId);
      for (ParamMappingCPAObject paramMappingCPAObject : paramMappingObjs) {
        // Each parameter mapping gets its own try, so one failing delete does not stop the rest of
        // the loop.
        try {
          DBAccess.deleteFromDB(paramMappingCPAObject, connection);
          if (cacheManager.cacheItemExists(paramMappingCPAObject)) {
            transactionalCacheDeleteObjects.add(paramMappingCPAObject);
          }
        } catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
        }
      }

    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // removing from interf det
      Collection<InterfaceDetermination> ifceDets = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.INTERFACE_DETERMINATION, objectId);
      for (InterfaceDetermination ifceDet : ifceDets) {
        DBAccess.deleteFromDB(ifceDet, connection);
        if (cacheManager.cacheItemExists(ifceDet)) {
          transactionalCacheDeleteObjects.add(ifceDet);
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      Collection<Interface> ifs = lookupManager.getCPAObjectsByPartialKey(InternalCPAObjectType.INTERFACE,
          objectId);
      for (Interface interf : ifs) {
        DBAccess.deleteFromDB(interf, connection);
        if (cacheManager.cacheItemExists(interf)) {
          transactionalCacheDeleteObjects.add(interf);
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // removing from binding
      Collection<Binding> a1Bindings = lookupManager.getCPAObjectsByPartialKey(CPAObjectType.BINDING,
          objectId);
      for (Binding binding : a1Bindings) {
        removeBinding(binding.getObjectId());
      }

    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {

      // removing the condition fragments and their extractors
      Collection<ConditionFragment> condFrgmnts = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.CONDITION_FRAGMENT, objectId);
      for (ConditionFragment conditionFragment : condFrgmnts) {

        // These locals hide the lExtractor and rExtractor fields, so the parse state in the fields
        // is left untouched.
        String lExtractor = conditionFragment.getLExtractorId();
        String rExtractor = conditionFragment.getRExtractorId();

        if (lExtractor != null) {
          removeExtractor(lExtractor);
        }

        if (rExtractor != null) {
          removeExtractor(rExtractor);
        }

        DBAccess.deleteFromDB(conditionFragment, connection);
        if (cacheManager.cacheItemExists(conditionFragment)) {
          transactionalCacheDeleteObjects.add(conditionFragment);
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // removing from namespace mapping
      Collection<NamespaceMapping> namespaceMappings = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.NAMESPACE_MAPPING, objectId);

      for (NamespaceMapping namespaceMapping : namespaceMappings) {
        DBAccess.deleteFromDB(namespaceMapping, connection);
        if (cacheManager.cacheItemExists(namespaceMapping)) {
          transactionalCacheDeleteObjects.add(namespaceMapping);
        }
      }

    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // Receiver In Assignment
      Collection<ReceiverInAssignment> receiverInAssignments = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.RECEIVER_IN_ASSIGNMENT, objectId);
      for (ReceiverInAssignment receiverInAssignment : receiverInAssignments) {
        DBAccess.deleteFromDB(receiverInAssignment, connection);
        if (cacheManager.cacheItemExists(receiverInAssignment)) {
          transactionalCacheDeleteObjects.add(receiverInAssignment);
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // Receiver Assignment
      Collection<ReceiverAssignment> receiverAssignments = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.RECEIVER_ASSIGNMENT, objectId);
      for (ReceiverAssignment receiverAssignment : receiverAssignments) {
        DBAccess.deleteFromDB(receiverAssignment, connection);
        if (cacheManager.cacheItemExists(receiverAssignment)) {
          transactionalCacheDeleteObjects.add(receiverAssignment);
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // Mapping receiver determinations
      Collection<MappingRecvDetermination> mappingRecvDeterminations = lookupManager.getCPAObjectsByPartialKey(
          InternalCPAObjectType.MAP_RECV_DETERMINATION, objectId);

      for (MappingRecvDetermination mappingRecvDetermination : mappingRecvDeterminations) {
        DBAccess.deleteFromDB(mappingRecvDetermination, connection);
        if (cacheManager.cacheItemExists(mappingRecvDetermination)) {
          transactionalCacheDeleteObjects.add(mappingRecvDetermination);
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    try {
      // removing A1ObjectProperties
      A1ObjectProperties a1ObjectProperties = lookupManager.getCPAObject(
          InternalCPAObjectType.A1O_PROPS, objectId);
      DBAccess.deleteFromDB(a1ObjectProperties, connection);

      if (cacheManager.cacheItemExists(a1ObjectProperties)) {
        transactionalCacheDeleteObjects.add(a1ObjectProperties);
      }

    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    // This call is outside any try block, so an exception here leaves removeAllInOne, while every
    // earlier removal step only traces its errors and goes on.
    PipelineConfigurationHandler.removePipelineConfiguration(objectId,
        lookupManager, cacheManager, connection,
        transactionalCacheDeleteObjects);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Removes one extractor from the database and queues it for cache removal if it is cached. Any
   * exception is traced and swallowed, so callers always continue with their remaining objects.
   */
  private void removeExtractor(String objectId) {
    final String SIGNATURE = "removeExtractor()";
    TRACE.entering(SIGNATURE);

    try {
      Extractor extractor = lookupManager.getCPAObject(InternalCPAObjectType.EXTRACTOR, objectId);

      DBAccess.deleteFromDB(extractor, connection);

      if (cacheManager.cacheItemExists(extractor)) {
        transactionalCacheDeleteObjects.add(extractor);
      }

    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }

    TRACE.exiting(SIGNATURE);
  }

  @Override
  public void startDocument() throws SAXException {
    // Every queue is replaced at the start of each document, so each parse begins empty. Results
    // of an earlier parse are lost unless they were put into the cache first.
    transactionalCacheUpdateObjects = new LinkedList<CPAObject>();
    transactionalCacheDeleteObjects = new LinkedList<CPAObject>();
    transactionalCallbackObjects = new LinkedList<CPAObject>();
    transactionalCallbackObjectsDel = new LinkedList<CPAObject>();
    transactionalCallbackMethodTypes = new LinkedList<Integer>();
    attributesStack = new Stack<String>();

    context = new LocalDocumentContext(2);
    context.startDocument();
  }

  @Override
  public void endDocument() throws SAXException {
    final String SIGNATURE = "endDocument()";
    TRACE.entering(SIGNATURE);
    try {
      // ESR mappings are built only once the whole document is parsed. A failure is rethrown as
      // SAXException so the parse aborts, and context.endDocument is then not called.
      createESRMappings();
    } catch (CPAException e) {
      throw new SAXException("Could not create ESR mappings!", e);
    }
    TRACE.infoT(SIGNATURE, "Cache update XML successfully parsed.");
    context.endDocument();
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Applies the queued changes. Removals run before additions, so an object both deleted and
   * re-added ends up in the cache. Next comes the batched database write, then the cluster refresh
   * event, and finally the callbacks, deletions before updates. Cluster and database errors are
   * wrapped in CPAException. The write connection is always closed in the finally block.
   */
  public void putParsedObjsIntoCacheAndBroadcast(
      final boolean isFullRefresh) throws CPAException {
    final String SIGNATURE = "putParsedObjsIntoCacheAndBroadcast(boolean)";
    TRACE.entering(SIGNATURE);

    ClusterController cc = StartupManager.getClusterController();
    CacheDBAccess cacheDBAccess = null;
    try {
      TRACE.debugT(SIGNATURE,
          "Updating memory cache for transactional cache update.");
      cc.updateCache(13);

      cacheDBAccess = new CacheDBAccess();
      cacheDBAccess.setPreparedStatementForWrite();
      // The full-refresh mark is set before any cache event is batched on this access object.
      if (isFullRefresh) {
        // mark the cache data as coming from a full refresh
        cacheDBAccess.setFullRefresh(1);
      }
      //1) Perform cache remove operations
      for (Iterator<CPAObject> iter = transactionalCacheDeleteObjects.iterator(); iter.hasNext();) {
        CPAObject curTransObject = iter.next();
        // For removals the party notification comes before the cache item is removed. For updates
        // it comes after the item is added.
        callbackManager.performPartyEventNotification(curTransObject.getObjectId(), 2);
        cacheManager.removeCacheItem(curTransObject);
        StartupManager.getClusterController().communicateCPAObjectCacheEvent(
            curTransObject, 3, cacheDBAccess);
      }

      //2) Perform cache update operations
      for (Iterator<CPAObject> iter = transactionalCacheUpdateObjects.iterator(); iter.hasNext();) {
        CPAObject curTransObject = iter.next();
        cacheManager.addCacheItem(curTransObject);
        StartupManager.getClusterController().communicateCPAObjectCacheEvent(
            curTransObject, 1,
            cacheDBAccess);
        callbackManager.performPartyEventNotification(curTransObject.getObjectId(), 2);
      }

      // write the batched cache data
      if (cacheDBAccess != null) {
        cacheDBAccess.executeBatchWrite();
      }

      // Inform all the other cluster members on the updation of the cache
      if (isFullRefresh) {
        // The refresh event is sent only after the batch write has run without throwing.
        StartupManager.getClusterController().broadcastFullRefreshEvent();
      } else {
        StartupManager.getClusterController().communicateDeltaRefreshEvent();
      }

      //3) Perform registered callback methods
      TRACE.debugT(SIGNATURE, "Processing registered callback methods.");

      /*
       * A) Process callbacks for deletions
       */
      for (Iterator<CPAObject> iter = transactionalCallbackObjectsDel.iterator(); iter.hasNext();) {
        CPAObject curObj = iter.next();
        // Callbacks are chosen by object name. Objects of any other type get no callback here.
        if (curObj.getObjectName().equals(CPAObjectType.CHANNEL.toString())) {

          callbackManager.performChannelCallback((Channel) curObj, 3);
        } else if (curObj.getObjectName().equals(
            InternalCPAObjectType.ADAPTERTYPE_METADATA.toString())) {

          callbackManager.performMetadataCallback((AdapterTypeMetaData) curObj, 3);

        } else if (curObj.getObjectName().equals(
            InternalCPAObjectType.ALERT_CONSUMER.toString())) {
          callbackManager.performAlertRuleCallback((AlertConsumer) curObj, 3);
        }

      }

      /*
       * B) Process callbacks for update/insert
       */
      Iterator<Integer> typesIter = transactionalCallbackMethodTypes.iterator();
      for (Iterator<CPAObject> iter = transactionalCallbackObjects.iterator(); iter.hasNext();) {
        CPAObject curObj = iter.next();
        // Callback types are read in step with the callback objects, so
        // transactionalCallbackMethodTypes must hold exactly one entry per callback object, in the
        // same order. A shorter list throws NoSuchElementException, and a list out of order pairs
        // objects with the wrong type.
        int curType = typesIter.next().intValue();
        if (curObj.getObjectName().equals(CPAObjectType.CHANNEL.toString())) {

          callbackManager.performChannelCallback((Channel) curObj, curType);
        } else if (curObj.getObjectName().equals(
            InternalCPAObjectType.ADAPTERTYPE_METADATA.toString())) {
          callbackManager.performMetadataCallback((AdapterTypeMetaData) curObj,
              curType);

        } else if (curObj.getObjectName().equals(
            InternalCPAObjectType.ALERT_CONSUMER.toString())) {
          callbackManager.performAlertRuleCallback((AlertConsumer) curObj,
              curType);
        }

      }
    } catch (CPAClusterException ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not update cluster. Reason: " + ex;
      CPAException cpaException = new CPAException(error, ex);
      TRACE.throwing(SIGNATURE, cpaException);
      throw cpaException;
    } catch (CPADBException ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not update db. Reason: " + ex;
      CPAException cpaException = new CPAException(error, ex);
      TRACE.throwing(SIGNATURE, cpaException);
      throw cpaException;
    } finally {
      if (cacheDBAccess != null) {
        cacheDBAccess.closeConnection();
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Runs the same remove, add and write steps as putParsedObjsIntoCacheAndBroadcast, but sets no
   * full-refresh mark, sends no refresh event and has no alert consumer callbacks. The connection
   * is closed only after the batch write returns normally.
   */
  public void putParsedObjsIntoCacheAndBroadcastTest()
      throws CPAException {
    final String SIGNATURE = "putParsedObjsIntoCacheAndBroadcast(boolean)";
    TRACE.entering(SIGNATURE);

    ClusterController cc = StartupManager.getClusterController();
    try {
      TRACE.debugT(SIGNATURE,
          "Updating memory cache for transactional cache update.");
      cc.updateCache(13);
      CacheDBAccess cacheDBAccess = null;
      cacheDBAccess = new CacheDBAccess();
      cacheDBAccess.setPreparedStatementForWrite();
      //1) Perform cache remove operations
      for (Iterator<CPAObject> iter = transactionalCacheDeleteObjects.iterator(); iter.hasNext();) {
        CPAObject curTransObject = iter.next();
        callbackManager.performPartyEventNotification(curTransObject.getObjectId(), 2);
        cacheManager.removeCacheItem(curTransObject);
        StartupManager.getClusterController().communicateCPAObjectCacheEvent(
            curTransObject, 3, cacheDBAccess);
      }

      //2) Perform cache update operations
      for (Iterator<CPAObject> iter = transactionalCacheUpdateObjects.iterator(); iter.hasNext();) {
        CPAObject curTransObject = iter.next();
        cacheManager.addCacheItem(curTransObject);
        StartupManager.getClusterController().communicateCPAObjectCacheEvent(
            curTransObject, 1,
            cacheDBAccess);
        callbackManager.performPartyEventNotification(curTransObject.getObjectId(), 2);
      }

      // write the batched cache data
      if (cacheDBAccess != null) {
        cacheDBAccess.executeBatchWrite();
        cacheDBAccess.closeConnection();
      }

      //3) Perform registered callback methods
      TRACE.debugT(SIGNATURE, "Processing registered callback methods.");

      /*
       * A) Process callbacks for deletions
       */
      for (Iterator<CPAObject> iter = transactionalCallbackObjectsDel.iterator(); iter.hasNext();) {
        CPAObject curObj = iter.next();
        if (curObj.getObjectName().equals(CPAObjectType.CHANNEL.toString())) {

          callbackManager.performChannelCallback((Channel) curObj, 3);
        } else if (curObj.getObjectName().equals(
            InternalCPAObjectType.ADAPTERTYPE_METADATA.toString())) {

          callbackManager.performMetadataCallback((AdapterTypeMetaData) curObj, 3);

        }

      }

      /*
       * B) Process callbacks for update/insert
       */
      Iterator<Integer> typesIter = transactionalCallbackMethodTypes.iterator();
      for (Iterator<CPAObject> iter = transactionalCallbackObjects.iterator(); iter.hasNext();) {
        CPAObject curObj = iter.next();
        // As above, each callback object consumes exactly one entry of the types list.
        int curType = typesIter.next().intValue();
        if (curObj.getObjectName().equals(CPAObjectType.CHANNEL.toString())) {

          callbackManager.performChannelCallback((Channel) curObj, curType);
        } else if (curObj.getObjectName().equals(
            InternalCPAObjectType.ADAPTERTYPE_METADATA.toString())) {
          callbackManager.performMetadataCallback((AdapterTypeMetaData) curObj,
              curType);

        }

      }
    } catch (CPAClusterException ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not update cluster. Reason: " + ex;
      CPAException cpaException = new CPAException(error, ex);
      TRACE.throwing(SIGNATURE, cpaException);
      throw cpaException;
    } catch (CPADBException ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not update db. Reason: " + ex;
      CPAException cpaException = new CPAException(error, ex);
      TRACE.throwing(SIGNATURE, cpaException);
      throw cpaException;
    }

    TRACE.exiting(SIGNATURE);
  }

  @Override
  public void characters(final char[] buf, final int off, final int len)
      throws SAXException {
    // The document context gets every character chunk, whatever buffer the text is also routed to
    // below.
    context.characters(buf, off, len);

    // Text inside attributes or metadata is collected as XML text, encoded where needed so that
    // reserved characters stay escaped in the rebuilt fragment. Attributes and metadata take
    // precedence over header mapping, and both take precedence over plain element text.
    if (inAttributes || inMetaData) {
      if (StringEncoder.isHTMLEncodeRequired(buf, off, len)) {
        attributesXMLBuffer.append(StringEncoder.HTMLEncode(new String(buf, off,
            len)));
      } else {
        attributesXMLBuffer.append(buf, off, len);
      }

    } else if (inHeaderMapping) {
      if (StringEncoder.isHTMLEncodeRequired(buf, off, len)) {
        headerMappingXML.append(StringEncoder.HTMLEncode(new String(buf, off,
            len)));
      } else {
        headerMappingXML.append(buf, off, len);
      }
    } else if (tagOpen) {
      // The buffer is created lazily and appended to, because SAX may deliver one text node in
      // several chunks.
      if (currentSAXString == null) {
        currentSAXString = new StringBuilder();
      }
      currentSAXString.append(buf, off, len);
    }
  }

  /**
   * Binds the pending parameter mappings to the id of the given interface determination.
   */
  private void updateParamMappingDS(final String a1ObjectId,
      final InterfaceDetermination interfaceDeterminationObj) throws CPAException {
    updateParamMappingDS(a1ObjectId, interfaceDeterminationObj.getObjectId());
  }

  /**
   * Turns the pending parameter helpers into parameter mapping objects tied to referenceObjectId.
   * Each one is queued for the cache and written to the database at once. A null list means
   * nothing is pending. Resetting it to null ensures the helpers are attached to only one
   * reference object.
   */
  private void updateParamMappingDS(final String a1ObjectId,
      final String referenceObjectId) throws CPAException {
    if (tempParamObjs != null) {
      for (ParamMappingHelper paramHelper : tempParamObjs) {
        ParamMappingCPAObjectImpl cpaObjectImpl = new ParamMappingCPAObjectImpl(
            paramHelper.getParamPropertyId(), referenceObjectId, a1ObjectId,
            paramHelper.getParamPropertyName(),
            paramHelper.getParamPropertyType(),
            paramHelper.getParamPropertyValue());
        transactionalCacheUpdateObjects.add(cpaObjectImpl);
        DBAccess.modifyOrWriteDB(cpaObjectImpl, connection);
      }
      tempParamObjs = null;
    }
  }
}
