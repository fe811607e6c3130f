package com.sap.aii.adapter.xi.ms.processor;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.stage.ProcessingBlock;

import java.util.Map;

/**
 * Interface defining the responsibility of an provider who creates ProcessingBlocks.
 *
 */
public interface ProcessingBlockProvider
{

	/**
	 * Responsible to provide an ProcessingBlock Array for the given ModeMap, StageIds and StageClasses
	 * @param modemap Definition of modes for the given blocks
	 * @param stageIds StageIds for blocks
	 * @param stageClasses Class names for blocks
	 * @return Array of ProcessingBlockInstances.
	 */
	public ProcessingBlock[] provideProcessingBlocks(Map<String, Integer> modemap, String[] stageIds, String[] stageClasses) throws MessagingException;

}
