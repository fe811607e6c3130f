// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import java.util.Map;
import java.util.TreeMap;

/** Tabs of which the selected one is shown; tabs are numbered from 1. */
public class TabStrip extends Container {

  private final Map<Integer, TabStripItem> tabs = new TreeMap<Integer, TabStripItem>();
  private int selection = 1;

  public TabStrip(String id) {
    super(id);
  }

  public TabStripItem addTab(int index) {
    TabStripItem item = tabs.get(index);
    if (item == null) {
      item = new TabStripItem(index);
      tabs.put(index, item);
      addComponent(item);
    }
    return item;
  }

  public int getSelection() {
    return selection;
  }

  public void setSelection(int selection) {
    this.selection = selection;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<div");
    attrs(out);
    out.append("><div class=\"tabs\">");
    for (TabStripItem t : tabs.values()) {
      String action = t.getOnSelect() != null ? t.getOnSelect() : "tabSelect";
      out.append("<button type=\"submit\" name=\"htmlbevt_").append(esc(action)).append("\" value=\"")
          .append(esc(id)).append("|tab=").append(t.getIndex()).append("\"")
          .append(t.getIndex() == selection ? " class=\"selected\"" : "").append(">")
          .append(esc(t.getTitle())).append("</button>");
    }
    out.append("</div>");
    TabStripItem shown = tabs.get(selection);
    if (shown != null) {
      shown.renderHtml(out);
    }
    out.append("</div>");
  }
}
