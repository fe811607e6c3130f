/*
 * Builds query statements and keys for a landscape directory, in which objects are identified by a
 * class name plus key properties, and returns them without running them. Most single-hop methods
 * follow one recipe: a target key holding only the wanted class name, an association name linking
 * source and target, a one-element condition array wrapping that pair, and a statement rooted at
 * the caller's key. Multi-hop methods return arrays in which slot 0 starts from the caller's key
 * and each later slot starts from a bare key of the previous slot's target class, so the array
 * spells out a path. Key builders and list or single selectors fill fixed-order property arrays or
 * key conditions. The public class-name fields are shared, non-final state that every method reads
 * at call time.
 */
package com.sap.aii.ib.core.sldquery;

import com.sap.aii.ib.bom.landscape.SLDElement;
import com.sap.aii.ib.bom.landscape.SLDKey;
import com.sap.aii.ib.bom.landscape.SLDProperty;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The class is final and every member shown is static, so callers use it directly without an
 * instance and cannot subclass it to change how statements are built.
 */
public final class SLDQueryFactory {

//	SAP_ApplicationSystem
	public static String ApplicationSystemSLDClassName = "SAP_ApplicationSystem";

//	SAP_BCApplicationServer
	public static String BCApplicationServerSLDClassName = "SAP_BCApplicationServer";

//	SAP_BCClient
	public static String BCClientSLDClassName = "SAP_BCClient";

//	SAP_BCSystem
	public static String BCSystemSLDClassName = "SAP_BCSystem";

//	SAP_BCMessageServer
	public static String BCMessageServerSLDClassName = "SAP_BCMessageServer";

//	SAP_BusinessSystem
	public static String BusinessSystemSLDClassName = "SAP_BusinessSystem";

//QueryNavigationKey: SAP_XIIntegrationServerLogicalIdentity
	public static final String BusinessSystemXIIntegrationServerAssociation = "SAP_XIIntegrationServerLogicalIdentity";

//	SAP_BusinessSystemGroup
	public static String BusinessSystemGroupSLDClassName = "SAP_BusinessSystemGroup";
	/**
	 * Descriptor for a property named CollectionID, typed "string". It is the same property name
	 * that BusinessSystemGroupKey puts first in a group key, although that builder creates its own
	 * descriptor. As a public non-final static, a reassignment is seen by every reader.
	 */
	public static SLDProperty BusinessSystemGroupKeyElementCollectionID = new SLDProperty("CollectionID", "", "string");

//	SAP_CoherentSoftwareUnit
	public static String CoherentSoftwareUnitSLDClassName = "SAP_CoherentSoftwareUnit";

//	SAP_ComputerSystem
	public static String ComputerSystemSLDClassName = "SAP_ComputerSystem";

//	SAP_ExternalBusinessSystem
	public static String ExternalBusinessSystemSLDClassName = "SAP_ExternalBusinessSystem";

//	SAP_HTTPServicePort
	public static String HTTPServicePortSLDClassName = "SAP_HTTPServicePort";
	/**
	 * Descriptor for a property named Name, typed "string", kept next to the service port class
	 * name. It is public and not final, so one caller reassigning it changes what every other
	 * reader gets.
	 */
	public static SLDProperty HTTPServicePortKeyElementName = new SLDProperty("Name", "", "string");

//	SAP_InstalledProduct
	public static String InstalledProductSLDClassName = "SAP_InstalledProduct";

//	SAP_InstalledSoftwareComponent
	public static String InstalledSoftwareComponentSLDClassName = "SAP_InstalledSoftwareComponent";

//	SAP_J2EEEngineCluster
	public static String J2EEEngineClusterSLDClassName = "SAP_J2EEEngineCluster";

//	SAP_LogicalALESystem
	public static String LogicalALESystemSLDClassName = "SAP_LogicalALESystem";

//	SAP_Product
	public static String ProductSLDClassName = "SAP_Product";

//	SAP_SoftwareComponent
	public static String SoftwareComponentSLDClassName = "SAP_SoftwareComponent";

//	SAP_StandaloneJavaSystem
	public static String StandaloneJavaSystemSLDClassName = "SAP_StandaloneJavaSystem";

//	SAP_XIAdapterFramework
	public static String XIAdapterFrameworkSLDClassName = "SAP_XIAdapterFramework";

//	SAP_XIAdapterEngine
	public static String XIAdapterEngineSLDClassName = "SAP_XIAdapterEngine";

//	SAP_XIAdapterService
	public static String XIAdapterServiceSLDClassName = "SAP_XIAdapterService";

//	SAP_XIDomain
	public static String XIDomainSLDClassName = "SAP_XIDomain";

//	SAP_XIIntegrationDirectory
	public static String XIIntegrationDirectorySLDClassName = "SAP_XIIntegrationDirectory";

//	SAP_XIIntegrationRepository
	public static String XIIntegrationRepositorySLDClassName = "SAP_XIIntegrationRepository";

//	SAP_XIIntegrationServer
	public static String XIIntegrationServerSLDClassName = "SAP_XIIntegrationServer";

	/**
	 * Private, unlike the other class-name fields. Within this class it is read only by the two
	 * selectXIRemoteAdminServiceFromXIAdapterFramework methods, which use it as the class of their
	 * target key, so renaming the class string changes both statements together.
	 */
	private static String XIRemoteAdminServiceSLDClassName = "SAP_XIRemoteAdminService";
	/**
	 * Property descriptors named purpose and AdapterType, each typed "string", kept beside the
	 * remote admin service and adapter service class names. Like the other descriptor fields they
	 * are public and not final, so they are shared, mutable values.
	 */
	public static SLDProperty XIRemoteAdminServicePropertyPurpose = new SLDProperty("purpose", "", "string");
	public static SLDProperty XIAdapterServicePropertyAdapterType = new SLDProperty("AdapterType", "", "string");

//	SAP_XIRuntimeManagementServer
	public static String XIRuntimeManagementServerSLDClassName = "SAP_XIRuntimeManagementServer";

