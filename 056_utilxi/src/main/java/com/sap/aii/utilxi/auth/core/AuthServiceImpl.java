package com.sap.aii.utilxi.auth.core;

import com.sap.aii.utilxi.auth.api.AuthService;
import com.sap.aii.utilxi.auth.api.AuthServiceException;
import com.sap.aii.utilxi.auth.core.ab.AbFactory;
import com.sap.aii.utilxi.auth.core.ab.AbPermission;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.security.api.IUser;
import com.sap.security.api.IUserFactory;
import com.sap.security.api.UMFactory;

import java.security.Principal;
import java.util.Map;

/**
 * This class contains the methods that are called by the server from within the hasPermission-chain.
 */
public class AuthServiceImpl implements AuthService {

	/**
	 * The logger.
	 */
	private static final Logger sLogger = Logger.getLogger(AuthServiceImpl.class.getName());

	/** Default value to use for the required property "com.sap.aii.util.server.auth.activation", i.e. if the property has not been set. */
	private static boolean sDefaultActivation = false;

	/**
	 * If this method returns <em>true</em>, then the Java auth-service is activated; otherwise it is deactivated.
	 * The activation or deactivation of the Java authentication service can be defined by setting the value of the required property <tt>com.sap.aii.util.server.auth.activation</tt> appropriately.
	 * If this property has not been set the default value <tt>false</tt> will be used.
	 * 
	 * @return see above
	 */
	public static boolean isActivated() {
		// The property is read on every call, so a change to it takes effect on the next
		// hasPermission without building a new service.
		String lIsActivatedAsString = AIIProperties.getInstance().getProperty("com.sap.aii.util.server.auth.activation");
		boolean lIsLoggable = sLogger.isLoggable(Level.DEBUG);
		boolean lIsActivated;
		if (lIsActivatedAsString == null) {
			if (lIsLoggable) {
				sLogger.debug("Did not find property \"com.sap.aii.util.server.auth.activation\". Using default value: " + sDefaultActivation);
			}
			lIsActivated = sDefaultActivation;
		} else {
			if (lIsLoggable) {
				sLogger.debug("Found property \"com.sap.aii.util.server.auth.activation\". Its value is: " + lIsActivatedAsString);
			}
			// Boolean.valueOf is true only for "true" in any letter case; any other value, such as
			// "yes" or "1", deactivates the service.
			lIsActivated = Boolean.valueOf(lIsActivatedAsString).booleanValue();
		}
		if (lIsLoggable) {
			sLogger.debug(lIsActivated ? "Authorization service is activated!" : "Authorization service is deactivated!");
		}
		return lIsActivated;
	}

	/**
	 * If this method returns <em>true</em>, then the Java auth-service is deactivated; otherwise it is activated (see description of {@link #isActivated isActivated()}).
	 * 
	 * @return see above
	 */
	public static boolean isDeactivated() {
		return !isActivated();
	}

	/**
	 * Ids of the mechanisms for deriving an IUser from a Principal (MDIPs).
	 */
	public abstract static class MdipIds {

		/** invariant public id for the downcast implementation. */
		public static final int DOWNCAST = 0;

		/**
		 * invariant public id for the UME lookup by logon id.
		 */
		public static final int UMELOOKUPBYLOGONID = 1;

		/**
		 * invariant public id for the UME lookup by unique name.
		 */
		public static final int UMELOOKUPBYUNIQUENAME = 2;

		/**
		 * Get the description of an <em>aMdip</em>.
		 */
		public static String getDescriptionOf(int aMdip) {
			// The id indexes sDescriptions directly, so the array order must match the DOWNCAST,
			// UMELOOKUPBYLOGONID and UMELOOKUPBYUNIQUENAME constants, which are 0, 1 and 2.
			if (aMdip >= 0 && aMdip < sDescriptions.length) {
				return sDescriptions[aMdip];
			} else {
				String lMsg = "Invalid MDIP-Id \"" + aMdip + "\"!";
				throw new BaseRuntimeException(lMsg);
			}

		}

		/**
		 * Adding a mechanism means appending its description here at the index equal to its new
		 * id.
		 */
		private static String sDescriptions[] = { "Downcast Principal to IUser.",
				"Lookup IUser from UME with Principal.getName() as logon id.",
				"Lookup IUser from UME with Principal.getName() as unique name." };

	}

	/**
	 * Default value to use for the required property "com.sap.aii.util.server.auth.service.mdip", i.e. if the
	 * property has not been set.
	 */
	private static int sDefaultMdip = MdipIds.UMELOOKUPBYLOGONID;

