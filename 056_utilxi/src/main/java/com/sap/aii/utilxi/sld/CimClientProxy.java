/*
 * Reads and writes XI landscape data in an SLD through one CIM client handle. The add* methods
 * build SAP model objects, turn them into CIM instances and hand each to add, which modifies an
 * instance and creates it only when modification fails with status 6. The get* and read* methods
 * walk CIM associations and mostly keep only the first associated object. The remove* methods
 * delete instances one by one or in batches, and most of them treat status 6 as no error. The
 * handle lives in one field, set by the constructor, by setCimClient or by createAccessClients
 * through actFor, so it must be set before any SLD access. Registration runs addJavaSubSystem,
 * then a domain lookup or addDomain and addIntegrationServer, then addSubSystemToSLD and a
 * reconciliation of services; reading runs syncEntityFromSld, then readEntity, then
 * getInstFromSld.
 */
package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.connect.ConnectUtil;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.rtcheck.mx.MBeanServerProxy;
import com.sap.lcr.api.cim.CIMClass;
import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cim.CIMFactory;
import com.sap.lcr.api.cim.CIMInstance;
import com.sap.lcr.api.cim.CIMInstancename;
import com.sap.lcr.api.cim.CIMUtil;
import com.sap.lcr.api.cim.CIMValueNamedInstance;
import com.sap.lcr.api.cim.CIMValueObjectWithPath;
import com.sap.lcr.api.cim.CIMValueObjectWithPathList;
import com.sap.lcr.api.cimclient.CIMBatchClient;
import com.sap.lcr.api.cimclient.CIMBatchHandle;
import com.sap.lcr.api.cimclient.CIMBatchResult;
import com.sap.lcr.api.cimclient.CIMClient;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.CIMClientHandle;
import com.sap.lcr.api.cimclient.CIMNames;
import com.sap.lcr.api.cimclient.CIMOMClient;
import com.sap.lcr.api.cimclient.CIMOMHandle;
import com.sap.lcr.api.cimclient.ClientFactory;
import com.sap.lcr.api.cimclient.ClientUtil;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.CIMInstancenameJavacimobject;
import com.sap.lcr.api.sapmodel.CIMInstancepathJavacimobject;
import com.sap.lcr.api.sapmodel.JavaCIMObject;
import com.sap.lcr.api.sapmodel.JavaCIMObjectAccessor;
import com.sap.lcr.api.sapmodel.SAP_BCApplicationServer;
import com.sap.lcr.api.sapmodel.SAP_BCClient;
import com.sap.lcr.api.sapmodel.SAP_BCClientAccessor;
import com.sap.lcr.api.sapmodel.SAP_BCMessageServer;
import com.sap.lcr.api.sapmodel.SAP_BCSystem;
import com.sap.lcr.api.sapmodel.SAP_BCSystemAccessor;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystemAccessor;
import com.sap.lcr.api.sapmodel.SAP_HTTPServicePort;
import com.sap.lcr.api.sapmodel.SAP_HostedXIAdapterService;
import com.sap.lcr.api.sapmodel.SAP_HostedXIRemoteAdminService;
import com.sap.lcr.api.sapmodel.SAP_InstalledSWComponentOnApplicationSystem;
import com.sap.lcr.api.sapmodel.SAP_InstalledSoftwareComponent;
import com.sap.lcr.api.sapmodel.SAP_J2EEEngineCluster;
import com.sap.lcr.api.sapmodel.SAP_J2EEEngineClusterAccessor;
import com.sap.lcr.api.sapmodel.SAP_LogicalALESystem;
import com.sap.lcr.api.sapmodel.SAP_LogicalALESystemAccessor;
import com.sap.lcr.api.sapmodel.SAP_LogicalBusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_SoftwareComponent;
import com.sap.lcr.api.sapmodel.SAP_SoftwareComponentType;
import com.sap.lcr.api.sapmodel.SAP_XIAdapterFramework;
import com.sap.lcr.api.sapmodel.SAP_XIAdapterHostedHTTPServicePort;
import com.sap.lcr.api.sapmodel.SAP_XIAdapterService;
import com.sap.lcr.api.sapmodel.SAP_XIAdapterServiceAccessByHTTP;
import com.sap.lcr.api.sapmodel.SAP_XIContainedAdapter;
import com.sap.lcr.api.sapmodel.SAP_XIContainedIntegrationDirectory;
import com.sap.lcr.api.sapmodel.SAP_XIContainedIntegrationRepository;
import com.sap.lcr.api.sapmodel.SAP_XIContainedIntegrationServer;
import com.sap.lcr.api.sapmodel.SAP_XIContainedRuntimeManagementServer;
import com.sap.lcr.api.sapmodel.SAP_XIContainedSubSystems;
import com.sap.lcr.api.sapmodel.SAP_XIDomain;
import com.sap.lcr.api.sapmodel.SAP_XIDomainAccessor;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationDirectory;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationRepository;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationServer;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationServerAccessor;
import com.sap.lcr.api.sapmodel.SAP_XIIntegrationServerLogicalIdentity;
import com.sap.lcr.api.sapmodel.SAP_XIRemoteAdminService;
import com.sap.lcr.api.sapmodel.SAP_XIRemoteAdminServiceAccessByHTTP;
import com.sap.lcr.api.sapmodel.SAP_XIRuntimeManagementServer;
import com.sap.lcr.api.sapmodel.SAP_XISubSystem;
import com.sap.lcr.api.sapmodel.SAP_XIViewedXISubSystem;
import com.sap.lcr.api.util.SystemExplorer;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Abstract SLD proxy built on a CIM client; subclasses must supply getSWComponents, which both
 * release checks use to list the software components installed on a BC system.
 */
public abstract class CimClientProxy extends SldProxy {
    /**
     * Connection to the SLD for every read and write here. It is null until a constructor,
     * setCimClient or createAccessClients assigns it, and getInstances refuses to run while it is
     * null.
     */
    private CIMClientHandle cimClient = null;
    /**
     * Created lazily and then reused by getClearedCimBatchClient. Each call to that method clears
     * it, so two callers must not hold pending operations in it at the same time.
     */
    private CIMBatchClient batchClient = null;
    private final Logger log = Logger.getLogger(CimClientProxy.class.getName());

    /**
     * create a new CIMClientProxy, which uses the given CIMClient.
     */
    protected CimClientProxy(CIMClientHandle clientHandle) {
        // Takes an existing handle as it is; no connection is built and no SLD address is looked
        // up here.
        this.cimClient = clientHandle;
    }
    
    protected CimClientProxy(XISubSystem actor)
        throws ResourceException {
        // Builds the CIM client from the SLD that the actor carries. actFor throws
        // ResourceException when the actor or its SLD is null, so the object is never half built.
        this.actFor(actor);
    }

    
    /**
     * check the results of a batch operation; "not found" and "already exists" errors are ignored
     * @param operation the batch, executed on the CIMNamedInstanceAccessor
     * @param result the result of the execution
     * @exception XISldException any exception that is wrapped into a XISldException
     */
    @Override
    public void checkExceptions(CIMBatchHandle operation, CIMBatchResult result) throws
    XISldException {
        // Calling getResult(i) rethrows the failure recorded for entry i, so each entry of the
        // batch is probed in turn; entries that succeeded return quietly.
        int size = result.size();

        for (int i = 0; i < size; i++) {
            try {
                result.getResult(i);
            } catch (LcrException lcre) {
                int code = lcre.getStatusCode();

                // Only status codes 6 and 11 are let through. Any other LcrException status, and
                // any exception of another type, turns into batchOpFailed for the whole operation,
                // and the remaining entries are not checked.
                if ((6 != code) & (11 != code)) {
                    throw XISldException.batchOpFailed(operation, lcre);
                }
            } catch (Exception e) {
                throw XISldException.batchOpFailed(operation, e);
            }
        }
    } // checkExceptions

    
    /** trim text to 64 chars */
    @Override
    protected String asCaption(String someText) {
        return SldUtil.straiten(someText, 64);
    }

    /**
     * Derives the XI level from the position of the SAP_BASIS version in BASIS_VERSION and maps
     * that index through BASIS_VERSION_APPLCOMP. A null result means the system is not taken as
     * XI.
     */
    protected ApplCompLevel getXIVersion_old(CIMInstancename bcSys) throws LcrException, CIMClientException {
        CIMValueObjectWithPathList swcList = null;
        swcList = getSWComponents(bcSys);

        // A missing or empty component list is not read as "not XI" here; the method returns the
        // fixed XI_30_A level instead.
        if ((swcList == null) || (swcList.size() == 0)) {
            // no SW components found: assume XI 3.0
            return ApplCompLevel.Constants.XI_30_A;
        }

        // The index stays 0 when no SAP_BASIS entry matches any BASIS_VERSION value, and 0 leads
        // to a null result below.
        int basisReleaseIndex = 0;
        boolean isAPPINTInstalled = false;
        boolean isVersionDetermined = false;

        // The scan stops early only once an index above 1 is found, because from there APPINT no
        // longer matters for the result.
        for (Iterator it = swcList.iterator(); it.hasNext() & !isVersionDetermined;) {
            CIMValueObjectWithPath swcWP = (CIMValueObjectWithPath) it.next();

            if (swcWP == null) continue;

            CIMInstance swc = swcWP.getInstance();

            if (swc == null) continue;

            String name = swc.getPropertyValue("Name");

            if ("SAP_BASIS".equals(name)) {
                String basisReleaseAsString = swc.getPropertyValue("Version");

                if (basisReleaseAsString != null) {
                    // The first BASIS_VERSION entry that occurs as a substring of the version
                    // string wins, so the order of that array decides ties.
                    for (int i = 0; i < BASIS_VERSION.length; i++) {
                        if (basisReleaseAsString.indexOf(BASIS_VERSION[i]) >= 0) {
                            basisReleaseIndex = i;
                            // Index 0 or 1 keeps the scan going, so an APPINT entry that comes
                            // after SAP_BASIS is still recorded.
                            isVersionDetermined = basisReleaseIndex > 1; 
                            break;
                        }
                    }
                }
            } else if ("APPINT".equals(name)) {
                isAPPINTInstalled = true;
            }
        }

        // Trace: index 0 gives null; index 1 without APPINT gives null; index 1 with APPINT, or
        // any index of 2 or more, gives BASIS_VERSION_APPLCOMP at that same index.
        if (basisReleaseIndex < 1) {
            return null;
        } else if (basisReleaseIndex == 1 && !isAPPINTInstalled) {
            // BASIS release of index 1 without APPINT component: not an XI system
            return null;
        } else {
            return BASIS_VERSION_APPLCOMP[basisReleaseIndex];
        }
    } // getXIVersion_old

    /**
     * @param bcSys CIM representation of the BC system
     * @return ApplCompLevel for the release version, null if the system is no XI system
     * 
     * @exception LcrException
     * @exception CIMClientException
     */
    protected ApplCompLevel getXIVersion(SAP_BCSystem bcSys) throws LcrException, CIMClientException {
        // Reads the release first from the BC system itself and falls back to the installed
        // software components only when that value is missing or not newer than BASIS_VERSION[1].
        String release = bcSys.getRelease();
        boolean releaseSpecified = !SldUtil.isEmpty(release);
        
        // compareTo is plain lexicographic String ordering, so release strings must share one
        // format for these range checks to hold. A release that sorts below BASIS_VERSION[0] ends
        // the check with null at once.
        if (releaseSpecified && release.compareTo(BASIS_VERSION[0]) < 0) {
            return null;
        }
        
        // An empty release, or one at or below BASIS_VERSION[1], is replaced by the SAP_BASIS
        // version from the component list. That lookup also needs APPINT for old releases, and its
        // null means not XI.
        if (!releaseSpecified || release.compareTo(BASIS_VERSION[1]) <= 0) {
            release = getReleaseFromSwComponents(bcSys.toCIMInstancename());
            if (release == null) {
                return null;
            } 
        } 
        
        // Only a release that passed the range checks reaches constructXiRelease; the debug line
        // records the result per BC system name.
        ApplCompLevel xiRel = SldUtil.constructXiRelease(release);
        log.debug("Release for " + bcSys.getName() + ": " + SldUtil.asString(xiRel));
        
        return xiRel;
    }
    
    
    /**
     * Scans the component list for the SAP_BASIS version and the presence of APPINT. It returns
     * the version string only when the system counts as XI; otherwise, or when the list is empty,
     * it returns null.
     */
    private String getReleaseFromSwComponents(CIMInstancename bcSysName) throws LcrException, CIMClientException {
        String methodName = "getReleaseFromSwComponents(...)";
        log.entering(methodName);
        
        CIMValueObjectWithPathList swcList = null;
        swcList = getSWComponents(bcSysName);

        // An empty or missing list gives null here, unlike getXIVersion_old, which assumes XI_30_A
        // in that case.
        if ((swcList == null) || (swcList.size() == 0)) {
            return null;
        }

        boolean isAPPINTInstalled = false;
        boolean isNewVersion = false;
        String releaseRead = null;

        // The first SAP_BASIS entry with a non-empty version gives the release; the loop stops
        // there only for a new version, so an APPINT entry listed after it is still seen.
        for (Iterator it = swcList.iterator(); it.hasNext() & !isNewVersion;) {
            CIMValueObjectWithPath swcWP = (CIMValueObjectWithPath) it.next();

            if (swcWP == null) continue;

            CIMInstance swc = swcWP.getInstance();

            if (swc == null) continue;

            String name = swc.getPropertyValue("Name");

            // Every entry other than the first SAP_BASIS entry with a usable version only gets
            // checked for APPINT, and is skipped after that.
            if (!"SAP_BASIS".equals(name) || !SldUtil.isEmpty(releaseRead)) {
                if ("APPINT".equals(name)) {
                    isAPPINTInstalled = true;
                }
                continue;
            }

            // The version is taken even if it is empty, and an empty value leaves releaseRead
            // empty, so a later SAP_BASIS entry can still supply one.
            releaseRead = swc.getPropertyValue("Version");
            
            if (!SldUtil.isEmpty(releaseRead)) {
                // Newer than BASIS_VERSION[1] means APPINT is no longer needed, so the loop ends
                // at once.
                isNewVersion = releaseRead.compareTo(BASIS_VERSION[1]) > 0; 
                if (isNewVersion) break;
            }
        }
        

        log.debug("isNewVersion = " + String.valueOf(isNewVersion) + ", " + 
                   "isAPPINTInstalled = " + String.valueOf(isAPPINTInstalled) + ", " +
                   "releaseRead = " + SldUtil.asString(releaseRead));
        
        log.exiting(methodName);

        // Trace: no version gives null; a version below BASIS_VERSION[0] gives null; a version at
        // or below BASIS_VERSION[1] without APPINT gives null; every other case returns the
        // version as read.
        if (SldUtil.isEmpty(releaseRead)) {
            return null;
        } else if (releaseRead.compareTo(BASIS_VERSION[0]) < 0) {
            return null;
        } else if (!isNewVersion && !isAPPINTInstalled) {
            // older release without APPINT component: not an XI system
            return null;
        } 

        return releaseRead;
        
    }

