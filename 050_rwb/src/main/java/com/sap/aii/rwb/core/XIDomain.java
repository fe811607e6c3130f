package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.exceptions.WrongMBeanException;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.management.ObjectName;

/**
 * Groups the components of one XI domain. Each engine, framework and business system is added to
 * the generic sub component list and also to a typed list, which the typed getters copy from.
 */
public class XIDomain extends XILandscapeComponent {
    private static final Logger log = Logger.getLogger(XIDomain.class.getName());
    /**
     * The typed lists hold the same objects as the sub component list. This class only appends to
     * them and never removes, and their order is the order of addition.
     */
    private ArrayList xiIntegrationEngines = new ArrayList();
    private ArrayList adapterFrameworks = new ArrayList();
    private ArrayList j2seAdapterEngines = new ArrayList();
    private ArrayList businessSystems = new ArrayList();
    // optional bs of the integration server type
    private BusinessSystem isAsBs = null;
    /**
     * Set by the constructor, so the add methods that cast this reference can use it straight
     * after construction.
     */
    private XIIntegrationServer is = null;
    private XILandscape landscape = null;

    /**
     * The order here is the order of the list returned by getAllSubSystems. Types not listed, such
     * as business systems, are left out.
     */
    private static final String SUBSYS_TYPE[] = { "LandscapeDirectory", "XIIntegrationDirectory",
            "XIIntegrationRepository", "XIMappingRuntime", "XIRuntimeWorkbench", "XIIntegrationEngine",
            "XIServerEngine", "XIAdapterFramework", "XIJ2SEAdapterEngine" };

    public final static String GROUP_IS = "XIIntegrationServer";
    public final static String GROUP_ABAP_PROXIES = "XIIntegrationEngine";
    public final static String GROUP_AES = "XIAdapterFramework";
    public final static String GROUP_J2SE_AES = "XIJ2SEAdapterEngine";
    public final static String GROUP_TOOLS = "XITool";

    /**
     * Types visited under the XITool group in accept, in this order.
     */
    private final String TOOLS[] = { "LandscapeDirectory", "XIIntegrationDirectory", "XIIntegrationRepository",
            "XIRuntimeWorkbench" };

    /**
     * Constructor of the XI domain
     * 
     * @param name name of the domain
     */
    public XIDomain(String name) {
        super(name, XIDomainMBean.TYPE_STRING);
        // Registers a fresh integration server as a sub component before any engine or runtime can
        // be added to it.
        setXIIntegrationServer(new XIIntegrationServer());
    }

    /**
     * Get XI integration engine names
     * 
     * @return array with integration engines
     */
    public ObjectName[] getXiIntegrationEngineNames() {
        return getNamesForMBeans(xiIntegrationEngines);
    }

    /**
     * Get XI adapter engine names
     * 
     * @return array of engines
     */
    public ObjectName[] getXiAdapterEngineNames() {
        return getNamesForMBeans(adapterFrameworks);
    }

    /**
     * Get XIJ2SE adapter engine names
     * 
     * @return array of j2se adapter engine names
     */
    public ObjectName[] getJ2SEAdapterEngineNames() {
        return getNamesForMBeans(j2seAdapterEngines);
    }

    /**
     * Get XI businessSystem names
     * 
     * @return array of business systems
     */
    public ObjectName[] getBusinessSystemNames() {
        return getNamesForMBeans(businessSystems);
    }

    /**
     * Force refreshing the configuration parameters of all sub components
     * 
     * @param locale locale to be used for the opened configuration sessions
     */
    @Override
    public void refreshConfigParameters(Locale locale) {
        // Walks the direct sub components and then their descendants. Components that are not
        // XILandscapeComponent are skipped, and so are their children.
        String method = "refreshConfigParameters()";

        log.debug(method + ": entering");

        XIComponent subComponents[] = getSubComponents();

        if (null != subComponents && 0 != subComponents.length) {

            for (int i = 0; i < subComponents.length; i++) {

                if (subComponents[i] instanceof XILandscapeComponent) {
                    log.debug(method + ": refreshing " + subComponents[i].getName());

                    // A failure is only logged. The remaining components and the children of the
                    // failed one are still refreshed, so this method never throws
                    // OperationFailedException.
                    try {
                        ((XILandscapeComponent) subComponents[i]).refreshConfigParameters(locale);
                    } catch (OperationFailedException ofe) {
                        log.log(ofe);
                    }

                    // recursively refresh the configuration parameters for the
                    // sub-elements
                    refreshConfigParameters(locale, (XILandscapeComponent) subComponents[i]);
                }
            }
        }

        log.debug(method + ": exiting");

    }

