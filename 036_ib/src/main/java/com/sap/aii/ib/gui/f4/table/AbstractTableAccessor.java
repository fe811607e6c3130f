package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.gui.f4.Attribute;
import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.toolkit.WeakPropertyChangeSupport;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Base class for table accessors
 *  
 */
public abstract class AbstractTableAccessor
  implements ITableAccessor
{
  
  /**
   * Conditions that can be used in this accessor (see also IConditionSupport)
   */
  private ISearchCondition[] admissibleConditions;

  /**
   * Captions for all admissible conditions
   */
  private HashMap captionMap;

  /**
   * Conditions that are actually defined and can be editted (see also IConditionSupport)
   */
  private ISearchCondition[] usedConditions;

  /**
   * Conditions as used by the search helps control, i.e. in the state before the user has started to define conditions in
   * the GUI.
   */
  private ISearchCondition[] originalConditions;

  /**
   * All admissible attributes. They can be used for a mapping like id from caption, but are not used for displaying
   * table columns (see also IAttributeSupport)
   */
  private IAttribute[] admissibleAttributes;

  /**
   * A map with the column ids and positions of all attributes in the attribute list.
   */
  private HashMap admissibleAttributeMap;

  /**
   * All used attributes which are displayed as columns of a table. The attribute list can be changed by the user in
   * the search helps control window.
   * Attributes that are not in the admissible attribute list, i.e. only a renderer is defined, will be encoded as
   * Attributes with a renderer.
   */
  private IAttribute[] usedAttributes;

  /**
   * A map of column attribute IDs mapped to the corresponding renderer
   */
  private Map rendererMap;

  /**
   * a weak property change support helper to handle the listeners and fire events
   */
  private WeakPropertyChangeSupport pcs = new WeakPropertyChangeSupport(this);

  public static final String USED_ATTRIBUTES_PROPERTY = "usedattrs";

  /**
   * Constructor.
   *
   * @param   admissibleConditions Conditions that can be used in this accessor (see also IConditionSupport)
   * @param   admissibleAttributes All admissible attributes. They can be used for a mapping like id from caption, but
   * are not used for displaying table columns (see also IAttributeSupport)
   */
  protected AbstractTableAccessor(ISearchCondition[] admissibleConditions, IAttribute[] admissibleAttributes)
  {
    // Conditions
    if (admissibleConditions == null)
    {
      admissibleConditions = new ISearchCondition[0];
    }

    this.admissibleConditions = admissibleConditions;
    int    size = admissibleConditions.length;
    ISearchCondition condition = null;
    AttributeRenderer explicitRenderer = null;
    
    // the used condition is initially empty
    usedConditions = new ISearchCondition[0];

    // With duplicate condition ids, the caption of the later condition is the one kept.
    this.captionMap = new HashMap(size);
    
    // store captions and create table of renderers
    for (int i=0; i<size; i++)
    {
      condition = admissibleConditions[i];

      // store the caption for later use
      this.captionMap.put(condition.getAttributeId(), condition.getAttributeCaption());
      
      explicitRenderer = condition.getAttributeRenderer();
      
      if (explicitRenderer != null)
      {
        // create the map for column attributes and renderers
        if (this.rendererMap == null)
        {
          this.rendererMap = new HashMap(3, 1);
        }
        
        // enter the new renderer and key
        this.rendererMap.put(condition.getAttributeId(), explicitRenderer);
      }
    }

    // Attributes
    if (admissibleAttributes == null)
    {
      admissibleAttributes = new IAttribute[0];
    }
    
    // set the members
    this.admissibleAttributes = admissibleAttributes;
    // The used attributes start as the very same array as the admissible ones, so every admissible
    // column is displayed until setUsedAttributes replaces the array.
    this.usedAttributes       = this.admissibleAttributes;
    IAttribute admissibleAttribute = null;
    
    // transfer admissible into used attributes (the attribute columns that are displayed in the table)
    size = admissibleAttributes.length;
    // Maps each attribute id to its position in admissibleAttributes; with duplicate ids the later
    // position wins.
    this.admissibleAttributeMap = new HashMap(size);
    
    // store column names and create table of renderers
    for (int i=0; i<size; i++)
    {
      admissibleAttribute = admissibleAttributes[i];

      // create the default attribute map
      this.admissibleAttributeMap.put(admissibleAttribute.getId(), new Integer(i));
      
      // The attribute loop runs after the condition loop, so where a condition and an attribute
      // share an id, the attribute's renderer replaces the condition's in rendererMap.
      explicitRenderer = admissibleAttribute.getRenderer();
      
      if (explicitRenderer != null)
      {
        // create the map for column attributes and renderers
        if (this.rendererMap == null)
        {
          this.rendererMap = new HashMap(3, 1);
        }
        
        // enter the new renderer and key
        this.rendererMap.put(admissibleAttribute.getId(), explicitRenderer);
      }
    }
  }

  /**
   * @see   com.sap.aii.ib.gui.f4.table.ITableAccessor#getAdmissibleConditions()
   */
  public final ISearchCondition[] getAdmissibleConditions()
  {
    return this.admissibleConditions;
  }

  /**
   * Get all conditions that are defined and currently used for the search
   *
   * @return  the conditions array
   */
  public final ISearchCondition[] getUsedConditions()
  {
    return this.usedConditions;
  }

  /**
   * Set all used conditions
   *
   * @param   newConditions the new conditions that will replace the current ones
   */
  public final void setUsedConditions(ISearchCondition[] newConditions)
  {
    if (newConditions != null)
    {
      String attributeId = null;
      
      Object entry = null;
      
      // Each incoming condition is changed in place before the array is stored, so the caller's
      // objects carry this accessor's renderer or caption from this point on.
      for (int i=0; i<newConditions.length; i++)
      {
        ISearchCondition newCondition = newConditions[i];
        
        // the condition may be dynamically defined 
        attributeId = newCondition.getAttributeId();
        
        // The renderer branch and the caption branch exclude each other: a condition whose id has
        // a renderer in this accessor gets only the renderer, never the stored caption.
        // The map is consulted for every condition, so two conditions with the same id both get
        // its renderer.
        if ((this.rendererMap != null) && ((entry = this.rendererMap.get(attributeId)) instanceof AttributeRenderer))
        {
          // set the explicitely defined renderer in this accessor into this condition
          newCondition.setAttributeRenderer((AttributeRenderer) entry);
        }
        else
        {
          // set the attribute caption stored in this accessor into this condition
          entry = this.captionMap.get(attributeId);
          
          if (entry instanceof String)
          {
            newCondition.setAttributeCaption((String) entry);
          }
        }
      }

      this.usedConditions = newConditions;
    }
    else
    {
      // A null argument is stored as an empty array, never as null, so the loops over
      // usedConditions elsewhere need no null check.
      this.usedConditions = new ISearchCondition[0];
    }
  }

  /**
   * @see   com.sap.aii.ib.gui.f4.table.ITableAccessor#getOriginalConditions()
   */
  public final ISearchCondition[] getOriginalConditions()
  {
    return this.originalConditions;
  }

  /**
   * Set all conditions that have been used before the user has started to change condition definitions.
   *
   * @param   originalConditions new value for the original conditions
   */
  public final void setOriginalConditions(ISearchCondition[] originalConditions)
  {
    this.originalConditions = originalConditions;
  }

  public final IAttribute[] getAdmissibleAttributes()
  {
    return this.admissibleAttributes;
  }

  /**
   * @see   com.sap.aii.ib.gui.f4.table.ITableAccessor#getUsedAttributes()
   */
  public IAttribute[] getUsedAttributes()
  {
    return this.usedAttributes;
  }

  /**
   * @see   com.sap.aii.ib.gui.f4.table.ITableAccessor#setData(java.util.List)
   */
  public void setData(List newDataList)
  {
    // Setting data is unsupported by default; subclasses that accept pushed data override this.
    throw new UnsupportedOperationException();
  }

  /**
   * @see   com.sap.aii.ib.gui.f4.table.ITableAccessor#getData()
   */
  public abstract List getData() throws BaseException;
                                        
  /**
   * @see   com.sap.aii.ib.gui.f4.table.ITableAccessor#setUsedAttributes(String[] usedAttributeIds)
   */
  public final void setUsedAttributes(String[] usedAttributeIds)
  {
    int nameCount = 0;
    
    if (usedAttributeIds != null)
    {
      nameCount = usedAttributeIds.length;
    }
    
    // create the used attribute list
    ArrayList usedList = new ArrayList(nameCount);
    String currentId   = null;
    Object  indexObject;
    Attribute   attribute  = null;
    AttributeRenderer renderer = null;
    
    // Ids are resolved in the given order, so the column order follows the array. An id found
    // among the admissible attributes uses that attribute object; otherwise a new Attribute is
    // built only when a renderer is registered for the id; any other id is dropped without notice.
    // Null or empty input leaves an empty column list.
    for (int i=0; i<nameCount; i++)
    {
      currentId   = usedAttributeIds[i];
      indexObject = this.admissibleAttributeMap.get(currentId);

      if (indexObject instanceof Integer)
      {
        // get the attribute from the admissible list
        usedList.add(this.admissibleAttributes[((Integer) indexObject).intValue()]);
      }
      else if (this.rendererMap != null)
      {
        // build an attribute from renderer map
        indexObject = this.rendererMap.get(currentId);
        
        if (indexObject instanceof AttributeRenderer)
        {
          renderer = (AttributeRenderer) indexObject;
          attribute = new Attribute(currentId);
          attribute.setRenderer(renderer);
          usedList.add(attribute);
        }
      }
    }

    IAttribute[] oldValue = this.usedAttributes;
    this.usedAttributes  = (IAttribute[]) usedList.toArray(new IAttribute[usedList.size()]);
    
    // Listeners are notified only when the sequence of ids differs from the old one; a new array
    // holding the same ids in the same order fires nothing.
    fireUsedAttributesChanged(oldValue);
  }

  private void fireUsedAttributesChanged(IAttribute[] oldValue) {
    boolean equal = true;
    // Compares ids position by position, so the same ids in a different order count as a change.
    if (this.usedAttributes.length == oldValue.length) {
      for (int i=0; i<this.usedAttributes.length; i++) {
        if (!this.usedAttributes[i].getId().equals(oldValue[i].getId())) {
          equal = false;
          break;
        }
      }
    } else
      equal = false;
    
    if (!equal) {
      this.pcs.firePropertyChange(USED_ATTRIBUTES_PROPERTY, oldValue, this.usedAttributes);
    }
  }
  
  /**
   * @see   com.sap.aii.ib.gui.f4.table.ITableAccessor#addPropertyChangeListener(java.beans.PropertyChangeListener)
   */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.pcs.addPropertyChangeListener(listener);
	}
	
	/**
   * @see   com.sap.aii.ib.gui.f4.table.ITableAccessor#removePropertyChangeListener(java.beans.PropertyChangeListener)
   */
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.pcs.removePropertyChangeListener(listener);
	}
	
  /* --------------------------------------------------------------------------------------- */
  /* --- renderer handling                                                                    */
  /* --------------------------------------------------------------------------------------- */

  /**
   * Register a renderer for a column id.
   * All attribute copies in the admissible or used attributes will be updated with a reference to the new renderer.
   * It is therefore not necessary the change the attributes themself.
   * For columns that are not in the current attribute list, a conversion in getData() is necessary. This
   * method always has to return the complete data set that can be handled by the seach help and accordingly has to be
   * accordingly when the used columns are changed.
   * Example for an actually unused attributed: The account id (attribute 199) will be used to display the corresponding
   * master data. In the method getData(), after the retrieval of all database records for the used attribute IDs,
   * an account master data access will be executed, correlating the administration data with the master data.
   *
   * @param   columnId the column id for which the renderer will be used
   * @param   renderer the renderer
   */
  public final void addAttributeRenderer(String columnId, AttributeRenderer renderer)
  {
    // store the entry in the hash table
    if (this.rendererMap == null)
    {
      this.rendererMap = new HashMap(4, 1);
    }
    
    // The renderer is stored even when no admissible attribute or used condition has this id;
    // setUsedAttributes can then build a column for the id from this entry.
    this.rendererMap.put(columnId, renderer);

    Object indexObject = this.admissibleAttributeMap.get(columnId);

    // Only an admissible attribute and its first used copy with this id get the renderer; a used
    // attribute built from rendererMap is not updated here.
    if (indexObject != null)
    {
      // retrieve the attribute from the admissible array
      int index = ((Integer)indexObject).intValue();
      IAttribute attribute = this.admissibleAttributes[index];

      // set the renderer into the admissible
      attribute.setRenderer(renderer);
      
      // loop over used attributes and set it there, too
      for (int i=0; i<this.usedAttributes.length; i++)
      {
        attribute = this.usedAttributes[i];
      
        if (attribute.getId().equals(columnId))
        {
          attribute.setRenderer(renderer);
          break;
        }
      }
    }

    // update filter conditions
    ISearchCondition filter = null;

    for (int i=0; i<this.usedConditions.length; i++)
    {
      filter = this.usedConditions[i];
      
      if (filter.getAttributeId().equals(columnId))
      {
        // store the renderer also in the proper filter criterion 
        filter.setAttributeRenderer(renderer);
        // Only the first used condition with this id gets the renderer.
        break;
      }
    }
  }

  /**
   * @see   com.sap.aii.ib.gui.f4.table.ITableAccessor#getAttributeRenderer(java.lang.String)
   */
  public final AttributeRenderer getAttributeRenderer(String columnId)
  {
    if (this.rendererMap != null)
    {
      // Returns null both when no renderer was ever registered and when the id has none.
      return (AttributeRenderer) this.rendererMap.get(columnId);
    }
    else
    {
      return null;
    }
  }

  /**
   * @param attributeId
   * @param fetchedValue
   * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#getRenderingValue(java.lang.String, java.lang.Object)
   */
  public abstract Object getRenderingValue(String attributeId, Object fetchedValue);
}
