package com.sap.aii.ib.bom.classification;

import com.sap.aii.ib.bom.gen.DefaultInnerObjectKeyCalculation;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Registers the classification as inner object of service interfaces.
 * The classification has the following attributes:
 * CLASSIFICATION
 *      [n]- CSNAME => classificationSystemName<br>
 *      [n]- CSNAMESPACE => classificationSystemNamespace<br>
 *      [n]- CSVALUE => classificationValue<br>
 *      [n]- UDDIKEY => uddiKey<br>
 */

public class ClassificationRegistration {

    /**
     * Must match RB_labels.RB, since label keys from RB_labels are appended to this prefix.
     */
    static final String RB_LABELS ="com.sap.aii.ib.bom.classification.rb_labels.";

    public static final String FIELD_CLASSIFICATION_SYSTEM_NAME = "CSNAME";
    public static final String FIELD_CLASSIFICATION_SYSTEM_NAMESPACE = "CSNAMESPACE";
    public static final String FIELD_UDDIKEY = "UDDIKEY";
    public static final String FIELD_CLASSIFICATION_VALUE = "CSVALUE";
  /**
   * Registers the type to the type service.
   */
  public static void register() {
      registerInternalTypeService();
    }


  /**
   * Registers the classification type information with its attributes.
   */
  private static void registerInternalTypeService() {

    final String repository = "REPOSITORY";
    // The type label key is the prefix plus the upper-cased type id.
    BabelMessage label = new BabelMessage(RB_LABELS + XiTypeId.CLASSIFICATION.toString().toUpperCase(), new Object[0]);
    // inner object of a service interface
    XiTypeInformation info = new XiTypeInformation(XiTypeId.CLASSIFICATION, XiTypeId.SERVICE_INTERFACE, "INNERXIOBJECT", repository, false,
                                                    label, new DefaultInnerObjectKeyCalculation());

    // The first three fields are registered with the third argument true and UDDIKEY with false;
    // the other flags are equal for all four.
    info.addAttributeInformation(FIELD_CLASSIFICATION_SYSTEM_NAME, 0, true, new BabelMessage(RB_LABELS + RB_labels.KEY_CLASSIFICATIONSYSTEMNAME, new Object[0]), true, true);
    info.addAttributeInformation(FIELD_CLASSIFICATION_SYSTEM_NAMESPACE, 0, true, new BabelMessage(RB_LABELS + RB_labels.KEY_CLASSIFICATIONSYSTEMNAMESP, new Object[0]), true, true);
    info.addAttributeInformation(FIELD_CLASSIFICATION_VALUE, 0, true, new BabelMessage(RB_LABELS + RB_labels.KEY_CLASSIFICATIONVALUE, new Object[0]), true, true);
    info.addAttributeInformation(FIELD_UDDIKEY, 0, false, new BabelMessage(RB_LABELS + RB_labels.KEY_CLASSIFICATIONUDDIKEY, new Object[0]), true, true);
    TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.CLASSIFICATION, info);
  }
}
