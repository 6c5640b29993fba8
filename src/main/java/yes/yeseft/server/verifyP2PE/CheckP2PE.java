/*
 * Builds a P2PEdao marked as P2PE-enabled: checkP2PEFlag replaces any held object, sets its
 * instance flag and sets the shared value to the fixed alias.
 */
package yes.yeseft.server.verifyP2PE;

public class CheckP2PE {
	
	private final String P2PE_alias = "P2PE";
	private P2PEdao p2pedao = null;
	
	public P2PEdao getP2pedao() {
		return p2pedao;
	}

	public void setP2pedao(P2PEdao p2pedao) {
		this.p2pedao = p2pedao;
	}

	public P2PEdao checkP2PEFlag(){
		p2pedao = new P2PEdao();
		p2pedao.setP2PE_Flag(true);
		P2PEdao.setP2PE_Value(P2PE_alias);
		return p2pedao; 
	}

	public String checkCase() {
		return P2PE_alias;
	}

	
}
