package com.sap.aii.ib.gui.editor.mme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.esr.core.metamodel.api.IAttribute;

/**
 * The custom attribute tree's filter: a filter typed with an opening parenthesis still shows the
 * categories it names.
 */
class CustomMetaDataTreeModelTest {

    @Test
    void aFilterWithAParenthesisShowsTheCategoryItNames() {
        CustomMetaDataTreeModel model = new CustomMetaDataTreeModel(new IAttribute[0],
                new String[] {"Price (EUR)", "Weight"});
        model.initSource();
        // The filter is in lower case and holds an unclosed "(": it must still match "Price
        // (EUR)", and must not match "Weight".
        model.setFilterText("price (*");

        IHierarchyNode[] nodes = model.getChildren(model.getRoot());

        assertEquals(1, nodes.length);
        assertEquals("Price (EUR)", nodes[0].getPresentationSet().getCaption());
    }
}
