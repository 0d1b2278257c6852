/*
 * Builds a panel that collects images, either screen captures or images pasted from the system
 * clipboard, as unpublished documents in a DefaultScreenshotModel shown by an ImageSlidesViewer.
 * Both sources end in createScreenshot, which asks for a title, derives document ids from it and
 * adds a ScreenshotDocument to the model. The viewer's selection list model is shared state:
 * listeners on it enable the remove button and rebind the zoom chooser whenever the selected item
 * changes. setUser supplies the owner written into each new document, and its fields stay null
 * until it has been called; setChannel is passed straight to the model.
 */
package de.fendedor.ipsi.concertchat.applications.screenshot;

import de.fendedor.ipsi.chatblocks2.materialview.DocumentListCellRenderer;
import de.fendedor.ipsi.chatblocks2.materialview.DocumentSelector;
import de.fendedor.ipsi.chatblocks2.materialview.ImageSlidesViewer;
import de.fendedor.ipsi.chatblocks2.materialview.ImageViewer;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.user.IUser;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.ResBundle;
import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.ScreenshotAction;
import de.fendedor.ipsi.utils.gui.SnapshotEvent;
import de.fendedor.ipsi.utils.gui.SnapshotListener;
import de.fendedor.ipsi.utils.gui.SnapshotTool;
import de.fendedor.ipsi.utils.gui.TitledPanel;
import de.fendedor.ipsi.utils.gui.ZoomChooser;
import de.fendedor.ipsi.utils.lists.ListDataAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.ListDataEvent;

public class ScreenshotToolPane extends TitledPanel {

	/**
	 * Resource bundle for the image label, the unpublished suffix, the title prompt and the
	 * default title; the two tooltips are fixed strings.
	 */
	public static final String RESBUNDLE = "de.fendedor.ipsi.concertchat.applications.screenshot.res.gui";

	private DefaultScreenshotModel screenshotModel;
	private String userName;
	private IUser user;
	private ImageSlidesViewer slidesViewer;
	/**
	 * Numbers default titles; it starts at 1 and grows only when a blank title is entered.
	 */
	private int untitledCounter = 1;



	public ScreenshotToolPane()
	{
		// The model is created with a null room name.
		this(null);
	}



	public ScreenshotToolPane(String roomname)
	{
		slidesViewer = new ImageSlidesViewer();
		screenshotModel = new DefaultScreenshotModel(roomname);
		// The model must exist before it is handed to the viewer, because the renderer and the
		// remove button query it through the viewer.
		slidesViewer.setSlidesModel(screenshotModel);
		getTitlePanel().setWindowStyle(false);

		// SnapshotAction functionality
		SnapshotListener snapshotListener = new SnapshotListener() {
			public void snapshotObtained(SnapshotEvent event)
			{
				// The cast expects the event source to be a SnapshotTool.
				SnapshotTool snapshotTool = (SnapshotTool) event.getSource();
				BufferedImage screenshot = snapshotTool.getScreenShot();
				createScreenshot(screenshot);
			}
		};

		ScreenshotAction screenshotAction = new ScreenshotAction(null, snapshotListener);
		JButton screenshotButton = new JButton(screenshotAction);

		// Chatblocks2 DocumentSelector
		DocumentSelector documentSelector = new DocumentSelector(slidesViewer.getSelectMaterialListModel(),
			ResBundle.getString(RESBUNDLE, "label.image"));
		DocumentListCellRenderer renderer = new DocumentListCellRenderer() {

			protected void setup(ITargetViewModel value)
			{
				super.setup(value);
				// Unpublished documents get the localized suffix in brackets after their normal
				// list text, so they can be told apart from published ones.
				if (screenshotModel.isUnpublished(value.getTargetDocument())) {
					setText(getText()
							+ " ("
							+ ResBundle.getString(RESBUNDLE, "title.unpublished")
							+ ")");
				}
			}
		};
		documentSelector.setListCellRenderer(renderer);
		BorderFactory.addInnerSpaceWE(documentSelector);

		// additional toolbar buttons
		ImageIcon removeIcon = ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/Delete16.gif", this);
		ImageIcon pasteIcon = ImageUtilities.getImageIcon("de/fendedor/ipsi/icons/Paste16.gif", this);

		// Paste Image from clipboard button
		JButton clipboardButton = new JButton(pasteIcon);
		clipboardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent a)
			{
				Object o = getClipboardImage();
				// A null result, or any object that is not a BufferedImage, makes the paste do
				// nothing.
				if (o instanceof BufferedImage) {
					createScreenshot((BufferedImage) o);
				}
			}


