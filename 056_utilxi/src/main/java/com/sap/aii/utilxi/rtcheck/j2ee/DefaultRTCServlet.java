/*
 * Serves runtime checks for one Exchange Infrastructure component, whose type a subclass supplies
 * through getComponentType. A GET request builds that component's subsystem from the exchange
 * profile, runs an optional SLD register or deregister command on it, and writes an HTML page
 * listing the subsystem's properties. The ping, selftest and getSettings overrides build responses
 * for the RTCServlet framework from AIIProperties and the JVM system properties. All user-visible
 * text is looked up through getText in a resource bundle, using the locale of the current request.
 */
package com.sap.aii.utilxi.rtcheck.j2ee;

import com.sap.aii.utilxi.core.collections.CollectionUtil;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.grmg.GrmgComponent;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.rtcheck.base.IPingResponse;
import com.sap.aii.utilxi.rtcheck.base.PingResponse;
import com.sap.aii.utilxi.rtcheck.base.PlainSettings;
import com.sap.aii.utilxi.rtcheck.base.RTCServlet;
import com.sap.aii.utilxi.rtcheck.base.Settings;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.StructuredSettings;
import com.sap.aii.utilxi.rtcheck.base.TestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.aii.utilxi.rtcheck.grmgext.RTCResponse;
import com.sap.aii.utilxi.sld.SldUtil;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.XISubSystem;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Subclasses must implement getComponentType, and its value decides which subsystem is built and
 * which checks selftest runs.
 */
public abstract class DefaultRTCServlet extends RTCServlet {

	/**
	 * Base name of the bundle that getText loads on each lookup, together with the requested
	 * locale.
	 */
	private static final String BUNDLE_NAME = "com.sap.aii.utilxi.rtcheck.j2ee.rb_infoKeys";

	/**
	 * Key of the text that getSpecialFreetext returns.
	 */
	private static final String PING_FREETEXT = "PingFreetext";
	/**
	 * These keys serve twice: as the checked-feature identifier of a test result and as the
	 * resource key of its localized description.
	 */
	protected static final String PROFILE_ACCESSIBLE = "ProfileAccessible";
	protected static final String COMP_USER_DEFINED = "CompUserDefined";
	protected static final String CONNECTION_DEFINED = "ConnectionDefined";
	protected static final String FACTORIES_DEFINED = "FactoriesDefined";
	protected static final String SYSTEM_PROPS = "SystemProps";
	protected static final String AII_PROPS = "AiiProps";
	// the names of the components
	/**
	 * The component type String for the System Landscape Directory.
	 */
	protected static final String LCR = "SLD";

	/**
	 * The component type String for the integration directory.
	 */
	protected static final String DIRECTORY = "DIRECTORY";

	/**
	 * The component type String for the Service Repository.
	 */
	protected static final String REPOSITORY = "REPOSITORY";

	/**
	 * The component type String for the runtime workbench.
	 */
	protected static final String RWB = "RWB";

	/**
	 * The component type String for the mapping runtime.
	 */
	protected static final String MAPPING_RUNTIME = "RUNTIME";
	
	/**
	 * The component type String for the adapter framework.
	 */
	protected static final String ADAPTER_FRAMEWORK = "AF";

	/**
	 * The component types of all components of the Exchange Infrastructure J2EE.
	 */
	protected static final String[] XI_J2EE_COMPONENTS =
		{ LCR, DIRECTORY, REPOSITORY, RWB, MAPPING_RUNTIME, ADAPTER_FRAMEWORK};

	/**
	 * Separates the property lines that the check methods append to their details buffers.
	 */
	static final String NEWLINE = System.getProperty("line.separator");

	//constants for HTML forms
	
