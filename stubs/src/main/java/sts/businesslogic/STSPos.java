/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.businesslogic;

/** The point-of-sale service a terminal works for; the project only passes it to the terminal. */
public interface STSPos
{
}
