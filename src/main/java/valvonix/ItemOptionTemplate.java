/*
 * Fixed description of one item option (DataCenter.ItemOptionTemplate[id], from data/options.tsv).
 * Each '#' in name is replaced by the option's values in order when it is shown; with strOption
 * "item" the values are item ids and show as item names.
 */
package valvonix;

public class ItemOptionTemplate {
	public int id;
	public String name = "";
	public int type;
	public int level;
	public String strOption = "";

	public ItemOptionTemplate() {
	}

	public ItemOptionTemplate(int id) {
		this.id = id;
	}

	/** name with its '#' marks replaced by option.values[1], values[2]... */
	public String getText(ItemOption option) {
		StringBuilder sb = new StringBuilder();
		int next = 1;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c == '#') {
				int v = next < option.values.length ? option.values[next] : 0;
				sb.append("item".equals(strOption) ? itemName(v) : Utlis.numberFormat(v));
				next++;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String itemName(int id) {
		ItemTemplate[] t = DataCenter.gI().ItemTemplate;
		return t != null && id >= 0 && id < t.length && t[id] != null ? t[id].name : String.valueOf(id);
	}
}
