/*
 * Returns one server node's technical properties as key/value pairs and masks the values of
 * password-like keys. getTechnicalProperties looks up the messaging API through JNDI and keeps the
 * resulting SystemStatusAccess in an instance field. It then stores the node's property map in a
 * second field and copies every entry into a SAP_ITSAMXIAEKeyValue array. refreshData only clears
 * the stored map, and each call to getTechnicalProperties fetches the map again. The caller's
 * operationResult gets a status text for each outcome.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.util;

import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEEngineStatusOperationResult;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEKeyValue;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEKeyValueList;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatus;
import com.sap.engine.interfaces.messaging.api.systemstatus.SystemStatusAccess;

import java.util.Iterator;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SupportTechnicalProp {
   private static final Logger logger = Logger.getLogger(SupportTechnicalProp.class.getName());
   /**
    * This field is kept between calls, so after a lookup that fails with NamingException, the
    * access object from an earlier successful call is still used.
    */
   private SystemStatusAccess systemStatusAccess = null;
   /**
    * Maps property names to values and is replaced on each successful fetch; both keys and values
    * are cast to String when read.
    */
   private Map technicalProperties = null;

   public SupportTechnicalProp() {

   }

   /**
    * Description : Discards the cached technical properties by nulling them
    * 
    */

   public void refreshData() {
      this.technicalProperties = null;
   }

   /**
    * Description : Returns the technical properties of adapter
    * 
    * @param SelectedServerNode Server Node
    * @param operationResult Operation Status
    * @throws MessagingException
    * @return SAP_ITSAMXIAEKeyValueList
    */

   public SAP_ITSAMXIAEKeyValueList getTechnicalProperties(long SelectedServerNode, SAP_ITSAMXIAEEngineStatusOperationResult operationResult) throws MessagingException {
      final String method = LogUtil.currentMethod();
      logger.entering(method);

      try {
         InitialContext context = new InitialContext();
         APIAccess apiAccess = (APIAccess) context.lookup("com.sap.engine.interfaces.messaging.api");
         this.systemStatusAccess = apiAccess.getSystemStatusAccess();
      } catch (NamingException ne) {
         operationResult.setOperationResult("Exception while accessing context " + ne.getMessage());
         logger.error("Exception occured while accessing context" + ne.toString());
      }

      // Lookup errors are only recorded, but a null access object ends the call here with a
      // MessagingException.
      if (this.systemStatusAccess == null) {
         operationResult.setOperationResult("SystemStatusAccess is null");
         logger.debug("SystemStatusAccess is null");
         throw new MessagingException("Can't access SystemStatus for adapter engine.");
      }

      try {
         SystemStatus systemStatus = this.systemStatusAccess.getSystemStatus((int) SelectedServerNode);
         this.technicalProperties = systemStatus.getProperties();
      } catch (MessagingException e) {
         // The status text and the log entry are written before the same exception is rethrown
         // unchanged.
         operationResult.setOperationResult("Error while accessing system status");
         logger.error("Error while accessing system status");
         throw e;
      }

      SAP_ITSAMXIAEKeyValue keyValue[] = null;
      SAP_ITSAMXIAEKeyValueList keyValueList = null;
      // The array is sized before the emptiness check, so an empty map gives a list holding a
      // zero-length array rather than null.
      keyValue = new SAP_ITSAMXIAEKeyValue[technicalProperties.size()];
      if (technicalProperties.size() > 0) {
         logger.debug("Technical Properties Found");
         int i = 0;
         Iterator iter = technicalProperties.keySet().iterator();
         // Entries come out in the map's keySet order; nothing here sorts them.
         while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) technicalProperties.get(key);
            // The match ignores case, so a key such as "PWD" or "Password" is also masked.
            String lowerKey = key.toLowerCase();
            if (lowerKey.indexOf("pwd") >= 0 || lowerKey.indexOf("password") >= 0) {
               value = "********";
            }
            keyValue[i] = new SAP_ITSAMXIAEKeyValue();
            keyValue[i].setKey(key);
            keyValue[i].setValue(value);
            i++;
         }
      } else {
         logger.debug("No Technical Properties Found");
      }
      keyValueList = new SAP_ITSAMXIAEKeyValueList();
      keyValueList.setKeyValues(keyValue);
      operationResult.setOperationResult("Successfully returning the tech propertylist");
      logger.debug("Returning Technical Properties List");
      logger.exiting(method);
      return keyValueList;
   }
}
