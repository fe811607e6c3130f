package com.sap.aii.adapter.xi.routing.handler;

import com.sap.aii.adapter.xi.mapping.MappingService;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.RoutingContext;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.adapter.xi.routing.RoutingUtils;
import com.sap.aii.adapter.xi.routing.condition.ConditionEvaluator;
import com.sap.aii.adapter.xi.routing.condition.ConditionException;
import com.sap.aii.adapter.xi.util.InterfaceDeterminationHelper;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.MappingRecvDetermination;
import com.sap.aii.af.service.cpa.ReceiverAssignment;
import com.sap.aii.af.service.cpa.ReceiverConfiguration;
import com.sap.aii.af.service.cpa.ReceiverInAssignment;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.mapping.MappingException;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The process of receiver determination (i.e. the on-the-fly selection of
 * specific receiver Binding from the configuration) has been adjusted to cover
 * new scenario types in XPI-AF. The new scenario types are:<OL>
 * <LI>Operation-dependent Receiver Determination: This scenario type differs from
 * the well known type, since the ReceiverAssignment has an additional attribute
 * pointing to an operation. Thus several receiver assignments could be assigned
 * to one certain scenario.</LI>
 * <LI>Operation-independent Wildcard Receiver Determination: A wildcard based 
 * scenario associates one receiver determination rule to the scenario and the 
 * actual filling has to come from elsewhere.</LI>
 * <LI>Operation-dependent Wildcard Receiver Determination: This case is a 
 * combination of the two types mentioned above.</LI>
 * <LI>Extended Receiver Determination: In this scenario the reveiver is 
 * determined by a mapping program and the standard indirection via the
 * ReceiverInAssignment is omitted.</LI>
 * </OL>
 * Thus, performing receiver determination can be split up to the following
 * three piece parts:
 * <DL>
 * <DT>Determination of potential receivers</DT>
 * <DD>First a message specific set of potential receivers is determined by
 * looking for ReceiverAssignment objects. This has been implemented in method
 * {@link #determinePotentialReceivers(RoutingContext)}.</DD>
 * <DT>Discovery of the configured receivers</DT>
 * <DD>For the second step different approaches exist to narrow down the previous
 * result. This leads to the final set of determined receivers.</DD>
 * <DT>Routing information</DT>
 * <DD>The routing information finally consists of {@link Binding bindings} 
 * which are needed to succesfully translate the XI message model into an
 * application specific one and furhter information.</DD>
 * </DL>
 */
public class ReceiverDeterminationHandler {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/handler/ReceiverDeterminationHandler.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * <p>Obsolete API for receiver determination (i.e. selecting a Binding from
	 * the CPA based on a technical sender agreement).</p>
	 * 
	 * <p>This methods can be used to determine a receiver binding from a sender
	 * agreement and a message. It executes determination of a receiver 
	 * agreement based on the message content as well as the receiver based on
	 * the determined receiver agreenment in one step. To receive the
	 * described functionality at least an AllInOne scenario with an according
	 * receiver agreement must be configured in the system.</p>
	 *  
	 * @param senderAgreement Binding instance containing sender agreement
	 * 		information that is used for received receiver binding
	 * @param message The {@link XIMessage} instance for which the receiver 
	 * 		binding is required.
	 * @return A binding instance containing information about the receiving
	 * 		party.
	 * @throws RoutingException If an error occurs during the determination 
	 * 		process.
	 */
    @Deprecated
    public static Binding determineReceiver(Binding senderAgreement,
    		XIMessage message)
    throws RoutingException
    {
        final String SIGNATURE = "determineReceiver(Binding, Message)";
        
        TRACE.entering(SIGNATURE, new Object[] {senderAgreement, message.getMessageKey() } );
        Binding receiver = null;
        // The cast happens before the null check; a null binding casts to null and then hits the
        // check, while a non-null binding of another type fails the cast instead.
        BindingImpl senderAgreementImpl = (BindingImpl) senderAgreement;
        if(senderAgreementImpl == null)
        {
        	RoutingException e = new RoutingException(
        			"Cannot perform receiver determination as the provided sender agreement does not belong to an AllInOne scenario");
        	e.setErrorCategory("ROUTING");
        	e.setErrorCode("NO_SENDER_AGREEMENT");
        	throw TRACE.throwing(SIGNATURE, e);
        }
        try
        {
            // RECEIVER DETERMINATION
        	InterfaceDetermination ifDet = InterfaceDeterminationHelper.retrieveInterfaceDetermination(
        			senderAgreementImpl.getAllInOneObjectId(), message);
            receiver = LookupManager.getInstance().getCPAObject(
                CPAObjectType.BINDING, ifDet.getReceiverConnectivityId());
            // The determined party and service are written back onto the message, so callers see
            // the receiver on the message as well as in the returned binding.
            message.setToParty(new Party(receiver.getToParty())); // determined receiver party
            message.setToService(new Service(receiver.getToService())); // determined receiver service
        }
        catch(CPAException e) 
        {
        	TRACE.catching(SIGNATURE, e);
        	TRACE.errorT(SIGNATURE, "Unable to retrieve CPA Cache objects required"
        			+ " for receiver determination while processing message {0}",
        			new Object[] { message.getMessageKey() });
            RoutingException re = new RoutingException(
            		"Unable to retrieve CPA Cache objects required for receiver determination", e);
            re.setErrorCategory("ROUTING");
            re.setErrorCode("NO_RECEIVER_BINDING");
            throw TRACE.throwing(SIGNATURE, re);
        }
        return TRACE.exiting(SIGNATURE, receiver);
    }
	
    /**
     * Receiver determination is a more complex logical procedure within the
     * ReceiverDeterminationHandler. So the entry point into this area was 
     * changed in order to improve code-readability. All necessary steps are
     * executed within this method but the actual code isn't part of this method
     * but can be easily found within the subordinate methods.
     * 
     * @param routingContext
     * @throws RoutingException 
     */
	public static ReceiverDeterminationResult performReceiverDetermination(RoutingContext routingContext) throws RoutingException {
        final String SIGNATURE = "performReceiverDetermination(RoutingContext)";
        TRACE.entering(SIGNATURE, new Object[] { routingContext != null ? routingContext.toString() : "null" } );

		// determine potential receivers
		Collection<ReceiverAssignment> potentialReceivers = null;
		try {
			potentialReceivers = determinePotentialReceivers(routingContext);
		} catch (ConfigException e) {
			TRACE.errorT(SIGNATURE, "Can't use configuration to lookup potential receivers");
			throw TRACE.throwing(SIGNATURE, new RoutingException("Can't determine potential receivers", e));
		} catch (RoutingException e) {
			TRACE.errorT(SIGNATURE, "Error during determination of potential receivers");
			throw TRACE.throwing(SIGNATURE, e);
		}
		
		// determine actual receivers
		ReceiverDeterminationResult result = null;
		try {
			result = determineActualReceivers(routingContext, potentialReceivers);
		} catch (RoutingException e) {
			TRACE.fatalT(SIGNATURE, "Determination of actual receivers failed, due to " + e.getMessage());
			throw TRACE.throwing(SIGNATURE, e);
		}
		
		// handle the condition that no receiver has been found
		if (result.isEmpty()) {
			TRACE.infoT(SIGNATURE,
					"Receiver Determination for msg {0} of AllInOne Object {1} " +
					"did not discover any receivers at all. ", 
					new Object[] { routingContext.getXiMessage().getMessageKey(), routingContext.getAllInOneObjectId() });
			handleNoReceiversFound(result, routingContext);
		}
		
		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, result) : result;
    }

	/**
	 * Dertermines the potential receivers (represented by instances of 
	 * '{@link ReceiverAssignment}') of the parameter routingCtx by 
	 * performing two steps:<OL>
	 * <LI>Search for all receiver assignments, which are associated with the 
	 * routingCtx's AllInOne Object</LI>
	 * <LI>Preselect receiver assignments which match the message's operation.
	 * (This step is only executed for operation-dependent receiver assignments)</LI>
	 * </OL> 
	 * @param routingCtx
	 * @return
	 * @throws ConfigException
	 * @throws RoutingException
	 */
	private static Collection<ReceiverAssignment> determinePotentialReceivers(RoutingContext routingCtx) throws ConfigException, RoutingException {
		
		final String SIGNATURE = "determinePotentialReceivers(RoutingContext)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { routingCtx } );
		}
		
		Collection<ReceiverAssignment> receiverAssignments = RoutingUtils.queryCPAForReceiverAssignments(routingCtx.getAllInOneObjectId());
		// Any one assignment decides the type for the whole AllInOne object, so all assignments of
		// one object are expected to share the same type. An empty query result stops routing here
		// with a RoutingException instead of yielding an empty receiver set.
		ReceiverAssignment.AssignmentType type = receiverAssignments.stream().findAny().orElseThrow(() -> new RoutingException("Failed to determine type because no ReceveiverAssignment was found.")).getAssignmentType();
		// The wildcard flag set here decides later whether results are resolved into Receiver
		// objects (wildcard) or kept as receiver IDs (standard), both for condition and for
		// mapping based determination.
		routingCtx.setReceiverWildcard(type.isWildcard());

		if (isOperationDependentReceiverAssignment(type)) {
			routingCtx.setReceiverDeterminationType(ReceiverDeterminationType.Operation_Dependent);
			Action operation = RoutingUtils.determineOperationOfMessage(routingCtx.getXiMessage());
			routingCtx.setOperation(operation);

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE, "Looking for ReceiverAssignments for AllInOneId {0} and operation {1} .",
						new Object[] { routingCtx.getAllInOneObjectId(), operation.toString() });
			}
			// The first query only served to read the type. For operation-dependent assignments it
			// is replaced by a query narrowed to the message's operation, so the collection
			// returned can be smaller than the one the type was taken from.
			receiverAssignments = RoutingUtils.queryCPAForReceiverAssignments(routingCtx.getAllInOneObjectId(), operation);
			
		} else if (isOperationIndependentReceiverAssignment(type)) {
			routingCtx.setReceiverDeterminationType(ReceiverDeterminationType.Operation_Independent);
		} else if(isExtendedTypeReceiverAssignment(type)) {
			routingCtx.setReceiverDeterminationType(ReceiverDeterminationType.Extended);
		} else {
			TRACE.errorT(SIGNATURE, "Type {0} is not a valid type of assignment", new Object[] { type });
			throw TRACE.throwing(SIGNATURE, new RoutingException("Determination of the type of ReceiverAssignment failed"));
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, receiverAssignments) : receiverAssignments;
	}

	private static boolean isExtendedTypeReceiverAssignment(ReceiverAssignment.AssignmentType type) {
		return (ReceiverAssignment.AssignmentType.EXTENDED == type || ReceiverAssignment.AssignmentType.WILDCARD_EXTENDED == type);
	}

	private static boolean isOperationIndependentReceiverAssignment(ReceiverAssignment.AssignmentType type) {
		return (ReceiverAssignment.AssignmentType.OPERATION_INDEPENDENT == type || ReceiverAssignment.AssignmentType.WILDCARD_OPERATION_INDEPENDENT == type);
	}

	private static boolean isOperationDependentReceiverAssignment(ReceiverAssignment.AssignmentType type) {
		return (ReceiverAssignment.AssignmentType.OPERATION_DEPENDENT == type) || (ReceiverAssignment.AssignmentType.WILDCARD_OPERATION_DEPENDENT == type);
	}
	
	private static ReceiverDeterminationResult determineActualReceivers(RoutingContext routingCtx, Collection<ReceiverAssignment> potentialReceivers) throws RoutingException {
		final String SIGNATURE = "determineActualReceivers(RoutingContext, Collection<ReceiverAssignment>)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { routingCtx, potentialReceivers != null ? "Collection of " + potentialReceivers.size() + " ReceiverAssignments" : "<null>" } );
		}
		
		// Extended determination runs a mapping program; every other type evaluates the conditions
		// of the assignments.
		if (routingCtx.getReceiverDeterminationType() == ReceiverDeterminationType.Extended) {
			return TRACE.exiting(SIGNATURE, determineActualReceiversByMapping(routingCtx, potentialReceivers));
		} else {
			return TRACE.exiting(SIGNATURE, determineActualReceiversByEvaluatingConditions(routingCtx, potentialReceivers));
		}
	}

	/**
	 * This method represents the actual receiver determination for an '{@link XIMessage}'
	 * and performs the following steps:<OL>
	 * <LI>Evaluate the conditions of the receiver assignments and collect the
	 * IDs of the receivers whose condition holds</LI>
	 * <LI>In the wildcard case resolve the receivers from these IDs, otherwise
	 * use the IDs as the standard result</LI>
	 * </OL>
	 * 
	 * @param routingCtx
	 * @param potentialReceivers
	 * @return
	 * @throws RoutingException
	 */
	private static ReceiverDeterminationResult determineActualReceiversByEvaluatingConditions(RoutingContext routingCtx,
			Collection<ReceiverAssignment> potentialReceivers) throws RoutingException {
		
		final String SIGNATURE = "determineActualReceiversByEvaluatingConditions(RoutingContext, Collection<ReceiverAssignment>)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { routingCtx, potentialReceivers } );
		}
		
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Starting to determine actual receivers by evaluating conditions...");
		}

		Collection<String> actualReceivers = analyzeReceiverAssignmentsWithConditions(routingCtx, potentialReceivers);
		ReceiverDeterminationResult result = new ReceiverDeterminationResult(); 
		// In the wildcard case the IDs are only references and must be resolved into concrete
		// receivers.
		if (routingCtx.isReceiverWildcard()) {
			result.setWildcardResult(ReceiverFromExtractorHandler.resolveReceiversFromReceiverIds(actualReceivers, routingCtx));
		} else {
			result.setStandardResult(actualReceivers);
		}
		
		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, result) : result;
	}

	private static ReceiverDeterminationResult determineActualReceiversByMapping(RoutingContext routingCtx, Collection<ReceiverAssignment> potentialReceivers) throws RoutingException {
		final String SIGNATURE = "determineActualReceiversByMapping(RoutingContext routingCtx, Collection<ReceiverAssignment>)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { routingCtx, potentialReceivers != null ? "Collection of " + potentialReceivers.size() + " ReceiverAssignments" : "<null>" } );
		}
		
		// Extended determination reads its receiver configuration from exactly one
		// ReceiverAssignment, since only that one is used for matching below. Zero or several
		// assignments are treated as a configuration error.
		if (potentialReceivers.size() != 1) {
			RoutingException re = new RoutingException("For the extended receiver determination only one collection of potential receivers is possible.");
			re.setErrorCategory("ROUTING");
			re.setErrorCode("CONFIGURATION_ERROR");
			throw TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, re) : re;
		}
		
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Starting to determine actual receivers by executing mapping program...");
		}

		// execute mapping and consolidate receivers
		Collection<Receiver> receiversFromMapping = determineActualReceiversByMapping(routingCtx);
		
		ReceiverDeterminationResult result = new ReceiverDeterminationResult();
		if (routingCtx.isReceiverWildcard()) {
			// Copying into a HashSet drops duplicate receivers returned by the mapping program, so
			// each wildcard receiver appears once in the result.
			Set<Receiver> consolidatedReceiversFromMapping = new HashSet<Receiver> (receiversFromMapping);
			
			result.setWildcardResult(consolidatedReceiversFromMapping);
		} else {
			// The flag true makes the matched IDs a set, so two mapped receivers resolving to the
			// same ReceiverInAssignment yield one receiver ID.
			Collection<String> matchedReceiverIds = matchDeterminedReceiversInPotentialReceivers(potentialReceivers.iterator().next(), receiversFromMapping, true);
			
			result.setStandardResult(matchedReceiverIds);
		}
		
		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, result) : result;
	}

	private static Collection<Receiver> determineActualReceiversByMapping(RoutingContext routingCtx) throws RoutingException {
		final String SIGNATURE = "determineActualReceiversByMapping(RoutingContext)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { routingCtx } );
		}
		
		MappingRecvDetermination mapRecvDet = getRelevantMappingRecvDetObject(routingCtx);

		// execute mapping and consolidate receivers
		List<Receiver> determinedReceivers = null;
		try {
			determinedReceivers = MappingService.getInstance().executeReceiverDeterminationMapping(routingCtx.getXiMessage(), mapRecvDet);
		} catch (MappingException me) {
			TRACE.errorT(SIGNATURE, "Receiver Determination Mapping failed, due to {0}", new Object[] { me.getMessage() } );

			RoutingException re = new RoutingException("Error while executing receiver determination mapping.",
					TRACE.catching(SIGNATURE, me));
			re.setErrorCategory("ROUTING");
			re.setErrorCode("RECV_DETERMINATION_MAPPING_ERROR");
			throw TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, re) : re;
		}
		
		return TRACE.beLogged(Trace.SEVERITY_PATH) ? (Collection<Receiver>) TRACE.exiting(SIGNATURE, determinedReceivers) : determinedReceivers;
	}
	
	private static MappingRecvDetermination getRelevantMappingRecvDetObject(RoutingContext routingCtx) throws RoutingException {
		final String SIGNATURE = "getRelevantMappingRecvDetObject(RoutingContext)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { routingCtx } );
		}
		
		// query CPA for matching mapping receiver determination object
		Collection<MappingRecvDetermination> mapRecvDets = RoutingUtils.queryCPAForMappingRecvDeterminations(routingCtx.getAllInOneObjectId());
		
		// there has to be one, if not this correct way not applicable => corrupted config
		if (mapRecvDets.isEmpty()) {
			RoutingException re = new RoutingException("Configuration corrupted for mapping-based receiver determination.");
			re.setErrorCategory("ROUTING");
			re.setErrorCode("NO_MAPPING_RECV_DETERMINATION");
			throw TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, re) : re;
		}

		// element which uniquely identifies the right mapping receiver determination
		// object is the fromXmlRoot-property, which is an Java.lang.String object 
		// containing an QName object represented as string. 
		// If there is more than one mapping receiver determination object found, 
		// the 'to' resolved from the QName has to match the resolved operation of
		// the matched ReceiverAssignment. This test can be skipped, if only one
		// mapping receiver determination object is retrieved.
		if (mapRecvDets.size() > 1 || (mapRecvDets.size() == 1 && 
				mapRecvDets.iterator().next().getFromXmlRoot() != null)) {
			
			Action operation = null;
			// The operation is only known already if operation-dependent assignment ran first.
			// Otherwise it is determined here and stored in the context so later steps reuse it.
			if (routingCtx.getOperation() == null) {
				operation = RoutingUtils.determineOperationOfMessage(routingCtx.getXiMessage());
				routingCtx.setOperation(operation);
			}
			mapRecvDets = RoutingUtils.queryCPAForMappingRecvDeterminations(routingCtx.getAllInOneObjectId(), routingCtx.getOperation());
			// Exactly one mapping object must remain for the operation. Zero or several both end
			// in the same NO_MAPPING_RECV_DETERMINATION error.
			if (mapRecvDets == null || mapRecvDets.size() != 1) {
				RoutingException re = new RoutingException("Incomplete configuration for operation " +
						(routingCtx.getOperation() != null ? routingCtx.getOperation().toString() : "<none>") +
						" (no receiver determination mapping program)");
				re.setErrorCategory("ROUTING");
				re.setErrorCode("NO_MAPPING_RECV_DETERMINATION");
				throw TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, re) : re;
			}
		}
		MappingRecvDetermination mapRecvDet = mapRecvDets.iterator().next();
	
		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, mapRecvDet) : mapRecvDet;
	}

	/**
	 * Matches the values, which had been consolidated for the determined list
	 * of receivers into the potential receivers (which are grouped within a
	 * '{@link ReceiverAssignment}') in order to retrieve all possible
	 * representations of key elements (party, service, interface).
	 * 
	 * @param potentialReceivers
	 * @param determinedReceivers
	 * @param consolidate
	 * @return
	 * @throws RoutingException 
	 */
	private static Collection<String> matchDeterminedReceiversInPotentialReceivers(
			ReceiverAssignment potentialReceivers, Collection<Receiver> determinedReceivers, boolean consolidate) 
	throws RoutingException {

		final String SIGNATURE = "matchDeterminedReceiversInPotentialReceivers(ReceiverAssignment, List<Receiver>, boolean)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { potentialReceivers, determinedReceivers, consolidate } );
		}

		// With consolidate set, duplicate receiver IDs collapse; otherwise every match is kept in
		// order, including repeats.
		Collection<String> actualReceivers = consolidate ? new HashSet<String>() : new ArrayList<String>();
		
		Collection<ReceiverInAssignment> potentialRecvInAssigments = RoutingUtils.queryCPAForReceiverInAssignments(potentialReceivers);
		// initialize list of remaining receivers (the receivers which could not 
		// matched are marked as remaining and can be used for the later error
		// analysis
		List<Receiver> remainingReceivers = new ArrayList<Receiver>(determinedReceivers);

		// search for receiver
		for (Receiver receiver : determinedReceivers) {
			for (ReceiverInAssignment receiverInAssignment : potentialRecvInAssigments) {
				if (matches(receiver, receiverInAssignment)) {
					actualReceivers.add(receiverInAssignment.getReceiverId());
					remainingReceivers.remove(receiver);
					// Each receiver is assigned to the first ReceiverInAssignment that matches.
					// Later candidates are not checked, so their order decides the receiver ID
					// when several would match.
					break;
				}
			}
		}
		
		// A single unmatched receiver fails the whole determination; a partial result is never
		// returned.
		if (remainingReceivers.size() != 0) {
			String error = generateMatchingReceiversErrorInformation(remainingReceivers, determinedReceivers, SIGNATURE);
			throw new RoutingException(error);
		}

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, actualReceivers) : actualReceivers;
	}

	private static String generateMatchingReceiversErrorInformation(
			List<Receiver> remainingReceivers,
			Collection<Receiver> determinedReceivers, String TRACE_SIGNATURE) {
		String summary = "There are " + remainingReceivers.size() + " of " + determinedReceivers.size() + " " +
				"Receivers returned by the mapping, for which no receiver configuration exists.\n";

		StringBuffer errorMsgBuf = new StringBuffer(summary);
		StringBuffer exceptionTextBuf = new StringBuffer(summary);

		// This changes the caller's collection in place so that it keeps only the matched
		// receivers for the report. The caller throws right after this and does not use the
		// collection again.
		determinedReceivers.removeAll(remainingReceivers);
		// Above 25 receivers in a group, the details are left out of the exception text and
		// written to the trace instead. For example, 30 unmatched receivers give a short exception
		// text and one error trace entry.
		final boolean remRecvThresholdReached = remainingReceivers != null && remainingReceivers.size() > 25; 
		final boolean detRecvThresholdReached = determinedReceivers != null && determinedReceivers.size() > 25;

		exceptionTextBuf.append("<Successful determined receivers: ");
		errorMsgBuf.append("<Successful determined receivers: ");
		if (detRecvThresholdReached) {
			exceptionTextBuf.append("(details were logged to the default trace)");
		}
		
		// parse receivers which were successfully determined
		for (Receiver receiver : determinedReceivers) {
			errorMsgBuf.append(Receiver.getDescriptiveString(receiver));
			if (!detRecvThresholdReached) {
				exceptionTextBuf.append(Receiver.getDescriptiveString(receiver));
			}
		}
		exceptionTextBuf.append(">\n<Receivers which could not be determined: ");
		errorMsgBuf.append(">\n<Receivers which could not be determined: ");
		if (remRecvThresholdReached) {
			exceptionTextBuf.append("(details were logged to the default trace)");
		}

		// parse remaining receivers
		for (Receiver receiver : remainingReceivers) {
			errorMsgBuf.append(Receiver.getDescriptiveString(receiver));
			if (!remRecvThresholdReached) {
				exceptionTextBuf.append(Receiver.getDescriptiveString(receiver));
			}
		}
		exceptionTextBuf.append(">");
		errorMsgBuf.append(">");

		if (remRecvThresholdReached || detRecvThresholdReached) {
			TRACE.errorT(TRACE_SIGNATURE, errorMsgBuf.toString());
		}
		
		return exceptionTextBuf.toString();
	}

	private static boolean matches(Receiver receiver, ReceiverInAssignment potentialReceiver) throws RoutingException {
		final String SIGNATURE = "matches(Receiver, ReceiverInAssignment)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { receiver, potentialReceiver } );
		}
		
		// get all extractor IDs from Receiver Configuration object
		ReceiverConfiguration receiverConfig = RoutingUtils.queryCPAForReceiverConfiguration(potentialReceiver.getReceiverId());

		// get all those values from extractors
		String partyExtractorValue = RoutingUtils.getExtractorValue(receiverConfig.getPartyExtractorId());

		// The party check runs when the mapping supplied a party or the configuration expects a
		// non-empty one. If both are absent or empty, only the service is compared.
		if (receiver.getParty() != null || (partyExtractorValue != null && !partyExtractorValue.equals("")))
		{
		    // normalize receiver values in order to handle incomplete usage by
		    // mapping program
		    receiver = RoutingUtils.normalizeParty(receiver);
		    String party = receiver.getParty();
		    String agency = receiver.getPartyAgency();
		    String scheme = receiver.getPartyScheme();
		    
		    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
		        TRACE.debugT(SIGNATURE, "Party normalized: " + party + " | agency: " + agency + " | scheme: " + scheme);
		    }
		    
		    String agencyExtractorValue = RoutingUtils.getExtractorValue(receiverConfig.getPartyAgencyExtractorId());
		    String schemeExtractorValue = RoutingUtils.getExtractorValue(receiverConfig.getPartySchemaExtractorId());
		    
		    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
		        TRACE.debugT(SIGNATURE, 
		                "Extractors values: party: " + partyExtractorValue + " | agency: " + agencyExtractorValue + " | scheme: " + schemeExtractorValue);
		    }
		    
		    // Party, agency and scheme must all match exactly; a single mismatch rejects this
		    // candidate before the service is looked at.
		    if (!(checkEqual(partyExtractorValue, party) && 
		            checkEqual(agencyExtractorValue, agency) &&
		            checkEqual(schemeExtractorValue, scheme))) {
		        
		        return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, false) : false;
		    }
		}

		String service = receiver.getService();
		String serviceExtractorValue = RoutingUtils.getExtractorValue(receiverConfig.getServiceExtractorId());
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Service values: " + service + " | extractor value: " + serviceExtractorValue);
		}
		if (checkEqual(serviceExtractorValue, service)) {
			
			return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, true) : true;
		} else {
			return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, false) : false;
		}
	}
	
	/**
	 * Null only equals null. An empty string and null count as different here, so an empty
	 * extractor value never matches a missing receiver value.
	 */
	private static boolean checkEqual(String string1, String string2) {
		if (string1 == null) {
			return (string2 == null);
		}
		else {
			return string1.equals(string2);
		}
	}
	

	/**
	 * Retrieves from each '{@link ReceiverAssignment}' the ID of its condition
	 * and evaluates to which actual receivers the '{@link XIMessage}' must be
	 * routed to.
	 * 
	 * @param routingCtx
	 * @param receiverAssignments
	 * @return
	 * @throws RoutingException 
	 */
	private static Collection<String> analyzeReceiverAssignmentsWithConditions(RoutingContext routingCtx, Collection<ReceiverAssignment> receiverAssignments) throws RoutingException {
		final String SIGNATURE = "analyzeReceiverAssignmentsWithConditions(RoutingContext, Collection<ReceiverAssignment>)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { routingCtx, receiverAssignments } );
		}

		Collection<ReceiverInAssignment> receiverInAssignments;
		// The set keeps a receiver reached through several assignments only once.
		Set<String> actualReceiverIds = new HashSet<String>();
		ConditionEvaluator conditionEvaluator = routingCtx.getConditionEvaluator();

		for (ReceiverAssignment receiverAssignment : receiverAssignments) {

			boolean associatedReceiversRelevant = false;
			// test if ReceiverAssignment has a ConditionID, if there is none
			// it is used anyhow
			String conditionId = null;
			// An assignment without a condition always contributes its receivers.
			if ((conditionId = receiverAssignment.getConditionId()) == null) {
				associatedReceiversRelevant = true;
			} else {
				// conditionID is used to query the condition evaluator of the
				// routing context. The receivers of the assignment are used
				// in case that the condition is evaluated to true.
				try {
					associatedReceiversRelevant = conditionEvaluator.evaluateCondition(conditionId);
				} catch (ConditionException ce) {
					TRACE.fatalT(SIGNATURE,
							"Evaluation of condition {0} for XIMessage {1} and AllInOneObjectId {2} failed",
							new Object[] { conditionId, routingCtx.getXiMessage().getMessageKey(), routingCtx.getAllInOneObjectId() });
					RoutingException re = new RoutingException(
							"Can't determine receivers because condition evaluation failed", TRACE.catching(SIGNATURE, ce));
					re.setErrorCategory("ROUTING");
					re.setErrorCode("NO_RECEIVER_BINDING");
					throw TRACE.throwing(SIGNATURE, re);
				}
			}

			if (associatedReceiversRelevant) {
				receiverInAssignments = RoutingUtils.queryCPAForReceiverInAssignments(receiverAssignment);
				// get actual receiver IDs
				for (ReceiverInAssignment receiverInAssignment : receiverInAssignments) {
					actualReceiverIds.add(receiverInAssignment.getReceiverId());
				}
			}
		}
		return TRACE.beLogged(Trace.SEVERITY_PATH) ? (Collection<String>) TRACE.exiting(SIGNATURE, actualReceiverIds) : actualReceiverIds;
	}

	/**
	 * The handler ensures that, if the NoReceiverFoundErrorHandling has been
	 * configured, the control flow continues in a proper way. The possible
	 * options (error or default receiver) are against the sparse result set
	 * look different or will be merged into the current result.
	 * 
	 * @param result
	 * @param routingCtx
	 * @throws RoutingException 
	 */
	private static void handleNoReceiversFound(ReceiverDeterminationResult result, RoutingContext routingCtx) throws RoutingException {
		final String SIGNATURE = "handleNoReceiversFound(ReceiverDeterminationResult, RoutingContext)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { result, routingCtx } );
		}
		
		NoReceiverFoundHandler noReceiverFoundHandler = new NoReceiverFoundHandler(routingCtx);
		noReceiverFoundHandler.handle();
		// The default receiver is added in the form that matches the result: resolved into a
		// Receiver in the wildcard case, or as a plain receiver ID in the standard case.
		if (noReceiverFoundHandler.isDefaultReceiver()) {
			if (result.isWildcard()) {
				Receiver defaultReceiver = ReceiverFromExtractorHandler.resolveReceiverFromReceiverId(
						noReceiverFoundHandler.getDefaultReceiverId(), routingCtx);
				result.getWildcardResult().add(defaultReceiver);
			} else {
				result.getStandardResult().add(noReceiverFoundHandler.getDefaultReceiverId());
			}
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE); // Void
		}
	}
}
