/*
 * Callback that receives an int id whenever a view changes.
 */
package com.peldatro.ui;

/**视图改变时的监听器*/
public interface OnViewChangeListener{
	public void onViewChanged(int id);
}
