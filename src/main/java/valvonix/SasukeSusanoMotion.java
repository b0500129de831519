/*
 * Draws a timed purple aura effect around a point, using only a 1x1 white texture stretched and
 * rotated into line segments. The frame value picks overlapping phases: a spinning double arc at
 * the hand from 1100 to 3600, two crossing slashes from 3600 to 4680, and an expanding ring from
 * 4140 to 5400. Rising streaks and orbiting sparks are drawn on every call. Positions are scaled
 * by zoomLevel, and dir mirrors the effect horizontally. Nothing is drawn unless the batch is
 * between begin and end and config byte 18 is at most 1.
 */
package valvonix;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

final class SasukeSusanoMotion {

    /**
     * Created on first draw and shared by every later call.
     */
    private static Texture pixel;

    private SasukeSusanoMotion() {
    }

    static void draw(Graphics g, int x, int y, boolean dir, long frame) {
        SpriteBatch batch = g.getSpriteBatch();
        if (!batch.isDrawing() || mConfig.gI().readByte(18) > 1) return;
        if (pixel == null) {
            Pixmap map = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            map.drawPixel(0, 0, 0xFFFFFFFF);
            try {
                pixel = new Texture(map);
            } finally {
                // Disposed right after the Texture is built from it.
                map.dispose();
            }
        }
        // Saved so the finally block can restore the batch tint that the effect changes.
        float oldColor = batch.getPackedColor();
        float z = DataCenter.gI().zoomLevel;
        float cx = (x + g.translateX) * z;
        // The anchor sits 36 unzoomed units above y.
        float cy = (y + g.translateY - 36) * z;
        int side = dir ? -1 : 1;
        try {
            if (frame >= 1100 && frame < 3600) {
                // Grows from 0 to 1 over 1750 frames and then holds. For example, frame 1975 gives
                // 0.5, so radius = (3 + 4.5) * z.
                float opening = Math.min(1f, (frame - 1100) / 1750f);
                float radius = (3 + 9 * opening) * z;
                float hx = cx + 18 * side * z;
                float hy = cy + 9 * z;
                arc(batch, hx, hy, radius, frame / 150f, 5.6f, 4f * z, 0.32f);
                arc(batch, hx, hy, radius * 0.74f, -frame / 150f, 5.2f, 1.3f * z, 0.86f);
                batch.setColor(0.95f, 0.74f, 1f, 0.72f);
                batch.draw(pixel, hx - z, hy - z, 2f * z, 2f * z);
            }
            if (frame >= 3600 && frame < 4680) {
                slash(batch, cx, cy, z, side, (frame - 3600) / 680f);
                // The second slash mirrors the first, starts 220 frames later and lasts 760
                // frames. slash ignores any t outside [0, 1).
                slash(batch, cx, cy, z, -side, (frame - 3820) / 760f);
            }
            if (frame >= 4140 && frame < 5400) {
                // Runs 0 to 1, so the ring radius grows from 8 to 58 while alpha falls from 0.65
                // to 0.
                float release = (frame - 4140) / 1260f;
                arc(batch, cx, cy, (8 + 50f * release) * z, release * 2f, 6.28f,
                        3f * z, (1f - release) * 0.65f);
            }
            for (int i = 0; i < 15; i++) {
                // Each streak is offset by 113 frames within an 850-frame cycle.
                float m = ((frame + i * 113L) % 850) / 850f;
                float sx = cx + (((i - 7) * 5) + (float) Math.sin(i + m * 4f) * 4f) * z;
                float sy = cy + (24 - m * (19 + i % 4 * 5)) * z;
                // Fades in over the first eighth of the cycle and then out. For example, m =
                // 0.0625 gives (0.9375) * 0.5 ≈ 0.47.
                float a = (1f - m) * Math.min(1f, m * 8f);
                batch.setColor(0.60f, 0.12f, 1f, a * 0.64f);
                segment(batch, sx, sy + 10 * z, sx + 3 * side * z, sy, (4f - 2f * m) * z);
                batch.setColor(0.92f, 0.50f, 1f, a * 0.78f);
                segment(batch, sx, sy + 6 * z, sx + 2 * side * z, sy, z);
            }
            sparks(batch, cx, cy, z, frame);
        } finally {
            batch.setPackedColor(oldColor);
        }
    }

    private static void slash(SpriteBatch batch, float cx, float cy, float z, int side, float t) {
        if (t < 0f || t >= 1f) return;
        float appear = Math.min(1f, t * 3f);
        // Over the first third of t, the tip sweeps from -45 to +45 units along side, and from -26
        // to +26 units vertically.
        float tipX = cx + side * (90f * appear - 45f) * z;
        float tipY = cy + (52f * appear - 26f) * z;
        float a = 1f - t;
        batch.setColor(0.71f, 0.22f, 1f, a * 0.38f);
        segment(batch, cx - side * 45 * z, cy - 26 * z, tipX, tipY, 10f * z);
        batch.setColor(0.96f, 0.74f, 1f, a * 0.96f);
        segment(batch, cx - side * 45 * z, cy - 26 * z, tipX, tipY, 2f * z);
    }

    /**
     * Approximates the arc with 18 straight chords; a sweep of 6.28 closes roughly a full circle.
     */
    private static void arc(SpriteBatch batch, float cx, float cy, float radius, float start,
            float sweep, float width, float a) {
        batch.setColor(0.79f, 0.39f, 1f, a);
        float px = cx + radius * (float) Math.cos(start);
        float py = cy + radius * (float) Math.sin(start);
        for (int i = 1; i <= 18; i++) {
            float angle = start + sweep * i / 18f;
            float nx = cx + radius * (float) Math.cos(angle);
            float ny = cy + radius * (float) Math.sin(angle);
            segment(batch, px, py, nx, ny, width);
            px = nx;
            py = ny;
        }
    }

    private static void sparks(SpriteBatch batch, float cx, float cy, float z, long frame) {
        for (int i = 0; i < 7; i++) {
            // Each spark uses a 910-frame cycle offset by 129 frames. It drifts outward from 24 to
            // 51 units and fades as m rises.
            float m = ((frame + i * 129L) % 910) / 910f;
            float angle = i * 2.4f + m * 0.8f;
            float distance = (24 + 27 * m) * z;
            float x = cx + distance * (float) Math.cos(angle);
            float y = cy + distance * (float) Math.sin(angle);
            batch.setColor(0.84f, 0.45f, 1f, (1f - m) * 0.72f);
            segment(batch, x - 3 * z, y + 2 * z, x, y - z, z);
            segment(batch, x, y - z, x + 3 * z, y, z);
        }
    }

    /**
     * Stretches the pixel to length × width with origin (0, width/2), so it rotates about the
     * start point by the atan2 angle in degrees.
     */
    private static void segment(SpriteBatch batch, float x1, float y1, float x2, float y2, float width) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        batch.draw(pixel, x1, y1 - width / 2f, 0f, width / 2f, length, width,
                1f, 1f, angle, 0, 0, 1, 1, false, false);
    }
}
