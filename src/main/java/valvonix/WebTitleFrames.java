/*
 * Maps a title name, or a single fallback icon id, to the consecutive frame ids of its animation,
 * and filters out ids that cannot be shown.
 */
package valvonix;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.Locale;

/** Website frame ranges for titles. */
public final class WebTitleFrames {
    private WebTitleFrames() {}

    static int[] forTitle(String title, int[] fallback) {
        // Strips accents, lowercases, collapses spaces and removes a leading "danh hieu ", so
        // accented or prefixed names still reach the exact matches.
        String n = title == null ? ""
                : Normalizer.normalize(title, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT)
                .replaceAll("[\\s\\u00a0]+", " ").trim().replaceFirst("^danh hieu ", "");
        // Exact names take priority over the single-icon-id fallback.
        if (n.equals("tho hao")) return range(29100, 19);
        if (n.equals("trum 4x")) return range(29260, 16);
        if (n.equals("thien bang")) return range(29420, 21);
        if (n.equals("than cham chi")) return range(29580, 36);
        // A lone fallback id maps to the range ending just before it, e.g. 29259 gives
        // 29100..29118.
        if (fallback.length == 1) switch (fallback[0]) {
            case 29259: return range(29100, 19);
            case 29419: return range(29260, 16);
            case 29579: return range(29420, 21);
            case 29739: return range(29580, 36);
        }
        return fallback;
    }

    private static int[] range(int start, int count) {
        int[] r = new int[count];
        for (int i = 0; i < count; i++) r[i] = start + i;
        return r;
    }

    /** Drops frame ids that are not available. */
    public static int[] available(int[] source) {
        int[] out = new int[source.length]; int n = 0;
        // Excludes 9356 through 9388 inclusive, 21055 and 21056, keeping the order of the rest.
        for (int id : source) if ((id < 9356 || id > 9388) && id != 21055 && id != 21056) out[n++] = id;
        return Arrays.copyOf(out, n);
    }
}
