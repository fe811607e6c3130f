package com.sap.aii.ib.core.hmi.core.gdi2;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiForPrimitives;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Mapping of simple IB types (language settings, references, keys, version contexts and
 * version specifiers) to and from generic data instances.
 */
public abstract  class IbGdiForPrimitives {

    
    /** Mapping of the language settings.
     * <p>
     * Remark: The type id is the class name of the language settings. If the class name
     * is changed it is not possible to parse the GDI.
     */
    public static abstract class GdiLanguageSettings
    {
  
      /**
       * List of allowed values for attribute "Variant".
       */
      public static abstract class VariantIds {
        public static final String AllLanguages = "All";
        public static final String NoLanguage = "None";
        public static final String SingleLanguage = "Single";
        public static final String MultiLanguage = "Multi";
      }
  
      private static String[] sAttributeNames = {
        "Variant",
        "Languages",
        "UseFallback",
      };
  
  
      /**
       * Creates a language setting instance by parsing a generic data instance.
       * <p>
       * If <code>aLanguageSettings</code> &ne; <code>null</code> the result of this method
       * is an instance of <code>LanguageSettings</code> with the properties specified
       * by the generic data instance.
       * <p>
       * @param aLanguageSettings   Generic data instance to be parsed.
       * @return <code>null</code> if <code>aLanguageSettings</code> == <code>null</code>,
       *         otherwise a language settings instance.
       */
      public static LanguageSettings parse(GenericDataInstance aLanguageSettings) {
        if (aLanguageSettings == null) return null;
  
        // Each single-valued attribute is read at index 0. Missing attributes are not checked
        // here.
        String lVariant = aLanguageSettings.getAttributes().getValue("Variant").getString(0);
        String[] lLanguagesAsString = aLanguageSettings.getAttributes().getValue("Languages").getStrings();
        String lUseFallbackAsString = aLanguageSettings.getAttributes().getValue("UseFallback").getString(0);
  
        if (VariantIds.NoLanguage.equals(lVariant)) {
          return LanguageSettings.NO_LANGUAGES;
  
        } else if (VariantIds.AllLanguages.equals(lVariant)) {
          return LanguageSettings.ALL_LANGUAGES;
  
        } else if (VariantIds.SingleLanguage.equals(lVariant)) {
          // Single needs exactly one language code. Zero codes or several codes are rejected
          // instead of silently picking one.
          if (lLanguagesAsString.length != 1) {
            throw new IllegalStateException("Variant = " + lVariant + ": lLanguagesAsString.length != 1 (" + lLanguagesAsString.length + ")");
          }
          Language lLanguage = Language.getLanguageByInternalCode(lLanguagesAsString[0]);
          // Boolean.valueOf treats anything other than a case-insensitive "true", including null,
          // as false.
          boolean lUseFallback = Boolean.valueOf(lUseFallbackAsString); 
          return new LanguageSettings(lLanguage, lUseFallback);
  
        } else if (VariantIds.MultiLanguage.equals(lVariant)) {
          // A set is used, so duplicate language codes collapse and the list order is not kept.
          Set<Language> lLanguages = new HashSet<Language>();
          for(int i = 0; i < lLanguagesAsString.length; i++) {
            Language lLanguage = Language.getLanguageByInternalCode(lLanguagesAsString[i]);
            lLanguages.add(lLanguage);
          }
          return new LanguageSettings(lLanguages);
        
        } else {
          throw new IllegalStateException("Illegal variant \"" + lVariant + "\"");
        }
      }
  
