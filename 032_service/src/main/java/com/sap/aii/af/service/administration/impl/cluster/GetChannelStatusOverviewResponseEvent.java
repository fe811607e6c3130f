package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Messaging service internal event. Will be sent back to the requester in
 * response to an {@link GetChannelStatusOverviewEvent} to provide an overview
 * of the channel running status of a remote Java instance.
 * 
 * @see GetChannelStatusOverviewEvent
 */
public class GetChannelStatusOverviewResponseEvent implements Event {

  /**
   * The event name
   */
  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.GetChannelStatusOverviewResponseEvent";

  /**
   * Indicates that the event has been received and has been processed
   * successfully.
   */
  public static final int RESPONSE_STATUS_OK = 0;

  /**
   * Indicates that an error occured during processing.
   */
  public static final int RESPONSE_STATUS_ERROR = 1;

  /**
   * The errorneous channels
   */
  private char[] erroneousChannels_ = null;

  /**
   * Channels with processing errors
   */
  private char[] channelsWithProcessingErrors_ = null;

  /**
   * Channels without administration information
   */
  private char[] channelsWithoutAdminInfo_ = null;

  /**
   * Inactive channels
   */
  private char[] inactiveChannels_ = null;

  /**
   * Adapters with errors
   */
  private char[] adaptersWithErrors_ = null;

  /**
   * Name of the node that sent this event
   */
  private String nodeName_;

  /**
   * This field contains one of the status constants RESPONSE_STATUS_OK or
   * RESPONSE_STATUS_ERROR in order to inform the receiving side about errors
   * that occurred during processing.
   */
  private int responseStatus = RESPONSE_STATUS_OK;

  /**
   * Creates a new {@link GetChannelStatusOverviewResponseEvent} object.
   * 
   * @param nodeName The name of the node from which this event is sent
   */
  public GetChannelStatusOverviewResponseEvent(String nodeName) {
    nodeName_ = nodeName;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.af.service.event.api.Event#getEventName()
   */
  public String getEventName() {
    return EVENT_NAME;
  }

  /**
   * @return The name of the node which sent the event
   */
  public String getNodeName() {
    return nodeName_;
  }

  /**
   * Convert a Set of Strings into a char-Array that can be serialized
   * 
   * @param set
   * @return The char-array
   */
  private static char[] convertStringSetToCharArray(Set<String> set) {
    // Null and empty sets are both stored as null, so a getter returns an empty set for either.
    if (set == null || set.size() == 0) { return null; }

    // 34 chars per entry is only an initial capacity; the writer grows if it needs more.
    CharArrayWriter charWriter = new CharArrayWriter(set.size() * 34);
    Iterator<String> iterator = set.iterator();
    while (iterator.hasNext()) {
      String currString = iterator.next();
      char[] stringChars = currString.toCharArray();
      try {
        charWriter.write(stringChars);

        // The separator goes only between entries. For example, {"a","b"} becomes "a;; b".
        if (iterator.hasNext()) {
          charWriter.write(";; ");
        }
      } catch (IOException e) {
      }
    }

    // Stored as a char[] rather than a Set, as the Javadoc above describes, for serialization.
    return charWriter.toCharArray();
  }

  /**
   * Convert a char-Array in which Strings that are seperated by the ";; "
   * symbol back to a Set
   * 
   * @param charArray The char-array with the strings
   * @return The string-set
   */
  private static HashSet<String> convertCharArrayToStringSet(char[] charArray) {
    HashSet<String> result = new HashSet<>();
    // A null field gives an empty, mutable set, never null.
    if (charArray == null) return result;

    String charArrayString = new String(charArray);
    // StringTokenizer treats ';' and ' ' each as a delimiter and drops empty tokens, so "a;; b"
    // yields "a" and "b".
    StringTokenizer tokenizer = new StringTokenizer(charArrayString, ";; ", false);
    while (tokenizer.hasMoreElements()) {
      String currString = tokenizer.nextToken();
      result.add(currString);
    }

    return result;
  }

  /**
   * Each call builds a new set, so changing it does not change the event.
   */
  public HashSet<String> getErroneousChannels() {
    return convertCharArrayToStringSet(erroneousChannels_);
  }

  /**
   * The set is converted right away; later changes to it are not reflected.
   */
  public void setErroneousChannels(HashSet<String> erroneousChannels) {
    erroneousChannels_ = convertStringSetToCharArray(erroneousChannels);
  }

  public HashSet<String> getChannelsWithProcessingErrors() {
    return convertCharArrayToStringSet(channelsWithProcessingErrors_);
  }

  public void setChannelsWithProcessingErrors(HashSet<String> channelsWithProcessingErrors) {
    channelsWithProcessingErrors_ = convertStringSetToCharArray(channelsWithProcessingErrors);
  }

  public HashSet<String> getChannelsWithoutAdminInfo() {
    return convertCharArrayToStringSet(channelsWithoutAdminInfo_);
  }

  public void setChannelsWithoutAdminInfo(HashSet<String> channelsWithoutAdminInfo) {
    channelsWithoutAdminInfo_ = convertStringSetToCharArray(channelsWithoutAdminInfo);
  }

  public HashSet<String> getInactiveChannels() {
    return convertCharArrayToStringSet(inactiveChannels_);
  }

  public void setInactiveChannels(HashSet<String> inactiveChannels) {
    inactiveChannels_ = convertStringSetToCharArray(inactiveChannels);
  }

  public HashSet<String> getAdaptersWithErrors_() {
    return convertCharArrayToStringSet(adaptersWithErrors_);
  }

  public void setAdaptersWithErrors_(HashSet<String> adaptersWithErrors) {
    adaptersWithErrors_ = convertStringSetToCharArray(adaptersWithErrors);
  }

  public int getResponseStatus() {
    return responseStatus;
  }

  /**
   * Not checked against the two RESPONSE_STATUS constants.
   */
  public void setResponseStatus(int responseStatus) {
    this.responseStatus = responseStatus;
  }

}
