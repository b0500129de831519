/*
 * Extends the loaded item and option template arrays with costume entries, recognises the idChar
 * values those entries use, adjusts their images after loading, and rebuilds a costume part's
 * frames for the 33 catalog poses. installItems gives the costumes idChar values from 500 upward,
 * which isAppearance and sourceCount test. prepareNativePart picks a pose table from the source id
 * of the first source frame, scales each frame and, given a reference part such as nativeReference
 * returns, copies its offsets. ICONS and NAMES are parallel arrays of 29 entries each.
 */
package valvonix;

import com.badlogic.gdx.graphics.Pixmap;

import java.util.Arrays;

public final class TopupCostumes {
    private TopupCostumes() {}
    private static final int[] ICONS = {31000,31001,31002,31100,31101,31200,31201,31202,
        31300,31400,31401,31402,31403,31700,31701,31800,31801,31802,31900,31901,31902,32000,32001,32064,
        32100,32132,32164,32200,32232};
    private static final String[] NAMES = {"Cải trang Naruto học bá",
        "Cải trang Sasuke học bá", "Cải trang Pain học bá",
        "Cải trang Naruto bãi biển", "Cải trang Naruto Hokage",
        "Cải trang Kaguya Lục Đạo", "Cải trang Kaguya Prime",
        "Cải trang Boruto tiên nhân", "Cải trang Boruto Hắc Ám",
        "Cải trang Boruto Cửu Vỹ Hồ", "Cải trang Boruto Lục Đạo",
        "Cải trang Samurai Lôi Điện", "Cải trang Okusuki Lục Đạo",
        "Cải trang Natra Thánh Quang", "Cải trang Hinata Hắc Hóa",
        "Cải trang Naruto Tết VN", "Cải trang Hinata Áo Dài",
        "Cải trang Kakashi Sharingan", "Cải trang Itachi Akatsuki",
        "Cải trang Kakashi Lục Nhãn", "Cải trang Pain Lục Đạo",
        "Cải trang Momoshiki Thánh Đế", "Cải trang Urashiki Lục Đạo",
        "Cải trang Tsunade Noel", "Cải trang Kurunai Noel", "Cải trang Hinata Noel",
        "Cải trang new27", "Cải trang new28", "Cải trang new29"};

