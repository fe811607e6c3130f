/*
 * Stores a calendar setup as a calend_props element with three children: first weekday, minimal
 * days in the first week and the lenient flag. The defaults come from a GregorianCalendar built
 * once when the class loads. Loading starts from those defaults and overwrites only the values
 * whose child element is present. As a result, a missing calend_props element, or an empty one,
 * yields the defaults.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.ib.bom.flib.types.CalendarPropertiesValue;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

import java.util.GregorianCalendar;

public class CalendarPropertiesParamSerializer implements ParamValueSerializer {
	
	  public static final XName XNAME_CALEND_PROPS = XDOMFactory.getXName("calend_props");  //$NON-NLS-1$
	  public static final XName XNAME_FIRST_DAY = XDOMFactory.getXName("fd"); //$NON-NLS-1$
	  public static final XName XNAME_LENIENT = XDOMFactory.getXName("le"); //$NON-NLS-1$
	  public static final XName XNAME_MIN_DAYS = XDOMFactory.getXName("md"); //$NON-NLS-1$
	  
	  private static final int defaultFirstWeekDay; 
	  private static final int defaultMinDays; 
	  private static final boolean defaultLenient; 
	  
	  static {
	    // The defaults reflect the JVM default locale when the class is loaded and do not follow
	    // later changes to it.
	    GregorianCalendar calend = new GregorianCalendar();
	    defaultFirstWeekDay = calend.getFirstDayOfWeek();
	    defaultMinDays = calend.getMinimalDaysInFirstWeek();
	    defaultLenient = calend.isLenient();
	  }

	public Object defaultValue() {
		return new CalendarPropertiesValue(defaultFirstWeekDay, defaultMinDays, defaultLenient);
	}

	public Object getValueCopy(Object _value) {
		CalendarPropertiesValue value = (CalendarPropertiesValue)_value;
		// The result is a new CalendarPropertiesValue built from the three fields, not the same
		// reference.
		return new CalendarPropertiesValue(value.getFirstWeekDay(), value.getMinimalDaysInFirstWeek(), value.isLenient());
	}

  public Object load(XDOMLoadHandler context, XElement elem) throws BaseException {
    int fd = defaultFirstWeekDay;
    int md = defaultMinDays;
    boolean le = defaultLenient;
    
    XElement e;
    XElement cp = XDOMHelper.findSubElement(elem, XNAME_CALEND_PROPS);
    if (cp != null) {
      e = XDOMHelper.findSubElement(cp, XNAME_FIRST_DAY);
      if (e != null) {
        // Integer.parseInt throws NumberFormatException on non-numeric text, so a bad fd or md
        // fails the load instead of falling back to the default.
        fd = Integer.parseInt(e.getText());
      }
      e = XDOMHelper.findSubElement(cp, XNAME_MIN_DAYS);
      if (e != null) {
        md = Integer.parseInt(e.getText());
      }
      e = XDOMHelper.findSubElement(cp, XNAME_LENIENT);
      if (e != null) {
        // Boolean.valueOf gives true only for "true" in any letter case, so other text such as
        // "yes" or "1" loads as false.
        le = Boolean.valueOf(e.getText()).booleanValue();
      }
    }
    
    return new CalendarPropertiesValue(fd, md, le);
  }
  
  /**
   * Writes all three children every time, so a saved value reloads without depending on the
   * load-time defaults.
   */
  public void save(XDOMStoreHandler context, XElement _toElem, Object _value) {
    CalendarPropertiesValue value = (CalendarPropertiesValue)_value;
    
    XElement cp = new XElement(XNAME_CALEND_PROPS);
    XElement e;
    e = new XElement(XNAME_FIRST_DAY);
    e.setText(Integer.toString(value.getFirstWeekDay()));
    cp.add(e);
    e = new XElement(XNAME_MIN_DAYS);
    e.setText(Integer.toString(value.getMinimalDaysInFirstWeek()));
    cp.add(e);
    e = new XElement(XNAME_LENIENT);
    e.setText(Boolean.toString(value.isLenient()));
    cp.add(e);
    _toElem.add(cp);
  }


}
