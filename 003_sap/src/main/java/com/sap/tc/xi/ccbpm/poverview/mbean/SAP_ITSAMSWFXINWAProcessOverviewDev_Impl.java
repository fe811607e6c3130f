/*
 * Fetches process-overview data from a remote system over RFC through five retrieval operations
 * that share one pattern. Each operation copies its arguments into a generated input object. It
 * finds the destination service through JNDI, resolves the RFC destination named at construction,
 * and opens a JCo client bound to a fresh port object. It then calls one remote function and maps
 * the output onto composite data objects. Outcome is reported through an operation-info object
 * rather than by throwing: any Exception is traced and turned into a failed result. The client is
 * released in a finally block, and the only state kept between calls is the destination name.
 */
package com.sap.tc.xi.ccbpm.poverview.mbean;

import com.sap.mw.jco.JCO;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.RFCDestination;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAMsgFigures;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAMsgPkgFigures;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAOperationInfo;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAProcessDetails;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAProcessFilter;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAProcessList;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAProcessListElem;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAProcessTypeMessageList;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAProcessTypeMessageListElem;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Msg_FiguresType;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Msgpkg_FiguresType;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Messagefigures_Input;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Messagefigures_Output;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Messages_Input;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Messages_Output;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Msgpkgfigures_Input;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Msgpkgfigures_Output;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Processdetails_Input;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Processdetails_Output;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Processlist_Input;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_Pov_Processlist_Output;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcessdetailsType;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcessfilterType;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcesslistelemType;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_Xi_Nwa_ProcmsglistelemType;
import com.sap.tc.xi.ccbpm.poverview.rfc.Swf_xi_nwa_pov_PortType;

import java.math.BigDecimal;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Class implementing the MBean interface for the process overview functions based on RFC
 * 
 */
