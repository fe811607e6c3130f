package com.sap.mdi.ddtypes;

import com.sap.mdi.Documentation;
import com.sap.mdi.MetaDataAccessException;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoParameterList;
import com.sap.mdi.jco.JcoRecord;
import com.sap.mdi.jco.JcoStructure;
import com.sap.mdi.jco.JcoTable;

import java.util.HashMap;
import java.util.Locale;

public class DDDataelement extends DDUserDefType {
	DDFactory factory;
	private String datatype = " ";
	private String domname = " ";
	private String memoryid = " ";
	private String logflag = " ";
	private int headlen = 0;
	private int[] scrlen = new int[3];
	private String reptext = " ";
	private String fieldtext = " ";
	private String[] scrtext = new String[3];
	private HashMap<String, DDDataelementTexts> srctexts = null;
	private int outputlen = 0;
	private String lowercase = " ";
	private String sign = " ";
	private String convexit = " ";
	private String valexi = " ";
	private String mac = " ";
	private String f4available = " ";

	/**
	 * Creates a DDDataelement object.
	 * Also creates the child type. But only if we haven't seen it before,
	 * because domains are reused.
	**/
	public DDDataelement(DDFactory factory, JcoRecord x030l, JcoRecord dfies, Locale locale) {
		super(factory, x030l);
		this.factory = factory;

		String tabname = dfies.getString("TABNAME");
		String rollname = dfies.getString("ROLLNAME");

		setLocale(locale);
		// When TABNAME equals ROLLNAME the table name is used, which keeps the case the record
		// gives it.
		if (tabname.equalsIgnoreCase(rollname)) setName(tabname); else setName(rollname);

		this.datatype = dfies.getString("DATATYPE");
		// A REF type gets a reference child and skips the domain and display attributes, leaving
		// them at their blank or zero defaults.
		if (datatype.equalsIgnoreCase("REF")) {
			DDReferenceType referenceType = new DDReferenceType(factory, dfies, dfies.getString("DOMNAME"));
			setChild(referenceType);
			referenceType.setParent(this);
			referenceType.setLocale(locale);
		} else {
			this.domname = dfies.getString("DOMNAME");
			// A blank or empty DOMNAME means the element has no domain, so a built-in type is
			// built from the same record instead.
			if (!domname.trim().equalsIgnoreCase("")) {
				// Domains are shared per name and language, so an existing saved one is reused
				// before a new one is built.
				DDDomain domain = (DDDomain)factory.getSavedDomain(domname, dfies.getString("LANGU"));
				if (domain == null) {
					domain = new DDDomain(factory, domname, dfies);
				}
				// Saving again after a cache hit re-stores the same object under the same name and
				// language.
				domain.save(dfies.getString("LANGU"));
				setChild(domain);
				domain.setParent(this);
			} else {
				DDBuiltInType builtInType = new DDBuiltInType(dfies);
				setChild(builtInType);
				builtInType.setParent(this);
			}
			this.domname = dfies.getString("DOMNAME");
			this.outputlen = dfies.getInt("OUTPUTLEN");
			this.memoryid = dfies.getString("MEMORYID");
			this.logflag = dfies.getString("LOGFLAG");
			this.lowercase = dfies.getString("LOWERCASE");
			this.sign = dfies.getString("SIGN");
			this.convexit = dfies.getString("CONVEXIT");
			this.valexi = dfies.getString("VALEXI");
			this.mac = dfies.getString("MAC");
			this.f4available = dfies.getString("F4AVAILABL");
		}

		// Screen lengths and texts are read for every data type, REF included; index 0, 1, 2 hold
		// short, medium and long.
		scrlen[0] = dfies.getInt("SCRLEN1");
		scrlen[1] = dfies.getInt("SCRLEN2");
		scrlen[2] = dfies.getInt("SCRLEN3");
		this.headlen = dfies.getInt("HEADLEN");
		scrtext[0] = dfies.getString("SCRTEXT_S");
		scrtext[1] = dfies.getString("SCRTEXT_M");
		scrtext[2] = dfies.getString("SCRTEXT_L");
		this.reptext = dfies.getString("REPTEXT");
		this.fieldtext = dfies.getString("FIELDTEXT");
	}

	/**
	 * Creates a DDDataelement object given all its data.
	 * Also creates a built-in child type from the given type, length and decimals.
	**/
	public DDDataelement(DDFactory factory, String rollname, String datatype, int leng, int decimals) {
		// This constructor sets only the factory, name and child; every other attribute keeps its blank or
		// zero default.
		super(factory);
		this.factory = factory;
		setName(rollname);
		
		DDBuiltInType builtInType = new DDBuiltInType(datatype, leng, decimals);
		setChild(builtInType);
		builtInType.setParent(this);
	}	

	public String getDomname() {
		return domname;
	}

	public String getMemoryId() {
		return memoryid;
	}

	public boolean isLogflagSet() {
		return 0 == logflag.compareToIgnoreCase("X");
	}


	public int getHeadlen() {
		return headlen;
	}
	
	/**
	 * Returns the internal array, so callers that change it change this object.
	 */
	public int[] getFieldtextlengths() {
		return scrlen;
	}

	public String getReptext() {
		return reptext;
	}

	public String getReptext(Locale locale) {

		DDDataelementTexts texts = null;
		
		// The texts for all languages are fetched once and then looked up by SAP language key; if
		// the fetch fails the map stays null and is retried on the next call.
		if (this.srctexts == null)  
		{
			this.srctexts = new HashMap<String, DDDataelementTexts>();
			// This assignment replaces the map made on the line before; the loader fills
			// this.srctexts, so that map must exist before the call.
			this.srctexts = getFieldtextsInAllLanguages();
		}
		if (this.srctexts != null) texts = this.srctexts.get(factory.getSAPLang(locale));
		if (texts != null) 
		{
			return texts.getHeading();
		} 
		else
		{
			// Returns an empty string, not null, when no text exists for the language.
			return "";
		}
	}
	

