/*
 * Shared client state and game data: screen size and zoom, the game tick, the current screen, the
 * server list, and the tables loaded by readArrDataGame from the tab-separated files in data/.
 */
package valvonix;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

public class DataCenter {
	private static final DataCenter instance = new DataCenter();

	public static DataCenter gI() {
		return instance;
	}

	/** Set once startup has loaded the data (IosStartup). */
	public static volatile boolean dataLoaded;
	/** Hides the names of NPCs in the target panel. */
	public static boolean hideNpcNames;

	// Screen, in game units (pixels / zoomLevel).
	public int widthScreen = 640, heightScreen = 360;
	public int zoomLevel = 2;
	/** Frames since start; the loop adds one per frame. */
	public int gameTick;
	public MainScreen currentScreen;

	// Servers (RLoadServer, IosStartup).
	public ArrayServer[] arrayServers;
	public Server defaultServer;
	/** The id 101 entry of the server list. */
	public Server selectServer;
	/** The server the client connects to, set by setServer. */
	public Server currentServer;
	public String ipServer;
	public int portServer;

	public String imagePath = "img/zoom";
	public String imagePathAlt = "img/zoom";

	// Game data (readArrDataGame).
	/** Version of the game data, shown in the menu (131 reads 1.3.1). */
	public int VER2 = 131;
	/** Every loaded table by file name, rows of fields (header removed). */
	public Hashtable<String, String[][]> templateData;
	/** Key/value settings of data/extra.tsv. */
	public Hashtable<String, String> extraData;
	public ItemTemplate[] ItemTemplate;
	public ItemOptionTemplate[] ItemOptionTemplate;
	/** Skills by id at their first level; getSkillWithIdAndLevel gives other levels. */
	public Skill[] Skill;
	private final Hashtable<String, Skill> skillLevels = new Hashtable<String, Skill>();
	public DataIconChar[] DataIconChar;
	/** Experience needed to pass each level. */
	public long[] exps;
	public LangLa_EffectTemplate[] skillEffects;
	/** Frames of each effect animation (LangLa_EffectPart), by effect id. */
	public LangLa_FrameSet[] effectData;
	/** Names and icons of timed effects (Effect), by effect id. */
	public String[] effectNames;
	public short[] effectIcons;
	public DataBlockMap[] blockMaps;
	// Appearances: sheets -> groups -> rigs.
	public LangLa_Sheet[] sheets;
	public LangLa_RigGroup[] groups;
	public LangLa_FrameSet[] rigs;
	/** Sizes of character frame images, by frame id. */
	public Hashtable<Short, LangLa_FrameInfo> frameInfos = new Hashtable<Short, LangLa_FrameInfo>();

	public final TutorialArrow tutorialArrow = new TutorialArrow();

	public DataCenter() {
	}

	public void setScreen(MainScreen screen) {
		currentScreen = screen;
	}

	public void setServer(Server server) {
		if (server == null) return;
		currentServer = server;
		ipServer = server.ip;
		portServer = server.port;
	}

	/** Zoom folder index (0-3) of the legacy images: the current zoom, kept to 1..4. */
	public static int zoomIndex(String path) {
		return Math.max(1, Math.min(4, gI().zoomLevel)) - 1;
	}

	/** A copy of skill id at level, or null when the table has no such row. */
	public Skill getSkillWithIdAndLevel(int id, int level) {
		Skill s = skillLevels.get(id + ":" + level);
		return s == null ? null : s.copy();
	}

