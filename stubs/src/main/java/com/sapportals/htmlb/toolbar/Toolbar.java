// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb.toolbar;

import com.sapportals.htmlb.Container;

/** A row of toolbar buttons and fields. */
public class Toolbar extends Container {

  public Toolbar(String id) {
    super(id);
  }
}
