/*
 * Tests of the file export. A helper runs the FileExportHandler for one format into a temporary
 * file and returns the text written. The first test exports two messages, the second referencing
 * "hello" in the first, and checks a typical snippet for each format. The second test checks that
 * the HTML export copies referenced HTML material and its image into a local folder and links to
 * the copy.
 */
package de.fendedor.ipsi.chatblocks2.export.model;

import static org.junit.Assert.assertTrue;

import de.fendedor.ipsi.chatblocks2.export.view.ExportFormat;
import de.fendedor.ipsi.chatblocks2.materialview.DefaultHTMLPage;
import de.fendedor.ipsi.chatblocks2.model.DefaultReference;
import de.fendedor.ipsi.chatblocks2.model.TextMarker;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;

import javax.swing.DefaultListModel;

import org.junit.Test;

public class FileExportTest {

    /**
     * Fixed author and creation time, so every format's output depends only on the text and the
     * references.
     */
    private static ReferencingMessage message(String text, long time) {
        ReferencingMessage message = new ReferencingMessage();
        message.setAuthorName("anna");
        message.setCreationTime(new Date(time));
        message.setMessageText(text);
        return message;
    }

    private static String export(ExportFormat format, DefaultListModel chat) throws Exception {
        // The suffix is the format's own extension; the file is removed when the JVM exits.
        File target = File.createTempFile("transcript", "." + format.getFileExtension());
        target.deleteOnExit();
        FileExportHandler handler = new FileExportHandler();
        handler.setTarget(target);
        handler.setListModel(chat);
        // transform builds the output with the format's generator, and write stores it in the
        // target file.
        handler.write(handler.transform(format.getGenerator()));
        // Read back with the platform default charset, which suffices for these ASCII texts.
        return new String(Files.readAllBytes(target.toPath()));
    }

    @Test
    public void everyFormatHoldsBothMessagesAndTheReference() throws Exception {
        ReferencingMessage first = message("hello world", 1000000L);
        ReferencingMessage second = message("see above", 2000000L);
        // Marker (0, 5) picks "hello" out of "hello world", so several formats quote "hello" as
        // the referenced text.
        second.addReferenceTo(new DefaultReference(second, first, new TextMarker(0, 5)));
        DefaultListModel chat = new DefaultListModel();
        chat.addElement(first);
        chat.addElement(second);

        // Expected snippet per format: HTML labels messages from 1 with a matching anchor, the
        // text formats number from 0, CLX puts the target index after a tab, and XML writes an
        // IDREF plus the marked text.
        Object[][] formats = {
            { ExportFormat.HTML_EXPORT, "href =\"#Message_1\">Beitrag 1</a>: hello" },
            { ExportFormat.TXT_EXPORT, "Beitrag 0: hello" },
            { ExportFormat.EXCEL_TXT_EXPORT, "Beitrag 0: hello" },
            { ExportFormat.SPSS_TXT_EXPORT, "Beitrag 0: hello" },
            { ExportFormat.CLX_EXPORT, "see above\t0\n" },
            { ExportFormat.XML_EXPORT, "<ref IDREF=\"Message_0\"><marker type=\"text\">hello</marker></ref>" } };
        for (int i = 0; i < formats.length; i++) {
            ExportFormat format = (ExportFormat) formats[i][0];
            String out = export(format, chat);
            // The failure message names the format and holds the whole output.
            assertTrue(format.getDisplayName() + ": " + out,
                    out.contains("hello world") && out.contains("see above") && out.contains((String) formats[i][1]));
        }
    }

    @Test
    public void htmlExportInlinesALocalCopyOfTheReferencedMaterial() throws Exception {
        File folder = Files.createTempDirectory("export").toFile();
        File page = new File(folder, "task.html");
        // The page links to an image by a relative path, so a correct local copy must bring the
        // image file along.
        Files.write(page.toPath(), "<html><body><p>Read the task <img src=\"logo.gif\"> now</p></body></html>".getBytes());
        Files.write(new File(folder, "logo.gif").toPath(), new byte[] { 'G', 'I', 'F' });
        DefaultHTMLPage material = new DefaultHTMLPage(page.toURI().toURL().toString());
        ReferencingMessage message = message("look at it", 1000000L);
        message.addReferenceTo(new DefaultReference(message, material, new TextMarker(10, 4)));
        DefaultListModel chat = new DefaultListModel();
        chat.addElement(message);
        File out = new File(folder, "out");
        out.mkdir();
        // export fetches the generator again, so this test depends on getGenerator returning the
        // same object whose folder and materials are set here.
        StringGenerator generator = ExportFormat.HTML_EXPORT.getGenerator();
        generator.setLocalFolder(out);
        generator.setMaterials(Collections.singletonList(material));

        String html = export(ExportFormat.HTML_EXPORT, chat);
        // Cleared before the assertions, so a failing assertion cannot leave materials on the
        // generator that later exports reuse.
        generator.setMaterials(null);
        // The page body is inlined and its image path is rewritten into a folder named after the
        // material file.
        assertTrue(html, html.contains("Read the task") && html.contains("src=\"material_task_files/logo.gif\""));
        // Material labels count from 1, while anchors count from 0.
        assertTrue(html, html.contains("href =\"#Material_0\">Material 1</a>: task"));
        assertTrue(new File(out, "material_task_files/logo.gif").exists());
    }
}
