package com.sap.aii.af.service.util.adapterstatus;

import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.util.configuration.ConfigurationException;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.Iterator;

/**
 * <b> AAM status monitor. </b>
 * 
 */
public class AAMStatusMonitor implements StatusMonitor {

  /** Message keys for reporting alerts for various events **/
  private static final String CHANNEL_OK = "CHANNEL_OK";
  /**
   * These keys are resource bundle keys passed to the monitoring manager; changing a value breaks
   * the lookup of its message text.
   */
  private static final String CHANNEL_INACTIVE = "CHANNEL_INACTIVE";
  private static final String CHANNEL_CONFIG_ERROR_MSG = "CHANNEL_CONFIG_ERROR_MSG";
  private static final String CHANNEL_CONFIG_ERROR_MSG_EXC = "CHANNEL_CONFIG_ERROR_MSG_EXC";
  private static final String CHANNEL_CONFIG_ERROR_EXC = "CHANNEL_CONFIG_ERROR_EXC";  
  private static final String ERROR_MSG = "ERROR_MSG";
  private static final String ERROR_MSG_THROWABLE = "ERROR_MSG_THROWABLE";
  private static final String ERROR_THROWABLE = "ERROR_THROWABLE";
  private static final String POLLING_START = "POLLING_START";
  private static final String RETRY_START = "RETRY_START";
  private static final String PROCESSING_START = "PROCESSING_START";
  private static final String PROCESSING_SUCCESS = "PROCESSING_SUCCESS";
  private static final String MESSAGE_PROCESSED = "MESSAGE_PROCESSED";
  
  /**
   * Constructor.
   */
  public AAMStatusMonitor( AlertContextInformation alertContextInfo ) {
  }

  /**
   * Reports that the adapter has initialized successfully. The channel state
   * will be reported as 'OK'.
   * 
   * @param alertContextInfo contains context information for this report like adapter, name,
   *        sender, receiver, etc.
   */
  public void reportSuccessfulInitialization( AlertContextInformation alertContextInfo ) {

    // Initialization only updates the channel state; no process status is sent.
    reportChannelState( ChannelState.OK, CHANNEL_OK, new Object[] { } , alertContextInfo );
  }

  /**
   * Reports an error that requires the adapter to be shut down.
   * 
   * @param errorInfo error description.
   * @param alertContextInfo contains context information for this report like adapter, name,
   *        sender, receiver, etc.
   */
  public void reportError( String errorInfo, AlertContextInformation alertContextInfo ) {

    // A plain error message is always reported as a FATAL process status with the text as the only
    // parameter.
    MonitoringManagerFactory.getInstance()
                            .getMonitoringManager()
                            .reportProcessStatus( alertContextInfo.getAdapterNamespace(),
                                                  alertContextInfo.getAdapterName(),
                                                  getChannelDirection (alertContextInfo.getDirection ()),
                                                  ProcessState.FATAL,
                                                  ERROR_MSG, new Object[] { errorInfo },
                                                  getProcessContext (alertContextInfo) );      
  }

  /**
   * Reports an error with a nested <code>Throwable</code> object that requires the adapter to be
   * shut down.
   * 
   * @param errorInfo error description.
   * @param t throwable causing the error.
   * @param alertContextInfo contains context information for this report like adapter, name,
   *        sender, receiver, etc.
   */
  public void reportError( String errorInfo, Throwable t, AlertContextInformation alertContextInfo ) {

    // A configuration that is not activated is shown as an inactive channel, not as an error. This
    // test must come before the ConfigurationException test when the first type is a subtype of
    // the second.
    if (t instanceof com.sap.aii.af.service.util.configuration.ConfigurationNotActivatedException) {
      reportChannelState( ChannelState.INACTIVE, CHANNEL_INACTIVE, new Object[] { } , alertContextInfo );

    } else if (t instanceof ConfigurationException) {
      // Configuration problems change the channel state to ERROR instead of logging a process
      // status. The description and the throwable are the message parameters.
      reportChannelState( ChannelState.ERROR, CHANNEL_CONFIG_ERROR_MSG_EXC, new Object[] { errorInfo, t }, alertContextInfo );
      
    } else {        
        // Every other throwable becomes a FATAL process status with both the description and the
        // throwable as parameters.
        MonitoringManagerFactory.getInstance()
                                    .getMonitoringManager()
                                    .reportProcessStatus( alertContextInfo.getAdapterNamespace(),
                                                          alertContextInfo.getAdapterName(),
                                                          getChannelDirection (alertContextInfo.getDirection ()),
                                                          ProcessState.FATAL,
                                                          ERROR_MSG_THROWABLE, new Object[] { errorInfo, t },
                                                          getProcessContext (alertContextInfo) );
    }
  }
  
