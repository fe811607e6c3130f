package com.sap.aii.utilxi.swing.toolkit.docu;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The body of an HTML text is returned even when its head names a charset. */
class UtilxiHTMLTextEditorTest {

    @Test
    void bodyContentIsKeptWhenTheHeadDeclaresACharset() {
        String html = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
            + "</head><body><p>Hello world</p></body></html>";

        String body = new HTMLTextEditor().getHTMLBodyContent(html);

        // The returned body is the failure message, so a failing run shows what came back.
        assertTrue(body.contains("Hello world"), body);
    }
}
