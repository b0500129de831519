/*
 * A two-tab window that fuses fusable bag items, placed in a twenty-slot material grid, into one
 * preview item and sends that as a fuse request. update keeps the main item in step with the
 * materials. It picks the first material when none is set, and clears the main item when it leaves
 * the materials. setMainItem builds a locked preview whose options are summed across the materials
 * and whose level comes from the material count. The fuse button first asks for confirmation
 * through command 2001; that command returns to onTouch, which sends message -50 listing
 * every material. returnItems puts each material back into the character array for its TYPE_TEMP.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class FuseScreen extends LangLa_TabScreen
{
  /**
   * The main item, always taken from the materials, whose copy becomes the preview in resultItem.
   */
  public Item[] mainSlots = new Item[1];
  
  /**
   * Twenty material slots, read row by row into the grid of group 2.
   */
  public Item[] materials = new Item[20];
  
  /**
   * Group 0 shows the preview, group 1 is never given a command, and group 2 holds the materials.
   */
  private LangLa_GridView[] slotGroups = new LangLa_GridView[3];
  
  private LangLa_Button actionButton;
  
  public int pendingAction;
  
  public LangLa_Effect effect;
  
  /**
   * Preview built by setMainItem; it is null whenever there is no main item, and a level of 0
   * blocks fuse.
   */
  public Item resultItem;
  
  /**
   * While true, update neither chooses nor clears the main item; any tab change clears it.
   */
  public boolean waiting;
  
  public FuseScreen(MainScreen screen) {
    super(screen, new String[] { Caption.featureTitles[7], Caption.bagTitle });
    this.slotGroups[0] = new LangLa_GridView((byte)1, 202, getContentY() + 20, 30, 30, 30, 1, 1);
    this.slotGroups[1] = new LangLa_GridView((byte)1, 242, getContentY() + 20, 30, 30, 30, 1, 1);
    this.slotGroups[2] = new LangLa_GridView((byte)0, 14, getContentY() + 20, 128, 160, 32, 5, 4);
    this.actionButton = createButton(this.width - 70, this.height - 33, Caption.fuseButton, this, 0, -8);
    addButton(this.actionButton, 0);
  }

  @Override
  public void refreshItems() {
    this.bagItems = new Item[Char.gI().arrItemBag.length];
    int count = 0;
    for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
      // Only items reporting isFusable are listed, packed at the front of a list sized to the
      // whole bag.
      if (Char.gI().arrItemBag[i] != null && Char.gI().arrItemBag[i].isFusable())
        this.bagItems[count++] = Char.gI().arrItemBag[i]; 
    } 
  }

  @Override
  public void selectTab(int tab) {
    super.selectTab(tab);
    this.waiting = false;
  }

  @Override
  public void update() {
    super.update();
    if (getSelectedTab() == 0) {
      // Runs each frame: an empty main slot takes the first non-null material in slot order.
      if (!this.waiting) {
        if (this.mainSlots[0] == null) {
          for (int i = 0; i < this.materials.length; i++) {
            if (this.materials[i] != null) {
              setMainItem(this.materials[i]);
              break;
            } 
          } 
        } else {
          boolean found = false;
          for (int i = 0; i < this.materials.length; i++) {
            // Presence is checked with equals, so the main item stays as long as an equal item is
            // still among the materials.
            if (this.materials[i] != null && this.materials[i].equals(this.mainSlots[0])) {
              found = true;
              break;
            } 
          } 
          // setMainItem runs only on these changes, so the preview is rebuilt only when the main
          // item is set or cleared.
          if (!found) {
            setMainItem(null);
          } else {
            boolean hasMaterial = false;
            for (int i = 0; i < this.materials.length; i++) {
              if (this.materials[i] != null)
                hasMaterial = true; 
            } 
            if (!hasMaterial)
              setMainItem(null); 
          } 
        } 
      }
      for (int i = 0; i < this.slotGroups.length; i++)
        this.slotGroups[i].update(); 
    } else {
      // On the bag tab, the fusable list is rebuilt every frame.
      refreshItems();
    } 
    if (this.effect != null) {
      this.effect.update();
      if (this.effect.isFinished()) {
        this.effect = null;
      }
    } 
  }

  @Override
  public void paint(Graphics graphics) {
    if (getBagTab() <= 0) {
      drawFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.windowTitle, (byte)2, this.closeVisible);
    } else {
      super.paint(graphics);
    } 
    if (getSelectedTab() == 0) {
      mFont.drawBorderedString(mFont.defaultFont, graphics, Caption.fuseHint, 14, getContentY() + 9, 0, -10831436, -16777216);
      if (this.waiting) {
        // While waiting, the fusing text shows when tick % 20 is 13 to 19, which is 7 ticks in
        // every 20.
        if (DataCenter.gI().gameTick % 20 > 12)
          mFont.drawBorderedString(mFont.defaultFont, graphics, Caption.fusingText, 149, getContentY() + 108, 0, -2560, -16777216); 
      } else if (this.resultItem != null) {
        // The chance text takes level * 6, so a preview of level 3 shows 18.
        mFont.drawBorderedString(mFont.defaultFont, graphics, Utlis.replaceAll(Caption.fuseChanceFormat, this.resultItem.level * 6 + ""), 149, getContentY() + 108, 0, -30976, -16777216);
        mFont.drawBorderedString(mFont.defaultFont, graphics, Caption.fuseNoteFirst, 149, getContentY() + 124, 0, -10831436, -16777216);
        mFont.drawBorderedString(mFont.defaultFont, graphics, Caption.fuseNoteSecond, 149, getContentY() + 140, 0, -10831436, -16777216);
      } 
      drawItemSlot(graphics, (this.slotGroups[0]).cx, (this.slotGroups[0]).cy, this.resultItem, (this.slotGroups[0].selectedIndex >= 0), Caption.resultTitle);
      beginGrid(graphics, this.slotGroups[2]);
      // cells are selected by row * rows + column, matching the decoding in onTouch
      for (int row = 0; row < this.slotGroups[2].rows; row++) {
        for (int column = 0; column < (this.slotGroups[2]).columns; column++) {
          drawGridItem(graphics, column * (this.slotGroups[2]).cellSize, row * (this.slotGroups[2]).cellSize, this.materials[row * (this.slotGroups[2]).columns + column], (row * (this.slotGroups[2]).rows + column == (this.slotGroups[2]).selectedIndex), "");
        } 
      } 
      endGrid(graphics);
      // The effect is centered on the preview slot.
      if (this.effect != null)
        this.effect.paint(graphics, (this.slotGroups[0]).cx + this.slotGroups[0].cellSize / 2, (this.slotGroups[0]).cy + this.slotGroups[0].cellSize / 2); 
    } 
  }

  @Override
  public Vector getTouchAreas() {
    Vector vector = super.getTouchAreas();
    if (getSelectedTab() == 0)
      for (int i = 0; i < this.slotGroups.length; i++) {
        // Group 1 is skipped, so the grids only produce 1001 for the preview and 1003 for the
        // materials.
        if (i != 1) {
          vector.addElement(this.slotGroups[i].createTouchArea(1001 + i, this));
        }
      }  
    return vector;
  }

  @Override
  public void onTouch(LangLa_TouchArea command, int x, int y) {
    if (getSelectedTab() == getBagTab() && command.id == 0) {
      returnItems();
    }
    super.onTouch(command, x, y);
    if (getSelectedTab() == 0) {
      switch (command.id) {
        case 0:
          // The button only asks for confirmation; the request is sent from case 2001.
          fuse(true);
          return;
        case 1001:
          // Tapping the preview with no main item switches tab and shows a message instead of
          // opening a menu.
          if (this.mainSlots[0] == null) {
            selectTab(getBagTab());
            DataCenter.gI().currentScreen.showMessage(Caption.selectMainItemMessage, -1);
          } else {
            this.pendingAction = 1;
            setSelection(command.source, command.source.selectedIndex);
            this.popup = showItemInfo(command, this, this.resultItem);
          } 
          return;
        case 1002:
          this.pendingAction = 0;
          setSelection(command.source, command.source.selectedIndex);
          this.popup = showItemInfo(command, this, this.mainSlots[1]);
          return;
        case 1003:
          this.pendingAction = 0;
          setSelection(command.source, command.source.selectedIndex);
          // The selected index is split by 5 and rebuilt with 4: index 7 gives row 1, column 2 and
          // materials[6].
          int row = command.source.selectedIndex / 5;
          int column = command.source.selectedIndex % 5;
          this.popup = showItemInfo(command, this, this.materials[row * 4 + column]);
          return;
        case 2001:
          // 2001 is the command passed to showConfirm, so it arrives here once the player
          // confirms.
          fuse(false);
          return;
      } 
    }
  }

  
  private void setSelection(LangLa_ListView view, int index) {
    // All three grids are cleared, so only the tapped cell stays highlighted.
    for (int i = 0; i < this.slotGroups.length; i++)
      this.slotGroups[i].selectedIndex = -1; 
    view.selectedIndex = index;
  }
  
  @Override
  public void putItem(Item item) {
    // The chosen bag item leaves its character array for the material cell tapped last (decoded as
    // in onTouch), or the first empty one; a set main item has its preview rebuilt for the new count.
    int cell = this.slotGroups[2].selectedIndex;
    int slot = cell >= 0 ? cell / 5 * 4 + cell % 5 : -1;
    if (slot < 0 || slot >= this.materials.length || this.materials[slot] != null) {
      slot = 0;
      while (slot < this.materials.length && this.materials[slot] != null)
        slot++;
      if (slot == this.materials.length)
        return;
    }
    this.materials[slot] = item;
    Char.gI().getItemsByType(item.TYPE_TEMP)[item.index] = null;
    if (this.mainSlots[0] != null)
      setMainItem(this.mainSlots[0]);
  }

  @Override
  public void returnItems() {
    super.returnItems();
    for (int i = 0; i < this.materials.length; i++) {
      if (this.materials[i] != null) {
        // Each material returns to the character array for its TYPE_TEMP at its own index, and its
        // slot is emptied.
        Char.gI().getItemsByType(this.materials[i].TYPE_TEMP)[this.materials[i].index] = this.materials[i];
        this.materials[i] = null;
      } 
    } 
  }
  
  private void fuse(boolean confirm) {
    try {
      // A missing preview, or one at level 0 as setMainItem leaves it after a rejected material,
      // shows the hint and sends nothing.
      if (this.resultItem == null || this.resultItem.level <= 0) {
        DataCenter.gI().currentScreen.showMessage(Caption.fuseHint, -65536);
        return;
      } 
      if (confirm) {
        DataCenter.gI().currentScreen.showConfirm(Caption.fuseConfirmMessage, 2001, this);
      } else {
        Message message = new Message((byte)-50);
        Vector vector = new Vector();
        // items matching the result go first
        for (int i = 0; i < this.materials.length; i++) {
          if (this.materials[i] != null) {
            if (this.materials[i].id == this.resultItem.id) {
              // Inserting each match at position 0 also reverses slot order among the matches; the
              // other items follow in slot order.
              vector.insertElementAt(this.materials[i], 0);
            } else {
              vector.add(this.materials[i]);
            } 
          }
        } 
        // The message holds a count byte, then for each item its TYPE_TEMP byte and index short.
        message.writeByte(vector.size());
        for (int i = 0; i < vector.size(); i++) {
          message.writeByte(((Item)vector.get(i)).TYPE_TEMP);
          message.writeShort(((Item)vector.get(i)).index);
        } 
        message.send();
      } 
    } catch (Exception exception) {
      // Any exception while building or sending is only printed.
      Utlis.println(exception);
    } 
  }
  
  public void setMainItem(Item item) {
    this.mainSlots[0] = item;
    if (this.mainSlots[0] == null) {
      this.resultItem = null;
    } else {
      // The preview starts from copy() of the main item; its level, options and lock are then set
      // on that copy.
      this.resultItem = this.mainSlots[0].copy();
      // isCustom on the main item's id flips the material rule below and switches the option and
      // level scheme.
      boolean custom = NewMount.isCustom(this.resultItem.id);
      for (Item material : this.materials) {
        // For a normal main item, any material passing mergeCandidate rejects the fuse; for a
        // custom one, any material failing it does. A rejection sets level 0 and returns with the
        // copied options unchanged.
        if (material != null && 
          (custom ? !NewMount.mergeCandidate(material) : NewMount.mergeCandidate(material))) {
          this.resultItem.level = 0;
          return;
        } 
      } 
      // Starting at -1 makes the level the material count minus one, held at 0 or more.
      this.resultItem.level = -1;
      for (int i = 0; i < this.materials.length; i++) {
        if (this.materials[i] != null)
          this.resultItem.level++; 
      } 
      if ((this.resultItem).level < 0)
        this.resultItem.level = 0; 
      // mergedOptions gathers every material's options, the main item's included, while
      // extraOptions gets at most one entry per other material.
      Vector mergedOptions = new Vector();
      Vector extraOptions = new Vector();
      for (int i = 0; i < this.materials.length; i++) {
        if (this.materials[i] != null) {
          ItemOption[] itemOptions = this.materials[i].getOptions();
          if (itemOptions == null)
            itemOptions = new ItemOption[0]; 
          // The main item, found by equals, adds no extra option.
          if (!this.materials[i].equals(this.mainSlots[0]))
            if (!custom) {
              for (int k = 0; k < DataCenter.gI().ItemOptionTemplate.length; k++) {
                // A normal material adds the option template whose name equals its item template
                // name after trim and lowercase, with the values 0 and 0; a name with no match
                // adds nothing.
                if (DataCenter.gI().ItemOptionTemplate[k].name.trim().toLowerCase().equals(this.materials[i].getItemTemplate().name.trim().toLowerCase())) {
                  extraOptions.add(new ItemOption(DataCenter.gI().ItemOptionTemplate[k].id + ",0,0"));
                  break;
                } 
              } 
            } else {
              // A custom material instead adds option 340 carrying the material's id and -1.
              extraOptions.add(new ItemOption("340," + this.materials[i].id + ",-1"));
            }  
          // options with the same id are summed
          for (int j = 0; j < itemOptions.length; j++) {
            boolean isNew = true;
            for (int k = 0; k < mergedOptions.size(); k++) {
              // Options match on values[0] and add their values[1]: values 5 and 7 under the same
              // id become 12.
              if (((ItemOption)mergedOptions.get(k)).values[0] == itemOptions[j].values[0]) {
                ((ItemOption)mergedOptions.get(k)).setValue(((ItemOption)mergedOptions.get(k)).values[1] + itemOptions[j].values[1]);
                isNew = false;
                break;
              } 
            } 
            if (isNew)
              mergedOptions.add(itemOptions[j]); 
          } 
        } 
      } 
      // Extra options are stored after the merged ones in the option string.
      mergedOptions.addAll(extraOptions);
      this.resultItem.strOptions = Item.optionsToString(mergedOptions);
      // A custom preview takes the number of extra options as its level; a normal one takes the
      // material count, so four materials give 3 + 1 = 4.
      this.resultItem.level = (byte)(custom ? extraOptions.size() : (this.resultItem.level + 1));
      // The preview is always marked locked.
      this.resultItem.isLock = true;
    } 
  }
}
