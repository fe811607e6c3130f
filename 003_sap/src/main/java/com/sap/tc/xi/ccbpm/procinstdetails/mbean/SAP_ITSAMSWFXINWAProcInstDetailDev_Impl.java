/*
 * Fetches the details of one step of a process instance over RFC, and turns the raw RFC result
 * types into the composite-data objects that the overridden parent methods return. Each public
 * method builds its own input object from the step ID, the process instance ID and the user
 * language. It then looks up the destination service through JNDI, resolves the RFC destination
 * named at construction, opens a JCo client, binds it to a new port proxy, calls one remote
 * function and copies the output field by field. Any exception instead yields a result whose
 * operation info holds the message and a false success flag. A finally block disconnects and
 * releases every client that was created, so no connection outlives a call.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.mbean;

import com.sap.mw.jco.JCO;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.RFCDestination;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAAdapter;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAAgent;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAAlertDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWABasicNonTrnscnlStpDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWABasicTrnscnlStpDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWABuffMsgList;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWABuffMsgListElem;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWACommonTransDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAContainerElemMsgList;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAContainerElemOverview;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAContainerElement;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAContainerOperationDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAContainerView;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWADeadlineDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAExceptionHandlingDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAForkBranchDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAForkDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWALoopCounterForRepetitiveSteps;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAMessageDetail;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAMessageRef;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAOperationInfo;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAProcessInstDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAPropertyGroup;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWARaiseExceptionDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAReceiveStepDetail;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAReceiver;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAReceiverDetermination;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAReceiverDeterminationDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWASendAcknowledgementDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWASendAsynchronousDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWASendReplyDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWASendStepDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWASendSynchronousDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAServiceIntfDetail;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAStepDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAStepHistory;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAStepHistoryList;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWASwitchDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWATransformationDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWATransformationMessageList;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWATransformationMessageListElem;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWATransformationParameterList;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWATransformationParameterListElem;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWATransformationTrace;
import com.sap.tc.xi.ccbpm.procinstdetails.compositedata.SAP_ITSAMSWFXINWAUserDecisionDetails;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_BuffmsglistelemType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_ContainerelementType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_MessagerefType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_PropertygroupType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_ReceiverType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_SendstepdtlsType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_SnddtlpropgrpType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_StepdetailsType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Bufferedmsg_Input;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Bufferedmsg_Output;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Container_Input;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Container_Output;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_History_Input;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_History_Output;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Propgroup_Input;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Propgroup_Output;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Sendstepdet_Input;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Sendstepdet_Output;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Stepdet_Input;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Stepdet_Output;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Tfmessages_Input;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Tfmessages_Output;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Tfparams_Input;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Tfparams_Output;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Trace_Input;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_Stepdtl_Trace_Output;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_StephistoryType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_StpdtlpropgrpType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_StphstrylstelemType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TransmsglstelemType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_Xi_Nwa_TrnsparlistelemType;
import com.sap.tc.xi.ccbpm.procinstdetails.rfc.Swf_xi_nwa_stepdtl_PortType;

import java.math.BigDecimal;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Overrides the parent's step-detail retrieval methods with versions that call remote functions
 * through an RFC destination. The only per-instance state is the destination name, which every
 * method reads, so calls share no mutable data beyond it.
 */
public class SAP_ITSAMSWFXINWAProcInstDetailDev_Impl extends SAP_ITSAMSWFXINWAProcInstDetail_Impl {
    /**
     * One trace location for the whole class. Every catch block writes the caught exception, with
     * its stack, here at ERROR severity before turning it into the operation info of the returned
     * result.
     */
    private static final Location location = Location.getLocation(SAP_ITSAMSWFXINWAProcInstDetailDev_Impl.class);
    /**
     * Name of the RFC destination that each call resolves through the destination service. Nothing
     * reassigns it after construction, so one instance always addresses the same destination. A
     * name with no configured destination shows up as a failed operation info, not as a thrown
     * exception.
     */
    private String destinationName;

    /**
     * Stores the destination name without checking it. The lookup happens inside each retrieve
     * method, so a wrong or null name is only noticed when a method runs and reports the failure.
     */
    public SAP_ITSAMSWFXINWAProcInstDetailDev_Impl(String destinationName) {
        this.destinationName = destinationName;
    }

