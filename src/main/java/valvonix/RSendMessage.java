/*
 * Runs a sender loop for one Session. It drains the queued byte arrays in vMessage to the session
 * writer, flushing after each one and adding its length to countSend. It then waits on
 * lockSendMessage, if the queue is empty, for up to an hour and loops again while the session is
 * connected. Any write failure closes the session.
 */
package valvonix;

public class RSendMessage implements Runnable {

    public Session session;

    public RSendMessage(Session session) {
        this.session = session;
    }

    @Override
    public void run() {
        while (session.isConnected) {
            try {

                int len;
                byte[] message;
                // Cleared before draining the queue, which marks the thread as busy.
                session.waitThreadSend = false;
                while (session.vMessage.size() > 0) {
                    message = (byte[]) session.vMessage.firstElement();
                    session.vMessage.removeElement(message);
                    len = message.length;
                    session.writer.dos.write(message);
                    session.writer.dos.flush();
                    session.countSend += len;
                }
                synchronized (session.lockSendMessage) {
                    try {
                        // Waits only while the queue is empty, checked under the lock that the
                        // producer notifies on, so a message queued after the drain is not missed.
                        // Wakes on notify or after one hour, whichever comes first.
                        if (session.vMessage.isEmpty()) session.lockSendMessage.wait(60 * 60000);
                    } catch (Exception e) {
                        Utlis.println(e);
                    }
                }
            } catch (Exception e) {
                session.close();
                Thread.currentThread().interrupt();
            }
        }

    }

}
