/*
 * Answers process-step queries by calling a backend function module over RFC. Each of the five
 * public methods follows the same path: copy the caller's filter into the generated RFC input
 * structure, resolve the RFC destination named at construction through the JNDI destination
 * service, and open a JCo client from its properties. It then invokes the matching port operation
 * and maps the returned operation info and step rows back into the management composite types. The
 * destination name is the only shared state. Each call creates, uses and releases its own client,
 * and failures are reported inside the returned list rather than thrown.
 */
package com.sap.tc.xi.ccbpm.steplist.mbean;

import com.sap.mw.jco.JCO;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.RFCDestination;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWABlockExcFilter;
import com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWADeadlineFilter;
import com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAFlatListStep;
import com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAMessageFilter;
import com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAOperationInfo;
import com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepBaseFilter;
import com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAPIStepFlatList;
import com.sap.tc.xi.ccbpm.steplist.compositedata.SAP_ITSAMSWFXINWAUserDecFilter;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_BlockexcfilterType;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_DeadlinefilterType;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_FlatliststepType;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_MessagefilterType;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_PistepbasefilterType;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Basefilt_Input;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Basefilt_Output;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Blocks_Input;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Blocks_Output;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Dlfilter_Input;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Dlfilter_Output;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Msgfilt_Input;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Msgfilt_Output;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Userdeci_Input;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_Pisteplist_Userdeci_Output;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_Xi_Nwa_UserdecfilterType;
import com.sap.tc.xi.ccbpm.steplist.rfc.Swf_xi_nwa_steplist_PortType;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Overrides the five retrieval operations of the parent so they are served by the system behind an
 * RFC destination; members not overridden here come from the parent.
 */
public class SAP_ITSAMSWFXINWAPIStepListDev_Impl extends SAP_ITSAMSWFXINWAPIStepList_Impl
{

	/**
	 * One trace location for all instances; each method writes caught exceptions here at ERROR
	 * severity, with the stack, before turning them into a failed result.
	 */
	private static final Location location = Location
			.getLocation(SAP_ITSAMSWFXINWAPIStepListDev_Impl.class);
	
	/**
	 * Name of the RFC destination that each call looks up; assigned in the constructor and not
	 * reassigned by any method here, so an instance always targets the same destination.
	 */
	private String destinationName;

	/**
	 * The name is not checked here; an unknown name only shows up when a retrieval call cannot
	 * find the destination and returns a result carrying that message.
	 */
	public SAP_ITSAMSWFXINWAPIStepListDev_Impl(String destinationName)
	{
		this.destinationName = destinationName;
	}
	
