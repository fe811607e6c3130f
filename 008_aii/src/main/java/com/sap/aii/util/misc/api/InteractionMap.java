/*
 * Maps href strings to tables of event properties and tells registered listeners when an href with
 * properties is fired. Hrefs come either from the caller or from a counter as "ImH" plus a number;
 * clearing all mappings resets the counter. A duplicate href is logged as an error and the first
 * mapping kept. Listeners are held without duplicates.
 */
package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Logger;

import java.util.Hashtable;
import java.util.Vector;

public class InteractionMap
{
  private static final Logger log = Logger.getLogger(InteractionMap.class.getName());

  private static final String HREF_PREFIX = "ImH";

  // hashtable {(key:href, value: eventPropertiesMap), ...}
  private Hashtable map = new Hashtable();

  // list of additional event listeners
  private Vector listenerList = new Vector();

  // internal counter to work out unique value:
  private int counter;

  ////////////////////////////////////////////////////
  // href methods
  ////////////////////////////////////////////////////

  public String addMapping(Hashtable eventProperties)
  {
    // With counter at 0 this returns "ImH0" and the next call returns "ImH1".
    String href = HREF_PREFIX+counter++;
    addMapping(href, eventProperties);
    return href;
  }

  public void addMapping(String href, Hashtable eventProperties)
  {
    // Hashtable rejects null keys and values, so a null href or property table throws
    // NullPointerException.
    if (map.containsKey(href))
    {
      log.error("InteractionMap already contains href '"+href+"'");
    }
    else
    {
      map.put(href, eventProperties);
    }
  }

  public void removeMapping(String href)
  {
    map.remove(href);
  }

  public void removeAllMappings()
  {
    map.clear();
    // After a reset, generated hrefs start again at "ImH0".
    counter = 0;
  }

  public Hashtable getEventProperties(String href)
  {
    return (Hashtable)map.get(href);
  }

  ////////////////////////////////////////////////////
  // Listener methods
  ////////////////////////////////////////////////////

  private static final InteractionListener[] dummyArray = new InteractionListener[0];

  // notifies all listeners if properties are registered for the href
  public void fireInteraction(String href, String eventType)
  {
    Hashtable props = getEventProperties(href);
    // An unknown or removed href notifies no listener.
    if (props == null)
    {
      return;
    }

    // Copying into an array first lets a listener add or remove listeners during notification
    // without disturbing the loop.
    InteractionListener[] arr = (InteractionListener[])
            listenerList.toArray(dummyArray);
    for (int i=0; i<arr.length; i++)
    {
      arr[i].onInteraction(eventType, props);
    }
  }

  public void addInteractionListener(InteractionListener l)
  {
    if (l == null) return;
    if (!listenerList.contains(l)) listenerList.add(l);
  }

  public void removeInteractionListener(InteractionListener l)
  {
    if (l == null) return;
    listenerList.remove(l);
  }

}
