package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.core.strings.StringMaxLeng;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *
 *
 * Instead of using the `String` class as simple representation of
 * languages, this class mimics its functionality behind an
 * insulating interface. It also provides a couple of predefined
 * instances for cheap application use.
 *
 *
 */
public class Language extends StringMaxLeng
{
    /**
     * Cached Class object for Language, filled on first use.
     */
    static Class languageClass;

    private static final long serialVersionUID = 42L;
    private static final Logger log =
        Logger.getLogger((languageClass == null ?
            (languageClass = loadClass("com.sap.aii.utilxi.misc.api.Language")) :
            languageClass).getName());

    /**
     * Registry of every language constructed with registration. Keys are the codes exactly as
     * passed in, before upper-casing.
     */
    private static Map availLang = new HashMap();
    private static final String RB = "com.sap.aii.utilxi.core.strings.rb_languages.";

    /**
     * Language codes hold at most two characters.
     */
    public static final int MAXLENGTH = 2;

    /** language code "sr"; belongs to serbian */
    public static final Language SR;
    /** language code "zh"; belongs to chinese */
    public static final Language ZH;
    /** language code "th"; belongs to thai */
    public static final Language TH;
    /** language code "ko"; belongs to korian */
    public static final Language KO;
    /** language code "ro"; belongs to romanian */
    public static final Language RO;
    /** language code "sl"; belongs to slovene */
    public static final Language SL;
    /** language code "hr"; belongs to croatian */
    public static final Language HR;
    /** language code "ms"; belongs to malay */
    public static final Language MS;
    /** language code "uk"; belongs to ukrainian */
    public static final Language UK;
    /** language code "et"; belongs to estonian */
    public static final Language ET;
    /** language code "ar"; belongs to arabic */
    public static final Language AR;
    /** language code "he"; belongs to hebrew */
    public static final Language HE;
    /** language code "cs"; belongs to czech */
    public static final Language CS;
    /** language code "de"; belongs to german */
    public static final Language DE;
    /** language code "en"; belongs to english */
    public static final Language EN;
    /** language code "fr"; belongs to french */
    public static final Language FR;
    /** language code "el"; belongs to greek */
    public static final Language EL;
    /** language code "hu"; belongs to hungarian */
    public static final Language HU;
    /** language code "it"; belongs to italian */
    public static final Language IT;
    /** language code "ja"; belongs to japanese */
    public static final Language JA;
    /** language code "da"; belongs to danish */
    public static final Language DA;
    /** language code "pl"; belongs to polish */
    public static final Language PL;
    /** language code "zf"; belongs to chinese fabs */
    public static final Language ZF;
    /** language code "nl"; belongs to dutch */
    public static final Language NL;
    /** language code "no"; belongs to norwegian */
    public static final Language NO;
    /** language code "pt"; belongs to portuguese */
    public static final Language PT;
    /** language code "sk"; belongs to slovak */
    public static final Language SK;
    /** language code "ru"; belongs to russian (russian federation) */
    public static final Language RU;
    /** language code "es"; belongs to spanish (castilian) */
    public static final Language ES;
    /** language code "tr"; belongs to turkish */
    public static final Language TR;
    /** language code "fi"; belongs to finnish (the republic of) */
    public static final Language FI;
    /** language code "sv"; belongs to swedish */
    public static final Language SV;
    /** language code "bg"; belongs to bulgarian */
    public static final Language BG;
    /** language code "lt"; belongs to lithuanian */
    public static final Language LT;
    /** language code "lv"; belongs to latvian */
    public static final Language LV;
    /** language code "af"; belongs to afrikaans */
    public static final Language AF;
    /** language code "is"; belongs to icelandic */
    public static final Language IS;
    /** language code "ca"; belongs to catalan */
    public static final Language CA;
    /** language code "sh"; belongs to serbo-croatian (kosovo et metohia) */
    public static final Language SH;
    /** language code "id"; belongs to indonesian */
    public static final Language ID;

    /**
     * 2 asterisk - identify general/master language
     *
     */
    public static final Language MASTER = new Language("**", false);

