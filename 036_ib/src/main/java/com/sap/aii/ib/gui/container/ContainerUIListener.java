package com.sap.aii.ib.gui.container;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.utilxi.misc.api.Message;

/**
 * The frame hosting the container is asked through this interface to allow changes, adds and
 * deletes, and is told of them afterwards.
 */
public interface ContainerUIListener {
    /**
     * whether to excute a change
     *
     * @param attribName
     * @param ele
     * @param value
     */
    public boolean vetoAttributeChange(String attribName,
        ContainerElement ele, Object value);

    /**
     * whether to perform an add
     *
     * @param elementId
     */
    public boolean vetoAdd(String elementId);

    /**
     * asks the FrameView to decide whether to delete
     *
     * @param ele
     *
     * @return in this sense should we delete the element.
     */
    public boolean vetoDelete(ContainerElement ele);

    /**
     * Once we have "agreed"to let the change in the attribute happen now we
     * inform the listeners of this. Also, we have gotten the permission to do
     * this from the listener.
     *
     * @param attribName
     * @param ele
     * @param value
     */
    public void AttributeChanged(String attribName, ContainerElement ele,
        Object value);

    /**
     * this should be called once an element has been successfully added to the
     * Container. It is often used by a listener to upadate the where used UI.
     *
     * @param element
     */
    public void elementAdded(ContainerElement element);

    /**
     * this should be called once an element has been deleted.
     *
     * @param id :id of element deleted.
     */
    public void elementrDeleted(String id);

    /**
     * once an error has occurred in container user interface someone may wan't
     * to be alerted of this.
     *
     * @param msg the error message
     * @param th the cause
     */
    public void errorOccured(Message msg, Throwable th);

    /**
     * whether a given element is used. used method is different from
     * displayWhereUsed. isUsed is really looking to tell the user whether the
     * element is alread in used in the whole iflow.  This is groundwork for
     * validation which should be done in the Frameview.
     *
     * @param element
     */
    public boolean isUsed(ContainerElement element);

    /**
     * display the where used for this element.
     *
     * @param element the element to show the where used list for
     */
    public void displayWhereusedList(ContainerElement element);

    /**
     * asks the FrameView whether a given element can be edited.
     *
     * @param element :the element to be checked for
     *
     * @return true if element is editable
     */
    public boolean isElementEditable(ContainerElement element);

    /**
     * whether based on the current selection and type of object the selected
     * value is valid. first ContainerDefualtsFilter might look for symbols so
     * our reference should be pointing to a symbol. but or examle if we have
     * selected a XiReference and the value set is a java reference , this
     * should fail.
     *
     * @param reference :the selected Xireference
     * @param ele :the selected element from global container for eg "string"
     */
    public boolean isValidXiReference(XiReference reference,
        ContainerElement ele);

    /**
     * Reports whether the current step has a container of its own.
     */
    public boolean currentStepHasContainer();

    /**
     * when the document for example the Container UI has changed this method
     * can be used to inform of this. in a GUI model. if the
     * container is not editable then the concept of changed has no meaning
     * because the user wan't to change anything any way.
     */
    public void documentChanged();
}
