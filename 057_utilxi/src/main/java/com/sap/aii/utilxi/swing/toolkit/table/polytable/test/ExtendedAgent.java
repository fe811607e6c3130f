/*
 * Replaces the inherited action set with one command wrapped as an action, and places the most
 * recently added action in the table's toolbar and popup menu. The command fails with
 * ExecuteException every time it executes. NewAction keeps the inherited open action's
 * construction but swaps in a tree icon and performs nothing.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.CommandWrapper;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SubObjectTableModelAgent;

import java.awt.event.ActionEvent;

public class ExtendedAgent extends SubObjectTableModelAgent
{
   protected void createActions()
   {
      // The override does not call super, so this wrapped command is the only action it adds.
      actions.add(new CommandWrapper(new ExtendedAgent.TestCmd()));
   }

   public void addToToolBar()
   {
      // Takes the last element of actions; after createActions this is the wrapped TestCmd unless
      // something was added later.
      table.addToolBarButton(actions.elementAt(actions.size() - 1));
   }
   
   public void addToPopupMenu()
   {
      table.addMenuItem(actions.elementAt(actions.size() - 1));
   }
   
   public class TestCmd extends Command
   {
      public TestCmd()
      {
         super(ToolkitIcons.ZOOM_IN,"TestCmd","TestCmd");
         // The execution context is fetched once, at construction, from the application's default.
         IExecutionContext exeContext = Application.getInstance().getDefaultExecutionContext(null);
         setContext(exeContext);
      }
      
      public void execute() throws ExecuteException
      {
         // Every execution throws a new ExecuteException.
         throw new ExecuteException();
      }
   }

   /**
    * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SubObjectTableModelAgent.OpenAction
    */
   public class NewAction extends SubObjectTableModelAgent.OpenAction
   {
      private static final long serialVersionUID = 42L;

      public NewAction(ITableAgent agent)
      {
         super(agent);

         setIcon(ToolkitIcons.DISPLAY_TREE);
      }

      /**
       * An empty body, so performing this action has no effect.
       */
      public void actionPerformed(ActionEvent e)
      {
      }
   }

}
