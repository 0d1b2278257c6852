/*
 * Turns incoming screenshot messages into documents with images, and sends local screenshots as
 * two messages. Each model ID gets two message types: raw image bytes, and the metadata document
 * that refers to them by screenshot ID. Bytes that arrive first wait in a map until their document
 * arrives. The document then gets the decoded image, or a placeholder that loads the image later,
 * before it is passed to the superclass.
 */
package de.fendedor.ipsi.concertchat.applications.screenshot;

import de.fendedor.ipsi.chatblocks2.model.IReferenceableDocument;
import de.fendedor.ipsi.concertchat.applications.AbstractSlidesModel;
import de.fendedor.ipsi.concertchat.framework.MessageEvent;
import de.fendedor.ipsi.utils.ImageUtilities;

import java.awt.Image;
import java.io.Serializable;
import java.util.HashMap;

public class DefaultScreenshotModel
  extends AbstractSlidesModel
{
  public static final String SCREENSHOT_TYPE = "screenshot";
  public static final String SCREENSHOT_META_TYPE = "screenshotMetaInfo";
  private HashMap screenshotDatas;
  private String screenshotType, screenshotMetaType;
  public DefaultScreenshotModel()
  {
    this(null);
  }
  
  public DefaultScreenshotModel(String modelID)
  {
    setModelID(modelID);
    screenshotDatas = new HashMap();
  }
  
  public void setModelID(String id)
  {
    // With id "m1" the types become "m1:screenshot" and "m1:screenshotMetaInfo"; a null id gives
    // "null:screenshot".
    screenshotType = new StringBuffer().append(id).append(":").append(SCREENSHOT_TYPE).toString();
    screenshotMetaType = new StringBuffer().append(id).append(":").append(SCREENSHOT_META_TYPE).toString();
    // The model's own type is the meta type; isMyType also accepts the raw byte type, so both
    // kinds of message reach handleIncomingObject.
    setType(screenshotMetaType);
  }
  
  public String getScreenshotMetaType()
  {
    return screenshotMetaType;
  }
  
  protected boolean isMyType(MessageEvent me)
  {
    String type = me.getType();
    return (screenshotMetaType.equals(type) || screenshotType.equals(type));
  }

  protected void handleIncomingObject(String type, String messageID, Serializable message)
  {
    if (screenshotType.equals(type))
    {
      byte[] screenshotData = (byte[]) message;
      // The message ID matches the screenshot ID, because sendDoc uses that ID when it sends the
      // bytes.
      screenshotDatas.put(messageID,  screenshotData);
    } else if(screenshotMetaType.equals(type))
    {
      ScreenshotDocument doc = (ScreenshotDocument) message;
      // remove, not get, so the map lets go of each byte array once its document has taken it.
      byte[] screenshotData = (byte[]) screenshotDatas .remove(doc.getScreenshotID());
      Image screenshotImage;
      if (screenshotData == null)
      {
        // The bytes were not received, so a placeholder loads them from the channel when the image
        // is first queried.
        screenshotImage = new ScreenshotImage(screenshotType, doc.getScreenshotID(),
          getChannel(), doc);
      } else
      {
        screenshotImage = ImageUtilities.byteArrayToBufferedImage(screenshotData);
      }
      doc.setImage(screenshotImage);
      // Only documents go on to the superclass; raw byte messages stop at the map.
      super.handleIncomingObject(type, messageID, doc);
    }
  }
  
  protected void sendDoc(IReferenceableDocument referenceableDocument)
  {
    ScreenshotDocument screenshotDocument = (ScreenshotDocument) referenceableDocument;
    // The bytes are sent before the metadata, so the receiver can already have them stored when
    // the document arrives.
    addObject(screenshotType, screenshotDocument.getScreenshotData(),
      screenshotDocument.getScreenshotID());
    addObject(screenshotMetaType, referenceableDocument, referenceableDocument.getDocumentID().toString());
  }
  
}
