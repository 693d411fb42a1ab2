/* Stand-in for the engine's action of a set duration. */
package com.wiyun.engine.actions;

public class IntervalAction extends Action {
}
