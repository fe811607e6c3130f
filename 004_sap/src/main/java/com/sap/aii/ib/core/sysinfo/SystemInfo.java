/*
 * Captures a serializable snapshot of diagnostic information chosen by one of the INFO_ keys.
 * createInfo fills prop with the selected property set: application properties, JVM system
 * properties or build properties. For the memory log it fills memLog instead and starts an empty
 * property set. It then adds the instance id, system name, database host and server directory.
 * createPropertiesMessage and getMemLog let callers render the snapshot as messages.
 */
package com.sap.aii.ib.core.sysinfo;

import com.sap.aii.ib.core.ejbutil.EJBUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.impl.Handler;
import com.sap.aii.utilxi.log.impl.MemLogHandler;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessageTable;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.api.PropertyTools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

public class SystemInfo implements Serializable {
	
	private static final long serialVersionUID = 42;
	private static final Logger log = Logger.getLogger(SystemInfo.class.getName());

	public static final String INFO_AII_PROPERTIES		= "AIIProperties";
	public static final String INFO_SYSTEM_PROPERTIES	= "SystemProperties";
	public static final String INFO_BUILD				= "BuildInfo";
	public static final String INFO_MEMORY_LOG			= "MemLog";

	public static final String BUILD_PROP_MAKE_REL		= "build.make.rel";
	public static final String BUILD_PROP_RELEASE		= "build.release";
	public static final String BUILD_PROP_SP_NUMBER	= "build.SP-Number";
	public static final String BUILD_PROP_JDK_VERSION	= "build.jdk.version";
	public static final String BUILD_PROP_LATEST_CHANGE = "build.latest.change";
	public static final String BUILD_PROP_SYNC_TIME		= "build.sync.time";
	public static final String BUILD_PROP_DATE			= "build.date";
	
	public static final String PROP_SERVER_DIR			= "SERVERDIRNAME";
	public static final String PROP_INSTANCEID			= "SAPMYNAME";	
	public static final String PROP_SAPSYSTEMNAME		= "SAPSYSTEMNAME";	
	public static final String PROP_J2EE_DBHOST			= "j2ee.dbhost";
	public static final String PROP_J2EE_DBHOST_SHORT	= "j2ee.dbhost.short";
	public static final String PROP_SYSTEM_GLOBAL_DIR	= "sys.global.dir";
	public static final String PROP_J2EE_VERSION		= "SAP_J2EE_Engine_Version";

	public static final String BUILD_CE_IMAGE			= "image.ce.filename";
	public static final String BUILD_PI_IMAGE			= "image.pi.filename";
	
	/**
	 * Holds the chosen properties plus the values added afterwards; memLog is set only for
	 * INFO_MEMORY_LOG.
	 */
	private Properties prop;
	private Message		memLog;
	
	private SystemInfo(){		
	}

	public Message getMemLog() {
		return memLog;
	}

	public Properties getProperties() {
		return prop;
	}
	
	public static SystemInfo createInfo(String what){
		SystemInfo sysInfo = new SystemInfo();
		if (INFO_AII_PROPERTIES.equals(what)) {
			sysInfo.prop = PropertyTools.exportProperties(PropertySourceFactory.getPropertySource().getPropertySet());
		} else if (INFO_SYSTEM_PROPERTIES.equals(what)) {
			sysInfo.prop = System.getProperties();
		} else if (INFO_MEMORY_LOG.equals(what)) {
			// Size 0 asks getMemLog for every buffered entry; the empty property set still
			// receives the added values below.
			sysInfo.memLog = getMemLog(0);
			sysInfo.prop = new Properties();
		} else if (INFO_BUILD.equals(what)) {
			sysInfo.prop = getBuildProperties();
		}
		
		// Each added value is copied from the JVM system properties only when it is set there, so
		// an absent value leaves no entry.
		String instanceId = System.getProperty(SystemInfo.PROP_INSTANCEID);
		if(instanceId != null) {
			sysInfo.prop.setProperty(SystemInfo.PROP_INSTANCEID, instanceId);  
		}
		
		String systemName = System.getProperty(SystemInfo.PROP_SAPSYSTEMNAME);
		if(systemName != null) {
			sysInfo.prop.setProperty(SystemInfo.PROP_SAPSYSTEMNAME, systemName);  
		}
		
		String systemDbHost = System.getProperty(SystemInfo.PROP_J2EE_DBHOST);
		if(systemDbHost != null) {
			sysInfo.prop.setProperty(SystemInfo.PROP_J2EE_DBHOST, systemDbHost);  
			// The short form keeps only the part before the first dot.
			sysInfo.prop.setProperty(SystemInfo.PROP_J2EE_DBHOST_SHORT, normalizeHostname(systemDbHost));  
		}
		
		try {
			sysInfo.prop.setProperty(PROP_SERVER_DIR,getServerDir());
		} catch (IOException e) {
			// If the canonical path can't be resolved, the exception's message is stored in place
			// of the directory name.
			sysInfo.prop.setProperty(PROP_SERVER_DIR,e.getLocalizedMessage());
		}
				
		return sysInfo;
	}
	
