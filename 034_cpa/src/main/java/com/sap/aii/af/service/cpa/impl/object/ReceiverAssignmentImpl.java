/*
 * Represents one receiver assignment held in the CPA cache as a set of named, typed values. The
 * primary key is a single string object id. There are six values: the all-in-one object id,
 * operation name, condition id, an integer assignment type, and the operation XML root and its
 * namespace. Each constructor first registers these descriptors, then fills them from a database
 * row, from explicit arguments, or with the key alone. The getters read values back by name and
 * log any CPAException through TRACE, and getPartialCacheKeys derives two cache keys from three of
 * the values.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.ReceiverAssignment;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;

import java.sql.ResultSet;

/**
 * This class represents the ReceiverAssignment recorded in the CPA cache. See 
 * ReceiverAssignment interface for a description.
 */

public class ReceiverAssignmentImpl
  extends CPAObjectImpl
  implements ReceiverAssignment
{
  
  
  ////////////////////////////////////
  //
  // private/protected members
  //
  ////////////////////////////////////
  
  private  static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ReceiverAssignmentImpl.java#1 $";
  /**
   * Every method logs its entry and exit through this tracer, which is built from VERSION_ID.
   */
  private  static final Trace  TRACE      = new Trace(VERSION_ID);
  private static final long serialVersionUID = 42L;
  
  /**
   * The object name, type and table name all come from the same RECEIVER_ASSIGNMENT constant, and
   * the table name is resolved once when the class loads.
   */
  private  static final String             OBJECT_NAME = InternalCPAObjectType.RECEIVER_ASSIGNMENT.toString();
  private  static final CPAObjectType      OBJECT_TYPE = InternalCPAObjectType.RECEIVER_ASSIGNMENT;
  private  static final String             TABLE_NAME  = Constants.getTableName(InternalCPAObjectType.RECEIVER_ASSIGNMENT);
  
  // value names
  private static final String    NAME_OBJECTID       = "ObjectId";
  /**
   * These names are the lookup keys passed to the setters and getters, so each must match the name
   * given in the matching CPAObjectKey or CPAObjectValue descriptor.
   */
  private static final String    NAME_A1OBJECTID     = "AllInOneObjectId";
  private static final String    NAME_ASSIGNMENT_TYPE= "AssignmentType";
  private static final String    NAME_OP_XMLROOT     = "OpXmlRoot";
  private static final String    NAME_OP_XMLROOTNS   = "OpXmlRootNs";
  private static final String    NAME_OP_NAME        = "OpName";
  private static final String    NAME_CONDITIONID    = "ConditionId";
  
  // assignment types
  private static final int ASGMNT_TYPE_OP_DEP        =  1;
  private static final int ASGMNT_TYPE_OP_INDEP      =  0;
  private static final int ASGMNT_TYPE_EXTENDED      =  2;
  private static final int ASGMNT_TYPE_WC_OP_DEP     = 9;
  private static final int ASGMNT_TYPE_WC_OP_INDEP   = 8;
  private static final int ASGMNT_TYPE_WC_EXTENDED   = 10;
  
  
  // primary key
  private CPAObjectKey[] PRIMARY_KEY =
  {
    new CPAObjectKey(NAME_OBJECTID, "OBJECT_ID", "String", "initial", 32)
  };
    
  // values
  private CPAObjectValue[] VALUES =
  {
    new CPAObjectValue(NAME_A1OBJECTID, "A1_OBJECT_ID", "String", "<initial>", 32),
    new CPAObjectValue(NAME_OP_NAME,    "OP_NAME",      "String", "<initial>", 120),
    new CPAObjectValue(NAME_CONDITIONID,   "CONDITION_ID",    "String", "<initial>", 32),
    new CPAObjectValue(NAME_ASSIGNMENT_TYPE, "ASGMNT_TYPE", "Integer", Integer.valueOf(-1)),
    new CPAObjectValue(NAME_OP_XMLROOT, "OP_XML_ROOT",    "String", "<initial>", 120),
    new CPAObjectValue(NAME_OP_XMLROOTNS, "OP_XML_ROOT_NS", "String", "<intial>", 255)
  };
  
    
  
    
    
  ////////////////////////////////////
  //
  // constructors
  //
  ////////////////////////////////////  
      
  public ReceiverAssignmentImpl()
    throws CPAException
  {
    // SIGNATURE only labels the trace entries.
    String SIGNATURE = "ReceiverAssignmentImpl()";
    TRACE.entering(SIGNATURE);
    
    // PRIMARY_KEY and VALUES are instance fields, so each object registers its own descriptor
    // arrays; every constructor registers them before it sets or reads any value by name.
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    
    TRACE.exiting(SIGNATURE);
  }

  
  
  /**
   * Builds the object from a database result set instead of from arguments.
   */
  public ReceiverAssignmentImpl(ResultSet rs)
    throws CPAException
  {
    String SIGNATURE = "ReceiverAssignmentImpl(ResultSet)";
    TRACE.entering(SIGNATURE, new Object [] {rs});
    
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    
    // The read fills the descriptors registered just above, so it has to come after setKeys and
    // setValues.
    DBAccess.readFromResultSet(this, rs);
    
    TRACE.exiting(SIGNATURE);
  }

  

  /**
   * Sets the key and all six values; assignmentType is stored as a raw integer and is only mapped
   * to an AssignmentType when getAssignmentType reads it.
   */
  public ReceiverAssignmentImpl(
    String objectId, 
    String allInOneId, 
    int    assignmentType, 
    String opXmlRoot, 
    String opXmlRootNs,
    String opName,
    String conditionId)
    throws CPAException
  {
    String SIGNATURE = "ReceiverAssignmentImpl(String objectId, String allInOneId, int assignmentType, String opXmlRoot, String opXmlRootNs, String opName, String conditionId)";
    TRACE.entering(SIGNATURE, new Object [] {objectId, allInOneId, Integer.valueOf(assignmentType), opXmlRoot, opXmlRootNs, opName, conditionId});
    
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
    
    setKeyAsString(NAME_OBJECTID, objectId);
    setValueAsString(NAME_A1OBJECTID,  allInOneId);
    setValueAsString(NAME_OP_NAME, opName);
    setValueAsString(NAME_CONDITIONID, conditionId);
    // The assignment type descriptor is declared as "Integer", so the int is boxed before storing;
    // until it is set it holds the default -1.
    setValueAsInteger(NAME_ASSIGNMENT_TYPE, Integer.valueOf(assignmentType));
    setValueAsString(NAME_OP_XMLROOT, opXmlRoot);
    setValueAsString(NAME_OP_XMLROOTNS, opXmlRootNs);
    
    TRACE.exiting(SIGNATURE);
  }

  
  /**
   * Sets only the key; every other value keeps its declared default, for example the assignment
   * type stays -1 and the string values keep their declared placeholders.
   */
  public ReceiverAssignmentImpl(String objectId)
    throws CPAException
  {
    String SIGNATURE = "ReceiverAssignmentImpl(String objectId)";
    TRACE.entering(SIGNATURE, new Object [] {objectId});
    
    setKeys(PRIMARY_KEY);
    setValues(VALUES);
        
    setKeyAsString(NAME_OBJECTID, objectId);
    
    TRACE.exiting(SIGNATURE);
  }
    
    
    
  ////////////////////////////////////
  //
  // protected methods
  //
  ////////////////////////////////////
    
  /**
   * internally used to enable correct DB access
   */
  protected String getDBTableName()
  {
    // Returns the table name resolved once from Constants for RECEIVER_ASSIGNMENT.
    return TABLE_NAME;
  }
  
  
  
  ////////////////////////////////////
  //
  // public methods
  //
  ////////////////////////////////////
  
  /**
   * object id
   */
  public String getObjectId()
  {
    String SIGNATURE = "getObjectId()";
    TRACE.entering(SIGNATURE);
    
    String objectId = null;
    try
    {
      // The object id is registered as a key, not a value, so it is read with getKeyAsString.
      objectId = getKeyAsString(NAME_OBJECTID);
    }
    catch(CPAException e)
    {
      // A failed read is logged as fatal and not rethrown, so the method returns null.
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object [] {e});
    }
    
    return TRACE.exiting(SIGNATURE, objectId);
  }
  
  
  /**
   * object name
   */
  public String getObjectName()
  {
    return OBJECT_NAME;
  }
  
  
  /**
   * internal type
   */
  public CPAObjectType getObjectType()
  {
    return OBJECT_TYPE;
  }
  
  
  /**
   * Builds the two partial cache keys: one from the all-in-one object id alone, and one from that
   * id together with the operation XML root and its namespace.
   */
  protected String[] getPartialCacheKeys()
  {
    String     SIGNATURE = "getPartialCacheKeys()";    
    // Entry and exit are traced only when path-level tracing is on, and the return statement
    // repeats the same check so the two trace calls stay paired.
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE);
    }

    // The keys are computed on the first call and reused after that, so values changed later do
    // not alter keys already built. For example, with id "A", root "R" and namespace "N", the keys
    // are renderPartialCacheKey("A") and renderPartialCacheKey("A","R","N").
    if (partialKeys == null) {
      partialKeys = new String[2];
      
      partialKeys[0] = renderPartialCacheKey(getAllInOneObjectId());
      partialKeys[1] = renderPartialCacheKey(getAllInOneObjectId(), getOperationXmlRoot(), getOperationXmlRootNamespace()); 
    }
    
    return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, partialKeys) : partialKeys;
  }
  
  
  /**
   * ALL_IN_ONE ObjectId
   */
  public String getAllInOneObjectId()
  {
    String SIGNATURE = "getAllInOneObjectId()";
    TRACE.entering(SIGNATURE);
    
    String allInOneObjectId = null;
    try
    {
      allInOneObjectId = getValueAsString(NAME_A1OBJECTID);
    }
    catch(CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get AllInOneObjectId. Reason: {0}", new Object [] {e});
    }
    
    return TRACE.exiting(SIGNATURE, allInOneObjectId);
  }

  
  /**
   *  Get the ASSIGNMENT_TYPE
   */
  public AssignmentType getAssignmentType()
  {
    String     SIGNATURE       = "getAssignmentType()";
    TRACE.entering(SIGNATURE);
    
    AssignmentType assignmentType = null;
    
    // If the read fails, type keeps -1, the same as the descriptor's default, and that value is
    // still passed to the mapping step below.
    int type = -1;
    try
    {
      type = getValueAsInt(NAME_ASSIGNMENT_TYPE);
    }
    catch(CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get AssignmentType. Reason: {0}", new Object [] {e});
    }
    
    try
    {
      // Maps the stored integer to the AssignmentType enum; any exception from the mapping is
      // caught and logged as fatal together with the integer that could not be mapped.
      assignmentType = AssignmentType.valueOf(type);
    }
    catch (Exception e)
    {
      TRACE.fatalT(SIGNATURE, "Unknown AssignmentType: {0}", new Object [] {Integer.valueOf(type)});
      TRACE.throwing(SIGNATURE, new CPAException("Unknown Assignment Type", e));
    }
    
    return TRACE.exiting(SIGNATURE, assignmentType);
  }
  
  
  /**
   * Get the OPERATION_NAME
   */
  public String getOperationName()
  {
    String      SIGNATURE = "getOperationName()";
    TRACE.entering(SIGNATURE);
    
    String operationName = null;
    
    try
    {
      // The operation name is stored in a column of up to 120 characters; a read failure is logged
      // and null is returned.
      operationName = getValueAsString(NAME_OP_NAME);
    }
    catch(CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get OperationName. Reason: {0}", new Object [] {e});
    }
    
    return TRACE.exiting(SIGNATURE, operationName);
  }
  

  /**
   * Get the OPERATION_XML_ROOT
   */
  public String getOperationXmlRoot()
  {
    String           SIGNATURE        = "getOperationXmlRoot()";
    TRACE.entering(SIGNATURE);
    
    String operationXmlRoot = null;
    
    try
    {
      // The XML root is stored in a column of up to 120 characters and is one of the inputs to the
      // second partial cache key.
      operationXmlRoot = getValueAsString(NAME_OP_XMLROOT);
    }
    catch(CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get OperationXmlRoot. Reason: {0}", new Object [] {e});
    }
    
    return TRACE.exiting(SIGNATURE, operationXmlRoot);
  }


  /**
   * Get the OPERATION_XML_ROOT_NAMESPACE
   */
  public String getOperationXmlRootNamespace()
  {
    String    SIGNATURE = "getOperationXmlRootNamespace()";
    TRACE.entering(SIGNATURE);
    
    String operationXmlRootNamespace = null;
    
    try
    {
      // The namespace column allows 255 characters, more than the root's 120, and it is also an
      // input to the second partial cache key.
      operationXmlRootNamespace = getValueAsString(NAME_OP_XMLROOTNS);
    }
    catch(CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get OperationXmlRootNamespace. Reason: {0}", new Object [] {e});
    }
    
    return TRACE.exiting(SIGNATURE, operationXmlRootNamespace);
  }


  /**
   * Get the CONDITION_ID
   */

  public String getConditionId()
  {
    String SIGNATURE = "getConditionId()";
    TRACE.entering(SIGNATURE);
    
    String conditionId = null;
    try
    {
      // The condition id is read like the other string values: a failure is logged as fatal and
      // null is returned.
      conditionId = getValueAsString(NAME_CONDITIONID);
    }
    catch(CPAException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.fatalT(SIGNATURE, "Could not get ConditionId. Reason: {0}", new Object [] {e});
    }
    
    return TRACE.exiting(SIGNATURE, conditionId);
  }
};
