/*
 * Tool pane for web-page chat: an editable URL selector and a remove button in a toolbar above an
 * HTML slides viewer, both working on one DefaultHTMLPageModel. Documents in the model can be
 * unpublished, and the selector labels them as such. The remove button is enabled only for an
 * unpublished selection. It deletes that document only when no reference markers point to it.
 * Button state follows the selection list model through a data listener.
 */
package de.fendedor.ipsi.concertchat.applications.webpagechat;

import de.fendedor.ipsi.chatblocks2.materialview.DocumentListCellRenderer;
import de.fendedor.ipsi.chatblocks2.materialview.DocumentSelector;
import de.fendedor.ipsi.chatblocks2.materialview.HTMLSlidesPane;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.ResBundle;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.TitledPanel;
import de.fendedor.ipsi.utils.lists.ListDataAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.ListDataEvent;

/**
 * This is the Tool pane for the WebPageChat
 * 
 */
public class WebPageToolPane extends TitledPanel {

    /**
     * Resource bundle holding the "title.unpublished" label appended to unpublished entries.
     */
    public static final String RESBUNDLE =
        "de.fendedor.ipsi.concertchat.applications.screenshot.res.gui";

    private HTMLSlidesPane slidesViewer;

    private DefaultHTMLPageModel slidesModel;

    public WebPageToolPane() {
        // Without an ID the model type becomes "null:webpage".
        this(null);
    }

    public WebPageToolPane(String docID) {
        slidesViewer = new HTMLSlidesPane();
        // The same model instance is given to the viewer and checked by the renderer, remove
        // button and listener, so they all see one published or unpublished state.
        slidesModel = new DefaultHTMLPageModel(docID);
        slidesViewer.setSlidesModel(slidesModel);
        getTitlePanel().setWindowStyle(false);

        DocumentSelector documentSelector =
            new DocumentSelector(
                slidesViewer.getSelectMaterialListModel(),
                "URL:");
        documentSelector.setListCellRenderer(
            new DocumentListCellRenderer() {
                protected void setup(ITargetViewModel viewModel) {
                    super.setup(viewModel);
                    // Entries for unpublished documents get the localized unpublished label in
                    // parentheses after their normal text.
                    if (slidesModel.isUnpublished(
                        viewModel.getTargetDocument())) {
                        setText(
                            getText()
                                + " ("
                                + ResBundle.getString(
                                    RESBUNDLE,
                                    "title.unpublished")
                                + ")");
                    }
                }
            });
        documentSelector.setEditable(true);
        BorderFactory.addInnerSpaceWE(documentSelector);

        ImageIcon deleteIcon =
            ImageUtilities.getImageIcon(
                "de/fendedor/ipsi/icons/Delete16.gif",
                this);
        final JButton removeButton = new JButton(deleteIcon);
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reads the current selection at click time rather than tracking it.
                ITargetViewModel model =
                    getSlidesView().getSelectMaterialListModel().getSelectedViewModel();
                // Nothing is selected, so there is nothing to remove.
                if (model == null) {
                    return;
                }
                IReferenceableDocument document = model.getTargetDocument();
                if (getSlidesView().getSlidesModel().isUnpublished(
                    document)) {

                    // An empty marker iterator means no reference points at the document, so it
                    // can be removed; otherwise a dialog says why it stays. Published documents
                    // are never removed here.
                    if (!model.getTargetMarkerInfos().hasNext()) {
                        getSlidesView()
                            .getSlidesModel()
                            .removeUnpublishedDocument(
                            document);
                    } else {
                        JOptionPane.showMessageDialog(WebPageToolPane.this,
                            "There is a reference pointing to this document");
                    }
                }
            }
        });

        getSlidesView().getSelectMaterialListModel().addListDataListener(
            new ListDataAdapter() {
                public void contentsChanged(ListDataEvent e) {
                    // Only events with index0 of -1 update the button; other content changes leave
                    // its state as it was.
                    if (e.getIndex0() == -1) {
                        ITargetViewModel model =
                            getSlidesView().getSelectMaterialListModel().getSelectedViewModel();

                        boolean enabled =
                            model != null
                                && getSlidesView().getSlidesModel().isUnpublished(
                                    model.getTargetDocument());
                        removeButton.setEnabled(enabled);
                    }
                }
            });
        // Disabled until a selection event enables it.
        removeButton.setEnabled(false);
        removeButton.setToolTipText(
            "Remove current (unpublished) image");

        JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.setFloatable(true);
        toolBar.add(removeButton);
        toolBar.add(documentSelector);

        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(this.slidesViewer, BorderLayout.CENTER);

        // Hidden panels fill the EAST and WEST slots; being invisible they are skipped by
        // BorderLayout and take no space.
        getContentPane().add(
            createToolbarBlockingPanel(),
            BorderLayout.EAST);
        getContentPane().add(
            createToolbarBlockingPanel(),
            BorderLayout.WEST);

        setPreferredSize(new Dimension(200, 200));
    }

    /**
     * Creates an invisible placeholder panel for a border side.
     */
    private JPanel createToolbarBlockingPanel() {
        JPanel emptyPanel = new JPanel();
        emptyPanel.setVisible(false);
        return emptyPanel;
    }

    public void setChannel(IPersistentChannel channel) {
        // Passes the channel to the model; WebPageChat calls this from its setSession.
        slidesModel.setChannel(channel);
    }

    public HTMLSlidesPane getSlidesView() {
        return this.slidesViewer;
    }

    public DefaultHTMLPageModel getSlidesModel() {
        return this.slidesModel;
    }
}
