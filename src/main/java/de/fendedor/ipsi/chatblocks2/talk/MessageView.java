/*
 * Shows the latest message of one talk model in a read-only, word-wrapped text area framed by a
 * bubble border. The view also acts as a source viewer, so the message's references can be drawn
 * by an enclosing reference panel. setTalkModel subscribes a listener. On every change, that
 * listener passes referencing messages through the referencing context, copies their references
 * into the private LocalMessage and sets the text. LocalMessage is the view model's source
 * document. When its references differ from the incoming ones, it hides the old references,
 * replaces them and shows the new ones. The user's color from the colors schema tints both the
 * text and the bubble outline.
 */
package de.fendedor.ipsi.chatblocks2.talk;

import de.fendedor.ipsi.chatblocks2.messageview.ResizedMulticaster;
import de.fendedor.ipsi.chatblocks2.messageview.UserColorsSchema;
import de.fendedor.ipsi.chatblocks2.model.DefaultReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReference;
import de.fendedor.ipsi.chatblocks2.model.IReferencingContext;
import de.fendedor.ipsi.chatblocks2.model.messagebased.ReferencingMessage;
import de.fendedor.ipsi.chatblocks2.referencing.DefaultSourceViewModel;
import de.fendedor.ipsi.chatblocks2.referencing.ISourceViewer;
import de.fendedor.ipsi.chatblocks2.referencing.MultiSelectionModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceConstants;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceModel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferencePanel;
import de.fendedor.ipsi.chatblocks2.referencing.ReferenceProperties;
import de.fendedor.ipsi.chatblocks2.referencing.ResizedListener;
import de.fendedor.ipsi.chatblocks2.referencing.ViewPoint;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.gui.BubbleBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

public class MessageView extends JPanel implements ISourceViewer {

	private ITalkModel talkModel;
	private DefaultSourceViewModel viewModel;
	private ChangeListener talkModelChangeHandler;
	private IReferencingContext referencingContext;
	private ReferenceModel referenceModel;
	private JTextComponent contentView;
	private LocalMessage localMessage;
	private UserColorsSchema userColorsSchema;
	private ResizedMulticaster resizedMulticaster;

