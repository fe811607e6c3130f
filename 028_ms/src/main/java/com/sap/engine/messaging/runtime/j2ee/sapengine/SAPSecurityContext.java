/*
 * Persists the caller's login against a message's key and later resumes it, so that a message can
 * be processed under the user who sent it. propagatePrincipal has a PersistLoginUtility persist
 * the current login under the message key's bytes, then stores the returned user name and hash on
 * the message. restorePrincipal reads those two values back and resumes the login, unless the
 * current user already matches. Both methods reach the utility through a factory that is looked up
 * from JNDI on first use and kept in an instance field. Lookup, persist and resume failures are
 * traced and rethrown as SecurityException.
 */
package com.sap.engine.messaging.runtime.j2ee.sapengine;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.exception.SecurityException;
import com.sap.engine.messaging.runtime.MSSecurityContext;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.aii.af.service.util.Util;
import com.sap.engine.interfaces.wssec.login.LoginDataCollector;
import com.sap.engine.interfaces.wssec.login.PersistLoginUtility;
import com.sap.engine.interfaces.wssec.util.WSSecurityUtilityFactory;

import javax.naming.Context;
import javax.naming.InitialContext;

public class SAPSecurityContext implements MSSecurityContext {
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/j2ee/sapengine/SAPSecurityContext.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  /**
   * Stays null until a lookup succeeds, so a failed lookup is retried on the next call.
   */
  private WSSecurityUtilityFactory WSSecUtilFactory = null;

  // constructor
  public SAPSecurityContext() {
    final String SIGNATURE = "SecurityUtil()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE);
  } 

  // looked up from JNDI on first use and cached
  private WSSecurityUtilityFactory getWSSecurityUtilityFactory() throws SecurityException {
    final String SIGNATURE = "getWSSecurityUtilityFactory()";
    TRACE.entering(SIGNATURE);
    
    if (WSSecUtilFactory == null) {
      try {
        Context ctx = new InitialContext();

        Object NS_WSSEC  = ctx.lookup("tc~sec~wssec~service");

        // A bound object of another type fails this cast, and the catch below reports that the
        // same way as a failed lookup.
        WSSecUtilFactory  = (WSSecurityUtilityFactory) NS_WSSEC;
      }
      catch (Exception ex) {
        ((com.sap.aii.af.service.trace.Trace) TRACE).catchingFatal(SIGNATURE, ex);
        String fatal = "Failed to retrieve WSSecurityUtilityFactory from JNDI. Reason: "+ex;
        TRACE.fatalT(SIGNATURE, fatal);
        // Callers see only SecurityException, with the cause flattened into the message text.
        throw new SecurityException(fatal);
      }
    }

    TRACE.exiting(SIGNATURE, WSSecUtilFactory);
    return WSSecUtilFactory;
  }

  private PersistLoginUtility getPersistLoginUtil() throws SecurityException {
    final String SIGNATURE = "getPersistLoginUtil()";
    TRACE.entering(SIGNATURE);
    // A failed factory lookup propagates from here before the message is read or changed.
    PersistLoginUtility loginUtil = getWSSecurityUtilityFactory().getPersistLoginUtility();
    TRACE.exiting(SIGNATURE, loginUtil);
    return loginUtil;
  }

  public void propagatePrincipal(TransportableMessage tmsg) throws SecurityException {
    final String SIGNATURE = "propagatePrincipal(TransportableMessage)";
    TRACE.entering(SIGNATURE, new Object[] { tmsg });

    PersistLoginUtility loginUtil = getPersistLoginUtil();

    // restorePrincipal builds its key the same way, so both methods pass equal bytes for the same
    // message key under the same default charset.
    byte[] msgKey = ((Message)tmsg).getMessageKey().toString().getBytes();

    try {
      long start = System.currentTimeMillis();
      // The returned user and hash are copied onto the message so they travel with it to the point
      // where restorePrincipal runs.
      LoginDataCollector data = loginUtil.persistLogin(msgKey);
      tmsg.setPrincipalPropagationUserName(data.getUser());
      tmsg.setPrincipalPropagationHash(data.getHash());
      // The elapsed time is used only in the debug trace below.
      long dur = System.currentTimeMillis() - start;
      ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, 
                                                           "Set the principal propagation user/hash {0}/{1} "+
                                                           "for message {2} in {3} millis.", 
                                                           new Object[] { data.getUser(), 
                                                                          data.getHash(), 
                                                                          ((Message)tmsg).getMessageKey(), new Long(dur) } );
    }
    catch (Exception ex) {
      ((com.sap.aii.af.service.trace.Trace) TRACE).catchingFatal(SIGNATURE, ex);
      String error = "Failed to get principal propagation hash/user for msg "+
                      ((Message)tmsg).getMessageKey() +". Reason: "+ex;
      TRACE.errorT(SIGNATURE, error);
      // The original exception is not chained; only its string form survives in the message.
      throw new SecurityException(error);
    }
    
    TRACE.exiting(SIGNATURE);
  }

  public void restorePrincipal(TransportableMessage tmsg) throws SecurityException {
    final String SIGNATURE = "restorePrincipal(TransportableMessage)";
    TRACE.entering(SIGNATURE, new Object[] { tmsg });

    PersistLoginUtility loginUtil = getPersistLoginUtil();

    byte[] msgKey = ((Message)tmsg).getMessageKey().toString().getBytes();
    // The user and hash are the values that propagatePrincipal stored on the message.
    String user = tmsg.getPrincipalPropagationUserName();
    byte[] hash = tmsg.getPrincipalPropagationHash();

    String currUser = Util.getCurrentUser();
    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Current user: {0}", new Object[] { currUser });

    // Resuming is skipped when the thread already runs as the propagated user. A message without a
    // stored user gives null here, so equals is false and resumeLogin is still attempted.
    if (currUser.equals(user)) {
      ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, 
        "Current user does already match the principal propagation user. No need to resume login.");
      TRACE.exiting(SIGNATURE);
      return;
    }

    try {
      long start = System.currentTimeMillis();
      // On success the thread's current user becomes the propagated one, which the trace below
      // shows by reading the user again.
      loginUtil.resumeLogin(msgKey, user, hash);
      long dur = System.currentTimeMillis() - start;
      ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, 
                                                           "Restored user {0} for message {1} from principal propagation "+
                                                           "hash {2} in {3} millis.", 
                                                           new Object[] { user, ((Message)tmsg).getMessageKey(), hash, new Long(dur) } );
      String newUser = Util.getCurrentUser();
      ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "New user: {0}", new Object[] { newUser });
    }
    catch (Exception ex) {
      ((com.sap.aii.af.service.trace.Trace) TRACE).catchingFatal(SIGNATURE, ex);
      String error = "Failed to restore user "+user+" for message "+
                      ((Message)tmsg).getMessageKey() +" from principal propagation hash. Reason: "+ex;
      TRACE.errorT(SIGNATURE, error);
      // Unlike a failed factory lookup, a failed resume is traced at error level before it is
      // rethrown.
      throw new SecurityException(error);
    }
    
    TRACE.exiting(SIGNATURE);
  }
}
