package de.fendedor.ipsi.concertchat.applications.tabbedChat;

import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;

import java.io.Serializable;

/**
 *
 * A Descriptor of an Application to propagate its type and settings via the meta data.
 *
 */

public abstract class AppDescriptor implements Serializable {

    /**
     * Descriptors travel as message content, so every field a subclass adds must be serializable
     * too.
     */
    public abstract String getName();

    /**
     * NewAppDialog stores the descriptor in the application model under this ID.
     */
    public abstract String getID();

    /**
     *
     * Returns the application created according to the descriptor.
     */
    public abstract ITabbedApplication getApp(GlobalTimelineModel globalTimeline);

    /**
     * Returns the application type.
     */
    public abstract String getApplicationType();
}
