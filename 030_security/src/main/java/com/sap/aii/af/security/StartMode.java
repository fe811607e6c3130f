package com.sap.aii.af.security;

import com.sap.aii.af.security.impl.Mode;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

/**
 *  The task of the class StartMode is to determine the enviroment, where the
 *  Keystorehandler is used. The two possible modes known by the Keystore are
 *  'Server' and 'Client'. By the 'Server' Mode the Keystore is contacted
 *  by a default initial context, since the Keystore is on the same Server.
 *  By the 'Client' Mode the Keystore is contacted remotly by an initial
 *  context. The properties which are needed to build the context are
 *  read from the file 'security.properties'-file.
 *
 */

public class StartMode {

	/**
	 * The class object is resolved lazily through classForName and cached in startModeClass, so
	 * the static initializer works before that field is otherwise set.
	 */
	static final Location LOCATION = Location.getLocation(StartMode.startModeClass == null ? (StartMode.startModeClass = classForName("com.sap.aii.af.security.StartMode")) : StartMode.startModeClass );
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	public static final String PROPERTY_FILE_NAME = "security.properties";
	/**
	 * This field is static and shared by every caller, so constructing a StartMode or calling
	 * initialize changes the mode for all later setContext calls.
	 */
	public static Mode mode = Mode.SERVER;

	/**
	 * Constructs a StartMode object. The mode is set to server by default.
	 */
	public StartMode() {
		// Every new StartMode resets the shared mode to SERVER, undoing an earlier
		// initialize(CLIENT).
		mode = Mode.SERVER;
		return;
	}


	/**
	 * Initializes the StartMode object.
	 * @param new_mode   {SERVER,CLIENT}
	 * @return void
	 */
	public void initialize(Mode new_mode) {
		final String METHOD = "initialize()";
			
		StartMode.LOCATION.entering(CATEGORY, "Enter StartMode.{0} with Mode: {1}.", new Object[] { METHOD, new_mode } );

		mode = new_mode;

		StartMode.LOCATION.exiting();

		return;
	}