    /**
     * Fetches the full detail record of one step. The caller's sixteen property-group flags become
     * the remote flag group, so the remote side sees which sections were asked for. The response
     * is then copied section by section whenever the step details object is present, whatever the
     * flags were. The caller gets every section object, each filled with whatever values the
     * remote side returned.
     */
    @Override
    public SAP_ITSAMSWFXINWAStepDetails RetrieveStepDetails(String stepID, String processinstanceid, String userLanguage,
                                                            SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp applyngStpDtlPropGrp) {
        // The result and operation info are created before the try block so that the catch block
        // can fill and return them even when the failure happens before any remote call, for
        // example in the JNDI lookup.
        SAP_ITSAMSWFXINWAStepDetails result = new SAP_ITSAMSWFXINWAStepDetails();
        SAP_ITSAMSWFXINWAOperationInfo opInfo = new SAP_ITSAMSWFXINWAOperationInfo();
        // Declared outside the try block so that the finally block can tell whether a client was
        // ever created. It stays null when the destination service or the destination lookup
        // fails, and then nothing needs releasing.
        JCO.Client theClient = null;
        try {
            // The input object collects everything the remote function needs: the flag group, the
            // process instance ID, the step ID and the language. It must be complete before the
            // proxy call below.
            Swf_Xi_Nwa_Stepdtl_Stepdet_Input input = new Swf_Xi_Nwa_Stepdtl_Stepdet_Input();
            // Each boolean request flag becomes the string "X" when true and an empty string when
            // false, because the remote input type holds these flags as strings. RetrievePropGroup
            // reverses the same encoding when it reads flags back.
            Swf_Xi_Nwa_StpdtlpropgrpType applyingStpDtlPropertyGroup = new Swf_Xi_Nwa_StpdtlpropgrpType();
            // For example, a caller that wants only alert details sets getAlertDetail to true, so
            // this field carries "X" and the other fifteen fields carry empty strings.
            applyingStpDtlPropertyGroup.setAlertdetail(applyngStpDtlPropGrp.getAlertDetail() ? "X" : "");
            applyingStpDtlPropertyGroup.setContaineroperationdetail(applyngStpDtlPropGrp.getContainerOperationDetail() ? "X" : "");
            applyingStpDtlPropertyGroup.setDeadlinedetail(applyngStpDtlPropGrp.getDeadlineDetail() ? "X" : "");
            applyingStpDtlPropertyGroup.setExceptionhandlingdetail(applyngStpDtlPropGrp.getExceptionHandlingDetail() ? "X" : "");
            applyingStpDtlPropertyGroup.setForkbranchdetails(applyngStpDtlPropGrp.getForkBranchDetails() ? "X" : "");
            applyingStpDtlPropertyGroup.setForkdetails(applyngStpDtlPropGrp.getForkDetails() ? "X" : "");
            applyingStpDtlPropertyGroup.setLoopcounter(applyngStpDtlPropGrp.getLoopCounter() ? "X" : "");
            applyingStpDtlPropertyGroup.setNontransactionalstepdetail(applyngStpDtlPropGrp.getNonTransactionalStepDetail() ? "X" : "");
            applyingStpDtlPropertyGroup.setProcessinstancedetail(applyngStpDtlPropGrp.getProcessInstanceDetail() ? "X" : "");
            applyingStpDtlPropertyGroup.setRaiseexceptiondetail(applyngStpDtlPropGrp.getRaiseExceptionDetail() ? "X" : "");
            // Receiver determination is split across two lines but follows the same true-to-"X"
            // rule as its neighbours.
            applyingStpDtlPropertyGroup.setReceiverdeterminationdetail(applyngStpDtlPropGrp.getReceiverDeterminationDetail() ? "X" :
                                                                       "");
            applyingStpDtlPropertyGroup.setReceivestepdetail(applyngStpDtlPropGrp.getReceiveStepDetail() ? "X" : "");
            applyingStpDtlPropertyGroup.setSwitchdetails(applyngStpDtlPropGrp.getSwitchDetails() ? "X" : "");
            applyingStpDtlPropertyGroup.setTransactionaldetail(applyngStpDtlPropGrp.getTransactionalDetail() ? "X" : "");
            applyingStpDtlPropertyGroup.setTransformationdetail(applyngStpDtlPropGrp.getTransformationDetail() ? "X" : "");
            applyingStpDtlPropertyGroup.setUserdecisiondetail(applyngStpDtlPropGrp.getUserDecisionDetail() ? "X" : "");
            // Attaching the flag group is what passes the caller's section choice to the remote
            // function. Without it the remote side would receive no flags from this request.
            input.setApplyingstpdtlgroup(applyingStpDtlPropertyGroup);
            input.setProcessinstanceid(processinstanceid);
            input.setStepid(stepID);
            input.setUserlanguage(userLanguage);
            // A new proxy is made on every call, and its message specifier is given this call's
            // JCo client below. A proxy is never reused across calls or tied to a client from an
            // earlier call.
            Swf_xi_nwa_stepdtl_PortType portProxy = new Swf_xi_nwa_stepdtl_PortType();
            RFCDestination rfcDest = null;
            // A new JNDI initial context is created per call. The destination service is looked up
            // under a fixed name, and a null result is turned into an exception so that it takes
            // the common catch path and becomes a failed operation info.
            Context ctx = new InitialContext();
            // lookup the destination service
            DestinationService ds = (DestinationService) ctx.lookup("tc~sec~destinations~service");
            if (ds == null) {
                throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
            }
            // access the configured RFC destination
            rfcDest = (RFCDestination) ds.getDestination("RFC", this.destinationName);
            if (rfcDest == null) {
                throw new Exception("Can not get RFC destination \"" + this.destinationName + "\"");
            }
            // The JCo connection properties come from the destination configuration, so connection
            // settings are kept outside this class and can change without touching this code.
            java.util.Properties destinationProperties = rfcDest.getJCoProperties();
            // The client is created and stored in theClient before it is connected, so the finally
            // block releases it even if connect or the remote call throws. The proxy gets the
            // client before connect because the call on the next lines sends its request through
            // the proxy.
            theClient = JCO.createClient(destinationProperties);
            portProxy.messageSpecifier.setJcoClient(theClient);
            theClient.connect();
            // Synchronous remote call. Any exception thrown from here on skips the rest of the
            // copying and goes to the catch block. Sections already set on the result stay there,
            // but the operation info is replaced by a failed one.
            Swf_Xi_Nwa_Stepdtl_Stepdet_Output output = portProxy.swf_Xi_Nwa_Stepdtl_Stepdet(input);
            // The remote error text goes into both error fields of the operation info. The success
            // flag is true only when the remote flag equals "X" ignoring case: "x" counts as
            // success, while an empty or null flag counts as failure.
            opInfo.setErrorMessage(output.getStepdetails().getOperationinfo().getErrormsg());
            opInfo.setErrorMsg(output.getStepdetails().getOperationinfo().getErrormsg());
            opInfo.setIsSuccess("X".equalsIgnoreCase(output.getStepdetails().getOperationinfo().getIssuccess()));
            // The operation info is attached before the sections are copied, so a failure during
            // copying still leaves an operation info in place, which the catch block then
            // overwrites.
            result.setOperationInfo(opInfo);
            Swf_Xi_Nwa_StepdetailsType stepDetailsType = output.getStepdetails();
            // Each section below becomes its own composite object and is attached to the result.
            // The sections do not depend on each other, so their order only affects which ones are
            // already set if copying fails partway.
            if (stepDetailsType != null) {
                SAP_ITSAMSWFXINWAAlertDetails alertDetails = new SAP_ITSAMSWFXINWAAlertDetails();
                // Alert section: category, category namespace, category type, alert ID and alert
                // text, each copied one-to-one as a string.
                alertDetails.setAlertCategory(stepDetailsType.getAlertdetails().getAlertcategory());
                alertDetails.setAlertCategoryNamespace(stepDetailsType.getAlertdetails().getAlertcategorynamespace());
                alertDetails.setAlertCategoryType(stepDetailsType.getAlertdetails().getAlertcategorytype());
                alertDetails.setAlertID(stepDetailsType.getAlertdetails().getAlertid());
                alertDetails.setAlertText(stepDetailsType.getAlertdetails().getAlerttext());
                result.setAlertDetails(alertDetails);
                SAP_ITSAMSWFXINWAContainerOperationDetails operationDetails = new SAP_ITSAMSWFXINWAContainerOperationDetails();
                // Container operation section: the operation and its result element, both passed
                // through unchanged.
                operationDetails.setOperation(stepDetailsType.getContaineroperationdetails().getOperation());
                operationDetails.setResultElement(stepDetailsType.getContaineroperationdetails().getResultelement());
                result.setContainerOperationDetails(operationDetails);
                SAP_ITSAMSWFXINWADeadlineDetails deadlineDetails = new SAP_ITSAMSWFXINWADeadlineDetails();
                // The deadline-reached flag uses the same "X" rule as the success flag. The UTC
                // timestamp is passed through as the remote value and is not parsed here.
                deadlineDetails.setDeadlineReached("X".equalsIgnoreCase(stepDetailsType.getDeadlinedetails().getDeadlinereached()));
                deadlineDetails.setDeadlineTimestampUTC(stepDetailsType.getDeadlinedetails().getDeadlinetimestamputc());
                result.setDeadlineDetails(deadlineDetails);
                SAP_ITSAMSWFXINWAExceptionHandlingDetails handlingDetails = new SAP_ITSAMSWFXINWAExceptionHandlingDetails();
                // Exception handling section: the caught exception, an exception raised inside the
                // exception handler, and an uncaught exception, all copied as remote values.
                handlingDetails.setCaughtException(stepDetailsType.getExceptionhandlingdetails().getCaughtexception());
                handlingDetails.setExceptionInExceptionHandler(stepDetailsType.getExceptionhandlingdetails().getExceptioninexceptionhandler());
                handlingDetails.setUncaughtException(stepDetailsType.getExceptionhandlingdetails().getUncaughtexception());
                result.setExceptionHandlingDetails(handlingDetails);
                SAP_ITSAMSWFXINWAForkBranchDetails forkBranchDetails = new SAP_ITSAMSWFXINWAForkBranchDetails();
                // The fork branch number is turned into an int with intValue(), as are the fork
                // counts and the loop counter below, so the composite objects hold plain ints.
                forkBranchDetails.setForkBranchNo(stepDetailsType.getForkbranchdetails().getForkbranchno().intValue());
                result.setForkBranchDetails(forkBranchDetails);
                SAP_ITSAMSWFXINWAForkDetails forkDetails = new SAP_ITSAMSWFXINWAForkDetails();
                // Fork section: the expected, minimum and received number of branches. Each is
                // converted separately, so a remote value of 3 for expected and 2 for received
                // gives 3 and 2 in the result.
                forkDetails.setExpectedNoOfbranches(stepDetailsType.getForkdetails().getExpectednoofbranches().intValue());
                forkDetails.setMinimumNoOfBranches(stepDetailsType.getForkdetails().getMinimumnoofbranches().intValue());
                forkDetails.setReceivedNoOfBranches(stepDetailsType.getForkdetails().getReceivednoofbranches().intValue());
                result.setForkDetails(forkDetails);
                SAP_ITSAMSWFXINWALoopCounterForRepetitiveSteps counter = new SAP_ITSAMSWFXINWALoopCounterForRepetitiveSteps();
                // Loop counter for repetitive steps, converted to int like the fork counts.
                counter.setLoopCounter(stepDetailsType.getLoopcounter().getLoopcounter().intValue());
                result.setLoopCounter(counter);
                // The non-transactional section nests a common transaction-details object. The
                // same common type is built again from the transactional section further down, as
                // a separate instance, so the two sections never share an object.
                SAP_ITSAMSWFXINWABasicNonTrnscnlStpDetails nonTransactionalStepDetails = new SAP_ITSAMSWFXINWABasicNonTrnscnlStpDetails();
                SAP_ITSAMSWFXINWACommonTransDetails commonTransactionDetails = new SAP_ITSAMSWFXINWACommonTransDetails();
                // Creation timestamp, node number, status, step type and title all come from the
                // common part of the non-transactional section of the response.
                commonTransactionDetails.setCreationTimestampUTC(stepDetailsType.getNontransactionalstepdetails()
                                                                 .getCommontransdetails().getCreationtimestamputc());
                commonTransactionDetails.setNodeNumber(stepDetailsType.getNontransactionalstepdetails().getCommontransdetails()
                                                       .getNodenumber());
                commonTransactionDetails.setStatus(stepDetailsType.getNontransactionalstepdetails().getCommontransdetails().getStatus());
                commonTransactionDetails.setStepType(stepDetailsType.getNontransactionalstepdetails().getCommontransdetails().getSteptype());
                commonTransactionDetails.setTitle(stepDetailsType.getNontransactionalstepdetails().getCommontransdetails().getTitle());
                nonTransactionalStepDetails.setCommonTransDetails(commonTransactionDetails);
                // Start and completion timestamps and the work item ID exist only in the
                // non-transactional section. The transactional section instead carries a step
                // GUID.
                nonTransactionalStepDetails.setCompletionTimestampUTC(stepDetailsType.getNontransactionalstepdetails()
                                                                      .getCompletiontimestamputc());
                nonTransactionalStepDetails.setStartTimestampUTC(stepDetailsType.getNontransactionalstepdetails()
                                                                 .getStarttimestamputc());
                nonTransactionalStepDetails.setWorkItemID(stepDetailsType.getNontransactionalstepdetails().getWorkitemid());
                result.setNonTransactionalStepDetails(nonTransactionalStepDetails);
                SAP_ITSAMSWFXINWAProcessInstDetails processInstanceDetails = new SAP_ITSAMSWFXINWAProcessInstDetails();
                // Process instance section: component, name, namespace and party, then the start
                // message, software component version and version further down.
                processInstanceDetails.setComponent(stepDetailsType.getProcessinstancedetails().getComponent());
                processInstanceDetails.setName(stepDetailsType.getProcessinstancedetails().getName());
                processInstanceDetails.setNamespace(stepDetailsType.getProcessinstancedetails().getNamespace());
                processInstanceDetails.setParty(stepDetailsType.getProcessinstancedetails().getParty());
                // The start message reference is built like every message reference in this class:
                // the ID and pipeline are copied, and the unavailable flag is true only for "X" in
                // any case.
                SAP_ITSAMSWFXINWAMessageRef startMessage = new SAP_ITSAMSWFXINWAMessageRef();
                startMessage.setMessageId(stepDetailsType.getProcessinstancedetails().getStartmessage().getMessageid());
                startMessage.setPipeline(stepDetailsType.getProcessinstancedetails().getStartmessage().getPipeline());
                startMessage.setUnavailable("X".equalsIgnoreCase(stepDetailsType.getProcessinstancedetails().getStartmessage().getUnavailable()));
                processInstanceDetails.setStartMessage(startMessage);
                processInstanceDetails.setSWCV(stepDetailsType.getProcessinstancedetails().getSwcv());
                processInstanceDetails.setVersion(stepDetailsType.getProcessinstancedetails().getVersion());
                result.setProcessInstanceDetails(processInstanceDetails);
                SAP_ITSAMSWFXINWARaiseExceptionDetails raiseExceptionDetails = new SAP_ITSAMSWFXINWARaiseExceptionDetails();
                // Raise exception section holds only the exception that was raised, copied as the
                // remote value.
                raiseExceptionDetails.setExceptionRaised(stepDetailsType.getRaiseexceptiondetails().getExceptionraised());
                result.setRaiseExceptionDetails(raiseExceptionDetails);
                // Receiver determination details combine one message detail (a message reference
                // plus a service interface) with a receiver list and a send context.
                SAP_ITSAMSWFXINWAReceiverDeterminationDetails receiverDeterminationDetails = new SAP_ITSAMSWFXINWAReceiverDeterminationDetails();
                SAP_ITSAMSWFXINWAMessageDetail messageDetail = new SAP_ITSAMSWFXINWAMessageDetail();
                SAP_ITSAMSWFXINWAMessageRef msgRef = new SAP_ITSAMSWFXINWAMessageRef();
                msgRef.setMessageId(stepDetailsType.getReceiverdeterminationdetails().getMessagedetails().getMessage().getMessageid());
                msgRef.setPipeline(stepDetailsType.getReceiverdeterminationdetails().getMessagedetails().getMessage().getPipeline());
                msgRef.setUnavailable("X".equalsIgnoreCase(stepDetailsType.getReceiverdeterminationdetails().getMessagedetails().getMessage()
                                                           .getUnavailable()));
                messageDetail.setMessage(msgRef);
                // The service interface detail holds operation, interface name and interface
                // namespace. The same three fields are copied wherever a service interface appears
                // in this class.
                SAP_ITSAMSWFXINWAServiceIntfDetail itfDetail = new SAP_ITSAMSWFXINWAServiceIntfDetail();
                itfDetail.setOperation(stepDetailsType.getReceiverdeterminationdetails().getMessagedetails().getServiceinterfacedetail().getOperation());
                itfDetail.setServiceInterfaceName(stepDetailsType.getReceiverdeterminationdetails().getMessagedetails()
                                                  .getServiceinterfacedetail().getServiceinterfacename());
                itfDetail.setServiceInterfaceNamespace(stepDetailsType.getReceiverdeterminationdetails().getMessagedetails()
                                                       .getServiceinterfacedetail().getServiceinterfacenamespace());
                messageDetail.setServiceInterfaceDetail(itfDetail);
                receiverDeterminationDetails.setMessageDetails(messageDetail);

                // Receivers are copied into a new array of the same length, one receiver with
                // component and party per remote entry. An empty remote array gives an empty
                // result array, not null.
                Swf_Xi_Nwa_ReceiverType[] rTypes = stepDetailsType.getReceiverdeterminationdetails().getReceivers();
                SAP_ITSAMSWFXINWAReceiver[] recvs = new SAP_ITSAMSWFXINWAReceiver[rTypes.length];
                for (int i = 0; i < recvs.length; i++) {
                    recvs[i] = new SAP_ITSAMSWFXINWAReceiver();
                    recvs[i].setComponent(rTypes[i].getComponent());
                    recvs[i].setParty(rTypes[i].getParty());
                }
                receiverDeterminationDetails.setReceivers(recvs);
                receiverDeterminationDetails.setSendContext(stepDetailsType.getReceiverdeterminationdetails().getSendcontext());
                result.setReceiverDeterminationDetails(receiverDeterminationDetails);
                // Receive step section has the same message-detail structure as the receiver
                // determination above, but is read from the receive-step part of the response into
                // new objects.
                SAP_ITSAMSWFXINWAReceiveStepDetail rcvStepDetails = new SAP_ITSAMSWFXINWAReceiveStepDetail();
                SAP_ITSAMSWFXINWAMessageDetail mDetail = new SAP_ITSAMSWFXINWAMessageDetail();
                SAP_ITSAMSWFXINWAMessageRef mRef = new SAP_ITSAMSWFXINWAMessageRef();
                mRef.setMessageId(stepDetailsType.getReceivestepdetails().getMessagedetails().getMessage().getMessageid());
                mRef.setPipeline(stepDetailsType.getReceivestepdetails().getMessagedetails().getMessage().getPipeline());
                mRef.setUnavailable("X".equalsIgnoreCase(stepDetailsType.getReceivestepdetails().getMessagedetails().getMessage().getUnavailable()));
                mDetail.setMessage(mRef);
                SAP_ITSAMSWFXINWAServiceIntfDetail iDetail = new SAP_ITSAMSWFXINWAServiceIntfDetail();
                iDetail.setOperation(stepDetailsType.getReceivestepdetails().getMessagedetails().getServiceinterfacedetail().getOperation());
                iDetail.setServiceInterfaceName(stepDetailsType.getReceivestepdetails().getMessagedetails().getServiceinterfacedetail().getServiceinterfacename());
                iDetail.setServiceInterfaceNamespace(stepDetailsType.getReceivestepdetails().getMessagedetails().getServiceinterfacedetail().getServiceinterfacenamespace());
                mDetail.setServiceInterfaceDetail(iDetail);
                rcvStepDetails.setMessageDetails(mDetail);
                result.setReceiveStepDetails(rcvStepDetails);
                SAP_ITSAMSWFXINWASwitchDetails switchDetails = new SAP_ITSAMSWFXINWASwitchDetails();
                // Switch section holds the branch that was taken, copied as the remote value.
                switchDetails.setBranchTaken(stepDetailsType.getSwitchdetails().getBranchtaken());
                result.setSwitchDetails(switchDetails);
                // The transactional section reuses the common transaction-details type, filled
                // from its own part of the response, and adds the step GUID.
                SAP_ITSAMSWFXINWABasicTrnscnlStpDetails transactionalStepDetails = new SAP_ITSAMSWFXINWABasicTrnscnlStpDetails();
                SAP_ITSAMSWFXINWACommonTransDetails commonTransactionDetails2 = new SAP_ITSAMSWFXINWACommonTransDetails();
                commonTransactionDetails2.setCreationTimestampUTC(stepDetailsType.getTransactionalstepdetails()
                                                                  .getCommontransdetails().getCreationtimestamputc());
                commonTransactionDetails2.setNodeNumber(stepDetailsType.getTransactionalstepdetails().getCommontransdetails()
                                                        .getNodenumber());
                commonTransactionDetails2.setStatus(stepDetailsType.getTransactionalstepdetails().getCommontransdetails().getStatus());
                commonTransactionDetails2.setStepType(stepDetailsType.getTransactionalstepdetails().getCommontransdetails().getSteptype());
                commonTransactionDetails2.setTitle(stepDetailsType.getTransactionalstepdetails().getCommontransdetails().getTitle());
                transactionalStepDetails.setCommonTransDetails(commonTransactionDetails2);
                transactionalStepDetails.setStepGUID(stepDetailsType.getTransactionalstepdetails().getStepguid());
                result.setTransactionalStepDetails(transactionalStepDetails);
                SAP_ITSAMSWFXINWATransformationDetails transformationDetails = new SAP_ITSAMSWFXINWATransformationDetails();
                // Transformation section: mapping name, mapping namespace and outcome, copied
                // one-to-one.
                transformationDetails.setMappingName(stepDetailsType.getTransformationdetails().getMappingname());
                transformationDetails.setMappingNamespace(stepDetailsType.getTransformationdetails().getMappingnamespace());
                transformationDetails.setOutcome(stepDetailsType.getTransformationdetails().getOutcome());
                result.setTransformationDetails(transformationDetails);
                // User decision details hold the actual agent as a nested agent object (display
                // name, technical name, type) together with display description, execution status,
                // outcome and display title.
                SAP_ITSAMSWFXINWAUserDecisionDetails uDecisionDetails = new SAP_ITSAMSWFXINWAUserDecisionDetails();
                SAP_ITSAMSWFXINWAAgent aDetail = new SAP_ITSAMSWFXINWAAgent();
                aDetail.setAgentDisplayName(stepDetailsType.getUserdecisiondetails().getActualagent().getAgentdisplayname());
                aDetail.setAgentTechName(stepDetailsType.getUserdecisiondetails().getActualagent().getAgenttechname());
                aDetail.setAgentType(stepDetailsType.getUserdecisiondetails().getActualagent().getAgenttype());
                uDecisionDetails.setActualAgent(aDetail);
                uDecisionDetails.setDescriptionForDisplay(stepDetailsType.getUserdecisiondetails().getDescriptionfordisplay());
                uDecisionDetails.setExecutionStatus(stepDetailsType.getUserdecisiondetails().getExecutionstatus());
                uDecisionDetails.setOutcome(stepDetailsType.getUserdecisiondetails().getOutcome());
                uDecisionDetails.setTitleForDisplay(stepDetailsType.getUserdecisiondetails().getTitlefordisplay());
                result.setUserDecisionDetails(uDecisionDetails);
            }
        } catch (Exception e) {
            location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            opInfo.setErrorMessage(e.getMessage());
            opInfo.setErrorMsg(e.getMessage());
            opInfo.setIsSuccess(false);
            result.setOperationInfo(opInfo);
            return result;
        } finally {
            if (theClient != null) {
                theClient.disconnect();
                JCO.releaseClient(theClient);
            }
        }
        return result;
    }

