package com.sap.aii.repclient.sifinfo;

import com.sap.aii.repclient.api.obj.ExceptionAnalyzer;
import com.sap.aii.repclient.api.obj.QueryServiceException;
import com.sap.aii.repclient.api.obj.RepNotAvailableException;
import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.api.obj.RepositoryException;
import com.sap.aii.repclient.api.obj.UserNotAuthorizedException;
import com.sap.aii.repclient.connection.HmiClFactory;
import com.sap.aii.repclient.connection.RepConnectionSettings;
import com.sap.aii.repclient.misc.SerialUtils;
import com.sap.aii.util.hmi.api.HmiClient;
import com.sap.aii.util.hmi.api.HmiCoreException;
import com.sap.aii.util.hmi.api.HmiMethodFault;
import com.sap.aii.util.hmi.api.HmiMethodInput;
import com.sap.aii.util.hmi.api.HmiMethodOutput;
import com.sap.aii.util.hmi.api.UriElement;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.UnexpectedException;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for the SIF info service, e.g. for getting the list of interfaces matching a given interface.
 */
public class SifInfoService implements ISifInfoService {

  /**
   * Set once in the constructor; every call goes through this client.
   */
  private HmiClient sifInfoClient = null;

  private ISifInfoRenderer renderer;

  private ISifInfoParser parser;

  private static final Logger logger = Logger.getLogger(SifInfoService.class.getName());

  /**
   * Constructor
   * 
   * @param repConnectionSettings The repository connection settings which will be used for accessing the related
   *        repository.
   * @throws MalformedURLException Exception for the case the URI is malformed.
   * @throws BaseException Base exception for generic errors.
   */
  public SifInfoService(RepConnectionSettings repConnectionSettings) throws MalformedURLException, BaseException {
    sifInfoClient = HmiClFactory.getSifInfoClient(repConnectionSettings);
  }

  /**
   * Find out all interfaces matching the interface given in interfaceKey.
   * 
   * @param aInterfaceKey The object key of the interface used for calculating the matching interfaces.
   * @return The keys of the matching interfaces.
   * @throws RepNotAvailableException Exception for repository not available.
   * @throws UserNotAuthorizedException Exception for insufficient authorization.
   * @throws QueryServiceException Exception for query service failure.
   */
  public RepObjectKey[] getMatchingInterfaces(RepObjectKey aInterfaceKey) throws RepNotAvailableException,
      UserNotAuthorizedException, QueryServiceException {

    String lOutput = null;
    // Render request
    ISifInfoRenderer lrender = createRenderer();
    // The request is built before the try block, so rendering errors surface as unchecked
    // exceptions, not QueryServiceException.
    String lInput = lrender.getMatchingInterfaces(aInterfaceKey);

    try {
      // Execute serialized read-only
      lOutput = executeRemoteRead(lInput, HmiClFactory.SIF_INFO_MATCHING_METHOD);
    } catch (RepositoryException e) {
      logger.log(Level.ERROR, "IBF.aiibapi.001548", "Unable to get matching interfaces: {0} :", e,
          new Object[] {e.getBabelMessage().toString()});
      throw new QueryServiceException(e.getBabelMessage(), e);
    }

    // Parse response
    ISifInfoParser lparser = createParser();
    // Parsing errors come back as QueryServiceException from the parser.
    return lparser.getMatchingInterfaces(lOutput);
  }

  /*
   * Executes a serialized HMI operation
   */
  private String executeRemoteRead(String serInput, UriElement methodId) throws QueryServiceException,
      UserNotAuthorizedException, RepNotAvailableException, RepositoryException {

    // The whole serialized request goes in the single "body" parameter, which is why the map is
    // sized for one entry.
    Map<String, String> linputParam = new HashMap<String, String>(1);
    linputParam.put("body", serInput);
    HmiMethodInput linput;
    try {
      linput = new HmiMethodInput(linputParam);
      // Log plain (unencoded) input xml
      SerialUtils.logHMIRequest(logger, "interfaceinfo", serInput);
      HmiMethodOutput loutput = sifInfoClient.invokeMethod(methodId, linput);
      String returnString = loutput.getReturnString();
      // Log plain (unencoded) response xml
      SerialUtils.logHMIResponse(logger, "interfaceinfo", returnString);
      return returnString;
    } catch (HmiCoreException e) {
      logger.error("IBF.aiibapi.001550", "Unable to execute remote read: ", e);
      // The analyzer chooses the exception subtype thrown for a transport or core failure, for
      // example repository not available or not authorized.
      throw ExceptionAnalyzer.analyseHmiCoreException(e);
    } catch (HmiMethodFault e) {
      logger.error("IBF.aiibapi.001550", "Unable to execute remote read: ", e);
      // A method fault is not mapped to any declared exception and reaches the caller unchecked.
      throw new UnexpectedException(e);
    }
  }

  private ISifInfoRenderer createRenderer() {
    // Created lazily and then reused; there is no synchronization, so concurrent first calls may
    // each create an instance, which is harmless because the instances hold no state.
    if (renderer == null) {
      renderer = new SifInfoRenderer7_0();
    }
    return renderer;
  }

  private ISifInfoParser createParser() {
    // Same lazy, unsynchronized reuse as the renderer.
    if (parser == null) {
      parser = new SifInfoParser7_0();
    }
    return parser;
  }
}
