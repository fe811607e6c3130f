/*
 * Wraps a Calendar that is created in UTC unless a calendar is passed in, exposing its fields
 * through getters and setters, ordering comparisons, and fixed UTC text output. The String
 * constructor parses the form yyyy-MM-ddTHH:mm:ss with optional second fractions and an optional Z
 * or ±hh[:]mm suffix. Serialization writes only the epoch milliseconds and rebuilds a UTC calendar
 * on read.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Wrapper class for Calendar class.
 */
@SuppressWarnings("serial")
public class Datetime implements Serializable, Cloneable, Comparable {

    /**
     * Transient because writeObject and readObject carry only the millisecond value instead of the
     * Calendar.
     */
    private transient Calendar rep;

    /**
     * The UTC zone is shared by every default calendar and formatter created by this class.
     */
    private static TimeZone timezone;
    static {
        timezone = TimeZone.getTimeZone("UTC");
    }

    /**
     * The formatters are created lazily per instance on first use and kept for later calls.
     */
    private SimpleDateFormat utcformatter;

    private SimpleDateFormat utclongformatter;

    private SimpleDateFormat formatter;

    public Datetime(){
        rep = Calendar.getInstance(timezone);
    }

    public Datetime(Date dt){
        this();
        rep.setTime(dt);
    }

    public Datetime(long dtval){
        this(new Date(dtval));
    }

    /**
     * The given calendar is used directly, not copied, so setters here also change the caller's
     * calendar, and its own time zone is kept.
     */
    public Datetime(Calendar cal){
        this.rep = cal;
    }

    /**
     * The main part must end exactly at index 19, which is the length of the pattern's output, so
     * any missing or extra characters inside it are rejected.
     */
    public Datetime(String value) throws DatetimeFormatException {
        this();
        ParsePosition pos = new ParsePosition(0);
        if (formatter == null){
            formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            formatter.setTimeZone(timezone);
        }
        if (value != null){
            Date mainpart = formatter.parse(value, pos);
            int pi = pos.getIndex();
            // A failed parse returns null. A parse that stops before index 19 fails the length
            // check.
            if (mainpart == null || pi != 19){
                throw new DatetimeFormatException("invalid format");
            }
            rep.setTime(mainpart);
            // check postfix
            if (pi < value.length()){
                // parse sec. fractions or tz spec
                char c = value.charAt(pi);
                // Only the first three fraction digits count, and any further digits are skipped.
                // ".1234" gives 123 ms.
                if (c == '.'){
                    // scan sec fractions
                    pi++;
                    int millis = 0;
                    int m = 0;
                    while (pi < value.length()){
                        char mc = value.charAt(pi);
                        if (mc >= '0' && mc <= '9'){
                            if (m < 3){
                                millis *= 10;
                                millis += mc - '0';
                            }
                            m++;
                            pi++;
                        }
                        else{
                            break;
                        }
                    }
                    // scale fractions with fewer than three digits to milliseconds
                    for (int k = m; k < 3; k++){
                        // Fewer than three digits are padded. ".5" has m = 1, so 5 is multiplied
                        // by 10 twice to give 500 ms.
                        millis *= 10;
                    }
                    // set millis value
                    rep.set(Calendar.MILLISECOND, millis);
                    // go on with the time zone specifier after the fraction, if any
                    c = pi < value.length() ? value.charAt(pi) : 'Z';
                }
                // A value that ends after the fraction is treated as 'Z' and keeps the UTC time.
                // Any character other than Z, + or - is rejected.
                if (c != 'Z'){
                    if (c == '+' || c == '-'){
                        // scan time zone specifier (hours, then minutes)
                        pi++;
                        // "+05:30" gives tzdif 5 and tzmin 30, so the offset is 3600000*5 +
                        // 60000*30 = 19800000 ms. For '-' the offset is negated.
                        int tzdif = 0;
                        int tzmin = 0;
                        int m = 0;
                        while (pi < value.length()){
                            char mc = value.charAt(pi++);
                            // A colon is skipped only right after the two hour digits. A colon
                            // anywhere else ends the scan.
                            if (mc == ':' && m == 2){
                                continue;
                            }
                            if (mc >= '0' && mc <= '9'){
                                // The first two digits are hours and the next two minutes; e.g.
                                // "+0530" and "+05:30" give 5 hours and 30 minutes.
                                if (m < 2){
                                    tzdif *= 10;
                                    tzdif += mc - '0';
                                }
                                else if (m < 4){
                                    tzmin *= 10;
                                    tzmin += mc - '0';
                                }
                                m++;
                            }
                            else{
                                break;
                            }
                        }
                        // correct value by tz
                        rep.set(Calendar.ZONE_OFFSET, 
                                ((60 * 60 * 1000) * tzdif + (60 * 1000) * tzmin) * (c == '+' ? 1 : -1));
                    }
                    else {
                        throw new DatetimeFormatException("illegal time zone specifier: " + c);
                    }
                }
            }
        }
        else {
            throw new DatetimeFormatException("value is null");
        }
    }

