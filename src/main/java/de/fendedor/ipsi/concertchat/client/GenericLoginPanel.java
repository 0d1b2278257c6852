/*
 * Builds the login form for a chat session and keeps it in step with a LoginProcessModel. The
 * constructor creates the widgets, lays them out and registers a listener. That listener maps each
 * state the model reaches, by category, onto one of the realize methods, and each of those calls
 * setup with a different mix of enabled fields, progress bar, exit button and failure message.
 * setup always refills the fields from the model, so the model holds the shown values. When the
 * user presses Enter in the last visible field, handleSubmit checks the input, writes it into the
 * model and moves it to state 4, which the same listener turns into the waiting view.
 */
package de.fendedor.ipsi.concertchat.client;

import de.fendedor.ipsi.states.StateEvent;
import de.fendedor.ipsi.states.StateListener;
import de.fendedor.ipsi.utils.BrowserControl;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.ResBundle;
import de.fendedor.ipsi.utils.StringUtilities;
import de.fendedor.ipsi.utils.WebResourceBundleClassLoader;
import de.fendedor.ipsi.utils.gui.BorderFactory;
import de.fendedor.ipsi.utils.gui.TestFrame;
import de.fendedor.ipsi.utils.gui.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;

/**
 * Implements a GUI for the <b>ConcertChat</b> login process. This panel is
 * used to obtain the following data for the login:<br>
 * - The room to which a connection shall be taken.<br>
 * - The user handle used during login.<br>
 * - A password for authentication (if necessary).<br>
 * <br>
 * Also, it displays status messages and an exit button while
 * login is disabled.
 * 
 */
public class GenericLoginPanel extends JPanel {
	/**
	 * Bundle name used by the static loadResString below; most other texts in this panel come from
	 * ChatApplet.loadResString instead.
	 */
	public static final String RES_BUNDLE = "de.fendedor.ipsi.concertchat.res.gui";
	/**
	 * Column count for the room, handle and password fields.
	 */
	private static final int TEXT_WIDTH = 10;
	/**
	 * Light gray shared by the panel border and the default foreground of labels made by
	 * createImageLabel.
	 */
	private static final Color FHG_GRAY = new Color(180, 180, 180);
	
	private LoginProcessModel loginModel;
	private JLabel messageArea;
	private JTextField roomField;
	private JTextField handleField;
	private JLabel pswLabel;
	private JPasswordField pswField;
	private JLabel failMessageArea;
	private JButton exitBtn;
	private JLabel linkToCCField;
	private JComponent header;
	private JProgressBar progressBar;