  /**
   * Reports an error from a <code>Throwable</code> object that requires the adapter to be shut
   * down.
   * 
   * @param t throwable causing the error.
   * @param alertContextInfo contains context information for this report like adapter, name,
   *        sender, receiver, etc.
   */
  public void reportError( Throwable t, AlertContextInformation alertContextInfo ) {

    // Same order as in the overload above: the inactive case must be checked before the general
    // configuration case.
    if (t instanceof com.sap.aii.af.service.util.configuration.ConfigurationNotActivatedException) {
      reportChannelState( ChannelState.INACTIVE, CHANNEL_INACTIVE, new Object[] { }, alertContextInfo );
    } else if (t instanceof ConfigurationException) {
      reportChannelState( ChannelState.ERROR, CHANNEL_CONFIG_ERROR_EXC, new Object[] { t }, alertContextInfo );
    } else {
        MonitoringManagerFactory.getInstance()
                                    .getMonitoringManager()
                                    .reportProcessStatus( alertContextInfo.getAdapterNamespace(),
                                                          alertContextInfo.getAdapterName(),
                                                          getChannelDirection (alertContextInfo.getDirection ()),
                                                          ProcessState.FATAL,
                                                          ERROR_THROWABLE, new Object[] { t },
                                                          getProcessContext( alertContextInfo ) );
    }    
  }

  /**
   * Reports an error with a resource bundle key and a list of parameters.
   * 
   * @param rbKey resource bundle key.
   * @param params list of parameters to fill in place holders in resource bundle description.
   * @param alertContextInfo contains context information for this report like adapter, name,
   *        sender, receiver, etc.
   */
  public void reportError( String rbKey, Object[] params, AlertContextInformation alertContextInfo ) {

    // The caller supplies the bundle key and parameters; the report is always FATAL.
    MonitoringManagerFactory.getInstance()
                                .getMonitoringManager()
                                .reportProcessStatus( alertContextInfo.getAdapterNamespace(),
                                                      alertContextInfo.getAdapterName(),
                                                      getChannelDirection (alertContextInfo.getDirection ()),
                                                      ProcessState.FATAL,
                                                      rbKey, params,
                                                      getProcessContext( alertContextInfo ) );
  }

  /**
   * Reports a channel state to AAM.
   * 
   * @param state state of the channel. See {@link ChannelState}.
   * @param rbKey resource bundle key of the state message.
   * @param params list of parameters to fill in place holders in resource bundle description.
   * @param alertContextInfo contains context information for this report like sender, receiver,
   *        etc.
   */
  private void reportChannelState( ChannelState state, String rbKey, Object[] params, AlertContextInformation alertContextInfo ) {


    // Channel status is keyed by the adapter namespace, adapter name and channel, without
    // direction or process context.
    MonitoringManagerFactory.getInstance()
                                .getMonitoringManager()
                                .reportChannelStatus( alertContextInfo.getAdapterNamespace(),
                                                      alertContextInfo.getAdapterName(),
                                                      alertContextInfo.getChannel(),
                                                      state,
                                                      rbKey, params );
  }

  /**
   * Reports the start of a new polling interval.
   * 
   * @param length length of the polling interval in milliseconds.
   * @param alertContextInfo contains context information for this report like adapter, name,
   *        sender, receiver, etc.
   */
  public void reportPollingInterval( long length, AlertContextInformation alertContextInfo ) {

    // The length is given in milliseconds and reported in seconds, for example 2500 ms becomes
    // 2.5.
    MonitoringManagerFactory.getInstance()
                                .getMonitoringManager()
                                .reportProcessStatus( alertContextInfo.getAdapterNamespace(),
                                                      alertContextInfo.getAdapterName(),
                                                      getChannelDirection (alertContextInfo.getDirection ()),
                                                      ProcessState.OK,
                                                      POLLING_START, new Object[] { new Double( length / 1000.0 ) } ,
                                                      getProcessContext( alertContextInfo ) );
  }

  /**
   * Reports the start of a retry interval.
   * 
   * @param length length of the retry interval in milliseconds.
   * @param alertContextInfo contains context information for this report like adapter, name,
   *        sender, receiver, etc.
   */
  public void reportRetryInterval( long length, AlertContextInformation alertContextInfo) {

    // A retry interval is reported as an ERROR process state, not OK, and uses the same
    // millisecond to second conversion.
    MonitoringManagerFactory.getInstance()
                                .getMonitoringManager()
                                .reportProcessStatus( alertContextInfo.getAdapterNamespace(),
                                                      alertContextInfo.getAdapterName(),
                                                      getChannelDirection (alertContextInfo.getDirection ()),
                                                      ProcessState.ERROR,
                                                      RETRY_START,
                                                      new Object[] { new Double( length / 1000.0 ) },
                                                      getProcessContext( alertContextInfo ) );
  }
  
  /**
   * Reports that processing a message has started.
   * 
   * @param alertContextInfo contains context information for this report like adapter, name,
   *        sender, receiver, etc.
   */
  public void reportProcessingStart( AlertContextInformation alertContextInfo ) {
    
    // No message parameters are passed, so this uses the reportProcessStatus overload without a
    // parameter array.
    MonitoringManagerFactory.getInstance()
                                .getMonitoringManager()
                                .reportProcessStatus( alertContextInfo.getAdapterNamespace(),
                                                      alertContextInfo.getAdapterName(),
                                                      getChannelDirection (alertContextInfo.getDirection ()),
                                                      ProcessState.OK,
                                                      PROCESSING_START,
                                                      getProcessContext (alertContextInfo) );
  }
  
