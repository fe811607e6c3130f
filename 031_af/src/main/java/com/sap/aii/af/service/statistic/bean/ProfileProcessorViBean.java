/*
 * Answers a web-service request for performance data by reading it from the
 * PerformanceMonitorManager singleton and copying it into the WS transfer types. getWSData
 * converts the requested period's XML calendars to Timestamps and fetches the accumulator objects.
 * It then fills a WSData with one WSHashObject per hash metadata entry and one
 * WSHashPerformanceObject per accumulator, each with its measuring points nested inside. The
 * connection properties set by createAndInitializeProfileProcessorViInstance are used only to
 * label errors. Static helpers convert between Calendar and XMLGregorianCalendar and turn the list
 * wrappers into arrays.
 */
package com.sap.aii.af.service.statistic.bean;

import com.sap.aii.af.service.statistic.IMeasuringPoint;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.impl.PerformanceAccumulatorObject;
import com.sap.aii.af.service.statistic.impl.ProfileHashObject;
import com.sap.aii.af.service.statistic.proxy.types.p1.ArrayOfWSHashObject;
import com.sap.aii.af.service.statistic.proxy.types.p1.ArrayOfWSHashPerformanceObject;
import com.sap.aii.af.service.statistic.proxy.types.p1.ArrayOfWSMeasuringPoint;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSData;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSHashObject;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSHashPerformanceObject;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSMeasuringPoint;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSPeriod;
import com.sap.aii.af.service.statistic.proxy.types.p1.WSProfile;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The profile processor proxy: the performance data of the statistics profile of the adapter
 * engine it is initialized for, as the engine's statistic service (PerformanceMonitorManager)
 * holds them. The host runs one adapter engine, so the statistic service read is that of this
 * engine; the performance data are read without the strict period check when the view key
 * "NonStrictTimePeriod" is asked for.
 */
public class ProfileProcessorViBean implements ProfileProcessorViBeanLocal {

    /**
     * Stays null until createAndInitializeProfileProcessorViInstance is called; in that case error
     * messages print "null" in its place.
     */
    private ConnectionProperties connectionProperties;

    public void createAndInitializeProfileProcessorViInstance(ConnectionProperties connectionProperties) {
        this.connectionProperties = connectionProperties;
    }

