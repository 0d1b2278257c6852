/*
 * Wraps a Swing save dialog in which each file filter stands for one of the export formats the
 * caller passes in. After an approved dialog the format of the selected filter is kept for
 * getExportFormat, and the file name is completed with that format's extension. The static flag is
 * set on the first approval and read through getMaterialExportModus.
 */
package de.fendedor.ipsi.chatblocks2.export.view;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Save dialog for an export. Each format gets its own file filter, and the
 * filter chosen decides the format: "excel.txt" and "spss.txt" share the
 * last suffix, so the file name alone cannot tell them apart.
 */
public class ExportFileChooser extends JFileChooser {

	/** True once a target has been approved, i.e. materials are written locally. */
	private static boolean materialExportModus = false;

	private Component parent;

	private ExportFormat exportFormat;

	public ExportFileChooser(Component parent, ExportFormat[] formats) {
		this.parent = parent;
		// Removes the accept-all filter so every selectable filter carries a format.
		setAcceptAllFileFilterUsed(false);
		for (int i = 0; i < formats.length; i++) {
			addChoosableFileFilter(new FormatFilter(formats[i]));
		}
		if (formats.length > 0)
			setFileFilter(getChoosableFileFilters()[0]);
	}

	/**
	 * Shows the save dialog and returns the chosen file, with the format's
	 * extension appended if missing, or null if the dialog was cancelled.
	 */
	public File getExportFile() {
		if (showSaveDialog(parent) != APPROVE_OPTION || getSelectedFile() == null)
			return null;
		// The cast holds because only FormatFilters are ever added to this chooser.
		exportFormat = ((FormatFilter) getFileFilter()).format;
		materialExportModus = true;
		File file = getSelectedFile();
		String suffix = "." + exportFormat.getFileExtension();
		// The check ignores case: data.TXT keeps its name, while data becomes data.txt for a txt
		// format.
		if (!file.getName().toLowerCase().endsWith(suffix.toLowerCase()))
			file = new File(file.getParentFile(), file.getName() + suffix);
		return file;
	}

	public ExportFormat getExportFormat() {
		return exportFormat;
	}

	public static boolean getMaterialExportModus() {
		return materialExportModus;
	}

	private static class FormatFilter extends FileFilter {
		private ExportFormat format;

		FormatFilter(ExportFormat format) {
			this.format = format;
		}

		public boolean accept(File f) {
			// Directories always pass the filter so the user can still navigate into them.
			return f.isDirectory()
					|| f.getName().toLowerCase().endsWith("." + format.getFileExtension().toLowerCase());
		}

		public String getDescription() {
			return format.getDisplayName() + " (*." + format.getFileExtension() + ")";
		}
	}
}
