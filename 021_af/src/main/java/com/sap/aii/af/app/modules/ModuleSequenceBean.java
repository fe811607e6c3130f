/*
 * Forwards a message to the module chain of another channel, named as "party:service:channel".
 * process takes the target name, adapter type and adapter namespace from the message's
 * supplemental data (clearing each one it finds) or else from the module context, and builds an
 * audit key from the message id and the current channel's direction. getChannelID turns the name
 * into a channel object id, first from the instance cache cachedChannels and then from
 * LookupManager. callMP then gets a module processor through getModuleProcessor and runs it with
 * that id. Failures are written to the audit log and leave as ModuleException; with no name or no
 * channel found, the input data is returned unchanged.
 */
package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocal;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocalHome;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.guid.IGUID;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

public class ModuleSequenceBean implements SessionBean, Module {

    /**
     * Used only as the identifier passed to the Trace object below.
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/ModuleSequenceBean.java#1 $";
    private static final com.sap.aii.af.lib.trace.Trace TRACE =
        new com.sap.aii.af.lib.trace.Trace(VERSION_ID);

    /**
     * Cached local home of the module processor; it stays null until the first successful JNDI
     * lookup in getModuleProcessor and is then reused for the life of the bean instance, so later
     * calls skip the lookup.
     */
    private ModuleProcessorLocalHome moduleProcessorLocalHome;
    private final String CONNECTION_FACTORY = "MessagingConnectionFactory";
    private final String CONNECTION_NAME = "AFW";

