/*
 * Converts between the SAP_ITSAMXILMS data objects and the adapter framework's search facade,
 * which stores component profiles and filters, and builds input-help value lists from CPA objects
 * read through LookupManager. Each public method gets its own SearchFacade or LookupManager
 * instance, so the class keeps no state beyond its constants. The four type codes CAE, DAE, CIE
 * and DIE are turned into ComponentProfile.Type values on the way in and back into codes on the
 * way out. SEPARATOR packs two values into one string, both in the count report of
 * SetSLDComponentInfotoDB and in the search criteria read by skipCurrentComponent. Most failures
 * are caught and reported through a status object with a detail text rather than thrown, so
 * callers check the status flag and detail instead of catching exceptions.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.utils;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.search.api.ComponentProfile;
import com.sap.aii.af.search.api.FacadeFactory;
import com.sap.aii.af.search.api.Filter;
import com.sap.aii.af.search.api.SearchFacade;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.ServiceInterfaceDefinition;
import com.sap.aii.af.service.cpa.impl.exception.CPASchemaException;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.cpa.impl.schema.SchemaManager;
import com.sap.aii.mdt.itsam.mbeans.lms.SAP_ITSAMXILMSCentralDSSvc;
import com.sap.aii.mdt.itsam.mbeans.lms.SAP_ITSAMXILMSCentralDSSvc_Impl;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSCompArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSDetForComp;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSExtractor;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilterArray;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSInputHelp;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSKVP;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSLocalOpStat;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSLocale;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSOpStatus;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSPrefix;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSUserDetail;
import com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSXIHeader;
import com.sap.aii.utilxi.core.strings.StringUtil;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class SAP_ITSAMXILMSNWASvcUtil {

	/**
	 * Only used to build TRACE, which is created once when the class is loaded and is shared by
	 * every instance and method for entering, exiting, info, debug and error output.
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/lms/utils/SAP_ITSAMXILMSNWASvcUtil.java#1 $";

	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

	/**
	 * Component type codes used on the SAP_ITSAMXILMSComponent side: the conversion code maps CAE
	 * to CENTRAL_ADAPTER_ENGINE, DAE to DECENTRAL_ADAPTER_ENGINE, CIE to INTEGRATION_ENGINE and
	 * DIE to DIFFERENT_INTEGRATION_ENGINE, and the retrieval methods map the same enum values back
	 * to these codes.
	 */
	private final String CAE = "CAE";
	private final String DAE = "DAE";
	private final String CIE = "CIE";
	private final String DIE = "DIE";

	/**
	 * Joins two values in one string: SetSLDComponentInfotoDB reports 3 added and 1 deleted
	 * profiles as "3XXXXX1", and skipCurrentComponent splits the component ID and SLD name
	 * criteria on it.
	 */
	private final String SEPARATOR = "XXXXX";

	/*
	 * (non-Javadoc) The following method takes an array of Components and
	 * syncs the same with the SLD.The difference is calculated and only the
	 * added and deleted components are updated in the database.
	 */

	public SAP_ITSAMXILMSOpStatus SetSLDComponentInfotoDB(
			SAP_ITSAMXILMSComponent[] SLDComponent, String Domain) {

		String SIGNATURE = "SetSLDComponentInfotoDB(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent[] SLDComponent , String Domain)";
		TRACE.entering(SIGNATURE, new Object[] { Domain });

		SAP_ITSAMXILMSOpStatus opStatus = new SAP_ITSAMXILMSOpStatus();
		SearchFacade runtime = null;
		ComponentProfile[] currentCompleteComponentArray = null;

		// A null array is not treated as an error: status stays true and the branch below deletes
		// every stored profile. An empty array goes down the same delete path, but keeps the
		// "initialized" detail text.
		if (SLDComponent == null) {
			opStatus.setErrorDetailsFromBackend("Deleting all the components since sldArray is null.");
			opStatus.setStatus(true);
			TRACE.errorT(SIGNATURE,
					"Deleting all the components since sldArray is null.");
		} else {
			opStatus.setErrorDetailsFromBackend("Updating SLD info initialized.");
			opStatus.setStatus(true);
			TRACE.infoT(SIGNATURE, "Updating SLD info initialized.");
		}

		// The stored profiles are read once here and act both as the baseline for the difference
		// and as the delete set when no SLD input is given. If the facade cannot be obtained,
		// status becomes false and every later step is skipped, so nothing is written.
		try {
			runtime = FacadeFactory.getSearchFacade();
			currentCompleteComponentArray = runtime.getAllComponentProfiles();
		} catch (Exception RuntimeException) {
			opStatus.setErrorDetailsFromBackend("Exception while initializing runtime object "
					+ RuntimeException);
			opStatus.setStatus(false);
			TRACE.errorT(SIGNATURE, "Exception while initializing runtime object "
					+ RuntimeException);
		}

		if (opStatus.getStatus()) {
			if (SLDComponent != null && SLDComponent.length > 0) {
				ComponentProfile currentComponent = null;
				// Maps the incoming code to the facade enum; a code outside the four gives null,
				// and that null is passed to newComponentProfile unchanged.
				HashMap<String, ComponentProfile.Type> typeConversionMap = new HashMap<String, ComponentProfile.Type>();
				typeConversionMap
						.put(CAE, ComponentProfile.Type.CENTRAL_ADAPTER_ENGINE);
				typeConversionMap
						.put(DAE, ComponentProfile.Type.DECENTRAL_ADAPTER_ENGINE);
				typeConversionMap.put(CIE, ComponentProfile.Type.INTEGRATION_ENGINE);
				typeConversionMap.put(DIE,
						ComponentProfile.Type.DIFFERENT_INTEGRATION_ENGINE);

				// Each profile built here starts deactivated and marked as a successful sync, with
				// its SLD name, user and time taken from the input. Every element and its
				// getLastSyncDetails must be non-null, because this loop runs outside any try
				// block.
				ComponentProfile[] newSLDCompArray = new ComponentProfile[SLDComponent.length];

				for (int i = 0; i < SLDComponent.length; i++) {
					currentComponent = runtime.newComponentProfile(
							typeConversionMap.get((SLDComponent[i].getComponentType())),
							(SLDComponent[i].getComponentID()));

					currentComponent.setSLDInstanceName(SLDComponent[i].getSLDName());
					currentComponent.setActivated(false);
					currentComponent.setLastSyncedBy(SLDComponent[i]
							.getLastSyncDetails().getUserName());
					currentComponent.setLastSyncSuccess(true);
					// convertDateToTimestamp cuts the time down to whole seconds, so stored sync
					// times carry no milliseconds.
					currentComponent
							.setLastSyncTime(convertDateToTimestamp(SLDComponent[i]
									.getLastSyncDetails().getActionDate()));
					newSLDCompArray[i] = currentComponent;
				}

				// When profiles are already stored, only the ID difference is written. Profiles
				// whose ID is on both sides are neither deleted nor inserted again, so their
				// stored activation and sync fields stay as they were.
				if (currentCompleteComponentArray != null
						&& currentCompleteComponentArray.length > 0) {
					List<ComponentProfile> newList = Arrays.asList(newSLDCompArray);
					List<ComponentProfile> oldList = Arrays
							.asList(currentCompleteComponentArray);

					ComponentProfile[] addedComponent = null;
					ComponentProfile[] deletedComponent = null;

					try {
						// The argument order sets the direction, because getSLDDifference returns
						// entries of its second list whose ID is missing from the first. (new,
						// old) gives stored IDs no longer in the SLD, and (old, new) gives SLD IDs
						// not yet stored. E.g. SLD {A,B} and stored {B,C} give deleted [C] and
						// added [A].
						deletedComponent = getSLDDifference(newList, oldList);
						addedComponent = getSLDDifference(oldList, newList);
					} catch (Exception e) {
						TRACE.errorT(SIGNATURE,
								"Exception thrown while getting the sld difference" + e);
						opStatus.setErrorDetailsFromBackend("Exception thrown while getting the sld difference"
								+ e);
						opStatus.setStatus(false);
					}

					if (opStatus.getStatus()) {
						try {
							int added = 0;
							int deleted = 0;
							// Deletes are issued before inserts inside one try, so an exception
							// from either call skips the count message and sets status false.
							if (deletedComponent != null && deletedComponent.length > 0) {
								runtime.delete(deletedComponent);
								deleted = deletedComponent.length;
								TRACE.infoT(SIGNATURE,
										"No of deleted components"
												+ deletedComponent.length);
							} else {
								TRACE.infoT(SIGNATURE,
										"there are no components to be deleted");
							}

							if (addedComponent != null && addedComponent.length > 0) {
								runtime.insert(addedComponent);
								added = addedComponent.length;
								TRACE.infoT(SIGNATURE,
										"No of added components"
												+ addedComponent.length);
							} else {
								TRACE.infoT(SIGNATURE,
										"there are no components to be added");
							}

							// The success detail holds the two counts joined by SEPARATOR, e.g. 2
							// added and 0 deleted gives "2XXXXX0"; splitting on SEPARATOR recovers
							// the added count first and the deleted count second.
							opStatus.setErrorDetailsFromBackend(added + SEPARATOR
									+ deleted);
						} catch (Exception RuntimeException) {
							TRACE
									.errorT(
											SIGNATURE,
											"Exception thrown by runtime while updating the componen list"
													+ RuntimeException);
							opStatus.setErrorDetailsFromBackend("Exception thrown by runtime while updating the componen list"
									+ RuntimeException);
							opStatus.setStatus(false);
						}
					}
				} else {
					// Nothing is stored yet, so the whole SLD list is inserted in one call; in
					// this case the detail text keeps the "initialized" message instead of counts.
					try {
						runtime.insert(newSLDCompArray);
					} catch (Exception RuntimeException) {
						TRACE
								.errorT(
										SIGNATURE,
										"Exception thrown by runtime while inserting the componen list"
												+ RuntimeException);
						opStatus.setErrorDetailsFromBackend("Exception thrown by runtime while inserting the componen list"
								+ RuntimeException);
						opStatus.setStatus(false);
					}
				}
			} else {
				// With null or empty SLD input, every stored profile is removed in one delete
				// call.
				if (currentCompleteComponentArray != null
						&& currentCompleteComponentArray.length > 0) {
					try {
						runtime.delete(currentCompleteComponentArray);
					} catch (Exception RuntimeException) {
						opStatus.setErrorDetailsFromBackend("Exception while deleting complete component table."
								+ RuntimeException);
						opStatus.setStatus(false);
						TRACE.errorT(SIGNATURE,
								"Exception while deleting complete component table."
										+ RuntimeException);
					}
				} else {
					// Nothing is stored and nothing was sent, so this is only traced as an error;
					// status stays true.
					TRACE
							.errorT(SIGNATURE,
									"Current and updated  SLD contents are null");
				}
			}
		}

		TRACE.exiting(SIGNATURE, new Object[] { opStatus.getStatus() });

		return opStatus;
	}

	/**
	 * Returns the entries of oldList whose getId() does not occur among newList's IDs, in oldList
	 * order. It returns null when either list is null or when nothing is missing. Both lists must
	 * hold ComponentProfile objects, because their elements are cast without a check.
	 */
	private ComponentProfile[] getSLDDifference(List newList, List oldList) {
		String SIGNATURE = "getSLDDifference (List newList, List oldList)";
		TRACE.entering(SIGNATURE);

		ComponentProfile[] returnArray = null;
		if (newList == null || oldList == null) {
			TRACE
					.debugT(
							SIGNATURE,
							"SLD difference returning null as one of the 2 list "
									+ " is null for action ");

			return null;
		} else {
			Vector<String> vect = new Vector<String>();
			Vector<ComponentProfile> tempvect = new Vector<ComponentProfile>();

			HashMap<String, ComponentProfile> map = new HashMap<String, ComponentProfile>();

			ComponentProfile tempComp = null;

			// Collects the reference IDs. The membership test below scans this vector with
			// String.equals, so IDs match case-sensitively and the cost grows with the product of
			// both list sizes.
			for (int i = 0; i < newList.size(); i++) {
				tempComp = (ComponentProfile) newList.get(i);
				vect.add(tempComp.getId());
				map.put(tempComp.getId(), tempComp);
			}

			for (int x = 0; x < oldList.size(); x++) {
				tempComp = (ComponentProfile) oldList.get(x);
				if (!(vect.contains(tempComp.getId()))) {
					tempvect.add(tempComp);
				}
			}

			// An empty difference comes back as null rather than as an empty array, and
			// SetSLDComponentInfotoDB checks for null and length before it calls delete or insert.
			if (tempvect != null && tempvect.size() > 0) {
				returnArray = new ComponentProfile[tempvect.size()];
				for (int i = 0; i < tempvect.size(); i++) {
					returnArray[i] = tempvect.elementAt(i);
				}
				TRACE.debugT(SIGNATURE, "SLD difference is " + tempvect.size());
			} else {
				TRACE.debugT(SIGNATURE,
						"SLD difference returning null as tempvect is null");
			}
			return returnArray;
		}
	}

	public SAP_ITSAMXILMSOpStatus UpdateComponentStatus(
			SAP_ITSAMXILMSComponent[] ComponentStatus, SAP_ITSAMXILMSLocale locale) {

		String SIGNATURE = "UpdateComponentStatus(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent[] ComponentStatus, SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE);
		SearchFacade runtime = null;
		SAP_ITSAMXILMSOpStatus opStatus = new SAP_ITSAMXILMSOpStatus();
		// Only a null array is rejected here; an empty array gets past this check and reaches
		// runtime.update with zero profiles.
		if (ComponentStatus == null || !(ComponentStatus.length >= 0)) {
			TRACE
					.errorT(SIGNATURE,
							"Updating of Component status failed since component is null");
			opStatus.setErrorDetailsFromBackend("Updating of Component status failed since component is null");
			opStatus.setStatus(false);
			TRACE.exiting(SIGNATURE, new Object[] { opStatus.getStatus() });
			return opStatus;
		} else {
			opStatus.setErrorDetailsFromBackend("Updating of Component status initialized");
			opStatus.setStatus(true);
		}

		// Profiles are rebuilt from each input's type code and ID, and unlike
		// SetSLDComponentInfotoDB they take activation and last-sync success from the input
		// instead of fixed values.
		ComponentProfile[] componentProfArray = new ComponentProfile[ComponentStatus.length];
		ComponentProfile ComponentArrayFromRuntime = null;
		try {

			runtime = FacadeFactory.getSearchFacade();

			for (int i = 0; i < ComponentStatus.length; i++) {

				// An unrecognised type leaves ComponentArrayFromRuntime null, so the whole
				// batch is reported as failed.
				ComponentArrayFromRuntime = null;
				if (ComponentStatus[i].getComponentType() != null
						&& ComponentStatus[i].getComponentType().equals(CAE)) {
					ComponentArrayFromRuntime = runtime
							.newComponentProfile(
									ComponentProfile.Type.CENTRAL_ADAPTER_ENGINE,
									ComponentStatus[i].getComponentID());
				} else if (ComponentStatus[i].getComponentType() != null
						&& ComponentStatus[i].getComponentType().equals(DAE)) {
					ComponentArrayFromRuntime = runtime
							.newComponentProfile(
									ComponentProfile.Type.DECENTRAL_ADAPTER_ENGINE,
									ComponentStatus[i].getComponentID());
				} else if (ComponentStatus[i].getComponentType() != null
						&& ComponentStatus[i].getComponentType().equals(CIE)) {
					ComponentArrayFromRuntime = runtime.newComponentProfile(
							ComponentProfile.Type.INTEGRATION_ENGINE,
							ComponentStatus[i].getComponentID());
				} else if (ComponentStatus[i].getComponentType() != null
						&& ComponentStatus[i].getComponentType().equals(DIE)) {
					ComponentArrayFromRuntime = runtime
							.newComponentProfile(
									ComponentProfile.Type.DIFFERENT_INTEGRATION_ENGINE,
									ComponentStatus[i].getComponentID());
				}

				// A null element or null last-sync details throws here, and the catch below turns
				// that into a failed status for the whole call.
				ComponentArrayFromRuntime.setLastSyncedBy(ComponentStatus[i]
						.getLastSyncDetails().getUserName());
				ComponentArrayFromRuntime.setLastSyncSuccess(ComponentStatus[i]
						.getIsLastSyncSuccess());
				ComponentArrayFromRuntime
						.setSLDInstanceName(ComponentStatus[i].getSLDName());
				ComponentArrayFromRuntime.setActivated(ComponentStatus[i].getIsActive());
				ComponentArrayFromRuntime
						.setLastSyncTime(convertDateToTimestamp(ComponentStatus[i]
								.getLastSyncDetails().getActionDate()));

				componentProfArray[i] = ComponentArrayFromRuntime;
			}

			// The whole batch goes to one update call, so an exception while building any profile
			// means update is never called for any of them.
			runtime.update(componentProfArray);
		} catch (Exception RuntimeException) {
			TRACE.errorT(SIGNATURE,
					"Exception while trying to update the component status");
			opStatus.setErrorDetailsFromBackend("Exception while trying to update the component status");
			opStatus.setStatus(false);
		}

		TRACE.exiting(SIGNATURE, new Object[] { opStatus.getStatus() });

		return opStatus;
	}

	// return components for filter with last status.

	public SAP_ITSAMXILMSCompArray RetreiveComponentsForFilter(
			SAP_ITSAMXILMSFilter Filter, String Domain, SAP_ITSAMXILMSLocale locale) {
		// Filter must be non-null, because its name is read for tracing before the try; a null
		// filter throws out of the method instead of giving a failed status.
		String SIGNATURE = "RetreiveComponentsForFilter(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSFilter Filter,String Domain, SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE, new Object[] { Filter.getFilterName() });
		SAP_ITSAMXILMSCompArray componentArrayForUI = new SAP_ITSAMXILMSCompArray();
		SAP_ITSAMXILMSOpStatus opStatus = new SAP_ITSAMXILMSOpStatus();

		opStatus.setErrorDetailsFromBackend("Retreiving of Component list for the filter initialized");
		opStatus.setStatus(true);
		SAP_ITSAMXILMSComponent[] ComponentArray = null;

		// The result starts with a null component array and the initial status. If the runtime
		// returns null, an empty array or throws, no array is set; only the exception case reports
		// status false.
		componentArrayForUI.setComponentArray(ComponentArray);
		componentArrayForUI.setOperationStatus(opStatus);

		SearchFacade runtime = null;
		ComponentProfile[] ComponentArrayFromRuntime = null;

		try {
			runtime = FacadeFactory.getSearchFacade();
			// Profiles are looked up by the filter's ID; the filter name is used only in the
			// trace.
			ComponentArrayFromRuntime = runtime.getAssociatedComponentProfiles(Filter
					.getFilterID());
			if (ComponentArrayFromRuntime == null) {
				TRACE
						.debugT(SIGNATURE,
								"Runtime returned a null value for the component list without throwing any exception");
				opStatus.setErrorDetailsFromBackend("Runtime returned a null value for the component list without throwing any exception");
				opStatus.setStatus(true);
			} else if (ComponentArrayFromRuntime.length <= 0) {
				TRACE
						.debugT(SIGNATURE,
								"Runtime returned a zero length array for the component list without throwing any exception");
				opStatus.setErrorDetailsFromBackend("Runtime returned a zero length array for the component list without throwing any exception");
				opStatus.setStatus(true);
			}
		} catch (Exception RuntimeException) {
			TRACE
					.errorT(
							SIGNATURE,
							"Exception thrown by Runtime while retreiving the component list for filter "
									+ Filter.getFilterID() + RuntimeException);
			opStatus
					.setErrorDetailsFromBackend("Exception thrown by Runtime while retreiving the component list for filter "
							+ Filter.getFilterID() + RuntimeException);
			opStatus.setStatus(false);
		}

		// Each profile becomes a UI component. The SLD instance name goes into the component name,
		// and the SLD name field is not set here, unlike in RetreiveComponents. The enum type is
		// turned back into a code, and a type outside the four leaves the code unset.
		if (ComponentArrayFromRuntime != null && ComponentArrayFromRuntime.length > 0) {
			ComponentArray = new SAP_ITSAMXILMSComponent[ComponentArrayFromRuntime.length];
			SAP_ITSAMXILMSComponent currentUIComponent = null;
			SAP_ITSAMXILMSUserDetail LastSyncDetails = null;
			ComponentProfile currentRuntimeComponent = null;

			for (int i = 0; i < ComponentArrayFromRuntime.length; i++) {
				currentUIComponent = new SAP_ITSAMXILMSComponent();
				currentRuntimeComponent = ComponentArrayFromRuntime[i];

				currentUIComponent.setComponentID(currentRuntimeComponent.getId());

				currentUIComponent.setComponentName(currentRuntimeComponent
						.getSLDInstanceName());

				if (currentRuntimeComponent.getType() == ComponentProfile.Type.CENTRAL_ADAPTER_ENGINE) {
					currentUIComponent.setComponentType(CAE);
				} else if (currentRuntimeComponent.getType() == ComponentProfile.Type.DECENTRAL_ADAPTER_ENGINE) {
					currentUIComponent.setComponentType(DAE);
				} else if (currentRuntimeComponent.getType() == ComponentProfile.Type.INTEGRATION_ENGINE) {
					currentUIComponent.setComponentType(CIE);
				} else if (currentRuntimeComponent.getType() == ComponentProfile.Type.DIFFERENT_INTEGRATION_ENGINE) {
					currentUIComponent.setComponentType(DIE);
				}

				currentUIComponent.setIsActive(currentRuntimeComponent.isActivated());

				currentUIComponent.setIsLastSyncSuccess(currentRuntimeComponent
						.isLastSyncSuccess());

				// The last sync user and time go into a new user-detail object for each component,
				// so no two components share one.
				LastSyncDetails = new SAP_ITSAMXILMSUserDetail();
				LastSyncDetails.setUserName(currentRuntimeComponent.getLastSyncedBy());
				LastSyncDetails.setActionDate(currentRuntimeComponent.getLastSyncTime());
				currentUIComponent.setLastSyncDetails(LastSyncDetails);
				ComponentArray[i] = currentUIComponent;
			}

			componentArrayForUI.setComponentArray(ComponentArray);
			// On success the detail text is replaced with the number of components found.
			opStatus
					.setErrorDetailsFromBackend("Number of components successfully retreived is "
							+ ComponentArrayFromRuntime.length);
			opStatus.setStatus(true);

			TRACE.infoT(SIGNATURE,
					"Number of components successfully retreived is "
							+ ComponentArrayFromRuntime.length);
		}
		TRACE.exiting(SIGNATURE, new Object[] { opStatus.getStatus() });
		return componentArrayForUI;
	}

	/*
	 * (non-Javadoc) return components which satisfy the given search criteria
	 */

	public SAP_ITSAMXILMSCompArray RetreiveComponents(
			SAP_ITSAMXILMSComponent SearchCriteria, String Domain,
			SAP_ITSAMXILMSLocale locale) {
		String SIGNATURE = "RetreiveComponents(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent SearchCriteria , String Domain, SAP_ITSAMXILMSLocale locale)";
		TRACE.entering(SIGNATURE);

		// Lists every stored profile, drops those rejected by skipCurrentComponent when
		// doValidation reports criteria, and reorders the rest so that central engines come first.
		SAP_ITSAMXILMSCompArray ComponentArrayForUI = new SAP_ITSAMXILMSCompArray();
		SAP_ITSAMXILMSComponent[] ComponentArray = null;
		SAP_ITSAMXILMSOpStatus opStatus = new SAP_ITSAMXILMSOpStatus();

		opStatus.setErrorDetailsFromBackend("Retreiving Components for the search criteria initialized");
		opStatus.setStatus(true);

		ComponentArrayForUI.setComponentArray(ComponentArray);
		ComponentArrayForUI.setOperationStatus(opStatus);

		SearchFacade runtime = null;
		ComponentProfile[] ComponentArrayFromRuntime = null;

		// If the facade call throws, status becomes false and the component array stays null; null
		// or empty results keep status true.
		try {
			runtime = FacadeFactory.getSearchFacade();
			ComponentArrayFromRuntime = runtime.getAllComponentProfiles();

			if (ComponentArrayFromRuntime == null) {
				TRACE
						.debugT(SIGNATURE,
								"Runtime returned a null value for the component list without throwing any exception");
				opStatus.setErrorDetailsFromBackend("Runtime returned a null value for the component list without throwing any exception");
				opStatus.setStatus(true);
			} else if (ComponentArrayFromRuntime.length <= 0) {
				TRACE
						.debugT(SIGNATURE,
								"Runtime returned a zero length array for the component list without throwing any exception");
				opStatus.setErrorDetailsFromBackend("Runtime returned a zero length array for the component list without throwing any exception");
				opStatus.setStatus(true);
			}

		} catch (Exception RuntimeException) {
			TRACE.errorT(SIGNATURE,
					"Exception thrown by Runtime while retreiving the component list for filter "
							+ RuntimeException);
			opStatus.setErrorDetailsFromBackend("Exception thrown by Runtime while retreiving the component list for filter "
					+ RuntimeException);
			opStatus.setStatus(false);

		}

		if (ComponentArrayFromRuntime != null && ComponentArrayFromRuntime.length > 0) {
			SAP_ITSAMXILMSComponent currentUIComponent = null;
			SAP_ITSAMXILMSUserDetail LastSyncDetails = null;
			ComponentProfile currentRuntimeComponent = null;

			Vector<SAP_ITSAMXILMSComponent> tempVector = new Vector<SAP_ITSAMXILMSComponent>();
			// Criteria are applied only when doValidation finds a component name, type, ID or
			// description. An SLD name or last-sync user on its own, which skipCurrentComponent
			// also checks, does not turn filtering on, and a null SearchCriteria turns it off.
			boolean doValidation = doValidation(SearchCriteria);
			for (int i = 0; i < ComponentArrayFromRuntime.length; i++) {
				currentRuntimeComponent = ComponentArrayFromRuntime[i];
				if (doValidation && skipCurrentComponent(SearchCriteria, currentRuntimeComponent)) {
					continue;
				}
				currentUIComponent = new SAP_ITSAMXILMSComponent();
				currentUIComponent.setComponentID(currentRuntimeComponent.getId());
				// The SLD instance name is copied into both the SLD name and the component name.
				currentUIComponent.setSLDName(currentRuntimeComponent.getSLDInstanceName());
				currentUIComponent.setComponentName(currentRuntimeComponent
						.getSLDInstanceName());

				if (currentRuntimeComponent.getType() == ComponentProfile.Type.CENTRAL_ADAPTER_ENGINE) {
					currentUIComponent.setComponentType(CAE);
				} else if (currentRuntimeComponent.getType() == ComponentProfile.Type.DECENTRAL_ADAPTER_ENGINE) {
					currentUIComponent.setComponentType(DAE);
				} else if (currentRuntimeComponent.getType() == ComponentProfile.Type.INTEGRATION_ENGINE) {
					currentUIComponent.setComponentType(CIE);
				} else if (currentRuntimeComponent.getType() == ComponentProfile.Type.DIFFERENT_INTEGRATION_ENGINE) {
					currentUIComponent.setComponentType(DIE);
				}

				currentUIComponent.setIsActive(currentRuntimeComponent.isActivated());

				currentUIComponent.setIsLastSyncSuccess(currentRuntimeComponent
						.isLastSyncSuccess());

				LastSyncDetails = new SAP_ITSAMXILMSUserDetail();
				LastSyncDetails.setUserName(currentRuntimeComponent.getLastSyncedBy());
				LastSyncDetails.setActionDate(currentRuntimeComponent.getLastSyncTime());
				currentUIComponent.setLastSyncDetails(LastSyncDetails);
				// Puts CAE first, then CIE, then the rest in runtime order. A CAE goes to index 0,
				// and a CIE goes to index 1 when a CAE already heads the list and to index 0
				// otherwise. E.g. runtime order DAE1, CIE, DAE2, CAE builds [DAE1], then [CIE,
				// DAE1], then [CIE, DAE1, DAE2], then [CAE, CIE, DAE1, DAE2].
				if (currentRuntimeComponent.getType() == ComponentProfile.Type.CENTRAL_ADAPTER_ENGINE)
					tempVector.add(0, currentUIComponent);

				else if (currentRuntimeComponent.getType() == ComponentProfile.Type.INTEGRATION_ENGINE) {
					if (tempVector.size() <= 0) {
						tempVector.add(0, currentUIComponent);
					} else {
						if (tempVector.get(0).getComponentType().equals(CAE)) {
							tempVector.add(1, currentUIComponent);
						} else {
							tempVector.add(0, currentUIComponent);
						}
					}
				} else {
					tempVector.add(currentUIComponent);
				}

			}
			// The array is set only when at least one component matched; otherwise the result
			// keeps its null component array while status stays true.
			if (tempVector.size() > 0) {
				ComponentArray = new SAP_ITSAMXILMSComponent[tempVector.size()];
				for (int i = 0; i < tempVector.size(); i++) {
					ComponentArray[i] = tempVector.get(i);
				}
				ComponentArrayForUI.setComponentArray(ComponentArray);
			}

			// The detail gives both counts, e.g. 5 stored and 2 kept gives "5 components retreived
			// by runtime.2 matched search criteria".
			opStatus
					.setErrorDetailsFromBackend(ComponentArrayFromRuntime.length
							+ " components retreived by runtime." + tempVector.size()
							+ " matched search criteria");
			opStatus.setStatus(true);
			TRACE
					.infoT(SIGNATURE, ComponentArrayFromRuntime.length
							+ " components retreived by runtime." + tempVector.size()
							+ " matched search criteria");
		}

		TRACE.exiting(SIGNATURE, new Object[] { opStatus.getStatus() });
		return ComponentArrayForUI;
	}

	/*
	 * (non-Javadoc) For a given component retrieve the complete configuration
	 * with associated filters and their details.
	 */

	public SAP_ITSAMXILMSDetForComp RetreiveCompleteConfigForComp(
			SAP_ITSAMXILMSComponent Component, SAP_ITSAMXILMSLocale locale) {
		String SIGNATURE = "RetreiveCompleteConfigForComp(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent Component, SAP_ITSAMXILMSLocale locale)";
		// Component must be non-null, because its ID is read for tracing before the try block.
		TRACE.entering(SIGNATURE, new Object[] { Component.getComponentID() });

		SAP_ITSAMXILMSDetForComp Details = new SAP_ITSAMXILMSDetForComp();
		SAP_ITSAMXILMSOpStatus OpStatus = new SAP_ITSAMXILMSOpStatus();

		OpStatus.setStatus(true);
		OpStatus.setErrorDetailsFromBackend("Retreiving Complete Config Initialized");

		SAP_ITSAMXILMSFilter[] FilterArray = null;
		SAP_ITSAMXILMSExtractor[] ExtractorArray = null;
		SAP_ITSAMXILMSExtractor[] tempExtrArray = null;
		SAP_ITSAMXILMSPrefix[] PrefixArray = null;
		SAP_ITSAMXILMSPrefix[] tempPrefixArray = null;

		Details.setFilterArray(FilterArray);
		Details.setExtractorArray(ExtractorArray);
		Details.setPrefixArray(PrefixArray);
		Details.setOpStatus(OpStatus);

		Vector<SAP_ITSAMXILMSExtractor> extrVector = new Vector<SAP_ITSAMXILMSExtractor>();
		Vector<SAP_ITSAMXILMSPrefix> prefixVector = new Vector<SAP_ITSAMXILMSPrefix>();

		SAP_ITSAMXILMSCentralDSSvc centralService = null;

		// Filters come from SAP_ITSAMXILMSCentralDSSvc_Impl. Then, for each filter, its extractors
		// and prefixes are fetched and appended in filter order into one flat list each, with no
		// de-duplication and no record of which filter an entry came from.
		try {
			centralService = new SAP_ITSAMXILMSCentralDSSvc_Impl();
			// The wrapper returned by each central-service call is used directly, so a null
			// wrapper or any other exception ends in the catch below. The filter array is set
			// before the loop, so a failure while reading extractors or prefixes leaves the
			// filters on Details but no extractors or prefixes.
			FilterArray = centralService.RetreiveFiltersForComponent(Component, locale)
					.getFilterArray();

			if (FilterArray != null && FilterArray.length > 0) {
				Details.setFilterArray(FilterArray);

				for (int i = 0; i < FilterArray.length; i++) {
					tempExtrArray = centralService.RetreiveAllExtractorsForFilter(
							FilterArray[i], locale).getExtractorArray();
					if (tempExtrArray != null && tempExtrArray.length > 0) {
						for (int j = 0; j < tempExtrArray.length; j++) {
							extrVector.add(tempExtrArray[j]);
						}
						TRACE.infoT(SIGNATURE, tempExtrArray.length
								+ " extrs for the filter " + FilterArray[i]);
					} else {
						TRACE.debugT(SIGNATURE, "Extr Array is null or of zero length");
					}

					tempPrefixArray = centralService.RetreiveAllPreficesForFilter(
							FilterArray[i], locale).getPrefixArray();
					if (tempPrefixArray != null && tempPrefixArray.length > 0) {
						for (int j = 0; j < tempPrefixArray.length; j++) {
							prefixVector.add(tempPrefixArray[j]);
						}
						TRACE.infoT(SIGNATURE, tempPrefixArray.length
								+ " extrs for the filter " + FilterArray[i]);
					} else {
						TRACE.debugT(SIGNATURE, "Prefixes Array is null or of zero length");
					}

					tempPrefixArray = null;
					tempExtrArray = null;
				}

				// The extractor and prefix arrays are set only when something was found; otherwise
				// they stay null.
				if (!extrVector.isEmpty()) {
					ExtractorArray = new SAP_ITSAMXILMSExtractor[extrVector.size()];
					for (int k = 0; k < extrVector.size(); k++) {
						ExtractorArray[k] = extrVector.get(k);
					}
					Details.setExtractorArray(ExtractorArray);
				}

				if (!prefixVector.isEmpty()) {
					PrefixArray = new SAP_ITSAMXILMSPrefix[prefixVector.size()];
					for (int m = 0; m < prefixVector.size(); m++) {
						PrefixArray[m] = prefixVector.get(m);
					}
					Details.setPrefixArray(PrefixArray);
				}

			} else {
				// With no filters, status stays true and only the detail text changes; the
				// extractor and prefix arrays stay null.
				TRACE.debugT(SIGNATURE, "Filter Array is null or of zero length->");
				OpStatus.setErrorDetailsFromBackend("Filter Array is null or of zero length->");
			}
		} catch (Exception e) {
			TRACE.errorT(SIGNATURE,
					"Exception while getting the filter array for component->" + e);
			OpStatus.setErrorDetailsFromBackend("Exception while getting the filter array for component->"
					+ e);
			OpStatus.setStatus(false);
		}

		TRACE.exiting(SIGNATURE, new Object[] { OpStatus.getStatus() });
		return Details;
	}

	// return unassigned filter for component.

	public SAP_ITSAMXILMSFilterArray RetreiveUnassignedFiltersForComp(
			SAP_ITSAMXILMSComponent Component, SAP_ITSAMXILMSLocale locale) {

		String SIGNATURE = "RetreiveUnassignedFiltersForComp(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent Component, SAP_ITSAMXILMSLocale locale)";

		// Component must be non-null, because its ID is read for tracing before any check.
		TRACE.entering(SIGNATURE, new Object[] { Component.getComponentID() });

		SAP_ITSAMXILMSFilterArray UnAssignedFilterObject = new SAP_ITSAMXILMSFilterArray();

		SAP_ITSAMXILMSLocalOpStat OperationDetails = new SAP_ITSAMXILMSLocalOpStat();

		OperationDetails.setStatus(true);
		OperationDetails.setErrorDetailsFromBackend("Retreiving the list of unassigned filters initialized.");

		UnAssignedFilterObject.setOperationDetails(OperationDetails);

		SAP_ITSAMXILMSFilter[] UnAssignedFilterArray = null;
		Filter[] FullArray = null;
		Filter[] AssignedArray = null;

		// keyVector keeps the order of getAllFilters, while tempMap gives lookup by ID. The output
		// array is sized from tempMap but filled by walking keyVector, so both must hold the same
		// IDs and each filter ID may appear only once in the full list.
		Vector<String> keyVector = new Vector<String>();
		HashMap<String, Filter> tempMap = new HashMap<String, Filter>();

		// Both facade calls share one try. A failure in either sets status false with a detail
		// that starts with "RUNTIMEEXCEPION~", and no filter array is set.
		try {
			SearchFacade runtime = FacadeFactory.getSearchFacade();
			FullArray = runtime.getAllFilters();
			AssignedArray = runtime.getAssociatedFilters(Component.getComponentID());

			OperationDetails.setErrorDetailsFromBackend("Got thru rntime calls");
		} catch (Exception runtimeException) {
			TRACE.errorT(SIGNATURE,
					"Exception thrown by runtime ->" + runtimeException);
			OperationDetails.setStatus(false);
			OperationDetails.setErrorDetailsFromBackend("RUNTIMEEXCEPION~"
					+ runtimeException);
		}

		if (OperationDetails.getStatus()) {
			if (FullArray != null && FullArray.length > 0) {
				TRACE.infoT(SIGNATURE,
						"Number of unassigned filters is " + FullArray.length);
				OperationDetails.setErrorDetailsFromBackend("FullArray length ->"
						+ FullArray.length);
				// The detail text is overwritten at each stage, so the final text reports only the
				// last stage that was reached.
				for (int i = 0; i < FullArray.length; i++) {
					keyVector.add(FullArray[i].getId());
					tempMap.put(FullArray[i].getId(), FullArray[i]);
				}

				if (AssignedArray != null && AssignedArray.length > 0) {
					TRACE.infoT(SIGNATURE,
							"AssignedArray length ->" + AssignedArray.length);
					OperationDetails.setErrorDetailsFromBackend(OperationDetails
							.getErrorDetailsFromBackend()
							+ "AssignedArray length ->" + AssignedArray.length);
					// Removes each assigned ID from both collections; assigned IDs that are not in
					// the full list are ignored. E.g. full [F1, F2, F3] and assigned [F2] leave
					// [F1, F3] in that order.
					for (int i = 0; i < AssignedArray.length; i++) {
						if (tempMap.containsKey(AssignedArray[i].getId())) {
							tempMap.remove(AssignedArray[i].getId());
							keyVector.remove(AssignedArray[i].getId());
						}
					}
				}

				// If every filter is assigned, no filter array is set, and status stays true with
				// an "empty" detail.
				if (!tempMap.isEmpty()) {
					TRACE.infoT(SIGNATURE, "Number of UnAssigned Filters is "
							+ tempMap.size());
					OperationDetails.setErrorDetailsFromBackend("UnAssignedFilter count ->"
							+ tempMap.size());

					UnAssignedFilterArray = new SAP_ITSAMXILMSFilter[tempMap.size()];

					SAP_ITSAMXILMSFilter currentUIFilter = null;
					Filter currentFilterFromRuntime = null;

					// Each remaining filter is copied with its sender and receiver party and
					// service, its interface name and namespace, and its creation and last-change
					// user and time.
					for (int i = 0; i < keyVector.size(); i++) {
						currentUIFilter = new SAP_ITSAMXILMSFilter();
						currentFilterFromRuntime = tempMap.get(keyVector.get(i));
						currentUIFilter.setFilterID(currentFilterFromRuntime.getId());
						currentUIFilter.setFilterName(currentFilterFromRuntime.getName());
						currentUIFilter
								.setFilterDescription(currentFilterFromRuntime
										.getDescription());

						SAP_ITSAMXILMSXIHeader XIHeader = new SAP_ITSAMXILMSXIHeader();
						XIHeader
								.setSenderPartner(currentFilterFromRuntime.getSenderParty());
						XIHeader
								.setSenderComponent(currentFilterFromRuntime.getSenderService());
						XIHeader
								.setReceiverPartner(currentFilterFromRuntime.getReceiverParty());
						XIHeader
								.setReceiverComponent(currentFilterFromRuntime.getReceiverService());
						XIHeader
								.setInterface(currentFilterFromRuntime.getInterfaceName());
						XIHeader
								.setNamespace(currentFilterFromRuntime.getInterfaceNs());
						currentUIFilter.setFilterHeader(XIHeader);

						SAP_ITSAMXILMSUserDetail creationDetails = new SAP_ITSAMXILMSUserDetail();
						creationDetails
								.setActionDate(currentFilterFromRuntime.getCreatedTime());
						creationDetails
								.setUserName(currentFilterFromRuntime.getCreatedBy());
						currentUIFilter.setCreationDetails(creationDetails);

						SAP_ITSAMXILMSUserDetail lastUpdationDetails = new SAP_ITSAMXILMSUserDetail();
						lastUpdationDetails
								.setActionDate(currentFilterFromRuntime
										.getLastModifiedTime());
						lastUpdationDetails
								.setUserName(currentFilterFromRuntime.getLastModifiedBy());
						currentUIFilter
								.setLastUpdationDetails(lastUpdationDetails);

						UnAssignedFilterArray[i] = currentUIFilter;
					}

					UnAssignedFilterObject.setFilterArray(UnAssignedFilterArray);

				} else {
					TRACE.debugT(SIGNATURE, "UnAssigned Vector is empty");
					OperationDetails
							.setErrorDetailsFromBackend("UnAssigned Vector is empty");
				}
			} else {
				TRACE.debugT(SIGNATURE, "FullArray is empty");
				OperationDetails.setErrorDetailsFromBackend("FullArray is empty");
			}
		}

		return UnAssignedFilterObject;
	}

	/*
	 * (non-Javadoc) get the input help values ( for search criteria ) from
	 * database
	 */

	public SAP_ITSAMXILMSInputHelp RetreiveInputHelpValues() {

		String SIGNATURE = "RetreiveInputHelpValues()";
		TRACE.entering(SIGNATURE);

		// Builds search input-help lists from CPA objects: interface names and namespaces from
		// bindings, parties, services, and dynamic header attributes per adapter type. Each flat
		// list has duplicates removed and is sorted case-insensitively before it is set, and an
		// empty list leaves its field unset.
		SAP_ITSAMXILMSInputHelp inputHelp = new SAP_ITSAMXILMSInputHelp();

		List<String> interfacesOut = new ArrayList<String>();
		List<String> interfaceNamespacesOut = new ArrayList<String>();
		List<String> ServicesOut = new ArrayList<String>();
		List<String> PartyOut = new ArrayList<String>();

		String[] Interface = null;
		String[] InterfaceNamespace = null;
		String[] Service1 = null;
		String[] Party1 = null;

		LinkedList<Binding> cpaList_Binding = null;
		LinkedList<Party> cpaList_Party = null;
		LinkedList<Service> cpaList_Service = null;
		LinkedList llMetadata = null;

		Map<String, Vector<String>> sensitiveIfs = null;
		Vector tempVect = null;

		try {
			// The four lookups share one try, so an exception leaves the failing list and all
			// later ones null, and their sections are skipped. The method still returns the input
			// help filled from whatever lists did load.
			LookupManager lookupManager = LookupManager.getInstance();
			cpaList_Binding = lookupManager.getAllCPAObjects(CPAObjectType.BINDING);
			cpaList_Party = lookupManager.getAllCPAObjects(CPAObjectType.PARTY);
			cpaList_Service = lookupManager.getAllCPAObjects(CPAObjectType.SERVICE);
			llMetadata = lookupManager
					.getAllCPAObjects(InternalCPAObjectType.ADAPTERTYPE_METADATA);
		} catch (Exception AF_Exception) {
			TRACE.errorT(SIGNATURE,
					"Exception thrown by runtime while retreiving the input list "
							+ AF_Exception, AF_Exception);
		}

		// Sensitive interfaces are read outside the try above, because getSensitiveInterfaces
		// catches its own CPAException.
		sensitiveIfs = getSensitiveInterfaces();

		HashMap<String, ArrayList<String>> intNSMap = new HashMap<String, ArrayList<String>>();

		if (cpaList_Binding != null) {
			interfacesOut.clear();
			interfaceNamespacesOut.clear();
			for (CPAObject currentCPAObject : cpaList_Binding) {
				if (currentCPAObject != null && currentCPAObject instanceof Binding) {
					Binding binding = (Binding) currentCPAObject;
					String interfaceName = binding.getActionName();
					String interfaceNamespace = binding.getActionNamespace();

					// A binding whose namespace and interface name are listed as sensitive is
					// skipped entirely, so it adds neither its interface nor its namespace to any
					// list.
					if (sensitiveIfs != null && sensitiveIfs.size() > 0
							&& sensitiveIfs.containsKey(interfaceNamespace)) {
						tempVect = sensitiveIfs.get(interfaceNamespace);
						if (tempVect != null && tempVect.contains(interfaceName)) {
							continue;
						}
					}

					// The wildcard "*" is excluded. The namespace-to-interfaces map takes a pair
					// only when neither part is null or "*", while the flat interface and
					// namespace lists each accept their own value on its own terms. E.g. namespace
					// "*" with interface "If1" adds If1 only to the flat interface list.
					if (interfaceNamespace != null && !interfaceNamespace.equals("*")
							&& interfaceName != null && !interfaceName.equals("*")) {
						if (!intNSMap.containsKey(interfaceNamespace)) {
							ArrayList<String> intList = new ArrayList<String>();
							intList.add(interfaceName);
							intNSMap.put(interfaceNamespace, intList);
						} else {
							ArrayList<String> intList = intNSMap.get(interfaceNamespace);
							if (!intList.contains(interfaceName)) {
								intList.add(interfaceName);
							}
						}
					}

					if (interfaceName != null && !interfaceName.equals("*")) {
						if (!interfacesOut.contains(interfaceName)) {
							interfacesOut.add(interfaceName);
						}
					}

					if (interfaceNamespace != null && !interfaceNamespace.equals("*")) {
						if (!interfaceNamespacesOut.contains(interfaceNamespace)) {
							interfaceNamespacesOut.add(interfaceNamespace);
						}
					}
				}
			}
			// Sorting ignores case, and the null and "*" values were already kept out of these
			// lists.
			if (interfaceNamespacesOut != null && interfaceNamespacesOut.size() > 0) {
				Collections.sort(interfaceNamespacesOut, new Comparator<String>() {
					public int compare(String o1, String o2) {
						return o1.compareToIgnoreCase(o2);
					}
				});
				InterfaceNamespace = new String[interfaceNamespacesOut.size()];
				for (int i = 0; i < interfaceNamespacesOut.size(); i++) {
					InterfaceNamespace[i] = interfaceNamespacesOut.get(i);
				}
				inputHelp.setNamespace(InterfaceNamespace);
			}
			if (interfacesOut != null && interfacesOut.size() > 0) {
				Collections.sort(interfacesOut, new Comparator<String>() {
					public int compare(String o1, String o2) {
						return o1.compareToIgnoreCase(o2);
					}
				});
				Interface = new String[interfacesOut.size()];
				for (int i = 0; i < interfacesOut.size(); i++) {
					Interface[i] = interfacesOut.get(i);
				}
				inputHelp.setInterface(Interface);
			}
		}

		// Gives one key-value entry per namespace, with its interfaces in binding order; the
		// entries follow HashMap iteration order and are not sorted.
		if (intNSMap.size() > 0) {
			SAP_ITSAMXILMSKVP[] KVPArray = new SAP_ITSAMXILMSKVP[intNSMap.size()];

			Iterator<String> it = intNSMap.keySet().iterator();
			String key = "";
			int x = 0;

			while (it.hasNext()) {
				key = it.next();
				String[] intArray = null;

				SAP_ITSAMXILMSKVP currentKVP = new SAP_ITSAMXILMSKVP();
				currentKVP.setNamespace(key);

				ArrayList<String> tempList = intNSMap.get(key);
				if (tempList != null) {
					intArray = new String[tempList.size()];
					for (int z = 0; z < tempList.size(); z++) {
						intArray[z] = tempList.get(z);
					}
				}
				currentKVP.setValues(intArray);
				KVPArray[x] = currentKVP;
				x++;
			}
			inputHelp.setInterfaces(KVPArray);
		}
		
		if (cpaList_Party != null) {
			PartyOut.clear();
			// Duplicate party names are dropped by scanning the list before each add, then the
			// list is sorted ignoring case.
			for (CPAObject currentCPAObject : cpaList_Party) {
				if (currentCPAObject != null && (currentCPAObject instanceof Party)) {
					String partyName = ((Party) currentCPAObject).getParty();
					if (!PartyOut.contains(partyName)) {
						PartyOut.add(partyName);
					}
				}
			}
			if (PartyOut != null && PartyOut.size() > 0) {
				Collections.sort(PartyOut, new Comparator<String>() {
					public int compare(String o1, String o2) {
						return o1.compareToIgnoreCase(o2);
					}
				});
				Party1 = new String[PartyOut.size()];
				for (int i = 0; i < PartyOut.size(); i++) {
					Party1[i] = PartyOut.get(i);
				}
				inputHelp.setParty(Party1);
			}
		}

		// Service names are collected the same way as parties.
		if (cpaList_Service != null) {
			for (CPAObject currentCPAObject : cpaList_Service) {
				if (currentCPAObject != null && currentCPAObject instanceof Service) {
					String serviceName = ((Service) currentCPAObject).getService();
					if (!ServicesOut.contains(serviceName)) {
						ServicesOut.add(serviceName);
					}
				}
			}
			if (ServicesOut != null && ServicesOut.size() > 0) {
				Collections.sort(ServicesOut, new Comparator<String>() {
					public int compare(String o1, String o2) {
						return o1.compareToIgnoreCase(o2);
					}
				});
				Service1 = new String[ServicesOut.size()];
				for (int i = 0; i < ServicesOut.size(); i++) {
					Service1[i] = ServicesOut.get(i);
				}
				inputHelp.setComponent(Service1);
			}
		}

		SchemaManager schemaManager = null;
		try {
			schemaManager = SchemaManager.getInstance();

			Map aMap = new TreeMap();
			Vector aVector = new Vector();
			Vector<String>  dynHeaderVector = new Vector<String>();
			Vector<String>  dynHeaderNSVector = new Vector<String>();
			String aAttributeName[] = null;
			List<String> list = null;
			Set<String> set= null;
			AdapterTypeMetaData aTypeMetaData = null;
			String[] result = null;
			
			// The dynamic header section runs only when adapter metadata loaded and SchemaManager
			// returned an instance; otherwise it is only traced.
			if (llMetadata != null && llMetadata.size() > 0 && schemaManager != null) {
				SAP_ITSAMXILMSKVP[] dynmicHeaderDetails = new SAP_ITSAMXILMSKVP[llMetadata.size()];
				Vector<SAP_ITSAMXILMSKVP> vect = new Vector<SAP_ITSAMXILMSKVP>();

				String key = "";
				for (int i = 0; i < llMetadata.size(); i++) {
					aTypeMetaData = (AdapterTypeMetaData) llMetadata.get(i);
					SAP_ITSAMXILMSKVP currentDH = new SAP_ITSAMXILMSKVP();
					// Attribute names have duplicates removed through a HashSet, so result holds
					// them in no defined order.
					aAttributeName = schemaManager
							.getDynamicAttributeNames(aTypeMetaData);
					if (aAttributeName != null && aAttributeName.length > 0) {
						list = Arrays.asList(aAttributeName);
						set = new HashSet<String>(list);
						result = new String[ set.size() ];
						set.toArray( result );
						// The entry key is namespace/type, e.g. namespace "urn:a" and type "File"
						// give "urn:a/File". A key seen before makes the loop skip that whole
						// entry, attributes included. When the type or the namespace is null the
						// key stays empty: the attributes still join the overall list, but no
						// key-value entry is made.
						if(aTypeMetaData.getAdapterType() != null){
							if(aTypeMetaData.getAdapterNamespace() != null) {
								key = aTypeMetaData.getAdapterNamespace().concat("/").concat(aTypeMetaData.getAdapterType());
								if(!dynHeaderNSVector.contains(key)){
									dynHeaderNSVector.add(key);
								}else{
									continue;
								}
							}	
						}else{
							TRACE.errorT(SIGNATURE, "adapter type is null ");
						}
						
						for(int j = 0 ; j < result.length ; j++){
							if(!dynHeaderVector.contains(result[j])){
								dynHeaderVector.add(result[j]);
							}
						}
						if(!key.equals("")){
							currentDH.setNamespace(key);
							currentDH.setValues(result);
							vect.add(currentDH);
							// The key is reset after use so that a later adapter with a null type
							// or namespace does not pick up this adapter's key.
							key = "";
						}
					}else{
						TRACE.debugT(SIGNATURE, "Adapter has no dynamic attributes. " +
								"Adapter Type: "+StringUtil.asString(aTypeMetaData.getAdapterType(), true)+"|"
										+ StringUtil.asString(aTypeMetaData.getAdapterNamespace(), true)
										+" (SWCV:"
										+ StringUtil.asString(aTypeMetaData.getAdapterSWCV(), true) + ")");
					}					
				}
				if(vect.size()>0){
					SAP_ITSAMXILMSKVP[] kvpArray = new SAP_ITSAMXILMSKVP[vect.size()];
					for(int i = 0 ; i < vect.size() ; i++){
						kvpArray[i] = vect.get(i);
					}
					inputHelp.setDynHeaders(kvpArray);
				}
				
				// The context-variable list is the sorted set of adapter keys, and the
				// dynamic-header list is the sorted union of all attribute names.
				if(dynHeaderNSVector.size()>0){
					Collections.sort(dynHeaderNSVector, new Comparator<String>() {
						public int compare(String o1, String o2) {
							return o1.compareToIgnoreCase(o2);
						}
					});
					
					String[] dynHeaderNSArray = new String[dynHeaderNSVector.size()];
					for(int i = 0 ; i< dynHeaderNSVector.size() ; i++){
						dynHeaderNSArray[i] = dynHeaderNSVector.get(i);
					}
					
					inputHelp.setContextVariable(dynHeaderNSArray);
					
				}
				
				if(dynHeaderVector.size()>0){
					
					Collections.sort(dynHeaderVector, new Comparator<String>() {
						public int compare(String o1, String o2) {
							return o1.compareToIgnoreCase(o2);
						}
					});
					
					String[] dynHeaderArray = new String[dynHeaderVector.size()];
					for(int i = 0 ; i< dynHeaderVector.size() ; i++){
						dynHeaderArray[i] = dynHeaderVector.get(i);
					}
					
					inputHelp.setDynamicHeader(dynHeaderArray);
				}
			} else {
				TRACE.debugT(SIGNATURE, "IMetadata is null or of size 0"
					+ schemaManager);
			}
		} catch (CPASchemaException cpa) {
			// Any failure here is only traced; the fields already set on inputHelp stay, and the
			// method returns normally.
			TRACE.errorT(SIGNATURE, "CPA shcema exception thrown" + cpa, cpa);
		} catch (CPAException e) {
			TRACE.errorT(SIGNATURE, "CPA exception thrown " + e, e);
		}catch (Exception e) {
			TRACE.errorT(SIGNATURE, "general exception thrown " + e, e);
		}
		return inputHelp;
	}

	/**
	 * Maps each interface namespace to the names of interfaces whose definition holds sensitive
	 * data, read from CPA service interface definitions. Duplicate names are kept. On CPAException
	 * the stack trace is printed and the map gathered so far, possibly empty, is returned.
	 */
	private Map<String, Vector<String>> getSensitiveInterfaces() {
		Map<String, Vector<String>> ifs = new HashMap<String, Vector<String>>();
		LookupManager lookupManager = LookupManager.getInstance();
		LinkedList<ServiceInterfaceDefinition> list = null;
		Vector<String> temp = null;
		try {
			list = lookupManager
					.getAllCPAObjects(InternalCPAObjectType.SVC_IF_DEFINITION);
			for (ServiceInterfaceDefinition l : list) {
				if (l.containsSensitiveData()) {
					if (ifs.containsKey(l.getInterfaceNamespace())) {
						temp = ifs.get(l.getInterfaceNamespace());
						temp.add(l.getInterfaceName());
						ifs.put(l.getInterfaceNamespace(), temp);
					} else {
						temp = new Vector<String>();
						temp.add(l.getInterfaceName());
						ifs.put(l.getInterfaceNamespace(), temp);
					}
				}
			}
		} catch (CPAException e) {
			e.printStackTrace();
		}

		return ifs;
	}

	/**
	 * Returns true when the profile fails any criterion that is set. It checks the component ID,
	 * then the type code, then the active and sync pair packed into the SLD name, then the last
	 * sync user; criteria that are not set are ignored, and the first failing check decides.
	 */
	private boolean skipCurrentComponent(
			SAP_ITSAMXILMSComponent SearchCriteria,
			ComponentProfile CurrentComponent) {

		String SIGNATURE = "skipCurrentComponent(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent SearchCriteria,ComponentProfile CurrentComponent)";
		boolean skip = false;
		String compID = "";
		if (SearchCriteria.getComponentID() != null) {

			compID = SearchCriteria.getComponentID();

			// When the component ID filter holds SEPARATOR, only the text after it is kept in
			// compID, which the match below uses.
			if (compID.indexOf(SEPARATOR) >= 0) {
				// E.g. "abcXXXXXdev" becomes "XXXXXdev" and then "dev"; a value without SEPARATOR
				// is used whole.
				compID = compID.substring(compID.indexOf(SEPARATOR));
				compID = compID.replace(SEPARATOR, "");
			}

			// This is a case-insensitive substring match; an empty value matches every ID, because
			// indexOf of an empty string is 0.
			skip = CurrentComponent.getId().toLowerCase(Locale.ENGLISH).indexOf(
					compID.toLowerCase(Locale.ENGLISH)) < 0;

			if (skip) {
				return skip;
			}
		}

		if (SearchCriteria.getComponentType() != null) {
			compID = SearchCriteria.getComponentType();
			// "IS" accepts central adapter engine and integration engine profiles, and "DAE" and
			// "DIE" require that exact type; any other code, including "CAE" and "CIE", applies no
			// type check.
			if (compID.equals("IS")) {
				if ((CurrentComponent.getType() != ComponentProfile.Type.CENTRAL_ADAPTER_ENGINE)
						&& CurrentComponent.getType() != ComponentProfile.Type.INTEGRATION_ENGINE) {
					return true;
				}
			} else if (compID.equals("DAE")) {
				if ((CurrentComponent.getType() != ComponentProfile.Type.DECENTRAL_ADAPTER_ENGINE)) {
					return true;
				}
			} else if (compID.equals("DIE")) {
				if ((CurrentComponent.getType() != ComponentProfile.Type.DIFFERENT_INTEGRATION_ENGINE)) {
					return true;
				}
			}
		}

		// the SLD name field carries "<active state>XXXXX<last sync state>"
		compID = SearchCriteria.getSLDName();
		// indexOf > 0 needs text before the separator, so "XXXXXFAIL" skips both checks. E.g.
		// "ACTIVEXXXXXFAIL" keeps only active profiles whose last sync failed. Values other than
		// ACTIVE or INACTIVE and SUCCESS or FAIL, compared without case, impose nothing.
		if (compID != null && compID.indexOf(SEPARATOR) > 0) {
			String active = "";
			String lastSync = "";

			active = compID.substring(0, compID.indexOf(SEPARATOR));
			// lastSync starts at the first separator, and the replace below removes every
			// separator, so "ACTIVEXXXXXSUCCESS" splits into "ACTIVE" and "SUCCESS".
			lastSync = compID.substring(compID.indexOf(SEPARATOR));

			active = active.replace(SEPARATOR, "");
			lastSync = lastSync.replace(SEPARATOR, "");
			if (active != null) {
				if (active.equalsIgnoreCase("ACTIVE")) {
					if (!CurrentComponent.isActivated()) {
						return true;
					}
				} else if (active.equalsIgnoreCase("INACTIVE")) {
					if (CurrentComponent.isActivated()) {
						return true;
					}
				}
			}

			if (lastSync != null) {
				if (lastSync.equalsIgnoreCase("SUCCESS")) {
					if (!CurrentComponent.isLastSyncSuccess()) {
						return true;
					}
				} else if (lastSync.equalsIgnoreCase("FAIL")) {
					if (CurrentComponent.isLastSyncSuccess()) {
						return true;
					}
				}
			}
		}

		if (SearchCriteria.getLastSyncDetails() != null
				&& SearchCriteria.getLastSyncDetails().getUserName() != null) {
			compID = SearchCriteria.getLastSyncDetails().getUserName();

			// This is a case-insensitive substring match on the user who last synced; the
			// profile's getLastSyncedBy must be non-null when this criterion is set.
			if (!CurrentComponent.getLastSyncedBy().toLowerCase(Locale.ENGLISH)
					.contains(compID.toLowerCase(Locale.ENGLISH))) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Returns true when any of component name, type, ID or description is non-null, and false for
	 * null criteria. RetreiveComponents uses it to decide whether skipCurrentComponent runs at
	 * all.
	 */
	private boolean doValidation(SAP_ITSAMXILMSComponent SearchCriteria) {

		String SIGNATURE = "doValidation(com.sap.aii.mdt.itsam.mbeans.lms.cdata.SAP_ITSAMXILMSComponent SearchCriteria)";
		TRACE.entering(SIGNATURE);

		boolean doValidation = false;
		if (SearchCriteria != null) {
			if ((SearchCriteria.getComponentName() != null)
					|| (SearchCriteria.getComponentType() != null)) {
				doValidation = true;
			}
			if ((SearchCriteria.getComponentID() != null)
					|| (SearchCriteria.getDescription() != null)) {
				doValidation = true;
			}

		}

		TRACE.exiting(SIGNATURE, new Object[] { doValidation });
		return doValidation;
	}

	/**
	 * Cuts the time to whole seconds by formatting to yyyy-MM-dd HH:mm:ss and parsing back in the
	 * default time zone, e.g. 12:30:45.678 becomes 12:30:45.000. Null input or a parse failure
	 * gives null. A new SimpleDateFormat is made on each call, so no formatter instance is shared
	 * between threads.
	 */
	private Timestamp convertDateToTimestamp(Date date) {

		String SIGNATURE = "convertDateToTimestamp (Date date)";
		TRACE.entering(SIGNATURE, new Object[] { date });

		Timestamp returnStamp = null;
		Date tempDate = null;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		if (date != null) {
			String dateString = sdf.format(date);
			if (dateString != null && !dateString.equals("")) {
				try {
					tempDate = sdf.parse(dateString);
					returnStamp = new Timestamp(tempDate.getTime());
				} catch (Exception stampEx) {
					TRACE.errorT(SIGNATURE,
							"Exception while converting date to timestamp" + stampEx
									+ "," + dateString);
				}
			}
		}

		TRACE.exiting(SIGNATURE, new Object[] { returnStamp });
		return returnStamp;
	}

	/**
	 * Retrieve all Bindings (Sender Agreements)
	 * 
	 * @return List a list of Strings, each containing the SA data.
	 */

	public List<String> retreiveAllSenderAgreement() {

		String SIGNATURE = "retreiveAllSenderAgreement()";
		TRACE.entering(SIGNATURE);
		// Lists only inbound bindings, each as
		// fromParty|fromService|actionName|actionNamespace|toParty|toService|kind. A lookup
		// failure is traced and an empty list is returned.
		List<String> senderAgreementList = new ArrayList<String>();

		LookupManager lookupManager;
		LinkedList<Binding> cpaList_Binding = null;

		try {
			lookupManager = LookupManager.getInstance();
			cpaList_Binding = lookupManager
					.getAllCPAObjects(CPAObjectType.BINDING);
		} catch (Exception AF_Exception) {
			TRACE
					.errorT(
							SIGNATURE,
							"Exception thrown by runtime while retreiving the Sender Agreement or ICo:  "
									+ AF_Exception, AF_Exception);
		}

		if (cpaList_Binding != null) {

			for (CPAObject currentCPAObject : cpaList_Binding) {
				if (currentCPAObject != null
						&& currentCPAObject instanceof Binding) {
					Binding binding = (Binding) currentCPAObject;

					if (binding.getDirection() != null
							&& Direction.INBOUND.equals(binding.getDirection())) {
						String bindingType = "";
						try {
							// A binding with a non-null AllInOneObjectId value is reported as
							// "Integrated Configuration"; anything else, including a CPAException
							// while reading that value, is reported as "Sender Agreement".
							if (binding.getValue("AllInOneObjectId") != null) {
								bindingType = "Integrated Configuration";
							} else {
								bindingType = "Sender Agreement";
							}
						} catch (CPAException e) {
							bindingType = "Sender Agreement";
							TRACE
									.errorT(
											SIGNATURE,
											"Exception thrown by runtime while retreiving the AllInOneObjectId:  "
													+ e, e);
						}
						// Fields are joined with "|" as they are, and string concatenation writes
						// a null field as the text "null".
						senderAgreementList.add(binding.getFromParty() + "|"
								+ binding.getFromService() + "|"
								+ binding.getActionName() + "|"
								+ binding.getActionNamespace() + "|"
								+ binding.getToParty() + "|"
								+ binding.getToService() + "|" + bindingType);
					}
				}
			}
		}
		TRACE.exiting(SIGNATURE);
		return senderAgreementList;

	}
}
