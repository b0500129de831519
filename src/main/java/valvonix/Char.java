/*
 * A character on the map: gI() is the player, new Char() any other character or a disciple. Holds
 * stats, currencies, item arrays, effects and title, and paint() runs the costume pipeline.
 */
package valvonix;

import java.util.HashSet;
import java.util.Vector;

public class Char extends Entity {
	private static Char me;

	public static Char gI() {
		if (me == null) me = new Char();
		return me;
	}

	// Item.TYPE_TEMP values: which array getItemsByType answers.
	public static final byte TYPE_BAG = 0, TYPE_BODY = 1, TYPE_BOX = 2, TYPE_EXTEND = 3;
	// Body slots hold items by template type.
	public static final int SLOT_COSTUME = 14, SLOT_HELD = 15, SLOT_MOUNT = 16, SLOT_CAPE = 18;

	public int id;
	public String username = "";
	/** Index into DataCenter.DataIconChar (portrait), the character's model. */
	public int idChar;
	/** School chosen by the character; 0 = none yet. */
	public int idClass;
	public int idhe = 1, gioiTinh;
	public int level;
	public long exp;
	public int[] arrayTiemNang = new int[4];
	public Skill[] arraySkill = new Skill[0];
	public long bac, bacKhoa, vang, vangKhoa;
	public Item[] arrItemBag = new Item[0];
	public Item[] arrItemBox = new Item[0];
	public Item[] arrItemExtend = new Item[0];
	public Item[] arrItemBody = new Item[20];
	public Vector<Effect> vEffect = new Vector<Effect>();
	public Char disciple;
	public boolean iDead;
	public int mapId;
	/** Sheet id of the look without a costume; -1 uses idChar (class * 2 + gender). */
	public int appearanceId = -1;
	public DanhHieu danhHieu;

	public Item[] getItemsByType(int type) {
		switch (type) {
		case TYPE_BODY:
			return arrItemBody;
		case TYPE_BOX:
			return arrItemBox;
		case TYPE_EXTEND:
			return arrItemExtend;
		default:
			return arrItemBag;
		}
	}

	/** True when the character faces left (the flip flag of every draw). */
	public boolean getDirection() {
		return isFacingLeft();
	}

	/** Sets the title text and resolves how it is shown. */
	public void setTitle(String text) {
		title = text == null ? "" : text;
		if (title.trim().length() == 0) {
			danhHieu = null;
			return;
		}
		DanhHieu d = new DanhHieu();
		d.title = title;
		try {
			d.applyTitle();
		} catch (Exception e) {
			Utlis.println(e);
		}
		danhHieu = d;
	}

	/** A Char for the disciple read by Disciple.read. */
	public static Char fromDisciple(Disciple d) {
		Char c = new Char();
		c.name = d.name == null ? "" : d.name;
		c.idChar = d.idChar;
		c.idhe = d.idhe;
		c.gioiTinh = d.gioiTinh;
		c.idClass = d.idClass;
		c.hp = d.hp;
		c.maxHp = d.hpFull;
		c.mp = d.mp;
		c.maxMp = d.mpFull;
		c.exp = d.exp;
		if (d.arrItemBody != null) c.arrItemBody = d.arrItemBody;
		c.arrayTiemNang = d.arrayTiemNang;
		if (d.arraySkill != null) c.arraySkill = d.arraySkill;
		return c;
	}

	private Item bodyItem(int slot) {
		return arrItemBody != null && slot < arrItemBody.length ? arrItemBody[slot] : null;
	}

	private static ItemTemplate template(Item item) {
		return item == null ? null : item.getItemTemplate();
	}

	/** Sheet id of the body: the costume's idChar when one is worn, else appearanceId or idChar. */
	public int getAppearance() {
		ItemTemplate t = template(bodyItem(SLOT_COSTUME));
		return t != null && t.idChar > 0 ? t.idChar : appearanceId >= 0 ? appearanceId : idChar;
	}

	/** Sheet id of the held weapon (type 15 items are shown through their idMob), -1 if none. */
	public int getWeaponAppearance() {
		ItemTemplate t = template(bodyItem(SLOT_HELD));
		if (t == null) return -1;
		return t.idMob > 0 ? t.idMob : t.idChar > 0 ? t.idChar : -1;
	}

	/** Sheet id of the worn cape (type 18 items are shown through their idChar), -1 if none. */
	public int getCapeAppearance() {
		ItemTemplate t = template(bodyItem(SLOT_CAPE));
		return t != null && t.type == SLOT_CAPE && t.idChar > 0 ? t.idChar : -1;
	}

	public Item getMount() {
		Item item = bodyItem(SLOT_MOUNT);
		ItemTemplate t = template(item);
		return t != null && t.type == SLOT_MOUNT ? item : null;
	}

	/** Catalog pose (0-32) for the current state; see TopupCostumes' pose tables. */
	public int getPose() {
		int tick = DataCenter.gI().gameTick;
		if (iDead) return 30;
		switch (status) {
		case STATUS_RUN:
			return 2 + (tick / 3) % 6;
		case STATUS_AIR:
			return 8 + (tick / 4) % 3;
		case STATUS_ATTACK:
			return 16 + (tick / 3) % 14;
		default:
			return (tick / 12) % 2;
		}
	}