	// name of the FORM parameter which defines the requested operation
	protected static final String OP = "op";
	/**
	 * Only REGISTER, DEREGISTER and DEREGISTER_ALL are handled by executeCmd in this class; any
	 * other op makes it return null, so doGet answers with 400.
	 */
	protected static final String DEREGISTER = "deregister";
	protected static final String DEREGISTER_ALL = "deregisterall";
	protected static final String REGISTER = "register";
	protected static final String REGISTER_WITH_LOCK = "registerwithlock";
	protected static final String GET_LOCK = "getlock";
	protected static final String RELEASE_LOCK = "releaselock";

	// system property holding the SAP system name at runtime
	protected static final String SAPSYSTEMNAME = "SAPSYSTEMNAME";
	// system property holding the database host name at runtime
	protected static final String J2EE_DBHOST = "j2ee.dbhost";
	

	// Members for tracing and initialization
	private static final Logger log = Logger.getLogger(DefaultRTCServlet.class.getName());

	/**
	 * Uses the runtime class name, so the entering and leaving traces of a subclass appear under
	 * the subclass's logger, while warnings go to the static log of this class.
	 */
	protected Logger getLogger(){
		return Logger.getLogger(getClass().getName());
	}

	protected void entering(String method){
		getLogger().debug(method + ": entering");
	}
	
	protected void leaving(String method){
		getLogger().debug(method + ": leaving");
	}
	
	/**
	 * Delegates to the RTCServlet framework and only adds debug traces around the call.
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		entering("doPost(HttpServletRequest, HttpServletResponse)");
		super.doPost(request, response);
		leaving("doPost(HttpServletRequest, HttpServletResponse)");		
	}

	/**
	 * Handles GET requests in this order: read op, build the subsystem, run the command, then
	 * render the page or send 400. Any exception becomes a 500 whose message holds the exception
	 * class and message.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		// find out the operation whose execution is requested

		try {
			PrintWriter out = (response.getWriter());
			// The op parameter may be absent; executeCmd then returns its success text, so a plain
			// GET only shows the subsystem page.
			String op = request.getParameter(OP);
			String subsysType = getComponentType();
			SubSystemFactory ssf = new SubSystemFactory();
			// Subsystem creation reads the exchange profile and may throw, which the catch below
			// turns into a 500.
			XISubSystem subSys = ssf.createXISubSystemFromAiiProps(subsysType);
			String resultMsg = executeCmd(op,subSys);
			if( null != resultMsg){
				// The same subsystem is both actor and operand: the page heading names it and the
				// table lists its properties.
				display(subSys, subSys, op, resultMsg, out);
			} 
			else{
				// Sent when executeCmd returns null, with the op value inserted into the
				// "unknownOp" text.
				response.sendError(HttpServletResponse.SC_BAD_REQUEST,
										getText("unknownOp", op));
			}
		} catch (Exception e) {
			log.warning(
				"Exception when executing rtc servlet (method doGet)",
				e);
			response.sendError(
				HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				e.getClass().getName() + ": \"" + e.getMessage() + "\"");
		}
		// getSession(false) returns only an existing session, so none is created just to be
		// invalidated; any existing session is dropped once the request has been handled.
		HttpSession session = request.getSession(false); // do not retrieve a new session
		// if no session provided
		if (session != null) {
			session.invalidate();
		}
	}

	/**
	 * Replaces the host of the scenario's first GRMG component with the value of the j2ee.dbhost
	 * system property, or "unknown" when that property is unset. Nothing changes if the scenario
	 * has no component.
	 */
	@Override
	public void doPostProcessing(
			RTCResponse rtcResp) {
		String systemName = System.getProperty(SAPSYSTEMNAME);
		String dbHost = System.getProperty(J2EE_DBHOST);
		if(dbHost == null){
			dbHost = "unknown";
		}
		GrmgComponent comp = rtcResp.getScenario().getFirstComponent();
		if(comp != null) {
			comp.setHost(dbHost);
		}
	}

	/**
	 * True unless executeCmd returns null, which happens only for a non-null op it does not
	 * recognize.
	 */
	protected boolean executeSldCmd(String op, XISubSystem subSys)
		throws Exception {
			return (null != executeCmd(op, subSys));
		}

