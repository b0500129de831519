// Character drawing: the stand-in's character with costume, weapon, mount and title, and the rules
// Char.paint joins (Minato fitting, seats, Susano, titles, icon cache order).
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CharacterDrawingTest {
    @BeforeAll
    static void login() throws Exception {
        StandIn.login("nhanvat8");
        // Waiting for the disciple means the disciple's items are already read when the tests that
        // check them run.
        StandIn.waitFor(() -> Char.gI().disciple != null);
    }

    @Test
    void standInCharacterWearsCostumeWeaponMountAndTitle() throws Exception {
        StandIn.onGdx(() -> {
            Char me = Char.gI();
            assertEquals(504, me.getAppearance()); // costume 1304
            Vector tracks = me.buildTracks();
            // findBody picks the body track, and the weapon track is the one flagged heldWeapon.
            LangLa_FrameSet body = TopupWeaponRig.findBody(tracks), weapon = null;
            for (Object t : tracks) if (((LangLa_FrameSet) t).heldWeapon) weapon = (LangLa_FrameSet) t;
            // BASES[4] is the first source frame of appearance 504 (500 + 4), which is 31101.
            assertEquals(TopupGripAnchors.BASES[4], body.frames[0].sourceId); // NewSevenEquipment.ensure(504)
            assertTrue(weapon.heldTanto); // 1332 is shown through 401
            assertEquals(28300, weapon.frames[0].sourceId);
            assertEquals(1343, me.getMount().id);
            // the worn cape (body slot 18) is fitted by fitCapes; another
            // character in the same costume wears none
            LangLa_FrameSet cape = null;
            for (Object t : tracks) if (((LangLa_FrameSet) t).wornCape) cape = (LangLa_FrameSet) t;
            assertEquals(8200, cape.capeSourceFrames[0].sourceId);
            // The fitted frames are a separate array from capeSourceFrames, so fitting leaves the
            // source frames as they were.
            assertNotSame(cape.capeSourceFrames, cape.frames);
            Char other = new Char();
            other.arrItemBody[Char.SLOT_COSTUME] = me.arrItemBody[Char.SLOT_COSTUME];
            for (Object t : other.buildTracks()) assertFalse(((LangLa_FrameSet) t).wornCape);
            assertEquals(-23296, me.danhHieu.color); // "Danh hiệu Hokage đệ thất"
            assertEquals(3, me.disciple.arrItemBody[0].level); // Disciple.read
        });
    }

    @Test
    void weaponAndCapeFitTheMinatoAnchors() throws Exception {
        StandIn.onGdx(() -> {
            Char c = new Char();
            // Appearance 541 is BASES[41], so its frames start at 29928.
            c.appearanceId = 541; // Minato: frames 29928...
            c.arrItemBody[Char.SLOT_HELD] = new Item(1332, false);
            c.arrItemBody[Char.SLOT_CAPE] = new Item(1370, false); // Áo choàng Hokage: sheet 50
            Vector tracks = c.buildTracks();
            LangLa_FrameSet body = TopupWeaponRig.findBody(tracks), weapon = null, cape = null;
            for (Object t : tracks) {
                if (((LangLa_FrameSet) t).heldWeapon) weapon = (LangLa_FrameSet) t;
                if (((LangLa_FrameSet) t).wornCape) cape = (LangLa_FrameSet) t;
            }
            // offsetY is the frame's horizontal centre and layer its bottom edge, so this body
            // frame is centred at 2, ends at 0 and is 66 tall.
            assertArrayEquals(new int[] {29928, 2, 0, 66}, new int[] {body.frames[0].sourceId, body.frames[0].offsetY, body.frames[0].layer, body.frames[0].height});
            // hand (99, 195) of 66 at (2, 0) is (-5.48, -15.73); the tanto grip (-15.33, -14) moves by (10, -2)
            assertArrayEquals(new int[] {-2, 14}, new int[] {weapon.weaponSourceFrames[0].offsetY, weapon.weaponSourceFrames[0].layer});
            // The source position (-2, 14) plus the shift (10, -2) gives (8, 12).
            assertArrayEquals(new int[] {8, 12}, new int[] {weapon.frames[0].offsetY, weapon.frames[0].layer});
            assertEquals(weapon.weaponSourceFrames[30].offsetY, weapon.frames[30].offsetY); // pose 30 is never moved
            // shoulder (109, 149) is (-2.90, -27.59) against the native (-2, -24): the cape's (-6, -6) moves by (-1, -4)
            assertArrayEquals(new int[] {1, -7, -10}, new int[] {cape.frames[0].offsetX, cape.frames[0].offsetY, cape.frames[0].layer});
            // The cape track has to come earlier in the list than the body track.
            assertTrue(tracks.indexOf(cape) < tracks.indexOf(body));
        });
    }

    @Test
    void recoveredCostumeIsBuiltFromTheBundledRowsThatHaveArt() throws Exception {
        StandIn.onGdx(() -> {
            Char c = new Char();
            c.arrItemBody[Char.SLOT_COSTUME] = new Item(1360, false); // idChar 300
            // For this costume the body is the first track.
            LangLa_FrameSet body = (LangLa_FrameSet) c.buildTracks().elementAt(0);
            LangLa_Frame idle = body.frames[1], run = body.frames[12];
            // poses 0-9 take variant 0 (9009 has no art, so only 9000), 10-19 variant 1
            assertArrayEquals(new int[] {9000, 0, 0, 22, 46}, new int[] {idle.sourceId, idle.offsetY, idle.layer, idle.width, idle.height});
            // Pose 12 falls in poses 10-19, so it takes variant 1, source frame 9001.
            assertArrayEquals(new int[] {9001, 2}, new int[] {run.sourceId, run.offsetY});
        });
    }

    @Test
    void riderSitsOnTheHipLine() {
        LangLa_Frame head84 = frame(29928, 66), head115 = frame(29954, 66), neutral = frame(31101, 66);
        assertEquals(121, NewMount.riderOrigin(100, head84)); // hip 0.6775: 21 below the seat
        // Frame 29954 puts the rider 4 higher than 29928 does; the non-Minato frame 31101 gives
        // the same 121 as 29928, and with no frame the origin is 112.
        assertEquals(117, NewMount.riderOrigin(100, head115));
        assertEquals(121, NewMount.riderOrigin(100, neutral));
        assertEquals(112, NewMount.riderOrigin(100, null));
    }

    @Test
    void susanoFramesAndCooldown() throws Exception {
        // Each costume is sampled at a different time, and the expected frame indexes follow the
        // order of the calls.
        assertArrayEquals(new int[] {5, 4, 3, 2, 0, 1}, new int[] {CostumeSusano.NARUTO.frameAt(450), CostumeSusano.NARUTO.frameAt(950),
                CostumeSusano.ITACHI.frameAt(350), CostumeSusano.ITACHI.frameAt(450), CostumeSusano.SASUKE.frameAt(5000),
                CostumeSusano.SASUKE_AKATSUKI.frameAt(105 * 13)});
        StandIn.onGdx(() -> {
            Vector<Effect> saved = new Vector<Effect>(Char.gI().vEffect);
            Char.gI().vEffect.removeAllElements();
            Char.gI().vEffect.addElement(new Effect(101, Utlis.time() - 1500, 60000));
            Char.gI().vEffect.addElement(new Effect(101, Utlis.time() + 59500, 60000)); // the latest, rounded up
            assertEquals(180, CostumeSusano.cooldownSeconds());
            Char.gI().vEffect.removeAllElements();
            Char.gI().vEffect.addAll(saved);
        });
        Char pupil = new Char();
        pupil.hp = 1;
        pupil.arrItemBody = new Item[10]; // Disciple.read sizes it by its count byte
        // A pupil with hp 1 and an empty item array must return from drawForeground without
        // touching the null Graphics.
        CostumeSusano.drawForeground(null, pupil, 0, 0); // nothing to draw, no error
    }

    @Test
    void titlesResolveFromNamesAndItemTemplates() {
        for (ItemTemplate t : DataCenter.gI().ItemTemplate) assertNotNull(t.name); // no gap for applyTitle's loop
        Char c = new Char();
        c.setTitle(" Hokage đệ thất ");
        assertEquals(-23296, c.danhHieu.color);
        assertFalse(c.danhHieu.isNew);
        c.setTitle("Chí Tôn");
        // "Chí Tôn" comes from item templates: icons 28400 through 28423 at index 0 and 23, and a
        // timeMS of 125.
        assertArrayEquals(new int[] {28400, 28423, 125}, new int[] {c.danhHieu.data.listIcon[0], c.danhHieu.data.listIcon[23], c.danhHieu.data.timeMS});
        c.setTitle("Người lạ");
        // An unknown name still gets a title, in the colour 0xFF00FFFF.
        assertEquals(0xFF00FFFF, c.danhHieu.color);
        c.setTitle("  ");
        // A blank name clears the title entirely.
        assertNull(c.danhHieu);
    }

    @Test
    void iconCacheQueuesLegacyOnceAndFinishesLoadedImages() throws Exception {
        StandIn.onGdx(() -> {
            // Emptying the queue first makes the count below reflect only this test's requests.
            LangLa_AssetLoader.cacheQueue.removeAllElements();
            assertSame(LangLa_IconCache.placeholder, LangLa_IconCache.requestIconChar(31990));
            // A second request for the same id, while it is still missing, must not queue it
            // again.
            LangLa_IconCache.requestIconChar(31990);
            assertEquals(1, LangLa_AssetLoader.cacheQueue.size()); // asked for once
            LangLa_AssetRequest r = (LangLa_AssetRequest) LangLa_AssetLoader.cacheQueue.elementAt(0);
            assertEquals("char/31990.png", r.path);
            assertSame(LangLa_IconCache.charImages, r.table);
            mImage img = mImage.createImage(8, 8);
            // Putting the image into charImages stands for a finished load, so the next request
            // returns it and passes it through finishImage.
            LangLa_IconCache.charImages.put((short) 31990, img);
            assertSame(img, LangLa_IconCache.requestIconChar(31990));
            assertTrue(img.smoothScaling); // passed through finishImage
            // The queue entry and the image are removed so that later tests start clean.
            LangLa_AssetLoader.cacheQueue.removeAllElements();
            LangLa_IconCache.charImages.remove((short) 31990);
        });
    }

    /**
     * Builds a square frame with the given source id, whose width and height are both the given
     * size.
     */
    private static LangLa_Frame frame(int id, int height) {
        LangLa_Frame f = new LangLa_Frame((short) id);
        f.height = (short) height;
        f.width = (short) height;
        return f;
    }
}
