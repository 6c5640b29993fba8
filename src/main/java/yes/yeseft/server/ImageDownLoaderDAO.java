package yes.yeseft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * One pass of the iPP350 screensaver image download: the images that passed validation (full
 * paths), the ones to load to the PED (full paths), the ones to remove from it (names such as
 * "WPCT01.BMP") and the checksum of every validated image by name, as imageChecksum.properties
 * keeps them.
 */
public class ImageDownLoaderDAO
{
	private List<String> validatedFinalImages = new ArrayList<String>();
	private List<String> addedImages = new ArrayList<String>();
	private List<String> deletedImages = new ArrayList<String>();
	private Properties validateProp = new Properties();

	public List<String> getValidatedFinalImages()
	{
		return validatedFinalImages;
	}

	public List<String> getAddedImages()
	{
		return addedImages;
	}

	public List<String> getDeletedImages()
	{
		return deletedImages;
	}

	public Properties getValidateProp()
	{
		return validateProp;
	}
}