	/**
	 * Matches op ignoring case, so "Register" behaves like "register". When op or subSys is null
	 * nothing runs and the success text is still returned.
	 */
	protected String executeCmd(String op, XISubSystem subSys) throws Exception {
		
		if ((op != null) && (subSys != null)) {
			if (op.equalsIgnoreCase(REGISTER)) {
				subSys.registerWithSld();
			} else if (op.equalsIgnoreCase(DEREGISTER)) {
				subSys.deregisterWithSld();
			} else if (op.equalsIgnoreCase(DEREGISTER_ALL)) {
				// With no domain, the whole-domain deregistration is skipped and the call still
				// reports success.
				if (subSys.getDomain() != null) {
					subSys.getDomain().deregisterWithSld();
				}
			} else {
				return null;
			}
		}
		return "sucessfully executed";
	}

	/**
	 * Writes the prolog headings, the operand's map as table rows, and the epilog. The operation
	 * text (op used as a resource key, e.g. "register") and the message follow as separate
	 * paragraphs after the closing html tag.
	 */
	protected void display(
		XISubSystem actor,
		XISubSystem operand,
		String operation,
		String msg,
		PrintWriter out)
		throws Exception {
		// Name of the machine running the servlet, inserted as the second argument of the
		// "subsysWelcome" text.
		String hostName = InetAddress.getLocalHost().getHostName();
		String repClass = actor == null ? "null" : actor.getClass().getName();
		addProlog(out, getText("subsysWelcome", actor.getApplicationId(), hostName),
				getText("repClass",repClass));
		if (operand != null) {
			render(out, operand.asMap());
		}
		addEpilog(out);
		if (operation != null) {
			out.println("<p>");
			out.println(getText(operation));
			out.println();
		}
		if (msg != null) {
			out.println("<p>");
			out.println(msg);
			out.println();
		}
	}

	/**
	 * Same page without the trailing message paragraph.
	 */
	protected void display(
			XISubSystem actor,
			XISubSystem operand,
			String operation,
			PrintWriter out)
			throws Exception {
		display(actor, operand, operation, null, out);
	}

	@Override
	protected String getSpecialFreetext() {
		return getText(PING_FREETEXT);
	}

	/**
	 * Fills every required ping item with its localized label and the localized "Unknown" value,
	 * then names the checked feature "Ping". Callers overwrite the items they know.
	 */
	protected PingResponse getEmptyPingResponse(int overallResult) {
		PingResponse ping = new PingResponse();
		// feature is a placeholder, can be overwritten if necessary
		String item = null;
		for(int i = 0; i < IPingResponse.REQUIRED_ITEMS.length; i++){
			item = getText(IPingResponse.REQUIRED_ITEMS[i]);
			ping.set(item, getText("Unknown"));
		}
		item = getText("Ping");
		ping.setCheckedFeature(item);
		ping.setFeatureDescription(getText("Ping"));
		ping.setOverallResult(overallResult);
		return ping;
	}

	/**
	 * A MissingResourceException, whether the bundle or the key is missing, makes the method log
	 * and return the key itself, so callers still get a displayable string.
	 */
	protected String getText(String key) {
		try {
			ResourceBundle textResource = ResourceBundle.getBundle(BUNDLE_NAME, getRequestedLocale());
			return textResource.getString(key);
		}
		catch (MissingResourceException e) {
			// getText(String) is not used here since it might lead to an endless recursion
			log.warning("Failed to read resource" + (BUNDLE_NAME == null ? "null" : BUNDLE_NAME), e);
			return key;
		}
	}

	/**
	 * @param decl Message key containing {0} 
	 * @param arg1 Substitution for first parameter {0} in decl
	 */
	protected String getText(String decl,String arg1){
		// Missing keys fall back to the key itself and are then formatted. MessageFormat replaces
		// {0} with arg1 and treats single quotes as escapes, so an apostrophe in bundle text must
		// be written twice.
		String msg = getText(decl);
		return MessageFormat.format(msg, new String[]{arg1});
	}

