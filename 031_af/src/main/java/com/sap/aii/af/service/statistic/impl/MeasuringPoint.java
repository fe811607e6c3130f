package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IMeasuringPoint;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.aii.af.service.statistic.ProfileException;

import java.io.IOException;
import java.io.Serializable;

/**
 * $Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/MeasuringPoint.java#1 $
 * MeasuringPoint.
 */
public class MeasuringPoint extends XMLMarshallableObject implements IMeasuringPoint, Serializable {

    private static final long serialVersionUID = 6141348799772264076L;
    
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/MeasuringPoint.java#1 $";

    /**
     * Internal trace instance.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "MeasuringPoint";
    public static final String PREFIX = "sap";

    /**
     * Internal attributes
     */
    private GuiLabels eGuiLabels = null;
    /**
     * Kept interned; setName rejects null, but unmarshalling may leave it null when no Name
     * element is read.
     */
    private String name = null;
    private int sequence = 0;
    private long timestamp = 0;
    private long timePeriod = 0;
    private long maxTimePeriod = 0;
    private long minTimePeriod = 0;
    private long avgTimePeriod = 0;
    private boolean isTimePeriodCalculated = false;
    private boolean retryMode = false;
    /**
     * When true, writeContent omits the whole TimePeriod element, leaving only name, sequence and
     * optional labels.
     */
    private boolean ignoreContent = false;
    // when set, the processing data of the time period is not written
    private boolean cleanProcessingData = false;

    /**
     * <p>Constructor</p>
     * <b>NOTE:</b> 
     * Please use following String notation for the attribute <i>name</i>:<p>
     * [module=[&lt;object name&gt;]/][node[:&lt;object name&gt;]/]task:&lt;object name&gt;/<br> 
     * object[:&lt;object name&gt;/event:&lt;object name&gt;/][listener:&lt;object name&gt;[#&lt;int&gt;]]/format:&lt;object name&gt;[#/&lt;int&gt;]<br>
     * <p>For example:</p>
     * <ul>
     * <li>module:com.jar.MyReceiverModule/task:MyService#0/format:default/</li>
     * <li>module:com.jar.MyReceiverModule/task:MyService#1/format:default/</li>
     * <li>module:com.jar.MyReceiverModule/task:MyService#0/object:msgReceiver/format:default/</li>
     * <li>node:NODE_1/module:com.jar.MyReceiverModule/task:MyService#0/object:msgReceiver/format:default/</li>
     * </ul>
     *  
     * @param name The combination of module and format of the measuring point.
     */
    public MeasuringPoint(String name) throws ProfileException {
        super(NSURI, LCNAME, PREFIX);
        final String SIGNATURE = "MeasuringPoint( String )";
        
        TRACE.debugT(SIGNATURE, "Entered with mesuring point: {0}.", new Object[] {name});
        
        // Use the setter method to receive the value checking
        setName(name);

        // Set the number of this object (starting at 0)
        this.sequence = 0;

        // Get the actual snap shot time (system time in micros)
        this.timestamp = PerformanceMonitorManager.getSystemTimeInMicros();
    }

