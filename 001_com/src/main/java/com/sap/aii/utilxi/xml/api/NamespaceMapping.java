package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.wsdl.api.InitializationHelper;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A clonable, serializable data holder for namespace mappings and prefix generation relating to a list of nested nodes.
 * <p>
 * <ul>
 *    <li>A prefix that is fixed to a namespace on this level cannot be set to another namespace.
 *        Otherwise a <code>XmlNspInvalidCallException</code> is raised.
 *    </li>
 *    <li> It is possible to pass a <code>NamespaceListener</code> as last argument of constructor.
 *         It is notified about every prefix/namespace pair that is created or retrieved. If it returns
 *         <code>false</code>, the prefix is fixed to that namespace.
 *    </li>
 *    <li> A <code>InvalidCallException</code> is raised, if trying to change a mapping
 *         that is not changeable.
 *    </li>
 * </ul>
 */
public final class NamespaceMapping implements Serializable, Cloneable
{
  private static final long serialVersionUID = 42L;

  private static final Logger log =
      Logger.getLogger(NamespaceMapping.class.getName());

  private static final String xml = "xml";

  /** All preferred prefixes of the system in one, big <code>Properties</code> object */
  private static final Properties preferredPrefixes = new Properties();
  static
  {
    registerPreferedPrefix("http://www.w3.org/2001/XMLSchema", "xsd");
    registerPreferedPrefix("http://www.w3.org/2000/10/XMLSchema", "xs");
    
    // Runs after the two registrations above, so a prefix it registers for either of those
    // namespaces replaces the one set here, since the last registration wins.
    InitializationHelper.registerPreferedPrefixes();
  }

  /**
   * Namespace to prefix mapping of this level, initially empty.
   * prefix2namespace provides the reverse mapping
   */
  private Properties namespace2prefix = null;
  private Properties prefix2namespace = null;

  /**
   * This object holds the prefix to namespace mapping again.
   * But it is used to save the considered mapping to prevent
   * a modification by setting another namespace.
   */
  private Properties fixedPrefixes = null;

  /**
   * This object holds those prefix/namespace pairs which were already
   * asked for on this level, so the listener is notified only once per pair.
   */
  private Properties askedPrefixes = null;

  private boolean changeable;

  /** Upper level of this mapping, <code>null</code> if there is none */
  private NamespaceMapping fatherMapping;

  /** 
   * Reference to handle the notifications.
   * Never <code>null</code>.
   */
  private final NamespaceListener listener;

  /** A prefix generator for a namespace that has no prefix assigned to it, shared with the father mapping */
  private PrefixGenerator generator;
  
  /** Thrown when a prefix fixed to one namespace is to be set to another namespace */
  private static class XmlNspInvalidCallException extends InvalidCallException
  {
    private static final long serialVersionUID = 420L;
    XmlNspInvalidCallException(String prefix, String namespace, String fixedNamespace)
    {
      super(new BabelMessage("com.sap.aii.utilxi.xml.api.rb_exception.PREFIX_FIXED", prefix, namespace, fixedNamespace));
    }
  }



  /** A prefix fragment with a (positive) integer is used for automatic prefix generation */
  private static class PrefixGenerator implements Serializable
  {
    private static final long serialVersionUID = 42L;

    /** The first chars of all automatically generated prefixes of namespaces */
    private static final String GEN_PREFIX = "p";

    /** Number of the last generated prefix */
    private int i = 0;


    /**
     * Returns the next generated prefix.
     */
    String getNewPrefix()
    {
      return GEN_PREFIX + ++i;
    }
  }



  /**
   * Creates an empty namespace mapping, which does not have a father.
   * Thus it is changeable.
   */
  public NamespaceMapping()
  {
    this(null);
  }


  /**
   * Creates an new namespace mapping under the given mapping in the hierarchy
   * and the default listener <code>NamespaceListener.STANDARD</code>.
   *
   * @param  fatherMapping  The upper level of namespace mapping, may be <code>null</code>.
   *
   * @see  NamespaceListener
   */
  public NamespaceMapping(NamespaceMapping fatherMapping)
  {
    this(fatherMapping, null);
  }



