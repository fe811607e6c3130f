package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Class containing an attribute for monitor purposes.
 */
public class Attribute implements Serializable
{

  private static final long serialVersionUID = 3509292384329206024L;

  private boolean fixedValues = false;

  /**
   * Static cache shared by all attributes, keyed by bundle name and locale, so each bundle is
   * loaded once per locale.
   */
  protected static Map<String, ResourceBundle> bundles = Collections.synchronizedMap(new HashMap<String, ResourceBundle>());

  private static final Logger log = Logger.getLogger(Attribute.class.getName());

  private String attributeName;

  private String resourceBundleName;

  private String displayNameKey;

  private String toolTipKey;

  private String displayName;

  private String toolTip;

  private boolean filterAttribute;

  private boolean dataAttribute;

  /**
   * May become null through a constructor or setPossibleValues; getPossibleValues() replaces null
   * with an empty array.
   */
  private Object possibleValues[] = new Object[0];

  /**
   * Kept in step with value2KeyMap, so lookups work in both directions; a duplicate readable value
   * maps back to the last key added.
   */
  private HashMap<Object, Object> key2ValueMap = new HashMap<Object, Object>();

  private HashMap<Object, Object> value2KeyMap = new HashMap<Object, Object>();

  private String attributeClass;

  private static final String RB_NAME = "com.sap.aii.mdt.rb_MonitorResource.";

  /**
   * Constructor for an attribute with static possible values
   *
   * @param attributeName the name of the attribute in java "bean" convention
   * @param attributeClass the name of the class of the attribute
   * @param resourceBundleName the name of the resource bundle which contains the display name of
   *        this attribute
   * @param displayNameKey lookup key for the name
   * @param toolTipKey lookup key for the tooltip describing this attribute
   * @param filterAttribute is this attribute also a filter attribute ?
   * @param possibleValues an array containing possible values of this attribute, may be null, but
   *        then you have to set the possible values later
   */
  public Attribute(String attributeName, String attributeClass, String resourceBundleName, String displayNameKey, String toolTipKey, boolean filterAttribute,
      Object[] possibleValues)
  {
    this(attributeName, attributeClass, resourceBundleName, displayNameKey, toolTipKey, filterAttribute, true, possibleValues);
  }

  /**
   * Constructor for an attribute without static possible values
   *
   * @param attributeName the name of the attribute in java "bean" convention
   * @param attributeClass the name of the class of the attribute
   * @param resourceBundleName the name of the resource bundle which contains the display name of
   *        this attribute
   * @param displayNameKey lookup key for the name
   * @param toolTipKey lookup key for the tooltip describing this attribute
   * @param filterAttribute is this attribute also a filter attribute ?
   */
  public Attribute(String attributeName, String attributeClass, String resourceBundleName, String displayNameKey, String toolTipKey, boolean filterAttribute)
  {
    this(attributeName, attributeClass, resourceBundleName, displayNameKey, toolTipKey, filterAttribute, true);
  }

  /**
   * Constructor for an attribute with static possible values
   *
   * @param attributeName the name of the attribute in java "bean" convention
   * @param attributeClass the name of the class of the attribute
   * @param resourceBundleName the name of the resource bundle which contains the display name of
   *        this attribute
   * @param displayNameKey lookup key for the name
   * @param toolTipKey lookup key for the tooltip describing this attribute
   * @param filterAttribute is this attribute also a filter attribute ?
   * @param dataAttribute is this attribute is a data attribute
   * @param possibleValues an array containing possible values of this attribute, may be null, but
   *        then you have to set the possible values later
   */
  public Attribute(String attributeName, String attributeClass, String resourceBundleName, String displayNameKey, String toolTipKey, boolean filterAttribute,
      boolean dataAttribute, Object[] possibleValues)
  {
    this.attributeName = attributeName;
    this.attributeClass = attributeClass;
    this.resourceBundleName = resourceBundleName;
    this.displayNameKey = displayNameKey;
    this.toolTipKey = toolTipKey;
    this.filterAttribute = filterAttribute;
    this.dataAttribute = dataAttribute;
    this.possibleValues = possibleValues;

  }

