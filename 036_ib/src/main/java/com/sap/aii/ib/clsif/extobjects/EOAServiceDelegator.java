/*
 * Declares the client operations on external objects: listing them or their links by type, reading
 * one, checking that one exists, importing, exporting and saving. Every operation declares the
 * same exception set, so callers handle service, process, access, server, login, authentication
 * and security failures the same way for each call. EOAServiceDelegatorImpl implements it by
 * forwarding to a remote bean.
 */
package com.sap.aii.ib.clsif.extobjects;

import com.sap.aii.ib.bom.gen.ExtObject;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.extobjects.ExternalOasAccessException;
import com.sap.aii.ib.core.extobjects.ExternalOasProcessException;
import com.sap.aii.ib.core.extobjects.ExternalOasServiceException;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.ServerAccessException;
import com.sap.aii.ib.core.login.UserAuthenticationException;

import java.util.Map;

public interface EOAServiceDelegator {

	public ExtObject[] getExtObjects(XiTypeId type, Map parameters) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException, SecurityException;

	public Link[] getEoLinks(XiTypeId type, Map parameters) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException, SecurityException;

	/**
	 * EOAServiceDelegatorImpl rejects a null link, a link with a null key, or a key with a null
	 * type id before any remote call, as it also does for existsExtObject and getExtObject.
	 */
	public Object importExtObject(Link link, Map importParameters) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException, SecurityException;

	public Object exportExtObjects(Link[] links, XiTypeId type, Map importParameters) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException, SecurityException;

	public boolean existsExtObject(Link link) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException, SecurityException;

	public ExtObject getExtObject(Link link, Map parameters) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException, SecurityException;

	/**
	 * The implementation makes no local checks on eo or type before calling the server.
	 */
	public void save(ExtObject eo, XiTypeId type) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException, SecurityException;

}