    /**
     * <p>Constructor</p>
     * <b>NOTE:</b> 
     * Please use following String notation for the attribute <i>name</i>:<p>
     * [module=[&lt;object name&gt;]/][node[:&lt;object name&gt;]/]task:&lt;object name&gt;/<br> 
     * object[:&lt;object name&gt;/event:&lt;object name&gt;/][listener:&lt;object name&gt;[#&lt;int&gt;]]/format:&lt;object name&gt;[#/&lt;int&gt;]<br>
     * <p>For example:</p>
     * <ul>
     * <li>module:com.jar.MyReceiverModule/task:MyService#0/format:default/</li>
     * <li>module:com.jar.MyReceiverModule/task:MyService#1/format:default/</li>
     * <li>module:com.jar.MyReceiverModule/task:MyService#0/object:msgReceiver/format:default/</li>
     * <li>node:NODE_1/module:com.jar.MyReceiverModule/task:MyService#0/object:msgReceiver/format:default/</li>
     * </ul>
     *  
     * @param name The combination of module and format of the measuring point.
     */
    public MeasuringPoint(String name, long timestamp) throws ProfileException {
        super(NSURI, LCNAME, PREFIX);
        final String SIGNATURE = "MeasuringPoint( String, long )";
        
        TRACE.debugT(SIGNATURE, "Entered with mesuring point: {0} and timestamp: {1}.", new Object[] {name, Long.toString(timestamp)});

        // Use the setter method to receive the value checking
        setName(name);

        // Set the number of this object (starting at 0)
        this.sequence = 0;

        // Get the actual snap shot time (system time in micros) if no valid timestamp is given
        if (timestamp < 0) {
            // A negative timestamp means "not given" and is replaced by the current time in
            // microseconds; zero is kept as a real value.
            this.timestamp = PerformanceMonitorManager.getSystemTimeInMicros();
            
        } else {
            this.timestamp = timestamp;
        }
    }
    
    /**
     * <p>Constructor</p>
     * <b>NOTE:</b> 
     * Please use following String notation for the attribute <i>name</i>:<p>
     * [module=[&lt;object name&gt;]/][node[:&lt;object name&gt;]/]task:&lt;object name&gt;/<br> 
     * object[:&lt;object name&gt;/event:&lt;object name&gt;/][listener:&lt;object name&gt;[#&lt;int&gt;]]/format:&lt;object name&gt;[#/&lt;int&gt;]<br>
     * <p>For example:</p>
     * <ul>
     * <li>module:com.jar.MyReceiverModule/task:MyService#0/format:default/</li>
     * <li>module:com.jar.MyReceiverModule/task:MyService#1/format:default/</li>
     * <li>module:com.jar.MyReceiverModule/task:MyService#0/object:msgReceiver/format:default/</li>
     * <li>node:NODE_1/module:com.jar.MyReceiverModule/task:MyService#0/object:msgReceiver/format:default/</li>
     * </ul>
     *  
     * @param name The combination of module and format of the measuring point.
     * @param sequence The sequence if there are more than one producer within the same profile.
     * @param timestamp The snap shot of a life cycle.
     */
    public MeasuringPoint(String name, int sequence, long timestamp) throws ProfileException {
        super(NSURI, LCNAME, PREFIX);
        final String SIGNATURE = "MeasuringPoint( String, int, Timestamp )";
        
        TRACE.debugT(SIGNATURE, "Entered with mesuring point: {0}, sequence: {1} and timestamp: {2}.", new Object[] {name, Integer.toString(sequence), Long.toString(timestamp)});

        // Use the setter method to receive the value checking
        setName(name);

        // Set the number of this object
        this.sequence = sequence;

        // Get the actual snap shot time (system time in micros) if no valid timestamp is given
        if (timestamp < 0) {
            this.timestamp = PerformanceMonitorManager.getSystemTimeInMicros();
            
        } else {
            this.timestamp = timestamp;
        }
    }

    /**
     * Leaves the name null; used by unmarshalling and clone, which fill the fields afterwards.
     */
    protected MeasuringPoint() {
        this(NSURI, LCNAME, PREFIX);
    }

    protected MeasuringPoint(String nsURI, String lcName, String prefix) {
        super(nsURI, lcName, prefix);
    }

    /**
     * @see com.sap.aii.af.sdk.xi.util.XMLUnmarshallableObject#readAttributes(com.sap.aii.af.sdk.xi.util.XMLScanner)
     */
    protected void readAttributes(XMLScanner scanner) throws XMLScanException {
    }

    /**
     * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#writeAttributes(com.sap.aii.af.sdk.xi.util.XMLWriter)
     */
    protected void writeAttributes(XMLWriter writer) throws IOException {
    }

