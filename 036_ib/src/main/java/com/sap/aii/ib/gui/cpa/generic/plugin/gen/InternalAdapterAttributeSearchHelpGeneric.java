package com.sap.aii.ib.gui.cpa.generic.plugin.gen;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.gen.ExtObject;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.landscape.SLDElement;
import com.sap.aii.ib.client.misc.MiscServicesHandler;
import com.sap.aii.ib.clsif.extobjects.EOAServiceDelegator;
import com.sap.aii.ib.clsif.extobjects.EOAServiceDelegatorProvider;
import com.sap.aii.ib.core.sldquery.SLDQueryFactory;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.Operator;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.table.AbstractTableSearchHelp;
import com.sap.aii.ib.gui.f4.table.TableSearchHelpSettings;
import com.sap.aii.ib.gui.f4.table.TableSelectionControl;
import com.sap.aii.ib.gui.f4.table.XiItemTableAccessor;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search help for adapter attributes that can be retrieved only with an internal access on the Adapter Engine. It collects
 * a table of details concerning the adapter passed during instantiation. The user can select and the selected row will be
 * evaluated by an instance of <code>IInternalAdapterAttributeHelpService</code>.
 * 
 */
public final class InternalAdapterAttributeSearchHelpGeneric {

	/**
	 * logger instance
	 */
	static final Logger log = Logger.getLogger(InternalAdapterAttributeSearchHelpGeneric.class.getName());

	// Attribute help service that returns the attribute value that the user looked for.
	final IInternalAdapterAttributeHelpService attributeHelpService;

	// Adapter to which the attribute handled by this adapter belongs to
	final XiReference adapterReference;

	private Attribute requestedAttribute;

	// Adapter engine that is used to retrieve attribute values
	private SLDElement adapterEngineSldElement;

	private boolean isCentralAdapterEngine = false;

	// Search help that shows the corresponding help table to the user
	private AbstractSearchHelp mySearchHelp = null;

	
	/**
	 * Creates a new instance of <code>InternalAdapterAttributeSearchHelpGeneric</code>
	 * 
	 * @param aDialogOwner Dialog owner used for dialog creation
	 * @param anAttributeHelpService Attribute help service that returns the attribute value that the user looked for
	 * @param anAdapterReference Adapter XI key to which the attribute belongs to
	 * @param aRequestedAttribute Requested attribute
	 * @param allAttributes All attributes
	 * @param anAdapterEngineName Name of adapter engine on which the adapter is configured on
	 * @param anAdapterEngineType Type of adapter engine (Adapter Engine, Central Adapter Engine or Integration Server)
	 */
	public InternalAdapterAttributeSearchHelpGeneric(java.awt.Frame aDialogOwner,
		IInternalAdapterAttributeHelpService anAttributeHelpService, XiReference anAdapterReference,
		Attribute aRequestedAttribute, Map allAttributes, String anAdapterEngineName, String anAdapterEngineType) {

		String method =
			"InternalAdapterAttributeSearchHelpGeneric(Frame, IInternalAdapterAttributeHelpService, String, XiReference, Attribute, Map, "
				+ "String, String)";

		// Requires a non-null adapter reference and requested attribute; either null throws a
		// NullPointerException while logging.
		log.path(method + ": entering with (" + aDialogOwner + ", " + anAttributeHelpService + ", " + anAdapterReference.toLogString()
			+ ", " + aRequestedAttribute.getKey() + ", " + allAttributes + ", " + anAdapterEngineName + ", " + anAdapterEngineType
			+ ")");

		attributeHelpService = anAttributeHelpService;
		// The requested attribute is handed to the help service before getQueryAttributes is read
		// below, so the service can base its query attributes on it.
		attributeHelpService.setAttributeRequestedForHelp(aRequestedAttribute);
		adapterReference = anAdapterReference;
		requestedAttribute = aRequestedAttribute;

		// use only those search conditions that match the initially given query attributes
		ISearchCondition[] usedSearchConditions =
			attributeHelpService.getQueryAttributes() != null ? transformAttributeHelpServiceQueryConditionsToSearchConditions(attributeHelpService
				.getQueryAttributes())
				: null;
		// Built from the same query attributes as usedSearchConditions, but as a separate array,
		// so the dialog radio buttons and the accessor's admissibility check do not share one
		// instance.
		ISearchCondition[] admissibleSearchConditions =
			attributeHelpService.getQueryAttributes() != null ? transformAttributeHelpServiceQueryConditionsToSearchConditions(attributeHelpService
				.getQueryAttributes())
				: null;
			
		// The search help is built before the engine element is resolved; this is fine because the
		// fields are read only later, when getData runs.
		mySearchHelp = new MySearchHelp(aDialogOwner, attributeHelpService, usedSearchConditions, admissibleSearchConditions);

		// Engine type is matched case-sensitively against "AE", "CA" and "IS"; a null type throws
		// here, and any other value only logs a warning, leaving adapterEngineSldElement null for
		// getData.
		if (anAdapterEngineType.equals("AE")) {

			adapterEngineSldElement = new SLDElement(SLDQueryFactory.XIAdapterFrameworkKey(anAdapterEngineName));

		} else if ("CA".equals(anAdapterEngineType)) {

			isCentralAdapterEngine = true;
			// The central engine is addressed with an empty framework name; getData also passes
			// IS_CENTRAL_ADAPTER_ENGINE so the access service can tell this case apart.
			adapterEngineSldElement = new SLDElement(SLDQueryFactory.XIAdapterFrameworkKey(""));

		} 
		else if (anAdapterEngineType.equals("IS")) {

			// An empty engine name means "the Integration Server this client is connected to"; a
			// null name throws here instead of taking this branch.
			if (anAdapterEngineName.length() == 0) {
								
				/*
				 * Get my Integration Server
				 */
				try {

					MiscServicesHandler miscServiceHandler = MiscServicesHandler.newInstance();
					// If the lookup fails, the catch still sets an Integration Server key, with an
					// empty name, so construction never aborts on this lookup.
					adapterEngineSldElement = miscServiceHandler.getMyIntegrationServer();

				} catch (Exception ex) {
					log.warning(method + ": my Integration Server cound not be found: " + ex.getMessage(), ex);
					adapterEngineSldElement = new SLDElement(SLDQueryFactory.XIIntegrationServerKey(""));
				}
			}
			else {
				adapterEngineSldElement = new SLDElement(SLDQueryFactory.XIIntegrationServerKey(anAdapterEngineName));
			}
			
		} 
		else {
			log.warning(method + ": unsupported type of adapter engine: " + anAdapterEngineType);
		}

		log.path(method + ": exiting");
	}

	
	
