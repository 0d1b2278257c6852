/*
 * Builds a history request for one screenshot's stored data and sends it on the persistent channel
 * together with a listener. The listener turns the returned bytes into a BufferedImage and
 * installs it in the ScreenshotImage placeholder passed to the constructor.
 */
package de.fendedor.ipsi.concertchat.applications.screenshot;

import de.fendedor.ipsi.concertchat.framework.IPersistentChannel;
import de.fendedor.ipsi.concertchat.persistency.HistoryAnswer;
import de.fendedor.ipsi.concertchat.persistency.HistoryRequest;
import de.fendedor.ipsi.concertchat.persistency.QueryListener;
import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.image.BufferedImage;

/**
 * A Runnable run on the Swing event thread by invokeLater. It issues a
 * history query, and the image is filled when the listener gets the answer.
 */
class ScreenshotRequest
	implements Runnable
{
	private IPersistentChannel history;
	private ScreenshotImage image;
  private String screenshotType;

	public ScreenshotRequest(String screenshotDataType,
	  IPersistentChannel history, ScreenshotImage image)
	{
		this.history = history;
		this.image = image;
    this.screenshotType = screenshotDataType;
	}
	
	public void run()
	{
		// Asks for the history element of the screenshot data type with this screenshot's id.
		HistoryRequest req = new HistoryRequest("HistoryElement", screenshotType, image.getScreenshotID().toString(), null);
		QueryListener listener = new QueryListener()
		{
			public void answerReceived(HistoryAnswer answer)
			{
				// The answer has actually only one answer
				byte[] screenshotData = (byte[]) answer.getChannelMessages()[0].getMessage();
				// The payload must be the encoded image bytes; any other payload type makes the
				// cast throw ClassCastException.
				BufferedImage screenshot = ImageUtilities.byteArrayToBufferedImage(screenshotData);
				// setDelegate notifies the placeholder's observers and the document, on whatever
				// thread delivers the answer.
				image.setDelegate(screenshot);
			}
		};
		// Each run creates its own request and listener bound to this image, so several
		// screenshots can be requested independently.
		history.query(listener,  req);
	}
}
