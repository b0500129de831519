/*
 * The game screen (singleton): the map with its objects, NPCs, mobs and other characters, the player,
 * skill effects, the HUD panels and the minimap. onMessage handles every server -> client message.
 */
package valvonix;

import com.tgame.model.Caption;

import java.io.IOException;
import java.util.Vector;

public class GameSrc extends MainScreen {

	// Server -> client commands (the protocol table in the README).
	public static final byte LOGIN = 1, MAP = 11, ITEMS = 12, CURRENCY = 13, NPC_MENU = 14, ALERT = 15, NOTICE = 16,
			OPEN_FUNC = 17, BUY = 18, BOX = 19, REWARDS = 20, DRAW = 21, UPGRADE = 22, EFFECT = 23, SKILL_EFFECT = 24,
			DISCIPLE = 25, PARTY = 26, ACTIVITY = 27, TASK = 30, CLAN = -91, INFO = -95;
	/** Touch area ids of the screen, and the menu entry the top-up choice runs. */
	private static final int AREA_MENU = 1, AREA_ALERT = 2, AREA_WORLD = 3, AREA_RING = 4, AREA_SKILL = 10, TOP_UP = 29999;
	/** Side menu functions of the shortcut ring (image buttons around the ring's toggle button). */
	private static final short[] RING_FUNCTIONS = { 2, 11, 0, 9 };

	public static class MapTemplate {
		public int id;
		public String name = "";
		public int type;
	}

	public static class Party {
		public Vector members = new Vector();
	}

	/** One slot of the skill bar: its frame and the skill's icon (the panel draws the cooldown over it). */
	static class SkillSlot extends LangLa_Widget {
		int slot;

		@Override
		public void paint(Graphics g) {
			g.setColor(0xFF3B2A17);
			g.fillRect(0, 0, width, height);
			g.setColor(0xFFC6A069);
			g.drawRect(0, 0, width, height);
			Vector bar = gI().skillBar;
			Skill s = slot < bar.size() ? (Skill) bar.elementAt(slot) : null;
			if (s != null) {
				HudArtwork.draw(g, s.idIcon, 2, 2, width - 4, height - 4);
				mFont.drawBorderedString(mFont.smallFont, g, String.valueOf(slot + 1), 3, 2, 0, -1, 0xFF000000);
			}
		}
	}

	private static GameSrc instance;

	public static GameSrc gI() {
		if (instance == null) {
			instance = new GameSrc();
		}
		return instance;
	}

	public int mapID = -1;
	public MapTemplate mapTemplate = new MapTemplate();
	/** Map size in game units; the minimap shows it at 1/(2 * mapZoom). */
	public int maxX = 640, maxY = 360, mapZoom = 4;
	public DataBlockMap[] blockMaps;
	public final Vector vNpc = new Vector(), vMob = new Vector(), vChar = new Vector(), vMapObject = new Vector();
	/** Effect parts handed over by the skill effects (LangLa_SkillEffect.update). */
	public final Vector effects = new Vector();
	/** LangLa_SkillEffect playing at a point of the map. */
	public final Vector skillEffects = new Vector();
	/** LangLa_SkillEffect of the player's skills, following the player (attachTo). */
	private final Vector attachedEffects = new Vector();
	public final Vector vItemMapPickUp = new Vector();
	public final Vector skillBar = new Vector();
	/** Entities added for this frame only (addEntity), drawn over the map and then dropped. */
	private final Vector frameEntities = new Vector();
	public Entity focusTarget;
	public Party party;
	public AlertState alertState = new AlertState();
	public long tinhThach;
	public int diemTiemNang, diemKyNang;
	public int Task, idStep;
	public boolean hasNotice;
	public long timeHoatDong, timeStartHoatDong;
	public boolean isHoatDongTime;
	public int activityPoint, activityScore;
	public Disciple disciple;
	/** The HUD panel (bars, map name, target); the others show the game info, effects and skill bar. */
	public LangLa_Panel charPanel;
	private LangLa_Panel infoPanel, effectPanel, skillPanel, ringPanel;
	/** The ring's toggle button (the ring panel's last child) and the x it slides to. */
	private LangLa_ImageItem ringToggle;
	private int ringX;
	private LangLa_Widget infoAnchor = new LangLa_Widget();
	private LangLa_Widget skillAnchor = new LangLa_Widget();
	private LangLa_MiniMap miniMap;
	public int camX, camY;
	/** Tap-to-walk target x in map units, -1 when standing. */
	private int walkX = -1;
	private int attackTicks;
	private mImage sky;
	private boolean skyTried;
	private int laidOutWidth = -1, laidOutHeight = -1;

	/** Owner of the NPC menus: a choice comes back to performFrom. */
	private final LangLa_Popup menuOwner = new LangLa_Popup() {
		@Override
		public void performFrom(int id, Object data, LangLa_Popup from) {
			GameSrc.this.performFrom(id, data, from);
		}
	};

