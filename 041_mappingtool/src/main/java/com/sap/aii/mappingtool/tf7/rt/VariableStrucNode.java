/*
 * Writes nothing to the output. Each value put to this node goes to setParameter under the node's
 * qname, the same lookup by name that a VarNodeWrapper performs.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mappingtool.tf7.IOutputHandler;

public class VariableStrucNode extends AStructureNode {
    private GlobalContainer gc;

    public VariableStrucNode(String _name, IResIterator _iterator, GlobalContainer _gc) {
        super(_name, _iterator, 0, 1);
        gc = _gc;
    }

    public void endNode(IOutputHandler handler) {
        //Do nothing
    }

    public void putValue(IOutputHandler handler, Object value) {
        gc.setParameter(qname, value);
    }

    public void startNode(IOutputHandler handler) {
        //Do nothing
    }

    public boolean xmlField() {
        return false;
    }

}