    /**
     * Returns a copy of base padded with nulls to at least 1338 entries, enough for id 1337, the
     * highest written; a null base returns null. Templates already at written ids are edited in
     * place, so anything else holding them sees the changes.
     */
    public static ItemTemplate[] installItems(ItemTemplate[] base) {
        if (base == null) return null;
        int count = Math.max(base.length, 1300 + 38);
        ItemTemplate[] out = Arrays.copyOf(base, count);
        for (int i = 0; i < 26; ++i) {
            // i = 5 writes id 1305, while i = 23, 24 and 25 write 1223, 1224 and 1225; every entry
            // gets idChar 500 + i and the name and icon at index i.
            int id = i < 23 ? 1300 + i : 1200 + i;
            ItemTemplate t = out[id] != null ? out[id] : new ItemTemplate(id);
            t.name = NAMES[i];
            t.detail = "Có thể ghép, tách và chọn ngoại hình như cải trang thường.";
            t.gioiTinh = 2; t.type = 14; t.idIcon = (short)ICONS[i];
            t.levelNeed = 10; t.idChar = (short)(500 + i);
            if (id == 1226) {
                t.name = "Cải trang Kakashi Lục Đạo";
                t.idIcon = 1071;
                t.idChar = 139;
            }
            out[id] = t;
        }
        // Refresh costume templates already stored at 1200 + i.
        for (int i = 0; i < 23; ++i) {
            ItemTemplate t = out[1200 + i];
            // The type and idChar test leaves unrelated templates at 1200-1222 untouched; ids
            // 1223-1225 were already written by the loop above.
            if (t != null && t.type == 14 && t.idChar == 500 + i) {
                t.name = NAMES[i];
                t.idIcon = (short)ICONS[i];
            }
        }
        // Unlike the loops around them, ids 1327, 1328 and 1329 are created only when missing or
        // unnamed, so an existing named template keeps all its fields.
        if (out[1327] == null || out[1327].name == null || out[1327].name.isEmpty()) {
            ItemTemplate t = new ItemTemplate(1327);
            t.name = "Cải trang Sasuke Thống Lĩnh"; t.detail = "Có thể ghép, tách và chọn ngoại hình như cải trang thường.";
            t.gioiTinh = 2; t.type = 14; t.idIcon = 32730; t.levelNeed = 10; t.idChar = 529;
            out[1327] = t;
        }
        for (int i = 0; i < 2; ++i) {
            int id = 1328 + i;
            if (out[id] == null || out[id].name == null || out[id].name.isEmpty()) {
                ItemTemplate t = new ItemTemplate(id);
                t.name = i == 0 ? "Cải trang Raikage" : "Cải trang Obito Hắc Hóa";
                t.detail = "Có thể ghép, tách và chọn ngoại hình như cải trang thường.";
                t.gioiTinh = 2; t.type = 14; t.idIcon = (short)(i == 0 ? 31524 : 31560);
                t.levelNeed = 10; t.idChar = (short)(530 + i);
                out[id] = t;
            }
        }
        // Ids 1333-1337 are always rewritten, with idChar 532-536 and icons 32 apart: i = 2 gives
        // icon 28064.
        for (int i = 0; i < 5; ++i) {
            int id = 1333 + i;
            ItemTemplate t = out[id] != null ? out[id] : new ItemTemplate(id);
            t.name = "Cải trang " + new String[] {"Boruto", "Kawaki", "Chojigo",
                "Shiwabi", "Naruto Bya"}[i];
            t.detail = "Có thể ghép, tách và chọn ngoại hình như cải trang thường.";
            t.gioiTinh = 2; t.type = 14; t.idIcon = (short)(28000 + i * 32);
            t.levelNeed = 10; t.idChar = (short)(532 + i);
            out[id] = t;
        }
        // Held weapon item (type 15) shown through mob 401.
        ItemTemplate cat = out[1332] != null ? out[1332] : new ItemTemplate(1332);
        cat.name = "Tato1 Cáo Lửa";
        cat.detail = "Đoản kiếm cáo lửa động, cầm theo tay nhân vật.";
        cat.gioiTinh = 2; cat.type = 15; cat.idIcon = 28300;
        cat.idMob = 401; cat.idChar = 0; cat.levelNeed = 10;
        out[1332] = cat;
        return out;
    }

    /**
     * Pads to at least 433 entries so option ids 404-432 pair with ICONS and NAMES entries 0-28; a
     * null base returns null.
     */
    public static ItemOptionTemplate[] installOptions(ItemOptionTemplate[] base) {
        if (base == null) return null;
        int count = Math.max(base.length, 404 + ICONS.length);
        ItemOptionTemplate[] out = Arrays.copyOf(base, count);
        for (int i = 0; i < ICONS.length; ++i) {
            int id = 404 + i;
            // Only fill ids that have no named option yet.
            ItemOptionTemplate old = out[id];
            if (old == null || old.name == null || old.name.isEmpty()) {
                ItemOptionTemplate t = new ItemOptionTemplate(id);
                t.name = NAMES[i]; t.type = 14; t.level = 10; t.strOption = "";
                out[id] = t;
            }
        }
        return out;
    }

    public static boolean isAppearance(int id) {
        // The two ranges meet, so every id from 500 to 542 counts: 528 passes the first test and
        // 529 the second.
        return (id >= 500 && id < 500 + ICONS.length) || (id >= 529 && id <= 542);
    }

    public static int sourceCount(int id) {
        // The 31 returned for 530 and 531 matches the frame count prepareNativePart requires of
        // sources 31524 and 31560, the icons installItems gives those two costumes.
        return id != 530 && id != 531 ? 28 : 31;
    }

