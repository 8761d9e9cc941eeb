/*
 * Declares one method, pageFinshListening, which takes no arguments and returns nothing.
 */
package com.alterio.sdk.util;

/**
 * 页面加载完成的监听
 */
public interface PageFinshLisetner {

	void pageFinshListening();
}
