package com.sap.aii.adapter.xi.ms.processor;

import com.sap.aii.adapter.xi.ms.XIEventHandler;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.util.ClassUtil;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.stage.ProcessingBlock;

import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * Provider responsible to create and return processing blocks.
 * There is a default behaviour for the provider implementation. Sub classes may overwrite the creation method.
 * 
 */
public class GenericProcessingBlockProvider implements ProcessingBlockProvider{


	private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/processor/GenericProcessingBlockProvider.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Instantiates the processing blocks based on the given stage ids, stage class names and provided modemap.
	 * @param modemap Map, describing the mapping from stage id to mode id.
	 * @param stageIds Array containing the stage ids.
	 * @param stageClasses Array containing the stage class names.
	 * @return An array containing the instances of the processing blocks.
	 * @throws MessagingException Thrown if creating the processing block failed.
	 */
	@Override
	public ProcessingBlock[] provideProcessingBlocks(Map<String, Integer> modemap, String[] stageIds, String[] stageClasses) throws MessagingException
	{
		final String SIGNATURE = "provideProcessingBlocks(Map<String, Integer>, String[], String[])";
		TRACE.entering(SIGNATURE, new Object[]{modemap, stageIds, stageClasses});

		// sanity check
		if (stageIds.length != stageClasses.length)
		{
			throw new IllegalArgumentException("StageId and StageClasses arrays must be of the same size.");
		}

		// The result array is index-aligned with stageIds and stageClasses, so block i always
		// carries stageIds[i]; an empty pair of arrays yields an empty array.
		ProcessingBlock[] blocks = new ProcessingBlock[stageIds.length];

		Thread thread = Thread.currentThread();
		// The caller's context class loader is saved here so the finally block can put it back
		// whatever happens inside the loop.
		ClassLoader cl = thread.getContextClassLoader();

		// create the parts of the processor
		try{

			//set a different classloader to enable the creation of the pd based stages
			thread.setContextClassLoader(XIEventHandler.class.getClassLoader());

			for (int i=0; i<stageIds.length; i++)
			{
				String stageId = stageIds[i];
				String stageClass = stageClasses[i];

				// Every stage class must have a public constructor taking (String, int), the
				// signature in PROCESSING_BLOCK_CONSTRUCTOR_PARAMS.
				Class<ProcessingBlock> pbclass = ClassUtil.forName(stageClass);
				Constructor<ProcessingBlock> pbconst = pbclass.getConstructor(ProcessorConstants.PROCESSING_BLOCK_CONSTRUCTOR_PARAMS);

				// Use 0, if there is no mode mapping available.
				Integer mval = modemap.get(stageId);
				// A stage without an entry in the mode map gets mode 0; for example "MS=3" gives
				// MS mode 3 and every other stage 0.
				blocks[i] = pbconst.newInstance(stageId, mval!=null?mval.intValue():0);
			}
		}catch(Exception e)
		{
			// Any failure while loading or constructing a block aborts the whole array, so the
			// caller never gets a partly filled result.
			TRACE.catching(SIGNATURE, e);
			throw new MessagingException("Unable to create a staging processor",e);
		}
		finally
		{
			// Restoring the loader in finally keeps the thread's loader unchanged for the caller
			// even when creation throws.
			thread.setContextClassLoader(cl);
		}

		return blocks;
	}

}
