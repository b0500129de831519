// Tests of TopupCostumes: appearance ids, source frame counts, poses and the installed costume items.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TopupCostumesTest {

    @Test
    void appearanceIdsRunFrom500To542() {
        // Both bounds are probed on each side: 499 and 543 fall outside, and 500 and 542 are the
        // inclusive ends.
        assertFalse(TopupCostumes.isAppearance(499));
        assertTrue(TopupCostumes.isAppearance(500));
        assertTrue(TopupCostumes.isAppearance(528));
        assertTrue(TopupCostumes.isAppearance(529));
        assertTrue(TopupCostumes.isAppearance(542));
        assertFalse(TopupCostumes.isAppearance(543));
    }

    @Test
    void raikageAndObitoHave31SourceFrames() {
        // The frame count depends on the id and not on a range edge: 530 and 531 have 31 sources,
        // while their neighbours 529 and 532 have 28.
        assertEquals(31, TopupCostumes.sourceCount(530));
        assertEquals(31, TopupCostumes.sourceCount(531));
        assertEquals(28, TopupCostumes.sourceCount(529));
        assertEquals(28, TopupCostumes.sourceCount(532));
    }

    @Test
    void poseOutsideCatalogFallsBackToZero() {
        // Pose indexes 0 to 32 map to themselves and anything outside maps to 0. For the same
        // reason, sourceFrame(40) equals sourceFrame(0), while pose 1 draws source frame 25.
        assertEquals(0, TopupCostumes.pose(-1));
        assertEquals(0, TopupCostumes.pose(33));
        assertEquals(32, TopupCostumes.pose(32));
        assertEquals(25, TopupCostumes.sourceFrame(1));
        assertEquals(TopupCostumes.sourceFrame(0), TopupCostumes.sourceFrame(40));
    }

    @Test
    void installItemsGivesCostumesTheirAppearance() {
        // A 10-entry input grows to 1338 entries. Templates between 1223 and 1335 get their
        // appearance id, name, icon and type 15.
        ItemTemplate[] out = TopupCostumes.installItems(new ItemTemplate[10]);
        assertEquals(1338, out.length);
        assertEquals(505, out[1305].idChar);
        assertEquals("C\u1ea3i trang Kaguya L\u1ee5c \u0110\u1ea1o", out[1305].name);
        assertEquals(522, out[1322].idChar);
        assertEquals(523, out[1223].idChar);
        assertEquals(529, out[1327].idChar);
        assertEquals(534, out[1335].idChar);
        assertEquals(28064, out[1335].idIcon);
        assertEquals(15, out[1332].type);
    }

    @Test
    void nativePartMapsSourcesToThe33Poses() {
        // Each source is 100 by 80 with id 31000 + i, so a pose's sourceId shows which source it
        // draws.
        LangLa_Frame[] src = new LangLa_Frame[28];
        for (int i = 0; i < src.length; i++) {
            src[i] = new LangLa_Frame((short) (31000 + i));
            src[i].width = 100;
            src[i].height = 80;
        }
        LangLa_FrameSet part = new LangLa_FrameSet();
        // A valid 28-frame set yields 33 pose frames and phase 98.
        TopupCostumes.prepareNativePart(part, src, null);
        assertEquals(98, part.phase);
        assertEquals(33, part.frames.length);
        LangLa_Frame f = part.frames[1];
        // Pose 1 draws source frame 25 scaled by 0.79, one idle pixel off, 2 px lower.
        assertEquals(31025, f.sourceId);
        assertEquals(79, f.width);
        assertEquals(62, f.height);
        assertEquals(2, f.offsetY);
        // Pose 31 comes out 61 high against 62 for pose 1, so each pose has its own scale.
        assertEquals(61, part.frames[31].height);
    }

    @Test
    void wrongSourceCountLeavesPartUntouched() {
        LangLa_Frame[] src = new LangLa_Frame[28];
        // These 28 frames start at id 31524. prepareNativePart refuses them before writing
        // anything, so frames stays null and phase stays 0.
        for (int i = 0; i < src.length; i++) src[i] = new LangLa_Frame((short) (31524 + i));
        LangLa_FrameSet part = new LangLa_FrameSet();
        assertThrows(IllegalArgumentException.class, () -> TopupCostumes.prepareNativePart(part, src, null));
        assertNull(part.frames);
        assertEquals(0, part.phase);
    }
}
