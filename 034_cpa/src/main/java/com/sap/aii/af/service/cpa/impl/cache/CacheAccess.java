/*
 * Reads the CPA cache contents and renders them as an HTML page, either for the local cluster node
 * or, for another node, by asking that node over cluster communication and reading its page back
 * from the DB. Local listings walk every cache region except "ALTERNATIVE", "PARTIAL" and
 * "Attributes" through the shared CacheManager instance. Cross-node reads rely on a cluster lock
 * named "WRITE_DB_LOCK" plus the node id: the reading side sets it before sending cluster event 8,
 * and putAllCachedCPAObjectsIntoTempDB writes to the DB only while the lock for its own node is
 * held. A separate lookup returns one object's full string form per node id.
 */
package com.sap.aii.af.service.cpa.impl.cache;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.db.ConnectionManager;
import com.sap.aii.af.service.cpa.impl.exception.CPAAccessException;
import com.sap.aii.af.service.cpa.impl.exception.CPACacheException;
import com.sap.aii.af.service.cpa.impl.exception.CPAClusterException;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.j2ee.sapengine630.ServiceFrameImpl;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.af.service.cpa.impl.util.StringEncoder;
import com.sap.engine.frame.cluster.ClusterElement;

import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Gives access to the contents of the CPA cache, either of the current node
 * or of another cluster node. Contents of other nodes are exchanged through
 * the DB, guarded by a cluster lock.
 */
public class CacheAccess
{
  /**
   * Identifier string passed to the Trace constructor below; it has no other use in this class.
   */
  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/CacheAccess.java#1 $";

  //Trace instance
  private static final Trace TRACE = new Trace(VERSION_ID);

  //The central instance of the CacheManager
  protected CacheManager cacheManager = null;

  /**
   * Binds to the CacheManager singleton at construction, so every method on this instance reads
   * the same cache.
   */
  public CacheAccess()
  {
    cacheManager = CacheManager.getInstance();
  }

  /**
   * This methods returns all CPAObjects currently cached in the CPA cache.
   *
   * @return this methods returns a LinkedList of all CPAObjects currently
   * cached in the cache.
   * @throws com.sap.aii.af.service.cpa.CPAException
   */
  public synchronized LinkedList<CPAObject> getAllCachedCPAObjects()
    throws CPAException
  {
    final String SIGNATURE = "getAllCachedCPAObjects()";
    TRACE.entering(SIGNATURE);
    LinkedList<CPAObject> cachedCPAObjects = new LinkedList<CPAObject>();

    // Callers get an exception rather than an empty list, so an empty result means an initialized
    // cache with no items in the listed regions.
    if (!cacheManager.initialized())
    {
      String error = "The CacheManager has not been initialized.";
      CPAAccessException cpaException = new CPAAccessException(error);
      TRACE.throwing(SIGNATURE, cpaException);
      throw cpaException;
    }

    // Regions are read in the order of cacheRegionDefinitions, and items are appended in that
    // order; the three excluded region names are skipped by exact, case-sensitive match.
    for (int i = 0; i < CacheManager.cacheRegionDefinitions.length; i++)
    {
      String regionName = CacheManager.cacheRegionDefinitions[i];

      if (!regionName.equals("ALTERNATIVE") &&
          !regionName.equals("PARTIAL") &&
          !regionName.equals("Attributes"))
      {
        //real CPAObjects
        cachedCPAObjects.addAll(cacheManager.getCacheItemsFromRegion(
            regionName));
      }
    }

    TRACE.exiting(SIGNATURE, cachedCPAObjects);
    return cachedCPAObjects;
  }

  /**
   * Builds an array whose first slot is the current node and whose remaining slots are the service
   * nodes in monitor order; with two service nodes the result has length 3, for example [current,
   * s1, s2].
   */
  public int[] getAllParticipants()
  {
    ClusterElement[] ce =
        ServiceFrameImpl.getServiceContext().getClusterContext().
        getClusterMonitor().getServiceNodes();

    ClusterElement c =
         ServiceFrameImpl.getServiceContext().getClusterContext().
         getClusterMonitor().getCurrentParticipant();

    int[] list = new int[ce.length + 1];
    //Add current node id also in list
    list[0] = c.getClusterId();

    for (int i = 1; i <= ce.length; i++)
    {
      list[i] = ce[i - 1].getClusterId();
    }

    return list;
  }

