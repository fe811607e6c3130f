package com.sap.aii.ib.core.xiitem;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.nav.INavigationCursor;

import java.io.Serializable;

/**
 * A link element with an attached navigation cursor.
 * 
 */
public class SelectionItem implements Serializable {

  private static final long serialVersionUID = 42;

  private Link link;
  private INavigationCursor cursor;

  /**
   * 
   * Creates an item with data attached.
   * 
   * @param link
   *          Link to be encapsulated
   * @param cursor
   *          NavigationCursor to be attached
   */
  public SelectionItem(Link link, INavigationCursor cursor) {
    // Both values are stored as given, and either may be null.
    this.link = link;
    this.cursor = cursor;
  }

  /**
   * Accessor for attached cursor.
   * 
   * @return NavigationCursor
   */
  public INavigationCursor getNavigationCursor() {
    return this.cursor;
  }

  /**
   * Accessor for contained link.
   * 
   * @return Link
   */
  public Link getLink() {
    return this.link;
  }

  @Override
  public String toString() {
    // Null fields print as "null" and do not throw.
    return this.link + " / " + this.cursor;
  }

}
