package com.sap.aii.utilxi.xml.xdom;

import java.io.IOException;
import java.io.Writer;

/**
 * A processing instruction: target plus data, written as
 * <code>&lt;?target data?&gt;</code>.
 */
public class XProcessingInstruction implements XMLFeature {

    private static final long serialVersionUID = 42L;

    /** The target of the instruction. */
    protected String target;

    /** The data of the instruction, may be null or empty. */
    protected String data;

    /**
     * Creates a processing instruction.
     * @param target the target
     * @param data the data
     */
    public XProcessingInstruction(final String target, final String data) {
        this.target = target;
        this.data = data;
    }

    public void write(final Writer _w) throws IOException {
        _w.write("<?");
        _w.write(target);
        // With null or empty data no space is written: "<?t?>" versus "<?t d?>".
        if (data != null && data.length() > 0) {
            _w.write(' ');
            _w.write(data);
        }
        _w.write("?>");
    }

    /** @return the target */
    public String getTarget() {
        return target;
    }

    /** @return the data */
    public String getData() {
        return data;
    }

    /** @return the data, the text of the instruction */
    public String getText() {
        // Unlike for an element, this text may be null.
        return data;
    }

    public Object clone() {
        // The fields are protected and not final, so a clone gets its own instance instead of
        // sharing like XNamespace.
        return new XProcessingInstruction(target, data);
    }
}
