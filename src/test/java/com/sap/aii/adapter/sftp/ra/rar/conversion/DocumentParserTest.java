package com.sap.aii.adapter.sftp.ra.rar.conversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.Document;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.DocumentInformation;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.RecordsetInformation;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.SegmentInformation;
import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.ParserException;
import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.XmlGenerationException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The flat-file conversion's rules: fields cut by fixed lengths or split at a separator with
 * enclosures, records sorted to segment types by their key field, recordsets as runs of the
 * structure.
 */
class DocumentParserTest {

    /** a segment type with the defaults the channel's settings give */
    static SegmentInformation segment(String name, String fields, String key, int count) throws Exception {
        SegmentInformation s = new SegmentInformation(name, fields, key, count);
        s.setAdditionalLastField("ignore");
        s.setMissingLastField("ignore");
        s.setDoEnclosureConversion("YES");
        s.setFieldFormatting("trim");
        s.setFixedFieldLengthType("char");
        s.setKeepIncompleteField("NO");
        s.setKeyFieldInStruct("add");
        return s;
    }

    static String xml(String text, String structure, SegmentInformation... segments) throws Exception {
        RecordsetInformation rs = new RecordsetInformation("Order", null, structure, RecordsetInformation.RECORDSET_SEQUENCE_DEFAULT);
        rs.getSegmentsInfo().addAll(List.of(segments));
        List<Document> docs = new DocumentParser(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), "UTF-8",
                new DocumentInformation("Orders", null, 0, rs, -1)).getDocumentList();
        assertEquals(1, docs.size());
        String xml = XMLGenerator.generateXml(docs.get(0), false);
        return xml.substring(xml.indexOf("<Orders>"));
    }

    @Test
    void fixedLengthFieldsAreCutAndAShortRecordIsAnErrorUnlessKept() throws Exception {
        SegmentInformation item = segment("Item", "id,product", null, -1);
        item.setFixedFieldLengths("3,6");
        assertEquals("<Orders><Order><Item><id>001</id><product>Pencil</product></Item></Order></Orders>",
                xml("001Pencil", "Item,*", item));
        assertThrows(ParserException.class, () -> xml("001Pen", "Item,*", item));
        assertThrows(ParserException.class, () -> xml("001", "Item,*", item));
        item.setKeepIncompleteField("YES");
        assertEquals("<Orders><Order><Item><id>001</id><product>Pen</product></Item></Order></Orders>",
                xml("001Pen", "Item,*", item));
    }

    @Test
    void anEnclosedFieldKeepsTheSeparatorAndAnEscapedSign() throws Exception {
        SegmentInformation item = segment("Item", "id,product", null, -1);
        item.setFieldSeparator(";");
        item.setEnclosureSign("\"");
        item.setEnclosureSignEsc("\"\"");
        assertEquals("<Orders><Order><Item><id>1</id><product>Pen; \"red\"</product></Item></Order></Orders>",
                xml("1;\"Pen; \"\"red\"\"\"", "Item,*", item));
        assertEquals("<Orders><Order><Item><id>1</id><product></product></Item></Order></Orders>", xml("1;\"\"", "Item,*", item));
        assertThrows(ParserException.class, () -> xml("1;\"Pen", "Item,*", item));
    }

    @Test
    void fieldsNextToTheBeginAndEndSeparatorsKeepTheirValues() throws Exception {
        SegmentInformation item = segment("Item", "id,product", null, -1);
        item.setFieldSeparator(";");
        item.setBeginSeparator("#");
        item.setEndSeparator("!");
        assertEquals("<Orders><Order><Item><id>1</id><product>Pen</product></Item></Order></Orders>",
                xml("#1;Pen!", "Item,*", item));
    }

    @Test
    void recordsGoToTheirSegmentByKeyAndEachHeaderBeginsARecordset() throws Exception {
        SegmentInformation header = segment("Header", "type,number", "type", 1);
        header.setKeyFieldValue("H");
        header.setFieldSeparator(";");
        header.setKeyFieldInStruct("ignore");
        SegmentInformation item = segment("Item", "type,product", "type", -1);
        item.setKeyFieldValue("I");
        item.setFieldSeparator(";");
        item.setKeyFieldInStruct("ignore");
        assertEquals("<Orders><Order><Header><number>1</number></Header><Item><product>Pen</product></Item>"
                + "<Item><product>Ink</product></Item></Order><Order><Header><number>2</number></Header>"
                + "<Item><product>Paper</product></Item></Order></Orders>",
                xml("H;1\nI;Pen\nI;Ink\nH;2\nI;Paper\n", "Header,1,Item,*", header, item));
        RecordsetInformation rs = new RecordsetInformation("Order", null, "Header,1,Item,*", RecordsetInformation.RECORDSET_SEQUENCE_DEFAULT);
        rs.getSegmentsInfo().addAll(List.of(header, item));
        Document unnamed = new DocumentParser(new ByteArrayInputStream("H;1\nI;Pen\nH;2\n".getBytes(StandardCharsets.UTF_8)), "UTF-8",
                new DocumentInformation(null, null, 0, rs, -1)).getDocumentList().get(0);
        assertThrows(XmlGenerationException.class, () -> XMLGenerator.generateXml(unnamed, false));
    }
}
