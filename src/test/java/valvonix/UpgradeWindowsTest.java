// The fuse, promote and transfer windows (FuseScreen, PromoteScreen, TransferPanel) driven by taps through
// GameSrc against the stand-in: slots filled from the bag tab ("Chọn" -> putItem), the rules, the requests
// and the results; and the grid index rule of LangLa_GridView.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import com.tgame.model.Caption;
import java.util.Arrays;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

class UpgradeWindowsTest {

    @Test
    void fuseFillsTheTappedCellsPreviewsAndSendsTheMainItemFirst() throws Exception {
        GameSrc game = StandIn.login("ghep7");
        FuseScreen[] w = new FuseScreen[1];
        Item[] main = new Item[1];
        StandIn.onGdx(() -> {
            game.openFunc(72);
            FuseScreen f = w[0] = find(game, FuseScreen.class);
            Item sasuke = bag(1352, -1);
            main[0] = bag(788, -1);
            // material grid, orientation 0 (5 lines of 4): row 4, column 3 is cell 4 * 5 + 3, materials[19]
            StandIn.tapCell(game, f, 1003, 3, 4);
            assertEquals(1, f.getSelectedTab());
            f.update();
            for (Item it : f.bagItems) assertTrue(it == null || it.isFusable());
            choose(game, f, main[0]);
            assertSame(main[0], f.materials[19]);
            assertNull(Char.gI().arrItemBag[main[0].index]);
            f.update();
            assertSame(main[0], f.mainSlots[0]);
            assertEquals(1, f.resultItem.level);
            StandIn.tapCell(game, f, 1003, 0, 0);
            choose(game, f, sasuke);
            assertSame(sasuke, f.materials[0]);
            // the preview: one level per material, locked, the option named as the other costume
            assertEquals(2, f.resultItem.level);
            assertTrue(f.resultItem.isLock);
            assertEquals("434,0,0", f.resultItem.strOptions);
            StandIn.tapCell(game, f, 1003, 3, 4);
            assertSame(main[0], ((ItemInfoPopup) f.popup).item);
            StandIn.tapCell(game, f, 1001, 0, 0);
            assertSame(f.resultItem, ((ItemInfoPopup) f.popup).item);
            confirm(game, f);
        });
        // the stand-in fuses into the first item it gets: the main one, though it sits after the other
        StandIn.waitFor(() -> w[0].waiting && Char.gI().arrItemBag[main[0].index] != null
                && Char.gI().arrItemBag[main[0].index].level == 2);
        StandIn.onGdx(() -> {
            assertEquals(788, w[0].resultItem.id);
            assertNotNull(w[0].effect);
            assertNull(w[0].materials[0]);
            assertThrows(AssertionError.class, () -> bag(1352, -1));
        });
    }

    @Test
    void fusePreviewOfACustomMountRefusesACostumeAndClosingReturnsAll() throws Exception {
        GameSrc game = StandIn.login("ghep7b");
        StandIn.onGdx(() -> {
            game.openFunc(72);
            FuseScreen f = find(game, FuseScreen.class);
            Item[] items = {bag(1229, -1), bag(1324, -1), bag(1326, -1), bag(788, -1)};
            f.putItem(items[0]);
            f.update();
            f.putItem(items[1]);
            f.putItem(items[2]);
            // a custom mount: one option 340 per other mount, and as many levels
            assertSame(items[0], f.mainSlots[0]);
            assertEquals(2, f.resultItem.level);
            assertEquals("340,1324,-1;340,1326,-1", f.resultItem.strOptions);
            f.putItem(items[3]);
            assertEquals(0, f.resultItem.level);
            refused(game, f, Caption.fuseHint);
            StandIn.tap(game, f.cx + f.width - 10, f.cy + 10);
            assertFalse(game.popups.contains(f));
            for (Item it : items) assertSame(it, Char.gI().arrItemBag[it.index]);
        });
    }

