/*
 * Holds the settings for one message disposition notification (MDN) exchange: whether it is
 * returned synchronously, sent to an asynchronous URL, or not requested, plus MIC, signing, HTTP
 * basic authentication, proxy and follow-up message options. Each of the four constructors fixes
 * the mode and the final fields once. A smaller group of fields (signing flag, MIC and MDN signing
 * algorithms, MIC string, content and body part, names, sender email, follow-up message flags)
 * stays mutable and is filled in by setters after construction. Most getters record entry and exit
 * on the static trace, with password values either masked or left out of the trace.
 */
package com.sap.aii.adapter.as2.ra.api.options;

import com.sap.aii.adapter.as2.ra.api.pdu.AS2Name;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import iaik.x509.X509Certificate;

import java.security.PublicKey;

import javax.mail.BodyPart;

/**
 * Representation of relevant MDN options
 */
public class MDNOptions {

    /**
     * Trace
     */
    private static final ITrace TRACE = TraceFactory.getTrace(
            MDNOptions.class.getName());

    /**
     * "Receipt delivery option"
     */
    private static final String ON_ALL_MDNS = "onAllMDNs";

    /**
     * Matched case-sensitively against the follow-up message option; any other value, including
     * null, leaves both onAllMDNs and onErrorMDNs false.
     */
    private static final String ON_ERROR_MDNS = "onErrorMDNs";

    /**
     * Matched case-sensitively against sendOption to derive immediate, so "Immediate" or null give
     * false.
     */
    private static final String IMMEDIATE = "immediate";

    /**
     * Matched case-sensitively against sendOption to derive onAppAck; immediate and onAppAck can
     * never both be true because they compare one value with two different constants.
     */
    private static final String ON_APP_ACK = "onAppAck";

    /**
     * Used only for trace arguments, so the trace shows whether a password was supplied without
     * showing its value.
     */
    private static String mask(final String value) {
        // A null password stays null, so the trace still tells "not given" apart from "given"; any
        // non-null value, even an empty one, becomes the same fixed asterisk string.
        return value == null ? null : "********";
    }

    /**
     * Exactly one of synchrounous, asynchrounous and none is true in every instance. The first and
     * third constructors derive the first two from whether asyncUrl is null, the second always
     * sets asynchrounous, and the no-argument constructor sets only none.
     */
    private final boolean synchrounous;
    private final boolean asynchrounous;
    private final boolean none;
    /**
     * Holds newAsyncUrl when overrideUrl is true, otherwise the URL given to the constructor, so
     * it can be null even when asynchrounous is true.
     */
    private final String asynchronousTarget;
    private final boolean requestMic;
    /**
     * No constructor assigns this, so it stays "sha1" until setMicAlgorithm replaces it, even in
     * the constructor that takes an algorithm argument.
     */
    private String micAlgorithm = "sha1";
    private String micString = null;
    //Signature
    private String mdnSigningAlgorithm = "sha1";
    /**
     * False until setRequestMessageSigned is called; no constructor reads or writes it.
     */
    private boolean isRequestMessageSigned = false;

    /**
     * Not final because setSign can change it after construction.
     */
    private boolean sign;
    /**
     * True only when the first constructor received a non-null certificate; all other constructors
     * set it false.
     */
    private final boolean verifySignature;
    private final X509Certificate receipent;
    private final boolean checkMic;
    /**
     * Null until setMicBodyPart is called; no constructor assigns it.
     */
    private BodyPart micBodyPart;

    /**
     * The no-argument constructor sets this true with no send option; the others set it only for
     * the exact string "immediate".
     */
    private final boolean immediate;
    private final boolean onAppAck;

    //HTTP/HTTPS
    private final boolean basicAuthentication;
    private final String authenticationUser;
    private final String authenticationPassword;

    // proxy channel params
    private final boolean proxy;
    private final String proxyHost;
    private final Integer proxyPort;
    private final boolean proxyBasicAuth;
    private final String proxyUser;
    private final String proxyPassword;
    private final boolean overrideUrl;
    private final String newAsyncUrl;

    /**
     * Not final because setNewMessageOption recomputes it together with onErrorMDNs; only the
     * first constructor derives both from an argument, the others start them false.
     */
    private boolean onAllMDNs;
    private boolean onErrorMDNs;
    private final String newMessageChannel;
    private final String newMessageParty;
    private final String newMessageComponent;

