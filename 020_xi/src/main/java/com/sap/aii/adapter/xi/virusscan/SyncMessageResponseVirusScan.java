package com.sap.aii.adapter.xi.virusscan;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.virusscan.config.VirusScanConfiguration;
import com.sap.aii.adapter.xi.virusscan.config.VirusScannerSettingsProvider;
import com.sap.aii.adapter.xi.virusscan.config.XIAdapterVirusScannerSettingProvider;
import com.sap.aii.adapter.xi.virusscan.operations.BasicVirusScanOperations;
import com.sap.aii.adapter.xi.virusscan.util.BindingProvider;
import com.sap.aii.adapter.xi.virusscan.util.DefaultBindingProvider;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

/**
 * Decides, per phase, whether a synchronous response message is virus scanned and runs the scan.
 * Before response mapping the receiver agreement decides; after it the sender agreement decides.
 */
public class SyncMessageResponseVirusScan
{

  /**
   * ID.
   */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/virusscan/SyncMessageResponseVirusScan.java#1 $";


  /**
   * Trace object.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);


  /**
   * Identifies something as before sync response mapping.
   */
  private static final int BEFORE = 1;


  /**
   * Identifies something as after sync response mapping.
   */
  private static final int AFTER = 2;


  /**
   * The virus scan operation provider.
   */
  private BasicVirusScanOperations virusScanOperations = null;


  /**
   * The virus scan settings provider.
   */
  private VirusScannerSettingsProvider virusScannerSettings = null;


  /**
   * The binding provider.
   */
  private BindingProvider bindingProvider = null;


  /**
   * The message to be scanned.
   */
  private XIMessage xiMsg;


  /**
   * Is it an ICO message?
   */
  private boolean isICOMessage;


  /**
   * The sender agreement ID.
   */
  private String senderAgreementObjectId;


  /**
   * The receiver agreement.
   */
  private Binding receiverAgreement;


  /**
   * Creates a new instance for the given XIMessage. The sender agreement is
   * determined when needed.
   *
   * @param msg
   *          the message as a XIMessage
   * @param isICO
   *          is the message an ICO message?
   * @param senderAgreementObjectId
   *          the sender agreement object ID
   * @param receiverAgreement
   *          the receiver agreement
   */
  public SyncMessageResponseVirusScan(XIMessage msg, boolean isICO,
      String senderAgreementObjectId, Binding receiverAgreement)
  {
    // use the default providers
    this(msg, isICO, senderAgreementObjectId, receiverAgreement,
        new BasicVirusScanOperations(),
        new XIAdapterVirusScannerSettingProvider(), new DefaultBindingProvider());
  }


  /**
   * Creates a new instance for the given XIMessage. The sender agreement is
   * determined when needed.
   *
   * @param msg
   *          the message as a XIMessage
   * @param isICO
   *          is the message an ICO message?
   * @param senderAgreementObjectId
   *          the sender agreement object ID
   * @param receiverAgreement
   *          the receiver agreement
   * @param bvso
   *          the virus scan operations provider
   * @param vssp
   *          the virus scan settings provider
   * @param bp
   *          the binding provider
   */
  public SyncMessageResponseVirusScan(XIMessage msg, boolean isICO,
      String senderAgreementObjectId, Binding receiverAgreement,
      BasicVirusScanOperations bvso, VirusScannerSettingsProvider vssp,
      BindingProvider bp)
  {
    // check for null
    if (bvso == null || vssp == null || bp == null)
    {
      // Only the providers are checked; the message and both agreement arguments may be null and
      // are handled later.
      throw new IllegalArgumentException("BasicVirusScanOperations, "
          + "VirusScannerSettingsProvider and BindingProvider must not be null");
    }

    // set instance variables
    this.xiMsg = msg;
    this.isICOMessage = isICO;
    this.senderAgreementObjectId = senderAgreementObjectId;
    this.receiverAgreement = receiverAgreement;
    this.virusScanOperations = bvso;
    this.virusScannerSettings = vssp;
    this.bindingProvider = bp;
  }


  /**
   * Resolves the sender agreement with the help of the ID and the message.
   *
   * @return the sender binding
   *
   * @throws VirusScannerException
   *           if cannot be resolved
   */
  private Binding resolveSenderAgreement() throws VirusScannerException
  {
    final String SIGNATURE = "resolveSenderAgreement(String)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE);
    }
    Binding binding = null;

    // get it from the message
    if (this.senderAgreementObjectId == null)
    {
      try
      {
        binding = this.bindingProvider.getSenderAgreement(this.xiMsg);
      }
      catch (MessagingException me)
      {
        // Always throws, so binding stays null only when the provider returned null without an
        // exception.
        handleResolveSenderAgreementFailure(SIGNATURE, me);
      }
    }
    // or by its ID
    else
    {
      try
      {
        binding = this.bindingProvider
            .getBindingById(this.senderAgreementObjectId);
      }
      catch (CPAException cpae)
      {
        handleResolveSenderAgreementFailure(SIGNATURE, cpae);
      }
    }

