package com.sap.aii.rwb.agent.server;

import com.sap.aii.rwb.agent.api.BuildProgress;
import com.sap.aii.rwb.agent.client.EJBAgent;
import com.sap.aii.rwb.core.BusinessSystem;
import com.sap.aii.rwb.core.LandscapeDirectory;
import com.sap.aii.rwb.core.MonitoringServer;
import com.sap.aii.rwb.core.XIAdapterEngine;
import com.sap.aii.rwb.core.XIAdapterFramework;
import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.rwb.core.XIComponentMBean;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.rwb.core.XIIntegrationEngine;
import com.sap.aii.rwb.core.XIIntegrationServer;
import com.sap.aii.rwb.core.XILandscape;
import com.sap.aii.rwb.core.XIServerEngine;
import com.sap.aii.rwb.exceptions.BuildLandscapeException;
import com.sap.aii.rwb.exceptions.WrongMBeanException;
import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.sld.SystemLandscapeDirectory;
import com.sap.aii.utilxi.sld.XIRuntimeManagementServer;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * The landscape agent (bound as SLDAgentBean): builds the XI landscape of the workbench from the
 * landscape directory, as the runtime workbench of this engine sees it, and answers the agent
 * interface from it. The landscape is built on first use and again after refresh().
 */
public class SLDAgentBean implements SessionBean {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(SLDAgentBean.class.getName());

    private boolean isVirtual;
    private Locale locale = Locale.getDefault();
    private final BuildProgress progress = new BuildProgress();
    private XILandscape landscape;
    private SystemLandscapeDirectory sld;

    public void ejbCreate() {
        ejbCreate(false);
    }

    public void ejbCreate(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

    public void setSessionContext(SessionContext ctx) {
    }

    public void ejbRemove() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }

    public void setLocale(Locale loc) {
        this.locale = loc;
    }

    public synchronized XILandscape getXILandscape() throws BuildLandscapeException {
        if (landscape == null) {
            progress.startLoading();
            try {
                landscape = build();
                progress.endLoading();
            } catch (BuildLandscapeException e) {
                progress.setException(e);
                throw e;
            }
        }
        return landscape;
    }

    /** Reads the domains of the landscape directory with their integration server, adapter engines and business systems. */
    private XILandscape build() throws BuildLandscapeException {
        XILandscape result = new XILandscape();
        try {
            RWBApplication app = RWBApplication.instance();
            app.initialize();
            XIRuntimeManagementServer rwb = app.getRwb();
            if (rwb == null) {
                Exception cause = app.getLastRegistrationFailure();
                throw new BuildLandscapeException(cause != null ? cause
                        : new IllegalStateException("the runtime workbench is not defined in the exchange profile"));
            }
            sld = app.getSubSystemFactory().createSldFromSld(rwb);
            for (Iterator it = sld.getDomains().iterator(); it.hasNext();) {
                com.sap.aii.utilxi.sld.XIDomain d = (com.sap.aii.utilxi.sld.XIDomain) it.next();
                if (app.isLocalScope() && app.getLocalDomainName() != null
                        && !app.getLocalDomainName().equals(d.getSldInstanceName())) {
                    continue;
                }
                result.addXiDomain(buildDomain(d, rwb));
            }
        } catch (BuildLandscapeException e) {
            throw e;
        } catch (Exception e) {
            log.error("building the landscape from the landscape directory failed", e);
            throw new BuildLandscapeException(e);
        }
        return result;
    }

    private XIDomain buildDomain(com.sap.aii.utilxi.sld.XIDomain d, XIRuntimeManagementServer rwb) throws Exception {
        XIDomain domain = new XIDomain(d.getSldInstanceName());
        domain.setXIIntegrationServer(new XIIntegrationServer());
        com.sap.aii.utilxi.sld.XIIntegrationServer is = d.getIntegrationServer();
        if (is != null) {
            BusinessSystem isAsBs = new BusinessSystem(is);
            domain.setIntegrationServer(isAsBs);
            domain.addXiServerEngine(new XIServerEngine(isAsBs, rwb));
        }
        for (Iterator it = d.getAdapterFrameworks().iterator(); it.hasNext();) {
            domain.addXiAdapterEngine(new XIAdapterFramework((com.sap.aii.utilxi.sld.XIAdapter) it.next()));
        }
        for (Iterator it = d.getBusinessSystems().values().iterator(); it.hasNext();) {
            domain.addBusinessSystem(new BusinessSystem((com.sap.aii.utilxi.sld.BusinessSystem) it.next()));
        }
        return domain;
    }

    public String[] getXIDomainNames() throws BuildLandscapeException {
        XIDomain[] domains = getXIDomains();
        String[] names = new String[domains.length];
        for (int i = 0; i < domains.length; i++) {
            names[i] = domains[i].getName().getKeyProperty("name");
        }
        return names;
    }

    public XIDomain[] getXIDomains() throws BuildLandscapeException {
        return getXILandscape().getXiDomains();
    }

    public XIDomain getXIDomain(String name) throws BuildLandscapeException {
        return getXILandscape().getXiDomain(name);
    }

    public BusinessSystem[] getBusinessSystems() throws BuildLandscapeException {
        return businessSystems(null);
    }

    public BusinessSystem[] getBusinessSystems620() throws BuildLandscapeException {
        return businessSystems("620");
    }

    public BusinessSystem[] getBusinessSystems640() throws BuildLandscapeException {
        return businessSystems("640");
    }

