/*
 * Answers the two correlation queries of the management interface by calling a remote function
 * module over JCo and turning its output into the composite data classes. Each call looks up the
 * destination service in JNDI and resolves the RFC destination named in the constructor. It then
 * opens a new JCo client, runs the port type call, and disconnects and releases the client in a
 * finally block. Neither query lets an Exception escape: a failure is traced and returned as an
 * OperationInfo with IsSuccess false and the exception message. All other interface methods are
 * inherited unchanged from the base class.
 */
package com.sap.tc.xi.ccbpm.corr.mbean;

import com.sap.mw.jco.JCO;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.RFCDestination;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrInstList;
import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrInstListElem;
import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrKeyList;
import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrKeyListElem;
import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWAOperationInfo;
import com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_CorrinstlistelemType;
import com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_CorrkeylistelemType;
import com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_Crl_Instances_Input;
import com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_Crl_Instances_Output;
import com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_Crl_Instkeyfields_Input;
import com.sap.tc.xi.ccbpm.corr.rfc.Swf_Xi_Nwa_Crl_Instkeyfields_Output;
import com.sap.tc.xi.ccbpm.corr.rfc.Swf_xi_nwa_crl_PortType;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * This class defines the development implementation of the management interface for a XI CCBPM correlation view.
 *
 */

public class SAP_ITSAMSWFXINWACorrelationViewDev_Impl extends SAP_ITSAMSWFXINWACorrelationView_Impl {

    /**
     * Trace location shared by both queries; each caught exception is written here at ERROR
     * severity with its stack trace.
     */
    private static final Location location = Location.getLocation(SAP_ITSAMSWFXINWACorrelationViewDev_Impl.class);
    /**
     * Looked up again on each query rather than cached; a name with no matching destination makes
     * each query return a failed OperationInfo.
     */
    private String destinationName;

