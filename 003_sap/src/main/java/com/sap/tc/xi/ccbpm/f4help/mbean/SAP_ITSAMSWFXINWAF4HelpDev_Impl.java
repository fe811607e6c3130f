/*
 * Fetches value lists from a remote function module over RFC and wraps each one in the composite
 * result type that the management interface expects. Each of the five Retrieve methods repeats the
 * same steps: look up the destination service through JNDI, get the named RFC destination, build a
 * JCo client from its properties, attach the client to a new port type, connect, call the function
 * and copy the returned list. The result carries operation info built from the remote success flag
 * and error text. Any exception is traced and turned into a failed operation info instead of being
 * thrown, so each Retrieve method returns a non-null object. All other attributes and operations
 * come unchanged from the base implementation.
 */
package com.sap.tc.xi.ccbpm.f4help.mbean;

import com.sap.mw.jco.JCO;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.RFCDestination;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAAgentList;
import com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAComponentList;
import com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAExceptionList;
import com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAOperationInfo;
import com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAPartyList;
import com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAServiceIntfDetail;
import com.sap.tc.xi.ccbpm.f4help.compositedata.SAP_ITSAMSWFXINWAServiceIntfDetailList;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_AgentlistType;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_ComponentlistType;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_ExceptionlistType;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Agents_Input;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Agents_Output;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Components_Input;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Components_Output;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Exceptions_Input;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Exceptions_Output;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Parties_Input;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Parties_Output;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Svcintfdetail_Input;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_F4_Svcintfdetail_Output;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_PartylistType;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_ServintfdetlistType;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_Xi_Nwa_SrvintfdetailType;
import com.sap.tc.xi.ccbpm.f4help.rfc.Swf_xi_nwa_f4_PortType;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

