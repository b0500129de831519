/*
 * Shows a list of reward items sent by the server in a grid, reshuffled so that the same order
 * never appears twice in a row for the same kind of draw. The constructor reads a count, the items
 * and an optional VIP flag from the message, shuffles the items and builds the grid. select
 * records the drawn reward and swaps the buttons, and paint then blinks a frame around that
 * reward. Button 100 sends a message to the server, button 101 clears the selection, and touching
 * a cell opens an item info popup placed next to that cell.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

public class RewardScreen extends LangLa_Popup{
    
    /**
     * Order after shuffling is the display order, and each item's index field is rewritten to
     * match its position.
     */
    public Item[] items;
    private LangLa_GridView grid;
    private LangLa_Button vipButton;
    private LangLa_Button freeButton;
    /**
     * A selectedId of -1 with an amount of 0 means nothing is selected; paint needs both id and
     * amount to match before it highlights a cell.
     */
    private int selectedId = -1, selectedAmount = 0;
    private boolean vip;
    // last layout shown, one slot for the normal draw and one for the VIP draw
    private static final String[] previousLayouts = new String[2];

    // shuffles the rewards and swaps the first one if the layout would repeat the previous one
    static void shuffleRewards(Item[] items, boolean vip) {
        // Arrays.asList is a view over the array, so shuffling the list reorders the items array
        // in place.
        Collections.shuffle(Arrays.asList(items));
        int k = vip ? 1 : 0;
        // A null slot never equals a layout, so the first call never swaps. If the order repeats,
        // the first item is swapped with the first item whose identity differs, so slot 0 changes.
        // Example: previous "A|B|C|", shuffled again to A,B,C, becomes B,A,C. If every item has
        // the same identity, nothing can change.
        if (layout(items).equals(previousLayouts[k])) {
            for (int i = 1; i < items.length; i++) {
                if (!identity(items[0]).equals(identity(items[i]))) {
                    Item tmp = items[0];
                    items[0] = items[i];
                    items[i] = tmp;
                    break;
                }
            }
        }
        // Stored after any swap, so the next call compares against the order actually shown.
        previousLayouts[k] = layout(items);
        for (int i = 0; i < items.length; i++) {
            items[i].index = i;
        }
    }

    /**
     * Items with equal id, amount and options count as the same, so swapping two of them would not
     * change the layout.
     */
    private static String identity(Item item) {
        return item.id + ":" + item.getAmount() + ":" + item.strOptions;
    }

    private static String layout(Item[] items) {
        StringBuilder sb = new StringBuilder();
        for (Item item : items) {
            sb.append(identity(item)).append('|');
        }
        return sb.toString();
    }
    

    public RewardScreen(MainScreen p, Message msg) {
        try{
            this.mainScreen = p;
            setPopupSize(208, 200);
            closeVisible = false;
            freeButton = addButton(Caption.luckyResetLabel, 101);
            freeButton.setVisible(true);
            // The stream is read in a fixed order: a short count, then each item, then an optional
            // trailing boolean.
            items = new Item[msg.reader.dis.readShort()];
            for (int i = 0; i < items.length; i++) {
                Item item = new Item();
                item.read(msg);
                item.index = i;
                items[item.index] = item;
            }
            // The VIP flag is read only if bytes remain; otherwise the draw is normal. The &&
            // stops the read on an empty stream.
            vip = msg.reader.dis.available() > 0 && msg.reader.dis.readBoolean();
            shuffleRewards(items, vip);
            vipButton = addButton(vip ? "1 vé VIP" : Caption.luckyTicketLabel, 100);
            grid = new LangLa_GridView((byte) 0, 9, getContentY() + 5, 192, 128, 32, 6, 4);
        }catch(Exception e){
            // A short or bad body leaves no screen to show: the caller gets the error.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the drawn reward for paint to highlight, hides the draw (VIP) button and shows the
     * reset (free) button; action 101 reverses this.
     */
    public void select(int id, int amount) {
        selectedId = id;
        selectedAmount = amount;
        vipButton.setVisible(false);
        freeButton.setVisible(true);
    }

    @Override
    public void performFrom(int actionID, Object rs, LangLa_Popup panel) {
        
    }

    @Override
    public void perform(int subID, Object rs) {
        
    }

    @Override
    public void paint(Graphics gr) {
        drawFrame(gr, cx, cy, width, height, vip ? "Thử vận may VIP" : Caption.luckyTitle, (byte) 2, closeVisible);
        beginGrid(gr, grid);
        int c = 0;
        boolean highlighted = false;
        // Rows run over columns and columns over rows, with c counting cells row by row;
        // cells past the end of items are drawn empty.
        for (int i = 0; i < grid.columns; i++) {
            for (int j = 0; j < grid.rows; j++) {
                if (c < items.length) {
                    drawGridItem(gr, j * grid.cellSize, i * grid.cellSize, items[c], i * grid.rows + j == grid.selectedIndex, 0);
                } else {
                    drawGridItem(gr, j * grid.cellSize, i * grid.cellSize, null, i * grid.rows + j == grid.selectedIndex, 0);
                }
                // blinking frame around the first cell holding the drawn reward
                if (c < items.length && !highlighted && items[c].id == this.selectedId && items[c].getAmount() == this.selectedAmount) {
                    // tick % 10 is above 5 on 4 ticks of every 10, so the frame blinks;
                    // highlighted limits it to the first matching cell when duplicates exist.
                    if ((DataCenter.gI().gameTick % 10) > 5) {
                        highlighted = true;
                        gr.setColor(-2560);
                        gr.drawRect(j * grid.cellSize, i * grid.cellSize, 28, 28);
                    }
                }
                c++;
            }
        }
        endGrid(gr);
    }
    
    @Override
    public void update() {

    }

    @Override
    public void onTouch(LangLa_TouchArea area, int xo, int yo) {
        super.onTouch(area, xo, yo);
        switch (area.id) {
            case 100:
                try{
                    Message m = new Message((byte) -85);
                    m.send();
                }catch(Exception e){break;}
                break;
            case 101:
                this.selectedId = -1;
                this.selectedAmount = 0;
                vipButton.setVisible(true);
                freeButton.setVisible(false);
                break;
            case 5001: 
                int selected = area.source.selectedIndex;
                LangLa_ListView c = area.source;
                // Clears the grid's selection, then puts back the touched view's index.
                grid.selectedIndex = -1;
                c.selectedIndex = selected;
                if (area.source.selectedIndex >= 0 && area.source.selectedIndex < items.length) {
                    Item item = items[area.source.selectedIndex];
                    ItemInfoPopup menu = null;
                    LangLa_GridView itemTab;
                    // The index must also fall inside the grid's rows × columns cells before
                    // a popup is placed.
                    if (item != null && (itemTab = (LangLa_GridView) area.source).selectedIndex >= 0 && itemTab.selectedIndex < itemTab.rows * itemTab.columns) {
                        itemTab.stopScroll();
                        int column = itemTab.selectedIndex % itemTab.rows;
                        // Converts the index to on-screen cell coordinates by removing the
                        // scrolled lines, which apply to columns when orientation is 0. Example:
                        // rows 6, index 14, scrollLine 1 gives column 2, row 1.
                        int row = itemTab.selectedIndex / itemTab.rows - (itemTab.scrollLine >= 0 ? itemTab.scrollLine : 0);
                        if (itemTab.orientation == 0) {
                            column = itemTab.selectedIndex % itemTab.rows - (itemTab.scrollLine >= 0 ? itemTab.scrollLine : 0);
                            row = itemTab.selectedIndex / itemTab.rows;
                        }
                        menu = LangLa_Widget.showItemInfo(this, (itemTab.cellSize + column * itemTab.cellSize) + itemTab.cx, row * itemTab.cellSize + itemTab.cy, itemTab.cellSize, item);
                    }
                    // A null item or a failed check leaves menu null, which closes any open popup.
                    this.popup = menu;
                }
                break;
        }
    }

    @Override
    public Vector getTouchAreas() {
        Vector areas = super.getTouchAreas();
        areas.addElement(grid.createTouchArea(5001, this));
        return areas;
    }
    
}
