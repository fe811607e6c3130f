/*
 * Orders sender channels so that channels with wildcard (".*") attribute values come before
 * channels with concrete ones. Six sender attributes are compared in a fixed priority, and the
 * first one that separates the two channels decides. If none does, or an attribute cannot be read,
 * the channels' own compareTo decides.
 */
package com.sap.aii.adapter.as2.ra.integration;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;

import java.util.Comparator;

public class ChannelComparator implements Comparator<Channel>
{
  private static final ITrace TRACE = TraceFactory.getTrace(ChannelComparator.class.getName());

  @Override
  public int compare(Channel o1, Channel o2)
  {
    String SIGNATURE = "compare(Channel o1, Channel o2)";

    try {
      // Priority runs: server path, from-name, to-name, subject, right part and then left part of
      // the message ID.
      int result = compare(o1, o2, "sender.serverPath");
      if (result != 0) return result;

      result = compare(o1, o2, "sender.fromName");
      if (result != 0) return result;

      result = compare(o1, o2, "sender.toName");
      if (result != 0) return result;

      result = compare(o1, o2, "sender.subject");
      if (result != 0) return result;

      result = compare(o1, o2, "sender.messageId.right");
      if (result != 0) return result;

      result = compare(o1, o2, "sender.messageId.left");
      if (result != 0) return result;
    }
    catch (CPAException ex) {
      TRACE.error("compare(Channel o1, Channel o2)", "Error while comparing channels: " + o1.getChannelName() + " & " + o2.getChannelName() + ": " + ex);

      return o1.compareTo(o2);
    }

    return o1.compareTo(o2);
  }

  // Wildcard values (".*") sort before more specific ones
  private int compare(Channel o1, Channel o2, String field) throws CPAException
  {
    // Differing values where both or neither contain ".*", e.g. "A.*" vs "B.*", still give 0, so
    // the next attribute is tried. With o1 "A.*" and o2 ".*", the exact-match check returns 1 and
    // o2 sorts first.
    if (!(o1.getValueAsString(field).equals(o2.getValueAsString(field))))
    {
      if (".*".equals(o1.getValueAsString(field)))
        return -1;
      if (".*".equals(o2.getValueAsString(field)))
        return 1;

      if ((o1.getValueAsString(field).contains(".*")) && (!(o2.getValueAsString(field).contains(".*"))))
      {
        return -1;
      }
      if ((!(o1.getValueAsString(field).contains(".*"))) && (o2.getValueAsString(field).contains(".*")))
      {
        return 1;
      }
    }

    return 0;
  }
}