    /**
     * @see com.sap.aii.af.sdk.xi.util.XMLUnmarshallableObject#readContent(com.sap.aii.af.sdk.xi.util.XMLScanner)
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException {
        final String SIGNATURE = "readContent( XMLScanner )";
        
        // As long as the current token of the scanner is not the end element
        while (!scanner.atEndElement()) {
            // If at the element Name
            if (scanner.atStartElement(nsuri, "Name")) {
                // Make a new name object
                Name eName = new Name(nsuri, "Name", "sap");

                // Read the start and end tags of the XML element from the scanner
                eName.unmarshal(scanner);

                // Store the receiving value as string
                name = eName.getValue();

                // Intern the string
                if (name != null) {
                    // Interned so equal names share one instance, as setName does.
                    name = name.intern();
                    
                }

                // A non-numeric sequence aborts parsing, unlike the timestamp and period below,
                // which fall back.
                try {
                    // The sequence need to be converted to an integer value
                    this.sequence = (new Integer(eName.getSequence())).intValue();
                    
                    // Catch a NumberFormatException by parsing an object to a string
                } catch (NumberFormatException e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "NumberFormatException by parsing String {0} to Integer. Message: {1}.", new Object[] {eName.getSequence(), e.toString()});
                    XMLScanException ex = new XMLScanException("NumberFormatException in Method: " + SIGNATURE + ". Exception by parsing String " + eName.getSequence() + " to Integer. "
                            + "Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
                    TRACE.throwing(SIGNATURE, ex);
                    throw ex;
                }
                // Otherwise if at the element GuiLabels (optional)
            } else if (scanner.atStartElement(nsuri, "GuiLabels")) {
                // Make a new GUI labels object
                this.eGuiLabels = new GuiLabels(nsuri, "GuiLabels", "sap");

                // Read the start and end tags of the XML element from the scanner
                eGuiLabels.unmarshal(scanner);
                
                // Otherwise if at the element TimePeriod
            } else if (scanner.atStartElement(nsuri, "TimePeriod")) {
                // Make a new TimePeriod object
                TimePeriod eTimePeriod = new TimePeriod(nsuri, "TimePeriod", "sap");

                // Read the start and end tags of the XML element from the scanner
                eTimePeriod.unmarshal(scanner);

                // Set the is time period calculated flag
                this.isTimePeriodCalculated = (new Boolean(eTimePeriod.getCalculated())).booleanValue();

                // Set the retry mode flag
                this.retryMode = (new Boolean(eTimePeriod.getRetry())).booleanValue();

                // A bad timestamp is traced and replaced by the current time rather than failing
                // the read.
                try {
                    // Set the timestamp (if it is available)
                    if (eTimePeriod.getTimestamp() != null) {
                        this.timestamp = (new Long(eTimePeriod.getTimestamp())).longValue();
                    }
                    
                    // Catch a NumberFormatException by parsing an object to a string
                } catch (NumberFormatException e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "NumberFormatException by parsing String {0} to Integer. Set actual timestamp! Message: {1}.", new Object[] {eTimePeriod.getTimestamp(), e.toString()});
                    this.timestamp = PerformanceMonitorManager.getSystemTimeInMicros();
                }

                // A bad period is traced and leaves period, max, min and avg unchanged, zero on a
                // fresh object.
                try {
                    // The time period need to be converted to an long value
                    this.timePeriod = (new Long(eTimePeriod.getValue())).longValue();

                    // Use the read time period as initial max/ min and avg values
                    this.maxTimePeriod = this.timePeriod;
                    // A freshly read single snapshot has max, min and avg all equal to its own
                    // period.
                    this.minTimePeriod = this.timePeriod;
                    this.avgTimePeriod = this.timePeriod;

                    // Catch a NumberFormatException by parsing an object to a string
                } catch (NumberFormatException e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "NumberFormatException by parsing String {0} to Integer. Added 0 to time period! Message: {1}.", new Object[] {eTimePeriod.getValue(), e.toString()});
                }
            } else {
                throw new XMLScanException("Unexpected content in MeasuringPoint");
            }
        }
    }

    /**
     * @see com.sap.aii.af.sdk.xi.util.XMLMarshallableObject#writeContent(com.sap.aii.af.sdk.xi.util.XMLWriter)
     */
    protected void writeContent(XMLWriter writer) throws IOException {
        // Make a new name object
        Name eName = new Name(nsuri, "Name", "sap");

        // Set the value (name of the measuring point)
        eName.setValue(name);

        // Store the sequence
        eName.setSequence(Integer.toString(sequence));

        // Write the start and end tags of the XML element into the writer
        eName.marshal(writer);
        
        // If the element is not NULL (optional!)
        if (eGuiLabels != null) {
            // Write the start and end tags of the XML element into the writer
            eGuiLabels.marshal(writer);
        }

        // Period value is written even when cleaned; only calculated, retry and timestamp flags
        // are dropped.
        if (!ignoreContent) {

            // Make a new TimePeriod object
            TimePeriod eTimePeriod = new TimePeriod(nsuri, "TimePeriod", "sap");

            // Set the time period value (actual calculated)
            eTimePeriod.setValue(Long.toString(timePeriod));

            // set the time period processing data only if the data is not cleaned up
            if (!cleanProcessingData) {
                // Set a marker whether the value was calculated or invoked
                eTimePeriod.setCalculated(new Boolean(isTimePeriodCalculated).toString());

                // Set the retry mode flag
                eTimePeriod.setRetry(new Boolean(retryMode).toString());

                // Set the time stamp
                eTimePeriod.setTimestamp(Long.toString(timestamp));
            }

            // Write the start and end tags of the XML element into the writer
            eTimePeriod.marshal(writer);

        }
    }

