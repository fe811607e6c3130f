/*
 * Listens on one port and hands each accepted connection to an HTTPRequest, either started as its
 * own thread or run by a started work queue. run first creates the server socket, a plain
 * ServerSocket when no certificate is set or otherwise one from an SSLSocketFactory loaded by
 * name, and records any failure in errorString. It then notifies threads waiting on this object,
 * so a starter can call getAndResetError. Accepting continues until accept throws, for example
 * after stopServer closes the socket. The SSL version setters only take effect before start, while
 * the timeout and work queue are read again for every connection.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.sdk.xi.util.WorkQueue;
import com.sap.aii.af.sdk.xi.util.WorkQueueIsFullException;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * HTTP server. Hands every incoming request to an HTTPRequest, run in its own
 * thread or in the work queue.
 */
class HTTPServer extends Thread {

	private int port;
  private int socketListenerTimeout;
	private Hashtable listeners;
	/**
	 * Last setup or runtime error, written by run and read and cleared by getAndResetError.
	 */
	private String errorString;
	/**
	 * Stays null when creation fails, which skips the accept loop; stopServer closes it to end
	 * that loop.
	 */
	ServerSocket httpd;
  /**
   * Collects SSL layer diagnostics and is shared by every HTTPRequest for its error logs; null in
   * plain mode.
   */
  StringWriter sslSw;

  private String certificateName;
  private String certificatePassword;
  private String truststoreName;
  private String truststorePassword;
  private boolean cacheTerminated; 
  
  private boolean skipBytes; 

	/**
	 * Caches host names by client address for the debug log, so a reverse lookup is done once per
	 * address.
	 */
	private Hashtable hostNames ;
  private String minSslVersion, maxSslVersion;
  /**
   * Used only while its status is STARTED; otherwise each request runs on its own new thread.
   */
  private WorkQueue workQueue;

	public String getMinSslVersion() {
		return minSslVersion;
	}

	public void setMinSslVersion(String minSslVersion) {
		this.minSslVersion = minSslVersion;
	}

	public String getMaxSslVersion() {
		return maxSslVersion;
	}

	public void setMaxSslVersion(String maxSslVersion) {
		this.maxSslVersion = maxSslVersion;
	}

	public WorkQueue getWorkQueue() {
		return workQueue;
	}

	public void setWorkQueue(WorkQueue workQueue) {
		this.workQueue = workQueue;
	}

	public int getSocketListenerTimeout() {
		return socketListenerTimeout;
	}

	public void setSocketListenerTimeout(int socketListenerTimeout) {
		this.socketListenerTimeout = socketListenerTimeout;
	}
	/**
	 * Constructor.
	 * 
	 * @param port Port
	 * @param skipBytes Skip bytes flag, passed to every request
	 * @param certificateName Certificate file
	 * @param certificatePassword Certificate password
	 * @param truststoreName Trust store file
	 * @param truststorePassword Trust store password
   * @param cacheTerminated cache a SSL terminated socket
	 * @param listeners Listeners
	 */
	public HTTPServer(
		int port, 
    boolean skipBytes,
		String certificateName,
		String certificatePassword,
		String truststoreName,
		String truststorePassword,
    boolean cacheTerminated,
		Hashtable listeners) {
		this.port = port;
    this.skipBytes = skipBytes;
		this.listeners = listeners;
		errorString = null;
		this.certificateName = certificateName;
		this.certificatePassword = certificatePassword;
		this.truststoreName = truststoreName;
		this.truststorePassword = truststorePassword;
    this.cacheTerminated = cacheTerminated;
		this.hostNames = new Hashtable();
	}

	/**
	 * Get last error string and reset it to null.
	 * 
	 * @return String
	 */
	public String getAndResetError() {
		// Read and clear form one step, so each error is reported once.
		String error = errorString;
		errorString = null;
		return error;
	}

