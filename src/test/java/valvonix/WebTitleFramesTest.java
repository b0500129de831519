// Tests of WebTitleFrames: title names and fallback ids to frame ranges, and the unavailable ids.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WebTitleFramesTest {

    @Test
    void accentedPrefixedNameGivesItsRange() {
        // The title has a double space and accented capitals. It must still map to 19 frames, with
        // 29100 first and 29118 last.
        int[] frames = WebTitleFrames.forTitle("Danh hi\u1ec7u  TH\u1ed4 H\u00c0O", new int[] {1});
        assertEquals(19, frames.length);
        assertEquals(29100, frames[0]);
        assertEquals(29118, frames[18]);
    }

    @Test
    void loneFallbackIdGivesRangeBeforeIt() {
        // This title has no range of its own, so the single fallback id 29419 gives 16 frames from
        // 29260 to 29275, all below that id.
        int[] frames = WebTitleFrames.forTitle("kh\u00e1c", new int[] {29419});
        assertEquals(16, frames.length);
        assertEquals(29260, frames[0]);
        assertEquals(29275, frames[15]);
        int[] other = {29419, 29420};
        // With a null title and a fallback of two ids, forTitle returns the very same array
        // instance, not a copy.
        assertSame(other, WebTitleFrames.forTitle(null, other));
    }

    @Test
    void availableDropsMissingIdsInOrder() {
        // The result keeps input order rather than sorting, so 21057 stays ahead of 21054. The ids
        // 9356, 9388, 21055 and 21056 are dropped.
        assertArrayEquals(new int[] {9355, 9389, 21057, 21054},
                WebTitleFrames.available(new int[] {9355, 9356, 9388, 9389, 21055, 21057, 21056, 21054}));
    }
}
