/*
 * Provides static entry points for reading, writing and creating CPA objects without callers
 * touching the implementation class directly. Most accessors first reject a null object through
 * checkForNull. Those that need implementation-only operations then cast to CPAObjectImpl and
 * delegate, while the typed value getters call straight through the CPAObject interface.
 * Two-argument setter overloads forward to their four-argument twins with semantic-key checking
 * switched on. The create overloads map a type constant to one concrete class by identity
 * comparison, building it empty, from a database row, or from an object id, and optionally attach
 * alternative and partial cache keys afterwards.
 */
package com.sap.aii.af.service.cpa.impl.container;

import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.object.A1ObjectPropertiesImpl;
import com.sap.aii.af.service.cpa.impl.object.AlertConsumerImpl;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.cpa.impl.object.BindingUserImpl;
import com.sap.aii.af.service.cpa.impl.object.ChannelImpl;
import com.sap.aii.af.service.cpa.impl.object.ConditionFragmentImpl;
import com.sap.aii.af.service.cpa.impl.object.ConfigurationPropertyImpl;
import com.sap.aii.af.service.cpa.impl.object.ConfigurationScopeImpl;
import com.sap.aii.af.service.cpa.impl.object.ESRParamMappingObjectImpl;
import com.sap.aii.af.service.cpa.impl.object.ExtractorImpl;
import com.sap.aii.af.service.cpa.impl.object.HeaderRuleImpl;
import com.sap.aii.af.service.cpa.impl.object.IFlowDescriptionImpl;
import com.sap.aii.af.service.cpa.impl.object.IntegrationFlowRuleImpl;
import com.sap.aii.af.service.cpa.impl.object.InterfaceDeterminationImpl;
import com.sap.aii.af.service.cpa.impl.object.InterfaceImpl;
import com.sap.aii.af.service.cpa.impl.object.InterfaceMappingImpl;
import com.sap.aii.af.service.cpa.impl.object.MappingArchiveImpl;
import com.sap.aii.af.service.cpa.impl.object.MappingImpl;
import com.sap.aii.af.service.cpa.impl.object.MappingRecvDeterminationImpl;
import com.sap.aii.af.service.cpa.impl.object.MappingStepImpl;
import com.sap.aii.af.service.cpa.impl.object.ModuleConfigImpl;
import com.sap.aii.af.service.cpa.impl.object.ModuleSequenceImpl;
import com.sap.aii.af.service.cpa.impl.object.NamespaceMappingImpl;
import com.sap.aii.af.service.cpa.impl.object.ParamMappingCPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.object.PartyIdentifierImpl;
import com.sap.aii.af.service.cpa.impl.object.PartyImpl;
import com.sap.aii.af.service.cpa.impl.object.ReceiverAssignmentImpl;
import com.sap.aii.af.service.cpa.impl.object.ReceiverConfigurationImpl;
import com.sap.aii.af.service.cpa.impl.object.ReceiverInAssignmentImpl;
import com.sap.aii.af.service.cpa.impl.object.SWCVRelationImpl;
import com.sap.aii.af.service.cpa.impl.object.ServiceIdentifierImpl;
import com.sap.aii.af.service.cpa.impl.object.ServiceImpl;
import com.sap.aii.af.service.cpa.impl.object.ServiceInterfaceDefinitionImpl;
import com.sap.aii.af.service.cpa.impl.object.ServiceUserImpl;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;

import java.sql.ResultSet;
import java.util.Collection;

/**
 * Declared abstract and given only a private constructor, so it cannot be instantiated; every
 * member is static and is called through the class name.
 */
public abstract class CPAObjectAccessor
{
  /**
   * Private so that neither outside code nor an outside subclass can construct this holder of
   * static methods.
   */
  private CPAObjectAccessor()
  {
    super();
  }

