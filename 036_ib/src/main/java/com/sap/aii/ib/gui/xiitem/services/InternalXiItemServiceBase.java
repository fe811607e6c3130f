/*
 * Binds one service to a single type id and prepares that type's type item when the service is
 * constructed. The type item is taken from the global item service for typeTypeId if one is given,
 * and is otherwise built locally from the type's label. Every later item shares that type
 * presentation set and icon. addUnderlayingDecoration is a helper subclasses can call while
 * filling in a presentation set.
 */
package com.sap.aii.ib.gui.xiitem.services;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiQueryReferenceImpl;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.nav.INavigationCursor;
import com.sap.aii.ib.gui.aris.ArisTooltipProvider;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

/** Implements generation of PSet icon for the QueryContext.
 *  For the queries which are marked for execution in an
 *  'underlying' workspace, the top level returned object
 *  gets a decorated icon, if that object is defined in the 'underlying' workspace.
 *  
 *  This is the base of other XiItem internal services.
 */
public abstract class InternalXiItemServiceBase extends InternalXiItemService {
   
   protected XiTypeId typeId= null;
   /**
    * Type whose empty item stands for this type; null means the type item is built locally.
    */
   protected XiTypeId typeTypeId= null;
   protected XiItem typeXiItem= null;
   protected PresentationSet typePSet= null;
   /**
    * Icon for created items: the constructor argument if given, otherwise the type presentation
    * set's icon or XiIcons.SAP.
    */
   protected SAPIcon icon= null;

   protected InternalXiItemServiceBase(XiTypeId typeId, XiTypeId typeTypeId) {
      this(typeId, typeTypeId, null);
   }

   /**
    * With typeTypeId this requires the global item service to be able to create an empty item for
    * that type already. Without it, the label is the type information label, or "?" when the
    * lookup fails.
    */
   protected InternalXiItemServiceBase(XiTypeId typeId, XiTypeId typeTypeId, SAPIcon icon) { 
      this.typeId= typeId;
      this.typeTypeId= typeTypeId;
      this.icon= icon;
      if (typeTypeId!=null) {
         typeXiItem= XiItemServiceProvider.getXiItemService().createEmptyXiItem(typeTypeId);
         typePSet= typeXiItem.getPresentationSet();
         if (this.icon==null) this.icon= typePSet.getIcon(); //may still be null
      } else {
         XiTypeInformation typeInfo=getTypeInfo(typeId); //if any!
         BabelMessage myTypeLabel;
         if (typeInfo!=null) myTypeLabel= typeInfo.getLabel();
         else myTypeLabel= BabelMessage.createFromString("?");
         if (this.icon==null) this.icon= XiIcons.SAP;
         typePSet= new PresentationSet(this.icon,myTypeLabel,myTypeLabel,myTypeLabel);
         // The local type item has no link or type id and uses its own presentation set as its
         // type presentation set.
         typeXiItem= new XiItem(typePSet, null, null, typePSet, null);
      }//of if
   }   
   
   /**
    * Overrides the base version so new items use the icon chosen in the constructor instead of
    * getDefaultIcon.
    */
   public XiItem createEmptyXiItem(XiTypeId typeId) {
      return new XiItem(new PresentationSet(icon,"",""),
              createEmptyLink(typeId),typeId,typePSet,null);
   }   
   
   public XiTypeId[] getSupportedTypes() {
      return new XiTypeId[] {typeId}; 
   }

   /**
    * Ignores the argument and returns the same type item for any type id.
    */
   public XiItem getTypeXiItem(XiTypeId typeId) { 
      return typeXiItem; 
   }
   
   /**
    * Applies only when attrMap holds a NAVIGATION_SCOPE that is both top and underlying, and the
    * link is a query reference found in the underlying workspace. It then adds an "original
    * workspace" row when rowList is non-null and decorates the icon and, if one is set, the
    * expanded icon. Building that row's text from the resource key may throw
    * MissingResourceException.
    */
   protected void addUnderlayingDecoration(Link link, PresentationSet pset, Map attrMap, 
                                           List<ArisTooltipProvider.ValueRow> rowList) throws MissingResourceException {
      INavigationCursor.NavigationScope scope= attrMap==null?null:
               (INavigationCursor.NavigationScope)attrMap.get("NAVIGATION_SCOPE");
      if (scope!=null) {
         if (link instanceof XiQueryReferenceImpl && 
               scope.isTop() && scope.isUnderlying()) {
            XiQueryReferenceImpl refObject = (XiQueryReferenceImpl) link;
            if (refObject.isInUnderlying()) {               
               if (rowList!=null)
                  rowList.add(
                     new ArisTooltipProvider.ValueRow(
                           BabelMessage.createString("com.sap.aii.ib.gui.xiitem.rb_all.ORIGINAL_WORKSPACE",
                                 new Object[0]),
                           refObject.getUnderlyingContext().toString()));
               SAPIcon iconExpanded= pset.getExpandedIcon();
               pset.setIcon(
                  IconFactory.getInstance().getDecoratedIcon(
                     pset.getIcon(), "DECORATOR_UNDERLAYING"));
               if (iconExpanded!=null) pset.setExpandedIcon(
                  IconFactory.getInstance().getDecoratedIcon(
                     iconExpanded, "DECORATOR_UNDERLAYING"));
            }//of if
         }//of if
      }//of if
   } //of addUnderlayingDecoration()

}//class
