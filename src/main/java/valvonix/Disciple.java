/*
 * Holds a disciple's stats, equipped items, potential values and skills, filled by read from one
 * message. The fields must be consumed in exactly the order the sender wrote them, or every later
 * value shifts.
 */
package valvonix;

import java.io.IOException;

public class Disciple {
	public String name;
	public byte idChar, idhe;
	public byte gioiTinh, idClass;
	public int hp, hpFull, mp, mpFull;
	public long exp;
	public Item[] arrItemBody;
	public int diemTiemNang;
	public int diemKyNang;
	public int[] arrayTiemNang = new int[4];
	public Skill[] arraySkill;

	/**
	 * Reads name, class bytes, HP/MP pairs and exp, then counted item and skill lists; idChar is
	 * never read here.
	 */
	public void read(Message msg) throws IOException {
		name = msg.readUTF();
		idhe = msg.readByte();
		gioiTinh = msg.readByte();
		idClass = msg.readByte();
		hp = msg.readInt();
		hpFull = msg.readInt();
		mp = msg.readInt();
		mpFull = msg.readInt();

		exp = msg.readLong();
		byte slTrangBi = msg.readByte();
		// The array is sized by the count byte, and a slot whose presence flag is false stays
		// null.
		arrItemBody = new Item[slTrangBi];
		for (int i = 0; i < slTrangBi; i++) {
			if (msg.readBoolean()) {
				Item item = new Item();
				item.read(msg);
				item.index = (byte) i;
				arrItemBody[i] = item;
			}
		}

		diemTiemNang = msg.readInt();
		diemKyNang = msg.readInt();
		// Always exactly four ints, because the count comes from the fixed array length rather
		// than from the message.
		for (int i = 0; i < arrayTiemNang.length; i++) {
			arrayTiemNang[i] = msg.readInt();
		}
		byte slSkill = msg.readByte();
		arraySkill = new Skill[slSkill];
		for (int i = 0; i < slSkill; i++) {
			if (msg.readBoolean()) {
				// The id and level are consumed even when the lookup below is skipped, which keeps
				// the stream aligned; an unknown id or an absent skill table leaves the slot null.
				short skillId = msg.readShort();
				byte skillLevel = msg.readByte();
				if (DataCenter.gI().Skill != null) {
					if (skillId < DataCenter.gI().Skill.length) {
						arraySkill[i] = DataCenter.gI().getSkillWithIdAndLevel(skillId, skillLevel);
					}
				}
			}
		}
	}
}
