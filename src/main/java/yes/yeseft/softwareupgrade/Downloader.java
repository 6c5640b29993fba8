/*
 * Supplies the files that UpgradeManager hands to an Upgrader; a null result stops the upgrade.
 */
package yes.yeseft.softwareupgrade;

import java.io.File;

public interface Downloader
{
	File[] download();
}