  /**
   * Shared guard used by the accessors below: a null object fails here with a CPAObjectException
   * carrying a fixed message, instead of failing later as a NullPointerException on the cast or
   * call. The create methods do not use it because they take a type rather than an object.
   */
  public static void checkForNull(CPAObject cpaObject) throws CPAObjectException
  {
    if (cpaObject == null)
    {
      throw new CPAObjectException("CPAObject is null.");
    }
  }
  
  /**
   * Unlike most accessors this declares the broader CPAException, matching what the delegated
   * rendering may throw. The cast means the argument must be a CPAObjectImpl or a
   * ClassCastException results.
   */
  public static String renderToCacheUpdateXML(CPAObject cpaObject) throws CPAException
  {
    checkForNull(cpaObject);
    return ((CPAObjectImpl) cpaObject).renderToCacheUpdateXML();
  }

  /**
   * Returns the object's primary cache key as computed by the implementation; null input is
   * rejected by checkForNull first.
   */
  public static String getCacheKey(CPAObject cpaObject) throws CPAObjectException
  {
    checkForNull(cpaObject);
    return ((CPAObjectImpl) cpaObject).getCacheKey();
  }

  /**
   * Returns the database table name the implementation reports for this object, after the same
   * null check and cast.
   */
  public static String getDBTableName(CPAObject cpaObject) throws CPAObjectException
  {
    checkForNull(cpaObject);
    return ((CPAObjectImpl) cpaObject).getDBTableName();
  }

  /**
   * Unlike the accessors around it, a null object yields a null result rather than an exception,
   * so callers must handle null here either for a missing object or for an object without
   * alternative keys.
   */
  public static String[] getAlternativeCacheKeys(CPAObject cpaObject)
  { 
    if (cpaObject == null)
    {
      return null;
    }
    return ((CPAObjectImpl) cpaObject).getAlternativeCacheKeys();
  }

  /**
   * Same null-in, null-out rule as getAlternativeCacheKeys; any non-null argument must still be a
   * CPAObjectImpl for the cast to succeed.
   */
  public static String[] getPartialCacheKeys(CPAObject cpaObject)
  { 
    if (cpaObject == null)
    {
      return null;
    }
    return ((CPAObjectImpl) cpaObject).getPartialCacheKeys();
  }

  /**
   * Returns the raw Collection of key objects held by the implementation; element type is not
   * declared, so callers cast each element themselves.
   */
  public static Collection getKeyObjects(CPAObject cpaObject) throws CPAObjectException
  {
    checkForNull(cpaObject);
    return ((CPAObjectImpl) cpaObject).getKeyObjects();
  }

  /**
   * Counterpart to getKeyObjects for value entries, again as a raw Collection from the
   * implementation.
   */
  public static Collection getValueObjects(CPAObject cpaObject) throws CPAObjectException
  {
    checkForNull(cpaObject);
    return ((CPAObjectImpl) cpaObject).getValueObjects();
  }

  /**
   * Looks up one value entry by name and returns the CPAObjectValue wrapper rather than the
   * unwrapped value; declares CPAException because the implementation's lookup may raise it.
   */
  public static CPAObjectValue getValueObject(CPAObject cpaObject, String name) throws CPAException
  {
    checkForNull(cpaObject);
    return ((CPAObjectImpl) cpaObject).getValueObject(name);
  }

  /**
   * From here through getValueAsTable the call goes through the CPAObject interface without a
   * cast, so any CPAObject implementation is accepted, not only CPAObjectImpl.
   */
  public static Object getValue(CPAObject cpaObject, String name) throws CPAException
  {
    checkForNull(cpaObject);
    return cpaObject.getValue(name);
  }

  /**
   * Delegates the string conversion of the named value to the object itself; the only added
   * behaviour is the null guard.
   */
  public static String getValueAsString(CPAObject cpaObject, String name) throws CPAException
  {
    checkForNull(cpaObject);
    return cpaObject.getValueAsString(name);
  }

  /**
   * Returns a primitive int, so how an absent or non-numeric value is reported is decided by the
   * object's own getValueAsInt.
   */
  public static int getValueAsInt(CPAObject cpaObject, String name) throws CPAException
  {
    checkForNull(cpaObject);
    return cpaObject.getValueAsInt(name);
  }

