/*
 * Proxy handler that ignores every call and returns null; a proxied method with a primitive return
 * type would therefore throw NullPointerException.
 */
package com.baidu.android.tvgame.controller.sdk.intercept;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class InterceptorInvocationHandler implements InvocationHandler {

	// 所有调用都被忽略
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		return null;
	}

	InterceptorInvocationHandler(NativeInputInterceptor interceptor) {
		super();
		this.interceptor = interceptor;
	}

	final NativeInputInterceptor interceptor;

}