    public SAP_ITSAMSWFXINWACorrelationViewDev_Impl(String destinationName) {
        super();
        this.destinationName = destinationName;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sap.tc.xi.ccbpm.corr.mbean.SAP_ITSAMSWFXINWACorrelationView#RetrieveCorrelationInstances(java.lang.String, java.lang.String)
     */
    public SAP_ITSAMSWFXINWACorrInstList RetrieveCorrelationInstances(String processInstanceID,
                                                                      String stepID) {
        // Both result objects are created before the try, so the catch block can still return a
        // list carrying a failure status if any step throws.
        SAP_ITSAMSWFXINWACorrInstList corrInstList = new SAP_ITSAMSWFXINWACorrInstList();
        SAP_ITSAMSWFXINWAOperationInfo operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
        // Declared outside the try so the finally block can reach it; it stays null if anything
        // fails before the client is created, and then no cleanup runs.
        JCO.Client client = null;

        try {
          Swf_Xi_Nwa_Crl_Instances_Input input = new Swf_Xi_Nwa_Crl_Instances_Input();

          input.setProcessinstanceid(processInstanceID);
          input.setStepid(stepID);

          Swf_xi_nwa_crl_PortType portType = new Swf_xi_nwa_crl_PortType();

          RFCDestination destination = null;
          Context jndiCtx = new InitialContext();
          DestinationService destinationService = (DestinationService) jndiCtx.lookup("tc~sec~destinations~service");

          // A null service is turned into an Exception so it takes the same failure path as every
          // other error.
          if (destinationService == null) {
              throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
          }
          destination = (RFCDestination) destinationService.getDestination("RFC", destinationName);

          if (destination == null) {
              throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
          }

          Properties jcoProperties = destination.getJCoProperties();
          // A new client is built from the destination's JCo properties on each call and is not
          // kept between queries.
          client = JCO.createClient(jcoProperties);

          // The client is attached to the port type before connecting, because the port type call
          // below runs over this client.
          portType.messageSpecifier.setJcoClient(client);

          client.connect();
          Swf_Xi_Nwa_Crl_Instances_Output output = portType.swf_Xi_Nwa_Crl_Instances(input);

          // The backend's error text goes into both ErrorMessage and ErrorMsg, so callers reading
          // either field see it.
          operationInfo.setErrorMessage(output.getCorrelationinstlist().getOperationinfo().getErrormsg());
          operationInfo.setErrorMsg(output.getCorrelationinstlist().getOperationinfo().getErrormsg());
          // Success is true only when the flag equals X in either case: X or x give true, while an
          // empty string, any other text or null give false.
          operationInfo.setIsSuccess("X".equalsIgnoreCase(output.getCorrelationinstlist().getOperationinfo().getIssuccess()));

          corrInstList.setOperationInfo(operationInfo);


          Swf_Xi_Nwa_CorrinstlistelemType[] corrInsntanceListArray = output.getCorrelationinstlist().getCorrinstlist();
          // If no rows came back, CorrInstList stays null instead of becoming an empty array,
          // while OperationInfo is still set.
          if (corrInsntanceListArray != null && corrInsntanceListArray.length > 0) {
              // Rows map one-to-one by index: a result with 3 rows yields a 3-element array whose
              // element i copies the six fields of row i.
              SAP_ITSAMSWFXINWACorrInstListElem[] corrInstanceListElem = new SAP_ITSAMSWFXINWACorrInstListElem[corrInsntanceListArray.length];
              for (int i = 0; i < corrInsntanceListArray.length ; i++) {
                  corrInstanceListElem[i] = new SAP_ITSAMSWFXINWACorrInstListElem();
                  corrInstanceListElem[i].setCorrelationCreationTsUTC(corrInsntanceListArray[i].getCorrelationcreationtsutc());
                  corrInstanceListElem[i].setCorrelationID(corrInsntanceListArray[i].getCorrelationid());
                  corrInstanceListElem[i].setCorrelationName(corrInsntanceListArray[i].getCorrelationname());
                  corrInstanceListElem[i].setOperationName(corrInsntanceListArray[i].getOperationname());
                  corrInstanceListElem[i].setServiceInterface(corrInsntanceListArray[i].getServiceinterface());
                  corrInstanceListElem[i].setServiceInterfaceNamespace(corrInsntanceListArray[i].getServiceinterfacenamespace());

              }
              corrInstList.setCorrInstList(corrInstanceListElem);
          }

      } catch (Exception e) {
          // Any Exception from the lookup, connect, call or mapping ends here; the message, which
          // may be null, replaces any status filled in earlier.
          location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
          operationInfo.setErrorMessage(e.getMessage());
          operationInfo.setErrorMsg(e.getMessage());
          operationInfo.setIsSuccess(false);
          corrInstList.setOperationInfo(operationInfo);
          // The finally block still runs before this return takes effect, so the client is
          // released on the failure path too.
          return corrInstList;
      } finally {
          if (client != null) {
              // Disconnect first, then release; both run after success and after failure.
              client.disconnect();
              JCO.releaseClient(client);
          }
      }
          return corrInstList;
}

    /*
     * (non-Javadoc)
     *
     * @see com.sap.tc.xi.ccbpm.corr.mbean.SAP_ITSAMSWFXINWACorrelationView#RetrieveCorrInstKeyFields(java.lang.String, java.lang.String, java.lang.String)
     */
    public SAP_ITSAMSWFXINWACorrKeyList RetrieveCorrInstKeyFields(String processInstanceID, String correlationInstanceID,
                                                                  String stepID) {
        // Same flow as the instance query, but the correlation instance ID is an extra input and
        // key fields are the result.
        SAP_ITSAMSWFXINWACorrKeyList corrKeyList = new SAP_ITSAMSWFXINWACorrKeyList();
        SAP_ITSAMSWFXINWAOperationInfo operationInfo = new SAP_ITSAMSWFXINWAOperationInfo();
        JCO.Client client = null;

        try {
            Swf_Xi_Nwa_Crl_Instkeyfields_Input input = new Swf_Xi_Nwa_Crl_Instkeyfields_Input();
            input.setCorrelationinstanceid(correlationInstanceID);
            input.setProcessinstanceid(processInstanceID);
            input.setStepid(stepID);

            Swf_xi_nwa_crl_PortType portType = new Swf_xi_nwa_crl_PortType();

            RFCDestination destination = null;
            Context jndiCtx = new InitialContext();
            DestinationService destinationService = (DestinationService) jndiCtx.lookup("tc~sec~destinations~service");

            if (destinationService == null) {
                throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
            }
            destination = (RFCDestination) destinationService.getDestination("RFC", destinationName);

            if (destination == null) {
                throw new Exception("Can not get RFC destination \"" + destinationName + "\"");
            }

            Properties jcoProperties = destination.getJCoProperties();
            client = JCO.createClient(jcoProperties);

            portType.messageSpecifier.setJcoClient(client);

            client.connect();
            Swf_Xi_Nwa_Crl_Instkeyfields_Output output = portType.swf_Xi_Nwa_Crl_Instkeyfields(input);

            operationInfo.setErrorMessage(output.getCorrinstkeyfields().getOperationinfo().getErrormsg());
            operationInfo.setErrorMsg(output.getCorrinstkeyfields().getOperationinfo().getErrormsg());
            // Same flag rule as the instance query: only X or x marks success.
            operationInfo.setIsSuccess("X".equalsIgnoreCase(output.getCorrinstkeyfields().getOperationinfo().getIssuccess()));

            corrKeyList.setOperationInfo(operationInfo);

            Swf_Xi_Nwa_CorrkeylistelemType[] corrInstKeyListArray = output.getCorrinstkeyfields()
                    .getCorrinstkeyfields();
            // As with instances, no rows leave CorrInstKeyFields null; each row's name and value
            // are copied to the element at the same index.
            if (corrInstKeyListArray != null && corrInstKeyListArray.length > 0) {
                SAP_ITSAMSWFXINWACorrKeyListElem[] corrKeyListElem = new SAP_ITSAMSWFXINWACorrKeyListElem[corrInstKeyListArray.length];
                for (int i = 0; i < corrInstKeyListArray.length; i++) {
                    corrKeyListElem[i] = new SAP_ITSAMSWFXINWACorrKeyListElem();
                    corrKeyListElem[i].setKeyFieldName(corrInstKeyListArray[i].getKeyfieldname());
                    corrKeyListElem[i].setKeyFieldValue(corrInstKeyListArray[i].getKeyfieldvalue());
                }

                corrKeyList.setCorrInstKeyFields(corrKeyListElem);
            }

        } catch (Exception e) {
            // Failures are reported through the returned OperationInfo, so callers must check
            // getIsSuccess rather than wait for an exception.
            location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            operationInfo.setErrorMessage(e.getMessage());
            operationInfo.setErrorMsg(e.getMessage());
            operationInfo.setIsSuccess(false);
            corrKeyList.setOperationInfo(operationInfo);
            return corrKeyList;
        } finally {
            if (client != null) {
                client.disconnect();
                JCO.releaseClient(client);
            }
        }

        return corrKeyList;

    }
}