    /**
     * Add one XI integration engine to the domain The given <CODE>XIIntegrationEngine</CODE> will be added to the
     * sub component list and an auxiliary list
     * 
     * @param mBean The <CODE>XIIntegrationEngine</CODE> to add
     */
    public void addXiIntegrationEngine(XIIntegrationEngine mBean) {
        super.addSubComponent(mBean);
        xiIntegrationEngines.add(mBean);
    }

    /**
     * Adds the given XI server engine to the resource. This is done by calling the method
     * {@link #addXiIntegrationEngine(com.sap.aii.rwb.core.XIIntegrationEngine) <code>addXiIntegrationEngine(xiServerEngine)</code>}
     * and additionally calling <br>
     * <code>xiIntegrationServer.{@link com.sap.aii.rwb.core.XIIntegrationServer#addSubComponent(com.sap.aii.rwb.core.XIComponent) addSubComponent(xiServerEngine)}</code>
     * <br>
     * This way the XI server engine is shown both on the XIIntegrationServer page as well as in the general
     * XiIntegrationEngine list.
     * 
     * @param xiServerEngine the XI server engine to be adde
     * @see com.sap.aii.rwb.core.XIIntegrationEngine XIIntegrationEngine
     */
    public void addXiServerEngine(XIServerEngine xiServerEngine) {

        // The same object ends up both in the general engine list and under the integration
        // server.
        addXiIntegrationEngine(xiServerEngine);
        getXIIntegrationServer().addSubComponent(xiServerEngine);
    }

    /**
     * Add one XI adapter engine to the domain The given <CODE>XIAdapterEngine</CODE> will be added to the sub component
     * list and an auxiliary list
     * 
     * @param mBean The <CODE>XIAdapterEngine</CODE> to add
     */
    public void addXiAdapterEngine(XIAdapterFramework mBean) {
        super.addSubComponent(mBean);
        adapterFrameworks.add(mBean);

        // Only central frameworks also go under the integration server. Decentral ones appear only
        // in the domain.
        if (mBean.isCentral()) {
            getXIIntegrationServer().addSubComponent(mBean);
        }
    }

    /**
     * Adds the given mapping runtime to the resource. This is done by calling the method
     * {@link com.sap.aii.rwb.core.XILandscapeComponent#addSubComponent addSubComponent(mappingRuntime)}<br>
     * and additionally calling <br>
     * <code>xiIntegrationServer.{@link com.sap.aii.rwb.core.XIIntegrationServer#addSubComponent(com.sap.aii.rwb.core.XIComponent) addSubComponent(mappingRuntime)}</code>
     * 
     * @param mappingRuntime the mapping runtime that should be added
     */
    public void addXiMappingRuntime(XIMappingRuntime mappingRuntime) {

        // Not kept in any typed list, so no typed getter of this class returns it.
        super.addSubComponent(mappingRuntime);
        getXIIntegrationServer().addSubComponent(mappingRuntime);
    }

    /**
     * Adds the given XIBusinessProcessEngine to the resource. This is done by calling the method
     * {@link com.sap.aii.rwb.core.XILandscapeComponent#addSubComponent addSubComponent(bpEngine)}<br>
     * and additionally calling <br>
     * <code>xiIntegrationServer.{@link com.sap.aii.rwb.core.XIIntegrationServer#addSubComponent(com.sap.aii.rwb.core.XIComponent) addSubComponent(bpEngine)}</code>
     * 
     * @param bpEngine the business process engine that should be added
     */
    public void addXiBusinessProcessEngine(XIBusinessProcessEngine bpEngine) {

        super.addSubComponent(bpEngine);
        getXIIntegrationServer().addSubComponent(bpEngine);
    }

