/*
 * Fetches step-tree data for a process instance from a backend system over RFC and returns it in
 * the composite data types. Each operation builds a request, looks up the destination service
 * through JNDI, resolves the RFC destination named at construction, opens a JCo client for it,
 * attaches that client to a new port object and calls the backend function. The client is created,
 * connected, disconnected and released within a single call, so calls share nothing except the
 * destination name. Failures are logged; RetrieveRoughSize then returns null, while
 * RetrieveSubtree reports them in the tree's OperationInfo.
 */
package com.sap.tc.xi.ccbpm.steptree.mbean;

import com.sap.mw.jco.JCO;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.RFCDestination;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.xi.ccbpm.steptree.compositedata.SAP_ITSAMSWFXINWAOperationInfo;
import com.sap.tc.xi.ccbpm.steptree.compositedata.SAP_ITSAMSWFXINWAPIDetailTree;
import com.sap.tc.xi.ccbpm.steptree.compositedata.SAP_ITSAMSWFXINWAPIDetailTreeNode;
import com.sap.tc.xi.ccbpm.steptree.rfc.Swf_Xi_Nwa_PidetailtreenodeType;
import com.sap.tc.xi.ccbpm.steptree.rfc.Swf_Xi_Nwa_Steptree_Rough_Size_Input;
import com.sap.tc.xi.ccbpm.steptree.rfc.Swf_Xi_Nwa_Steptree_Rough_Size_Output;
import com.sap.tc.xi.ccbpm.steptree.rfc.Swf_Xi_Nwa_Steptree_Sub_Tree_Input;
import com.sap.tc.xi.ccbpm.steptree.rfc.Swf_Xi_Nwa_Steptree_Sub_Tree_Output;
import com.sap.tc.xi.ccbpm.steptree.rfc.Swf_xi_nwa_steptree_PortType;

import java.math.BigDecimal;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

public class SAP_ITSAMSWFXINWAPIStepTreeDev_Impl extends SAP_ITSAMSWFXINWAPIStepTree_Impl
{
	/**
	 * Trace location for the error logging in the catch blocks of both operations.
	 */
	private static final com.sap.tc.logging.Location location = 
		com.sap.tc.logging.Location.getLocation(SAP_ITSAMSWFXINWAPIStepTreeDev_Impl.class);

	// Private member variables
	//*************************
	
	// Name of the RFC destination of the backend system.
	private String destinationName;
	
	// constructor
	//************
	public SAP_ITSAMSWFXINWAPIStepTreeDev_Impl(String destinationName)
	{
		// Only stored here; the destination is resolved again on every operation call, so a
		// changed destination configuration takes effect on the next call.
		this.destinationName = destinationName;
	}

	// MBean operations
	//*****************
	
	// MBean operation RetrieveRoughSize
	// Input:
	//      ProcessInstanceID
	//      UserLanguage
	// Output:
	// RoughSize (null on error)
	
