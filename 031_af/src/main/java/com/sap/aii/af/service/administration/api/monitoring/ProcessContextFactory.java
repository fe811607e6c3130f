package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.administration.impl.container.ProcessContextImpl;
import com.sap.aii.af.service.administration.internal.monitoring.ExtendedParamSet;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.engine.interfaces.messaging.api.Message;

/**
 * This factory provides access to ProcessContext implementation, which is used
 * to store context information, such as the Channel and the Message
 * properties, sourced at runtime. It is used by the client to report runtime
 * data to the Monitoring service.
 * 
 */
public class ProcessContextFactory {

  /**
   * Constructor is protected; use getInstance() to get the singleton instance.
   * 
   */
  protected ProcessContextFactory() {
  }

  /**
   * Creates a ProcessContext object from the passed parameters.
   * 
   * @param params
   *          - ParamSet containing context information, such as the Channel
   *          and the Message properties. Must not be null.
   * @return ProcessContext object that can be used to report process status.
   * 
   */
  public ProcessContext createProcessContext(ParamSet params) {
    // An ExtendedParamSet selects the constructor that takes error parameters and the lookup flag,
    // and that constructor does not receive the native payload id or name.
    if (params instanceof ExtendedParamSet) {
      final ExtendedParamSet eps = (ExtendedParamSet) params;
      // Any field left unset on the ParamSet is passed on as null.
      return new ProcessContextImpl(eps.channel_, eps.messageId_,
          eps.senderParty_, eps.senderService_, eps.receiverParty_,
          eps.receiverService_, eps.interface_, eps.interfaceNamespace_,
          eps.getErrorParamNames(), eps.getErrorParamValues(),
          eps.isLookupChannel());
    } else {
      // A plain ParamSet carries native payload data but has no error parameters or lookup flag.
      return new ProcessContextImpl(params.channel_, params.messageId_,
          params.senderParty_, params.senderService_, params.receiverParty_,
          params.receiverService_, params.interface_,
          params.interfaceNamespace_, params.nativePayloadId_,
          params.nativePayloadName_);
    }
  }

  /**
   * Methods to access to the well-known singleton instance.
   * 
   * @return The well-known instance of this class.
   * 
   */
  public static ProcessContextFactory getInstance() {
    // INSTANCE is declared at the end of the class but set during class initialization, so it is
    // not null by the time this runs.
    return INSTANCE;
  }

  /**
   * Returns new ParamSet object.
   * 
   * @return New ParamSet instance.
   * 
   */
  public static ParamSet getParamSet() {
    // Each call returns a new mutable builder; its setters return this so calls can be chained.
    return new ParamSet();
  }

  /**
   * Class that stores all the parameters that are used to construct an instance
   * of <code>ProcessContext</code>.
   * 
   */
  public static class ParamSet {

    protected Channel channel_;

    protected String senderParty_;

    protected String senderService_;

    protected String receiverParty_;

    protected String receiverService_;

    protected String interface_;

    protected String interfaceNamespace_;

    protected String messageId_;

    protected String nativePayloadId_;

    protected String nativePayloadName_;

    /**
     * Protected constructor. Create new object by ProcessContextFactory only.
     * 
     */
    protected ParamSet() {
    }

    /**
     * Assigns the native payload Id and native payload name to ParamSet.
     * 
     * @param nativePayloadId
     *          - The native payload Id to be assigned.
     * @param nativePayloadName
     *          - The native payload name to be assigned.
     * @return The ParamSet to be used for setting further parameters
     */
    public ParamSet nativePayloadparams(String nativePayloadId,
        String nativePayloadName) {
      // Both values are overwritten together, even when one of them is null.
      nativePayloadId_ = nativePayloadId;
      nativePayloadName_ = nativePayloadName;
      return this;
    }

    /**
     * Assigns the interface name to ParamSet.
     * 
     * @param interfaceName
     *          - The name to be assigned.
     * @return The ParamSet to be used for setting further parameters.
     * 
     */
    public ParamSet interfaceName(String interfaceName) {
      interface_ = interfaceName;
      return this;
    }

    /**
     * Assigns the interface name namespace to ParamSet.
     * 
     * @param interfaceNamespace
     *          - The namespace to be assigned.
     * @return The ParamSet to be used for setting further parameters.
     * 
     */
    public ParamSet interfaceNamespace(String interfaceNamespace) {
      interfaceNamespace_ = interfaceNamespace;
      return this;
    }

    /**
     * Assigns the specified parameter values, as extracted from parameter
     * message.
     * 
     * @param message
     *          - The parameter message.
     * @return The ParamSet to be used for setting further parameters.
     * 
     */
    public ParamSet message(Message message) {
      // A null message leaves every field unchanged.
      if (message != null) {
        // The message id is read outside the try, so it is kept even if the address fields below
        // fail.
        messageId_ = message.getMessageId();

        // If a getter throws part-way through, the fields set before it keep their new values and
        // the rest keep their previous ones; the exception is swallowed.
        try {
          senderParty_ = message.getFromParty().getName();
          senderService_ = message.getFromService().getName();

          receiverParty_ = message.getToParty().getName();
          receiverService_ = message.getToService().getName();

          // This overwrites any value set earlier through interfaceName or interfaceNamespace, so
          // the order of chained calls matters.
          interface_ = message.getAction().getName();
          interfaceNamespace_ = message.getAction().getType();
        } catch (RuntimeException re) {
          // Ignore this exception.
        }
      }
      return this;
    }

    /**
     * Assigns a specified message Id to ParamSet.
     * 
     * @param messageId
     *          - The message Id to be assigned.
     * @return The ParamSet to be used for setting further parameters.
     * 
     */
    public ParamSet messageId(String messageId) {
      messageId_ = messageId;
      return this;
    }

    /**
     * Assigns a specified receiver party to ParamSet.
     * 
     * @param receiverParty
     *          - The receiver party to be assigned.
     * @return The ParamSet to be used for setting further parameters.
     * 
     */
    public ParamSet receiverParty(String receiverParty) {
      receiverParty_ = receiverParty;
      return this;
    }

    /**
     * Assigns a specified receiver service to ParamSet.
     * 
     * @param receiverService
     *          - The receiver service to be assigned.
     * @return The ParamSet to be used for setting further parameters.
     * 
     */
    public ParamSet receiverService(String receiverService) {
      receiverService_ = receiverService;
      return this;
    }

    /**
     * Assigns a specified sender party to ParamSet.
     * 
     * @param senderParty
     *          - The sender party to be assigned.
     * @return The ParamSet to be used for setting further parameters.
     * 
     */
    public ParamSet senderParty(String senderParty) {
      senderParty_ = senderParty;
      return this;
    }

    /**
     * Assigns a specified sender service to ParamSet.
     * 
     * @param senderService
     *          - The sender service to be assigned.
     * @return The ParamSet to be used for setting further parameters.
     * 
     */
    public ParamSet senderService(String senderService) {
      senderService_ = senderService;
      return this;
    }

    /**
     * Assigns the channel used as source for the ProcessContext.
     * 
     * @param channel
     *          - The source channel.
     * @return The ParamSet to be used for setting further parameters.
     * 
     */
    public ParamSet channel(Channel channel) {
      channel_ = channel;
      return this;
    }
  }

  /**
   * The singleton instance of this class
   * 
   */
  private final static ProcessContextFactory INSTANCE = new ProcessContextFactory();
}
