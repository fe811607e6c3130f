package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.hmis.server.diag.HmisDiagnosis;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>
 *   HMI server application functions. This is the entry point to HMI where
 *   the HMI requests are fed to get an HMI response.
 *   <br>
 *   It admits multiple clients to work against the same instance
 *   of an {@link HmisServer}, each with its own execution context.
 * </p>
 * 
 */
public class HmisServer implements HmisEnvironment.Accessor
{
  private static final Logger sLogger =
    Logger.getLogger(HmisServer.class.getName());

  /**
   * <p>
   *   Struct class for communication of session/transaction settings
   *   from {@link HmisServer#process} back to the caller,
   *   using an OUTPUT parameter.
   * </p>
   */
  public static class SessionControl implements Serializable
  {
    private boolean iRollbackOnly = false;
    /**
     * Defaults tell the caller to commit and to drop the HTTP session. process() only ever sets
     * these to true, so a caller reusing one instance sees flags stick.
     */
    private boolean iInvalidateHttpSession = true;

    public boolean getRollbackOnly()
    {
      return iRollbackOnly;
    }

    public void setRollbackOnly(boolean aRollbackOnly)
    {
      iRollbackOnly = aRollbackOnly;
    }

    public boolean getInvalidateHttpSession()
    {
      return iInvalidateHttpSession;
    }

    public void setInvalidateHttpSession(boolean aInvalidateHttpSession)
    {
      iInvalidateHttpSession = aInvalidateHttpSession;
    }
  }

  /**
   * For control the setting of language relevant information.
   */
  public static class SessionInfoControl
  {
    private boolean iUpdateLang;

    /**
     * The constructor specifies which session information should be updated
     * during invocation.
     *
     * @param aUpdateLang 
     *          If true the user language of the environment is set
     *          from the client language of the request.
     */
    public SessionInfoControl(boolean aUpdateLang)
    {
      iUpdateLang = aUpdateLang;
    }

    /**
     * Should we update the language relevant information?
     * 
     * @return If true the user language of the environment is set
     *         from the client language of the request.
     */
    public boolean getUpdateLang()
    {
      return iUpdateLang;
    }
  }

  private static int sLastNumber = 0;
  private int iNumber;
  private HmisMethodExecutionContextImpl.Extent iMecExtent;
  private final HmisEnvironment.AccessorAdapter iAccessorAdapter =
    new HmisEnvironment.AccessorAdapter(sLogger);
  private HmisServiceImpl iHmiServiceImpl;

  /**
   * <p>
   *   The number of this server in its process.
   * </p>
   */
  public final int getNumber() { return iNumber; }

  /**
   * <p>
   *   Returns the extent of {@link HmisMethodExecutionContextImpl}
   *   objects of this HMI server.
   * </p>
   */
  public HmisMethodExecutionContextImpl.Extent getMecExtent()
  {
    return this.iMecExtent;
  }

  /**
   * <p>
   *   Returns the environment with which the server has been initialized.
   * </p>
   *
   * @return 
   *   the environment object with which this server was initialised.
   */
  public HmisEnvironment getEnvironment()
  {
    return iAccessorAdapter.getEnvironment();
  }

  /**
   * <p>
   *   Initializes the {@link HmisEnvironment} of this server.
   * </p>
   *
   * @param aEnvironment
   *          the server environment to set.
   */
  public void setEnvironment(HmisEnvironment aEnvironment)
  {
    iAccessorAdapter.setEnvironment(aEnvironment);
  }

  private HmisServiceImpl getHmiServiceImpl()
  {
	return this.iHmiServiceImpl;
  }

  /**
   * <p>
   *   Instantiates an HmisServer for the given service implementation,
   *   using its {@link HmisEnvironment}.
   * </p>
   *
   * @param aHmiServiceImpl
   *          the HmiServiceImpl object which this server is initialized with.
   */
  protected HmisServer(HmisServiceImpl aHmiServiceImpl)
  {
    // The accessor adapter gets its target before the environment is set, and the
    // execution-context extent and method diagnosis are set up from the same service environment.
    this.iNumber = getNextNumber();

    this.iAccessorAdapter.setTarget(this);

    this.iHmiServiceImpl = aHmiServiceImpl;

    setEnvironment(aHmiServiceImpl.getEnvironment());

    this.iMecExtent =
      new HmisMethodExecutionContextImpl.Extent(aHmiServiceImpl.getEnvironment());

    sLogger.log(Level.INFO, "Created HMI server #" + this.iNumber);

    HmisDiagnosis.registerMethodImpls(this, iHmiServiceImpl);
  }