  public static long getValueAsLong(CPAObject cpaObject, String name) throws CPAException
  {
    checkForNull(cpaObject);
    return cpaObject.getValueAsLong(name);
  }

  /**
   * Primitive boolean result, so the object's own method decides what an absent value maps to or
   * whether it throws.
   */
  public static boolean getValueAsBoolean(CPAObject cpaObject, String name) throws CPAException
  {
    checkForNull(cpaObject);
    return cpaObject.getValueAsBoolean(name);
  }

  public static BinaryData getValueAsBinary(CPAObject cpaObject, String name) throws CPAException
  {
    checkForNull(cpaObject);
    return cpaObject.getValueAsBinary(name);
  }

  /**
   * Returns the named value as TableData through the interface method, after the null guard.
   */
  public static TableData getValueAsTable(CPAObject cpaObject, String name) throws CPAException
  {
    checkForNull(cpaObject);
    return cpaObject.getValueAsTable(name);
  }
  
  /**
   * Full setter: the checkSemanticalKey flag is passed straight to the implementation, which lets
   * a caller skip the semantic-key check that the short overload always requests.
   */
  public static void setValue(CPAObject cpaObject, String name, Object value,
      boolean checkSemanticalKey) throws CPAObjectException
  {
    checkForNull(cpaObject);
    ((CPAObjectImpl) cpaObject).setValue(name, value, checkSemanticalKey);
  }
  
  /**
   * Convenience overload that forwards with checkSemanticalKey set to true, so setting a value
   * without the flag always requests the key check.
   */
  public static void setValue(CPAObject cpaObject, String name, Object value) throws CPAObjectException
  {
    checkForNull(cpaObject);
    setValue(cpaObject, name, value, true);
  }

  /**
   * String form of the flagged setter; the cast requires a CPAObjectImpl because the flagged
   * setters exist only on the implementation.
   */
  public static void setValueAsString(CPAObject cpaObject, String name, String value,
      boolean checkSemanticalKey) throws CPAObjectException
  {
    checkForNull(cpaObject);
    ((CPAObjectImpl) cpaObject).setValueAsString(name, value, checkSemanticalKey);
  }
  
  /**
   * Forwards to the flagged string setter with true, for example setValueAsString(obj, name, v)
   * becomes setValueAsString(obj, name, v, true).
   */
  public static void setValueAsString(CPAObject cpaObject, String name, String value) throws CPAObjectException
  {
    checkForNull(cpaObject);
    setValueAsString(cpaObject, name, value, true);
  }

  /**
   * Takes a boxed Integer rather than int, so a null value can be passed through to the
   * implementation.
   */
  public static void setValueAsInteger(CPAObject cpaObject, String name, Integer value,
      boolean checkSemanticalKey) throws CPAObjectException
  {
    checkForNull(cpaObject);
    ((CPAObjectImpl) cpaObject).setValueAsInteger(name, value, checkSemanticalKey);
  }
  
  /**
   * Defaults the semantic-key check to true, as every short setter overload in this class does.
   */
  public static void setValueAsInteger(CPAObject cpaObject, String name, Integer value) throws CPAObjectException
  {
    checkForNull(cpaObject);
    setValueAsInteger(cpaObject, name, value, true);
  }

  /**
   * Boxed Long parameter, allowing null to reach the implementation's setter along with the
   * caller's flag.
   */
  public static void setValueAsLong(CPAObject cpaObject, String name, Long value,
      boolean checkSemanticalKey) throws CPAObjectException
  {
    checkForNull(cpaObject);
    ((CPAObjectImpl) cpaObject).setValueAsLong(name, value, checkSemanticalKey);
  }
  
  /**
   * Short form: forwards to the flagged Long setter with checkSemanticalKey true.
   */
  public static void setValueAsLong(CPAObject cpaObject, String name, Long value) throws CPAObjectException
  {
    checkForNull(cpaObject);
    setValueAsLong(cpaObject, name, value, true);
  }

