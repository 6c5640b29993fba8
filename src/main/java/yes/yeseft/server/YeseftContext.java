/*
 * Plain holder for the resource bundle, configuration, YESEFT object and JVTView shared across the
 * server; it stores and returns the references as given, with no checks.
 */
package yes.yeseft.server;

import java.util.ResourceBundle;

import jpos.YESEFT;

import yes.yeseft.server.plugins.interfaces.JVTView;
import yes.yeseft.server.plugins.objects.Configuration;

public class YeseftContext {
	private ResourceBundle resourceBundle;
	private Configuration config;
	/**
	 * Stays null until setYeseft is called, so getYeseft can return null.
	 */
	private YESEFT yeseft = null;
	private JVTView view;

	// ---- getters and setters ----
	public JVTView getView() {
		return view;
	}

	public void setView(JVTView view) {
		this.view = view;
	}

	public YESEFT getYeseft() {
		return yeseft;
	}

	public void setYeseft(YESEFT yeseft) {
		this.yeseft = yeseft;
	}

	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	public void setResourceBundle(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	public Configuration getConfig() {
		return config;
	}

	public void setConfig(Configuration config) {
		this.config = config;
	}
}
