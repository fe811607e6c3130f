package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.gui.f4.Attribute;
import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.ib.gui.f4.ClassificationAttributeRenderer;
import com.sap.aii.ib.gui.f4.ContentModelAttributeRenderer;
import com.sap.aii.ib.gui.f4.DocuLanguageRenderer;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.InterfaceCategoryRenderer;
import com.sap.aii.ib.gui.f4.InterfaceModeRenderer;
import com.sap.aii.ib.gui.f4.InterfacePatternRenderer;
import com.sap.aii.ib.gui.f4.MappingCategoryRenderer;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.QuerySettings;
import com.sap.aii.ib.gui.f4.SearchHelpUtilities;
import com.sap.aii.ib.gui.f4.UITextsCategoryAttributeRenderer;
import com.sap.aii.ib.gui.table.ReferenceHelper;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Generic implementation of <code>ITableAccessor</code> for xi items.
 */
public class XiItemTableAccessor extends AbstractTableAccessor
{

  protected XiTypeInformation typeInfo;
  protected XiTypeId typeId;
  /**
   * Holds the ids passed as defaultAttributes; they are only handed to setUsedAttributes on first
   * use, so a subclass may replace this array after construction and before the first
   * getUsedAttributes or getRenderingValue call.
   */
  protected String[] toBeUsedAttributes; //set to the used attributes lazily in the getUsedAttributes() method
  /**
   * Guards triggerSetUsedAttributs so setUsedAttributes runs at most once; later changes to
   * toBeUsedAttributes have no effect.
   */
  private boolean attributesAlreadySet = false;

  /**
   * Constructs an adapter for the <code>typeId</code> specified by <code>typeInfo</code>.
   * <br><br>
   * Admissible attributes, admissible query conditions and attributes to be used will be computed
   * based on the information specfied by parameter <code>typeInfo</code>.
   * <br><br>
   * @param typeInfo xiObject type information instance.
   */
  public XiItemTableAccessor(XiTypeInformation typeInfo)
  {
    // Conditions come from the type's query condition attributes, with a query context condition
    // in front of them.
    this(
      typeInfo, deriveAdmissibleConditions(typeInfo));
  }

  /**
   * Constructs an adapter for the <code>typeId</code> specified by <code>typeInfo</code>.
   * <br><br>
   * Admissible attributes and attributes to be used will be computed
   * based on the information specfied by parameter <code>typeInfo</code>.
   * <br><br>
   * Parameter <code>admissibleConditions</code> specify the <code>ISearchCondition</code> objects
   * to be used for querying data.
   * <br><br>
   * @param admissibleConditions <code>ISearchCondition</code> objects to be used for querying
   *  data or <code>null</code>
   * @param typeInfo xiObject type information instance.
   */
  public XiItemTableAccessor(XiTypeInformation typeInfo, ISearchCondition[] admissibleConditions)
  {
    // Admissible attributes come from the query result attribute set; default attributes come from
    // the key attributes plus optional CAPTION and TEXT.
    this(
      typeInfo, admissibleConditions, deriveAdmissibleAttributes(typeInfo),
      deriveDefaultAttributes(typeInfo));
  }