  /**
   * Returns the CPAObjects cached on the given cluster node, encoded as an
   * HTML page. For other nodes the page is requested via cluster
   * communication and read from the DB.
   *
   * @param nodeId cluster id of the node whose cache contents are requested
   * @return the HTML page, or an error text
   */
  public String getAllCachedCPAObjects(int nodeId)
  {
    // Result is never null: the final null check maps an unfilled page to a fixed error text.
    final String SIGNATURE = "getAllCachedCPAObjects(int nodeId)";
    TRACE.entering(SIGNATURE, new Object[]{new Integer(nodeId)});

    String encodedHTMLPage = "";
    LinkedList<CPAObject> cachedCPAObjects = new LinkedList<CPAObject>();

    if (!cacheManager.initialized())
    {
      encodedHTMLPage = "The CacheManager has not been initialized.";
    }
    else
    {
      String encodedHTMLPageAll = "";
      HashMap<String, Integer> summary = new HashMap<String, Integer>();
      ClusterElement currentNodeId =
           ServiceFrameImpl.getServiceContext().getClusterContext().
              getClusterMonitor().getCurrentParticipant();

      // Stays true only if nodeId matches neither the current node nor any entry from
      // getAllParticipants, which selects the invalid-node message below.
      boolean invalidnode = true;
      if (currentNodeId.getClusterId() == nodeId)
      {
        invalidnode = false;
        try
        {
          for (int i = 0; i < CacheManager.cacheRegionDefinitions.length; i++)
          {
            String regionName = CacheManager.cacheRegionDefinitions[i];

            if (!regionName.equals("ALTERNATIVE") &&
                !regionName.equals("PARTIAL") &&
                !regionName.equals("Attributes"))
            {
              //real CPAObjects
              cachedCPAObjects.addAll(cacheManager.getCacheItemsFromRegion(
                  regionName));
            }
          }

          // Counts objects per object name while appending each HTML-encoded representation; three
          // objects named A and one named B give summary {A=3, B=1}.
          for (CPAObject cpaObject : cachedCPAObjects)
          {
            //Get Summary
            String objName = cpaObject.getObjectName();
            if (summary.get(objName) != null)
            {
              summary.put(objName, new Integer(summary.get(objName).
                  intValue() + 1));
            }
            else
            {
              summary.put(objName, new Integer(1));
            }

            //Encode HTML page with CPAObjects
            encodedHTMLPageAll += "CPAObject: " +
                StringEncoder.HTMLEncode(cpaObject.getStringRepresentation()) +
                "<br>";
          }

          String headerdata = " <h2><b>Cluster Node Id : " + nodeId +
              "  </b><br>" +
              "<b>Time :  " + new Date() + " </b></h2>" +
              "<br><br>" +
              "<h3><b>Summary : </b></h3>" +
              "<br><br>";

          // HashMap iteration order is unspecified, so summary lines can appear in any order
          // between calls.
          Set<String> summaryKeys = summary.keySet();
          Iterator<String> summaryKeyIter = summaryKeys.iterator();

          while (summaryKeyIter.hasNext())
          {
            String key = summaryKeyIter.next();
            Integer value = summary.get(key);

            encodedHTMLPage += "<br>" + key + " : " + value;
          }

          // Page layout is header, then summary lines, then the per-object listing;
          // putAllCachedCPAObjectsIntoTempDB builds the same layout for the DB copy.
          encodedHTMLPage = headerdata + encodedHTMLPage + "<br><br><br>" +
              encodedHTMLPageAll;
        }
        catch (CPACacheException cpacex)
        {
          encodedHTMLPage =
              "Error happened while reading in memory cache contents. Reason : " +
              cpacex.getMessage();
          TRACE.errorT(SIGNATURE, encodedHTMLPage);
        }
      }
      else
      {
        // Null marks that nothing has been produced yet; the lock check and the communication step
        // each fill it only on their own outcome.
        int[] list = getAllParticipants();
        encodedHTMLPage = null;

        // The current node sits at index 0 of the list but never matches here, because that case
        // was handled in the branch above.
        for (int k = 0; k < list.length; k++)
        {
          if (nodeId == list[k])
          {
            invalidnode = false;
            Connection dbConnection = null;
            // A lock already held for this node means another reader is mid-exchange, so this
            // request reports busy instead of starting its own exchange.
            if (StartupManager.getClusterController().checkLock(
                "WRITE_DB_LOCK" + nodeId))
            {
              encodedHTMLPage =
                  "Other node is already reading this data. Please try after some time";
            }

            if (encodedHTMLPage == null)
            {
              try
              {
                // The lock must be set before the event is sent, because the target node's
                // putAllCachedCPAObjectsIntoTempDB writes only while the lock for its node id is
                // held.
                StartupManager.getClusterController().setSharedLock(
                    "WRITE_DB_LOCK" + nodeId);

                boolean success = StartupManager.getClusterController().
                    communicateCPACacheEvent(nodeId, 8, null);

                // If communication reports no success, the page stays null and the caller receives
                // the generic cluster-communication error text.
                if (success)
                {
                  dbConnection = ConnectionManager.getInstance().
                      getConnection(false);
                  encodedHTMLPage = DBAccess.readHTMLPageFromDB(dbConnection,
                      nodeId);
                }
              }
              catch (CPAClusterException cpaclex)
              {
                encodedHTMLPage =
                    "Error happened while doing performing communication. Reason : " +
                    cpaclex.getMessage();
                TRACE.errorT(SIGNATURE, encodedHTMLPage);
              }
              catch (CPADBException cpadbex)
              {
                encodedHTMLPage =
                    "Error happened while reading content from DB. Reason : " +
                    cpadbex.getMessage();
                TRACE.errorT(SIGNATURE, encodedHTMLPage);
              }
              finally
              {
                // Released in finally so that a failed exchange does not leave later readers of
                // this node reporting busy.
                StartupManager.getClusterController().releaseSharedLock(
                    "WRITE_DB_LOCK" + nodeId);
              }
            }
          }
        }
      }

      //The requested node is not part of the cluster
      if (invalidnode)
      {
        // Overrides whatever was computed, because invalidnode is true only when no participant
        // matched.
        encodedHTMLPage = "The specified node is invalid. Reasons : " +
            "<br>1. The node went down after request has been sent. " +
            "Requested node now wont appear in the node list " +
            "<br>2. CPA Service stopped after request has been sent. " +
            "Requested node now wont appear in the node list";
      }
    }

    //No data could be supplied
    if (encodedHTMLPage == null)
    {
      // Reached when the remote exchange reported no success and no exception set a message.
      encodedHTMLPage = "Cluster communication had problem. ";
    }

    TRACE.exiting(SIGNATURE, encodedHTMLPage);
    return encodedHTMLPage;
  }

