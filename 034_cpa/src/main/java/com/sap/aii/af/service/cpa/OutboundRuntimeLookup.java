/*
 * Resolves, for one set of outbound select parameters (adapter type and namespace, sender and
 * receiver party and service, action and its namespace), the matching outbound Binding and the
 * Channel assigned to it, then serves typed configuration values from both. Each constructor fills
 * the inherited select fields, asks CommonLookup for the binding, publishes it to
 * LookupContextManager, loads the channel and checks its adapter type. Any failure along the way
 * is recorded in the inherited exception field instead of being thrown. The accessors call
 * checkForError before reading from the stored binding or channel, and the object and string
 * getters trace asterisks in place of values flagged as passwords.
 */
package com.sap.aii.af.service.cpa;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.lookup.CommonLookup;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;
import com.sap.aii.af.service.cpa.impl.lookup.scenario.ScenarioProvider;

/**
 * The binding and channel are fixed when the object is built and are never reloaded, because no
 * method after the constructors assigns either field.
 */
public class OutboundRuntimeLookup extends CommonLookup {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/OutboundRuntimeLookup.java#1 $";

    /**
     * A single Trace built from VERSION_ID is shared by all instances; every method wraps its work
     * in entering and exiting calls that carry its own SIGNATURE string.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Outbound binding which matches the given select parameters.
     */
    private Binding outBinding = null;

    /**
     * Channel which is assigned to the Outbound binding. Is null if no matching
     * outbound binding was found or the channel could not be used.
     */
    private Channel channel = null;