    /**
     * month is the zero-based Calendar month; milliseconds are zero unless set.
     */
    public Datetime(int year, int month, int day,
                    int hour, int minute, int second){
        // clear() resets every field, so the fields not given here take their cleared defaults
        // instead of the current time.
        rep = Calendar.getInstance(timezone);
        rep.clear();
        rep.set(year, month, day, 
                hour, minute, second);
    }

    public Datetime(int year, int month, int day,
                    int hour, int minute, int second, int millisecond){
        this(year, month, day,
             hour, minute, second);
        rep.set(Calendar.MILLISECOND, millisecond);
    }

    public Date getTime(){
        return rep.getTime();
    }

    public void setTime(Date time){
        rep.setTime(time);
    }

    public long getTimeInMillis(){
        return rep.getTime().getTime();
    }

    public void setTime(long time){
        rep.setTime(new Date(time));
    }

    public int getYear(){
        return rep.get(Calendar.YEAR);
    }

    public void setYear(int year){
        rep.set(Calendar.YEAR, year);
    }

    public int getMonth(){
        return rep.get(Calendar.MONTH);
    }

    public void setMonth(int month){
        rep.set(Calendar.MONTH, month);
    }

    public int getDay(){
        return rep.get(Calendar.DATE);
    }

    public void setDay(int day){
        rep.set(Calendar.DATE, day);
    }

    public int getHours(){
        return rep.get(Calendar.HOUR_OF_DAY);
    }

    public void setHours(int hours){
        rep.set(Calendar.HOUR_OF_DAY, hours);
    }

    public int getMinutes(){
        return rep.get(Calendar.MINUTE);
    }

    public void setMinutes(int minutes){
        rep.set(Calendar.MINUTE, minutes);
    }

    public int getSeconds(){
        return rep.get(Calendar.SECOND);
    }

    public void setSeconds(int seconds){
        rep.set(Calendar.SECOND, seconds);
    }

    public int getMilliSeconds(){
        return rep.get(Calendar.MILLISECOND);
    }

    public void setMilliSeconds(int milliseconds){
        rep.set(Calendar.MILLISECOND, milliseconds);
    }

    public boolean before(Datetime when){
        return rep.before(when.rep);
    }

    public boolean after(Datetime when){
        return rep.after(when.rep);
    }
 
    /**
     * This overloads and does not override equals(Object), so collections and other callers typed
     * as Object do not use it.
     */
    public boolean equals(Datetime when){
        return rep.equals(when.rep);
    }

    public int compareTo(Object o){
        return compareTo((Datetime)o);
    }
    
    /**
     * Returns 0 when neither instant is before the other.
     */
    public int compareTo(Datetime when){
        if (before(when)){
            return -1;
        }
        else if (after(when)){
            return 1;
        }
        else {
            return 0;
        }
    }

    /**
     * Always formats in UTC with a literal Z and drops milliseconds, so a value parsed with an
     * offset prints as the UTC instant.
     */
    public String toString(){
        if (utcformatter == null){
            utcformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utcformatter.setTimeZone(timezone);
        }
        return utcformatter.format(rep.getTime());
    }

    /**
     * Same as toString but keeps three millisecond digits, for example 500 ms prints as ".500".
     */
    public String toLongString(){
        if (utclongformatter == null){
            utclongformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
            utclongformatter.setTimeZone(timezone);
        }
        return utclongformatter.format(rep.getTime());
    }

    // for serialization: write calendar repesentation specific bits
    private synchronized void writeObject(ObjectOutputStream out) throws IOException {
        // Only the instant is written. A non-UTC calendar passed to the constructor comes back as
        // UTC after deserialization.
        out.writeLong(rep.getTime().getTime());
    }

    // for deserialization: read calendar repesentation specific bits
    private synchronized void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        long millis = in.readLong();
        rep = Calendar.getInstance(timezone);
        rep.setTime(new Date(millis));
    }

}
