package com.sap.engine.messaging.impl.core.version;

import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.engine.interfaces.messaging.api.version.RawVersion;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.core.store.SQLHelper;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;

import java.sql.ResultSet;

/**
 * This is the implementation of the <code>RawVersion</code> interface.
 * 
 * @see RawVersion
 */
public class RawVersionImpl implements RawVersion
{
  private static final String VERSION_ID =
      "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/version/RawVersionImpl.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Fields are set only in the constructors and never changed afterwards, so an instance keeps the
   * values given at construction.
   */
  private MessageVersionInfo messageVersionInfo;

  private String messageProtocol;

  private TransportHeaders transportHeaders;

  private TransportBody transportBody;

  /**
   * Constructs a raw version from a result set that must be available as <code>ResultSet</code> 
   * object.
   * 
   * @param msgVersInfo
   *          the message version info object as <code>MessageVersionInfo</code>
   * @param rs
   *          the result set that must be available as <code>ResultSet</code> object
   * @throws Exception
   *          if reading the result set or the transport body fails
   */
  public RawVersionImpl(MessageVersionInfo msgVersInfo, ResultSet rs) throws Exception
  {
    final String SIGNATURE = "RawVersionImpl(MessageVersionInfo, ResultSet)";
    TRACE.entering(SIGNATURE, new Object[]
    { msgVersInfo, rs });

    // {Puts all data members (messageVersionInfo, messageProtocol, transportHeaders,
    // transportBody)}
    this.messageVersionInfo = msgVersInfo;
    // The result set must already be on the row to read. This constructor never moves the cursor.
    this.messageProtocol = rs.getString("MSG_PROTOCOL");
    String transHeadersStr = SQLHelper.getResultString(rs, "TRAN_HEADER");
    // A null TRAN_HEADER column leaves transportHeaders null, so getTransportHeaders() can return
    // null.
    if (transHeadersStr != null) {
      // {Constructs a TransportHeaders using the internal implementation Transport.Internal}
      this.transportHeaders = TransportHeaders.createTransportHeadersFromString(Transport.Internal,
          transHeadersStr);
    }
    // The body is read from the same current row as the columns above.
    this.transportBody = MessageStore.getInstance().readTransportBody(rs);

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructs a raw version object using the available parameter.
   * 
   * @param msgVersInfo
   *          an instance of a message version info object as <code>MessageVersionInfo</code>
   * @param protocol
   *          an identifier (String) for the message protocol
   * @param headers
   *          the transport headers as <code>TransportHeaders</code>
   * @param body
   *          the transport body as <code>TransportBody</code>
   */
  public RawVersionImpl(MessageVersionInfo msgVersInfo, String protocol, TransportHeaders headers,
      TransportBody body)
  {
    final String SIGNATURE = "RawVersionImpl(MessageVersionInfo, String, TransportHeaders, "
        + "TransportBody)";
    TRACE.entering(SIGNATURE, new Object[]
    { msgVersInfo, protocol, headers, body });
    // References are stored as given, with no null checks. A null headers or body is returned
    // unchanged by the getters.
    this.messageVersionInfo = msgVersInfo;
    this.messageProtocol = protocol;
    this.transportHeaders = headers;
    this.transportBody = body;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * @see RawVersion#getMessageVersionInfo()
   */
  public MessageVersionInfo getMessageVersionInfo()
  {
    final String SIGNATURE = "getMessageVersionInfo()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, messageVersionInfo);
    return messageVersionInfo;
  }

  /**
   * @see RawVersion#getMessageProtocol()
   */
  public String getMessageProtocol()
  {
    final String SIGNATURE = "getMessageProtocol()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, messageProtocol);
    return messageProtocol;
  }

  /**
   * @see RawVersion#getTransportBody()
   */
  public TransportBody getTransportBody()
  {
    final String SIGNATURE = "getTransportBody()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, transportBody);
    return transportBody;
  }

  /**
   * @see RawVersion#getTransportHeaders()
   */
  public TransportHeaders getTransportHeaders()
  {
    final String SIGNATURE = "getTransportHeaders()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, transportHeaders);
    return transportHeaders;
  }

}
