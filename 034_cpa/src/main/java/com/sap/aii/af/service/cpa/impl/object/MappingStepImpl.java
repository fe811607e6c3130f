package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.MappingStep;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.StringTokenizer;

public class MappingStepImpl extends CPAObjectImpl implements MappingStep
{

  /**
   * <p>
   * CLASS_CVS_ID
   * </p>
   */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/MappingStepImpl.java#1 $";

  /** trace object */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /** Unique class ID */
  private static final long serialVersionUID = -7923733301666117078L;

  /** Object name */
  private static final String OBJECT_NAME = InternalCPAObjectType.MAPPING_STEP.toString();

  /** Object type */
  private static final CPAObjectType<MappingStep> OBJECT_TYPE = InternalCPAObjectType.MAPPING_STEP;

  /** Table name */
  private static final String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.MAPPING_STEP);
  
  /**
   * These are the integer codes stored in the MULTIPLICITY column and passed to the constructor.
   * No code 1 is defined here.
   */
  private static final int MAPPING_MULTIPLICITY_NONE = 0; 
  
  private static final int MAPPING_MULTIPLICITY_ONE_TO_ONE = 2; 
  
  private static final int MAPPING_MULTIPLICITY_MULTI = 3; 
  
  /** primary key definition */
  private CPAObjectKey[] PRIMARY_KEY = {
      /* 1. column: object id (<initial>) */
      new CPAObjectKey("ObjectId", "OBJECT_ID", "String", "<initial>", 32),
      /* 2. column: software component version (<initial>) */
      new CPAObjectKey("SWCV", "SWCV", "String", "<initial>", 32),
      /* 3. column: sp version (-1) */
      new CPAObjectKey("SPVersion", "SP", "Integer", Integer.valueOf(-1)),
      /* 4. column: direction (-1) */
      new CPAObjectKey("Direction", "DIRECTION", "Integer", Integer.valueOf(-1)),
      /* 5. column: step (0) */
      new CPAObjectKey("Step", "STEP", "Integer", Integer.valueOf(0)) };

  /** column values */
  private CPAObjectValue[] VALUES = {
      /* 1. column: mapping multiplicity (0) */
      new CPAObjectValue("MappingMultiplicity", "MULTIPLICITY", "Integer",
          Integer.valueOf(0)),
      /* 2. column: mapping type (null) */
      new CPAObjectValue("MappingType", "MAPPING_TYPE", "String", null, 20),
      /* 3. column: step object id (null) */
      new CPAObjectValue("StepObjectId", "STEP_OBJECT_ID", "String", null, 32),
      /* 4. column: step namespace (null) */
      new CPAObjectValue("StepNS", "STEP_NS", "String", null, 255),
      /* 5. column: step software component version (null) */
      new CPAObjectValue("StepSWCV", "STEP_SWCV", "String", null, 32),
      /* 6. column: step sp version (-1) */
      new CPAObjectValue("StepSPVersion", "STEP_SP", "Integer", Integer.valueOf(-1)),
      /* 7. column: fully qualified mapping program (null) */
      new CPAObjectValue("MappingProgram", "MAPPING_PROGRAM", "String", null, 180),
      /* 8. column: mapping namespace (null) */
      new CPAObjectValue("MappingNS", "MAPPING_NS", "String", null, 255),
      /* 9. column: mapping name (null) */
      new CPAObjectValue("MappingName", "MAPPING_NAME", "String", null, 120),
      /* 10. column: inbound fault message namespace (null) */
      new CPAObjectValue("InboundFaultMessageNS", "IFM_NS", "String", null, 255),
      /* 11. column: inbound fault message name (null) */
      new CPAObjectValue("InboundFaultMessageName", "IFM_NAME", "String", null, 120),
      /* 12. column: outbound fault message namespace (null) */
      new CPAObjectValue("OutboundFaultMessageNS", "OFM_NS", "String", null, 255),
      /* 13. column: outbound fault message name (null) */
      new CPAObjectValue("OutboundFaultMessageName", "OFM_NAME", "String", null, 120) };

  @Override
  protected String getDBTableName()
  {
    return TABLE_NAME;
  }

  /**
   * Returns the name of the CPAObject.
   * 
   * @return the name of the CPAObject.
   */
  public String getObjectName()
  {
    return OBJECT_NAME;
  }


  @Override
  public CPAObjectType<MappingStep> getObjectType()
  {
    return OBJECT_TYPE;
  }

  /**
   * Default constructor.
   * <p>
   * Creates a new CPAObject.
   * 
   * @exception CPAException
   */
  public MappingStepImpl() throws CPAException
  {
    String SIGNATURE = "MappingStepImpl()";
    TRACE.entering(SIGNATURE);
    // The key and value definitions must be installed before any key or value is set or read.
    // Every accessor looks its columns up by these names.
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * This constructor reads a CPAObject from the DB resultset.
   * 
   * @param rs
   *          a DB resultset.
   * @exception CPAException
   */
  public MappingStepImpl(ResultSet rs) throws CPAException
  {
    String SIGNATURE = "MappingStepImpl(ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { rs });
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    // The result set is read only after the definitions are set, because reading fills the columns
    // named in PRIMARY_KEY and VALUES.
    DBAccess.readFromResultSet(this, rs);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Initialize the class with the contents of the parameters.
   * 
   * @param objectId
   *          the object ID of the CPA object
   * @param swcv
   *          the software component version of the CPA object
   * @param spVersion
   *          the SP version of the CPA object
   * @param direction
   *          the direction
   * @param step
   *          the step
   * @param multiplicity
   *          0 = none, 2 = 1:1, 3 = multi
   * @param mappingType
   *          the mapping type
   * @param stepNS
   *          the step namespace
   * @param stepObjectId
   *          the step object ID
   * @param stepSWCV
   *          the step software component version
   * @param stepSPVersion
   *          the step SP version
   * @param mappingProgram
   *          the fully qualified mapping program
   * @param mappingNS
   *          the mapping namespace
   * @param mappingName
   *          the mapping name
   * @param ifmNS
   *          the inbound fault message namespace
   * @param ifmName
   *          the inbound fault message name
   * @param ofmNS
   *          the outbound fault message namespace
   * @param ofmName
   *          the outbound fault message name
   */
  public MappingStepImpl(String objectId, String swcv, int spVersion, int direction, int step, int multiplicity,
      String mappingType, String stepNS, String stepObjectId, String stepSWCV, int stepSPVersion, String mappingProgram,
      String mappingNS, String mappingName, String ifmNS, String ifmName, String ofmNS, String ofmName)
      throws CPAObjectException
  {
    String SIGNATURE = "MappingStepImpl(String, String, int, int, int, int, String, String, String, String, int,"
        + " String, String, String, String, String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] { objectId, swcv, spVersion, direction, step, multiplicity, mappingType,
        stepNS, stepObjectId, stepSWCV, stepSPVersion, mappingProgram, mappingNS, mappingName, ifmNS, ifmName, ofmNS,
        ofmName });
    // Every name passed to the setters below must match a name declared in PRIMARY_KEY or VALUES.
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    setKeyAsString("ObjectId", objectId);
    setKeyAsString("SWCV", swcv);
    setKeyAsInteger("SPVersion", spVersion);
    setKeyAsInteger("Direction", direction);
    setKeyAsInteger("Step", step);
    // The multiplicity is stored exactly as given. Nothing here restricts it to 0, 2 or 3.
    setValueAsInteger("MappingMultiplicity", Integer.valueOf(multiplicity));
    setValueAsString("MappingType", mappingType);
    setValueAsString("StepNS", stepNS);
    setValueAsString("StepObjectId", stepObjectId);
    setValueAsString("StepSWCV", stepSWCV);
    setValueAsInteger("StepSPVersion", Integer.valueOf(stepSPVersion));
    setValueAsString("MappingProgram", mappingProgram);
    setValueAsString("MappingNS", mappingNS);
    setValueAsString("MappingName", mappingName);
    setValueAsString("InboundFaultMessageNS", ifmNS);
    setValueAsString("InboundFaultMessageName", ifmName);
    setValueAsString("OutboundFaultMessageNS", ofmNS);
    setValueAsString("OutboundFaultMessageName", ofmName);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Initializes the CPAObject from a comma separated object ID consisting of
   * object ID, software component version, SP version, direction and step.
   * 
   * @param objectId
   *          the comma separated object ID
   * @exception CPAObjectException
   */
  public MappingStepImpl(String objectId) throws CPAObjectException
  {
    String SIGNATURE = "MappingStepImpl(String)";
    TRACE.entering(SIGNATURE, new Object[] { objectId });
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    // The key definitions are installed before the try block, so a parse failure cannot leave the
    // instance without them.
    try
    {
      // Tokens are split on commas and the delimiters are dropped, so consecutive commas collapse
      // and an empty field is skipped rather than read as empty. For example, "abc,swcv,3,1,2"
      // gives object ID "abc", SWCV "swcv", SP 3, direction 1 and step 2. Any tokens after the
      // fifth are ignored.
      StringTokenizer tok = new StringTokenizer(objectId, ",", false);

      setKeyAsString("ObjectId", tok.nextToken());
      setKeyAsString("SWCV", tok.nextToken());
      setKeyAsInteger("SPVersion", Integer.parseInt(tok.nextToken()));
      // Set the direction.
      setKeyAsInteger("Direction", Integer.parseInt(tok.nextToken()));
      // Set the step.
      setKeyAsInteger("Step", Integer.parseInt(tok.nextToken()));
    }
    catch (RuntimeException e)
    {
      // Fewer than five tokens throws NoSuchElementException, a non-numeric SP, direction or step
      // throws NumberFormatException, and a null ID fails inside StringTokenizer. All of these are
      // RuntimeExceptions and end up here, wrapped in a CPAObjectException that carries the whole
      // input string. Keys parsed before the failure stay set on this instance.
      throw TRACE.throwing(SIGNATURE, new CPAObjectException("Unable to parse object ID: "
          + objectId, (Exception) TRACE.catching(SIGNATURE, e)));
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns the object ID of the CPAObject.
   * 
   * @return the object ID of the CPAObject.
   */
  public String getObjectId()
  {
    String SIGNATURE = "getObjectId()";
    TRACE.entering(SIGNATURE);
    // The ID is derived from all five primary key columns.
    return TRACE.exiting(SIGNATURE, getKeyBasedObjectId(PRIMARY_KEY));
  }

  @Override
  protected String[] getPartialCacheKeys()
  {
    String SIGNATURE = "getPartialCacheKeys()";
    // Unlike the other getters, entry and exit are traced only when level 200 is enabled. The
    // return path at 290 must check the same condition so that every traced entering is matched by
    // an exiting.
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE);
    }
    // Build the keys for the mapping steps only once.
    if (partialKeys == null) { 
      // Build the key for one direction.
      partialKeys = new String[4];
      // These keys are built from the key values and fault message fields present on the first
      // call. This method never rebuilds them afterwards, so they keep those values. Each entry is
      // a coarser grouping than the one before: direction, then fault message, then SP version,
      // then SWCV only.
      partialKeys[0] = renderPartialCacheKey(getInternalObjectId(), getSWCV(), getSPVersion(), getDirection());
      // Build the key for a particular fault message.
      partialKeys[1] = renderPartialCacheKey(getInternalObjectId(), getSWCV(), getSPVersion(), getInboundFaultMessageNamespace(), getInboundFaultMessageName());
      // Build the key for one service version.
      partialKeys[2] = renderPartialCacheKey(getInternalObjectId(), getSWCV(), getSPVersion());
      // Build the key for one service.
      partialKeys[3] = renderPartialCacheKey(getInternalObjectId(), getSWCV());
    }
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      return TRACE.exiting(SIGNATURE, partialKeys);
    }
    return partialKeys;
  }

  /**
   * Returns the direction of the mapping step.
   * 
   * @return the direction of the mapping step.
   */
  public int getDirection()
  {
    String SIGNATURE = "getDirection()";
    TRACE.entering(SIGNATURE);
    // If the key cannot be read, the failure is traced as fatal and -1 is returned instead of
    // throwing. The same -1 is also the key's default value, so a caller cannot tell the two cases
    // apart. The other int getters follow the same rule.
    int result = -1;
    try
    {
      result = getKeyAsInt("Direction");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get Direction. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, Integer.valueOf(result)).intValue();
  }

  /**
   * Returns the inbound fault message namespace.
   * 
   * @return the inbound fault message namespace.
   */
  public String getInboundFaultMessageNamespace()
  {
    String SIGNATURE = "getInboundFaultMessageNamespace()";
    TRACE.entering(SIGNATURE);
    // On a read failure this returns null after a fatal trace, which callers cannot distinguish
    // from a column that is simply null. The other String getters follow the same rule.
    String result = null;
    try
    {
      result = getValueAsString("InboundFaultMessageNS");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get InboundFaultMessageNS. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Returns the inbound fault message name.
   * 
   * @return the inbound fault message name.
   */
  public String getInboundFaultMessageName()
  {
    String SIGNATURE = "getInboundFaultMessageName()";
    TRACE.entering(SIGNATURE);
    String result = null;
    try
    {
      result = getValueAsString("InboundFaultMessageName");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get InboundFaultMessageName. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Returns the internal object id.
   * 
   * @return the internal object id.
   */
  public String getInternalObjectId()
  {
    String SIGNATURE = "getInternalObjectId()";
    TRACE.entering(SIGNATURE);
    String result = null;
    try
    {
      result = getKeyAsString("ObjectId");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Returns the mapping multiplicity of the mapping step.
   * 
   * @return the mapping multiplicity of the mapping step.
   */
  public MappingMultiplicity getMappingMultiplicity()
  {
    String SIGNATURE = "getMappingMultiplicity()";
    TRACE.entering(SIGNATURE);
    MappingMultiplicity result = null;
    try
    {
      final int multiplicity = getValueAsInt("MappingMultiplicity");
      // Only the stored codes 0, 2 and 3 map to an enum constant. Any other stored value,
      // including 1, leaves the result null without a trace message.
      switch (multiplicity) {
        case MAPPING_MULTIPLICITY_NONE:
          result = MappingMultiplicity.NONE;
          break;
        case MAPPING_MULTIPLICITY_ONE_TO_ONE:
          result = MappingMultiplicity.ONE_TO_ONE;
          break;
        case MAPPING_MULTIPLICITY_MULTI:
          result = MappingMultiplicity.MULTI;
          break;
        default:
          break;
      }
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get MappingMultiplicity. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Returns the mapping name of the mapping step.
   * 
   * @return the mapping name of the mapping step.
   */
  public String getMappingName()
  {
    String SIGNATURE = "getMappingName()";
    TRACE.entering(SIGNATURE);
    String result = null;
    try
    {
      result = getValueAsString("MappingName");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get MappingName. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Returns the mapping namespace of the mapping step.
   * 
   * @return the mapping namespace of the mapping step.
   */
  public String getMappingNamespace()
  {
    String SIGNATURE = "getMappingNamespace()";
    TRACE.entering(SIGNATURE);
    String result = null;
    try
    {
      result = getValueAsString("MappingNS");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get MappingNS. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Returns the mapping program of the mapping step.
   * 
   * @return the mapping program of the mapping step.
   */
  public String getMappingProgram()
  {
    String SIGNATURE = "getMappingProgram()";
    TRACE.entering(SIGNATURE);
    String result = null;
    try
    {
      result = getValueAsString("MappingProgram");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get MappingProgram. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Returns the mapping type of the mapping step.
   * 
   * @return the mapping type of the mapping step.
   */
  public String getMappingType()
  {
    String SIGNATURE = "getMappingType()";
    TRACE.entering(SIGNATURE);
    String result = null;
    try
    {
      result = getValueAsString("MappingType");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get MappingType. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Returns the outbound fault message namespace.
   * 
   * @return the outbound fault message namespace.
   */
  public String getOutboundFaultMessageNamespace()
  {
    String SIGNATURE = "getOutboundFaultMessageNamespace()";
    TRACE.entering(SIGNATURE);
    String result = null;
    try
    {
      result = getValueAsString("OutboundFaultMessageNS");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get OutboundFaultMessageNS. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Returns the outbound fault message name.
   * 
   * @return the outbound fault message name.
   */
  public String getOutboundFaultMessageName()
  {
    String SIGNATURE = "getOutboundFaultMessageName()";
    TRACE.entering(SIGNATURE);
    String result = null;
    try
    {
      result = getValueAsString("OutboundFaultMessageName");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get OutboundFaultMessageName. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Returns the SP version of the CPA object containing the mapping step.
   * 
   * @return the SP version of the CPA object containing the mapping step.
   */
  public int getSPVersion()
  {
    String SIGNATURE = "getSPVersion()";
    TRACE.entering(SIGNATURE);
    int result = -1;
    try
    {
      result = getKeyAsInt("SPVersion");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get SPVersion. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, Integer.valueOf(result)).intValue();
  }

  /**
   * Returns the software component version of the CPA object containing the mapping step.
   * 
   * @return the software component version of the CPA object containing the mapping step.
   */
  public String getSWCV()
  {
    String SIGNATURE = "getSWCV()";
    TRACE.entering(SIGNATURE);
    String result = null;
    try
    {
      result = getKeyAsString("SWCV");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get SWCV. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Returns the step of the mapping step.
   * 
   * @return the step of the mapping step.
   */
  public int getStep()
  {
    String SIGNATURE = "getStep()";
    TRACE.entering(SIGNATURE);
    int result = -1;
    try
    {
      result = getKeyAsInt("Step");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get Step. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, Integer.valueOf(result)).intValue();
  }

  /**
   * Returns the step namespace of the mapping step.
   * 
   * @return the step namespace of the mapping step.
   */
  public String getStepNamespace()
  {
    String SIGNATURE = "getStepNamespace()";
    TRACE.entering(SIGNATURE);
    String result = null;
    try
    {
      result = getValueAsString("StepNS");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get StepNS. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * Returns the step SP version of the mapping step.
   * 
   * @return the step SP version of the mapping step.
   */
  public int getStepSPVersion()
  {
    String SIGNATURE = "getStepSPVersion()";
    TRACE.entering(SIGNATURE);
    int result = -1;
    try
    {
      result = getValueAsInt("StepSPVersion");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get StepSPVersion. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, Integer.valueOf(result)).intValue();
  }

  /**
   * Returns the step software component version of the mapping step.
   * 
   * @return the step software component version of the mapping step.
   */
  public String getStepSWCV()
  {
    String SIGNATURE = "getStepSWCV()";
    TRACE.entering(SIGNATURE);
    String result = null;
    try
    {
      result = getValueAsString("StepSWCV");
    }
    catch (CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get StepSWCV. Reason: {0}", new Object[] { e });
    }
    return TRACE.exiting(SIGNATURE, result);
  }

  /**
   * <p>
   * Compares this object with the specified object for order including step.
   * </p>
   * <p>
   * If the specified object is a mapping step with the same object ID,
   * software component version, SP version and direction, the steps are
   * compared; otherwise the result of the super class is used.
   * </p>
   * 
   * @param cpaObj
   *          the object to be compared.
   * @return a negative integer, zero, or a positive integer as this object is
   *         less than, equal to, or greater than the specified object.
   * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl#compareTo(com.sap.aii.af.service.cpa.CPAObject)
   */
  public int compareTo(CPAObject cpaObj)
  {
    String SIGNATURE = "compareTo(CPAObject)";
    TRACE.entering(SIGNATURE, new Object[] { cpaObj });
    // The super class result is computed first and is overwritten only when the step comparison
    // applies.
    int result = super.compareTo(cpaObj);
    if (cpaObj instanceof MappingStep)
    {
      MappingStep other = (MappingStep) cpaObj;
      if (this.getInternalObjectId().equals(other.getInternalObjectId()) && this.getSWCV().equals(other.getSWCV())
          && this.getSPVersion() == other.getSPVersion() &&
          this.getDirection() == other.getDirection()) {
            // Steps are only compared when object ID, SWCV, SP version and direction all match,
            // which orders the steps of one direction ascending. For example, step 2 against step
            // 5 gives -3. In every other case the super class result from 704 is kept.
            result = this.getStep() - other.getStep();
          } 
    }
    return TRACE.exiting(SIGNATURE, Integer.valueOf(result)).intValue();
  }

  /**
   * Renders the object in the cache update XML format.
   * 
   * @return The XML document rendered in the cache update XML format.
   * @exception CPAException
   */
  public String renderToCacheUpdateXML() throws CPAException
  {
    // Every tag is rendered through this helper, which is bound to this object.
    XMLUtil xmlUtil = new XMLUtil(this); // used for rendering conversions
    StringBuilder xml = new StringBuilder();
    xml.append(xmlUtil.renderObjectStartTag());
    xml.append(xmlUtil.renderTag("OBJECT_ID", getInternalObjectId()));
    xml.append(xmlUtil.renderTag("VERSION_ID", getSWCV()));
    // Integer keys and values are rendered as decimal strings. A failed read renders as -1.
    xml.append(xmlUtil.renderTag("VERSION_SP", String.valueOf(getSPVersion())));
    xml.append(xmlUtil.renderTag("DIRECTION", String.valueOf(getDirection())));
    xml.append(xmlUtil.renderTag("STEP", String.valueOf(getStep())));
    // This renders the raw stored integer, not the enum, so codes that getMappingMultiplicity
    // cannot map still appear. Unlike the getters, a CPAException from this read is not caught; it
    // propagates to the caller.
    xml.append(xmlUtil.renderTag("MAPREQUIRED", String.valueOf(getValueAsInt("MappingMultiplicity"))));
    xml.append(xmlUtil.renderTag("MAPTYPE", getMappingType()));
    xml.append(xmlUtil.renderTag("STEP_NS", getStepNamespace()));
    xml.append(xmlUtil.renderTag("STEP_VERSION_ID", getStepSWCV()));
    xml.append(xmlUtil.renderTag("STEP_VERSION_SP", String.valueOf(getStepSPVersion())));
    xml.append(xmlUtil.renderTag("PROG", getMappingProgram()));
    xml.append(xmlUtil.renderTag("MAPNS", getMappingNamespace()));
    xml.append(xmlUtil.renderTag("MAPNAME", getMappingName()));
    xml.append(xmlUtil.renderTag("IFMNS", getInboundFaultMessageNamespace()));
    xml.append(xmlUtil.renderTag("IFMNAME", getInboundFaultMessageName()));
    xml.append(xmlUtil.renderTag("OFMNS", getOutboundFaultMessageNamespace()));
    xml.append(xmlUtil.renderTag("OFMNAME", getOutboundFaultMessageName()));
    xml.append(xmlUtil.renderObjectEndTag());
    return xml.toString();
  }
}
