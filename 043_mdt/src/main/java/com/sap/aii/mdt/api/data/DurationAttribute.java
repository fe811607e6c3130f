package com.sap.aii.mdt.api.data;

/**
 * Provides a simple container for durations.
 * 
 */
public class DurationAttribute implements AttributeValue {

  private long duration = 0;

  /**
   * Crates a new instance of <tt>DurationAttribute</tt>
   * @param duration in milliseconds
   */
  public DurationAttribute(long duration) {
    this.duration = duration;
  }

  /**
   * Returns the current duration of the object.
   * @return the duration in milliseconds
   */
	public long getDuration() {
		return duration;
	}
	
  /**
   * @param duration in milliseconds
   */
  public void setValue(long duration) {
    this.duration = duration;
  }

  /**
   * This method checks if the AttributeValue implementing object is empty. The semantic of empty
   * is that isEmpty() will return true, only, if the AttributeValue implementing object is null, or
   * contains null values for all of its members.
   * </br>
   * This method returns always false, because there are fixed values.
   * @return false
   * @see AttributeValue
   */
  public boolean isEmpty() {
    return false; // Object will always have non null values
  }

  private String buildDurationString(String separtor) {
    // Any negative duration is shown only as "-".
    if (duration < 0) return "-";
    
    long duration = this.duration;
    
    // Splits into hours, minutes, seconds and milliseconds. Example: 3723004 ms is 1h 2min 3s 4ms.
    long hours = duration / ((60L * 60L * 1000L));
    duration = duration - (hours * 60L * 60L * 1000L);
    
    long minutes = duration / (60L * 1000L);
    duration = duration - (minutes * 60L * 1000L);
    
    long seconds = duration / (1000L);
    duration = duration - (seconds * 1000L);

    long ms = duration;
    
    StringBuilder result = new StringBuilder();
    // Leading zero units are left out, but once one unit is written, every smaller unit is written
    // too. Milliseconds are always written. Example: 5000 gives "5s 0ms" and 0 gives "0ms".
    if (hours > 0) result.append(hours + "h" + separtor);
    if (result.length() > 0 || minutes > 0) result.append(minutes + "min" + separtor);
    if (result.length() > 0 || seconds > 0) result.append(seconds + "s" + separtor);
    if (result.length() > 0 || ms >= 0) result.append(ms + "ms");  
       
    return result.toString();
  }

  /**
   * Converts the object to a string with the parts separated by non-breaking spaces.
   * @param context AttributeContext, not used
   */
  public String toHtmlString(AttributeContext context) {
    return buildDurationString("&nbsp;");
  }

  /**
   * Converts the object to a string with the parts separated by spaces; the context is not used.
   */
  public String toString(AttributeContext context) {
    return buildDurationString(" ");
  }

  @Override
  public String toString() {
    return buildDurationString(" ");
  }
  
  // ---------------- Java Comparable support ----------------

  /**
   * Implements java.lang.Comparable
   * @param o Object
   * @return negative if less than,0 if equal and positive if greater than.
   */
  public int compareTo(Object o) {
    // A null argument sorts this object after it.
    if (o == null) return 1;
    else if (o instanceof DurationAttribute) return compareTo((DurationAttribute) o);
    else throw new ClassCastException();
  }

  /**
   * Implements java.lang.Comparable
   * @param o DurationAttribute
   * @return int negative if less than,0 if equal and positive if greater than.
   */
  public int compareTo(DurationAttribute o) {
    if (duration < o.duration) return -1;
    else if (duration > o.duration) return 1;
    else return 0;
  }
}
