/*
 * A slides view for HTMLPage documents that shows each one in a MarkableEditorPane. New URLs come
 * in two ways: as a non-view-model value handed to the selection model, such as typed text, or as
 * an activated hyperlink in a shown page. addURL accepts a URL only if a connection to it can be
 * opened. It selects an existing page with the same URL instead of adding a duplicate, and
 * otherwise passes the page to the slides model as unpublished. The slides model's listener then
 * builds the viewer, and addSlides selects the new page.
 */
package de.fendedor.ipsi.chatblocks2.materialview;

import de.fendedor.ipsi.chatblocks2.editor.MaterialListModel;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.utils.Log;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Default view for a series of outgoing HTML material. Use
 * {@link #addDocViewerMouseListener} to extend the viewers for
 * the documents.
 * 
 * 
 */
public class HTMLSlidesPane extends AbstractSlidesView {

    protected SelectMaterialListModel createSelectMaterialModel(
            MaterialListModel materialListModel) {
        SelectMaterialListModel model = new SelectMaterialListModel(
                materialListModel) {
            protected void handleNonViewModelValue(Object toBeSelected) {
                String newURLString = toBeSelected.toString();
                // Any object is turned into text with toString; blank or whitespace-only input is
                // ignored.
                if ("".equals(newURLString.trim())) {
                    return;
                }
                addURL(newURLString);
            }

        };
        return model;
    }

    protected void addURL(String newURLString) {
        try {
            // test if this is a really existing URL
            URL newURL = new URL(newURLString);
            URLConnection urlConnection = newURL.openConnection();
            urlConnection.connect(); // throws IOException
            // create new material document for the added URL
            HTMLPage page = new DefaultHTMLPage(newURLString);
            // add it now to the list
            SelectMaterialListModel model = getSelectMaterialListModel();
            int size = model.getSize();
            for (int i = 0; i < size; i++) {
                ITargetViewModel oldPage = (ITargetViewModel) model
                        .getElementAt(i);
                if (oldPage.getTargetDocument().equals(page)) {
                    // don't enter the same material twice -- select the
                    // existing one
                    model.setSelectedItem(oldPage);
                    return;
                }
            }
            getSlidesModel().addUnpublishedDocument(page);
        } catch (IOException e) {
            Log.debug("THIS IS NOT A REACHEABLE URL: " + newURLString, e);
        }
    }

    protected ITargetViewer createDocViewer(IReferenceableDocument doc) {
        // Forwarding the multi-selection model to the view lets selections in the chat select
        // material here; the guard in setMultiSelectionModel keeps only the first model.
        MarkableEditorPane editorPane = new MarkableEditorPane() {
            public void setMultiSelectionModel(MultiSelectionModel m) {
                super.setMultiSelectionModel(m);
                HTMLSlidesPane.this.setMultiSelectionModel(m);
            }
        };
        editorPane.setURLDocument((HTMLPage) doc);
        editorPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
                if (hyperlinkEvent.getEventType().equals(
                        HyperlinkEvent.EventType.ACTIVATED)) {
                    // Activating a link adds the linked page as new material, or selects it if it
                    // already exists, instead of navigating inside the current pane.
                    addURL(hyperlinkEvent.getURL().toString());
                }
            }
        });
        return editorPane;
    }
}
