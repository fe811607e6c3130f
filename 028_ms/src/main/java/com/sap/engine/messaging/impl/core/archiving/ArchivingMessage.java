/*
 * Holds one archived message as a flat set of string fields plus its raw message bytes, an
 * optional audit log and optional earlier versions. A message enters either from a database row
 * (the ResultSet constructor), from archive XML (the String constructor), or field by field
 * through the setters. toXML writes the fields back out under the same tag names the XML
 * constructor reads, appending the audit log and writeVersionsToXML output. getMessageBean and
 * getMessageVersionInfo turn the stored strings back into typed messaging objects; they parse
 * dates, numbers and named constants and wrap any failure in an ArchivingException.
 */
package com.sap.engine.messaging.impl.core.archiving;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.version.CreationType;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.engine.interfaces.messaging.api.version.RawVersion;
import com.sap.engine.messaging.impl.api.version.MessageVersionInfoImpl;
import com.sap.engine.messaging.impl.app.MessageBean;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.aii.utilxi.core.strings.StringEncoder;
import com.sap.engine.interfaces.messaging.spi.KeyFields;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import com.sap.aii.af.service.util.ChunkedByteArrayOutputStream;
import com.sap.aii.utilxi.base64.api.Base64;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class holds all information about an archived message. Instances of
 * this class are used as input to and output from the message archiving
 * functionality.
 * 
 */
public class ArchivingMessage {

  /**
   * RCS Version of this class.
   */
  public static final String VERSION_ID =
      "$Id: //tc/xi/NW702_12_REL/src/" + "_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/"
          + "ArchivingMessage.java#1 $";

  /**
   * Java trace and log object.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  // MESSAGE KEY properties
  private String msgId;

  /**
   * Combined with msgId in getMessageKey, and passed to MessageDirection.valueOf when a bean or
   * version info is built, so it must hold a name that valueOf accepts.
   */
  private String msgDirection;

  // MESSAGE PROPERTIES properties
  private String refToMsgId;

  /**
   * Copied straight into the message properties by getMessageBean without conversion.
   */
  private String conversationId;

  /**
   * Kept as decimal text; the ResultSet constructor turns the column's int into a string, and
   * getMessageBean parses it back with Integer.parseInt when it is non-empty.
   */
  private String sequenceNbr;

  /**
   * Passed unchanged to the MessageBean constructor as the connection name.
   */
  private String connectionName;

  // MESSAGE BEAN properties
  private String msgType;

  /**
   * Converted with MessageStatus.valueOf in getMessageBean; a value that conversion rejects makes
   * the bean creation fail.
   */
  private String status;

  private String toPartyName;

  /**
   * Along with the other party, service and action type fields, an empty or single-space value is
   * overwritten with null by getMessageBean before the KeyFields are built.
   */
  private String toPartyType;

  private String fromPartyName;

  private String fromPartyType;

  private String toServiceName;

  private String toServiceType;

  private String fromServiceName;

  private String fromServiceType;

  private String actionName;

  private String actionType;

  /**
   * Handed to DeliverySemantics.valueOf in getMessageBean, so it must match a name that conversion
   * knows.
   */
  private String deliverySemantics;

  /**
   * Holds Timestamp.toString text when loaded from the database, including a fractional part after
   * a dot; getMessageBean cuts that fraction off before parsing with the "yyyy-MM-dd HH:mm:ss"
   * formatter.
   */
  private String sentRecvTime;

  /**
   * Like the other time fields, an empty string means no value; getMessageBean then passes null
   * rather than a number to the bean.
   */
  private String tranDelvTime;

  /**
   * Same format and empty-string rule as tranDelvTime; becomes the bean's scheduled time.
   */
  private String scheduleTime;

  /**
   * Empty means unset and turns into -1 in the message properties; otherwise parsed after the
   * fraction is removed.
   */
  private String persistUntil;

  /**
   * Decimal text; empty is read as zero failures by getMessageBean.
   */
  private String timesFailed;

  /**
   * Decimal text parsed into the retries property only when non-empty.
   */
  private String retries;

  /**
   * Decimal text parsed with Long.parseLong, matching the getLong read in the ResultSet
   * constructor.
   */
  private String retryInterval;

  private String msgProfile;

  /**
   * Needed whenever address or tranHeader is present, because both the endpoint and the transport
   * headers are built from Transport.valueOf of this value.
   */
  private String transport;

  /**
   * Empty, null or the text "null" in any case yields no endpoint in getMessageBean.
   */
  private String address;

  /**
   * Stored in string form and rebuilt by Credential.createCredentialFromString; null or the
   * literal text "null" in any case means no credential.
   */
  private String credential;

  /**
   * Transport headers in string form, parsed together with the transport; null or the text "null"
   * gives no headers.
   */
  private String tranHeader;

  /**
   * Same time-string rules as persistUntil; empty becomes -1.
   */
  private String validUntil;

  /**
   * Decimal text of the node id; empty gives node 0 in getMessageBean.
   */
  private String node;

  private String errorCode;

  private String errorCategory;

  /**
   * Decimal text; getMessageBean sets it only when non-empty, while getMessageVersionInfo falls
   * back to 0 on any parse failure.
   */
  private String versionNumber;

  private String versionCreateUser;

  /**
   * Holds Timestamp.toString text from the database; getMessageVersionInfo drops the fraction
   * after the last dot before parsing.
   */
  private String versionCreateDate;

  /**
   * Converted with CreationType.valueOf only when non-empty; otherwise the version info gets a
   * null creation type.
   */
  private String versionCreateType;

  /**
   * Passed to MessageVersionInfoImpl as is, with no conversion.
   */
  private String versionCreateSource;

  // Date formatter
  private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  // MESSAGE properties
  private byte[] msgBytes = null;

