/*
 * Maps type keys to serializer instances in a static table that is filled once when the class
 * loads. getSerializer looks up a JavaType's key in that table. One instance can serve several
 * keys: "String", "char" and "float" share the string serializer, "int" and "vmstrategy" share the
 * integer one, and "table_def" and "rfcDef" share the reference serializer. An unknown key returns
 * null, so callers must cope with a missing serializer. The private constructor keeps the class
 * from being instantiated.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.ib.bom.flib.JavaType;

import java.util.HashMap;
import java.util.Map;

public class ParamSerializerFactory {
	
	/**
	 * Only the static initializer writes to this map, through the private registerHandler, so
	 * after class loading it is only read.
	 */
	private static Map handlers = new HashMap();

	static {
		StringParamSerializer stringSer = new StringParamSerializer();
    DateFormatParamSerializer dateFormatSer = new DateFormatParamSerializer();
    CalendarPropertiesParamSerializer calendPropsParamSer = new CalendarPropertiesParamSerializer();
    IntParamSerializer intSer = new IntParamSerializer();
    XiReferenceParamSerializer xirefSerializer = new XiReferenceParamSerializer();
    RfcTemplParamSerializer rfTemplSer = new RfcTemplParamSerializer();
    FieldListParamSerializer fieldListSer = new FieldListParamSerializer();
    KeepSSParamSerializer keepSSSer = new KeepSSParamSerializer();
    BooleanParamSerializer boolSer = new BooleanParamSerializer();
    DecimalFormatSerializer dfSer = new DecimalFormatSerializer();
    CCStrategyParamSerializer ccSer = new CCStrategyParamSerializer();
    SortOrderSerializer soSer = new SortOrderSerializer();
    SortComparatorSerializer scSer = new SortComparatorSerializer();
    FixedValuesSerializer fvSer = new FixedValuesSerializer();
    ChannelParamSerializer chSer = new ChannelParamSerializer();
    VMSAgencyParamSerializer vmsaSer = new VMSAgencyParamSerializer();
    VMTAgencyParamSerializer vmtaSer = new VMTAgencyParamSerializer();
    IndexingStrategyParamSerializer indSS = new IndexingStrategyParamSerializer(); 
		
    registerHandler("String", stringSer); 
		
    registerHandler("date_format", dateFormatSer); 
    registerHandler("calend_props", calendPropsParamSer); 
    registerHandler("CCStrategy", ccSer); 
    registerHandler("keepSS", keepSSSer); 
    registerHandler("fixed_values", fvSer); 
    
    registerHandler("bool", boolSer); //$NON-NLS-1$
		registerHandler("char", stringSer); //$NON-NLS-1$
		registerHandler("float", stringSer); //$NON-NLS-1$
		registerHandler("int", intSer); //$NON-NLS-1$
		registerHandler("SortOrder", soSer);
		registerHandler("SortComparator", scSer);
		registerHandler("IndStrategy", indSS);
		
		registerHandler("table_def", xirefSerializer); //$NON-NLS-1$
		registerHandler("rfcTempl", rfTemplSer); //$NON-NLS-1$ 
		registerHandler("rfcDef", xirefSerializer); //$NON-NLS-1$
		registerHandler("field_list", fieldListSer); //$NON-NLS-1$
		registerHandler("decimal_format", dfSer);
		
		registerHandler("vmstrategy", intSer);
		registerHandler("Channel", chSer);
		registerHandler("vmsagency", vmsaSer);
		registerHandler("vmtagency", vmtaSer);
		
	}	
	
	private ParamSerializerFactory() {
		
	}
  
	public static ParamValueSerializer getSerializer(JavaType _javaType) {
		// The lookup is exact and case-sensitive, so "string" would not find the "String" entry.
		String key = _javaType.getKey();
		return (ParamValueSerializer) handlers.get(key);
	}
  
	private static void registerHandler(String _key_string, ParamValueSerializer _serializer) { 
		// A repeated key replaces the earlier serializer, so the last registration wins.
		handlers.put(_key_string, _serializer);
	}

}