  /**
   * Creates an new namespace mapping under the given mapping in the hierarchy,
   * using the given listener. The new mapping is changeable.
   *
   * @param  fatherMapping  (Optional) Upper level of namespace mapping.
   * @param  listener       (Optional) Listener object, which is notified about
   *                        created and retrieved prefix/namespace pairs.
   *                        If listener is <code>null</code>, standard listener ({@link NamespaceListener#STANDARD})
   *                        is used.
   *
   * @see  NamespaceListener
   */
  public NamespaceMapping(NamespaceMapping fatherMapping, NamespaceListener listener)
  {

    // A root mapping owns a new generator; a child reuses its father's, so generated prefixes such
    // as "p1" and "p2" are never handed out twice anywhere in one hierarchy.
    if (fatherMapping == null)
      generator = new PrefixGenerator();
    else
      generator = fatherMapping.generator;

    this.fatherMapping = fatherMapping;

    if (listener == null)
      this.listener = NamespaceListener.STANDARD;
    else
      this.listener = listener;
      
    this.changeable = true;
  }
  
  /**
   * Registers the given prefix as prefered prefix for the given namespace URI.
   * It is used when a new prefix has to be created for this namespace.
   * 
   * @param nspace  The namespace URI to register prefered prefix for, must not be empty, otherwise
   *                registration will be ignored.
   * @param prefix  The preferred prefix for this namespace URI, must not be empty, invalid or
   *                start with "xml", otherwise registration will be ignored.
   *
   * @return  <code>true</code>, if the prefix was actually registered, otherwise <code>false</code>.
   */
  public static boolean registerPreferedPrefix(String nspace, String prefix)
  {
    if (StringUtil.isStringEmpty(nspace))
    {
      log.warning("Registering prefered prefix " + prefix + " for empty namespace is ignored");
      return false;
    }

    if (StringUtil.isStringEmpty(prefix))
    {
      log.warning("Registering namespace " + nspace + " for prefering empty prefix is ignored");
      return false;
    }

    if (!XMLHelper.isValidName(prefix))
    {
      log.warning("Registering invalid prefered prefix " + prefix + " for namespace " + nspace + " is ignored");
      return false;
    }

    // Any prefix starting with "xml" in any letter case, for example "XmlFoo", is reserved and
    // rejected here.
    if (prefix.toLowerCase(Locale.ENGLISH).startsWith(xml))
    {
      log.warning("Registering reserved prefered prefix " + prefix + " for namespace " + nspace + " is ignored");
      return false;
    }
    
    // A later registration for the same namespace replaces the earlier preferred prefix.
    preferredPrefixes.setProperty(nspace, prefix);

    log.fine("Registered prefered prefix " + prefix + " for namespace " + nspace);
    return true;
  }


  /**
   * Sets whether this mapping may be changed.
   * The resulting changeability is the value returned by
   * <code>NamespaceListener.setChangeable()</code>.
   *
   * @param  changeable  The requested changeability of this mapping level.
   */
  public void setChangeability(boolean changeable)
  {
    // The listener decides the final changeability, so asking for true can still leave the mapping
    // unchangeable.
    this.changeable = listener.setChangeable(changeable);
  }



  /**
   * Returns the own changeability.
   *
   * @return The own changeability.
   */
  public boolean isChangeable()
  {
    return changeable;
  }



  /**
   * Sets the father mapping of this mapping.
   *
   * @param fatherMapping  The new father mapping for this mapping
   */
  public void setFatherMapping(NamespaceMapping fatherMapping)
  {
    // Throws before the father is replaced when this level is not changeable.
    change();

    this.fatherMapping = fatherMapping;

    // Share the prefix generator with the new father
    if (fatherMapping != null)
      generator = fatherMapping.generator;
  }



  /**
   * Sets a prefix to the namespace on this mapping level.
   *
   * @param  prefix     The prefix of the namespace. Must be valid non-xml-prefix to work, but
   *                    it is permitted to set "xml" to "http://www.w3.org/XML/1998/namespace",
   *                    which is ignored.
   * @param  namespace  The namespace URI, must not be empty.
   *
   * @throws InvalidArgumentException  If the arguments are not valid
   */
  public void setNamespace(String prefix, String namespace)
                    throws InvalidArgumentException
  {
    Object mess = checkPrefixInt(prefix, namespace, false);
    
    // Binding "xml" to the XML namespace is accepted but never stored, because getNamespace and
    // getPrefix answer that pair directly.
    if (mess == NSP_XML) return;

    if (mess == null)
      setNamespaceInt(prefix, namespace);

    else
    {
      log.error("IBF.lib_cor.001582", "Parameteres are not valid: ", (Throwable) null);

      throw new InvalidArgumentException((BabelMessage) mess);
    }
  }