    /**
     * Fetches the history entries of one step. Unlike RetrieveStepDetails it sends no flag group,
     * only the identifiers and language. Each remote history element becomes one list entry, in
     * remote order, with action, agent, result, status and UTC timestamp.
     */
    @Override
    public SAP_ITSAMSWFXINWAStepHistory RetrieveStepHistory(String stepID, String processinstanceid, String userLanguage) {
        SAP_ITSAMSWFXINWAStepHistory result = new SAP_ITSAMSWFXINWAStepHistory();
        SAP_ITSAMSWFXINWAOperationInfo opInfo = new SAP_ITSAMSWFXINWAOperationInfo();
        JCO.Client theClient = null;
        try {
            // The history input needs only the process instance ID, the step ID and the user
            // language.
            Swf_Xi_Nwa_Stepdtl_History_Input input = new Swf_Xi_Nwa_Stepdtl_History_Input();
            input.setProcessinstanceid(processinstanceid);
            input.setStepid(stepID);
            input.setUserlanguage(userLanguage);

            // The destination lookup, client creation, binding and connect follow the same order
            // as in RetrieveStepDetails, for the same reasons.
            Swf_xi_nwa_stepdtl_PortType portProxy = new Swf_xi_nwa_stepdtl_PortType();
            RFCDestination rfcDest = null;
            Context ctx = new InitialContext();
            // lookup the destination service
            DestinationService ds = (DestinationService) ctx.lookup("tc~sec~destinations~service");
            if (ds == null) {
                throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
            }
            // access the configured RFC destination
            rfcDest = (RFCDestination) ds.getDestination("RFC", this.destinationName);
            if (rfcDest == null) {
                throw new Exception("Can not get RFC destination \"" + this.destinationName + "\"");
            }
            java.util.Properties destinationProperties = rfcDest.getJCoProperties();
            theClient = JCO.createClient(destinationProperties);
            portProxy.messageSpecifier.setJcoClient(theClient);
            theClient.connect();
            // The success flag and error text are read from the operation info nested in the
            // history object, with the same "X" rule.
            Swf_Xi_Nwa_Stepdtl_History_Output output = portProxy.swf_Xi_Nwa_Stepdtl_History(input);
            opInfo.setErrorMessage(output.getStephistory().getOperationinfo().getErrormsg());
            opInfo.setErrorMsg(output.getStephistory().getOperationinfo().getErrormsg());
            opInfo.setIsSuccess("X".equalsIgnoreCase(output.getStephistory().getOperationinfo().getIssuccess()));
            result.setOperationInfo(opInfo);
            Swf_Xi_Nwa_StephistoryType stephistory = output.getStephistory();
            // Declared outside the loop but replaced by a new agent for each entry, so no two
            // history entries share an agent object.
            SAP_ITSAMSWFXINWAAgent swfxinwaAgent = null;
            if (stephistory != null) {
                Swf_Xi_Nwa_StphstrylstelemType[] nwastephistorylst = stephistory.getStephistoryelementlist();
                // The output array has exactly the remote length. With three remote elements,
                // indices 0 to 2 are filled and the result list has three entries.
                SAP_ITSAMSWFXINWAStepHistoryList[] stephistorylst = new SAP_ITSAMSWFXINWAStepHistoryList[nwastephistorylst.length];
                for (int i = 0; i < stephistorylst.length; i++) {
                    stephistorylst[i] = new SAP_ITSAMSWFXINWAStepHistoryList();
                    stephistorylst[i].setAction(nwastephistorylst[i].getAction());
                    swfxinwaAgent = new SAP_ITSAMSWFXINWAAgent();
                    swfxinwaAgent.setAgentDisplayName(nwastephistorylst[i].getAgent().getAgentdisplayname());
                    swfxinwaAgent.setAgentTechName(nwastephistorylst[i].getAgent().getAgenttechname());
                    swfxinwaAgent.setAgentType(nwastephistorylst[i].getAgent().getAgenttype());
                    stephistorylst[i].setAgent(swfxinwaAgent);
                    stephistorylst[i].setResult(nwastephistorylst[i].getResult());
                    stephistorylst[i].setStatus(nwastephistorylst[i].getStatus());
                    // The timestamp is passed through as the remote value without conversion.
                    stephistorylst[i].setTimestampUTC(nwastephistorylst[i].getTimestamputc());
                }
                // The list is set only when the history object is present. Otherwise the result
                // carries the operation info alone.
                result.setStepHistoryElementList(stephistorylst);
            }
        } catch (Exception e) {
            // Same failure handling as the other methods: traced, copied into both error fields,
            // success false, and the partly built result returned.
            location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            opInfo.setErrorMessage(e.getMessage());
            opInfo.setErrorMsg(e.getMessage());
            opInfo.setIsSuccess(false);
            result.setOperationInfo(opInfo);
            return result;
        } finally {
            if (theClient != null) {
                theClient.disconnect();
                JCO.releaseClient(theClient);
            }
        }
        return result;
    }

