/*
 * Opens two whiteboard test frames for two users; each has its own LocalChannel, which feeds a
 * TestWhiteboardModel and a ClientAwarenessModel.
 */
package de.fendedor.ipsi.concertchat.applications.whiteboard;

import de.fendedor.ipsi.concertchat.framework.IChannel;
import de.fendedor.ipsi.concertchat.framework.LocalChannel;
import de.fendedor.ipsi.concertchat.framework.awareness.AwarenessMap;
import de.fendedor.ipsi.concertchat.framework.awareness.ClientAwarenessModel;
import de.fendedor.ipsi.user.DefaultUser;
import de.fendedor.ipsi.utils.gui.TestFrame;
import de.fendedor.ipsi.whiteboard.Whiteboard;

public class WhiteboardTest {
    public static void main(String[] args) {
        TestFrame.initLookAndFeel();
        createEditor("hans");
        createEditor("inge");
    }

    private static void createEditor(String userID) {
        // The user ID serves as both the first and the third argument, with an empty second.
        DefaultUser user=new DefaultUser(userID,"",userID);
        IChannel localChannel=new LocalChannel();
        TestWhiteboardModel whiteboardModel=new TestWhiteboardModel(localChannel);
        ClientAwarenessModel awarenessModel=new ClientAwarenessModel(localChannel);
        awarenessModel.init(new AwarenessMap(),user);

        Whiteboard whiteboard=new Whiteboard();
        // The frame is shown first; the model, operator ID and awareness are attached after that.
        TestFrame.showTestFrame(whiteboard);

        whiteboard.setWhiteboardModel(whiteboardModel);
        whiteboard.setOperatorID(userID);
        whiteboard.setAwarenessModel(awarenessModel);
    }
}
