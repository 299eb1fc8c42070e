/*
 * Base for named HTTP plug-ins: the name is fixed at construction, and subclasses supply a serial
 * number.
 */
package base.tina.external.http;

/**
 * A named plug-in of the HTTP layer; its serial tells its results apart.
 */
public abstract class HttpPlugin {

	protected final String pluginName;

	public HttpPlugin(String pluginName) {
		this.pluginName = pluginName;
	}

	public String getPluginName() {
		return pluginName;
	}

	public abstract int getSerialNum();
}
