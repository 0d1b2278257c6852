/*
 * Titled panel holding a referenceable whiteboard, covered by a progress pane while the whiteboard
 * model loads. The constructor builds the WhiteboardModel with the progress model and an optional
 * WhiteboardClientTimeline, whose commands range drives the VersionReconstructor. setup hooks the
 * viewer into the chat's editors and target selection. setSession applies the background image,
 * operator ID and awareness, and hands the session to the model last. When progress finishes, the
 * loading pane is swapped for the whiteboard.
 */
package de.fendedor.ipsi.concertchat.applications.whiteboard;

import de.fendedor.ipsi.chatblocks2.connect.VersionSynchronizer;
import de.fendedor.ipsi.chatblocks2.editor.TargetSelectionListModel;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ChatMessage;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.AbstractActionMessageHandler;
import de.fendedor.ipsi.concertchat.model.ChannelReference;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;
import de.fendedor.ipsi.concertchat.persistency.MessageContainer;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.SystemProperties;
import de.fendedor.ipsi.utils.gui.ProgressModel;
import de.fendedor.ipsi.utils.gui.ProgressPane;
import de.fendedor.ipsi.utils.gui.TitledPanel;
import de.fendedor.ipsi.whiteboard.Command;
import de.fendedor.ipsi.whiteboard.ReferenceableViewer;
import de.fendedor.ipsi.whiteboard.ReferenceableWhiteboard;
import de.fendedor.ipsi.whiteboard.Stressor;
import de.fendedor.ipsi.whiteboard.model.VersionReconstructor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

public class WhiteboardMaterialPanel extends TitledPanel {
    private ProgressPane loadingPane;
    private ProgressModel progressModel;
    private ReferenceableWhiteboard whiteboard;
    private WhiteboardModel model;
    /**
     * Background image location, taken from the WhiteboardChat.IMAGE system property by the
     * two-argument constructor; it may be null.
     */
    private String imageURL;

    public WhiteboardMaterialPanel(String docID,GlobalTimelineModel globalTimeline) {
        this(docID, globalTimeline, System.getProperty(WhiteboardChat.IMAGE));
    }

