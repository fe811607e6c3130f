package com.sap.aii.adapter.xi.routing.condition;

import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.adapter.xi.routing.RoutingProperties;
import com.sap.aii.adapter.xi.routing.RoutingUtils;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.ConditionFragment;
import com.sap.aii.af.service.cpa.ConditionFragment.ConditionFragmentOperator;
import com.sap.aii.af.service.cpa.Extractor;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.NamespaceMapping;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.object.ExtractorImpl;
import com.sap.aii.utilxi.extractor.ValueExtractor;
import com.sap.tc.logging.Severity;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 
 * ConditionEvaluator is a utility class which can be used to evaluate conditions.
 * An object of the class should only be used for the evaluation of
 * ONE XI-Message and be discarded for each message.
 *
 */
public class ConditionEvaluator {
	
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/condition/ConditionEvaluator.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	//The exists-operator compatibility mode is passed to the extractor resolver when
	//a fragment with the EXISTS operator is evaluated. In this mode, empty results
	//of such evaluations are not cached.
	private final boolean existsOperatorCompatibilityMode;	
	
	//Needed for extractor evaluation
	private String allInOneObjectId = null;
	
	//An object, representing the XI message of the current runtime
	//With this the message is stored for the evaluation of
	//all conditions relative to this xi-message.
	//NOTE: To ensure, that this class only gets used for one XI message,
	//the class offers no method, with which this member can be set.
	private XIMessageAdapter xiMessage = null;
	
	//The namespace mapping. This is loaded on first use and is then
	//reused for every further evaluation.
	private Map<String, String> namespaceMappings = null;	
	
	private Map<String, String[]> extractorResultCache = null;
	
	private ConditionInspector conditionInspector = null;

	private final static boolean useCaching = true;
	
	private final static String EXTRACTOR_KEY_DELIMITER = ":";
	private final static String EXTRACTOR_KEY_NAMESPACE_DELIMITER = "/";
	
	/*
	 * ==========================================================================================================
	 * CONSTANTS:
	 * ==========================================================================================================
	 */
	
	private static final String HEADER_EXTRACTOR_USAGE = "HEADER_EXTRACTOR_USAGE";
	
	private void setConditionInspector(ConditionInspector inspector){
		conditionInspector = inspector;
	}
	
	/**
	 * This method activates the condition inspection feature.
	 * From this point, all evaluations which are executed on this
	 * evaluator (basically all {@link #evaluateCondition(String)}-calls)
	 * will be inspected on the fly and the collected information will be 
	 * added to the given result map.
	 *  
	 * @param result the result map which is used to collect the inspection results.
	 * @see {@link #endConditionInspection()}
	 */
	public void startConditionInspection(final Map<String, String> result){
		setConditionInspector(new ConditionInspector(){

			@Override
			public void inspectCondition(Collection<ConditionFragment> condition) {
				final String SIGNATURE = "inspectCondition(Collection<ConditionFragment>)";
				if(TRACE.beLogged(Severity.PATH))
					TRACE.entering(SIGNATURE, new Object[]{"<Collection of " + (condition != null ? condition.size() + " fragments>" : "<null> fragments>")});
				
				// Only the first inspected condition decides this entry; later conditions leave an
				// existing value unchanged.
				if(!result.containsKey(HEADER_EXTRACTOR_USAGE)){
					result.put(HEADER_EXTRACTOR_USAGE, Boolean.toString (checkForHeaderExtractorUsage(condition)));
				}
				
				TRACE.exiting(SIGNATURE);
			}
			
			/**
			 * Checks whether at least one of the given condition fragments compares against a xi-header attribute.
			 */
			private boolean checkForHeaderExtractorUsage(Collection<ConditionFragment> condition) {
				final String SIGNATURE = "checkForHeaderExtractorUsage(Collection<ConditionFragment>)";
				if (TRACE.beLogged(Severity.PATH))
					TRACE.entering(SIGNATURE);

				try{
					// Returns true on the first fragment whose left extractor has the header type;
					// right extractors are not checked.
					for (ConditionFragment conditionFragment : condition) {
						if("HE".equals(
								RoutingUtils.queryCPAForExtractor(conditionFragment.getLExtractorId()).getType())){
							
							if (TRACE.beLogged(Severity.INFO))
								TRACE.infoT(SIGNATURE, "Determined at least one fragment which uses a header type extractor for condition {0}. (Fragment={1})", 
										new Object[]{conditionFragment.getConditionId(), fragmentToString(conditionFragment)});
							return TRACE.exiting(SIGNATURE, Boolean.TRUE);
						}
					}
				}catch(Exception e){
					TRACE.errorT(SIGNATURE, "Error while retrieving individual components of condition to check for header type extractor", e);
				}
				return TRACE.exiting(SIGNATURE, Boolean.FALSE);
			}
		});
	}
	

	
	/**
	 * This method deactivates the condition inspection.
	 * It is equivalent to {@link #setConditionInspector(ConditionInspector)} being set to null. 
	 * 
	 * @see {@link #startConditionInspection(Map)}.
	 * @see {@link #setConditionInspector(ConditionInspector)}
	 */
	public void endConditionInspection(){
		setConditionInspector(null);
	}
	