  /**
   * This method will read cache content on same node as called, encode
   * that to HTML page and from there put that in DB for cross node read
   *
   * @return boolean return true if data successfully written to DB else false
   */
  public boolean putAllCachedCPAObjectsIntoTempDB()
  {
    final String SIGNATURE = "putAllCachedCPAObjectsIntoTempDB()";
    TRACE.entering(SIGNATURE);
    String encodedHTMLPage = "";
    String encodedHTMLPageAll = "";
    boolean result;

    // Uses this node's own cluster id, so the lock name checked below matches the one the
    // requesting node set for this node.
    int nodeId =
        ServiceFrameImpl.getServiceContext().getClusterContext().
        getClusterMonitor().getCurrentParticipant().getClusterId();
    HashMap<String, Integer> summary = new HashMap<String, Integer>();

    try
    {
      // Without the lock nothing is read or written and the method returns false.
      if (StartupManager.getClusterController().checkLock(
          "WRITE_DB_LOCK" + nodeId))
      {
        // Goes through the synchronized listing method, which throws CPAException if the cache is
        // not initialized; that exception is handled in the catch blocks below.
        LinkedList<CPAObject> cachedCPAObjects = getAllCachedCPAObjects();
        Connection dbConnection = ConnectionManager.getInstance().getConnection(
            false);

        for (CPAObject cpaObject : cachedCPAObjects)
        {
          //Get Summary
          String objName = cpaObject.getObjectName();
          if (summary.get(objName) != null)
          {
            summary.put(objName, new Integer(summary.get(objName).intValue() +
                1));
          }
          else
          {
            summary.put(objName, new Integer(1));
          }

          //Encode HTML page with CPAObjects
          encodedHTMLPageAll += "CPAObject: " +
              StringEncoder.HTMLEncode(cpaObject.getStringRepresentation()) +
              "<br>";
        }

        String headerdata = " <h2><b>Cluster Node Id : " + nodeId +
            "  </b><br>" +
            "<b>Time :  " + new Date() + " </b></h2>" +
            "<br><br>" +
            "<h3><b>Summary : </b></h3>" +
            "<br><br>";

        Set<String> summaryKeys = summary.keySet();
        Iterator<String> summaryKeyIter = summaryKeys.iterator();

        while (summaryKeyIter.hasNext())
        {
          String key = summaryKeyIter.next();
          Integer value = summary.get(key);

          encodedHTMLPage += "<br>" + key + " : " + value;
        }

        encodedHTMLPage = headerdata + encodedHTMLPage + "<br><br><br>" +
            encodedHTMLPageAll;

        // Stores the page under this node's id, from which the requesting node reads it with
        // readHTMLPageFromDB.
        DBAccess.writeHTMLPageToDB(dbConnection, encodedHTMLPage, nodeId);

        result = true;
      }
      else
      {
        result = false;
      }
    }
    catch (CPADBException cpadbex)
    {
      encodedHTMLPage =
          "Error happened while reading content from DB. Reason : " +
          cpadbex.getMessage();
      TRACE.errorT(SIGNATURE, encodedHTMLPage);
      result = false;
    }
    catch (CPAException cpaex)
    {
      encodedHTMLPage =
          "Error happened while reading in memory cache contents. Reason : " +
          cpaex.getMessage();
      TRACE.errorT(SIGNATURE, encodedHTMLPage);
      result = false;
    }

    TRACE.exiting(SIGNATURE, Boolean.valueOf(result));
    return result;
  }

