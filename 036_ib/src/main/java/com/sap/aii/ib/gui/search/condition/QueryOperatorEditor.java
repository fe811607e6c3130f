package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.search.misc.AttributeKey;
import com.sap.aii.ib.gui.search.register.SearchHelpAttributeInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.utilxi.functor.api.ITransformer;
import com.sap.aii.utilxi.swing.toolkit.IbDefaultListCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.JComboBoxExt;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 	Class is used to create combo box for QueryCondition operator.
 */

public class QueryOperatorEditor extends JComboBoxExt implements AttributeEditor {
	
	/**
	 * Static map for operators mapping
	 */
	public final static Map<String, String> operatorMap = new HashMap<String, String>(); 

	/**
	 * Map which stores all operator categories map
	 */
	private final static Map<String, String[]> operatorCategories = new HashMap<String, String[]>(); 
	
	/**
	 * Static operator categories arrays
	 */
	private final static String[] defaultCategory = new String [] {  
						"LIKE", "EQ", "GE", "GT", 
						"LE", "LT", "BETWEEN", 
						"NOT_BETWEEN", "NOT_EQ", "NOT_LIKE"};   
	/**
	 * Category arrays list the operators allowed per category, in the order given.
	 */
	private final static String[] enumCategory = new String [] {  
						"EQ", "NOT_EQ"};   
	private final static String[] dateTimeCategory = new String [] {  
						"EQ", "BETWEEN", "LE", "GE"};  
	private final static String[] onlyEqualCategory = new String [] {"EQ"};
	
	/**
	 * Static reference to the operator categories
	 */
	public final static String DEFAULT_CATEGORY = "default";
	public final static String ENUM_CATEGORY = "enumeration";
	public final static String DATETIME_CATEGORY = "datetime";
	public final static String ONLY_EQUAL_CATEGORY = "onlyEqual";
	
	/**
	 * Initiate static map with mapping operator -> displayed operator
	 *
	 */
	static {				
		
		operatorMap.put("BETWEEN", "BETWEEN"); // NUC
		operatorMap.put("EQ", "=");
		operatorMap.put("GE", "\u2265");		
		operatorMap.put("GT", ">");        
		operatorMap.put("LE", "\u2264");		
		operatorMap.put("LIKE", "LIKE"); // NUC
		operatorMap.put("LT", "<");        
		operatorMap.put("NOT_BETWEEN", "NOT BETWEEN"); // NUC
		operatorMap.put("NOT_EQ", "\u2260");       		
		operatorMap.put("NOT_LIKE", "NOT LIKE"); // NUC
		// IS_NULL and IS_NOT_NULL have labels but appear in no category array.
		operatorMap.put("IS_NULL", "IS NULL"); //NUC
		operatorMap.put("IS_NOT_NULL", "IS NOT NULL");//NUC
		
		operatorCategories.put(DEFAULT_CATEGORY, defaultCategory);		
		operatorCategories.put(ENUM_CATEGORY, enumCategory);
		operatorCategories.put(DATETIME_CATEGORY, dateTimeCategory);
		operatorCategories.put(ONLY_EQUAL_CATEGORY, onlyEqualCategory);
	}
	
	/* Default Constructor */
	public QueryOperatorEditor(){
		super();			
		// Items stay internal names such as "GE"; only the rendering goes through operatorMap.
		// getSelectedItem therefore returns the internal name.
		this.setRenderer(new IbDefaultListCellRenderer("", new ITransformer<String,String>(){
			public String transform( String pInput ) {
				return operatorMap.get(pInput);				
			}
		}));		
	}
			
	public Object getAttributeValue() {
		return getSelectedItem();
	}

	public void setAttributeValue(Object value_) {
		setSelectedItem(value_);
	}
	
	/**
	 * Fills the combobox with the operators of the attribute.
	 * Gets the list of operators, given the xiTypeId and attributeId from the attributeKey.
	 * @param attributeKey_ Represents the objectType/attributeId pair.
	 */
	public void setAttribute(AttributeKey attributeKey_) {
	    // Cleared first so operators of the previously edited attribute do not remain.
	    this.removeAllItems();
		XiTypeId objectType = attributeKey_.objectType;
		String attributeId = attributeKey_.attributeId;
		SearchHelpAttributeInformation info = SearchHelpInformationProvider.getAttributeInformation(objectType, attributeId);		
		Collection queryOperators = info.getQueryOperators();		
		for(Iterator i = queryOperators.iterator(); i.hasNext(); ){
			String operator = (String) i.next();
			this.addItem(operator);
		}		
		// The popup is as tall as the operator list, so all operators show without scrolling.
		this.setMaximumRowCount(queryOperators.size());		
	}
}
