package com.sap.mdi;

import java.util.ArrayList;

/**
 * The links of a documentation text, in the order of the text.
 */
public final class DocuLinks extends ArrayList {

    private static final long serialVersionUID = 1L;

    DocuLinks() {
    }

    public DocuLink getDocuLink(int index) {
        // Casts each item, so only DocuLink items may be added. An index out of range throws.
        return (DocuLink) get(index);
    }
}
