/*
 * Publishes the statistic counters collected by TimerFactory through JMX on the platform MBean
 * server. The static register and deregister methods manage one registration, tracked by a flag
 * and a stored ObjectName. Building the bean runs init, which creates the open types and the CSV
 * header shared by every reader. The tabular view, the sorted string list and the CSV export each
 * read counter names and then look up every counter. reset clears the counter values through
 * TimerFactory.
 */
package com.sap.aii.utilxi.perf.mbean;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.mbean.AnnotatedStandardMBean;
import com.sap.aii.utilxi.mbean.MBeanService;
import com.sap.aii.utilxi.misc.api.SafeCloseUtil;
import com.sap.aii.utilxi.misc.api.StatisticCounter;
import com.sap.aii.utilxi.perf.TimerFactory;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.Arrays;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

/**
 * Extract the current state of the Performance counter.
 * 
 */
public class Performance extends AnnotatedStandardMBean implements
		PerformanceMBean {
	private static final Logger LOG = Logger.getLogger(Performance.class);

	// registration state
	private static boolean registered = false;
	/**
	 * Holds the name used at registration; deregister unregisters under it, so register must have
	 * set it first.
	 */
	private static ObjectName sObject;

	/** Standard name of the performance counters JMX service */
	public static final String PERFCNTR_NAME = "IntegrationBuilder:type=Performance";

	public static boolean register() {
		return register(PERFCNTR_NAME);
	}

	public static boolean register(String perfcntrName) {
		// With JMX disabled nothing is registered and false is returned.
		if (!MBeanService.JMX_ENABLED)
			return false;
		// A later call returns true without registering again, even if a different name is passed.
		if (registered)
			return true;
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		Performance mbean = null;
		try {
			sObject = new ObjectName(perfcntrName);
		} catch (Exception e) {
			return false;
		}
		try {
			mbean = new Performance();
		} catch (NotCompliantMBeanException e1) {
			e1.printStackTrace();
		}
		try {
			mbs.registerMBean(mbean, sObject);
		} catch (Exception e) {
			return false;
		}
		// The flag is set only after the MBean server has accepted the bean.
		registered = true;
		return true;
	}

	public static boolean deregister() {
		// Reports success when JMX is disabled since nothing was registered. The registered flag
		// is cleared on success, so a later register call registers again.
		if (!MBeanService.JMX_ENABLED)
			return true;
		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		try {
			mbs.unregisterMBean(sObject);
			registered = false;
		} catch (InstanceNotFoundException e) {
			return false;
		} catch (MBeanRegistrationException e) {
			return false;
		}
		return true;
	}

	private static void serializeCSV(StatisticCounter cntr, String cntName,
			PrintStream out) {
		// Writes one line per counter in the order name;count;sum;min;max, for example a counter
		// hit 3 times with times 5, 10 and 15 gives "name;3;30;5;15".
		out.printf("%s;%d;%d;%d;%d\n", cntName, cntr.getCount(), cntr.getSum(),
				cntr.getMin(), cntr.getMax());
	}

	private static final String[] itemNames = { "name", "count", "sum", "min",
			"max" };
	private static final String[] itemDescriptions = { "Counter",
			"Invocations", "Sum", "Min", "Max" };

	/**
	 * Entries line up by index with itemNames and itemDescriptions: the name is a string and the
	 * four figures are longs.
	 */
	private static OpenType[] itemTypes = new OpenType[] { SimpleType.STRING,
			SimpleType.LONG, SimpleType.LONG, SimpleType.LONG, SimpleType.LONG };

	private static CompositeType cType;
	private static TabularType tType;
	private static String itemDescriptionsHeader = null;

	private Performance() throws NotCompliantMBeanException {
		super(PerformanceMBean.class);
		init();
	}

	private static void init() {
		// A null header means init has not yet completed, so the types and header are built only
		// once.
		if (itemDescriptionsHeader == null) {
			try {
				cType = new CompositeType("PerfCounter",
						"Perforance counter type", itemNames, itemDescriptions,
						itemTypes);
				// The table is indexed by the name column, so each row needs a distinct counter
				// name.
				tType = new TabularType("Performance counters",
						"Performance counters type", cType,
						new String[] { itemNames[0] });
			} catch (OpenDataException e) {
				LOG.warning("ignored exception", e);
			}
			// Joins the descriptions with ';' into "Counter;Invocations;Sum;Min;Max", matching the
			// column order of serializeCSV.
			StringBuilder sb = new StringBuilder();
			for (String st : itemDescriptions) {
				if (sb.length() > 0)
					sb.append(';');
				sb.append(st);
			}
			itemDescriptionsHeader = sb.toString();
		}
	}

	public void SaveCSV(String Filename) throws FileNotFoundException {
		FileOutputStream file = new FileOutputStream(Filename);
		PrintStream out = new PrintStream(file);
		try {
			out.println(itemDescriptionsHeader);
			// Rows follow the counter map's key order and are not sorted, unlike in getCounters.
			for (String cntName : TimerFactory.getCounterNames()) {
				StatisticCounter cntr = TimerFactory.getCounter(cntName);
				serializeCSV(cntr, cntName, out);
			}
		} finally {
			// Closes the stream even when writing fails.
			SafeCloseUtil.close(out);
		}
	}

	public TabularDataSupport getPerformanceCounters() {
		try {
			String[] names = TimerFactory.getCounterNames();
			// With no counters, this returns null rather than an empty table.
			if (names.length == 0)
				return null;
			TabularDataSupport tts = new TabularDataSupport(tType,
					names.length, 0.75f);
			for (String cntName : names) {
				StatisticCounter cntr = TimerFactory.getCounter(cntName);
				tts.put(new CompositeDataSupport(cType, itemNames,
						new Object[] { cntName, cntr.getCount(), cntr.getSum(),
								cntr.getMin(), cntr.getMax() }));
			}
			return tts;
		} catch (OpenDataException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String[] getCounters() {
		String[] names = TimerFactory.getCounterNames();
		String[] res = new String[names.length];
		int idx = 0;
		for (String cntName : TimerFactory.getCounterNames()) {
			StatisticCounter cntr = TimerFactory.getCounter(cntName);
			res[idx++] = cntName + ";" + cntr.getCount() + ";" + cntr.getSum()
					+ ";" + cntr.getMin() + ";" + cntr.getMax();
		}
		// Each entry begins with the counter name, so sorting the strings orders the rows by name.
		Arrays.sort(res);
		return res;
	}

	public void reset() {
		// Counter values are reset, but their names stay registered, so they keep appearing with
		// reset values.
		TimerFactory.resetAllCounters();
	}

}
