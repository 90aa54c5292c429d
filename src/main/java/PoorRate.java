/*
 * Builds a Swing applet, also runnable as a window, in which an income density curve is set either
 * from a preset or by clicking points. From that curve it derives the mean, the median, the share
 * of people below or above a multiple of the median and, optionally, a Gini coefficient with its
 * Lorenz curve. Points live in lr sorted by x. calcCP turns them into cubic Bézier control points
 * q1/q2, calc samples the curve on a 0.1-wide grid to get the results, and calcGini fills gi for
 * the Lorenz plot. The paint methods read those shared fields, so calcCP has to run before calc,
 * and calc before calcGini or painting. param0 chooses which panels and labels appear.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

public class PoorRate extends JApplet{
	static String version = "[Ver 1.2]";
	/**
	 * Starts at 1 so that init reads param0 from the applet parameter; main sets it to 0 before
	 * building the panel, so the command-line value is kept.
	 */
	static int appletMode = 1;
	static int param0 = 0;

		//Frame: main(String[])を起動
		//Applet: HTML内の <PARAM name="param0" value="..."> から取得
		//param0: 奇数=操作パネルを表示, 2以上=ジニ係数を表示, 5=抽出範囲の指定

	PoorRate pf = this;
	JPanel pN = new JPanel();
	JLabel labRh = new JLabel("所得分布",JLabel.CENTER);
	Object[] item1 = {"任意分布入力","一様分布1","一様分布2","一様分布3","右上がり直線分布1",
		"右上がり直線分布2","右上がり直線分布3","右下がり直線分布1","右下がり直線分布2",
		"右下がり直線分布3","台形分布1","台形分布2","台形分布3","山型分布1","山型分布2",
		"山型分布3","Hxx年の近似所得分布"};
	/**
	 * Index 0 is free input by mouse clicks; indices 1 to 16 are presets that setR loads into lr.
	 */
	JComboBox cbR = new JComboBox(item1);
	JRadioButton rbL = new JRadioButton("直　線");
	JRadioButton rbC = new JRadioButton("曲　線", true);
	JLabel labPh = new JLabel("抽出範囲",JLabel.CENTER);
	Object[] item2 = {"メジアンの 1/2 以下","メジアンの 1/3 以下","メジアンの 1/4 以下",
		"メジアンの 1/5 以下","メジアンの 2倍 以上","メジアンの 3倍 以上","メジアンの 4倍 以上",
		"メジアンの 5倍 以上"};
	/**
	 * Parallel to item2: cbP index i selects coef0[i], e.g. index 4 gives 2.0, meaning incomes at
	 * or above twice the median.
	 */
	double[] coef0 = {0.5,1.0/3,0.25,0.2,2.0,3.0,4.0,5.0};
	JComboBox cbP = new JComboBox(item2);
	JButton btnCalc = new JButton("貧困率計算");
	JButton btnClear = new JButton("データクリア");

	JPanel pC = new JPanel();
	JPanel pR, pG;
	JPanel pS = new JPanel();
	JLabel labnh = new JLabel("入力点数（≦50）", JLabel.CENTER);
	JLabel labMeanh = new JLabel("平均値",JLabel.CENTER);
	JLabel labMedianh = new JLabel("メジアン",JLabel.CENTER);
	JLabel labPoorh = new JLabel("相対的貧困率",JLabel.CENTER);
	JLabel labGinih = new JLabel("ジニ係数",JLabel.CENTER);
	JLabel labn = new JLabel("0",JLabel.CENTER);
	JLabel labMean = new JLabel("",JLabel.CENTER);
	JLabel labMedian = new JLabel("",JLabel.CENTER);
	JLabel labPoor = new JLabel("",JLabel.CENTER);
	JLabel labGini = new JLabel("",JLabel.CENTER);

	/**
	 * Working geometry shared by the paint methods: paintR and paintGini copy their own panel's
	 * values into these before drawing, and paintPoor reads them as paintR left them.
	 */
	int nx,   ny;     // 補助目盛分割数
	int w1, h1;	// パネルの幅、高さ  (w1=wr, wg)
	int x0, y0;	// 座標(0,0)を表す画面上の座標	(x0=rx0, gx0)
	int dx, dy;	// x,yマージン (dx=rdx, gdx)
	int wr, hr;
	int rx0, ry0;
	int rdx, rdy;
	int wg, hg;
	int gx0, gy0;
	int gdx, gdy;
	int xpos, ypos;

	int rnx=53, rny=10; // 所得分布補助目盛分割数
	int gnx=10, gny=10; // ジニ係数補助目盛分割数