    private AS2Name fromName;
    private AS2Name toName;
    private String fromEmail;

    /**
     * Stored and returned as the same array reference, so changes made by the caller after
     * setMicContent show through getMicContent.
     */
    private byte[] micContent;

    public byte[] getMicContent() {
        return micContent;
    }

    public void setMicContent(byte[] micContent) {
        this.micContent = micContent;
    }

    /**
     * Initialize
     *
     * @param asyncUrl Some or null for synchronous
     * @param signed Sign sending messages
     */
    public MDNOptions(final String asyncUrl, final boolean requestMic,
            final boolean checkMic, final boolean signed, final X509Certificate receipent,
            final String sendOption,
            final boolean basicAuthentication, final String authenticationUser,
            final String authenticationPassword,
            final boolean proxy, final String proxyHost, final Integer proxyPort, final boolean proxyBasicAuth,
            final String proxyUser, final String proxyPassword,
            final boolean overrideUrl, final String newAsyncUrl, final String newMessageOption, final String newMessageChannel,
            final String newMessageParty, final String newMessageComponent) {
        // The same label is passed to both entering and exiting for this constructor's trace
        // records.
        final String SIGNATURE = "MDNOptions(String asyncUrl, boolean requestMic, boolean checkMic, boolean sign, PublicKey publicKey, String sendOption, boolean basicAuthentication, String authenticationUser, String authenticationPassword, boolean proxy, String proxyHost, Integer proxyPort, boolean proxyBasicAuth, String proxyUser, String proxyPassword, boolean overrideUrl, String newAsyncUrl, String newMessageOption, String newMessageChannel, String newMessageParty, String newMessageComponent)";
        // Both passwords go through mask before tracing; every other argument, including the
        // certificate, is traced as given.
        TRACE.entering(SIGNATURE,
                new Object[]{asyncUrl, requestMic, checkMic, signed, receipent, sendOption, basicAuthentication, authenticationUser,
                    mask(authenticationPassword), proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser, mask(proxyPassword),
                    overrideUrl, newAsyncUrl, newMessageOption, newMessageChannel, newMessageParty, newMessageComponent});

        synchrounous = (asyncUrl == null);
        asynchrounous = !synchrounous;
        // The no-MDN mode cannot be reached through this constructor.
        none = false;
        this.requestMic = requestMic;
        this.checkMic = checkMic;
        this.sign = signed;
        // The certificate both enables verification and supplies the key for getPublicKey, so
        // verifySignature is true exactly when receipent is non-null.
        if (receipent != null) {
            this.receipent = receipent;
            verifySignature = true;
        } else {
            this.receipent = null;
            verifySignature = false;
        }
        // When overrideUrl is false, newAsyncUrl is still stored in its own field but does not
        // become the target.
        this.asynchronousTarget = overrideUrl ? newAsyncUrl : asyncUrl;
        // A sendOption of null or any unknown value leaves both immediate and onAppAck false.
        immediate = IMMEDIATE.equals(sendOption);
        onAppAck = ON_APP_ACK.equals(sendOption);
        this.basicAuthentication = basicAuthentication;
        this.authenticationUser = authenticationUser;
        this.authenticationPassword = authenticationPassword;

        this.proxy = proxy;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyBasicAuth = proxyBasicAuth;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;

        this.overrideUrl = overrideUrl;
        this.newAsyncUrl = newAsyncUrl;
        // This is the only constructor that takes the follow-up message option and its channel,
        // party and component; the others fix them to false and null.
        onAllMDNs = ON_ALL_MDNS.equals(newMessageOption);
        onErrorMDNs = ON_ERROR_MDNS.equals(newMessageOption);
        this.newMessageChannel = newMessageChannel;
        this.newMessageParty = newMessageParty;
        this.newMessageComponent = newMessageComponent;

        // Passes the finished instance itself as the exit value.
        TRACE.exiting(SIGNATURE, this);
    }

    /**
     * @return MDN message body part, used to calculate MIC.
     */
    public BodyPart getMICBodyPart() {
        return micBodyPart;
    }

    /**
     * @param micBodyPart MDN message body part, used to calculate MIC.
     */
    public void setMicBodyPart(final BodyPart micBodyPart) {
        this.micBodyPart = micBodyPart;
    }

