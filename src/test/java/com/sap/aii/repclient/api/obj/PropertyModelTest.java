/*
 * Exercises repository property models with no live repository behind them. A locally set,
 * modified value must survive attaching a non-final parent. A final enabled flag must carry its
 * final state into a copy. A namespace query that fails must leave the caller's condition object
 * as empty as it was.
 */
package com.sap.aii.repclient.api.obj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import com.sap.aii.repclient.api.query.ComplexAttributeCondition;
import com.sap.aii.repclient.api.query.IQueryService;
import com.sap.aii.util.applcomp.ApplCompLevel;

/** Property models of repository objects: inheriting from a parent and copying. */
class PropertyModelTest {

    @Test
    void aLocalValueUnderANonFinalParentIsKeptAndSaved() {
        PropertyModelDefault property = new PropertyModelDefault(null, null, "a");
        property.setValue("mine");
        property.setModified(true);
        // The parent is attached only after the local value is set and marked modified; the test
        // expects a non-final parent to leave that value in place and still save it.
        property.setParentProperty(new PropertyModelDefault(null, null, "base"));
        assertEquals("mine", property.getValue());
        assertTrue(property.isToSave());
    }

    @Test
    void aCopyOfAFinalEnabledFlagIsFinal() {
        PropertyModelEnabled source = new PropertyModelEnabled(null, null);
        source.setFinal(true);
        PropertyModel copy = source.createFromProperty();
        // The new property is filled from the source by copy, and the test expects the final flag
        // to be among what it takes over.
        copy.copy(source);
        assertTrue(copy.isFinal());
    }

    @Test
    void aNamespaceQueryLeavesTheCallersConditionAsItWas() throws Exception {
        // The repository is a dynamic proxy that reports level XI_70_N and hands out a query
        // service that throws on every query. It answers false for boolean methods and null for
        // anything else, so getRepObjects stops with the IllegalStateException caught below.
        RepNamespace namespace = new RepNamespace("urn:a");
        namespace.setSoftwareCompVersion(new SoftwareCompVersion());
        namespace.setRepository((IServiceRepositoryInternal) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IServiceRepositoryInternal.class}, (p, m, a) ->
                m.getName().equals("getRepositoryLevel") ? ApplCompLevel.Constants.XI_70_N
                : m.getName().equals("getQueryService") ? (IQueryService) def -> {
                    throw new IllegalStateException("no query service");
                } : m.getReturnType() == boolean.class ? (Object) false : null));
        ComplexAttributeCondition condition = new ComplexAttributeCondition();
        try {
            namespace.getRepObjects(new String[] {Folder.getType()}, condition, false);
        } catch (IllegalStateException expected) {
        }
        assertEquals(0, condition.getElementaryAttributeConditions().size());
    }
}
