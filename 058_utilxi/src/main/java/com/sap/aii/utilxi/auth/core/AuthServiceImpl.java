package com.sap.aii.utilxi.auth.core;

import com.sap.aii.utilxi.auth.api.AuthService;
import com.sap.aii.utilxi.auth.api.AuthServiceException;
import com.sap.aii.utilxi.auth.core.ab.AbFactory;
import com.sap.aii.utilxi.auth.core.ab.AbPermission;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AIIProperties;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserFactory;
import com.sap.security.api.UMFactory;

import java.security.Principal;
import java.util.Map;

/**
 * Implementation of the authorization service.
 * <br><br>
 * Documentation how to use this service can be found 
 * in the API of the super-interface {@link com.sap.aii.utilxi.auth.api.AuthService}.
 * <br><br>
 * For the method {@link #hasPermission hasPermission} a user (defined by 
 * the parameter <code>aPrincipal</code>) is derived either by downcast or
 * by a lookup in the UME via its <i>unique name</i> or its <i>logon id</i>.
 * This can be expressed by calling {@link #getMdip}. Possible values are defined in
 * {@link MdipIds} and can be configured via switch <code>com.sap.aii.util.server.auth.service.mdip</code>. 
 * 
 */
public class AuthServiceImpl implements AuthService {
  
  /**
   * Shared by every instance. The static deriveIUserFromPrincipal gets its logger passed in
   * instead.
   */
  private static final Logger sLogger = 
    Logger.getLogger(AuthServiceImpl.class.getName());
  
  /**
   * Determine from properties whether Authorization Service is activated. 
   * Log used property (or default value). 
   */
  private boolean isActivated() {
    
    // Read again on every call rather than kept in a field, so each permission check consults the
    // current property value.
    final String lIsActivatedAsString = 
      AIIProperties.getInstance().getProperty(
        "com.sap.aii.util.server.auth.activation");
    
    // Computed once so the concatenated FINEST messages below are only built when they would be
    // written.
    final boolean lIsLoggable = sLogger.isLoggable(Level.FINEST);
    final boolean lIsActivated;
    
    if (lIsActivatedAsString == null) {
      
      // use default value
      if (lIsLoggable)
        sLogger.finest("Did not find property \"com.sap.aii.util.server.auth.activation"
          + "\". Using default value: " + sDefaultActivation); 
      
      // The default is false, so with no property set hasPermission grants every request.
      lIsActivated = sDefaultActivation;
      
    }
    else {
    
      // use property
      if (lIsLoggable)
        sLogger.finest("Found property \"com.sap.aii.util.server.auth.activation" 
          + "\". Its value is: " + lIsActivatedAsString);

      // Boolean.valueOf yields true only for "true" in any letter case; any other text, e.g. "yes"
      // or "1", means deactivated.
      lIsActivated = (Boolean.valueOf(lIsActivatedAsString)).booleanValue();

    }
    
    // log message about authorization service state
    if (lIsLoggable)
      sLogger.finest(lIsActivated 
        ? "Authorization service is activated!" 
        : "Authorization service is deactivated!");
      
    return lIsActivated; 
        
  } // isActivated
  
  /**
   * Determine from properties whether Authorization Service is deactivated. 
   * Log used property (or default value). 
   */
  private boolean isDeactivated() {
    
    // Goes through isActivated, so the property is re-read and its FINEST messages are logged
    // again.
    return !isActivated();
    
  } // isDeactivated
  
  /**
   * Get integer that defines the MDIP mechanism to be applied by this service 
   * instance.
   * <br><br>
   * MDIP declares the means by which a user is uniquely identified. Currently
   * the JAAS principal is used for user identification in the access method
   * {@link #hasPermission hasPermission}.
   * <br><br>
   * The MDIP is derived from switch <code>com.sap.aii.util.server.auth.service.mdip</code>.
   * 
   * @return value of MDIP for this service instance
   * 
   * @see MdipIds
   */
  public int getMdip() {
    
    // Fixed in the constructor; a later change to the mdip property does not affect this instance.
    return iMdip; 
    
  } // getMdip
  
