/*
 * Binds one table cell to a container element's type, either directly or by passing every call to
 * a type agent, another column model taken from the panel's category data for the element's type
 * descriptor. setRow must come first, because it fetches the category map that setType looks up.
 * setElement then stores the element and its type and, in this exact class, picks the agent. While
 * an agent is set, editing, rendering, value and read-only calls all go to it. Without an agent
 * the column shows the type as text with a tool tip, writes values through the panel's veto and
 * notification, and offers component as its editor.
 */
package com.sap.aii.ib.gui.container.columnmodels;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.gui.container.ContainerPanel;
import com.sap.aii.ib.gui.container.ContainerRowModel;
import com.sap.aii.ib.gui.container.ContainerUIColumnModel;
import com.sap.aii.ib.gui.container.ContainerUIglobals;
import com.sap.aii.utilxi.log.api.Logger;

import java.awt.Component;
import java.util.Map;

import javax.swing.JLabel;

/**
 * Table column for an element's type. The editing is done by the type agent of the element's
 * category (a subclass of this class, registered with the panel's categories); the type agents
 * use the row, element and type kept here.
 */
public class ContainerTypeColumn implements ContainerUIColumnModel
{
   private static final Logger log = Logger.getLogger(ContainerTypeColumn.class.getName());

   /**
    * Protected so that the agents, as subclasses, share the element, row, type and editor
    * component kept here.
    */
   protected ContainerElement  ele = null;
   protected ContainerRowModel model = null;
   protected Object            type = null;
   protected Component         component = null;
   protected Map               categoryColl = null;

   /** the type agent of the element's category; null in the agents themselves */
   private ContainerUIColumnModel agent = null;

   public void setRow(ContainerRowModel row)
   {
      model = row;
      // Keeps the row's category map; setType returns early while it is null.
      categoryColl = row.getCategories();
   }

   public void setElement(ContainerElement element)
   {
      ele = element;
      type = element == null ? null : element.getType();
      // Only the exact class picks an agent; in a subclass this setElement does not call setType,
      // so an agent does not go on to pick agents of its own.
      if (getClass() == ContainerTypeColumn.class)
      {
         setType();
      }
   }

   /**
    * Takes the type agent of the element's category (set by the category column).
    */
   public void setType()
   {
      // Cleared first, so the agent of a previous element is not kept when any lookup below fails.
      agent = null;
      if (ele == null || categoryColl == null || ele.getTypeDescriptor() == null)
      {
         return;
      }
      // The map is keyed by type descriptor; with no entry there is no agent, and the column edits
      // the type itself.
      ContainerPanel.CategoryData data = (ContainerPanel.CategoryData) categoryColl.get(ele.getTypeDescriptor());
      if (data == null)
      {
         return;
      }
      try
      {
         agent = data.getAgentInstance();
         // The agent gets the same row and element before it is used; if getting or setting it up
         // throws, it is dropped and the column falls back to its own editing.
         agent.setRow(model);
         agent.setElement(ele);
      }
      catch (Exception e)
      {
         log.warning("No type agent for category " + data.getCategory(), e);
         agent = null;
      }
   }

   public void setValue(Object value, ContainerElement element)
   {
      if (agent != null)
      {
         agent.setValue(value, element);
         return;
      }
      // Without an agent the type is written only if the row is set, the value is not null and the
      // panel does not veto; otherwise the element and type stay unchanged and nothing is
      // reported.
      if (model != null && element != null && value != null
            && !model.getContainerPanel().vetoAttributeChange("OTYPE", element, value))
      {
         element.setType(value);
         // type is kept in step so that the renderer and getValue show the new type.
         type = value;
         model.getContainerPanel().AttributeChanged("OTYPE", element, value);
      }
   }

   public boolean isReadOnly()
   {
      return agent == null ? ele == null || !ele.getState().isAttributeSupported("OTYPE") : agent.isReadOnly();
   }

   public Component getCellEditor()
   {
      // Without an agent, component is returned as it is; it stays null unless a subclass sets it.
      return agent == null ? component : agent.getCellEditor();
   }

   public Component getCellRenderer()
   {
      if (agent != null)
      {
         return agent.getCellRenderer();
      }
      JLabel lbl = new JLabel(type == null ? "" : type.toString());
      if (type != null)
      {
         lbl.setToolTipText(ContainerUIglobals.getToolTip(ContainerUIglobals.TYPE_COLUMN_NAME, type.toString()));
      }
      return lbl;
   }

   public Object getValue()
   {
      return agent == null ? type : agent.getValue();
   }

   public boolean stopEditing()
   {
      // Without an agent, editing always stops; otherwise the agent decides.
      return agent == null || agent.stopEditing();
   }

   public void cancelEditing()
   {
      if (agent != null)
      {
         agent.cancelEditing();
      }
   }
}
