/*
 * Holds one KeyGenServiceImpl that is created when the class loads. getKeyService hands it out and
 * registerServiceImpl adds generators to it, so every caller shares the same registrations.
 */
package com.sap.aii.ib.core.keygen;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.utilxi.log.api.Logger;

public class KeyGenServiceProvider {
	
	private static final String		RB						= "com.sap.aii.ib.core.keygen.rb_all.";
	private static final Logger	log						= Logger.getLogger(KeyGenServiceProvider.class.getName());
	private static KeyGenServiceImpl	instance								= new KeyGenServiceImpl();
	
	private KeyGenServiceProvider() {
  }
  
  public static KeyGenService getKeyService() {
  	return instance;
  }

	public static void registerServiceImpl(XiTypeId typeId, InternalKeyGenService impl) {
		instance.registerServiceImpl(typeId, impl);
	}

}
