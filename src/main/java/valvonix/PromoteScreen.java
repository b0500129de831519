/*
 * A two-tab window that promotes one piece of equipment. The first tab holds one main item and up
 * to six materials, shows the gem and silver cost for the mode's target tier, and sends a
 * promotion request. The second tab lists the bag items this window accepts. The mode is fixed at
 * construction and decides the title, the tier passed to EquipmentProgression, and the message
 * command. Each frame, update refreshes the grids or the bag list and runs the effect and blink
 * timer, and paint draws from the same slot arrays. getTouchAreas gives each grid a command from
 * 1001 to 1003, which onTouch turns into an item menu, and returnItems puts every held item
 * back and empties the slots.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class PromoteScreen extends LangLa_TabScreen
{
  /**
   * Index 0 holds the item being promoted and index 1 the item drawn under the result caption;
   * update clears index 1 whenever index 0 is empty and no reply is awaited.
   */
  public Item[] mainSlots = new Item[2];
  
  /**
   * Material slots, read row by row into the middle grid, and counted and sent in index order by
   * the promote action.
   */
  public Item[] materials = new Item[6];
  
  /**
   * Grids for the main slot, the material area and the result slot; this order sets the command
   * ids 1001, 1002 and 1003 made in getTouchAreas.
   */
  private LangLa_GridView[] slotGroups = new LangLa_GridView[3];
  
  private LangLa_Button actionButton;
  
  /**
   * Set to 1, 2 or 3 to record which grid opened the current item menu.
   */
  public int pendingAction;
  
  /**
   * Frames left for the blinking requirement line; update lowers it by one per frame until it
   * reaches zero.
   */
  public int effectTimer = 0;
  
  public LangLa_Effect effect;
  
  /**
   * While true, update keeps the result slot even when there is no main item; leaving the first
   * tab clears it.
   */
  public boolean waiting;
  
  /**
   * 117 and 118 pick their own title and tier; every other value uses the promote caption and tier
   * 361, and only 100 sends command -17 instead of its negated value.
   */
  public final int mode;
  
  public PromoteScreen(MainScreen screen) { this(screen, 100); }
  
  public PromoteScreen(MainScreen screen, int mode)
  {
    super(screen, new String[] { mode == 117 ? "Thiên Đạo" : mode == 118 ? "Vô Cực" : Caption.promoteTitle, Caption.bagTitle });
    
    this.mode = mode;
    // All three grids share a top edge 20 pixels below the content area, with the material grid
    // leftmost at 14, the main slot at 124 and the result slot at 204.
    this.slotGroups[0] = new LangLa_GridView((byte)1, 124, getContentY() + 20, 30, 30, 30, 1, 1);
    this.slotGroups[1] = new LangLa_GridView((byte)1, 14, getContentY() + 20, 64, 96, 32, 3, 2);
    this.slotGroups[2] = new LangLa_GridView((byte)1, 204, getContentY() + 20, 30, 30, 30, 1, 1);
    // Command id 0 from this button is the promote action handled in onTouch.
    this.actionButton = createButton(this.width - 70, this.height - 33, Caption.promoteButton, this, 0, -8);
    addButton(this.actionButton, 0);
  }
  
  @Override
  public void refreshItems() {
    // The list is sized to the whole bag and accepted items are packed at the front, so the
    // entries after count stay null.
    this.bagItems = new Item[Char.gI().arrItemBag.length];
    int count = 0;
    for (int i = 0; i < Char.gI().arrItemBag.length; i++) {
      if (Char.gI().arrItemBag[i] != null && accepts(Char.gI().arrItemBag[i])) {
        this.bagItems[count++] = Char.gI().arrItemBag[i];
      }
    } 
  }
  
  /**
   * Tier number used for the canPromote check, the requirement text and the extra costs.
   */
  public int targetTier() { return (this.mode == 117) ? 379 : ((this.mode == 118) ? 380 : 361); }
  
  /**
   * Four item ids are always accepted; any other item needs a template of type 0 to 9 and must
   * pass canPromote for this mode's tier. A null item or template is refused.
   */
  public boolean accepts(Item item) { return (item != null && item.getItemTemplate() != null) ? ((item.id == 353 || item.id == 565 || item.id == 563 || item.id == 567) ? true : ((item.getItemTemplate().type >= 0 && item.getItemTemplate().type <= 9 && EquipmentProgression.canPromote(item.strOptions, item.level, targetTier())))) : false; }
  
  @Override
  public void update()
  {
    super.update();
    if (getSelectedTab() == 0) {
      // Unless a reply is awaited, an empty main slot also empties the result slot.
      if (!this.waiting && this.mainSlots[0] == null) {
        this.mainSlots[1] = null;
      }
      for (int i = 0; i < this.slotGroups.length; i++)
        this.slotGroups[i].update(); 
    } else {
      // On the bag tab, the accepted list is rebuilt every frame so it tracks changes to the bag.
      refreshItems();
    } 
    if (this.effect != null) {
      this.effect.update();
      // The effect is dropped once finished, so paint stops drawing it.
      if (this.effect.isFinished())
        this.effect = null; 
    } 
    if (this.effectTimer > 0)
      this.effectTimer--; 
  }

  @Override
  public void selectTab(int tab) {
    super.selectTab(tab);
    if (tab != 0 && this.waiting)
      this.waiting = false; 
  }

  @Override
  public void paint(Graphics graphics) {
    if (getBagTab() <= 0) {
      drawFrame(graphics, this.cx, this.cy, this.width, this.height, Caption.windowTitle, (byte)2, this.closeVisible);
    } else {
      super.paint(graphics);
    } 
    if (getSelectedTab() == 0) {
      mFont.drawBorderedString(mFont.defaultFont, graphics, EquipmentProgression.requirement(targetTier()), 14, getContentY() + 9, 0, -10831436, -16777216);
      mFont.drawBorderedString(mFont.defaultFont, graphics, Caption.costTitle, 89, getContentY() + 65, 0, -10831436, -16777216);
      if (this.mainSlots[0] != null) {
        // Costs grow with every ten points of levelNeed: levelNeed 45 gives 45 / 10 = 4, so 4 *
        // 100 + 150 = 550 gems and 4 * 10000000 + 15000000 = 55000000 silver, before extraGems and
        // extraSilver are added.
        int gems = this.mainSlots[0].getItemTemplate().levelNeed / 10 * 100 + 150;
        int silver = this.mainSlots[0].getItemTemplate().levelNeed / 10 * 10000000 + 15000000;
        gems += EquipmentProgression.extraGems(targetTier());
        silver += EquipmentProgression.extraSilver(targetTier());
        mFont.drawBorderedString(mFont.defaultFont, graphics, Utlis.replaceAll(Caption.gemCostFormat, Utlis.numberFormat(gems)) + Caption.gemCostSuffix, 89, getContentY() + 80, 0, -10831436, -16777216);
        mFont.drawBorderedString(mFont.defaultFont, graphics, Utlis.replaceAll(Caption.silverCostFormat, Utlis.numberFormat(silver)), 89, getContentY() + 95, 0, -10831436, -16777216);
      } 
      drawItemSlot(graphics, (this.slotGroups[0]).cx, (this.slotGroups[0]).cy, this.mainSlots[0], (this.slotGroups[0].selectedIndex >= 0), Caption.bagTitle);
      drawItemSlot(graphics, (this.slotGroups[2]).cx, (this.slotGroups[0]).cy, this.mainSlots[1], (this.slotGroups[2].selectedIndex >= 0), Caption.resultTitle);
      // tick / 3 % 3 moves the image x between 170, 169 and 168, one step every three ticks.
      Binary2.drawImage(graphics, 95, 0, 170 - DataCenter.gI().gameTick / 3 % 3, getContentY() + 25, 20);
      // The requirement line repeats in another color while the timer runs, and is hidden when
      // timer % 14 is 0, 1 or 2, so it shows 11 frames out of 14.
      if (this.effectTimer > 0 && this.effectTimer % 14 > 2)
        mFont.drawBorderedString(mFont.defaultFont, graphics, EquipmentProgression.requirement(targetTier()), 14, getContentY() + 125, 0, -2560, -16777216); 
      beginGrid(graphics, this.slotGroups[1]);
      int cell = 0;
      for (int row = 0; row < this.slotGroups[1].rows; row++) {
        for (int column = 0; column < (this.slotGroups[1]).columns; column++) {
          // The cell counter advances row by row like the material index row * columns + column,
          // so the highlight and the item fall on the same cell.
          drawGridItem(graphics, column * (this.slotGroups[1]).cellSize, row * (this.slotGroups[1]).cellSize, this.materials[row * (this.slotGroups[1]).columns + column], (cell == (this.slotGroups[1]).selectedIndex), "");
          cell++;
        } 
      } 
      endGrid(graphics);
      // The effect is centered on the result slot.
      if (this.effect != null)
        this.effect.paint(graphics, (this.slotGroups[2]).cx + this.slotGroups[2].cellSize / 2, (this.slotGroups[2]).cy + this.slotGroups[2].cellSize / 2); 
    } 
  }

  @Override
  public Vector getTouchAreas() {
    Vector vector = super.getTouchAreas();
    // Grid i gets command 1001 + i, which onTouch maps back to the slot it opened.
    if (getSelectedTab() == 0)
      for (int i = 0; i < this.slotGroups.length; i++)
        vector.addElement(this.slotGroups[i].createTouchArea(1001 + i, this));  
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
          try {
            int count = 0;
            for (int i = 0; i < this.materials.length; i++) {
              if (this.materials[i] != null) {
                count++;
              }
            } 
            // Both the main item and at least one material must be present before the tier check
            // is made.
            if (this.mainSlots[0] == null || count == 0) {
              DataCenter.gI().currentScreen.showMessage(Caption.missingItemsMessage, -65536);
            } else if (EquipmentProgression.canPromote(this.mainSlots[0].strOptions, this.mainSlots[0].level, targetTier())) {
              // mode 100 uses command -17, the other modes send their negated mode
              Message message;
              (message = new Message((byte)((this.mode == 100) ? -17 : -this.mode))).writeByte(this.mainSlots[0].TYPE_TEMP);
              // The request carries the main item's type byte and index short, the material count
              // byte, then each material's index short in slot order.
              message.writeShort(this.mainSlots[0].index);
              message.writeByte(count);
              for (int i = 0; i < this.materials.length; i++) {
                if (this.materials[i] != null) {
                  message.writeShort(this.materials[i].index);
                }
              } 
              message.send();
            } else {
              DataCenter.gI().currentScreen.showMessage(EquipmentProgression.requirement(targetTier()), -65536);
              // the requirement line blinks for four cycles of 14 frames
              this.effectTimer = 56;
            } 
          } catch (Exception exception) {
            // Any exception while building or sending the request is only printed.
            Utlis.println(exception);
          } 
          return;
        case 1001:
          // Each grid case records its slot in pendingAction, highlights only the tapped cell,
          // then opens the item menu for that slot's item.
          this.pendingAction = 1;
          setSelection(command.source, command.source.selectedIndex);
          this.popup = showItemInfo(command, this, this.mainSlots[0]);
          return;
        case 1002:
          this.pendingAction = 2;
          setSelection(command.source, command.source.selectedIndex);
          // The material is looked up directly by the grid's selected index.
          this.popup = showItemInfo(command, this, this.materials[command.source.selectedIndex]);
          return;
        case 1003:
          this.pendingAction = 3;
          setSelection(command.source, command.source.selectedIndex);
          this.popup = showItemInfo(command, this, this.mainSlots[1]);
          return;
      } 
    }
  }

  
  private void setSelection(LangLa_ListView view, int index) {
    // All three grids are cleared first, so at most one cell stays highlighted.
    for (int i = 0; i < this.slotGroups.length; i++)
      this.slotGroups[i].selectedIndex = -1; 
    view.selectedIndex = index;
  }
  
  @Override
  public void putItem(Item item) {
    // The main slot (tapped last, or empty when no material cell was) takes the item and gives back
    // the one it held; otherwise the tapped material cell, or the first empty one, takes it.
    if (this.pendingAction == 1 || (this.pendingAction != 2 && this.mainSlots[0] == null)) {
      if (this.mainSlots[0] != null)
        Char.gI().getItemsByType(this.mainSlots[0].TYPE_TEMP)[this.mainSlots[0].index] = this.mainSlots[0];
      this.mainSlots[0] = item;
    } else {
      int i = this.slotGroups[1].selectedIndex;
      if (this.pendingAction != 2 || i < 0 || i >= this.materials.length || this.materials[i] != null) {
        i = 0;
        while (i < this.materials.length && this.materials[i] != null)
          i++;
      }
      if (i == this.materials.length)
        return;
      this.materials[i] = item;
    }
    this.pendingAction = 0;
    Char.gI().getItemsByType(item.TYPE_TEMP)[item.index] = null;
  }

  @Override
  public void returnItems() {
    super.returnItems();
    if (this.mainSlots[0] != null) {
      // The main item goes back into the array for its TYPE_TEMP at its own index, while materials
      // always go back into the bag array.
      Char.gI().getItemsByType(this.mainSlots[0].TYPE_TEMP)[this.mainSlots[0].index] = this.mainSlots[0];
      this.mainSlots[0] = null;
    } 
    for (int i = 0; i < this.materials.length; i++) {
      if (this.materials[i] != null) {
        int index = this.materials[i].index;
        Char.gI().arrItemBag[index] = this.materials[i];
        this.materials[i] = null;
      } 
    } 
  }
}
