/*
 * Turns an HTTP request into an HMI request, hands it to the servlet for execution and writes the
 * HMI response back as the HTTP response. deriveHmiRequest builds the request from URL query
 * values, the environment and the request body. processRequestByHmiServer then executes it in the
 * container named by the query. The reply is the method output, or an error in plain or XML form.
 * Receiving, processing and sending each run in their own try block, and a failure in any of them
 * is logged and rethrown as a ServletException naming the failed phase.
 */
package com.sap.aii.utilxi.hmis.web.workers;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.HmiUrlQuery;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.hmis.sbeans.HmisLocal;
import com.sap.aii.utilxi.hmis.server.HmisEnvironment;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.web.HmisServletImpl;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * HMI servlet worker for doing a HTTP/XML-message based HMI.<br><br> Expected query parameters:
 * <ul>
 * <li>service (may be omitted, in that case the service to which the user is authorized is used)</li>
 * <li>method</li>
 * <li>release</li>
 * <li>sp</li>
 * <li>user</li>
 * <li>pwd</li>
 * <li>language</li>
 * <li>body : name of the HMI method input parameter that receives the request body (default "body")</li>
 * <li>SEND_XML_ERROR_RESPONSE : "true" to get errors as XML response</li>
 * </ul>
 */
public class HmisExternalClient extends HmisWorkerAdapter {
  private static final Logger sLogger = Logger.getLogger(HmisExternalClient.class.getName());
  private static final String sClassName = HmisExternalClient.class.getName();

  public HmisExternalClient(HmisEnvironment aEnvironment) {
    super(aEnvironment);
  }

  /**
   * Query parameter name; any case of true, such as TRUE, selects the XML error format, and absent
   * or other values keep plain errors.
   */
  public final static String SEND_XML_ERROR_RESPONSE = "SEND_XML_ERROR_RESPONSE";

  public void doWork(int aRequestType, HmisServer.SessionControl aSessionControl, HttpServletRequest aRequest, String aRequestBody, HttpServletResponse aResponse, HmisServletImpl aHmiServlet, HmisServer aWebContHmiServer, HmisLocal aEjbContHmiServer) throws ServletException, IOException, RemoteException {
    // A type-1 request with no parameters is answered as a ping and never reaches the HMI server.
    if ((aRequestType == 1) && (aRequest.getParameterMap().size() == 0)) {
      doPing(aHmiServlet.toString(), "external client", aResponse);
    } else {
      HmiRequest lHmiRequest = null;
      HmiResponse lHmiResponse = null;
      // The authorized service id serves both as the default service and as an argument for
      // processing.
      String lAuthorizedServiceId = HmisServletImpl.getAuthorizedServiceId(aRequest);
      HmiUrlQuery lUrlQuery;
      try {
        sLogger.log(Level.FINEST, "external client worker: receiving request ...");
        lUrlQuery = new HmiUrlQuery(aRequest);
        lHmiRequest = deriveHmiRequest(lAuthorizedServiceId, aRequestBody, lUrlQuery, aRequest);
        if (sLogger.isLoggable(Level.FINEST)) {
          // Rendering happens only when FINEST is enabled, and the logged text is cut to 4096
          // characters.
          sLogger.log(Level.FINEST, "external client worker: HMI request is:\n" + (HelperFunctions.trunc(HmiRequest.render(lHmiRequest), 4096, true)));
        }
      } catch (Exception e) {
        String lExMsg = "Receiving request: caught unexpected exception!";
        sLogger.log(Level.ERROR, lExMsg, e);
        throw new ServletException(lExMsg, e);
      }

      try {
        sLogger.log(Level.FINEST, "external client worker: processing request ...");
        // The query chooses which container's HMI server executes the request.
        String lTargetContainer = lUrlQuery.getContainer();
        lHmiResponse = aHmiServlet.processRequestByHmiServer(aSessionControl, lTargetContainer, lAuthorizedServiceId, lHmiRequest);
        sLogger.log(Level.FINEST, "external client worker: processed request");
      } catch (Exception e) {
        String lExMsg = "Processing request: caught unexpected exception!";
        sLogger.log(Level.ERROR, lExMsg, e);
        throw new ServletException(lExMsg, e);
      }

      try {
        sLogger.log(Level.FINEST, "external client worker: sending response ...");
        String sendXMLResponseParam = aRequest.getParameter(SEND_XML_ERROR_RESPONSE);
        boolean isSendXMLErrorResp = sendXMLResponseParam != null && "true".equalsIgnoreCase(sendXMLResponseParam);
        String lErrorMessage = null;
        HmiMethodOutput lMethodOutput = lHmiResponse.getMethodOutput();
        // Precedence: method output first, then method fault, then core exception, then a 500
        // fallback when the response holds none of them.
        if (lMethodOutput != null) {
          sLogger.log(Level.FINEST, "response created from method return");
          String lBody = lMethodOutput.getReturnString();
          if (lBody == null) {
            // A null return string is sent as an empty body, so the client still gets the method's
            // content type.
            lBody = ""; // treat <null> as empty response
            sLogger.log(Level.FINEST, "body was <null>, now it is set to the empty string \"\"");
          }
          sLogger.log(Level.FINEST, "body is:\n" + HelperFunctions.trunc(lBody, 4096, true));
          // The body is written with UTF-8 and the content type declared by the method output.
          HmisServletImpl.setStringBody(lBody, aResponse, lMethodOutput.getContentType(), aRequest, "UTF-8");
        } else if (lHmiResponse.getMethodFault() != null) {
          //execution reaches here, when MethodFault is thrown
          HmiMethodFault methodFault = lHmiResponse.getMethodFault();
          lErrorMessage = getErrorMessage(methodFault, isSendXMLErrorResp);
          // A method fault carries its own HTTP status code, which is used as is.
          sendError(aResponse, methodFault.getHttpStatusCode(), lErrorMessage, isSendXMLErrorResp);
        } else if (lHmiResponse.getCoreException() != null) {
          String lMessage = lHmiResponse.getCoreException().getMessage();
          String lStackTrace = HelperFunctions.getStackTraceAsString(lHmiResponse.getCoreException());
          sLogger.log(Level.FINEST, "Core exception! Message: " + lMessage + "\nStacktrace:\n" + lStackTrace);
          lErrorMessage = getErrorMessage(lHmiResponse.getCoreException(), isSendXMLErrorResp);
          // Core exceptions are always reported with status 409.
          sendError(aResponse, HttpServletResponse.SC_CONFLICT, lErrorMessage, isSendXMLErrorResp);
        } else {
          String errorMessage = "unexpected control flow";
          sLogger.log(Level.FINEST, errorMessage);
          // In XML mode the fallback text is wrapped as an XML error document before being sent
          // with status 500.
          lErrorMessage = isSendXMLErrorResp ? HmisXMLErrorResponseUtil.getXMLErrorResponse(errorMessage) : errorMessage;
          sendError(aResponse, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, lErrorMessage, isSendXMLErrorResp);
        }
        sLogger.log(Level.FINEST, "external client worker: sent response.");
      } catch (Exception e) {
        String lExMsg = "Sending method return: caught unexpected exception!";
        sLogger.log(Level.ERROR, lExMsg, e);
        throw new ServletException(lExMsg, e);
      }
    }
  }

