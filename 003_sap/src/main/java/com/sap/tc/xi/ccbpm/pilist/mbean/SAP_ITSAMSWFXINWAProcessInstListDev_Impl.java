package com.sap.tc.xi.ccbpm.pilist.mbean;

import com.sap.mw.jco.JCO;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.RFCDestination;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.xi.ccbpm.corr.mbean.SAP_ITSAMSWFXINWACorrelationViewDev_Impl;
import com.sap.tc.xi.ccbpm.corr.mbean.SAP_ITSAMSWFXINWACorrelationViewWrapper;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWACorrInstList;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWACorrKeyList;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAMessageList;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAMessageListElem;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAOperationInfo;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAPIDOperationInfoMap;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceBaseFilter;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceDetailFilter;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceDetails;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceList;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceListElem;
import com.sap.tc.xi.ccbpm.pilist.compositedata.SAP_ITSAMSWFXINWAProcessInstanceTabDetails;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_MessagelistType;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_MessagelistelemType;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_PibasefilterType;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_PidetailfilterType;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_PidoprninfomapType;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Advsearch_Input;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Advsearch_Output;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Basesearch_Input;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Basesearch_Output;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Cancelprocinst_Input;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Cancelprocinst_Output;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Inboundmsglist_Input;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Inboundmsglist_Output;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Msgidsearch_Input;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Msgidsearch_Output;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Outboundmsglist_Input;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Outboundmsglist_Output;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Procinstdetails_Input;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Procinstdetails_Output;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Restartprocinst_Input;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Restartprocinst_Output;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Tabdetails_Input;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Tabdetails_Output;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_ProcinstdetailsType;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_ProcinstlistelmType;
import com.sap.tc.xi.ccbpm.pilist.rfc.Swf_xi_nwa_pil_PortType;

import java.math.BigDecimal;
import java.util.Properties;

import javax.management.openmbean.CompositeData;
import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Overrides the base implementation's operations with versions that reach the backend over the
 * configured RFC destination, each call opening and closing its own client.
 */
