package com.sap.aii.ib.core.query;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** Merging and keying of query results and contexts. */
class QueryTest {

    @Test
    void rowsAreAddedToAContainerThatHoldsAnEmptyResult() throws Exception {
        QueryResultContainer container = new QueryResultContainer(new Object[0][0]);
        container.addResultSet(new Object[][] {{"a", "b"}});

        assertArrayEquals(new Object[][] {{"a", "b"}}, container.getResultSet());
    }
}
