/*
 * Extends the Jettison mapping configuration with the settings this adapter's JSON and XML
 * conversion reads. These are the key for element text, per-element type, array and default rules,
 * name rename maps in each direction, and whether and how an XML declaration is written.
 * Namespaces are set to ignored on construction. configureNamespaces and configureElements read
 * one row per entry by fixed column names, check each row, and store the result only after the
 * whole table passes; a null table leaves that setting as it was. The name tables are replaced
 * whole, and a null one gives an empty map.
 */
package com.sap.aii.adapter.rest.ejb.json;

import com.sap.aii.adapter.rest.ejb.util.ConfigParameter;
import com.sap.aii.adapter.rest.ejb.util.ParameterValueException;
import com.sap.aii.af.service.cpa.TableData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.codehaus.jettison.mapped.Configuration;

/**
 * <pre>
 * Class to configure JSON transformation.
 * </pre>
 */
public class CustomConfiguration extends Configuration {
	/**
	 * Key under which element text is written next to attributes; it defaults to $, and
	 * setAttributeValueTag never lets it become empty.
	 */
	private String attributeValueTag_ = "$";
    private List<ElementMetdata> metadata_ = new ArrayList<ElementMetdata>();
    /**
     * Rename maps keyed by the source name; the factory hands xmlToJsonName to the writer only
     * when doXMLtoJSONNameConversion is true.
     */
    private HashMap<String, String> xmlToJsonName = new HashMap<String, String>();
    private HashMap<String, String> jsonToXmlName = new HashMap<String, String>();
    /**
     * The XML declaration is off by default, with version 1.0 and encoding UTF-8.
     */
    private boolean doWriteXMLDeclaration_ = false;
    private String xmlDeclVersion_ = "1.0";
    private String xmlDeclEncoding_ = "UTF-8";
	
    private boolean doXMLtoJSONNameConversion = false;
    private boolean jsonToXMLConversion = false;
    
    public boolean doJsonToXMLNameConversion() {
		return jsonToXMLConversion;
	}

	public void setJsonToXMLNameConversion(boolean jsonToXMLConversion) {
		this.jsonToXMLConversion = jsonToXMLConversion;
	}

	public boolean doXMLtoJSONNameConversion(){
    	return doXMLtoJSONNameConversion;
    }
    
    public void setXMLtoJSONNameConversion(boolean doXMLtoJSONConversion){
    	this.doXMLtoJSONNameConversion = doXMLtoJSONConversion;
    }
    
    public CustomConfiguration(){
    	super();
    	// namespaces are always ignored
    	this.setIgnoreNamespaces(true);
    }
    
	/**
	 * A null or empty key switches on suppressed at-attributes and falls back to the key @, so the
	 * parent never holds an empty key. Any other key switches suppression off and is used as
	 * given.
	 */
	@Override
	public void setAttributeKey(String attributeKey) {
		if (ConfigParameter.isNullOrEmpty(attributeKey)){
	    	this.setSupressAtAttributes(true);
	    	super.setAttributeKey("@");
		} else {
	    	this.setSupressAtAttributes(false);
			super.setAttributeKey(attributeKey);
		}
	}
	
    public String getAttributeValueTag() {
        return attributeValueTag_;
    }

    /**
     * parameterName only labels the exception, so the message names the configuration field that
     * was empty.
     */
    public void setAttributeValueTag(String parameterName, String attributeValueTag) throws ParameterValueException {
    	if (ConfigParameter.isNullOrEmpty(attributeValueTag)){
    		throw new ParameterValueException(parameterName, "Parameter must not be empty.");
    	}
    	
        attributeValueTag_ = attributeValueTag;
    }   
    
    
    public void setElementMetadata(List<ElementMetdata> metadata) {
    	metadata_ = metadata;
    }   
    
    /**
     * Replaces a null list, as left by setElementMetadata(null), with a new empty one, so callers
     * never get null.
     */
    public List<ElementMetdata> getElementMetadata() {
    	if (metadata_ == null){
    		metadata_ = new ArrayList<ElementMetdata>();
    	}
    	return metadata_;
    }   
    
    public void setWriteXMLDeclaration( boolean doWriteDeclaration) {
    	doWriteXMLDeclaration_ = doWriteDeclaration;
    }
    public void setWriteXMLDeclarationVersion( String version) {
    	xmlDeclVersion_ = version;
    }
    
    public void setWriteXMLDeclarationEncoding( String encoding) {
    	xmlDeclEncoding_ = encoding;
    }
    
    public boolean doWriteXMLDeclaration(){
    	return doWriteXMLDeclaration_;
    }
    
    public String getXMLDeclarationEncoding() {
    	return xmlDeclEncoding_;
    }
    
