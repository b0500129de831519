// The NPC jobs against the stand-in, driven by taps as a user would: the NPC on the map, its menu
// (LangLa_Menu), then the shop's LangLa_BuyItemDialog, SeasonalEventDialog, TopUpDialog,
// ClanReviewDialog and RewardScreen; and the rules they rest on.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/**
 * Each test logs in under its own name through StandIn. UI steps run inside StandIn.onGdx, and
 * StandIn.waitFor polls until the replies have changed the bag, the balance or the popups. Private
 * dialog state is read through get.
 */
class NpcJobsTest {

    @Test
    void shopTotalsTheQuantityRefusesWhatTheBalanceLacksAndBuysWith121() throws Exception {
        GameSrc game = StandIn.login("npc6shop");
        LangLa_BuyItemDialog d = openShopRow(game, 0); // 157 for 100.000 bạc
        StandIn.onGdx(() -> {
            d.update();
            // task 3 step 0: the guide arrow points at the buy button once the total is 3 or more
            assertTrue(DataCenter.gI().tutorialArrow.visible);
            assertEquals(d.cx + 75, DataCenter.gI().tutorialArrow.x);
            // Button 1001 lowers the quantity and 1002 raises it, so after these three taps the
            // quantity is 3.
            StandIn.tapButton(game, d, 1001); // minus at 1 stays 1
            StandIn.tapButton(game, d, 1002);
            StandIn.tapButton(game, d, 1002);
            // Three at 100.000 bạc is 300.000, one more than the balance of 299.999, so canAfford
            // must turn false on the next update.
            Char.gI().bac = 299_999;
            d.update();
            assertEquals(300_000L, get(d, "totalPrice"));
            assertEquals(false, get(d, "canAfford"));
        });
        // sent() is taken before and after the refused buy; equal values mean the tap put no frame
        // on the wire.
        long before = sent();
        StandIn.onGdx(() -> StandIn.tapButton(game, d, 1003));
        assertEquals(before, sent());
        StandIn.onGdx(() -> {
            // On the refused buy, blinkTimer is set to 50, which the later assertion checks
            // instead of a sent frame.
            assertEquals(50, get(d, "blinkTimer"));
            // The balance is raised, one minus brings the quantity to 2, and update recomputes the
            // total before the buy tap.
            Char.gI().bac = 500_000_000L;
            StandIn.tapButton(game, d, 1001);
            d.update();
            StandIn.tapButton(game, d, 1003);
        });
        // 121 with idBuy 0 and 2: the stand-in takes 200.000 bạc, adds two and ends the tutorial step
        StandIn.waitFor(() -> count(157) == 7 && Char.gI().bac == 499_800_000L && game.idStep == 1);
        // After the buy the dialog stays open with the arrow hidden, and only the close button
        // removes it.
        StandIn.onGdx(() -> {
            assertFalse(DataCenter.gI().tutorialArrow.visible);
            assertTrue(game.popups.contains(d));
            StandIn.tapButton(game, d, LangLa_Popup.ID_CLOSE);
            assertFalse(game.popups.contains(d));
        });
    }

    @Test
    void shopExchangeItemsCountTheCardAndType40LocksTheQuantity() throws Exception {
        GameSrc game = StandIn.login("npc6card");
        LangLa_BuyItemDialog d = openShopRow(game, 7); // type 106: 947 for 3 Giấy khen (615)
        StandIn.onGdx(() -> {
            // Six pluses from 1 give 7 cards' worth of items at 3 cards each, which is 21, against
            // the 20 cards shown in balanceText.
            for (int i = 0; i < 6; i++) StandIn.tapButton(game, d, 1002);
            d.update();
            assertEquals("20", get(d, "balanceText"));
            assertEquals(false, get(d, "canAfford")); // 21 > 20
            // Five minuses bring the quantity back to 2, which costs 6 of the 20 cards.
            for (int i = 0; i < 5; i++) StandIn.tapButton(game, d, 1001);
            d.update();
            StandIn.tapButton(game, d, 1003);
        });
        // 20 cards less 6 leaves 14 of item 615, and 947 is expected to reach 2.
        StandIn.waitFor(() -> count(615) == 14 && count(947) == 2);
        StandIn.onGdx(() -> StandIn.tapButton(game, d, LangLa_Popup.ID_CLOSE));
        // Row 5 sells a type 40 item: a plus tap leaves totalPrice at 100, so the quantity stays
        // at 1, and its balance is the character's vàng.
        LangLa_BuyItemDialog locked = openShopRow(game, 5); // type 40
        StandIn.onGdx(() -> {
            StandIn.tapButton(game, locked, 1002);
            locked.update();
            assertEquals(100L, get(locked, "totalPrice"));
            assertEquals(String.valueOf(Char.gI().vang), get(locked, "balanceText"));
        });
    }

