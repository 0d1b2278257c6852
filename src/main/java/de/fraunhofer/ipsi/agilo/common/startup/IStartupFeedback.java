/*
 * Callback through which startup code reports a progress value together with a status message.
 */
package de.fraunhofer.ipsi.agilo.common.startup;

/**
 * Shows the progress of the client startup.
 */
public interface IStartupFeedback {

	public void setProgressAndMessage(int progress, String message);
}