    /** @return the CIMValueObjectWithPathList representing the list of the installed SW components. <B>must be overridden!</B> */
    protected abstract CIMValueObjectWithPathList getSWComponents(CIMInstancename bcSys) throws LcrException, CIMClientException;
    
    /**
     * read Integration Server from SLD  
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_XIIntegrationServer getXIIntegrationServer(String anXIIntegrationServerName) throws
        LcrException {
        // Looks the server up by class name and instance name; the accessor's result is cast
        // straight to the model type and returned as it is.
        SAP_XIIntegrationServerAccessor integrationServerAcc = new SAP_XIIntegrationServerAccessor(getCimClient());

        // Get SAP_XIIntegrationServer
        return (SAP_XIIntegrationServer) integrationServerAcc.
        getInstance("SAP_XIIntegrationServer", anXIIntegrationServerName);
    } // getXIIntegrationServer

    /**
     * This is the BC representation of the given BS.
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_BCSystem getBCSystem(SAP_BusinessSystem businessSystem) throws LcrException {
        // Tries two routes: through the BC client the business system views, and only when there
        // is no such client, through the business system's direct SAP_LogicalSystemViewedSystem
        // association.
        SAP_BusinessSystemAccessor businessSystemAcc = new SAP_BusinessSystemAccessor(getCimClient());
        CIMInstancepathJavacimobject[] instancePaths = null;
        SAP_BCSystem bcSystem = null;

        // get SAP_BCClient the given SAP_BusinessSystem is viewing
        SAP_BCClient bcClient = getBCClient(businessSystem);

        // get the SAP_BCSystem using a particular SAP_BCClient
        if (bcClient != null) {
            // With a BC client present, the direct association is never tried, even when this
            // lookup yields null.
            bcSystem = getBCSystem(bcClient);
        } else {
            // no BC client: look for the BC system viewed directly by the business system
            instancePaths = businessSystemAcc.associators(businessSystem,
                    "SAP_LogicalSystemViewedSystem", "SAP_BCSystem",
                    null, null, null);

            // Only the first associated system is used; any further associations are ignored.
            if ((instancePaths != null) && (instancePaths.length != 0)) {
                bcSystem = (SAP_BCSystem) instancePaths[0].getJavaCIMObject();
            }
        }

        return bcSystem;
    } // getBCSystem

    /**
     * get the HTTPServicePort the given Business System has with
     * the XI Integration Server it views.
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_HTTPServicePort getIntegrationServerHTTPServicePort(SAP_BusinessSystem
        aBusinessSystem) throws LcrException {
        // Follows SAP_ExchangeServerHTTPServicePort from the business system; returns null when
        // there is no association and otherwise the first port found.
        SAP_BusinessSystemAccessor businessSystemAcc = new SAP_BusinessSystemAccessor(getCimClient());
        CIMInstancepathJavacimobject[] instancePaths = null;
        SAP_HTTPServicePort httpServicePort = null;

        instancePaths = businessSystemAcc.associators(aBusinessSystem,
                "SAP_ExchangeServerHTTPServicePort",
                "SAP_HTTPServicePort", null, null, null);

        if ((instancePaths != null) && (instancePaths.length != 0)) {
            httpServicePort = (SAP_HTTPServicePort) instancePaths[0].getJavaCIMObject();
        }

        return httpServicePort;
    } // getIntegrationServerHTTPServicePort

    /**
     * get List of SAP_LogicalBusinessSystems with the CIM IDs 348 and 469.
     * 
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_LogicalBusinessSystem[] getLogicalBusinessSystemList()
        throws LcrException {
            
        // Enumerates every SAP_LogicalBusinessSystem in the SLD and keeps only objects whose
        // getCID() returns 348 or 469.
        JavaCIMObjectAccessor accessor = new JavaCIMObjectAccessor(getCimClient());
        CIMInstancenameJavacimobject[] allLogicalBusinessSystems = null;
        Vector logicalBusinessSystems = new Vector();

        allLogicalBusinessSystems = accessor.enumerateInstances(
                "SAP_LogicalBusinessSystem",
                false, true, null);
            
        for (int i = 0; i < allLogicalBusinessSystems.length; i++) {
            // getJavaCIMObject is called up to three times per entry; each call must yield an
            // object with the same CID for the filter to be consistent.
            if (allLogicalBusinessSystems[i].getJavaCIMObject().getCID() == 348 ||
                allLogicalBusinessSystems[i].getJavaCIMObject().getCID() == 469) {
                logicalBusinessSystems.add(allLogicalBusinessSystems[i].getJavaCIMObject());
            }
        }

        // With no match the result is an empty array, never null, so callers can loop without a
        // null check.
        if (logicalBusinessSystems.size() == 0) {
            return new SAP_LogicalBusinessSystem[0];
        } else {
            return (SAP_LogicalBusinessSystem[]) logicalBusinessSystems.toArray(new SAP_LogicalBusinessSystem[0]);
        }
    } // getLogicalBusinessSystemList

    /**
     * Get the domains from SLD.
     * 
     * @return SAP_XIDomain[] the XI domains read from SLD
     * @throws LcrException
     */
    protected SAP_XIDomain[] getXIDomainList()
        throws LcrException  {
        // Lists only direct SAP_XIDomain instances; subclasses of the domain class are left out.
        SAP_XIDomainAccessor acc = new SAP_XIDomainAccessor(getCimClient());

        return acc.enumerateSAP_XIDomainInstancesNoSubclasses(false, null);
    } // getXIDomainList

    /**
     * access the first Java CIM object associated with the given source object.
     *
     * @exception LcrException any exception containing CIMClient errors
     */
    protected JavaCIMObject getAssociatedJavaCIMObject(JavaCIMObject aSourceJavaCIMObject, 
                                                       String anAssociation,
                                                       String aTargetJavaCIMObjectName)
        throws LcrException {
        // Returns the first object reached through the named association and target class, or null
        // when there is none. Several readers use it to walk one hop of the model.
        CIMInstancepathJavacimobject[] instancePaths = null;
        JavaCIMObjectAccessor javaCIMObjectAcc = new JavaCIMObjectAccessor(getCimClient());

        JavaCIMObject javaCIMObject = null;

        instancePaths = javaCIMObjectAcc.associators(aSourceJavaCIMObject, anAssociation,
                aTargetJavaCIMObjectName, null, null, null);

        if ((instancePaths != null) && (instancePaths.length != 0)) {
            javaCIMObject = instancePaths[0].getJavaCIMObject();
        }

        return javaCIMObject;
    } // getAssociatedJavaCIMObject

    /**
     * External indirection level to dispatch the Java CIM object
     * access to the CIM communication layer.
     *
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected JavaCIMObject[] getAssociatedJavaCIMObjectList(JavaCIMObject aSourceJavaCIMObject,
        String anAssociation, String aTargetCIMClassName) throws LcrException {
        CIMInstancepathJavacimobject[] instPathArray = null;

        JavaCIMObjectAccessor javaCIMObjectAcc = new JavaCIMObjectAccessor(getCimClient());
        instPathArray = javaCIMObjectAcc.associators(aSourceJavaCIMObject, anAssociation,
                aTargetCIMClassName, null, null, null);

        // A null association result is passed on as null, while an empty result gives an empty
        // array; callers must handle both.
        if (instPathArray == null) {
            return null;
        }

        JavaCIMObject[] result = new JavaCIMObject[instPathArray.length];

        // Converts each instance path to its Java CIM object in the order the client returned
        // them.
        for (int i = 0; i < result.length; i++) {
            result[i] = instPathArray[i].getJavaCIMObject();
        }

        return result;
    } // getAssociatedJavaCIMObjectList

    /**
     * get the SAP_BCClient the given SAP_BusinessSystem is viewing
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_BCClient getBCClient(SAP_BusinessSystem businessSystem) throws LcrException {
        // Follows SAP_BusinessSystemViewedBCClient and keeps the first client found; null sends
        // getBCSystem(SAP_BusinessSystem) to its fallback route.
        SAP_BusinessSystemAccessor businessSystemAcc = new SAP_BusinessSystemAccessor(getCimClient());
        CIMInstancepathJavacimobject[] instancePaths = null;
        SAP_BCClient bcClient = null;

        instancePaths = businessSystemAcc.associators(businessSystem,
                "SAP_BusinessSystemViewedBCClient",
                "SAP_BCClient", null, null, null);

        if ((instancePaths != null) && (instancePaths.length != 0)) {
            bcClient = (SAP_BCClient) instancePaths[0].getJavaCIMObject();
        }

        return bcClient;
    } // getBCClient

    /** 
     * enumerate SLD Instances of the given class
     */
    public CIMValueNamedInstance[] getInstances(CIMClassname className) 
                                        throws CIMClientException, LcrException, XISldException {
        // Fails early with undefinedCimClient when no handle is set, rather than failing deeper
        // inside the client call.
        if (getCimClient() == null) {
            throw XISldException.undefinedCimClient(getCimClient());
        }
        // Returns every instance of the class in one call; readCentralAppServer uses this to list
        // all message servers and filter them locally.
        return (getCimClient().enumerateInstances(className, false, true, false, false, null));
    } // getInstances
    