    /**
     * Gets the name.
     * 
     * @return Returns a String
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the name.
     * 
     * @param name The name to set
     */
    public void setName(String name) throws ProfileException {
        // Null is rejected so equals, hashCode and writeContent always see a name after public
        // construction.
        if (name == null) {
            final String SIGNATURE = "setName(String)";
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The measuring point name is NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The measuring point name is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        this.name = name.intern();
    }

    /**
     * Gets the sequence.
     * 
     * @return Returns a int
     */
    public int getSequence() {
        return this.sequence;
    }

    /**
     * Sets the sequence.
     * 
     * @param sequence The sequence to set
     */
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    /**
     * Updates the timestamp.
     * 
     * @param timestamp The timestamp (system time in micro seconds).
     */
    public void updateTimestamp(long timestamp) {
        // 100 = debug severity
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT("updateTimestamp(long)","Timestamp updated: {0}.", new Object[] {new Long(
                    timestamp)});
        }
        this.timestamp = timestamp;
    }

    /**
     * Gets the timestamp.
     * 
     * @return Returns a long (timestamp)
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Calculate the time period by consideration of another measuring point snapshot.
     * 
     * @param iMeasuringPoint The another measuring point snapshot.
     * @return The calculated time period.
     */
    public long calculateTimePeriod(IMeasuringPoint iMeasuringPoint) {
        final String SIGNATURE = "calculateTimePeriod( IMeasuringPoint )";
        
        TRACE.debugT(SIGNATURE, "Entered with IMeasuringPoint: {0}.", new Object[] {iMeasuringPoint});
        
        // Check whether the measuring point parameter is NULL
        if (iMeasuringPoint == null) {
            return 0;
        }

        // Clamped to 0 when the other point is earlier: timestamps 100 and 250 give 150, but 250
        // against 100 gives 0.
        if (iMeasuringPoint.getTimestamp() < this.timestamp) {
            return 0;

        } else {
            return (iMeasuringPoint.getTimestamp() - this.timestamp);
        }
    }

    /**
     * Calculate the time period by consideration of another measuring point snapshot.
     * 
     * @param timestamp A timestamp.
     * @return The calculated time period.
     */
    public long calculateTimePeriod(long timestamp) {
        final String SIGNATURE = "calculateTimePeriod( Timestamp )";
        
        TRACE.debugT(SIGNATURE, "Entered with timestamp: {0}.", new Object[] {Long.toString(timestamp)});
        
        // (negative time periods are illegal!!)

        if (timestamp < this.timestamp) {
            return 0;

        } else {
            return (timestamp - this.timestamp);
        }
    }

