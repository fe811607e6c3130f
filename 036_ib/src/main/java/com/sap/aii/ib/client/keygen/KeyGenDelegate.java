package com.sap.aii.ib.client.keygen;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.keygen.KeyGenException;
import com.sap.aii.ib.core.keygen.KeyGenService;
import com.sap.aii.ib.sbeans.keygen.KeyGenBI;

import java.rmi.RemoteException;
import java.util.Map;
import java.util.Set;

/**
 * <code>KeyGenDelegate</code> implements the client lib stub for 
 * the <code>KeyGenService</code>. It handles the lookup of the
 * bean which gives you the service.
 *  
 */
public class KeyGenDelegate extends BeanAccessHandler implements KeyGenService {

	/** name of location under which to find the <code>KeyGenBean</code> */
	private static final String JNDI_NAME = "KeyGenBean";

	/**
	 * creates a new <code>KeyGenService</code> EJB proxy
	 * using the current login service
	 */
	public KeyGenDelegate() {
		super(LoginServiceProvider.getLoginService());	
	}

	
	/**
	 * Always false: the client stub owns no local generator and defers all generation to the bean.
	 */
	public boolean hasKeyGenerator(XiTypeId type) {
		return false;
	}

	/**
	 * generate certain key values.
	 * @param type id of object TypeDef
	 * @param fieldNames Set of KeyFieldNames 
	 * @return Map
	 * @throws KeyGenException if the key could not be obtained
	 *
	 * @see com.sap.aii.ib.core.keygen.KeyGenService#generateFieldValues(XiTypeId,Set)
	 */
	public Map generateFieldValues(XiTypeId type, Set fieldNames) throws KeyGenException {
		KeyGenBI bean = null;
		try {
			// The bean is looked up on every call, so bean stays null if the lookup itself throws.
			bean = (KeyGenBI) getBean(JNDI_NAME);
			return bean.generateFieldValues(type, fieldNames);
		} catch (RemoteException remex) {
			// This handler is expected to always throw; the AssertionError only satisfies the
			// compiler that no value is returned.
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
		} catch (RuntimeException re) {
			// bean may still be null here when getBean failed with a runtime exception.
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
		}
	}

}
