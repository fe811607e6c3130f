/*
 * Tests function library helpers: turning a namespace into a package name, storing a
 * FunctionLibrary into an XiFunctionLibrary and reading it back, removing comments from code, and
 * parsing an import section. updateXiFuncLib writes the library into the repository object, and
 * updateFuncLibrary reads it back into a new library. Before all tests, a session is opened for a
 * user and an empty temporary properties file is set as the property source.
 */
package com.sap.aii.ib.bom.flib;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;

/** Names of function libraries are made Java-safe, and a library survives the round trip through its stored metadata. */
class FLibUtilTest {

    @org.junit.jupiter.api.BeforeAll
    static void session() throws Exception {
        // repository objects record their modifying user: open a session at the builder-server stand-in
        java.util.Hashtable<String, Object> env = new java.util.Hashtable<>();
        env.put(javax.naming.Context.SECURITY_PRINCIPAL, "developer");
        env.put(javax.naming.Context.SECURITY_CREDENTIALS, "pw");
        // getInitialContext is called only for its effect, and the returned context is dropped.
        new com.sap.aii.ib.server.standin.BuilderContextFactory().getInitialContext(env);
        // XML is read through the project's settings: every setting at its default
        java.io.File props = java.io.File.createTempFile("aii", ".properties");
        // The file stays empty and is deleted when the JVM exits.
        props.deleteOnExit();
        com.sap.aii.utilxi.prop.api.PropertySourceFactory.setPropertySource(
                new com.sap.aii.utilxi.prop.impl.FilePropertySource(props.getPath()));
    }

    @Test
    void namespaceOfTheProgramBecomesAPackageName() {
        // main runs with no arguments first, and the test only needs it to return without
        // throwing.
        FLibUtil.main(new String[0]);

        // the scheme and empty parts go, the parts up to "com" turn round, '$' and other non-Java characters become '_'
        assertEquals("com.test.sap._.test_t._._t_tEEE_",
                FLibUtil.createPackageNameFromNamespace("http://sap.test.com.$.//\\test_t/_/$t$tEEE\u00a7."));
    }

    @Test
    void libraryIsStoredIntoItsRepositoryObjectAndReadBack() {
        FunctionLibrary lib = new FunctionLibrary();
        lib.setPackageName("com.example.flib");
        lib.setClassName("Strings");
        FunctionDefinition fd = new FunctionDefinition();
        fd.setName("upper");
        fd.setKey("upper");
        fd.setTitle("To upper case");
        InlineFunctionCode code = new InlineFunctionCode();
        code.setJavaCode("return a.toUpperCase();");
        fd.setCode(code);
        lib.addFunction(fd);
        XiFunctionLibrary xiLib = new XiFunctionLibrary(XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Strings", "urn:demo"));

        FLibUtil.updateXiFuncLib(xiLib, lib);
        FunctionLibrary read = new FunctionLibrary();
        FLibUtil.updateFuncLibrary(read, xiLib);

        // The qualified class name separates the package parts and the class name with slashes.
        assertEquals("com/example/flib/Strings", xiLib.getQualifiedClassName());
        assertEquals("Strings", read.getClassName());
        FunctionDefinition readFd = (FunctionDefinition) read.getFunctions().get(0);
        assertEquals("upper", readFd.getName());
        assertEquals("To upper case", readFd.getTitle());
        // The code comes back as an InlineFunctionCode, and its Java text is reached through
        // getJavaSection.
        assertEquals("return a.toUpperCase();", ((InlineFunctionCode) readFd.getFunctionCode()).getJavaSection().getJavaCode());
    }

    @Test
    void defaultValueOfAnArgumentIsStoredAndReadBack() {
        FunctionLibrary lib = new FunctionLibrary();
        lib.setPackageName("com.example.flib");
        lib.setClassName("Pads");
        FunctionDefinition fd = new FunctionDefinition();
        fd.setName("pad");
        fd.setKey("pad");
        MethodArgDefinition arg = new MethodArgDefinition(MethodArgDefinition.PARAMETER, "fill", JavaType.STRING, "Fill");
        // Only the fill argument has a default, and the value "*" must survive the same store and
        // read round trip.
        arg.setDefaultValue("*");
        fd.getSignature().addArgDefinition(arg);
        lib.addFunction(fd);
        XiFunctionLibrary xiLib = new XiFunctionLibrary(XiKey.getInstance(XiTypeId.FUNCTION_LIBRARY, "Pads", "urn:demo"));

        FLibUtil.updateXiFuncLib(xiLib, lib);
        FunctionLibrary read = new FunctionLibrary();
        FLibUtil.updateFuncLibrary(read, xiLib);

        FunctionDefinition readFd = (FunctionDefinition) read.getFunctions().get(0);
        assertEquals("*", readFd.getSignature().findArgument("fill").getDefaultValue());
    }

    @Test
    void codeAfterAnEmptyBlockCommentIsKept() {
        // The empty block comment opens and closes at once. The code after it must stay, so "int b
        // = 2;" follows directly.
        assertEquals("int a = 1;int b = 2;", FLibUtil.removeComments("int a = 1;/**/int b = 2;"));
    }

    @Test
    void importOfAPackageNamedLikeTheKeywordIsReadOnce() {
        ImportSection imports = new ImportSection();
        // The package part importer begins with the word import, and it must not be taken as a
        // second import statement.
        imports.setJavaCode("import com.example.importer.Tools;", new com.sap.aii.utilxi.misc.api.MessageList());

        // The section starts with the default imports, so one added import gives their count plus
        // one, and it is the last entry.
        assertEquals(FLibConstants.DEFAULT_IMPORTS.size() + 1, imports.size());
        assertEquals("com.example.importer.Tools", imports.get(imports.size() - 1));
    }
}
