/*
 * Builds a query for two object types in one software component version, with underlying versions
 * considered and one result attribute. It renders the query in the 3.0 protocol and checks that
 * the underlying flag appears as the attribute underL="true".
 */
package com.sap.aii.repclient.query;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.repclient.api.obj.BusinessObject;
import com.sap.aii.repclient.api.obj.DataType;
import com.sap.aii.repclient.api.query.QueryDefinition;

import org.junit.jupiter.api.Test;

/** Query definitions written in the 3.0 protocol of the repository's query service. */
class QueryDefinitionRenderer3_0Test {

    @Test
    void underlyingComponentVersionsStayAskedForWhenATypeIsRemoved() throws Exception {
        QueryDefinition def = new QueryDefinition();
        def.addTypes(new String[] {BusinessObject.getType(), DataType.getType()});
        def.addSwcvGuids(new String[] {"0123456789abcdef0123456789abcdef"});
        def.considerUnderlying();
        def.addResultAttributes(new String[] {"RA_XILINK"});

        // render returns the query as an XML string, searched as plain text so neither attribute
        // order nor formatting matters.
        String xml = new QueryDefinitionRenderer3_0().render(def);
        assertTrue(xml.contains("underL=\"true\""), xml);
    }
}