    /** Smooths costume images and rescales client icons to the zoomed icon size. */
    public static mImage finishImage(int id, String name, mImage image) {
        // Images outside the costume icon ranges, or not named char_ or client_, come back
        // untouched; name must be non-null whenever image is non-null and id is in range.
        if (image == null || !(id >= 31000 && id <= 32259 || id >= 32730 && id <= 32757)
                || !(name.startsWith("char_") || name.startsWith("client_"))) {
            return image;
        }
        try {
            image.smoothScaling = true;
            if (!name.startsWith("client_")) return image;
            // Client icons become squares of 24 pixels times the zoom level: zoom 2 gives 48 by
            // 48, and an image already that size is left as is.
            int size = 24 * DataCenter.gI().zoomLevel;
            if (image.width != size || image.height != size) {
                Pixmap scaled = new Pixmap(size, size, Pixmap.Format.RGBA8888);
                scaled.setBlending(Pixmap.Blending.None);
                scaled.setFilter(Pixmap.Filter.BiLinear);
                scaled.drawPixmap(image.pixmap, 0, 0, image.width, image.height, 0, 0, size, size);
                image.pixmap.dispose();
                image.pixmap = scaled;
                image.width = size;
                image.height = size;
            }
            return image;
        } catch (Exception e) {
            Utlis.writeLog("Topup image " + name + ": " + e);
            return image;
        }
    }

    /**
     * Each pose table holds 33 entries, one per catalog pose, giving the source frame index used
     * for that pose. Every entry is below 28 except in RAIKAGE_OBITO_POSES, which reaches 30, so
     * lookups stay within the 28 or 31 frames prepareNativePart enforces.
     */
    private static final int[] NATIVE_POSES = {0,25,1,2,3,4,5,6,7,7,7,7,7,7,7,20,13,14,
        10,11,15,12,10,16,17,11,12,18,19,10,24,26,27};
    /** Catalog pose -> Luffy source frame. */
    private static final int[] LUFFY_POSES = {0,1,2,3,4,5,6,7,9,9,9,9,9,9,9,26,13,14,
        10,11,15,12,10,16,17,11,12,18,19,10,24,0,1};
    /** Catalog pose -> source frame for source 32200. */
    private static final int[] NEW25_POSES = {1,1,2,3,4,5,6,7,8,8,8,8,8,8,9,27,12,16,
        11,12,17,13,11,16,17,12,13,18,19,11,26,1,1};
    /** Catalog pose -> source frame for source 32730. */
    private static final int[] SASUKE_POSES = {0,1,2,3,4,5,4,3,8,8,8,8,8,8,8,27,9,10,
        11,12,13,14,15,16,17,18,19,20,25,26,21,0,1};
    /** Catalog pose -> source frame for sources 31524 and 31560. */
    private static final int[] RAIKAGE_OBITO_POSES = {0,1,2,3,4,5,6,7,8,8,8,8,8,8,8,30,
        9,10,11,12,13,14,16,17,18,19,20,24,28,29,21,0,1};
    /** Catalog pose -> source frame for sources 29800-29960. */
    private static final int[] ANIMATED_CATALOG_POSES = {0,0,2,3,4,5,6,7,8,8,8,8,8,8,8,
        27,9,10,11,12,13,14,15,16,17,18,19,20,25,26,21,0,0};
    /** Catalog pose -> source frame for Minato sources. */
    private static final int[] MINATO_POSES = {0,0,2,3,4,5,6,7,8,9,10,11,12,13,19,27,
        9,10,11,12,13,14,15,16,17,18,19,20,25,26,21,0,0};
    /** Catalog pose -> source frame for sources 28000-28155. */
    private static final int[] NEW_SEVEN_POSES = {0,1,2,3,4,5,6,7,27,27,27,27,27,27,27,26,
        10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,0,1};

    static int sourceFrame(int pose, boolean luffy) {
        return (luffy ? LUFFY_POSES : NATIVE_POSES)[pose(pose)];
    }

