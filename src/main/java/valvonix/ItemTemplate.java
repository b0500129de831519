/*
 * Fixed description of one item kind (DataCenter.ItemTemplate[id], from data/items.tsv).
 * type: 0 nón, 1 áo, 2 găng tay, 3 quần, 4 giày, 5 vũ khí, 6 dây chuyền, 7 nhẫn, 8 ngọc bội,
 * 9 bùa hộ mệnh (equipment, worn in body slot = type), 10 dược phẩm, 11 nguyên liệu,
 * 12 vật phẩm sự kiện, 13 vật phẩm khác, 14 cải trang, 15 vũ khí cầm tay, 16 thú cưỡi,
 * 17 bùa dịch chuyển. gioiTinh 0 nam, 1 nữ, 2 cả hai; idClass -1 any class.
 */
package valvonix;

public class ItemTemplate {
	public int id;
	public int type;
	public String name = "";
	public String detail = "";
	public short idIcon = -1;
	public int levelNeed;
	public int gioiTinh = 2;
	public int idClass = -1;
	/** Appearance shown while worn (costumes), 0 when none. */
	public short idChar;
	/** Mob drawn for a held weapon item, 0 when none. */
	public int idMob;

	public ItemTemplate() {
	}

	public ItemTemplate(int id) {
		this.id = id;
	}
}
