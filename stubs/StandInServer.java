// STAND-IN, not the game's server: a small local game server and web asset host so the client can run.
// Start: java stubs/StandInServer.java   (TCP -Dlangla.port=2907, HTTP -Dlangla.webport=2908, files in stubs/web/)
// One in-memory world; every request changes it and the reply is built from it. Protocol: README.
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
	// Item list kinds (Item.TYPE_TEMP on the client).
	static final int BAG = 0, BODY = 1, BOX = 2, EXTEND = 3;
	static final int COSTUME_SLOT = 14, CAPE_SLOT = 18;
	// Item ids of the stand-in character (templates in the client's data/items.tsv; body slot = template type).
	static final int HAT = 0, SHIRT = 1, SWORD = 5, DARTS = 6;
	static final String[] CUR = {"bạc", "vàng", "bạc khóa", "vàng khóa"};
	static final int[] EVENT_REWARDS = {435, 437, 530, 1225, 1223, 947, 1400, 1229};
	static final int[] EVENT_PRICES = {800, 1000, 2000, 5000, 7000, 8000, 10000, 10000};
	static final int[][] LUCKY = {{435, 1}, {437, 2}, {530, 1}, {1223, 1}, {1225, 1}, {947, 3}, {1400, 1}, {1229, 1},
			{792, 10}, {793, 10}, {794, 10}, {157, 1}, {158, 1}, {353, 2}, {548, 5}, {615, 5}};
	// Shop rows: idBuy = row, item id, buy type, currency (0 vang, 1 vangKhoa, 2 bac, 3 bacKhoa, 4 tinhThach; exchange rows ignore it), price, name.
	static final Object[][] SHOP = {
			{157, 0, 2, 100000, "Bùa dịch chuyển trung cấp"}, {158, 0, 0, 50, "Bùa dịch chuyển cao cấp"}, {353, 0, 3, 200000, "Đá Hồng Ngọc"},
			{792, 0, 1, 5, "Vải đỏ"}, {1123, 0, 4, 10, "Bùa dịch chuyển siêu cấp"}, {565, 40, 0, 100, "Đá Lục Ngọc"},
			{530, 105, 0, 5, "Ngọc bội Tuần Lộc (đổi Thẻ Lục Đạo)"}, {947, 106, 0, 3, "Rương Thần Bí (đổi Giấy khen)"}};
	static final String[] TOPUP_MENU = {"Đổi coin sang vàng", "Kiểm tra coin"};
	static final String[] EVENT_MENU = {"Làm vớ, 5 + 5 + 5 nguyên liệu", "Làm găng tay, 5 + 5 + 5 nguyên liệu", "Nhận nhiệm vụ, cương thi",
			"BXH Top Làm Vớ", "Kiểm tra điểm", "Đổi điểm, nhận quà", "sách"};

	static class It {
		int id, level, amount = 1; boolean lock; String opts = "";
		It(int id, int amount) { this.id = id; this.amount = amount; }
		It(int id, int level, String opts) { this.id = id; this.level = level; this.opts = opts; }
		It copy() { It c = new It(id, level, opts); c.amount = amount; c.lock = lock; return c; }
	}

	static class Player {
		int id; String name; Conn conn;
		long[] cur = {500_000_000L, 100_000, 2_000_000, 5_000}, box = {1_000_000, 1_000, 100_000, 100};
		long tinhThach = 8000, coin = 100, points, spent, exp = 8674823; // exp: level 40 + 12% under the client's data/exps.tsv
		int level = 40, hp = 5000, hpFull = 5000, mp = 3000, mpFull = 3000, x = 245, y = 300, task = -1;
		int step; // step of the tutorial task 3: 0 buy at the shop (the buy dialog's guide arrow), 1 done
		int map = 86, arenaPoints; long arenaStart; boolean arenaRunning; // the arena (map 87) and its match
		It[][] items = {new It[60], new It[20], new It[30], new It[6]};
		List<long[]> effects = new ArrayList<>(); // id, start, maintain
		List<It> lastRewards; boolean lastVip;
	}

	static final Object lock = new Object();
	static final Map<String, Player> players = new HashMap<>();
	static final List<Player> online = new CopyOnWriteArrayList<>();
	static final List<Object[]> clanRequests = new ArrayList<>(); // {int id, String name}
	static int nextId = 1, clanMembers = 12;
	static final Random random = new Random();

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("langla.port", 2907), webPort = Integer.getInteger("langla.webport", 2908);
		String[] names = {"Hinata", "Shikamaru", "Ino", "Choji", "Kiba", "Shino", "Tenten", "Neji", "Lee", "Sai", "Temari", "Kankuro"};
		for (int i = 0; i < names.length; i++) clanRequests.add(new Object[]{1000 + i, names[i]});
		startWeb(webPort, Paths.get(System.getProperty("langla.webdir", "stubs/web")));
		try (ServerSocket server = new ServerSocket(port)) {
			System.out.println("Stand-in game server on port " + port + ", web host on port " + webPort);
			while (true) { Conn c = new Conn(server.accept()); new Thread(c, "conn").start(); }
		}
	}

	// Web host: <root>/manifest.tsv and <root>/<sha256>.bin from the web folder, whatever the root path.
	static void startWeb(int port, Path dir) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
			byte[] body = null; String type = "application/octet-stream";
			if (name.equals("manifest.tsv") || name.matches("[0-9a-f]{64}\\.bin")) {
				Path f = dir.resolve(name);
				if (Files.isRegularFile(f)) body = Files.readAllBytes(f);
				if (name.endsWith(".tsv")) type = "text/plain; charset=utf-8";
			} else if (name.isEmpty()) {
				body = "<html><meta charset=utf-8><body><h1>Làng Lá (máy chủ thay thế)</h1></body></html>".getBytes("UTF-8");
				type = "text/html; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			if (body == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(body); }
		});
		http.start();
	}

	// ---- wire ----
	static class Out {
		final int cmd; final ByteArrayOutputStream buf = new ByteArrayOutputStream(); final DataOutputStream d = new DataOutputStream(buf);
		Out(int cmd) { this.cmd = cmd; }
		Out b(int v) throws IOException { d.writeByte(v); return this; }
		Out s(int v) throws IOException { d.writeShort(v); return this; }
		Out i(int v) throws IOException { d.writeInt(v); return this; }
		Out l(long v) throws IOException { d.writeLong(v); return this; }
		Out z(boolean v) throws IOException { d.writeBoolean(v); return this; }
		Out u(String v) throws IOException { d.writeByte(0); d.writeUTF(v); return this; }
		Out lines(String... v) throws IOException { b(v.length); for (String x : v) u(x); return this; }
		Out item(It it) throws IOException { return s(it.id).b(it.level).i(it.amount).z(it.lock).u(it.opts); }
		Out list(It[] a) throws IOException { s(a.length); for (It it : a) { z(it != null); if (it != null) item(it); } return this; }
	}

	static String utf(DataInputStream in) throws IOException { in.readByte(); return in.readUTF(); }

	static class Conn implements Runnable {
		final Socket socket; DataOutputStream out; Player p;
		Conn(Socket s) { socket = s; }

		public void run() {
			try (Socket s = socket) {
				DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
				while (true) {
					byte cmd = in.readByte(); byte[] data = new byte[in.readInt()]; in.readFully(data);
					synchronized (lock) {
						try { handle(this, cmd, new DataInputStream(new ByteArrayInputStream(data))); }
						catch (Exception e) { System.out.println("command " + cmd + ": " + e); }
					}
				}
			} catch (IOException end) {
			} finally {
				synchronized (lock) { if (p != null && p.conn == this) { online.remove(p); p.conn = null; try { for (Player o : online) sendMap(o); sendParty(); } catch (IOException ignored) {} } }
			}
		}

		void send(Out m) {
			try { synchronized (this) { byte[] b = m.buf.toByteArray(); out.writeByte(m.cmd); out.writeInt(b.length); out.write(b); out.flush(); } }
			catch (IOException e) { try { socket.close(); } catch (IOException ignored) {} }
		}
	}

	static void send(Player p, Out m) { if (p.conn != null) p.conn.send(m); }
	static void notice(Player p, String text) throws IOException { send(p, new Out(16).u(text)); }
	static void alert(Player p, String title, String... lines) throws IOException { send(p, new Out(15).u(title).lines(lines)); }
	static void sendItems(Player p, int type) throws IOException { send(p, new Out(12).b(type).list(p.items[type])); }
	static void sendCurrency(Player p) throws IOException { send(p, new Out(13).l(p.cur[0]).l(p.cur[1]).l(p.cur[2]).l(p.cur[3]).l(p.tinhThach)); }
	static void sendBox(Player p, boolean open) throws IOException { Out m = new Out(19).z(open).list(p.items[BOX]); for (long v : p.box) m.i((int) v); send(p, m); }
	static void sendMenu(Player p, int npc, String title, String... lines) throws IOException { send(p, new Out(14).s(npc).b(0).u(title).lines(lines)); }

	static Player newPlayer(String name) {
		Player p = new Player(); p.id = nextId++; p.name = name;
		It[] bag = p.items[BAG], body = p.items[BODY];
		int i = 0;
		for (int id : new int[]{792, 793, 794}) bag[i++] = new It(id, 50);
		bag[i++] = new It(797, 80);
		for (int id : new int[]{157, 158, 1123}) bag[i++] = new It(id, 5);
		bag[i++] = new It(548, 20); bag[i++] = new It(615, 20);
		for (int id : new int[]{353, 563, 565, 567}) bag[i++] = new It(id, 10);
		bag[i++] = new It(159, 10, "159,0;0,120;2,50");          // Hiền Nhân: promote to Lục Đạo
		bag[i++] = new It(163, 19, "361,0;0,300;2,90");          // Lục Đạo +19: promote to Thiên Đạo
		bag[i++] = new It(164, 25, "361,0;379,0;0,500");         // Thiên Đạo +25: promote to Vô Cực
		bag[i++] = new It(SWORD, 12, "0,150");                    // transfer source (+12)
		bag[i++] = new It(DARTS, 0, "0,80");                      // transfer target (same type)
		bag[i++] = new It(788, 0, ""); bag[i++] = new It(1318, 0, ""); bag[i++] = new It(1352, 0, "");
		for (int id : new int[]{1229, 1324, 1326, 1342, 789}) bag[i++] = new It(id, 0, "");
		bag[i++] = new It(1327, 0, "");                           // Susano costume with a drawn foreground (Sasuke)
		bag[i++] = new It(SWORD, 18, "0,260");                    // transfer source (+18: charm 1123, message 102)
		bag[i++] = new It(HAT, 0, "0,20");                        // transfer target below Nón Hiền Nhân's levelNeed (refused)
		bag[i++] = new It(1360, 0, "");                           // costume drawn through resource/catalog/custom-frames.csv (300)
		body[HAT] = new It(HAT, 5, "0,30"); body[SHIRT] = new It(SHIRT, 5, "2,40"); body[SWORD] = new It(SWORD, 3, "0,60");
		body[COSTUME_SLOT] = new It(1304, 0, "");
		body[15] = new It(1332, 0, ""); body[16] = new It(1343, 0, "");  // held weapon (Tato1 Cáo Lửa), mount (Cáo Tuyết)
		body[CAPE_SLOT] = new It(1370, 0, "");                    // cape (Áo choàng Hokage)
		p.items[BOX][0] = new It(435, 2); p.items[BOX][1] = new It(437, 1); p.items[BOX][2] = new It(1400, 1);
		p.items[EXTEND][0] = new It(20, 5); p.items[EXTEND][1] = new It(21, 5);
		return p;
	}

	// Everyone online is in one party (minimap markers).
	static void sendParty() throws IOException {
		Out m = new Out(26).b(online.size());
		for (Player o : online) m.i(o.id).u(o.name);
		for (Player o : online) send(o, m);
	}

	static void sendMap(Player p) throws IOException {
		Out m = new Out(11);
		writeMap(m, p);
		send(p, m);
	}

	static void writeMap(Out m, Player p) throws IOException {
		if (p.map == ARENA) { writeArena(m, p); return; }
		m.s(86).u("Làng Lá").b(0).s(1440).s(400).s(p.x).s(p.y);
		String[] npcs = {"Thủ kho", "Cửa hàng", "Tộc trưởng", "Thầy bói", "Ông già Noel", "Đổi coin", "Trưởng lão", "Trọng tài"};
		String[] detail = {"Rương đồ", "Mua vật phẩm", "Gia tộc", "Thử vận may", "Sự kiện Noel", "Coin", "Nâng cấp", "Đấu trường"};
		m.b(npcs.length);
		for (int i = 0; i < npcs.length; i++) m.s(i + 1).s(i + 1).u(npcs[i]).u(detail[i]).s(160 + i * 170).s(300);
		m.b(3);
		for (int i = 0; i < 3; i++) m.s(i + 1).s(1).u("Cương thi").s(10 + i).b(1 + i).i(800).i(800).s(420 + i * 300).s(360);
		int[][] objects = {{3, 80, 300}, {7, 620, 300}, {1, 1000, 300}, {302, 1250, 300}, {6, 1380, 300}, {11, 420, 300}, {417, 760, 300}};
		m.b(objects.length);
		for (int[] o : objects) m.s(o[0]).s(o[1]).s(o[2]);
		writeOthers(m, p);
	}

	static void writeOthers(Out m, Player p) throws IOException {
		List<Player> others = new ArrayList<>(); for (Player o : online) if (o != p && o.map == p.map) others.add(o);
		m.b(others.size());
		for (Player o : others) {
			It c = o.items[BODY][COSTUME_SLOT];
			m.i(o.id).u(o.name).u("").b(0).i(o.hp).i(o.hpFull).s(o.x).s(o.y).s(c == null ? -1 : c.id);
		}
	}

	// The arena: an activity map (type 6) with the referee, one mob and one object.
	static final int ARENA = 87;
	static void writeArena(Out m, Player p) throws IOException {
		m.s(ARENA).u("Đấu trường").b(6).s(800).s(400).s(p.x).s(p.y);
		m.b(1).s(8).s(8).u("Trọng tài").u("Đấu trường").s(400).s(300);
		m.b(1).s(1).s(1).u("Cương thi").s(10).b(1).i(800).i(800).s(600).s(360);
		m.b(1).s(3).s(80).s(300);
		writeOthers(m, p);
	}

	// Activity clock (message 27): before the match 60 s are left; during it the time runs and points count.
	static void sendActivity(Player p) throws IOException {
		send(p, new Out(27).i(p.arenaRunning ? 180000 : 60000).i((int) (System.currentTimeMillis() - p.arenaStart)).z(p.arenaRunning)
				.i(p.arenaPoints).i(p.arenaPoints * 2));
	}

	static void moveTo(Player p, int map, int x) throws IOException {
		p.map = map; p.x = x; p.arenaRunning = false; p.arenaPoints = 0; p.arenaStart = System.currentTimeMillis();
		sendMap(p);
		if (map == ARENA) sendActivity(p);
		for (Player o : online) if (o != p) sendMap(o);
	}

	static int count(Player p, int id) { int n = 0; for (It it : p.items[BAG]) if (it != null && it.id == id) n += it.amount; return n; }
	static void take(Player p, int id, int amount) {
		It[] bag = p.items[BAG];
		for (int i = 0; i < bag.length && amount > 0; i++) if (bag[i] != null && bag[i].id == id) {
			int t = Math.min(amount, bag[i].amount); bag[i].amount -= t; amount -= t; if (bag[i].amount <= 0) bag[i] = null;
		}
	}
	static boolean stacks(int id) { return !(id < 20 || id >= 159 && id <= 165 || id == 530 || id == 788 || id == 789 || id == 812 || id == 855 || id == 880 || id >= 1200 && id <= 1360); }
	static boolean add(Player p, int id, int amount) {
		It[] bag = p.items[BAG];
		if (stacks(id)) for (It it : bag) if (it != null && it.id == id && it.opts.isEmpty()) { it.amount += amount; return true; }
		for (int i = 0; i < bag.length; i++) if (bag[i] == null) { bag[i] = new It(id, stacks(id) ? amount : 1); if (!stacks(id) && amount > 1) return add(p, id, amount - 1); return true; }
		return false;
	}
	static boolean pay(Player p, int currency, long amount) throws IOException {
		if (p.cur[currency] < amount) { notice(p, "Không đủ " + CUR[currency] + "."); return false; }
		p.cur[currency] -= amount; return true;
	}

	static void handle(Conn c, byte cmd, DataInputStream in) throws IOException {
		if (cmd == 1) { login(c, utf(in), utf(in)); return; }
		Player p = c.p;
		if (p == null) return;
		switch (cmd) {
		case 2: openNpc(p, in.readShort()); break;
		case -25: menuChoice(p, in.readShort(), in.readByte()); break;
		case 3: useItem(p, in.readShort()); break;
		case 4: case 5: {
			int k = in.readByte(); long amount = in.readLong();
			if (k < 0 || k > 3 || amount <= 0) break;
			long[] from = cmd == 4 ? p.cur : p.box, to = cmd == 4 ? p.box : p.cur;
			if (from[k] < amount) { notice(p, "Không đủ " + CUR[k] + "."); break; }
			from[k] -= amount; to[k] += amount;
			notice(p, (cmd == 4 ? "Đã cất " : "Đã rút ") + amount + " " + CUR[k] + ".");
			sendCurrency(p); sendBox(p, false); break;
		}
		case 6: {
			alert(p, "Thông báo", "Chức năng " + in.readShort() + " chưa mở trên máy chủ thay thế."); break;
		}
		case 7: sortItems(p.items[BAG]); sendItems(p, BAG); notice(p, "Đã sắp xếp hành trang."); break;
		case -82: sortItems(p.items[BOX]); sendBox(p, false); notice(p, "Đã sắp xếp rương đồ."); break;
		case -56: {
			int n = 0; for (It it : p.items[BAG]) if (it != null) n++;
			if (n != in.readShort()) sendItems(p, BAG);
			break;
		}
		case -95: send(p, new Out(-95).lines("Nhân vật: " + p.name, "Cấp: " + p.level, "Kinh nghiệm: " + p.exp, "HP: " + p.hp + "/" + p.hpFull,
				"MP: " + p.mp + "/" + p.mpFull, "Bạc: " + p.cur[0] + "   Vàng: " + p.cur[1], "Điểm sự kiện: " + p.points)); break;
		case 121: buy(p, in.readShort(), in.readShort()); break;
		case -90: give(p, utf(in), in.readShort()); break;
		case -91: clan(p, in.readByte(), in.readShort(), in.available() >= 4 ? in.readInt() : 0); break;
		case -85: draw(p); break;
		case -50: fuse(p, in); break;
		case -17: case -117: case -118: promote(p, cmd, in); break;
		case 104: case 102: transfer(p, cmd, in); break;
		case 53: event(p, in.readShort(), in.readByte(), in.available() > 0 ? in.readByte() : -1); break;
		}
	}

	static void login(Conn c, String name, String password) throws IOException {
		name = name.trim();
		if (name.isEmpty()) { c.send(new Out(1).z(false).u("Tên đăng nhập không được để trống.")); return; }
		Player p = players.get(name);
		if (p == null) players.put(name, p = newPlayer(name));
		if (p.conn != null && p.conn != c) { Conn old = p.conn; online.remove(p); try { old.socket.close(); } catch (IOException ignored) {} }
		p.conn = c; c.p = p;
		if (p.map == ARENA) { p.map = 86; p.x = 1350; }
		long now = System.currentTimeMillis();
		p.effects.removeIf(e -> e[2] >= 0 && now - e[1] > e[2]);
		Out m = new Out(1).z(true).i(p.id).u(p.name).u("Hokage đệ thất").b(2).b(1).b(0).s(p.level)
				.i(p.hp).i(p.hpFull).i(p.mp).i(p.mpFull).l(p.exp).l(p.cur[0]).l(p.cur[1]).l(p.cur[2]).l(p.cur[3]).l(p.tinhThach)
				.i(5).i(2).s(3).b(p.step).b(2); // potential and skill points, task 3 and its step, 2 skills
		for (int s = 0; s < 2; s++) m.s(s).b(1);
		for (int t = 0; t < 4; t++) m.b(t).list(p.items[t]);
		online.remove(p); writeMap(m, p); online.add(p);
		c.send(m);
		Out d = new Out(25).u("Tiểu " + p.name).b(1).b(0).b(1).i(3000).i(3000).i(1500).i(1500).l(5000).b(2);
		d.z(true).item(new It(HAT, 3, "0,20")).z(true).item(new It(SHIRT, 3, "2,20"));
		d.i(3).i(1).i(10).i(10).i(10).i(10).b(1).z(true).s(0).b(1);
		c.send(d);
		for (long[] e : p.effects) c.send(new Out(23).i(p.id).s((int) e[0]).i((int) (now - e[1])).i((int) e[2]));
		c.send(new Out(23).i(-p.id).s(5).i(0).i(600000));  // the disciple (id -player id): Tăng tốc for 10 minutes
		c.send(new Out(24).s(273).s(380).s(200).b(-1));     // an endless flicker on the map
		for (Player o : online) if (o != p) sendMap(o);
		sendParty();
	}

	static void openNpc(Player p, int npc) throws IOException {
		switch (npc) {
		case 1: sendMenu(p, npc, "Thủ kho", "Mở rương đồ", "Mở rộng hành trang"); break;
		case 2: {
			String[] rows = new String[SHOP.length];
			for (int i = 0; i < SHOP.length; i++) rows[i] = (String) SHOP[i][4];
			sendMenu(p, npc, "Cửa hàng", rows); break;
		}
		case 3: sendMenu(p, npc, "Tộc trưởng", "Duyệt đơn xin vào tộc", "Thông tin gia tộc"); break;
		case 4: sendMenu(p, npc, "Thầy bói", "Thử vận may", "Thử vận may VIP"); break;
		case 5: sendMenu(p, npc, "Ông già Noel", EVENT_MENU); break;
		case 6: sendMenu(p, npc, "Đổi coin", TOPUP_MENU); break;
		case 7: sendMenu(p, npc, "Trưởng lão", "Dung hợp thú cưỡi", "Dịch chuyển cường hóa", "Nâng cấp Lục Đạo", "Nâng cấp Thiên Đạo", "Nâng cấp Vô Cực"); break;
		case 8: if (p.map == ARENA) sendMenu(p, npc, "Trọng tài", p.arenaRunning ? "Nhận điểm" : "Bắt đầu thi đấu", "Về làng"); else sendMenu(p, npc, "Trọng tài", "Vào đấu trường"); break;
		default: notice(p, "Không tìm thấy nhân vật này.");
		}
	}

	static void menuChoice(Player p, int npc, int option) throws IOException {
		if (npc == 1 && option == 1) { p.items[BAG] = Arrays.copyOf(p.items[BAG], p.items[BAG].length + 10); sendItems(p, BAG); notice(p, "Hành trang có " + p.items[BAG].length + " ô."); }
		else if (npc == 1) sendBox(p, true);
		else if (npc == 2 && option >= 0 && option < SHOP.length) {
			Object[] r = SHOP[option]; int[] price = new int[5];
			if ((int) r[1] == 105 || (int) r[1] == 106) price[0] = (int) r[3]; else price[(int) r[2]] = (int) r[3];
			send(p, new Out(18).b((int) r[1]).s(option).item(new It((int) r[0], 1)).i(price[0]).i(price[1]).i(price[2]).i(price[3]).i(price[4]));
		} else if (npc == 3 && option == 0) clan(p, 0, 0, 0);
		else if (npc == 3) alert(p, "Gia tộc Lá", "Thành viên: " + clanMembers, "Đơn chờ duyệt: " + clanRequests.size());
		else if (npc == 4) {
			boolean vip = option == 1; List<Integer> pool = new ArrayList<>(); for (int i = 0; i < LUCKY.length; i++) pool.add(i);
			Collections.shuffle(pool, random);
			p.lastRewards = new ArrayList<>(); p.lastVip = vip;
			for (int i = 0; i < 12; i++) { int[] r = LUCKY[pool.get(i)]; p.lastRewards.add(new It(r[0], vip ? r[1] * 2 : r[1])); }
			Out m = new Out(20).s(p.lastRewards.size()); for (It it : p.lastRewards) m.item(it); send(p, m.z(vip));
		} else if (npc == 6 && option == 0) {
			if (p.coin <= 0) { notice(p, "Bạn không có coin."); return; }
			p.cur[1] += p.coin * 10; notice(p, "Đã đổi " + p.coin + " coin thành " + p.coin * 10 + " vàng."); p.coin = 0; sendCurrency(p);
		} else if (npc == 6) alert(p, "Coin", "Số coin hiện có: " + p.coin);
		else if (npc == 7 && option >= 0 && option < 5) send(p, new Out(17).s(new int[]{72, 54, 98, 117, 118}[option]));
		else if (npc == 8 && p.map != ARENA) moveTo(p, ARENA, 200);
		else if (npc == 8 && option == 0) {
			if (p.arenaRunning) p.arenaPoints += 10; else { p.arenaRunning = true; p.arenaStart = System.currentTimeMillis(); }
			sendActivity(p);
		} else if (npc == 8) moveTo(p, 86, 1350);
	}

	static void useItem(Player p, int index) throws IOException {
		It[] bag = p.items[BAG];
		if (index < 0 || index >= bag.length || bag[index] == null) return;
		It it = bag[index];
		boolean recovered = it.id >= 1360 && it.id <= 1368; // costumes 300-308 (custom-frames.csv): worn, no Susano
		boolean costume = recovered || it.id == 788 || it.id == 1304 || it.id == 1318 || it.id == 1327 || (it.id >= 1352 && it.id <= 1356) || (";" + it.opts + ";").contains(";333,0;");
		if (!costume) { notice(p, "Không thể sử dụng vật phẩm này."); return; }
		bag[index] = p.items[BODY][COSTUME_SLOT];
		p.items[BODY][COSTUME_SLOT] = it;
		sendItems(p, BAG); sendItems(p, BODY);
		if (recovered) { notice(p, "Đã mặc cải trang."); return; }
		long now = System.currentTimeMillis();
		p.effects.removeIf(e -> e[0] == 101);
		p.effects.add(new long[]{101, now, 60000});
		for (Player o : online) {
			send(o, new Out(23).i(p.id).s(101).i(0).i(60000));
			send(o, new Out(24).s(1).s(p.x).s(p.y - 20).b(2));
		}
		notice(p, "Susano xuất hiện!");
	}

	static void buy(Player p, int row, int quantity) throws IOException {
		if (row < 0 || row >= SHOP.length || quantity <= 0) return;
		Object[] r = SHOP[row]; int type = (int) r[1], id = (int) r[0];
		if (type == 40) quantity = 1;
		long total = (long) (int) r[3] * quantity;
		if (type == 105 || type == 106) {
			int card = type == 105 ? 548 : 615;
			if (count(p, card) < total) { notice(p, "Không đủ thẻ để đổi."); return; }
			take(p, card, (int) total);
		} else if ((int) r[2] == 4) {
			if (p.tinhThach < total) { notice(p, "Không đủ tinh thạch."); return; }
			p.tinhThach -= total;
		} else if (!pay(p, new int[]{1, 3, 0, 2}[(int) r[2]], total)) return;
		if (!add(p, id, quantity)) notice(p, "Hành trang đã đầy.");
		else notice(p, "Mua thành công " + quantity + " " + r[4] + ".");
		sendItems(p, BAG); sendCurrency(p);
		if (p.step == 0) { p.step = 1; send(p, new Out(30).s(3).b(p.step)); }
	}

	static void give(Player p, String to, int index) throws IOException {
		It[] bag = p.items[BAG];
		Player target = players.get(to);
		if (index < 0 || index >= bag.length || bag[index] == null) return;
		if (target == null || target == p) { notice(p, "Không tìm thấy người chơi " + to + "."); return; }
		It it = bag[index]; bag[index] = null;
		It[] tb = target.items[BAG]; boolean placed = false;
		for (int i = 0; i < tb.length && !placed; i++) if (tb[i] == null) { tb[i] = it; placed = true; }
		if (!placed) { bag[index] = it; notice(p, "Hành trang của " + to + " đã đầy."); return; }
		notice(p, "Đã gửi vật phẩm cho " + to + ".");
		sendItems(p, BAG);
		if (target.conn != null) { sendItems(target, BAG); notice(target, p.name + " đã gửi cho bạn một vật phẩm."); }
	}

	static void clan(Player p, int type, int page, int requestId) throws IOException {
		if (type == 1 || type == 2) {
			Object[] found = null; for (Object[] r : clanRequests) if ((int) r[0] == requestId) found = r;
			if (found == null) notice(p, "Đơn này không còn.");
			else { clanRequests.remove(found); if (type == 1) clanMembers++; notice(p, (type == 1 ? "Đã duyệt " : "Đã xóa đơn của ") + found[1] + "."); }
		}
		int pages = Math.max(1, (clanRequests.size() + 4) / 5);
		page = Math.max(0, Math.min(page, pages - 1));
		int from = page * 5, to = Math.min(clanRequests.size(), from + 5);
		Out m = new Out(-91).s(page).z(to < clanRequests.size()).b(to - from);
		for (int i = from; i < to; i++) m.i((int) clanRequests.get(i)[0]).u((String) clanRequests.get(i)[1]);
		send(p, m);
	}

	static void draw(Player p) throws IOException {
		if (p.lastRewards == null) { notice(p, "Hãy nhận danh sách phần thưởng trước."); return; }
		int cost = p.lastVip ? 100 : 10;
		if (!pay(p, 1, cost)) return;
		It won = p.lastRewards.get(random.nextInt(p.lastRewards.size()));
		if (!add(p, won.id, won.amount)) { p.cur[1] += cost; notice(p, "Hành trang đã đầy."); sendCurrency(p); return; }
		send(p, new Out(21).s(won.id).i(won.amount));
		sendItems(p, BAG); sendCurrency(p);
	}

	static It at(Player p, int type, int index) { return type >= 0 && type < 4 && index >= 0 && index < p.items[type].length ? p.items[type][index] : null; }
	// levelNeed of an item template, from the client's data file (column 6 of items.tsv); 0 when unknown.
	static int levelNeed(int id) {
		try {
			for (String l : Files.readAllLines(Paths.get("src/main/resources/data/items.tsv"))) {
				String[] f = l.split("\t");
				if (f.length > 5 && f[0].equals(String.valueOf(id))) return Integer.parseInt(f[5].trim());
			}
		} catch (Exception e) { }
		return 0;
	}
	static boolean customMount(int id) { return id == 1229 || id == 1324 || id == 1326 || (id >= 1342 && id <= 1344); }

	static void fuse(Player p, DataInputStream in) throws IOException {
		int n = in.readByte(); int[][] refs = new int[n][2];
		for (int i = 0; i < n; i++) { refs[i][0] = in.readByte(); refs[i][1] = in.readShort(); }
		if (n < 2 || at(p, refs[0][0], refs[0][1]) == null) { send(p, new Out(22).b(0).z(false).u("Cần ít nhất hai vật phẩm.")); return; }
		It main = at(p, refs[0][0], refs[0][1]);
		StringBuilder opts = new StringBuilder(main.opts);
		for (int i = 1; i < n; i++) {
			It m = at(p, refs[i][0], refs[i][1]);
			if (m == null || m == main) continue;
			if (customMount(main.id)) opts.append(opts.length() > 0 ? ";" : "").append("340,").append(m.id).append(",-1");
			p.items[refs[i][0]][refs[i][1]] = null;
		}
		main.opts = opts.toString(); main.lock = true;
		main.level = customMount(main.id) ? n - 1 : n;
		send(p, new Out(22).b(0).z(true).u("Dung hợp thành công!").b(refs[0][0]).s(refs[0][1]).item(main));
		sendItems(p, BAG);
	}

	static void promote(Player p, int cmd, DataInputStream in) throws IOException {
		int type = in.readByte(), index = in.readShort(), n = in.readByte();
		int[] mats = new int[n]; for (int i = 0; i < n; i++) mats[i] = in.readShort();
		It main = at(p, type, index);
		int tier = cmd == -17 ? 361 : cmd == -117 ? 379 : 380, from = cmd == -17 ? -1 : cmd == -117 ? 361 : 379;
		String opts = main == null ? "" : ";" + main.opts + ";";
		boolean ok = main != null && n > 0 && !opts.contains(";" + tier + ",")
				&& (from < 0 ? !opts.contains(";361,") && (opts.contains(";159,") || opts.contains(";163,") || opts.contains(";164,") || opts.contains(";165,")) : opts.contains(";" + from + ","));
		if (!ok) { send(p, new Out(22).b(1).z(false).u("Trang bị không đủ điều kiện nâng cấp.")); return; }
		// the costs the promote window shows: levelNeed / 10 x 100 + 150 tinh thạch and levelNeed / 10 x 10 000 000
		// + 15 000 000 bạc, plus the tier's extra
		long gems = levelNeed(main.id) / 10 * 100 + 150 + (tier == 379 ? 2000 : tier == 380 ? 4000 : 0);
		long silver = levelNeed(main.id) / 10 * 10_000_000L + 15_000_000L + (tier == 379 ? 100_000_000L : tier == 380 ? 200_000_000L : 0);
		if (p.tinhThach < gems) { send(p, new Out(22).b(1).z(false).u("Không đủ tinh thạch.")); return; }
		if (!pay(p, 0, silver)) { send(p, new Out(22).b(1).z(false).u("Không đủ bạc.")); return; }
		p.tinhThach -= gems;
		for (int m : mats) { It it = at(p, BAG, m); if (it != null && it != main && --it.amount <= 0) p.items[BAG][m] = null; }
		main.opts = tier + ",0" + (main.opts.isEmpty() ? "" : ";" + main.opts);
		send(p, new Out(22).b(1).z(true).u("Nâng cấp thành công!").b(type).s(index).item(main));
		send(p, new Out(24).s(3).s(p.x).s(p.y - 20).b(2));
		sendItems(p, BAG); sendItems(p, BODY); sendCurrency(p);
	}

	static void transfer(Player p, int cmd, DataInputStream in) throws IOException {
		int st = in.readByte(), si = in.readShort(), tt = in.readByte(), ti = in.readShort(), ci = in.readShort();
		It src = at(p, st, si), dst = at(p, tt, ti), charm = at(p, BAG, ci);
		String error = src == null || dst == null || charm == null || src == dst ? "Thiếu vật phẩm."
				: src.level > 16 && (cmd != 102 || charm.id != 1123) ? "Cần Bùa Dịch Chuyển Siêu Cấp."
				: src.level > 14 && src.level <= 16 && charm.id != 158 ? "Cần bùa id 158."
				: src.level > 10 && src.level <= 14 && charm.id != 157 && charm.id != 158 ? "Cần bùa id 157 hoặc 158." : null;
		if (error != null) { send(p, new Out(22).b(2).z(false).u(error)); return; }
		dst.level = src.level; src.level = 0;
		if (--charm.amount <= 0) p.items[BAG][ci] = null;
		send(p, new Out(22).b(2).z(true).u("Dịch chuyển thành công!").b(tt).s(ti).item(dst).b(st).s(si).item(src));
		sendItems(p, BAG); sendItems(p, BODY);
	}

	static void event(Player p, int npc, int kind, int arg) throws IOException {
		if (arg == 3 && kind <= 2) {
			String[][] guide = {{"Làm vớ: 5 + 5 + 5 nguyên liệu (792, 793, 794) và 30 vàng.", "Mỗi lần làm được 10 điểm sự kiện."},
					{"Làm găng tay: 5 + 5 + 5 nguyên liệu và 80.000 bạc.", "Mỗi lần làm được 20 điểm sự kiện."},
					{"Nhận nhiệm vụ giết cương thi (1.000 vàng).", "Phong ấn: nộp 70 vớ khóa và 100 điểm."}};
			alert(p, "Hướng dẫn", guide[kind]); return;
		}
		if (kind == 0 || kind == 1) {
			int mult = new int[]{1, 10, 100}[Math.max(0, Math.min(2, arg))];
			for (int id = 792; id <= 794; id++) if (count(p, id) < 5 * mult) { notice(p, "Không đủ nguyên liệu."); return; }
			if (!(kind == 0 ? pay(p, 1, 30L * mult) : pay(p, 0, 80000L * mult))) return;
			for (int id = 792; id <= 794; id++) take(p, id, 5 * mult);
			add(p, 795 + kind, mult); p.points += (kind == 0 ? 10 : 20) * mult;
			notice(p, "Đã làm " + mult + (kind == 0 ? " vớ." : " găng tay."));
			sendItems(p, BAG); sendCurrency(p);
		} else if (kind == 2) {
			if (arg == 0) {
				if (p.task >= 0) { notice(p, "Bạn đang có nhiệm vụ."); return; }
				if (!pay(p, 1, 1000)) return;
				p.task = 0; notice(p, "Đã nhận nhiệm vụ giết cương thi."); sendCurrency(p);
			} else if (arg == 1) {
				if (count(p, 797) < 70 || p.points < 100) { notice(p, "Cần 70 vớ khóa và 100 điểm."); return; }
				take(p, 797, 70); p.points -= 100; p.spent += 100; p.task = -1; add(p, 1225, 1);
				notice(p, "Phong ấn thành công, nhận 1 phần quà."); sendItems(p, BAG);
			} else if (arg == 2) { notice(p, p.task >= 0 ? "Đã hủy nhiệm vụ." : "Bạn chưa nhận nhiệm vụ nào."); p.task = -1; }
		} else if (kind == 3) {
			List<Player> all = new ArrayList<>(players.values()); all.sort((a, b) -> Long.compare(b.points, a.points));
			String[] rows = new String[Math.min(20, all.size())];
			for (int i = 0; i < rows.length; i++) rows[i] = (i + 1) + ". " + all.get(i).name + " - " + all.get(i).points + " điểm";
			alert(p, "Bảng xếp hạng SK", rows);
		} else if (kind == 4) alert(p, "Bảng điểm SK của bạn:", "Điểm sự kiện: " + p.points, "Điểm tiêu xài: " + p.spent);
		else if (kind == 5 && arg >= 0 && arg < EVENT_REWARDS.length) {
			if (p.points < EVENT_PRICES[arg]) { notice(p, "Không đủ điểm sự kiện."); return; }
			if (!add(p, EVENT_REWARDS[arg], 1)) { notice(p, "Hành trang đã đầy."); return; }
			p.points -= EVENT_PRICES[arg]; p.spent += EVENT_PRICES[arg];
			notice(p, "Đổi quà thành công."); sendItems(p, BAG);
		}
	}

	static void sortItems(It[] a) {
		List<It> list = new ArrayList<>(); for (It it : a) if (it != null) list.add(it);
		for (int i = 0; i < list.size(); i++) for (int j = list.size() - 1; j > i; j--) {
			It x = list.get(i), y = list.get(j);
			if (x.id == y.id && stacks(x.id) && x.opts.equals(y.opts) && x.lock == y.lock) { x.amount += y.amount; list.remove(j); }
		}
		list.sort(Comparator.comparingInt(it -> it.id));
		Arrays.fill(a, null); for (int i = 0; i < list.size(); i++) a[i] = list.get(i);
	}
}
