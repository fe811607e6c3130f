package com.sap.aii.rwb.util.web.model;

import com.sap.aii.rwb.core.DomainVisitor;
import com.sap.aii.rwb.core.XIAdapterFramework;
import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.rwb.exceptions.BuildLandscapeException;
import com.sap.aii.rwb.util.LocalizerBean;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * <p>Title: DomainRep</p>
 * <p>Description: Base Class for Component Selections Dropdownlist</p>
 */
public abstract class DomainRep implements DomainVisitor {

    private static final Logger log = Logger.getLogger(DomainRep.class.getName());

    public static final String RB_CM =
        "com.sap.aii.rwb.web.componentmonitoring.util.rb_cm"+'.';

    private LocalizerBean localizer=null;
    private HttpSession session=null;

    /**
     * Creates a domain representation. The actual representation 
     * is built in <code>build()</code>.
     */
    public DomainRep() {
    }

    /**
     * Creates a domain representation. The actual representation 
     * is built in <code>build()</code>.
     */
    public DomainRep(HttpSession mySession) {
        this();
        init(mySession);
    }
    
    /**
     * Returns the name of the XI Component.
     */
    public static String getDisplayName(XIComponent anXiComponent, Locale loc) {
        // A null component gives the literal text "null" rather than a null reference.
        if (anXiComponent==null) return "null";
        String displayName=anXiComponent.getCaption(loc);
        // Only non-central adapter frameworks get the database host appended, for example "Adapter
        // Engine (dbhost1)", so several engines with the same caption can be told apart.
        if ("XIAdapterFramework".equals(anXiComponent.getType())) {
            XIAdapterFramework af;
            try {
                af=(XIAdapterFramework) anXiComponent;
                if (af !=null && !af.isCentral()) {
                    String host=Utilities.asString(af.getDbHost());
                    displayName=displayName + " (" + host + ")";
                    }
                }
            catch (Exception exc) {
                // A failed cast or host lookup is logged and the plain caption is kept.
                log.warning("Unexpected Exception", exc);
                }
            }
        return Utilities.asString(displayName,true);
    }

    /**
     * Associate the representation with a session. The session provides all necessary
     * infrastructure (e.g. localization, settings) for the representation.
     */
    public void init(HttpSession aSession) {
        String method="init(HttpSession session)";
        log.entering(method);
        session=aSession;
        // A new localizer is built each time, so the locale always follows the session just set.
        localizer=new LocalizerBean(session);
        log.exiting(method);
    }

    /**
     * Returns the name of the XI Component.
     */
    public String getDisplayName(XIComponent anXiComponent) {
        Locale locale = null;
        // Without init the locale is null and is passed on as such.
        if (localizer != null) {
            locale = localizer.getLocale();
            }
        return getDisplayName(anXiComponent,locale);
    }

    /**
     * Builds a representation of a domain. The session must have been 
     * associated in advance via <code>init(HttpSession)</code>.
     * Thus, the Representation is completely controlled by the domain.
     * @see com.sap.aii.rwb.core.DomainVisitor
     */
    public void build() throws BuildLandscapeException {
        // Both a missing session and a missing main model are reported as an expired session.
        if (getSession() == null) {
            throw new BuildLandscapeException(
                new BabelMessage(RB_CM + "sessionExpired", new Object[0]));
            }
        // take domain from application model
        AppMainModel amm = (AppMainModel) getSession().
            getAttribute(AppMainModel.APP_MAIM_MODEL);
        if (amm == null) {
            throw new BuildLandscapeException(
                new BabelMessage(RB_CM + "sessionExpired", new Object[0]));
            }
        XIDomain xiDomain = amm.getSelectedDomain();
        // The domain drives the traversal and calls back the visit methods of this representation.
        xiDomain.accept(this);
    }
    
    protected abstract void updateStatus();

    /**
     * @return the LocalizerBean
     */
    public LocalizerBean getLocalizer() {
        return localizer;
    }

    /**
     * @return the HttpSession
     */
    public HttpSession getSession() {
        return session;
    }

    /**
     * @param bean
     */
    public void setLocalizer(LocalizerBean bean) {
        localizer = bean;
    }

    /**
     * @param session
     */
    public void setSession(HttpSession session) {
        this.session = session;
    }

}