    /**
     * Method labels passed to the trace calls; SIGNATURE_CALLMP is also used by the traces in
     * process and getChannelID, not only by callMP.
     */
    private static final String
        SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)",
        SIGNATURE_CALLMP =
            "callMP(String, ModuleContext , ModuleData)";

    // channel-specific constants
    private static final char CHANNEL_DELIMITER = ':';

    // module parameter constants
    public static final String
        KEY_CHANNEL = "module.channel",
        KEY_ADAPTER_TYPE = "module.adapterType",
        KEY_ADAPTER_NAMESPACE = "module.adapterNamespace",
            // the JNDI name of the module processor to look up
        KEY_PROCESSOR = "module.processor";

    /**
     * Milliseconds slept after each failed lookup; with up to 10 attempts and a sleep after each
     * failure, the tenth included, a processor that never appears costs about 150 seconds before
     * the ModuleException.
     */
    private static final long MODULE_LOOKUP_WAIT_TIME = 15000L;

    public void ejbRemove(){
    }

    public void ejbActivate(){
    }

    public void ejbPassivate(){
    }

    public void setSessionContext(SessionContext ctx){
        this.myContext = ctx;
    }

    /**
     * Maps the full "party:service:channel" string to the channel object id; entries are added
     * only after a successful lookup, so a name that is not found is looked up again on every
     * call, and nothing in this class removes entries.
     */
    protected Hashtable cachedChannels = new Hashtable();

    /** SessionContext. */
    protected SessionContext myContext;

    public void ejbCreate() throws CreateException {
    }

    /**
     * Adapter Framework module processor.
     * It locates a channel requested in the entry parameters
     * and calls it with the message module data parameter.
     *
     * @param   moduleContext the ModuleContext object
     * @param   inputModuleData the ModuleData object
     * @return ModuleData returns the exit data in ModuleData object
     * @exception ModuleException
     */
    public ModuleData process(
        ModuleContext moduleContext,
        ModuleData inputModuleData)
        throws ModuleException {

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(
                SIGNATURE_PROCESS,
                new Object[] { moduleContext, inputModuleData });
        }

        MessageKey auditkey = null;

        try {

            // Default result: when no channel gets called, the same ModuleData object goes back to
            // the caller.
            ModuleData outputModuleData = inputModuleData;

            // Get the channel id.
            String chid = moduleContext.getChannelID();

            TRACE.infoT(
                SIGNATURE_PROCESS,
                ModuleCategories.SAP_MODULE_ROOT,
                "performing payload swap for channel " + chid);

            // The channel running this module is looked up only for its direction, which decides
            // the direction in the audit key.
            LookupManager lman = LookupManager.getInstance();
            Channel chan =
                lman.getCPAObject(CPAObjectType.CHANNEL, chid);

            Direction direction = chan.getDirection();

            // A value in the supplemental data takes precedence over the module context; clearing
            // the entry keeps it away from the called channel's modules, which receive this same
            // ModuleData in callMP.
            String chaname =
                (String) (inputModuleData.getSupplementalData(KEY_CHANNEL));

            if (chaname == null) {
                // fall back to the module context
                chaname = moduleContext.getContextData(KEY_CHANNEL);
            } else {
                // remove the entry from the supplemental data
                inputModuleData.setSupplementalData(KEY_CHANNEL, null);
            }

            String adaptertype =
                (String) (inputModuleData.getSupplementalData(
                    KEY_ADAPTER_TYPE));

            if (adaptertype == null) {
                // fall back to the module context
                adaptertype = moduleContext.getContextData(KEY_ADAPTER_TYPE);
            } else {
                // remove the entry from the supplemental data
                inputModuleData.setSupplementalData(KEY_ADAPTER_TYPE, null);
            }

            String adapternamespace =
                (String) (inputModuleData.getSupplementalData(
                    KEY_ADAPTER_NAMESPACE));

            if (adapternamespace == null) {
                // fall back to the module context
                adapternamespace =
                    moduleContext.getContextData(KEY_ADAPTER_NAMESPACE);
            } else {
                // remove the entry from the supplemental data
                inputModuleData.setSupplementalData(
                    KEY_ADAPTER_NAMESPACE,
                    null);
            }

            // The processor's JNDI name comes only from the module context; null is replaced by a
            // default name in getModuleProcessor.
            String mpname = moduleContext.getContextData(KEY_PROCESSOR);

            String midstr = null;
            Object obj = inputModuleData.getPrincipalData();

            Object pivotedObj =
                inputModuleData.getSupplementalData(
                    "mp.pivoted");

            // pivoted is true only when "mp.pivoted" holds a Boolean true; a missing entry or a
            // value of any other type counts as false.
            boolean pivoted =
                (
                    (pivotedObj != null)
                        && (pivotedObj instanceof Boolean))
                        ? ((Boolean) pivotedObj).booleanValue()
                        : false;

            // The message id is taken from whichever of the two message wrappers is the principal
            // data; with any other payload midstr stays null and no audit entries are written.
            if (obj instanceof XIMessage) {

                midstr = XMBMessageOperator.getMessageId(
                  (Message) ((XIMessage) obj).getXMBMessage()).toString();

            } else if (obj instanceof MessageContext) {

                Message mo = ((MessageContext) obj).getMessage();

                // take the message id from the context attribute,
                // falling back to the message itself
                IGUID msgid =
                    (IGUID) (((MessageContext) obj).getAttribute(
                        "MESSAGE_ID",
                        0));

                if ((msgid == null) && XMBMessageOperator.isValid(mo)) {
                  msgid = XMBMessageOperator.getMessageId(mo);
                }

                if (msgid != null) {
                    midstr = msgid.toString();
                }

            } else {
                TRACE.warningT(
                    SIGNATURE_PROCESS,
                    ModuleCategories.SAP_MODULE_ROOT,
                    "no message found");
            }

            // Audit direction from channel direction and pivot flag: INBOUND channel, not pivoted
            // gives OUTBOUND; INBOUND pivoted gives INBOUND; any other channel direction gives
            // INBOUND, or OUTBOUND when pivoted.
            if (midstr != null) {
                auditkey =
                    new MessageKey(
                        midstr,
                        (direction == Direction.INBOUND)
                            ? (pivoted
                                ? MessageDirection.INBOUND
                                : MessageDirection.OUTBOUND)
                            : (pivoted
                                ? MessageDirection.OUTBOUND
                                : MessageDirection.INBOUND));
            }

            // Each audit entry in this class is guarded by a null check on the key, so without a
            // message id the steps show up in the trace only.
            if (auditkey != null) {
                Audit.addAuditLogEntry(
                    auditkey,
                    AuditLogStatus.SUCCESS,
                    "Sequence: getting the channel ...");
            }

            if (chaname != null) {

                if (auditkey != null) {
                    Audit.addAuditLogEntry(
                        auditkey,
                        AuditLogStatus.SUCCESS,
                        "Sequence: looking up the channel " + chaname);
                }

                // A malformed name makes getChannelID throw CPAException, which reaches the
                // generic catch below and leaves as a ModuleException.
                String chaid =
                    getChannelID(chaname, adaptertype, adapternamespace, auditkey);

                if (chaid != null) {

                    String foundText =
                        "Sequence: calling the module processor ...";

                    if (auditkey != null) {
                        Audit.addAuditLogEntry(
                            auditkey,
                            AuditLogStatus.SUCCESS,
                            foundText);
                    }

                    TRACE.infoT(
                        SIGNATURE_CALLMP,
                        ModuleCategories.SAP_MODULE_ROOT,
                        foundText);

                    // The result of the called channel's module chain replaces the input as this
                    // module's output.
                    outputModuleData =
                        callMP(chaid, mpname, moduleContext, inputModuleData);

                } else {

                    String notFoundText =
                        "Sequence: no channel to call found";

                    if (auditkey != null) {
                        Audit.addAuditLogEntry(
                            auditkey,
                            AuditLogStatus.WARNING,
                            notFoundText);
                    }

                    TRACE.warningT(
                        SIGNATURE_CALLMP,
                        ModuleCategories.SAP_MODULE_ROOT,
                        notFoundText);
                }

            } else {

                String nullText =
                    "Sequence: channel null";

                if (auditkey != null) {
                    Audit.addAuditLogEntry(
                        auditkey,
                        AuditLogStatus.WARNING,
                        nullText);
                }

                TRACE.warningT(
                    SIGNATURE_CALLMP,
                    ModuleCategories.SAP_MODULE_ROOT,
                    nullText);
            }

            if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
                TRACE.exiting(SIGNATURE_PROCESS);
            }

            return outputModuleData;
        } catch (ModuleException e) {
            // callMP wraps non-module failures in a ModuleException with a cause, so the audit
            // text shows the underlying error when there is one; the exception is rethrown
            // unchanged.
            TRACE.catching(SIGNATURE_PROCESS, e);
            
            String errorText = null;

            Throwable cause = e.getCause();
            if (cause != null) {
                errorText = "Sequence: error " + cause;
            }
            else
                errorText = "Sequence: error " + e;
            
            if (auditkey != null) {
                Audit.addAuditLogEntry(
                    auditkey,
                    AuditLogStatus.ERROR,
                    errorText);
            }
            
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a CPAException from the channel lookups, is audited and
            // wrapped.
            TRACE.catching(SIGNATURE_PROCESS, e);

            String errorText = "Sequence: error " + e;

            if (auditkey != null) {
                Audit.addAuditLogEntry(
                    auditkey,
                    AuditLogStatus.ERROR,
                    errorText);
            }
            
            throw new ModuleException(e);
        }
    }

    /**
     * Creates a processor instance for this call, runs the channel's module chain on the given
     * data and releases the instance; ModuleException passes through unchanged, other exceptions
     * are wrapped with the message "failed to call the module processor".
     */
    public ModuleData callMP(
        String chaid,
        String mpname,
        ModuleContext moduleContext,
        ModuleData moduleData)
        throws ModuleException {

        try {
            ModuleProcessorLocal moduleProcessorLocal = getModuleProcessor(mpname);

            TRACE.debugT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                "got local interface:{0}",
                new Object[] { moduleProcessorLocal });

            TRACE.infoT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                "calling module processor for channel '" + chaid + "'");

            ModuleData returnedModuleData = null;
            // The processor runs the chain configured for the channel object id chaid, not for the
            // current channel.
            returnedModuleData = moduleProcessorLocal.process(chaid, moduleData);

            TRACE.infoT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                "call returned");

            TRACE.infoT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                "completed calling module processor for channel '"
                    + chaid
                    + "' successfully");

            // Releases the instance made by create in getModuleProcessor; every call makes its own
            // instance.
            moduleProcessorLocal.remove();

            return returnedModuleData;
        } catch (ModuleException e) {
            TRACE.errorT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                "failed to call the module processor; caused by " + e);

            throw e;
        } catch (Exception e) {

            TRACE.errorT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                "failed to call the module processor; caused by " + e);

            throw new ModuleException("failed to call the module processor", e);
        }
    }

    /**
     * Returns a new processor instance from the cached local home, looking the home up through
     * JNDI only while the field is still null.
     */
    protected ModuleProcessorLocal getModuleProcessor(String mpname)
        throws NamingException, CreateException, InterruptedException, ModuleException {
        if (moduleProcessorLocalHome == null) {
            TRACE.infoT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                "creating a new module processor");

            InitialContext context = new InitialContext();

            // mpname matters only until the home is found; once the field is set, later calls
            // ignore the name they pass.
            if (mpname == null) {
                mpname = "localejbs/ModuleProcessorBean";
            }

            TRACE.infoT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                "calling module processor {0}",
                new Object[] { mpname });
            
            // Up to 10 lookups; only NameNotFoundException leads to a retry, and any other
            // NamingException leaves at once.
            for (int i = 1; i <= 10 && moduleProcessorLocalHome == null; i++) {
                try {
                    moduleProcessorLocalHome =
                        (ModuleProcessorLocalHome) context.lookup(mpname);

                    TRACE.infoT(
                        SIGNATURE_CALLMP,
                        ModuleCategories.SAP_MODULE_ROOT,
                        "got local home interface:{0}",
                        new Object[] { moduleProcessorLocalHome });
                } catch (NameNotFoundException nnfe) {
                    TRACE.infoT(
                        SIGNATURE_CALLMP,
                        ModuleCategories.SAP_MODULE_ROOT,
                        "Module Processor not found - failed "
                        + i
                        + " times; retry after "
                        + MODULE_LOOKUP_WAIT_TIME
                        + " msecs");
                    // An interrupt during the wait leaves as InterruptedException, which callMP
                    // wraps into a ModuleException.
                    Thread.sleep(MODULE_LOOKUP_WAIT_TIME);
                }
            }

            TRACE.infoT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                "Module Processor Bean found " + moduleProcessorLocalHome);

            // Reached after 10 failed attempts; the field stays null, so the next call retries the
            // full sequence.
            if (moduleProcessorLocalHome == null) {
                throw new ModuleException(
                    "can't find a valid ModuleProcessorLocalBean");
            }
        } else {
            TRACE.infoT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                "using the existing module processor");
        }

        // The home is shared, but each call gets its own processor instance.
        ModuleProcessorLocal moduleProcessorLocal =
            moduleProcessorLocalHome.create();

        return moduleProcessorLocal;
    }

    /**
     * Resolves a "party:service:channel" name to the channel object id, or returns null when no
     * matching channel exists; a null or malformed name throws CPAException.
     */
    protected String getChannelID(String chaname,
                                  String adaptertype,
                                  String adapternamespace,
                                  MessageKey auditkey)
        throws CPAException {

        if (chaname == null) {
            throw new CPAException(
                "invalid channel (party:service:channel) = <null>");
        }

        if (auditkey != null) {
            Audit.addAuditLogEntry(
                auditkey,
                AuditLogStatus.SUCCESS,
                "Sequence: looking into the local table ...");
        }

        // The cache key is the name alone, so a name already cached returns its id whatever
        // adapter type and namespace are passed now.
        String chaid = (String) cachedChannels.get(chaname);

        if (chaid != null) {

            if (auditkey != null) {
                Audit.addAuditLogEntry(
                    auditkey,
                    AuditLogStatus.SUCCESS,
                    "Sequence: found the channel " + chaid);
            }

            // the channel name was found in the cache
            return chaid;
        }

        if (auditkey != null) {
            Audit.addAuditLogEntry(
                auditkey,
                AuditLogStatus.SUCCESS,
                "Sequence: looking into the CPA cache");
        }

        // split party:service:channel
        int dpos = chaname.indexOf(CHANNEL_DELIMITER);

        if (dpos < 0) {
            throw new CPAException(
                "invalid channel (party:service:channel) = " + chaname);
        }

        // Empty parts pass the check, so ":S1:CH1" gives an empty party; colons after the second
        // stay in the channel name, as "a:b:c:d" gives "c:d".
        String party = chaname.substring(0, dpos++);

        int dpos2 = chaname.indexOf(CHANNEL_DELIMITER, dpos);

        if (dpos2 < 0) {
            throw new CPAException(
                "invalid channel (party:service:channel) = " + chaname);
        }

        String service = chaname.substring(dpos, dpos2++);
        String lchaname = chaname.substring(dpos2);

        LookupManager lman = LookupManager.getInstance();

        Channel ch = null;

        // Without both adapter type and namespace, every channel is scanned and the first match on
        // party, service and channel name is used.
        if ((adaptertype == null) || (adapternamespace == null)) {

            // adapter type and namespace unknown
            // get all channels and compare them

            {
                String lookupText =
                "channel being searched for " + chaname;

                TRACE.infoT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                lookupText);

                if (auditkey != null) {
                    Audit.addAuditLogEntry(
                        auditkey,
                        AuditLogStatus.SUCCESS,
                        lookupText);
                }
            }

            LinkedList list = null;

            list = lman.getAllCPAObjects(CPAObjectType.CHANNEL);

	        Iterator el = list.iterator();

            while (el.hasNext()) {

               Channel lch = (Channel) el.next();

               if (lch.getParty().equals(party) &&
                   lch.getService().equals(service) &&
                   lch.getChannelName().equals(lchaname)) {

                    ch = lch;
                    break;
                }
           }

        } else {

            {
                String lookupText =
                "Sequence: channel being looked up directly for " + chaname;

                TRACE.infoT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                lookupText);

                if (auditkey != null) {
                    Audit.addAuditLogEntry(
                        auditkey,
                        AuditLogStatus.SUCCESS,
                        lookupText);
                }
            }

            // adapter type and namespace known
            ch =
                lman.getChannelByChannelName(
                    party,
                    service,
                    lchaname,
                    adaptertype,
                    adapternamespace);
        }

        // The object id is cached only on success, so a channel that is missing now can still be
        // found by a later call.
        if (ch != null) {

            // the channel name was found in the CPA cache
            chaid = ch.getObjectId();

            // update the local table of channels
            cachedChannels.put(chaname, chaid);

            String foundText =
                "Sequence: channel lookup completed for " + chaname;

            TRACE.infoT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                foundText);

            if (auditkey != null) {
                Audit.addAuditLogEntry(
                    auditkey,
                    AuditLogStatus.SUCCESS,
                    foundText);
            }

        } else {

            // Nothing is cached here and chaid stays null, which process reports as "no channel to
            // call found".
            String failedText =
                "Sequence: channel lookup completed for " + chaname;

            TRACE.infoT(
                SIGNATURE_CALLMP,
                ModuleCategories.SAP_MODULE_ROOT,
                failedText);

            if (auditkey != null) {
                Audit.addAuditLogEntry(
                    auditkey,
                    AuditLogStatus.SUCCESS,
                    failedText);
            }
        }

        return chaid;
    }
}