  // ARCHIVE properties
  private ArchivingAuditLog archivingAuditLog = null;

  /**
   * Filled only through setMessageVersions; neither constructor sets it, so it stays null unless a
   * caller supplies versions before toXML.
   */
  private RawVersion[] msgVersions = null;

  /**
   * Default constructor. The fields are populated afterwards via the setters.
   */
  public ArchivingMessage() {
    // Every field starts unset, so callers must fill at least the fields getMessageBean converts
    // before asking for a bean.
    final String SIGNATURE = "ArchivingMessage()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructthe message from input resultset.
   * 
   * @param rs
   *          a valid resultset, if not the sqlexception will be thrown
   * @throws SQLException
   *           when retirval of resultset information fails
   * 
   */
  public ArchivingMessage(final ResultSet rs) throws SQLException {
    // Reads columns by name from the row the cursor currently stands on; any SQLException from a
    // missing column or a closed set propagates to the caller.
    final String SIGNATURE = "ArchivingMessage(ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { rs });

    // Set the message key properties
    setMsgId(rs.getString("MSG_ID"));
    // Columns are read in the order below; the order matters only around MSG_BYTES, where wasNull
    // must follow the binary read directly.
    setMsgDirection(rs.getString("DIRECTION"));

    // Set the message properties
    setRefToMsgId(rs.getString("REF_TO_MSG_ID"));
    setConversationId(rs.getString("CONVERSATION_ID"));
    // getInt returns 0 for an SQL NULL, so a missing sequence number is stored as the text "0",
    // not as an empty string.
    setSequenceNbr("" + rs.getInt("SEQUENCE_NBR"));
    setConnectionName(rs.getString("CONN_NAME"));

    // Set the message bean writable properties
    setMsgType(rs.getString("MSG_TYPE"));
    setStatus(rs.getString("STATUS"));
    setToPartyName(rs.getString("TO_PARTY_NAME"));
    setToPartyType(rs.getString("TO_PARTY_TYPE"));
    setFromPartyName(rs.getString("FROM_PARTY_NAME"));
    setFromPartyType(rs.getString("FROM_PARTY_TYPE"));
    setToServiceName(rs.getString("TO_SERVICE_NAME"));
    setToServiceType(rs.getString("TO_SERVICE_TYPE"));
    setFromServiceName(rs.getString("FROM_SERVICE_NAME"));
    setFromServiceType(rs.getString("FROM_SERVICE_TYPE"));
    setActionName(rs.getString("ACTION_NAME"));
    setActionType(rs.getString("ACTION_TYPE"));
    setDeliverySemantics(rs.getString("DELIVERY_SEMANTICS"));

    Timestamp sentRecvTS = rs.getTimestamp("SENT_RECV_TIME");
    // A NULL timestamp becomes the empty string, which getMessageBean treats as unset; a present
    // one keeps Timestamp.toString form with a fraction, for example "…:05.0".
    String sentRecvTime = sentRecvTS != null ? sentRecvTS.toString() : "";
    setSentRecvTime(sentRecvTime);

    Timestamp tranDelvTS = rs.getTimestamp("TRAN_DELV_TIME");
    String tranDelvTime = tranDelvTS != null ? tranDelvTS.toString() : "";
    setTranDelvTime(tranDelvTime);

    Timestamp scheduleTS = rs.getTimestamp("SCHEDULE_TIME");
    String scheduleTime = scheduleTS != null ? scheduleTS.toString() : "";
    setScheduleTime(scheduleTime);

    Timestamp persistUntilTS = rs.getTimestamp("PERSIST_UNTIL");
    String persistUntilTime = persistUntilTS != null ? persistUntilTS.toString() : "";
    setPersistUntil(persistUntilTime);

    // As with getInt elsewhere, NULL columns arrive here as "0" rather than empty.
    setTimesFailed("" + rs.getInt("TIMES_FAILED"));
    setRetries("" + rs.getInt("RETRIES"));
    // Read as a long so large intervals survive, and parsed back with Long.parseLong in
    // getMessageBean.
    setRetryInterval("" + rs.getLong("RETRY_INTERVAL"));
    setMsgProfile(rs.getString("MSG_PROFILE"));
    setTransport(rs.getString("TRANSPORT"));
    setAddress(rs.getString("ADDRESS"));
    setCredential(rs.getString("CREDENTIAL"));
    setTranHeader(rs.getString("TRAN_HEADER"));

    Timestamp validUntilTS = rs.getTimestamp("VALID_UNTIL");
    String validUntilTime = validUntilTS != null ? validUntilTS.toString() : "";
    setValidUntil(validUntilTime);

    // A NULL node column becomes "0", which getMessageBean parses back to node 0.
    setNode("" + rs.getInt("NODE"));
    setErrorCode(rs.getString("ERROR_CODE"));
    setErrorCategory(rs.getString("ERROR_CATEGORY"));

    // Set messages bytes
    InputStream is = rs.getBinaryStream("MSG_BYTES");
    // wasNull reports on the column read just before, MSG_BYTES; when it is NULL, msgBytes stays
    // null and the stream is not touched.
    if (!rs.wasNull()) {
      try {
        // The buffer starts at the stream's available byte count or 2048, whichever is larger, so
        // a stream reporting 0 still gets a 2048-byte start.
        ChunkedByteArrayOutputStream os = new ChunkedByteArrayOutputStream(Math.max(is.available(), 2048));
        os.write(is);
        is.close();
        msgBytes = os.toByteArray();
        os.close();
      } catch (Exception ex) {
        // A read failure is traced and rethrown as an SQLException, so no object is built without
        // its message bytes.
        TRACE.catching(SIGNATURE, ex);
        TRACE.errorT(SIGNATURE, "Failed to read message bytes from database, due to: {0}", new Object[] { ex.getMessage() });
        SQLException sqlEx = new SQLException("Failed to read message bytes from database, due to: " + ex.getMessage());
        // The original exception is attached as the cause, so the full failure stays visible to
        // callers of the constructor.
        sqlEx.initCause(ex);
        throw sqlEx;
      }
    }

    // Set version information
    setVersionNumber("" + rs.getInt("VERS_NBR"));
    setVersionCreateUser(rs.getString("VERS_CREATE_USER"));
    Timestamp versCreateDateTS = rs.getTimestamp("VERS_CREATE_DATE");
    String versCreateDate = versCreateDateTS != null ? versCreateDateTS.toString() : "";
    setVersionCreateDate(versCreateDate);
    setVersionCreateType(rs.getString("VERS_CREATE_TYPE"));
    setVersionCreateSource(rs.getString("VERS_CREATE_SOURCE"));
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor used for creating a message that has been archived as a XML
   * string. 
   * 
   * @param archivedMsgXML
   *          The message as XML.
   * @throws ArchivingException
   *           If any component of the archivedMsgXML cannot be parsed.
   */
  public ArchivingMessage(final String archivedMsgXML) throws ArchivingException {
    // Every value is taken as the text the parser returns for the matching tag, with no numeric or
    // date conversion here; those conversions happen later in getMessageBean.
    final String SIGNATURE = "ArchivingMessage(archivedMsgXML)";
    TRACE.entering(SIGNATURE, new Object[] { archivedMsgXML });

    try {
      // Create source "listener"/parser
      ArchMessageSAXParser archMsgParser = new ArchMessageSAXParser(archivedMsgXML);

      // Set the message key properties
      setMsgId(archMsgParser.getTagContent("MSG_ID"));
      setMsgDirection(archMsgParser.getTagContent("DIRECTION"));

      // Set the message properties
      setRefToMsgId(archMsgParser.getTagContent("REF_TO_MSG_ID"));
      setConversationId(archMsgParser.getTagContent("CONVERSATION_ID"));
      // Unlike the ResultSet path, numbers arrive as tag text, so a missing tag is not turned into
      // "0" here.
      setSequenceNbr(archMsgParser.getTagContent("SEQUENCE_NBR"));
      setConnectionName(archMsgParser.getTagContent("CONN_NAME"));

      // Set the message bean writable properties
      setMsgType(archMsgParser.getTagContent("MSG_TYPE"));
      setStatus(archMsgParser.getTagContent("STATUS"));
      setToPartyName(archMsgParser.getTagContent("TO_PARTY_NAME"));
      setToPartyType(archMsgParser.getTagContent("TO_PARTY_TYPE"));
      setFromPartyName(archMsgParser.getTagContent("FROM_PARTY_NAME"));
      setFromPartyType(archMsgParser.getTagContent("FROM_PARTY_TYPE"));

      setToServiceName(archMsgParser.getTagContent("TO_SERVICE_NAME"));
      setToServiceType(archMsgParser.getTagContent("TO_SERVICE_TYPE"));
      setFromServiceName(archMsgParser.getTagContent("FROM_SERVICE_NAME"));
      setFromServiceType(archMsgParser.getTagContent("FROM_SERVICE_TYPE"));

      setActionName(archMsgParser.getTagContent("ACTION_NAME"));
      setActionType(archMsgParser.getTagContent("ACTION_TYPE"));

      setDeliverySemantics(archMsgParser.getTagContent("DELIVERY_SEMANTICS"));
      setSentRecvTime(archMsgParser.getTagContent("SENT_RECV_TIME"));
      setTranDelvTime(archMsgParser.getTagContent("TRAN_DELV_TIME"));
      setScheduleTime(archMsgParser.getTagContent("SCHEDULE_TIME"));
      setPersistUntil(archMsgParser.getTagContent("PERSIST_UNTIL"));

      setTimesFailed(archMsgParser.getTagContent("TIMES_FAILED"));
      setRetries(archMsgParser.getTagContent("RETRIES"));
      setRetryInterval(archMsgParser.getTagContent("RETRY_INTERVAL"));
      setMsgProfile(archMsgParser.getTagContent("MSG_PROFILE"));
      setTransport(archMsgParser.getTagContent("TRANSPORT"));

      setAddress(archMsgParser.getTagContent("ADDRESS"));
      setCredential(archMsgParser.getTagContent("CREDENTIAL"));
      setTranHeader(archMsgParser.getTagContent("TRAN_HEADER"));
      setValidUntil(archMsgParser.getTagContent("VALID_UNTIL"));
      setNode(archMsgParser.getTagContent("NODE"));

      setErrorCode(archMsgParser.getTagContent("ERROR_CODE"));
      setErrorCategory(archMsgParser.getTagContent("ERROR_CATEGORY"));

      // Set messages bytes (base 64 endode)
      setMsgBytes(Base64.decode(archMsgParser.getTagContent("MSG_BYTES")));

      // Set version information
      setVersionNumber(archMsgParser.getTagContent("VERS_NBR"));
      setVersionCreateUser(archMsgParser.getTagContent("VERS_CREATE_USER"));
      setVersionCreateDate(archMsgParser.getTagContent("VERS_CREATE_DATE"));
      setVersionCreateType(archMsgParser.getTagContent("VERS_CREATE_TYPE"));
      setVersionCreateSource(archMsgParser.getTagContent("VERS_CREATE_SOURCE"));

      // Get the entire audit log XML
      setArchivingAuditLog(archMsgParser.getArchivingAuditLog());
    } catch (Exception ex) {
      // Any parse or decode failure, including one from Base64.decode, ends here; the new
      // ArchivingException carries only the message text, not the original exception as cause.
      TRACE.catching(SIGNATURE, ex);
      throw new ArchivingException("Failed to parse archived message. Reason: " + ex.getMessage());
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Dumps this message to XML data and returns it.
   * 
   * @return This message archived as XML.
   */
  public String toXML() {
    // Produces one ARCHIVED_MESSAGE document whose element names match the tags the XML
    // constructor reads, so output from here can be fed back into that constructor.
    final String SIGNATURE = "toXML()";
    TRACE.entering(SIGNATURE);

    StringBuffer xml = new StringBuffer();

    xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("\n");
    xml.append("<ARCHIVED_MESSAGE>").append("\n");
    // Each string field goes through StringEncoder.HTMLEncode before it is placed between its
    // tags; only the message bytes are written as Base64 instead.
    xml.append("  <MSG_ID>").append(StringEncoder.HTMLEncode(msgId)).append("</MSG_ID>").append("\n");
    xml.append("  <DIRECTION>").append(StringEncoder.HTMLEncode(msgDirection)).append("</DIRECTION>").append("\n");
    xml.append("  <REF_TO_MSG_ID>").append(StringEncoder.HTMLEncode(refToMsgId)).append("</REF_TO_MSG_ID>").append("\n");
    xml.append("  <CONVERSATION_ID>").append(StringEncoder.HTMLEncode(conversationId)).append("</CONVERSATION_ID>").append("\n");
    xml.append("  <SEQUENCE_NBR>").append(StringEncoder.HTMLEncode(sequenceNbr)).append("</SEQUENCE_NBR>").append("\n");
    xml.append("  <CONN_NAME>").append(StringEncoder.HTMLEncode(connectionName)).append("</CONN_NAME>").append("\n");

    // Now add the writable fields
    xml.append("  <MSG_TYPE>").append(StringEncoder.HTMLEncode(msgType)).append("</MSG_TYPE>").append("\n");
    xml.append("  <STATUS>").append(StringEncoder.HTMLEncode(status)).append("</STATUS>").append("\n");
    xml.append("  <TO_PARTY_NAME>").append(StringEncoder.HTMLEncode(toPartyName)).append("</TO_PARTY_NAME>").append("\n");
    xml.append("  <TO_PARTY_TYPE>").append(StringEncoder.HTMLEncode(toPartyType)).append("</TO_PARTY_TYPE>").append("\n");
    xml.append("  <FROM_PARTY_NAME>").append(StringEncoder.HTMLEncode(fromPartyName)).append("</FROM_PARTY_NAME>").append("\n");
    xml.append("  <FROM_PARTY_TYPE>").append(StringEncoder.HTMLEncode(fromPartyType)).append("</FROM_PARTY_TYPE>").append("\n");

    xml.append("  <TO_SERVICE_NAME>").append(StringEncoder.HTMLEncode(toServiceName)).append("</TO_SERVICE_NAME>").append("\n");
    xml.append("  <TO_SERVICE_TYPE>").append(StringEncoder.HTMLEncode(toServiceType)).append("</TO_SERVICE_TYPE>").append("\n");
    xml.append("  <FROM_SERVICE_NAME>").append(StringEncoder.HTMLEncode(fromServiceName)).append("</FROM_SERVICE_NAME>").append("\n");
    xml.append("  <FROM_SERVICE_TYPE>").append(StringEncoder.HTMLEncode(fromServiceType)).append("</FROM_SERVICE_TYPE>").append("\n");

    xml.append("  <ACTION_NAME>").append(StringEncoder.HTMLEncode(actionName)).append("</ACTION_NAME>").append("\n");
    xml.append("  <ACTION_TYPE>").append(StringEncoder.HTMLEncode(actionType)).append("</ACTION_TYPE>").append("\n");

    xml.append("  <DELIVERY_SEMANTICS>").append(StringEncoder.HTMLEncode(deliverySemantics)).append("</DELIVERY_SEMANTICS>").append("\n");
    xml.append("  <SENT_RECV_TIME>").append(StringEncoder.HTMLEncode(sentRecvTime)).append("</SENT_RECV_TIME>").append("\n");
    xml.append("  <TRAN_DELV_TIME>").append(StringEncoder.HTMLEncode(tranDelvTime)).append("</TRAN_DELV_TIME>").append("\n");
    xml.append("  <SCHEDULE_TIME>").append(StringEncoder.HTMLEncode(scheduleTime)).append("</SCHEDULE_TIME>").append("\n");
    xml.append("  <PERSIST_UNTIL>").append(StringEncoder.HTMLEncode(persistUntil)).append("</PERSIST_UNTIL>").append("\n");

    xml.append("  <TIMES_FAILED>").append(StringEncoder.HTMLEncode(timesFailed)).append("</TIMES_FAILED>").append("\n");
    xml.append("  <RETRIES>").append(StringEncoder.HTMLEncode(retries)).append("</RETRIES>").append("\n");
    xml.append("  <RETRY_INTERVAL>").append(StringEncoder.HTMLEncode(retryInterval)).append("</RETRY_INTERVAL>").append("\n");
    xml.append("  <MSG_PROFILE>").append(StringEncoder.HTMLEncode(msgProfile)).append("</MSG_PROFILE>").append("\n");
    xml.append("  <TRANSPORT>").append(StringEncoder.HTMLEncode(transport)).append("</TRANSPORT>").append("\n");

    xml.append("  <ADDRESS>").append(StringEncoder.HTMLEncode(address)).append("</ADDRESS>").append("\n");
    xml.append("  <CREDENTIAL>").append(StringEncoder.HTMLEncode(credential)).append("</CREDENTIAL>").append("\n");
    xml.append("  <TRAN_HEADER>").append(StringEncoder.HTMLEncode(tranHeader)).append("</TRAN_HEADER>").append("\n");
    xml.append("  <VALID_UNTIL>").append(StringEncoder.HTMLEncode(validUntil)).append("</VALID_UNTIL>").append("\n");
    xml.append("  <NODE>").append(StringEncoder.HTMLEncode(node)).append("</NODE>").append("\n");

    xml.append("  <ERROR_CODE>").append(StringEncoder.HTMLEncode(errorCode)).append("</ERROR_CODE>").append("\n");
    xml.append("  <ERROR_CATEGORY>").append(StringEncoder.HTMLEncode(errorCategory)).append("</ERROR_CATEGORY>").append("\n");

    // Write the message bytes (base 64)
    xml.append("  <MSG_BYTES>").append(Base64.encode(msgBytes)).append("</MSG_BYTES>").append("\n");

    // Write the current version information
    xml.append("  <VERS_NBR>").append(StringEncoder.HTMLEncode(versionNumber)).append("</VERS_NBR>").append("\n");
    xml.append("  <VERS_CREATE_USER>").append(StringEncoder.HTMLEncode(versionCreateUser)).append("</VERS_CREATE_USER>").append("\n");
    xml.append("  <VERS_CREATE_DATE>").append(StringEncoder.HTMLEncode(versionCreateDate)).append("</VERS_CREATE_DATE>").append("\n");
    xml.append("  <VERS_CREATE_TYPE>").append(StringEncoder.HTMLEncode(versionCreateType)).append("</VERS_CREATE_TYPE>").append("\n");
    xml.append("  <VERS_CREATE_SOURCE>").append(StringEncoder.HTMLEncode(versionCreateSource)).append("</VERS_CREATE_SOURCE>").append("\n");
    xml.append("\n");

    // The audit log writes its own XML inside the root element; when it is null, nothing is added.
    if (archivingAuditLog != null) {
      xml.append(archivingAuditLog.toXML());
    }

    // Write the possible previous versions
    xml.append(writeVersionsToXML());

    // The root element closes only after the audit log and the optional version list, so both sit
    // inside ARCHIVED_MESSAGE.
    xml.append("</ARCHIVED_MESSAGE>").append("\n");

    return xml.toString();
  }

  /**
   * Writes (returns) all raw version information as an XML string. See formatting in toXML().
   * 
   * @return The XML data, or an empty string if no raw versions are available.
   */
  public String writeVersionsToXML() {
    // Returns the empty string when msgVersions is null or has no entries; otherwise one
    // MSG_VERSION block per array element, in array order.
    final String SIGNATURE = "writeVersionsToXML()";
    TRACE.entering(SIGNATURE);

    StringBuffer xml = new StringBuffer();

    // Check that we have any version information
    if (msgVersions != null && msgVersions.length > 0) {

      // Write the root elemnt
      xml.append("<ARCHIVED_VERSIONS>").append("\n");

      // Write all earlier versions (if any)
      for (int i = 0; i < msgVersions.length; i++) {
        xml.append("  <MSG_VERSION>").append("\n");

        // Retrieve messageVersionInfo and transport information
        RawVersion version = msgVersions[i];
        // Each element must supply version info, transport headers and a transport body, since
        // every one of them is dereferenced below.
        MessageVersionInfo versionInfo = version.getMessageVersionInfo();

        // Dump the version information
        xml.append("    <MSG_KEY>").append(StringEncoder.HTMLEncode(versionInfo.getMessageKey().toString())).append("</MSG_KEY>").append(
          "\n");
        xml.append("    <VERS_NBR>").append(StringEncoder.HTMLEncode("" + versionInfo.getVersionNumber())).append("</VERS_NBR>").append(
          "\n");
        xml.append("    <VERS_CREATE_USER>").append(StringEncoder.HTMLEncode(versionInfo.getCreationUser())).append("</VERS_CREATE_USER>")
            .append("\n");
        // Formatted with the instance formatter, so these dates carry no fractional part, unlike
        // the top-level VERS_CREATE_DATE that comes from Timestamp.toString.
        String dateStr = dateFormatter.format(versionInfo.getCreationDate());
        xml.append("    <VERS_CREATE_DATE>").append(StringEncoder.HTMLEncode(dateStr)).append("</VERS_CREATE_DATE>").append("\n");
        xml.append("    <VERS_CREATE_TYPE>").append(StringEncoder.HTMLEncode("" + versionInfo.getCreationType())).append("</VERS_CREATE_TYPE>")
            .append("\n");
        xml.append("    <VERS_CREATE_SOURCE>").append(StringEncoder.HTMLEncode("" + versionInfo.getCreationSource())).append(
          "</VERS_CREATE_SOURCE>").append("\n");
        // The protocol and headers are written HTML-encoded, while the body is written as Base64,
        // as in toXML.
        xml.append("    <MSG_PROTOCOL>").append(StringEncoder.HTMLEncode(version.getMessageProtocol())).append("</MSG_PROTOCOL>").append(
          "\n");
        xml.append("    <TRAN_HEADER>").append(
          StringEncoder.HTMLEncode(version.getTransportHeaders().getTransportHeadersAsString())).append("</TRAN_HEADER>")
            .append("\n");

        // Base 64 encode the message bytes
        xml.append("    <MSG_BYTES>").append(Base64.encode(version.getTransportBody().toByteArray())).append("</MSG_BYTES>").append("\n");

        xml.append("  </MSG_VERSION>").append("\n");
      }

      xml.append("</ARCHIVED_VERSIONS>").append("\n");
    }

    return xml.toString();
  }

  /**
   * Setter to set the current archiving audit log.
   * 
   * @param log
   *          Audit log; may be <code>null</code>
   */
  public void setArchivingAuditLog(ArchivingAuditLog log) {

    // Replaces any log set before, including the one read by the XML constructor.
    archivingAuditLog = log;
  }

  /**
   * Getter for archiving audit log object.
   * 
   * @return audit log object,m may be <code>null</code>
   */
  public ArchivingAuditLog getArchivingAuditLog() {

    // Returns null unless the XML constructor or a caller has set a log.
    return archivingAuditLog;
  }

  /**
   * Setter to set the version information.
   * 
   * @param versions
   *          array of RawVersion, may be <code>null</code>
   */
  public void setMessageVersions(RawVersion[] versions) {

    // Keeps the given array reference as is; later changes to that array show up in
    // writeVersionsToXML.
    msgVersions = versions;
  }

  /**
   * Method to create a string based key consisting of messageID and direction.
   * 
   * @return String representation of msgID AND direction
   */
  public String getMessageKey() {
    // Joins the two fields with a colon, so msgId "A1" with direction "X" gives "A1:X"; a null
    // field appears as the text "null".
    return msgId + ":" + msgDirection;
  }

  /**
   * Setter methods for the message fields and the version fields. No
   * validation done!
   */
  public void setActionName(final String value) {
    // These setters store the value as given; all conversion and checking is left to
    // getMessageBean and getMessageVersionInfo.
    this.actionName = value;
  }

  public void setActionType(final String value) {
    this.actionType = value;

  }

  public void setAddress(final String value) {
    this.address = value;
  }

  public void setConnectionName(final String value) {
    this.connectionName = value;
  }

  public void setConversationId(final String value) {
    this.conversationId = value;
  }

  public void setCredential(final String value) {
    this.credential = value;
  }

  public void setDeliverySemantics(final String value) {
    this.deliverySemantics = value;
  }

  public void setErrorCategory(final String value) {
    this.errorCategory = value;
  }

  public void setErrorCode(final String value) {
    this.errorCode = value;
  }

  public void setFromPartyName(final String value) {
    this.fromPartyName = value;
  }

  public void setFromPartyType(final String value) {
    this.fromPartyType = value;
  }

  public void setFromServiceName(final String value) {
    this.fromServiceName = value;
  }

  public void setFromServiceType(final String value) {
    this.fromServiceType = value;
  }

  public void setMsgDirection(final String value) {
    this.msgDirection = value;
  }

  public void setMsgId(final String value) {
    this.msgId = value;
  }

  public void setMsgProfile(final String value) {
    this.msgProfile = value;
  }

  public void setMsgType(final String value) {
    this.msgType = value;
  }

  public void setNode(final String value) {
    this.node = value;
  }

  public void setPersistUntil(final String value) {
    this.persistUntil = value;
  }

  public void setRefToMsgId(final String value) {
    this.refToMsgId = value;
  }

  public void setRetries(final String value) {
    this.retries = value;
  }

  public void setRetryInterval(final String value) {
    this.retryInterval = value;
  }

  public void setScheduleTime(final String value) {
    this.scheduleTime = value;
  }

  public void setSentRecvTime(final String value) {
    this.sentRecvTime = value;
  }

  public void setSequenceNbr(final String value) {
    this.sequenceNbr = value;
  }

  public void setStatus(final String value) {
    this.status = value;
  }

  public void setTimesFailed(final String value) {
    this.timesFailed = value;
  }

  public void setToPartyName(final String value) {
    this.toPartyName = value;
  }

  public void setToPartyType(final String value) {
    this.toPartyType = value;
  }

  public void setToServiceName(final String value) {
    this.toServiceName = value;
  }

  public void setToServiceType(final String value) {
    this.toServiceType = value;
  }

  public void setTranDelvTime(final String value) {
    this.tranDelvTime = value;
  }

  public void setTranHeader(final String value) {
    this.tranHeader = value;
  }

  public void setTransport(final String value) {
    this.transport = value;
  }

  public void setValidUntil(final String value) {
    this.validUntil = value;
  }

  /**
   * Getter methods for the message fields and the version fields.
   */
  public String getActionName() {
    return this.actionName;
  }

  public String getActionType() {
    return this.actionType;

  }

  public String getConversationId() {
    return this.conversationId;
  }

  public String getFromPartyName() {
    return this.fromPartyName;
  }

  public String getFromServiceName() {
    return this.fromServiceName;
  }

  public String getMsgDirection() {
    return this.msgDirection;
  }

  public String getMsgId() {
    return this.msgId;
  }

  public String getRefToMsgId() {
    return this.refToMsgId;
  }

  public String getToPartyName() {
    return this.toPartyName;
  }

  public String getToServiceName() {
    return this.toServiceName;
  }

  /**
   * Setter to set the message byte array.
   * 
   * @param bytes
   *          byte data
   */
  public void setMsgBytes(byte[] bytes) {
    // The array is stored by reference and written as Base64 by toXML.
    msgBytes = bytes;
  }

  /**
   * Retrieves the message as byte array. No need to unserialize, since the value
   * can be used as input to or output from the archiving functionality.
   * 
   * @return The transport body
   */
  public byte[] getMsgBytes() {
    // Returns the stored array itself; null when the database column was NULL.
    return msgBytes;
  }

  public String getAddress() {
    return this.address;
  }

  public String getConnectionName() {
    return this.connectionName;
  }

  public String getCredential() {
    return this.credential;
  }

  public String getDeliverySemantics() {
    return this.deliverySemantics;
  }

  public String getErrorCategory() {
    return this.errorCategory;
  }

  public String getErrorCode() {
    return this.errorCode;
  }

  public String getFromPartyType() {
    return this.fromPartyType;
  }

  public String getFromServiceType() {
    return this.fromServiceType;
  }

  public String getMsgProfile() {
    return this.msgProfile;
  }

  public String getMsgType() {
    return this.msgType;
  }

  public String getNode() {
    return this.node;
  }

  public String getPersistUntil() {
    return this.persistUntil;
  }

  public String getRetries() {
    return this.retries;
  }

  public String getRetryInterval() {
    return this.retryInterval;
  }

  public String getScheduleTime() {
    return this.scheduleTime;
  }

  public String getSentRecvTime() {
    return this.sentRecvTime;
  }

  public String getSequenceNbr() {
    return this.sequenceNbr;
  }

  public String getStatus() {
    return this.status;
  }

  public String getTimesFailed() {
    return this.timesFailed;
  }

  public String getToPartyType() {
    return this.toPartyType;
  }

  public String getToServiceType() {
    return this.toServiceType;
  }

  public String getTranDelvTime() {
    return this.tranDelvTime;
  }

  public String getTranHeader() {
    return this.tranHeader;
  }

  public String getTransport() {
    return this.transport;
  }

  public String getValidUntil() {
    return this.validUntil;
  }

  public String getVersionCreateDate() {
    return this.versionCreateDate;
  }

  public String getVersionCreateSource() {
    return this.versionCreateSource;
  }

  public String getVersionCreateType() {
    return this.versionCreateType;
  }

  public String getVersionCreateUser() {
    return this.versionCreateUser;
  }

  public String getVersionNumber() {
    return this.versionNumber;
  }

  public void setVersionCreateDate(final String value) {
    this.versionCreateDate = value;
  }

  public void setVersionCreateSource(final String value) {
    this.versionCreateSource = value;
  }

  public void setVersionCreateType(final String value) {
    this.versionCreateType = value;
  }

  public void setVersionCreateUser(final String value) {
    this.versionCreateUser = value;
  }

  public void setVersionNumber(final String value) {
    this.versionNumber = value;
  }

  /**
   * When the message (this object) has been fully populated then it can be
   * transformed into a messageBean.
   * 
   * @return msgBean The message bean
   * @throws ArchivingException
   *           If values causes creation of MessageBean to fail.
   */
  public MessageBean getMessageBean() throws ArchivingException {
    // Converts the string fields into MessageProperties and a MessageBean; blank type fields and
    // time strings are rewritten in place along the way, so getters called afterwards see the
    // trimmed or null values.
    final String SIGNATURE = "getMessageBean()";
    TRACE.entering(SIGNATURE);

    MessageBean msgBean = null;
    try {

      // create the message properties as part of the pre-steps
      final MessageProperties msgProps = new MessageProperties();

      msgProps.conversationId = conversationId;
      // equalsIgnoreCase also catches "NULL" or "Null", which can appear when a null value was
      // written out as text.
      if (credential != null && !credential.equalsIgnoreCase("null")) {
        msgProps.credential = Credential.createCredentialFromString(credential);
      } else {
        msgProps.credential = null;
      }
      // Any conversion here that rejects its input throws, and the outer catch turns that into an
      // ArchivingException.
      msgProps.deliverySemantics = DeliverySemantics.valueOf(deliverySemantics);
      if (address != null && !address.equalsIgnoreCase("null")) {
        // The endpoint needs both fields; a present address with an unknown or null transport
        // fails the whole conversion.
        msgProps.endpoint = new Endpoint(Transport.valueOf(transport), address);
      } else {
        msgProps.endpoint = null;
      }
      if (tranHeader != null && !tranHeader.equalsIgnoreCase("null")) {
        // Headers are parsed against the same transport as the endpoint.
        msgProps.headers = TransportHeaders.createTransportHeadersFromString(Transport.valueOf(transport), tranHeader);
      } else {
        msgProps.headers = null;
      }

      // The type should be null if the string is empty
      if (fromPartyType != null && (fromPartyType.length() == 0 || fromPartyType.equals(" "))) {
        // An empty or single-space type is replaced by null in the field itself, not just for this
        // call; other whitespace such as two spaces is kept.
        fromPartyType = null;
      }
      if (toPartyType != null && (toPartyType.length() == 0 || toPartyType.equals(" "))) {
        toPartyType = null;
      }
      if (fromServiceType != null && (fromServiceType.length() == 0 || fromServiceType.equals(" "))) {
        fromServiceType = null;
      }
      if (toServiceType != null && (toServiceType.length() == 0 || toServiceType.equals(" "))) {
        toServiceType = null;
      }
      if (actionType != null && (actionType.length() == 0 || actionType.equals(" "))) {
        actionType = null;
      }

      // The five name and type pairs are built after the blank types were turned into null above.
      msgProps.keyFields = new KeyFields(new Party(fromPartyName, fromPartyType), new Party(toPartyName, toPartyType),
          new Service(fromServiceName, fromServiceType), new Service(toServiceName, toServiceType),
          new Action(actionName, actionType));
      // Uses the same id and direction as getMessageKey, but as typed objects.
      msgProps.messageKey = new MessageKey(msgId, MessageDirection.valueOf(msgDirection));
      // The fraction after the last dot is cut off first, e.g. "…:05.123" becomes "…:05", so the
      // "yyyy-MM-dd HH:mm:ss" pattern can parse it; a dot at index 0 is not cut.
      if (persistUntil != null && persistUntil.length() > 0) {
        if (persistUntil.lastIndexOf('.') > 0) {
          persistUntil = persistUntil.substring(0, persistUntil.lastIndexOf('.'));
        }
        // The result is milliseconds since the epoch, read in the JVM's default time zone.
        msgProps.persistUntil = dateFormatter.parse(persistUntil).getTime();
      } else {
        // -1 marks an unset date
        msgProps.persistUntil = -1;
      }
      msgProps.refToMessageId = refToMsgId;
      // Empty or null leaves retries at whatever the new MessageProperties holds; other
      // non-numeric text throws.
      if (retries != null && retries.length() > 0) {
        msgProps.retries = Integer.parseInt(retries);
      }
      if (retryInterval != null && retryInterval.length() > 0) {
        msgProps.retryInterval = Long.parseLong(retryInterval);
      }
      if (sequenceNbr != null && sequenceNbr.length() > 0) {
        msgProps.sequenceNumber = Integer.parseInt(sequenceNbr);
      }
      // A single time string feeds both properties, so after this timeSent always equals
      // timeReceived, including the -1 unset case.
      if (sentRecvTime != null && sentRecvTime.length() > 0) {
        if (sentRecvTime.lastIndexOf('.') > 0) {
          sentRecvTime = sentRecvTime.substring(0, sentRecvTime.lastIndexOf('.'));
        }
        msgProps.timeReceived = dateFormatter.parse(sentRecvTime).getTime();
        msgProps.timeSent = msgProps.timeReceived;
      } else {
        // -1 marks an unset date
        msgProps.timeReceived = -1;
        msgProps.timeSent = msgProps.timeReceived;
      }
      // Same trimming and parsing as persistUntil, with -1 when empty.
      if (validUntil != null && validUntil.length() > 0) {
        if (validUntil.lastIndexOf('.') > 0) {
          validUntil = validUntil.substring(0, validUntil.lastIndexOf('.'));
        }
        msgProps.validUntil = dateFormatter.parse(validUntil).getTime();
      } else {
        msgProps.validUntil = -1;
      }

      // Both conversions run after the properties are built, so a failure here still discards all
      // work done so far.
      MessageType type = MessageType.valueOf(msgType);
      MessageStatus msgStatus = MessageStatus.valueOf(status);
      // Node and failure count default to 0 when their text is empty or null.
      int nodeId = 0;
      if (node != null && node.length() > 0) {
        nodeId = Integer.parseInt(node);
      }
      int failed = 0;
      if (timesFailed != null && timesFailed.length() > 0) {
        failed = Integer.parseInt(timesFailed);
      }
      // Unlike the -1 used in the properties, a missing delivery or schedule time is passed to the
      // bean as null.
      Long transDelv = null;
      if (tranDelvTime != null && tranDelvTime.length() > 0) {
        if (tranDelvTime.lastIndexOf('.') > 0) {
          tranDelvTime = tranDelvTime.substring(0, tranDelvTime.lastIndexOf('.'));
        }
        Date timeDate = dateFormatter.parse(tranDelvTime);
        transDelv = new Long(timeDate.getTime());
      }
      Long scheduled = null;
      if (scheduleTime != null && scheduleTime.length() > 0) {
        if (scheduleTime.lastIndexOf('.') > 0) {
          scheduleTime = scheduleTime.substring(0, scheduleTime.lastIndexOf('.'));
        }
        Date timeDate = dateFormatter.parse(scheduleTime);
        scheduled = new Long(timeDate.getTime());
      }

      // Set the version
      if (versionNumber != null && versionNumber.length() > 0) {
        // Left at the properties' own value when the version text is empty or null.
        msgProps.versionNumber = Integer.parseInt(versionNumber);
      }

      // Use the information to create a bean
      msgBean = new MessageBean(msgProps, type, msgStatus, msgProfile, connectionName, nodeId, true,
          failed, transDelv, scheduled, errorCategory, errorCode);

      // This call is inside the try, so its failure also becomes an ArchivingException and no bean
      // is returned.
      msgBean.initSerializationContext();

    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      // Only the message text is carried over; the caught exception is traced but not chained as
      // cause.
      final String error = "Could not create MessageBean. Reason: " + ex.getMessage();
      throw new ArchivingException(error);
    }

    TRACE.exiting(SIGNATURE, msgBean);
    return msgBean;
  }

  /**
   * When the message (this object) has been fully populated then its version
   * information can be transformed into a <code>MessageVersionInfo</code> object.
   * 
   * @return MessageVersionInfo built from the version fields
   * @throws ArchivingException
   *           if version bean creation failed
   */
  public MessageVersionInfo getMessageVersionInfo() throws ArchivingException {
    // Builds version info from the message key and version fields alone; it does not use
    // msgVersions or the message bytes.
    final String SIGNATURE = "getMessageVersionInfo()";
    TRACE.entering(SIGNATURE);

    MessageVersionInfo msgVersionInfo = null;
    try {

      MessageKey msgKey = new MessageKey(msgId, MessageDirection.valueOf(msgDirection));
      int versNumber = 0;
      try {
        // Any failure here, including a null or empty string or non-numeric text, leaves the
        // version number at 0 instead of aborting.
        versNumber = Integer.parseInt(versionNumber); // may be empty
      } catch (Exception ignore) {

        // Ignore
      }
      Date versCreateDate = null;
      if (versionCreateDate != null && versionCreateDate.length() > 0) {
        if (versionCreateDate.lastIndexOf('.') > 0) {
          // The fraction is dropped in the field itself, so getVersionCreateDate returns the
          // shortened text afterwards.
          versionCreateDate = versionCreateDate.substring(0, versionCreateDate.lastIndexOf('.'));
        }
        versCreateDate = dateFormatter.parse(versionCreateDate);
      }
      CreationType creationType = null;
      if (versionCreateType != null && versionCreateType.length() > 0) {
        creationType = CreationType.valueOf(versionCreateType);
      }

      // The second constructor argument is always null here; the date and creation type may also
      // be null when their fields were empty.
      msgVersionInfo =
          new MessageVersionInfoImpl(msgKey, null, versNumber, versCreateDate, versionCreateUser, creationType,
              versionCreateSource);

    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      // Built from the exception's toString, so the message includes the exception class name as
      // well as its text.
      final String error = "Failed to create MessageVersionInfo. Reason: " + ex;
      throw new ArchivingException(error);
    }

    TRACE.exiting(SIGNATURE, msgVersionInfo);
    return msgVersionInfo;
  }

}
