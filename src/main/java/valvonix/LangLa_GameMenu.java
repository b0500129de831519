/*
 * A side menu panel that slides in from the left. It shows either a character header (type 1) or a
 * game logo and version, above a scrollable list of labelled entries. Tapping an entry maps its
 * function ID to an action, and by default closes the menu. Entries that need confirmation open a
 * dialog whose answer comes back to onTouch as ids 2001–2003. Closing is animated: the slide-out
 * is started at once, and update() calls closePopup() once it has ended and no child popup remains.
 */
package valvonix;

import com.badlogic.gdx.Gdx;
import com.listener.SDKListener;
import com.tgame.model.Caption;

import java.util.Vector;

public class LangLa_GameMenu extends LangLa_Popup
{

	public LangLa_GameMenu(MainScreen mainScreen, LangLa_MenuData menuData, int type)
	{
		isClosing = false;
		this.mainScreen = mainScreen;
		menu = menuData;
		menuType = type;
		setPopupSize(220, DataCenter.gI().heightScreen);
		setXY(0, 0);
		// The panel is 220 wide and the full screen height, and it starts its slide-in animation
		// right away.
		slide(width, (byte)1);
		LangLa_Button btnclose = createIconButton(width - 28, 8, "", this, 1102, 6);
		btnclose.setXY(width - 28, 8);
		int itemMaxDraw;
		// The list shows at most 10 rows, which share the height below the 50-px header. With
		// height 480 and 12 labels, itemH = 430 / 10 = 43.
		if ((itemMaxDraw = menuData.labels.length) > 10) {
			itemMaxDraw = 10;
		}
		int itemH = (height - 50) / itemMaxDraw;
		menuList = new LangLa_ListView((byte)1, 2, 50, width - 4, itemMaxDraw * itemH, itemH, menuData.labels.length);
		popupMode = 2;
		verText = Utlis.formatVersion(DataCenter.gI().VER2);
		if (type == 0)
		{
			try
			{
				// Header logo, scaled to the current zoom level
				logoImage = Binary.createImage(Binary2.openResource("/4.png").readFully());
				// The logo is scaled to zoomLevel/4 of its size: a 120-px logo at zoom 2 becomes
				// 60 px. If loading fails, logoImage stays null.
				logoImage = Binary2.scale(logoImage, logoImage.width * DataCenter.gI().zoomLevel / 4, logoImage.height * DataCenter.gI().zoomLevel / 4);
			}
			catch (Exception e) { }
		}
	}

	@Override
	public void performFrom(int i, Object o, LangLa_Popup c) {
	}

	@Override
	public void perform(int i, Object o) {
	}

