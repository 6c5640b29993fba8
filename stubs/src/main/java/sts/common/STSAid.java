/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.common;

/** One application of the terminal's application list: AID and name. */
public class STSAid
{
	private final byte[] aid;
	private final String name;

	public STSAid (byte[] aid, String name)
	{
		this.aid = aid;
		this.name = name;
	}

	public byte[] getAid ()
	{
		return aid;
	}

	public String getName ()
	{
		return name;
	}
}
