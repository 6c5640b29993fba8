package yes.yeseft.server.hospitality;

/**
 * The choice of an entry of a PIN pad menu, passed to a PinPadMenuListener.
 */
public class PinPadMenuEvent {
}