    public static int pose(int pose) {
        // Clamps any pose that is negative or past 32 to 0, so every table lookup stays in bounds.
        return pose >= 0 && pose < NATIVE_POSES.length ? pose : 0;
    }
    public static int sourceFrame(int pose) { return NATIVE_POSES[pose(pose)]; }
    /** Pixels taken off the height of the idle poses. */
    public static int idleCompression(int sourceStance) {
        // Called with a catalog pose: pose 31 loses two pixels, poses 1 and 32 one, all others
        // none.
        return sourceStance == 31 ? 2 : sourceStance == 1 || sourceStance == 32 ? 1 : 0;
    }

    /** Sole bottom row of each new25 ground source frame. */
    private static final int[] NEW25_SOLE_BOTTOM = {298,296,296,296,293,293,293,299};
    /**
     * True for catalog poses 0-7, 31 and 32; NEW25_POSES maps all of these to frames 1-7, so the
     * NEW25_SOLE_BOTTOM lookup stays in range.
     */
    static boolean new25GroundPose(int pose) { return pose >= 0 && pose <= 7 || pose == 31 || pose == 32; }
    static int new25GroundOffset(int sourceStance, int height) {
        // Scales the gap between row 319 and the sole row by height over 320: frame 1, sole 296,
        // at height 63 gives 63 * 23 / 320 = 4.53, rounded to 5.
        return Math.round(height * (319 - NEW25_SOLE_BOTTOM[sourceStance]) / 320f);
    }

    public static LangLa_FrameSet nativeReference() {
        DataCenter d = DataCenter.gI();
        // Null when costume sets are not loaded or set 40 is absent; otherwise the first phase 2
        // part of that set's first source group with at least 33 frames, or null if there is none.
        if (d.sheets == null || d.sheets.length <= 40 || d.sheets[40] == null) return null;
        short group = d.sheets[40].groupIds[0][0];
        for (short id : d.groups[group].rigIds) {
            LangLa_FrameSet p = d.rigs[id];
            if (p.phase == 2 && p.frames != null && p.frames.length >= 33) return p;
        }
        return null;
    }

