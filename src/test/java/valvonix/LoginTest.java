// Login through the client's own LangLa_StartScreen, Session and GameSrc against the stand-in, and its
// error paths: an empty name, and a server that closes the connection (a test-owned loopback socket).
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import org.junit.jupiter.api.Test;

class LoginTest {
    @Test
    void loginFillsCharacterBagAndMap() throws Exception {
        GameSrc game = StandIn.login("dangnhap");
        StandIn.onGdx(() -> {
            Char c = Char.gI();
            // After login the game screen is the current screen.
            assertSame(game, DataCenter.gI().currentScreen);
            assertEquals("dangnhap", c.name);
            assertEquals(1, c.idClass);
            assertEquals(5000, c.maxHp);
            assertArrayEquals(new long[] {500_000_000L, 100_000, 2_000_000, 5_000}, new long[] {c.bac, c.vang, c.bacKhoa, c.vangKhoa});
            // The bag starts with 60 slots; its first holds 50 of item 792.
            assertEquals(60, c.arrItemBag.length);
            assertEquals(792, c.arrItemBag[0].id);
            assertEquals(50, c.arrItemBag[0].amount);
            assertEquals(Char.TYPE_BAG, c.arrItemBag[0].TYPE_TEMP);
            assertEquals(1304, c.arrItemBody[Char.SLOT_COSTUME].id);
            assertEquals(435, c.arrItemBox[0].id);
            assertEquals("Làng Lá", game.mapTemplate.name);
            assertEquals("Thủ kho", ((Npc) game.vNpc.elementAt(0)).template.name);
            assertEquals(3, game.vMob.size());
        });
    }

    @Test
    void theGameScreenSendsNothingBeforeLogin() throws Exception {
        StandIn.start();
        StandIn.onGdx(() -> {
            Session.gI().close();
            // The queue size is taken after closing, so only messages from the constructor could
            // change it.
            int queued = Session.gI().vMessage.size();
            new GameSrc(); // a fresh game screen, as at start: the next login fills it
            assertEquals(queued, Session.gI().vMessage.size());
        });
    }

    @Test
    void emptyNameShowsMessageAndSendsNothing() throws Exception {
        StandIn.start();
        // Port 0 picks a free port, bound to loopback with a backlog of 1.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Points the selected server at this socket so any connection attempt lands here.
            int old = useServerPort(server.getLocalPort());
            try {
                StandIn.onGdx(() -> {
                    showLogin();
                    LangLa_StartScreen.gI().login("   ", "");
                    assertTrue(hasMessage("Vui lòng nhập tên tài khoản!"));
                    // The form is not left waiting on a connection.
                    assertFalse(LangLa_StartScreen.gI().form.connecting);
                    assertSame(LangLa_StartScreen.gI(), DataCenter.gI().currentScreen);
                });
                server.setSoTimeout(500);
                // No connection arrives within 500 ms, showing that the blank name sent nothing.
                assertThrows(SocketTimeoutException.class, server::accept);
            } finally {
                useServerPort(old);
            }
        }
    }

    @Test
    void droppedConnectionReturnsToLoginWithMessage() throws Exception {
        StandIn.start();
        // the test's server takes the login frame, passes it to the stand-in and relays its replies
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            int old = useServerPort(server.getLocalPort());
            try {
                StandIn.onGdx(() -> {
                    showLogin();
                    LangLa_StartScreen.gI().login("matketnoi", "mk");
                });
                try (Socket client = server.accept(); Socket up = new Socket("127.0.0.1", StandIn.port)) {
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    // A frame is one command byte, an int length, then that many payload bytes.
                    byte command = in.readByte();
                    byte[] payload = new byte[in.readInt()];
                    in.readFully(payload);
                    assertEquals(1, command);
                    ByteArrayOutputStream expected = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(expected);
                    // Expected payload: a byte 0 and the name as UTF, then a byte 0 and the
                    // password as UTF.
                    out.writeByte(0);
                    out.writeUTF("matketnoi");
                    out.writeByte(0);
                    out.writeUTF("mk");
                    assertArrayEquals(expected.toByteArray(), payload);
                    DataOutputStream toStandIn = new DataOutputStream(up.getOutputStream());
                    toStandIn.writeByte(command);
                    toStandIn.writeInt(payload.length);
                    toStandIn.write(payload);
                    Thread relay = new Thread(() -> {
                        try {
                            up.getInputStream().transferTo(client.getOutputStream());
                        } catch (IOException closed) {
                        }
                    });
                    // A daemon thread does not keep the JVM alive if the copy is still blocked.
                    relay.setDaemon(true);
                    relay.start();
                    // The wait stays inside the try so both sockets are open; leaving it closes
                    // them, which is the dropped connection.
                    StandIn.waitFor(() -> DataCenter.gI().currentScreen instanceof GameSrc && "matketnoi".equals(Char.gI().name));
                }
                // Losing the connection sends the client back to the start screen.
                StandIn.waitFor(() -> DataCenter.gI().currentScreen == LangLa_StartScreen.gI());
                StandIn.onGdx(() -> {
                    assertFalse(Session.gI().isConnected);
                    // The message is shown both in the form's status and in the banner.
                    assertEquals("Mất kết nối với máy chủ.", LangLa_StartScreen.gI().form.status);
                    assertTrue(hasMessage("Mất kết nối với máy chủ."));
                });
            } finally {
                useServerPort(old);
            }
        }
    }

    private static void showLogin() {
        // Clearing the banner first means hasMessage sees only this test's notices.
        MessageBanner.getInstance().messages.removeAllElements();
        LangLa_StartScreen.gI().setMode(0);
        DataCenter.gI().setScreen(LangLa_StartScreen.gI());
    }

    private static boolean hasMessage(String text) {
        for (Object m : MessageBanner.getInstance().messages) {
            if (text.equals(((BannerMessage) m).text)) return true;
        }
        return false;
    }

    /** Points the chosen server at the port; returns the port it had. */
    private static int useServerPort(int port) {
        Server s = LangLa_StartScreen.selectedServer();
        int old = s.port;
        s.port = port;
        // setServer is called again so the changed port takes effect.
        DataCenter.gI().setServer(s);
        return old;
    }
}
