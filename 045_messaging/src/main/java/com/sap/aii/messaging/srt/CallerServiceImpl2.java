/*
 * Sends a MessageContext to an endpoint, choosing the transport from the URI scheme: http and
 * https post the message and return the reply, while file, smtp/smtps and imap/imaps deliver it
 * and return null. Settings come from the properties table given to the constructor and from the
 * setters. On each call, credentials, proxy, certificates and mail headers are read from that
 * table again. When dynamic configuration is on and the context carries $DC_PARAMS, values from
 * that map override them, and auth keys are resolved to passwords through the authKeys map.
 * Default bindings are copied into the context first, and any failure is rethrown as a
 * BubbleException with a short status text.
 */
package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.net.FileClientConnection;
import com.sap.aii.messaging.net.HTTPClientConnection;
import com.sap.aii.messaging.net.IMAPClientConnection;
import com.sap.aii.messaging.net.SMTPClientConnection;
import com.sap.aii.messaging.net.TransportException;
import com.sap.aii.messaging.util.URI;
import com.sap.guid.IGUID;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Default implementation of Caller interface
 */
public class CallerServiceImpl2 implements CallerService {
    /**
     * Additional connection properties
     */
    protected Hashtable properties;
    /**
     * Default parameter bindings
     */
    protected Hashtable defaultbinding;
    /**
     * Default XML encoding
     */
    protected String xmlenc;
    /**
     * Enforcing multipart
     */
    protected boolean forcemp;
    /**
     * Default transfer encoding
     */
    protected String transenc;
    /**
     * Default content encoding
     */
    protected String enc;
    /**
     * Default accept content encoding
     */
    protected String acceptenc;
    /**
     * Default SOAP version
     */
    protected int soapver = 1;
    /**
     * Send messageId parameter to receiver
     */
    protected boolean sendmessageid;
    /**
     * Dynamic configuration enabled
     */
    protected boolean dynamicmode;
    /**
     * Dynamic HTTP headers
     */
    protected Map dynamicheaders;
    /** passwords by authentication key */
    protected Map authkeys;
    /**
     * Connection timeout
     */
    protected int timeout;
    /**
     * Constructor
     */
    public CallerServiceImpl2() throws TransportException {
        // An empty table keeps properties non-null, so every key reads as null and sendmessageid
        // is false.
        this(new Hashtable());
    }
    /**
     * Constructor
     *
     * @param props Additional connection properties
     */
    public CallerServiceImpl2(Hashtable props) throws TransportException {
        // The table is kept by reference, and call reads keys such as user, proxyHost and mailTo
        // from it on every invocation, so later changes to those entries affect later calls. The
        // keys read below are fixed at construction.
        properties = props;
        if (properties != null) {
            transenc =
                (String) properties.get("contentTransferEncoding");
            enc = (String) properties.get("contentEncoding");
            acceptenc = (String) properties.get("acceptEncoding");
            // Only the presence of the key counts, so any value, even "false", turns dynamic mode
            // on.
            dynamicmode = (properties.get("dynamicConfiguration") != null);
            dynamicheaders =
                (Map) properties.get("dynamicHeaders");
            // Boolean.valueOf is true only for "true", ignoring case; a missing key gives false.
            sendmessageid =
                Boolean.valueOf((String) properties.get("sendMessageId")).booleanValue();

            authkeys = (Map)properties.get("authKeys");
        }
        // Created even when props is null, so the binding methods always have a table to work
        // with.
        defaultbinding = new Hashtable();
    }