  /** Indicates the special allowed case "xml" -> "http://www.w3.org/XML/1998/namespace" */
  private static final Object NSP_XML = new Object();


  /**
   * Checks, if prefix is invalid.
   * If yes, the returned object is a <code>Message</code> which gives information
   * about why the prefix is invalid.
   * If no, the method returns <code>null</code>.
   * 
   * @param prefix     The prefix to be checked, if valid
   * @param namespace  The namespace to be asigned to prefix
   *
   * @return  The <code>Message</code> object
   *          or <code>null</code>, if prefix is valid and can be asigned to namespace.
   */
  public static Message checkPrefix(String prefix, String namespace)
  {
    Object ret = checkPrefixInt(prefix, namespace, true);
    
    // The NSP_XML marker is not a Message, so the "xml" special case counts as valid here.
    return (ret instanceof Message) ? (Message) ret : null;
  }
  
  private static Object checkPrefixInt(String prefix, String namespace, boolean allowEmptyPrefix)
  {
    if (!XMLHelper.isValidName(prefix))
      return new BabelMessage("com.sap.aii.utilxi.xml.api.rb_exception.ILLEGAL_NAME", prefix);

    // Any prefix starting with "xml" in any case is rejected, except exactly "xml" bound to the
    // XML namespace.
    if (prefix.toLowerCase(Locale.ENGLISH).startsWith(xml))
    {
      if (xml.equals(prefix) && "http://www.w3.org/XML/1998/namespace".equals(namespace))
        return NSP_XML;
      else
        return new BabelMessage("com.sap.aii.utilxi.xml.api.rb_exception.RESERVED_PREFIX", prefix);
    }

    if (StringUtil.isStringEmpty(namespace))
    {
      // An empty namespace is allowed only for the empty prefix, and only when allowEmptyPrefix is
      // true; setNamespace passes false, so it always requires a namespace.
      if (!StringUtil.isStringEmpty(prefix) || !allowEmptyPrefix)
        return new BabelMessage("com.sap.aii.utilxi.xml.api.rb_exception.NO_NAMESPACE", prefix);
    }
    
    return null;
  }


  /**
   * Sets the default namespace of this mapping to the given value.
   *
   * @param  namespace  The default namespace to be set, empty or <code>null</code> is set as "".
   */
  public void setDefaultNamespace(String namespace)
  {
    if (StringUtil.isStringEmpty(namespace)) namespace = "";

    setNamespaceInt("", namespace);
  }
  
  /**
   * Sets a namespace for the given prefix.
   * If the prefix is "", then the namespace is set as default namespace else as namespace with given prefix. 
   *
   * @param prefix      Intended namespace prefix, if <code>""</code>, the namespace
   *                    is set as default namespace
   * @param namespace   Intended namespace URI
   */
  public void setGenNamespace(String prefix, String namespace)
  {
    if ("".equals(prefix))
      setDefaultNamespace(namespace);
    else
      setNamespace(prefix, namespace);
  }

  /**
   * Returns the namespace asigned to the given prefix on this or an upper level.
   *
   * @param prefix  The prefix of the namespace to get
   *
   * @return The namespace URI corresponding to prefix or <code>null</code>, if no namespace is assigned to this prefix,
   *         or empty <code>String</code>, if prefix is empty and no default namespace is assigned.
   */
  public String getNamespace(String prefix)
  {
    return getNamespace(prefix, null);
  }

