package com.app.jxt.fastscroll;

/**
 * 导航指示去接口
 * 
 * <br>
 * <b>功能：</b>导航指示去接口<br>
 * <b>用法：</b>不需要过多关注<br>
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 *
	 *
	 * Set the current ViewFlow. This method is used to catch callbacks and
	 * modify the ViewFlow's feed. Call this method just one time in the
	 * initialization phase.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 *
	 *
	 * 
	 * Custom FlowIndicators should implement this method to react on Scroll notifications from the 
	 * ViewFlow. This may be useful when a custom IndicatorIndicator wants to
	 * fade out after scrolling or hide/show indicators when the end of the list is reached.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
