/*
 * Keeps the per-session state of the web application: the chosen domain and component, user
 * feedback, the current page, a source string and two flags. The domain and component objects are
 * cached and fetched lazily through the landscape agent from their names, and each name setter
 * drops the caches that depend on it so the next getter looks them up again. The agent is shared
 * through a session attribute, so init must set the session before getSldAgent or getLocalizer is
 * first called; otherwise a fresh agent is created without being stored, and the localizer gets a
 * null session.
 */
package com.sap.aii.rwb.util.web.model;

import com.sap.aii.rwb.agent.client.EJBAgent;
import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.rwb.exceptions.BuildLandscapeException;
import com.sap.aii.rwb.exceptions.WrongMBeanException;
import com.sap.aii.rwb.util.LocalizerBean;
import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.rwb.util.web.Feedback;

import javax.management.ObjectName;
import javax.servlet.http.HttpSession;

public class AppMainModel {

    // selected XIComponent, resolved lazily from its name
    private ObjectName selectedXIComponentName = null;
    private XIComponent selectedXIComponent = null;

    private Feedback feedbackToUser = null;
    private String currentPage = "";
    
    private String selectedDomainName = "";
    private XIDomain selectedDomain = null;

    private HttpSession session = null;

    private LocalizerBean localizer = null;
    
    private EJBAgent sldAgent = null;
    
    private String source = "";
    
    private boolean itsam = false;
    
    /**
     * Session attribute key under which CommonModel.init stores, and DomainRep.build finds, the
     * one instance of this class per session.
     */
    public static final String APP_MAIM_MODEL = "appMainModel";
    
    private boolean fromPihome = false;
    

    public void init(HttpSession aSession) {
        setSession(aSession);
    }

    public ObjectName getSelectedXIComponentName() {
        return selectedXIComponentName;
    }

    public void setSelectedXIComponentName(ObjectName xiComponentName) {
        this.selectedXIComponentName = xiComponentName;
        // Only the component cache is dropped; the cached domain stays valid because the domain
        // name has not changed.
        this.selectedXIComponent     = null;
    }

    public Feedback getFeedbackToUser() {
        return feedbackToUser;
    }

    public void setFeedbackToUser(Feedback feedback) {
        this.feedbackToUser = feedback;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String page) {
        this.currentPage = page;
    }

    public String getSelectedDomainName() {
        // With local scope the stored name is ignored and the application's local domain is
        // returned, so setSelectedDomainName has no visible effect in that case.
        if (hasLocalScope()) {
            return RWBApplication.getLocalDomain();
            }
        return selectedDomainName;
    }

    public void setSelectedDomainName(String domainName) {
        // The cached domain and component belong to the old name, so they are dropped here and
        // looked up again on next use.
        this.selectedDomainName = domainName;
        this.selectedDomain = null;
        this.selectedXIComponent = null;
    }

    public boolean hasLocalScope() {
        return RWBApplication.hasLocalScope();
    }

    public XIDomain getSelectedDomain() 
    throws BuildLandscapeException {
        if (selectedDomain == null) {
            // Fetched only while the cache is null; if the agent throws or returns null, the cache
            // stays null and the next call asks the agent again.
            selectedDomain = getSldAgent().getXIDomain(getSelectedDomainName());
            }
        return selectedDomain;
    }
    
    public XIDomain reloadXIDomainData() 
    throws BuildLandscapeException {
        // The cache must be cleared before the refresh, otherwise getSelectedDomain would return
        // the old object instead of reading it again from the refreshed agent.
        selectedDomain = null;
        getSldAgent().refresh();
        return getSelectedDomain();
    }

    public XIComponent getSelectedXIComponent() 
    throws BuildLandscapeException,
           WrongMBeanException {
        // Nothing is fetched when a component is already cached; otherwise both a domain and a
        // component name are needed, and null is returned if either is missing.
        if (selectedXIComponent == null && 
            getSelectedDomain() != null & 
            getSelectedXIComponentName() != null) {
            selectedXIComponent = getSelectedDomain().getSubComponent(getSelectedXIComponentName());
            }
        return selectedXIComponent;

    }
    
    /**
     * @param domain
     */
    private void setSelectedDomain(XIDomain domain) {
        selectedDomain = domain;
    }

    public HttpSession getSession() {
        return session;
    }
    
    /**
     * Associates the session with the application main model.
     * @param session
     */
    protected void setSession(HttpSession session) {
        this.session = session;
    }

    /**
     * Returns the landscape agent, shared via the session if one is present.
     */
    public EJBAgent getSldAgent() {
        if (sldAgent == null) {
            if (session != null) {
                // Reuses an agent that another model of the same session has already stored.
                sldAgent = (EJBAgent) session.getAttribute("landscapeAgent");
                }
            if (sldAgent==null) {
                // No agent in the session yet, or no session at all: a new one is made and, when a
                // session exists, stored under the same key for later lookups.
                sldAgent=new EJBAgent();
                if (session!=null) {
                    getSession().setAttribute("landscapeAgent",sldAgent);
                    }
                }
            }
        return sldAgent;
    }

    public LocalizerBean getLocalizer() {
        if (localizer == null) {
            // Built once with the session set at that moment and kept afterwards.
            localizer = new LocalizerBean(getSession());
            }
        return localizer;
    }
    
    
    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param newSource the source to set
     */
    public void setSource(String newSource) {
        this.source = newSource;
    }
    
    
    public boolean isItsam() {
        return itsam;
    }


    public void setItsam(boolean itsam) {
        this.itsam = itsam;
    }


    /**
     * @return Returns the fromPihome.
     */
    public boolean isFromPihome() {
        return fromPihome;
    }

    
    /**
     * @param fromPihome The fromPihome to set.
     */
    public void setFromPihome(boolean fromPihome) {
        this.fromPihome = fromPihome;
    }

}
