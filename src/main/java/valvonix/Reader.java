/*
 * Wraps a DataInputStream to read the client's wire and file formats. It reads length-prefixed
 * byte blocks, reads everything to end of stream, and reads strings in two encodings chosen by a
 * leading byte. close swallows any error.
 */
package valvonix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Reader {

    public DataInputStream dis = null;

    public Reader(DataInputStream dis) {
        this.dis = dis;
    }

    public Reader(InputStream is) {
        this.dis = new DataInputStream(is);
    }

    public Reader(byte[] data) {
        this.dis = new DataInputStream(
                new ByteArrayInputStream(data));
    }

    public short readUnsignedByte() throws IOException {
        return (short) this.dis.readUnsignedByte();
    }

    /**
     * Reads a 4-byte length and then that many bytes. A block of up to 65536 bytes is read in one
     * readFully call. Larger blocks are copied in 64 KiB chunks, so memory grows with the bytes
     * that actually arrive and not with the declared size. An early end of stream throws
     * EOFException.
     */
    public byte[] read() throws IOException {
        int size = this.dis.readInt();
        if (size < 0) {
            throw new IOException("Invalid length: " + size);
        }
        if (size <= 65536) {
            byte[] array = new byte[size];
            this.dis.readFully(array);
            return array;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(65536);
        byte[] buffer = new byte[65536];
        int remaining = size;
        while (remaining > 0) {
            int s = this.dis.read(buffer, 0, Math.min(buffer.length, remaining));
            if (s == -1) {
                throw new EOFException();
            }
            baos.write(buffer, 0, s);
            remaining -= s;
        }
        return baos.toByteArray();
    }

    /**
     * Fills b from off and returns that same array.
     */
    public byte[] read(byte[] b, int off, int len) throws IOException {
        this.dis.readFully(b, off, len);
        return b;
    }

    /**
     * Reads until the stream reports end, so on a socket it blocks until the peer closes.
     */
    public byte[] readFully() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int s;
        while ((s = this.dis.read(buffer)) != -1) {
            baos.write(buffer, 0, s);
        }
        return baos.toByteArray();
    }

    /**
     * A leading 0 byte means a standard DataInputStream UTF string follows. Any other value is a
     * count of single-byte indexes into mFont.charMap. For example, bytes 2, 0, 5 give charMap[0]
     * followed by charMap[5]. Out-of-range indexes are skipped, and a read error returns the
     * characters decoded so far.
     */
    public String readUTF() throws IOException {
        short len;
        if ((len = (short) this.dis.readUnsignedByte()) == 0) {
            return this.dis.readUTF();
        } else {
            String TEXT = "";
            try {
                int v;
                for (int i = 0; i < len; i++) {
                    v = this.dis.readUnsignedByte();
                    if (v >= 0 && v < mFont.charMap.length()) {
                        TEXT += String.valueOf(mFont.charMap.charAt(v));
                    }
                }
            } catch (Exception exception) {
            }
            return TEXT;
        }
    }

    public void close() {
        try {
            if (dis != null) {
                this.dis.close();
            }
        } catch (Exception exception) {
        }
    }

}