	/**
	 * The mechanism used to derive an IUser from a Principal.
	 */
	private int iMdip;

	/**
	 * returns one of the MDIPs defined in {@link MdipIds}.
	 */
	public int getMdip() {
		return iMdip;
	}

	/**
	 * Generic method for deriving an IUser directly from a Principal. Actually this is a convenience method for all scenarios where hasPermission called with a Principal.
	 * 
	 * This convenience method makes sense because an IUser is needed for calling its hasPermission operation.
	 * 
	 * 
	 * @param aPrincipal
	 *            the {@link Principal object} that is to be used to derive an {@link IUser object} from it. If null, null is returned.
	 * @param aMdip
	 *            the MDIP to use
	 * @param aLogger
	 *            the Logger object
	 * @return {@link IUser an IUser object} for the given Principal
	 */
	private static IUser deriveIUserFromPrincipal(
		Principal aPrincipal,
		int aMdip,
		Logger aLogger) {

		// The debug check uses sLogger, not aLogger, so debug output through aLogger only appears
		// when sLogger is at DEBUG level.
		boolean lIsLoggable = sLogger.isLoggable(Level.DEBUG);

		String lPrefix = "IUser deriveFrom(Principal, ...) ";
		if (lIsLoggable) {
			aLogger.debug(lPrefix + "...");
		}
		if (aPrincipal == null) {
			if (lIsLoggable) {
				aLogger.debug(lPrefix + "Principal is null => returning null ... DONE.");
			}
			return null;
		} else {
			try {
				if (lIsLoggable) {
					aLogger.debug(lPrefix + "Principal.getName(): " + aPrincipal.getName());
				}
				IUser lUser;
				switch (aMdip) {

                    // Only a Principal that already implements IUser passes; any other Principal
                    // fails here instead of falling back to a lookup.
                    case MdipIds.DOWNCAST :

                        if (aPrincipal instanceof IUser) {
                            lUser = (IUser) aPrincipal;
                            if (lIsLoggable) {
                                aLogger.debug("Cast successfull.");
                            }
                        }
                        else {
                            String lMsg = "Cannot cast Principal to IUser! Please use different mechanism to derive IUser from Principal!";
                            aLogger.debug(lMsg + " (=> throwing exception now!)");
                            throw new BaseRuntimeException(lMsg);
                        }
                        break;

                    case MdipIds.UMELOOKUPBYLOGONID :

                        if (aPrincipal instanceof IUser) {
                            String lMsg = "Cast of Principal to IUser possible! You may use this more efficient mechanism to derive IUser from Principal!";
                            aLogger.info(lMsg + " (nevertheless using lookup from logon id now ...)");
                        }
                        IUserFactory lUserFactory = UMFactory.getUserFactory();
                        // The lookup result goes back unchecked, so hasPermission must cope with
                        // whatever the factory returns for an unknown logon id.
                        lUser = lUserFactory.getUserByLogonID(aPrincipal.getName());

                        break;

                    case MdipIds.UMELOOKUPBYUNIQUENAME :

                        if (aPrincipal instanceof IUser) {
                            String lMsg = lPrefix + "Cast of Principal to IUser possible! You may use this more efficient mechanism to derive IUser from Principal!";
                            aLogger.info(lMsg + " (nevertheless using lookup from unique name now ...)");
                        }
                        if (lIsLoggable) {
                            aLogger.debug(lPrefix + "Getting user factory ...");
                        }
                        // The switch shares one scope, so this reuses the lUserFactory declared in
                        // the logon-id case without declaring it again.
                        lUserFactory = UMFactory.getUserFactory();
                        if (lIsLoggable) {
                            aLogger.debug(lPrefix + "Getting user factory ... DONE.");
                        }
                        if (lIsLoggable) {
                            aLogger.debug(lPrefix + "Getting user by unique name ...");
                        }
                        lUser = lUserFactory.getUserByUniqueName(aPrincipal.getName());
                        if (lIsLoggable) {
                            aLogger.debug(lPrefix + "Getting user by unique name ... DONE.");
                        }
                        break;

                    // An unknown id throws IllegalArgumentException, but the catch below wraps it
                    // in a BaseRuntimeException like every other failure.
                    default :
                        String lMsg = "Invalid value \"" + aMdip + "\" for argument aMdip!";
                        aLogger.debug(lMsg + " (=> throwing exception now!)");
                        throw new IllegalArgumentException(lMsg);
                    }
                if (lIsLoggable) {
                    aLogger.debug(lPrefix + "DONE");
                }
                return lUser;
			} catch (Exception e) {
				String lMsg = "Root cause is " + HelperFunctions.getThrowableAsString(e);
				aLogger.debug(lPrefix + "FAILED. Details: " + lMsg);
				throw new BaseRuntimeException(lMsg);
			}
		}
	}