  /* 
   * Value of MDIP for this service instance, configured via switch <code>com.sap.aii.util.server.auth.service.mdip </code>.
   * <br>
   */
  private int iMdip;
  
  /**
   * Derives an instance of {@link IUser} from a given {@link Principal principal}.
   * <br><br>
   * The mechanism to derive an <code>IUser</code> from a <code>Principal</code> 
   * depends on the MDIP:
   * <ul>
   * <li>{@link MdipIds#DOWNCAST DOWNCAST}: In this case the 
   * <code>aPrincipal</code> must implement the interface {@link IUser}.
   * If this is the case it is simply casted and returned. If not an exception is thrown.
   * <li>{@link MdipIds#UMELOOKUPBYLOGONID UMELOOKUPBYLOGONID}:
   * an {@link IUserFactory} object is obtained from {@link UMFactory} and is used 
   * to get the IUser by its <i>logon id</i> which is determined from <code>aPrincipal</code>
   * via {@link Principal#getName aPrincipal.getName()}.
   * <li>{@link MdipIds#UMELOOKUPBYUNIQUENAME UMELOOKUPBYUNIQUENAME}:
   * the same logic as for {@link MdipIds#UMELOOKUPBYLOGONID UMELOOKUPBYLOGONID} 
   * applies but the method {@link IUserFactory#getUserByUniqueName getUserByUniqueName}
   * is used for looking up the user (obviously <i>unique name</i> is used to identify
   * the user).
   * </ul>
   * 
   * @param aPrincipal
   * principal to derive the user from; may be <code>null</code>
   * <br>
   * @param aMdip
   * must be a{@link MdipIds "valid"} value
   * <br>
   * @param aLogger
   * must be non-<code>null</code>
   * <br>
   * @return derived IUser, or <code>null</code> if <code>aPrincipal</code> is <code>null</code>
   * <br>
   * @throws BaseRuntimeException if <code>aMdip</code> is invalid or if the derivation
   * of the user fails (action of UME failed)
   */
  private static IUser deriveIUserFromPrincipal(
      Principal aPrincipal, int aMdip, Logger aLogger) {
    
    
    // The FINEST check uses the class logger, so the finest messages sent to aLogger are gated by
    // sLogger's level.
    final boolean lIsLoggable = sLogger.isLoggable(Level.FINEST);
      
    final String lPrefix = "IUser deriveFrom(Principal, ...) ";
    
    if (lIsLoggable)
      aLogger.finest(lPrefix + "...");
    
    // A null principal yields null, not an exception; hasPermission returns false before it would
    // get here.
    if (aPrincipal == null) {
      
      if (lIsLoggable)
        aLogger.finest(lPrefix + "Principal is null => returning null ... DONE.");
      
      return null;
      
    }
    
    // Everything thrown inside this block is caught below and rethrown as a BaseRuntimeException.
    // That includes the failed-downcast exception, the IllegalArgumentException for an unknown
    // MDIP, and UME errors.
    try {
     
      if (lIsLoggable)
        aLogger.finest(lPrefix + "Principal.getName(): " + aPrincipal.getName());
      
      IUser lUser;
      
      switch (aMdip) {
      
        case (MdipIds.DOWNCAST): {
          
          // DOWNCAST performs no UME lookup. The principal object itself must implement IUser.
          if (aPrincipal instanceof IUser) {
            
            lUser = (IUser)aPrincipal;
            
            if (lIsLoggable)
              aLogger.finest("Cast successfull.");
            
          } // if: aPrincipal implements IUser
          else {
            
            String lMsg = "Cannot cast Principal to IUser!"
                        + " Please use different mechanism to derive IUser from Principal!";
                          
            aLogger.debug(lMsg + " (=> throwing exception now!)");
            
            throw new BaseRuntimeException(lMsg);
            
          }
          
          break;
          
        } // case: mdip downcast
      
        case (MdipIds.UMELOOKUPBYLOGONID): {
          
          // Only logged at INFO, on every call where the cast would work; the lookup below still
          // runs.
          if (aPrincipal instanceof IUser) {
            
            String lMsg = "Cast of Principal to IUser possible!" 
                        + " You may use this more efficient mechanism to derive IUser from Principal!";
                          
            aLogger.info(lMsg + " (nevertheless using lookup from logon id now ...)");
            
          }
          
          IUserFactory lUserFactory = UMFactory.getUserFactory();          
          // Principal.getName() is used as the logon id; any exception from the UME is converted
          // in the catch below.
          lUser = lUserFactory.getUserByLogonID(aPrincipal.getName());
          
          break;
          
        } // case: mdip lookup by logon id
      
        case (MdipIds.UMELOOKUPBYUNIQUENAME): {
        
          if (aPrincipal instanceof IUser) {
            
            String lMsg = lPrefix 
                        + "Cast of Principal to IUser possible!" 
                        + " You may use this more efficient mechanism to derive IUser from Principal!";
                          
            aLogger.info(lMsg + " (nevertheless using lookup from unique name now ...)");
            
          }
          
          if (lIsLoggable)
            aLogger.finest(lPrefix + "Getting user factory ...");
          
          IUserFactory lUserFactory = UMFactory.getUserFactory();
          
          if (lIsLoggable)
            aLogger.finest(lPrefix + "Getting user factory ... DONE.");
          
          if (lIsLoggable)
            aLogger.finest(lPrefix + "Getting user by unique name ...");
          
          // Same as the logon-id branch, except the name is looked up as a unique name.
          lUser = lUserFactory.getUserByUniqueName(aPrincipal.getName());
          
          if (lIsLoggable)
            aLogger.finest(lPrefix + "Getting user by unique name ... DONE.");
          
          break;
          
        } // case: mdip lookup by unique name
        
        default: {
        
          String lMsg = "Invalid value \"" + aMdip + "\" for argument aMdip!";

          aLogger.debug(lMsg + " (=> throwing exception now!)");

          // Wrapped by the catch below, so callers see a BaseRuntimeException, not this type.
          throw new IllegalArgumentException(lMsg);
        
        }
        
      } // switch
      
      if (lIsLoggable)
        aLogger.finest(lPrefix + "DONE");
          
      return lUser;
      
    } // try
    catch (Exception e) {
      
      // The original exception survives only as text in the message of the new exception.
      String lMsg = "Root cause is " + HelperFunctions.getThrowableAsString(e);
      
      aLogger.debug(lPrefix + "FAILED. Details: " + lMsg);
      
      throw new BaseRuntimeException(lMsg);
      
    }
    
  } // deriveIUserFromPrincipal
  
