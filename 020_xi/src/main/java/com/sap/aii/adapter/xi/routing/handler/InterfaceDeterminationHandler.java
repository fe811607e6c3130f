/*
 * Works out which interface determinations from the CPA cache apply to a message being routed,
 * either for one named receiver or for the whole integrated configuration when the receiver is a
 * wildcard. Callers get an InterfaceDeterminationSupplier from one of the two factory methods, and
 * each get() runs the same chain: look up the potential determinations, re-query by operation if
 * the first entry names an XML root, then keep only entries whose condition evaluates true. The
 * RoutingContext is the shared state: it caches the message operation and supplies the condition
 * evaluator and condition inspection. An empty lookup or an empty filtered set raises
 * RoutingException with category ROUTING and code NO_INTERFACE_DET_OBJECTS.
 */
package com.sap.aii.adapter.xi.routing.handler;

import com.sap.aii.adapter.xi.routing.RoutingContext;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.adapter.xi.routing.RoutingUtils;
import com.sap.aii.adapter.xi.routing.condition.ConditionEvaluator;
import com.sap.aii.adapter.xi.routing.condition.ConditionException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtils;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class InterfaceDeterminationHandler {
	/**
	 * Used only as the identifier handed to the Trace instance below.
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/handler/InterfaceDeterminationHandler.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Runs the lookup and the condition filter for a single receiver. A ConfigException from the
	 * lookup is wrapped in a RoutingException, while a RoutingException is logged and rethrown
	 * unchanged. A non-empty lookup can still end in an error here: with two potential entries
	 * whose conditions both evaluate false, the filtered set is empty and the second check throws.
	 */
	private static Collection<InterfaceDetermination> performInterfaceDeterminationForReceiver(String receiverId, RoutingContext routingContext)
			throws RoutingException {
		final String SIGNATURE = "performInterfaceDeterminationForReceiver(String, RoutingContext)";
		TRACE.entering(SIGNATURE, new Object[] { receiverId, (routingContext != null ? routingContext.toString() : "null") });
		Collection<InterfaceDetermination> potentialInterfaceDeterminations = null;
		Collection<InterfaceDetermination> actualInterfaceDeterminations = null;

		// Step Determine potential interface determinations
		try {
			potentialInterfaceDeterminations = determinePotentialInterfaceDeterminations(receiverId, routingContext);
		} catch (ConfigException ce) {
			TRACE.errorT(SIGNATURE, "Can't use configuration to lookup potential interface determinations");
			throw TRACE.throwing(SIGNATURE,
					new RoutingException("Can't determine potential interface determinations", ce));
		} catch (RoutingException re) {
			TRACE.errorT(SIGNATURE, "Error during determination of potential interface determinations");
			throw TRACE.throwing(SIGNATURE, re);

		}

		// Step Determine actual interface determinations
		try {
			actualInterfaceDeterminations = determineActualInterfaceDeterminations(potentialInterfaceDeterminations, routingContext);
		} catch (RoutingException re) {
			TRACE.fatalT(SIGNATURE, "Determination of actual interface determination id's failed.");
			throw TRACE.throwing(SIGNATURE, re);

		}

		// Is list of interface determinations empty, then this is an error
		if (actualInterfaceDeterminations.size() < 1) {
			// Reached when the lookup found entries but none of their conditions held; the error
			// code matches the one used for an empty lookup, so callers cannot tell the two cases
			// apart by code.
			TRACE.errorT(SIGNATURE, "Did not find any actual interface determination for receiver {0}", new Object[] { receiverId });
			RoutingException re = new RoutingException("InterfaceDetermination did not yield any actual interface");
			re.setErrorCategory("ROUTING");
			re.setErrorCode("NO_INTERFACE_DET_OBJECTS");
			throw TRACE.throwing(SIGNATURE, re);
		}

		// Guarded so the summary string is only built when path tracing is on.
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE,
					(actualInterfaceDeterminations != null ? "<Collection of " + actualInterfaceDeterminations .size() + " InterfaceDetermination(s)>" : "<null>"));
		}

		return actualInterfaceDeterminations;
	}

	/**
	 * Same two stages as the receiver variant, except that the lookup is keyed only by the
	 * integrated configuration id from the context, with no receiver id.
	 */
	private static Collection<InterfaceDetermination> performInterfaceDeterminationForWildcardReceiver(RoutingContext routingContext)
			throws RoutingException {
		final String SIGNATURE = "performInterfaceDeterminationForWildcardReceiver(RoutingContext)";
		TRACE.entering(SIGNATURE, new Object[] { (routingContext != null ? routingContext.toString() : "null") });
		Collection<InterfaceDetermination> potentialInterfaceDeterminations = null;
		Collection<InterfaceDetermination> actualInterfaceDeterminations = null;

		// Determine potential interface determinations
		try {
			potentialInterfaceDeterminations = determinePotentialInterfaceDeterminationsForIco(routingContext);
		} catch (ConfigException ce) {
			TRACE.errorT(SIGNATURE, "Can't use configuration to lookup potential interface determinations");
			throw TRACE.throwing(SIGNATURE, new RoutingException("Can't determine potential interface determinations", ce));
		} catch (RoutingException re) {
			TRACE.errorT(SIGNATURE, "Error during determination of potential interface determinations");
			throw TRACE.throwing(SIGNATURE, re);

		}

		try {
			actualInterfaceDeterminations = determineActualInterfaceDeterminations(potentialInterfaceDeterminations, routingContext);
		} catch (RoutingException re) {
			TRACE.fatalT(SIGNATURE, "Determination of actual interface determination id's failed.");
			throw TRACE.throwing(SIGNATURE, re);
		}

		// Is list of interface determinations empty, then this is an error
		if (actualInterfaceDeterminations.size() < 1) {
			// The log names the configuration id because there is no single receiver to report.
			TRACE.errorT(SIGNATURE, "Did not find any actual interface determination for ico {0}",
					new Object[] { routingContext.getAllInOneObjectId() });
			RoutingException re = new RoutingException("InterfaceDetermination did not yield any actual interface");
			re.setErrorCategory("ROUTING");
			re.setErrorCode("NO_INTERFACE_DET_OBJECTS");
			throw TRACE.throwing(SIGNATURE, re);
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE,
					(actualInterfaceDeterminations != null ? "<Collection of " + actualInterfaceDeterminations .size() + " InterfaceDetermination(s)>" : "<null>"));
		}

		return actualInterfaceDeterminations;
	}

	/**
	 * Builds a supplier that keeps no state, so each get() repeats the full lookup and condition
	 * evaluation for this receiver.
	 */
	public static InterfaceDeterminationSupplier createReceiverBasedInterfaceDeterminationSupplier(
			final RoutingContext ctx, final String receiverId) {
		
		return new InterfaceDeterminationSupplier() {

			@Override
			public Collection<InterfaceDetermination> get() throws RoutingException {
				return performInterfaceDeterminationForReceiver(receiverId, ctx);
			}

		};
	}

	/**
	 * Builds a supplier for a wildcard receiver that caches its result unless the conditions turn
	 * out to depend on the receiver.
	 */
	public static InterfaceDeterminationSupplier createReceiverWildcardBasedInterfaceDeterminationSupplier(
			final RoutingContext ctx, ReceiverDeterminationResult recvDetResult) {

		// Receiver dependence is only probed when the wildcard matched more than one receiver.
		// With one match the flag is false: the first get() computes the result because it is
		// still null, and later calls return the cached collection.
		final Boolean isRequiredToDetermineReceiverDependence = recvDetResult.getWildcardResult().size() > 1;

		return new InterfaceDeterminationSupplier() {
			
			// Null means dependence has not been inspected yet; it stays null for good when the
			// flag above is false.
			private Boolean receiverDependence = null;
			// Cached result shared across get() calls on this supplier instance.
			private Collection<InterfaceDetermination> interfaceDeterminationResult = null;

			@Override
			public Collection<InterfaceDetermination> get() throws RoutingException {
				
				// On the first call with several wildcard receivers, condition inspection is
				// switched on around the computation. The map returned by endConditionInspection
				// is then passed to doesUseHeaderExtractor, and its answer is stored as the
				// receiver dependence, so this branch runs at most once.
				if (receiverDependence == null && isRequiredToDetermineReceiverDependence) {
					ctx.requestConditionInspection();
					interfaceDeterminationResult = performInterfaceDeterminationForWildcardReceiver(ctx);
					Map<String, String> inspectionResult = ctx.endConditionInspection();
					receiverDependence = ConditionEvaluator.doesUseHeaderExtractor(inspectionResult);
				} else if (interfaceDeterminationResult == null || isReceiverDependent()) {
					interfaceDeterminationResult = performInterfaceDeterminationForWildcardReceiver(ctx);
				}
				
				return interfaceDeterminationResult;
			}
			
			// Treats a not-yet-inspected state as independent.
			private boolean isReceiverDependent() {
				return receiverDependence != null && receiverDependence.booleanValue();
			}

		};
	}

	/**
	 * Queries the CPA cache by configuration id and receiver id. Only the first entry returned is
	 * checked for XML root data; if it has any, the lookup is repeated with the message operation
	 * and that narrower result replaces the first one.
	 */
	private static Collection<InterfaceDetermination> determinePotentialInterfaceDeterminations(String receiverId,
			RoutingContext routingContext) throws ConfigException, RoutingException {
		final String SIGNATURE = "determinePotentialInterfaceDeterminations(String, RoutingContext)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { receiverId, routingContext });
		}

		Collection<InterfaceDetermination> potentialIfDets = RoutingUtils.queryCPAForInterfaceDeterminations(
				routingContext.getAllInOneObjectId(), receiverId);
		// Assigned inside the emptiness check so that the same iterator's first element can be
		// passed to determineOperationIfRequired.
		Iterator<InterfaceDetermination> it = null;

		// Is result Collection empty?
		if (potentialIfDets.isEmpty() || !(it = potentialIfDets.iterator()).hasNext()) {
			TRACE.errorT(SIGNATURE, "Could not find any InterfaceDetermination for Receiver {0}", new Object[] { receiverId });
			RoutingException re = new RoutingException("Unable to retrieve any CPA Cache objects required for InterfaceDetermination");
			re.setErrorCategory("ROUTING");
			re.setErrorCode("NO_INTERFACE_DET_OBJECTS");
			throw TRACE.throwing(SIGNATURE, re);
		}
		
		// Valid result list, determine operation if required!
		Action operation = determineOperationIfRequired(routingContext, it.next());
		if (operation == null) {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE, "InterfaceDetermination for Receiver {0} is operation independent.", new Object[] { receiverId });
			}
		} else {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE, "InterfaceDetermination for Receiver {0} is operation dependent and the operation is {1}.",
						new Object[] { receiverId, operation.toString() });
			}
			// This narrower result is not checked for emptiness. An empty collection goes through
			// condition analysis and surfaces as the empty-result error in the caller.
			potentialIfDets = RoutingUtils.queryCPAForInterfaceDeterminations(routingContext.getAllInOneObjectId(), receiverId, operation);
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, potentialIfDets) : potentialIfDets;
	}

	/**
	 * Same structure as the receiver lookup but keyed only by the configuration id, and again only
	 * the first entry decides whether the operation-specific query is used.
	 */
	private static Collection<InterfaceDetermination> determinePotentialInterfaceDeterminationsForIco(RoutingContext rCtx)
		throws ConfigException, RoutingException {
		final String SIGNATURE = "determinePotentialInterfaceDeterminationsForIco(RoutingContext)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { rCtx });
		}

		Collection<InterfaceDetermination> potentialIfDets = RoutingUtils.queryCPAForInterfaceDeterminationsOfIco(rCtx.getAllInOneObjectId());
		Iterator<InterfaceDetermination> it = null;

		// Is result Collection empty?
		if (potentialIfDets.isEmpty() || !(it = potentialIfDets.iterator()).hasNext()) {
			TRACE.errorT(SIGNATURE, "Could not find any InterfaceDetermination for Ico {0}", new Object[] { rCtx.getAllInOneObjectId() });
			RoutingException re = new RoutingException("Unable to retrieve any CPA Cache objects required for InterfaceDetermination");
			re.setErrorCategory("ROUTING");
			re.setErrorCode("NO_INTERFACE_DET_OBJECTS");
			throw TRACE.throwing(SIGNATURE, re);
		}

		// InterfaceDetermination Collection not empty, determine operation if required!
		Action operation = determineOperationIfRequired(rCtx, it.next());
		if (operation == null) {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE, "InterfaceDetermination is operation independent.");
			}
		} else {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE, "InterfaceDetermination is operation dependent and the operation is {0}.", new Object[] { operation.toString() });
			}
			potentialIfDets = RoutingUtils.queryCPAForInterfaceDeterminationsOfIco(rCtx.getAllInOneObjectId(), operation);
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, potentialIfDets) : potentialIfDets;
	}

	/**
	 * Returns null when both the from-XML root and its namespace are blank, meaning the
	 * determination does not depend on the operation. Otherwise it uses the operation already on
	 * the context, or derives it from the XI message and stores it on the context so later lookups
	 * for the same message reuse it.
	 */
	private static Action determineOperationIfRequired(RoutingContext rCtx, InterfaceDetermination ifDet) throws RoutingException {
		final String SIGNATURE = "determineOperationIfRequired(RoutingContext, InterfaceDetermination)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { rCtx, ifDet });
		}

		if (StringUtils.isBlank(ifDet.getFromXmlRoot()) && StringUtils.isBlank(ifDet.getFromXmlRootNamespace())) {
			return (Action) TRACE.exiting(SIGNATURE, null);
		}
		Action operation = rCtx.getOperation();
		if (operation == null) {
			operation = RoutingUtils.determineOperationOfMessage(rCtx.getXiMessage());
			rCtx.setOperation(operation);
		}

		return TRACE.exiting(SIGNATURE, operation);
	}

	/**
	 * Thin wrapper that adds path tracing around the condition filter.
	 */
	private static Collection<InterfaceDetermination> determineActualInterfaceDeterminations(Collection<InterfaceDetermination> potentialIfDets,
			RoutingContext routingContext) throws RoutingException {
		final String SIGNATURE = "determineActualInterfaceDeterminations(Collection<InterfaceDetermination>, RoutingContext)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { potentialIfDets, routingContext });
		}

		Collection<InterfaceDetermination> actualIfDetIds = analyzeInterfaceDeterminationsWithConditions(routingContext, potentialIfDets);

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, actualIfDetIds) : actualIfDetIds;
	}

	/**
	 * Keeps every determination whose condition holds and every one that has no condition. Results
	 * go into a HashSet, so entries that are equal under InterfaceDetermination's equals and
	 * hashCode collapse into one and input order is not kept. One failing condition aborts the
	 * whole determination instead of just skipping that entry.
	 */
	private static Collection<InterfaceDetermination> analyzeInterfaceDeterminationsWithConditions(RoutingContext routingContext,
			Collection<InterfaceDetermination> interfaceDeterminations) throws RoutingException {
		final String SIGNATURE = "analyzeInterfaceDeterminationsWithConditions(RoutingContext, Collection<InterfaceDetermination>)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { routingContext, interfaceDeterminations });
		}

		Set<InterfaceDetermination> actualInterfaceDeterminationsIds = new HashSet<InterfaceDetermination>();
		ConditionEvaluator conditionEvaluator = routingContext.getConditionEvaluator();

		for (InterfaceDetermination interfaceDetermination : interfaceDeterminations) {
			boolean interfaceDeterminationRelevant = false;
			String conditionId = interfaceDetermination.getInterfaceConditionId();

			// A blank condition id is normalised to null and counts as no condition.
			if (StringUtils.isBlank(conditionId)) {
				conditionId = null;
			}

			if (conditionId == null) {
				// Entries without a condition always apply.
				interfaceDeterminationRelevant = true;
			} else {
				try {
					interfaceDeterminationRelevant = conditionEvaluator.evaluateCondition(conditionId);
				} catch (ConditionException ce) {
					TRACE.catching(SIGNATURE, ce);
					TRACE.fatalT(SIGNATURE, "Evaluation of condition {0} for XIMessage {1} and AllInOneObjectId {2} failed", new Object[] {
							conditionId, routingContext.getXiMessage().getMessageKey(), routingContext.getAllInOneObjectId() });

					// The cause is appended to the message text via its string form and is not
					// attached as the exception cause.
					RoutingException re = new RoutingException(
							"Can't determine interface determinations because condition evaluation failed" + ce);
					re.setErrorCategory("ROUTING");
					// Kept apart from NO_INTERFACE_DET_OBJECTS so a failing condition can be told
					// apart from a condition that simply evaluated false.
					re.setErrorCode("IF_CONDITION_ERROR");
					throw TRACE.throwing(SIGNATURE, re);
				}

			}

			if (interfaceDeterminationRelevant) {
				actualInterfaceDeterminationsIds.add(interfaceDetermination);
			}
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? (Collection<InterfaceDetermination>) TRACE.exiting(SIGNATURE, actualInterfaceDeterminationsIds)
				: actualInterfaceDeterminationsIds;
	}
	
	/**
	 * Defers the determination so the caller decides when, and how often, it runs; get() may throw
	 * RoutingException on each call.
	 */
	public interface InterfaceDeterminationSupplier {
		public Collection<InterfaceDetermination> get() throws RoutingException;
	}

}