    /**
     * Initialize for asynchronous MDN
     *
     * @param asynchronousTarget Some URL
     * @param signed Sign sending messages
     */
    public MDNOptions(final String asynchronousTarget, final boolean requestMic,
            final boolean checkMic, final boolean signed, final String sendOption,
            final boolean basicAuthentication, final String authenticationUser,
            final String authenticationPassword,
            final boolean proxy, final String proxyHost, final Integer proxyPort, final boolean proxyBasicAuth,
            final String proxyUser, final String proxyPassword,
            final boolean overrideUrl, final String newAsyncUrl) {
        final String SIGNATURE = "MDNOptions(String asynchronousTarget, boolean requestMic, boolean checkMic, boolean sign, String sendOption, boolean basicAuthentication, String authenticationUser, String authenticationPassword, boolean proxy, String proxyHost, Integer proxyPort, boolean proxyBasicAuth, String proxyUser, String proxyPassword, boolean overrideUrl, String newAsyncUrl)";
        TRACE.entering(SIGNATURE,
                new Object[]{asynchronousTarget, requestMic, checkMic, signed, sendOption, basicAuthentication, authenticationUser,
                    mask(authenticationPassword), proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser, mask(proxyPassword),
                    overrideUrl, newAsyncUrl});

        // This constructor always selects the asynchronous mode, even if the resulting target
        // turns out to be null.
        synchrounous = false;
        asynchrounous = true;
        none = false;
        // With overrideUrl true and newAsyncUrl null, the target is null although asynchrounous is
        // true.
        this.asynchronousTarget = overrideUrl ? newAsyncUrl : asynchronousTarget;
        this.requestMic = requestMic;
        this.checkMic = checkMic;
        this.sign = signed;
        // No certificate is taken here, so verification stays off and getPublicKey must not be
        // called on this instance.
        this.verifySignature = false;
        receipent = null;
        immediate = IMMEDIATE.equals(sendOption);
        onAppAck = ON_APP_ACK.equals(sendOption);
        this.basicAuthentication = basicAuthentication;
        this.authenticationUser = authenticationUser;
        this.authenticationPassword = authenticationPassword;

        this.proxy = proxy;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyBasicAuth = proxyBasicAuth;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;

        this.overrideUrl = overrideUrl;
        this.newAsyncUrl = newAsyncUrl;
        // Follow-up message options start off; setNewMessageOption can still enable one later.
        onAllMDNs = false;
        onErrorMDNs = false;
        newMessageChannel = null;
        newMessageParty = null;
        newMessageComponent = null;

        TRACE.exiting(SIGNATURE, this);
    }

