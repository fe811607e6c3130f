/*
 * Provides static utilities over XElement trees: child lookup by local name and optional URI,
 * namespace lookup by prefix up the ancestor chain, direct insertion into an element's attribute
 * and content lists, path strings for diagnostics, attribute sorting and a small XPath-like
 * selector. select treats a path as descendant ("//"), absolute ("/") or relative, and climbs to
 * the root for the first two. It hands each step to selectElements, which matches one step against
 * the children and recurses on the remaining tail. extractFirstName, extractFirstTail, getPosition
 * and isSuitable split and match the single steps.
 */
package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public final class XDOMHelper {

  private static final XElement[] EMPTY_ELEM_ARRAY = new XElement[0];

  private static final Logger log = Logger.getLogger(XDOMHelper.class);

  /**
   * Counts by consuming the iterator, so the iterator is exhausted afterwards.
   */
  public static int countElements(final Iterator _iter){
    int i = 0;
    while (_iter.hasNext()) {
      i++;
      _iter.next();
    }
    return i;
  }

  /**
   * Returns the first match of select in its result order, or null when nothing matches.
   */
  public static XElement find(final XElement _source, final String _xpath) {
    final XElement ar[] = select(_source, _xpath);
    return ar.length > 0 ? ar[0] : null;
  }

  public static XElement findSubElement(
    final XElement _parent, final XName _name) {
      return findSubElement(_parent, _name.getName(), _name.getUri());
  }

  public static XElement findSubElement(
    final XElement _parent, final String _name) {
      return findSubElement(_parent, _name, null);
  }

  /**
   * A null URI matches any namespace; otherwise the name and URI must both be equal, and the first
   * such child in iteration order wins.
   */
  public static XElement findSubElement(
    final XElement _parent, final String _name, final String _uri) {
      final Iterator iter = _parent.getSubElements();
      while (iter.hasNext()) {
        final XElement item = (XElement)iter.next();
        final XName itemName = item.getXName();
        if (itemName.getName().equals(_name)) {
            if (_uri == null) {
              return item;
            } else if (_uri.equals(itemName.getUri())) {
              return item;
            }
        }
      }
      return null;
  }

  public static XNamespace findXNamespace(
    final XElement _element, final String _prefix, final boolean _declare){
      // The xml prefix is bound to XML_NAMESPACE without any declaration.
      if (_prefix.equals("xml")) {
        return XDOMFactory.XML_NAMESPACE;
      }
      return findXNamespaceInt(_element, _prefix, _declare);
  }

  /**
   * With _declare set, declareNamespaces runs once on the starting element and the search restarts
   * without it, so ancestors are searched as they stand. The nearest element declaring the prefix
   * wins; null means no ancestor declares it.
   */
  private static XNamespace findXNamespaceInt(
    final XElement _element, final String _prefix, final boolean _declare){
      if (_declare) {
          _element.declareNamespaces();
          return findXNamespaceInt(_element, _prefix, false);
      }
      final Iterator iter = _element.getDeclaredNamespaces();
      while (iter.hasNext()) {
          final XNamespace ns = (XNamespace) iter.next();
          if (ns.getPrefix().equals(_prefix)) {
            return ns;
          }
      }
      if (_element.getParent() != null) {
        return findXNamespaceInt(_element.getParent(), _prefix, false);
      }
      return null;
  }

  public static String getSubElementText(
    final XElement _element, final XName _subElementName) {
      return getSubElementText(
        _element, _subElementName.getName(), _subElementName.getUri());
  }

  public static String getSubElementText(
    final XElement _element, final String _subElementName) {
      return getSubElementText(_element, _subElementName, null);
  }

  public static String getSubElementText(
      final XElement _element, final String _subElementName, final String _uri){
      final XElement sub = findSubElement(_element, _subElementName, _uri);
      if (sub == null) { return null; }
      return sub.getText();
  }

  /**
   * The new attribute becomes the head of the attribute list, ahead of any existing ones.
   */
  public static void insertAttribute(
    final XElement _elem, final XAttribute _attr) {
      _elem.attributes = new ListEntry(_attr, _elem.attributes);
  }

  public static void insertElement(
    final XElement _elem, final XElement _new_elem) {
      // A null child, or one that already has a parent, is logged and rejected before the list is
      // touched; a valid child becomes the first content entry.
      if (_new_elem == null) {
        log.error("IBF.lib_cor.001540", "Child is null: ", null);
        throw new NullPointerException("Child is null");
      }

      if (_new_elem.getParent() != null) {
          log.log(
              Level.ERROR,
              null,
              "IBF.lib_cor.001541",
              "Unable to insert element: {0} :",
              null,
              XElement.PARENT_EXIST);
          throw new StructureCorruptingException(XElement.PARENT_EXIST);
      }
      _elem.content = new ListEntry(_new_elem, _elem.content);
      _new_elem.setParent(_elem);
  }

  public static void insertElement(
    final XElement _elem, final XElement _new_elem, final int _index) {

      // Index 0 or below, or an empty content list, falls back to prepending. Otherwise the walk
      // stops after _index entries or at the last entry, and the element is linked in after it:
      // with index 2 and three entries it becomes the third, and with index 5 it is appended at
      // the end.
      if (_index > 0 && null != _elem.content) {
          int i = 1;
          ListEntry cur = _elem.content;
          while (cur.getNext() != null) {
            if (i == _index) {
              break;
            }
            cur = cur.getNext();
            i++;
          }
          cur.setNext(new ListEntry(_new_elem, cur.getNext()));
          _new_elem.setParent(_elem);
      } else {
          insertElement(_elem, _new_elem);
      }
  }

  public static XElement[] select(
    final XElement _source, final String _xpath) {
      // A "//" path is evaluated from the root: the element climbs to its topmost ancestor, and
      // the remaining steps are tried from the root and from every element below it.
      if (_xpath.startsWith("//")) {
          if (_source.getParent() != null) {
            return select(_source.getParent(), _xpath);
          }
          final List array =
            selectInAllDescendants(_source, _xpath.substring(2));
          if (array.isEmpty()) {
              return EMPTY_ELEM_ARRAY;
          }
          final XElement ar[] = (XElement[]) array.toArray(EMPTY_ELEM_ARRAY);
          return ar;
      }
      if (_xpath.length() > 0 && _xpath.charAt(0) == '/') {
          // if here is no source parent one might supose
          // that the xpath is local.
          // Choose source and remove the first element
          // from xpath
          if (_source.getParent() != null) {
            return select(_source.getParent(), _xpath);
          }
          // For an absolute path the root must match the first step by name, qualified name or
          // local part; "/root/a/b" then goes on with "/a/b" below the root.
          if (isSuitable(_source, extractFirstName(_xpath))) {
              final String tail = extractFirstTail(_xpath);
              // the path names only the root element
              if (tail == null) {
                return new XElement[] {_source};
              }
              final List array =
                selectElements(_source, tail);
              if (array.isEmpty()) {
                return EMPTY_ELEM_ARRAY;
              }
              final XElement ar[] =
                (XElement[]) array.toArray(EMPTY_ELEM_ARRAY);
              return ar;
          }
          return EMPTY_ELEM_ARRAY;
      }
      // A relative path is matched from the element's children.
      final List array = selectElements(_source, _xpath);
      if (array.isEmpty()) {
          return EMPTY_ELEM_ARRAY;
      }
      final XElement ar[] = (XElement[]) array.toArray(EMPTY_ELEM_ARRAY);
      return ar;
  }

  public static XElement[] selectSubElements(
    final XElement _parent, final XName _subElementName) {
      return selectSubElements(
        _parent, _subElementName.getName(), _subElementName.getUri());
  }

  public static XElement[] selectSubElements(
    final XElement _parent, final String _subElementName) {
      return selectSubElements(_parent, _subElementName, null);
  }

  public static XElement[] selectSubElements(
    final XElement _parent, final String _name, final String _uri) {
        final List res = new ArrayList(5);
        final Iterator iter = _parent.getSubElements();
        while (iter.hasNext()) {
          final XElement item = (XElement) iter.next();
          final XName itemName = item.getXName();
          if (itemName.getName().equals(_name)) {
            if (_uri == null) {
              res.add(item);
            } else if (_uri.equals(itemName.getUri())) {
              res.add(item);
            }
          }
        }
        if (res.isEmpty()) {
          return EMPTY_ELEM_ARRAY;
        }
        return (XElement[]) res.toArray(EMPTY_ELEM_ARRAY);
  }

  public static XElement[] subelementsToArray(final XElement _elem) {
      final Iterator iter = _elem.getSubElements();
      final ArrayList list = new ArrayList(5);
      while (iter.hasNext()) {
          final XElement item = (XElement) iter.next();
          list.add(item);
      }
      return (XElement[]) list.toArray(EMPTY_ELEM_ARRAY);
  }

  /**
   * Leading slashes are stripped, and the text up to the next slash is the step: "//a/b" gives
   * "a", and "a[1]" gives "a[1]".
   */
  private static String extractFirstName(final String _spath) {
      if (_spath.length() == 0) {
        return _spath;
      }
      String res = _spath;
      while (res.charAt(0) == '/') {
        res = res.substring(1);
      }
      final int index = res.indexOf('/');
      if (index < 0) {
        return res;
      }
      res = res.substring(0, index);
      return res;
  }

  /**
   * The search starts at index 1, so one leading slash is skipped. The tail keeps its slash:
   * "/a/b" and "a/b" both give "/b", and "a" gives null.
   */
  private static String extractFirstTail(final String _spath) {
      if (_spath.length() == 0) {
        return null;
      }
      String res = _spath;
      final int index = res.indexOf('/', 1);
      if (index > 0) {
          res = res.substring(index);
          return res;
      }
      return null;
  }

  private static String getLocalName(final String _name) {
      final int colon = _name.indexOf(":");
      if (colon == -1) {
        return _name;
      }
      return _name.substring(colon+1);
  }

  /**
   * Reads the digits between '[' and ']' as the position that selectElements compares, so
   * "item[2]" gives 2. No bracket gives -1, an unclosed bracket is logged and rejected, and
   * non-digits make parseInt throw NumberFormatException.
   */
  private static int getPosition(final String _path) {
      int index = _path.indexOf('[');
      if (index < 0) {
        return -1;
      }
      String sub = _path.substring(index+1);
      index = sub.indexOf(']');
      if (index < 0) {
          log.log(
              Level.ERROR,
              null,
              "IBF.lib_cor.001542",
              "xpath {0} is invalid: ",
              null,
              _path);
          throw new IllegalArgumentException("xpath " + _path + " is invalid");
      }
      sub = sub.substring(0, index);
      return Integer.parseInt(sub);
  }

  /**
   * A step matches by local name, by qualified name, or by its part after the first colon, so
   * "x:item" matches an element named item in any namespace.
   */
  private static boolean isSuitable(
    final XElement _element, final String _first) {
      if (_element.getName().equals(_first)) {
          return true;
      }
      if (_element.getQName().equals(_first)) {
          return true;
      }
      if (_element.getName().equals(getLocalName(_first))) {
          return true;
      }
      return false;
  }

  private static List selectElements(
    final XElement _source, final String _xpath) {
      final String first = extractFirstName(_xpath);
      // ".." moves to the parent and continues with the tail there, or returns just the parent
      // when nothing follows; at the root it is logged and rejected.
      if ("..".equals(first)) {
          if (_source.getParent() != null) {
            final String tail = extractFirstTail(_xpath);
            if (tail != null) {
              return selectElements(_source.getParent(), tail);
            } else {
              final List res = new ArrayList(1);
              res.add(_source.getParent());
              return res;
            }
          }
          log.log(
              Level.ERROR,
              null,
              "IBF.lib_cor.001543",
              "xpath {0} contains \"..\" still the parent is null: ",
              null,
              _xpath);
          throw new IllegalArgumentException(
            "xpath " + _xpath + " contains \"..\" still the parent is null");
      }
      final String tail = extractFirstTail(_xpath);
      final List res = new ArrayList(4);
      final Iterator iter = _source.getSubElements();
      // The bracket position counts all children from 0, not just those whose name matches:
      // "item[1]" picks the second child, and only if that child is an item.
      final int cpos = getPosition(first);
      int index = first.indexOf('[');
      String magic;
      if (index >= 0) {
          magic = first.substring(0, index);
      } else {
          magic = first;
      };
      int pos = 0;
      while (iter.hasNext()) {
          final XElement element = (XElement) iter.next();
          // Each matching child either is a result or, with a tail left, is the start for the
          // remaining steps, so results follow the child iteration order.
          if ((cpos < 0 || cpos == pos) && isSuitable(element, magic)) {
              if (tail != null) {
                  res.addAll(selectElements(element, tail));
              } else {
                  res.add(element);
              }
          }
          pos++;
      }
      return res;
  }

  /**
   * Returns the matches of the path starting at _source and at every element below it. Each direct
   * match is moved next to the child whose subtree holds it, just before the results found from
   * inside that child. Any direct match not under a child, for example one reached through "..",
   * is put at the front.
   */
  private static List selectInAllDescendants(
    final XElement _source, final String _xpath) {
      // The list returned by selectElements is a fresh ArrayList, so removing the placed matches
      // from it does not affect other results.
      final List direct = selectElements(_source, _xpath);
      final List res = new ArrayList(direct.size());
      final Iterator iter = _source.getSubElements();
      while (iter.hasNext()) {
          final XElement element = (XElement) iter.next();
          final Iterator d = direct.iterator();
          while (d.hasNext()) {
              final XElement match = (XElement) d.next();
              XElement top = match;
              // Climbs from the match to its ancestor directly below _source; a match outside
              // _source's subtree climbs to null.
              while (top != null && top.getParent() != _source) {
                  top = top.getParent();
              }
              if (top == element) {
                  res.add(match);
                  d.remove();
              }
          }
          res.addAll(selectInAllDescendants(element, _xpath));
      }
      res.addAll(0, direct);
      return res;
  }

  /**
   * Builds the path from the root down and adds the name attribute (or ref when name is absent) in
   * quotes: an element named element under schema with name="foo" gives /schema/element("foo"). A
   * null element gives the empty string.
   */
  public static String getXElementPath(final XElement _element) {

      if (_element == null) {
          return "";
      }

      final StringBuffer buf = new StringBuffer();

      if (_element.getParent() != null) {
          buf.append(getXElementPath(_element.getParent()));
      }

      buf.append("/");
      buf.append(_element.getName());

      String name = _element.getAttributeValue("name");
      if (name == null) {
          final String ref = _element.getAttributeValue("ref");
          if (ref != null) {
              name = ref;
          }
      }
      if (name != null) {
          buf.append("(\"" + name + "\")");
      }

      return buf.toString();
  }

  /**
   * Sorts attributes (child Elements attributes if sortChildrenAttributes true)
   * @param _inElement
   * @param _sortChildrenAttributes
   */
    public static void sortAttributes(
        final XElement _inElement, final boolean _sortChildrenAttributes) {

        // Attributes are collected first and removed in a second loop, so the element is not
        // changed while its attribute iterator is in use.
        final Iterator attributes = _inElement.getAttributes();
        final List oldAttributes = new ArrayList();
        final TreeMap sortedAttributes = new TreeMap();
        while (attributes.hasNext()) {
            final XAttribute inAttr = (XAttribute)attributes.next();
            String aName = inAttr.getName();
            final XNamespace aNs = inAttr.getXNamespace();
            oldAttributes.add(inAttr);
            // The sort key is the local name followed by the prefix, so id with prefix x sorts as
            // "idx". Two attributes with the same key leave only the later one in the map, and
            // only that one is added back.
            if (aNs != null) {
                aName += aNs.getPrefix();
            }
            sortedAttributes.put(aName, inAttr);
        }
        Iterator iter = oldAttributes.iterator();
        while (iter.hasNext()) {
            final XAttribute old = (XAttribute)iter.next();
            _inElement.remove(old);
        }

        iter = sortedAttributes.values().iterator();
        while (iter.hasNext()) {
            final XAttribute outAttr = (XAttribute)iter.next();
            _inElement.add(outAttr);
        }

        // With the flag set the whole subtree is sorted, each child recursively with the same
        // flag.
        if (_sortChildrenAttributes) {
            final Iterator iter2 = _inElement.getSubElements();
            while (iter2.hasNext()) {
                final XElement child = (XElement)iter2.next();
                sortAttributes(child, true);
            }
        }
  }
}
