package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.CIMNames;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.SAP_XIContainedIntegrationRepository;
import com.sap.lcr.api.sapmodel.SAP_XIContainedSubSystems;
import com.sap.lcr.api.sapmodel.SAP_XIDomain;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationRepository;
import com.sap.lcr.api.sapmodel.SAP_XISubSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements SLD CimClient actions related to the registration of XI/PI subsystems, working on a
 * given {@link CimClientProxy}.
 *
 */
public class CimClientRepository {

    private static final Logger log = Logger.getLogger(CimClientRepository.class.getName());

    private final CimClientProxy proxy;

    /**
     * Creates a repository working on the given proxy.
     *
     * @param proxy the client proxy, connected to the SLD
     */
    public CimClientRepository(CimClientProxy proxy) {
        this.proxy = proxy;
    }

    /**
     * Adds a description of an XI "subsystem" to the SLD, i.e. generates a <i>SAP_XISubSystem</i>
     * instance. Only the Integration Repository is handled: it is registered in the given domain
     * and, if central ESR is enabled, in every domain configured for a sub-directory. Local ESR
     * entries with a different name in those domains are removed first.
     *
     * @param subSys the relevant subsystem
     * @param domain the domain of the subsystem
     * @return the LCR object corresponding to the XI subsystem instance for the given subsystem,
     *         <code>null</code> if the subsystem is not handled
     * @throws LcrException
     * @throws com.sap.lcr.api.cimclient.CIMClientException
     */
    protected SAP_XISubSystem addXISubSystem(JavaSubSystem subSys, SAP_XIDomain domain)
            throws LcrException, CIMClientException, XISldException {
        if (subSys == null) {
            return null;
        }

        String subSysId = subSys.getApplicationId();
        String serverId = subSys.getServerId();

        /**
         * Retrieve subsystem name.
         */
        String name = null;
        name = SldUtil.constructSubSystemName(subSysId, serverId);

        SAP_XISubSystem inst = null;
        List<SAP_XIContainedSubSystems> domain2instList = new ArrayList<SAP_XIContainedSubSystems>();

        // Only the Integration Repository is registered. Any other application id returns null and
        // nothing is written to the SLD.
        if (XIIntegrationRepository.APP_ID.equalsIgnoreCase(subSysId)) {
            inst = new SAP_XIIntegrationRepository("SAP_XIIntegrationRepository", name);
            inst.setCaption(proxy.asCaption("Integration Repository on " + serverId));

            // With a null domain the repository instance is still added, but it is linked to no
            // domain.
            if (domain != null) {
                // add ESR to default domain in any case
                domain2instList.add(new SAP_XIContainedIntegrationRepository(domain
                        .toCIMObjectReference(), inst.toCIMObjectReference()));

                // For each domain that is configured for Central ESR use
                boolean isCentralEsrEnabled = CentralEsrUtil.isCentralEsrEnabled("REPOSITORY");
                if (isCentralEsrEnabled) {
                    List<String> dirNames = CentralEsrUtil.getListOfSubDirectories("REPOSITORY");

                    Map<String, SAP_XIDomain> domainMap = new HashMap<String, SAP_XIDomain>();
                    // Get list of defined domains from SLD
                    SAP_XIDomain[] allDomains = proxy.getXIDomainList();
                    log.debug("Found " + allDomains.length + " PI domains in the SLD. ");
                    for (String dirname : dirNames) {
                        // Find the domain object for the given domainName
                        String domainName = CentralEsrUtil.getSubDirectoryDomainName(dirname, "REPOSITORY");

                        if (!StringUtil.isStringEmpty(domainName)) {
                            for (int i = 0; i < allDomains.length; i++) {
                                String domain_name = allDomains[i].getName();
                                // Domain names are matched exactly. A configured domain that is
                                // missing from the SLD never enters the map, so the null check
                                // below cannot trigger for it.
                                if (domainName.equals(domain_name)) {
                                    domainMap.put(domainName, allDomains[i]);
                                    break;
                                }
                            }
                        }
                        else {
                            log.error("Domain for directory " + dirname + " is not configured.");
                        }
                    }

                    // A HashMap holds each domain only once, even when several directories point
                    // to the same domain, so no link is created twice.
                    for (String domainName : domainMap.keySet()) {
                        log.debug("Registering ESR in PI Domain " + domainName + "...");
                        SAP_XIDomain xidomain = domainMap.get(domainName);
                        if (xidomain == null) {
                            log.error("Registration of ESR in PI Domain " + domainName
                                    + " is not possible. The domain is not found in the SLD.");
                            continue;
                        }

                        // Check if an ESR with a different name is registered in this domain
                        SAP_XISubSystem[] subSystems = proxy.getXISubSystemList(xidomain);
                        // Every other repository instance in the domain is removed, including ones
                        // whose name differs only in case, so the domain is left with this one.
                        for (int i = 0; i < subSystems.length; i++) {
                            if (CIMNames.C_SAP_XIIntegrationRepository.getName().equals(
                                    subSystems[i].getCreationClassName())
                                    && !name.equals(subSystems[i].getName())) {
                                // Remove local ESR from SLD (before registering central ESR)
                                log.debug("Remove local ESR " + subSystems[i].getName()
                                        + "in domain " + xidomain.getName() + " from SLD");
                                // Removals happen right away, before the instance below is added.
                                // A failure later on leaves the removals in place.
                                proxy.remove(subSystems[i].toCIMInstancename());
                            }
                        }

                        // Add central ESR to domain
                        domain2instList.add(new SAP_XIContainedIntegrationRepository(
                                xidomain.toCIMObjectReference(), inst.toCIMObjectReference()));
                    }
                }
            }
            inst.setRoles(new String[] { Constants.OperationModes.asString(subSys
                    .getOperationMode()) });

            // The instance must exist before the association instances that refer to it are added.
            proxy.add(inst.toCIMInstance());

            log.debug("ESR will be registered in " + domain2instList.size() + " domains");
            for (SAP_XIContainedSubSystems sapXIContainedSubSystems : domain2instList) {
                proxy.add(sapXIContainedSubSystems.toCIMInstance());
            }
            return inst;
        }
        else {
            return null;
        }

    }
}
