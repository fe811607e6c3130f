package com.sap.aii.ib.gui.f4;

/**
 * This class implements the abstract notion of an attribute
 * in the data model constructed in the {@link IAccessor}.
 * 
 * @see IAccessor
 */
public final class Attribute implements IAttribute {
  /**
   * Constructs a new instance with the passed identifier,
   * which is also used as caption.
   */
  public Attribute(String id) {
    // The id is used as caption until setCaption or a renderer is applied.
    this(id, id);
  }

  /**
   * Constructs a new instance with the passed identifier
   * using the passed caption for display purposes.
   */
  public Attribute(String anId, String aCaption) {
    id = anId;
    caption = aCaption;
  }

  /**
   * Get the caption used for the UI component
   * representing this value. If a renderer is set,
   * its caption is returned.
   * 
   * @return String The caption.
   */
  public final String getCaption() {
    // A set renderer overrides the stored caption. setCaption then has no visible effect until the
    // renderer is cleared.
    if (renderer == null) {
      return caption;
    }
    return renderer.getCaption();
  }

  /**
   * Returns the identifier of this attribute.
   */
  public final String getId() {
    return id;
  }

  /**
   * Sets the caption of this
   * object.
   */
  public void setCaption(String aCaption) {
    this.caption = aCaption;
  }

  /**
   * Returns the renderer instance, or null if none is set.
   */
  public AttributeRenderer getRenderer() {
    return renderer;
  }

  /**
   * Sets the attribute renderer assigned to this instance.
   */
  public void setRenderer(AttributeRenderer r) {
    this.renderer = r;
  }

  private final String id;

  private String caption;

  private AttributeRenderer renderer;

}