    @Test
    void eventMenuOpensTheEventDialogWhoseRowsSend53AndWhoseRepliesComeBack() throws Exception {
        GameSrc game = StandIn.login("npc6event");
        // NPC 5's reply opens SeasonalEventDialog directly, with no LangLa_Menu left on the
        // screen.
        SeasonalEventDialog d = talk(game, 5, SeasonalEventDialog.class);
        StandIn.onGdx(() -> {
            assertNull(find(game, LangLa_Menu.class));
            // The craft list uses rows 52 px high; the next lines wait for the bag counts the
            // craft should give.
            tapRow(game, d, 0, 52); // craft a sock x1
        });
        StandIn.waitFor(() -> count(792) == 45 && count(795) == 1);
        // Button 104 opens the ranking tab; the wait holds until both the ranking and the points
        // lines have come back.
        StandIn.onGdx(() -> StandIn.tapButton(game, d, 104)); // ranking tab: kinds 3 and 4
        StandIn.waitFor(() -> Arrays.asList((String[]) get(d, "ranking")).toString().contains("npc6event - 10 điểm")
                && "Điểm sự kiện: 10  ·  Điểm tiêu xài: 0".equals(get(d, "points")));
        StandIn.onGdx(() -> {
            StandIn.tapButton(game, d, 101);
            // The reward grid splits the dialog width less 18 px of margin into three columns; for
            // example, a width of 318 gives cells 100 px wide.
            int cell = (d.width - 18) / 3;
            // reward 0's button: too few points; reward 2's cell body: its option popup
            StandIn.tap(game, d.cx + 9 + 30, d.cy + 51 + 20);
            assertEquals(0, get(d, "flashedReward"));
            // x falls inside the third column and y sits 42 px below the grid top, on the cell
            // body rather than its button, which opens an ItemInfoPopup.
            StandIn.tap(game, d.cx + 9 + 2 * cell + 4, d.cy + 51 + 42);
            Item shown = ((ItemInfoPopup) d.popup).item;
            assertEquals(530, shown.id);
            assertEquals("172,10;173,200;174,8;209,94", shown.strOptions);
            d.closePopup(d.popup);
            StandIn.tapButton(game, d, 102);
            tapRow(game, d, 0, 43); // take the task: 1.000 vàng
        });
        // The expected vàng is the starting 100.000 less 30 and the 1.000 the task takes.
        StandIn.waitFor(() -> Char.gI().vang == 100_000 - 30 - 1000);
        StandIn.onGdx(() -> {
            // Button 103 opens the guide list, whose rows are 43 px high.
            StandIn.tapButton(game, d, 103);
            tapRow(game, d, 1, 43); // glove guide: an alert receive does not take
        });
        StandIn.waitFor(() -> game.currentScreen() instanceof MainScreen.MessageBox);
    }

    @Test
    void eventRulesMatchesReceiveAndThe53Body() throws Exception {
        // A seven-entry menu of this shape is accepted; the six-entry copy and null are not.
        String[] menu = {"Làm vớ, 5", "Làm găng tay, 5", "Nhận nhiệm vụ, x", "BXH Top Làm Vớ", "Kiểm tra điểm", "Đổi điểm, quà", " sách "};
        assertTrue(SeasonalEventDialog.matches(menu));
        assertFalse(SeasonalEventDialog.matches(Arrays.copyOf(menu, 6)));
        assertFalse(SeasonalEventDialog.matches(null));
        // The body is the NPC id as a two-byte short (0, 5), then the row byte, then the sub-index
        // byte. A sub-index of -1 leaves that last byte out.
        assertArrayEquals(new byte[] {0, 5, 0, 2}, SeasonalEventDialog.command((short) 5, 0, 2).getData());
        assertArrayEquals(new byte[] {0, 5, 4}, SeasonalEventDialog.command((short) 5, 4, -1).getData());
        SeasonalEventDialog d = new SeasonalEventDialog(new MainScreen(), (short) 5, menu);
        // A padded title and blank lines still count as the ranking reply, which is replaced by
        // the single placeholder line.
        assertTrue(d.receive(" Bảng xếp hạng SK ", new String[] {" ", ""}));
        assertArrayEquals(new String[] {"Chưa có người chơi."}, (String[]) get(d, "ranking"));
        // The line without digits is dropped, and 1500 is shown as 1.500 with a dot as the
        // thousands separator. The spend figure 7 is also kept as spendPoints.
        assertTrue(d.receive("Bảng điểm SK của bạn:", new String[] {"Điểm: 1500", "không số", "Điểm tiêu xài: 7"}));
        assertEquals("Điểm: 1.500  ·  Điểm tiêu xài: 7", get(d, "points"));
        assertEquals(7L, get(d, "spendPoints"));
        // A title the dialog does not know makes receive return false.
        assertFalse(d.receive("Hướng dẫn", new String[] {"1"}));
    }

