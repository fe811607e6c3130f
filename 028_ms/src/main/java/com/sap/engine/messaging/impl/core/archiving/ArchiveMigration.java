package com.sap.engine.messaging.impl.core.archiving;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.util.flags.FlagController;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.util.ChunkedByteArrayOutputStream;
import com.sap.archtech.archconn.ArchCommand;
import com.sap.archtech.archconn.ArchResponse;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.ArchSessionFactory;
import com.sap.archtech.archconn.exceptions.ArchServiceException;
import com.sap.archtech.archconn.exceptions.MethodNotApplicableException;
import com.sap.archtech.archconn.exceptions.SessionHandlingException;
import com.sap.archtech.archconn.exceptions.UnsupportedCommandException;
import com.sap.archtech.archconn.util.URI;
import com.sap.archtech.archconn.values.IndexPropDescription;
import com.sap.archtech.archconn.values.IndexPropValues;
import com.sap.archtech.archconn.values.ResourceData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Migrates the archive index of the archived messages from the old index <code>index_xi_af_msg</code>
 * to the new index <code>index_bc_msg</code>. After all archived resources have been processed the
 * old index is dropped and the archive migrated flag is stored.
 */
public class ArchiveMigration {

  private static final String VERSION_ID =
      "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/ArchiveMigration.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Only static methods are used, so the class is never instantiated.
   */
  private ArchiveMigration() {
    final String SIGNATURE = "ArchiveMigration()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Checks whether an index with the passed name exists on the archive.
   *
   * @param indexName Name of the index
   * @return <code>true</code> if the index exists else <code>false</code>
   * @throws MessagingException if the check failed
   */
  public static boolean indexExists(String indexName) throws MessagingException {
    // Opens and closes its own session, unlike checkIfIndexExists, which works on the caller's
    // session.
    final String SIGNATURE = "indexExists(String)";
    TRACE.entering(SIGNATURE, new Object[] { indexName });
    boolean exists = false;
    ArchSession archSession = null;
    ArchResponse resp = null;
    try {
      ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
      archSession = archSessionFactory.getSession("archuser", "xi_af_msg");
      archSession.open();
      ArchCommand command = archSession.createCommand("indexdescribe");
      command.addParam("index_name", indexName);
      command.execute();
      resp = command.getResponse();
      int stCode = resp.getStatusCode();
      TRACE.debugT(
          SIGNATURE,
          "Command IndexDescribe returned with response {0} and statusCode {1}.",
          new Object[] { resp, new Integer(stCode) });
      // Status 200 means the index exists and 488 that it does not. Any other code is raised as a
      // failure, so a failed describe never comes back as false.
      if ((stCode != 200) && (stCode != 488)) {
        String error =
            "XML DAS INDEXDESCRIBE command failed with ErrorCode: " + resp.getStatusCode()
                + "; ErrorText: " + resp.getErrorMessage();
        TRACE.errorT(SIGNATURE, error);
        throw new MessagingException(error);
      }

      // according to the status code -> set the return value
      exists = stCode == 200;

      // close the archiving session for this execution
      archSession.close();
    } catch (MessagingException ex) {
      // Rethrown as is, so the generic handler below does not wrap the status-code error a second
      // time.
      throw ex;
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Failed to call index describe. Reason: " + ex;
      TRACE.errorT(SIGNATURE, error);
      if (archSession != null) {
        try {
          // After a failure the session is cancelled rather than closed. An error while cancelling
          // is only traced, so the caller sees the original failure.
          archSession.cancel();
        } catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
        }
      }
      throw new MessagingException(error);
    }
    TRACE.exiting(SIGNATURE);
    return exists;
  }