  /**
   * Constructs an adapter for the <code>typeId</code> specified by <code>typeInfo</code>.
   * <br><br>
   * Parameter <code>admissibleConditions</code> specify the <code>ISearchCondition</code> objects
   * to be used for querying data. Accordingly, <code>admissibleAttributes</code> specify the
   * attributes supported by the search help.
   * Furthermore, parameter <code>defaultAttributes</code> specify the attribute ids
   * of the attributes to be initially used.
   * <br><br>
   * @param admissibleConditions <code>ISearchCondition</code> objects to be used for querying
   *  data or <code>null</code>
   * @param admissibleAttributes <code>IAttribute</code> objects specifying the attributes
   *  supported or <code>null</code>
   * @param defaultAttributes Parameter <code>defaultAttributes</code> specify the attribute
   *  ids of the attributes to be initially used.
   * @param typeInfo xiObject type information instance.
   */
  public XiItemTableAccessor(
    XiTypeInformation typeInfo, ISearchCondition[] admissibleConditions,
    IAttribute[] admissibleAttributes, String[] defaultAttributes)
  {
    // The super constructor runs before typeInfo and typeId are set here, so nothing it calls may
    // depend on them; typeInfo must not be null or getTypeId throws.
    super(
      admissibleConditions, admissibleAttributes);
    this.typeInfo = typeInfo;
    this.typeId = typeInfo.getTypeId();
    this.toBeUsedAttributes = defaultAttributes;

    // Renderers are registered per attribute id and picked up by getRenderingValue; repository
    // types get namespace and CAPTION renderers, and CHANNEL is the only non-repository type that
    // gets one.
    if (ReferenceHelper.isRepository(typeInfo)) {
      addAttributeRenderer("QA_NSP_ADD_CLASSIC", new NamespaceClassicRenderer());
      addAttributeRenderer("CAPTION", new SwcvRenderer());
      if (XiTypeId.SERVICE_INTERFACE.equals(typeId) || XiTypeId.OPERATION.equals(typeId)
        || XiTypeId.INTERFACE.equals(typeId)) {
        addAttributeRenderer("CATEGORY", new InterfaceCategoryRenderer());
        // Only service interfaces render an interface pattern; operations and abstract interfaces
        // render the synchronous mode instead.
        if (XiTypeId.SERVICE_INTERFACE.equals(typeId))
          addAttributeRenderer("IFPATTERN", new InterfacePatternRenderer());
        else
          // set renderer for operation and abstract interface
          addAttributeRenderer("IS_SYNCHRONOUS", new InterfaceModeRenderer());
      } else if (XiTypeId.MAPPING.equals(typeId)) {
        addAttributeRenderer("CATEGORY", new MappingCategoryRenderer());
      } else if (XiTypeId.DATA_TYPE.equals(typeId)) {
        addAttributeRenderer("IS_COMPLEX", new ContentModelAttributeRenderer());
        addAttributeRenderer("CLASSIFICATION", new ClassificationAttributeRenderer());
      } else if (XiTypeId.UI_TEXTS.equals(typeId)) {
        addAttributeRenderer("CATEGORY", new UITextsCategoryAttributeRenderer());
        addAttributeRenderer("QA_DOCU_LANGUAGE", new DocuLanguageRenderer());
      } else if (XiTypeId.CHANNELTEMPLATE.equals(typeId)) {
        addAttributeRenderer("DIRECTION", new ChannelDirectionRenderer());
      } else if (
        XiTypeId.ARIS_MODEL.equals(typeId) || XiTypeId.ARIS_OBJDEF.equals(typeId)
          || XiTypeId.ARIS_COMDEF.equals(typeId) || XiTypeId.ARIS_CXNDEF.equals(typeId)
          || XiTypeId.ARIS_FSSHEET.equals(typeId) || XiTypeId.ARIS_FILTER.equals(typeId)
          || XiTypeId.ARIS_MACRO.equals(typeId) || XiTypeId.ARIS_REPORT.equals(typeId)
          || XiTypeId.ARIS_TEXTDEF.equals(typeId) || XiTypeId.ARIS_TEMPLATE.equals(typeId)
          || XiTypeId.ARIS_RULEKIND.equals(typeId)) {
        addAttributeRenderer("NAME", new ArisNameAttributeRenderer());
        addAttributeRenderer("NAMESPACE", new ArisNamespaceAttributeRenderer());
      }
    } else if (XiTypeId.CHANNEL.equals(typeId)) {
      addAttributeRenderer("DIRECTION", new ChannelDirectionRenderer());
    }

  }

  /**
   * Final so the lazy assignment of used attributes always runs before the base class returns
   * them.
   */
  public final IAttribute[] getUsedAttributes()
  {
    triggerSetUsedAttributs();
    return super.getUsedAttributes();
  }

  /**
   * Trigger the lazy way of setting of used attriutes.
   */
  private void triggerSetUsedAttributs()
  {
    if (attributesAlreadySet)
      return;
    setUsedAttributes(toBeUsedAttributes);
    attributesAlreadySet = true;
  }

  /**
   * Queries items of this accessor's type, asking only for the ids of the used attributes, for
   * example ids of key attributes plus TEXT.
   */
  public List<XiItem> getData()
    throws BaseException
  {
    QuerySettings querySettings = getQuerySettings();
    IAttribute[] attributes = getUsedAttributes();
    int length = attributes.length;
    String[] attributeIds = new String[length];
    for (int i = 0; i < length; i += 1) {
      attributeIds[i] = attributes[i].getId();
    }
    XiItem[] items =
      XiItemServiceProvider.getXiItemService()
        .queryXiItems(
          typeId, querySettings.getQueryContext(), querySettings.getQueryCondition(), attributeIds);
    // A null result from the service becomes an empty list; the list from Arrays.asList is fixed
    // size and backed by the returned array.
    if (items != null)
      return Arrays.asList(items);
    return Collections.EMPTY_LIST;
  }

  /**
   * Derives <code>QuerySettings</code> from the query conditions passed in
   * <code>setUsedConditions(ISearchCondition[] usedConditions)</code>.
   * <br><br>
   * @return <code>QuerySettings</code> derived from the query conditions passed in
   *  <code>setUsedConditions(ISearchCondition[] usedConditions)</code>
   */
  protected QuerySettings getQuerySettings()
  {
    return SearchHelpUtilities.deriveQuerySettings(getUsedConditions());
  }

