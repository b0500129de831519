/*
 * Fixed description of one item option (DataCenter.ItemOptionTemplate[id], from data/options.tsv).
 * Each '#' in name is replaced by the option's values in order when it is shown.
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
				sb.append(next < option.values.length ? Utlis.numberFormat(option.values[next]) : "0");
				next++;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
