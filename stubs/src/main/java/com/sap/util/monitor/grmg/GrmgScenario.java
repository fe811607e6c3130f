// Stand-in for the availability-monitoring (GRMG) customizing library (see GrmgProperty).
package com.sap.util.monitor.grmg;

import java.util.ArrayList;
import java.util.List;

/** A monitoring scenario: how it is started and the components it checks. */
public class GrmgScenario {
  String name;
  String version;
  String instance;
  String type;
  String startUrl;
  String startMode;
  final List<GrmgText> texts = new ArrayList<GrmgText>();
  final List<GrmgComponent> components = new ArrayList<GrmgComponent>();

  public void setName(String name) {
    this.name = name;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public void setInstance(String instance) {
    this.instance = instance;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setStartUrl(String startUrl) {
    this.startUrl = startUrl;
  }

  public void setStartMode(String startMode) {
    this.startMode = startMode;
  }

  public void setTexts(List<GrmgText> texts) {
    this.texts.clear();
    this.texts.addAll(texts);
  }

  public void addComponent(GrmgComponent component) {
    if (component != null) {
      components.add(component);
    }
  }
}