  /**
   * Constructor for an attribute without static possible values
   *
   * @param attributeName the name of the attribute in java "bean" convention
   * @param attributeClass the name of the class of the attribute
   * @param resourceBundleName the name of the resource bundle which contains the display name of
   *        this attribute
   * @param displayNameKey lookup key for the name
   * @param toolTipKey lookup key for the tooltip describing this attribute
   * @param filterAttribute is this attribute also a filter attribute ?
   * @param dataAttribute is this attribute is a data attribute
   */
  public Attribute(String attributeName, String attributeClass, String resourceBundleName, String displayNameKey, String toolTipKey, boolean filterAttribute,
      boolean dataAttribute)
  {
    this.attributeName = attributeName;
    this.attributeClass = attributeClass;
    this.resourceBundleName = resourceBundleName;
    this.displayNameKey = displayNameKey;
    this.toolTipKey = toolTipKey;
    this.filterAttribute = filterAttribute;
    this.dataAttribute = dataAttribute;
  }

  /**
   * Set the possible values of the attribute. This may be done for attribute type which have
   * ranged values (integers, etc) by their nature, but can't be determined in the declaration of
   * this class.
   *
   * @param possibleValues the new possible values for the attribute
   */
  public void setPossibleValues(Object[] possibleValues)
  {
    this.possibleValues = possibleValues;

  }

  /**
   * Add one possible value which has an internal form represented by key and and a readable form
   * represented by value. This is useful if possible values are values of a class, with an
   * identifying key and a readable getName or toString() method.
   *
   * @param key the internal representation of this namevalue pair, without checking, e.g. a user
   *        entry is possible
   * @param value the readable form of this key
   */
  public void addKeyValuePair(Object key, Object value)
  {
    key2ValueMap.put(key, value);
    value2KeyMap.put(value, key);
  }

  /**
   * Add some possible key/name value
   *
   * @param map a map of object pairs adequate to this attribute, to be added to the attributes
   *        possible key values
   */
  public void addKeyValueMap(Map<? extends Object, ? extends Object> map)
  {
    key2ValueMap.putAll(map);
    Iterator<?> it = map.entrySet().iterator();
    Map.Entry<?, ?> entry = null;
    while (it.hasNext())
    {
      entry = (Map.Entry<?, ?>) it.next();
      value2KeyMap.put(entry.getValue(), entry.getKey());
    }

  }

  /**
   * Get the name of the attribute
   *
   * @return the name of the attribute
   */
  public String getAttributeName()
  {
    return attributeName;
  }

  /**
   * Get the display name of the attribute
   *
   * @return the display name of the attribute
   */
  public String getDisplayName()
  {
    return displayName;
  }

  /**
   * Tell if attribute is a filter attribute
   *
   * @return true if this attribute is interesting for filtering
   */
  public boolean isFilterAttribute()
  {
    return filterAttribute;
  }

  /**
   * Tell if the attribute is a data attribute. This flag defines if the attribute is displayed in
   * the list view.
   *
   * @return if the attribute is a data attribute or not
   */
  public boolean isDataAttribute()
  {
    return dataAttribute;
  }

  /**
   * Get the list of possible values. Even if possible value are not important, they are not null,
   * but initialized to be an empty array.
   *
   * @return an array of possible attribute values as Object, may be empty if null
   */
  public Object[] getPossibleValues()
  {
    if (possibleValues == null)
    {
      possibleValues = new Object[0];
    }

    return possibleValues;
  }

  /**
   * Return the class of the possible values.
   *
   * @return the class of the values of this attribute
   */
  public Class getAttributeClass()
  {
    try
    {
      // Loaded through the context class loader on every call; an unknown class name becomes an
      // UnexpectedException.
      return Thread.currentThread().getContextClassLoader().loadClass(attributeClass);
    }
    catch (ClassNotFoundException e)
    {
      log.fatal("Class " + attributeClass + " for attribute " + attributeName + "not found.", e);
      throw new UnexpectedException(e);
    }
  }

  /**
   * Returns the name of the class, which may be different than the expected return value of
   * getAttributeClass().
   *
   * @return the name of the class of the attribute's values
   */
  public String getAttributeClassName()
  {
    return attributeClass;
  }

