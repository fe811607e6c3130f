/*
 * Holds the features of the metadata access, each looked up by its name or by its position in the
 * order added; add builds the Feature and stores it under that name.
 */
package com.sap.mdi;

/**
 * The features of the metadata access, by name.
 */
public final class Features {

    final SmartCollection features = new SmartCollection();

    Features() {
    }

    void add(String name, String rfmName, boolean initialized, boolean supported) {
        features.add(new Feature(name, rfmName, initialized, supported), name);
    }

    public Feature getFeature(String name) {
        return (Feature) features.getItem(name);
    }

    public Feature getFeature(int index) {
        return (Feature) features.getItem(index);
    }

    public int getSize() {
        return features.getSize();
    }
}
