package com.sap.aii.ib.core.roa.core.msg;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericallyRepresentable;

/**
 * This class abstracts the ROA output message in terms of java object.
 * 
 */
public class RoaOutput implements GenericallyRepresentable {

  /**
   * An array of RoaOutputLine instances which correspond to RoaInputLine instances.
   */
  RoaOutputLine[] iLines;

  /**
   * The default constructor.
   */
  public RoaOutput(RoaOutputLine[] aLines) {
    // Keeps the caller's array without copying it.
    iLines = aLines;
  }
  
  /**
   * Gets the specified RoaOutputLine.
   * @param aIndex The index for the RoaOutputLine will be obtained
   * @return The specified RoaOutputLine.
   */
  public RoaOutputLine getLine(int aIndex) {
    // The index must lie in [0, getLines().length); by position it corresponds to the input line
    // with the same index.
    return iLines[aIndex];
  }
  
  /**
   * Gets All RoaOutputLine entries
   * @return All RoaOutputLine entries
   */
  public RoaOutputLine[] getLines() {
    // Returns the internal array itself, not a copy.
    return iLines;
  }

  /**
   * The empty constructor is needed to support the generic parsing of this class.
   */
  private RoaOutput() {

  }

  /**
   * Renders the given instance to GenericDataInstance
   * @param aOutput The given instance for rendering
   * @return The rendered GenericDataInstance from the given one
   * @throws HmiCoreException
   */
  public static GenericDataInstance renderGdi(RoaOutput aOutput) throws HmiCoreException {
    // A null output renders as null.
    if (aOutput == null) {
      return null;
    }
    return aOutput.getState();
  }

  /**
   * Parses the given GenericDataInstance to the given instance
   * @param aOutput The given GenericDataInstance for parsing
   * @return The instance parsed from the given GenericDataInstance
   * @throws HmiCoreException
   */
  public static RoaOutput parseGdi(GenericDataInstance aOutput) throws HmiCoreException {
    // A null GDI gives a null output, which matches renderGdi(null).
    if (aOutput == null) {
      return null;
    }
    // The constructor leaves iLines null until setState() assigns it.
    RoaOutput lOutput = new RoaOutput();
    lOutput.setState(aOutput);
    return lOutput;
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
  public void setState(GenericDataInstance aState) throws HmiCoreException {
    // >>>> Repeating Structure.
    // Its genericDataInstances are set to the iLines array in the same order.
    GenericDataInstance[] lLines = aState.getAttributes().getValue("Lines").getGenericDataInstances();
    // The new array is sized from the parsed GDI and replaces any lines held before.
    iLines = new RoaOutputLine[lLines.length];
    for (int i = 0; i < lLines.length; ++i) {
      // Order is kept so that the i-th output line still answers the i-th input line.
      iLines[i] = RoaOutputLine.parseGdi(lLines[i]);
    }
  }

  @Override
  public GenericDataInstance getState() throws HmiCoreException {
    // >>>> Repeating Structure.
    // The iLines array is translated to genericDataInstances in the same order.
    GenericDataInstance[] lLinesGdi = new GenericDataInstance[iLines.length];
    // If iLines is null, for example on an instance made by the private constructor and never
    // parsed, the length access above throws NullPointerException.
    for (int i = 0; i < iLines.length; ++i) {
      lLinesGdi[i] = RoaOutputLine.renderGdi(iLines[i]);
    }
    GenericAttributeMultivalue lLines = new GenericAttributeMultivalue(lLinesGdi);

    // "Lines" is paired by position with lLines.
    GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] {lLines});
    return new GenericDataInstance(this.getClass().getName(), lAttributes);
  }

}
