package com.sap.aii.utilxi.rtcheck.registertest;

import com.sap.aii.utilxi.grmg.GrmgComponent;
import com.sap.aii.utilxi.grmg.GrmgDocument;
import com.sap.aii.utilxi.grmg.GrmgProperty;
import com.sap.aii.utilxi.grmg.GrmgScenario;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * An <code>RegisterTestResponse</code> is the response of a 
 * <code>RegisterTest</code>-Servlet. 
 * It provides the javabeans representation of the result of a request to the 
 * <code>Register Test</code> Servlet.<br><br>
 * The <code>RegisterTestResponse</code> is constructed in the 
 * <code>doPost</code> method of a 
 * {@link com.sap.aii.utilxi.rtcheck.registertest.RegisterTestServlet}.<br><br>
 * In principle, the <code>RegisterTestResponse</code> consists of the following 
 * sections:<br>
 * <ul>
 * <li>Information on the Exchange Profile</li>
 * <li>Data on the SLD registration</li>
 * <li>An Activity Log of activities performed as a result of the 
 * <code>RegisterTestRequest</code></li>
 * </ul> 
 */
public class RegisterTestResponse extends GrmgDocument {
    
    /** Name of the activity log component. */
    public static final String ACTIVITYLOG = "ActivityLog";
    
    /** Name of the component containing exchange profile data. */
    public static final String EXCHANGEPROFILEDATA = "ExchangeProfileData";

    /** Name of the component containing SLD data. */
    public static final String SLDDATA = "SLDData";

    /** Name of the component containing SLD status data. */
    public static final String SLDSTATUS = "SLDStatus";

    /**
     * Component name for each per-feature SLD result. getSLDStatus finds these components by this
     * name, alongside the single SLDSTATUS component.
     */
    private static final String FEATURE_ID = "featureCheck";

    private static final String RESULT = "result";
    
    private static final String FEATURE = "feature";
    
    private static final String FEATURE_DESCR = "featureDescr";
    
    private static final String DETAILS = "details";

    /** 
     * Empty constructor.
     * 
     * @exception ParserConfigurationException 
     *                If the underlying DOM could not be created.
     * @exception IOException 
     *                If the underlying DOM could not be created.
     * @exception SAXException 
     *                If the underlying DOM could not be created.
     */
    public RegisterTestResponse() throws ParserConfigurationException, 
            IOException, SAXException {
        super();
    }
    
    /**
     * Constructs the response object wrapping the specified DOM.
     * 
     * @param dom
     *          The DOM to wrap.
     */
    public RegisterTestResponse(Document dom) {
        super(dom);
    }

    /**
     * Construct a <code>RegisterTestResponse</code> object from an XML input 
     * stream.<br><br>
     * 
     * @param xmlStream The XML stream containing the XML data.
     * 
     * @exception ParserConfigurationException If an error occurs while using
     *     the DocumentBuilder.
     * @exception IOException If there is an I/O problem accessing the xmlStream.
     * @exception SAXException If an error occurs while parsing the data.
     */
    public RegisterTestResponse(InputStream xmlStream) throws
        ParserConfigurationException, IOException, SAXException {
        super(xmlStream);
    }
    
    /**
     * Construct a <code>RegisterTestResponse</code> object from an XML file.
     * 
     * @param fileName The fully specified XML file containing the xml data.
     * 
     * @exception ParserConfigurationException If an error occurs while using
     *     the DocumentBuilder.
     * @exception IOException If there is an I/O problem accessing the file.
     * @exception SAXException If an error occurs while parsing the data.
     */
    public RegisterTestResponse(String fileName) throws
        ParserConfigurationException, IOException, SAXException {
        super(fileName);
    }

    /**
     * Adds an <code>ActivityLog</code> to the response.
     * 
     * @param log
     *          The <code>ActivityLog</code> to add.
     */
    public void setActivityLog(ActivityLog log) {
        
        // A null log adds nothing and leaves any entries already in the document unchanged.
        if (log == null) {
            return;
        }
        
        // Retrieve the scenario from the DOM:
        GrmgScenario scenario = this.getScenario();
        
        Iterator logIter = log.iterator();
        while (logIter.hasNext()) {
            ActivityLogEntry logEntry = (ActivityLogEntry)logIter.next();
            // Each entry becomes its own ActivityLogEntry component, appended to the scenario in
            // log order. Nothing is reused, so calling this twice stores every entry twice.
            GrmgComponent subComp = new GrmgComponent(this); 
            subComp.setName("ActivityLogEntry");
            subComp.addProperty("Message", logEntry.getMessage());
            // The type is stored in its toString form. getActivityLog turns it back with
            // EntryType.fromString, so the two must round-trip.
            subComp.addProperty("Type", logEntry.getEntryType().toString());
            scenario.addComponent(subComp);
        }
        
    }

