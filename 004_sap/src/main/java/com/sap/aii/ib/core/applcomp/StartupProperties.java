package com.sap.aii.ib.core.applcomp;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.impl.JnlpPropertySource;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Manages current configuration of {@link AIIProperties} 
 * depending on technical role and plattform.
 * 
 *
 */
public class StartupProperties {
	private static final Logger  log = Logger.getLogger( StartupProperties.class.getName() );

	private static StartupProperties instance = new StartupProperties();
	private boolean initialized = false;
	
	
	/**
	 * Initializes the XI properties once, depending on the technical role of the client.
	 * @throws StartupException 
	 */
	public static void initPropertiesForClient() throws StartupException
	{
		// The shared singleton is the lock, so concurrent callers initialize at most once.
		synchronized (instance) {

			if (instance.initialized) {
				return;
			}

			String techRole = ApplicationComponent.getTechnicalRoleId();
			if (techRole.equals("J2EE_WSCLIENT")) {
				if (ApplicationComponent.isRunningAsWebStartClient()) {
					//
					// the client is running as Java Web Start client
					//
					AIIProperties.init(getPropertySourceForGUI());
				} else {
					//
					// otherwise use the property sections for the application
					//
					AIIProperties.initServerMode(getSectionsForApplication(ApplicationComponent.getApplicationId()));
				}

			} else if (techRole.equals("J2EE_TEST")) {

				// Test mode respects properties already initialized elsewhere.
				if (!AIIProperties.isInitialized()) {
					AIIProperties.initTestMode();
				}

			} else {
				// An unknown role is only logged; the flag below is still set, so no later call
				// retries.
				log.log(Level.FATAL, (Category) null, "IBF.corelib.005110",
						"Internal error: unknown techRole {0}. Could not initialize XI properties.", (Throwable) null,
						new Object[] { techRole });
			}
			
			instance.initialized = true;
		}
	}

	
	/**
	 * Returns the property source for the Java Web Start client.
	 * @return Initialized property source
	 * @throws StartupException 
	 */
	static PropertySource getPropertySourceForGUI() throws StartupException {
		// Java Web Start version of the client
		PropertySource source = new JnlpPropertySource();

		return source;
	}

	/**
	 * Sections are listed most specific first and always end with the shared Connections,
	 * Default.* and default sections.
	 */
	public static String[] getSectionsForApplication( String appName )
	{
		ArrayList sectionList = new ArrayList();

		// appName must be non-empty; charAt(0) fails on an empty string and a null name fails at
		// equals.
		if( appName.equals("RUNTIME")) {
			sectionList.add( "IntegrationServer.MappingRuntime" );
			sectionList.add( "IntegrationServer" );
		}
		else {
			// transform application name to different camel case style which is used
			// as section name (e.g. TESTTOOL => IntegrationBuilder.Testtool)
			sectionList.add("IntegrationBuilder." + Character.toUpperCase(appName.charAt(0)) +
							appName.substring(1).toLowerCase(Locale.ENGLISH));
			sectionList.add("IntegrationBuilder");
		}
		sectionList.add( "Connections" );
		sectionList.add( "Default.XML" );
		sectionList.add( "Default.DatabaseSettings" );
		sectionList.add( "default" );
		return (String []) sectionList.toArray( new String [sectionList.size()] );	
	}

	
}