	/**
	 * Creates a new instance of <code>InternalAdapterAttributeSearchHelpGeneric</code>
	 * 
	 * @param aDialogOwner Dialog owner used for dialog creation
	 * @param anAttributeHelpService Attribute help service that returns the attribute value that the user looked for
	 * @param anAdapterReference Adapter XI key to which the attribute belongs to
	 * @param aRequestedAttribute Requested attribute
	 * @param allAttributes All attributes
	 * @param anAdapterEngineName Name of adapter engine on which the adapter is configured on
	 * @param anAdapterEngineType Type of adapter engine (Adapter Engine, Central Adapter Engine or Integration Server)
	 */
	public InternalAdapterAttributeSearchHelpGeneric(java.awt.Dialog aDialogOwner,
		IInternalAdapterAttributeHelpService anAttributeHelpService, XiReference anAdapterReference,
		Attribute aRequestedAttribute, Map allAttributes, String anAdapterEngineName, String anAdapterEngineType) {

		String method =
			"InternalAdapterAttributeSearchHelpGeneric(Frame, IInternalAdapterAttributeHelpService, String, XiReference, Attribute, Map, "
				+ "String, String)";

		log.path(method + ": entering with (" + aDialogOwner + ", " + anAttributeHelpService + ", " + anAdapterReference.toLogString()
			+ ", " + aRequestedAttribute.getKey() + ", " + allAttributes + ", " + anAdapterEngineName + ", " + anAdapterEngineType
			+ ")");

		attributeHelpService = anAttributeHelpService;
		attributeHelpService.setAttributeRequestedForHelp(aRequestedAttribute);
		adapterReference = anAdapterReference;
		requestedAttribute = aRequestedAttribute;

		// use only those search conditions that match the initially given query attributes
		ISearchCondition[] usedSearchConditions =
			attributeHelpService.getQueryAttributes() != null ? transformAttributeHelpServiceQueryConditionsToSearchConditions(attributeHelpService
				.getQueryAttributes())
				: null;
		ISearchCondition[] admissibleSearchConditions =
			attributeHelpService.getQueryAttributes() != null ? transformAttributeHelpServiceQueryConditionsToSearchConditions(attributeHelpService
				.getQueryAttributes())
				: null;
			
		mySearchHelp = new MySearchHelp(aDialogOwner, attributeHelpService, usedSearchConditions, admissibleSearchConditions);

		// Same engine resolution as the Frame constructor; the two must be kept in step.
		if (anAdapterEngineType.equals("AE")) {

			adapterEngineSldElement = new SLDElement(SLDQueryFactory.XIAdapterFrameworkKey(anAdapterEngineName));

		} else if ("CA".equals(anAdapterEngineType)) {

			isCentralAdapterEngine = true;
			adapterEngineSldElement = new SLDElement(SLDQueryFactory.XIAdapterFrameworkKey(""));

		} 
		else if (anAdapterEngineType.equals("IS")) {

			if (anAdapterEngineName.length() == 0) {
								
				/*
				 * Get my Integration Server
				 */
				try {

					MiscServicesHandler miscServiceHandler = MiscServicesHandler.newInstance();
					adapterEngineSldElement = miscServiceHandler.getMyIntegrationServer();

				} catch (Exception ex) {
					log.warning(method + ": my Integration Server cound not be found: " + ex.getMessage(), ex);
					adapterEngineSldElement = new SLDElement(SLDQueryFactory.XIIntegrationServerKey(""));
				}
			}
			else {
				adapterEngineSldElement = new SLDElement(SLDQueryFactory.XIIntegrationServerKey(anAdapterEngineName));
			}
			
		} 
		else {
			log.warning(method + ": unsupported type of adapter engine: " + anAdapterEngineType);
		}

		log.path(method + ": exiting");
	}

		