public class SAP_ITSAMSWFXINWAF4HelpDev_Impl
	extends SAP_ITSAMSWFXINWAF4Help_Impl
{
  /**
   * Every Retrieve method traces its caught exceptions here at ERROR severity, with the full
   * stack.
   */
  private static final Location location = Location.getLocation(SAP_ITSAMSWFXINWAF4HelpDev_Impl.class);
  
  /**
   * Set once by the constructor and resolved again on each call, because no destination or client
   * is cached between calls.
   */
  private String destinationName;
  
  /**
   * The name is not checked here; an unknown name only shows up later, when a Retrieve call
   * reports it in its operation info.
   */
  public SAP_ITSAMSWFXINWAF4HelpDev_Impl(String destinationName)
  {
    this.destinationName = destinationName;
  }
  
  /**
   * On success the party array and the remote operation info are both filled in. On failure the
   * array is left unset, and the operation info carries the exception message with isSuccess
   * false.
   */
  public SAP_ITSAMSWFXINWAPartyList RetrieveParties()
  {
    SAP_ITSAMSWFXINWAPartyList partyList = new SAP_ITSAMSWFXINWAPartyList();
    SAP_ITSAMSWFXINWAOperationInfo operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
    // Declared outside the try so that the finally block can release it; it stays null if a
    // failure happens before createClient, and the cleanup is then skipped.
    JCO.Client client = null;
    try
    {
      // The party lookup sends this input without setting any field on it.
      Swf_Xi_Nwa_F4_Parties_Input input = new Swf_Xi_Nwa_F4_Parties_Input();
      Swf_xi_nwa_f4_PortType portType = new Swf_xi_nwa_f4_PortType();
      
      RFCDestination destination = null;
      Context jndiCtx = new InitialContext();
      // The cast assumes the object bound under this JNDI name is a DestinationService; if it is
      // not, the resulting ClassCastException is caught below like any other failure.
      DestinationService destinationService = (DestinationService)jndiCtx.lookup("tc~sec~destinations~service");
      // Throwing a plain Exception sends control into the catch, so the caller gets this text as
      // the error message.
      if (destinationService == null) {
        throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
      }
      destination = 
      
        (RFCDestination)destinationService.getDestination("RFC", destinationName);
      if (destination == null) {
        throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
      }
      // The client is configured only from the destination's JCo properties.
      Properties jcoProperties = destination.getJCoProperties();
      
      client = JCO.createClient(jcoProperties);
      // The client is attached to the port type and connected before the remote call, because the
      // call runs over this client.
      portType.messageSpecifier.setJcoClient(client);
      client.connect();
      Swf_Xi_Nwa_F4_Parties_Output output = portType.swf_Xi_Nwa_F4_Parties(input);
      
      Swf_Xi_Nwa_PartylistType result = output.getPartylist();
      // The array may contain null entries, so the next call replaces them in place before the
      // list is returned.
      partyList.setPartyList(result.getPartylist());			
      replaceNullsWithEmptyStringsWorakaroundingJCOSerializationOfEmptyDatabaseStructuresAsNull(partyList.getPartyList());
      
      // The same remote error text goes into both error fields, so readers of either field see the
      // same message.
      operationInfo.setErrorMessage(result.getOperationinfo().getErrormsg());
      operationInfo.setErrorMsg(result.getOperationinfo().getErrormsg());
      // The flag counts as success only for "X" or "x"; any other value, including blank or null,
      // gives false, since equalsIgnoreCase returns false for null.
      operationInfo.setIsSuccess("X".equalsIgnoreCase(result.getOperationinfo().getIssuccess()));
      partyList.setOperationInfo(operationInfo);
    }
    catch (Exception e)
    {
      // The message may be null for exceptions created without one, and it is then stored as null
      // in both error fields.
      location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
      operationInfo.setErrorMessage(e.getMessage());
      operationInfo.setErrorMsg(e.getMessage());
      operationInfo.setIsSuccess(false);
      partyList.setOperationInfo(operationInfo);
    }
    finally
    {
      // Runs on success and on failure, so each client created in this call is disconnected and
      // released exactly once.
      if (client != null)
      {
        client.disconnect();
        JCO.releaseClient(client);
      }
    }
    return partyList;
  }
  
  /**
   * Follows the same steps as RetrieveParties, but puts the party name into the input to narrow
   * the component list.
   */
  public SAP_ITSAMSWFXINWAComponentList RetrieveComponents(String partyName)
  {
    SAP_ITSAMSWFXINWAComponentList componentList = new SAP_ITSAMSWFXINWAComponentList();
    SAP_ITSAMSWFXINWAOperationInfo operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
    JCO.Client client = null;
    try
    {
      Swf_Xi_Nwa_F4_Components_Input input = new Swf_Xi_Nwa_F4_Components_Input();
      // The party name is passed through unchanged; a null or empty value is not checked here, and
      // the remote side decides what it matches.
      input.setPartyname(partyName);
      
      Swf_xi_nwa_f4_PortType portType = new Swf_xi_nwa_f4_PortType();
      
      RFCDestination destination = null;
      Context jndiCtx = new InitialContext();
      DestinationService destinationService = (DestinationService)jndiCtx.lookup("tc~sec~destinations~service");
      if (destinationService == null) {
        throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
      }
      destination = 
      
        (RFCDestination)destinationService.getDestination("RFC", destinationName);
      if (destination == null) {
        throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
      }
      Properties jcoProperties = destination.getJCoProperties();
      
      client = JCO.createClient(jcoProperties);
      portType.messageSpecifier.setJcoClient(client);
      client.connect();
      Swf_Xi_Nwa_F4_Components_Output output = portType.swf_Xi_Nwa_F4_Components(input);
      
      Swf_Xi_Nwa_ComponentlistType result = output.getComponentlist();
      componentList.setComponentList(result.getComponentlist());
      
      replaceNullsWithEmptyStringsWorakaroundingJCOSerializationOfEmptyDatabaseStructuresAsNull(componentList.getComponentList());
      
      operationInfo.setErrorMessage(result.getOperationinfo().getErrormsg());
      operationInfo.setErrorMsg(result.getOperationinfo().getErrormsg());
      operationInfo.setIsSuccess("X".equalsIgnoreCase(result.getOperationinfo().getIssuccess()));
      componentList.setOperationInfo(operationInfo);
    }
    catch (Exception e)
    {
      location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
      operationInfo.setErrorMessage(e.getMessage());
      operationInfo.setErrorMsg(e.getMessage());
      operationInfo.setIsSuccess(false);
      componentList.setOperationInfo(operationInfo);
    }
    finally
    {
      if (client != null)
      {
        client.disconnect();
        JCO.releaseClient(client);
      }
    }
    return componentList;
  }
  
  /**
   * Follows the same steps, with the process instance ID as the only input; it returns the agent
   * names as a string array with nulls replaced.
   */
  public SAP_ITSAMSWFXINWAAgentList RetrieveAgents(String processInstanceID)
  {
    SAP_ITSAMSWFXINWAAgentList agentList = new SAP_ITSAMSWFXINWAAgentList();
    SAP_ITSAMSWFXINWAOperationInfo operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
    JCO.Client client = null;
    try
    {
      Swf_Xi_Nwa_F4_Agents_Input input = new Swf_Xi_Nwa_F4_Agents_Input();
      input.setProcessinstanceid(processInstanceID);
      
      Swf_xi_nwa_f4_PortType portType = new Swf_xi_nwa_f4_PortType();
      
      RFCDestination destination = null;
      Context jndiCtx = new InitialContext();
      DestinationService destinationService = (DestinationService)jndiCtx.lookup("tc~sec~destinations~service");
      if (destinationService == null) {
        throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
      }
      destination = 
      
        (RFCDestination)destinationService.getDestination("RFC", destinationName);
      if (destination == null) {
        throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
      }
      Properties jcoProperties = destination.getJCoProperties();
      
      client = JCO.createClient(jcoProperties);
      portType.messageSpecifier.setJcoClient(client);
      client.connect();
      Swf_Xi_Nwa_F4_Agents_Output output = portType.swf_Xi_Nwa_F4_Agents(input);
      
      Swf_Xi_Nwa_AgentlistType result = output.getAgentlist();
      agentList.setAgentList(result.getAgentlist());
      replaceNullsWithEmptyStringsWorakaroundingJCOSerializationOfEmptyDatabaseStructuresAsNull(agentList.getAgentList());
      
      operationInfo.setErrorMessage(result.getOperationinfo().getErrormsg());
      operationInfo.setErrorMsg(result.getOperationinfo().getErrormsg());
      operationInfo.setIsSuccess("X".equalsIgnoreCase(result.getOperationinfo().getIssuccess()));
      agentList.setOperationInfo(operationInfo);
    }
    catch (Exception e)
    {
      location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
      operationInfo.setErrorMessage(e.getMessage());
      operationInfo.setErrorMsg(e.getMessage());
      operationInfo.setIsSuccess(false);
      agentList.setOperationInfo(operationInfo);
    }
    finally
    {
      if (client != null)
      {
        client.disconnect();
        JCO.releaseClient(client);
      }
    }
    return agentList;
  }
  
  /**
   * Follows the same steps, with the process instance ID as input, and returns the exception names
   * as a string array with nulls replaced.
   */
  public SAP_ITSAMSWFXINWAExceptionList RetrieveExceptions(String processInstanceID)
  {
    SAP_ITSAMSWFXINWAExceptionList exceptionList = new SAP_ITSAMSWFXINWAExceptionList();
    SAP_ITSAMSWFXINWAOperationInfo operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
    JCO.Client client = null;
    try
    {
      Swf_Xi_Nwa_F4_Exceptions_Input input = new Swf_Xi_Nwa_F4_Exceptions_Input();
      input.setProcessinstanceid(processInstanceID);
      
      Swf_xi_nwa_f4_PortType portType = new Swf_xi_nwa_f4_PortType();
      
      RFCDestination destination = null;
      Context jndiCtx = new InitialContext();
      DestinationService destinationService = (DestinationService)jndiCtx.lookup("tc~sec~destinations~service");
      if (destinationService == null) {
        throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
      }
      destination = 
      
        (RFCDestination)destinationService.getDestination("RFC", destinationName);
      if (destination == null) {
        throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
      }
      Properties jcoProperties = destination.getJCoProperties();
      
      client = JCO.createClient(jcoProperties);
      portType.messageSpecifier.setJcoClient(client);
      client.connect();
      Swf_Xi_Nwa_F4_Exceptions_Output output = portType.swf_Xi_Nwa_F4_Exceptions(input);
      
      Swf_Xi_Nwa_ExceptionlistType result = output.getExceptionlist();
      exceptionList.setExceptionList(result.getExceptionlist());
      replaceNullsWithEmptyStringsWorakaroundingJCOSerializationOfEmptyDatabaseStructuresAsNull(exceptionList.getExceptionList());
      
      operationInfo.setErrorMessage(result.getOperationinfo().getErrormsg());
      operationInfo.setErrorMsg(result.getOperationinfo().getErrormsg());
      operationInfo.setIsSuccess("X".equalsIgnoreCase(result.getOperationinfo().getIssuccess()));
      exceptionList.setOperationInfo(operationInfo);
    }
    catch (Exception e)
    {
      location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
      operationInfo.setErrorMessage(e.getMessage());
      operationInfo.setErrorMsg(e.getMessage());
      operationInfo.setIsSuccess(false);
      exceptionList.setOperationInfo(operationInfo);
    }
    finally
    {
      if (client != null)
      {
        client.disconnect();
        JCO.releaseClient(client);
      }
    }
    return exceptionList;
  }
  
  /**
   * Differs from the other Retrieve methods because each remote record has three fields; the
   * records are copied one by one into new composite records instead of being stored as a flat
   * string array.
   */
  public SAP_ITSAMSWFXINWAServiceIntfDetailList RetrieveServiceInterfaceDetails(String processInstanceID)
  {
    SAP_ITSAMSWFXINWAServiceIntfDetailList serviceInterfaceDetailList = new SAP_ITSAMSWFXINWAServiceIntfDetailList();
    SAP_ITSAMSWFXINWAOperationInfo operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
    JCO.Client client = null;
    try
    {
      Swf_Xi_Nwa_F4_Svcintfdetail_Input input = new Swf_Xi_Nwa_F4_Svcintfdetail_Input();
      input.setProcessinstanceid(processInstanceID);
      
      Swf_xi_nwa_f4_PortType portType = new Swf_xi_nwa_f4_PortType();
      
      RFCDestination destination = null;
      Context jndiCtx = new InitialContext();
      DestinationService destinationService = (DestinationService)jndiCtx.lookup("tc~sec~destinations~service");
      if (destinationService == null) {
        throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
      }
      destination = 
      
        (RFCDestination)destinationService.getDestination("RFC", destinationName);
      if (destination == null) {
        throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
      }
      Properties jcoProperties = destination.getJCoProperties();
      
      client = JCO.createClient(jcoProperties);
      portType.messageSpecifier.setJcoClient(client);
      client.connect();
      Swf_Xi_Nwa_F4_Svcintfdetail_Output output = portType.swf_Xi_Nwa_F4_Svcintfdetail(input);
      
      Swf_Xi_Nwa_ServintfdetlistType result = output.getServiceintfdetaillist();        
      Swf_Xi_Nwa_SrvintfdetailType[] resultArray = result.getServiceintfdetaillist();
      // If the remote list is null, the detail list is left unset, but the operation info is still
      // copied below.
      if (resultArray != null)
      {
        // The output array has the same length as the remote array; for two remote records whose
        // namespace is null, this gives two records whose namespace is "".
        SAP_ITSAMSWFXINWAServiceIntfDetail[] serviceIntfDetailList = new SAP_ITSAMSWFXINWAServiceIntfDetail[resultArray.length];
        for (int i = 0; i < serviceIntfDetailList.length; i++)
        {
          serviceIntfDetailList[i] = new SAP_ITSAMSWFXINWAServiceIntfDetail();
          serviceIntfDetailList[i].setOperation(resultArray[i].getOperation());
          // Each field is read back through its getter after it is set, and a null is replaced by
          // "", so no record in the result holds a null field.
          if (serviceIntfDetailList[i].getOperation() == null) {
            serviceIntfDetailList[i].setOperation("");
          }
          serviceIntfDetailList[i].setServiceInterfaceName(resultArray[i].getServiceinterfacename());
          if (serviceIntfDetailList[i].getServiceInterfaceName() == null) {
            serviceIntfDetailList[i].setServiceInterfaceName("");
          }
          serviceIntfDetailList[i].setServiceInterfaceNamespace(resultArray[i].getServiceinterfacenamespace());
          if (serviceIntfDetailList[i].getServiceInterfaceNamespace() == null) {
            serviceIntfDetailList[i].setServiceInterfaceNamespace("");
          }
        }
        serviceInterfaceDetailList.setServiceIntfDetailList(serviceIntfDetailList);
      }
      // This copies the operation info the same way as the other methods; it is reached even when
      // the record array was null.
      operationInfo.setErrorMessage(result.getOperationinfo().getErrormsg());
      operationInfo.setErrorMsg(result.getOperationinfo().getErrormsg());
      operationInfo.setIsSuccess("X".equalsIgnoreCase(result.getOperationinfo().getIssuccess()));
      serviceInterfaceDetailList.setOperationInfo(operationInfo);
    }
    catch (Exception e)
    {
      location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
      operationInfo.setErrorMessage(e.getMessage());
      operationInfo.setErrorMsg(e.getMessage());
      operationInfo.setIsSuccess(false);
      serviceInterfaceDetailList.setOperationInfo(operationInfo);
    }
    finally
    {
      if (client != null)
      {
        client.disconnect();
        JCO.releaseClient(client);
      }
    }
    return serviceInterfaceDetailList;
  }
  
  /**
   * Changes the given array in place: for example, {"A", null, "B"} becomes {"A", "", "B"}. A null
   * array is left as it is.
   */
  private void replaceNullsWithEmptyStringsWorakaroundingJCOSerializationOfEmptyDatabaseStructuresAsNull(String[] array)
  {
    if (array != null) {
      for (int i = 0; i < array.length; i++) {
        if (array[i] == null) {
          array[i] = "";
        }
      }
    }
  }
}
