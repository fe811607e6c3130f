package com.sap.aii.mappingtool.tf7;

import java.util.List;

/**
 * The interface is used as a callback for the parser: <br/>
 * - Values from nodes are passed to the valueStorage <br/>
 * - Changes of the basic context are passed too <br/>
 *
 */
public interface ValueListener {

  /**
   * Provides a node value or an attribute value. 
   * @param name - xml path names of the nodes, attributes
   * @param value - value for the node (String or Attachment) 
   */
  void addValue(String name, Object value);

  /**
   * Signals a change of the parser basic context
   * @param name - name of the new basic context
   */
  void addContext(String name);

  /**
   * Signals that an element is closed.
   * @param name - name of the element
   * 
   */
  void elementClosed(String name);

  /**
   * Lists the paths whose values are delivered as XML instead of text.
   */
  List<String> getAsXmlPaths();

}
