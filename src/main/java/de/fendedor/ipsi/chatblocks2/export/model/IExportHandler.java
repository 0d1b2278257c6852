/*
 * Turns content into text through a generator, then writes that text out.
 */
package de.fendedor.ipsi.chatblocks2.export.model;

public interface IExportHandler
{
	public abstract String transform(StringGenerator generator);
	public abstract void write(String s);
}