    public String getXMLDeclarationVersion() {
    	return xmlDeclVersion_;
    }
    
    /**
     * Maps each trimmed XML namespace to its trimmed JSON prefix. A missing prefix becomes "", and
     * a namespace given twice keeps the prefix from the later row.
     */
    public void configureNamespaces(String tableName, TableData tableData) throws EmptyXMLNSException {

        if (tableData != null) {

        	Map <String, String> nsMap = new HashMap<String, String>();
            for (int i = 0; i < tableData.getRowCount(); i++) {
                TableData.Row row = tableData.getRow(i);

                String nsXML = row.getFieldValue("XML Namespace");
                String nsJSON = row.getFieldValue("JSON Prefix");
                
                // An empty namespace stops the whole table and is reported with the zero-based row
                // index i; no namespaces are set.
                if (ConfigParameter.isNullOrEmpty(nsXML)){
                	throw new EmptyXMLNSException(tableName, i);
                }
                
                if (ConfigParameter.isNullOrEmpty(nsJSON)){
                	nsJSON = "";
                }

                nsMap.put(nsXML.trim(), nsJSON.trim());

            }
            
            
            this.setXmlToJsonNamespaces(nsMap);
        }
    }  

    /**
     * Builds one ElementMetdata per row and installs the list only after every row passes, so a
     * failing row leaves the earlier metadata in place. Row numbers in these exceptions are
     * one-based.
     */
    public void configureElements(String tableName, TableData table) throws InvalidXMLDatatypeException, DuplicateXMLElementRuleException, NoBooleanValueException, ParameterValueException {

        if (table != null) {

            List<ElementMetdata> metadata = new ArrayList<ElementMetdata>();
            List<QName> qNames = new ArrayList<QName>();

            for (int i = 0; i < table.getRowCount(); i++) {
                TableData.Row row = table.getRow(i);

                String prefix = row.getFieldValue("XML Prefix");
                String ns = row.getFieldValue("XML Namespace");
                String local = row.getFieldValue("XML Tag Name");
                String type = row.getFieldValue("Data Type");
                String deflt =  row.getFieldValue("Default");
                boolean isArray = false;
                
                String arrayParameterValue =  row.getFieldValue("Array Type");
                
                // An empty Array Type means not an array; any other value must pass isBoolean
                // before it is converted.
                if (ConfigParameter.isNullOrEmpty(arrayParameterValue)){
                	isArray = false;
                } else {
                	if (!ConfigParameter.isBoolean(arrayParameterValue)){
                        throw new NoBooleanValueException(tableName, i+1, "Array Type");
                	}
                	
                	isArray = ConfigParameter.convertToBoolean("Array Type", row.getFieldValue("Array Type")); 
                }
               
                // An empty data type is allowed and skips the check.
                if (!ConfigParameter.isNullOrEmpty(type) && !ElementMetdata.isValidDataType(type)) {
                    throw new InvalidXMLDatatypeException(tableName, i+1, type);
                }
                
                // A null prefix is stored as empty. QName equality ignores the prefix, so two rows
                // with the same namespace and tag name but different prefixes count as duplicates.
                QName qname = new QName(ns, local, prefix == null ? "" : prefix);
                
                if (qNames.contains(qname)){
                	throw new DuplicateXMLElementRuleException(tableName, i+1, qname.toString());
                }

                metadata.add(new ElementMetdata(qname).type(type).isArray(isArray).deflt(deflt));
                qNames.add(qname);
            }

            this.setElementMetadata(metadata);
        }
    }    
    
    
    public HashMap<String,String> getXmlToJsonName(){
    	return xmlToJsonName;
    }
    
    /**
     * Replaces the whole map and never merges; tableName is not read.
     */
    public void setXmlToJsonName(String tableName, TableData table){
    	this.xmlToJsonName = getTableData(table);
    }
   
    public HashMap<String,String> getJsonToXmlName(){
    	return jsonToXmlName;
    }
    
    public void setJsonToXmlName(String tableName, TableData table){
    	this.jsonToXmlName  = getTableData(table);
    }
    
    /**
     * Reads the key and value columns into a new map. A null table gives an empty map, and a
     * repeated key keeps the later row's value.
     */
    private HashMap<String,String> getTableData(TableData table){
    	HashMap<String,String> map = new HashMap<String, String>();
    	if (table!=null){
    		int rowCount = table.getRowCount();
    		for (int i = 0; i < rowCount; i++) {
                TableData.Row row = table.getRow(i);
                String xmlName  = row.getFieldValue("column.elementNameConvKey");
                String jsonName = row.getFieldValue("column.elementNameConvValue");
                map.put(xmlName, jsonName);
    		}
    	}
    	return map;
    }
}
