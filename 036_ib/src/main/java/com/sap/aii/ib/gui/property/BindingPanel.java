/*
 * Wraps a property sheet view that shows a PropertySet and links its edits to the target document
 * of an execution context. Both constructors check their arguments, create the view and install
 * the private Listener on it. setExecutionContext passes the context on to that listener, so
 * setExecutionContext should come before setPropertySet: the editable state is worked out once,
 * from the context known when setPropertySet runs. The Listener reports invalid values through the
 * context and marks the document modified when a property changes. The nested
 * ExpressionAgentProvider builds a combo-box expression agent for each property, read-only when
 * the document is in display mode.
 */
package com.sap.aii.ib.gui.property;

import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.gui.propertyview.PropertySheetView;
import com.sap.aii.ib.gui.propertyview.PropertyViewListener;
import com.sap.aii.ib.gui.propertyview.agents.ComboBoxExpressionAgent;
import com.sap.aii.ib.gui.propertyview.agents.IPropAgentProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;

import javax.swing.JComponent;

/**
 * Wrapper for the Property Sheet View component.
 *
 */
public final class BindingPanel
{

   // resource bundle for localizable messages.
   private static final String RB = "com.sap.aii.ib.gui.property.rb_binding_panel.";

   // injected context (where views, models, selections live).
   private IExecutionContext context;

   /**
    * Assigned only by setPropertySet; its iterator is what the view is initialised with.
    */
   private PropertySet propertySet;
   
   // underlying component which contains the configured property sheet.
   private final PropertySheetView view;
   
   /**
    * One instance for the life of the panel; its own context copy is what switches its reactions
    * on and off.
    */
   private final Listener listener;
   
   /**
    * Read by Listener.PropertyChanged on every change, so a new value applies only to later edits;
    * it does not change whether the view is editable.
    */
   private boolean isSettingTheDocToModifiedAllowed = true;

   /**
    * Constructor. 
    */
   public BindingPanel(IPropAgentProvider aAgentProvider)
   {
      // Rejected before the view exists, so a failed constructor builds no component.
      if (aAgentProvider == null)
      {
         throw new InvalidArgumentException("aAgentProvider", "null");
      }
      listener = new Listener();
      view = new PropertySheetView();
      view.setAgentProvider(aAgentProvider);
      view.setPropertyViewListener(listener);
   }

   /**
    * Constructor. 
    */
   public BindingPanel(IPropAgentProvider aAgentProvider, String column0Title, String column1Title)
   {
      if (aAgentProvider == null)
      {
         throw new InvalidArgumentException("aAgentProvider", "null");
      }
      if (column0Title == null)
      {
         throw new InvalidArgumentException("column0Title", "null");
      }
      if (column1Title == null)
      {
         throw new InvalidArgumentException("column1Title", "null");
      }
      listener = new Listener();
      view = new PropertySheetView(column0Title, column1Title);
      view.setAgentProvider(aAgentProvider);
      view.setPropertyViewListener(listener);
   }
   
   /**
    * Returns component.
    */
   public JComponent get()
   {
      // Returns the panel held by the single view, so repeated calls hand back the same component.
      return view.getPropertySheetPanel();
   }
   
   /**
    * Sets the execution context.
    */ 
   public void setExecutionContext(IExecutionContext aContext)
   {
      if (aContext == null)
      {
         throw new NullPointerException("aContext is null.");
      }
      context = aContext;
      // Without this call the listener's context stays null, and invalid-value messages and
      // modified marking are silently skipped.
      listener.setExecutionContext(context);
   }
   
   /**
    * Sets if setting the document to modified is allowed.
    */ 
   public void isSettingTheDocToModifiedAllowed(boolean value)
   {
      isSettingTheDocToModifiedAllowed = value;
   }

   /**
    * Sets focus to table. Stops editing (if in editing mode).
    */
   public void stopEditing()
   {
      view.lostFocus();
   }

