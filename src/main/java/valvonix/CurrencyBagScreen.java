package valvonix;

public class CurrencyBagScreen extends ItemBagScreen {
}
