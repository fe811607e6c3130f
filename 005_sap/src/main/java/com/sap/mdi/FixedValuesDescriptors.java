/*
 * Keeps fixed-values descriptors by name and position, and allows more than one descriptor with
 * the same name by giving later ones a changed key.
 */
package com.sap.mdi;

/**
 * Descriptors (see FixedValuesDescriptor), by name.
 */
public final class FixedValuesDescriptors {

    private final SmartCollection items = new SmartCollection();

    FixedValuesDescriptors() {
    }

    void add(String name, String objectType, String methodName, String parameterName, String fieldName,
             String release) {
        add(new FixedValuesDescriptor(name, objectType, methodName, parameterName, fieldName, release));
    }

    void add(FixedValuesDescriptor descriptor) {
        // The first descriptor with a name is stored under the plain name, and a later one under
        // name, "#" and the count so far. For example, a second "X" added when three items exist
        // gets the key "X#3", so lookup by "X" still gives the first one.
        items.add(descriptor, descriptor.name + (items.exists(descriptor.name) ? "#" + items.getSize() : ""));
    }

    public boolean exists(String name) { return items.exists(name); }
    public FixedValuesDescriptor getFixedValuesDescriptor(int index) { return (FixedValuesDescriptor) items.getItem(index); }
    public FixedValuesDescriptor getFixedValuesDescriptor(String name) { return (FixedValuesDescriptor) items.getItem(name); }
    public int getSize() { return items.getSize(); }
}