    /**
     * get the subsytem of a given class of this domain (assumed that it exists!)
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_XISubSystem getUniqueSubsystem(SAP_XIDomain domain, CIMClassname subSysClass)
        throws LcrException {
        // Expects the domain to contain at least one subsystem of the given class. It reads only
        // the Name and Caption properties of the first match and throws LcrException when none
        // exists.
        CIMInstancename instName = domain.toCIMInstancename();
        SAP_XISubSystem result;
        try {
            CIMValueObjectWithPath[] subSysArray = getCimClient().associators(
                                        instName, CIMNames.C_SAP_XIContainedSubSystems,
                                        subSysClass, null, null, false, false, 
                                        new String[] {"Name", "Caption"});            
            // More than one match is not an error; the first one returned by the client wins.
            if ((subSysArray != null) && (subSysArray.length >= 1)){
                CIMInstance cimInst = subSysArray[0].getInstance();
                result = (SAP_XISubSystem) JavaCIMObject.fromCIMInstance(cimInst);
            } else {
                String className = subSysClass.toDisplayString();
                throw new LcrException("Could not read subsystem of class " + 
                        className + "  from SLD");
            }
 
        }
        catch(CIMClientException e) {
            // Client failures are rewrapped as LcrException so the method keeps the single
            // declared exception type.
            throw new LcrException(e);
        }
        return result;
    } //getUniqueSubsystem
    
    /**
     * access all XI sybsystems of a XI domain.
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_XISubSystem[] getXISubSystemList(SAP_XIDomain domain) throws LcrException {
        // Lists all subsystems reachable through SAP_XIContainedSubSystems; removeDomain deletes
        // each one of them.
        SAP_XIDomainAccessor domainAcc = new SAP_XIDomainAccessor(getCimClient());
        CIMInstancepathJavacimobject[] instancePaths = null;
        SAP_XISubSystem[] subSysArray = null;

        instancePaths = domainAcc.associators(domain, "SAP_XIContainedSubSystems",
                "SAP_XISubSystem", null, null, null);

        // A null association result becomes a zero-length array, so the result is never null.
        int array_length = (instancePaths == null) ? 0 : instancePaths.length;
        subSysArray = new SAP_XISubSystem[array_length];

        for (int i = 0; i < array_length; i++) {
            subSysArray[i] = (SAP_XISubSystem) instancePaths[i].getJavaCIMObject();
        }

        return subSysArray;
    } // getXISubSystemList

    /**
     * get the domain for a given XI integration server.
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_XIDomain getXIDomain(SAP_XIIntegrationServer is) throws LcrException {
        // Goes from an integration server to its domain through SAP_XIContainedIntegrationServer;
        // null when there is no association, otherwise the first domain.
        SAP_XIIntegrationServerAccessor acc = new SAP_XIIntegrationServerAccessor(getCimClient());
        CIMInstancepathJavacimobject[] instancePaths = null;
        SAP_XIDomain domain = null;

        instancePaths = acc.associators(is, "SAP_XIContainedIntegrationServer",
                "SAP_XIDomain", null, null, null);

        if ((instancePaths != null) && (instancePaths.length != 0)) {
            domain = (SAP_XIDomain) instancePaths[0].getJavaCIMObject();
        }

        return domain;
    } // getXIDomain

    /**
     * get the SAP_LogicalALESystem associated with the given BS
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_LogicalALESystem getALESystem(SAP_BusinessSystem bs) throws LcrException {
        // Follows SAP_ALESystemViewedBusinessSystem from the business system and keeps the first
        // ALE system, or null.
        SAP_LogicalALESystemAccessor acc = new SAP_LogicalALESystemAccessor(getCimClient());
        CIMInstancepathJavacimobject[] instancePaths = null;
        SAP_LogicalALESystem result = null;

        instancePaths = acc.associators(bs, "SAP_ALESystemViewedBusinessSystem",
                "SAP_LogicalALESystem", null, null, null);

        if ((instancePaths != null) && (instancePaths.length != 0)) {
            result = (SAP_LogicalALESystem) instancePaths[0].getJavaCIMObject();
        }

        return result;
    } // getALESystem

    /**
     * read the XI domain belonging to the given integration server name from the SLD.
     * @return the domain, null if it does not exist
     */
    @Override
    public SAP_XIDomain getXIDomain(String isInstName) throws SldReadFailedException {
        // Builds the domain key from the integration server name and reads it with Name and
        // CreationClassName as key properties.
        if (isInstName == null) return null;

        String[] keys = { "Name", "CreationClassName" };
        String className = "SAP_XIDomain";
        String instanceName = SldUtil.constructDomainName(isInstName);
        // The Name value is derived from the server name in the same way as instanceName above, so
        // both hold the same domain name.
        String[] values = { SldUtil.constructDomainName(isInstName), className };

        try {
            CIMInstance ci = getCimClient().getInstance(className, keys, values, false, true, true, null);
            if (ci == null) return null;

            return (SAP_XIDomain) JavaCIMObject.fromCIMInstance(ci);
        } catch (LcrException lcre) {
            log.error("Couldn't read domain " + SldUtil.constructDomainName(isInstName) + " from SLD, due to "
                    + lcre.getMessage(), lcre);
            // Statuses 6 and 11 give null, as a missing domain does; every other status becomes
            // entityNotFound. The error is logged before this check in every case.
            int statusCode = lcre.getStatusCode();
            if ((statusCode != 6) && (statusCode != 11)) {
                throw SldReadFailedException.entityNotFound(className, instanceName, lcre);
            }
            return null;
        } catch (Exception e) {
            // Exceptions of any other type are logged and wrapped without looking at their status.
            log.error("Couldn't read domain " + SldUtil.constructDomainName(isInstName) + " from SLD, due to "
                    + e.getMessage(), e);
            throw new SldReadFailedException(e);
        }
    } // getXIDomain

    /**
     * read an XI subsystem of the given class and name from the SLD.
     * @return the subsystem, null if it does not exist
     */
    @Override
    public SAP_XISubSystem getXISubSystem(String className, String instanceName) throws XISldException {
        // A null class or instance name skips the lookup and gives null without any SLD call.
        if ((className != null) && (instanceName != null)) {
            String[] keys = { "Name", "CreationClassName" };
            String[] values = { instanceName, className };

            try {
                CIMInstance ci = getCimClient().getInstance(className, keys, values, false, true, true, null);
                if (ci == null) return null;

                return (SAP_XISubSystem) JavaCIMObject.fromCIMInstance(ci);
            } catch (LcrException e) {
                int statusCode = e.getStatusCode();
                // Statuses 6 and 11 mean no subsystem and give null; other statuses raise
                // entityNotFound for this class and name.
                if ((statusCode == 6) || (statusCode == 11)) {
                    return null;
                }
                throw SldReadFailedException.entityNotFound(className, instanceName, e);
            } catch (Exception e) {
                // Exceptions that are not LcrException are logged at debug level only and then
                // wrapped in XISldException.
                log.debug("couldn't read XISubSystem " + SldUtil.asString(instanceName) + " of class "
                        + SldUtil.asString(className) + " from SLD, due to " + e.getMessage());
                throw new XISldException(e);
            }
        }
        return null;
    } // getXISubSystem

    /**
     * read the SLD instance of the given entity.
     * @return the instance, null if it does not exist
     */
    public JavaCIMObject getInstFromSld(XIEntityInSld anEntity) throws SldReadFailedException {
        // Reads an entity by its SLD class name and instance name. A null entity or either name
        // being null gives null without an SLD call; readEntity uses the result to sync the
        // entity.
        if (anEntity == null) return null;

        String className = anEntity.getSldClassName();
        String instanceName = anEntity.getSldInstanceName();

        if ((className != null) && (instanceName != null)) {
            String[] keys = { "Name", "CreationClassName" };
            String[] values = { instanceName, className };

            try {
                CIMInstance ci = getCimClient().getInstance(className, keys, values, false, true, true, null);
                if (ci == null) return null;

                return JavaCIMObject.fromCIMInstance(ci);
            } catch (LcrException e) {
                int statusCode = e.getStatusCode();
                // Statuses 6 and 11 are handled as "not registered" and give null rather than an
                // exception.
                if ((statusCode == 6) || (statusCode == 11)) {
                    return null;
                }
                throw SldReadFailedException.entityNotFound(className, instanceName, e);
            } catch (Exception e) {
                throw new SldReadFailedException(e);
            }
        }
        return null;
    } // getInstFromSld

    /**
     * get the SAP_BCSystem the given SAP_BCClient belongs to
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_BCSystem getBCSystem(SAP_BCClient bcClient) throws LcrException {
        // Follows SAP_BCSystemClient from the client to its system; null when there is no
        // association, otherwise the first system.
        SAP_BCClientAccessor bcClientAcc = new SAP_BCClientAccessor(getCimClient());
        CIMInstancepathJavacimobject[] instancePaths = null;
        SAP_BCSystem bcSystem = null;

        instancePaths = bcClientAcc.associators(bcClient, "SAP_BCSystemClient", "SAP_BCSystem",
                null, null, null);

        if ((instancePaths != null) && (instancePaths.length != 0)) {
            bcSystem = (SAP_BCSystem) instancePaths[0].getJavaCIMObject();
        }

        return bcSystem;
    } // getBCSystem

    /**
     * get the software components installed on the given BC system
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_InstalledSoftwareComponent[] getInstalledSoftwareComponentList(SAP_BCSystem bcSystem)
        throws LcrException {
        // Lists the components installed on the BC system through
        // SAP_InstalledSWComponentOnApplicationSystem.
        SAP_BCSystemAccessor bcSystemAcc = new SAP_BCSystemAccessor(getCimClient());
        CIMInstancepathJavacimobject[] instancePaths = null;

        instancePaths = bcSystemAcc.associators(bcSystem,
                "SAP_InstalledSWComponentOnApplicationSystem", "SAP_InstalledSoftwareComponent",
                null, null, null);

        // A null association result becomes a zero-length array, so the caller always gets an
        // array.
        int array_length = (instancePaths == null) ? 0 : instancePaths.length;
        SAP_InstalledSoftwareComponent[] installedSoftwareComponentArray = new SAP_InstalledSoftwareComponent[array_length];

        for (int i = 0; i < array_length; i++) {
            installedSoftwareComponentArray[i] = (SAP_InstalledSoftwareComponent) instancePaths[i].getJavaCIMObject();
        }

        return installedSoftwareComponentArray;
    } // getInstalledSoftwareComponentList

    /**
     * get the message servers of the given BC system
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_BCMessageServer[] getBCMessageServerList(SAP_BCSystem bcSystem) throws LcrException {
        // Lists the message servers of the BC system through SAP_BCSystemMessageServer, with a
        // null result turned into an empty array.
        SAP_BCSystemAccessor bcSystemAcc = new SAP_BCSystemAccessor(getCimClient());
        CIMInstancepathJavacimobject[] instancePaths = null;
        SAP_BCMessageServer[] messageServerArray = null;

        instancePaths = bcSystemAcc.associators(bcSystem, "SAP_BCSystemMessageServer",
                "SAP_BCMessageServer", null, null, null);

        int array_length = (instancePaths == null) ? 0 : instancePaths.length;
        messageServerArray = new SAP_BCMessageServer[array_length];

        for (int i = 0; i < array_length; i++) {
            messageServerArray[i] = (SAP_BCMessageServer) instancePaths[i].getJavaCIMObject();
        }

        return messageServerArray;
    } // getBCMessageServerList

    /**
     * read the central application server of the technical system via its message server
     * and set its host and system number at the technical system.
     * @return the host name of the central application server, null if it could not be found
     */
    @Override
    protected String readCentralAppServer(AbapClientSystem tecSys) throws SldReadFailedException {
        // Chain: message server host of tecSys, then the matching SAP_BCMessageServer, then its BC
        // system, then its central application server. Each missing link logs and returns null; on
        // success the host and system number are written into tecSys.
        final String methodName = "readCentralAppServerFromSld(" + SldUtil.asString(tecSys) + ")";
        log.entering(methodName);

        if (tecSys == null) {
            log.debug("tecSys == null, return null");
            log.exiting(methodName);
            return null;
        }

        String msgServerHost = tecSys.getMsgServerHost();
        // Without a message server host there is nothing to match against, so no SLD call is made.
        if (msgServerHost == null) {
            log.debug("msgServerHost == null, return null");
            log.exiting(methodName);
            return null;
        }

        SAP_BCApplicationServer appServer = null;
        try {
            // All message servers are fetched and filtered here, since the match below depends on
            // host-name normalisation done on the client side.
            CIMValueNamedInstance[] msgServers = getInstances(CIMNames.C_SAP_BCMessageServer);
            if (msgServers == null) {
                log.debug("failed to read msg servers from SLD");
                log.exiting(methodName);
                return null;
            }

            CIMInstance msgServerInst = null;
            // The host is normalised once, then compared case-insensitively with each instance's
            // HostName; the first match ends the scan.
            String hostName = SldUtil.normalizeHostname(msgServerHost);
            for (int i = 0; i < msgServers.length; i++) {
                CIMInstance inspectedInst = msgServers[i].getInstance();
                if ((inspectedInst != null)
                        && hostName.equalsIgnoreCase(inspectedInst.getPropertyByName("HostName").getValue())) {
                    msgServerInst = inspectedInst;
                    break;
                }
            }

            if (msgServerInst == null) {
                log.debug("failed to find message server in SLD; name == " + msgServerHost);
                log.exiting(methodName);
                return null;
            }

            // The message server instance is turned into a Java CIM object so that the association
            // helper can be used for each hop.
            SAP_BCSystem bcSystem = (SAP_BCSystem) getAssociatedJavaCIMObject(JavaCIMObject.fromCIMInstance(msgServerInst),
                    CIMNames.C_SAP_BCSystemMessageServer.getName(), CIMNames.C_SAP_BCSystem.getName());
            if (bcSystem == null) {
                log.debug("failed to find BC System in SLD for msg server " + msgServerHost);
                log.exiting(methodName);
                return null;
            }

            appServer = (SAP_BCApplicationServer) getAssociatedJavaCIMObject(bcSystem,
                    CIMNames.C_SAP_BCSystemCentralApplicationServer.getName(),
                    CIMNames.C_SAP_BCApplicationServer.getName());
            if (appServer == null) {
                log.debug("failed to find central app server in SLD for msg server " + msgServerHost + " and BCSystem "
                        + bcSystem.getName());
                log.exiting(methodName);
                return null;
            }
        } catch (Exception e) {
            throw new SldReadFailedException(e);
        }

        // The updates to tecSys happen only after every hop has succeeded, so a null return leaves
        // tecSys unchanged.
        String appServerHostName = appServer.getHostName();
        tecSys.setCentralAppServerHost(appServerHostName);
        tecSys.setSystemNumber(appServer.getNumber());
        log.exiting(methodName);
        return appServerHostName;
    } // readCentralAppServer