    /**
     * Initialize with MDN signing algorithm
     *
     * @param asyncUrl Some URL or null for synchronous
     */
    public MDNOptions(final String asyncUrl, final String algorithm,
            final String sendOption, final boolean basicAuthentication,
            final String authenticationUser, final String authenticationPassword,
            final boolean proxy, final String proxyHost, final Integer proxyPort,
            final boolean proxyBasicAuth, final String proxyUser, final String proxyPassword,
            final boolean overrideUrl, final String newAsyncUrl) {
        final String SIGNATURE = "MDNOptions(String asyncUrl, String algorithm, String sendOption, boolean basicAuthentication, String authenticationUser, String authenticationPassword, boolean proxy, String proxyHost, Integer proxyPort, boolean proxyBasicAuth, String proxyUser, String proxyPassword, boolean overrideUrl, String newAsyncUrl)";
        TRACE.entering(SIGNATURE,
                new Object[]{asyncUrl, algorithm, sendOption, basicAuthentication, authenticationUser,
                    mask(authenticationPassword), proxy, proxyHost, proxyPort, proxyBasicAuth, proxyUser, mask(proxyPassword),
                    overrideUrl, newAsyncUrl});

        // As in the first constructor, a null asyncUrl selects the synchronous mode regardless of
        // overrideUrl.
        synchrounous = (asyncUrl == null);
        asynchrounous = !synchrounous;
        none = false;
        asynchronousTarget = overrideUrl ? newAsyncUrl : asyncUrl;
        // This constructor always requests and checks the MIC and never signs or verifies,
        // whatever the caller configured elsewhere.
        requestMic = true;
        checkMic = true;
        sign = false;
        verifySignature = false;
        receipent = null;

        //MDN signing algorithm
        if ("sha1".equalsIgnoreCase(algorithm)) {
            // Each recognised name is matched ignoring case and stored in lowercase, so "SHA256"
            // and "sha256" both give "sha256".
            mdnSigningAlgorithm = "sha1";
        } else if ("sha224".equalsIgnoreCase(algorithm)) {
            mdnSigningAlgorithm = "sha224";
        } else if ("sha256".equalsIgnoreCase(algorithm)) {
            mdnSigningAlgorithm = "sha256";
        } else if ("sha384".equalsIgnoreCase(algorithm)) {
            mdnSigningAlgorithm = "sha384";
        } else if ("sha512".equalsIgnoreCase(algorithm)) {
            mdnSigningAlgorithm = "sha512";
        } else if ("md5".equalsIgnoreCase(algorithm)) {
            mdnSigningAlgorithm = "md5";
        } else {
            // Any other name, such as "sha-256", and a null algorithm (equalsIgnoreCase returns
            // false for null) fall back to "sha1".
            mdnSigningAlgorithm = "sha1";
        }

        immediate = IMMEDIATE.equals(sendOption);
        onAppAck = ON_APP_ACK.equals(sendOption);
        this.basicAuthentication = basicAuthentication;
        this.authenticationUser = authenticationUser;
        this.authenticationPassword = authenticationPassword;

        this.proxy = proxy;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyBasicAuth = proxyBasicAuth;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;

        this.overrideUrl = overrideUrl;
        this.newAsyncUrl = newAsyncUrl;
        // The follow-up message fields stay off and null here, as in the second constructor.
        onAllMDNs = false;
        onErrorMDNs = false;
        newMessageChannel = null;
        newMessageParty = null;
        newMessageComponent = null;

        TRACE.exiting(SIGNATURE, this);
    }

    /**
     * Initialize without MDN
     */
    public MDNOptions() {
        // Builds the no-MDN instance; every credential, proxy and target field is null or false.
        final String SIGNATURE = "MDNOptions()";
        TRACE.entering(SIGNATURE, new Object[0]);

        synchrounous = false;
        asynchrounous = false;
        none = true;
        asynchronousTarget = null;
        requestMic = false;
        checkMic = false;
        sign = false;
        verifySignature = false;
        receipent = null;
        // Immediate is true here even though no MDN is requested, so callers that check
        // isImmediate before isNone will see true.
        immediate = true;
        onAppAck = false;
        basicAuthentication = false;
        authenticationUser = null;
        authenticationPassword = null;

        proxy = false;
        proxyHost = null;
        proxyPort = null;
        proxyBasicAuth = false;
        proxyUser = null;
        proxyPassword = null;

        overrideUrl = false;
        newAsyncUrl = null;
        onAllMDNs = false;
        onErrorMDNs = false;
        newMessageChannel = null;
        newMessageParty = null;
        newMessageComponent = null;

        TRACE.exiting(SIGNATURE, this);
    }

    /**
     * Is synchronous MDN requested?
     */
    public boolean isSynchrounous() {
        // Like most getters in this class, it traces the returned value on exit before returning
        // it.
        final String SIGNATURE = "isSynchrounous()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, synchrounous);
        return synchrounous;
    }

    /**
     * Is asynchronous target set?
     */
    public boolean isAsynchrounous() {
        final String SIGNATURE = "isAsynchrounous()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, asynchrounous);
        return asynchrounous;
    }

    /**
     * Is no MDN requested?
     */
    public boolean isNone() {
        final String SIGNATURE = "isNone()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, none);
        return none;
    }

    /**
     * @return Some url or null
     */
    public String getAsynchronousTarget() {
        final String SIGNATURE = "getAsynchronousTarget()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, asynchronousTarget);
        return asynchronousTarget;
    }

    /**
     * @return MIC algorithm
     */
    public String getMicAlgorithm() {
        final String SIGNATURE = "getMicAlgorithm()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, micAlgorithm);
        return micAlgorithm;
    }

