package com.sap.aii.ib.client.keygen;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.ejbutil.EJBUtil;
import com.sap.aii.ib.core.keygen.InternalKeyGenService;
import com.sap.aii.ib.core.keygen.KeyGenException;
import com.sap.aii.ib.core.keygen.KeyGenServiceProvider;

import java.util.Map;
import java.util.Set;

/**
 * <code>KeyGenClientDefaultImpl</code> is a service which generates key values.
 * 
 */
public class KeyGenClientDefaultImpl implements InternalKeyGenService {

	private XiTypeId type;
	private KeyGenDelegate delegate;
	
	/**
	 * registers an implementation for the given type, unless serverless test mode is on
	 * @param type {@link XiTypeId}
	 */
	public static void registerImpl(XiTypeId type) {
		// In serverless test mode nothing is registered, so the provider gets no client
		// implementation for the type.
		if (EJBUtil.serverlessTestMode() == false) {
			KeyGenServiceProvider.registerServiceImpl(type, new KeyGenClientDefaultImpl(type));
		}
	}
	
	private KeyGenClientDefaultImpl(XiTypeId type) {
		this.type = type;
	}
	
	/** generates key values
	 * @param fieldNames Set of key field names
	 * @return Map
	 */
	public synchronized Map generateKeyValues(Set fieldNames) throws KeyGenException {
		// The delegate is created lazily on first use; the method is synchronized so concurrent
		// callers share one delegate.
		if (delegate == null) {
			delegate = new KeyGenDelegate();
		}
		return delegate.generateFieldValues(type, fieldNames);
	}
}