    /**
     * get the application servers of the given BC system
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_BCApplicationServer[] getBCApplicationServerList(SAP_BCSystem bcSystem) throws LcrException {
        // Lists the application servers of the BC system through SAP_BCSystemApplicationServer; a
        // null association result becomes an empty array.
        SAP_BCSystemAccessor bcSystemAcc = new SAP_BCSystemAccessor(getCimClient());
        CIMInstancepathJavacimobject[] instancePaths = null;
        SAP_BCApplicationServer[] applicationServerArray = null;

        instancePaths = bcSystemAcc.associators(bcSystem, "SAP_BCSystemApplicationServer",
                "SAP_BCApplicationServer", null, null, null);

        int array_length = (instancePaths == null) ? 0 : instancePaths.length;
        applicationServerArray = new SAP_BCApplicationServer[array_length];

        for (int i = 0; i < array_length; i++) {
            applicationServerArray[i] = (SAP_BCApplicationServer) instancePaths[i].getJavaCIMObject();
        }

        return applicationServerArray;
    } // getBCApplicationServerList


    /**
     * create an XISubSystem instance, although we do not know what type it is.
     * <br>
     * if the subsytem is an XI Adapter Framework, use addXIAdapterFramework.
     * 
     * @return the SLD SAP_XISubsystem object that can be uniquely identified in the SLD DB
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_XISubSystem addXISubSystem(JavaSubSystem subSys, SAP_XIDomain domain) throws
    LcrException, CIMClientException, XISldException {
        // Chooses the SLD class from the subsystem's application ID and writes the subsystem, plus
        // its containment in the domain when one is given. An unknown ID writes nothing and
        // returns null.
        if (subSys==null) return (null);
        String subSysId = subSys.getApplicationId();
            
        // Adapter frameworks need ports and host data, so they are handled entirely by
        // addXIAdapterFramework.
        if (XIAdapterFramework.APP_ID.equalsIgnoreCase(subSysId)) {
            return addXIAdapterFramework((XIAdapterFramework)subSys, domain);
        }
        
        final String serverId = subSys.getServerId();
        
        String name = null;
        // The SLD name combines the application ID and the server ID, so the same subsystem on
        // another server gets a separate instance.
        name = SldUtil.constructSubSystemName(subSysId, serverId);

        SAP_XISubSystem inst = null;
        Object o = null;

        if (XIIntegrationDirectory.APP_ID.equalsIgnoreCase(subSysId)) {
            inst = new SAP_XIIntegrationDirectory("SAP_XIIntegrationDirectory", name);
            inst.setCaption(asCaption("Integration Directory on " + serverId));
            if (domain != null) {
                o = new SAP_XIContainedIntegrationDirectory(domain.toCIMObjectReference(),
                                                            inst.toCIMObjectReference());
            }
        } 
        else if (XIIntegrationRepository.APP_ID.equalsIgnoreCase(subSysId)){ 

            // With central ESR enabled for the repository, registration is handed to a
            // CimClientRepository built on this proxy, and none of the code below runs.
            boolean isCentralEsrEnabled = CentralEsrUtil.isCentralEsrEnabled("REPOSITORY");
            if (isCentralEsrEnabled)
            {
                CimClientRepository multipleEsrRegistration = new CimClientRepository(this);
                return multipleEsrRegistration.addXISubSystem(subSys, domain);
            }
            inst = new SAP_XIIntegrationRepository("SAP_XIIntegrationRepository", name);
            inst.setCaption(asCaption("Integration Repository on " + serverId));
            if (domain != null) {
                o = new SAP_XIContainedIntegrationRepository(domain.toCIMObjectReference(),inst.toCIMObjectReference());
            }
        } else if (XIRuntimeManagementServer.APP_ID.equalsIgnoreCase(subSysId)) {
            inst = new SAP_XIRuntimeManagementServer("SAP_XIRuntimeManagementServer",
                    name);
            inst.setCaption(asCaption("RWB on " + serverId));
            if (domain != null) {
                o = new SAP_XIContainedRuntimeManagementServer(domain.toCIMObjectReference(),
                                                                   inst.toCIMObjectReference());
            }
        } else {
            // Nothing has been written to the SLD at this point, so an unknown ID leaves no trace.
            return null;
        }
        // Roles holds exactly one entry, the operation mode as a string; readJavaSubSystem reads
        // roles[0] back into the mode.
        inst.setRoles(new String[] { Constants.OperationModes.asString(subSys.getOperationMode()) });
            
        // The subsystem goes in before its containment association, which refers to it.
        add(inst.toCIMInstance());
        
        if (domain != null) {
            // Every branch that reaches here with a non-null domain has assigned o, so the cast
            // works on a real object.
            add(((SAP_XIContainedSubSystems) o).toCIMInstance());
        } 
        return (inst);
    } // addXISubSystem
        
    /**
     * For each software component of the repository, writes an installed component on the local
     * J2EE engine cluster and links it both to the cluster and to the component definition.
     */
    protected void addSWCs(XIIntegrationRepository aRepository)
        throws CIMClientException, LcrException, XISldException {
            
        // Throws when the local cluster is not in the SLD, before anything is written.
        SAP_J2EEEngineCluster engineCluster = getJ2EEEngineCluster();
            
        CIMInstance cie = engineCluster.toCIMInstance();

        Collection swcs = aRepository.getSWCs();

        for (Iterator it = swcs.iterator(); it.hasNext();) {
            SAP_SoftwareComponent swc = (SAP_SoftwareComponent) it.next();

            // The installed component is derived from the component and the cluster instance, so
            // each one is tied to this cluster.
            SAP_InstalledSoftwareComponent iswc = SldUtil.constructInstalledSwComp(swc, cie);

            add(iswc.toCIMInstance());

            SAP_InstalledSWComponentOnApplicationSystem iswc2appSy = new SAP_InstalledSWComponentOnApplicationSystem(iswc.toCIMObjectReference(),
                                                                                                                     engineCluster.toCIMObjectReference());
            add(iswc2appSy.toCIMInstance());

            SAP_SoftwareComponentType iswc2swc = new SAP_SoftwareComponentType(swc.toCIMObjectReference(),
                                                                                                                     iswc.toCIMObjectReference());
            add(iswc2swc.toCIMInstance());
        }
    } // addSWCs
        
    protected SAP_XIViewedXISubSystem addAssocToEngineCluster(SAP_XISubSystem subSys)
        throws LcrException, CIMClientException {
        // Builds a cluster object from the local cluster name without reading it from the SLD;
        // only its reference is used for the association.
        final String name = SystemExplorer.getJ2EEClusterEngineName();
        SAP_J2EEEngineCluster engine = new SAP_J2EEEngineCluster("SAP_J2EEEngineCluster",
                                                                 name);

        SAP_XIViewedXISubSystem subsys2engine = null;

        subsys2engine = new SAP_XIViewedXISubSystem(subSys.toCIMObjectReference(), engine.toCIMObjectReference());

        add(subsys2engine.toCIMInstance());

        return (subsys2engine);
    } // addAssocToEngineCluster

    /**
     * add a particular CIMInstance to the SLD: the instance is modified,
     * and created if it does not exist yet.
     * 
     * @param instance the instance to write
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected void add(CIMInstance instance) throws LcrException, CIMClientException {
        // The full class definition is fetched so that buildInstanceName can pick the key
        // properties out of the instance.
        CIMClass cls = 
            ClientUtil.getCIMClassComplete(getCimClient().getCIMOMHandle(), instance.getCIMClassname());

        CIMInstancename instanceName = instance.buildInstanceName(cls);
        CIMValueNamedInstance instanceValueName = CIMFactory.valueNamedInstance(instanceName,
                                                                                instance);
        try {
            // Modify comes first; only status 6 falls through to createInstance, and any other
            // status is rethrown. Calling add twice with the same keys therefore updates the
            // instance and does not raise a duplicate error.
            getCimClient().modifyInstance(instanceValueName);
        } catch (LcrException error) {
            if (error.getStatusCode() != 6)
                throw error;

            getCimClient().createInstance(instance);
        }
    } // add

    /**
     * create an XI AF Subsystem 
     * and the respective association(s) to the XI domain.
     * 
     * @return the adapter framework SAP_XISubsystem object that can be 
     * uniquely identified in the SLD DB.
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_XIAdapterFramework addXIAdapterFramework(XIAdapterFramework af, SAP_XIDomain domain)
        throws LcrException, CIMClientException, XISldException {
        
        // Writes the adapter framework, its basic HTTP service port, the link between them and,
        // with a domain, the containment. Host and ports missing from af are filled in from the
        // local dispatcher through the MBean server.
        if (af == null) return (null);
        
        final String serverId = af.getServerId();
        final String hostName = af.getHostName();
        final String httpPort = af.getHttpPort();
        final String httpsPort = af.getHttpsPort();
        
        String afSldClassName = "SAP_XIAdapterFramework";
        SAP_XIAdapterFramework inst = null;
            
        final MBeanServerProxy jmxServer = SldUtil.getMBeanServer();
        // Each value is taken from af when it is non-empty and from the dispatcher otherwise; the
        // HTTPS lookup also gets the chosen HTTP port.
        String actualHostName = SldUtil.isEmpty(hostName) ? SldUtil.getDispatcherHost(jmxServer) : hostName;
        String actualHttpPort = SldUtil.isEmpty(httpPort) ? SldUtil.getDispatcherHttpPort(jmxServer) : httpPort;
        String actualHttpsPort = SldUtil.isEmpty(httpsPort) ? SldUtil.getDispatcherHttpsPort(jmxServer,
                                                                                             actualHttpPort) : httpsPort;
        String name = null;
        String subSysId = XIAdapterFramework.APP_ID;
            
        name = SldUtil.constructSubSystemName(subSysId, serverId);
            
        inst = new SAP_XIAdapterFramework(afSldClassName, name);
        inst.setCaption(asCaption("Adapter Engine on " + serverId));
        inst.setRoles(new String[] { Constants.OperationModes.asString(af.getOperationMode()) });
            
        add(inst.toCIMInstance());
            
        // add HTTP port
        String httpUrl = "http://" + actualHostName + ":" + actualHttpPort;
        String httpsUrl = "https://" + actualHostName + ":" + actualHttpsPort;
            
        // The port is keyed by the fixed name basicURLs plus its owning class and name, so every
        // framework has exactly one such port, and writing it again updates it.
        SAP_HTTPServicePort port = new SAP_HTTPServicePort("SAP_HTTPServicePort", "basicURLs", afSldClassName, name);
        port.setCaption(asCaption("Basic URLs of Adapter Engine " + name));
        port.setURL(httpUrl);
        port.setSecureURL(httpsUrl);
            
        add(port.toCIMInstance());
            
        // The port must exist before this association, which refers to both objects.
        SAP_XIAdapterHostedHTTPServicePort af2port = new SAP_XIAdapterHostedHTTPServicePort(inst.toCIMObjectReference(),
                                                                                            port.toCIMObjectReference());
        add(af2port.toCIMInstance());
            
        // Without a domain the framework and its port are still written, only the containment
        // association is left out.
        if (domain != null) {
            SAP_XIContainedAdapter domain2inst = new SAP_XIContainedAdapter(domain.toCIMObjectReference(),
                                                                                inst.toCIMObjectReference());
                
            add(domain2inst.toCIMInstance());
        }
        return (inst);
    } // addXIAdapterFramework

    /**
     * create an XI Integration Directory 
     * and the respective association to the XI domain.
     * The name is created using the server ID.
     * 
     * @return the integration directory SAP_XISubsystem object that can be 
     * uniquely identified in the SLD DB.
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_XIIntegrationDirectory addXIIntegrationDirectory(String serverId, SAP_XIDomain domain)
        throws LcrException, CIMClientException {
        // A null domain ends the method before any SLD write and returns null.
        if (domain == null) return (null);
            
        SAP_XIIntegrationDirectory inst = null;
        String name = null;
        String caption = null;
            
        domain.getName();
            
        final String subSysId = "directory";
        // The fixed ID directory plus the server ID gives the subsystem name, so the instance is
        // unique per server.
        name = SldUtil.constructSubSystemName(subSysId, serverId);
            
        inst = new SAP_XIIntegrationDirectory("SAP_XIIntegrationDirectory", name);
        inst.setCaption(asCaption("Integration Directory on " + serverId));
            
        // The directory is written before the domain association that points to it.
        add(inst.toCIMInstance());
            
        SAP_XIContainedIntegrationDirectory domain2inst = new SAP_XIContainedIntegrationDirectory(domain.toCIMObjectReference(),
                                                                                                  inst.toCIMObjectReference());
            
        add(domain2inst.toCIMInstance());
            
        return (inst);
    } // addXIIntegrationDirectory

    /**
     * create an XI Integration Repository 
     * and the respective association to the XI domain.
     * The name is created using the server ID.
     * 
     * @return the integration repository SAP_XISubsystem object that can be 
     * uniquely identified in the SLD DB.
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_XIIntegrationRepository addXIIntegrationRepository(String serverId, SAP_XIDomain domain)
        throws LcrException, CIMClientException {
        // A null domain returns null, and nothing is written.
        if (domain == null) return (null);
            
        SAP_XIIntegrationRepository inst = null;
        String name = null;
        String caption = null;
            
        domain.getName();
            
        // Fixed ID repository combined with the server ID gives the SLD name.
        final String subSysId = "repository";
        name = SldUtil.constructSubSystemName(subSysId, serverId);
            
        inst = new SAP_XIIntegrationRepository("SAP_XIIntegrationRepository", name);
        inst.setCaption(asCaption("Integration Repository on " + serverId));
            
        add(inst.toCIMInstance());
            
        SAP_XIContainedIntegrationRepository domain2inst = new SAP_XIContainedIntegrationRepository(domain.toCIMObjectReference(),
                                                                                                    inst.toCIMObjectReference());
        add(domain2inst.toCIMInstance());
            
        return (inst);
    } // addXIIntegrationRepository
        
    /** see addXIRemoteAdminService */
    @Override
    protected SAP_XIAdapterService addXIAdapterService(SAP_XISubSystem subSystem, String adapterType, String url, String secureUrl, String protocol) throws
        XISldException {
        //name of owner
        final String nameOfOwner = subSystem.getName();
        //class of Owner and Service
        final String classOfOwner =
            subSystem.getCreationClassName();            
        //name of adapterService
        final String adminName = SldUtil.constructAdapterServiceName(adapterType, nameOfOwner);
        //init adapterService
        final SAP_XIAdapterService as =
            new SAP_XIAdapterService("SAP_XIAdapterService", adminName, classOfOwner, nameOfOwner);
        // The service is keyed by a name derived from the adapter type and owner name, together
        // with the owner's class and name, so each owner gets one service per adapter type.
        as.setAdapterType(adapterType);
        // The caption is reused below as the base of the port caption, for example "Port for "
        // followed by this one, and cut to 64 characters again.
        String caption = asCaption(adapterType + " of " + nameOfOwner);
        as.setCaption(caption);
        //init adapterService ports
        try {
            // write XIAdapterService to CIMClient
            add(as.toCIMInstance());
            //name of port
            final String portName = SldUtil.constructHttpServicePortName(adminName);
            // The port name is derived from the service name, and its owner is the service;
            // removeXIService derives the same name to delete it.
            final SAP_HTTPServicePort port =
                new SAP_HTTPServicePort("SAP_HTTPServicePort", portName, "SAP_XIAdapterService", adminName);
            //url for adapterService
            port.setURL(url);
            port.setSecureURL(secureUrl);
            port.setProtocol(protocol);
            caption = asCaption("Port for " + caption);
            port.setCaption(caption);
            
            add(port.toCIMInstance());
            
            // Both associations refer to the service and the port written just above, so those
            // writes must come first.
            final SAP_XIAdapterServiceAccessByHTTP service2port =
                new SAP_XIAdapterServiceAccessByHTTP(as.toCIMObjectReference(), port.toCIMObjectReference());
            add(service2port.toCIMInstance());
            
            final SAP_HostedXIAdapterService service2subSys =
                new SAP_HostedXIAdapterService(subSystem.toCIMObjectReference(), as.toCIMObjectReference());
            add(service2subSys.toCIMInstance());
        } catch (Exception e) {
            // Any failure, including one in the middle of the sequence, is wrapped; instances
            // already written stay in the SLD.
            throw new XISldException(e);
        }
        return (as);
    } // addXIAdapterService