    /**
     * Set mic algorithm
     *
     * @param micAlgorithm MIC algorithm value, can wrapped with quotes
     */
    public void setMicAlgorithm(String micAlgorithm) {
        // Expects a non-null value that is either bare or wrapped in a pair of double quotes. When
        // the first character is a quote, both the first and last characters are dropped without
        // checking the last, so "\"sha256\"" becomes "sha256".
        if (micAlgorithm.startsWith("\"")) {
            micAlgorithm = micAlgorithm.substring(1, micAlgorithm.length() - 1);
        }
        // The value is stored as given, without the case folding or fallback that the third
        // constructor applies to the MDN signing algorithm.
        this.micAlgorithm = micAlgorithm;
    }

    /**
     * @return sign sending messages
     */
    public boolean isSign() {
        final String SIGNATURE = "isSign()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, sign);
        return sign;
    }

    /**
     * @return PublicKey certificate
     */
    public PublicKey getPublicKey() {
        // Calls into receipent, so a certificate must have been passed to the first constructor;
        // isVerifySignature returning true shows that one was.
        final String SIGNATURE = "getPublicKey()";
        TRACE.entering(SIGNATURE);
        // The key is fetched twice, once for the trace and once for the result.
        TRACE.exiting(SIGNATURE, receipent.getPublicKey());
        return receipent.getPublicKey();
    }

    /**
     * @return certificate
     */
    public X509Certificate getReceipent() {
        final String SIGNATURE = "getReceipent()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, receipent);
        return receipent;
    }

    /**
     * @return VerifySignature for incoming MDNs
     */
    public boolean isVerifySignature() {
        final String SIGNATURE = "isVerifySignature()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, verifySignature);
        return verifySignature;
    }

    /**
     * Fixed at construction: true in the third constructor, false in the no-argument one, and the
     * caller's value otherwise.
     */
    public boolean isRequestMic() {
        final String SIGNATURE = "isRequestMic()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, requestMic);
        return requestMic;
    }

    /**
     * Follows the same per-constructor rule as isRequestMic.
     */
    public boolean isCheckMic() {
        final String SIGNATURE = "isCheckMic()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, checkMic);
        return checkMic;
    }

