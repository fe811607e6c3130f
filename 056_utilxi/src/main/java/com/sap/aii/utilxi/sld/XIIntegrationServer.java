/*
 * Models the integration server as an XISubSystem whose technical host is handled as an
 * AbapClientSystem, created on demand by provideTechnicalHost and cast to that type wherever it is
 * used. Connection data comes either from AIIProperties keys under a prefix built from the mapped
 * EP id, or from the SLD: syncFromSld finds the linked SAP_BusinessSystem, exploreBusinessSystem
 * records the matching CIM objects on the SldRepOfIS, and syncBSInfo copies them into the business
 * system, the technical host and the message URLs. The central adapter framework, and the mapping
 * runtime copied from it, are looked up once and then cached in fields. A configured SLD name
 * overrides the inherited instance name.
 */
package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.UsageType;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.JavaCIMObject;
import com.sap.lcr.api.sapmodel.SAP_BCApplicationServer;
import com.sap.lcr.api.sapmodel.SAP_BCMessageServer;
import com.sap.lcr.api.sapmodel.SAP_BCSystem;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_HTTPServicePort;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/**
 * Represents the Integration Server object.
 * 
 */
public class XIIntegrationServer
  extends XISubSystem  {

	public static final String APP_ID = "IS".toLowerCase(Locale.ENGLISH);
	/**
	 * Filled by syncBSInfo: a new BusinessSystem is created when this is null, otherwise the
	 * existing object is synced in place.
	 */
	private BusinessSystem associatedBusinessSystem = null;
  private String msgUrl = null;
  private String secureMsgUrl = null;
  /**
   * Cache for getCentralAdapterFramework; it stays null while no central framework is found, so
   * the domain is searched again on every call until one is found.
   */
  XIAdapterFramework centralAf = null;
  /**
   * Cache for getMappingRuntime; it stays null after a failed copy, so the next call tries again.
   */
  XIMappingRuntime mappingRt = null;
  /**
   * Lowercased SLD name from the properties; when it is non-null, getSldInstanceName returns it
   * instead of the inherited name.
   */
  String overriddenSldName = null;

  private final Logger log = Logger.getLogger(XIIntegrationServer.class.getName());
  /**
   * Constructor, creates a Integration Server object.
   */
  protected XIIntegrationServer() {
    // syncBSInfo casts the SLD representation back to SldRepOfIS, so it must keep this type.
    setSldRepObject(new SldRepOfIS());
  }


	/**
	 * @return application id of this system
	 */
	@Override
	public java.lang.String getApplicationId() {
		return APP_ID;
	}


  @Override
  protected void setAccessInfoFromAiiProperties() {
    // Every key read below shares this prefix; for an id "ab" the client number comes from
    // "com.sap.aii.connect.ab.r3.client".
    String epId = ApplicationIdMapping.instance().getIdForEPConnections(getApplicationId());
    AIIProperties props = AIIProperties.getInstance();
    String prefix = "com.sap.aii.connect." + epId;

    provideTechnicalHost();  // ensure that technicalHost is non-null, needed e.g. later for methods calling getHostName
    // The cast holds because provideTechnicalHost creates an AbapClientSystem; a host of another
    // type set elsewhere would raise ClassCastException here.
    AbapClientSystem abapClient = (AbapClientSystem)technicalHost;
    abapClient.setSystemName(props.getProperty(prefix + ".r3.r3name"));
    abapClient.setLogonGroup(props.getProperty(prefix + ".r3.group"));
    abapClient.setContextRoot(props.getProperty(prefix + ".contextroot"));
    abapClient.setSystemNumber(props.getProperty(prefix + ".r3.sysnr"));
    abapClient.setClientNumber(props.getProperty(prefix + ".r3.client"));
    // initialize ports
    abapClient.setHttpPort(SldUtil.numericOrEmpty(
        props.getProperty(prefix + ".r3.httpport")));
    abapClient.setHttpsPort(SldUtil.numericOrEmpty(
        props.getProperty(prefix + ".r3.httpsport")));
    String namedHost = props.getProperty(prefix + ".name");
    // Marks the object as defined by properties only when the ".name" key is non-empty.
    setDefinedByAiiProps( !SldUtil.isEmpty(namedHost) );
    abapClient.setHttpHostName(namedHost);

    String msHost = props.getProperty(prefix + ".r3.mshost");
    // With a message server the named host becomes the reverse proxy and no central app server is
    // kept, so provideCentralAppServerHost later has to read it from the SLD; without one, the
    // named host is the central app server and, if non-null, is also added to the app server list.
    if (!SldUtil.isEmpty(msHost)) {
      abapClient.setMsgServerHost(msHost);
      abapClient.setReverseProxyHost(namedHost);
      abapClient.setCentralAppServerHost(null);
    } else {
      abapClient.setCentralAppServerHost(namedHost);
      if (namedHost != null) {
        abapClient.addAppServerHost(namedHost);
      }
    }
    String sldName = props.getProperty(prefix + ".sld.name");
    // An empty name resets the override to null, so getSldInstanceName falls back to the inherited
    // name; "IS.ABC" would be stored as "is.abc".
    if (SldUtil.isEmpty(sldName)) {
      setOverriddenSldName(null);
    }
    else {
      // in all cases, change sldName to lowercase
      setOverriddenSldName(sldName.toLowerCase(Locale.ENGLISH));
    }
  }


  /**
   * Returns the client number of the business system (technical) that belongs to the integration server.
   * @return the client number
   */
  public String getClientNo() {
    // Reads return null rather than creating a host, unlike the setters below, which create one
    // through provideTechnicalHost.
    if (technicalHost == null) {
		return null;
	}
    return ((AbapClientSystem)technicalHost).getClientNumber();
  }


  /**
   * Returns the system number of the business system (technical) that belongs to the integration server.
   * @return the system number
   */
  public String getSysNo() {
    if (technicalHost == null) {
		return null;
	}
    return ((AbapClientSystem)technicalHost).getSystemNumber();
  }


  /**
   * Sets the client no. of the business system (technical) that belongs to the integration server.
   * @param clientNo the client no to set
   */
  public void setClientNo(String clientNo) {
    provideTechnicalHost();
    ((AbapClientSystem)technicalHost).setClientNumber(clientNo);
  }


  /**
   * Sets the sys no. of the business system (technical) that belongs to the integration server.
   * @param sysNo the sys no to set
   */
  public void setSysNo(String sysNo) {
    provideTechnicalHost();
    ((AbapClientSystem)technicalHost).setSystemNumber(sysNo);
  }


  /**
    * Returns the configuration properties relating to this system as a map of key/Object pairs,
    * in addition to basic properties like
    * the host name or sld instance of the integration server.
    *
    * @return java.util.Map of properties
    */
   @Override
   public java.util.Map asMap() {
	 // Adds the business system plus the system and client numbers to the inherited map; both
	 // numbers are put as null when there is no technical host yet.
	 java.util.Map result = super.asMap();
	 result.put("businessSystem", getAssociatedBusinessSystem());
	 AbapClientSystem tecSys = (AbapClientSystem)technicalHost;
   String sysNo = null;
   String sysClient = null;
   if (tecSys != null) {
	   sysNo = tecSys.getSystemNumber();
	   sysClient = tecSys.getClientNumber();
   }
	 result.put("systemNumber", sysNo);
	 result.put("clientNumber", sysClient);

	 return result;
  }


  public BusinessSystem getAssociatedBusinessSystem() {
    return associatedBusinessSystem;
  }


  public void setAssociatedBusinessSystem(BusinessSystem associatedBusinessSystem) {
    this.associatedBusinessSystem = associatedBusinessSystem;
  }


  @Override
  protected TechnicalSystem provideTechnicalHost() {
    // Created once and then reused, so later setters and the SLD sync all work on the same host
    // object.
    if (technicalHost == null) {
      technicalHost = new AbapClientSystem();
    }
    return technicalHost;
  }


  @Override
  protected SldRepresentation readFromSld(SldProxy proxy) throws SldReadFailedException {
	  return proxy.readIntegrationServer(this);
  }


  /**
   * Expects the SldRepOfIS to have been filled by exploreBusinessSystem first, as syncFromSld
   * does; it copies the SLD results into the message URLs, the business system and the technical
   * host.
   */
  public void syncBSInfo(CimClientProxy reader) throws SldReadFailedException, LcrException {
	SldRepOfIS rep = (SldRepOfIS) getSldRepObject();
    // sync business system
    SAP_HTTPServicePort msgPort =
      reader.getIntegrationServerHTTPServicePort(rep.getBusinessSystem());
    // A null port leaves both message URLs unchanged.
    setMsgUrls(msgPort);

    BusinessSystem bs = getAssociatedBusinessSystem();
    if (bs == null) {
      bs = new BusinessSystem();
      setAssociatedBusinessSystem(bs);
    }
	SAP_BusinessSystem bsFromSld = rep.getBusinessSystem();
	// Without an SLD business system only a warning is logged; the business system stays unsynced
	// but is still linked to the technical host below.
	if (bsFromSld == null) {
		String message = "No business system associated with "+
		        "integration server";
		// A failure while reading the instance name is ignored so that the warning is still
		// logged.
		try {
			String instanceName = getSldInstanceName();
			message += SldUtil.asString(instanceName);
		}
		catch (Exception e) {
          // no action
		}
		log.warning(message);
		
	} else {
	    bs.syncFromSld(reader, bsFromSld);
	}
    bs.setAssociatedTecSystem((AbapClientSystem) provideTechnicalHost());

	AbapClientSystem acs = (AbapClientSystem) provideTechnicalHost();
	// The message server host is only overwritten when the SLD has one, while the app server list
	// is replaced with whatever the representation holds.
	if (rep.getMsgServer() != null) {
		acs.setMsgServerHost(rep.getMsgServer().getHostName());
	}
	acs.setAppServerHosts(rep.getAppServers());

	SAP_BCSystem bcSystem = rep.getApplicationSystem();
	if (bcSystem != null) {
		acs.setSystemName(bcSystem.getSAPSystemName());
		acs.setInstallationNumber(bcSystem.getSystemNumber());
		acs.setBcSystemInstanceName(bcSystem.getName());
	}
	// The central host is added after the list is replaced, so it ends up in the app server list.
	if (rep.getCentralAppServer() != null) {
		acs.setSystemNumber(rep.getCentralAppServer().getNumber());
		String centralAppServer = rep.getCentralAppServer().getHostName();
		acs.setCentralAppServerHost(centralAppServer);
		if (centralAppServer != null) {
			acs.addAppServerHost(centralAppServer);
		}
	}
	if (rep.getClient() != null) {
		acs.setClientNumber(rep.getClient().getClientNumber());
		acs.setSldInstanceName(rep.getClient().getName());
	  }
  }


  /**
   * Fills rep and sets its status: "none" when there is no BC system, or when it has neither app
   * servers nor a message server; "all" when it has a message server but no app server list, or
   * when an app server host matches ours. When an app server list exists but no host matches, the
   * status is left as it was.
   */
  public void exploreBusinessSystem(CimClientProxy reader, SAP_BusinessSystem bs,
                                    SldRepOfIS rep) 
	                                throws LcrException, SldReadFailedException {
    // For the AEX usage type the business system is recorded even when nothing else matches.
    if (AIIProperties.getPIUsageType() == UsageType.AEX) {
		rep.setBusinessSystem(bs);
	}
    SAP_BCSystem bcSys = reader.getBCSystem(bs);
    if (bcSys == null) {
      rep.setStatus("none");
      return;
    }
    // The associated object must be an SAP_BCApplicationServer or null, otherwise the cast throws
    // ClassCastException.
    rep.setCentralAppServer(
    		(SAP_BCApplicationServer)(Object)reader.getAssociatedJavaCIMObject(
    				bcSys, 
					"SAP_BCSystemCentralApplicationServer", 
					"SAP_BCApplicationServer"));

    SAP_BCMessageServer[] bcmsList = reader.getBCMessageServerList(bcSys);
    // Only the first message server in the list is used.
    if ((bcmsList != null) && bcmsList.length > 0) {
      // there is a match on msgserver: our business system must have that msgsrv too
      rep.setMsgServer(bcmsList[0]);
      rep.setBusinessSystem(bs);
      
      rep.setClient(reader.getBCClient(bs));
      if (rep.getClient() != null) {
		rep.setApplicationSystem(reader.getBCSystem(rep.getClient()));
	}
    }
    SAP_BCApplicationServer[] bcasList = reader.getBCApplicationServerList(bcSys);
    rep.setAppServers(bcasList);

    if (bcasList == null) {
      // bc system does not have application servers
      if (rep.getMsgServer() == null) {
		  rep.setStatus("none");
      }
      else {
		  rep.setStatus("all");
      }
      return;
    }

    // The loop does not stop at a match; each matching host repeats the same assignments.
    for (int i = 0; i < bcasList.length; i++) {
      // getHostName() must be non-null here; syncFromSld calls this method only after checking
      // that.
      if (getHostName().equalsIgnoreCase(bcasList[i].getHostName())) {
		  // found a match for us
		  rep.setBusinessSystem(bs);
		  rep.setClient(reader.getBCClient(bs));
		  if (rep.getClient() != null) {
			rep.setApplicationSystem(reader.getBCSystem(rep.getClient()));
		}
		  rep.setStatus("all");
      }
    }
  }


  @Override
  public String constructSldInstanceName() {
	  String method = "constructSldInstanceName()";
	  log.entering(method);
	  String centralAppHost = null;
	  try {
		  // A failure is only logged, and the name is then built with a null host.
		  centralAppHost = provideCentralAppServerHost();
	  }
	  catch(Exception e) {
		  log.warning("could not retrieve name of central app server", e);
	  }
	  String name = SldUtil.constructISName(centralAppHost, getSysNo() );
	  log.debug("Constructed SLD instance name of integration server " + name);
	  log.exiting(method);
	  return name;
  }


  /**
   * getter for ServerUrl.
   * @return The ServerUrl
   */
  public String getMsgUrl() {
      return msgUrl;
  }


  /**
   * setter for ServerUrl.
   * @param aUrl The Url to set for the server
   */
  public void setMsgUrl (String aUrl) {
	final String methodName = "setMsgUrl(String aUrl)";
	log.entering(methodName);
	log.info("aUrl="+SldUtil.asString(aUrl));
    msgUrl = aUrl;
	log.exiting(methodName);
  }


  /**
   * Installs the given system when there is no host; otherwise it passes it to updateFromPeer, so
   * the existing host object is kept.
   */
  private void updateTechnicalHost(AbapClientSystem anAbapClientSystem) {
	if (technicalHost == null) {
		setTechnicalHost(anAbapClientSystem);
	}
	else {
		((AbapClientSystem)technicalHost).updateFromPeer(anAbapClientSystem);  
	}
  }
  
  
  @Override
  protected SldRepresentation syncFromSld(CimClientProxy proxy, JavaCIMObject cimObj)
  throws SldReadFailedException {
	  // A missing proxy fails before the inherited sync runs.
	  if (proxy == null) {
		  throw SldReadFailedException.noSldProxy(this);
	  }
	  SldRepOfIS rep = (SldRepOfIS)super.syncFromSld(proxy, cimObj);
	  // With no CIM object the sync is marked done without exploring any business system.
	  if (cimObj == null) {
		  setSyncStatus(2);
		  return rep;
	  }
	  try {
		  // get business system if we can
		  SAP_BusinessSystem bs = (SAP_BusinessSystem) proxy.getAssociatedJavaCIMObject(
				  rep.getCimObject(),
				  "SAP_XIIntegrationServerLogicalIdentity", 
				  "SAP_BusinessSystem");
		  // exploreBusinessSystem compares app server hosts with getHostName(), so the business
		  // system is explored only when a host name is known.
		  if (bs != null && getHostName() != null) {
			  exploreBusinessSystem(proxy, bs, rep);
			  syncBSInfo(proxy);
		  }
		  setSyncStatus(2);
	  }
	  catch (LcrException e) {
		  throw new SldReadFailedException(e);
	  }
	  return rep;
  }


  public void setMsgUrls(SAP_HTTPServicePort port) {
    if (port == null) {
		return;
	}
    String httpUrl = port.getURL();
    String httpsUrl = port.getSecureURL();
    // An HTTPS URL is derived only when the port has an HTTP URL and no secure one; otherwise both
    // values are copied as they are, empty or null included.
    if (SldUtil.isEmpty(httpsUrl) && !SldUtil.isEmpty(httpUrl)) {
        // construct the secure url from the http url
        setMsgUrlInclSecureUrl(port.getURL());
    }
    else {
        setMsgUrl(httpUrl);
        setSecureMsgUrl(httpsUrl);
    }
	return;
   }

  public String getSecureMsgUrl() {
	return secureMsgUrl;
  }


  public void setSecureMsgUrl(String aUrl) {
	final String methodName = "setSecureMsgUrl(String aUrl)";
	log.entering(methodName);
	log.info("aUrl="+SldUtil.asString(aUrl));
    secureMsgUrl = aUrl;
	log.exiting(methodName);
  }


  public void setMsgUrlInclSecureUrl(String aHttpUrl) {
    String warningMsg;
    // The message is built before anything else because getSldInstanceName may throw, in which
    // case a generic text is used.
    try {
        warningMsg =
          "No HTTPS Port for Integration Server " + getSldInstanceName() + " defined.";
    }
    catch (Exception e) {
        warningMsg = "No HTTPS Port for Integration Server defined.";
    }
    // The HTTP URL is stored first, so it stays set even when no secure URL can be derived.
    setMsgUrl(aHttpUrl);
    try {
      TechnicalSystem sys = getTechnicalHost();
      // Without a host or an HTTPS port the secure URL keeps its previous value and only a warning
      // is logged.
      if (sys == null || sys.getHttpsPort() == null) {
          log.warning(warningMsg);
          return;
      }
      String httpsPort = sys.getHttpsPort();
      String secUrl = SldUtil.constructHttpsUrl(aHttpUrl, httpsPort);
      setSecureMsgUrl(secUrl);
    }
     catch (Exception e)  {
         log.warning(warningMsg, e);
     }

   }

  
  /**
   * Returns the central Adapter Framework associated with the Integration Server.
   * The domain's SLD data are queried to determine the Adapter Framework that is flagged as central.
   * 
   * @return null if there is not any central Adapter Framework is associated with the Integration Server
   */
  public XIAdapterFramework getCentralAdapterFramework() {
    if(centralAf != null){
      return centralAf;
    }
    XIDomain domain = getDomain();
    
    if (domain == null) {
      return null;
    }
    try {
		Collection afs = domain.getAdapterFrameworks();
		if (afs == null) {
			return null;
		}
		Iterator it = afs.iterator();
		// The first framework flagged as central wins, in the collection's iteration order.
		while (it.hasNext()) {
			final XIAdapterFramework af = (XIAdapterFramework)it.next();
			if (af.isCentral()) {
				centralAf = af;
				break;
			}
		}
	} catch (Exception e) {
		String message = "No central adapter engine defined for ";
		try {
			final String instanceName = getSldInstanceName();
			message += instanceName;
		}
		catch (Exception e2) {
          message += "Central Adapter Framework.";
		}
		
		log.error(message, e);
	}
    return centralAf;
  }
  

  /**
   * Returns the mapping runtime of the Integration Server, created as a copy of the
   * central Adapter Framework.
   * 
   * @return null if there is no central Adapter Framework associated with the Integration Server
   */
  public XIMappingRuntime getMappingRuntime() {
	if (mappingRt != null) {
		return mappingRt;
	}
    XIAdapterFramework af = getCentralAdapterFramework();
    if (af == null) {
		return null;
	}
    // The runtime is a copy built from the central framework, so it exists only when a central
    // framework is found.
    SubSystemFactory factory = new SubSystemFactory();
	try {
		mappingRt = factory.createXIMappingRuntimeByCopying(af);
	} catch (Exception e) {
		String message = "No mapping runtime defined for ";
		try {
			final String instanceName = getSldInstanceName();
			message += instanceName;
		}
		catch (Exception e2) {
          message += "Mapping Runtime.";
		}
		
		log.error(message, e);
	}
    return mappingRt;
  }

  
  protected String provideCentralAppServerHost() 
    throws XISldException, CIMClientException, LcrException {
    AbapClientSystem tecSys = (AbapClientSystem)getTechnicalHost();
    if (tecSys == null) {
		return null;
	}
    String centralAppServer = tecSys.getCentralAppServerHost();
    String msgServer = tecSys.getMsgServerHost();
    // The SLD is queried only when no central app server is known but a message server is, which
    // is the case the property setup leaves with a message server host.
    if (SldUtil.isEmpty(centralAppServer) && !SldUtil.isEmpty(msgServer))
    {
      String noIsSldNameSpecified = "Exchange Profile defines message server "
        + "but no SLD name for Integration Server. "
        + "Please correct. See note 1278563.";
      
      log.error(noIsSldNameSpecified);
      
      try {
        SldProxy sld = getSldProxy();
        if (sld == null) {
        		String instName =
        		  "is." + SldUtil.asString(getSysNo())
        		  + "." + SldUtil.asString(centralAppServer);
        		throw SldReadFailedException.noSldProxy(instName);
        	}
        centralAppServer = sld.readCentralAppServer(tecSys);
        if (centralAppServer == null) {
						throw SldReadFailedException.entityNotFound(
								"Central App Server", "is." + SldUtil.asString(getSysNo())
					  + "." + "null");
			}
      }
      catch (XISldException e) {
			throw e;
		}
      catch (Exception e) {
      	throw SldReadFailedException.entityNotFound(
          "Central App Server", SldUtil.asString(this));
      }
    }
    return centralAppServer;
  }


  /**
   * @see XISubSystem#getSldInstanceName()
   */
  @Override
  public String getSldInstanceName() {
    if (getOverriddenSldName() != null) {
		return getOverriddenSldName();
	}	
		return super.getSldInstanceName();
	}


  protected String getOverriddenSldName() {
	  return overriddenSldName;
  }


  protected void setOverriddenSldName(String aName) {
	overriddenSldName = aName;
  }


  @Override
  protected void addToSld(SldProxy proxy)
  		throws RegistrationFailedException  {
  	proxy.addIntegrationServer(this);
  }


  @Override
  protected void removeFromSld(SldProxy proxy)
      throws DeregistrationFailedException {
   	proxy.removeIntegrationServer(this);
  }
}