	/*
	 * ==========================================================================================================
	 * CONSTANTS:
	 * ==========================================================================================================
	 */
	
	/**
	 * Operator to sort condition fragments by condition id, fragment group and fragment group index.
	 */
	private static final Comparator<ConditionFragment> CONDITIONFRAGMENTOPERATOR = new Comparator<ConditionFragment>() {
		/*
		 * Compares its two arguments for order. 
		 * Returns a negative integer, zero, or a positive integer as the first argument 
		 * is less than, equal to, or greater than the second.
		 */
		@Override
		public int compare(ConditionFragment cf1, ConditionFragment cf2) {
			int cpRes;

			// Sorts by condition id, then fragment group, then group index, all ascending;
			// evaluation depends on fragments of one group being adjacent.
			if ((cpRes = cf1.getConditionId().compareTo(cf2.getConditionId())) == 0) {
				// same condition, sort by fragment-group
				// first: group (ascending)
				// second: group-index (ascending)
				if ((cpRes = Integer.valueOf(cf1.getFragmentGroup()).compareTo(Integer.valueOf(cf2.getFragmentGroup()))) == 0) {
					cpRes = Integer.valueOf(cf1.getFragmentGroupIndex()).compareTo(Integer.valueOf(cf2.getFragmentGroupIndex()));
				}
			}
			return cpRes;
		}
	};

	/**
	 * Produces a userfriendly fragment representation for the tracelog. 
	 */
	private static String createFragmentDescription(ConditionFragment cf) {
		StringBuilder builder = new StringBuilder("Frgmnt: ");
		builder.append("condition-Id: ").append(cf.getConditionId()).append(";")
				.append("frgmnt-group: ").append(cf.getFragmentGroup()).append(";").append("frgmnt-group-idx: ").append(cf.getFragmentGroupIndex());
		return builder.toString();
	}
	
	/*
	 * ==========================================================================================================
	 * Constructors
	 * ==========================================================================================================
	 */
	
	public ConditionEvaluator(String allInOneObjectId, XIMessageAdapter xiMsg, RoutingProperties routingProps){
		this.allInOneObjectId = allInOneObjectId;
		this.xiMessage = xiMsg;
		this.existsOperatorCompatibilityMode = routingProps.isExistsOperatorCompatibilityMode();
		// The cache lives only as long as this evaluator, which must serve a single message.
		extractorResultCache = new HashMap<String, String[]>();
	}

	
	/*
	 * ==========================================================================================================
	 * Condition-Evaluation
	 * ==========================================================================================================
	 */
	
	/**
	 * Sorts the given {@link Collection} of {@link ConditionFragment}s.
	 * The sorting-criterions are: Condition-ID, Fragment-Group, Fragment-Group-Index.
	 *
	 * @param unsortedFragments an unsorted Collection with {@link ConditionFragment}s
	 * @return new collection with ascending sorting for the fragments
	 */
	private static LinkedList<ConditionFragment> sortConditionFragments(Collection<ConditionFragment> unsortedFragments){
		final String SIGNATURE = "sortConditionFragments(Collection)";
		TRACE.entering(SIGNATURE, new Object[]{unsortedFragments});
		// Sorting works on a copy, so the caller's collection keeps its order.
		LinkedList<ConditionFragment> fragments = new LinkedList<ConditionFragment>(unsortedFragments);

		Collections.sort(fragments, CONDITIONFRAGMENTOPERATOR);

		if (TRACE.beLogged(Severity.DEBUG)) {
			final StringBuilder builder = new StringBuilder("Sorted fragments look like: ");
			int pos = 1;
			for (ConditionFragment conditionFragment : fragments) {
				builder.append("|Pos: ").append(pos).append("=").append(createFragmentDescription(conditionFragment));
				pos++;
			}
			TRACE.debugT(SIGNATURE, builder.toString());
		}

		return TRACE.exiting(SIGNATURE, fragments);
	}
	
	public boolean evaluateCondition(String conditionId) throws ConditionException{
		final String SIGNATURE = "evaluateCondition(String conditionId)";
		TRACE.entering(SIGNATURE, new Object[]{conditionId});
		Collection<ConditionFragment> frags = retrieveConditionFragments(conditionId);
		return TRACE.exiting(SIGNATURE, evaluateCondition(frags));
	}
	
