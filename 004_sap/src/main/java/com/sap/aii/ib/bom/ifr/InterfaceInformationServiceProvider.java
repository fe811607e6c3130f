/*
 * Keeps one process-wide InterfaceInformationService, built by wrapping whichever
 * InternalInterfaceInformationService was registered last, and hands it to callers. A later
 * registration replaces the earlier one and logs a warning. Until the first registration the
 * getter returns null. The wrapper forwards each query unchanged to the internal implementation,
 * so callers see only the public interface type.
 */
package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.core.collections.BijectiveMap;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.List;

/**
 * Provider for the <code>InterfaceInformationService</code>. It can be leveraged from the outside in order
 * to look for information about interfaces.<br>
 * Client must register an implementation of the <code>InterfaceInformationService</code>.
 */
public class InterfaceInformationServiceProvider {
	private static final Logger log = Logger.getLogger(
			InterfaceInformationServiceProvider.class);

	/**
	 * Static and unsynchronized. It stays null until the first registration and is shared by all
	 * callers.
	 */
	private static InterfaceInformationService service = null;

	private InterfaceInformationServiceProvider() {
		super();
	}

	/**
	 * Registers this internal <code>InternalInterfaceInformationService</code>, wrapped so that it
	 * conforms with the <code>InterfaceInformationService</code>.
	 */
	public static void registerInternalInterfaceInformationService(InternalInterfaceInformationService serviceImpl) {
		// The assert is checked only when assertions are enabled. With them off, a null argument
		// is still wrapped and stored.
		assert serviceImpl != null : "Cannot register null as InterfaceInformationService";

		// The check only picks the log level: fine for the first registration, warning for a
		// repeat. Either way the latest call wins.
		if (service == null) {
			log.fine("Register " + serviceImpl + " as InterfaceInformationService implementation");
		} else {
			log.warning("Registration of " + serviceImpl
			            + " as InterfaceInformationService implementation overwrites existing registration");
		}
		// Each registration creates a new wrapper, so a reference fetched earlier from the getter
		// keeps forwarding to the older implementation.
		service = new InterfaceInformationServiceImpl(serviceImpl);
	}

	/**
	 * Returns the currently registered  <code>InterfaceInformationService</code>.
	 */
	public static InterfaceInformationService getInterfaceInformationService() {
		return service;
	}

	/**
	 * Each method passes its argument straight to the internal service and lets ResourceException
	 * propagate.
	 */
	private static class InterfaceInformationServiceImpl implements InterfaceInformationService {
		private final InternalInterfaceInformationService serviceImpl;

		InterfaceInformationServiceImpl(InternalInterfaceInformationService serviceImpl) {
			this.serviceImpl = serviceImpl;
		}

		public BijectiveMap getOperationRequestRootMap(XiReference sif)
				throws ResourceException {
			return serviceImpl.getOperationRequestRootMap(sif);
		}

		public List getMatchingServiceInterfaces(XiReference sif)
				throws ResourceException {
			return serviceImpl.getMatchingServiceInterfaces(sif);
		}

		public List<XiReference> queryOperationReferences(XiReference serviceInterface)
				throws ResourceException {
			return serviceImpl.queryOperationReferences(serviceInterface);
		}

		public List<String> queryOperations(XiReference serviceInterface)
				throws ResourceException {
			return serviceImpl.queryOperations(serviceInterface);
		}

		public InterfacePattern queryInterfacePattern(XiReference serviceInterface)
				throws ResourceException {
			return serviceImpl.queryInterfacePattern(serviceInterface);
		}

		public InterfaceSecurityProfile querySecurityProfile(
				XiReference serviceInterface) throws ResourceException {
			return serviceImpl.querySecurityProfile(serviceInterface);
		}

		public boolean queryIsSensitive(XiReference serviceInterface)
				throws ResourceException {
			return serviceImpl.queryIsSensitive(serviceInterface);
		}
	}
}
