/*
 * Represents languages by two-character upper-case codes held in a StringMaxLeng limited to
 * MAXLENGTH, with one shared instance per code. Every constructor call registers itself in a
 * code-keyed map, and the named constants also register in the available-languages map.
 * getLanguageByInternalCode, fromLocale and readResolve all resolve through that map, so equal
 * codes yield the same object. Instances convert to Locale and back, to a resource-bundle display
 * text, and to and from sorted comma-separated code lists that accept only available languages.
 */
package com.sap.aii.utilxi.core.strings;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class represents a language. The languages are distinct by the
 * two character language code.
 */
public class Language extends StringMaxLeng
{
   private static final long serialVersionUID = 42L;
   /**
    * Prefix of the resource key; getDisplayText appends "LANG_" and the code, so DE looks up the
    * prefix followed by "LANG_DE".
    */
   private static final String RB = "com.sap.aii.utilxi.core.strings.rb_languages.";

   /**
    * Both maps are declared above the constants because static fields initialise in textual order
    * and the constructor writes into them; a constant placed earlier would meet a null map.
    * _internalLang holds every instance by code, _availLang only those built with pAddToList true.
    */
   private static final Map<String, Language> _availLang = new HashMap<String, Language>();
   private static final Map<String, Language> _internalLang = new HashMap<String, Language>();

   /** Maximum length of the internal language code. */
   public static final int MAXLENGTH = 2;

   /**
    * Neither placeholder is made of letters, so neither can collide with a real language code;
    * isValidInternalCode lets "**" through explicitly, while "$$" and every other invalid code are
    * stored under "$$".
    */
   private static final String CODE_UNDEFINED = "$$";
   private static final String CODE_MASTER_LANGUAGE = "**";

   /**
    * Only these constants pass true, so they alone make up getAvailableLanguages and the codes
    * convertCsvToList accepts.
    */
   public static final Language AF = new Language( "AF", true); // Afrikaans
   public static final Language AR = new Language( "AR", true); // Arabic
   public static final Language BG = new Language( "BG", true); // Bulgarian
   public static final Language CA = new Language( "CA", true); // Catalan
   public static final Language CS = new Language( "CS", true); // Czech
   public static final Language DA = new Language( "DA", true); // Dansk
   public static final Language DE = new Language( "DE", true); // German
   public static final Language EL = new Language( "EL", true); // Greek
   public static final Language EN = new Language( "EN", true); // English
   public static final Language ES = new Language( "ES", true); // Spanish
   public static final Language ET = new Language( "ET", true); // Estonian
   public static final Language FI = new Language( "FI", true); // Finnish
   public static final Language FR = new Language( "FR", true); // French
   public static final Language HE = new Language( "HE", true); // Hebrew
   public static final Language HR = new Language( "HR", true); // Croatian
   public static final Language HU = new Language( "HU", true); // Hungarian
   public static final Language ID = new Language( "ID", true); // Indonesian
   public static final Language IS = new Language( "IS", true); // Icelandic
   public static final Language IT = new Language( "IT", true); // Italian
   public static final Language JA = new Language( "JA", true); // Japanese
   public static final Language KO = new Language( "KO", true); // Korean
   public static final Language LT = new Language( "LT", true); // Lithuanian
   public static final Language LV = new Language( "LV", true); // Latvian
   public static final Language MS = new Language( "MS", true); // Malay
   public static final Language NL = new Language( "NL", true); // Dutch
   public static final Language NO = new Language( "NO", true); // Norwegian
   public static final Language PL = new Language( "PL", true); // Polish
   public static final Language PT = new Language( "PT", true); // Portuguese
   public static final Language RO = new Language( "RO", true); // Rumanian
   public static final Language RU = new Language( "RU", true); // Russian
   public static final Language SH = new Language( "SH", true); // Serbo-Croatian
   public static final Language SK = new Language( "SK", true); // Slovak
   public static final Language SL = new Language( "SL", true); // Slovenian
   public static final Language SR = new Language( "SR", true); // Serbian
   public static final Language SV = new Language( "SV", true); // Swedish
   public static final Language TH = new Language( "TH", true); // Thai
   public static final Language TR = new Language( "TR", true); // Turkish
   public static final Language UK = new Language( "UK", true); // Ukrainian
   public static final Language ZF = new Language( "ZF", true); // Traditional
                                                                // Chinese
   public static final Language ZH = new Language( "ZH", true); // Simplified
                                                                // Chinese