    @Test
    void coinMenuGainsTopUpWhichOpensTheQrDialog() throws Exception {
        GameSrc game = StandIn.login("npc6coin");
        // NPC 6's menu gains "Nạp tiền" as its third label.
        LangLa_Menu menu = talk(game, 6, LangLa_Menu.class);
        assertEquals("Nạp tiền", menu.data.labels[2]);
        // Row 1 goes to the server, and its alert is closed with its button 0.
        StandIn.onGdx(() -> choose(game, 1)); // the stand-in's own entry still goes back as -25
        StandIn.waitFor(() -> game.currentScreen() instanceof MainScreen.MessageBox);
        StandIn.onGdx(() -> StandIn.tapButton(game, (LangLa_Popup) game.currentScreen(), 0));
        talk(game, 6, LangLa_Menu.class);
        long before = sent();
        // Row 2 sends nothing: the top-up dialog is built locally and only loads its QR image.
        StandIn.onGdx(() -> choose(game, 2));
        assertEquals(before, sent());
        TopUpDialog[] d = new TopUpDialog[1];
        StandIn.onGdx(() -> d[0] = find(game, TopUpDialog.class));
        // the QR comes from the stand-in web host through WebAssets
        StandIn.waitFor(() -> WebAssets.image("resource/payment/top-up-qr.png") != null);
        StandIn.onGdx(() -> {
            // Button 1000 closes the top-up dialog.
            StandIn.tapButton(game, d[0], 1000);
            assertFalse(game.popups.contains(d[0]));
        });
    }

    @Test
    void clanRequestsPageApproveWaitAndTurnPages() throws Exception {
        GameSrc game = StandIn.login("npc6clan");
        talk(game, 3, LangLa_Menu.class);
        StandIn.onGdx(() -> choose(game, 0));
        StandIn.waitFor(() -> find(game, ClanReviewDialog.class) != null);
        ClanReviewDialog[] d = new ClanReviewDialog[1];
        int[][] ids = new int[1][];
        long before = sent();
        StandIn.onGdx(() -> {
            d[0] = find(game, ClanReviewDialog.class);
            ids[0] = (int[]) get(d[0], "ids");
            // The first page holds five requests.
            assertEquals(5, ids[0].length);
            // Button 101 approves row 1 and sets waiting. Buttons 121 (next page) and 110 (delete)
            // are then tapped while it is still set.
            StandIn.tapButton(game, d[0], 101); // approve row 1
            assertEquals(true, get(d[0], "waiting"));
            StandIn.tapButton(game, d[0], 121);
            StandIn.tapButton(game, d[0], 110);
        });
        // waiting: next page and delete send nothing, the approve frame alone goes out
        assertEquals(5 + 1 + 2 + 4, sent() - before);
        // Once the reply arrives, row 0's id is unchanged and the approved id is gone from the
        // page.
        StandIn.waitFor(() -> !(Boolean) get(d[0], "waiting"));
        StandIn.onGdx(() -> {
            int[] now = (int[]) get(d[0], "ids");
            assertEquals(ids[0][0], now[0]);
            assertFalse(Arrays.stream(now).anyMatch(id -> id == ids[0][1]));
            StandIn.tapButton(game, d[0], 121);
        });
        // Button 121 moves to page 1, and button 120 moves back to page 0.
        StandIn.waitFor(() -> (Integer) get(d[0], "page") == 1);
        StandIn.onGdx(() -> StandIn.tapButton(game, d[0], 120));
        StandIn.waitFor(() -> (Integer) get(d[0], "page") == 0);
        StandIn.onGdx(() -> {
            d[0].closePopup();
            // A page declaring six rows opens no dialog, while a two-row page opens one with ids
            // 70 and 71.
            ClanReviewDialog.receive(game, page(6)); // more than 5 rows: dropped
            assertNull(find(game, ClanReviewDialog.class));
            ClanReviewDialog.receive(game, page(2));
            assertArrayEquals(new int[] {70, 71}, (int[]) get(find(game, ClanReviewDialog.class), "ids"));
        });
    }