  /**
   * Gets used attribute value based upon the attribute id.
   * <br><br>
   * Allows to specify attribute renderer <code>AttributeRenderer</code> instances by means
   * of method <code>addAttributeRenderer(String, AttributeRenderer)</code> to customize
   * the representation of attribute values in the search help, e.g. by adding icons.
   * <br><br>
   * Custom <code>AttributeRenderer</code> instances have to be registered for being
   * retrieved by this method. Otherwise standard values are determined based upon the
   * passed business object instance.
   * <br><br>
   * @param parentObject business object instance.
   * @param attributeId attribute id of the attribute to be retrieved.
   * @return the value to be displayed or <code>null</code>
   * @see ClassificationAttributeRenderer
   */
  public Object getRenderingValue(String attributeId, Object parentObject)
  {
    // Ensures used attributes are set even if rendering happens before getUsedAttributes was
    // called.
    triggerSetUsedAttributs();
    AttributeRenderer renderer = getAttributeRenderer(attributeId);
    if (renderer != null) {
      return renderer.getRenderingValue(renderer.getAttributeValue(parentObject));

    }
    // default handling
    XiItem item = (XiItem) parentObject;
    // Key elements are read from the item's link key by position; folders show their caption
    // instead because their key does not hold the value.
    if (typeInfo.isKeyElement(attributeId)) {
      if (item.getTypeId().equals(XiTypeId.FOLDER)) {
        return item.getPresentationSet().getCaption();
      }
      return item.getLink().getKey().getKeyElement(typeInfo.getKeyElementIndex(attributeId));
    }
    Map attributeMap = item.getAttributeMap();
    // If the item carries no attribute map, the item itself is returned as the display value.
    if (attributeMap != null)
      return attributeMap.get(attributeId);
    else
      return item;
  }

  private static final ISearchCondition[] deriveAdmissibleConditions(XiTypeInformation typeInfo)
  {
    SortedSet attributeInformationSet = typeInfo.getQueryConditionAttributeInformationSet();
    // One slot more than the attribute set, since index 0 holds the context condition; with 3
    // attributes the array has 4 entries, filled at indexes 1 to 3 by the pre-increment.
    QuerySearchCondition[] searchConditions = new QuerySearchCondition[1 + attributeInformationSet.size()];
    // first slot is reserved for the query context condition
    searchConditions[0] = QuerySearchCondition.createQueryContextCondition(null);
    Iterator iterator = attributeInformationSet.iterator();
    int i = 0;
    while (iterator.hasNext()) {
      XiAttributeInformation currentAttributeInformation = (XiAttributeInformation) iterator.next();
      QuerySearchCondition condition = new QuerySearchCondition(currentAttributeInformation.getAttributeId());
      condition.setAttributeCaption(currentAttributeInformation.getLabel().toString());
      searchConditions[++i] = condition;
    }
    return searchConditions;
  }

  private static final IAttribute[] deriveAdmissibleAttributes(XiTypeInformation typeInfo)
  {
    SortedSet attributeInformationSet = typeInfo.getQueryResultAttributeInformationSet();
    Attribute[] admissibleAttributes = new Attribute[attributeInformationSet.size()];
    Iterator iterator = attributeInformationSet.iterator();
    // Starts at -1 so the pre-increment in the loop writes the first attribute to index 0.
    int i = -1;
    while (iterator.hasNext()) {
      XiAttributeInformation currentAttributeInformation = (XiAttributeInformation) iterator.next();
      Attribute attribute = new Attribute(currentAttributeInformation.getAttributeId());
      attribute.setCaption(currentAttributeInformation.getLabel().toString());
      admissibleAttributes[++i] = attribute;
    }
    return admissibleAttributes;
  }

  /**
     * Gets default used attribute ids based upon the key element ids.
     * <br><br>
     *
     * @return default used attribute ids based upon the key element ids.
     */
  private static final String[] deriveDefaultAttributes(XiTypeInformation typeInfo)
  {
    SortedSet keyAttributeInformationSet = typeInfo.getKeyAttributeInformationSet();
    // Capacity leaves room for the at most two extra ids, CAPTION and TEXT, added below.
    List<String> attributeIds = new ArrayList<String>(keyAttributeInformationSet.size() + 2);
    Iterator iterator = keyAttributeInformationSet.iterator();
    while (iterator.hasNext()) {
      XiAttributeInformation currentAttributeInformation = (XiAttributeInformation) iterator.next();
      attributeIds.add(currentAttributeInformation.getAttributeId());
    }
    if (ReferenceHelper.isRepository(typeInfo)) {
      // CAPTION is a default column for repository types only when running in the DIRECTORY
      // application.
      if (ApplicationComponent.getApplicationId().equals("DIRECTORY")) {
        attributeIds.add("CAPTION");
      }
    }
    // add text as default attribute for local objects, if typeInfo contains text as attribute
    if (typeInfo.existsAttributeInformation("TEXT")) {
      String categoryId = typeInfo.getCategoryId();
      if ("NORMALXIOBJECT".equals(categoryId) || "INNERXIOBJECT".equals(categoryId)) {
        attributeIds.add("TEXT");
      }
    }
    // Order is key attributes first, then CAPTION, then TEXT.
    return attributeIds.toArray(new String[attributeIds.size()]);
  }

}
