// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import com.sapportals.htmlb.enums.ResourceType;

import java.util.ArrayList;
import java.util.List;

/** Resources (style sheets, scripts) linked from the head of the page. */
public class Includes {

  private final List<String> head = new ArrayList<String>();

  public void addHeadResourceExt(ResourceType type, String rel, String url) {
    if (type == ResourceType.CSS) {
      head.add("<link rel=\"" + Component.esc(rel) + "\" type=\"text/css\" href=\"" + Component.esc(url) + "\"/>");
    } else {
      head.add("<script src=\"" + Component.esc(url) + "\"></script>");
    }
  }

  String toHtml() {
    StringBuilder b = new StringBuilder();
    for (String s : head) {
      b.append(s);
    }
    return b.toString();
  }
}
