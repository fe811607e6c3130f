package com.sap.aii.adapter.file;

import com.sap.aii.adapter.file.configuration.File2XIConfiguration;
import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.monitoring.File2XIAlertContextInformation;
import com.sap.aii.adapter.file.util.AuditLog;
import com.sap.aii.adapter.file.util.IoUtils;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManager;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.idmap.IDMap;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.watchdog.Observable;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogger;
import com.sap.guid.IGUID;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import javax.naming.InitialContext;

public class File2XI implements AdapterSender, Observable, Task
{
  private static final MessageTrace TRACE =
    new MessageTrace( "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/File2XI.java#3 $" );
  private Channel channel_;
  private File2XIConfiguration cfg_;
  private StatusMonitor statusHistory_;
  private File2XIAlertContextInformation alertCtx_;
  private SimpleDateFormat archive_sdf;
  
  private int _default_DuplicateThreshold;
  private boolean _disableChannelOnThreshold;  // whether to deactivate the channel upon duplicate threshold breach
  private boolean _enableDuplicateHandling;
  private int _current_duplicateThreshold = 0;
  private boolean _isDuplicate = false;
  final MessageIDMapper messageIdMapper =
    MessageIDMapper.getInstance();
  private boolean deactivateChannel_duplication = false;
  MonitoringManagerFactory monitoringStatus = MonitoringManagerFactory.getInstance();
  MonitoringAdapterAdminManager adapterAdminManager =
    adapterAdminManagerFactory.getMonitoringAdapterAdminManager();
  private boolean handleDuplicates(final String eoKey, final MessageKey pmk, final FileHandle fileInProcess, final IGUID eoGuid) throws UtilException, DuplicateMessageException
  {
    final String SIGNATURE = "handleDuplicates(String, MessageKey, FileHandle, IGUID)";
    if(TRACE.beLogged(200)){ TRACE.entering(SIGNATURE, new Object[]{eoKey, pmk, fileInProcess, eoGuid});}
    // Duplicate handling runs only when enabled and the threshold is zero or more; a negative
    // threshold turns it off, so the method returns false and the file is processed as new.
    if(_enableDuplicateHandling && _default_DuplicateThreshold > -1){
      String DupEoKey = null;
      // Both flags are reset on every call because they are instance fields shared across files; a
      // value left from the previous file would otherwise leak into this one.
      _isDuplicate = false;
      deactivateChannel_duplication = false;
      // Duplicate check
      DupEoKey = eoKey+"DupHandle";
      IDMap idMap = messageIdMapper.getIDMapExt(DupEoKey);
      // A stored entry with no second ID does not count as a duplicate.
      if(idMap != null && idMap.getID2() != null){
        _isDuplicate = true;
      }
      if(_isDuplicate){
        // Check for duplicate expiry
        if(idMap.hasExpired()){
          // Expired, process as new message.
          String message = "Duplicate check time period for the input file "+eoKey+" expired. This message will be treated as a new message.";
          TRACE.infoT(SIGNATURE, message);
          // Add the message to audit log
          AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.SUCCESS, SIGNATURE, message); 
          // remove the entry since this is going to be processed now.
          messageIdMapper.remove(DupEoKey);
          _isDuplicate = false;
          return false;
        }else{
          // Should process as duplicate
          // check the current duplicate threshold / count
          _current_duplicateThreshold = idMap.getDuplicateCount();
          // The count is compared with >=, so with a threshold of 3 the third recorded duplicate
          // is already rejected. A threshold of 0 rejects every duplicate that has not expired.
          if(_current_duplicateThreshold >= _default_DuplicateThreshold){
            String errorMessage = "The current duplicate count for file "+fileInProcess.getPath()+" with last modified time "+new Date(fileInProcess.lastModified())+" has exceeded the default message alert threshold value and this message will be skipped without processing";
            if(_disableChannelOnThreshold){
              try{
                // The count is lowered by the threshold before the channel is deactivated, so when
                // the channel is reactivated the same file does not trip the threshold again right
                // away.
                messageIdMapper.decrementDuplicateCount(DupEoKey, _default_DuplicateThreshold);
                // Add the message to audit log
                AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, errorMessage);
                statusHistory_.reportError("DUP_CHANNEL_INACTIVE", new Object[]{fileInProcess.getPath(), new Date(fileInProcess.lastModified())}, alertCtx_ );
                // getting the deactivate data ready
                DeactivateData ddata = new DeactivateData(DeactivateData.DeactivateCause.DUPLICATE);
                byte[] sdata = IoUtils.serialize(ddata);
                // The flag is set before the cluster call, so it stays true even if deactivation
                // then fails with an AdminException.
                deactivateChannel_duplication = true;
                // De-activate the channel on all cluster nodes
                adapterAdminManager.setClusterChannelInactive(channel_, Locale.getDefault(), sdata);
                TRACE.infoT(SIGNATURE, "The current duplicate count for file "+fileInProcess.getPath()+" with last modified time "+new Date(fileInProcess.lastModified())+" has exceeded the default message alert threshold value and hence the channel is deactivated");
              }catch(UtilException e){
                TRACE.errorT(SIGNATURE, "Error while decrementing the duplicate count for the message ID :"+DupEoKey);
              }catch(com.sap.aii.af.service.administration.api.AdminException ae ){
                TRACE.errorT(SIGNATURE, "Admin Exception encountered while deactivating channel on cluster nodes." );
              }catch(IOException e){
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Unable to serialize de-activation data. Indicates a bug if this trace is printed." );
              }
            }
            TRACE.infoT(SIGNATURE, errorMessage);
            // Add the message to audit log
            AuditLog.addAuditLog(pmk, cfg_.getQoSAsString(), AuditLogStatus.ERROR, SIGNATURE, "FILE_ERR_211", new Object[]{errorMessage});
            statusHistory_.reportError("ERROR_DUPLICATE", new Object[]{eoGuid, errorMessage}, alertCtx_ );
            monitoringStatus.getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "File", ChannelDirection.SENDER, ProcessState.FATAL, "ERROR_DUPLICATE");
            // Throwing here is how the caller learns to skip the file; false would mean process it
            // as new.
            throw new com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException(errorMessage);
          }else{
            // Still under the threshold: true marks a duplicate to be handled but not rejected.
            return true;
          }
        }
      }
    }
    TRACE.exiting(SIGNATURE);
    return false;
  }
  
  /**
   * Logs the content processed by the FCC as an XI message through the message logger.
   * 
   * @param content
   *          Content processed by FCC
   * @param msgId
   *          The MessageID field of the message.
   */
  private void logFCCContent(final Binary content, String msgId)
  {
    final String SIGNATURE = "logFCCCOntent(content, msgId)";
    TRACE.entering(SIGNATURE, new Object[]{content, msgId});
    TRACE.debugT(SIGNATURE, "Binary Content to log : "+content.toString());
    // Empty content is skipped, so no empty message is written to the message log.
    if (content.length() > 0) {
      try {
        TRACE.debugT(SIGNATURE, "Logging the message.");
        InitialContext ctx = new InitialContext();
        APIAccess apiAccess = (APIAccess) ctx.lookup("com.sap.engine.interfaces.messaging.api");
        // The logger comes from the factory while the message factory comes from the JNDI lookup;
        // both must be available or the catch below swallows the error.
        MessageLogger logger = APIAccessFactory.getAPIAccess().getMessageLogger("CSV Version");
        MessageFactory messageFactory = apiAccess.getConnectionFactory().createMessageFactory("XI");
        Service fromService = new Service(cfg_.getFromService());
        Service toService = new Service(cfg_.getToService());
        Party fromParty = new Party(cfg_.getFromParty());
        Party toParty = new Party(cfg_.getToParty());
        Action action = new Action(cfg_.getInterfaceName(), cfg_.getInterfaceNamespace());
        TRACE.debugT(SIGNATURE, "Creating an XI message for logging purpose");
        XIMessage xiMessage = (XIMessage) messageFactory.createMessage(
          fromParty, toParty, fromService, toService, action, msgId);
        Payload payload = xiMessage.createPayload();
        payload.setContent(content.getBytes());
        xiMessage.setMainPayload(payload);
        xiMessage.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        xiMessage.setMessageClass(com.sap.engine.interfaces.messaging.api.MessageClass.APPLICATION_MESSAGE);
        // The message key reuses the given message ID as outbound, so the logged entry appears
        // under the same ID as the processed message.
        xiMessage.setMessageKey(new MessageKey(msgId, MessageDirection.OUTBOUND));
        xiMessage.setInvisible(false);
        // Log the message
        logger.log(xiMessage);
        TRACE.exiting(SIGNATURE);
      } catch (Exception exp) {
        TRACE.traceThrowable(500, "Exception while logging the message after FCC : ", exp);
      }
    } else {
      TRACE.debugT(SIGNATURE, "Binary Content is empty");
    }
  }
  
  /* the default type decides the time stamp position when none is configured; "archive" puts it in front */
  private String appendTimeStampToFileName(String filename, String timeStampPosition, 
    String defaultType) {
    String finalName = null;
    // Millisecond precision lowers the chance that two files handled in the same second get the
    // same name. Example: 20240131-235959-123.
    archive_sdf = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS");
    
    //Treat the file name as filename without extension and the extension
    //e.g. test_file.txt would be grouped as test_file and .txt
    //get the index of the last dot on the string
    int dotIndex = filename.lastIndexOf('.');
    
    //if the dot index is less than 0 then no extension
    String fileNameWithoutExt = null;
    String fileExt = null;
    if ( dotIndex > -1) {
      fileNameWithoutExt = filename.substring(0, dotIndex);
      fileExt = filename.substring(dotIndex);
    } else {
      fileNameWithoutExt = filename;
      fileExt = "";
    }
    
    //determine the position of time stamp prefix/suffix
    if(timeStampPosition != null && timeStampPosition.equalsIgnoreCase("prefix")){
      finalName = archive_sdf.format(new java.util.Date())+"_"+filename;
    //appending in suffix of file given by user in config page
    }else if (timeStampPosition != null && cfg_.getTimeStampPosition().equalsIgnoreCase("suffix")){
      // For a suffix the stamp goes between the base name and the extension, e.g.
      // test_file_20240131-235959-123.txt.
      finalName = fileNameWithoutExt+"_"+archive_sdf.format(new java.util.Date()) + fileExt;
    //if no value for timeStampPosition i.e. default is set, then time stamp will be added in prefix for archive and suffix otherwise
    }else{
      // defaultType must not be null here, or equalsIgnoreCase throws.
      if(defaultType.equalsIgnoreCase("archive")){
        finalName = archive_sdf.format(new java.util.Date())+"_"+filename;
      }else{
        finalName = fileNameWithoutExt+"_"+archive_sdf.format(new java.util.Date()) + fileExt;
      }
    } 
    return finalName;
  }
}
