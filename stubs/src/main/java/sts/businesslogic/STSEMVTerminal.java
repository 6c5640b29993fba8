/* Working replacement for the EMV terminal framework (sts.*), which no registry serves: only the members the project calls. */
package sts.businesslogic;

import java.util.Hashtable;
import java.util.Vector;

import sts.common.STSEMVRegistry;

/**
 * An EMV terminal: besides the terminal services (with the ICC, issuer and terminal data) it holds
 * the application list (STSAid)
 * and the terminal keys (key id to STSKey), loaded from its EMV registry.
 */
public class STSEMVTerminal extends STSTerminal
{
	public Vector applicationList = new Vector ();
	public Hashtable terminalKeys = new Hashtable ();
	public STSEMVRegistry emvRegistry;

	public STSEMVTerminal (STSPos pos)
	{
		super (pos);
	}

	@Override
	public synchronized void close ()
	{
		iccData.clear ();
		issuerData.clear ();
		super.close ();
	}
}