	/**
	 * Loads every table of data/ (once, or again when reload is set), then lets TopupCostumes add
	 * its costume items and options. A table that cannot be read leaves the tables unset, which
	 * startup reports.
	 */
	public synchronized void readArrDataGame(boolean reload) {
		if (ItemTemplate != null && !reload) return;
		try {
			Hashtable<String, String[][]> data = new Hashtable<String, String[][]>();
			String[] names = {"extra", "items", "options", "skills", "classes", "exps", "effects",
					"skill_effects", "effect_frames", "blockmaps", "sheets", "groups", "rigs", "dragons"};
			for (String name : names) {
				data.put(name, readTable("data/" + name + ".tsv"));
			}
			Hashtable<String, String> extra = new Hashtable<String, String>();
			for (String[] r : data.get("extra")) extra.put(r[0], r.length > 1 ? r[1] : "");
			if (extra.containsKey("VER2")) VER2 = Integer.parseInt(extra.get("VER2"));

			ItemTemplate[] items = loadItems(data.get("items"));
			ItemOptionTemplate[] options = loadOptions(data.get("options"));
			loadSkills(data.get("skills"));
			DataIconChar = loadIconChars(data.get("classes"));
			exps = loadExps(data.get("exps"));
			loadEffects(data.get("effects"));
			skillEffects = loadSkillEffects(data.get("skill_effects"));
			effectData = loadEffectFrames(data.get("effect_frames"));
			blockMaps = loadBlockMaps(data.get("blockmaps"));
			sheets = loadSheets(data.get("sheets"));
			groups = loadGroups(data.get("groups"));
			rigs = loadRigs(data.get("rigs"));
			LangLa_DragonManager.dragons = loadDragons(data.get("dragons"));

			// Costume entries are added last; the tables are kept free of null entries.
			items = TopupCostumes.installItems(items);
			for (int i = 0; i < items.length; i++) if (items[i] == null) items[i] = blankItem(i);
			options = TopupCostumes.installOptions(options);
			for (int i = 0; i < options.length; i++) if (options[i] == null) options[i] = new ItemOptionTemplate(i);
			ItemOptionTemplate = options;
			templateData = data;
			extraData = extra;
			ItemTemplate = items;
		} catch (Exception e) {
			Utlis.println(e);
		}
	}

