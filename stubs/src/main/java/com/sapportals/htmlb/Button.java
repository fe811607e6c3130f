// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import com.sapportals.htmlb.enums.ButtonDesign;
import com.sapportals.htmlb.enums.EventTrigger;

/** A submit button raising a server event (its onClick action) or running client script. */
public class Button extends Component {

  protected String text;
  protected String onClick;
  protected String onClientClick;
  protected ButtonDesign design;

  public Button(String id) {
    super(id);
  }

  public Button(String id, String text) {
    super(id);
    this.text = text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setOnClick(String onClick) {
    this.onClick = onClick;
  }

  public void setOnClientClick(String onClientClick) {
    this.onClientClick = onClientClick;
  }

  /** Client script run on the trigger (only clicks are rendered). */
  public void setClientEventExt(EventTrigger trigger, String script) {
    if (trigger == EventTrigger.ON_CLICK) {
      this.onClientClick = script;
    }
  }

  /** Older form of {@link #setClientEventExt(EventTrigger, String)}. */
  public void setClientEvent(com.sapportals.htmlb.enum_.EventTrigger trigger, String script) {
    this.onClientClick = script;
  }

  public void setDesignExt(ButtonDesign design) {
    // The design is kept only and renderHtml never writes it, unlike the control library, which
    // styles the button by it.
    this.design = design;
  }

  /** The kind of click event this button raises. */
  protected String eventType() {
    return "button";
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<button type=\"submit\"");
    attrs(out);
    if (onClick != null) {
      out.append(" name=\"htmlbevt_").append(esc(onClick)).append("\" value=\"").append(esc(id)).append("|type=")
          .append(eventType()).append("\"");
    }
    if (onClientClick != null) {
      out.append(" onclick=\"").append(esc(onClientClick)).append("\"");
    }
    if (!enabled) {
      out.append(" disabled=\"disabled\"");
    }
    out.append(">").append(esc(text)).append("</button>");
  }
}
