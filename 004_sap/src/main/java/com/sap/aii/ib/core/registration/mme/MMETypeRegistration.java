/*
 * Registers the MME and MME_CA object types with the shared provider registries, so the type,
 * serialization and link frameworks can handle them. Each public static method fills one registry.
 * One sets up type information and static-methods services for both types, one sets up the
 * serialization service for MME only, and one sets up the object-link service for MME only. The
 * class holds no state and cannot be instantiated.
 */
package com.sap.aii.ib.core.registration.mme;

import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.mme.CustomArtifact;
import com.sap.aii.ib.bom.mme.ca.CustomAttribute;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.mme.CustomArtifactSerializationService;
import com.sap.aii.utilxi.log.api.Logger;

public class MMETypeRegistration {

    private static final Logger sLogger = Logger.getLogger(MMETypeRegistration.class.getName());

    private MMETypeRegistration() {

    }

    /**
     * Register the InternalTypeInformationServices at the TypeServiceProvider for MME and MME_CA.
     */
    public static void registerTypeInfoService() {
        // Both types, MME and MME_CA, are registered by this one private call.
        registerCATypeInformationService();
    }

    private static void registerCATypeInformationService() {
        // Any Throwable from the four registrations is caught and logged only at debug level. A
        // failure part-way therefore keeps the registrations made before it and is not reported to
        // the caller.
        try {
            sLogger.info("Entering: MMETypeRegistration:registerTypeInformationService");
            // Type Registration
            TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.MME_CA, new TypeInfoServiceMME_CA());
            TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.MME, new TypeInfoServiceMME());
            // Register static methods services of the types
            TypeServiceProvider.registerInternalTypeStaticMethodsService(XiTypeId.MME, new InternalTypeStaticMethodsService.DefaultImpl(XiTypeId.MME, CustomArtifact.class));
            TypeServiceProvider.registerInternalTypeStaticMethodsService(XiTypeId.MME_CA, new InternalTypeStaticMethodsService.DefaultImpl(XiTypeId.MME_CA, CustomAttribute.class));
            sLogger.info("Exiting: MMETypeRegistration:registerTypeInformationService");
        } catch (final Throwable e) {
            sLogger.debug("Exception while registering the TypeInformation of XITypeId.MME_CA", e);
        }
    }

    /**
     * Register the InternalXiObjSerialServices.
     */
    public static void registerSerializationServices() {
        SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.MME, new CustomArtifactSerializationService());
    }

    /**
     * Register the ObjectLinkServices.
     */
    public static void registerLinkService() {
        ObjectLinkServiceProvider.registerService(XiTypeId.MME, new XiTypeId[]{ XiTypeId.MME }, 'S', ObjectLink.Type.RELATIVE);
    }
}
