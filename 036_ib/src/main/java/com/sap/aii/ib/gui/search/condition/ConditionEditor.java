/*
 * Abstract panel for editors that build the attribute conditions of a search for a chosen object
 * type. Callers supply the query context, the execution context and the object language, and
 * subclasses read these through the protected fields; getAttributeConditions returns the resulting
 * QueryCondition array.
 */
package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;

import java.awt.Dimension;

import javax.swing.JPanel;

public abstract class ConditionEditor extends JPanel {
	protected QueryContext queryContext;
	protected IExecutionContext executionContext;
	protected Language objectLanguage;

	public abstract void setObjectType(XiTypeId id);

	public abstract QueryCondition[] getAttributeConditions();

	public void setQueryContext(QueryContext context) {
		queryContext = context;
	}

	public void setExecutionContext(IExecutionContext context) {
		executionContext = context;
	}

	public abstract void initEditor();
 
	public abstract Dimension getDimension();

    public Language getObjectLanguage(){
        return objectLanguage;
    }

    public void setObjectLanguage(Language language){
        objectLanguage = language;
    }
}