  /**
   * Constructs a <code>AuthServiceImpl</code> instance.
   * <br><br>
   * MDIP for the instance is contructed from switch 
   * <code>com.sap.aii.util.server.auth.service.mdip</code>. If this switch does not
   * exist a default value is used.
   * 
   */
  public AuthServiceImpl() {
    
    String lPropName = "com.sap.aii.util.server.auth.service.mdip";
    
    String lMdip = AIIProperties.getInstance().getProperty(lPropName);
    
    if (lMdip == null) {
      
      sLogger.log(Level.FINEST, "Did not find property \"" + lPropName 
        + "\". Using default value: " + sDefaultMdip);
      
      iMdip = sDefaultMdip;
      
    }
    else {
        
      sLogger.log(Level.FINEST, "Found property \"" + lPropName 
        + "\". Its value is: " + lMdip);
      
      // Integer.valueOf throws NumberFormatException for non-numeric text, e.g. "DOWNCAST" or " 1"
      // with a space, and construction fails.
      iMdip = Integer.valueOf(lMdip).intValue();
      
    }
    
    // getDescriptionOf throws for values outside 0..2. A configured 3 therefore stops construction
    // here instead of failing at the first permission check.
    String lMsg = MdipIds.getDescriptionOf(iMdip);
    sLogger.log(Level.INFO, lMsg);
          
  } // AuthServiceImpl
  
