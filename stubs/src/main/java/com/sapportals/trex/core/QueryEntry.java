// Stand-in for the search server client: one row of a query (a term, an attribute condition,
// an operator AND/OR or a bracket).
package com.sapportals.trex.core;

public class QueryEntry {

  private String value1;
  private String value2;
  private String operator;
  private String rowType;
  private String location;
  private byte termAction;
  private byte contentType;

  public void setValue(String value1, String value2, String operator) {
    this.value1 = value1;
    this.value2 = value2;
    this.operator = operator;
  }

  public void setRowType(String rowType) {
    this.rowType = rowType;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public void setTermAction(byte termAction) {
    this.termAction = termAction;
  }

  public void setContentType(byte contentType) {
    this.contentType = contentType;
  }

  public String getValue1() {
    return value1;
  }

  public String getValue2() {
    return value2;
  }

  public String getOperator() {
    return operator;
  }

  public String getRowType() {
    return rowType;
  }

  public String getLocation() {
    return location;
  }
}