	@Override
	public void paint(Graphics g) {
		// drawn relative to the panel, which slides in and out along x
		setTranslate(g, cx, cy);
		Binary2.drawStretched(g, 643, 0, 0, 3, (width - 3) * DataCenter.gI().zoomLevel, (height - 3) * DataCenter.gI().zoomLevel, 30, 30, width - 3, 170, 20);
		int olx = g.translateX;
		int oly = g.translateY;

		g.translate(0, 0);
		Binary2.drawTiles(g, 646, 0, 0, 0, (width - 20), 20);
		Binary2.drawTiles(g, 645, -360, (width - 20), 20, 20, (height - 20));
		Binary2.drawImage(g, 644, -360, width, 0, 24);
		setTranslate(g, olx, oly);
		g.resetClip();
		if (menuType == 1) {
			Binary2.drawImage(g, 92, 0, 37, 27, 3);
			Binary2.drawImage(g, DataCenter.gI().DataIconChar[Char.gI().idChar].idIcon, 0, 37, 27, 3);
			mFont.drawBorderedString(mFont.borderFont, g, Caption.account + Char.gI().username, 63, 10, 0, -2560, -10275328);
			mFont.drawBorderedString(mFont.borderFont, g, Caption.character + Char.gI().name, 63, 25, 0, -2560, -10275328);

			// Level from the experience table, plus progress into the next level
			int[] levelPercent = levelPercent();
			int lvl = levelPercent[0];
			int percent = levelPercent[1];
            mFont.drawBorderedString(mFont.borderFont, g, Caption.level + lvl + " + " + percent + "%", 63, 40, 0, -2560, -10275328);
		} else {
			g.drawImage(logoImage, 15, 10);
			mFont.drawBorderedString(mFont.borderFont, g, Caption.gameName(), 52, 17, 0, -2560, -10275328);
			mFont.drawBorderedString(mFont.borderFont, g, Caption.version + verText, 52, 32, 0, -2560, -10275328);
		}


		clipList(g, menuList);
		// The vertical translation after clipping is saved so tutorial arrow positions are in
		// screen coordinates.
		int listY = g.translateY;
		for (int i = 0; i < menu.labels.length; i++) {
			// The pressed row's label is drawn 1 px right and down to look pushed.
			if (i == menuList.pressedIndex) {
				mFont.drawBorderedString(mFont.menuFont, g, menu.labels[i], width / 2 + 1, menuList.cellSize / 2 + i * menuList.cellSize + 1, 2, -1, -10275328);
			} else {
				mFont.drawBorderedString(mFont.menuFont, g, menu.labels[i], width / 2, menuList.cellSize / 2 + i * menuList.cellSize, 2, -1, -10275328);
			}
			Binary2.drawTiles(g, 5, 0, 13, i * menuList.cellSize + 1, menuList.width - 30, 20);
			// Row 1 of the character menu shows a notice icon while GameSrc.hasNotice is set.
			if (i == 1 && menuType == 1 && GameSrc.gI().hasNotice) {
				Binary2.drawImage(g, 713, 0, width / 2 + 50, menuList.cellSize / 2 + i * menuList.cellSize - 2, 20);
			}
			// Guide arrow for the current task step (in the game's menu only)
			if (menuType == 1 && menu.functionIds[i] == 12 && GameSrc.gI().Task == 0 && GameSrc.gI().idStep == 1 && !isAnimating()) {
				int x = width / 2 + 20;
				int y = listY + menuList.cellSize / 2 + i * menuList.cellSize;
				DataCenter.gI().tutorialArrow.moveTo(x, y + 1);
				DataCenter.gI().tutorialArrow.visible = true;
			} else if (menuType == 1 && menu.functionIds[i] == 10 && GameSrc.gI().Task == 14 && GameSrc.gI().idStep == 0 && !isAnimating()) {
				int x = width / 2 + 20;
				int y = listY + menuList.cellSize / 2 + i * menuList.cellSize;
				DataCenter.gI().tutorialArrow.moveTo(x, y + 1);
				DataCenter.gI().tutorialArrow.visible = true;
			}
		}
		restoreClip(g);
	}

	/** The player's level from DataCenter.exps and the percent of the way into the next: {level, percent}. */
	static int[] levelPercent() {
			long currExp = Char.gI().exp;
            int lvl = 0;
            for(lvl = 0; lvl < DataCenter.gI().exps.length; lvl++)
            {
                if(currExp >= DataCenter.gI().exps[lvl])
                {
                    currExp -= DataCenter.gI().exps[lvl];
                } else
                {
                    break;
                }
            }
            int percent = 0;
            try
            {
                // If the lookup or division throws, the error is logged and percent stays 0.
                percent = (int)(currExp * 100L / DataCenter.gI().exps[lvl]);
            }
            catch(Exception e)
            {
                Utlis.println(e);
            }
		return new int[] { lvl, percent };
	}

	@Override
	public void update() {
		// Closing is deferred while a child popup is open and until the slide-out has ended.
		if (isClosing && popup == null && !isAnimating()) {
			closePopup();
		}
		menuList.update();
	}

	@Override
	public Vector getTouchAreas() {
		// Four areas are returned: the list (1100), the avatar box (1103), the panel (1101, which
		// does nothing), and the full screen (1102, which closes the menu).
		Vector vc = new Vector();
		vc.add(menuList.createTouchArea(1100, this));
		vc.add(new LangLa_TouchArea(1103, 15, 5, 58, 48, null, this));
		vc.add(new LangLa_TouchArea(1101, 0, 0, width, height, null, this));
		vc.add(new LangLa_TouchArea(1102, 0, 0, DataCenter.gI().widthScreen, DataCenter.gI().heightScreen, null, this));

		return vc;
	}

	@Override
	public void dispose() {
		if (logoImage != null) {
			logoImage.release();
		}
		super.dispose();
	}