  /**
   * Start the actual archive migration.<BR>
   *
   * @return the number of successfully migrated messages
   */
  public static int execute() throws Exception {

    final String SIGNATURE = "execute()";
    int migratedCount = 0; // return value
    ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
    ArchSession archSession = archSessionFactory.getSession("archuser", "xi_af_msg");

    TRACE.debugT(SIGNATURE, "Unqualified archiving session created, working on archset home {0}.",
        new Object[] { archSession.getArchsethome() });
    // We check whether migration is already done or not --> by checking the xi_af_msg Index
    boolean indexFound = checkIfIndexExists(archSession, "index_xi_af_msg");
    if (!indexFound) {
      TRACE.debugT(SIGNATURE, "Archive index index_xi_af_msg does not exists no migration required.");
      archSession.close();
      TRACE.exiting(SIGNATURE);
      return migratedCount;
    }
    // check if the new Index index_bc_msg exists
    // if not then create it
    createMsgIndex(archSession);
    // now that we are sure that index_bc_msg is created! We can now migrate all messages to the

    // index_bc_msg table
    ArchCommand command = archSession.createCommand("list");
    // Lists the collections below the archive set home. Each collection is then listed one level
    // deep for its resources in executeCollectionLoop.
    command.addParam(archSession.getArchsethome("xi_af_msg"));
    command.addParam("list_range", "col");
    command.addParam("recursive ", "Y");
    command.execute();
    ArchResponse archResp = command.getResponse();
    int stcode = archResp.getStatusCode();

    if (stcode != 200) {
      String error =
          "XML DAS SELECT command failed with ErrorCode: " + archResp.getStatusCode()
              + "; ErrorText: " + archResp.getErrorMessage();
      TRACE.errorT(SIGNATURE, error);
      throw new Exception(error);
    }
    if (stcode == 200) {
      ArrayList reslist = archResp.getResourceData();
      if (reslist != null) {
        TRACE.debugT(SIGNATURE, "Outer List obtained -->" + reslist.size());
        for (int i = 0; i < reslist.size(); i++) {

          ResourceData res = (ResourceData) reslist.get(i);
          // An exception from any collection ends the run here, before the old index is dropped
          // and the flag is stored. A later run walks everything again and skips resources that
          // already have an entry.
          migratedCount += executeCollectionLoop(archSession, res);
        }
      } // over all the collections
      // message migration finished, remove the old index
      dropOldIndex(archSession);
    }

    TRACE.debugT(SIGNATURE, "Successfully migrated the archive index for {0} messages.",
        new Object[] { "" + migratedCount });
    // Stored only after the old index was dropped, so the flag never claims a migration that
    // stopped part way.
    FlagController.storeFlagValue("ArchiveMigratedFlag", "true");
    // close the archiving session for this execution
    archSession.close();
    TRACE.exiting(SIGNATURE);

    return migratedCount;
  }


  /**
   * Indexes every resource directly inside the given collection and returns how many new entries
   * were written. Resources that already have an entry in index_bc_msg are skipped and not
   * counted, so repeating the walk inserts no duplicates.
   */
  private static int executeCollectionLoop(ArchSession archSession, ResourceData res)
      throws Exception {
    String SIGNATURE = "executeCollectionLoop()";
    int migratedCount = 0;
    ArchCommand archCommList = archSession.createCommand("list");
    archCommList.addParam(res.getUri());
    archCommList.addParam("list_range", "res");
    archCommList.addParam("recursive ", "N");

    archCommList.execute();
    ArchResponse archResp = archCommList.getResponse();
    int stcode = archResp.getStatusCode();

    if (stcode != 200) {
      String error =
          "XML DAS SELECT command failed with ErrorCode: " + archResp.getStatusCode()
              + "; ErrorText: " + archResp.getErrorMessage();
      TRACE.errorT(SIGNATURE, error);
      throw new Exception(error);
    }
    if (stcode == 200) {
      ArrayList reslist = archResp.getResourceData();
      if (reslist != null) {
        URI resulturi = null;
        TRACE.errorT(SIGNATURE, "Inner List obtained -->" + res.getUri() + "-->" + reslist.size());
        for (int i = 0; i < reslist.size(); i++) {
          resulturi = ((ResourceData) reslist.get(i)).getUri();
          TRACE.debugT(SIGNATURE, "Found archived resource with uri {0}.",
              new Object[] { resulturi });
          TRACE.debugT("testList Inner Loop-->" + i, res.getUri().toString());
          // get the entry at the new index
          if (!newIndexExistsForURI(archSession, resulturi)) {

            // old format found, nothing existing at the new index
            TRACE.debugT(SIGNATURE, "Migrating index for URI {0}.", new Object[] { resulturi });
            // migrate the old index to the new version
            try {
              ArchivingMessage archMessage = getMessage(archSession, resulturi);
              insertNewIndexEntry(archSession, resulturi, archMessage);
              migratedCount++;
            } // try
            catch (FileNotFoundException fnf) {
              // The message could not be read -> no link possible, but continue
              TRACE.catchingFatal(SIGNATURE, fnf);
              TRACE.fatalT(SIGNATURE, "The ArchiveMigrationWork for " + resulturi.toString()
                  + " failed. Reason: " + fnf);
            }
          } else {
            TRACE.warningT(SIGNATURE, "The index for URI {0} was already migrated.",
                new Object[] { resulturi });
          }
        }
        return migratedCount;
      }
    }

    return migratedCount;
  }


