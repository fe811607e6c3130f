package com.sap.aii.af.service.sld;

import com.sap.aii.af.lib.sld.SLDAccessFactory;
import com.sap.aii.af.lib.sld.SLDException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.XIAdapterFramework;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * The adapter framework can register itself and its component adapters with the
 * System Landscape Directory.
 * <ul>
 * <li>Framework registration is for AFW instance (host+httpPort) specific entries.
 * <li>Adapter registration is AdapterEngine (host+httpPort) specific.</li>
 * </ul>
 */
public class SelfRegistration {
    public static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/sld/SelfRegistration.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** Default namespace of the adapter types. */
    public static final String ADAPTER_TYPE_NS_DEFAULT = "http://sap.com/xi/XI/System";

    protected String adapterNamespaceDefault = ADAPTER_TYPE_NS_DEFAULT;

    /**
     * Not read anywhere in this class.
     */
    private static final long regInterval = 30000; // 0.5 min in ms
    private static final int maxRetries = 1;

    private boolean sldAccess = true;
    private String hostName = null;
    private String httpPort = null;
    private String httpsPort = null;
    private LinkedList<Adapter> knownSAPAdapters = null;
    String lastError = null;

    /**
     * Reads the SLD access flag and the self registration host and ports from the
     * CPA Cache service properties. Empty values are treated as not set.
     */
    public SelfRegistration() {
        String SIGNATURE = "SelfRegistration()";
        TRACE.entering(SIGNATURE);

        // Defaults to false when the property is absent, so SLD registration stays off unless it
        // is turned on explicitly. Any value other than a case-insensitive "true" also reads as
        // false.
        sldAccess = new Boolean(StartupManager.getProperty(
				"SLDAccess", "false")).booleanValue();
        TRACE.infoT(SIGNATURE,
		"CPACache Service property SLDAccess: {0}",
		new Object[] { new Boolean(sldAccess) });

        hostName = StartupManager.getProperty(
		"SLD.selfregistration.hostName", "");
        httpPort = StartupManager.getProperty(
		"SLD.selfregistration.httpPort", "");
        httpsPort = StartupManager.getProperty(
		"SLD.selfregistration.httpsPort", "");
		
		// Blank properties become null, so the SLD calls below get null, not "", for ports or host
		// that are unset.
		if (hostName!=null && hostName.length()==0) hostName = null;
		if (httpPort!=null && httpPort.length()==0) httpPort = null;
		if (httpsPort!=null && httpsPort.length()==0) httpsPort = null;
        
        TRACE.infoT(SIGNATURE, "CPACache Service property SLD.selfregistration.hostName: {0}", new Object[]{ hostName });
		TRACE.infoT(SIGNATURE, "CPACache Service property SLD.selfregistration.httpPort: {0}", new Object[]{ httpPort });
		TRACE.infoT(SIGNATURE, "CPACache Service property SLD.selfregistration.httpsPort: {0}", new Object[]{ httpsPort });
        
        // Filled here, in the constructor, only after adapterNamespaceDefault has already been set
        // by its field initializer. Every known adapter therefore carries the default namespace.
        knownSAPAdapters = new LinkedList<Adapter>();
        initKnownSAPAdapters();
        TRACE.infoT(SIGNATURE, "Known SAP adapters: {0}",
			new Object[] { knownSAPAdapters });

        TRACE.exiting(SIGNATURE);
    } // end of SelfRegistration()


    public XIAdapterFramework createThisAdapterFramework() throws ResourceException {
        SubSystemFactory ssf = new SubSystemFactory();
        return ssf.createAfFromAiiProps(hostName, httpPort, httpsPort);
    }
    
