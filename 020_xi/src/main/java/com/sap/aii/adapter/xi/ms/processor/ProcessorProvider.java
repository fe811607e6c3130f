/*
 * Lazily builds and caches message processors, each a chain of processing blocks that the
 * ProcessingBlockProvider creates from the stage id and class lists in ProcessorConstants and
 * hands to a ProcessorFactory. The standard and legacy processors are built together from the
 * "stage.conf" property, which is split into two blocks, and both are rebuilt whenever the
 * property value changes. The standard processor is wrapped in ScenarioConfigurableProcessor. The
 * synchronous call, transmit and send-response processors take no stage configuration and are
 * built once, on first request. A factory passed to injectProcessorFactory replaces the one from
 * APIAccessFactory for every processor built after that call.
 */
package com.sap.aii.adapter.xi.ms.processor;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.stage.ProcessingBlock;
import com.sap.engine.interfaces.messaging.spi.stage.Processor;
import com.sap.engine.interfaces.messaging.spi.stage.ProcessorFactory;

/**
 * Central provider for the message control processors.
 * 
 * 
 */
public class ProcessorProvider
{
	

	private static final long serialVersionUID = 1L;

	private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/processor/ProcessorProvider.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/** Cached messaging processors */
	private Processor standardProcessor = null;
	/**
	 * These six processors are created once on first use and never rebuilt, so a change to
	 * stage.conf does not affect them.
	 */
	private Processor syncCallProcessor = null;
	private Processor syncTransmitProcessor = null;
	private Processor syncSendResponseProcessor = null;
	private Processor legacyProcessor = null;
	private Processor legacySyncCallProcessor = null;
	private Processor legacySyncTransmitProcessor = null;
	private Processor legacySyncSendResponseProcessor = null;	

	/** Current stage configuration */
	private String stageConf;

	/**
	 * When processorFactory is null, createStagingProcessor falls back to the factory from
	 * APIAccessFactory.
	 */
	private ProcessingBlockProvider processingBlockProvider = null;
	private ProcessorFactory processorFactory = null;

	/**
	 * Constructs a new ProcessorProvider based on the property from the {@link XIAdapter}.
	 * A new {@link GenericProcessingBlockProvider} will be created. The creation of the real procpro happens lazy.
	 */
	public ProcessorProvider()
	{
		// Uses the default block provider, which loads each stage class by name and calls its
		// (String, int) constructor.
		this(new GenericProcessingBlockProvider());
	}

	/**
	 * Constructs a new ProcessorProvider based on the property from the {@link XIAdapter}.
	 * The creation of the real procpro happens lazy.
	 * @param pbp An instance of a {@link ProcessingBlockProvider}
	 */
	public ProcessorProvider(ProcessingBlockProvider pbp)
	{
		// Only the configuration string is recorded here. Both processor fields are still null, so
		// the first call to getStandardProcessor or getLegacyProcessor builds them.
		stageConf = XIAdapter.getProperty(ProcessorConstants.CONFIGURATION_PROPERTY_KEY, ProcessorConstants.DEFAULT_STAGE_CONF);
		this.processingBlockProvider = pbp;
	}

	/**
	 * @return the processor for the standard adapter engine case
	 */
	public Processor getStandardProcessor() throws MessagingException
	{
		// The property is read again on every call. For example, if stageConf is "MS=3" and the
		// property now returns "MS=1", both the standard and the legacy processor are rebuilt
		// before the new standard one is returned.
		String currentConf = XIAdapter.getProperty(ProcessorConstants.CONFIGURATION_PROPERTY_KEY, ProcessorConstants.DEFAULT_STAGE_CONF);
		if (!stageConf.equals(currentConf) || standardProcessor==null) reconfigureProcessor(currentConf);

		return standardProcessor;
	}

	/**
	 *
	 * @return the processor for the legacy case
	 */
	public Processor getLegacyProcessor() throws MessagingException
	{
		// reconfigureProcessor rebuilds both processors, so a change detected here also refreshes
		// the standard processor.
		String currentConf = XIAdapter.getProperty(ProcessorConstants.CONFIGURATION_PROPERTY_KEY, ProcessorConstants.DEFAULT_STAGE_CONF);
		if (!stageConf.equals(currentConf) || legacyProcessor==null) reconfigureProcessor(currentConf);

		return legacyProcessor;
	}

	public Processor getProcessorSyncCall() throws MessagingException
	{
		if (syncCallProcessor == null)
		{
			// The configuration string is null, so stage.conf has no influence on these
			// processors; the block provider alone decides each block's mode.
			syncCallProcessor = createStagingProcessor(
					null,
					ProcessorConstants.NON_RESTARTABLE_CALL_STAGE_IDS,
					ProcessorConstants.NON_RESTARTABLE_CALL_STAGE_CLASSES);
		}
		return syncCallProcessor;
	}

	public Processor getProcessorLegacySyncCall() throws MessagingException
	{
		if (legacySyncCallProcessor == null)
		{
			legacySyncCallProcessor = createStagingProcessor(
					null,
					ProcessorConstants.NON_RESTARTABLE_LEGACY_CALL_STAGE_IDS,
					ProcessorConstants.NON_RESTARTABLE_LEGACY_CALL_STAGE_CLASSES);
		}
		return legacySyncCallProcessor;
	}