	// Recovered costumes (300-308) NewSevenEquipment has already been asked to build.
	private static final HashSet<Integer> ensured = new HashSet<Integer>();

	private static boolean builtByNewSeven(int id) {
		return TopupCostumes.isAppearance(id) || (id >= 300 && id <= 308) || (id >= 401 && id <= 403);
	}

	/** Appends a copy of every rig of sheet id (sheet -> group -> rigs) to tracks. */
	static void addParts(Vector tracks, int id) {
		if (id < 0) return;
		DataCenter d = DataCenter.gI();
		if (d.sheets == null || d.groups == null || d.rigs == null) return;
		if (builtByNewSeven(id)) {
			// ensure returns at once when the rig resolves; 300-308 read a bundled file when it
			// does not, so those are asked once.
			boolean once = id >= 300 && id <= 308;
			synchronized (ensured) {
				if (!once || ensured.add(id)) NewSevenEquipment.ensure(id);
			}
		}
		if (id >= d.sheets.length || d.sheets[id] == null) return;
		short[][] rows = d.sheets[id].groupIds;
		if (rows == null || rows.length == 0 || rows[0] == null || rows[0].length == 0) return;
		int group = rows[0][0];
		if (group < 0 || group >= d.groups.length || d.groups[group] == null || d.groups[group].rigIds == null) return;
		for (short rigId : d.groups[group].rigIds) {
			if (rigId >= 0 && rigId < d.rigs.length && d.rigs[rigId] != null && d.rigs[rigId].frames != null
					&& d.rigs[rigId].frames.length > 0) {
				tracks.addElement(d.rigs[rigId].copy());
			}
		}
	}

	/** Body, held weapon and cape parts, fitted to each other. */
	public Vector buildTracks() {
		Vector tracks = new Vector();
		addParts(tracks, getAppearance());
		int weapon = getWeaponAppearance();
		if (weapon > 0 && !TopupWeaponRig.missingHeldArtwork(weapon)) {
			int start = tracks.size();
			addParts(tracks, weapon);
			if (weapon >= 401 && weapon <= 403) TopupWeaponRig.markTantoParts(tracks, start);
			else TopupWeaponRig.markWeaponParts(tracks, start);
		}
		int cape = getCapeAppearance();
		if (cape > 0) {
			int start = tracks.size();
			addParts(tracks, cape);
			TopupCapeRig.markCapeParts(tracks, start);
		}
		TopupWeaponRig.fitHeldWeapons(tracks);
		TopupCapeRig.fitCapes(tracks);
		return tracks;
	}

	static LangLa_Frame frameOf(LangLa_FrameSet track, int pose) {
		if (track == null || track.frames == null || track.frames.length == 0) return null;
		if (track.fixedCostumeIdle && (pose <= 1 || pose >= 31)) pose = 0;
		return track.frames[pose < track.frames.length ? pose : pose % track.frames.length];
	}

	private static LangLa_FrameSet bodyTrack(Vector tracks) {
		LangLa_FrameSet body = TopupWeaponRig.findBody(tracks);
		if (body != null) return body;
		for (int i = 0; i < tracks.size(); i++) {
			LangLa_FrameSet t = (LangLa_FrameSet) tracks.elementAt(i);
			if (t.isPhase2() && !t.heldWeapon && !t.wornCape) return t;
		}
		for (int i = 0; i < tracks.size(); i++) {
			LangLa_FrameSet t = (LangLa_FrameSet) tracks.elementAt(i);
			if (!t.heldWeapon && !t.wornCape) return t;
		}
		return null;
	}

	static boolean usable(mImage image) {
		return image != null && image != LangLa_IconCache.placeholder && image.width > 1 && image.height > 1;
	}

	/** Draws one frame: offsetY is the horizontal centre, layer the bottom edge (TopupWeaponRig.hand). */
	static float drawFrame(Graphics g, mImage image, LangLa_Frame f, int x, int y, boolean flip) {
		int zoom = Math.max(1, DataCenter.gI().zoomLevel);
		float w = f.width > 0 ? f.width : image.width / (float) zoom;
		float h = f.height > 0 ? f.height : image.height / (float) zoom;
		float dx = x + (flip ? -f.offsetY : f.offsetY) - w / 2f;
		float dy = y + f.layer - h;
		g.drawTopupGripRegion(image, 0, 0, image.width, image.height, dx, dy, w, h, flip);
		return dy;
	}

