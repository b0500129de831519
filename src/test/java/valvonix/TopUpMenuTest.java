// Tests of TopUpMenu.append: the top-up entry joins a coin menu once.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TopUpMenuTest {

    @Test
    void coinMenuGainsTopUpLast() {
        // Both coin entries are present, so append returns a new three-entry array with the top-up
        // entry last, while the input array keeps its length of 2.
        String[] menu = {"\u0110\u1ed5i Coin S\u00e1ng", "Ki\u1ec3m tra coin"};
        String[] out = TopUpMenu.append(menu);
        assertArrayEquals(new String[] {menu[0], menu[1], "N\u1ea1p ti\u1ec1n"}, out);
        assertEquals(2, menu.length);
    }

    @Test
    void menuWithoutBothCoinEntriesIsKept() {
        String[] menu = {"\u0110\u1ed5i Coin S\u00e1ng", "Tho\u00e1t"};
        // Only one of the two coin entries is present, so append returns the very same array
        // object rather than a copy.
        assertSame(menu, TopUpMenu.append(menu));
    }

    @Test
    void existingTopUpIsNotAddedTwice() {
        // A top-up entry is already there, written in capitals, so the same array comes back with
        // nothing appended.
        String[] menu = {"N\u1ea0P TI\u1ec0N", "coin sang", "kiem tra coin"};
        assertSame(menu, TopUpMenu.append(menu));
    }
}
