package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.utilxi.xml.api.SimpleXPath;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This is the representation of the position of a node
 * relative to the root node of an {@link XsdModel},
 * given as the list of ids of the path to this node.
 *
 */
public final class XsdModelPosition
    implements Serializable
{

  private static final long serialVersionUID = 420;  

  private static final XName TAG_POSITION = XDOMFactory.getXName("modelPosition");

  final List ids;

  private String string = null;


  // ----> initialization

  XsdModelPosition(List ids) {
    // Wraps without copying; a caller that changes the passed list afterwards changes this
    // position and its hash code.
    this.ids = Collections.unmodifiableList(ids);
  }

  // ----> getter/setter

  public SimpleXPath getXPath() {
    final SimpleXPath ret = new SimpleXPath();
    for( Iterator keys=ids.iterator(); keys.hasNext(); ) {
      final XsdModelId id = (XsdModelId)keys.next();
      // Ids whose key was dropped still count in equals() but add no step to the path.
      if( id.key == null ) continue; //there is no id saved (anymore)
      boolean isAttribute;
      int category = id.key.getCategory();
      //category 2 denotes attributes, 1 elements; others are not part of the path
      if( category == 2 ) isAttribute = true;
      else if( category == 1 ) isAttribute = false;
      else continue;
      // Each kept id adds one step, so ids of an element then an attribute give a path like a/@b.
      ret.appendNode(id.key.getXName(),isAttribute);    
    }
    return ret;
  }  

  // ----> external (string) representation

  public XElement serialize() {
    final XElement ret = new XElement(TAG_POSITION);
    Iterator idIt = ids.iterator();
    while( idIt.hasNext() ) {
      XsdModelId id = (XsdModelId)idIt.next();
      ret.add(id.serialize());
    }
    return ret;  
  }

  public static XsdModelPosition deserialize(XElement element) {
    // Returns null for any other tag instead of failing; ids that cannot be read are skipped.
    if( !TAG_POSITION.equals(element.getXName()) ) return null;
    final List ids = new ArrayList();
    for( Iterator subelements=element.getSubElements(); subelements.hasNext(); ) {
      final XElement sub = (XElement)subelements.next();
      final XsdModelId id = XsdModelId.deserialize(sub);
      if( id != null ) ids.add(id);
    }
    return new XsdModelPosition(ids);
  }

  public String toString() {
    // Cached once; safe since ids cannot change through this class.
    if( string == null ) {
      StringBuffer temp = new StringBuffer(super.toString());
      for( Iterator items = ids.iterator(); items.hasNext(); )
        temp.append("\n    " + items.next());
      string = temp.toString();
    }
    return string;
  }

  public boolean equals(Object obj) {
    return obj instanceof XsdModelPosition && equals((XsdModelPosition)obj);
  }

  private boolean equals(XsdModelPosition mpo) {
    // Equality and hashCode depend only on the id list, so positions from different
    // deserializations match.
    return mpo != null && ids.equals(mpo.ids);
  }

  public int hashCode() {
    return ids.hashCode();
  }

}