    /**
     * Returns the <code>ActivityLog</code> from the response.
     * 
     * @return
     *          The <code>ActivityLog</code>; may be <code>null</code>.
     */
    public ActivityLog getActivityLog() {

        // Retrieve the scenario from the DOM:
        GrmgScenario scenario = this.getScenario();
        
        ArrayList allComponents = scenario.getComponents();
        
        // Null only when the scenario has no component list. A document without activity entries
        // still yields an empty, non-null log.
        if (allComponents == null) {
            return null;
        }
        
        ActivityLog log = new ActivityLog();
        
        Iterator componentsIter = allComponents.iterator();
        while (componentsIter.hasNext()) {
            GrmgComponent currComponent = (GrmgComponent)componentsIter.next();
            // Other components in the scenario, such as profile data, SLD data and SLD status, are
            // skipped here by name.
            if (currComponent.getName().equals("ActivityLogEntry")) {
                log.add(currComponent.getPropertyValue("Message"), 
                        ActivityLogEntry.EntryType.fromString(
                                currComponent.getPropertyValue("Type")));
            }
        }        
        
        return log;
    }

    /**
     * Adds the data of an <code>ExchangeProfileData</code> object to the 
     * response.
     * 
     * @param epData
     *          The <code>ExchangeProfileData</code> object.
     * 
     * @see com.sap.aii.utilxi.rtcheck.registertest.ExchangeProfileData
     */
    public void setExchangeProfileData(ExchangeProfileData epData) {
        
        // Retrieve the scenario from the DOM:
        GrmgScenario scenario = this.getScenario();
        
        // Create a component if one does not exist already:
        GrmgComponent comp = scenario.getComponentByName(EXCHANGEPROFILEDATA);
        // Reusing an existing component means repeated calls add their properties to one
        // ExchangeProfileData component instead of creating a second one.
        if (comp == null) {
            // Create a component: 
            comp = new GrmgComponent(this);
            comp.setName(EXCHANGEPROFILEDATA);
            scenario.addComponent(comp);
        }
        
        // Add the single properties:
        comp.addProperty("exchangeProfileType", epData.getExchangeProfileType());
        // Optional fields are written only when non-null. exchangeProfileType above is written
        // unconditionally.
        if (epData.getSystemID() != null) {
            comp.addProperty("systemID", epData.getSystemID());
        }
        if (epData.getMsHost() != null) {
            comp.addProperty("msHost", epData.getMsHost());
        }
        if (epData.getGroup() != null) {
            comp.addProperty("group", epData.getGroup());
        }
        if (epData.getSystemNr() != null) {
            comp.addProperty("systemNr", epData.getSystemNr());
        }
        if (epData.getUser() != null) {
            comp.addProperty("user", epData.getUser());
        }
        if (epData.getAsHost() != null) {
            comp.addProperty("asHost", epData.getAsHost());
        }
        if (epData.getClient() != null) {
            comp.addProperty("client", epData.getClient());
        }
        if (epData.getGwHost() != null) {
            comp.addProperty("gwHost", epData.getGwHost());
        }
        if (epData.getGwServ() != null) {
            comp.addProperty("gwServ", epData.getGwServ());
        }
        if (epData.getTpName() != null) {
            comp.addProperty("tpName", epData.getTpName());
        }
        if (epData.getUrlString() != null) {
            comp.addProperty("urlString", epData.getUrlString());
        }
        if (epData.getLanguage() != null) {
            comp.addProperty("language", epData.getLanguage());
        }
        // Only a fixed mask is written, never the password itself, so getExchangeProfileData
        // returns the mask text as the password.
        if (epData.getPassword() != null) {
            comp.addProperty("password", "********");
        }
        if (epData.getFilename() != null) {
            comp.addProperty("filename", epData.getFilename());
        }
        if (epData.getStoredSystemID() != null) {
            comp.addProperty("storedSystemID", epData.getStoredSystemID());
        }
        if (epData.getStoredMsHost() != null) {
            comp.addProperty("storedMsHost", epData.getStoredMsHost());
        }
        if (epData.getStoredGroup() != null) {
            comp.addProperty("storedGroup", epData.getStoredGroup());
        }
        if (epData.getStoredSystemNr() != null) {
            comp.addProperty("storedSystemNr", epData.getStoredSystemNr());
        }
        if (epData.getStoredUser() != null) {
            comp.addProperty("storedUser", epData.getStoredUser());
        }
        if (epData.getStoredAsHost() != null) {
            comp.addProperty("storedAsHost", epData.getStoredAsHost());
        }
        if (epData.getStoredClient() != null) {
            comp.addProperty("storedClient", epData.getStoredClient());
        }
        if (epData.getStoredLanguage() != null) {
            comp.addProperty("storedLanguage", epData.getStoredLanguage());
        }
        // Masked like password: the stored password is never written into the document.
        if (epData.getStoredPassword() != null) {
            comp.addProperty("storedPassword", "********");
        }        
        
        // Open sections are flattened into plain properties: one sectionName property per section,
        // then one property per entry, named after the section, with value key=value. Example:
        // section logging holding logLevel=1 gives sectionName=logging and logging=logLevel=1. The
        // reader matches by name, so a section must not share a name with a fixed property above
        // or with sectionName.
        Map openSections = epData.getOpenSectionsToPropertiesMap();
        Iterator sectionsIter = openSections.keySet().iterator();
        while (sectionsIter.hasNext()) {
            String currSectionName = (String)sectionsIter.next();
            comp.addProperty("sectionName", currSectionName);
            Map currentSectionContents = (Map)openSections.get(currSectionName);
            Iterator sectionIter = currentSectionContents.entrySet().iterator();
            while (sectionIter.hasNext()) {
                Map.Entry currentEntry = (Map.Entry)sectionIter.next();
                String keyName = (String)currentEntry.getKey();
                String keyValue = (String)currentEntry.getValue();
                // Keys must not contain '=' because the reader splits at the first one. Only
                // values may contain it.
                comp.addProperty(currSectionName, keyName + "=" + keyValue);
            }
        }
        
    }

