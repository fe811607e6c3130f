package com.sap.aii.af.app.modules.conversion.xml2plain.configuration;

import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.InvalidParameterValueException;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Configuration settings for structures with fixed field lengths.
 * 
 */
public class FixedLengthStructure
  extends Structure
{
  /**
   * Description of the structure's fields
   */
  private int[] fieldLengths_;
  
  /**
   * Handling of fields that are too small to fit their contents
   */
  private int fieldLengthExceeded_;
  
  /** Throw an error */
  public static final int FIELD_TOO_SHORT_ERROR = 0;
  
  /** Cut the field's contents, if necessary */
  public static final int FIELD_TOO_SHORT_CUT = 1;
  
  /** Ignore the length, shift following fields' positions */
  public static final int FIELD_TOO_SHORT_IGNORE = 2;
  
  /**
   * Initializes the structure's configuration parameters
   */
  protected FixedLengthStructure(String name, String beginSeparator,
    String endSeparator, String fieldLengths, String fieldLengthExceeded)
  throws ConfigurationException
  {
    super(name, beginSeparator, endSeparator);
    
    // Process fieldLengths
    List<Integer> fieldLengthList = new LinkedList<Integer>();
    // Tokens are not trimmed, so "10, 20" fails on " 20"; empty tokens between commas are skipped,
    // so "10,,20" yields two lengths.
    StringTokenizer st =
      new StringTokenizer(fieldLengths, ",", false);
    while (st.hasMoreTokens())
    {
      try
      {
        fieldLengthList.add(new Integer(st.nextToken()));
      }
      catch (NumberFormatException e)
      {
        // The original NumberFormatException is dropped; only the parameter name reaches the
        // caller.
        throw new ConfigurationException(
          name + "." + StrictConversionConfiguration.CFG_FIELD_LENGTHS +
          " must be a comma-separated list of numbers");
      }
    }
    // Copied to a primitive array so callers index lengths directly; an empty or all-comma list
    // gives a zero-length array.
    fieldLengths_ = new int[fieldLengthList.size()];
    for (int ii = 0; ii < fieldLengthList.size(); ii++)
    {
      fieldLengths_[ii] = fieldLengthList.get(ii);
    }
    
    // Process "fieldLengthExceeded"
    if (StrictConversionConfiguration.CFG_FIELD_LENGTH_EXCEEDED_IGNORE.equalsIgnoreCase(
      fieldLengthExceeded))
    {
      fieldLengthExceeded_ = FIELD_TOO_SHORT_IGNORE;
    }
    else if (StrictConversionConfiguration.CFG_FIELD_LENGTH_EXCEEDED_CUT.equalsIgnoreCase(
      fieldLengthExceeded))
    {
      fieldLengthExceeded_ = FIELD_TOO_SHORT_CUT;
    }
    else if (StrictConversionConfiguration.CFG_FIELD_LENGTH_EXCEEDED_ERROR.equalsIgnoreCase(
      fieldLengthExceeded))
    {
      fieldLengthExceeded_ = FIELD_TOO_SHORT_ERROR;
    }
    else
    {
      throw new InvalidParameterValueException(
        name + "." + StrictConversionConfiguration.CFG_FIELD_LENGTH_EXCEEDED,
        fieldLengthExceeded);
    }
  }

  /**
   * Returns the field sizes
   */
  public int[] getFieldLengths()
  {
    // The internal array is returned, so changes by the caller alter this configuration.
    return fieldLengths_;
  }

  /**
   * Returns the field-too-short handling mode
   */
  public int getFieldLengthExceeded()
  {
    return fieldLengthExceeded_;
  }
}