	/**
	 * Follows the SAP_LogicalSystemViewedSystem association from the caller's key to the
	 * application system class. The caller's key is passed on as given, so whatever it holds,
	 * including null, reaches the statement constructor unchanged.
	 */
	public static SLDQueryStatementAssociatorsStandard selectApplicationSystemFromLogicalSystemAllProperties(SLDKey aLogicalSystemKey) {

		// The target key carries the class name and an empty property array, so it names a class
		// rather than one fixed instance. This is the shape of target key that almost every
		// association method in this class uses.
		SLDKey targetKey = new SLDKey(ApplicationSystemSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_LogicalSystemViewedSystem", targetKey);

		// The array is created as SLDQueryConditionAssociation[] but typed SLDQueryCondition[].
		// Because Java arrays are covariant, storing any other condition subtype into it later
		// would throw ArrayStoreException at runtime, so anyone extending a condition array must
		// keep the element type in mind.
		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(aLogicalSystemKey, condition);

		return statement;
	}

	/**
	 * Starts from a BC system key and targets the application server class over
	 * SAP_BCSystemApplicationServer. The next method differs only in the association name, so
	 * picking between them only picks which link is followed.
	 */
	public static SLDQueryStatementAssociatorsStandard selectBCApplicationServerFromBCSystemAllProperties(SLDKey aBCSystemKey) {

		SLDKey targetKey = new SLDKey(BCApplicationServerSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BCSystemApplicationServer", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(aBCSystemKey, condition);

		return statement;
	}

	/**
	 * Same source, target class and statement type as
	 * selectBCApplicationServerFromBCSystemAllProperties. Only the association name
	 * SAP_BCSystemCentralApplicationServer differs.
	 */
	public static SLDQueryStatementAssociatorsStandard selectCentralBCApplicationServerFromBCSystemAllProperties(SLDKey aBCSystemKey) {

		SLDKey targetKey = new SLDKey(BCApplicationServerSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BCSystemCentralApplicationServer", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(aBCSystemKey, condition);

		return statement;
	}

//Selects all BCClient entries for BusinessSystem
	public static SLDQueryStatementAssociators selectBCClientFromBusinessSystem(SLDKey aBusinessSystemKey) {

		// The plain Associators statement built here is what selectBCSystemFromBusinessSystem
		// places in slot 0 of its two-step path.
		SLDKey targetKey = new SLDKey(BCClientSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BusinessSystemViewedBCClient", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aBusinessSystemKey, condition);

		return statement;
	}

	/**
	 * Same target key, association and condition as selectBCClientFromBusinessSystem. Only the
	 * statement type differs (AssociatorsStandard instead of Associators), so switching between
	 * the two changes the kind of statement the caller receives and nothing else built here.
	 */
	public static SLDQueryStatementAssociatorsStandard selectBCClientFromBusinessSystemAllProperties(SLDKey aBusinessSystemKey) {

		SLDKey targetKey = new SLDKey(BCClientSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BusinessSystemViewedBCClient", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(aBusinessSystemKey, condition);

		return statement;
	}

	/**
	 * Follows SAP_BCSystemMessageServer from a BC system key to the message server class, using
	 * the same single-condition recipe as the other AllProperties methods.
	 */
	public static SLDQueryStatementAssociatorsStandard selectBCMessageServerFromBCSystemAllProperties(SLDKey aBCSystemKey) {

		SLDKey targetKey = new SLDKey(BCMessageServerSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BCSystemMessageServer", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(aBCSystemKey, condition);

		return statement;
	}

//Selects all BCSystem entries for BCClient
	public static SLDQueryStatementAssociators selectBCSystemFromBCClient(SLDKey aBCClientKey) {

		// Used as slot 1 of selectBCSystemFromBusinessSystem, where it receives a bare BC client
		// key instead of a caller's concrete key.
		SLDKey targetKey = new SLDKey(BCSystemSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BCSystemClient", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aBCClientKey, condition);

		return statement;
	}

	/**
	 * Mirror of selectBCSystemFromBCClient with the same association SAP_BCSystemClient and target
	 * class. The only difference is that it returns an AssociatorsStandard statement.
	 */
	public static SLDQueryStatementAssociatorsStandard selectBCSystemFromBCClientAllProperties(SLDKey aBCClientKey) {

		SLDKey targetKey = new SLDKey(BCSystemSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BCSystemClient", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(aBCClientKey, condition);

		return statement;
	}

//Selects all BCSystem entries for BusinessSystem
	public static SLDQueryStatementAssociators[] selectBCSystemFromBusinessSystem(SLDKey aBusinessSystemKey) {
		// Two-hop path. Slot 0 goes from the caller's business system to BC clients over
		// SAP_BusinessSystemViewedBCClient, and slot 1 goes from the BC client class to BC systems
		// over SAP_BCSystemClient. Slot 0's target class equals slot 1's source class, and that
		// match must be kept if either hop is changed.
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[2];
		statements[0] = selectBCClientFromBusinessSystem(aBusinessSystemKey);
		// Slot 1's source key is built with the one-argument constructor and holds only the class
		// name, so it does not name any particular client. The caller's key reaches only slot 0.
		SLDKey BCClientKey = new SLDKey(BCClientSLDClassName);
		statements[1] = selectBCSystemFromBCClient(BCClientKey);
		return statements;
	}

//Selects all BCSystem entries for J2EEEngineCluster
	public static SLDQueryStatementAssociatorsStandard selectBCSystemFromJ2EEEngineClusterAllProperties(SLDKey aBCClientKey) {

		// Follows the SAP_BCSystemJ2EEEngine association from whatever key the caller passes to
		// the BC system class. The parameter is used only as the statement's source key.
		SLDKey targetKey = new SLDKey(BCSystemSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BCSystemJ2EEEngine", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(aBCClientKey, condition);

		return statement;
	}

	/**
	 * Shares the association name SAP_XIViewedXISubSystem with
	 * selectJ2EEEngineClusterForComponent. The two statements differ only in their target class,
	 * BC system here and J2EE engine cluster there, so that class is what separates them.
	 */
	public static SLDQueryStatementAssociatorsStandard selectBCSystemFromIntegrationServer(SLDKey integrationServerKey) {
		SLDKey targetKey = new SLDKey(BCSystemSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIViewedXISubSystem", targetKey);
		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		return new SLDQueryStatementAssociatorsStandard(integrationServerKey, condition);
	}

//Selects BusinessSystems connected via - SAP_BusinessSystemPath
	public static SLDQueryStatementAssociators selectBusinessSystemFromBusinessSystemViaBusinessSystemPath(SLDKey aBusinessSystemKey) {

		// Source and target are both of the business system class, linked over
		// SAP_BusinessSystemPath. The external business system method below uses the same
		// association name with the external class as target.
		SLDKey targetKey = new SLDKey(BusinessSystemSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BusinessSystemPath", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aBusinessSystemKey, condition);

		return statement;
	}

	/**
	 * Three-step path built by concatenation. selectProductFromCoherentSoftwareUnit supplies slot
	 * 0, then the two statements of selectBusinessSystemFromProduct, started from a bare product
	 * key, follow. The path runs from unit to product to installed product to business system.
	 */
	public static SLDQueryStatementAssociators[] selectBusinessSystemFromCoherentSoftwareUnit(SLDKey aCoherentSoftwareUnitKey) {
		// A raw ArrayList joins one statement and a two-element array without fixing the length up
		// front. toArray with a zero-length typed array returns a new SLDQueryStatementAssociators
		// array of size three here, so the cast that follows cannot fail.
		ArrayList statements = new ArrayList();
		statements.add(selectProductFromCoherentSoftwareUnit(aCoherentSoftwareUnitKey));
		SLDKey ProductKey = new SLDKey(ProductSLDClassName);
		statements.addAll(Arrays.asList(selectBusinessSystemFromProduct(ProductKey)));
		return (SLDQueryStatementAssociators[]) statements.toArray(new SLDQueryStatementAssociators[0]);
	}

	/**
	 * Reads SAP_InstalledProductLogicalApplicationSystem from the installed product side.
	 * selectInstalledProductFromBusinessSystem uses the same association name the other way, and
	 * the target class is the only thing that tells the two directions apart.
	 */
	public static SLDQueryStatementAssociators selectBusinessSystemFromInstalledProduct(SLDKey anInstalledProductKey) {

		SLDKey targetKey = new SLDKey(BusinessSystemSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_InstalledProductLogicalApplicationSystem", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anInstalledProductKey, condition);

		return statement;
	}

	/**
	 * Two-hop path: the caller's product goes over SAP_InstalledProductImage to installed
	 * products, then a bare installed product key goes over
	 * SAP_InstalledProductLogicalApplicationSystem to business systems.
	 * selectBusinessSystemFromCoherentSoftwareUnit reuses both slots as its last two steps.
	 */
	public static SLDQueryStatementAssociators[] selectBusinessSystemFromProduct(SLDKey aProductKey) {
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[2];
		statements[0] = selectInstalledProductFromProduct(aProductKey);
		SLDKey InstalledProductKey = new SLDKey(InstalledProductSLDClassName);
		statements[1] = selectBusinessSystemFromInstalledProduct(InstalledProductKey);
		return statements;
	}

	/**
	 * Three-hop path. Slot 0 goes from the caller's software component to installed software
	 * components over SAP_SoftwareComponentType. Slot 1 goes from that class to installed products
	 * over SAP_CollectedSoftwareComponents. Slot 2 goes from installed products to business
	 * systems. Each later slot's source class is the previous slot's target class.
	 */
	public static SLDQueryStatementAssociators[] selectBusinessSystemFromSoftwareComponent(SLDKey aSoftwareComponentKey) {
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[3];
		statements[0] = selectInstalledSoftwareComponentFromSoftwareComponent(aSoftwareComponentKey);
		SLDKey InstalledSoftwareComponentKey = new SLDKey(InstalledSoftwareComponentSLDClassName);
		statements[1] = selectInstalledProductFromInstalledSoftwareComponent(InstalledSoftwareComponentKey);
		SLDKey InstalledProductKey = new SLDKey(InstalledProductSLDClassName);
		statements[2] = selectBusinessSystemFromInstalledProduct(InstalledProductKey);
		return statements;
	}

	/**
	 * The association literal has the same text as the final constant
	 * BusinessSystemXIIntegrationServerAssociation, but the constant is not referenced here, so
	 * editing one leaves the other unchanged.
	 */
	public static SLDQueryStatementAssociators selectBusinessSystemFromXIIntegrationServer(SLDKey anXIIntegrationServer) {
		SLDKey targetKey = new SLDKey(BusinessSystemSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIIntegrationServerLogicalIdentity", targetKey);
		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		return new SLDQueryStatementAssociators(anXIIntegrationServer, condition);
	}

	/**
	 * Goes from a business system key to the business system group class over
	 * SAP_CollectedBusinessSystems, with a plain association condition and no extra properties.
	 */
	public static SLDQueryStatementAssociators selectBusinessSystemGroupFromBusinessSystem(SLDKey aBusinessSystem) {

		SLDKey targetKey = new SLDKey(BusinessSystemGroupSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_CollectedBusinessSystems", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aBusinessSystem, condition);

		return statement;
	}

	/**
	 * Same target and association as selectBusinessSystemGroupFromBusinessSystem, but the
	 * condition is the Standard association condition, which also receives the caller's property
	 * array. That array is passed on as given, whether it is empty or null, and the result is an
	 * AssociatorsStandard statement.
	 */
	public static SLDQueryStatementAssociatorsStandard selectBusinessSystemGroupFromBusinessSystemPropertySpecified(SLDKey aBusinessSystem, SLDProperty[] theProperties) {

		SLDKey targetKey = new SLDKey(BusinessSystemGroupSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_CollectedBusinessSystems", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociationStandard[] { new SLDQueryConditionAssociationStandard(association, theProperties) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(aBusinessSystem, condition);

		return statement;
	}

	/**
	 * Uses SAP_ProductSoftwareFeatures from the product side toward the coherent software unit
	 * class. selectProductFromCoherentSoftwareUnit uses the same association name in the opposite
	 * direction.
	 */
	public static SLDQueryStatementAssociators selectCoherentSoftwareUnitFromProduct(SLDKey aProductKey) {

		SLDKey targetKey = new SLDKey(CoherentSoftwareUnitSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_ProductSoftwareFeatures", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aProductKey, condition);

		return statement;
	}

//QueryNavigationKey: SAP_ApplicationSystemHost
	public static SLDQueryStatementAssociatorsStandard selectComputerSystemFromApplicationSystemAllProperties(SLDKey anApplicationSystemKey) {

		// Follows SAP_ApplicationSystemHost from an application system key to the computer system
		// class, as the existing label above says, and returns an AssociatorsStandard statement.
		SLDKey targetKey = new SLDKey(ComputerSystemSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_ApplicationSystemHost", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(anApplicationSystemKey, condition);

		return statement;
	}

//Selects ExternalBusinessSystems connected via - SAP_BusinessSystemPath
	public static SLDQueryStatementAssociators selectExternalBusinessSystemFromExternalBusinessSystemViaBusinessSystemPath(SLDKey anExternalBusinessSystemKey) {

		// Same association name as the business system path method above, but with the external
		// business system class as target, so the path stays among external systems.
		SLDKey targetKey = new SLDKey(ExternalBusinessSystemSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BusinessSystemPath", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anExternalBusinessSystemKey, condition);

		return statement;
	}

	/**
	 * Follows SAP_ExchangeServerHTTPServicePort, not the SAP_BusinessSystemHTTPServicePort link
	 * used by the next two methods. All three start from a business system key but follow
	 * different links.
	 */
	public static SLDQueryStatementAssociators selectHTTPServicePortFromBusinessSystemRepresentingIntegrationServer(SLDKey aBusinessSystemKey) {

		SLDKey targetKey = new SLDKey(HTTPServicePortSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_ExchangeServerHTTPServicePort", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aBusinessSystemKey, condition);

		return statement;
	}

	/**
	 * Goes from a business system key to the service port class over
	 * SAP_BusinessSystemHTTPServicePort, returning an AssociatorsStandard statement.
	 */
	public static SLDQueryStatementAssociatorsStandard selectHTTPServicePortFromBusinessSystem(SLDKey aBusinessSystemKey) {

		SLDKey targetKey = new SLDKey(HTTPServicePortSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BusinessSystemHTTPServicePort", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(aBusinessSystemKey, condition);

		return statement;
	}

	/**
	 * Names of service port properties and of a property of the business-system-to-port link, kept
	 * as plain strings rather than SLDProperty descriptors. They are public and not final, so any
	 * caller may reassign them.
	 */
	public static String SAP_HTTPServicePortPropertyURL = "URL";
	public static String SAP_HTTPServicePortPropertySecureURL = "SecureURL";
	public static String SAP_BusinessSystemHTTPServicePortPropertyUseSecureURL = "UseSecureURL";

	/**
	 * Same key, association and condition as selectHTTPServicePortFromBusinessSystem, but wrapped
	 * in a ReferencesStandard statement. This is the only statement of that type built in this
	 * class.
	 */
	public static SLDQueryStatementReferencesStandard selectHTTPServicePortFromBusinessSystemAssociation(SLDKey aBusinessSystemKey) {

		SLDKey targetKey = new SLDKey(HTTPServicePortSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BusinessSystemHTTPServicePort", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementReferencesStandard statement = new SLDQueryStatementReferencesStandard(aBusinessSystemKey, condition);

		return statement;
	}

	/**
	 * Goes from an adapter framework key to the service port class over
	 * SAP_XIAdapterHostedHTTPServicePort. The caller's property array goes into the Standard
	 * association condition unchanged.
	 */
	public static SLDQueryStatementAssociatorsStandard selectHTTPServicePortFromXIAdapterFrameworkAllProperties(SLDKey anAdapterFrameworkKey, SLDProperty[] theProperties) {

		SLDKey targetKey = new SLDKey(HTTPServicePortSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIAdapterHostedHTTPServicePort", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociationStandard[] { new SLDQueryConditionAssociationStandard(association, theProperties) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(anAdapterFrameworkKey, condition);

		return statement;
	}

	/**
	 * Follows SAP_XIRemoteAdminServiceAccessByHTTP from a remote admin service key to the service
	 * port class, returning the plain Associators statement.
	 */
	public static SLDQueryStatementAssociators selectHTTPServicePortFromXIRemoteAdminService(SLDKey aRemoteAdminServiceKey) {

		SLDKey targetKey = new SLDKey(HTTPServicePortSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIRemoteAdminServiceAccessByHTTP", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aRemoteAdminServiceKey, condition);

		return statement;
	}

	/**
	 * Same association and target as selectHTTPServicePortFromXIRemoteAdminService. Only the
	 * statement type differs.
	 */
	public static SLDQueryStatementAssociatorsStandard selectHTTPServicePortFromXIRemoteAdminServiceAllProperties(SLDKey aRemoteAdminServiceKey) {

		SLDKey targetKey = new SLDKey(HTTPServicePortSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIRemoteAdminServiceAccessByHTTP", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(aRemoteAdminServiceKey, condition);

		return statement;
	}

	/**
	 * Follows SAP_XIAdapterServiceAccessByHTTP to the service port class. Whatever source key is
	 * passed is used, whatever the parameter's name suggests.
	 */
	public static SLDQueryStatementAssociatorsStandard selectHTTPServicePortFromXIAdapterServiceAllProperties(SLDKey aRemoteAdminServiceKey) {

		SLDKey targetKey = new SLDKey(HTTPServicePortSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIAdapterServiceAccessByHTTP", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(aRemoteAdminServiceKey, condition);

		return statement;
	}

//Selects HTTPServicePort entries for BCApplicationServer
	public static SLDQueryStatementAssociatorsStandard selectHTTPServicePortFromBCApplicationServer(SLDKey aBCApplicationServerKey) {

		// Follows SAP_BCApplicationServerHTTPServicePort from an application server key to the
		// service port class, using the single association condition recipe.
		SLDKey targetKey = new SLDKey(HTTPServicePortSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BCApplicationServerHTTPServicePort", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(aBCApplicationServerKey, condition);

		return statement;
	}

	/**
	 * Counterpart of selectBusinessSystemFromInstalledProduct. It uses the same association name,
	 * with installed product as the target class instead of business system.
	 */
	public static SLDQueryStatementAssociators selectInstalledProductFromBusinessSystem(SLDKey aBusinessSystemKey) {

		SLDKey targetKey = new SLDKey(InstalledProductSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_InstalledProductLogicalApplicationSystem", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aBusinessSystemKey, condition);

		return statement;
	}

	/**
	 * Follows SAP_InstalledProductImage from a product to installed products. It serves as slot 0
	 * of selectBusinessSystemFromProduct.
	 */
	public static SLDQueryStatementAssociators selectInstalledProductFromProduct(SLDKey aProductKey) {

		SLDKey targetKey = new SLDKey(InstalledProductSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_InstalledProductImage", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aProductKey, condition);

		return statement;
	}

	/**
	 * Uses SAP_CollectedSoftwareComponents toward the installed product class.
	 * selectInstalledSoftwareComponentFromInstalledProduct uses the same name toward installed
	 * software components, so the target class decides the direction.
	 */
	public static SLDQueryStatementAssociators selectInstalledProductFromInstalledSoftwareComponent(SLDKey anInstalledSoftwareComponentKey) {

		SLDKey targetKey = new SLDKey(InstalledProductSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_CollectedSoftwareComponents", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anInstalledSoftwareComponentKey, condition);

		return statement;
	}

	/**
	 * Follows SAP_InstalledSWComponentOnApplicationSystem from a BC system key to installed
	 * software components. It serves as slot 0 of selectSoftwareComponentFromBCSystem.
	 */
	public static SLDQueryStatementAssociators selectInstalledSoftwareComponentFromBCSystem(SLDKey aBCSystem) {

		SLDKey targetKey = new SLDKey(InstalledSoftwareComponentSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_InstalledSWComponentOnApplicationSystem", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aBCSystem, condition);

		return statement;
	}

	/**
	 * Reverse of selectInstalledProductFromInstalledSoftwareComponent over the same association.
	 * It serves as slot 1 of selectSoftwareComponentFromBusinessSystem.
	 */
	public static SLDQueryStatementAssociators selectInstalledSoftwareComponentFromInstalledProduct(SLDKey anInstalledProductKey) {

		SLDKey targetKey = new SLDKey(InstalledSoftwareComponentSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_CollectedSoftwareComponents", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anInstalledProductKey, condition);

		return statement;
	}

	/**
	 * Uses SAP_SoftwareComponentType toward installed software components.
	 * selectSoftwareComponentFromInstalledSoftwareComponent uses the same name toward the software
	 * component class.
	 */
	public static SLDQueryStatementAssociators selectInstalledSoftwareComponentFromSoftwareComponent(SLDKey aSoftwareComponentKey) {

		SLDKey targetKey = new SLDKey(InstalledSoftwareComponentSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_SoftwareComponentType", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aSoftwareComponentKey, condition);

		return statement;
	}
	
	
//Get SoftwareComponentVersions which are part of the same SoftwareComponentLine
//from label: SAP_MemberOfComponentLine
	public static SLDQueryStatementAssociators selectSoftwareComponentVersionsFromSoftwareComponentLine(SLDKey softwareComponentLine){
		// The source may be a component line key such as the one from
		// getSoftwareComponentLineOfSAPBASIS. The target key uses the software component class, so
		// members come back under that class.
		SLDKey ltargetKey = new SLDKey(SoftwareComponentSLDClassName, new SLDProperty[] {});
		SLDAssociation lassociation = new SLDAssociation("SAP_MemberOfComponentLine", ltargetKey);
		SLDQueryCondition[] lcondition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(lassociation) };
		return new SLDQueryStatementAssociators(softwareComponentLine,lcondition);
	}
	
	/**
	 * Builds a fresh fixed key on each call, with class SAP_SoftwareComponentLine and a Name and a
	 * Vendor property, both typed string. The class name is a literal here, so reassigning
	 * SoftwareComponentSLDClassName does not affect this key.
	 */
	public static SLDKey getSoftwareComponentLineOfSAPBASIS(){
		SLDProperty[] lsapBasisKeyProperties = new SLDProperty[2];
		lsapBasisKeyProperties[0] = new SLDProperty("Name", "SAP_BASIS",  "string");
		lsapBasisKeyProperties[1] = new SLDProperty("Vendor",  "sap.com",  "string");
		return new SLDKey("SAP_SoftwareComponentLine", lsapBasisKeyProperties);
	}
	

	/**
	 * Follows SAP_BusinessSystemViewedJ2EEEngineCluster from a business system key to the J2EE
	 * engine cluster class.
	 */
	public static SLDQueryStatementAssociators selectJ2EEEngineClusterFromBusinessSystem(SLDKey aBusinessSystemKey) {

		SLDKey targetKey = new SLDKey(J2EEEngineClusterSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BusinessSystemViewedJ2EEEngineCluster", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aBusinessSystemKey, condition);

		return statement;
	}

	/**
	 * Follows SAP_ALESystemViewedBusinessSystem from a business system key to the logical ALE
	 * system class.
	 */
	public static SLDQueryStatementAssociators selectLogicalALESystemFromBusinessSystem(SLDKey aBusinessSystemKey) {

		SLDKey targetKey = new SLDKey(LogicalALESystemSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_ALESystemViewedBusinessSystem", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aBusinessSystemKey, condition);

		return statement;
	}

	/**
	 * Reverse direction of selectCoherentSoftwareUnitFromProduct over SAP_ProductSoftwareFeatures,
	 * with product as the target class. It serves as slot 0 of
	 * selectBusinessSystemFromCoherentSoftwareUnit.
	 */
	public static SLDQueryStatementAssociators selectProductFromCoherentSoftwareUnit(SLDKey aCoherentSoftwareUnitKey) {

		SLDKey targetKey = new SLDKey(ProductSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_ProductSoftwareFeatures", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aCoherentSoftwareUnitKey, condition);

		return statement;
	}

	/**
	 * Two-hop path: the caller's BC system goes to installed software components, then a bare
	 * installed software component key goes to software components over SAP_SoftwareComponentType.
	 */
	public static SLDQueryStatementAssociators[] selectSoftwareComponentFromBCSystem(SLDKey aBCSystemKey) {
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[2];
		statements[0] = selectInstalledSoftwareComponentFromBCSystem(aBCSystemKey);
		SLDKey InstalledSoftwareComponentKey = new SLDKey(InstalledSoftwareComponentSLDClassName);
		statements[1] = selectSoftwareComponentFromInstalledSoftwareComponent(InstalledSoftwareComponentKey);
		return statements;
	}

	/**
	 * Three-hop path. The caller's business system goes to installed products, then a bare
	 * installed product key goes to installed software components, then a bare installed software
	 * component key goes to software components. Each source class matches the previous slot's
	 * target class.
	 */
	public static SLDQueryStatementAssociators[] selectSoftwareComponentFromBusinessSystem(SLDKey aBusinessSystemKey) {
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[3];
		statements[0] = selectInstalledProductFromBusinessSystem(aBusinessSystemKey);
		SLDKey InstalledProductKey = new SLDKey(InstalledProductSLDClassName);
		statements[1] = selectInstalledSoftwareComponentFromInstalledProduct(InstalledProductKey);
		SLDKey InstalledSoftwareComponentKey = new SLDKey(InstalledSoftwareComponentSLDClassName);
		statements[2] = selectSoftwareComponentFromInstalledSoftwareComponent(InstalledSoftwareComponentKey);
		return statements;
	}

	/**
	 * Follows SAP_SoftwareFeatureSoftwareComponent from a coherent software unit key to the
	 * software component class.
	 */
	public static SLDQueryStatementAssociators selectSoftwareComponentFromCoherentSoftwareUnit(SLDKey aCoherentSoftwareUnitKey) {

		SLDKey targetKey = new SLDKey(SoftwareComponentSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_SoftwareFeatureSoftwareComponent", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aCoherentSoftwareUnitKey, condition);

		return statement;
	}

	/**
	 * Reverse of selectInstalledSoftwareComponentFromSoftwareComponent. It is used as the last
	 * slot by both software-component-from-system paths above.
	 */
	public static SLDQueryStatementAssociators selectSoftwareComponentFromInstalledSoftwareComponent(SLDKey anInstalledSoftwareComponentKey) {

		SLDKey targetKey = new SLDKey(SoftwareComponentSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_SoftwareComponentType", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anInstalledSoftwareComponentKey, condition);

		return statement;
	}

//Get Software componet version details
	public static SLDQueryStatement selectSoftwareComponentVersionDetails(SLDElement anInstalledSoftwareComponentKey) {
		// Uses the key properties of an element the caller already holds as a key condition, run
		// against the software component class. A null element, or an element whose getKey()
		// returns null, throws NullPointerException here before any statement exists.
		SLDQueryConditionKey condition = new SLDQueryConditionKey(anInstalledSoftwareComponentKey.getKey().getKeyElements());
		return new SLDQueryStatementStandard(new SLDKey(SoftwareComponentSLDClassName), new SLDQueryCondition[] {
		condition });
	}
	
//Get all Software componet versions for given GUID
	public static SLDQueryStatement selectSoftwareComponentForGUID(IGUID guid) {
		// The GUID is matched through its toString() text under the property name GUID, typed
		// string. A null guid throws NullPointerException at that call.
		SLDProperty property = new SLDProperty("GUID", guid.toString(), "string");
		SLDQueryConditionStandard condition = new SLDQueryConditionStandard(new SLDProperty[] { property });
		// The condition array here is created with element type SLDQueryConditionStandard, so only
		// that condition type can be stored in it without ArrayStoreException.
		return new SLDQueryStatementStandard(new SLDKey(SoftwareComponentSLDClassName), new SLDQueryConditionStandard[] {
		condition });
	}

	/**
	 * Follows SAP_BusinessSystemViewedStandaloneJavaSystem from a business system key to the
	 * standalone Java system class.
	 */
	public static SLDQueryStatementAssociators selectStandaloneJavaSystemFromBusinessSystem(SLDKey aBusinessSystemKey) {

		SLDKey targetKey = new SLDKey(StandaloneJavaSystemSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_BusinessSystemViewedStandaloneJavaSystem", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(aBusinessSystemKey, condition);

		return statement;
	}

	/**
	 * Follows SAP_XIContainedAdapter from a domain key to the adapter framework class. It is the
	 * second slot of all three adapter-framework paths below.
	 */
	public static SLDQueryStatementAssociators selectXIAdapterFrameworkFromXIDomain(SLDKey anXIDomainKey) {

		SLDKey targetKey = new SLDKey(XIAdapterFrameworkSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIContainedAdapter", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anXIDomainKey, condition);

		return statement;
	}

	/**
	 * Two-hop path: the caller's integration directory goes to its domain, then a bare domain key
	 * goes to adapter frameworks.
	 */
	public static SLDQueryStatementAssociators[] selectXIAdapterFrameworkFromXIIntegrationDirectory(SLDKey anIntegrationDirectoryKey) {
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[2];
		statements[0] = selectXIDomainFromXIIntegrationDirectory(anIntegrationDirectoryKey);
		SLDKey XIDomainKey = new SLDKey(XIDomainSLDClassName);
		statements[1] = selectXIAdapterFrameworkFromXIDomain(XIDomainKey);
		return statements;
	}

	/**
	 * Two-hop path whose slot 0 is restricted to the domain named by myLeadingDomain. The array is
	 * typed SLDQueryStatement[] so that it holds the AssociatorsStandard statement in slot 0 next
	 * to the plain Associators statement in slot 1.
	 */
	public static SLDQueryStatement[] selectXIAdapterFrameworkFromXIIntegrationRepository(SLDKey anIntegrationRepositoryKey, String myLeadingDomain) {
		SLDQueryStatement[] statements = new SLDQueryStatement[2];
		statements[0] = selectXIDomainFromXIIntegrationRepository(anIntegrationRepositoryKey, myLeadingDomain);
		SLDKey XIDomainKey = new SLDKey(XIDomainSLDClassName);
		statements[1] = selectXIAdapterFrameworkFromXIDomain(XIDomainKey);
		return statements;
	}

	/**
	 * Two-hop path from the caller's integration server through its domain to adapter frameworks,
	 * with no domain name filter.
	 */
	public static SLDQueryStatementAssociators[] selectXIAdapterFrameworkFromXIIntegrationServer(SLDKey anIntegrationServerKey) {
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[2];
		statements[0] = selectXIDomainFromXIIntegrationServer(anIntegrationServerKey);
		SLDKey XIDomainKey = new SLDKey(XIDomainSLDClassName);
		statements[1] = selectXIAdapterFrameworkFromXIDomain(XIDomainKey);
		return statements;
	}

	/**
	 * Follows SAP_XIContainedIntegrationDirectory from a directory key to the domain class. It is
	 * the first slot of every path that starts at a directory.
	 */
	public static SLDQueryStatementAssociators selectXIDomainFromXIIntegrationDirectory(SLDKey anXIIntegrationDirectoryKey) {

		SLDKey targetKey = new SLDKey(XIDomainSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIContainedIntegrationDirectory", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anXIIntegrationDirectoryKey, condition);

		return statement;
	}

	/**
	 * Unlike the other domain queries, the target key is a full domain key from XIDomainKey, so it
	 * carries CreationClassName and the given Name instead of an empty property array.
	 */
	public static SLDQueryStatementAssociatorsStandard selectXIDomainFromXIIntegrationRepository(SLDKey anXIIntegrationRepositoryKey, String anXiDomainName) {

		SLDKey targetKey = XIDomainKey(anXiDomainName);
		SLDAssociation association = new SLDAssociation("SAP_XIContainedIntegrationRepository", targetKey);

		// The same key elements are also handed to the Standard condition. With XIDomainKey("D1"),
		// the condition carries CreationClassName SAP_XIDomain and Name D1 alongside the
		// association.
		SLDQueryCondition[] condition = new SLDQueryConditionAssociationStandard[] { new SLDQueryConditionAssociationStandard(association, targetKey.getKeyElements()) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(anXIIntegrationRepositoryKey, condition);

		return statement;
	}

	/**
	 * Follows SAP_XIContainedIntegrationServer from a server key to the domain class, without a
	 * name filter.
	 */
	public static SLDQueryStatementAssociators selectXIDomainFromXIIntegrationServer(SLDKey anXIIntegrationServerKey) {

		SLDKey targetKey = new SLDKey(XIDomainSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIContainedIntegrationServer", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anXIIntegrationServerKey, condition);

		return statement;
	}

	/**
	 * Private, and reached only through the directory paths below. It uses the same association
	 * name as selectXIDomainFromXIIntegrationDirectory but swaps source and target class.
	 */
	private static SLDQueryStatementAssociators selectXIIntegrationDirectoryFromXIDomain(SLDKey anXIDomainKey) {

		SLDKey targetKey = new SLDKey(XIIntegrationDirectorySLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIContainedIntegrationDirectory", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anXIDomainKey, condition);

		return statement;
	}

	/**
	 * Two-hop path from a repository to the domain named by myLeadingDomain, then to integration
	 * directories. It is typed SLDQueryStatement[] for the same mixed-type reason as the adapter
	 * framework variant.
	 */
	public static SLDQueryStatement[] selectXIIntegrationDirectoryFromXIIntegrationRepository(SLDKey anIntegrationRepositoryKey, String myLeadingDomain) {
		SLDQueryStatement[] statements = new SLDQueryStatement[2];
		statements[0] = selectXIDomainFromXIIntegrationRepository(anIntegrationRepositoryKey, myLeadingDomain);
		SLDKey XIDomainKey = new SLDKey(XIDomainSLDClassName);
		statements[1] = selectXIIntegrationDirectoryFromXIDomain(XIDomainKey);
		return statements;
	}

	/**
	 * Two-hop path from a server to its domain, then to integration directories, both plain
	 * Associators statements.
	 */
	public static SLDQueryStatementAssociators[] selectXIIntegrationDirectoryFromXIIntegrationServer(SLDKey anIntegrationServerKey) {
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[2];
		statements[0] = selectXIDomainFromXIIntegrationServer(anIntegrationServerKey);
		SLDKey XIDomainKey = new SLDKey(XIDomainSLDClassName);
		statements[1] = selectXIIntegrationDirectoryFromXIDomain(XIDomainKey);
		return statements;
	}

	/**
	 * Private, and used only as slot 1 of the repository paths from a directory or a server.
	 */
	private static SLDQueryStatementAssociators selectXIIntegrationRepositoryFromXIDomain(SLDKey anXIDomainKey) {

		SLDKey targetKey = new SLDKey(XIIntegrationRepositorySLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIContainedIntegrationRepository", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anXIDomainKey, condition);

		return statement;
	}

	/**
	 * Two-hop path from a directory to its domain, then to integration repositories.
	 */
	public static SLDQueryStatementAssociators[] selectXIIntegrationRepositoryFromXIIntegrationDirectory(SLDKey anIntegrationDirectoryKey) {
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[2];
		statements[0] = selectXIDomainFromXIIntegrationDirectory(anIntegrationDirectoryKey);
		SLDKey XIDomainKey = new SLDKey(XIDomainSLDClassName);
		statements[1] = selectXIIntegrationRepositoryFromXIDomain(XIDomainKey);
		return statements;
	}

	/**
	 * Two-hop path from a server to its domain, then to integration repositories.
	 */
	public static SLDQueryStatementAssociators[] selectXIIntegrationRepositoryFromXIIntegrationServer(SLDKey anIntegrationServerKey) {
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[2];
		statements[0] = selectXIDomainFromXIIntegrationServer(anIntegrationServerKey);
		SLDKey XIDomainKey = new SLDKey(XIDomainSLDClassName);
		statements[1] = selectXIIntegrationRepositoryFromXIDomain(XIDomainKey);
		return statements;
	}

	/**
	 * Private; it supplies slot 1 of the two integration server paths below.
	 */
	private static SLDQueryStatementAssociators selectXIIntegrationServerFromXIDomain(SLDKey anXIDomainKey) {

		SLDKey targetKey = new SLDKey(XIIntegrationServerSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIContainedIntegrationServer", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anXIDomainKey, condition);

		return statement;
	}

	/**
	 * Two-hop path from a directory to its domain, then to integration servers.
	 */
	public static SLDQueryStatementAssociators[] selectXIIntegrationServerFromXIIntegrationDirectory(SLDKey anIntegrationDirectoryKey) {
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[2];
		statements[0] = selectXIDomainFromXIIntegrationDirectory(anIntegrationDirectoryKey);
		SLDKey XIDomainKey = new SLDKey(XIDomainSLDClassName);
		statements[1] = selectXIIntegrationServerFromXIDomain(XIDomainKey);
		return statements;
	}

	/**
	 * Two-hop path from a repository, through the domain named by myLeadingDomain, to integration
	 * servers, typed SLDQueryStatement[] because the slots hold different statement types.
	 */
	public static SLDQueryStatement[] selectXIIntegrationServerFromXIIntegrationRepository(SLDKey anIntegrationRepositoryKey, String myLeadingDomain) {
		SLDQueryStatement[] statements = new SLDQueryStatement[2];
		statements[0] = selectXIDomainFromXIIntegrationRepository(anIntegrationRepositoryKey, myLeadingDomain);
		SLDKey XIDomainKey = new SLDKey(XIDomainSLDClassName);
		statements[1] = selectXIIntegrationServerFromXIDomain(XIDomainKey);
		return statements;
	}

//QueryNavigationKey: SAP_HostedXIRemoteAdminService SLD_Key: SAP_XIAdapterFramework

	public static SLDQueryStatementAssociators selectXIRemoteAdminServiceFromXIAdapterFramework(SLDKey anXIAdapterFrameworkKey) {

		// Target class comes from the private remote admin service field, followed over
		// SAP_HostedXIRemoteAdminService from an adapter framework key.
		SLDKey targetKey = new SLDKey(XIRemoteAdminServiceSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_HostedXIRemoteAdminService", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anXIAdapterFrameworkKey, condition);

		return statement;
	}

	/**
	 * Same association and target as the method above, but the caller's properties go into a
	 * Standard association condition and the result is an AssociatorsStandard statement.
	 */
	public static SLDQueryStatementAssociatorsStandard selectXIRemoteAdminServiceFromXIAdapterFrameworkPropertySpecified(SLDKey anXIAdapterFrameworkKey, SLDProperty[] theProperties) {

		SLDKey targetKey = new SLDKey(XIRemoteAdminServiceSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_HostedXIRemoteAdminService", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociationStandard[] { new SLDQueryConditionAssociationStandard(association, theProperties) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(anXIAdapterFrameworkKey, condition);

		return statement;
	}

	/**
	 * Follows SAP_HostedXIAdapterService to the adapter service class with the caller's
	 * properties, for example an AdapterType descriptor, in the Standard association condition.
	 */
	public static SLDQueryStatementAssociatorsStandard selectXIAdapterServiceFromXIAdapterFrameworkPropertySpecified(SLDKey anXIAdapterFrameworkKey, SLDProperty[] theProperties) {

		SLDKey targetKey = new SLDKey(XIAdapterServiceSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_HostedXIAdapterService", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociationStandard[] { new SLDQueryConditionAssociationStandard(association, theProperties) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(anXIAdapterFrameworkKey, condition);

		return statement;
	}

	/**
	 * Private; it supplies slot 1 of the three runtime management server paths that follow.
	 */
	private static SLDQueryStatementAssociators selectXIRuntimeManagementServerFromXIDomain(SLDKey anXIDomainKey) {

		SLDKey targetKey = new SLDKey(XIRuntimeManagementServerSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIContainedRuntimeManagementServer", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(anXIDomainKey, condition);

		return statement;
	}

	/**
	 * Two-hop path from a directory through its domain to runtime management servers.
	 */
	public static SLDQueryStatementAssociators[] selectXIRuntimeManagementServerFromXIIntegrationDirectory(SLDKey anIntegrationDirectoryKey) {
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[2];
		statements[0] = selectXIDomainFromXIIntegrationDirectory(anIntegrationDirectoryKey);
		SLDKey XIDomainKey = new SLDKey(XIDomainSLDClassName);
		statements[1] = selectXIRuntimeManagementServerFromXIDomain(XIDomainKey);
		return statements;
	}

	/**
	 * Two-hop path from a repository through the named leading domain to runtime management
	 * servers, mixing statement types in an SLDQueryStatement[] array.
	 */
	public static SLDQueryStatement[] selectXIRuntimeManagementServerFromXIIntegrationRepository(SLDKey anIntegrationRepositoryKey, String myLeadingDomain) {
		SLDQueryStatement[] statements = new SLDQueryStatement[2];
		statements[0] = selectXIDomainFromXIIntegrationRepository(anIntegrationRepositoryKey, myLeadingDomain);
		SLDKey XIDomainKey = new SLDKey(XIDomainSLDClassName);
		statements[1] = selectXIRuntimeManagementServerFromXIDomain(XIDomainKey);
		return statements;
	}

	/**
	 * Two-hop path from a server through its domain to runtime management servers.
	 */
	public static SLDQueryStatementAssociators[] selectXIRuntimeManagementServerFromXIIntegrationServer(SLDKey anIntegrationServerKey) {
		SLDQueryStatementAssociators[] statements = new SLDQueryStatementAssociators[2];
		statements[0] = selectXIDomainFromXIIntegrationServer(anIntegrationServerKey);
		SLDKey XIDomainKey = new SLDKey(XIDomainSLDClassName);
		statements[1] = selectXIRuntimeManagementServerFromXIDomain(XIDomainKey);
		return statements;
	}

	public static SLDQueryStatementAssociators selectSupportPackageFromSoftwareComponentVersion(SLDKey swcvKey) {

		// The support package class is a literal and the key uses the one-argument constructor, so
		// no field controls it.
		SLDKey targetKey = new SLDKey("SAP_SupportPackage");
		SLDAssociation association = new SLDAssociation("SAP_SupportPackageSoftwareComponent", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociators statement = new SLDQueryStatementAssociators(swcvKey, condition);

		return statement;
	}

	/**
	 * A key statement over the whole business system class with a zero-length condition array, so
	 * no condition narrows it.
	 */
	public static SLDQueryStatementKey selectBusinessSystemKeyList() {
		return new SLDQueryStatementKey(new SLDKey(BusinessSystemSLDClassName), new SLDQueryConditionKey[0]);
	}

	/**
	 * Same class and zero conditions as selectBusinessSystemKeyList, but built as a Standard
	 * statement instead of a key statement.
	 */
	public static SLDQueryStatementStandard selectBusinessSystemList() {
		return new SLDQueryStatementStandard(new SLDKey(BusinessSystemSLDClassName), new SLDQueryConditionKey[0]);
	}

	/**
	 * Wraps all of the caller's key elements in one key condition against the business system
	 * class. The array is passed as given, for instance the result of getKeyElements() on a key
	 * from BusinessSystemKey.
	 */
	public static SLDQueryStatementStandard selectSingleBusinessSystem(SLDProperty[] allKeyElements) {
		SLDQueryCondition[] condition = new SLDQueryConditionKey[] { new SLDQueryConditionKey(allKeyElements) };

		return new SLDQueryStatementStandard(new SLDKey(BusinessSystemSLDClassName), condition);
	}

	/**
	 * Fixed two-element order: CreationClassName, read from BusinessSystemSLDClassName at call
	 * time, then Name. The external business system, adapter framework, domain, directory,
	 * repository and server key builders use the same pattern with their own class field.
	 */
	public static SLDKey BusinessSystemKey(String aBusinessSystemName) {
		SLDProperty[] keyElements = new SLDProperty[2];
		keyElements[0] = new SLDProperty("CreationClassName", BusinessSystemSLDClassName, "string");
		keyElements[1] = new SLDProperty("Name", aBusinessSystemName, "string");
		return new SLDKey(BusinessSystemSLDClassName, keyElements);
	}

	/**
	 * Three elements in fixed order, CollectionID, Name and Version, all typed string and taken as
	 * given from the arguments, with no CreationClassName element.
	 */
	public static SLDKey BusinessSystemGroupKey(String aCollectionID, String aName, String aVersion) {
		SLDProperty[] keyElements = new SLDProperty[3];
		keyElements[0] = new SLDProperty("CollectionID", aCollectionID, "string");
		keyElements[1] = new SLDProperty("Name", aName, "string");
		keyElements[2] = new SLDProperty("Version", aVersion, "string");
		return new SLDKey(BusinessSystemGroupSLDClassName, keyElements);
	}

	/**
	 * Key statement listing the coherent software unit class with zero conditions.
	 */
	public static SLDQueryStatementKey selectCoherentSoftwareUnitList() {
		return new SLDQueryStatementKey(new SLDKey(CoherentSoftwareUnitSLDClassName), new SLDQueryConditionKey[0]);
	}

	/**
	 * One key condition built from the caller's elements against the coherent software unit class.
	 */
	public static SLDQueryStatementStandard selectSingleCoherentSoftwareUnit(SLDProperty[] allKeyElements) {
		SLDQueryCondition[] condition = new SLDQueryConditionKey[] { new SLDQueryConditionKey(allKeyElements) };
		return new SLDQueryStatementStandard(new SLDKey(CoherentSoftwareUnitSLDClassName), condition);
	}

	/**
	 * Five elements in fixed order: IdentifyingNumber, Name, ProductName, Vendor and Version.
	 * Argument order matches element order, so swapping two arguments silently swaps their values
	 * in the key.
	 */
	public static SLDKey CoherentSoftwareUnitKey(String anIdentifyingNumber, String aName, String aProductName, String aVendor, String aVersion) {
		SLDProperty[] keyElements = new SLDProperty[5];
		keyElements[0] = new SLDProperty("IdentifyingNumber", anIdentifyingNumber, "string");
		keyElements[1] = new SLDProperty("Name", aName, "string");
		keyElements[2] = new SLDProperty("ProductName", aProductName, "string");
		keyElements[3] = new SLDProperty("Vendor", aVendor, "string");
		keyElements[4] = new SLDProperty("Version", aVersion, "string");
		return new SLDKey(CoherentSoftwareUnitSLDClassName, keyElements);
	}

	/**
	 * One key condition from the caller's elements against the BC client class.
	 */
	public static SLDQueryStatementStandard selectSingleBCClient(SLDProperty[] allKeyElements) {
		SLDQueryCondition[] condition = new SLDQueryConditionKey[] { new SLDQueryConditionKey(allKeyElements) };
		return new SLDQueryStatementStandard(new SLDKey(BCClientSLDClassName), condition);
	}

	/**
	 * One key condition from the caller's elements against the BC system class.
	 */
	public static SLDQueryStatementStandard selectSingleBCSystem(SLDProperty[] allKeyElements) {
		SLDQueryCondition[] condition = new SLDQueryConditionKey[] { new SLDQueryConditionKey(allKeyElements) };
		return new SLDQueryStatementStandard(new SLDKey(BCSystemSLDClassName), condition);
	}

	/**
	 * CreationClassName comes from the external class field and Name from the argument, matching
	 * the business system key layout.
	 */
	public static SLDKey ExternalBusinessSystemKey(String anExternalBusinessSystemName) {
		SLDProperty[] keyElements = new SLDProperty[2];
		keyElements[0] = new SLDProperty("CreationClassName", ExternalBusinessSystemSLDClassName, "string");
		keyElements[1] = new SLDProperty("Name", anExternalBusinessSystemName, "string");
		return new SLDKey(ExternalBusinessSystemSLDClassName, keyElements);
	}

	/**
	 * Key statement listing the external business system class with zero conditions.
	 */
	public static SLDQueryStatementKey selectExternalBusinessSystemKeyList() {
		return new SLDQueryStatementKey(new SLDKey(ExternalBusinessSystemSLDClassName), new SLDQueryConditionKey[0]);
	}

	/**
	 * One key condition from the caller's elements against the external business system class.
	 */
	public static SLDQueryStatementStandard selectSingleExternalBusinessSystem(SLDProperty[] allKeyElements) {
		SLDQueryCondition[] condition = new SLDQueryConditionKey[] { new SLDQueryConditionKey(allKeyElements) };
		return new SLDQueryStatementStandard(new SLDKey(ExternalBusinessSystemSLDClassName), condition);
	}

	/**
	 * One key condition from the caller's elements against the service port class.
	 */
	public static SLDQueryStatementStandard selectSingleHTTPServicePort(SLDProperty[] allKeyElements) {
		SLDQueryCondition[] condition = new SLDQueryConditionKey[] { new SLDQueryConditionKey(allKeyElements) };
		return new SLDQueryStatementStandard(new SLDKey(HTTPServicePortSLDClassName), condition);
	}

	/**
	 * Six elements in fixed order. Each argument goes to the element of matching name, for example
	 * aProductVendor to ProductVendor, and SystemID comes last.
	 */
	public static SLDKey InstalledProductKey(String aCollectionID, String aProductIdentifyingNumber, String aProductName, String aProductVendor, String aProductVersion, String aSystemID) {
		SLDProperty[] keyElements = new SLDProperty[6];
		keyElements[0] = new SLDProperty("CollectionID", aCollectionID, "string");
		keyElements[1] = new SLDProperty("ProductIdentifyingNumber", aProductIdentifyingNumber, "string");
		keyElements[2] = new SLDProperty("ProductName", aProductName, "string");
		keyElements[3] = new SLDProperty("ProductVendor", aProductVendor, "string");
		keyElements[4] = new SLDProperty("ProductVersion", aProductVersion, "string");
		keyElements[5] = new SLDProperty("SystemID", aSystemID, "string");
		return new SLDKey(InstalledProductSLDClassName, keyElements);
	}

	/**
	 * Key builder for installed software components; each element takes the argument of matching
	 * name, and all values are typed string.
	 */
	public static SLDKey InstalledSoftwareComponentKey(String aName, String aSoftwareElementID, String aSoftwareElementState, String aTargetOperatingSystem, String aVersion) {
		SLDProperty[] keyElements = new SLDProperty[6];
		keyElements[0] = new SLDProperty("Name", aName, "string");
		keyElements[1] = new SLDProperty("SoftwareElementID", aSoftwareElementID, "string");
		keyElements[2] = new SLDProperty("SoftwareElementState", aSoftwareElementState, "string");
		keyElements[3] = new SLDProperty("SoftwareElementState", aSoftwareElementState, "string");
		keyElements[4] = new SLDProperty("TargetOperatingSystem", aTargetOperatingSystem, "string");
		keyElements[5] = new SLDProperty("Version", aVersion, "string");
		return new SLDKey(InstalledSoftwareComponentSLDClassName, keyElements);
	}

	/**
	 * One key condition from the caller's elements against the logical ALE system class.
	 */
	public static SLDQueryStatementStandard selectSingleLogicalALESystem(SLDProperty[] allKeyElements) {
		SLDQueryCondition[] condition = new SLDQueryConditionKey[] { new SLDQueryConditionKey(allKeyElements) };
		return new SLDQueryStatementStandard(new SLDKey(LogicalALESystemSLDClassName), condition);
	}

	/**
	 * Four elements in fixed order: IdentifyingNumber, Name, Vendor and Version, with argument
	 * order matching element order.
	 */
	public static SLDKey ProductKey(String anIdentifyingNumber, String aName, String aVendor, String aVersion) {
		SLDProperty[] keyElements = new SLDProperty[4];
		keyElements[0] = new SLDProperty("IdentifyingNumber", anIdentifyingNumber, "string");
		keyElements[1] = new SLDProperty("Name", aName, "string");
		keyElements[2] = new SLDProperty("Vendor", aVendor, "string");
		keyElements[3] = new SLDProperty("Version", aVersion, "string");
		return new SLDKey(ProductSLDClassName, keyElements);
	}

	/**
	 * Four elements starting with ElementTypeID, then Name, Vendor and Version, under the software
	 * component class read at call time.
	 */
	public static SLDKey SoftwareComponentKey(String anElementTypeID, String aName, String aVendor, String aVersion) {
		SLDProperty[] keyElements = new SLDProperty[4];
		keyElements[0] = new SLDProperty("ElementTypeID", anElementTypeID, "string");
		keyElements[1] = new SLDProperty("Name", aName, "string");
		keyElements[2] = new SLDProperty("Vendor", aVendor, "string");
		keyElements[3] = new SLDProperty("Version", aVersion, "string");
		return new SLDKey(SoftwareComponentSLDClassName, keyElements);
	}

	/**
	 * One key condition from the caller's elements against the software component class.
	 */
	public static SLDQueryStatementStandard selectSingleSoftwareComponent(SLDProperty[] allKeyElements) {
		SLDQueryCondition[] condition = new SLDQueryConditionKey[] { new SLDQueryConditionKey(allKeyElements) };
		return new SLDQueryStatementStandard(new SLDKey(SoftwareComponentSLDClassName), condition);
	}

	/**
	 * CreationClassName from the adapter framework class field, then Name from the argument.
	 */
	public static SLDKey XIAdapterFrameworkKey(String anAdapterFrameworkName) {
		SLDProperty[] keyElements = new SLDProperty[2];
		keyElements[0] = new SLDProperty("CreationClassName", XIAdapterFrameworkSLDClassName, "string");
		keyElements[1] = new SLDProperty("Name", anAdapterFrameworkName, "string");
		return new SLDKey(XIAdapterFrameworkSLDClassName, keyElements);
	}

	/**
	 * Key statement listing the adapter framework class with zero conditions.
	 */
	public static SLDQueryStatementKey selectXIAdapterFrameworkKeyList() {
		return new SLDQueryStatementKey(new SLDKey(XIAdapterFrameworkSLDClassName), new SLDQueryConditionKey[0]);
	}

	/**
	 * Standard statement over the adapter framework class with zero conditions, the counterpart of
	 * the key list above.
	 */
	public static SLDQueryStatementStandard selectXIAdapterFrameworkList() {
		return new SLDQueryStatementStandard(new SLDKey(XIAdapterFrameworkSLDClassName), new SLDQueryConditionKey[0]);
	}

	/**
	 * One key condition from the caller's elements against the adapter framework class.
	 */
	public static SLDQueryStatementStandard selectSingleXIAdapterFramework(SLDProperty[] allKeyElements) {
		SLDQueryCondition[] condition = new SLDQueryConditionKey[] { new SLDQueryConditionKey(allKeyElements) };

		return new SLDQueryStatementStandard(new SLDKey(XIAdapterFrameworkSLDClassName), condition);
	}

	/**
	 * Argument order differs from element order: the service name lands in slot 1 as Name and the
	 * engine name in slot 3 as SystemName. Slots 0 and 2 hold the adapter service and adapter
	 * engine class names read from their fields.
	 */
	public static SLDKey XIAdapterServiceKey(String anAdapterEngineName, String anAdapterServiceName) {
		SLDProperty[] keyElements = new SLDProperty[4];
		keyElements[0] = new SLDProperty("CreationClassName", XIAdapterServiceSLDClassName, "string");
		keyElements[1] = new SLDProperty("Name", anAdapterServiceName, "string");
		keyElements[2] = new SLDProperty("SystemCreationClassName", XIAdapterEngineSLDClassName, "string");
		keyElements[3] = new SLDProperty("SystemName", anAdapterEngineName, "string");
		return new SLDKey(XIAdapterServiceSLDClassName, keyElements);
	}

	/**
	 * Same association SAP_XIViewedXISubSystem as selectBCSystemFromIntegrationServer, but with
	 * the J2EE engine cluster class as target, starting from whatever key is given.
	 */
	public static SLDQueryStatementAssociatorsStandard selectJ2EEEngineClusterForComponent(SLDKey sldKey) {

		SLDKey targetKey = new SLDKey(J2EEEngineClusterSLDClassName, new SLDProperty[] {});
		SLDAssociation association = new SLDAssociation("SAP_XIViewedXISubSystem", targetKey);

		SLDQueryCondition[] condition = new SLDQueryConditionAssociation[] { new SLDQueryConditionAssociation(association) };
		SLDQueryStatementAssociatorsStandard statement = new SLDQueryStatementAssociatorsStandard(sldKey, condition);

		return statement;
	}

	/**
	 * Also used by selectXIDomainFromXIIntegrationRepository, whose target key and condition
	 * properties both come from this key, so any change to its elements changes that filter too.
	 */
	public static SLDKey XIDomainKey(String anXiDomainName) {
		SLDProperty[] keyElements = new SLDProperty[2];
		keyElements[0] = new SLDProperty("CreationClassName", XIDomainSLDClassName, "string");
		keyElements[1] = new SLDProperty("Name", anXiDomainName, "string");
		return new SLDKey(XIDomainSLDClassName, keyElements);
	}

	/**
	 * CreationClassName from the integration directory class field, then Name from the argument.
	 */
	public static SLDKey XIIntegrationDirectoryKey(String anIntegrationDirectoryName) {
		SLDProperty[] keyElements = new SLDProperty[2];
		keyElements[0] = new SLDProperty("CreationClassName", XIIntegrationDirectorySLDClassName, "string");
		keyElements[1] = new SLDProperty("Name", anIntegrationDirectoryName, "string");
		return new SLDKey(XIIntegrationDirectorySLDClassName, keyElements);
	}

	/**
	 * One key condition from the caller's elements against the integration directory class.
	 */
	public static SLDQueryStatementStandard selectSingleXIIntegrationDirectory(SLDProperty[] allKeyElements) {
		SLDQueryCondition[] condition = new SLDQueryConditionKey[] { new SLDQueryConditionKey(allKeyElements) };
		return new SLDQueryStatementStandard(new SLDKey(XIIntegrationDirectorySLDClassName), condition);
	}

	/**
	 * CreationClassName from the integration repository class field, then Name from the argument.
	 */
	public static SLDKey XIIntegrationRepositoryKey(String anIntegrationRepositoryName) {
		SLDProperty[] keyElements = new SLDProperty[2];
		keyElements[0] = new SLDProperty("CreationClassName", XIIntegrationRepositorySLDClassName, "string");
		keyElements[1] = new SLDProperty("Name", anIntegrationRepositoryName, "string");
		return new SLDKey(XIIntegrationRepositorySLDClassName, keyElements);
	}

	/**
	 * One key condition from the caller's elements against the integration repository class.
	 */
	public static SLDQueryStatementStandard selectSingleXIIntegrationRepository(SLDProperty[] allKeyElements) {
		SLDQueryCondition[] condition = new SLDQueryConditionKey[] { new SLDQueryConditionKey(allKeyElements) };
		return new SLDQueryStatementStandard(new SLDKey(XIIntegrationRepositorySLDClassName), condition);
	}

	/**
	 * CreationClassName from the integration server class field, then Name from the argument.
	 */
	public static SLDKey XIIntegrationServerKey(String anIntegrationServerName) {
		SLDProperty[] keyElements = new SLDProperty[2];
		keyElements[0] = new SLDProperty("CreationClassName", XIIntegrationServerSLDClassName, "string");
		keyElements[1] = new SLDProperty("Name", anIntegrationServerName, "string");
		return new SLDKey(XIIntegrationServerSLDClassName, keyElements);
	}

	/**
	 * One key condition from the caller's elements against the integration server class; the array
	 * is passed on as given.
	 */
	public static SLDQueryStatementStandard selectSingleXIIntegrationServer(SLDProperty[] allKeyElements) {
		SLDQueryCondition[] condition = new SLDQueryConditionKey[] { new SLDQueryConditionKey(allKeyElements) };
		return new SLDQueryStatementStandard(new SLDKey(XIIntegrationServerSLDClassName), condition);
	}
}