	@Override
	public void paint(Graphics g) {
		if (invisible && this != me) return;
		int x = cx, y = cy;
		boolean flip = getDirection();
		boolean bodyItems = arrItemBody != null && arrItemBody.length > SLOT_COSTUME;
		if (bodyItems) CostumeSusano.draw(g, this, x, y);

		int pose = getPose();
		Item mount = getMount();
		int seat = mount == null ? Integer.MIN_VALUE
				: NewMount.drawSaddle(g, x, y, flip, status == STATUS_RUN, mount.id);
		if (mount != null && seat == Integer.MIN_VALUE) seat = NewMount.drawMissing(g, x, y, mount.id);
		if (seat != Integer.MIN_VALUE) pose = 0;

		Vector tracks = buildTracks();
		LangLa_FrameSet body = bodyTrack(tracks);
		int originY = seat == Integer.MIN_VALUE ? y : NewMount.riderOrigin(seat, frameOf(body, pose));

		// Parts are drawn in list order, sorted by each current frame's offsetX (lower first).
		Vector order = new Vector();
		for (int i = 0; i < tracks.size(); i++) {
			LangLa_FrameSet t = (LangLa_FrameSet) tracks.elementAt(i);
			LangLa_Frame f = frameOf(t, pose);
			if (f == null) continue;
			int at = order.size();
			while (at > 0 && frameOf((LangLa_FrameSet) order.elementAt(at - 1), pose).offsetX > f.offsetX) at--;
			order.insertElementAt(t, at);
		}
		int zoom = DataCenter.gI().zoomLevel;
		float top = originY - height;
		LangLa_Frame bodyFrame = frameOf(body, pose);
		if (bodyFrame == null || !usable(LangLa_IconCache.requestIconChar(NewSevenEquipment.tantoFrame(bodyFrame.sourceId, zoom)))) {
			// Blank body art: a stand-in figure so the character stays visible.
			drawFigure(g, x, originY, this == me ? 0xFF2F6FD0 : 0xFF3A9A50, flip);
		}
		for (int i = 0; i < order.size(); i++) {
			LangLa_FrameSet t = (LangLa_FrameSet) order.elementAt(i);
			LangLa_Frame f = frameOf(t, pose);
			mImage image = LangLa_IconCache.requestIconChar(NewSevenEquipment.tantoFrame(f.sourceId, zoom));
			if (!usable(image)) {
				top = Math.min(top, drawMissingPart(g, t, t == body, f, x, originY, flip));
				continue;
			}
			if (seat != Integer.MIN_VALUE && t == body) {
				NewMount.drawSeatedBody(g, image, f, x, originY, flip);
				top = Math.min(top, originY + f.layer - f.height);
			} else {
				top = Math.min(top, drawFrame(g, image, f, x, originY, flip));
			}
		}
		TopupWeaponRig.drawHand(g, tracks, body, pose, x, originY, flip);
		if (bodyItems) CostumeSusano.drawForeground(g, this, x, y);
		paintNameAndTitle(g, x, (int) top);
	}

	/**
	 * Blank part art: a held weapon or cape is a flat box where its frame would be drawn, a costume
	 * body its outline around the stand-in figure; answers the box top (MAX_VALUE when nothing).
	 */
	private float drawMissingPart(Graphics g, LangLa_FrameSet t, boolean isBody, LangLa_Frame f, int x, int y, boolean flip) {
		if (f.width <= 0 || f.height <= 0 || isBody && template(bodyItem(SLOT_COSTUME)) == null) {
			return Float.MAX_VALUE;
		}
		int dx = x + (flip ? -f.offsetY : f.offsetY) - f.width / 2;
		int dy = y + f.layer - f.height;
		if (!isBody) {
			g.setColor(t.heldWeapon ? 0x90A0B4C8 : 0x90A03040);
			g.fillRect(dx, dy, f.width, f.height);
		}
		g.setColor(0xC0E8E0C0);
		g.drawRect(dx, dy, f.width - 1, f.height - 1);
		return dy;
	}

	/** Name just above the head, title (animated icons or coloured text) above the name. */
	void paintNameAndTitle(Graphics g, int x, int top) {
		int nameY = top - 14;
		if (name != null && name.length() > 0) {
			mFont.drawBorderedString(mFont.smallFont, g, name, x, nameY, 2,
					this == me ? 0xFFFFF600 : 0xFFFFFFFF, 0xFF000000);
		}
		DanhHieu d = danhHieu;
		if (d == null || d.title == null || d.title.length() == 0) return;
		if (d.isNew && d.data != null && d.data.listIcon != null && d.data.listIcon.length > 0) {
			int[] ids = WebTitleFrames.available(WebTitleFrames.forTitle(d.title, d.data.listIcon));
			if (ids.length > 0) {
				int id = ids[(int) ((System.currentTimeMillis() / Math.max(1, d.data.timeMS)) % ids.length)];
				mImage image = LangLa_IconCache.getIcon(id);
				if (usable(image)) {
					float w = d.data.size;
					float h = w * image.height / image.width;
					g.drawTopupGripRegion(image, 0, 0, image.width, image.height,
							x - w / 2f, top + d.data.y - h / 2f, w, h, false);
					return;
				}
			}
		}
		mFont.drawBorderedString(mFont.smallFont, g, d.title, x, nameY - 12, 2, d.color, 0xFF000000);
	}

	/** Animated title: icon ids shown in turn, timeMS each, size wide, y above the head. */
	public static class DanhHieuByValvonix {
		public int[] listIcon;
		public int y;
		public int timeMS = 100;
		public int size = 86;

		public DanhHieuByValvonix(int... listIcon) {
			this.listIcon = listIcon;
		}
	}
}