  /**
   * Creates the new message archive index if it does not exist yet
   * 
   * @param archSession Archiving session
   * 
   * @throws ArchServiceException Service Exception
   * @throws SessionHandlingException Session Handling Exception
   * @throws UnsupportedCommandException Unsupported Command
   * @throws IOException I/O exception
   * @throws MethodNotApplicableException Method not Applicable exception
   */
  private static void createMsgIndex(ArchSession archSession) throws ArchServiceException,
      SessionHandlingException, UnsupportedCommandException, IOException,
      MethodNotApplicableException {
    String SIGNATURE = "createMsgIndex(ArchSession)";
    TRACE.entering(SIGNATURE, new Object[] { archSession });
    ArchCommand indexCreate = null;
    IndexPropDescription indexDescr = null;
    ArchResponse resp = null;
    int stcode = 0;

    // check if index already exist
    if (!checkIfIndexExists(archSession, "index_bc_msg")) {
      // The index is created only when INDEXDESCRIBE reports it missing, so repeated runs reuse
      // the existing definition.
      indexCreate = archSession.createCommand("INDEXCREATE");
      indexDescr =
          new IndexPropDescription("index_bc_msg"); // index to archive data
      // insert the column descriptors here by adding the name and type of each column used for index
      // search.
      indexDescr.putDesc("MSG_ID", "VARCHAR(119)");
      indexDescr.putDesc("DIRECTION", "VARCHAR(8)");
      indexDescr.putDesc("SENT_RECV_TIME", "TIMESTAMP");
      indexDescr.putDesc("TO_PARTY_NAME", "VARCHAR(60)");
      indexDescr.putDesc("FROM_PARTY_NAME", "VARCHAR(60)");
      indexDescr.putDesc("TO_SERVICE_NAME", "VARCHAR(60)");
      indexDescr.putDesc("FROM_SERVICE_NAME", "VARCHAR(60)");

      indexDescr.putDesc("ACTION_NAME", "VARCHAR(120)");
      indexDescr.putDesc("ACTION_TYPE", "VARCHAR(60)");


      indexCreate.addParam(indexDescr);
      indexCreate.execute();
      resp = indexCreate.getResponse();
      stcode = resp.getStatusCode();

      // Any status other than 200 stops the migration before any entry is inserted.
      if (stcode != 200)
        throw new ArchServiceException("Could not create index. Reason: " + stcode + ":"
            + resp.getProtMessage());

      if (TRACE.beLogged(100))
        TRACE.debugT(SIGNATURE, "Index for archiving table BC_MSG successfully created. (index_bc_msg)");
    } else if (TRACE.beLogged(100))
      TRACE.debugT(SIGNATURE, "Index does already exist: {0} ",
          new Object[] { "index_bc_msg" });

    TRACE.exiting(SIGNATURE);
  }


