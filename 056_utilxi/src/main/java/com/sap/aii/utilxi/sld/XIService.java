package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.JavaCIMObject;
import com.sap.lcr.api.sapmodel.SAP_HTTPServicePort;
import com.sap.lcr.api.sapmodel.SAP_XISubSystem;

import java.util.Collection;
import java.util.Map;

/**
 * The XIService class identifies services of an XISubSystem. It represents
 * the services in the SLD and is no Java-Managed Bean class by itself.
 */
public abstract class XIService extends XIEntityInSld {

 /** (UN-)ENCRYPTED URL */
 private String url = null;

 /** SSL-ENCRYPTED URL */
 private String secureUrl = null;

 /** protocol used by this service */
 private String protocol = "http";

 /**
  * Contained in this owner.
  */
 private XISubSystem owner = null;

 /**
  * If set to <code>true<code>, a more or less useful {@link #getSecureUrl()}
  * will be derived from {@link #getUrl()}, if this was possible (see
  * {@link #setUrl(String)}.
  */
 private boolean secureUrlLikeUrl = true;

 /** the logger to be used */
 private final Logger log = Logger.getLogger(XIService.class.getName());

 /**
  * Constructor needed for inheritance.
  */
 public XIService() {
  super();
 }

 /**
  * Creates a new {@link XIService} object.
  * Sets the owner and the URL for this object.
  * @param owner         the XI SubSystem that contains this object
  * @param url           URL of this service
  */
 public XIService(XISubSystem owner, String url) {
  super();
  // The owner must be set before the URL, because setUrl reads the owner's HTTPS port to derive
  // the secure URL.
  this.setOwner(owner);
  this.setUrl(url);
 }

 /**
  * Returns the protocol used by this service.
  * Sync. from SLD automatically if necessary.
  */
 public String getProtocol() throws LcrException, ResourceException, CIMClientException {
  this.syncIfNecessary();
  return protocol;
 }

 /**
  * Returns (un-encrypted) URL.
  * Sync. from SLD automatically if necessary.
  */
 public String getUrl() throws LcrException, ResourceException, CIMClientException {
  this.syncIfNecessary();
  return url;
 }

 /**
  * Sets the protocol used by this service.
  */
 public void setProtocol(String protocol) {
  this.protocol = protocol;
 }

 /**
  * Sets the URL. If {@link #isSecureUrlLikeUrl secure URL like URL} and the owner
  * has an HTTPS port, the {@link #secureUrl} will be derived from this URL.
  * @param url         URL of this service
  */
 public void setUrl(String url) {
  this.url = url;
  // A secure URL is derived only when derivation is enabled, the URL is not null, an owner is set
  // and the owner has an HTTPS port. Otherwise the existing secureUrl is left as it is.
  if ((isSecureUrlLikeUrl()) && (url != null)) {
   if (this.owner == null) {
    return;
   }
   String httpsPort = owner.getHttpsPort();
   if (httpsPort == null) {
    return;
   }
   // If derivation fails, a warning is logged and the previous secureUrl is kept. Callers are not
   // told through an exception.
   try {
    this.secureUrl = SldUtil.constructHttpsUrl(url, httpsPort);
   } catch (Exception e) {
    String instanceName;
    // A failure to read the instance name must not hide the original derivation error, so a
    // placeholder name is used in its place.
    try {
     instanceName = SldUtil.asString(this.owner.getSldInstanceName());
    } catch (Exception f) {
     instanceName = "unknown SLD instance";
    }
    log.warning(instanceName + ": Could not derive HTTPS URL from \""+url+"\"", e);
   }
  }
 }

 public String getSldClassName() {
  return "SAP_XIService";
 };

 public SldRepresentation syncFromSld(CimClientProxy proxy, JavaCIMObject cimObj) throws  SldReadFailedException {
  SldRepresentation rep = getSldRepObject();
  rep.setCimObject(cimObj);
  // With a null CIM object the service is marked as not registered, and the sync status is still
  // set below.
  rep.setRegistered(cimObj != null);
  if (cimObj != null) {
   // The proxy is checked only when a CIM object exists, so a null proxy is allowed for
   // unregistered services.
   if (proxy == null) {
    throw SldReadFailedException.noSldProxy(this);
   }
   try {
    SAP_HTTPServicePort prt = (SAP_HTTPServicePort) (Object) proxy.getAssociatedJavaCIMObject(cimObj,
                                                                this.getSldAssocToHTTPServicePort(),
                                                                "SAP_HTTPServicePort");
    if (prt != null) {
     rep.getRegistrationStatus().setStatus("all");
     // Derivation is switched off before setUrl, so the URL read from the SLD cannot overwrite the
     // secure URL also read from the SLD. setSecureUrl then sets the value that was read.
     setSecureUrlLikeUrl(false);
     setProtocol(prt.getProtocol());
     setUrl(prt.getURL());
     setSecureUrl(prt.getSecureURL());
    } else {
     // A service found without an associated HTTP service port counts as only partly registered,
     // and its URL fields are left unchanged.
     rep.getRegistrationStatus().setStatus("part");
    }
   } catch (LcrException e) {
    throw new SldReadFailedException(e);
   }
  }
  // The sync status is set after the fields are filled, so getters calling syncIfNecessary see the
  // values read from the SLD.
  setSyncStatus(2);
  return rep;
 }

