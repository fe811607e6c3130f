/*
 * Describes one queue as a serializable value: its name, whether it is started, its backlog size,
 * its worker thread counts and limit, a link string, and the messages it holds as a key-value
 * list. Each of these is set separately through its own setter after construction. The four
 * descriptive strings are set only through the four-argument constructor. The object computes
 * nothing from its fields.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

public class SAP_ITSAMXIAEQueue implements java.io.Serializable {

    private String                      QueueName             = null;           // queue name
    /**
     * Defaults to false, so a queue that was never passed to setIsStarted reads as not started.
     */
    private boolean                     IsStarted             = false;          // is queue started?
    private int                         QueueSize             = 0;              // number of jobs to process 
    /**
     * These three counts start at 0, and their setters accept any int, including negatives.
     * Nothing checks that working threads stay at or below worker threads, or that either stays at
     * or below MaxThreads, so keeping them consistent is up to the caller.
     */
    private int                         CurrentWorkerThreads  = 0;              // number of worker threads created for this queue
    private int                         CurrentWorkingThreads = 0;              // number of running worker threads for this queue
    private int                         MaxThreads            = 0;              // maximum number of worker threads are allowed
    private String                      Link                  = null;
    private SAP_ITSAMXIAEKeyValueList   QueueMessages;                          // messages present in queue

    private String                      MethodParametersId    = null;           

    private String                      Caption               = null;

    private String                      Description           = null;

    private String                      ElementName           = null;

    public SAP_ITSAMXIAEQueue() {
        super();
    }

    public SAP_ITSAMXIAEQueue(String MethodParametersId, String Caption, String Description, String ElementName) {
        super();

        this.MethodParametersId = MethodParametersId;
        this.Caption            = Caption;
        this.Description        = Description;
        this.ElementName        = ElementName;
    }

    public String getQueueName() {
        return QueueName;
    }

    public void setQueueName(String QueueName) {
        this.QueueName = QueueName;
    }

    /**
     * Named with get instead of is; standard bean introspection also treats a get method returning
     * boolean as the property reader.
     */
    public boolean getIsStarted() {
        return IsStarted;
    }

    public void setIsStarted(boolean IsStarted) {
        this.IsStarted = IsStarted;
    }

    public int getQueueSize() {
        return QueueSize;
    }

    public void setQueueSize(int QueueSize) {
        this.QueueSize = QueueSize;
    }

    public int getCurrentWorkerThreads() {
        return CurrentWorkerThreads;
    }

    public void setCurrentWorkerThreads(int CurrentWorkerThreads) {
        this.CurrentWorkerThreads = CurrentWorkerThreads;
    }

    public int getCurrentWorkingThreads() {
        return CurrentWorkingThreads;
    }

    public void setCurrentWorkingThreads(int CurrentWorkingThreads) {
        this.CurrentWorkingThreads = CurrentWorkingThreads;
    }

    public int getMaxThreads() {
        return MaxThreads;
    }

    public void setMaxThreads(int MaxThreads) {
        this.MaxThreads = MaxThreads;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String Link) {
        this.Link = Link;
    }

    public SAP_ITSAMXIAEKeyValueList getQueueMessages() {
        return QueueMessages;
    }

    /**
     * Stores the list reference as given; the field stays null until this is called.
     */
    public void setQueueMessages(SAP_ITSAMXIAEKeyValueList QueueMessages) {
        this.QueueMessages = QueueMessages;
    }

    public String getMethodParametersId() {
        return MethodParametersId;
    }

    public String getCaption() {
        return Caption;
    }

    public String getDescription() {
        return Description;
    }

    public String getElementName() {
        return ElementName;
    }

}