  /**
   * Perform necessary initialization steps.
   * <br><br>
   * Currently nothing is done here.
   * 
   * @throws AuthServiceException if used resources could not be initialized 
   */
  public void initialize() throws AuthServiceException {
    
    String lPrefix = 
      "Initialize authorization service " + this + " ... ";
    
    sLogger.log(Level.FINEST, lPrefix);
    
    try {      
      // nothing to be done here at the moment
      
      sLogger.log(Level.FINEST, lPrefix + "DONE.");
    }
    catch (Exception e) {
      
      String lMessage    = e.getMessage();
      
      String lStacktrace = HelperFunctions.getStackTraceAsString(e);  
      
      sLogger.debug(
        lPrefix + "FAILED!" 
          + "\nmessage: " + lMessage
          + "\nstack trace:\n" + lStacktrace);
      
      throw AuthServiceException.newUnexpectedError(lMessage, lStacktrace);
      
    }
    
  } // initialize
  
  /**
   * Perform cleanup of resources used.
   * <br><br>
   * Currently nothing is done here.
   * 
   * @throws AuthServiceException if used resources could not be cleaned up  
   */
  public void destroy() throws AuthServiceException {
    
    String lPrefix = 
      "Destroy authorization service " + this + " ... ";
    
    sLogger.log(Level.FINEST, lPrefix);
    
    try {      
      // nothing to be done here at the moment
      
      sLogger.log(Level.FINEST, lPrefix + "DONE.");
    }
    catch (Exception e) {
      
      String lMessage    = e.getMessage();
      String lStacktrace = HelperFunctions.getStackTraceAsString(e);  
      
      sLogger.finest(
        lPrefix + "FAILED!" 
          + "\nmessage: " + lMessage
          + "\nstack trace:\n" + lStacktrace);
      
      throw AuthServiceException.newUnexpectedError(lMessage, lStacktrace);
      
    }
    
  } // destroy
  
  /**
   * Checks whether the user identified by <code>aPrincipal</code> has the right
   * to perform all actions represented by <code>aActions</code> on an entity 
   * identified by <code>aEntityAttributes</code>.
   * <br><br>
   * The way the user is identified depends on switch 
   * <code>com.sap.aii.util.server.auth.service.mdip</code> which is accessible via
   * {@link #getMdip}. See that method for details.
   * <br><br>
   * The activation/deactivation of the service instance is controlled by switch 
   * <code>com.sap.aii.util.server.auth.activation</code> which is accessible via
   * {@link #isActivated} and {@link #isDeactivated}. If this switch is not present
   * the default activation value {@link #sDefaultActivation} is used.
   * <br><br>
   * If the service is deactivated <code>true</code> is returned.
   * If the service is activated <code>false</code> is returned if user does not have 
   * permission and <code>true</code> otherwise.
   * 
   * @param aPrincipal
   * identifies the user for whom permission must be checked. Can be <code>null</code>.
   * If this is the case and the service is activated, <code>false</code> is returned.
   * <br>
   * @param aEntityAttributes
   * represents the entity (business object) for which permission must be checked
   * <br>
   * @param aActions
   * represents the action that must be permitted
   * <br>
   * @return <code>true</code> if user has permission (subject to the explanations above)
   * <br>
   * @throws NullPointerException if <code>aEntityAttributes</code> is <code>null</code>
   * <br>
   * @throws BaseRuntimeException if the derivation of the user fails (action of UME failed)
   * 
   */
  public boolean hasPermission(
      Principal aPrincipal, 
      Map aEntityAttributes, 
      String[] aActions) throws AuthServiceException {
    
    boolean lIsLoggable = sLogger.isLoggable(Level.FINEST);
    
    String lLogPrefix = "hasPermission: ";
    
    // Checked first, so while deactivated even a null principal or a null attribute map returns
    // true.
    if (isDeactivated()) {
      
      if (lIsLoggable)
        sLogger.finest(lLogPrefix 
          + "Authorization service is deactivated => returning true!");
      
      return true;
      
    }
    
    // Checked before the permission is built, so a null principal returns false even when
    // aEntityAttributes is null.
    if (aPrincipal == null) {
      
      if (lIsLoggable)
        sLogger.finest(lLogPrefix 
          + "Parameter aPrincipal is null => returning false!");
      
      return false;
      
     }
    
    if (lIsLoggable)
      sLogger.finest(lLogPrefix + "Creating requested permission ...");
      
    // Built before the user is derived. A null attribute map throws NullPointerException here,
    // before any UME access.
    AbPermission lPermission = 
      AbFactory.getInstance().createRequestedPermission(aEntityAttributes, aActions);
    
    if (lIsLoggable)
      sLogger.finest(lLogPrefix + "Requested permission is \"" + lPermission + "\"");
          
    // get the IUser object of the given user
    
    IUser lUser = deriveIUserFromPrincipal(aPrincipal, getMdip(), sLogger);
    
    // The cast assumes the derived IUser is also a Principal; it runs only when FINEST logging is
    // on.
    if (lIsLoggable) 
      sLogger.finest(lLogPrefix + "Checking whether user \"" 
        + ((Principal) lUser).getName()
        + "\" has the requested permission (via IUser.hasPermission) ...");
    
    boolean lHasPermission = lUser.hasPermission(lPermission);
        
    if (lIsLoggable)
      sLogger.finest(lLogPrefix + "Result is " + lHasPermission + ".");
          
    return lHasPermission;
    
  } // hasPermission
  
