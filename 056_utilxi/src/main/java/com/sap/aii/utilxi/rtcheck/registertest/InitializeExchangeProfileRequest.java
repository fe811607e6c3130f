package com.sap.aii.utilxi.rtcheck.registertest;

import com.sap.aii.utilxi.grmg.GrmgComponent;
import com.sap.aii.utilxi.grmg.GrmgProperty;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * An InitializeExchangeProfileRequest instructs the test application to initialize an exchange
 * profile from either the open sections of an Exchange Profile or from a file.
 */
public class InitializeExchangeProfileRequest extends RegisterTestRequest {
	public static final String SECTION_NAME = "sectionName";
	public static final String INIT_FROM_FILE = "initFromFile";
	public static final String FILE_NAME = "fileName";

	/**
	 * @throws javax.xml.parsers.ParserConfigurationException
	 * @throws java.io.IOException
	 * @throws org.xml.sax.SAXException
	 */
	public InitializeExchangeProfileRequest()
		throws ParserConfigurationException, IOException, SAXException {
	}
	
	/**
	 * @param dom
	 */
	public InitializeExchangeProfileRequest(Document dom) {
		super(dom);
	}
	
	/**
	 * @param xmlStream
	 * @throws javax.xml.parsers.ParserConfigurationException
	 * @throws java.io.IOException
	 * @throws org.xml.sax.SAXException
	 */
	public InitializeExchangeProfileRequest(InputStream xmlStream)
		throws ParserConfigurationException, IOException, SAXException {
		super(xmlStream);
	}
	
	/**
	 * Sets the names of the open sections in the Exchange 
	 * Profile currently being processed by the API component.
	 * 
	 * @param sectionNames  The open sections' names.
	 */
	public void setOpenSections(String[] sectionNames) {
		// Every SECTION_NAME property is dropped before the new ones are added, so the request
		// holds exactly the given names and no duplicates from earlier calls.
		GrmgComponent comp = getDefaultComponent();
		
		// Remove all of the previous SECTION_NAME properties.
		Iterator propertiesIter = comp.getProperties().iterator();
		
		// The scan keeps going after a match because several SECTION_NAME properties can be
		// present; this depends on removeProperty not upsetting the running iterator.
		while (propertiesIter.hasNext()) {
			GrmgProperty currProperty = (GrmgProperty)propertiesIter.next();
			
			if (SECTION_NAME.equals(currProperty.getName())) {
				comp.removeProperty(currProperty);
			}
		}

		// Add all of the new SECTION_NAME properties.
		for (int i = 0; i < sectionNames.length; i++) {
			comp.addProperty(SECTION_NAME, sectionNames[i]);
		}
	}
	
	/**
	 * Returns the names of all the open sections in the Exchange 
	 * Profile currently being processed by the API component.
	 */
	public String[] getOpenSections() {
		ArrayList sectionNames = new ArrayList();
		GrmgComponent comp = getDefaultComponent();

		// A null property list gives an empty array, never null.
		ArrayList allProperties = comp.getProperties();
		
		if (allProperties != null) {
			Iterator propertiesIter = allProperties.iterator();
			
			while (propertiesIter.hasNext()) {
				GrmgProperty currProperty = (GrmgProperty)propertiesIter.next();
				
				if (SECTION_NAME.equals(currProperty.getName())) {
					// Names come back in stored property order, which is the order setOpenSections
					// added them.
					sectionNames.add(currProperty.getValue());
				}
			}            
		}
		return (String[])sectionNames.toArray(new String[sectionNames.size()]);
	}


	/**
	 * Sets the initFromFile flag to the value specified.
	 * 
	 * @param openFromFile  The flag's value.
	 */
	public void setInitFromFile(boolean openFromFile) {
		GrmgComponent comp = getDefaultComponent();
		
		// Remove any previous INIT_FROM_FILE property.
		Iterator propertiesIter = comp.getProperties().iterator();
		
		while (propertiesIter.hasNext()) {
			GrmgProperty currProperty = (GrmgProperty)propertiesIter.next();
			
			// Only the first match is removed because this setter keeps at most one INIT_FROM_FILE
			// property.
			if (INIT_FROM_FILE.equals(currProperty.getName())) {
				comp.removeProperty(currProperty);
				break;
			}
		}

		// Stored as the text "true" or "false", which getInitFromFile reads back.
		comp.addProperty(INIT_FROM_FILE, new Boolean(openFromFile).toString());		
	}
	
	/**
	 * Returns the value of the initFromFile flag. 
	 */
	public boolean getInitFromFile() {
		// Defaults to false when the property is absent; any value other than "true" (any case) is
		// also read as false.
		boolean initFromFile = false;
		GrmgComponent comp = getDefaultComponent();
		
		String initFromFileString = comp.getPropertyValue(INIT_FROM_FILE);
        
		if (initFromFileString != null) {
			initFromFile = Boolean.valueOf(initFromFileString).booleanValue();
		}
        
		return initFromFile;
	}
    
    
	/**
	 * Sets the fileName to the value specified.
	 * 
	 * @param fileName  The Exchange Profile file's name.
	 */
	public void setFileName(String fileName) {
		GrmgComponent comp = getDefaultComponent();
		
		// Remove any previous FILE_NAME property.
		Iterator propertiesIter = comp.getProperties().iterator();
		
		while (propertiesIter.hasNext()) {
			GrmgProperty currProperty = (GrmgProperty)propertiesIter.next();
			
			// Only the first match is removed because this setter keeps at most one FILE_NAME
			// property.
			if (FILE_NAME.equals(currProperty.getName())) {
				comp.removeProperty(currProperty);
				break;
			}
		}

		comp.addProperty(FILE_NAME, fileName);
	}
	
	/**
	 * Returns the fileName value. 
	 */
	public String getFileName() {
		GrmgComponent comp  = getDefaultComponent();
		// Returns whatever getPropertyValue gives when no file name has been set.
		return comp.getPropertyValue(FILE_NAME);
	}
}
