package valvonix;

public class CharacterScreen extends ItemBagScreen {
}
