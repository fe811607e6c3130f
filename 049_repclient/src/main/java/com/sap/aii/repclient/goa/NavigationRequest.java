/*
 * Holds the parameters of one navigation query: types, software component version, namespaces,
 * folder, type cursor, attribute condition and an existence-check flag. The getters have package
 * access, so only classes in this package read the values. The arrays are stored as given, not
 * copied here. getResultAttributes derives the attribute names to request from the selected types.
 */
package com.sap.aii.repclient.goa;

import com.sap.aii.repclient.api.obj.ApiUtil;
import com.sap.aii.repclient.api.obj.ArisModel;
import com.sap.aii.repclient.api.query.AttributeCondition;
import com.sap.aii.repclient.api.query.QueryResult;

import java.util.ArrayList;
import java.util.List;

public class NavigationRequest {

    private String[] selectedTypes;
    private String selectedSwcvID;
    private String[] selectedNamespaces;
    private String selectedFolderID;
    private String typeCursor;
    private AttributeCondition condition;
    /**
     * Package-visible like the getters; read through doExistenceCheckOnly.
     */
    boolean existenceCheckOnly;

    public NavigationRequest(String[] selectedTypes, String selectedSwcv, String[] selectedNamespaces, String selectedFolderID, String typeCursor, AttributeCondition condition, boolean existenceCheckOnly) {
        this.selectedTypes = selectedTypes;
        this.selectedSwcvID = selectedSwcv;
        this.selectedNamespaces = selectedNamespaces;
        this.selectedFolderID = selectedFolderID;
        this.typeCursor = typeCursor;
        this.condition = condition;
        this.existenceCheckOnly = existenceCheckOnly;
    }

    String[] getSelectedTypes() {
        return selectedTypes;
    }

    String getSelectedSwcv() {
        return selectedSwcvID;
    }

    String getSelectedFolder() {
        return selectedFolderID;
    }

    String[] getSelectedNamespaces() { return selectedNamespaces; }

    String getTypeCursor() {
        return typeCursor;
    }

    AttributeCondition getCondition() {
        return condition;
    }

    boolean doExistenceCheckOnly() {
        return existenceCheckOnly;
    }

    /**
     * Merges the result attributes that ApiUtil lists for each selected type. Text attributes and
     * duplicates are dropped, and first-seen order is kept. Example: types with attributes [x, y]
     * and [y, z] give [x, y, z].
     */
    String[] getResultAttributes() {

        //all attributes that are requested for the list of types
        List<String> lauxAttrList = new ArrayList<String>();

        // selectedTypes must not be null, or this loop throws NullPointerException.
        for (int i=0; i<selectedTypes.length; i++) {
            String[] lcurrentResAttr = ApiUtil.getResultAttributes(selectedTypes[i], null);

            for (int j=0; j<lcurrentResAttr.length; j++) {
                // Attributes that QueryResult classifies as text attributes are never requested
                // here.
                if (!QueryResult.isTextAttribute(lcurrentResAttr[j]))   {
                    if (!lauxAttrList.contains(lcurrentResAttr[j])) {
                        lauxAttrList.add(lcurrentResAttr[j]);
                    }
                }
            }

            //always query ArisModel:NAME for ArisModel types
            if (selectedTypes[i].equals(ArisModel.getType())){
                // For an ArisModel type, NAME is appended after that type's attributes unless an
                // earlier type already added it.
                if (!lauxAttrList.contains(ArisModel.NAME)) {
                    lauxAttrList.add(ArisModel.NAME);
                }
            }

        }

        // An empty type array yields an empty result array.
        return lauxAttrList.toArray(new String[lauxAttrList.size()]);
    }
}