public class SAP_ITSAMSWFXINWAProcessInstListDev_Impl
	extends SAP_ITSAMSWFXINWAProcessInstList_Impl
{
	/**
	 * Shared by every method: each catch block traces the throwable at error severity here, and
	 * the restart and cancel paths log their system-name fallbacks at info severity.
	 */
	private static final Location location = Location.getLocation(SAP_ITSAMSWFXINWAProcessInstListDev_Impl.class);
	
	/**
	 * Set once in the constructor and never reassigned, so one instance always talks to the same
	 * destination; it is resolved again on every call and is also passed on to the correlation
	 * view implementation.
	 */
	private String destinationName = null;
	
	/**
	 * Only stores the name; no lookup or connection happens here, so an unknown destination name
	 * shows up as a failed operation info on the first call, not as a constructor error.
	 */
	public SAP_ITSAMSWFXINWAProcessInstListDev_Impl(
		String destinationName)
	{
		this.destinationName = destinationName;
	}

	/**
	 * Base search by creation-time window: sends the filter's from/until UTC values and a row
	 * limit, then maps each returned row into a list element. Success and error text come from the
	 * reply's operation info; any exception instead yields a list with a failed operation info and
	 * no element array.
	 */
	@Override
	public SAP_ITSAMSWFXINWAProcessInstanceList
		RetrieveProcInstLstBaseSearch(
			SAP_ITSAMSWFXINWAProcessInstanceBaseFilter processFilter,
			int MaxRowCount)
	{
		// Both result objects are created before the try block so the catch block can fill and
		// return them on any failure.
		SAP_ITSAMSWFXINWAProcessInstanceList processInstanceList = 
			new SAP_ITSAMSWFXINWAProcessInstanceList();
		
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = 
			new SAP_ITSAMSWFXINWAOperationInfo();
		
		// Declared outside the try block so the finally block can release it; it stays null when a
		// failure happens before the client is created, and the finally block then skips cleanup.
		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pil_Basesearch_Input input = 
				new Swf_Xi_Nwa_Pil_Basesearch_Input();
			
			// The row limit is passed as a BigDecimal with scale 0, for example 50 becomes 50;
			// zero or negative values are not checked and are sent as given.
			input.setMaxrowcount(BigDecimal.valueOf(MaxRowCount));
			
			Swf_Xi_Nwa_PibasefilterType processfilterType = 
				new Swf_Xi_Nwa_PibasefilterType();
			
			// The filter is dereferenced without a null check; a null filter throws here and the
			// catch block reports it as a failed operation.
			processfilterType.setFromutc(processFilter.getFromUTC());
			processfilterType.setUntilutc(processFilter.getUntilUTC());
			
			input.setProcessfilter(processfilterType);
			
			Swf_xi_nwa_pil_PortType portType = 
				new Swf_xi_nwa_pil_PortType();
			
			RFCDestination destination = null;
			
			// A new JNDI context is opened on every call, and the destination service is looked up
			// under its fixed name.
			Context jndiCtx = new InitialContext();
			
			DestinationService destinationService = 
				(DestinationService)jndiCtx.lookup(
					"tc~sec~destinations~service");
			
			// A missing service is turned into an ordinary exception so it follows the same catch
			// path and message handling as any other failure.
			if (null == destinationService)
			{
				throw new Exception(
					"Can not get destination service from initial context " +
					"under \"tc~sec~destinations~service\"");
			}

			// The destination is requested by type "RFC" and the stored name, then cast to
			// RFCDestination.
			destination = (RFCDestination)destinationService.getDestination(
				"RFC", destinationName);

			if (null == destination)
			{
				throw new Exception(
					"Can not get RFC destination \"" + destinationName + "\"");
			}
			
			// The JCo connection parameters come entirely from the destination's configuration;
			// this method does not change them.
			Properties jcoProperties = destination.getJCoProperties();
			
			client = JCO.createClient(jcoProperties);
			
			// The port object issues its call through the client attached to its message
			// specifier, so the client must be set here before the call below.
			portType.messageSpecifier.setJcoClient(client);

			// The connection is opened before the call; if connect throws, the client is already
			// non-null, so the finally block still disconnects and releases it.
			client.connect();
			
			Swf_Xi_Nwa_Pil_Basesearch_Output output = 
				portType.swf_Xi_Nwa_Pil_Basesearch(input);
						
			// The same backend error text is written into both error fields, so on this path
			// ErrorMessage and ErrorMsg always match.
			operationInfo.setErrorMessage(
				output.getProcessinstancelist().getOperationinfo().getErrormsg());
			
			operationInfo.setErrorMsg(
				output.getProcessinstancelist().getOperationinfo().getErrormsg());
			
			// The backend success flag is "X" for true; the comparison ignores case, so "x" also
			// counts, and any other value, including null or "", gives false.
			operationInfo.setIsSuccess(
				"X".equalsIgnoreCase(
					output.getProcessinstancelist().getOperationinfo().getIssuccess()));
			
			// Attached before the rows are copied; if copying throws, the catch block overwrites
			// these values on the same object, and the element array is never attached because it
			// is set only after the loop.
			processInstanceList.setOperationInfo(operationInfo);
			
			Swf_Xi_Nwa_ProcinstlistelmType[] processInsntanceListArray = 
				output.getProcessinstancelist().getProcessinstancelist();
			
			// A null or empty row array leaves the result's element array unset, while the
			// operation info set above still reports the backend's outcome.
			if (null != processInsntanceListArray &&
				processInsntanceListArray.length > 0)
			{
				SAP_ITSAMSWFXINWAProcessInstanceListElem[] processInstanceListElem =
					new SAP_ITSAMSWFXINWAProcessInstanceListElem[
					                                             processInsntanceListArray.length];
				
				// Copies one element per returned row in the same order, so a reply with 3 rows
				// gives 3 elements at indexes 0 to 2.
				for (int i=0; i < processInsntanceListArray.length; i++)
				{
					processInstanceListElem[i] = 
						new SAP_ITSAMSWFXINWAProcessInstanceListElem();
					
					processInstanceListElem[i].setComponent(
						processInsntanceListArray[i].getComponent()
					);
					
					// Flag fields follow the same rule as the success flag: "X" in any case
					// becomes true, anything else becomes false.
					processInstanceListElem[i].setIsDeadlineActive(
						"X".equalsIgnoreCase(
							processInsntanceListArray[i].getIsdeadlineactive()
						)
					);
					
					processInstanceListElem[i].setIsWaitingForMessages(
						"X".equalsIgnoreCase(
							processInsntanceListArray[i].getIswaitingformessages()
						)
					);
					
					processInstanceListElem[i].setParty(
						processInsntanceListArray[i].getParty()
					);
										
					// Timestamps, ID, party, component and state are copied through unchanged,
					// with no parsing or conversion.
					processInstanceListElem[i].setProcessInstanceCreationTsUTC(
						processInsntanceListArray[i].getProcessinstancecreationtsutc()
					);
					
					processInstanceListElem[i].setProcessInstanceEndTsUTC(
						processInsntanceListArray[i].getProcessinstanceendtsutc()
					);
					
					processInstanceListElem[i].setProcessInstanceID(
						processInsntanceListArray[i].getProcessinstanceid()
					);
					
					processInstanceListElem[i].setProcessInstanceState(
						processInsntanceListArray[i].getProcessinstancestate()
					);
				}
				
				// Set only after every row is copied, so the caller never sees a partly filled
				// array.
				processInstanceList.setProcessInstanceList(processInstanceListElem);
			}
		}
		catch(Exception e)
		{
			// Logs the message and full stack trace at error severity before the exception is
			// turned into a result.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			
			operationInfo.setErrorMessage(
				e.getMessage()
			);
			
			operationInfo.setErrorMsg(
				e.getMessage()
			);
			
			operationInfo.setIsSuccess(
				false
			);
			
			processInstanceList.setOperationInfo(operationInfo);
			
			// Returning here still runs the finally block below, so the client is released on the
			// failure path too.
			return processInstanceList;
		}
		finally
		{
			// Runs after both the success and failure returns; it is skipped only when the failure
			// happened before the client was created.
			if ( client != null )
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		
		return processInstanceList;
	}
	
	/**
	 * Advanced search: same connection, call and row-mapping sequence as the base search, but the
	 * request carries the detail filter's fields, an optional nested time window and an ID range.
	 */
	@Override
	public SAP_ITSAMSWFXINWAProcessInstanceList
		RetrieveProcInstLstAdvSearch(
			SAP_ITSAMSWFXINWAProcessInstanceDetailFilter processFilter,
			int MaxRowCount)
	{
		SAP_ITSAMSWFXINWAProcessInstanceList processInstanceList = 
			new SAP_ITSAMSWFXINWAProcessInstanceList();
		
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = 
			new SAP_ITSAMSWFXINWAOperationInfo();
		
		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pil_Advsearch_Input input = new Swf_Xi_Nwa_Pil_Advsearch_Input();
			// Same row-limit conversion as the base search, for example 100 becomes BigDecimal
			// 100.
			input.setMaxrowcount(BigDecimal.valueOf(MaxRowCount));
			Swf_Xi_Nwa_PidetailfilterType processfilterType = new Swf_Xi_Nwa_PidetailfilterType();
						
			processfilterType.setComponent(processFilter.getComponent());
			processfilterType.setFromprocessinstanceid(processFilter.getFromProcessInstanceID());			
			// Boolean filter fields become backend flags: true sends "X" and false sends "", so a
			// false value is sent as an empty flag rather than being left out of the request.
			processfilterType.setIsdeadlineactive(processFilter.getIsDeadlineActive()?"X":"");	
			processfilterType.setIsdeadlinereached(processFilter.getIsDeadlineReached()?"X":"");
			processfilterType.setIswaitingformessages(processFilter.getIsWaitingForMessages()?"X":"");
			processfilterType.setIswaitingforuserinput(processFilter.getIsWaitingForUserInput()?"X":"");
			processfilterType.setParty(processFilter.getParty());
			processfilterType.setProcessinstancestate(processFilter.getProcessInstanceState());
			
			Swf_Xi_Nwa_PibasefilterType processfilterBaseType = new Swf_Xi_Nwa_PibasefilterType();
			// The nested time window is optional: when it is null, the request's process-instance
			// UTC part is never set and the search carries no time bounds of its own.
			SAP_ITSAMSWFXINWAProcessInstanceBaseFilter processBaseFilter = processFilter.getProcessInstanceUTC();
			if ( processBaseFilter != null )
			{
				processfilterBaseType.setFromutc(processBaseFilter.getFromUTC());
				processfilterBaseType.setUntilutc(processBaseFilter.getUntilUTC());
				processfilterType.setProcessinstanceutc(processfilterBaseType);
			}
		
			// Together with the "from" ID set above, this gives the ID range sent to the backend;
			// neither end is checked or ordered here.
			processfilterType.setUntilprocessinstanceid(processFilter.getUntilProcessInstanceID());
			
			input.setProcessfilter(processfilterType);
						

			Swf_xi_nwa_pil_PortType portType = 
				new Swf_xi_nwa_pil_PortType();
			
			RFCDestination destination = null;
			
			Context jndiCtx = new InitialContext();
			
			DestinationService destinationService = 
				(DestinationService)jndiCtx.lookup(
					"tc~sec~destinations~service");
			
			if (null == destinationService)
			{
				throw new Exception(
					"Can not get destination service from initial context " +
					"under \"tc~sec~destinations~service\"");
			}

			destination = (RFCDestination)destinationService.getDestination(
				"RFC", destinationName);

			if (null == destination)
			{
				throw new Exception(
					"Can not get RFC destination \"" + destinationName + "\"");
			}
			
			Properties jcoProperties = destination.getJCoProperties();
			
			client = JCO.createClient(jcoProperties);
			
			portType.messageSpecifier.setJcoClient(client);

			client.connect();
			
			// The reply has the same shape as the base search reply, so the mapping below is
			// identical.
			Swf_Xi_Nwa_Pil_Advsearch_Output output = 
				portType.swf_Xi_Nwa_Pil_Advsearch(input);
						
			operationInfo.setErrorMessage(
				output.getProcessinstancelist().getOperationinfo().getErrormsg());
			
			operationInfo.setErrorMsg(
				output.getProcessinstancelist().getOperationinfo().getErrormsg());
			
			operationInfo.setIsSuccess(
				"X".equalsIgnoreCase(
					output.getProcessinstancelist().getOperationinfo().getIssuccess()));
			
			processInstanceList.setOperationInfo(operationInfo);
			
			// Rows are copied one by one in reply order, and a null or empty array leaves the
			// element array unset.
			Swf_Xi_Nwa_ProcinstlistelmType[] processInsntanceListArray = 
				output.getProcessinstancelist().getProcessinstancelist();
			
			if (null != processInsntanceListArray &&
				processInsntanceListArray.length > 0)
			{
				SAP_ITSAMSWFXINWAProcessInstanceListElem[] processInstanceListElem =
					new SAP_ITSAMSWFXINWAProcessInstanceListElem[
					                                             processInsntanceListArray.length];
				
				for (int i=0; i < processInsntanceListArray.length; i++)
				{
					processInstanceListElem[i] = 
						new SAP_ITSAMSWFXINWAProcessInstanceListElem();
					
					processInstanceListElem[i].setComponent(
						processInsntanceListArray[i].getComponent()
					);
					
					processInstanceListElem[i].setIsDeadlineActive(
						"X".equalsIgnoreCase(
							processInsntanceListArray[i].getIsdeadlineactive()
						)
					);
					
					processInstanceListElem[i].setIsWaitingForMessages(
						"X".equalsIgnoreCase(
							processInsntanceListArray[i].getIswaitingformessages()
						)
					);
					
					processInstanceListElem[i].setParty(
						processInsntanceListArray[i].getParty()
					);
										
					processInstanceListElem[i].setProcessInstanceCreationTsUTC(
						processInsntanceListArray[i].getProcessinstancecreationtsutc()
					);
					
					processInstanceListElem[i].setProcessInstanceEndTsUTC(
						processInsntanceListArray[i].getProcessinstanceendtsutc()
					);
					
					processInstanceListElem[i].setProcessInstanceID(
						processInsntanceListArray[i].getProcessinstanceid()
					);
					
					processInstanceListElem[i].setProcessInstanceState(
						processInsntanceListArray[i].getProcessinstancestate()
					);
				}
				
				processInstanceList.setProcessInstanceList(processInstanceListElem);
			}
		}
		catch(Exception e)
		{
			// On failure the returned list has only the failed operation info, with the exception
			// message in both error fields.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			
			operationInfo.setErrorMessage(
				e.getMessage()
			);
			
			operationInfo.setErrorMsg(
				e.getMessage()
			);
			
			operationInfo.setIsSuccess(
				false
			);
			
			processInstanceList.setOperationInfo(operationInfo);
			
			return processInstanceList;
		}
		finally
		{
			if ( client != null )
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		
		return processInstanceList;
	}

	/**
	 * Fetches the details of one process instance by ID and copies counts, flags, timestamps and
	 * state into a details object that carries its own operation info.
	 */
	@Override
	public SAP_ITSAMSWFXINWAProcessInstanceDetails
		RetrieveProcInstDetails(
			String processInstanceID)
	{
		SAP_ITSAMSWFXINWAProcessInstanceDetails processInstanceDetails =
			new SAP_ITSAMSWFXINWAProcessInstanceDetails();
		
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = 
			new SAP_ITSAMSWFXINWAOperationInfo();
		
		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pil_Procinstdetails_Input input =
				new Swf_Xi_Nwa_Pil_Procinstdetails_Input();
			
			// The ID is passed as given; an empty or unknown ID is left for the backend to report
			// in its operation info.
			input.setProcessinstanceid(processInstanceID);
			
			Swf_xi_nwa_pil_PortType portType = 
				new Swf_xi_nwa_pil_PortType();
			
			RFCDestination destination = null;
			
			Context jndiCtx = new InitialContext();
			
			DestinationService destinationService = 
				(DestinationService)jndiCtx.lookup(
					"tc~sec~destinations~service");
			
			if (null == destinationService)
			{
				throw new Exception(
					"Can not get destination service from initial context " +
					"under \"tc~sec~destinations~service\"");
			}

			destination = (RFCDestination)destinationService.getDestination(
				"RFC", destinationName);

			if (null == destination)
			{
				throw new Exception(
					"Can not get RFC destination \"" + destinationName + "\"");
			}
			
			Properties jcoProperties = destination.getJCoProperties();
			
			client = JCO.createClient(jcoProperties);
			
			portType.messageSpecifier.setJcoClient(client);

			client.connect();
			
			Swf_Xi_Nwa_Pil_Procinstdetails_Output output = 
				portType.swf_Xi_Nwa_Pil_Procinstdetails(input);
			
			// A null details part in the reply throws on the first field access below and turns
			// into a failed operation info.
			Swf_Xi_Nwa_ProcinstdetailsType result =
				output.getProcessinstancedetails();
			
			// Count fields arrive as BigDecimal and are narrowed with intValue, which drops any
			// fractional part, for example 3 becomes 3 and 2.7 would become 2; a null count throws
			// and sends the whole call to the catch block.
			processInstanceDetails.setBufferedMessages(
				result.getBufferedmessages().intValue()
			);
			
			processInstanceDetails.setComponent(
				result.getComponent()
			);
			
			processInstanceDetails.setDeadlinesActive(
				result.getDeadlinesactive().intValue()
			);
			
			processInstanceDetails.setDeadlinesReached(
				result.getDeadlinesreached().intValue()
			);
			
			// Flag fields use the "X" rule: only "X" in any case is true.
			processInstanceDetails.setIsPropagatePrincipal(
				"X".equalsIgnoreCase(
					result.getIspropagateprincipal()
				)
			);
			
			processInstanceDetails.setIsSynchronous(
				"X".equalsIgnoreCase(
					result.getIssynchronous()
				)
			);
			
			processInstanceDetails.setParty(
				result.getParty()
			);
			
			processInstanceDetails.setProcessInstanceCreationTsUTC(
				result.getProcessinstancecreationtsutc()
			);
			
			processInstanceDetails.setProcessInstanceEndTsUTC(
				result.getProcessinstanceendtsutc()
			);
			
			processInstanceDetails.setProcessInstanceState(
				result.getProcessinstancestate()
			);
			
			// The task ID is copied as a plain value with no conversion.
			processInstanceDetails.setTaskID(result.getTaskid());
			
			processInstanceDetails.setWaitingForMessages(
				result.getWaitingformessages().intValue()
			);
			
			processInstanceDetails.setWaitingForUserInput(
				result.getWaitingforuserinput().intValue()
			);
			
			// Operation info is read only after every detail field is copied, so a failure while
			// copying replaces it through the catch block, while the fields already copied stay on
			// the returned object.
			operationInfo.setErrorMessage(
				result.getOperationinfo().getErrormsg()
			);
			
			operationInfo.setErrorMsg(
				result.getOperationinfo().getErrormsg()
			);
			
			operationInfo.setIsSuccess(
				"X".equalsIgnoreCase(
					result.getOperationinfo().getIssuccess()
				)
			);
			
			processInstanceDetails.setOperationInfo(operationInfo);
		}
		catch(Exception e)
		{
			// On failure the details object keeps whatever fields were copied before the
			// exception, plus a failed operation info carrying the exception message.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			
			operationInfo.setErrorMessage(
				e.getMessage()
			);
			
			operationInfo.setErrorMsg(
				e.getMessage()
			);
			
			operationInfo.setIsSuccess(false);
			
			processInstanceDetails.setOperationInfo(operationInfo);
			
			return processInstanceDetails;
		}
		finally
		{
			if ( client != null )
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		
		return processInstanceDetails;
	}

	/**
	 * Lists the messages received by one process instance, limited to the given row count,
	 * together with the reply's total message count and operation info.
	 */
	@Override
	public SAP_ITSAMSWFXINWAMessageList
		RetrieveInboundMessageList(
			String processInstanceID,
			int maxRowCount)
	{
		SAP_ITSAMSWFXINWAMessageList messageList =
			new SAP_ITSAMSWFXINWAMessageList();
		
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = 
			new SAP_ITSAMSWFXINWAOperationInfo();
		
		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pil_Inboundmsglist_Input input = 
				new Swf_Xi_Nwa_Pil_Inboundmsglist_Input();
			
			input.setProcessinstanceid(processInstanceID);
			// The row limit is sent as a BigDecimal, for example 20 becomes 20; it limits the rows
			// returned, while the total below comes separately from the reply.
			input.setMaxrowcount(BigDecimal.valueOf(maxRowCount));
			
			Swf_xi_nwa_pil_PortType portType = 
				new Swf_xi_nwa_pil_PortType();
			
			RFCDestination destination = null;
			
			Context jndiCtx = new InitialContext();
			
			DestinationService destinationService = 
				(DestinationService)jndiCtx.lookup(
					"tc~sec~destinations~service");
			
			if (null == destinationService)
			{
				throw new Exception(
					"Can not get destination service from initial context " +
					"under \"tc~sec~destinations~service\"");
			}

			destination = (RFCDestination)destinationService.getDestination(
				"RFC", destinationName);

			if (null == destination)
			{
				throw new Exception(
					"Can not get RFC destination \"" + destinationName + "\"");
			}
			
			Properties jcoProperties = destination.getJCoProperties();
			
			client = JCO.createClient(jcoProperties);
			
			portType.messageSpecifier.setJcoClient(client);

			client.connect();
			
			Swf_Xi_Nwa_Pil_Inboundmsglist_Output output = 
				portType.swf_Xi_Nwa_Pil_Inboundmsglist(input);
			
			// The inbound list part of the reply holds the operation info, the message rows and
			// the total.
			Swf_Xi_Nwa_MessagelistType result =	output.getInboundmessagelist();
			
			operationInfo.setErrorMessage(
				result.getOperationinfo().getErrormsg()
			);
			
			operationInfo.setErrorMsg(
				result.getOperationinfo().getErrormsg()
			);
			
			operationInfo.setIsSuccess(
				"X".equalsIgnoreCase(
					result.getOperationinfo().getIssuccess()
				)
			);
			
			// Attached before the rows are copied, like the list searches, so it is already in
			// place if the mapping below fails.
			messageList.setOperationInfo(operationInfo);
			
			Swf_Xi_Nwa_MessagelistelemType[] messageListArray =	result.getMessagelist();
			
			// A null or empty message array leaves the element array unset; the total below is
			// still copied.
			if (null != messageListArray &&
				messageListArray.length > 0)
			{
				SAP_ITSAMSWFXINWAMessageListElem[] messageListElem =
					new SAP_ITSAMSWFXINWAMessageListElem[
					                                     messageListArray.length];
				
				// Each row becomes one element in reply order, with its ID, timestamp, operation
				// name, pipeline, interface and namespace copied unchanged.
				for (int i=0; i < messageListArray.length; i++)
				{
					messageListElem[i] =
						new SAP_ITSAMSWFXINWAMessageListElem();
					
					messageListElem[i].setMessageID(
						messageListArray[i].getMessageid()
					);
					
					messageListElem[i].setMessageTsUTC(
						messageListArray[i].getMessagetsutc()
					);
					
					messageListElem[i].setOperationName(
						messageListArray[i].getOperationname()
					);
					
					messageListElem[i].setPipeline(
						messageListArray[i].getPipeline()
					);
					
					messageListElem[i].setServiceInterface(
						messageListArray[i].getServiceinterface()
					);
					
					messageListElem[i].setServiceInterfaceNamespace(
						messageListArray[i].getServiceinterfacenamespace()
					);
					
					// The availability flag uses the "X" rule, so only "X" in any case marks a
					// message as unavailable.
					messageListElem[i].setUnavailable(
						"X".equalsIgnoreCase(
							messageListArray[i].getUnavailable()
						)
					);
				}
				
				messageList.setMessageList(messageListElem);				
			}
						
			// When the reply has a total, its BigDecimal is narrowed to an int, for example 12
			// becomes 12; when it has none, null is passed to the setter.
			messageList.setTotalMessages(
				(result.getTotalmessages() != null) ?
					result.getTotalmessages().intValue() : null);
		}
		catch(Exception e)
		{
			// Failure leaves only the operation info on the list, with the exception message in
			// both error fields.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			
			operationInfo.setErrorMessage(
				e.getMessage()
			);
			
			operationInfo.setErrorMsg(
				e.getMessage()
			);
			
			operationInfo.setIsSuccess(
				false
			);
			
			messageList.setOperationInfo(operationInfo);
			
			return messageList;
		}
		finally
		{
			if ( client != null )
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		
		return messageList;
	}

	/**
	 * Mirror of the inbound list for messages sent by the instance: same input fields, same row
	 * mapping and total handling, but it calls the outbound function and reads the outbound part
	 * of the reply.
	 */
	@Override
	public SAP_ITSAMSWFXINWAMessageList
		RetrieveOutboundMessageList(
			String processInstanceID,
			int maxRowCount)
	{
		SAP_ITSAMSWFXINWAMessageList messageList =
			new SAP_ITSAMSWFXINWAMessageList();
		
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = 
			new SAP_ITSAMSWFXINWAOperationInfo();
		
		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pil_Outboundmsglist_Input input =
				new Swf_Xi_Nwa_Pil_Outboundmsglist_Input();
			
			input.setProcessinstanceid(processInstanceID);
			// Same row-limit conversion as the inbound list.
			input.setMaxrowcount(BigDecimal.valueOf(maxRowCount));
			
			Swf_xi_nwa_pil_PortType portType = 
				new Swf_xi_nwa_pil_PortType();
			
			RFCDestination destination = null;
			
			Context jndiCtx = new InitialContext();
			
			DestinationService destinationService = 
				(DestinationService)jndiCtx.lookup(
					"tc~sec~destinations~service");
			
			if (null == destinationService)
			{
				throw new Exception(
					"Can not get destination service from initial context " +
					"under \"tc~sec~destinations~service\"");
			}

			destination = (RFCDestination)destinationService.getDestination(
				"RFC", destinationName);

			if (null == destination)
			{
				throw new Exception(
					"Can not get RFC destination \"" + destinationName + "\"");
			}
			
			Properties jcoProperties = destination.getJCoProperties();
			
			client = JCO.createClient(jcoProperties);
			
			portType.messageSpecifier.setJcoClient(client);

			client.connect();
			
			Swf_Xi_Nwa_Pil_Outboundmsglist_Output output = 
				portType.swf_Xi_Nwa_Pil_Outboundmsglist(input);
			
			// The reply uses the same message-list type as the inbound call, which is why the
			// mapping below matches it field for field.
			Swf_Xi_Nwa_MessagelistType result =	output.getOutboundmessagelist();
			
			operationInfo.setErrorMessage(
				result.getOperationinfo().getErrormsg()
			);
			
			operationInfo.setErrorMsg(
				result.getOperationinfo().getErrormsg()
			);
			
			operationInfo.setIsSuccess(
				"X".equalsIgnoreCase(
					result.getOperationinfo().getIssuccess()
				)
			);
			
			messageList.setOperationInfo(operationInfo);
			
			Swf_Xi_Nwa_MessagelistelemType[] messageListArray =	result.getMessagelist();
			
			if (null != messageListArray &&
				messageListArray.length > 0)
			{
				SAP_ITSAMSWFXINWAMessageListElem[] messageListElem =
					new SAP_ITSAMSWFXINWAMessageListElem[
					                                     messageListArray.length];
				
				for (int i=0; i < messageListArray.length; i++)
				{
					messageListElem[i] =
						new SAP_ITSAMSWFXINWAMessageListElem();
					
					messageListElem[i].setMessageID(
						messageListArray[i].getMessageid()
					);
					
					messageListElem[i].setMessageTsUTC(
						messageListArray[i].getMessagetsutc()
					);
					
					messageListElem[i].setOperationName(
						messageListArray[i].getOperationname()
					);
					
					messageListElem[i].setPipeline(
						messageListArray[i].getPipeline()
					);
					
					messageListElem[i].setServiceInterface(
						messageListArray[i].getServiceinterface()
					);
					
					messageListElem[i].setServiceInterfaceNamespace(
						messageListArray[i].getServiceinterfacenamespace()
					);
					
					messageListElem[i].setUnavailable(
						"X".equalsIgnoreCase(
							messageListArray[i].getUnavailable()
						)
					);
				}
				
				messageList.setMessageList(messageListElem);				
			}
						
			// Same total rule as the inbound list: null when absent, otherwise the narrowed int
			// value.
			messageList.setTotalMessages(
				(result.getTotalmessages() != null) ?
					result.getTotalmessages().intValue() : null);
		}
		catch(Exception e)
		{
			// Same failure handling as the inbound list: the message list keeps only a failed
			// operation info.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			
			operationInfo.setErrorMessage(
				e.getMessage()
			);
			
			operationInfo.setErrorMsg(
				e.getMessage()
			);
			
			operationInfo.setIsSuccess(
				false
			);
			
			messageList.setOperationInfo(operationInfo);
			
			return messageList;
		}
		finally
		{
			if ( client != null )
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		
		return messageList;
	}

	/**
	 * Finds process instances linked to one message ID; the reply and the result have the same
	 * list shape as the base and advanced searches, so the mapping is shared in form.
	 */
	@Override
	public SAP_ITSAMSWFXINWAProcessInstanceList
		RetrieveProcInstMsgIDSearch(
			String messageID)
	{
		SAP_ITSAMSWFXINWAProcessInstanceList processInstanceList = 
			new SAP_ITSAMSWFXINWAProcessInstanceList();
		
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = 
			new SAP_ITSAMSWFXINWAOperationInfo();
		
		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pil_Msgidsearch_Input input = 
				new Swf_Xi_Nwa_Pil_Msgidsearch_Input();
						
			// The message ID is the only input; no row limit is sent for this search.
			input.setMessageid(messageID);
			
			Swf_xi_nwa_pil_PortType portType = 
				new Swf_xi_nwa_pil_PortType();
			
			RFCDestination destination = null;
			
			Context jndiCtx = new InitialContext();
			
			DestinationService destinationService = 
				(DestinationService)jndiCtx.lookup(
					"tc~sec~destinations~service");
			
			if (null == destinationService)
			{
				throw new Exception(
					"Can not get destination service from initial context " +
					"under \"tc~sec~destinations~service\"");
			}

			destination = (RFCDestination)destinationService.getDestination(
				"RFC", destinationName);

			if (null == destination)
			{
				throw new Exception(
					"Can not get RFC destination \"" + destinationName + "\"");
			}
			
			Properties jcoProperties = destination.getJCoProperties();
			
			client = JCO.createClient(jcoProperties);
			
			portType.messageSpecifier.setJcoClient(client);

			client.connect();
			
			Swf_Xi_Nwa_Pil_Msgidsearch_Output output = 
				portType.swf_Xi_Nwa_Pil_Msgidsearch(input);
						
			operationInfo.setErrorMessage(
				output.getProcessinstancelist().getOperationinfo().getErrormsg());
			
			operationInfo.setErrorMsg(
				output.getProcessinstancelist().getOperationinfo().getErrormsg());
			
			operationInfo.setIsSuccess(
				"X".equalsIgnoreCase(
					output.getProcessinstancelist().getOperationinfo().getIssuccess()));
			
			processInstanceList.setOperationInfo(operationInfo);
			
			// Rows are mapped exactly as in the other searches; a null or empty array leaves the
			// element array unset.
			Swf_Xi_Nwa_ProcinstlistelmType[] processInsntanceListArray = 
				output.getProcessinstancelist().getProcessinstancelist();
			
			if (null != processInsntanceListArray &&
				processInsntanceListArray.length > 0)
			{
				SAP_ITSAMSWFXINWAProcessInstanceListElem[] processInstanceListElem =
					new SAP_ITSAMSWFXINWAProcessInstanceListElem[
					                                             processInsntanceListArray.length];
				
				for (int i=0; i < processInsntanceListArray.length; i++)
				{
					processInstanceListElem[i] = 
						new SAP_ITSAMSWFXINWAProcessInstanceListElem();
					
					processInstanceListElem[i].setComponent(
						processInsntanceListArray[i].getComponent()
					);
					
					processInstanceListElem[i].setIsDeadlineActive(
						"X".equalsIgnoreCase(
							processInsntanceListArray[i].getIsdeadlineactive()
						)
					);
					
					processInstanceListElem[i].setIsWaitingForMessages(
						"X".equalsIgnoreCase(
							processInsntanceListArray[i].getIswaitingformessages()
						)
					);
					
					processInstanceListElem[i].setParty(
						processInsntanceListArray[i].getParty()
					);
										
					processInstanceListElem[i].setProcessInstanceCreationTsUTC(
						processInsntanceListArray[i].getProcessinstancecreationtsutc()
					);
					
					processInstanceListElem[i].setProcessInstanceEndTsUTC(
						processInsntanceListArray[i].getProcessinstanceendtsutc()
					);
					
					processInstanceListElem[i].setProcessInstanceID(
						processInsntanceListArray[i].getProcessinstanceid()
					);
					
					processInstanceListElem[i].setProcessInstanceState(
						processInsntanceListArray[i].getProcessinstancestate()
					);
				}
				
				processInstanceList.setProcessInstanceList(processInstanceListElem);
			}
		}
		catch(Exception e)
		{
			// On failure only the operation info is filled, with the exception message in both
			// fields.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			
			operationInfo.setErrorMessage(
				e.getMessage()
			);
			
			operationInfo.setErrorMsg(
				e.getMessage()
			);
			
			operationInfo.setIsSuccess(
				false
			);
			
			processInstanceList.setOperationInfo(operationInfo);
			
			return processInstanceList;
		}
		finally
		{
			if ( client != null )
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		
		return processInstanceList;
	}
	
	/**
	 * Restarts the listed process instances and returns one result entry per entry in the backend
	 * reply. When both username and password are given, they are added to the connection
	 * properties; otherwise the connection uses an assertion ticket. Failures return a one-element
	 * array that holds only a failed operation info.
	 */
	@Override
	public SAP_ITSAMSWFXINWAPIDOperationInfoMap[]
		RestartProcInst(
			String langID,
			String[] processInstanceIDList,
			String username,
			String password)
	{

		// Stays null unless the reply carries entries, so a null or empty reply makes this method
		// return null instead of an empty array.
		SAP_ITSAMSWFXINWAPIDOperationInfoMap[] operationInfoMap = null;
		
		// Used on the failure path; on success it is replaced by a fresh object for each reply
		// entry inside the loop.
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = 
			new SAP_ITSAMSWFXINWAOperationInfo();
		
		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pil_Restartprocinst_Input input = 
				new Swf_Xi_Nwa_Pil_Restartprocinst_Input();
						
			input.setLangid(langID);
			// The language and ID list are passed as given; a null or empty ID list is not checked
			// here.
			input.setProcessinstanceidlist(processInstanceIDList);
			
			Swf_xi_nwa_pil_PortType portType = 
				new Swf_xi_nwa_pil_PortType();
			
			RFCDestination destination = null;
			
			Context jndiCtx = new InitialContext();
			
			DestinationService destinationService = 
				(DestinationService)jndiCtx.lookup(
					"tc~sec~destinations~service");
			
			if (null == destinationService)
			{
				throw new Exception(
					"Can not get destination service from initial context " +
					"under \"tc~sec~destinations~service\"");
			}

			destination = (RFCDestination)destinationService.getDestination(
				"RFC", destinationName);

			if (null == destination)
			{
				throw new Exception(
					"Can not get RFC destination \"" + destinationName + "\"");
			}
			
			Properties jcoProperties = destination.getJCoProperties();
			
			// set auth user before we actually create connection
			
			if ( username != null && password != null )
			{
				// Credentials are used only when both values are non-null; if either one is null,
				// the assertion-ticket branch below runs instead.
				jcoProperties.setProperty(
					"jco.client.user", username);
				
				jcoProperties.setProperty(
					"jco.client.passwd", password);
			}
			else
			{
				// no credentials given: connect with an assertion ticket,
				// reusing the jcoProperties of the actual destination
				
				RFCDestination temporaryDestination = (RFCDestination)
					destinationService.createDestination("RFC");
				
				// Resolves the backend system name in order: the destination's own r3name
				// property, then the SAPSYSTEMNAME system property, then failure. For example, if
				// the destination has no r3name and SAPSYSTEMNAME is set, the system property
				// value is used.
				String r3name = null;
				
				try
				{
					r3name = destination.getDestinationProperties().getProperty("jco.client.r3name");
				}
				catch (Exception ingoreMe)
				{
					// Reached when reading the destination properties throws; the system property
					// is read here, and if it is also missing the null check below reads it again
					// and gets the same result.
					location.logT(Severity.INFO, "Error while retrieving r3name from destination properties; trying to get SAPSYSTEMNAME from system properties");
					
					r3name = System.getProperties().getProperty("SAPSYSTEMNAME");

				}
				
				if (r3name == null)
				{
					location.logT(Severity.INFO, "r3name from destination properties could not be retrieved; trying to get SAPSYSTEMNAME from system properties");

					r3name = System.getProperties().getProperty("SAPSYSTEMNAME");
				}
				
				// This message becomes the error text of the single failed entry returned from the
				// catch block.
				if (r3name == null)
					throw new Exception("SAPSYSTEMNAME_ERROR");
				
				// The resolved name is written into the properties before they are passed to the
				// temporary destination, so the ticket-based configuration carries it.
				jcoProperties.setProperty("jco.client.r3name", r3name);
				
				// The temporary destination is configured for assertion-ticket authentication with
				// a direct connection, and its resulting properties replace the ones used to build
				// the client below.
				temporaryDestination.setJcoProperties("ASSERTION_TICKET", "DIRECT_CONNECTION", jcoProperties);
				jcoProperties = temporaryDestination.getJCoProperties();
				
			}
			
			// The client is built from either the credential-augmented properties or the
			// ticket-based ones, depending on the branch above.
			client = JCO.createClient(jcoProperties);
			
			portType.messageSpecifier.setJcoClient(client);

			client.connect();
			
			Swf_Xi_Nwa_Pil_Restartprocinst_Output output = 
				portType.swf_Xi_Nwa_Pil_Restartprocinst(input);
			
			// Each reply entry pairs a process instance ID with its new status and its own
			// operation info.
			Swf_Xi_Nwa_PidoprninfomapType[] resultArray =
				output.getPidoperationinfomap();
			
			if (null != resultArray &&
				resultArray.length > 0)
			{
				operationInfoMap = 
					new SAP_ITSAMSWFXINWAPIDOperationInfoMap[
					                                         resultArray.length];
				
				// One result entry per reply entry, in reply order; for example 2 reply entries
				// give 2 entries, each with its ID, new status and outcome.
				for (int i=0; i < resultArray.length; i++)
				{
					operationInfoMap[i] =
						new SAP_ITSAMSWFXINWAPIDOperationInfoMap();
					operationInfoMap[i].setNewStatus(
						resultArray[i].getNewstatus()
					);
					
					// A fresh operation info per entry, so entries never share one object and each
					// entry's outcome stays separate.
					operationInfo = 
						new SAP_ITSAMSWFXINWAOperationInfo();
					
					operationInfo.setErrorMessage(
						resultArray[i].getOperationinfo().getErrormsg()
					);
					
					operationInfo.setErrorMsg(
						resultArray[i].getOperationinfo().getErrormsg()
					);
					
					operationInfo.setIsSuccess(
						"X".equalsIgnoreCase(
							resultArray[i].getOperationinfo().getIssuccess()
						)
					);
					
					operationInfoMap[i].setOperationInfo(operationInfo);
					
					operationInfoMap[i].setProcessInstanceID(
						resultArray[i].getProcessinstanceid()
					);
				}
			}
		}
		catch(Exception e)
		{
			// Any failure, including a missing system name or a failed connect, returns a
			// one-element array whose entry carries only the operation info, with no ID or status.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			
			operationInfoMap =
				new SAP_ITSAMSWFXINWAPIDOperationInfoMap[
				                                         1];
			
			operationInfo.setErrorMessage(
				e.getMessage()
			);
			
			operationInfo.setErrorMsg(
				e.getMessage()
			);
			// For JCo exceptions the two fields differ: ErrorMessage takes the message text and
			// ErrorMsg takes the exception key; a group value of 103 overrides ErrorMsg with
			// "AUTHENTICATION_ERROR", so callers can test that field for this text or for
			// "SAPSYSTEMNAME_ERROR".
			if (e instanceof JCO.Exception )
			{
				JCO.Exception jcoException = (JCO.Exception) e;
				operationInfo.setErrorMessage(
					jcoException.getMessage()
				);
				
				operationInfo.setErrorMsg(
					jcoException.getKey()
				);
				
				if ( 103 == jcoException.getGroup() )
				{
					operationInfo.setErrorMsg(
						"AUTHENTICATION_ERROR"
					);
				}
			}
			
			operationInfo.setIsSuccess(
				false
			);
			
			// The only entry in the failure array holds just the failed operation info.
			operationInfoMap[0] =
				new SAP_ITSAMSWFXINWAPIDOperationInfoMap();
			
			operationInfoMap[0].setOperationInfo(
				operationInfo
			);
			
			return operationInfoMap;
		}
		finally
		{
			// Releases the client on every path once it has been created, including when the call
			// fails after connect.
			if ( client != null )
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		
		return operationInfoMap;
	}
		
	/**
	 * Cancels the listed process instances; identical to the restart method in credentials, ticket
	 * fallback, result mapping and failure shape, but it calls the cancel function.
	 */
	@Override
	public SAP_ITSAMSWFXINWAPIDOperationInfoMap[]
		CancelProcInst(
			String langID,
			String[] processInstanceIDList,
			String username,
			String password)
	{

		// Null unless the reply has entries, so an empty reply returns null, as in restart.
		SAP_ITSAMSWFXINWAPIDOperationInfoMap[] operationInfoMap = null;
		
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = 
			new SAP_ITSAMSWFXINWAOperationInfo();
		
		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pil_Cancelprocinst_Input input = 
				new Swf_Xi_Nwa_Pil_Cancelprocinst_Input();
						
			input.setLangid(langID);
			input.setProcessinstanceidlist(processInstanceIDList);
			
			Swf_xi_nwa_pil_PortType portType = 
				new Swf_xi_nwa_pil_PortType();
			
			RFCDestination destination = null;
			
			Context jndiCtx = new InitialContext();
			
			DestinationService destinationService = 
				(DestinationService)jndiCtx.lookup(
					"tc~sec~destinations~service");
			
			if (null == destinationService)
			{
				throw new Exception(
					"Can not get destination service from initial context " +
					"under \"tc~sec~destinations~service\"");
			}

			destination = (RFCDestination)destinationService.getDestination(
				"RFC", destinationName);

			if (null == destination)
			{
				throw new Exception(
					"Can not get RFC destination \"" + destinationName + "\"");
			}
			
			// The same properties are used as in restart: the credential pair or the
			// assertion-ticket configuration is chosen by the null check below.
			Properties jcoProperties = destination.getJCoProperties();
			
			// set auth user before we actually create connection
			
			if ( username != null && password != null )
			{
				jcoProperties.setProperty(
					"jco.client.user", username);
				
				jcoProperties.setProperty(
					"jco.client.passwd", password);
			}
			else
			{
				// no credentials given: connect with an assertion ticket,
				// reusing the jcoProperties of the actual destination
				
				RFCDestination temporaryDestination = (RFCDestination)
					destinationService.createDestination("RFC");
				
				// Same name resolution order as restart: destination r3name, then SAPSYSTEMNAME,
				// otherwise "SAPSYSTEMNAME_ERROR".
				String r3name = null;
				
				try
				{
					r3name = destination.getDestinationProperties().getProperty("jco.client.r3name");
				}
				catch (Exception ingoreMe)
				{
					location.logT(Severity.INFO, "Error while retrieving r3name from destination properties; trying to get SAPSYSTEMNAME from system properties");
					
					r3name = System.getProperties().getProperty("SAPSYSTEMNAME");

				}
				
				if (r3name == null)
				{
					location.logT(Severity.INFO, "r3name from destination properties could not be retrieved; trying to get SAPSYSTEMNAME from system properties");

					r3name = System.getProperties().getProperty("SAPSYSTEMNAME");
				}
				
				if (r3name == null)
					throw new Exception("SAPSYSTEMNAME_ERROR");
				
				jcoProperties.setProperty("jco.client.r3name", r3name);
				
				// The ticket-based properties replace the destination's own properties before the
				// client is created.
				temporaryDestination.setJcoProperties("ASSERTION_TICKET", "DIRECT_CONNECTION", jcoProperties);
				jcoProperties = temporaryDestination.getJCoProperties();
				
			}
			
			client = JCO.createClient(jcoProperties);
			
			portType.messageSpecifier.setJcoClient(client);

			client.connect();
			
			Swf_Xi_Nwa_Pil_Cancelprocinst_Output output = 
				portType.swf_Xi_Nwa_Pil_Cancelprocinst(input);
			
			// Each reply entry carries the instance ID, the status after the cancel and its own
			// operation info.
			Swf_Xi_Nwa_PidoprninfomapType[] resultArray = 
				output.getPidoperationinfomap();
			
			if (null != resultArray &&
				resultArray.length > 0)
			{
				operationInfoMap = 
					new SAP_ITSAMSWFXINWAPIDOperationInfoMap[
					                                         resultArray.length];
				
				// Maps reply entries one to one in order, with a new operation info per entry.
				for (int i=0; i < resultArray.length; i++)
				{
					operationInfoMap[i] =
						new SAP_ITSAMSWFXINWAPIDOperationInfoMap();
					operationInfoMap[i].setNewStatus(
						resultArray[i].getNewstatus()
					);
					
					operationInfo = 
						new SAP_ITSAMSWFXINWAOperationInfo();
					
					operationInfo.setErrorMessage(
						resultArray[i].getOperationinfo().getErrormsg()
					);
					
					operationInfo.setErrorMsg(
						resultArray[i].getOperationinfo().getErrormsg()
					);
					
					operationInfo.setIsSuccess(
						"X".equalsIgnoreCase(
							resultArray[i].getOperationinfo().getIssuccess()
						)
					);
					
					operationInfoMap[i].setOperationInfo(operationInfo);
					
					operationInfoMap[i].setProcessInstanceID(
						resultArray[i].getProcessinstanceid()
					);
				}
			}
		}
		catch(Exception e)
		{
			// On failure, a one-element array with only a failed operation info is returned, as in
			// restart.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			
			operationInfoMap =
				new SAP_ITSAMSWFXINWAPIDOperationInfoMap[
				                                         1];
			
			operationInfo.setErrorMessage(
				e.getMessage()
			);
			
			operationInfo.setErrorMsg(
				e.getMessage()
			);
			// The JCo key goes to ErrorMsg, and group 103 becomes "AUTHENTICATION_ERROR", matching
			// the restart method.
			if (e instanceof JCO.Exception )
			{
				JCO.Exception jcoException = (JCO.Exception) e;
				operationInfo.setErrorMessage(
					jcoException.getMessage()
				);
				
				operationInfo.setErrorMsg(
					jcoException.getKey()
				);
				
				if ( 103 == jcoException.getGroup() )
				{
					operationInfo.setErrorMsg(
						"AUTHENTICATION_ERROR"
					);
				}
			}
			
			operationInfo.setIsSuccess(
				false
			);
			
			operationInfoMap[0] =
				new SAP_ITSAMSWFXINWAPIDOperationInfoMap();
			
			operationInfoMap[0].setOperationInfo(
				operationInfo
			);
			
			return operationInfoMap;
		}
		finally
		{
			if ( client != null )
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		
		return operationInfoMap;
	}

	/**
	 * Reads three yes/no flags for one process instance from the backend; unlike the other calls,
	 * the result has no operation info, so on failure the caller receives the object with its
	 * initial values and the error appears only in the trace.
	 */
	@Override
	public SAP_ITSAMSWFXINWAProcessInstanceTabDetails 
		RetrieveProcInstTabDetails(
			String processInstanceID)
	{
		SAP_ITSAMSWFXINWAProcessInstanceTabDetails processInstanceTabDetails =
			new SAP_ITSAMSWFXINWAProcessInstanceTabDetails();
		
		JCO.Client client = null;
		
		try
		{
			Swf_Xi_Nwa_Pil_Tabdetails_Input input = 
				new Swf_Xi_Nwa_Pil_Tabdetails_Input();
			
			// Only the instance ID is sent; it is passed unchecked.
			input.setProcessinstanceid(processInstanceID);
			
			Swf_xi_nwa_pil_PortType portType = 
				new Swf_xi_nwa_pil_PortType();
			
			RFCDestination destination = null;
			
			Context jndiCtx = new InitialContext();
			
			DestinationService destinationService = 
				(DestinationService)jndiCtx.lookup(
					"tc~sec~destinations~service");
			
			if (null == destinationService)
			{
				throw new Exception(
					"Can not get destination service from initial context " +
					"under \"tc~sec~destinations~service\"");
			}

			destination = (RFCDestination)destinationService.getDestination(
				"RFC", destinationName);

			if (null == destination)
			{
				throw new Exception(
					"Can not get RFC destination \"" + destinationName + "\"");
			}
			
			Properties jcoProperties = destination.getJCoProperties();
			
			client = JCO.createClient(jcoProperties);
			
			portType.messageSpecifier.setJcoClient(client);

			client.connect();
			
			Swf_Xi_Nwa_Pil_Tabdetails_Output output = 
				portType.swf_Xi_Nwa_Pil_Tabdetails(input);
			
			// Each flag is true only when the reply holds "X" in any case; a null value gives
			// false.
			processInstanceTabDetails.setCorrelationInstances(
				"X".equalsIgnoreCase(
					output.getProcinsttabdetails().getCorrelationinstances()
				)
			);
			
			processInstanceTabDetails.setReceivedMessages(
				"X".equalsIgnoreCase(
					output.getProcinsttabdetails().getReceivedmessages()
					)
			);
			
			processInstanceTabDetails.setSentMessages(
				"X".equalsIgnoreCase(
					output.getProcinsttabdetails().getSentmessages()
				)
			);			
		}
		catch(Exception e)
		{
			// The failure is traced only; nothing in the returned object marks it as failed.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			
			return processInstanceTabDetails;
		}
		finally
		{
			if ( client != null )
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		
		return processInstanceTabDetails;
	}
	
	/**
	 * Delegates to the correlation view implementation with the same destination name and null as
	 * its second argument, then converts its correlation-package result into this package's type
	 * of the same simple name by going through CompositeData.
	 */
	@Override
	public SAP_ITSAMSWFXINWACorrInstList RetrieveCorrelationInstances(String processInstanceID)
	{
		// Stays null if any step below throws, so callers receive null on failure rather than an
		// error object.
		SAP_ITSAMSWFXINWACorrInstList result = null;
		
		try
		{
			SAP_ITSAMSWFXINWACorrelationViewDev_Impl mbean = new SAP_ITSAMSWFXINWACorrelationViewDev_Impl(destinationName);
			com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrInstList corrInstList = mbean.RetrieveCorrelationInstances(processInstanceID, null);
			
			// The correlation-side wrapper turns the result into CompositeData, and this package's
			// wrapper rebuilds the local type from it; the two steps must agree on the composite
			// type for the conversion to work.
			CompositeData compositeData = SAP_ITSAMSWFXINWACorrelationViewWrapper.getCDataForSAP_ITSAMSWFXINWACorrInstList(corrInstList);

			result = SAP_ITSAMSWFXINWAProcessInstListWrapper.getSAP_ITSAMSWFXINWACorrInstListForCData(compositeData);
		}
		catch (Exception e)
		{
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}
		
		return
			result;
	}

	/**
	 * Same delegation and CompositeData conversion as the correlation instance method, for the key
	 * fields of one correlation instance within a process instance.
	 */
	@Override
	public SAP_ITSAMSWFXINWACorrKeyList RetrieveCorrInstKeyFields(String processInstanceID,
																String correlationInstanceID)
	{
		// Null on any failure, since the catch block only traces the exception.
		SAP_ITSAMSWFXINWACorrKeyList result = null;
		
		try
		{
			SAP_ITSAMSWFXINWACorrelationViewDev_Impl mbean = new SAP_ITSAMSWFXINWACorrelationViewDev_Impl(destinationName);
			com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrKeyList corrKeyList = mbean.RetrieveCorrInstKeyFields(processInstanceID, correlationInstanceID, null);

			// The result is passed through CompositeData to move it from the correlation package
			// type to the local type of the same simple name.
			CompositeData compositeData = SAP_ITSAMSWFXINWACorrelationViewWrapper.getCDataForSAP_ITSAMSWFXINWACorrKeyList(corrKeyList);

			result = SAP_ITSAMSWFXINWAProcessInstListWrapper.getSAP_ITSAMSWFXINWACorrKeyListForCData(compositeData);
		}
		catch (Exception e)
		{
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
		}
		
		return
			result;
	}
}