    /**
     * Add one XI J2SE adapter engine to the domain The given <CODE>XIJ2SEAdapterEngine</CODE> will be added to the sub
     * component list and an auxiliary list
     * 
     * @param mBean The <CODE>XIJ2SEAdapterEngine</CODE> to add
     */
    public void addJ2SEAdapterEngine(XIAdapterEngine mBean) {
        // Pass only XIJ2SEAdapterEngine instances. getJ2SEAdapterEngines copies this list into an
        // XIJ2SEAdapterEngine array, which throws ArrayStoreException for any other type.
        super.addSubComponent(mBean);
        j2seAdapterEngines.add(mBean);
    }

    /**
     * @param mBean add business system
     */
    public void addBusinessSystem(BusinessSystem mBean) {

        super.addSubComponent(mBean);
        businessSystems.add(mBean);
    }

    /**
     * Set integration server and add it to the landscape componennt list.
     * 
     * @param mBean business system that acts as an integration server.
     */
    public void setIntegrationServer(BusinessSystem mBean) {
        // The integration server's business system is also counted as an ordinary business system.
        // Calling this twice adds both, and only the last is remembered.
        addBusinessSystem(mBean);
        isAsBs = mBean;
    }

    /**
     * Get integration server
     * 
     * @return XIIntegrationServer business system
     */
    public BusinessSystem getIntegrationServer() {
        // Null until setIntegrationServer has been called.
        return isAsBs;
    }

    /**
     * <p>
     * Get all xiIntegrationEngines of an XI domain
     * </p>
     * 
     * @return XIIntegrationEngine[]
     */
    public XIIntegrationEngine[] getXiIntegrationEngines() {
        // Returns a new array on each call. Changing it does not change the domain.
        return (XIIntegrationEngine[]) this.xiIntegrationEngines
                .toArray(new XIIntegrationEngine[this.xiIntegrationEngines.size()]);
    }

    /**
     * Get XI adapter engines
     * 
     * @return array of XIAdapterEngines
     */
    public XIAdapterFramework[] getXiAdapterEngines() {
        return (XIAdapterFramework[]) this.adapterFrameworks.toArray(new XIAdapterFramework[adapterFrameworks.size()]);
    }

    /**
     * Get central adapter engine The domain contains only at most one central adapter engine
     * 
     * @return array of adapter engines containing only the central engine or null
     */
    public XIAdapterFramework[] getCentralAdapterEngine() {
        if (this.adapterFrameworks == null) {
            return null;
        }
        Iterator it = this.adapterFrameworks.iterator();
        XIAdapterFramework result[] = null;

        // The first central framework found wins. Without one the result is an empty array.
        while (it.hasNext()) {
            XIAdapterFramework af = (XIAdapterFramework) it.next();

            if (af.isCentral()) {
                result = new XIAdapterFramework[1];
                result[0] = af;
                return result;
            }
        }
        return new XIAdapterFramework[0];
    }

    /**
     * Get all decentral adapter engines
     * 
     * @return array of decentral adapter engines
     */
    public XIAdapterFramework[] getDecentralAdapterEngines() {
        if (this.adapterFrameworks == null) {
            return null;
        }
        Iterator it = this.adapterFrameworks.iterator();
        XIAdapterFramework result[] = null;
        // Sized for the case where every framework is decentral.
        ArrayList decentralAfs = new ArrayList(this.adapterFrameworks.size());

        while (it.hasNext()) {
            XIAdapterFramework af = (XIAdapterFramework) it.next();

            if (!af.isCentral()) {
                decentralAfs.add(af);
            }
        }

        return (XIAdapterFramework[]) decentralAfs.toArray(new XIAdapterFramework[decentralAfs.size()]);
    }

    /**
     * Get J2SE adapter engines
     * 
     * @return array of J2SE adapter engines
     */
    public XIJ2SEAdapterEngine[] getJ2SEAdapterEngines() {
        return (XIJ2SEAdapterEngine[]) this.j2seAdapterEngines
                .toArray(new XIJ2SEAdapterEngine[j2seAdapterEngines.size()]);
    }