   /** This denotes a sort of an undefined language code. */
   public static final Language UNDEFINED = new Language( CODE_UNDEFINED, false);
   /**
    * This denotes the "master language".
    */
   public static final Language MASTER = new Language( CODE_MASTER_LANGUAGE, false);

   /**
    * Either "$$" or an upper-cased, trimmed code of exactly two characters, so it always fits
    * MAXLENGTH.
    */
   final private String _internalCode;



   /**
    * Create an instance.
    * @param pInternalCode The two character language code
    * @param pAddToList If "true" the instance appears within the list of
    *        available languages.
    */
   private Language( final String pInternalCode, boolean pAddToList)
      throws StringTooLongException
   {
      super( MAXLENGTH);

      try
      {
         // Invalid input such as null, "D" or "DEX" becomes "$$"; "de " is trimmed to length 2,
         // its first two characters pass the letter test, and it is stored as "DE".
         if( ! isValidInternalCode( pInternalCode))
         {
            _internalCode = CODE_UNDEFINED;
         }
         else
         {
            _internalCode = pInternalCode.toUpperCase( Locale.ENGLISH).trim();
         }
         // Appending two characters to the empty parent string cannot exceed MAXLENGTH, so a
         // StringTooLongException here is rethrown as unexpected.
         super.append( _internalCode, false);
      }
      catch( StringTooLongException ex)
      {
         throw new UnexpectedException( ex);
      }

      // The first instance registered for a code stays; a later instance with the same code does
      // not replace it.
      if( ! _internalLang.containsKey( _internalCode))
         _internalLang.put( _internalCode, this);

      if( pAddToList && ! _availLang.containsKey( _internalCode))
         _availLang.put( _internalCode, this);
   }



   public String getInternalCode()
   {
      return _internalCode;
   }



   public String getDisplayText()
   {
      return BabelMessage.createString( RB + "LANG_" + getInternalCode());
   }

   protected Locale loc = null;



   public Locale getLocale()
   {
      // Computed on first call and cached in loc. The two Chinese codes need a country to tell
      // them apart, so ZF yields Locale.TRADITIONAL_CHINESE, while DE yields new Locale("de").
      if( loc == null )
      {
         String code = getInternalCode().toLowerCase( Locale.ENGLISH);
         if( "zh".equals( code))
         {
            loc = Locale.SIMPLIFIED_CHINESE;
         }
         else if( "zf".equals( code))
         {
            loc = Locale.TRADITIONAL_CHINESE;
         }
         else
         {
            loc = new Locale( code);
         }
      }
      return loc;
   }



   public static Language fromLocale( Locale locale)
   {
      // The Chinese locales are matched including their country; a zh locale with any other
      // country falls through and resolves by its language "zh" to ZH. An unlisted language such
      // as "xx" creates and registers a new XY-style instance "XX" that is not available.
      if( locale == null )
         return null;
      else
         if( Locale.SIMPLIFIED_CHINESE.equals( locale))
         {
            return Language.ZH;
         }
         else
            if( Locale.TRADITIONAL_CHINESE.equals( locale))
            {
               return Language.ZF;
            }
            else
               if( locale.getLanguage().equals( "iw"))
               {
                  // Java specific Ex HE -> IW
                  return Language.HE;
               }
               else
                  if( locale.getLanguage().equals( "in"))
                  {
                     // Java specific Ex ID -> IN
                     return Language.ID;
                  }
                  else
                  {
                     return getLanguageByInternalCode( locale.getLanguage().toUpperCase( Locale.ENGLISH));
                  }
   }



