/*
 * Draws the small corner minimap: a scrolling window into a downloaded picture of the current map,
 * with markers for party members and a blinking marker for the player. setMapScale() must be
 * called first, because paint() draws nothing until mapView exists. The same call arms a one-time
 * reload of the map picture on the next paint. update() keeps the view centred on the player, and
 * paint() clamps that view to the picture's edges before drawing.
 */
package valvonix;

import java.util.Hashtable;
import java.util.Vector;

public class LangLa_MiniMap extends LangLa_Widget
{

    /**
     * The x, w and h arguments are ignored: the component always sits at x 0 with size 84×50.
     */
    public LangLa_MiniMap(int x, int y, int w, int h, MainScreen guiScreen)
    {
        mapScale = -1;
        setXY(0, y);
        setSize(84, 50);
        this.mainScreen = guiScreen;
        // The scroll content and centring both divide world coordinates by tileScale, which is
        // twice the map zoom.
        tileScale = GameSrc.gI().mapZoom * 2;
    }

    public void setMapScale(int mapScale)
    {
        this.mapScale = mapScale;
        // The scroll content is the world size divided by tileScale. With maxX 3200 and tileScale
        // 4, it is 800 units wide.
        mapView = new LangLa_ScrollView((byte)2, 0, 0, width, height, GameSrc.gI().maxX / tileScale, GameSrc.gI().maxY / tileScale);
    }

    @Override
    public void paint(Graphics g)
    {
        if (mapView == null)
        {
            return;
        }
        // The map picture is drawn only when config flag 18 is false. Party and player markers are
        // drawn either way.
        if (!mConfig.gI().readBoolean(18))
        {
            if (mapScale >= 0)
            {
                // Setting mapScale back to -1 makes the image reload run once per setMapScale()
                // call.
                mapScale = -1;
                // mapImage is static, so the old picture is released before another replaces it
                // for every instance.
                Binary.cleanImage(mapImage);
                try
                {
                    // The cached name is "mapscale_" plus the map ID, and the download path is
                    // "mapscale/<mapID>.png".
                    String cacheName = "mapscale_" + GameSrc.gI().mapID;
                    // Not cached yet: queue a download of the map picture
                    if ((mapImage = Binary.createImage(cacheName)) == null)
                    {
                        LangLa_AssetRequest res = new LangLa_AssetRequest();
                        res.params = new Hashtable();
                        res.id = GameSrc.gI().mapID;
                        res.path = "mapscale/" + GameSrc.gI().mapID + ".png";
                        res.name = cacheName;
                        LangLa_AssetLoader.downloadQueue.add(res);
                        LangLa_AssetLoader.start();
                    }
                }
                catch (Exception e) { }
                if (mapImage != null)
                {
                    Binary.disposeImage(mapImage);
                }
            }
            setTranslate(g, cx + mapView.cx, cy + mapView.cy);
            int x1 = mapView.scrollX;
            int y1 = mapView.scrollY;
            if (x1 < 0)
            {
                x1 = 0;
            }
            if (y1 < 0)
            {
                y1 = 0;
            }
            // The visible window is pulled back inside the picture. With a picture 300 wide, view
            // width 84 and scrollX 250: x2 becomes 300 and x1 becomes 216.
            int x2 = x1 + mapView.width;
            int y2 = y1 + mapView.height;
            if (x2 > Binary2.getWidth(mapImage))
            {
                x2 = Binary2.getWidth(mapImage);
                x1 = x2 - mapView.width;
            }
            if (y2 > Binary2.getHeight(mapImage))
            {
                y2 = Binary2.getHeight(mapImage);
                y1 = y2 - mapView.height;
            }
            int w = (x2 - x1) * DataCenter.gI().zoomLevel;
            int h = (y2 - y1) * DataCenter.gI().zoomLevel;
            if (mapImage != null)
            {
                // When the zoomed view is larger than the picture, the whole picture is drawn from
                // its origin.
                if (mapView.width * DataCenter.gI().zoomLevel > mapImage.width)
                {
                    x1 = 0;
                    w = mapImage.width;
                }
                if (mapView.height * DataCenter.gI().zoomLevel > mapImage.height)
                {
                    y1 = 0;
                    h = mapImage.height;
                }
                // x1 and y1 are game units like the markers; the source rectangle is in picture pixels.
                g.drawRegion(mapImage, x1 * DataCenter.gI().zoomLevel, y1 * DataCenter.gI().zoomLevel, w, h, 0, 0, 0, 0);
            }
            setTranslate(g, cx, cy);
        }
        setTranslate(g, getDrawX(), getDrawY());
        clipList(g, mapView);
        if (GameSrc.gI().party != null)
        {
            for (int i = 0; i < GameSrc.gI().party.members.size(); i++)
            {
                LangLa_PartyMember p = (LangLa_PartyMember)GameSrc.gI().party.members.elementAt(i);
                Char c = GameSrc.gI().findChar(p.charId);
                // Party members are matched by name to skip the player's own entry, and only those
                // found on the current map are drawn.
                if (c != null && !c.name.equals(Char.gI().name))
                {
                    int x = c.cx / tileScale;
                    int y = c.cy / tileScale;
                    g.setColor(0xff00ffff);
                    g.fillRect(x - 2, y - 2, 4, 4);
                    mFont.drawBorderedString(mFont.smallFont, g, c.name, x, y - 7, 2, 0xff00ffff, 0xff313131);
                }
            }

        }
        int mapX = Char.gI().cx / tileScale;
        int mapY = Char.gI().cy / tileScale;
        // The player's marker is white for 10 of every 30 game ticks and blue for the other 20.
        if (DataCenter.gI().gameTick % 30 < 10)
        {
            g.setColor(-1);
        } else
        {
            g.setColor(0xff0088ff);
        }
        g.fillRect(mapX - 2, mapY - 2, 4, 4);
        restoreClip(g);
    }

    @Override
    public void update()
    {
        if (mapView != null)
        {
            // The scroll target puts the player at the view centre. With cx 800, tileScale 4 and
            // width 84, targetX = 200 − 42 = 158.
            mapView.targetX = Char.gI().cx / tileScale - mapView.width / 2;
            mapView.targetY = Char.gI().cy / tileScale - mapView.height / 2;
            mapView.scroll();
        }
    }

    @Override
    public Vector getTouchAreas()
    {
        return null;
    }

    @Override
    public void onTouch(LangLa_TouchArea b, int xS, int yS)
    {
    }

    public int mapScale;
    private LangLa_ScrollView mapView;
    private static mImage mapImage;
    private int tileScale;
}
