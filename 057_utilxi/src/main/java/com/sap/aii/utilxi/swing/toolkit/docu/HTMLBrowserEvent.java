package com.sap.aii.utilxi.swing.toolkit.docu;

import java.net.URL;
import java.util.EventObject;
import java.util.Properties;

/**
 * Event class to be fired by HTMLBrowser for notifying about
 * a link activation or about document change and navigation events.
 */
public class HTMLBrowserEvent extends EventObject
{
  
  /**
   * A fixed serialVersionUID keeps the serialized form compatible when the class changes.
   */
  private static final long serialVersionUID = -3380663792616536273L;
  /**
   * This stays null when the event is built with the source-only constructor.
   */
  private URL url = null;
  /**
   * This is false unless it is passed to a constructor.
   */
  private boolean openNewWindow = false;
  /**
   * This is null unless it is passed to a constructor.
   */
  private Properties anchorProperties = null;


  /**
   * Constructor
   * @param source the &lt;source&gt; of the event
   */
  public HTMLBrowserEvent(Object source)
  {
    super(source);
  }


  /**
   * Constructor
   * @param source the &lt;source&gt; of the event
   * @param url the &lt;url&gt; argument of the event that provides
   *            the destination URL of a HTML Document to load.
   */
  public HTMLBrowserEvent(Object source, URL url)
  {
    super(source);
    this.url = url;
  }


  /**
   * Constructor
   * @param source the &lt;source&gt; of the event
   * @param url the &lt;url&gt; argument of the event that provides
   *            the destination URL of a HTML Document to load.
   * @param anchorProperties the properties of the html anchor element.
   */
  public HTMLBrowserEvent(Object source, URL url, Properties anchorProperties)
  {
    // Every constructor taking a URL chains to this two-argument constructor, so url is always
    // assigned there.
    this(source, url);
    this.anchorProperties = anchorProperties;
  }


  /**
   * Constructor.
   *
   * Create a HTMLBrowserEvent with an &lt;url&gt; argument <br>
   * and a boolean &lt;openNewWindow&gt; argument, which provides <br>
   * the information, if the given URL was reached by activating <br>
   * an external link, which target attribute was set to "_blank" <br>
   * or by a context menu action "open in new window".
   *
   * @param source the &lt;source&gt; of the event
   * @param url the &lt;url&gt; argument of the event that provides
   *            the destination URL of a HTML Document to load.
   * @param openNewWindow The &lt;openNewWindow&gt; of the event that
   *                      provides the information, if a new window
   *                      should be open to show the page, which the
   *                      given &lt;url&gt; points to.
   *
   */
  public HTMLBrowserEvent(Object source, URL url, boolean openNewWindow)
  {
    this(source, url);
    this.openNewWindow = openNewWindow;
  }


  /**
   * Constructor.
   *
   * @param source the &lt;source&gt; of the event
   * @param url the &lt;url&gt; argument of the event that provides
   *            the destination URL of a HTML Document to load.
   * @param openNewWindow The &lt;openNewWindow&gt; of the event that
   *                      provides the information, if a new window
   *                      should be open to show the page, which the
   *                      given &lt;url&gt; points to.
   * @param anchorProperties The properties of the html anchor element.
   */
  public HTMLBrowserEvent(Object source, URL url, boolean openNewWindow, Properties anchorProperties)
  {
    this(source, url, openNewWindow);
    this.anchorProperties = anchorProperties;
  }


  /**
   * Query the value of the anchor properties.
   */
  public Properties getAnchorProperties()
  {
    return anchorProperties;
  }


  /**
   * Query the value of the url.
   */
  public URL getURL()
  {
    return url;
  }


  /**
   * Query the information, if a new window must be opened
   * to show the reached URL.
   */
  public boolean openNewWindow()
  {
    return openNewWindow;
  }


  /**
   * Query a string representation of this object.
   * used for tracing / debugging only.
   *
   * @return The string representation of this object.
   */
  public String toString()
  {
    // 1024 is only the initial buffer capacity, not a length limit.
    StringBuffer sb = new StringBuffer(1024);

    sb.append("source=");
    // EventObject rejects a null source, so source is never null here.
    sb.append(source.getClass().getName());

    sb.append(", url=");
    // A null url is printed as "null", e.g. "source=<class name>, url=null, same window".
    sb.append(url);

    sb.append(", ");
    sb.append(openNewWindow()?"new window":"same window");

    // Anchor properties are not part of the string form.
    return new String(sb);
  }
}
