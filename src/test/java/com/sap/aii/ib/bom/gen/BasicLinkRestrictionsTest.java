/*
 * Checks that link restrictions built with ANY_CONTEXT and the function-library type accept a
 * function-library reference placed in a software component version context.
 */
package com.sap.aii.ib.bom.gen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.sap.aii.utilxi.misc.api.GUIDFactory;

/** Link restrictions accept targets of the allowed types in the allowed contexts. */
class BasicLinkRestrictionsTest {

    @Test
    void anyContextAcceptsATargetInASoftwareComponentContext() {
        BasicLinkRestrictions restrictions = new BasicLinkRestrictions(BasicLinkRestrictions.ANY_CONTEXT,
                new XiTypeId[] { XiTypeId.FUNCTION_LIBRARY });
        XiReference target = XiReference.Factory.getInstance(XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Strings", "urn:demo"),
                VersionContext.Factory.getSwcInstance(GUIDFactory.getInstance().createGUID()));

        // The second argument of check is null, and the check must still accept the target.
        assertTrue(restrictions.check(target, null));
    }
}
