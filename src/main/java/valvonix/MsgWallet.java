package valvonix;

public class MsgWallet {
}