    @Test
    void luckyDrawShowsTheListDrawsWithMinus85AndHighlightsTheReply() throws Exception {
        GameSrc game = StandIn.login("npc6luck");
        talk(game, 4, LangLa_Menu.class);
        StandIn.onGdx(() -> choose(game, 0));
        StandIn.waitFor(() -> find(game, RewardScreen.class) != null);
        RewardScreen[] r = new RewardScreen[1];
        int[] bag = new int[LUCKY.length];
        StandIn.onGdx(() -> {
            r[0] = find(game, RewardScreen.class);
            assertEquals(12, r[0].items.length);
            // The bag counts are taken before the draw, indexed by position in LUCKY, so the wait
            // below can compare them with the counts after it.
            for (int i = 0; i < LUCKY.length; i++) bag[i] = count(LUCKY[i]);
            StandIn.tapButton(game, r[0], 100);
        });
        // the reply names the reward, then the bag holding it comes
        StandIn.waitFor(() -> {
            int id = (Integer) get(r[0], "selectedId");
            // binarySearch needs LUCKY sorted ascending, which it is. A reward id missing from
            // LUCKY would give a negative index and make the lookup throw.
            return id != -1 && bag[Arrays.binarySearch(LUCKY, id)] + (Integer) get(r[0], "selectedAmount") == count(id);
        });
        StandIn.onGdx(() -> {
            int id = (Integer) get(r[0], "selectedId"), amount = (Integer) get(r[0], "selectedAmount");
            assertTrue(Arrays.stream(r[0].items).anyMatch(it -> it.id == id && it.getAmount() == amount));
            // After a draw, button 100 is hidden; reset (101) clears selectedId to -1 and shows it
            // again.
            assertFalse(shown(r[0], 100));
            StandIn.tapButton(game, r[0], 101); // reset
            assertEquals(-1, get(r[0], "selectedId"));
            assertTrue(shown(r[0], 100));
            // grid orientation 0: column 5 of row 1 is item 1 * 6 + 5
            StandIn.tapCell(game, r[0], 5001, 5, 1);
            assertSame(r[0].items[11], ((ItemInfoPopup) r[0].popup).item);
        });
    }

    @Test
    void aRewardListCutShortShowsNoScreen() throws Exception {
        GameSrc game = StandIn.login("npc6cut");
        StandIn.onGdx(() -> {
            // The message declares two items but carries the fields of one: a short id, a byte, an
            // int amount, a boolean and a UTF string.
            Message m = new Message(GameSrc.REWARDS);
            m.writeShort(2); // two items, one sent
            m.writeShort(435);
            m.writeByte(0);
            m.writeInt(1);
            m.writeBoolean(false);
            m.writeUTF("");
            // Parsing the short body throws IllegalStateException, and the assertion after it
            // requires that no RewardScreen was opened first.
            assertThrows(IllegalStateException.class, () -> game.onMessage(new Message(GameSrc.REWARDS, m.getData())));
            assertNull(find(game, RewardScreen.class));
        });
    }

    @Test
    void shuffleNeverRepeatsTheLastLayoutOfItsKind() {
        Item[] items = {new Item(435, false), new Item(437, false)};
        String last = null;
        // Eight shuffles of two distinct items must each differ from the last, so the two layouts
        // alternate. Slot 1's index is reassigned to 1 each time.
        for (int i = 0; i < 8; i++) {
            RewardScreen.shuffleRewards(items, true);
            String now = items[0].id + "," + items[1].id;
            assertNotEquals(last, now);
            assertEquals(1, items[1].index);
            last = now;
        }
        // With two identical ids no new layout exists, so both shuffles must still return. The id
        // stays 435.
        Item[] same = {new Item(435, false), new Item(435, false)};
        RewardScreen.shuffleRewards(same, false);
        RewardScreen.shuffleRewards(same, false);
        assertEquals(435, same[0].id);
    }

