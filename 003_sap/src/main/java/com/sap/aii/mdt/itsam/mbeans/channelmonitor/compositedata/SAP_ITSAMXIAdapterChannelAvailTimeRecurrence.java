package com.sap.aii.mdt.itsam.mbeans.channelmonitor.compositedata;

/**
 * Describes a recurrence rule. Times are strings here, and Duration and Occurence default to 0.
 */
public class SAP_ITSAMXIAdapterChannelAvailTimeRecurrence implements java.io.Serializable {

	private String          RecurrenceType        = null;
	private String          SeriesStartTime         = null;
	private String          SeriesEndTime         = null;
	private String         AtTime         = null;
	/**
	 * A long with no unit given here. 0 means not set and is indistinguishable from a real zero.
	 */
	private long           Duration        = 0;
	/**
	 * Defaults to 0, and no range is enforced by the setter.
	 */
	private long          Occurence        = 0;
	private String          Month        = null;
	private String          Day        = null;
	private String          Month_Weekday        = null;
	/**
	 * Null until set. The array is stored and returned by reference.
	 */
	private String []          Weekdays        = null;
	/**
	 * Not initialised explicitly, so it is null until the setter is called.
	 */
	private SAP_ITSAMXIAdapterChannelAvailTime[] FilterAvailTimes;
	private String          MethodParametersId        = null;
	private String          Caption          		  = null;
	private String          Description               = null;
	private String          ElementName               = null;
	/**
	 * @return the recurrenceType
	 */
	public String getRecurrenceType() {
		return RecurrenceType;
	}
	/**
	 * @param recurrenceType the recurrenceType to set
	 */
	public void setRecurrenceType(String recurrenceType) {
		RecurrenceType = recurrenceType;
	}
	/**
	 * @return the seriesStartTime
	 */
	public String getSeriesStartTime() {
		return SeriesStartTime;
	}
	/**
	 * @param seriesStartTime the seriesStartTime to set
	 */
	public void setSeriesStartTime(String seriesStartTime) {
		SeriesStartTime = seriesStartTime;
	}
	/**
	 * @return the seriesEndTime
	 */
	public String getSeriesEndTime() {
		return SeriesEndTime;
	}
	/**
	 * @param seriesEndTime the seriesEndTime to set
	 */
	public void setSeriesEndTime(String seriesEndTime) {
		SeriesEndTime = seriesEndTime;
	}
	/**
	 * @return the atTime
	 */
	public String getAtTime() {
		return AtTime;
	}
	/**
	 * @param atTime the atTime to set
	 */
	public void setAtTime(String atTime) {
		AtTime = atTime;
	}
	/**
	 * @return the duration
	 */
	public long getDuration() {
		return Duration;
	}
	/**
	 * @param duration the duration to set
	 */
	public void setDuration(long duration) {
		// Accepts any long, including negatives.
		Duration = duration;
	}
	/**
	 * @return the occurence
	 */
	public long getOccurence() {
		return Occurence;
	}
	/**
	 * @param occurence the occurence to set
	 */
	public void setOccurence(long occurence) {
		Occurence = occurence;
	}
	/**
	 * @return the month
	 */
	public String getMonth() {
		return Month;
	}
	/**
	 * @param month the month to set
	 */
	public void setMonth(String month) {
		Month = month;
	}
	/**
	 * @return the day
	 */
	public String getDay() {
		return Day;
	}
	/**
	 * @param day the day to set
	 */
	public void setDay(String day) {
		Day = day;
	}
	/**
	 * @return the month_Weekday
	 */
	public String getMonth_Weekday() {
		return Month_Weekday;
	}
	/**
	 * @param month_Weekday the month_Weekday to set
	 */
	public void setMonth_Weekday(String month_Weekday) {
		Month_Weekday = month_Weekday;
	}
	/**
	 * @return the weekdays
	 */
	public String[] getWeekdays() {
		return Weekdays;
	}
	/**
	 * @param weekdays the weekdays to set
	 */
	public void setWeekdays(String[] weekdays) {
		// Kept by reference, so changes the caller makes to the array show up here.
		Weekdays = weekdays;
	}
	/**
	 * @return the filterAvailTimes
	 */
	public SAP_ITSAMXIAdapterChannelAvailTime[] getFilterAvailTimes() {
		return FilterAvailTimes;
	}
	/**
	 * @param filterAvailTimes the filterAvailTimes to set
	 */
	public void setFilterAvailTimes(
			SAP_ITSAMXIAdapterChannelAvailTime[] filterAvailTimes) {
		FilterAvailTimes = filterAvailTimes;
	}
	/**
	 * @return the methodParametersId
	 */
	public String getMethodParametersId() {
		return MethodParametersId;
	}
	/**
	 * @return the caption
	 */
	public String getCaption() {
		return Caption;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return Description;
	}
	/**
	 * @return the elementName
	 */
	public String getElementName() {
		return ElementName;
	}
	
	public SAP_ITSAMXIAdapterChannelAvailTimeRecurrence(){
		
	}
	
	/**
	 * Only path to the read-only descriptive fields. All recurrence data still needs setters.
	 */
	public SAP_ITSAMXIAdapterChannelAvailTimeRecurrence(String MethodParametersId, String Caption, String Description, String ElementName){
		this.MethodParametersId = MethodParametersId;
		this.Caption = Caption;
		this.Description = Description;
		this.ElementName = ElementName;
	}
}