  /**
   * Map keys are cluster ids; a null value means cluster communication with that node failed, and
   * a missing key means the local lookup threw or the cache is not initialized.
   */
  public HashMap<Integer,String> getCachedCPAObjectStringrepresentation(
      final String objectId, final CPAObjectType<CPAObject> objectType, final int nodeId)
  {
    /* Returns the string representation of the object per cluster node id.
     * A nodeId of -1 queries the current node and all service nodes.
     */
    HashMap<Integer,String> nodeObjectsString = new HashMap<Integer,String>();
    int currentNodeId = ServiceFrameImpl.getServiceContext().getClusterContext().
        getClusterMonitor().getCurrentParticipant().getClusterId();


    //Current node: look up locally
    if(currentNodeId == nodeId)
    {
      if (cacheManager.initialized())
      {
        String stringRepresentation;
        try
        {
          LookupManager lookupManager;
          lookupManager = LookupManager.getInstance();

          CPAObject object = lookupManager.getCPAObject(objectType,objectId);

          // Objects that are not CPAObjectImpl, including a null lookup result, are recorded as an
          // empty string rather than skipped.
          stringRepresentation =
              object instanceof CPAObjectImpl ? ((CPAObjectImpl)object).getFullStringRepresentation() : "";
          nodeObjectsString.put(nodeId,stringRepresentation);
        }
        catch(CPAException e)
        {
          // lookup failed, no entry for this node
        }
      }
    }
    else
    {
      int[] nodeIds ;
      // get from all nodes
      if(nodeId == -1)
      {
        // Recursing with the current node id runs the local branch, so the current node's entry
        // comes from the in-memory lookup rather than from cluster communication.
        nodeObjectsString.putAll(getCachedCPAObjectStringrepresentation(objectId,objectType,currentNodeId));
        ClusterElement[] clusterElements =
            ServiceFrameImpl.getServiceContext().getClusterContext().
            getClusterMonitor().getServiceNodes();

        // Only service nodes are queried remotely; the current node is already covered by the
        // recursive call.
        nodeIds = new int[clusterElements.length];
        for(int i=0; i< clusterElements.length; i++)
        {
          nodeIds[i] = clusterElements[i].getClusterId();
        }
      }
      else
      {
        // An id that is neither the current node nor -1 is queried directly, without checking
        // membership in the cluster; a failure yields a null entry.
        nodeIds = new int[]{nodeId};
      }

      for(int i=0; i < nodeIds.length ; i++)
      {
        try
        {
          // Each node is queried in turn, and one node failing does not stop the queries to the
          // remaining nodes.
          String objectRepresentation =
              StartupManager.getClusterController().communicateCPAObjectQueryEvent(
              nodeIds[i],
              objectId,
              objectType);
          nodeObjectsString.put(nodeIds[i],objectRepresentation);
        }
        catch(CPAClusterException e)
        {
          // Keeps the node id in the result with a null value so callers can tell a failed node
          // apart from one that was never queried.
          nodeObjectsString.put(nodeIds[i],null);
        }
      }
    }
    return nodeObjectsString;
  }
}
