package com.sap.mdi.ddtypes;

import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoParameterList;
import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoStructure;
import com.sap.mdi.jco.JcoTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class DDDomain extends DDObject implements IDDCacheableObject {
	DDFactory factory = null;
	JcoRecord dfies = null;
	String domname = null;
	String type = null;
	int length = 0;
	String convexit = null;
	ArrayList enumeration = null;
	/**
	 * Fixed values are cached per SAP language key so each language calls DD_DOMA_GET once.
	 */
	HashMap<String, ArrayList<DDFixedValue>> fixedValueCache = null; // language -> fixed values

	public DDDomain(DDFactory factory, String domname, JcoRecord dfies) {
		super(factory);
		this.factory = factory;
		// The DFIES record is kept because the fixed-value iterator later reads its LANGU.
		this.dfies = dfies;
		
		this.domname = domname;
		this.convexit = dfies.getString("CONVEXIT");
		
		DDBuiltInType builtInType = new DDBuiltInType(dfies);
		setChild(builtInType);
		builtInType.setParent(this);
		
		setName(domname);
	}

	public String getDomname() {
		return domname;
	}

	/**
	 * Returns the conversion exit associated with this domain.
	 * @return Conversion exit.
	 **/
	public String getConversionExit() {
		return convexit;
	}

	/**
	 * Allows callers to iterate over a domain's list of
	 * fixed values.
	 * @return An iterator over a domain's list of fixed values.
	 */
	public Iterator fixedValuesIterator() {
		// Double-checked so the values load once; the field is not volatile, so this relies on
		// getFixedValues returning a fully built list.
		if (enumeration == null) {
			synchronized(this) { // load the fixed values only once
		if (enumeration == null) {
					enumeration = getFixedValues(dfies.getString("LANGU"));
				}
			}
		}
		// Null, not an empty iterator, when the values could not be fetched; the load is then
		// tried again on the next call.
		if (enumeration == null) return null;
		return enumeration.iterator();
	}
	
	public void save(String langu) {
		this.getFactory().saveToCache(this.getName(), this, langu);
	}
		
	public ArrayList getFixedValues(Locale locale) {
		String language = factory.getSAPLang(locale);
		return this.getFixedValues(language);
	}
	
	/**
	 * Returns the fixed domain values associated with this domain.
	 * Each element of the ArrayList is an object of type DDFixedValue.
	 * @return Array of DDFixedValue objects - the fixed values associated with the domain.
	 **/
	private ArrayList getFixedValues(String language) {
		JcoFunction function;
		
		DDFixedValue fixedValue = null;
		ArrayList<DDFixedValue> enumeration = new ArrayList<DDFixedValue>();

		// Check if enumeration is already in the cache
		if (this.fixedValueCache != null && fixedValueCache.containsKey(language)) {
			return this.fixedValueCache.get(language);
		}
		
		function = this.factory.getFunction("DD_DOMA_GET");
		// Failures return null and are not cached, so a later call tries again.
		if (function == null) return null;
		
		JcoParameterList input = function.getImportParameterList();
		input.setValue(this.domname, "DOMAIN_NAME");
		JcoStructure dcdomaget = input.getStructure("GET_STATE");
		dcdomaget.setValue("A", "DOMA");
		input.setValue(dcdomaget, "GET_STATE");
		input.setValue(language, "LANGU");

		if (!factory.execute(function)) return null;

		JcoParameterList export = function.getExportParameterList();
		JcoRecord dd01v = export.getStructure("DD01V_WA_A");
		
		JcoParameterList tableExport = function.getTableParameterList();
		JcoTable dd07v = tableExport.getTable("DD07V_TAB_A");
		
		// Reading the function result replaces the domain name, type and length with the values
		// the system returns.
		this.domname = dd01v.getString("DOMNAME");
		this.type = dd01v.getString("DATATYPE");
		this.length = dd01v.getInt("LENG");
			
		for (int i=0; i<dd07v.getNumRows(); i++) {
			dd07v.setRow(i);
			fixedValue = new DDFixedValue(dd07v.getString("DOMVALUE_L"), dd07v.getString("DOMVALUE_H"), dd07v.getString("DDTEXT"));
			enumeration.add(fixedValue);
		}
	
		if (this.fixedValueCache == null) this.fixedValueCache = new HashMap<String, ArrayList<DDFixedValue>>();
		this.fixedValueCache.put(language, enumeration);
			
		return enumeration;		
	}


}