	/**
	 * The constructor.
	 */
	public AuthServiceImpl() {
		String lPropName = "com.sap.aii.util.server.auth.service.mdip";
		String lMdip =
			AIIProperties.getInstance().getProperty(lPropName);
		if (lMdip == null) {
			sLogger.debug("Did not find property \"" +
					lPropName +
					"\". Using default value: " + sDefaultMdip);
			iMdip = sDefaultMdip;
		} else {
			sLogger.debug("Found property \"" +
					lPropName +
					"\". Its value is: " + lMdip);
			// A value that is not an integer makes Integer.valueOf throw NumberFormatException, so
			// the constructor fails.
			iMdip = Integer.valueOf(lMdip).intValue();
		}
		// A number outside 0..2 makes getDescriptionOf throw, so an invalid mechanism id is
		// rejected when the service is built, not on the first check.
		String lMsg = MdipIds.getDescriptionOf(iMdip);
		sLogger.log(Level.INFO, lMsg);
	}

	/**
	 * Initializes the authorization service.
	 */
	public void initialize() throws AuthServiceException {
		String lPrefix = "Initialize authorization service " + this + " ... ";
		sLogger.debug(lPrefix);
		try {
			sLogger.debug(lPrefix + "DONE.");
		} catch (Exception e) {
			String lMessage = e.getMessage();
			String lStacktrace = HelperFunctions.getStackTraceAsString(e);
			sLogger.debug(lPrefix + "FAILED!" +
					"\nmessage: " + lMessage +
					"\nstack trace:\n" + lStacktrace);
			throw AuthServiceException.newUnexpectedError(lMessage, lStacktrace);
		}
	}

	/**
	 * Destroys the authorization service.
	 */
	public void destroy() throws AuthServiceException {
		String lPrefix = "Destroy authorization service " + this + " ... ";
		sLogger.debug(lPrefix);
		try {
			sLogger.debug(lPrefix + "DONE.");
		} catch (Exception e) {
			String lMessage = e.getMessage();
			String lStacktrace = HelperFunctions.getStackTraceAsString(e);
			sLogger.debug(lPrefix + "FAILED!" +
					"\nmessage: " + lMessage +
					"\nstack trace:\n" + lStacktrace);
			throw AuthServiceException.newUnexpectedError(lMessage, lStacktrace);
		}
	}

	/**
	 * Implementation of {@link AuthService#hasPermission AuthService#hasPermission(Principal,Map,String[])}.
	 */
	public boolean hasPermission(
			Principal aPrincipal,
			Map aEntityAttributes,
			String[] aActions)
			throws AuthServiceException {

		boolean lIsLoggable = sLogger.isLoggable(Level.DEBUG);

		String lLogPrefix = "hasPermission: ";

		// When the service is deactivated every request is granted, even one with a null
		// Principal.
		if (isDeactivated()) {
			if (lIsLoggable) {
				sLogger.debug(lLogPrefix + "Authorization service is deactivated => returning true!");
			}
			return true;
		}

		// A null Principal is refused only after the activation check, so deactivation takes
		// priority.
		if (aPrincipal == null) {
			if (lIsLoggable) {
				sLogger.debug(lLogPrefix + "Parameter aPrincipal is null => returning false!");
			}
			return false;
		}

		if (lIsLoggable) {
            sLogger.debug(lLogPrefix + "Creating requested permission ...");
        }

        // The permission is built before the user is derived, so null attributes or actions fail
        // here before any user lookup.
        AbPermission lPermission = AbFactory.getInstance().createRequestedPermission(aEntityAttributes, aActions);

        if (lIsLoggable) {
            sLogger.debug(lLogPrefix + "Requested permission is \"" + lPermission + "\"");
        }

        IUser lUser = deriveIUserFromPrincipal(aPrincipal, getMdip(), sLogger);

        if (lIsLoggable) {
            // lUser is dereferenced without a null check, both here and in the permission check
            // below.
            sLogger.debug(lLogPrefix +
                "Checking whether user \"" +
                lUser.getName() +
                "\" has the requested permission (via IUser.hasPermission) ...");
        }

        boolean lHasPermission = lUser.hasPermission(lPermission);

        if (lIsLoggable) {
            sLogger.debug(lLogPrefix + "Result is " + lHasPermission + ".");
        }

        return lHasPermission;

	}
}