  /**
   * Default auth activation setting if no value is configured. 
   */
  private static boolean sDefaultActivation = false;
  
  /**
   * Default value of MDIP used if no configuration is retrieved from all available
   * properties for {@link #getMdip}.
   */
  private static int sDefaultMdip = MdipIds.UMELOOKUPBYLOGONID;
  
  /**
   * Derives a <code>IUser</code> from a {@link Principal}.<br>
   * See {@link AuthServiceImpl#deriveIUserFromPrincipal} for details.<br>
   */
  public abstract static class MdipIds {
    
    /**
     * No actual derivation, just downcast from {@link Principal} to {@link IUser}.<br>
     */
    public static final int DOWNCAST = 0;
    
    /**
     * Perform lookup via UME with {@link Principal#getName} as <i>logon id</i>. 
     * <br>
     */
    public static final int UMELOOKUPBYLOGONID = 1;
    
    /**
     * Perform lookup via UME with {@link Principal#getName} as <i>unique name</i>. 
     * <br>
     */
    public static final int UMELOOKUPBYUNIQUENAME = 2;
    
    /**
     * Get a description of a given MDIP-Id.
     * 
     * @param aMdip
     * an MDIP-Id (as defined above)
     * 
     * @return a description of the <tt>aMdip</tt>
     * 
     * @throws BaseRuntimeException
     * if <tt>aMdip</tt> is not a valid MDIP-Id
     */
    public static String getDescriptionOf(int aMdip) {
      // The MDIP value is used as the array index, so the constants must stay 0, 1, 2 in the order
      // of sDescriptions; e.g. 2 gives the third entry.
      if (aMdip >= DOWNCAST && aMdip < sDescriptions.length)
        return sDescriptions[aMdip];
      else
        throw new BaseRuntimeException("Invalid MDIP-Id \"" + aMdip + "\"!");
    }
    
    /**
     * List of all MDIP-Id descriptions. Order and keys must match order and 
     * values of the MDIP-Ids above!
     */
    private static String[] sDescriptions = {
        "Downcast Principal to IUser.",
        "Lookup IUser from UME with Principal.getName() as logon id.",
        "Lookup IUser from UME with Principal.getName() as unique name."
    };
  } // MdipIds

}
