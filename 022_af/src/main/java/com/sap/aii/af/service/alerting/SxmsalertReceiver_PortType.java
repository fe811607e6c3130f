/*
 * Client proxy for one synchronous operation, SXMS_ALERT_ERROR_RECEIVE. A static descriptor maps
 * the operation to its input and output classes, and the constructor hands it to AbstractProxy.
 * The send method passes an input object and an empty output object to send$, then checks the type
 * of the reply before returning it.
 */
package com.sap.aii.af.service.alerting;

import com.sap.aii.proxy.framework.core.AbstractProxy;
import com.sap.aii.proxy.framework.core.ApplicationFaultException;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptor;
import com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory;
import com.sap.aii.proxy.framework.core.BaseType;
import com.sap.aii.proxy.framework.core.GenerationInfo;
import com.sap.aii.proxy.framework.core.SystemFaultException;

/**
 * GENERATED CLASS, DO NOT CHANGE.
 */
public class SxmsalertReceiver_PortType extends AbstractProxy {

   /**
    * Cached Class object, loaded on first use by the descriptor initializer below.
    */
   static Class sxmsalertReceiverClass;
   /**
    * Built once at class load: the operation names, then the input message URN with its class, and
    * the output message URN with its class.
    */
   private static final BaseProxyDescriptor staticDescriptor =
      BaseProxyDescriptorFactory.createNewBaseProxyDescriptor("urn:sap-com:document:sap:rfc:functions:SxmsalertReceiver.PortType",
                                                              new Object[][][] { { {
         "SXMS_ALERT_ERROR_RECEIVE",
         "sxms_Alert_Error_Receive",
         "SXMS_ALERT_ERROR_RECEIVE" },
         {
         "urn:sap-com:document:sap:rfc:functions:SXMS_ALERT_ERROR_RECEIVE.Input",
         "com.sap.aii.af.service.alerting.Sxms_Alert_Error_Receive_Input" },
         {
         "urn:sap-com:document:sap:rfc:functions:SXMS_ALERT_ERROR_RECEIVE.Output",
         "com.sap.aii.af.service.alerting.Sxms_Alert_Error_Receive_Output" } } }, 1,
         (sxmsalertReceiverClass == null
          ? (sxmsalertReceiverClass =
                classForName("com.sap.aii.af.service.alerting.SxmsalertReceiver_PortType"))
          : sxmsalertReceiverClass));
   /**
    * Generation metadata handed to the superclass along with the descriptor.
    */
   private static final GenerationInfo staticGenerationInfo =
      new GenerationInfo("2.0", 1122991933468l);

   public SxmsalertReceiver_PortType() {
      super(staticDescriptor, staticGenerationInfo, 1);
   }

   // Synchronous methods

   public Sxms_Alert_Error_Receive_Output sxms_Alert_Error_Receive(Sxms_Alert_Error_Receive_Input Sxms_Alert_Error_Receive_Input) throws SystemFaultException,
      ApplicationFaultException {

      BaseType result = null;

      try {
         // Sends to the rfc functions namespace and port type, giving an empty output object for
         // the reply.
         result =
            send$(Sxms_Alert_Error_Receive_Input,
                  "urn:sap-com:document:sap:rfc:functions",
                  "SxmsalertReceiver.PortType",
                  "SXMS_ALERT_ERROR_RECEIVE",
                  new Sxms_Alert_Error_Receive_Output());
      } catch (ApplicationFaultException e) {
         // An application fault is not passed on as such; it is converted into the
         // wrong-exception-type error built by the superclass.
         throw createExceptionWrongExceptionType$(e);
      }

      // A null result is returned as null, while any object of another type raises the wrong-type
      // error.
      if (result != null) {
         if (!(result instanceof Sxms_Alert_Error_Receive_Output)) {
            throw createExceptionWrongType$(result);
         }
      }

      return (Sxms_Alert_Error_Receive_Output)result;

   }

   /**
    * This method was automatically generated for internal use only. Do not
    * call this method.
    */
   static Class classForName(String className) {
      try {
         // A missing class becomes NoClassDefFoundError, an Error, which makes static
         // initialization of this proxy fail.
         return Class.forName(className);
      } catch (ClassNotFoundException cnf) {
         throw new NoClassDefFoundError(cnf.getMessage());
      }
   }
}
