/*
 * Converts messages to bytes and back, and names the MIME type of the bytes it produces.
 */
package de.fraunhofer.ipsi.agilo.common.marshalling;

import de.fraunhofer.ipsi.agilo.common.message.IMessage;

import java.io.IOException;

/**
 * Turns messages into bytes and back.
 */
public interface IMarshaller {

	public byte[] marshal(IMessage message) throws IOException;

	public IMessage unmarshal(byte[] data) throws IOException;

	public String getMIMEType();
}
