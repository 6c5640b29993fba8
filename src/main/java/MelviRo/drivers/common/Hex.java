package MelviRo.drivers.common;

/**
 * Hex text conversions for the drivers: the same functions as yes.util.Hex (upper-case hex,
 * odd-length input, XOR LRC), inherited from it.
 */
public class Hex extends yes.util.Hex
{
}
