// Stand-in for the Facebook SDK's FacebookCallback (see README.md).
package com.facebook;

public interface FacebookCallback<T>
{
	void onSuccess(T result);

	/**
	 * Cancelled.
	 */
	void a();

	void onError(FacebookException error);
}