    /**
     * create a new XI Integration Server using the provided name,
     * without any associations.
     * 
     * @return the XI integration server SLD object.
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_XIIntegrationServer addXIIntegrationServer(String isName)
        throws LcrException, CIMClientException {
        // A null name gives null without any SLD write.
        if (isName == null) return (null);
        
        String isCaption = asCaption("Integration Server on " + SldUtil.extractDbHost(isName));
        SAP_XIIntegrationServer is = new SAP_XIIntegrationServer("SAP_XIIntegrationServer", isName);

        is.setCaption(isCaption);

        add(is.toCIMInstance());
            
        return (is);
    } // addXIIntegrationServer
    
    protected SAP_XIIntegrationServer addXIIntegrationServer(CimClientProxy proxy, XIIntegrationServer is) throws LcrException,
                                        CIMClientException, ResourceException {
        if (is == null) return (null);
        
        // The SLD representation is taken from the given proxy and supplies the business system
        // and application system to link.
        final SldRepOfIS isRep = (SldRepOfIS) is.getSldRepresentation(proxy);
        
        final SAP_XIIntegrationServer isInSld =
                    addXIIntegrationServer(is.getSldInstanceName());
        
        // A null server result means nothing was written, so no association is tried.
        if (isInSld == null) return null;
        
        // associate it with the BS
        if (isRep == null) {
            // Without a representation the server is written without associations.
            return isInSld;
        }
        
        SAP_BusinessSystem bs = isRep.getBusinessSystem();
        
        if (bs == null) {
            return isInSld; 
        }

        // Links the business system to the server as its logical identity; readIntegrationServer
        // walks this association back to find the business system.
        final SAP_XIIntegrationServerLogicalIdentity bs2is =
            new SAP_XIIntegrationServerLogicalIdentity(bs.toCIMObjectReference(),
                                                       isInSld.toCIMObjectReference());

        add(bs2is.toCIMInstance());
        
        // associate it with its application system
        SAP_BCSystem appSys = isRep.getApplicationSystem();
        if (appSys == null) {
            return isInSld;
        }
        
        // The server reference comes first, the application system second.
        final SAP_XIViewedXISubSystem tecSys2is =
            new SAP_XIViewedXISubSystem(isInSld.toCIMObjectReference(),
                                                 appSys.toCIMObjectReference());
            
        add(tecSys2is.toCIMInstance());
        
        return isInSld;
    }

    /**
     * create a new XI Domain and associate it to the provided 
     * integration server.
     * 
     * @return the XI domain SLD object associated with
     * this integration server.
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_XIDomain addXIDomain(SAP_XIIntegrationServer is)
        throws LcrException, CIMClientException {
        // The domain name is derived from the server name, and the caption uses only its tail
        // part.
        if (is == null) return (null);
        
        final String isName = is.getName();
        // extractTail is applied twice to the server name to get the host part used in the
        // caption.
        final String isHostName = SldUtil.extractTail(SldUtil.extractTail(isName));
        String domainName = SldUtil.constructDomainName(isName);
        SAP_XIDomain domain = new SAP_XIDomain("SAP_XIDomain", domainName);
        String domainCaption = asCaption("Domain " + isHostName);

        domain.setCaption(domainCaption);

        // The domain is written before the containment association that refers to it and to the
        // server.
        add(domain.toCIMInstance());
            
        SAP_XIContainedIntegrationServer domain2is = new SAP_XIContainedIntegrationServer(domain.toCIMObjectReference(),
                                                                                          is.toCIMObjectReference());
        add(domain2is.toCIMInstance());
            
        return (domain);
    } // addXIDomain
    
    /** 
     * create a remote admin service in SLD, together with its HTTP port
     * and the associations to the port and the sub-system.
     * 
     * @return adminService added to SLD, can be used to uniquely identify it later on
     */
    @Override
    protected SAP_XIRemoteAdminService addXIRemoteAdminService(SAP_XISubSystem subSystem, String purpose, String url, String secureUrl, String protocol) throws
        XISldException {
        //name of owner
        final String nameOfOwner = subSystem.getName();
        //class of Owner and Service
        final String classOfOwner =
            subSystem.getCreationClassName();            
        //name of adminService
        final String adminName = SldUtil.constructServiceName(purpose, nameOfOwner);
        //init adminService
        final SAP_XIRemoteAdminService as =
            new SAP_XIRemoteAdminService("SAP_XIRemoteAdminService", adminName, classOfOwner, nameOfOwner);
        // Same sequence as addXIAdapterService, but the service is a remote admin service keyed by
        // purpose and owner, with Purpose set instead of AdapterType.
        as.setPurpose(purpose);
        String caption = asCaption(purpose + " of " + nameOfOwner);
        as.setCaption(caption);
        //init adminService ports
        try {
            // write XIRemoteAdminService to CIMClient
            add(as.toCIMInstance());
            //name of port
            final String portName = SldUtil.constructHttpServicePortName(adminName);
            // The port name comes from the service name, as removeXIRemoteAdminService expects
            // when it rebuilds it.
            final SAP_HTTPServicePort port =
                new SAP_HTTPServicePort("SAP_HTTPServicePort", portName, "SAP_XIRemoteAdminService", adminName);
            //url for adminService
            port.setURL(url);
            port.setSecureURL(secureUrl);
            port.setProtocol(protocol);
            caption = asCaption("Port for " + caption);
            port.setCaption(caption);
            
            add(port.toCIMInstance());
            
            final SAP_XIRemoteAdminServiceAccessByHTTP service2port =
                new SAP_XIRemoteAdminServiceAccessByHTTP(as.toCIMObjectReference(), port.toCIMObjectReference());
            add(service2port.toCIMInstance());
            
            final SAP_HostedXIRemoteAdminService service2subSys =
                new SAP_HostedXIRemoteAdminService(subSystem.toCIMObjectReference(), as.toCIMObjectReference());
            add(service2subSys.toCIMInstance());
        } catch (Exception e) {
            // Failures at any step are wrapped; instances already written stay in the SLD.
            throw new XISldException(e);
        }
        return (as);
    } // addXIRemoteAdminService
    
    /**
     * create an XI RuntimeManagementServer 
     * and the respective association to the XI domain.
     * The name is created using the server ID.
     * 
     * @return the rwb runtime managemnet server SAP_XISubsystem object that can be 
     * uniquely identified in the SLD DB.
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected SAP_XIRuntimeManagementServer addXIRuntimeManagementServer(String serverId,
                                                                         SAP_XIDomain domain)
        throws LcrException, CIMClientException {
        // A null domain returns null before any SLD write.
        if (domain == null) return (null);
        
        SAP_XIRuntimeManagementServer inst = null;
        String name = null;
        String caption = null;
        
        domain.getName();
        // The fixed ID rwb plus the server ID gives the name, and the RWB caption uses the server
        // ID.
        final String subSysId = "rwb";
        name = SldUtil.constructSubSystemName(subSysId, serverId);
        inst = new SAP_XIRuntimeManagementServer("SAP_XIRuntimeManagementServer", name);
        inst.setCaption(asCaption("RWB on " + serverId));
        add(inst.toCIMInstance());
        
        SAP_XIContainedRuntimeManagementServer domain2inst =
            new SAP_XIContainedRuntimeManagementServer(domain.toCIMObjectReference(),
                                                       inst.toCIMObjectReference());
        add(domain2inst.toCIMInstance());
        
        return (inst);
    } // addXIRuntimeManagementServer

    /**
     * remove XI domain from SLD, together with its subsystems
     * and their services and HTTPServicePorts.
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected void removeDomain(SAP_XIDomain domain)
        throws LcrException, CIMClientException, XISldException {
        // Deletes each contained subsystem together with its services and ports, then the domain
        // itself.
        if (domain == null) return;
        
        SAP_XISubSystem[] subSysArray = getXISubSystemList(domain);
            
        if (subSysArray == null) return;
            
        // Subsystems are removed one by one, each with its own batch, so a failure leaves earlier
        // ones deleted.
        for (int i = 0; i < subSysArray.length; i++) {
            removeSubSystem(subSysArray[i]);
        }
            
        // The domain is removed last; status 6 from the delete is ignored by remove.
        remove(domain.toCIMInstancename());
    } // removeDomain


    /**
     * remove XI subsytem and related instances from SLD
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected void removeSubSystem(SAP_XISubSystem subSys)
        throws LcrException, CIMClientException, XISldException {
        // Collects the subsystem's hosted services and, for adapter frameworks, its directly
        // hosted ports, then deletes ports, services and the subsystem in one batch.
        CIMInstancepathJavacimobject[] serviceArray = null;

        JavaCIMObjectAccessor javaCIMObjectAcc = new JavaCIMObjectAccessor(getCimClient());

        serviceArray = javaCIMObjectAcc.associators(subSys, "CIM_HostedService",
                "SAP_XIService", null, null, null);

        int serviceCount = 0;

        if (serviceArray != null) {
            serviceCount = serviceArray.length;
        }
            
        int directPortCount = 0;
        CIMInstancepathJavacimobject[] directPortArray = null;

        // Only adapter frameworks hold ports directly; other subsystems reach ports only through
        // their services.
        if (subSys instanceof SAP_XIAdapterFramework) {
            directPortArray = javaCIMObjectAcc.associators(subSys,
                    "SAP_XIAdapterHostedHTTPServicePort",
                    "SAP_HTTPServicePort", null, null, null);

            if (directPortArray != null) {
                directPortCount = directPortArray.length;
            }
        }
            
        // bh only holds association queries for the service ports; bhRemove is a fresh client that
        // gathers every delete so that all of them go out in one batch.
        CIMBatchHandle bh = getClearedCimBatchClient(); // to find out ports of services
        CIMBatchHandle bhRemove = new CIMBatchClient(); //to remove ports and services.

        //remove ports directly associated with subsystem (e.g. Adapter Framework's HTTP)
        for (int k = 0; k < directPortCount; k++) {
            // Direct ports are queued for deletion first.
            bhRemove.deleteInstance(directPortArray[k].getCIMInstancepath().getInstancename(), true);
        }

        //remove   ports associated via service. 
        for (int i = 0; i < serviceCount; i++) {
            // will associate to port
            bh.associators(serviceArray[i].getCIMInstancepath().getInstancename(),
                           CIMNames.C_CIM_ServiceAccessBySAP,
                CIMNames.C_SAP_HTTPServicePort, null, null, false, false, null);
            //will delete service
            bhRemove.deleteInstance(serviceArray[i].getCIMInstancepath().getInstancename(), true);
        }
            
        // The port lookups only run when there are services, since an empty batch has nothing to
        // return.
        if (serviceCount > 0) { //performe batch for all services simpultanoulsy
            CIMBatchResult br = getCimClient().performBatchOperation(bh);

            for (int i = 0; i < br.size(); i++) {
                // Result i answers the query for service i. Only the first port of each service is
                // queued for deletion.
                CIMValueObjectWithPathList assocs = (CIMValueObjectWithPathList) br.getResult(i);

                if ((assocs != null) && (assocs.size() > 0)) {
                    CIMValueObjectWithPath obj = assocs.get(0);
                    CIMInstancename inst = obj.getInstancename();
                    bhRemove.deleteInstance(inst, true);
                }
            }
        }
           
        // The subsystem is queued last, after the ports and services that refer to it.
        bhRemove.deleteInstance(subSys.toCIMInstancename(), true);
            
        CIMBatchResult br = getCimClient().performBatchOperation(bhRemove);
        // Delete results go through checkExceptions, so statuses 6 and 11 do not fail the removal.
        checkExceptions(bh, br);
    } // removeSubSystem

    /** secondary access of removeSubsystem 
     * <br>
     * There is no EntityInSld here - otherwise we would remove the whole
     * proxy just to deregister a single system */
    protected void removeSubSystemByName(String className, String instanceName)
        throws LcrException, CIMClientException, XISldException {
        // A subsystem that cannot be found gives null, so removing a missing subsystem ends
        // quietly.
        final SAP_XISubSystem subSys = getXISubSystem(className, instanceName);

        if (subSys == null) return;

        removeSubSystem(subSys);
    } // removeSubSystemByName

