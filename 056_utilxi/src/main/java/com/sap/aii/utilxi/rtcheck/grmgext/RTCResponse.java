package com.sap.aii.utilxi.rtcheck.grmgext;

import com.sap.aii.utilxi.grmg.GrmgComponent;
import com.sap.aii.utilxi.grmg.GrmgDocument;
import com.sap.aii.utilxi.grmg.GrmgMessage;
import com.sap.aii.utilxi.grmg.GrmgProperty;
import com.sap.aii.utilxi.grmg.GrmgScenario;
import com.sap.aii.utilxi.rtcheck.base.PingResponse;
import com.sap.aii.utilxi.rtcheck.base.PlainSettings;
import com.sap.aii.utilxi.rtcheck.base.Settings;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.StructuredSettings;
import com.sap.aii.utilxi.rtcheck.base.TestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Wrapper for the Response XML document. Response is of the type GRMG. 
 *
 */
public class RTCResponse extends GrmgDocument {
	/**
	 * Holds only the message set by addPingResponse; it stays null on parsed or copied documents.
	 */
	private GrmgMessage msg = null;
	private static final String SELFTEST_ID     = "selftest";
	private static final String FEATURE_ID      = "featureCheck";
	private static final String RESULT          = "result";
	private static final String FEATURE         = "feature";
	private static final String FEATURE_DESCR   = "featureDescr";
	private static final String DETAILS         = "details";
	// message areas
	public static final String MSG_AREA     = "XI_GRMG";

	public static final String SUCCESS_MSG     = "001";
	public static final String ERROR_MSG       = "002";
		
	public RTCResponse() throws ParserConfigurationException, IOException, SAXException{
		//g model GRMG Response document
		super();
	}

	public RTCResponse(Document dom) {
		super(dom);
	}

	public RTCResponse(InputStream xmlStream) throws ParserConfigurationException, IOException, SAXException {
		//g read GRMG Response document from stream
		super(xmlStream);
	}

	public RTCResponse(String fileName) throws ParserConfigurationException, IOException, SAXException {
		//g read GRMG Response from file
		super(fileName);
	}
	/**
	 * creates a response document from a copy of a request document.
	 * @param reqDocu
	 */
	public RTCResponse(RTCRequest reqDocu){
		// Works on a deep clone, so stripping properties below leaves the request's own DOM
		// untouched.
		this((Document)reqDocu.getDOM().cloneNode(true));
		// remove the properties of all components, they should not be returned
		Collection comps = getScenario().getComponents();
		Iterator it = comps.iterator();
		while (it.hasNext()){
			GrmgComponent comp = (GrmgComponent)it.next();
			ArrayList props = comp.getProperties();
			if (props != null) {
				for (int i = 0; i < props.size(); i++){
					comp.removeProperty((GrmgProperty)props.get(i));
				}
			}
		}
	}
	public GrmgMessage getMessage() {
		return msg;
	}
	//{{{ class specific methods

	//{{{ ping specific
	/**
	 * converts the object pr into a GRMG response document.
	 * @param pr the response which comes from a check() method
	 */
		public void addPingResponse(PingResponse pr) {
		// Reuses the first component copied from the request if there is one; a new "ping"
		// component is created only when the scenario is empty.
		GrmgComponent comp = getScenario().getFirstComponent();
		if (comp == null){
			 comp = new GrmgComponent(this);
			 comp.setName("ping");
			 getScenario().addComponent(comp);
		 }
		 
		comp.setHost("unknown");
		comp.setInstance("1");
		// The four trailing values become T100 parameters 1 to 4 in the order Name, Vendor, Host,
		// Port; getPingResponse reads them back by those same positions.
		msg = new GrmgMessage(this, "OKAY", 
			SUCCESS_MSG, MSG_AREA, "001",
			 pr.get("Name"), pr.get("Vendor"), pr.get("Host"), pr.get("Port"), null);
			 msg.setFreetext("Ping successful.");
		comp.addMessage(msg);
	} // addPingResponse
	/**
	 * restores the PingResponse within this object
	 * @return null wenn Fehler oder sonstwas
	 */
	public PingResponse getPingResponse(){
		PingResponse result;
		GrmgComponent comp = getScenario().getFirstComponent();
		if (comp==null) return null;
		GrmgMessage[] msgs = comp.getMessages();
		if (msgs==null || msgs.length<1) return null;
		// Only the first message is read, which is the one addPingResponse adds when the component
		// had none before.
		GrmgMessage msg=msgs[0];
		result = new PingResponse();
		result.set("Name", msg.getT100Param(1));
		result.set("Vendor", msg.getT100Param(2));
		result.set("Host", msg.getT100Param(3));
		result.set("Port", msg.getT100Param(4));
		
		return result;
	} // getPingResponse

