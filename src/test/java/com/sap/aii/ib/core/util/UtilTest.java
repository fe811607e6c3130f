/*
 * Checks two round trips. A semicolon-separated jar index file is loaded from a file URL and
 * listed back unchanged. An object key whose elements contain a bar and other separators is turned
 * into a URL parameter, decoded and turned back into a link with the same key elements.
 */
package com.sap.aii.ib.core.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.util.transformation.TrafoConstants;
import com.sap.aii.ib.core.util.transformation.TransformationUtil;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The helpers of the core read back what they write. */
class UtilTest {

    @Test
    void loadedJarIndexIsListed(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("index.csv");
        // A header line and one package-to-jar row, each ended by \n.
        Files.write(file, "Package;Jarfile\ncom.example.order;order.jar\n".getBytes(StandardCharsets.UTF_8));
        JarContentIndex index = new JarContentIndex();
        index.load(file.toUri().toURL());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        index.list(out);

        // The listing may write the platform's line separator, so it is mapped to \n before the
        // text is compared with the input.
        assertEquals("Package;Jarfile\ncom.example.order;order.jar\n",
                out.toString("UTF-8").replace(System.lineSeparator(), "\n"));
    }

    @Test
    void keyElementWithDelimiterSurvivesTheUrlParameter() throws Exception {
        XiKey key = XiKey.getInstance(XiTypeId.FOLDER, new String[] { "a|b", "urn:x!y" });
        String keyParam = TransformationUtil.xiKey2Parameter(key);
        Map<String, String> map = new HashMap<>();
        map.put(TrafoConstants.PARAM_TYPE, XiTypeId.FOLDER.toString());
        // The key parameter arrives as "name=value"; the part after the first '=' is URL-decoded,
        // and the map then holds the type, key and version-context entries for parameter2Xilink.
        map.put(TrafoConstants.PARAM_KEY, URLDecoder.decode(keyParam.substring(keyParam.indexOf('=') + 1), "UTF-8"));
        map.put(TrafoConstants.PARAM_VC, TrafoConstants.VC_TYPE_DIR);

        // "a|b" keeps its bar, so a key element containing the bar delimiter is not split into two
        // elements on the way back.
        assertArrayEquals(new String[] { "a|b", "urn:x!y" },
                TransformationUtil.parameter2Xilink(map).getKey().getKeyElements());
    }
}
