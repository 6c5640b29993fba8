/*
 * Declares a public class that has no fields, methods or behaviour.
 */
package yes.yeseft.cps;

public class GiftCardRequestGenerator {
}