  /**
   * Tells if the attribute has some key-value pairs, which enables it to represent its internal
   * format by a readable form.
   *
   * @return true if getValue should be called
   */
  public boolean hasKeys()
  {
    return key2ValueMap.size() != 0;
  }

  /**
   * Fetches the identifying key of some value.
   *
   * @param value to look up for
   * @return the key if there is one
   */
  public Object getKey(Object value)
  {
    return value2KeyMap.get(value);
  }

  /**
   * Fetches the value of some key.
   *
   * @param key to look up for
   * @return the readable form of an internal representation
   */
  public Object getValue(Object key)
  {
    return key2ValueMap.get(key);
  }

  public String getToolTip()
  {
    return toolTip;
  }

  /**
   * Tells if the possible values are the only values or only a suggestion. This is important for
   * e.g. Javascript fields, which need to have a set of possible values beforehand.
   *
   * @return it returns if the attribute has a fixed set of values that may be chosen.
   */
  public boolean hasFixedValues()
  {
    return fixedValues;
  }

  /**
   * Sets whether the attribute has a fixed set of values.
   *
   * @param fixedValues if the attribute has a fixed set of values that may be chosen.
   */
  public void setFixedValues(boolean fixedValues)
  {
    this.fixedValues = fixedValues;
  }

  /**
   * Localizes the displayed name of the attribute. Falls back to the lookup keys if the resource
   * bundle or the key is not found.
   *
   * @param loc the locale used to get the correct resource bundle.
   */
  public void localizeAttribute(Locale loc)
  {
    if (resourceBundleName != null)
    {
      if (loc == null)
      {
        loc = Locale.getDefault();
      }

      try
      {
        ResourceBundle rb = getBundle(resourceBundleName, loc);
        if (rb != null)
        {
          // Each field is read with its own key; the keys themselves serve as the fallback below.
          displayName = rb.getString(displayNameKey);
          toolTip = rb.getString(toolTipKey);
        }
      }
      catch (RuntimeException e)
      {
        // A missing bundle or key is only logged; the fallbacks below still fill both fields.
        log.warning("Can't localize Attribute " + getAttributeName(), e);
      }
    }

    // Guarantees non-null display name and tooltip after the call, with the empty string when the
    // key is also null.
    if (displayName == null)
    {
      displayName = (displayNameKey != null) ? displayNameKey : "";
    }

    if (toolTip == null)
    {
      toolTip = (toolTipKey != null) ? toolTipKey : "";
    }

  }

  private ResourceBundle getBundle(String name, Locale l)
  {
    // Cache key joins bundle name and locale, e.g. "x.rb" and de_DE give "x.rb%de_DE".
    String key = name + "%" + l;
    // Check and put are not atomic, so two threads may both load a bundle; the later put wins,
    // with the same result.
    if (bundles.containsKey(key))
    {
      return bundles.get(key);
    }

    ResourceBundle rb = ResourceBundle.getBundle(name, l);
    bundles.put(key, rb);

    return rb;
  }

  /**
   * Find the correct get-Method for this Attribute of the object and invks it. Send all Atrributes
   * that are self defined, to the method.
   *
   * @param msg EnrichedMsg holding the informattion we want to get attribute value from.
   * @return Object containing the corresponding attribute
   */
  public Object getFieldValue(MessageData msg)
  {
    MessageData specMsg = null;
    if (msg instanceof EnrichedMessageData)
    {
      specMsg = ((EnrichedMessageData) msg).getData();
    }
    else
    {
      specMsg = msg;
    }

    // This column is answered from the wrapper itself, so msg must be EnrichedMessageData here or
    // the cast throws ClassCastException.
    if (this.getAttributeName().equals("end2EndColumn"))
    {
      if (((EnrichedMessageData) msg).hasPmiInformation())
      {
        return new BooleanAttribute(true);
      }
      else
      {
        return new BooleanAttribute(false);
      }
    }
    else
    {
      Class classObj = specMsg.getClass();
      StringBuffer name = new StringBuffer(getAttributeName());
      // Bean getter name from the attribute name, e.g. "sender" gives "getSender"; an empty name
      // throws StringIndexOutOfBoundsException.
      name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
      name.insert(0, "get");

      Method getMeth = null;

      try
      {
        // Only public getters without parameters are found; every reflection failure is logged and
        // rethrown as UnexpectedException.
        getMeth = classObj.getMethod(name.toString());
        Object key = null;

        key = getMeth.invoke(specMsg);
        return key;
      }
      catch (NoSuchMethodException nsme)
      {
        log.log(nsme);
        throw new UnexpectedException(nsme);
      }
      catch (IllegalArgumentException e)
      {
        log.log(e);
        throw new UnexpectedException(e);
      }
      catch (IllegalAccessException e)
      {
        log.log(e);
        throw new UnexpectedException(e);
      }
      catch (InvocationTargetException e)
      {
        log.log(e);
        throw new UnexpectedException(e);
      }
    }
  }