    /** generic secondary access of delete method */
    @Override
    protected void remove(String className, String instanceName) throws DeregistrationFailedException {
        // Builds an instance name from the usual Name and CreationClassName key pair and deletes
        // it; status 6 is ignored.
        String[] keys = { "Name", "CreationClassName" };
        String[] values = { instanceName, className };

        CIMInstancename ci = CIMFactory.instancename(className, keys, values);

        remove(ci);
    } // remove

    /** secondary access of delete method for rwb */
    protected void removeXIRemoteAdminService(String instanceName, String ownerClassName, String ownerName) throws XISldException {
        // Service keys also carry the owner's name and class, so both are needed to name the
        // service.
        String className = "SAP_XIRemoteAdminService";
        String[] keys = { "Name", "CreationClassName", "SystemName", "SystemCreationClassName" };
        String[] values = { instanceName, className, ownerName, ownerClassName };
        CIMInstancename ci = CIMFactory.instancename(className, keys, values);

        final String portName = SldUtil.constructHttpServicePortName(instanceName);
        //delete generated name
        final SAP_HTTPServicePort port = new SAP_HTTPServicePort("SAP_HTTPServicePort", portName, "SAP_XIRemoteAdminService", instanceName);
        try {
            remove(port.toCIMInstancename());
        } catch (LcrException e) {
            throw new XISldException(e);
        }
        remove(ci);
    } // removeXIRemoteAdminService
    
    // similar to removeXIRemoteAdminService, for services of any class
    protected void removeXIService(String instanceName, String className, String ownerName, String ownerClassName) throws
        LcrException, CIMClientException, XISldException {
        // Same as removeXIRemoteAdminService but for any service class; the port owner class is
        // the service class itself.
        String[] keys = { "Name", "CreationClassName", "SystemName", "SystemCreationClassName" };
        String[] values = { instanceName, className, ownerName, ownerClassName };
        CIMInstancename ci = CIMFactory.instancename(className, keys, values);

        final String portName = SldUtil.constructHttpServicePortName(instanceName);
        //delete generated name
        final SAP_HTTPServicePort port = new SAP_HTTPServicePort("SAP_HTTPServicePort", portName, className, instanceName);
        // The service is deleted first, then its port, in one call.
        remove(new CIMInstancename[] { ci, port.toCIMInstancename() });
    } // removeXIService

    /** 
     * get the application system that is associated with the XI subsystem.
     *@param subSys an object that provides access to the SLD representation of the subsystem
     * @return the CIMInstance of the application system
     * @exception LcrException any exception that is wrapped into a LcrException
     */
    protected CIMInstance getAssociatedAppSystem(XISubSystem subSys)
        throws LcrException, CIMClientException, XISldException {
            // Looks up the subsystem by its SLD names, then follows SAP_XIViewedXISubSystem to an
            // application system and returns the first one's instance, or null.
            CIMInstance j2eeEngine = null;
            
            String className = subSys.getSldClassName();
            String instanceName = subSys.getSldInstanceName();
            
            // Both SLD names are required; either one being null is rejected as an invalid
            // argument.
            if ((className == null)|(instanceName == null)) {
                throw XISldException.invalidArgument("SLD class or instance name", null);
            }
            
            SAP_XISubSystem sldSubSys = getXISubSystem(className, instanceName);
            // A subsystem missing from the SLD gives null, not an error.
            if (sldSubSys == null) return j2eeEngine;

            CIMValueObjectWithPath[] appSystems =
                           getCimClient().associators(sldSubSys.toCIMInstancename(),
                                                      CIMNames.C_SAP_XIViewedXISubSystem,
                                                      CIMNames.C_SAP_ApplicationSystem,
                                                      null, null, false, false, null);
            if ((appSystems != null) && (appSystems.length >= 1) && (appSystems[0] != null)){
                j2eeEngine = appSystems[0].getInstance();
            } else {
                return null;
            }
            return j2eeEngine;
        } //getAssociatedAppSystem

    /**
     * remove the installed software components of runtime type XI-CONT
     * from the J2EE engine cluster.
     */
    @Override
    protected void removeSWCs(XIIntegrationRepository aRepository) throws XISldException {
        // Deletes from the local cluster the installed components whose component definition has
        // RuntimeType XI-CONT, using one batch to look up definitions and a second batch to
        // delete.
        try {
            final SAP_J2EEEngineCluster engine = getJ2EEEngineCluster();
            final CIMBatchHandle bh = getClearedCimBatchClient();
            // Lists the installed components on the cluster, which are the candidates for
            // deletion.
            CIMValueObjectWithPath[] swComps =
                getCimClient().associators(
                    engine.toCIMInstancename(),
                    CIMNames.C_SAP_InstalledSWComponentOnApplicationSystem,
                    CIMNames.C_SAP_InstalledSoftwareComponent,
                    null,
                    null,
                    false,
                    false,
                    null);

            if (swComps == null) return;

            // The batch comes already cleared from getClearedCimBatchClient and is cleared again
            // before the lookups are queued.
            bh.clear();
            for (int i = 0; i < swComps.length; i++) {
                if (swComps[i] != null) {
                    // Only the Name, Version and RuntimeType properties of each linked component
                    // definition are requested, since only RuntimeType is checked.
                    bh.associators(
                        swComps[i].getInstancename(),
                        CIMNames.C_SAP_SoftwareComponentType,
                        CIMNames.C_SAP_SoftwareComponent,
                        null,
                        null,
                        false,
                        false,
                        new String[] { "Name", "Version", "RuntimeType" });
                }
            }

            CIMBatchResult br = getCimClient().performBatchOperation(bh);

            // The same batch object is reused for the deletes once the lookup results are in hand.
            bh.clear();
            if (br == null) return;
            for (int i = 0; i < br.size(); i++) {
                CIMValueObjectWithPathList assocs = (CIMValueObjectWithPathList) br.getResult(i);
                if ((assocs != null) && (assocs.size() > 0)) {
                    CIMValueObjectWithPath obj = assocs.get(0);
                    if (obj != null) {
                        CIMInstance inst = obj.getInstance();
                        String runtimeType = inst.getPropertyValue("RuntimeType");
                        // The first linked definition decides; only XI-CONT, in any case, marks
                        // the installed component for deletion.
                        if ("XI-CONT".equalsIgnoreCase(runtimeType)) {
                            bh.deleteInstance(swComps[i].getInstancename(), true);
                        }
                    }
                }
            }

            // The delete batch result is not checked here.
            br = getCimClient().performBatchOperation(bh);
        } catch (Exception e) {
            throw new XISldException(e);
        }
    }
    
    
    /**
     * Deletes one instance; status 6 counts as success, any other failure becomes
     * DeregistrationFailedException.
     */
    protected void remove(CIMInstancename ci) throws DeregistrationFailedException {
        try {
            getCimClient().deleteInstance(ci, true);
        } catch (LcrException e) {
            if (e.getStatusCode() != 6)
                throw new DeregistrationFailedException(e);
        } catch (CIMClientException e) {
            throw new DeregistrationFailedException(e);
        }
    }
    
    protected void remove(JavaCIMObject[] coArray) throws LcrException, CIMClientException, XISldException {
        try {
            // The try covers the whole loop, so the first exception ends it: status 6 returns
            // quietly, any other LcrException is rethrown.
            for (int i = 0; i < coArray.length; i++) {
                getCimClient().deleteInstance((coArray[i]).toCIMInstancename(), true);
            }
        } catch (LcrException e) {
            if (e.getStatusCode() != 6)
                throw e;
        }
    }
    
    protected void remove(CIMInstancename[] ciArray) throws LcrException, CIMClientException, XISldException {
        try {
            // As with the object array: one try around the loop, so the first failure ends it, and
            // status 6 returns without an error.
            for (int i = 0; i < ciArray.length; i++) {
                getCimClient().deleteInstance(ciArray[i], true);
            }
        } catch (LcrException e) {
            if (e.getStatusCode() != 6)
                throw e;
        }
    }


    /** 
     * access CIM client.
     */
    protected CIMClientHandle getCimClient() {
        return cimClient;
    } // getCimClient

    public boolean pingCimClient() throws CIMClientException {
        // Pinging is only possible when the handle is a CIMClient; for other handle types the
        // method returns false without a call.
        if (cimClient != null && cimClient instanceof CIMClient) {
            ((CIMClient)cimClient).ping();
            return true;
        }
        return false; 
    }
        
    protected CIMOMHandle getCimomClient() {
        // Gives the CIMOM handle of the current client, or null before a client is set.
        if (this.cimClient == null)
            return null;
        return cimClient.getCIMOMHandle();
    }

    protected CIMBatchClient getClearedCimBatchClient() {
        // Every call returns the same cleared instance, so a batch under construction is lost if
        // this is called again before it runs.
        if (this.batchClient == null)
            this.batchClient = new CIMBatchClient();
        this.batchClient.clear();
        return batchClient;
    }
    
    /** 
     * @param handle the cim client to use
     */
    protected void setCimClient(CIMClientHandle handle) {
        // Replaces the handle used by all later SLD calls; the old one is not disconnected here.
        this.cimClient = handle;
    } //setCimClient
    
    /**
     * create all clients necessary to access sld, i.e cimClient
     */
    protected void createAccessClients(SystemLandscapeDirectory sld, XISubSystem actor)
        throws ResourceException {
        // Builds the CIM client for the SLD from the actor's service user. HTTPS or HTTP is chosen
        // per connection settings for the actor's instance name, and a missing port for the chosen
        // protocol raises ResourceException.
        final String methodName = "createAccessClients(...)"; 
        log.entering(methodName);
            
        CIMOMClient client;
            
        try {
            boolean isHttpsRequired = false;
            String instName = actor.getSldInstanceName();
            // Without an SLD instance name, plain HTTP is used.
            if (instName != null) {
                isHttpsRequired = ConnectUtil.useSecureConnection(instName, "sld", ""); 
            }
                
            // The password never goes into the trace; only "null" or "***" is written.
            StringBuffer traceMsg = new StringBuffer("trying to create CIM Client: ")
                .append("SLD host = ").append(SldUtil.asString(sld.getHostName()))
                .append("SLD HTTP port = ").append(SldUtil.asString(sld.getHttpPort()))
                .append("SLD HTTPS port = ").append(SldUtil.asString(sld.getHttpsPort()))
                .append("SLD user = ").append(SldUtil.asString(actor.getUserIdOfServiceUser())) 
                .append("SLD password = ").append(actor.getPasswordOfServiceUser() == null ? "null" : "***")
                .append("HTTPS required = ").append(String.valueOf(isHttpsRequired));
            log.debug(traceMsg.toString());
                
            ClientFactory factory = ClientFactory.newInstance();
                
            // Each protocol needs its own port in the SLD settings; the other port is not used as
            // a fallback.
            if (isHttpsRequired) {
                if (sld.getHttpsPort() == null) {
                    log.error("No HTTPS port for SLD defined in Exchange Profile");
                    throw new ResourceException(SldUtil.getMsg("cantAccessSldNoAddress", "https port"));
                }
                    
                // The port string is turned into an Integer for the URL.
                client =
                    factory.createClient(ClientFactory.newSAPHttpsURL(sld.getHostName(), new Integer(sld.getHttpsPort())), actor.getUserIdOfServiceUser(),
                                         actor.getPasswordOfServiceUser());
            } else {
                if (sld.getHttpPort() == null) {
                    log.error("No HTTP port for SLD defined in Exchange Profile");
                    throw new ResourceException(SldUtil.getMsg("cantAccessSldNoAddress", "http port"));
                }

                client =
                    factory.createClient(ClientFactory.newSAPHttpURL(sld.getHostName(), new Integer(sld.getHttpPort())), actor.getUserIdOfServiceUser(),
                                         actor.getPasswordOfServiceUser());
            }
                
            // The created client is wrapped in a CIMClient and installed as the handle for all
            // later calls.
            setCimClient(new CIMClient(client));
        } catch (CIMClientException e) {
            // cant create client
            log.warning("Exception caught when trying to create CIM Client.", e);
                
            log.exiting(methodName);
            throw new ResourceException(e);
        }
        log.debug("CIM client created");
        log.exiting(methodName);
    } // createAccessClients
        
    /**
     * create an CIM accessor using a system landscape representation
     */
    protected void actFor(XISubSystem subSys) throws ResourceException {
        // Both the subsystem and its SLD must be present; each missing one raises
        // ResourceException with its own message.
        SystemLandscapeDirectory sld = null;

        // If the subsystem is provided, try to find the sld there.    
        if (subSys != null) {
            sld = subSys.getSystemLandscapeDirectory();

            if (sld == null) {
                // we are unable to run without sld
                throw new ResourceException(SldUtil.getMsg("cantAccessSldNoAddress", "SLD=null"));
            }

            createAccessClients(sld, subSys);
        } else {
            //subSystem not provided
            BabelMessage messageText = SldUtil.getMsg("cantAccessSldNoLogin", "subSys=null");
            throw new ResourceException(messageText);
        }
    } // actFor
    
