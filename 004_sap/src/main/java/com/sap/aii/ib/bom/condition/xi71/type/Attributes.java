package com.sap.aii.ib.bom.condition.xi71.type;

import java.io.Serializable;

/**
 * Internal representation of the properties of the nodes within the condition.
 * This is an internal class used for the initial condition check.
 * Its attributes are used to store information about the condition expression.
 *
 */
public class Attributes implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The fields are public and set directly by the proofers; line and column are begin/end pairs,
   * and cardinality is "ONE" or "MANY".
   */
  public String image;
  public int[] line;
  public int[] column;
  public Type type;
  public String cardinality;

  /**
   * Constructor.
   */
  public Attributes() {
  };

  /**
   * Constructor.
   *
   */
  public Attributes(
    String image,
    int[] line,
    int[] column,
    Type type,
    String cardinality) {
    this.image = image;
    this.line = line;
    this.column = column;
    this.type = type;
    this.cardinality = cardinality;
  }
}
