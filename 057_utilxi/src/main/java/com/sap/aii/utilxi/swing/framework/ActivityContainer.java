package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.swing.toolkit.uniframe.UniFrame;

/**
 * Abstract Base-Class of all classes that encapsulate a UniFrame with
 * application specific user interface components.
 */
public abstract class ActivityContainer extends GenericContainer {

    private UniFrame uniFrame;
	
	@SuppressWarnings("unused")
	private ActivityContainer() {
		// should not be called
	}

    protected ActivityContainer(Application application) {
        super(application);

        // The window manager creates and registers the frame, and does it during construction.
        // Because of that, subclass fields are not yet initialised if pluginActivity calls back
        // into this container.
        uniFrame = application.getWindowManager().pluginActivity(this);

		// Depends on uniFrame having been set on the previous line, so these two steps must keep
		// this order.
		setDialogOwner(uniFrame.getDialogOwner());
    }

    @Override
    public DocumentContainer getTargetDC() {
		// Activity containers have no document; only the activity target resolves, and it is this
		// container itself.
		return null;
	}
	
	@Override
	public ActivityContainer getTargetAC(){
		return this;
	}

    public UniFrame getUniFrame() {
        return uniFrame;
    }

    /**
     *	Will be called right before the Application exits. Default implementation does nothing.<br>
     *	<br>
     * 	Can be overridden and used to perform Container specific cleanup activities.<br>
     *
     * 	@throws SilentCancellationException if the Exit shall be canceled.
     */
    public void beforeExit() throws SilentCancellationException{
    }

}