  /**
   * Synchronized so that servers created concurrently get distinct numbers. Numbering starts at 1
   * and counts per class loader.
   */
  private static synchronized int getNextNumber()
  {
    return ++sLastNumber;
  }

  /**
   * <p>
   *   Parses the HMI request text, processes it and renders the response.
   * </p>
   * <p>
   *   If a request with the DESTROY control flag is received, the execution
   *   context belonging to the client (see {@link HmisMethodExecutionContextImpl})
   *   is released.
   * </p>
   * <p>
   *   <i>Note:</i> It returns a message even in the case when an exception
   *   occurs. In that case the session control is marked rollback-only and
   *   the rendered response carries the HMI core exception.
   * </p>
   *
   * @param aAuthorizedServiceId
   *          the service id authorized by the HTTP server, allowed to
   *          be called by given HMI client.
   * @param aRequest 
   *          an HMI request as an XML document.
   * @param aSessionInfoControl
   *          Control for setting session relevant information.
   * @param aSessionControl 
   *          OUTPUT parameter
   * @return 
   *          an HMI response as an XML document.
   */
  public String process
    (String aAuthorizedServiceId, String aRequest,
     SessionInfoControl aSessionInfoControl, SessionControl aSessionControl)
  {
    // The ids stay null if parsing fails, and the rendered error response is then built without
    // client or request id.
    IGUID lClientId = null, lRequestId = null;
    HmiResponse lResponse;

    try
    {
      HmiRequest lRequest = HmiRequest.parse(aRequest);
      lClientId = lRequest.getClientId();
      lRequestId = lRequest.getRequestId();

      lResponse = process(aAuthorizedServiceId, lRequest,
                          aSessionInfoControl, aSessionControl);

      return HmiResponse.render(lResponse);
    }
    catch (HmiCoreException xce)
    {
      aSessionControl.setRollbackOnly(true);

      sLogger.debug
        ("Caught HmiCoreException: " + xce.getMessage() + "\n" +
         "  => sending back rendered HMI core exception.");

      return HmiResponse.createRenderedResponseFromCoreException
        (lClientId, lRequestId, xce);
    }
    catch (Exception e)
    {
      aSessionControl.setRollbackOnly(true);

      HmiCoreException lXce = HmiCoreException.newUnexpectedServerException
        (getEnvironment().getLogicalSystemName(),
         getEnvironment().getApplicationId(), e.getMessage(),
         HelperFunctions.getStackTraceAsString(e));

      sLogger.debug
        ("Caught exception, wrapping it into HmiCoreException: " +
         e.getMessage() + "\n" +
         "  => sending back rendered HMI core exception.");

      return HmiResponse.createRenderedResponseFromCoreException
        (lClientId, lRequestId, lXce);
    }
  }

