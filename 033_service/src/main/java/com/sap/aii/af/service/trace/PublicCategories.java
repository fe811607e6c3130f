package com.sap.aii.af.service.trace;

/**
 * Fixed category tree for the Adapter Framework. All categories hang below ROOT. Fields refer to
 * earlier fields, so their declaration order matters for static initialization.
 */
public class PublicCategories {

	/**
	 * Root category of the Adapter Framework.
	 */
	public static final Category ROOT = Category.getCategory(Category.getRoot(),
			"Applications/ExchangeInfrastructure/AdapterFramework");

	/**
	 * General category for the Adapter module runtime.
	 */
	public static final Category ADAPTER_ENGINE = Category.getCategory(ROOT, "AdapterEngine");

	/**
	 * General category for services.
	 */
	public static final Category SERVICES_ROOT = Category.getCategory(ROOT, "Services");

	/**
	 * CPA cache service category.
	 */
	public static final Category SERVICE_CPA = Category.getCategory(SERVICES_ROOT, "CPACache");

	/**
	 * SLD service category.
	 */
	public static final Category SERVICE_SLD = Category.getCategory(SERVICES_ROOT, "SLD");

	/**
	 * Audit-Log service category.
	 */
	public static final Category SERVICE_AUDIT_LOG = Category.getCategory(SERVICES_ROOT, "AuditLog");

	/**
	 * SAP transaction service category.
	 */
	public static final Category SERVICE_TX = Category.getCategory(SERVICES_ROOT, "Transactions");

	/**
	 * Various util service category.
	 */
	public static final Category SERVICE_UTIL = Category.getCategory(SERVICES_ROOT, "Util");

	/**
	 * General category for transport and AF resource adapters.
	 */
	public static final Category RESOURCE_ADAPTER_ROOT = Category.getCategory(ROOT, "ResourceAdapter");
	/**
	 * General category for third party resource adapters.
	 */
	public static final Category THIRD_PARTY_ROOT = Category.getCategory(ROOT, "ThirdPartyRoot");

	/**
	 * General category for Adapter modules.
	 */
	public static final Category MODULES_ROOT = Category.getCategory(ADAPTER_ENGINE, "ModulesRoot");

	/**
	 * General category for SAP libraries used by Adapter Framework parts.
	 */
	public static final Category SAP_LIBRARIES = Category.getCategory(ROOT, "SAPLibraries");

	/**
	 * General category for XI SDK.
	 */
	public static final Category XI_SDK = Category.getCategory(SAP_LIBRARIES, "SAPXDK");

	/**
	 * General category for status log.
	 */
	public static final Category STATUS_LOG = Category.getCategory(ROOT, "StatusLog");

}
