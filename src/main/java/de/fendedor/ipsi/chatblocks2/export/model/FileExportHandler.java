/*
 * Exports either a list model or a set of chat rooms to a file. transform hands whichever source
 * is set to a StringGenerator, and write saves the resulting text to the target file. Once a list
 * model is set it always wins over the chat rooms, since setListModel refuses null. setTarget must
 * be called before write.
 */
package de.fendedor.ipsi.chatblocks2.export.model;

import de.fendedor.ipsi.chatblocks2.chatroom.IChatRoom;
import de.fendedor.ipsi.chatblocks2.model.IChatMessage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.ListModel;

public class FileExportHandler
	implements IExportHandler
{

	private File target;
	private ListModel listModel;
	private IChatRoom[] chatRooms;

	public FileExportHandler()
	{
		super();
	}

	public void setChatRooms(IChatRoom[] chatRooms)
	{
		// The caller's array keeps its order. chatRooms must not be null, because its length is
		// read.
		this.chatRooms = guesChatRoomsOrder(chatRooms);
	}

	public void setListModel(ListModel listModel)
	{
		if (listModel != null)
			this.listModel = listModel;
		else
			throw new IllegalArgumentException("ListModel must not be null");
	}

	public void setTarget(Object target)
	{
		// Any target that is not a File is rejected with the same exception.
		if (target == null || !(target instanceof File))
		{
			throw new IllegalArgumentException("target must not be null");
		} else
			this.target = (File) target;
	}

	public File getTarget()
	{
		return target;
	}

	public String transform(StringGenerator generator)
	{
		if (generator == null)
			throw new IllegalArgumentException("the StringGenerator must nor be null");

		if (listModel != null)
			return generator.listModelToString(listModel);
		else
			return generator.chatRoomsToString(chatRooms);
	}

	// sorts a copy of the rooms by the creation time of their first message
	private IChatRoom[] guesChatRoomsOrder(IChatRoom[] chatRooms)
	{
		IChatRoom[] orderedRooms = new IChatRoom[chatRooms.length];
		System.arraycopy(chatRooms, 0, orderedRooms, 0, chatRooms.length);
		// Arrays.asList is backed by orderedRooms, so sorting the list sorts that array in place.
		List chatRoomsList = Arrays.asList(orderedRooms);
		Collections.sort(chatRoomsList, new ChatroomsComparator());

		return orderedRooms;
	}

	private static class ChatroomsComparator
		implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			IChatRoom chatRoom1 = (IChatRoom) o1;
			IChatRoom chatRoom2 = (IChatRoom) o2;
			ListModel chatListModel1 = chatRoom1.getChatListModel();
			ListModel chatListModel2 = chatRoom2.getChatListModel();

			// A room with no messages sorts before any room that has some, so empty rooms come
			// first.
			if (chatListModel1.getSize() == 0)
				return -1;
			if (chatListModel2.getSize() == 0)
				return 1;

			IChatMessage message1 = (IChatMessage) chatListModel1.getElementAt(0);
			IChatMessage message2 = (IChatMessage) chatListModel2.getElementAt(0);

			return message1.getCreationTime().compareTo(message2.getCreationTime());
		}
	}

	public void write(String s)
	{
		if (s == null)
			throw new IllegalArgumentException("the transformed String must not be null");
		if (target == null)
			throw new IllegalArgumentException("the target for the transformed String must not be null");

		try
		{
			OutputStream fout = new FileOutputStream(target);
			OutputStream bout = new BufferedOutputStream(fout);
			// The writer uses the platform default encoding. Closing it also closes the buffered
			// stream and the file stream.
			OutputStreamWriter out = new OutputStreamWriter(bout);
			out.write(s);
			out.flush();
			out.close();
		} catch (IOException e)
		{
			// An IOException is rethrown unchecked, with the target file named in the message and
			// the original exception kept as the cause.
			throw new RuntimeException("export to " + target + " failed: " + e.getMessage(), e);
		}
	}
}
