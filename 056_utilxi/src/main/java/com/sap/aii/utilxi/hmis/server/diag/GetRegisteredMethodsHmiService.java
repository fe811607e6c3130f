/*
 * Answers a diagnostic HMI call with an XML list of the method ids that the given HMI server
 * reports as registered. registerMethodImpls wraps the server in a new instance and registers that
 * instance with the service implementation under its own getregisteredhmimethods element. On each
 * call, process reads the server's registered set, opens a Services root and has appendXmlMethod
 * turn each id into one service element. The pretty-printed XML is then returned as text/xml. Each
 * id is parsed from its toString text, so the layout of that text is what the parsing depends on.
 */
package com.sap.aii.utilxi.hmis.server.diag;

import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmis.server.HmisAbsoluteMethodId;
import com.sap.aii.utilxi.hmis.server.HmisMethod;
import com.sap.aii.utilxi.hmis.server.HmisMethodExecutionContext;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.server.HmisServiceImpl;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * HMI method providing the list of methods registered at the HMI server. The list is returned in XML format.
 */
public class GetRegisteredMethodsHmiService implements HmisMethod {
  private static final Logger sLogger = Logger.getLogger(GetRegisteredMethodsHmiService.class.getName());
  /**
   * Public instance field, so each instance builds its own element; registerMethodImpls reads it
   * from the freshly created instance and uses it as the method key.
   */
  public UriElement GET_REGISTERED_HMI_SERVICES = UriElement.getInstanceFromUriString("getregisteredhmimethods");
  /**
   * Passed as the second key, next to GET_REGISTERED_HMI_SERVICES, when the instance registers
   * itself.
   */
  public UriElement DEFAULT = UriElement.getInstanceFromUriString("DEFAULT");
  private HmisServer iHmiServer;

  public static void registerMethodImpls(HmisServer aHmiServer, HmisServiceImpl aHmiServiceImpl) {
    try {
      // Any exception from here on, including the constructor's IllegalArgumentException, is
      // caught below and only logged, so the caller carries on and the method is simply not
      // registered.
      GetRegisteredMethodsHmiService getRegistredMethodsHmi = new GetRegisteredMethodsHmiService(aHmiServer);
      aHmiServiceImpl.registerMethodImpl(getRegistredMethodsHmi.GET_REGISTERED_HMI_SERVICES, getRegistredMethodsHmi.DEFAULT,
          getRegistredMethodsHmi);
      sLogger.log(Level.INFO, "Registered GetRegisteredMethodsHmiService #" + aHmiServer.getNumber());
    } catch (Exception e) {
      // just log
      sLogger.info((new StringBuilder()).append(
          "Could not register aGetRegisteredMethodsHmiService for HMI server #").append(aHmiServer.getNumber())
          .append("!").append("Unexpected exception:\n").append(HelperFunctions.getThrowableAsString(e)).toString());
    }

  }

  private static String SERVICES_TAG = "Services";
  private static String SERVICE_TAG = "service";

  public GetRegisteredMethodsHmiService(HmisServer aHmiServer) {
    // Rejected up front because process dereferences the server on every call.
    if (aHmiServer == null) {
      throw new IllegalArgumentException("aHmiServer == null");
    } else {
      iHmiServer = aHmiServer;
    }
  }

  public HmiMethodOutput process(UriElement aMethodId, HmiMethodInput aInput, HmisMethodExecutionContext aExecutionContext)
      throws HmiMethodFault {
    sLogger.log(Level.INFO, "process ...GetAllMethodsInformation");
    // The set is fetched again on every call, so the answer reflects registrations made after this
    // service was registered.
    Set<HmisAbsoluteMethodId> lInformation = iHmiServer.getMethodsRegisteredtoHMI();
    Iterator<HmisAbsoluteMethodId> iterator = lInformation.iterator();

    HmisAbsoluteMethodId method = null;
    XElement responseXml = null;
    // The root is created only when at least one id exists; with an empty set responseXml is still
    // null when it reaches prettyPrintXML.
    if (iterator.hasNext()) {
      responseXml = new XElement(SERVICES_TAG);
    }
    while (iterator.hasNext()) {
      // get xml of the next function
      method = iterator.next();
      appendXmlMethod(method, responseXml);
    }
    return new HmiMethodOutput(XMLServices.prettyPrintXML(responseXml), "text/xml");
  }

  private static String START_ELEMENT = "{";
  private static String DELIMITER = ",";
  private static String END_ELEMENT = "}";
  private static String SERVICE_ID = "serviceid";
  private static String METHOD_ID = "methodid";
  private static String RELEASE = "release";
  private static String SUB_RELEASE = "subrelease";
  private static String SP = "SP";
  private static String PATCHLEVEL = "patchlevel";

  private void appendXmlMethod(HmisAbsoluteMethodId method, XElement response) {
    // string representation is like {serviceid,methodid,{release,subrelease,sp,patchlevel}}
    // example: {MySpecialHmiService,MySpecialHmiMethod,{,,,}}
    String methodString = method.toString();
    // strip off first and last bracket, we know that the string
    // ends and starts with brackets
    methodString = stripBrackets(methodString);
    String serviceId = null;
    String methodId = null;
    String applCompLevel = null;
    // Trace for {Svc,Meth,{7.5,,,}}: stripped to "Svc,Meth,{7.5,,,}", serviceId "Svc", rest
    // "Meth,{7.5,,,}", methodId "Meth", rest "{7.5,,,}", which is stripped again to "7.5,,,". Text
    // without any comma adds no element at all.
    if (methodString.indexOf(DELIMITER) != -1) {
      // get the serviceId
      serviceId = methodString.substring(0, methodString.indexOf(DELIMITER));
      methodString = methodString.substring(methodString.indexOf(DELIMITER) + 1);
      XElement element = new XElement(SERVICE_TAG);
      element.add(new XAttribute(SERVICE_ID, serviceId));
      // get methodId
      methodId = methodString.substring(0, methodString.indexOf(DELIMITER));
      methodString = methodString.substring(methodString.indexOf(DELIMITER) + 1);
      element.add(new XAttribute(METHOD_ID, methodId));
      // rest is applcompLevel
      applCompLevel = methodString;
      // strip off first and last bracket, we know that the string
      // ends and starts with brackets
      applCompLevel = stripBrackets(applCompLevel);
      // The tokenizer is only asked whether any non-delimiter text exists; ",,," has none, so an
      // all-empty level adds no release attributes.
      StringTokenizer applCompTokenizer = new StringTokenizer(applCompLevel, DELIMITER);
      // The limit -1 keeps trailing empty strings, so "7.5,,," still yields four parts: "7.5", "",
      // "", "".
      String[] applCompParts = applCompLevel.split(DELIMITER, -1);
      String release = null;
      String subrel = null;
      String sp = null;
      String patchLevel = null;
      // get the 4 parts
      if (applCompTokenizer.hasMoreElements()) {
        release = applCompParts[0];
        element.add(new XAttribute(RELEASE, release));
        subrel = applCompParts[1];
        element.add(new XAttribute(SUB_RELEASE, subrel));
        sp = applCompParts[2];
        element.add(new XAttribute(SP, sp));
        patchLevel = applCompParts[3];
        element.add(new XAttribute(PATCHLEVEL, patchLevel));
      }
      // The element is appended only after both ids are set, so each registered id with a comma
      // gives exactly one service child.
      response.add(element);
    }

  }

  /**
   * Drops the first and last character without checking them; the input needs at least two
   * characters.
   */
  private String stripBrackets(String methodString) {
    return methodString.substring(1, methodString.length() - 1);
  }
}
