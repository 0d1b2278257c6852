/*
 * Message with a settable ID that pairs a response with its request.
 */
package de.fraunhofer.ipsi.agilo.common.message;

/**
 * A message that is answered: the response carries the request's ID.
 */
public interface IRequestResponseMessage extends IMessage {

	public String getRequestResponseID();

	public void setRequestResponseID(String id);
}
