/*
 * Registers the alert category type with the core services: type information, object links,
 * serialization, static methods and text info, all under XiTypeId.ALERT_CATEGORY.
 * registerServicesIbCore is the only entry point and runs the five private registrations in a
 * fixed order.
 */
package com.sap.aii.ib.bom.alert;

import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.serialization.alert.InternalSerializationServiceAlertCategory;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;

/**
 * Class for internal registration of an AlertCategory
 *
 */
public final class AlertCategoryRegistration {

  public static void registerServicesIbCore() {
    registerTypeInformationService();
    registerObjectLinkService();
    registerSerializationService();
    registerTypeStaticMethodsService();
    registerTextInfo();
  }

  /**
   * Register the text info. Regards all Texts automatical and uses default translation settings.
   */
  private static void registerTextInfo() {
    // This passes a new AlertCategoryTextInfo rather than the shared instance that
    // AlertCategoryTextInfo.register installs, with the same true flag.
    DocuServiceProvider.registerTextInfo(XiTypeId.ALERT_CATEGORY,
                                         new AlertCategoryTextInfo(),
                                         true /*register*/);

  }

  private static void registerTypeInformationService() {
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.ALERT_CATEGORY,
                                                               new InternalTypeInformationServiceAlertCategory());
  }

  private static void registerTypeStaticMethodsService() {
    // The same service class is used for both type information and static methods, but each
    // registration gets its own instance.
    TypeServiceProvider.registerInternalTypeStaticMethodsService(XiTypeId.ALERT_CATEGORY,
                                                                 new InternalTypeInformationServiceAlertCategory());
  }

  private static void registerObjectLinkService() {
    // The target array is empty, so alert categories declare no link target types, only the 'S'
    // context and a relative link type.
    ObjectLinkServiceProvider.registerService(XiTypeId.ALERT_CATEGORY, new XiTypeId[] { }, 'S', ObjectLink.Type.RELATIVE);
  }

  private static void registerSerializationService() {
    SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.ALERT_CATEGORY,
                                                                    new InternalSerializationServiceAlertCategory());
  }

}
