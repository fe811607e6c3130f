/*
 * Provides static helpers for a search GUI: looking up attribute metadata for object types,
 * building modification-date interval conditions, and sizing labels. Attribute lookups go through
 * the type service and fall back to the root type for inner objects, or to the classification type
 * for classifiable objects. A static initializer measures label widths and creates four
 * pseudo-attributes that getAttributeInformation returns by ID before it asks the type service.
 * All date helpers share one static Calendar, which initCalendar resets to midnight before each
 * use.
 */
package com.sap.aii.ib.gui.search.misc;

import com.sap.aii.ib.bom.gen.ClassifiableTypeFactory;
import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.query.IntervalCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.gui.search.RB_search;
import com.sap.aii.ib.gui.search.register.AdvancedDateTimeInformation;
import com.sap.aii.ib.gui.search.register.DescriptionInformation;
import com.sap.aii.ib.gui.search.register.ObjectIdInformation;
import com.sap.aii.ib.gui.search.register.SearchHelpInformationProvider;
import com.sap.aii.ib.gui.search.register.UserInformation;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.FontMetrics;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class SearchUtil
{

  public final static SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM.yyyy");
  /**
   * Pixel width of the search object label plus 5 and then 20 more, computed once in the static
   * initializer from the default label font.
   */
  public static int COLUMN_SIZE;
  /**
   * Pixel width of the communication component label, measured with the same font metrics as
   * COLUMN_SIZE.
   */
  public static int CHANNEL_LABEL_SIZE;
  private static final Logger logger = Logger.getLogger(com.sap.aii.ib.gui.search.misc.SearchUtil.class.getName());
  /**
   * Shared by every date helper; each one resets it through initCalendar before adding to it, so a
   * result does not depend on earlier calls.
   */
  private static Calendar calendar = Calendar.getInstance();
  private static final AttributeKey attributeKey = new AttributeKey();
  /**
   * The four fields below are attached to a virtual all-objects type and returned directly by
   * getAttributeInformation for their fixed IDs.
   */
  private static XiAttributeInformation oidAttributeInfo; 
  private static XiAttributeInformation rootTypeAttributeInfo; 
  private static XiAttributeInformation rootNameAttributeInfo; 
  private static XiAttributeInformation rootNSAttributeInfo; 
 
  static
  {
    ApplicationComponent.getApplicationId().equals("REPOSITORY");
    String objectType = BabelMessage.createString("com.sap.aii.ib.gui.search.rb_search.SEARCH_OBJECT_LABEL",
                                                  new Object[0]);
    JLabel label = Guitilities.createLabel();
    FontMetrics fm = label.getFontMetrics(label.getFont());
    // The label is created only to get font metrics; nothing here displays it.
    COLUMN_SIZE = SwingUtilities.computeStringWidth(fm, objectType) + 5;
    COLUMN_SIZE += 20;
    String channelLabel = BabelMessage.createString("com.sap.aii.ibdir.bom.gen.rb_ibdirKeyLabels.COMMUNICATION_COMPONENT",
                                                    new Object[0]);
    CHANNEL_LABEL_SIZE = SwingUtilities.computeStringWidth(fm, channelLabel);
    XiTypeInformation info = new XiTypeInformation(SearchHelpInformationProvider.ALL_OBJECTS,
                                                    "VIRTUALGUIOBJECT",
                                                    ApplicationComponent.getApplicationId(),
                                                    false,
                                                    RB_search.TYPE_LABEL_ALL_OBJECTS);
    oidAttributeInfo = info.addAttributeInformation("QA_KEY_RESTRICTION",
                                                    3,
                                                    false,
                                                    RB_search.OBJECT_ID);
    rootTypeAttributeInfo = info.addAttributeInformation("RA_ROOT_TYPE",
                                                    0,
                                                    false,
                                                    RB_search.SEARCH_OBJECT_LABEL);
    rootNameAttributeInfo = info.addAttributeInformation("RA_ROOT_NAME",
                                                    0,
                                                    false,
                                                    RB_search.NAME);
    rootNSAttributeInfo = info.addAttributeInformation("RA_ROOT_NAMESPACE",
                                                    0,
                                                    false,
                                                    RB_search.NAMESPACE);
  }

  /**
   * Scans linearly and compares by attribute ID rather than object equality, stopping at the first
   * match; an empty set gives false.
   */
  public static boolean contains(Set attributeInformationSet, XiAttributeInformation attributeInfo)
  {
    boolean found = false;
    Iterator i = attributeInformationSet.iterator();
    XiAttributeInformation currentAttributeInfo;
    while ((i.hasNext()) && (!found))
    {
      currentAttributeInfo = (XiAttributeInformation) i.next();
      found = equalAttributeIds(currentAttributeInfo, attributeInfo);
    }
    return found;
  }

  /**
   * Checks the type itself first. If the attribute is missing and the type is an inner object,
   * only the root type is consulted. Otherwise, if the type is classifiable, only the
   * classification type is consulted. An inner object never falls through to the classification
   * check.
   */
  public static boolean existsAttributeInformation(XiTypeId objectType, String attributeId)
  {
    TypeService typeService = TypeServiceProvider.getTypeService();
    XiTypeInformation typeInfo = typeService.getTypeInformation(objectType);
    boolean exists = typeInfo.existsAttributeInformation(attributeId);
    if ((!exists) && (typeInfo.isInnerObject()))
    {
      XiTypeId rootType = typeInfo.getRootTypeId();
      XiTypeInformation rootTypeInfo = typeService.getTypeInformation(rootType);
      return rootTypeInfo.existsAttributeInformation(attributeId);
    }
    if ((!exists) && (isClassifiableObject(objectType)))
    {
      return typeService.getTypeInformation(XiTypeId.CLASSIFICATION).existsAttributeInformation(attributeId);
    }
    return exists;
  }

  /**
   * The four pseudo-attribute IDs are matched before any type-service lookup, so they resolve for
   * every objectType. For other IDs, an inner object that lacks the attribute is answered from its
   * root type or gets null. A classifiable type is answered by recursing with the classification
   * type. Any other type is answered from itself or gets null.
   */
  public static XiAttributeInformation getAttributeInformation(XiTypeId objectType, String attributeId)
  {
    if (attributeId.equals("QA_KEY_RESTRICTION"))
    {
      return oidAttributeInfo;
    }
    else if (attributeId.equals("RA_ROOT_TYPE"))
    {
      return rootTypeAttributeInfo;
    }
    else if (attributeId.equals("RA_ROOT_NAME"))
    {
      return rootNameAttributeInfo;
    }
    else if (attributeId.equals("RA_ROOT_NAMESPACE"))
    {
      return rootNSAttributeInfo;
    }
    else
    {
      TypeService typeService = TypeServiceProvider.getTypeService();
      XiTypeInformation typeInfo = typeService.getTypeInformation(objectType);
      
      // search additional classification attrib info additionally
      XiTypeInformation classificationInf = null;
      SortedSet objectAttributes = null;
      SortedSet classificationAttributes = null;
      
      // if type could be classified, merge its attributes with classification
      if(isClassifiableObject(typeInfo.getTypeId()))
      {
        classificationInf = typeService.getTypeInformation(XiTypeId.CLASSIFICATION);           
        
        objectAttributes = typeInfo.getQueryConditionAttributeInformationSet();
        classificationAttributes = classificationInf.getQueryConditionAttributeInformationSet();        
        objectAttributes = (SortedSet) mergeAttributeSets(objectAttributes, classificationAttributes);
      }
      
      if ((!typeInfo.existsAttributeInformation(attributeId)) && (typeInfo.isInnerObject()))
      {
        XiTypeId rootType = typeInfo.getRootTypeId();
        XiTypeInformation rootTypeInfo = typeService.getTypeInformation(rootType);
        if (rootTypeInfo.existsAttributeInformation(attributeId)) 
        {
          return rootTypeInfo.getAttributeInformation(attributeId);
        }
        
        return null;
      }
      
      // A classifiable type is resolved against the classification type even when the attribute
      // exists on the type itself.
      if ((isClassifiableObject(objectType)))
      {
        return getAttributeInformation(XiTypeId.CLASSIFICATION, attributeId);
      }
      else
      {
        if (typeInfo.existsAttributeInformation(attributeId))
        {
          return typeInfo.getAttributeInformation(attributeId);
        }
        return null;
      }
    }
  }

  /**
   * Resetting to midnight does not change the year, so this gives the current calendar year.
   */
  public static int getCurrentYear()
  {
    initCalendar();
    return calendar.get(Calendar.YEAR);
  }

  /**
   * Maps the four fixed keys to intervals, and any other key gives null. A null argument fails in
   * the equals call.
   */
  public static IntervalCondition getDateIntervalCondition(String dateIntervalValue)
  {
    if(dateIntervalValue.equals("TODAY"))
    {
      return getIntervalConditionForToday();
    }
    else if(dateIntervalValue.equals("LASTWEEK"))
    {
      return getIntervalConditionForLastWeeks(1);
    }
    else if(dateIntervalValue.equals("LAST2WEEKS"))
    {
      return getIntervalConditionForLastWeeks(2);
    }
    else if(dateIntervalValue.equals("LAST3WEEKS"))
    {
      return getIntervalConditionForLastWeeks(3);
    }
    else
    {
      return null;
    }        
  }

  /**
   * Returns midnight of the day after date: the calendar is truncated to 00:00:00 and then
   * advanced 24 hours.
   */
  public static Timestamp getEndOfDay(Date date)
  {
    initCalendar(date);
    calendar.add(Calendar.HOUR,24);
    return new Timestamp(calendar.getTime().getTime());
  }
  
  /**
   * Builds a MODIFYDATE BETWEEN condition from midnight of date to 24 hours later. If the operator
   * is rejected, it logs a warning and returns null.
   */
  public static IntervalCondition getIntervalConditionForDay(Date date)
  {
    initCalendar(date);
    Timestamp date1 = new Timestamp(calendar.getTime().getTime());
    calendar.add(Calendar.HOUR,24);
    Timestamp date2 = new Timestamp(calendar.getTime().getTime());
    try
    {
      return new IntervalCondition("MODIFYDATE", "BETWEEN", date1, date2);
    }
    catch (WrongOperatorException e)
    {
      logger.warning("Could not create query condition (date/time condition for day)", e);
    }
    return null;
  }
  
  /**
   * The interval runs from midnight numOfWeeks*7 days ago up to the current instant. For
   * numOfWeeks 2 the amount is -14, so on a Friday it starts at 00:00 on the Friday two weeks
   * earlier and ends now.
   */
  public static IntervalCondition getIntervalConditionForLastWeeks(int numOfWeeks)
  {
    initCalendar();
    Timestamp date1 = new Timestamp(System.currentTimeMillis());
    int amount = numOfWeeks * -7;
    calendar.add(Calendar.DATE, amount);
    Timestamp date2 = new Timestamp(calendar.getTime().getTime());
    try
    {
      // The earlier timestamp goes first because the calendar has been moved back while date1
      // still holds now.
      return new IntervalCondition("MODIFYDATE", "BETWEEN", date2, date1);
    }
    catch (WrongOperatorException e)
    {
      logger.warning("Could not create query condition (date/time condition for last weeks)", e);
    }
    return null;
  }

  /**
   * Covers midnight of today up to the current instant. Like the other builders, it returns null
   * after logging if the condition cannot be created.
   */
  public static IntervalCondition getIntervalConditionForToday()
  {
    initCalendar();
    Timestamp date1 = new Timestamp(calendar.getTime().getTime());
    Timestamp date2 = new Timestamp(System.currentTimeMillis());
    try
    {
      return new IntervalCondition("MODIFYDATE", "BETWEEN", date1, date2);
    }
    catch (WrongOperatorException e)
    {
      logger.warning("Could not create query condition (date/time condition for today)", e);
    }
    return null;
  }

  /**
   * Inner objects get their own GUI condition attributes with the root type's attributes added
   * where the ID is new. Classifiable objects instead get the classification type's set in full,
   * through recursion.
   */
  public static SortedSet getQueryConditionAttributeInformationSet(XiTypeId objectType)
  {
    TypeService typeService = TypeServiceProvider.getTypeService();
    XiTypeInformation typeInfo = typeService.getTypeInformation(objectType);
    SortedSet attributeSet = typeInfo.getGuiQueryConditionAttributeInformationSet();
    if(typeInfo.isInnerObject())
    {
      XiTypeInformation rootTypeInfo = typeService.getTypeInformation(typeInfo.getRootTypeId());
      SortedSet rootAttributeSet = rootTypeInfo.getGuiQueryConditionAttributeInformationSet();
      attributeSet = (SortedSet)mergeAttributeSets(attributeSet, rootAttributeSet);
    }
    else if(isClassifiableObject(objectType))
    {
      attributeSet = getQueryConditionAttributeInformationSet(XiTypeId.CLASSIFICATION);
    }    
    return attributeSet;
  }
  
  
  /**
   * Unlike the condition variant, a classifiable type keeps its own result attributes and has the
   * classification ones merged in. The merge adds into the set obtained from the type info, and
   * that set is returned.
   */
  public static SortedSet getQueryResultAttributeInformationSet(XiTypeId objectType)
  {
    TypeService typeService = TypeServiceProvider.getTypeService();    
    XiTypeInformation typeInfo = typeService.getTypeInformation(objectType);
    SortedSet attributeSet = typeInfo.getGuiQueryResultAttributeInformationSet();
    
    if(typeInfo.isInnerObject())
    {
      XiTypeId rootType = typeInfo.getRootTypeId();
      XiTypeInformation rootTypeInfo = typeService.getTypeInformation(rootType);
      SortedSet rootAttributeSet = rootTypeInfo.getGuiQueryResultAttributeInformationSet();
      mergeAttributeSets(attributeSet, rootAttributeSet);
    }
    else if(isClassifiableObject(objectType))
    {
      SortedSet classificationSet = typeService.getTypeInformation(XiTypeId.CLASSIFICATION).getGuiQueryResultAttributeInformationSet();
      mergeAttributeSets(attributeSet, classificationSet);
    }
    return attributeSet;
  }

  public static Timestamp getStartOfDay(Date date)
  {
    initCalendar(date);
    return new Timestamp(calendar.getTime().getTime());
  }

  /**
   * Always false outside the repository application, so every classification fallback in this
   * class is active only there.
   */
  public static boolean isClassifiableObject(XiTypeId type)
  {
    if (ApplicationComponent.getApplicationId().equals("REPOSITORY"))
    {
      return ClassifiableTypeFactory.getInstance().isClassifiableObject(type);
    }
    else
    {
      return false;
    }
  }

  /**
   * True only when the type is classifiable, the attribute is among the classification type's IDs,
   * and the type's own IDs do not contain it. For example, if classification has ID X and the type
   * does not, the result is true. If both have X, the result is false. A non-classifiable type
   * gives false.
   */
  public static boolean isClassificationAttribute(XiTypeId type, String attribute)
  {
    TypeService typeService = TypeServiceProvider.getTypeService();
    boolean found = true;
    if(isClassifiableObject(type))
    {
      XiTypeInformation parentInfo = typeService.getTypeInformation(type);
      XiTypeInformation typeInfo = typeService.getTypeInformation(XiTypeId.CLASSIFICATION);
      for(int i=0; i < typeInfo.getAttributeIds().length; i++)
      {
        if(attribute.equals(typeInfo.getAttributeIds()[i]))
        {
          for(int j=0; j < parentInfo.getAttributeIds().length; j++)
          {
            if(parentInfo.getAttributeIds()[j].equals(attribute))
            {
              found = false;
              break;
            }
          }
          return found;
        }
      }
    }
    return false;
  }

  /**
   * Goes through getAttributeInformation, so pseudo-attributes and root or classification
   * fallbacks count. If no information is found, the result is false.
   */
  public static boolean isKeyElement(XiTypeId objectType, String attributeId)
  {
    XiAttributeInformation attributeInfo = getAttributeInformation(objectType,attributeId);
    if (attributeInfo != null)
    {
      return attributeInfo.isPartOfKey();
    }
    return false;
  }

  /**
   * Looks only at the type's own attribute information. A BaseRuntimeException from the lookup is
   * treated as "neither" and gives false.
   */
  public static boolean isKeyOrAdminAttribute(XiTypeId objectType, String attributeId)
  {
    try
    {
      XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(objectType);
      XiAttributeInformation attributeInfo = typeInfo.getAttributeInformation(attributeId);
      return (attributeInfo.isPartOfKey() || attributeInfo.isAdminData());
    }
    catch (BaseRuntimeException e)
    {
      return false;
    }
  }

  /**
   * Unlike isKeyOrAdminAttribute, this catches nothing, so a failing type or attribute lookup
   * propagates to the caller.
   */
  public static boolean isStringAttribute(XiTypeId objectType, String attributeId)
  {
    XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(objectType);
    XiAttributeInformation attributeInfo = typeInfo.getAttributeInformation(attributeId);
    return (attributeInfo.getAttributeTypeId() == 0);
  }

  /**
   * Adds into the first set in place and returns that same set. Entries from the second set are
   * skipped when an entry with the same attribute ID is already present, so the first set's
   * entries win. Each candidate is checked with a linear scan.
   */
  public static Set mergeAttributeSets(
                  Set attributeSet,
                  Set rootTypeAttributeSet)
  {
    Iterator i = rootTypeAttributeSet.iterator();
    while (i.hasNext())
    {
      XiAttributeInformation info = (XiAttributeInformation) i.next();
      if (!contains(attributeSet, info))
      {
        attributeSet.add(info);
      }
    }
    return attributeSet;
  }

  /**
   * Registers the description, advanced date/time and object ID helpers, plus one user helper each
   * for MODIFYUSER and OWNER.
   */
  public static void registerSearchHelpInformation()
  {
    SearchHelpInformationProvider.registerAttributeInformation(new DescriptionInformation());
    SearchHelpInformationProvider.registerAttributeInformation(new AdvancedDateTimeInformation());
    SearchHelpInformationProvider.registerAttributeInformation(new UserInformation("MODIFYUSER"));
    SearchHelpInformationProvider.registerAttributeInformation(new UserInformation("OWNER"));
    SearchHelpInformationProvider.registerAttributeInformation(new ObjectIdInformation());
  }
  
  /**
   * Throws if either argument's attribute ID is null in the first position, since equals is called
   * on it.
   */
  private static boolean equalAttributeIds(XiAttributeInformation info1, XiAttributeInformation info2)
  {
    String attributeId1 = info1.getAttributeId();
    String attributeId2 = info2.getAttributeId();
    
    return attributeId1.equals(attributeId2);
  }

  private static void initCalendar()
  {
    initCalendar(new Date());
  }

  /**
   * Truncates to 00:00:00 of the given date in the default time zone. MILLISECOND is not set, so
   * it keeps the value from date.
   */
  private static void initCalendar(Date date)
  {
    calendar.setTime(date);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
  }

}