      /**
       * Creates a generic data instance representing a language settings instance.
       * <p>
       * If <code>aLanguageSettings</code> &ne; <code>null</code> the result is a new
       * generic data instance holding the information of the language settings
       * passed to this method.
       * <p>
       * @param aLanguageSettings Language settings to be rendered as a generic data instance
       * @return <code>null</code> if <code>aLanguageSettings == null</code>, otherwise
       *         a new generic data instance.
       */
      public static GenericDataInstance render(LanguageSettings aLanguageSettings) {
        if (aLanguageSettings == null) {
          return null;
        }
  
        GenericAttributeMultivalue lVariant;
        GenericAttributeMultivalue lLanguages;
        GenericAttributeMultivalue lUseFallback;
        // The branch order must stay in step with parse. None and All write an empty language list
        // and a false fallback, and parse ignores both for these variants.
        if (aLanguageSettings.noLanguages()) {
          lVariant = new GenericAttributeMultivalue(VariantIds.NoLanguage);
          lLanguages = new GenericAttributeMultivalue(new String[0]);
          lUseFallback = new GenericAttributeMultivalue(Boolean.FALSE.toString());
  
        } else if (aLanguageSettings.allLanguages()) {
          lVariant = new GenericAttributeMultivalue(VariantIds.AllLanguages);
          lLanguages = new GenericAttributeMultivalue(new String[0]);
          lUseFallback = new GenericAttributeMultivalue(Boolean.FALSE.toString());
  
        } else if (aLanguageSettings.singleLanguage()) {
          lVariant = new GenericAttributeMultivalue(VariantIds.SingleLanguage);
          // Only the first language is written, matching the length-1 check in parse.
          lLanguages = new GenericAttributeMultivalue(aLanguageSettings.getLanguages().iterator().next().toString());
          lUseFallback = new GenericAttributeMultivalue((aLanguageSettings.useFallback()? Boolean.TRUE : Boolean.FALSE).toString());

        } else {
          lVariant = new GenericAttributeMultivalue(VariantIds.MultiLanguage);
          String lLanguagesAsString[] = new String[aLanguageSettings.getLanguages().size()];
          int i = 0;
          for (Iterator iter = aLanguageSettings.getLanguages().iterator(); iter.hasNext(); i++) {
            lLanguagesAsString[i] = iter.next().toString();
          }
          lLanguages = new GenericAttributeMultivalue(lLanguagesAsString);
          // The fallback flag is always written as false for Multi, and parse does not read it for
          // this variant.
          lUseFallback = new GenericAttributeMultivalue(Boolean.FALSE.toString());
        }
  
        GenericAttributes lAttributes = new GenericAttributes(
          sAttributeNames, 
          new GenericAttributeMultivalue[] {
            lVariant,
            lLanguages,
            lUseFallback,
          });
        // The class name of the settings object is used as the type id, so renaming
        // LanguageSettings breaks parsing of stored instances.
        return new GenericDataInstance(aLanguageSettings.getClass().getName(), lAttributes);
      }
    }
  
    /**
     * Mapping of <code>XiReference</code>.
     */
    public static abstract class GdiXiReference
    {
      private static String[] sAttributeNames = {
        "Key",
        "VersionContext",
        "VersionSpecifier",
      };
  
  
      /**
       * Creates a reference instance by parsing a generic data instance.
       * <p>
       * If <code>aReference</code> &ne; <code>null</code> the result of this method
       * is an instance of <code>XiReference</code> with the properties specified
       * by the generic data instance.
       * <p>
       * @param aReference   Generic data instance to be parsed.
       * @return <code>null</code> if <code>aReference</code> == <code>null</code>,
       *         otherwise an XI reference.
       */
      public static XiReference parse(GenericDataInstance aReference) {
        if (aReference == null) return null;
  
        GenericDataInstance lTargetKeyAsGdi = aReference.getAttributes().getValue("Key").getGenericDataInstance(0);
        XiKey lTargetKey = GdiXiKey.parse(lTargetKeyAsGdi);
        GenericDataInstance lTargetContextAsGdi = aReference.getAttributes().getValue("VersionContext").getGenericDataInstance(0);
        VersionContext lTargetContext = GdiVersionContext.parse(lTargetContextAsGdi);
        GenericDataInstance lVersionSpecifierAsGdi = aReference.getAttributes().getValue("VersionSpecifier").getGenericDataInstance(0);
        VersionSpecifier lVersionSpecifier = GdiVersionSpecifier.parse(lVersionSpecifierAsGdi);
  
        // A missing specifier chooses the two-argument factory, so parsed references may carry no
        // version specifier.
        return (lVersionSpecifier == null) 
               ? XiReference.Factory.getInstance(lTargetKey, lTargetContext)
               : XiReference.Factory.getInstance(lTargetKey, lTargetContext, lVersionSpecifier);
      }
  
