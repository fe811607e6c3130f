/*
 * Converts the value at the current position of its first argument iterator into a mapped value.
 * Parameters set through setParameter decide which path is used. When the source namespace is
 * "newInterfaceFunction", the lookup goes through XIVMService using the two IFIdentifierImpl
 * objects. In every other case it goes through KeyMappingService using the two Representation
 * objects. Each result is cached per position: gotoNextValue and gotoNextContext clear the cache,
 * and getValue fills it again lazily. Agency names listed in predefined are replaced once, just
 * before the first value is mapped, with the matching value from the input header.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.ib.bom.flib.types.ValueMappingStrategy;
import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mapping.key.IRepresentation;
import com.sap.aii.mapping.key.KeyMappingService;
import com.sap.aii.mapping.value.api.IFIdentifier;
import com.sap.aii.mapping.value.api.ValueMappingException;
import com.sap.aii.mapping.value.api.XIVMService;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.HashMap;
import java.util.Map;

public class ValueMapping extends AResIterator
{
  /**
   * Agency parameter values that are looked up in the input header instead of being used
   * literally. Each key maps to the header key of the same name.
   */
  public static final Map predefined = new HashMap();
  static
  {
    predefined.put("SenderParty", "SenderParty");
    predefined.put("SenderService", "SenderService");
    predefined.put("ReceiverParty", "ReceiverParty");
    predefined.put("ReceiverService", "ReceiverService");
  }
  
  /**
   * Shared by every instance and used for every lookup on the non-"newInterfaceFunction" path.
   */
  private static final KeyMappingService kms = KeyMappingService.getInstance();
  private static final Logger logger = Logger.getLogger(ValueMapping.class);

  //Inner classes
  public static class Representation implements IRepresentation
  {
    /**
     * Only key changes from value to value; system comes from the header, and namespace and
     * objtype come from setParameter.
     */
    public String system, objtype, namespace, key;

    public String getSystem()
    {
      return system;
    }

    public String getNamespace()
    {
      return namespace;
    }

    public String getObjectType()
    {
      return objtype;
    }

    public String getKey()
    {
      return key;
    }
    
    public void setKey(String akey)
    {
       key = akey;
    }

    /**
     * Always false, whatever the key.
     */
    public boolean isDuplicate()
    {
      return false;
    }
    public String toString(){
          return "System=" + system + " namespace=" + namespace+" objtype="+objtype + " key="+key;
  }
  }

  /**
   * Source or target identifier for XIVMService.executeMapping. context is set for both sides at
   * once, while agency and schema come from the 1 or 2 parameters.
   */
  public static class IFIdentifierImpl implements IFIdentifier
  {
    public String agency, schema, context;

    public String getContext()
    {
      return context;
    }

    public String getAgency()
    {
      return agency;
    }

    public String getScheme()
    {
      return schema;
    }
    
    public String toString(){
    	return "[" + context + "," + agency +  "," + schema + "]";
    }

  }
  private Representation dst = new Representation();
  private IFIdentifierImpl dstId = new IFIdentifierImpl();
  
  /**
   * Set by init so that agency resolution runs only once per instance.
   */
  private boolean inited = false;
  private Map sapParams;
  private Representation src = new Representation();
  private IFIdentifierImpl srcId = new IFIdentifierImpl();
  private AbstractTrace trace;
  private boolean xi30interface = false;
  private ValueMappingStrategy strategy;
  private String vmdefault;
  
    /**
     * Both are valid only for the current iterator position. valueCached tells getValue whether
     * lastValue can be returned without another lookup.
     */
    private String lastValue = null;
  private boolean valueCached = false;

  /**
   * src.system is read from the SenderService header entry and dst.system from ReceiverService. A
   * missing entry leaves the field null.
   */
  public ValueMapping(GlobalContainer global)
  {
    super(global);
    //Source
    sapParams = global.getInputHeader().getAll();
    src.system = (String) sapParams.get("SenderService");
    //Destination
    dst.system = (String) sapParams.get("ReceiverService");

    trace = global.getTrace();
  }

  /**
   * Calling this repeatedly at one position runs at most one lookup.
   */
  public Object getValue() throws StreamTransformationException
  {
    if (!valueCached)
      cacheValue();
    return lastValue;
  }

  private void cacheValue() throws StreamTransformationException
  {
    // Done here rather than in the constructor, so that agencies already set by setParameter are
    // the ones resolved.
    init();
    Object key = args[0].getValue();
    // null, suppressed and nil values are passed through unmapped
    if (null == key
        || "_sUpPresSeD_".equals(key)
        || "_!xSi#NiL$_".equals(key))
      lastValue = (String) key;
    else
    {

      src.key = key.toString();
      // The unmapped key is the fallback result, and it is kept whenever a lookup fails without
      // throwing and without a default.
      lastValue = src.key;
      if (xi30interface)
      {
        try {
          
          // On failure, EXCEPTION rethrows and USE_DEFAULT returns vmdefault. Any other or null
          // strategy leaves the source key in place.
          lastValue = XIVMService.executeMapping(srcId, dstId, src.key);
          
        } catch (ValueMappingException  ex) {
          
          if (strategy == ValueMappingStrategy.EXCEPTION)
                throw new StreamTransformationException(RB_Functions.VALUE_MAPPING_NOT_FOUND(key).toString(),ex);           
              else if (strategy == ValueMappingStrategy.USE_DEFAULT)
                    lastValue = vmdefault;                  
        } 
      
      }
      else
         try{
             lastValue = kms.query(src, dst);
         }
          catch(Exception ex){
              // A failed key lookup is not fatal. The pair is logged, added to the trace when one
              // exists, and the source key is returned.
              String message = "Key mapping from " + src + " to " + dst + " has not been performed";
              logger.warning(message, ex);
              if(trace != null) trace.addWarning(message);

          }
    	// This is an identity check that holds while lastValue is still the very src.key instance
    	// set above, as after a failed lookup that kept the key.
    	if(lastValue == src.key) logger.warning("ValueMapping.java- using the use key option");  
    }
      valueCached = true;
  }

  /**
   * The cache is invalidated only when the advance did not land on a context change. At a context
   * change the previous value stays cached.
   */
  public void gotoNextValue() throws StreamTransformationException
  {
    super.gotoNextValue();
    if (!isContextChanged())
      valueCached = false;
  }

  /**
   * A new context starts with no value and no cache.
   */
  public void gotoNextContext() throws StreamTransformationException

  {
    super.gotoNextContext();
    lastValue = null;
    valueCached = false;
  }

  public void setParameter(String _name, Object _value)
  {
    if ("srcns".equals(_name))
    {
      src.namespace = _value.toString();
      // Only this exact namespace selects the XIVMService path. Setting srcns again can switch
      // back.
      if ("newInterfaceFunction".equals(src.namespace))
        xi30interface = true;
      else
        xi30interface = false;
    }
    else if ("srctype".equals(_name)) src.objtype = _value.toString(); else if ("dstns".equals(_name)) dst.namespace =
    _value.toString(); else if ("dsttype".equals(_name)) dst.objtype = _value.toString(); else if ("context".equals(_name))
    {
    	// One context value is shared by source and target identifiers.
    	srcId.context = _value.toString(); dstId.context = _value.toString(); }
    else if ("agency1".equals(_name)) srcId.agency = _value.toString(); else if ("schema1".equals(_name)) srcId.schema =
    _value.toString(); else if ("agency2".equals(_name)) dstId.agency = _value.toString(); else if ("schema2".equals(
    _name)) dstId.schema = _value.toString(); 
    else if ("vmstrategy".equals(_name))
        strategy = (ValueMappingStrategy)_value;
    else if ("vmdefault".equals(_name))
        vmdefault = (String)_value;

    
    // Every parameter, whether recognised here or not, is also forwarded to the superclass.
    super.setParameter(_name, _value);
  }

  /**
   * For example, "SenderParty" returns the header's SenderParty value or "no value for constant
   * SenderParty" when absent. An unlisted s such as "X" is returned unchanged.
   */
  private String getAgency(String s)
  {
    if (predefined.containsKey(s))
    {
      String res = (String) sapParams.get(predefined.get(s));
      if (res == null)
        res = "no value for constant " + s;
      return res;
    }
    return s;
  }

  private void init()
  {
    if (inited)
      return;
    inited = true;
    srcId.agency = getAgency(srcId.agency);
    dstId.agency = getAgency(dstId.agency);
  }
}
