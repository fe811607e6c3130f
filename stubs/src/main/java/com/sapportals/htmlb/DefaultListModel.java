// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keys and texts of a list, with the selected key. */
public class DefaultListModel implements IListModel {

  private final Map<String, String> items = new LinkedHashMap<String, String>();
  private String selection;
  private boolean singleSelection = true;

  public void addItem(String key, String text) {
    items.put(key, text);
  }

  public String getTextForKey(String key) {
    return items.get(key);
  }

  public void setSelection(String key) {
    this.selection = key;
  }

  public String getSingleSelection() {
    return selection;
  }

  public void setSingleSelection(boolean singleSelection) {
    this.singleSelection = singleSelection;
  }

  Map<String, String> getItems() {
    return items;
  }

  /** @return the text of the item at that position */
  public String getTextByIndex(int index) {
    return new java.util.ArrayList<String>(items.values()).get(index);
  }
}
