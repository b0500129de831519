// Starts one headless libGDX application (no display) for tests that need Gdx.files or preferences;
// its home folder, where external files and preferences go, is a fresh temp folder.
package valvonix;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import java.nio.file.Files;

final class TestGdx {
    private TestGdx() {
    }

    static synchronized void start() throws Exception {
        if (Gdx.app != null) return;
        System.setProperty("user.home", Files.createTempDirectory("valvonix-test").toString());
        new HeadlessApplication(new ApplicationAdapter() {});
    }
}
