/*
 * Represents two-letter language codes as fixed-length strings, with one shared constant per
 * supported code and a MASTER marker. Each Language built through the public constructor, the
 * static-block constants included, is recorded in the static availLang map that
 * getAvailablelanguages exposes. Display names come from a resource key derived from the code, and
 * sortByDisplayText orders arrays by those names.
 */
package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Logger;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
  *  An immutable class describing a language by the ISO 639 (2-character) language codes.
  *  E.g. "EN" means English.
  */
public class Language extends StringMaxLeng
{
	private static final long serialVersionUID = 42;
	private static final Logger log=Logger.getLogger(Language.class.getName());
	/**
	 * Must be initialized before the static block, since static initializers run in textual order
	 * and the constructors there write into this map.
	 */
	private static Map availLang=new HashMap();

	private static final String RB="com.sap.aii.util.misc.api.rb_languages.";

	/**
	  *  maximal length of a language code.
	  */
	public static final int MAXLENGTH=2;
	public static final Language SR,ZH,TH,KO,RO,SL,HR,MS,UK,ET,AR,HE,CS,DE,EN,FR,EL,HU,IT,JA,DA,PL,ZF,NL,NO,PT,SK,RU,ES,TR,FI,SV,BG,LT,LV,AF,IS,CA,SH,ID;
	/**
	 * Uses the private constructor with addToList false, so it never appears among the available
	 * languages; "**" fits the two-character limit.
	 */
	public static final Language MASTER=new Language("**",false);

	static
	{
		Language _SR=null,_ZH=null,_TH=null,_KO=null,_RO=null,_SL=null,_HR=null,_MS=null,_UK=null,_ET=null;
		Language _AR=null,_HE=null,_CS=null,_DE=null,_EN=null,_FR=null,_EL=null,_HU=null,_IT=null,_JA=null;
		Language _DA=null,_PL=null,_ZF=null,_NL=null,_NO=null,_PT=null,_SK=null,_RU=null,_ES=null,_TR=null;
		Language _FI=null,_SV=null,_BG=null,_LT=null,_LV=null,_AF=null,_IS=null,_CA=null,_SH=null,_ID=null;
		// All constants share one try block, so if one constructor throws, it and every later
		// constant stay null. The failure is only logged, and the class still loads.
		try {
			_SR=new Language("SR");
			_ZH=new Language("ZH");
			_TH=new Language("TH");
			_KO=new Language("KO");
			_RO=new Language("RO");
			_SL=new Language("SL");
			_HR=new Language("HR");
			_MS=new Language("MS");
			_UK=new Language("UK");
			_ET=new Language("ET");
			_AR=new Language("AR");
			_HE=new Language("HE");
			_CS=new Language("CS");
			_DE=new Language("DE");
			_EN=new Language("EN");
			_FR=new Language("FR");
			_EL=new Language("EL");
			_HU=new Language("HU");
			_IT=new Language("IT");
			_JA=new Language("JA");
			_DA=new Language("DA");
			_PL=new Language("PL");
			_ZF=new Language("ZF");
			_NL=new Language("NL");
			_NO=new Language("NO");
			_PT=new Language("PT");
			_SK=new Language("SK");
			_RU=new Language("RU");
			_ES=new Language("ES");
			_TR=new Language("TR");
			_FI=new Language("FI");
			_SV=new Language("SV");
			_BG=new Language("BG");
			_LT=new Language("LT");
			_LV=new Language("LV");
			_AF=new Language("AF");
			_IS=new Language("IS");
			_CA=new Language("CA");
			_SH=new Language("SH");
			_ID=new Language("ID");
		}
		catch (BaseException e) {
			log.fatal("unexpected exception",e);
		}
		// The finals are assigned from locals because assigning them inside the try would leave
		// them unassigned on the catch path, which Java rejects.
		SR=_SR;
		ZH=_ZH;
		TH=_TH;
		KO=_KO;
		RO=_RO;
		SL=_SL;
		HR=_HR;
		MS=_MS;
		UK=_UK;
		ET=_ET;
		AR=_AR;
		HE=_HE;
		CS=_CS;
		DE=_DE;
		EN=_EN;
		FR=_FR;
		EL=_EL;
		HU=_HU;
		IT=_IT;
		JA=_JA;
		DA=_DA;
		PL=_PL;
		ZF=_ZF;
		NL=_NL;
		NO=_NO;
		PT=_PT;
		SK=_SK;
		RU=_RU;
		ES=_ES;
		TR=_TR;
		FI=_FI;
		SV=_SV;
		BG=_BG;
		LT=_LT;
		LV=_LV;
		AF=_AF;
		IS=_IS;
		CA=_CA;
		SH=_SH;
		ID=_ID;
	}

	private Language(String isoCode,boolean addToList) {
		super(MAXLENGTH);
		try { super.append(isoCode.toUpperCase(Locale.getDefault()),false); }
		catch (StringTooLongException e) { throw new UnexpectedException(e); }
		if (addToList) availLang.put(isoCode,this);
	}

	/**
	  *  Creates a new Language from a language ISO code.
	  *
	  *
	  @param  isoCode  a string that will automatically be converted to uppercase.
	  @throws BaseException  if the given code is not a valid language code.
	  */
	public Language(String isoCode) throws BaseException {
		super(isoCode.toUpperCase(Locale.getDefault()),MAXLENGTH);
		// The map key is the code as passed, not uppercased, so "en" and "EN" get separate
		// entries. A repeated key replaces the earlier entry.
		availLang.put(isoCode,this);
	}

	public String getDisplayText() {
		return BabelMessage.createString(RB+"LANG_"+toString()).toString();
	}

	public static Iterator getAvailablelanguages() {
		// HashMap values come back in no defined order.
		return availLang.values().iterator();
	}

	/**
	  *  Sorts an array of Languages by their {@link #getDisplayText}.
	  *
	  *  @param  arr  the array of Languages to be sorted.
	  */
	public static void sortByDisplayText(Language[] arr) {
		// Each comparison repeats both resource lookups; ordering is by String.compareTo, not
		// locale-aware collation.
		Comparator comp=new Comparator() {
			public int compare(Object o1,Object o2) {
				String d1=((Language)o1).getDisplayText();
				String d2=((Language)o2).getDisplayText();
				return d1.compareTo(d2);
			}
		};
		Arrays.sort(arr,comp);
	}
}