	/**
	 * @param conditionId conditionId for which the fragments of the object,
	 * for which the {@link ConditionEvaluator} was created, should get retrieved.
	 * @return Collection with the condition-fragments for the given condition-id.
	 * @throws ConditionException if there occurs an error/exception, while the fragments are retrieved.
	 */
	private Collection<ConditionFragment> retrieveConditionFragments(String conditionId) throws ConditionException{
		final String SIGNATURE = "retrieveConditionFragments(String conditionId)";
		if(TRACE.beLogged(Severity.PATH))
			TRACE.entering(SIGNATURE, new Object[]{conditionId});
		
		Collection<ConditionFragment> frags = null;
		try{
			frags = LookupManager.getInstance().getCPAObjectsByPartialKey(InternalCPAObjectType.CONDITION_FRAGMENT,
					new Object[]{allInOneObjectId, conditionId});
		}catch(CPAException cpae){
			TRACE.catching(SIGNATURE, cpae);
			final String msg = "Could not retrieve Condition Fragments for requested condition with condition-Id " +
					conditionId + " and belonging to AllInOne-Object with object id " + allInOneObjectId + " from CPA-Cache";
			TRACE.errorT(SIGNATURE, msg);
			throw TRACE.throwing(SIGNATURE, new ConditionException(msg, cpae));
		}
		if(TRACE.beLogged(Severity.PATH))
			TRACE.exiting(SIGNATURE, "<Collection of " + (frags != null ? frags.size() + " fragments>" : "<null> fragments>"));
		
		return frags;
	}
	
	/**
	 * Evaluates a condition with given collection of condition fragments.
	 * @param conditionFragments a collection of fragments, exactly the ones which
	 * belong together to one whole condition.
	 * @return Result of the evaluation of the condition
	 * @throws ConditionException if an error occurred during the evaluation.
	 */
	private boolean evaluateCondition(Collection<ConditionFragment> conditionFragments) throws ConditionException{
		final String SIGNATURE = "evaluateCondition(Collection<ConditionFragment>)";
		TRACE.entering(SIGNATURE,new Object[]{conditionFragments});
		
		boolean result = false;
		
		// An empty fragment collection evaluates to false. A null collection would fail here with
		// a NullPointerException.
		if(conditionFragments.size() > 0){
			
			// Evaluation relies on ascending order by condition id, group and index; the list is
			// wrapped unmodifiable so the inspector cannot change it before evaluation.
			List<ConditionFragment> sortedFragments = Collections.unmodifiableList(sortConditionFragments(conditionFragments));
			
			// The inspector sees the sorted fragments before any of them are evaluated.
			if(conditionInspector != null){
				conditionInspector.inspectCondition(sortedFragments);
			}
			
			ListIterator<ConditionFragment> iter = sortedFragments.listIterator();
			
			boolean groupResult = true;		//return value of the evaluation of one fragment-group
			boolean groupFinished = false;	//signals, if the current group was completed during iteration
			boolean finalResult = false;
			boolean allFinished = false;
			
			// Fragments are grouped as an OR of ANDs: fragments sharing a fragment group are
			// ANDed, groups are ORed. The list is non-empty here, so the first next() cannot fail.
			ConditionFragment currentFragment = iter.next();
			int currentGroup = currentFragment.getFragmentGroup();
			
			if(TRACE.beLogged(Severity.DEBUG)){
				TRACE.debugT(SIGNATURE, "Starting condition evaluation with fragment group " + currentGroup + " and fragment: " + 
						createFragmentDescription(currentFragment));
			}
			
			//-------------------------------
			// Outer (group) ITERATION
			//-------------------------------
			while(!allFinished && !finalResult){
				
				groupFinished = false;
				
				// Within a group, fragments are evaluated in index order until the group changes,
				// a fragment returns false, or the list ends.
				while(!groupFinished){
					
					if(TRACE.beLogged(Severity.DEBUG)){
						TRACE.debugT(SIGNATURE, "Evaluating current fragment: " + createFragmentDescription(currentFragment));
					}
					
					// groupResult holds only the latest fragment's result; an AND over the group
					// works because any false ends the group before the next fragment overwrites
					// it.
					groupResult = evaluateConditionFragment(currentFragment);
					
					if(iter.hasNext()){
						currentFragment = iter.next();
						
						// A group change is detected before checking groupResult, so a false on
						// the last fragment of a group still ends that group with false and moves
						// on to the next group.
						if(currentFragment.getFragmentGroup() != currentGroup){
							if(TRACE.beLogged(Severity.DEBUG)){
								TRACE.debugT(SIGNATURE, "Current Group {0} completed and returned {1}", new Object[]{currentGroup,groupResult});
							}
							currentGroup = currentFragment.getFragmentGroup();
							groupFinished = true;
						}
						else if(!groupResult){
							
							if(TRACE.beLogged(Severity.DEBUG)){
								TRACE.debugT(SIGNATURE, "Current Group {0} completed prematurely due to an fragment returning FALSE."+
										" Skipping remaining fragments of this group", new Object[]{currentGroup});
							}
							
							groupFinished = true;
							//Group completed prematurely.
							//Forward to next group or end of fragments
							while((currentFragment.getFragmentGroup() == currentGroup) && !allFinished) {
								
								if(iter.hasNext()){
									currentFragment = iter.next();
								}
								else{
									allFinished = true;	
									if(TRACE.beLogged(Severity.DEBUG)){
										TRACE.debugT(SIGNATURE, "No next group found! ");
									}
								}
							}
							// When allFinished was set, currentFragment still belongs to the
							// failed group, but the outer loop ends anyway, so this value is not
							// used again.
							currentGroup = currentFragment.getFragmentGroup();
						}
						else{
							//Group not finished yet, continue
							//(groupResult = true)
							
							if(TRACE.beLogged(Severity.DEBUG)){
								TRACE.debugT(SIGNATURE, "Current Group {0} still has remaining fragments to be evaluated", new Object[]{currentGroup});
							}
							
							//groupFinished is still false
							//groupResult is still true
							//currentGroup is still right
						}
					}
					else{
						//Last fragment did not return false: Evaluation is true.
						//Last fragment returned false: Evaluation is false.
						
						if(TRACE.beLogged(Severity.DEBUG)){
							TRACE.debugT(SIGNATURE, "No more fragments left at all.");
						}
								
						// The last fragment decides the outcome of its group; its result becomes
						// the final result because no further group remains.
						groupFinished = true;
						allFinished = true;
					}
				}
				
				if(TRACE.beLogged(Severity.DEBUG)){
					TRACE.debugT(SIGNATURE, "quitting the group-loop because " + 
							(groupFinished ? "Group is complete" : (!groupResult ? "a fragment of the current group returned FALSE" : "whoops !")));
				}
				
				//Evaluate stop-condition for outer loop:
				finalResult = groupResult;	//group-result true: ok
											//group-result false: continue with the next group
			}
			
			if(TRACE.beLogged(Severity.DEBUG)){
				TRACE.debugT(SIGNATURE, "quitting the main-loop because " + 
						(allFinished ? "all groups have been evaluated" : (finalResult ? "a group-result was TRUE" : "whoops !")));
			}
			
			result = finalResult;
		}
		return result;
	}
	