    /**
     * Asks the remote side which property groups apply to a step and decodes every returned flag
     * from "X" into a boolean: two nested flag groups and seven top-level flags. The two group
     * types are exactly the parameter types of RetrieveStepDetails and RetrieveSendStepDetails, so
     * the returned groups can be passed on to those methods.
     */
    @Override
    public SAP_ITSAMSWFXINWAPropertyGroup RetrievePropGroup(String stepID, String processinstanceid, String userLanguage) {
        SAP_ITSAMSWFXINWAPropertyGroup result = new SAP_ITSAMSWFXINWAPropertyGroup();
        SAP_ITSAMSWFXINWAOperationInfo opInfo = new SAP_ITSAMSWFXINWAOperationInfo();
        JCO.Client theClient = null;
        try {
            // No flags are sent, since this call is the one that discovers them. The input holds
            // only the identifiers and the language.
            Swf_Xi_Nwa_Stepdtl_Propgroup_Input input = new Swf_Xi_Nwa_Stepdtl_Propgroup_Input();
            input.setProcessinstanceid(processinstanceid);
            input.setStepid(stepID);
            input.setUserlanguage(userLanguage);

            // The connection sequence matches the other methods. Only the remote function called
            // and the output type differ.
            Swf_xi_nwa_stepdtl_PortType portProxy = new Swf_xi_nwa_stepdtl_PortType();
            RFCDestination rfcDest = null;
            Context ctx = new InitialContext();
            // lookup the destination service
            DestinationService ds = (DestinationService) ctx.lookup("tc~sec~destinations~service");
            if (ds == null) {
                throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
            }
            // access the configured RFC destination
            rfcDest = (RFCDestination) ds.getDestination("RFC", this.destinationName);
            if (rfcDest == null) {
                throw new Exception("Can not get RFC destination \"" + this.destinationName + "\"");
            }
            java.util.Properties destinationProperties = rfcDest.getJCoProperties();
            theClient = JCO.createClient(destinationProperties);
            portProxy.messageSpecifier.setJcoClient(theClient);
            theClient.connect();
            // The property-group output carries its own operation info, decoded like the others.
            Swf_Xi_Nwa_Stepdtl_Propgroup_Output output = portProxy.swf_Xi_Nwa_Stepdtl_Propgroup(input);
            opInfo.setErrorMessage(output.getPropertygroup().getOperationinfo().getErrormsg());
            opInfo.setErrorMsg(output.getPropertygroup().getOperationinfo().getErrormsg());
            opInfo.setIsSuccess("X".equalsIgnoreCase(output.getPropertygroup().getOperationinfo().getIssuccess()));
            result.setOperationInfo(opInfo);
            Swf_Xi_Nwa_PropertygroupType propertygroupType = output.getPropertygroup();
            if (propertygroupType != null) {
                // Send-step group: four flags, each true only when the remote string is "X" in any
                // case. The getter name getApplyingsendstpdtlpropertygrou is used as the remote
                // type spells it.
                SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp applyngSendStpDtlPropertyGroup = new SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp();
                applyngSendStpDtlPropertyGroup.setSendAcknowledgementDetails("X".equalsIgnoreCase(propertygroupType.getApplyingsendstpdtlpropertygrou().getSendacknowledgementdetails()));
                applyngSendStpDtlPropertyGroup.setSendAsynchronousDetails("X".equalsIgnoreCase(propertygroupType.getApplyingsendstpdtlpropertygrou().getSendasynchronousdetails()));
                applyngSendStpDtlPropertyGroup.setSendReplyDetails("X".equalsIgnoreCase(propertygroupType.getApplyingsendstpdtlpropertygrou().getSendreplydetails()));
                applyngSendStpDtlPropertyGroup.setSendSynchronousDetails("X".equalsIgnoreCase(propertygroupType.getApplyingsendstpdtlpropertygrou().getSendsynchronousdetails()));
                result.setApplyingSendStpDtlPropertyGroup(applyngSendStpDtlPropertyGroup);
                // Step-detail group: the same sixteen flags that RetrieveStepDetails encodes on
                // the way out, here decoded in the opposite direction, so a round trip keeps each
                // flag.
                SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp applyingStpDtlPropertyGroup = new SAP_ITSAMSWFXINWAApplyngStpDtlPropGrp();
                // For example, a remote alert flag of "X" gives true here, and an empty string
                // gives false.
                applyingStpDtlPropertyGroup.setAlertDetail("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getAlertdetail()));
                applyingStpDtlPropertyGroup.setContainerOperationDetail("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getContaineroperationdetail()));
                applyingStpDtlPropertyGroup.setDeadlineDetail("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getDeadlinedetail()));
                applyingStpDtlPropertyGroup.setExceptionHandlingDetail("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getExceptionhandlingdetail()));
                applyingStpDtlPropertyGroup.setForkBranchDetails("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getForkbranchdetails()));
                applyingStpDtlPropertyGroup.setForkDetails("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getForkdetails()));
                applyingStpDtlPropertyGroup.setLoopCounter("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getLoopcounter()));
                applyingStpDtlPropertyGroup.setNonTransactionalStepDetail("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getNontransactionalstepdetail()));
                applyingStpDtlPropertyGroup.setProcessInstanceDetail("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getProcessinstancedetail()));
                applyingStpDtlPropertyGroup.setRaiseExceptionDetail("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getRaiseexceptiondetail()));
                applyingStpDtlPropertyGroup.setReceiverDeterminationDetail("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getReceiverdeterminationdetail()));
                applyingStpDtlPropertyGroup.setReceiveStepDetail("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getReceivestepdetail()));
                applyingStpDtlPropertyGroup.setSwitchDetails("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getSwitchdetails()));
                applyingStpDtlPropertyGroup.setTransactionalDetail("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getTransactionaldetail()));
                applyingStpDtlPropertyGroup.setTransformationDetail("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getTransformationdetail()));
                applyingStpDtlPropertyGroup.setUserDecisionDetail("X".equalsIgnoreCase(propertygroupType.getApplyingstpdtlpropertygroup().getUserdecisiondetail()));
                result.setApplyingStpDtlPropertyGroup(applyingStpDtlPropertyGroup);
                // Seven top-level flags for buffered messages, container view, correlation
                // instances, mapping traces, parameters, step history and transformation messages,
                // decoded with the same rule.
                result.setBufferedMessages("X".equalsIgnoreCase(propertygroupType.getBufferedmessages()));
                result.setContainerView("X".equalsIgnoreCase(propertygroupType.getContainerview()));
                result.setCorrelationInstances("X".equalsIgnoreCase(propertygroupType.getCorrelationinstances()));
                result.setMappingTraces("X".equalsIgnoreCase(propertygroupType.getMappingtraces()));
                result.setParameters("X".equalsIgnoreCase(propertygroupType.getParameters()));
                result.setStepHistory("X".equalsIgnoreCase(propertygroupType.getStephistory()));
                result.setTransformationMessages("X".equalsIgnoreCase(propertygroupType.getTransformationmessages()));
            }

        } catch (Exception e) {
            // Failure handling as in the other methods. When decoding fails partway, the flags and
            // groups already set stay on the result.
            location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            opInfo.setErrorMessage(e.getMessage());
            opInfo.setErrorMsg(e.getMessage());
            opInfo.setIsSuccess(false);
            result.setOperationInfo(opInfo);
            return result;
        } finally {
            if (theClient != null) {
                theClient.disconnect();
                JCO.releaseClient(theClient);
            }
        }
        return result;
    }

    /**
     * Fetches the details of a send step. The four send flags go into the request as "X" or empty
     * strings. The response becomes acknowledgement, asynchronous, reply and synchronous sections,
     * and all four are built whenever the send details object is present.
     */
    @Override
    public SAP_ITSAMSWFXINWASendStepDetails RetrieveSendStepDetails(String stepID, String processinstanceid,
                                                                    String userLanguage,
                                                                    SAP_ITSAMSWFXINWAApplyngSendStpDtlPropGrp applyngStpDtlPropGrp) {
        SAP_ITSAMSWFXINWASendStepDetails result = new SAP_ITSAMSWFXINWASendStepDetails();
        SAP_ITSAMSWFXINWAOperationInfo opInfo = new SAP_ITSAMSWFXINWAOperationInfo();
        JCO.Client theClient = null;
        try {
            Swf_Xi_Nwa_Stepdtl_Sendstepdet_Input input = new Swf_Xi_Nwa_Stepdtl_Sendstepdet_Input();
            // The send flag group uses the same boolean-to-"X" rule as the step-detail group, here
            // with four fields.
            Swf_Xi_Nwa_SnddtlpropgrpType snddtlpropgrpType = new Swf_Xi_Nwa_SnddtlpropgrpType();
            snddtlpropgrpType.setSendacknowledgementdetails(applyngStpDtlPropGrp.getSendAcknowledgementDetails() ? "X" : "");
            snddtlpropgrpType.setSendasynchronousdetails(applyngStpDtlPropGrp.getSendAsynchronousDetails() ? "X" : "");
            snddtlpropgrpType.setSendreplydetails(applyngStpDtlPropGrp.getSendReplyDetails() ? "X" : "");
            snddtlpropgrpType.setSendsynchronousdetails(applyngStpDtlPropGrp.getSendSynchronousDetails() ? "X" : "");
            // The flag group is attached first, then the identifiers and language, completing the
            // request before the connection is opened.
            input.setApplyingsendstpdtlgroup(snddtlpropgrpType);
            input.setProcessinstanceid(processinstanceid);
            input.setStepid(stepID);
            input.setUserlanguage(userLanguage);

            // Same lookup, client binding and connect order as the other methods.
            Swf_xi_nwa_stepdtl_PortType portProxy = new Swf_xi_nwa_stepdtl_PortType();
            RFCDestination rfcDest = null;
            Context ctx = new InitialContext();
            // lookup the destination service
            DestinationService ds = (DestinationService) ctx.lookup("tc~sec~destinations~service");
            if (ds == null) {
                throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
            }
            // access the configured RFC destination
            rfcDest = (RFCDestination) ds.getDestination("RFC", this.destinationName);
            if (rfcDest == null) {
                throw new Exception("Can not get RFC destination \"" + this.destinationName + "\"");
            }
            java.util.Properties destinationProperties = rfcDest.getJCoProperties();
            theClient = JCO.createClient(destinationProperties);
            portProxy.messageSpecifier.setJcoClient(theClient);
            theClient.connect();
            // One remote call returns all four send sections together with the operation info.
            Swf_Xi_Nwa_Stepdtl_Sendstepdet_Output output = portProxy.swf_Xi_Nwa_Stepdtl_Sendstepdet(input);
            opInfo.setErrorMessage(output.getSendstepdetails().getOperationinfo().getErrormsg());
            opInfo.setErrorMsg(output.getSendstepdetails().getOperationinfo().getErrormsg());
            opInfo.setIsSuccess("X".equalsIgnoreCase(output.getSendstepdetails().getOperationinfo().getIssuccess()));
            result.setOperationInfo(opInfo);
            Swf_Xi_Nwa_SendstepdtlsType sendstepdetails = output.getSendstepdetails();
            if (sendstepdetails != null) {
                // Acknowledgement section: the acknowledgement type and the acknowledged message,
                // as a message reference plus service interface.
                SAP_ITSAMSWFXINWASendAcknowledgementDetails sendAcknowledgementDetails = new SAP_ITSAMSWFXINWASendAcknowledgementDetails();
                sendAcknowledgementDetails.setAcknowledgementType(sendstepdetails.getSendacknowledgementdetails().getAcknowledgementtype());
                SAP_ITSAMSWFXINWAMessageDetail messageAcknowledged = new SAP_ITSAMSWFXINWAMessageDetail();
                SAP_ITSAMSWFXINWAMessageRef msgRef = new SAP_ITSAMSWFXINWAMessageRef();
                msgRef.setMessageId(sendstepdetails.getSendacknowledgementdetails().getMessageacknowledged().getMessage().getMessageid());
                msgRef.setPipeline(sendstepdetails.getSendacknowledgementdetails().getMessageacknowledged().getMessage().getPipeline());
                msgRef.setUnavailable("X".equalsIgnoreCase(sendstepdetails.getSendacknowledgementdetails().getMessageacknowledged().getMessage().getUnavailable()));
                messageAcknowledged.setMessage(msgRef);
                SAP_ITSAMSWFXINWAServiceIntfDetail serviceIntfDetail = new SAP_ITSAMSWFXINWAServiceIntfDetail();
                serviceIntfDetail.setOperation(sendstepdetails.getSendacknowledgementdetails().getMessageacknowledged().getServiceinterfacedetail().getOperation());
                serviceIntfDetail.setServiceInterfaceName(sendstepdetails.getSendacknowledgementdetails().getMessageacknowledged().getServiceinterfacedetail().getServiceinterfacename());
                serviceIntfDetail.setServiceInterfaceNamespace(sendstepdetails.getSendacknowledgementdetails().getMessageacknowledged().getServiceinterfacedetail().getServiceinterfacenamespace());
                messageAcknowledged.setServiceInterfaceDetail(serviceIntfDetail);
                sendAcknowledgementDetails.setMessageAcknowledged(messageAcknowledged);
                result.setSendAcknowledgementDetails(sendAcknowledgementDetails);
                // The asynchronous section holds three message references: the sent message, the
                // payload source and the reply-to inside the receiver determination. Each is
                // decoded with the same "X" rule for unavailable.
                SAP_ITSAMSWFXINWASendAsynchronousDetails sendAsynchronousDetails = new SAP_ITSAMSWFXINWASendAsynchronousDetails();
                sendAsynchronousDetails.setAcknowledgementType(sendstepdetails.getSendasynchronousdetails().getAcknowledgementtype());
                // The conversation ID, and the QoS and queue name below, are copied as remote
                // values without checks.
                sendAsynchronousDetails.setConversationID(sendstepdetails.getSendasynchronousdetails().getConversationid());
                SAP_ITSAMSWFXINWAMessageRef messageSent = new SAP_ITSAMSWFXINWAMessageRef();
                messageSent.setMessageId(sendstepdetails.getSendasynchronousdetails().getMessagesent().getMessageid());
                messageSent.setPipeline(sendstepdetails.getSendasynchronousdetails().getMessagesent().getPipeline());
                messageSent.setUnavailable("X".equalsIgnoreCase(sendstepdetails.getSendasynchronousdetails().getMessagesent().getUnavailable()));
                sendAsynchronousDetails.setMessageSent(messageSent);
                sendAsynchronousDetails.setOutcome(sendstepdetails.getSendasynchronousdetails().getOutcome());
                SAP_ITSAMSWFXINWAMessageRef payloadTakenFromMessage = new SAP_ITSAMSWFXINWAMessageRef();
                payloadTakenFromMessage.setMessageId(sendstepdetails.getSendasynchronousdetails().getPayloadtakenfrommessage().getMessageid());
                payloadTakenFromMessage.setPipeline(sendstepdetails.getSendasynchronousdetails().getPayloadtakenfrommessage().getPipeline());
                payloadTakenFromMessage.setUnavailable("X".equalsIgnoreCase(sendstepdetails.getSendasynchronousdetails().getPayloadtakenfrommessage().getUnavailable()));
                sendAsynchronousDetails.setPayloadTakenFromMessage(payloadTakenFromMessage);
                sendAsynchronousDetails.setQos(sendstepdetails.getSendasynchronousdetails().getQos());
                sendAsynchronousDetails.setQueueName(sendstepdetails.getSendasynchronousdetails().getQueuename());
                // This receiver determination adds a receiver type and a reply-to reference to the
                // receiver list and send context, unlike the simpler receiver determination
                // details built in RetrieveStepDetails.
                SAP_ITSAMSWFXINWAReceiverDetermination receiverDetermination = new SAP_ITSAMSWFXINWAReceiverDetermination();
                // The receiver array is read once and mapped entry by entry into a new array of
                // the same length.
                Swf_Xi_Nwa_ReceiverType[] recvType = sendstepdetails.getSendasynchronousdetails().getReceiverdetermination().getReceivers
                    ();
                SAP_ITSAMSWFXINWAReceiver[] recvs = new SAP_ITSAMSWFXINWAReceiver[recvType.length];
                for (int i = 0; i < recvs.length; i++) {
                    recvs[i] = new SAP_ITSAMSWFXINWAReceiver();
                    recvs[i].setComponent(recvType[i].getComponent());
                    recvs[i].setParty(recvType[i].getParty());
                }
                receiverDetermination.setReceivers(recvs);
                receiverDetermination.setReceiverType(sendstepdetails.getSendasynchronousdetails().getReceiverdetermination().getReceivertype());
                SAP_ITSAMSWFXINWAMessageRef replyTo = new SAP_ITSAMSWFXINWAMessageRef();
                replyTo.setMessageId(sendstepdetails.getSendasynchronousdetails().getReceiverdetermination().getReplyto().getMessageid());
                replyTo.setPipeline(sendstepdetails.getSendasynchronousdetails().getReceiverdetermination().getReplyto().getPipeline());
                replyTo.setUnavailable("X".equalsIgnoreCase(sendstepdetails.getSendasynchronousdetails().getReceiverdetermination().getReplyto().getUnavailable()));
                receiverDetermination.setReplyTo(replyTo);
                receiverDetermination.setSendContext(sendstepdetails.getSendasynchronousdetails().getReceiverdetermination().getSendcontext());
                sendAsynchronousDetails.setReceiverDetermination(receiverDetermination);
                // The service interface of the asynchronous send: operation, name and namespace.
                SAP_ITSAMSWFXINWAServiceIntfDetail serviceInterfaceDetails = new SAP_ITSAMSWFXINWAServiceIntfDetail();
                serviceInterfaceDetails.setOperation(sendstepdetails.getSendasynchronousdetails().getServiceinterfacedetails().getOperation());
                serviceInterfaceDetails.setServiceInterfaceName(sendstepdetails.getSendasynchronousdetails().getServiceinterfacedetails().getServiceinterfacename());
                serviceInterfaceDetails.setServiceInterfaceNamespace(sendstepdetails.getSendasynchronousdetails().getServiceinterfacedetails().getServiceinterfacenamespace());
                sendAsynchronousDetails.setServiceInterfaceDetails(serviceInterfaceDetails);
                result.setSendAsynchronousDetails(sendAsynchronousDetails);
                // Reply section: outcome, request message, response message and service interface,
                // each message reference built with its own new object.
                SAP_ITSAMSWFXINWASendReplyDetails sendReplyDetails = new SAP_ITSAMSWFXINWASendReplyDetails();
                sendReplyDetails.setOutcome(sendstepdetails.getSendreplydetails().getOutcome());
                SAP_ITSAMSWFXINWAMessageRef requestMessage = new SAP_ITSAMSWFXINWAMessageRef();
                requestMessage.setMessageId(sendstepdetails.getSendreplydetails().getRequestmessage().getMessageid());
                requestMessage.setPipeline(sendstepdetails.getSendreplydetails().getRequestmessage().getPipeline());
                requestMessage.setUnavailable("X".equalsIgnoreCase(sendstepdetails.getSendreplydetails().getRequestmessage().getUnavailable()));
                sendReplyDetails.setRequestMessage(requestMessage);
                SAP_ITSAMSWFXINWAMessageRef responseMessage = new SAP_ITSAMSWFXINWAMessageRef();
                responseMessage.setMessageId(sendstepdetails.getSendreplydetails().getResponsemessage().getMessageid());
                responseMessage.setPipeline(sendstepdetails.getSendreplydetails().getResponsemessage().getPipeline());
                responseMessage.setUnavailable("X".equalsIgnoreCase(sendstepdetails.getSendreplydetails().getResponsemessage().getUnavailable()));
                sendReplyDetails.setResponseMessage(responseMessage);
                SAP_ITSAMSWFXINWAServiceIntfDetail serviceInterfaceDetails1 = new SAP_ITSAMSWFXINWAServiceIntfDetail();
                serviceInterfaceDetails1.setOperation(sendstepdetails.getSendreplydetails().getServiceinterfacedetails().getOperation());
                serviceInterfaceDetails1.setServiceInterfaceName(sendstepdetails.getSendreplydetails().getServiceinterfacedetails().getServiceinterfacename());
                serviceInterfaceDetails1.setServiceInterfaceNamespace(sendstepdetails.getSendreplydetails().getServiceinterfacedetails().getServiceinterfacenamespace());
                sendReplyDetails.setServiceInterfaceDetails(serviceInterfaceDetails1);
                result.setSendReplyDetails(sendReplyDetails);
                // The synchronous section has the same receiver determination and payload
                // structure as the asynchronous one, adds fault message name and namespace, and
                // holds a response message in place of the sent message.
                SAP_ITSAMSWFXINWASendSynchronousDetails sendSynchronousDetails = new SAP_ITSAMSWFXINWASendSynchronousDetails();
                sendSynchronousDetails.setFaultMessageName(sendstepdetails.getSendsynchronousdetails().getFaultmessagename());
                sendSynchronousDetails.setFaultMessageNamespace(sendstepdetails.getSendsynchronousdetails().getFaultmessagenamespace());
                sendSynchronousDetails.setOutcome(sendstepdetails.getSendsynchronousdetails().getOutcome());
                SAP_ITSAMSWFXINWAMessageRef payloadTakenFromMessage1 = new SAP_ITSAMSWFXINWAMessageRef();
                payloadTakenFromMessage1.setMessageId(sendstepdetails.getSendsynchronousdetails().getPayloadtakenfrommessage().getMessageid());
                payloadTakenFromMessage1.setPipeline(sendstepdetails.getSendsynchronousdetails().getPayloadtakenfrommessage().getPipeline());
                payloadTakenFromMessage1.setUnavailable("X".equalsIgnoreCase(sendstepdetails.getSendsynchronousdetails().getPayloadtakenfrommessage().getUnavailable()));
                sendSynchronousDetails.setPayloadTakenFromMessage(payloadTakenFromMessage1);
                SAP_ITSAMSWFXINWAReceiverDetermination receiverDetermination1 = new SAP_ITSAMSWFXINWAReceiverDetermination();
                // Receivers of the synchronous send are mapped in a separate loop into their own
                // array, so the two send sections never share receiver objects.
                Swf_Xi_Nwa_ReceiverType[] recvType1 = sendstepdetails.getSendsynchronousdetails().getReceiverdetermination().getReceivers();
                SAP_ITSAMSWFXINWAReceiver[] recvs1 = new SAP_ITSAMSWFXINWAReceiver[recvType1.length];
                for (int i = 0; i < recvs1.length; i++) {
                    recvs1[i] = new SAP_ITSAMSWFXINWAReceiver();
                    recvs1[i].setComponent(recvType1[i].getComponent());
                    recvs1[i].setParty(recvType1[i].getParty());
                }
                receiverDetermination1.setReceivers(recvs1);
                receiverDetermination1.setReceiverType(sendstepdetails.getSendsynchronousdetails().getReceiverdetermination().getReceivertype());
                SAP_ITSAMSWFXINWAMessageRef replyTo1 = new SAP_ITSAMSWFXINWAMessageRef();
                replyTo1.setMessageId(sendstepdetails.getSendsynchronousdetails().getReceiverdetermination().getReplyto().getMessageid());
                replyTo1.setPipeline(sendstepdetails.getSendsynchronousdetails().getReceiverdetermination().getReplyto().getPipeline());
                replyTo1.setUnavailable("X".equalsIgnoreCase(sendstepdetails.getSendsynchronousdetails().getReceiverdetermination().getReplyto().getUnavailable()));
                receiverDetermination1.setReplyTo(replyTo1);
                receiverDetermination1.setSendContext(sendstepdetails.getSendsynchronousdetails().getReceiverdetermination().getSendcontext());
                sendSynchronousDetails.setReceiverDetermination(receiverDetermination1);
                // Response message of the synchronous send, decoded like every other message
                // reference.
                SAP_ITSAMSWFXINWAMessageRef responseMessage1 = new SAP_ITSAMSWFXINWAMessageRef();
                responseMessage1.setMessageId(sendstepdetails.getSendsynchronousdetails().getResponsemessage().getMessageid());
                responseMessage1.setPipeline(sendstepdetails.getSendsynchronousdetails().getResponsemessage().getPipeline());
                responseMessage1.setUnavailable("X".equalsIgnoreCase(sendstepdetails.getSendsynchronousdetails().getResponsemessage().getUnavailable()));
                sendSynchronousDetails.setResponseMessage(responseMessage1);
                SAP_ITSAMSWFXINWAServiceIntfDetail serviceInterfaceDetails2 = new SAP_ITSAMSWFXINWAServiceIntfDetail();
                serviceInterfaceDetails2.setOperation(sendstepdetails.getSendsynchronousdetails().getServiceinterfacedetails().getOperation());
                serviceInterfaceDetails2.setServiceInterfaceName(sendstepdetails.getSendsynchronousdetails().getServiceinterfacedetails().getServiceinterfacename());
                serviceInterfaceDetails2.setServiceInterfaceNamespace(sendstepdetails.getSendsynchronousdetails().getServiceinterfacedetails().getServiceinterfacenamespace());
                sendSynchronousDetails.setServiceInterfaceDetails(serviceInterfaceDetails2);
                // The last section attached. After this the result holds all four send sections
                // and the operation info.
                result.setSendSynchronousDetails(sendSynchronousDetails);
            }
        } catch (Exception e) {
            // Failure handling as in the other methods. Sections attached before the failure
            // remain on the returned result.
            location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            opInfo.setErrorMessage(e.getMessage());
            opInfo.setErrorMsg(e.getMessage());
            opInfo.setIsSuccess(false);
            result.setOperationInfo(opInfo);
            return result;
        } finally {
            if (theClient != null) {
                theClient.disconnect();
                JCO.releaseClient(theClient);
            }
        }
        return result;
    }

    /**
     * Fetches the container elements of a step, up to maxRowCount rows, which is sent as a
     * BigDecimal (50 becomes BigDecimal 50). Each remote element becomes a container element with
     * adapter list, agent list, overview, message list, receiver list and the passed-through typed
     * value lists.
     */
    @Override
    public SAP_ITSAMSWFXINWAContainerView RetrieveContainer(String stepID, String processinstanceid, int maxRowCount, String userLanguage) {
        SAP_ITSAMSWFXINWAContainerView result = new SAP_ITSAMSWFXINWAContainerView();
        SAP_ITSAMSWFXINWAOperationInfo opInfo = new SAP_ITSAMSWFXINWAOperationInfo();
        JCO.Client theClient = null;
        try {
            Swf_Xi_Nwa_Stepdtl_Container_Input input = new Swf_Xi_Nwa_Stepdtl_Container_Input();
            // maxRowCount is passed on without checks. Any limit on it is applied on the remote
            // side, not here.
            input.setMaxrowcount(BigDecimal.valueOf(maxRowCount));
            input.setProcessinstanceid(processinstanceid);
            input.setStepid(stepID);
            input.setUserlanguage(userLanguage);

            // Same connection sequence as the other methods.
            Swf_xi_nwa_stepdtl_PortType portProxy = new Swf_xi_nwa_stepdtl_PortType();
            RFCDestination rfcDest = null;
            Context ctx = new InitialContext();
            // lookup the destination service
            DestinationService ds = (DestinationService) ctx.lookup("tc~sec~destinations~service");
            if (ds == null) {
                throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
            }
            // access the configured RFC destination
            rfcDest = (RFCDestination) ds.getDestination("RFC", this.destinationName);
            if (rfcDest == null) {
                throw new Exception("Can not get RFC destination \"" + this.destinationName + "\"");
            }
            java.util.Properties destinationProperties = rfcDest.getJCoProperties();
            theClient = JCO.createClient(destinationProperties);
            portProxy.messageSpecifier.setJcoClient(theClient);
            theClient.connect();
            Swf_Xi_Nwa_Stepdtl_Container_Output output = portProxy.swf_Xi_Nwa_Stepdtl_Container(input);
            opInfo.setErrorMessage(output.getContainerelement().getOperationinfo().getErrormsg());
            opInfo.setErrorMsg(output.getContainerelement().getOperationinfo().getErrormsg());
            opInfo.setIsSuccess("X".equalsIgnoreCase(output.getContainerelement().getOperationinfo().getIssuccess()));
            result.setOperationInfo(opInfo);
            // Here the null check covers the element array itself rather than an enclosing object.
            // When the array is null no element list is set, and the result carries only the
            // operation info.
            Swf_Xi_Nwa_ContainerelementType[] containerElemType = output.getContainerelement().getContainerelementlist();
            if (containerElemType != null) {
                // These holders are reassigned for every element, so each element gets its own new
                // arrays and objects.
                SAP_ITSAMSWFXINWAAdapter[] adapterList = null;
                SAP_ITSAMSWFXINWAAgent[] agentList = null;
                SAP_ITSAMSWFXINWAContainerElemOverview containerElementOverview = null;
                SAP_ITSAMSWFXINWAContainerElemMsgList containerElemMsgList = null;
                Swf_Xi_Nwa_MessagerefType[] messagerefTypeArray = null;
                Swf_Xi_Nwa_ReceiverType[] receiverlist = null;
                SAP_ITSAMSWFXINWAContainerElement[] containerElem = new
                    SAP_ITSAMSWFXINWAContainerElement[containerElemType.length];
                for (int i = 0; i < containerElem.length; i++) {
                    containerElem[i] = new SAP_ITSAMSWFXINWAContainerElement();
                    // The adapter array is sized from this element's remote adapter list. Each
                    // adapter takes name, namespace, channel name, component and party.
                    adapterList = new SAP_ITSAMSWFXINWAAdapter[containerElemType[i].getAdapterlist().length];
                    for (int j = 0; j < adapterList.length; j++) {
                        adapterList[j] = new SAP_ITSAMSWFXINWAAdapter();
                        adapterList[j].setAdapterName(containerElemType[i].getAdapterlist()[j].getAdaptername());
                        adapterList[j].setAdapterNamespace(containerElemType[i].getAdapterlist()[j].getAdapternamespace());
                        adapterList[j].setChannelName(containerElemType[i].getAdapterlist()[j].getChannelname());
                        adapterList[j].setComponent(containerElemType[i].getAdapterlist()[j].getComponent());
                        adapterList[j].setParty(containerElemType[i].getAdapterlist()[j].getParty());
                    }
                    containerElem[i].setAdapterList(adapterList);

                    // The agent list is built the same way: one new agent per remote agent, with
                    // display name, technical name and type.
                    agentList = new SAP_ITSAMSWFXINWAAgent[containerElemType[i].getAgentlist().length];
                    for (int j = 0; j < agentList.length; j++) {
                        agentList[j] = new SAP_ITSAMSWFXINWAAgent();
                        agentList[j].setAgentDisplayName(containerElemType[i].getAgentlist()[j].getAgentdisplayname());
                        agentList[j].setAgentTechName(containerElemType[i].getAgentlist()[j].getAgenttechname());
                        agentList[j].setAgentType(containerElemType[i].getAgentlist()[j].getAgenttype());
                    }
                    containerElem[i].setAgentList(agentList);
                    containerElementOverview = new SAP_ITSAMSWFXINWAContainerElemOverview();
                    containerElementOverview.setDisplayValue(containerElemType[i].getContainerelementoverview().getDisplayvalue());
                    // A null display value is replaced by an empty string, so the overview always
                    // holds non-null display text. The value read back here is the one just copied
                    // from the response.
                    if (containerElementOverview.getDisplayValue() == null) {
                        containerElementOverview.setDisplayValue("");
                    }
                    // The overview length is converted to int. Multiline uses the "X" rule, while
                    // name and type are copied as they are.
                    containerElementOverview.setLength(containerElemType[i].getContainerelementoverview().getLength().intValue());
                    containerElementOverview.setMultiline("X".equalsIgnoreCase(containerElemType[i].getContainerelementoverview().getMultiline()));
                    containerElementOverview.setName(containerElemType[i].getContainerelementoverview().getName());
                    containerElementOverview.setType(containerElemType[i].getContainerelementoverview().getType());
                    containerElem[i].setContainerElementOverview(containerElementOverview);
                    containerElemMsgList = new SAP_ITSAMSWFXINWAContainerElemMsgList();
                    // The message references of this element are mapped into a new array of the
                    // same length. The service interface of the message list follows.
                    messagerefTypeArray = containerElemType[i].getContainerelemmsglist().getMessagereflist();
                    SAP_ITSAMSWFXINWAMessageRef[] messageRefList = new SAP_ITSAMSWFXINWAMessageRef[messagerefTypeArray.length];
                    for (int j = 0; j < messagerefTypeArray.length; j++) {
                        messageRefList[j] = new SAP_ITSAMSWFXINWAMessageRef();
                        messageRefList[j].setMessageId(messagerefTypeArray[j].getMessageid());
                        messageRefList[j].setPipeline(messagerefTypeArray[j].getPipeline());
                        messageRefList[j].setUnavailable("X".equalsIgnoreCase(messagerefTypeArray[j].getUnavailable()));
                    }
                    containerElemMsgList.setMessageRefList(messageRefList);
                    SAP_ITSAMSWFXINWAServiceIntfDetail serviceInterfaceDetail = new SAP_ITSAMSWFXINWAServiceIntfDetail();
                    serviceInterfaceDetail.setOperation(containerElemType[i].getContainerelemmsglist().getServiceinterfacedetail().getOperation());
                    serviceInterfaceDetail.setServiceInterfaceName(containerElemType[i].getContainerelemmsglist().getServiceinterfacedetail().getServiceinterfacename());
                    serviceInterfaceDetail.setServiceInterfaceNamespace(containerElemType[i].getContainerelemmsglist().getServiceinterfacedetail().getServiceinterfacenamespace());
                    containerElemMsgList.setServiceInterfaceDetail(serviceInterfaceDetail);
                    containerElem[i].setContainerElemMsgList(containerElemMsgList);
                    // The date and integer lists, and the string and time lists below, are handed
                    // over as the remote arrays with no per-item conversion.
                    containerElem[i].setDateList(containerElemType[i].getDatelist());
                    containerElem[i].setIntegerList(containerElemType[i].getIntegerlist());
                    // Receivers of this element are mapped into a new array of the same length,
                    // with component and party each.
                    receiverlist = containerElemType[i].getReceiverlist();
                    SAP_ITSAMSWFXINWAReceiver[] recvs = new SAP_ITSAMSWFXINWAReceiver[receiverlist.length];
                    for (int j = 0; j < recvs.length; j++) {
                        recvs[j] = new SAP_ITSAMSWFXINWAReceiver();
                        recvs[j].setComponent(receiverlist[j].getComponent());
                        recvs[j].setParty(receiverlist[j].getParty());
                    }
                    containerElem[i].setReceiverList(recvs);
                    containerElem[i].setStringList(containerElemType[i].getStringlist());
                    containerElem[i].setTimeList(containerElemType[i].getTimelist());
                }
                // The element array is set once, after every remote element has been converted.
                result.setContainerElementList(containerElem);
            }
        } catch (Exception e) {
            // Failure handling as in the other methods. An exception thrown while converting one
            // element leaves no element list on the result, because the array is set only after
            // the loop ends.
            location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            opInfo.setErrorMessage(e.getMessage());
            opInfo.setErrorMsg(e.getMessage());
            opInfo.setIsSuccess(false);
            result.setOperationInfo(opInfo);
            return result;
        } finally {
            if (theClient != null) {
                theClient.disconnect();
                JCO.releaseClient(theClient);
            }
        }
        return result;
    }

    /**
     * Fetches the messages buffered for a step. Each remote list element becomes one entry holding
     * a message detail (reference plus service interface) and the message timestamp in UTC.
     */
    @Override
    public SAP_ITSAMSWFXINWABuffMsgList RetrieveBufferedMessages(String stepID, String processinstanceid, String userLanguage) {
        SAP_ITSAMSWFXINWABuffMsgList result = new SAP_ITSAMSWFXINWABuffMsgList();
        SAP_ITSAMSWFXINWAOperationInfo opInfo = new SAP_ITSAMSWFXINWAOperationInfo();
        JCO.Client theClient = null;
        try {
            // The input holds only the identifiers and the language, with no row limit.
            Swf_Xi_Nwa_Stepdtl_Bufferedmsg_Input input = new Swf_Xi_Nwa_Stepdtl_Bufferedmsg_Input();
            input.setProcessinstanceid(processinstanceid);
            input.setStepid(stepID);
            input.setUserlanguage(userLanguage);

            // Same connection sequence as the other methods.
            Swf_xi_nwa_stepdtl_PortType portProxy = new Swf_xi_nwa_stepdtl_PortType();
            RFCDestination rfcDest = null;
            Context ctx = new InitialContext();
            // lookup the destination service
            DestinationService ds = (DestinationService) ctx.lookup("tc~sec~destinations~service");
            if (ds == null) {
                throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
            }
            // access the configured RFC destination
            rfcDest = (RFCDestination) ds.getDestination("RFC", this.destinationName);
            if (rfcDest == null) {
                throw new Exception("Can not get RFC destination \"" + this.destinationName + "\"");
            }
            java.util.Properties destinationProperties = rfcDest.getJCoProperties();
            theClient = JCO.createClient(destinationProperties);
            portProxy.messageSpecifier.setJcoClient(theClient);
            theClient.connect();
            Swf_Xi_Nwa_Stepdtl_Bufferedmsg_Output output = portProxy.swf_Xi_Nwa_Stepdtl_Bufferedmsg(input);
            opInfo.setErrorMessage(output.getMessagelist().getOperationinfo().getErrormsg());
            opInfo.setErrorMsg(output.getMessagelist().getOperationinfo().getErrormsg());
            opInfo.setIsSuccess("X".equalsIgnoreCase(output.getMessagelist().getOperationinfo().getIssuccess()));
            result.setOperationInfo(opInfo);
            // Working objects declared once and replaced for each element, so no two entries share
            // a message detail, reference or interface object.
            SAP_ITSAMSWFXINWABuffMsgListElem[] messageList = null;
            SAP_ITSAMSWFXINWAMessageDetail messageDetail = null;
            SAP_ITSAMSWFXINWAMessageRef msgRef = null;
            SAP_ITSAMSWFXINWAServiceIntfDetail serviceInterfaceDetail = null;
            // When the remote message array is null, no list is set on the result. An empty array
            // produces an empty list.
            Swf_Xi_Nwa_BuffmsglistelemType[] buffmsglistelemType = output.getMessagelist().getMessagelist();
            if (buffmsglistelemType != null) {
                messageList = new SAP_ITSAMSWFXINWABuffMsgListElem[buffmsglistelemType.length];
                for (int i = 0; i < messageList.length; i++) {
                    messageList[i] = new SAP_ITSAMSWFXINWABuffMsgListElem();
                    messageDetail = new SAP_ITSAMSWFXINWAMessageDetail();
                    msgRef = new SAP_ITSAMSWFXINWAMessageRef();
                    msgRef.setMessageId(buffmsglistelemType[i].getMessagedetail().getMessage().getMessageid());
                    msgRef.setPipeline(buffmsglistelemType[i].getMessagedetail().getMessage().getPipeline());
                    msgRef.setUnavailable("X".equalsIgnoreCase(buffmsglistelemType[i].getMessagedetail().getMessage().getUnavailable()));
                    messageDetail.setMessage(msgRef);
                    serviceInterfaceDetail = new SAP_ITSAMSWFXINWAServiceIntfDetail();
                    serviceInterfaceDetail.setOperation(buffmsglistelemType[i].getMessagedetail().getServiceinterfacedetail().getOperation());
                    serviceInterfaceDetail.setServiceInterfaceName(buffmsglistelemType[i].getMessagedetail().getServiceinterfacedetail().getServiceinterfacename());
                    serviceInterfaceDetail.setServiceInterfaceNamespace(buffmsglistelemType[i].getMessagedetail().getServiceinterfacedetail().getServiceinterfacenamespace());
                    messageDetail.setServiceInterfaceDetail(serviceInterfaceDetail);
                    messageList[i].setMessageDetail(messageDetail);
                    // The message timestamp is passed through as the remote value.
                    messageList[i].setMessageTsUTC(buffmsglistelemType[i].getMessagetsutc());
                }
                result.setMessageList(messageList);
            }
        } catch (Exception e) {
            // Failure handling as in the other methods. The message list is set only after the
            // loop, so a failure inside it leaves no list on the result.
            location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            opInfo.setErrorMessage(e.getMessage());
            opInfo.setErrorMsg(e.getMessage());
            opInfo.setIsSuccess(false);
            result.setOperationInfo(opInfo);
            return result;
        } finally {
            if (theClient != null) {
                theClient.disconnect();
                JCO.releaseClient(theClient);
            }
        }
        return result;
    }

    /**
     * Fetches the transformation trace of a step. The trace value goes straight to the result with
     * no conversion, so besides the connection this method only copies the operation info and one
     * field.
     */
    @Override
    public SAP_ITSAMSWFXINWATransformationTrace RetrieveTransformationTrace(String stepID, String processinstanceid,
                                                                            String userLanguage) {
        SAP_ITSAMSWFXINWATransformationTrace result = new SAP_ITSAMSWFXINWATransformationTrace();
        SAP_ITSAMSWFXINWAOperationInfo opInfo = new SAP_ITSAMSWFXINWAOperationInfo();
        JCO.Client theClient = null;
        try {
            // The input holds only the identifiers and the language.
            Swf_Xi_Nwa_Stepdtl_Trace_Input input = new Swf_Xi_Nwa_Stepdtl_Trace_Input();
            input.setProcessinstanceid(processinstanceid);
            input.setStepid(stepID);
            input.setUserlanguage(userLanguage);

            // Same connection sequence as the other methods.
            Swf_xi_nwa_stepdtl_PortType portProxy = new Swf_xi_nwa_stepdtl_PortType();
            RFCDestination rfcDest = null;
            Context ctx = new InitialContext();
            // lookup the destination service
            DestinationService ds = (DestinationService) ctx.lookup("tc~sec~destinations~service");
            if (ds == null) {
                throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
            }
            // access the configured RFC destination
            rfcDest = (RFCDestination) ds.getDestination("RFC", this.destinationName);
            if (rfcDest == null) {
                throw new Exception("Can not get RFC destination \"" + this.destinationName + "\"");
            }
            java.util.Properties destinationProperties = rfcDest.getJCoProperties();
            theClient = JCO.createClient(destinationProperties);
            portProxy.messageSpecifier.setJcoClient(theClient);
            theClient.connect();
            Swf_Xi_Nwa_Stepdtl_Trace_Output output = portProxy.swf_Xi_Nwa_Stepdtl_Trace(input);
            opInfo.setErrorMessage(output.getTransformationtrace().getOperationinfo().getErrormsg());
            opInfo.setErrorMsg(output.getTransformationtrace().getOperationinfo().getErrormsg());
            opInfo.setIsSuccess("X".equalsIgnoreCase(output.getTransformationtrace().getOperationinfo().getIssuccess()));
            result.setOperationInfo(opInfo);
            // The trace is taken from the same output object that supplies the operation info.
            result.setTransformationTrace(output.getTransformationtrace().getTransformationtrace());
        } catch (Exception e) {
            // Failure handling as in the other methods.
            location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            opInfo.setErrorMessage(e.getMessage());
            opInfo.setErrorMsg(e.getMessage());
            opInfo.setIsSuccess(false);
            result.setOperationInfo(opInfo);
            return result;
        } finally {
            if (theClient != null) {
                theClient.disconnect();
                JCO.releaseClient(theClient);
            }
        }
        return result;
    }

    /**
     * Fetches the messages involved in a transformation step, up to maxRowCount rows sent as a
     * BigDecimal. Each list element records a direction, its message references, a message count,
     * a parameter ID and a service interface.
     */
    @Override
    public SAP_ITSAMSWFXINWATransformationMessageList RetrieveTransformationMessages(String stepID, String processinstanceid,
                                                                                     int maxRowCount, String userLanguage) {
        SAP_ITSAMSWFXINWATransformationMessageList result = new SAP_ITSAMSWFXINWATransformationMessageList();
        SAP_ITSAMSWFXINWAOperationInfo opInfo = new SAP_ITSAMSWFXINWAOperationInfo();
        JCO.Client theClient = null;
        try {
            Swf_Xi_Nwa_Stepdtl_Tfmessages_Input input = new Swf_Xi_Nwa_Stepdtl_Tfmessages_Input();
            // The row limit is converted as in RetrieveContainer: an int of 20 becomes BigDecimal
            // 20.
            input.setMaxrowcount(BigDecimal.valueOf(maxRowCount));
            input.setProcessinstanceid(processinstanceid);
            input.setStepid(stepID);
            input.setUserlanguage(userLanguage);

            // Same connection sequence as the other methods.
            Swf_xi_nwa_stepdtl_PortType portProxy = new Swf_xi_nwa_stepdtl_PortType();
            RFCDestination rfcDest = null;
            Context ctx = new InitialContext();
            // lookup the destination service
            DestinationService ds = (DestinationService) ctx.lookup("tc~sec~destinations~service");
            if (ds == null) {
                throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
            }
            // access the configured RFC destination
            rfcDest = (RFCDestination) ds.getDestination("RFC", this.destinationName);
            if (rfcDest == null) {
                throw new Exception("Can not get RFC destination \"" + this.destinationName + "\"");
            }
            java.util.Properties destinationProperties = rfcDest.getJCoProperties();
            theClient = JCO.createClient(destinationProperties);
            portProxy.messageSpecifier.setJcoClient(theClient);
            theClient.connect();
            Swf_Xi_Nwa_Stepdtl_Tfmessages_Output output = portProxy.swf_Xi_Nwa_Stepdtl_Tfmessages(input);
            opInfo.setErrorMessage(output.getTransformationmessages().getOperationinfo().getErrormsg());
            opInfo.setErrorMsg(output.getTransformationmessages().getOperationinfo().getErrormsg());
            opInfo.setIsSuccess("X".equalsIgnoreCase(output.getTransformationmessages().getOperationinfo().getIssuccess()));
            result.setOperationInfo(opInfo);
            SAP_ITSAMSWFXINWATransformationMessageListElem[] transformationMessageListElem = null;
            Swf_Xi_Nwa_MessagerefType[] messagerefTypes = null;
            SAP_ITSAMSWFXINWAMessageRef[] messages = null;
            SAP_ITSAMSWFXINWAServiceIntfDetail serviceInterfaceDetail = null;
            // The result array is sized from the remote list and filled in the same order.
            Swf_Xi_Nwa_TransmsglstelemType[] transmsglstelemType = output.getTransformationmessages().getTransformationmessagelist();
            transformationMessageListElem = new SAP_ITSAMSWFXINWATransformationMessageListElem[transmsglstelemType.length];
            for (int i = 0; i < transmsglstelemType.length; i++) {
                transformationMessageListElem[i] = new SAP_ITSAMSWFXINWATransformationMessageListElem();
                transformationMessageListElem[i].setDirection(transmsglstelemType[i].getDirection());
                messagerefTypes = transmsglstelemType[i].getMessages();
                // A new inner array for each element, so elements never share message arrays.
                messages = new SAP_ITSAMSWFXINWAMessageRef[messagerefTypes.length];
                for (int j = 0; j < messagerefTypes.length; j++) {
                    messages[j] = new SAP_ITSAMSWFXINWAMessageRef();
                    messages[j].setMessageId(messagerefTypes[j].getMessageid());
                    messages[j].setPipeline(messagerefTypes[j].getPipeline());
                    messages[j].setUnavailable("X".equalsIgnoreCase(messagerefTypes[j].getUnavailable()));
                }
                transformationMessageListElem[i].setMessages(messages);
                // The number of messages is copied from the remote count, not derived from the
                // length of the array just built. The two values are not compared.
                transformationMessageListElem[i].setNumberOfMessages(transmsglstelemType[i].getNumberofmessages().intValue());
                transformationMessageListElem[i].setParameterID(transmsglstelemType[i].getParameterid());
                // A new service interface object for each element, with operation, name and
                // namespace.
                serviceInterfaceDetail = new SAP_ITSAMSWFXINWAServiceIntfDetail();
                serviceInterfaceDetail.setOperation(transmsglstelemType[i].getServiceinterfacedetail().getOperation());
                serviceInterfaceDetail.setServiceInterfaceName(transmsglstelemType[i].getServiceinterfacedetail().getServiceinterfacename());
                serviceInterfaceDetail.setServiceInterfaceNamespace(transmsglstelemType[i].getServiceinterfacedetail().getServiceinterfacenamespace());
                transformationMessageListElem[i].setServiceInterfaceDetail(serviceInterfaceDetail);
            }
            result.setTransformationMessageList(transformationMessageListElem);
        } catch (Exception e) {
            // Failure handling as in the other methods. The list is set only after the loop
            // completes.
            location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            opInfo.setErrorMessage(e.getMessage());
            opInfo.setErrorMsg(e.getMessage());
            opInfo.setIsSuccess(false);
            result.setOperationInfo(opInfo);
            return result;
        } finally {
            if (theClient != null) {
                theClient.disconnect();
                JCO.releaseClient(theClient);
            }
        }
        return result;
    }

    /**
     * Fetches the parameters of a transformation step. Each parameter holds name, type, direction,
     * a simple value, and an adapter value object with adapter name, namespace, channel name,
     * component and party.
     */
    @Override
    public SAP_ITSAMSWFXINWATransformationParameterList
        RetrieveTransformationParameters(String stepID, String processinstanceid, String userLanguage) {
        SAP_ITSAMSWFXINWATransformationParameterList result = new SAP_ITSAMSWFXINWATransformationParameterList();
        SAP_ITSAMSWFXINWAOperationInfo opInfo = new SAP_ITSAMSWFXINWAOperationInfo();
        JCO.Client theClient = null;
        try {
            // The input holds only the identifiers and the language, with no row limit.
            Swf_Xi_Nwa_Stepdtl_Tfparams_Input input = new Swf_Xi_Nwa_Stepdtl_Tfparams_Input();
            input.setProcessinstanceid(processinstanceid);
            input.setStepid(stepID);
            input.setUserlanguage(userLanguage);

            // Same connection sequence as the other methods.
            Swf_xi_nwa_stepdtl_PortType portProxy = new Swf_xi_nwa_stepdtl_PortType();
            RFCDestination rfcDest = null;
            Context ctx = new InitialContext();
            // lookup the destination service
            DestinationService ds = (DestinationService) ctx.lookup("tc~sec~destinations~service");
            if (ds == null) {
                throw new Exception("Can not get destination service from initial context under \"tc~sec~destinations~service\"");
            }
            // access the configured RFC destination
            rfcDest = (RFCDestination) ds.getDestination("RFC", this.destinationName);
            if (rfcDest == null) {
                throw new Exception("Can not get RFC destination \"" + this.destinationName + "\"");
            }
            java.util.Properties destinationProperties = rfcDest.getJCoProperties();
            theClient = JCO.createClient(destinationProperties);
            portProxy.messageSpecifier.setJcoClient(theClient);
            theClient.connect();
            Swf_Xi_Nwa_Stepdtl_Tfparams_Output output = portProxy.swf_Xi_Nwa_Stepdtl_Tfparams(input);
            opInfo.setErrorMessage(output.getTransformationparameters().getOperationinfo().getErrormsg());
            opInfo.setErrorMsg(output.getTransformationparameters().getOperationinfo().getErrormsg());
            opInfo.setIsSuccess("X".equalsIgnoreCase(output.getTransformationparameters().getOperationinfo().getIssuccess()));
            result.setOperationInfo(opInfo);
            SAP_ITSAMSWFXINWAAdapter adapterParameterValue = null;
            SAP_ITSAMSWFXINWATransformationParameterListElem[] transformationParameterListElem = null;
            Swf_Xi_Nwa_TrnsparlistelemType[] parlistelemType = output.getTransformationparameters().getTransformationparameters();
            // The result array has the remote length and is filled in order, one parameter per
            // remote element.
            transformationParameterListElem = new SAP_ITSAMSWFXINWATransformationParameterListElem[parlistelemType.length];
            for (int i = 0; i < parlistelemType.length; i++) {
                transformationParameterListElem[i] = new SAP_ITSAMSWFXINWATransformationParameterListElem();
                // Each parameter gets its own adapter value object, even when the remote adapter
                // fields are empty.
                adapterParameterValue = new SAP_ITSAMSWFXINWAAdapter();
                adapterParameterValue.setAdapterName(parlistelemType[i].getAdapterparametervalue().getAdaptername());
                adapterParameterValue.setAdapterNamespace(parlistelemType[i].getAdapterparametervalue().getAdapternamespace());
                adapterParameterValue.setChannelName(parlistelemType[i].getAdapterparametervalue().getChannelname());
                adapterParameterValue.setComponent(parlistelemType[i].getAdapterparametervalue().getComponent());
                adapterParameterValue.setParty(parlistelemType[i].getAdapterparametervalue().getParty());
                transformationParameterListElem[i].setAdapterParameterValue(adapterParameterValue);
                transformationParameterListElem[i].setParameterDirection(parlistelemType[i].getParameterdirection());
                transformationParameterListElem[i].setParameterName(parlistelemType[i].getParametername());
                transformationParameterListElem[i].setParameterType(parlistelemType[i].getParametertype());
                // The simple value is copied as it is. The adapter value above sits beside it, and
                // this code never chooses between the two.
                transformationParameterListElem[i].setSimpleParameterValue(parlistelemType[i].getSimpleparametervalue());
            }
            result.setTransformationParameters(transformationParameterListElem);
        } catch (Exception e) {
            // Failure handling as in the other methods. The parameter list is set only after every
            // element has been converted.
            location.traceThrowableT(Severity.ERROR, e.getMessage(), e);
            opInfo.setErrorMessage(e.getMessage());
            opInfo.setErrorMsg(e.getMessage());
            opInfo.setIsSuccess(false);
            result.setOperationInfo(opInfo);
            return result;
        } finally {
            if (theClient != null) {
                theClient.disconnect();
                JCO.releaseClient(theClient);
            }
        }
        return result;
    }
}
