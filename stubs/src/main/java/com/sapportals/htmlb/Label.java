// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

/** A caption for another control. */
public class Label extends Component {

  private String text;
  private String labeledComponentId;
  private boolean hasDesignBar;

  public Label(String id) {
    super(id);
  }

  public Label(String id, LabeledComponent labeled) {
    super(id);
    if (labeled != null) {
      labeledComponentId = labeled.getId();
    }
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setLabeledComponentId(String labeledComponentId) {
    this.labeledComponentId = labeledComponentId;
  }

  public void setHasDesignBar(boolean hasDesignBar) {
    this.hasDesignBar = hasDesignBar;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<label");
    attrs(out);
    if (labeledComponentId != null) {
      out.append(" for=\"").append(esc(labeledComponentId)).append("\"");
    }
    out.append(">").append(esc(text)).append("</label>");
  }

  public void setLabelFor(Component labeled) {
    labeledComponentId = labeled == null ? null : labeled.getId();
  }
}
