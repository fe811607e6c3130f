package com.sap.aii.mdt.api.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class is an implementation of the AttributeValue interface for a Date.
 * 
 * Examples
 * <PRE>
 * 	Locale locale=Locale.GERMANY;
 * 	DatePrinter dp=new DatePrinter(locale);
 *  
 * 	//establish a new date with half an hour differences to the current point in time.
 * 	DateAttribute oDate=new DateAttribute((new Date()).getTime()-1000*60*30);
 * 
 * 	//print a date object using "short date" format
 * 	String sDate=dp.toString(oDate);
 * 
 * 	//print a date object using "short time" format
 * 	String sTime=dp.toString(oDate,DatePrinter.STYLE_TIME_SHORT);
 * 
 * 	//print date difference, without appended locale specific difference text
 * 	String sTimeDiff=dp.toString(new Date().getTime(), oDate.getTime() );
 *
 *  String sDateTimeDiff=DatePrinter.toHTML(context,oDate);
 *  
 * </PRE>
 * 
 */
public class DateAttribute implements AttributeValue{

  /**
   * Creates a strict UTC formatter for <code>yyyyMMddHHmmss.SSS</code>. Example:
   * "20240131235959.123" is the UTC instant 23:59:59.123 on that day; a month of 13 is rejected
   * rather than rolled over.
   */
  private static SimpleDateFormat createFullFormatter(){
    SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMddHHmmss.SSS",Locale.getDefault());
    formatter.setLenient(false);
    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    return formatter;
  }

    /** the date value for this object */
  private Date value;

  
  /** 
	 * Constructs a DateAttribute object and initializes so that it represents the time at which it was allocated, 
	 * measured to the nearest millisecond. 
	 * 
	 */
	public DateAttribute(){
    value = new Date();
 	}

  /**
   * Constructs a DateAttribute object and initializes it to represent the specified number of milliseconds 
   * since the standard base time known as the epoch, namely January 1, 1970, 00:00:00 GMT.
   * The DateAttribute object copies the values from the date object.
   * @param date Date
	 */
  public DateAttribute(Date date){
    // Copies the date so later changes to the caller's Date do not reach this object.
    value = new Date(date.getTime());
 	}
  
	/** 
	 * Constructs a DateAttribute object and initializes it to represent the specified number of
	 * milliseconds since the standard base time known as "the epoch", namely January 1, 1970, 00:00:00 GMT. 
	 * @param  date  the milliseconds since January 1, 1970, 00:00:00 GMT. 
	 */
	public DateAttribute(long date){
    value = new Date(date);
 	}
 	
 	/** Sets the date by copying a given date
	 * @param other  A date to copy the values from
	 */
	public void setValue(Date other) {
		value = new Date(other.getTime());
	}

  /**
   * This method returns the held Date.
   * 
   * @return The held Date.
   */
  public Date getValue(){
    // Returns the internal Date itself, so a caller can change this attribute through it.
    return value;
  }

  /**
   * This method returns the date value.
   * @return date value
   */
  public String toHTMLString(){
    return toString();
  }

  /**
   * Gets a String of this object.
   * The Format is <code>yyyyMMddHHmmss.SSS</code>
   * 
   * @return String representation
   */
  public String toString(){
    // Always UTC and independent of the context's formatting.
    return createFullFormatter().format(getValue());
  }

  /**
   * Converts the object to a string, using the given context to apply any formatting rules necessary.
   * 
   * @param context
   * @return String representation
   */
  public String toString(AttributeContext context){
    // Throws NullPointerException for a null context, unlike DataSource, which falls back to the
    // default locale.
    return context.getFullFormatter().format(getValue());
  }

  /**
   * Returns the date and the time of the value, formatted by the context and separated by a non-breaking space.
   * @return String value in HTML format .
   */
  public String toHtmlString(AttributeContext context){
    String dateString=context.getDateFormatter().format(getValue());
    String timeString=context.getTimeFormatter().format(getValue());
    return dateString + "&nbsp;" + timeString;
  }

  /**
   * This method returns an AttributeValue of this type of this value, parsed from the String.
   * 
   * @param context
   * @param str
   * @return AttributeValue
   * @throws ParseException if the date can't be parsed from the given string.
   */
  public static AttributeValue parseFromString(AttributeContext context, String str) throws ParseException {
    return parseFromString(str);
  }