    //  #######################################
    //  ########## Predefined instances #######
    //  #######################################
    static
    {
        // Temporaries let the static finals be assigned exactly once after the try, even if a
        // constructor throws.
        Language _SR = null, _ZH = null, _TH = null, _KO = null, _RO = null,
            _SL = null, _HR = null, _MS = null, _UK = null, _ET = null,
            _AR = null, _HE = null, _CS = null, _DE = null, _EN = null,
            _FR = null, _EL = null, _HU = null, _IT = null, _JA = null,
            _DA = null, _PL = null, _ZF = null, _NL = null, _NO = null,
            _PT = null, _SK = null, _RU = null, _ES = null, _TR = null,
            _FI = null, _SV = null, _BG = null, _LT = null, _LV = null,
            _AF = null, _IS = null, _CA = null, _SH = null, _ID = null;

        try
        {
            _SR = new Language("SR");
            _ZH = new Language("ZH");
            _TH = new Language("TH");
            _KO = new Language("KO");
            _RO = new Language("RO");
            _SL = new Language("SL");
            _HR = new Language("HR");
            _MS = new Language("MS");
            _UK = new Language("UK");
            _ET = new Language("ET");
            _AR = new Language("AR");
            _HE = new Language("HE");
            _CS = new Language("CS");
            _DE = new Language("DE");
            _EN = new Language("EN");
            _FR = new Language("FR");
            _EL = new Language("EL");
            _HU = new Language("HU");
            _IT = new Language("IT");
            _JA = new Language("JA");
            _DA = new Language("DA");
            _PL = new Language("PL");
            _ZF = new Language("ZF");
            _NL = new Language("NL");
            _NO = new Language("NO");
            _PT = new Language("PT");
            _SK = new Language("SK");
            _RU = new Language("RU");
            _ES = new Language("ES");
            _TR = new Language("TR");
            _FI = new Language("FI");
            _SV = new Language("SV");
            _BG = new Language("BG");
            _LT = new Language("LT");
            _LV = new Language("LV");
            _AF = new Language("AF");
            _IS = new Language("IS");
            _CA = new Language("CA");
            _SH = new Language("SH");
            _ID = new Language("ID");
        }
        catch (BaseException e)
        {
            // If a code is rejected, that constant and every later one in the list stay null.
            log.fatal("unexpected exception", e);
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

    //  #######################################
    //  ############## Constructors ###########
    //  #######################################

    /**
     *
     * Creates a language from the given code without checked
     * exceptions; used for the master language.
     *
     * @param isoCode Language code
     * @param addToList whether the language is registered in the list
     * of available languages
     *
     */
    private Language(String isoCode, boolean addToList)
    {
        // Sets the two-character limit before the code is appended.
        super(MAXLENGTH);

        try
        {
            // Stored upper-cased. A code longer than two characters becomes an unchecked
            // UnexpectedException.
            super.append(isoCode.toUpperCase(), false);
        }
        catch (StringTooLongException e)
        {
            throw new UnexpectedException(e);
        }

        if (addToList)
        {
            // The registry key is the code as given, not upper-cased.
            availLang.put(isoCode, this);
        }
    }

    /**
     *
     * The prescribed way to instantiate a new language is to pass the
     * two character language code as specified by ISO standard 639 to
     * the public constructor.
     *
     * @param isoCode Two letter language code
     *
     * @exception BaseException Is thrown if parameter ´isoCode´
     * is rejected
     *
     */
    public Language(String isoCode) throws BaseException
    {
        // Any upper-cased code longer than MAXLENGTH is rejected by the superclass with a
        // BaseException.
        super(isoCode.toUpperCase(), MAXLENGTH);
        // Registers the language under the code exactly as passed. Two calls with the same code
        // replace the earlier entry.
        availLang.put(isoCode, this);
    }

    /**
     *
     * Returns the localized display text of this language.
     *
     */
    public String getDisplayText()
    {
        // The resource key is the prefix plus "LANG_" plus the stored code, for example
        // "...rb_languages.LANG_DE".
        return
            BabelMessage.createString(

                new StringBuffer()
                .append(RB + "LANG_")
                .append(toString())
                .toString()).toString();
    }

    public static Iterator getAvailablelanguages()
    {
        // A live view of the registry. Constructing another Language while iterating can disturb
        // the iteration.
        return availLang.values().iterator();
    }

    /**
     *
     * sorts the passed array according to the display text
     *
     */
    public static void sortByDisplayText(Language[] arr)
    {
        // Each comparison resolves both display texts again, so sorting costs two lookups per
        // comparison.
        Comparator comp = new Comparator()
        {

            public int compare(Object o1, Object o2)
            {
                String d1 = ((Language)o1).getDisplayText();
                String d2 = ((Language)o2).getDisplayText();

                return d1.compareTo(d2);
            }
        };

        // Sorts in place. A null element causes a NullPointerException.
        Arrays.sort(arr, comp);
    }

    /**
     *
     * Loads a class by name, reporting a missing class as
     * NoClassDefFoundError.
     *
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