  /**
   * Looks up the namespace of the prefix and records the found pair as asked,
   * if no restriction is given or the found namespace equals the restriction.
   *
   * @param prefix     The prefix of the namespace to get
   * @param askRestr   If not <code>null</code>, the pair is only recorded as asked, if the found namespace equals it
   *
   * @return The namespace URI corresponding to prefix or <code>null</code>, if no namespace is assigned to this prefix.
   */
  private String getNamespace(String prefix, String askRestr)
  {
    if (prefix == null) return null;

    // Checked before any level is consulted, so no mapping can rebind "xml".
    if (xml.equals(prefix) ) return "http://www.w3.org/XML/1998/namespace";

    String ret = null;

    if (prefix2namespace != null)
    ret = prefix2namespace.getProperty(prefix);

    // The nearest level that binds the prefix wins, so a child binding shadows the father's.
    if (ret == null && fatherMapping != null)
      ret = fatherMapping.getNamespace(prefix, askRestr);

    if (ret == null && "".equals(prefix))
      ret = ""; // uninitialized default namespace is ""

    // With a restriction, only a lookup that finds the expected namespace is recorded as asked, so
    // a failed isAssignmentTrue check does not notify the listener.
    if (askRestr == null || askRestr.equals(ret))
      askForPrefix(prefix, ret);

    return ret;
  }
  
  /**
   * Checks, if the given prefix is assigned to the given namespace URI.
   * 
   * @param prefix     The prefix to check
   * @param namespace  The namespace to check for
   * 
   * @return <code>true</code>, if the prefix is assigned to the namespace
   */
  public boolean isAssignmentTrue(String prefix, String namespace)
  {
    String nsp = getNamespace(prefix, namespace);
    
    return (nsp != null && nsp.equals(namespace));
  }

  /**
   * Returns the namespace asigned to the given attribute prefix.
   * An empty attribute prefix always denotes the empty namespace.
   *
   * @param prefix  The attribute prefix of the namespace to get
   *
   * @return The namespace URI corresponding to prefix (returned from {@link #getNamespace(String)})
   *         or empty <code>String</code> (<code>""</code>), if prefix is empty.
   */
  public String getAttributeNamespace(String prefix)
  {
    // An unprefixed attribute has no namespace, whatever default namespace is in scope.
    if ("".equals(prefix)) return "";
    
    return getNamespace(prefix);
  }

  /**
   * Returns the prefix asigned to the given namespace URI.
   * "xml" is returned for "http://www.w3.org/XML/1998/namespace".
   * An empty or <code>null</code> namespace is treated as "".
   *
   * @param  namespace  The namespace URI, whose prefix is to be searched for.
   * @param  create     Flag indicating, whether the prefix should be created, if not existing in the mapping.
   *
   * @return  The prefix asigned to the requested namespace or <code>null</code>, if none was asigned to this namespace
   *          and none could be created.
   */
  public String getPrefix(String namespace, boolean create)
  {
    if ("http://www.w3.org/XML/1998/namespace".equals(namespace))
      return xml;

    if (StringUtil.isStringEmpty(namespace))
      namespace = "";

    String ret = null;
    if (namespace2prefix != null)
      ret = namespace2prefix.getProperty(namespace);

    if (ret == null && fatherMapping != null)
    {
      Set doNotUse;
      // Prefixes bound on this level must not be taken from the father, because here they mean
      // something else; for example, with "a" bound to X here and to Y in the father, the father's
      // "a" for Y is skipped.
      if (prefix2namespace == null)
        doNotUse = Collections.EMPTY_SET;
      else
        doNotUse = prefix2namespace.keySet();

      ret = fatherMapping.getPrefix(namespace, doNotUse);
    }

    if (ret != null)
    {
      askForPrefix(ret, namespace);

      return ret;
    }

    if ("".equals(namespace)) // namespace empty
    {
      // Properties.contains checks values, not keys, so this returns null when some prefix on this
      // level is bound to the empty namespace.
      if (prefix2namespace != null && prefix2namespace.contains(""))
        return null;

      if (fatherMapping == null)
      {
        askForPrefix("", "");

        return "";
      }
      else
      {
        if (create)
        {
          try
          {
            // Creates an explicit empty default namespace on this level so that unprefixed names
            // mean no namespace; if the "" prefix is fixed to another namespace, no prefix can be
            // given.
            setDefaultNamespace("");

            return "";
          }
          catch (XmlNspInvalidCallException e)
          {
            // Called only so that an unchangeable mapping throws InvalidCallException; otherwise
            // null is returned.
            change();

            return null;
          }
        }
        else
        {

          return null;
        }
      }
    }

    else // non-empty namespace without assigned prefix
    {
      if (create)
        return getNewPrefix(namespace);
      else
        return null;
    }
  }

