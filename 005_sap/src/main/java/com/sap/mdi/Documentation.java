package com.sap.mdi;

/**
 * A documentation text of the back-end system (of a function module, data element, business
 * object...) in one language, with its links.
 */
public final class Documentation {

    private final String id;
    private final String name;
    private final String language;
    private final String document;
    private final DocuLinks links;

    Documentation(String id, String name, String language, String document, DocuLinks links) {
        this.id = id;
        this.name = name;
        this.language = language;
        this.document = document;
        // A null list becomes an empty one, so getLinks never returns null.
        this.links = links == null ? new DocuLinks() : links;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getLanguage() { return language; }
    /** The text (lines joined by blanks). */
    public String getDocument() { return document; }
    public DocuLinks getLinks() { return links; }
}
