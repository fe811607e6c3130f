package com.sap.aii.ib.gui.search.condition;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;

/**
 * The advanced search table of the repository: a boolean attribute has no operator to edit.
 */
class AdvancedConditionTableModelTest {

    @Test
    void operatorOfABooleanAttributeIsNotEditable() {
        // The repository type is set before the model is created, since this is the repository's
        // search table.
        ApplicationComponent.setTypeId(ApplicationComponent.TypeIds.REPOSITORY_WSCLIENT);
        AdvancedConditionTableModel model = new AdvancedConditionTableModel();
        // choosing a boolean attribute clears the operator
        QueryConditionWrapper condition = new QueryConditionWrapper("FLAG", null, null, null);
        condition.isBooleanAttribute = true;
        model.addRow(condition);

        // Row 0, column 1 is the operator cell of the added condition.
        assertFalse(model.isCellEditable(0, 1));
    }
}
