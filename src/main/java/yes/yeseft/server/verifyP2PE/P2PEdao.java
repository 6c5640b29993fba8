/*
 * Holds P2PE and SRED state. The P2PE flag belongs to each instance, while the SRED flag and the
 * P2PE value are static and shared by all instances, even when set through the instance setter.
 */
package yes.yeseft.server.verifyP2PE;

public class P2PEdao {
	
	private boolean P2PE_Flag = false;
	private static boolean SRED_Flag = false;
	private static String P2PE_Value="";	
	
	public boolean isP2PE_Flag() {
		return P2PE_Flag;
	}

	public void setP2PE_Flag(boolean p2pe_Flag) {
		P2PE_Flag = p2pe_Flag;
	}

	public boolean isSRED_Flag() {
		return SRED_Flag;
	}

	public void setSRED_Flag(boolean sRED_Flag) {
		SRED_Flag = sRED_Flag;
	}

	public static boolean getSRED_Flag() {
		return SRED_Flag;
	}

	public static String getP2PE_Value() {
		return P2PE_Value;
	}

	public static void setP2PE_Value(String p2pe_Value) {
		P2PE_Value = p2pe_Value;
	}

	
	
}
