/*
 * Exception for failures in accessing a CIM server. It carries a severity, which defaults to ERROR
 * when none is given, and the server host and port, which callers set after construction. Two
 * factory methods build the messages for the resource bundle with the server string as their only
 * argument.
 */
package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

public class CIMAccessException extends BaseException
{
  /**
   * Matches the start of the message keys built by the factory methods below.
   */
  private static final String MSG_PREFIX = "com.sap.aii.utilxi.sld.rb_CIMException.";
  /**
   * Host and port stay empty strings until the setters are called.
   */
  private String host = new String();
  private String port = new String();
  /**
   * An instance field is initialised after the super call and before the constructor body, so it
   * is already set when the constructors below read it.
   */
  private final Level defaultSeverity = Level.ERROR;

  public CIMAccessException(Level severity, BabelMessage babelMessage, BabelMessage assistanceMessage, Throwable throwable)
  {
    super(babelMessage, throwable);
    setAssistanceMessage(assistanceMessage);
    setSeverity(severity);
  }

  public CIMAccessException(Level severity, BabelMessage babelMessage, Throwable throwable)
  {
    super(babelMessage, throwable);
    setSeverity(severity);
  }

  public CIMAccessException(BabelMessage babelMessage, Throwable throwable)
  {
    super(babelMessage, throwable);
    setSeverity(this.defaultSeverity);
  }

  public CIMAccessException(BabelMessage babelMessage)
  {
    super(babelMessage);
    setSeverity(this.defaultSeverity);
  }

  public static BabelMessage createMsg_CIMSERVER_ACCESS_EXCEPTION(String server)
  {
    return new BabelMessage("com.sap.aii.utilxi.sld.rb_CIMException.CIMSERVER_ACCESS_EXCEPTION", new Object[] { server });
  }

  public static BabelMessage createMsg_INCOMPATIBLE_MODEL_VERSIONS(String server)
  {
    return new BabelMessage("com.sap.aii.utilxi.sld.rb_CIMException.INCOMPATIBLE_MODEL_VERSIONS", new Object[] { server });
  }

  public void setCIMServerHost(String aHost)
  {
    this.host = aHost;
  }

  public void setCIMServerPort(String aPort)
  {
    this.port = aPort;
  }

  public String getCIMServerHost()
  {
    return this.host;
  }

  public String getCIMServerPort()
  {
    return this.port;
  }
}
