/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.common;

/** A certification authority public key of the terminal. */
public class STSKey
{
	private final byte[] modulus;
	private final int exponent;
	private final byte[] checksum;

	public STSKey (byte[] modulus, int exponent, byte[] checksum)
	{
		this.modulus = modulus;
		this.exponent = exponent;
		this.checksum = checksum;
	}

	public int getModulusLength ()
	{
		return modulus.length;
	}

	public byte[] getModulus ()
	{
		return modulus;
	}

	public int getExponent ()
	{
		return exponent;
	}

	public byte[] getChecksum ()
	{
		return checksum;
	}
}
