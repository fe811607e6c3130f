/*
 * Keeps conversion exit descriptors in insertion order, keyed by the exit name, for lookup by
 * position or by exit name.
 */
package com.sap.mdi;

/**
 * Conversion exit descriptors (see ConversionExitDescriptor), by name of the exit.
 */
public final class ConversionExitDescriptors {

    private final SmartCollection items = new SmartCollection();

    ConversionExitDescriptors() {
    }

    void add(String conversionExit, String objectType, String methodName, String parameterName, String fieldName,
             String release, boolean dangerous) {
        add(new ConversionExitDescriptor(conversionExit, objectType, methodName, parameterName, fieldName, release,
            dangerous));
    }

    void add(ConversionExitDescriptor d) {
        // Several fields can use the same exit, so a repeated exit name is stored under the name
        // plus "#" and the current size: "X" added again with two items stored gets the key "X#2".
        items.add(d, d.conversionExit + (items.exists(d.conversionExit) ? "#" + items.getSize() : ""));
    }

    public boolean exists(String conversionExit) { return items.exists(conversionExit); }
    public ConversionExitDescriptor getConversionExitDescriptor(int index) { return (ConversionExitDescriptor) items.getItem(index); }
    public ConversionExitDescriptor getConversionExitDescriptor(String conversionExit) { return (ConversionExitDescriptor) items.getItem(conversionExit); }
    public int getSize() { return items.getSize(); }
}
