package com.sap.aii.ib.bom.text;

import com.sap.aii.ib.core.sync.SyncTableKey;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * Header of a text object. 
 */
public class TextHeader implements Serializable
{

    private static final long serialVersionUID = 42;
    /**
     * Guid of the text object.
     */
    private IGUID textID;
    /**
     * Predecessor of this instance.
     */
    private IGUID predID;
    /**
     * Master language of the text object.
     */
    private Language master;
    /**
     * Type of the text object. Can be LONG_TEXT, SHORT_TEXT or BOTH.
     */
    private int type;
    /**
     * Flag indicating the translation status; 1 means the text needs translation.
     */
    private int translateStatus;
    /**
     * Key of the text in the sync table. 
     */
    private SyncTableKey textKey;
    /**
     * Constant for an invalid text.
     */
    public final static int INVALID = -1;
    /**
     * Constant for a short text.
     */
    public final static int SHORT_TEXT = 0;
    /**
     * Constant for a long text.
     */
    public final static int LONG_TEXT = 1;
    /**
     * Constant for both (long and short text).
     */
    public final static int BOTH = 3;

    /**
     * Constructor for header.
     * @param textID Guid of the text object.
     * @param type Type of the text object.
     */
    public TextHeader(IGUID textID, int type)
    {
        this.textID = textID;
        this.type = type;
        // New headers default to English as master language until setMasterLanguage is called.
        this.master = Language.EN;
        this.predID = null;
        // SHORT_TEXT is 0 here, so the translation status starts as "no translation needed"; only
        // the value 1 marks a text for translation.
        translateStatus = SHORT_TEXT;

    }

    /**
     * Constructor for header.
     * @param aTextHeader  a header
     */
    public TextHeader(TextHeader aTextHeader)
    {
        this.textID = aTextHeader.textID;
        this.type = aTextHeader.type;
        this.master = aTextHeader.master;
        // The copy keeps id, type and master language but deliberately resets predecessor and
        // translation status, and the sync table key stays null.
        this.predID = null;
        translateStatus = SHORT_TEXT;
    }

    /**
     * @return IGUID Guid of the text object.
     */
    public IGUID getTextID()
    {
        return textID;
    }

    /**
     * @return int Type of the text.
     * Can be {@link #LONG_TEXT}, {@link #SHORT_TEXT} or {@link #BOTH}.
     */
    public int getType()
    {
        return type;
    }

    /**
     * @return Language Master language of the text object.
     */
    public Language getMasterLanguage()
    {
        return master;
    }

    /**
     * Sets the master language.
     * @param master Language
     */
    public void setMasterLanguage(Language master)
    {
        this.master = master;
    }

    /**
     * Overwrites the text's guid. This will corrupt the header!!
     * Only for internal use!!!
     * @param textID the new guid for this instance
     */
    public void changeTextID(IGUID textID)
    {
        // Changing the id changes hashCode, so a header stored in a hash-based collection can no
        // longer be found there.
        this.textID = textID;
    }

    /**
     * Equality (without references, timestamps).
     * @param obj object to compare with
     * @return false when being different
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        // avoid instanceof on null which returns false anyway
        if ((obj == null) || !(obj instanceof TextHeader))
        {
            return false;
        }
        TextHeader other = (TextHeader) obj;
        if (textID == null)
        {
            if (other.textID != null)
            {
                return false;
            }
        } else if (!textID.equals(other.textID))
        {
            return false;
        }
        // Equality covers id, type and master language only; predecessor, translation status and
        // sync key are ignored, matching hashCode, which uses the id alone.
        if (type != other.type)
        {
            return false;
        }
        if (master == null)
        {
            if (other.master != null)
            {
                return false;
            }
        } else if (!master.equals(other.master))
        {
            return false;
        }
        return true;
    }

    /**
     * Hashcode. 
     * @return a valid hash code
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        return textID == null ? 0 : textID.hashCode();
    }

    public boolean toBeTranslated()
    {
        // Any value other than 1, including negative ones, means the text is not to be translated.
        return translateStatus == 1;
    }

  public void setTranslateStatus(int value)
  {
    this.translateStatus = value;
  }
  
  public int getTranslateStatus()
  {
    return translateStatus;
  }

  /**
   * Return predecessor of the text.
   * @return predecessor or null
   */
  public IGUID getPredecessor()
  {
    return predID;
  }

  /**
   * sets the predecessor
   * @param predecessor objectfor a key.
   */
  public void setPredecessor(IGUID predecessor)
  {
    this.predID = predecessor;
  }

  /**
   * Gets the key of the text in the sync table.
   */
  public SyncTableKey getTextKey()
  {
    return textKey;
  }

  /**
   * Set the key of the text.
   * @param key for a sync table
   */
  public void setTextKey(SyncTableKey key)
  {
    this.textKey = key;
  }
}
