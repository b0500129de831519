package valvonix;

public class Utlis {
}
