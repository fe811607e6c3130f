package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.misc.api.IbSystem;
import com.sap.aii.utilxi.misc.api.MessageHeading;
import com.sap.aii.utilxi.misc.api.MessagePara;
import com.sap.aii.utilxi.misc.api.MessageTable;
import com.sap.aii.utilxi.misc.api.RenditionContext;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * HTMLEditorKit with some specific features regarding Message API:
 * Own CSS for message rendering and message-specific images.
 */
public class HTMLEditorKitExt extends HTMLEditorKit {

  private RenditionContext rc;

  /**
   * Constructs a new HTMLEditorKit.
   */
  public HTMLEditorKitExt() {
    // The integer arguments here and below are ColorFactory color indices.
    String borderColor = ColorFactory.getHTMLColorString(30);

    /*
     * To configure MessageTable we have to specify,
     * which colors to use
     */
    MessageTable.initColors(
      27,
      28,
      29,
      ColorFactory.createHtmlColorTransformer()
    );

    /*
     * To configure MessagePara and MessageHeading we have to
     * specify foreground and background
     */
    MessagePara.initColorStrings(ColorFactory.getHTMLColorString(31), ColorFactory.getHTMLColorString(10));
    MessageHeading.initColorStrings(ColorFactory.getHTMLColorString(31), ColorFactory.getHTMLColorString(10));

    // getStyleSheet belongs to HTMLEditorKit, so these rule changes apply to the style sheet it
    // returns, not only to this kit.
    StyleSheet css = getStyleSheet();

    // configure CSS for Message preview

    css.addRule("body {font-family:dialog; font-size:small}");
    css.addRule("a { text-decoration:none; color:#225A8D }");

    // Each existing style is removed before addRule, so the new rule replaces the inherited one
    // rather than merging with it.
    css.removeStyle("ul");
    css.addRule(
      "ul {list-style-type:disc; margin-left:25}"
    );

    css.removeStyle("p");
    css.addRule(
          "p {font-weight:normal; font-size:small}"
    );

    css.removeStyle("h1");
    css.addRule(
          "h1 {margin-top:6; margin-bottom:4; font-weight:bold; font-size:x-large}"
    );

    css.removeStyle("h2");
    css.addRule(
          "h2 {margin-top:6; margin-bottom:4; font-weight:bold; font-size:large}"
	);

    css.removeStyle("h3");
    css.addRule(
        "h3 {margin-top:4; margin-bottom:2; font-weight:bold; font-size:medium}"
    );

    css.removeStyle("h4");
    css.addRule(
          "h4 {margin-top:2; margin-bottom:0; font-weight:bold; font-size:small}"
    );

    css.removeStyle("table");
    css.addRule("table {"
            +   "border-color:"+borderColor+";"
            +   "border-style:outset"
            + "}"
    );

    css.removeStyle("td");
    css.addRule("td {"
            +   "border-color:"+borderColor+"; "
            +   "padding-top:3; padding-left:3; padding-right:3; padding-bottom:3"
            + "}"
    );

    css.removeStyle("th");
    css.addRule("th {"
            + "font-weight:bold; "
            +   "border-color:"+borderColor+"; "
            +   "padding-top:3; padding-left:3; padding-right:3; padding-bottom:3"
            + "}"
    );
  }

  /**
   * Prints the current defined CSS styles. Debug method.
   */
  public void printStyles() {
    StyleSheet css = getStyleSheet();
    Enumeration rules = css.getStyleNames();
    printDebugInfo("***** CSS Styles *****");
    Vector v = new Vector();
    while (rules.hasMoreElements()) {
      String name = (String) rules.nextElement();
      v.add(name);
    }
    // Names are sorted so that the debug output has a stable order.
    String[] names = (String[]) v.toArray(new String[0]);
    Arrays.sort(names);
    for (int i = 0; i < names.length; i++) {
      String name = names[i];
      Style rule = css.getStyle(name);
      printDebugInfo(name);
      printDebugInfo(rule.toString());
    }
  }

  /**
   * A new factory is returned on each call. Only IMG elements are replaced by ImageViewExt, and
   * every other element uses the standard HTML views.
   */
  public ViewFactory getViewFactory() {
    return new HTMLFactory() {
      public View create(Element elem) {
         Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
         if (o instanceof HTML.Tag) {
           HTML.Tag kind = (HTML.Tag) o;
           if (kind == HTML.Tag.IMG) {
              return new ImageViewExt(elem);
           }
         }
         return super.create(elem);
      }
    };
  }

