/*
 * Provides a client-side IPrintViewService that forwards each call to the remote bean looked up
 * under JNDI_BEAN_NAME and keeps no state of its own.
 * PrintViewServiceRegistry.registerClientSideImpl creates one instance and registers it only for
 * XiTypeId.DATA_TYPE and XiTypeId.BUSINESS_OBJECT. Exceptions are handled as in
 * PersonalizationDelegate: the handlers are expected to throw, and the AssertionError runs only if
 * one returns.
 */
package com.sap.aii.ib.client.printing;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.printing.IPrintViewService;
import com.sap.aii.ib.core.printing.PrintViewServiceException;
import com.sap.aii.ib.sbeans.printing.PrintViewServiceBI;
import com.sap.aii.utilxi.misc.api.Message;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

class PrintViewServiceDelegate extends BeanAccessHandler implements IPrintViewService {

  private static final String JNDI_BEAN_NAME = "PrintViewServiceBean";

  /**
   * Package-private, so only code in this package, such as the registry, can create an instance.
   */
  PrintViewServiceDelegate() {
    super(LoginServiceProvider.getLoginService());
  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.core.printing.IPrintViewService#createPrintable(com.sap.aii.ib.bom.gen.XiReference, java.util.Map)
   */
  public Message createPrintable(XiReference objRef, Map printOptions) throws PrintViewServiceException {
    PrintViewServiceBI bean = null;
    try {
      bean = (PrintViewServiceBI) getBean(JNDI_BEAN_NAME);
      // The two-argument form is forwarded unchanged, so any default heading level is chosen by
      // the bean, unlike DefaultPrintViewService in the registry, which fills in 2.
      return bean.createPrintable(objRef, printOptions);
    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, bean);
      throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
    }
  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.core.printing.IPrintViewService#createPrintable(com.sap.aii.ib.bom.gen.XiReference, java.util.Map, int)
   */
  public Message createPrintable(XiReference objRef, Map printOptions, int headingLevel) throws PrintViewServiceException {
    PrintViewServiceBI bean = null;
    try {
      bean = (PrintViewServiceBI) getBean(JNDI_BEAN_NAME);
      // headingLevel is passed through to the bean with no range check.
      return bean.createPrintable(objRef, printOptions, headingLevel);
    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, bean);
      throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
    }
  }

  /* (non-Javadoc)
   * @see com.sap.aii.ib.core.printing.IPrintViewService#getAvailablePrintOptions(com.sap.aii.ib.bom.gen.XiReference)
   */
  public List getAvailablePrintOptions(XiReference objRef) throws PrintViewServiceException {
    PrintViewServiceBI bean = null;
    try {
      bean = (PrintViewServiceBI) getBean(JNDI_BEAN_NAME);
      // The untyped List is returned as the bean gives it; DefaultPrintViewService instead returns
      // a single PRINT_DOCU option set to NO.
      return bean.getAvailablePrintOptions(objRef);
    } catch (RemoteException remex) {
      handleRemoteExInBusinessMethod(remex);
      throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");
    } catch (RuntimeException re) {
      handleRuntimeExInBusinessMethod(re, bean);
      throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
    }
  }

}