    @Test
    void promoteListsWhatItsTierAcceptsRefusesByTheRulesAndSendsItsCommand() throws Exception {
        GameSrc game = StandIn.login("thang7");
        for (int[] mode : new int[][] {{98, 159, 361}, {117, 163, 379}, {118, 164, 380}}) {
            PromoteScreen[] w = new PromoteScreen[1];
            StandIn.onGdx(() -> {
                game.openFunc(mode[0]);
                PromoteScreen p = w[0] = find(game, PromoteScreen.class);
                refused(game, p, Caption.missingItemsMessage);
                // the empty main slot leads to the bag tab: the gems and this tier's gear only
                StandIn.tapCell(game, p, 1001, 0, 0);
                p.update();
                TreeSet ids = new TreeSet();
                for (Item it : p.bagItems) if (it != null) ids.add(it.id);
                assertEquals(new TreeSet(Arrays.asList(353, 563, 565, 567, mode[1])), ids);
                Item gem = bag(563, -1);
                choose(game, p, gem);
                assertSame(gem, p.mainSlots[0]);
                // material grid, orientation 1 (3 lines of 2): row 1, column 1 is cell 1 * 2 + 1
                StandIn.tapCell(game, p, 1002, 1, 1);
                choose(game, p, bag(565, -1));
                assertEquals(565, p.materials[3].id);
                refused(game, p, EquipmentProgression.requirement(mode[2]));
                assertTrue(p.effectTimer > 0);
                // the filled main slot shows its item; the gear chosen next takes its place
                StandIn.tapCell(game, p, 1001, 0, 0);
                assertSame(gem, ((ItemInfoPopup) p.popup).item);
                choose(game, p, bag(mode[1], -1));
                assertSame(gem, Char.gI().arrItemBag[gem.index]);
                StandIn.tapButton(game, p, 0);
            });
            // the stand-in promotes only through the command of the tier (-17, -117, -118)
            StandIn.waitFor(() -> w[0].mainSlots[1] != null);
            StandIn.onGdx(() -> {
                assertEquals(mode[1], w[0].mainSlots[1].id);
                assertTrue(EquipmentProgression.has(w[0].mainSlots[1].strOptions, mode[2]));
                assertNull(w[0].mainSlots[0]);
                assertTrue(w[0].waiting);
                w[0].closePopup();
            });
        }
    }

    @Test
    void transferChecksInOrderThenSends104And102() throws Exception {
        GameSrc game = StandIn.login("chuyen7");
        TransferPanel[] w = new TransferPanel[1];
        Item[] darts = new Item[1];
        StandIn.onGdx(() -> {
            game.openFunc(54);
            TransferPanel t = w[0] = find(game, TransferPanel.class);
            refused(game, t, Caption.transferMissingItems);
            StandIn.tapCell(game, t, 1001, 0, 0);
            assertEquals(Caption.pickSourceItem, ((ItemInfoPopup) t.popup).texts.firstElement());
            assertEquals(0, t.getSelectedTab());
            Item sword = bag(5, 12);
            darts[0] = bag(6, 0);
            put(game, t, 1001, sword);
            put(game, t, 1002, bag(159, -1));
            put(game, t, 1003, bag(157, -1));
            refused(game, t, Caption.transferTypeMismatch);
            put(game, t, 1001, bag(164, -1));
            assertSame(sword, Char.gI().arrItemBag[sword.index]);
            put(game, t, 1002, bag(0, 0));
            refused(game, t, Caption.transferLevelMismatch);
            put(game, t, 1001, sword);
            put(game, t, 1002, darts[0]);
            sword.level = 36;
            refused(game, t, "tối đa +35");
            sword.level = 18;
            refused(game, t, "Siêu Cấp");
            sword.level = 15;
            refused(game, t, Caption.transferNeedTopCharm);
            sword.level = 12;
            put(game, t, 1003, bag(1123, -1));
            refused(game, t, Caption.transferNeedMidCharm);
            put(game, t, 1003, bag(157, -1));
            confirm(game, t);
        });
        StandIn.waitFor(() -> w[0].resultPending);
        StandIn.onGdx(() -> {
            TransferPanel t = w[0];
            assertEquals(0, t.upgradeItems[0].level);
            assertEquals(12, t.upgradeItems[1].level);
            assertNull(t.upgradeItems[2]);
            assertNotNull(t.effect);
            refused(game, t, Caption.transferAlreadyDone);
            // a finished transfer takes nothing more from the bag tab, so closing loses nothing
            Item charm = bag(1123, -1);
            StandIn.tapCell(game, t, LangLa_TabScreen.ID_TABS, t.getBagTab(), 0);
            t.update();
            int i = Arrays.asList(t.bagItems).indexOf(charm);
            StandIn.tapCell(game, t, LangLa_TabScreen.ID_BAG, i % t.bagGrid.columns, i / t.bagGrid.columns);
            StandIn.tapButton(game, t.popup, ItemInfoPopup.ID_CHOOSE);
            StandIn.tap(game, t.cx + t.width - 10, t.cy + 10);
            assertNull(t.upgradeItems[0]);
            assertSame(charm, Char.gI().arrItemBag[charm.index]);
            assertEquals(12, Char.gI().arrItemBag[darts[0].index].level);
            // +17 and above: charm 1123 and message 102
            game.openFunc(54);
            t = w[0] = find(game, TransferPanel.class);
            put(game, t, 1001, bag(5, 18));
            put(game, t, 1002, bag(6, 12));
            put(game, t, 1003, bag(1123, -1));
            confirm(game, t);
        });
        StandIn.waitFor(() -> w[0].resultPending && w[0].upgradeItems[1].level == 18);
    }

