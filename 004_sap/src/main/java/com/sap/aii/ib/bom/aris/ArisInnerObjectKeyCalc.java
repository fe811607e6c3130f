/*
 * Computes keys for inner objects. getKeyOfRootObject queries the repository for the inner
 * object's root-link attribute and returns the key of the reference it finds. getNewInnerKey
 * builds a fresh key of the same type from a NAME value produced by the key generator. Every
 * checked failure from the query or key services is rethrown as an unchecked BaseRuntimeException.
 */
package com.sap.aii.ib.bom.aris;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.InnerObjectKeyCalculation;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.keygen.KeyGenException;
import com.sap.aii.ib.core.keygen.KeyGenServiceProvider;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.util.QueryUtils;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ArisInnerObjectKeyCalc implements InnerObjectKeyCalculation {

    /**
     * The field names passed to the key generator; NAME is the only one, and getNewInnerKey reads
     * it back from the result map.
     */
    private final Set<String> keySet;

    /**
     * Erzeugen einer Instanz
     *
     */
    public ArisInnerObjectKeyCalc() {
        this.keySet = new HashSet<String>();
        this.keySet.add("NAME");
    }

    /**
     * ermittelt das ORG-Objekt (War-Objekt) zum Link
     *
     * @param innerLink
     *            Inner Object
     * @return ROOT-ObjectKey
     */
    public XiKey getKeyOfRootObject(final XiReference innerLink) {

        // The query context is derived from the link itself, with the change-list setting
        // ALL_USER_CHANGELISTS.
        QueryContext qc = QueryUtils.getQueryContextFromLink(innerLink, CLContext.ALL_USER_CHANGELISTS);

        // Limits the query to the single inner object whose key the link carries.
        SingleValueCondition s = new SingleValueCondition("QA_KEY_RESTRICTION", new XiKey[] { innerLink.getKey() });
        try {

            // Requests only one column, the root-link attribute id resolved for the inner object's
            // type, so each result row's first cell should hold the owning reference.
            Object[][] result =
                    QueryServiceProvider
                        .getQueryService()
                        .generalQuery(
                                new XiTypeId[] { innerLink.getTypeId() },
                                qc,
                                s,
                                new String[] { QueryUtils.getRootAttributeId4Query(innerLink.getTypeId(), "RA_XILINK") })
                        .getResultSet();

            // Only a single row whose first cell is an XiReference yields a key; zero rows,
            // several rows or a non-reference cell all end in the exception below.
            if ((result.length == 1) && (result[0][0] instanceof XiReference)) {
                return ((XiReference) result[0][0]).getKey();
            }
            throw new BaseRuntimeException("Inner Object Key (Result:0)");
        } catch (QueryServiceException e) {
            throw new BaseRuntimeException("Inner Object Key", e);
        } catch (ResourceException e) {
            throw new BaseRuntimeException("Inner Object Key", e);
        } catch (UserAuthorizationException e) {
            throw new BaseRuntimeException("Inner Object Key", e);
        }
    }

    /**
     * berechnet einen neuen ObjectKey
     *
     * @param originalParent
     *            Org-ParentKey
     * @param newParent
     *            neuer ParentKey
     * @param originalInnerKey
     *            orgInnerKey
     * @return new ObjectKey
     */
    public XiKey getNewInnerKey(XiKey originalParent, XiKey newParent, XiKey originalInnerKey) {

        Map res;
        try {
            // The new key keeps the original inner key's type id and takes the NAME value that the
            // key service generates for that type.
            res = KeyGenServiceProvider.getKeyService().generateFieldValues(originalInnerKey.getTypeId(), this.keySet);

            String oidValue = (String) res.get("NAME");

            XiKey newKey = XiKey.getInstance(originalInnerKey.getTypeId(), oidValue);

            return newKey;
        } catch (KeyGenException e) {
            throw new BaseRuntimeException("Inner Object Key", e);
        }

    }

}
