/*
 * A small popup for sending an item to another player by name. The player types the name into a
 * text box and presses the send button. The name is trimmed and checked for emptiness. It is then
 * sent to the server with the item's index as message -90, and the popup closes.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_phatItem extends LangLa_Popup
{

    public LangLa_phatItem(MainScreen p, int itemIndex)
    {
        this.itemIndex = itemIndex;
        popupMode = 2;
        this.mainScreen = p;
        autoClose = false;
        setPopupSize(230, 100);
        // Name entry box placed to the right of the label drawn in paint().
        inputTen = new mTextBox(70, 45, 140, "", this, -11, 24);
        addTextBox(inputTen);
        addButton(Caption.send, 100);
    }

    @Override
    public void performFrom(int i, Object o, LangLa_Popup c)
    {
    }

    @Override
    public void perform(int i, Object o)
    {
    }

    @Override
    public void paint(Graphics g)
    {
        drawFrame(g, 0, 0, width, height, 80, 55, 56);
        mFont.drawBorderedString(mFont.normalFont, g, Caption.giveItemTitle, width / 2, 10, 1, -1, 0xff000000);
        mFont.drawBorderedString(mFont.normalFont, g, Caption.infoLabels[3] + ":", 10, 35, 0, -1, 0xff000000);
    }

    @Override
    public void update()
    {
    }

    @Override
    public Vector getTouchAreas()
    {
        // The parent's areas are discarded. One full-popup area takes the touches that miss the send
        // button; the button (id 100) is hit first and reaches onTouch on its own.
        super.getTouchAreas();
        Vector v = new Vector();
        v.addElement(new LangLa_TouchArea(0, 0, 0, width, height, parentList, this));
        return v;
    }

    @Override
    public void onTouch(LangLa_TouchArea b, int xS, int yS)
    {
        if (b.id == 100)
            try
            {
                String val = inputTen.getText().trim();
                // An empty or all-space name shows a red message and leaves the popup open.
                if (val.length() == 0)
                {
                    DataCenter.gI().currentScreen.showMessage("Vui l\u00f2ng nh\u1eadp t\u00ean th\u00e0nh vi\u00ean!", 0xffff0000);
                    return;
                }
                // The message body is the trimmed name as UTF, followed by itemIndex as a short.
                Message m = new Message((byte)-90);
                m.writeUTF(val);
                m.writeShort(itemIndex);
                m.send();
                closePopup();
                return;
            }
            catch (Exception e)
            {
                // If building or sending fails, a red message is shown and the popup stays open
                // for another try.
                DataCenter.gI().currentScreen.showMessage("L\u1ED7i g\u1EEDi l\u1EC7nh!", 0xffff0000);
            }
    }

    private mTextBox inputTen;
    private int itemIndex;
}
