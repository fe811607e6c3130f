package com.sap.mdi;

/**
 * A link in a documentation text to another documentation object: position and length in the
 * text, documentation class (id) and object name.
 */
public final class DocuLink {

    private final int position;
    private final int length;
    private final String id;
    private final String name;

    /**
     * Position and length are kept as given; nothing here checks them against the text.
     */
    DocuLink(int position, int length, String id, String name) {
        this.position = position;
        this.length = length;
        this.id = id;
        this.name = name;
    }

    public int getPosition() { return position; }
    public int getLength() { return length; }
    public String getId() { return id; }
    public String getName() { return name; }
}
