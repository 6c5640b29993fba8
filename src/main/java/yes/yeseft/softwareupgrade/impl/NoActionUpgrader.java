package yes.yeseft.softwareupgrade.impl;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import yes.yeseft.softwareupgrade.ProgressTracker;
import yes.yeseft.softwareupgrade.Upgrader;

/**
 * NoActionUpgrader is an upgrader that performs no upgrade.
 *
 */
public class NoActionUpgrader implements Upgrader {

    Log logger = LogFactory.getLog(getClass());

    // For external progress monitoring.
    ProgressTracker progressTracker;

    /**
     * Performs no upgrade and always returns false.
     */
    public boolean upgrade(File[] infiles) {
        return false;
    }


    public ProgressTracker getProgressTracker() {
        return progressTracker;
    }


    public void setProgressTracker(ProgressTracker progressTracker) {
        this.progressTracker = progressTracker;
    }
}
