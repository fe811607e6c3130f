/*
 * Compares two element trees by structure: first the names, then the attribute names and values,
 * then the mixed content in order, recursing into child elements.
 */
package com.sap.aii.util.xml.xdom;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class XDOMTools {

  /**
   * Neither argument may be null, since getName is called on both. Attribute names from both sides
   * go into one set, so an attribute present on only one element gives a null value and the result
   * is false. For example, e1 with a=1 and e2 with a=1 and b=2 differ because b is null on e1.
   */
  public static boolean isEqual(XElement e1, XElement e2) {

    // Compare names
    if(!e1.getName().equals(e2.getName())) {
      return false;
    }

    // NOTE: Do we have to compare namespaces?
    boolean checkNamespaces = false;
    if(checkNamespaces) {
      // Compare namespaces
      Set prefixes = new HashSet();
      for( Iterator i = e1.getAdditionalNamespaces().iterator(); i.hasNext(); ){
        prefixes.add(((XNamespace)i.next()).getPrefix());
      }
      for( Iterator i = e2.getAdditionalNamespaces().iterator(); i.hasNext(); ){
        prefixes.add(((XNamespace)i.next()).getPrefix());
      }
      for( Iterator i = prefixes.iterator(); i.hasNext(); ){
        String prefix = (String) i.next();
        String uri1 = e1.getNamespaceURI(prefix);
        String uri2 = e2.getNamespaceURI(prefix);
        if( uri1 == null || uri2 == null || !uri1.equals(uri2)) {
          return false;
        }
      }
    }
    // Compare attributes
    Set attrs = new HashSet();
    for( Iterator i = e1.getAttributes().iterator(); i.hasNext(); ){
      attrs.add(((XAttribute)i.next()).getName());
    }
    for( Iterator i = e2.getAttributes().iterator(); i.hasNext(); ){
      attrs.add(((XAttribute)i.next()).getName());
    }
    for( Iterator i = attrs.iterator(); i.hasNext(); ){
      XName name = (XName) i.next();
      String a1 = e1.getAttributeValue(name);
      String a2 = e2.getAttributeValue(name);
      if( a1 == null || a2 == null || !a1.equals(a2)) {
        return false;
      }
    }

    // Compare all children (mixed content)
    Iterator i = e1.getMixedContent().iterator();
    Iterator j = e2.getMixedContent().iterator();

    // Children are paired by position. Two elements recurse, while any other pairing, including an
    // element against text, falls back to equals.
    while (i.hasNext() && j.hasNext()) {
      Object o1 = i.next();
      Object o2 = j.next();

      if (o1 instanceof XElement && o2 instanceof XElement) {
        if (!isEqual((XElement) o1, (XElement) o2)) {
          return false;
        }
      } else {
        if (!o1.equals(o2)) {
          return false;
        }
      }
    }
    // The last check: the length
    if( i.hasNext() || j.hasNext()) {
      return false;
    }

    return true;
  }
}