  /**
   * This must be set before the document is parsed, because ImageViewExt reads rc only in its
   * constructor, when its view is created.
   */
  public void setRenditionContext(RenditionContext pContext) {
      rc = pContext;
  }

  // =================================================================================== //

  private class ImageViewExt extends View {

    /** Number of pixels in the X direction the next view should be placed. */
    private static final int HSPACE = 2;

    private Icon icon;
    private Rectangle bounds = new Rectangle();
    private int width;
    private int height;

    /**
     * Constructs a new ImageView, wrapping an Image element.
     *
     * @param elem the element
     */
    public ImageViewExt(Element elem) {
      super(elem);
      AttributeSet attr = elem.getAttributes();
      // First check if the Java developer has locally registered an icon
      String src = (String) attr.getAttribute(HTML.Attribute.SRC);
      // A component supplied by the rendition context for this src takes priority over the named
      // icon from IconFactory.
      if ( src != null && rc != null ) {
          Object obj = rc.getComponent(src);
          if ( obj != null && obj instanceof Component ) {
              icon = new WrappingIcon((Component)obj);
          }
      }

      // Falls back to IconFactory by name, then to an empty icon, so icon is never null after
      // construction. A missing src is passed to getIconByName as null.
      if ( icon == null ) {
          IconFactory fac = IconFactory.getInstance();
          icon = fac.getIconByName(src);
          if ( icon == null ) icon = ToolkitIcons.EMPTY_ICON;
      }

      // Size is fixed at construction, so later changes to the icon are not reflected in the
      // layout.
      width = icon.getIconWidth();
      height = icon.getIconHeight();
    }

    /**
     * @return the preferred span (width or height)
     * @see View#getPreferredSpan
     */
    public float getPreferredSpan(int axis) {
      switch (axis) {
        case View.X_AXIS:
          // Adds HSPACE so the following view starts 2 pixels after the image. Example: a 16-pixel
          // icon reserves 18.
          return width + HSPACE;
        case View.Y_AXIS:
          return height;
        default:
          throw new IllegalArgumentException("Invalid axis: " + axis);
      }
    }

    /**
     * Returns the alignment.
     *
     * @see View#getAlignment
     */
    public float getAlignment(int axis) {
      switch (axis) {
        case View.Y_AXIS:
          // Aligns the image bottom with the text baseline area.
          return 1.0f; // align to the bottom
        default:
          return super.getAlignment(axis);
      }
    }

    /**
     * Paints the View.
     *
     * @param g the rendering surface to use
     * @param allocation the allocated region to render into
     */
    public void paint(Graphics g, Shape allocation) {
      Rectangle alloc = (allocation instanceof Rectangle) ?
    		(Rectangle)allocation : allocation.getBounds();
      bounds.setBounds(alloc);
      icon.paintIcon(getContainer(), g, bounds.x, bounds.y);
    }


    /**
     * Provides a mapping from the document model coordinate space
     * to the coordinate space of the view mapped to it.
     */
    public Shape modelToView(int pos, Shape allocation, Position.Bias bias)
          throws BadLocationException {
      int startPos = getStartOffset();
      int endPos = getEndOffset();
      // Positions at the start map to the left edge and the end offset maps to the right edge. The
      // result has zero width, like a caret.
      if ((pos >= startPos) && (pos <= endPos)) {
        Rectangle r = allocation.getBounds();
        if (pos == endPos) {
          r.x += r.width;
        }
        r.width = 0;
        return r;
      }
      return null;
    }

    /**
     * Provides a mapping from the view coordinate space to the logical
     * coordinate space of the model.
     */
    public int viewToModel(float x, float y, Shape allocation,
                           Position.Bias[] bias) {
      // Assumes the allocation is a Rectangle. Points left of the right edge resolve to the start
      // offset.
      Rectangle alloc = (Rectangle) allocation;
      if (x < alloc.x + alloc.width) {
        bias[0] = Position.Bias.Forward;
        return getStartOffset();
      } else {
        bias[0] = Position.Bias.Backward;
        return getEndOffset();
      }
    }
  }


  static void printDebugInfo(Object pValue) {
    IbSystem.err.println(pValue);

  }

}
