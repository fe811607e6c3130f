/*
 * Registers metadata and services for the mapping object types with provider registries, all
 * through static methods and with no per-instance state. registerTypeServices walks a fixed set of
 * five type ids, building and registering type information for each (label, IFR key attributes,
 * type-specific attributes) and then a static-methods service that binds the id to its
 * implementing class. It then registers type information for inner and virtual types under the
 * mapping types. registerSerializationServices and registerLinkService are separate entry points:
 * the first binds serialization implementations to four types, the second declares which target
 * types each source type may reference.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.flib.XiFunctionLibrary;
import com.sap.aii.ib.bom.gen.DefaultInnerObjectKeyCalculation;
import com.sap.aii.ib.bom.gen.InternalObjectLinkServiceDefault;
import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.InternalTypeStaticMethodsService;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.mapping.InternalSerializationServiceImplMappingTest;
import com.sap.aii.ib.core.serialization.mapping.InternalSerializationServiceImplTransformationJar;
import com.sap.aii.ib.core.serialization.mapping.InternalSerializationServiceImplXiTransformation;
import com.sap.aii.ib.core.serialization.mapping.SerializationServiceFunctionLibrary;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * utility for type registration
 */
public class MappingTypeRegistration {

    /**
     * Resource-key prefix for exception messages; getClass appends "ILLEGAL_TYPE" to it when it
     * meets a type id it cannot map.
     */
    static final String RBE = "com.sap.aii.ibrep.bom.ifr.rb_exceptions.";

    /**
     * Label key prefix used only in the fallback branch of getTypeInformationService, where the
     * upper-cased type id string is appended to build the key.
     */
    private final static String RB = "com.sap.aii.ib.bom.mapping.rb_labels.";
    /**
     * Prefix for the generic NAME and NAMESPACE labels, used only for the function library jar
     * attributes.
     */
    private final static String RB_GEN = "com.sap.aii.ib.bom.gen.rb_labels.";

    /**
     * Every member is static, so the class is only ever used through its static methods.
     */
    private MappingTypeRegistration() {
        //nop
    } // do not instantiate

    /**
     * Raw set of the type ids registerTypeServices handles. Because it is a HashSet, the order in
     * which the five types are registered is not fixed. Every member must have a branch in
     * getClass, or registration throws.
     */
    private static final Set types = new HashSet();
    static {
        // Five ids, but only four have a dedicated label branch in getTypeInformationService, so
        // MAP_HELPER takes the fallback label.
        types.add(XiTypeId.XI_TRANSFORMATION);
        types.add(XiTypeId.MAPPING);
        types.add(XiTypeId.TRANSFORMATION_JAR);
        types.add(XiTypeId.MAP_HELPER);
        types.add(XiTypeId.FUNCTION_LIBRARY);
    }

    /**
     * Register Internal{TypeInformation|TypeStaticMethods}Service implementations for the mapping types.
     *
     * Also calls registerFurtherTypeInformation.
     *
     */
    public static void registerTypeServices() {
        // For each type, type information is registered before its static-methods service.
        for (Iterator it = types.iterator(); it.hasNext();) {
            XiTypeId typeId = (XiTypeId)it.next();
            registerTypeService(typeId);
            // getInternalTypeStaticMethodsService resolves the implementing class through
            // getClass, which throws BaseRuntimeException for any id outside the five branches it
            // knows.
            TypeServiceProvider.registerInternalTypeStaticMethodsService(typeId, getInternalTypeStaticMethodsService(typeId));
        }
        // Runs once, after the loop has registered all five types. The further entries include
        // inner types whose parent ids (TRANSFORMATION_JAR, MAPPING, FUNCTION_LIBRARY) are among
        // those five.
        registerFurtherTypeInformation();
    }

    /**
     * Binds a serialization implementation to each of four types. MAPPING and MAP_HELPER get none
     * here, while MAPPING_TEST, which is not in the types set, does.
     */
    public static void registerSerializationServices() {

        SerializationServiceProvider.registerInternalXiObjSerialService(
                                                                        XiTypeId.XI_TRANSFORMATION,
                                                                        new InternalSerializationServiceImplXiTransformation());

        SerializationServiceProvider.registerInternalXiObjSerialService(
                                                                        XiTypeId.TRANSFORMATION_JAR,
                                                                        new InternalSerializationServiceImplTransformationJar());

        SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.MAPPING_TEST,
                                                                        new InternalSerializationServiceImplMappingTest());