	/**
	 * Returns attribute value for selected XI item.
	 * 
	 * @return Attribute value for selected XI item. The method returns <code>null</code>, if the user cancels the selection. 
	 */
	public String getAttributeValue() {

		String method = "getAttributeValue()";

		log.path(method + ": entering");

		// get selected XI item
		Object value = mySearchHelp.getValue();
		
		if (value != null) {

			// The selected row is an XiItem from getData; its link key is turned back into an
			// ExtObject so the help service can pull the attribute value out of it.
			ExtObject extObject = (ExtObject) TypeServiceProvider.getTypeService().newInstance(((XiItem)value).getLink().getKey());

			String returnValue = attributeHelpService.getAttributeValueForSelectedItem(extObject);

			log.path(method + ": exiting with (" + returnValue + ")");

			return returnValue;
		}
		else {
			
			// A null value covers both a cancelled dialog and an empty result table; callers
			// cannot tell these apart.
			log.path(method + ": exiting with (null): dialog cancelled or no objects found");
			
			return null;
		}
	}
	

	/**
	 * Transforms query conditions of given attribute help service to array of search conditions. All conditions of array have
	 * operator EQUALS.
	 * 
	 * @param attributeHelpServiceQueryConditions Query conditions of attribute help service used to configure which attribute
	 *        meta data must match to configure the search query
	 * @return Array with search conditions derived from given query conditions
	 */
	private ISearchCondition[] transformAttributeHelpServiceQueryConditionsToSearchConditions(Map<String, String> attributeHelpServiceQueryConditions) {

		// Array with attribute meta data keys used to configure the search
		String[] queryConditionKeyArray = attributeHelpServiceQueryConditions.keySet().toArray(new String[0]);

		// One condition per query attribute, always with EQUAL; an empty map gives an empty array,
		// not null. Order follows the map's key set.
		ISearchCondition[] searchConditionArray = new ISearchCondition[queryConditionKeyArray.length];
		
		for (int i = 0; i < queryConditionKeyArray.length; i++) {

			// Example: {"mode" -> "x"} gives a single condition mode EQUAL "x".
			searchConditionArray[i] = new QuerySearchCondition(queryConditionKeyArray[i], Operator.EQUAL, attributeHelpServiceQueryConditions
				.get(queryConditionKeyArray[i]));
		}

		return searchConditionArray;
	}
	
	
	
	/**
	 * Search help used by parent
	 *
	 */
	private class MySearchHelp extends AbstractTableSearchHelp {
		
		/**
		 * @param aDialogOwner dialog owner
		 * @param anAttributeHelpService attribute help service
		 * @param theUsedSearchConditions used search conditions (used for filling the radio buttons in the search dialog)
		 * @param theAdmissibleSearchConditions admissible search conditions (for additional check when executing the search
		 *        query)
		 */
		private MySearchHelp(Frame aDialogOwner, IInternalAdapterAttributeHelpService anAttributeHelpService,
			ISearchCondition[] theUsedSearchConditions, ISearchCondition[] theAdmissibleSearchConditions) {

			// The accessor gets the admissible conditions, while the settings get the used ones,
			// which fill the dialog's radio buttons.
			super(new TableSelectionControl(new MyTableAccessor(anAttributeHelpService, theAdmissibleSearchConditions)));

			super.setTitle(anAttributeHelpService.getHelpWindowTitle());

			super.setSearchHelpSettings(new TableSearchHelpSettings(aDialogOwner, theUsedSearchConditions,
				anAttributeHelpService.getColumnNamesToShow()));
		}
		
		
		/**
		 * @param aDialogOwner dialog owner
		 * @param anAttributeHelpService attribute help service
		 * @param theUsedSearchConditions used search conditions (used for filling the radio buttons in the search dialog)
		 * @param theAdmissibleSearchConditions admissible search conditions (for additional check when executing the search
		 *        query)
		 */
		private MySearchHelp(Dialog aDialogOwner, IInternalAdapterAttributeHelpService anAttributeHelpService,
			ISearchCondition[] theUsedSearchConditions, ISearchCondition[] theAdmissibleSearchConditions) {

			super(new TableSelectionControl(new MyTableAccessor(anAttributeHelpService, theAdmissibleSearchConditions)));

			super.setTitle(anAttributeHelpService.getHelpWindowTitle());

			super.setSearchHelpSettings(new TableSearchHelpSettings(aDialogOwner, theUsedSearchConditions,
				anAttributeHelpService.getColumnNamesToShow()));
		}

	}
	
	
	
