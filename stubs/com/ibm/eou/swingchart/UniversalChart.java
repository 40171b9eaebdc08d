/*
 * Stand-in for IBM's Swing chart bean, which cannot be had: it paints one bar per value, in
 * the given colours, with its legend and value, sized to the component. Every chart type
 * draws bars alike; grid lines are not drawn.
 */
package com.ibm.eou.swingchart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class UniversalChart extends JComponent {

	Color[] ac = new Color[0];
	String[] as = new String[0];
	double[][] adValues = new double[0][];

	public UniversalChart() {
		setPreferredSize(new Dimension(400, 250));
	}

	public void setChartType(int iType) {
	}

	public void setShowGridLines(boolean bShow) {
	}

	public void setColors(Color[] ac) {
		this.ac = ac;
		repaint();
	}

	public void setLegends(String[] as) {
		this.as = as;
		repaint();
	}

	public void setValues(double[][] adValues) {
		this.adValues = adValues;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		int iBars = 0;
		double dMax = 0;
		for (double[] ad : adValues) {
			for (double d : ad) {
				iBars++;
				dMax = Math.max(dMax, d);
			}
		}
		if (iBars == 0)
			return;
		int iLineHeight = g.getFontMetrics().getHeight();
		int iBarWidth = getWidth() / iBars;
		int iMaxHeight = getHeight() - 2 * iLineHeight;
		int iBar = 0;
		for (int i = 0; i < adValues.length; i++) {
			for (double d : adValues[i]) {
				int iHeight = dMax > 0 ? (int) (d / dMax * iMaxHeight) : 0;
				int x = iBar++ * iBarWidth;
				g.setColor(ac.length > 0 ? ac[i % ac.length] : getForeground());
				g.fillRect(x + 2, getHeight() - iLineHeight - iHeight, iBarWidth - 4, iHeight);
				g.setColor(getForeground());
				g.drawString(String.valueOf(d), x + 2, getHeight() - iLineHeight - iHeight - 2);
				if (i < as.length && as[i] != null)
					g.drawString(as[i], x + 2, getHeight() - 2);
			}
		}
	}
}
