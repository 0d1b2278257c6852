/*
 * Hosts the material area of a tabbed chat, turning each AppDescriptor reported by a
 * DefaultApplicationModel into an application placed in the pane. At construction it loads a fixed
 * list of initializer classes by reflection, runs their init and registers reference renderers on
 * the base chat panel; the add button opens a NewAppDialog built from those initializers.
 * setSession binds the model to the session channel and must precede the first add click, since
 * the dialog reads the session user. addApplication shows a single application directly and
 * switches to a ComponentTabbedPane once a second one arrives.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat;

import de.fendedor.ipsi.chatblocks2.referencing.renderer.DefaultVerticalRenderer;
import de.fendedor.ipsi.chatblocks2.referencing.renderer.TargetNotKnownRenderer;
import de.fendedor.ipsi.concertchat.applications.BaseChatPanel;
import de.fendedor.ipsi.concertchat.framework.IPersistentSession;
import de.fendedor.ipsi.concertchat.model.DefaultPersistentChatModel;
import de.fendedor.ipsi.concertchat.timeline.GlobalTimelineModel;
import de.fendedor.ipsi.framework.ImplementationsFactory;
import de.fendedor.ipsi.utils.ImageUtilities;
import de.fendedor.ipsi.utils.Log;
import de.fendedor.ipsi.utils.gui.ComponentTabbedPane;
import de.fendedor.ipsi.utils.gui.GUIUtilities;
import de.fendedor.ipsi.utils.gui.TitledPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 *
 * A TabbedPane that allows for multiple datafeeders to be used.
 *
 */

public class TabbedPane extends TitledPanel {
	
	private ComponentTabbedPane tabbedPane;
	private DefaultApplicationModel appModel;
	private GlobalTimelineModel globalTimelineModel;
	private IPersistentSession session;
	private JButton addButton;

	/**
	 * Classes missing at load time are skipped, so the dialog's initializer order follows this
	 * list minus those entries.
	 */
	private String[] initializersClassNames = new String[] { 
			"de.fendedor.ipsi.concertchat.applications.tabbedChat.whiteboard.TabbedWhiteboardInitializer",
			"de.fendedor.ipsi.concertchat.applications.tabbedChat.screenshot.TabbedScreenshotInitializer",
			"de.fendedor.ipsi.concertchat.applications.tabbedChat.webpagechat.MultiWebpageInitializer",
			"de.fendedor.ipsi.concertchat.applications.tabbedChat.webpagechat.WebpageInitializer",
			"de.fendedor.ipsi.concertchat.applications.tabbedChat.pdf.TabbedPdfInitializer",
			"de.fendedor.ipsi.concertchat.applications.tabbedChat.vncviewer.VncViewerInitializer",
			"de.fendedor.ipsi.concertchat.applications.tabbedChat.jdicBrowser.TabbedBrowserInitializer"
	};
	private IAppInitializer[] initializers;
	private BaseChatPanel baseChatPanel;

	public TabbedPane( GlobalTimelineModel globalTimeline, BaseChatPanel baseChatPanel, String id ) {
		super( "Material:" );
		getTitlePanel().setWindowStyle( false );

		this.baseChatPanel = baseChatPanel;
		this.globalTimelineModel = globalTimeline;

		appModel = new DefaultApplicationModel( new DefaultApplicationModel.AddListener() {
			public void applicationAdded( AppDescriptor descriptor ) {
				addApplication( descriptor );
			}
		}, id );

		tabbedPane = new ComponentTabbedPane();

		addButton = new JButton( ImageUtilities.getImageIcon( "de/fendedor/ipsi/concertchat/applications/tabbedChat/res/addMaterial.gif", this ) );
		addButton.addActionListener( new ActionListener() {

			// Created on first click and reused afterwards, so it keeps the initializers and
			// handle name read at that moment.
			private NewAppDialog dialog = null;

			public void actionPerformed( ActionEvent e ) {
				if( dialog == null )
					dialog = new NewAppDialog( GUIUtilities.getFrame( (JButton)e.getSource() ),
							appModel, initializers, session.getUser().getHandleName() );
				dialog.show();
			}
		});

		installAddTabButton( addButton );
		setupInstallers();
	}