    /**
     * Reads the local J2EE engine cluster by its name and fails with entityNotFound when it is
     * missing, so callers never get null.
     */
    private SAP_J2EEEngineCluster getJ2EEEngineCluster() throws LcrException,
    SldReadFailedException {
        final String CIM_CLASS_NAME = "SAP_J2EEEngineCluster";

        final String clusterName = SystemExplorer.getJ2EEClusterEngineName();
        final SAP_J2EEEngineClusterAccessor sap_ClusterAccessor = new SAP_J2EEEngineClusterAccessor(getCimClient());
        final SAP_J2EEEngineCluster engineFromSld = sap_ClusterAccessor.getInstance(CIM_CLASS_NAME, clusterName);
        if (engineFromSld == null) {
            throw SldReadFailedException.entityNotFound(CIM_CLASS_NAME, clusterName);
        }
        return engineFromSld;
    } // getJ2EEEngineCluster
    
    @Override
    protected void disconnectFromSld() {
        // Disconnects only when a client was set; the field keeps its value afterwards.
        if (getCimClient() != null) {
            getCimClient().disconnect();
        }
    }   
    
    /**
     * Retries the domain lookup with an integration server name built from the message server host
     * and the system number in AIIProperties. The name override is always undone in the finally
     * block.
     */
    private SAP_XIDomain tryOldNamingScheme(JavaSubSystem aSubSystem)
         throws ResourceException, LcrException, CIMClientException {
        
          // build the integration server name from message server host and system number
          XIIntegrationServer is = aSubSystem.getIntegrationServer();
          // The fallback only applies when no name override is already set.
          if ((is != null) && (is.getOverriddenSldName() == null)) {
              SAP_XIDomain domainInSld = null;
              String sysNoFromAiiProperties;
              try {
                  AbapClientSystem tecSys = (AbapClientSystem) is.getTechnicalHost();
                  if ((tecSys == null) || (SldUtil.isEmpty(tecSys.getMsgServerHost()))) {
                      return null; 
                  }

                  // The application ID maps to a connection ID, which forms the property key
                  // prefix, for example com.sap.aii.connect. followed by that ID, then .r3.sysnr.
                  String epId = ApplicationIdMapping.instance().getIdForEPConnections(is.getApplicationId());
                  
                  final AIIProperties props = AIIProperties.getInstance();
                  final String prefix = "com.sap.aii.connect." + epId;
                  sysNoFromAiiProperties = props.getProperty(prefix + ".r3.sysnr");

                  // The domain representation below is read while this override is in place, so
                  // the lookup uses the rebuilt server name.
                  is.setOverriddenSldName(SldUtil.constructISName(tecSys.getMsgServerHost(), sysNoFromAiiProperties));

                  SldRepresentation domainRep = aSubSystem.getDomain().getSldRepresentation(this);
                  domainInSld = (SAP_XIDomain) domainRep.getCimObject();
              } finally {
                  is.setOverriddenSldName(null);
              }
              return domainInSld; 
         }
         return null;
     } //tryOldNamingScheme

     /**
      * Writes the subsystem after its default admin services are set up, records the result in its
      * representation and tries to link it to the local engine cluster.
      */
     public SAP_XISubSystem addSubSystemToSLD(JavaSubSystem aSubSystem, SAP_XIDomain domainInSld) throws 
     RegistrationFailedException {
         SAP_XISubSystem inst = null;
         try {
             aSubSystem.addDefaultAdminServices();
             inst = addXISubSystem(aSubSystem, domainInSld);
             // The CIM object is stored even when it is null, and registered is true only when a
             // subsystem was written.
             aSubSystem.getSldRepObject().setCimObject(inst);
             aSubSystem.getSldRepObject().setRegistered(inst != null);
                              
             if (inst != null) {
                 try {
                     // A failing cluster association does not fail the registration; it only sets
                     // the status noap.
                     SAP_XIViewedXISubSystem assoc = addAssocToEngineCluster(inst);
                     if (assoc == null) {
                         aSubSystem.getSldRepObject().getRegistrationStatus().setStatus(
                             "noap");
                     }
                 } catch (Exception e) {
                     log.debug("Could not create association to app system for " + SldUtil.asString(
                             aSubSystem.getSldInstanceName()));
                     aSubSystem.getSldRepObject().getRegistrationStatus().setStatus(
                             "noap");
                 }
             }
             
             return inst;
         } catch (Exception e) {
             // Any other failure becomes RegistrationFailedException, without the noap status.
             throw new RegistrationFailedException(e);
         }
    } // addSubSystemToSLD
     
    @Override
    public Collection testAddSWCs(int count) throws LcrException, CIMClientException {
        
        // Writes the generated test components; with count 2 the range 0 to 2 gives three
        // components.
        Collection swcs = testCreateXISWCs(0, count);

        for (Iterator it = swcs.iterator(); it.hasNext();) {
            SAP_SoftwareComponent swc = (SAP_SoftwareComponent) it.next();
            add(swc.toCIMInstance());
        }
        
        return swcs;
    } // testAddSWCs
    
    @Override
    public Collection testCreateXISWCs(int from, int to) {

        // The loop includes both ends, so from 0 to 3 builds four components named test_swc_0 to
        // test_swc_3.
        Collection result = new ArrayList(to - from);
        String vendor = "test.vendor.example";
        String version = "6.40";
        
        for (int i = from; i <= to; i++) {
            String iAsString = String.valueOf(i);
            String elemTypeId = "test_ppms_" + iAsString;
            String name = "test_swc_" + iAsString;
            SAP_SoftwareComponent swc = new SAP_SoftwareComponent(elemTypeId, name, vendor, version);
            // All test components get runtime type XI-CONT, which is the type removeSWCs deletes.
            swc.setRuntimeType("XI-CONT");
            swc.setCaption(asCaption("TESTSOFTWARE " + name));
            
            result.add(swc);
        }
        
        return result;
    }

    @Override
    protected void removeIntegrationRepository(XIIntegrationRepository aRepository)
        throws DeregistrationFailedException {
        if (aRepository == null) return;        
        // The repository's components are removed before the repository subsystem itself.
        aRepository.removeSWCsFromSld(this);
        removeJavaSubSystem(aRepository);
    }
    
