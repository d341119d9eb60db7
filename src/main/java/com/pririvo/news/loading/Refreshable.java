/*
 * Single-method contract for anything that can be told to reload.
 */
package com.pririvo.news.loading;

public interface Refreshable {

	public void refresh();

}