	/**
	 * Kept as a single instance so setup can remove it from both fields and re-add it to exactly
	 * one, without stacking duplicates over repeated state changes.
	 */
	private ActionListener submitAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			handleSubmit();
		}
	};
	
	public GenericLoginPanel(LoginProcessModel loginProcessModel) {
		this.loginModel = loginProcessModel;
		// Registered before the widgets exist; every later state change re-runs setupState with
		// the category of the new state.
		loginModel.addStateListener(new StateListener() {
			public void stateReached(StateEvent event) {
				int category = event.getState().getCategory();
				setupState(category);
			}
		});
		setBackground(Color.white);
		messageArea = new JLabel();
		messageArea.setOpaque(false);
		messageArea.setBorder(null);
		failMessageArea = new JLabel();
		failMessageArea.setOpaque(false);
		failMessageArea.setBorder(null);
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		roomField = new JTextField(TEXT_WIDTH);
		handleField = new JTextField(TEXT_WIDTH);
		pswField = new JPasswordField(TEXT_WIDTH);
		
		// Ends the whole JVM with status 1; setup makes this button visible only in the disabled
		// view.
		exitBtn = new JButton(new AbstractAction(loadResString("login.exit_button")) {
			public void actionPerformed(ActionEvent actionEvent) {
				System.exit(1);
			}
		});
		linkToCCField = createManualLinkLabel();
		
		// Reports the bar's preferred size even while the bar is hidden, so the form keeps its
		// height when the progress indicator appears or disappears.
		JPanel progressPanel = new JPanel(new BorderLayout()) {
			public Dimension getPreferredSize() {
				return progressBar.getPreferredSize();
			}
		};
		progressPanel.setOpaque(false);
		progressPanel.add(progressBar, BorderLayout.CENTER);
		
		this.header = createHeader();
		BorderFactory.addInnerSpaceS(header);
		BorderFactory.addInnerSpaceNS(messageArea);
		
		// layout creates pswLabel, so it has to run before the setupState call below, whose setup
		// toggles that label.
		layout(progressPanel);
		setBorder(new LineBorder(FHG_GRAY));
		
		// Aligns the freshly built form with whatever state the model already holds.
		setupState(loginModel.getCurrentState().getCategory());
	}

	/**
	 * Categories 0, 1, 3, 4 and 5 each pick a view; any other value, such as 2, leaves the widgets
	 * as they are.
	 */
	private void setupState(int category) {
		switch (category) {
		case 0: realizeDisabled(); break;
		case 1: realizeEnterLoginData(); break;
		case 3: realizeLoginFailure(); break;
		case 4: realizeAuthentication(); break;
		case 5: realizeLoggedIn(); break;
		}
	}
	
	/**
	 * Editable form plus the failure message, with no progress bar and no exit button.
	 */
	protected void realizeLoginFailure() {
		setup(true, false, false, true);
	}

	/**
	 * Everything locked; only the exit button and the failure message are shown.
	 */
	protected void realizeDisabled() {
		setup(false, false, true, true);
	}

	protected void realizeAuthentication() {
		realizeWaiting();
	}

	/**
	 * Editable form with the failure message drawn disabled.
	 */
	protected void realizeEnterLoginData() {
		setup(true, false, false, false);
	}

	/**
	 * Fields locked while the progress bar runs; the authentication and logged-in views reuse
	 * this.
	 */
	protected void realizeWaiting() {
		setup(false, true, false, false);
	}

	protected void realizeLoggedIn() {
		realizeWaiting();
	}
	
	/**
	 * Refreshes every widget from the model, then applies the four flags. Room and handle stay
	 * locked whenever the model marks them fixed, whatever enabled says, and the password row is
	 * shown only when the model needs a password.
	 */
	private void setup(boolean enabled, boolean showProgress, boolean showExit, boolean showFailMessage) {
		messageArea.setText(loginModel.getMessage());
		failMessageArea.setText(loginModel.getFailMessage());
		// The failure text is always set, but the label is drawn disabled unless showFailMessage
		// is true.
		failMessageArea.setEnabled(showFailMessage);
		roomField.setText(loginModel.getRoomID());
		roomField.setEnabled(!loginModel.isFixedRoom() && enabled);
		roomField.setEditable(!loginModel.isFixedRoom() && enabled);
		handleField.setText(loginModel.getLoginHandle());
		handleField.setEditable(!loginModel.isFixedHandle() && enabled);
		handleField.setEnabled(!loginModel.isFixedHandle() && enabled);
		pswField.setText(loginModel.getPassword());
		pswField.setEditable(enabled);
		pswField.setEnabled(enabled);
		pswField.setVisible(loginModel.isPswNeeded());
		pswLabel.setVisible(loginModel.isPswNeeded());
		exitBtn.setVisible(showExit);
		
		// Enter submits from the last visible input: the password field when a password is needed,
		// otherwise the handle field. Removing from both first keeps exactly one registration.
		handleField.removeActionListener(submitAction);
		pswField.removeActionListener(submitAction);
		if (loginModel.isPswNeeded()) {
			pswField.addActionListener(submitAction);
		} else {
			handleField.addActionListener(submitAction);
		}
		
		progressBar.setVisible(showProgress);
		// Indeterminate mode animates without a known progress value, and it is switched on and
		// off together with visibility.
		progressBar.setIndeterminate(showProgress);
	}

	/**
	 * Submits only if room and handle are non-blank after trimming and, when the model needs a
	 * password, the password is non-blank too; otherwise nothing happens. Example: room "Raum21"
	 * with handle " " is ignored because the trimmed handle is empty.
	 */
	protected void handleSubmit() {
		String roomID = roomField.getText().trim();
		String handleName = handleField.getText().trim();
		String psw = pswField.getText().trim();
		if (!roomID.equals("") && !handleName.equals("") &&
				(loginModel.isPswNeeded() && !psw.equals("") || !loginModel.isPswNeeded())) {
			loginModel.setRoomID(roomID);
			loginModel.setLoginHandle(handleName);
			loginModel.setPassword(psw);
			// Category 4 is the one setupState maps to realizeAuthentication, which locks the form
			// and starts the progress bar.
			loginModel.setState(4);
		}
	}
	
	protected JLabel createManualLinkLabel() {
		String text = ChatApplet.loadResString("login.cclink.text");
		String tooltip = ChatApplet.loadResString("login.cclink.tooltip");
		String errorMsg = ChatApplet.loadResString("login.cclink.error");
		return createManualLabel(text, tooltip, errorMsg);
	}
	
	/**
	 * errorMsg is final because the click handler reads it later.
	 */
	protected JLabel createManualLabel(String text, String tooltip, final String errorMsg) {
		JLabel linkToCCField = new JLabel(text);
		linkToCCField.setToolTipText(tooltip);
		linkToCCField.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				final String completeSpec = getManualURL();
				// Reacts only to the first click of a sequence, so a double click opens the
				// browser once.
				if (e.getClickCount() == 1) {
					try {
						BrowserControl.openURL(completeSpec);
					} catch (UnsupportedOperationException e1) {
						// When no browser can be opened, the placeholder 'a' in errorMsg is
						// replaced by the URL and shown in a dialog, so the user can open the URL
						// by hand.
						String message = StringUtilities.replacePlaceholder(
								errorMsg, 'a', completeSpec);
						JOptionPane.showMessageDialog(
								GenericLoginPanel.this, message);
					}
				}
			}
		});
		linkToCCField.setCursor(Cursor
				.getPredefinedCursor(Cursor.HAND_CURSOR));
		return linkToCCField;
	}

	protected String getManualURL() {
		String webserverName = WebResourceBundleClassLoader.getWebserverName();
		String webserverPort = WebResourceBundleClassLoader.getWebserverPort();
		String webappPath = WebResourceBundleClassLoader.getWebappPath();
		
		String manualPath = ChatApplet.loadResString("login.cclink.manualpath");
		return new StringBuffer()
				.append("http://").append(webserverName)
				.append(":").append(webserverPort)
				.append(webappPath)
				.append(manualPath)
				.toString();
	}
	
	/**
	 * The order of the add calls fixes the top-to-bottom order: header, progress, message, room,
	 * handle, password, failure message, link, exit button.
	 */
	private void layout(JPanel progressPanel) {
		JPanel center = new JPanel(new VerticalFlowLayout(0, 6));
		center.add(this.header);
		center.add(progressPanel);
		center.add(messageArea);
		center.add(new JLabel(ChatApplet.loadResString("login.room")));
		center.add(roomField);
		center.add(new JLabel(ChatApplet.loadResString("login.nickname")));
		center.add(handleField);
		// Kept in a field because setup toggles its visibility together with the password field.
		pswLabel = new JLabel("Password:"); 
		center.add(pswLabel);
		center.add(pswField);
		center.add(failMessageArea);
		center.setOpaque(false);
		center.add(linkToCCField);
		center.add(exitBtn);
		
		// Add center to own layout:
		setLayout(new FlowLayout(FlowLayout.CENTER));
		add(center, BorderLayout.CENTER);
	}
	
	protected JTextField getRoomField() {
		return roomField;
	}
	
	protected JTextField getHandleField() {
		return handleField;
	}
	
	protected JComponent createHeader() {
	    JLabel concertChatLabel = createImageLabel("");
		concertChatLabel.setText("ConcertChat");
		
		concertChatLabel.setFont(concertChatLabel.getFont().deriveFont(40.0f));
	    concertChatLabel.setForeground(UIManager.getColor("activeCaptionBorder"));
	    concertChatLabel.setOpaque(false);
	    
	    JLabel copyrightLabel = createImageLabel("");
		copyrightLabel.setText("\u00A9 2005 Example Research Institute, Exampletown, Germany and Contributors");
		
		copyrightLabel.setFont(copyrightLabel.getFont().deriveFont(12.0f));
	    copyrightLabel.setForeground(UIManager.getColor("activeCaptionBorder"));
	    copyrightLabel.setOpaque(false);
	    
	    JLabel logoLabel = createImageLabel(getLogoPath());
		
	    JPanel headerPanel = new JPanel(new BorderLayout());
	    headerPanel.add(concertChatLabel, BorderLayout.NORTH);
	    headerPanel.add(logoLabel, BorderLayout.CENTER);
	    headerPanel.add(copyrightLabel, BorderLayout.SOUTH);
	    headerPanel.setOpaque(false);
	    headerPanel.setBackground(Color.white);
	    
	    return headerPanel;
	}

	/**
	 * @return the resource path of the image that contains the
	 * ConcertChat logo for the header. 
	 */
	protected String getLogoPath() {
		return "de/fendedor/ipsi/concertchat/res/splash.gif";
	}

	/**
	 * The paint override turns on antialiasing before normal painting, so the label's text is
	 * drawn smoothed.
	 */
	protected static JLabel createImageLabel(String imageLocation) {
		JLabel nameLabel = new JLabel(null, null, JLabel.CENTER) {
		    public void paint(Graphics g) {
		    	((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
		    			RenderingHints.VALUE_ANTIALIAS_ON);
		        super.paint(g);
		    }
		};
	    ImageIcon icon = getImageIcon(imageLocation);
		nameLabel.setForeground(FHG_GRAY);
	    nameLabel.setIcon(icon);
	    nameLabel.setOpaque(false);
		return nameLabel;
	}

	/**
	 * Passes this class to ImageUtilities along with the location for the lookup.
	 */
	protected static ImageIcon getImageIcon(String imageLocation) {
		return ImageUtilities.getImageIcon(imageLocation, GenericLoginPanel.class);
	}
	
	public static String loadResString(String key) {
		return ResBundle.getString(RES_BUNDLE, key);
	}

	/**
	 * Standalone demo: it seeds the model with sample data and prints the entered login data from
	 * a listener constructed with 4. A second window's button switches to category 1 without a
	 * password, so the password row disappears and Enter moves to the handle field.
	 */
	public static void main(String[] args) {
		TestFrame.initLookAndFeel();
		final LoginProcessModel loginModel = new LoginProcessModel();
		loginModel.addStateListener(new StateListener(4) {
			public void stateReached(StateEvent event) {
				String handle = loginModel.getLoginHandle();
				String password = loginModel.getPassword();
				String roomID = loginModel.getRoomID();
				System.out.println("Now send data to server: ");
				System.out.println("roomID = " + roomID);
				System.out.println("handle = " + handle);
				System.out.println("password = " + password);
			}
		});
		loginModel.setMessage(ChatApplet.loadResString("login.msg.nickname_and_room"));
		loginModel.setPassword("psw");
		loginModel.setRoomID("Raum21");
		loginModel.setLoginHandle("erna");		
		JButton configButton = new JButton("Simulate state change");
		configButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loginModel.setPswNeeded(false);
				loginModel.setState(new LoginProcessModel.LoginState(1));
			}
		});
		GenericLoginPanel loginPanel = new GenericLoginPanel(loginModel);
		loginPanel.setPreferredSize(new Dimension(600, 600));
		TestFrame.showTestFrame(loginPanel);
		TestFrame.showTestFrame(configButton);
	}
}
