// Stand-in for the availability-monitoring (GRMG) customizing library (see GrmgProperty).
package com.sap.util.monitor.grmg;

import java.util.ArrayList;
import java.util.List;

/** The customizing: whether the monitor runs the scenarios, and the scenarios. */
public class GrmgCustomizing {
  boolean runs;
  final List<GrmgScenario> scenarios = new ArrayList<GrmgScenario>();

  public void setGrmgRunsFlag(boolean runs) {
    this.runs = runs;
  }

  public void addScenario(GrmgScenario scenario) {
    if (scenario != null) {
      scenarios.add(scenario);
    }
  }
}
