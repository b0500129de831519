// Test helper: starts the stand-in server (stubs/StandInServer.java) once per test run on free
// loopback ports, and logs the client in through LangLa_StartScreen and Session as a user would.
package valvonix;

import com.badlogic.gdx.Gdx;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

final class StandIn {
    static int port, webPort;
    private static Process process;
    private static boolean ready;

    private StandIn() {
    }

    static synchronized void start() throws Exception {
        TestGdx.start();
        if (process == null) {
            port = freePort(20000 + (int) (ProcessHandle.current().pid() % 4000) * 3);
            webPort = freePort(port + 1);
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            process = new ProcessBuilder(java, "-Dlangla.port=" + port, "-Dlangla.webport=" + webPort,
                    "stubs/StandInServer.java").inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        }
        // set on every call: another test class may have pointed them elsewhere
        System.setProperty("langla.host", "127.0.0.1");
        System.setProperty("langla.port", String.valueOf(port));
        System.setProperty("langla.website", "http://127.0.0.1:" + webPort + "/");
        System.setProperty("langla.webroot", "http://127.0.0.1:" + webPort + "/web/");
        if (ready) return;
        // the source launcher compiles the stand-in first: slow on a busy machine
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
        onGdx(() -> {
            DataCenter.gI().widthScreen = 640;
            DataCenter.gI().heightScreen = 360;
            DataCenter.gI().zoomLevel = 2;
            DataCenter.gI().readArrDataGame(false);
            new RLoadServer(AppListener.gI()).run();
        });
        ready = true;
    }

    /** Logs in with a fresh name and waits for the game screen. */
    static GameSrc login(String name) throws Exception {
        start();
        onGdx(() -> {
            // a server list stored by another test class must not send the login elsewhere
            Server chosen = LangLa_StartScreen.selectedServer();
            if (chosen == null || chosen.port != port) IosStartup.installDefaultServer();
            LangLa_StartScreen.gI().setMode(0);
            DataCenter.gI().setScreen(LangLa_StartScreen.gI());
            LangLa_StartScreen.gI().login(name, "");
        });
        waitFor(() -> DataCenter.gI().currentScreen instanceof GameSrc && Char.gI().name != null
                && Char.gI().name.equals(name));
        return GameSrc.gI();
    }

    /** A tap (press and release) at a point of the screen, in game units. */
    static void tap(MainScreen screen, int x, int y) {
        screen.handlePointerPressed(x, y);
        screen.handlePointerReleased(x, y);
    }

    /** Taps the shown button with the given id of a popup. */
    static void tapButton(MainScreen screen, LangLa_Popup p, int id) {
        for (Object o : p.buttons) {
            LangLa_Button b = (LangLa_Button) o;
            if (b.id == id && p.showsButton(b)) {
                tap(screen, p.cx + b.cx + 2, p.cy + b.cy + 2);
                return;
            }
        }
        throw new AssertionError("no button " + id);
    }

    /** Taps cell (column, row) of the list or grid behind the popup's touch area id. */
    static void tapCell(MainScreen screen, LangLa_Popup w, int id, int column, int row) {
        for (Object o : w.getTouchAreas()) {
            LangLa_TouchArea a = (LangLa_TouchArea) o;
            if (a.id == id) {
                tap(screen, w.cx + a.x + column * a.source.cellSize + 3, w.cy + a.y + row * a.source.cellSize + 3);
                return;
            }
        }
        throw new AssertionError("no area " + id);
    }

    /** Runs the code on the libGDX thread and waits for it. */
    static void onGdx(ThrowingRunnable r) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Throwable[] error = new Throwable[1];
        Gdx.app.postRunnable(() -> {
            try {
                r.run();
            } catch (Throwable e) {
                // an assertion failing here must fail the test, not end the libGDX thread
                error[0] = e;
            } finally {
                done.countDown();
            }
        });
        if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("libGDX thread did not answer");
        if (error[0] instanceof Error) throw (Error) error[0];
        if (error[0] != null) throw (Exception) error[0];
    }

    /** Waits (up to 30 s) until the condition, read on the libGDX thread, holds. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        boolean[] ok = new boolean[1];
        while (System.currentTimeMillis() < end) {
            onGdx(() -> ok[0] = condition.getAsBoolean());
            if (ok[0]) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }

    /** A free port from the given one on. */
    private static int freePort(int from) throws Exception {
        for (int p = from; ; p++) {
            try (ServerSocket s = new ServerSocket(p)) {
                return p;
            } catch (Exception busy) {
                // try the next one
            }
        }
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }
}
