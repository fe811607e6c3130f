package com.sap.aii.ib.bom.gen.container;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

/**
 * <p>A collection exception is thrown by the container classes.</p><p>Some examples:</p>
 * <ul>
 * <li>Adding elements with duplicate names</li>
 * <li>Adding elements of wrong implementation to container lists</li>
 * </ul>
 * The exception is thrown, for example, in calling
 * <ul>
 * <li>{@link IContainer#setElement}</li>
 * <li>{@link IContainer#setElementValue}</li>
 * <li>{@link IContainer#renameElement}</li>
 * <li>{@link AbstractContainerList#add}</li>
 * <li>etc. </li>
 * </ul>
 */
public class CollectionException extends BaseException {

    /**
     * This starts as null and is set only through the protected setter, so callers must handle a
     * missing target.
     */
    private NavigationTarget navigationTarget = null;

    public CollectionException() {
        super();
    }

    public CollectionException(Throwable rootCause) {
        super(rootCause);
    }

    public CollectionException(String msg) {
        super(msg);
    }

    public CollectionException(String msg, Throwable rootCause) {
        super(msg, rootCause);
    }

    public CollectionException(BabelMessage babelMessage) {
        super(babelMessage);
    }    

    public CollectionException(Level severity, BabelMessage babelMessage) {
        super(severity, babelMessage);
    }

    public CollectionException(Level severity, BabelMessage babelMessage, BabelMessage assistanceMessage) {
        super(severity, babelMessage, assistanceMessage);
    }

    public CollectionException(BabelMessage babelMessage, Throwable rootCause) {
        super(babelMessage, rootCause);
    }

    /**
     * Returns null unless a subclass has set a target.
     */
    public NavigationTarget getNavigationTarget() {
        return navigationTarget;
    }

    protected void setNavigationTarget(NavigationTarget target) {
        navigationTarget = target;
    }

}
