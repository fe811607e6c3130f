/*
 * Static checks on binding flavours, read from SAX attributes, a tag map or a BindingImpl, plus a
 * builder for the partial key string of WICO bindings.
 */
package com.sap.aii.af.service.cpa.impl.util;

import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl.Flavour;

import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

public class IcoWildcardUtil {

    public static boolean isWico(final Attributes attrs) {
        return attrs.getValue("flavour") != null
                && "wico".equals(attrs.getValue("flavour"));
    }

    public static boolean isToWicoBinding(final HashMap<String, String> tags) {
        // Matches only the exact, case-sensitive string "true".
        return tags.containsKey("PointsToIco")
                && tags.get("PointsToIco").equals("true");
    }

    public static boolean isNoWico(BindingImpl.Flavour flavour) {
        return flavour != Flavour.WICO;
    }

    public static String buildPartialKeyForWicoBinding(final BindingImpl bindingImpl) {
        // Non-WICO bindings get null, so callers must check the result before using it as a key.
        if (Flavour.WICO == bindingImpl.getFlavour()) {
            return buildPartialKeyForWicoBindingFromActionValues(bindingImpl.getActionName(),
                    bindingImpl.getActionNamespace());
        }
        return null;
    }

    public static String buildPartialKeyForWicoBindingFromActionValues(final String actionName,
            final String actionType) {
        // Joins the markers F:, IF: and IFNS: with the flavour's string form, the action name and
        // the second argument, with nothing else between them.
        return "F:" + Flavour.WICO + "IF:" + actionName + "IFNS:" + actionType;
    }

    public static boolean isRicoPointingToRecvAgreement(final List<BindingImpl> bindings) {
        // True only for a list of exactly one binding whose flavour is TO_RECVAGREEMENT; null or
        // empty lists give false.
        return bindings != null && bindings.size() == 1
                && bindings.iterator().next().getFlavour() == Flavour.TO_RECVAGREEMENT;
    }

    public static boolean isDummyBinding(final BindingImpl bindingImpl) {
        return Flavour.WICO == bindingImpl.getFlavour() || Flavour.TO_RECVAGREEMENT == bindingImpl.getFlavour();
    }

}
