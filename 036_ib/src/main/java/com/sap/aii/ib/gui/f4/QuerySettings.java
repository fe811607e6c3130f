/*
 * Holds a fixed query context with a replaceable query condition, to which further conditions can
 * be added.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;

public final class QuerySettings {
   private final QueryContext queryContext;
   private QueryCondition queryCondition;

   public QuerySettings(QueryContext queryContext, QueryCondition queryCondition) {
      this.queryCondition = queryCondition;
      this.queryContext = queryContext;
   }

   public QueryCondition getQueryCondition() {
      return this.queryCondition;
   }

   /**
    * Null is ignored and the first condition is stored as is. Each later one nests the current
    * condition with the new one in a two-element complex condition, so adding A, B, C gives ((A,
    * B), C).
    */
   public void addQueryCondition(QueryCondition condition) {
      if (condition == null)
         return;
      if (this.queryCondition == null) {
         this.queryCondition = condition;
         return;
      }
      this.queryCondition = new ComplexQueryCondition(new QueryCondition[] {this.queryCondition, condition});
   }

   public QueryContext getQueryContext() {
      return this.queryContext;
   }

   public void setQueryCondition(QueryCondition queryCondition) {
      this.queryCondition = queryCondition;
   }
}
