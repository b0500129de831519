/*
 * One protocol message: a command byte and a payload. Outgoing messages are written with write*
 * and queued on the Session by send(); received ones are read through reader (or the read* helpers).
 */
package valvonix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Message {

	public byte command;
	/** Payload reader of a received message; null on an outgoing one. */
	public Reader reader;
	private ByteArrayOutputStream buffer;
	private DataOutputStream dos;

	public Message(byte command) {
		this.command = command;
		buffer = new ByteArrayOutputStream();
		dos = new DataOutputStream(buffer);
	}

	/** A received message over its payload. */
	public Message(byte command, byte[] data) {
		this.command = command;
		reader = new Reader(data);
	}

	// Writes go to a byte array, which cannot fail, so IOException is turned unchecked.
	public void writeByte(int value) {
		try { dos.writeByte(value); } catch (IOException e) { throw new RuntimeException(e); }
	}

	public void writeShort(int value) {
		try { dos.writeShort(value); } catch (IOException e) { throw new RuntimeException(e); }
	}

	public void writeInt(int value) {
		try { dos.writeInt(value); } catch (IOException e) { throw new RuntimeException(e); }
	}

	public void writeLong(long value) {
		try { dos.writeLong(value); } catch (IOException e) { throw new RuntimeException(e); }
	}

	public void writeBoolean(boolean value) {
		try { dos.writeBoolean(value); } catch (IOException e) { throw new RuntimeException(e); }
	}

	/** A 0 byte, then DataOutputStream.writeUTF: the plain-string form Reader.readUTF reads. */
	public void writeUTF(String value) {
		try { dos.writeByte(0); dos.writeUTF(value == null ? "" : value); } catch (IOException e) { throw new RuntimeException(e); }
	}

	public byte readByte() throws IOException {
		return reader.dis.readByte();
	}

	public short readShort() throws IOException {
		return reader.dis.readShort();
	}

	public int readInt() throws IOException {
		return reader.dis.readInt();
	}

	public long readLong() throws IOException {
		return reader.dis.readLong();
	}

	public boolean readBoolean() throws IOException {
		return reader.dis.readBoolean();
	}

	public String readUTF() throws IOException {
		return reader.readUTF();
	}

	public byte[] getData() {
		return buffer == null ? new byte[0] : buffer.toByteArray();
	}

	/** The wire frame: command byte, int payload length, payload. */
	public byte[] toFrame() {
		byte[] data = getData();
		byte[] frame = new byte[5 + data.length];
		frame[0] = command;
		frame[1] = (byte) (data.length >>> 24);
		frame[2] = (byte) (data.length >>> 16);
		frame[3] = (byte) (data.length >>> 8);
		frame[4] = (byte) data.length;
		System.arraycopy(data, 0, frame, 5, data.length);
		return frame;
	}

	/** Queues the message on the session; RSendMessage writes it. */
	public void send() {
		Session.gI().sendMessage(this);
	}
}