    /**
     * Get business systems
     * 
     * @return array of business systems
     */
    public BusinessSystem[] getBusinessSystems() {
        return (BusinessSystem[]) this.businessSystems.toArray(new BusinessSystem[businessSystems.size()]);
    }

    /**
     * Get business system bsName
     * 
     * @param bsName name of the business system to get
     * @return business system or null if the business system does not exist
     */
    public BusinessSystem getBusinessSystem(String bsName) {
        // First tries the name with type BusinessSystem. A missing component shows up as
        // WrongMBeanException, and then the name with type XIIntegrationServer is tried, which is
        // the type used by the integration server's business system.
        ObjectName newName = XIComponent.buildName(bsName, "BusinessSystem");
        BusinessSystem sys = null;
        try {
            sys = (BusinessSystem) getSubComponent(newName);
            return sys;
        } catch (WrongMBeanException e) {
            // not part of this domain => look for the is-as bs
            try {
                newName = XIComponent.buildName(bsName, "XIIntegrationServer");
                sys = (BusinessSystem) getSubComponent(newName);
                return sys;
            } catch (WrongMBeanException e2) {
                return null;
            }
        }
    }

    /**
     * Check if domain has a certain business system
     * 
     * @param bsName name of the business system to check
     * @return true if the business system exists in the domain
     */
    public boolean hasBusinessSystem(String bsName) {
        // Same two-step lookup as getBusinessSystem, without the casts.
        ObjectName newName = XIComponent.buildName(bsName, "BusinessSystem");
        if (hasSubComponent(newName)) {
            return true;
        }
        // look for the is as bs
        newName = XIComponent.buildName(bsName, "XIIntegrationServer");
        return hasSubComponent(newName);
    }

    /**
     * @param component component where to start with refreshing
     * @param locale locale
     */
    private void refreshConfigParameters(Locale locale, XILandscapeComponent component) {
        // Recurses once per nesting level. A failure on one component is logged and does not stop
        // its siblings or its own children.
        String method = "refreshConfigParameters(XILandscapeComponent)";

        log.debug(method + ": entering with " + component.getName());

        XIComponent subComponents[] = component.getSubComponents();

        if (null != subComponents && 0 != subComponents.length) {

            for (int i = 0; i < subComponents.length; i++) {

                if (subComponents[i] instanceof XILandscapeComponent) {
                    log.debug(method + ": refreshing " + subComponents[i].getName());

                    try {
                        ((XILandscapeComponent) subComponents[i]).refreshConfigParameters(locale);
                    } catch (OperationFailedException ofe) {
                        log.log(ofe);
                    }

                    // recursively refresh the configuration parameters for the
                    // sub-elements
                    refreshConfigParameters(locale, (XILandscapeComponent) subComponents[i]);
                }
            }
        }

        log.debug(method + ": exiting");
    }

    /**
     * Get the landscape
     * 
     * @return the landscape (mandatory)
     */
    public XILandscape getLandscape() {
        // Null until setLandscape has been called.
        return landscape;
    }

    /**
     * Set the landscape
     * 
     * @param landscape the landscape to be set for this domain
     */
    public void setLandscape(XILandscape landscape) {
        this.landscape = landscape;
        // landscape must not be null. Only the first LandscapeDirectory of the landscape is added
        // to the domain, and nothing is added when there is none.
        XIComponent[] ldArray = landscape.getSubComponentsByType("LandscapeDirectory");
        if ((ldArray != null) && (ldArray.length > 0)) {
            addSubComponent(ldArray[0]);
        }
    }

    /**
     * Get the integration server
     * 
     * @return the integration serve (manatory)
     */
    public XIIntegrationServer getXIIntegrationServer() {
        return is;
    }

    /**
     * Get the caption key.
     * 
     * @return String
     */
    @Override
    protected String getKeyForCaption() {
        return "domainCaption";
    }