	public MessageView() {
		resizedMulticaster = new ResizedMulticaster(this, true, true);		
		setLayout(new BorderLayout());
		
		contentView = new JTextArea();
		contentView.setEditable(false);
		// The area is disabled as well as read-only, so Swing paints its text in the disabled text
		// color. updateUserColor later swaps that color from black to the user's color.
		contentView.setEnabled(false);
		contentView.setDisabledTextColor(Color.BLACK);
		((JTextArea)contentView).setLineWrap(true);
		((JTextArea)contentView).setWrapStyleWord(true);
			
		referencingContext = new DefaultReferencingContext();

		viewModel = new DefaultSourceViewModel();
		localMessage = new LocalMessage();
		// LocalMessage is the source document whose references this view draws, and this view is
		// registered as its viewer.
		viewModel.setSourceDocument(localMessage);
		viewModel.registerViewer(this);
		
		talkModelChangeHandler = new ChangeListener() {
			
			public void stateChanged(ChangeEvent e) {
				// The event source must be an ITalkModel. Its message may be null or may not be a
				// ReferencingMessage.
				IChatMessage incomingMessage = ((ITalkModel)e.getSource()).getMessage();
				if (incomingMessage instanceof ReferencingMessage) {
					ReferencingMessage incomingRefMessage = (ReferencingMessage)incomingMessage;
					if (referencingContext != null) {
						referencingContext.resolve(incomingRefMessage);
					}
					localMessage.updateReferences(incomingRefMessage.getReferences());
				} else {
					// not a referencing message -> delete references to it
					localMessage.updateReferences(Collections.EMPTY_LIST);
				}
				// A null message clears the text instead of failing.
				if (incomingMessage != null) {
					contentView.setText(incomingMessage.getMessageText());
				} else {
					contentView.setText("");
				}
			}
		};
		
		contentView.setOpaque(true);
		JScrollPane scrollPane = new JScrollPane(contentView,
						JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
						JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(null);
		// Right-to-left orientation makes the scroll pane place its vertical scrollbar on the left
		// side.
		scrollPane.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		
		add(scrollPane, BorderLayout.CENTER);

		
		BubbleBorder bubbleBorder = new BubbleBorder(null);
		// The user icon drawn at this location is set later, in setTalkModel.
		bubbleBorder.setImageLocation(SwingConstants.RIGHT);
		bubbleBorder.setBubbleFillColor(Color.WHITE);
		bubbleBorder.setFillBubble(false);
		bubbleBorder.setArcSize(20);
		bubbleBorder.setStartGap(20);
		bubbleBorder.setTriangleBack(5);
		
		setBackground(Color.WHITE);
		setOpaque(true);
		// The border must stay a BubbleBorder, because updateUserColor and setTalkModel cast
		// getBorder() to that type.
		setBorder(bubbleBorder);
		setPreferredSize(new Dimension(100, 100));
		setMinimumSize(new Dimension(100, 100));
	}
	
	
	

	
	public void setUserColorsSchema(UserColorsSchema schema) {
		userColorsSchema = schema;
		updateUserColor();
	}
	
	/**
	 * Used for the text and the bubble line. It falls back to black when there is no schema or no
	 * talk model.
	 */
	private Color userColor = Color.BLACK;
	
	private void updateUserColor() {
		// The color is looked up by the handle name of the talk model's user, so that user must be
		// set before a schema or a model is applied.
		if (userColorsSchema != null && getTalkModel() != null) {
			userColor = userColorsSchema.getColorFor(getTalkModel().getUser().getHandleName());
		} else {
			userColor = Color.BLACK;
		}
		contentView.setDisabledTextColor(userColor);
		((BubbleBorder)getBorder()).setLineColor(userColor);		
	}
	
	/**
	 * Detaches the change listener and resets the color. References are cleared only if a
	 * reference model was found earlier.
	 */
	public void unbind() {
		setTalkModel(null);
		if (referenceModel != null) {
			localMessage.updateReferences(Collections.EMPTY_LIST);
		}
	}
	
	/**
	 * Shows or hides this message's references through the enclosing panel's reference model. When
	 * showing, the negated reference count goes into the properties: for example, 3 references
	 * pass -3.
	 */
	public void showReferences(boolean show) {
		ReferenceModel referenceModel = getReferenceModel();
		if (referenceModel == null) {
			// panel not up to receive references
			return;
		}
		if (show) {
			int delta = referenceModel.getReferences().size();
			ReferenceProperties properties = new ReferenceProperties(userColor, userColor, 12,
				ReferenceConstants.DEFAULT_STROKE, 1, 0, -delta);
			referenceModel.showReferences(localMessage, 1, true, properties);
		} else {
			referenceModel.showReferences(localMessage, 1, false, null);
		}			
	}

	/**
	 * Source document for this view. It keeps its references in sync with the incoming messages,
	 * and each reference added names this object as its source.
	 */
	private class LocalMessage extends ReferencingMessage {
	
		/**
		 * The order matters. The old references are hidden while they are still set, then
		 * replaced, then the new ones are shown. An incoming set equal to the current one triggers
		 * nothing.
		 */
		public void updateReferences(List incomingReferences) {
			boolean changed = hasOtherReferences(incomingReferences);
			if (changed) {
				MessageView.this.showReferences(false);
				setReferences(incomingReferences);
				MessageView.this.showReferences(true);
			}
		}
		
		public void addReferenceTo(IReference reference) {
			super.addReferenceTo(reference);
			reference.setSource(this);
		}
		
		/**
		 * Returns true when the sizes differ. Otherwise it returns true when any incoming
		 * reference is missing from the current ones. With equal sizes, incoming [A, A] against
		 * current [A, B] returns false, because each A is found.
		 */
		private boolean hasOtherReferences(List references) {
			if (getReferences().size() != references.size()) {
				return true;
			}
			boolean changed = false;
			for (int i = 0; i < references.size(); i++) {
				IReference newRef = (IReference)references.get(i);
				changed = changed || (!containsReference(newRef));
			}
			return changed;
		}
		
		/**
		 * A match needs the same target object (==) and matching markers. A current null marker
		 * matches an incoming null or empty marker. A current non-null marker must equal the
		 * incoming one. For example, current "" with incoming null does not match.
		 */
		private boolean containsReference(IReference ref) {
			ArrayList currentReferences = getReferences();
			for (int i = 0; i < currentReferences.size(); i++) {
				IReference reference = (IReference)currentReferences.get(i);
				if (reference.getTarget() == ref.getTarget()) {
					if ((reference.getMarker() == null) && (ref.getMarker() == null || ref.getMarker().isEmpty())) {
						return true;
					} else if (reference.getMarker() != null) {
						if (reference.getMarker().equals(ref.getMarker())) {
							return true;
						}
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * Found lazily and cached once it exists. While the view is not inside a ReferencePanel, this
	 * returns null and retries on the next call.
	 */
	private ReferenceModel getReferenceModel() {
		if (referenceModel == null) {
			ReferencePanel panel = ReferencePanel.getReferencePanel(this);
			if (panel != null) {
				referenceModel = panel.getReferenceModel();
			}
		}
		return referenceModel;
	}



	
	public ITalkModel getTalkModel() {
		return talkModel;
	}
	
	/**
	 * The handler is removed from the old model before it is added to the new one, so this view
	 * listens to at most one model. The current message is not pulled right away: the text updates
	 * only on the model's next change event.
	 */
	public void setTalkModel(ITalkModel talkModel) {
		if (this.talkModel != null) {
			this.talkModel.removeChangeListener(talkModelChangeHandler);
		}
		this.talkModel = talkModel;
		if (this.talkModel != null) {
			this.talkModel.addChangeListener(talkModelChangeHandler);
			String name = talkModel.getUser().getHandleName();
			Font font = contentView.getFont();
			FontMetrics metrics = contentView.getFontMetrics(font);
			((BubbleBorder)getBorder()).setIcon(new UserIcon(name, metrics, font));
		}
		updateUserColor();
	}

	public ViewPoint getReferenceOutLocation(IReference reference, int direction) {
		// References always leave at the left edge, halfway down, whatever the reference or
		// direction. For example, a height of 100 gives (0, 50).
		return new ViewPoint(0, getHeight() / 2);
	}

	public MultiSelectionModel getMultiSelectionModel() {
		return null;
	}

	public void setMultiSelectionModel(MultiSelectionModel multiSelectionModel) {
	}

	public void addResizeListener(ResizedListener resizedListener) {
		resizedMulticaster.addListener(resizedListener);
	}

	public void removeResizeListener(ResizedListener resizedListener) {
		resizedMulticaster.removeListener(resizedListener);
	}	
	
	/**
	 * Draws the bubble user image with the user's name beneath it.
	 */
	private static class UserIcon implements Icon {
		
		private String userName;
		private FontMetrics fontMetrics;
		private Font font;
		private static ImageIcon DEFAULT_ICON;
		
		static {
			DEFAULT_ICON = ImageUtilities.getImageIcon("de/fendedor/ipsi/utils/gui/bubbleUser.gif", BubbleBorder.class);
		}
		
		public UserIcon(String userName, FontMetrics fontMetrics, Font font) {
			this.userName = userName;
			this.fontMetrics = fontMetrics;
			this.font = font;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(Color.BLACK);
			g.setFont(font);
			// drawString takes a baseline, so the name's baseline lies one font height below the
			// image. For example, an image 32 high and a font height of 15 give a baseline 47
			// below y.
			int baseY = DEFAULT_ICON.getIconHeight() + fontMetrics.getHeight();
			int baseX = 0;
			g.drawImage(DEFAULT_ICON.getImage(), x, y, null);
			g.drawString(userName, x + baseX , y + baseY);
		}

		public int getIconWidth() {
			int width = DEFAULT_ICON.getIconWidth();
			// Wide enough for the image or the name, whichever is wider.
			return Math.max(width, SwingUtilities.computeStringWidth(fontMetrics, userName));
		}

		public int getIconHeight() {
			// Matches the baseline offset used in paintIcon.
			return DEFAULT_ICON.getIconHeight() + fontMetrics.getHeight();
		}

	}
}
