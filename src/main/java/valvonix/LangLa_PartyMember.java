package valvonix;

public class LangLa_PartyMember {
}
