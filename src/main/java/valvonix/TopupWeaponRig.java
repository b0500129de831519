/*
 * Moves held-weapon part tracks so that a grip point on each weapon frame lands on the hand point
 * of a 33-frame body track, and paints a patch of the body's hand over the weapon. findBody picks
 * the body track. markWeaponParts or markTantoParts flags the parts and keeps their unfitted
 * frames in weaponSourceFrames. fitHeldWeapons then rebuilds each flagged part through fitFrames,
 * which caches its output per body array and source array. Grip points come from the REFERENCE
 * tables or from the tanto rules, and hand points come from TopupGripAnchors coordinates on a 0 to
 * 256 scale.
 */
package valvonix;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/** Pose, grip, cache and artwork rules for costumes that hold a weapon. */
public final class TopupWeaponRig {

    private TopupWeaponRig() {}

    /** True for the costume id that has no artwork for a held weapon. */
    public static boolean missingHeldArtwork(int id) {
        return id == 400;
    }

    /**
     * Outer keys are body arrays, which hash by identity, so both levels are identity-keyed; weak
     * keys let a body's entries go once nothing else holds that array.
     */
    private static final Map<LangLa_Frame[], Map<LangLa_Frame[], LangLa_Frame[]>> FITTED = new WeakHashMap<>();
    private static final Map<LangLa_Frame[], Map<LangLa_Frame[], LangLa_Frame[]>> FITTED_TANTO = new WeakHashMap<>();

    // { image index, shape, x, y } per pose.
    private static final int[][] REFERENCE = {
        {0, 0, -3, 14}, {0, 0, -3, 15},
        {1, 0, -1, 26}, {1, 0, -1, 27},
        {1, 0, -1, 26}, {1, 0, -1, 27},
        {1, 0, -1, 26}, {1, 0, -1, 27},
        {0, 0, -3, 8}, {0, 0, -3, 10},
        {0, 0, -3, 12}, {0, 0, -1, 12},
        {0, 0, -2, 14}, {0, 0, -2, 17},
        {1, 0, -1, 24}, {1, 4, 0, 9},
        {2, 1, -10, 3}, {0, 4, -10, -5},
        {2, 0, -1, 0}, {0, 0, 6, 10},
        {0, 0, 0, 12}, {0, 7, 0, 6},
        {1, 6, 11, -2}, {2, 1, -10, -3},
        {0, 4, -11, -14}, {2, 0, 2, -7},
        {0, 0, 9, 2}, {0, 0, 0, 7},
        {0, 4, -10, -7}, {1, 6, 14, -7},
        {0, 0, 0, 0}, {0, 0, -3, 14}, {0, 0, -3, 15}
    };

    /**
     * Entries are { w, h, ox, oy } for each image index used in REFERENCE and in the tanto lookup.
     */
    private static final int[][] REFERENCE_IMAGES = {
        {65, 37, 20, 9}, {41, 63, 13, 20}, {68, 32, 33, 13}
    };

    /**
     * Scanned in this order and the first base within five ids wins, so an id near two bases uses
     * the earlier one.
     */
    private static final int[] TANTO_IMAGE_BASES = {58, 130, 135, 140, 145, 2940, 3034};
    // Per tanto image base: a grip {x, y} for each of the three reference images.
    private static final int[][] TANTO_GRIPS = {
        {12, 7, 8, 13, 49, 21},
        {31, 14, 16, 27, 37, 17},
        {31, 14, 16, 27, 37, 17},
        {31, 14, 16, 27, 37, 17},
        {31, 14, 16, 27, 37, 17},
        {15, 8, 10, 16, 48, 22},
        {14, 9, 10, 17, 49, 24}
    };

    /**
     * Example: if TopupCostumes.pose gives 0, REFERENCE[0] picks image 0 with shape 0, so the grip
     * is (-3 - 32.5 + 20, 14 - 37 + 9) = (-15.5, -14).
     */
    public static float[] nativeGrip(int pose) {
        int[] r = REFERENCE[TopupCostumes.pose(pose)];
        int[] img = REFERENCE_IMAGES[r[0]];
        return transformedGrip(r[1], r[2], r[3], img[0], img[1], img[2], img[3]);
    }

