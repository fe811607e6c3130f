package com.sap.aii.messaging.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.Hashtable;

/**
 * HTTP(S) transport: an HTTPServer thread dispatches requests to MessageListenerInOut objects
 * registered under the endpoint's registry entry.
 */
public class ServerHttpImpl implements ServerAsync {

  // method names (for tracing)
  private static final String MNCONSTRUCTOR = "ServerHttpImpl(Hashtable parameters)";
  private static final String MNSTARTLISTENERIN = "startListenerIn(Endpoint endpoint, MessageListenerIn listener)";
  private static final String MNSTARTLISTENERINOUT = "startListenerInOut(Endpoint endpoint, MessageListenerInOut listener)";
  private static final String MNSTOPLISTENER = "stopListener(Endpoint endpoint)";

  // tracing
  private static final Location loc = Location.getLocation("com.sap.aii.messaging.net.ServerHttpImpl");

  // version
  private static final String version = "2.0.0925";

  // SSL
  private boolean skipBytes;
  private String certificateName;
  private String certificatePassword;
  private String truststoreName;
  private String truststorePassword;
  private boolean cacheTerminated;

  // port number for listening for interproduct https-requests
  private int httpPort;

  // HTTPd server thread that processes and delegates HTTP requests
  private HTTPServer httpServer;

  // listener-registry (service-listener mapping)
  private Hashtable listeners;

  /**
   * constructor ServerHttpImpl
   *
   * @param Hashtable - a hash table containing the following parameters:
   *
   * "httpPort"                  - port number for listening for interproduct http-requests
   * "SSLcertificate"            - certificate file name
   * "SSLcertificatePassword"    - certificate password
   * "SSLtruststore"             - truststore file name
   * "SSLtruststorePassword"     - truststore password
   * "cacheTerminatedSession"    - does SSL-Server cache terminated sessions (boolean)
   * "testmode"                  - only used for tests
   */
  public ServerHttpImpl(Hashtable parameters) throws TransportException {

    listeners = new Hashtable();

    // get and check parameters

    // get httpPort and do not allow httpPort = 0
    httpPort = Integer.parseInt((String) parameters.get("httpPort"));
    // A missing "httpPort" already fails in parseInt with NumberFormatException. 0 is refused
    // because a server socket on port 0 takes an arbitrary free port. Any "testmode" value, even
    // "false", enables skipBytes, since only its presence is checked.
    if (httpPort == 0)
      throw new TransportException("HTTP port not set");

    // get skipBytes (testmode) - initially false
    skipBytes = (parameters.get("testmode") != null);

    // get SSL parameters
    certificateName = (String) parameters.get("SSLcertificate");
    certificatePassword = (String) parameters.get("SSLcertificatePassword");
    truststoreName = (String) parameters.get("SSLtruststore");
    truststorePassword = (String) parameters.get("SSLtruststorePassword");
    String cacheTerminatedValue = (String) parameters.get("cacheTerminatedSession");
    // Absent means true. Otherwise only "true", in any letter case, gives true; every other text
    // gives false.
    if (cacheTerminatedValue != null)
      cacheTerminated = Boolean.valueOf(cacheTerminatedValue).booleanValue();
    else
      cacheTerminated = true;

    // start HTTP server
    httpServer =
      new HTTPServer(
        httpPort,
        skipBytes,
        certificateName,
        certificatePassword,
        truststoreName,
        truststorePassword,
        cacheTerminated,
        listeners);
    String initError;
    // Starting the thread while holding its monitor means a notify made under that same lock
    // cannot come before wait has released it. wait also returns if the thread dies, since a
    // terminating Thread notifies all waiters on itself.
    try {
      // wait until the server thread has finished its initialisation
      synchronized (httpServer) {
        httpServer.start();
        httpServer.wait();
      }
    } catch (InterruptedException ie) {
    }
    // An interrupted wait is ignored and falls through to this check. A non-null error from the
    // server thread aborts construction.
    initError = httpServer.getAndResetError();
    if (initError != null)
      throw new TransportException(initError);

    if (loc.beLogged(Severity.INFO))
      loc.logT(Severity.INFO, MNCONSTRUCTOR,"started HTTPServer v{0} listening on port {1}",
                   new Object[] { version, new String(Integer.toString(httpPort)) });
  }

  /** startListenerIn
   *
   * Method not implemented
   */
  public void startListenerIn(Endpoint endpoint, MessageListenerIn listener) throws TransportException {
    // Only in-out listeners are supported here, so registering a one-way listener always fails.
    throw new TransportException("Method not implemented");
  }

  /** startListenerInOut
   *
   * @param Endpoint              -  The HTTP[S]-Listener will be listening to this endpoint (cast to EndpointHTTPImpl)
   * @param MessageListenerInOut  -  implements onMessage() method
   */
  public void startListenerInOut(Endpoint endpoint, MessageListenerInOut listener) throws TransportException {

    // cast endpoint to EndpointHTTPImpl
    EndpointHTTPImpl httpEndpoint;
    try {
      httpEndpoint = (EndpointHTTPImpl) endpoint;
    } catch (Exception e) {
      throw new TransportException("Endpoint is not a valid HTTP-Endpoint");
    }

    // Registering the same entry twice keeps only the latest listener.
    listeners.put(httpEndpoint.getRegistryEntry(), listener);
    if (loc.beLogged(Severity.INFO))
      loc.logT(Severity.INFO, MNSTARTLISTENERINOUT,"registered listener for service {0}",
               new Object[] { httpEndpoint.getRegistryEntry() });
  }

  /** stopListener
   *
   * @param Endpoint              -  the HTTP[S]-Listener has been listening to this endpoint (cast to EndpointHTTPImpl)
   */
  public void stopListener(Endpoint endpoint) throws TransportException {

    // cast endpoint to EndpointHTTPImpl
    EndpointHTTPImpl httpEndpoint;
    try {
      httpEndpoint = (EndpointHTTPImpl) endpoint;
    } catch (Exception e) {
      throw new TransportException("Endpoint is not a valid HTTP-Endpoint");
    }

    listeners.remove(httpEndpoint.getRegistryEntry());
    if (loc.beLogged(Severity.INFO))
      loc.logT(Severity.INFO, MNSTOPLISTENER,"stopped listener for service {0}",
               new Object[] { httpEndpoint.getRegistryEntry() });
  }

  /** stopServer
   * stop the HTTPServer thread
   */
  public void stopServer() {

    // httpServer is always set here, because the constructor either started it or threw.
    httpServer.stopServer();
  }

}