  /**
   * Boxed Boolean parameter, so null is passed on rather than being impossible as with a
   * primitive.
   */
  public static void setValueAsBoolean(CPAObject cpaObject, String name, Boolean value,
      boolean checkSemanticalKey) throws CPAObjectException
  {
    checkForNull(cpaObject);
    ((CPAObjectImpl) cpaObject).setValueAsBoolean(name, value, checkSemanticalKey);
  }
  
  /**
   * Short form: forwards to the flagged Boolean setter with checkSemanticalKey true.
   */
  public static void setValueAsBoolean(CPAObject cpaObject, String name, Boolean value) throws CPAObjectException
  {
    checkForNull(cpaObject);
    setValueAsBoolean(cpaObject, name, value, true);
  }

  /**
   * Binary setter with caller-chosen key checking, delegated to the implementation after the null
   * guard and cast.
   */
  public static void setValueAsBinary(CPAObject cpaObject, String name, BinaryData value,
      boolean checkSemanticalKey) throws CPAObjectException
  {
    checkForNull(cpaObject);
    ((CPAObjectImpl) cpaObject).setValueAsBinary(name, value, checkSemanticalKey);
  }
  
  /**
   * Short form: forwards to the flagged binary setter with checkSemanticalKey true.
   */
  public static void setValueAsBinary(CPAObject cpaObject, String name, BinaryData value) throws CPAObjectException
  {
    checkForNull(cpaObject);
    setValueAsBinary(cpaObject, name, value, true);
  }

  /**
   * Table setter with caller-chosen key checking, delegated to the implementation after the null
   * guard and cast.
   */
  public static void setValueAsTable(CPAObject cpaObject, String name, TableData value,
      boolean checkSemanticalKey) throws CPAObjectException
  {
    checkForNull(cpaObject);
    ((CPAObjectImpl) cpaObject).setValueAsTable(name, value, checkSemanticalKey);
  }
  
  /**
   * Short form: forwards to the flagged table setter with checkSemanticalKey true.
   */
  public static void setValueAsTable(CPAObject cpaObject, String name, TableData value) throws CPAObjectException
  {
    checkForNull(cpaObject);
    setValueAsTable(cpaObject, name, value, true);
  }

  /**
   * Returns the named key entry as its CPAObjectKey wrapper, read from the implementation rather
   * than the interface.
   */
  public static CPAObjectKey getKeyObject(CPAObject cpaObject, String name) throws CPAObjectException
  {
    checkForNull(cpaObject);
    return ((CPAObjectImpl) cpaObject).getKeyObject(name);
  }

  /**
   * Key setters take no checkSemanticalKey flag; they write the key entry directly through the
   * implementation.
   */
  public static void setKey(CPAObject cpaObject, String name, Object value) throws CPAObjectException
  {
    checkForNull(cpaObject);
    ((CPAObjectImpl) cpaObject).setKey(name, value);
  }

  /**
   * String variant of setKey, delegated to the implementation's own string key setter.
   */
  public static void setKeyAsString(CPAObject cpaObject, String name, String value) throws CPAObjectException
  {
    checkForNull(cpaObject);
    ((CPAObjectImpl) cpaObject).setKeyAsString(name, value);
  }

  /**
   * Boxed Integer variant of setKey, delegated after the null guard and cast.
   */
  public static void setKeyAsInteger(CPAObject cpaObject, String name, Integer value) throws CPAObjectException
  {
    checkForNull(cpaObject);
    ((CPAObjectImpl) cpaObject).setKeyAsInteger(name, value);
  }

  /**
   * Boxed Long variant of setKey, delegated after the null guard and cast.
   */
  public static void setKeyAsLong(CPAObject cpaObject, String name, Long value) throws CPAObjectException
  {
    checkForNull(cpaObject);
    ((CPAObjectImpl) cpaObject).setKeyAsLong(name, value);
  }
  
