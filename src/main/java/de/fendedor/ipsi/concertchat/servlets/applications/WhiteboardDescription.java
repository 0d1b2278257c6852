/*
 * Room description that adds an optional background image URL to the short description and reports
 * a missing URL as an empty string.
 */
package de.fendedor.ipsi.concertchat.servlets.applications;

public class WhiteboardDescription extends DefaultDescription {

	private String imageURL;

	public WhiteboardDescription(String shortDesc, String imageURL) {
		super(shortDesc);
		this.imageURL = imageURL;
	}

	public String getImageURL() {
		return imageURL == null ? "" : imageURL;
	}

}
