/*
 * Keeps static singletons for XiObject serialization: one serializer per release, set through the
 * register methods, and one lazily created SerializationServiceImpl. getSerializer maps a release
 * id to the registered serializer. Each getter throws InvalidCallException while its field is
 * still null, so the matching register call must come before any serialization for that release.
 * Per-type content services are passed on to the shared SerializationServiceImpl registry; the
 * XI20 serializer comes from its own class and has no register method here.
 */
package com.sap.aii.ib.core.serialization.gen;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.UnsupportedReleaseIdException;
import com.sap.aii.ib.core.serialization.gen.serializer.ISerializer;
import com.sap.aii.ib.core.serialization.gen.serializer.XI20Serializer;
import com.sap.aii.ib.core.serialization.gen.serializer.XI30Serializer;
import com.sap.aii.ib.core.serialization.gen.serializer.XI711DeltaSerializer;
import com.sap.aii.ib.core.serialization.gen.serializer.XI71Serializer;
import com.sap.aii.ib.core.serialization.gen.serializer.XI72DeltaSerializer;
import com.sap.aii.ib.core.serialization.gen.serializer.XI73DeltaSerializer;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.InternalXiObjSerialService;
import com.sap.aii.ib.core.serialization.gen.xiobjSerialService.XiObjSerialService;
import com.sap.aii.utilxi.misc.api.InvalidCallException;

/**
 * Provides the registered serializers per release and the XiObject
 * serialization service.
 */
public class SerializationServiceProvider {
	protected static final String IBREP_SYSTEM_TYPE = "ibrep:";

	protected static final String IBDIR_SYSTEM_TYPE = "ibdir:";

	protected static final String IB_SYSTEM_TYPE = "ib:";

	/**
	 * Stays null until registerXI30Serializer; getXI30Serializer refuses access while it is null.
	 */
	private static XI30Serializer xi30Serializer = null;

	private static XI71Serializer xi71Serializer = null;

	private static XI711DeltaSerializer xi711DeltaSerializer = null;

	private static XI72DeltaSerializer xi72DeltaSerializer = null;

	private static XI73DeltaSerializer xi73DeltaSerializer = null;
	
	/**
	 * Fixed list of two release ids returned by getSupportedReleases; it is kept separately from
	 * the ids getSerializer accepts.
	 */
	private static final SerializationOptions.SerialReleaseId supportedReleases[] = new SerializationOptions.SerialReleaseId[] { SerializationOptions.SerialReleaseId.SERIALIZATION_XI_3_0, SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_1 };

	/**
	 * Created on first access in getSerializationServiceImpl and kept for all later callers.
	 */
	private static SerializationServiceImpl serviceImpl = null;

	/**
	 * The first and last checks call releaseId.equals, so a null id fails with a
	 * NullPointerException instead of UnsupportedReleaseIdException. For example,
	 * SERIALIZATION_XI_7_11 returns the registered XI711 delta serializer, and LAST_RELEASE
	 * returns the XI30 one.
	 */
	public static ISerializer getSerializer(SerializationOptions.SerialReleaseId releaseId) {
		if (releaseId.equals(SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_2)) return getXI72DeltaSerializer();

		else if (SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_11.equals(releaseId)) return getXI711DeltaSerializer();
		else if (SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_1.equals(releaseId)) return getXI71Serializer();

		else if (SerializationOptions.SerialReleaseId.LAST_RELEASE.equals(releaseId)) return getXI30Serializer();
		
		else if (releaseId.equals(SerializationOptions.SerialReleaseId.SERIALIZATION_XI_7_3)) {
			return getXI73DeltaSerializer();
		}
		// Reached for any id other than the five handled above.
		throw new UnsupportedReleaseIdException(releaseId);
	}

	public static SerializationOptions.SerialReleaseId[] getSupportedReleases() {
		return supportedReleases;
	}

	public static XI20Serializer getXI20Serializer() {
		// Not stored in a field of this class; the XI20 class hands out its own instance.
		return XI20Serializer.getInstanceForProvider();
	}

	/**
	 * 
	 * @throws InvalidCallException
	 *             if no XI30Serializer has been registered yet
	 */
	public static XI30Serializer getXI30Serializer() {
		// Guards against use before startup registered the serializer; the same check appears in
		// every getter below.
		if (xi30Serializer == null) {
			throw new InvalidCallException(com.sap.aii.utilxi.misc.api.BabelMessage.createFromString("XI30Serializer was accessed before ibrep or ibdir startup was through." + " If you're accessing the service within a static singleton then remove this singleton" + " and access the services within the methods directly. The SerializationServiceProvider manages the service singletons on its own."));
		}
		return xi30Serializer;
	}

