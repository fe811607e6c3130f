/*
 * Implements EOAServiceDelegator by forwarding each call to the business interface registered as
 * BEAN_NAME, fetched from the login service on every call. Exceptions come back in three groups:
 * the three server-side CSException types become their client-side counterparts built from the
 * original. A RemoteException whose detail is a SecurityException is unwrapped and rethrown, and
 * any other RemoteException or RuntimeException goes to the handlers inherited from
 * BeanAccessHandler. Methods that take one link check it locally first and fail with
 * ExternalOasServiceException without touching the server.
 */
package com.sap.aii.ib.clsif.extobjects;

import com.sap.aii.ib.bom.gen.ExtObject;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.extobjects.ExternalOasAccessCSException;
import com.sap.aii.ib.core.extobjects.ExternalOasAccessException;
import com.sap.aii.ib.core.extobjects.ExternalOasProcessCSException;
import com.sap.aii.ib.core.extobjects.ExternalOasProcessException;
import com.sap.aii.ib.core.extobjects.ExternalOasServiceCSException;
import com.sap.aii.ib.core.extobjects.ExternalOasServiceException;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.ServerAccessException;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.sbeans.extobjects.EOAServiceBi;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnreachableException;

import java.rmi.RemoteException;
import java.util.Map;

/**
 * Delegates external object access calls to the EOA service bean and maps its
 * server-side exceptions to the client-side ones.
 */
class EOAServiceDelegatorImpl extends BeanAccessHandler implements EOAServiceDelegator {

	/**
	 * Used only to note, at debug level, that a SecurityException was unwrapped from a
	 * RemoteException.
	 */
	private static final Logger logger = Logger.getLogger(EOAServiceDelegatorImpl.class.getName());

	/**
	 * Name under which every method looks up the remote business interface.
	 */
	public static final String BEAN_NAME = "EOAServiceBean";

	/**
	 * Private so that getInstance is the only way to create one; passes the current login service
	 * to BeanAccessHandler.
	 */
	private EOAServiceDelegatorImpl() {
		super(LoginServiceProvider.getLoginService());
	}

	/**
	 * Returns a fresh instance on every call; nothing is cached or shared between callers.
	 */
	static EOAServiceDelegator getInstance() {
		return new EOAServiceDelegatorImpl();
	}

	public ExtObject[] getExtObjects(XiTypeId xiTypeId, Map options) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException,
			SecurityException {
		EOAServiceBi eoaServiceBi = null;
		try {
			// The bean is fetched through the login service on each call rather than through the
			// inherited getBean; if this throws, eoaServiceBi stays null and the runtime handler
			// receives null.
			eoaServiceBi = (EOAServiceBi) LoginServiceProvider.getLoginService().getBusinessInterface(BEAN_NAME);
			return eoaServiceBi.getExtObjects(xiTypeId, options);
		} catch (ExternalOasServiceCSException e) {
			throw new ExternalOasServiceException(e);
		} catch (ExternalOasAccessCSException e) {
			throw new ExternalOasAccessException(e);
		} catch (ExternalOasProcessCSException e) {
			throw new ExternalOasProcessException(e);
		} catch (RemoteException e) {
			// detail is the cause carried by the RemoteException; a SecurityException found there
			// is rethrown unchanged so callers receive it directly instead of whatever the generic
			// handler would make of it.
			if (e.detail instanceof SecurityException) {
				logger.debug("Catched security exception within getExtObjects(..).");
				throw (SecurityException) e.detail;
			}
			handleRemoteExInBusinessMethod(e);
			// Reached only if the handler returns without throwing.
			throw new UnreachableException();
		} catch (RuntimeException e) {
			// Passes the bean, which is null if the lookup itself failed.
			handleRuntimeExInBusinessMethod(e, eoaServiceBi);
			throw new UnreachableException(e);
		}
	}