    /**
     * Returns the <code>ExchangeProfileData</code> object of a 
     * <code>RegisterTestResponse</code>. 
     * 
     * @return 
     *          The <code>ExchangeProfileData</code> object; may be 
     *          <code>null</code>.
     * 
     * @see com.sap.aii.utilxi.rtcheck.registertest.ExchangeProfileData
     */
    public ExchangeProfileData getExchangeProfileData() throws
            DataConversionException {
        
        // Retrieve the scenario from the DOM:
        GrmgScenario scenario = this.getScenario();
        
        // Retrieve the component if one exists:
        GrmgComponent comp = scenario.getComponentByName(EXCHANGEPROFILEDATA);
        // With no ExchangeProfileData component, no data was stored, and null is returned instead
        // of an empty object.
        if (comp == null) {
            return null;
        }
        
        ExchangeProfileData epData = new ExchangeProfileData();
        
        // Add the single properties:
        epData.setExchangeProfileType(comp.getPropertyValue("exchangeProfileType"));
        epData.setSystemID(comp.getPropertyValue("systemID"));
        epData.setMsHost(comp.getPropertyValue("msHost"));
        epData.setGroup(comp.getPropertyValue("group"));
        epData.setSystemNr(comp.getPropertyValue("systemNr"));
        epData.setUser(comp.getPropertyValue("user"));
        epData.setAsHost(comp.getPropertyValue("asHost"));
        epData.setClient(comp.getPropertyValue("client"));
        epData.setGwHost(comp.getPropertyValue("gwHost"));
        epData.setGwServ(comp.getPropertyValue("gwServ"));
        epData.setTpName(comp.getPropertyValue("tpName"));
        epData.setUrlString(comp.getPropertyValue("urlString"));
        epData.setLanguage(comp.getPropertyValue("language"));
        epData.setPassword(comp.getPropertyValue("password"));
        epData.setFilename(comp.getPropertyValue("filename"));
        epData.setStoredSystemID(comp.getPropertyValue("storedSystemID"));
        epData.setStoredMsHost(comp.getPropertyValue("storedMsHost"));
        epData.setStoredGroup(comp.getPropertyValue("storedGroup"));
        epData.setStoredSystemNr(comp.getPropertyValue("storedSystemNr"));
        epData.setStoredUser(comp.getPropertyValue("storedUser"));
        epData.setStoredAsHost(comp.getPropertyValue("storedAsHost"));
        epData.setStoredClient(comp.getPropertyValue("storedClient"));
        epData.setStoredLanguage(comp.getPropertyValue("storedLanguage"));
        epData.setStoredPassword(comp.getPropertyValue("storedPassword"));
        
        // Sections and their entries are rebuilt in TreeMaps, so they come back sorted by name,
        // not in the order they were written.
        TreeMap openEpSections = new TreeMap(); 
        
        ArrayList allProperties = comp.getProperties();
        // The TreeSet collapses a section name written more than once into one section.
        TreeSet sectionNames = new TreeSet();
        
        Iterator propertiesIter = allProperties.iterator();
        while (propertiesIter.hasNext()) {
            GrmgProperty currProperty = (GrmgProperty)propertiesIter.next();
            if (currProperty.getName().equals("sectionName")) {
                sectionNames.add(currProperty.getValue());
                // Consumed properties are removed from the list, so each property is assigned to
                // at most one section and later scans are shorter.
                propertiesIter.remove();
            }
        }
        
        Iterator iter = sectionNames.iterator();
        while (iter.hasNext()) {
            
            String currSectionName = (String)iter.next();
            TreeMap currentSectionEntries = new TreeMap();
            
            Iterator propertiesIter1 = allProperties.iterator();
            while (propertiesIter1.hasNext()) {
                GrmgProperty currProperty = (GrmgProperty)propertiesIter1.next();
                if (currProperty.getName().equals(currSectionName)) {
                    
                    // Example: logLevel=1
                    String entry = currProperty.getValue();
                    // Every entry must contain '='. With none, indexOf gives -1 and substring
                    // throws StringIndexOutOfBoundsException. The split is at the first '=': a=b=c
                    // gives key a and value b=c.
                    int seperatorPos = entry.indexOf('=');
                    String entryKey = entry.substring(0, seperatorPos);
                    String entryValue = entry.substring(seperatorPos + 1);
                    
                    // For a key repeated within a section, the last value read wins.
                    currentSectionEntries.put(entryKey, entryValue);
                    propertiesIter1.remove();
                }
            }
            
            // A section whose name was recorded but that has no entries still comes back, with an
            // empty map.
            openEpSections.put(currSectionName, currentSectionEntries);
        }
        
        epData.setOpenSectionsToPropertiesMap(openEpSections);
        
        return epData;
    }