	public String RetrieveRoughSize(String processInstanceID, String userLanguage)
	{
		// Stays null unless the backend call completes, so this is what callers receive on any
		// failure.
		String roughSize = null;
		SAP_ITSAMSWFXINWAOperationInfo rsOperationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
		JCO.Client client = null;
		
		try
		{
			// Construct RFC request call from processInstanceID
			Swf_Xi_Nwa_Steptree_Rough_Size_Input rsInput = new Swf_Xi_Nwa_Steptree_Rough_Size_Input();
			// Inputs are copied into the request without validation.
			rsInput.setProcessinstanceid(processInstanceID);
			rsInput.setUserlanguage(userLanguage);

			// Get request port type
			Swf_xi_nwa_steptree_PortType socPort = new Swf_xi_nwa_steptree_PortType();

			// Get destination of backend system
			RFCDestination destination = null;
			Context jndiCtx = new InitialContext();
			// A null lookup result is turned into an exception so that it takes the same logging
			// path as every other failure.
			DestinationService destinationService = (DestinationService) jndiCtx.lookup("tc~sec~destinations~service");
			if (destinationService == null)
			{
				throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
			}
			destination = (RFCDestination) destinationService.getDestination("RFC", destinationName);
			if (destination == null)
			{
				throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
			}

			// create JCO connection for destination
			Properties rfcProps = destination.getJCoProperties();
			// Assigned before connect, so the finally block releases the client even when connect
			// throws.
			client = JCO.createClient(rfcProps);
			// The port object sends its request through this client, so the client must be set
			// before the backend call.
			socPort.messageSpecifier.setJcoClient(client);
			client.connect();

			// call backend
			Swf_Xi_Nwa_Steptree_Rough_Size_Output rsOutput = socPort.swf_Xi_Nwa_Steptree_Rough_Size(rsInput);

			roughSize = rsOutput.getRoughsize();
		}
		catch (Exception exc)
		{
			location.traceThrowableT(Severity.ERROR, exc.getMessage(), exc);
			// Returns null here; the finally block still runs first and disconnects the client.
			return roughSize;
		}
		finally
		{
			if (client != null)
			{
				// Disconnects and then releases the client; this runs on success, after a caught
				// exception, and after the early return in the catch block.
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
	
		return roughSize;
	}
	
	
	// MBean operation RetrieveSubTree returns the detailtree for a given process.
	// Input parameters:
	//    ProcessInstanceID              of a process instance
	//    StepGUID
	//    Depth
	//    UserLanguage	                 language the error messages are displayed in
	// Output Parameters:
	//    See below in code
	//    OperationInfo
	//       ... see Class SAP_ITSAMSWFXINWAOperationInfo
	
	public SAP_ITSAMSWFXINWAPIDetailTree RetrieveSubtree(String processInstanceID, String stepGUID, long depth, String userLanguage)
	{
		// Returned in every case: on success it carries the data, on failure only OperationInfo is
		// set.
		SAP_ITSAMSWFXINWAPIDetailTree rsubOutput = new SAP_ITSAMSWFXINWAPIDetailTree();
		SAP_ITSAMSWFXINWAOperationInfo ropInfo = new SAP_ITSAMSWFXINWAOperationInfo();
		JCO.Client client = null;
		
		try
		{
			// Construct RFC request call from depth, processInstanceID, stepGUID, userLanguage
			Swf_Xi_Nwa_Steptree_Sub_Tree_Input rsubInput = new Swf_Xi_Nwa_Steptree_Sub_Tree_Input();
			// The long depth becomes a BigDecimal with scale zero; for example, 3 becomes 3.
			rsubInput.setDepth(BigDecimal.valueOf(depth));
			rsubInput.setProcessinstanceid(processInstanceID);
			rsubInput.setStepguid(stepGUID);
			rsubInput.setUserlanguage(userLanguage);

			// Get request port type
			Swf_xi_nwa_steptree_PortType socPort = new Swf_xi_nwa_steptree_PortType();

			// Get destination of backend system
			RFCDestination destination = null;
			Context jndiCtx = new InitialContext();
			DestinationService destinationService = (DestinationService) jndiCtx.lookup("tc~sec~destinations~service");
			if (destinationService == null)
			{
				throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
			}
			destination = (RFCDestination) destinationService.getDestination("RFC", destinationName);
			if (destination == null)
			{
				throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
			}

			// create JCO connection for destination
			Properties rfcProps = destination.getJCoProperties();
			client = JCO.createClient(rfcProps);
			socPort.messageSpecifier.setJcoClient(client);
			client.connect();

			// call backend
			Swf_Xi_Nwa_Steptree_Sub_Tree_Output rsubOutput2 = socPort.swf_Xi_Nwa_Steptree_Sub_Tree(rsubInput);
			
			// set error info
			ropInfo.setErrorMessage(rsubOutput2.getPistepsubtree().getOperationinfo().getErrormsg());
			// ErrorMsg and ErrorMessage carry the same backend text, so readers of either field
			// get it.
			ropInfo.setErrorMsg(rsubOutput2.getPistepsubtree().getOperationinfo().getErrormsg());
			// equalsIgnoreCase makes both X and x count as success; any other value, including
			// null, gives false.
			boolean success = "X".equalsIgnoreCase(rsubOutput2.getPistepsubtree().getOperationinfo().getIssuccess()); 	// an "X" means success 
			ropInfo.setIsSuccess(success);
			// OperationInfo is attached before the nodes are converted, so a later exception
			// overwrites its fields with the exception's message.
			rsubOutput.setOperationInfo(ropInfo);
			
			// Retrieve array of step tree nodes and convert it to detailTreeNode
			Swf_Xi_Nwa_PidetailtreenodeType[] stepSubTreeArray = rsubOutput2.getPistepsubtree().getPisteptree();
			// With no nodes, PIStepTree stays null while OperationInfo still reports the backend
			// result.
			if (stepSubTreeArray != null && stepSubTreeArray.length > 0)
			{
				// Assign attributes 1by1
				SAP_ITSAMSWFXINWAPIDetailTreeNode[] detailTreeNode = new SAP_ITSAMSWFXINWAPIDetailTreeNode[stepSubTreeArray.length];
				// Copies the nodes one by one in backend order; for example, three backend entries
				// give a three-element array at the same indexes.
				for (int i = 0; i < detailTreeNode.length; i++)
				{
					detailTreeNode[i] = new SAP_ITSAMSWFXINWAPIDetailTreeNode();
					detailTreeNode[i].setError(stepSubTreeArray[i].getError());
					detailTreeNode[i].setParentStepGUID(stepSubTreeArray[i].getParentstepguid());
					detailTreeNode[i].setStepCreationTsUTC(stepSubTreeArray[i].getStepcreationtsutc());
					detailTreeNode[i].setStepExecutionTime(stepSubTreeArray[i].getStepexecutiontime());
					detailTreeNode[i].setStepGUID(stepSubTreeArray[i].getStepguid());
					detailTreeNode[i].setStepID(stepSubTreeArray[i].getStepid());
					detailTreeNode[i].setStepName(stepSubTreeArray[i].getStepname());
					detailTreeNode[i].setStepStatus(stepSubTreeArray[i].getStepstatus());
					detailTreeNode[i].setStepType(stepSubTreeArray[i].getSteptype());
				}
				// Set all the way up to PIStepTree
				rsubOutput.setPIStepTree(detailTreeNode);
			}
		}
		catch (Exception exc)
		{
			// Any exception lands here, including one raised by a missing part of the backend
			// reply.
			location.traceThrowableT(Severity.ERROR, exc.getMessage(), exc);
			ropInfo.setErrorMessage(exc.getMessage()); 		
			ropInfo.setErrorMsg(exc.getMessage());				
			boolean success = false;
			ropInfo.setIsSuccess(success);
			rsubOutput.setOperationInfo(ropInfo);
			// PIStepTree stays unset, because it is only assigned after the whole loop completes.
			return rsubOutput;
		}
		finally
		{
			if (client != null)
			{
				client.disconnect();
				JCO.releaseClient(client);
			}
		}
		
		return rsubOutput;
	}
}
