/*
 * A chat panel that adds a screenshot material pane beside the chat. The constructor makes the
 * slide viewer's mouse events drive the panel's reference and type editors. It also offers the
 * material list as a target for references. setSession hands the session's user and channel to the
 * pane. The persistent model gets a preparator that publishes a screenshot the first time a
 * reference to it is sent.
 */
package de.fendedor.ipsi.concertchat.applications.screenshot;

import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.concertchat.applications.BaseChatPanel;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;
import de.fendedor.ipsi.concertchat.model.IPersistentChatModel;

import java.awt.Dimension;

public class ScreenshotChat
	extends BaseChatPanel
{
	private ScreenshotToolPane materialPanel = new ScreenshotToolPane();

	public ScreenshotChat()
	{
		// Clicks on slides go to the same reference and type editors that the chat panel uses.
		materialPanel.getSlidesView().addDocViewerMouseListener(
			getMouseReferenceEditor());
		materialPanel.getSlidesView().addDocViewerMouseListener(
			getMouseTypeEditor());


		materialPanel.setTitle("Material:");
		materialPanel.setMinimumSize(new Dimension(250, 400));

		// Screenshots shown in the material pane become selectable reference targets.
		getTargetSelectionListModel().addListModel(
			materialPanel.getSlidesView().getMaterialListModel());

		setupWithMaterial(materialPanel);
	}

	public void setSession(IPersistentSession session)
	{
		// The superclass gets the session first, and only then does the material pane get the user
		// and channel.
		super.setSession(session);
		materialPanel.setUser(session.getUser());
		materialPanel.setChannel(session.getChannel());
	}

	protected IPersistentChatModel createPersistentModel(IPersistentSession session)
	{
		DefaultPersistentChatModel persistentModel = new DefaultPersistentChatModel("Chatroom1",
				session.getChannel(),
				true,
				null);
		persistentModel.registerReferencePreparator(
				new DefaultPersistentChatModel.IReferencePreparator()
				{
					public void processReferenceBeforeSending(ChannelReference chReference)
					{
						IReferenceableDocument target = chReference.getTarget();
						DefaultScreenshotModel model = materialPanel.getScreenshotModel();
						// Only a screenshot document the model still marks as unpublished is sent
						// here. The target type is then switched to the meta type so that
						// receivers handle the target through DefaultScreenshotModel.
						if ((target instanceof ScreenshotDocument) && model.isUnpublished(target))
						{
							model.sendUnpublishedDocument(target);
							chReference.setTargetType(model.getScreenshotMetaType());
						} // else: This slide has already been sent, nothing more to do!
					}
				});
		return persistentModel;
	}
}
