/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The terminal's parameter service: the common properties of the parameter file
 * (terminal.properties) and the language properties (language.properties beside it, unless set).
 * Language texts are keyed "lang.id", e.g. "en.301".
 */
public class STSRegistry
{
	private Properties commonProperties;
	private Properties languageProperties;

	public void setLanguageProperties (Properties languageProperties)
	{
		this.languageProperties = languageProperties;
	}

	public void open (String parameterFile) throws STSRegistryException
	{
		commonProperties = load (new File (parameterFile));
		if (languageProperties == null)
		{
			File languageFile = new File (new File (parameterFile).getAbsoluteFile ().getParentFile (), "language.properties");
			languageProperties = languageFile.exists () ? load (languageFile) : new Properties ();
		}
	}

	static Properties load (File file) throws STSRegistryException
	{
		Properties properties = new Properties ();
		try (InputStream in = new FileInputStream (file))
		{
			properties.load (in);
		}
		catch (IOException e)
		{
			throw new STSRegistryException ("cannot read " + file + ": " + e);
		}
		return properties;
	}

	public void close ()
	{
		commonProperties = null;
	}

	public Properties getCommonProperties ()
	{
		return commonProperties;
	}

	public Properties getLanguageProperties ()
	{
		return languageProperties;
	}

	public String getCardPaymentSystemClass () throws STSRegistryException
	{
		if (commonProperties == null)
			throw new STSRegistryException ("registry not open");
		return commonProperties.getProperty ("cardPaymentSystem.class");
	}

	public String getLangString (String lang, String id)
	{
		return languageProperties == null ? null : languageProperties.getProperty (lang + "." + id);
	}
}