	public GameSrc() {
		instance = this;
		menuOwner.mainScreen = this;
		charPanel = new LangLa_Panel(this, (byte) 0, 4);
		infoPanel = new LangLa_Panel(this, (byte) 1, 2);
		infoAnchor.setSize(90, 2);
		infoPanel.addChildAtStart(infoAnchor);
		effectPanel = new LangLa_Panel(this, (byte) 0, 6);
		skillPanel = new LangLa_Panel(this, (byte) 3, 5);
		ringPanel = new LangLa_Panel(this, (byte) 3, 3);
		miniMap = new LangLa_MiniMap(0, 80, 84, 50, this);
	}

	// ---- calls from the other screens ----

	public void openFunc(int id) {
		switch (id) {
		case 72:
			showPopup(new FuseScreen(this));
			break;
		case 54:
			showPopup(new TransferPanel(this));
			break;
		case 98:
			showPopup(new PromoteScreen(this, 100));
			break;
		case 117:
		case 118:
			showPopup(new PromoteScreen(this, id));
			break;
		default:
			Message m = new Message((byte) 6);
			m.writeShort(id);
			m.send();
		}
	}

	/** 0 asks the server to sort the bag and send it again. */
	public void bagAction(int action) {
		if (action == 0) {
			new Message((byte) 7).send();
		}
	}

