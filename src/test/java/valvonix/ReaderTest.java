// Tests of Reader's wire formats: length-prefixed blocks and the two readUTF encodings.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import org.junit.jupiter.api.Test;

/**
 * Each test builds a byte array and checks what a fresh Reader returns for it.
 */
class ReaderTest {

    @Test
    void zeroMarkerReadsDataOutputStreamUtf() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // A leading 0 byte selects the DataOutputStream UTF form, which has a two-byte length; the
        // trailing 7 shows that exactly that many bytes were read.
        out.writeByte(0);
        out.writeUTF("L\u00e0ng L\u00e1");
        out.writeByte(7);
        Reader r = new Reader(bytes.toByteArray());
        assertEquals("L\u00e0ng L\u00e1", r.readUTF());
        assertEquals(7, r.readUnsignedByte());
    }

    @Test
    void countByteReadsCharMapIndexesAndSkipsOutOfRange() throws IOException {
        String map = mFont.charMap;
        // The length bound keeps map.length() within one unsigned byte, where it serves as an
        // out-of-range index, and ensures index 5 exists.
        assertTrue(map.length() > 5 && map.length() < 256);
        // Bytes 3, 0, length, 5: charMap[0], an index past the end that is skipped, then charMap[5].
        Reader r = new Reader(new byte[] {3, 0, (byte) map.length(), 5, 9});
        assertEquals("" + map.charAt(0) + map.charAt(5), r.readUTF());
        assertEquals(9, r.readUnsignedByte());
    }

    @Test
    void truncatedIndexStringKeepsDecodedChars() throws IOException {
        // The count of 4 promises four indexes but only one follows; the character decoded so far
        // is returned instead of an error.
        assertEquals(String.valueOf(mFont.charMap.charAt(1)), new Reader(new byte[] {4, 1}).readUTF());
    }

    @Test
    void readReturnsLengthPrefixedBlockAboveChunkSize() throws IOException {
        byte[] data = new byte[70000];
        // 70000 bytes of the repeating i * 31 pattern form a block longer than the reader's chunk
        // size.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(data.length);
        out.write(data);
        assertArrayEquals(data, new Reader(bytes.toByteArray()).read());
        // Declared 70000 bytes but only 4 arrive: the chunked path reports the early end.
        assertThrows(EOFException.class, () -> new Reader(new byte[] {0, 1, 17, 112, 1, 2, 3, 4}).read());
    }
}
