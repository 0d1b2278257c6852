/*
 * Sets up DefaultApplication for the web page chat with the class name of the chat application and
 * an export class. The export class is loaded by name on the first construction and then kept in a
 * static field.
 */
package de.fendedor.ipsi.concertchat.servlets.applications;

public class WebPageChatApplication extends DefaultApplication {

	static Class webpageChatExportClass;

	public WebPageChatApplication() {
		super(
			"de.fendedor.ipsi.concertchat.applications.webpagechat.WebPageChat",
			webpageChatExportClass
				== null
				? (webpageChatExportClass =
					classForName(
						"de.fendedor.ipsi.concertchat.servlets.applications.export.WebpageChatExport"))
				: webpageChatExportClass);
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing export class is rethrown as an unchecked NoClassDefFoundError with the
			// original exception as its cause, so the constructor needs no throws clause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