  /**
   * This method returns an AttributeValue of this type of this value, parsed from the String.
   * 
   * @param str string representation
   * @return AttributeValue
   * @throws ParseException if the date can't be parsed from the given string.
   */
  public static DateAttribute parseFromString(String str) throws ParseException {
    // Uses a formatter of its own for each call; the result is copied into a new object.
    return new DateAttribute(createFullFormatter().parse(str));
  }


 /**
   * This method checks if the AttributeValue implementing object is empty.
   * The semantic of empty is that isEmpty() will return true, only, if the AttributeValue implementing object is null, or 
   * contains null values for all of its members.</br>
   * 
   * This method returns always false, because there are fixed values.
   * @see AttributeValue
   */
  public boolean isEmpty(){
    return false;
  }

   /** Compares this object with the specified object for order.
    *  Returns a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
    * 
    * @param   other   the Object to be compared.
    * @return  a negative integer, zero, or a positive integer as this object
    *		is less than, equal to, or greater than the specified object.
		* @see    java.lang.Comparable
    * @see    java.sql.Timestamp#compareTo(java.sql.Timestamp)
    * @see    java.util.Date#compareTo(java.util.Date)
    * @throws ClassCastException if the specified object's type prevents it from being compared to this Object.

    */
  public int compareTo(Object other){
    if( other instanceof DateAttribute){
      return compareTo( (DateAttribute) other );
    }else if( other instanceof Date ){
      return compareTo( (Date) other);
    }else{
      throw new ClassCastException();
    }
  }

  
   /** 
    * Return  the  number  of milliseconds since January 1, 1970, 00:00:00 GMT represented by this date. 
    * @return  the  number  of milliseconds since January 1, 1970, 00:00:00 GMT represented by this date. 
    */
 public long getTime(){
   return value.getTime();
 }

   
  /** Tests if this date is after the specified date. 
   *  @param   when   a date .
   *  @return  <code>true</code> if and only if the instant represented by this Date object is strictly later than the instant represented by <code>when</code>; 
   *           <code>false</code> otherwise. 
   */

 public boolean after(Date when){
  return value.after(when);
 }
 
   
  /**
   *  Tests if this date is before the specified date. 
   * @param    when   a date .
   * @return   <code>true</code> if and only if the instant of time represented by this Date object is strictly  earlier than the instant represented by <code>when</code>; 
   *           <code>false</code> otherwise. 
   */
 public boolean before(Date when){
   return value.before(when);
 }

 /**
   * Compares two Dates for ordering. 
   *
   * @param   anotherDate   the <code>Date</code> to be compared. 
   * @return  the value <code>0</code> if the argument Date is equal to this Date; 
   * a value less than <code>0</code> if this Date is before the Date argument; 
   * and a value greater than <code>0</code>  if this Date is after the Date argument. 
   * @exception  NullPointerException if <code>anotherDate</code> is null.

   * @see    java.lang.Comparable
   */
 public int compareTo(Date anotherDate) {
   return value.compareTo(anotherDate);
 }


 /** Compares two DateAttributes for ordering.
  *
  * @param anotherDate the <code>DateAttribute</code> to be compared.
  * @return the value <code>0</code> if the argument DateAttribute is equal to this DateAttribute;<p>
  *          a value less than <code>0</code> if this Date is before the DateAttribute argument;<p>
  *          and a value greater than <code>0</code> if this Date is after the DateAttribute argument.
  * @exception NullPointerException if <code>anotherDate</code> is null.
  */
 public int compareTo(DateAttribute anotherDate) {
	 // Orders by time, and two attributes with the same instant compare equal.
	 return value.compareTo(anotherDate.value);
 }

   /** Compares two objects for equality.
    *  Returns <code>true</code> if the argument is a DateAttribute or a Date that represents the same time.
    * @param   obj   the object to compare with.
    * @return  <code>true</code> if the objects are the same;
    *          <code>false</code> otherwise.
		* @see java.lang.Object#equals(java.lang.Object)
    */
 public boolean equals(Object obj){
   if (obj instanceof DateAttribute) {
     return value.equals(((DateAttribute) obj).value);
   }
   // Also equal to a plain Date with the same time, but Date.equals is not true the other way
   // round, so this equality is not symmetric.
   return  value.equals(obj);
 }
 /**
    * Returns a hash code value for this object. 
    * @return a hash code value for this object.
    */
   public int hashCode(){
     return value.hashCode() ;
   }

 /** Set the current time.
    *
    * @param  time the current time.
    */
 public void setTime(long time){
    // Changes the held Date in place, so anyone who got it from getValue sees the new time.
    value.setTime(time);
 }
   
}