	/** Rows of a tab-separated file, without its header line, blank lines and "#" comments. */
	String[][] readTable(String path) throws IOException {
		InputStream in = Gdx.files != null ? Gdx.files.internal(path).read() : getClass().getResourceAsStream("/" + path);
		if (in == null) throw new IOException("Không tìm thấy " + path);
		Vector rows = new Vector();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			boolean header = true;
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) continue;
				if (header) {
					header = false;
					continue;
				}
				rows.addElement(line.split("\t", -1));
			}
		} finally {
			reader.close();
		}
		String[][] out = new String[rows.size()][];
		rows.copyInto(out);
		return out;
	}

	private static int maxId(String[][] rows) {
		int max = -1;
		for (String[] r : rows) max = Math.max(max, Integer.parseInt(r[0].trim()));
		return max;
	}

	private static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	private static ItemTemplate blankItem(int id) {
		ItemTemplate t = new ItemTemplate(id);
		t.type = -1;
		return t;
	}

	// id type name detail idIcon levelNeed gioiTinh idClass idChar idMob
	private ItemTemplate[] loadItems(String[][] rows) {
		ItemTemplate[] out = new ItemTemplate[Math.max(maxId(rows) + 1, 1338)];
		for (int i = 0; i < out.length; i++) out[i] = blankItem(i);
		for (String[] r : rows) {
			ItemTemplate t = new ItemTemplate(num(r[0]));
			t.type = num(r[1]);
			t.name = r[2];
			t.detail = r[3];
			t.idIcon = (short) num(r[4]);
			t.levelNeed = num(r[5]);
			t.gioiTinh = num(r[6]);
			t.idClass = num(r[7]);
			t.idChar = (short) num(r[8]);
			t.idMob = num(r[9]);
			out[t.id] = t;
		}
		return out;
	}

	// id type level name strOption
	private ItemOptionTemplate[] loadOptions(String[][] rows) {
		ItemOptionTemplate[] out = new ItemOptionTemplate[Math.max(maxId(rows) + 1, 433)];
		for (int i = 0; i < out.length; i++) out[i] = new ItemOptionTemplate(i);
		for (String[] r : rows) {
			ItemOptionTemplate t = new ItemOptionTemplate(num(r[0]));
			t.type = num(r[1]);
			t.level = num(r[2]);
			t.name = r[3];
			t.strOption = r.length > 4 ? r[4] : "";
			out[t.id] = t;
		}
		return out;
	}

	// id level maxLevel idClass name idIcon coolDown mpUse levelNeed range effectId detail
	private void loadSkills(String[][] rows) {
		Skill[] byId = new Skill[maxId(rows) + 1];
		skillLevels.clear();
		for (String[] r : rows) {
			Skill s = new Skill();
			s.id = num(r[0]);
			s.level = num(r[1]);
			s.maxLevel = num(r[2]);
			s.idClass = num(r[3]);
			s.name = r[4];
			s.idIcon = num(r[5]);
			s.coolDown = num(r[6]);
			s.mpUse = num(r[7]);
			s.levelNeed = num(r[8]);
			s.range = num(r[9]);
			s.effectId = num(r[10]);
			s.detail = r[11];
			skillLevels.put(s.id + ":" + s.level, s);
			if (byId[s.id] == null || s.level < byId[s.id].level) byId[s.id] = s;
		}
		Skill = byId;
	}

	// id name idIcon
	private static DataIconChar[] loadIconChars(String[][] rows) {
		DataIconChar[] out = new DataIconChar[maxId(rows) + 1];
		for (String[] r : rows) out[num(r[0])] = new DataIconChar(num(r[0]), r[1], num(r[2]));
		return out;
	}

	// level exp
	private static long[] loadExps(String[][] rows) {
		long[] out = new long[maxId(rows) + 1];
		for (String[] r : rows) out[num(r[0])] = Long.parseLong(r[1].trim());
		return out;
	}

	// id name idIcon
	private void loadEffects(String[][] rows) {
		int n = maxId(rows) + 1;
		String[] names = new String[n];
		short[] icons = new short[n];
		java.util.Arrays.fill(icons, (short) -1);
		for (String[] r : rows) {
			names[num(r[0])] = r[1];
			icons[num(r[0])] = (short) num(r[2]);
		}
		effectNames = names;
		effectIcons = icons;
	}

	// id layerType parts ("effectId:offsetX:offsetY:startFrame" joined by ',')
	private static LangLa_EffectTemplate[] loadSkillEffects(String[][] rows) {
		LangLa_EffectTemplate[] out = new LangLa_EffectTemplate[maxId(rows) + 1];
		for (int i = 0; i < out.length; i++) {
			out[i] = new LangLa_EffectTemplate();
			out[i].id = i;
		}
		for (String[] r : rows) {
			LangLa_EffectTemplate t = out[num(r[0])];
			t.layerType = num(r[1]);
			String[] parts = r[2].trim().length() == 0 ? new String[0] : r[2].split(",");
			t.parts = new LangLa_EffectTemplate.Part[parts.length];
			for (int i = 0; i < parts.length; i++) {
				String[] f = parts[i].split(":");
				t.parts[i] = new LangLa_EffectTemplate.Part(num(f[0]), num(f[1]), num(f[2]), num(f[3]));
			}
		}
		return out;
	}

	// id firstImage frameCount width height delay: frame k shows image firstImage + k
	private static LangLa_FrameSet[] loadEffectFrames(String[][] rows) {
		LangLa_FrameSet[] out = new LangLa_FrameSet[maxId(rows) + 1];
		for (String[] r : rows) {
			LangLa_FrameSet set = new LangLa_FrameSet();
			set.baseIndex = num(r[0]);
			set.frames = new LangLa_Frame[num(r[2])];
			for (int k = 0; k < set.frames.length; k++) {
				LangLa_Frame f = new LangLa_Frame((short) (num(r[1]) + k));
				f.width = (short) num(r[3]);
				f.height = (short) num(r[4]);
				f.delay = (byte) num(r[5]);
				set.frames[k] = f;
			}
			out[set.baseIndex] = set;
		}
		return out;
	}

	// id type width height; ids without a row get a 24 x 24 block of type 0
	private static DataBlockMap[] loadBlockMaps(String[][] rows) {
		DataBlockMap[] out = new DataBlockMap[maxId(rows) + 1];
		for (int i = 0; i < out.length; i++) out[i] = new DataBlockMap(i, 0, 24, 24);
		for (String[] r : rows) out[num(r[0])] = new DataBlockMap(num(r[0]), num(r[1]), num(r[2]), num(r[3]));
		return out;
	}

	// id rows: 3 rows joined by ';', each a ','-list of group ids padded to 128 with its last value
	private static LangLa_Sheet[] loadSheets(String[][] rows) {
		LangLa_Sheet[] out = new LangLa_Sheet[maxId(rows) + 1];
		for (String[] r : rows) {
			LangLa_Sheet sheet = new LangLa_Sheet();
			String[] lines = r[1].split(";");
			sheet.groupIds = new short[3][128];
			for (int row = 0; row < 3; row++) {
				String[] ids = lines[Math.min(row, lines.length - 1)].split(",");
				for (int k = 0; k < 128; k++) sheet.groupIds[row][k] = (short) num(ids[Math.min(k, ids.length - 1)]);
			}
			out[num(r[0])] = sheet;
		}
		return out;
	}

	// id rigIds (','-list)
	private static LangLa_RigGroup[] loadGroups(String[][] rows) {
		LangLa_RigGroup[] out = new LangLa_RigGroup[maxId(rows) + 1];
		for (String[] r : rows) {
			String[] ids = r[1].split(",");
			LangLa_RigGroup g = new LangLa_RigGroup();
			g.rigIds = new short[ids.length];
			for (int k = 0; k < ids.length; k++) g.rigIds[k] = (short) num(ids[k]);
			out[num(r[0])] = g;
		}
		return out;
	}

	// id phase frames ("sourceId:delay:offsetX:offsetY:layer:width:height" joined by ',')
	private static LangLa_FrameSet[] loadRigs(String[][] rows) {
		LangLa_FrameSet[] out = new LangLa_FrameSet[maxId(rows) + 1];
		for (String[] r : rows) {
			LangLa_FrameSet rig = new LangLa_FrameSet();
			rig.baseIndex = num(r[0]);
			rig.phase = num(r[1]);
			String[] frames = r[2].split(",");
			rig.frames = new LangLa_Frame[frames.length];
			for (int k = 0; k < frames.length; k++) {
				String[] f = frames[k].split(":");
				LangLa_Frame frame = new LangLa_Frame((short) num(f[0]));
				frame.delay = (byte) num(f[1]);
				frame.offsetX = (short) num(f[2]);
				frame.offsetY = (short) num(f[3]);
				frame.layer = (byte) num(f[4]);
				frame.width = (short) num(f[5]);
				frame.height = (short) num(f[6]);
				rig.frames[k] = frame;
			}
			out[rig.baseIndex] = rig;
		}
		return out;
	}

	// type hour
	private static LangLa_Dragon[] loadDragons(String[][] rows) {
		LangLa_Dragon[] out = new LangLa_Dragon[rows.length];
		for (int i = 0; i < rows.length; i++) out[i] = new LangLa_Dragon(rows[i][0], num(rows[i][1]));
		return out;
	}

	/** The guide arrow a tutorial step points with; it bobs left of (x, y) while visible. */
	public static class TutorialArrow {
		public int x, y;
		public boolean visible;

		public void moveTo(int x, int y) {
			this.x = x;
			this.y = y;
		}

		/** Draws a small arrow pointing left at (x, y). */
		public void paint(Graphics g) {
			if (!visible) return;
			int bob = DataCenter.gI().gameTick / 3 % 4;
			int tipX = x + bob;
			g.setColor(0xffffd700);
			for (int i = 0; i < 7; i++) {
				g.fillRect(tipX + i, y - i, 1, i * 2 + 1);
			}
			g.fillRect(tipX + 7, y - 2, 8, 5);
		}
	}
}
