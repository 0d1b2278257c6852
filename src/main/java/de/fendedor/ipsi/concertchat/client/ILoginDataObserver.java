/*
 * Callback that receives an entered room ID and user handle.
 */
package de.fendedor.ipsi.concertchat.client;

public interface ILoginDataObserver {
	public void loginDataEntered(String roomID, String userHandle);
}