	public void run() {
		Socket socket = null;
		try {
			// A null certificate name selects plain sockets; the trust store settings are then
			// ignored.
			if (certificateName == null) {
        // --- SSL not requested => do not use SSL layer ---------------------
        sslSw = null;

  			try {
  				httpd = new ServerSocket(port);
  			} catch (Exception e) {
  				StringWriter sr = new StringWriter();
  				e.printStackTrace(new PrintWriter(sr));
  				loc.logT(
  				  ERROR,
  					"run()",
  					"{0}",
  					new Object[] { sr.toString() });
  				errorString =
  					"ERROR creating server port " + port + ":\n" + e.getMessage();
  			}
      }
      else {
        // --- SSL requested => use SSLSocketFactory --------                  
        try {
          sslSw = new StringWriter();

          // The factory is instantiated reflectively by class name.
          com.sap.aii.af.sdk.xi.net.SSLSocketFactory sslSrvFact = (com.sap.aii.af.sdk.xi.net.SSLSocketFactory) Class.forName(
            "com.sap.aii.af.sdk.xi.net.SSLSocketFactory").newInstance();

					// Versions are passed on only when both bounds are set.
					if(minSslVersion != null && maxSslVersion != null){  
						sslSrvFact.setMaxSslVersion(maxSslVersion);
						sslSrvFact.setMinSslVersion(minSslVersion);
					}
  		
          httpd = sslSrvFact.createServerSocket(
            port,
            certificateName,
            certificatePassword,
            truststoreName,
            truststorePassword,
            false,
            true,                    
            sslSw,
            cacheTerminated);
        }
        catch(Exception e) {
          StringWriter sr = new StringWriter();
          e.printStackTrace(new PrintWriter(sr));
          loc.logT(
            ERROR,
            "run()",
            "{0}",
            new Object[] {sr.toString() + 
              "\nAdditional SSL layer info info:\n" + sslSw.toString()});

          errorString =
            "ERROR creating SSL server port " + port + ":\n" + e.getMessage();
        }
      }

			// Signals that setup has finished, successful or not, to any thread waiting on this
			// object's monitor.
			synchronized (this) {
				notify();
			}
			while (httpd != null) {
        socket = httpd.accept();
		    // The timeout applies to reads on each accepted socket; with the default 0 reads never
		    // time out.
		    socket.setSoTimeout(this.socketListenerTimeout);
        
				// Host resolution happens only at this log level, falling back from name to
				// address to "<unknown>".
				if (loc.beLogged(DEBUGTEST)) {
          InetAddress inetAdr = socket.getInetAddress();
          String host = null;
          if (inetAdr != null){
            host = (String) hostNames.get(inetAdr);
            if (host == null) {
              host = inetAdr.getHostName();
              if (host == null){
                host = inetAdr.getHostAddress();
              }
              if (host !=null) {
                hostNames.put(inetAdr, host);
              }
            }
          }
          if (host == null) {
            host = "<unknown>";
            hostNames.put(inetAdr, host);
          }
					loc.logT(
						DEBUGTEST,
						"run()",
						"TCP request received from " + host);
				}
				HTTPRequest httpRequest =
					new HTTPRequest(socket, this.skipBytes, listeners, sslSw);
				// No queue, or a queue not yet started or already stopped, means a new thread per
				// request.
				if (workQueue == null || workQueue.getStatus() != WorkQueue.Status.STARTED) {
          httpRequest.start();
				} else {
					try {
						workQueue.execute(httpRequest);
					} catch (WorkQueueIsFullException wqisfe) {
						try {
							httpRequest.httpError(
								socket.getOutputStream(),
								503,
								"Server is over capacity!");
							socket.getOutputStream().flush();
							sleep(100);
							socket.close();
						} catch (Exception e) {
						}
					}
				}
			}

		} catch (Exception e) {
			// Any failure of accept, including the close done by stopServer, ends the server; it
			// is logged, stored as errorString and signalled to waiters.
			StringWriter sr = new StringWriter();
      sr.write("Unexpected error starting HttpServer thread:\n");
			e.printStackTrace(new PrintWriter(sr));
      if (sslSw == null) {
        loc.logT(
          ERROR,
          "run()",
          "{0}",
          new Object[] {sr.toString()});
          errorString = sr.toString();
      }
      else {
        loc.logT(
          ERROR,
          "run()",
          "{0}",
          new Object[] {sr.toString() + 
            "\nAdditional SSL layer info:\n" + sslSw.toString()});
          errorString = sr.toString();
      }

			synchronized (this) {
				notify();
			}
		} finally {
			// Closes the most recently accepted socket and the server socket.
			try {
				if (socket != null) {
					socket.close();
				}
				if (httpd != null) {
					httpd.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

  /**
   * Closing httpd makes a blocked accept throw, which ends run; calling this before run has
   * created the socket throws NullPointerException.
   */
  public void stopServer() {
    try {
      httpd.close();
    }
    catch (IOException ioe) {
      ioe.printStackTrace();
    }
  }
  
  private static final int DEBUGTEST = 300;
  private static final int ERROR = 500;
  private static final Location loc = Location.getLocation(HTTPServer.class.getName());
}