  /**
   * Returns the prefix asigned to the given attribute namespace URI.
   * The empty prefix is never used for a non-empty attribute namespace.
   *
   * @param namespace  The attribute namespace URI, whose prefix is to be searched for.
   * @param create     Flag indicating, whether the prefix should be created, if not existing in the mapping.
   *
   * @return The prefix asigned to the requested namespace, <code>""</code> for an empty namespace,
   *         or <code>null</code>, if none was asigned to this namespace and create was false.
   */
  public String getAttributePrefix(String namespace, boolean create)
  {
    if (StringUtil.isStringEmpty(namespace))
      return "";

    if ("http://www.w3.org/XML/1998/namespace".equals(namespace))
      return xml;

    // The empty prefix is excluded, because an unprefixed attribute always means no namespace.
    String ret = getPrefix(namespace, Collections.singleton(""));

    if (ret != null)
      return ret;
    
    if (create)
      return getNewPrefix(namespace);
    
    else
      return null;
  }

  /**
   * Searches the prefix of the namespace on this and the upper levels,
   * skipping prefixes which must not be used, because they are
   * in the given set or already bound on a lower level.
   *
   * @param  namespace
   * @param  doNotUse  A Set of prefixes which must not be returned.
   *
   * @return A suitable prefix or <code>null</code>, if none was found.
   */
  private String getPrefix(String namespace, Set doNotUse)
  {
    String ret = null;

    if (prefix2namespace != null)
    {
      // Looks up the preferred prefix of this level first and falls back to scanning all bindings
      // when it is missing or excluded.
      ret = namespace2prefix.getProperty(namespace);

      if (ret == null || doNotUse.contains(ret))
      {
        ret = null;

        Iterator entries =prefix2namespace.entrySet().iterator();

        while (ret == null && entries.hasNext())
        {
          Map.Entry entry = (Map.Entry) entries.next();

          if (namespace.equals(entry.getValue()))
          {
            ret = (String) entry.getKey();

            if (doNotUse.contains(ret))
              ret = null;
          }
        }
      }
    }
    if (ret == null)
    {
      if (fatherMapping == null)
      {
        return null;
      }
      else
      {
        if (prefix2namespace != null)
        {
          Set keys = prefix2namespace.keySet();

          try
          {
            // Extends the exclusions for upper levels with the prefixes bound on this level, so a
            // father's prefix that is shadowed here is never returned.
            doNotUse.addAll(keys);
          }
          // unmodifiable sets and key set views reject additions, so a copy is used
          catch (UnsupportedOperationException e)
          {
            doNotUse = new HashSet(doNotUse);
            doNotUse.addAll(keys);
          }
        }

        ret = fatherMapping.getPrefix(namespace, doNotUse);
      }
    }

    askForPrefix(ret, namespace);
    
    return ret;
  }

  /**
   * Returns the prestring asigned to the given namespace URI.
   *
   * @param namespace  The namespace URI, whose prestring is to be searched for.
   * @param create     Flag indicating, whether the prestring should be created, if not existing in the mapping.
   *
   * @return The prestring asigned to the requested namespace or <code>null</code>, if none was asigned to this namespace.
   *
   * @see #getPrefix(String namespace, boolean create)
   */
  public String getPrestring(String namespace, boolean create)
  {
    return computePrestring(getPrefix(namespace, create));
  }

  /**
   * Returns the attribute prestring asigned to the given namespace URI.
   *
   * @param  namespace  The namespace URI, whose prestring is to be searched for.
   * @param create     Flag indicating, whether the prestring should be created, if not existing in the mapping.
   *
   * @return The prestring asigned to the requested namespace or <code>null</code>, 
   * if none was asigned to this namespace.
   *
   * @see #getAttributePrefix(String namespace, boolean create)
   */
  public String getAttributePrestring(String namespace, boolean create)
  {
    return computePrestring(getAttributePrefix(namespace, create));
  }
  
