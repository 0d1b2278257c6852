/*
 * Filters lists of target view models: passes rejects anything that is not an ITargetViewModel and
 * hands the rest to the subclass's matches. TextFilter prefix-matches the restriction against a
 * chat message's text or, for other targets, against the view model's description.
 * GlobalTextFilter splits the restriction at colons and requires every part to prefix-match one of
 * several attributes. NULL_FILTER accepts everything, and toString yields the name given to the
 * constructor.
 */
package de.fendedor.ipsi.chatblocks2.editor;

import de.fendedor.ipsi.chatblocks2.model.IChatMessage;
import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.chatblocks2.model.ITyped;
import de.fendedor.ipsi.chatblocks2.referencing.ITargetViewModel;
import de.fendedor.ipsi.utils.lists.Filter;

import java.util.StringTokenizer;

abstract class ViewModelFilter
	implements Filter
{
	public static String NULLFILTERLABEL = "Alle";
	/**
	 * Starts empty, and every string starts with the empty string, so a fresh filter lets
	 * everything through.
	 */
	String restriction = "";
	String name;

	public ViewModelFilter(String string)
	{
		name = string;
	}

	public void setRestriction(String restriction)
	{
		this.restriction = restriction;
	}

	public boolean passes(Object object)
	{
		if (!(object instanceof ITargetViewModel))
		{
			return false;
		}
		ITargetViewModel message = (ITargetViewModel) object;
		return matches(message);
	}

	public abstract boolean matches(ITargetViewModel message);

	public static class TextFilter
		extends ViewModelFilter
	{
		public TextFilter()
		{
			super("Text");
		}

		public boolean matches(ITargetViewModel message)
		{
			if (message.getTargetDocument() instanceof IChatMessage)
				return ((IChatMessage)message.getTargetDocument()).getMessageText().startsWith(restriction);
			return message.getDescription().startsWith(restriction);
		}
	}

	public static class GlobalTextFilter
		extends ViewModelFilter
	{
		private static String[] emptyRestrictions = new String[]{""};
		private String[] searchRestrictions = emptyRestrictions;
		private String delimiters = ":";

		public GlobalTextFilter()
		{
			super("Global");
		}

		/**
		 * A null restriction, or one made only of colons, collapses to a single empty token, which
		 * matches any attribute.
		 */
		public void setRestriction(String restriction)
		{
			if (restriction == null)
				searchRestrictions = emptyRestrictions;
			else
			{
				StringTokenizer tokenizer = new StringTokenizer(restriction,
					delimiters);
				int tokenCount = tokenizer.countTokens();
				if (tokenCount == 0)
					searchRestrictions = emptyRestrictions;
				else
				{
					searchRestrictions = new String[tokenCount];
					int i = 0;
					while (tokenizer.hasMoreTokens())
					{
						String next = tokenizer.nextToken();
						searchRestrictions[i] = next;
						i++;
					}
				}
			}
			super.setRestriction(restriction);
		}

		/**
		 * Scratch array reused across calls. matches fills at most three slots and passes on the
		 * filled count, so leftovers from an earlier item are never read.
		 */
		private String[] attributes = new String[4];

		public boolean matches(ITargetViewModel viewModel)
		{
			IReferenceableDocument document = viewModel.getTargetDocument();
			int index = 0;
			if (document instanceof IChatMessage)
			{
				IChatMessage message = (IChatMessage) document;
				attributes[index] = message.getMessageText();
				index++;
				attributes[index] = message.getAuthorName();
				index++;
			}
			else
			{
				attributes[index] = viewModel.getDescription();
				index++;
			}
			if (document instanceof ITyped)
			{
				ITyped typed = (ITyped)document;
				attributes[index] = typed.getType().getDisplayName();
				index++;
			}

			return passes(index);
		}

		/**
		 * Tokens are ANDed and attributes ORed: with the restriction "An:Hel", a message by "Anna"
		 * saying "Hello" passes, since each token prefixes some attribute.
		 */
		private boolean passes(int attribCount)
		{
			for (int i = 0; i < searchRestrictions.length; i++)
			{
				String restriction = searchRestrictions[i];
				if (!restrictionMatched(restriction, attribCount))
					return false;
			}
			return true;
		}

		private boolean restrictionMatched(String restriction, int attribCount)
		{
			for (int j = 0; j < attribCount; j++)
			{
				String attribute = attributes[j];
				if (attribute.startsWith(restriction))
					return true;
			}
			return false;
		}
	}

	public static ViewModelFilter NULL_FILTER =
		new ViewModelFilter(NULLFILTERLABEL)
	{
		public boolean matches(ITargetViewModel message)
		{
			return true;
		}

		// Ignores restrictions, so this shared instance always matches.
		public void setRestriction(String restriction)
		{
		}
	};

	public String toString()
	{
		return name;
	}

}