  /**
   * Checks if an index with the passed name exists on the current archive
   * 
   * @param archSession Archiving session
   * @param indexName Name of the index
   * 
   * @return <code>true</code> if the index exists else <code>false</code>
   * 
   * @throws ArchServiceException Archiving service exception
   * @throws UnsupportedCommandException Unsupported Command
   * @throws SessionHandlingException Session handling exception
   * @throws IOException I/O exception
   */
  private static boolean checkIfIndexExists(ArchSession archSession, String indexName)
      throws ArchServiceException, UnsupportedCommandException, SessionHandlingException,
      IOException {
    String SIGNATURE = "checkIfIndexExists(ArchSession archSession, String indexName)";
    TRACE.entering(SIGNATURE, new Object[] { archSession, indexName });
    ArchCommand indexDescribe = null;
    ArchResponse resp = null;
    boolean exists = true;
    int stcode = 0;
    // check if index already exist //
    indexDescribe = archSession.createCommand("INDEXDESCRIBE");
    indexDescribe.addParam("index_name", indexName);
    indexDescribe.execute();

    resp = indexDescribe.getResponse();
    stcode = resp.getStatusCode();
    TRACE.debugT(SIGNATURE,
        "Command IndexDescribe returned with response {0} and statusCode {1}.", new Object[] {
            resp, new Integer(stcode) });
    if ((stcode != 200) && (stcode != 488))
      throw new ArchServiceException("Could not check index. Reason: " + stcode + ":"
          + resp.getProtMessage());
    // according to the status code -> set the return value
    exists = stcode != 488; // 488 -> Index does not exist
    return exists;
  }


  /** Reads the archived message stored at the given resource URI. */
  private static ArchivingMessage getMessage(ArchSession archSession, URI resulturi)
      throws Exception {
    String SIGNATURE = "getMessage(ArchSession, URI)";
    TRACE.entering(SIGNATURE, new Object[] { archSession, resulturi });
    ArchivingMessage archMessage = null;
    ArchCommand command = archSession.createCommand("get");
    command.addParam(resulturi);
    // The message is fetched with a checksum and parse check, so a failed check shows up as a
    // non-200 status and ends the migration.
    command.addParam("checksum", "Y");
    command.addParam("mode", "DELIVER");
    command.addParam("check_level", "PARSE");
    command.execute();
    ArchResponse resp = command.getResponse();
    int stcode = resp.getStatusCode();
    if (stcode != 200) {
      String error =
          "XML DAS GET command failed with ErrorCode: " + resp.getStatusCode() + "; ErrorText: "
              + resp.getErrorMessage();
      TRACE.errorT(SIGNATURE, error);
      throw new Exception(error);
    }
    ChunkedByteArrayOutputStream cbaos = new ChunkedByteArrayOutputStream();
    cbaos.write(resp.getBody());
    // The archived body is decoded as UTF-8 before it is parsed into the index fields.
    String archivedMsgXML = cbaos.toString("UTF-8");
    cbaos.close();

    // build the archiving message from the archived XML
    archMessage = new ArchivingMessage(archivedMsgXML);
    TRACE.exiting(SIGNATURE, archMessage);

    return archMessage;
  }


  /**
   * Check whether there already has been an attempt to migrate that index record
   * 
   * @param archSession Archiving session
   * @param resulturi Resource URI
   * 
   * @return <code>true</code> if it already exist else <code>false</code>
   * @throws Exception Archive call failure
   */
  private static boolean newIndexExistsForURI(ArchSession archSession, URI resulturi)
      throws Exception {
    String SIGNATURE = "newIndexExistsForURI(ArchSession, URI)";
    TRACE.entering(SIGNATURE, new Object[] { archSession, resulturi });
    boolean exists = false; // return value - false means: Try again
    IndexPropValues ipv = null;
    Map map = null;
    ArchCommand command = archSession.createCommand("indexget");
    command.addParam(resulturi);
    command.addParam("index_name", "index_bc_msg");
    command.execute();
    ArchResponse resp = command.getResponse();
    int stcode = resp.getStatusCode();

    // A 200 answer with no property values, or with values that cannot be read, counts as "no
    // entry yet", so the resource is migrated. Any other status ends the migration.
    if (stcode == 200) {
      try {
        ipv = resp.getIndexValues();
        // Any exception while reading the index values lands in the catch below and means "not
        // migrated".
        ipv.getIndexname();
        map = ipv.getPropVals();

        if (map.size() == 0)
          exists = false;
        else
          exists = true;
      } catch (Exception ex) {
        exists = false; // 'No index entry found for resourcename'
      }

      TRACE.exiting(SIGNATURE);
      return exists;
    } else {
      String error =
          "XML DAS INDEXGET command failed with ErrorCode: " + resp.getStatusCode()
              + "; ErrorText: " + resp.getErrorMessage();
      TRACE.errorT(SIGNATURE, error);
      throw new Exception(error);
    }

  }