  /**
   * <p>
   *   Similar to
   *   {@link #process(String, String, SessionInfoControl, SessionControl)},
   *   but expecting an already parsed HMI request and returning an HMI
   *   response object. Method faults and exceptions raised while invoking
   *   the method are returned within the response.
   * </p>
   *
   * @param aAuthorizedServiceId
   *          the service id authorized by the HTTP server, allowed to
   *          be called by given HMI client.
   * @param aRequest 
   *          an {@link HmiRequest} to process.
   * @param aSessionInfoControl
   *          controls for set session relevant information.
   * @param aSessionControl 
   *          OUTPUT parameter
   * @return 
   *          an {@link HmiResponse} for the request.
   * @throws
   *          HmiCoreException if the authorized service id does not match
   *          the requested service or the authorization check fails.
   */
  public HmiResponse process
    (String aAuthorizedServiceId, HmiRequest aRequest,
     SessionInfoControl aSessionInfoControl, SessionControl aSessionControl)
    throws HmiCoreException
  {
    // The service id cleared by the HTTP layer must match the requested one, ignoring case. A
    // mismatch throws before any session setup, authorization check or context creation, and the
    // caller's string overload turns it into a rendered core exception with rollback-only set.
    if (!aAuthorizedServiceId.equalsIgnoreCase(aRequest.getServiceId().toString()))
    {
      throw HmiCoreException.newProgrammingModelViolation
        (HmisServer.class.getName(),
         "process(String, HmiRequest, SessionInfoControl, SessionControl)",
         "Authorized service id \"" + aAuthorizedServiceId +
         "\" does not match service \"" + aRequest.getServiceId() +
         "\" which is requested!");
    }

    // Setting the session language is best effort: any failure is only logged as a warning and
    // processing continues with the previous user language.
    try
    {
      sLogger.log(Level.FINEST, "Setting session information ...");
      sLogger.log(Level.FINEST, "Setting session information ... got session information setter");

      if (aSessionInfoControl.getUpdateLang()) {
    	  getEnvironment().setUserLanguage(aRequest.getClientLanguage());
    	  sLogger.log(Level.FINEST, "Setting session information ... set user language");
      }

      sLogger.log(Level.FINEST, "Setting session information ... DONE");
    }
    catch (Exception xt)
    { String lEx = HelperFunctions.getThrowableAsString(xt);
      // Don't prevent continuation of processing even if setting does not work out as expected
      sLogger.warning("Problems setting session information. Exception:\n" + lEx); }

    String lServiceId = aRequest.getServiceId().toString();
    String lMethodId = aRequest.getMethodId().toString();
    // The authorization check runs outside the try block below, so its HmiCoreException propagates
    // to the caller instead of becoming a response, and the finally block does not run for it. A
    // non-session client therefore gets no context cleanup here, though none has been created yet
    // either.
    getEnvironment().checkAuthorization(lServiceId, lMethodId);

    try
    {
      HmiResponse lResult;

      // Control flag 1: the client is destroyed
      if (aRequest.getControlFlag() == 1)
      {
        // Control flag 1 means the client is gone: its execution context is torn down if one
        // exists, no method is invoked, and the response echoes flag 1 with no output, fault or
        // exception. A destroy for an unknown client is not an error.
        if (getMecExtent().existsExecutionContextForClient(aRequest.getClientId()))
        {
          String lMessage =
            "Destroying execution context for destroyed HMI client with id " +
            aRequest.getClientId().toHexString() + " ... ";

          sLogger.log(Level.FINE, lMessage);

          getMecExtent().destroyExecutionContextForClient(aRequest.getClientId());

          sLogger.log(Level.FINE, lMessage + "DONE");
        }

        lResult =
          HmiResponse.createResponse
            (aRequest.getClientId(), aRequest.getRequestId(),
             null, null, null,
             1);
      }
      else
      {
        // Create the execution context on the first request of a client
        if
         (!getMecExtent().existsExecutionContextForClient(aRequest.getClientId()))
        {
          String lMessage =
            "Creating execution context for HMI client with id " +
            aRequest.getClientId().toHexString() + " ... ";

          sLogger.log
            (Level.DEBUG, lMessage);

          getMecExtent().createExecutionContextForClient
            (aRequest.getClientId(), aRequest.getClientLevel(),
             aRequest.getClientUser(), aRequest.getClientPassword(),
             aRequest.getClientLanguage(), aRequest.getServiceId(),
             getEnvironment().getApplicationDefinedSessionId());

          sLogger.log(Level.DEBUG, lMessage + "DONE");
        }

        HmisMethodExecutionContextImpl lExecutionContext =
          getMecExtent().getExecutionContextForClient(aRequest.getClientId());

        // The spec version lives on the context only while the method runs. It is not cleared if
        // invokeMethod throws, so the next request must set it again, which it always does here.
        lExecutionContext.setHmiSpecVersion(aRequest.getHmiSpecVersion());

        HmiMethodOutput lMethodOutput =
          getHmiServiceImpl().invokeMethod
            (aRequest.getServiceId(), aRequest.getMethodId(),
             aRequest.getClientLevel(), lExecutionContext,
             aRequest.getMethodInput());

        lExecutionContext.setHmiSpecVersion(null);

        lResult =
          HmiResponse.createResponse
            (aRequest.getClientId(), aRequest.getRequestId(),
             lMethodOutput, null, null, 0);
      }

      return lResult;
    }
    catch (HmiMethodFault xmf)
    {
      sLogger.log
        (Level.DEBUG, "Method fault:\n" +
          HelperFunctions.getThrowableAsString(xmf));

      aSessionControl.setRollbackOnly(true);

      HmiResponse lResult =
        HmiResponse.createResponse
          (aRequest.getClientId(), aRequest.getRequestId(),
           null, xmf, null, 0);

      return lResult;
    }
    catch (HmiCoreException xhce)
    {
      sLogger.log
        (Level.DEBUG, "Core exception:\n" +
          HelperFunctions.getThrowableAsString(xhce));

      aSessionControl.setRollbackOnly(true);

      HmiResponse lResult =
        HmiResponse.createResponse
          (aRequest.getClientId(), aRequest.getRequestId(),
           null, null, xhce, 0);

      return lResult;
    }
    catch (Exception e)
    {
      sLogger.log(Level.ERROR, "Unexpected exception!", e);

      aSessionControl.setRollbackOnly(true);

      HmiCoreException lXce = HmiCoreException.newUnexpectedServerException
        (getEnvironment().getLogicalSystemName(),
         getEnvironment().getApplicationId(), e.getMessage(),
         HelperFunctions.getStackTraceAsString(e));

      HmiResponse lResult =
        HmiResponse.createResponse
          (aRequest.getClientId(), aRequest.getRequestId(),
           null, null, lXce, 0);

      return lResult;
    }
    finally
    {
      // In non-session operation mode,
      // don't let the execution context survive the request:
      if (!aRequest.getRequiresSession())
      {
        String lMessage =
          "Destroying execution context for non-session HMI client with id " +
          aRequest.getClientId().toHexString() + " ... ";

        sLogger.log(Level.DEBUG, lMessage);

        getMecExtent().destroyExecutionContextForClient(aRequest.getClientId());

        sLogger.log(Level.DEBUG, lMessage + "DONE");
      }

      // If we have finished a stateless session or just the dialog,
      // let the HTTP session go:
      if (aRequest.getControlFlag() == 1 ||
          !aRequest.getRequiresSession())
      {
        String lMessage = "Mark session to invalidate HTTP session ... ";

        sLogger.log(Level.DEBUG, lMessage);

        aSessionControl.setInvalidateHttpSession(true);

        sLogger.log(Level.DEBUG, lMessage + "DONE");
      }
    }
  }

