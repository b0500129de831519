/*
 * Shows a purchase dialog for one shop item, where the player picks a quantity, sees the unit
 * price, the total and their balance in the item's currency, and sends a buy request. The
 * constructor picks the payment currency and builds the widgets. update() recomputes the total and
 * affordability every frame, and paint() only draws what update() last stored. onTouch() adjusts
 * the quantity and checks the stored total and affordability before sending the order to the
 * server.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_BuyItemDialog extends LangLa_Popup
{

    public LangLa_BuyItemDialog(MainScreen p, Item item, byte buyType)
    {
        // canAfford starts true so the "not enough" warning stays hidden until the first update()
        // has checked the balance.
        canAfford = true;
        balanceText = "";
        blinkTimer = 0;
        showingSub = false;

        this.buyType = buyType;
        popupMode = 2;
        this.mainScreen = p;
        this.item = item;
        // Buy types 105 and 106 write an exchangeItemId onto the Item object passed in, so the
        // caller's item is changed too.
        if (buyType == 105)
            this.item.exchangeItemId = 548;
        if (buyType == 106)
            this.item.exchangeItemId = 615;
        autoClose = false;
        // The currency is the first positive price in the order vang, vangKhoa, bac, bacKhoa,
        // tinhThach. For example, vangBuy 0 and bacBuy 5 gives paymentType 0. If no price is
        // positive, paymentType keeps its default of 0.
        if (item.vangBuy > 0)
            paymentType = 2;
        else
        if (item.vangKhoaBuy > 0)
            paymentType = 3;
        else
        if (item.bacBuy > 0)
            paymentType = 0;
        else
        if (item.bacKhoaBuy > 0)
            paymentType = 1;
        else
        if (item.tinhThachBuy > 0)
            paymentType = 4;
        setPopupSize(220, 155);
        // The quantity is limited to 1..9999, so it always fits the short written in the buy
        // message.
        amountInput = createTextBox(54, 43, 60, "", this, 2);
        amountInput.inputType = 4;
        amountInput.minValue = 1;
        amountInput.maxValue = 9999;
        amountInput.setText("1");
        addTextBox(amountInput);
        LangLa_Button btnMinus = createIconButton(119, 46, "-", this, 1001, 58);
        LangLa_Button btnPlus = createIconButton(140, 46, "+", this, 1002, 57);
        // This button is labelled with the buy caption and sends id 1003, which is the purchase
        // action in onTouch.
        LangLa_Button btnBuy = addButton(Caption.buy, 1003);
        btnBuy.shiftY(-8);
        btnBuy.setXY(btnBuy.cx - 26, btnBuy.cy);
        LangLa_Button btnClose = addButton(Caption.close, ID_CLOSE);
        btnClose.shiftY(-8);
        btnClose.setXY(btnClose.cx + 40, btnClose.cy);
        itemSlot = new LangLa_GridView((byte)1, 9, 9, 30, 30, 30, 1, 1);
        // Buy type 40 freezes the quantity at its initial "1" by disabling both step buttons and
        // locking the box.
        if (buyType == 40)
        {
            btnMinus.setDisabled(true);
            btnPlus.setDisabled(true);
            amountInput.setLocked(true);
        }
    }

    @Override
    public void performAlt(int i, Object o)
    {
    }

    @Override
    public void perform(int i, Object o)
    {
    }

    @Override
    public void performFrom(int i, Object o, LangLa_Popup c)
    {
    }

    @Override
    public int getKind()
    {
        return 5;
    }

    @Override
    public void onClose()
    {
        // update() shows the guide arrow every frame; it goes with the dialog.
        DataCenter.gI().tutorialArrow.visible = false;
    }

    @Override
    public void paint(Graphics g)
    {
        drawFrame(g, 0, 0, width, height, 80, 55, 56);
        drawItemSlot(g, itemSlot.cx, itemSlot.cy, item, showingSub);
        mFont.drawBorderedString(mFont.normalFont, g, item.getItemTemplate().name, 44, 15, 0, -1, 0xff000000);
        mFont.drawBorderedString(mFont.normalFont, g, Caption.price, 44, 30, 0, 0xff5ab9b4, 0xff000000);
        mFont.drawBorderedString(mFont.normalFont, g, String.valueOf(item.getPrice()), 64, 30, 0, -1, 0xff000000);
        drawCurrency(g, 64, 30, String.valueOf(item.getPrice()));
        mFont.drawBorderedString(mFont.normalFont, g, Caption.quantity, 9, 55, 0, 0xff5ab9b4, 0xff000000);
        mFont.drawBorderedString(mFont.normalFont, g, Caption.total, 9, 75, 0, 0xff5ab9b4, 0xff000000);
        mFont.drawBorderedString(mFont.normalFont, g, String.valueOf(totalPrice), 54, 75, 0, -1, 0xff000000);
        drawCurrency(g, 54, 75, String.valueOf(totalPrice));
        mFont.drawBorderedString(mFont.normalFont, g, Caption.balance, 9, 95, 0, 0xff5ab9b4, 0xff000000);
        mFont.drawBorderedString(mFont.normalFont, g, balanceText, 54, 95, 0, -2560, 0xff000000);
        drawCurrency(g, 54, 95, balanceText);
        // Blinking "not enough" warning after a failed purchase
        if (!canAfford && (blinkTimer == 0 || blinkTimer % 10 > 5))
        {
            // The currency name follows the same priority as update(), but it indexes
            // currencyNames 0..4 in the order vang, vangKhoa, bac, bacKhoa, tinhThach. That is not
            // the paymentType numbering.
            mFont.drawBorderedString(mFont.normalFont, g, Caption.notEnough + " " + (ShopCurrency.isExchange(item) ? ShopCurrency.name(item) : (item.vangBuy > 0 ? Caption.currencyNames[0] : (item.vangKhoaBuy > 0 ? Caption.currencyNames[1] : (item.bacBuy > 0 ? Caption.currencyNames[2] : (item.bacKhoaBuy > 0 ? Caption.currencyNames[3] : (item.tinhThachBuy > 0 ? Caption.currencyNames[4] : "")))))), 9, 113, 0, 0xffff0000, 0xff000000);
        }
    }

    /**
     * Draws the currency icon just after a drawn amount. Items that are not exchange items use the
     * paymentType icon. Exchange items use their own icon, scaled to 16 × zoomLevel and placed 5
     * px right of the text.
     */
    private void drawCurrency(Graphics g, int x, int y, String value)
    {
        if (!ShopCurrency.isExchange(item))
        {
            drawCurrencyIcon(g, x, y, value, paymentType);
            return;
        }
        mImage icon = Binary2.getImage(ShopCurrency.icon(item));
        if (icon == null)
            return;
        int size = 16 * DataCenter.gI().zoomLevel;
        // The finally block restores scaleFilter even if the draw throws, so later draws on the
        // shared Graphics keep their filter setting.
        boolean old = g.scaleFilter;
        g.scaleFilter = true;
        try
        {
            g.drawRegion(icon, 0, 0, icon.width, icon.height, 0, x + mFont.getWidth(mFont.normalFont, value) + 5, y - 8, size, size, 20);
        }
        finally
        {
            g.scaleFilter = old;
        }
    }

    @Override
    public void update()
    {
        canAfford = true;
        // Both factors are widened to long before multiplying: 9999 × 500000 = 4,999,500,000,
        // which would overflow an int.
        totalPrice = (long)amountInput.getValue() * (long)item.getPrice();
        // Only one balance is checked, chosen in the same priority order as the constructor, with
        // exchange items taking precedence. tinhThach is read from GameSrc and the other
        // currencies from Char.
        if (ShopCurrency.isExchange(item))
        {
            long bal = ShopCurrency.balance(item);
            balanceText = String.valueOf(bal);
            canAfford = bal >= totalPrice;
        } else
        if (item.vangBuy > 0)
        {
            balanceText = String.valueOf(Char.gI().vang);
			if (Char.gI().vang < totalPrice)
			{
                canAfford = false;
            }
        } else
        if (item.vangKhoaBuy > 0)
        {
            balanceText = String.valueOf(Char.gI().vangKhoa);
			if (Char.gI().vangKhoa < totalPrice)
			{
                canAfford = false;
            }
        } else
        if (item.bacBuy > 0)
        {
            balanceText = String.valueOf(Char.gI().bac);
			if (Char.gI().bac < totalPrice)
			{
                canAfford = false;
            }
        } else
        if (item.bacKhoaBuy > 0)
        {
            balanceText = String.valueOf(Char.gI().bacKhoa);
			if (Char.gI().bacKhoa < totalPrice)
			{
                canAfford = false;
            }
        } else
        if (item.tinhThachBuy > 0)
        {
            balanceText = String.valueOf(GameSrc.gI().tinhThach);
			if (GameSrc.gI().tinhThach < totalPrice)
			{
                canAfford = false;
            }
        }
        {
            if (blinkTimer > 0)
                blinkTimer--;
            // Guide arrow for the current task step
            if (GameSrc.gI().Task == 3 && GameSrc.gI().idStep == 0)
            {
                if (totalPrice >= 3L)
                {
                    int x = cx + 75;
                    DataCenter.gI().tutorialArrow.moveTo(x, cy + 140);
                } else
                {
                    int x = cx + 150;
                    DataCenter.gI().tutorialArrow.moveTo(x, cy + 48);
                }
                DataCenter.gI().tutorialArrow.visible = true;
            }
        }
    }

    @Override
    public Vector getTouchAreas()
    {
        // The parent's areas are built but discarded. Only the item slot (id 1000) and a
        // full-popup area are returned.
        super.getTouchAreas();
        Vector v = new Vector();
        v.addElement(itemSlot.createTouchArea(1000, this));
        v.addElement(new LangLa_TouchArea(0, 0, 0, width, height, parentList, this));
        return v;
    }

    @Override
    public void onTouch(LangLa_TouchArea b, int xS, int yS)
    {
        // Every touch clears showingSub, so the item slot is only drawn in its "info shown" state
        // right after a tap on it.
        showingSub = false;
        switch (b.id)
        {
		default:
                break;

		case 1000:
                showingSub = true;
                popup = showItemInfo(this, 39, 10, 30, item);
                break;

		case 1001:
                // Decrementing is clamped back to minValue, so pressing minus at 1 stays at 1.
                amountInput.setValue(amountInput.getValue() - 1);
                if (amountInput.getValue() < amountInput.minValue)
                    amountInput.setValue(amountInput.minValue);
                    break;

		case 1002:
                amountInput.setValue(amountInput.getValue() + 1);
                break;

		case 1003:
                // totalPrice comes from the last update(). A zero total (for example, a price of
                // 0) sends nothing.
                if (totalPrice < 1L)
                {
                    return;
                }
				if (!canAfford)
				{
					// An unaffordable total starts 50 update ticks of blinking instead of sending
					// the order.
					blinkTimer = 50;
					return;
				}
                    try
                    {
                        // Message 121 carries the item's idBuy and the quantity as two shorts. The
                        // dialog stays open after sending.
                        Message m = new Message((byte)121);
                        m.writeShort(item.idBuy);
                        m.writeShort(amountInput.getValue());
                        m.send();
                        return;
                    }
                    catch (Exception e)
                    {
                        Utlis.println(e);
                    }
                    break;
        }
    }

    public byte buyType;
    private mTextBox amountInput;
    private Item item;
    private LangLa_GridView itemSlot;
    private byte paymentType;
    /**
     * Unit price × quantity, refreshed only in update().
     */
    private long totalPrice;
    private boolean canAfford;
    private String balanceText;
    /**
     * Counts down by one per update() and is set to 50 on a failed buy.
     */
    private int blinkTimer;
    public boolean showingSub;
}
