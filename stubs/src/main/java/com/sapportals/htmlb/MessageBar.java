// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

import com.sapportals.htmlb.enums.MessageType;

/** A line showing a message of some type (error, warning, info...). */
public class MessageBar extends Component {

  private MessageType type = MessageType.NONE;
  private String text;

  public MessageBar(String id) {
    super(id);
  }

  public void setMessageExt(MessageType type, String text) {
    this.type = type;
    this.text = text;
  }

  protected void renderHtml(StringBuilder out) {
    if (text == null || type == MessageType.NONE) {
      return;
    }
    out.append("<div");
    attrs(out);
    out.append(" class=\"message ").append(type.name().toLowerCase()).append("\">").append(esc(text)).append("</div>");
  }

  public void setMessageTypeExt(MessageType type) {
    this.type = type;
  }

  public void setMessageText(String text) {
    this.text = text;
  }
}