  /**
   * In XML mode the status is set and the message is written as the body, encoded with the
   * platform default charset; otherwise the container's sendError builds the error page.
   */
  private void sendError(HttpServletResponse aResponse, int responseCode, String lErrorMessage, boolean sendXMLErrorresponse) throws IOException {
    //if the XML Error Response is to be send then, the error message is written to the OutputStream
    if (sendXMLErrorresponse) {
      aResponse.setStatus(responseCode);
      aResponse.getOutputStream().write(lErrorMessage.getBytes());
    } else {
      aResponse.sendError(responseCode, lErrorMessage);
    }
  }

  /**
   * Chooses between the XML error document and the labelled plain-text message, based on the flag.
   */
  private String getErrorMessage(Exception exception, boolean sendXMLErrorresponse) {
    String lErrorMessage = "";
    if (sendXMLErrorresponse) {
      lErrorMessage = HmisXMLErrorResponseUtil.getXMLErrorResponse(exception);
    } else {
      lErrorMessage = getGenericStringMessage(exception);
    }
    return lErrorMessage;
  }

  /**
   * Root cause: a method fault supplies its own text; other exceptions use their cause's toString,
   * and the text null is written when there is no cause.
   */
  private String getGenericStringMessage(Exception exception) {
    String lMessage = exception.getMessage();
    String lStackTrace = HelperFunctions.getStackTraceAsString(exception);
    String lRootCause = null;

    if (exception instanceof HmiMethodFault) {
      lRootCause = ((HmiMethodFault) exception).getRootCauseAsString();
    } else {
      lRootCause = exception.getCause() != null ? exception.getCause().toString() : null;
    }

    sLogger.log(Level.FINEST, "Method fault! Message: " + lMessage + "\nStacktrace:\n" + lStackTrace + "\nRoot cause:\n" + lRootCause);
    String lErrorMessage = "";
    // The labelled sections are joined by spaces, but the stack trace keeps its own newlines.
    lErrorMessage += "Method fault! ";
    lErrorMessage += "Message    : " + lMessage + " ";
    lErrorMessage += "Stack trace: " + lStackTrace + " ";
    lErrorMessage += "Root cause : " + lRootCause + " ";
    return lErrorMessage;
  }

