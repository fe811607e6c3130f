package com.sap.aii.af.lib.trace;

/**
 *The public category holder class. Please make sure you add the public hierachy 
 * into the logging properties file. 
 */

public class PublicCategories {
	
		
	    /**
	     * The root category for <code>Adapter Framework</code>-wide logging.
	     */
	    public static final Category ROOT = Category.getCategory(Category.getRoot(),
	        "Applications/ExchangeInfrastructure/AdapterFramework");
	
	    /**
	     * The root <code>AdapterEngine</code> category that contains all other
	     * Adapter Engine categories.
	     */
	    public static final Category ADAPTER_ENGINE = Category.getCategory(ROOT,
	        "AdapterEngine");
	
	    // Services
	    /**
	     * The <code>Services</code> root category containing all
	     * <code>Adapter Framework</code>-specific services.
	     */
	    public static final Category SERVICES_ROOT = Category.getCategory(ROOT,
	        "Services");
	
	    /**
	     * The <code>CPA Service</code> category.
	     */
	    public static final Category SERVICE_CPA = Category.getCategory(SERVICES_ROOT,
	        "CPACache");
	
	    /**
	     * The <code>SLD Service</code> category.
	     */
	    public static final Category SERVICE_SLD = Category.getCategory(SERVICES_ROOT,
	        "SLD");
	
	    /**
	     * The <code>Audit Log Service</code> category.
	     */
	    public static final Category SERVICE_AUDIT_LOG = Category
	        .getCategory(SERVICES_ROOT, "AuditLog");
	
	    /**
	     * The <code>Transaction Service</code> category.
	     */
	    public static final Category SERVICE_TX = Category.getCategory(
	        SERVICES_ROOT, "Transactions");
	
	    /**
	     * The <code>Util Service</code> category.
	     */
	    public static final Category SERVICE_UTIL = Category.getCategory(SERVICES_ROOT,
	        "Util");
	
	    /**
	     * The root category for all <code>Adapter Framework</code>-specific resource
	     * adapter.
	     */
	    public static final Category RESOURCE_ADAPTER_ROOT = Category.getCategory(ROOT,
	        "ResourceAdapter");
	
	    /**
	     * The root category for all third party logging.
	     */
	    public static final Category THIRD_PARTY_ROOT = Category.getCategory(ROOT,
	        "ThirdPartyRoot");
	
		/**
		 * Unlike the other roots this one sits under ADAPTER_ENGINE, so messages for modules also
		 * reach the Adapter Engine category.
		 */
		public static final Category MODULES_ROOT =
			Category.getCategory(ADAPTER_ENGINE, "ModulesRoot");
			
		/**
		 * Static initialisers run in declaration order, so a parent constant must be declared
		 * before any constant built from it.
		 */
		public static final Category SAP_LIBRARIES =
			Category.getCategory(ROOT, "SAPLibraries");
		/**
		 * Built from SAP_LIBRARIES, which is why it has to follow that constant.
		 */
		public static final Category XI_SDK =
			Category.getCategory(SAP_LIBRARIES, "SAPXDK");
	
}
