/*
 * Resolves how a title is shown. Certain title names get an animated icon sequence with a fixed
 * vertical offset, frame time and size. Any other title is matched against item templates, whose
 * detail text supplies its colour.
 */
package valvonix;

import com.tgame.model.Caption;

public class DanhHieu {

    /**
     * Must be non-null before applyTitle runs, which trims it in place; every match below ignores
     * case.
     */
    public String title;
    public int sortOrder = -1;
    /**
     * Kept as is unless a matching item template's detail parses as an int.
     */
    public int color = 0xFF00FFFF;
    /**
     * Set to true only on the paths that build an animation, so a plain-colour title leaves it
     * unchanged.
     */
    public boolean isNew;
    public Char.DanhHieuByValvonix data;

    public void applyTitle() {
        title = title.trim();
        if ("danhhieu3".equalsIgnoreCase(title) || "Thống Lĩnh LangLaWren".equalsIgnoreCase(title)) {
            try {
                // Six consecutive icon ids used as animation frames.
                data = new Char.DanhHieuByValvonix(32580, 32581, 32582, 32583, 32584, 32585);
                data.y = -35;
                data.timeMS = 180;
                data.size =  86;
                isNew = true;
                return;
            } catch (Exception e) {

            }
        } else if ("danhhieu4".equalsIgnoreCase(title) || "Uế Thổ".equalsIgnoreCase(title) || "Trùm Uế Thổ".equalsIgnoreCase(title)) {
            try {
                data = new Char.DanhHieuByValvonix(28200, 28201, 28202, 28203, 28204, 28205, 28206, 28207, 28208, 28209, 28210, 28211, 28212, 28213, 28214, 28215, 28216, 28217, 28218, 28219, 28220, 28221, 28222, 28223);
                data.y = -35;
                // 1000 / 8 = 125 ms per frame.
                data.timeMS = 1000 / 8;
                data.size = 86;
                isNew = true;
                return;
            } catch (Exception e) {

            }
        }

        // Stays 0 when no ranged title matches, which skips the animation block and falls through
        // to the colour lookup.
        int iidFirst = 0;
        if ("danhhieu5".equalsIgnoreCase(title) || "Chí Tôn".equalsIgnoreCase(title)) {
            iidFirst = 28400;
        } else if ("danhhieu6".equalsIgnoreCase(title) || "Tân Thủ Làng Lá".equalsIgnoreCase(title)) {
            iidFirst = 28432;
        }  else if ("danhhieu7".equalsIgnoreCase(title) || "Đại Gia".equalsIgnoreCase(title)|| "Đại Gia Tiêu Tiền".equalsIgnoreCase(title)) {
            iidFirst = 28464;
        } else if ("danhhieu8".equalsIgnoreCase(title) || "Lãnh Chúa".equalsIgnoreCase(title)) {
            iidFirst = 28496;
        }

        if (iidFirst != 0) {
            // Builds 24 consecutive ids starting at iidFirst; for example, 28400 gives frames
            // 28400 through 28423.
            int[] listIcon = new int[24];
            for (int i = 0; i < listIcon.length; i++) {
                listIcon[i] = iidFirst + i;
            }
            try {
                {
                    data = new Char.DanhHieuByValvonix(listIcon);
                    data.y = -35;
                    data.timeMS = 1000 / 8;
                    data.size =  86;
                    isNew = true;
                    return;
                }
            } catch (Exception e) {
               Utlis.println(e);
            }
        }

        // The key is Caption.titlePrefix, one space, then the trimmed title, all lowercased; the
        // first template whose lowercased name equals it decides the outcome.
        String key = (Caption.titlePrefix + " " + title).toLowerCase();
        for (int j = 0; j < DataCenter.gI().ItemTemplate.length; j++) {
            if (DataCenter.gI().ItemTemplate[j].name.toLowerCase().equals(key)) {
                try {
                    // Detail is parsed as a decimal int. If parsing fails, the colour keeps its
                    // previous value and the search still stops at this first match.
                    this.color = Integer.parseInt(DataCenter.gI().ItemTemplate[j].detail);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
}