	/**
	 * Replaces {0} and {1}; display uses it for "subsysWelcome", passing the application id and
	 * the local host name.
	 */
	protected String getText(String decl,String arg1, String arg2){
		String msg = getText(decl);
		return MessageFormat.format(msg, new String[]{arg1, arg2});
	}

	public abstract String getComponentType();

	/**
	 * Passes with result 2 whenever AIIProperties.getInstance returns without throwing. The
	 * returned value is not inspected, and any exception yields result 0 with the exception as
	 * details.
	 */
	protected SingleTestResult checkProfileAccessible() {
		AIIProperties profile = null;
		SingleTestResult featureTest = new SingleTestResult();
		try {
			featureTest.setCheckedFeature(PROFILE_ACCESSIBLE);
			featureTest.setFeatureDescription(getText(PROFILE_ACCESSIBLE));
			profile = AIIProperties.getInstance();
			featureTest.setOverallResult(2);
			featureTest.setDetails(getText("epNotNull"));
		} catch (Exception cx) {
			log.warning("Exception when executing rtc servlet (method checkProfileAccessible)", cx);
			featureTest.setOverallResult(0);
			featureTest.setDetails(cx);
		}
		return featureTest;
	}
	
	/**
	 * Reads name, pwd and language under com.sap.aii.<discriminator>.serviceuser.; for
	 * discriminator "directory" the first key is com.sap.aii.directory.serviceuser.name. Result 2
	 * only when all three are non-empty, otherwise 0.
	 */
	protected SingleTestResult checkUserDefined(AIIProperties props, String discriminator) {
		SingleTestResult featureTest = new SingleTestResult(2, COMP_USER_DEFINED, getText(COMP_USER_DEFINED, getComponentType()), null);
		StringBuffer details = new StringBuffer();
		featureTest.setDetails(details);
		try {
			if(props != null && discriminator != null){
				String prefix = "com.sap.aii." + discriminator + ".serviceuser.";
				String userName = props.getProperty(prefix + "name");
				String userPwd = props.getProperty(prefix + "pwd");
				// the real pwd is never output; an empty pwd is output as it is
				String hiddenPwd = StringUtil.isStringEmpty(userPwd) ? userPwd : "******";
				String userLan = props.getProperty(prefix + "language");
				details.append(propertyAsString(prefix +"name", userName));
				details.append(NEWLINE);
				details.append(propertyAsString(prefix +"pwd", hiddenPwd));
				details.append(NEWLINE);
				details.append(propertyAsString(prefix +"language", userLan));
				details.append(NEWLINE);
				if(StringUtil.isStringEmpty(userName) || StringUtil.isStringEmpty(userPwd) || 
						StringUtil.isStringEmpty(userLan)){
					featureTest.setOverallResult(0);				
				}
				else{
					featureTest.setOverallResult(2);
				}
			}
			else{
				featureTest.setOverallResult(0);
				// Reached when either props or discriminator is null; both cases get the same
				// message.
				details.append(getText("cantAccessEP","AIIProperties.getInstance() == null"));
			}
		}
		catch (Exception cx) {
			log.warning("Exception when executing rtc servlet (method checkUserDefined)", cx);
			featureTest.setOverallResult(0);
			// Replaces the partly filled details buffer with the exception.
			featureTest.setDetails(cx);
		}
		return featureTest;
	}

