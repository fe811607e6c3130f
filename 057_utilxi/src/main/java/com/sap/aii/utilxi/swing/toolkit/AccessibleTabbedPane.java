/*
 * Tabbed pane whose accessible name, when not empty, is expanded into a resource-bundle tooltip
 * text. That text is built from the name, the selected tab's one-based position and the tab count.
 * The extended accessible context is created lazily and cached in the inherited field.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.core.strings.StringUtil;

import javax.accessibility.AccessibleContext;
import javax.swing.JTabbedPane;

public class AccessibleTabbedPane extends JTabbedPane {
   private static final long serialVersionUID = 1L;

   private String getAccInfo(String name, int index) {
      int tabCount = this.getTabCount();
      // The index is shifted to one-based, e.g. the second of three tabs gives 2 and 3.
      return RB_toolkit.TTIP_TAB_PANE(name, index + 1, tabCount).toString();
   }

   public AccessibleContext getAccessibleContext() {
      if (this.accessibleContext == null) {
         this.accessibleContext = new AccessibleTabbedPane.ExtendedAccessibleTabbedPane();
      }

      return this.accessibleContext;
   }

   private class ExtendedAccessibleTabbedPane extends JTabbedPane.AccessibleJTabbedPane {
      private static final long serialVersionUID = 1L;

      private ExtendedAccessibleTabbedPane() {
         super();
      }

      public String getAccessibleName() {
         String accname = super.getAccessibleName();
         return !StringUtil.isStringEmpty(accname) ? AccessibleTabbedPane.this.getAccInfo(accname, AccessibleTabbedPane.this.getSelectedIndex()) : accname;
      }
   }
}
