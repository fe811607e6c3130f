/*
 * Calls nine remote function operations, each taking one typed input object and returning its
 * matching typed output object, through the send$ method inherited from AbstractProxy. A static
 * descriptor table pairs every operation name with the Java method that serves it and with its
 * input and output class names. The constructor hands that table and a static info object to the
 * superclass, so every instance shares them. Each public method follows one path: pass its input,
 * the namespace, the port type name, the operation name and a fresh empty output object to send$,
 * replace any ApplicationFaultException with the exception built from it, then check the returned
 * object's type before casting.
 */
package com.sap.tc.xi.ccbpm.pilist.rfc;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

/**
 * Instances declare no fields of their own. All the state used here is the two static finals below
 * plus whatever the superclass keeps, and no method in this class depends on another having been
 * called first.
 */
public class Swf_xi_nwa_pil_PortType extends AbstractProxy {

    /**
     * Table of nine entries, one per operation, built once when the class loads. Each entry has
     * three rows: the operation name, the Java method name and the operation name again; the input
     * message name and the input class name; the output message name and the output class name.
     * Class and method names are held only as strings, so renaming an input class, output class or
     * public method below leaves this table pointing at the old name until the string is edited
     * too. Message names follow one pattern: for SWF_XI_NWA_PIL_TABDETAILS the input is the
     * functions namespace plus ":SWF_XI_NWA_PIL_TABDETAILS.Input".
     */
    private static final BaseProxyDescriptor staticDescriptor = BaseProxyDescriptorFactory
            .createNewBaseProxyDescriptor(
                    "urn:sap-com:document:sap:rfc:functions:swf_xi_nwa_pil.PortType",
                    new Object[][][] {
                            {
                                    {
                                            "SWF_XI_NWA_PIL_TABDETAILS",
                                            "swf_Xi_Nwa_Pil_Tabdetails",
                                            "SWF_XI_NWA_PIL_TABDETAILS" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_TABDETAILS.Input",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Tabdetails_Input" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_TABDETAILS.Output",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Tabdetails_Output" } },
                            {
                                    {
                                            "SWF_XI_NWA_PIL_MSGIDSEARCH",
                                            "swf_Xi_Nwa_Pil_Msgidsearch",
                                            "SWF_XI_NWA_PIL_MSGIDSEARCH" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_MSGIDSEARCH.Input",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Msgidsearch_Input" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_MSGIDSEARCH.Output",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Msgidsearch_Output" } },
                            {
                                    {
                                            "SWF_XI_NWA_PIL_OUTBOUNDMSGLIST",
                                            "swf_Xi_Nwa_Pil_Outboundmsglist",
                                            "SWF_XI_NWA_PIL_OUTBOUNDMSGLIST" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_OUTBOUNDMSGLIST.Input",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Outboundmsglist_Input" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_OUTBOUNDMSGLIST.Output",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Outboundmsglist_Output" } },
                            {
                                    {
                                            "SWF_XI_NWA_PIL_BASESEARCH",
                                            "swf_Xi_Nwa_Pil_Basesearch",
                                            "SWF_XI_NWA_PIL_BASESEARCH" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_BASESEARCH.Input",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Basesearch_Input" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_BASESEARCH.Output",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Basesearch_Output" } },
                            {
                                    {
                                            "SWF_XI_NWA_PIL_RESTARTPROCINST",
                                            "swf_Xi_Nwa_Pil_Restartprocinst",
                                            "SWF_XI_NWA_PIL_RESTARTPROCINST" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_RESTARTPROCINST.Input",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Restartprocinst_Input" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_RESTARTPROCINST.Output",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Restartprocinst_Output" } },
                            {
                                    {
                                            "SWF_XI_NWA_PIL_ADVSEARCH",
                                            "swf_Xi_Nwa_Pil_Advsearch",
                                            "SWF_XI_NWA_PIL_ADVSEARCH" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_ADVSEARCH.Input",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Advsearch_Input" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_ADVSEARCH.Output",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Advsearch_Output" } },
                            {
                                    {
                                            "SWF_XI_NWA_PIL_INBOUNDMSGLIST",
                                            "swf_Xi_Nwa_Pil_Inboundmsglist",
                                            "SWF_XI_NWA_PIL_INBOUNDMSGLIST" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_INBOUNDMSGLIST.Input",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Inboundmsglist_Input" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_INBOUNDMSGLIST.Output",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Inboundmsglist_Output" } },
                            {
                                    {
                                            "SWF_XI_NWA_PIL_CANCELPROCINST",
                                            "swf_Xi_Nwa_Pil_Cancelprocinst",
                                            "SWF_XI_NWA_PIL_CANCELPROCINST" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_CANCELPROCINST.Input",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Cancelprocinst_Input" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_CANCELPROCINST.Output",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Cancelprocinst_Output" } },
                            {
                                    {
                                            "SWF_XI_NWA_PIL_PROCINSTDETAILS",
                                            "swf_Xi_Nwa_Pil_Procinstdetails",
                                            "SWF_XI_NWA_PIL_PROCINSTDETAILS" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_PROCINSTDETAILS.Input",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Procinstdetails_Input" },
                                    {
                                            "urn:sap-com:document:sap:rfc:functions:SWF_XI_NWA_PIL_PROCINSTDETAILS.Output",
                                            "com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Procinstdetails_Output" } } },
                    1,
                    Swf_xi_nwa_pil_PortType.class);

