package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.property.AbstractPropertyBehaviour;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/** The correlation property behavior makes sure, that when the name of
 * an existing correlation changes, the correlation name in the property
 * is updated with the new name too.
 * 
 */
public class BpPropBehaviourCorrelation extends AbstractPropertyBehaviour
{
    private static final long serialVersionUID = 42L;
    private static final Logger logger = Logger.getLogger(BpPropBehaviourCorrelation.class.getName());
    /** Flag, indicating, that this behaviour is already fully initialized. */
    private transient boolean initialized = false; // Default.
    /** Fully qualified and unique ID of this behaviour. */
    public static String ID = BpPropBehaviourCorrelation.class.getName();

    public void init()
    {
	subscribe();
    }

    public void cleanup()
    {
	CorrelationMulticastListener listener = initialized ? getMulticastListener() : null;
	if (listener != null)
	    listener.removeSink(this);
	// The flag is reset even when removal was skipped, so the next init or update subscribes
	// afresh.
	initialized = false; // Force next subscribe.
    }

    public void update()
    {
	subscribe();
    }

    private void subscribe()
    {
	// The initialized flag keeps init and update from adding the same sink twice; it is transient,
	// so a deserialized behaviour subscribes again on its next init or update.
	if (initialized)
	    return;
	CorrelationMulticastListener listener = getMulticastListener();
	if (listener == null)
	    return;
	listener.addSink(this);
	initialized = true;
    }

    private CorrelationMulticastListener getMulticastListener()
    {
	BusinessProcess proc;
	try
	{
	    // Any failure while reaching the process, such as a missing listener, a wrong listener
	    // type or a null factory, counts as an invalid context, and no subscription is made.
	    proc = ((BpModellingElement) owner.getListener()).factory.getXiProcess();
	}
	catch (Throwable t)
	{
	    proc = null; // Context is no longer valid.
	}
	if (proc == null)
	{
	    return null;
	}
	BpContext context = proc.getContext();
	// One multicast listener is shared per process context and created lazily, so the correlation
	// list carries a single listener however many properties subscribe.
	Object obj = context.getParameter(CorrelationMulticastListener.ID);
	if (obj == null)
	{
	    obj = new CorrelationMulticastListener(proc.getCorrelationList());
	    context.setParameter(CorrelationMulticastListener.ID, obj);
	}
	return (CorrelationMulticastListener) obj;
    }

    /** NotifyCollectionEvent makes sure, that the name strings in the
     * property wherein the behaviour is stored conform to the last name
     * changes.
     * @param event */
    private void notifyCollectionEvent(BpCollection.BpCollectionEvent event)
    {
	// Is this a rename event?
	if (event.getAction() != 2)
	    return;
	// Empty property?
	if (owner.isInitial())
	    return;
	// Get the property's current correlation(s).
	Object value = owner.getValue();
	// Retrieve previous and current value from the event.
	String oldName = (String) event.getPreviousValue();
	String newName = (String) event.getCurrentValue();
	String crl;
	if (owner.isMultiline())
	{
	    String[] crls = (String[]) value;
	    for (int i = 0; i < crls.length; i++)
	    {
		// Matching is exact and case sensitive, unlike the case-insensitive where-used search, and
		// the array returned by getValue is changed in place before being set back.
		if (crls[i].equals(oldName))
		    crls[i] = newName;
	    }
	    value = crls;
	}
	else
	{
	    crl = (String) value;
	    if (crl.equals(oldName))
		crl = newName;
	    value = crl;
	}
	// Pre-assign the modified correlation(s).
	owner.setValue(value);
	// Refresh property text.
	if (owner.getListener()!=null)
	    ((BpModellingElement) owner.getListener()).refreshProperty(owner.getName());
    }

    /** The multicast listener listens on behalf of a series of correlation
     * collection listeners wheter a name change occurs in the correlation
     * list. */
    public static class CorrelationMulticastListener implements BpCollection.BpCollectionListener
    {
        private static final long serialVersionUID = 42L;
        private static final String ID = CorrelationMulticastListener.class.getName();
	/** The sink list which contains the correlation property behaviours. */
	private Collection sinkList;
	/** The underlying correlation collection, which is the source. */
	private BpCollection source;

	/** Create a new multicast listener and assign its source. */
	public CorrelationMulticastListener(BpCollection source)
	{
	    assert (source != null) : "Parameter source was null";
	    this.sinkList = new Vector();
	    this.source = source;
	    this.source.addListener(this);
	}

	/** Add a sink for this multicast listener.
	 * @param sink
	 * @return true when the sink was added. */
	public boolean addSink(BpPropBehaviourCorrelation sink)
	{
	    if (sink == null)
		return false;
	    return this.sinkList.add(sink);
	}

	/** Remove an existing sink for this multicast listener.
	 * @param sink
	 * @return true when the sink existed and was removed. */
	public boolean removeSink(BpPropBehaviourCorrelation sink)
	{
	    if (sink == null)
		return false;
	    return this.sinkList.remove(sink);
	}

	public void collectionChanged(BpCollection.BpCollectionEvent event)
	{
	    // Action 2 is treated as a rename here and in notifyCollectionEvent; all other actions are
	    // ignored.
	    switch (event.getAction())
	    {
	    // Rename event?
	    case 2:
		notifyRename(event);
		break;
	    default:
		// not interested!
	    }
	}

	/** Notify a rename on all sinks.
	 * @param event */
	private void notifyRename(BpCollection.BpCollectionEvent event)
	{
	    // Only broadcast when a change takes place.
	    if (event.getPreviousValue().equals(event.getCurrentValue()))
		return;
	    // Broadcast.
	    Iterator it = getListeners();
	    while (it.hasNext())
		((BpPropBehaviourCorrelation) it.next()).notifyCollectionEvent(event);
	}

	/** Returns an iterator over an array-list of the sink list.
	 * @return the iterator */
	private Iterator getListeners()
	{
	    // Copying the sinks into an array first lets a sink unsubscribe or subscribe during a
	    // broadcast without disturbing the iteration.
	    Object[] arr = this.sinkList.toArray(new BpPropBehaviourCorrelation[this.sinkList.size()]);
	    return Arrays.asList(arr).iterator();
	}
    }
}
