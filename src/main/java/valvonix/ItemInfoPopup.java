// The item popup shown beside a cell: the item's name and level, amount, lock and options, with the actions
// its owner needs: "Chọn" in a tab window's bag tab (putItem), "Dùng" and "Tặng" for an item of the bag.
// showHint uses the same popup for one line of text.
package valvonix;

import java.util.Vector;

public class ItemInfoPopup extends LangLa_Popup {

    public static final int ID_CHOOSE = 1;
    public static final int ID_USE = 2;
    public static final int ID_GIVE = 3;
    private static final int LINE = 14;

    public Item item;
    public LangLa_Popup owner;
    /** The text before wrapping, one entry per line; the first is the item's name. */
    public Vector texts = new Vector();
    private Vector lines = new Vector();
    private int wrappedWidth = -1;
    private int buttonRow;

    public ItemInfoPopup() {
    }

    /** A hint: the text in a popup w wide at (x, y) relative to the owner. */
    public ItemInfoPopup(LangLa_Popup owner, String text, int x, int y, int w) {
        init(owner);
        texts.addElement(text == null ? "" : text);
        setSize(w, 0);
        layout();
        place(x, y, 0);
    }

    /** An item's popup at (x, y) relative to the owner, or left of the cell of the given size. */
    public ItemInfoPopup(LangLa_Popup owner, Item item, int x, int y, int size, boolean choose) {
        init(owner);
        this.item = item;
        ItemTemplate t = item.getItemTemplate();
        String name = t != null ? t.name : "Vật phẩm " + item.id;
        texts.addElement(item.level > 0 ? name + " +" + item.level : name);
        if (item.getAmount() > 1) {
            texts.addElement("Số lượng: " + item.getAmount());
        }
        if (item.isLock) {
            texts.addElement("Đã khóa");
        }
        ItemOption[] options = item.getOptions();
        for (int i = 0; options != null && i < options.length; i++) {
            texts.addElement(optionText(options[i]));
        }
        boolean inBag = owner instanceof ItemBagScreen && inBag(item);
        buttonRow = choose || inBag ? 30 : 0;
        setSize(160, 0);
        layout();
        if (choose) {
            addButton("Chọn", ID_CHOOSE);
        } else if (inBag) {
            addButton("Dùng", ID_USE);
            addButton("Tặng", ID_GIVE);
        }
        place(x, y, size);
    }

    private void init(LangLa_Popup owner) {
        this.owner = owner;
        parent = owner;
        mainScreen = owner.mainScreen;
        closeVisible = false;
    }

    private static boolean inBag(Item item) {
        Item[] bag = Char.gI().arrItemBag;
        return bag != null && item.index >= 0 && item.index < bag.length && bag[item.index] == item;
    }

    /** The option template's name with its value: at the '#' when the name has one, else after it. */
    private static String optionText(ItemOption option) {
        int id = option.values[0];
        int value = option.values.length > 1 ? option.values[1] : 0;
        ItemOptionTemplate[] templates = DataCenter.gI().ItemOptionTemplate;
        String name = templates != null && id >= 0 && id < templates.length && templates[id] != null
                ? templates[id].name : "Chỉ số " + id;
        int mark = name.indexOf('#');
        return mark >= 0 ? name.substring(0, mark) + value + name.substring(mark + 1) : name + ": " + value;
    }

    /** Wraps the text to the width and sets the height to fit it and the button row. */
    private void layout() {
        lines.removeAllElements();
        for (int i = 0; i < texts.size(); i++) {
            Vector part = wrap((String) texts.elementAt(i), width - 12);
            for (int j = 0; j < part.size(); j++) {
                lines.addElement(part.elementAt(j));
            }
        }
        wrappedWidth = width;
        height = (short) (8 + lines.size() * LINE + buttonRow);
    }

    /** Beside the owner's point (x, y); left of the cell when the right side has no room; on the screen. */
    private void place(int x, int y, int size) {
        int px = owner.cx + x;
        int py = owner.cy + y;
        int screenW = DataCenter.gI().widthScreen;
        int screenH = DataCenter.gI().heightScreen;
        if (px + width > screenW) {
            px = owner.cx + x - size - width;
        }
        setXY(Math.max(0, Math.min(px, screenW - width)), Math.max(0, Math.min(py, screenH - height)));
    }

    @Override
    public void update() {
        // a caller may set the width after building the popup (a hint's width)
        if (width != wrappedWidth) {
            layout();
        }
    }

    @Override
    public void paint(Graphics g) {
        drawFrame(g, cx, cy, width, height, null, (byte) 2, false);
        for (int i = 0; i < lines.size(); i++) {
            int color = item != null && i == 0 ? -2560 : -1;
            mFont.drawBorderedString(mFont.normalFont, g, (String) lines.elementAt(i), 6, 11 + i * LINE, 0, color, 0xFF000000);
        }
    }

    @Override
    public void onTouch(LangLa_TouchArea area, int x, int y) {
        switch (area.id) {
            case ID_CHOOSE:
                closePopup();
                if (owner instanceof LangLa_TabScreen) {
                    LangLa_TabScreen screen = (LangLa_TabScreen) owner;
                    screen.putItem(item);
                    screen.selectTab(0);
                }
                break;
            case ID_USE:
                closePopup();
                use();
                break;
            case ID_GIVE:
                closePopup();
                MainScreen screen = mainScreen != null ? mainScreen : DataCenter.gI().currentScreen;
                screen.showPopup(new LangLa_phatItem(screen, item.index));
                break;
        }
    }

    /**
     * Uses the bag item (message 3 with its bag index). A costume that casts Susano waits out its
     * cooldown: the seconds left are shown instead, and a cast starts the cooldown.
     */
    private void use() {
        boolean susano = CostumeSusano.canCast(item);
        if (susano) {
            int seconds = CostumeSusano.cooldownSeconds();
            if (seconds > 0) {
                DataCenter.gI().currentScreen.showMessage("Chưa dùng được, còn " + seconds + " giây hồi chiêu.", -65536);
                return;
            }
        }
        try {
            Message m = new Message((byte) 3);
            m.writeShort(item.index);
            m.send();
            if (susano) {
                CostumeSusano.startCooldown();
            }
        } catch (Exception e) {
            Utlis.println(e);
        }
    }
}