    /**
     * Built once from a fixed version string and a fixed long value, and shared by every instance
     * through the constructor below. Neither value is read anywhere else in this class.
     */
    private static final GenerationInfo staticGenerationInfo = new GenerationInfo(
            "2.0", 1246030184772L);

    /**
     * Takes no arguments, so every instance is built from the same descriptor, the same info
     * object and the literal 1, the same literal the descriptor table was created with. Nothing
     * else is set up per instance.
     */
    public Swf_xi_nwa_pil_PortType() {
        super(staticDescriptor, staticGenerationInfo, 1);

    }

    /**
     * Runs SWF_XI_NWA_PIL_BASESEARCH. Returns the object send$ hands back, or null when send$
     * returns null: the type check below lets null through, and casting null yields null. Callers
     * therefore need to test for null before reading the result.
     */
    public com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Basesearch_Output swf_Xi_Nwa_Pil_Basesearch(
            com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Basesearch_Input swf_Xi_Nwa_Pil_Basesearch_Input)
            throws SystemFaultException, ApplicationFaultException {
        BaseType result = null;

        try {
            // The namespace and port type passed here, joined with a colon, give exactly the
            // identifier the descriptor was created with,
            // "urn:sap-com:document:sap:rfc:functions:swf_xi_nwa_pil.PortType". The operation name
            // is the same string as the first item of the BASESEARCH entry. An empty output object
            // is built on each call and passed in with the input, and whatever send$ returns is
            // what the checks below examine.
            result = send$(
                    swf_Xi_Nwa_Pil_Basesearch_Input,
                    "urn:sap-com:document:sap:rfc:functions",
                    "swf_xi_nwa_pil.PortType",
                    "SWF_XI_NWA_PIL_BASESEARCH",
                    new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Basesearch_Output());
        } catch (ApplicationFaultException e_) {
            // An ApplicationFaultException raised by send$ is not passed through as it stands; the
            // exception that createExceptionWrongExceptionType$ builds from it is thrown instead.
            // The descriptor entries list only an input and an output type for each operation,
            // none for a fault.
            throw createExceptionWrongExceptionType$(e_);
        }

        // Two outcomes pass this test: a null result, and an instance of the BASESEARCH output
        // class. Anything else, such as the output object of another operation, ends in the
        // exception built by createExceptionWrongType$ rather than in a ClassCastException from
        // the cast below.
        if ((result != null)
                && !(result instanceof com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Basesearch_Output)) {
            throw createExceptionWrongType$(result);
        } else {
            // The cast cannot fail here, because the test above has already turned every non-null
            // object of another type into an exception.
            return (com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Basesearch_Output) result;
        }

    }

    /**
     * Runs SWF_XI_NWA_PIL_RESTARTPROCINST with the same send, fault and type-check steps as the
     * base search method. Only the input type, operation name and output class differ, and each of
     * them appears in the RESTARTPROCINST entry of the descriptor table.
     */
    public com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Restartprocinst_Output swf_Xi_Nwa_Pil_Restartprocinst(
            com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Restartprocinst_Input swf_Xi_Nwa_Pil_Restartprocinst_Input)
            throws SystemFaultException, ApplicationFaultException {
        BaseType result = null;

        try {
            // A new output object is built on every call, so two calls, even on one instance,
            // never pass the same output object to send$.
            result = send$(
                    swf_Xi_Nwa_Pil_Restartprocinst_Input,
                    "urn:sap-com:document:sap:rfc:functions",
                    "swf_xi_nwa_pil.PortType",
                    "SWF_XI_NWA_PIL_RESTARTPROCINST",
                    new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Restartprocinst_Output());
        } catch (ApplicationFaultException e_) {
            // Same conversion as in the other methods: the caller never receives the raw
            // ApplicationFaultException from send$, only the exception derived from it.
            throw createExceptionWrongExceptionType$(e_);
        }

        if ((result != null)
                && !(result instanceof com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Restartprocinst_Output)) {
            throw createExceptionWrongType$(result);
        } else {
            return (com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Restartprocinst_Output) result;
        }

    }

