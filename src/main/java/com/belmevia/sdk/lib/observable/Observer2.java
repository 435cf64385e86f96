/*
 * Callback that receives the notifying observable and its argument.
 */
package com.belmevia.sdk.lib.observable;

public interface Observer2<S extends Observable2 <S, O, A>, O extends Observer2<S, O, A>, A> {
	public abstract void update(S observable, A arg);

}