    @Override
    protected void removeIntegrationServer(XIIntegrationServer is)
    throws DeregistrationFailedException {
    if (is == null) return;
    // Removing the server means removing its domain with all contained subsystems.
    removeDomain(is.getDomain());
} // removeIntegrationServer

@Override
protected void removeService(XIService aService) throws DeregistrationFailedException {
    if (aService == null) return;
    try {
        // The owner's SLD names form part of the service key, so the owner must be set on the
        // service.
        removeXIService(aService.getSldInstanceName(),
                                   aService.getSldClassName(), 
                                   aService.getOwner().getSldInstanceName(),
                                   aService.getOwner().getSldClassName());
    } catch (Exception e) {
        throw new DeregistrationFailedException(e);
    }
} // removeService

@Override
protected void removeJavaSubSystem(JavaSubSystem aSubSystem)
    throws DeregistrationFailedException {
    // A null subsystem, or one without SLD names, is ignored.
    if (aSubSystem == null) return;    
    String className = aSubSystem.getSldClassName();
    String instanceName = aSubSystem.getSldInstanceName();
    
    if ((className != null) && (instanceName != null)) {
        //remove instances which have the same name 
        try {
            CIMClientHandle cim = getCimClient();
            // Every instance of the class whose Name denotesSame the subsystem's name is removed,
            // each one together with its services and ports.
            CIMInstancename[] peers = cim.enumerateInstanceNames(className);
            if (peers != null) {
                for (int i = 0; i < peers.length; i++) {
                    String peerName = CIMUtil.getKeyValueByName(peers[i], "Name").getValue();
                    if (SldUtil.denotesSame(peerName, instanceName)) {
                         removeSubSystemByName(className, peerName);
                    }
                }
            }
        } catch (Exception e) {
            throw new DeregistrationFailedException(e);
        }
    }
} // removeJavaSubSystem

@Override
protected void removeDomain(XIDomain aDomain) throws DeregistrationFailedException {
    if (aDomain == null) return;
    try {
        // The domain is looked up by its SLD names first; a domain that is missing gives null, and
        // removeDomain then returns.
        SAP_XIDomain domain = (SAP_XIDomain) getInstFromSld(aDomain);        
        removeDomain(domain);
    } catch (Exception e) {
        throw new DeregistrationFailedException(e);
    }
} // removeDomain

@Override
protected void addJavaSubSystem(JavaSubSystem aSubSystem)
    throws RegistrationFailedException {      
    // A null subsystem is rejected with couldNotAdd.
    if (aSubSystem == null) throw RegistrationFailedException.couldNotAdd(null);
    try {    
        XIDomain domain = aSubSystem.getDomain();
        SAP_XIDomain domainInSld = null;
        // For any operation mode other than 's', a domain must be found or created; with 's',
        // domainInSld stays null and no containment is written.
        if (aSubSystem.getOperationMode() != 's') {
            SldRepresentation domainRep = domain.getSldRepresentation(this);
            domainInSld = (SAP_XIDomain) domainRep.getCimObject();
            
            if (domainInSld == null) {
                
                //try old naming scheme; failures are not critical
                try {
                    // Failures of the fallback lookup are only logged, and the domain is then
                    // created instead.
                    domainInSld = tryOldNamingScheme(aSubSystem);
                } catch (Exception e) {
                    log.warning("Could not create fallback integration server name", e);
                }
                
                if (domainInSld == null) {
                    // addDomain writes the integration server and its domain; the representation's
                    // CIM object is then read again.
                    addDomain(domain);
                    domainInSld = (SAP_XIDomain) domainRep.getCimObject();
                }
            }
            
            // Still no domain at this point means registration cannot go on.
            if (domainInSld == null) {
                throw RegistrationFailedException.createForXIEntity(
                                                   SldUtil.asString(aSubSystem.getSldClassName()),
                                                   SldUtil.asString(aSubSystem.getSldInstanceName()));
            }
            
        }

        // The subsystem is written first, since services are hosted on it.
        SAP_XISubSystem subSys = addSubSystemToSLD(aSubSystem, domainInSld);
        
        Collection requiredServices = aSubSystem.getAllRequiredServices();
        Collection servicesInSLD = aSubSystem.getAllServices();
        Iterator servicesInSLDIterator = servicesInSLD.iterator();
        
        // Services that are both required and in the SLD are written again, since add updates them
        // in place; those not required are removed.
        while (servicesInSLDIterator.hasNext()){
            XIService serviceInSLD = (XIService) servicesInSLDIterator.next();
            if (requiredServices.contains(serviceInSLD)){
                serviceInSLD.addToSld(this, subSys);
            } else {
                serviceInSLD.removeFromSld(this);
            }
        }

        Iterator requiredServicesIterator = requiredServices.iterator();
        // Required services not yet in the SLD are added; matching uses the equality used by
        // contains.
        while (requiredServicesIterator.hasNext()){
            XIService requiredService = (XIService) requiredServicesIterator.next();
            if (!servicesInSLD.contains(requiredService)) {
                requiredService.addToSld(this, subSys);
            }
        }
        
    } catch (RegistrationFailedException e) {
        // Rethrown as it is, so it is not wrapped a second time by the catch below.
        throw e;
    } catch (Exception e) {
        throw new RegistrationFailedException(e);
    }
} // addJavaSubSystem

@Override
protected void addDomain(XIDomain aDomain) throws RegistrationFailedException {
    if (aDomain == null) throw RegistrationFailedException.couldNotAdd(null);

    // A domain is registered by registering its integration server, which also creates the domain.
    addIntegrationServer(aDomain.getIntegrationServer());
} // addDomain

@Override
protected void addIntegrationServer(XIIntegrationServer is)
                    throws RegistrationFailedException {
    // Writes the server with its associations, then the domain, then stores both results in the
    // entities' representations with a status.
    if (is == null) throw RegistrationFailedException.couldNotAdd(null);
    
    try {
        final SAP_XIIntegrationServer isInSld =
            addXIIntegrationServer(this, is);

        // addXIDomain gives null when the server was not written, which leads to the part and none
        // statuses below.
        final SAP_XIDomain domainInSld = addXIDomain(isInSld);        
        
        XIDomain domain = is.getDomain();
        // A server without a domain object gets a new one bound to it, so the domain result has a
        // place to be stored.
        if (domain == null) {
            domain = new XIDomain(is);
            domain.setIntegrationServer(is);
        }
        domain.getSldRepObject().setCimObject(domainInSld);
        
        is.getSldRepObject().setCimObject(isInSld);
        // all and all when the domain exists; otherwise part for the server and none for the
        // domain.
        if (domainInSld != null) {
            is.getSldRepObject().setStatus("all");
            domain.getSldRepObject().setStatus("all");
        } else {
            is.getSldRepObject().setStatus("part");
            domain.getSldRepObject().setStatus("none");
        }
        
    } catch (CIMClientException e) {
        throw RegistrationFailedException.couldNotAdd(is, e);
    } catch (ResourceException e) {
        throw RegistrationFailedException.couldNotAdd(is, e);
    } catch (LcrException e) {
        throw RegistrationFailedException.couldNotAdd(is, e);
    }
} // addIntegrationServer

/**
 * Stores the CIM object, marks the entity registered only when it is not null, and sets sync
 * status 1.
 */
protected SldRepresentation syncEntityFromSld(XIEntityInSld anEntity, JavaCIMObject cimObj) {
    SldRepresentation rep = anEntity.getSldRepObject();
    rep.setCimObject(cimObj);
    rep.setRegistered(cimObj != null);
    anEntity.setSyncStatus(1);
    return rep; 
} //syncEntityFromSld(XIEntityInSld , JavaCIMObject) 

/**
 * The map is keyed by SLD instance name; a missing key gives null, which marks the entity as not
 * registered.
 */
protected SldRepresentation syncEntityFromSld(XIEntityInSld anEntity,  Map instMap) throws ResourceException {
    // get CIM object if it exists ...       
    JavaCIMObject cimObj = (JavaCIMObject)instMap.get(anEntity.getSldInstanceName());
    return syncEntityFromSld(anEntity, cimObj); 
} //syncEntityFromSld(XIEntityInSld , Map) 

/** synchronize the services that are read from the SLD with the ones in anEntity. */
protected void syncContainedInstancesOfEntity(XIEntityInSld anEntity) throws ResourceException {        
    
    // Matches the contained instances against those read from the SLD. Matched entries are removed
    // from the map, so what is left exists only in the SLD and gets new entities.
    Map instsInSld = anEntity.getContainedInstsFromSld(this);
    Collection ci = anEntity.getContainedInsts();
    if (ci != null) {
        Iterator it = ci.iterator();
        while(it.hasNext()) {
            final XIEntityInSld containedInst = (XIEntityInSld) it.next();
            syncEntityFromSld(containedInst, instsInSld);
            // Removal only affects the map returned by getContainedInstsFromSld.
            instsInSld.remove(containedInst.getSldInstanceName());
        }
    } 
    
    // the remaining instances exist only in the SLD:
    // we create them and just sync with them
    
    Iterator it = instsInSld.values().iterator();
    while(it.hasNext()) {
        JavaCIMObject cimObject = (JavaCIMObject) it.next();
        // Each SLD-only instance gets a new contained entity that is synced at once.
        XIEntityInSld inst = anEntity.createContainedInst(cimObject);
        syncEntityFromSld(inst, cimObject);
    }
    // Status 2 is set once every contained instance is handled.
    anEntity.setSyncStatus(2);
} //syncContainedInstancesOfEntity

    
protected SldRepresentation syncEntityFromSld(XIEntityInSld anEntity) throws XISldException {
    final String methodName = "syncEntityFromSld()";
    log.entering(methodName);
    
    // A null entity is rejected before any SLD access.
    if (anEntity == null) {
        throw SldReadFailedException.invalidArgument("anEntity", null);
    }
        
    SldRepresentation result = null;
    
    try {
        // the caches are flushed
        anEntity.invalidateSldRep();
        result = readEntity(anEntity);                        
    } catch (final Exception e) {
        final String name = SldUtil.asString(anEntity.getSldInstanceName());
        log.warning("Exception during reading of " + name + " from SLD.", e);
        // Every failure is logged with the entity name and wrapped.
        throw new SldReadFailedException(e);
    }
    log.exiting(methodName);
    return result;
} // syncEntityFromSld

@Override
protected SldRepresentation readEntity(XIEntityInSld anEntity)
                                throws SldReadFailedException {
    // The entity decides how to apply the result through syncFromSld, including a null result.
    final JavaCIMObject cimObject = getInstFromSld(anEntity);        
    return anEntity.syncFromSld(this, cimObject);
} // readEntity

@Override
protected SldRepresentation readIntegrationServer(XIIntegrationServer is)
    throws SldReadFailedException {
    // A null server is rejected as an invalid argument.
    if (is == null) throw new SldReadFailedException(
            XISldException.invalidArgument("is", "null"));
    
    final SldRepOfIS rep = (SldRepOfIS) is.getSldRepObject();
    
    try {
        final SAP_XIIntegrationServer xis =
            (SAP_XIIntegrationServer) getXISubSystem(is.getSldClassName(), is.getSldInstanceName());
        
        // The representation is updated before any early return, so a missing server shows up as
        // not registered.
        rep.setCimObject(xis);
        rep.setRegistered(xis != null);
        if (xis == null) {
            return rep;
        }
        
        // The business system is found through SAP_XIIntegrationServerLogicalIdentity, which
        // addXIIntegrationServer writes.
        SAP_BusinessSystem bs =
            (SAP_BusinessSystem) getAssociatedJavaCIMObject(xis, "SAP_XIIntegrationServerLogicalIdentity", "SAP_BusinessSystem");
        if (bs == null) {
            return rep;
        }               
                
        // Without a host name the business system is not explored, and the representation returns
        // as it is.
        if (is.getHostName() == null) {
            return rep;
        }        
            
        // Explores the business system into the representation and then syncs the server's
        // business system information.
        is.exploreBusinessSystem(this, bs, rep);
        
        is.syncBSInfo(this);                        
        
    } catch (LcrException e) {
        throw new SldReadFailedException(e);
    } catch (Exception e) {
        throw new SldReadFailedException(e);
    }        

    return rep;
} // readIntegrationServer

@Override
protected SldRepresentation readAdapter(XIAdapter anAdapter) throws SldReadFailedException{
    // A null adapter is rejected; otherwise it is read as a Java subsystem first.
    if (anAdapter == null) throw new SldReadFailedException(
            XISldException.invalidArgument("anAdapter", "null"));            
    SldRepresentation rep = readJavaSubSystem(anAdapter);
    
    if (rep.getCimObject() != null) {
        SAP_HTTPServicePort basicPort = null;
        try {
            // The basic port is the one linked by SAP_XIAdapterHostedHTTPServicePort, as written
            // by addXIAdapterFramework.
            basicPort = (SAP_HTTPServicePort) getAssociatedJavaCIMObject(rep.getCimObject(), 
                    "SAP_XIAdapterHostedHTTPServicePort", "SAP_HTTPServicePort");
        } catch (LcrException e) {
            throw new SldReadFailedException(e);
        }
        if (basicPort != null) {
            final String httpUrl = basicPort.getURL();
            final String httpsUrl = basicPort.getSecureURL();
            final TechnicalSystem hostSys = anAdapter.provideTechnicalHost();
            
            try {
                // Invalid URLs in the SLD are only logged; the representation is still returned.
                SldUtil.setHostAndPorts(hostSys, httpUrl, httpsUrl);
            } catch (MalformedURLException e) {
                log.error(
                 "SLD does not contain valid URLs for " 
                + anAdapter.getSldInstanceName(), e);
            }
        }
    }
    return rep;
} // readAdapter


@Override
protected SldRepresentation readJavaSubSystem(JavaSubSystem aJavaSubSystem)
    throws SldReadFailedException {
    // A null subsystem is rejected as an invalid argument.
    if (aJavaSubSystem == null) throw new SldReadFailedException(
            XISldException.invalidArgument("aJavaSubSystem", "null"));
    
    SldRepresentation rep = aJavaSubSystem.getSldRepObject();
    
    // An acting subsystem reads itself by its SLD names; any other one is found as the unique
    // subsystem of its class in its domain.
    if (aJavaSubSystem.isActing()) {
        rep = readEntity(aJavaSubSystem);
    } else {
        XIDomain dom = aJavaSubSystem.getDomain();
        if (dom != null) {
            try {
                SldRepresentation domainRep = dom.getSldRepresentation(this);                
                //the domain may be null here; this is not critical
                SAP_XIDomain cimDomain = (SAP_XIDomain) domainRep.getCimObject();
                
                if (cimDomain == null) {
                    log.warning("No domain defined for " 
                        + SldUtil.asString(aJavaSubSystem.getSldInstanceName()),
                        new ResourceException(SldUtil.getMsg("noSyncNull", "SAP_XIDomain")));
                }
                // Looks up the first subsystem of this class in the domain and syncs the entity
                // with it.
                final JavaCIMObject thisEntityInSld =
                    getUniqueSubsystem(cimDomain, aJavaSubSystem.getCIMClassname());
                
                aJavaSubSystem.syncFromSld(this, thisEntityInSld);
            } catch (Exception ignore) {
                log.warning("Domain in SLD could not be determined for " 
                    + SldUtil.asString(aJavaSubSystem.getSldInstanceName()), ignore);
            }
        }
    }
    
    // Operation mode and technical system are updated only when a CIM object is present.
    if ((rep != null) && (rep.getCimObject() != null))
    {
        // syncs only if necessary
        aJavaSubSystem.syncTecSysIfNecessary(this);
        
        final SAP_XISubSystem subSys = (SAP_XISubSystem) rep.getCimObject();
        String[] roles = subSys.getRoles(); 
        // A missing or empty first role sets mode 'd'; otherwise roles[0] is turned back into the
        // mode character.
        if ((roles == null) || (roles.length < 1) || SldUtil.isEmpty(roles[0])) {
            // no role set: use the default operation mode
            aJavaSubSystem.setOperationMode('d');
        } else {
            aJavaSubSystem.setOperationMode(Constants.OperationModes.asChar(roles[0]));
        }
    }
    return rep;
} // readJavaSubSystem

@Override
protected SldRepresentation readJavaProxy(JavaProxyRuntime aJavaProxyRuntime) throws SldReadFailedException {
    // Finds the business system with role "Application System" linked to the local cluster and
    // syncs the proxy runtime with it and with the cluster.
    if (aJavaProxyRuntime == null) throw new SldReadFailedException(
            XISldException.invalidArgument("aJavaProxyRuntime", "null"));

    final XIDomain domain = aJavaProxyRuntime.getDomain();
    final XIIntegrationServer is = domain.getIntegrationServer();
    
    // read host and port information if necessary
    if (is.getMsgUrl() == null) {
        // The server is read first only when its message URL is missing.
        readIntegrationServer(is);
    }

    try {
        // ---- the owner ---- 
        final SAP_J2EEEngineCluster theEngine = getJ2EEEngineCluster();
        // ---- theBS
        final SAP_BusinessSystemAccessor bsAccessor = new SAP_BusinessSystemAccessor(getCimClient());
        // All business systems that view the local cluster are candidates; none at all raises
        // entityNotFound.
        CIMInstancepathJavacimobject[] bsInstPathArray = bsAccessor.associators(
                theEngine,
                "SAP_BusinessSystemViewedJ2EEEngineCluster",
                "SAP_BusinessSystem",
                null,
                null,
                null);
        
        if ((null == bsInstPathArray) || (0 == bsInstPathArray.length))  {
            throw SldReadFailedException.entityNotFound("SAP_BusinessSystem", theEngine.getName());                
        } 
        
        //Filter the List of all bs of the engine in order to find the BS having Role: "Application System"
        final String CIM_SAP_BUSINESSSYSTEM_ROLE_APP_SYS= "Application System";
        List bsAppSystemList = new LinkedList();
        // A business system that lists the role more than once is added once per listing.
        for (int bsIndex= 0; bsIndex < bsInstPathArray.length; bsIndex++) {
            SAP_BusinessSystem bs = (SAP_BusinessSystem) bsInstPathArray[bsIndex].getJavaCIMObject();
            String[] roleArray = bs.getRoles();
            if (null != roleArray) {
                for (int roleIndex = 0; roleIndex < roleArray.length; roleIndex++) {
                    if (CIM_SAP_BUSINESSSYSTEM_ROLE_APP_SYS.equals(roleArray[roleIndex])) {
                        bsAppSystemList.add(bs);
                    }    
                }
            }
        }

        // At least one candidate must carry the Application System role.
        if (0 == bsAppSystemList.size()) {
            throw SldReadFailedException.entityNotFound("SAP_BusinessSystem", theEngine.getName(), 
                new Exception("None of the associated Business Systems has role: '" +  CIM_SAP_BUSINESSSYSTEM_ROLE_APP_SYS  + "'"));                
        }
        
        //Sort alphabetically the List of BS
        Collections.sort(bsAppSystemList, new Comparator (){

            // Sorts by name in String order, so the choice of the first one is repeatable.
            public int compare(Object o1, Object o2) {
               return(((SAP_BusinessSystem)o1).getName().compareTo
                      (((SAP_BusinessSystem)o2).getName()));
            }
        });
        
        // With more than one candidate, their sorted names are logged as an error, and the first
        // one is still used.
        if (bsAppSystemList.size() > 1){
            String bsNamesListString = "";
            //write the sorted list in a String for the error msg
            for (int bsIndex = 0; bsIndex < bsAppSystemList.size(); bsIndex++) {
                bsNamesListString += ((SAP_BusinessSystem)bsAppSystemList.get(bsIndex)).getName()
                                     + ((bsIndex != bsAppSystemList.size() -1 )? "," : "");
            }
            log.error("Several Business System's with role: 'Application System' found(sorted alphabetically): "
                      + bsNamesListString
                      + " that are associated to J2EE Engine: "
                      + theEngine.getName() + " , the first one will be used as BS for JPR");
                
        }
        
        //take the first element in the list as BS 
        final SAP_BusinessSystem bsInSld = 
           (SAP_BusinessSystem) bsAppSystemList.get(0);

        // The chosen business system and the cluster are handed to the runtime, and then a
        // BusinessSystem tied to its technical host is set on it.
        aJavaProxyRuntime.syncFromSld(this, bsInSld, theEngine);

        final BusinessSystem bs = new BusinessSystem(bsInSld);
        bs.setAssociatedTecSystem(aJavaProxyRuntime.provideTechnicalHost());
                    
        aJavaProxyRuntime.setBusinessSystem(bs);
    } catch (LcrException e) {        
          throw new SldReadFailedException(e);
    }        

    // Always returns null; the results are stored on aJavaProxyRuntime, not returned.
    return null;
} // readJavaProxy

} // CimClientProxy
