/*
 * Describes one query search criterion. Every constructor funnels into the five-argument one,
 * which sets operator, value and visibility and limits the admissible operators to the query
 * operator set; the static factory wraps a query context as a condition.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.core.query.DirQueryContext;
import com.sap.aii.ib.core.query.QueryContext;

public class QuerySearchCondition extends AbstractSearchCondition {
   public static final QueryContextCondition createQueryContextCondition(QueryContext context) {
      QueryContextCondition lvCondition = new QueryContextCondition(context);
      // A directory query context is still returned as a condition, but marked invisible.
      if (context instanceof DirQueryContext) {
         lvCondition.setInvisible(true);
      }
      return lvCondition;
   }

   public QuerySearchCondition(String attribute, boolean isInput, Operator operator, Object value, boolean invisible) {
      super(attribute, isInput);
      setUsedOperator(operator);
      setValue(value);
      this.setInvisible(invisible);
      this.setAdmissibleOperators(Operator.QUERY_OPERATORS);
   }

   public QuerySearchCondition(String attribute, Operator operator, Object value) {
      this(attribute, false, operator, value, false);
   }

   public QuerySearchCondition(String attribute, Operator operator, Object value, boolean invisible) {
      this(attribute, false, operator, value, invisible);
   }

   public QuerySearchCondition(String attribute) {
      // Defaults to LIKE with a null value, as a visible, non-input condition.
      this(attribute, Operator.LIKE, null);
   }
}
