/*
 * One item the player holds or is shown: template id, upgrade level, amount, lock and options
 * ("id,v1,v2;..."), plus where it lives (TYPE_TEMP and index) and the shop prices a buy dialog uses.
 * On the wire: short id, byte level, int amount, boolean lock, UTF options.
 */
package valvonix;

import java.io.IOException;
import java.util.Vector;

public class Item {
	public int id;
	/** Upgrade level (+n). */
	public int level;
	public int amount = 1;
	public boolean isLock;
	/** Options as "id,v1,v2;id,v1,v2"; empty when none. */
	public String strOptions = "";
	/** Which of the character's arrays holds the item (Char.getItemsByType), and its index there. */
	public byte TYPE_TEMP;
	public int index;

	/** Shop data: the id sent back to buy, the unit price in each currency. */
	public int idBuy;
	public int vangBuy, vangKhoaBuy, bacBuy, bacKhoaBuy, tinhThachBuy;
	/** Item template paid with instead of money (shop buy types 105/106), -1 for none. */
	public int exchangeItemId = -1;

	public Item() {
	}

	public Item(int id, boolean isLock) {
		this.id = id;
		this.isLock = isLock;
	}

	public ItemTemplate getItemTemplate() {
		ItemTemplate[] t = DataCenter.gI().ItemTemplate;
		return t != null && id >= 0 && id < t.length ? t[id] : null;
	}

	public int getAmount() {
		return amount;
	}

	/** Reads the wire form: short id, byte level, int amount, boolean lock, UTF options. */
	public void read(Message msg) throws IOException {
		id = msg.readShort();
		level = msg.readByte();
		amount = msg.readInt();
		isLock = msg.readBoolean();
		strOptions = msg.readUTF();
	}

	public ItemOption[] getOptions() {
		if (strOptions == null || strOptions.trim().length() == 0) return new ItemOption[0];
		Vector list = new Vector();
		String[] rows = strOptions.split(";");
		for (int i = 0; i < rows.length; i++) {
			if (rows[i].trim().length() > 0) list.addElement(new ItemOption(rows[i].trim()));
		}
		ItemOption[] out = new ItemOption[list.size()];
		list.copyInto(out);
		return out;
	}

	/** Joins ItemOption entries into the "id,v1,v2;..." form. */
	public static String optionsToString(Vector options) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < options.size(); i++) {
			if (i > 0) sb.append(';');
			sb.append(options.elementAt(i).toString());
		}
		return sb.toString();
	}

	/** Unit price in the first currency the item is sold for (vàng, vàng khóa, bạc, bạc khóa, tinh thạch). */
	public int getPrice() {
		if (vangBuy > 0) return vangBuy;
		if (vangKhoaBuy > 0) return vangKhoaBuy;
		if (bacBuy > 0) return bacBuy;
		if (bacKhoaBuy > 0) return bacKhoaBuy;
		if (tinhThachBuy > 0) return tinhThachBuy;
		return 0;
	}

	/** Costumes and the mounts NewMount merges can be fused (FuseScreen). */
	public boolean isFusable() {
		ItemTemplate t = getItemTemplate();
		return t != null && (t.type == 14 || NewMount.mergeCandidate(this));
	}

	/** Equipment and transfer charms can go into the transfer panel. */
	public boolean canTransfer() {
		ItemTemplate t = getItemTemplate();
		return t != null && (t.type >= 0 && t.type <= 9 || t.type == 17);
	}

	public Item copy() {
		Item c = new Item(id, isLock);
		c.level = level;
		c.amount = amount;
		c.strOptions = strOptions;
		c.TYPE_TEMP = TYPE_TEMP;
		c.index = index;
		c.idBuy = idBuy;
		c.vangBuy = vangBuy;
		c.vangKhoaBuy = vangKhoaBuy;
		c.bacBuy = bacBuy;
		c.bacKhoaBuy = bacKhoaBuy;
		c.tinhThachBuy = tinhThachBuy;
		c.exchangeItemId = exchangeItemId;
		return c;
	}
}
