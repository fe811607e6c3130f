package com.sap.aii.adapter.soap.ejb;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.srt.ApplicationBubble;
import com.sap.aii.af.sdk.xi.srt.xmb.XMBEchoApplication;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session Bean that implements the module interface of Message Processor. This
 * module uses the application bubble with an echo application that uses the
 * default receiver set in the parameters. The following module parameters are
 * used:
 * <ul>
 * <li><b>XI.ReceiverParty</b> - total receiver party identifier used in
 * outbound addressing</li>
 * <li><b>XI.ReceiverPartyAgency</b> - total receiver party agency identifier
 * used in outbound addressing</li>
 * <li><b>XI.ReceiverPartyScheme</b> - total receiver party scheme identifier
 * used in outbound addressing</li>
 * </ul>
 * 
 * @see com.sap.aii.af.lib.mp.module.Module
 * @see com.sap.aii.af.sdk.xi.srt.ApplicationBubble
 */
public class EchoSyncXMBMessageBean implements SessionBean, Module {
    
    /** 
     * Version string.
     */
    public static final String VERSION_ID =
        "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/" +
        "com/sap/aii/adapter/soap/ejb/EchoSyncXMBMessageBean.java#1 $";
    
    /**
     * Trace object assigned to this class. Used for logging and tracing.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Application bubble that will hold the application for performing the
     * call.
     */
    private ApplicationBubble bubble;

    /**
     * Container-provided context of this bean object.
     */
    private SessionContext myContext;

    /**
     * Required empty default ejbRemove() method
     */
    public void ejbRemove() {
    }

    /**
     * Required empty default ejbActivate() method
     */
    public void ejbActivate() {
    }

    /**
     * Required empty default ejbPassivate() method
     */
    public void ejbPassivate() {
    }

    /**
     * Required default setSessionContext() method
     * 
     * @param context
     *            the session context from the container
     */
    public void setSessionContext(SessionContext context) {

        // The container hands over this context. It is kept in the bean but is not read anywhere
        // in this class.
        myContext = context;
    }

    /**
     * Required empty default ejbCreate() method
     */
    public void ejbCreate() throws CreateException {
    }

    // =================================================================
    // =================================================================
    // Module interface
    // =================================================================
    // =================================================================

    /**
     * Setup method of the module bean. This creates the bubble and the
     * application and retrieves all the necessary parameters for outbound
     * addressing. This is done only once during the initial call.
     * 
     * @param mctxt
     *            module context of this module
     * @exception Exception
     *                if setup has failed
     * @see com.sap.aii.af.lib.mp.module.ModuleContext
     */
    protected void setup(ModuleContext mctxt) throws Exception {
        // This runs only while bubble is still null. Parameter changes made after the first call
        // are therefore not picked up by this bean instance.
        final String SIGNATURE = SIGNATURE_SETUP;
        TRACE.entering(SIGNATURE, new Object[] { mctxt });

        // create the bubble to be used
        bubble = new ApplicationBubble();

        // retrieve application parameters
        String toparty = getParaOptional(mctxt, "XI.ReceiverParty", null);
        String topartyagency = getParaOptional(mctxt,
                "XI.ReceiverPartyAgency", "http://sap.com/xi/XI");
        String topartyscheme = getParaOptional(mctxt,
                "XI.ReceiverPartyScheme", "XIParty");

        // create the application
        XMBEchoApplication app = new XMBEchoApplication();

        // set the default receiver
        app.setDefaultReceiver(toparty);
        // The agency and scheme are always set to non-null values by the defaults above. Only the
        // party can be passed on as null.
        app.setDefaultReceiverAgency(topartyagency);
        app.setDefaultReceiverScheme(topartyscheme);

        // assign the application
        bubble.setApplication(app);

        // The exit trace is only reached on success. If setup fails, process reports the failure
        // as a ModuleException instead.
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sends the message to the application via the bubble
     * 
     * @param moduleContext
     *            module context of this module
     * @param inputModuleData
     *            module data of this module
     * @return modified module data
     * @exception ModuleException
     *                if processing has failed
     * @see com.sap.aii.af.lib.mp.module.Module
     * @see com.sap.aii.af.lib.mp.module.ModuleContext
     * @see com.sap.aii.af.lib.mp.module.ModuleData
     * @see com.sap.aii.af.lib.mp.module.ModuleException
     */
    public ModuleData process(ModuleContext moduleContext,
            ModuleData inputModuleData) throws ModuleException {

        // The signature string is shared by the entry, info and exit trace calls, so all three use
        // the same method label.
        final String SIGNATURE = SIGNATURE_PROCESS;
        TRACE.entering(SIGNATURE, new Object[] { moduleContext, inputModuleData });

        // Lazy setup happens inside this try, so a setup failure is also wrapped into a
        // ModuleException.
        try {

            // first, initialize the module at the first call
            if (bubble == null)
                setup(moduleContext);

            // retrieve the message context from principal data: the XIMessage that the module
            // chains hand on, or a MessageContext
            Object obj = inputModuleData.getPrincipalData();
            MessageContext messageContext = SendMessageBean.toMessageContext(obj);

            // pass the call to application bubble
            MessageContext responseContext = bubble.onMessage(messageContext);

            // set the response in module data, in the form the request came in
            inputModuleData.setPrincipalData(obj instanceof XIMessage
                    ? SendMessageBean.toXIMessage((XIMessage) obj, responseContext)
                    : responseContext);

            // 300 = info severity
            if(TRACE.beLogged(Trace.SEVERITY_INFO)) {
              // The info message is only written when severity 300 is enabled, which avoids the
              // call when info tracing is off.
              TRACE.infoT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "Message sent successfully");
            }
        } catch (ModuleException ex) {
            // forward ModuleExceptions
            throw ex;
        } catch (Exception ex) {
            // Pack normal exceptions in a ModuleException
            TRACE.catching(SIGNATURE, ex);
            // Any failure other than a ModuleException is wrapped while keeping the original as
            // the cause.
            throw new ModuleException(ex);
        }

        // The same ModuleData object is returned. Its principal data has been replaced by the
        // response context.
        TRACE.exiting(SIGNATURE);
        return inputModuleData;
    }

    /**
     * Returns an optional module context parameter. If the parameter is null,
     * it returns the default value.
     * 
     * @param mctxt
     *            module context of this module
     * @param key
     *            parameter key
     * @param deflt
     *            default value
     * @return parameter value
     */
    private static String getParaOptional(ModuleContext mctxt, String key,
            String deflt) {
        // Passing true to getContextData is library-defined behavior. Only a null result is
        // replaced, so an empty string is kept as it is.
        String r = mctxt.getContextData(key, true);
        if (r == null)
            r = deflt;
        return r;
    }

    // ============================================
    // ============================================
    // Private constants
    // ============================================
    static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";
    /**
     * These labels are used only as trace signatures.
     */
    static final String SIGNATURE_SETUP = "setup(ModuleContext)";
}
