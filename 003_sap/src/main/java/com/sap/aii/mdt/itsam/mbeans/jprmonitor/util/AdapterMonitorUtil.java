/*
 * Converts the adapter framework's monitoring data into arrays of composite-data beans for the
 * management layer. One method walks the monitor's cluster status tree, from node to client to
 * adapter status, copying names and stringified statuses level by level. The other lists every
 * supported adapter and, for those that are also registered, pulls per-node process status and its
 * items from the admin manager. Both build a fresh result on each call from singleton managers and
 * keep no state between calls. Both report checked failures by printing the stack trace rather
 * than throwing, so callers can receive null or partly filled results.
 */
package com.sap.aii.mdt.itsam.mbeans.jprmonitor.util;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.administration.monitoring.ClusterAdapterProcessStatus;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterRegistry;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.administration.monitoring.ProcessStatusSet;
import com.sap.aii.af.service.monitor.api.AdapterStatusData;
import com.sap.aii.af.service.monitor.api.MonitorException;
import com.sap.aii.af.service.monitor.api.MonitorManager;
import com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata.SAP_ITSAMXIAdapterOperationResult;
import com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata.SAP_ITSAMXIAdapterProcessData;
import com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata.SAP_ITSAMXIAdapterStatusData;
import com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata.SAP_ITSAMXIClientStatus;
import com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata.SAP_ITSAMXIClusterNodeStatus;
import com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata.SAP_ITSAMXIClusterProcessData;
import com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata.SAP_ITSAMXIProcessingItemData;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AdapterMonitorUtil {
	
	public AdapterMonitorUtil(){


	}
	
	
	/**
	 * The result mirrors the monitor's tree one to one: for 2 nodes with 3 clients each, the array
	 * has 2 entries and each holds a 3-entry client array. If a MonitorException is thrown, the
	 * trace is printed and the method returns what it had built. That is null when the failure
	 * came before the node array was allocated, and otherwise the array with the unfilled node
	 * slots left null.
	 */
	public SAP_ITSAMXIClusterNodeStatus[]  retrieveAllAdapters(){
		SAP_ITSAMXIClusterNodeStatus[] modelClusterNodeStatus = null;
		MonitorManager manager = MonitorManager.getInstance();
		try {	
		com.sap.aii.af.service.monitor.api.ClusterNodeStatus[]  clusterNodeStatus = manager.getClusterStatus();
		modelClusterNodeStatus = new SAP_ITSAMXIClusterNodeStatus[clusterNodeStatus.length];
		
		for (int i = 0; i < clusterNodeStatus.length; i++){
			modelClusterNodeStatus[i] = new SAP_ITSAMXIClusterNodeStatus();
			modelClusterNodeStatus[i].setNodeName(clusterNodeStatus[i].getNodeName());
			
			com.sap.aii.af.service.monitor.api.ClientStatus[] clientStatus = clusterNodeStatus[i].getClientStatus();
			SAP_ITSAMXIClientStatus[] modelClientStatus = new SAP_ITSAMXIClientStatus[clientStatus.length];
			
			for (int j = 0; j < clientStatus.length; j++){
				modelClientStatus[j] =  new SAP_ITSAMXIClientStatus();
				
				// Statuses are passed on as their toString text, and the registration flag as
				// "true" or "false", so the client composite data holds only strings.
				modelClientStatus[j].setGeneralStatus(clientStatus[j].getGeneralStatus().toString());
				modelClientStatus[j].setName(clientStatus[j].getName());
				modelClientStatus[j].setNamespace(clientStatus[j].getNamespace());
				modelClientStatus[j].setRegistered(new Boolean(clientStatus[j].wasRegistered()).toString());
				
				AdapterStatusData[] adapterStatusData = clientStatus[j].getStatusData();
				SAP_ITSAMXIAdapterStatusData[] modelAdapterStatusData = new SAP_ITSAMXIAdapterStatusData[adapterStatusData.length];
				
				for (int k = 0; k < adapterStatusData.length; k++){
					modelAdapterStatusData[k] = new SAP_ITSAMXIAdapterStatusData();
					
					modelAdapterStatusData[k].setName(adapterStatusData[k].getName());
					modelAdapterStatusData[k].setStatus(adapterStatusData[k].getStatus().toString());
					modelAdapterStatusData[k].setTextData(adapterStatusData[k].getText());
						
				}
				
				modelClientStatus[j].setAdapterStatusData(modelAdapterStatusData);
		
			}
			
			// The client array is attached only after all of its entries, and their adapter status
			// arrays, are filled.
			modelClusterNodeStatus[i].setClientStatus(modelClientStatus);
			
			// Every node that gets this far is marked with the literal TRUE and SUCCESS; a node
			// whose conversion threw never reaches this line.
			SAP_ITSAMXIAdapterOperationResult opResult =  new SAP_ITSAMXIAdapterOperationResult();
			opResult.setIsSuccess("TRUE");
			opResult.setOperationText("SUCCESS");
			modelClusterNodeStatus[i].setAdapterOperationResult(opResult);
			
		}
		
		}
		catch(MonitorException e){
			e.printStackTrace();
		}
		return modelClusterNodeStatus;
		
	}
	
	
	/**
	 * Produces one entry per supported adapter in registry order, and registration decides how
	 * much of each entry is filled. For example, with 3 supported adapters of which 2 are
	 * registered, the result has 3 entries. The unregistered one carries ERROR in its admin
	 * status, node number, error flag and processing status.
	 */
	public SAP_ITSAMXIAdapterProcessData[] retrieveAdapterAdminData(){
		
        SAP_ITSAMXIAdapterProcessData[] modelProcessData = null;
		MonitoringAdapterAdminManagerFactory  adapterAdminManagerFactory = MonitoringAdapterAdminManagerFactory.getInstance();
		MonitoringAdapterRegistry adminAdapterRegistry = adapterAdminManagerFactory.getMonitoringAdapterRegistry();
		MonitoringAdapterAdminManager adapterAdminManager = adapterAdminManagerFactory.getMonitoringAdapterAdminManager();
		Adapter[] supportedAdapters = adminAdapterRegistry.getSupportedAdapters();
		Adapter registeredAdapters[] =adminAdapterRegistry.getRegistetredAdapters();
		// A list view of the registered adapters so membership can be tested; contains relies on
		// the Adapter equals method to match a supported adapter against a registered one.
		List registeredList = Arrays.asList(registeredAdapters);
		
		modelProcessData = new SAP_ITSAMXIAdapterProcessData[supportedAdapters.length];
        for (int i = 0; i < supportedAdapters.length; i++){
        	modelProcessData[i] = new SAP_ITSAMXIAdapterProcessData();
        	
        	modelProcessData[i].setAdapterType(supportedAdapters[i].getAdapterName());
        	modelProcessData[i].setNamespace(supportedAdapters[i].getAdapterNamespace());
        	
        //If the adapter is registered, gather the status information    	
        if (registeredList.contains(supportedAdapters[i])){    
                modelProcessData[i].setAdminStatus("Registered");
                
                int regIndex = registeredList.indexOf(supportedAdapters[i]);
                Adapter regAdminAdapter =(Adapter)registeredList.get(regIndex);
        
                try {
                	
        			 // Queried by the supported adapter's namespace and name, with the JVM default
        			 // locale.
        			 ClusterAdapterProcessStatus clusterAdapterProcessStatus = adapterAdminManager.getClusterAdapterProcessStatus(supportedAdapters[i].getAdapterNamespace(), supportedAdapters[i].getAdapterName(), Locale.getDefault());
        			   
        			 // A null status is not treated as an exception: the entry is flagged with
        			 // IsError TRUE and gets no node count, processing status or node list.
        			 if (clusterAdapterProcessStatus != null){
        		   	 
        		    	  modelProcessData[i].setIsError("FALSE");
        		    	   
        		    	  //Get the number of nodes in the cluster
        		    	   int numNodes = clusterAdapterProcessStatus.getNodeCount();
        		    	   // The node count is stored as text, so 2 becomes "2", and the same
        		    	   // number sizes the per-node array below.
        		    	   modelProcessData[i].setClusterNodeNumber(new Integer(numNodes).toString());
        		    	   modelProcessData[i].setProcessingStatus("SUCCESS");
        		    	   
        		    	   SAP_ITSAMXIClusterProcessData[] modelClusterProcessData = new SAP_ITSAMXIClusterProcessData[numNodes];
        		    	   
        		    	  //Loop through the cluster, retrieving processing status information for each node 
        		    	   for (int j = 0; j < modelClusterProcessData.length; j++){
        		    		   modelClusterProcessData[j] = new SAP_ITSAMXIClusterProcessData();
        		    		   // Nodes are addressed by index, from 0 to the node count minus one,
        		    		   // and each node's name becomes its cluster id.
        		    		   modelClusterProcessData[j].setClusterID(clusterAdapterProcessStatus.getNodeName(j));
        		    		   
                               ProcessStatusSet procSet = clusterAdapterProcessStatus.getNodeAdapterProcessStatus(j);
        		    		   SAP_ITSAMXIProcessingItemData[] modelProcData  = new SAP_ITSAMXIProcessingItemData[procSet.size()];
        		    		   
                          //Loop through the individual processing items, and retrieve processing status for each item
        		    	   for (int k = 0; k < procSet.size(); k++){
        		    		   ProcessStatus procStatus = procSet.getProcessStatus(k);
        		    		   modelProcData[k] = new SAP_ITSAMXIProcessingItemData();
        		    		   // Each item repeats its node's name as its cluster id.
        		    		   modelProcData[k].setClusterId(modelClusterProcessData[j].getClusterID());
        		    		   modelProcData[k].setMessage(procStatus.getMessage());
        		    		   modelProcData[k].setStatus(procStatus.getState().toString());
        		    		   // State and timestamp are stored as their toString text.
        		    		   modelProcData[k].setTimestamp(procStatus.getTimestamp().toString());
        		    		   
        		    		   
        		    	   }
        		    	   
        		    	   modelClusterProcessData[j].setProcessingItemList(modelProcData);
        		    	   
        		    	   }
        		    	   
        		    	   modelProcessData[i].setClusterProcessContainerList(modelClusterProcessData);
        			   }
        			   
        			   else{
        				   modelProcessData[i].setIsError("TRUE");
        			   }
        		   	 
				} 
                
                catch (AdminException e) {
					// An AdminException only prints the trace. The entry keeps its type, namespace
					// and Registered status plus any fields set before the failure, and the loop
					// moves on to the next adapter.
					e.printStackTrace();
				}
        }	
        	 
        	
        	else{    
        		// Unregistered adapters get the text ERROR in all four status fields, including
        		// the error flag that registered adapters set to TRUE or FALSE.
        		modelProcessData[i].setAdminStatus("ERROR");
	            modelProcessData[i].setClusterNodeNumber("ERROR");
                modelProcessData[i].setIsError("ERROR");
                modelProcessData[i].setProcessingStatus("ERROR");    				

        		
        	}
        	 
         }
        
        // When this line is reached, the array has exactly one non-null entry per supported
        // adapter.
        return modelProcessData;
		  
	}
	

}