  /**
   * Reports that a message has been processed. The message ID is reported in readable GUID form.
   * 
   * @param alertContextInfo contains context information for this report like sender, receiver, and
   *        message ID.
   */
  public void reportMessageProcessed( AlertContextInformation alertContextInfo ) {
    
    // The message ID is reformatted as a readable GUID when possible; it may be null if none is
    // set.
    MonitoringManagerFactory.getInstance()
                                .getMonitoringManager()
                                .reportProcessStatus( alertContextInfo.getAdapterNamespace(),
                                                      alertContextInfo.getAdapterName(),
                                                      getChannelDirection (alertContextInfo.getDirection ()),
                                                      ProcessState.OK,
                                                      MESSAGE_PROCESSED, new Object[]{ getPrettyMessageId( alertContextInfo ) },
                                                      getProcessContext (alertContextInfo) );      
  }
    
  /**
   * Reports a success during processing the message.
   * 
   * @param alertContextInfo contains context information for this report like sender, receiver, and
   *        message ID.
   */
  public void reportProcessingSuccess( AlertContextInformation alertContextInfo ) {
    
    // A success is sent both as a process status and as an OK channel state, which returns a
    // channel that was in error to OK.
    MonitoringManagerFactory.getInstance()
                                .getMonitoringManager()
                                .reportProcessStatus( alertContextInfo.getAdapterNamespace(),
                                                      alertContextInfo.getAdapterName(),
                                                      getChannelDirection (alertContextInfo.getDirection ()),
                                                      ProcessState.OK,
                                                      PROCESSING_SUCCESS,
                                                      getProcessContext (alertContextInfo) );

    reportChannelState( ChannelState.OK, CHANNEL_OK, new Object[] { } , alertContextInfo );
  }
    
  /**
   * Returns the current state of the channel.
   * 
   * @return state of the channel.
   */
  public synchronized int getState() {

    /** Do nothing and return 0 as we do not need this method. **/
    return 0;
  }

  /**
   * Returns an iterator over a set of status objects for this channel.
   * 
   * @return always <code>null</code>.
   */
  public Iterator getStatusIterator() {

    /** We do not need the status so return null. **/
    return null;
  }

  /**
   * Returns the last error that occurred during message processing.
   * 
   * @return always <code>null</code>.
   */
  public Status getLastError() {

    /** We do not need the last error so return null. **/
    return null;
  }

  /**
   * Converts the message ID to a readable GUID string.
   * 
   * @param alertCtx contains the message ID.
   * @return the message ID if it can be converted to a GUID or <code>null</code> if no message ID 
   *         is set. If the message ID cannot be converted to GUID it will return the value as it 
   *         is.
   */
  private String getPrettyMessageId( AlertContextInformation alertCtx ) {
    
    // Stays null when the context carries no message ID.
    String result = null;
      
    if( alertCtx.getMessageId() != null) {
      
      // Set before parsing so an ID that is not hex GUID is returned unchanged.
      result = alertCtx.getMessageId();
        
      try {

        // Only a GUIDFormatException is caught; any other exception from parsing reaches the
        // caller.
        IGUID guid = GUIDFactory.getInstance().parseHexGUID( alertCtx.getMessageId() );
        result = guid.toString();
        
      } catch (GUIDFormatException e) {
        // Do nothing; use the message ID as it is.
      }
      
    } 
    return result;
  }  

  /**
   * Gets the context for status alerts.
   * 
   * @param alertCtx holds the parameters of the context information.
   * @return a processing context.
   */
  private ProcessContext getProcessContext( AlertContextInformation alertCtx ) {
    
    // Every context field is copied into the process context, whether it is null or not.
    return ProcessContextFactory.getInstance().createProcessContext( 
               ProcessContextFactory.getParamSet()
                                       .channel( alertCtx.getChannel() )
                                       .interfaceName( alertCtx.getInterfaceName() )
                                       .interfaceNamespace( alertCtx.getInterfaceNamespace() )
                                       .messageId( alertCtx.getMessageId() )
                                       .receiverParty( alertCtx.getToParty() )
                                       .receiverService( alertCtx.getToService() )
                                       .senderParty( alertCtx.getFromParty() )
                                       .senderService( alertCtx.getFromService() )
    );
  }
  
  /**
   * Returns the channel direction depending on the <code>Direction</code> of the messaging process.
   * 
   * @param direction <code>Direction</code> of the messaging process.
   * @return channel direction.
   */
  private ChannelDirection getChannelDirection (com.sap.aii.af.service.cpa.Direction direction) {
    
    // Any direction other than INBOUND or OUTBOUND, null included, gives a null channel direction.
    ChannelDirection result = null;
    
    if (direction == com.sap.aii.af.service.cpa.Direction.INBOUND) {
      // Inbound messages come through a sender channel and outbound messages go through a receiver
      // channel.
      result = ChannelDirection.SENDER;
    } else if (direction == com.sap.aii.af.service.cpa.Direction.OUTBOUND) {
      result = ChannelDirection.RECEIVER;
    }
    return result;
  }
}
