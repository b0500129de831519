/*
 * Cape parts flagged by markCapeParts keep their unfitted frames in capeSourceFrames, and fitCapes
 * rebuilds their frames from that saved copy against the body part's frames on every call, so fits
 * never stack. fitFrames shifts each cape frame by the gap between the body's shoulder anchor and
 * the fixed native shoulder for that pose, caching one result per pair of body and source arrays.
 * fitCapes also moves each cape to a lower list index than the body.
 */
package valvonix;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

/**
 * Fits worn cape parts to the body's poses and keeps them drawn before the body.
 */
public final class TopupCapeRig {
    private TopupCapeRig() {}

    // Fitted cape frames, cached per body frames and cape source frames.
    private static final Map<LangLa_Frame[], Map<LangLa_Frame[], LangLa_Frame[]>>
            FITTED = new WeakHashMap<LangLa_Frame[], Map<LangLa_Frame[], LangLa_Frame[]>>();

    /** 0 outside a grip range or at its base, else the cape group 1-6 of the offset. */
    public static int sourceCategory(int pose) {
        int base = TopupGripAnchors.index(pose);
        if (base < 0) return 0;
        int offset = pose - TopupGripAnchors.BASES[base];
        // Example: offset 14 lands in the 13-15 band and gives group 1, like offsets 1-6; offsets
        // 20-24 give 6.
        if (offset == 0 || offset >= 25) return 0;
        return offset <= 6 ? 1
                : offset <= 9 ? 2
                : offset <= 12 ? 3
                : offset <= 15 ? 1
                : offset <= 17 ? 4
                : offset <= 19 ? 5
                : 6;
    }

    /** Shoulder anchor of a body frame. */
    public static float[] shoulder(LangLa_Frame bodyFrame) {
        return TopupAttachmentAnchors.point(bodyFrame, false);
    }

    /** Shoulder anchor of the native body in each catalog pose. */
    public static float[] nativeShoulder(int pose) {
        // Poses outside 0-32 are clamped to 0 and get pose 0's anchor; pose 30 is not listed and
        // takes the default. Each call returns a new array.
        switch (TopupCostumes.pose(pose)) {
            case 0:
            case 31:
                return new float[] {-2, -24};
            case 1:
            case 32:
                return new float[] {-2, -23};
            case 2:
            case 4:
            case 6:
                return new float[] {5, -23};
            case 3:
            case 5:
            case 7:
                return new float[] {5, -22};
            case 8:
                return new float[] {5, -28};
            case 9:
                return new float[] {5, -26};
            case 10:
                return new float[] {5, -24};
            case 11:
                return new float[] {5, -24};
            case 12:
                return new float[] {4, -22};
            case 13:
                return new float[] {4, -19};
            case 14:
                return new float[] {4, -24};
            case 15:
                return new float[] {4, -23};
            case 16:
                return new float[] {4, -25};
            case 17:
                return new float[] {6, -24};
            case 18:
                return new float[] {7, -25};
            case 19:
                return new float[] {-3, -25};
            case 20:
                return new float[] {7, -23};
            case 21:
                return new float[] {-5, -24};
            case 22:
                return new float[] {-7, -25};
            case 23:
                return new float[] {4, -26};
            case 24:
                return new float[] {5, -27};
            case 25:
                return new float[] {9, -24};
            case 26:
                return new float[] {4, -26};
            case 27:
                return new float[] {6, -23};
            case 28:
                return new float[] {8, -22};
            case 29:
                return new float[] {-4, -26};
            default:
                return new float[] {0, -22};
        }
    }

    /**
     * Marks every part from start onward as a worn cape; the source frames are saved only if none
     * are saved yet, so marking a fitted part again keeps its original frames.
     */
    public static void markCapeParts(Vector parts, int start) {
        for (int i = start; i < parts.size(); i++) {
            LangLa_FrameSet p = (LangLa_FrameSet)parts.elementAt(i);
            p.wornCape = true;
            if (p.capeSourceFrames == null) p.capeSourceFrames = p.frames;
        }
    }

    public static LangLa_Frame[] fitFrames(LangLa_Frame[] body, LangLa_Frame[] source) {
        // Anything but a 33-frame body with a source of at least 33 frames, null included, returns
        // the source unchanged.
        if (body == null || body.length != 33 || source == null || source.length < 33) {
            return source;
        }
        // Lookup, build and store run under one lock. Both maps match arrays by identity, so
        // editing an array's contents never refreshes its cached fit, and the returned array is
        // shared by all callers with the same pair.
        synchronized (FITTED) {
            Map<LangLa_Frame[], LangLa_Frame[]> fits = FITTED.get(body);
            if (fits == null) {
                fits = new IdentityHashMap<LangLa_Frame[], LangLa_Frame[]>();
                FITTED.put(body, fits);
            }
            LangLa_Frame[] fitted = fits.get(source);
            if (fitted != null) return fitted;

            fitted = new LangLa_Frame[33];
            for (int i = 0; i < 33; i++) {
                LangLa_Frame s = source[i];
                LangLa_Frame f = new LangLa_Frame(s.sourceId);
                f.delay = s.delay;
                // Keeps the cape's offsetX at least one below the body's in the same frame: 2
                // against a body value of 2 becomes 1.
                f.offsetX = (short)Math.min(s.offsetX, body[i].offsetX - 1);
                f.width = s.width;
                f.height = s.height;
                // Shift by the body's shoulder against the native shoulder;
                // frame 30 is left unshifted.
                float[] bodyShoulder = shoulder(body[i]);
                float[] poseShoulder = nativeShoulder(i);
                int dx = i == 30 ? 0 : Math.round(bodyShoulder[0] - poseShoulder[0]);
                int dy = i == 30 ? 0 : Math.round(bodyShoulder[1] - poseShoulder[1]);
                // The x gap goes into offsetY and the y gap into layer: body shoulder {6, -25} at
                // pose 0 against native {-2, -24} gives dx 8 and dy -1.
                f.offsetY = (short)(s.offsetY + dx);
                // Clamping before the byte cast makes a large shift stop at -128 or 127 instead of
                // wrapping.
                f.layer = (byte)Math.max(Byte.MIN_VALUE,
                        Math.min(Byte.MAX_VALUE, s.layer + dy));
                fitted[i] = f;
            }
            fits.put(source, fitted);
            return fitted;
        }
    }

    /** Fits every worn cape to the body and moves it in front of the body in the list. */
    public static void fitCapes(Vector parts) {
        LangLa_FrameSet body = TopupWeaponRig.findBody(parts);
        if (body == null) return;
        for (int i = 0; i < parts.size(); i++) {
            LangLa_FrameSet p = (LangLa_FrameSet)parts.elementAt(i);
            if (p.wornCape) {
                if (p.capeSourceFrames == null) p.capeSourceFrames = p.frames;
                p.frames = fitFrames(body.frames, p.capeSourceFrames);
                // Removing at i and inserting at the body's index pushes the body and the entries
                // up to i one step right, while later entries keep their places, so the loop skips
                // nothing.
                if (i > parts.indexOf(body)) {
                    parts.removeElementAt(i);
                    parts.insertElementAt(p, parts.indexOf(body));
                }
            }
        }
    }
}