	/**
	 * Fetches the steps of one process instance that match a creation-time range and a step
	 * status. The result and operation-info objects are created before the try so that both the
	 * normal path and the catch path can return them. A null baseFilter throws inside the try and
	 * so comes back as a failed result, not as an exception.
	 */
	@Override
	public SAP_ITSAMSWFXINWAPIStepFlatList RetrieveStepsByBaseFilter(
			String processInstanceID, SAP_ITSAMSWFXINWAPIStepBaseFilter baseFilter,
			String userLanguage)
	{
		SAP_ITSAMSWFXINWAPIStepFlatList stepFlatList = new SAP_ITSAMSWFXINWAPIStepFlatList();

		SAP_ITSAMSWFXINWAOperationInfo operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();

		// Declared outside the try so the finally block can reach it; it stays null until
		// createClient succeeds, which lets cleanup be skipped when the failure happened during
		// input mapping or destination lookup.
		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pisteplist_Basefilt_Input input = new Swf_Xi_Nwa_Pisteplist_Basefilt_Input();
			Swf_Xi_Nwa_PistepbasefilterType basefilterType = new Swf_Xi_Nwa_PistepbasefilterType();

			// The three base criteria are copied unchanged; no conversion or validation of the
			// timestamps or the status happens on this side.
			basefilterType.setCreationtimestampfromutc(baseFilter.getCreationTimestampFromUTC());
			basefilterType.setCreationtimestampuntilutc(baseFilter.getCreationTimestampUntilUTC());
			basefilterType.setStepstatus(baseFilter.getStepStatus());
			input.setBasefilter(basefilterType);
			input.setProcessinstanceid(processInstanceID);
			input.setUserlanguage(userLanguage);

			// A new port object per call, holding no client until one is attached below.
			Swf_xi_nwa_steplist_PortType portType = new Swf_xi_nwa_steplist_PortType();
            RFCDestination destination = null;
            {
                // A fresh JNDI context is built on every call, and the service and destination are
                // looked up each time, so nothing about the connection is cached between calls;
                // the bare block only limits the scope of the context and service variables.
                Context jndiCtx = new InitialContext();
                // If the name is not bound, lookup throws a naming exception, and a wrong object
                // type gives a ClassCastException; both land in the catch block just like the
                // explicit null checks.
                DestinationService destinationService = (DestinationService)jndiCtx
                        .lookup("tc~sec~destinations~service");
                if (destinationService == null)
                {
                    throw new Exception(
                            "Can not get destination service from initial context under \"tc~sec~destinations~service\"");
                }
                // The type key "RFC" selects the kind of destination, and the cast assumes the
                // service returns an RFC destination for that key.
                destination = (RFCDestination)destinationService.getDestination("RFC",destinationName);
                if (destination == null)
                {
                    throw new Exception(
                            "Can not get RFC destination \""+ destinationName +"\"");
                }
            }
            // Order matters here: build the client from the destination's JCo properties, attach
            // it to the port, connect, and only then call the operation, so the call runs over
            // this connection.
            Properties jcoProperties = destination.getJCoProperties();
            // Once this assignment succeeds, the finally block owns disconnecting and releasing
            // the client, even if connect itself then fails.
            client = JCO.createClient(jcoProperties);            
            portType.messageSpecifier.setJcoClient(client);
			client.connect();
			Swf_Xi_Nwa_Pisteplist_Basefilt_Output output = portType
					.swf_Xi_Nwa_Pisteplist_Basefilt(input);

			// The backend error text goes into both message fields so that either getter on the
			// operation info returns the same value.
			operationInfo.setErrorMessage(output.getPistepflatlist().getOperationinfo()
					.getErrormsg());
			operationInfo.setErrorMsg(output.getPistepflatlist().getOperationinfo().getErrormsg());
			// Success is true only when the flag equals "X" ignoring case: "X" or "x" gives true,
			// while blank, null or any other text gives false. Calling equalsIgnoreCase on the
			// literal means a null flag yields false instead of a NullPointerException.
			operationInfo.setIsSuccess( "X".equalsIgnoreCase(output.getPistepflatlist().
                    getOperationinfo().getIssuccess() ) );
			stepFlatList.setOperationInfo(operationInfo);

			// A null or empty step array leaves the result's step list unset while the operation
			// info is kept, so a successful call with no matching rows is still reported as
			// success.
			Swf_Xi_Nwa_FlatliststepType[] stepFlatListArray = output.getPistepflatlist()
					.getPistepflatlist();
			if (stepFlatListArray != null && stepFlatListArray.length > 0)
			{
				// Each backend row becomes one new composite step at the same index; for example
				// three rows give an array of length three whose element i is built from row i,
				// preserving the backend order.
				SAP_ITSAMSWFXINWAFlatListStep[] stepFlatListElem = new SAP_ITSAMSWFXINWAFlatListStep[stepFlatListArray.length];

				for (int i = 0; i < stepFlatListArray.length; i++)
				{
					stepFlatListElem[i] = new SAP_ITSAMSWFXINWAFlatListStep();
					// All eight step fields are copied one to one; a field added to the composite
					// step type needs a line here and in each of the other four methods.
					stepFlatListElem[i].setError(stepFlatListArray[i].getError());
					stepFlatListElem[i].setStepCreationTsUTC(stepFlatListArray[i]
							.getStepcreationtsutc());
					stepFlatListElem[i].setStepExecutionTime(stepFlatListArray[i]
							.getStepexecutiontime());
					stepFlatListElem[i].setStepGUID(stepFlatListArray[i].getStepguid());
					stepFlatListElem[i].setStepID(stepFlatListArray[i].getStepid());
					stepFlatListElem[i].setStepName(stepFlatListArray[i].getStepname());
					stepFlatListElem[i].setStepStatus(stepFlatListArray[i].getStepstatus());
					stepFlatListElem[i].setStepType(stepFlatListArray[i].getSteptype());

				}

				stepFlatList.setPIStepFlatList(stepFlatListElem);
			}
		}
		catch (Exception e)
		{
			// Any failure along the way ends here, whether from a null filter, a missing
			// destination, a connection or call error, or a null structure in the output. It is
			// traced with its stack and then reported through the result instead of being
			// rethrown.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);

			// e.getMessage() can be null for exceptions created without a message; both message
			// fields then hold null while the success flag still reads false.
			operationInfo.setErrorMessage(e.getMessage());
			operationInfo.setErrorMsg(e.getMessage());
			operationInfo.setIsSuccess(false);

			stepFlatList.setOperationInfo(operationInfo);

			// The finally block still runs before this return completes, so the client is released
			// on the failure path too.
			return stepFlatList;
		}
		finally 
		{
			// Cleanup runs for every client that was created, whether the call succeeded, failed,
			// or never finished connecting; disconnect is called before the client is released.
			if (client != null) 
			{
				//JCO-specific
				client.disconnect();
				JCO.releaseClient(client);
			}
		}