    //--- Caller Interface ---
    /**
     * @see com.sap.aii.messaging.srt.CallerService#call(com.sap.aii.messaging.mo.MessageContext, com.sap.aii.messaging.util.URI)
     */
    public MessageContext call(MessageContext inmc, URI endpoint)
                        throws BubbleException {
        String errorstatusinfo = null;
        try {
            // The id is appended to the query only when sendMessageId was "true" and the context
            // has a MESSAGE_ID attribute.
            IGUID messageId = (IGUID) inmc.getAttribute("MESSAGE_ID", 0);
            URI callendpoint = null;
            if (sendmessageid && messageId != null) {
                String querystr = endpoint.getQueryString();
                StringBuffer querybuf = new StringBuffer();
                // For example, a query "a=1" and id X give "a=1&messageId=X", and no query gives
                // "messageId=X". The id text is appended as is.
                if (querystr != null) querybuf.append(querystr).append('&');
                querybuf.append("messageId=").append(messageId);
                querystr = querybuf.toString();
                // Every other component of the endpoint is carried over unchanged; only the query
                // differs.
                callendpoint = new URI(endpoint.getScheme(),
                    endpoint.getUserInfo(),
                    endpoint.getHost(),
                    endpoint.getPort(),
                    endpoint.getPath(),
                    querystr,
                    endpoint.getFragment());
            } else {
                callendpoint = endpoint;
            }
            String proto = callendpoint.getScheme();
            String userinfo = callendpoint.getUserInfo();
            // Copied before any transport is set up, so the current default bindings are in the
            // context the connection sends.
            mergeBinding(inmc, defaultbinding);
            Map dcparams = (Map) inmc.getAttribute("$DC_PARAMS", 1);
            // Overrides from $DC_PARAMS apply only when both the constructor flag and the map are
            // present.
            boolean ldcmode = (dynamicmode && dcparams != null);
            MessageContext out = null;
            // Schemes are compared with equals, so the match is case-sensitive. A scheme that
            // matches none of the branches reaches the final else.
            if (proto.equals("http") || proto.equals("https")) {
                HTTPClientConnection con =
                    new HTTPClientConnection(callendpoint);
                // The timeout, content encoding and accept encoding are applied only on the HTTP
                // branch.
                con.setConnectionTimeout(timeout);
                con.setMultipartEnforced(forcemp);
                con.setSOAPVersion(soapver);
                if (transenc != null)
                    con.setTransferEncoding(transenc);
                if (xmlenc != null)
                    con.setXMLEncoding(xmlenc);
                if (enc != null)
                    con.setEncoding(enc);
                if (acceptenc != null)
                    con.setAcceptEncoding(acceptenc);
                // deal with the user:password@host syntax
                if (userinfo != null) {
                    // Splits at the first ':', so "bob:pw:x" gives user "bob" and password "pw:x";
                    // with no colon the password is empty.
                    int dpos = userinfo.indexOf(':');
                    String user = dpos < 0 ? userinfo : userinfo.substring(0, dpos);
                    String password = dpos < 0 ? "" : userinfo.substring(dpos + 1);
                    con.setBasicAuthentication(user, password);
                }
                // retrieve preset values
                String user = (String) properties.get("user");
                String password =
                    (String) properties.get("password");

                PrivateKey privatekey =
                    (PrivateKey) properties.get("privateKey");


                X509Certificate[] certchain =
                    (X509Certificate[]) properties.get("certificateChain");
                // do we have a certificate/keyfile pair?
                String clientcertname =
                    (String) properties.get("SSLcertificate");
                String clientcertpass =
                    (String) properties.get("SSLcertificatePassword");
                // do we have a certificate alias here?
                String clientcertalias =
                    (String) properties.get("certificateAlias");
                KeyStore clientkeystore =
                    (KeyStore) properties.get("keystoreView");
                X509Certificate[] trustedcerts =
                    (X509Certificate[]) properties.get("trustedCertificates");
                boolean replacecerts = Boolean.valueOf(
                    (String) properties.get("replaceCerts")).booleanValue();
                URI proxyURL = null;

                String proxyHost;
                String proxyPort;
                String proxyUser;
                String proxyPassword;


                // check proxy authentication
                proxyUser = (String) properties.get("proxyUser");
                proxyPassword = (String) properties.get("proxyPassword");
                 //check proxyURL
                proxyHost = (String) properties.get("proxyHost");
                proxyPort = (String) properties.get("proxyPort");
                if (proxyHost != null && proxyPort != null) {
                    proxyURL = new URI("http://" + proxyHost + ":" + proxyPort);
                }
                // TAuthKey replaces the user. The password is looked up under that key only when
                // authkeys exists: the lookup can return null, which skips basic authentication
                // below, and with no authkeys map the preset password stays paired with the key as
                // user.
                if (ldcmode) {
                    // get the user/password from the dynamic configuration
                    String authkey = (String) dcparams.get("TAuthKey");
                    if (authkey != null) user = authkey;
                    if (authkey != null && authkeys != null) {
                        password = (String) authkeys.get(authkey);
                    }
                    // check whether proxy location changed
                    String proxyloc = (String) dcparams.get("TProxyLocation");
                    // TProxyLocation replaces the whole proxy URL, including one built from
                    // proxyHost and proxyPort.
                    if (proxyloc != null) proxyURL = new URI(proxyloc);
                    authkey = (String) dcparams.get("TProxyAuthKey");
                    if (authkey != null) proxyUser = authkey;
                    if (authkey != null && authkeys != null) {
                        proxyPassword = (String) authkeys.get(authkey);
                    }
                }
                // set authentication credentials
                if (user != null && password != null) {
                    con.setBasicAuthentication(user, password);
                }
                // set the proxy URL
                if (proxyURL != null) con.setProxyURL(proxyURL);
                // set the proxy authentication credentials
                if (proxyUser != null && proxyPassword != null) {
                    con.setProxyAuthentication(proxyUser, proxyPassword);
                }
                // client authentication
                if (clientcertname != null && clientcertpass != null) {
                    con.setClientCertificate(clientcertname, clientcertpass);
                }
                if (certchain != null && privatekey != null) {
                    con.setClientCertificate(certchain, privatekey);
                }
                if (clientkeystore != null && clientcertalias != null) {
                    con.setClientCertificate(clientkeystore, clientcertalias);
                }
                if (trustedcerts != null) {
                    con.setTrustedCertificates(trustedcerts, replacecerts);
                }

                // XI and SM payloads may contain calling information
                Map smparams = (Map) inmc.getAttribute("$SM_PARAMS", 0);
                if (smparams != null) {
                    String val =
                        (String) smparams.get("CallingType");
                    if (val != null)
                        con.setCallingType(val);
                    val =
                        (String) smparams.get("CallingApp");
                    if (val != null)
                        con.setCallingApp(val);
                    val =
                        (String) smparams.get("CallingComponent");
                    if (val != null)
                        con.setCallingComponent(val);
                    val =
                        (String) smparams.get("CallingCompany");
                    if (val != null)
                        con.setCallingCompany(val);
                    val = (String) smparams.get("CallingSys");
                    if (val != null)
                        con.setCallingSys(val);
                    val =
                        (String) smparams.get("CallingUsrCode");
                    if (val != null)
                        con.setCallingUsrCode(val);
                }
                try {
                    // Only this branch assigns out, so the other transports return null.
                    out = con.post(inmc);
                } catch (Exception e) {
                    // Status code and message are captured before rethrowing so they appear in the
                    // BubbleException text.
                    errorstatusinfo = "HTTP " + con.getStatusCode() + ' ' + con.getStatusMessage();
                    throw e;
                }
            } else if (proto.equals("file")) {
                FileClientConnection con =
                    new FileClientConnection(callendpoint);
                con.setMultipartEnforced(forcemp);
                con.setSOAPVersion(soapver);
                if (transenc != null)
                    con.setTransferEncoding(transenc);
                if (xmlenc != null)
                    con.setXMLEncoding(xmlenc);
                try {
                    con.put(inmc);
                } catch (Exception e) {
                    errorstatusinfo = "FILE -1 IO Error";
                    throw e;
                }
            } else if (proto.equals("smtp") || proto.equals("smtps")) {
                SMTPClientConnection con =
                    new SMTPClientConnection(callendpoint);
                con.setMultipartEnforced(forcemp);
                con.setSOAPVersion(soapver);
                if (transenc != null)
                    con.setTransferEncoding(transenc);
                if (xmlenc != null)
                    con.setXMLEncoding(xmlenc);
                // retrieve preset values
                String user = (String) properties.get("user");
                // The SMTP branch reads the same user and password keys as HTTP, plus mail header
                // defaults that dynamic mode can replace one by one.
                String password =
                    (String) properties.get("password");
                String mailfrom =
                    (String) properties.get("mailFrom");
                String mailto = (String) properties.get("mailTo");
                String mailcc = (String) properties.get("mailCc");
                String mailbcc = (String) properties.get("mailBcc");
                String mailsubject =
                    (String) properties.get("mailSubject");
                if (ldcmode) {
                    // get the user/password from the dynamic configuration
                    String dparam = (String) dcparams.get("TAuthKey");
                    if (dparam != null)
                        user = dparam;

                    if (dparam != null && authkeys != null) {
                        password = (String) authkeys.get(dparam);
                    }
                    // see if we got a new 'from'
                    dparam = (String) dcparams.get("THeaderFROM");
                    if (dparam != null)
                        mailfrom = dparam;
                    // see if we got a new 'to'
                    dparam = (String) dcparams.get("THeaderTO");
                    if (dparam != null)
                        mailto = dparam;
                    // see if we got a new 'cc'
                    dparam = (String) dcparams.get("THeaderCC");
                    if (dparam != null)
                        mailcc = dparam;
                    // see if we got a new 'bcc'
                    dparam = (String) dcparams.get("THeaderBCC");
                    if (dparam != null)
                        mailbcc = dparam;
                    // see if we got a new 'subject'
                    dparam = (String) dcparams.get("THeaderSUBJECT");
                    if (dparam != null)
                        mailsubject = dparam;
                }
                if (user != null && password != null) {
                    con.setAuthentication(user, password);
                }
                if (mailfrom != null) {
                    // The address is converted to a mailto URI for the sender mailbox, while the
                    // raw text is kept as the FROM property.
                    URI mailfromuri = createMailURI(mailfrom);
                    con.setFromMailBox(mailfromuri);
                    con.setProperty("FROM", mailfrom);
                }
                // To, cc and bcc lists all feed one recipient list; bcc addresses are not set as a
                // property, unlike TO and CC.
                Vector mboxes = new Vector();
                if (mailto != null) {
                    addMailBoxes(mailto, mboxes);
                    con.setProperty("TO", mailto);
                }
                if (mailcc != null) {
                    addMailBoxes(mailcc, mboxes);
                    con.setProperty("CC", mailcc);
                }
                if (mailbcc != null)
                    addMailBoxes(mailbcc, mboxes);
                // addMailBoxes adds at least one entry per call, so any non-null list reaches
                // setToMailBoxes.
                if (mboxes.size() > 0) {
                    URI[] mailtouris = new URI[mboxes.size()];
                    mboxes.toArray(mailtouris);
                    con.setToMailBoxes(mailtouris);
                }
                if (mailsubject != null)
                    con.setSubject(mailsubject);
                try {
                    con.send(inmc);
                } catch (Exception e) {
                    errorstatusinfo = "SMTP " + con.getStatusCode() + ' ' + con.getStatusMessage();
                    throw e;
                }
           } else if (proto.equals("imap") || proto.equals("imaps")) {
            // The IMAP branch has no bcc handling and passes addresses as plain text properties
            // with a stripped "mailto:" prefix, using mixed-case property names instead of the
            // SMTP upper-case ones.
            IMAPClientConnection con = new IMAPClientConnection(callendpoint);
            con.setMultipartEnforced(forcemp);
            con.setSOAPVersion(soapver);
            if (transenc != null)
                con.setTransferEncoding(transenc);
            if (xmlenc != null)
                con.setXMLEncoding(xmlenc);
            // retrieve preset values
            String user = (String) properties.get("user");
            String password =
                (String) properties.get("password");
            String mailfrom =
                (String) properties.get("mailFrom");
            String mailto = (String) properties.get("mailTo");
            String mailcc = (String) properties.get("mailCc");
            String mailsubject =
                (String) properties.get("mailSubject");
            if (ldcmode) {
                // get the user/password from the dynamic configuration
                String dparam = (String) dcparams.get("TAuthKey");
                if (dparam != null)
                    user = dparam;

                // Without braces only the password assignment depends on the condition.
                if (dparam != null && authkeys != null)
                password = (String) authkeys.get(dparam);
                // see if we got a new 'from'
                dparam = (String) dcparams.get("THeaderFROM");
                if (dparam != null)
                    mailfrom = dparam;
                // see if we got a new 'to'
                dparam = (String) dcparams.get("THeaderTO");
                if (dparam != null)
                    mailto = dparam;
                // see if we got a new 'cc'
                dparam = (String) dcparams.get("THeaderCC");
                if (dparam != null)
                    mailcc = dparam;
                // see if we got a new 'subject'
                dparam = (String) dcparams.get("THeaderSUBJECT");
                if (dparam != null)
                    mailsubject = dparam;
            }
            if (user != null && password != null) {
                con.setAuthentication(user, password);
            }
            if (mailfrom != null) {
                if ( mailfrom.startsWith("mailto:")) {
                    // 7 is the length of "mailto:".
                    mailfrom = mailfrom.substring(7);
                }
                con.setProperty("From", mailfrom);
            }
            if (mailto != null) {
                StringBuffer mt = new StringBuffer(mailto.length());
                addMailAddresses(mailto, mt);
                con.setProperty("To", mt.toString());
            }
            if (mailcc != null) {
                StringBuffer mt = new StringBuffer(mailcc.length());
                addMailAddresses(mailcc, mt);
                con.setProperty("Cc", mt.toString());
            }
            if (mailsubject != null)
                con.setProperty("Subject", mailsubject);
            try {
                con.put(inmc);
            } catch (Exception e) {
                errorstatusinfo = "IMAP communication error";
                throw e;
            } finally {
                // Runs on success and on failure, so the connection is closed either way.
                con.disconnect();
            }
            } else {
                // This is thrown inside the try, so the outer catch wraps it again;
                // errorstatusinfo is still null then, and the message ends in "null".
                throw new BubbleException("Unsupported protocol: " + proto);
            }
            return out;
        } catch (Exception e) {
        		// The original exception is kept as the cause, and errorstatusinfo is set only by
        		// a failing transport call.
        		throw new BubbleException("Failed to call the endpoint: " + errorstatusinfo, e);
        }
    }