    /**
     * Adds application-relevant data to the <code>RegisterTestResponse</code> 
     * read from the SLD (System Landscape Directory).
     * 
     * @param appDataFromSLD
     *          <code>Properties</code> containing the data from the SLD.
     */
    public void setSLDData(Properties appDataFromSLD) {
        
        GrmgScenario scenario = this.getScenario();
        
        // Create a component if one does not exist already:
        GrmgComponent comp = scenario.getComponentByName(SLDDATA);
        if (comp == null) {  
            // Create a component: 
            comp = new GrmgComponent(this);
            comp.setName(SLDDATA);
            scenario.addComponent(comp);
        }
        
        // keySet covers only keys set directly on this Properties object, not its defaults, and
        // its order is unspecified.
        Iterator iter = appDataFromSLD.keySet().iterator();
        while (iter.hasNext()) {
            String currElementKey = (String)iter.next();
            // getProperty returns the default when the stored value is not a String, so such
            // entries are written as the literal text <null>. getSLDData hands that text back as
            // is.
            String currElementValue = appDataFromSLD.getProperty(currElementKey, "<null>");
            if (currElementValue == null) {
                currElementValue = "<null>";
            }
            comp.addProperty(currElementKey, currElementValue);
        }
        
    }

    /**
     * Returns a <code>Properties</code>-object containing application-relevant 
     * data read from the SLD (System Landscape Directory).
     * 
     * @return
     *          The SLD data as <code>Properties</code>-object; may be 
     *          <code>null</code>.
     */
    public Properties getSLDData() {
        
        // Retrieve the scenario from the DOM:
        GrmgScenario scenario = this.getScenario();
        
        // Retrieve the component if one exists:
        GrmgComponent comp = scenario.getComponentByName(SLDDATA);
        // Null when no SLD data was stored. A component with no properties yields an empty
        // Properties.
        if (comp == null) {
            return null;
        }
        
        Properties sldData = new Properties();
        
        Iterator iter = comp.getProperties().iterator();
        while (iter.hasNext()) {
            GrmgProperty currProperty = (GrmgProperty)iter.next();
            String currElementKey = currProperty.getName();
            String currElementValue = currProperty.getValue();
            // A name stored more than once keeps the last value.
            sldData.setProperty(currElementKey, currElementValue);
        }
        
        return sldData;
    }