	/**
	 * Missing parser or transformer factory names give result 1, not 0. Result 0 is reserved for
	 * an unavailable profile or an exception.
	 */
	protected SingleTestResult checkFactoriesDefined(){
		SingleTestResult featureTest = new SingleTestResult(2, FACTORIES_DEFINED, getText(FACTORIES_DEFINED, getComponentType()), null);
		AIIProperties props = AIIProperties.getInstance();
		StringBuffer details = new StringBuffer();
		featureTest.setDetails(details);
		try {
			if(props == null){
				featureTest.setOverallResult(0);
				details.append(getText("cantAccessEP","AIIProperties.getInstance() == null"));
			}
			else{
				String parserProp = "com.sap.aii.mapping.parserFactory";
				String transformerProp = "com.sap.aii.mapping.transformerFactory";
				String parserFactory = props.getProperty(parserProp);
				String transformerFactory = props.getProperty(transformerProp);
				details.append(propertyAsString(parserProp, parserFactory)).append(NEWLINE);
				details.append(propertyAsString(transformerProp, transformerFactory)).append(NEWLINE);
				if(parserFactory == null || parserFactory.length() < 1 ||
						transformerFactory == null || transformerFactory.length() < 1){
					featureTest.setOverallResult(1);				
				}
				else{
					featureTest.setOverallResult(2);
				}
			}
		}
		catch (Exception cx) {
			log.warning("Exception when executing rtc servlet (method checkFactoriesDefined)", cx);
			featureTest.setOverallResult(0);
			featureTest.setDetails(cx);
		}
		return featureTest;
	}
	
	/**
	 * Checks keys under com.sap.aii.connect.<discriminator>.; for "repository" these include
	 * com.sap.aii.connect.repository.httpport. The host name, httpport and contextroot are
	 * required, and rmiport is required too when checkRMI is true. The httpsport value is listed
	 * only for information.
	 */
	protected SingleTestResult checkConnectionDefined(String discriminator, boolean checkRMI){
		SingleTestResult featureTest = new SingleTestResult(2, CONNECTION_DEFINED, getText(CONNECTION_DEFINED, getComponentType()), null);
		AIIProperties props = AIIProperties.getInstance();
		StringBuffer details = new StringBuffer();
		featureTest.setDetails(details);
		try {
			if(props == null || discriminator == null){
				featureTest.setOverallResult(0);
				details.append(getText("cantAccessEP","AIIProperties.getInstance() == null"));
			}
			else{
				String prefix = "com.sap.aii.connect." + discriminator + ".";
				// 1 - check host.
				String host = props.getProperty(prefix + "name");
				details.append(propertyAsString(prefix +"name", host)).append(NEWLINE);
				
				// 2 - check rmi port
				if(checkRMI) {
					String rmiPort = props.getProperty(prefix + "rmiport");
					details.append(propertyAsString(prefix + "rmiport", rmiPort)).append(NEWLINE);
					// A missing RMI port returns at once with result 0, before the HTTP settings
					// are appended to the details.
					if(rmiPort == null || rmiPort.length() < 1){
						featureTest.setOverallResult(0);				
						return featureTest;
					}
				}
				// 3 - check http port
				String httpPortProp = prefix + "httpport";
				String httpsPortProp = prefix + "httpsport";
				String contextRootProp = prefix + "contextroot";
				String httpPort = props.getProperty(httpPortProp);
				String httpsPort = props.getProperty(httpsPortProp);
				String contextRoot = props.getProperty(contextRootProp);
				details.append(propertyAsString(httpPortProp, httpPort)).append(NEWLINE);
				details.append(propertyAsString(httpsPortProp, httpsPort)).append(NEWLINE);
				details.append(propertyAsString(contextRootProp, contextRoot)).append(NEWLINE);
				if(host == null || host.length() < 1 || httpPort == null || httpPort.length() < 1 ||
						contextRoot == null || contextRoot.length() < 1){
					featureTest.setOverallResult(0);				
					return featureTest;
				}
				else{
					featureTest.setOverallResult(2);
					return featureTest;
				}
			}
		}
		catch (Exception cx) {
			log.warning("Exception when executing rtc servlet (method checkConnectionDefined)", cx);
			featureTest.setOverallResult(0);
			featureTest.setDetails(cx);
		}
		return featureTest;		
	}
	
