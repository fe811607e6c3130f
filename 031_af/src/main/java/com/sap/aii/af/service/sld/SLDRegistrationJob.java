package com.sap.aii.af.service.sld;

import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.misc.connect.ConnectUtil;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.rtcheck.registertest.Action;
import com.sap.aii.utilxi.rtcheck.registertest.ActivityLog;
import com.sap.aii.utilxi.rtcheck.registertest.ActivityLogEntry;
import com.sap.aii.utilxi.rtcheck.registertest.RegisterTestRequest;
import com.sap.aii.utilxi.rtcheck.registertest.RegisterTestResponse;
import com.sap.aii.utilxi.sld.SldUtil;
import com.sap.aii.utilxi.sld.XIAdapterFramework;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Job for regularly trying SLD registration of AdapterEngine.
 */
public class SLDRegistrationJob extends SimpleSchedule implements Task {
  // Version String of this class
  public static final String VERSION_ID =
      "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/sld/SLDRegistrationJob.java#1 $";

  /**
   * The Trace object for this class
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * May be null; invoke then re-creates it through SelfRegistration before each attempt.
   */
  private XIAdapterFramework thisAf = null;
  //quitting causes no more retries for SLD registration; typically
  //because registration has been successful
  boolean quit = false;

  public SLDRegistrationJob(long interval, long maxRuntime, XIAdapterFramework af) {
    // The run count is maxRuntime/interval, truncated to int, e.g. 600000/60000 gives 10 tries;
    // interval must not be zero, and a maxRuntime below interval gives zero runs.
    super((int)(maxRuntime/interval), interval, -1L, 0L, 0);
    setThisAf(af);
  }

  /**
   * Writes the name of the task (without delimiters like "[" etc.)
   * to the given buffer.
   * @param strbuf buffer to print name
   */
  protected void writeName(StringBuffer strbuf) {
    strbuf.append("SLDRegistrationJob@");
    strbuf.append(hashCode());
  }

  /**
   * Established a HTTP connection object, which can be used
   * to call the AF's registration test servlet
   *
   * @param host  hostname of AdapterEngine
   * @param port  port of AdapterEngine
   * @param isHttpsRequired indicates if a Http- or a Https-Connection should be established;
   * if true, Https will be used, if false, Http
   * @return HTTP connection for interaction with the registration servlet
   */
  private HttpURLConnection openHttpConnection(String host, String port, boolean isHttpsRequired)
          throws IOException, IllegalArgumentException {
    // Both host and port must be non-empty, because they form the URL below and an empty part
    // would give an unusable address.
    if (host == null || port == null || host.length() == 0 || port.length() == 0) {
      throw new UnexpectedException(new IllegalArgumentException("Method called with illegal arguments"));
    }
    StringBuffer url = new StringBuffer();
    if (isHttpsRequired) {
      url.append("https://");
    } else {
      url.append("http://");
    }
    url.append(host);
    url.append(":");
    url.append(port);
    url.append("/AdapterFramework/regtest");
    URL registertestServletURL = new URL(url.toString());
    HttpURLConnection urlcon = (HttpURLConnection) registertestServletURL.openConnection();
    urlcon.setRequestMethod("POST");
    urlcon.setRequestProperty("Content-type", "text/xml");
    urlcon.setRequestProperty("charset","UTF-8");
    // no user interaction shall occur during call
    urlcon.setAllowUserInteraction(false);
    //  set up streams
    urlcon.setDoInput(true);
    // Output must be enabled before getOutputStream is called, or the request body cannot be
    // written.
    urlcon.setDoOutput(true);
    return urlcon;
  }

  /**
   * Adds (Basic) authorization info to the given connection, using the given credentials.
   *
   * @param urlcon Http connection to Af's registration test servlet
   * @param user user ID which shall be used for calling the registration test servlet
   * @param password password of the above mentioned user
   */
  private void addAuthorizationInfo(HttpURLConnection urlcon, String user, String password) {
    // If either credential is missing no header is set and the servlet is called without
    // authentication.
    if (user == null || password == null) {
      return;
    }
    String userPassword = user + ":" + password;
    // The platform default charset encodes the credentials, so non-ASCII user names or passwords
    // depend on that setting.
    String encoding = Base64.encode(userPassword.getBytes());
    urlcon.setRequestProperty("authorization", "Basic " + encoding);
  }