 /**
  * Returns the class name of the association to a corresponding SAP_HTTPServicePort,
  * which describes the service port belonging to this.
  */
 protected abstract String getSldAssocToHTTPServicePort();

 /**
  * A service contains no sub-instances.
  */
 protected Collection getContainedInsts() {
  return null;
 }

 /**
  * Returns the owner.
  */
 public XIEntityInSld getOwner() {
  return owner;
 }

 /**
  * Sets the owner.
  */
 public void setOwner(XISubSystem aOwner) {
  owner = aOwner;
 }

 protected void syncContainedInstances() throws ResourceException, LcrException {
  return;
 }

 protected XIEntityInSld createContainedInst(JavaCIMObject cimObject) {
  // There are no contained instances, so the service itself is returned.
  return this;
 }

 /**
  * Default does nothing and returns null. Overwrite if your service contains sub-entities, which must be synced too.
  */
 protected Map getContainedInstsFromSld(CimClientProxy proxy) throws ResourceException {
  return null;
 }

 /**
  * Returns secure URL.
  * Sync. from SLD automatically if necessary.
  * @see #setSecureUrl(String)
  * @see #isSecureUrlLikeUrl()
  * @return SSL-ENCRYPTED URL
  */
 public String getSecureUrl() throws LcrException, ResourceException, CIMClientException {
  this.syncIfNecessary();
  return secureUrl;
 }

 /**
  * Sets secure URL.
  * @param secureUrl the SSL-ENCRYPTED URL as string
  * @see #getSecureUrl()
  * @see #setUrl(String)
  * @see #isSecureUrlLikeUrl()
  */
 public void setSecureUrl(String secureUrl) {
  // An explicitly set secure URL turns derivation off, so later setUrl calls leave it unchanged.
  this.secureUrl = secureUrl;
  setSecureUrlLikeUrl(false);
 }

 /**
  * If set to <code>true<code>, a more or less useful {@link #getSecureUrl()}
  * will be derived from {@link #getUrl()}, if this was possible (see
  * {@link #setUrl(String)}.
  */
 public boolean isSecureUrlLikeUrl() {
  return secureUrlLikeUrl;
 }

 /**
  * Sets whether to create a secure URL from the normal URL.
  * @see #isSecureUrlLikeUrl()
  */
 public void setSecureUrlLikeUrl(boolean secureUrlLikeUrl) {
  this.secureUrlLikeUrl = secureUrlLikeUrl;
 }

 /**
  * Adds this service to the SLD.
  * This is only possible, if an owner was set.
  * @param proxy the SLD proxy for communication and registration
  * @throws RegistrationFailedException if this instance could not be added or is not related to any
  * containing XISubSystem
  */
 protected void addToSld(SldProxy proxy) throws RegistrationFailedException {
  SAP_XISubSystem owningEntity = null;
  try {
   // A null owner causes a NullPointerException here; the catch reports it as
   // RegistrationFailedException.couldNotAdd, together with any failure while looking up or
   // adding.
   owningEntity = proxy.getXISubSystem(this.getOwner().getSldClassName(),
                                       this.getOwner().getSldInstanceName());
   addToSld(proxy, owningEntity);
  } catch (Exception e) {
   throw RegistrationFailedException.couldNotAdd(this, e);
  }
 }

 /**
  * Adds this service to the SLD.
  * @param proxy the SLD proxy for communication and registration
  * @param containedInEntity containing XISubSystem
  * @throws RegistrationFailedException if this instance could not be added
  */
 protected abstract void addToSld(SldProxy proxy, SAP_XISubSystem containedInEntity)
                   throws RegistrationFailedException;

 /**
  * Removes this service from the SLD. This is done re-directly via
  * {@link com.sap.aii.utilxi.sld.SldProxy#removeService}.
  * @throws DeregistrationFailedException if deregistration fails.
  */
 protected void removeFromSld(SldProxy proxy) throws DeregistrationFailedException {
  // Deregistration is handled by the proxy, and any DeregistrationFailedException is passed on
  // from there.
  proxy.removeService(this);
 }

}
