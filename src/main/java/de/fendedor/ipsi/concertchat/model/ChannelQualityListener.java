package de.fendedor.ipsi.concertchat.model;

/**
 * the ChannelQualityListener notifies the GUI about the actual channel
 * quality.
 */
public interface ChannelQualityListener {
    /**
         * This methods is called when the channel quality changes.
         */
    public void qualityChanged(ChannelQualityEvent event);
}