	//}}} class specific methods

	//{{{ saving and restoring of test results

		public void addTestResult(TestResult result){
		// Components are appended, never replaced. One "selftest" component holds the overall
		// result, followed by one "featureCheck" component per sub-result.
		GrmgComponent comp = new GrmgComponent(this);
		GrmgScenario scenario = getScenario();
		// gather overall result and write to a separate component:
		comp.setName(SELFTEST_ID);
		comp.addProperty(RESULT, TestResult.asString(result.getOverallResult()));
		scenario.addComponent(comp);
		Collection c = result.getSubResults();
		Iterator it = c.iterator();
		while (it.hasNext()) {
			SingleTestResult sr = (SingleTestResult)it.next();
			comp = new GrmgComponent(this);
			comp.setName(FEATURE_ID);
			comp.addProperty(FEATURE, sr.getCheckedFeature());
			comp.addProperty(FEATURE_DESCR, sr.getFeatureDescription());
			comp.addProperty(RESULT, TestResult.asString(sr.getOverallResult()));
			// A null details value is stored as an empty string, so it comes back from
			// getTestResult as "" rather than null.
			comp.addProperty(DETAILS, sr.getDetails()==null?"":sr.getDetails().toString());
			scenario.addComponent(comp);
		}//while
	}//addTetResult

	public TestResult getTestResult(){
		Collection comps = getScenario().getComponents();
		if (comps==null) return null;
		Iterator it = comps.iterator();
		TestSuitResult result = new TestSuitResult();
		ArrayList props = null;
		while (it.hasNext()) {
			GrmgComponent comp = (GrmgComponent)it.next();
			String name = comp.getName();
			// A single unnamed component discards the whole result. Components with any other
			// name, such as settings categories, are skipped.
			if (name==null) return null;
			if (name.equals(SELFTEST_ID)) {
				// get overall result
				props = comp.getProperties();
				if (props==null) return null;
				// The result string written by TestResult.asString is turned back into its int
				// code here, so both conversions must stay symmetric.
				result.setOverallResult(TestResult.asInt(comp.getPropertyValue(RESULT)));
			} else if (name.equals(FEATURE_ID)){
				// get feature test result
				SingleTestResult sr = new SingleTestResult(
								TestResult.asInt(comp.getPropertyValue(RESULT)),
								comp.getPropertyValue(FEATURE),
								comp.getPropertyValue(FEATURE_DESCR),
								comp.getPropertyValue(DETAILS) );
				// Feature results are added in document order, which keeps the order in which
				// addTestResult wrote them.
				result.addTestResult(sr);
			}//if
		}//while
		return result;
	}//getTestResult

	//}}} save and restore test results
	
	//{{{ saving and restoring of settings
	public void addSettings(Settings settings){
		// 1. obtain sub categories
		Collection c = settings.getSubCategories();
		Iterator it = c.iterator();
		while (it.hasNext()) {
			String category = (String)it.next();
			GrmgComponent comp = new GrmgComponent(this);
			//2. create GRMG component for category and fill it with settings
			comp.setName(category);
			getScenario().addComponent(comp);
			// Each sub-category becomes one component named after it, with one property per map
			// entry. Keys and values are cast to String, so any other type throws
			// ClassCastException.
			Map sam = settings.getSubSettings(category).asMap();
			Iterator it1 = sam.entrySet().iterator();
			while(it1.hasNext()) {
				Map.Entry entry = (Map.Entry)it1.next();
				comp.addProperty((String)entry.getKey(), ((String)entry.getValue()));
			}
		}

	}//addSettings
	
	public Settings getSettings(){
		Collection comps = getScenario().getComponents();
		if (comps==null) return null;
		Iterator it = comps.iterator();
		StructuredSettings bigSettings = new StructuredSettings();
		PlainSettings smallSettings = null;
		while (it.hasNext()) {
			GrmgComponent comp = (GrmgComponent)it.next();
			// Every component becomes a category, including "selftest" and "featureCheck" ones, so
			// the document should hold only settings when read this way.
			smallSettings = new PlainSettings(comp.propertiesAsMap());
			smallSettings.setCategory(comp.getName());
			bigSettings.addSettings(smallSettings);
		}
		return bigSettings;
	}//getSettings
	//}}} settings
}