    /**
     * Set signed type
     */
    public void setSign(final boolean signed) {
        final String SIGNATURE = "setSign(boolean signed)";
        TRACE.entering(SIGNATURE, signed);
        sign = signed;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * @return basic authentication flag
     */
    public boolean isBasicAuthentication() {
        final String SIGNATURE = "isBasicAuthentication()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, basicAuthentication);
        return basicAuthentication;
    }

    /**
     * @return basic authentication user
     */
    public String getAuthenticationUser() {
        final String SIGNATURE = "getAuthenticationUser()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, authenticationUser);
        return authenticationUser;
    }

    /**
     * @return basic authentication password
     */
    public String getAuthenticationPassword() {
        final String SIGNATURE = "getAuthenticationPassword()";
        TRACE.entering(SIGNATURE);
        // The password is not written to the trace on exit.
        TRACE.exiting(SIGNATURE);
        return authenticationPassword;
    }

    /**
     * @return proxy flag
     */
    public boolean isProxy() {
        final String SIGNATURE = "isProxy()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, proxy);
        return proxy;
    }

    /**
     * @return proxy host name or ip address
     */
    public String getProxyHost() {
        final String SIGNATURE = "getProxyHost()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, proxyHost);
        return proxyHost;
    }

    /**
     * @return proxy port
     */
    public Integer getProxyPort() {
        final String SIGNATURE = "getProxyPort()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, proxyPort);
        return proxyPort;
    }

    /**
     * @return proxy basic authentication flag
     */
    public boolean isProxyBasicAuth() {
        final String SIGNATURE = "isProxyBasicAuth()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, proxyBasicAuth);
        return proxyBasicAuth;
    }

    /**
     * @return proxy basic authentication user
     */
    public String getProxyUser() {
        final String SIGNATURE = "getProxyUser()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, proxyUser);
        return proxyUser;
    }

    /**
     * @return proxy basic authentication password
     */
    public String getProxyPassword() {
        final String SIGNATURE = "getProxyPassword()";
        TRACE.entering(SIGNATURE);
        // Like getAuthenticationPassword, it records exit without the returned value, so the proxy
        // password never reaches the trace.
        TRACE.exiting(SIGNATURE);
        return proxyPassword;
    }

    /**
     * @return create message on all received MDN messages
     */
    public boolean isOnAllMDNs() {
        // Reflects the latest of the first constructor's option or setNewMessageOption.
        final String SIGNATURE = "isOnAllMDNs()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, onAllMDNs);
        return onAllMDNs;
    }

    /**
     * @return create message on all received failed MDN messages
     */
    public boolean isOnErrorMDNs() {
        final String SIGNATURE = "isOnErrorMDNs()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, onErrorMDNs);
        return onErrorMDNs;
    }

    /**
     * @return channel name for the new message
     */
    public String getNewMessageChannel() {
        final String SIGNATURE = "getNewMessageChannel()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, newMessageChannel);
        return newMessageChannel;
    }

    /**
     * @return party name for the new message
     */
    public String getNewMessageParty() {
        final String SIGNATURE = "getNewMessageParty()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, newMessageParty);
        return newMessageParty;
    }

    /**
     * @return component name for the new message
     */
    public String getNewMessageComponent() {
        final String SIGNATURE = "getNewMessageComponent()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, newMessageComponent);
        return newMessageComponent;
    }

    /**
     * Is send option "immediate"?
     */
    public boolean isImmediate() {
        // Derived once in the constructor and never changed afterwards.
        final String SIGNATURE = "isImmediate()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, immediate);
        return immediate;
    }

    /**
     * Is send option "onAppAck"?
     */
    public boolean isOnAppAck() {
        final String SIGNATURE = "isOnAppAck()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, onAppAck);
        return onAppAck;
    }

    /**
     * @return MDN signing algorithm
     */
    public String getMdnSigningAlgorithm() {
        // Returns "sha1" unless the third constructor or setMdnSigningAlgorithm set another value;
        // unlike the traced getters, this one writes nothing to the trace.
        return mdnSigningAlgorithm;
    }

    /**
     * Set MDN signing algorithm
     *
     * @param mdnSigningAlgorithm signing algorithm, can wrapped with quotes
     */
    public void setMdnSigningAlgorithm(String mdnSigningAlgorithm) {
        // Same quote handling as setMicAlgorithm: a value starting with a quote loses its first
        // and last characters, and the case is kept, so "\"SHA256\"" becomes "SHA256".
        if (mdnSigningAlgorithm.startsWith("\"")) {
            mdnSigningAlgorithm = mdnSigningAlgorithm.substring(1, mdnSigningAlgorithm.length() - 1);
        }
        this.mdnSigningAlgorithm = mdnSigningAlgorithm;
    }

    /**
     * @return Check if request message is signed
     */
    public boolean isRequestMessageSigned() {
        // Reports only what setRequestMessageSigned last stored, false by default.
        return isRequestMessageSigned;
    }

    public void setRequestMessageSigned(boolean isRequestMessageSigned) {
        this.isRequestMessageSigned = isRequestMessageSigned;
    }

    /**
     * @return MIC for comparing MIC, when this MDN is synchronous response
     */
    public String getMicString() {
        // Null until setMicString is called; no constructor sets it.
        return micString;
    }

    public void setMicString(String micString) {
        this.micString = micString;
    }

    /**
     * @return AS2Name
     */
    public AS2Name getFromName() {
        // The names and sender email are null until their setters run, since no constructor
        // assigns them.
        return fromName;
    }

    /**
     * @return AS2Name
     */
    public AS2Name getToName() {
        return toName;
    }

    /**
     * @return email address
     */
    public String getFromEmail() {
        return fromEmail;
    }

    /**
     * Stores the reference as given, with no null check.
     */
    public void setFromName(final AS2Name fromName) {
        this.fromName = fromName;
    }

    public void setToName(final AS2Name toName) {
        this.toName = toName;
    }

    public void setFromEmail(final String fromEmail) {
        this.fromEmail = fromEmail;
    }

    /**
     * Replaces whatever the constructor chose: "onAllMDNs" and "onErrorMDNs" each enable only
     * their own flag, and any other value, including null, clears both.
     */
    public void setNewMessageOption(final String val) {
        // At most one flag ends up true because one value is compared against two different
        // constants.
        onAllMDNs = ON_ALL_MDNS.equals(val);
        onErrorMDNs = ON_ERROR_MDNS.equals(val);
    }

}
