/*
 * Interns XName and XNamespace objects in three small caches, so repeated lookups of the same name
 * or namespace return one shared instance. getXName first resolves a namespace, by URI alone or by
 * prefix and URI, and then looks up the name under a key built from the name and that namespace.
 * getXNamespace with only a URI reuses the first namespace cached for it, or asks a
 * NamespaceMapping for a prefix. One lock guards all cache access and the reusable lookup key;
 * empty URIs, the XML URI and xml:lang bypass the caches.
 */
package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class XDOMFactory {

  public static final String XML_URI = "http://www.w3.org/XML/1998/namespace";

  public static final XName XML_LANG_XNAME;

  public static final XNamespace NO_NAMESPACE;

  public static final XNamespace XML_NAMESPACE;

  /**
   * Each cache keeps insertion order and drops its oldest entry once it grows past this size:
   * adding the 51st distinct key evicts the first one inserted, so a later lookup of that key
   * builds a new instance.
   */
  private static final int MAX_CACHE_SIZE = 50;
  private static final Logger log = Logger.getLogger(XDOMFactory.class);

  static {
    NO_NAMESPACE = new XNamespace("", "");
    XML_NAMESPACE = new XNamespace("xml", XML_URI);
    XML_LANG_XNAME = new XName("lang", XML_NAMESPACE);
  }

  /** Reusable CompositeKey
   */
  private static CompositeKey rKey;

  /**
   * Maps a URI to the first namespace created for it with any prefix; later namespaces with other
   * prefixes for that URI do not replace it.
   */
  private static final Map anyPrefix = new LinkedHashMap(MAX_CACHE_SIZE) {
    private static final long serialVersionUID = 420L;
    protected boolean removeEldestEntry(final Map.Entry _entry) {
      return size() > MAX_CACHE_SIZE;
    }
  };
  private static final Map names = new LinkedHashMap(MAX_CACHE_SIZE) {
    private static final long serialVersionUID = 420L;
    protected boolean removeEldestEntry(final Map.Entry _entry) {
      return size() > MAX_CACHE_SIZE;
    }
  };
  private static final Map namespaces = new LinkedHashMap(MAX_CACHE_SIZE) {

    private static final long serialVersionUID = 420L;
    protected boolean removeEldestEntry(final Map.Entry _entry) {
      return size() > MAX_CACHE_SIZE;
    }
  };

  /**
   * Supplies generated prefixes for URIs that are looked up without one.
   */
  static NamespaceMapping nsMap = new NamespaceMapping();

  /**
   * A simple Set to quickly determine if an prefix is already assigned
   */
  private final static Set prefixes = new HashSet();

  public static XName getXName(final String _name) {
    return getXName(_name, NO_NAMESPACE);
  }

  /**
   * Returns the cached XName for the name in the given namespace.
   * For "lang" in the "xml" namespace the shared XML_LANG_XNAME is returned.
   * @param _name
   * @param _ns
   * @return XName
   */
  public static XName getXName(final String _name, final XNamespace _ns) {
      // A null name is logged and rejected before the xml:lang shortcut and the cache lookup.
      if (_name == null) {
          log.error(
              "IBF.lib_cor.001544",
              "Name - is null",
              null);
          throw new NullPointerException("name is null");
      }
      if (XML_NAMESPACE.equals(_ns) && "lang".equals(_name)) {
          return XML_LANG_XNAME;
      }
      final XName x;
      // The string constant is the single lock for all three caches and rKey, because getKey
      // mutates one shared key object.
      synchronized (XML_URI) {
          final Object key = getKey(_name, _ns.getKey());
          XName cached = (XName) names.get(key);
          if (cached == null) {
              cached = new XName(_name, _ns);
              names.put(key, cached);
              // The key object was just stored in the map, so dropping the reference makes the
              // next getKey build a fresh one instead of changing a stored key.
              rKey = null;
          }
          x = cached;
      }
      return x;
  }

  /**
   * Creates namespace or in case of existing returns existing and create name.
   * @see getXNamespace(String _prefix, String _uri) only if prefix isn't known.
   */
  public static XName getXName(final String _name, final String _uri) {
      return getXName(_name, getXNamespace(_uri));
  }

  public final static XName getXName(
      final String _name, final String _prefix, final String _uri) {
        final XNamespace ns = getXNamespace(_prefix, _uri);
        return getXName(_name, ns);
  }

  public static XNamespace getXNamespace(final String _uri) {
      if (_uri == null) {
          log.error("IBF.lib_cor.001545", "URI is null", null);
          throw new NullPointerException("uri is null");
      }
      if (_uri.length() == 0) {
          return NO_NAMESPACE;
      }

      XNamespace cached;

      synchronized (XML_URI) {
          cached = (XNamespace) anyPrefix.get(_uri);
      }

      // A cached entry is reused only if its prefix is non-empty; otherwise a prefix is generated,
      // and the prefix-and-URI lookup below returns or creates the matching namespace.
      if (cached != null && cached.getPrefix().length() > 0) {
        return cached;
      }

      final String prefix = generatePrefix(_uri);

      cached = getXNamespace(prefix, _uri);

      // A namespace for a non-empty URI must carry a prefix, so an empty generated prefix is
      // logged and rejected.
      if (cached.getPrefix().length() == 0)  {
          log.log(
              Level.ERROR,
              null,
              "IBF.lib_cor.001546",
              "Value may be empty - {0} :",
              null,
              RB_exception.NM_EMPTY_PREFIX);
                  throw new BaseRuntimeException(
                      RB_exception.NM_EMPTY_PREFIX);
      }

      return cached;
  }

  public final static XNamespace getXNamespace(
      final String _prefix, final String _uri) {
      if (_prefix == null) {
          log.error(
              "IBF.lib_cor.001547",
              "XNamespace: prefix is empty :",
              null);
          throw new NullPointerException("prefix is null");
      }
      if (_uri == null) {
          log.error(
              "IBF.lib_cor.001548",
              "XNamespace: URI is empty: ",
              null);
          throw new NullPointerException("uri is null");
      }
      if (_uri.length() == 0) {
          return NO_NAMESPACE;
      }
      // XML_NAMESPACE is returned for the XML URI whatever prefix was passed.
      if (XML_URI.equals(_uri)) {
          return XML_NAMESPACE;
      }
      final XNamespace x;
      synchronized (XML_URI) {
          final CompositeKey key = getKey(_prefix, _uri);
          XNamespace cached = (XNamespace) namespaces.get(key);
          if (cached == null) {
              cached = new XNamespace(_prefix, _uri);
              namespaces.put(key, cached);
              prefixes.add(_prefix);
              if (anyPrefix.get(_uri) == null) {
                anyPrefix.put(_uri, cached);
              }
              rKey = null;
          }
          x = cached;
      }
      return x;
  }

  private XDOMFactory() {}

  /**
   * Logs the cached namespaces, the local names of the cached XNames and every prefix ever
   * registered; cache eviction never trims the prefix set.
   */
  static void dump() {
      Logger log = Logger.getLogger(XDOMFactory.class);
      log.log("----- Namespaces ----------");
      log.log(namespaces.values().toString());

      log.log("----- Names -----------");
      for (Iterator ni = names.values().iterator(); ni.hasNext(); ) {
          final XName xName = (XName) ni.next();
          log.log(xName.getName());
      }

      log.log("----- Prefixes -------");
      for (Iterator ni = prefixes.iterator(); ni.hasNext(); ) {
          log.log(ni.next().toString());
      }
  }

  private static String generatePrefix(final String _uri) {
      return nsMap.getPrefix(_uri, true);
  }

  /**
   * Returns CompositeKey of first and second parameters.
   * @param _first
   * @param _second
   * @return CompositeKey
   */
  private static CompositeKey getKey(
      final String _first, final String _second) {
      // Reuses one key object across lookups by overwriting its fields and its hash (the sum of
      // both strings' hash codes). This is why callers hold the lock and clear rKey after storing
      // it; when rKey is null, a new CompositeKey is made.
      if (rKey == null) {
          rKey = new CompositeKey(_first, _second);
      } else {
          rKey.first = _first;
          rKey.second = _second;
          rKey.hash = _first.hashCode() + _second.hashCode();
      }
  return rKey;
  }
}
