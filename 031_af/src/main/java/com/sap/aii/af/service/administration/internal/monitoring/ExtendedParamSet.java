package com.sap.aii.af.service.administration.internal.monitoring;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.engine.interfaces.messaging.api.Message;

/**
 * Extension of ParamSet to get additional properties for the Sender.
 * If a sender communication error occurs the reported message has no specific channel information.<br>
 * In such a case the communication error affects <b>all</b> channels of the
 * according <b>Sender Agreement XI sender port</b>. By setting {@link #messageWithoutChannel(Message)},
 * we get exactly this information to generate a message alert notification. 
 */
public class ExtendedParamSet extends ProcessContextFactory.ParamSet {

  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/internal/monitoring/ExtendedParamSet.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Names and values are paired by index; errorParams only accepts arrays of equal length.
   */
  private String[] errorParamNames_;
  private String[] errorParamValues_;
  private boolean lookupChannel_;

  protected ExtendedParamSet() {
  }

  /**
   * Set further error parameters to the RTSTAT
   * 
   * @param names
   *          Names of the parameters
   * @param values
   *          Corresponding values
   * @return object itself
   */
  public ExtendedParamSet errorParams(String[] names, String[] values) {

    // Mismatched lengths are rejected before either array is stored, so a failed call leaves any
    // earlier pair in place.
    if (names.length != values.length) {
      throw new IllegalArgumentException("Cardinality of names and values needs to match");
    }
    errorParamNames_ = names;
    errorParamValues_ = values;
    return this;
  }

  /**
   * Message for which no particular channel is known; the channel has to be
   * looked up later.
   * 
   * @param message
   *          Message for which the the channel-medium status should be updated
   * 
   * @return Extended param set
   */
  public ExtendedParamSet messageWithoutChannel(Message message) {

    // A null message is ignored and does not set the lookup flag, so isLookupChannel stays false
    // in that case.
    if (message != null) {
      this.message(message);
      this.lookupChannel_ = true;
    }
    return this;
  }

  /**
   * Convenience method to find the channel using the {@link LookupManager}
   * 
   * @param channelID
   *          ID of the channel
   * @return object itself
   */
  public ExtendedParamSet channelID(String channelID) {

    final String SIGNATURE = "channelID(String)";

    if (null != channelID) {
      try {
        // A failed lookup is only traced; channel_ keeps whatever value it had before and the call
        // still returns this for chaining.
        channel_ = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, channelID);
      } catch (CPAException e) {
        TRACE.catching(SIGNATURE, e);
      }
    }
    return this;
  }

  /**
   * Get the errors
   * 
   * @return the error parameter names as string array
   */
  public String[] getErrorParamNames() {

    return errorParamNames_;
  }

  /**
   * Get the errors
   * 
   * @return the error parameter values as string array
   */
  public String[] getErrorParamValues() {

    return errorParamValues_;
  }

  /**
   * Check for channel lookup
   * 
   * @return true if the channel has to be looked up from the message
   */
  public boolean isLookupChannel() {

    return lookupChannel_;
  }

}
