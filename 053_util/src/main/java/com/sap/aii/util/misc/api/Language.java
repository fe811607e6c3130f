/*
 * Models a language as an upper-cased code, held in a superclass buffer of MAXLENGTH characters,
 * and keeps a static registry of each Language built through the public constructor. On class load
 * the registry map is created first, then MASTER, then the static block that builds the named
 * constants and so registers them. getDisplayText maps a code to a localized name through a
 * resource key, and sortByDisplayText orders arrays by those names.
 */
package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Logger;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Language extends StringMaxLeng
{
  private static final long serialVersionUID = 42L;

  private static final Logger log = Logger.getLogger(Language.class.getName());
  /**
   * Keyed by the code as passed in, not upper-cased, so "de" and "DE" are separate entries; it
   * must be initialized before the static block, whose constructor calls write into it.
   */
  private static Map availLang = new HashMap();

  private static final String RB = "com.sap.aii.util.misc.api.rb_languages."; // resource bundle for the languages

  public final static int MAXLENGTH = 2;

  public final static Language SR;
  public final static Language ZH;
  public final static Language TH;
  public final static Language KO;
  public final static Language RO;
  public final static Language SL;
  public final static Language HR;
  public final static Language MS;
  public final static Language UK;
  public final static Language ET;
  public final static Language AR;
  public final static Language HE;
  public final static Language CS;
  public final static Language DE;
  public final static Language EN;
  public final static Language FR;
  public final static Language EL;
  public final static Language HU;
  public final static Language IT;
  public final static Language JA;
  public final static Language DA;
  public final static Language PL;
  public final static Language ZF;
  public final static Language NL;
  public final static Language NO;
  public final static Language PT;
  public final static Language SK;
  public final static Language RU;
  public final static Language ES;
  public final static Language TR;
  public final static Language FI;
  public final static Language SV;
  public final static Language BG;
  public final static Language LT;
  public final static Language LV;
  public final static Language AF;
  public final static Language IS;
  public final static Language CA;
  public final static Language SH;
  public final static Language ID;

  /**
   * Built with addToList false, so "**" never appears in getAvailablelanguages.
   */
  public final static Language MASTER = new Language( "**", false );

  /**
   * Uses locals because each static final must be definitely assigned exactly once, which
   * assigning inside the try cannot guarantee when the catch runs. If one constructor throws, the
   * failure is only logged, and that constant and all later ones stay null.
   */
  static // occurs after MASTER is initialized
  {
    Language _SR = null;
    Language _ZH = null;
    Language _TH = null;
    Language _KO = null;
    Language _RO = null;
    Language _SL = null;
    Language _HR = null;
    Language _MS = null;
    Language _UK = null;
    Language _ET = null;
    Language _AR = null;
    Language _HE = null;
    Language _CS = null;
    Language _DE = null;
    Language _EN = null;
    Language _FR = null;
    Language _EL = null;
    Language _HU = null;
    Language _IT = null;
    Language _JA = null;
    Language _DA = null;
    Language _PL = null;
    Language _ZF = null;
    Language _NL = null;
    Language _NO = null;
    Language _PT = null;
    Language _SK = null;
    Language _RU = null;
    Language _ES = null;
    Language _TR = null;
    Language _FI = null;
    Language _SV = null;
    Language _BG = null;
    Language _LT = null;
    Language _LV = null;
    Language _AF = null;
    Language _IS = null;
    Language _CA = null;
    Language _SH = null;
    Language _ID = null;

    try
    {
      _SR = new Language( "SR" );
      _ZH = new Language( "ZH" );
      _TH = new Language( "TH" );
      _KO = new Language( "KO" );
      _RO = new Language( "RO" );
      _SL = new Language( "SL" );
      _HR = new Language( "HR" );
      _MS = new Language( "MS" );
      _UK = new Language( "UK" );
      _ET = new Language( "ET" );
      _AR = new Language( "AR" );
      _HE = new Language( "HE" );
      _CS = new Language( "CS" );
      _DE = new Language( "DE" );
      _EN = new Language( "EN" );
      _FR = new Language( "FR" );
      _EL = new Language( "EL" );
      _HU = new Language( "HU" );
      _IT = new Language( "IT" );
      _JA = new Language( "JA" );
      _DA = new Language( "DA" );
      _PL = new Language( "PL" );
      _ZF = new Language( "ZF" );
      _NL = new Language( "NL" );
      _NO = new Language( "NO" );
      _PT = new Language( "PT" );
      _SK = new Language( "SK" );
      _RU = new Language( "RU" );
      _ES = new Language( "ES" );
      _TR = new Language( "TR" );
      _FI = new Language( "FI" );
      _SV = new Language( "SV" );
      _BG = new Language( "BG" );
      _LT = new Language( "LT" );
      _LV = new Language( "LV" );
      _AF = new Language( "AF" );
      _IS = new Language( "IS" );
      _CA = new Language( "CA" );
      _SH = new Language( "SH" );
      _ID = new Language( "ID" );
    }
    catch( BaseException e )
    {
      log.fatal( "unexpected exception", e );
    }

    SR = _SR;
    ZH = _ZH;
    TH = _TH;
    KO = _KO;
    RO = _RO;
    SL = _SL;
    HR = _HR;
    MS = _MS;
    UK = _UK;
    ET = _ET;
    AR = _AR;
    HE = _HE;
    CS = _CS;
    DE = _DE;
    EN = _EN;
    FR = _FR;
    EL = _EL;
    HU = _HU;
    IT = _IT;
    JA = _JA;
    DA = _DA;
    PL = _PL;
    ZF = _ZF;
    NL = _NL;
    NO = _NO;
    PT = _PT;
    SK = _SK;
    RU = _RU;
    ES = _ES;
    TR = _TR;
    FI = _FI;
    SV = _SV;
    BG = _BG;
    LT = _LT;
    LV = _LV;
    AF = _AF;
    IS = _IS;
    CA = _CA;
    SH = _SH;
    ID = _ID;
  }

  /**
   * A code too long for MAXLENGTH surfaces as the unchecked UnexpectedException, so MASTER's
   * static field initializer needs no checked-exception handling.
   */
  private Language( String isoCode, boolean addToList ) // Not exposed intentionally
  {
    super( MAXLENGTH );
    try
    {
      super.append( isoCode.toUpperCase(), false );
    }
    catch( StringTooLongException e )
    {
      throw new UnexpectedException( e );
    }

    if( addToList )
    {
      availLang.put( isoCode, this );
    }
  }

  /**
   * Registers under the given code even if it is already taken, so constructing "EN" again
   * replaces the EN constant in the registry.
   */
  public Language( String isoCode ) throws BaseException
  {
    super( isoCode.toUpperCase(), MAXLENGTH );

    availLang.put( isoCode, this );
  }

  /**
   * Appends LANG_ and this object's string form to RB, so a language rendered as DE looks up the
   * key ending in rb_languages.LANG_DE.
   */
  public String getDisplayText()
  {
    return BabelMessage.createString( RB + "LANG_" + this.toString() ).toString();
  }

  /**
   * Iteration follows HashMap order, which is unspecified, and includes languages that callers
   * create later.
   */
  public static Iterator getAvailablelanguages()
  {
    return availLang.values().iterator();
  }

  /**
   * Sorts in place with a stable sort using String.compareTo, which orders by character code
   * rather than by locale rules; each comparison resolves both display texts again.
   */
  public static void sortByDisplayText( Language[] arr )
  {
    Comparator comp = new Comparator()
    {
      public int compare( Object o1, Object o2 )
      {
        String d1 = ((Language) o1).getDisplayText();
        String d2 = ((Language) o2).getDisplayText();
        return d1.compareTo( d2 );
      }
    };
    Arrays.sort( arr, comp );
  }
}