    /**
     * Builds 33 new frames from src and only then stores them in part with phase 98, so any thrown
     * error leaves part untouched; src and ref are only read. A prepared part never qualifies as a
     * nativeReference, which wants phase 2.
     */
    public static void prepareNativePart(LangLa_FrameSet part, LangLa_Frame[] src, LangLa_FrameSet ref) {
        if (src == null || src.length == 0 || src[0] == null) {
            throw new IllegalArgumentException("Missing costume poses");
        }
        boolean raikage = src[0].sourceId == 31524 || src[0].sourceId == 31560;
        if (src.length != (raikage ? 31 : 28)) {
            throw new IllegalArgumentException("Wrong costume source pose count");
        }
        boolean animated = src[0].sourceId >= 29800 && src[0].sourceId <= 29960;
        boolean newSeven = src[0].sourceId >= 28000 && src[0].sourceId <= 28155;
        boolean mergedHinata = src[0] != null && src[0].sourceId == 32100;
        boolean boruto = src[0] != null && src[0].sourceId == 32132;
        boolean new25 = src[0] != null && src[0].sourceId == 32200;
        boolean minato = src[0] != null && src[0].sourceId == 32064;
        boolean sasuke = src[0] != null && src[0].sourceId == 32730;
        LangLa_Frame[] out = new LangLa_Frame[NATIVE_POSES.length];
        for (int ai = 0; ai < out.length; ai++) {
            // Table choice runs in order: animated sources use MINATO_POSES if MinatoPoseAnchors
            // lists the first id and ANIMATED_CATALOG_POSES otherwise, then newSeven, raikage,
            // sasuke and new25; everything else, including the minato, mergedHinata and boruto
            // ids, uses NATIVE_POSES.
            int srcIndex = animated
                ? (MinatoPoseAnchors.contains(src[0].sourceId) ? MINATO_POSES : ANIMATED_CATALOG_POSES)[ai]
                : newSeven ? NEW_SEVEN_POSES[ai] : raikage ? RAIKAGE_OBITO_POSES[ai]
                : sasuke ? SASUKE_POSES[ai] : new25 ? NEW25_POSES[ai]
                : sourceFrame(ai);
            LangLa_Frame f0 = src[srcIndex];
            if (f0 == null) throw new IllegalArgumentException("Missing topup source pose "
                + sourceFrame(ai));
            LangLa_Frame f = new LangLa_Frame(f0.sourceId);
            // For animated sources, pose 30 draws the id 29 past the first source frame's id
            // rather than the mapped frame's id.
            if (animated && ai == 30) f.sourceId = (short)(src[0].sourceId + 29);
            f.delay = f0.delay;
            f.offsetX = (short)(ai == 18 || ai == 19 || ai == 21 || ai == 22 || ai == 25
                || ai == 26 || ai == 29 ? 1 : 2);
            int extraY = 0, extraLayer = 0;
            if (ref != null && ref.frames != null && ref.frames.length >= out.length) {
                f.offsetX = ref.frames[ai].offsetX;
                if (!(newSeven || mergedHinata || boruto || sasuke || raikage) || ai < 8 || ai > 14) {
                 // Shift by the reference pose's offset from the first pose of its group.
                 if (ai >= 2 && ai <= 7) {
                     extraY = ref.frames[ai].offsetY - ref.frames[2].offsetY;
                     extraLayer = ref.frames[ai].layer - ref.frames[2].layer;
                 } else if (ai >= 8 && ai <= 13) {
                     // Example: pose 12 with ref offsetY 5 against pose 11's 3 gives extraY 2;
                     // poses 8 and 11 themselves get 0, as do pose 14 and poses outside 2-13.
                     int base = ai <= 10 ? 8 : 11;
                     extraY = ref.frames[ai].offsetY - ref.frames[base].offsetY;
                     extraLayer = ref.frames[ai].layer - ref.frames[base].layer;
                 }
                } else {
                 // Poses 8-14 of these sources take pose 8's value.
                 f.offsetX = ref.frames[8].offsetX;
                }
            }
            // The factor follows the mapped frame's source id: width 100 at 0.79 gives 79, and a
            // missing width or height counts as 80.
            float w = MinatoPoseAnchors.contains(f0.sourceId) ? 0.82f : animated ? 0.76f : 0.79f;
            f.width = (short)Math.max(1, Math.round((f0.width > 0 ? f0.width : 80) * w));
            f.height = (short)Math.max(1, Math.round((f0.height > 0 ? f0.height : 80) * w));
            // Animated sources not listed by MinatoPoseAnchors skip idle compression; others lose
            // 0-2 pixels but never go below 1: pose 31 at height 63 becomes 61.
            f.height = (short)Math.max(1, f.height - (animated
                && !MinatoPoseAnchors.contains(f0.sourceId) ? 0
                : idleCompression(ai)));
            f.offsetY = (short)(f0.offsetY + (newSeven || sasuke || raikage ? 0 : 2) + extraY);
            f.layer = (byte)(f0.layer + extraLayer);
            if (newSeven || sasuke || raikage) {
                f.width = (short)Math.round(f.width * 1.0f);
                f.height = (short)Math.round(f.height * 1.0f);
                if (new25GroundPose(ai)) f.layer++;
            }
            // For new25 ground poses the layer is reset from the source frame, dropping extraLayer
            // and adding the sole offset instead.
            if (new25 && new25GroundPose(ai)) {
                // Ground poses sit on the source's sole line.
                f.layer = (byte)(f0.layer + new25GroundOffset(NEW25_POSES[ai], f.height));
            }
            if (minato || mergedHinata || boruto) {
                f.width = (short)Math.max(1, Math.round(f.width * 1.0f));
                f.height = (short)Math.max(1, Math.round(f.height * 1.0f));
            }
            out[ai] = f;
        }
        part.phase = 98; part.frames = out;
    }
}
