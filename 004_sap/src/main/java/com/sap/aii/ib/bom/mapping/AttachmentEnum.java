/*
 * Two-valued enumeration of whether a mapping reads attachments, coded as the empty string for no
 * and Y for yes. Each constant passes its class to the shared Enum base, which getFromCode and
 * getValues use to find a constant by code or list all of them. Resource ids are prefixed with the
 * mapping resource bundle name.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.utilxi.core.collections.EnumException;

import java.util.List;

public final class AttachmentEnum
  extends com.sap.aii.ib.core.util.Enum
{
  public static final long serialVersionUID = 1L;
  public static final AttachmentEnum DOES_NOT_READ_ATTACHMENTS = new AttachmentEnum("", "MENU_NO_ATTACHMENTS");
  
  public static final AttachmentEnum READS_ATTACHMENTS = new AttachmentEnum("Y", "MENU_ATTACHMENTS");
  
  private AttachmentEnum(String code, String resourceId)
  {
    super(code, "com.sap.aii.ib.bom.mapping.rb_mapping." + resourceId, AttachmentEnum.class);
  }
  
  public static AttachmentEnum getFromCode(String code)
    throws EnumException
  {
    return getFromCode(AttachmentEnum.class, code);
  }
  
  public static List<AttachmentEnum> getValues()
  {
    return getValues(AttachmentEnum.class);
  }
}
