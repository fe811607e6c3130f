package com.sap.aii.ib.core.roa.core.msg;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.hmi.core.gdi2.IbGdiForPrimitives;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiForPrimitives;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericallyRepresentable;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * This class abstracts the single data packet of RoaInput in terms of java object. RoaInputLine is a struct type
 * including the reference to the object (something wraps instance ids), the language settings and an additional
 * argument.
 * 
 * @see RoaInput
 * 
 */
public class RoaInputLine implements GenericallyRepresentable {

  /**
   * This logger is not used by any code in this class.
   */
  private static final Logger sLogger = Logger.getLogger(RoaInputLine.class.getName());

  /**
   * A reference, which can be resolved into an object in the specific implementation to get the instance id.
   */
  XiReference iReference;

  /**
   * Language settings. It may be required to support globalization/internationalization.
   */
  LanguageSettings iLanguageSettings;

  /**
   * An additional argument for the operation as bytes.
   */
  byte[] iAdditionalArgument;

  /**
   * The default constructor.
   */
  public RoaInputLine(XiReference aReference, LanguageSettings aLanguageSettings, byte[] aAdditionalArgument) {
    // The arguments are stored without copying; the byte array stays shared with the caller.
    iReference = aReference;
    iLanguageSettings = aLanguageSettings;
    iAdditionalArgument = aAdditionalArgument;
  }

  /**
   * Gets a reference, which can be resolved into an object in the specific implementation to get the instance id
   * @return The A reference, which can be resolved into an object in the specific implementation to get the instance
   *         id.
   */
  public XiReference getReference() {
    return iReference;
  }

  /**
   * Gets Language settings.
   * @return Language settings.
   */
  public LanguageSettings getLanguageSettings() {
    return iLanguageSettings;
  }

  /**
   * Gets an Array of arguments for the operation as byte.
   * @return An Array of arguments for the operation as byte.
   */
  public byte[] getAdditionalArgument() {
    // Returns the internal byte array, so changes made by the caller affect this line.
    return iAdditionalArgument;
  }

  /**
   * The empty constructor is needed to support the generic parsing of this class.
   */
  private RoaInputLine() {

  }

  /**
   * Renders the given instance to GenericDataInstance
   * @param aInputLine The given instance for rendering
   * @return The rendered GenericDataInstance from the given one
   */
  public static GenericDataInstance renderGdi(RoaInputLine aInputLine) {
    // A null line renders as null, so RoaInput can render arrays that contain null entries.
    if (aInputLine == null) {
      return null;
    }
    return aInputLine.getState();
  }

  /**
   * Parses the given GenericDataInstance to the given instance
   * @param aInputLine The given GenericDataInstance for parsing
   * @return The instance parsed from the given GenericDataInstance
   */
  public static RoaInputLine parseGdi(GenericDataInstance aInputLine) {
    // A null GDI gives a null line, which matches renderGdi(null).
    if (aInputLine == null) {
      return null;
    }
    // The object is created empty and filled only by setState().
    RoaInputLine lInputLine = new RoaInputLine();
    lInputLine.setState(aInputLine);
    return lInputLine;
  }

  /**
   * The array of the attribute names. <br/>
   * <br/>
   * This array must have the same size as the attributes array in the method getState(). The order of the attributes in
   * this array must represent the same order as their corresponding values in the attributes array in the method
   * getState().
   */
  private static String[] sAttributeNames = {"Reference", "LanguageSettings", "AdditionalArgument"};

  @Override
  public void setState(GenericDataInstance aState) {
    // >>>> Nested Attributes.
    // Its genericDataInstance is set to the iReference attribute.
    GenericDataInstance lReference = aState.getAttributes().getValue("Reference").getGenericDataInstance(0);
    // Only the first nested instance of "Reference" is read; getState() always writes exactly one.
    iReference = IbGdiForPrimitives.GdiXiReference.parse(lReference);
    // >>>> Nested Attributes.
    // Its genericDataInstance is set to the iLanguageSettings attribute.
    GenericDataInstance lLanguageSettings = aState.getAttributes().getValue("LanguageSettings")
        .getGenericDataInstance(0);
    // The language settings are read from index 0 of their attribute, mirroring the single value
    // written in getState().
    iLanguageSettings = IbGdiForPrimitives.GdiLanguageSettings.parse(lLanguageSettings);
    // >>>> Simple Attribute. Byte[]
    // Its value is set to the iAdditionalArgument attribute.
    GenericAttributeMultivalue lAdditionalArgument = aState.getAttributes().getValue("AdditionalArgument");
    // The byte array is stored flat as a simple attribute, not as a nested instance.
    iAdditionalArgument = GdiForPrimitives.GdiArrayByte.parse(lAdditionalArgument);
  }

  @Override
  public GenericDataInstance getState() {
    // >>>> Nested Attributes.
    // The iReference attribute is translated to GenericAttributeMultivalue.
    GenericDataInstance lReferenceGdi = IbGdiForPrimitives.GdiXiReference.render(iReference);
    // The reference is wrapped as a one-element multivalue so that setState() can read it back at
    // index 0.
    GenericAttributeMultivalue lReference = new GenericAttributeMultivalue(lReferenceGdi);
    // >>>> Nested Attributes.
    // The iLanguageSettings attribute is translated to GenericAttributeMultivalue.
    GenericDataInstance lLanguageSettingsGdi = IbGdiForPrimitives.GdiLanguageSettings.render(iLanguageSettings);
    // This value is wrapped the same way as the reference, as a single nested instance.
    GenericAttributeMultivalue lLanguageSettings = new GenericAttributeMultivalue(lLanguageSettingsGdi);
    // >>>> Simple Attribute. Byte[]
    // The iAdditionalArgument attribute is translated to GenericAttributeMultivalue.
    GenericAttributeMultivalue lAdditionalArgument = GdiForPrimitives.GdiArrayByte.render(iAdditionalArgument);

    // The value order (reference, language settings, additional argument) must match the order in
    // sAttributeNames.
    GenericAttributes lAttributes =
        new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] {lReference, lLanguageSettings,
            lAdditionalArgument});
    return new GenericDataInstance(this.getClass().getName(), lAttributes);
  }

}
