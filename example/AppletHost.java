// Stands in for the browser or applet viewer that hosts PoorRate as an applet: it hands init() the
// page's <PARAM name="param0" value="..."> from its command line and shows the applet in a window.
// Run: java -cp target/classes example/AppletHost.java 3
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;

public class AppletHost {
	public static void main(String[] args) {
		String param0 = args.length > 0 ? args[0] : null;
		PoorRate applet = new PoorRate();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return "param0".equals(name) ? param0 : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		applet.init();
		applet.start();
		JFrame frame = new JFrame("PoorRate");
		frame.getContentPane().add(applet);
		frame.setSize(650, 450);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}
}
