/*
 * Supplies type metadata for the process step object type: each instance builds an
 * XiTypeInformation for processStepID in the repository area, labelled by the PROCESSSTEP resource
 * key. Its constructor then adds the common key attributes and one non-key attribute for the
 * action class.
 */
package com.sap.aii.ib.bom.scenario;

import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * <p>
 * Title: ProcessStepInternalTypeInformationService
 * </p>
 * <p>
 * Description: Type information for ProcessStep
 * </p>
 */
public class ProcessStepInternalTypeInformationService implements InternalTypeInformationService {

  private static final String RB = "com.sap.aii.ib.bom.scenario.rb_isrlabels.";
  private static final String RBGEN = "com.sap.aii.ib.bom.gen.rb_labels.";

  /**
   * Suffix of the resource key for the type label, combined with RB.
   */
  public static final String FIELD_PS_CAPTION = "PROCESSSTEP";
  /**
   * Name of the attribute registered in the constructor; its label resource key is RB followed by
   * this name.
   */
  public static final String FIELD_ACTION_CLASS = "CLASSID";

  private XiTypeInformation info = new XiTypeInformation(
      XiTypeId.processStepID,
      "REPOSITORY",
      false,
      new BabelMessage(RB + ProcessStepInternalTypeInformationService.FIELD_PS_CAPTION));

  public ProcessStepInternalTypeInformationService() {
    StartupCodeEntry.addIfrKeyAttributes(info);
    ProcessStepInternalTypeInformationService.addAttribute(
      info,
      ProcessStepInternalTypeInformationService.FIELD_ACTION_CLASS);
  }

  public XiTypeId getTypeId() {
    return (XiTypeId.processStepID);
  }

  public XiTypeInformation getTypeInformation() {
    return (info);
  }

  /**
   * Registers a non-key attribute whose label key is RB plus the name; the remaining arguments are
   * passed to the framework as they stand.
   */
  private static void addAttribute(XiTypeInformation info, String name) {
    info.addAttributeInformation(
        name,
        0,
        false,
        new BabelMessage(ProcessStepInternalTypeInformationService.RB + name),
        true,
        true);

  }

  private static void addKeyAttribute(XiTypeInformation info, String name, int maxLength) {
    info.addAttributeInformation(
        name,
        0,
        true,
        new BabelMessage(ProcessStepInternalTypeInformationService.RBGEN + name),
        maxLength);
  }

}
