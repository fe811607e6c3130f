/*
 * Builds output file names for each channel by replacing placeholders: %SEQNUM with a per-channel
 * counter, %RTSEQNUM with one counter shared by all generators, %START with the start time given
 * at creation, %TIME with the current clock, and #name# with dynamic header values. One generator
 * per channel ID is held in a static registry, and getFileNameGenerator returns null until
 * createFileNameGenerator has run for that ID. Per-channel counters live in a separate static map,
 * so a recreated generator can carry on numbering.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration;

import com.sap.aii.adapter.sftp.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.sftp.ra.rar.trace.ITrace;
import com.sap.aii.adapter.sftp.ra.rar.trace.TraceFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameGenerator {

	
	private static final ITrace TRACE = TraceFactory.getTrace(Archiver.class
			.getName());
	
	private AtomicLong sequenceNumber;
	/**
	 * Shared by every generator, so %RTSEQNUM values interleave across channels; the destroy
	 * methods never reset it.
	 */
	private static AtomicLong runtimeSequenceNumber = new AtomicLong(1);
	
	private final long startTime;
	private static final String HASH = "#";
	private final List<String> dynamicHeaderVars;
	private static DecimalFormat seqNumFormatter = new DecimalFormat("000000000");
	/**
	 * Entries are added only in generateFileName and never removed here, not even by
	 * destroyFileNameGenerator.
	 */
	private static Map<String, AtomicLong> seqNumberList = Collections.synchronizedMap(new HashMap<String, AtomicLong>());
	private static Map<String, FileNameGenerator> fnGenerators = new ConcurrentHashMap<String, FileNameGenerator>();
	
	private static final Pattern pattern = Pattern.compile("\\#(.*?)\\#");
	
	private FileNameGenerator(String channelID, long startTime, String fileNamePattern){
		final String SIGNATURE = "FileNameGenerator(String channelID, long startTime, String fileNamePattern)";
		TRACE.entering(SIGNATURE, new Object[]{channelID, startTime, fileNamePattern});
		this.startTime = startTime;
		
		// A counter is found only if an earlier generator for this channel issued a %SEQNUM;
		// otherwise numbering restarts at 1.
		if(seqNumberList.containsKey(channelID)){
			this.sequenceNumber = seqNumberList.get(channelID);
		} else {
			this.sequenceNumber = new AtomicLong(1);
		}
		
		this.dynamicHeaderVars = getDynamicHeaderVars(fileNamePattern);
		TRACE.exiting(SIGNATURE);
	}
	
	public static FileNameGenerator getFileNameGenerator(String channelID){
		final String SIGNATURE = "getFileNameGenerator(String channelID)";
		TRACE.entering(SIGNATURE, new Object[]{channelID});
		FileNameGenerator fnGenerator = fnGenerators.get(channelID);
		TRACE.exiting(SIGNATURE);
		return fnGenerator;
	}
	
	public static void createFileNameGenerator(String channelID, long startTime, String fileNamePattern){
		final String SIGNATURE = "createFileNameGenerator(String channelID, long startTime, String fileNamePattern)";
		TRACE.entering(SIGNATURE, new Object[]{channelID, startTime, fileNamePattern});
		fnGenerators.put(channelID, new FileNameGenerator(channelID, startTime, fileNamePattern));
		TRACE.exiting(SIGNATURE);
	}
	
	public static void destroyFileNameGenerator(String channelID) {
		final String SIGNATURE = "destroyFileNameGenerator(String channelID)";
		TRACE.entering(SIGNATURE, new Object[] { channelID });
		fnGenerators.remove(channelID);
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Swaps in a new empty registry; counters in seqNumberList are kept.
	 */
	public static void destroyAllFileNameGenerators() {
		fnGenerators = new ConcurrentHashMap<String, FileNameGenerator>();
	}
	
	/**
	 * Header names come from the pattern given at creation, not from fileName, and propHandler is
	 * used only when that pattern had #...# names. Example: "out_%SEQNUM.xml" on the fifth call
	 * gives "out_000000005.xml".
	 */
	public String generateFileName(PropertyHandler propHandler, String fileName, String ChannelID){
		final String SIGNATURE = "generateFileName(PropertyHandler propHandler, String fileName, String ChannelID)";
		
		TRACE.entering(SIGNATURE, new Object[] { propHandler, fileName, ChannelID });
		
		if(fileName == null){
		      return null;
		}
	
		if(fileName.contains("%SEQNUM")){
		      fileName = fileName.replaceAll("%SEQNUM", formatSeqNum(sequenceNumber.getAndIncrement()));
			  seqNumberList.put(ChannelID, sequenceNumber);
		} 
		if(fileName.contains("%RTSEQNUM")){
		      fileName = fileName.replaceAll("%RTSEQNUM", formatSeqNum(runtimeSequenceNumber.getAndIncrement()));
		} 
		fileName = fileName.replaceAll("%START", startTime+"").replaceAll("%TIME", System.currentTimeMillis()+"");
	
		if(dynamicHeaderVars != null){
			for(String var:dynamicHeaderVars){
				// The pattern is a regex, so a header name with regex characters changes what is
				// matched; the value is inserted literally, and an absent value as empty text.
				String value = propHandler.fetchDynamicProperty(var, HASH);
				fileName = fileName.replaceAll(HASH + var + HASH, value == null ? "" : Matcher.quoteReplacement(value));
			}
		}
		TRACE.exiting(SIGNATURE);
		return fileName;
	}
	
	/**
	 * DecimalFormat is not thread-safe, so the shared instance is locked. It pads to nine digits,
	 * so 42 becomes "000000042", and longer numbers print in full.
	 */
	private static String formatSeqNum(long number){
		synchronized(seqNumFormatter){
			return seqNumFormatter.format(number);
		}
	}
	
	/**
	 * Collects the trimmed text between each non-overlapping pair of '#' signs, in order, so
	 * "a#X#_#Y#" yields X and Y; a null pattern gives an empty list, never null.
	 */
	private List<String> getDynamicHeaderVars(String fileNamePattern){
		final String SIGNATURE = "getDynamicHeaderVars(String fileNamePattern)";
		TRACE.entering(SIGNATURE, new Object[] { fileNamePattern });
		List<String> vars = new ArrayList<String>();
		if(fileNamePattern != null){
			Matcher matcher = pattern.matcher(fileNamePattern);
			while (matcher.find()) {
				String header = matcher.group(1).trim();
				TRACE.debug(SIGNATURE, "Header: " + header);
				vars.add(header);
			}
			TRACE.exiting(SIGNATURE);
		}
		return vars;
	}

}
