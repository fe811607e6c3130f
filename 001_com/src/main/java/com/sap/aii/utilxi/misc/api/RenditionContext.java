package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Describes the context for converting an UI tree into a UI description 
 * (aka. rendering, painting or translating). It maintains the mapping of
 * href keys like 'ImH47' to event properties, the mapping of src attributes
 * like 'SrC12' to components and the set of referenced icon names.
 * 
 * A new RenditionContext object should be created (or reset) for every rendering process
 * (to avoid clashes between identical HREF keys in the map and to ensure a
 * sequential numbering for those references).
 * 
 * It is possible to register a set of interaction listeners at the context
 * allowing the processing logic to callback for interactions between user
 * and rendered UI.
 */
public class RenditionContext {
  /**
   * the log object
   */
	private static final Logger log = Logger.getLogger(RenditionContext.class);
  /**
   * the prefix to use for creating of new HREF keys
   */
  private static final String HREF_PREFIX = "ImH";
  /**
   * the prefix to use for creating of new SRC attributes
   */
  private static final String SRC_PREFIX = "SrC";
  /**
   * the name of property toggleMessage from eventProperties
   */
  public static final String PROP_NAME_TOGGLE_MESSAGE= "toggleMessage";
  /**
   * the name of the href property in eventProperties
   */
  public static final String PROP_NAME_HREF = "href";
  /**
   * Indicates, how an UI component should be rendered for client.
   */
  public static enum RenditionMode {
    /**
     * just shows the formatted content inside the application only
     */
    DISPLAY,
    /**
     * an output mode which allows saving of the referenced document
     */
    SAVE,
    /**
     * an output mode for printing
     */
    PRINT
  }
  /**
   * Indicates, which rendering is used for the visibility,
   * i.e. what is the toggle state for elements in the tree view.
   */
  public static enum ToggleMode {
    /**
     * use the original state as set in components
     */
    AS_IS,
    /**
     * set all toggle buttons to 'up' (=true),
     * i.e. open the tree as far as it goes
     */
    ALL_TRUE,
    /**
     * set all toggle buttons to 'down' (=false),
     * i.e. close the tree as far as it goes
     */
    ALL_FALSE
  }
  /**
   * Both modes are fixed at construction and survive reset.
   */
  private final RenditionMode renditionMode;
  private final ToggleMode toggleMode;
  /**
   * the current counter for new HREF keys (used in <code>addHrefMapping</code> );
   * gets incremented by one for every newly created HREF value
   */
  private int hrefCounter;
  /**
   * the current counter for new SRC names (used in <code>addComponentRef</code> );
   * gets incremented by one for every newly created SRC name
   */
  private int srcCounter;
  /**
   * The map with all mappings from HREF keys to its properties;
   * the keys are always the results of <code>addHrefMapping()</code>,
   * the values reference maps with all event properties specified
   * for this key.
   * 
   * @see #addHrefMapping(String, Map)
   */
  private final Map<String, Map> propertyMap= new HashMap<String, Map>();
  /**
   * The list with interaction listeners,
   * interested on events triggered by clicking on HREFs,
   * specified within the rendered content.
   * 
   * @see #addInteractionListener(InteractionListener)
   */
  private final List<InteractionListener> listenerList= new ArrayList<InteractionListener>();
  /**
   * The map with src mappings.
   */
  private final Map<String, Object> componentMap = new HashMap<String, Object>();
  /**
   * The set with icon names which are referred from the rendered content;
   * the caller of the rendering process may use the icon name list to
   * decide which icons have to be delivered to the client.
   * 
   * @see #addIconName(String)
   */
  private final Set<String> iconNames = new HashSet<String>();
  /**
   * reset does not touch this flag or the listener list.
   */
  private boolean renderIcons = true;
  /**
   * Constructs a context with RenditionMode.DISPLAY mode and toggle mode AS_IS.
   * 
   * @see RenditionMode
   * @see ToggleMode
   */
  public RenditionContext() {
    this(RenditionMode.DISPLAY, ToggleMode.AS_IS);
  }
  /**
   * Constructs a context with the given RenditionMode.
   *
   * @param pMode       the rendition mode RenditionMode.DISPLAY, RenditionMode.SAVE or RenditionMode.PRINT
   * @param pToggleMode the toggle mode ToggleMode.AS_IS,ToggleMode.ALL_TRUE or ToggleMode.ALL_FALSE 
   * 
   * @see RenditionMode
   * @see ToggleMode
   */
  public RenditionContext(final RenditionMode pMode, final ToggleMode pToggleMode) {
    super();
    renditionMode= pMode;
    toggleMode= pToggleMode;
  }
  /**
   * Resets the context.
   * After reset the instance can be used again.
   */
  public void reset() {
    // Counters restart at 0, so keys issued before the reset map to new entries afterwards.
    propertyMap.clear();
    hrefCounter = 0;
    componentMap.clear();
    srcCounter = 0;
    iconNames.clear();
  }
  /**
   * Returns the rendition mode which is used during the rendition process.
   *
   * @return the rendition mode
   */
  public RenditionMode getRenditionMode() {
    return renditionMode;
  }
  /**
   * Returns the toggle mode which is used during the rendition process.
   *
   * @return the toggle mode
   */
  public ToggleMode getToggleMode() {
    return toggleMode;
  }
  /**
   * Adds a mapping for the given set of event properties
   * to a unique HREF value and returns this value.
   *
   * @param eventProperties the set of event properties as a map
   * @return  a new and unique HREF value
   */
  public String addHrefMapping(final Map eventProperties) {
    // Post-increment gives "ImH0" first, then "ImH1", and so on.
    final String href= HREF_PREFIX + hrefCounter++;
    addHrefMapping(href, eventProperties);
    return href;
  }
  /**
   * Adds the given mapping of href key and event properties.
   *
   * @param href             the HREF key
   * @param eventProperties  the event properties to associate with the key
   */
  private void addHrefMapping(final String href, final Map eventProperties) {
    // On a duplicate key the first mapping is kept and the new one is dropped with a warning.
    if (propertyMap.containsKey(href)) {
      log.warning("RenditionContext already contains href '" + href + "'");
    } else {
      propertyMap.put(href, eventProperties);
    }
  }
  /**
   * Adds the given message as a toggle message to this context
   * and returns the associated HREF value.
   * 
   * @param hm The toggle message which is added to the context
   * @return  The HREF value for the given toggle message
   */
  public String addToggleMessage(final ToggleMessage hm) {
    // This creates a one-entry map, so the toggle message is looked up under
    // PROP_NAME_TOGGLE_MESSAGE.
    final Map<String, ToggleMessage> props= new HashMap<String, ToggleMessage>();
    props.put(PROP_NAME_TOGGLE_MESSAGE, hm);
    return addHrefMapping(props);
  }
  /**
   * Returns the event properties previously registered to the given href
   * or null if there are no properties registered to the key.
   *
   * @param href  href key used in passed to addHrefMapping()
   * @return  event properties as Map
   */
  public Map getEventProperties(final String href) {
    return propertyMap.get(href);
  }
  /**
   * Returns the toggle message which is associated to the given HREF
   * or null, if there is no message included in the also associated
   * event properties.
   * Note that although there might always be event properties associated
   * to a HREF value, a toggle message may not always be included in there.
   *
   * @param href the HREF value related to the event properties
   * @return The toggle message associated to the HREF or null
   */
  public ToggleMessage getToggleMessage(final String href) {
    ToggleMessage hm= null;
    final Map props= getEventProperties(href);
    if (props != null) {
      final Object obj= props.get(PROP_NAME_TOGGLE_MESSAGE);
      // The instanceof test also rejects null; a value of another type gives null.
      if (obj != null && obj instanceof ToggleMessage) {
        hm = (ToggleMessage) obj;
      }
    }
    return hm;
  }
  /**
   * Notifies all instances of InteractionListener
   * which were previously added to the context with the
   * given eventType String and the related properties from the event.
   *
   * @param href the HREF which is related to the triggered event
   * @param eventType the type of the event to use as cookie-like identifier for the processing logic when an interaction is triggered
   */
  public void fireInteraction(final String href, final String eventType) {
    // For an unknown href, props is null and listeners receive null.
    final Map props= getEventProperties(href);
    // Listeners are called in the order they were added.
    for (final InteractionListener listener : listenerList) {
      listener.onInteraction(eventType, props);
    }
  }
  /**
   * Adds a new interaction listener to the context.
   * Each of the listeners is called when an interaction on
   * HREFs included in the rendered content are triggered by the user.
   *
   * @param l the interaction listener
   */
  public void addInteractionListener(final InteractionListener l) {
    if (l == null) {
      return;
    }
    // A listener that is equal to one already present is not added twice.
    if (!listenerList.contains(l)) {
      listenerList.add(l);
    }
  }
  /**
   * Removes the given interaction listener from the context.
   * If the listener has not been added to the context before, nothing happens.
   *
   * @param l the interaction listener
   */
  public void removeInteractionListener(final InteractionListener l) {
    if (l == null) {
      return;
    }
    listenerList.remove(l);
  }
  /**
   * Adds a new component reference and returns the associated attribute name (like "SrC123").
   *
   * @param component  the component to be referenced
   * @return a unique attribute name (like "SrC123")
   */
  public String addComponentRef(final Object component) {
    // These names are numbered the same way as href keys: "SrC0", then "SrC1".
    final String srcAtt = SRC_PREFIX + srcCounter++;
    addComponentRef(srcAtt, component);
    return srcAtt;
  }
  /**
   * Adds the given component to the given src attribute name.
   *
   * @param srcAttr             the attribute name
   * @param component  the component
   */
  private void addComponentRef(final String srcAttr, final Object component) {
    // On a duplicate name the first component is kept.
    if (componentMap.containsKey(srcAttr)) {
      log.warning("RenditionContext already contains src '" + srcAttr + "'");
    } else {
    	componentMap.put(srcAttr, component);
    }
  }
  /**
   * Retrieves the previously registered component associated by given src
   * or null if there is no component registered to the key.
   *
   * @param srcAtt the attribute name (see RenditionContext.addComponentRef())
   * @return element referenced by srcAtt
   */
  public Object getComponent(final String srcAtt) {
    return componentMap.get(srcAtt);
  }

  /**
   * Adds the name to the internal set of icon names.
   * 
   * @param name the icon name to add to the set
   */
  public void addIconName(final String name) {
    iconNames.add(name);
  }

  /**
   * Returns the set with icon names.
   *
   * @return the set with icon names
   */
  public String[] getIconNames() {
    // This returns a new array each call; its order follows the HashSet and is not fixed.
    return iconNames.toArray(new String[0]);
  }

  /**
   * Sets a flag to decide whether icons should be rendered or not.
   * 
   * @param renderIcons
   *          true enables icon rendering
   */
  public void setRenderIcons(boolean renderIcons) {
    this.renderIcons = renderIcons;
  }

  /**
   * Checks the flag whether icons should be rendered.
   * 
   * @return true to render icons
   */
  public boolean isRenderIcons() {
    return renderIcons;
  }
}