    @Test
    void gridIndexRuleForBothOrientationsWithScroll() {
        // orientation 0: `rows` lines along x; a touch in row r, column c of the content selects r * rows + c
        LangLa_GridView g = new LangLa_GridView((byte) 0, 10, 20, 64, 128, 32, 5, 4);
        g.scrollTo(32, 0);
        assertEquals(1 * 5 + 2, g.indexAt(10 + 32 + 5, 20 + 32 + 5));
        // FuseScreen's grid, 4 wide and 5 high: its fifth row gives 20 to 23, past rows * columns
        assertEquals(4 * 5 + 3, new LangLa_GridView((byte) 0, 0, 0, 128, 160, 32, 5, 4).indexAt(100, 150));
        assertEquals(-1, g.indexAt(9, 25));
        // orientation 1: `rows` lines along y; it selects r * columns + c
        g = new LangLa_GridView((byte) 1, 10, 20, 64, 64, 32, 3, 2);
        g.scrollTo(0, 32);
        assertEquals(2 * 2 + 1, g.indexAt(10 + 32 + 5, 20 + 32 + 5));
        assertEquals(-1, g.indexAt(10 + 64, 25));
    }

    /** The bag item of the id (and level, unless -1). */
    static Item bag(int id, int level) {
        for (Item it : Char.gI().arrItemBag) {
            if (it != null && it.id == id && (level < 0 || it.level == level)) return it;
        }
        throw new AssertionError("no bag item " + id);
    }

    static <T> T find(GameSrc game, Class<T> type) {
        for (Object p : game.popups) if (type.isInstance(p)) return type.cast(p);
        return null;
    }

    /** The bag tab's item popup, "Chọn": back on the first tab with the item in the window. */
    static void choose(GameSrc game, LangLa_TabScreen w, Item item) {
        if (w.getSelectedTab() != w.getBagTab()) StandIn.tapCell(game, w, LangLa_TabScreen.ID_TABS, w.getBagTab(), 0);
        w.update();
        int i = Arrays.asList(w.bagItems).indexOf(item);
        assertTrue(i >= 0, "not listed: " + item.id);
        StandIn.tapCell(game, w, LangLa_TabScreen.ID_BAG, i % w.bagGrid.columns, i / w.bagGrid.columns);
        StandIn.tapButton(game, w.popup, ItemInfoPopup.ID_CHOOSE);
        assertEquals(0, w.getSelectedTab());
        assertNull(Char.gI().arrItemBag[item.index]);
    }

    static void put(GameSrc game, TransferPanel t, int slot, Item item) {
        StandIn.tapCell(game, t, slot, 0, 0);
        choose(game, t, item);
        assertSame(item, t.upgradeItems[slot - 1001]);
    }

    /** The action button shows the message and asks nothing. */
    static void refused(GameSrc game, LangLa_Popup w, String text) {
        MessageBanner.getInstance().messages.removeAllElements();
        StandIn.tapButton(game, w, 0);
        boolean shown = false;
        for (Object m : MessageBanner.getInstance().messages) shown |= ((BannerMessage) m).text.contains(text);
        assertTrue(shown, text);
        assertSame(w, game.popups.lastElement());
    }

    /** The action button, then "Đồng ý" in the confirm box. */
    static void confirm(GameSrc game, LangLa_Popup w) {
        StandIn.tapButton(game, w, 0);
        LangLa_Popup box = (LangLa_Popup) game.popups.lastElement();
        assertNotSame(w, box);
        StandIn.tapButton(game, box, 1);
    }
}
