package yes.yeseft.server;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Class implements message resource.
 */

public class MessageResource
{
	/**
	 * Both bundles are shared by the whole process, so the last load call wins for every caller.
	 */
	private static ResourceBundle bundle=null;
	private static ResourceBundle secbundle=null;
	public static final Charset ISO_8859_1 = Charset.forName("ISO-8859-1");
    public static final Charset UTF_8 = Charset.forName("UTF-8");

	private MessageResource() 
	{
		
	}
	
	/**
	 * Loads message bundle for specified bundle name. 
	 * @param bundleName 	name of the bundle  
	 */
	public static void load(String bundleName, Locale locale)
	{
		// A bundle that cannot be found is ignored: the field keeps its previous value, and
		// getMessage falls back to defaults while it is null.
		try
		{
			bundle = ResourceBundle.getBundle(bundleName, locale);
		}
		catch (Exception e)
		{
			//Silently do down
		}
	}

	/**
	 * Loads message bundle for specified bundle name. 
	 * @param bundleName 	name of the bundle  
	 */
	public static void load(String bundleName, String language, String country)
	{
		Locale l = new Locale(language, country);
		load(bundleName, l);
	}

	/**
	 * Loads message bundle for specified bundle name. 
	 * @param bundleName 	name of the bundle  
	 */
	public static void loadSecondry(String bundleName, Locale locale)
	{
		try
		{
			secbundle = ResourceBundle.getBundle(bundleName, locale);
		}
		catch (Exception e)
		{
			//Silently do down
		}
	}

	/**
	 * Returns message for specified key from message bundle.
	 * @param key 	key identifier of message. 
	 */
	public static String getMessage(String key, String defaultValue)
	{
		try
		{
			if (bundle == null) {
				return defaultValue;
			}

			// The text is turned back into its ISO-8859-1 bytes and decoded as UTF-8, so a UTF-8
			// properties file read as Latin-1 shows its intended characters.
			byte[] ptext = bundle.getString(key).getBytes(ISO_8859_1); 
			return new String(ptext, UTF_8);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}
	
	/**
	 * Returns message for specified key from message bundle.
	 * @param key 	key identifier of message. 
	 */
	public static String getSecondryMessage(String key, String defaultValue)
	{
		try
		{
			if (secbundle == null) {
				return defaultValue;
			}
			// Unlike getMessage, the secondary value is returned without the ISO-8859-1 to UTF-8
			// step.
			return secbundle.getString(key);
		}
		catch (Exception e)
		{
			return defaultValue;
		}
	}

	// members used by yes.yeseft.server.gui (AddUserWindow, CompletionForm)

	/** The language of the loaded bundle, "" when none is loaded. */
	public static String getLanguage()
	{
		return bundle == null ? "" : bundle.getLocale().getLanguage();
	}

	/** The country of the loaded bundle, "" when none is loaded. */
	public static String getCountry()
	{
		return bundle == null ? "" : bundle.getLocale().getCountry();
	}

	/** The forms' text colour: the bundle's "color" entry as red,green,blue; black when it has none. */
	public static java.awt.Color getColor()
	{
		try
		{
			String[] rgb = getMessage("color", "0,0,0").split(",");
			return new java.awt.Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
		}
		catch (Exception e)
		{
			return java.awt.Color.BLACK;
		}
	}
}