	/*
	 * static method used to create the context for the lookups,
	 * depending on whether its onServer or a remote scenario.
	 */
    public static InitialContext setContext() throws javax.naming.NamingException {
		final String METHOD = "setContext()";
			
		InitialContext cont = null;
		
		// Only CLIENT reads the property file; any other mode uses the default InitialContext,
		// which needs no file.
		if (mode.equals(Mode.CLIENT)) {
			//read environment properties for context
			Properties prop = new Properties();
			try {
				// The file is opened relative to the working directory and the stream is never
				// closed here.
				prop.load(new FileInputStream(PROPERTY_FILE_NAME));
				// The plain keys from the file are copied onto the JNDI environment keys; a key
				// absent from the file is skipped.
				if (prop.getProperty("INITIAL_CONTEXT_FACTORY") != null) prop.put(InitialContext.INITIAL_CONTEXT_FACTORY,prop.getProperty("INITIAL_CONTEXT_FACTORY"));
				if (prop.getProperty("SECURITY_PRINCIPAL") != null) prop.put(Context.SECURITY_PRINCIPAL,prop.getProperty("SECURITY_PRINCIPAL"));
				if (prop.getProperty("SECURITY_CREDENTIALS") != null) prop.put(Context.SECURITY_CREDENTIALS,prop.getProperty("SECURITY_CREDENTIALS"));
				if (prop.getProperty("PROVIDER_URL") != null) prop.put(Context.PROVIDER_URL,prop.getProperty("PROVIDER_URL"));
				
			} catch (IOException e) {
					
					CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "StartMode.setContext()", "IOException. The property file security.properties was not found.", new Object[0], e );
				// The IOException is turned into a NamingException so callers only have to handle
				// the naming exception already declared.
				throw new NamingException("IOException in Method: setContext(). The property file security.properties was not found.");
			}
			cont = new InitialContext(prop);
		} else {
			cont = new InitialContext();
		}
		return cont;
	} //setContext


	/*
	 * method gets the properties set in the property file
	 */

    public static Properties getProperties() throws IOException {
		final String METHOD = "getProperties()";
			

		Properties prop = new Properties();
		try {
			// Unlike getContextProperties, this returns the raw file entries with no JNDI keys
			// added.
			prop.load(new FileInputStream(PROPERTY_FILE_NAME));
		} catch (IOException e) {
				

				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "StartMode.getProperties()", "IOException. The property file security.properties was not found.", new Object[0], e );
			throw new IOException("IOException in Method: getProperties(). The property file security.properties was not found.");
		}

		return prop;
	} // getProperties

	/*
	 * method gets the properties set in the property file, together with
	 * the JNDI environment entries built from them
	 */

	public static Properties getContextProperties() throws IOException {
		final String METHOD = "getContextProperties()";
			
		

		Properties prop = new Properties();
		try {
			prop.load(new FileInputStream(PROPERTY_FILE_NAME));

			// Same key mapping as in setContext; a missing entry in the file is skipped.
			if (prop.getProperty("INITIAL_CONTEXT_FACTORY") != null) prop.put(InitialContext.INITIAL_CONTEXT_FACTORY,prop.getProperty("INITIAL_CONTEXT_FACTORY"));
			if (prop.getProperty("SECURITY_PRINCIPAL") != null) prop.put(Context.SECURITY_PRINCIPAL,prop.getProperty("SECURITY_PRINCIPAL"));
			if (prop.getProperty("SECURITY_CREDENTIALS") != null) prop.put(Context.SECURITY_CREDENTIALS,prop.getProperty("SECURITY_CREDENTIALS"));
			if (prop.getProperty("PROVIDER_URL") != null) prop.put(Context.PROVIDER_URL,prop.getProperty("PROVIDER_URL"));

		} catch (IOException e) {
				

				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "StartMode.getContextProperties()", "IOException. The property file security.properties was not found.", new Object[0], e );
			throw new IOException("IOException in Method: getContextProperties(). The property file security.properties was not found.");
		}

		return prop;
	} // getContextProperties


    private static final String JNDI_LOOKUP_NAME_TRANSACTION = "ts";

      /*
	 * Method to get the TransactionManager used for transaction handling.
	 */

   public static TransactionManager getTransactionManager() throws NamingException, javax.transaction.SystemException {
	final String METHOD = "getTransactionManager()";
		


	 InitialContext cont = null;
	 TransactionManager txManager = null;

	 // In CLIENT mode this throws NamingException if security.properties cannot be read.
	 cont = setContext();

	 // get the tx manager
	 try {
	 	// look up with the TransactionManager's class loader as context class loader
	 	ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
		try {
			// The context class loader is switched to the loader of TransactionManager so that the
			// looked-up object is cast against the same class; the finally block always restores
			// the previous loader, even if the lookup throws.
			Thread.currentThread().setContextClassLoader( (transactionManagerClass == null ? (transactionManagerClass = classForName("javax.transaction.TransactionManager")) : transactionManagerClass).getClassLoader() );
	  	  	txManager = (TransactionManager) cont.lookup(JNDI_LOOKUP_NAME_TRANSACTION);
		} finally {
			Thread.currentThread().setContextClassLoader( old_context_classloader );			
		}
	 } catch ( ClassCastException e ) {

	 	
		CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "StartMode.getTransactionManager()", "ClassCastException. (TransactionManager)cont.lookup( JNDI_KEYSTORE ): {0}.", new Object[] { JNDI_LOOKUP_NAME_TRANSACTION }, e );

		throw new NamingException("ClassCastException in Method: getTransactionManager(). (TransactionManager)cont.lookup( JNDI_KEYSTORE ): " + JNDI_LOOKUP_NAME_TRANSACTION + ".");

	 }

	 return txManager;

  }
   static Class startModeClass;
   static Class transactionManagerClass;
	/**
	 * A missing class is rethrown as NoClassDefFoundError, so callers need not handle the checked
	 * exception.
	 */
	static Class classForName( String className ) {
		try {
			return Class.forName( className );
		} catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}

	}
} //StartMode