      /**
       * Creates a generic data instance representing an <code>XiReference</code> instance.
       * <p>
       * If <code>aReference</code> &ne; <code>null</code> the result is a new
       * generic data instance holding the information of the XI reference
       * passed to this method. A version specifier is only rendered if it is of type 5.
       * <p>
       * @param aReference XI reference to be rendered as a generic data instance
       * @return <code>null</code> if <code>aReference == null</code>, otherwise
       *         a new generic data instance.
       */
      public static GenericDataInstance render(XiReference aReference) {
        if (aReference == null) return null;
  
        GenericDataInstance lTargetKeyAsGdi = GdiXiKey.render(aReference.getKey());
        GenericAttributeMultivalue lTargetKey = new GenericAttributeMultivalue(lTargetKeyAsGdi); 
        GenericDataInstance lTargetContextAsGdi = GdiVersionContext.render(aReference.getContext());
        GenericAttributeMultivalue lTargetContext = new GenericAttributeMultivalue(lTargetContextAsGdi);
        VersionSpecifier lVersionSpecifier = aReference.getVersionSpecifier();
        // Only type 5 specifiers are written. Other types are rendered as null and come back from
        // parse with no specifier, so that information is lost in a round trip.
        GenericDataInstance lVersionSpecifierAsGdi = (lVersionSpecifier == null) ? null : (lVersionSpecifier.getType() == 5)
                                                     ? GdiVersionSpecifier.render(lVersionSpecifier)
                                                     : null;
        GenericAttributeMultivalue lVersionSpecifierGam = new GenericAttributeMultivalue(lVersionSpecifierAsGdi);
  
        GenericAttributes lAttributes = new GenericAttributes(
          sAttributeNames, 
          new GenericAttributeMultivalue[] {
            lTargetKey,
            lTargetContext,
            lVersionSpecifierGam,
          });
        return new GenericDataInstance(aReference.getClass().getName(), lAttributes);
      }
    }
  
    /**
     * Mapping of <code>XiKey</code>.
     */
    public static abstract class GdiXiKey
    {
      private static String[] sAttributeNames = {
        "TypeId",
        "KeyElements",
      };
  
  
      /**
       * Creates a key instance by parsing a generic data instance.
       * <p>
       * If <code>aKey</code> &ne; <code>null</code> the result of this method
       * is an instance of <code>XiKey</code> with the properties specified
       * by the generic data instance.
       * <p>
       * @param aKey   Generic data instance to be parsed.
       * @return <code>null</code> if <code>aKey</code> == <code>null</code>,
       *         otherwise an XI key.
       */
      public static XiKey parse(GenericDataInstance aKey) {
        if (aKey == null) return null;
  
        String lTypeIdAsString = aKey.getAttributes().getValue("TypeId").getString(0);
        XiTypeId lTypeId = XiTypeId.getInstance(lTypeIdAsString);
        GenericAttributeMultivalue lKeyElementsAsGam = aKey.getAttributes().getValue("KeyElements"); 
        // Key elements use the shared string-array mapping, so their encoding must match what
        // render writes with it.
        String[] lKeyElements = GdiForPrimitives.GdiArrayString.parse(lKeyElementsAsGam);
  
        return XiKey.getInstance(lTypeId, lKeyElements);
      }
  
      /**
       * Creates a generic data instance representing an <code>XiKey</code> instance.
       * <p>
       * If <code>aKey</code> &ne; <code>null</code> the result is a new
       * generic data instance holding the information of the XI key
       * passed to this method.
       * <p>
       * @param aKey XI key to be rendered as a generic data instance
       * @return <code>null</code> if <code>aKey == null</code>, otherwise
       *         a new generic data instance.
       */
      public static GenericDataInstance render(XiKey aKey) {
        if (aKey == null) return null;
  
        GenericAttributeMultivalue lTypeId = new GenericAttributeMultivalue(aKey.getTypeId().toString());
        GenericAttributeMultivalue lKeyElements = GdiForPrimitives.GdiArrayString.render(aKey.getKeyElements()); 
  
        GenericAttributes lAttributes = new GenericAttributes(
          sAttributeNames, 
          new GenericAttributeMultivalue[] {
            lTypeId,
            lKeyElements,
          });
        return new GenericDataInstance(aKey.getClass().getName(), lAttributes);
      }
    }
  