    public WhiteboardMaterialPanel(String docID,GlobalTimelineModel globalTimeline, String imageURL) {
        super("Whiteboard:");
        this.imageURL = imageURL;
        getTitlePanel().setWindowStyle(false);
        progressModel = new ProgressModel(10);
        loadingPane = new ProgressPane(progressModel) {
            protected void progressFinished() {
                // loadingPane is set to null at the end, so the swap runs at most once even if
                // finish is reported again.
                if (loadingPane != null) {
                    WhiteboardMaterialPanel.this.progressModel = null;
                    WhiteboardMaterialPanel.this.getContentPane().remove(loadingPane);
                    WhiteboardMaterialPanel.this.getContentPane().add(whiteboard,BorderLayout.CENTER);
                    WhiteboardMaterialPanel.this.getContentPane().revalidate();
                    WhiteboardMaterialPanel.this.getContentPane().repaint();
                    loadingPane = null;
                }
            }
        };

        // Without a global timeline the model gets null and skips timeline events.
        WhiteboardClientTimeline wbTimeline=globalTimeline!=null?new WhiteboardClientTimeline(globalTimeline):null;
        
        model=new WhiteboardModel(progressModel, docID,wbTimeline);

        // With no timeline, the reconstructor gets a fixed range of 0 to 0 instead of the
        // timeline's commands range.
        BoundedRangeModel brm = wbTimeline != null? wbTimeline.getCommandsRangeModel():new DefaultBoundedRangeModel(0, 0, 0, 0);
        whiteboard = new ReferenceableWhiteboard(new VersionReconstructor(brm));
        whiteboard.setWhiteboardModel(model);

        loadingPane.setBackground(Color.yellow.brighter());

        getContentPane().add(loadingPane,BorderLayout.CENTER);
        // Progress starts before any session exists; the model adds its loading steps once the
        // channel is attached.
        progressModel.startProgress("Loading Whiteboard");

        // With the boolean property ipsi.chat.test set, a Stress toggle is added: selecting it
        // starts the Stressor on a new thread, and deselecting clears its run flag.
        if (SystemProperties.getBooleanProperty("ipsi.chat.test",false)) {
            final Stressor stressor=new Stressor(getWhiteboard());
            JToggleButton runStressorButton=new JToggleButton("Stress");
            runStressorButton.addItemListener(new ItemListener() {
                Thread stressorThread;

                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange()==ItemEvent.SELECTED) {
                        stressor.setRun(true);
                        stressorThread=new Thread(stressor);
                        stressorThread.start();
                    } else {
                        stressor.setRun(false);
                        stressorThread=null;
                    }
                }
            });
            getTitlePanel().addButton(runStressorButton);
        }
    }

    public void setup(MouseListener referenceEditor,
			              MouseListener typeEditor,
			              TargetSelectionListModel targetSelectionListModel,
			              VersionSynchronizer versionSynchronizer, UserColorsSchema userColorSchema) {

		// The cast requires the whiteboard's viewer to be a ReferenceableViewer.
		ReferenceableViewer viewer = (ReferenceableViewer) getWhiteboard().getViewer();
		viewer.addMouseListener(referenceEditor);
		viewer.addMouseListener(typeEditor);

		targetSelectionListModel.addListModel(getWhiteboard().getTargetSelectionModel());

		setVersionSynchronizer(versionSynchronizer);
    }

    public DefaultPersistentChatModel.IReferencePreparator getReferencePreparator() {
        DefaultPersistentChatModel.IReferencePreparator referencePreparator=new DefaultPersistentChatModel.IReferencePreparator() {
            public void processReferenceBeforeSending(ChannelReference chReference) {
                IReferenceableDocument target = chReference.getTarget();
                // A reference whose target has this whiteboard's document ID gets that ID as its
                // target type before sending; other references pass unchanged.
                if (target.getDocumentID().equals(model.getDocumentID().toString())) {
                    chReference.setTargetType(model.getDocumentID().toString());
                }
            }
        };
        return referencePreparator;
    }

    public AbstractActionMessageHandler initActionMarkerHandler(IPersistentSession session,DefaultPersistentChatModel chatModel) {
        // Handler for messages of this document's type on the session channel; each message's
        // command is wrapped in a CommandWrapperMsg carrying the handler's type.
        return new AbstractActionMessageHandler(session.getChannel(),chatModel,model.getDocumentID().toString()) {
            protected ChatMessage createActionChatMsg(MessageContainer messageContainer) {
                return new CommandWrapperMsg((Command)messageContainer.getMessage(),getType());
            }
        };
    }

    public void setSession(IPersistentSession session) {
        //init background image
        ImageIcon bkGroundIcon=null;
        // With no URL, or when loading yields null, an empty ImageIcon is used, so getImage is
        // called on a non-null icon.
        if (imageURL!=null) {
             bkGroundIcon=ImageUtilities.getImageIcon(imageURL,this);
        }
        if (bkGroundIcon==null) {
            bkGroundIcon=new ImageIcon();
        }
        Image backgroundImage=bkGroundIcon.getImage();
        whiteboard.getViewer().setBackgroundImage(backgroundImage);

        //apply session info
        Object operatorID=session.getUser().getUID();
        whiteboard.setOperatorID(operatorID);
        whiteboard.setAwarenessModel(session.getAwarenessModel());
        // Done last: the model sets its ID handle name and attaches the session channel, which
        // starts loading the stored commands.
        model.setSession(session);
    }
    
    public String getDocID() {
		return model.getDocumentID().toString();
	}

	public Component getComponent() {
		return this;
	}
    
    public void setVersionSynchronizer(VersionSynchronizer versionSynchronizer) {
		whiteboard.setVersionSynchronizer(versionSynchronizer);
	}

	/**
	 * Variant where the caller supplies the background image instead of loading it from imageURL;
	 * the session steps are the same.
	 */
	public void setSession(IPersistentSession session,
			               Image backgroundImage, 
			               boolean isTestClient) {
		Object operatorID=session.getUser().getUID();
        whiteboard.setOperatorID(operatorID);
        whiteboard.getViewer().setBackgroundImage(backgroundImage);
        whiteboard.setAwarenessModel(session.getAwarenessModel());
        model.setSession(session);        
	}
	
	public ReferenceableWhiteboard getWhiteboard() {
		return whiteboard;
	}
}
