/*
 * Lifecycle callbacks a Property drives on its attached behaviours, plus owner binding.
 */
package com.sap.aii.ib.bom.gen.property;

import java.io.Serializable;

public interface PropertyBehaviour extends Serializable {

    public void init();

    public void cleanup();

    public void update();

    public void setOwner(Property owner);

}