        SerializationServiceProvider.registerInternalXiObjSerialService(XiTypeId.FUNCTION_LIBRARY,
                                                                        new SerializationServiceFunctionLibrary());

    } // registerSerializationServices

    /**
     * Registers the type information service for the given type at the TypeServiceProvider.
     *
     */
    public static void registerTypeService(XiTypeId typeId) {
        // Public, so a single type can be registered on its own. Any type id yields type
        // information, because unknown ids fall back to a label derived from the id string.
        InternalTypeInformationService xts = getTypeInformationService(typeId);
        TypeServiceProvider.registerInternalTypeInformationService(typeId, xts);
    }

    /**
     * Picks a label, builds the type information and fills in its attributes. The result is
     * returned as InternalTypeInformationService, so XiTypeInformation is used directly as the
     * service.
     */
    private static InternalTypeInformationService getTypeInformationService(XiTypeId typeId) {
        BabelMessage label;
        // The four dedicated branches map XI_TRANSFORMATION, TRANSFORMATION_JAR, MAPPING and
        // FUNCTION_LIBRARY to fixed labels; every other id, including MAP_HELPER, goes to the else
        // branch.
        if (XiTypeId.XI_TRANSFORMATION.equals(typeId)) {
            label = RB_labels.XI_TRAFO;
        } else if (XiTypeId.TRANSFORMATION_JAR.equals(typeId)) {
            label = RB_labels.TRAFO_JAR;
        } else if (XiTypeId.MAPPING.equals(typeId)) {
            label = RB_labels.MAPPING;
        } else if (XiTypeId.FUNCTION_LIBRARY.equals(typeId)) {
            label = RB_labels.FUNC_LIB;
        } else {
            // The key is RB plus typeId.toString().toUpperCase() with no message arguments; for a
            // type id whose string is "abc", the key would end in ".ABC".
            label = new BabelMessage(RB + typeId.toString().toUpperCase(), new Object[0]);
        }
        XiTypeInformation ret = new XiTypeInformation(typeId, "REPOSITORY", false, label);
        // IFR key attributes go onto the object before addAttributes appends the type-specific
        // ones.
        StartupCodeEntry.addIfrKeyAttributes(ret);

        addAttributes(ret, typeId);

        return ret;
    }

    /**
     * Only MAPPING and XI_TRANSFORMATION receive extra attributes; for the other three types this
     * method leaves the information unchanged.
     */
    private static void addAttributes(XiTypeInformation info, XiTypeId typeId) {

        if (XiTypeId.MAPPING.equals(typeId) || XiTypeId.XI_TRANSFORMATION.equals(typeId)) {
            // Both types get the multiplicity attribute under the public FIELD_MULTIPLICITY name,
            // so other code can refer to it without repeating the string.
            info.addAttributeInformation(FIELD_MULTIPLICITY, 0, false, RB_labels.MULTIPLICITY, true, true, 10);
            // Attributes added only for MAPPING: CATEGORY and three enum-backed attributes.
            if (XiTypeId.MAPPING.equals(typeId)) {
                info.addAttributeInformation("CATEGORY", 0, false, RB_labels.CATEGORY, true, true, 2);

                // KIND, XOPINCLUDE and ATTACHMENT use a different overload without the trailing
                // number, and each is tied to an enum class through setEnumClass.
                XiAttributeInformation attributePattern =
                    info.addAttributeInformation("KIND", 5, false, RB_mapping.LABEL_PARSER, true, true);
                attributePattern.setEnumClass(MappingKind.class);

                XiAttributeInformation xopInclude =
                    info.addAttributeInformation("XOPINCLUDE", 5, false, RB_mapping.MENU_XOP_INCLUDES, true, true);
                xopInclude.setEnumClass(XOPIncludeEnum.class);

                XiAttributeInformation attachement =
                    info.addAttributeInformation("ATTACHMENT", 5, false, RB_mapping.MENU_ATTACHMENTS, true, true);
                attachement.setEnumClass(AttachmentEnum.class);
            }
        }

    }

    /**
     * Wraps the type id and its implementing class from getClass in the default static-methods
     * implementation, so an unknown id fails here with the exception from getClass.
     */
    private static InternalTypeStaticMethodsService getInternalTypeStaticMethodsService(XiTypeId typeId) {
        return new InternalTypeStaticMethodsService.DefaultImpl(typeId, getClass(typeId));
    }

    /**
     * A static overload taking a type id, distinct from Object.getClass(). It maps each of the
     * five registered ids to its implementing class; MAP_HELPER maps to the nested
     * ReferenceContainer class.
     */
    private static Class getClass(XiTypeId typeId) {
        if (XiTypeId.XI_TRANSFORMATION.equals(typeId)) {
            return XiTransformation.class;
        } else if (XiTypeId.MAPPING.equals(typeId)) {
            return Mapping.class;
        } else if (XiTypeId.TRANSFORMATION_JAR.equals(typeId)) {
            return TransformationJar.class;
        } else if (XiTypeId.FUNCTION_LIBRARY.equals(typeId)) {
            return XiFunctionLibrary.class;
        } else if (XiTypeId.MAP_HELPER.equals(typeId)) {
            return MappingPropertySetUtil.ReferenceContainer.class;
        } else {
            // The offending type id is passed as the message argument, so the error text can name
            // the type that had no class.
            throw new BaseRuntimeException(new BabelMessage(RBE + "ILLEGAL_TYPE", new Object[] { typeId }));
        }
    }

    /**
     * Attribute name shared by addAttributes and any outside code that reads the multiplicity
     * attribute.
     */
    public static final String FIELD_MULTIPLICITY = "MULTIPLICITY";

    /**
     * Register further XiTypeInformations at TypeServiceProvider such that their service logic is supported.
     */
    private static void registerFurtherTypeInformation() {

        // ARCHIVE_PROGRAM is registered as an inner object of TRANSFORMATION_JAR, with its key
        // computed by DefaultInnerObjectKeyCalculation; SUBTYPE and SUBNAME are its two
        // attributes.
        XiTypeInformation xti =
            new XiTypeInformation(XiTypeId.ARCHIVE_PROGRAM, XiTypeId.TRANSFORMATION_JAR, "INNERXIOBJECT", "REPOSITORY", false,
                                  RB_labels.MAP_ARCHIVE_PRG, new DefaultInnerObjectKeyCalculation());
        xti.addAttributeInformation("SUBTYPE", 0, true, RB_labels.ARCHIVE_PRG_TYPE, 20);
        xti.addAttributeInformation("SUBNAME", 0, true, RB_labels.ARCHIVE_PRG_NAME, 180);
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.ARCHIVE_PROGRAM, xti);

        // EXTERNAL_PROGRAM, MAP_FILE_NAME and MAP_IMPORTED_XSD_XML are virtual GUI objects with no
        // parent type, and each defines the same PROGTYPE and PROGNAME attribute pair with its own
        // labels.
        XiTypeInformation xt =
            new XiTypeInformation(XiTypeId.EXTERNAL_PROGRAM, "VIRTUALGUIOBJECT", "REPOSITORY", false, RB_labels.MAP_EXT_PROG);
        xt.addAttributeInformation("PROGTYPE", 0, true, RB_labels.EXTERNAL_PRG_TYPE, 20);
        xt.addAttributeInformation("PROGNAME", 0, true, RB_labels.EXTERNAL_PRG_NAME, 180);
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.EXTERNAL_PROGRAM, xt);

        // MAP_FILE_NAME reuses its type label RB_labels.MAP_FILE_NAME as the label of its PROGNAME
        // attribute.
        XiTypeInformation xtf =
            new XiTypeInformation(XiTypeId.MAP_FILE_NAME, "VIRTUALGUIOBJECT", "REPOSITORY", false, RB_labels.MAP_FILE_NAME);
        xtf.addAttributeInformation("PROGTYPE", 0, true, RB_labels.MAP_FILE_NAME_TYPE, 20);
        xtf.addAttributeInformation("PROGNAME", 0, true, RB_labels.MAP_FILE_NAME, 180);
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.MAP_FILE_NAME, xtf);

        XiTypeInformation xtim =
            new XiTypeInformation(XiTypeId.MAP_IMPORTED_XSD_XML, "VIRTUALGUIOBJECT", "REPOSITORY", false, RB_labels.MAP_IMP_XSD_XML);
        xtim.addAttributeInformation("PROGTYPE", 0, true, RB_labels.MAP_IMP_XSD_XML_TYPE, 20);
        xtim.addAttributeInformation("PROGNAME", 0, true, RB_labels.MAP_IMP_XSD_XML_NAME, 180);
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.MAP_IMPORTED_XSD_XML, xtim);

        // IDENTITY_PROGRAM is the only virtual type here that gets the IFR key attributes instead
        // of a PROGTYPE and PROGNAME pair.
        XiTypeInformation xtid =
            new XiTypeInformation(XiTypeId.IDENTITY_PROGRAM, "VIRTUALGUIOBJECT", "REPOSITORY", false, RB_labels.MAP_IDENTY_PROG);
        StartupCodeEntry.addIfrKeyAttributes(xtid);
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.IDENTITY_PROGRAM, xtid);

        // MAPPING_TEST is an inner object of MAPPING keyed by DIRECTION and MAPNR; its
        // serialization service is registered separately in registerSerializationServices.
        XiTypeInformation testInfo =
            new XiTypeInformation(XiTypeId.MAPPING_TEST, XiTypeId.MAPPING, "INNERXIOBJECT", "REPOSITORY", false,
                                  RB_labels.MAPPING_TEST, new DefaultInnerObjectKeyCalculation());
        testInfo.addAttributeInformation("DIRECTION", 0, true, RB_labels.LABEL_DIRECTION, 8);
        testInfo.addAttributeInformation("MAPNR", 0, true, RB_labels.LABEL_MAPNR, 4);
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.MAPPING_TEST, testInfo);

        // FUNCTION_LIBRARY_PROGRAM mirrors ARCHIVE_PROGRAM, with the same attribute names and
        // labels but FUNCTION_LIBRARY as its parent.
        XiTypeInformation flProg =
            new XiTypeInformation(XiTypeId.FUNCTION_LIBRARY_PROGRAM, XiTypeId.FUNCTION_LIBRARY, "INNERXIOBJECT",
                                  "REPOSITORY", false, RB_labels.FUNC_LIB_PROGRAM, new DefaultInnerObjectKeyCalculation());
        flProg.addAttributeInformation("SUBTYPE", 0, true, RB_labels.ARCHIVE_PRG_TYPE, 20);
        flProg.addAttributeInformation("SUBNAME", 0, true, RB_labels.ARCHIVE_PRG_NAME, 180);
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.FUNCTION_LIBRARY_PROGRAM, flProg);

        // The function library jar is a virtual GUI object with NAME and NAMESPACE attributes
        // whose labels are built from RB_GEN rather than taken from RB_labels.
        XiTypeInformation flibJar =
            new XiTypeInformation(XiTypeId.FUNCTION_LIBRARY_JAR, "VIRTUALGUIOBJECT", "REPOSITORY", false,
                                  RB_labels.LABEL_RUNTIME_JAR);
        // Labels are built from RB_GEN with empty argument arrays, so the resource keys end in
        // NAME and NAMESPACE.
        flibJar.addAttributeInformation("NAME", 0, true, new BabelMessage(RB_GEN + "NAME", new Object[0]), 120);
        flibJar.addAttributeInformation("NAMESPACE", 0, true, new BabelMessage(RB_GEN + "NAMESPACE", new Object[0]), 255);
        TypeServiceProvider.registerInternalTypeInformationService(XiTypeId.FUNCTION_LIBRARY_JAR, flibJar);

    } // registerFurtherTypeInformation

    /**
     * Registers, for each source type, the target types it may link to, each with a character code
     * and an ObjectLink.Type; the builder's chained add calls collect these entries.
     * MAPPING_TEMPLATE gets a link service here though it is not in the types set.
     * TRANSFORMATION_JAR uses the array overload, so ARCHIVE_PROGRAM and MAP_FILE_NAME share one
     * code and type. MAP_HELPER is the only source with the 'D' code and an ABSOLUTE link,
     * pointing to CHANNEL. Inner and virtual types registered in registerFurtherTypeInformation
     * mostly appear as RELATIVE targets.
     */
    public static void registerLinkService() {
        // ------ MAPPING
        ObjectLinkServiceProvider
                .registerService(XiTypeId.MAPPING,
                                 new InternalObjectLinkServiceDefault()
                                         .add(XiTypeId.OPERATION, 'S', ObjectLink.Type.AUTOMATIC)
                                         .add(XiTypeId.CLASSIC_FUNCTION, 'S', ObjectLink.Type.AUTOMATIC)
                                         .add(XiTypeId.CLASSIC_IDOC, 'S', ObjectLink.Type.AUTOMATIC)
                                         .add(XiTypeId.MESSAGE_TYPE, 'S', ObjectLink.Type.AUTOMATIC)
                                         .add(XiTypeId.FAULTMESSAGE_TYPE, 'S', ObjectLink.Type.AUTOMATIC)
                                         .add(XiTypeId.EXTERNAL_MESSAGE, 'S', ObjectLink.Type.AUTOMATIC)
                                         .add(XiTypeId.CLASSIC_FUNCTION_MSG, 'S', ObjectLink.Type.AUTOMATIC)
                                         .add(XiTypeId.XI_TRANSFORMATION, 'S', ObjectLink.Type.RELATIVE)
                                         .add(XiTypeId.ARCHIVE_PROGRAM, 'S', ObjectLink.Type.RELATIVE)
                                         .add(XiTypeId.IDENTITY_PROGRAM, 'S', ObjectLink.Type.RELATIVE)
                                         .add(XiTypeId.EXTERNAL_PROGRAM, 'S', ObjectLink.Type.RELATIVE)
                                         .add(XiTypeId.MAPPING_TEST, 'S', ObjectLink.Type.RELATIVE)
                                         .add(XiTypeId.ADAPTERMETADATA, 'S', ObjectLink.Type.AUTOMATIC));
        // ------- MAPPING TEMPLATE
        ObjectLinkServiceProvider.registerService(
                                                  XiTypeId.MAPPING_TEMPLATE,
                                                  new InternalObjectLinkServiceDefault()
                                                          .add(XiTypeId.DATA_TYPE, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.GLOBAL_TYPE_RFC_REQUEST, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.GLOBAL_TYPE_RFC_RESPONSE, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.GLOBAL_TYPE_RFC_EXCEPTION, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.GLOBAL_TYPE_EXT, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.GLOBAL_TYPE_IDOC, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.MAPPING_TEMPLATE, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.ADAPTERMETADATA, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.EXTERNAL_DEFINITION, 'S',
                                                               ObjectLink.Type.RELATIVE)
                                                          .add(XiTypeId.FUNCTION_LIBRARY, 'S',
                                                               ObjectLink.Type.RELATIVE)
                                                          .add(XiTypeId.TRANSFORMATION_JAR, 'S',
                                                               ObjectLink.Type.RELATIVE)
                                                          .add(XiTypeId.CLASSIC_FUNCTION, 'S',
                                                               ObjectLink.Type.RELATIVE));

        // ------ TRANSFORMATION JAR
        ObjectLinkServiceProvider
                .registerService(XiTypeId.TRANSFORMATION_JAR, new XiTypeId[] { XiTypeId.ARCHIVE_PROGRAM, XiTypeId.MAP_FILE_NAME },
                                 'S', ObjectLink.Type.RELATIVE);
        // ------ XI TRAFO
        ObjectLinkServiceProvider.registerService(XiTypeId.XI_TRANSFORMATION,
                                                  new InternalObjectLinkServiceDefault()
                                                          .add(XiTypeId.MESSAGE_TYPE, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.FAULTMESSAGE_TYPE, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.CLASSIC_IDOC, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.EXTERNAL_MESSAGE, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.CLASSIC_FUNCTION_MSG, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.MAPPING_TEMPLATE, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.MAP_IMPORTED_XSD_XML, 'S',
                                                               ObjectLink.Type.RELATIVE)
                                                          .add(XiTypeId.ADAPTERMETADATA, 'S',
                                                               ObjectLink.Type.AUTOMATIC)
                                                          .add(XiTypeId.EXTERNAL_DEFINITION, 'S',
                                                               ObjectLink.Type.RELATIVE)
                                                          .add(XiTypeId.CLASSIC_FUNCTION, 'S',
                                                               ObjectLink.Type.RELATIVE)
                                                          .add(XiTypeId.FUNCTION_LIBRARY, 'S',
                                                               ObjectLink.Type.RELATIVE)
                                                          .add(XiTypeId.TRANSFORMATION_JAR, 'S',
                                                               ObjectLink.Type.RELATIVE));
        // ------ MAPPING HELPER
        ObjectLinkServiceProvider.registerService(XiTypeId.MAP_HELPER,
                                                  new InternalObjectLinkServiceDefault().add(XiTypeId.CHANNEL,
                                                                                             'D',
                                                                                             ObjectLink.Type.ABSOLUTE));
        // ------ FUNCTION LIBRARY
        ObjectLinkServiceProvider
                .registerService(XiTypeId.FUNCTION_LIBRARY,
                                 new InternalObjectLinkServiceDefault()
                                         .add(XiTypeId.FUNCTION_LIBRARY_PROGRAM, 'S', ObjectLink.Type.RELATIVE)
                                         .add(XiTypeId.TRANSFORMATION_JAR, 'S', ObjectLink.Type.RELATIVE));

    } // registerLinkService

} // MappingTypeRegistration
