// Tests of NewSevenEquipment.tantoFrame: time-based frames inside the three animated ranges.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class NewSevenEquipmentTest {

    @Test
    void framesOutsideRangesAreUnchanged() {
        for (int frame : new int[] {28299, 28309, 29749, 29758, 29759, 29768})
            assertEquals(frame, NewSevenEquipment.tantoFrame(frame, 16));
    }

    @Test
    void rangeFrameFollowsClockAndZoomShift() {
        assertEquals(2, shifted(28304, 16, 28300, 9, 80));
        assertEquals(0, shifted(29765, 0, 29760, 8, 100));
        assertEquals(0, shifted(29751, 30, 29750, 8, 100));
    }

    /** Calls tantoFrame within one clock step and returns how many steps it is ahead of the clock. */
    private static int shifted(int frame, int zoom, int first, int count, long step) {
        for (;;) {
            long before = System.currentTimeMillis();
            int got = NewSevenEquipment.tantoFrame(frame, zoom);
            long after = System.currentTimeMillis();
            if (before / step != after / step) continue;
            assertTrue(got >= first && got < first + count, "frame " + got);
            return (int) (((got - first) - before / step % count + count) % count);
        }
    }
}