    /**
     * Each shape picks which edges of a w by h image the offset (ox, oy) is measured from; 0 and
     * any value not listed fall through to the last return.
     */
    private static float[] transformedGrip(int shape, float x, float y,
                                           float w, float h, float ox, float oy) {
        if (shape == 1) return new float[]{x - w / 2 + ox, y - oy};
        if (shape == 2) return new float[]{x - h / 2 + oy, y - w + ox};
        if (shape == 3) return new float[]{x + h / 2 - oy, y - ox};
        if (shape == 4) return new float[]{x + w / 2 - ox, y - oy};
        if (shape == 5) return new float[]{x + h / 2 - oy, y - w + ox};
        if (shape == 6) return new float[]{x - h / 2 + oy, y - ox};
        if (shape == 7) return new float[]{x + w / 2 - ox, y - h + oy};
        return new float[]{x - w / 2 + ox, y - h + oy};
    }

    static float[] tantoGrip(LangLa_Frame source, int pose) {
        // This sourceId range and the two ids below get a fixed fraction of the frame size instead
        // of a table lookup.
        if (source.sourceId >= 28300 && source.sourceId < 28324) {
            return new float[]{source.offsetY - source.width * 0.16666667F,
                source.layer - source.height * 0.7f};
        }
        if (source.sourceId == 29750 || source.sourceId == 29760) {
            return new float[]{source.offsetY, source.layer - source.height * 0.5f};
        }
        for (int g = 0; g < TANTO_IMAGE_BASES.length; g++) {
            int offset = source.sourceId - TANTO_IMAGE_BASES[g];
            if (offset >= 0 && offset < 5) {
                // Offsets 3 and 4 wrap to images 0 and 1. For example, sourceId 134 matches base
                // 130 with offset 4, so it uses image {41, 63, 13, 20} with grip (16, 27).
                int imageIndex = offset % 3;
                int[] image = REFERENCE_IMAGES[imageIndex];
                int[] grip = TANTO_GRIPS[g];
                // The frame's delay field is passed as the shape, and offsetY and layer serve as
                // the x and y.
                return transformedGrip(source.delay, source.offsetY, source.layer,
                        image[0], image[1], grip[imageIndex * 2], grip[imageIndex * 2 + 1]);
            }
        }
        return nativeGrip(pose);
    }

    /**
     * An anchor of (128, 256) gives (offsetY, layer), which makes offsetY the frame's horizontal
     * centre and layer its bottom edge.
     */
    public static float[] hand(LangLa_Frame c) {
        return new float[]{c.offsetY + (TopupGripAnchors.x(c.sourceId) / 256f - 0.5f) * c.width,
            c.layer + (TopupGripAnchors.y(c.sourceId) / 256f - 1f) * c.height};
    }

    /** Finds the first 33-frame body track in phase 98 whose first frame has a grip anchor. */
    public static LangLa_FrameSet findBody(Vector tracks) {
        for (int t = 0; t < tracks.size(); t++) {
            LangLa_FrameSet track = (LangLa_FrameSet) tracks.elementAt(t);
            if (track.phase == 98 && track.frames != null && track.frames.length == 33
                    && TopupGripAnchors.index(track.frames[0].sourceId) >= 0) return track;
        }
        return null;
    }

    public static void markWeaponParts(Vector tracks, int start) {
        for (int t = start; t < tracks.size(); t++) {
            LangLa_FrameSet part = (LangLa_FrameSet) tracks.elementAt(t);
            part.heldWeapon = true;
            // Only the first copy is kept, so marking a part again never replaces its unfitted
            // frames with fitted ones.
            if (part.weaponSourceFrames == null) part.weaponSourceFrames = part.frames;
        }
    }

    public static LangLa_Frame[] fitFrames(LangLa_Frame[] body, LangLa_Frame[] source) {
        return fitFrames(body, source, false);
    }

    public static void markTantoParts(Vector tracks, int start) {
        markWeaponParts(tracks, start);
        for (int t = start; t < tracks.size(); t++) {
            ((LangLa_FrameSet) tracks.elementAt(t)).heldTanto = true;
        }
    }

