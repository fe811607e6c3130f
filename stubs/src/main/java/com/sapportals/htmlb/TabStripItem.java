// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

/** One tab of a {@link TabStrip}. */
public class TabStripItem extends Container {

  private String title;
  private String onSelect;
  private final int index;

  TabStripItem(int index) {
    this.index = index;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void setOnSelect(String onSelect) {
    this.onSelect = onSelect;
  }

  int getIndex() {
    return index;
  }

  String getOnSelect() {
    return onSelect;
  }
}
