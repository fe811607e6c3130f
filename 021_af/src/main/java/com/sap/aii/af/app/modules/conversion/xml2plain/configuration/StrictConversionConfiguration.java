package com.sap.aii.af.app.modules.conversion.xml2plain.configuration;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.configuration.Configuration;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationExceptionSet;
import com.sap.aii.af.lib.util.configuration.InvalidParameterValueException;
import com.sap.aii.af.lib.util.configuration.MandatoryParameterMissingException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProviderException;

import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Strict configuration schema parser for line formats.
 * 
 */
public class StrictConversionConfiguration
  extends Configuration
{
  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/conversion/xml2plain/configuration/StrictConversionConfiguration.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  /**
   * Line structure type names, separated by comma
   */
  private String structureTypes_;

  /**
   * Parsed structure definitions
   */
  private List<Structure> structures_;
  
  /**
   * Content type to be sent to the adapter framework
   */
  private String contentType_;
  
  /**
   * How the header line for the output message is generated
   */
  private int headerLineType_;

  /**
   * Content of the configured header line
   */
  private String headerLine_;
  
  /**
   * Line structure type name
   */
  private String singleStructureType_;
  
  /**
   * Single parsed structure (if structure is configured)
   */
  private Structure singleStructure_;
  
  /**
   * Width of fixed-width files (-1: no fixed width files)
   */
  private int fixedLineWidth_;
  
  /**
   * Separator at end of line (normally \r\n); only used if
   * {@link #hasFixedLineWidth} is set.
   */
  private String lineSeparator_;
  
  /** Configuration parameter: The value of the structureTypes parameter. */
  private static final String CFG_STRUCTURE_TYPES = "recordTypes";
  
  /**
   * Configuration parameter: The value of the singleStructureType
   * parameter (optional)
   */
  private static final String CFG_SINGLE_STRUCTURE_TYPE =
    "singleRecordType";
  
  // Structure-specific parameters
  private static final String CFG_BEGIN_SEPARATOR = "beginSeparator";
  private static final String CFG_BEGIN_SEPARATOR_DEFAULT = "";
  protected static final String CFG_FIELD_LENGTHS = "fieldLengths";
  protected static final String CFG_FIELD_LENGTH_EXCEEDED =
    "fieldLengthExceeded";
  protected static final String CFG_FIELD_LENGTH_EXCEEDED_ERROR = "error";
  protected static final String CFG_FIELD_LENGTH_EXCEEDED_CUT = "cut";
  protected static final String CFG_FIELD_LENGTH_EXCEEDED_IGNORE = "ignore";
  private static final String CFG_FIELD_SEPARATOR = "fieldSeparator";
  private static final String CFG_END_SEPARATOR = "endSeparator";
  private static final String CFG_END_SEPARATOR_DEFAULT = "\\r\\n";
  
  /**
   * Configuration parameter: The value of the contentType parameter.
   */
  private static final String CFG_CONTENT_TYPE = "contentType";

  /**
   * Default value for CFG_CONTENT_TYPE
   */
  private static final String CFG_CONTENT_TYPE_DEFAULT = "text/plain";

  /**
   * Configuration parameter: Determine whether and how a header line
   * is to be added
   */
  private static final String CFG_ADD_HEADER_LINE = "addHeaderLine";
  private static final String CFG_HEADER_LINE_TYPE_NONE = "none";
  private static final String CFG_HEADER_LINE_TYPE_XML = "fromXML";
  private static final String CFG_HEADER_LINE_TYPE_CFG =
    "fromConfiguration";
  
  /**
   * Default value for CFG_ADD_HEADER_LINE: Do not add a header line
   */
  private static final String CFG_ADD_HEADER_LINE_DEFAULT =
    CFG_HEADER_LINE_TYPE_NONE;
  
  /**
   * Configuration parameter: The header line used with
   * "fromConfiguration" (see above).
   */
  private static final String CFG_HEADER_LINE = "headerLine";

  /**
   * Default value: An empty string
   */
  private static final String CFG_HEADER_LINE_DEFAULT = "";
  
  /**
   * Configuration parameter: Set a fixed line width
   */
  private static final String CFG_FIXED_LINE_WIDTH = "fixedLineWidth";
  
  /**
   * Internal representation of "no fixed line width"
   */
  private static final int NO_FIXED_LINE_WIDTH = -1;
  
  /**
   * Default value for no fixed line width
   */
  private static final int CFG_FIXED_LINE_WIDTH_DEFAULT =
    NO_FIXED_LINE_WIDTH;
  
  /**
   * Configuration parameter: Separator between fixed-width lines
   */
  private static final String CFG_LINE_SEPARATOR = "lineSeparator";
  
  /**
   * Default value
   */
  private static final String CFG_LINE_SEPARATOR_DEFAULT = "\\r\\n";
  
  /** No header line */
  public static final int HEADER_LINE_NONE = 0;
  
  /** Extract header line from message subject */
  public static final int HEADER_LINE_XML = 1;
  
  /** Retrieve the header line from configuration */
  public static final int HEADER_LINE_CFG = 2;
  
  @Override
  public void init(ConfigurationProvider provider)
    throws ConfigurationException
  {
    super.init(provider);
    // Reset before any lookup, because every successful getString call records its key here.
    configDump_ = new TreeMap<String, String>();

    // Errors are collected rather than thrown at once so a single init call reports every
    // configuration problem together.
    ConfigurationExceptionSet exSet =
      new ConfigurationExceptionSet();
    
    // Handle "structureTypes" / "singleStructureType" parameters
    try
    {
      structureTypes_ = getString(provider, CFG_STRUCTURE_TYPES);
      
      try
      {
        // Only presence matters; finding the second parameter is itself the error, and its absence
        // is the expected case.
        getString(provider, CFG_SINGLE_STRUCTURE_TYPE);
        exSet.addException(new ConfigurationException(
          CFG_STRUCTURE_TYPES + " and " +
          CFG_SINGLE_STRUCTURE_TYPE +
          " must not be configured both at the same time"));
      }
      catch (ConfigurationException f) {}
    }
    catch (ConfigurationException e)
    {
      try
      {
        // Reached only when recordTypes is missing; exactly one of the two parameters must be
        // present.
        singleStructureType_ = getString(provider, CFG_SINGLE_STRUCTURE_TYPE);
      }
      catch (ConfigurationException f)
      {
        exSet.addException(new ConfigurationException(
          "Either " + CFG_STRUCTURE_TYPES + " or " +
          CFG_SINGLE_STRUCTURE_TYPE + " needs to be set"));
      }
    }
    
    // Parse structure definitions
    if (null != structureTypes_)
    {
      structures_ = new LinkedList<Structure>();
      // Each comma-separated name is parsed independently, so one bad structure does not hide
      // errors in the others.
      StringTokenizer st =
        new StringTokenizer(structureTypes_, ",", false);
      while (st.hasMoreTokens())
      {
        try
        {
          String structType = st.nextToken();
          structures_.add(parseStructure(provider, structType));
        }
        catch (ConfigurationException e)
        {
          exSet.addException(e);
        }
      }
    }
    else if (null != singleStructureType_)
    {
      try
      {
        singleStructure_ = parseStructure(provider, singleStructureType_);
      }
      catch (ConfigurationException e)
      {
        exSet.addException(e);
      }
    }

    // Handle contentType parameter
    contentType_ = getString(provider, CFG_CONTENT_TYPE, CFG_CONTENT_TYPE_DEFAULT);
    
    // Handle header line parameters
    //
    // Default value is "do not add a header line".
    String headerLineType = getString(provider, CFG_ADD_HEADER_LINE, 
      CFG_ADD_HEADER_LINE_DEFAULT);
    // Matching is case-insensitive; an unknown value leaves headerLineType_ at its default of
    // HEADER_LINE_NONE while the error is recorded.
    if (CFG_HEADER_LINE_TYPE_NONE.equalsIgnoreCase(headerLineType))
    {
      headerLineType_ = HEADER_LINE_NONE;
    }
    else if (CFG_HEADER_LINE_TYPE_XML.equalsIgnoreCase(headerLineType))
    {
      headerLineType_ = HEADER_LINE_XML;
    }
    else if (CFG_HEADER_LINE_TYPE_CFG.equalsIgnoreCase(headerLineType))
    {
      headerLineType_ = HEADER_LINE_CFG;
    }
    else
    {
      // Illegal value
      exSet.addException(new InvalidParameterValueException(
        CFG_ADD_HEADER_LINE, headerLineType));
    }
    
    // Structure definitions are mutually exclusive with header line
    if ((null != structures_) && (HEADER_LINE_NONE != headerLineType_))
    {
      exSet.addException(new ConfigurationException(
        CFG_STRUCTURE_TYPES + " and " + CFG_ADD_HEADER_LINE +
        " are mutually exclusive"));
    }
    else if (HEADER_LINE_CFG == headerLineType_) // Retrieve header line
    {
      try
      {
        // Unescape header line
        headerLine_ = Util.parseEscapedString(getString(
          provider, CFG_HEADER_LINE, CFG_HEADER_LINE_DEFAULT));
      }
      catch (IllegalArgumentException e)
      {
        exSet.addException(new ConfigurationException(
          "Error while parsing " + CFG_HEADER_LINE +
          " parameter", e));
      }
    }
    
    // Retrieve fixed line width
    try
    {
      // -1 is the default and means no fixed width; any other value below 1 is rejected.
      fixedLineWidth_ = getInteger(provider, CFG_FIXED_LINE_WIDTH,
        CFG_FIXED_LINE_WIDTH_DEFAULT);
      if ((NO_FIXED_LINE_WIDTH != fixedLineWidth_) && (fixedLineWidth_ < 1))
      {
        throw new InvalidParameterValueException(
          CFG_FIXED_LINE_WIDTH, String.valueOf(fixedLineWidth_));
      }
    }
    catch (ConfigurationException e)
    {
      exSet.addException(e);
    }
    // If reading the width failed, fixedLineWidth_ still holds -1 or the rejected value, so this
    // branch follows that value.
    if (NO_FIXED_LINE_WIDTH != fixedLineWidth_)
    {
      try
      {
        // Unescape line separator
        lineSeparator_ = Util.parseEscapedString(
          getString(provider, CFG_LINE_SEPARATOR, CFG_LINE_SEPARATOR_DEFAULT));
      }
      catch (IllegalArgumentException e)
      {
        exSet.addException(new ConfigurationException("Error while parsing " +
          CFG_LINE_SEPARATOR + " parameter", e));
      }
    }
    else // No fixed line width set; separator is omitted
    {
      try
      {
        // Only presence matters: a lineSeparator set without a fixed width is a configuration
        // error.
        getString(provider, CFG_LINE_SEPARATOR);
        exSet.addException(new ConfigurationException(
          CFG_LINE_SEPARATOR + " requires " +
          CFG_FIXED_LINE_WIDTH + " to be set"));
      }
      catch (MandatoryParameterMissingException e) {}
    }
    
    // Thrown only after all checks ran, so the set holds every collected problem.
    if (exSet.size() > 0)
    {
      throw exSet;
    }
  }
  
  /**
   * Creates the parser description for a structure.
   * 
   * @param provider Configuration source
   * 
   * @param structType Name of the structure
   * 
   * @return New {@link Structure} representing the struct's parameters
   * 
   * @throws ConfigurationException if the structure configuration is invalid
   *         (e.g. no field separator string is configured)
   */
  private Structure parseStructure(ConfigurationProvider provider,
    String structType) throws ConfigurationException
  {
    Structure result;
    String fieldSeparator = null;
    String fieldLengths = null;
    String fieldLengthTooShortHandling = null;
    // fieldLengths takes precedence: if it is present, fieldSeparator is never read, even when
    // both are configured.
    try // Fixed field sizes
    {
      fieldLengths = getStructString(provider, structType, CFG_FIELD_LENGTHS);
      // Read only when fieldLengths exists, defaulting to "error"; a missing fieldLengths skips
      // this lookup.
      fieldLengthTooShortHandling = getStructString(provider, structType,
        CFG_FIELD_LENGTH_EXCEEDED, CFG_FIELD_LENGTH_EXCEEDED_ERROR);
    }
    catch (MandatoryParameterMissingException e)
    {
      try // Field separator string
      {
        fieldSeparator = getStructString(provider, structType,
          CFG_FIELD_SEPARATOR);
      }
      catch (MandatoryParameterMissingException f)
      {
        throw new ConfigurationException("Either " + structType + "." +
          CFG_FIELD_SEPARATOR + " or " + structType + "." +
          CFG_FIELD_LENGTHS + " must be specified");
      }
    }

    // Retrieve common separators (begin/end)
    String beginSeparator = getStructString(provider, structType,
      CFG_BEGIN_SEPARATOR, CFG_BEGIN_SEPARATOR_DEFAULT);
    // Defaults to the escaped text \r\n, which Structure unescapes into CR LF.
    String endSeparator = getStructString(provider, structType,
      CFG_END_SEPARATOR, CFG_END_SEPARATOR_DEFAULT);
    
    // Create and return result
    if (null != fieldLengths)
    {
      result = new FixedLengthStructure(
        structType, beginSeparator, endSeparator,
        fieldLengths, fieldLengthTooShortHandling);
    }
    else
    {
      result = new SeparatedStructure(
        structType, beginSeparator, endSeparator, fieldSeparator);
    }
    return result;
  }
  
  /**
   * Returns a structure-specific string parameter in the format
   * {@code <structure>.<key>}.
   */
  private String getStructString(ConfigurationProvider provider,
      String structType, String key)
    throws MandatoryParameterMissingException
  {
    // Keys are namespaced per structure, e.g. structure "Item" with key "fieldSeparator" reads
    // "Item.fieldSeparator".
    return getString(provider, structType + "." + key);
  }

  /**
   * Returns a structure-specific string parameter in the format
   * {@code <structure>.<key>}.
   */
  private String getStructString(ConfigurationProvider provider,
      String structType, String key, String def)
    throws MandatoryParameterMissingException
  {
    return getString(provider, structType + "." + key, def);
  }

  /**
   * This implementation always returns {@code null}.
   */
  protected String getAdapterDescription()
  {
    return null;
  }

  /**
   * This implementation does nothing.
   */
  protected void printChannelTypeSpecificInformation(PrintWriter out)
  {
  }

  /**
   * Wraps the single structure in a one-element array so callers handle both modes alike; throws
   * NullPointerException if neither list nor single structure was set.
   */
  public Structure[] getStructures()
  {
    if (null != singleStructure_)
    {
      return new Structure[] { singleStructure_ };
    }
    return structures_.toArray(new Structure[0]);
  }

  /**
   * With a single structure the name is ignored and that structure is always returned; otherwise
   * the first name match wins, or null.
   */
  public Structure getStructure(String structType)
  {
    if (null != singleStructure_)
    {
      return singleStructure_;
    }
    for (int ii = 0; ii < structures_.size(); ii++)
    {
      if (structures_.get(ii).getName().equals(structType))
      {
        return structures_.get(ii);
      }
    }
    return null;
  }

  public boolean hasStructure(String structType)
  {
    return (null != getStructure(structType));
  }

  public String getContentType()
  {
    return contentType_;
  }
  
  public boolean hasHeaderLine()
  {
    return (HEADER_LINE_NONE != headerLineType_);
  }

  /**
   * Null unless addHeaderLine was "fromConfiguration" and the structure list was not used.
   */
  public String getHeaderLine()
  {
    return headerLine_;
  }

  public int getHeaderLineType()
  {
    return headerLineType_;
  }

  public boolean hasFixedLineWidth()
  {
    return (NO_FIXED_LINE_WIDTH != fixedLineWidth_);
  }

  public int getFixedLineWidth()
  {
    // -1 is internal and never a valid width, so callers must test hasFixedLineWidth first.
    if (NO_FIXED_LINE_WIDTH == fixedLineWidth_)
    {
      throw new IllegalStateException("No fixed line width has been configured " +
        "(check with hasFixedLineWidth first)");
    }
    return fixedLineWidth_;
  }
  
  /**
   * Null when no fixed line width is configured.
   */
  public String getLineSeparator()
  {
    return lineSeparator_;
  }

  protected String getString(ConfigurationProvider provider, String key)
    throws MandatoryParameterMissingException
  {
    final String SIGNATURE = "getString(ConfigurationProvider, String)";
    TRACE.entering(SIGNATURE);
    
    String value = null;
    try
    {
      // A provider exception and a null value are both reported as a missing mandatory parameter.
      value = provider.getString(key);
    }
    catch (ConfigurationProviderException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.infoT(SIGNATURE, "Parameter '{0}' not found in schema", new Object[] {key});
      throw new MandatoryParameterMissingException(key);
    }
      
    if (value == null)
    {
      TRACE.infoT(SIGNATURE, "Parameter '{0}' not set", new Object[] {key});
      throw new MandatoryParameterMissingException(key);
    }

    // Only values that were actually found are recorded in the dump.
    configDump_.put(key, value);

    TRACE.infoT(SIGNATURE, "Parameter '{0}': value '{1}' retrieved", new Object[]
        { key, value });

    TRACE.exiting(SIGNATURE, new Object[] { key, value });
    return value;
  }
}
