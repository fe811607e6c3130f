package com.sap.aii.ib.gui.util;

import com.sap.aii.ib.bom.landscape.SLDElement;
import com.sap.aii.ib.bom.landscape.SLDElementNotFoundException;
import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.ib.clsif.misc.MiscServices;
import com.sap.aii.ib.core.login.LoginUtil;
import com.sap.aii.ib.core.util.AbstractWebUtils;
import com.sap.aii.ib.core.util.ConfigurationException;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 
 * Provides common methods for getting URLs for certain services and SLD data.
 * 
 */
public class URLHelper extends AbstractWebUtils {

    private static final String RB = "com.sap.aii.ib.gui.util.rb_all.";

    protected MiscServices miscs = new MiscServices();

    public URLHelper() {
        super();
    }

    /**
     * Returns the URL of the specified application.
     * 
     * @param appId
     *            the application id
     * 
     * @param considerSSO
     *            if true, the URL will be amended with /sso (if SSO enabled)
     * 
     * @param embedTicket
     *            if true, the SSO-Ticket will be added as parameter 'ticket' (if SSO enabled)
     * 
     * @return the URL of the specified application
     * 
     * @throws UrlGenerationException
     */
    public URL getUrlForApplication(String appId, boolean considerSSO, boolean embedTicket) throws UrlGenerationException {
        try {
            // Every URL has the form base + "/start" [+ "/sso"] [+ "/repository.jnlp" or
            // "/directory.jnlp"] [+ "?ticket=..."], in that order.
            String url = getBaseURL(appId);

            url += "/start";

            if (considerSSO && LoginUtil.isSSOenabled()) {
                url += "/sso";
            }
            // Only the ids REPOSITORY and DIRECTORY get a jnlp suffix; any other id ends at
            // "/start" or "/sso".
            if ("REPOSITORY".equals(appId)) {
                url += "/repository.jnlp";
            }
            if ("DIRECTORY".equals(appId)) {
                url += "/directory.jnlp";
            }
            // The ticket depends only on SSO being enabled and embedTicket, not on considerSSO, so
            // it can be added to a URL that has no "/sso" part.
            if (embedTicket && LoginUtil.isSSOenabled()) {
                Object ticket = ClientSessionInformationProvider.getInstance().getCurrentClientSession().getTicket();

                // With SSO enabled and no ticket in the session, the method fails instead of
                // returning a URL without a ticket.
                if (ticket == null) {
                    throw new UrlGenerationException(new BabelMessage(RB + "ERROR_MISSING_TICKET"));
                }

                // The ticket is cast to String, so a non-string ticket causes a ClassCastException
                // that none of the catch blocks below convert.
                url += "?ticket=" + URLEncoder.encode((String) ticket, "UTF-8");
            }

            // Configuration, encoding and malformed-URL errors are all wrapped in
            // UrlGenerationException, so callers only have to handle one checked type.
            return new URL(url);
        } catch (ConfigurationException e) {
            throw new UrlGenerationException(e);
        } catch (UnsupportedEncodingException e) {
            throw new UrlGenerationException(e);
        } catch (MalformedURLException e) {
            throw new UrlGenerationException(e);
        }
    }

    /**
     * Returns the SLDElement of the current (i.e. to which we are logged on) Integration Directory
     * 
     * @return the SLDElement of the current (i.e. to which we are logged on) Integration Directory
     * @throws SLDElementNotFoundException
     */
    protected SLDElement getMyIntegrationDirectory() throws SLDElementNotFoundException {
        try {
            return miscs.getMyIntegrationDirectory();
        } catch (ResourceException e) {
            // The ResourceException's message is kept and the exception is chained as the cause.
            throw new SLDElementNotFoundException(e.getBabelMessage(), e);
        }
    }

    /**
     * Returns the SLDElement of the current (i.e. to which we are logged on) Integration Repository
     * 
     * @return the SLDElement of the current (i.e. to which we are logged on) Integration Repository
     * @throws SLDElementNotFoundException
     */
    protected SLDElement getMyIntegrationRepository() throws SLDElementNotFoundException {
        try {
            return miscs.getMyIntegrationRepository();
        } catch (ResourceException e) {
            throw new SLDElementNotFoundException(e.getBabelMessage(), e);
        }
    }

    /**
     * Returns the SLDElement of the current (i.e. to which we are logged on) Integration Server
     * 
     * @return the SLDElement of the current (i.e. to which we are logged on) Integration Server
     * @throws SLDElementNotFoundException
     */
    protected SLDElement getMyIntegrationServer() throws SLDElementNotFoundException {
        try {
            return miscs.getMyIntegrationServer();
        } catch (ResourceException e) {
            throw new SLDElementNotFoundException(e.getBabelMessage(), e);
        }
    }

    /**
     * Returns the SLDElement of my Runtime Management Server
     * 
     * @return the SLDElement of my Runtime Management Server
     * @throws SLDElementNotFoundException
     */
    protected SLDElement getMyRuntimeManagementServer() throws SLDElementNotFoundException {
        try {
            return miscs.getMyRuntimeManagementServer();
        } catch (ResourceException e) {
            throw new SLDElementNotFoundException(e.getBabelMessage(), e);
        }
    }

}
