/*
 * Tests three behaviours of the query layer: rows added to a container made with an empty result
 * become its whole result, two workspace contexts built from equal workspace lists are equal map
 * keys, and a technical context equals its clone.
 */
package com.sap.aii.ib.core.query;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.core.workspace.WorkspaceId;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Merging and keying of query results and contexts. */
class QueryTest {

    @Test
    void rowsAreAddedToAContainerThatHoldsAnEmptyResult() throws Exception {
        // A 0-by-0 array is the empty result that the added rows replace.
        QueryResultContainer container = new QueryResultContainer(new Object[0][0]);
        container.addResultSet(new Object[][] {{"a", "b"}});

        assertArrayEquals(new Object[][] {{"a", "b"}}, container.getResultSet());
    }

    @Test
    void contextsOfEqualWorkspaceListsFindEachOtherAsMapKeys() {
        Map<QueryContext, String> map = new HashMap<QueryContext, String>();
        map.put(context(), "found");

        // context() builds a new object on each call, so this lookup succeeds only if equals and
        // hashCode compare contents rather than identity.
        assertEquals("found", map.get(context()));
    }

    @Test
    void aTechnicalContextOnTheSyncTablesEqualsItsClone() {
        QueryContext context = new TechQueryContextImpl(null, CLContext.NO_CHANGELISTS, QueryContext.DeleteMode.NON_DELETED, true);

        assertEquals(context, context.clone());
    }

    private static QueryContext context() {
        return new WorkspaceQueryContextImpl(new WorkspaceInfo[] {new WorkspaceInfo(WorkspaceId.DIRECTORY_WORKSPACE_ID)},
                CLContext.NO_CHANGELISTS, QueryContext.DeleteMode.NON_DELETED);
    }
}
