// Login through the client's own LangLa_StartScreen, Session and GameSrc against the stand-in.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LoginTest {
    @Test
    void loginFillsPlayerBagAndMap() throws Exception {
        GameSrc game = StandIn.login("dangnhap");
        StandIn.onGdx(() -> {
            assertEquals("dangnhap", Char.gI().name);
            assertTrue(Char.gI().arrItemBag.length > 0);
            assertNotNull(Char.gI().arrItemBag[0]);
            assertTrue(game.vNpc.size() > 0);
        });
    }
}
