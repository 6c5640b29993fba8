package yes.yeseft.server.gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Properties;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import yes.util.Hex;
import yes.util.OSInjectionValidation;

/**
 * The users of the YESpos forms: properties/users.properties under the home, user id to a random
 * salt and the PBKDF2 (HMAC-SHA256, 210000 rounds) hash of the password, in hex: "salt:hash".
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
			byte[] salt = new byte[16];
			new SecureRandom().nextBytes(salt);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
					.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 210000, 256)).getEncoded();
			users.setProperty(userId, Hex.toString(salt) + ":" + Hex.toString(hash));
			users.store(out, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
