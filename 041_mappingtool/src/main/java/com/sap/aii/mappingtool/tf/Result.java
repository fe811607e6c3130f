/*
 * One item of a result stream. It is either a value with an id or a CONTEXT or STOP marker created
 * by the type constructor, which keeps the empty value.
 */
package com.sap.aii.mappingtool.tf;

public class Result
  implements IResult
{
  protected String value = "";
  protected int id = -5;
  protected int type = IResult.VALUE;
  /**
   * STOP counts as a context change as well, so code checking this also sees the end of the
   * stream.
   */
  public boolean isContextChanged()
  {
    return type == IResult.CONTEXT || type == IResult.STOP;
  }

	public boolean isLastOne(){
		return type == IResult.STOP;
	}

  public Result(String value, int id)
  {
    this.id = id;
    this.type = IResult.VALUE;
    this.value = value;
  }

  public Result(int type, int id)
  {
    this.id = id;
    this.type = type;
  }

  public String getValue()
  {
    return value;
  }

  /**
   * A value prints as the quoted text "VALUE:" followed by the value. The markers print as CONTEXT
   * or STOP.
   */
  public String toString()
  {
    String restype = "\"VALUE:" + getValue() + "\"";
    switch (type)
    {
      case IResult.CONTEXT:
        restype = "CONTEXT";
        break;
      case IResult.STOP:
        restype = "STOP";
        break;
    }
    return restype;
  }

  public int getId()
  {
    return id;
  }

}
