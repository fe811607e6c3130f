package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.search.result.ResultPanel;

import java.awt.BorderLayout;

/**
 * The where-used view: the objects that use the document's object (in all workspaces), in the
 * search's result table with the columns of the object's type, from which they open.
 */
public class CrossReferenceView extends GenericView<CrossReferenceDocument> {

    private static final long serialVersionUID = 42L;

    private ResultPanel resultPane;

    public void refresh() {
        // Built on the first refresh only: the query covers all workspaces and the columns follow
        // the referenced item's type. Later refreshes replace just the rows.
        if (resultPane == null) {
            resultPane = new ResultPanel();
            resultPane.setQueryContext(QueryContext.Factory.getWorkspaceQueryContextALLStandard());
            resultPane.setXiTypeId(((CrossReferenceKey) getDocument().getDocumentKey()).getItem().getTypeId());
            setLayout(new BorderLayout());
            add(resultPane, BorderLayout.CENTER);
        }
        resultPane.setTableData(getDocument().getQueryResults());
    }
}
