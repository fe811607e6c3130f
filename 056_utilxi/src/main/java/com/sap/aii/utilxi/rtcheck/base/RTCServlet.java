package com.sap.aii.utilxi.rtcheck.base;

import com.sap.aii.utilxi.grmg.GrmgMessage;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.rtcheck.grmgext.RTCRequest;
import com.sap.aii.utilxi.rtcheck.grmgext.RTCResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// ~ Public classes =============================================================
/**
 * The <code>RTCServlet</code> implements the basic functionality of a servlet. The monitoring
 * servlets of the technical layers should be subclasses of this class.
 * 
 *  
 */
public abstract class RTCServlet extends HttpServlet {

  //:~ static variable(s) .......................................................
  private static final String CONTENT_TYPE = "text/xml";

  //:~ instance variable(s) .......................................................
  // Locale object Which language should be used
  protected Locale requestedLocale = Locale.getDefault();

  //:~ class variable(s) ........................................................
  private static final Logger log = Logger.getLogger(RTCServlet.class.getName());

  /**
   * Initializes the servlet. This method does nothing.
   */
  public void init() throws ServletException {}

  /**
   * Handles POST requests. Reads the rtc request, analyzes its <code>RTCAction</code> and sends
   * the result of the rtc call back, with a special freetext for ping responses.
   * 
   * @param request the servlet request
   * @param response the servlet response
   * @throws ServletException if any exception occurs
   * @throws IOException if any IO exception occurs
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    // Set before anything is written so the header is still part of the response.
    response.setContentType(CONTENT_TYPE);
    InputStream in = request.getInputStream();

    try {
      RTCRequest rtcReq = new RTCRequest(in);
      
      String lang = rtcReq.getLanguage();
      // A request without a language keeps whatever locale the field already holds. Lowercasing
      // with Locale.ENGLISH keeps the result independent of the server's default locale; the
      // country is left empty.
      if ( lang != null) {
        this.requestedLocale = new Locale( lang.toLowerCase(Locale.ENGLISH), "");
      }
        

      // A missing or unknown action maps to UNDEFINED and falls to the default branch.
      char action = RTCAction.asChar(rtcReq.getAction());

      switch (action) {
        case RTCAction.GET_SETTINGS :
          sendBack(rtcReq, response, getSettings());
          break;
        case RTCAction.PING :
          sendBack(rtcReq, response, ping());
          break;
        case RTCAction.SELFTEST :
          sendBack(rtcReq, response, selftest());
          break;
        default:
          // Unknown actions get status 500 with no message.
          reportError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      } // switch (action)
    } catch (Exception e) {
      // Catches failures from parsing the request and from ping, selftest or getSettings; failures
      // while sending are handled inside sendBack.
      log.warning("Exception when executing rtc servlet (method doPost)", e);
      reportError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
    }
  }

  /**
   * Cleans up whatever resources are being held (if any). In this case nothing is done. This method
   * is empty.
   */
  public void destroy() {}

  /**
   * Override to attach freetext to ping responses only; null means none is added.
   */
  protected String getSpecialFreetext() {
    return null;
  }
  
  public Locale getRequestedLocale() {
    return requestedLocale;
  }

  //:~ methods ..................................................................
  protected void sendBack(RTCRequest req, HttpServletResponse response, PingResponse payload) {

    try {
      // Only the ping response is built from the request; the other overloads use the no-argument
      // constructor.
      RTCResponse rtcResp = new RTCResponse(req);
      
      // add the payload
      rtcResp.addPingResponse(payload);
      
      // add a special freetext (if service config)
      String freeText = getSpecialFreetext();
      if( freeText != null) {
        // Without a message the freetext is silently dropped.
        GrmgMessage msg = rtcResp.getMessage();
        if( msg != null) {
          msg.setFreetext( freeText);
        }
      }
      
      // Runs after the payload is added and before serialization, so a subclass can change the
      // whole response.
      doPostProcessing( rtcResp);
      rtcResp.serialize(response.getOutputStream());
    } catch (Exception e) {
      log.warning("Exception when executing rtc servlet (method sendBack)", e);
      reportError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
    }
  }

  protected void sendBack(RTCRequest req, HttpServletResponse response, TestSuitResult payload) {
    try {
      RTCResponse rtcResp = new RTCResponse();

      rtcResp.addTestResult(payload);
      doPostProcessing( rtcResp);
      rtcResp.serialize(response.getOutputStream());
    } catch (Exception e) {
      log.warning("Exception when executing rtc servlet (method sendBack)", e);
      reportError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
    }
  }

  protected void sendBack(RTCRequest req, HttpServletResponse response, Settings payload) {
    try {
      RTCResponse rtcResp = new RTCResponse();

      rtcResp.addSettings(payload);
      doPostProcessing( rtcResp);
      rtcResp.serialize(response.getOutputStream());
    } catch (Exception e) {
      log.warning("Exception when executing rtc servlet (method sendBack)", e);
      reportError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
    }
  }

  /**
   * Called by every sendBack overload; the default leaves the response untouched.
   */
  public void doPostProcessing( RTCResponse rtcResp) {
    // do nothing as default
  }
  
  protected void reportError(HttpServletResponse response, int errorCode, String errorMsg) {

    try {
      response.sendError(errorCode, errorMsg);
    } catch (IOException e) {
      log.error("Failed to write error message", e);
    }
  }

  protected void reportError(HttpServletResponse response, int errorCode) {

    // A null message leaves the error text to the container.
    String errorMsg = null;
    reportError(response, errorCode, errorMsg);
  }

  /**
   * Sets the status and writes the exception's stack trace as the response body.
   */
  protected void reportError(HttpServletResponse response, int errorCode, Exception e) {
    try {
      response.setStatus(errorCode);
      PrintWriter pw = new PrintWriter(response.getOutputStream());
      e.printStackTrace(pw);
      pw.flush();
      pw.close();
    } catch (IOException cx) {
      log.error("Failed to write error message", e);
    }
  }

  /**
   * @see com.sap.aii.utilxi.rtcheck.base.IRuntimeCheck#ping()
   */
  public abstract PingResponse ping();

  /**
   * @see com.sap.aii.utilxi.rtcheck.base.IRuntimeCheck#selftest()
   */
  public abstract TestSuitResult selftest();

  /**
   * @see com.sap.aii.utilxi.rtcheck.base.IRuntimeCheck#getSettings()
   */
  public abstract Settings getSettings();

  /**
   * @see com.sap.aii.utilxi.rtcheck.base.IRuntimeCheck#getSettingsByCategory(String)
   */
  public Settings getSettingsByCategory(String category) {
    Settings setting = getSettings();
    // The category must not be null. The top-level match ignores case, but sub settings are looked
    // up as given; plain settings return null for any other category.
    if (category.equalsIgnoreCase(setting.getCategory())) {
      return setting;
    }
    return setting.getSubSettings(category);
  }

  /**
   * @see com.sap.aii.utilxi.rtcheck.base.IRuntimeCheck#getSettingCategories()
   */
  public Collection getSettingCategories() {
    // Null for plain settings, since only StructuredSettings returns sub categories.
    return getSettings().getSubCategories();
  }

  public String propertyAsString(String propName, Object propValue) {
    // A null value is printed as "null", e.g. "timeout = null".
    return propName + " = " + (propValue == null ? "null" : propValue.toString());
  }
  
}