	@Override
	public void onTouch(LangLa_TouchArea b, int mx, int my) {
		// While a child popup is open, every touch is ignored.
		if (popup != null) return;
		switch (b.id) {
		case 1100:
			int sl = menuList.selectedIndex;
			// By default, the menu closes after an entry runs. Entries 8 and 18 keep it open.
			boolean close = true;
			switch (menu.functionIds[sl])
			{
				case 0:
					mainScreen.showPopup(new LangLa_SkillScreen(mainScreen));
					break;
				case 1:
					// The confirm dialogs get this menu as target, and their ids 2001–2003 are
					// handled further down in this method.
					mainScreen.showConfirm(Caption.confirmDeleteData, 2001, this);
					break;
				case 2:
					mainScreen.showPopup(new ItemBagScreen(mainScreen, null));
					break;
				case 3:
					actionNone();
					break;
				case 4:
					actionNoop();
					break;
				case 5:
					mainScreen.showConfirm(Caption.confirmLogout, 2003, this);
					break;
				case 6:
					mainScreen.showConfirm(Caption.confirmExit, 2002, this);
					break;
				case 7:
					GameSrc.gI().openFunc(72);
					break;
				case 8:
					close = false;
					break;
				case 9:
					mainScreen.showPopup(new LangLa_QuestScreen(GameSrc.gI()));
					break;
				case 10:
					GameSrc.gI().openFunc(54);

					break;
				case 11:
					mainScreen.showPopup(new CharacterScreen(mainScreen));
					break;
				case 12:
					SettingsTab st = SettingsTab.gI();
					st.reload();
					st.resetState();
					st.tabIndex = 0;
					st.selectedRow = 0;
					st.setPopupSize(st.width, st.height);
					mainScreen.showPopup(st);
					GameSrc.gI().vItemMapPickUp.clear();
					break;
				case 13:
					mainScreen.showMessageBox(Caption.checkingUpdate).buttons.clear();
					CheckVersionScreen.forceUpdate = true;
					AppListener.gI().updateDelay = 50;
					break;
				case 14:
					mainScreen.showPopup(new LangLa_NewsScreen(mainScreen));
					break;
				case 15:
					if (AppListener.gI().listener != null) {
						SDKListener listener = AppListener.gI().listener;
					}
					break;
				case 16:
					mainScreen.showPopup(new LangLa_WebsiteScreen(mainScreen, null));
					break;
				case 17:
					mainScreen.showMessageBox("L\u00E0ng L\u00E1 Heron\nNh\u00E0 ph\u00E1t tri\u1EC3n: heron");
					break;
				case 18:
					Gdx.net.openURI(NetworkConfig.website());
					close = false;
					break;
				default:
					// Function IDs not listed here are passed to MainScreen.runFunction with this
					// menu as the caller.
					mainScreen.runFunction(menu.functionIds[sl], null, this);
			}
			if (close)
			{
				closePopup();
				LangLa_UiEvents.getInstance().onMenuClosed();
			}
			break;
		case 1101:
			break;
		case 1102:
			// The slide-out starts now, and update() finishes the close once no child popup
			// remains.
			isClosing = true;
			setXY(-width, 0);
			slide(-width / 2, (byte)0);
			LangLa_UiEvents.getInstance().onMenuClosed();
			break;
		case 1103:
			isClosing = true;
			setXY(-width, 0);
			slide(-width / 2, (byte)0);
			(new Message((byte)-95)).send();
			GameSrc.gI().showPopup(new LangLa_CharInfo(GameSrc.gI(), Char.gI(), GameSrc.gI().charPanel));

			LangLa_UiEvents.getInstance().onAvatarOpened();
			break;
		case 2001:
			// Confirmed deletion removes all data stored through Binary.
			Binary.deleteAll();
			break;
		case 2002:
			AppListener.gI().exit();
			break;
		case 2003:
			AppListener.gI().logout();
			LangLa_StartScreen scr = LangLa_StartScreen.gI();
			scr.setMode(1000);
			DataCenter.gI().setScreen(scr);
			// falls through: the website is opened after logging out as well
		case 2004:
			Gdx.net.openURI(NetworkConfig.website());
			break;
		}
	}

	private static void actionNone() {
	}

	private static void actionNoop() {
	}
	
	private String verText;

	private LangLa_ListView menuList;

	private LangLa_MenuData menu;

	private boolean isClosing;

	private mImage logoImage;

	private int menuType;

}
