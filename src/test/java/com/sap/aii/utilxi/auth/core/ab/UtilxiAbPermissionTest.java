/*
 * Builds AbPermission objects from definition strings and actions and checks them with implies
 * against requested permissions from AbFactory. AIIProperties are first initialised from empty
 * properties. Malformed definitions must fail in the constructor with a RuntimeException. AbName
 * instances that differ only in case must count as one element of a HashSet.
 */
package com.sap.aii.utilxi.auth.core.ab;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Granting permissions built from entity set definitions, checked against requested permissions. */
class UtilxiAbPermissionTest {

    @BeforeAll
    static void properties() {
        // every setting at its default: names and values compare ignoring case
        com.sap.aii.utilxi.prop.api.AIIProperties.init(new Properties());
    }

    private static AbPermission requested(String aName, String aValue, String aAction) {
        // The requested permission carries a single name and value, plus the action.
        return AbFactory.getInstance().createRequestedPermission(Collections.singletonMap(aName, aValue), aAction);
    }

    @Test
    void unconstrainedDefinitionGrantsAnyEntity() {
        // The definition "**" with read must imply a read request for the entity swcv=abc.
        AbPermission granted = new AbPermission("**", "read");

        assertTrue(granted.implies(requested("swcv", "abc", "read")));
    }

    @Test
    void definitionWithTextAfterAConstraintIsRejected() {
        // The text b == y follows the constraint a == x without a ';' between them.
        assertThrows(RuntimeException.class, () -> new AbPermission("a == x b == y", "read"));
    }

    @Test
    void definitionWithAnUnfinishedLaterConstraintIsRejected() {
        // The second constraint, after the ';', lacks its value.
        assertThrows(RuntimeException.class, () -> new AbPermission("a == x; b ==", "read"));
    }

    @Test
    void namesDifferingOnlyInCaseAreOneElementOfAHashSet() {
        Set<AbName> names = new HashSet<>();
        names.add(AbName.createInstance("Swcv"));

        // HashSet.contains compares hash codes and then equals, so both must ignore case for
        // "SWCV" to find "Swcv".
        assertTrue(names.contains(AbName.createInstance("SWCV")));
    }
}
