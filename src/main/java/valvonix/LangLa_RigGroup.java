package valvonix;

public class LangLa_RigGroup {
}
