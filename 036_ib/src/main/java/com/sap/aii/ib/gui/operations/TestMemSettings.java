/*
 * Holder for the performance-run settings. It consists of public fields with defaults, which are
 * either filled by the dialog's getData or overridden from a Properties object. setProperties
 * writes only the fields whose key is present, parsing counts and sleeps with Integer.parseInt and
 * flags with Boolean.valueOf. Fields whose key is missing keep their current value.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.guid.IGUID;

import java.util.Properties;
import java.util.Set;

public class TestMemSettings {
        
        public int numRuns = 0;
        
        public boolean doSwitch = true;
        public int numSwitch = 0;
        
        public boolean doSave = true;
        public int numSave = 0;

        public boolean doClose = true;
        public boolean doCloseAll = true;
        
        public boolean doRevert = true;
        public int numRevert = 0;
        
        public boolean doSubmit = true;
        public int numSubmit = 0;
        
        /**
         * Sleep values between runs, after opening a document and in edit mode; they can be
         * overridden by the matching property keys.
         */
        public int sleepRunStart = 50;
        public int sleepOpen = 100;
        public int sleepEdit = 10;
        
        /**
         * The dialog's getData never sets this flag, so only setProperties can turn it on.
         */
        public boolean doExit = false;

        /**
         * Pairs a SWCV GUID with the set of type ids chosen for object selection; the dialog
         * builds it only when the GUID parses.
         */
        public static class SwcvAccessSettings {
            public IGUID swcvGuid;
            public Set typeIds;
            public SwcvAccessSettings(IGUID aSwcvGuid, Set aTypeIds) {
                swcvGuid = aSwcvGuid;
                typeIds = aTypeIds;
            }
        }
        /**
         * Stays null when the dialog could not parse the GUID.
         */
        public SwcvAccessSettings swcvAccessSettings;
        
        public TestMemSettings() {}
        
        /**
         * An invalid integer throws NumberFormatException and leaves the fields set before it
         * already changed. Any flag text other than "true" in any letter case gives false; for
         * example, doSave=yes sets doSave to false.
         */
        public void setProperties(Properties prop) {
            if (prop.containsKey("sleepRunStart")) {
                sleepRunStart = Integer.parseInt(prop.getProperty("sleepRunStart"));
            }
            if (prop.containsKey("sleepOpen")) {
                sleepOpen = Integer.parseInt(prop.getProperty("sleepOpen"));
            }
            if (prop.containsKey("sleepEdit")) {
                sleepEdit = Integer.parseInt(prop.getProperty("sleepEdit"));
            }
            if (prop.containsKey("numRuns")) {
                numRuns = Integer.parseInt(prop.getProperty("numRuns"));
            }
            if (prop.containsKey("doSwitch")) {
                doSwitch = Boolean.valueOf(prop.getProperty("doSwitch")).booleanValue();
            }
            if (prop.containsKey("numSwitch")) {
                numSwitch = Integer.parseInt(prop.getProperty("numSwitch"));
            }
            if (prop.containsKey("doSave")) {
                doSave = Boolean.valueOf(prop.getProperty("doSave")).booleanValue();
            }
            if (prop.containsKey("numSave")) {
                numSave = Integer.parseInt(prop.getProperty("numSave"));
            }
            if (prop.containsKey("doClose")) {
                doClose = Boolean.valueOf(prop.getProperty("doClose")).booleanValue();
            }
            if (prop.containsKey("doCloseAll")) {
                doCloseAll = Boolean.valueOf(prop.getProperty("doCloseAll")).booleanValue();
            }
            if (prop.containsKey("doRevert")) {
                doRevert = Boolean.valueOf(prop.getProperty("doRevert")).booleanValue();
            }
            if (prop.containsKey("numRevert")) {
                numRevert = Integer.parseInt(prop.getProperty("numRevert"));
            }
            if (prop.containsKey("doSubmit")) {
                doSubmit = Boolean.valueOf(prop.getProperty("doSubmit")).booleanValue();
            }
            if (prop.containsKey("numSubmit")) {
                numSubmit = Integer.parseInt(prop.getProperty("numSubmit"));
            }
            if (prop.containsKey("doExit")) {
                doExit = Boolean.valueOf(prop.getProperty("doExit")).booleanValue();
            }
        }
        
}