// 計算結果の表示範囲
	double xmin=0, xmax=1060;	//最小所得, 最大所得
	double ymin=0, ymax=100;	//最小密度, 最大密度
	/**
	 * 1060 * 10 = 10600 sample steps; every sampling loop and the gi table use this count.
	 */
	int ndiv = (int)(xmax - xmin) * 10 ;	//x範囲を0.1単位で分割

	final int NRMAX = 50;
	int nr = 0;
	/**
	 * Holds nr points sorted by ascending x; the extra row lets insert and delete shift entries up
	 * to index nr without overflow.
	 */
	double[][] lr = new double[NRMAX+1][2];	// 関数点
	int lMode = 1;	//  0: 直線モード, 1: 曲線モード
	double mean, median, pRate, gini;
	/**
	 * Row i holds the cumulative density share and the cumulative x*y share up to sample i; row 0
	 * is never written and stays 0, the Lorenz curve's origin.
	 */
	double[][] gi = new double[ndiv+1][2];
	double coef = 0.5;
	/**
	 * q1[i] and q2[i] are the inner control points of the Bézier segment from lr[i] to lr[i+1].
	 */
	double[][] q1 = new double[NRMAX+1][2];
	double[][] q2 = new double[NRMAX+1][2];
	/**
	 * Scratch values overwritten by calc, calcCP, calcGini and the paint methods on every use.
	 */
	double p1x, p1y, p2x, p2y, p3x, p3y, q1x, q1y, q2x, q2y;
	Color col1 = Color.ORANGE;
	Color col2 = Color.MAGENTA;
	Color col3 = Color.GREEN;
	Color col4 = new Color(0xffcccc);
	DecimalFormat df1 = new DecimalFormat("0.0");
	DecimalFormat df3 = new DecimalFormat("0.000");
	Border border1 = BorderFactory.createLineBorder(Color.GREEN,1);
	Border border2 = BorderFactory.createLineBorder(Color.ORANGE,1);

	public static void main(String[] args) { //Frame: main(String[])を起動
		appletMode = 0;
		// A non-numeric argument makes parseInt throw NumberFormatException before any window is
		// made.
		if (args.length > 0) {param0 = Integer.parseInt(args[0]);}
		JFrame frame = new JFrame("PoorRate: 相対的貧困率とは " + version);
		if (param0 == 1) {frame = new JFrame("PoorRate: 相対的貧困率の算出 " + version);}
		if (param0 == 2) {frame = new JFrame("PoorRate: 相対的貧困率とジニ係数 " + version);}
		if (param0 == 3) {frame = new JFrame("PoorRate: 相対的貧困率＆ジニ係数の算出 " + version);}
		if (param0 == 5) {frame = new JFrame("PoorRate: 低所得層 or 高所得層の抽出 " + version);}
		frame.getContentPane().add(new PoorRate("Win"));
		frame.setSize(650,450);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	public PoorRate() {}	// Applet用

	/**
	 * Calls init itself because no applet container will do so on the window path.
	 */
	public PoorRate(String s) {init();}

	public void init() {	//Applet: HTMLのPARAMからparam0を取得
		if (appletMode==1){  // Appletとして起動された場合
			// If the parameter is missing or not a number, parseInt throws and init stops here.
			param0 = Integer.parseInt(getParameter("param0"));
			System.out.println("param0=" + param0);
		}

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		// Components fill the grid row by row, so the first row is the labels and the calc button
		// and the second row is the combos, the curve radio button and the clear button; the extra
		// column is for the range combo.
		if (param0 < 5) pN.setLayout(new GridLayout(2,3));
		else pN.setLayout(new GridLayout(2,4));
		pN.add(labRh);
		setBF2(labRh);
		ButtonGroup group = new ButtonGroup();
		pN.add(rbL);
		group.add(rbL);
		rbL.setBackground(new Color(0xccffcc));
		if (param0 == 5) {
			pN.add(labPh);
			setBF2(labPh);
		}
		pN.add(btnCalc);	
		if (param0 >= 2) btnCalc.setText("貧困率＆ジニ係数計算");
		if (param0 == 5) btnCalc.setText("指定範囲の抽出");
		pN.add(cbR);
		pN.add(rbC);
		group.add(rbC);
		rbC.setBackground(new Color(0xccffcc));
		if (param0 == 5) {
			pN.add(cbP);
			cbP.setEditable(true);
			// Selecting index 4 and calling setCoef sets coef to 2.0; the calc call inside finds
			// nr at 0 and only zeroes the results.
			cbP.setSelectedIndex(4);
			setCoef();
		}
		pN.add(btnClear);
		// The control panel is shown only for odd param0 values.
		if (param0%2 != 0) contentPane.add(pN, BorderLayout.NORTH);

		pC.setLayout(new GridLayout(1,2));
		// Records the panel size and puts the plot origin at 10% from the left and 90% down before
		// paintR draws.
		pR = new JPanel() {
			public void paint(Graphics g) {

				super.paint(g);
				wr = getWidth();
				hr = getHeight();
				rx0 = wr/10;
				ry0 = hr * 9/10;
				paintR(g);
			}
		};
		pC.add(pR);
		
		if (param0 >= 2) {
			pG = new JPanel() {
				public void paint(Graphics g) {

					super.paint(g);
					wg = getWidth();
					hg = getHeight();
					gx0 = wg/10;
					gy0 = hg * 9/10;
					paintGini(g);
				}
			};
			pC.add(pG);
			pG.setBorder(border1);
		}
		contentPane.add(pC);

		if (param0 < 2) pS.setLayout(new GridLayout(2,4));
		else pS.setLayout(new GridLayout(2,5));
		pS.add(labnh);
		setBF2(labnh);
		pS.add(labMeanh);
		setBF2(labMeanh);
		labMeanh.setOpaque(true);
		labMeanh.setBackground(col1);
		pS.add(labMedianh);
		setBF2(labMedianh);
		labMedianh.setOpaque(true);
		labMedianh.setBackground(col2);
		pS.add(labPoorh);
		setBF2(labPoorh);
		labPoorh.setOpaque(true);
		labPoorh.setBackground(col3);
		if (param0 == 5) labPoorh.setText("抽出範囲比率");
		if (param0 >= 2) {
			pS.add(labGinih);
			setBF2(labGinih);
			labGinih.setOpaque(true);
			labGinih.setBackground(col4);
		}
		pS.add(labn);
		setBF1(labn);
		pS.add(labMean);
		setBF1(labMean);
		pS.add(labMedian);
		setBF1(labMedian);
		pS.add(labPoor);
		setBF1(labPoor);
		if (param0 >= 2) {
			pS.add(labGini);
			setBF1(labGini);
		}
		contentPane.add(pS, BorderLayout.SOUTH);

	// リスナーの設定
		ActionListener o = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object o = e.getSource();
				if(o == btnCalc) {
					calc(1);
				}
				else if(o.equals(btnClear) && cbR.getSelectedIndex()==0) {
					calc(0);
				}
				else if(o == rbL) {
					// calc(1) recomputes the control points for the new mode, but only when at
					// least two points exist.
					lMode = 0;
					calc(1);
				}
				else if(o == rbC) {
					lMode = 1;
					calc(1);
				}
				repaint();
			}
		};
		btnCalc.addActionListener(o);
		btnClear.addActionListener(o);
		rbL.addActionListener(o);
		rbC.addActionListener(o);

		ItemListener o1 = new ItemListener() { // ComboBox操作イベント
			public void itemStateChanged(ItemEvent e) {
				// Changing a combo's selection fires one DESELECTED event and one SELECTED event;
				// ignoring the first keeps setR and setCoef from running twice.
				if (e.getStateChange() == ItemEvent.DESELECTED) return;
				Object o = e.getSource();
				if(o == cbR) setR();
				if(o == cbP) setCoef();
				repaint();
			}
		};
		cbR.addItemListener(o1);
		cbP.addItemListener(o1);

		pR.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (cbR.getSelectedIndex() > 0) return;
				// Inverts the plot mapping using the margins from the last paint. E.g. wr=600
				// gives rx0=60 and rdx=60, so the plot is 480 px wide; a click at pixel 300 gives
				// 240*1060/480 = 530.
				double x = xmin + (e.getX()-rx0)*(xmax-xmin)/(wr-rx0-rdx);
				double y = ymin - (e.getY()-ry0)*(ymax-ymin)/(ry0-rdy);
				if (x < xmin || x > xmax || y < ymin || y > ymax ) return;

				// Any button except the right one adds a point; the right button removes the
				// nearest one.
				if (e.getButton() != MouseEvent.BUTTON3) {	// increment
					if (nr >= NRMAX) return;
					addP(x, y);
				}
				else {		// decrement
					if (nr == 0) return;
					delP(x, y);
				}
				repaint();
			}
		});

		pN.setBorder(border2);
		pR.setBorder(border1);
		pS.setBorder(border2);
		// If the selection changes, the item listener also runs setR; setR clears and reloads, so
		// running it again leaves the same state.
		cbR.setSelectedIndex(16);	//"Hxx年の近似所得分布"
		setR();
		repaint();
	}

	/**
	 * Inserts while keeping lr sorted by ascending x, which calc and the curve code rely on. An x
	 * equal to an existing point's x returns without adding anything.
	 */
	public void addP (double x, double y) {
		if (nr == 0) {
			lr[nr][0] = x;
			lr[nr][1] = y;
		}
		else if (x < lr[0][0]) {
			for (int i = nr-1; i >= 0; i--) {
				lr[i+1][0] = lr[i][0];
				lr[i+1][1] = lr[i][1];
			}
			lr[0][0] = x;
			lr[0][1] = y;
		}
		else if (x > lr[nr-1][0]) {
			lr[nr][0] = x;
			lr[nr][1] = y;
		}
		else {
			// Finds the first i with x below lr[i+1], shifts the tail up one row and puts the
			// point at i+1. E.g. xs {0,100,200} with x=150: at i=1, 150<200, so 200 moves to row 3
			// and 150 goes to row 2.
			for (int i  = 0; i < nr; i++) {
				if (x == lr[i][0]) return;
				if (x < lr[i+1][0]) {
					for (int j = nr-1; j >= i+1; j--) {
						lr[j+1][0] = lr[j][0];
						lr[j+1][1] = lr[j][1];
					}
					lr[i+1][0] = x;
					lr[i+1][1] = y;
					break;
				}
			}
		}
		nr++;
		calcCP();
		// Results are zeroed so the labels and marker lines disappear until the next calc.
		gini = 0; pRate = 0; median = 0; mean = 0;
	}

	/**
	 * Three passes over the same sampled curve: the first gives the total and the mean, the second
	 * the median, the third the mass up to coef*median.
	 */
	public void calc(int mode) {	//modeで calcCP() or Clear 切替
		gini = 0; pRate = 0; median = 0; mean = 0;
		if (mode == 0) {nr = 0; return;}
		// With fewer than two points there is no segment to sample and the results stay zero.
		if (nr < 2) return;
		calcCP();

		double x = 0, y = 0, sum = 0, sum1 = 0;
		// For each x the segment j with lr[j-1].x <= x < lr[j].x is found and t is taken linearly
		// in x; only the y parts of the Bézier are used. Outside the first and last point the
		// density is 0.
		for (int i = 1; i <= ndiv; i++) {
			x = xmin + (xmax - xmin) * i / ndiv;
			if (x <= lr[0][0]) y = 0;
			else if (x >= lr[nr-1][0]) y = 0;
			else {
				for (int j = 0; j < nr; j++) {
					if (x < lr[j][0]) {
						double t = (x - lr[j-1][0])/(lr[j][0] - lr[j-1][0]);
						p1y = lr[j-1][1];
						p2y = lr[j][1];
						q1y = q1[j-1][1];
						q2y = q2[j-1][1];
						y = p1y * (1-t)*(1-t)*(1-t) + q1y * 3 * (1-t)*(1-t)*t
							+ q2y * 3 * (1-t)*t*t + p2y * t*t*t;
						// Clamps the curve's overshoot below 0 so it never subtracts from the
						// sums.
						if (y < ymin) y = ymin;
						break;
					}
				}
			}
			sum += y;
			mean += x * y;
		}
		double amount = sum;		//総所得
		double halfAmount = sum/2;	//総所得の1/2
		// An all-zero density returns with mean 0, which the paint methods read as "no results".
		if (sum == 0) return;
		mean = mean/sum;

		sum = 0;
		// Stops at the first sample where the running sum reaches half the total; that sample's x
		// becomes the median. E.g. a uniform density over 0..600 reaches half at x=300.
		for (int i = 1; i <= ndiv; i++) {
			x = xmin + (xmax - xmin) * i / ndiv;
			if (x <= lr[0][0]) y = 0;
			else if (x >= lr[nr-1][0]) y = 0;
			else {
				for (int j = 0; j < nr; j++) {
					if (x < lr[j][0]) {
						double t = (x - lr[j-1][0])/(lr[j][0] - lr[j-1][0]);
						p1y = lr[j-1][1];
						p2y = lr[j][1];
						q1y = q1[j-1][1];
						q2y = q2[j-1][1];
						y = p1y * (1-t)*(1-t)*(1-t) + q1y * 3 * (1-t)*(1-t)*t
							+ q2y * 3 * (1-t)*t*t + p2y * t*t*t;
						if (y < ymin) y = ymin;
						break;
					}
				}
			}
			sum += y;
			if (sum >= halfAmount) break;
		}
		median = x;
		sum1 = 0;
		// Sample index of the threshold. E.g. median 300 with coef 0.5 gives 10600*150/1060 =
		// 1500, so samples up to x=150 are counted.
		int n1 = (int)( ndiv*(median*coef - xmin)/(xmax - xmin));
		for (int i = 1; i <= n1; i++) {
			x = xmin + (xmax - xmin) * i / ndiv;
			if (x <= lr[0][0]) y = 0;
			else if (x >= lr[nr-1][0]) y = 0;
			else {
				for (int j = 0; j < nr; j++) {
					if (x < lr[j][0]) {
						double t = (x - lr[j-1][0])/(lr[j][0] - lr[j-1][0]);
						p1y = lr[j-1][1];
						p2y = lr[j][1];
						q1y = q1[j-1][1];
						q2y = q2[j-1][1];
						y = p1y * (1-t)*(1-t)*(1-t) + q1y * 3 * (1-t)*(1-t)*t
							+ q2y * 3 * (1-t)*t*t + p2y * t*t*t;
						if (y < ymin) y = ymin;
						break;
					}
				}
			}
			sum1 += y;
		}
		// Percentage of the sampled density below the threshold; for coef>1 the complement gives
		// the share above it. Uniform 0..600: 1500 of 5999 nonzero samples, about 25.0 %.
		pRate = sum1/amount *100;
		if (coef > 1) pRate = 100 - pRate;
		if (param0 >= 2) calcGini();
	}

	public void calcCP() {// 制御点計算
		if (nr < 2) return;
		for (int i = 0; i < nr-1; i++) {
			// In straight mode, or with only two points, the controls sit at the thirds of the
			// chord, so the segment is a straight line with x linear in t.
			if (lMode == 0 || nr == 2) {	//直線モードか2点のみの場合
				for (int j = 0; j < 2; j++) {
					q1[i][j] = (2*lr[i][j] + lr[i+1][j])/3;
					q2[i][j] = (lr[i][j] + 2*lr[i+1][j])/3;
				}
				continue;
			}
			// In curve mode the first and last ends use thirds of the chord. At each inner point
			// the tangent runs parallel to the line from the previous point to the next, with the
			// control offset by a third of the adjacent segment's length.
			if (i == 0) {
				for (int j = 0; j < 2; j ++) {
					q1[i][j] = (2*lr[i][j] + lr[i+1][j])/3;
				}
			}
			else {
				p1x = lr[i-1][0];
				p2x = lr[i][0];
				p3x = lr[i+1][0];
				p1y = lr[i-1][1];
				p2y = lr[i][1];
				p3y = lr[i+1][1];
				double a1 = p3x - p2x;
				double a2 = p3y - p2y;
				double l2 = Math.sqrt(a1 * a1 + a2 * a2);
				double b1 = p3x - p1x;
				double b2 = p3y - p1y;
				// Because x values are distinct and sorted, p3x-p1x is positive, so b3 is nonzero.
				double b3 = Math.sqrt(b1 * b1 + b2 * b2);
				b1 = b1/b3;
				b2 = b2/b3;
				q1[i][0] = p2x + b1 * l2/3;
				q1[i][1] = p2y + b2 * l2/3;
			}
			if (i < nr-2) {
				p1x = lr[i][0];
				p2x = lr[i+1][0];
				p3x = lr[i+2][0];
				p1y = lr[i][1];
				p2y = lr[i+1][1];
				p3y = lr[i+2][1];
				double a1 = p2x - p1x;
				double a2 = p2y - p1y;
				double l1 = Math.sqrt(a1 * a1 + a2 * a2);

				double b1 = p3x - p1x;
				double b2 = p3y - p1y;
				double b3 = Math.sqrt(b1 * b1 + b2 * b2);
				b1 = b1/b3;
				b2 = b2/b3;
				// E.g. points (0,0),(100,50),(200,0): the direction is (1,0) and l1 is about
				// 111.8, so q2[0] is about (62.7,50) and q1[1] about (137.3,50), giving a level
				// tangent at the peak.
				q2[i][0] = p2x - b1 * l1/3;
				q2[i][1] = p2y - b2 * l1/3;
			}
			else {
				for (int j = 0; j < 2; j++) {
					q2[i][j] = (lr[i][j] + 2*lr[i+1][j])/3;
				}
			}
		}
	}
	/**
	 * Builds the Lorenz curve as cumulative population share against cumulative income share.
	 * Their trapezoid area B gives gini = 1-2B, so equal incomes give 0 and a uniform density from
	 * 0 gives about 1/3. It relies on the q1/q2 values that calc has just computed.
	 */
	public void calcGini() {
		double sum, sum1, sum2, x, y = 0;
		gini = sum = sum1 = sum2 = 0;
		for (int i = 1; i <= ndiv; i++) {
			x = xmin + (xmax - xmin) * i / ndiv;
			if (x <= lr[0][0]) y = 0;
			else if (x >= lr[nr-1][0]) y = 0;
			else {
				for (int j = 0; j < nr; j++) {
					if (x < lr[j][0]) {
						double t = (x - lr[j-1][0])/(lr[j][0] - lr[j-1][0]);
						p1y = lr[j-1][1];
						p2y = lr[j][1];
						q1y = q1[j-1][1];
						q2y = q2[j-1][1];
						y = p1y * (1-t)*(1-t)*(1-t) + q1y * 3 * (1-t)*(1-t)*t
							+ q2y * 3 * (1-t)*t*t + p2y * t*t*t;
						if (y < ymin) y = ymin;
						break;
					}
				}
			}
			sum1 += y;
			gi[i][0] = sum1;
			sum2 += x*y;
			gi[i][1] = sum2;
		}
		for (int i = 1; i <= ndiv; i++) {
			if (sum1 != 0) gi[i][0] = gi[i][0]/sum1;
			if (sum2 != 0) gi[i][1] = gi[i][1]/sum2;
			gini += (gi[i][1]+gi[i-1][1])*(gi[i][0]-gi[i-1][0])/2;
			// The income share first reaches exactly 1 after the last nonzero sample; later rows
			// are left unnormalised, and paintGini stops at the same condition so it never reads
			// them.
			if (gi[i][1] >= 1) break;
		}
		gini = 1 - 2 * gini;
	}

	/**
	 * Removes the point nearest to the click by squared distance in data units. The start value of
	 * d1 exceeds any squared distance inside the plot range, so some point is always chosen when
	 * nr>0.
	 */
	public void delP (double x, double y) {
		int ir = 0;
		double d1 = ((xmax - xmin)*(xmax - xmin)+(ymax - ymin)*(ymax - ymin))*2 ;

		for (int i = 0; i < nr; i++) {
			double d2 = (x - lr[i][0])*(x - lr[i][0])+(y - lr[i][1])*(y - lr[i][1]);
			if (d2 < d1) {
				d1 = d2;
				ir = i;
			}
		}
		// Shifting down from row ir overwrites the removed point and keeps lr sorted.
		for (int i = ir; i < nr; i++) {
			for (int j = 0; j < 2; j++) {
				lr[i][j] = lr[i+1][j];
			}
		}
		nr--;
		calcCP();
		gini = 0; pRate = 0; median = 0; mean = 0;
	}

	/**
	 * Draws the Lorenz plot with both axes in percent, labelling every fifth of the ten divisions.
	 * It also sets rdx and rdy, which the mouse mapping reads.
	 */
	public void paintGini(Graphics g) {
		int x, y, x1=0, y1=0;
		w1 = wg;
		h1 = hg;
		x0 = gx0;
		y0 = gy0;
		nx = gnx;
		ny = gny;
		x1 = x0; y1 = y0;
		rdx = w1/10;
		dx = rdx;
		rdy = h1/10;
		dy = rdy;

		for (int i = 0; i <= nx; i++) 	{	// ｘ軸 補助目盛
			g.setColor(new Color(0xdddddd));
			if (i%5 == 0) {
				g.setColor(Color.BLUE);
				g.drawString(""+i*10,(x0+(w1-x0-dx)*i/nx)-10,y0 + 15 );	//目盛ラベル
				g.setColor(new Color(0xaaaaaa));
			}
			g.drawLine(x0+(w1-x0-dx)*i/nx,dy,x0+(w1-x0-dx)*i/nx,y0); //補助目盛線
		}

		for (int i = 0; i <= ny; i++) { 	// ｙ軸 補助目盛
			g.setColor(new Color(0xdddddd));
			if (i%5 == 0) {
				g.setColor(Color.BLUE);
				g.drawString(""+i*10,x0-20,y0-(y0-dy)*i/ny + 7);	//目盛ラベル
				g.setColor(new Color(0xaaaaaa));
			}
			g.drawLine(x0,y0-(y0-dy)*i/ny,w1-dx,y0-(y0-dy)*i/ny);	//補助目盛線
		}
		g.setColor(Color.BLACK);
		g.drawRect(x0,dy,w1-x0-dx,y0-dy);				// 分布図枠
		g.drawString("累積人数 (%)",w1-3*dx,h1-dy/5);			// X軸ラベル
		g.drawString("累積所得額 (%)",5,dy/2+5);				// Y軸ラベル
		labGini.setText(df3.format(gini));
		
		// mean 0 means calc produced no results, so gi is not drawn.
		if (mean == 0) return;
		for (int i = 1; i <= ndiv; i++) {
			x = x0 + (int)((w1-x0-dx) * gi[i][0]);
			y = y0 - (int)((y0 - dy) * gi[i][1]);
			g.setColor(Color.BLUE);
			g.drawLine(x1, y1, x, y);
			g.setColor(col4);
			// Draws a vertical line from the Lorenz point up to the 45° line at the same x,
			// shading the area the coefficient measures.
			g.drawLine(x, y, x, y0-(y0-dy)*(x-x0)/(w1-x0-dx));
			x1 = x;
			y1 = y;
			if (gi[i][1] >= 1) break;
		}
		g.setColor(Color.BLACK);
		g.drawLine(x0,y0,w1-dx,dy);				// 45°線
	}

	/**
	 * Draws the threshold line at coef*median, then shades under the curve with a vertical line
	 * per sample on the selected side, using 1001 samples per segment. It uses the geometry that
	 * paintR has just set.
	 */
	public void paintPoor(Graphics g) {
		g.setColor(col3);
		int x, y;
		x = x0 + (int)((w1-x0-dx) * (median*coef-xmin)/(xmax-xmin));
		g.drawLine(x,y0,x,dy);
		g.setColor(new Color(0x88ff88));
		for (int i = 0; i < nr; i++) {
			if (nr < 2) break;
			if (i == nr-1) break;
			p1x = lr[i][0];
			p1y = lr[i][1];
			p2x = lr[i+1][0];
			p2y = lr[i+1][1];
			q1x = q1[i][0];
			q2x = q2[i][0];
			q1y = q1[i][1];
			q2y = q2[i][1];
			x =  x0 + (int)((w1-x0-dx) * (p1x-xmin)/(xmax-xmin));
			y =  y0 - (int) ((y0-dy) *p1y/(ymax-ymin));
			for (int j = 0; j <= 1000; j++) {
				double t = j/1000.0;
				double px = p1x* (1-t)*(1-t)*(1-t) + q1x*3*(1-t)*(1-t)*t + q2x*3*(1-t)*t*t
					+ p2x*t*t*t;
					// For coef <= 1 drawing stops at the first sample at or past the threshold;
					// for coef > 1 the empty branch skips samples below it.
					if (coef <= 1 && px >= median*coef) return;
					else if (coef > 1 && px < median*coef);
					else {
					double py = p1y* (1-t)*(1-t)*(1-t) + q1y*3*(1-t)*(1-t)*t + q2y*3*(1-t)*t*t
							+ p2y*t*t*t;
					// Negative curve values from overshoot are not shaded.
					if (py < 0) continue;

					x = x0 + (int)((w1-x0-dx) * (px-xmin)/(xmax-xmin));
					y = y0 - (int) ((y0-dy) * py/(ymax-ymin));
					if (i+j > 0) g.drawLine(x, y0-1, x, y+1);
				}
			}
		}
	}

	public void paintR(Graphics g) {	// 原点を基準に描画
		int x=0, y=0, x1=0, y1=0;
		double px, py;

		w1 = wr;
		h1 = hr;
		x0 = rx0;
		y0 = ry0;
		nx = rnx;
		ny = rny;
		rdx = w1/10;
		dx = rdx;
		rdy = h1/10;
		dy = rdy;

		// The shading is drawn first so the grid, the curve and the markers end up on top of it.
		if (mean > 0) paintPoor(g);

		// 53 divisions of 20 income units span 0..1060, with a label every 10 divisions, i.e.
		// every 200.
		for (int i = 0; i <= nx; i++) {	// ｘ軸 補助目盛
			g.setColor(new Color(0xdddddd));
			if (i%10 == 0) {
				g.setColor(Color.BLUE);
				g.drawString(""+i*20,(x0+(w1-x0-dx)*i/nx)-10,y0 + 15 );	//目盛ラベル
				g.setColor(new Color(0xaaaaaa));
			}
			g.drawLine(x0+(w1-x0-dx)*i/nx,dy,x0+(w1-x0-dx)*i/nx,y0);
		}
		for (int i = 0; i <= ny; i++) {  // ｙ軸 補助目盛
			g.setColor(new Color(0xdddddd));
			if (i%5 == 0) {
				g.setColor(Color.BLUE);
				g.drawString(""+i*10,x0-20,y0-(y0-dy)*i/ny + 7);	//目盛ラベル
				g.setColor(new Color(0xaaaaaa));
			}
			g.drawLine(x0,y0-(y0-dy)*i/ny,w1-dx,y0-(y0-dy)*i/ny);
		}

		g.setColor(Color.BLACK);
		g.drawRect(x0,dy,w1-x0-dx,y0-dy);				// 分布図枠
		g.drawString("所　得",w1-2*dx,h1-dy/5);				// X軸ラベル
		g.drawString(" 度数分布",5,dy/2-2);					// Y軸ラベル
		g.drawString("(確率分布)",5,dy-5);					// Y軸ラベル

		for (int i = 0; i < nr; i++) {
			p1x = lr[i][0];
			p1y = lr[i][1];
			p2x = lr[i+1][0];
			p2y = lr[i+1][1];
			q1x = q1[i][0];
			q2x = q2[i][0];
			q1y = q1[i][1];
			q2y = q2[i][1];
			x =  x0 + (int)((w1-x0-dx) * (p1x-xmin)/(xmax-xmin));
			y =  y0 - (int)((y0-dy) * (p1y-ymin)/(ymax-ymin));
			g.setColor(Color.RED);
			g.drawOval(x-1,y-1,2,2);
			// The first and last points get a vertical line down to the axis, marking the ends of
			// the distribution.
			if (i == 0 || i == nr-1) {
				g.setColor(Color.BLUE);
				g.drawLine(x, y0, x, y); //強調線
			}
			if (lMode == 0) {
				if (i > 0) {
					g.setColor(Color.BLUE);
					g.drawLine(x1, y1, x, y);
				}
				x1 = x;
				y1 = y;
				continue;
			}
			if (nr < 2) break;
			if (i == nr-1) break;
			g.setColor(Color.BLUE);
			// Each segment is drawn as 11 sample points joined by lines, clamped at ymin like the
			// calc sampling.
			for (int j = 0; j <= 10; j++) {	// 曲線で書く	j<制御点分割数
				double t = j/10.0;
				px = p1x* (1-t)*(1-t)*(1-t) + q1x*3*(1-t)*(1-t)*t + q2x*3*(1-t)*t*t
					+ p2x*t*t*t;
				py = p1y* (1-t)*(1-t)*(1-t) + q1y*3*(1-t)*(1-t)*t + q2y*3*(1-t)*t*t
					+ p2y*t*t*t;
				if (py < ymin) py = ymin;
				x = x0 + (int)((w1-x0-dx) * (px-xmin)/(xmax-xmin));
				y = y0 - (int)((y0-dy) * (py-ymin)/(ymax-ymin));
				// x1,y1 start at 0, so the very first sample is not joined; at later segments j=0
				// repeats the previous end, which draws a zero-length line.
				if (i+j > 0) g.drawLine(x1, y1, x, y);
				x1 = x;
				y1 = y;
			}
		}
		if (mean > 0) {
			g.setColor(col1);
			x = x0 + (int)((w1-x0-dx) * (mean-xmin)/(xmax-xmin));
			g.drawLine(x, y0, x, dy/2);
			g.drawString("平均値",x, dy/2);
			g.setColor(col2);
			x = x0 + (int)((w1-x0-dx) * (median-xmin)/(xmax-xmin));
			g.drawLine(x, y0, x, dy);
			g.drawString("メジアン", x, dy-3);
		}
		if (param0 == 0 ){// OriginalData
			median=254;
			pRate =15.7;
		}
	// The labels are refreshed from the current results on every paint.
	labn.setText("" + nr);
	labMean.setText(df1.format(mean));
	labMedian.setText(df1.format(median));
	labPoor.setText(df1.format(pRate) + " %");
	}

	public void setBF1 (JLabel o) // 下段用Border
	{
		o.setBorder(BorderFactory.createLineBorder(Color.GREEN,1));
		o.setForeground(Color.BLUE);
	}
	public void setBF2 (JLabel o) // 上段用Border
	{
		o.setBorder(BorderFactory.createLineBorder(Color.GREEN,1));
	}
	public void setCoef() {
		// Text typed into the editable combo gives index -1 and is parsed as coef; text that is
		// not a number makes parseDouble throw before calc runs.
		if (cbP.getSelectedIndex() < 0){	//自由入力の場合
			coef = Double.parseDouble((String)cbP.getSelectedItem());
		}
		else {								//選択の場合
			coef = coef0[cbP.getSelectedIndex()];
		}
		calc(1);
	}

	/**
	 * Clears the points, copies the selected preset into lr and recomputes. Index 0 falls to the
	 * default and leaves nr at 0 for mouse input. Preset 16 loads one of two point sets depending
	 * on param0.
	 */
	public void setR() {
		calc(0);	//クリア
		int c = cbR.getSelectedIndex();
		switch(c) {
			case 1 : // 一様分布1
				nr =2;
				double[][] d1 = { {00, 40}, {600, 40} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d1[i][0]; lr[i][1] = d1[i][1];}
				break;
			case 2 : // 一様分布2
				nr =2;
				double[][] d2 = { {200, 40}, {800, 40} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d2[i][0]; lr[i][1] = d2[i][1];}
				break;
			case 3 : // 一様分布3
				nr =2;
				double[][] d3 = { {400, 40}, {1000, 40} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d3[i][0]; lr[i][1] = d3[i][1];}
				break;
			case 4 : // 直線分布1
				nr =2;
				double[][] d4 = { {00, 0}, {600, 50} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d4[i][0]; lr[i][1] = d4[i][1];}
				break;
			case 5 : // 直線分布2
				nr =2;
				double[][] d5 = { {200, 0}, {800, 50} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d5[i][0]; lr[i][1] = d5[i][1];}
				break;
			case 6 : // 直線分布3
				nr =2;
				double[][] d6 = { {400, 0}, {1000, 50} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d6[i][0]; lr[i][1] = d6[i][1];}
				break;
			case 7 : // 右下がり直線分布1
				nr =2;
				double[][] d7 = { {00, 50}, {600, 0} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d7[i][0]; lr[i][1] = d7[i][1];}
				break;
			case 8 : // 右下がり直線分布2
				nr = 2;
				double[][] d8 = { {150, 50}, {750, 0} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d8[i][0]; lr[i][1] = d8[i][1];}
				break;
			case 9 : // 右下がり直線分布3
				nr = 2;
				double[][] d9 = { {400, 50}, {1000, 0} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d9[i][0]; lr[i][1] = d9[i][1];}
				break;
			case 10 : // 台形分布1
				nr =2;
				double[][] d10 = { {00, 40}, {600, 60} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d10[i][0]; lr[i][1] = d10[i][1];}
				break;
			case 11 : // 台形分布2
				nr =2;
				double[][] d11 = { {00, 60}, {600, 40} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d11[i][0]; lr[i][1] = d11[i][1];}
				break;
			case 12 : // 台形分布3
				nr =2;
				double[][] d12 = { {200, 60}, {800, 40} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d12[i][0]; lr[i][1] = d12[i][1];}
				break;
			case 13 : // 山型分布1
				nr = 5;
				double[][] d13 = { {0, 00}, {200, 05}, {400, 60}, {600, 05}, {800, 00} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d13[i][0]; lr[i][1] = d13[i][1];}
				break;
			case 14 : // 山型分布2
				nr = 5;
				double[][] d14 = { {0, 10}, {200, 15}, {400, 60}, {600, 05}, {800, 00} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d14[i][0]; lr[i][1] = d14[i][1];}
				break;
			case 15 : // 山型分布3
				nr = 5;
				double[][] d15 = { {0, 20}, {200, 30}, {400, 60}, {600, 05}, {800, 00} };
				for(int i = 0; i < nr; i++) {lr[i][0] = d15[i][0]; lr[i][1] = d15[i][1];}
				break;
			case 16 : // Hxx年近似度数分布
				if (param0==0){ // Original Data
					nr =8;
					double[][] d16 = { {0, 10}, {50, 20}, {150, 65}, {250, 50}, {400, 25}, {600, 12},
									   {800, 6}, {1000, 3}	};
					for(int i = 0; i < nr; i++) {lr[i][0] = d16[i][0]; lr[i][1] = d16[i][1];}
				}
				else{
					nr =5;
					double[][] d16 = { {0, 20}, {300, 60}, {600, 30}, {800, 18}, {1000, 10} };
					for(int i = 0; i < nr; i++) {lr[i][0] = d16[i][0]; lr[i][1] = d16[i][1];}
				}
				break;
			default :
				nr= 0;
		}
		// calc(1) builds the control points and the results for the loaded preset; in free-input
		// mode nothing is computed until points are added.
		if (c > 0) calc(1); //再計算
	}
}