    /**
     * Splits on ';' and trims each item before converting it. The last item is trimmed too. An
     * empty list or a trailing ';' still adds an entry for the empty text.
     */
    protected static void addMailBoxes(String list, Vector boxes)
                                throws URI.MalformedURIException {
        // opos marks the start of the current item; each ';' closes one item.
        int opos = 0;
        int listlen = list.length();
        for (int i = 0; i < listlen; i++) {
            char c = list.charAt(i);
            if (c == ';') {
                String item = list.substring(opos, i).trim();
                URI itemuri = createMailURI(item);
                boxes.addElement(itemuri);
                opos = i + 1;
            }
        }
        String item = list.substring(opos).trim();
        // For example "Team <t@x>; u@y" yields mailto:t@x and mailto:u@y.
        boxes.addElement(createMailURI(item));
    }

    /**
     * Rejoins the addresses with "; " and strips mailto: from each one, e.g. "mailto:a@x;b@y"
     * gives "a@x; b@y". The last item is trimmed too.
     */
    protected static void addMailAddresses(String list, StringBuffer buffer) {
        int opos = 0;
        int listlen = list.length();
        for (int i = 0; i < listlen; i++) {
            char c = list.charAt(i);
            if (c == ';') {
                String item = list.substring(opos, i).trim();
                // strip the leading mailto:
                if (item.startsWith("mailto:")) {
                    item = item.substring(7);
                }
                // Each ';' adds a "; " separator, so empty items leave stray separators, e.g.
                // "a;;b" gives "a; ; b".
                buffer.append(item).append("; ");
                opos = i + 1;
            }
        }
        String item = list.substring(opos).trim();
        if (item.startsWith("mailto:")) {
            item = item.substring(7);
        }
        buffer.append(item);
    }

