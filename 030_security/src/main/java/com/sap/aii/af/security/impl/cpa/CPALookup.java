/*
 * Builds the message-security policy for one message from its CPA channel and binding.
 * getCPAObject initializes the CPA cache in client mode, stores the channel and binding, rejects
 * channels whose isMessageSecurity flag is false, and resolves a profile name through
 * getSecurityProfile from adapter type, channel direction and binding attributes. It then
 * dispatches on that name to one branch. The branch reads key store views, aliases, DNs or PKCS#12
 * file settings, builds one or two policy elements with their message parts, and wraps them in a
 * PolicyObject and a CPAObject with a persistence deadline. getMessage and getProfile return state
 * that getCPAObject leaves behind.
 */
package com.sap.aii.af.security.impl.cpa;

import com.sap.aii.af.security.StartMode;
import com.sap.aii.af.security.impl.Mode;
import com.sap.aii.af.security.impl.exception.CPAException;
import com.sap.aii.af.security.impl.exception.MessageSecurityException;
import com.sap.aii.af.security.impl.keystore.KeystoreIssuerTokenObject;
import com.sap.aii.af.security.impl.keystore.KeystoreObject;
import com.sap.aii.af.security.impl.keystore.PKCS12IssuerTokenObject;
import com.sap.aii.af.security.impl.keystore.PKCS12Object;
import com.sap.aii.af.security.impl.policy.PolicyElement;
import com.sap.aii.af.security.impl.policy.PolicyElementFilePassword;
import com.sap.aii.af.security.impl.policy.PolicyElementFilePasswordSubjectIssuer;
import com.sap.aii.af.security.impl.policy.PolicyElementViewAlias;
import com.sap.aii.af.security.impl.policy.PolicyElementViewAliasSubjectIssuer;
import com.sap.aii.af.security.impl.policy.PolicyObject;
import com.sap.aii.af.security.impl.util.MessageOperator;
import com.sap.aii.af.security.impl.xml.mls.Adapter;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.cpa.impl.container.AttributeExtendedCPAObject;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.security.lib.util.Algorithm;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Properties;

/**
 * Each instance serves one message and one lookup object. The constructor fills some fields and
 * getCPAObject fills the rest, so a second call of getCPAObject overwrites channel, binding,
 * profile and possibly message.
 */
public class CPALookup
{
    /**
     * Every debug trace and logged throwable of this class goes through this location. The
     * LogController casts in the branches call beDebug on it, so debug argument arrays are built
     * only when debug tracing is on.
     */
    static final Location LOCATION =
            Location.getLocation(CPALookup.class);

    /**
     * Passed with LOCATION to every log call, so all entries of this class land in the security
     * root category.
     */
    static final Category CATEGORY =
            Categories.SECURITY_ROOT;

    /**
     * getSecurityProfile compares this against the upper-cased channel direction; any other string
     * form is rejected there.
     */
    private static final String CHANNEL_DIRECTION_INBOUND = "INBOUND";

    /**
     * The second of the two accepted direction strings; each OUTBOUND test in getSecurityProfile
     * selects the apply side, except when the pivoted flag reverses it for SOAP WS-Security.
     */
    private static final String CHANNEL_DIRECTION_OUTBOUND = "OUTBOUND";

    /**
     * Set by getCPAObject from getSecurityProfile. It stays null until that step runs, which is
     * why getProfile and toString report null before a lookup.
     */
    private String profile = null;

    /**
     * Starts as the caller's message. Branches that set WSU IDs replace it with the message
     * returned by MessageOperator, and getMessage hands back whichever is current.
     */
    private Message message = null;

    /**
     * Wraps the message passed to the constructor. Every WSU-ID setter and the payload content-ID
     * query in getCPAObject goes through this one operator.
     */
    private MessageOperator messageOperator = null;

    /**
     * Supplies channel, binding, adapter and the pivoted-direction flag. The constructor rejects
     * null, so later calls dereference it without checks.
     */
    private CPALookupObject cpaLookupObject = null;

    /**
     * Taken from the lookup object in getCPAObject. getSecurityProfile and
     * getKeyValueAsStringFromChannel read it, so both depend on getCPAObject having stored it
     * first.
     */
    private Channel channel = null;

    /**
     * Taken from the lookup object in getCPAObject. Every profile branch and the three binding
     * helpers read attributes from it after casting it to AttributeExtendedCPAObject.
     */
    private Binding binding = null;

    /**
     * Only the lookup object is validated. A null message is stored as given and handed to
     * MessageOperator, so MessageOperator's handling of null decides when that fails.
     */
    public CPALookup(Message message, CPALookupObject cpaLookupObject)
            throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
    {
        final String METHOD = "CPALookup( Message, CPALookupObject )";

        // Rejecting a null lookup object here keeps getCPAObject and getSecurityProfile from
        // failing with a NullPointerException later, when they fetch the channel, binding and
        // adapter from it.
        if (cpaLookupObject == null) {
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException(
                    "IllegalArgumentException in Method: CPALookup( Message, CPALookupObject ). "
                            + "The CPA-Lookup-Object == NULL.");
        }

        // Stored before the operator is built, so field and operator start from the same message
        // object.
        this.message = message;

        // Built once per instance, before any profile is known; every branch that sets IDs or
        // reads payload CIDs shares it.
        this.messageOperator = new MessageOperator(this.message, null);

        this.cpaLookupObject = cpaLookupObject;
    }

