// The side menu (LangLa_GameMenu) of the game and login screens: each entry group tapped as a user would,
// through the screen's pointer handling and the menu's own touch areas, against the stand-in.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.tgame.model.Caption;
import java.lang.reflect.Proxy;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * Each test drives LangLa_GameMenu through real taps on a screen. Popups are stepped with frames,
 * since opening and closing slide over several frames.
 */
class SideMenuTest {

    /** Frames as InputCanvas runs them for the screen's popups. */
    static void frames(MainScreen s, int n) {
        for (int f = 0; f < n; f++) {
            // The popup list is copied first, so popups that close during their update do not
            // disturb the loop.
            Vector v = new Vector(s.popups);
            for (int i = 0; i < v.size(); i++) {
                LangLa_Popup p = (LangLa_Popup) v.elementAt(i);
                p.preUpdate();
                p.updateState();
                p.postUpdate();
            }
        }
    }

    /** A menu of the given entries, opened on the screen and slid in. */
    static LangLa_GameMenu menu(MainScreen s, int type, int... ids) {
        short[] f = new short[ids.length];
        String[] labels = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            f[i] = (short) ids[i];
            // Ids past Caption.featureTitles get "?" as their label.
            labels[i] = ids[i] < Caption.featureTitles.length ? Caption.featureTitles[ids[i]] : "?";
        }
        LangLa_GameMenu m = new LangLa_GameMenu(s, new LangLa_MenuData(type, f, labels), type);
        s.showPopup(m);
        // Thirty frames finish the slide-in, leaving the menu at x 0.
        frames(s, 30);
        assertEquals(0, m.cx);
        return m;
    }

    static void pick(MainScreen s, LangLa_GameMenu m, int row) {
        LangLa_ListView list = ((LangLa_TouchArea) m.getTouchAreas().elementAt(0)).source;
        // Taps 20 px into the first touch area's list, at the centre of the given row, corrected
        // for the list's scroll.
        StandIn.tap(s, m.cx + list.cx + 20, m.cy + list.cy + row * list.cellSize + list.cellSize / 2 - list.scrollY);
    }

    /** Taps the popup's button with the given id. */
    static void press(MainScreen s, LangLa_Popup p, int id) {
        for (int i = 0; i < p.buttons.size(); i++) {
            LangLa_Button b = (LangLa_Button) p.buttons.elementAt(i);
            if (b.id == id) {
                // The tap lands 3 px inside the button's top-left corner.
                StandIn.tap(s, p.cx + b.cx + 3, p.cy + b.cy + 3);
                return;
            }
        }
        fail("no button " + id);
    }

    static Object top(MainScreen s) {
        // The most recently shown popup is the last element.
        return s.popups.lastElement();
    }

    @Test
    void menuButtonOpensTheMenuAndATapOutsideSlidesItOut() throws Exception {
        GameSrc game = StandIn.login("menu4a");
        StandIn.onGdx(() -> {
            int h = DataCenter.gI().heightScreen;
            // The menu button sits 10 px from the left and 30 px above the bottom; the menu starts
            // off-screen with cx below 0 and slides in.
            StandIn.tap(game, 10, h - 30);
            LangLa_GameMenu m = (LangLa_GameMenu) top(game);
            assertTrue(m.cx < 0 && m.isAnimating());
            frames(game, 30);
            assertEquals(0, m.cx);
            DataCenter.gI().tutorialArrow.visible = true;
            // A tap at the right edge, outside the menu, hides the tutorial arrow and starts the
            // slide-out. After one frame the menu is still listed; after 30 it is removed.
            StandIn.tap(game, DataCenter.gI().widthScreen - 10, h / 2);
            assertFalse(DataCenter.gI().tutorialArrow.visible);
            frames(game, 1);
            assertTrue(game.popups.contains(m) && m.cx < 0);
            frames(game, 30);
            assertFalse(game.popups.contains(m));
        });
    }

    @Test
    void entriesOpenTheirWindowsAndCloseTheMenu() throws Exception {
        GameSrc game = StandIn.login("menu4b");
        // ids and opens are parallel; entry 17 is expected to show a MessageBox.
        int[] ids = { 0, 2, 9, 11, 14, 16, 17 };
        Class[] opens = { LangLa_SkillScreen.class, ItemBagScreen.class, LangLa_QuestScreen.class, CharacterScreen.class,
                LangLa_NewsScreen.class, LangLa_WebsiteScreen.class, MainScreen.MessageBox.class };
        StandIn.onGdx(() -> {
            for (int i = 0; i < ids.length; i++) {
                // A fresh menu is built each time because picking an entry closes the menu.
                LangLa_GameMenu m = menu(game, 1, ids);
                DataCenter.gI().tutorialArrow.visible = true;
                pick(game, m, i);
                assertFalse(game.popups.contains(m));
                assertFalse(DataCenter.gI().tutorialArrow.visible);
                assertEquals(opens[i], top(game).getClass(), "entry " + ids[i]);
                ((LangLa_Popup) top(game)).closePopup();
            }
        });
    }

    @Test
    void functionEntriesOpenFuseTransferAndTheRestGoThroughRunFunction() throws Exception {
        GameSrc game = StandIn.login("menu4c");
        StandIn.onGdx(() -> {
            // Entries 7, 10 and 98 open windows; 200, at index 3, is only reached in the last
            // pick.
            int[] ids = { 7, 10, 98, 200 };
            Class[] opens = { FuseScreen.class, TransferPanel.class, PromoteScreen.class };
            for (int i = 0; i < opens.length; i++) {
                pick(game, menu(game, 1, ids), i);
                assertEquals(opens[i], top(game).getClass());
                ((LangLa_Popup) top(game)).closePopup();
            }
            // The popups are cleared so the server's alert can be found as the top popup.
            game.popups.removeAllElements();
            // an id the client has no window for is asked of the server (message 6), which answers with an alert
            pick(game, menu(game, 1, ids), 3);
        });
        StandIn.waitFor(() -> !game.popups.isEmpty() && top(game) instanceof MainScreen.MessageBox);
    }

    @Test
    void settingsRowSetsTheGraphicsLevelTheSceneryReads() throws Exception {
        GameSrc game = StandIn.login("menu4d");
        StandIn.onGdx(() -> {
            // Byte 18 is the graphics level; at 0 the scenery of map 86 is expected to be active.
            mConfig.gI().writeByte(18, 0);
            assertEquals(86, game.mapID);
            assertTrue(KonohaScenery.active());
            pick(game, menu(game, 1, 12), 0);
            SettingsTab st = (SettingsTab) top(game);
            // The first settings row, 12 px under the content top, sets the level to 1. The saved
            // "settings" string is then expected to hold 1 as its 19th value, and the scenery
            // turns off.
            StandIn.tap(game, st.cx + 20, st.cy + st.getContentY() + 12);
            assertEquals(1, mConfig.gI().readByte(18));
            assertTrue(Gdx.app.getPreferences("valvonix").getString("settings").startsWith("0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,"));
            assertFalse(KonohaScenery.active());
            press(game, st, 1000);
            assertFalse(game.popups.contains(st));
            // The level is reset to 0 so later tests see the same starting state.
            mConfig.gI().writeByte(18, 0);
        });
    }

    @Test
    void deleteDataAsksFirstThenRemovesRecordsAndSettings() throws Exception {
        GameSrc game = StandIn.login("menu4e");
        StandIn.onGdx(() -> {
            Binary.saveUTF("arr_server", "127.0.0.1:1");
            mConfig.gI().writeByte(18, 2);
            pick(game, menu(game, 1, 1), 0);
            press(game, (LangLa_Popup) top(game), 0); // "Hủy"
            assertEquals("127.0.0.1:1", Binary.readUTF("arr_server"));
            pick(game, menu(game, 1, 1), 0);
            press(game, (LangLa_Popup) top(game), 1); // "Đồng ý"
            // Confirming removes the stored server record, resets byte 18 to 0 and deletes the
            // saved settings.
            assertNull(Binary.readUTF("arr_server"));
            assertEquals(0, mConfig.gI().readByte(18));
            assertFalse(Gdx.app.getPreferences("valvonix").contains("settings"));
        });
    }

    @Test
    void loginMenuUpdateEntryShowsTheCheckingBoxAndSchedulesTheLoadingScreen() throws Exception {
        StandIn.start();
        StandIn.onGdx(() -> {
            LangLa_StartScreen login = LangLa_StartScreen.gI();
            login.setMode(0);
            DataCenter.gI().setScreen(login);
            press(login, login.form, 2); // "Menu"
            assertTrue(top(login) instanceof LangLa_GameMenu);
            ((LangLa_Popup) top(login)).closePopup();
            // On the login menu (type 0), entry 13 at row 1 shows a box with no buttons. It sets
            // forceUpdate and an updateDelay of 50, which are reset afterwards.
            pick(login, menu(login, 0, 12, 13), 1);
            LangLa_Popup box = (LangLa_Popup) top(login);
            assertTrue(box instanceof MainScreen.MessageBox && box.buttons.isEmpty());
            assertTrue(CheckVersionScreen.forceUpdate);
            assertEquals(50, AppListener.gI().updateDelay);
            AppListener.gI().updateDelay = 0;
            CheckVersionScreen.forceUpdate = false;
        });
    }

    @Test
    void websiteEntryAndLogoutOpenTheSiteAndLogoutReturnsToLogin() throws Exception {
        GameSrc game = StandIn.login("menu4f");
        Vector opened = new Vector();
        StandIn.onGdx(() -> {
            Net real = Gdx.net;
            // The proxy records each openURI argument and passes every other Net call on to the
            // real object.
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[] { Net.class },
                    (p, m, a) -> m.getName().equals("openURI") ? opened.add(a[0]) : m.invoke(real, a));
            try {
                LangLa_GameMenu m = menu(game, 1, 18, 5);
                pick(game, m, 0);
                // The website entry opens NetworkConfig.website() and leaves the menu open.
                assertEquals(NetworkConfig.website(), opened.elementAt(0));
                assertTrue(game.popups.contains(m));
                // Entry 5 asks first; its button 1 opens the site again, making two URIs, and
                // returns to the login screen in mode 1000 with the session closed.
                pick(game, m, 1);
                assertTrue(Session.gI().isConnected);
                press(game, (LangLa_Popup) top(game), 1);
                assertEquals(2, opened.size());
            } finally {
                // The real Net is restored even if an assertion fails, so later tests use it
                // again.
                Gdx.net = real;
            }
            assertSame(LangLa_StartScreen.gI(), DataCenter.gI().currentScreen);
            assertEquals(1000, LangLa_StartScreen.gI().mode);
            assertFalse(Session.gI().isConnected);
        });
    }

    @Test
    void exitAsksFirstThenClosesTheSessionAndTheApplication() throws Exception {
        GameSrc game = StandIn.login("menu4g");
        boolean[] exited = new boolean[1];
        StandIn.onGdx(() -> {
            Application real = Gdx.app;
            // The proxy turns exit into a flag so the JVM keeps running.
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] { Application.class },
                    (p, m, a) -> m.getName().equals("exit") ? (exited[0] = true) : m.invoke(real, a));
            try {
                pick(game, menu(game, 1, 6), 0);
                // Button 0 declines, so exit must not have been called yet.
                press(game, (LangLa_Popup) top(game), 0);
                assertFalse(exited[0]);
                pick(game, menu(game, 1, 6), 0);
                press(game, (LangLa_Popup) top(game), 1);
            } finally {
                Gdx.app = real;
            }
            assertTrue(exited[0]);
            assertFalse(Session.gI().isConnected);
        });
    }

    @Test
    void avatarAsksTheServerForTheCharacterAndShowsTheAnswer() throws Exception {
        GameSrc game = StandIn.login("menu4h");
        StandIn.onGdx(() -> {
            LangLa_GameMenu m = menu(game, 1, 0);
            DataCenter.gI().tutorialArrow.visible = true;
            // The avatar, 30 px by 20 px into the menu, opens LangLa_CharInfo and slides the menu
            // out over the next 30 frames.
            StandIn.tap(game, m.cx + 30, m.cy + 20);
            assertTrue(top(game) instanceof LangLa_CharInfo);
            assertFalse(DataCenter.gI().tutorialArrow.visible);
            frames(game, 30);
            assertFalse(game.popups.contains(m));
        });
        // serverLines stays null until the server's answer arrives.
        StandIn.waitFor(() -> LangLa_CharInfo.serverLines != null);
        StandIn.onGdx(() -> assertEquals("Nhân vật: menu4h", LangLa_CharInfo.serverLines[0]));
    }

    @Test
    void levelAndPercentComeFromTheExperienceTable() throws Exception {
        StandIn.start();
        StandIn.onGdx(() -> {
            long[] exps = DataCenter.gI().exps;
            long saved = Char.gI().exp;
            try {
                // Two full levels plus a quarter of the third give level 2; integer math gives
                // exps[2] / 4 * 100 / exps[2], about 25.
                Char.gI().exp = exps[0] + exps[1] + exps[2] / 4;
                assertArrayEquals(new int[] { 2, (int) (exps[2] / 4 * 100 / exps[2]) }, LangLa_GameMenu.levelPercent());
                // One point short of the first level gives level 0, and (exps[0] - 1) * 100 /
                // exps[0] truncates to 99 for any exps[0] of at least 100.
                Char.gI().exp = exps[0] - 1;
                assertArrayEquals(new int[] { 0, 99 }, LangLa_GameMenu.levelPercent());
                long all = 0;
                for (long e : exps) all += e;
                Char.gI().exp = all;
                // past the last level the percent lookup fails and stays 0
                assertArrayEquals(new int[] { exps.length, 0 }, LangLa_GameMenu.levelPercent());
            } finally {
                // The saved experience is restored so other tests see the original value.
                Char.gI().exp = saved;
            }
        });
    }
}
