/*
 * Calls testValueValidity with a type name, optional facets, a value and a false flag, and treats
 * a non-null result as the reported problem.
 */
package com.sap.aii.utilxi.xsd.validator;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sap.aii.utilxi.xsd.api.XsdFacet;

import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A value that does not fit its XSD type is reported as a wrong value.
 */
class UtilxiXsdValidatorTest {

    @BeforeAll
    static void properties() {
        com.sap.aii.utilxi.prop.api.AIIProperties.init(new Properties());
    }

    @Test
    void dateWithoutDayIsReported() {
        // The value has year, month and a time zone but no day, which the XML Schema date type
        // requires.
        assertNotNull(XsdValidator.testValueValidity("date", null, "2004-05+01:00", false));
    }

    @Test
    void decimalNotANumberIsReportedWhenFacetsAreGiven() {
        XsdFacet max = XsdFacet.createMaxInclusive();
        max.setFacetValue("10");
        // The facet list holds only a maximum of 10, so the check runs with facets present; NaN is
        // not a lexical value of XML Schema decimal and must be reported on that path too.
        assertNotNull(XsdValidator.testValueValidity("decimal", List.of(max), "NaN", false));
    }
}
