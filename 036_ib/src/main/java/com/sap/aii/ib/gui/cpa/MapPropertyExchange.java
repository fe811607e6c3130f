/*
 * Connects a property container to its parameter document so that edits mark the document modified
 * and attributes are looked up for the document's adapter.
 */
package com.sap.aii.ib.gui.cpa;

import com.sap.aii.ib.bom.cpa.generic.AbstractMapPropertyExchange;
import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.AttributeKey;
import com.sap.aii.ib.bom.cpa.generic.PropertyContainer;

/**
 * Generic GUI. Exchanges property values between GUIs and PropertyContainers.
 *
 */
public final class MapPropertyExchange extends AbstractMapPropertyExchange
{
  private final IAbstractParameterDocument document;

  public MapPropertyExchange(final PropertyContainer map, final IAbstractParameterDocument doc)
  {
    super(map);
    this.document = doc;
  }

  public MapPropertyExchange(final IAbstractParameterDocument doc)
  {
    this.document = doc;
  }

  /**
   * Outside display mode only, so a change shown read-only does not mark the document modified.
   */
  public void setModified()
  {
    if (!document.isDisplayMode())
    {
      document.setModified();
    }
  }

  /**
   * Resolves the attribute through the document's GUI handler for the current adapter link.
   */
  protected Attribute getAttribute(AttributeKey attributeKey)
  {
    return document.getGuiHandler().getAttribute(document.getAdapterLink(), attributeKey);
  }
}
