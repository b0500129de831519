// HUD and map: what GameSrc holds from the stand-in and the rules its drawing rests on
// (panel bounds and tweens, ring, minimap clamping, skill effect cycles, banner merges). Nothing paints.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Vector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HudAndMapTest {
    /**
     * Filled once by login() and shared by every test, so tests that change shared state (skill
     * times, effects) put it back at the end.
     */
    static GameSrc game;

    @BeforeAll
    static void login() throws Exception {
        StandIn.start();
        StandIn.onGdx(() -> {
            SmallMessage1.getInstance().messages.removeAllElements(); // earlier logins' notices
            SmallMessage2.getInstance().messages.removeAllElements();
        });
        game = StandIn.login("bando8");
        // Login replies arrive over time; waiting for the party, the disciple and its first effect
        // means the assertions below see a complete world.
        StandIn.waitFor(() -> game.party != null && Char.gI().disciple != null && Char.gI().disciple.vEffect.size() > 0);
    }

    @Test
    void standInFeedsEffectsPartyObjectsAndTheArenaClock() throws Exception {
        StandIn.onGdx(() -> {
            Char me = Char.gI(), pupil = me.disciple;
            // The disciple is looked up under the negative of its owner's id.
            assertSame(pupil, game.findChar(-me.id));
            assertEquals(5, pupil.vEffect.elementAt(0).id);
            assertEquals(me.id, ((LangLa_PartyMember) game.party.members.elementAt(0)).charId);
            boolean endless = false;
            // Only a skill 273 effect with hitsLeft -1 counts, marking one that runs without a hit
            // limit.
            for (Object e : game.skillEffects) endless |= ((LangLa_SkillEffect) e).skillId == 273 && ((LangLa_SkillEffect) e).hitsLeft == -1;
            assertTrue(endless);
            for (Object o : game.vMapObject) {
                LangLa_MapObject m = (LangLa_MapObject) o;
                // For template 3 the box is 120 wide and 100 high, centred on cx, with its bottom
                // at cy.
                if (m.templateId == 3) assertArrayEquals(new int[] {m.cx - 60, m.cx + 60, m.cy - 100, m.cy}, new int[] {m.left(), m.right(), m.top(), m.bottom()});
                assertEquals(m.templateId == 11, m.skillEffect != null); // block type 2 with a skill effect of its id
                if (m.templateId == 417) assertEquals(3, m.getType());
            }
            assertTrue(hasText(SmallMessage1.getInstance(), "Làng Lá"));
            assertTrue(hasText(SmallMessage2.getInstance(), "Tăng tốc (Tiểu bando8)"));
            game.performFrom(30000, new LangLa_MenuData(8), null); // the referee: into the arena
        });
        // The first referee choice moves the player to map 87 with a 60000 timer on an activity
        // map, but the activity is not yet running.
        StandIn.waitFor(() -> game.mapID == 87 && game.timeHoatDong == 60000 && game.isActivityMap() && !game.isHoatDongTime);
        StandIn.onGdx(() -> game.performFrom(30000, new LangLa_MenuData(8), null)); // start the match
        // The same choice on the arena map starts the match, and the timer becomes 180000.
        StandIn.waitFor(() -> game.isHoatDongTime && game.timeHoatDong == 180000);
        StandIn.onGdx(() -> game.performFrom(30001, new LangLa_MenuData(8), null)); // back to the village
        // Menu 30001 takes the player back to map 86, which is not an activity map.
        StandIn.waitFor(() -> game.mapID == 86 && !game.isActivityMap());
    }

    @Test
    void ringSlidesInOpensClosesAndOpensTheBag() throws Exception {
        StandIn.onGdx(() -> {
            // 80 frames give the ring time to finish sliding in before its touch areas are read.
            for (int i = 0; i < 80; i++) game.update();
            LangLa_TouchArea toggle = area(4), bag = area(5);
            // Once settled, the toggle area sits 82 pixels in from the right edge of the screen.
            assertEquals(DataCenter.gI().widthScreen - 82, toggle.x);
            assertNotNull(bag); // open: its buttons answer
            // Tapping the toggle closes the ring; after 40 frames the bag button's area (id 5) is
            // gone, so area returns null.
            game.onTouch(toggle, 0, 0);
            for (int i = 0; i < 40; i++) game.update();
            assertNull(area(5));
            game.onTouch(area(4), 0, 0);
            for (int i = 0; i < 40; i++) game.update();
            // With the ring open again, the bag button opens an ItemBagScreen as the current
            // screen.
            game.onTouch(area(5), 0, 0);
            assertTrue(game.currentScreen() instanceof ItemBagScreen);
            ((LangLa_Popup) game.currentScreen()).closePopup();
        });
    }

    @Test
    void eachSkillSlotUsesTheSkillOfItsLabelAndNoSlotCoversItsCooldown() throws Exception {
        StandIn.onGdx(() -> {
            game.update();
            Vector bar = game.skillBar;
            int n = bar.size(), w = DataCenter.gI().widthScreen, h = DataCenter.gI().heightScreen;
            assertTrue(n > 1);
            // Zero time makes every skill ready, so any cooldown seen below comes from the taps in
            // this loop.
            for (Object s : bar) ((Skill) s).time = 0;
            for (int i = 0; i < n; i++) {
                // Slots are 32 pixels wide and packed against the right edge with a 4 pixel
                // margin; adding 5 lands inside slot i.
                StandIn.tap(game, w - (n - i) * 32 - 4 + 5, h - 36 + 5); // slot i, labelled i + 1
                // After tapping slot i, exactly slots 0 to i are cooling down, so each tap fires
                // its own slot's skill and no other.
                for (int j = 0; j < n; j++) assertEquals(j <= i, ((Skill) bar.elementAt(j)).getCooldownLeft() > 0, i + "/" + j);
            }
            // skillPanel is private, so reflection is used to read its last child.
            Field f = GameSrc.class.getDeclaredField("skillPanel");
            f.setAccessible(true);
            assertFalse(((LangLa_Panel) f.get(game)).getLastChild() instanceof GameSrc.SkillSlot); // painted over the cooldowns
            // Resetting the times again leaves the shared character ready for the other tests.
            for (Object s : bar) ((Skill) s).time = 0;
        });
    }

    @Test
    void panelBoundsTweensMoveAndRing() {
        // A standalone panel needs no game, so this test runs off the Gdx thread.
        LangLa_Panel p = new LangLa_Panel(null, (byte) 0, 0);
        LangLa_Widget a = widget(10, 20, 30, 10), b = widget(5, 40, 20, 20);
        p.addChildAtStart(a);
        p.addChildAtStart(b);
        // Bounds are the union of the children: x from 5 to 40 gives width 35, y from 20 to 60
        // gives height 40.
        assertArrayEquals(new int[] {5, 20, 35, 40}, new int[] {p.cx, p.cy, p.width, p.height});
        // collapse hides the panel at once and sets animState to 2; settling shrinks it to 0 by 0
        // with animState back to 0.
        p.collapse();
        assertEquals(2, p.animState);
        assertFalse(p.isShown());
        settle(p);
        assertArrayEquals(new int[] {0, 0, 0}, new int[] {p.width, p.height, p.animState});
        p.expand();
        assertTrue(p.isShown() && p.isAnimating());
        settle(p);
        assertArrayEquals(new int[] {35, 40}, new int[] {p.width, p.height});
        p.collapse();
        p.update();
        p.collapse(); // again while running: snaps shut
        assertFalse(p.isAnimating());
        assertEquals(0, p.width);
        // Moving a from (10,20) to (15,30) shifts it by (5,10), and b follows by the same amount,
        // from (5,40) to (10,50).
        p.startMoveTo(15, 30, true); // a (last) drives, b follows
        settle(p);
        assertArrayEquals(new int[] {15, 30, 10, 50}, new int[] {a.cx, a.cy, b.cx, b.cy});
        assertTrue(p.isShown());
        Vector ring = new Vector();
        ring.addElement(widget(0, 0, 10, 10));
        ring.addElement(widget(0, 0, 10, 10));
        // The ring is centred at (100,100) with radius 50 and items 10 pixels square.
        p.setItems(ring, 100, 100, 50, 10, 360);
        int[] s = LangLa_MathUtil.sinTable;
        LangLa_Widget r0 = (LangLa_Widget) ring.elementAt(0), r1 = (LangLa_Widget) ring.elementAt(1);
        // Each item's position is the centre plus sinTable values scaled by 50/1000, less half its
        // 10 pixel size.
        assertArrayEquals(new int[] {100 + s[78] * 50 / 1000 - 5, 100 - s[12] * 50 / 1000 - 5}, new int[] {r0.cx, r0.cy});
        assertArrayEquals(new int[] {100 - s[64] * 50 / 1000 - 5, 100 - s[26] * 50 / 1000 - 5}, new int[] {r1.cx, r1.cy});
    }

    @Test
    void minimapViewStaysInsideTheMap() throws Exception {
        StandIn.onGdx(() -> {
            // An 84 by 50 view placed at (0,80).
            LangLa_MiniMap map = new LangLa_MiniMap(0, 80, 84, 50, game);
            map.setMapScale(0);
            Field f = LangLa_MiniMap.class.getDeclaredField("mapView");
            f.setAccessible(true);
            LangLa_ScrollView view = (LangLa_ScrollView) f.get(map);
            Char me = Char.gI();
            // Standing on the map's right edge should push the view to its right-most scroll.
            me.cx = (short) game.maxX;
            for (int i = 0; i < 40; i++) map.update();
            // At scale 0 the picture is maxX / 8 wide, so the furthest scroll is that width less
            // the 84 pixel view.
            assertEquals(game.maxX / 8 - 84, view.scrollX); // right edge of the picture
            me.cx = 0;
            for (int i = 0; i < 40; i++) map.update();
            assertEquals(0, view.scrollX);
            assertEquals(0, view.scrollY); // 400 / 8 fits the 50 high view
        });
    }

    @Test
    void skillEffectCyclesExpiryFollowAndPause() throws Exception {
        StandIn.onGdx(() -> {
            // Clearing first means the count checked below holds only what this effect adds.
            game.effects.removeAllElements();
            // Two cycles of 7 take 14 calls, and the 15th call reports expiry.
            LangLa_SkillEffect e = new LangLa_SkillEffect(1, 100, 100, 2); // parts at frames 0 and 2, cycle 7
            int calls = 0;
            while (!e.isExpired() && calls < 100) {
                e.update();
                calls++;
            }
            assertEquals(15, calls);
            assertEquals(4, game.effects.size()); // two parts a cycle, none after
            Npc npc = new Npc(1, 1, "Npc", 40, 80);
            npc.template.detail = "Chi tiết";
            LangLa_SkillEffect above = new LangLa_SkillEffect(112, 0, 0, 1);
            above.attachTo(npc);
            // Attached above the NPC at (40,80), the effect keeps its x and sits the NPC's height
            // plus 24 pixels above its y.
            assertArrayEquals(new int[] {40, 80 - npc.height - 14 - 10}, new int[] {above.cx, above.cy});
            LangLa_SkillEffect plain = new LangLa_SkillEffect(1, 0, 0, -1), flicker = new LangLa_SkillEffect(273, 0, 0, -1);
            DataCenter.gI().gameTick = 0; // pauses start on ticks % 20 == 0
            boolean paused = false;
            // plain (id 1) must advance on every call, while flicker (id 273) stops advancing on
            // some call, a pause.
            for (int i = 0; i < 100 && !paused; i++) {
                int before = plain.frameTick;
                plain.update();
                assertNotEquals(before, plain.frameTick);
                before = flicker.frameTick;
                flicker.update();
                paused = before == flicker.frameTick;
            }
            assertTrue(paused);
            // At tick 1 no new pause can start, so the loop counts only how long the current pause
            // lasts.
            DataCenter.gI().gameTick = 1;
            int stuck = flicker.frameTick, i = 0;
            while (flicker.frameTick == stuck && i++ < 120) flicker.update();
            assertTrue(i <= 100); // a pause lasts 10 to 100 ticks
            game.effects.removeAllElements();
        });
    }

    @Test
    void bannerMergesAndWalletNotices() throws Exception {
        MessageBanner b = new MessageBanner();
        b.addMessage("Nhận được 1.000 vàng", null, -1);
        b.addMessage("Nhận được 500 vàng", null, -1);
        b.addMessage("Nhận được 20 bạc", null, -1);
        // Notices with the same text merge their amounts: 1,000 and 500 gold become 1500, and the
        // silver is appended after a comma.
        assertEquals("Nhận được " + Utlis.numberFormat(1500) + " vàng, " + Utlis.numberFormat(20) + " bạc", text(b, 0));
        b.addMessage("Bạn nhận quả táo", null, -1);
        b.addMessage("Bạn nhận quả lê", null, -1); // same first 8 letters
        assertEquals("Bạn nhận quả táo, lê", text(b, 1));
        StandIn.onGdx(() -> {
            MsgWallet.getInstance().messages.removeAllElements();
            Message m = new Message((byte) 4); // deposit 100 bạc into the box
            m.writeByte(0);
            m.writeLong(100);
            m.send();
        });
        StandIn.waitFor(() -> hasText(MsgWallet.getInstance(), "Đã dùng 100 bạc"));
    }

    /**
     * Returns null when no area has the id; the ring tests use this to tell an open ring from a
     * closed one.
     */
    private static LangLa_TouchArea area(int id) {
        for (Object a : game.getTouchAreas()) if (((LangLa_TouchArea) a).id == id) return (LangLa_TouchArea) a;
        return null;
    }

    private static LangLa_Widget widget(int x, int y, int w, int h) {
        LangLa_Widget v = new LangLa_Widget();
        v.setXY(x, y);
        v.setSize(w, h);
        return v;
    }

    private static void settle(LangLa_Panel p) {
        // 60 frames are taken to be enough for any tween to finish.
        for (int i = 0; i < 60; i++) p.update();
    }

    private static String text(MessageBanner b, int i) {
        // Assumes the banner holds at least i + 1 messages.
        return ((BannerMessage) b.messages.elementAt(i)).text;
    }

    private static boolean hasText(MessageBanner b, String text) {
        for (Object m : b.messages) if (text.equals(((BannerMessage) m).text)) return true;
        return false;
    }
}
