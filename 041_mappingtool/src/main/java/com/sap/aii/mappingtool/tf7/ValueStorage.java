package com.sap.aii.mappingtool.tf7;

import com.sap.aii.mapping.api.Attachment;
import com.sap.aii.mappingtool.tf3.rt.IMTMemManager;
import com.sap.aii.mappingtool.tf7.rt.MTXml;
import com.sap.aii.mappingtool.tf7.rt.xparser.IParserControl;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Provides source data queuing and queue control: <br/>
 * - An instance is implanted as a callback to the parser and passes to 
 *   output transformer queue the values needed by requests <br/>
 * - Watches memory usage and performs purging <br/>
 * - Switches threads and purges data if buffer space has ended <br/>
 * - Instances of the nested class Request -avoid creating duplicate queues
 * for same requests. <br/>
 */
public class ValueStorage implements IValueStorage, IMTMemManager {

  /**
   * Scales the estimated structure sizes on 64-bit JVMs, where references are twice as large.
   */
  private static int platformMult = 1;
  
  static 
  {
    try {
      String val = System.getProperty("sun.arch.data.model");
      if ("64".equals(val)) {
        platformMult = 2;
      }
    }
    catch (RuntimeException e) {
      ExceptionUtil.handleIgnoredException(e);
    } 
  }
  
  private static final Logger logger = Logger.getLogger(ValueStorage.class);
  
  /** Maximal used memory in  UDF bytes */
  public long maxUsed = 0;
  /** 
   * The transformation has been interrupted and needs a new parser pass 
   */
  protected boolean newPassNeeded = false; 
  /** 
   * Maximal size of the value buffer in UDF bytes
   */
  protected int  maxBufSize = Integer.MAX_VALUE;
  /** 
   * The used parser
   */
  protected IParserControl parser = null;

  
  /* Maps used during matching request values and callback nodes paths passed by parser
  */

  // Maps of requests and context matching
  private HashMap<String, LinkedList<ResultQueue>> asXmlNameMap = new HashMap<String, LinkedList<ResultQueue>>();
  private HashMap<String, LinkedList<ResultQueue>> contextMap = new HashMap<String, LinkedList<ResultQueue>>();
  private HashMap<String, LinkedList<ResultQueue>> fullNameMap = new HashMap<String, LinkedList<ResultQueue>>();

  private int lastPurged = 0;
  private int requestN = 0;
  private List<String> asXmls = new ArrayList<String>(3);
  private long strucSize = 0; // size for the data structures used for in memory queues
  
  // storage for queues
  private Map queueMap = new HashMap();
  private Map sameQueues = new HashMap();
  
  // registered synchro
  private SynchroObject synchro = null;

  /** 
   * Constructor
   * @param _synchro instance of the SynchroObject
   * @param _parser parser to be used
   */
  public ValueStorage(SynchroObject _synchro, IParserControl _parser) {
    synchro = _synchro;
    parser = _parser;
  }


