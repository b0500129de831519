// Tests of the equipment tier rules in EquipmentProgression.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;
import static valvonix.EquipmentProgression.*;

import org.junit.jupiter.api.Test;

class EquipmentProgressionTest {

    @Test
    void hasMatchesFirstFieldOfEachRow() {
        // has splits the text into rows at ';' and compares only each row's first field (before
        // ','), so 361 and 159 both match here.
        assertTrue(has("361,19;159", 361));
        assertTrue(has("361,19;159", 159));
        // A first field of 3610 does not match 361, and 361 as a second field is ignored.
        assertFalse(has("3610,1;1,361", 361));
        assertFalse(has(null, 361));
    }

    @Test
    void capTakesHighestTier() {
        // With several tier items the highest cap wins: 361 and 380 give 35, 379 alone gives 25,
        // 361 gives 19, and 159 (no tier) gives -1.
        assertEquals(35, cap("361;380"));
        assertEquals(25, cap("379,1"));
        assertEquals(19, cap("361"));
        assertEquals(-1, cap("159"));
    }

    @Test
    void upperTierOnlyFromExactCapOfPrevious() {
        // Promotion to THIEN_DAO needs item 361 at exactly 19; 18 fails, and so does already
        // holding 379.
        assertTrue(canPromote("361,19", 19, THIEN_DAO));
        assertFalse(canPromote("361,18", 18, THIEN_DAO));
        assertFalse(canPromote("361;379", 19, THIEN_DAO));
        assertTrue(canPromote("379", 25, VO_CUC));
        assertFalse(canPromote("361", 25, VO_CUC));
    }

    @Test
    void firstTierNeedsSageItemAndNoTier() {
        // LUC_DAO passes with item 163 at level 19 and fails at 20, when a tier item such as 361
        // is also held, or without 163.
        assertTrue(canPromote("163", 19, LUC_DAO));
        assertFalse(canPromote("163", 20, LUC_DAO));
        assertFalse(canPromote("163;361", 5, LUC_DAO));
        assertFalse(canPromote("158", 5, LUC_DAO));
    }

    @Test
    void costsAndRequirementFollowTarget() {
        assertEquals(4000, extraGems(VO_CUC));
        assertEquals(100000000, extraSilver(THIEN_DAO));
        assertEquals(0, extraGems(LUC_DAO));
        assertEquals("C\u1ea7n trang b\u1ecb Thi\u00ean \u0110\u1ea1o +25", requirement(VO_CUC));
    }

    @Test
    void gemIdGroupsSexValues() {
        // gemId maps 3, 7 and 9 to 567, 565 and 563; both 10 and -1 fall to 353.
        assertEquals(567, gemId(3));
        assertEquals(565, gemId(7));
        assertEquals(563, gemId(9));
        assertEquals(353, gemId(10));
        assertEquals(353, gemId(-1));
    }
}
