/*
 * Stand-in for the engine's selector: a target, a method named with its parameter types, e.g.
 * "onOKButton(int,Object)", and the arguments it is called with.
 */
package com.wiyun.engine.utils;

import java.lang.reflect.Method;

public class TargetSelector {
	private final Object target;
	private final String name;
	private final Object[] args;

	public TargetSelector(Object target, String method, Object[] args) {
		this.target = target;
		int paren = method.indexOf('(');
		this.name = paren < 0 ? method : method.substring(0, paren);
		this.args = args == null ? new Object[0] : args;
	}

	/** Calls the method, as the engine does when the button is pressed or the timer fires. */
	public void invoke() {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					try {
						m.setAccessible(true);
						m.invoke(target, args);
						return;
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		throw new IllegalStateException("no method " + name + " on " + target);
	}
}
