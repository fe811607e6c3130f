package com.sap.aii.utilxi.hmis.web.workers;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

/**
 * <p>Util methods for building XML error responses.</p>
 *
 */
public class HmisXMLErrorResponseUtil {

   /**
    * The declaration claims ISO-8859-1, so the caller must send the string in that encoding for it
    * to match.
    */
   private static final String XML_START_TAG  = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";
   private static final String ROOT_ELEMENT_NAME   = "error";

   private static void appendEscapedXMLCharsText(StringBuffer sb, String textMessage) {
     // Every text node passes through here, so message, cause and stack trace cannot break the XML
     // structure.
     sb.append(StringUtil.escapeXMLChars(textMessage));
   }

   private static void appendErrorMessage(StringBuffer sb, String errorMessage) {
     sb.append("<errorMessage>");
     appendEscapedXMLCharsText(sb, errorMessage);
     sb.append("</errorMessage>");
   }

   private static void appendOpeningRootTag(StringBuffer sb) {
     sb.append(XML_START_TAG);
     sb.append("<").append(ROOT_ELEMENT_NAME).append(">");
   }

   private static void appendCloseRootTag(StringBuffer sb) {
     sb.append("</").append(ROOT_ELEMENT_NAME).append(">");
   }

   /**
    * <p>Gets an error reponse as XML String for an internal server error</p>
    * @param e thrown Exception
    * @return the error as XML String
    */
   public static String getXMLErrorResponse(Exception e){
     StringBuffer sb = new StringBuffer();
     appendOpeningRootTag(sb);
     // The message may be null; what escapeXMLChars does with it decides the element content.
     appendErrorMessage(sb, e.getMessage());
     sb.append("<rootCause>");
     // An HmiMethodFault carries its own root cause text, which is used instead of getCause.
     if(e instanceof HmiMethodFault){
       appendEscapedXMLCharsText(sb, ((HmiMethodFault)e).getRootCauseAsString());
     }
     else{
       String cause = null;
       Throwable th = e.getCause();
       if(th != null){
         cause = th.toString();
       }
       else{
         // A missing cause is written as the literal text "null" so the rootCause element is never
         // empty.
         cause = "null";
       }
       appendEscapedXMLCharsText(sb, cause);
     }
     sb.append("</rootCause>");
     sb.append("<stackTrace>");
     appendEscapedXMLCharsText(sb, HelperFunctions.getStackTraceAsString(e));
     sb.append("</stackTrace>");
     appendCloseRootTag(sb);
     return sb.toString();
   }

   /**
    * <p>Gets an error reponse as XML String.</p>
    * @param  errorMessage description of error
    * @return the error as XML String
    */
   public static String getXMLErrorResponse(String errorMessage){
     // The short form has only errorMessage, with no rootCause or stackTrace elements.
     StringBuffer sb = new StringBuffer();
     appendOpeningRootTag(sb);
     appendErrorMessage(sb, errorMessage);
     appendCloseRootTag(sb);
     return sb.toString();
   }


}