	/**
	 * Wraps the JVM system properties as one settings category, labelled with the localized
	 * "SystemProps" text.
	 */
	protected PlainSettings getSystemProperties() {
		Map sysProps = System.getProperties();
		PlainSettings plainProps = null;
		if(sysProps == null){
			plainProps = new PlainSettings();
		}
		else{
			plainProps = new PlainSettings(System.getProperties());
		}
		plainProps.setCategory(getText(SYSTEM_PROPS));
		return plainProps;
	}

	/**
	 * Lists every exchange profile property under the localized "AiiProps" category. Empty or null
	 * values become "", confidential non-empty values are masked, and a null profile yields an
	 * empty category.
	 */
	protected PlainSettings getAiiProperties() {
		AIIProperties props = AIIProperties.getInstance();
		PlainSettings plainProps = new PlainSettings();
		plainProps.setCategory(getText(AII_PROPS));
		if (props == null) {
			return plainProps;
		} else {
			// Property names come from CollectionUtil.sort over the profile's name enumeration,
			// and settings are added in that order.
			Enumeration names = CollectionUtil.sort(props.propertyNames(),null);
			while (names.hasMoreElements()) {
				String name = (String) names.nextElement();
				String value = props.getProperty(name);
				if( value == null || value.length() < 1 ){
					value = "";
				}
				else{
					if (AIIProperties.isConfidential(name)) {
						value = "*******";
					}
				}				
				plainProps.set(name, value);
			}
		}
		return plainProps;
	}

	/**
	 * Starts from a ping response whose items are all "Unknown", with result 2. Both a null
	 * component type and a failed subsystem creation return it after setResult(1).
	 */
	@Override
	public PingResponse ping() {
		PingResponse response = getEmptyPingResponse(2);
		String xic = getComponentType();
		if (xic == null) {
			return (PingResponse) response.setResult(1);
		}
		response.set("Name", xic);
		response.set("Vendor", getText("SAP"));
		XISubSystem thisSubSystem = null;
		try {
			SubSystemFactory ssf = new SubSystemFactory();
			thisSubSystem = ssf.createXISubSystemFromAiiProps(xic);
		} catch (ResourceException e) {
			log.warning("Exception when executing rtc servlet (method ping)", e);
			return (PingResponse) response.setResult(1);
		}
		String host = thisSubSystem.getHostName();
		response.set("Host", host);
		// The variable host is reused here to hold the HTTP port.
		host = thisSubSystem.getHttpPort();
		response.set("Port", host);
		return response;
	}

	/**
	 * An empty or null component type gives result 0 with no checks. Otherwise the profile check
	 * always comes first, and the component type selects the rest. DIRECTORY and REPOSITORY add
	 * the user check and the connection check with RMI, RWB adds the same two without RMI, and AF
	 * adds only the user check. RUNTIME and unknown types get nothing more.
	 */
	@Override
	public TestSuitResult selftest() {
		String xic = getComponentType();
		TestSuitResult result = new TestSuitResult();
		if(xic == null || xic.length() < 1) {
			result.setOverallResult(0);
			return result;
		}
		// Initial check: is exchange profile available?
		result.addTestResult(checkProfileAccessible());
		// get component dependent data for further checks
		String discriminator = getNameInExchangeProfile(xic);
		if(xic.equalsIgnoreCase(DIRECTORY) || xic.equalsIgnoreCase(REPOSITORY)){
			result.addTestResult(checkUserDefined(AIIProperties.getInstance(), discriminator));
			result.addTestResult(checkConnectionDefined(discriminator, true));
			return result;
		}
		else if(xic.equalsIgnoreCase(RWB)){
			result.addTestResult(checkUserDefined(AIIProperties.getInstance(), discriminator));
			result.addTestResult(checkConnectionDefined(discriminator, false));
			return result;
		}
		else if(xic.equalsIgnoreCase(ADAPTER_FRAMEWORK)){
			// for the AF the properties are provided via SldUtil
			AIIProperties props;
			try {
				// If SldUtil cannot supply properties, the exception is recorded as a failed user
				// check carrying the exception message.
				props = SldUtil.provideAIIProperties();
				result.addTestResult(checkUserDefined(props, discriminator));
			} catch (Exception e) {
				log.warning("Exception when executing rtc servlet (method selftest)", e);
				TestResult res = new SingleTestResult(0, 
						COMP_USER_DEFINED, getText(COMP_USER_DEFINED, getComponentType()), e.getMessage() );
				result.addTestResult(res);
			}
			return result;
		}
		else if(xic.equalsIgnoreCase(MAPPING_RUNTIME)){
			return result;
		}
		else {
			return result;			
		}
	}