    /**
     * Fills the list of known SAP adapters with their registration URLs and
     * whether they are to be registered.
     */
    private void initKnownSAPAdapters() {
		String SIGNATURE = "initKnownSAPAdapters()";
		TRACE.entering(SIGNATURE);
        
        // The first argument is both the lookup name and the registration name, since the Adapter
        // constructor copies one into the other. An empty URL means the adapter is registered
        // without a service address.
        knownSAPAdapters.add(new Adapter("Marketplace", adapterNamespaceDefault, "MessagingSystem/receive/MPA/MML", true));
        knownSAPAdapters.add(new Adapter("RNIF", adapterNamespaceDefault, "MessagingSystem/receive/RNIFAdapter/RNIF", true));
        knownSAPAdapters.add(new Adapter("CIDX", adapterNamespaceDefault, "MessagingSystem/receive/CIDXAdapter/CIDX", true));
        knownSAPAdapters.add(new Adapter("RNIF11", adapterNamespaceDefault, "MessagingSystem/receive/RNIF11Adapter/RNIF11", true));
        knownSAPAdapters.add(new Adapter("SOAP", adapterNamespaceDefault, "XISOAPAdapter/MessageServlet", true));
        knownSAPAdapters.add(new Adapter("BC", adapterNamespaceDefault, "MessagingSystem/receive/BcAdapter/BC", true));
        knownSAPAdapters.add(new Adapter("File", adapterNamespaceDefault, "", true));
        knownSAPAdapters.add(new Adapter("JDBC", adapterNamespaceDefault, "", true));
        knownSAPAdapters.add(new Adapter("JMS", adapterNamespaceDefault, "", true));
        knownSAPAdapters.add(new Adapter("RFC", adapterNamespaceDefault, "", true));
        // false keeps this adapter out of the SLD, both when it comes from the CPA cache and in
        // the static fallback.
        knownSAPAdapters.add(new Adapter("Axis", adapterNamespaceDefault, "", false));
        knownSAPAdapters.add(new Adapter("HTTP", adapterNamespaceDefault, "", false));
        knownSAPAdapters.add(new Adapter("IDoc", adapterNamespaceDefault, "", false));
        knownSAPAdapters.add(new Adapter("XI", adapterNamespaceDefault, "", false));

		TRACE.exiting(SIGNATURE);
	}

    /**
     * Framework registration is for AFW instance (host+httpPort) specific entries.
     * @return <code>boolean</code> identifying if registration was successful.
     * @exception SLDException if an error occurs.
     */
    public boolean registerAFWithSLD() throws SLDException {
        String SIGNATURE = "registerAFWithSLD()";
        TRACE.entering(SIGNATURE);

        // Runs even when sldAccess is false, unlike the other SLD calls in this class.
        SLDAccessFactory.getSLDAccess().registerAFW(hostName, httpPort, httpsPort);

        // no exception signals success to caller
        TRACE.exiting(SIGNATURE);
        return true;
    } // end of registerAFWithSLD()

    /**
     * This is the central method for Adapter Engine and adapter registration.
     * Note: This never throws an exception to the caller.
     * <p>
     * The registration contains these steps:
     * <ul>
     * <li>1. framework (adapter engine) registration
     * <li>2. registration of core adapters that are part of the AFW/AE
     * <li>3. registration of the adapters found in the CPA cache
     * <li>4. update of the registration in the SLD
     * </ul>
     * A step is only started after the previous one has succeeded.
     *
     * @return <code>boolean</code> identifying if registration was successful. The error of a
     *         failed registration can be retrieved via {@link #getLastError() getLastError()}
     */
    public boolean registerAdapterEngineAndAdaptersWithSLD() {
        String SIGNATURE = "registerAdapterEngineAndAdaptersWithSLD()";
        TRACE.entering(SIGNATURE);
        
        boolean result = false;

        // Every step's SLDException is traced and rethrown to this outer catch, so a failure in
        // one step skips all later steps, including updateRegistrationWithSLD. Only SLDException
        // is caught; an unchecked exception still reaches the caller.
        try {
				
			if (sldAccess) {
				// AFW registration step 1
				try {
					// The boolean results of steps 1 to 3 are ignored; only an exception makes a
					// step count as failed.
					registerAFWithSLD();
				} catch (SLDException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "Error while registering AFW", e);
					throw e;
				}
				// AFW core adapter registration step 2
				try {
					registerFixSAPAdaptersWithSLD();
				} catch (SLDException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "Error while registering" +
											" static AFW" +
											" adapter services", e);
					throw e;
				}

				// CPA dynamic adapter registration step 3
				try {
					registerAdaptersDynamicFromCPAWithSLD();
				} catch (SLDException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "Error while registering" +
											" dynamic CPA cache based AFW" +
											" adapter services", e);
					throw e;
				}