    /**
     * Every exception is wrapped in ProfileProcessorViBeanException, including the
     * NullPointerException raised when profile, period or either period bound is null.
     */
    public WSData getWSData(WSProfile profile, WSPeriod period) throws ProfileProcessorViBeanException {
        try {
            // The strict flag is true for every view key except exactly "NonStrictTimePeriod",
            // including a null key. The match is case-sensitive, so "nonstricttimeperiod" still
            // reads strictly. The period type string is resolved through PeriodType.getPeriodType.
            PerformanceAccumulatorObject[] perf = PerformanceMonitorManager.getInstance().getPerformanceData(
                PeriodType.getPeriodType(period.getPeriodType()), new Timestamp(asCalendar(period.getBeginPeriod()).getTimeInMillis()),
                new Timestamp(asCalendar(period.getEndPeriod()).getTimeInMillis()), !"NonStrictTimePeriod".equals(profile.getViewKey()));
            // Both wrappers are set before the null check, so an empty result still carries empty
            // lists rather than nulls.
            WSData data = new WSData();
            data.setWSHash(new ArrayOfWSHashObject());
            data.setWSHashPerformance(new ArrayOfWSHashPerformanceObject());
            if (perf == null) {
                return data;
            }
            // The hash metadata come from a second lookup on the manager. That lookup is keyed by
            // the accumulators just read, not by the period.
            for (ProfileHashObject hash : PerformanceMonitorManager.getInstance().getProfileHashObjectsForPerformanceData(perf)) {
                WSHashObject h = new WSHashObject();
                h.setHash(hash.getHash());
                h.setMetadata(hash.getMetadata());
                data.getWSHash().getWSHashObject().add(h);
            }
            // Produces one transfer object per accumulator, in the order the manager returned
            // them.
            for (PerformanceAccumulatorObject p : perf) {
                WSHashPerformanceObject w = new WSHashPerformanceObject();
                w.setHash(p.getHash());
                w.setTimePeriodType(p.getPeriodType().getPeriodTypeName());
                // The bounds pass through a Calendar in the default time zone, so the XML values
                // carry that zone's offset.
                w.setTimePeriodBegin(asXMLGregorianCalendar(p.getInterval().getBeginTimestamp()));
                w.setTimePeriodEnd(asXMLGregorianCalendar(p.getInterval().getEndTimestamp()));
                w.setMaxRetry(p.getMaxRetryCounter());
                w.setMinRetry(p.getMinRetryCounter());
                w.setAvgRetryFloat(p.getAvgRetryCounter());
                w.setMaxSize(p.getMaxMessageSize());
                w.setMinSize(p.getMinMessageSize());
                w.setAvgSize(p.getAvgMessageSize());
                w.setCounter(p.getMessageCounter());
                // Each object gets its own new wrapper. Measuring points are appended in the order
                // that getIMeasuringPoints returns them.
                w.setWSMeasuringPoint(new ArrayOfWSMeasuringPoint());
                for (IMeasuringPoint mp : p.getIMeasuringPoints()) {
                    WSMeasuringPoint m = new WSMeasuringPoint();
                    m.setName(mp.getName());
                    m.setSequence(mp.getSequence());
                    m.setAvgValue(mp.getAvgTimePeriod());
                    m.setMinValue(mp.getMinTimePeriod());
                    m.setMaxValue(mp.getMaxTimePeriod());
                    w.getWSMeasuringPoint().getWSMeasuringPoint().add(m);
                }
                data.getWSHashPerformance().getWSHashPerformanceObject().add(w);
            }
            return data;
        } catch (Exception e) {
            // The message combines the connection text from ConnectionProperties.toString with the
            // cause's own toString.
            throw new ProfileProcessorViBeanException("Performance data of " + connectionProperties + " cannot be read: " + e, e);
        }
    }

    /** Nothing is held between the calls of a reading. */
    public void clearLock(WSData data) {
    }

    /**
     * Only the milliseconds from getTime are kept, so any nanoseconds below a millisecond are
     * dropped.
     */
    private static XMLGregorianCalendar asXMLGregorianCalendar(Timestamp time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time.getTime());
        return asXMLGregorianCalendar(c);
    }

    /**
     * Copies the instant and time zone into a new GregorianCalendar, so the XML value keeps the
     * caller's zone. A new DatatypeFactory is created on each call, and a configuration failure
     * becomes an unchecked IllegalStateException.
     */
    public static XMLGregorianCalendar asXMLGregorianCalendar(Calendar calendar) {
        try {
            GregorianCalendar c = new GregorianCalendar(calendar.getTimeZone());
            c.setTimeInMillis(calendar.getTimeInMillis());
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null argument throws NullPointerException; inside getWSData, the catch block wraps that
     * exception.
     */
    public static Calendar asCalendar(XMLGregorianCalendar calendar) {
        return calendar.toGregorianCalendar();
    }

    /**
     * A null wrapper gives null. Otherwise the result is a copy of its list as an array, which is
     * empty when nothing was added, because the getter creates the list lazily.
     */
    public static WSHashObject[] arrayOfWSHashObjectToArray(ArrayOfWSHashObject list) {
        return list == null ? null : list.getWSHashObject().toArray(new WSHashObject[0]);
    }

    /**
     * Same rule as for hash objects: a null wrapper gives null, and an untouched wrapper gives an
     * empty array.
     */
    public static WSHashPerformanceObject[] arrayOfWSHashPerformanceObjectToArray(ArrayOfWSHashPerformanceObject list) {
        return list == null ? null : list.getWSHashPerformanceObject().toArray(new WSHashPerformanceObject[0]);
    }

    /**
     * Unlike the other two helpers, a null wrapper gives an empty array, so callers can loop
     * without a null check.
     */
    public static WSMeasuringPoint[] arrayOfWSMeasuringPointToArray(ArrayOfWSMeasuringPoint list) {
        return list == null ? new WSMeasuringPoint[0] : list.getWSMeasuringPoint().toArray(new WSMeasuringPoint[0]);
    }
}
