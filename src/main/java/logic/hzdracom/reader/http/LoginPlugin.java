/*
 * Passes a caller-given plugin name to HttpPlugin and always reports serial number 0.
 */
package logic.hzdracom.reader.http;

import base.tina.external.http.HttpPlugin;

public class LoginPlugin extends HttpPlugin {
	
	public LoginPlugin(String pluginName) {
		super(pluginName);
	}

	@Override
	public int getSerialNum() {
		return 0;
	}

}
