package yes.yeseft.server;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * The lock that lets one payment client run per instance directory: a file lock on
 * <dir>/<lockName>.lock, held while the client runs.
 */
public class IPCLock {

	private File lockFile;
	private RandomAccessFile file = null;
	private FileLock lock = null;

	public IPCLock(String dirPath, String lockName) {
		lockFile = new File(dirPath, lockName + ".lock");
	}

	/** Takes the lock; false when another client of the instance holds it. */
	public boolean lock() {
		try {
			file = new RandomAccessFile(lockFile, "rw");
			FileChannel channel = file.getChannel();
			lock = channel.tryLock();
		} catch (Exception e) {
			lock = null;
		}
		return lock != null;
	}

	public void release() {
		try {
			if (lock != null)
				lock.release();
			if (file != null)
				file.close();
		} catch (Exception e) {
		}
		lock = null;
		file = null;
	}
}
