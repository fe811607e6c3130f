/*
 * Implements the adapter service contract, and its getters do not read the instance fields. The
 * three state getters answer with the interface constants. The two retrieve operations each create
 * a fresh AdapterMonitorUtil and return its result unchanged, so every call queries the monitoring
 * layer anew and nothing is cached between calls.
 */
package com.sap.aii.mdt.itsam.mbeans.jprmonitor.mbeans;

import com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata.SAP_ITSAMXIAdapterProcessData;
import com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata.SAP_ITSAMXIClusterNodeStatus;
import com.sap.aii.mdt.itsam.mbeans.jprmonitor.util.AdapterMonitorUtil;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMXIAdapterService_Impl implements SAP_ITSAMXIAdapterService{

	private String SystemCreationClassName = null;
	private String SystemName  = null;
	private String CreationClassName  = null;
	private String Name  = null;
	private String PrimaryOwnerName  = null;
	private String PrimaryOwnerContact  = null;
	private String StartMode = null;
	private boolean Started  = false;
	private short EnabledState = 0;
	private String OtherEnabledState  = null;
	private short RequestedState = 0;
	private short EnabledDefault = 0;
	private Date TimeOfLastStateChange = null;
	private Date InstallDate  = null;
	private String Status  = null;
	private short[] OperationalStatus = null;
	private String[] StatusDescriptions  = null;
	private String Caption  = null;
	private String Description  = null;
	private String ElementName  = null;
	
	public String getSystemCreationClassName(){
		
		return null;
		
	}

	public String getSystemName(){
		
		return null;
		
	}

	public String getCreationClassName(){
		
		return null;
		
	}
	
	public String getName(){
		
		return null;
		
	}
	
	
	public String getPrimaryOwnerName(){
		
	return null;
	
	}
    
    public void setPrimaryOwnerName(String primaryOwnerName){
		
	 
	
	}
	
	public String getPrimaryOwnerContact(){
		
		return null;
		
		}
	    
	 public void setPrimaryOwnerContact(String primaryOwnerContact){
			
		 
			
			}	 
			
			
     public String getStartMode(){
			
				return null;
				
			}
     
     public boolean getStarted(){
  			
			 return false;
			
		}
     
     public short getEnabledState(){
  			
			 // Answers 5 from ENABLEDSTATE on every call, independent of any field.
			 return ENABLEDSTATE;
			
		}
     
     public String getOtherEnabledState(){
  			
  		return null;
  		
  	}
     
     public short getRequestedState(){
 			
		 // Answers 5 from REQUESTEDSTATE on every call, whatever was passed to RequestStateChange.
		 return REQUESTEDSTATE;
		
	}
     
	 public short getEnabledDefault(){
			
		    // Answers 2 from ENABLEDDEFAULT on every call.
		    return ENABLEDDEFAULT;
			}

	public void setEnabledDefault(short enabledDefault){
		
 
		
		}
    
	public Date getTimeOfLastStateChange(){
		
		    return null;
		}
	
    public Date getInstallDate(){
	
		return null;
		
    }
    
 public String getStatus(){
	  			
			return null;
			
		}
 
 public short[] getOperationalStatus(){
	  			
			return null;
			
		}
 
 public String[] getStatusDescriptions(){
	  			
			return null;
			
		}
 
 public String getCaption(){
	  			
			return null;
			
		}
 
 public String getDescription(){
	  			
			return null;
			
		}
 
 
 public String getElementName(){
	  			
			return null;
			
		}
 
 public SAP_ITSAMXIClusterNodeStatus[] retrieveAllAdapters(){
	  			
	 // A new helper is made per call, and the helper keeps no fields, so each result reflects the
	 // monitor state at the moment of the call; a null or partly filled array from the helper is
	 // passed straight through.
	 AdapterMonitorUtil adapterMonitorUtil = new AdapterMonitorUtil();
	 return adapterMonitorUtil.retrieveAllAdapters();
 }
 
 public SAP_ITSAMXIAdapterProcessData[] retrieveAdapterAdminData(){
     // Delegates the same way, returning the helper's array of one entry per supported adapter,
     // including any entries left partly filled after the helper logged an admin failure.
     AdapterMonitorUtil adapterMonitorUtil = new AdapterMonitorUtil();
     return adapterMonitorUtil.retrieveAdapterAdminData();
}
 
 
 public void StartService(){
	  			
			
			
		}
 
 
 public void StopService(){
	  			
			
			
		}

 public ObjectName RequestStateChange(short requestedState, Date timeoutPeriod ){
	  			
			return null;
			
		}
}
