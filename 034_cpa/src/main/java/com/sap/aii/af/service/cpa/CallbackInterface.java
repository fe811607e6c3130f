package com.sap.aii.af.service.cpa;

/**
 * The CallbackInterface has to be implemented if the adapter wants to be notified
 * if channels are added, modified or removed. It must be registered with the
 * CallbackController for an adapter type and adapter namespace.
 * 
 */
public interface CallbackInterface {
    /**
     * Called if a new channel was added
     *
     * @param addedChannel channel that was added to the cpa cache
     */
    public void channelAdded(Channel addedChannel);

    /**
     * Called if a channel was marked as modified.
     *
     * @param updatedChannel channel that was marked as modified
     */
    public void channelUpdated(Channel updatedChannel);

    /**
     * Called if a channel was removed from the cpa cache
     *
     * @param removedChannel channel that was removed
     */
    public void channelRemoved(Channel removedChannel);
}