    /**
     * Runs the whole lookup: optional cache initialization, capture of channel and binding, the
     * isMessageSecurity gate, profile resolution, and one profile branch. It returns a CPAObject
     * that wraps the branch's PolicyObject. An unknown profile ends in IllegalArgumentException.
     * Service CPA failures, WSU-ID failures and IOExceptions are logged with their cause and
     * rethrown as CPAException carrying only a message.
     */
    public CPAObject getCPAObject()
            throws CPAException,
            com.sap.aii.af.security.impl.exception.IllegalArgumentException
    {
        final String METHOD =
                "getCPACache()";

        // Each recognized profile assigns this and the final else throws, so a normal return never
        // yields null.
        CPAObject cpaObject = null;

        // Holds the policy the chosen branch assembles; it ends up inside cpaObject together with
        // the persistence deadline.
        PolicyObject pObject = null;

        try {
            // In client mode the CPA cache has to be initialized here
            if (StartMode.mode.equals(Mode.CLIENT)) {
                // Runs on every call in client mode, before the channel and binding are fetched;
                // in any other mode the cache is left untouched.
                try {
                    StartupManager startupManager = StartupManager.getInstance();
                    // The cache is initialized for the PCK cache type only.
                    startupManager.initializeCPACache(CacheType.PCK);

                } catch (Exception e) {
                    // Any exception from initialization, checked or unchecked, is logged with its
                    // stack trace before being replaced.
                    CATEGORY.logThrowableT(500, LOCATION, "CPALookup." + METHOD,
                            "Exception. Couldn't initialize CPA cache.",
                            new Object[0], e);
                    // The original exception is not chained into the new CPAException, so callers
                    // find the cause only in the log.
                    throw new CPAException(
                            "Exception in Method: " + METHOD
                                    + ". Couldn't initialize CPA cache.");
                }
            }

            // Kept in fields, not locals, because the private lookup helpers and
            // getSecurityProfile read them from there.
            this.channel = this.cpaLookupObject.getChannel();

            this.binding = this.cpaLookupObject.getBinding();

            // The cast requires the channel to be an AttributeExtendedCPAObject. The flag lookup
            // can throw the service CPAException, which the outer catch turns into CPAException.
            boolean isMessageSecurity =
                    ((AttributeExtendedCPAObject) this.channel).
                            getValueAsBoolean("isMessageSecurity");

            // Channels without message security are rejected before any profile work, so no WSU
            // IDs are ever added to their messages.
            if (!isMessageSecurity) {
                throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException(
                        "IllegalArgumentException in Method: "
                                + METHOD + ". Is-Message-Security == FALSE.");
            }

            // Needs this.channel set above, because the profile depends on the channel's direction
            // and, for SOAP, on its SecurityProfile attribute.
            this.profile = this.getSecurityProfile();

            // Current wall-clock time in epoch milliseconds; it is the base of the deadline.
            Timestamp cTimestamp = new Timestamp(System.currentTimeMillis());

            // PersistDuration is added to epoch milliseconds as it is, so it counts as
            // milliseconds. For a current time of 1,000,000 and a PersistDuration of 3,600,000 the
            // deadline is 4,600,000, one hour later. Every CPAObject built below receives this
            // same deadline.
            Timestamp persistUntil = new Timestamp(cTimestamp.getTime()
                    + ((AttributeExtendedCPAObject) this.channel).
                            getValueAsLong("PersistDuration"));

            // The beDebug guard keeps the argument array from being built when debug tracing is
            // off; each branch below repeats the pattern.
            if (((LogController) LOCATION).beDebug()) {
                LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "Security-Profile: {0}; " +
                            "Persist-Until: {1}.",
                            new Object[] {
                            this.profile, persistUntil });
            }

            // XI apply profile that signs the main header and the manifest with one key from the
            // keystore named in the binding.
            if ("applySignatureHeaderAndManifestWithSameKey".equals(this.
                    profile)) {

                // In this branch and the other XI and file-based branches the namespace is a fixed
                // constant; the SOAP WS-Security branches read it from the binding attribute
                // wsse.namespace instead.
                String wsseNamespace =
                        "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

                // The WSU IDs must be set on the main header and manifest before their IDs are
                // read below. Each setter returns the updated message, which replaces this.message
                // so that getMessage exposes it.
                this.message =
                        this.messageOperator.setWSUIdMainHeader(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                // The manifest ID uses the same WSU namespace as the header, since both are
                // computed from the same constant.
                this.message =
                        this.messageOperator.setWSUIdManifest(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                // This XI profile uses the unsuffixed binding keys applySignatureKeyStore and
                // applySignatureAlias.
                String keyStore =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureKeyStore");

                String alias =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureAlias");

                // Wraps view and alias as the signing key specification. The third argument is
                // false in every KeystoreObject built in this class.
                KeystoreObject keystoreObject =
                        new KeystoreObject(
                                keyStore, alias, false);

                // One element carries the key and, below, both signed parts.
                PolicyElementViewAlias pElementViewAlias =
                        new PolicyElementViewAlias();

                pElementViewAlias.
                        setCertificateKeySpecification(keystoreObject);

                // Message parts are same-document references made by prefixing the WSU ID with
                // '#'; an ID of abc becomes #abc.
                pElementViewAlias.addMessagePart("#".concat(
                        XMBMessageOperator.getHeaderWsuId(this.message)));

                // The manifest part is added to the same element, so header and manifest share one
                // key.
                pElementViewAlias.addMessagePart("#".concat(
                        XMBMessageOperator.getManifestWsuId(this.message)));

                // The ID getters are called again only inside the guard, so tracing adds no cost
                // when debug is off.
                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, " +
                            "wsu:HeaderId: {2}, wsu:ManifestId: {3}, " +
                            "WSSE-Namespace: {4}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            "#".concat(XMBMessageOperator.getHeaderWsuId(this.message)),
                            "#".concat(XMBMessageOperator.getManifestWsuId(this.message)),
                            wsseNamespace });
                }

                // A single-element array, since one element covers both parts.
                PolicyElement[] aElement = { pElementViewAlias };

                // The policy carries the same name string that selected this branch.
                pObject =
                        new PolicyObject(
                                aElement,
                                "applySignatureHeaderAndManifestWithSameKey");

                // The WS-Security version is computed from the namespace that is also stored on
                // the policy and the CPAObject, so all three agree.
                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                // The policy keeps the namespace in addition to the derived version.
                pObject.setWSSENamespace(wsseNamespace);

                // Archiving is on for signing profiles; the encryption-only branches below pass
                // false.
                pObject.setArchive(true);

                // Combines the deadline computed before the dispatch with the finished policy.
                cpaObject = new CPAObject(
                            persistUntil, pObject);

                // The namespace is set on the CPAObject as well as on the policy.
                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("SecurityProfileWSSEApplySignatureBody".equals(this.
                    profile)) {

                // SOAP WS-Security request profile that signs the body. The namespace comes from
                // the binding, and the WSU namespace for the body ID is derived from it.
                String wsseNamespace =
                            ((AttributeExtendedCPAObject) this.binding).
                            getValueAsString("wsse.namespace");

                // The body WSU ID has to be set before getBodyID is read for the message part; the
                // returned message replaces this.message.
                this.message =
                        this.messageOperator.setWSUIdBody(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                // Unsuffixed key names are read here. The Response variant below reads the same
                // settings under names suffixed with an underscore and its profile name.
                String keyStore =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureKeyStore");

                String alias =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureAlias");

                // Signing key specification built from the binding's view and alias.
                KeystoreObject keystoreObject =
                        new KeystoreObject(
                                keyStore, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                        new PolicyElementViewAlias();

                pElementViewAlias.
                        setCertificateKeySpecification(keystoreObject);

                // The body is referenced by its WSU ID with a leading '#', so this element signs
                // only the body.
                pElementViewAlias.addMessagePart("#".concat(
                        this.message.getBodyID()));

                // Logs view, alias, the body reference and the namespace; nothing secret is in
                // this trace.
                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, " +
                            "wsu:BodyId: {2}, WSSE-Namespace: {3}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            "#".concat(this.message.getBodyID()), wsseNamespace });
                }

                PolicyElement[] aElement = { pElementViewAlias };

                // Single-element policy named after this profile.
                pObject =
                        new PolicyObject(aElement,
                            "SecurityProfileWSSEApplySignatureBody");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                // On, as in the other signing branches.
                pObject.setArchive(true);

                // Timestamps are opt-in: each flag defaults to false when its binding lookup
                // fails. The expiry flag is consulted only when applyWsuTimestamp is true.
                if (this.getKeyValueAsBooleanFromBinding(
                        "applyWsuTimestamp", false)) {
	                // Adds a WSU timestamp to the policy; the expiry below is optional on top of
	                // it.
	                pObject.setWSUTimestamp();

	                // Only when this flag is true does the policy get an expiration time.
	                if (this.getKeyValueAsBooleanFromBinding(
	                        "applyWsuTimestampExpires", false)) {
		                // With both flags true and the expiry key lookup failing, the expiration
		                // becomes the default 60. If applyWsuTimestampExpires is false, this code
		                // sets no expiration at all.
		                pObject.setWSUTimestampExpirationTime(
		                        this.getKeyValueAsIntFromBinding(
		                        		"applyWsuTimestampExpiresTime",
		                            	60));
	                }
                }

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("SecurityProfileWSSEApplySignatureBodyResponse".
                    equals(this.profile)) {

                // Signing for the pivoted (response) direction. It takes the same steps as the
                // request profile, but every binding key except wsse.namespace carries a profile
                // suffix, and the key store keys use the View and Alias spellings.
                String wsseNamespace =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("wsse.namespace");

                // The body WSU ID is set first here as well, for the same ordering reason as in
                // the request branch.
                this.message =
                        this.messageOperator.setWSUIdBody(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                // The concatenation yields the key
                // applySignatureKeyStoreView_SecurityProfileWSSEApplySignatureBodyResponse.
                String keyStore =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureKeyStoreView" +
                                        "_" +
                                        "SecurityProfileWSSEApplySignatureBodyResponse");

                // Alias key built the same way: applySignatureKeyStoreAlias followed by an
                // underscore and the profile name.
                String alias =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureKeyStoreAlias" +
                                        "_" +
                                        "SecurityProfileWSSEApplySignatureBodyResponse");

                KeystoreObject keystoreObject =
                        new KeystoreObject(
                                keyStore, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                        new PolicyElementViewAlias();

                pElementViewAlias.
                        setCertificateKeySpecification(keystoreObject);

                // As in the request branch, the element references only the body.
                pElementViewAlias.addMessagePart("#".concat(
                        this.message.getBodyID()));

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, " +
                            "wsu:BodyId: {2}, WSSE-Namespace: {3}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            "#".concat(this.message.getBodyID()), wsseNamespace });
                }

                PolicyElement[] aElement = { pElementViewAlias };

                pObject =
                        new PolicyObject(aElement,
                            "SecurityProfileWSSEApplySignatureBodyResponse");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                // Archive on, matching the request signing profile.
                pObject.setArchive(true);

                // The request rules hold here, read under suffixed keys, so request and response
                // timestamps are configured independently:
                // applyWsuTimestamp_SecurityProfileWSSEApplySignatureBodyResponse and so on.
                if (this.getKeyValueAsBooleanFromBinding(
                        "applyWsuTimestamp" +
                            "_" +
                            "SecurityProfileWSSEApplySignatureBodyResponse",
                        false)) {
	                pObject.setWSUTimestamp();

	                if (this.getKeyValueAsBooleanFromBinding(
	                        "applyWsuTimestampExpires" +
                            "_" +
                            "SecurityProfileWSSEApplySignatureBodyResponse",
	                        false)) {
		                // Expiry value from the suffixed key, with 60 when that lookup fails.
		                pObject.setWSUTimestampExpirationTime(
		                        this.getKeyValueAsIntFromBinding(
		                        		"applyWsuTimestampExpiresTime" +
		                                "_" +
		                                "SecurityProfileWSSEApplySignatureBodyResponse",
		                            	60));
	                }
                }

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("SecurityProfileWSSEApplyEncryptionBody".equals(
                    this.profile)) {

                // SOAP request profile that encrypts the body. It reads suffixed view and alias
                // keys, marks the element to obtain the certificate, turns archiving off, and
                // reads no timestamp options.
                String wsseNamespace =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("wsse.namespace");

                // The body ID is set before it is referenced below, as in the signing branches.
                this.message =
                        this.messageOperator.setWSUIdBody(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                // Key name: applyEncryptionKeyStoreView_SecurityProfileWSSEApplyEncryptionBody;
                // the request encryption profile is read under suffixed keys as well.
                String keyStore =
                	((AttributeExtendedCPAObject) this.binding)
                		.getValueAsString("applyEncryptionKeyStoreView" + "_" +
                				"SecurityProfileWSSEApplyEncryptionBody");

                String alias =
                	((AttributeExtendedCPAObject) this.binding)
                		.getValueAsString("applyEncryptionKeyStoreAlias" + "_" +
                				"SecurityProfileWSSEApplyEncryptionBody");

                KeystoreObject keystoreObject =
                	new KeystoreObject(keyStore, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                    new PolicyElementViewAlias();

                pElementViewAlias
                .setCertificateKeySpecification(keystoreObject);

                // In the WS-Security and XI branches only encryption and decryption elements set
                // this flag; signing elements leave it unset.
                pElementViewAlias.setGetCertificate(true);

                // The body ID reference marks the body as the part to encrypt.
                pElementViewAlias.addMessagePart("#".concat(
                        this.message.getBodyID()));

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, " +
                            "wsu:BodyId: {2}, WSSE-Namespace: {3}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            "#".concat(this.message.getBodyID()), wsseNamespace });
                }

                PolicyElement[] aElement = { pElementViewAlias };

                pObject = new PolicyObject(aElement,
                		"SecurityProfileWSSEApplyEncryptionBody");

                pObject.setWSSecurityVersion(MessageOperator
                    .getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                // Off for encryption-only profiles, unlike the signing ones.
                pObject.setArchive(false);

                cpaObject = new CPAObject(persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("SecurityProfileWSSEApplyEncryptionBodyResponse".
                    equals(this.profile)) {

                // Response counterpart of body encryption; only the key suffixes and the policy
                // name differ from the request branch.
                String wsseNamespace =
                    		((AttributeExtendedCPAObject) this.binding)
                        		.getValueAsString("wsse.namespace");

                this.message =
                        this.messageOperator.setWSUIdBody(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                // View key with the Response suffix, so request and response encryption can use
                // different certificates.
                String keyStore =
                    	((AttributeExtendedCPAObject) this.binding)
                    		.getValueAsString("applyEncryptionKeyStoreView" + "_" +
                    				"SecurityProfileWSSEApplyEncryptionBodyResponse");

                String alias =
                    	((AttributeExtendedCPAObject) this.binding)
                    		.getValueAsString("applyEncryptionKeyStoreAlias" + "_" +
                    				"SecurityProfileWSSEApplyEncryptionBodyResponse");

                KeystoreObject keystoreObject =
                    	new KeystoreObject(keyStore, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                        new PolicyElementViewAlias();

                pElementViewAlias.
                        setCertificateKeySpecification(keystoreObject);

                // Certificate retrieval is enabled, as in the request encryption branch.
                pElementViewAlias.setGetCertificate(true);

                pElementViewAlias.addMessagePart("#".concat(
                        this.message.getBodyID()));

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, " +
                            "wsu:BodyId: {2}, WSSE-Namespace: {3}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            "#".concat(this.message.getBodyID()), wsseNamespace });
                }

                PolicyElement[] aElement = { pElementViewAlias };

                pObject = new PolicyObject(aElement,
                    "SecurityProfileWSSEApplyEncryptionBodyResponse");

                pObject.setWSSecurityVersion(MessageOperator
                    .getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                // Archive off, matching the request encryption profile.
                pObject.setArchive(false);

                cpaObject = new CPAObject(persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("SecurityProfileWSSEApplySignatureBodyThenEncryptionBody".
                    equals(this.profile)) {

                // Signs and then encrypts the body. Both elements reference the same body WSU ID,
                // and the array lists the signing element before the encrypting one, matching the
                // profile name.
                String wsseNamespace =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("wsse.namespace");

                // One body ID is set and shared by the signing and the encrypting element.
                this.message =
                        this.messageOperator.setWSUIdBody(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                // Signing key names carry the suffix
                // _SecurityProfileWSSEApplySignatureBodyThenEncryptionBody.
                String keyStore_Signature =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureKeyStoreView" +
                                        "_" +
                                        "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody");

                String alias_Signature =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureKeyStoreAlias" +
                                        "_" +
                                        "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody");

                KeystoreObject keystoreObject_Signature =
                        new KeystoreObject(
                        		keyStore_Signature, alias_Signature, false);

                // Signing element; it has no certificate flag, unlike the encrypting element
                // below.
                PolicyElementViewAlias pElementViewAlias_Signature =
                	new PolicyElementViewAlias();

                pElementViewAlias_Signature.
                	setCertificateKeySpecification(keystoreObject_Signature);

                pElementViewAlias_Signature.addMessagePart("#".concat(
                        this.message.getBodyID()));

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, " +
                            "wsu:BodyId: {2}, WSSE-Namespace: {3}.",
                            new Object[] {
                            keystoreObject_Signature.getView(), keystoreObject_Signature.getAlias(),
                            "#".concat(this.message.getBodyID()), wsseNamespace });
                }

                // Encryption key names share the signing suffix but start with applyEncryption, so
                // the two keys are configured separately.
                String keyStore_Encryption =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionKeyStoreView" +
                                        "_" +
                                        "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody");

                String alias_Encryption =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionKeyStoreAlias" +
                                        "_" +
                                        "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody");

                KeystoreObject keystoreObject_Encryption =
                        new KeystoreObject(
                        		keyStore_Encryption, alias_Encryption, false);

                PolicyElementViewAlias pElementViewAlias_Encryption =
                        new PolicyElementViewAlias();

                pElementViewAlias_Encryption.
                        setCertificateKeySpecification(keystoreObject_Encryption);

                // Only the encrypting element requests the certificate.
                pElementViewAlias_Encryption.setGetCertificate(true);

                pElementViewAlias_Encryption.addMessagePart("#".concat(
                        this.message.getBodyID()));

                // This trace omits the namespace because the signing trace above already logged
                // it.
                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, " +
                            "wsu:BodyId: {2}.",
                            new Object[] {
                            keystoreObject_Encryption.getView(), keystoreObject_Encryption.getAlias(),
                            "#".concat(this.message.getBodyID()) });
                }

                // Order matters to the consumer of the policy: signature first, then encryption,
                // as the profile name states.
                PolicyElement[] aElement = {
                		pElementViewAlias_Signature, pElementViewAlias_Encryption };

                pObject =
                        new PolicyObject(aElement,
                				"SecurityProfileWSSEApplySignatureBodyThenEncryptionBody");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                // Archive on, because the profile includes a signature.
                pObject.setArchive(true);

                // Timestamp flags and expiry use the combined profile's suffix; the defaults are
                // false, false and 60.
                if (this.getKeyValueAsBooleanFromBinding(
                        "applyWsuTimestamp" +
                            "_" +
                            "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody",
                        false)) {
	                pObject.setWSUTimestamp();

	                if (this.getKeyValueAsBooleanFromBinding(
	                        "applyWsuTimestampExpires" +
	                            "_" +
	                            "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody",
	                        false)) {
		                pObject.setWSUTimestampExpirationTime(
		                        this.getKeyValueAsIntFromBinding(
		                        		"applyWsuTimestampExpiresTime" +
		                                "_" +
		                                "SecurityProfileWSSEApplySignatureBodyThenEncryptionBody",
		                            	60));
	                }
                }

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse".
                    equals(this.profile)) {

                // Response counterpart of sign-then-encrypt; all keys carry the Response suffix
                // and the element order stays signature first.
                String wsseNamespace =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("wsse.namespace");

                this.message =
                        this.messageOperator.setWSUIdBody(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                // Signing view key: applySignatureKeyStoreView followed by an underscore and the
                // Response profile name.
                String keyStore_Signature =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureKeyStoreView" +
                                        "_" +
                                        "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse");

                String alias_Signature =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureKeyStoreAlias" +
                                        "_" +
                                        "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse");

                KeystoreObject keystoreObject_Signature =
                        new KeystoreObject(
                        		keyStore_Signature, alias_Signature, false);

                PolicyElementViewAlias pElementViewAlias_Signature =
                	new PolicyElementViewAlias();

                pElementViewAlias_Signature.
                	setCertificateKeySpecification(keystoreObject_Signature);

                pElementViewAlias_Signature.addMessagePart("#".concat(
                        this.message.getBodyID()));

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, " +
                            "wsu:BodyId: {2}, WSSE-Namespace: {3}.",
                            new Object[] {
                            keystoreObject_Signature.getView(), keystoreObject_Signature.getAlias(),
                            "#".concat(this.message.getBodyID()), wsseNamespace });
                }

                String keyStore_Encryption =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionKeyStoreView" +
                                        "_" +
                                        "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse");

                String alias_Encryption =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionKeyStoreAlias" +
                                        "_" +
                                        "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse");

