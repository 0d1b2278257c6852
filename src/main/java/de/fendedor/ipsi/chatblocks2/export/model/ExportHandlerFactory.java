/*
 * Maps an export kind to a handler: FILE yields a new FileExportHandler, and every other kind,
 * DATABASE included, yields null.
 */
package de.fendedor.ipsi.chatblocks2.export.model;

public class ExportHandlerFactory
{
	public static final String FILE = "fileExport";
	public static final String DATABASE = "dataBaseExport";
    
	public static IExportHandler getExportHandler(String kindOfExport)
	{
		if (kindOfExport.equals(FILE))
		{
			return new FileExportHandler();
		}
		else
		{
			// no other export kinds are implemented
			return null;
		}
	}
}