   public static Language getLanguageByInternalCode( String pInternalCode)
   {
      final String key;
      // The key is normalised exactly as in the constructor so lookup and registration agree: "de"
      // finds DE, null finds UNDEFINED, and "xy" creates XY once, later calls returning that same
      // instance.
      if( ! isValidInternalCode( pInternalCode))
         key = CODE_UNDEFINED;
      else
         key = pInternalCode.toUpperCase( Locale.ENGLISH).trim();

      // The constructor already registers itself under this key; the put stores the same object
      // again.
      if( ! _internalLang.containsKey( key))
         _internalLang.put( key, new Language( pInternalCode, false));

      return _internalLang.get( key);
   }



   /** Returns the languages flagged as available. */
   public static Collection<Language> getAvailableLanguages()
   {
      // A read-only view backed by the map, so its order is that of the HashMap and not sorted.
      return Collections.unmodifiableCollection( _availLang.values());
   }



   public static final List<Language> convertCsvToList( String pCsvLanguages)
   {
      final List<Language> languages;

      languages = new ArrayList<Language>( 10);
      if( pCsvLanguages == null
       || pCsvLanguages.trim().length() == 0)
      {
         return languages;
      }

      final List<String> values;
      // Surrounding blanks and blanks around commas are dropped, e.g. " FR , de,DE " splits into
      // "FR", "de" and "DE".
      values = Arrays.asList( pCsvLanguages.trim().split( "\\s*,\\s*"));

      for( String value: values)
      {
         Language language;
         // The lookup is exact and case-sensitive and only sees available languages, so "de" above
         // is dropped, while a repeated "DE" is added twice; the result for the example is [DE,
         // FR].
         language = _availLang.get( value);
         if( language != null)
            languages.add( language);
      }

      // use natural order
      Collections.sort( languages, createComparatorByInternalCode());

      return languages;
   }



   public static final String convertListToCsv( List<Language> pLanguages)
   {
      if( pLanguages == null
       || pLanguages.size() == 0)
      {
         return "";
      }

      final List<Language> languages;
      // Sorting a copy leaves the caller's list in its own order; [FR, DE] gives "DE, FR".
      languages = new ArrayList<Language>( pLanguages);

      // use natural order
      Collections.sort( languages, createComparatorByInternalCode());

      final StringBuilder result;
      result = new StringBuilder( 2 * 10);

      for( Language language: languages)
      {
         if( result.length() != 0)
            result.append( ", ");
         result.append( language.getInternalCode());
      }

      return result.toString();
   }



   private static boolean isValidInternalCode( String pInternalCode)
   {
      // Codes longer than MAXLENGTH after trimming are rejected, so "DEX" maps to the undefined
      // code.
      if( pInternalCode == null
       || pInternalCode.trim().length() < 2
       || pInternalCode.trim().length() > MAXLENGTH)
      {
         return false;
      }

      // "**" is accepted only as written, without surrounding blanks, since it fails the letter
      // test below.
      if( pInternalCode.equals( CODE_MASTER_LANGUAGE))
         return true;

      return ( Character.isLetter( pInternalCode.charAt( 0))
            && Character.isLetter( pInternalCode.charAt( 1)));
   }



   protected final Object readResolve()
      throws ObjectStreamException
   {
      // Replaces each deserialized copy with the registered instance for its code, so constants
      // such as DE stay identical after deserialization.
      return getLanguageByInternalCode( this.getInternalCode());
   }



   public static Comparator<Language> createComparatorByDisplayText()
   {
      return new Comparator<Language>()
      {
         public int compare( Language p1, Language p2)
         {
            final String s1 = p1.getDisplayText();
            final String s2 = p2.getDisplayText();
            // String.compareTo orders by character values, not by locale-sensitive collation of
            // the texts.
            return s1.compareTo( s2);
         }
      };
   }



   public static Comparator<Language> createComparatorByInternalCode()
   {
      return new Comparator<Language>()
      {
         public int compare( Language p1, Language p2)
         {
            final String s1 = p1.getInternalCode();
            final String s2 = p2.getInternalCode();
            return s1.compareTo( s2);
         }
      };
   }
}
