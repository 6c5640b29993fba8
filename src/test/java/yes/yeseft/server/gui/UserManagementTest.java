package yes.yeseft.server.gui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Properties;

import org.junit.Test;

import yes.util.Hex;

/** The add-user form's save (AddUserWindow's Ok) into properties/users.properties under MELVIRO_HOME. */
public class UserManagementTest {

	/** Two users with the same password are stored differently, and neither as the password's plain SHA-256. */
	@Test
	public void passwordsAreStoredSalted() throws Exception {
		Path properties = Files.createDirectories(Paths.get(System.getenv("MELVIRO_HOME"), "properties"));
		UserManagement users = new UserManagement();
		assertTrue(users.saveUserPassword("clerk1", "secret99"));
		assertTrue(users.saveUserPassword("clerk2", "secret99"));
		assertTrue(users.CheckUserExist("clerk1"));
		Properties stored = new Properties();
		try (FileInputStream in = new FileInputStream(properties.resolve("users.properties").toFile())) {
			stored.load(in);
		}
		String sha256 = Hex.toString(MessageDigest.getInstance("SHA-256").digest("secret99".getBytes("UTF-8")));
		assertNotEquals(stored.getProperty("clerk1"), stored.getProperty("clerk2"));
		assertFalse(stored.getProperty("clerk1").contains(sha256));
	}
}