  /**
   * Computes a prestring for the given prefix.
   * If this prefix is null or empty, it is not extended by ":".
   * 
   * @param pre The prefix
   * 
   * @return As above
   */
  static String computePrestring(String pre)
  {
    // The empty prefix gives an empty prestring with no colon, so unprefixed names stay bare; for
    // example, "a" becomes "a:" and "" stays "".
    return (pre == null || "".equals(pre)) ? pre : pre + ':';
  }

  /**
   * Returns the prefix to namespace mapping.
   *
   * @param all  If <code>true</code>, then the mappings of all upper levels are
   *             taken into account for the returned Map.
   *
   * @return A Map from prefixes to namespace URIs.
   */
  public Map getPrefixMapping(boolean all)
  {
    if (prefix2namespace == null)
    {
      if (all && (fatherMapping != null))
        return fatherMapping.getPrefixMapping(true);
      else
        return Collections.EMPTY_MAP;
    }

    if (all && (fatherMapping != null))
    {
      // Entries of this level overwrite the father's, following the shadowing order used by
      // getNamespace.
      Map ret = new HashMap(fatherMapping.getPrefixMapping(true));

      ret.putAll(prefix2namespace);
      
      return ret;
    }

    return Collections.unmodifiableMap(prefix2namespace);
  }


  /**
   * Creates a deep copy of this <code>Object</code> using {@link #clone(boolean)}
   * with <code>deepClone = true</code>.
   *
   * @return  A copy of this <code>Object</code> which is a <code>NamespaceMapping</code>
   */
  public Object clone()
  {
    return clone(true);
  }


  /**
   * Creates a clone (copy) of this <code>Object</code>.
   * The father mapping is cloned additionally, if
   * the flag <code>deepClone</code> is <code>true</code>.
   *
   * @param  deepClone  <code>true</code>, if an (upper level) father should be cloned too,
   *                    else <code>false</code>.
   *
   * @return  A copy of this <code>Object</code> which is a <code>NamespaceMapping</code>
   */
  public NamespaceMapping clone(boolean deepClone)
  {
    // Shares the father and the generator; with deepClone the father is replaced by its own deep
    // copy, but the generator stays shared with the original hierarchy.
    NamespaceMapping ret = new NamespaceMapping(fatherMapping, listener);

    if (deepClone && fatherMapping != null)
      ret.fatherMapping = this.fatherMapping.clone(true);

    // The two binding maps are created together in init, so checking one is enough; fixedPrefixes
    // may exist without them. askedPrefixes and changeability are not copied, and the copy starts
    // out changeable.
    if (namespace2prefix != null)
    {
      ret.namespace2prefix = (Properties) namespace2prefix.clone();
      ret.prefix2namespace = (Properties) prefix2namespace.clone();
    }

    if (fixedPrefixes != null)
      ret.fixedPrefixes = (Properties) fixedPrefixes.clone();

    return ret;
  }


  /**
   * Returns a string containing the prefix mapping of this level.
   *
   * @return A <code>String</code> representing the mapping.
   */
  public String toLogString()
  {
    if (prefix2namespace == null) return "";
    
    return prefix2namespace.toString();
  }


  /**
   * Sets the prefix to the namespace without parameter check,
   * unless the prefix is fixed to another namespace.
   */
  private synchronized void setNamespaceInt(String prefix, String namespace)
  {
    init();

    String fixed = fixedPrefixes.getProperty(prefix);

    // A fixed prefix may only be set again to the same namespace; if it is already bound to that
    // namespace, nothing changes and the listener is not notified again.
    if (fixed != null)
    {
      if (!fixed.equals(namespace))
      {
        log.error("IBF.lib_cor.001583", "Exception raised by setNamespaceInt in NamespaceMapping: ", (Throwable) null);
        throw new XmlNspInvalidCallException(prefix, namespace, fixed);
      }
      else if (prefix2namespace.containsKey(prefix))
      {
        return;
      }
    }

    putNamespaceInt(prefix, namespace);
  }


