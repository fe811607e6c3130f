package com.sap.aii.ib.core.xiitem;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A Xi server item is the serializable encapsulation of a Link plus the
 * attributes of the underlying object.
 *  
 */
public class XiServerItem implements Serializable {

  private static final long serialVersionUID = 42;

  private Map attributeMap;
  private Link link;

  /**
   * Creates a item out of the given item plus attribute map.
   * 
   * @param link
   *          the persistent part
   * @param attributeMap
   *          the object attributes,will default to empty if
   *          <code>null</code>
   */
  public XiServerItem(Link link, Map attributeMap) {
    this.link = link;
    // The given map is held directly, not copied. A null map is replaced with an empty map that
    // can be modified, so getAttributeMap never returns null.
    this.attributeMap = attributeMap == null ? new HashMap(3) : attributeMap;
  }

  /**
   * Creates a XiServerItem without any attributes.
   * 
   * @param link
   *          Link
   */
  public XiServerItem(Link link) {
    this(link, null);
  }

  /**
   * Accessor to the attribute map.
   * 
   * @see java.util.Map
   * @return the attributeMap
   */
  public Map getAttributeMap() {
    return this.attributeMap;
  }

  /**
   * Accessor to the persistent knowledge.
   * 
   * @return the encapsulated link
   */
  public Link getLink() {
    return this.link;
  }

  /**
   * Accessor to the type of the link.
   * 
   * @return XiTypeId
   */
  public XiTypeId getTypeId() {
    // Throws NullPointerException if the item was built with a null link.
    return this.link.getTypeId();
  }

  /**
   * Creates an item array out of a esxisting link array.
   * 
   * @param links
   *          Link[]
   * @return XiServerItem[]
   */
  public static XiServerItem[] createFromLinks(Link[] links) {
    // A null or empty input gives an empty array, never null.
    XiServerItem[] result = new XiServerItem[0];
    if (links != null && links.length > 0) {
      result = new XiServerItem[links.length];
      for (int i = 0; i < links.length; i++) {
        result[i] = new XiServerItem(links[i]);
      }
    }

    return result;
  }

  @Override
  public String toString() {
    // Throws NullPointerException when the link is null.
    return this.link.toString();
  }

}