		// Reached only when no exception occurred; operation info is always set at this point, and
		// the step list only when rows came back.
		return stepFlatList;
	}
    
    /**
     * Same flow as the base-filter query, but sends a message filter: the nested basic criteria
     * carry the time range and status, and message direction, ID, type, operation and service
     * interface name and namespace are added alongside them.
     */
    @Override
    public SAP_ITSAMSWFXINWAPIStepFlatList RetrieveStepsByMessageFilter(
			String processInstanceID, SAP_ITSAMSWFXINWAMessageFilter messageFilter,
			String userLanguage)
	{
		SAP_ITSAMSWFXINWAPIStepFlatList stepFlatList = new SAP_ITSAMSWFXINWAPIStepFlatList();

		SAP_ITSAMSWFXINWAOperationInfo operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();

		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pisteplist_Msgfilt_Input input = new Swf_Xi_Nwa_Pisteplist_Msgfilt_Input();
			Swf_Xi_Nwa_MessagefilterType messagefilterType = new Swf_Xi_Nwa_MessagefilterType();
			Swf_Xi_Nwa_PistepbasefilterType basefilterType = new Swf_Xi_Nwa_PistepbasefilterType();

			// getBasicFilterCriteria() is called three times and must return non-null; a null
			// there, or a null messageFilter, throws and is returned as a failed result.
			basefilterType.setCreationtimestampfromutc(messageFilter.getBasicFilterCriteria()
					.getCreationTimestampFromUTC());
			basefilterType.setCreationtimestampuntilutc(messageFilter.getBasicFilterCriteria()
					.getCreationTimestampUntilUTC());
			basefilterType.setStepstatus(messageFilter.getBasicFilterCriteria().getStepStatus());
			messagefilterType.setBasicfiltercriteria(basefilterType);
			// The message-specific values are passed exactly as given, with no defaulting or
			// trimming on this side.
			messagefilterType.setMessagedirection(messageFilter.getMessageDirection());
			messagefilterType.setMessageid(messageFilter.getMessageId());
			messagefilterType.setMessagetype(messageFilter.getMessageType());
			messagefilterType.setOperation(messageFilter.getOperation());
			messagefilterType.setServiceinterfacename(messageFilter.getServiceInterfaceName());
			messagefilterType.setServiceinterfacenamespace(messageFilter
					.getServiceInterfaceNamespace());
			input.setMessagefilter(messagefilterType);
			input.setProcessinstanceid(processInstanceID);
			input.setUserlanguage(userLanguage);

			Swf_xi_nwa_steplist_PortType portType = new Swf_xi_nwa_steplist_PortType();
            RFCDestination destination = null;
            {
                // Destination resolution is identical in all five methods and repeated on each
                // call, so a change to it has to be made in each copy.
                Context jndiCtx = new InitialContext();
                DestinationService destinationService = (DestinationService)jndiCtx
                        .lookup("tc~sec~destinations~service");
                if (destinationService == null)
                {
                    throw new Exception(
                            "Can not get destination service from initial context under \"tc~sec~destinations~service\"");
                }
                destination = (RFCDestination)destinationService.getDestination("RFC",destinationName);
                if (destination == null)
                {
                    throw new Exception(
                            "Can not get RFC destination \""+ destinationName +"\"");
                }
            }
            Properties jcoProperties = destination.getJCoProperties();
			client = JCO.createClient(jcoProperties);            
            portType.messageSpecifier.setJcoClient(client);
			client.connect();
			// Calls the message-filter operation; its output has the same flat-list shape as the
			// other operations, which is why the mapping below matches theirs.
			Swf_Xi_Nwa_Pisteplist_Msgfilt_Output output = portType
					.swf_Xi_Nwa_Pisteplist_Msgfilt(input);

			operationInfo.setErrorMessage(output.getPistepflatlist().getOperationinfo()
					.getErrormsg());
			operationInfo.setErrorMsg(output.getPistepflatlist().getOperationinfo().getErrormsg());
			operationInfo.setIsSuccess( "X".equalsIgnoreCase(output.getPistepflatlist().
                    getOperationinfo().getIssuccess() ) );
			stepFlatList.setOperationInfo(operationInfo);

			Swf_Xi_Nwa_FlatliststepType[] stepFlatListArray = output.getPistepflatlist()
					.getPistepflatlist();
			// Rows are mapped only when at least one is present; with zero rows the step list
			// stays unset as in the other queries.
			if (stepFlatListArray != null && stepFlatListArray.length > 0)
			{
				SAP_ITSAMSWFXINWAFlatListStep[] stepFlatListElem = new SAP_ITSAMSWFXINWAFlatListStep[stepFlatListArray.length];

				for (int i = 0; i < stepFlatListArray.length; i++)
				{
					stepFlatListElem[i] = new SAP_ITSAMSWFXINWAFlatListStep();
					stepFlatListElem[i].setError(stepFlatListArray[i].getError());
					stepFlatListElem[i].setStepCreationTsUTC(stepFlatListArray[i]
							.getStepcreationtsutc());
					stepFlatListElem[i].setStepExecutionTime(stepFlatListArray[i]
							.getStepexecutiontime());
					stepFlatListElem[i].setStepGUID(stepFlatListArray[i].getStepguid());
					stepFlatListElem[i].setStepID(stepFlatListArray[i].getStepid());
					stepFlatListElem[i].setStepName(stepFlatListArray[i].getStepname());
					stepFlatListElem[i].setStepStatus(stepFlatListArray[i].getStepstatus());
					stepFlatListElem[i].setStepType(stepFlatListArray[i].getSteptype());

				}

				stepFlatList.setPIStepFlatList(stepFlatListElem);
			}
		}
		catch (Exception e)
		{
			// This also covers failures while reading the output, so no checked or runtime
			// exception escapes this method; only the returned operation info tells the caller
			// what went wrong.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);

			operationInfo.setErrorMessage(e.getMessage());
			operationInfo.setErrorMsg(e.getMessage());
			operationInfo.setIsSuccess(false);

			stepFlatList.setOperationInfo(operationInfo);

			return stepFlatList;
		}
		finally 
		{
			// If connect threw, the client is still non-null here and is disconnected and released
			// like a connected one.
			if (client != null) 
			{
				//JCO-specific
				client.disconnect();
				JCO.releaseClient(client);
			}
		}

		return stepFlatList;
	}
    
    /**
     * Queries steps by deadline: besides the basic criteria it sends a deadline status and a UTC
     * range for the deadline timestamp, all taken straight from the filter.
     */
    @Override
    public SAP_ITSAMSWFXINWAPIStepFlatList RetrieveStepsByDeadlineFilter(
			String processInstanceID, SAP_ITSAMSWFXINWADeadlineFilter deadlineFilter,
			String userLanguage)
	{
		SAP_ITSAMSWFXINWAPIStepFlatList stepFlatList = new SAP_ITSAMSWFXINWAPIStepFlatList();

		SAP_ITSAMSWFXINWAOperationInfo operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();

		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pisteplist_Dlfilter_Input input = new Swf_Xi_Nwa_Pisteplist_Dlfilter_Input();
			Swf_Xi_Nwa_DeadlinefilterType deadlinefilterType = new Swf_Xi_Nwa_DeadlinefilterType();
			Swf_Xi_Nwa_PistepbasefilterType basefilterType = new Swf_Xi_Nwa_PistepbasefilterType();

			// The basic criteria are read from the filter's nested object, so both deadlineFilter
			// and its basic criteria must be non-null or the call fails in the catch block.
			basefilterType.setCreationtimestampfromutc(deadlineFilter.getBasicFilterCriteria()
					.getCreationTimestampFromUTC());
			basefilterType.setCreationtimestampuntilutc(deadlineFilter.getBasicFilterCriteria()
					.getCreationTimestampUntilUTC());
			basefilterType.setStepstatus(deadlineFilter.getBasicFilterCriteria().getStepStatus());
			deadlinefilterType.setBasicfiltercriteria(basefilterType);
			// The deadline status and both deadline bounds are copied as they are; this method
			// does not check that the from value comes before the until value.
			deadlinefilterType.setDeadlinestatus(deadlineFilter.getDeadlineStatus());
			deadlinefilterType.setDeadlinetimestampfromutc(deadlineFilter
					.getDeadlineTimestampFromUTC());
			deadlinefilterType.setDeadlinetimestampuntilutc(deadlineFilter
					.getDeadlineTimestampUntilUTC());
			input.setDeadlinefilter(deadlinefilterType);
			input.setProcessinstanceid(processInstanceID);
			input.setUserlanguage(userLanguage);

			Swf_xi_nwa_steplist_PortType portType = new Swf_xi_nwa_steplist_PortType();
            RFCDestination destination = null;
            {
                // Looked up per call like the other methods, so a destination that is removed
                // while the instance lives is only noticed on the next call.
                Context jndiCtx = new InitialContext();
                DestinationService destinationService = (DestinationService)jndiCtx
                        .lookup("tc~sec~destinations~service");
                if (destinationService == null)
                {
                    throw new Exception(
                            "Can not get destination service from initial context under \"tc~sec~destinations~service\"");
                }
                destination = (RFCDestination)destinationService.getDestination("RFC",destinationName);
                if (destination == null)
                {
                    throw new Exception(
                            "Can not get RFC destination \""+ destinationName +"\"");
                }
            }
            Properties jcoProperties = destination.getJCoProperties();
            client = JCO.createClient(jcoProperties);            
            portType.messageSpecifier.setJcoClient(client);
			client.connect();
			// Invokes the deadline-filter operation over the client attached just before.
			Swf_Xi_Nwa_Pisteplist_Dlfilter_Output output = portType
					.swf_Xi_Nwa_Pisteplist_Dlfilter(input);

			operationInfo.setErrorMessage(output.getPistepflatlist().getOperationinfo()
					.getErrormsg());
			operationInfo.setErrorMsg(output.getPistepflatlist().getOperationinfo().getErrormsg());
			operationInfo.setIsSuccess( "X".equalsIgnoreCase(output.getPistepflatlist().
                    getOperationinfo().getIssuccess() ) );
			stepFlatList.setOperationInfo(operationInfo);

			Swf_Xi_Nwa_FlatliststepType[] stepFlatListArray = output.getPistepflatlist()
					.getPistepflatlist();
			// The null check guards against a missing array; a missing flat list or operation info
			// in the output would already have thrown above.
			if (stepFlatListArray != null && stepFlatListArray.length > 0)
			{
				SAP_ITSAMSWFXINWAFlatListStep[] stepFlatListElem = new SAP_ITSAMSWFXINWAFlatListStep[stepFlatListArray.length];

				for (int i = 0; i < stepFlatListArray.length; i++)
				{
					stepFlatListElem[i] = new SAP_ITSAMSWFXINWAFlatListStep();
					stepFlatListElem[i].setError(stepFlatListArray[i].getError());
					stepFlatListElem[i].setStepCreationTsUTC(stepFlatListArray[i]
							.getStepcreationtsutc());
					stepFlatListElem[i].setStepExecutionTime(stepFlatListArray[i]
							.getStepexecutiontime());
					stepFlatListElem[i].setStepGUID(stepFlatListArray[i].getStepguid());
					stepFlatListElem[i].setStepID(stepFlatListArray[i].getStepid());
					stepFlatListElem[i].setStepName(stepFlatListArray[i].getStepname());
					stepFlatListElem[i].setStepStatus(stepFlatListArray[i].getStepstatus());
					stepFlatListElem[i].setStepType(stepFlatListArray[i].getSteptype());

				}

				stepFlatList.setPIStepFlatList(stepFlatListElem);
			}
		}
		catch (Exception e)
		{
			// A failed deadline query returns the same shape as a successful one, with the success
			// flag false and no step list set.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);

			operationInfo.setErrorMessage(e.getMessage());
			operationInfo.setErrorMsg(e.getMessage());
			operationInfo.setIsSuccess(false);

			stepFlatList.setOperationInfo(operationInfo);

			return stepFlatList;
		}
		finally 
		{
			if (client != null) 
			{
				//JCO-specific
				client.disconnect();
				JCO.releaseClient(client);
			}
		}

		return stepFlatList;
	}
    
    
    /**
     * Queries user-decision steps; the structure sent to the backend carries only the agent
     * technical name and the basic criteria.
     */
    @Override
    public SAP_ITSAMSWFXINWAPIStepFlatList RetrieveUserDecisions(
			String processInstanceID, SAP_ITSAMSWFXINWAUserDecFilter userDecisionFilter,
			String userLanguage)
	{
		SAP_ITSAMSWFXINWAPIStepFlatList stepFlatList = new SAP_ITSAMSWFXINWAPIStepFlatList();

		SAP_ITSAMSWFXINWAOperationInfo operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();

		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pisteplist_Userdeci_Input input = new Swf_Xi_Nwa_Pisteplist_Userdeci_Input();
			Swf_Xi_Nwa_DeadlinefilterType deadlinefilterType = new Swf_Xi_Nwa_DeadlinefilterType();
			// The local userdecisionFilter differs from the parameter userDecisionFilter only in
			// the case of one letter: lower-case d is the RFC structure being filled, upper-case D
			// is the caller's filter.
			Swf_Xi_Nwa_UserdecfilterType userdecisionFilter = new Swf_Xi_Nwa_UserdecfilterType();
			// The agent name is copied before the criteria object is built; the order does not
			// matter because nothing is sent until the whole input is assembled.
			userdecisionFilter.setAgenttechname(userDecisionFilter.getAgentTechName());
			Swf_Xi_Nwa_PistepbasefilterType basefilterType = new Swf_Xi_Nwa_PistepbasefilterType();

			// A null basic-criteria object on the caller's filter throws here and turns the call
			// into a failed result.
			basefilterType.setCreationtimestampfromutc(userDecisionFilter.getBasicFilterCriteria()
					.getCreationTimestampFromUTC());
			basefilterType.setCreationtimestampuntilutc(userDecisionFilter.getBasicFilterCriteria()
					.getCreationTimestampUntilUTC());
			basefilterType.setStepstatus(userDecisionFilter.getBasicFilterCriteria().getStepStatus());
			userdecisionFilter.setBasicfiltercriteria(basefilterType);
			// The filter, instance ID and language are all set on the input before the destination
			// is looked up, so mapping errors fail the call without any connection being
			// attempted.
			input.setUserdecisionfilter(userdecisionFilter);
			input.setProcessinstanceid(processInstanceID);
			input.setUserlanguage(userLanguage);

			Swf_xi_nwa_steplist_PortType portType = new Swf_xi_nwa_steplist_PortType();
            RFCDestination destination = null;
            {
                Context jndiCtx = new InitialContext();
                DestinationService destinationService = (DestinationService)jndiCtx
                        .lookup("tc~sec~destinations~service");
                if (destinationService == null)
                {
                    throw new Exception(
                            "Can not get destination service from initial context under \"tc~sec~destinations~service\"");
                }
                destination = (RFCDestination)destinationService.getDestination("RFC",destinationName);
                if (destination == null)
                {
                    throw new Exception(
                            "Can not get RFC destination \""+ destinationName +"\"");
                }
            }
            Properties jcoProperties = destination.getJCoProperties();
			client = JCO.createClient(jcoProperties);            
            portType.messageSpecifier.setJcoClient(client);
			client.connect();
			// Invokes the user-decision operation; its result is read through the same getters as
			// every other query.
			Swf_Xi_Nwa_Pisteplist_Userdeci_Output output = portType
					.swf_Xi_Nwa_Pisteplist_Userdeci(input);

			operationInfo.setErrorMessage(output.getPistepflatlist().getOperationinfo()
					.getErrormsg());
			operationInfo.setErrorMsg(output.getPistepflatlist().getOperationinfo().getErrormsg());
			operationInfo.setIsSuccess( "X".equalsIgnoreCase(output.getPistepflatlist().
                    getOperationinfo().getIssuccess() ) );
			stepFlatList.setOperationInfo(operationInfo);

			Swf_Xi_Nwa_FlatliststepType[] stepFlatListArray = output.getPistepflatlist()
					.getPistepflatlist();
			// Rows are mapped only when the array is non-null and non-empty.
			if (stepFlatListArray != null && stepFlatListArray.length > 0)
			{
				SAP_ITSAMSWFXINWAFlatListStep[] stepFlatListElem = new SAP_ITSAMSWFXINWAFlatListStep[stepFlatListArray.length];

				for (int i = 0; i < stepFlatListArray.length; i++)
				{
					stepFlatListElem[i] = new SAP_ITSAMSWFXINWAFlatListStep();
					stepFlatListElem[i].setError(stepFlatListArray[i].getError());
					stepFlatListElem[i].setStepCreationTsUTC(stepFlatListArray[i]
							.getStepcreationtsutc());
					stepFlatListElem[i].setStepExecutionTime(stepFlatListArray[i]
							.getStepexecutiontime());
					stepFlatListElem[i].setStepGUID(stepFlatListArray[i].getStepguid());
					stepFlatListElem[i].setStepID(stepFlatListArray[i].getStepid());
					stepFlatListElem[i].setStepName(stepFlatListArray[i].getStepname());
					stepFlatListElem[i].setStepStatus(stepFlatListArray[i].getStepstatus());
					stepFlatListElem[i].setStepType(stepFlatListArray[i].getSteptype());

				}

				stepFlatList.setPIStepFlatList(stepFlatListElem);
			}
		}
		catch (Exception e)
		{
			// Traced and then mapped into the operation info, so callers see the exception message
			// instead of an exception.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);

			operationInfo.setErrorMessage(e.getMessage());
			operationInfo.setErrorMsg(e.getMessage());
			operationInfo.setIsSuccess(false);

			stepFlatList.setOperationInfo(operationInfo);

			return stepFlatList;
		}
		finally 
		{
			// Releases the per-call client so no connection stays open after the method returns.
			if (client != null) 
			{
				//JCO-specific
				client.disconnect();
				JCO.releaseClient(client);
			}
		}

		// The returned list always has operation info set, on this path and on the failure path.
		return stepFlatList;
	}
    
    
    /**
     * Asks for blocks that raised exceptions, narrowed by exception name and type on top of the
     * basic criteria.
     */
    @Override
    public SAP_ITSAMSWFXINWAPIStepFlatList RetrieveBlocksWithExceptions(
			String processInstanceID, SAP_ITSAMSWFXINWABlockExcFilter blocksWithExcFilter,
			String userLanguage)
	{
		SAP_ITSAMSWFXINWAPIStepFlatList stepFlatList = new SAP_ITSAMSWFXINWAPIStepFlatList();

		SAP_ITSAMSWFXINWAOperationInfo operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();

		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pisteplist_Blocks_Input input = new Swf_Xi_Nwa_Pisteplist_Blocks_Input();
			Swf_Xi_Nwa_BlockexcfilterType blockswithexcfilter = new Swf_Xi_Nwa_BlockexcfilterType();
			Swf_Xi_Nwa_PistepbasefilterType basefilterType = new Swf_Xi_Nwa_PistepbasefilterType();

			basefilterType.setCreationtimestampfromutc(blocksWithExcFilter.getBasicFilterCriteria()
					.getCreationTimestampFromUTC());
			basefilterType.setCreationtimestampuntilutc(blocksWithExcFilter.getBasicFilterCriteria()
					.getCreationTimestampUntilUTC());
			basefilterType.setStepstatus(blocksWithExcFilter.getBasicFilterCriteria().getStepStatus());
			blockswithexcfilter.setBasicfiltercriteria(basefilterType);
			// Exception name and type are passed unchanged; the method gives them no default when
			// they are null or empty.
			blockswithexcfilter.setExceptionname(blocksWithExcFilter.getExceptionName());
			blockswithexcfilter.setExceptiontype(blocksWithExcFilter.getExceptionType());
			input.setBlockswithexcfilter(blockswithexcfilter);
			input.setProcessinstanceid(processInstanceID);
			input.setUserlanguage(userLanguage);

			Swf_xi_nwa_steplist_PortType portType = new Swf_xi_nwa_steplist_PortType();
            RFCDestination destination = null;
            {
                // Same per-call destination lookup; any failure here aborts before a client
                // exists, so the finally block has nothing to release.
                Context jndiCtx = new InitialContext();
                DestinationService destinationService = (DestinationService)jndiCtx
                        .lookup("tc~sec~destinations~service");
                if (destinationService == null)
                {
                    throw new Exception(
                            "Can not get destination service from initial context under \"tc~sec~destinations~service\"");
                }
                destination = (RFCDestination)destinationService.getDestination("RFC",destinationName);
                if (destination == null)
                {
                    throw new Exception(
                            "Can not get RFC destination \""+ destinationName +"\"");
                }
            }
            Properties jcoProperties = destination.getJCoProperties();
			client = JCO.createClient(jcoProperties);            
            portType.messageSpecifier.setJcoClient(client);
			// The client must be attached to the port before this connect and the call below, as
			// in the other methods.
			client.connect();
			Swf_Xi_Nwa_Pisteplist_Blocks_Output output = portType
					.swf_Xi_Nwa_Pisteplist_Blocks(input);

			operationInfo.setErrorMessage(output.getPistepflatlist().getOperationinfo()
					.getErrormsg());
			operationInfo.setErrorMsg(output.getPistepflatlist().getOperationinfo().getErrormsg());
            // Only "X" in either case counts as success here as well; any other flag value,
            // including null, is reported as failure even when rows are returned.
            operationInfo.setIsSuccess( "X".equalsIgnoreCase(output.getPistepflatlist().
                    getOperationinfo().getIssuccess() ) );
			stepFlatList.setOperationInfo(operationInfo);

			// Blocks are returned as the same flat step type as the other queries, so the eight
			// fields are mapped in the same way.
			Swf_Xi_Nwa_FlatliststepType[] stepFlatListArray = output.getPistepflatlist()
					.getPistepflatlist();
			if (stepFlatListArray != null && stepFlatListArray.length > 0)
			{
				SAP_ITSAMSWFXINWAFlatListStep[] stepFlatListElem = new SAP_ITSAMSWFXINWAFlatListStep[stepFlatListArray.length];

				for (int i = 0; i < stepFlatListArray.length; i++)
				{
					stepFlatListElem[i] = new SAP_ITSAMSWFXINWAFlatListStep();
					stepFlatListElem[i].setError(stepFlatListArray[i].getError());
					stepFlatListElem[i].setStepCreationTsUTC(stepFlatListArray[i]
							.getStepcreationtsutc());
					stepFlatListElem[i].setStepExecutionTime(stepFlatListArray[i]
							.getStepexecutiontime());
					stepFlatListElem[i].setStepGUID(stepFlatListArray[i].getStepguid());
					stepFlatListElem[i].setStepID(stepFlatListArray[i].getStepid());
					stepFlatListElem[i].setStepName(stepFlatListArray[i].getStepname());
					stepFlatListElem[i].setStepStatus(stepFlatListArray[i].getStepstatus());
					stepFlatListElem[i].setStepType(stepFlatListArray[i].getSteptype());

				}

				stepFlatList.setPIStepFlatList(stepFlatListElem);
			}
		}
		catch (Exception e)
		{
			// Failures of the block query are traced and reported through the returned result like
			// the others.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);

			operationInfo.setErrorMessage(e.getMessage());
			operationInfo.setErrorMsg(e.getMessage());
			operationInfo.setIsSuccess(false);

			stepFlatList.setOperationInfo(operationInfo);

			return stepFlatList;
		}
		finally 
		{
			// The client is released on both paths before the method returns.
			if (client != null) 
			{
				//JCO-specific
				client.disconnect();
				JCO.releaseClient(client);
			}
		}

		// Returns the list with operation info set and, when the backend sent rows, the mapped
		// block steps.
		return stepFlatList;
	}
    
    
}
