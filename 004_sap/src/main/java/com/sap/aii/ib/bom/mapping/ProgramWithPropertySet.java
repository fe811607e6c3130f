package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.property.PropertySet;

/**
 * Bundles a mapping program with the property set that belongs to it.
 */

public final class ProgramWithPropertySet {

    private final XiReference program;
    
    private final PropertySet set;

    /**
     * Package local constructor.
     * 
     * @param aProgram program belonging to the property set
     * @param aSet      property set belonging to the program
     */
    ProgramWithPropertySet(XiReference aProgram, PropertySet aSet) {
        // These checks run only when assertions are enabled. Otherwise null values are stored as
        // given.
        assert aProgram != null : "aProgram is null";
        assert aSet != null : "aSet is null";
        
        this.program = aProgram;
        this.set = aSet;
    }

    /**
     * Return program.
     */
    public XiReference getProgram() {
        // Both fields are final, so the pairing cannot change after construction.
        return this.program;
    }

    /**
     * Return property set.
     * 
     * @return property set which belongs to program {@link #getProgram()}
     */
    public PropertySet getPropertySet() {
        return this.set;
    }
}
