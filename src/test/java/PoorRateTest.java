/*
 * Runs JUnit tests on PoorRate as a desktop frame, except one test that starts it as an applet
 * through a stub. start() sets the static param0, builds the window and paints the distribution
 * panel once, so the axis fields the click helpers read are filled before any test clicks. Tests
 * then change presets, radio buttons and the extraction box, or click points in and out, and check
 * the computed figures, labels and point array.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Test;

/** Drives PoorRate as main does: appletMode 0, param0, new PoorRate("Win") in a 650 x 450 frame. */
public class PoorRateTest {
	PoorRate pf;

	@Before
	public void desktopMode() {
		// appletMode is static and the applet test sets it to 1, so it is reset before each test
		// whatever order JUnit uses.
		PoorRate.appletMode = 0;
	}

	void start(int param0) {
		PoorRate.param0 = param0;
		pf = new PoorRate("Win");
		JFrame frame = new JFrame();
		frame.getContentPane().add(pf);
		// The frame is laid out and resized before painting because paint() sizes its image from
		// pR, and a BufferedImage of width or height 0 throws.
		frame.pack();
		frame.setSize(650, 450);
		frame.validate();
		paint();
	}

	/** Paints the distribution panel, which sets the fields the click mapping reads. */
	void paint() {
		pf.pR.paint(new BufferedImage(pf.pR.getWidth(), pf.pR.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	/** Clicks the pixel of data point (x, y), mapped as paintR draws it. */
	void click(double x, double y, int button) {
		// Example: with xmin 0, xmax 600, rx0 50 and a plot width of 540, x = 300 lands at pixel
		// 50 + 270 = 320.
		int px = pf.rx0 + (int) Math.round((x - pf.xmin) * (pf.wr - pf.rx0 - pf.rdx) / (pf.xmax - pf.xmin));
		// Pixel rows grow downward, so higher y values are subtracted from the baseline ry0.
		int py = pf.ry0 - (int) Math.round((y - pf.ymin) * (pf.ry0 - pf.rdy) / (pf.ymax - pf.ymin));
		clickPixel(px, py, button);
	}

	void clickPixel(int px, int py, int button) {
		// dispatchEvent delivers the click on this thread, so the next assertion already sees its
		// effect. A BUTTON3 click is also flagged as a popup trigger.
		pf.pR.dispatchEvent(new MouseEvent(pf.pR, MouseEvent.MOUSE_CLICKED, 0, 0, px, py, 1,
			button == MouseEvent.BUTTON3, button));
	}

	void freeInput() {
		pf.cbR.setSelectedIndex(0);
	}

	@Test
	public void startWithControlsAndGiniLoadsTheLastPreset() {
		start(3);
		assertSame(pf.getContentPane(), pf.pN.getParent());
		assertNotNull(pf.pG);
		assertEquals(16, pf.cbR.getSelectedIndex());
		assertEquals(5, pf.nr);
		assertEquals(408.4, pf.mean, 0.1);
		assertEquals(374.6, pf.median, 0.1);
		assertEquals(18.9, pf.pRate, 0.1);
		assertEquals(0.328, pf.gini, 0.001);
	}

	@Test
	public void appletInitReadsParam0FromThePage() {
		// param0 is zeroed first, so reading 3 afterwards proves init took it from the stub's page
		// parameter.
		PoorRate.appletMode = 1;
		PoorRate.param0 = 0;
		pf = new PoorRate();
		pf.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String name) { return "param0".equals(name) ? "3" : null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) {}
		});
		pf.init();
		assertEquals(3, PoorRate.param0);
		assertSame(pf.getContentPane(), pf.pN.getParent());
		assertNotNull(pf.pG);
	}

	@Test
	public void uniformPreset() {
		start(3);
		// These figures fit an even spread over 0 to 600: the mean and median are 300, 25 % falls
		// below 150 (half the median), and the Gini is 1/3.
		pf.cbR.setSelectedItem("一様分布1");
		assertEquals(300, pf.mean, 0.1);
		assertEquals(300, pf.median, 0.1);
		assertEquals(25, pf.pRate, 0.1);
		assertEquals(1.0 / 3, pf.gini, 0.001);
	}

