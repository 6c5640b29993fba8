/*
 * Applies the downloaded files; its boolean result becomes UpgradeManager's upgrade result.
 */
package yes.yeseft.softwareupgrade;

import java.io.File;

public interface Upgrader
{
	boolean upgrade(File[] file);
}
