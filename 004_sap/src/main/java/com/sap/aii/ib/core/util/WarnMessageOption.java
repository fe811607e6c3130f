package com.sap.aii.ib.core.util;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;

import java.io.Serializable;

/**
 * This class is used whenever the server must ask the user how to
 * procceed with an object (i.e. with a specific category). For example
 * whether to drop or reference an object. The following classes are
 * involved:
 * <ul>
 * <li>WarnMessageOption: an option (i.e. a question/answer pair) for one
 * object. This option holds the object reference, the category, an
 * optional specific question and the value (i.e. user answer).</li>
 * <li>WarnMessageOptions: a set of WarnMessageOption.</li>
 * <li>WarnMessageCategory</li>
 * </ul>
 */
public class WarnMessageOption implements Serializable {
  private static final long serialVersionUID = 42L;

  private final WarnMessageCategory category;
  private final XiReference object;
  private Serializable value;
  private Message question = null;

  public WarnMessageOption(WarnMessageCategory category, XiReference object) {
    this(category, object, null);
  }

  public WarnMessageOption(WarnMessageCategory category, XiReference object,
    Serializable value) {
    if (category == null)
      throw new InvalidArgumentException("category", category);
    this.category = category;
    this.object = object;
    this.value = value;
  }

  /** @return Returns the category. */
  public WarnMessageCategory getCategory() {
    return category;
  }

  /** @return Returns the object */
  public XiReference getObject() {
    return object;
  }

  /** @param value The value to set. */
  public void setValue(Serializable value) {
    this.value = value;
  }

  /** @return Returns the user answer to the question */
  public Serializable getValue() {
    return value;
  }

  /** @return Returns the question text to display to the user */
  public Message getQuestion() {
    // Falls back to the category's question while no specific question has been set.
    return (question == null) ? category.getQuestion() : question;
  }

  /** @param question to display (otverride the generic one) */
  public void setQuestion(Message question) {
    this.question = question;
  }

  /** @return Returns true if the user answered this question */
  public boolean isAnswered() {
    // Any non-null value counts as an answer, Boolean.FALSE included.
    return value != null;
  }

  // -----------------------------------------------------------------------
  // equals and hashcode
  // -----------------------------------------------------------------------
  public boolean equals(Object obj) {
    if ( (obj == null) || !(obj instanceof WarnMessageOption))
      return false;

    WarnMessageOption other = (WarnMessageOption) obj;
    if (!category.equals(other.category))
      return false;

    if (getObject() == null) {
      if (other.getObject() != null)
        return false;
    } else {
      if (!getObject().equalsKeyAndContext(other.getObject()))
        return false;
    }

    return true;
  }

  public int hashCode() {
    int hash = category.hashCode();
    // The hash combines the category with the object's own hashCode, while equals compares objects
    // with equalsKeyAndContext; the two must agree for options to work in hash sets.
    if (object != null)
      hash = hash ^ object.hashCode();
    return hash;

  }

  public String toString() {
    return "WarnMessageOption[category=" + category + ";  object=" + object +
        ";  value=" + getValue() + "]";
  }
}