public class SAP_ITSAMSWFXINWAProcessOverviewDev_Impl
	extends
		com.sap.tc.xi.ccbpm.poverview.mbean.SAP_ITSAMSWFXINWAProcessOverview_Impl
{

	/**
	 * Used only by the catch blocks of the retrieval methods, which trace every caught exception
	 * here at ERROR severity with its stack.
	 */
	private static final Location location =
		Location.getLocation(SAP_ITSAMSWFXINWAProcessOverviewDev_Impl.class);

	/**
	 * Set once by the constructor and read on every call, so each retrieval resolves the
	 * destination afresh under type "RFC". If no destination exists under this name, every call
	 * returns a failed operation info carrying the "Can not get RFC destination" message.
	 */
	private String destinationName;

	/**
	 * Creates the implementation for the given RFC destination name
	 */
	public SAP_ITSAMSWFXINWAProcessOverviewDev_Impl(String destinationName)
	{
		super();
		// The name is stored without any check; a bad name only shows up later, as a failure
		// result from each retrieval call.
		this.destinationName = destinationName;
	}

	/**
	 * Builds the result and its operation info before the try, so the catch block always has an
	 * object to mark as failed and return instead of propagating the exception.
	 */
	public SAP_ITSAMSWFXINWAProcessList RetrieveProcessList(
		SAP_ITSAMSWFXINWAProcessFilter processFilter)
	{
		SAP_ITSAMSWFXINWAProcessList processList = null;
		processList = new SAP_ITSAMSWFXINWAProcessList();
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = null;
		operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
		JCO.Client client = null;
		try
		{
			Swf_Xi_Nwa_Pov_Processlist_Input input = null;
			input = new Swf_Xi_Nwa_Pov_Processlist_Input();
			Swf_Xi_Nwa_ProcessfilterType processfilterType = null;
			processfilterType = new Swf_Xi_Nwa_ProcessfilterType();
			// The four filter fields are copied one to one. A null processFilter throws
			// NullPointerException here, which the catch turns into a failed result before any
			// connection is made.
			processfilterType.setComponent(processFilter.getComponent());
			processfilterType.setFromutc(processFilter.getFromUTC());
			processfilterType.setPartner(processFilter.getPartner());
			processfilterType.setUntilutc(processFilter.getUntilUTC());
			input.setProcessfilter(processfilterType);
			Swf_xi_nwa_pov_PortType portType = null;
            portType = new Swf_xi_nwa_pov_PortType();
			//-----
			//RFC
			//-----
			RFCDestination    destination = null;
			// A new JNDI context and lookup happen on every call; no service or destination is
			// cached between calls.
			Context jndiCtx = new InitialContext();
			DestinationService destinationService = (DestinationService)jndiCtx.lookup("tc~sec~destinations~service");
			// A missing service is turned into an ordinary Exception so that it reaches the same
			// catch block and yields a failure result rather than a later NullPointerException.
			if ( destinationService == null  )
	        {
	            throw new Exception("Can not get destination service from initial context under \"" + "tc~sec~destinations~service" + "\"");
	        }			
			// The destination is fetched by type "RFC" and cast to RFCDestination, so a
			// destination of another kind under this name fails with a ClassCastException, which
			// is caught like any other error.
			destination = (RFCDestination)destinationService.getDestination("RFC", destinationName);
            if (destination == null) {
                throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
            }        
            Properties jcoProperties = destination.getJCoProperties();
            // The client is assigned to the outer variable before connect(), so the finally block
            // still releases it when the connect or the remote call fails.
            client = JCO.createClient(jcoProperties);
			// The client must be attached to the port object before the remote call; because the
			// port is created per call, clients are never shared between invocations.
			portType.messageSpecifier.setJcoClient(client);
			client.connect();
			//---------------------------------------------------------------------------
			//
			//		Get PROCESSLIST via RFC
			//
			//---------------------------------------------------------------------------
			Swf_Xi_Nwa_Pov_Processlist_Output output;
			// Any JCo or communication error raised by the remote call propagates into the catch
			// block below.
			output = portType.swf_Xi_Nwa_Pov_Processlist(input);
			//-----
			//Output parameter 1: portal specific operation info, info about success of the operation 
			//-----
			operationInfo.setErrorMessage(output.getProcesslist().getOperationinfo().getErrormsg());
			// Both error-message setters receive the same text, so callers reading either property
			// see the same value.
			operationInfo.setErrorMsg(output.getProcesslist().getOperationinfo().getErrormsg());
			// The remote flag counts as true only when it equals "X" ignoring case. For example
			// "X" or "x" gives true, while "", " " or null give false, because equalsIgnoreCase
			// returns false for a null argument.
			operationInfo.setIsSuccess("X".equalsIgnoreCase(output.getProcesslist().getOperationinfo().getIssuccess()));
			processList.setOperationInfo(operationInfo);
			//-----
			//Output parameter 2: packaging activated globally?  
			//-----
			processList.setPackagingActiveGlobally("X".equalsIgnoreCase(output.getProcesslist().getPackagingactiveglobally()));
			//-----
			//Output parameter 3: list of available processes
			//-----
			Swf_Xi_Nwa_ProcesslistelemType[] processListArray = output.getProcesslist().getProcesslist();
			// When the remote list is null or empty, setProcessList is never called, and the
			// result carries only the operation info and the packaging flag.
			if ((processListArray != null) && (processListArray.length > 0))
			{
				SAP_ITSAMSWFXINWAProcessListElem[] processListElem = null;
				processListElem = new SAP_ITSAMSWFXINWAProcessListElem[processListArray.length];
				for (int i=0; i<processListElem.length; i++)
				{
					processListElem[i] = new SAP_ITSAMSWFXINWAProcessListElem();
					// Each count is narrowed with intValue(). A null count in any row throws a
					// NullPointerException, which abandons all rows built so far and replaces the
					// already set success flag with a failure.
					processListElem[i].setCancelled(processListArray[i].getCancelled().intValue());
					processListElem[i].setCompleted(processListArray[i].getCompleted().intValue());
					processListElem[i].setComponent(processListArray[i].getComponent());
					processListElem[i].setError(processListArray[i].getError().intValue());
					processListElem[i].setInstancesCreated(processListArray[i].getInstancescreated().intValue());
					processListElem[i].setPartner(processListArray[i].getPartner());
					processListElem[i].setStarted(processListArray[i].getStarted().intValue());
					processListElem[i].setTask(processListArray[i].getTask());
				}
				processList.setProcessList(processListElem);
			}
		}
		catch (Exception e)
		{
			// The catch overwrites whatever operation info the remote side already supplied, so a
			// partly mapped result is always reported as failed, with the exception message as its
			// error text.
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			operationInfo.setErrorMessage(e.getMessage());
			operationInfo.setErrorMsg(e.getMessage());
			operationInfo.setIsSuccess(false);
			processList.setOperationInfo(operationInfo);
			// Returning here still runs the finally block first, so the client is disconnected
			// before the failure result reaches the caller.
			return processList;
		}
		finally
		{
			// The client is null only when the failure happened before createClient, such as a
			// missing service or destination, or a null filter. Otherwise it is disconnected and
			// then released, in that order.
			if ( client != null)
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		return processList;
	}

	/**
	 * Sends the task identifier unchanged and maps namespace, repository name and software
	 * component from the returned details. Here the operation info is read from inside the details
	 * structure rather than from the top-level output.
	 */
	public SAP_ITSAMSWFXINWAProcessDetails RetrieveProcessDetails(String task)
	{
		SAP_ITSAMSWFXINWAProcessDetails processDetails = null;
		processDetails = new SAP_ITSAMSWFXINWAProcessDetails();
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = null;
		operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
		JCO.Client client = null;
		try
		{
			Swf_Xi_Nwa_Pov_Processdetails_Input input = null;
			input = new Swf_Xi_Nwa_Pov_Processdetails_Input();
			input.setTask(task);
			Swf_xi_nwa_pov_PortType portType = null;
            portType = new Swf_xi_nwa_pov_PortType();
			//-----
			//RFC
			//-----
			RFCDestination    destination = null;
			Context jndiCtx = new InitialContext();
			DestinationService destinationService = (DestinationService)jndiCtx.lookup("tc~sec~destinations~service");
			if ( destinationService == null  )
	        {
	            throw new Exception("Can not get destination service from initial context under \"" + "tc~sec~destinations~service" + "\"");
	        }			
			destination = (RFCDestination)destinationService.getDestination("RFC", destinationName);
            if (destination == null) {
                throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
            }        
            Properties jcoProperties = destination.getJCoProperties();
            client = JCO.createClient(jcoProperties);
			portType.messageSpecifier.setJcoClient(client);
			client.connect();
			//---------------------------------------------------------------------------
			//
			//		Get PROCESSDETAILS via RFC
			//
			//---------------------------------------------------------------------------
			Swf_Xi_Nwa_Pov_Processdetails_Output output = null;
			output = portType.swf_Xi_Nwa_Pov_Processdetails(input);
			//-----
			//Output parameter 1: process details returned
			//-----
			Swf_Xi_Nwa_ProcessdetailsType result = null;
			// If the remote side returns no details structure, the next line throws
			// NullPointerException and the method returns a failed result.
			result = output.getProcessdetails();
			processDetails.setNamespace(result.getNamespace());
			processDetails.setRepositoryName(result.getRepositoryname());
			processDetails.setSoftwareComponent(result.getSoftwarecomponent());
			// Success and error text come from the details structure itself, so they are set only
			// after the three descriptive fields have been copied.
			operationInfo.setErrorMessage(result.getOperationinfo().getErrormsg());
			operationInfo.setErrorMsg(result.getOperationinfo().getErrormsg());
			operationInfo.setIsSuccess("X".equalsIgnoreCase(result.getOperationinfo().getIssuccess()));
			processDetails.setOperationInfo(operationInfo);
		}
		catch (Exception e)
		{
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			operationInfo.setErrorMessage(e.getMessage());
			operationInfo.setErrorMsg(e.getMessage());
			operationInfo.setIsSuccess(false);
			processDetails.setOperationInfo(operationInfo);
			return processDetails;
		}
		finally
		{
			if ( client != null)
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		return processDetails;
	}

	/**
	 * Uses the same filter mapping as RetrieveProcessList, plus a count telling the remote
	 * function how many messages to use for the latency average. The result holds six integer
	 * counters, an average latency and the operation info.
	 */
	public SAP_ITSAMSWFXINWAMsgFigures RetrieveMessageFigures(
		SAP_ITSAMSWFXINWAProcessFilter processFilter,
		int messagesForLatencyCalculation)
	{
		SAP_ITSAMSWFXINWAMsgFigures messageFigures = null;
		messageFigures = new SAP_ITSAMSWFXINWAMsgFigures();
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = null;
		operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
		JCO.Client client = null;
		try
		{
			Swf_Xi_Nwa_Pov_Messagefigures_Input input = null;
			input = new Swf_Xi_Nwa_Pov_Messagefigures_Input();
			Swf_Xi_Nwa_ProcessfilterType processfilterType = null;
			processfilterType = new Swf_Xi_Nwa_ProcessfilterType();
			processfilterType.setComponent(processFilter.getComponent());
			processfilterType.setFromutc(processFilter.getFromUTC());
			processfilterType.setPartner(processFilter.getPartner());
			processfilterType.setUntilutc(processFilter.getUntilUTC());
			input.setProcessfilter(processfilterType);
			BigDecimal messagesForLatencyCalculation_bd = null;
			// The int is converted exactly, with scale 0: for example 50 becomes BigDecimal 50.
			// Negative or zero values are passed on unchanged, without any check here.
			messagesForLatencyCalculation_bd = BigDecimal.valueOf(messagesForLatencyCalculation);
			input.setMessagesforlatencycalculation(messagesForLatencyCalculation_bd);
			Swf_xi_nwa_pov_PortType portType = null;
            portType = new Swf_xi_nwa_pov_PortType();
			//-----
			//RFC
			//-----
			RFCDestination    destination = null;
			Context jndiCtx = new InitialContext();
			DestinationService destinationService = (DestinationService)jndiCtx.lookup("tc~sec~destinations~service");
			if ( destinationService == null  )
	        {
	            throw new Exception("Can not get destination service from initial context under \"" + "tc~sec~destinations~service" + "\"");
	        }			
			destination = (RFCDestination)destinationService.getDestination("RFC", destinationName);
            if (destination == null) {
                throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
            }        
            Properties jcoProperties = destination.getJCoProperties();
            client = JCO.createClient(jcoProperties);
			portType.messageSpecifier.setJcoClient(client);
			client.connect();
			//---------------------------------------------------------------------------
			//
			//		Get MESSAGEFIGURES via RFC
			//
			//---------------------------------------------------------------------------
			Swf_Xi_Nwa_Pov_Messagefigures_Output output = null;
			output = portType.swf_Xi_Nwa_Pov_Messagefigures(input);
			//-----
			//Output parameter 1: message figures returned
			//-----
			Swf_Xi_Nwa_Msg_FiguresType result = null;
			result = output.getMessagefiguredetails();
			// The average latency is narrowed to float, so digits beyond float precision are
			// dropped. For example 1.23456789 is stored as about 1.2345679.
			messageFigures.setAvgMessagesLatency((float)(result.getAvgmessageslatency()));
			// Each counter is narrowed with intValue(); a null counter throws NullPointerException
			// and turns the whole call into a failure.
			messageFigures.setMessagesCanceled(result.getMessagescanceled().intValue());
			messageFigures.setMessagesDelivered(result.getMessagesdelivered().intValue());
			messageFigures.setMessagesIncoming(result.getMessagesincoming().intValue());
			messageFigures.setMessagesInError(result.getMessagesinerror().intValue());
			messageFigures.setMessagesInProcess(result.getMessagesinprocess().intValue());
			messageFigures.setMessagesLocked(result.getMessageslocked().intValue());
			// Operation info is read from the figures structure, after the counters, so a failure
			// while mapping a counter never leaves success set to true.
			operationInfo.setErrorMessage(result.getOperationinfo().getErrormsg());
			operationInfo.setErrorMsg(result.getOperationinfo().getErrormsg());
			operationInfo.setIsSuccess("X".equalsIgnoreCase(result.getOperationinfo().getIssuccess()));
			messageFigures.setOperationInfo(operationInfo);
		}
		catch (Exception e)
		{
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			operationInfo.setErrorMessage(e.getMessage());
			operationInfo.setErrorMsg(e.getMessage());
			operationInfo.setIsSuccess(false);
			messageFigures.setOperationInfo(operationInfo);
			return messageFigures;
		}
		finally
		{
			if ( client != null)
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		return messageFigures;
	}

	/**
	 * Retrieves a list of messages matching the filter, capped by maxRowCount. Each remote row is
	 * mapped onto a list element, with three single-character flags converted to booleans.
	 */
	public SAP_ITSAMSWFXINWAProcessTypeMessageList RetrieveMessages(
		SAP_ITSAMSWFXINWAProcessFilter processFilter,
		int maxRowCount)
	{
		SAP_ITSAMSWFXINWAProcessTypeMessageList messageList = null;
		messageList = new SAP_ITSAMSWFXINWAProcessTypeMessageList();
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = null;
		operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
		JCO.Client client = null;
		try
		{
			Swf_Xi_Nwa_Pov_Messages_Input input = null;
			input = new Swf_Xi_Nwa_Pov_Messages_Input();
			Swf_Xi_Nwa_ProcessfilterType processfilterType = null;
			processfilterType = new Swf_Xi_Nwa_ProcessfilterType();
			processfilterType.setComponent(processFilter.getComponent());
			processfilterType.setFromutc(processFilter.getFromUTC());
			processfilterType.setPartner(processFilter.getPartner());
			processfilterType.setUntilutc(processFilter.getUntilUTC());
			BigDecimal maxRowCount_bd = null;
			// The row limit is passed as an exact BigDecimal, for example 100 becomes 100. The
			// limit is applied only by the remote function, not by the loop below.
			maxRowCount_bd = BigDecimal.valueOf(maxRowCount);
			input.setMaxrowcount(maxRowCount_bd);
			// The filter is attached after the row limit; the order does not matter, since both
			// are set before the remote call.
			input.setProcessfilter(processfilterType);
			Swf_xi_nwa_pov_PortType portType = null;
            portType = new Swf_xi_nwa_pov_PortType();
			//-----
			//RFC
			//-----
			RFCDestination    destination = null;
			Context jndiCtx = new InitialContext();
			DestinationService destinationService = (DestinationService)jndiCtx.lookup("tc~sec~destinations~service");
			if ( destinationService == null  )
	        {
	            throw new Exception("Can not get destination service from initial context under \"" + "tc~sec~destinations~service" + "\"");
	        }			
			destination = (RFCDestination)destinationService.getDestination("RFC", destinationName);
            if (destination == null) {
                throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
            }        
            Properties jcoProperties = destination.getJCoProperties();
            client = JCO.createClient(jcoProperties);
			portType.messageSpecifier.setJcoClient(client);
			client.connect();
			//---------------------------------------------------------------------------
			//
			//		Get MESSAGES via RFC
			//
			//---------------------------------------------------------------------------
			Swf_Xi_Nwa_Pov_Messages_Output output = null;
			output = portType.swf_Xi_Nwa_Pov_Messages(input);
			//-----
			//Output parameter 1: portal specific operation info about success of the operation
			//-----
			operationInfo.setErrorMessage(output.getMessagelist().getOperationinfo().getErrormsg());
			operationInfo.setErrorMsg(output.getMessagelist().getOperationinfo().getErrormsg());
			operationInfo.setIsSuccess("X".equalsIgnoreCase(output.getMessagelist().getOperationinfo().getIssuccess()));
			messageList.setOperationInfo(operationInfo);
			//-----
			//Output parameter 2: list of filtered messages
			//-----
			Swf_Xi_Nwa_ProcmsglistelemType[] msgListArray = output.getMessagelist().getMessagelist();
			// A null or empty remote list leaves setMessageList uncalled, so the result then
			// carries only the operation info.
			if ((msgListArray != null) && (msgListArray.length > 0))
			{
				SAP_ITSAMSWFXINWAProcessTypeMessageListElem[] messageListElem = null;
				messageListElem = new SAP_ITSAMSWFXINWAProcessTypeMessageListElem[msgListArray.length];
				for(int i=0; i<messageListElem.length; i++)
				{
					messageListElem[i] = new SAP_ITSAMSWFXINWAProcessTypeMessageListElem();
					messageListElem[i].setDeliveryModeSetting(msgListArray[i].getDeliverymodesetting());
					messageListElem[i].setMessageID(msgListArray[i].getMessageid());
					// Both timestamps are copied exactly as returned, with no parsing or time-zone
					// conversion.
					messageListElem[i].setMsgDeliveredTsUTC(msgListArray[i].getMsgdeliveredtsutc());
					messageListElem[i].setMsgReceivedTsUTC(msgListArray[i].getMsgreceivedtsutc());
					// Each flag becomes true only for "X" in either case; for example "x" gives
					// true, while "" or null give false.
					messageListElem[i].setMsgUnavailable("X".equalsIgnoreCase(msgListArray[i].getMsgunavailable()));
					messageListElem[i].setPackagingActiveSetting("X".equalsIgnoreCase(msgListArray[i].getPackagingactivesetting()));
					messageListElem[i].setPipeline(msgListArray[i].getPipeline());
					// The remaining string fields are copied verbatim, so any value the remote
					// side returns reaches the caller unchanged.
					messageListElem[i].setPIRelation(msgListArray[i].getPirelation());
					messageListElem[i].setPrincipalPropagationStatus(msgListArray[i].getPrincipalpropagationstatus());
					messageListElem[i].setProcessInstanceID(msgListArray[i].getProcessinstanceid());
					messageListElem[i].setQueueAssignmentSetting(msgListArray[i].getQueueassignmentsetting());
					messageListElem[i].setStatus(msgListArray[i].getStatus());
				}	//end for				
				messageList.setMessageList(messageListElem);
			}
		}
		catch (Exception e)
		{
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			operationInfo.setErrorMessage(e.getMessage());
			operationInfo.setErrorMsg(e.getMessage());
			operationInfo.setIsSuccess(false);
			messageList.setOperationInfo(operationInfo);
			return messageList;
		}
		finally
		{
			if ( client != null)
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		return messageList;
	}

	/**
	 * Follows the same filter mapping and connection steps, with a count for the package average.
	 * It maps one average and four package counters plus the operation info.
	 */
	public SAP_ITSAMSWFXINWAMsgPkgFigures RetrieveMsgPkgFigures(
		SAP_ITSAMSWFXINWAProcessFilter processFilter,
		int messagesForAvgCalculation)
	{
		SAP_ITSAMSWFXINWAMsgPkgFigures messagePackageFigures = null;
		messagePackageFigures = new SAP_ITSAMSWFXINWAMsgPkgFigures();
		SAP_ITSAMSWFXINWAOperationInfo operationInfo = null;
		operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
		JCO.Client client = null;
		try
		{
			Swf_Xi_Nwa_Pov_Msgpkgfigures_Input input = null;
			input = new Swf_Xi_Nwa_Pov_Msgpkgfigures_Input();
			Swf_Xi_Nwa_ProcessfilterType processfilterType = null;
			processfilterType = new Swf_Xi_Nwa_ProcessfilterType();
			processfilterType.setComponent(processFilter.getComponent());
			processfilterType.setFromutc(processFilter.getFromUTC());
			processfilterType.setPartner(processFilter.getPartner());
			processfilterType.setUntilutc(processFilter.getUntilUTC());
			input.setProcessfilter(processfilterType);
			BigDecimal messagesForAvgCalculation_bd = null;
			// The int is converted exactly, for example 20 becomes BigDecimal 20, and is passed on
			// without a range check.
			messagesForAvgCalculation_bd = BigDecimal.valueOf(messagesForAvgCalculation);
			input.setMessagesforavgcalculation(messagesForAvgCalculation_bd);
			Swf_xi_nwa_pov_PortType portType = null;
            portType = new Swf_xi_nwa_pov_PortType();
			//-----
			//RFC
			//-----
			RFCDestination    destination = null;
			Context jndiCtx = new InitialContext();
			DestinationService destinationService = (DestinationService)jndiCtx.lookup("tc~sec~destinations~service");
			if ( destinationService == null  )
	        {
	            throw new Exception("Can not get destination service from initial context under \"" + "tc~sec~destinations~service" + "\"");
	        }			
			destination = (RFCDestination)destinationService.getDestination("RFC", destinationName);
            if (destination == null) {
                throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
            }        
            Properties jcoProperties = destination.getJCoProperties();
            client = JCO.createClient(jcoProperties);
			portType.messageSpecifier.setJcoClient(client);
			client.connect();
			//---------------------------------------------------------------------------
			//
			//		Get MSGPKGFIGURES via RFC
			//
			//---------------------------------------------------------------------------
			Swf_Xi_Nwa_Pov_Msgpkgfigures_Output output = null;
			output = portType.swf_Xi_Nwa_Pov_Msgpkgfigures(input);
			//-----
			//Output parameter 1: message package figures
			//-----
			Swf_Xi_Nwa_Msgpkg_FiguresType result = null;
			result = output.getMsgpkgfiguredetails();
			// The average is narrowed to float and loses any digits beyond float precision; the
			// four counters below are narrowed with intValue().
			messagePackageFigures.setAvgNumberMsgPkgs((float)(result.getAvgnumbermsgpkgs()));
			messagePackageFigures.setMsgPkgsInProcess(result.getMsgpkgsinprocess().intValue());
			messagePackageFigures.setMsgPkgsPartiallyProcessed(result.getMsgpkgspartiallyprocessed().intValue());
			messagePackageFigures.setMsgPkgsProcessed(result.getMsgpkgsprocessed().intValue());
			messagePackageFigures.setMsgPkgsTotal(result.getMsgpkgstotal().intValue());
			// A null operation-info structure throws NullPointerException here, after the figures
			// were already set, and the catch then marks the partly filled result as failed.
			operationInfo.setErrorMessage(result.getOperationinfo().getErrormsg());
			operationInfo.setErrorMsg(result.getOperationinfo().getErrormsg());
			operationInfo.setIsSuccess("X".equalsIgnoreCase(result.getOperationinfo().getIssuccess()));
			messagePackageFigures.setOperationInfo(operationInfo);
		}
		catch (Exception e)
		{
			location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			operationInfo.setErrorMessage(e.getMessage());
			operationInfo.setErrorMsg(e.getMessage());
			operationInfo.setIsSuccess(false);
			messagePackageFigures.setOperationInfo(operationInfo);
			return messagePackageFigures;
		}
		finally
		{
			// As in the other methods, the client is released only if it was created; a failure
			// before createClient leaves nothing to close.
			if ( client != null)
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		return messagePackageFigures;
	}

}
