/*
 * Holds a method result, which is either a string or an InputStream, together with a content type
 * that defaults to text/xml. getState packs whichever is held with ByteStreamInString into a
 * "Return" attribute and writes a "ContentType" attribute beside it. setState unpacks that value
 * and picks the string or the stream form from its runtime type. renderGdi and parseGdi wrap these
 * calls and map null to null.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.hmi.core.bs.ByteStreamInString;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.util.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.util.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.util.hmi.core.gdi2.GenericallyRepresentable;

import java.io.IOException;
import java.io.InputStream;

public class HmiMethodOutput
implements GenericallyRepresentable
{
/**
 * At most one of the string and the stream is non-null; the constructors and setState clear the
 * other.
 */
String iReturnString;
InputStream iReturnStream;
String iContentType;

public HmiMethodOutput(String aReturnString)
{
  this.iReturnString = aReturnString;
  this.iReturnStream = null;
  this.iContentType = "text/xml";
}

public HmiMethodOutput(String aReturnString, String aContentType) {
  this.iReturnString = aReturnString;
  this.iReturnStream = null;
  this.iContentType = aContentType;
}

public HmiMethodOutput(InputStream aReturnStream) {
  this.iReturnStream = aReturnStream;
  this.iReturnString = null;
  this.iContentType = "text/xml";
}

public HmiMethodOutput(InputStream aReturnStream, String aContentType) {
  this.iReturnStream = aReturnStream;
  this.iReturnString = null;
  this.iContentType = aContentType;
}

public boolean isReturnString() {
  return this.iReturnString != null;
}

/**
 * Derived only from the string being null, so an output built with a null string also counts as a
 * stream result.
 */
public boolean isReturnStream() {
  return this.iReturnString == null;
}

public String getContentType() {
  return this.iContentType;
}

/**
 * Same as getReturnString, so it throws for a stream result.
 */
public String getReturn() {
  return getReturnString();
}

public String getReturnString() {
  if (!isReturnString()) {
    throw new RuntimeException("HmiMethodOutput is not return string!");
  }
  return this.iReturnString;
}

public InputStream getReturnStream() {
  if (!isReturnStream()) {
    throw new RuntimeException("HmiMethodOutput is not return stream!");
  }
  return this.iReturnStream;
}

/**
 * Used only by parseGdi, which sets every field through setState.
 */
private HmiMethodOutput()
{
}

public static GenericDataInstance renderGdi(HmiMethodOutput aMethodOutput)
  throws HmiCoreException
{
  if (aMethodOutput == null) {
    return null;
  }
  GenericDataInstance lMethodOutput = aMethodOutput.getState();
  return lMethodOutput;
}

public static HmiMethodOutput parseGdi(GenericDataInstance aMethodOutput)
  throws HmiCoreException
{
  if (aMethodOutput == null) {
    return null;
  }
  HmiMethodOutput lMethodOutput = new HmiMethodOutput();
  lMethodOutput.setState(aMethodOutput);
  return lMethodOutput;
}

private static String[] sAttributeNames = { "Return", "ContentType" };

public void setState(GenericDataInstance aState) {
  String lReturnPacked = aState.getAttributes().getValue("Return").getString(0);

  Object lReturn = ByteStreamInString.unpackObject(lReturnPacked);
  // The unpacked type decides the form, so a packed String always comes back as a string result.
  if ((lReturn instanceof String)) {
    this.iReturnString = ((String)lReturn);
    this.iReturnStream = null;
  } else if ((lReturn instanceof InputStream)) {
    this.iReturnString = null;
    this.iReturnStream = ((InputStream)lReturn);
  } else {
    throw new RuntimeException(new StringBuffer().append("Unexpected type ").append(lReturn.getClass().getName()).toString());
  }

  this.iContentType = aState.getAttributes().getValue("ContentType").getString(0);
}

public GenericDataInstance getState()
{
  String lReturnPacked;
  try
  {
    // The choice follows isReturnString, so exactly one of the two fields is packed.
    lReturnPacked = ByteStreamInString.packObject(isReturnString() ? this.iReturnString : this.iReturnStream);
  }
  catch (IOException e)
  {
    throw new RuntimeException(e.getMessage());
  }

  GenericAttributeMultivalue lReturn = new GenericAttributeMultivalue(lReturnPacked);
  GenericAttributeMultivalue lContentType = new GenericAttributeMultivalue(this.iContentType);

  GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] { lReturn, lContentType });

  return new GenericDataInstance(getClass().getName(), lAttributes);
}
}
