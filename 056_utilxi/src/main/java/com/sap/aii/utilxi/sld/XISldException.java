package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.lcr.api.cimclient.CIMBatchHandle;
import com.sap.lcr.api.cimclient.CIMClientHandle;

/**
 * Exception class for failed SLD operations.<br>
 * @see com.sap.aii.utilxi.sld.SldReadFailedException
 */
public class XISldException extends ResourceException {


 /**
  * These constants are message keys passed to SldUtil.getMsg, not message texts. Renaming one
  * breaks the lookup of its text.
  */
 private static final String GENERAL_TEXT = "sldOpFailedGeneral";
 private static final String UNDEF_CIM_CLIENT = "undefCimClient";
 private static final String UNDEF_WBEM_CLIENT = "undefWbemClient";
 /**
  * These two keys are protected so subclasses such as SldReadFailedException can build the same
  * messages.
  */
 protected static final String INVALID_ARGUMENT = "invalidArgument";
 private static final String BATCH_OP_FAILED = "batchOpFailed";
 protected static final String NO_SLD_PROXY = "noSldProxy";
 private static final String NO_DOMAIN_FROM_AII_PROPS = "noDomainFromAiiProps";
 private static final String NOT_APPLICABLE_FOR_WBEM = "notApplicableForWBEM";

 /**
  * Creates a new exception due to a fatal error.
  * @param message       the reason for the exception
  */
 public XISldException(BabelMessage message) {
    super(message);
 };

 /**
  * Creates a new exception due to a fatal error.
  * @param message       the reason for the exception
  * @param nestedException
  */
 public XISldException(BabelMessage message, Exception nestedException) {
    super(message, nestedException);
 };

 /**
  * Creates a new exception due to a fatal error.
  * @param nestedException
  */
 public XISldException(Exception nestedException) {
    super(nestedException);
 };

 /**
  * Creates method not applicable exception. This exception might be thrown due to a fatal error.
  * @param method the method name that is not applicable
  */
 public static XISldException notApplicableForWbem(String method) {
   // The method name is inserted into the message text unchanged.
   return new XISldException (SldUtil.getMsg(NOT_APPLICABLE_FOR_WBEM, method));
 };

 /**
  * Creates no domain name exception
  * @param subSysName
  */
 public static XISldException noDomainFromAiiProps(String subSysName) {
   return new XISldException (SldUtil.getMsg(NO_DOMAIN_FROM_AII_PROPS, subSysName));
 }

 public static XISldException noSldProxy(XIEntityInSld component) {
   String name;
   // Building the message must not fail because the instance name cannot be read, so "unknown" is
   // used in that case.
   try {
    name = SldUtil.asString(component.getSldInstanceName());
   } catch (Exception e){
    name = "unknown";
   }
   return new XISldException (SldUtil.getMsg(NO_SLD_PROXY, name));
 }


 /**
  * Creates undefined CIM client exception
  * @param aClient
  */
 public static XISldException undefinedCimClient(CIMClientHandle aClient) {
   // The client is passed through SldUtil.asString so a null handle can still appear in the
   // message text.
   return new XISldException (SldUtil.getMsg(UNDEF_CIM_CLIENT, SldUtil.asString(aClient)));
 }

 /**
  * Creates undefined Wbem client exception
  */
 public static XISldException undefinedWbemClient(String aClient) {
   return new XISldException (SldUtil.getMsg(UNDEF_WBEM_CLIENT, SldUtil.asString(aClient)));
 }

 /**
  * Creates invalid argument exception.
  * @param arg
  * @param value
  */
 public static XISldException invalidArgument(String arg, String value) {
   return new XISldException (SldUtil.getMsg(INVALID_ARGUMENT, SldUtil.asString(arg), SldUtil.asString(value)));
 }

 /**
  * Creates batch operation failed exception.
  * @param op        the batch operation that failed
  * @param nested    the cause
  */
 public static XISldException batchOpFailed(CIMBatchHandle op, Exception nested) {
   // The cause is both quoted in the message text and kept as the nested exception, so its stack
   // trace is still available.
   return new XISldException (SldUtil.getMsg(BATCH_OP_FAILED, SldUtil.asString(op), SldUtil.asString(nested)), nested);
 }

}