				// execute registration of the previous steps
				try {
					updateRegistrationWithSLD();
					TRACE.infoT(SIGNATURE, "Registered the AFW and associated adapter services successfully so SLD");
				} catch (SLDException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "Error while registering" +
											" AFW and associated adapter services" +
											" to SLD", e);
					throw e;
				}
			} else {
				TRACE.infoT(SIGNATURE, "Property \"SLDAccess\" of the CPA Cache service" +
								" is set to false. Skipping SLD registration.");
			}
			// Also reached when sldAccess is false: nothing was registered, yet the method reports
			// success.
			result = true;
        } catch (SLDException error) {
			// For caller the call always returns with a  boolean value
			lastError = buildExceptionDescription(error);
			result = false;
        }
        
        TRACE.exiting(SIGNATURE, new Object[] { new Boolean(result) });
		return result;
    } // end of registerAdapterEngineAndAdaptersWithSLD()

    /**
     * Deregisters an adapter type from the SLD.
     * @return <code>boolean</code> identifying if deregistration was successful.
     * @param adapterType the adapter type
     * @param namespace the adapter namespace
     * @param serviceURL the service URL of the adapter
     * @exception SLDException if an error occurs.
     */
    public boolean deregisterAdapterWithSLD(String adapterType,
                                            String namespace,
                                            String serviceURL)
    throws SLDException {
        String SIGNATURE = "deregisterAdapterWithSLD()";
        TRACE.entering(SIGNATURE);

        if (sldAccess) {
            SLDAccessFactory.getSLDAccess().deregisterAdapterType(adapterType, namespace, serviceURL);
        } else {
            TRACE.infoT(SIGNATURE, "Property \"SLDAccess\" of the CPA Cache service" +
								" is set to false. Skipping SLD registration.");
        }

        TRACE.exiting(SIGNATURE);
        return true;
    } // end of deregisterAdapterWithSLD()

    /**
     * Registers with the SLD the following objects:
     * <ul>
     * <li> AdapterFramework instances component
     * <li> AdapterTypes associated to the component
     * </ul>
     *
     * @return <code>boolean</code> identifying if registration was successful.
     * @exception SLDException if an error occurs.
     */
    public boolean updateRegistrationWithSLD()
    throws SLDException {
        // The traced signature differs from the method name, so trace searches must use this
        // string.
        String SIGNATURE = "executeActualRegistrationWithSLD()";
        TRACE.entering(SIGNATURE);

        if (sldAccess) {
            SLDAccessFactory.getSLDAccess().updateRegistration();
            TRACE.debugT(SIGNATURE, "AdapterFramework successfully registered with SLD.");
        } else {
            TRACE.infoT(SIGNATURE, "Property \"SLDAccess\" of the CPA Cache service" +
								" is set to false. Skipping SLD registration.");
        }
        TRACE.exiting(SIGNATURE);
        return true;
    } // end of updateRegistrationWithSLD()

    /**
     * Registers the fixed core adapters (XIRA and Axis) with the SLD.
     *
     * @exception SLDException if an error occurs.
	 * @return true if no error occurs
     */
    public boolean registerFixSAPAdaptersWithSLD()
    throws SLDException {
        String SIGNATURE = "registerFixSAPAdaptersWithSLD()";
        TRACE.entering(SIGNATURE);

        // AEngine & adapter core
        boolean result = doRegisterAdapterWithSLD(
			"XIRA",
			adapterNamespaceDefault,
			"MessagingSystem/receive/AFW/XI")
			&& doRegisterAdapterWithSLD(
			"Axis",
			adapterNamespaceDefault,
			"XIAxisAdapter/MessageServlet");
			
        TRACE.exiting(SIGNATURE, new Object[]{new Boolean(result)});
        return result;
    } // end of registerFixSAPAdaptersWithSLD()

    /**
     * Registers all (loaded) adapters found in the CPA cache store with the SLD.
     * If the cache holds no adapter metadata, only the known SAP adapters are registered.
     *
     * @return <code>boolean</code> identifying if registration was successful.
     * @exception SLDException if an error occurs.
     */
    public boolean registerAdaptersDynamicFromCPAWithSLD()
    throws SLDException {
        String SIGNATURE = "registerAdaptersDynamicFromCPAWithSLD()";
        TRACE.entering(SIGNATURE);

        boolean result = false;
        SLDException lastException = null;
        LinkedList amdList = null;
        try {
            amdList = LookupManager.getInstance().getAllCPAObjects(InternalCPAObjectType.ADAPTERTYPE_METADATA);
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
        }
        
        if (amdList != null) {
            // An empty list is not an error: it falls back to the static list of known SAP
            // adapters. A null list, including one left null after a CPAException is swallowed
            // above, throws instead.
            if (amdList.size() == 0) {
                TRACE.warningT(SIGNATURE, "No adapter metadata found in CPA Cache." +
								" Trying SLD-registration of SAP adapters only...");
                registerSAPAdaptersWithSLDStatic();
                result = true;
            } else {
                ListIterator amdIter = amdList.listIterator();
                // One failing adapter does not stop the loop. Every adapter is tried, and only the
                // last SLDException is rethrown after the loop, so earlier failures are only
                // traced.
                while (amdIter.hasNext()) {
                    AdapterTypeMetaData amd = (AdapterTypeMetaData)amdIter.next();
                    String adapterName = amd.getAdapterType();
                    String adapterNamespace = amd.getAdapterNamespace();
                    // CPA metadata carries no URL, so an empty one is passed. For known adapters
                    // enrichSAPAdapterAndRegisterWithSLD fills in the URL from the known adapter
                    // list.
                    String url = "";
                    try {
                        TRACE.debugT(SIGNATURE, "Registering Adapter {0}:{1} with SLD.",
						new Object[]{adapterName, adapterNamespace});
                        enrichSAPAdapterAndRegisterWithSLD(
			                adapterName,
			                adapterNamespace,
			                url);
                        // result turns true once any adapter gets through. If the loop throws
                        // afterwards, though, the caller sees the exception and never this value.
                        result = true;
                    } catch (SLDException e) {
                        TRACE.catching(SIGNATURE, e);
                        lastException = e;
                    }
                }
                if (lastException != null) {
                    TRACE.throwing(SIGNATURE, lastException);
                    throw lastException;
                }
            }
            TRACE.exiting(SIGNATURE, new Object[] { new Boolean(result) });
            return result;
        } else {
            SLDException e = new SLDException("XI CPA cache returned no adapter metadata.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
    } // end of registerAdaptersDynamicFromCPAWithSLD()

    /**
     * Registers a single adapter type with the SLD.
     *
     * @param adapterName
     * @param adapterNamespace
     * @param url the service address of the adapter; null is treated as empty
     * @return <code>boolean</code> identifying if registration was successful.
     * @exception SLDException if an error occurs or name or namespace are missing.
     */
    public boolean doRegisterAdapterWithSLD(
							String adapterName,
							String adapterNamespace,
							String url)
    throws SLDException {
		String SIGNATURE = "doRegisterAdapterWithSLD(String adapterName, String adapterNamespace, String url)";
		TRACE.entering(SIGNATURE, new Object[] {adapterName, adapterNamespace, url});

		// not null constrained attributes
		url = url == null ? "" : url;

		if (adapterNamespace == null || adapterNamespace.length() == 0) {
			SLDException e = new SLDException("No adapterNamespace supplied.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		if (adapterName == null || adapterName.length() == 0) {
			SLDException e = new SLDException("No adapterName supplied.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		// SLD access may throw SLDExceptions
		SLDAccessFactory.getSLDAccess().registerAdapterType(
										adapterName,
										adapterNamespace,
										url);

		TRACE.exiting(SIGNATURE);
		return true;
	} // end of doRegisterAdapterWithSLD(String adapterName, String adapterNamespace, String url)

    /**
     * Registers an adapter with the SLD. For known SAP adapters the registration
     * name and URL are taken from the known adapter list, and adapters marked
     * as not to be registered are skipped.
     *
     * @param adapterName
     * @param adapterNamespace
     * @param url
     * @return <code>boolean</code> identifying if the registration was executed.
     * @exception SLDException exception thrown if the call to the SLD access service fails.
     */
    public boolean enrichSAPAdapterAndRegisterWithSLD(
							String adapterName,
							String adapterNamespace,
							String url)
    throws SLDException {
        String SIGNATURE = "enrichSAPAdapterAndRegisterWithSLD(String adapterName, String adapterNamespace, String url)";
        TRACE.entering(SIGNATURE, new Object[]{adapterName, adapterNamespace, url});

        boolean result = false;
		if (sldAccess) {
			try {
				url = (url == null) ? "" : url;
				boolean actualDoRegistration = true;
				// Lookup goes through Adapter.equals, which compares only name and namespace, so
				// the probe's URL and flag don't matter. A CPA adapter with the same type but a
				// namespace other than adapterNamespaceDefault is not found and is registered with
				// the caller's name and URL.
				int pos = knownSAPAdapters.indexOf(new Adapter(adapterName, adapterNamespace, "", false));
				if (pos != -1) {
					Adapter sapAdapter = null;
					try {
						sapAdapter = knownSAPAdapters.get(pos);
					} catch (IndexOutOfBoundsException ioobe) {
						TRACE.catching(SIGNATURE, ioobe);
						actualDoRegistration = false;
						// The index comes from indexOf on the same list just before, so this only
						// fires if the list changed between the two calls. The exception is
						// rethrown unchecked and is not caught by the SLDException handler below.
						throw ioobe;
					}
					// A known adapter marked for registration replaces the caller's URL with its
					// own. For File, JDBC, JMS and RFC that URL is "", so the caller's URL is
					// dropped too.
					if (sapAdapter.doRegister()) {
						url = sapAdapter.getUrl();
						adapterName = sapAdapter.getAdapterRegistrationName();
					} else {
						// adapter should not be registered
						actualDoRegistration = false;
					}
				}

				// Known adapters whose doRegister is false (Axis, HTTP, IDoc, XI) end up here with
				// result still false. The method then returns false without throwing, so a false
				// return means "skipped", not "failed".
				if (actualDoRegistration) {
				result = doRegisterAdapterWithSLD(
							adapterName,
							adapterNamespace,
							url);
				TRACE.debugT(SIGNATURE, "Adapter {0}:{1} successfully registered with SLD.",
							new Object[] {adapterNamespace, adapterName});
				}
			} catch (SLDException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
						"Could not register adapter " + adapterNamespace + ":" + adapterName + " with SLD",
						e);
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
        } else {
            TRACE.infoT(SIGNATURE, "Property \"SLDAccess\" of the CPA Cache service" +
								" is set to false. Skipping SLD registration.");
        }
        TRACE.exiting(SIGNATURE, new Object[]{new Boolean(result)});
        return result;
    } // end of enrichSAPAdapterAndRegisterWithSLD(String adapterName, String adapterNamespace, String url)

    /**
     * @return <code>boolean</code> sld access flag as it was read during construction
     */
    public boolean getSLDAccess() {
        return this.sldAccess;
    } // end of getSLDAccess()

    /**
     * Registers all known SAP adapters that are marked for registration.
     *
     * @exception SLDException if the registration of an adapter fails.
     */
    private void registerSAPAdaptersWithSLDStatic()
    throws SLDException {
        String SIGNATURE = "registerSAPAdaptersWithSLDStatic()";
        TRACE.entering(SIGNATURE);

        ListIterator iter = knownSAPAdapters.listIterator();
        while (iter.hasNext()) {
            Adapter adapter = (Adapter) iter.next();
            // Stops at the first adapter whose registration throws. Adapters after it in the list
            // are not registered.
            if (adapter.doRegister()) { 
                doRegisterAdapterWithSLD(
			        adapter.getAdapterRegistrationName(),
			        adapter.getAdapterNamespace(),
			        adapter.getUrl());
	        }	
        }

        TRACE.debugT(SIGNATURE, "SAP-adapters successfully registered with SLD.");

		TRACE.exiting(SIGNATURE);
	}

    /**
     * If registerAdapterEngineAndAdaptersWithSLD() returned false, this contains
     * the multiline stack trace of the error that occurred.
     *
     * @return <code>String</code> the description of the last error, or null if none occurred
     */
    public String getLastError() {
        return lastError;
    } // end of getLastError()

	/**
	 * Turns an exception into a string with the full stack of messages.
	 *
	 * @param error <code>Exception</code> to translate into <code>String</code>
     *
     * @return <code>String</code> with multilines representing the stack of the passed exception
	 */
	private String buildExceptionDescription(Exception error) {
		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		// printStackTrace also writes the cause chain, so the result holds the nested messages.
		error.printStackTrace(new PrintStream(byteArrayStream));
		// Uses the platform default charset, matching the PrintStream above.
		return byteArrayStream.toString();
	} // end of buildExceptionDescription(Exception exception)

    /**
     * This class represents a SAP adapter type meta data entry
     * and allows to store additional metadata like the adapter's URL
     * and whether the adapter is to be registered.
     */
    private static class Adapter {
        private String adapterName;
        private String adapterRegistrationName;
        private String adapterNamespace;
        private String url;
        private boolean doRegister;
        private boolean hashCodeCached = false;
        private int hashCode;

        /**
         * The registration name is initialized with the adapter name.
         */
        public Adapter(String adapterName, String adapterNamespace, String url, boolean doRegister) {
            this.adapterName = adapterName;
            this.adapterRegistrationName = adapterName;
            this.adapterNamespace = adapterNamespace;
            this.url = url;
            this.doRegister = doRegister;
        }

        public String getAdapterName() {
            return adapterName;
        }

        public String getAdapterNamespace() {
            return adapterNamespace;
        }

        public String getAdapterRegistrationName() {
            return adapterRegistrationName;
        }
        
        public String getUrl() {
            return url;
        }

        public boolean doRegister() {
            return doRegister;
        }
        

        /**
         * Adapters are equal if name and namespace are equal.
         *
         * @param obj
         * @return <code>boolean</code>
         */
        @Override
        public boolean equals(Object obj) {
	        if (obj == null) return false;
            if (obj == this) {
                return true;
            }
            if (obj instanceof Adapter) {
	            // Throws NullPointerException if this adapter's name or namespace is null. Entries
	            // built in this class always use non-null literals, but a lookup probe can carry
	            // CPA values.
	            if (this.adapterName.equals(((Adapter) obj).adapterName) &&
	                this.adapterNamespace.equals(((Adapter) obj).adapterNamespace)) {
		            return true;
	            }
            } else {
                return false;
            }
            return false;
        }

        /**
         * Lazily computed from name and namespace.
         *
         * @return <code>int</code>
         */
        @Override
        public int hashCode() {
            if (!hashCodeCached) {
                // Locks on the name String, which may be an interned literal shared with other
                // code. Both fields are non-volatile.
                synchronized (this.adapterName) {
                    if (!hashCodeCached) {
                        hashCode = (this.adapterName + this.adapterNamespace).hashCode();
                        hashCodeCached = true;
                    }
                }
            }
            return hashCode;
        }

        @Override
        public String toString() {
            return new StringBuffer().append(this.adapterName).
										append(":").
										append(this.adapterNamespace).
										append(":").
										append(this.adapterRegistrationName).
										append(":").
										append(this.url).toString();
        }

    } // end of class SelfRegistration.Adapter
} // end of class SelfRegistration
