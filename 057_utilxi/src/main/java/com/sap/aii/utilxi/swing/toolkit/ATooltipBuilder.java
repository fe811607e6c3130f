/*
 * Holds either a plain string or a BabelMessage as the tooltip and renders it with toString when
 * asked, or returns null if none was given.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class ATooltipBuilder implements ITooltipBuilder {
   private Object tooltip;

   public ATooltipBuilder(String text) {
      this.tooltip = text;
   }

   public ATooltipBuilder(BabelMessage text) {
      this.tooltip = text;
   }

   public String getTooltipText() {
      return this.tooltip != null ? this.tooltip.toString() : null;
   }
}
