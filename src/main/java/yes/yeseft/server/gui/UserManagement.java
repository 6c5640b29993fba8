package yes.yeseft.server.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Properties;

import yes.util.Hex;
import yes.util.OSInjectionValidation;

/**
 * The users of the YESpos forms: properties/users.properties under the home, user id to the
 * SHA-256 of the password.
 */
public class UserManagement {

	private File usersFile = new File(OSInjectionValidation.getYESEFTHomeFromEnv() + "/properties/users.properties");

	private Properties load() {
		Properties users = new Properties();
		if (usersFile.exists()) {
			try (FileInputStream in = new FileInputStream(usersFile)) {
				users.load(in);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return users;
	}

	public boolean CheckUserExist(String userId) {
		Properties users = load();
		return users != null && users.containsKey(userId);
	}

	/** Adds the user (or sets its password); false when the file cannot be read or written. */
	public boolean saveUserPassword(String userId, String password) {
		Properties users = load();
		if (users == null) {
			return false;
		}
		try (FileOutputStream out = new FileOutputStream(usersFile)) {
			users.setProperty(userId, Hex.toString(MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))));
			users.store(out, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
