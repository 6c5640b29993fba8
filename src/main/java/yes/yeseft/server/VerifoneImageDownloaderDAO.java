package yes.yeseft.server;

import java.util.Properties;

public class VerifoneImageDownloaderDAO
{
	/**
	 * @return the imageNotRight
	 */
	public boolean isImageNotRight() 
	{
		return imageNotRight;
	}

	/**
	 * @param imageNotRight
	 *            the imageNotRight to set
	 */
	public void setImageNotRight(boolean imageNotRight) 
	{
		this.imageNotRight = imageNotRight;
	}

	private boolean imageAdded = false;
    private boolean imageDeleted = false;
    private boolean imageNotExist = false;
	private Properties validateProp = new Properties();
	private boolean imageNotRight = false;

	/**
	 * @return the imageAdded
	 */
	public boolean isImageAdded() 
	{
		return imageAdded;
	}

	/**
	 * @param imageAdded
	 *            the imageAdded to set
	 */
	public void setImageAdded(boolean imageAdded) 
	{
		this.imageAdded = imageAdded;
	}

	/**
	 * @return the imageDeleted
	 */
	public boolean isImageDeleted() 
	{
		return imageDeleted;
	}

	/**
	 * @param imageDeleted
	 *            the imageDeleted to set
	 */
	public void setImageDeleted(boolean imageDeleted) 
	{
		this.imageDeleted = imageDeleted;
	}

	/**
	 * @return the validateProp
	 */
	public Properties getValidateProp() 
	{
		return validateProp;
	}

	/**
	 * @param validateProp
	 *            the validateProp to set
	 */
	public void setValidateProp(Properties validateProp) 
	{
		this.validateProp = validateProp;
	}

	/**
	 * @return the imageNotExist
	 */
	public boolean isImageNotExist()
	{
		return imageNotExist;
	}

	/**
	 * @param imageNotExist
	 *            the imageNotExist to set
	 */
	public void setImageNotExist(boolean imageNotExist)
	{
		this.imageNotExist = imageNotExist;
	}
}
