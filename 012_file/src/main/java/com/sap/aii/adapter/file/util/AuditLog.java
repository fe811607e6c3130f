package com.sap.aii.adapter.file.util;

import com.sap.aii.adapter.file.Categories;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

/**
 * Utility to create Audit log entries.
 */
public class AuditLog
{
   /**
    * The version string
    */
   public static final String VERSION = "3809";

   /**
    * The source revision Id
    */
   private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/util/AuditLog.java#1 $";

   /**
    * Message trace
    */
   private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

   private static Category CATEGORY = Categories.FILE;

   /**
    * Add a common audit log entry
    * @param pmk PublicMessageKey for audit log entries
    * @param qos QoS of the current operation
    * @param als Status of the current operation
    * @param sig Signature of the current operation
    * @param txt Txt of the audit log entry. Also written to the default trace if
    * <code>als</code> is <code>AuditLogStatus.ERROR</code>.
    */
   public static void addAuditLog(final MessageKey pmk, final String qos,
                                  final AuditLogStatus als, final String sig, final String txt)
   {
      // A null parameter list selects the entry without parameters further down.
      addAuditLog(pmk, qos, als, sig, txt, null);
   }

   /**
    * Add a common audit log entry, takes an object list of parameters
    * @param pmk PublicMessageKey for audit log entries
    * @param qos QoS of the current operation
    * @param als Status of the current operation
    * @param sig Signature of the current operation
    * @param txt Txt of the audit log entry. Also written to the default trace if
    * <code>als</code> is <code>AuditLogStatus.ERROR</code>.
    * @param objectListCheck Param array of the audit log entry; only the first 4 entries are used
    */
   public static void addAuditLog(final MessageKey pmk, final String qos,
                                  final AuditLogStatus als, final String sig, final String txt,final Object[] objectListCheck)
   {
      final String SIGNATURE = "addAuditLog(PublicMessageKey, String, AuditLogStatus, String, String, Object[])";
      TRACE.entering(SIGNATURE, new Object[] {pmk, als, sig, txt,objectListCheck});
      try
      {
         // Without a message key no entry is written, and only a warning is traced.
         if (pmk != null)
         {
        	 if(objectListCheck != null)
        	 {
        		 // chop down object list to 4
        		 Object[] objectList = null;
        		 // Only the first four entries are copied; for example, six parameters pass
        		 // entries 0 to 3 and drop the last two.
        		 if(objectListCheck.length > 4){
        			 objectList = new Object[4];    
        			 for(int j = 0; j < objectList.length;j++){
        				 objectList[j] = objectListCheck[j];
        			 }
        		 }else{
        			 // Arrays of four or fewer entries are used as given, so blank strings below
        			 // are replaced inside the caller's own array.
        			 objectList = objectListCheck;
        		 }
        		 // first of all make sure never to pass an empty string to the audit log
        		 for (int i=0; i < objectList.length; i++)
        		 {
        			 if (objectList[i] instanceof String && ((String)objectList[i]).length()==0)
        			 {
        				 // A single blank stands in for an empty string, because empty strings
        				 // must never reach the audit log.
        				 objectList[i] = " ";
        			 }
        		 }
        		 Audit.addAuditLogEntry(pmk, als, txt, objectList);
        	 }
        	 else
        	 {
        		 Audit.addAuditLogEntry(pmk, als, txt);
        	 }
            // Error entries always reach the trace, while other entries are traced only when debug
            // tracing is enabled.
            if (als == AuditLogStatus.ERROR)
               TRACE.errorT(SIGNATURE, CATEGORY, "SOA.apt_file.0112", txt);
            else if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG))
               TRACE.debugT(SIGNATURE, CATEGORY, txt);
         }
         else
         {
            TRACE.warningT(SIGNATURE, CATEGORY, "Cannot add audit log entry (" + txt + ") due to null pointer as message key");
         }
      }
      catch (Exception e)
      {
         // Any failure while writing the entry is only traced, so audit logging never stops the
         // calling operation.
         TRACE.catching(SIGNATURE, "SOA.apt_file.0266", e);
         TRACE.warningT(SIGNATURE, CATEGORY, "Cannot add audit log entry (" + txt + ") due to exception " + e.toString());
      }
      TRACE.exiting(SIGNATURE);
   }
}