	/**
	 * Example: "alpha.beta.gamma" becomes "alpha"; a name without a dot is returned as is.
	 */
	private static String normalizeHostname(String hostname) {
		if(hostname == null) return null;
		if(hostname.indexOf('.') < 0) return hostname;
		return hostname.substring(0, hostname.indexOf('.'));
	}

	/**
	 * Returns the last segment of the working directory's canonical path, e.g. "/a/b/server0"
	 * gives "server0"; a separator at index 0 is not cut, so "/x" stays "/x".
	 */
	public final static String getServerDir() throws IOException {
		String serverDir = new File(".").getCanonicalPath();
		int sep = serverDir.lastIndexOf(File.separatorChar);
		if(sep > 0) {
			serverDir = serverDir.substring(sep+1);
		}
		return serverDir;
	}

	public Message createPropertiesMessage() {
		MessageTable mt = new MessageTable();
		mt.setHeader(new Message[]{BabelMessage.createFromString("Name"),BabelMessage.createFromString("Value")});
		// propertyNames also includes names from default properties, one table row each, in
		// enumeration order.
		Enumeration e = prop.propertyNames();
		while(e.hasMoreElements()) {
			String name = (String)e.nextElement();
			mt.addRow(new Message[]{BabelMessage.createFromString(name),BabelMessage.createFromString(prop.getProperty(name))});			
		}
		return mt;
	}
	
	private static Properties getBuildProperties() {
		Properties prop = new Properties();
		
		try {
			ClassLoader cl = SystemInfo.class.getClassLoader(); 
			InputStream is = cl.getResourceAsStream("com/sap/aii/ib/core/sysinfo/SystemInfo.properties");
			prop.load(is);
			is.close();
		} catch(Exception e) {
			if (EJBUtil.serverlessTestMode())
				return createDummyBuildProperties();
			log.log(Level.DEBUG,"cannot load SystemInfo.properties",e);
		}
		
		return prop;
	}

	private static Properties createDummyBuildProperties() {
		Properties ret = new Properties();
		
		// Only three build values are set; both times are the current moment in SimpleDateFormat's
		// default pattern.
		DateFormat df = new SimpleDateFormat();
		Date currentDate = new Date();		
		
		ret.setProperty(BUILD_PROP_MAKE_REL,	"local testmode");
        ret.setProperty(BUILD_PROP_SYNC_TIME,	df.format(currentDate)); 
		ret.setProperty(BUILD_PROP_LATEST_CHANGE, df.format(currentDate));
		return ret;
	}

	private static Message getMemLog(int size) {
		MemLogHandler mh = (MemLogHandler)Handler.getHandler("RootMemLog");
		// Without the RootMemLog handler, a single explanatory message is returned instead of a
		// list.
		if (mh==null)
			return BabelMessage.createFromString("RootMemLog-Handler is not available...");

		MessageList out = new MessageList();
		
		Enumeration e = mh.getLogMessages(null);
		// A size of 0 means no limit; with size 5 the loop stops after five entries or when the
		// log runs out.
		for (int n=0; e.hasMoreElements() && (size==0 || n<size) ; n++) {
			out.add( BabelMessage.createFromString((String)e.nextElement()) );
		}
		return out;
	}
}
