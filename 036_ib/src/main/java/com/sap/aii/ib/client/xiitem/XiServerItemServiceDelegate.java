/*
 * Client-side IXiServerItemProvider that forwards item creation and item queries to a remote bean
 * fetched by getBean under JNDI_NAME, with the login service passed to BeanAccessHandler at
 * construction. Every method looks up the bean anew and calls the matching bean method. It routes
 * RemoteException and RuntimeException to the inherited handlers, passing the bean to the runtime
 * handler, where it is still null if the lookup failed. One creation path answers a single ARIS
 * model link with an empty key locally, without any remote call.
 */
package com.sap.aii.ib.client.xiitem;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.xiitem.IComplexXiItemQueryResult;
import com.sap.aii.ib.core.xiitem.IItemQueryContext;
import com.sap.aii.ib.core.xiitem.IXiServerItemProvider;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.sbeans.xiitem.XiServerItemServiceBI;
import com.sap.aii.utilxi.misc.api.UnreachableException;

import java.rmi.RemoteException;
import java.util.Set;

public class XiServerItemServiceDelegate extends BeanAccessHandler implements IXiServerItemProvider {

	/**
	 * Lookup name used by every method of this class; a new bean is fetched on each call, never
	 * kept in a field.
	 */
	private static final String JNDI_NAME = "XiServerItemServiceBean";

	public XiServerItemServiceDelegate() {
		super(LoginServiceProvider.getLoginService());
	}

	public XiServerItem[] createXiServerItems(XiReference[] refs) throws XiServerItemException {
		XiServerItemServiceBI bean = null;
		try {
			bean = (XiServerItemServiceBI) getBean(JNDI_NAME);
			return bean.createXiServerItems(refs);
		} catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
		} catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
		}
		// Reached only if a handler returns instead of throwing; it also gives the method an
		// ending that needs no return value.
		throw new UnreachableException();
	}

	public XiServerItem[] createXiServerItems(Link[] links, Set additionalAttributes, IItemQueryContext ctx) throws XiServerItemException {
		XiServerItemServiceBI bean = null;
		try {
			XiServerItem[] result = null;
			// Only a one-element array can take the local path; null, empty or longer arrays
			// always go to the bean.
			if (links != null && links.length == 1) {
				Link link = links[0];
				// an ARIS model link with an empty key is built locally without calling the bean
				if (link.getTypeId().equals(XiTypeId.ARIS_MODEL) && "".equals(link.getKey().getKeyElement(0))) {
					result = new XiServerItem[1];
					// createFromLinks builds items for the whole array, which here holds only the
					// single link, so its first entry is the result. A RuntimeException from the
					// checks above reaches the runtime handler with bean still null.
					result[0] = XiServerItem.createFromLinks(links)[0];
				}
			}
			if (result != null) {
				return result;
			}
			bean = (XiServerItemServiceBI) getBean(JNDI_NAME);
			return bean.createXiServerItems(links, additionalAttributes, ctx);
		} catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
		} catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
		}
		throw new UnreachableException();
	}

	public XiServerItem[] queryXiItems(XiTypeId[] types, QueryContext ctx, QueryCondition cond, Set attributes) throws XiServerItemException {
		XiServerItemServiceBI bean = null;
		try {
			bean = (XiServerItemServiceBI) getBean(JNDI_NAME);
			return bean.queryXiItems(types, ctx, cond, attributes);
		} catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
		} catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
		}
		throw new UnreachableException();
	}

	public IComplexXiItemQueryResult complexQueryXiItems(String queryId, Object constraints, Set attributes) throws XiServerItemException {
		XiServerItemServiceBI bean = null;
		try {
			bean = (XiServerItemServiceBI) getBean(JNDI_NAME);
			return bean.complexQueryXiItems(queryId, constraints, attributes);
		} catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
		} catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
		}
		throw new UnreachableException();
	}

}
