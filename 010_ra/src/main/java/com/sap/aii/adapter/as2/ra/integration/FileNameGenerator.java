/*
 * Builds file names from a per-channel pattern by replacing placeholders for sequence numbers,
 * times, the message ID and dynamic header values. Generators sit in a static registry keyed by
 * channel ID. getFileNameGenerator returns null until createFileNameGenerator has run for that ID,
 * and the destroy calls remove entries. Each generator has its own sequence counter, while one
 * static counter is shared by all generators; both start at 1.
 */
package com.sap.aii.adapter.as2.ra.integration;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameGenerator
{
  private static final ITrace TRACE = TraceFactory.getTrace(Archiver.class.getName());

  /**
   * Counter behind %SEQNUM; getAndIncrement makes the first generated name use 1.
   */
  private AtomicLong sequenceNumber;
  /**
   * Shared by every generator and never reset here, so %RTSEQNUM keeps rising across channels and
   * recreated generators.
   */
  private static AtomicLong runtimeSequenceNumber = new AtomicLong(1L);
  private final long startTime;
  private final String fileNamePattern;
  private final List<String> dynamicHeaderVars;
  /**
   * DecimalFormat is not thread-safe, so formatSeqNum locks on it; nine-digit padding turns 42
   * into "000000042".
   */
  private static DecimalFormat seqNumFormatter = new DecimalFormat("000000000");

  private static String formatSeqNum(long number)
  {
    synchronized (seqNumFormatter) {
      return seqNumFormatter.format(number);
    }
  }

  private static Map<String, FileNameGenerator> fnGenerators = new ConcurrentHashMap<String, FileNameGenerator>();
  /**
   * Non-greedy, so "#a#_#b#" yields the names a and b rather than one long span.
   */
  private static final Pattern pattern = Pattern.compile("\\#(.*?)\\#");

  private FileNameGenerator(long startTime, String fileNamePattern)
  {
    String SIGNATURE = "long startTime, String fileNamePattern"; //$NON-NLS-1$
	TRACE.entering(SIGNATURE, new Object[] { Long.valueOf(startTime), fileNamePattern } );
    this.startTime = startTime;
    this.fileNamePattern = fileNamePattern;
    this.sequenceNumber = new AtomicLong(1L);
    // Header names are extracted once here, so each generateFileName call only looks them up.
    this.dynamicHeaderVars = getDynamicHeaderVars(fileNamePattern);
    TRACE.exiting(SIGNATURE);
  }

  public static FileNameGenerator getFileNameGenerator(String channelID) {
    String SIGNATURE = "getFileNameGenerator(String channelID)"; //$NON-NLS-1$
	TRACE.entering(SIGNATURE, new Object[] { channelID } );

    FileNameGenerator fnGenerator = fnGenerators.get(channelID);
    TRACE.exiting(SIGNATURE);
    return fnGenerator;
  }

  public static void createFileNameGenerator(String channelID, long startTime, String fileNamePattern) {
    String SIGNATURE = "createFileNameGenerator(String channelID, long startTime)"; //$NON-NLS-1$
    TRACE.entering(SIGNATURE, new Object[] { channelID, Long.valueOf(startTime), fileNamePattern } );
    fnGenerators.put(channelID, new FileNameGenerator(startTime, fileNamePattern));
    TRACE.exiting(SIGNATURE);
  }

  public static void destroyFileNameGenerator(String channelID) {
    String SIGNATURE = "destroyFileNameGenerator(String channelID)"; //$NON-NLS-1$
	TRACE.entering(SIGNATURE, new Object[] { channelID } );

    fnGenerators.remove(channelID);
    TRACE.exiting(SIGNATURE);
  }

  public static void destroyAllFileNameGenerators() {
    // Swaps in a new map instead of clearing the old one; the runtime counter keeps its value.
    fnGenerators = new ConcurrentHashMap<String, FileNameGenerator>();
  }

  public String generateFileName(Map<String, String> dynamicHeaders, String messageID)
  {
    String SIGNATURE = "destroyFileNameGenerator(String channelID)"; //$NON-NLS-1$
	TRACE.entering(SIGNATURE, new Object[] { messageID } );

    // With no pattern, no name is produced and no counter is consumed.
    if (fileNamePattern == null) return null;

    String fileName = fileNamePattern;

    // A counter advances only when its placeholder appears in the pattern.
    if (fileName.contains("%SEQNUM")) {
      fileName = fileName.replaceAll("%SEQNUM", formatSeqNum(sequenceNumber.getAndIncrement()));
    }
    if (fileName.contains("%RTSEQNUM")) {
      fileName = fileName.replaceAll("%RTSEQNUM", formatSeqNum(runtimeSequenceNumber.getAndIncrement()));
    }
    // %START becomes the start time given at creation and %TIME the current time, both in epoch
    // milliseconds.
    fileName = fileName.replaceAll("%START", this.startTime + "").replaceAll("%TIME", System.currentTimeMillis() + "").replaceAll("%MSGID", messageID);

    if (dynamicHeaders != null)
    {
      for (String var : this.dynamicHeaderVars)
      {
        String value = dynamicHeaders.get(var);
        // quoteReplacement keeps '$' and '\' in header values literal. A missing header, or a null
        // header map, leaves its #name# text in the result.
        if (value != null)
          fileName = fileName.replaceAll("#" + var + "#", Matcher.quoteReplacement(value));
        else {
          TRACE.debug(SIGNATURE, "No Dynamic header found with name: " + var + ". Pattern will not be replaced.");
        }
      }
    }

    TRACE.exiting(SIGNATURE);
    return fileName;
  }

  private List<String> getDynamicHeaderVars(String fileNamePattern1)
  {
    String SIGNATURE = "getDynamicHeaderVars(String fileNamePattern)"; //$NON-NLS-1$
	TRACE.entering(SIGNATURE, new Object[] { fileNamePattern1 } );

    List<String> vars = new ArrayList<String>();

    if (fileNamePattern1 != null)
    {
      Matcher m = pattern.matcher(fileNamePattern1);

      while (m.find()) {
        String str = m.group(1).trim();
        TRACE.debug(SIGNATURE, "Header: " + str);
        vars.add(str);
      }
      TRACE.exiting(SIGNATURE);
    }
    return vars;
  }
}