  /** 
   * Processes change of context: flushes the data in the queue according 
   * to requests and context
   * @see com.sap.aii.mappingtool.tf7.ValueListener#addContext(java.lang.String)
   */
  public void addContext(String context) {

    LinkedList<ResultQueue> list = contextMap.get(context);
    // Contexts with no registered queue are ignored.
    if (list == null) return;
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      try {
        Object it = iter.next();
        ResultQueue item = (ResultQueue) it;
        item.addContextChange(context);
      }
      catch (Exception ex) {
        // A failure in one queue is logged so that the remaining queues still get the context
        // change.
        logger.log(ex);
      }
    }
  }
  
  /** 
   * Add a value to the queue and processes notification for switching contexts
   * @see com.sap.aii.mappingtool.tf7.ValueListener#addValue(java.lang.String, java.lang.Object)
   */
  public void addValue(String _fullName, Object _value) {
    // Text and attachments go to plain requests, MTXml to XML requests; any other value, including
    // null, is rejected.
    if ((_value instanceof String) || (_value instanceof Attachment)) {
      LinkedList<ResultQueue> list = fullNameMap.get(_fullName);
      if (list == null) return;
      Iterator iter = list.iterator();
      while (iter.hasNext()) {
        ResultQueue rq  = (ResultQueue) iter.next();
        rq.addResult(_value);
      }
      return;
    }
    
    if (_value instanceof MTXml) {
      LinkedList<ResultQueue> list = asXmlNameMap.get(_fullName);
      if (list == null) return;
      Iterator iter = list.iterator();
      while (iter.hasNext()) {
        ResultQueue rq  = (ResultQueue) iter.next();
        rq.addResult(_value);
      }
      return;
    }

    
    throw new IllegalArgumentException("Unexpected value " + (_value == null ? "<null>" : _value.toString()) 
        + " for node " + _fullName );
  }
  
  /**
   * Performs memory levels and queue control.
   * - On low memory levels switches threads for the remaining
   *   tasks to complete
   * - On even lower levels purges data
   * @param _parsed number of parsed bytes so far
   * 
   */
  public void checkMem(long _parsed) {

    long rused = calcMemUsed(_parsed);
   
    storeMax(rused);
    
    // Within budget nothing is done; above it, the output side either takes over or, when it is
    // blocked, data is purged.
    if (rused <= maxBufSize) {
      return;
    }
    
    if (synchro.isOutputBlocked()) {
      // Each purge drops one more queue, in descending request id, until the estimate fits.
      while (calcMemUsed(_parsed) > maxBufSize) {
        purge();
      }
    }
    else {
      synchro.switchThread();
    }
  }
  
  /** 
   * No need to be implemented
   * @see com.sap.aii.mappingtool.tf7.ValueListener#elementClosed(java.lang.String)
   */
  public void elementClosed(String name) {

    // empty
  }
  
  
  public List<String> getAsXmlPaths() {
    return asXmls;
  }

  /** 
   * @return allowed number od buffered bytes
   */
  public int getMaxSize() {
    return maxBufSize;
  }

  /** 
   * @see com.sap.aii.mappingtool.tf7.IValueStorage#getQueue(int)
   */
  public ResultQueue getQueue(int requestId) {

    Integer tmp = new Integer(requestId);
    return (ResultQueue) queueMap.get(tmp);
  }

  public boolean isNewPassNeeded() {
    return newPassNeeded;
  }
  
  /** 
   * Purges the value queue
   */
  public void purge()  {

    try {
      // lastPurged starts one above the highest id, so the first purge hits the last registered
      // request.
      lastPurged--;
      ResultQueue rq = getQueue(lastPurged);
      if (rq != null) {
        rq.purge();
      }
    }
    catch (OutOfMemoryError oom) {
      StringBuffer errorMessage = new StringBuffer();
      errorMessage.append("Buffer to small to perform transformation");
      errorMessage.append("Purge exception " + oom.toString());
      errorMessage.append("Dump:");
      errorMessage.append(fullNameMap);
      errorMessage.append(this);
      errorMessage.append(newPassNeeded);
      logger.fatal(errorMessage.toString());
      throw oom;
    }
    
    // Purged values are lost for this pass, so the parser must run again.
    setNewPassNeeded(true);
  }

  /**
   * See class description
   * @see com.sap.aii.mappingtool.tf7.IValueStorage#registerRequest(int, java.lang.String, java.lang.String, java.lang.String)
   */
  public void registerRequest(int requestId, String fullName, String baseContext, String stopMarker) {
    
    Request req = new Request(requestId, fullName, baseContext, stopMarker, false);
    req.register();
    // Requests are expected in ascending id order; lastPurged and requestN track the last one.
    lastPurged = requestId + 1;
    requestN = requestId;
  }

  /**
   * Registers a request for value as xml.
   * See class description.
   */
  public void registerXmlRequest(int requestId, String fullName, String baseContext, String stopMarker) {
    
    Request req = new Request(requestId, fullName, baseContext, stopMarker, true);
    req.register();
    lastPurged = requestId + 1;
    requestN = requestId;
  }

  /**
   * Clears all the resources for transfer to a new parser pass
   */
  public void reset() {

    newPassNeeded = false;
    Iterator iter = queueMap.values().iterator();
    while (iter.hasNext()) {
      ResultQueue item = (ResultQueue) iter.next();
      item.reset();
    }
    // Purging restarts from the top on the new pass.
    lastPurged = requestN + 1;
    synchro._notifyAll();
  
  }

  public void setBufferSize(int s) {
    
    maxBufSize = s;
  }

  public void setNewPassNeeded(boolean morePassNeeded) {
    newPassNeeded = morePassNeeded;
    parser.setMorePassNeeded(morePassNeeded);
  }
  
  /**
   * Estimates the used memory from the parsed bytes and the share of
   * values not yet consumed.
   * @param _parsed allocated bytes.
   * @return number of used bytes.
   */
  private long calcMemUsed(long _parsed) {
    
    // Share of values already consumed; for example 300 consumed of 400 added with 1000 parsed
    // bytes estimates 250 bytes still held. With nothing added the division is 0/0 and gives NaN.
    double ratio = (double) synchro.getConsumed() / (double) synchro.getAdded();
    double used = _parsed - ratio * _parsed;
    
    return (long) used;
  }
  
  private void storeMax(long _rused) {

    // Four bytes per queued but unconsumed entry, scaled for the platform together with the
    // structure estimate.
    long arraysSize = (synchro.getAdded() - synchro.getConsumed()) * 4;
    maxUsed = _rused + (arraysSize + strucSize) * platformMult;
  }

  /**
   * Helper class maintaining connection between request and buffer used for the 
   * requested values.
   *
   */
  private class Request
    
  {
    // requests data
    private String baseContext = "";
    private String fullName = "";
    private String stopMarker = "";
    private boolean asXml;
    private int id = 0;

    // queue data
    private Integer ri = null;
    private ResultQueue resq = null;


    public Request(int _id, String _fullName, String _baseContext, String _stopMarker, boolean _asXml) {
      
      id= _id;
      fullName = _fullName;
      stopMarker = _stopMarker;
      baseContext = _baseContext;
      asXml = _asXml;
    }

    public void purge() {

      resq.purge();
    }

    // register both queue and callback maps in the value storage
    public void register() {

      String qKey = getQKey();
      ResultQueue simQ = (ResultQueue) sameQueues.get(qKey);
      ri = new Integer(id);
      if (simQ == null) {
        // A request with the same path, context and XML flag shares the first queue's data instead
        // of buffering it twice.
        resq = new ResultQueue(stopMarker, synchro, fullName);
        resq.setId(id);
        strucSize = strucSize + stopMarker.length() * 2 + fullName.length() * 2 + 140 * platformMult;
      }
      else {
        resq = new ResultQueue(stopMarker, fullName, simQ.getQueue());
        strucSize = strucSize + stopMarker.length() * 2 + fullName.length() * 2 + 258 * platformMult;
      }
      
      resq.setCC(baseContext);
      queueMap.put(ri, resq);

      // Only the first queue of a group receives parser callbacks; sharing queues read its data.
      if (simQ == null) {
        if (asXml) {

          add(asXmlNameMap, fullName, resq);
          asXmls.add(fullName);
        }
        else {
          add(fullNameMap, fullName, resq);
        }
        add(contextMap, baseContext, resq);
        add(contextMap, stopMarker, resq);

        sameQueues.put(qKey, resq);
      }
    }

    // unregister request from the queue and callback maps
    public void remove() {
      
      remove(fullNameMap, fullName, resq);
      
      queueMap.remove(ri);
      remove(contextMap, baseContext, resq);
      remove(contextMap, stopMarker, resq);

    }
    
    private String getQKey() {
      // The separator keeps paths and contexts from running together into equal keys.
      return fullName + "%||%" + baseContext + "%||%" + asXml;
    }
    
    private void remove(HashMap<String, LinkedList<ResultQueue>> map, String key, ResultQueue value) {
      LinkedList<ResultQueue> list = map.get(key);
      if (list != null) {
        list.remove(value);
        if (list.isEmpty()) {
          // The key remains with a null list; add replaces it on reuse and lookups treat it as
          // absent.
          map.put(key, null);
        }
      }
    }
  }
  
  public boolean isQueueEmpty() {
    return queueMap.isEmpty();
  }

  private static void add(HashMap<String, LinkedList<ResultQueue>> map, String key, ResultQueue value) {
    LinkedList<ResultQueue> list = map.get(key);
    if (list == null) {
      list = new LinkedList<ResultQueue>();
      map.put(key, list);
    }
    list.addLast(value);
  }
}
