/*
 * Supplies the Adapter Framework's answers to the HMI server's environment callbacks. It reports a
 * fixed application id "AF", reads the logical system name from the SLD and the delegation bean's
 * JNDI prefix from AIIProperties, and takes session info from the server-wide
 * ServerSessionInfoProvider. createMethodRegister hands out a type-checked map of
 * HmisAbsoluteMethodId to HmisMethod from which nothing can be removed. The lifecycle,
 * authorization and user hooks only write debug entries or do nothing. One instance is built
 * lazily through getSingleton, and timers are plain numbers drawn from a static counter.
 */
package com.sap.aii.af.app.hmi.server;

import com.sap.aii.af.app.session.ServerSessionInfoProvider;
import com.sap.aii.af.app.session.SessionInfoImplementation;
import com.sap.aii.af.lib.sld.SLDAccess;
import com.sap.aii.af.lib.sld.SLDAccessFactory;
import com.sap.aii.af.lib.sld.SLDException;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmis.server.HmisAbsoluteMethodId;
import com.sap.aii.utilxi.hmis.server.HmisEnvironmentAdapter;
import com.sap.aii.utilxi.hmis.server.HmisMethod;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.session.IGenericSessionInfo;
import com.sap.aii.utilxi.session.IGenericSessionInfoProvider;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of the HMI server environment for Adapter Framework. This is
 * a singleton class.
 */
public class HmiAfEnvironmentImpl extends HmisEnvironmentAdapter {

  private static final String sClassName = HmiAfEnvironmentImpl.class
      .getName();
  private static final Logger sLogger = Logger.getLogger(sClassName);

  /**
   * Checks again inside the lock, so that when several threads pass the unlocked null check in
   * getSingleton together, only the first one constructs the instance.
   */
  private static synchronized void createSingleton() {
    if (sSingleton != null) {
      return;
    }
    sSingleton = new HmiAfEnvironmentImpl();
  }



  /**
   * Returns the single instance of this class.
   * @return single instance of HmiAfEnvironmentImpl
   */
  public static HmiAfEnvironmentImpl getSingleton() {
    // Takes the lock only while no instance exists yet; once sSingleton is set, callers return it
    // directly.
    if (sSingleton == null) {
      createSingleton();
    }
    return sSingleton;
  }



  /**
   * Assigned only by createSingleton and never reset.
   */
  private static HmiAfEnvironmentImpl sSingleton;



