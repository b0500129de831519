package valvonix;

public class DataBlockMap {
}
