package com.sap.aii.messaging.net;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.util.Hashtable;

/**
 * File transport: a FileServer thread polls baseDirectory, using the listener table filled by
 * startListenerIn.
 */
public class ServerFileImpl implements ServerAsync {

  // tracing
  private static final Location loc = Location.getLocation("com.sap.aii.messaging.net.ServerFileImpl");

  // method names (for tracing)
  private static final String MNCONSTRUCTOR = "ServerFileImpl(Hashtable parameters)";
  private static final String MNSTARTLISTENERIN = "startListenerIn(Endpoint endpoint, MessageListenerIn listener)";
  private static final String MNSTARTLISTENERINOUT = "startListenerInOut(Endpoint endpoint, MessageListenerInOut listener)";
  private static final String MNSTOPLISTENER = "stopListener(Endpoint endpoint)";

  // polling interval in ms
  private int pollingInterval = 1000;

  // fileserver object: separate thread to supervise baseDirectory
  private FileServer fileServer;

  // base directory the file server thread works with
  private File baseDirectory;

  // listener-registry (service-listener mapping)
  private Hashtable listeners;

  /**
   * constructor ServerFileImpl
   *
   * @param Hashtable - a hash table containing the following parameters:
   *
   * "baseDirectory"    - base directory the file server thread works with
   * "pollingInterval"  - polling interval in ms
   */
  public ServerFileImpl(Hashtable parameters) throws TransportException {

    // Created before the FileServer starts, because that thread receives this table. A missing
    // "baseDirectory" entry makes the File constructor below throw NullPointerException, and
    // exists() also accepts a plain file.
    listeners = new Hashtable();

    // create a file for the baseDirectory
    baseDirectory = new File((String) parameters.get("baseDirectory"));

    // check if baseDirectory exists
    if (!baseDirectory.exists())
      throw new TransportException("Directory " + baseDirectory + "does not exist");

    // get polling interval
    String pInterval = (String) parameters.get("pollingInterval");
    // The interval stays at 1000 ms when absent. A non-numeric value throws NumberFormatException,
    // not TransportException.
    if (pInterval != null)
      pollingInterval = Integer.parseInt(pInterval);

    // start fileServer thread
    fileServer = new FileServer(baseDirectory, listeners, pollingInterval);
    // The thread starts inside the constructor, so polling begins before any listener is
    // registered.
    fileServer.start();

    if (loc.beLogged(Severity.INFO))
      loc.logT(Severity.INFO, MNCONSTRUCTOR,"started FileServer with baseDirectory {0}, pollingInterval {1} ",
                   new Object[] { baseDirectory.toString(), new String(Integer.toString(pollingInterval)) });
  }

  /** startListenerInOut
   *
   * Method not implemented
   */
  public void startListenerInOut(Endpoint endpoint, MessageListenerInOut listener) throws TransportException {
    throw new TransportException("Method not implemented");
  }

  /** startListenerIn
   *
   * @param Endpoint              -  The File-Listener will be listening to this endpoint (cast to EndpointFILEImpl)
   * @param MessageListenerIn     -  implements onMessage() method
   */
  public void startListenerIn(Endpoint endpoint, MessageListenerIn listener) throws TransportException {

    // cast endpoint to EndpointFILEImpl
    EndpointFILEImpl fileEndpoint;
    try {
      // A wrong endpoint type becomes a TransportException. A null endpoint passes the cast and
      // then fails with NullPointerException at getRegistryEntry.
      fileEndpoint = (EndpointFILEImpl) endpoint;
    } catch (Exception e) {
      throw new TransportException("Endpoint is not a valid File-Endpoint");
    }

    // Registering the same entry again replaces the earlier listener. A null listener makes
    // Hashtable throw NullPointerException.
    listeners.put(fileEndpoint.getRegistryEntry(), listener);
    if (loc.beLogged(Severity.INFO))
      loc.logT(Severity.INFO, MNSTARTLISTENERIN,"registered listener for service {0}",
               new Object[] { fileEndpoint.getRegistryEntry() });
  }

  /** stopListener
   *
   * @param Endpoint              -  the File-Listener has been listening to this endpoint (cast to
   * EndpointFILEImpl)
   */
  public void stopListener(Endpoint endpoint) throws TransportException {

    // cast endpoint to EndpointFILEImpl
    EndpointFILEImpl fileEndpoint;
    try {
      fileEndpoint = (EndpointFILEImpl) endpoint;
    } catch (Exception e) {
      throw new TransportException("Endpoint is not a valid File-Endpoint");
    }

    // Removing an entry that was never registered does nothing.
    listeners.remove(fileEndpoint.getRegistryEntry());
    if (loc.beLogged(Severity.INFO))
      loc.logT(Severity.INFO, MNSTOPLISTENER,"stopped listener for service {0}",
               new Object[] { fileEndpoint.getRegistryEntry() });

  }

  /** stopServer
   */
  public void stopServer() {
    // not yet implemented
  }

}