	/*
	 * Evaluates the passed in condition-fragment with all its needed extractors.
	 */
	private boolean evaluateConditionFragment(ConditionFragment frag) throws ConditionException{
		final String SIGNATURE = "evaluateConditionFragment(ConditionFragment)";		
		TRACE.entering(SIGNATURE, new Object[]{frag.getObjectId()});
		boolean result = false;
		
		try{
			String[] leftSide, rightSide;

			// EXISTS needs only the left extractor; the right side is passed as null to the
			// operator.
			if (frag.getFragmentOperator() == ConditionFragmentOperator.EXISTS) {
				leftSide = retrieveAndResolveExtractorForUsageWithExistsOperator(frag.getLExtractorId());
				rightSide = null;
			} else {
				leftSide = retrieveAndResolveExtractor(frag.getLExtractorId());
				rightSide = retrieveAndResolveExtractor(frag.getRExtractorId());
			}
			
			// The operator is chosen by the fragment's operator enum and compares the resolved
			// value arrays of both sides.
			result = ConditionOperatorFactory.getConditionOperator(frag.getFragmentOperator()).execute(leftSide,rightSide);
			
			if(TRACE.beLogged(Severity.DEBUG)){
				TRACE.debugT(SIGNATURE, "Evaluation of Fragment {0} with operator {1} returned {2}", new Object[]{createFragmentDescription(frag), frag.getFragmentOperator(), result});
			}
			
		}catch(ExtractorException ee){
			TRACE.catching(SIGNATURE, ee);
			final String msg = "Could not resolve needed Extractors for ConditionFragment with Object-Id: " + frag.getConditionId();
			TRACE.errorT(SIGNATURE, msg);
			throw TRACE.throwing(SIGNATURE, new ConditionException(msg, ee));
		}
		return TRACE.exiting(SIGNATURE, result);
	}
	
	private Map<String, String> getNamespaceMappings() throws ConditionException{
		final String SIGNATURE = "getNamespaceMappings()";
		if(TRACE.beLogged(Severity.PATH))
			TRACE.entering(SIGNATURE);
		
		// Mappings are loaded once per evaluator. If none are found the field stays null, so every
		// later call queries the CPA cache again and returns null.
		if(namespaceMappings == null){
			
			Collection<NamespaceMapping> cpaMappingObjects;
			try {
				cpaMappingObjects = RoutingUtils.queryCPAForNamespaceMappings(allInOneObjectId);
				
				if(cpaMappingObjects == null){
					TRACE.infoT(SIGNATURE, "During Condition Evaluation, no Namespace Mappings were found for All In One Object with id {0}", new Object[]{allInOneObjectId});
				}
				else{
					namespaceMappings = RoutingUtils.getMapOfNamespaceMappings(cpaMappingObjects);	
				}
			} catch (RoutingException e) {
				throw TRACE.throwing(SIGNATURE, new ConditionException("Erro while retrieving Namespace-Mappings from CPACache", e));
			}
		}
		
		if(TRACE.beLogged(Severity.PATH))
			return TRACE.exiting(SIGNATURE,namespaceMappings);
		
		return namespaceMappings;
	}
	