	public Processor getProcessorSyncTransmit() throws MessagingException
	{
		if (syncTransmitProcessor == null)
		{
			syncTransmitProcessor = createStagingProcessor(
					null,
					ProcessorConstants.NON_RESTARTABLE_TRANSMIT_STAGE_IDS,
					ProcessorConstants.NON_RESTARTABLE_TRANSMIT_STAGE_CLASSES);
		}
		return syncTransmitProcessor;
	}

	public Processor getProcessorLegacySyncTransmit() throws MessagingException
	{
		if (legacySyncTransmitProcessor == null)
		{
			legacySyncTransmitProcessor = createStagingProcessor(
					null,
					ProcessorConstants.NON_RESTARTABLE_LEGACY_TRANSMIT_STAGE_IDS,
					ProcessorConstants.NON_RESTARTABLE_LEGACY_TRANSMIT_STAGE_CLASSES);
		}
		return legacySyncTransmitProcessor;
	}

	public Processor getProcessorSyncSendResponse() throws MessagingException
	{
		if (syncSendResponseProcessor == null)
		{
			syncSendResponseProcessor = createStagingProcessor(
					null,
					ProcessorConstants.NON_RESTARTABLE_SEND_RESPONSE_STAGE_IDS,
					ProcessorConstants.NON_RESTARTABLE_SEND_RESPONSE_STAGE_CLASSES);
		}
		return syncSendResponseProcessor;
	}

	public Processor getProcessorLegacySyncSendResponse() throws MessagingException
	{
		if (legacySyncSendResponseProcessor == null)
		{
			legacySyncSendResponseProcessor = createStagingProcessor(
					null,
					ProcessorConstants.NON_RESTARTABLE_LEGACY_SEND_RESPONSE_STAGE_IDS,
					ProcessorConstants.NON_RESTARTABLE_LEGACY_SEND_RESPONSE_STAGE_CLASSES);
		}
		return legacySyncSendResponseProcessor;
	}

	private void reconfigureProcessor(final String conf) throws MessagingException
	{
		final String SIGNATURE = "reconfigureProcessor(String)";
		TRACE.entering(SIGNATURE);

		// stageConf is set only after both processors are built, so if creation throws, the next
		// call sees the changed configuration and rebuilds.
		String[] stageConfPair = StageConfigurationParser.parseConfigurationPair(conf);

		// Index 0 configures the standard processor and index 1 the legacy one.
		// StageConfigurationParser puts "MS=3" in place of an empty block, so a value such as
		// "MS=1/" gives the standard processor MS=1 and the legacy processor MS=3.
		Processor newProcessor = createStagingProcessor(stageConfPair[0], 
									ProcessorConstants.RESTARTABLE_STAGE_IDS,
									ProcessorConstants.RESTARTABLE_STAGE_CLASSES);			
		// Only the standard processor gets per-scenario mode overrides for each message; the
		// legacy processor is used unwrapped.
		standardProcessor = new ScenarioConfigurableProcessor(newProcessor);
		// If this build throws, standardProcessor already holds the new build while stageConf
		// still holds the old value, so the next getter call rebuilds both processors.
		legacyProcessor = createStagingProcessor(stageConfPair[1],
				ProcessorConstants.RESTARTABLE_LEGACY_STAGE_IDS,
				ProcessorConstants.RESTARTABLE_LEGACY_STAGE_CLASSES);		
		stageConf = conf;
		TRACE.debugT(SIGNATURE, "Processor configuration reconfigured");

		TRACE.exiting(SIGNATURE);
	}

	private Processor createStagingProcessor(String conf, String[] stageIds, String[] stageClasses ) throws MessagingException
	{
		final String SIGNATURE = "createStagingProcessor(String, String[], String[])";
		TRACE.entering(SIGNATURE);

		// Blocks are created in the order of stageIds, and that order becomes the stage order of
		// the processor. With the default provider, a stage that has no entry in the map gets mode
		// 0.
		ProcessingBlock[] blocks = processingBlockProvider.provideProcessingBlocks(StageConfigurationParser.parseConfigurationMap(conf),
														stageIds, stageClasses);

		TRACE.exiting(SIGNATURE);

		Processor proc;
		// An injected factory takes priority over the platform factory.
		if (processorFactory != null) // injected factory
		{
			proc = processorFactory.createProcessor(blocks);
		}else
		{
			proc = APIAccessFactory.getAPIAccess().getProcessorFactory().createProcessor(blocks);
		}

		// A null result from either factory is turned into an exception, so the getters never
		// cache or return a null processor.
		if (proc == null)
		{
			throw new MessagingException("Creating processor failed.");
		}
		return proc;
	}
	
	/**
	 * Processors that are already cached keep the factory they were built with. Inject the factory
	 * before the first getter call if it should be used for every processor.
	 */
	public void injectProcessorFactory(ProcessorFactory processorFactory) 
	{
		this.processorFactory = processorFactory;
	}

}
