package com.sap.aii.messaging.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.Hashtable;

/**
 * SMTP transport: SMTPServer accepts connections, and each dialog looks up a listener by the
 * address inside the RCPT angle brackets.
 */
public class ServerSMTPImpl implements ServerAsync {

  // tracing
  private static final Location loc = Location.getLocation("com.sap.aii.messaging.net.ServerSMTPImpl");

  // method names (for tracing)
  private static final String MNCONSTRUCTOR = "ServerSMTPImpl(Hashtable parameters)";
  private static final String MNSTARTLISTENERIN = "startListenerIn(Endpoint endpoint, MessageListenerIn listener)";
  private static final String MNSTARTLISTENERINOUT = "startListenerInOut(Endpoint endpoint, MessageListenerInOut listener)";
  private static final String MNSTOPLISTENER = "stopListener(Endpoint endpoint)";

  // SMTP server thread
  private SMTPServer smtpServer;

  // request listen port
  private int smtpPort;

  // listener-registry (service-listener mapping)
  private Hashtable listeners;

  /**
   * constructor ServerSMTPImpl
   *
   * @param Hashtable - a hash table containing the following parameters:
   *
   * "smtpPort"                  - listen port for interproduct smtp-requests
   */
  public ServerSMTPImpl(Hashtable parameters) throws TransportException {

    listeners = new Hashtable();

    // get and check parameters

    // get smtpPort and do not allow smtpPort = 0
    smtpPort = Integer.parseInt((String) parameters.get("smtpPort"));
    // A missing "smtpPort" throws NumberFormatException in parseInt. 0 is refused because the
    // socket would take an arbitrary free port.
    if (smtpPort == 0)
      throw new TransportException("SMTP port not set");

    // start SMTP server thread
    smtpServer = new SMTPServer(smtpPort, listeners);
    // Binding happens inside the thread, so a busy port is only logged there and this constructor
    // still returns normally.
    smtpServer.start();

    if (loc.beLogged(Severity.INFO))
      loc.logT(Severity.INFO, MNCONSTRUCTOR,"started SMTPServer listening on port {0}",
                   new Object[] { new String(Integer.toString(smtpPort)) });
  }

  /** startListenerInOut
   *
   * Method not implemented
   */
  public void startListenerInOut(Endpoint endpoint, MessageListenerInOut listener) throws TransportException {
  }

  /** startListenerIn
   *
   * @param Endpoint              -  The SMTP-Listener will be listening to this endpoint (cast to EndpointSMTPImpl)
   * @param MessageListenerIn     -  implements onMessage() method
   */
  public void startListenerIn(Endpoint endpoint, MessageListenerIn listener) throws TransportException {

    // cast endpoint to EndpointSMTPImpl
    EndpointSMTPImpl smtpEndpoint;
    try {
      smtpEndpoint = (EndpointSMTPImpl) endpoint;
    } catch (Exception e) {
      throw new TransportException("Endpoint is not a valid SMTP-Endpoint");
    }

    // The registry entry must equal the RCPT address text for a dialog to reach this listener.
    // Registering the same entry again replaces the earlier listener.
    listeners.put(smtpEndpoint.getRegistryEntry(), listener);
    if (loc.beLogged(Severity.INFO))
      loc.logT(Severity.INFO, MNSTARTLISTENERIN,"registered listener for service {0}",
               new Object[] { smtpEndpoint.getRegistryEntry() });
  }

  /** stopListener
   *
   * @param Endpoint              -  the SMTP-Listener has been listening to this endpoint (cast to EndpointSMTPImpl)
   */
  public void stopListener(Endpoint endpoint) throws TransportException {

    // cast endpoint to EndpointSMTPImpl
    EndpointSMTPImpl smtpEndpoint;
    try {
      smtpEndpoint = (EndpointSMTPImpl) endpoint;
    } catch (Exception e) {
      throw new TransportException("Endpoint is not a valid SMTP-Endpoint");
    }

    // Dialogs already past RCPT keep the listener they looked up. Removal affects only later
    // lookups.
    listeners.remove(smtpEndpoint.getRegistryEntry());
    if (loc.beLogged(Severity.INFO))
      loc.logT(Severity.INFO, MNSTOPLISTENER,"stopped listener for service {0}",
               new Object[] { smtpEndpoint.getRegistryEntry() });
  }

  /** stopServer
   * not yet implemented
   */
  public void stopServer() {
  }

}
