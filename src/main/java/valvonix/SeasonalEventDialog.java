/*
 * Runs a seasonal-event NPC dialog with five tabs: crafting two items from three bag ingredients,
 * a grid of rewards bought with event points, task and guide rows that send commands, and a
 * ranking list. Pointer handlers decide whether a touch is a tap or a list scroll, and tapped rows
 * or buttons go through action, which changes local state or sends an opcode-53 message through
 * command and send. Server replies come back through receive, which refills ranking and points.
 * paint reads the shared tab, scroll and pressed state to draw either the row list or the reward
 * grid.
 */
package valvonix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SeasonalEventDialog extends LangLa_Popup {

    private static final String[] TABS = {"Chế tạo", "Đổi quà", "N.vụ", "H.dẫn", "BXH"};
    /**
     * REWARDS and PRICES are parallel arrays, so index i is both the reward's item id and its
     * point cost, and that same index is sent to the server.
     */
    static final int[] REWARDS = {435, 437, 530, 1225, 1223, 947, 1400, 1229};
    static final int[] PRICES = {800, 1000, 2000, 5000, 7000, 8000, 10000, 10000};

    private final short npc;
    private final Vector contentButtons = new Vector();
    private int tab, quantity, top, scroll, pressY, pressScroll;
    private boolean listPress, dragged, pressedAction;
    private int pressedReward = -1, flashedReward = -1;
    private long flashUntil;
    private String points = "—";
    private long spendPoints = -1L;
    private String[] ranking = {"Đang tải bảng xếp hạng…"};

    /**
     * quantity is an index into this array, cycled 0→1→2→0 by button 260, so the craft multiplier
     * is 1, 10 or 100.
     */
    private final int[] amounts = {1, 10, 100};

    /**
     * Recognises the NPC menu this dialog replaces by requiring exactly seven entries with fixed
     * leading texts; a null or shorter body returns false.
     */
    public static boolean matches(String[] body) {
        return body != null && body.length == 7 && body[0].startsWith("Làm vớ,")
                && body[1].startsWith("Làm găng tay,") && body[2].startsWith("Nhận nhiệm vụ,")
                && body[3].startsWith("BXH Top Làm Vớ") && body[4].startsWith("Kiểm tra điểm")
                && body[5].startsWith("Đổi điểm,") && body[6].trim().equals("sách");
    }

    public SeasonalEventDialog(MainScreen screen, short npc, String[] body) {
        DataCenter data = DataCenter.gI();
        // For example, a 320-pixel-wide screen gives dialogWidth 220, because 320*68/100=217 is
        // raised to the 220 minimum and stays under 320-12.
        this.mainScreen = screen; this.npc = npc; setPopupSize(dialogWidth(data.widthScreen), dialogHeight(data.heightScreen));
        final int columns = TABS.length, tabWidth = (width - 16) / columns;
        // All five tabs fit on one row because columns equals TABS.length; with width 220 each tab
        // is (220-16)/5=40 wide and placed at x=8+i*40.
        for (int i = 0; i < TABS.length; i++) createButton(8 + i % columns * tabWidth, 30 + i / columns * 20, TABS[i], this, 100 + i, 7).setSize(tabWidth - 2, 19);
        top = 51; rebuild();
    }

    static int dialogWidth(int screenWidth) { return Math.min(screenWidth - 12, Math.max(220, screenWidth * 68 / 100)); }
    static int dialogHeight(int screenHeight) { return Math.min(screenHeight - 12, Math.max(190, screenHeight * 82 / 100)); }
    private void button(int x, int y, int w, String label, int id) { LangLa_Button button = createButton(x, y, label, this, id, 7); button.setSize(w, 20); contentButtons.addElement(button); }
    private int count() { return tab == 0 ? 2 : tab == 1 ? REWARDS.length : tab == 2 ? 4 : tab == 3 ? 3 : ranking.length; }
    private int rowHeight(int index) { return tab == 4 ? 22 : tab == 0 ? 52 : 43; }
    private int listBottom() { return height - 29; }
    /**
     * The reward grid is measured in rows of three cells, each 51 high, so 8 rewards give 3 rows =
     * 153; the result is never negative, so short lists do not scroll.
     */
    private int maxScroll() {
        int total = 0;
        if (tab == 1) total = ((REWARDS.length + 2) / 3) * 51;
        else for (int i = 0; i < count(); i++) total += rowHeight(i);
        return Math.max(0, total - (listBottom() - top));
    }
    private void scrollTo(int value) { scroll = Math.max(0, Math.min(maxScroll(), value)); }

    /**
     * Old content buttons are removed from the buttons before new ones are added, so switching
     * tabs never leaves stale buttons; only tab 0 gets the quantity button, and tabs 1 and 4 get
     * the points-refresh button.
     */
    private void rebuild() {
        for (Object o : contentButtons) buttons.removeElement(o);
        contentButtons.removeAllElements();
        if (tab == 0) button(10, height - 25, 68, "Số: x" + amounts[quantity], 260);
        else if (tab == 1 || tab == 4) button(10, height - 25, 68, "Xem điểm", 251);
    }

    private void text(Graphics g, String value, int x, int y) { mFont.drawBorderedString(mFont.normalFont, g, value, x, y, 0, -1, -16777216); }
    private void center(Graphics g, String value, int x, int y) { mFont.drawBorderedString(mFont.normalFont, g, value, x, y, 2, -1, -16777216); }
    /**
     * Groups digits with dots, so 1234567 becomes "1.234.567".
     */
    static String exact(long value) { return String.format(Locale.US, "%,d", value).replace(',', '.'); }
    private String name(int itemId) { ItemTemplate[] templates = DataCenter.gI().ItemTemplate; return templates != null && itemId < templates.length && templates[itemId] != null ? templates[itemId].name : "Vật phẩm " + itemId; }
    /**
     * Text that fits is returned unchanged; otherwise characters are dropped from the end until
     * the text plus "..." fits, which can end with only "...".
     */
    private String fit(String value, int max) { if (mFont.getWidth(mFont.normalFont, value) <= max) return value; while (value.length() > 0 && mFont.getWidth(mFont.normalFont, value + "...") > max) value = value.substring(0, value.length() - 1); return value + "..."; }

    private void icon(Graphics g, int itemId, int x, int y) {
        ItemTemplate[] templates = DataCenter.gI().ItemTemplate;
        g.setColor(0x65431E); g.fillRect(x - 10, y - 10, 20, 20);
        g.setColor(0xC6A069); g.drawRect(x - 10, y - 10, 20, 20);
        // Two item ids get fixed icon ids; any other id uses its template's icon, and an id with
        // no template draws only the empty frame.
        short id = itemId == 1400 ? 576 : itemId == 1225 ? 32132 : templates != null && itemId < templates.length && templates[itemId] != null ? templates[itemId].idIcon : -1;
        if (id >= 0) ItemIcons.draw(g, id, x, y, 18.0F);
    }

    private void recipe(Graphics g, int y, int resultId) {
        // Cell width is clamped to 27..45; a 220-wide dialog gives (220-72)/4=37. Each ingredient
        // needs 5 times the multiplier, and the number in brackets is how many the bag holds.
        int multiplier = amounts[quantity], cellWidth = Math.max(27, Math.min(45, (width - 72) / 4)), x = 24;
        for (int i = 0; i < 3; i++) {
            int left = x + i * cellWidth; icon(g, 792 + i, left, y + 28);
            text(g, exact(5L * multiplier), left + 9, y + 26);
            center(g, "(" + exact(ShopCurrency.count(Char.gI().arrItemBag, 792 + i)) + ")", left, y + 40);
            center(g, i == 2 ? "=" : "+", left + cellWidth / 2, y + 21);
        }
        icon(g, resultId, x + cellWidth * 3, y + 28);
    }

    @Override
    public void paint(Graphics g) {
        drawFrame(g, cx, cy, width, height, "Sự kiện Noel - " + TABS[tab], (byte) 2, false);
        // The exchange tab draws its own grid and points line and skips the row loop.
        if (tab == 1) { drawExchange(g); paintButtons(g); return; }
        g.setClip(8, top, width - 16, listBottom() - top);
        int y = top - scroll;
        for (int i = 0; i < count(); i++) {
            int rowTop = y; y += rowHeight(i);
            // Rows entirely above top or below listBottom are skipped, but y still advances so
            // that later rows keep their offsets.
            if (y <= top || rowTop >= listBottom()) continue;
            g.setColor(0x995523); g.fillRect(8, rowTop, width - 19, rowHeight(i) - 3);
            g.setColor(0xC9975C); g.drawRect(8, rowTop, width - 19, rowHeight(i) - 3);
            if (tab == 0) {
                int amount = amounts[quantity];
                text(g, fit(name(795 + i) + " - " + (i == 0 ? exact(30L * amount) + " vàng" : exact(80000L * amount) + " bạc"), width - 24), 14, rowTop + 3);
                recipe(g, rowTop, 795 + i);
            } else if (tab == 2) center(g, fit(new String[]{"Giết cương thi - 1.000 vàng", "Phong ấn: 70 vớ khóa + 100 điểm", "Hủy nhiệm vụ đang nhận", "Hướng dẫn nhiệm vụ"}[i], width - 105), (width - 72) / 2, rowTop + 21);
            else if (tab == 3) center(g, fit(new String[]{"Làm vớ: 5 + 5 + 5 nguyên liệu, 30 vàng", "Làm găng: 5 + 5 + 5, 80.000 bạc", "Nhiệm vụ và phong ấn cương thi"}[i], width - 105), (width - 72) / 2, rowTop + 21);
            else mFont.drawBorderedString(mFont.normalFont, g, fit(ranking[i], width - 30), width / 2, rowTop + 10, 2, -1, -16777216);
            if (tab != 4) {
                // pressY is a screen coordinate, so cy is subtracted before it is compared
                // with the row's button band, 16..35 below rowTop.
                boolean pressed = pressedAction && !dragged && pressY - cy >= rowTop + 16 && pressY - cy < rowTop + 35;
                Binary2.drawFrame(g, pressed ? 370 : 7, 0, width - 58, rowTop + 16, 42, 19);
                mFont.drawBorderedString(mFont.normalFont, g, tab == 0 ? "Làm x" + amounts[quantity] : tab == 1 ? "Đổi" : tab == 2 ? "Chọn" : "Xem", width - 37, rowTop + 25, 2, pressed ? -3089954 : -1, 0);
            }
        }
        g.setClip(-cx, -cy, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        if (tab == 1 || tab == 4) text(g, fit(points, width - 87), 81, height - 20);
        paintButtons(g);
    }

    private int exchangeCellWidth() { return (width - 18) / 3; }
    private void drawExchange(Graphics g) {
        g.setClip(8, top, width - 16, listBottom() - top);
        int cellWidth = exchangeCellWidth();
        for (int i = 0; i < REWARDS.length; i++) {
            // Cells fill left to right in rows of three; with width 220 cellWidth is 67, so reward
            // 4 sits at left 9+67=76 in the second row.
            int left = 9 + i % 3 * cellWidth, rowTop = top + i / 3 * 51 - scroll;
            g.setColor(0x995523); g.fillRect(left, rowTop, cellWidth - 3, 48);
            g.setColor(0xC9975C); g.drawRect(left, rowTop, cellWidth - 3, 48);
            icon(g, REWARDS[i], left + 15, rowTop + 15);
            int buttonX = left + 29, buttonW = exchangeButtonWidth();
            text(g, fit("Giá: " + exact(PRICES[i]) + " điểm", cellWidth - 34), buttonX, rowTop + 7);
            // A button is drawn pressed while held without dragging, or for the 130 ms flash set
            // in handlePointerReleased after an exchange.
            boolean pressed = pressedReward == i && !dragged || flashedReward == i && System.currentTimeMillis() < flashUntil;
            Binary2.drawFrame(g, pressed ? 370 : 7, 0, buttonX, rowTop + 15, buttonW, 19);
            center(g, "Đổi", buttonX + buttonW / 2, rowTop + (pressed ? 25 : 24));
            text(g, fit(name(REWARDS[i]), cellWidth - 8), left + 4, rowTop + 40);
        }
        g.setClip(-cx, -cy, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen);
        text(g, fit(points, width - 87), 81, height - 20);
    }
    private int exchangeButtonWidth() { return Math.max(25, (exchangeCellWidth() - 36) / 2); }
    /**
     * Maps a screen point to a reward index. It returns -1 for points outside the grid, in the
     * 3-pixel gap between cells, or in the gap below the 48-pixel cell body. Example: width 220,
     * lx=100, ly=60 gives column 100/67=1 and row 60/51=1, so index 4.
     */
    private int exchangeRewardAt(int screenX, int screenY) { int lx = screenX - cx - 9, ly = screenY - cy - top + scroll, cellWidth = exchangeCellWidth(); if (lx < 0 || lx >= cellWidth * 3 || ly < 0 || ly >= ((REWARDS.length + 2) / 3) * 51 || lx % cellWidth >= cellWidth - 3 || ly % 51 >= 48) return -1; int index = ly / 51 * 3 + lx / cellWidth; return index < REWARDS.length ? index : -1; }
    /**
     * Inside a cell the Đổi button covers x 29..29+exchangeButtonWidth and y 15..34; with a
     * 67-wide cell the button width is clamped to its 25-pixel minimum.
     */
    private boolean exchangeButtonAt(int screenX, int screenY) { if (exchangeRewardAt(screenX, screenY) < 0) return false; int lx = (screenX - cx - 9) % exchangeCellWidth(), ly = (screenY - cy - top + scroll) % 51; return lx >= 29 && lx < 29 + exchangeButtonWidth() && ly >= 15 && ly < 34; }
    /**
     * options holds three entries read at reward-2, so only rewards 2..4 may be passed here, which
     * is the only range handlePointerReleased uses. Rewards without a loaded template show nothing.
     */
    private void showOptions(int reward, int screenX, int screenY) {
        String[] options = {"172,10;173,200;174,8;209,94", "69,30;71,30;332,15;0,1000;2,200;4,200;5,200;209,92;306,15;173,250", "71,30;72,30;70,30;332,40;0,2000;2,200;4,300;5,300;209,100;306,20;122,10"};
        ItemTemplate[] templates = DataCenter.gI().ItemTemplate;
        int itemId = REWARDS[reward];
        if (templates == null || itemId >= templates.length || templates[itemId] == null) return;
        Item item = new Item(itemId, true); item.strOptions = options[reward - 2]; closePopup(popup); popup = showItemInfo(this, screenX - cx, screenY - cy, 24, item);
    }
    @Override
    public void handlePointerPressed(int x, int y) { listPress = popup == null && x >= cx + 8 && x < cx + width - 8 && y >= cy + top && y < cy + listBottom(); dragged = false; pressedAction = listPress && x - cx >= width - 58 && x - cx < width - 16; pressedReward = tab == 1 && listPress && exchangeButtonAt(x, y) ? exchangeRewardAt(x, y) : -1; pressY = y; pressScroll = scroll; if (!listPress) super.handlePointerPressed(x, y); }
    @Override
    public void handlePointerDragged(int x, int y) { if (!listPress) { super.handlePointerDragged(x, y); return; } if (Math.abs(y - pressY) > 4) dragged = true; if (dragged) scrollTo(pressScroll + pressY - y); }
    @Override
    public void handlePointerReleased(int x, int y) {
        // The pressed state is copied and cleared before the early returns, so a drag or a release
        // outside the list never leaves a highlight behind.
        if (!listPress) { super.handlePointerReleased(x, y); return; } listPress = false; int reward = pressedReward; pressedReward = -1; boolean buttonPressed = pressedAction; pressedAction = false; int localY = y - cy;
        if (dragged || x < cx + 8 || x >= cx + width - 8 || localY < top || localY >= listBottom()) return;
        if (tab == 1) {
            int row = exchangeRewardAt(x, y);
            // An exchange fires only when the release lands on the same reward's button as the
            // press, and afterwards it requests a points refresh through action.
            if (row >= 0 && row == reward && exchangeButtonAt(x, y)) { flashedReward = row; flashUntil = System.currentTimeMillis() + 130L; action(210 + row); }
            else if (reward < 0 && row >= 2 && row <= 4 && !exchangeButtonAt(x, y)) showOptions(row, x, y);
            return;
        }
        // Walks the rows, adding each row's height, to find the row whose button band holds the
        // release; the row index becomes the action id offset for the current tab.
        int rowTop = top - scroll;
        for (int i = 0; i < count(); i++) {
            if (buttonPressed && x - cx >= width - 58 && x - cx < width - 16 && localY >= rowTop + 16 && localY < rowTop + 35) {
                if (tab == 0) action(200 + i); if (tab == 1) action(210 + i); if (tab == 2) action(230 + i); if (tab == 3) action(240 + i); return;
            }
            rowTop += rowHeight(i);
        }
    }

    /**
     * The message carries the npc as a short and kind as a byte, and adds arg as a byte only when
     * it is non-negative, so -1 means no argument.
     */
    static Message command(short npc, int kind, int arg) throws IOException { Message m = new Message((byte)53); m.writeShort(npc); m.writeByte(kind); if (arg >= 0) m.writeByte(arg); return m; }
    /**
     * Any failure to build or send the message is reported as a message to the player instead of
     * being thrown.
     */
    private void send(int kind, int arg) { try { command(npc, kind, arg).send(); } catch (Exception e) { GameSrc.gI().showMessage("Không gửi được yêu cầu, vui lòng thử lại."); } }
    private void action(int id) {
        // Opening the ranking tab asks for the ranking (kind 3), and both the ranking and exchange
        // tabs ask for points (kind 4).
        if (id >= 100 && id < 100 + TABS.length) { tab = id - 100; scroll = 0; rebuild(); if (tab == 4) send(3, -1); if (tab == 1 || tab == 4) send(4, -1); }
        else if (id == 260) { quantity = (quantity + 1) % 3; rebuild(); }
        else if (id >= 200 && id < 202) send(id - 200, quantity); else if (id >= 210 && id < 210 + REWARDS.length) { send(5, id - 210); send(4, -1); }
        else if (id >= 230 && id < 234) send(2, id - 230); else if (id >= 240 && id < 243) send(id - 240, 3);
        else if (id == 250) send(3, -1); else if (id == 251) send(4, -1);
    }

    /**
     * Returns true only for the two reply titles this dialog handles, so the caller can pass any
     * other reply elsewhere.
     */
    boolean receive(String command, String[] body) {
        if (command.trim().equals("Bảng xếp hạng SK")) {
            ArrayList rows = new ArrayList(); for (String row : body) if (!row.trim().isEmpty()) rows.add(row.trim());
            // Blank lines are dropped and an empty reply shows a placeholder row; scroll is
            // clamped again because the new list may be shorter.
            ranking = rows.isEmpty() ? new String[]{"Chưa có người chơi."} : (String[])rows.toArray(new String[0]); if (tab == 4) scrollTo(scroll); return true;
        }
        if (command.trim().equals("Bảng điểm SK của bạn:")) {
            StringBuilder value = new StringBuilder();
            for (String row : body) {
                // Only the first integer in each row is used. A row "Điểm: 1500" becomes "Điểm:
                // 1.500", rows are joined with "  ·  ", and rows without digits are skipped. The
                // row containing "tiêu xài" also sets spendPoints.
                Matcher matcher = Pattern.compile("-?\\d+").matcher(row);
                if (matcher.find()) { if (row.contains("tiêu xài")) spendPoints = Long.parseLong(matcher.group()); if (value.length() > 0) value.append("  ·  "); value.append(row.substring(0, matcher.start()).trim()).append(' ').append(exact(Long.parseLong(matcher.group()))); }
            }
            points = value.length() == 0 ? "—" : value.toString(); return true;
        }
        return false;
    }
    @Override
    public void onTouch(LangLa_TouchArea area, int x, int y) { action(area.id); }
    @Override
    public void performFrom(int id, Object data, LangLa_Popup source) { if (id == 100 && popup != null) closePopup(popup); else action(id); }
    @Override
    public void perform(int id, Object data) { if (id == 100 && popup != null) closePopup(popup); else action(id); }
    @Override
    public void onClose() {}
}