	/**
	 * Table accessor used by parent
	 *
	 */
	private class MyTableAccessor extends XiItemTableAccessor {

		private MyTableAccessor(IInternalAdapterAttributeHelpService anAttributeHelpService,
				ISearchCondition[] theAdmissibleSearchConditions) {

			// Column metadata comes from the type information of the attribute type id, which the
			// help service supplies.
			super(TypeServiceProvider.getTypeService().getTypeInformation(anAttributeHelpService.getAttributeTypeId()), theAdmissibleSearchConditions);
		}

		
		/**
		 * Reads the shared fields of the outer instance, so it reflects the engine and attribute
		 * resolved in the constructor.
		 */
		public List getData() throws BaseException {

			String method = "getData()";

			log.path(method + ": entering");

			// Get external object access service
			EOAServiceDelegator extobj = EOAServiceDelegatorProvider.getEOAServiceDelegator();

			Map<String, Object> options = new HashMap<String, Object>();

			List results = null;

			/*
			 * Get extapi object
			 */
			ExtObject[] extObjectArray = null;
			
			try {

				// The flag is put in the options only for a central engine; otherwise the key is
				// absent rather than FALSE.
				if (isCentralAdapterEngine) {

					options.put("IS_CENTRAL_ADAPTER_ENGINE", Boolean.TRUE);
				}

				options.put("ADAPTER", adapterReference);
				options.put("REQUESTED_ATTRIBUTE", requestedAttribute);
				options.put("REQUESTED_ATTRIBUTE_TYPE_ID", attributeHelpService.getAttributeTypeId());
				// May be null when the engine type was unsupported; it is passed through as is.
				options.put("ADAPTER_ENGINE_SLD_ELEMENT", adapterEngineSldElement);

				Map<String, String> queryAttributes = attributeHelpService.getQueryAttributes();

				// QUERY_ATTRIBUTES is put in the options only when the service supplies them,
				// matching the null handling in the constructor.
				if (queryAttributes != null) {

					options.put("QUERY_ATTRIBUTES", queryAttributes);
				}

				log.debug(method + ": calling external object access service with " + "(XiTypeId = "
					+ XiTypeId.ADAPTER_ATTRIBUTE_EXT_TYPE + ", options = " + options + ")");

				extObjectArray = extobj.getExtObjects(XiTypeId.ADAPTER_ATTRIBUTE_EXT_TYPE, options);

				log.debug(method + ": returning from external object access service with " + "("
					+ Arrays.toString(extObjectArray) + ")");

				log.debug(method + ": calling help service filter");

				// The help service may narrow or reorder the raw results before they are shown.
				extObjectArray = attributeHelpService.filterResultArrayAfterAccess(extObjectArray);

				log.debug(method + ": returning from help service filter with " + "(" + Arrays.toString(extObjectArray) + ")");

			} catch (BaseException baseEx) {

				// The exception is logged and rethrown unchanged so the search help can report it;
				// the exit is logged first because the method leaves here.
				log.error(method, baseEx);

				log.path(method + ": exiting");

				throw baseEx;
			}

			/*
			 * Create XiReference array
			 */
			int arrayLength = extObjectArray == null ? 0 : extObjectArray.length;
			// A null result array from the filter gives zero rows, not an error.
			XiReference[] extObjectRefArray = new XiReference[arrayLength];
			for (int i = 0; i < arrayLength; i++) {
				// Only the XI key of each object is kept; the XI items below are built from these
				// references alone.
				extObjectRefArray[i] = XiReference.Factory.getInstance(extObjectArray[i].getXiKey(), null, null);
			}

			/*
			 * Create XI items (related to the given XI references only)
			 */
			XiItem[] xiItemArray = XiItemServiceProvider.getXiItemService().createXiItems(extObjectRefArray, null);

			if (xiItemArray == null) {
				
				// A fixed empty list is returned when no items are created, so callers never get
				// null.
				results = Collections.EMPTY_LIST;
			} 
			else {
				
				// createXiItems is called a second time with the same references rather than
				// reusing xiItemArray; the first call only serves the null check.
				results = Arrays.asList(XiItemServiceProvider.getXiItemService().createXiItems(extObjectRefArray, null));
			}

			log.path(method + ": exiting with (" + results + ")");

			return results;
		}
	}

}