    // ---- helpers ----

    static final int[] LUCKY = {157, 158, 353, 435, 437, 530, 548, 615, 792, 793, 794, 947, 1223, 1225, 1229, 1400};

    /** Taps the NPC on the map (the camera over it) and waits for the popup its reply opens. */
    static <T> T talk(GameSrc game, int npcId, Class<T> type) throws Exception {
        // The camera goes 100 px left of the NPC, clamped at 0, and the tap lands at the NPC's
        // screen x, 10 px above its cy.
        StandIn.onGdx(() -> {
            for (Object o : game.vNpc) {
                Npc npc = (Npc) o;
                if (npc.id == npcId) {
                    game.camX = Math.max(0, npc.cx - 100);
                    game.camY = 0;
                    StandIn.tap(game, npc.cx - game.camX, npc.cy - 10);
                }
            }
        });
        // The wait polls off the Gdx thread; the popup is then fetched again on it before it is
        // returned.
        StandIn.waitFor(() -> find(game, type) != null);
        Object[] p = new Object[1];
        StandIn.onGdx(() -> p[0] = find(game, type));
        return type.cast(p[0]);
    }

    /**
     * NPC 2's menu is the shop; choosing a row is expected to open a LangLa_BuyItemDialog for it.
     */
    static LangLa_BuyItemDialog openShopRow(GameSrc game, int row) throws Exception {
        talk(game, 2, LangLa_Menu.class);
        StandIn.onGdx(() -> choose(game, row));
        StandIn.waitFor(() -> find(game, LangLa_BuyItemDialog.class) != null);
        Object[] p = new Object[1];
        StandIn.onGdx(() -> p[0] = find(game, LangLa_BuyItemDialog.class));
        return (LangLa_BuyItemDialog) p[0];
    }

    static void choose(GameSrc game, int row) {
        // Entries sit in column 0 of the menu's entry grid, one row each.
        StandIn.tapCell(game, find(game, LangLa_Menu.class), LangLa_Menu.ID_ENTRY, 0, row);
    }

    static <T> T find(GameSrc game, Class<T> type) {
        // Returns the first popup of the type in popup order, or null when none is open.
        for (Object p : game.popups) if (type.isInstance(p)) return type.cast(p);
        return null;
    }

    /** The row's button of the event dialog's list (rows of the given height, unscrolled). */
    static void tapRow(GameSrc game, SeasonalEventDialog d, int row, int height) {
        // Taps 40 px in from the dialog's right edge, below the list top at 51 px, 20 px into the
        // given row.
        StandIn.tap(game, d.cx + d.width - 40, d.cy + 51 + row * height + 20);
    }

    static boolean shown(LangLa_Popup p, int id) {
        // A button counts only while showsButton reports it as shown, not merely present in the
        // list.
        for (Object o : p.buttons) if (((LangLa_Button) o).id == id && p.showsButton((LangLa_Button) o)) return true;
        return false;
    }

    static int count(int id) {
        // The long count is cast to int for the comparisons in these tests.
        return (int) ShopCurrency.count(Char.gI().arrItemBag, id);
    }

    /** Bytes the session has queued or written so far, once the sender has had time to write. */
    static long sent() throws Exception {
        // The 200 ms sleep lets the sender thread write. The bytes already sent are then added to
        // those of frames still queued, so a frame counts in either state.
        Thread.sleep(200);
        long n = Session.gI().countSend;
        for (Object f : Session.gI().vMessage.toArray()) n += ((byte[]) f).length;
        return n;
    }

    /** A -91 page of n requests, ids 70.. */
    static Message page(int n) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        // A page starts with a short 0 and a boolean false, then a byte row count, then for each
        // row an int id, a byte 0 and a UTF label.
        d.writeShort(0);
        d.writeBoolean(false);
        d.writeByte(n);
        for (int i = 0; i < n; i++) {
            d.writeInt(70 + i);
            d.writeByte(0);
            d.writeUTF("Đơn " + i);
        }
        return new Message(GameSrc.CLAN, b.toByteArray());
    }

    /** A private field the client holds. */
    static Object get(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own class, so a field inherited from a
            // superclass fails here and becomes an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
