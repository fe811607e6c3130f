/*
 * Builds two-column tooltips for one referenced object: a title row with the type's icon and
 * caption, then label and value rows read from the key of a link. Each field is chosen either by
 * key attribute name (String) or by key position (Integer), and both the index lookup and the
 * labels go through the type information of the link given to the constructor. That type
 * information is fetched once per type id from a shared type service and cached in this instance;
 * failed lookups are cached too, so they are not retried. The no-argument methods reuse the link
 * and fields stored at construction, while processField is the per-field step for subclasses that
 * lay out their own rows.
 */
package com.sap.aii.ib.gui.xiitem.services;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.toolkit.ITooltipBuilder;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;

import java.util.HashMap;
import java.util.Map;

public class BaseTooltipProvider implements ITooltipBuilder{

   //Reference attributes
   private XiTypeId typeId = null;
   /**
    * Link whose key supplies the values shown; its type id is also stored in typeId.
    */
   private Link reference = null;
   /**
    * Field selectors, each a String key attribute name or an Integer key position; entries of any
    * other type add no new row.
    */
   private Object[] fields = null;
   private PresentationSet typePSet = null;
   
   //TypeInformation access caching
   private Map typeInfoTable = new HashMap();
   private static TypeService tservice = TypeServiceProvider.getTypeService();
   /**
    * Sentinel cached for a type id whose lookup threw or returned null, so a missing map entry
    * means "not tried yet" and the marker means "tried, nothing available".
    */
   private static Object ACCESS_FAILED_MARK = new Object(); 
    
   public BaseTooltipProvider (Link link, Object[] fields, PresentationSet typePSet) {
         typeId = link.getTypeId();
         this.fields = fields;
         this.typePSet = typePSet;
         reference = link;
    }
   public String  getTooltipText() {
      return buildToolTip(reference, fields);
   }
   public String buildToolTip( Link link, Object[] fields) {
      return getToolTip(link,fields).toString();
   }
   public ToolTip getToolTip() {
      return getToolTip(reference, fields);
   }
   /**
    * Labels and key indices come from the type information of the constructor's link, even when a
    * different link is passed in.
    */
   public ToolTip getToolTip( Link link, Object[] fields) {
      String label = null;
      String element = null;
      XiTypeInformation typeInfo = getTypeInfo(typeId);
      // Two columns, so each label and value pair added below fills one row.
      ToolTip tt = new ToolTip(2);
      tt.setHasTitle(true);
      tt.add (typePSet.getIcon(),8,2);
      tt.add (typePSet.getCaption(),1);
      for (int i = 0; i < fields.length; i++) {
         if (fields[i] instanceof String) {
            element =
               link.getKey().getKeyElement(
                  typeInfo.getKeyElementIndex((String) fields[i]));
            label =
               typeInfo.getKeyElementLabel((String) fields[i]).toString() + ":";
         } else if (fields[i] instanceof Integer) {
            element =
               link.getKey().getKeyElement(((Integer) fields[i]).intValue());
            label
               = typeInfo.getKeyElementLabel(((Integer) fields[i]).intValue()).toString()
                  + ":";
         }
         // A null key element value drops both the label and the value, so a row appears only for
         // keys that have a value.
         if (element != null) {
            tt.add(label);
            tt.add(element);
         }
      }
      return tt;
   }
   /**
    * Unlike getToolTip, a null or empty value still adds the label with an empty cell, so rows
    * stay aligned. When isIdoc is true, the value is instead split by StringUtil and each returned
    * part is added as its own cell after the label.
    */
   protected void processField(ToolTip tt, Link link, Object field, boolean isIdoc) { 
      String label = getTooltipFieldLabel(field);
      String element = getTooltipFieldValue(link, field);
      if (isIdoc!=true) {
         if (element ==null || element.equals("")) {
            tt.add(label);
            tt.add("");
         } else {
            tt.add(label);
            tt.add(element);
         }
      } else {
         String[] LSplittedIdocName = StringUtil.splitStringAtDotintoArraySeparatedBySpace(element);
         tt.add(label);
         for (int i=0;i<LSplittedIdocName.length;i++)
            tt.add(LSplittedIdocName[i]);
      }
   } 
   /**
    * Resolves the value the same way as getToolTip: a String is turned into a key index through
    * type information, an Integer is used directly as the index.
    */
   private String getTooltipFieldValue(Link link, Object field) {
      String element = null;      
      XiTypeInformation typeInfo = getTypeInfo(typeId);
      if (field instanceof String)
         element = link.getKey().getKeyElement(typeInfo.getKeyElementIndex((String) field));
      else if (field instanceof Integer)
         element = link.getKey().getKeyElement(((Integer) field).intValue());
      return element;
   }
   /**
    * Labels come from the tooltip resource bundle keyed by attribute id, not from type
    * information; an Integer field is first mapped to its attribute id through getKeyAttributeIds.
    */
   private String getTooltipFieldLabel(Object field) {
      String label = null;
      String fieldName = null;      
      XiTypeInformation typeInfo = getTypeInfo(typeId);
      if (field instanceof Integer)
         fieldName = typeInfo.getKeyAttributeIds()[((Integer) field).intValue()];
      else 
         fieldName = field.toString();
      // Binding types reuse one action attribute id for both directions, so it is renamed to a
      // direction-specific resource key: ACTIONNAME becomes FROMACTION for inbound and P2P
      // bindings and TOACTION for outbound bindings, and ACTIONNS likewise.
      if (typeId.equals(com.sap.aii.ib.bom.gen.XiTypeId.INBOUND_BINDING) ||
          typeId.equals(com.sap.aii.ib.bom.gen.XiTypeId.P2P_BINDING)) {
         if (fieldName.equals("ACTIONNAME"))
            fieldName = "FROMACTION";
         else if (fieldName.equals("ACTIONNS"))
            fieldName = "FROMACTIONNS";
      } else if (typeId.equals(com.sap.aii.ib.bom.gen.XiTypeId.OUTBOUND_BINDING)) {
         if (fieldName.equals("ACTIONNAME"))
             fieldName = "TOACTION";
          else if (fieldName.equals("ACTIONNS"))
             fieldName = "TOACTIONNS";
      }
      label = (String) 
         XiItemTooltipResource.getTooltipResource().get(fieldName) + ":";
      return label;
   }       
   
   /**
    * Returns cached type information, asks the type service on the first request for a type id,
    * and returns null whenever the lookup failed.
    */
   protected XiTypeInformation getTypeInfo(XiTypeId typeId) {
      Object info = typeInfoTable.get(typeId);
      // A cached failure returns null at once, without calling the service again.
      if (info==ACCESS_FAILED_MARK) return null;
      
      if (info == null) {
         try {
            info = tservice.getTypeInformation(typeId);
            if (info == null) {
               typeInfoTable.put(typeId, ACCESS_FAILED_MARK);
            } else {
               typeInfoTable.put(typeId, info);
            }
         } catch (Exception ex) {
             // The exception is handed to ExceptionUtil and not rethrown; callers only see a null
             // result.
             ExceptionUtil.handleIgnoredException(ex);
             typeInfoTable.put(typeId, ACCESS_FAILED_MARK);
         } 
      }

      return (XiTypeInformation) info;
   }
   protected Link getReference() {
      return reference;
   }
   protected PresentationSet getTypePresentationSet() {
      return typePSet;
   }
   protected XiTypeId getXiTypeId() {
      return typeId;
   }
   
}// end of class