	@Test
	public void freeInputAddsSortedRemovesNearestAndComputes() {
		start(3);
		freeInput();
		assertEquals(0, pf.nr);
		click(500, 40, MouseEvent.BUTTON1);
		pf.btnCalc.doClick();
		assertEquals(0, pf.mean, 0);
		clickPixel(pf.rx0 - 5, pf.ry0 - 10, MouseEvent.BUTTON1);
		click(500, 40, MouseEvent.BUTTON1);
		assertEquals(1, pf.nr);
		click(100, 40, MouseEvent.BUTTON1);
		click(300, 70, MouseEvent.BUTTON1);
		assertEquals(3, pf.nr);
		assertEquals(100, pf.lr[0][0], 5);
		assertEquals(300, pf.lr[1][0], 5);
		assertEquals(500, pf.lr[2][0], 5);
		// The right click lands nearest the point at 300. That point is removed and 500 moves down
		// into slot 1.
		click(310, 60, MouseEvent.BUTTON3);
		assertEquals(2, pf.nr);
		assertEquals(500, pf.lr[1][0], 5);
		pf.btnCalc.doClick();
		// The two points left have the same height 40, so the density between them is flat and the
		// mean and median both fall at their midpoint.
		double middle = (pf.lr[0][0] + pf.lr[1][0]) / 2;
		assertEquals(middle, pf.mean, 0.1);
		assertEquals(middle, pf.median, 0.1);
	}

	@Test
	public void clearEmptiesFreeInputOnly() {
		start(3);
		pf.cbR.setSelectedIndex(1);
		pf.btnClear.doClick();
		assertEquals(2, pf.nr);
		assertEquals(300, pf.mean, 0.1);
		freeInput();
		click(100, 40, MouseEvent.BUTTON1);
		click(500, 40, MouseEvent.BUTTON1);
		pf.btnClear.doClick();
		assertEquals(0, pf.nr);
	}

	@Test
	public void straightAndCurveRecompute() {
		start(3);
		double curved = pf.mean;
		// Switching to straight lines must move the mean by more than 1. Switching back must
		// restore it exactly.
		pf.rbL.doClick();
		assertEquals(0, pf.lMode);
		assertNotEquals(curved, pf.mean, 1);
		pf.rbC.doClick();
		assertEquals(1, pf.lMode);
		assertEquals(curved, pf.mean, 1e-9);
	}

	@Test
	public void extractionAboveOrBelowAMultipleOfTheMedian() {
		start(5);
		// Density falling straight from 50 at 0 to 0 at 600: the median is 600(1 - 1/√2).
		pf.cbR.setSelectedItem("右下がり直線分布1");
		assertEquals(600 * (1 - Math.sqrt(0.5)), pf.median, 0.1);
		pf.cbP.setSelectedIndex(0);
		pf.cbP.setSelectedItem("メジアンの 2倍 以上");
		assertEquals(2.0, pf.coef, 0);
		// The cut is 2 × 175.7 ≈ 351.5, or 2 − √2 of the range. The share above it is (1 − (2 −
		// √2))² = (√2 − 1)², about 17.2 %.
		assertEquals(100 * Math.pow(Math.sqrt(2) - 1, 2), pf.pRate, 0.1);
		JTextField editor = (JTextField) pf.cbP.getEditor().getEditorComponent();
		editor.setText("0.8");
		// postActionEvent fires the editor's action listeners as Enter would, so the typed 0.8
		// becomes the coefficient.
		editor.postActionEvent();
		assertEquals(0.8, pf.coef, 0);
		double below = pf.median * 0.8 / 600;
		assertEquals(100 * (1 - (1 - below) * (1 - below)), pf.pRate, 0.1);
	}

	@Test
	public void explanationShowsTheOriginalFigures() {
		start(0);
		assertEquals(8, pf.nr);
		assertEquals("254.0", pf.labMedian.getText());
		assertEquals("15.7 %", pf.labPoor.getText());
	}

	@Test
	public void addPKeepsAscendingXAndIgnoresAnEqualInteriorX() {
		start(1);
		freeInput();
		pf.addP(300, 10);
		pf.addP(100, 20);
		pf.addP(500, 30);
		pf.addP(200, 40);
		// The second x = 200 is dropped, and the stored y stays 40.
		pf.addP(200, 50);
		assertEquals(4, pf.nr);
		double[] xs = {100, 200, 300, 500};
		double[] ys = {20, 40, 10, 30};
		for (int i = 0; i < 4; i++) {
			assertEquals(xs[i], pf.lr[i][0], 0);
			assertEquals(ys[i], pf.lr[i][1], 0);
		}
	}

	@Test
	public void clicksStopAtFiftyPoints() {
		start(1);
		freeInput();
		for (int i = 0; i < pf.NRMAX; i++) pf.addP(10 * i, 10);
		click(900, 40, MouseEvent.BUTTON1);
		assertEquals(50, pf.nr);
		assertEquals(490, pf.lr[49][0], 0);
	}

	@Test
	public void delPRemovesTheNearestPointAndClosesTheGap() {
		start(1);
		freeInput();
		pf.addP(100, 10);
		pf.addP(300, 10);
		pf.addP(500, 10);
		// (300, 10) is the closest point to (390, 90) in both x and overall distance.
		pf.delP(390, 90);
		assertEquals(2, pf.nr);
		assertEquals(100, pf.lr[0][0], 0);
		assertEquals(500, pf.lr[1][0], 0);
	}
}