    /**
     * Runs SWF_XI_NWA_PIL_TABDETAILS. It is the first entry in the descriptor table but the third
     * method here; the table order and the method order differ, and nothing in this class relies
     * on either order.
     */
    public com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Tabdetails_Output swf_Xi_Nwa_Pil_Tabdetails(
            com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Tabdetails_Input swf_Xi_Nwa_Pil_Tabdetails_Input)
            throws SystemFaultException, ApplicationFaultException {
        BaseType result = null;

        try {
            result = send$(
                    swf_Xi_Nwa_Pil_Tabdetails_Input,
                    "urn:sap-com:document:sap:rfc:functions",
                    "swf_xi_nwa_pil.PortType",
                    "SWF_XI_NWA_PIL_TABDETAILS",
                    new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Tabdetails_Output());
        } catch (ApplicationFaultException e_) {
            throw createExceptionWrongExceptionType$(e_);
        }

        // A null result falls into the else branch and is returned as null; only a non-null object
        // of the wrong class raises an exception here.
        if ((result != null)
                && !(result instanceof com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Tabdetails_Output)) {
            throw createExceptionWrongType$(result);
        } else {
            return (com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Tabdetails_Output) result;
        }

    }

    /**
     * Runs SWF_XI_NWA_PIL_ADVSEARCH. The operation name string passed to send$ is the first item
     * of the ADVSEARCH entry, and the output class tested below is the class named in that entry's
     * output row.
     */
    public com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Advsearch_Output swf_Xi_Nwa_Pil_Advsearch(
            com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Advsearch_Input swf_Xi_Nwa_Pil_Advsearch_Input)
            throws SystemFaultException, ApplicationFaultException {
        BaseType result = null;

        try {
            result = send$(
                    swf_Xi_Nwa_Pil_Advsearch_Input,
                    "urn:sap-com:document:sap:rfc:functions",
                    "swf_xi_nwa_pil.PortType",
                    "SWF_XI_NWA_PIL_ADVSEARCH",
                    new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Advsearch_Output());
        } catch (ApplicationFaultException e_) {
            throw createExceptionWrongExceptionType$(e_);
        }

        if ((result != null)
                && !(result instanceof com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Advsearch_Output)) {
            throw createExceptionWrongType$(result);
        } else {
            return (com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Advsearch_Output) result;
        }

    }

    /**
     * Runs SWF_XI_NWA_PIL_PROCINSTDETAILS, returning its output object or null. As in every method
     * here, the input is handed to send$ without a null check of its own.
     */
    public com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Procinstdetails_Output swf_Xi_Nwa_Pil_Procinstdetails(
            com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Procinstdetails_Input swf_Xi_Nwa_Pil_Procinstdetails_Input)
            throws SystemFaultException, ApplicationFaultException {
        BaseType result = null;

        try {
            result = send$(
                    swf_Xi_Nwa_Pil_Procinstdetails_Input,
                    "urn:sap-com:document:sap:rfc:functions",
                    "swf_xi_nwa_pil.PortType",
                    "SWF_XI_NWA_PIL_PROCINSTDETAILS",
                    new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Procinstdetails_Output());
        } catch (ApplicationFaultException e_) {
            throw createExceptionWrongExceptionType$(e_);
        }

        if ((result != null)
                && !(result instanceof com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Procinstdetails_Output)) {
            // For example, if send$ returned a Swf_Xi_Nwa_Pil_Cancelprocinst_Output for this call,
            // the instanceof test fails and this line throws, instead of the method returning a
            // mismatched object.
            throw createExceptionWrongType$(result);
        } else {
            return (com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Procinstdetails_Output) result;
        }

    }