  /**
   * Builds an empty object by forwarding a null ResultSet; the explicit cast is what selects the
   * ResultSet overload, since a bare null would be ambiguous with create(type, String).
   */
  public static CPAObject create(CPAObjectType type)  throws CPAException
  {
    return create(type, (ResultSet) null);
  }

  /**
   * Maps the type constant to its implementation class by reference identity, trying each constant
   * in turn; for each match a non-null row is handed to the row constructor and a null row gives
   * an empty instance. For example create(CPAObjectType.CHANNEL, null) returns new ChannelImpl(),
   * and a non-null row returns new ChannelImpl(rs). Types from both CPAObjectType and
   * InternalCPAObjectType are accepted; any other constant falls to the final else and throws.
   */
  public static CPAObject create(CPAObjectType type, ResultSet rs) throws CPAException // NOPMD Complex class
  {
    CPAObject cpaObject = null;

    if (type == InternalCPAObjectType.ADAPTERTYPE_METADATA)
    {
      // Each branch repeats this choice: null row means a blank object, otherwise the row
      // constructor reads the object's fields from the current row of rs.
      cpaObject = (rs != null) ? new AdapterTypeMetaData(rs) : new AdapterTypeMetaData();
    }
    else if (type == CPAObjectType.BINDING)
    {
      cpaObject = (rs != null) ? new BindingImpl(rs) : new BindingImpl();
    }
    else if (type == CPAObjectType.BINDING_USER)
    {
      cpaObject = (rs != null) ? new BindingUserImpl(rs) : new BindingUserImpl();
    }
    else if (type == CPAObjectType.CHANNEL)
    {
      cpaObject = (rs != null) ? new ChannelImpl(rs) : new ChannelImpl();
    }
    else if (type == CPAObjectType.MODULE_CONFIG)
    {
      cpaObject = (rs != null) ? new ModuleConfigImpl(rs) : new ModuleConfigImpl();
    }
    else if (type == InternalCPAObjectType.MODULE_SEQUENCE)
    {
      cpaObject = (rs != null) ? new ModuleSequenceImpl(rs) : new ModuleSequenceImpl();
    }
    else if (type == CPAObjectType.PARTY)
    {
      cpaObject = (rs != null) ? new PartyImpl(rs) : new PartyImpl();
    }
    else if (type == CPAObjectType.PARTY_IDENTIFIER)
    {
      cpaObject = (rs != null) ? new PartyIdentifierImpl(rs) : new PartyIdentifierImpl();
    }
    else if (type == CPAObjectType.SERVICE)
    {
      cpaObject = (rs != null) ? new ServiceImpl(rs) : new ServiceImpl();
    }
    else if (type == CPAObjectType.SERVICE_IDENTIFIER)
    {
      cpaObject = (rs != null) ? new ServiceIdentifierImpl(rs) : new ServiceIdentifierImpl();
    }
    else if (type == CPAObjectType.SERVICE_USER)
    {
      cpaObject = (rs != null) ? new ServiceUserImpl(rs) : new ServiceUserImpl();
    }
    else if (type == InternalCPAObjectType.MAPPING)
    {
      cpaObject = (rs != null) ? new MappingImpl(rs) : new MappingImpl();
    }
    else if (type == InternalCPAObjectType.MAPPING_ARCHIVE)
    {
      cpaObject = (rs != null) ? new MappingArchiveImpl(rs) : new MappingArchiveImpl();
    }
    else if (type == InternalCPAObjectType.MAPPING_STEP)
    {
      cpaObject = (rs != null) ? new MappingStepImpl(rs) : new MappingStepImpl();
    }
    else if (type == InternalCPAObjectType.INTERFACE_MAPPING)
    {
      cpaObject = (rs != null) ? new InterfaceMappingImpl(rs) : new InterfaceMappingImpl();
    }
    else if (type == InternalCPAObjectType.SWCV_RELATION)
    {
      cpaObject = (rs != null) ? new SWCVRelationImpl(rs) : new SWCVRelationImpl();
    }
    else if (type == InternalCPAObjectType.EXTRACTOR)
    {
      cpaObject = (rs != null) ? new ExtractorImpl(rs) : new ExtractorImpl();
    }
    else if (type == InternalCPAObjectType.RECEIVER_CONFIGURATION)
    {
      cpaObject = (rs != null) ? new ReceiverConfigurationImpl(rs) : new ReceiverConfigurationImpl();
    }
    else if (type == InternalCPAObjectType.INTERFACE_DETERMINATION)
    {
      cpaObject = (rs != null) ? new InterfaceDeterminationImpl(rs) : new InterfaceDeterminationImpl();
    }
    else if (type == InternalCPAObjectType.CONDITION_FRAGMENT)
    {
      cpaObject = (rs != null) ? new ConditionFragmentImpl(rs) : new ConditionFragmentImpl();
    }
    else if (type == InternalCPAObjectType.RECEIVER_IN_ASSIGNMENT)
    {
      cpaObject = (rs != null) ? new ReceiverInAssignmentImpl(rs) : new ReceiverInAssignmentImpl();
    }
    else if (type == InternalCPAObjectType.RECEIVER_ASSIGNMENT)
    {
      cpaObject = (rs != null) ? new ReceiverAssignmentImpl(rs) : new ReceiverAssignmentImpl();
    }
    else if (type == InternalCPAObjectType.NAMESPACE_MAPPING)
    {
      cpaObject = (rs != null) ? new NamespaceMappingImpl(rs) : new NamespaceMappingImpl();
    }
    else if (type == InternalCPAObjectType.A1O_PROPS)
    {
      cpaObject = (rs != null) ? new A1ObjectPropertiesImpl(rs) : new A1ObjectPropertiesImpl();
    }
    else if (type == InternalCPAObjectType.INTERFACE)
    {
      cpaObject = (rs != null) ? new InterfaceImpl(rs) : new InterfaceImpl();
    }
    else if (type == InternalCPAObjectType.PARAMETERMAPPING)
    {
      cpaObject = (rs != null) ? new ParamMappingCPAObjectImpl(rs) : new ParamMappingCPAObjectImpl();
    }
    else if (type == InternalCPAObjectType.ESRPARAMETERMAPPING)
    {
      cpaObject = (rs != null) ? new ESRParamMappingObjectImpl(rs) : new ESRParamMappingObjectImpl();
    }
    else if (type == InternalCPAObjectType.ALERT_CONSUMER)
    {
      cpaObject = (rs != null) ? new AlertConsumerImpl(rs) : new AlertConsumerImpl();
    }
    else if (type == InternalCPAObjectType.HEADER_RULE)
    {
      cpaObject = (rs != null) ? new HeaderRuleImpl(rs) : new HeaderRuleImpl();
    }
    else if (type == InternalCPAObjectType.CONFIGURATION_SCOPE)
    {
      cpaObject = (rs != null) ? new ConfigurationScopeImpl(rs) : new ConfigurationScopeImpl();
    }
    else if (type == InternalCPAObjectType.CONFIGURATION_PROPERTY)
    {
      cpaObject = (rs != null) ? new ConfigurationPropertyImpl(rs) : new ConfigurationPropertyImpl();
    }
    else if (type == InternalCPAObjectType.IFLOW_DESCRIPTION)
    {
      cpaObject = (rs != null) ? new IFlowDescriptionImpl(rs) : new IFlowDescriptionImpl();
    }
    else if (type == InternalCPAObjectType.IFLOW_ALERT_RULE)
    {
      cpaObject = (rs != null) ? new IntegrationFlowRuleImpl(rs) : new IntegrationFlowRuleImpl();
    }
    else if (type == InternalCPAObjectType.SVC_IF_DEFINITION)
    {
      cpaObject = (rs != null) ? new ServiceInterfaceDefinitionImpl(rs) : new ServiceInterfaceDefinitionImpl();
    }
    else if (type == InternalCPAObjectType.MAP_RECV_DETERMINATION)
    {
      cpaObject = (rs != null) ? new MappingRecvDeterminationImpl(rs) : new MappingRecvDeterminationImpl();
    }
    else
    {
      // The type's string form is placed in the message so an unsupported constant can be
      // identified from the exception alone.
      String error = "Unsupported object type: " + type;
      CPAObjectException cpaException = new CPAObjectException(error);
      throw cpaException;
    }
    return cpaObject;
  }

