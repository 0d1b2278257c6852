/*
 * Shows a chat next to one HTML material page and adds an action that exports the chat. The
 * constructor sends the material pane's mouse events to the base panel's editors, puts an Export
 * action in the chat view's title panel and lays out the material. setSession finds a server URL
 * and passes it to setServerURL, which loads the task page into the pane and adds it as a
 * selectable reference target. Export asks for a file, configures the chosen format's generator
 * with the material page, and writes the transformed transcript through a FileExportHandler.
 * ChatRoomExportWrapper lets the persistent chat model be exported as an IChatRoom.
 */
package de.fendedor.ipsi.concertchat.applications.simple;

import de.fendedor.ipsi.chatblocks2.chatroom.IChatRoom;
import de.fendedor.ipsi.chatblocks2.export.model.FileExportHandler;
import de.fendedor.ipsi.chatblocks2.export.model.StringGenerator;
import de.fendedor.ipsi.chatblocks2.export.view.ExportFileChooser;
import de.fendedor.ipsi.chatblocks2.export.view.ExportFormat;
import de.fendedor.ipsi.chatblocks2.materialview.DefaultHTMLPage;
import de.fendedor.ipsi.chatblocks2.materialview.HTMLViewPanel;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.concertchat.applications.BaseChatPanel;
import de.fendedor.ipsi.concertchat.framework.ClientConnection;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.IPersistentChatModel;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.NetworkUtilities;
import de.fendedor.ipsi.utils.gui.TestFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JEditorPane;
import javax.swing.ListModel;

/** Chat panel with presetted material. */
public class SingleMaterialChat extends BaseChatPanel
{
	/**
	 * Material pane; its page is set only in setServerURL.
	 */
	private HTMLViewPanel htmlViewPanel = new HTMLViewPanel("Material:");

	public final static String CHATROOM = "Chatroom1";


	public SingleMaterialChat()
	{
		super();

		// Mouse events on the material go to the reference and type editors supplied by
		// BaseChatPanel.
		htmlViewPanel.addMouseListener(getMouseReferenceEditor());
		htmlViewPanel.addMouseListener(getMouseTypeEditor());

		htmlViewPanel.setMinimumSize(new Dimension(250, 400));

		AbstractAction exportAction = new AbstractAction("Export") {

			public void actionPerformed(ActionEvent e)
			{
				// A new wrapper around the current persistent chat model is built on every export.
				ChatRoomExportWrapper chatRoom = new ChatRoomExportWrapper(getPersistentChatModel());
				ExportFormat[] exportFormats = new ExportFormat[] {
						ExportFormat.HTML_EXPORT,
						ExportFormat.SPSS_TXT_EXPORT,
						ExportFormat.CLX_EXPORT };
				IChatRoom[] chatRooms = new IChatRoom[] { chatRoom };
				List materials = new ArrayList();
				// The export gets exactly one material, the page currently shown in the material
				// pane.
				materials.add(getHTMLViewPanel().getURLDocument());
				export(SingleMaterialChat.this, materials, chatRooms, exportFormats);
			}
		};

		// The action appears in the title panel of the chat view.
		getReferencingChatPanel().getChatPanel().getMultipleChatView().getTitlePanel().addAction(exportAction);
		setupWithMaterial(htmlViewPanel);
	}



	/**
	 * Shows the material named by the start property "taskPath" (default "concertChat/task.html"), relative
	 * to the connection's server URL, or to the web server when the connection has none.
	 */
	public void setSession(IPersistentSession session)
	{
		super.setSession(session);
		// When the connection has no server URL, the web server's base URL is used instead.
		URL serverURL = ClientConnection.getClientConnection().getServerURL();
		try {
			if (serverURL == null)
				serverURL = new URL(NetworkUtilities.getBaseURL());
		}
		catch (MalformedURLException e) {
			// If that base URL is malformed, serverURL stays null; new URL with a null context and
			// the default relative path then throws MalformedURLException, which setServerURL
			// logs.
			Log.debug("No web server URL " + NetworkUtilities.getBaseURL());
		}
		setServerURL(serverURL, System.getProperty("taskPath", "concertChat/task.html"));
	}



