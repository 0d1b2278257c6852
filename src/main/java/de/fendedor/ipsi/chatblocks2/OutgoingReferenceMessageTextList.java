package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.chatblocks2.messageview.MessageBlock;
import de.fendedor.ipsi.chatblocks2.messageview.MessageTextList;
import de.fendedor.ipsi.chatblocks2.messageview.styled.ChatMessageRenderer;
import de.fendedor.ipsi.chatblocks2.messageview.styled.StyledChatListDocument;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReferencingDocument;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;

import java.awt.Point;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;

/**
 * A MessageTextList capable of displaying {@link IChatMessage} nicely and also
 * displays a graphical indicator for (outgoing) references.
 */
public class OutgoingReferenceMessageTextList extends MessageTextList {

	/**
	 * Creates a new OutgoingReferenceMessageTextList.
	 */
	public OutgoingReferenceMessageTextList() {
		// createRefIconMouseHandler runs from this constructor, so an override runs before the
		// subclass fields are initialized. The one handler receives both press and motion events.
		final RefIconMouseHandler refClickMouseHandler = createRefIconMouseHandler();
		addMouseListener(refClickMouseHandler);
		addMouseMotionListener(refClickMouseHandler);
	}

	/**
	 * Creates the {@link RefIconMouseHandler} that handles mouse clicks on the
	 * graphical reference indicators. Subclasses may override this method to
	 * create a derived version of a standard {@link RefIconMouseHandler}.
	 *
	 * @return A RefIconMouseHandler
	 */
	protected RefIconMouseHandler createRefIconMouseHandler() {
		return new RefIconMouseHandler(this);
	}

	/**
	 * Creates the ListDocument that should be used used for managing the
	 * document contents. In contrast to the base class, the returned document
	 * is able to display reference indicators.
	 *
	 * @return a instance of an {@link OutgoingRefsStyledChatListDocument}.
	 */
	protected StyledChatListDocument createChatDocument() {
		return new OutgoingRefsStyledChatListDocument();
	}

	/**
	 * Returns the room type used to classify reference targets.
	 *
	 * @return the room type used to classify reference targets
	 */
	public String getRoomType() {
		// The cast holds because createChatDocument returns an OutgoingRefsStyledChatListDocument.
		return ((OutgoingRefsStyledChatListDocument) getDocument()).getRoomType();
	}

	/**
	 * Sets the room type used to classify reference targets. This information is needed
	 * because a reference's type is characterized by its target.
	 *
	 * @param docRoomType the room type used to classify reference targets
	 */
	public void setRoomType(String docRoomType) {
		((OutgoingRefsStyledChatListDocument) getDocument()).setRoomType(docRoomType);
	}

	/**
	 * Returns the {@link ITargetViewModel} corresponding to the given graphical
	 * point. If the point does not refer to a {@link ITargetViewModel} this
	 * method returns <code>null</code>. Also returns null if the point lies
	 * on the reference indicator in front of a message block.
	 *
	 * @param p A point on the graphical <em>view</em> of a {@link MessageTextList}
	 *
	 * @return The ITargetViewModel corresponding to the point, <code>null</code>
	 * if none.
	 */
	public ITargetViewModel getViewModel(Point p) {
		final int offset = viewToModel(p);
		final MessageBlock interval = document.getMessageBlockForOffset(offset);
		if (interval == null) return null;
		// The first two characters of a block are the indicator icon and a small space inserted by
		// insertPrefix. Offsets there do not count as hitting the message. With a block starting
		// at 40, offsets 40 and 41 give null and 42 gives the view model.
		if (offset >= interval.getStartOffset() + 2)
				return interval.getViewModel();
		return null;
	}

	/**
	 * Creates a MouseMarkerProducer that IGNORES hovering over the
	 * graphical icones, while these are dislayed - we don't want such a
	 * "dead" spot on a message block.
	 */
	protected MessageTextList.MessageTextMarkerProducer createMarkerProducer() {
		return new MessageTextMarkerProducer() {
			protected boolean isMarkable(Point p) {
				final int offset = viewToModel(p);
				final MessageBlock currentBlock = document.getMessageBlockForOffset(offset);
				// Hovering over the two-character indicator prefix, or outside any block, is never
				// markable.
				if (currentBlock == null || offset < currentBlock.getStartOffset() + 2)
					return false;
				return super.isMarkable(p);
			}
		};
	}

	/**
	 * A special ChatListDocument that appends outgoing reference indicators
	 * before each message block.
	 */
	private static class OutgoingRefsStyledChatListDocument extends StyledChatListDocument {

		/**
		 * The cast holds only while createChatMessageRenderer returns a RefMessageRenderer and
		 * that renderer is the one registered for IChatMessage.
		 */
		private RefMessageRenderer refMessageRenderer =
			(RefMessageRenderer) getRenderer(IChatMessage.class);

		public OutgoingRefsStyledChatListDocument() {}

		protected ChatMessageRenderer createChatMessageRenderer() {
			return new RefMessageRenderer();
		}

		public void setRoomType(String docRoomType) {
			// This only stores the value; prefixes already inserted keep their icon until they are
			// rendered again.
			refMessageRenderer.roomType = docRoomType;
		}

		public String getRoomType() {
			return refMessageRenderer.roomType;
		}

		protected static class RefMessageRenderer extends ChatMessageRenderer {

			private String roomType;

			private Style[] refIconStyles;

			public RefMessageRenderer() {
			}

			public void initStyles(StyledChatListDocument document) {
				super.initStyles(document);
				// Length 4 matches the reference type constants 0..3, which index this array
				// directly.
				refIconStyles = new Style[4];
				createRefIconStyle(document, "empty", OutgoingReferenceMessageCellRenderer.NO_REF);
				createRefIconStyle(document, "msgIcon", OutgoingReferenceMessageCellRenderer.MESSAGE_REF);
				createRefIconStyle(document, "matIcon", OutgoingReferenceMessageCellRenderer.MATERIAL_REF);
				createRefIconStyle(document, "msgMatIcon", OutgoingReferenceMessageCellRenderer.MATERIAL_AND_MESSAGE_REF);
			}

			private void createRefIconStyle(StyledChatListDocument doc, String name, int type) {
				refIconStyles[type] = doc.addStyle(name, doc.regular);
				doc.configIconStyle(refIconStyles[type], OutgoingReferenceMessageCellRenderer.getReferenceIcon(type));
			}

			/**
			 * Renders the message prefix by adding a reference indicator icon.
			 */
			protected void insertPrefix(StyledChatListDocument doc, MessageBlock msgBlock, IChatMessage msgModel)
					throws BadLocationException {
				int refType = OutgoingReferenceMessageCellRenderer.NO_REF;
				if (msgModel instanceof IReferencingDocument) {
					final IReferencingDocument referencingDoc = (IReferencingDocument) msgModel;
					refType = OutgoingReferenceMessageCellRenderer.getOutgoingRefsType(roomType, referencingDoc);
				}
				final int startOffset = msgBlock.getStartOffset();
				int offset = startOffset;
				// The icon character and then a small space: exactly the two characters that the
				// offset checks (start + 2) rely on. doc.insert returns the offset after the
				// inserted text.
				offset = doc.insert(" ",offset, refIconStyles[refType]);
				offset = doc.insert(" ", offset, doc.small);
				// Records the prefix length. With a start of 40, offset is 42 here and the prefix
				// length is 2.
				msgBlock.addPrefix(offset-startOffset);
				super.insertPrefix(doc, msgBlock, msgModel);
			}
		}

	}
}
