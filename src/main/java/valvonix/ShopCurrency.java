/*
 * Helpers for shop items that are priced in another item rather than in money. They report whether
 * an item has such a price, which item template supplies its icon, and how many of that item the
 * player's bag holds.
 */
package valvonix;

public final class ShopCurrency {
	public static final int LUC_DAO_CARD = 548;
	public static final byte FISHING_SHOP = 106;
	public static final byte FISHING_BALANCE_UPDATE = 120;
	public static final int ANGLER_CARD = 615;

	private ShopCurrency() {
	}

	public static boolean isExchange(Item item) {
		// Any id of zero or more counts as an exchange price; only a negative id marks a plain
		// item.
		return item.exchangeItemId >= 0;
	}

	public static long count(Item[] bag, int id) {
		long total = 0L;
		if (bag != null) {
			for (Item item : bag) {
				// Empty slots and stacks of zero or less are skipped, and the amounts are summed
				// in a long.
				if (item != null && item.id == id && item.getAmount() > 0) {
					total += item.getAmount();
				}
			}
		}
		return total;
	}

	public static int icon(Item item) {
		return DataCenter.gI().ItemTemplate[item.exchangeItemId].idIcon;
	}

	public static String name(Item item) {
		return item.exchangeItemId == ANGLER_CARD ? "Gi\u1ea5y khen c\u1ea7n th\u1ee7" : "Th\u1ebb L\u1ee5c \u0110\u1ea1o";
	}

	public static long balance(Item item) {
		return count(Char.gI().arrItemBag, item.exchangeItemId);
	}
}