  /**
   * (Private) default constructor.
   */
  private HmiAfEnvironmentImpl() {
    super();
  }



  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment#afterJ2eeSessionCreation()
   */
  public void afterJ2eeSessionCreation() {
    sLogger.debug("afterJ2eeSessionCreation()");
    return;
  }



  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment#beforeJ2eeSessionTermination()
   */
  public void beforeJ2eeSessionTermination() {
    sLogger.debug("beforeJ2eeSessionTermination()");
    return;
  }



  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment#checkAuthorization(String,
   *      String)
   */
  public void checkAuthorization(String aServiceId, String aMethodId) throws HmiCoreException {
    // Returns without throwing for any service and method id, so the debug entry is its only
    // effect.
    sLogger.debug("checkAuthorization(aServiceId=" + aServiceId +
        ", aMethodId=" + aMethodId + ")");
    return;
  }



  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment#getApplicationId()
   */
  public String getApplicationId() {

    sLogger.debug("getApplicationId()");

    // getDelegationBeanLookupNamePrefix accepts only this value, so changing it makes that method
    // throw.
    return "AF";
  }



  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment#getLogicalSystemName()
   */
  public String getLogicalSystemName() {

    sLogger.debug("getLogicalSystemName()");

    // Asks the SLD for the instance name registered under "AFW". An SLDException is logged and
    // rethrown unchecked, so callers get no fallback name.
    SLDAccess lSldAccess = SLDAccessFactory.getSLDAccess();
    try {
      return lSldAccess.getSLDInstanceName("AFW");
    } catch (SLDException e) {
      sLogger.error("Cannot get SLD instance name of AFW", e);
      throw new BaseRuntimeException(e);
    }
  }



  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment#getApplicationDefinedSessionId()
   */
  public String getApplicationDefinedSessionId() {
    sLogger.debug("getApplicationDefinedSessionId()");
    return null;
  }



  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment#getUserName()
   */
  public String getUserName() {
    sLogger.debug("getUserName()");
    return null;
  }



  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment#setUserLanguage(Language)
   */
  public void setUserLanguage(Language aLanguage) {
    // UNDEFINED is replaced by EN. The language is not stored anywhere, so the replacement shows
    // up only in the log entry.
    if (Language.UNDEFINED.equals(aLanguage)) {
      aLanguage = Language.EN;
    }
    sLogger.debug("setUserLanguage(aLanguage=" + aLanguage + ")");
  }



  /**
   * Gets the application-specific prefix of the JNDI name of the bean on which
   * the business methods are to be delegated.
   * <br>
   * This implementation evaluates the property
   * "com.sap.aii.af.app.localbeanjndiprefix.adapter_framework".
   * <br>
   * If the property is not found a default prefix "java:comp/env/"
   * is returned.
   *
   * @see com.sap.aii.utilxi.hmis.server.HmisBaseEnvironment#getDelegationBeanLookupNamePrefix()
   * @return prefix of JNDI name of the delegation bean
   */
  public String getDelegationBeanLookupNamePrefix() {

    sLogger.debug("");

    final String lLookupNamePrefixDefault = "java:comp/env/";
    String lLookupNamePrefix = null;

    // A prefix is resolved only for application id "AF", and any other id throws
    // BaseRuntimeException. With getApplicationId as written, the property branch is always taken.
    String lApplicationId = getApplicationId();

    if ("AF".equals(lApplicationId)) {

      lLookupNamePrefix = AIIProperties.getInstance().getProperty(
          "com.sap.aii.af.app.localbeanjndiprefix.adapter_framework");

      // When the property is unset the method returns the default, so the bean name is looked up
      // under "java:comp/env/".
      if (lLookupNamePrefix == null) {
        String lMsg = "getDelegationBeanLookupName: local bean lookup name prefix for application id \""
            + lApplicationId
            + "\" is not defined. Using default local bean lookup name prefix "
            + lLookupNamePrefixDefault;
        sLogger.debug(lMsg);
        lLookupNamePrefix = lLookupNamePrefixDefault;
      }
    }
    else {
      String lMsg = "HmiAfEnvironmentImpl, method \"getDelegationBeanLookupName\": "
          + "Internal error: invalid application id \""
          + lApplicationId
          + "\"!";
      sLogger.debug(lMsg);
      throw new BaseRuntimeException(lMsg);
    }

    return lLookupNamePrefix;
  }



  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment#setUser(Principal)
   */
  public void setUser(Principal aUser) {
    // Ignores the principal; no user is recorded.
    return;
  }



  /**
   * @see com.sap.aii.utilxi.hmis.server.IHmisBase#startupApplication()
   */
  public void startupApplication() {
    sLogger.debug("");
    return;
  }



  /**
   * A raw HashMap that type-checks keys on put and get and rejects remove and clear, so registered
   * methods stay in it for the map's lifetime.
   */
  private static class MethodRegisterImpl extends HashMap {

    String iTitle;



    public MethodRegisterImpl(String aTitle) {
      super();
      iTitle = aTitle;
    }



    /**
     * Null fails both instanceof checks, so null keys and null values are rejected along with
     * wrongly typed ones. A duplicate key replaces the earlier method, which is returned, as in
     * HashMap.
     */
    public Object put(Object aAbsoluteMethodId, Object aMethodImpl) {
      if (!(aAbsoluteMethodId instanceof HmisAbsoluteMethodId)) {
        throw new IllegalArgumentException(
            "!(aAbsoluteMethodId instanceof HmisAbsoluteMethodId)");
      }
      if (!(aMethodImpl instanceof HmisMethod)) {
        throw new IllegalArgumentException(
            "!(aMethodImpl instanceof HmisMethod)");
      }
      return super.put(aAbsoluteMethodId, aMethodImpl);
    }



    public Object remove(Object key) {
      throw new UnsupportedOperationException(
          "removing entries is not supported");
    }



    /**
     * A key of the wrong type, or null, throws here rather than returning null.
     */
    public Object get(Object aAbsoluteMethodId) {
      if (!(aAbsoluteMethodId instanceof HmisAbsoluteMethodId)) {
        throw new IllegalArgumentException(
            "!(aAbsoluteMethodId instanceof HmisAbsoluteMethodId)");
      }
      return super.get(aAbsoluteMethodId);
    }



    public void clear() {
      throw new UnsupportedOperationException(
          "removing entries is not supported");
    }
  }



  /**
   * Holds the register from the most recent createMethodRegister call.
   */
  MethodRegisterImpl iMethodRegister;



  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment#createMethodRegister(
   * String)
   */
  public Map<HmisAbsoluteMethodId, HmisMethod> createMethodRegister(
      String aTitle) {
    sLogger.debug("createMethodRegister(aTitle=" + aTitle + ")");
    // Each call builds a new, empty register and replaces the field. Maps returned by earlier
    // calls are still held by whoever received them.
    iMethodRegister = new MethodRegisterImpl(aTitle);
    return iMethodRegister;
  }



  public final IGenericSessionInfo getSessionInfo() {
    IGenericSessionInfo lSession = null;
    sLogger.debug("Getting session information ...");

    // Whatever session the server-wide provider holds at the moment of the call is used. A new
    // SessionInfoImplementation is created on each call only while the provider returns null.
    lSession = ServerSessionInfoProvider.getInstance().getSessionInfo();

    // no session bound to the provider: fall back to a fresh one
    if (lSession == null) {
      sLogger.info("Creating new HMI session information ...");
      lSession = new SessionInfoImplementation();
    }

    sLogger.debug("Getting session information ... DONE");

    return lSession;
  }



  public final IGenericSessionInfoProvider getSessionInfoProvider() {
    return ServerSessionInfoProvider.getInstance();
  }

  /**
   * Counter shared by all timers. It is changed only inside the synchronized getNextTimerNumber.
   */
  static long sLastUsedTimerNumber = 0;



  private static synchronized Long getNextTimerNumber() {
    // Pre-increment makes the first timer number 1 and the second 2. The lock keeps concurrent
    // timerStart calls from getting the same number.
    return new Long(++sLastUsedTimerNumber);
  }



  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment#timerStart(boolean,
   * boolean, String)
   */
  public Object timerStart(boolean aIsRequest, boolean aLevelDebug,
      String aDescription) {
    // The Long is the whole timer handle: no time is measured, and the number only ties the debug
    // entries of timerStart and timerStop together.
    Long lTimerNumber = getNextTimerNumber();

    sLogger.debug("timerStart(aIsRequest=" + aIsRequest + ", aLevelDebug="
        + aLevelDebug + ", aDescription=" + aDescription
        + ") ==> dummy timer has number " + lTimerNumber);

    return lTimerNumber;
  }



  /**
   * @see com.sap.aii.utilxi.hmis.server.HmisEnvironment#timerStop(Object)
   */
  public void timerStop(Object aTimer) {
    // Only the Long handles from timerStart are accepted. Any other object, including null, throws
    // IllegalArgumentException.
    if (aTimer instanceof Long) {
      Long lTimerNumber = (Long) aTimer;

      sLogger.debug("timerStop(aTimer) ==> dummy timer has number "
          + lTimerNumber);
    }
    else {
      throw new IllegalArgumentException("!(aTimer instanceof Long)");
    }
    return;
  }
}
