package com.sap.aii.ib.client.printing;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.printing.EPrintOptionType;
import com.sap.aii.ib.core.printing.EPrintOptionValue;
import com.sap.aii.ib.core.printing.IPrintViewService;
import com.sap.aii.ib.core.printing.IPrintViewServiceFactory;
import com.sap.aii.ib.core.printing.PrintOption;
import com.sap.aii.ib.core.printing.PrintOptionAttributeGroup;
import com.sap.aii.ib.core.printing.PrintViewServiceException;
import com.sap.aii.ib.core.printing.PrintViewServiceUtil;
import com.sap.aii.ib.core.service.ServiceBase;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Defines a print view service factory for the client side.
 */
public class PrintViewServiceRegistry implements IPrintViewServiceFactory {

  /**
   * One registry of print services per object type, shared by all callers, with
   * DefaultPrintViewService as the fallback.
   */
  private static final ServiceBase<XiTypeId,IPrintViewService> serviceBase =
       ServiceBase.<XiTypeId,IPrintViewService>createServiceBase("IPrintViewServiceClient", null, new DefaultPrintViewService());

  private static final PrintViewServiceRegistry theInstance = new PrintViewServiceRegistry();

  private PrintViewServiceRegistry() {}

  /**
   * Returns the only instance of this factory.
   */
  public static PrintViewServiceRegistry getInstance() {
    return theInstance;
  }

  /**
   * Returns a print view service instance for the specified object type.
   *
   * @param objType the object type
   *
   * @return  a service client instance for printing or <code>null</code> if there is no specific
   * service implementation for the object type
   *
   * @see com.sap.aii.ib.core.printing.IPrintViewService
   */
  public IPrintViewService getPrintViewService(XiTypeId objType) {
    // Null means no specific service is registered; callers then use getDefaultImpl.
    if (isServiceImplAvailable(objType)) {
      return serviceBase.getServiceImpl(objType);
    }
    return null;
  }

  /**
   * Registers all implementations that are relevant for client proxies.
   */
  public void registerClientSideImpl() {
    PrintViewServiceDelegate pvsd = new PrintViewServiceDelegate();
    // A single delegate instance is shared by both types because it keeps no state for each type.
    serviceBase.registerServiceImpl(XiTypeId.DATA_TYPE, pvsd);
    serviceBase.registerServiceImpl(XiTypeId.BUSINESS_OBJECT, pvsd);
  }

  /**
   * Checks, whether a service implementation for the specified object type exists.
   *
   * @param objType the object type
   *
   * @see ServiceBase
   */
  public boolean isServiceImplAvailable(XiTypeId objType) {
    // The false flag is passed so that the default implementation does not count as available.
    return serviceBase.existsServiceImpl(objType, false);
  }

  /**
   * Returns a default implementation of the print view service.
   */
  public IPrintViewService getDefaultImpl() {
    return serviceBase.getDefaultImpl();
  }

  private static class DefaultPrintViewService implements IPrintViewService {

    public Message createPrintable(XiReference objRef, Map printOptions) throws PrintViewServiceException {
      // Heading level 2 is the default; the docs section is then built at level 3.
      return createPrintable(objRef, printOptions, 2); // default heading level is "h2"
    }

    public Message createPrintable(XiReference objRef, Map printOptions, int headingLevel) throws PrintViewServiceException {
      try {
        XiObject toBePrinted = PrintViewServiceUtil.getObject(objRef);

        MessageList completePrintable;

        // The docs are built one heading level deeper, for example level 2 gives level 3, so they
        // nest under the object's heading.
        MessageList docu = PrintViewServiceUtil.createPrintableForDocu(toBePrinted, printOptions, headingLevel + 1);

        // A capacity of 3 only sizes the list; at present only the docs part is added.
        completePrintable = new MessageList(3);

        // add parts to the complete printable
        if (docu != null)
          completePrintable.add(docu);

        return completePrintable;
      } catch (Exception e) {
        throw PrintViewServiceException.createFromException(e);
      }
    }

    public List getAvailablePrintOptions(XiReference objRef) throws PrintViewServiceException {
      // The default only offers the documentation option, set to NO.
      List<PrintOption> printOptions = new ArrayList<PrintOption>(1);
      printOptions.add(new PrintOption(EPrintOptionType.PRINT_DOCU, EPrintOptionValue.NO, new PrintOptionAttributeGroup()));
      return printOptions;
    }

  } // class DefaultPrintViewService

}