    private BusinessSystem[] businessSystems(String release) throws BuildLandscapeException {
        List result = new ArrayList();
        XIDomain[] domains = getXIDomains();
        for (int i = 0; i < domains.length; i++) {
            BusinessSystem[] bs = domains[i].getBusinessSystems();
            for (int j = 0; j < bs.length; j++) {
                String version = bs[j].getVersion();
                if (release == null || (version != null && version.indexOf(release) >= 0)) {
                    result.add(bs[j]);
                }
            }
        }
        return (BusinessSystem[]) result.toArray(new BusinessSystem[result.size()]);
    }

    public BusinessSystem getBusinessSystem(String name) throws BuildLandscapeException {
        XIDomain[] domains = getXIDomains();
        for (int i = 0; i < domains.length; i++) {
            BusinessSystem bs = domains[i].getBusinessSystem(name);
            if (bs != null) {
                return bs;
            }
        }
        return null;
    }

    public XIIntegrationEngine[] getXIIntegrationEngines() throws BuildLandscapeException {
        List result = new ArrayList();
        XIDomain[] domains = getXIDomains();
        for (int i = 0; i < domains.length; i++) {
            XIIntegrationEngine[] ie = domains[i].getXiIntegrationEngines();
            for (int j = 0; j < ie.length; j++) {
                result.add(ie[j]);
            }
        }
        return (XIIntegrationEngine[]) result.toArray(new XIIntegrationEngine[result.size()]);
    }

    public XIAdapterEngine[] getXIAdapterEngines() throws BuildLandscapeException {
        List result = new ArrayList();
        XIDomain[] domains = getXIDomains();
        for (int i = 0; i < domains.length; i++) {
            XIAdapterFramework[] af = domains[i].getXiAdapterEngines();
            for (int j = 0; j < af.length; j++) {
                result.add(af[j]);
            }
        }
        return (XIAdapterEngine[]) result.toArray(new XIAdapterEngine[result.size()]);
    }

    public XIAdapterEngine getXIAdapterEngine(String name) throws BuildLandscapeException {
        XIAdapterEngine[] engines = getXIAdapterEngines();
        for (int i = 0; i < engines.length; i++) {
            if (name != null && name.equals(engines[i].getName().getKeyProperty("name"))) {
                return engines[i];
            }
        }
        return null;
    }

    public LandscapeDirectory getLandscapeDirectory() throws BuildLandscapeException {
        getXILandscape();
        try {
            return new LandscapeDirectory(sld);
        } catch (Exception e) {
            throw new BuildLandscapeException(e);
        }
    }

    public MonitoringServer getMonitoringServer() throws BuildLandscapeException {
        return new MonitoringServer();
    }

    public XIComponent getXIComponent(ObjectName objectName) throws BuildLandscapeException {
        return find(getXILandscape(), objectName);
    }

    /** @return the component of that name in the landscape tree, or null */
    private static XIComponent find(XIComponent parent, ObjectName objectName) {
        if (parent.getName().equals(objectName)) {
            return parent;
        }
        XIComponent[] subs = parent.getSubComponents();
        for (int i = 0; subs != null && i < subs.length; i++) {
            XIComponent found = find(subs[i], objectName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public XIIntegrationEngine getXIIntegrationEngine(ObjectName objectName) throws BuildLandscapeException {
        XIComponent c = getXIComponent(objectName);
        return c instanceof XIIntegrationEngine ? (XIIntegrationEngine) c : null;
    }

    public XIAdapterFramework getXIAdapterFramework(ObjectName objectName) throws BuildLandscapeException {
        XIComponent c = getXIComponent(objectName);
        return c instanceof XIAdapterFramework ? (XIAdapterFramework) c : null;
    }

    public XIComponent[] getSubComponents(ObjectName objectName) throws BuildLandscapeException {
        XIComponent c = getXIComponent(objectName);
        if (c == null) {
            throw new BuildLandscapeException(new WrongMBeanException(new BabelMessage(
                    "com.sap.aii.rwb.core.rb_core.mBeanNotExists", new Object[] {objectName})));
        }
        return c.getSubComponents();
    }

    public synchronized void refresh() {
        landscape = null;
    }

    /**
     * Registers the components of the landscape, as the agent bound under SLDAgentBean builds it,
     * with the platform MBean server under their names (domain com.sap.XI).
     *
     * @return whether the landscape could be built
     */
    public static boolean registerLandscape() {
        try {
            register(ManagementFactory.getPlatformMBeanServer(), new EJBAgent().getXILandscape());
            return true;
        } catch (BuildLandscapeException e) {
            log.warning("landscape MBeans not registered: the landscape could not be built", e);
            return false;
        }
    }

    private static void register(MBeanServer server, XIComponent c) {
        try {
            if (!server.isRegistered(c.getName())) {
                server.registerMBean(c, c.getName());
            }
        } catch (JMException e) {
            log.warning("MBean " + c.getName() + " not registered", e);
        }
        XIComponent[] subs = c.getSubComponents();
        for (int i = 0; subs != null && i < subs.length; i++) {
            register(server, subs[i]);
        }
    }

    /** Unregisters the landscape MBeans (domain com.sap.XI). */
    public static void unregisterLandscape() throws JMException {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        for (Iterator it = server.queryNames(new ObjectName(XIComponentMBean.XI_DOMAIN + ":*"), null).iterator(); it.hasNext();) {
            server.unregisterMBean((ObjectName) it.next());
        }
    }

    public BuildProgress getProgress() {
        return progress;
    }
}
