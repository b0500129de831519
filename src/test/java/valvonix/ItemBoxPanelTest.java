// The box (LangLa_ItemBoxPanel beside a CurrencyBagScreen) opened from the stand-in's NPC menu: withdraw and
// deposit through the slot menus and LangLa_AmountDialog, the confirm (-82), and closing; driven by taps.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;
import static valvonix.ItemBagScreenTest.*;

import org.junit.jupiter.api.Test;

class ItemBoxPanelTest {

    @Test
    void currenciesMoveBetweenBoxAndBagWithTheBalanceChecked() throws Exception {
        GameSrc game = StandIn.login("ruong5");
        StandIn.onGdx(() -> {
            Message m = new Message((byte) 2);
            m.writeShort(1);
            m.send();
        });
        StandIn.waitFor(() -> find(game, LangLa_Menu.class) != null);
        StandIn.onGdx(() -> find(game, LangLa_Menu.class).choose(0)); // "Mở rương đồ"
        StandIn.waitFor(() -> find(game, LangLa_ItemBoxPanel.class) != null);
        LangLa_ItemBoxPanel box = find(game, LangLa_ItemBoxPanel.class);
        CurrencyBagScreen bag = find(game, CurrencyBagScreen.class);
        StandIn.onGdx(() -> {
            assertArrayEquals(new int[] {1_000_000, 1_000, 100_000, 100},
                    new int[] {box.countSlot0, box.countSlot1, box.countSlot2, box.countSlot3});
            assertTrue(box.slotsVisible);
            bag.update(); // a frame: the two stay open together
            // box slot 1 (vàng) -> "Rút Vàng" -> dialog type 2, sent as wire currency 1
            StandIn.tap(game, box.cx + 7 + 5, box.cy + box.getContentY() + 155 + 5);
            LangLa_AmountDialog withdraw = pick(game, box.popup, "Rút Vàng");
            assertTrue(withdraw.withdraw);
            MessageBanner.getInstance().messages.removeAllElements();
            withdraw.amountInput.setText("1001");
            StandIn.tapButton(game, withdraw, 1);
            assertTrue(game.popups.contains(withdraw));
            assertNotNull(message("Không đủ Vàng!"));
            withdraw.amountInput.setText("400");
            StandIn.tapButton(game, withdraw, 1);
            assertFalse(game.popups.contains(withdraw));
        });
        StandIn.waitFor(() -> Char.gI().vang == 100_400 && box.countSlot1 == 600);
        StandIn.onGdx(() -> {
            // bag slot 3 (bạc khóa) -> "Cất Bạc khóa" -> dialog type 1, sent as wire currency 2
            StandIn.tap(game, bag.cx + 199 + 5, bag.cy + bag.getContentY() + 99 + 5);
            LangLa_AmountDialog deposit = pick(game, bag.popup, "Cất Bạc khóa");
            assertFalse(deposit.withdraw);
            deposit.amountInput.setText("5000");
            StandIn.tapButton(game, deposit, 1);
        });
        StandIn.waitFor(() -> Char.gI().bacKhoa == 1_995_000 && box.countSlot2 == 105_000);
        StandIn.onGdx(() -> {
            assertEquals(1_000_000, box.countSlot0);
            assertEquals(500_000_000L, Char.gI().bac);
            // confirm -> yes -> -82: the stand-in sorts the box and says so
            MessageBanner.getInstance().messages.removeAllElements();
            StandIn.tapButton(game, box, 5003);
            StandIn.tapButton(game, (LangLa_Popup) game.popups.lastElement(), 1);
        });
        StandIn.waitFor(() -> message("Đã sắp xếp rương đồ.") != null);
        StandIn.onGdx(() -> {
            StandIn.tapButton(game, box, 0);
            bag.update();
            assertNull(find(game, LangLa_ItemBoxPanel.class));
            assertNull(find(game, CurrencyBagScreen.class));
        });
    }

    /** Chooses the one entry of the slot menu (checking its label) and returns the dialog it opened. */
    private static LangLa_AmountDialog pick(GameSrc game, LangLa_Popup popup, String label) {
        LangLa_Menu menu = (LangLa_Menu) popup;
        assertEquals(label, menu.data.labels[0]);
        StandIn.tap(game, menu.cx + menu.list.cx + 5, menu.cy + menu.list.cy + 5);
        return (LangLa_AmountDialog) game.popups.lastElement();
    }
}