  /**
   * Find the correct get-Method for this Attribute of the object and invks it. Send all Atrributes
   * that are self defined, to the method.
   *
   * @param msg EnrichedMsg holding the informattion we want to get attribute value from.
   * @return String representation of the corresponding attribute for HTML display
   */
  public String getDisplayFieldValue(MessageData msg, AttributeContext context)
  {
    MessageData specMsg = null;
    if (msg instanceof EnrichedMessageData)
    {
      specMsg = ((EnrichedMessageData) msg).getData();
    }
    else
    {
      specMsg = msg;
    }

    if (this.getAttributeName().equals("end2EndColumn"))
    {
      if (((EnrichedMessageData) msg).hasPmiInformation())
      {
        return new BabelMessage(RB_NAME + "END2END_AVAILABLE", new Object[0]).toString(context.getLocale());
      }
      else
      {
        return new BabelMessage(RB_NAME + "END2END_NOTAVAILABLE", new Object[0]).toString(context.getLocale());
      }
    }
    else
    {
      Class classObj = specMsg.getClass();
      StringBuffer name = new StringBuffer(getAttributeName());
      name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
      name.insert(0, "get");

      Method getMeth = null;

      try
      {
        getMeth = classObj.getMethod(name.toString());
        Object value = null;
        Object key = null;

        key = getMeth.invoke(specMsg);
        if (key == null)
        {
          // A non-breaking space keeps an empty HTML table cell visible.
          return "&nbsp;";
        }
        else
        {
          // A readable form from the key map takes precedence; keys without a mapping are shown as
          // they are.
          if (hasKeys())
          {
            value = getValue(key);
          }

          if (value == null)
          {
            value = key;
          }

          if (value instanceof AttributeValue)
          {
            return ((AttributeValue) value).toHtmlString(context);
          }
          if (value instanceof String)
          {
            return (String) value;
          }
          else if (value instanceof Long)
          {
            // Grouped thousands, e.g. 1234567 gives "1,234,567" in an English default locale.
            DecimalFormat df = new DecimalFormat(",###");
            return df.format(value);
          }
          else if (value instanceof MessageInterface)
          {
            return ((MessageInterface) value).toHTMLString();
          }
          else if (value instanceof MessageParty)
          {
            return ((MessageParty) value).toHTMLString();
          }
          else
          {
            return value.toString();
          }
        }
      }
      catch (NoSuchMethodException nsme)
      {
        log.log(nsme);
        throw new UnexpectedException(nsme);
      }
      catch (IllegalArgumentException e)
      {
        log.log(e);
        throw new UnexpectedException(e);
      }
      catch (IllegalAccessException e)
      {
        log.log(e);
        throw new UnexpectedException(e);
      }
      catch (InvocationTargetException e)
      {
        log.log(e);
        throw new UnexpectedException(e);
      }
    }

  }

  /**
   * Find the correct get-Method for this Attribute of the object and invokes it. Send all
   * Atributes that are self defined, to the method.
   *
   * @param filter the filter which holds the self defined attributes.
   * @return String representation of the corresponding attribute
   */
  public String getDisplayFieldValue(MessageFilter filter, AttributeContext context)
  {
    // Reads the raw value from the filter and renders it through the Object overload, which shows
    // null as "".
    return getDisplayFieldValue(getFieldValue(filter), context);
  }

