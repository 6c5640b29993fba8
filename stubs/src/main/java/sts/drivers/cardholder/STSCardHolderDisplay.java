/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.drivers.cardholder;

public interface STSCardHolderDisplay
{
	void displayText (int column, int row, String text, boolean clear);
}