    /**
     * Every key is copied with the third argument 1; the String cast holds because
     * setDefaultBinding only stores Strings.
     */
    private void mergeBinding(MessageContext dst, Hashtable src) {
        Enumeration e = src.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            dst.setAttribute(key, (String) src.get(key), 1);
        }
    }

    /**
     * @see com.sap.aii.messaging.srt.CallerService#setDefaultBinding(java.lang.String, java.lang.String)
     */
    public void setDefaultBinding(String key, String value) {
        // Hashtable throws NullPointerException for a null key or value.
        defaultbinding.put(key, value);
    }
    /**
     * @see com.sap.aii.messaging.srt.CallerService#getDefaultBinding(java.lang.String)
     */
    public String getDefaultBinding(String key) {
        return (String) defaultbinding.get(key);
    }
    /**
     * Returns keys of default binding
     *
     * @return See above
     * @see com.sap.aii.messaging.srt.CallerService#getDefaultBindingKeys()
     */
    public Enumeration getDefaultBindingKeys() {
        return defaultbinding.keys();
    }
    /**
     * Returns used XML content encoding
     *
     * @return See above
     */
    public String getXMLEncoding() {
        return xmlenc;
    }
    /**
     * Sets XML content encoding to use
     *
     * @param xmlenc See above
     */
    public void setXMLEncoding(String xmlenc) {
        this.xmlenc = xmlenc;
    }
    /**
     * Get 'multipart enforced' flag
     *
     * @return See above
     */
    public boolean isMultipartEnforced() {
        return forcemp;
    }
    /**
     * Sets 'multipart enforced' flag
     *
     * @param forcemp See above
     */
    public void setMultipartEnforced(boolean forcemp) {
        this.forcemp = forcemp;
    }
    /**
     * Get SOAP version
     *
     * @return See above
     */
    public int getSOAPVersion() {
        return soapver;
    }
    /**
     * Sets SOAP version
     *
     * @param version See above
     */
    public void setSOAPVersion(int version) {
        // No range check; the value is passed to each connection as given.
        soapver = version;
    }
    /**
     * Sets connection timeout. Default is 0.
     *
     * @param timeout Connection timeout
     */
    public void setConnectionTimeout(int timeout) {
        // Applied only to HTTP connections; the field starts at 0.
        this.timeout = timeout;
    }
    /**
     * Gets connection timeout.
     *
     * @return Connection timeout
     */
    public int getConnectionTimeout() {
        return timeout;
    }



    protected static URI createMailURI(String addrstr)
                                throws URI.MalformedURIException {
        // Callers in this class pass trimmed substrings, so null arrives only from outside
        // callers.
        if (addrstr == null) return null;
        // Text already starting with "mailto:" is used unchanged.
        if (addrstr.startsWith("mailto:")) {
            return new URI(addrstr);
        } else { // check first for human-readable forms
            // The last '<' and '>' are used: "Team <t@x>" gives "mailto:t@x". When '<' is absent
            // or not before '>', the whole text is prefixed, e.g. "t@x" gives "mailto:t@x".
            int pe = addrstr.lastIndexOf('>');
            int pb = addrstr.lastIndexOf('<');
            if (pb >= 0 && pb < pe) {
                return new URI("mailto:" + addrstr.substring(pb + 1, pe));
            } else {
                return new URI("mailto:" + addrstr);
            }
        }
    }

}
