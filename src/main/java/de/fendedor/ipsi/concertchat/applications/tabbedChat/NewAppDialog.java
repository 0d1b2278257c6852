/*
 * Lets the user pick one of the given application initializers by radio button, fill in its
 * parameter panel and confirm with the OK button. On OK the chosen initializer builds an
 * AppDescriptor under a freshly generated id, and the descriptor goes to the
 * DefaultApplicationModel through addObject; no tab is created here. TypeSelectorPane tracks the
 * chosen initializer while the CardLayout initPanel shows its parameter panel.
 */
package de.fendedor.ipsi.concertchat.applications.tabbedChat;

import de.fendedor.ipsi.utils.IDGenerator;
import de.fendedor.ipsi.utils.gui.AlignLayout;
import de.fendedor.ipsi.utils.gui.ButtonDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NewAppDialog extends ButtonDialog {

    private JPanel initPanel;
    private IAppInitializer[] initializers;
    private IDGenerator idGenerator;

    /**
     * Joins the application name and the generated id with a colon, e.g. "Whiteboard" gives
     * "Whiteboard:" followed by the id from idGenerator.
     */
    private String getNewId( String app ) {
        return new StringBuffer()
            .append( app )
            .append( ":" )
            .append( idGenerator.createID() )
            .toString();
    }

    public NewAppDialog( Frame parent, final DefaultApplicationModel applicationModel,
            final IAppInitializer[] initializers, String userName ) {
        super( parent, "Add material", 6, true, false );

        this.initializers = initializers;

        this.idGenerator = new IDGenerator();
        idGenerator.setHandleName( userName );

        // 4 identifies the OK button
        addActionListener( 4, new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // The dialog is only hidden, so TabbedPane can show the same instance again on the
                // next click.
                NewAppDialog.this.setVisible(false);
                IAppInitializer currentInitializer = typeSelectorPane.getCurrentInitializer();
                AppDescriptor descriptor = currentInitializer.getDescriptor(
                        getNewId( currentInitializer.getApplicationName() ) );

                applicationModel.addObject( descriptor, descriptor.getID() );
            }
        });
    }

    /**
     * Creates the main panel for this dialog.
     *
     * @see de.fendedor.ipsi.utils.gui.ButtonDialog#createMainPanel()
     */
    protected JPanel createMainPanel() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout( new BorderLayout() );

        initPanel = new JPanel();
        initPanel.setLayout( new CardLayout() );

        for ( int i = 0; i < initializers.length; i++ ) {
            JPanel toolSetup = new JPanel( new AlignLayout( true, false ) );
            // Each parameter panel receives the OK button so the initializer's input check can
            // enable it, and is stored as a card named after the application so the selector can
            // show it by that name.
            toolSetup.add( initializers[i].getInitPanel( getButton( 4 ) ) );
            initPanel.add( toolSetup, initializers[i].getApplicationName() );
        }

        // Must follow the creation of initPanel, because selecting the buttons in the selector's
        // constructor already fires listeners that switch cards.
        typeSelectorPane = new TypeSelectorPane();

        mainPanel.add( typeSelectorPane, BorderLayout.NORTH );
        mainPanel.add( initPanel, BorderLayout.CENTER );

        return mainPanel;
    }

    private TypeSelectorPane typeSelectorPane;

    private static class SelectorButton extends JRadioButton {

        private IAppInitializer initializer;

        public SelectorButton( IAppInitializer initializer ) {
            this.initializer = initializer;
            setText( initializer.toString() );
        }

        public IAppInitializer getInitializer() {
            return initializer;
        }

    }

    private class TypeSelectorPane extends JPanel {

        private SelectorButton currentInitializer;

        public TypeSelectorPane() {
            super( new FlowLayout() );

            ButtonGroup group = new ButtonGroup();

            for ( int i = 0; i < initializers.length; i++ ) {
                IAppInitializer initializer = initializers[i];

                SelectorButton radioButton = new SelectorButton(initializer);
                radioButton.addItemListener( new ItemListener() {

                    // The select or deselect state is ignored; this still ends on the newly chosen
                    // button because Swing delivers the previous button's deselect before the new
                    // button's select.
                    public void itemStateChanged( ItemEvent e ) {
                        CardLayout cl = (CardLayout)initPanel.getLayout();
                        SelectorButton appInitializer = (SelectorButton)e.getSource();
                        cl.show( initPanel, appInitializer.getInitializer().getApplicationName() );
                        currentInitializer = appInitializer;
                    }
                });
                this.add( radioButton );
                group.add( radioButton );
                // Selecting each button in turn leaves the last initializer chosen and its card
                // showing; with no initializers currentInitializer stays null.
                radioButton.setSelected( true );
            }
        }

        public IAppInitializer getCurrentInitializer() {
            return currentInitializer.getInitializer();
        }

    }

}
