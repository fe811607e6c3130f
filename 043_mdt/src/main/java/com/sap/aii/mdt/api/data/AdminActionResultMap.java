package com.sap.aii.mdt.api.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Container class to add various AdminActionResults to a map, where the
 * message keys are the keys for the AdminActionResult.
 * 
 */
public class AdminActionResultMap extends HashMap<String, AdminActionResult>
{
  private static final long serialVersionUID = 4086961239439662273L;

  /**
   * A second result for the same message key replaces the first.
   */
  public void putResult(String messageKey, AdminActionResult adminResult)
  {
    super.put(messageKey, adminResult);
  }

  /**
   * Returns the message keys of the messages as strings as an array.
   * 
   * @return the message keys as strings.
   */
  public String[] getMessageKeys()
  {
    Set<String> keySet = super.keySet();
    return keySet.toArray(new String[keySet.size()]);
  }

  /**
   * Returns the AdminactionResult for a message key.
   */
  public AdminActionResult getResult(String messageKey)
  {
    return super.get(messageKey);
  }

  /**
   * Returns number of entries for successful messages.
   */
  public int getSuccessfulNumber()
  {
    Iterator<Map.Entry<String, AdminActionResult>> it = entrySet().iterator();
    int counter = 0;
    while (it.hasNext())
    {
      Map.Entry<String, AdminActionResult> entry = it.next();
      // A null value in the map throws NullPointerException here.
      if (entry.getValue().wasSuccessful())
      {
        counter++;
      }
    }
    return counter;
  }

  /**
   * Returns number of entries for faulty messages.
   * 
   * @return number of entries for faulty messages.
   */
  public int getFaultyNumber()
  {
    // Derived from the success count, so every entry that is not successful counts as faulty, e.g.
    // 5 entries with 3 successful give 2.
    return size() - getSuccessfulNumber();
  }

  @Override
  public String toString()
  {
    // Initial capacity guess of 200 characters per entry; one line per entry in key, success,
    // code, text form.
    StringBuffer buffer = new StringBuffer(size() * 200);
    for (Iterator<Map.Entry<String, AdminActionResult>> it = entrySet().iterator(); it.hasNext();)
    {
      Map.Entry<String,AdminActionResult> entry  = it.next();
      AdminActionResult result = entry.getValue();
      buffer.append(entry.getKey());
      buffer.append(": ");
      buffer.append(result.wasSuccessful());
      buffer.append(", ");
      buffer.append(result.getResultCode());
      buffer.append(", ");
      buffer.append(result.getResultText());
      buffer.append('\n');
    }
    return buffer.toString();
  }
}