    /**
     * Mapping of <code>VersionContext</code>.
     */
    public static abstract class GdiVersionContext
    {
      /**
       * This class holds fields for two context kinds. Only the software-component constructor is
       * used by parseData and render.
       */
      private static class Data {
        private Data(char aSubtypeId, IGUID aSoftwareComponent, int aSupportPackage) {
          iSubtypeId = aSubtypeId;
          iSoftwareComponent = aSoftwareComponent;
          iSupportPackage = aSupportPackage;
        }
        private Data(char aSubtypeId, String aBusinessSystemName, List aSoftwareComponentList) {
          iSubtypeId = aSubtypeId;
          iBusinessSystemName = aBusinessSystemName;
          iSoftwareComponentList = aSoftwareComponentList;
        }
        private char iSubtypeId;
        private IGUID iSoftwareComponent;
        private int iSupportPackage;
        private String iBusinessSystemName;
        private List iSoftwareComponentList;
      }

      private static String[] sAttributeNames = {
        "SubtypeId",
        "SoftwareComponent",
        "SupportPackage",
      };
  
  
      /**
       * Creates a data instance representing attributes of a version context instance
       * from a parsed generic data instance.
       * <p>
       * If <code>aData</code> &ne; <code>null</code> the result of this method
       * is a new instance of <code>Data</code> with the attributes retrieved from
       * the generic data instance passed to the method.
       * <p>
       * @param aData   Generic data instance to be parsed.
       * @return <code>null</code> if <code>aData</code> == <code>null</code>,
       *         otherwise a new instance created from the content of
       *         the generic data.
       */
      private static Data parseData(GenericDataInstance aData) {
        if (aData == null) return null;
  
        // Only the first character of the subtype string is kept. An empty string throws
        // StringIndexOutOfBoundsException.
        char lSubtypeId = aData.getAttributes().getValue("SubtypeId").getString(0).charAt(0);
        IGUID lSoftwareComponent = HelperFunctions.createGuidFromHexString(aData.getAttributes().getValue("SoftwareComponent").getString(0));
        // The support package is stored as decimal text. Non-numeric text throws
        // NumberFormatException.
        int lSupportPackage = Integer.parseInt(aData.getAttributes().getValue("SupportPackage").getString(0));
  
        return new Data(lSubtypeId, lSoftwareComponent, lSupportPackage);
      }
  
      /**
       * Creates a generic data instance representing the properties of a
       * <code>VersionContext</code> instance.
       * <p>
       * If <code>aData</code> &ne; <code>null</code> the result is a new
       * generic data instance holding a representation of the data attributes
       * passed to this method.
       * <p>
       * @param aData   Data instance to be rendered as a generic data instance
       * @return <code>null</code> if <code>aData == null</code>, otherwise
       *         a new generic data instance.
       */
      private static GenericDataInstance renderData(Data aData) {
        if (aData == null) return null;
  
        GenericAttributeMultivalue lSubtypeId = new GenericAttributeMultivalue(String.valueOf(aData.iSubtypeId));
        GenericAttributeMultivalue lSoftwareComponent = new GenericAttributeMultivalue(aData.iSoftwareComponent.toHexString());
        GenericAttributeMultivalue lSupportPackage = new GenericAttributeMultivalue(String.valueOf(aData.iSupportPackage));
  
        GenericAttributes lAttributes = new GenericAttributes(
          sAttributeNames, 
          new GenericAttributeMultivalue[] {
            lSubtypeId,
            lSoftwareComponent,
            lSupportPackage,
          });
        // The type id is the name of the private Data class. Parse never checks it, but renaming
        // the class still changes rendered output.
        return new GenericDataInstance(aData.getClass().getName(), lAttributes);
      }
  
