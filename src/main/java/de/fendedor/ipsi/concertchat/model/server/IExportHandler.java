/*
 * Contract for writing one channel's transcript to a Writer; write failures propagate as
 * IOException.
 */
package de.fendedor.ipsi.concertchat.model.server;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes the transcript of a channel, read from its channel storage on the server.
 */
public interface IExportHandler {

	public void export(String channelID, Writer writer) throws IOException;
}
