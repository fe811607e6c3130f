package com.sap.mdi;

import java.util.Vector;

/**
 * A dictionary structure or table of the back-end system with its fields, as read by the object
 * factory (DDIF_FIELDINFO_GET).
 */
public final class Structure {

    private final String name;
    final Vector fields;
    Structures parent;
    int length;
    boolean isTable;
    String description = "";
    String baseTable = "";
    String deliveryClass = "";
    boolean bufferingAllowed;
    String tableClass = "?";
    String textTable = "?";

    Structure(String name, int numberOfFields, Structures parent) {
        this.name = name;
        // Initial capacity only; the vector starts empty and the fields are added afterwards.
        this.fields = new Vector(numberOfFields);
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    /** Length of the structure in bytes. */
    public int getLength() {
        return length;
    }

    public boolean isTable() {
        return isTable;
    }

    public String getDescription() {
        return description;
    }

    public int getFieldCount() {
        return fields.size();
    }

    public Field getField(int index) {
        return (Field) fields.elementAt(index);
    }

    /** The field of the name, or null. */
    public Field getField(String name) {
        for (int i = 0; i < fields.size(); i++) {
            Field f = (Field) fields.elementAt(i);
            // Exact, case-sensitive match; the first field of the name wins, and fields without a
            // name are skipped.
            if (f.name != null && f.name.equals(name)) {
                return f;
            }
        }
        return null;
    }
}