    /**
     * Looks up the outbound binding and its channel for the given select
     * parameters.
     * 
     * @param adapterType
     * @param adapterNamespace
     * @param fromParty
     * @param toParty
     * @param fromService
     * @param toService
     * @param action
     * @param actionNS
     */
    public OutboundRuntimeLookup(String adapterType, String adapterNamespace,
            String fromParty, String toParty, String fromService,
            String toService, String action, String actionNS) {

        // Labels this constructor's trace records so they can be told apart from those of the
        // other two constructors, whose argument lists differ.
        final String SIGNATURE = "OutboundRuntimeLookup(String, String, String, String, String, String, String, String)";

        TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, fromParty, toParty, fromService, toService, action, actionNS });

        // initialize
        this.adapterType = adapterType;
        this.adapterNamespace = adapterNamespace;

        // A missing sender party, receiver party or sender service becomes an empty string, so
        // passing null or "" stores the same value for the lookup; toService, action and actionNS
        // are stored exactly as given, null included.
        this.fromParty = (fromParty == null) ? "" : fromParty;

        this.toParty = (toParty == null) ? "" : toParty;

        this.fromService = (fromService == null) ? "" : fromService;

        this.toService = toService;
        this.action = action;
        this.actionNS = actionNS;

        try {
            outBinding = getOutboundBinding(); // determine the binding and store it in the Lookup Context Manager
            // Reached only when getOutboundBinding returns normally, so a null result is also
            // published to LookupContextManager; when the lookup throws, this constructor does not
            // update the manager.
            LookupContextManager.setOuboundBinding(outBinding);
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            // The failure is kept rather than rethrown, and outBinding stays null, so the channel
            // and adapter-type steps below are skipped.
            exception = ex;
        }

        // Each step runs only when the one before it produced an object, so at most one exception
        // is recorded; for example, a binding lookup that throws leaves both outBinding and
        // channel null.
        if (outBinding != null) {
            try {
                channel = getChannelObject(outBinding);
            } catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                exception = ex;
            }
        }

        if (channel != null) {
            try {
                checkAdapterType(channel);
            } catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                exception = ex;
                // A channel that fails the adapter-type check is dropped while outBinding is kept,
                // so binding values stay reachable even though channel is null.
                channel = null;
            }
        }

        // Lookup failures reach callers only through the recorded exception and this debug trace;
        // none of the three lookup steps propagates out of the constructor.
        if (exception != null) {
            TRACE.debugT(SIGNATURE,
                    "Initialization of OutboundRuntimeLookup failed. Reason: {0}",
                    new Object[] { exception });
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets the given All-in-One scenario in the lookup context and then looks
     * up the outbound binding and its channel for the given select parameters.
     * 
     * @param adapterType
     * @param adapterNamespace
     * @param fromParty
     * @param toParty
     * @param fromService
     * @param toService
     * @param action
     * @param actionNS
     * @param allInOneScenarioID
     *            String representation of the All In One scenario Id.
     */
    public OutboundRuntimeLookup(String adapterType, String adapterNamespace,
            String fromParty, String toParty, String fromService,
            String toService, String action, String actionNS,
            String allInOneScenarioID) {

        final String SIGNATURE = "OutboundRuntimeLookup(String, String, String, String, String, String, String, String, String)";

        // All nine arguments are traced, including the scenario ID, before that ID is applied.
        TRACE
                .entering(
                        SIGNATURE,
                        new Object[] { adapterType, adapterNamespace,
                                fromParty, toParty, fromService, toService,
                                action, actionNS, allInOneScenarioID });

        TRACE.infoT(SIGNATURE,
                "Setting the All In One Scenario ID ({0})' in Lookup Context.",
                new Object[] { allInOneScenarioID });
        // The context is set before any field assignment or lookup so that getOutboundBinding
        // below runs within this scenario; the call sits outside any try block, so an exception
        // thrown here leaves the constructor.
        LookupContextManager.setLookupContext(allInOneScenarioID);

        // initialize
        this.adapterType = adapterType;
        this.adapterNamespace = adapterNamespace;

        // Same null-to-empty handling as the first constructor, applied to the same three fields.
        this.fromParty = (fromParty == null) ? "" : fromParty;

        this.toParty = (toParty == null) ? "" : toParty;

        this.fromService = (fromService == null) ? "" : fromService;

        this.toService = toService;
        this.action = action;
        this.actionNS = actionNS;

        try {
            outBinding = getOutboundBinding(); // determine the binding and store it in the Lookup Context Manager
            LookupContextManager.setOuboundBinding(outBinding);
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            exception = ex;
        }

        if (outBinding != null) {
            try {
                channel = getChannelObject(outBinding);
            } catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                exception = ex;
            }
        }

        if (channel != null) {
            try {
                checkAdapterType(channel);
            } catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                exception = ex;
                channel = null;
            }
        }

        if (exception != null) {
            TRACE.debugT(SIGNATURE,
                    "Initialization of OutboundRuntimeLookup failed. Reason: {0}",
                    new Object[] { exception });
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Looks up the outbound binding using the given scenario provider.
     * @param adapterType
     * @param adapterNamespace
     * @param fromParty
     * @param toParty
     * @param fromService
     * @param toService
     * @param action
     * @param actionNS
     * @param sProvider
     */
    public OutboundRuntimeLookup(String adapterType, String adapterNamespace,
            String fromParty, String toParty, String fromService, String toService,
            String action, String actionNS, ScenarioProvider sProvider) {

        final String SIGNATURE = "OutboundRuntimeLookup(String, String, String, String, String, String, String, String, ScenarioProvider)";

        TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, fromParty, toParty, fromService, toService, action,
                actionNS, sProvider });

        // initialize
        this.adapterType = adapterType;
        this.adapterNamespace = adapterNamespace;

        this.fromParty = (fromParty == null) ? "" : fromParty;

        this.toParty = (toParty == null) ? "" : toParty;

        this.fromService = (fromService == null) ? "" : fromService;

        this.toService = toService;
        this.action = action;
        this.actionNS = actionNS;

        try {
            // This constructor differs from the others only at this call: the binding comes from
            // getOutboundBinding(false, sProvider) instead of the no-argument form, and no lookup
            // context is set beforehand.
            outBinding = getOutboundBinding(false, sProvider); // determine the binding and store it in the Lookup Context Manager
            LookupContextManager.setOuboundBinding(outBinding);
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            exception = ex;
        }

        if (outBinding != null) {
            try {
                channel = getChannelObject(outBinding);
            } catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                exception = ex;
            }
        }

        if (channel != null) {
            try {
                checkAdapterType(channel);
            } catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                exception = ex;
                channel = null;
            }
        }

        if (exception != null) {
            TRACE.debugT(SIGNATURE,
                    "Initialization of OutboundRuntimeLookup failed. Reason: {0}",
                    new Object[] { exception });
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the raw channel attribute named valueName. The exit trace shows the value unless
     * channel.isPassword reports it as a password, in which case asterisks are traced instead.
     */
    public Object getChannelValue(String valueName) throws CPAException,
            CPAObjectNotFoundException {

        final String SIGNATURE = "getChannelValue(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        // Runs before channel is dereferenced, so the state left by the constructor is checked
        // before any value is read.
        checkForError();

        Object value = channel.getValue(valueName);
        // don't show password values for security reasons
        if (channel.isPassword(valueName)) {
            TRACE.exiting(SIGNATURE, "********");
        } else {
            TRACE.exiting(SIGNATURE, value);
        }

        return value;
    }

    /**
     * Uses the same masking rule as getChannelValue, applied to the string form of the attribute.
     */
    public String getChannelValueAsString(String valueName)
            throws CPAException, CPAObjectNotFoundException {

        final String SIGNATURE = "getChannelValueAsString(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        String value = channel.getValueAsString(valueName);
        // don't show password values for security reasons
        if (channel.isPassword(valueName)) {
            TRACE.exiting(SIGNATURE, "********");
        } else {
            TRACE.exiting(SIGNATURE, value);
        }

        return value;
    }

    /**
     * The int, long, boolean, binary and table getters do not consult isPassword, so their exit
     * trace records the value itself.
     */
    public int getChannelValueAsInt(String valueName) throws CPAException,
            CPAObjectNotFoundException {

        final String SIGNATURE = "getChannelValueAsInt(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        int value = channel.getValueAsInt(valueName);
        TRACE.exiting(SIGNATURE, new Integer(value));

        return value;
    }

    public long getChannelValueAsLong(String valueName) throws CPAException,
            CPAObjectNotFoundException {

        final String SIGNATURE = "getChannelValueAsLong(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        long value = channel.getValueAsLong(valueName);
        TRACE.exiting(SIGNATURE, new Long(value));

        return value;
    }

    public boolean getChannelValueAsBoolean(String valueName)
            throws CPAException, CPAObjectNotFoundException {

        final String SIGNATURE = "getChannelValueAsBoolean(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        boolean value = channel.getValueAsBoolean(valueName);
        TRACE.exiting(SIGNATURE, new Boolean(value));

        return value;
    }

    public BinaryData getChannelValueAsBinary(String valueName)
            throws CPAException, CPAObjectNotFoundException {

        final String SIGNATURE = "getChannelValueAsBinary(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        BinaryData value = channel.getValueAsBinary(valueName);
        TRACE.exiting(SIGNATURE, value);

        return value;
    }

    public TableData getChannelValueAsTable(String valueName)
            throws CPAException, CPAObjectNotFoundException {

        final String SIGNATURE = "getChannelValueAsTable(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        TableData value = channel.getValueAsTable(valueName);
        TRACE.exiting(SIGNATURE, value);

        return value;
    }

    /**
     * Reads from outBinding rather than the channel; the binding survives even when the
     * adapter-type check cleared channel, and masking follows outBinding.isPassword.
     */
    public Object getBindingValue(String valueName) throws CPAException,
            CPAObjectNotFoundException {

        final String SIGNATURE = "getBindingValue(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        Object value = outBinding.getValue(valueName);
        // don't show password values for security reasons
        if (outBinding.isPassword(valueName)) {
            TRACE.exiting(SIGNATURE, "********");
        } else {
            TRACE.exiting(SIGNATURE, value);
        }

        return value;
    }

    /**
     * Same masking rule as getBindingValue, applied to the string form of the binding attribute.
     */
    public String getBindingValueAsString(String valueName)
            throws CPAException, CPAObjectNotFoundException {

        final String SIGNATURE = "getBindingValueAsString(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        String value = outBinding.getValueAsString(valueName);
        // don't show password values for security reasons
        if (outBinding.isPassword(valueName)) {
            TRACE.exiting(SIGNATURE, "********");
        } else {
            TRACE.exiting(SIGNATURE, value);
        }

        return value;
    }

    public int getBindingValueAsInt(String valueName) throws CPAException,
            CPAObjectNotFoundException {

        final String SIGNATURE = "getBindingValueAsInt(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        int value = outBinding.getValueAsInt(valueName);
        TRACE.exiting(SIGNATURE, new Integer(value));

        return value;
    }

    public long getBindingValueAsLong(String valueName) throws CPAException,
            CPAObjectNotFoundException {

        final String SIGNATURE = "getBindingValueAsLong(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        long value = outBinding.getValueAsLong(valueName);
        TRACE.exiting(SIGNATURE, new Long(value));

        return value;
    }

    public boolean getBindingValueAsBoolean(String valueName)
            throws CPAException, CPAObjectNotFoundException {

        final String SIGNATURE = "getBindingValueAsBoolean(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        boolean value = outBinding.getValueAsBoolean(valueName);
        TRACE.exiting(SIGNATURE, new Boolean(value));

        return value;
    }

    public BinaryData getBindingValueAsBinary(String valueName)
            throws CPAException, CPAObjectNotFoundException {

        final String SIGNATURE = "getBindingValueAsBinary(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        BinaryData value = outBinding.getValueAsBinary(valueName);
        TRACE.exiting(SIGNATURE, value);

        return value;
    }

    public TableData getBindingValueAsTable(String valueName)
            throws CPAException, CPAObjectNotFoundException {

        final String SIGNATURE = "getBindingValueAsTable(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        TableData value = outBinding.getValueAsTable(valueName);
        TRACE.exiting(SIGNATURE, value);

        return value;
    }

    /**
     * Returns the binding's header mapping configuration as raw bytes. The trace records only a
     * fixed placeholder when the bytes are present and null when they are absent, never their
     * content.
     */
    public byte[] getHeaderMappingConfig() throws CPAException,
        CPAObjectNotFoundException {

        final String SIGNATURE = "getHeaderMappingConfig()";
        TRACE.entering(SIGNATURE);

        checkForError();

        byte hmConf[] = outBinding.getHeaderMappingConfig();

        if (hmConf != null) {
            TRACE.exiting(SIGNATURE, "HeaderMappingConfDummyString");
        } else {
            TRACE.exiting(SIGNATURE, null);
        }
        
        return hmConf;
    }

    /**
     * Returns the Binding instance found at construction; repeated calls do not repeat the lookup.
     */
    public Binding getBinding() throws CPAException, CPAObjectNotFoundException {

        final String SIGNATURE = "getBinding()";
        TRACE.entering(SIGNATURE);

        checkForError();

        TRACE.exiting(SIGNATURE, outBinding);

        return outBinding;
    }

    /**
     * Returns the channel resolved at construction, which is null when the adapter-type check
     * cleared it.
     */
    public Channel getChannel() throws CPAException, CPAObjectNotFoundException {

        final String SIGNATURE = "getChannel()";
        TRACE.entering(SIGNATURE);

        checkForError();

        TRACE.exiting(SIGNATURE, channel);

        return channel;
    }

    /**
     * Answers from the channel's own password flag for valueName, the same test getChannelValue
     * uses to mask its trace.
     */
    public boolean isChannelValuePassword(String valueName)
            throws CPAException, CPAObjectNotFoundException {

        final String SIGNATURE = "isChannelValuePassword(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        boolean isPwd = channel.isPassword(valueName);
        TRACE.exiting(SIGNATURE, new Boolean(isPwd));

        return isPwd;
    }

    /**
     * Binding counterpart of isChannelValuePassword, answered by outBinding.isPassword for the
     * given name.
     */
    public boolean isBindingValuePassword(String valueName)
            throws CPAException, CPAObjectNotFoundException {

        final String SIGNATURE = "isBindingPassword(String)";
        TRACE.entering(SIGNATURE, new Object[] { valueName });

        checkForError();

        boolean isPwd = outBinding.isPassword(valueName);
        TRACE.exiting(SIGNATURE, new Boolean(isPwd));

        return isPwd;
    }
}