    /**
     * Adds SLD-registration status data to the <code>RegisterTestResponse</code>.
     * The registration status data is used to represent the result of checking
     * the SLD registration.
     * 
     * @param regStatusFromSLD
     *          The <code>TestSuitResult</code> containing the SLD-registration 
     *          status data.
     */
    public void setSLDRegistrationStatus(TestSuitResult regStatusFromSLD) {

        // Unlike the other setters, this always creates new components. A second call adds a
        // second SLDStatus component and repeats every feature component.
        GrmgComponent comp = new GrmgComponent(this);
        GrmgScenario scenario = this.getScenario();

        // Add the aggregated SLD status result:
        comp.setName(SLDSTATUS);
        // The result is stored as text. getSLDStatus parses it back with TestResult.asInt, so
        // asString and asInt must match.
        comp.addProperty(RESULT, TestResult.asString(regStatusFromSLD.getOverallResult()));
        scenario.addComponent(comp);
        
        // Add the detailed SLD status result:
        Iterator it = regStatusFromSLD.getSubResults().iterator();
        while (it.hasNext()) {
            SingleTestResult sr = (SingleTestResult)it.next();
            comp = new GrmgComponent(this);
            comp.setName(FEATURE_ID);
            comp.addProperty(FEATURE, sr.getCheckedFeature());
            comp.addProperty(FEATURE_DESCR, sr.getFeatureDescription());
            comp.addProperty(RESULT, TestResult.asString(sr.getOverallResult()));
            // Null details are stored as an empty string, so getSLDStatus reads them back as empty
            // text, not null.
            comp.addProperty(DETAILS, (sr.getDetails() == null ? "" : sr.getDetails().toString()));
            scenario.addComponent(comp);
        }
        
    }

    /**
     * Returns the data on the SLD-registration status contained in the 
     * <code>RegisterTestResponse</code>.
     * 
     * @return
     *          The <code>TestSuitResult</code> containing the SLD-registration
     *          status data; may be <code>null</code>.
     */
    public TestResult getSLDStatus() {
        
        // Retrieve the scenario from the DOM:
        GrmgScenario scenario = getScenario();
        
        // Access all components:
        Collection comps = scenario.getComponents();
        // Null only when there is no component list. Otherwise a result is returned even if no SLD
        // status was ever stored.
        if (comps == null) {
            return null;
        }

        Iterator it = comps.iterator();
        
        TestSuitResult result = new TestSuitResult();
        GrmgComponent comp;
        String name;
        ArrayList props = null;

        while (it.hasNext()) {
            comp = (GrmgComponent)it.next();
            name = comp.getName();
            // One unnamed component anywhere in the scenario makes the whole read return null.
            if (name == null) {
                return null;
            }
            
            // Aggregated result:
            if (name.equals(SLDSTATUS)) {
                props = comp.getProperties();
                if (props == null) {
                    return null;
                }
                result.setOverallResult(
                    TestResult.asInt(comp.getPropertyValue(RESULT)));
            } else if (name.equals(FEATURE_ID)) {
                // Details:
                SingleTestResult sr = 
                    new SingleTestResult(
                        TestResult.asInt(comp.getPropertyValue(RESULT)),
                        comp.getPropertyValue(FEATURE),
                        comp.getPropertyValue(FEATURE_DESCR),
                        comp.getPropertyValue(DETAILS));
                // Feature results are added in the order their components appear in the document.
                result.addTestResult(sr);
            }
        }

        return result;
    }

}