	protected void installAddTabButton( JButton addButton ) {
		getTitlePanel().addButton( addButton );
	}

	private void initializeInitializers() {
		LinkedList l = new LinkedList();
		for (int i = 0; i < initializersClassNames.length; i++) {
			try {
				Class classForName = Class.forName( initializersClassNames[i] );
				Object o = ImplementationsFactory.createObject(classForName);
				l.add(o);
			} catch (ClassNotFoundException e) {
				// A missing class is logged and left out while the rest still load.
				Log.warn("Class " + initializersClassNames[i] + " cannot be instantiated: " + e);
			}
		}
		initializers = new IAppInitializer[l.size()];
		for (int i = 0; i < l.size(); i++) {
			initializers[i] = (IAppInitializer)l.get(i);
		}
	}

	protected void setupInstallers() {
		// Every initializer is created before any init call, the order IAppInitializer documents
		// for its setup hook.
		initializeInitializers();
		for (int i = 0; i < initializers.length; i++) {
			IAppInitializer initializer = initializers[i];
			initializer.init( baseChatPanel );
		}
		baseChatPanel.registerRenderer(new DefaultVerticalRenderer(baseChatPanel.getChatPanel().getFillPanel()));
		baseChatPanel.registerRenderer(new TargetNotKnownRenderer(baseChatPanel.getChatPanel().getFillPanel()));
	}

	public void setSession(IPersistentSession session) {
		this.session = session;
		appModel.setChannel(session.getChannel());
		addButton.setEnabled( true );
	}

	/**
	 * Held only while exactly one application is shown, so it can be moved into the tabbed pane
	 * when the second arrives; cleared afterwards.
	 */
	private Component firstWorkspaceComponent = null;
	private JComponent firstTab = null;
	private int tabCount = 0;

	public void addApplication( AppDescriptor descriptor ) {
		ITabbedApplication app = descriptor.getApp( globalTimelineModel );
		app.setup( baseChatPanel.getMouseReferenceEditor(), baseChatPanel.getMouseTypeEditor(),
				baseChatPanel.getTargetSelectionListModel(), baseChatPanel.getVersionSynchronizer(),
				baseChatPanel.getChatPanel().getMultipleChatView().getUserColorSchema());
		Component workspaceComponent = app.getComponent();
		if ( workspaceComponent instanceof TitledPanel ) {
			// no inner title panel
			((TitledPanel)workspaceComponent).getTitlePanel().setVisible( false );
		}

		JComponent tab = app.getTabComponent( baseChatPanel.getReferenceModel(), descriptor.getName() );

		// The first application fills the content pane alone; the second moves that one into
		// tabbedPane as tab 0 and adds itself as tab 1; from the third on tabs are appended, e.g.
		// the third becomes tab 2.
		if( tabCount == 0 ) {
			firstWorkspaceComponent = workspaceComponent;
			firstTab = tab;
			getContentPane().add( workspaceComponent, BorderLayout.CENTER );
		} else if( tabCount == 1 ) {
			getContentPane().remove( firstWorkspaceComponent );
			getContentPane().add( tabbedPane, BorderLayout.CENTER );
			tabbedPane.addTab( firstWorkspaceComponent, firstTab );
			tabbedPane.addTab( workspaceComponent, tab );
			firstWorkspaceComponent = null;
			firstTab = null;
		} else
			tabbedPane.addTab( workspaceComponent, tab );
		// The content pane's children change while it may already be displayed, so layout and
		// painting must be redone.
		getContentPane().revalidate();
		getContentPane().repaint();

		tabCount++;

		DefaultPersistentChatModel.IReferencePreparator refPrep = app.getReferencePreparator();
		// Applications without a reference preparator return null and are not registered.
		if ( refPrep != null ) {
			((DefaultPersistentChatModel)baseChatPanel.getPersistentChatModel()).registerReferencePreparator( refPrep );
		}
		// The action marker handler and session are set last, after the application is placed and
		// its preparator registered.
		app.initActionMarkerHandler( session, (DefaultPersistentChatModel) baseChatPanel.getPersistentChatModel() );
		app.setSession( session );
	}

}
