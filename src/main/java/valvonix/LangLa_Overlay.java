// A popup that is an overlay layer: while one is the active layer InputCanvas skips Binary2's per-frame
// update, and it does not draw the text fields an overlay hosts.
package valvonix;

public class LangLa_Overlay extends LangLa_Popup {

    public LangLa_Overlay() {
        autoClose = false;
        closeVisible = false;
    }
}
