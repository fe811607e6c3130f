package com.sap.aii.ib.core.roa.core.msg;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericallyRepresentable;

/**
 * This class abstracts the ROA input message in terms of java object.
 * 
 */
public class RoaInput implements GenericallyRepresentable {

  /**
   * An array of RoaInputLine instances. Each calls the execution of an operation on one object instance and provides
   * one input argument for the operation.
   */
  RoaInputLine[] iLines;

  /**
   * The default constructor.
   */
  public RoaInput(RoaInputLine[] aLines) {
    // Keeps the caller's array without copying it, so later edits to that array change this input.
    iLines = aLines;
  }

  /**
   * Gets the specified RoaInputLine.
   * @param aIndex The index for the RoaInputLine will be obtained
   * @return The specified RoaInputLine.
   */
  public RoaInputLine getLine(int aIndex) {
    // The index must lie in [0, getLines().length); any other value throws
    // ArrayIndexOutOfBoundsException.
    return iLines[aIndex];
  }

  /**
   * Gets All RoaInputLine entries
   * @return All RoaInputLine entries
   */
  public RoaInputLine[] getLines() {
    // Returns the internal array itself, not a copy.
    return iLines;
  }

  /**
   * The empty constructor is needed to support the generic parsing of this class.
   */
  private RoaInput() {
    // Starts with an empty array, so getState() on an unparsed instance renders zero lines instead
    // of throwing on null.
    iLines = new RoaInputLine[0];
  }

  /**
   * Renders the given instance to GenericDataInstance
   * @param aInput The given instance for rendering
   * @return The rendered GenericDataInstance from the given one
   * @throws HmiCoreException
   */
  public static GenericDataInstance renderGdi(RoaInput aInput) throws HmiCoreException {
    // A null input renders as null, so an absent message stays absent after rendering.
    if (aInput == null) {
      return null;
    }
    return aInput.getState();
  }

  /**
   * Parses the given GenericDataInstance to the given instance
   * @param aInput The given GenericDataInstance for parsing
   * @return The instance parsed from the given GenericDataInstance
   * @throws HmiCoreException
   */
  public static RoaInput parseGdi(GenericDataInstance aInput) throws HmiCoreException {
    // A null GDI gives a null input, which matches renderGdi(null).
    if (aInput == null) {
      return null;
    }
    // The object is created empty and then filled by setState(), which replaces the empty array.
    RoaInput lInput = new RoaInput();
    lInput.setState(aInput);
    return lInput;
  }

  /**
   * The array of the attribute names. <br/>
   * <br/>
   * This array must have the same size as the attributes array in the method getState(). The order of the attributes in
   * this array must represent the same order as their corresponding values in the attributes array in the method
   * getState().
   */
  private static String[] sAttributeNames = {"Lines"};

  @Override
  public void setState(GenericDataInstance aState) {
    // >>>> Repeating Structure.
    // Its genericDataInstances are set to the iLines array in the same order.
    GenericDataInstance[] lLines = aState.getAttributes().getValue("Lines").getGenericDataInstances();
    // The new array is sized from the parsed GDI, so any lines held before are discarded.
    iLines = new RoaInputLine[lLines.length];
    for (int i = 0; i < lLines.length; ++i) {
      // Line order is kept: the i-th nested instance becomes iLines[i], and a null entry stays
      // null through parseGdi.
      iLines[i] = RoaInputLine.parseGdi(lLines[i]);
    }
  }

  @Override
  public GenericDataInstance getState() {
    // >>>> Repeating Structure.
    // The iLines array is translated to genericDataInstances in the same order.
    GenericDataInstance[] lLinesGdi = new GenericDataInstance[iLines.length];
    // Rendering keeps the index order so that output lines can be matched to input lines by
    // position.
    for (int i = 0; i < iLines.length; ++i) {
      lLinesGdi[i] = RoaInputLine.renderGdi(iLines[i]);
    }
    GenericAttributeMultivalue lLines = new GenericAttributeMultivalue(lLinesGdi);

    // sAttributeNames and the value array must line up by position; here "Lines" is paired with
    // lLines.
    GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] {lLines});
    // The runtime class name is used as the GDI type, so a subclass renders under its own name.
    return new GenericDataInstance(this.getClass().getName(), lAttributes);
  }

}