	/**
	 * 
	 * @throws InvalidCallException
	 *             if no XI71Serializer has been registered yet
	 */
	public static XI71Serializer getXI71Serializer() {
		if (xi71Serializer == null) {
			throw new InvalidCallException(com.sap.aii.utilxi.misc.api.BabelMessage.createFromString("XI71Serializer was accessed before ibrep or ibdir startup was through." + " If you're accessing the service within a static singleton then remove this singleton" + " and access the services within the methods directly. The SerializationServiceProvider manages the service singletons on its own."));

		}
		return xi71Serializer;
	}

	/**
	 * 
	 * @throws InvalidCallException
	 *             if no XI711DeltaSerializer has been registered yet
	 */
	public static XI711DeltaSerializer getXI711DeltaSerializer() {
		// Used by getSerializer and transformXElement2XiObject for SERIALIZATION_XI_7_11.
		if (xi711DeltaSerializer == null) {
			throw new InvalidCallException(com.sap.aii.utilxi.misc.api.BabelMessage.createFromString("XI711DeltaSerializer was accessed before ibrep or ibdir startup was through." + " If you're accessing the service within a static singleton then remove this singleton" + " and access the services within the methods directly. The SerializationServiceProvider manages the service singletons on its own."));
		}
		return xi711DeltaSerializer;
	}

	/** register the XI 7.11 delta serializer */
	public static void registerXI711DeltaSerializer(XI711DeltaSerializer xi711DeltaSerializer) {
		// Replaces any earlier registration; passing null makes getXI711DeltaSerializer throw
		// again.
		SerializationServiceProvider.xi711DeltaSerializer = xi711DeltaSerializer;
	}

	/**
	 * register the serializer returned by getXI71Serializer
	 */
	public static void registerXI70Serializer(XI71Serializer xi70Serializer) {
		// Fills the xi71Serializer field, so this serializer is the one used for
		// SERIALIZATION_XI_7_1 in both release mappings.
		SerializationServiceProvider.xi71Serializer = xi70Serializer;
	}

	/** register the XI 3.0 serializer */
	public static void registerXI30Serializer(XI30Serializer xi30Serializer) {
		// Replaces any earlier registration; this serializer also serves LAST_RELEASE.
		SerializationServiceProvider.xi30Serializer = xi30Serializer;
	}

	public static XiObjSerialService getXiObjSerialService() {
		// Exposes the single shared implementation through its public interface.
		return getSerializationServiceImpl();
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	protected static synchronized SerializationServiceImpl getSerializationServiceImpl() {
		if (serviceImpl == null) serviceImpl = new SerializationServiceImpl();
		return serviceImpl;
	}

	/**
	 * register the content serialization service for an XiObject type
	 * 
	 * @param xiTypeId
	 * @param internalXiObjSerialService
	 */
	public static void registerInternalXiObjSerialService(XiTypeId xiTypeId, InternalXiObjSerialService internalXiObjSerialService) {
		// Creates the shared implementation if needed; the registration itself goes into that
		// class's static registry.
		getSerializationServiceImpl().registerInternalXiObjSerialService(xiTypeId, internalXiObjSerialService);
	}

	/**
	 * 
	 * @return XI72DeltaSerializer
	 * @throws InvalidCallException
	 *             if no XI72DeltaSerializer has been registered yet
	 */
	public static XI72DeltaSerializer getXI72DeltaSerializer() {
		// Used for SERIALIZATION_XI_7_2 in both release mappings.
		if (xi72DeltaSerializer == null) {
			throw new InvalidCallException(com.sap.aii.utilxi.misc.api.BabelMessage.createFromString("XI72DeltaSerializer was accessed before ibrep or ibdir startup was through." + "If you're accessing the service within a static singleton then remove this singleton" + " and access the services within the methods directly. The" + " SerializationServiceProvider manages the service singletons on its own."));
		}
		return xi72DeltaSerializer;
	}

	public static void registerXI72DeltaSerializer(XI72DeltaSerializer xi72DeltaSerializer) {
		// Replaces any earlier registration; null makes the getter throw again.
		SerializationServiceProvider.xi72DeltaSerializer = xi72DeltaSerializer;
	}
	
	/**
	 * 
	 * @return XI73DeltaSerializer
	 * @throws InvalidCallException if no XI73DeltaSerializer has been registered yet
	 */
	public static XI73DeltaSerializer getXI73DeltaSerializer() {
		// Used for SERIALIZATION_XI_7_3 in both release mappings.
		if (xi73DeltaSerializer == null) {
			throw new InvalidCallException(com.sap.aii.utilxi.misc.api.BabelMessage.createFromString("XI73DeltaSerializer was accessed before ibrep or ibdir startup was through." + "If you're accessing the service within a static singleton then remove this singleton" + " and access the services within the methods directly. The" + " SerializationServiceProvider manages the service singletons on its own."));
		}
		return xi73DeltaSerializer;
	}

	public static void registerXI73DeltaSerializer(XI73DeltaSerializer xi73DeltaSerializer) {
		// Replaces any earlier registration; null makes the getter throw again.
		SerializationServiceProvider.xi73DeltaSerializer = xi73DeltaSerializer;
	}
}
