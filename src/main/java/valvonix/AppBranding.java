/*
 * Holds fixed branding values and the iOS scaling rules that turn screen size into a zoom level
 * and reference sizes into layout pixels.
 */
package valvonix;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public final class AppBranding {
    public static final String NAME = "Làng Lá Nova";
    public static final String DEVELOPER = "nova";
    public static final String WELCOME = "Chào Mừng Bạn Tới Làng Lá Nova Chúc Bạn Chơi Game Vui Vẻ Mob By-nova";
    public static final String IOS_BUILD = "20261112-textfix-1";
    public static final int IOS_ZOOM = 2;
    public static final float IOS_LOGIN_SCALE = 1.15F;
    public static final float IOS_GAME_SCALE = 1.28F;

    static boolean useKonohaWinterArtwork() {
        return Gdx.app.getType() != Application.ApplicationType.iOS;
    }

    private AppBranding() {
    }

    static int iosLayoutPixels(int referencePixels, boolean inGame) {
        // Divides by the scale, so 100 reference pixels become round(100 / 1.28) = 78 in game and
        // round(100 / 1.15) = 87 on the login screen.
        return Math.round((float)referencePixels / (inGame ? IOS_GAME_SCALE : IOS_LOGIN_SCALE));
    }

    public static int iosScreenZoom(int width, int height) {
        // Uses the shorter side, so orientation does not matter: a 1170 by 2532 screen gives
        // round(3.25) = 3, clamped to 1 through 4.
        return Math.max(1, Math.min(4, Math.round((float)Math.min(width, height) / 360F)));
    }
}