	public void setServerURL(URL serverURL, String taskPath)
	{
		System.out.println("MaterialChat.setServerURL " + serverURL);
		try {
			// Relative resolution keeps the base path up to its last slash, so a base that does
			// not end in a slash loses its last segment.
			URL taskURL = new URL(serverURL, taskPath);
			String url = taskURL.toExternalForm();
			Log.debug("Setting material to " + url);
			DefaultHTMLPage documentURL = new DefaultHTMLPage(url);
			htmlViewPanel.setURLDocument(documentURL);
			DefaultListModel materialListModel = new DefaultListModel();
			// Each call adds another one-element list holding the page's view model to the target
			// selection list.
			materialListModel.addElement(documentURL.getReferenceableDocViewModel());
			getTargetSelectionListModel().addListModel(materialListModel);
		}
		catch (MalformedURLException e) {
			Log.debug("Couldn't compute the material URL for code base" + serverURL);
		}
	}



	/** Export data */
	protected void export(Component parent, List materials, IChatRoom[] chatRooms, ExportFormat[] exportFormats)
	{
		//Get File
		ExportFileChooser fileChooser = new ExportFileChooser(parent, exportFormats);
		File target = fileChooser.getExportFile();
		// A null file means the user cancelled, and nothing is exported.
		if (target == null)
			return;

		// The generator comes from the format chosen in the dialog.
		StringGenerator systemManager = fileChooser.getExportFormat().getGenerator();
		systemManager.setTitle("Chattranscript");
		// Local output is placed in the folder of the chosen file.
		systemManager.setLocalFolder(target.getParentFile());
		systemManager.setMaterials(materials);

		FileExportHandler exportHandler = new FileExportHandler();
		exportHandler.setTarget(target);
		exportHandler.setChatRooms(chatRooms);

		// The handler first builds the whole transcript as a string, then writes it to the target
		// file.
		String output = exportHandler.transform(systemManager);
		exportHandler.write(output);
	}



	public HTMLViewPanel getHTMLViewPanel()
	{
		return this.htmlViewPanel;
	}

	/**
	 * Read-only adapter: the name and chat list come from the persistent model, while setName,
	 * join, leave and sendMessage do nothing.
	 */
	private static class ChatRoomExportWrapper implements IChatRoom {

		IPersistentChatModel persistentChatModel;

		public ChatRoomExportWrapper(IPersistentChatModel persistentChatModel)
		{
			this.persistentChatModel = persistentChatModel;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see de.fendedor.ipsi.chatblocks2.chatroom.IChatRoom#getName()
		 */
		public String getName()
		{
			return this.persistentChatModel.getRoomName();
		}



		/*
		 * (non-Javadoc)
		 * 
		 * @see de.fendedor.ipsi.chatblocks2.chatroom.IChatRoom#setName(java.lang.String)
		 */
		public void setName(String s) {}



		/*
		 * (non-Javadoc)
		 * 
		 * @see de.fendedor.ipsi.chatblocks2.chatroom.IChatRoom#join(java.lang.String)
		 */
		public void join(String s) {}



		/*
		 * (non-Javadoc)
		 * 
		 * @see de.fendedor.ipsi.chatblocks2.chatroom.IChatRoom#leave()
		 */
		public void leave() {}



		/*
		 * (non-Javadoc)
		 * 
		 * @see de.fendedor.ipsi.chatblocks2.chatroom.IChatRoom#getChatListModel()
		 */
		public ListModel getChatListModel()
		{
			return this.persistentChatModel.getChatListModel();
		}



		/*
		 * (non-Javadoc)
		 * 
		 * @see de.fendedor.ipsi.chatblocks2.chatroom.IChatRoom#sendMessage(de.fendedor.ipsi.chatblocks2.model.IChatMessage)
		 */
		public void sendMessage(IChatMessage chatMessage) {}

		
	}


	/**
	 * Standalone preview that shows the task page in an uneditable, disabled editor pane; a failed
	 * page load only prints the stack trace.
	 */
	public static void main(String[] args)
	{
		try {
			TestFrame.initLookAndFeel();
			JEditorPane jEditorPane = new JEditorPane();
			jEditorPane.setEditable(false);
			jEditorPane.setEnabled(false);
			jEditorPane.setContentType("text/html");
			jEditorPane.setPage("http://localhost:8080/concertChat/task.html");
			jEditorPane.setPreferredSize(new Dimension(500, 800));
			TestFrame.showTestFrame(jEditorPane);
		}
		catch (IOException ioException) {
			ioException.printStackTrace();
		}

	}

}
