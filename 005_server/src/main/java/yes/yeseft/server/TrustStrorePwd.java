/*
 * Derives keystore and truststore passwords. Each public method reads a Base64-encoded value from
 * a properties file, decodes it and passes it to pwdForTrustStore, which hashes it and returns hex
 * text plus a fixed suffix. File paths, property keys, the hash parameter and the suffix all come
 * from the strings table, which the static initializer builds once at class load.
 * generateTrustStorePassword builds its file path from the install home and the running instance
 * number. getKeyStorePwdForCommonFiles takes the home directory from its caller.
 */
package yes.yeseft.server;

import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.util.Properties;

import yes.util.Base64;
import yes.util.Hex;
import yes.util.OSInjectionValidation;
import yes.util.SecurityUtils;
import yes.yeseft.server.swingevt.InitializingEVT;

public class TrustStrorePwd {

    public static int counter = 0;

    public String generateTrustStorePassword() {
        FileInputStream fis = null;
        String pwdForTrustStore = null;
        String passwordDeanStr = null;

        try {
            String yespayhome = OSInjectionValidation.getYesPayhome();

            // A null home becomes empty, so the properties path is resolved against the process's
            // working directory.
            if (yespayhome == null) {
                yespayhome = "";
            }

            DecimalFormat df1 = new DecimalFormat(strings[3]);
            String appWithInstance = yespayhome;

            // Instance 0 uses the home as is; any other instance adds a separator and the instance
            // number formatted by df1 before the file name.
            if (InitializingEVT.instance != 0) {
                appWithInstance = yespayhome + strings[5] +
                        df1.format(InitializingEVT.instance);
            }

            String propertyFilePathTS = appWithInstance + strings[7];

            Properties properties = new Properties();
            try {
                fis = new FileInputStream(propertyFilePathTS);
                properties.load(fis);
            } catch (Exception fnfe) {
                fnfe.printStackTrace();
                try {
                    fis.close();
                } catch (Exception e1) { }
            }

            // The default of "" lets the blank check below treat a missing key the same as an
            // empty value.
            String encodedValue = properties.getProperty(strings[0], "");
            if (encodedValue != null && !encodedValue.trim().equals("")) {
                passwordDeanStr = new String(Base64.decode(encodedValue));
            }

            // A null or blank decoded value makes pwdForTrustStore return null, and any exception
            // above also leaves the result null.
            pwdForTrustStore = pwdForTrustStore(passwordDeanStr);
        } catch (Exception ee) {
            System.out.println(strings[8]);
        } finally {
            // If the stream was never opened, fis is null and the resulting exception is swallowed
            // here.
            try {
                fis.close();
            } catch (Exception e) {
            }
        }

        return pwdForTrustStore;
    }

    /**
     * Unlike generateTrustStorePassword, this adds no instance suffix, and an exception from
     * Base64 decoding reaches the caller.
     */
    public String getKeyStorePwdForCommonFiles(String yespayhome) {
        FileInputStream fis = null;
        String propertyFilePathTS = yespayhome + strings[2];
        String encodedPwd = "";
        String passwordDeanStr = "";

        Properties properties = new Properties();
        try {
            fis = new FileInputStream(propertyFilePathTS);
            properties.load(fis);
        } catch (Exception fnfe) {
            fnfe.printStackTrace();
            try {
                fis.close();
            } catch (Exception e) {
            }
        }

        encodedPwd = properties.getProperty(strings[6], "");

        if (encodedPwd != null && !encodedPwd.trim().equals("")) {
            passwordDeanStr = new String(Base64.decode(encodedPwd));
        }

        return pwdForTrustStore(passwordDeanStr);
    }

    /**
     * Returns null for null, empty or whitespace-only input; getBytes uses the platform default
     * charset, so non-ASCII passwords can hash differently across platforms.
     */
    private String pwdForTrustStore(String trustStorePwd) {
        String certificatePassword = null;

        if ((trustStorePwd != null) && (!trustStorePwd.trim().equals("")) && (!trustStorePwd.equals(""))) {
            byte[] passwordBytes = trustStorePwd.getBytes();

            byte[] passwordForCert = SecurityUtils.getHash(passwordBytes, strings[1]);
            byte[] passwordForCertLength = Hex.copy(passwordForCert, 0, 4);

            certificatePassword = Hex.toString(passwordForCertLength);
            certificatePassword += strings[4];
        }

        return certificatePassword;
    }

    /**
     * Nine entries filled once by the static block; the methods read indexes 0 through 8.
     */
    private static final String[] strings;
    static {
        // Two packed strings of length-prefixed chunks, each chunk XOR-masked with a 7-char key
        String[] s = new String[9];
        int count = 0;
        String s2 = "";
        int n = s2.length();
        char c0 = 19;
        int i0 = -1;
        boolean secondPart = false;

        // c0 holds the length of the next chunk and i0 sits one before its start; after a chunk,
        // the character that follows it gives the next length.
        while (true) {
            i0++;
            char[] a = s2.substring(i0, i0 + c0).toCharArray();

            int i1 = 0;
            do {
                char x;
                switch (i1 % 7) {
                    case 0: x = 54;  break;
                    case 1: x = 28;  break;
                    case 2: x = 5;   break;
                    case 3: x = 108; break;
                    case 4: x = 123; break;
                    case 5: x = 25;  break;
                    default:x = 86;  break;
                }
                a[i1] = (char) (a[i1] ^ x);
                i1++;
            } while (i1 < a.length);

            // count runs across both packed strings, so together they must hold no more than nine
            // chunks.
            s[count++] = new String(a).intern();
            i0 += c0;

            if (i0 < n) {
                c0 = s2.charAt(i0);
                continue;
            }

            // Running out of the first packed string switches to the second with its own starting
            // length; running out of the second ends the loop.
            if (secondPart) {
                break;
            }

            s2 = "";
            n = s2.length();
            c0 = 28;
            i0 = -1;
            secondPart = true;
        }

        strings = s;
    }
}