  private static String sBodyMipNameParameterName = "body_mipname";

  /**
   * @param aAuthorizedServiceId (may be null)
   * @param aRequestBody (may be null)
   * @param aRequest (may not be null)
   */
  private HmiRequest deriveHmiRequest(String aAuthorizedServiceId, String aRequestBody, HmiUrlQuery aUrlQuery, HttpServletRequest aRequest) throws HmiCoreException, IOException {
    // extract all parameters needed to construct a HmiRequest from the aRequest and aRequestBody
    try {
      sLogger.log(Level.FINEST, "Deriving request ...");
      // ================================================================================================================
      // first part: create a normal HmiRequest from the HTTP request (request body and query parameters)
      // ================================================================================================================
      //
      // create HmiRequest
      //
      // session required?
      // - required   : required Object oject to be found in session context --> potentially throw exception
      // - notrequired: no Object oject to be found in session context
      //
      // server logical system
      boolean lSessionRequired = false;
      // Logical system and application id come from the worker's environment, not from the client.
      String lServerLogicalSystemName = getEnvironment().getLogicalSystemName();
      //
      // server application id
      String lServerApplicationId = getEnvironment().getApplicationId();
      //
      // client guid
      IGUID lClientGuid = GUIDFactory.getInstance().createGUID();
      //
      // client level
      String lRelease = aUrlQuery.getValue("release", "*");
      String lSupportPackage = aUrlQuery.getValue("sp", "*");
      ApplCompLevel lClientLevel = new ApplCompLevel(lRelease, lSupportPackage);
      //
      // client user
      String lClientUser = aUrlQuery.getValue("user", "");
      //
      // client pwd
      String lClientPassword = aUrlQuery.getValue("pwd", "");
      //
      // client language
      String lClientLanguageAsString = aUrlQuery.getValue("language", null);
      // Without a language parameter, null is what gets passed to the lookup.
      Language lClientLanguage = Language.getLanguageByInternalCode(lClientLanguageAsString);
      //
      // create service id
      String lServiceId = aUrlQuery.getValue("service", aAuthorizedServiceId);
      sLogger.log(Level.FINEST, "  service id  : " + lServiceId);
      //
      // create method id
      String lMethodId = aUrlQuery.getValue("method");
      sLogger.log(Level.FINEST, "  method id   : " + lMethodId);
      //
      // HMI method input parameters from the URL query
      Map lMips = aUrlQuery.getMethodInputParameters();
      //
      // handle the body
      String lBody = aRequestBody;
      // The body is stored under the name given by the body query value, defaulting to body;
      // example: body=payload stores it as payload. It replaces any query parameter with the same
      // name.
      if (lBody != null) {
        String lNameOfParameterInBody = aUrlQuery.getValue("body", "body");
        lMips.put(lNameOfParameterInBody, lBody);
      }
      sLogger.log(Level.FINEST, "  parameters  : " + lMethodId);
      // Keys and values are cast to String, so the map must hold only strings.
      for (Iterator lMipsIter = lMips.entrySet().iterator(); lMipsIter.hasNext(); ) {
        Map.Entry lEntry = (Map.Entry) lMipsIter.next();
        String lParamName = (String) lEntry.getKey();
        String lParamValue = (String) lEntry.getValue();
        sLogger.log(Level.FINEST, "    " + lParamName + "=" + lParamValue);
      }
      // The input is built after the body is added, so the method sees query values and the body
      // together.
      HmiMethodInput lMethodInput = new HmiMethodInput(lMips);
      //
      // control flags
      int lControlFlags = 0;
      //
      // create HMI request
      HmiRequest lRequest = HmiRequest.createRequest(lSessionRequired, UriElement.getInstanceFromUriString(lServiceId), UriElement.getInstanceFromUriString(lMethodId),
          lMethodInput, lServerLogicalSystemName, lServerApplicationId,
          lClientGuid, lClientLevel, lClientUser, lClientPassword, lClientLanguage,
          lControlFlags, aRequest.isSecure());
      //
      // ================================================================================================================
      // second part: return the HMI request
      // ================================================================================================================
      return lRequest;
    } catch (HmiCoreException e) {
      // Core exceptions are logged at FINEST and rethrown unchanged; any other exception passes
      // through without this log line.
      sLogger.log(Level.FINEST, "Getting request as string ... HMI core exception!");
      throw e;
    }
  }


}
