package com.sap.aii.utilxi.swing.framework;

import java.awt.Frame;

import javax.swing.event.EventListenerList;

/**
 * A common base class for Containers (basically {@link DocumentContainer} and {@link
 * ActivityContainer}). Registers commands (@see #registerCommand and @see #clearCommandRegistry).
 * <p>
 * Fires container events (@see #fireContainerEvent) to the {@link ContainerListener}. Those can be
 * added and removed via the methods {@link #addContainerListener} and {@link
 * #removeContainerListener}.
 */
public abstract class GenericContainer extends ExecutionContext
{
	/**
	 * Only commands with container scope are accepted here; the group is replaced whenever the
	 * registry is cleared.
	 */
	private CommandGroup contCmdGroup = new CommandGroup();
	private EventListenerList containerListenerList = new EventListenerList();

	protected GenericContainer() {
		super();
	}

	protected GenericContainer(Application application) {
		super(application);
	}

	protected GenericContainer(Application application, Frame dialogOwner) {
		super(application, dialogOwner);
	}

	/**
	 * Add the specified listener to this container.
	 *
	 * @param listener the listener to add.
	 */
	public final void addContainerListener(ContainerListener listener)
	{
		containerListenerList.add(ContainerListener.class, listener);
	}

	/**
	 * Remove the specified listener from this container.
	 *
	 * @param listener the listener to remove.
	 */
	public final void removeContainerListener(ContainerListener listener)
	{
		containerListenerList.remove(ContainerListener.class, listener);
	}

	public void fireContainerEvent(ContainerEvent event)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = containerListenerList.getListenerList();

		// The listener list alternates class and listener entries, so the instanceof check skips
		// the class entries.
		for (int ii = 0; ii < listeners.length; ii++)
			if (listeners[ii] instanceof ContainerListener)
				((ContainerListener) listeners[ii]).containerEvent(event);
	}


// COMMAND REGISTRATION

	void registerCommand(Command cmd) {
		if (cmd==null)
			throw new IllegalArgumentException("command may not be null");
		// Rejects commands without container scope so the container group holds only
		// container-scoped commands.
		if (!cmd.hasContainerScope())
			throw new IllegalArgumentException("command has not container scope");

		contCmdGroup.registerCommand(cmd);
	}

	/**
	 * Clears all command registries, such that no commands are known any longer.
	 */
	void clearCommandRegistry()
	{
		// Old registries are not disposed explicitly but are then collected automatically
		contCmdGroup = new CommandGroup();
	}

	// resembles a "getter"
	CommandGroup getContCmdGroup() {
		return contCmdGroup;
	}

}