	/**
	 * Retrieves and resolves the {@link Extractor} with the 
	 * given extractorId from the CPA Cache.
	 * On the retrieved Extractor {@link #resolve(Extractor)} 
	 * will be invoked with the retrieved Extractor.
	 * The resulting String Array will be returned.
	 * @param extractorId the id of the extractor which should be retrieved
	 * and resolved.
	 * @return the String Array resulting from resolving the retrieved Extractor.
	 * @throws ConditionException if any error occurs while the Extractor is retrieved from the CPA Cache.
	 * @throws ExtractorException if any error occurs while the Extractor is resolved
	 */
	private String[] retrieveAndResolveExtractor(String extractorId)throws ConditionException, ExtractorException{
		final String SIGNATURE = "retrieveAndResolveExtractor(String)";
		if(TRACE.beLogged(Severity.PATH))
			TRACE.entering(SIGNATURE, new Object[]{extractorId});
		
		String[] result = resolve(retrieveExtractor(extractorId));
		
		if(TRACE.beLogged(Severity.PATH))
			TRACE.exiting(SIGNATURE, result);
		return result;
	}

	private String[] retrieveAndResolveExtractorForUsageWithExistsOperator(String extractorId)throws ConditionException, ExtractorException{
		final String SIGNATURE = "retrieveAndResolveExtractor(String)";
		if (TRACE.beLogged(Severity.PATH))
			TRACE.entering(SIGNATURE, new Object[]{extractorId});
		
		String[] result = resolveForExistOperator(retrieveExtractor(extractorId));
		
		if(TRACE.beLogged(Severity.PATH))
			TRACE.exiting(SIGNATURE, result);
		return result;
	}
	
	private Extractor retrieveExtractor(String extractorId)throws ConditionException {
		final String SIGNATURE = "retrieveExtractor(String)";
		if(TRACE.beLogged(Severity.PATH))
			TRACE.entering(SIGNATURE, new Object[]{extractorId});
		
		Extractor extractor = null;
		try {
			extractor = LookupManager.getInstance().getCPAObject(InternalCPAObjectType.EXTRACTOR, extractorId);
		} catch (CPAException cpae) {
			TRACE.catching(SIGNATURE, cpae);
			TRACE.errorT(SIGNATURE, "Could not retrieve Extractor with the Id: {0} from the CPA Cache", new Object[]{extractorId});
			throw TRACE.throwing(SIGNATURE,new ConditionException("Could not retrieve Extractor with the Id: "+ extractorId
							+" from the CPA Cache",cpae));
		}
		if(TRACE.beLogged(Severity.PATH))
			TRACE.exiting(SIGNATURE, extractor);
		
		return extractor;
	}
	
	private String[] resolve(Extractor extractor) throws ConditionException, ExtractorException{
		final String SIGNATURE = "resolve(Extractor)";
		TRACE.entering(SIGNATURE, new Object[]{extractor.getObjectId()});
		
		String[] result = null;
		
		//results of header extractors are not cached
		if(!"HE".equals(extractor.getType()) && useCaching){
			
			final String extractorKey = createExtractorKey(extractor);			
			if(extractorResultCache.containsKey(extractorKey)){
				result = extractorResultCache.get(extractorKey); 
			}
			else{
				// A null result is also cached, because containsKey rather than a null check
				// decides a cache hit.
				result = ExtractorResolver.resolve(extractor, getNamespaceMappings(), xiMessage);
				extractorResultCache.put(extractorKey, result);
			}
		}
		else{
			result = ExtractorResolver.resolve(extractor, getNamespaceMappings(), xiMessage);
		}
		
		TRACE.exiting(SIGNATURE,result);
		return result;
	}

