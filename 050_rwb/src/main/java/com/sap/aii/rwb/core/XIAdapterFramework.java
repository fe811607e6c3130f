package com.sap.aii.rwb.core;

import com.sap.aii.rwb.util.MoniFunctions;
import com.sap.aii.utilxi.sld.SldUtil;
import com.sap.aii.utilxi.sld.XIAdapter;
import com.sap.aii.utilxi.sld.XISldException;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * XI adapter framework component of an XI domain.
 */
public class XIAdapterFramework extends XIAdapterEngine implements
        XIAdapterFrameworkMBean {

    /**
     * Containing domain object
     */
    private XIDomain domain;
    /**
     * Indicates whether it is a central (not distributed) adapterframework
     */
    private boolean isCentral = false;

    /**
     * Constructor - builds name from sldInstanceName and type "XIAdapterFramework"
     * 
     * @param   adapter     AdapterEngine from SLD
     **/
    public XIAdapterFramework(XIAdapter adapter) throws XISldException,
            CIMClientException, LcrException {
        // Only the SLD instance name is used here; every other property comes from the adapter in
        // copyProperties, which runs after the ObjectName has been built.
        super(adapter.getSldInstanceName(), XIAdapterFrameworkMBean.TYPE_STRING);
        copyProperties(adapter);
    }

    /**
     * Constructor which sets all properties except the xiVersion
     * 
     * @param     SAPSystemName
     * @param     sldInstanceName
     * @param     dbHost
     * @param     host
     * @param     httpPort
     * @param     secureHost
     * @param     secureHttpPort
     */
    public XIAdapterFramework(String SAPSystemName, String sldInstanceName,
            String dbHost, String host, String httpPort, String secureHost,
            String secureHttpPort) {
        super(sldInstanceName, XIAdapterFrameworkMBean.TYPE_STRING);
        setSapSystemName(SAPSystemName);
        // The db host is derived from the instance name, not taken from a parameter; this
        // constructor accepts a dbHost argument but never reads it.
        setDbHost(SldUtil.extractDbHost(sldInstanceName));
        // Host and port values are kept exactly as passed, with no check; an empty or null value
        // reaches the admin URL getters unchanged.
        this.host = host;
        this.secureHost = secureHost;
        this.port = httpPort;
        this.securePort = secureHttpPort;
    }

    /**
     * Checks whether the AdapterFramework is a central (not distributed) adapterframework 
     * 
     * @return  true if the adapterframework is a central (not distributed) adapterframework
     **/
    public boolean isCentral() {
        return isCentral;
    }

    /**
     * Sets if it is a central (not distributed) adapterframework
     * 
     * @param b   true if it is a central (not distributed) adapterframework
     **/
    public void setCentral(boolean b) {
        isCentral = b;
    }

    /**
     * Sets containing domain
     * 
     * @param d     containing domain
     **/
    public void setXIDomain(XIDomain d) {
        domain = d;
    }

    /**
     * Returns containing domain
     * 
     * @return   containing domain
     **/
    public XIDomain getXIDomain() {
        return domain;
    }

    /**
     * Returns Monitoring URL
     * 
     * @param useSecureURL true to get secure monitoring URL
     * @return Monitoring URL
     */
    public String getMonitoringUrl(boolean useSecureURL) {
        // Both monitoring URLs share this one method; the flag only picks which admin URL acts as
        // the base.
        String adminUrlString;
        if (useSecureURL) {
            adminUrlString = getSecureAdminURL();
        }
        else {
            adminUrlString = getAdminURL();
        }

        // No Admin or secure Admin URL specified -> could not work with these; return null
        if (adminUrlString == null || adminUrlString.length() == 0) {
            return null;
        }

        URL adminUrl = null;
        try {
            adminUrl = new URL(adminUrlString);
        }
        catch (MalformedURLException mue) {
            return null;
        }

        // Only protocol, host and port survive from the admin URL; query and fragment are dropped.
        // If the admin URL names no port, none is appended and the protocol's default applies.
        adminUrlString = adminUrl.getProtocol() + "://" + adminUrl.getHost()
                + (adminUrl.getPort() == -1 ? "" : ":" + adminUrl.getPort());

        String xiRelease = this.getVersion();
        // Releases are matched by string prefix, so "7.01" also counts as 7.0, while a null
        // version falls through to the rewritten path.
        if (xiRelease != null
                && (xiRelease.startsWith("3.0") || xiRelease
                        .startsWith("6.40") || xiRelease.startsWith("7.0"))) {
            // releases 3.0, 6.40, 7.0 -> leave URL path
            adminUrlString += adminUrl.getPath();
        }
        else {
            // later releases -> substitute "mdt" by "mdt_soa" in the URL path 
            adminUrlString += adminUrl.getPath().replaceFirst("mdt", "mdt_soa");
        }

        // The canonical key list is appended without URL encoding, e.g.
        // "name=X,type=XIAdapterFramework". A null domain throws NullPointerException here, so
        // setXIDomain must have been called first.
        String moniUrl = adminUrlString + "/monitorservlet?objectName="
                + this.getName().getCanonicalKeyPropertyListString()
                + "&XIDomain="
                + domain.getName().getKeyProperty("name")
                + "&rwb=true";
        return moniUrl;
    }

    /**
     * returns nonsecure Monitoring URL
     * 
     * @return  NonSecure monitoring URL
     **/

    public String getMonitoringUrl() {
        return getMonitoringUrl(false);
    }

    /**
     * Retuns secure Monitoring URL, same functionality as getMonitoringUrl except the
     * protocoll and port are the secure ones
     * 
     * see also {@link #getMonitoringUrl()}
     * 
     * @return secure monitoring URL
     */
    public String getSecureMonitoringUrl() {
        return getMonitoringUrl(true);
    }

    /**
     * Returns channel Monitoring URL, secure or nonsecure.
     * 
     * @param useSecureURL true to get secure channel monitoring URL
     * @return channel Monitoring URL.
     */
    private String getChannelMonitoringUrl(boolean useSecureURL) {

        String adminUrl;
        if (useSecureURL) {
            adminUrl = getSecureAdminURL();
        }
        else {
            adminUrl = getAdminURL();
        }
        if (adminUrl == null || adminUrl.length() == 0) {
            return null;
        }
        // Unlike getMonitoringUrl, the full admin URL is used as the base with path and query
        // kept, and it is not checked as a URL. A null domain throws here as well.
        String channelMoniURL = adminUrl + "/channelmonitorservlet?objectName="
                + this.getName().getCanonicalKeyPropertyListString()
                + "&XIDomain="
                + domain.getName().getKeyProperty("name")
                + "&rwb=true";
        return channelMoniURL;
    }

    /**
     * Retuns nonsecure channel Monitoring URL.
     * Nonsecure port is chosen, see also {@link #getSecureChannelMonitoringUrl}
     * 
     * @return channel Monitoring URL.
     */
    public String getChannelMonitoringUrl() {
        return getChannelMonitoringUrl(false);
    }

    /**
     * Retuns secure channel Monitoring URL, same functionality as getChannelMonitoringUrl except the
     * protocoll and port are the secure ones
     * 
     * @return secure channel monitoring URL
     */
    public String getSecureChannelMonitoringUrl() {
        return getChannelMonitoringUrl(true);
    }

    /**
     * Returns instance of MoniFunctions with c, g, p, s and m added
     * 
     * see also {@link com.sap.aii.rwb.util.MoniFunctions}
     * 
     **/
    public MoniFunctions getMoniFunctions() {
        // A new instance is built on each call, so a caller changing the returned set does not
        // affect other callers.
        MoniFunctions aeMoniFunctions = new MoniFunctions();

        aeMoniFunctions.add('c');
        aeMoniFunctions.add('g');
        aeMoniFunctions.add('p');
        aeMoniFunctions.add('s');
        aeMoniFunctions.add('m');

        return aeMoniFunctions;
    }

    /**
     * Returns the associated domain name 
     * 
     * see also {@link #getXIDomain()}
     * 
     **/
    public String getDomainName() {
        // This throws NullPointerException when no domain has been set.
        return getXIDomain().getName().getKeyProperty("name");
    }
}
