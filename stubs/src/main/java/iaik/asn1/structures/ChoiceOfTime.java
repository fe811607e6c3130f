// Stands in for the time value of the outside crypto toolkit (iaik.asn1.structures.ChoiceOfTime); the current time.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;

import java.util.Date;

import org.bouncycastle.asn1.cms.Time;

public class ChoiceOfTime {

  private final Date date;

  public ChoiceOfTime() {
    this.date = new Date();
  }

  public Date getDate() {
    return date;
  }

  public ASN1Object toASN1Object() {
    return ASN1Object.wrap(new Time(date));
  }
}
