package yes.yeseft.terminal.responseparser;

/**
 * A parser of PED replies that carry their data as TLV.
 */
public abstract class TLVResponseParser implements CommandResponseParser {
}
