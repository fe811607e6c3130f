/*
 * Keeps check table descriptors in insertion order, keyed by descriptor name, and looks them up by
 * position or name.
 */
package com.sap.mdi;

/**
 * Descriptors (see CheckTableDescriptor), by name.
 */
public final class CheckTableDescriptors {

    private final SmartCollection items = new SmartCollection();

    CheckTableDescriptors() {
    }

    void add(String name, String objectType, String methodName, String parameterName, String fieldName,
             String release) {
        add(new CheckTableDescriptor(name, objectType, methodName, parameterName, fieldName, release));
    }

    void add(CheckTableDescriptor descriptor) {
        // A name already present gets "#" and the current size added to its key, so duplicates are
        // all kept: adding "A" when "A" exists and three items are stored uses the key "A#3",
        // which the plain name "A" does not match.
        items.add(descriptor, descriptor.name + (items.exists(descriptor.name) ? "#" + items.getSize() : ""));
    }

    public boolean exists(String name) { return items.exists(name); }
    public CheckTableDescriptor getCheckTableDescriptor(int index) { return (CheckTableDescriptor) items.getItem(index); }
    public CheckTableDescriptor getCheckTableDescriptor(String name) { return (CheckTableDescriptor) items.getItem(name); }
    public int getSize() { return items.getSize(); }
}