   /** 
    * Inits the panel with the specified property set.
    */
   public void setPropertySet(PropertySet aPropertySet)
   {
      if (aPropertySet == null)
      {
         throw new NullPointerException("aPropertySet is null.");
      }
      propertySet = aPropertySet;

      // Suppress change notifications while the view is initialised.
      listener.setExecutionContext(null);

      // No context gives a read-only sheet; a context without a document gives an editable one;
      // otherwise the document's display mode decides, e.g. display mode true gives editable
      // false.
      boolean editable = false;
      if (context != null)
      {
         // Assumes getTargetDC() returns a target whenever a context is set.
         Document doc = context.getTargetDC().getDocument();
         if (doc != null)
         {
            editable = !doc.isDisplayMode();
         }
         else
         {
            editable = true;
         }
      }

      view.init(propertySet.getIterator(), editable);

      // Restores whatever context the panel holds; if setExecutionContext was never called this is
      // null and the listener stays inactive.
      listener.setExecutionContext(context);
   }


   /**
    * Sets whether the table is editable or not.
    */
   public void setEditable(boolean editable)
   {
      view.setEditable(editable);
   }

   /**
    * Sets whether the table is a drop target.
    */
   public void setIsDropTarget(boolean isDropTarget)
   {
      view.setIsDropTarget(isDropTarget);
   }

   /**
    * Listener which reacts on model changes of the property.
    */
   private final class Listener implements PropertyViewListener
   {
      /**
       * Null disables both invalidValueFound and PropertyChanged.
       */
      private IExecutionContext con;
      
      Listener()
      {
      }
      
      void setExecutionContext(IExecutionContext aContext)
      {
         con = aContext;
      }
      
      public void invalidValueFound(Property prop, Object index, Object newval)
      {
         if (con != null)
         {
            // The message carries the property name as its only argument; the title comes from a
            // second bundle key with no arguments.
            con.putMessage(new BabelMessage(RB + "MESS_INVALID_VALUE_ENTERED", new Object[] { prop.getName() }),
               new BabelMessage(RB + "TITLE_ENTER_VALUE", new Object[]
               {}).toString());
         }
      }

      public void PropertyChanged(Property prop)
      {
         // All four conditions must hold: a context, the panel flag, an existing document, and a
         // document not in display mode.
         if (con != null && isSettingTheDocToModifiedAllowed && con.getTargetDC().getDocument() != null
            && con.getTargetDC().getDocument().isDisplayMode() == false)
         {
            con.getTargetDC().getDocument().setModified();
         }
      }
      
      /**
       * Saves the expanded status of a property. Does nothing at the moment.
       */
      public void savePropertyViewState(Property prop, boolean expanded)
      {
      }
   }
   
   /**
    * Provides expression agents for properties.
    */
   public static final class ExpressionAgentProvider implements IPropAgentProvider 
   {
  
      /**
       * Stays null until setExecutionContext is called; getAgent still works then, passing a null
       * context to the agent.
       */
      private IExecutionContext con;
      
      /**
       * Constructor.
       */
      public ExpressionAgentProvider()
      {
      }
      
      /**
       * {@inheritDoc}
       */
      public void setExecutionContext(IExecutionContext aCon)
      {
         if (aCon == null)
         {
            throw new InvalidArgumentException("aCon", "null");
         }
         con = aCon;
      }
      
      /**
       * {@inheritDoc}
       */
      public IPropertyLineAgent getAgent(Property prop)
      {
         if (prop == null)
         {
            throw new InvalidArgumentException("prop", "null");
         }
         // Defaults to editable when there is no context or no document.
         boolean isDisplayMode = false;
         if (con != null && con.getTargetDC().getDocument() != null) 
         {
            isDisplayMode = con.getTargetDC().getDocument().isDisplayMode();
         }
         // The cast requires the property value to be an Expression or null; any other value type
         // raises ClassCastException.
         return new ComboBoxExpressionAgent((Expression)prop.getValue(), con, isDisplayMode);
      }
   }
}
