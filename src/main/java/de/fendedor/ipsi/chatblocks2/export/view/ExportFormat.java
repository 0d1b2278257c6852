/*
 * Pairs a file extension and a display label with the StringGenerator that produces the exported
 * text, and predefines six such formats: plain text, Excel- and SPSS-oriented text, HTML, XML and
 * ChatLine. A caller picks one of these constants or builds its own, then uses getFileExtension to
 * name the output and getGenerator to produce its content. Two formats are equal when their
 * extensions match ignoring case and their generators are equal, so the display label plays no
 * part in equality.
 */
package de.fendedor.ipsi.chatblocks2.export.view;

import de.fendedor.ipsi.chatblocks2.export.model.ChatLineGenerator;
import de.fendedor.ipsi.chatblocks2.export.model.HTMLGenerator;
import de.fendedor.ipsi.chatblocks2.export.model.StringGenerator;
import de.fendedor.ipsi.chatblocks2.export.model.TXTExcelGenerator;
import de.fendedor.ipsi.chatblocks2.export.model.TXTNormalGenerator;
import de.fendedor.ipsi.chatblocks2.export.model.TXTSPSSGenerator;
import de.fendedor.ipsi.chatblocks2.export.model.XMLGenerator;

public class ExportFormat {
    /**
     * Each constant creates its generator once, when the class is loaded, and every user of that
     * constant shares that one generator instance.
     */
    public final static ExportFormat TXT_EXPORT = new ExportFormat(
            "txt", "Text", new TXTNormalGenerator());

    public final static ExportFormat EXCEL_TXT_EXPORT = new ExportFormat(
            "excel.txt", "Text (for Excel)", new TXTExcelGenerator());

    public final static ExportFormat SPSS_TXT_EXPORT = new ExportFormat(
            "spss.txt", "Text (for SPSS)", new TXTSPSSGenerator());

    public final static ExportFormat HTML_EXPORT = new ExportFormat(
            "html", "HTML", new HTMLGenerator());

    public final static ExportFormat XML_EXPORT = new ExportFormat("xml", "XML",
            new XMLGenerator());

    public final static ExportFormat CLX_EXPORT = new ExportFormat("clx",
            "ChatLine", new ChatLineGenerator());

    private String file_Type;

    private String displayName;

    private StringGenerator generator;

    public ExportFormat(String file_Type, String displayName,
            StringGenerator generator) {
        this.file_Type = file_Type;
        this.displayName = displayName;
        this.generator = generator;
    }

    public String getFileExtension() {
        return file_Type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public StringGenerator getGenerator() {
        return generator;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ExportFormat)) {
            return false;
        }
        ExportFormat exportFormat = (ExportFormat) obj;
        // Extension comparison ignores case, so "TXT" and "txt" match as long as the generators
        // are equal; two formats that differ only in display name are treated as the same format.
        return file_Type.equalsIgnoreCase(exportFormat.file_Type)
                && generator.equals(exportFormat.generator);
    }

    public String toString() {
        // The prefix comes from Object.toString, so the output starts with the class name and
        // identity hash before the bracketed fields.
        return super.toString() + "[fileType=" + file_Type + ", displayName="
                + displayName + ", generator=" + generator + "]";
    }
}
