/*
 * Stores match code descriptors in a SmartCollection, keeping the order they were added in, and
 * lets several descriptors share one name.
 */
package com.sap.mdi;

/**
 * Descriptors (see MatchCodesDescriptor), by name.
 */
public final class MatchCodesDescriptors {

    private final SmartCollection items = new SmartCollection();

    MatchCodesDescriptors() {
    }

    void add(String name, String objectType, String methodName, String parameterName, String fieldName,
             String release) {
        add(new MatchCodesDescriptor(name, objectType, methodName, parameterName, fieldName, release));
    }

    void add(MatchCodesDescriptor descriptor) {
        // A name already present gets "#" and the current size appended, so the new descriptor is
        // kept beside the old one instead of replacing it. For example, a second "X" added when 3
        // items exist is stored as "X#3", and a lookup by "X" still returns the first.
        items.add(descriptor, descriptor.name + (items.exists(descriptor.name) ? "#" + items.getSize() : ""));
    }

    public boolean exists(String name) { return items.exists(name); }
    public MatchCodesDescriptor getMatchCodesDescriptor(int index) { return (MatchCodesDescriptor) items.getItem(index); }
    public MatchCodesDescriptor getMatchCodesDescriptor(String name) { return (MatchCodesDescriptor) items.getItem(name); }
    public int getSize() { return items.getSize(); }
}