	public String[] getFieldtexts() {
		return scrtext;
	}

	/**
	 * Calls DD_DTEL_GET with language "*" and keys each DD04T row by DDLANGUAGE; a later row with
	 * the same language overwrites an earlier one.
	 */
	private HashMap<String, DDDataelementTexts> getFieldtextsInAllLanguages() {
		JcoFunction function;
		
		
		function = this.factory.getFunction("DD_DTEL_GET");
		// Returns null if the function or its execution is unavailable, which the callers treat as
		// no texts.
		if (function == null) return null;
		
		
		JcoParameterList input = function.getImportParameterList();
		input.setValue(this.getName(), "ROLL_NAME");
		JcoStructure dcdtelget = input.getStructure("GET_STATE");
		dcdtelget.setValue("A", "DTGET");
		input.setValue(dcdtelget, "GET_STATE");
		String language = "*"; // required to read all possible languages
		input.setValue(language, "LANGU");

		if (!factory.execute(function)) return null;
		
		JcoParameterList tableExport = function.getTableParameterList();
		JcoTable dd04t = tableExport.getTable("DD04T_TAB_A");
		
		for (int i=0; i<(dd04t.getNumRows()); i++) {
			dd04t.setRow(i);
			this.srctexts.put(dd04t.getString("DDLANGUAGE"), new DDDataelementTexts(
				dd04t.getString("DDTEXT"),
				dd04t.getString("REPTEXT"),
				dd04t.getString("SCRTEXT_S"),
				dd04t.getString("SCRTEXT_M"),
				dd04t.getString("SCRTEXT_L")));
			
		}
				
		return this.srctexts;
	}
	
	/**
	 * Returns short, medium and long field texts.
	 * @return the full texts under elements 0, 1 and 2 respectively
	 */
	public String[] getFieldtexts(Locale locale) {
		DDDataelementTexts texts;
		// Always returns three entries; all are empty strings when the language has no texts.
		String[] dtelTexts = new String[3];
		
		if (this.srctexts == null) 
		{
			this.srctexts = new HashMap<String, DDDataelementTexts>();
			this.srctexts = getFieldtextsInAllLanguages();
		}		
		texts = null;
		if (this.srctexts != null) texts = this.srctexts.get(factory.getSAPLang(locale));
		if (texts != null) 
		{
			dtelTexts[0] = texts.getShortFieldLabel();
			dtelTexts[1] = texts.getMediumFieldLabel();
			dtelTexts[2] = texts.getLongFieldLabel();
		} 
		else
		{
			dtelTexts[0] = "";
			dtelTexts[1] = "";
			dtelTexts[2] = "";
		}
		return dtelTexts;
	}

	/**
	 * Returns the output length of the data element.
	 * @return The output length of the data element.
	 */
	public int getOutputlen() {
		return outputlen;
	}

	public boolean isLowercaseSet() {
		return 0 == lowercase.compareToIgnoreCase("X");
	}

	public boolean isSignSet() {
		return 0 == sign.compareToIgnoreCase("X");
	}

	public String getConvexit() {
		return convexit;
	}

	public boolean isValexiSet() {
		return 0 == valexi.compareToIgnoreCase("X");
	}

	public boolean hasReference() {
		if (0 == datatype.compareToIgnoreCase("REF")) return true;
		
		return false;
	}
	
	/**
	 * @return True if this data element has a <em>search help</em> assigned to it.
	 **/
	public boolean hasSearchhelp() {
		return mac.equalsIgnoreCase("X");
	}
	
	public boolean hasF4() {
		return this.f4available.equalsIgnoreCase("X");
	}
	
	/**
	 * Get the description not translated.
	 * @return The description associated with the object.
	 */
	public String getDescription() {
		return fieldtext;
	}

	/**
	 * Get the description for the specified language.
	 * @param locale A java Locale object.
	 * @return The description associated with the object.
	 */
	public String getDescription(Locale locale) {
		DDDataelementTexts texts;

		if (this.srctexts == null) 
		{
			this.srctexts = new HashMap<String, DDDataelementTexts>();
			this.srctexts = getFieldtextsInAllLanguages();
		}		
		
		texts = null;
		if (this.srctexts != null) texts = this.srctexts.get(factory.getSAPLang(locale));
		if (texts != null) 
		{
			return texts.getShortDescription();
		} 
		else 
		{
			return "";
		}
	}
	
	/**
	 * Get the documentation (DDIC documentation only) in the user's logon language.
	 * @return The documentation associated with the object.
	 * @exception MetaDataAccessException
	 */
	public Documentation getDocumentation() throws MetaDataAccessException {
		
		Documentation documentation;
		String id = "DE"; // DE = DDIC data element object
		
		// Looks up documentation in the logon language of the user, not in this element's locale.
		String language = this.factory.bof.getUserLogonLanguage();
		
		documentation = this.factory.bof.getDocumentation(id, this.getName(), language);
		
		return documentation;
	}

	/**
	 * Get the documentation (DDIC documentation only) for a given language.
	 * @param language The SAP language key.
	 * @return The documentation associated with the object.
	 * @exception MetaDataAccessException
	 */
	public Documentation getDocumentation(String language) throws MetaDataAccessException {
		
		Documentation documentation;
		String id = "DE"; // DE = DDIC data element object
		
		documentation = this.factory.bof.getDocumentation(id, this.getName(), language);
		
		return documentation;
	}
}