    /**
     * Adds the time period to an existing value.
     * 
     * @param timePeriod The time period added to the internal member timePeriod.
     */
    public void addTimePeriod(long timePeriod) {
        final String SIGNATURE = "addTimePeriod( long )";
        
        TRACE.debugT(SIGNATURE, "Entered with time period: {0}.", new Object[] {Long.toString(timePeriod)});
        
        // (negative time periods are illegal!!)
        if (timePeriod > 0) {
            this.timePeriod = this.timePeriod + timePeriod;

            // Only set the same value to max/ min and avg
            this.maxTimePeriod = this.timePeriod;
            this.minTimePeriod = this.timePeriod;
            this.avgTimePeriod = this.timePeriod;
        }
    }

    /**
     * Gets the time period stored in the internal member.
     * 
     * @return Returns the time period
     */
    public long getTimePeriod() {
        return this.timePeriod;
    }

    /**
     * Gets the maximum time period.
     * 
     * @return Returns the maximum time period
     */
    public long getMaxTimePeriod() {
        return this.maxTimePeriod;
    }

    /**
     * Sets the maximum time period.
     * 
     * @param maxTimePeriod The maximum time period (merged value).
     */
    public void setMaxTimePeriod(long maxTimePeriod) {
        this.maxTimePeriod = maxTimePeriod;
    }

    /**
     * Gets the minimum time period.
     * 
     * @return Returns the minimum time period
     */
    public long getMinTimePeriod() {
        return this.minTimePeriod;
    }

    /**
     * Sets the minimum time period.
     * 
     * @param minTimePeriod The minimum time period (merged value).
     */
    public void setMinTimePeriod(long minTimePeriod) {
        this.minTimePeriod = minTimePeriod;
    }

    /**
     * Gets the average time period.
     * 
     * @return Returns the average time period
     */
    public long getAvgTimePeriod() {
        return this.avgTimePeriod;
    }

    /**
     * Sets the average time period.
     * 
     * @param avgTimePeriod The average time period (merged value).
     */
    public void setAvgTimePeriod(long avgTimePeriod) {
        this.avgTimePeriod = avgTimePeriod;
    }

    /**
     * Sets the time period calculation.
     * 
     * @param isTimePeriodCalculated True = the time period is calculated or False = the time period was invoked.
     */
    public void setTimePeriodCalculation(boolean isTimePeriodCalculated) {
        final String SIGNATURE = "setTimePeriodCalculation( boolean )";
        
        TRACE.debugT(SIGNATURE, "Entered with is time period calculated: {0}.", new Object[] {new Boolean(isTimePeriodCalculated).toString()});
        
        this.isTimePeriodCalculated = isTimePeriodCalculated;
    }

    /**
     * Gets whether the time period was calculated or invoked.
     * 
     * @return Whether the time period was calculated or invoked.
     */
    public boolean isTimePeriodCalculated() {
        return this.isTimePeriodCalculated;
    }


    /**
     * Gets whether the snapshot is marked as a retry snapshot.
     * 
     * @return Whether the snapshot is a retry snapshot
     */
    public boolean isRetryMode() {
        return this.retryMode;
    }

    /**
     * Toggles a marker if a snapshot is a retry.
     * 
     * @param retryMode true if a retry snapshot
     */
    public void setRetryMode(boolean retryMode) {
        final String SIGNATURE = "setRetryMode( boolean )";
        
        TRACE.debugT(SIGNATURE, "Entered with retry mode: {0}.", new Object[] {new Boolean(retryMode).toString()});
        
        this.retryMode = retryMode;
    }

    /**
     * Gets whether the content of a measuring point is ignored.
     * 
     * @return true if ignoring the content of a measuring point
     */
    public boolean ignoreContent() {
        return this.ignoreContent;
    }

