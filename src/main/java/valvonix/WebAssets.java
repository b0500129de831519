/*
 * Serves game assets listed in a tab-separated manifest from a web root. Each download is checked
 * against its SHA-256 digest and size before it is cached under web-cache, in a file named by that
 * digest. index loads the manifest once, using the cached copy first and the bundled copy
 * otherwise, and refreshIndex swaps in a remote copy; every lookup reads the shared entries map.
 * All downloads go through obtain, which serializes work per digest. bootstrap waits on the boot
 * entries, while readyBytes, equipment and prefetch calls schedule pool jobs and return null or a
 * fallback until the bytes are cached.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebAssets {
    /**
     * Daemon threads, so queued downloads never keep the JVM alive at exit; four workers bound
     * concurrent downloads and decodes.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "web-art"); t.setDaemon(true); return t; });
    /**
     * Keys of queued or running jobs; add returning false is what stops a second job for the same
     * path or equipment key.
     */
    private static final Set<String> pending = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * One monitor per digest, created lazily in obtain and never removed, so entries that share a
     * digest also share a lock.
     */
    private static final ConcurrentMap<String, Object> locks = new ConcurrentHashMap<>();
    /**
     * Appearance/zoom keys already handled, so each combination is prefetched at most once per
     * process.
     */
    private static final Set<String> prefetched = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Earliest time in milliseconds at which a failed key may be tried again; readyBytes and
     * equipment skip work until then.
     */
    private static final Map<String, Long> retry = new ConcurrentHashMap<>();
    /** Zoom of each live game graphic. */
    private static final Map<mImage, Integer> loaded = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Replaced as a whole by applyIndex rather than mutated, so readers see either the old map or
     * the new one; volatile publishes the new reference to other threads.
     */
    private static volatile Map<String, Entry> entries = new ConcurrentHashMap<>();
    private static volatile boolean indexed;
    /**
     * Progress counters for bootstrap; pool workers increment bootDone under the class lock.
     */
    public static volatile int bootDone, bootTotal;
    public static volatile String bootError = "";
    private WebAssets() {}
    /**
     * Web loading is on unless the langla.web property is exactly "false"; any other value, or
     * none, leaves it on.
     */
    public static boolean enabled() { return !"false".equals(System.getProperty("langla.web", "true")); }
    /**
     * One manifest row: path, hex SHA-256, byte size and boot flag. verified records that the
     * cached file already matched, so later reads skip rehashing; the cache name depends only on
     * the digest.
     */
    private static final class Entry { String path, sha; int size; boolean boot; volatile boolean verified; FileHandle cache() { return Utlis.external("web-cache/v1/" + sha + ".bin"); } }
    /**
     * Both early returns leave indexed false, so every call checks again while loading is
     * disabled; a bundled manifest that fails validation throws out of here and also leaves it
     * false.
     */
    private static synchronized void index() {
        if (indexed) return;
        if (!enabled()) return;
        // Prefer the cached manifest; fall back to the bundled one if it is missing or invalid.
        String bundled = Gdx.files.internal("resource/web-assets.tsv").readString("UTF-8");
        FileHandle cached = Utlis.external("web-cache/manifest.tsv");
        if (cached.exists()) {
            // Any validation error in the cached manifest falls through to the bundled copy.
            try { applyIndex(cached.readString("UTF-8")); indexed = true; return; } catch (RuntimeException ignored) {}
        }
        applyIndex(bundled); indexed = true;
    }

    /**
     * Builds a new map and assigns it only after every line validates, so a rejected manifest
     * leaves the current entries untouched.
     */
    private static synchronized void applyIndex(String tsv) {
        Map<String, Entry> next = new HashMap<String, Entry>();
        String[] lines = tsv.split("\n");
        for (String line : lines) {
            // Lines without exactly four tab fields, such as blank lines, are skipped, while a
            // malformed digest, path or size rejects the whole manifest.
            String[] p = line.trim().split("\t"); if (p.length != 4) continue;
            if (!p[1].matches("[a-f0-9]{64}")) throw new IllegalArgumentException("Invalid web asset digest");
            // Paths must sit under one of four roots and may not contain "..".
            if (p[0].contains("..") || !(p[0].startsWith("resource/") || p[0].startsWith("data/") || p[0].startsWith("music/") || p[0].startsWith("sound/"))) throw new IllegalArgumentException("Invalid web asset path");
            // A non-numeric size makes parseInt throw, which rejects the manifest like the other
            // checks.
            Entry e = new Entry(); e.path = p[0]; e.sha = p[1]; e.size = Integer.parseInt(p[2]); e.boot = "1".equals(p[3]);
            // The 64 MiB cap also bounds the download buffer that obtain fills for the entry.
            if (e.size < 0 || e.size > 64 * 1024 * 1024) throw new IllegalArgumentException("Invalid web asset size");
            Entry old = entries.get(e.path);
            // An unchanged digest keeps the old entry's verified flag across refreshes, while the
            // new line decides the rest; for a duplicated path the later line wins.
            if (old != null && old.sha.equals(e.sha)) e.verified = old.verified;
            next.put(e.path, e);
        }
        if (next.isEmpty()) throw new IllegalArgumentException("Empty web manifest");
        entries = next;
    }

    /**
     * The timestamp query gives each request a distinct URL. Remote text is written as the cached
     * manifest only after applyIndex accepts it; on any failure the cached manifest is reapplied,
     * and errors there are swallowed.
     */
    private static void refreshIndex() {
        try {
            URLConnection c = new URL(base() + "manifest.tsv?v=" + System.currentTimeMillis()).openConnection();
            c.setConnectTimeout(4000); c.setReadTimeout(4000); ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The size is checked after every chunk, so reading stops once the body passes 4 MiB.
            try (InputStream in = c.getInputStream()) { byte[] b = new byte[8192]; for (int n; (n = in.read(b)) != -1; ) { out.write(b, 0, n); if (out.size() > 4 * 1024 * 1024) throw new IOException("Oversized manifest"); } }
            String remote = new String(out.toByteArray(), "UTF-8"); applyIndex(remote); Utlis.external("web-cache/manifest.tsv").writeString(remote, false, "UTF-8");
        } catch (Exception ignored) { try { FileHandle cached = Utlis.external("web-cache/manifest.tsv"); if (cached.exists()) applyIndex(cached.readString("UTF-8")); } catch (Exception ignoredAgain) {} }
    }

    /** Whether the manifest lists this path. */
    public static boolean contains(String path) { index(); return entries.containsKey(path); }

    /** Refreshes the manifest on a daemon thread. */
    public static void refreshInBackground() {
        if (!enabled()) return;
        // index runs first so entries holds a local manifest before the remote one replaces it;
        // failures end the thread quietly.
        Thread t = new Thread(() -> { try { index(); refreshIndex(); } catch (Exception ignored) {} }, "web-manifest");
        t.setDaemon(true); t.start();
    }

    /** Lazy to the engine: resources are downloaded only when a load path requests them. */
    public static FileHandle internal(String path) {
        // Listed paths become RemoteFile handles that download when read; unlisted paths, or
        // disabled mode, give bundled internal files.
        if (!enabled()) return Gdx.files.internal(path); index(); return entries.containsKey(path) ? new RemoteFile(path) : Gdx.files.internal(path);
    }

    /**
     * Lowercase hex with two digits per byte; x & 255 avoids sign extension, giving 64 characters
     * in the manifest's format.
     */
    private static String digest(byte[] data) throws Exception { byte[] h = MessageDigest.getInstance("SHA-256").digest(data); StringBuilder b = new StringBuilder(64); for (byte x : h) b.append(String.format(Locale.ROOT, "%02x", x & 255)); return b.toString(); }
    private static byte[] checked(Entry e, byte[] data) throws Exception { if (data.length != e.size || !digest(data).equals(e.sha)) throw new IOException("Invalid downloaded asset"); return data; }
    /**
     * The langla.webroot property overrides the default root; a missing trailing slash is added so
     * manifest.tsv and <sha>.bin append cleanly.
     */
    private static synchronized String base() { String r = System.getProperty("langla.webroot", NetworkConfig.website() + "img/client-v1/"); return r.endsWith("/") ? r : r + "/"; }

    /**
     * Returns verified bytes: from the cache when the size matches and the entry is verified or
     * its digest checks out, otherwise from <sha>.bin on the web root. Concurrent callers for one
     * digest wait on the gate, then find the cache filled. Throws on network errors or oversized
     * or mismatched content, caching nothing.
     */
    private static byte[] obtain(Entry e) throws Exception {
        // If two threads race, putIfAbsent lets the loser adopt the winner's object, so all of
        // them lock the same monitor.
        Object gate = locks.get(e.sha); if (gate == null) { Object x = new Object(), y = locks.putIfAbsent(e.sha, x); gate = y == null ? x : y; }
        synchronized (gate) {
            // A cached file with the wrong size or digest is ignored and overwritten by a fresh
            // download.
            FileHandle f = e.cache(); if (f.exists()) { byte[] b = f.readBytes(); if (b.length == e.size && (e.verified || digest(b).equals(e.sha))) { e.verified = true; return b; } }
            URLConnection c = new URL(base() + e.sha + ".bin").openConnection(); c.setConnectTimeout(8000); c.setReadTimeout(15000); c.setRequestProperty("User-Agent", "LangLa-WebLite/1");
            // Initial capacity is capped at 1 MiB; the buffer still grows up to the declared size.
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(e.size, 1024 * 1024));
            // Aborts as soon as the body exceeds the declared size, without reading the rest.
            try (InputStream in = c.getInputStream()) { byte[] b = new byte[16 * 1024]; for (int n; (n = in.read(b)) != -1; ) { out.write(b, 0, n); if (out.size() > e.size) throw new IOException("Oversized web asset"); } }
            // Bytes go to a .tmp file that is then moved onto the cache name, so that name only
            // ever receives content that already passed checked.
            byte[] data = checked(e, out.toByteArray()); f.parent().mkdirs(); FileHandle tmp = Utlis.external("web-cache/v1/" + e.sha + ".tmp"); tmp.writeBytes(data, false); tmp.moveTo(f); e.verified = true; return data;
        }
    }

    /** Downloads every boot entry, retrying until all succeed, then posts onReady. */
    public static void bootstrap(Runnable onReady) {
        // Loads and refreshes the manifest once, then loops. Each pass downloads every boot entry
        // in parallel, and on any failure sets bootError, sleeps 2.5 s and starts over, with
        // cached entries returning quickly. onReady is posted once, on success; an interrupt
        // during the sleep ends the thread without it.
        Thread t = new Thread(() -> {
            index(); refreshIndex();
            for (;;) {
            try {
                // Entries are read again on each pass, so a manifest refreshed between attempts is
                // used, and the counters restart from zero.
                index(); List<Future<?>> jobs = new ArrayList<Future<?>>(); bootDone = 0; bootTotal = 0; bootError = "";
                for (Entry e : entries.values()) if (e.boot) bootTotal++;
                // Checked exceptions are wrapped so that Future.get reports them as failures.
                for (final Entry e : entries.values()) if (e.boot) jobs.add(pool.submit(() -> { try { obtain(e); synchronized (WebAssets.class) { bootDone++; } } catch (Exception ex) { throw new RuntimeException(ex); } }));
                // Waits for every job even after one fails, keeping the last error, so a new
                // attempt never overlaps the previous one.
                Exception err = null; for (Future<?> job : jobs) try { job.get(); } catch (Exception ex) { err = ex; }
                // With no boot entries the job list is empty and onReady is posted at once.
                if (err != null) throw err; Gdx.app.postRunnable(onReady); return;
            } catch (Exception ex) { bootError = "Khong tai duoc du lieu. Dang thu lai..."; try { Thread.sleep(2500); } catch (InterruptedException stop) { return; } }
            }
        }, "web-bootstrap"); t.setDaemon(true); t.start();
    }

    /**
     * Never blocks. It returns bytes only when the entry is verified and its cache file exists, so
     * callers poll. Otherwise it schedules one obtain per path, unless a failure from the last
     * five seconds is still waiting, and returns null. Unlisted paths return null without
     * scheduling.
     */
    public static byte[] readyBytes(String path) {
        index(); Entry e = entries.get(path); if (e == null) return null; if (e.verified && e.cache().exists()) return e.cache().readBytes();
        Long wait = retry.get(path); if (wait != null && wait > System.currentTimeMillis()) return null;
        // Success clears the retry deadline, failure sets it five seconds ahead, and finally frees
        // the pending key either way.
        if (pending.add(path)) pool.execute(() -> { try { obtain(e); retry.remove(path); } catch (Exception ignored) { retry.put(path, System.currentTimeMillis() + 5000); } finally { pending.remove(path); } });
        return null;
    }

    /** Caches the audio as an .mp3 file once its bytes are ready. */
    public static FileHandle audioFile(String path) {
        // Named by digest, so a changed asset gets a new file. It returns null until the source
        // bytes are ready and on any decode or write failure.
        index(); Entry e = entries.get(path); if (e == null) return null; FileHandle f = Utlis.external("web-cache/audio/" + e.sha + ".mp3"); if (f.exists()) return f;
        byte[] data = readyBytes(path); if (data == null) return null; try { f.parent().mkdirs(); f.writeBytes(Utlis.decodeAudio(data), false); return f; } catch (Exception ex) { return null; }
    }

    public static mImage image(String path) {
        // Replacement art, and disabled mode, read bundled files synchronously and return null on
        // any error; other paths stay null until readyBytes has their bytes.
        if (path.startsWith("resource/replacement-art/") || !enabled()) try { return Binary.createImage(Utlis.internal(path).readBytes()); } catch (Exception ex) { return null; }
        byte[] data = readyBytes(path); return data == null ? null : Binary.createImage(data);
    }

    /** Decodes an image on the pool, then hands the result (or null) to ready on the GL thread. */
    static void prepareImage(String path, Consumer<mImage> decoded, Consumer<mImage> ready) {
        // internal(path).readBytes() may download synchronously on this pool thread through
        // RemoteFile; if decoded throws, the image is disposed and ready receives null.
        pool.execute(() -> {
            mImage img = null; 
            try { img = Binary.createImage(internal(path).readBytes()); 
            if (img != null) decoded.accept(img); } catch (Exception ignored) { if (img != null) img.dispose(); img = null; }
            final mImage result = img; 
            Gdx.app.postRunnable(() -> ready.accept(result)); });
    }

    /** Starts loading the character frames of an appearance at the current zoom. */
    public static void prefetchAppearance(int appearanceId) {
        if (!enabled() || "false".equals(System.getProperty("langla.prefetch"))) return;
        // Zoom is clamped to 1..4. The key is recorded before the id is checked, so repeat calls
        // return early even for unsupported ids.
        int z = Math.max(1, Math.min(4, DataCenter.gI().zoomLevel)); if (!prefetched.add(appearanceId + "/" + z)) return;
        // Each supported appearance maps to consecutive frame ids, e.g. 403 gives base 29750 + 10
        // = 29760 with 8 frames; other ids return without prefetching.
        int base, count; if (appearanceId == 401) { base = 28300; count = 9; } else if (appearanceId == 402 || appearanceId == 403) { base = 29750 + (appearanceId - 402) * 10; count = 8; }
        else if (appearanceId >= 500 && appearanceId <= 542) { base = TopupGripAnchors.BASES[appearanceId - 500]; count = TopupCostumes.sourceCount(appearanceId); }
        else return;
        for (int i = 0; i < count; i++) { String p = framePath(base + i, "char", z); if (p != null) readyBytes(p); }
    }

    /**
     * Returns the first candidate the manifest lists, in array order, or null when none is listed.
     * For id 500 with kind "char" at zoom 2, "resource/animated-catalog/zoom2/char/500.png" is
     * tried first. Reads entries directly without calling index.
     */
    private static String framePath(int id, String kind, int z) {
        String[] options = { "resource/animated-catalog/zoom" + z + "/" + kind + "/" + id + ".png",
                "resource/new-seven/zoom" + z + "/" + kind + "/" + id + ".png",
                "resource/raikage-obito/zoom" + z + "/" + kind + "/" + id + ".png",
                "resource/sasuke-commander/zoom" + z + "/" + kind + "/" + id + ".png",
                "resource/thucuoi3/zoom" + z + "/" + ("char".equals(kind) ? "iconChar" : "iconClient") + "/" + id + ".png",
                "resource/danhhieu3/zoom" + z + "/" + id + ".png",
                "resource/catalog/zoom4/" + kind + "/" + id + ".png",
                "resource/catalog/zoom" + z + "/" + kind + "/" + id + ".png", "resource/catalog/zoom1/" + kind + "/" + id + ".png",
                "data/" + z + "/" + kind + "_icon_" + id + ".valvonix" };
        // danhhieu3 paths have no kind segment, so they are accepted only for kind "client".
        for (String p : options) if (entries.containsKey(p) && (!p.contains("danhhieu3") || "client".equals(kind))) return p; return null;
    }

    // Bounded LRU of web item icons.
    private static final Map<Integer, mImage> itemPictures = new LinkedHashMap<Integer, mImage>(64, 0.75f, true);

    /** Returns the web item icon once it is ready, otherwise the local icon. */
    public static mImage itemIcon(int itemId) {
        if (itemId == 31202 || (itemId >= 31400 && itemId <= 31403) || itemId == 31700 || itemId == 31701 || (itemId >= 31801 && itemId <= 31802) || (itemId >= 31901 && itemId <= 31902)) return LangLa_IconCache.getIcon(itemId);
        // These fixed ids always use the local icon; e.g. 29892 qualifies because (29892 - 29860)
        // % 32 == 0.
        if ((itemId >= 29100 && itemId < 29740) || itemId == 29828 || itemId == 29024 || itemId == 29056 || itemId == 29088 || (itemId >= 29860 && itemId <= 29988 && (itemId - 29860) % 32 == 0)) return LangLa_IconCache.getIcon(itemId);
        // Web item icons are always looked up at zoom 4, whatever the current zoom.
        if (!enabled()) return LangLa_IconCache.getIcon(itemId); index(); String path = framePath(itemId, "client", 4);
        if (path == null) return LangLa_IconCache.getIcon(itemId);
        synchronized (itemPictures) {
            // On a miss readyBytes may schedule a download; the local icon is returned meanwhile
            // and a later call gets the web one.
            mImage cached = itemPictures.get(itemId); if (cached != null) return cached; byte[] data = readyBytes(path); if (data == null) return LangLa_IconCache.getIcon(itemId);
            if (path.endsWith(".valvonix")) data = Utlis.decode(data); mImage img = Binary.createImage(data);
            // Images at most one pixel wide are not cached, so later calls decode again.
            if (img == null || img.width <= 1) return LangLa_IconCache.getIcon(itemId); img.smoothScaling = false; itemPictures.put(itemId, img);
            // Past 192 entries, the least recently used icon is removed and its resources
            // disposed.
            if (itemPictures.size() > 192) { Iterator<mImage> it = itemPictures.values().iterator(); mImage old = it.next(); it.remove(); old.dispose(); }
            return img;
        }
    }


    /**
     * Remembers existence checks, negative results included, for the life of the process.
     */
    private static final Map<String, Boolean> bundledFiles = new ConcurrentHashMap<String, Boolean>();

    private static boolean bundledExists(String path) {
        Boolean cached = bundledFiles.get(path); if (cached == null) { cached = Gdx.files.internal(path).exists(); bundledFiles.put(path, cached); } return cached;
    }

    /**
     * Uses bundled replacement art for the current zoom, falling back to the zoom 2 art
     * rescaled to the current zoom.
     */
    static boolean bundledReplacement(int id, String type, Hashtable cache) {
        // Only char and client types qualify. At zoom 3 with no zoom3 file, zoom2 art is scaled by
        // 3/2, e.g. 40x60 to 60x90. Returns true whenever bundled art exists, even when the cached
        // graphic is reused, and false if decoding fails.
        int z = Math.max(1, Math.min(4, DataCenter.gI().zoomLevel));
        if (!"char".equals(type) && !"client".equals(type)) return false;
        int sourceZoom = z;
        String path = "resource/replacement-art/zoom" + z + "/" + type + "/" + id + ".png";
        if (z != 2 && !bundledExists(path)) {
            sourceZoom = 2;
            path = "resource/replacement-art/zoom2/" + type + "/" + id + ".png";
        }
        if (!bundledExists(path)) return false;
        // With no cached graphic, loaded.get(null) is null, so the reload branch runs.
        Short key = (short) id; mImage old = (mImage) cache.get(key); Integer oldZoom = loaded.get(old);
        if (old == null || oldZoom == null || oldZoom.intValue() != z) {
            mImage img = image(path); if (img == null) return false; resizeForZoom(img, sourceZoom, z); cache.put(key, img); loaded.put(img, z);
            // Frame size is stored in zoom-1 units: 60x90 at zoom 3 becomes 20x30.
            if ("char".equals(type)) DataCenter.gI().frameInfos.put(key, new LangLa_FrameInfo((short) 0, (short) 0, (short) 0, (short) (img.width / z), (short) (img.height / z)));
        }
        return true;
    }

    /**
     * Replaces the image's pixmap in place with a bilinear-scaled copy; integer division floors
     * and max keeps at least one pixel. Blending None copies source alpha instead of compositing
     * onto the transparent target. The old pixmap is disposed.
     */
    private static void resizeForZoom(mImage img, int fromZoom, int toZoom) {
        if (fromZoom == toZoom) return;
        int width = Math.max(1, img.width * toZoom / fromZoom), height = Math.max(1, img.height * toZoom / fromZoom);
        Pixmap scaled = new Pixmap(width, height, Pixmap.Format.RGBA8888); scaled.setBlending(Pixmap.Blending.None);
        scaled.setFilter(Pixmap.Filter.BiLinear); scaled.drawPixmap(img.pixmap, 0, 0, img.width, img.height, 0, 0, width, height);
        img.pixmap.dispose(); img.pixmap = scaled; img.width = width; img.height = height;
    }

    /** Loads equipment art from bundled replacements or, in the background, from the web.
        Returns true when the id is handled here. */
    public static boolean equipment(int id, String type, Hashtable cache) {
        // Returns true once the manifest has a path, whether the graphic is ready, being loaded or
        // waiting out a failure; a pool job fills cache later.
        if (bundledReplacement(id, type, cache)) return true;
        if (!enabled() || !("char".equals(type) || "client".equals(type))) return false; index();
        // Display zoom is only floored, but source art is capped at zoom 4, so at zoom 6 zoom-4
        // art is scaled by 6/4.
        int z = Math.max(1, DataCenter.gI().zoomLevel), source = Math.min(z, 4);
        String path = framePath(id, type, source); if (path == null) return false;
        Short key = (short) id; mImage old = (mImage) cache.get(key); Integer oldZoom = loaded.get(old);
        if (old != null && old.pixmap != null && oldZoom != null && oldZoom.intValue() == z) return true;
        // The key includes the zoom, so a zoom change allows a fresh job even during another key's
        // retry wait.
        String retryKey = "equipment/" + type + "/" + id + "/" + z;
        Long wait = retry.get(retryKey); if (wait != null && wait > System.currentTimeMillis()) return true;
        if (pending.add(retryKey)) pool.execute(() -> { try { byte[] data = obtain(entries.get(path)); if (path.endsWith(".valvonix")) data = Utlis.decode(data); mImage img = Binary.createImage(data);
            if (img == null || img.width <= 1) throw new IOException("Invalid game image");
            // The source zoom comes from the path: "zoom2/" or "data/2/" gives 2, so catalog/zoom4
            // art is scaled 4 to z. Without a match, z is used and no resizing happens.
            Matcher sourceZoom = Pattern.compile("(?:zoom|data/)([1-6])/").matcher(path); resizeForZoom(img, sourceZoom.find() ? Integer.parseInt(sourceZoom.group(1)) : z, z);
            // If the zoom changed while the job ran, the image is dropped; a call at the new zoom
            // schedules its own job.
            img.smoothScaling = true; if (DataCenter.gI().zoomLevel != z) { img.dispose(); return; } loaded.put(img, z); cache.put(key, img);
            // Frame info is overwritten for ids 8800 and above, and added for lower ids only when
            // absent.
            if ("char".equals(type) && (id >= 8800 || !DataCenter.gI().frameInfos.containsKey(key))) DataCenter.gI().frameInfos.put(key, new LangLa_FrameInfo((short) 0, (short) 0, (short) 0, (short) (img.width / z), (short) (img.height / z))); }
            catch (Exception ignored) { cache.remove(key); retry.put(retryKey, System.currentTimeMillis() + 5000); }
            finally { pending.remove(retryKey); } });
        return true;
    }

    public static String legacyUrl(String path) { return NetworkConfig.website() + "img/zoom" + (DataCenter.zoomIndex(path) + 1) + "/" + path; }

    /**
     * Existence and length come from the manifest, and reads go through obtain, with failures
     * wrapped in GdxRuntimeException. parent, child and sibling route back through internal, so
     * neighbors resolve to remote or bundled files as the manifest says.
     */
    private static final class RemoteFile extends FileHandle {
        private final String remotePath;
        RemoteFile(String path) { super(path); this.remotePath = path; }
        @Override public boolean exists() { return entries.containsKey(remotePath); }
        @Override public long length() { return entries.get(remotePath).size; }
        @Override public byte[] readBytes() { try { return obtain(entries.get(remotePath)); } catch (Exception e) { throw new GdxRuntimeException("Cannot load web asset: " + remotePath, e); } }
        /**
         * The whole asset is loaded into memory before the stream is returned.
         */
        @Override public InputStream read() { return new ByteArrayInputStream(readBytes()); }
        @Override public FileHandle parent() { int slash = remotePath.lastIndexOf('/'); return new RemoteDirectory(slash < 0 ? "" : remotePath.substring(0, slash)); }
        @Override public FileHandle child(String name) { return internal(remotePath + "/" + name); }
        @Override public FileHandle sibling(String name) { return parent().child(name); }
    }

    private static final class RemoteDirectory extends FileHandle {
        private final String path;
        RemoteDirectory(String path) { super(path); this.path = path; }
        /**
         * The root directory is the empty path, so its child is just the name.
         */
        @Override public FileHandle child(String name) { return internal(path.isEmpty() ? name : path + "/" + name); }
    }
}