	/**
	 * System properties come first, then the exchange profile properties.
	 */
	@Override
	public Settings getSettings() {
		StructuredSettings settings = new StructuredSettings();
		settings.addSettings(getSystemProperties());
		settings.addSettings(getAiiProperties());
		return settings;
	}

	/**
	 * Writes the two headings, closes the head, opens the body and a centered table with a blank
	 * first row. addNameValue rows and then addEpilog must follow to close the table, body and
	 * html.
	 */
	protected void addProlog(PrintWriter writer, String welcome, String heading) {
		writer.print("<h3>");
		writer.print(welcome);
		writer.println("</h3>");
		writer.print("<h3>");
		writer.print(heading);
		writer.println("</h3>");

		writer.println("</head> <body> <div align=\"center\">");
		writer.println(
			"<table border=\"0\" cellpadding=\"0\" cellspacing=\"4\" width=\"879\">");
		writer.println("<tr><td valign=\"bottom\" colspan=\"3\" width=\"869\"><p align=\"left\"><font size=\"4\">");
		writer.println(" ");
		writer.println("<br></font></td></tr><center>");
	}

	protected void addEpilog(PrintWriter writer) {
		writer.println("</table></center></div></body></html>");
	}

	/**
	 * Writes one table row with three cells: key, an empty spacer and value. Both strings are
	 * printed as given.
	 */
	protected void addNameValue(PrintWriter writer, String key, String value) {
		writer.println("<tr><td valign=\"top\" width=\"152\"><font size=\"3\">");
		writer.println(key);
		writer.println(
			"</font></td><td width=\"21\"></td><td valign=\"top\" width=\"684\"><font size=\"3\">");
		writer.println(value);
		writer.println("</font></td></tr>");
	}

	/**
	 * Null keys and values print as "null", and the rows follow the map's own iteration order.
	 */
	protected void render(PrintWriter writer, Map props) {
		Iterator it = props.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String name = "null";
			String value = "null";
			if (entry.getKey() != null)
				name = entry.getKey().toString();
			if (entry.getValue() != null)
				value = entry.getValue().toString();
			addNameValue(writer, name, value);
		}
	}

	/**
	 * Utility method which determines the 'application specific' prefix for 
	 * additional properties in the exchange profile.
	 * Not all components correspond which this prefix - no variables, no
	 * changing of real component, only pure 'translation of special components'
	 * like there are 'GenApplication, ApplicationSystem, AiiApplication...'
	 * 
	 * @param appName a string which identifies the application
	 * @return a string in its lowest case which identifies prefix
	 */
	protected String getNameInExchangeProfile(String appName) {
		// A null name yields the literal "null", which becomes part of property prefixes such as
		// com.sap.aii.null.serviceuser.
		if (appName == null) {
			return "null";
		}
		// the AF has a special name in the exchange profile
		if (appName.equalsIgnoreCase("AF")) {
			// Matched ignoring case, so "af" also maps to "adapterframework".
			return "adapterframework";
		}
		// the application name matches exactly the one in
		// the exchange profile
		return appName.toLowerCase(Locale.ENGLISH);
	}
}
