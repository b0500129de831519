// The wire format of the README: Session's frames (command byte, int length, payload) read from a
// test-owned loopback server, the 0-byte UTF form, and Item.read.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class WireFormatTest {
    @Test
    void sessionSplitsBackToBackFramesAndDispatchesThem() throws Exception {
        TestGdx.start();
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local.
        // A backlog of 1 is enough for the one connection Session opens.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The banner list is emptied first because the wait below treats any message in it as
            // the sign that the notice frame was dispatched.
            StandIn.onGdx(() -> MessageBanner.getInstance().messages.removeAllElements());
            assertTrue(Session.gI().connect("127.0.0.1", server.getLocalPort()));
            try (Socket s = server.accept()) {
                // The currency payload is five longs. The first four are the balances checked
                // later on Char (bac, vang, bacKhoa, vangKhoa), and the fifth is tinhThach on
                // GameSrc.
                ByteArrayOutputStream currencies = new ByteArrayOutputStream();
                DataOutputStream c = new DataOutputStream(currencies);
                c.writeLong(11);
                c.writeLong(22);
                c.writeLong(33);
                c.writeLong(44);
                c.writeLong(55);
                ByteArrayOutputStream notice = new ByteArrayOutputStream();
                DataOutputStream n = new DataOutputStream(notice);
                // The text goes out as a 0 byte followed by writeUTF, the UTF form under test.
                n.writeByte(0);
                n.writeUTF("Chào mừng đến Làng Lá");
                // both frames in one write: the reader must cut them by the length field
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                // Each frame is a command byte, an int payload length, then the payload. For
                // example, the currency frame declares 40 bytes, which is five longs of 8 bytes
                // each.
                out.writeByte(GameSrc.CURRENCY);
                out.writeInt(currencies.size());
                currencies.writeTo(out);
                out.writeByte(GameSrc.NOTICE);
                out.writeInt(notice.size());
                notice.writeTo(out);
                out.flush();
                // The notice was written after the currency frame, so its banner appearing is the
                // cue to check both.
                StandIn.waitFor(() -> !MessageBanner.getInstance().messages.isEmpty());
                StandIn.onGdx(() -> {
                    Char me = Char.gI();
                    assertArrayEquals(new long[] {11, 22, 33, 44}, new long[] {me.bac, me.vang, me.bacKhoa, me.vangKhoa});
                    assertEquals(55, GameSrc.gI().tinhThach);
                    assertEquals("Chào mừng đến Làng Lá", ((BannerMessage) MessageBanner.getInstance().messages.firstElement()).text);
                });
            } finally {
                // Closing in finally releases the shared Session even when an assertion above
                // fails.
                Session.gI().close();
            }
        }
    }

    @Test
    void aMessageQueuedBetweenTheDrainAndTheWaitIsSent() throws Exception {
        // The session has no socket. Its writer goes to a byte buffer, and isConnected is set by
        // hand so the sender loop has something to run against.
        Session s = new Session();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        s.writer = new Session.Writer();
        s.writer.dos = new DataOutputStream(out);
        s.isConnected = true;
        // the producer queues and notifies just as the sender finds the queue empty
        Vector late = new Vector() {
            boolean queued;

            @Override
            public synchronized int size() {
                // The first time the queue is found empty, this queues byte[] {7} and notifies
                // lockSendMessage but still returns the old 0. The sender therefore sees an empty
                // queue just after both the message and its wake-up have arrived.
                int n = super.size();
                if (n == 0 && !queued) {
                    queued = true;
                    addElement(new byte[] {7});
                    synchronized (s.lockSendMessage) {
                        s.lockSendMessage.notifyAll();
                    }
                }
                return n;
            }
        };
        // vMessage is private, so reflection swaps in the racing Vector before the sender thread
        // starts.
        Field f = Session.class.getDeclaredField("vMessage");
        f.setAccessible(true);
        f.set(s, late);
        Thread sender = new Thread(new RSendMessage(s));
        sender.setDaemon(true);
        sender.start();
        // This polls for up to five seconds. If the sender waited without looking at the queue
        // again, out would stay empty and the assertion below would fail.
        long end = System.currentTimeMillis() + 5000;
        while (out.size() == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        s.isConnected = false;
        // The output is exactly the single queued byte, with nothing written around it.
        assertArrayEquals(new byte[] {7}, out.toByteArray());
    }

    @Test
    void itemReadsReadmeFormat() throws Exception {
        // Fields are written in the order Item.read takes them: short id, byte level, int amount,
        // boolean lock, then the options string.
        Message m = new Message((byte) 12);
        m.writeShort(1229);
        m.writeByte(7);
        m.writeInt(300);
        m.writeBoolean(true);
        m.writeUTF("340,1324,-1;0,150");
        // A trailing byte after the item shows that read consumes the item's fields and nothing
        // beyond them.
        m.writeByte(42);
        // The written bytes are wrapped as an incoming message under the same command 12.
        Message in = new Message((byte) 12, m.getData());
        Item item = new Item();
        item.read(in);
        assertEquals(1229, item.id);
        assertEquals(7, item.level);
        assertEquals(300, item.amount);
        assertTrue(item.isLock);
        assertEquals("340,1324,-1;0,150", item.strOptions);
        assertEquals(42, in.readByte());
    }
}