  /**
   * Insert the new index record for the given resource during migration execution.
   * 
   * @param archSession The archiving session
   * @param resulturi Resource URI
   * @param archMessage The archiving message entity
   * 
   * @throws Exception if archiving failed
   */
  private static void insertNewIndexEntry(ArchSession archSession, URI resulturi,
      ArchivingMessage archMessage) throws Exception {
    String SIGNATURE = "insertNewIndexEntry(ArchSession, URI, ArchivingMessage)";
    TRACE.entering(SIGNATURE, new Object[] { archSession, resulturi, archMessage });
    IndexPropValues msgProps = new IndexPropValues("index_bc_msg");
    msgProps.putProp("MSG_ID", archMessage.getMsgId());
    msgProps.putProp("DIRECTION", archMessage.getMsgDirection());
    msgProps.putProp("SENT_RECV_TIME", archMessage.getSentRecvTime());
    msgProps.putProp("TO_PARTY_NAME", archMessage.getToPartyName());
    msgProps.putProp("FROM_PARTY_NAME", archMessage.getFromPartyName());
    msgProps.putProp("TO_SERVICE_NAME", archMessage.getToServiceName());
    msgProps.putProp("FROM_SERVICE_NAME", archMessage.getFromServiceName());
    msgProps.putProp("ACTION_NAME", archMessage.getActionName());
    msgProps.putProp("ACTION_TYPE", archMessage.getActionType());

    // split up the resource uri into the resource name (file name)
    // and the path up to and including the last "/"
    String uriStr = resulturi.toString();
    // Example: "/a/b/msg1.xml" gives archive_path "/a/b/" and resource_name "msg1.xml". Without
    // any "/", pos is -1, so the path is empty and the resource is the whole string.
    int pos = uriStr.lastIndexOf("/");
    String uri = uriStr.substring(0, pos + 1);
    String resource = uriStr.substring(pos + 1, uriStr.length());

    ArchCommand command = archSession.createCommand("INDEXINSERT");
    command.addParam("index_name", "index_bc_msg");
    command.addParam("archive_path", uri);
    command.addParam("resource_name", resource);
    command.addParam(msgProps);

    command.execute();
    ArchResponse resp = command.getResponse();
    int stcode = resp.getStatusCode();
    if (stcode != 200) {
      String error =
          "XML DAS INDEXINSERT command failed with ErrorCode: " + resp.getStatusCode()
              + "; ErrorText: " + resp.getErrorMessage();
      TRACE.errorT(SIGNATURE, error);
      throw new Exception(error);
    }

    TRACE.exiting(SIGNATURE);
  }


  /**
   * Remove the old index if migration execution for all messages finished successfully
   * 
   * @param archSession The archiving session
   * 
   * @throws Exception On delete failure
   */
  private static void dropOldIndex(ArchSession archSession) throws Exception {
    String SIGNATURE = "dropOldIndex(ArchSession,)";
    TRACE.entering(SIGNATURE, new Object[] { archSession });
    ArchCommand command = null;
    command = archSession.createCommand("indexdrop");
    // Only the old index is named. The new index_bc_msg stays in place.
    command.addParam("index_name", "index_xi_af_msg");
    command.execute();
    ArchResponse resp = command.getResponse();
    int stcode = resp.getStatusCode();
    if (stcode != 200) {
      String error =
          "XML DAS INDEXDROP command failed with ErrorCode: " + resp.getStatusCode()
              + "; ErrorText: " + resp.getErrorMessage();
      TRACE.errorT(SIGNATURE, error);
      throw new Exception(error);
    }
    TRACE.exiting(SIGNATURE);

  }
}