    static LangLa_Frame[] fitFrames(LangLa_Frame[] body, LangLa_Frame[] source, boolean tanto) {
        // Input of the wrong size is returned as is and is not cached; only the first 33 source
        // frames are used.
        if (body == null || body.length != 33 || source == null || source.length < 33) return source;
        Map cache = tanto ? FITTED_TANTO : FITTED;
        // Lookup and insert are done under one lock so that two threads never build separate
        // results for the same pair.
        synchronized (cache) {
            Map variants = (Map) cache.get(body);
            if (variants == null) {
                variants = new IdentityHashMap();
                cache.put(body, variants);
            }
            LangLa_Frame[] fitted = (LangLa_Frame[]) variants.get(source);
            // The cached array is handed to every caller, so changing its cels would change the
            // frames of every track that shares it.
            if (fitted != null) return fitted;

            LangLa_Frame[] result = new LangLa_Frame[33];
            for (int p = 0; p < 33; p++) {
                LangLa_Frame s = source[p];
                LangLa_Frame c = new LangLa_Frame(s.sourceId);
                c.delay = s.delay;
                c.offsetX = s.offsetX;
                c.width = s.width;
                c.height = s.height;
                float[] hand = hand(body[p]);
                float[] grip = tanto ? tantoGrip(s, p) : nativeGrip(p);
                // Frame 30 and frames whose body cel has no landmark are copied without any shift.
                boolean levelled = p != 30
                        && TopupGripAnchors.hasLandmark(body[p].sourceId);
                int dx = levelled ? Math.round(hand[0] - grip[0]) : 0;
                int dy = levelled ? Math.round(hand[1] - grip[1]) : 0;
                // Horizontal shifts go into offsetY and vertical shifts into layer, matching the
                // coordinates used by hand and the grip methods.
                c.offsetY = (short) (s.offsetY + dx);
                int layer = s.layer + dy;
                // Layer is clamped to the byte range; for example, 120 + 15 gives 127. The short
                // cast above is not clamped.
                if (layer < Byte.MIN_VALUE) layer = Byte.MIN_VALUE;
                if (layer > Byte.MAX_VALUE) layer = Byte.MAX_VALUE;
                c.layer = (byte) layer;
                result[p] = c;
            }
            variants.put(source, result);
            return result;
        }
    }

    /** Refits every held-weapon track's frames so the grip follows the body's hand. */
    public static void fitHeldWeapons(Vector tracks) {
        LangLa_FrameSet body = findBody(tracks);
        if (body == null) return;
        for (int t = 0; t < tracks.size(); t++) {
            LangLa_FrameSet part = (LangLa_FrameSet) tracks.elementAt(t);
            if (part.heldWeapon) {
                if (part.weaponSourceFrames == null) part.weaponSourceFrames = part.frames;
                // Refitting always starts from the saved source frames, so repeated calls never
                // add shifts on top of earlier ones.
                part.frames = fitFrames(body.frames, part.weaponSourceFrames, part.heldTanto);
            }
        }
    }

    /** Draws the hand region of the current body frame when a weapon is held. */
    public static void drawHand(Graphics graphics, Vector tracks, LangLa_FrameSet body, int catalogPose,
                                int cx, int vy, boolean flip) {
        if (body == null || catalogPose == 30) return;
        boolean hasWeapon = false;
        for (int t = 0; t < tracks.size(); t++) {
            if (((LangLa_FrameSet) tracks.elementAt(t)).heldWeapon) { hasWeapon = true; break; }
        }
        if (!hasWeapon) return;
        LangLa_Frame pose = body.frames[TopupCostumes.pose(catalogPose)];
        if (!TopupGripAnchors.hasLandmark(pose.sourceId)) return;
        mImage bitmap = LangLa_IconCache.requestIconChar(pose.sourceId);
        if (bitmap == null || bitmap.width <= 1 || bitmap.height <= 1) return;

        int gx = TopupGripAnchors.x(pose.sourceId);
        int gy = TopupGripAnchors.y(pose.sourceId);
        // The source rectangle spans 9 anchor units on each side of the anchor, clamped to the
        // bitmap. For width 64 and gx 128 this gives sx = round(29.75) = 30 and an end of
        // round(34.25) = 34, so sw = 4.
        int sx = Math.max(0, Math.round((gx - 9) * bitmap.width / 256f));
        int sy = Math.max(0, Math.round((gy - 9) * bitmap.height / 256f));
        int sw = Math.min(bitmap.width, Math.round((gx + 9) * bitmap.width / 256f)) - sx;
        int sh = Math.min(bitmap.height, Math.round((gy + 9) * bitmap.height / 256f)) - sy;
        if (sw <= 0 || sh <= 0) return;

        // Bitmap pixels are scaled to the pose's width and height, with offsetY as the centre and
        // layer as the bottom, the same frame used by hand.
        float width = sw * pose.width / (float) bitmap.width;
        float height = sh * pose.height / (float) bitmap.height;
        float x = pose.offsetY - pose.width / 2f + sx * pose.width / (float) bitmap.width;
        float y = pose.layer - pose.height + sy * pose.height / (float) bitmap.height;
        // Mirrors the rectangle about the origin, so its right edge becomes the left edge.
        if (flip) x = -x - width;
        graphics.drawTopupGripRegion(bitmap, sx, sy, sw, sh,
                cx + x, vy + y, width, height, flip);
    }
}