    return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, binding)
        : binding;
  }


  /**
   * Logs the cause and always throws a VirusScannerException; the original exception's message
   * goes only to the trace, not into the thrown exception.
   */
  private void handleResolveSenderAgreementFailure(final String SIGNATURE,
      Exception e) throws VirusScannerException
  {
    TRACE.catching(SIGNATURE, e);

    TRACE.errorT(SIGNATURE, "Cannot resolve sender agreement, due to: {0}",
        new Object[] { e.getMessage() });

    throw TRACE
        .throwing(
            SIGNATURE,
            new VirusScannerException(
                "Unable to get VirusScanConfiguration because sender agreement is not available"));
  }


  /**
   * Determines if the given message has to be scanned in the given phase.
   *
   * @param xiMsg
   *          the current message
   * @param place
   *          is the scan point before or after sync response mapping
   * @return scan or not
   *
   * @throws VirusScannerException
   *           if the virus scan configuration cannot be determined
   */
  private boolean doScanXIMessage(XIMessage xiMsg, int place)
      throws VirusScannerException
  {
    final String SIGNATURE = "doScanXIMessage(XIMessage, String)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE, new Object[] { xiMsg, Integer.valueOf(place) });
    }

    // Any failure to obtain the configuration propagates as an exception here rather than being
    // treated as "no scan".
    switch (getVirusScanConfiguration(xiMsg, place))
    {
      case DISABLED:
      {
        return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE,
            Boolean.FALSE).booleanValue() : false;
      }

      case ENABLED:
      {
        return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE,
            Boolean.TRUE).booleanValue() : true;
      }
      case USE_GLOBAL:
      {
        // check global configuration, only before mapping
        boolean doScan = false;
        // The global switch applies only before mapping; after mapping USE_GLOBAL means no scan,
        // so only an explicit ENABLED on the sender agreement scans the mapped response.
        if (place == BEFORE)
        {
          doScan = virusScannerSettings.isVirusScanGlobalActive();
        }
        return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE,
            Boolean.valueOf(doScan)).booleanValue() : doScan;
      }
      default:
      {
        // that will never happen
        return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE,
            Boolean.FALSE).booleanValue() : false;
      }
    }
  }


  /**
   * Scans the message before sync response mapping.
   *
   * @throws MessagingException
   *           all its subclasses are fine
   */
  public void scanSyncReponseBeforeMapping() throws MessagingException
  {
    final String SIGNATURE = "scanSyncReponseBeforeMapping()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE);
    }
    // BEFORE selects the receiver agreement as configuration source in getVirusScanConfiguration.
    if (doScanXIMessage(this.xiMsg, BEFORE))
    {
      this.virusScanOperations.performVirusScanOnMessage(this.xiMsg,
          this.virusScannerSettings);
    }
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.exiting(SIGNATURE);
    }
  }


  /**
   * Scans the message after sync response mapping.
   *
   * @throws MessagingException
   *           all its subclasses are fine
   */
  public void scanSyncReponseAfterMapping() throws MessagingException
  {
    final String SIGNATURE = "scanSyncReponseAfterMapping()";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE);
    }
    // AFTER selects the sender agreement, which is resolved lazily here and may fail with a
    // VirusScannerException.
    if (doScanXIMessage(this.xiMsg, AFTER))
    {
      this.virusScanOperations.performVirusScanOnMessage(this.xiMsg,
          this.virusScannerSettings);
    }
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.exiting(SIGNATURE);
    }
  }


  /**
   * Gets the Virus Scan configuration from the agreement of given place.
   *
   * @param xiMsg
   *          the XIMessage
   * @param place
   *          virus scan inside sender or receiver binding
   * @return the Virus Scan configuration
   *
   * @throws VirusScannerException
   *           if the agreement is not available
   */
  private VirusScanConfiguration getVirusScanConfiguration(XIMessage xiMsg,
      int place) throws VirusScannerException
  {
    final String SIGNATURE = "getVirusScanConfiguration(XIMessage, int)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE, new Object[] { xiMsg, Integer.valueOf(place) });
    }

    Binding relevantConfigBinding = null;
    // Any place other than BEFORE or AFTER is a programming error and raises an
    // IllegalArgumentException.
    if (place == BEFORE)
    {
      // receiver agreement
      relevantConfigBinding = this.receiverAgreement;
    }
    else if (place == AFTER)
    {
      relevantConfigBinding = resolveSenderAgreement();
      // no sender agreement for a non-ICO message: no scan
      if ((relevantConfigBinding == null) && (!this.isICOMessage))
      {
        return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(
            SIGNATURE, VirusScanConfiguration.DISABLED)
            : VirusScanConfiguration.DISABLED;
      }
    }
    else
    {
      throw TRACE.throwing(SIGNATURE,
          new IllegalArgumentException());
    }
    // Reached with null when the receiver agreement was not given (before mapping) or an ICO
    // message has no sender agreement (after mapping).
    if (relevantConfigBinding == null)
    {
      throw TRACE.throwing(
          SIGNATURE,
          new VirusScannerException("Cannot get virus scanner configuration "
              + "from "
              + (place == BEFORE ? "receiver agreement " : "sender agreement ")
              + "because it was not provided."));
    }
    VirusScanConfiguration config = this.virusScanOperations
        .getVirusScanConfigurationFromBinding(relevantConfigBinding);
    return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(
        SIGNATURE, config) : config;
  }

}
