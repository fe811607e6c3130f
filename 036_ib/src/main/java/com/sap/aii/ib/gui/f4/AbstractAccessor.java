package com.sap.aii.ib.gui.f4;

import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements certain aspects of a generic search help
 * class library. Actually only those aspects could be implemented, which are
 * independent from the nature of the values the conditions can be
 * applied on.
 * 
 * @see IAccessor
 * @see ISearchCondition
 */
public abstract class AbstractAccessor implements IAccessor {

  /**
   * Null condition or attribute arrays are replaced by empty arrays, so the getters never return
   * null and the loops below simply do nothing on them.
   */
  protected AbstractAccessor(ISearchCondition[] admissibleConditions, IAttribute[] admissibleAttributes) {
    if (admissibleConditions == null) {
      admissibleConditions = new ISearchCondition[0];
    }
    this.admissibleConditions = admissibleConditions;
    int length = admissibleConditions.length;
    usedConditions = new ISearchCondition[0];
    // Maps each condition's attribute id to its caption, so setUsedConditions can restore captions
    // on conditions that get no renderer. A duplicate id keeps only the last caption.
    captionMap = new HashMap(length);
    for (int i = 0; i < length; i++) {
      ISearchCondition condition = admissibleConditions[i];
      captionMap.put(condition.getAttributeId(), condition
          .getAttributeCaption());
      AttributeRenderer renderer2 = condition.getAttributeRenderer();
      if (renderer2 != null) {
        // The renderer map is only created when a renderer shows up. Code that reads it must
        // handle null.
        if (rendererMap == null) {
          rendererMap = new HashMap(3, 1.0f);
        }
        rendererMap.put(condition.getAttributeId(), renderer2);
      }
    }
    if (admissibleAttributes == null) {
      admissibleAttributes = new IAttribute[0];
    }
    this.admissibleAttributes = admissibleAttributes;
    // Until setUsedAttributes is called, the used attributes are the same array as the admissible
    // ones, not a copy.
    usedAttributes = admissibleAttributes;
    length = admissibleAttributes.length;
    admissibleAttributeMap = new HashMap(length);
    for (int i = 0; i < length; i++) {
      IAttribute attribute = admissibleAttributes[i];
      // Stores the position in admissibleAttributes, not the attribute itself. setUsedAttributes
      // and addAttributeRenderer look the attribute up through this index.
      admissibleAttributeMap.put(attribute.getId(), new Integer(i));
      AttributeRenderer renderer = attribute.getRenderer();
      if (renderer != null) {
        if (rendererMap == null) {
          rendererMap = new HashMap(3, 1.0f);
        }
        // Attribute renderers are put in after condition renderers, so if both share an id, the
        // attribute's renderer replaces the condition's.
        rendererMap.put(attribute.getId(), renderer);
      }
    }
  }

  public final ISearchCondition[] getAdmissibleConditions() {
    return admissibleConditions;
  }

  public final ISearchCondition[] getUsedConditions() {
    return usedConditions;
  }

  public final void setUsedConditions(ISearchCondition[] conditions) {
    if (conditions != null) {
      // The map is read for every condition, so two conditions with the same id both get its
      // renderer.
      for (int i = 0; i < conditions.length; i++) {
        ISearchCondition condition = conditions[i];
        String attributeId = condition.getAttributeId();
        Object renderer;
        // A condition that receives a renderer does not get its caption reset, because
        // Attribute.getCaption uses the renderer's caption anyway.
        if (rendererMap != null && (renderer = rendererMap.get(attributeId)) instanceof AttributeRenderer) {
          condition.setAttributeRenderer((AttributeRenderer) renderer);
        } else {
          Object caption = captionMap.get(attributeId);
          if (caption instanceof String) {
            condition.setAttributeCaption((String) caption);
          }
        }
      }
      // The passed array is kept as it is, not copied. A null argument leaves an empty array,
      // never null.
      usedConditions = conditions;
    } else {
      usedConditions = new ISearchCondition[0];
    }
  }

  public final IAttribute[] getAdmissibleAttributes() {
    return admissibleAttributes;
  }

  public final IAttribute[] getUsedAttributes() {
    return usedAttributes;
  }

  public void setData(List data) {
    throw new UnsupportedOperationException();
  }

  public abstract List getData() throws BaseException;

  /** 
   * Sets the attributes used in the result dialog, in the
   * sequence of the passed ids. Ids of admissible attributes
   * resolve to those attributes; other ids for which a renderer
   * is registered get a new attribute with that renderer; all
   * remaining ids are skipped. A {@code null} array leaves
   * no used attributes.
   * 
   * @param attributeIds
   * 	The attribute ids, which shall be used in the result dialog,
   * 	specified in the desired sequence in which they will 
   *    occur on the screen.
   */
  public final void setUsedAttributes(String[] attributeIds) {
    int length = 0;
    if (attributeIds != null) {
      length = attributeIds.length;
    }
    ArrayList attributes = new ArrayList(length);
    for (int i = 0; i < length; i++) {
      String currentId = attributeIds[i];
      Object object = admissibleAttributeMap.get(currentId);
      if (object instanceof Integer) {
        attributes.add(admissibleAttributes[((Integer) object).intValue()]);
      } else if (rendererMap != null) {
        if ((object = rendererMap.get(currentId)) instanceof AttributeRenderer) {
          Attribute attribute = new Attribute(currentId);
          attribute.setRenderer((AttributeRenderer) object);
          attributes.add(attribute);
        }
      }
    }
    // Gives a new array, so the used attributes stop sharing the admissible array from the
    // constructor.
    usedAttributes = (IAttribute[]) attributes
        .toArray(new IAttribute[attributes.size()]);
  }

  /** 
   * Registers a renderer for the given attribute id and assigns it
   * to the matching admissible attribute, the first matching used
   * attribute and the first matching used condition. A renderer
   * registered before for the same id is replaced.
   */
  public final void addAttributeRenderer(String attributeId, AttributeRenderer renderer) {
    if (rendererMap == null) {
      rendererMap = new HashMap(4, 1.0f);
    }
    rendererMap.put(attributeId, renderer);
    Object index = admissibleAttributeMap.get(attributeId);
    if (index != null) {
      // This changes the admissible attribute object itself. That object can also appear in
      // usedAttributes, so the loop below may set the same renderer on it again.
      admissibleAttributes[((Integer) index).intValue()].setRenderer(renderer);
      // Only the first used attribute with this id is updated. The same goes for conditions below.
      for (int i = 0; i < usedAttributes.length; i++) {
        IAttribute currentAttribute = usedAttributes[i];
        if (currentAttribute.getId().equals(attributeId)) {
          currentAttribute.setRenderer(renderer);
          break;
        }
      }
    }
    // Conditions are updated even if the id is not an admissible attribute.
    for (int i = 0; i < usedConditions.length; i++) {
      ISearchCondition currentCondition = usedConditions[i];
      if (currentCondition.getAttributeId().equals(attributeId)) {
        currentCondition.setAttributeRenderer(renderer);
        break;
      }
    }
  }

  public final AttributeRenderer getAttributeRenderer(String attributeId) {
    if (rendererMap != null) {
      return (AttributeRenderer) rendererMap.get(attributeId);
    }
    return null;
  }

  public abstract Object getRenderingValue(String attributeId, Object parentObject);

  private ISearchCondition[] admissibleConditions;

  private HashMap captionMap;

  private ISearchCondition[] usedConditions;

  private IAttribute[] admissibleAttributes;

  private HashMap admissibleAttributeMap;

  private IAttribute[] usedAttributes;

  private Map rendererMap;

}