	/**
	 * Same flow as getExtObjects, but returns only the links to the external objects of the given
	 * type.
	 */
	public Link[] getEoLinks(XiTypeId xiTypeId, Map options) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException,
			SecurityException {
		EOAServiceBi eoaServiceBi = null;
		try {
			eoaServiceBi = (EOAServiceBi) LoginServiceProvider.getLoginService().getBusinessInterface(BEAN_NAME);
			// The links come straight from the bean; no local filtering or conversion happens.
			return eoaServiceBi.getEoLinks(xiTypeId, options);
		} catch (ExternalOasServiceCSException e) {
			throw new ExternalOasServiceException(e);
		} catch (ExternalOasAccessCSException e) {
			throw new ExternalOasAccessException(e);
		} catch (ExternalOasProcessCSException e) {
			throw new ExternalOasProcessException(e);
		} catch (RemoteException e) {
			if (e.detail instanceof SecurityException) {
				logger.debug("Catched security exception within getExtObjects(..).");
				throw (SecurityException) e.detail;
			}
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException(e);
		} catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, eoaServiceBi);
			throw new UnreachableException(e);
		}
	}

	public Object importExtObject(Link link, Map importOptions) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException, SecurityException {

		// The three checks run in this order before any remote call, each with its own message: a
		// null link, then a null key, then a null type id on the key. Example: a link whose key is
		// null fails at the second check and never reaches getTypeId, which would otherwise throw
		// NullPointerException.
		if (link == null) {
			throw new ExternalOasServiceException(ExternalOasServiceException.createMsg_LINK_IS_NULL());
		}

		if (link.getKey() == null) {
			throw new ExternalOasServiceException(ExternalOasServiceException.createMsg_KEY_IS_NULL());
		}

		if (link.getKey().getTypeId() == null) {
			throw new ExternalOasServiceException(ExternalOasServiceException.createMsg_TYPEID_IS_NULL());
		}

		EOAServiceBi eoaServiceBi = null;
		try {
			eoaServiceBi = (EOAServiceBi) LoginServiceProvider.getLoginService().getBusinessInterface(BEAN_NAME);
			// importOptions is passed unchanged; the result is whatever the bean returns, typed
			// here only as Object.
			return eoaServiceBi.importExtObject(link, importOptions);
		} catch (ExternalOasServiceCSException e) {
			throw new ExternalOasServiceException(e);
		} catch (ExternalOasAccessCSException e) {
			throw new ExternalOasAccessException(e);
		} catch (ExternalOasProcessCSException e) {
			throw new ExternalOasProcessException(e);
		} catch (RemoteException e) {
			if (e.detail instanceof SecurityException) {
				logger.debug("Catched security exception within importExtObject(..).");
				throw (SecurityException) e.detail;
			}
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException(e);
		} catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, eoaServiceBi);
			throw new UnreachableException(e);
		}
	}

	/**
	 * Unlike the single-link methods, makes no local checks; null or empty links and a null type
	 * go to the bean as they are.
	 */
	public Object exportExtObjects(Link[] links, XiTypeId type, Map exportOptions) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException,
			SecurityException {

		EOAServiceBi eoaServiceBi = null;
		try {
			eoaServiceBi = (EOAServiceBi) LoginServiceProvider.getLoginService().getBusinessInterface(BEAN_NAME);
			return eoaServiceBi.exportExtObjects(links, type, exportOptions);
		} catch (ExternalOasServiceCSException e) {
			throw new ExternalOasServiceException(e);
		} catch (ExternalOasAccessCSException e) {
			throw new ExternalOasAccessException(e);
		} catch (ExternalOasProcessCSException e) {
			throw new ExternalOasProcessException(e);
		} catch (RemoteException e) {
			if (e.detail instanceof SecurityException) {
				logger.debug("Catched security exception within importExtObject(..).");
				throw (SecurityException) e.detail;
			}
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException(e);
		} catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, eoaServiceBi);
			throw new UnreachableException(e);
		}
	}

	/**
	 * Validates the link exactly like importExtObject before fetching the single object.
	 */
	public ExtObject getExtObject(Link link, Map options) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException, SecurityException {

		if (link == null) {
			throw new ExternalOasServiceException(ExternalOasServiceException.createMsg_LINK_IS_NULL());
		}

		if (link.getKey() == null) {
			throw new ExternalOasServiceException(ExternalOasServiceException.createMsg_KEY_IS_NULL());
		}

		if (link.getKey().getTypeId() == null) {
			throw new ExternalOasServiceException(ExternalOasServiceException.createMsg_TYPEID_IS_NULL());
		}

		EOAServiceBi eoaServiceBi = null;
		try {
			eoaServiceBi = (EOAServiceBi) LoginServiceProvider.getLoginService().getBusinessInterface(BEAN_NAME);
			return eoaServiceBi.getExtObject(link, options);
		} catch (ExternalOasServiceCSException e) {
			throw new ExternalOasServiceException(e);
		} catch (ExternalOasAccessCSException e) {
			throw new ExternalOasAccessException(e);
		} catch (ExternalOasProcessCSException e) {
			throw new ExternalOasProcessException(e);
		} catch (RemoteException e) {
			if (e.detail instanceof SecurityException) {
				logger.debug("Catched security exception within getExtObject(..).");
				throw (SecurityException) e.detail;
			}
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException(e);
		} catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, eoaServiceBi);
			throw new UnreachableException(e);
		}
	}

	/**
	 * Validates like importExtObject; the boolean answer comes only from the bean, and failures
	 * surface as exceptions rather than as false.
	 */
	public boolean existsExtObject(Link link) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException, SecurityException {

		if (link == null) {
			throw new ExternalOasServiceException(ExternalOasServiceException.createMsg_LINK_IS_NULL());
		}

		if (link.getKey() == null) {
			throw new ExternalOasServiceException(ExternalOasServiceException.createMsg_KEY_IS_NULL());
		}

		if (link.getKey().getTypeId() == null) {
			throw new ExternalOasServiceException(ExternalOasServiceException.createMsg_TYPEID_IS_NULL());
		}

		EOAServiceBi eoaServiceBi = null;
		try {
			eoaServiceBi = (EOAServiceBi) LoginServiceProvider.getLoginService().getBusinessInterface(BEAN_NAME);
			return eoaServiceBi.existsExtObject(link);
		} catch (ExternalOasServiceCSException e) {
			throw new ExternalOasServiceException(e);
		} catch (ExternalOasAccessCSException e) {
			throw new ExternalOasAccessException(e);
		} catch (ExternalOasProcessCSException e) {
			throw new ExternalOasProcessException(e);
		} catch (RemoteException e) {
			if (e.detail instanceof SecurityException) {
				logger.debug("Catched security exception within getExtObject(..).");
				throw (SecurityException) e.detail;
			}
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException(e);
		} catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, eoaServiceBi);
			throw new UnreachableException(e);
		}
	}

	/**
	 * Makes no local checks on eo or type and returns nothing; success means the bean call
	 * returned without an exception.
	 */
	public void save(ExtObject eo, XiTypeId type) throws ExternalOasServiceException, ExternalOasProcessException, ExternalOasAccessException, ServerAccessException, LoginServiceException, UserAuthenticationException, SecurityException {
		EOAServiceBi eoaServiceBi = null;
		try {
			eoaServiceBi = (EOAServiceBi) LoginServiceProvider.getLoginService().getBusinessInterface(BEAN_NAME);
			eoaServiceBi.save(eo, type);
			return;
		} catch (ExternalOasServiceCSException e) {
			throw new ExternalOasServiceException(e);
		} catch (ExternalOasAccessCSException e) {
			throw new ExternalOasAccessException(e);
		} catch (ExternalOasProcessCSException e) {
			throw new ExternalOasProcessException(e);
		} catch (RemoteException e) {
			if (e.detail instanceof SecurityException) {
				logger.debug("Catched security exception within save(ExtObject, XiTypeId).");
				throw (SecurityException) e.detail;
			}
			handleRemoteExInBusinessMethod(e);
			throw new UnreachableException(e);
		} catch (RuntimeException e) {
			handleRuntimeExInBusinessMethod(e, eoaServiceBi);
			throw new UnreachableException(e);
		}
	}
}
