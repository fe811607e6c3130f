// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

/** Keys and texts of a list. */
public interface IListModel {

  void addItem(String key, String text);

  void setSingleSelection(boolean singleSelection);
}
