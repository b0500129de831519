// The entries of a menu or a tab row: their labels and the function id each one runs, the menu's id and
// index (sent back to the server for its menus) and the selected entry.
package valvonix;

public class LangLa_MenuData {

    public int id;
    public int index;
    public short[] functionIds = new short[0];
    public String[] labels = new String[0];
    public int selected;

    public LangLa_MenuData() {
    }

    public LangLa_MenuData(int id) {
        this.id = id;
    }

    public LangLa_MenuData(int id, short[] functionIds, String[] labels) {
        this.id = id;
        this.functionIds = functionIds;
        this.labels = labels;
    }
}
