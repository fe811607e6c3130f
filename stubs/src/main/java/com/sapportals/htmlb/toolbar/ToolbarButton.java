// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.toolbar;

import com.sapportals.htmlb.Button;

/** A button of a {@link Toolbar}. */
public class ToolbarButton extends Button {

  public ToolbarButton(String id) {
    super(id);
  }

  public ToolbarButton(String id, String text) {
    super(id, text);
  }

  protected String eventType() {
    return "toolbarbutton";
  }
}
