package de.fraunhofer.ipsi.agilo.common.marshalling;

import de.fraunhofer.ipsi.agilo.common.message.IMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Marshals messages by Java serialization; classes are resolved with the context class loader.
 */
public class DefaultMarshaller implements IMarshaller {

	/**
	 * The classes messages are made of: the framework's and the project's own, and the java.lang,
	 * java.util and java.awt values in them. A frame holding any other class is refused.
	 */
	private static final ObjectInputFilter MESSAGE_FILTER = ObjectInputFilter.Config
			.createFilter("java.lang.*;java.util.*;java.awt.*;de.fendedor.ipsi.**;de.fraunhofer.ipsi.**;!*");

	public byte[] marshal(final IMessage message) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(message);
		out.close();
		return bytes.toByteArray();
	}

	public IMessage unmarshal(final byte[] data) throws IOException {
		final ClassLoader loader = Thread.currentThread().getContextClassLoader();
		final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
			protected Class resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				try {
					return Class.forName(desc.getName(), false, loader);
				} catch (final ClassNotFoundException e) {
					return super.resolveClass(desc);
				}
			}
		};
		in.setObjectInputFilter(MESSAGE_FILTER);
		try {
			return (IMessage) in.readObject();
		} catch (final ClassNotFoundException e) {
			throw new IOException("Unknown message class: " + e.getMessage(), e);
		} finally {
			in.close();
		}
	}

	public String getMIMEType() {
		return "application/x-java-serialized-object";
	}
}
