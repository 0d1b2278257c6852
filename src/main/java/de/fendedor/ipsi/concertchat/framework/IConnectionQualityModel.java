/*
 * Read-only view of the connection quality as a number; observers register as
 * ChannelQualityListeners, and the value is set elsewhere.
 */
package de.fendedor.ipsi.concertchat.framework;

import de.fendedor.ipsi.concertchat.model.ChannelQualityListener;

/**
 * Quality of the connection to the server: 0 is good, higher is worse.
 */
public interface IConnectionQualityModel {
    public int getCurrentQuality();

    public void addChannelQualityListener(ChannelQualityListener listener);

    public void removeChannelQualityListener(ChannelQualityListener listener);
}
