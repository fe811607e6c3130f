/*
 * Carries a server-side failure as an exception with a message, the inherited original stack
 * trace, optional root-cause text, optional details and a severity. getState and setState turn
 * these five values into a GenericDataInstance and back, with one attribute per value. The static
 * renderGdi and parseGdi wrap those two calls and map null to null. getThrowableAsString flattens
 * a chain of exceptions into a single text, and the constructors use it either as the message or
 * as the root-cause text.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.util.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.util.hmi.core.gdi2.GenericallyRepresentable;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.ClientServerException;
import com.sap.aii.util.misc.api.HelperFunctions;
import com.sap.aii.util.misc.api.IBaseException;
import com.sap.aii.util.misc.api.ServerExceptionInfo;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;

public class HmiMethodFault extends HmiExceptionAdapter
  implements GenericallyRepresentable
{
  /**
   * Flattened text of the root cause; set only by the constructor that takes a root cause, or by
   * setState.
   */
  private String iRootCauseAsString = null;

  /**
   * Free-text details; set only by the constructor that takes details, or by setState.
   */
  private String iDetails = null;

  public String getRootCauseAsString() {
    return this.iRootCauseAsString;
  }

  public String getDetails() {
    return this.iDetails;
  }

  /**
   * The whole flattened exception chain becomes the message, so no separate root-cause text is
   * kept.
   */
  public HmiMethodFault(Throwable aThrowable) {
    super(getThrowableAsString(aThrowable));
  }

  public HmiMethodFault(BabelMessage aBabelMessage, Throwable aRootCause) {
    super(aBabelMessage);
    this.iRootCauseAsString = getThrowableAsString(aRootCause);
  }

  public HmiMethodFault(BabelMessage aBabelMessage)
  {
    super(aBabelMessage);
  }

  public HmiMethodFault(BabelMessage aBabelMessage, String aDetails)
  {
    super(aBabelMessage);
    this.iDetails = aDetails;
  }

  public HmiMethodFault(String aLocalizedMessage)
  {
    super(aLocalizedMessage);
  }

  /**
   * Used only by parseGdi, which fills every field through setState right after.
   */
  private HmiMethodFault()
  {
  }

  public static GenericDataInstance renderGdi(HmiMethodFault aMethodFault)
    throws HmiCoreException
  {
    if (aMethodFault == null) {
      return null;
    }
    GenericDataInstance lMethodFault = aMethodFault.getState();
    return lMethodFault;
  }

  public static HmiMethodFault parseGdi(GenericDataInstance aMethodFault)
    throws HmiCoreException
  {
    if (aMethodFault == null) {
      return null;
    }
    HmiMethodFault lMethodFault = new HmiMethodFault();
    lMethodFault.setState(aMethodFault);
    return lMethodFault;
  }

  /**
   * Order matters: GenericAttributes in getState pairs these names by position with the values it
   * builds.
   */
  private static String[] sAttributeNames = { "LocalizedMessage", "OriginalStackTrace", "RootCauseAsString", "Details", "Severity" };

  public void setState(GenericDataInstance aState)
  {
    // Reads the first value of each attribute; every attribute except Details is assumed to be
    // present.
    setMessage(aState.getAttributes().getValue("LocalizedMessage").getString(0));
    this.iOriginalStackTrace = aState.getAttributes().getValue("OriginalStackTrace").getString(0);
    this.iRootCauseAsString = aState.getAttributes().getValue("RootCauseAsString").getString(0);
    GenericAttributeMultivalue lDetails = aState.getAttributes().getValue("Details");
    // Details is the only attribute whose absence is tolerated, and then it reads as an empty
    // string rather than null.
    this.iDetails = (lDetails == null ? "" : lDetails.getString(0));
    String lSeverity = aState.getAttributes().getValue("Severity").getString(0);
    Level lSeverityAsLevel = Level.getLevel(lSeverity);
    // A severity name that Level.getLevel does not resolve falls back to FATAL, so a parsed fault
    // always has a severity.
    if (lSeverityAsLevel == null) {
      lSeverityAsLevel = Level.FATAL;
    }
    setSeverity(lSeverityAsLevel);
  }

  public GenericDataInstance getState() {
    GenericAttributeMultivalue lLocalizedMessage = new GenericAttributeMultivalue(getMessage());
    GenericAttributeMultivalue lOriginalStackTrace = new GenericAttributeMultivalue(getOriginalStackTrace());
    GenericAttributeMultivalue lRootCauseAsString = new GenericAttributeMultivalue(getRootCauseAsString());
    GenericAttributeMultivalue lDetails = new GenericAttributeMultivalue(getDetails());
    Level lSeverityAsLevel = getSeverity();
    // A null severity is stored as a null string, which setState later turns into FATAL.
    String lSeverityAsString = lSeverityAsLevel != null ? lSeverityAsLevel.getName() : null;
    GenericAttributeMultivalue lSeverity = new GenericAttributeMultivalue(lSeverityAsString);
    GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] { lLocalizedMessage, lOriginalStackTrace, lRootCauseAsString, lDetails, lSeverity });

    return new GenericDataInstance(getClass().getName(), lAttributes);
  }

  /**
   * Dispatches on the runtime type and recurses into nested causes, appending a header line, the
   * message and the stack trace for each level. For example, a RemoteException whose detail is a
   * plain exception yields the RemoteException block, then a "Detail of RemoteException" header,
   * then a "Plain exception:" block.
   */
  private static String getThrowableAsString(Throwable aThrowable)
  {
    String lOutput = "";

    // Checked first and returns early, so its own nested list is written instead of any root
    // cause.
    if ((aThrowable instanceof ClientServerException))
    {
      lOutput = lOutput + "\nClientServerException exception:" + aThrowable.getMessage() + "\n" + HelperFunctions.getStackTraceAsString(aThrowable);

      // Each nested ServerExceptionInfo adds its message and its already-textual stack trace.
      List serializedExceptions = ((ClientServerException)aThrowable).getNestedInformation();

      Iterator lIterator = serializedExceptions.iterator();
      while (lIterator.hasNext()) {
        ServerExceptionInfo exceptionIfo = (ServerExceptionInfo)lIterator.next();
        lOutput = lOutput + "\nSerialized exception:" + exceptionIfo.getMessage() + "\n" + exceptionIfo.getStackTrace();
      }

      return lOutput;
    }

    if ((aThrowable instanceof IBaseException)) {
      lOutput = lOutput + "\nIBaseException:" + aThrowable.getMessage() + "\n" + HelperFunctions.getStackTraceAsString(aThrowable);
      // Recursion stops at the first IBaseException whose root cause is null.
      if (((IBaseException)aThrowable).getRootCause() != null) {
        lOutput = lOutput + getThrowableAsString(((IBaseException)aThrowable).getRootCause());
      }

    }
    else if ((aThrowable instanceof RemoteException)) {
      lOutput = lOutput + "\nRemoteException:" + aThrowable.getMessage() + "\n" + HelperFunctions.getStackTraceAsString(aThrowable);
      Throwable lDetail = ((RemoteException)aThrowable).detail;
      if (lDetail != null) {
        lOutput = lOutput + "\nDetail of RemoteException:\n" + getThrowableAsString(lDetail);
      }
    }
    else {
      // Unlike the other branches, this header has no leading newline.
      lOutput = lOutput + "Plain exception:" + aThrowable.getMessage() + "\n" + HelperFunctions.getStackTraceAsString(aThrowable);
    }

    return lOutput;
  }
}
