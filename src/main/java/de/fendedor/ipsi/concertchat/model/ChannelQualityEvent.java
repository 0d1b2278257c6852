package de.fendedor.ipsi.concertchat.model;

import java.util.EventObject;

/**
 * This event is fired by channel object outside the framework packet to give a
 * quality prospection. The prospection currently has three different possible
 * values (GOOD, MEDIUM and BAD)
 */
public class ChannelQualityEvent extends EventObject {
    /**
     * Lower values mean better quality: 0 is good, 2 is bad.
     */
    public static final int GOOD_QUALITY = 0;

    public static final int MEDIUM_QUALITY = 1;

    public static final int BAD_QUALITY = 2;

    /**
     * Meant to be one of the three quality constants. The constructor does not check this, so any
     * int passes through.
     */
    private int quality;

    /**
         * Constructs a ChannelQualityEvent.
         * 
         * @param source -
         *            the object where the event originated
         * @param quality -
         *            one of GOOD_QUALITY, MEDIUM_QUALITY or BAD_QUALITY
         */
    public ChannelQualityEvent(Object source, int quality) {
        super(source);
        this.quality = quality;
    }

    /**
         * @return the reported quality of connectivity.
         */
    public int getQuality() {
        return quality;
    }
}
