/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.drivers.cardholder;

/** A magnetic stripe reader that sources card events. */
public interface STSMagStripeReader
{
}