  /**
   * The method used to set the <code>property</code> objects.
   * A caller must ensure, that this is invoked not several times at once
   * (e.g. by synchronizing properly).
   */
  private void putNamespaceInt(String prefix, String namespace)
  {
    change();
    
    // The reverse map always points to the most recently set prefix of a namespace, even when the
    // forward binding already existed.
    namespace2prefix.setProperty(namespace, prefix);

    String old = prefix2namespace.getProperty(prefix); // namespace previously bound to the prefix
    
    if (namespace.equals(old)) return; // namespace did not change
    
    prefix2namespace.setProperty(prefix, namespace);
    
    // The listener is notified only about real changes of a binding; returning false makes the
    // prefix fixed from now on.
    if (!listener.namespaceCreated(prefix, namespace)) // fix the prefix if the listener does not allow reassignment
      setFixedPrefix(prefix, namespace);

    if (old == null) return; // nothing else to do if no prefix is removed

    // When a prefix moves from namespace old to a new namespace, the reverse entry of old is
    // dropped only if it still pointed to this prefix, and it is redirected to any other prefix
    // that still binds old.
    String oldpref = namespace2prefix.getProperty(old);

    if (!prefix.equals(oldpref)) return; // nothing else to do if old namespace belongs to another prefix

    namespace2prefix.remove(old); // remove possible obsolete prefix

    Iterator entries = prefix2namespace.entrySet().iterator(); // look for another prefix to replace obsolete prefix

    while (entries.hasNext())
    {
      Map.Entry entry = (Map.Entry) entries.next();

      if (old.equals(entry.getValue()))
      {
        namespace2prefix.setProperty(old, (String) entry.getKey());
        
        return;
      }
    }
  }



  /** Ensures, that all standard maps are initialized. */
  private synchronized void init()
  {
    if (namespace2prefix == null)
    {
      namespace2prefix = new Properties();
      prefix2namespace = new Properties();

      // fixedPrefixes may already exist, because askForPrefix can fix prefixes before any binding
      // is stored.
      if (fixedPrefixes == null) fixedPrefixes = new Properties();
    }
  }

  /** Fixes the prefix to the namespace on this level. */
  private synchronized void setFixedPrefix(String prefix, String namespace)
  {
    if (fixedPrefixes == null)fixedPrefixes = new Properties();
    
    fixedPrefixes.setProperty(prefix, namespace);
  }
  
  /**
   * Records the prefix/namespace pair as asked and notifies the listener once per pair.
   * If the listener returns <code>false</code>, the prefix gets fixed.
   *
   * @param  prefix     The prefix, ignored if <code>null</code>
   * @param  namespace  The namespace, ignored if <code>null</code>
   */
  private synchronized void askForPrefix(String prefix, String namespace)
  {
    if (namespace == null || prefix == null) return;

    if (askedPrefixes == null)
      askedPrefixes = new Properties();
    else if (namespace.equals(askedPrefixes.get(prefix))) return;

    askedPrefixes.setProperty(prefix, namespace);

    if (listener.namespaceRetrieved(prefix, namespace)) return;

    setFixedPrefix(prefix, namespace);
  }


  /**
   * Assigns a new prefix to the namespace URI on this level.
   * The preferred prefix of the namespace is used if it is registered and not bound on this level,
   * otherwise a prefix is taken from the prefix generator.
   *
   * @param namespace  The namespace URI, the new prefix should be set to.
   */
  private String getNewPrefix(String namespace)
  {
    init();

    String ret = preferredPrefixes.getProperty(namespace); // search for a preferred prefix for the namespace.

    // Prefixes bound on this level are skipped, but one bound only on an upper level may be reused
    // here and shadow it; each generated candidate moves the shared counter forward even when it
    // is rejected.
    while (ret == null || prefix2namespace.containsKey(ret))
      ret = generator.getNewPrefix();
      
    putNamespaceInt(ret, namespace);
    
    return ret;
  }


  /** Ensures, that the map is currently changeable. */
  private void change()
  {
    // Only this level's flag is checked; an unchangeable father does not block changes on this
    // level.
    if (!changeable)
    {
      log.error("IBF.lib_cor.001584", "Cannot change! change() in NamespaceMapping: ", (Throwable) null);

      throw new InvalidCallException(new BabelMessage("com.sap.aii.utilxi.xml.api.rb_exception.UNCHANGEABLE"));
    }
  }
}
