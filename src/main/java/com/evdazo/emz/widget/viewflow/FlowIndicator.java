package com.evdazo.emz.widget.viewflow;

/**
 * This extended interface of the ViewSwitchListener enables indicators to be
 * attached to ViewFlow like it can be done for instance with a ListView and an
 * Adapter. The setter <code>setViewFlow(ViewFlow view)</code> hands the
 * ViewFlow to the indicator. This enables the FlowIndicator to draw its state
 * depending on the ViewFlow's state.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);
	
	/**
	 * Passes scroll positions, old and new, so the indicator can follow the ViewFlow while it
	 * moves.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
	
}