      /**
       * Creates a version context instance by parsing a generic data instance.
       * <p>
       * If <code>aVersionContext</code> &ne; <code>null</code> the result of this method
       * is an instance of <code>VersionContext</code> with the properties specified
       * by the generic data instance.
       * <p>
       * Currently only software components (subtype 'S') are supported as version context.
       * <p>
       * @param aVersionContext   Generic data instance to be parsed.
       * @return <code>null</code> if <code>aVersionContext</code> == <code>null</code>,
       *         otherwise a version context.
       */
      public static VersionContext parse(GenericDataInstance aVersionContext) {
        if (aVersionContext == null) return null;
  
        Data lData = parseData(aVersionContext);
        char lSubtypeId = lData.iSubtypeId;
        // Only 'S' (software component) is handled. Any other subtype fails in both directions
        // instead of being passed through.
        if (lSubtypeId == 'S') {
          return VersionContext.Factory.getSwcInstance(lData.iSoftwareComponent, lData.iSupportPackage);
  
        } else {
          throw new UnsupportedOperationException("Sorry, version context subtype \"" + String.valueOf(lSubtypeId) + "\" not yet supported!");
        }
      }
  
      /**
       * Creates a generic data instance representing a <code>VersionContext</code>
       * instance.
       * <p>
       * If <code>aVersionContext</code> &ne; <code>null</code> the result is a new
       * generic data instance holding the information of the version context
       * passed to this method.
       * <p>
       * Currently only software components (subtype 'S') are supported as version context.
       * <p>
       * @param aVersionContext XI version context to be rendered as a generic data instance
       * @return <code>null</code> if <code>aVersionContext == null</code>, otherwise
       *         a new generic data instance.
       */
      public static GenericDataInstance render(VersionContext aVersionContext) {
        if (aVersionContext == null) return null;
  
        char lSubtypeId = aVersionContext.getVcType();
        if (lSubtypeId == 'S') {
          // The cast relies on the 'S' type code meaning the object is an SwcContext.
          SwcContext lSwcContext = (SwcContext) aVersionContext;
          Data lData = new Data(lSubtypeId, lSwcContext.getSwcGuid(), lSwcContext.getSupportPackage());
          return renderData(lData);
  
        } else {
          throw new UnsupportedOperationException("Sorry, version context subtype \"" + String.valueOf(lSubtypeId) + "\" not yet supported!");
        }
      }
    }
  
    /**
     * Mapping of <code>VersionSpecifier</code>.
     */
    public static abstract class GdiVersionSpecifier
    {
      private final static Logger sLogger
        = Logger.getLogger(GdiVersionSpecifier.class.getName());


      private static class Data {
        private Data(char aVariantId, int aType, IGUID aVersionId, boolean aIsDeleted) {
          iVariantId = aVariantId;
          iType = aType;
          iVersionId = aVersionId;
          iIsDeleted = aIsDeleted;
        }
        private char iVariantId;
        private int iType;
        private IGUID iVersionId;
        private boolean iIsDeleted;

      }
  
      /**
       * Enumeration of supported variants (see {@link #Type_VersionId_IsDeleted}).
       */
      private static interface SupportedVariants {
        char Type_VersionId_IsDeleted = 'A';
      }
  
      private static String[] sAttributeNames = {
        "VariantId",
        "Type",
        "VersionId",
        "IsDeleted",
      };
  
  
      /**
       * Creates a data instance representing attributes of a version specifier instance
       * from a parsed generic data instance.
       * <p>
       * If <code>aData</code> &ne; <code>null</code> the result of this method
       * is a new instance of <code>Data</code> with the attributes retrieved from
       * the generic data instance passed to the method.
       * <p>
       * @param aData   Generic data instance to be parsed.
       * @return <code>null</code> if <code>aData</code> == <code>null</code>,
       *         otherwise a new instance created from the content of
       *         the generic data.
       */
      private static Data parseData(GenericDataInstance aData) {
        if (aData == null) return null;
  
        char lVariantId = aData.getAttributes().getValue("VariantId").getString(0).charAt(0);
        int lType = Integer.parseInt(aData.getAttributes().getValue("Type").getString(0));
        String lVersionIdAsString = aData.getAttributes().getValue("VersionId").getString(0);
        // A null version id stays null, which matches render writing null when there is no id.
        IGUID lVersionId = (lVersionIdAsString == null)? null : HelperFunctions.createGuidFromHexString(lVersionIdAsString);
        // Boolean.valueOf reads null or any text other than "true" as false.
        boolean lIsDeleted = Boolean.valueOf(aData.getAttributes().getValue("IsDeleted").getString(0));
  
        return new Data(lVariantId, lType, lVersionId, lIsDeleted);
      }
  