    /**
     * Get the system identifier
     * 
     * @return String with the sap system identifier or ??? if not defined and the name of the domain
     */
    @Override
    protected String getSystemIdForCaption() {

        String sysName = "???";
        String sldName = getName().getKeyProperty("name");

        // Any exception, including the one thrown when no integration server business system is
        // set yet, keeps "???" and is logged. The result has the form "<system> (<domain name>)".
        try {
            sysName = getIntegrationServer().getSAPSystemName();
        } catch (Exception e) {
            // domain has no is yet/ or bs with no sap system name
            log.error("no sap system name defined for domain " + Utilities.asString(sldName, true), e);
        }

        return Utilities.asString(sysName) + " (" + Utilities.asString(sldName) + ")";
    }

    /**
     * Set the XI integration server for the domain. There is no guarantee that any xi integration server per se exists
     * on the integration server.
     * 
     * @param is the xiIntegrationServer for the XI domain.
     */
    public void setXIIntegrationServer(XIIntegrationServer is) {
        this.is = is;
        // The new server is registered as a sub component as well as stored.
        this.addSubComponent(is);
    }

    /**
     * Get all sub-systems of the domain.
     * 
     * @return list of sub-systems
     */
    public ArrayList getAllSubSystems() {
        ArrayList result = new ArrayList();
        // add all sub-components
        for (int k = 0; k < SUBSYS_TYPE.length; k++) {
            XIComponent components[] = this.getSubComponentsByType(SUBSYS_TYPE[k]);
            if (components != null) {
                for (int i = 0; i < components.length; i++) {
                    result.add(components[i]);
                }
            }
        }
        return result;
    }

    /**
     * Visit nodes and sub nodes calling the visitor methods.
     * 
     * @param aVisitor visitor to be used
     */
    public void accept(DomainVisitor aVisitor) {
        XIComponent[] comps;
        // Visit order: the domain itself, then for each group the group name followed by its
        // members. The groups are the integration server, ABAP proxies, decentral adapter
        // frameworks, J2SE adapter engines and tools.
        aVisitor.visit(this);

        // isasbs:
        aVisitor.visit("XIIntegrationServer");
        // Requires an integration server, otherwise a NullPointerException is thrown.
        comps = this.getXIIntegrationServer().getSubComponents();
        if (comps != null) {
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] != null)
                    aVisitor.visit(comps[i]);
            }
        }
        // abap proxies:
        aVisitor.visit(XIIntegrationEngineMBean.TYPE_STRING);
        comps = this.getSubComponentsByType(XIIntegrationEngineMBean.TYPE_STRING);
        if (comps != null) {
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] != null)
                    aVisitor.visit(comps[i]);
            }
        }

        // adapter engines
        aVisitor.visit("XIAdapterFramework");
        comps = this.getSubComponentsByType("XIAdapterFramework");
        if (comps != null) {
            for (int i = 0; i < comps.length; i++) {
                XIAdapterFramework af = (XIAdapterFramework) comps[i];
                // Central frameworks are skipped here because addXiAdapterEngine already put them
                // under the integration server, which was visited above.
                if (comps[i] != null && !af.isCentral())
                    aVisitor.visit(comps[i]);
            }
        }

        // java adapter engines
        aVisitor.visit("XIJ2SEAdapterEngine");
        comps = this.getSubComponentsByType("XIJ2SEAdapterEngine");
        if (comps != null) {
            for (int i = 0; i < comps.length; i++) {
                if (comps[i] != null)
                    aVisitor.visit(comps[i]);
            }
        }

        // xi tools
        aVisitor.visit("XITool");
        // Unlike the groups above, tool entries are visited without a null check.
        for (int k = 0; k < TOOLS.length; k++) {
            comps = this.getSubComponentsByType(TOOLS[k]);
            if (comps != null) {
                for (int i = 0; i < comps.length; i++) {
                    aVisitor.visit(comps[i]);
                }
            }
        }

    }

    /**
     * The list of xi domains is sorted already.
     * 
     * @param o object to compare to
     * @return always 0
     */
    @Override
    public int compareTo(Object o) {
        // All domains compare equal, so a stable sort such as Collections.sort keeps the order
        // they already have.
        return 0;
    }

}
