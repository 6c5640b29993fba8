package yes.api;

import org.castor.xml.BackwardCompatibilityContext;
import org.exolab.castor.xml.AbstractXMLNaming;
import org.exolab.castor.xml.Introspector;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.util.XMLClassDescriptorAdapter;

/**
 * Castor descriptor of the server's XML documents: the class and property names as elements in UpperCamel
 * (EMVGetCardTypeRequest, TransactionReference, PAN), primitives as elements too. Castor finds it as
 * <bean class>Descriptor next to each bean.
 */
public class UpperCamelDescriptor extends XMLClassDescriptorAdapter {

	static final AbstractXMLNaming NAMING = new AbstractXMLNaming() {
		public String toXMLName(String name) {
			return name == null || name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
		}

		public String createXMLName(Class<?> type) {
			return type.getSimpleName();
		}
	};

	public UpperCamelDescriptor(Class<?> type) throws Exception {
		super(introspect(type), type.getSimpleName(), NodeType.Element);
	}

	private static org.exolab.castor.xml.XMLClassDescriptor introspect(Class<?> type) throws Exception {
		Introspector introspector = new Introspector();
		introspector.setInternalContext(new BackwardCompatibilityContext());
		introspector.setNaming(NAMING);
		introspector.setPrimitiveNodeType(NodeType.Element);
		return introspector.generateClassDescriptor(type);
	}
}