                KeystoreObject keystoreObject_Encryption =
                        new KeystoreObject(
                        		keyStore_Encryption, alias_Encryption, false);

                PolicyElementViewAlias pElementViewAlias_Encryption =
                        new PolicyElementViewAlias();

                pElementViewAlias_Encryption.
                        setCertificateKeySpecification(keystoreObject_Encryption);

                pElementViewAlias_Encryption.setGetCertificate(true);

                pElementViewAlias_Encryption.addMessagePart("#".concat(
                        this.message.getBodyID()));

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, " +
                            "wsu:BodyId: {2}.",
                            new Object[] {
                            keystoreObject_Encryption.getView(), keystoreObject_Encryption.getAlias(),
                            "#".concat(this.message.getBodyID()) });
                }

                // Same order as the request variant: signing element, then encrypting element.
                PolicyElement[] aElement = {
                		pElementViewAlias_Signature, pElementViewAlias_Encryption };

                pObject =
                        new PolicyObject(aElement,
                				"SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                pObject.setArchive(true);

                // Timestamp options for the response variant, read under its own suffixed keys.
                if (this.getKeyValueAsBooleanFromBinding(
                        "applyWsuTimestamp" +
                            "_" +
                            "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse",
                        false)) {
	                pObject.setWSUTimestamp();

	                if (this.getKeyValueAsBooleanFromBinding(
	                        "applyWsuTimestampExpires" +
	                            "_" +
	                            "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse",
	                        false)) {
		                pObject.setWSUTimestampExpirationTime(
		                        this.getKeyValueAsIntFromBinding(
		                        		"applyWsuTimestampExpiresTime" +
		                                "_" +
		                                "SecurityProfileWSSEApplySignatureBodyThenEncryptionBodyResponse",
		                            	60));
	                }
                }

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("applyEncryptionPayloadsWithSameCertificate".equals(
                    this.profile)) {

                // XI profile that encrypts every payload with one certificate. No WSU IDs are set,
                // because parts are referenced by payload content IDs instead.
                String wsseNamespace =
                        "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

                // Unsuffixed XI keys applyEncryptionKeyStore and applyEncryptionAlias.
                String keyStore =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionKeyStore");

                String alias =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionAlias");

                KeystoreObject keystoreObject =
                        new KeystoreObject(
                                keyStore, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                        new PolicyElementViewAlias();

                pElementViewAlias.
                        setCertificateKeySpecification(keystoreObject);

                // The certificate is needed for encrypting, as in the other encryption elements.
                pElementViewAlias.setGetCertificate(true);

                // Content IDs come from the message operator; both null and an empty array are
                // rejected below, so the policy always lists at least one part.
                String[] aCID =
                        this.messageOperator.getPayloadCIDs();

                if (aCID == null) {
                    throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException(
                            "IllegalArgumentException in Method: "
                                    + METHOD
                                    + ". There are no Payload CIDs, "
                                    + "aCID == NULL.");
                }
                // An array of length zero is rejected just like null, with its own message text.
                if (aCID.length == 0) {
                    throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException(
                            "IllegalArgumentException in Method: "
                                    + METHOD
                                    + ". There are no Payload CIDs, "
                                    + "aCID == \"\".");
                }

                // Each CID becomes one '#'-prefixed part on the single element; CIDs p1 and p2
                // give parts #p1 and #p2.
                for (int i = 0; i < aCID.length; i++) {
                    pElementViewAlias.addMessagePart("#".concat(aCID[i]));
                }

                if (((LogController) LOCATION).beDebug()) {
                    // ':CID:' is placed before each ID, so p1 and p2 are logged as :CID:p1:CID:p2.
                    String payloadCIDs = "";

                    for (int i = 0; i < aCID.length; i++) {
                        payloadCIDs =
                                payloadCIDs
                                        .concat(":CID:")
                                        .concat(aCID[i]);
                    }

                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, " +
                            "WSSE-Namespace: {2}, " +
                            "Message-Parts: {3}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            wsseNamespace, payloadCIDs });
                }

                // One element covers all payloads, hence one certificate for all of them.
                PolicyElement[] aElement = { pElementViewAlias };

                pObject =
                        new PolicyObject(aElement,
                            "applyEncryptionPayloadsWithSameCertificate");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                // Archive off, as for the other encryption-only profiles.
                pObject.setArchive(false);

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("applySignatureHeaderAndManifestWithSameKey_EncryptionPayloadsWithSameCertificate".
                    equals(this.profile)) {

                // Combined XI profile: one key signs header and manifest, one certificate encrypts
                // all payloads, through two elements built from separate binding keys.
                String wsseNamespace =
                        "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

                // Header and manifest IDs are both set before either is read for the signing
                // element.
                this.message =
                        this.messageOperator.setWSUIdMainHeader(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                this.message =
                        this.messageOperator.setWSUIdManifest(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                // The signing key store is read from applySignatureEncryptionKeyStore and the
                // encryption key store from applyEncryptionSignatureKeyStore; the names differ
                // only in word order.
                String keyStore_Signature =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureEncryptionKeyStore");

                String alias_Signature =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureEncryptionAlias");

                KeystoreObject keystoreObject_Signature =
                        new KeystoreObject(
                                keyStore_Signature, alias_Signature, false);

                PolicyElementViewAlias pElementViewAlias_Signature =
                        new PolicyElementViewAlias();

                pElementViewAlias_Signature.
                        setCertificateKeySpecification(keystoreObject_Signature);

                // The signing element gets the header and manifest references, not the payloads.
                pElementViewAlias_Signature.addMessagePart("#".concat(
                        XMBMessageOperator.getHeaderWsuId(this.message)));

                pElementViewAlias_Signature.addMessagePart("#".concat(
                        XMBMessageOperator.getManifestWsuId(this.message)));

                // Encryption settings of the combined profile come from their own keys, separate
                // from those of the plain payload-encryption profile.
                String keyStore_Encryption =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionSignatureKeyStore");

                String alias_Encryption =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionSignatureAlias");

                KeystoreObject keystoreObject_Encryption =
                        new KeystoreObject(
                                keyStore_Encryption, alias_Encryption, false);

                PolicyElementViewAlias pElementViewAlias_Encryption =
                        new PolicyElementViewAlias();

                pElementViewAlias_Encryption.
                        setCertificateKeySpecification(keystoreObject_Encryption);

                // Encrypting element requests the certificate; the signing element does not.
                pElementViewAlias_Encryption.setGetCertificate(true);

                // The same null and empty checks as in the payload-only branch, applied after both
                // elements have been created.
                String[] aCID =
                        this.messageOperator.getPayloadCIDs();

                if (aCID == null) {
                    throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException(
                            "IllegalArgumentException in Method: "
                                    + METHOD
                                    + ". There are no Payload CIDs, "
                                    + "aCID == NULL.");
                }
                if (aCID.length == 0) {
                    throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException(
                            "IllegalArgumentException in Method: "
                                    + METHOD
                                    + ". There are no Payload CIDs, "
                                    + "aCID == \"\".");
                }

                // Payload references go only to the encrypting element.
                for (int i = 0; i < aCID.length; i++) {
                    pElementViewAlias_Encryption.addMessagePart("#".concat(aCID[i]));
                }

                // One trace covers both elements, the two IDs and all payload CIDs.
                if (((LogController) LOCATION).beDebug()) {
                    String payloadCIDs = "";

                    for (int i = 0; i < aCID.length; i++) {
                        payloadCIDs =
                                payloadCIDs
                                        .concat(":CID:")
                                        .concat(aCID[i]);
                    }

                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "Signature-View: {0}, Signature-Alias: {1}, " +
                            "Encryption-View: {2}, Encryption-Alias: {3}, " +
                            "wsu:HeaderId: {4}, wsu:ManifestId: {5}, " +
                            "WSSE-Namespace: {6}, " +
                            "Message-Parts: {7}.",
                            new Object[] {
                            keystoreObject_Signature.getView(), keystoreObject_Signature.getAlias(),
                            keystoreObject_Encryption.getView(), keystoreObject_Encryption.getAlias(),
                            "#".concat(XMBMessageOperator.getHeaderWsuId(this.message)),
                            "#".concat(XMBMessageOperator.getManifestWsuId(this.message)),
                            wsseNamespace, payloadCIDs });
                }

                // Signing element first, encrypting element second.
                PolicyElement[] aElement = {
                		pElementViewAlias_Signature,
                		pElementViewAlias_Encryption };

                pObject =
                        new PolicyObject(aElement,
                            "applySignatureHeaderAndManifestWithSameKey_EncryptionPayloadsWithSameCertificate");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                // Archive on because a signature is included.
                pObject.setArchive(true);

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("applySignatureHeaderAndManifestWithSameKeyFile".equals(
                    this.profile)) {

                // Header-and-manifest signing with one key taken from a PKCS#12 file; this branch
                // does not read the binding.
                String wsseNamespace =
                        "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

                // WSU IDs are set exactly as in the keystore-based variant.
                this.message =
                        this.messageOperator.setWSUIdMainHeader(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                this.message =
                        this.messageOperator.setWSUIdManifest(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                // The file and password arguments are read from the start-mode properties and are
                // not read from the binding.
                Properties properties = StartMode.getProperties();

                // Properties.getProperty returns null for a missing FILE_1 or PASSWORD_1, and that
                // null reaches PKCS12Object as is.
                PKCS12Object pKCS12Object = new PKCS12Object(
                        properties.getProperty("FILE_1"),
                        properties.getProperty("PASSWORD_1"), false);

                PolicyElementFilePassword pElementFilePassword =
                        new PolicyElementFilePassword();

                pElementFilePassword.
                        setCertificateKeySpecification(
                                pKCS12Object);

                // The header and manifest references go onto the single file-based element.
                pElementFilePassword.addMessagePart("#".concat(
                        XMBMessageOperator.getHeaderWsuId(this.message)));

                pElementFilePassword.addMessagePart("#".concat(
                        XMBMessageOperator.getManifestWsuId(this.message)));

                // The password itself is never traced; a fixed mask is logged in its place.
                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "File-Location: {0}, Password: {1}, " +
                            "wsu:HeaderId: {2}, wsu:ManifestId: {3}, "+
                            "WSSE-Namespace: {4}.",
                            new Object[] {
                            pKCS12Object.getFileLocation(), "********",
                            "#".concat(XMBMessageOperator.getHeaderWsuId(this.message)),
                            "#".concat(XMBMessageOperator.getManifestWsuId(this.message)),
                            wsseNamespace });
                }

                // One element, so one key signs both parts.
                PolicyElement[] aElement =
                        { pElementFilePassword };

                pObject =
                        new PolicyObject(aElement,
                                "applySignatureHeaderAndManifestWithSameKeyFile");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                pObject.setArchive(true);

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("applySignatureHeaderAndManifestWithDifferendKeysFile".
                    equals(this.profile)) {

                // Header and manifest are signed by separate keys from two PKCS#12 files: FILE_1
                // and PASSWORD_1 for the main header, FILE_2 and PASSWORD_2 for the manifest.
                String wsseNamespace =
                        "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

                // Only the header ID is set at this point. The manifest ID is set further down,
                // just before the manifest element is built.
                this.message =
                        this.messageOperator.setWSUIdMainHeader(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                PolicyElementFilePassword pElementFilePasswordHeader =
                        null;

				Properties properties = StartMode.getProperties();

				// First file object, used only by the header element.
				PKCS12Object pKCS12Object = new PKCS12Object(
						properties.getProperty("FILE_1"),
						properties.getProperty("PASSWORD_1"), false);

                pElementFilePasswordHeader =
                        new PolicyElementFilePassword();

                pElementFilePasswordHeader.
                        setCertificateKeySpecification(
                        		pKCS12Object);

                // Only the header reference goes on this element.
                pElementFilePasswordHeader.addMessagePart("#".concat(
                        XMBMessageOperator.getHeaderWsuId(this.message)));

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "File-Location: {0}, Password: {1}, " +
                            "wsu:HeaderId: {2}",
                            new Object[] {
                            pKCS12Object.getFileLocation(), "********",
                            "#".concat(XMBMessageOperator.getHeaderWsuId(this.message)) });
                }

                // The manifest ID is set now, after the header element is complete; the returned
                // message replaces this.message again.
                this.message =
                        this.messageOperator.setWSUIdManifest(MessageOperator.
                                getWSUNamespace(wsseNamespace));

                PolicyElementFilePassword pElementFilePasswordManifest =
                        null;

                // The local variable is reused for the second file. The header element keeps its
                // reference to the first object, so the reassignment does not change it.
                pKCS12Object =
                		new PKCS12Object(
                		properties.getProperty("FILE_2"),
                		properties.getProperty("PASSWORD_2"), false);

                pElementFilePasswordManifest =
                        new PolicyElementFilePassword();

                pElementFilePasswordManifest.
                        setCertificateKeySpecification(
                        		pKCS12Object);

                // The manifest element references only the manifest ID.
                pElementFilePasswordManifest.addMessagePart("#".concat(
                        XMBMessageOperator.getManifestWsuId(this.message)));

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "File-Location: {0}, Password: {1}, " +
                            "wsu:ManifestId: {2}, WSSE-Namespace: {3}.",
                            new Object[] {
                            pKCS12Object.getFileLocation(), "********",
                            "#".concat(XMBMessageOperator.getManifestWsuId(this.message)), wsseNamespace });
                }

                // Header element first, manifest element second.
                PolicyElement[] aElement =
                        {
                        pElementFilePasswordHeader,
                        pElementFilePasswordManifest };

                pObject =
                        new PolicyObject(aElement,
                                "applySignatureHeaderAndManifestWithDifferendKeysFile");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                pObject.setArchive(true);

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("applyEnvelopedData".equals(this.profile)) {

                // Enveloped-data encryption reads key store, alias, algorithm name and ZLIB flag
                // from the binding. It sets no WSU IDs, message parts or namespace.
                String keyStore =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionKeyStore");

                String alias =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionAlias");

                // Algorithm name as a string; it is mapped to an Algorithm constant below.
                String encryptionAlgorithm =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("encryptionAlgorithmEncryption");

                // Compression flag passed straight to the element.
                boolean compressionZLIB =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsBoolean("compressZLIBEncryption");

                // Stays null unless the configured name equals one of the five names below
                // exactly; the comparison is case sensitive and a null name matches none.
                Algorithm algorithm = null;

                // Maps the binding string to the Algorithm constant of the same name; DES_CBC
                // becomes Algorithm.DES_CBC.
                if ("DES_EDE3_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.DES_EDE3_CBC;
                }
                else if ("DES_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.DES_CBC;
                }
                else if ("RC2_40_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.RC2_40_CBC;
                }
                else if ("RC2_64_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.RC2_64_CBC;
                }
                else if ("RC2_128_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.RC2_128_CBC;
                }

                KeystoreObject keystoreObject =
                        new KeystoreObject(
                                keyStore, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                        new PolicyElementViewAlias();

                pElementViewAlias.
                        setCertificateKeySpecification(keystoreObject);

                // Receives the mapped constant, or null when no name matched.
                pElementViewAlias.setEncryptionAlgorithm(algorithm);

                // Compression is set on the same element that carries the algorithm.
                pElementViewAlias.setCompression(compressionZLIB);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}; Alias: {1}; Encryption-Algorithm: {2}; " +
                            "ZLIB-Compression: {3}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            algorithm, (new Boolean(compressionZLIB)).toString() });
                }

                // One element for the whole enveloped-data operation.
                PolicyElement[] aElement =
                        { pElementViewAlias };

                pObject =
                        new PolicyObject(aElement,
                                "applyEnvelopedData");

                // Archive off.
                pObject.setArchive(false);

                // No WSSE namespace is set on this CPAObject, unlike the WS-Security and XI
                // branches.
                cpaObject = new CPAObject(persistUntil, pObject);
            }
            else if ("applySignedData".equals(this.profile)) {

                // The key store and alias keys depend on whether the channel's SecurityProfile
                // attribute equals securityProfileSMIME. If that channel lookup fails, the default
                // empty string selects the non-S/MIME keys.
                String keyStore = null;

                // S/MIME channels read applySMIMESignatureKeyStore; all others read
                // applySignatureKeyStore.
                if ("securityProfileSMIME".equals(
                        this.getKeyValueAsStringFromChannel(
                                "SecurityProfile",
                                ""))) {
                    keyStore =
                            ((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("applySMIMESignatureKeyStore");
                }
                else {
                    keyStore =
                            ((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("applySignatureKeyStore");
                }

                String alias = null;

                // The channel attribute is read a second time for the alias. Both reads target the
                // same attribute, so key store and alias come from the same key family unless the
                // attribute changes in between.
                if ("securityProfileSMIME".equals(
                        this.getKeyValueAsStringFromChannel(
                                "SecurityProfile",
                                ""))) {
                    alias =
                            ((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("applySMIMESignatureAlias");
                }
                else {
                    alias =
                            ((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("applySignatureAlias");
                }

                // Decides whether certificates go into the signed data, through setGetCertificate
                // below.
                boolean addCertificates =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsBoolean("addCertificatesSignature");

                // Read without a default, so a failed lookup raises the service CPAException and
                // ends the lookup through the outer catch.
                boolean clearDataSignature =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsBoolean("clearDataSignature");

                // Read from the channel's Mail.ContentEncoding attribute; it is null when that
                // lookup fails.
                String contentTransferEncoding =
                        this.getKeyValueAsStringFromChannel(
                                "Mail.ContentEncoding",
                                null);

                KeystoreObject keystoreObject =
                        new KeystoreObject(
                                keyStore, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                        new PolicyElementViewAlias();

                pElementViewAlias.setCertificateKeySpecification(keystoreObject);

                // Unlike the encryption branches, certificate inclusion is configurable here.
                pElementViewAlias.setGetCertificate(addCertificates);

                // Clear-data signing is taken from the binding as is.
                pElementViewAlias.setClearDataSignature(clearDataSignature);

                // The encoding may be null, as described above.
                pElementViewAlias.setContentTransferEncoding(
                        contentTransferEncoding);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}; Alias: {1}; Add-Certificates: {2}; " +
                            "Clear-Data-Signature: {3}; " +
                            "Content-Transfer-Encoding: {4}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            (new Boolean(addCertificates)).toString(), (new Boolean(clearDataSignature)).toString(),
                            contentTransferEncoding });
                }

                PolicyElement[] aElement =
                        { pElementViewAlias };

                pObject =
                        new PolicyObject(aElement,
                                "applySignedData");

                // Archive off, even though this profile signs.
                pObject.setArchive(false);

                cpaObject = new CPAObject(persistUntil, pObject);
            }
            else if ("applySignedDataThenEnvelopedData".equals(
                    this.profile)) {

                // Sign, then envelope. The signing element reads keys ending in
                // SignatureSignatureEncryption, the encrypting element keys ending in
                // EncryptionSignatureEncryption, and the array lists the signing element first.
                String keyStoreSign =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureSignatureEncryptionKeyStore");

                String aliasSign =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureSignatureEncryptionAlias");

                // Certificate inclusion for the signing step, under its own key.
                boolean addCertificates =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsBoolean("addCertificatesSignatureSignatureEncryption");

                KeystoreObject keystoreObjectSign =
                        new KeystoreObject(
                                keyStoreSign, aliasSign, false);

                PolicyElementViewAlias pElementViewAliasSign =
                        new PolicyElementViewAlias();

                pElementViewAliasSign.setCertificateKeySpecification(
                        keystoreObjectSign);

                // Only the signing element's certificate flag is configurable; the encrypting
                // element sets none.
                pElementViewAliasSign.setGetCertificate(addCertificates);

                // The logged clear-data flag is a literal false, because this branch reads no
                // clear-data setting.
                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}; Alias: {1}; Add-Certificates: {2}; " +
                            "Clear-Data-Signature: {3}.",
                            new Object[] {
                            keystoreObjectSign.getView(), keystoreObjectSign.getAlias(),
                            (new Boolean(addCertificates)).toString(), (new Boolean(false)).toString() });
                }


                // Encryption key store for the second step, under a key separate from the
                // single-step profile.
                String keyStoreEncrypt =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionSignatureEncryptionKeyStore");

                String aliasEncrypt =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionSignatureEncryptionAlias");

                String encryptionAlgorithm =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("encryptionAlgorithmEncryptionSignatureEncryption");

                boolean compressionZLIB =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsBoolean("compressZLIBEncryptionSignatureEncryption");

                // Same five-name mapping as in the single enveloped-data branch; anything else
                // leaves null.
                Algorithm algorithm = null;

                if ("DES_EDE3_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.DES_EDE3_CBC;
                }
                else if ("DES_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.DES_CBC;
                }
                else if ("RC2_40_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.RC2_40_CBC;
                }
                else if ("RC2_64_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.RC2_64_CBC;
                }
                else if ("RC2_128_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.RC2_128_CBC;
                }

                KeystoreObject keystoreObjectEncrypt =
                        new KeystoreObject(
                                keyStoreEncrypt, aliasEncrypt, false);

                PolicyElementViewAlias pElementViewAliasEncrypt =
                        new PolicyElementViewAlias();

                pElementViewAliasEncrypt.setCertificateKeySpecification(
                        keystoreObjectEncrypt);

                // The mapped algorithm, or null, applies only to the encrypting element.
                pElementViewAliasEncrypt.setEncryptionAlgorithm(algorithm);

                pElementViewAliasEncrypt.setCompression(compressionZLIB);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}; Alias: {1}; Encryption-Algorithm: {2}; " +
                            "ZLIB-Compression: {3}.",
                            new Object[] {
                            keystoreObjectEncrypt.getView(), keystoreObjectEncrypt.getAlias(),
                            algorithm, (new Boolean(compressionZLIB)).toString() });
                }

                // Signing element first, enveloping element second, matching the profile name.
                PolicyElement[] aElement =
                        {
                        pElementViewAliasSign,
                        pElementViewAliasEncrypt };

                pObject =
                        new PolicyObject(aElement,
                                "applySignedDataThenEnvelopedData");

                // Archive off.
                pObject.setArchive(false);

                cpaObject = new CPAObject(persistUntil, pObject);
            }
            else if ("applyEnvelopedDataThenSignedData".equals(
                    this.profile)) {

                // Encrypt, then sign. The encrypting element is built first from keys ending in
                // EncryptionEncryptionSignature, then the signing element, and the array keeps
                // encrypt-before-sign order.
                String keyStoreEncrypt =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionEncryptionSignatureKeyStore");

                String aliasEncrypt =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applyEncryptionEncryptionSignatureAlias");

                String encryptionAlgorithm =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("encryptionAlgorithmEncryptionEncryptionSignature");

                boolean compressionZLIB =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsBoolean("compressZLIBEncryptionEncryptionSignature");

                // Same mapping from name to Algorithm constant; an unmatched name leaves null.
                Algorithm algorithm = null;

                if ("DES_EDE3_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.DES_EDE3_CBC;
                }
                else if ("DES_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.DES_CBC;
                }
                else if ("RC2_40_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.RC2_40_CBC;
                }
                else if ("RC2_64_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.RC2_64_CBC;
                }
                else if ("RC2_128_CBC".equals(encryptionAlgorithm)) {
                    algorithm = Algorithm.RC2_128_CBC;
                }

                KeystoreObject keystoreObjectEncrypt =
                        new KeystoreObject(
                                keyStoreEncrypt, aliasEncrypt, false);

                PolicyElementViewAlias pElementViewAliasEncrypt =
                        new PolicyElementViewAlias();

                pElementViewAliasEncrypt.setCertificateKeySpecification(
                        keystoreObjectEncrypt);

                pElementViewAliasEncrypt.setEncryptionAlgorithm(algorithm);

                pElementViewAliasEncrypt.setCompression(compressionZLIB);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}; Alias: {1}; Encryption-Algorithm: {2}; " +
                            "ZLIB-Compression: {3}.",
                            new Object[] {
                            keystoreObjectEncrypt.getView(), keystoreObjectEncrypt.getAlias(),
                            algorithm, (new Boolean(compressionZLIB)).toString() });
                }


                // Signing keys end in EncryptionSignature for this order of steps.
                String keyStoreSign =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureEncryptionSignatureKeyStore");

                String aliasSign =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("applySignatureEncryptionSignatureAlias");

                // Certificate inclusion for the signing step of this profile.
                boolean addCertificates =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsBoolean("addCertificatesSignatureEncryptionSignature");

                KeystoreObject keystoreObjectSign =
                        new KeystoreObject(
                                keyStoreSign, aliasSign, false);

                PolicyElementViewAlias pElementViewAliasSign =
                        new PolicyElementViewAlias();

                pElementViewAliasSign.setCertificateKeySpecification(
                        keystoreObjectSign);

                pElementViewAliasSign.setGetCertificate(addCertificates);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}; Alias: {1}; Add-Certificates: {2}; " +
                            "Clear-Data-Signature: {3}.",
                            new Object[] {
                            keystoreObjectSign.getView(), keystoreObjectSign.getAlias(),
                            (new Boolean(addCertificates)).toString(), (new Boolean(false)).toString() });
                }

                // Encrypting element first, signing element second.
                PolicyElement[] aElement =
                        {
                        pElementViewAliasEncrypt,
                        pElementViewAliasSign };

                pObject =
                        new PolicyObject(aElement,
                                "applyEnvelopedDataThenSignedData");

                pObject.setArchive(false);

                cpaObject = new CPAObject(persistUntil, pObject);
            }
            else if ("verifySignatureHeaderAndManifestWithSameCertificate".
                       equals(this.profile)) {

                // Verifies the XI header-and-manifest signature against a certificate identified
                // by key store view plus issuer and subject DN, not by alias.
                String wsseNamespace =
                        "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

                // Verify key store from the unsuffixed XI key.
                String keyStore =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifySignatureKeyStore");

                // The issuer and subject DNs select the certificate together with the view.
                String issuer_DN =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifySignatureIssuerDN");

                String subject_DN =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifySignatureSubjectDN");

                // Certificate specification by view, issuer and subject, with the third flag false
                // as elsewhere.
                KeystoreIssuerTokenObject keystoreIssuerTokenObject =
                        new KeystoreIssuerTokenObject(
                                keyStore, issuer_DN, subject_DN, false);

                PolicyElementViewAliasSubjectIssuer
                        pElementViewAliasSubjectIssuer =
                        new PolicyElementViewAliasSubjectIssuer();

                pElementViewAliasSubjectIssuer.setCertificateKeySpecification(
                        keystoreIssuerTokenObject);

                // Verification parts are element paths, not '#' IDs, so verify branches never set
                // WSU IDs on the incoming message.
                pElementViewAliasSubjectIssuer.
                        addMessagePart("/soap:Envelope/soap:Header/sap:Main");

                // The manifest path is listed second, after the main header.
                pElementViewAliasSubjectIssuer.
                        addMessagePart("/soap:Envelope/soap:Body/sap:Manifest");

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Issuer: {1}, Subject: {2}, " +
                            "MessagePart: {3}, MessagePart: {4}, " +
                            "WSSE-Namespace: {5}",
                            new Object[] {
                            keystoreIssuerTokenObject.getView(), keystoreIssuerTokenObject.getIssuer(),
                            keystoreIssuerTokenObject.getSubject(),
                            "/soap:Envelope/soap:Header/sap:Main",
                            "/soap:Envelope/soap:Body/sap:Manifest",
                            wsseNamespace });
                }

                PolicyElement[] aElement =
                        { pElementViewAliasSubjectIssuer };

                pObject =
                        new PolicyObject(aElement,
                                "verifySignatureHeaderAndManifestWithSameCertificate");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                // Archive on for signature verification.
                pObject.setArchive(true);

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("SecurityProfileWSSEVerifySignatureBody".
                       equals(this.profile)) {

                // SOAP request profile that verifies a body signature; the namespace comes from
                // the binding.
                String wsseNamespace =
                            ((AttributeExtendedCPAObject) this.binding).
                            getValueAsString("wsse.namespace");

                // Unsuffixed key names, as in the request signing profile.
                String keyStore =
                            ((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureKeyStore");

                String issuer_DN =
                            ((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureIssuerDN");

                String subject_DN =
                            ((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureSubjectDN");

                KeystoreIssuerTokenObject keystoreIssuerTokenObject =
                        new KeystoreIssuerTokenObject(
                                keyStore, issuer_DN, subject_DN, false);

                PolicyElementViewAliasSubjectIssuer
                        pElementViewAliasSubjectIssuer =
                        new PolicyElementViewAliasSubjectIssuer();

                pElementViewAliasSubjectIssuer.setCertificateKeySpecification(
                        keystoreIssuerTokenObject);

                // The body is addressed by its path under the envelope.
                pElementViewAliasSubjectIssuer.
                                       addMessagePart("/soap:Envelope/soap:Body");

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Issuer: {1}, Subject: {2}, " +
                            "MessagePart: {3}, " +
                            "WSSE-Namespace: {4}.",
                            new Object[] {
                            keystoreIssuerTokenObject.getView(), keystoreIssuerTokenObject.getIssuer(),
                            keystoreIssuerTokenObject.getSubject(),
                            "/soap:Envelope/soap:Body", wsseNamespace });
                }

                PolicyElement[] aElement =
                        { pElementViewAliasSubjectIssuer };

                pObject =
                        new PolicyObject(aElement,
                            "SecurityProfileWSSEVerifySignatureBody");

                pObject.setWSSecurityVersion(MessageOperator.
                                     getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                pObject.setArchive(true);

                // Verification sets only an expiration. If verifyWsuTimestamp is true, the message
                // age from verifyWsuTimestampMessageAge (60 when its lookup fails) becomes the
                // expiration time; setWSUTimestamp is not called here.
                if (this.getKeyValueAsBooleanFromBinding("verifyWsuTimestamp", false)) {
	                pObject.setWSUTimestampExpirationTime(this.
	                    getKeyValueAsIntFromBinding("verifyWsuTimestampMessageAge", 60));
                }

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("SecurityProfileWSSEVerifySignatureBodyResponse".
                       equals(this.profile)) {

                // Response counterpart of body signature verification; all keys except
                // wsse.namespace carry the Response suffix.
                String wsseNamespace =
                        ((AttributeExtendedCPAObject) this.binding).
                            getValueAsString("wsse.namespace");

                // The key store key here uses the CAView spelling: verifySignatureKeyStoreCAView
                // followed by an underscore and the profile name.
                String keyStore =
                            ((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureKeyStoreCAView" +
                                            "_" +
                                            "SecurityProfileWSSEVerifySignatureBodyResponse");

                // Issuer and subject DNs are read under suffixed keys as well.
                String issuer_DN =
                            ((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureIssuerDN" +
                                            "_" +
                                            "SecurityProfileWSSEVerifySignatureBodyResponse");

                String subject_DN =
                            ((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureSubjectDN" +
                                            "_" +
                                            "SecurityProfileWSSEVerifySignatureBodyResponse");

                KeystoreIssuerTokenObject keystoreIssuerTokenObject =
                        new KeystoreIssuerTokenObject(
                                keyStore, issuer_DN, subject_DN, false);

                PolicyElementViewAliasSubjectIssuer
                        pElementViewAliasSubjectIssuer =
                        new PolicyElementViewAliasSubjectIssuer();

                pElementViewAliasSubjectIssuer.setCertificateKeySpecification(
                        keystoreIssuerTokenObject);

                pElementViewAliasSubjectIssuer.
                                       addMessagePart("/soap:Envelope/soap:Body");

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Issuer: {1}, Subject: {2}, " +
                            "MessagePart: {3}, " +
                            "WSSE-Namespace: {4}.",
                            new Object[] {
                            keystoreIssuerTokenObject.getView(), keystoreIssuerTokenObject.getIssuer(),
                            keystoreIssuerTokenObject.getSubject(),
                            "/soap:Envelope/soap:Body", wsseNamespace });
                }

                PolicyElement[] aElement =
                        { pElementViewAliasSubjectIssuer };

                pObject =
                        new PolicyObject(aElement,
                            "SecurityProfileWSSEVerifySignatureBodyResponse");

                pObject.setWSSecurityVersion(MessageOperator.
                                     getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                pObject.setArchive(true);

                // Timestamp age check configured independently of the request profile, through
                // suffixed keys.
                if (this.getKeyValueAsBooleanFromBinding(
                        "verifyWsuTimestamp" +
                            "_" +
                            "SecurityProfileWSSEVerifySignatureBodyResponse",
                        false)) {
	                pObject.setWSUTimestampExpirationTime(this.
	                	getKeyValueAsIntFromBinding(
	                			"verifyWsuTimestampMessageAge" +
	                            "_" +
	                            "SecurityProfileWSSEVerifySignatureBodyResponse",
	                        60));
                }

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("SecurityProfileWSSEVerifyEncryptionBody".
            		equals(this.profile)) {

                // SOAP request profile that decrypts the body with a key identified by view and
                // alias.
                String wsseNamespace =
                        		((AttributeExtendedCPAObject) this.binding)
                            		.getValueAsString("wsse.namespace");

                // Key name: verifyEncryptionKeyStoreView_SecurityProfileWSSEVerifyEncryptionBody.
                String keyStore =
                        		((AttributeExtendedCPAObject) this.binding)
                        		.getValueAsString("verifyEncryptionKeyStoreView" + "_" +
                        				"SecurityProfileWSSEVerifyEncryptionBody");

                String alias =
                                ((AttributeExtendedCPAObject) this.binding)
                                .getValueAsString("verifyEncryptionKeyStoreAlias" + "_" +
                                		"SecurityProfileWSSEVerifyEncryptionBody");

                KeystoreObject keystoreObject =
                                new KeystoreObject(keyStore, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                                new PolicyElementViewAlias();

                pElementViewAlias.
                                setCertificateKeySpecification(keystoreObject);

				// The part is the body path, not an ID reference.
				pElementViewAlias.addMessagePart("/soap:Envelope/soap:Body");

                // Certificate retrieval is enabled for the decryption element.
                pElementViewAlias.setGetCertificate(true);

				if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, MessagePart: {2}, " +
                            "WSSE-Namespace: {3}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            "/soap:Envelope/soap:Body", wsseNamespace });
                }

                PolicyElement[] aElement = { pElementViewAlias };

                pObject = new PolicyObject(aElement,
                		"SecurityProfileWSSEVerifyEncryptionBody");

                pObject.setWSSecurityVersion(MessageOperator
                		.getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                // Archive off for decryption-only profiles.
                pObject.setArchive(false);

                cpaObject = new CPAObject(persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("SecurityProfileWSSEVerifyEncryptionBodyResponse".
                    	equals(this.profile)) {

                // Response counterpart of body decryption, with Response-suffixed keys.
                String wsseNamespace =
                        		((AttributeExtendedCPAObject) this.binding).
                            		getValueAsString("wsse.namespace");

                // View key with the Response suffix.
                String keyStore =
                        		((AttributeExtendedCPAObject) this.binding)
                        		.getValueAsString("verifyEncryptionKeyStoreView" + "_" +
                        				"SecurityProfileWSSEVerifyEncryptionBodyResponse");

                String alias =
                        		((AttributeExtendedCPAObject) this.binding)
                        		.getValueAsString("verifyEncryptionKeyStoreAlias" + "_" +
                        				"SecurityProfileWSSEVerifyEncryptionBodyResponse");

                KeystoreObject keystoreObject =
                                new KeystoreObject(keyStore, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                                new PolicyElementViewAlias();

                pElementViewAlias.
                                setCertificateKeySpecification(keystoreObject);

                pElementViewAlias.addMessagePart("/soap:Envelope/soap:Body");

                pElementViewAlias.setGetCertificate(true);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, MessagePart: {2}, " +
                            "WSSE-Namespace: {3}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            "/soap:Envelope/soap:Body", wsseNamespace });
                }

                PolicyElement[] aElement = { pElementViewAlias };

                pObject = new PolicyObject(aElement,
                    "SecurityProfileWSSEVerifyEncryptionBodyResponse");

                pObject.setWSSecurityVersion(MessageOperator
                    .getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                pObject.setArchive(false);

                cpaObject = new CPAObject(persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody".
                       equals(this.profile)) {

                // Builds a signature-verification element identified by view, issuer and subject
                // DN and a decryption element identified by view and alias, both on the body path.
                String wsseNamespace =
                            ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("wsse.namespace");

                // Signature CA view key with this profile's suffix.
                String keyStore_Signature =
                			((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureKeyStoreCAView" +
                                    		"_" +
                                    		"SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody");

                String issuer_DN =
                        	((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureIssuerDN" +
                                    		"_" +
                                    		"SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody");

                String subject_DN =
                        	((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureSubjectDN" +
                                    		"_" +
                                    		"SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody");

                KeystoreIssuerTokenObject keystoreIssuerTokenObject =
                    	new KeystoreIssuerTokenObject(
                    			keyStore_Signature, issuer_DN, subject_DN, false);

                PolicyElementViewAliasSubjectIssuer
                    	pElementViewAliasSubjectIssuer =
                    	new PolicyElementViewAliasSubjectIssuer();

                pElementViewAliasSubjectIssuer.setCertificateKeySpecification(
                    	keystoreIssuerTokenObject);

                // The signature element checks the body path.
                pElementViewAliasSubjectIssuer.addMessagePart(
                		"/soap:Envelope/soap:Body");

                if (((LogController) LOCATION).beDebug()) {
                LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                        "View-Signature: {0}, Issuer: {1}, Subject: {2}, " +
                        "MessagePart: {3}, " +
                        "WSSE-Namespace: {4}.",
                        new Object[] {
                        keystoreIssuerTokenObject.getView(), keystoreIssuerTokenObject.getIssuer(),
                        keystoreIssuerTokenObject.getSubject(),
                        "/soap:Envelope/soap:Body", wsseNamespace });
                }


                // Decryption settings come from verifyEncryption keys with the same suffix.
                String keyStore_Encryption =
                		((AttributeExtendedCPAObject) this.binding).
                    		getValueAsString("verifyEncryptionKeyStoreView" + "_" +
                    				"SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody");

                // Alias for the decryption key.
                String alias =
                		((AttributeExtendedCPAObject) this.binding).
        			            getValueAsString("verifyEncryptionKeyStoreAlias" + "_" +
        			            		"SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody");

                KeystoreObject keystoreObject =
                        new KeystoreObject(keyStore_Encryption, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                        new PolicyElementViewAlias();

                pElementViewAlias.
                        setCertificateKeySpecification(keystoreObject);

                pElementViewAlias.addMessagePart("/soap:Envelope/soap:Body");

                pElementViewAlias.setGetCertificate(true);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View-Encryption: {0}, Alias: {1}, MessagePart: {2}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            "/soap:Envelope/soap:Body"});
                }

                // The signature-verification element is listed first and the decryption element
                // second.
                PolicyElement[] aElement = {
            		pElementViewAliasSubjectIssuer,
            		pElementViewAlias };

                pObject =
                        new PolicyObject(aElement,
                            "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody");

                pObject.setWSSecurityVersion(MessageOperator.
                                     getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                // Archive on because a signature is verified.
                pObject.setArchive(true);

                // The timestamp age check reads this profile's suffixed keys, with false and 60 as
                // defaults.
                if (this.getKeyValueAsBooleanFromBinding(
                        "verifyWsuTimestamp" +
                            "_" +
                            "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody",
                        false)) {
	                pObject.setWSUTimestampExpirationTime(this.
	                    getKeyValueAsIntFromBinding(
	                    		"verifyWsuTimestampMessageAge" +
	                            "_" +
	                            "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBody",
	                        60));
                }

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse".
                    equals(this.profile)) {

                // Response counterpart of the combined verify profile; all keys carry the Response
                // suffix.
                String wsseNamespace =
                            ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("wsse.namespace");

                // CA view key for the response signature check.
                String keyStore_Signature =
                			((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureKeyStoreCAView" +
                                    		"_" +
                                    		"SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse");

                String issuer_DN =
                        	((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureIssuerDN" +
                                    		"_" +
                                    		"SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse");

                String subject_DN =
                        	((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureSubjectDN" +
                                    		"_" +
                                    		"SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse");

                KeystoreIssuerTokenObject keystoreIssuerTokenObject =
                    	new KeystoreIssuerTokenObject(
                    			keyStore_Signature, issuer_DN, subject_DN, false);

                PolicyElementViewAliasSubjectIssuer
                    	pElementViewAliasSubjectIssuer =
                    	new PolicyElementViewAliasSubjectIssuer();

                pElementViewAliasSubjectIssuer.setCertificateKeySpecification(
                    	keystoreIssuerTokenObject);

                pElementViewAliasSubjectIssuer.addMessagePart(
                		"/soap:Envelope/soap:Body");

                if (((LogController) LOCATION).beDebug()) {
                LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                        "View-Signature: {0}, Issuer: {1}, Subject: {2}, " +
                        "MessagePart: {3}, " +
                        "WSSE-Namespace: {4}.",
                        new Object[] {
                        keystoreIssuerTokenObject.getView(), keystoreIssuerTokenObject.getIssuer(),
                        keystoreIssuerTokenObject.getSubject(),
                        "/soap:Envelope/soap:Body", wsseNamespace });
                }


                String keyStore_Encryption =
                		((AttributeExtendedCPAObject) this.binding).
                    		getValueAsString("verifyEncryptionKeyStoreView" + "_" +
                    				"SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse");

                String alias =
                		((AttributeExtendedCPAObject) this.binding).
            	            getValueAsString("verifyEncryptionKeyStoreAlias" + "_" +
            	            		"SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse");

                KeystoreObject keystoreObject =
                        new KeystoreObject(keyStore_Encryption, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                        new PolicyElementViewAlias();

                pElementViewAlias.
                        setCertificateKeySpecification(keystoreObject);

                pElementViewAlias.addMessagePart("/soap:Envelope/soap:Body");

                pElementViewAlias.setGetCertificate(true);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View-Encryption: {0}, Alias: {1}, MessagePart: {2}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            "/soap:Envelope/soap:Body"});
                }

                // Same order as the request variant: signature element, then decryption element.
                PolicyElement[] aElement = {
            		pElementViewAliasSubjectIssuer,
            		pElementViewAlias };

                pObject =
                        new PolicyObject(aElement,
                            "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse");

                pObject.setWSSecurityVersion(MessageOperator.
                                     getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                pObject.setArchive(true);

                // Timestamp age check for the response, from its own suffixed keys.
                if (this.getKeyValueAsBooleanFromBinding(
                        "verifyWsuTimestamp" +
                            "_" +
                            "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse",
                        false)) {
	                pObject.setWSUTimestampExpirationTime(this.
	                    getKeyValueAsIntFromBinding(
	                    		"verifyWsuTimestampMessageAge" +
	                            "_" +
	                            "SecurityProfileWSSEVerifyEncryptionBodyThenSignatureBodyResponse",
	                        60));
                }

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("verifyEncryptionPayloadsWithSameKey".equals(
                    this.profile)) {

                // XI profile that decrypts payloads with one key. No message parts are added; only
                // the key and the certificate flag are configured.
                String wsseNamespace =
                        "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

                // Unsuffixed XI key store for decryption.
                String keyStore =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifyEncryptionKeyStore");

                String alias =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifyEncryptionAlias");

                KeystoreObject keystoreObject =
                        new KeystoreObject(
                                keyStore, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                        new PolicyElementViewAlias();

                pElementViewAlias.
                        setCertificateKeySpecification(keystoreObject);

                // The certificate is requested for the decryption key.
                pElementViewAlias.setGetCertificate(true);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}, " +
                            "WSSE-Namespace: {2}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias(),
                            wsseNamespace });
                }

                // One element for all payloads.
                PolicyElement[] aElement =
                        { pElementViewAlias };

                pObject =
                        new PolicyObject(aElement,
                                "verifyEncryptionPayloadsWithSameKey");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                // Archive off.
                pObject.setArchive(false);

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("verifySignatureHeaderAndManifestWithSameCertificate_EncryptionPayloadsWithSameKey".
                       equals(this.profile)) {

                // Combined XI verify profile: one certificate checks the header-and-manifest
                // signature, one key decrypts the payloads.
                String wsseNamespace =
                        "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

                // Signature-side keys use the SignatureEncryption infix.
                String keyStore_Signature =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifySignatureEncryptionKeyStore");

                String issuer_DN_Signature =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifySignatureEncryptionIssuerDN");

                String subject_DN_Signature =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifySignatureEncryptionSubjectDN");

                KeystoreIssuerTokenObject keystoreIssuerTokenObject_Signature =
                        new KeystoreIssuerTokenObject(
                                keyStore_Signature,
                                issuer_DN_Signature, subject_DN_Signature, false);

                PolicyElementViewAliasSubjectIssuer
                        pElementViewAliasSubjectIssuer_Signature =
                        new PolicyElementViewAliasSubjectIssuer();

                pElementViewAliasSubjectIssuer_Signature.
                        setCertificateKeySpecification(
                        keystoreIssuerTokenObject_Signature);

                // The signature element gets the header and manifest paths.
                pElementViewAliasSubjectIssuer_Signature.
                        addMessagePart("/soap:Envelope/soap:Header/sap:Main");

                pElementViewAliasSubjectIssuer_Signature.
                        addMessagePart("/soap:Envelope/soap:Body/sap:Manifest");

                // Decryption-side keys use the EncryptionSignature infix.
                String keyStore_Decryption =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifyEncryptionSignatureKeyStore");

                String alias_Decryption =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifyEncryptionSignatureAlias");

                KeystoreObject keystoreObject_Decryption =
                        new KeystoreObject(
                                keyStore_Decryption, alias_Decryption, false);

                PolicyElementViewAlias pElementViewAlias_Decryption =
                        new PolicyElementViewAlias();

                pElementViewAlias_Decryption.
                        setCertificateKeySpecification(keystoreObject_Decryption);

                // Only the decryption element requests the certificate.
                pElementViewAlias_Decryption.setGetCertificate(true);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "Signature-View: {0}, Signature-Issuer: {1}, Signature-Subject: {2}, " +
                            "Decryption-View: {3}, Decryption-Alias: {4}, " +
                            "Signature-MessagePart: {5}, Signature-MessagePart: {6}, " +
                            "WSSE-Namespace: {7}",
                            new Object[] {
                            keystoreIssuerTokenObject_Signature.getView(), keystoreIssuerTokenObject_Signature.getIssuer(),
                            keystoreIssuerTokenObject_Signature.getSubject(),
                            keystoreObject_Decryption.getView(), keystoreObject_Decryption.getAlias(),
                            "/soap:Envelope/soap:Header/sap:Main",
                            "/soap:Envelope/soap:Body/sap:Manifest",
                            wsseNamespace });
                }

                // Signature element first, decryption element second.
                PolicyElement[] aElement =
                        {
                        pElementViewAliasSubjectIssuer_Signature,
                        pElementViewAlias_Decryption };

                pObject =
                        new PolicyObject(aElement,
                                "verifySignatureHeaderAndManifestWithSameCertificate_EncryptionPayloadsWithSameKey");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                // Archive on because a signature is verified.
                pObject.setArchive(true);

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("verifySignatureHeaderAndManifestWithSameCertificateFile".
                       equals(this.profile)) {

                // File-based XI signature verification; the binding is not read here.
                String wsseNamespace =
                        "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

                PolicyElementFilePasswordSubjectIssuer
                        pElementFilePasswordSubjectIssuer =
                        null;

                // Start-mode properties supply the file location, issuer and subject.
                Properties properties = StartMode.getProperties();

                // The certificate comes from FILE_1 with issuer ISSUER_1 and subject SUBJECT_1;
                // the password argument is null in both file-based verify branches.
                PKCS12IssuerTokenObject pKCS12IssuerTokenObject =
                		new PKCS12IssuerTokenObject(
                		properties.getProperty("FILE_1"),
                		null,
                		properties.getProperty("ISSUER_1"),
                		properties.getProperty("SUBJECT_1"),
                		false);

                pElementFilePasswordSubjectIssuer =
                        new PolicyElementFilePasswordSubjectIssuer();

                pElementFilePasswordSubjectIssuer.
                        setCertificateKeySpecification(
                        		pKCS12IssuerTokenObject);

                // Header and manifest paths on one element, so one certificate verifies both.
                pElementFilePasswordSubjectIssuer.
                        addMessagePart("/soap:Envelope/soap:Header/sap:Main");

                pElementFilePasswordSubjectIssuer.
                        addMessagePart("/soap:Envelope/soap:Body/sap:Manifest");

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "File-Location: {0}, Issuer: {1}, Subject: {2}, " +
                            "MessagePart: {3}, MessagePart: {4}, " +
                            "WSSE-Namespace: {5}.",
                            new Object[] {
                            pKCS12IssuerTokenObject.getFileLocation(),
                            pKCS12IssuerTokenObject.getIssuer(),
                            pKCS12IssuerTokenObject.getSubject(),
                            "/soap:Envelope/soap:Header/sap:Main",
                            "/soap:Envelope/soap:Body/sap:Manifest",
                            wsseNamespace });
                }

                // A single file-based element.
                PolicyElement[] aElement =
                        { pElementFilePasswordSubjectIssuer };

                pObject =
                        new PolicyObject(aElement,
                                "verifySignatureHeaderAndManifestWithSameCertificateFile");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                pObject.setArchive(true);

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("verifySignatureHeaderAndManifestWithDifferendCertificateFile".
                       equals(this.profile)) {

                // Header and manifest are verified against certificates from two files: FILE_1
                // with ISSUER_1 and SUBJECT_1 for the header, FILE_2 with ISSUER_2 and SUBJECT_2
                // for the manifest.
                String wsseNamespace =
                        "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

                PolicyElementFilePasswordSubjectIssuer
                        pElementFilePasswordSubjectIssuerHeader =
                        null;

                PolicyElementFilePasswordSubjectIssuer
                        pElementFilePasswordSubjectIssuerManifest =
                        null;

                Properties properties = StartMode.getProperties();

                // First file object, used only by the header element.
                PKCS12IssuerTokenObject pKCS12IssuerTokenObject =
                        new PKCS12IssuerTokenObject(
                        properties.getProperty("FILE_1"),
                        null,
                        properties.getProperty("ISSUER_1"),
                        properties.getProperty("SUBJECT_1"),
                        false);

                // The header element is created and configured before the variable is reused.
                pElementFilePasswordSubjectIssuerHeader =
                        new PolicyElementFilePasswordSubjectIssuer();

                pElementFilePasswordSubjectIssuerHeader.
                        setCertificateKeySpecification(
                        		pKCS12IssuerTokenObject);

                pElementFilePasswordSubjectIssuerHeader.
                        addMessagePart("/soap:Envelope/soap:Header/sap:Main");

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "File-Location: {0}, Issuer: {1}, Subject: {2}, " +
                            "MessagePart: {3}, " +
                            "WSSE-Namespace: {4}.",
                            new Object[] {
                            pKCS12IssuerTokenObject.getFileLocation(),
                            pKCS12IssuerTokenObject.getIssuer(),
                            pKCS12IssuerTokenObject.getSubject(),
                            "/soap:Envelope/soap:Header/sap:Main",
                            wsseNamespace });
                }

                // Reassigning the variable leaves the header element's reference unchanged; the
                // new object goes only to the manifest element.
                pKCS12IssuerTokenObject =
                        new PKCS12IssuerTokenObject(
                        properties.getProperty("FILE_2"),
                        null,
                        properties.getProperty("ISSUER_2"),
                        properties.getProperty("SUBJECT_2"),
                        false);

                pElementFilePasswordSubjectIssuerManifest =
                        new PolicyElementFilePasswordSubjectIssuer();

                pElementFilePasswordSubjectIssuerManifest.
                        setCertificateKeySpecification(
                        		pKCS12IssuerTokenObject);

                // The manifest element references only the manifest path.
                pElementFilePasswordSubjectIssuerManifest.
                        addMessagePart("/soap:Envelope/soap:Body/sap:Manifest");

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "File-Location: {0}, Issuer: {1}, Subject: {2}, " +
                            "MessagePart: {3}",
                            new Object[] {
                            pKCS12IssuerTokenObject.getFileLocation(),
                            pKCS12IssuerTokenObject.getIssuer(),
                            pKCS12IssuerTokenObject.getSubject(),
                            "/soap:Envelope/soap:Body/sap:Manifest"  });
                }

                // Header element first, manifest element second.
                PolicyElement[] aElement =
                        {
                        pElementFilePasswordSubjectIssuerHeader,
                        pElementFilePasswordSubjectIssuerManifest };

                pObject =
                        new PolicyObject(aElement,
                                "verifySignatureHeaderAndManifestWithDifferendCertificateFile");

                pObject.setWSSecurityVersion(MessageOperator.
                        getWSSEVersion(wsseNamespace));

                pObject.setWSSENamespace(wsseNamespace);

                pObject.setArchive(true);

                cpaObject = new CPAObject(
                        persistUntil, pObject);

                cpaObject.setWSSENamespace(wsseNamespace);
            }
            else if ("verifyEnvelopedData".equals(this.profile)) {

                // Enveloped-data decryption is configured by key store view and alias only; the
                // algorithm and compression set on the apply side are not configured here.
                String keyStore =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifyEncryptionKeyStore");

                String alias =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifyEncryptionAlias");

                KeystoreObject keystoreObject =
                        new KeystoreObject(
                                keyStore, alias, false);

                // No message parts or certificate flag are set on this element.
                PolicyElementViewAlias pElementViewAlias =
                        new PolicyElementViewAlias();

                pElementViewAlias.
                        setCertificateKeySpecification(keystoreObject);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias() });
                }

                PolicyElement[] aElement =
                        { pElementViewAlias };

                pObject =
                        new PolicyObject(aElement,
                                "verifyEnvelopedData");

                // Archive off.
                pObject.setArchive(false);

                // No namespace is set, as in the other enveloped and signed data branches.
                cpaObject = new CPAObject(persistUntil, pObject);
            }
            else if ("verifySignedData".equals(this.profile)) {

                // Only the key store key depends on the S/MIME setting; the alias is read from
                // verifySignatureAlias in both cases.
                String keyStore = null;

                // If the channel lookup fails, the empty default selects verifySignatureKeyStore.
                if ("securityProfileSMIME".equals(
                        this.getKeyValueAsStringFromChannel(
                                "SecurityProfile",
                                ""))) {
                    keyStore =
                            ((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySMIMESignatureKeyStore");
                }
                else {
                    keyStore =
                            ((AttributeExtendedCPAObject) this.binding).
                                    getValueAsString("verifySignatureKeyStore");
                }

                // Shared alias key for S/MIME and non-S/MIME verification.
                String alias =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifySignatureAlias");

                KeystoreObject keystoreObject =
                        new KeystoreObject(
                                keyStore, alias, false);

                PolicyElementViewAlias pElementViewAlias =
                        new PolicyElementViewAlias();

                pElementViewAlias.
                        setCertificateKeySpecification(keystoreObject);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}.",
                            new Object[] {
                            keystoreObject.getView(), keystoreObject.getAlias() });
                }

                // One element for signed-data verification.
                PolicyElement[] aElement =
                        { pElementViewAlias };

                pObject =
                        new PolicyObject(aElement,
                                "verifySignedData");

                // Archive off, although a signature is verified.
                pObject.setArchive(false);

                cpaObject = new CPAObject(persistUntil, pObject);
            }
            else if ("verifyEnvelopedDataThenSignedData".equals(
                    this.profile)) {


                // Verify in the order decrypt, then check the signature; the decryption keys end
                // in EncryptionEncryptionSignature.
                String keyStoreEncrypt =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifyEncryptionEncryptionSignatureKeyStore");

                String aliasEncrypt =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifyEncryptionEncryptionSignatureAlias");

                KeystoreObject keystoreObjectEncrypt =
                        new KeystoreObject(
                                keyStoreEncrypt, aliasEncrypt, false);

                PolicyElementViewAlias pElementViewAliasEncrypt =
                        new PolicyElementViewAlias();

                pElementViewAliasEncrypt.setCertificateKeySpecification(
                        keystoreObjectEncrypt);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}.",
                            new Object[] {
                            keystoreObjectEncrypt.getView(), keystoreObjectEncrypt.getAlias() });
                }


                // Signature keys for this order end in EncryptionSignature.
                String keyStoreSign =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifySignatureEncryptionSignatureKeyStore");

                String aliasSign =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifySignatureEncryptionSignatureAlias");

                KeystoreObject keystoreObjectSign =
                        new KeystoreObject(
                                keyStoreSign, aliasSign, false);

                PolicyElementViewAlias pElementViewAliasSign =
                        new PolicyElementViewAlias();

                pElementViewAliasSign.setCertificateKeySpecification(
                        keystoreObjectSign);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}.",
                            new Object[] {
                            keystoreObjectSign.getView(), keystoreObjectSign.getAlias() });
                }

                // Decryption element first, signature element second, matching the profile name.
                PolicyElement[] aElement =
                        {
                        pElementViewAliasEncrypt,
                        pElementViewAliasSign };

                pObject =
                        new PolicyObject(aElement,
                                "verifyEnvelopedDataThenSignedData");

                // Archive off.
                pObject.setArchive(false);

                cpaObject = new CPAObject(persistUntil, pObject);
            }
            else if ("verifySignedDataThenEnvelopedData".equals(
                    this.profile)) {

                // Verify in the order check the signature, then decrypt; keys end in
                // SignatureSignatureEncryption and SignatureEncryption respectively.
                String keyStoreSign =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifySignatureSignatureEncryptionKeyStore");

                String aliasSign =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifySignatureSignatureEncryptionAlias");

                KeystoreObject keystoreObjectSign =
                        new KeystoreObject(
                                keyStoreSign, aliasSign, false);

                PolicyElementViewAlias pElementViewAliasSign =
                        new PolicyElementViewAlias();

                pElementViewAliasSign.setCertificateKeySpecification(
                        keystoreObjectSign);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}.",
                            new Object[] {
                            keystoreObjectSign.getView(), keystoreObjectSign.getAlias() });
                }


                // Decryption keys of this order end in EncryptionSignatureEncryption.
                String keyStoreEncrypt =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifyEncryptionSignatureEncryptionKeyStore");

                String aliasEncrypt =
                        ((AttributeExtendedCPAObject) this.binding).
                                getValueAsString("verifyEncryptionSignatureEncryptionAlias");

                KeystoreObject keystoreObjectEncrypt =
                        new KeystoreObject(
                                keyStoreEncrypt, aliasEncrypt, false);

                PolicyElementViewAlias pElementViewAliasEncrypt =
                        new PolicyElementViewAlias();

                pElementViewAliasEncrypt.setCertificateKeySpecification(
                        keystoreObjectEncrypt);

                if (((LogController) LOCATION).beDebug()) {
                    LOCATION.debugT(CATEGORY, "CPALookup." + METHOD,
                            "View: {0}, Alias: {1}.",
                            new Object[] {
                            keystoreObjectEncrypt.getView(), keystoreObjectEncrypt.getAlias() });
                }

                // Signature element first, decryption element second.
                PolicyElement[] aElement =
                        {
                        pElementViewAliasSign,
                        pElementViewAliasEncrypt };

                pObject =
                        new PolicyObject(aElement,
                                "verifySignedDataThenEnvelopedData");

                // Archive off.
                pObject.setArchive(false);

                cpaObject = new CPAObject(persistUntil, pObject);
            }
            else {
                // Reached for any profile string that no branch matches, including null and the
                // empty default that getSecurityProfile returns after a failed S/MIME or response
                // key lookup; the message includes the value.
                throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException(
                            "IllegalArgumentException in Method: "
                                    + METHOD
                                    + ". Unknown Security-Policy: "
                                    + this.profile);
            }

        }
        catch (com.sap.aii.af.service.cpa.CPAException e) {
            // Attribute lookups on the channel or binding throw the service CPAException. It is
            // logged with its cause here.
            CATEGORY.logThrowableT(500, LOCATION, "CPALookup." + METHOD,
                    "com.sap.aii.af.service.cpa.CPAException. "
                            + "The CPA-Lookup failed.", new Object[0], e);
            // Only text reaches the caller; the caught exception is not chained.
            throw new CPAException(
                    "com.sap.aii.af.service.cpa.CPAException in Method: "
                            + METHOD
                            + ". The CPA-Lookup failed.");
        }
        catch (MessageSecurityException e) {
            // Raised by the WSU-ID setters on MessageOperator, and mapped to CPAException in the
            // same way.
            CATEGORY.logThrowableT(500, LOCATION, "CPALookup." + METHOD,
                    "com.sap.aii.af.security.impl.exception.MessageSecurityException. "
                            + "Setting the WSU-ID failed.", new Object[0], e);
            throw new CPAException(
                    "com.sap.aii.af.security.impl.exception.MessageSecurityException: "
                            + METHOD
                            + ". Setting the WSU-ID failed.");
        }
        catch (IOException e) {
            // Logged with its cause and rethrown as CPAException; the message text attributes the
            // failure to a missing properties file.
            CATEGORY.logThrowableT(500, LOCATION, "CPALookup." + METHOD,
                    "IOException. Properties file security.properties "
                            + "not found. This file must be located in the "
                            + "project root!.",
                    new Object[0], e);
            throw new CPAException(
                    "IOException in Method: "
                            + METHOD
                            + ". Properties file security.properties "
                            + "not found. This file must be located in the "
                            + "project root!.");
        }

        // Non-null on every normal path, since each recognized profile assigns it.
        return cpaObject;
    }

    /**
     * Returns the message after getCPAObject's WSU-ID updates. For profiles that set no IDs, and
     * before any lookup, this is the constructor's message.
     */
    public Message getMessage()
    {
        return this.message;
    }

    /**
     * Null until getCPAObject has resolved a profile; afterwards the string that chose the branch,
     * possibly empty.
     */
    public String getProfile()
    {
        return this.profile;
    }

    /**
     * Returns the channel attribute as a string, or dString when the key is null or the lookup
     * throws the service CPAException, which is logged and not rethrown. A successful lookup that
     * yields null is returned as null, not replaced by the default.
     */
    private String getKeyValueAsStringFromChannel(String key,
            String dString)
    {
        final String METHOD = "getKeyValueAsStringFromChannel( String, String )";

        // A null key returns the default without any lookup.
        if (key == null) {
            return dString;
        }

        // Preset to the default so that the catch path returns it unchanged.
        String value = dString;

        try {
            // Needs this.channel, so callers run only after getCPAObject has stored it.
            value =
                    ((AttributeExtendedCPAObject) this.channel).
                            getValueAsString(key);
        } catch (com.sap.aii.af.service.cpa.CPAException e) {
            CATEGORY
                    .logThrowableT(
                            500,
                            LOCATION,
                            "CPALookup." + METHOD,
                            "com.sap.aii.af.service.cpa.CPAException. "
                                    + "The CPA-Lookup failed for key: "
                                    + key
                                    + ". Default value set: "
                                    + dString,
                            new Object[0], e);
        }

        return value;
    }

    /**
     * Same contract as the channel helper, but reads the binding; getSecurityProfile uses it with
     * the profile defaults.
     */
    private String getKeyValueAsStringFromBinding(String key,
            String dString)
    {
        final String METHOD = "getKeyValueAsStringFromBinding( String, String )";

        // A null key skips the lookup and returns the default.
        if (key == null) {
            return dString;
        }

        String value = dString;

        try {
            // On failure the default set above survives and the failure is only logged.
            value =
                    ((AttributeExtendedCPAObject) this.binding).
                            getValueAsString(key);
        } catch (com.sap.aii.af.service.cpa.CPAException e) {
            CATEGORY
                    .logThrowableT(
                            500,
                            LOCATION,
                            "CPALookup." + METHOD,
                            "com.sap.aii.af.service.cpa.CPAException. "
                                    + "The CPA-Lookup failed for key: "
                                    + key
                                    + ". Default value set: "
                                    + dString,
                            new Object[0], e);
        }

        return value;
    }

    /**
     * Boolean variant. A failed lookup of applyWsuTimestamp with default false returns false, so
     * optional features stay off when their keys are absent.
     */
    private boolean getKeyValueAsBooleanFromBinding(String key,
            boolean dBoolean)
    {
        final String METHOD = "getKeyValueAsBooleanFromBinding( String, "
                + "boolean )";

        if (key == null) {
            return dBoolean;
        }

        // Preset to the default, which the catch path returns.
        boolean value = dBoolean;

        try {
            // Only the service CPAException is caught; any other exception propagates to
            // getCPAObject.
            value =
                    ((AttributeExtendedCPAObject) this.binding).
                            getValueAsBoolean(key);
        } catch (com.sap.aii.af.service.cpa.CPAException e) {
            CATEGORY.logThrowableT(500, LOCATION, "CPALookup." + METHOD,
                    "com.sap.aii.af.service.cpa.CPAException. "
                            + "The CPA-Lookup failed for key: " + key +
                            ". Default value set: " + (new Boolean(dBoolean)).toString(),
                    new Object[0], e);
        }

        return value;
    }

    /**
     * Int variant. A failed lookup of applyWsuTimestampExpiresTime with default 60 returns 60 and
     * logs that default.
     */
    private int getKeyValueAsIntFromBinding(String key, int dInt)
    {
        final String METHOD = "getKeyValueAsIntFromBinding( String, int )";

        if (key == null) {
            return dInt;
        }

        int value = dInt;

        try {
            // The integer read has no range check; whatever the binding holds is passed on.
            value =
                    ((AttributeExtendedCPAObject) this.binding).
                            getValueAsInt(key);
        } catch (com.sap.aii.af.service.cpa.CPAException e) {
            CATEGORY.logThrowableT(500, LOCATION, "CPALookup." + METHOD,
                    "com.sap.aii.af.service.cpa.CPAException. "
                            + "The CPA-Lookup failed for key: " + key
                            + ". Default value set: " + Integer.toString(dInt),
                    new Object[0], e);
        }

        return value;
    }

    // Determines the security profile from the adapter type and the channel direction
    private String getSecurityProfile()
            throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
    {
        // Needs this.channel set, which getCPAObject does before calling this method.
        final String METHOD = "getSecurityProfile()";

        // The adapter is checked first, because its type value selects the top-level branch.
        Adapter adapter = this.cpaLookupObject.getAdapter();

        if (adapter == null) {
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException(
                    "IllegalArgumentException in Method: " + METHOD +
                    ". The Adapter == NULL.");
        }

        // A null type is rejected before getValue is called on it.
        if (adapter.getAdapterType() == null) {
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException(
                    "IllegalArgumentException in Method: "
                            + METHOD + ". The Adapter-Type == NULL.");
        }

        // Compared case sensitively against XI, SOAP and Mail below.
        String adapterType = adapter.getAdapterType().getValue();

        // Reads the channel field stored by getCPAObject.
        Direction direction = this.channel.getDirection();

        // A null direction is rejected before toString is called on it.
        if (direction == null) {
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException(
                    "IllegalArgumentException in Method: "
                            + METHOD + ". The Channel-Direction == NULL.");
        }

        // Upper-casing makes the test case-insensitive: a direction whose string form is Outbound
        // or outbound matches OUTBOUND.
        String channelDirectionUpperCase =
                direction.toString().toUpperCase();

        // Any other direction is rejected, so below only two cases remain and each else arm means
        // INBOUND.
        if (!CHANNEL_DIRECTION_INBOUND.equals(channelDirectionUpperCase) &&
            !CHANNEL_DIRECTION_OUTBOUND.equals(channelDirectionUpperCase)) {
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException(
                    "IllegalArgumentException in Method: " + METHOD +
                    ". The Channel-Direction: " + direction +
                    " is NOT supported!");
        }

        // Every supported path assigns this before the return.
        String securityProfile = null;

        // XI channels apply on the outbound side and verify on the inbound side.
        if ("XI".equals(adapterType)) {
            if (CHANNEL_DIRECTION_OUTBOUND.equals(channelDirectionUpperCase)) {
                // Defaults to the header-and-manifest signing profile when the binding lookup
                // fails.
                securityProfile =
                        this.getKeyValueAsStringFromBinding(
                                "securityProfileSignAndEncrypt",
                                "applySignatureHeaderAndManifestWithSameKey");
            }
            else {
                // Defaults to the matching verification profile when the lookup fails.
                securityProfile =
                        this.getKeyValueAsStringFromBinding(
                                "securityProfileValidateAndDecrypt",
                                "verifySignatureHeaderAndManifestWithSameCertificate");
            }
        }
        else
            if ("SOAP".equals(adapterType)) {
            // For SOAP, the channel's SecurityProfile attribute decides between S/MIME and
            // WS-Security; a failed lookup yields the empty string and so WS-Security.
            if ("securityProfileSMIME".equals(
                    this.getKeyValueAsStringFromChannel(
                            "SecurityProfile", ""))) {
                // S/MIME profiles have no real default: a failed lookup yields the empty string,
                // which getCPAObject rejects as unknown.
                if (CHANNEL_DIRECTION_OUTBOUND.equals(channelDirectionUpperCase)) {
                    securityProfile =
                            this.getKeyValueAsStringFromBinding(
                                    "SMIMEProfileApply", "");
                }
                else {
                    securityProfile =
                            this.getKeyValueAsStringFromBinding(
                                    "SMIMEProfileVerify", "");
                }
            }
            else {
                // Without S/MIME, the pivoted flag swaps the role: outbound normally applies but
                // reads the verify-response profile when pivoted, and inbound normally verifies
                // but reads the apply-response profile when pivoted.
                if (CHANNEL_DIRECTION_OUTBOUND.equals(channelDirectionUpperCase)) {
                    // The non-pivoted defaults are the body signing and body verification
                    // profiles.
                    if (!this.cpaLookupObject.getPivotedDirection()) {
                        securityProfile =
                                this.getKeyValueAsStringFromBinding(
                                        "WSSEProfileApply",
                                        "SecurityProfileWSSEApplySignatureBody");
                    }
                    else {
                        // The pivoted key defaults to the empty string, so a missing setting ends
                        // in rejection.
                        securityProfile =
                                this.getKeyValueAsStringFromBinding(
                                        "WSSEProfileVerifyResponse", "");
                    }
                }
                else {
                    // Non-pivoted inbound reads the verify profile, with body signature
                    // verification as the default.
                    if (!this.cpaLookupObject.getPivotedDirection()) {
                        securityProfile =
                                this.getKeyValueAsStringFromBinding(
                                        "WSSEProfileVerify",
                                        "SecurityProfileWSSEVerifySignatureBody");
                    }
                    else {
                        // Pivoted inbound reads the apply-response profile; its default is also
                        // the empty string.
                        securityProfile =
                                this.getKeyValueAsStringFromBinding(
                                        "WSSEProfileApplyResponse", "");
                    }
                }
            }
        }
        else
            if ("Mail".equals(adapterType)) {
            // Mail channels use the S/MIME profile keys without checking the channel's
            // SecurityProfile attribute; outbound applies and inbound verifies.
            if (CHANNEL_DIRECTION_OUTBOUND.equals(channelDirectionUpperCase)) {
                securityProfile =
                        this.getKeyValueAsStringFromBinding("SMIMEProfileApply",
                                "");
            }
            else {
                securityProfile =
                        this.getKeyValueAsStringFromBinding("SMIMEProfileVerify",
                                "");
            }
        }
        else {
            // Only the exact values XI, SOAP and Mail pass; the error message prints the adapter
            // type object itself.
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException(
                    "IllegalArgumentException in Method: " +
                    METHOD + ". The Adapter-Type: " + adapter.getAdapterType() +
                    " is NOT supported! We support only the Adapter-Types: " +
                    "XI" + ", " +
                    "SOAP" +
                    " and " + "Mail");
        }

        // May be the empty string after a failed S/MIME or response lookup, or null if a
        // successful lookup returned null; both fall to the unknown-profile branch in
        // getCPAObject.
        return securityProfile;
    }

    /**
     * Reports only the profile, so it reads Profile: null before getCPAObject has resolved one.
     */
    public String toString()
    {
        // String concatenation renders a null profile as the text null rather than throwing.
        return "Profile: " + profile;
    }
}
