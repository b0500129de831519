// The bag (ItemBagScreen), the character screen, and the item popup's give and use actions, driven by taps
// through GameSrc as a user would, against the stand-in.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ItemBagScreenTest {

    @Test
    void countMessageMakesStandInResendTheBag() throws Exception {
        GameSrc game = StandIn.login("tuido5a");
        ItemBagScreen[] bag = new ItemBagScreen[1];
        StandIn.onGdx(() -> {
            Char.gI().arrItemBag[0] = null;
            // -56 now carries one item fewer than the stand-in holds, so it sends the bag again
            bag[0] = new ItemBagScreen(game, null);
            game.showPopup(bag[0]);
        });
        StandIn.waitFor(() -> Char.gI().arrItemBag[0] != null);
        // The screen reads the character's own bag array, so the resent bag shows up without
        // rebuilding the screen.
        StandIn.onGdx(() -> assertSame(Char.gI().arrItemBag, bag[0].items));
    }

    @Test
    void gridsRebuildWhenTheBagGrows() throws Exception {
        GameSrc game = StandIn.login("tuido5b");
        ItemBagScreen[] bag = new ItemBagScreen[1];
        StandIn.onGdx(() -> {
            bag[0] = new ItemBagScreen(game, null);
            game.showPopup(bag[0]);
            // A 60-slot bag fills 6 rows of 10.
            assertEquals(6, bag[0].grids[0].rows);
            Message m = new Message((byte) 2);
            m.writeShort(1);
            m.send();
        });
        StandIn.waitFor(() -> find(game, LangLa_Menu.class) != null);
        StandIn.onGdx(() -> find(game, LangLa_Menu.class).choose(1)); // "Mở rộng hành trang"
        // The expansion grows the bag from 60 to 70 slots, which the next update turns into 7
        // rows.
        StandIn.waitFor(() -> Char.gI().arrItemBag.length == 70);
        StandIn.onGdx(() -> {
            bag[0].update();
            assertEquals(7, bag[0].grids[0].rows);
            assertEquals(10, bag[0].grids[0].columns);
            Item[] extend = Char.gI().arrItemExtend;
            Char.gI().arrItemExtend = new Item[5]; // odd: 3 rows of 2, built once and then kept
            bag[0].update();
            LangLa_GridView extra = bag[0].grids[1];
            bag[0].update();
            // A second update keeps the same grid object rather than rebuilding it.
            assertSame(extra, bag[0].grids[1]);
            assertEquals(3, extra.rows);
            Char.gI().arrItemExtend = extend;
        });
    }

    @Test
    void cellsOfBothGridsAndSlotsOpenTheirPopups() throws Exception {
        GameSrc game = StandIn.login("tuido5c");
        StandIn.onGdx(() -> {
            Char c = Char.gI();
            // Index 4 is the cell the extra-grid tap below lands on (x 1, y 1 in lines of 3).
            c.arrItemExtend[4] = new Item(21, false);
            ItemBagScreen bag = new ItemBagScreen(game, null);
            game.showPopup(bag);
            // bag grid, orientation 1: row 1, column 2 is entry 1 * 10 + 2; the popup sits right of the cell
            LangLa_GridView g = bag.grids[0];
            // Cells are 32 pixels; row 1, column 2 at an offset of 5 picks entry 12.
            StandIn.tap(game, bag.cx + g.cx + 2 * 32 + 5, bag.cy + g.cy + 32 + 5);
            assertSame(c.arrItemBag[12], ((ItemInfoPopup) bag.popup).item);
            // The popup's left edge is the clicked cell's right edge, three cells from the grid's
            // origin.
            assertEquals(bag.cx + g.cx + 3 * 32, bag.popup.cx);
            // extra grid, orientation 0 (3 lines along x of 2 cells): x cell 1, y cell 1 is entry 1 * 3 + 1
            g = bag.grids[1];
            StandIn.tap(game, bag.cx + g.cx + 32 + 5, bag.cy + g.cy + 32 + 5);
            assertSame(c.arrItemExtend[4], ((ItemInfoPopup) bag.popup).item);
            // second currency slot: its name
            StandIn.tap(game, bag.cx + 103 + 5, bag.cy + bag.getContentY() + 123 + 5);
            // The popup's first text is the currency's name.
            assertEquals("Vàng", ((ItemInfoPopup) bag.popup).texts.elementAt(0));
            bag.closePopup();

            CharacterScreen screen = new CharacterScreen(game);
            game.showPopup(screen);
            assertEquals(302, screen.width);
            assertEquals(0, screen.getSelectedTab());
            // Column 5 of the body grid's first row shows arrItemBody[5].
            StandIn.tap(game, screen.cx + screen.bodyGrid.cx + 5 * 32 + 5, screen.cy + screen.bodyGrid.cy + 5);
            assertSame(c.arrItemBody[5], ((ItemInfoPopup) screen.popup).item);
            screen.closePopup();
        });
    }

    @Test
    void giveRefusesAnEmptyNameThenMovesTheItemOut() throws Exception {
        // The recipient logs in first; the second login becomes the screen being driven.
        StandIn.login("nhan5");
        GameSrc game = StandIn.login("tang5");
        StandIn.onGdx(() -> {
            ItemBagScreen bag = new ItemBagScreen(game, null);
            game.showPopup(bag);
            openItemPopup(game, bag, 0);
            StandIn.tapButton(game, bag.popup, ItemInfoPopup.ID_GIVE);
            LangLa_phatItem give = (LangLa_phatItem) game.popups.lastElement();
            MessageBanner.getInstance().messages.removeAllElements();
            ((mTextBox) give.fields.elementAt(0)).setText("  ");
            // Button 100 submits; a name of only spaces keeps the popup open and shows the message
            // in red (0xffff0000).
            StandIn.tapButton(game, give, 100);
            assertTrue(game.popups.contains(give));
            assertEquals(0xffff0000, message("Vui lòng nhập tên thành viên!").color);
            ((mTextBox) give.fields.elementAt(0)).setText(" nhan5 ");
            // The padded name is accepted and the popup closes.
            StandIn.tapButton(game, give, 100);
            assertFalse(game.popups.contains(give));
        });
        StandIn.waitFor(() -> Char.gI().arrItemBag[0] == null);
    }

    @Test
    void susanoCastStartsTheCooldownThatBlocksTheNextUse() throws Exception {
        GameSrc game = StandIn.login("susano5");
        int[] index = new int[1];
        ItemBagScreen[] bag = new ItemBagScreen[1];
        StandIn.onGdx(() -> {
            // No cooldown before the first cast.
            assertEquals(0, CostumeSusano.cooldownSeconds());
            Item[] items = Char.gI().arrItemBag;
            while (items[index[0]] == null || items[index[0]].id != 1318) index[0]++;
            bag[0] = new ItemBagScreen(game, null);
            game.showPopup(bag[0]);
            openItemPopup(game, bag[0], index[0]);
            StandIn.tapButton(game, bag[0].popup, ItemInfoPopup.ID_USE);
        });
        // Using 1318 puts it in the costume slot and adds an effect on the character.
        StandIn.waitFor(() -> Char.gI().arrItemBody[Char.SLOT_COSTUME].id == 1318 && Char.gI().vEffect.size() > 0);
        StandIn.onGdx(() -> {
            assertEquals(101, Char.gI().vEffect.elementAt(0).id);
            int seconds = CostumeSusano.cooldownSeconds();
            // The range allows for time spent since the cast began.
            assertTrue(seconds > 110 && seconds <= 120, "cooldown " + seconds);
            // the costume swapped into the bag (1304) casts too, but waits out the cooldown: no request
            MessageBanner.getInstance().messages.removeAllElements();
            openItemPopup(game, bag[0], index[0]);
            StandIn.tapButton(game, bag[0].popup, ItemInfoPopup.ID_USE);
            // The blocked use says so with a cooldown notice in the banner.
            assertNotNull(message("giây hồi chiêu."));
        });
        // Half a second gives any stray request time to come back before the costume slot is
        // checked.
        Thread.sleep(500);
        StandIn.onGdx(() -> assertEquals(1318, Char.gI().arrItemBody[Char.SLOT_COSTUME].id));
    }

    private static void openItemPopup(GameSrc game, ItemBagScreen bag, int index) {
        LangLa_GridView g = bag.grids[0];
        // The bag grid holds 10 cells a row: index % 10 is the column and index / 10 the row.
        StandIn.tap(game, bag.cx + g.cx + index % 10 * 32 + 5, bag.cy + g.cy + index / 10 * 32 + 5);
        assertSame(Char.gI().arrItemBag[index], ((ItemInfoPopup) bag.popup).item);
    }

    /**
     * Returns the first open popup of the type, or null; ItemBoxPanelTest imports it too.
     */
    static <T> T find(GameSrc game, Class<T> type) {
        for (Object p : game.popups) {
            if (type.isInstance(p)) return type.cast(p);
        }
        return null;
    }

    /**
     * Returns the first banner message containing part, or null.
     */
    static BannerMessage message(String part) {
        for (Object m : MessageBanner.getInstance().messages) {
            if (((BannerMessage) m).text.contains(part)) return (BannerMessage) m;
        }
        return null;
    }
}