			public Object getClipboardImage()
			{
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				Transferable contents = clipboard.getContents(null);
				DataFlavor[] flavors = contents.getTransferDataFlavors();
				Object result = null;
				try {
					for (int i = 0; i < flavors.length; i++) {
						DataFlavor dataFlavor = flavors[i];

						// The flavor is matched by its MIME type (the clipboard names it "Image"),
						// and the first match wins. If the transfer fails, null is returned, so
						// pasting does nothing.
						if (dataFlavor.isMimeTypeEqual("image/x-java-image")) {
							// The loop stops at the first matching flavor.
							result = (contents.getTransferData(dataFlavor));
							break;
						}
					}
				}
				catch (UnsupportedFlavorException ex) {
					return null;
				}
				catch (IOException ex) {
					return null;
				}

				return result;
			}
		});

		// Remove button
		final JButton removeButton = new JButton(removeIcon);
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
			{
				ITargetViewModel model = getSlidesView().getSelectMaterialListModel()
						.getSelectedViewModel();
				// With nothing selected there is nothing to remove.
				if (model == null)
					return;
				IReferenceableDocument doc = model.getTargetDocument();

				// Published documents are left alone; only unpublished ones can be removed here.
				if (getSlidesView().getSlidesModel().isUnpublished(doc)) {
					// A document that still has target markers, and so is referenced, is kept and
					// the user gets a message instead.
					if (!model.getTargetMarkerInfos().hasNext())
						getSlidesView().getSlidesModel().removeUnpublishedDocument(doc);
					else
						JOptionPane.showMessageDialog(ScreenshotToolPane.this,
								"There is a reference pointing to this document");
				}
			}
		});

		// Enable remove icon if unpublished document is selected
		getSlidesView().getSelectMaterialListModel().addListDataListener(new ListDataAdapter() {

			public void contentsChanged(ListDataEvent event)
			{
				// Only events whose first index is -1 are handled; for these the current selection
				// is read again.
				if (event.getIndex0() == -1) {
					ITargetViewModel model = getSlidesView().getSelectMaterialListModel()
							.getSelectedViewModel();
					boolean enable;
					if (model == null)
						enable = false;
					else
						enable = getSlidesView().getSlidesModel().isUnpublished(model.getTargetDocument());
					removeButton.setEnabled(enable);
				}
			}
		});
		// Starts disabled until a selection event reports an unpublished document.
		removeButton.setEnabled(false);

		removeButton.setToolTipText("Remove current (unpublished) image");
		clipboardButton.setToolTipText("Paste image from clipboard");

		// Composition of toolbar
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		toolBar.setFloatable(true);
		toolBar.add(clipboardButton);
		toolBar.add(screenshotButton);
		toolBar.add(removeButton);
		toolBar.add(documentSelector);
		toolBar.add(createZoomChooser());

		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(slidesViewer, BorderLayout.CENTER);
		// Both side panels are invisible, so they take no space in the layout.
		getContentPane().add(createToolbarBlockingPanel(), BorderLayout.EAST);
		getContentPane().add(createToolbarBlockingPanel(), BorderLayout.WEST);

		// Preferred size
		setPreferredSize(new java.awt.Dimension(200, 200));
	}



	// This is a panel that blocks the toolbar user interface when panel
	// gets size too small
	private JPanel createToolbarBlockingPanel()
	{
		JPanel p = new JPanel();
		p.setVisible(false);
		return p;
	}



	/**
	 * Binds a zoom chooser to the image viewer of whichever document is currently selected.
	 */
	ZoomChooser createZoomChooser()
	{
		final ZoomChooser zoomChooser = new ZoomChooser();

		getSlidesView().getSelectMaterialListModel().addListDataListener(new ListDataAdapter() {

			private ZoomChooser.ZoomListener lastListener = null;
			private ImageViewer lastViewer = null;


			public void contentsChanged(ListDataEvent event)
			{
				if (event.getIndex0() == -1) {
					ITargetViewModel model = getSlidesView().getSelectMaterialListModel().getSelectedViewModel();
					
					if (model != null) {
						// Takes the first viewer of the selected model and expects it to be an
						// ImageViewer.
						ImageViewer viewer = (ImageViewer)model.getViewers().get(0);
						// The listener for the previous viewer is detached, so a zoom choice
						// affects only the current image.
						if (this.lastListener != null)
							zoomChooser.removeItemListener(this.lastListener);
						// The chooser is set while no listener from this code is attached, so this
						// change is not fed back to a viewer; the scale is turned into a percent
						// rounded up, e.g. 0.755 gives 75.5 and so 76.
						zoomChooser.setSelectedItem(
								new Integer((int) Math.ceil(viewer.getScale() * 100)));
						lastListener = new ZoomChooser.ZoomListener(viewer);
						zoomChooser.addItemListener(lastListener);
					}
				}
			}
		});

		return zoomChooser;
	}



	protected void createScreenshot(BufferedImage screen)
	{
		// The dialog returns null when cancelled, which skips the whole creation.
		String title = JOptionPane.showInputDialog(this,
			ResBundle.getString(RESBUNDLE, "title.dialog.msg"));
		if (title != null) { // maybe the creation of the screenshots has been canceled
			// A blank title is replaced by the default title with its 'c' placeholder filled from
			// the counter; e.g. the third blank title gets 3.
			if (title.trim().equals("")) {
				title = StringUtilities.replacePlaceholder(
					ResBundle.getString(RESBUNDLE, "title.default"),
					'c', Integer.toString(untitledCounter));
				untitledCounter++;
			}
			String id = createID(title);
			// Both ids share the same derived suffix and differ only by their prefix.
			ScreenshotDocument doc = new ScreenshotDocument("DOC" + id, "SCREENDATA" + id);
			doc.setOwner(userName, user);
			doc.setTitle(title);
			doc.setImage(screen);
			// The document enters as unpublished, which makes the renderer mark it and lets the
			// remove button delete it.
			screenshotModel.addUnpublishedDocument(doc);
		}
	}

	/**
	 * Characters in this string are turned into '@' when an id is built.
	 */
	private static String WHITESPACE = " ,'\"([{}])";


	private String createID(String title)
	{
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < title.length(); i++) {
			char c = title.charAt(i);
			if (WHITESPACE.indexOf(c) >= 0) {
				buffer.append('@');
			}
			else {
				buffer.append(c);
			}
		}
		buffer.append(System.currentTimeMillis());
		return buffer.toString();
	}



	public void setUser(IUser user)
	{
		// The user must not be null, since its handle name is read at once.
		userName = user.getHandleName();
		this.user = user;
	}



	public void setChannel(IPersistentChannel channel)
	{
		screenshotModel.setChannel(channel);
	}


	public ImageSlidesViewer getSlidesView()
	{
		return this.slidesViewer;
	}


	public DefaultScreenshotModel getScreenshotModel()
	{
		return this.screenshotModel;
	}
}