	/** The player, the player's disciple (id: the player's id negated) or a character of the map. */
	public Char findChar(int id) {
		if (Char.gI().id == id) {
			return Char.gI();
		}
		if (Char.gI().disciple != null && id == -Char.gI().id) {
			return Char.gI().disciple;
		}
		for (int i = 0; i < vChar.size(); i++) {
			Char c = (Char) vChar.elementAt(i);
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	public MapTemplate getMapTemplate() {
		return mapTemplate;
	}

	/** Maps with a timed activity (the info panel shows its clock). */
	public boolean isActivityMap() {
		int t = mapTemplate.type;
		return t == 5 || t == 6 || t == 8 || t == 10 || t == 16 || t == 17;
	}

	public boolean isHudTargetVisible(Entity e) {
		return e != null && !e.isInvisible() && (vNpc.contains(e) || vMob.contains(e) || vChar.contains(e));
	}

	/** Whether the canvas draws the notices over the game screen. */
	public boolean showOverlays() {
		return !LangLa_Popup.childrenHidden;
	}

	public void addEntity(Entity e) {
		frameEntities.addElement(e);
	}

	/** NPC menu choices: 30000 + i goes back to the server, the top-up entry opens its dialog. */
	public void performFrom(int id, Object data, LangLa_Popup from) {
		if (id == TOP_UP) {
			showPopup(new TopUpDialog(this));
		} else if (id >= 30000 && data instanceof LangLa_MenuData) {
			LangLa_MenuData menu = (LangLa_MenuData) data;
			Message m = new Message((byte) -25);
			m.writeShort(menu.id);
			m.writeByte(id - 30000);
			m.writeByte(menu.index);
			m.send();
		}
	}

	// ---- frame ----

	private void layoutHud() {
		int w = DataCenter.gI().widthScreen, h = DataCenter.gI().heightScreen;
		setSize(w, h);
		infoPanel.removeChild(infoAnchor);
		infoAnchor.setXY(w - 95, 14);
		infoPanel.addChildAtStart(infoAnchor);
		while (skillPanel.children.size() > 0) {
			skillPanel.removeChild((LangLa_Widget) skillPanel.children.lastElement());
		}
		skillPanel.skillSlots = new Vector();
		// the panel paints its last child over the cooldowns: a blank anchor, so every slot shows its own
		skillAnchor.setXY(w - 36, h - 36);
		skillPanel.addChildAtStart(skillAnchor);
		for (int i = 0; i < skillBar.size(); i++) {
			SkillSlot s = new SkillSlot();
			s.slot = i;
			s.setSize(28, 28);
			s.setXY(w - (skillBar.size() - i) * 32 - 4, h - 36);
			skillPanel.addChildAtStart(s);
			skillPanel.skillSlots.addElement(s);
		}
		layoutRing(w, h);
		laidOutWidth = w;
		laidOutHeight = h;
	}

	/**
	 * The shortcut ring above the skill bar: built closed around its toggle just off the right edge,
	 * the toggle slides in (startMoveTo) and the ring then opens.
	 */
	private void layoutRing(int w, int h) {
		while (ringPanel.children.size() > 0) {
			ringPanel.removeChild((LangLa_Widget) ringPanel.children.lastElement());
		}
		ringX = w - 82;
		int y = h - 128;
		ringToggle = new LangLa_ImageItem();
		ringToggle.setSize(24, 24);
		ringToggle.setXY(w + 8, y);
		ringPanel.addChildAtStart(ringToggle);
		Vector items = new Vector();
		for (int i = 0; i < RING_FUNCTIONS.length; i++) {
			LangLa_ImageItem b = new LangLa_ImageItem();
			b.setSize(24, 24);
			b.label = Caption.featureTitles[RING_FUNCTIONS[i]];
			ringPanel.addChildAtStart(b);
			items.addElement(b);
		}
		ringPanel.setItems(items, w + 20, y + 12, 46, 24, 360);
		ringPanel.setExpanded(false);
		ringPanel.startMoveTo(ringX, y, true);
	}

	@Override
	public void update() {
		if (laidOutWidth != DataCenter.gI().widthScreen || laidOutHeight != DataCenter.gI().heightScreen) {
			layoutHud();
		}
		charPanel.update();
		infoPanel.update();
		effectPanel.update();
		skillPanel.update();
		ringPanel.update();
		ringToggle.label = ringPanel.isShown() ? "-" : "+";
		miniMap.update();
		Char me = Char.gI();
		if (attackTicks > 0 && --attackTicks == 0) {
			me.status = Entity.STATUS_STAND;
		}
		if (walkX >= 0) {
			int dx = walkX - me.cx;
			if (Math.abs(dx) <= 4) {
				walkX = -1;
				me.status = Entity.STATUS_STAND;
			} else {
				me.dir = dx < 0 ? Entity.DIR_LEFT : Entity.DIR_RIGHT;
				me.status = Entity.STATUS_RUN;
				me.setXY(me.cx + (dx < 0 ? -4 : 4), me.cy);
			}
		}
		me.update();
		Char pupil = me.disciple;
		if (pupil != null) {
			// the disciple walks a step behind the player
			pupil.dir = me.dir;
			pupil.status = me.status == Entity.STATUS_RUN ? Entity.STATUS_RUN : Entity.STATUS_STAND;
			pupil.setXY(me.cx + (me.isFacingLeft() ? 28 : -28), me.cy);
		}
		for (int i = 0; i < vChar.size(); i++) {
			((Entity) vChar.elementAt(i)).update();
		}
		for (int i = 0; i < vMob.size(); i++) {
			((Entity) vMob.elementAt(i)).update();
		}
		for (int i = skillEffects.size() - 1; i >= 0; i--) {
			LangLa_SkillEffect e = (LangLa_SkillEffect) skillEffects.elementAt(i);
			try {
				e.update();
				if (e.isExpired()) {
					skillEffects.removeElementAt(i);
				}
			} catch (Exception ex) {
				// an effect id without a template plays nothing
				skillEffects.removeElementAt(i);
			}
		}
		for (int i = attachedEffects.size() - 1; i >= 0; i--) {
			LangLa_SkillEffect e = (LangLa_SkillEffect) attachedEffects.elementAt(i);
			e.attachTo(me);
			if (e.isExpired()) {
				attachedEffects.removeElementAt(i);
			}
		}
		for (int i = 0; i < vMapObject.size(); i++) {
			LangLa_MapObject o = (LangLa_MapObject) vMapObject.elementAt(i);
			if (o.skillEffect != null) {
				o.skillEffect.advance();
			}
		}
		for (int i = effects.size() - 1; i >= 0; i--) {
			LangLa_EffectPart p = (LangLa_EffectPart) effects.elementAt(i);
			p.nextFrame();
			if (p.isFinished()) {
				effects.removeElementAt(i);
			}
		}
		int w = DataCenter.gI().widthScreen, h = DataCenter.gI().heightScreen;
		camX = Math.max(0, Math.min(maxX - w, me.cx - w / 2));
		camY = Math.max(0, Math.min(maxY - h, me.cy - h * 3 / 5));
	}

	@Override
	public void paint(Graphics g) {
		int w = DataCenter.gI().widthScreen, h = DataCenter.gI().heightScreen;
		setTranslate(g, 0, 0);
		g.resetClip();
		paintBackground(g, w, h);
		// the map, in map units
		setTranslate(g, -camX, -camY);
		for (int i = 0; i < vMapObject.size(); i++) {
			((Entity) vMapObject.elementAt(i)).paint(g);
		}
		Vector order = new Vector();
		addSorted(order, vNpc);
		addSorted(order, vMob);
		addSorted(order, vChar);
		Vector self = new Vector();
		self.addElement(Char.gI());
		if (Char.gI().disciple != null) {
			self.addElement(Char.gI().disciple);
		}
		addSorted(order, self);
		for (int i = 0; i < order.size(); i++) {
			Entity e = (Entity) order.elementAt(i);
			try {
				e.paint(g);
			} catch (Exception ex) {
				Utlis.println(ex);
			}
			setTranslate(g, -camX, -camY);
		}
		for (int i = 0; i < skillEffects.size(); i++) {
			((LangLa_SkillEffect) skillEffects.elementAt(i)).paint(g);
		}
		for (int i = 0; i < effects.size(); i++) {
			((LangLa_EffectPart) effects.elementAt(i)).drawOffset(g, 0, 0);
		}
		for (int i = 0; i < frameEntities.size(); i++) {
			((Entity) frameEntities.elementAt(i)).paint(g);
		}
		frameEntities.removeAllElements();
		for (int i = 0; i < order.size(); i++) {
			((Entity) order.elementAt(i)).paintOverlay(g);
		}
		// the HUD, in screen units
		setTranslate(g, 0, 0);
		g.resetClip();
		paintPortrait(g);
		charPanel.paint(g);
		infoPanel.paint(g);
		effectPanel.paint(g);
		skillPanel.paint(g);
		ringPanel.paint(g);
		setTranslate(g, 0, 0);
		g.resetClip();
		g.setColor(0xA0102030);
		g.fillRect(miniMap.cx, miniMap.cy, miniMap.width, miniMap.height);
		miniMap.paint(g);
		setTranslate(g, 0, 0);
		g.resetClip();
		Binary2.drawFrame(g, 7, 0, 4, h - 36, 50, 24);
		mFont.drawBorderedString(mFont.normalFont, g, "Menu", 29, h - 24, 2, -1, 0xFF000000);
		if (alertState.visible && DataCenter.gI().gameTick % 20 < 14) {
			mFont.drawBorderedString(mFont.largeFont, g, "! " + Caption.alertKeyword, w / 2, 48, 2, 0xFFFF3030, 0xFF000000);
		}
	}

	/** Sky and ground in flat colours (the map art is optional): on map 86 a feathered sky picture when there is one. */
	private void paintBackground(Graphics g, int w, int h) {
		int ground = 300 - camY;
		g.setColor(0xFF7EC8E8);
		g.fillRect(0, 0, w, ground);
		if (KonohaScenery.active()) {
			if (!skyTried) {
				skyTried = true;
				mImage source = WebAssets.image("resource/map/86/sky.png");
				sky = source != null ? KonohaScenery.featherSkyEdges(source) : null;
			}
			if (sky != null) {
				g.drawRegion(sky, 0, 0, sky.width, sky.height, 0, 0, 0, w * DataCenter.gI().zoomLevel, ground * DataCenter.gI().zoomLevel, 20);
			}
		}
		g.setColor(0xFF5E9C3A);
		g.fillRect(0, ground, w, h - ground);
		g.setColor(0xFF4A7F2C);
		g.fillRect(0, ground, w, 4);
		g.setColor(0xFFB08A55);
		g.fillRect(0, ground + 40, w, 18);
	}

	/** The class portrait left of the HUD bars (blank frame when the icon has no art). */
	private void paintPortrait(Graphics g) {
		g.setColor(0xFF3B2A17);
		g.fillRect(3, 3, 30, 30);
		g.setColor(0xFFC6A069);
		g.drawRect(3, 3, 30, 30);
		DataIconChar[] icons = DataCenter.gI().DataIconChar;
		int id = Char.gI().idChar;
		if (icons != null && id >= 0 && id < icons.length && icons[id] != null) {
			HudArtwork.draw(g, icons[id].idIcon, 4, 4, 28, 28);
		}
	}

	/** Inserts the entities by their feet (cy), so lower ones are drawn in front. */
	private static void addSorted(Vector order, Vector entities) {
		for (int i = 0; i < entities.size(); i++) {
			Entity e = (Entity) entities.elementAt(i);
			int at = order.size();
			while (at > 0 && ((Entity) order.elementAt(at - 1)).cy > e.cy) {
				at--;
			}
			order.insertElementAt(e, at);
		}
	}

	// ---- touches ----

	@Override
	public Vector getTouchAreas() {
		int w = DataCenter.gI().widthScreen, h = DataCenter.gI().heightScreen;
		Vector v = new Vector();
		v.addElement(new LangLa_TouchArea(AREA_MENU, 4, h - 36, 50, 24, null, this));
		if (alertState.visible) {
			v.addElement(new LangLa_TouchArea(AREA_ALERT, w / 2 - 60, 40, 120, 20, null, this));
		}
		v.addElement(new LangLa_TouchArea(AREA_RING, ringToggle.cx, ringToggle.cy, ringToggle.width, ringToggle.height, null, this));
		for (int i = 0; ringPanel.isShown() && !ringPanel.isAnimating() && i < RING_FUNCTIONS.length; i++) {
			LangLa_Widget b = (LangLa_Widget) ringPanel.ringItems.elementAt(i);
			v.addElement(new LangLa_TouchArea(AREA_RING + 1 + i, b.cx, b.cy, b.width, b.height, null, this));
		}
		for (int i = 0; skillPanel.skillSlots != null && i < skillPanel.skillSlots.size(); i++) {
			LangLa_Widget s = (LangLa_Widget) skillPanel.skillSlots.elementAt(i);
			v.addElement(new LangLa_TouchArea(AREA_SKILL + i, s.cx, s.cy, s.width, s.height, null, this));
		}
		v.addElement(new LangLa_TouchArea(AREA_WORLD, 0, 0, w, h, null, this));
		return v;
	}

	@Override
	public void onTouch(LangLa_TouchArea area, int x, int y) {
		if (area.id == AREA_MENU) {
			short[] ids = { 0, 2, 11, 9, 7, 10, 12, 14, 16, 18, 17, 5, 6 };
			String[] labels = new String[ids.length];
			for (int i = 0; i < ids.length; i++) {
				labels[i] = Caption.featureTitles[ids[i]];
			}
			showPopup(new LangLa_GameMenu(this, new LangLa_MenuData(1, ids, labels), 1));
		} else if (area.id == AREA_ALERT) {
			alertState.visible = false;
		} else if (area.id == AREA_RING) {
			// the toggle opens or closes the ring, once it has slid in and is at rest
			if (ringToggle.cx == ringX && !ringPanel.isAnimating()) {
				if (ringPanel.isShown()) {
					ringPanel.collapse();
				} else {
					ringPanel.expand();
				}
			}
		} else if (area.id > AREA_RING && area.id < AREA_SKILL) {
			runShortcut(RING_FUNCTIONS[area.id - AREA_RING - 1]);
		} else if (area.id >= AREA_SKILL) {
			useSkill(area.id - AREA_SKILL);
		} else if (area.id == AREA_WORLD) {
			tapMap(x + camX, y + camY);
		}
	}

	/** A ring shortcut opens what the side menu entry of the same function opens. */
	private void runShortcut(int function) {
		switch (function) {
		case 0:
			showPopup(new LangLa_SkillScreen(this));
			break;
		case 2:
			showPopup(new ItemBagScreen(this, null));
			break;
		case 9:
			showPopup(new LangLa_QuestScreen(this));
			break;
		case 11:
			showPopup(new CharacterScreen(this));
			break;
		}
	}

	private static boolean near(Entity e, int x, int y) {
		return x >= e.left() - 8 && x <= e.right() + 8 && y >= e.top() - 16 && y <= e.bottom() + 8;
	}

	/** A tap on an NPC asks for its menu; on a mob or character it picks the target; elsewhere the player walks there. */
	private void tapMap(int x, int y) {
		for (int i = 0; i < vNpc.size(); i++) {
			Npc npc = (Npc) vNpc.elementAt(i);
			if (near(npc, x, y)) {
				focusTarget = npc;
				Message m = new Message((byte) 2);
				m.writeShort(npc.id);
				m.send();
				return;
			}
		}
		Vector[] lists = { vMob, vChar };
		for (int k = 0; k < lists.length; k++) {
			for (int i = 0; i < lists[k].size(); i++) {
				Entity e = (Entity) lists[k].elementAt(i);
				if (near(e, x, y)) {
					focusTarget = e;
					return;
				}
			}
		}
		walkX = Math.max(10, Math.min(maxX - 10, x));
	}

	/** Plays a skill of the bar on the player, following him (its cooldown starts; the stand-in has no combat). */
	private void useSkill(int slot) {
		Skill s = slot < skillBar.size() ? (Skill) skillBar.elementAt(slot) : null;
		if (s == null || s.getCooldownLeft() > 0) {
			return;
		}
		Char me = Char.gI();
		s.time = Utlis.time() + s.coolDown;
		attachedEffects.addElement(new LangLa_SkillEffect(s.effectId, me.cx, me.cy, 1));
		me.status = Entity.STATUS_ATTACK;
		attackTicks = 14;
		walkX = -1;
	}

	// ---- server messages ----

	public void onMessage(Message m) throws IOException {
		switch (m.command) {
		case LOGIN:
			readLogin(m);
			break;
		case MAP:
			readMap(m);
			break;
		case ITEMS:
			readItems(m, m.readByte());
			break;
		case CURRENCY: {
			Char c = Char.gI();
			long[] before = { c.bac, c.vang, c.bacKhoa, c.vangKhoa };
			c.bac = m.readLong();
			c.vang = m.readLong();
			c.bacKhoa = m.readLong();
			c.vangKhoa = m.readLong();
			tinhThach = m.readLong();
			long[] after = { c.bac, c.vang, c.bacKhoa, c.vangKhoa };
			String[] names = { "bạc", "vàng", "bạc khóa", "vàng khóa" };
			for (int i = 0; i < 4; i++) {
				// the wallet notices: gains merge into one "Nhận được" line, spending gets its own
				long d = after[i] - before[i];
				if (d != 0) {
					MsgWallet.getInstance().addMessage(d > 0 ? Caption.receivedPrefix + " " + Utlis.numberFormat(d) + " " + names[i]
							: "Đã dùng " + Utlis.numberFormat(-d) + " " + names[i], null, d > 0 ? 0xFF7CFC00 : 0xFFFFA040);
				}
			}
			break;
		}
		case NPC_MENU:
			readNpcMenu(m);
			break;
		case ALERT: {
			String title = m.readUTF();
			String[] lines = readLines(m);
			SeasonalEventDialog event = (SeasonalEventDialog) findPopup(SeasonalEventDialog.class);
			if (event == null || !event.receive(title, lines)) {
				StringBuilder text = new StringBuilder(title);
				for (int i = 0; i < lines.length; i++) {
					text.append('\n').append(lines[i]);
				}
				showMessageBox(text.toString());
			}
			break;
		}
		case NOTICE:
			showMessage(m.readUTF());
			break;
		case OPEN_FUNC:
			openFunc(m.readShort());
			break;
		case BUY: {
			byte buyType = m.readByte();
			int idBuy = m.readShort();
			Item item = new Item();
			item.read(m);
			item.idBuy = idBuy;
			item.vangBuy = m.readInt();
			item.vangKhoaBuy = m.readInt();
			item.bacBuy = m.readInt();
			item.bacKhoaBuy = m.readInt();
			item.tinhThachBuy = m.readInt();
			showPopup(new LangLa_BuyItemDialog(this, item, buyType));
			break;
		}
		case BOX:
			readBox(m);
			break;
		case REWARDS: {
			LangLa_Popup old = findPopup(RewardScreen.class);
			if (old != null) {
				old.closePopup();
			}
			showPopup(new RewardScreen(this, m));
			break;
		}
		case DRAW: {
			int id = m.readShort();
			int amount = m.readInt();
			RewardScreen screen = (RewardScreen) findPopup(RewardScreen.class);
			if (screen != null) {
				screen.select(id, amount);
			}
			break;
		}
		case CLAN:
			ClanReviewDialog.receive(this, m);
			break;
		case UPGRADE:
			readUpgrade(m);
			break;
		case EFFECT: {
			Char c = findChar(m.readInt());
			int id = m.readShort();
			long start = Utlis.time() - m.readInt();
			int maintain = m.readInt();
			if (c != null) {
				for (int i = c.vEffect.size() - 1; i >= 0; i--) {
					if (c.vEffect.elementAt(i).id == id) {
						c.vEffect.removeElementAt(i);
					}
				}
				Effect e = new Effect(id, start, maintain);
				c.vEffect.addElement(e);
				if ((c == Char.gI() || c == Char.gI().disciple) && !e.isExpired()) {
					// a new effect on the player or the disciple is named above the player
					SmallMessage2.getInstance().addMessage(c == Char.gI() ? e.getName() : e.getName() + " (" + c.name + ")", null, 0xFFFFE070);
				}
			}
			break;
		}
		case SKILL_EFFECT:
			skillEffects.addElement(new LangLa_SkillEffect(m.readShort(), m.readShort(), m.readShort(), m.readByte()));
			break;
		case DISCIPLE: {
			Disciple d = new Disciple();
			d.read(m);
			disciple = d;
			Char.gI().disciple = Char.fromDisciple(d);
			break;
		}
		case PARTY: {
			Party p = new Party();
			for (int i = m.readByte(); i > 0; i--) {
				p.members.addElement(new LangLa_PartyMember(m.readInt(), m.readUTF(), 0));
			}
			party = p.members.size() > 0 ? p : null;
			break;
		}
		case ACTIVITY:
			// the clock of an activity map: its length, the time since it started, running or not, two scores
			timeHoatDong = m.readInt();
			timeStartHoatDong = Utlis.time() - m.readInt();
			isHoatDongTime = m.readBoolean();
			activityPoint = m.readInt();
			activityScore = m.readInt();
			break;
		case INFO:
			LangLa_CharInfo.show(m);
			break;
		case TASK:
			Task = m.readShort();
			idStep = m.readByte();
			// the step's guide arrow goes; the next step's dialog shows its own
			DataCenter.gI().tutorialArrow.visible = false;
			break;
		}
	}

	private static String[] readLines(Message m) throws IOException {
		String[] lines = new String[Math.max(0, m.readByte())];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = m.readUTF();
		}
		return lines;
	}

	/** The top open popup of the class, or null. */
	private LangLa_Popup findPopup(Class type) {
		for (int i = popups.size() - 1; i >= 0; i--) {
			if (type.isInstance(popups.elementAt(i))) {
				return (LangLa_Popup) popups.elementAt(i);
			}
		}
		return null;
	}

	private void readLogin(Message m) throws IOException {
		if (!m.readBoolean()) {
			String reason = m.readUTF();
			LangLa_StartScreen login = LangLa_StartScreen.gI();
			if (login.form != null) {
				login.form.status = reason;
			}
			login.showMessage(reason, -65536);
			return;
		}
		Char c = Char.gI();
		c.id = m.readInt();
		c.name = m.readUTF();
		c.username = c.name;
		c.setTitle(m.readUTF());
		c.idChar = m.readByte();
		c.idClass = m.readByte();
		c.gioiTinh = m.readByte();
		c.level = m.readShort();
		c.hp = m.readInt();
		c.maxHp = m.readInt();
		c.mp = m.readInt();
		c.maxMp = m.readInt();
		c.exp = m.readLong();
		c.bac = m.readLong();
		c.vang = m.readLong();
		c.bacKhoa = m.readLong();
		c.vangKhoa = m.readLong();
		tinhThach = m.readLong();
		diemTiemNang = m.readInt();
		diemKyNang = m.readInt();
		Task = m.readShort();
		idStep = m.readByte();
		skillBar.removeAllElements();
		int n = m.readByte();
		Vector skills = new Vector();
		for (int i = 0; i < n; i++) {
			Skill s = DataCenter.gI().getSkillWithIdAndLevel(m.readShort(), m.readByte());
			skillBar.addElement(s);
			if (s != null) {
				skills.addElement(s);
			}
		}
		c.arraySkill = new Skill[skills.size()];
		skills.copyInto(c.arraySkill);
		for (int i = 0; i < 4; i++) {
			readItems(m, m.readByte());
		}
		c.iDead = false;
		c.vEffect.removeAllElements();
		c.disciple = null;
		mapID = -1;
		readMap(m);
		focusTarget = null;
		walkX = -1;
		popups.removeAllElements();
		layoutHud();
		refreshLayer();
		DataCenter.gI().setScreen(this);
	}

	/** A list of one kind (Char.TYPE_*): short size, then per slot a presence flag and the item. */
	private void readItems(Message m, int type) throws IOException {
		Item[] items = new Item[m.readShort()];
		for (int i = 0; i < items.length; i++) {
			if (m.readBoolean()) {
				Item it = new Item();
				it.read(m);
				it.TYPE_TEMP = (byte) type;
				it.index = i;
				items[i] = it;
			}
		}
		Char c = Char.gI();
		switch (type) {
		case Char.TYPE_BODY:
			c.arrItemBody = items;
			break;
		case Char.TYPE_BOX:
			c.arrItemBox = items;
			break;
		case Char.TYPE_EXTEND:
			c.arrItemExtend = items;
			break;
		default:
			c.arrItemBag = items;
			// an open bag takes the new array (ItemBagScreen.items refers to the bag's array)
			for (int i = 0; i < popups.size(); i++) {
				if (popups.elementAt(i) instanceof ItemBagScreen) {
					((ItemBagScreen) popups.elementAt(i)).refreshItems();
				}
			}
		}
	}

	private void readMap(Message m) throws IOException {
		int id = m.readShort();
		mapTemplate = new MapTemplate();
		mapTemplate.id = id;
		mapTemplate.name = m.readUTF();
		mapTemplate.type = m.readByte();
		maxX = m.readShort();
		maxY = m.readShort();
		int x = m.readShort(), y = m.readShort();
		Char me = Char.gI();
		if (id != mapID) {
			me.setXY(x, y);
			mapID = id;
			skyTried = false;
			sky = null;
			miniMap.setMapScale(0);
			skillEffects.removeAllElements();
			attachedEffects.removeAllElements();
			effects.removeAllElements();
			timeHoatDong = 0;
			SmallMessage1.getInstance().addMessage(mapTemplate.name, mFont.largeFont, 0xFFFFD040);
		}
		blockMaps = DataCenter.gI().blockMaps;
		vNpc.removeAllElements();
		vMob.removeAllElements();
		vMapObject.removeAllElements();
		vChar.removeAllElements();
		int n = m.readByte();
		for (int i = 0; i < n; i++) {
			Npc npc = new Npc(m.readShort(), m.readShort(), m.readUTF(), 0, 0);
			npc.template.detail = m.readUTF();
			npc.setXY(m.readShort(), m.readShort());
			vNpc.addElement(npc);
		}
		n = m.readByte();
		for (int i = 0; i < n; i++) {
			int mobId = m.readShort(), template = m.readShort();
			String name = m.readUTF();
			int level = m.readShort(), element = m.readByte(), hp = m.readInt(), maxHp = m.readInt();
			Mob mob = new Mob(mobId, template, name, level, hp, maxHp, m.readShort(), m.readShort());
			mob.he = element;
			vMob.addElement(mob);
		}
		n = m.readByte();
		for (int i = 0; i < n; i++) {
			int template = m.readShort(), ox = m.readShort(), oy = m.readShort();
			try {
				LangLa_MapObject o = new LangLa_MapObject(template);
				o.setXY(ox, oy);
				// block type 2 marks an effect object: it plays the skill effect of its id, when there is one
				LangLa_EffectTemplate[] fx = DataCenter.gI().skillEffects;
				if (o.entityType == 2 && fx != null && template < fx.length && fx[template].parts.length > 0) {
					o.skillEffect = new LangLa_SkillEffect(template, ox, oy - o.getBlockMap().height / 2, -1);
				}
				vMapObject.addElement(o);
			} catch (Exception e) {
				// an object template the data does not have is left out
			}
		}
		n = m.readByte();
		for (int i = 0; i < n; i++) {
			Char c = new Char();
			c.id = m.readInt();
			c.name = m.readUTF();
			c.setTitle(m.readUTF());
			c.idChar = m.readByte();
			c.hp = m.readInt();
			c.maxHp = m.readInt();
			c.setXY(m.readShort(), m.readShort());
			int costume = m.readShort();
			if (costume >= 0) {
				c.arrItemBody[Char.SLOT_COSTUME] = new Item(costume, false);
			}
			vChar.addElement(c);
		}
		if (focusTarget != null && !isHudTargetVisible(focusTarget)) {
			focusTarget = null;
		}
	}

	private void readNpcMenu(Message m) throws IOException {
		short npcId = m.readShort();
		int index = m.readByte();
		m.readUTF(); // title: the menu shows only its lines
		String[] lines = readLines(m);
		if (SeasonalEventDialog.matches(lines)) {
			showPopup(new SeasonalEventDialog(this, npcId, lines));
			return;
		}
		String[] labels = TopUpMenu.append(lines);
		short[] ids = new short[labels.length];
		for (int i = 0; i < labels.length; i++) {
			ids[i] = (short) (i < lines.length ? 30000 + i : TOP_UP);
		}
		LangLa_MenuData data = new LangLa_MenuData(npcId, ids, labels);
		data.index = index;
		int x = DataCenter.gI().widthScreen / 2, y = 60;
		for (int i = 0; i < vNpc.size(); i++) {
			Npc npc = (Npc) vNpc.elementAt(i);
			if (npc.id == npcId) {
				x = npc.cx - camX + 16;
				y = npc.top() - camY - 20;
			}
		}
		showPopup(menuOwner.createMenu(menuOwner, x, y, data));
	}

	/** The box beside the bag; later replies refresh the open box. */
	private void readBox(Message m) throws IOException {
		boolean open = m.readBoolean();
		readItems(m, Char.TYPE_BOX);
		LangLa_ItemBoxPanel box = (LangLa_ItemBoxPanel) findPopup(LangLa_ItemBoxPanel.class);
		if (box == null && open) {
			showPopup(new CurrencyBagScreen(this));
			box = new LangLa_ItemBoxPanel(this);
			box.setXY(2, box.cy);
			showPopup(box);
		}
		int bac = m.readInt(), vang = m.readInt(), bacKhoa = m.readInt(), vangKhoa = m.readInt();
		if (box != null) {
			box.countSlot0 = bac;
			box.countSlot1 = vang;
			box.countSlot2 = bacKhoa;
			box.countSlot3 = vangKhoa;
			box.slotsVisible = true;
		}
	}

	/** Fuse, promote or transfer result: the open window shows the result item and plays its effect. */
	private void readUpgrade(Message m) throws IOException {
		int kind = m.readByte();
		boolean ok = m.readBoolean();
		showMessage(m.readUTF(), ok ? -1 : -65536);
		if (!ok) {
			return;
		}
		Item result = readPlacedItem(m);
		if (kind == 0) {
			FuseScreen fuse = (FuseScreen) findPopup(FuseScreen.class);
			if (fuse != null) {
				fuse.materials = new Item[fuse.materials.length];
				fuse.mainSlots[0] = null;
				fuse.resultItem = result;
				fuse.waiting = true;
				fuse.effect = new LangLa_Effect();
			}
		} else if (kind == 1) {
			PromoteScreen promote = (PromoteScreen) findPopup(PromoteScreen.class);
			if (promote != null) {
				promote.materials = new Item[promote.materials.length];
				promote.mainSlots[0] = null;
				promote.mainSlots[1] = result;
				promote.waiting = true;
				promote.effect = new LangLa_Effect();
			}
		} else if (kind == 2) {
			Item source = readPlacedItem(m);
			TransferPanel transfer = (TransferPanel) findPopup(TransferPanel.class);
			if (transfer != null) {
				transfer.upgradeItems[0] = source;
				transfer.upgradeItems[1] = result;
				transfer.upgradeItems[2] = null;
				transfer.resultPending = true;
				transfer.effect = new LangLa_Effect();
			}
		}
	}

	private static Item readPlacedItem(Message m) throws IOException {
		byte type = m.readByte();
		int index = m.readShort();
		Item item = new Item();
		item.read(m);
		item.TYPE_TEMP = type;
		item.index = index;
		return item;
	}
}
