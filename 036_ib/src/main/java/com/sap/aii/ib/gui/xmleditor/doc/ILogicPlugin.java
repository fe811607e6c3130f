package com.sap.aii.ib.gui.xmleditor.doc;

public interface ILogicPlugin {

    /**
     * Called with the node on which validation was requested through NodeLogic.validate.
     */
    public void validate(
        Node eventSrc);

    /**
     * called when a node is removed
     *
     * @param eventSrc - the node where "remove" event has occured
     * @param parent  node
     * @param node child node
     */
    public void nodeRemoved(Node eventSrc, Node parent, Node node);
}