	/**
	 * A copy of {@link #resolve(Extractor)}, but for usage with @{@link ConditionFragmentOperator#EXISTS} operator.
	 * 
	 * XPath and CO extractors are turned into "XB" extractors first, so their results are cached
	 * under the same key as an "XB" extractor with the same value.
	 * The result is adapted by {@link #adaptResolvedResultForUseByExitsOperator(String[], Extractor)}.
	 */
	private String[] resolveForExistOperator(Extractor extractor) throws ConditionException, ExtractorException {
		
		final String SIGNATURE = "resolveForExistOperator(Extractor)";
		TRACE.entering(SIGNATURE, new Object[] { extractor.getObjectId() });

		String[] result = null;
		
		// XPath and CO extractors become XB here, so their EXISTS results share a key with plain
		// XB extractors of the same value and stay apart from normal XP or CO results.
		Extractor transformedExtractor = transformXPathExtractorForUseWithExistsOperator(extractor);
		String extractorKey = createExtractorKey(transformedExtractor);

		if (extractorResultCache.containsKey(extractorKey)) {
			result = extractorResultCache.get(extractorKey);
		} else {
			// The cached value is the adapted result, so a later hit returns the already adapted
			// array without adapting it again.
			result = ExtractorResolver.resolve(transformedExtractor, getNamespaceMappings(), xiMessage, this.existsOperatorCompatibilityMode);
			result = adaptResolvedResultForUseByExitsOperator(result, transformedExtractor);
			
			// In compatibility mode, null or empty results are left uncached and resolved again on
			// the next use; outside it every result is cached.
			if (!existsOperatorCompatibilityMode || (result != null && result.length > 0)) {
				//in compatibility mode, empty results are not cached
				extractorResultCache.put(extractorKey, result);
			}
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}
	
	/**
	 * Adapts the results of some extractor types for usage with the EXISTS operator,
	 * which treats any non empty array as an existing value.
	 * <ul>
	 * <li>"XB"-Extractor: a result whose first value is not "true" is replaced by an empty array,
	 * unless the simple xpath parser is used, in which case the result is returned unchanged.</li>
	 * <li>"CT"-Extractor: a result of {null} is replaced by an empty array.</li>
	 * </ul>
	 */
	private String[] adaptResolvedResultForUseByExitsOperator(String[] result, Extractor extractor) {
		final String SIG = "adaptResolvedResultForUseByExitsOperator(String[] result, Extractor)";
		if(TRACE.beLogged(Severity.PATH))
			TRACE.entering(SIG, new Object[]{Arrays.toString(result),extractor.getObjectId()});
		
		// A null or empty result is returned unchanged; it already means no value to the EXISTS
		// operator.
		if (result != null && result.length > 0) {
			if ("XB".equals(extractor.getType())) {
		
				/*
				 * see java-doc of this methed to understand the fuss here
				 */
				if(useSimpleXpathParser()){
					// in case the adapter uses the simple xpath parser, the result is kept as it is
					return result;
				}
				
				// Boolean.valueOf gives true only for "true" ignoring case; any other first value,
				// including null, counts as not existing.
				if (!Boolean.valueOf(result[0])) {
					// result is not ["true"]
					if (TRACE.beLogged(Severity.DEBUG)) {
						TRACE.debugT(SIG, "Adapting \"XB\" extractor result {0} to {1} for exists operator usage", new Object[] { Arrays.toString(result), Arrays.toString(new String[] { }) });
					}
					// array length zero
					result = new String[] {};
				}
			} else if ("CT".equals(extractor.getType())) {
				// A result holding null as its first value is turned into an empty array so EXISTS
				// reports no value.
				if (result[0] == null) {

					if (TRACE.beLogged(Severity.DEBUG)) {
						TRACE.debugT(SIG, "Adapting \"CT\" extractor result {0} to {1} for exists operator usage", new Object[] { Arrays.toString(result), Arrays.toString(new String[] { }) });
					}
					result = new String[] {}; // instead of one null value,
					// return empty array (no
					// result)
				}
			}
		}
		
		if(TRACE.beLogged(Severity.PATH))
			TRACE.exiting(SIG, Arrays.toString(result));
		return result;
	}

	/**
	 * A failure while loading the namespace mappings is treated as the simple parser not being in
	 * use.
	 */
	private boolean useSimpleXpathParser() {
		final String SIGNATURE = "useSimpleXpathParser()";
		try {
			// The simple parser is detected from the namespace mappings, which may be null when
			// none were found.
			return ValueExtractor.containsSimpleXpathIdentifier(getNamespaceMappings());
		} catch (ConditionException e) {
			TRACE.catching(SIGNATURE, e);
			return false;
		}
	}
	
	
	/**
	 * If the given Extractor is of type xpath or CO, then a copy of the given 
	 * extractor will be returned, with its type changed to XB.
	 * Otherwise (or if the copy can not be created), the given extractor
	 * will be returned.
	 */
	private Extractor transformXPathExtractorForUseWithExistsOperator(Extractor extractor){
		final String SIGNATURE = "transformXPathExtractorForUseWithExistsOperator(Extractor)";
		TRACE.entering(SIGNATURE, new Object[]{extractor.getObjectId()});
		Extractor result = extractor;
		
		if(isXPathExtractor(extractor)){
			
			try {
				
				// The copy keeps the object id and all other attributes, changing only the type to
				// XB.
				result = new ExtractorImpl(extractor.getObjectId(), "XB", extractor.getValue(), extractor.getDataType(), extractor.getMultiline(), extractor.getCntxtObjNs(), extractor.getCntxtObjName());
			} catch (CPAObjectException e) {
				// If the copy cannot be created the original XP or CO extractor is used unchanged,
				// so the EXISTS evaluation goes on with the untransformed type.
				TRACE.errorT(SIGNATURE, "Expression with EXISTS operator can not be evaluated as boolean due to:"+e.getMessage());
			}
		}
		
		return TRACE.exiting(SIGNATURE,result);
	}
	private static boolean isXPathExtractor(Extractor extractor){
		return "XP".equals(extractor.getType()) || "CO".equals(extractor.getType());
	}
	
	/**
	 * Creates a cache key for the given extractor.
	 * The key consists of the extractor type and, depending on the type,
	 * the extractor value or its context object name.
	 */
	private String createExtractorKey(Extractor extractor) {
		final String SIGNATURE = "createExtractorKey(Extractor)";
		TRACE.entering(SIGNATURE, new Object[]{extractor.getObjectId()});
		
		final String type = extractor.getType();
		String key = "";
		
		// Keys do not include the object id, so two different extractors with the same type and
		// value share one cached result. Example: two XP extractors with the value "/a/b" both map
		// to "XP:/a/b".
		if("XP".equalsIgnoreCase(type)){
			key = "XP" + EXTRACTOR_KEY_DELIMITER + extractor.getValue();
		}
		else if("CO".equalsIgnoreCase(type)){
			key = "CO" + EXTRACTOR_KEY_DELIMITER + extractor.getValue();
		}
		else if("CT".equalsIgnoreCase(type)){
			// Context-object keys use the namespace and name, joined by "/", instead of the value.
			key = "CT" + EXTRACTOR_KEY_DELIMITER + extractor.getCntxtObjNs() + 
					EXTRACTOR_KEY_NAMESPACE_DELIMITER + extractor.getCntxtObjName();
		}
		else if("HE".equalsIgnoreCase(type)){
			key = "HE" + EXTRACTOR_KEY_DELIMITER + extractor.getCntxtObjName();
		}
		else if("KO".equalsIgnoreCase(type)){
			key = "KO" + EXTRACTOR_KEY_DELIMITER + extractor.getValue();				
		}
		else{
			// Any other type, such as XB, keys on its type and value, so the XB form of an XP
			// extractor never collides with the XP key.
			key = type + EXTRACTOR_KEY_DELIMITER + extractor.getValue();
		}
		
		return TRACE.exiting(SIGNATURE, key);
	}
	
	/*
	 * ==========================================================================================================
	 * Methods to convert a cached Condition Object to a string representation.
	 * ==========================================================================================================
	 */	
	
	/**
	 * Returns the string-representation of a condition, which is defined with the
	 * passed in Condition-Id, which belongs to the AllInOneObject with the given
	 * object-Id.
	 * <br>
	 * <b>IMPORTANT:</b><br>
	 * The condition <b>must</b> be in the CPA-Cache!
	 * @param allInOneObjectId object-Id of the AllInOne Object for which detailed information is queried.
	 * @param conditionId Id of the cached condition which should be transformed into a string representation
	 * @return the string representation of the condition, belonging to conditionID and AllInOneObject.
	 * @throws Exception if <b>any</b> error/exception occurs while the needed CPAObjects are retrieved or
	 * while a <b>fragment </b>is transformed into a string representation.
	 */
	public static String getStringRepresentationForCondition(String allInOneObjectId, String conditionId) throws Exception{
		final String SIGNATURE = "getStringRepresentationForCondition(String allInOneObjectId, String conditionId)";
		if(TRACE.beLogged(Severity.PATH))
			TRACE.entering(SIGNATURE, new Object[]{allInOneObjectId, conditionId});
		
		Collection<ConditionFragment> frags = null;
		try{
			frags = LookupManager.getInstance().getCPAObjectsByPartialKey(InternalCPAObjectType.CONDITION_FRAGMENT,
					new Object[]{allInOneObjectId, conditionId});
		}catch(CPAException cpae){
			TRACE.catching(SIGNATURE, cpae);
			final String msg = "Could not retrieve Condition Fragments for requested condition with condition-Id " +
					conditionId + " and belonging to AllInOne-Object with object id " + allInOneObjectId + " from CPA-Cache";
			TRACE.errorT(SIGNATURE, msg);
			throw TRACE.throwing(SIGNATURE, new ConditionException(msg, cpae));
		}
		
		// The fragments are expected to exist; an empty result makes the next() below throw
		// NoSuchElementException.
		List<ConditionFragment> sortedConditionFrags = sortConditionFragments(frags);
		
		String conditionString = "(";
		
		int currGroup = -1;
		
		ListIterator<ConditionFragment> iter = sortedConditionFrags.listIterator();
		
		ConditionFragment currentFragment = iter.next();
		currGroup = currentFragment.getFragmentGroup();
		conditionString = conditionString + fragmentToString(currentFragment);
		
		if(!iter.hasNext()){
			conditionString = conditionString + ")";
		}
		else{
			while(iter.hasNext()){
				
				currentFragment = iter.next();
				
				// A higher group number starts a new ORed group; otherwise the fragment is ANDed.
				// Example: groups 1,1,2 give "((a)AND(b))OR(c))" from an initial "(".
				if(currentFragment.getFragmentGroup() > currGroup){
					conditionString = conditionString + ")OR";
				}else{
					conditionString = conditionString + "AND";
				}
				
				conditionString = conditionString + fragmentToString(currentFragment);
				
				if(!iter.hasNext()){
					conditionString = conditionString + ")";
				}	
			}
		}
		
		if(TRACE.beLogged(Severity.PATH))
			TRACE.exiting(SIGNATURE, conditionString);
		
		return conditionString;
	}
	
	/*
	 * Transforms the given ConditionFragment into a string representation.
	 * @param frag the condition fragment which should be transformed into a string representation
	 */
	private static String fragmentToString(ConditionFragment frag)throws Exception{
		final String SIGNATURE = "fragmentToString(ConditionFragment frag)";
		if(TRACE.beLogged(Severity.PATH))
			TRACE.entering(SIGNATURE, new Object[]{frag});
		
		String fragmentString = "(";
		
		String lExtractorString = extractorToString(frag.getLExtractorId());
		
		String operator = "";
		
		if(frag.getFragmentOperator() == ConditionFragmentOperator.COVERS){
			operator = "~";
		}
		else if(frag.getFragmentOperator() == ConditionFragmentOperator.EQUALS){
			operator = "==";
		}
		else if(frag.getFragmentOperator() == ConditionFragmentOperator.EXISTS){
			operator = "EX";
		}
		else if(frag.getFragmentOperator() == ConditionFragmentOperator.NOT_EQUALS){
			operator = "!=";
		}
		
		String rExtractorString = "";
		
		// EXISTS fragments have no right side, so only the left extractor and "EX" are written.
		if(frag.getFragmentOperator() != ConditionFragmentOperator.EXISTS){
			rExtractorString = extractorToString(frag.getRExtractorId());
		}
		
		fragmentString = fragmentString + lExtractorString + operator + rExtractorString + ")";
				
		if(TRACE.beLogged(Severity.PATH))
			return TRACE.exiting(SIGNATURE, fragmentString);
		
		return fragmentString;
	}
	
	/*
	 * Retrieves the cache object for the given extractor-id and
	 * extracts the type and data information to transform these into
	 * a string representation of the parameters of the extractor.
	 */
	private static String extractorToString(String extractorId) throws Exception{
		final String SIGNATURE = "extractorToString(String extractorId)";
		if(TRACE.beLogged(Severity.PATH))
			TRACE.entering(SIGNATURE, new Object[]{extractorId});	
		
		Extractor extractor = null;
		try{
			extractor = LookupManager.getInstance().getCPAObject(InternalCPAObjectType.EXTRACTOR, extractorId);
		}catch(CPAException cpae){
			TRACE.catching(SIGNATURE, cpae);
			TRACE.errorT(SIGNATURE, "Could not retrieve Extractor with the Id: {0} from the CPA Cache", new Object[]{extractorId});
			throw TRACE.throwing(SIGNATURE,new ConditionException("Could not retrieve Extractor with the Id: "+ extractorId
							+" from the CPA Cache",cpae));
		}
		
		String extractorString = "";
		
		//Differentiate type here
		if(extractor.getType().equals("KO")){
			extractorString = extractorString + extractor.getValue(); 
		}else if(extractor.getType().equals("XP")){
			extractorString = extractorString + extractor.getValue(); 
		}else if(extractor.getType().equals("HE")){
			extractorString = extractorString + extractor.getCntxtObjName();
		}else if(extractor.getType().equals("CT")){
			extractorString = extractorString + extractor.getCntxtObjNs() + ":" + extractor.getCntxtObjName();
		}
		
		if(TRACE.beLogged(Severity.PATH))
			return TRACE.exiting(SIGNATURE, extractorString);
		
		return extractorString;
	}

	/**
	 * An inner interface which represents the outer {@link ConditionEvaluator}'s evaluation context and 
	 * can be used to inspect a condition concerning its individual components like its condition fragments
	 * of which it is composed.
	 * Therefore a concrete implementation of a conditionInspector of the ConditionEvaluator can have a look
	 * at a condition before the evaluation of it starts. 
	 */
	interface ConditionInspector{
		void inspectCondition(Collection<ConditionFragment> condition);
	}
		
	
	/**
	 * Intended to retrive the inspection result of a {@link ConditionEvaluator}.
	 * Returns true, if the evaluation of an condition which was inspected, uses a header type 
	 * extractor in one of its fragments. 
	 * @param inspectionResult the result of the condition inspection.
	 * @return true, if header extractor is used.
	 */
	public final static Boolean doesUseHeaderExtractor(Map<String, String> inspectionResult){
		// A missing entry counts as false; the stored string is parsed with Boolean.parseBoolean.
		return inspectionResult.containsKey(HEADER_EXTRACTOR_USAGE) && 
				Boolean.parseBoolean(inspectionResult.get(HEADER_EXTRACTOR_USAGE));
	}

}