      /**
       * Creates a generic data instance representing the properties of a
       * <code>VersionSpecifier</code> instance.
       * <p>
       * If <code>aData</code> &ne; <code>null</code> the result is a new
       * generic data instance holding the attributes of the version specifier
       * passed to this method.
       * <p>
       * @param aData   Data instance to be rendered as a generic data instance
       * @return <code>null</code> if <code>aData == null</code>, otherwise
       *         a new generic data instance.
       */
      private static GenericDataInstance renderData(Data aData) {
        if (aData == null) return null;
  
        GenericAttributeMultivalue lVariantId = new GenericAttributeMultivalue(String.valueOf(aData.iVariantId));
        GenericAttributeMultivalue lType = new GenericAttributeMultivalue(String.valueOf(aData.iType));
        GenericAttributeMultivalue lVersionId = new GenericAttributeMultivalue(aData.iVersionId == null? null : aData.iVersionId.toHexString());
        GenericAttributeMultivalue lIsDeleted = new GenericAttributeMultivalue(String.valueOf(aData.iIsDeleted));
  
        GenericAttributes lAttributes = new GenericAttributes(
          sAttributeNames, 
          new GenericAttributeMultivalue[] {
            lVariantId,
            lType,
            lVersionId, 
            lIsDeleted,
          });
        return new GenericDataInstance(aData.getClass().getName(), lAttributes);
      }
  
      /**
       * Creates a version specifier instance by parsing a generic data instance.
       * <p>
       * If <code>aVersionSpecifier</code> &ne; <code>null</code> the result of this method
       * is an instance of <code>VersionSpecifier</code> with the properties specified
       * by the generic data instance.
       * <p>
       * Currently only variant 'A' (type, version id, deletion flag) is supported.
       * <p>
       * @param aVersionSpecifier   Generic data instance to be parsed.
       * @return <code>null</code> if <code>aVersionSpecifier</code> == <code>null</code>,
       *         otherwise a version specifier.
       */
      public static VersionSpecifier parse(GenericDataInstance aVersionSpecifier) {
        if (aVersionSpecifier == null) return null;
  
        Data lData = parseData(aVersionSpecifier);
        char lVariantId = lData.iVariantId;
        // Only variant 'A' is accepted. Its fields are type, version id and deletion flag.
        if (lVariantId == SupportedVariants.Type_VersionId_IsDeleted) {
          return VersionSpecifier.Factory.getInstance(lData.iType, lData.iVersionId, lData.iIsDeleted);

        } else { 
          throw new UnsupportedOperationException("Sorry, version specifier variant \"" + String.valueOf(lVariantId) + "\" not yet supported!");
        }
      }
  
      /**
       * Creates a generic data instance representing a <code>VersionSpecifier</code>
       * instance.
       * <p>
       * If <code>aVersionSpecifier</code> &ne; <code>null</code> the result is a new
       * generic data instance holding the information of the version specifier
       * passed to this method.
       * <p>
       * Currently only version specifiers of type 5 are supported.
       * <p>
       * @param aVersionSpecifier Version specifier to be rendered as a generic data instance
       * @return <code>null</code> if <code>aVersionSpecifier == null</code>, otherwise
       *         a new generic data instance.
       */
      public static GenericDataInstance render(VersionSpecifier aVersionSpecifier) {
        if (aVersionSpecifier == null) return null;
  
        int lType = aVersionSpecifier.getType();
        // Only type 5 can be rendered. The reference renderer filters other types out before they
        // reach this point, but direct callers get an exception.
        if (lType == 5) {
          IGUID lVersionId = aVersionSpecifier.getVersionID();
          boolean lIsDeleted = aVersionSpecifier.isDeleted();
          Data lData = new Data(SupportedVariants.Type_VersionId_IsDeleted, lType, lVersionId, lIsDeleted); 
          return renderData(lData);
  
        } else {
          throw new UnsupportedOperationException("Sorry, version specifier type \"" + lType + "\" not yet supported!");
        }
      }
    }
}