    /**
     * Toggles the ignore flag.
     * Sets whether the content of a measuring point is ignored.
     * 
     * @param ignoreContent true if the content must be ignored
     */
    public void setIgnoreContent(boolean ignoreContent) {
        final String SIGNATURE = "setIgnoreContent( boolean )";
        
        TRACE.debugT(SIGNATURE, "Entered with ignogre content flag: {0}.", new Object[] {new Boolean(ignoreContent).toString()});
        
        this.ignoreContent = ignoreContent;
    }

    /**
     * Marks the processing data of the time period to be left out when writing.
	 * @see com.sap.aii.af.service.statistic.IMeasuringPoint#cleanProcessingData()
	 */
    public void cleanProcessingData() {
        this.cleanProcessingData = true;
    }

    /**
     * Compare the entered Object with this instance; null or a non-IMeasuringPoint is not equal.
     * 
     * @param object The object to be compared.
     * @return True, if objects are equal.
     */
    public boolean equals(Object object) {
        final String SIGNATURE = "equals( Object )";
        
        TRACE.debugT(SIGNATURE, "Entered with object: {0}.", new Object[] {object});
        
        // Declare a return value
        boolean isEqual = false;

        // Check whether the object is an instance of an IMeasuringPoint (null is not)
        if (object instanceof IMeasuringPoint == false) {
            return isEqual;
        }

        // Create a typed IMeasuringPoint reference
        IMeasuringPoint iMeasuringPoint = (IMeasuringPoint) object;

        // Compare the sequences
        if (this.sequence != iMeasuringPoint.getSequence()) {
            return isEqual;
        }

        // Compare the names
        if (this.name == null) {
            if (iMeasuringPoint.getName() != null) {
                return isEqual;
            }

        } else {
            if (this.name.equals(iMeasuringPoint.getName()) == false) {
                return isEqual;
            }
        }

        // Finally set the return value and return them
        isEqual = true;
        return isEqual;
    }

    /**
     * Overrides hashCode.
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Matches equals: equal name and sequence give equal hashes, e.g. name "a" with sequence 2
        // hashes "a^2".
        if (name == null) {
            return 0;
        }
        return (name + "^" + Integer.toString(sequence)).hashCode();
    }

    /**
     * @see java.lang.Object#toString()
     */
    public java.lang.String toString() {
        return " [MeasuringPoint" + "\r\n" + "   Measuring point name: " + name + "\r\n" + "   Timestamp: "
                + Long.toString(timestamp) + "\r\n" + "   Sequence: " + Integer.toString(sequence) + "\r\n" + "   Time period: "
                + Long.toString(timePeriod) + "\r\n" + "   Max time period: " + Long.toString(maxTimePeriod) + "\r\n" + "   Min time period: "
                + Long.toString(minTimePeriod) + "\r\n" + "   Avg time period: " + Long.toString(avgTimePeriod) + "\r\n"
                + "   Is time period calculated: " + new Boolean(isTimePeriodCalculated).toString() + "\r\n" + "   Retry mode: "
                + new Boolean(retryMode).toString() + "\r\n" + "   Ignore content: " + new Boolean(ignoreContent).toString() + " ]";
    }

    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // Create the return value
        MeasuringPoint clone = new MeasuringPoint();

        // Store the main attributes
        if (this.name != null) {
            clone.name = this.name.intern();

        }
        else {
            clone.name = null;
        }
        clone.sequence = this.sequence;
        clone.timestamp = this.timestamp;

        // Store the time period attributes
        clone.timePeriod = this.timePeriod;
        clone.maxTimePeriod = this.maxTimePeriod;
        clone.minTimePeriod = this.minTimePeriod;
        clone.avgTimePeriod = this.avgTimePeriod;
        clone.isTimePeriodCalculated = this.isTimePeriodCalculated;

        //  Store the retry mode and the ignore content flag
        clone.retryMode = this.retryMode;
        clone.ignoreContent = this.ignoreContent;

        //  Store the cleanProcessingData flag
        clone.cleanProcessingData = this.cleanProcessingData;

        return clone;
    }
}
