package com.sap.aii.ib.bom.processcomp;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Registration of process components* <p>
 * Registration actions require server startup :-)
 * </p>
 * <p>
 * There's one method <CODE>registerTypeInformation()</CODE> which is called as part
 * of the server startup.
 * </p>
 */
public class ProcessComponentTypeRegistration {
  /**
   * Key prefix for the resource bundle texts; the text key is appended directly, so the trailing
   * dot must stay.
   */
  private static final String RB = "com.sap.aii.ib.bom.processcomp.rb_processcomponent.";
  /**
   * Registers type information of Process Components* <p>
   * Registration actions require server startup :-)
   * </p>
   * <p>
   * The type is registered plus an instance of a type static methods service.
   * As no static methods are available at the moments no static functions
   * are added.
   * </p>
   */
  public static void registerTypeInformation() {
    // type information object for process components
    XiTypeInformation procCTypeInfo = new XiTypeInformation(XiTypeId.PROCESS_COMPONENT,
                                                            "NORMALXIOBJECT",
                                                            "REPOSITORY",
                                                            false,
                                                            new BabelMessage(RB + "PROCESS_COMP"));
    // Key attributes are added before the type information is registered, so the registered object
    // already carries them.
    StartupCodeEntry.addIfrKeyAttributes(procCTypeInfo);
    /* Registration of public type information services */
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.PROCESS_COMPONENT,
                                                               procCTypeInfo);

    /* Registration of public type static methods services */
    TypeServiceProvider.registerInternalTypeStaticMethodsService(XiTypeId.PROCESS_COMPONENT,
                                                                 null);
  }
}