  /**
   * Trys to perform a SLD registration of the AdapterEngine described by the
   * given af by calling the AF's registration test servlet.
   * The host and port identifying the Adapter Engine to be registered are those
   * stored in the given XIAdapterFramework. 
   *
   * @param af AdapterFramework contains information about the adapter engine,
   * which shall be registered with the SLD
   * @return true if the SLD registration has been successful, <BR>
   * false if the activity log of the servlet is empty or contains errors
   *
   * @throws ConnectException if a http error occurs when calling the registration test servlet, this exception will be thrown
   * or if there occurs an unknown error
   */
  public boolean trySldRegistration(XIAdapterFramework af)
          throws ConnectException {
      final String SIGNATURE = "SLDRegistrationJob.trySldRegistration()";
      TRACE.infoT(SIGNATURE, "SLD Registration Job: Trying to register Adapter Engine wit SLD...");
      boolean registered = false;
      //available user and password as service properties
      AIIProperties aiiProp = AIIProperties.getInstance();
      String user = aiiProp.getProperty("com.sap.aii.rwb.serviceuser.name");
      String pw = aiiProp.getProperty("com.sap.aii.rwb.serviceuser.pwd");
      // The SLD instance name decides whether HTTPS is used, and with it whether the HTTPS or the
      // HTTP port is chosen below.
      boolean isHttpsRequired = ConnectUtil.useSecureConnection(af.getSldInstanceName(),
          af.getSldInstanceName(),
          "");
      HttpURLConnection urlcon = null; //initialized in try bloc, but used to get url in catch block
      try {
          String host = af.getHostName();
          String port = (isHttpsRequired ? af.getHttpsPort() : af.getHttpPort());
          TRACE.debugT(SIGNATURE, "SLD Registration Job: Trying to call servlet to perfom SLD registration " +
                  "of AdapterEngine. Using host " +
                  SldUtil.asString(host) +
                  " and port " +
                  SldUtil.asString(port) +
                  ", using Http" + (isHttpsRequired ? "s." : "."));
          urlcon = openHttpConnection(host, port, isHttpsRequired);
          //user and password as http authorization
          addAuthorizationInfo(urlcon, user,pw);

          //create a request to the servlet 
          RegisterTestRequest request = new RegisterTestRequest();
          request.setAction(Action.REGISTER_APP_WITH_SLD);
          
          //write request to stream
          TRACE.debugT(SIGNATURE, "SLD Registration Job: Calling servlet at URL " + 
            	  urlcon.getURL().toString() + " ...");
          OutputStream out = urlcon.getOutputStream();
          request.serialize(out);
          // The request must be fully written and the stream closed before the response code is
          // read.
          out.close(); //inputstream will be read after closing writing stream
          TRACE.debugT(SIGNATURE, "     ... done.");
          
          int responseCode = urlcon.getResponseCode();
          if ( responseCode != HttpURLConnection.HTTP_OK ) {
              String responseCodeAsString= Integer.toString(responseCode);
              TRACE.errorT(SIGNATURE, "SLD Registration Job: Error during Http request to " + 
              	  urlcon.getURL().toString() + 
                  ". Http code: " + responseCodeAsString);
              // A non-200 status is reported as ConnectException carrying the code; the catch
              // below wraps it again with the same text.
              throw new ConnectException(responseCodeAsString);
          }
          
          //retrieve response from servlet 
          InputStream is = urlcon.getInputStream();
          RegisterTestResponse response = new RegisterTestResponse(is);
          ActivityLog log = response.getActivityLog();

          //check if SLD entry is written; 
          //if no errors occur, then the AE has been written to the SLD
          registered = log != null && log.size() > 0;
          if (log != null) {
              Iterator iterator = log.iterator();
              while (iterator.hasNext()) {
                  ActivityLogEntry currLogEntry = (ActivityLogEntry) iterator.next();
                  if (currLogEntry.getEntryType().equals(ActivityLogEntry.EntryType.ERROR)) {
                      registered = false;
                  }
              }
          }
          // The log is non-null here whenever registered is true; if registered is false and the
          // log is null, log.toString throws and the catch turns it into a ConnectException.
          if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
              TRACE.infoT(SIGNATURE, "SLD Registration Job: Overall TestResult from " +
                      "SLD registration attempt: " + (registered ? "successful" : "not ok"));
              TRACE.infoT(SIGNATURE, "SLD Registration Job: ActivityLog from " +
                      "SLD registration attempt: " + log.toString());
          }
          return registered;
      } catch (Exception e) {
          //not possible to call af servlet
          String url = urlcon != null ? urlcon.getURL().toString() : "<unknown>";
          String text = "SLD Registration Job: Unknown host " + url + ". Details: " + e.toString();
          TRACE.errorT(SIGNATURE, text, e);
          // Every failure, including a bad response body, leaves as ConnectException, so invoke
          // treats them all as a retry case.
          throw new ConnectException(e.toString());
      }
  }

  /**
   * called by scheduler to do SLD registration
   */
  public void invoke() throws InterruptedException, TaskException {
      final String SIGNATURE = "SLDRegistrationJob.invoke()";
      TRACE.entering(SIGNATURE);

      SelfRegistration sr = new SelfRegistration();
      // Without configured SLD access the job quits for good, because next then returns -1.
      if (!sr.getSLDAccess()) {
          //Quitting SLD Registration Job, if no SLD access is configured
          TRACE.infoT(SIGNATURE, "SLD Registration Job: No SLD access configured in " + 
        		  "Service Properties. Quitting SLD Registration Job.");
          quit = true;
          return;
      }
      
      try {
          if (getThisAf() == null) {
              TRACE.debugT(SIGNATURE, "Adapter Framework wasn't set; try to re-create");
              setThisAf(sr.createThisAdapterFramework());
          }
          if (getThisAf() == null) {
              TRACE.errorT(SIGNATURE, "SLD Registration Job: Could not create " + 
            		  "instance of XIAdapterFramework from Exchange Profile");
              // Returning without setting quit leaves the schedule running, so the next scheduled
              // invoke tries again.
              return; //retry at next scheduled invoke 
          }
          // The ping is only checked when a CIM client exists; otherwise registration is attempted
          // directly.
          if (getThisAf().hasCimClient() && !getThisAf().isSldPingable()) {
              TRACE.errorT(SIGNATURE, "SLD Registration Job: No access to SLD. Waiting for next retry."
                      + " Error: SldProxy.pingCimClient() did not succeed.");
              return;
          }
      } catch (Exception e) {
          String msg = "SLD Registration Job: Exception while constructing the adapter engine from Exchange Profile" +
              " and pinging the SLD. Waiting for next retry.";
          TRACE.errorT(SIGNATURE, msg + e.getMessage(), e);
          return;
      }

      boolean isLockTaken = false;
      SldLock sldAccess = null;
      try {
          //take lock
          sldAccess = new SldLock();
          // Only one cluster node writes the Adapter Engine to the SLD; a node that loses the lock
          // stops its own job instead of retrying.
          isLockTaken = sldAccess.acquireLock("AF");
          if (!isLockTaken) {
              TRACE.infoT(SIGNATURE, "SLD Registration Job: Lock for writing to SLD is taken by other node " + 
            		  "==> stop registration by this node (Lock = " + 
            		  sldAccess.getLogicalLocking().toString() + ")");
              quit = true;
              return;
          }
          //since lock has been taken, another try for the SLD registration of the adapter has been taken
          if (trySldRegistration(thisAf)) {
              //quit this job, if successful
              TRACE.infoT(SIGNATURE, "SLD Registration Job: SLD registration of Adapter Engine was successful.");
              // quit stays false after an unsuccessful attempt, so the scheduler retries until
              // maxRuntime is used up.
              quit = true;
          }
      }  //this codeblock should also catch ConnectException which happens if the af servlet cannot be called
      catch (Exception e) {
          TRACE.errorT(SIGNATURE, "SLD Registration Job: SLD registration failed." + e.getMessage(), e);
          // The finally block still releases the lock before this return completes.
          return;
      } finally {
          try {
              //release the lock to the sld
              if (isLockTaken && sldAccess != null) {
                  sldAccess.unlock("AF");
                  isLockTaken = false;
              }
          } catch (Exception e) {
              TRACE.errorT(SIGNATURE, "Exception while releasing lock " + 
            		  sldAccess.getLogicalLocking().toString() + "\n" + 
            		  e.getMessage(), e);
          }
      }
      TRACE.exiting(SIGNATURE);
  }

  public void onInterrupt() {
      // nothing to do here
  }

  /**
   * do perform cleanup when this task is removed from the scheduler
   */
  public void onTerminate() {
      //mark the job, so that no more retries are done
      quit = true;
  }

  public void activate() {
    final String SIGNATURE = "SLDRegistrationJob.activate()";
    super.activate();
    SelfRegistration sr = new SelfRegistration();
    // Checked once on activation too, so a job without SLD access stops before its first scheduled
    // run.
    if (!sr.getSLDAccess()) {
        //Quitting SLD Registration Job, if no SLD access is configured
        TRACE.infoT(SIGNATURE, "SLD Registration Job: No SLD access configured in Service Properties." + 
        	" Quitting SLD Registration Job.");
        quit = true;
    }
  }

  /**
   * returns the timestamp of the next run.
   */
  public long next(){
      //do not retry once the job has quit (registration done, lock taken by another node,
      //no SLD access or job terminated)
    return (quit ? -1 : super.next());
  }

  protected XIAdapterFramework getThisAf() {
      return thisAf;
  }

  protected void setThisAf(XIAdapterFramework thisAf) {
      this.thisAf = thisAf;
  }

  public String toString() {
    return "SLDRegistrationJob";
  }
}