  /**
   * Builds an object for a known id by the same identity comparison on type constants, in a
   * different branch order than the ResultSet overload, which does not matter because each
   * comparison tests one distinct constant. PARTY, MAPPING and MAPPING_ARCHIVE use a two-argument
   * constructor with true, while the rest take only the id. The final unchecked cast to E is
   * erased at runtime, so the declared E of the type constant must match the class built in its
   * branch for the caller's assignment to hold.
   */
  @SuppressWarnings("unchecked")
  public static <E extends CPAObject> E create(CPAObjectType<E> type, String objectId) throws CPAException    // NOPMD Complex class
  {
    CPAObject cpaObject = null;

    if (type == InternalCPAObjectType.ADAPTERTYPE_METADATA)
    {
      cpaObject = new AdapterTypeMetaData(objectId);
    }
    else if (type == CPAObjectType.CHANNEL)
    {
      cpaObject = new ChannelImpl(objectId);
    }
    else if (type == CPAObjectType.BINDING)
    {
      cpaObject = new BindingImpl(objectId);
    }
    else if (type == CPAObjectType.BINDING_USER)
    {
      cpaObject = new BindingUserImpl(objectId);
    }
    else if (type == CPAObjectType.PARTY)
    {
      cpaObject = new PartyImpl(objectId, true);
    }
    else if (type == CPAObjectType.PARTY_IDENTIFIER)
    {
      cpaObject = new PartyIdentifierImpl(objectId);
    }
    else if (type == CPAObjectType.SERVICE)
    {
      cpaObject = new ServiceImpl(objectId);
    }
    else if (type == CPAObjectType.SERVICE_IDENTIFIER)
    {
      cpaObject = new ServiceIdentifierImpl(objectId);
    }
    else if (type == CPAObjectType.SERVICE_USER)
    {
      cpaObject = new ServiceUserImpl(objectId);
    }
    else if (type == InternalCPAObjectType.MODULE_SEQUENCE)
    {
      cpaObject = new ModuleSequenceImpl(objectId);
    }
    else if (type == CPAObjectType.MODULE_CONFIG)
    {
      cpaObject = new ModuleConfigImpl(objectId);
    }
    else if (type == InternalCPAObjectType.MAPPING)
    {
      cpaObject = new MappingImpl(objectId, true);
    }
    else if (type == InternalCPAObjectType.MAPPING_ARCHIVE)
    {
      cpaObject = new MappingArchiveImpl(objectId, true);
    }
    else if (type == InternalCPAObjectType.MAPPING_STEP)
    {
      cpaObject = new MappingStepImpl(objectId);
    }
    else if (type == InternalCPAObjectType.INTERFACE_MAPPING)
    {
      cpaObject = new InterfaceMappingImpl(objectId);
    }
    else if (type == InternalCPAObjectType.SWCV_RELATION)
    {
      cpaObject = new SWCVRelationImpl(objectId);
    }
    else if (type == InternalCPAObjectType.EXTRACTOR)
    {
      cpaObject = new ExtractorImpl(objectId);
    }
    else if (type == InternalCPAObjectType.RECEIVER_CONFIGURATION)
    {
      cpaObject = new ReceiverConfigurationImpl(objectId);
    }
    else if (type == InternalCPAObjectType.INTERFACE_DETERMINATION)
    {
      cpaObject = new InterfaceDeterminationImpl(objectId);
    }
    else if (type == InternalCPAObjectType.CONDITION_FRAGMENT)
    {
      cpaObject = new ConditionFragmentImpl(objectId);
    }
    else if (type == InternalCPAObjectType.RECEIVER_IN_ASSIGNMENT)
    {
      cpaObject = new ReceiverInAssignmentImpl(objectId);
    }
    else if (type == InternalCPAObjectType.RECEIVER_ASSIGNMENT)
    {
      cpaObject = new ReceiverAssignmentImpl(objectId);
    }
    else if (type == InternalCPAObjectType.NAMESPACE_MAPPING)
    {
      cpaObject = new NamespaceMappingImpl(objectId);
    }
    else if (type == InternalCPAObjectType.A1O_PROPS)
    {
      cpaObject = new A1ObjectPropertiesImpl(objectId);
    }
    else if (type == InternalCPAObjectType.INTERFACE)
    {
      cpaObject = new InterfaceImpl(objectId);
    }
    else if (type == InternalCPAObjectType.PARAMETERMAPPING)
    {
      cpaObject = new ParamMappingCPAObjectImpl(objectId);
    }
    else if (type == InternalCPAObjectType.ESRPARAMETERMAPPING)
    {
      cpaObject = new ESRParamMappingObjectImpl(objectId);
    }
    else if (type == InternalCPAObjectType.ALERT_CONSUMER)
    {
      cpaObject = new AlertConsumerImpl(objectId);
    }
    else if (type == InternalCPAObjectType.HEADER_RULE)
    {
      cpaObject = new HeaderRuleImpl(objectId);
    }
    else if (type == InternalCPAObjectType.IFLOW_ALERT_RULE)
    {
      cpaObject = new IntegrationFlowRuleImpl(objectId);
    }
    else if (type == InternalCPAObjectType.CONFIGURATION_SCOPE)
    {
      cpaObject = new ConfigurationScopeImpl(objectId);
    }
    else if (type == InternalCPAObjectType.CONFIGURATION_PROPERTY)
    {
      cpaObject = new ConfigurationPropertyImpl(objectId);
    }
    else if (type == InternalCPAObjectType.IFLOW_DESCRIPTION)
    {
      cpaObject = new IFlowDescriptionImpl(objectId);
    }
    else if (type == InternalCPAObjectType.SVC_IF_DEFINITION)
    {
      cpaObject = new ServiceInterfaceDefinitionImpl(objectId);
    }
    else if (type == InternalCPAObjectType.MAP_RECV_DETERMINATION)
    {
      cpaObject = new MappingRecvDeterminationImpl(objectId);
    }
    else
    {
      // Unlike the ResultSet overload, the message here carries both the requested id and the
      // type.
      String error = "Could not create object with id=[" + objectId + "] of type: "+ type +
                     " Object type is not SUPPORTED!";
      CPAObjectException cpaException = new CPAObjectException(error);
      throw cpaException;
    }

    // Unchecked conversion suppressed by the annotation above; no runtime check happens at this
    // point.
    return (E) cpaObject;
  }
  
  /**
   * Creates the object by id, then attaches the supplied alternative and partial cache keys, which
   * getAlternativeCacheKeys and getPartialCacheKeys will later return. The type is taken as a raw
   * CPAObjectType, so the result is typed only as CPAObject.
   */
  public static CPAObject create(CPAObjectType type, String objectId, String[] altkeys, String[] partialKeys) throws CPAException
  {
    // Delegates construction to the id-based factory, so unsupported types throw there before any
    // key is set; the cast requires the built class to be a CPAObjectImpl.
    CPAObjectImpl obj = (CPAObjectImpl)CPAObjectAccessor.create(type, objectId);
    // The keys are set only after construction succeeds.
    obj.setAlternativeCacheKeys(altkeys);
    obj.setPartialCacheKeys(partialKeys);
    // Returns the same instance the factory built, now carrying the given alternative and partial
    // keys.
    return obj;
  }


}