    /**
     * Runs SWF_XI_NWA_PIL_CANCELPROCINST. Its result follows the same rule as the others: the
     * cancel output object, null, or an exception when send$ returns any other object.
     */
    public com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Cancelprocinst_Output swf_Xi_Nwa_Pil_Cancelprocinst(
            com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Cancelprocinst_Input swf_Xi_Nwa_Pil_Cancelprocinst_Input)
            throws SystemFaultException, ApplicationFaultException {
        BaseType result = null;

        try {
            result = send$(
                    swf_Xi_Nwa_Pil_Cancelprocinst_Input,
                    "urn:sap-com:document:sap:rfc:functions",
                    "swf_xi_nwa_pil.PortType",
                    "SWF_XI_NWA_PIL_CANCELPROCINST",
                    new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Cancelprocinst_Output());
        } catch (ApplicationFaultException e_) {
            throw createExceptionWrongExceptionType$(e_);
        }

        if ((result != null)
                && !(result instanceof com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Cancelprocinst_Output)) {
            throw createExceptionWrongType$(result);
        } else {
            return (com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Cancelprocinst_Output) result;
        }

    }

    /**
     * Runs SWF_XI_NWA_PIL_INBOUNDMSGLIST. Its output message name in the descriptor is the
     * functions namespace plus ":SWF_XI_NWA_PIL_INBOUNDMSGLIST.Output", and its output class
     * string names the type constructed and checked here.
     */
    public com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Inboundmsglist_Output swf_Xi_Nwa_Pil_Inboundmsglist(
            com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Inboundmsglist_Input swf_Xi_Nwa_Pil_Inboundmsglist_Input)
            throws SystemFaultException, ApplicationFaultException {
        BaseType result = null;

        try {
            result = send$(
                    swf_Xi_Nwa_Pil_Inboundmsglist_Input,
                    "urn:sap-com:document:sap:rfc:functions",
                    "swf_xi_nwa_pil.PortType",
                    "SWF_XI_NWA_PIL_INBOUNDMSGLIST",
                    new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Inboundmsglist_Output());
        } catch (ApplicationFaultException e_) {
            throw createExceptionWrongExceptionType$(e_);
        }

        if ((result != null)
                && !(result instanceof com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Inboundmsglist_Output)) {
            throw createExceptionWrongType$(result);
        } else {
            return (com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Inboundmsglist_Output) result;
        }

    }

    /**
     * Runs SWF_XI_NWA_PIL_OUTBOUNDMSGLIST, the outbound counterpart of the method above, with
     * identical control flow; a change to the fault or type handling has to be repeated in all
     * nine methods to keep them alike.
     */
    public com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Outboundmsglist_Output swf_Xi_Nwa_Pil_Outboundmsglist(
            com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Outboundmsglist_Input swf_Xi_Nwa_Pil_Outboundmsglist_Input)
            throws SystemFaultException, ApplicationFaultException {
        BaseType result = null;

        try {
            result = send$(
                    swf_Xi_Nwa_Pil_Outboundmsglist_Input,
                    "urn:sap-com:document:sap:rfc:functions",
                    "swf_xi_nwa_pil.PortType",
                    "SWF_XI_NWA_PIL_OUTBOUNDMSGLIST",
                    new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Outboundmsglist_Output());
        } catch (ApplicationFaultException e_) {
            throw createExceptionWrongExceptionType$(e_);
        }

        if ((result != null)
                && !(result instanceof com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Outboundmsglist_Output)) {
            throw createExceptionWrongType$(result);
        } else {
            return (com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Outboundmsglist_Output) result;
        }

    }

    /**
     * Runs SWF_XI_NWA_PIL_MSGIDSEARCH. Only ApplicationFaultException is caught, so a
     * SystemFaultException thrown by send$ reaches the caller unchanged, while application faults
     * arrive only as the exception built by the helper.
     */
    public com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Msgidsearch_Output swf_Xi_Nwa_Pil_Msgidsearch(
            com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Msgidsearch_Input swf_Xi_Nwa_Pil_Msgidsearch_Input)
            throws SystemFaultException, ApplicationFaultException {
        BaseType result = null;

        try {
            result = send$(
                    swf_Xi_Nwa_Pil_Msgidsearch_Input,
                    "urn:sap-com:document:sap:rfc:functions",
                    "swf_xi_nwa_pil.PortType",
                    "SWF_XI_NWA_PIL_MSGIDSEARCH",
                    new com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Msgidsearch_Output());
        } catch (ApplicationFaultException e_) {
            throw createExceptionWrongExceptionType$(e_);
        }

        if ((result != null)
                && !(result instanceof com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Msgidsearch_Output)) {
            throw createExceptionWrongType$(result);
        } else {
            // Returns the search output object, or null when send$ returned null.
            return (com.sap.tc.xi.ccbpm.pilist.rfc.Swf_Xi_Nwa_Pil_Msgidsearch_Output) result;
        }

    }
}
