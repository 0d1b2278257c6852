/*
 * Shows network quality as a colored status icon with a matching localized tooltip. The three
 * icons and tooltip texts are loaded once when the class is initialized, and showQuality picks one
 * pair by a numeric level; a new label starts at the good level.
 */
package de.fendedor.ipsi.chatblocks2;

import de.fendedor.ipsi.chatblocks2.res.ResLoader;
import de.fendedor.ipsi.utils.ImageUtilities;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class StatusLabel extends JLabel
{
	public static ImageIcon GOOD_ICON =
			ImageUtilities
				.getImageIcon(
					"de/fendedor/ipsi/concertchat/res/status-green.gif",
					StatusLabel.statusLabelClass == null ? (StatusLabel.statusLabelClass = loadClass("de.fendedor.ipsi.chatblocks2.StatusLabel"))
							: StatusLabel.statusLabelClass);

	public static ImageIcon MED_ICON =
			ImageUtilities
				.getImageIcon(
					"de/fendedor/ipsi/concertchat/res/status-yellow.gif",
					StatusLabel.statusLabelClass == null ? (StatusLabel.statusLabelClass = loadClass("de.fendedor.ipsi.chatblocks2.StatusLabel"))
							: StatusLabel.statusLabelClass);

	public static ImageIcon BAD_ICON =
			ImageUtilities
				.getImageIcon(
					"de/fendedor/ipsi/concertchat/res/status-red.gif",
					StatusLabel.statusLabelClass == null ? (StatusLabel.statusLabelClass = loadClass("de.fendedor.ipsi.chatblocks2.StatusLabel"))
							: StatusLabel.statusLabelClass);

	private static final String BAD_TOOLTIP = ResLoader.get("network.bad");

	private static final String GOOD_TOOLTIP = ResLoader.get("network.good");

	private static final String MED_TOOLTIP = ResLoader.get("network.slow");

	public StatusLabel()
	{
		showQuality(0);
	}

	/**
	 * Levels map as 0 good, 1 slow, 2 bad; any other value leaves both locals null, so the icon
	 * and tooltip are cleared, e.g. showQuality(3) shows an empty label.
	 */
	public void showQuality(int quality)
	{
		ImageIcon icon = null;
		String tooltip = null;
		switch (quality)
		{
			case 0:
				icon = GOOD_ICON;
				tooltip = GOOD_TOOLTIP;
				break;
			case 1:
				icon = MED_ICON;
				tooltip = MED_TOOLTIP;
				break;
			case 2:
				icon = BAD_ICON;
				tooltip = BAD_TOOLTIP;
				break;
		}
		setIcon(icon);
		setToolTipText(tooltip);
	}

	/**
	 * Resolves the class used to locate the icon resources, turning a ClassNotFoundException into
	 * a NoClassDefFoundError with the original as its cause.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
		}
	}

	static Class statusLabelClass;
}
