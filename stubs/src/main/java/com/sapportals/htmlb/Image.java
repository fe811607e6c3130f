// Stand-in for the web UI control library: called members only, rendering plain HTML.
package com.sapportals.htmlb;

/** An image. */
public class Image extends Component {

  private String src;
  private final String alt;

  public Image(String src, String alt) {
    this.src = src;
    this.alt = alt;
  }

  public void setSrc(String src) {
    this.src = src;
  }

  protected void renderHtml(StringBuilder out) {
    out.append("<img");
    attrs(out);
    out.append(" src=\"").append(esc(src)).append("\" alt=\"").append(esc(alt)).append("\"/>");
  }
}