  /**
   * <p>
   *   Returns information about the server instance.
   * </p> 
   */
  public String getInformation()
  {
    // Builds an HTML fragment listing this server's registered methods, one numbered row each.
    StringBuffer lInformation = new StringBuffer();

    lInformation.append("<h3>HMI server #").append(this.iNumber)
                .append("</h3>\n<p>\n");

    HmisServiceImpl lHmiServiceImpl = getHmiServiceImpl();

    // Go through all methods of the HmiServiceImpl's list of registered methods

    // The list of methods is *unordered* => order it before output:
    Set lHmiMethodIds = new TreeSet();
    Iterator lMethodIdIter = lHmiServiceImpl.getIdsOfRegisteredMethods();

    while (lMethodIdIter.hasNext())
    {
      lHmiMethodIds.add(lMethodIdIter.next());
    }

    lInformation.append
      ("<table border><tr>" +
       "<th align=right>#</th>" +
       "<th align=left>method <small>(service id, method id, level)</small></th>" +
       "</tr>\n");

    // The counter doubles as the row number and as the total shown below; it is 0 when no methods
    // are registered.
    int i=0;
    for (Iterator lSortedMethodIdIter = lHmiMethodIds.iterator();
         lSortedMethodIdIter.hasNext();)
    {
      HmisAbsoluteMethodId lMethodId =
        (HmisAbsoluteMethodId) lSortedMethodIdIter.next();

      lInformation.append("<tr>")
        .append("<td align=right>").append(++i).append("</td>")
        .append("<td>").append(lMethodId).append("</td>")
        .append("</tr>\n");
    }

    lInformation.append("</table>\n<p>\n");

    lInformation.append("There are ").append(i)
                .append(" methods registered.<p>\n");

    return lInformation.toString();
  }

  public String toString()
  {
    return "HmiServer #" + this.iNumber;
  }
}
