/*
 * Iterator that yields the current time on each read, as a Date whose toString is that time
 * formatted by the "oform" parameter. "calend" applies week and leniency settings to the format
 * through DateFunctions.setCalendar. Whichever of the two parameters arrives second triggers that
 * call, so the order of setting them does not matter. Navigation does nothing, and the iterator
 * always reports a context change and a last element.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.ib.bom.flib.types.CalendarPropertiesValue;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CurDate extends AResIterator   {
    public CalendarPropertiesValue cp;
    public SimpleDateFormat outFormat;

    public CurDate(GlobalContainer _global){
        super(_global);

    }
    public Object getValue() {
        // The same instant is used for the Date and its text, so the two always agree; outFormat
        // must be set before the first read.
        long t=System.currentTimeMillis();
        return new InnerDate(t,outFormat.format(new Date(t)));
    }
    public void gotoNextContext() {
    }
    public void gotoNextValue() {

    }
    public boolean isContextChanged() {
        return true;
    }
    public boolean isLastOne() {
        return true;
    }
    public void setParameter(String _name,Object _value){
        if("oform".equals(_name)){
            outFormat=(SimpleDateFormat)_value;
            if(cp!=null)
                DateFunctions.setCalendar(outFormat, cp);
        }else
            if("calend".equals(_name)){
                cp=(CalendarPropertiesValue)_value;
                if(outFormat!=null)
                    DateFunctions.setCalendar(outFormat, cp);
            } else super.setParameter(_name,_value);
    }

    /** Date whose string form is the preformatted output text. */
    private static class InnerDate extends Date{
        private String toStr;

        /**
         * Leaves toStr null, so toString returns null for an instance built this way.
         */
        public InnerDate(){
            super();
        }

        public InnerDate(long date,String _toStr){
            super(date);
            toStr=_toStr;
        }
        public String toString(){
            return toStr;
        }
    }
}
