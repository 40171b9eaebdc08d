/*
 * Stand-in for the interface of IBM's Swing chart bean, which cannot be had: only the
 * members that AlveLio calls.
 */
package com.ibm.eou.swingchart;

import java.awt.Color;

public interface Chart {
	void setShowGridLines(boolean bShow);
	void setColors(Color[] ac);
	void setLegends(String[] as);
	void setValues(double[][] adValues);
}
