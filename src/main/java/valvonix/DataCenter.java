package valvonix;

public class DataCenter {
}
