/*
 * Turns the name typed into the inherited name field into a MultiWebpageDescriptor that carries
 * the ID supplied by the caller.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat.webpagechat;

import de.fendedor.ipsi.concertchat.applications.tabbedChat.AbstractAppInitializer;
import de.fendedor.ipsi.concertchat.applications.tabbedChat.AppDescriptor;

public class MultiWebpageInitializer extends AbstractAppInitializer {

public static final String APPLICATION_NAME = "Multi Web page";



    public MultiWebpageInitializer() {
	super(APPLICATION_NAME);
    }

    public AppDescriptor getDescriptor(String id) {

	MultiWebpageDescriptor descr = new MultiWebpageDescriptor(getNameField().getText(),id);
	// Clearing the field after reading it means the next descriptor starts from an empty name.
	getNameField().setText("");
	return descr;
    }

}