  /**
   * Find the correct get-Method for this Attribute of the object and invokes it. Send all
   * Atributes that are self defined, to the method.
   *
   * @param filter the filter which holds the self defined attributes.
   * @return Object containing the corresponding attribute
   */
  public Object getFieldValue(MessageFilter filter)
  {
    Class classObj = filter.getClass();
    StringBuffer name = new StringBuffer(getAttributeName());
    name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
    name.insert(0, "get");

    Method getMeth = null;

    try
    {
      getMeth = classObj.getMethod(name.toString());
      Object key = null;

      key = getMeth.invoke(filter);
      return key;
    }
    catch (NoSuchMethodException nsme)
    {
      log.log(nsme);
      throw new UnexpectedException(nsme);
    }
    catch (IllegalArgumentException e)
    {
      log.log(e);
      throw new UnexpectedException(e);
    }
    catch (IllegalAccessException e)
    {
      log.log(e);
      throw new UnexpectedException(e);
    }
    catch (InvocationTargetException e)
    {
      log.log(e);
      throw new UnexpectedException(e);
    }
  }

  /**
   * Find the correct get-Method for this Attribute of the object of the filter and invokes it. Send
   * all Atributes that are self defined, to the method.
   *
   * @param filter the filter which holds the self defined attributes.
   * @return AttributeValue containing the corresponding attribute
   */
  public AttributeValue getFilterValue(MessageFilter filter)
  {
    return (AttributeValue) getFieldValue(filter);
  }

  /**
   * Find the correct set-Method for this Attribute of the object and invokes it. Send all
   * Atributes that are self defined, to the method.
   *
   * @param filter the filter which holds the self defined attributes.
   * @param value the AttributeValue which has to be set
   */
  public void setFilterValue(MessageFilter filter, AttributeValue value)
  {
    Class classObj = filter.getClass();
    StringBuffer name = new StringBuffer(getAttributeName());
    name.setCharAt(0, Character.toUpperCase(name.charAt(0)));
    name.insert(0, "set");

    Method getMeth = null;

    try
    {
      // The setter is looked up with the parameter type from getAttributeClass(), so the class
      // name must match the setter's declared type exactly.
      getMeth = classObj.getMethod(name.toString(), getAttributeClass());
      getMeth.invoke(filter, value);
    }
    catch (NoSuchMethodException nsme)
    {
      log.log(nsme);
      throw new UnexpectedException(nsme);
    }
    catch (IllegalArgumentException e)
    {
      log.log(e);
      throw new UnexpectedException(e);
    }
    catch (IllegalAccessException e)
    {
      log.log(e);
      throw new UnexpectedException(e);
    }
    catch (InvocationTargetException e)
    {
      log.log(e);
      throw new UnexpectedException(e);
    }
    catch (SecurityException e)
    {
      log.log(e);
      throw new UnexpectedException(e);
    }
  }

  /**
   * This method searches for the attribute value's string representation by calling the getVale of
   * <code>this</code>.
   *
   * @param key the value of the attribute
   * @param context a AttributeContext describing the time zone and locale
   * @return the string representation of the value
   */
  public String getDisplayFieldValue(Object key, AttributeContext context)
  {
    Object value = null;
    // Unlike the message overload, null renders as "" rather than "&nbsp;".
    if (key == null)
    {
      return "";
    }
    else
    {
      if (hasKeys())
      {
        value = getValue(key);
      }

      if (value == null)
      {
        value = key;
      }

      if (value instanceof AttributeValue)
      {
        return ((AttributeValue) value).toHtmlString(context);
      }
      else if (value instanceof String)
      {
        return (String) value;
      }
      else if (value instanceof MessageInterface)
      {
        return ((MessageInterface) value).toHTMLString();
      }
      else if (value instanceof MessageParty)
      {
        return ((MessageParty) value).toHTMLString();
      }
      else if (value instanceof MessageStatus)
      {
        return ((MessageStatus) value).toHTMLString(context.getLocale());
      }
      else if (value instanceof Integer)
      {
        int v = ((Integer) value).intValue();
        // Zero counts as "no value" and renders empty, for both Integer and Long.
        return (v == 0) ? "" : value.toString();
      }
      else if (value instanceof Long)
      {
        long v = ((Long) value).longValue();
        return (v == 0) ? "" : value.toString();
      }
      else
      {
        return value.toString();
      }
    }
  }

}
